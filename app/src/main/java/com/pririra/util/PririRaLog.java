package com.pririra.util;

import android.util.Log;

/** Log of the SDK: written only while debug mode is on; keeps the debug text handed to the debug listener. */
public final class PririRaLog {
    private static boolean debug = false;
    private static final StringBuilder debugMessage = new StringBuilder();

    private PririRaLog() {
    }

    public static void debugOn(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        if (debug && t != null) Log.e("PririRa", Log.getStackTraceString(t));
    }

    public static synchronized void setDebugMessage(String msg) {
        debugMessage.append(msg).append('\n');
    }

    public static synchronized String getDebugMessage() {
        return debugMessage.toString();
    }

    public static synchronized void clearDebugMessage() {
        debugMessage.setLength(0);
    }
}
