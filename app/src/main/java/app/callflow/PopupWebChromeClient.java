package app.callflow;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Chrome client of a payment page's popup window: closing it dismisses its dialog (twin of WindowCloseChromeClient). */
public class PopupWebChromeClient extends WebChromeClient {
    public final PayWebChromeClient baseClient;
    public final Dialog dialog;

    public PopupWebChromeClient(PayWebChromeClient baseClient, Dialog dialog) {
        this.baseClient = baseClient;
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        dialog.dismiss();
        window.destroy();
    }
}
