/*
 * Loads one of two URLs into a TapPayActivity's web view, chosen by the integer state given at
 * construction.
 */
package app.callflow;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class TapPayNfcStateUrlLoader implements Runnable {
    public final TapPayActivity activity;
    public final int state;

    public TapPayNfcStateUrlLoader(TapPayActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    public void run() {
        // Nothing happens unless the activity has both a web view and an NFC adapter. State 3
        // loads the first URL, states 1 and 5 load the second, and any other state, such as 2 or
        // 4, loads nothing.
        if (TapPayActivity.getWebView(this.activity) != null && TapPayActivity.getNfcAdapter(this.activity) != null) {
            if (this.state == 3) {
                TapPayActivity.getWebView(this.activity).loadUrl(ResourceStrings.get(""));
                PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
            } else if (this.state == 1 || this.state == 5) {
                TapPayActivity.getWebView(this.activity).loadUrl(ResourceStrings.get(""));
                PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
            }
        }

    }
}
