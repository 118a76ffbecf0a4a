/*
 * Calls the web view's callback with a given URL, then sends a signal with a fixed decoded name.
 * It builds the load string from the current callback name and the URL and loads it. It then sends
 * either a SendEvent or a local broadcast, and does nothing when WVClient has no web view.
 */
package app.callflow;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pririra.service.tappay.LocalSend;
import com.pririra.service.tappay.data.SendEvent;
import com.pririra.service.visualars.webview.WVClient;
import com.pririra.util.PririRaLog;

public class WebViewReloadTask implements Runnable {
    public final String url;

    public WebViewReloadTask(String url) {
        this.url = url;
    }


    @Override
    public void run() {
        WebView view = WVClient.getWebView();
        if (view == null) {
            return;
        }
        // The callback name is read when the task runs, so it uses the value WVClient holds then,
        // not when the task was created.
        String urlToLoad = LayoutInfo.decode("")
                + WVClient.getCallbackName()
                + LayoutInfo.decode("")
                + url
                + LayoutInfo.decode("");
        view.loadUrl(urlToLoad);

        // API 33 and up use the in-process event stream instead of a local broadcast.
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                SendEvent event = new SendEvent();
                event.eventName = LayoutInfo.decode("");
                LocalSend.getInstance().submit(event);
            } else {
                Intent intent = new Intent(LayoutInfo.decode(""));
                LocalBroadcastManager.getInstance(WVClient.getContext()).sendBroadcast(intent);
            }
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }
}
