/*
 * Runnable that calls the WVClient WebView's callback with an app id and a token, then announces
 * it. On API level TIRAMISU and later it submits a SendEvent to LocalSend, and on earlier levels
 * it sends a LocalBroadcastManager intent.
 */
package app.callflow;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.service.tappay.LocalSend;
import com.pririra.service.tappay.data.SendEvent;
import com.pririra.service.visualars.webview.WVClient;
import com.pririra.util.PririRaLog;

public class WebViewLoadAndBroadcastTask implements Runnable {
	public final String appId;
	public final String token;

	public WebViewLoadAndBroadcastTask(String appId, String token) {
		this.appId = appId;
		this.token = token;
	}

	@Override
	public void run() {
		WebView webView = WVClient.getWebView();

		// Without a WebView, nothing is loaded and no event or broadcast is sent.
		if( webView == null) {
			return ;
		}

		webView.loadUrl(v.h("") + WVClient.getCallbackName()
				+ v.h("") + appId + v.h("") + token + v.h(""));

		// Send failures are only logged, and by then the URL has already been loaded.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				SendEvent event = new SendEvent();
				event.eventName = v.h("");
				LocalSend.getInstance().submit(event);

			} else {
				LocalBroadcastManager.getInstance(WVClient.getContext()).sendBroadcast(new Intent(v.h("")));
			}
		} catch(Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}
}
