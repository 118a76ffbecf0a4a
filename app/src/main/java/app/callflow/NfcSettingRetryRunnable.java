package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Back from the NFC settings screen: tells the page whether NFC is now on. */
public class NfcSettingRetryRunnable implements Runnable {
    public final TapPayStandAloneActivity activity;

    public NfcSettingRetryRunnable(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TapPayStandAloneActivity.getWebView(activity) == null || TapPayStandAloneActivity.getNfcAdapter(activity) == null) {
            return;
        }
        TapPayStandAloneActivity.getWebView(activity).loadUrl(ResourceStrings.decode("")
                + TapPayStandAloneActivity.getPendingSetting(activity) + ResourceStrings.decode("")
                + TapPayStandAloneActivity.getNfcAdapter(activity).isEnabled() + ResourceStrings.decode(""));
    }
}
