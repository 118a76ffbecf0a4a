/*
 * Turns telephony call-state callbacks into empty messages on the handler held by a
 * CallQuestPhoneListener, so the call handling runs on whatever looper that handler uses.
 */
package app.callflow;

import android.telephony.PhoneStateListener;

import com.pririra.service.callquest.CallQuestPhoneListener;

public class CallQuestCallStateListener extends PhoneStateListener {
    public final CallQuestPhoneListener listener;

    public CallQuestCallStateListener(CallQuestPhoneListener listener) {
        this.listener = listener;
    }

    /**
     * Platform call states map to message codes: idle (0) sends 1, ringing (1) sends 0 and
     * off-hook (2) sends 2. Each case does nothing while the handler is null, and any other state
     * is ignored.
     */
    public void onCallStateChanged(int state, String phoneNumber) {
        switch(state) {
            case 0:
                if (CallQuestPhoneListener.getHandler(this.listener) != null) {
                    CallQuestPhoneListener.getHandler(this.listener).sendEmptyMessage(1);
                }
                break;
            case 1:
                if (CallQuestPhoneListener.getHandler(this.listener) != null) {
                    CallQuestPhoneListener.getHandler(this.listener).sendEmptyMessage(0);
                }
                break;
            case 2:
                if (CallQuestPhoneListener.getHandler(this.listener) != null) {
                    CallQuestPhoneListener.getHandler(this.listener).sendEmptyMessage(2);
                }
        }

    }
}
