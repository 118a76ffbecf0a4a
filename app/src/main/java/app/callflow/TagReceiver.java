package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

/** Below API 33: closes the payment page on the bridge's close event (twin of TapPayEventSubscriber). */
public class TagReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public TagReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ResourceStrings.get("").equals(intent.getAction())) {
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
            activity.finish();
        }
    }
}
