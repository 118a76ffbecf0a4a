package app.callflow;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** Call state of the stand-alone payment page (API 31+). */
public class TelephonyListener implements CallStateHandler {
    public final TapPayStandAloneActivity activity;

    public TelephonyListener(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleCallState(int state) {
        TapPayStandAloneActivity.handleCallState(activity, state);
    }
}
