package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pririra.service.visualars.textview.TVSocketInterface;
import com.pririra.util.PririRaLog;

/** Call state of the text viewer from API 29 (twin of CallStateReceiver). */
public class TVConnectionReceiver extends BroadcastReceiver {
    public final TVSocketInterface socketInterface;

    public TVConnectionReceiver(TVSocketInterface socketInterface) {
        this.socketInterface = socketInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ResourceStrings.decode("").equals(intent.getAction())) {
            return;
        }
        int state = TVSocketInterface.getTelephonyManager(socketInterface).getCallState();
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            TVSocketInterface.requestTerminateFor(socketInterface);
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            TVSocketInterface.flagPendingFor(socketInterface);
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            TVSocketInterface.finishPendingFor(socketInterface);
        }
    }
}
