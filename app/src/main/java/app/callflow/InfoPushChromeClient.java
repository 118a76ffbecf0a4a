package app.callflow;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pririra.service.callquest.infopush.InfoPushView;
import com.pririra.util.PririRaLog;

/** Chrome client of the CallQuest banner: an overlay cannot show JS dialogs, so alerts are logged and confirmed. */
public class InfoPushChromeClient extends WebChromeClient {
    public final InfoPushView view;

    public InfoPushChromeClient(InfoPushView view) {
        this.view = view;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        PririRaLog.d(ResourceStrings.decode(""), message);
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        PririRaLog.d(ResourceStrings.decode(""), consoleMessage.message());
        return true;
    }
}
