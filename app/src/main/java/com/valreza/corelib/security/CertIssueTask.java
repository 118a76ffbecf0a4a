/*
 * Issues a new certificate through KSCmp.issue and reports the outcome through Android Handlers.
 * The constructor only stores its inputs. run() shows the progress dialog with message 9001, turns
 * the password into a ProtectedData, and calls issue. It then builds a result text from either the
 * new certificate's fields or the returned message. The text and tag go to the receiver as message
 * 85, and message 9002 hides the dialog. When an exception occurs, only 9002 is sent and the
 * receiver gets nothing.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.util.CustomTimer;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCmp;
import com.signkorea.securedata.ProtectedData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

class CertIssueTask implements Runnable{
	
	final SendMessageProgressDialog 	progressDialog;
	final String 			authCode;
	final String 			policy;
	final String 			passwd;
	final Context 			context;
	final Object 			tag;
	final Handler	 		resultReceiver;
	
	CertIssueTask( SendMessageProgressDialog progressDialog, final Context context,
			final String passwd, final String authCode,final String policy,final Object tag,
			final Handler receiver)
	{
		this.progressDialog = progressDialog;
		this.authCode = authCode;
		this.policy = policy;
		this.passwd = passwd;
		this.context = context;
		this.tag = tag;
		this.resultReceiver = receiver;
	}
	
	@Override
	public void run() {
		try {
			ArrayList<Object> args;
			
			String				resultText;
			
			// show the progress dialog
			MsgUtil.sendMessage(progressDialog.getHandler(), 9001);
			Hashtable<String, String> ht = new Hashtable<String, String>();
			KSCmp    cmp = new KSCmp();
			
			// The password goes to KSCmp only as the ProtectedData built here by CertManager, not
			// as the raw String.
			ProtectedData pass = CertManager.decryptToProtectedData(context, passwd);
			ht = cmp.issue(authCode, 
						   policy,
						   pass, 
						   "", 
						   4099, 
						   300, 
						   256, 
						   context);
			
			String code = ht.get(CustomTimer.decryptString(""));
			String msg = ht.get(StockEventData.decodeString(""));
			
			// If the result table lacks the code key, code is null and equals throws; the catch
			// below then only hides the dialog.
			if (code.equals(CustomTimer.decryptString("")))
			{
				KSCertificate cert = new KSCertificate(cmp.cert, cmp.certPath);
				Calendar d = Calendar.getInstance();
				// Calendar.MONTH is zero-based, so one is added; for example, March reads 2 and
				// prints 3.
				String str = String.format(StockEventData.decodeString(""),d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DATE));
				
				resultText = String.format(CustomTimer.decryptString(""),cert.getSubjectDn(),cert.getSerialNumberInt(),
						cert.getSubjectName(),cert.getIssuerName(),cert.getPolicy(),str,cert.getExpiredTime());

				
			}else {
				resultText = String.format(StockEventData.decodeString(""), msg);
			}
			

			args = new ArrayList<Object>();
			args.add(resultText);
			// The list order is fixed: the result text is at index 0 and the caller's tag is at
			// index 1.
			args.add(tag);
			MsgUtil.sendMessage(resultReceiver, 85, args);
			// hide the progress dialog
			MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
		
		}catch(Exception e)
		{
			e.printStackTrace();
			// The dialog is still hidden on failure, so it does not stay on screen.
			MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
		}
		
	}
}
