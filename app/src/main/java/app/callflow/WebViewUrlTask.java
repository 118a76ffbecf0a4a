/*
 * Runnable that loads one of two fixed URLs into the WVClient WebView, chosen by the given url. It
 * does nothing when there is no WebView or the url is blank.
 */
package app.callflow;

import android.webkit.WebView;

import com.pririra.service.visualars.webview.WVClient;
import com.pririra.util.StringUtil;

public class WebViewUrlTask implements Runnable {
	public final String url;

	public WebViewUrlTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		WebView webView = WVClient.getWebView();
		if( webView == null) {
			return ;
		}

		if (!StringUtil.isBlank( url)) {
			// Both branches load a fixed URL, so the given url is only compared and never loaded
			// itself.
			if( url.equals( v.h(""))) {
				webView.loadUrl(v.h(""));
			} else {
				webView.loadUrl(v.h(""));
			}

		}
	}
}
