/*
 * Shows a transparent 1x1 pixel overlay window anchored at the bottom-left of the screen, and
 * removes it again. show() builds a fresh blank view, picks the overlay window type, registers a
 * GlobalLayoutListener built from this instance when a listener is set, and adds the view. stop()
 * removes the view only if the add succeeded, which the attached flag tracks.
 * setVisibilityChangedListener must run before show() for the layout listener to be registered,
 * and the static getters hand the view, listener and builder to code that holds only the instance.
 */
package com.pririra.service.visualars.emptyview;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pririra.util.PririRaLog;

import app.callflow.GlobalLayoutListener;
import app.callflow.ResourceStrings;

public class VisualArsEmptyView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View blankView;
    private Context context;
    /**
     * True only after windowManager.addView returned without throwing; stop() uses it so it never
     * removes a view that was never added.
     */
    private boolean attached = false;
    private VisibilityChangedListener visibilityListener = null;
    private Notification.Builder notificationBuilder = null;

    /**
     * With a null context the field stays null, so show() later returns before adding anything.
     */
    public VisualArsEmptyView(Context ctx)
    {
        if(ctx == null)
            return;

        context = ctx;
    }

    /**
     * Replaces blankView with a new transparent view on every call; with no context it leaves
     * blankView as it was.
     */
    private void createBlankView()
    {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        if(context == null)
            return;

        LinearLayout.LayoutParams params = null;

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        blankView = new View(context);

        blankView.setLayoutParams(params);
        blankView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void show()
    {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        createBlankView();

        if(blankView == null || context == null)
            return;

        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        // The window never takes focus, may lay out over the whole screen, is shown above the lock
        // screen and asks to dismiss the keyguard.
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        layoutParams = new WindowManager.LayoutParams(
                1,
                1,
                WindowManager.LayoutParams.TYPE_TOAST,
                flag,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // TYPE_TOAST is the fallback; once overlay permission is granted the window uses
        // TYPE_APPLICATION_OVERLAY instead.
        if (Settings.canDrawOverlays(context))
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        windowManager = (WindowManager) context.getSystemService(ResourceStrings.get(""));

        try {
            // The listener is registered before addView so that it is already in place for the
            // first layout pass after attaching.
            if(visibilityListener != null)
                blankView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(VisualArsEmptyView.this));

            windowManager.addView(blankView, layoutParams);
        }
        catch (WindowManager.BadTokenException e) {
            PririRaLog.printStackTrace(e);
            return;
        }
        catch (Exception e)
        {
            PririRaLog.printStackTrace(e);
            return;
        }
        attached = true;
    }

    public void stop()
    {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

        // Only when neither a window manager nor a view exists is there nothing to clean up.
        if(windowManager == null && blankView == null)
            return;

        try {
            if(attached && windowManager != null) {
                windowManager.removeView(blankView);
            }

            // This line is reached only when removeView did not throw; a thrown
            // IllegalArgumentException leaves attached true.
            attached = false;
        }
        catch (IllegalArgumentException e)
        {
            PririRaLog.printStackTrace(e);
        }

        // The view reference is dropped in every case, so the next show() starts from a new view.
        blankView = null;
    }

    public static View getBlankView(VisualArsEmptyView emptyView)
    {
        return emptyView.blankView;
    }

    public static Notification.Builder getNotificationBuilder(VisualArsEmptyView emptyView)
    {
        return emptyView.notificationBuilder;
    }

    public static VisibilityChangedListener getVisibilityChangedListener(VisualArsEmptyView emptyView)
    {
        return emptyView.visibilityListener;
    }

    public void setVisibilityChangedListener(VisibilityChangedListener listener, Notification.Builder builder)
    {
        visibilityListener  = listener;
        notificationBuilder = builder;
    }
}
