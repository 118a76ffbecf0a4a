package com.pririra.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Whether the app's notifications (and the named channel) may be shown. */
public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static boolean areNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    public static boolean areNotificationEnabled(Context context, String channelId) {
        if (!areNotificationEnabled(context)) return false;
        if (StringUtil.isBlank(channelId)) return true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
