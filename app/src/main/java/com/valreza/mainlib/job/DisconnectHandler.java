package com.valreza.mainlib.job;

import com.valreza.corelib.net.session.SessionHandler;

class DisconnectHandler extends SessionHandler
{
    final SessionConnectJob2 job;
    
    DisconnectHandler(final SessionConnectJob2 job) {
        this.job = job;
    }
    
    @Override
    public void onDisconnected(final int result) {
        this.job.setResult(0);
    }
}
