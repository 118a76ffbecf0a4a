/*
 * Timer task that posts a DelayedRunner to the main activity's UI thread once more than 4000 ms of
 * uptime have passed since the owner's lastShownTime.
 */
package com.ixlevia.main;

import android.os.SystemClock;

import com.valreza.corelib.util.Util;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    public final AutoDismissPopup owner;

    public TimeoutTask(AutoDismissPopup headerPart) {
        this.owner = headerPart;
    }

    @Override
    public void run() {
        long currentTime = SystemClock.uptimeMillis();

        if (currentTime - this.owner.lastShownTime > 4000L) {
            Util.getMainActivity().runOnUiThread(new DelayedRunner(this));
        }
    }
}
