/*
 * Passes every call-state change to the activity's static handleCallState, after the base listener
 * has seen it. Only the base class receives the incoming number.
 */
package app.callflow;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;

public class PhoneStateMonitor extends PhoneStateListener {
    public final TapPayStandAloneActivity activity;

    public PhoneStateMonitor(TapPayStandAloneActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        TapPayStandAloneActivity.handleCallState(activity, state);
    }
}
