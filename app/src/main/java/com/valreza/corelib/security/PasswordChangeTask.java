/*
 * Changes the password of the stored certificate named certName from oldPassword to newPassword
 * through CertManager.changeCertPassword. It reports the outcome to resultHandler as message 85
 * with a list of the formatted message and userData. The progress handler gets 9001 first and 9002
 * last, including after an exception.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.component.TextDecoder;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;

import java.util.ArrayList;

class PasswordChangeTask implements Runnable {
    final SendMessageProgressDialog progressDialog;
    final Context context;
    final String certName, oldPassword, newPassword;
    final Object userData;
    final Handler resultHandler;

    PasswordChangeTask(SendMessageProgressDialog progressDialog, Context context, String certName, String oldPassword, String newPassword, Object userData, Handler resultHandler) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.certName = certName; this.oldPassword = oldPassword; this.newPassword = newPassword;
        this.userData = userData;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        try {
            MsgUtil.sendMessage(progressDialog.getHandler(), 9001);
            int result = CertManager.changeCertPassword(context, certName, oldPassword, newPassword);
            String resultMsg;
            // The return code picks the message: -1001 and 0 each have a fixed text, and any other
            // value is formatted into a third text, so a result of -5 is passed to it as the
            // format argument -5.
            switch (result) {
                case -1001:
                    resultMsg = String.format(TextDecoder.decode(""));
                    break;
                case 0:
                    resultMsg = String.format(SectionControlInfo.decodeXorLabel(""));
                    break;
                default:
                    resultMsg = String.format(SectionControlInfo.decodeXorLabel(""), result);
                    break;
            }
            ArrayList arrMessage = new ArrayList();
            arrMessage.add(resultMsg);
            arrMessage.add(userData);
            MsgUtil.sendMessage(resultHandler, 85, arrMessage);
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        } catch (Exception e) {
            // No result message is sent after an exception.
            e.printStackTrace();
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
    }
}
