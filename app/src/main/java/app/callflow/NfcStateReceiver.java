package app.callflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.tappay.view.TapPayStandAloneActivity;

/** NFC adapter turned on or off while a payment page is shown: the page is told (states 1-5). */
public class NfcStateReceiver extends BroadcastReceiver {
    private final TapPayActivity activity;
    private final TapPayStandAloneActivity standAlone;

    public NfcStateReceiver(TapPayActivity activity) {
        this.activity = activity;
        this.standAlone = null;
    }

    public NfcStateReceiver(TapPayStandAloneActivity activity) {
        this.activity = null;
        this.standAlone = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
        if (activity != null) {
            TapPayActivity.accessPostWebEvent(activity, state);
        } else if (standAlone != null && state == NfcAdapter.STATE_ON && !TapPayStandAloneActivity.isBusy(standAlone)) {
            standAlone.requestNFCSetting(TapPayStandAloneActivity.getPendingSetting(standAlone), false);
        }
    }
}
