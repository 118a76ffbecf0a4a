/*
 * Runnable that logs, initialises the LauncherPririRa singleton with the stored context and then
 * asks it to start a service with the stored intent.
 */
package app.callflow;

import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.LauncherPririRa;
import com.pririra.util.PririRaLog;

public class ServiceStarter implements Runnable {
    public final FCCIntentService service;
    public final Context context;
    public final Intent intent;

    public ServiceStarter(FCCIntentService service, Context context, Intent intent) {
        this.service = service;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
        // init must run before startService on the same singleton, so the two calls stay in this
        // order; the service field plays no part in run.
        LauncherPririRa.getInstance().init(context);
        LauncherPririRa.getInstance().startService(intent);
    }
}
