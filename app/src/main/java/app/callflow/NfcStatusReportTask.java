/*
 * Reports NFC availability both to the TapPayActivity's WebView and as NFC feedback. It checks for
 * a default NfcAdapter and, when the adapter is enabled, whether the payload's useNFC value is
 * non-blank and differs from a fixed value. The two booleans go into the loaded URL. The two buf
 * parts, concatenated, go into the feedback's last field.
 */
package app.callflow;

import android.nfc.NfcAdapter;

import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.StringUtil;

public class NfcStatusReportTask implements Runnable {
	public final String payload;
	public final TapPayActivity activity;

	public NfcStatusReportTask(TapPayActivity activity, String payload) {
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void run() {

		// If any of these is missing, both the URL load and the feedback are skipped.
		if (TapPayActivity.getWebView(activity) == null ||
				TapPayActivity.getContext(activity) == null ||
				TapPayActivity.getPayloadData(activity) == null ||
				payload == null) {
			return;
		}

		boolean hasNFC = false;
		boolean emaility = false;
		// buf starts with defaults that each case replaces. With no adapter both stay as they are,
		// and with a disabled adapter only buf[0] changes.
		String[] buf = new String[]{v.h(""), v.h("")};


		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(TapPayActivity.getContext(activity));
		if (nfcAdapter != null) {
			hasNFC = true;
			buf[0] = v.h("");
			// NFC is only reported as usable when the payload enables it
			if (nfcAdapter.isEnabled()) {
				if (!StringUtil.isBlank(TapPayActivity.getPayloadData(activity).getUseNFC()) &&
						!v.h("").equalsIgnoreCase(TapPayActivity.getPayloadData(activity).getUseNFC())) {
					// emaility becomes true only when an adapter exists, is enabled, and the
					// payload allows NFC.
					emaility = true;
					buf[1] = v.h("");
				} else {
					buf[1] = v.h("");
				}
			}
		}

		TapPayActivity.getWebView(activity).loadUrl(v.h("") + payload +
				v.h("") + hasNFC +
				v.h("") + emaility + v.h(""));


		LauncherNfcFeedbackHandler handler = new LauncherNfcFeedbackHandler(TapPayActivity.getContext(activity), TapPayActivity.getPayloadData(activity));

		handler.setNfcFeedbackData(v.h(""),	v.h(""),			v.h(""),	"",
				v.h(""),	v.h(""),	"", buf[0]+buf[1]);

		handler.sendNfcFeedback();
	}
}
