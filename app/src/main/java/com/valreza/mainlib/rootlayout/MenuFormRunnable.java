/*
 * Destroys a menu view's form by posting FormDestroyRunnable to the activity's UI thread, so run
 * may be called from any thread. The menu view's context must be an Activity, or the cast throws.
 */
package com.valreza.mainlib.rootlayout;

import android.app.Activity;

import com.valreza.corelib.control.CtlForm;

class MenuFormRunnable implements Runnable {
    final MenuView menuView;
    final CtlForm form;

    MenuFormRunnable(MenuView view, CtlForm ctlForm) {
        this.menuView = view;
        this.form = ctlForm;
    }

    @Override
    public void run() {
        ((Activity)this.menuView.getContext()).runOnUiThread(new FormDestroyRunnable(this));
    }
}
