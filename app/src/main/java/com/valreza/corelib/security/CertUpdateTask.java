/*
 * Renews an existing certificate with KSCmp.update and then changes its password, reporting
 * through Handlers as the issue task does. run() shows the dialog (9001) and looks up the
 * certificate by name among the user certificates. It passes that certificate's path and the old
 * password, as ProtectedData, to update. On a success code it reloads the certificate by name and
 * calls CertManager.changeCertPassword. The result of that call picks one of three texts. Message
 * 85 carries the text and tag, and then 9002 hides the dialog. An exception skips message 85 and
 * only sends 9002.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSCmp;
import com.signkorea.securedata.ProtectedData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

class CertUpdateTask implements Runnable{
	
	final SendMessageProgressDialog 	progressDialog;
	final Context						context;
	final String						certName;
	final String						oldPassword;
	final String						newPassword;
	final Object						tag;
	final Handler						resultReceiver;
	
	CertUpdateTask( SendMessageProgressDialog progressDialog, final String certName, final Context context,
			final String oldPassword, final String newPassword, final Object tag,
			final Handler receiver)
	{
		this.progressDialog = progressDialog;
		this.certName = certName;
		this.context = context;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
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
			KSCmp cmp = new KSCmp();
			
			// The index from getUserCertificate is used on the list from getUserCertificateList,
			// so both must order certificates alike. An out-of-range index makes elementAt throw,
			// which lands in the catch.
			int selectedCertIndex = KSCertificateLoader.getUserCertificate(certName, context);
			KSCertificate oldCert = KSCertificateLoader.getUserCertificateList(context).elementAt(selectedCertIndex);
			
			ProtectedData oldPass = CertManager.decryptToProtectedData(context, oldPassword);
			ht = cmp.update(oldCert.getPath(), 
							oldPass,
							"",
							4099,
							300,
							256,
							context);
			
			String code = ht.get(NinePatchFactory.decodeXorString(""));
			String msg = ht.get(StockEventData.decodeString(""));
			
			if (code.equals(NinePatchFactory.decodeXorString("")))
			{
				// The certificate is loaded after update succeeds and before the password change,
				// and it is read only in the success branch below.
				KSCertificate newCert = CertManager.getUserCertificate(context, certName);
				int result = CertManager.changeCertPassword(context, certName, oldPassword, newPassword);
				// -1001 has its own fixed text with no arguments. Any other nonzero value, for
				// example 5, is formatted into a generic text. Only 0 reaches the success text.
				if (result == -1001)
				{
					resultText = String.format(StockEventData.decodeString(""));
				}else if (result != 0)
				{
					resultText = String.format(NinePatchFactory.decodeXorString(""), result);
				}else {

					Calendar d = Calendar.getInstance();
					// One is added because Calendar.MONTH counts from zero.
					String str = String.format(StockEventData.decodeString(""),d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DATE));
					resultText = String.format(NinePatchFactory.decodeXorString(""), newCert.getSubjectDn(),str,newCert.getExpiredTime());
					
				}
			}else {
				resultText = String.format(StockEventData.decodeString(""), msg);
			}
			
			args = new ArrayList<Object>();
			args.add(resultText);
			args.add(tag);
			MsgUtil.sendMessage(resultReceiver, 85, args);
			// hide the progress dialog
			MsgUtil.sendMessage(progressDialog.getHandler(), 9002);

		}catch(Exception e)
		{
			e.printStackTrace();
			MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
		}
		
	}
	
}
