/*
 * On a received SMS string, queues message 1004 carrying that string on the activity's message
 * handler with a 500 ms delay; onFailure does nothing.
 */
package com.valreza.mainlib;

import android.os.Message;

import com.valreza.corelib.util.SmsReceiver;

class SmsListener implements SmsReceiver.SmsBroadcastReceiverListener {
    final DWSmartBaseActivity activity;

    SmsListener(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onSuccess(String s) {
        DWSmartBaseActivity act = this.activity;
        Message msg = act.messageHandler.obtainMessage(1004, 0, 0, s);
        act.messageHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onFailure() {

    }
}
