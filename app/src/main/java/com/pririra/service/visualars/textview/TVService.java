/*
 * Runs the Android Service for the text view: on each start it parses the launching intent, builds
 * a notification and hands the parsed payload to TVClientManager. The notification text is chosen
 * in priority order: messages from the push payload, then messages stored in
 * LauncherServiceConfigData, then resource strings. On API 35 and above the builder goes to
 * VisualArsEmptyView together with a visibility listener, and startForeground is not called here.
 * Below that the empty view is shown and startForeground is called directly. All of this work runs
 * only on API 26 and above; on older versions the method just returns.
 */
package com.pririra.service.visualars.textview;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.service.visualars.emptyview.VisibilityChangedListener;
import com.pririra.service.visualars.emptyview.VisualArsEmptyView;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;

import app.callflow.TVVisibilityChangedListener;
import app.callflow.TVServiceListenerImpl;
import app.callflow.ResourceStrings;

/**
 * MobileVisualAR - Textview Service
 *
 */
public class TVService extends Service {

    private static final String tag = ResourceStrings.decode("");
    /**
     * Replaced on every start command; other classes read it through the static getEmptyView.
     */
    private VisualArsEmptyView emptyView = null;

    /*
     * interface listener
     */
    private final TVServiceListener serviceListener = new TVServiceListenerImpl(this);

    /*
     * visibility listener for the empty view
     */
    private final VisibilityChangedListener visibilityListener = new TVVisibilityChangedListener(this);

    /*
     * start command
     */
    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {

        PririRaLog.d(tag, ResourceStrings.decode(""));

        // The Notification.Builder constructor that takes a channel id needs API 26, so all work,
        // including parsing and the client start, sits inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, ResourceStrings.decode(""));
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET); // -1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and above, FOREGROUND_SERVICE_IMMEDIATE makes the system show the
                // notification at once instead of deferring it.
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            // payload parsing
            TVPayloadParser parser = new TVPayloadParser(intent);
            // The status is only logged; the payload object is used below whatever status parse
            // reports.
            String payloadStatus = parser.parse();
            PririRaLog.d(tag, ResourceStrings.decode("") + payloadStatus);

            final TVPayloadData payloadData = parser.getPayloadData();
            final String NOTIFICATION_MESSAGE = payloadData.getNotificationMsg();
            final String NOTIFICATION_MESSAGE_DETAIL = payloadData.getNotificationDetailMsg();
            //  (1) Notification message
            if (StringUtil.isBlank(NOTIFICATION_MESSAGE) || StringUtil.isBlank(NOTIFICATION_MESSAGE_DETAIL)) {

                // Fallback source for the text: the singleton is initialised with this service
                // before its messages are read.
                LauncherServiceConfigData launcherServiceConfigData = LauncherServiceConfigData.getInstance();
                launcherServiceConfigData.init(this);

                final String msg = launcherServiceConfigData.getNotificationMessage();
                final String msgDetail = launcherServiceConfigData.getNotificationMessageDetail();
                // Both stored messages must be non-blank; if either is blank, the resource
                // defaults are used instead.
                if (StringUtil.isBlank(msg) || StringUtil.isBlank(msgDetail)) {
                    // ... (3) default resource message
                    builder.setSubText(getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))));
                    builder.setContentText(getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))));
                    Notification.BigTextStyle bigTextStyle;
                    bigTextStyle = new Notification.BigTextStyle().bigText(getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))));
                    builder.setStyle(bigTextStyle);
                } else {
                    // ... (2) user defined
                    builder.setSubText(msg);
                    // The content text wraps msgDetail between two resource strings, joined by a
                    // decoded separator; the big-text style repeats the same string.
                    builder.setContentText(getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))) + ResourceStrings.decode("") + msgDetail + getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))));
                    Notification.BigTextStyle bigTextStyle;
                    bigTextStyle = new Notification.BigTextStyle().bigText(getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))) + ResourceStrings.decode("") + msgDetail + getResources().getString(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode(""))));
                    builder.setStyle(bigTextStyle);
                }
            } else {
                // ... (1) message from the server push
                builder.setSubText(NOTIFICATION_MESSAGE);
                // The push detail message fills both the collapsed content text and the expanded
                // big text.
                builder.setContentText(NOTIFICATION_MESSAGE_DETAIL);
                Notification.BigTextStyle bigTextStyle;
                bigTextStyle = new Notification.BigTextStyle().bigText(NOTIFICATION_MESSAGE_DETAIL);
                builder.setStyle(bigTextStyle);
            }
            // A small icon is set on every branch, since Android rejects a foreground notification
            // without one.
            builder.setSmallIcon(ResourceUtil.getIdentifier(this, ResourceStrings.decode(""), ResourceStrings.decode("")));
            builder.setAutoCancel(true);

            // On API 35 and above this method does not call startForeground; the builder is handed
            // to the empty view with the visibility listener instead.
            if (Build.VERSION.SDK_INT >= 35) {
                // render with visibility listener
                showEmptyViewWithListener(this, builder);
            } else {
                // render

                showEmptyView(this);
                // From API 34 the call must name a foreground service type, so SPECIAL_USE is
                // passed; both branches use the same notification id.
                if (Build.VERSION.SDK_INT >= 34) {
                    startForeground(2000, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(2000, builder.build());
                }

            }

            /*
             * tv client manager call
             */
            TVClientManager tvClientManager = TVClientManager.getInstance();
            // The listener is set before startTVClientManager runs.
            tvClientManager.setTVServiceListener(serviceListener);
            // A false result is only logged; the service keeps running and the foreground
            // notification stays up.
            boolean isSuccess = tvClientManager.startTVClientManager(getApplicationContext(), payloadData);
            if (!isSuccess) {
                PririRaLog.d(tag, ResourceStrings.decode(""));
            }
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY; // start_sticky: auto start_not_sticky: no auto
    }

    /*
     * binding to the Service is not supported
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding to this service is not possible.
        return null;
    }

    /*
     * show the empty view with the visibility listener and notification builder
     */
    private void showEmptyViewWithListener(Context context, Notification.Builder builder) {
        emptyView = new VisualArsEmptyView(context);
        emptyView.setVisibilityChangedListener(visibilityListener, builder);
        emptyView.show();
    }

    private void showEmptyView(Context context) {
        emptyView = new VisualArsEmptyView(context);
        emptyView.show();
    }

    /**
     * Static accessor that reads the private emptyView field; it returns null until a start
     * command has shown a view.
     */
    public static VisualArsEmptyView getEmptyView(TVService tvService) {
        return tvService.emptyView;
    }
}
