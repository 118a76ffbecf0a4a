/*
 * Keeps the field positions of WebSocket-backed real-data processors current. On any notice,
 * whatever the command or payload, onNotice walks the DataManager's processor list and calls
 * updateRealOutIndex on each WebSocketRealDataProc, skipping other processor types.
 */
package com.valreza.corelib.data;

import com.valreza.corelib.shared.notice.NotificationCenter;
import com.lanvatix.engine.data.MVRealDataProc;

class RealDataNoticeListener  implements NotificationCenter.Callback{
    final DataManager manager;

    RealDataNoticeListener(DataManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onNotice(String cmd, Object obj) {

        // A null list means no processors are registered, so the notice is dropped.
        if(manager.m_oRealDPList != null) {
            for(MVRealDataProc mvRealDataProc: manager.m_oRealDPList) {
                if(mvRealDataProc instanceof WebSocketRealDataProc) {
                    ((WebSocketRealDataProc)mvRealDataProc).updateRealOutIndex();
                }
            }
        }
    }

}
