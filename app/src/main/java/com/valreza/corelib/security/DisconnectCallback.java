package com.valreza.corelib.security;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.LayoutUtil;

/** Signed out of the cloud service: the flag goes down before the caller hears of it. */
class DisconnectCallback implements Runnable {
    final CertManagerCloud cloudManager;
    final CertCallBack callBack;

    DisconnectCallback(CertManagerCloud cloudManager, CertCallBack callBack) {
        this.cloudManager = cloudManager;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        cloudManager.setConnectedFlag(false);
        cloudManager.invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
    }
}
