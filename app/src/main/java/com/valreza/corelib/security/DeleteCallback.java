package com.valreza.corelib.security;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.LayoutUtil;

/** The certificate is gone: the list is fetched again before the caller hears of it. */
class DeleteCallback implements Runnable {
    final CertManagerCloud cloudManager;
    final CertCallBack callBack;

    DeleteCallback(CertManagerCloud cloudManager, CertCallBack callBack) {
        this.cloudManager = cloudManager;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        cloudManager.getCertList("", "", false, false, false, null);
        cloudManager.invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
    }
}
