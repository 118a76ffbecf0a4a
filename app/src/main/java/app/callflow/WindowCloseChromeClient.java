/*
 * Closes a web view shown in a dialog when its page asks to close the window. The dialog is
 * dismissed first, then the WebView is destroyed.
 */
package app.callflow;

import android.app.Dialog;
import android.webkit.WebView;

import com.pririra.service.visualars.webview.WVWebChromeClient;

public class WindowCloseChromeClient extends WVWebChromeClient {
    public final WVWebChromeClient baseClient;
    public final Dialog dialog;

    public WindowCloseChromeClient(WVWebChromeClient baseClient, Dialog dialog) {
        super();
        this.baseClient = baseClient;
        this.dialog = dialog;
    }


    @Override
    public void onCloseWindow(WebView window) {
        dialog.dismiss();
        window.destroy();
    }
}
