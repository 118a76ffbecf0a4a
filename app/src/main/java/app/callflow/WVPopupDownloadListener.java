package app.callflow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.pririra.service.visualars.webview.WVWebChromeClient;
import com.pririra.util.PririRaLog;

/** A download from a popup window of the web viewer is handed to the browser. */
public class WVPopupDownloadListener implements DownloadListener {
    public final WVWebChromeClient client;

    public WVPopupDownloadListener(WVWebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Context context = WVWebChromeClient.getContext(client);
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }
}
