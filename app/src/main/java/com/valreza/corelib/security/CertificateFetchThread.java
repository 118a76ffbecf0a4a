/*
 * Fetches a certificate over the given KSHsaNet on its own thread, closes the connection, then
 * posts 9101 to resultHandler with the int result and 0.
 */
package com.valreza.corelib.security;

import android.os.Handler;

import com.valreza.corelib.util.message.MsgUtil;
import com.lumensoft.ks.KSException;
import com.lumensoft.ks.KSHsaNet;

class CertificateFetchThread extends Thread {
    final KSHsaNet net;
    final Handler resultHandler;

    CertificateFetchThread(KSHsaNet net, Handler resultHandler) {
        this.net = net; this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        int result;
        try {
            result = net.getCertificate();
        } catch (KSException e) {
            e.printStackTrace();
            // A KSException is reported as result 0, and the connection is still closed and the
            // message still sent.
            result = 0;
        }
        net.close();

        MsgUtil.sendMessage(resultHandler, 9101, result, 0);
    }
}
