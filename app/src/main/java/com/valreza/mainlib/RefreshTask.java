package com.valreza.mainlib;

import android.app.AlertDialog;

// === Session refresh task: the server closed the session; asks to log out (LogoutClickListener) ===
class RefreshTask implements Runnable {
    final DWSmartBaseActivity activity;
    RefreshTask(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void run() {
        if (activity.isFinishing())
            return;
        activity.reconnectDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new LogoutClickListener(this))
                .setNegativeButton(android.R.string.cancel, new ResetCounterClickListener(activity))
                .show();
    }
}
