/*
 * Posts one link-data entry to a form manager, using the value of Util.getUY for the stored code
 * as a string; it does nothing when the form manager is null.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.util.Util;

class LinkDataPostRunnable  implements Runnable {
    FormManager formManager;
    int uyCode;
    KeySecManager keySecManager;

    LinkDataPostRunnable(KeySecManager keySecManager, FormManager formManager, int uyCode) {
        this.keySecManager = keySecManager;
        this.formManager = formManager;
        this.uyCode = uyCode;
    }

    public void run() {
        if (formManager != null)
            formManager.postLinkData(WebSocketManager.xorDecodeString(""), String.valueOf(Util.getUY(uyCode)));
    }
}
