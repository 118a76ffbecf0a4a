/*
 * Routes a WebView's browser-chrome callbacks to a WebClientDelegate. Full-screen video goes to
 * the delegate's full-screen chrome client. New-window requests go to an external browser, to the
 * delegate's own window handling, or to a fallback WebView. JavaScript alerts and confirms become
 * delegate dialogs or form events, and file pickers are packed into a key/value map for the
 * delegate's chooser dialog. Console messages containing a marker are raised as form events, and
 * load progress is forwarded to the optional WebLoadEvents listener.
 */
package com.valreza.corelib.control.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.form.MsgBoxDialog;

import java.util.HashMap;

public class UnifiedWebChromeClient extends WebChromeClient {

    /**
     * Every callback dereferences this without a null check, so it must be non-null.
     */
    private final WebClientDelegate clientDelegate;
    /**
     * May be null; each forwarding site checks it first.
     */
    private final WebLoadStateController.WebLoadEvents loadEvents;

    public UnifiedWebChromeClient(WebClientDelegate clientDelegate, WebLoadStateController.WebLoadEvents loadEvents) {
        this.clientDelegate = clientDelegate;
        this.loadEvents = loadEvents;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        // With no full-screen client the request is ignored and customViewCallback is never
        // invoked by this class.
        WebChromeClient fullClient = clientDelegate.getFullScreenChromeClient();
        if (fullClient != null) {
            fullClient.onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback) {
        WebChromeClient fullClient = clientDelegate.getFullScreenChromeClient();
        if (fullClient != null) {
            fullClient.onShowCustomView(view, requestedOrientation, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        WebChromeClient fullClient = clientDelegate.getFullScreenChromeClient();
        if (fullClient != null) {
            fullClient.onHideCustomView();
        }
    }

    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The hit test tells which link was touched: for an image inside a link,
        // requestFocusNodeHref fills resultMsg's data bundle with the href; for other types,
        // getExtra already holds the URL.
        WebView.HitTestResult result = view.getHitTestResult();
        String data = null;
        if (result != null) {
            if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                view.requestFocusNodeHref(resultMsg);
                if (resultMsg != null && resultMsg.getData() != null) {
                    data = (String) resultMsg.getData().get(MsgBoxDialog.decode(""));
                }
            } else {
                data = result.getExtra();
            }
        }
        // A resolved URL wins: it opens outside the app and no WebView is handed back to the
        // opener.
        if (!TextUtils.isEmpty(data)) {
            clientDelegate.openExternalBrowser(data);
            return true;
        }
        // The delegate may show the window itself. If it declines, a fallback WebView is made
        // whose client sends every non-empty navigation to the external browser and returns true,
        // so the popup never loads pages itself.
        if (resultMsg != null && clientDelegate.showWindow(resultMsg, isDialog, isUserGesture)) {
            return true;
        }
        Context context = view.getContext();
        WebView newView = new WebView(context);
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    clientDelegate.openExternalBrowser(url);
                }
                return true;
            }
        };
        newView.setWebViewClient(client);
        // The transport in resultMsg.obj carries the new WebView back to the opener, and
        // sendToTarget completes that handshake.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alerts are checked in order: a URL with the prefix is a font-size command, a form in
        // redirect mode gets the message as a form event, and anything else becomes a delegate
        // dialog.
        String aUrl = url != null ? url.toLowerCase() : "";
        if (aUrl.startsWith(GridInfoDefault.decode(""))) {
            // The text after the first four characters picks the command: one value raises the
            // font size by one and another lowers it, so a size of 12 becomes "13" or "11". Any
            // other value is consumed silently.
            String sub = aUrl.substring(4);
            if (sub.equalsIgnoreCase(MsgBoxDialog.decode(""))) {
                String fontSize = String.valueOf(clientDelegate.getCtlFontSize() + 1);
                clientDelegate.setFontSizeText(fontSize);
            } else if (sub.equalsIgnoreCase(GridInfoDefault.decode(""))) {
                String fontSize = String.valueOf(clientDelegate.getCtlFontSize() - 1);
                clientDelegate.setFontSizeText(fontSize);
            }
            return true;
        }
        if (clientDelegate.hasFormMgr() && clientDelegate.isRedirect()) {
            StringBuilder builder = new StringBuilder();
            builder.append(GridInfoDefault.decode(""));
            builder.append(message);
            builder.append(MsgBoxDialog.decode(""));
            clientDelegate.fireEvent(clientDelegate.getFullEventCtlName(), MsgBoxDialog.decode(""), "", builder.toString());
            // Confirming immediately releases the page's script, since no dialog will answer this
            // JsResult.
            result.confirm();
            return true;
        }
        // The false flag requests the alert form of the dialog; result is handed on for the
        // delegate to finish.
        clientDelegate.showJSConfirm(false, "", message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true keeps WebView from showing its own dialog; the delegate's dialog settles
        // result.
        clientDelegate.showJSConfirm(true, "", message, result);
        return true;
    }

    /**
     * These openFileChooser overloads are not overrides. Each shorter one supplies a default
     * accept type or capture value and chains on to the three-argument form.
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        String acceptType = GridInfoDefault.decode("");
        openFileChooser(uploadMsg, acceptType);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        String capture = MsgBoxDialog.decode("");
        openFileChooser(uploadMsg, acceptType, capture);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        HashMap<String, Object> values = new HashMap<>();
        // Capture is true only when capture equals the marker, ignoring case; a null capture gives
        // false.
        values.put(GridInfoDefault.decode(""), MsgBoxDialog.decode("").equalsIgnoreCase(capture));
        // An empty accept type is left out of the map rather than stored.
        if (!TextUtils.isEmpty(acceptType)) {
            values.put(GridInfoDefault.decode(""), acceptType);
        }
        // This map carries a single-Uri callback, whereas onShowFileChooser passes a Uri[]
        // callback together with an Intent.
        values.put(MsgBoxDialog.decode(""), filePathCallback);
        values.put(GridInfoDefault.decode(""), null);
        clientDelegate.showFileChooserDlg(values);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Only the first accept type is passed on, as caption; with none, caption stays null.
        // createIntent builds the platform's default picker intent for the dialog.
        boolean isCapture = fileChooserParams.isCaptureEnabled();
        String caption = null;
        Intent intent = fileChooserParams.createIntent();
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            caption = acceptTypes[0];
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put(MsgBoxDialog.decode(""), isCapture);
        values.put(GridInfoDefault.decode(""), caption);
        values.put(MsgBoxDialog.decode(""), filePathCallback);
        values.put(GridInfoDefault.decode(""), intent);
        clientDelegate.showFileChooserDlg(values);
        // Returning true obliges the delegate's dialog to invoke filePathCallback later, even with
        // null on cancel, or WebView will not offer the chooser again.
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only non-empty messages containing the marker, compared in lower case, are formatted
        // with a script name and fired as a form event. The message reaches super either way.
        if (consoleMessage != null) {
            String message = consoleMessage.message();
            if (!TextUtils.isEmpty(message)) {
                if (message.toLowerCase().contains(MsgBoxDialog.decode(""))) {
                    String scriptName = MsgBoxDialog.decode("");
                    String formatter = GridInfoDefault.decode("");
                    formatter = String.format(formatter, scriptName, message);
                    clientDelegate.fireEvent(clientDelegate.getFullEventCtlName(), GridInfoDefault.decode(""), MsgBoxDialog.decode(""), formatter);
                }
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress runs from 0 to 100 and is passed on unchanged when a listener exists.
        super.onProgressChanged(view, newProgress);
        if (loadEvents != null) {
            loadEvents.onProgressChanged(view, newProgress);
        }
    }
}
