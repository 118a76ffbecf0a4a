package app.callflow;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.webview.WVSocketInterface;

/** Call state of the web viewer below API 31. */
public class WVPhoneStateListener extends PhoneStateListener {
    public final WVSocketInterface socketInterface;

    public WVPhoneStateListener(WVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                WVSocketInterface.requestTerminate(socketInterface);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                WVSocketInterface.sendPendingFeedbackFor(socketInterface);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                WVSocketInterface.markFeedbackPendingFor(socketInterface);
                break;
        }
    }
}
