package app.callflow;

import com.pririra.service.visualars.webview.WVService;
import com.pririra.service.visualars.webview.WVServiceListener;
import com.pririra.util.PririRaLog;

/** Hides the web viewer's empty view and stops the service. */
public class WVStopServiceListener implements WVServiceListener {
    public final WVService service;

    public WVStopServiceListener(WVService service) {
        this.service = service;
    }

    @Override
    public void onStopService() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (WVService.getEmptyView(service) != null) {
            WVService.getEmptyView(service).stop();
        }
        service.stopSelf();
    }
}
