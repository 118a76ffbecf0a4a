/*
 * Routes every message this Handler receives to the activity's onHandleMessage.
 */
package com.valreza.mainlib;

import android.os.Handler;
import android.os.Message;

// Forwards handler messages to the activity
class MessageForwardHandler extends Handler {
    final DWSmartBaseActivity activity;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * created on a thread that has one.
     */
    MessageForwardHandler(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void handleMessage(Message msg) { activity.onHandleMessage(msg); }
}
