/*
 * Receives broadcasts and, for one matching action, reads the current call state from the socket's
 * TelephonyManager. An idle state asks the socket to terminate, ringing sends pending feedback,
 * and off-hook only logs.
 */
package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.webview.WVSocketInterface;
import com.pririra.util.PririRaLog;

public class CallStateReceiver extends BroadcastReceiver {

    public final WVSocketInterface socket;

    public CallStateReceiver( WVSocketInterface socket ) {
        this.socket = socket;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The constant is compared first, so a null action simply fails to match.
        if(v.h("").equals(action)){
            // The state comes from TelephonyManager at receive time, not from the intent's extras.
            int state = WVSocketInterface.getTelephonyManager(this.socket).getCallState();

            if(state == TelephonyManager.CALL_STATE_IDLE){
                PririRaLog.d(v.h(""), v.h(""));
                WVSocketInterface.requestTerminate(this.socket);

            } else if(state == TelephonyManager.CALL_STATE_RINGING){
                PririRaLog.d(v.h(""), v.h(""));
                WVSocketInterface.sendPendingFeedbackFor(this.socket);

            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                PririRaLog.d(v.h(""), v.h(""));
            }
        }

    }
}
