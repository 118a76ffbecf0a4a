/*
 * Turns a matching broadcast into an empty message on the CallQuestPhoneStateListener's handler.
 * The call state is read from that listener's TelephonyManager at receive time rather than from
 * the intent.
 */
package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pririra.service.callquest.CallQuestPhoneStateListener;

public class PhoneStateReceiver extends BroadcastReceiver {

    public final CallQuestPhoneStateListener phoneStateListener;

    public PhoneStateReceiver(CallQuestPhoneStateListener phoneStateListener) {
        this.phoneStateListener = phoneStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the resource string means a null action simply fails the check.
        if (ResourceStrings.get("").equals(action)) {
            // Message codes are 0 for ringing, 1 for idle and 2 for off-hook, the same codes as
            // TelephonyCallStateCallback; any other state sends nothing.
            int state = CallQuestPhoneStateListener.getTelephonyManager(phoneStateListener).getCallState();
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                CallQuestPhoneStateListener.getHandler(phoneStateListener).sendEmptyMessage(1);
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                CallQuestPhoneStateListener.getHandler(phoneStateListener).sendEmptyMessage(0);
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                CallQuestPhoneStateListener.getHandler(phoneStateListener).sendEmptyMessage(2);
            }
        }
    }
}
