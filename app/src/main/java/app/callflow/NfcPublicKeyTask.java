/*
 * Runnable that passes a public key response to the TapPayActivity's WebView. It loads a script
 * URL built from the tag EMV id, the token, the response UUID and the owner's request id. It then
 * sends an NFC feedback record and finally marks the tag busy.
 */
package app.callflow;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.network.dto.ResponseModelPublicKeyData;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class NfcPublicKeyTask implements Runnable {
	public final PublicKeyConnectionListener owner;
	public final String token;
	public final ResponseModelPublicKeyData response;

	public NfcPublicKeyTask(PublicKeyConnectionListener owner, String token, ResponseModelPublicKeyData response) {
		this.owner = owner;
		this.token = token;
		this.response = response;
	}

	@Override
	public void run() {

		if( TapPayActivity.getWebView(owner.activity) == null) {
			// Returning here skips the feedback and leaves the busy flag unset.
			return ;
		}

		PririRaLog.d(v.h(""), v.h("") + owner.sessionToken);
		TapPayActivity.getWebView(owner.activity).loadUrl(v.h("")
				+TapPayActivity.getTagEmvId(owner.activity) + v.h("")
				+ token + v.h("")+ response.getUUID() + v.h("")
				+ owner.requestId + v.h(""));

		LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(owner.activity), TapPayActivity.getPayloadData(owner.activity));
		handler.setNfcFeedbackData(v.h(""), v.h(""), v.h(""), v.h(""),
				v.h(""), v.h(""), "","");
		handler.sendNfcFeedback();

		PririRaLog.d(v.h(""), v.h("") + owner.requestId);

		// The busy flag is set last, after the URL has loaded and the feedback has been sent.
		TapPayActivity.setTagBusy( owner.activity, true);
	}
}
