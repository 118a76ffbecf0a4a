package com.valreza.mainlib;

import android.os.Handler;
import android.os.Message;

// Forwards handler messages to the activity
class MessageForwardHandler extends Handler {
    final DWSmartBaseActivity_2 activity;
    MessageForwardHandler(DWSmartBaseActivity_2 activity_) { this.activity = activity_; }
    @Override public void handleMessage(Message msg) { activity.onHandleMessage(msg); }
}
