package app.callflow;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.pririra.service.visualars.webview.WVWebChromeClient;

/** Back key in a popup window of the web viewer: goes back in it, or closes it. */
public class WVPopupKeyListener implements DialogInterface.OnKeyListener {
    public final WVWebChromeClient client;
    public final WebView webView;

    public WVPopupKeyListener(WVWebChromeClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dialog.dismiss();
            webView.destroy();
        }
        return true;
    }
}
