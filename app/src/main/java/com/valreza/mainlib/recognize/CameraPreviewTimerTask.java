/*
 * Timer task that calls startAnimation on its RecognizeSwitcherView each time it fires, on the
 * Timer's thread rather than the UI thread.
 */
package com.valreza.mainlib.recognize;

import java.util.TimerTask;

class CameraPreviewTimerTask extends TimerTask {
    final RecognizeSwitcherView owner;

    CameraPreviewTimerTask(RecognizeSwitcherView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAnimation();
    }
}
