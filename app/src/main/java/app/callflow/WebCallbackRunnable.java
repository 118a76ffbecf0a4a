package app.callflow;

import com.pririra.service.tappay.view.TapPayActivity;

/** Calls the payment page's JS callback with the NFC state. */
public class WebCallbackRunnable implements Runnable {
    public final TapPayActivity activity;
    public final String script;

    public WebCallbackRunnable(TapPayActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) {
            return;
        }
        boolean enabled = TapPayActivity.getNfcAdapter(activity) != null && TapPayActivity.getNfcAdapter(activity).isEnabled();
        TapPayActivity.getWebView(activity).loadUrl(ResourceStrings.decode("") + script + ResourceStrings.decode("")
                + enabled + ResourceStrings.decode(""));
    }
}
