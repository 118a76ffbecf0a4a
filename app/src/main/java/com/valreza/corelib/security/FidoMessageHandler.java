/*
 * Handler that shows a wait cursor on the auth manager's form manager for message 1001001 when one
 * is set; it ignores all other messages.
 */
package com.valreza.corelib.security;

import android.os.Handler;
import android.os.Message;

class FidoMessageHandler extends Handler {
    FidoAuthManager authManager;

    FidoMessageHandler(FidoAuthManager authManager) {
        this.authManager = authManager;
    }

    public void handleMessage(Message message) {
        if (message.what == 1001001 &&
                authManager.formManager != null)
            authManager.formManager.addWaitCursor();
    }
}
