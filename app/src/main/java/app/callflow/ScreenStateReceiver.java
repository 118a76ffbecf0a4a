/*
 * Handles one broadcast action that carries an integer state, logging the state and acting on a
 * TapPayStandAloneActivity. For most states it shows a message, and for one it calls
 * requestNFCSetting. Every action is skipped while the activity reports itself busy. The receiver
 * only holds the activity reference and keeps no other state.
 */
package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.tappay.view.TapPayStandAloneActivity;
import com.pririra.util.PririRaLog;

public class ScreenStateReceiver extends BroadcastReceiver {
    public final TapPayStandAloneActivity activity;

    private ScreenStateReceiver(TapPayStandAloneActivity activity) {
        this.activity = activity;
    }

    /**
     * The AccessTag argument is unused. It only selects this public constructor, which delegates
     * to the private one.
     */
    public ScreenStateReceiver(TapPayStandAloneActivity activity, AccessTag tag) {
        this(activity);
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ResourceStrings.get(""))) {
            // A missing state extra defaults to 1, so such a broadcast is handled like state 1.
            int state = intent.getIntExtra(ResourceStrings.get(""), 1);
            PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + state);
            // States 1, 2, 4 and 5 each show a message, and state 3 calls requestNFCSetting with
            // false. Any other value is logged above and otherwise ignored.
            switch(state) {
                case 1:
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    if (!TapPayStandAloneActivity.isBusy(this.activity)) {
                        TapPayStandAloneActivity.showMessage(this.activity, ResourceStrings.get(""));
                    }
                    return;
                case 2:
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    if (!TapPayStandAloneActivity.isBusy(this.activity)) {
                        TapPayStandAloneActivity.showMessage(this.activity, ResourceStrings.get(""));
                    }
                    return;
                case 3:
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    if (!TapPayStandAloneActivity.isBusy(this.activity)) {
                        this.activity.requestNFCSetting(ResourceStrings.get(""), false);
                    }
                    return;
                case 4:
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    if (!TapPayStandAloneActivity.isBusy(this.activity)) {
                        TapPayStandAloneActivity.showMessage(this.activity, ResourceStrings.get(""));
                    }
                    // This break ends the switch just as the returns in the earlier cases do,
                    // because nothing follows the switch.
                    break;
                case 5:
                    PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
                    if (!TapPayStandAloneActivity.isBusy(this.activity)) {
                        TapPayStandAloneActivity.showMessage(this.activity, ResourceStrings.get(""));
                    }
            }

        }
    }
}
