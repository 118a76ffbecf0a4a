/*
 * Performs a refresh only if one was flagged as pending. The flag is cleared first, so running the
 * task again does nothing until the flag is set anew.
 */
package com.valreza.mainlib;

class DeferredRefreshTask implements Runnable {
    final DWSmartBaseActivity activity;
    DeferredRefreshTask(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void run() {
        if (activity.refreshPending) {
            activity.refreshPending = false;
            activity.requestRefresh(false, true, null, "");
        }
    }
}
