/*
 * Posted for progressHologram callbacks; the progress value is discarded and no work is done.
 */
package com.valreza.mainlib.recognize;

class ProgressNoOpTask implements Runnable {
    final CameraScannerListener listener;

    ProgressNoOpTask(CameraScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hologram progress is ignored.
    }
}
