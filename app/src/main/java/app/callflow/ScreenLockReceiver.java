package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPEServicePopUp;
import com.pririra.util.PririRaLog;

/** Waits for the user to unlock the screen, then launches the popup's service and closes the popup. */
public class ScreenLockReceiver extends BroadcastReceiver {
    public final IPEServicePopUp popup;

    public ScreenLockReceiver(IPEServicePopUp popup, AccessTag tag) {
        this.popup = popup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(ResourceStrings.decode(""))) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            IPEServicePopUp.accessLaunchService(popup);
        }
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
        popup.finish();
    }
}
