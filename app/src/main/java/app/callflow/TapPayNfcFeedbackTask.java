/*
 * Reports the NFC state in two ways. First, it loads a URL into the activity's web view, built
 * from the setting command and whether NFC is on. Second, it sends the state through
 * LauncherNfcFeedbackHandler with the activity's payload data. It does neither if the web view,
 * context, payload data or setting command is null.
 */
package app.callflow;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.service.tappay.view.TapPayActivity;

public class TapPayNfcFeedbackTask implements Runnable {
    public final TapPayActivity activity;

    public TapPayNfcFeedbackTask(TapPayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        if (TapPayActivity.getWebView(activity) == null) {
            return;
        }
        if (TapPayActivity.getContext(activity) == null) {
            return;
        }
        if (TapPayActivity.getPayloadData(activity) == null) {
            return;
        }
        if (TapPayActivity.getSettingCommand(activity) == null) {
            return;
        }

        // The boolean is true only when an adapter exists and is enabled; a null adapter gives
        // false without isEnabled being called.
        String feedbackString = LayoutInfo.decode("")
                + TapPayActivity.getSettingCommand(activity)
                + LayoutInfo.decode("")
                + (TapPayActivity.getNfcAdapter(activity) != null
                        && TapPayActivity.getNfcAdapter(activity).isEnabled())
                + LayoutInfo.decode("");

        TapPayActivity.getWebView(activity).loadUrl(feedbackString);

        String permissionString = LayoutInfo.decode("");
        String nfcString = LayoutInfo.decode("");

        // For example, if an adapter exists but is disabled, only permissionString is replaced, so
        // the last argument joins that value with the default nfcString.
        if (TapPayActivity.getNfcAdapter(activity) != null) {
            permissionString = LayoutInfo.decode("");
            if (TapPayActivity.getNfcAdapter(activity).isEnabled()) {
                nfcString = LayoutInfo.decode("");
            }
        }

        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(activity),
                TapPayActivity.getPayloadData(activity));

        handler.setNfcFeedbackData(LayoutInfo.decode(""),
                LayoutInfo.decode(""),
                LayoutInfo.decode(""), LayoutInfo.decode(""),
                LayoutInfo.decode(""), LayoutInfo.decode(""),
                "",
                permissionString + nfcString);
        handler.sendNfcFeedback();


    }
}
