/*
 * Runs mainLayout.refreshScreen(); mainLayout must be non-null when this runs, as there is no
 * check.
 */
package com.valreza.mainlib;

class RefreshRunnable implements Runnable {
    final DWSmartBaseActivity activity;

    RefreshRunnable(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.mainLayout.refreshScreen();
    }
}
