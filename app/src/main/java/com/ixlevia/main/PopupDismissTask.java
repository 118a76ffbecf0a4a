/*
 * Timer task that, on each run, measures how long ago the popup last showed a message and, once
 * that exceeds DISMISS_DELAY_MS, posts a ClearRunnable to the main activity's UI thread.
 */
package com.ixlevia.main;

import android.app.Activity;
import android.os.SystemClock;

import com.valreza.corelib.util.Util;

import java.util.TimerTask;

public class PopupDismissTask extends TimerTask {
    public final MessagePopup popup;

    public PopupDismissTask(MessagePopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        long now = SystemClock.uptimeMillis();
        long lastShownAt = popup.lastShownAt;
        long discrepency = now - lastShownAt;
        // The test is strictly greater, so exactly 6000 ms waits for the next 500 ms tick.
        if (discrepency > MessagePopup.DISMISS_DELAY_MS) {
            Activity mainActivity = Util.getMainActivity();
            mainActivity.runOnUiThread(new ClearRunnable(this));
        }
    }
}
