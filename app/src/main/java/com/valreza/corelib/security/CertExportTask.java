/*
 * Exports a stored user certificate and its key under the given password, using the KSICRProtocol
 * shared through CertManager. The progress dialog's handler gets 9001 before the work and 9002
 * after it. resultHandler gets message 85 with a two-entry list: a formatted result string and the
 * caller's userData. The protocol object is created here only if none exists yet, which moves the
 * static CertManager.m_nNewCertStep from 0 to 1; the import task reads that same counter.
 */
package com.valreza.corelib.security;

import android.content.Context;
import android.os.Handler;

import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.util.SendMessageProgressDialog;
import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.icrp.KSICRProtocol;
import com.lumensoft.ks.KSCertificate;

import java.util.ArrayList;
import java.util.Hashtable;

class CertExportTask implements Runnable {
    final SendMessageProgressDialog progressDialog;
    final Context context;
    final String certName;
    final String password;
    final Object userData;
    final Handler resultHandler;

    CertExportTask(SendMessageProgressDialog progressDialog, Context context, String certName, String password, Object userData, Handler resultHandler) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.certName = certName;
        this.password = password;
        this.userData = userData;
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        // Starts as an empty table so the variable is assigned before the try; export1 replaces
        // it.
        Hashtable fileresult = new Hashtable();
        try {
            MsgUtil.sendMessage(progressDialog.getHandler(), 9001);
            // A new protocol is built only at step 0; at any other step the existing
            // CertManager.m_ICRP is reused, so a session already past step 1 is not reset.
            if (CertManager.m_nNewCertStep == 0) {
                CertManager.m_ICRP = new KSICRProtocol("", 10500);
                CertManager.m_nNewCertStep = 1;
            }
            // A null certificate means no stored certificate matched certName; resultHandler still
            // gets a message for that case.
            KSCertificate currentCert = CertManager.getUserCertificate(context, certName);
            if (currentCert != null) {
                String path = currentCert.getPath();
                // The certificate and the key are both loaded from the stored certificate's path
                // and exported together; the returned table carries a result entry and a
                // description entry.
                fileresult = CertManager.m_ICRP.export1(CertManager.m_ICRP.getCert(path), CertManager.m_ICRP.getKey(path), password);
                String result = (String) fileresult.get(WebLoadStateController.unscramble(""));
                String description = (String) fileresult.get(TranCompressor.decodeString(""));
                // If the table has no result entry, result is null and equals throws; the catch
                // below then sends only 9002, and resultHandler gets no message.
                if (result.equals(WebLoadStateController.unscramble(""))) {
                    String resultMsg = String.format(TranCompressor.decodeString(""));
                    ArrayList arrMessage = new ArrayList();
                    arrMessage.add(resultMsg);
                    arrMessage.add(userData);
                    MsgUtil.sendMessage(resultHandler, 85, arrMessage);
                } else {
                    String resultMsg = String.format(WebLoadStateController.unscramble(""), TranCompressor.decodeString(""));
                    ArrayList arrMessage = new ArrayList();
                    arrMessage.add(resultMsg);
                    arrMessage.add(userData);
                    MsgUtil.sendMessage(resultHandler, 85, arrMessage);
                }
            } else {
                String resultMsg = String.format(WebLoadStateController.unscramble(""));
                ArrayList arrMessage = new ArrayList();
                arrMessage.add(resultMsg);
                arrMessage.add(userData);
                MsgUtil.sendMessage(resultHandler, 85, arrMessage);
            }
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        } catch (Exception e) {
            e.printStackTrace();
            MsgUtil.sendMessage(progressDialog.getHandler(), 9002);
        }
    }
}
