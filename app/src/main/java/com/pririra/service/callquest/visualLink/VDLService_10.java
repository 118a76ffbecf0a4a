package com.pririra.service.callquest.visualLink;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.util.PririRaLog;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;
import app.callflow.VdlNotificationTimer;

/**
 * From Android 10 an app in the background may not start an activity: the after-call link is offered as a
 * full-screen notification (id 6000 for IPE, else 1000) that opens VLView; it is withdrawn when it expires.
 */
public class VDLService_10 extends VDLService {
    private String notiTitle;
    private String notiMessage;
    private String notiExpire;
    private String notiOnClick;
    private boolean isIPE = false;

    public VDLService_10(Context context, CallQuestPayloadData payloadData, String serviceClass) {
        super(context, payloadData, serviceClass);
    }

    public void setNotiInfo(String title, String message, String expire, String onClick) {
        this.notiTitle = title;
        this.notiMessage = message;
        this.notiExpire = expire;
        this.notiOnClick = onClick;
    }

    public void setIsIPE(boolean isIPE) {
        this.isIPE = isIPE;
    }

    public static boolean isIpeEnabled(VDLService_10 service) {
        return service.isIPE;
    }

    public void viewApplication(String appId, String appMainActivity, String appParam, String downloadUrl, int etcOrder) {
        Intent intent = buildIntent(VLView.MODE_APPLICATION, isIPE, etcOrder);
        intent.putExtra(VLView.KEY_APP_NAME, appId);
        intent.putExtra(VLView.KEY_APP_MAIN_ACTIVITY, appMainActivity);
        intent.putExtra(VLView.KEY_APP_PARAM, appParam);
        intent.putExtra(VLView.KEY_DOWNLOAD_URL, downloadUrl);
        notify(intent);
    }

    public void viewBrowser(String url, int etcOrder) {
        Intent intent = buildIntent(VLView.MODE_BROWSER, isIPE, etcOrder);
        intent.putExtra(VLView.KEY_SERVICE_URL, url);
        notify(intent);
    }

    private void notify(Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        String channelId = ResourceStrings.get("");
        if (nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(new NotificationChannel(channelId, ResourceStrings.get(""),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        int notificationId = isIPE ? 6000 : 1000;
        PendingIntent pending = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(ResourceUtil.getIdentifier(context, ResourceStrings.get(""), ResourceStrings.get("")))
                .setContentTitle(notiTitle)
                .setContentText(notiMessage)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setFullScreenIntent(pending, true);
        try {
            nm.notify(notificationId, builder.build());
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
            return;
        }
        int expireSeconds = StringUtil.getParseIntValue(notiExpire);
        if (expireSeconds > 0) {
            new VdlNotificationTimer(this, expireSeconds * 1000L, 1000L, nm).start();
        }
    }
}
