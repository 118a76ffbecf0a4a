package com.pririra.service.callquest;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.util.DeviceUtil;
import com.pririra.util.PririRaLog;

import app.callflow.CallQuestCallStateListener;
import app.callflow.TelephonyCallStateCallback;

/**
 * Call-state listener of CallQuestService below API 29: the SIM's TelephonyManager reports call states,
 * handed to the service's handler (0 ringing, 1 idle, 2 off-hook).
 */
public class CallQuestPhoneListener {
    private static final CallQuestPhoneListener INSTANCE = new CallQuestPhoneListener();

    private Handler handler;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private TelephonyCallStateCallback telephonyCallback;

    public static CallQuestPhoneListener getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler(CallQuestPhoneListener listener) {
        return listener.handler;
    }

    public void init(Context context, String simId, Handler handler) {
        this.handler = handler;
        telephonyManager = DeviceUtil.getSimManager(context, simId);
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (telephonyManager == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                telephonyCallback = new TelephonyCallStateCallback(this);
                telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
            } else {
                phoneStateListener = new CallQuestCallStateListener(this);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            PririRaLog.printStackTrace(e);
        }
    }

    public void releasePhoneListener() {
        if (telephonyManager != null) {
            if (telephonyCallback != null) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            }
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        telephonyCallback = null;
        phoneStateListener = null;
        handler = null;
    }
}
