package app.callflow;

import com.pririra.service.visualars.textview.TVService;
import com.pririra.service.visualars.textview.TVServiceListener;
import com.pririra.util.PririRaLog;

/** Hides the text viewer's empty view and stops the service (twin of IppStopServiceListener). */
public class TVServiceListenerImpl implements TVServiceListener {
    public final TVService service;

    public TVServiceListenerImpl(TVService service) {
        this.service = service;
    }

    @Override
    public void onStopService() {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
        if (TVService.getEmptyView(service) != null) {
            TVService.getEmptyView(service).stop();
        }
        service.stopSelf();
    }
}
