/*
 * Thin static wrappers, each forwarding its arguments unchanged to one Android framework call and
 * returning that call's result, so callers reach these APIs through a single class; none adds
 * checks or state of its own.
 */
package com.valreza.mainlib;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public final class ApiModelHelper {
    /**
     * The NotificationChannel constructor exists only from API level 26, so callers must run this
     * on 26 or later.
     */
    public static NotificationChannel createNotificationChannel(
            String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * Context.startForegroundService exists only from API level 26.
     */
    public static ComponentName startForegroundService(DWSmartBaseActivity activity, Intent intent) {
        return activity.startForegroundService(intent);
    }

    /**
     * The three-argument registerReceiver that takes flags exists only from API level 26.
     */
    public static Intent registerReceiver(DWSmartBaseActivity activity, BroadcastReceiver receiver,
                                          IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    /**
     * The TypefaceSpan(Typeface) constructor exists only from API level 28.
     */
    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }

    public static void noop() {
    }
}
