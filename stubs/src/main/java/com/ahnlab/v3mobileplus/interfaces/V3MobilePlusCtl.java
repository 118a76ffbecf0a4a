// Stand-in for the antivirus app's control interface (com.ahnlab.v3mobileplus): no antivirus
// app is installed here, so control requests fail and the device info lists no detections.
package com.ahnlab.v3mobileplus.interfaces;

import android.content.Context;

public class V3MobilePlusCtl {

    private static V3MobilePlusCtl instance;

    public static synchronized V3MobilePlusCtl getInstance(Context context) {
        if (instance == null) {
            instance = new V3MobilePlusCtl();
        }
        return instance;
    }

    public String getDeviceInfo() {
        return "{}";
    }

    /** Returns a negative code: the antivirus app is not installed. */
    public int RmCtlV3MobilePlus(int command, String packageName) {
        return -1;
    }
}
