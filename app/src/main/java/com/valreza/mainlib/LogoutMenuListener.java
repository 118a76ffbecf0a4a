package com.valreza.mainlib;

import android.content.DialogInterface;

import com.valreza.corelib.shared.data.MainMenuItem;

/**
 * Button handler that dismisses the dialog when it is not null, then calls startLogoutwithMenu
 * with false first, the three stored flags in constructor order and the stored MainMenuItem last,
 * so the logout carries that menu item with it.
 */
class LogoutMenuListener implements DialogInterface.OnClickListener {
    final DWSmartBaseActivity activity;
    final boolean clearCache;
    final boolean keepLogin;
    final boolean restart;
    final MainMenuItem menuItem;

    LogoutMenuListener(DWSmartBaseActivity act, boolean cache, boolean login,
                       boolean reload, MainMenuItem item) {
        this.activity = act;
        this.clearCache = cache;
        this.keepLogin = login;
        this.restart = reload;
        this.menuItem = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.startLogoutwithMenu(false, clearCache, keepLogin, restart, menuItem);
    }
}
