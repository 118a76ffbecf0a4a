/*
 * Runnable that stops the TapPayActivity's vibrator, runs the activity's script callback in its
 * WebView, and sends an NFC feedback record built from fixed fields.
 */
package app.callflow;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class NfcFeedbackTask implements Runnable {
	public final PublicKeyConnectionListener host;

	public NfcFeedbackTask(PublicKeyConnectionListener activity) {
		this.host = activity;
	}

	@Override
	public void run() {
		// The vibrator is cancelled before the WebView check, so vibration stops even when there
		// is no WebView.
		TapPayActivity.getVibrator(host.activity).cancel();

		if( TapPayActivity.getWebView(host.activity) == null) {
			// Without a WebView, no script is loaded and no feedback is sent.
			return ;
		}

		PririRaLog.d(v.h(""), v.h(""));

		TapPayActivity.getWebView(host.activity).loadUrl(v.h("")
				+TapPayActivity.getScriptCallback(host.activity) + v.h("") );

		LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(host.activity), TapPayActivity.getPayloadData(host.activity));
		handler.setNfcFeedbackData(v.h(""), v.h(""), v.h(""), v.h(""),
				v.h(""), String.valueOf(8999), v.h(""), "");
		handler.sendNfcFeedback();
	}
}
