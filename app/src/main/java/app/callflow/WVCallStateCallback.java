package app.callflow;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.webview.WVSocketInterface;

/** Call state of the web viewer from API 31. */
public class WVCallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final WVSocketInterface socketInterface;

    public WVCallStateCallback(WVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void onCallStateChanged(int state) {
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
