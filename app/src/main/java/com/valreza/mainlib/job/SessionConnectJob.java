package com.valreza.mainlib.job;

import android.os.Handler;

import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.SystemUtil;
import com.ixlevia.main.Job2;

public class SessionConnectJob extends Job2
{
    final Handler handler;
    private final SessionHandler sessionHandler;
    
    public SessionConnectJob() {
        this.handler = new ServerIpHandler(this);
        this.sessionHandler = new ConnectHandler(this);
    }
    
    @Override
    public void onExecute() {
        this.scheduleConnect();
    }
    
    @Override
    public void onStart() {
        this.setName(Job2.decodeText(""));
    }
    
    @Override
    public void onStop() {
    }
    
    final void connectToServer() {
        final String serverIp = SessionInfo.getInstance().getServerIp();
        final int serverPort = SessionInfo.getInstance().getServerPort();
        SessionInfo.getInstance().setSignOff(true);
        NetSessionAXIS.initNetSession(this.getContext().getApplicationContext());
        NetSessionAXIS.connectSession(serverIp, serverPort, this.sessionHandler);
    }
    
    // Waits 2 seconds before connecting when the soft global mode is on and the network is offline.
    final void scheduleConnect() {
        int n = 0;
        if (SessionInfo.getInstance().isSoftGlb()) {
            if (!SystemUtil.isNetworkOnline(this.getContext().getApplicationContext())) {
                n = 2000;
            }
        }
        new Handler().postDelayed(new ServerConnectTask(this), n);
    }
}
