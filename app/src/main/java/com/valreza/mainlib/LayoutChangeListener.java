/*
 * One-shot global layout listener that reacts to a configuration change once the new layout is
 * laid out: it drops any reconnect dialog, re-reads display info and rebuilds ResourceManager,
 * and, when a main layout exists, adjusts the wide layout and posts either ConfigChangeRunnable or
 * DeferredUpdateTask to that layout. It unregisters itself at the end, so it runs for a single
 * layout pass.
 */
package com.valreza.mainlib;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valreza.corelib.shared.data.OrientationBlockRegistry;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DWSmartBaseActivity activity;

    final Configuration oldConfig;
    /**
     * Holds the constructor's orientChanged value; when true the main layout gets
     * ConfigChangeRunnable, otherwise DeferredUpdateTask.
     */
    final boolean flag;
    final Configuration newConfig;

    LayoutChangeListener(DWSmartBaseActivity act, Configuration oldCfg, boolean orientChanged, Configuration newCfg) {
        this.activity = act;
        this.oldConfig = oldCfg;
        this.flag = orientChanged;
        this.newConfig = newCfg;
    }

    @Override
    public void onGlobalLayout() {
        DWSmartBaseActivity act = this.activity;

        // The field is cleared along with the dismissal, so the activity no longer holds the
        // dismissed dialog.
        if (act.reconnectDialog != null) {
            act.reconnectDialog.dismiss();
            act.reconnectDialog = null;
        }

        View v = act.getContentView();
        ViewTreeObserver vto = v.getViewTreeObserver();

        if (act.mainLayout != null) {
            Util.initDisplayInfo2(act, act.getContentView());
            ResourceManager.initInstance(act);

            // The wide layout change is skipped while OrientationBlockRegistry reports a block.
            if (!OrientationBlockRegistry.isBlocked()) {
                act.changeWideLayout(oldConfig);
            }

            // Posting to mainLayout defers the follow-up until after this layout callback returns.
            if (act.isMainMode()) {
                if (flag) {
                    act.mainLayout.post(new ConfigChangeRunnable(this));
                } else {
                    act.mainLayout.post(new DeferredUpdateTask(this));
                }
            }
        } else {
            Util.initDisplayInfo2(act, act.getContentView());
            ResourceManager.initInstance(act);
        }

        // Removal uses the observer captured at the top, so it runs on every path.
        vto.removeOnGlobalLayoutListener(this);
    }
}
