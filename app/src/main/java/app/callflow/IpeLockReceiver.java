/*
 * Broadcast receiver bound to one IPELockServiceActivity: a matching action launches the
 * activity's service, and every broadcast then unregisters the activity's receivers and finishes
 * it.
 */
package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;

public class IpeLockReceiver extends BroadcastReceiver {

    public final IPELockServiceActivity activity;

    private IpeLockReceiver(IPELockServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * The access argument is not stored, so this public constructor behaves exactly like the
     * private single-argument one.
     */
    public IpeLockReceiver(IPELockServiceActivity activity, LockReceiverAccess access) {
        this(activity);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ResourceStrings.get(""))) {
            IPELockServiceActivity.launchServiceFor(activity);
        }

        // Teardown runs for every action, so a single broadcast always ends the activity, whether
        // or not the service was launched.
        IPELockServiceActivity.unregisterReceiversFor(activity);
        activity.finish();
    }
}
