/*
 * Runs onCardScannerInit on the overlay view of the host listener's activity.
 */
package com.valreza.mainlib.recognize;

class ScannerInitTask implements Runnable {
    final CameraScannerListener host;

    ScannerInitTask(final CameraScannerListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.activity.overlayView.onCardScannerInit();
    }
}
