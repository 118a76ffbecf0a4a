/*
 * Routes page-navigation callbacks of a WebView to a WebClientDelegate and an optional
 * WebLoadEvents listener. Load start, commit, finish and main-frame errors are forwarded to the
 * listener. Finish and errors also clear the delegate's wait cursor and re-enable scroll bars.
 * Every link the page follows passes through handleUrl, which decides in a fixed order whether it
 * is a font-size command, a form event, an external launch, a PDF, or a URL to load in the same
 * view. Visited URLs and finished-page query strings are reported as form events when a form
 * manager is attached, and SSL errors raise a dialog.
 */
package com.valreza.corelib.control.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.util.API9;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

public class UnifiedWebViewClient extends WebViewClient {

    private final WebClientDelegate delegate;
    private final WebLoadStateController.WebLoadEvents loadEvents;

    public UnifiedWebViewClient(WebClientDelegate delegate, WebLoadStateController.WebLoadEvents loadEvents) {
        this.delegate = delegate;
        this.loadEvents = loadEvents;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (loadEvents != null) {
            loadEvents.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (loadEvents != null) {
            loadEvents.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener hears of the finish before any delegate work in this method runs.
        if (loadEvents != null) {
            loadEvents.onPageFinished(view, url);
        }
        // The wait cursor is cleared here only when isImportNull holds and the URL is not empty.
        if (delegate.isImportNull() && (!"".equals(url))) {
            delegate.clearWaitCursor();
        }
        delegate.setScrollBarEnabled(true);
        if (delegate.hasFormMgr()) {
            // Everything after the first '?' is sent with the event: for a URL ending in page?id=7
            // the data is "id=7"; without '?' it is empty.
            int part = url.indexOf('?');
            String data = "";
            if (part != -1) {
                data = url.substring(part + 1);
            }
            delegate.fireEvent(delegate.getFullEventCtlName(), SubscriptionState.decode(""), "", String.format(API9.decode(""), data));
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older error callback clears the wait cursor and restores scroll bars, while the
        // newer overload below only reports main-frame failures to the listener.
        delegate.clearWaitCursor();
        delegate.setScrollBarEnabled(true);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of sub-resources such as images are ignored, so only a failed page load reaches
        // the listener.
        if (loadEvents != null && request != null && request.isForMainFrame()) {
            loadEvents.onMainFrameError(view, request, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share handleUrl. A request without a URL becomes null, which handleUrl
        // answers with false so WebView loads it normally.
        String url = null;
        if (request != null && request.getUrl() != null) {
            url = request.getUrl().toString();
        }
        return handleUrl(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    /**
     * Returns true when the URL was handled here, including the final loadUrl into this view, and
     * false to let WebView proceed itself. The checks run in order and the first match wins, so a
     * font-size command is never raised as a form event.
     */
    private boolean handleUrl(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // Only the prefix and content checks use the lower-cased copy; the later launch and
        // loadUrl steps use the URL as given.
        String temp = url.toLowerCase();
        if (temp.startsWith(SubscriptionState.decode(""))) {
            // The text after the first four characters selects a step of plus or minus one: size
            // 14 becomes 15 or 13. Any other value changes nothing but is still consumed.
            String sub = temp.substring(4);
            if (sub.equalsIgnoreCase(API9.decode(""))) {
                delegate.setFontResize(delegate.getCtlFontSize() + 1);
            } else if (sub.equalsIgnoreCase(SubscriptionState.decode(""))) {
                delegate.setFontResize(delegate.getCtlFontSize() - 1);
            }
            return true;
        }
        // In redirect mode the URL is wrapped and raised as a form event instead of being loaded.
        if (delegate.hasFormMgr() && delegate.isRedirect()) {
            StringBuilder builder = new StringBuilder();
            builder.append(SubscriptionState.decode(""));
            builder.append(url);
            builder.append(API9.decode(""));
            delegate.fireEvent(delegate.getFullEventCtlName(), API9.decode(""), "", builder.toString());
            return true;
        }
        // In explorer mode the URL goes to another app through an Intent carrying this app's
        // package name as an extra. With no Activity, or no app to take it, false lets WebView
        // load it.
        if (delegate.isExplorer()) {
            Activity activity = delegate.getActivityOrNull();
            if (activity == null) {
                return false;
            }
            Intent intent = new Intent(SubscriptionState.decode(""), Uri.parse(url));
            intent.addCategory(API9.decode(""));
            intent.putExtra(SubscriptionState.decode(""), activity.getPackageName());
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        // URLs containing either marker open in the delegate's PDF viewer; without an Activity
        // they fall through to normal loading.
        if (temp.contains(API9.decode("")) || temp.contains(SubscriptionState.decode(""))) {
            Activity activity = delegate.getActivityOrNull();
            if (activity != null) {
                delegate.openPdfViewer(activity, url);
                return true;
            }
        }
        if (!url.startsWith("")) {
            if (!url.startsWith("")) {
                if (!"".equals(url)) {
                    if (url.startsWith(API9.decode(""))) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                intent.setFlags(intent.getFlags()
                                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                Context context = delegate.getContextOrNull();
                                if (context != null) {
                                    context.startActivity(intent);
                                }
                            }
                            return true;
                        } catch (URISyntaxException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (delegate.runSchemeApp(url)) {
                        return true;
                    }
                }
            }
        }
        // The wait cursor is raised only when a form manager exists, just before the load that the
        // finish or error callbacks may later clear.
        if (delegate.hasFormMgr()) {
            delegate.addWaitCursor();
        }
        // Loading explicitly and returning true keeps navigation inside this view. It also lets
        // the cache-clearing option act once the load has been requested.
        view.loadUrl(url);
        if (delegate.isClearCache()) {
            delegate.clearWebCache(view, true);
        }
        return true;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Visited URLs are reported only with a form manager and history reporting on. The URL is
        // decoded first, and the raw URL is sent if decoding throws.
        if (delegate.hasFormMgr()) {
            if (delegate.isVisitedHistory()) {
                String encode = url;
                try {
                    encode = URLDecoder.decode(url, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                delegate.fireEvent(delegate.getFullEventCtlName(), SubscriptionState.decode(""), "", encode);
            }
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // A dialog is shown only with a Context and a non-finishing Activity, which avoids opening
        // a window on an Activity that is going away. Both buttons call handler.cancel, so the
        // load with the certificate error does not continue.
        final Context context = delegate.getContextOrNull();
        final Activity activity = delegate.getActivityOrNull();
        if (context != null && activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(API9.decode(""));
            builder.setPositiveButton(SubscriptionState.decode(""), (dialog, which) -> handler.cancel());
            builder.setNegativeButton(API9.decode(""), (dialog, which) -> handler.cancel());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
