/*
 * Session callbacks for the activity: every disconnect dismisses the network reconnect dialog, and
 * unless the cause is 0 or NetEnv reports a connection in progress, the network state is then
 * marked disconnected. A lost connection sends message 18 with arg1 1 to the activity.
 */
package com.valreza.mainlib;

import com.valreza.corelib.net.session.NetStateReceiver;
import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.util.NetEnv;

class SessionStateHandler extends SessionHandler {
    final DWSmartBaseActivity activity;

    SessionStateHandler(DWSmartBaseActivity main) {
        this.activity = main;
    }

    @Override
    public void onDisconnected(int cause) {
        activity.dismissNetworkReconnectDialog();

        if (cause == 0) {
            return;
        }

        if (NetEnv.isConnecting()) {
            return;
        }

        NetStateReceiver.setNetStateDisconnected();
    }

    @Override
    public void onLostConnection() {
        activity.sendMessage(18, 1, 0);
    }
}
