/*
 * Dispatches call-state messages posted to a Looper onto a CallQuestService through its static
 * access methods. Code 1 marks the service as outbound and shows a banner if idle. Code 2 records
 * an answered call and processes waiting calls. Code 0 handles the end of a call: it first
 * refreshes the banner and services for entries whose check time is not positive. It then either
 * tears down listeners, timers and pending data, when the service was outbound or answered, or
 * asks the service to clean up if done. Other codes are ignored.
 */
package app.callflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.service.callquest.infopush.IPPServiceListener;
import com.pririra.util.PririRaLog;

public class CallQuestHandler extends Handler {

    public final CallQuestService service;

    public CallQuestHandler(CallQuestService service, final Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case passes its own msg.what value to accessOnRinging, so the service sees the same
        // code the message carried.
        switch (msg.what) {
            case 1:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.accessOnRinging(service, 1);
                CallQuestService.setOutbound(service, true);
                CallQuestService.accessShowBannerIfIdle(service);
                CallQuestService.accessLogServiceStatus(service);
                break;

            case 2:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.accessOnRinging(service, 2);
                CallQuestService.accessOnCallAnswered(service);
                CallQuestService.accessProcessWaitingCalls(service);
                break;

            case 0:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.accessOnRinging(service, 0);
                // getCurrentData and getPendingDatas are static, so they read state shared by
                // every service instance, not only this handler's service.
                if (CallQuestService.getCurrentData() != null) {
                    if (CallQuestService.getCurrentData().getCheckTime() <= 0) {
                        CallQuestService.accessUpdateBanner(service);
                    }
                }

                if (CallQuestService.getPendingDatas() != null) {
                    // The list size is re-read on each pass. processServices runs once per entry
                    // whose check time is zero or below, so two such entries trigger it twice.
                    for (int i = 0; i < CallQuestService.getPendingDatas().size(); i++) {
                        if (((CallQuestServiceData) CallQuestService.getPendingDatas().get(i)).getCheckTime() <= 0) {
                            CallQuestService.accessProcessServices(service);
                        }
                    }
                }

                // Teardown order: the listener is stopped and cleared before the phone listeners
                // are released. The banner and services are refreshed before the pending timer is
                // cancelled and its data cleared, and the index timers are cancelled before they
                // are cleared.
                if (CallQuestService.getOutbound(service) || CallQuestService.getCallAnswered(service)) {
                    if (CallQuestService.getServiceListener(service) != null) {
                        CallQuestService.getServiceListener(service).onStopService();
                        CallQuestService.setServiceListener(service, (IPPServiceListener) null);
                    }
                    CallQuestService.accessReleasePhoneListeners(service);
                    CallQuestService.accessUpdateBanner(service);
                    CallQuestService.accessProcessServices(service);
                    CallQuestService.accessCancelPendingTimer(service);
                    CallQuestService.accessClearPendingDatas(service);
                    CallQuestService.accessCancelIndexTimers(service);
                    CallQuestService.accessClearIndexTimers(service);

                } else {
                    CallQuestService.accessCleanupIfDone(service);
                }
                break;
        }
    }
}
