/*
 * Shows JavaScript alerts from a WebView as short Toasts instead of dialogs, with only the latest
 * toast kept on screen. Console messages get the default handling.
 */
package app.callflow;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class NfcWebChromeClient extends WebChromeClient {

    private Context context;
    private Toast toast;

    public NfcWebChromeClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Cancelling the previous toast makes rapid alerts replace each other rather than queue.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        // confirm() lets the page script continue, and returning true tells the WebView the alert
        // was handled.
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
