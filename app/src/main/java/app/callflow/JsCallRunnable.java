package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Hands a JSON result to the stand-alone page's JS. */
public class JsCallRunnable implements Runnable {
    public final TapPayStandAloneActivity activity;
    public final String json;

    public JsCallRunnable(TapPayStandAloneActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(activity) != null) {
            TapPayStandAloneActivity.getWebView(activity).loadUrl(ResourceStrings.decode("") + json + ResourceStrings.decode(""));
        }
    }
}
