/*
 * Receives WebSocket frames for a WebSocketRealDataProc and forwards each frame's bytes to
 * NetSessionAXIS under the broadcast code of the processor's info request. Frames are dropped
 * while that request is null, and page responses are ignored.
 */
package com.valreza.corelib.data;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;

/**
 * WebSocketRealDataProc 의 웹소켓 수신 리스너
 */
class WebSocketResponseListener implements AsyncHttpResponseListener {
    /**
     * The processor whose info request supplies the broadcast code for forwarding.
     */
    final WebSocketRealDataProc proc;

    WebSocketResponseListener(WebSocketRealDataProc proc) {
        super();
        this.proc = proc;
    }

    @Override
    public void receive(AsyncHttpResponseEvent pEvent) {

        if(proc.m_oInfoReq != null) {
            NetSessionAXIS.receiveWebSocketData(proc.m_oInfoReq.getBcCode(), pEvent.getResultBytes());
        }
    }

    @Override
    public void onHttpPageResponse(String szPath, int nResponseCode, String szReason, String szMsg, String szHeader) {

    }
}
