/*
 * Runnable that loads a page into the WebView held by WVClient and does nothing if there is no web
 * view or the stored url is blank.
 */
package app.callflow;

import android.webkit.WebView;

import com.pririra.service.visualars.webview.WVClient;
import com.pririra.util.StringUtil;

public class WebLoadTask implements Runnable {
    public final String url;

    public WebLoadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        WebView webView = WVClient.getWebView();
        if (webView == null) {
            return;
        }
        if (!StringUtil.isBlank(url)) {
            // The stored url only chooses between two fixed addresses and is never loaded itself.
            if (url.equals(ResourceStrings.get(""))) {
                webView.loadUrl(ResourceStrings.get(""));
            } else {
                webView.loadUrl(ResourceStrings.get(""));
            }
        }
    }
}
