package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** The stand-alone payment page loads its return URL once the config download has ended (message 6000). */
public class MainThreadHandler extends Handler {
    public final TapPayStandAloneActivity activity;

    public MainThreadHandler(TapPayStandAloneActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 6000 && TapPayStandAloneActivity.getWebView(activity) != null
                && TapPayStandAloneActivity.getReturnUrl(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).loadUrl(TapPayStandAloneActivity.getReturnUrl(activity));
        }
    }
}
