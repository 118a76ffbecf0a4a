// Stand-in for the antivirus app's control interface (com.ahnlab.v3mobileplus): no antivirus
// app is installed here, so control requests fail and the device info lists no detections.
package com.ahnlab.v3mobileplus.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class V3MobilePlusCtl {

    private static V3MobilePlusCtl instance;

    private final Context context;
    private int introType;
    private OptionsElement options;
    private V3MobilePlusResultListener resultListener;
    private V3MobilePlusThreatAppListener threatAppListener;

    private V3MobilePlusCtl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized V3MobilePlusCtl getInstance(Context context) {
        if (instance == null) {
            instance = new V3MobilePlusCtl(context);
        }
        return instance;
    }

    public String getDeviceInfo() {
        return "{}";
    }

    /** Whether the antivirus app of that package is installed and so can run. */
    public boolean isV3MobileRunning(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setIntroType(int type) {
        introType = type;
    }

    public void setOptionsElements(OptionsElement options) {
        this.options = options;
    }

    public void registerResultListener(V3MobilePlusResultListener listener) {
        resultListener = listener;
    }

    public void unRegisterResultListener(V3MobilePlusResultListener listener) {
        if (resultListener == listener) {
            resultListener = null;
        }
    }

    public void registerThreatAppListener(V3MobilePlusThreatAppListener listener) {
        threatAppListener = listener;
    }

    public void unRegisterThreatAppListener(V3MobilePlusThreatAppListener listener) {
        if (threatAppListener == listener) {
            threatAppListener = null;
        }
    }

    public V3MobilePlusResultListener getResultListener() {
        return resultListener;
    }

    /** Opens the store page of the antivirus app. */
    public void startProductMarketInstaller() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ahnlab.v3mobileplus"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Returns a negative code when the antivirus app is not installed, else 0 (request taken). */
    public int RmCtlV3MobilePlus(int command, String packageName) {
        return isV3MobileRunning(packageName) ? 0 : -1;
    }
}
