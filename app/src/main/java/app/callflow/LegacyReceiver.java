package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayActivity;

/** Bridge commands of the payment page below API 33 (local broadcasts of JSCallFun_NFC). */
public class LegacyReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public LegacyReceiver(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            TapPayActivity.accessDispatchCommand(activity, intent.getExtras());
        }
    }
}
