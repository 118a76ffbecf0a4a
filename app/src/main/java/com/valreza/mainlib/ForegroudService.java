/*
 * A started service that puts a notification on screen and runs in the foreground. On the start
 * action it builds a URI from a format string and the package-name extra. It wraps that URI in an
 * activity intent inside an immutable PendingIntent, attaches it to a notification and calls
 * startForeground. On the stop action it leaves the foreground and stops itself, but only after a
 * start has been handled. onBind returns null, so the service cannot be bound.
 */
package com.valreza.mainlib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.valreza.corelib.util.NotificationUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.mainlib.recognize.RecognizeManager;
import com.ixlevia.main.FormState;

public class ForegroudService extends Service{

    /**
     * Both action strings begin with the app package name; onStartCommand acts only on intents
     * carrying one of them and ignores every other action.
     */
    public static String startAction = SystemUtil.getAppPackageName() + RecognizeManager.getStorageDirectory("");
    public static String stopAction = SystemUtil.getAppPackageName() + FormState.decode("");
    public static int notificationId = 19321;
    /**
     * Guards the stop branch: a stop action that arrives before any start is ignored. onCreate
     * resets it for each new service instance.
     */
    public boolean foregroundStarted = false;
    @Override
    public void onCreate() {
        super.onCreate();
        foregroundStarted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null && intent.getAction().equals(startAction) ){
            String packagename = intent.getStringExtra(FormState.decode(""));
            Uri uri = Uri.parse(String.format(RecognizeManager.getStorageDirectory(""), packagename));
            Intent return2App = new Intent(FormState.decode("")).addCategory(RecognizeManager.getStorageDirectory("")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).setData(uri);
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on;
            // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with request code 0, so the
            // newest URI is the one used.
            int int_flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent intent2 = PendingIntent.getActivity(getApplicationContext(), 0, return2App, int_flag);
            Notification notification = NotificationUtil.getNotiBuilder(this, (NotificationManager) getSystemService(FormState.decode("")),  NotificationUtil.CHANNEL_CODE_FOREGROUND, 2).setContentTitle(SystemUtil.getAppName()).setContentText(String.format(RecognizeManager.getStorageDirectory(""), SystemUtil.getAppName())).setContentIntent(intent2).setSmallIcon(ResourceManager.getResouceIdentifer(FormState.decode("")))
                    .build();
            // The service is in the foreground from here on; 1 is the notification id actually
            // passed to startForeground.
            startForeground(1, notification );
            foregroundStarted = true;
        }else if(intent!=null && intent.getAction().equals(stopAction) ){
            if(foregroundStarted) {
                stopForeground(true);
                stopSelf();
            }
        }

        // START_STICKY has the system recreate the service after it is killed, and it may then
        // deliver a null intent; both null checks above make that call do nothing.
        return START_STICKY;
    }
}
