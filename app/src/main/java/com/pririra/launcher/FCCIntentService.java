package com.pririra.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.callflow.ServiceStarter;

/** Manifest service that hands a push intent to the SDK (ServiceStarter: init + startService). */
public class FCCIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Handler(Looper.getMainLooper()).post(new ServiceStarter(this, getApplicationContext(), intent));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
