/*
 * WebViewClient for a VLWebView that decides which links stay inside the web view and which go to
 * other apps. shouldOverrideUrlLoading loads URLs that pass isAllowedUrl in place and sends the
 * rest out through intents chosen by URL prefix. SSL errors and load errors also hand the failing
 * URL to an external activity. onPageFinished reports a running test's result through the
 * launcher's service listener and FeedbackUtil, then clears the test flag.
 */
package app.callflow;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.service.callquest.visualLink.VLWebView;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.ResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VisualLinkWebClient extends WebViewClient {

    // Reference to the enclosing VisualLink web view.
    public final VLWebView linkView;

    public VisualLinkWebClient(VLWebView linkView) {
        this.linkView = linkView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + url);
        // Returning false for a null URL leaves the WebView to handle the navigation itself.
        if (url == null) {
            return false;
        } else if (this.isAllowedUrl(url)) {
            view.loadUrl(url);
            return true;
        } else {
            // URLs with the first group of prefixes go to another app; one exact trimmed URL among
            // them opens an intent that has only a MIME type and no data.
            if (url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get(""))) {
                if (url.trim().equals(ResourceStrings.get("")) ) {
                    Intent calendarIntent =  new Intent(ResourceStrings.get(""));
                    calendarIntent.setType(ResourceStrings.get(""));
                    // A failure here is only logged, with no toast, unlike the other launch
                    // branches.
                    try {
                        linkView.startActivity(calendarIntent);
                    } catch (Exception ex) {
                        PririRaLog.printStackTrace(ex);
                    }
                } else {

                    Intent intent = new Intent(ResourceStrings.get(""), Uri.parse(url));
                    intent.addCategory(ResourceStrings.get(""));
                    intent.putExtra(ResourceStrings.get(""), linkView.getPackageName());
                    try {
                        linkView.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(linkView.getApplicationContext(),
                                ResourceUtil.getIdentifier(linkView.getApplicationContext(),ResourceStrings.get(""),ResourceStrings.get("")),
                                Toast.LENGTH_SHORT).show();
                        PririRaLog.printStackTrace(ex);
                    }
                }
            } else if (url.startsWith(ResourceStrings.get("")) || url.startsWith(ResourceStrings.get(""))) {
                // The MIME type is guessed from the URL's file name and may be null when the
                // extension is unknown.
                String mimeType = URLConnection.guessContentTypeFromName(url);
                final Intent intent = new Intent(ResourceStrings.get(""));

                try {
                    intent.setDataAndType(Uri.parse(url), mimeType);
                    linkView.startActivity(intent);
                } catch (Exception ex) {
                    // If no activity can open the URL, it is loaded in the web view as a fallback.
                    view.loadUrl(url);
                    PririRaLog.printStackTrace(ex);
                }
            }
            else {

                // Any other URL that is not allowed is offered to the system as a plain intent; if
                // launching fails, a toast from a looked-up resource is shown.
                Intent intent = new Intent(ResourceStrings.get(""), Uri.parse(url));

                try {
                    linkView.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(linkView.getApplicationContext(),
                            ResourceUtil.getIdentifier(linkView.getApplicationContext(),ResourceStrings.get(""),ResourceStrings.get("")),
                            Toast.LENGTH_SHORT).show();
                    PririRaLog.printStackTrace(ex);
                }
            }
            // True is returned for every URL that is not allowed, so the WebView never loads it on
            // its own; only the fallback above loads it.
            return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the page loading over the failed connection, and the URL is
        // handed to an external activity instead.
        super.onReceivedSslError(view, handler, error);
        handler.cancel();
        Intent intent = new Intent(ResourceStrings.get(""), Uri.parse(error.getUrl()));
        intent.addCategory(ResourceStrings.get(""));
        intent.putExtra(ResourceStrings.get(""), linkView.getPackageName());
        linkView.startActivity(intent);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Intent intent = new Intent(ResourceStrings.get(""), Uri.parse(failingUrl));
        intent.addCategory(ResourceStrings.get(""));
        intent.putExtra(ResourceStrings.get(""), linkView.getPackageName());
        linkView.startActivity(intent);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intent intent = new Intent(ResourceStrings.get(""), request.getUrl());
        intent.addCategory(ResourceStrings.get(""));
        intent.putExtra(ResourceStrings.get(""), linkView.getPackageName());
        linkView.startActivity(intent);
    }

    /**
     * Returns true only when the URL parses, uses one of the two accepted protocols and has a file
     * part (path plus query) containing none of the block masks.
     */
    private boolean isAllowedUrl(String url) {
        final String[] block_mask_array = {ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get("")};
        boolean done = true;

        try {
            URL urlValidator = new URL(url);
            final String protocol = urlValidator.getProtocol();
            final String scope = urlValidator.getFile();
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + protocol + ResourceStrings.get("") + scope);
            if ((!protocol.equals(ResourceStrings.get("")) && !protocol.equals(ResourceStrings.get("")))) {
                done = false;
            } else if ( scope == null || scope.length() == 0 ) {
                done = true;
            } else {
                // Matching is by substring, so a mask anywhere in the path or query blocks the
                // URL; the loop stops at the first hit.
                for ( String mask : block_mask_array ) {
                    if ( scope.contains(mask) ){
                        done = false;
                        break;
                    }
                }
            }
        } catch (MalformedURLException mf) {
            // Ignore malformed exception and wrong URL.
            done = false;
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
        }
        return done;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        PririRaLog.i(ResourceStrings.get(""), ResourceStrings.get("") + url);

        // Reporting happens only while a test is running; otherwise the method returns before it
        // reaches super.
        if (!VLWebView.isTestRunning(linkView)) return;
        LauncherServiceListener statusListener = LauncherPririRa.getInstance()
                .getServiceListener();

        // The listener is optional; without it the result still goes out through FeedbackUtil.
        if (statusListener != null) {

            PririRaLog.d(ResourceStrings.get(""),
                    ResourceStrings.get(""));

            statusListener.onService();
            statusListener.onTestFinished(VLWebView.getTestResult(linkView));
        }

        // Send Test Result on this service
        FeedbackUtil.sendFeedback(linkView, ResourceStrings.get(""), "",
                VLWebView.getTestResult(linkView),
                VLWebView.getTestDetail(linkView), VLWebView.getTestMessage(linkView));

        // Clearing the flag makes later page loads return early, so each test run reports its
        // result once.
        VLWebView.setTestRunning(linkView, false);

        super.onPageFinished(view, url);
    }
}
