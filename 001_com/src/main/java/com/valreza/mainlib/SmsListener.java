package com.valreza.mainlib;

import android.os.Message;

import com.valreza.corelib.util.SmsReceiver;

class SmsListener implements SmsReceiver.SmsBroadcastReceiverListener {
    final DWSmartBaseActivity_2 activity;

    SmsListener(DWSmartBaseActivity_2 act) {
        this.activity = act;
    }

    @Override
    public void onSuccess(String s) {
        DWSmartBaseActivity_2 act = this.activity;
        Message msg = act.messageHandler.obtainMessage(1004, 0, 0, s);
        act.messageHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onFailure() {

    }
}
