/*
 * Two-step relay: message 0 queues message 1 on the owner's handler, and message 1 starts the
 * owner's next job; any other code is ignored.
 */
package com.ixlevia.main;

import android.os.Handler;
import android.os.Message;

public class DelayedMessageHandler extends Handler {
    public final JobChain owner;

    public DelayedMessageHandler(JobChain jobChain) {
        this.owner = jobChain;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i == 0) {
            this.owner.handler.sendEmptyMessage(1);
        } else if (i == 1) {
            this.owner.startNextJob();
        }
    }
}
