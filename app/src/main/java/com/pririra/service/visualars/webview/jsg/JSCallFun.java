package com.pririra.service.visualars.webview.jsg;

import android.content.Context;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.pririra.service.tappay.NfcStart;
import com.pririra.service.visualars.webview.WVClient;

/** JS bridge of the in-call web viewer page (twin of JSCallFun_NFC). */
public class JSCallFun {
    private final Context context;

    public JSCallFun(Context context) {
        this.context = context;
    }

    /** Opens the NFC tap payment once the page has loaded. */
    @JavascriptInterface
    public void callNfcPage(boolean showTopView, boolean hideTopView, String paymentParam, String image, String callback) {
        NfcStart.callNfcPage(showTopView, hideTopView, paymentParam, image, callback);
    }

    /** Hides the viewer, leaving its restore button. */
    @JavascriptInterface
    public void hideView() {
        Message.obtain(WVClient.getWvHandler(), 5, null).sendToTarget();
    }

    /** Closes the viewer. */
    @JavascriptInterface
    public void closeView() {
        Message.obtain(WVClient.getWvHandler(), 3, null).sendToTarget();
    }
}
