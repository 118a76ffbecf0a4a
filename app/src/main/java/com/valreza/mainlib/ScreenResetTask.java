/*
 * Applies a screen-width change. It notifies the main view's manager, refreshes the sub view's
 * current screen if a sub view exists, and then clears both global change flags.
 */
package com.valreza.mainlib;

import com.valreza.corelib.util.Util;

class ScreenResetTask implements Runnable {
    final DWSmartBaseActivity activity;
    ScreenResetTask(DWSmartBaseActivity activity_) { this.activity = activity_; }
    @Override public void run() {
        activity.mainView.getViewManager().onScreenWidthChanged();
        if (activity.subView != null) {
            activity.subView.getHelper().refreshCurrentScreen();
        }

        // The flags are cleared only after both views have been updated.
        Util.g_isScreenWidthChanged  = false;
        Util.g_isSubviewWidthChanged = false;
    }
}
