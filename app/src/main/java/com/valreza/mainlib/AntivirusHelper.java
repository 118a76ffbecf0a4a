/*
 * Wraps the V3MobilePlusCtl scanner control for the activity. initAntivirus must run first: it
 * fetches the control and looks up the package name that every later scanner call passes on.
 * startV3Scan configures a scan and registers the activity for its results, and release stops a
 * running scan before dropping the control. While the control is null, the scanner-calling methods
 * return a fixed default (false or 103), so calls made before init or after release do nothing.
 */
package com.valreza.mainlib;

import android.content.Context;

import com.ahnlab.v3mobileplus.interfaces.OptionsElement;
import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.mainlib.Scrap.ScrapTask;

import java.util.Map;

/* AntivirusHelper: helper of DWSmartBaseActivity
 * Handles AhnLab V3 antivirus lifecycle and install-request flow.
 */
class AntivirusHelper {

    // Binding to outer activity
    final DWSmartBaseActivity activity;

    // State owned by this helper
    private String            v3PackageName;
    /**
     * Null until initAntivirus runs, and null again after release.
     */
    private V3MobilePlusCtl   v3Control;

    // Constructor
    AntivirusHelper(DWSmartBaseActivity activity_) {
        this.activity = activity_;
        this.v3PackageName = "";
        this.v3Control = null;
    }

    // ========== Antivirus ==========

    final boolean initAntivirus(Context context) {
        // Only the first call does any work; later calls keep the existing control and package
        // name. A failure in the config lookup is swallowed and leaves v3PackageName empty, but
        // the control is still fetched, and the method returns true either way.
        if (v3Control == null) {
            try {
                Map mapProductTable = ConfigUtil.getMainInfo(ScrapTask.decodeText((Object) ""));
                if (mapProductTable != null && mapProductTable.containsKey(SystemUtil.getAppPackageName())) {
                    v3PackageName = mapProductTable.get(SystemUtil.getAppPackageName()).toString();
                }
            }
            catch (Throwable e) {}

            // GetInstance
            v3Control = V3MobilePlusCtl.getInstance(context);
        }
        return true;
    }

    final void release() {
        if (v3Control != null) {
            // The scan is stopped only while it is running, so the listeners are unregistered
            // before the control reference is dropped.
            if (isV3Running())
                stopV3Scan();

            v3Control = null;
        }
    }

    private boolean startMarketInstaller(Context context) {
        if (v3Control == null)
            return false;

        v3Control.startProductMarketInstaller();
        return true;
    }

    final boolean isV3Running() {
        if (v3Control == null)
            return false;

        return v3Control.isV3MobileRunning(v3PackageName);
    }

    final int startV3Scan() {
        if (v3Control == null)
            return 103;
        // The activity receives the scan results, and the options skip deleted and exception apps.
        // The caller gets whatever command 1 returns.
        v3Control.setIntroType(2);
        v3Control.registerResultListener(activity);
        OptionsElement.Builder okBuilder = new OptionsElement.Builder(activity.getApplicationContext());
        okBuilder.setExcludeDeletedApps(true);
        okBuilder.setExcludeExceptionApps(true);
        v3Control.setOptionsElements(okBuilder.build());
        return v3Control.RmCtlV3MobilePlus(1, v3PackageName);
    }

    private boolean stopV3Scan() {
        if (v3Control == null)
            return false;

        // The listeners are removed before command 2 is sent, so no results reach the activity
        // after the stop.
        v3Control.unRegisterThreatAppListener(activity);
        v3Control.unRegisterResultListener(activity);
        v3Control.RmCtlV3MobilePlus(2, v3PackageName);
        return true;
    }

    private boolean isRetryCode(int v3ApsUpdateType) {
        return (v3ApsUpdateType == 101 || v3ApsUpdateType == 102);
    }
}
