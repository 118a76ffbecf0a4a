/*
 * Handles a broadcast for a lock activity. For any action it unregisters that activity's receivers
 * and finishes the activity. When the action matches a decoded constant, it first starts VLView in
 * a new task. A null intent is ignored and leaves the activity running.
 */
package app.callflow;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.infopush.IPELockServiceActivity;
import com.pririra.service.callquest.visualLink.VLView;
import com.pririra.util.PririRaLog;

public class IPELockReceiver extends BroadcastReceiver {
    public final IPELockServiceActivity activity;

    private IPELockReceiver(IPELockServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * The tag is unused; it only picks out this public overload, which calls the private
     * constructor.
     */
    public IPELockReceiver(IPELockServiceActivity activity, EmptyTag tag) {
        this(activity);
    }

    // Opens the visual link view on the matching action, then closes the lock activity.
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getAction().equals(LayoutInfo.decode(""))) {
            Intent vi = new Intent(context, VLView.class);
            // NEW_TASK lets the start work from a receiver context. CLEAR_TOP with SINGLE_TOP
            // reuses an existing VLView, and the view stays out of recents.
            vi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                context.startActivity(vi);
            } catch (ActivityNotFoundException e) {
                PririRaLog.printStackTrace(e);
            }
        }

        // This runs for every non-null intent, so the receivers are removed before the activity
        // they serve is finished.
        IPELockServiceActivity.unregisterReceiversFor(activity);

        activity.finish();
    }
}
