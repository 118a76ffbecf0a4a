package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Reports the NFC state to the page without opening the settings screen. */
public class NfcSettingPollRunnable implements Runnable {
    public final TapPayStandAloneActivity activity;

    public NfcSettingPollRunnable(TapPayStandAloneActivity activity) {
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
