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
        switch (msg.what) {
            case 1:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.invokeDispatchServices(service, 1);
                CallQuestService.setOutbound(service, true);
                CallQuestService.invokeShowBannerIfIdle(service);
                CallQuestService.invokeLogServiceStatus(service);
                break;

            case 2:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.invokeDispatchServices(service, 2);
                CallQuestService.invokeOnCallAnswered(service);
                CallQuestService.invokeProcessWaitingCalls(service);
                break;

            case 0:
                PririRaLog.d(v.h(""), v.h(""));
                CallQuestService.invokeDispatchServices(service, 0);
                if (CallQuestService.getCurrentData() != null) {
                    if (CallQuestService.getCurrentData().getCheckTime() <= 0) {
                        CallQuestService.invokeUpdateBanner(service);
                    }
                }

                if (CallQuestService.getPendingDatas() != null) {
                    for (int i = 0; i < CallQuestService.getPendingDatas().size(); i++) {
                        if (((CallQuestServiceData) CallQuestService.getPendingDatas().get(i)).getCheckTime() <= 0) {
                            CallQuestService.invokeProcessServices(service);
                        }
                    }
                }

                if (CallQuestService.isOutbound(service) || CallQuestService.isCallAnswered(service)) {
                    if (CallQuestService.getServiceListener(service) != null) {
                        CallQuestService.getServiceListener(service).onStopService();
                        CallQuestService.setServiceListener(service, (IPPServiceListener) null);
                    }
                    CallQuestService.invokeReleasePhoneListeners(service);
                    CallQuestService.invokeUpdateBanner(service);
                    CallQuestService.invokeProcessServices(service);
                    CallQuestService.invokeCancelPendingTimer(service);
                    CallQuestService.invokeClearPendingDatas(service);
                    CallQuestService.invokeCancelIndexTimers(service);
                    CallQuestService.invokeClearIndexTimers(service);

                } else {
                    CallQuestService.invokeCleanupIfDone(service);
                }
                break;
        }
    }
}
