/*
 * Chrome client for the visual-link web view. It drives the view's progress bar, and instead of
 * opening new windows it hands the link under the touch point to an external activity.
 */
package app.callflow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.service.callquest.visualLink.VLWebView;
import com.pririra.util.StringUtil;

public class VLWebChromeClient extends WebChromeClient {

	public final VLWebView webView;

	public VLWebChromeClient(VLWebView webView) {
		this.webView = webView;
	}

	// PROGRESS BAR
	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		// At 100 the bar is hidden and the setProgress call is skipped.
		if (newProgress > 99) {
			VLWebView.setProgressVisible(webView, false);
			return;
		}
		// The bar is shown only when progress is exactly 10; if a page's reports never hit 10, the
		// value is updated without making the bar visible.
		if (newProgress == 10) {
			VLWebView.setProgressVisible(webView, true);
		}
		VLWebView.setProgress(webView, newProgress);
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

		WebView.HitTestResult result = view.getHitTestResult();
		String data;

		// For an image wrapped in a link, the hit-test extra is the image source, so the link's
		// href is requested through a message instead.
		if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			try {
				Message newMsg = new Message();
				newMsg.setTarget(new Handler());
				view.requestFocusNodeHref(newMsg);
				data = newMsg.getData().getString(ResourceStrings.decode(""));
			} catch (NullPointerException ex) {
				return false;
			}
		} else {
			data = result.getExtra();
		}

		// A blank or missing link opens nothing.
		if (StringUtil.isBlank(data)) {
			return false;
		}

		Context context = view.getContext();
		Intent browserIntent = new Intent(ResourceStrings.decode(""), Uri.parse(data));
		context.startActivity(browserIntent);
		// The method returns false on every path, so WebView never gets a new window and the link
		// opens only through the intent.
		return false;
	}
}
