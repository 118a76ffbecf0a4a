package app.callflow;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.NfcStart;
import com.pririra.service.visualars.webview.WVLayout;
import com.pririra.util.FeedbackUtil;

/** Page client of the web viewer: a finished page releases a waiting NFC request; SSL errors cancel the load. */
public class WVPageClient extends WebViewClient {
    public final WVLayout layout;

    public WVPageClient(WVLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        NfcStart.webPageFinished();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        FeedbackUtil.sendFeedback(WVLayout.accessContext(layout), ResourceStrings.decode(""),
                ResourceStrings.decode("") + error.getPrimaryError(), WVLayout.accessPayloadData(layout));
    }
}
