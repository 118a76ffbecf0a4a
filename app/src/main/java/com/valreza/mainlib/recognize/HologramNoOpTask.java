/*
 * Posted for onSetHologramImage callbacks; the bitmap is never handed to it, so nothing is shown.
 */
package com.valreza.mainlib.recognize;

class HologramNoOpTask implements Runnable {
    final CameraScannerListener listener;

    HologramNoOpTask(CameraScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hologram images are ignored.
    }
}
