package app.callflow;

import android.telephony.TelephonyManager;

import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.util.IndexCountdownTimer;

/** End of a waiting (etc) service's check time: runs it when the call state fits, else reports and drops it. */
public class IndexTimerCallback implements IndexCountdownTimer.IndexCountdownTimerCallback {
    public final CallQuestService service;
    public final IndexCountdownTimer timer;

    public IndexTimerCallback(CallQuestService service, IndexCountdownTimer timer) {
        this.service = service;
        this.timer = timer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        CallQuestServiceData data = CallQuestService.accessPendingData(service, timer.getTimerIndex());
        if (data == null) {
            return;
        }
        TelephonyManager tm = CallQuestService.getTelephonyManager(service);
        int state = tm != null ? tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;
        if (CallQuestService.accessMatchesCallState(service, data.getCheckCallState(), state, 1)) {
            service.viewVDLService(data, true);
        } else {
            CallQuestService.accessSendFeedbackAndRemove(service, data);
        }
        CallQuestService.accessCancelIndexTimer(service, timer.getTimerIndex());
    }
}
