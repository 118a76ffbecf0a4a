package app.callflow;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A payment page's popup opens its link in the browser (PayWebChromeClient.launchBrowserFor). */
public class PopupWebViewClient extends WebViewClient {
    public final PayWebChromeClient baseClient;

    public PopupWebViewClient(PayWebChromeClient baseClient) {
        this.baseClient = baseClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        PayWebChromeClient.launchBrowserFor(baseClient, request.getUrl().toString());
        return true;
    }
}
