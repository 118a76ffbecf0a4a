package com.valreza.mainlib.job;

import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.shared.data.SessionInfo;

class ServerIpHandler extends Handler
{
    final SessionConnectJob job;
    
    ServerIpHandler(final SessionConnectJob job) {
        this.job = job;
    }
    
    @Override
    public void handleMessage(final Message message) {
        if (message.what != 112022) {
            return;
        }
        SessionInfo.getInstance().setServerIp((String)message.obj);
        this.job.connectToServer();
    }
}
