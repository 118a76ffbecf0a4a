package com.pririra.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherTemporaryData;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.StringUtil;

import java.util.UUID;

import app.callflow.LauncherPreparationHandler;
import app.callflow.ResourceStrings;

/**
 * Gets the SDK ready: downloads the service config (when due), then the push token, and hands the token
 * to LauncherPreparationHandler, which sends REGISTRATION or ACK.
 */
public class LauncherPririRaPreparation {
    private final Context context;
    private final String configUrl;
    private final Handler handler;

    public LauncherPririRaPreparation(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
        this.handler = new LauncherPreparationHandler(this, Looper.getMainLooper());
    }

    /** Downloads the config when it is due, else goes on to the post-config work at once. */
    public void startPreparation() {
        if (context == null) {
            return;
        }
        if (!StringUtil.isBlank(configUrl) && CheckValidUtil.getInstance().checkValidDownloadConfigFile(context)) {
            new LauncherConfigDownload(context, configUrl, handler, false).start();
        } else {
            handler.sendEmptyMessage(3000);
        }
    }

    public void startPushTokenDownload() {
        if (context == null) {
            return;
        }
        PushTokenThread thread = new PushTokenThread();
        thread.init(context, ResourceStrings.decode(""), handler);
        thread.start();
    }

    public static Context getContext(LauncherPririRaPreparation preparation) {
        return preparation.context;
    }

    /** Keeps the new token and hands it on (message 2000) to be registered or acknowledged. */
    public static void handleToken(LauncherPririRaPreparation preparation, String launcherID, String token) {
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + launcherID);
        LauncherTemporaryData temporaryData = LauncherTemporaryData.getInstance();
        temporaryData.init(preparation.context);
        temporaryData.setTempPNSToken(token);
        temporaryData.saveData();
        preparation.handler.obtainMessage(2000, token).sendToTarget();
    }

    /** The stored launcher ID, or a new one for a first registration. */
    public static String loadLauncherID(LauncherPririRaPreparation preparation) {
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(preparation.context);
        String launcherID = localData.getLauncherID();
        if (StringUtil.isBlank(launcherID)) {
            launcherID = UUID.randomUUID().toString();
        }
        return launcherID;
    }
}
