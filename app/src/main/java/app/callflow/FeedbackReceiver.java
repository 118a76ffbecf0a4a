package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.service.tappay.view.TapPayActivity;

/** Posts an NFC step report that another part of the app broadcasts while the payment page is shown. */
public class FeedbackReceiver extends BroadcastReceiver {
    public final TapPayActivity activity;

    public FeedbackReceiver(TapPayActivity activity, AccessTag tag) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TapPayActivity.getContext(activity) == null) {
            return;
        }
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(activity),
                TapPayActivity.getPayloadData(activity));
        handler.setNfcFeedbackData(intent.getStringExtra(ResourceStrings.decode("")), intent.getStringExtra(ResourceStrings.decode("")),
                intent.getStringExtra(ResourceStrings.decode("")), intent.getStringExtra(ResourceStrings.decode("")),
                intent.getStringExtra(ResourceStrings.decode("")), intent.getStringExtra(ResourceStrings.decode("")),
                intent.getStringExtra(ResourceStrings.decode("")), intent.getStringExtra(ResourceStrings.decode("")));
        handler.sendNfcFeedback();
    }
}
