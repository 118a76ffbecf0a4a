package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.tappay.view.TapPayActivity;

/** The payment page loads once the config download has ended (message 6000). */
public class MainHandler extends Handler {
    public final TapPayActivity activity;

    public MainHandler(TapPayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 6000 && !activity.isFinishing()) {
            TapPayActivity.accessLoadPaymentPage(activity);
        }
    }
}
