package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** A card read failed: the vibration stops and the page is told to ask for another tap. */
public class FailureRetryRunnable implements Runnable {
    public final TapPayStandAloneActivity activity;
    public final String message;

    public FailureRetryRunnable(TapPayStandAloneActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getVibrator(activity) != null) {
            TapPayStandAloneActivity.getVibrator(activity).cancel();
        }
        TapPayStandAloneActivity.setLastMessage(activity, message);
        if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).loadUrl(ResourceStrings.decode("")
                    + TapPayStandAloneActivity.getTagInfo(activity) + ResourceStrings.decode("") + message
                    + ResourceStrings.decode(""));
        }
    }
}
