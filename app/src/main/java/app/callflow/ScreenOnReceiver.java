package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;

/** Screen turned on (not locked): launches the lock activity's service and closes it (twin of IpeLockReceiver). */
public class ScreenOnReceiver extends BroadcastReceiver {
    public final IPELockServiceActivity activity;

    public ScreenOnReceiver(IPELockServiceActivity activity, AccessTag tag) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ResourceStrings.get("").equals(intent.getAction())) {
            IPELockServiceActivity.launchServiceFor(activity);
        }
        IPELockServiceActivity.unregisterReceiversFor(activity);
        activity.finish();
    }
}
