package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Below API 33: closes the stand-alone page on the bridge's close event (twin of CommandSubscriber). */
public class CommandReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public CommandReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LayoutInfo.decode("").equals(intent.getAction())) {
            activity.finish();
        }
    }
}
