package com.pririra.service.callquest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.pririra.util.PririRaLog;

import app.callflow.PhoneStateReceiver;

/** Call-state listener of CallQuestService from API 29: a PHONE_STATE broadcast receiver (PhoneStateReceiver). */
public class CallQuestPhoneStateListener {
    private static final CallQuestPhoneStateListener INSTANCE = new CallQuestPhoneStateListener();

    private Context context;
    private TelephonyManager telephonyManager;
    private Handler handler;
    private PhoneStateReceiver receiver;

    public static CallQuestPhoneStateListener getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler(CallQuestPhoneStateListener listener) {
        return listener.handler;
    }

    public static TelephonyManager getTelephonyManager(CallQuestPhoneStateListener listener) {
        return listener.telephonyManager;
    }

    public void init(Context context, TelephonyManager telephonyManager, Handler handler) {
        this.context = context.getApplicationContext();
        this.telephonyManager = telephonyManager;
        this.handler = handler;
        if (receiver == null) {
            receiver = new PhoneStateReceiver(this);
            try {
                this.context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED),
                        Context.RECEIVER_EXPORTED);
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }
    }

    public void releasePhoneStatusListener() {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                PririRaLog.printStackTrace(e);
            }
        }
        receiver = null;
        handler = null;
    }
}
