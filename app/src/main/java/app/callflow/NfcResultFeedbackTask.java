/*
 * Posted to the payment web view when the public-key response carries a result code other than the
 * expected decoded value. The URL it loads is built from the activity's EMV tag code plus the
 * response's result code and description. The NFC feedback report it sends carries that same code
 * and description. It reads all activity state through TapPayActivity accessors on the listener's
 * activity.
 */
package app.callflow;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

// Runnable: stop vibration, load the result URL and send NFC feedback
public class NfcResultFeedbackTask implements Runnable {

    /**
     * This listener supplies the activity, and every piece of state below is read through it.
     */
    public final PublicKeyConnectionListener listener;
    public final ResponseModelPublicKeyData publicKeyData;

    public NfcResultFeedbackTask(PublicKeyConnectionListener listener, ResponseModelPublicKeyData publicKeyData) {
        this.listener = listener;
        this.publicKeyData = publicKeyData;
    }

    @Override
    public void run() {
        // Vibration is stopped even when the web view is missing and the method returns early.
        TapPayActivity.getVibrator(listener.activity).cancel();

        // Without a web view, neither the URL is loaded nor the feedback is sent.
        if (TapPayActivity.getWebView(listener.activity) == null) {
            return;
        }
        PririRaLog.d(ResourceStrings.decode(""), new StringBuilder()
                .append(ResourceStrings.decode(""))
                .append(publicKeyData.getResultCode())
                .toString());
        // The URL is made of a decoded prefix, the EMV tag code, the result code and the result
        // description, with decoded separators between them.
        TapPayActivity.getWebView(listener.activity).loadUrl(new StringBuilder()
                .append(ResourceStrings.decode(""))
                .append(TapPayActivity.getTagEmvCode(listener.activity))
                .append(ResourceStrings.decode(""))
                .append(publicKeyData.getResultCode())
                .append(ResourceStrings.decode(""))
                .append(publicKeyData.getResultDesc())
                .append(ResourceStrings.decode(""))
                .toString());

        // A new feedback handler is built on each run, from the activity's context and payload
        // data.
        LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(listener.activity),
                TapPayActivity.getPayloadData(listener.activity));
        // The feedback holds five fixed decoded fields, then the result code as text, the
        // description and an empty last field.
        handler.setNfcFeedbackData(ResourceStrings.decode(""),
                ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""),
                String.valueOf(publicKeyData.getResultCode()), publicKeyData.getResultDesc(), "");
        handler.sendNfcFeedback();
    }
}
