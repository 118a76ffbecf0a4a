/*
 * Maps telephony call-state changes onto the text-view socket interface, logging each one first.
 * Idle requests termination, off-hook finishes the pending state and ringing flags it.
 */
package app.callflow;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.textview.TVSocketInterface;
import com.pririra.util.PririRaLog;

// listener for telephony
public class TVPhoneStateListener extends PhoneStateListener {

    public final TVSocketInterface tvSocketInterface;

    public TVPhoneStateListener(TVSocketInterface tvSocketInterface) {
        this.tvSocketInterface = tvSocketInterface;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Any other state value falls through with no action.
        switch(state) {
            case TelephonyManager.CALL_STATE_IDLE:
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                TVSocketInterface.requestTerminateFor(tvSocketInterface);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                // For an incoming call the usual order is ringing, then off-hook when answered,
                // then idle, so the pending flag set while ringing is finished here.
                TVSocketInterface.finishPendingFor(tvSocketInterface);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
                TVSocketInterface.flagPendingFor(tvSocketInterface);
                break;
        }
    }
}
