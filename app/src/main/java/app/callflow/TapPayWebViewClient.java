package app.callflow;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.NfcLoadFailureCheck;
import com.pririra.service.tappay.view.TapPayActivity;

/** Page client of the payment page: a failed load is reported as a failure (twin of NfcWebViewClient). */
public class TapPayWebViewClient extends WebViewClient {
    public final TapPayActivity activity;

    public TapPayWebViewClient(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        NfcLoadFailureCheck.setLoadFailure();
        activity.notifyFailure(ResourceStrings.decode(""), ResourceStrings.decode(""));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && error.getErrorCode() != -1) {
            NfcLoadFailureCheck.setLoadFailure();
            activity.notifyFailure(ResourceStrings.decode(""), ResourceStrings.decode(""));
        }
    }
}
