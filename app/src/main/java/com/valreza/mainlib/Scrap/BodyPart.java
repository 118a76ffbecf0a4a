package com.valreza.mainlib.Scrap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/* BodyPart: message loop of ScrapSession
 * Hands the session's job events to its form on the main thread and stores detail results.
 */
class BodyPart extends Handler {
    private static final int FINISH = 0;
    private static final int END = 1;
    private static final int MSG_EVENT = 2;
    private static final int MSG_DETAIL = 3;

    final ScrapSession session;

    BodyPart(ScrapSession session) {
        super(Looper.getMainLooper());
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EVENT:
                if (session.formManager != null && (msg.arg1 == FINISH || msg.arg1 == END)) {
                    session.formManager.fireEvent(ScrapState.decode(""), session.getScrapKey(),
                            String.valueOf(msg.arg1), ScrapState.decode(""));
                }
                break;
            case MSG_DETAIL:
                ScrapState state = (ScrapState) msg.obj;
                session.dispatchResponse(state);
                if (session.formManager != null) {
                    session.formManager.fireEvent(ScrapState.decode(""), session.getScrapKey(),
                            String.valueOf(state.scrapIndex), state.emptyText);
                }
                break;
            default:
                break;
        }
    }
}
