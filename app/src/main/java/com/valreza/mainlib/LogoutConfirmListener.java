/*
 * Button handler that dismisses the dialog when it is not null, then starts logout on the activity
 * with false as the first argument and the three stored flags passed through in constructor order.
 */
package com.valreza.mainlib;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    final boolean clearCache;
    final boolean keepLogin;
    final boolean restart;

    LogoutConfirmListener(DWSmartBaseActivity act, boolean cache, boolean login, boolean reload) {
        this.activity = act;
        this.clearCache = cache;
        this.keepLogin = login;
        this.restart = reload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.startLogout(false, clearCache, keepLogin, restart);
    }
}
