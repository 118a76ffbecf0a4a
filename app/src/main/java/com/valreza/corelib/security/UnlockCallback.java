package com.valreza.corelib.security;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.LayoutUtil;

/** The certificate was unlocked. */
class UnlockCallback implements Runnable {
    final CertManagerCloud cloudManager;
    final CertCallBack callBack;

    UnlockCallback(CertManagerCloud cloudManager, CertCallBack callBack) {
        this.cloudManager = cloudManager;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        cloudManager.invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
    }
}
