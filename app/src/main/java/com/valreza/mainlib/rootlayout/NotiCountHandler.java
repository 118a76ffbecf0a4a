/*
 * Handler bound to a given looper that forwards notification-count changes to the menu view's form
 * control as a changeNotiCount event, passing "0" or "1" to match message.what.
 */
package com.valreza.mainlib.rootlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class NotiCountHandler extends Handler {
    final MenuView menuView;

    NotiCountHandler(MenuView view, Looper looper) {
        super(looper);
        this.menuView = view;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.menuView.formControl == null) {
            return;
        }

        // Every what value other than 0 or 1 is ignored, and so is every message while formControl
        // is null.
        if (message.what == 0) {
            this.menuView.formControl.triggerEvent("", "changeNotiCount", "0");
        } else if (message.what == 1) {
            this.menuView.formControl.triggerEvent("", "changeNotiCount", "1");
        }
    }
}
