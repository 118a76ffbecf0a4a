/*
 * Compares the activity's stored configuration with the current one and, unless orientation
 * differs, re-measures the display; only when that reports a change does it rebuild resources,
 * relayout the screen manager and update the wide sub-view.
 */
package com.valreza.mainlib;

import android.content.res.Configuration;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

class ConfigCheckRunnable implements Runnable {
    final DWSmartBaseActivity activity;

    ConfigCheckRunnable(DWSmartBaseActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        Configuration newConfig = activity.getResources().getConfiguration();
        // diff returns a bit mask of changed fields; 0x80 is ActivityInfo.CONFIG_ORIENTATION, so
        // all work is skipped when orientation differs.
        int diff = activity.currentConfig.diff(newConfig);

        if ((diff & 0x80) == 0) {
            // ResourceManager is rebuilt before the screen manager and sub-view are told to react
            // to the change.
            boolean changed = Util.initDisplayInfo2(activity, activity.mainLayout);
            if (changed) {
                ResourceManager.initInstance(activity);
            }

            if (activity.screenManager != null && changed) {
                activity.screenManager.onChangeLayout();
            }

            if (activity.wideSubView != null && changed) {
                activity.wideSubView.updateOrientation();
            }
        }
    }
}
