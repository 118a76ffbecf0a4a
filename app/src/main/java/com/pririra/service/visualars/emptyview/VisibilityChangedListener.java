package com.pririra.service.visualars.emptyview;

import android.app.Notification;

/** Told when an empty overlay view becomes visible, with the notification to go foreground with. */
public interface VisibilityChangedListener {
    void onVisibilityChanged(int visibility, Notification.Builder builder);
}
