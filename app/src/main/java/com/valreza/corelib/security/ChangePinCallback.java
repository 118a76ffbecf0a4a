package com.valreza.corelib.security;

import com.valreza.corelib.callback.CertCallBack;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.LayoutUtil;

/** The PIN was changed. */
class ChangePinCallback implements Runnable {
    final CertManagerCloud cloudManager;
    final CertCallBack callBack;

    ChangePinCallback(CertManagerCloud cloudManager, CertCallBack callBack) {
        this.cloudManager = cloudManager;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        cloudManager.invokeCallBack(callBack, LayoutUtil.decodeString(""), DrawUtil.decodeXorString(""));
    }
}
