/*
 * Checks whether password opens the stored certificate named certName, using
 * CertManager.requestIsValidPassword. It reports one of three formatted messages (valid, invalid,
 * or no such certificate) to resultHandler as message 85, together with userData. The progress
 * handler gets 9001 before the check and 9002 after it, including when an exception is thrown.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSCertificate;

import java.util.ArrayList;

class CertPasswordValidateTask implements Runnable {
    final SendMessageProgressDialog progressDialog;
    final Context context;
    final String certName, password;
    final Object userData;
    final Handler resultHandler;

    CertPasswordValidateTask(SendMessageProgressDialog progressDialog, Context context, String certName, String password, Object userData, Handler resultHandler) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.certName = certName; this.password = password;
        this.userData = userData;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        try {
            MsgUtil.sendMessage(progressDialog.getHandler(), 9001);
            KSCertificate currentCert = CertManager.getUserCertificate(context, certName);
            String resultMsg = null;
            if (currentCert != null) {
                // Only the valid case formats certName and password into its message; the other
                // two messages take no arguments.
                if (CertManager.requestIsValidPassword(context, currentCert, password))
                    resultMsg = String.format(API9.decodeXorString(""), certName, password);
                else
                    resultMsg = String.format(API9.decodeXorString(""));
            } else {
                resultMsg = String.format(API9.decodeXorString(""));
            }
            ArrayList arrMessage = new ArrayList();
            arrMessage.add(resultMsg);
            arrMessage.add(userData);
            MsgUtil.sendMessage(resultHandler, 85, arrMessage);
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        } catch (Exception e) {
            // After an exception no result message is sent; only 9002 follows.
            e.printStackTrace();
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
    }
}
