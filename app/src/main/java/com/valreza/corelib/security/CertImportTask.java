/*
 * Completes a certificate import when CertManager's shared step counter is 2. It asks the shared
 * KSICRProtocol for the import result, keeps the returned certificate and key bytes in
 * CertManager's static fields, and saves them through the protocol with the given context. The
 * progress handler gets 9001 first and 9002 last. resultHandler gets message 85 with a list of a
 * formatted result string and userData, with a separate message for each outcome: saved, save
 * failed, import refused, or wrong step.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgData;
import com.valreza.corelib.util.message.MsgUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

class CertImportTask implements Runnable {
    final SendMessageProgressDialog progressDialog;
    final Context context;
    final Object userData;
    final Handler resultHandler;

    CertImportTask(SendMessageProgressDialog progressDialog, Context mContext, Object userData, Handler resultHandler) {
        this.progressDialog = progressDialog;
        this.context = mContext;
        this.userData = userData;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        MsgUtil.sendMessage(progressDialog.getHandler(), 9001);
        Hashtable fileresult = new Hashtable();
        // Step 2 must already have been reached by earlier calls; at any other step, such as 0 or
        // 1, no import is attempted and only the wrong-step message is posted.
        if (CertManager.m_nNewCertStep == 2) {
            fileresult = CertManager.m_ICRP.import2();
            String result = (String) fileresult.get(NetSocketGlb.connect(""));
            String description = (String) fileresult.get(MsgData.decodeString(""));
            if (result.equals(NetSocketGlb.connect(""))) {
                // The bytes are stored in CertManager's static fields before saving, so they stay
                // set even if saveCertAndKey then fails.
                CertManager.m_userCertByte = (byte[]) fileresult.get(MsgData.decodeString(""));
                CertManager.m_userKeyByte = (byte[]) fileresult.get(NetSocketGlb.connect(""));

                try {
                    CertManager.m_ICRP.saveCertAndKey(CertManager.m_userCertByte, CertManager.m_userKeyByte, context);
                    String resultMsg = String.format(MsgData.decodeString(""));
                    ArrayList arrMessage = new ArrayList();
                    arrMessage.add(resultMsg);
                    arrMessage.add(userData);
                    MsgUtil.sendMessage(resultHandler, 85, arrMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    String resultMsg = String.format(NetSocketGlb.connect(""));
                    ArrayList arrMessage = new ArrayList();
                    arrMessage.add(resultMsg);
                    arrMessage.add(userData);
                    MsgUtil.sendMessage(resultHandler, 85, arrMessage);
                }
            } else {
                String resultMsg = String.format(MsgData.decodeString(""), NetSocketGlb.connect(""));
                ArrayList arrMessage = new ArrayList();
                arrMessage.add(resultMsg);
                arrMessage.add(userData);
                MsgUtil.sendMessage(resultHandler, 85, arrMessage);
            }
        } else {
            String resultMsg = String.format(MsgData.decodeString(""));
            ArrayList arrMessage = new ArrayList();
            arrMessage.add(resultMsg);
            arrMessage.add(userData);
            MsgUtil.sendMessage(resultHandler, 85, arrMessage);
        }
        // Reached after each of the branches above, so 9002 follows the result message.
        MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
    }
}
