/*
 * When a network session is connected, the job installs a DisconnectHandler built with this job as
 * the session's handler and then asks the base activity to disconnect. When no session is
 * connected, it succeeds with code 0 at once.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.Job2;

public class SessionConnectJob2 extends Job2 {
    private final SessionHandler sessionHandler = new DisconnectHandler(this);

    @Override
    public void onStart() {
        this.setName(ScrapState.decodeString(""));
    }

    @Override
    public void onExecute() {
        if(NetSessionAXIS.isConnected()) {
            // The handler is set before disconnectSession is called.
            NetSessionAXIS.setSessionHandler(sessionHandler);
            DWSmartBaseActivity.getInstance().disconnectSession();

        }else{
            succeed(0);
        }
    }

    @Override
    public void onStop() {

    }

}
