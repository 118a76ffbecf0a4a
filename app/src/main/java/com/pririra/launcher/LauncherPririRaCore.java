package com.pririra.launcher;

import android.content.Context;

import com.pririra.util.CheckValidUtil;
import com.pririra.util.PririRaLog;

import app.callflow.ResourceStrings;

/** Post-config worker: when the server may be contacted again, fetches the push token (registration/ACK). */
public class LauncherPririRaCore extends Thread {
    private final Context context;

    public LauncherPririRaCore(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        if (!CheckValidUtil.getInstance().CheckValidConnectASServer(context)) {
            PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
            return;
        }
        new LauncherPririRaPreparation(context, null).startPushTokenDownload();
    }
}
