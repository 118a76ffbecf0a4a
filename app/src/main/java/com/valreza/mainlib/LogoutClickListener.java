/*
 * A dialog click starts a logout through the static activity instance and then dismisses the
 * dialog. The stored RefreshTask is not used.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

// === Logout clicked listener ===
class LogoutClickListener implements DialogInterface.OnClickListener {
    final RefreshTask refreshTask;
    LogoutClickListener(RefreshTask refreshTask_) { this.refreshTask = refreshTask_; }
    @Override public void onClick(DialogInterface dialog, int which) {
        DWSmartBaseActivity.getInstance().startLogout(false, true, false, true);
        dialog.dismiss();
    }
}
