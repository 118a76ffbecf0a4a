package app.callflow;

import android.os.CountDownTimer;
import android.telephony.TelephonyManager;

import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.util.PririRaLog;

/** Check time of the current CallQuest service: when it ends, shows the banner if the call state still fits, else ends the service. */
public class CheckTimeCountDownTimer extends CountDownTimer {
    public final CallQuestService service;

    public CheckTimeCountDownTimer(CallQuestService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        CallQuestServiceData data = CallQuestService.accessCurrentServiceData(service);
        if (data == null) {
            return;
        }
        TelephonyManager tm = CallQuestService.getTelephonyManager(service);
        int state = tm != null ? tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + state);
        if (CallQuestService.accessMatchesBannerCallState(service, data.getCheckCallState(), state)) {
            CallQuestService.accessShowBanner(service, data);
        } else {
            CallQuestService.accessFinishService(service);
        }
    }
}
