/*
 * Loads a fixed decoded URL into the web view of the listener's activity and logs it. It does
 * nothing when that web view is null. The web view is fetched again for the load.
 */
package app.callflow;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.util.PririRaLog;

public class TapPayLoadUrlTask implements Runnable {
    public final PublicKeyConnectionListener host;

    public TapPayLoadUrlTask(PublicKeyConnectionListener host) {
        this.host = host;
    }


    @Override
    public void run() {
        if (TapPayActivity.getWebView(host.activity) == null) {
            return;
        }

        TapPayActivity.getWebView(host.activity).loadUrl(LayoutInfo.decode(""));
        PririRaLog.d(LayoutInfo.decode(""), LayoutInfo.decode(""));
    }
}
