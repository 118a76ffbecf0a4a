/*
 * Service-stop callback that logs, hides the given service's empty view and then stops that
 * service.
 */
package app.callflow;

import com.pririra.service.callquest.infopush.IPPService;
import com.pririra.service.callquest.infopush.IPPServiceListener;
import com.pririra.util.PririRaLog;

public class IppStopServiceListener implements IPPServiceListener {

	public final IPPService service;
	
	public IppStopServiceListener(IPPService service) {
		this.service = service;
	}

	@Override
	public void onStopService() {
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
		
		// This runs before stopSelf, so the view is handled while the service is still running.
		IPPService.hideEmptyViewOf(service);
		service.stopSelf();
	}
}
