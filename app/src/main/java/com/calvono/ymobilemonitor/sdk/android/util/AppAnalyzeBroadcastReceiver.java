/*
 * Runs the same scan-and-analyze sequence for every received broadcast, on a new thread started
 * from onReceive. The subclass hooks receive the broadcast's context and intent, and onComplete or
 * onError is called from that worker thread.
 */
package com.calvono.ymobilemonitor.sdk.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzer;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DeviceInstalledAppScanner;
import com.calvono.ymobilemonitor.sdk.android.analyze.IAppScanner;

import java.util.List;

public abstract class AppAnalyzeBroadcastReceiver extends BroadcastReceiver {
    protected abstract AppAnalyzer getAppAnalyzer(Context context, Intent intent);
    protected IAppScanner getAppScanner(Context context, Intent intent) {
        return new DeviceInstalledAppScanner(context);
    }

    protected boolean isRunnable(Context context, Intent intent) {
        return true;
    }

    protected abstract void onComplete(Context context, Intent intent,
                                       List<AppAnalyzeResult> results);

    protected abstract void onError(Context context, Intent intent, Exception ex);

    @Override
    public void onReceive(Context context, Intent intent) {
        Runnable runnable = () -> runAnalyze(context, intent);
        // onReceive returns as soon as the thread starts, before the scan begins.
        new Thread(runnable).start();
    }

    protected final void runAnalyze(Context context, Intent intent) {
        // Exceptions from any hook, including onComplete itself, are passed to onError; the scan
        // uses the given context rather than its application context.
        try {
            if (!this.isRunnable(context, intent)) return;
            final IAppScanner scanner = getAppScanner(context, intent);
            final List<AppInfo> appInfos = scanner.scan(context);
            final List<AppAnalyzeResult> result = getAppAnalyzer(context, intent).analyze(appInfos);

            onComplete(context, intent, result);
        } catch (Exception ex) {
            onError(context, intent, ex);
        }
    }
}
