/*
 * TelephonyCallback that turns call-state changes into empty messages on the
 * CallQuestPhoneListener's handler: 0 for ringing, 1 for idle and 2 for off-hook, the same codes
 * PhoneStateReceiver sends.
 */
package app.callflow;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.pririra.service.callquest.CallQuestPhoneListener;
import com.pririra.util.PririRaLog;

public class TelephonyCallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{

    public final CallQuestPhoneListener phoneListener;

    public TelephonyCallStateCallback(CallQuestPhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    public void onCallStateChanged(int state) {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + state);
        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                // Each case checks the handler for null again, so a listener without a handler
                // silently drops the change.
                if (CallQuestPhoneListener.getHandler(phoneListener) != null)
                    CallQuestPhoneListener.getHandler(phoneListener).sendEmptyMessage(1);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (CallQuestPhoneListener.getHandler(phoneListener) != null)
                    CallQuestPhoneListener.getHandler(phoneListener).sendEmptyMessage(0);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (CallQuestPhoneListener.getHandler(phoneListener) != null)
                    CallQuestPhoneListener.getHandler(phoneListener).sendEmptyMessage(2);
                break;
            // Unlike PhoneStateReceiver, which ignores unknown states, any value outside the three
            // known states throws IllegalStateException with the state appended to the message.
            default:
                throw new IllegalStateException(ResourceStrings.get("") + state);
        }
    }
}
