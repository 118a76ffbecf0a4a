package app.callflow;

import android.telephony.PhoneStateListener;

import com.pririra.service.tappay.view.TapPayActivity;

/** Call state of the payment page below API 31. */
public class TapPayPhoneStateListener extends PhoneStateListener {
    public final TapPayActivity activity;

    public TapPayPhoneStateListener(TapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        TapPayActivity.accessUpdateFinishState(activity, state);
    }
}
