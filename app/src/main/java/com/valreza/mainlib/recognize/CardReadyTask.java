/*
 * Runs on the UI thread and forwards the scanner-ready event to the activity's overlay view.
 */
package com.valreza.mainlib.recognize;

class CardReadyTask implements Runnable {
    final CameraScannerListener listener;

    CardReadyTask(CameraScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.overlayView.onCardScannerReady();
    }
}
