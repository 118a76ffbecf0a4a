package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Bridge commands of the stand-alone page below API 33 (local broadcasts while resumed). */
public class ResumeReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    public ResumeReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            TapPayStandAloneActivity.callHandleCommand(activity, intent.getExtras());
        }
    }
}
