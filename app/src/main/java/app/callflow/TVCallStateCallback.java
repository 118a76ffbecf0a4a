package app.callflow;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.textview.TVSocketInterface;

/** Call state of the text viewer from API 31 (twin of TVPhoneStateListener). */
public class TVCallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final TVSocketInterface socketInterface;

    public TVCallStateCallback(TVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                TVSocketInterface.requestTerminateFor(socketInterface);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                TVSocketInterface.finishPendingFor(socketInterface);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                TVSocketInterface.flagPendingFor(socketInterface);
                break;
        }
    }
}
