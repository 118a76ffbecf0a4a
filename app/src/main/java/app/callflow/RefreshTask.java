/*
 * Reloads the web view held by WVClient with one of two URLs, chosen by comparing target to a
 * fixed string.
 */
package app.callflow;

import android.webkit.WebView;

import com.pririra.service.visualars.webview.WVClient;
import com.pririra.util.StringUtil;

public class RefreshTask implements Runnable {
    public final String target;

    public RefreshTask(String target) {
        this.target = target;
    }

    public void run() {
        WebView webView = WVClient.getWebView();
        // Nothing happens when there is no web view or when target is blank. A target equal to the
        // fixed string loads the first URL, and any other non-blank value loads the second.
        if (webView == null) {
            return;
        }
        if(!StringUtil.isBlank(this.target)){
            if (this.target.equals(ResourceStrings.get(""))) {
                webView.loadUrl(ResourceStrings.get(""));
            } else {
                webView.loadUrl(ResourceStrings.get(""));
            }
        }
    }
}
