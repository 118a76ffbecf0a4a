/*
 * Keeps all navigation inside the WebView and reports page loads and load errors to a
 * TapPayStandAloneActivity. Both shouldOverrideUrlLoading variants reload the target in the same
 * view. SSL errors, HTTP errors, and general errors other than code -1 each set the
 * NfcLoadFailureCheck failure flag before calling notifyFailure on the activity.
 */
package app.callflow;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririra.service.tappay.NfcLoadFailureCheck;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

public class NfcWebViewClient extends WebViewClient {

    public final TapPayStandAloneActivity activity;

    public NfcWebViewClient( TapPayStandAloneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl stops the WebView from loading the same URL a second time.
        view.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs for every finished page, including pages that reported an error.
        TapPayStandAloneActivity.onPageLoaded( activity, url );
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // The default WebViewClient handling cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);

        NfcLoadFailureCheck.setLoadFailure();
        activity.notifyFailure(v.h(""), v.h(""));
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        // This callback fires for any resource, so a failed subresource also counts as a load
        // failure.
        super.onReceivedHttpError(view, request, errorResponse);

        NfcLoadFailureCheck.setLoadFailure();
        activity.notifyFailure(v.h(""), v.h(""));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // -1 is WebViewClient.ERROR_UNKNOWN, and such errors set no flag and send no notice.
        if( errorCode != -1 ) {
            NfcLoadFailureCheck.setLoadFailure();
            activity.notifyFailure(v.h(""), v.h(""));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // The newer overload applies the same -1 filter through the WebResourceError code.
        if( error.getErrorCode() != -1 ) {
            NfcLoadFailureCheck.setLoadFailure();
            activity.notifyFailure(v.h(""), v.h(""));
        }
    }
}
