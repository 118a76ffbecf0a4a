/*
 * Deletes a stored user certificate on a background thread and reports the outcome to a handler.
 * It looks up the certificate index for the user id, takes that entry from the user certificate
 * list, deletes it by its path, and sends message 85 with a result string and the caller's
 * callback data. The progress dialog's handler gets 9001 before the work and 9002 after it,
 * including when an exception is caught.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSCertificateManager;
import com.lumensoft.ks.KSCmp;

import java.util.ArrayList;
import java.util.Vector;

class CertDeleteRunnable implements Runnable
{
    final String certUserId;
    final Context context;
    final Handler handler;
    final Object callbackData;
    final SendMessageProgressDialog progressDialog;

    CertDeleteRunnable( SendMessageProgressDialog progressDialog, String certUserId, Context context, Object callbackData, Handler handler)
    {
        this.progressDialog = progressDialog;
        this.certUserId     = certUserId;
        this.context        = context;
        this.callbackData   = callbackData;
        this.handler        = handler;
    }

    @Override
    public void run()
    {
        try
        {
            //로딩 화면 표시
            MsgUtil.sendMessage(progressDialog.getHandler(), 9001);

            int rc              = -1;
            KSCmp kscmp         = new KSCmp();
            int nCertIdx        = KSCertificateLoader.getUserCertificate(certUserId, context);
            Vector arrCert      = KSCertificateLoader.getUserCertificateList(context);
            // The index from getUserCertificate is used directly as a list position; an
            // out-of-range index throws, and the catch then only removes the loading screen, with
            // no message 85 sent.
            KSCertificate cert  = (KSCertificate) arrCert.elementAt(nCertIdx);
            rc                  = KSCertificateManager.deleteCert(cert.getPath());

            String result       = "";
            // deleteCert's return code 0 selects the first result text; any other value selects
            // the second.
            if( rc == 0 ){  result  = String.format(CustomerType.decodeText(""));     }
            else{           result  = String.format(InfoLayout.xorDecode(""));        }
            // The payload keeps a fixed order: the result text at index 0 and callbackData at
            // index 1.
            ArrayList<Object> arrData = new ArrayList<>();
            arrData.add(result);
            arrData.add(callbackData);
            MsgUtil.sendMessage(handler, 85, arrData);

            //로딩 화면 제거
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);

        } catch (Exception e){
            e.printStackTrace();
            //로딩 화면 제거
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
    }
}
