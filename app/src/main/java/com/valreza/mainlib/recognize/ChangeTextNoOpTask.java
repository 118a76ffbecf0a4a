/*
 * Posted for changeTextView callbacks; it keeps the listener but does no work.
 */
package com.valreza.mainlib.recognize;

class ChangeTextNoOpTask implements Runnable {
    final CameraScannerListener listener;

    ChangeTextNoOpTask(CameraScannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Text changes are ignored.
    }
}
