package app.callflow;

import com.pririra.service.tappay.view.TapPayActivity;

/** Call state of the payment page: off-hook marks the call, idle after it closes the page. */
public class TelephonyStateListener implements CallStateHandler {
    public final TapPayActivity activity;

    public TelephonyStateListener(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleCallState(int state) {
        TapPayActivity.accessUpdateFinishState(activity, state);
    }
}
