package com.pririra.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Whether a usable SIM is in the phone. */
public final class SimCheckUtil {
    private SimCheckUtil() {
    }

    public static boolean checkSimEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
