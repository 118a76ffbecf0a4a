/*
 * Runs an installed-app analysis each time a registered activity resumes. onActivityResumed starts
 * a new thread that calls runAnalyze, which checks isRunnable, scans apps through getAppScanner
 * with the application context, passes the list to getAppAnalyzer's analyze, and hands the results
 * to onComplete. Subclasses supply the analyzer and both callbacks, which run on that worker
 * thread rather than the main thread.
 */
package com.calvono.ymobilemonitor.sdk.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzer;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DeviceInstalledAppScanner;
import com.calvono.ymobilemonitor.sdk.android.analyze.IAppScanner;

import java.util.List;

public abstract class AppAnalyzeActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    protected abstract AppAnalyzer getAppAnalyzer(Activity activity);
    protected boolean isRunnable(Activity activity) {
        return true;
    }

    protected abstract void onComplete(Activity activity,
                                       List<AppAnalyzeResult> results);

    protected abstract void onError(Activity activity,
                                    Exception ex);

    protected IAppScanner getAppScanner(Activity activity) {
        return new DeviceInstalledAppScanner(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing stops overlapping runs: resuming again before a run finishes starts another
        // thread.
        Runnable runnable = () -> runAnalyze(activity);
        new Thread(runnable).start();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    protected final void runAnalyze(Activity activity) {
        // The catch also covers isRunnable and onComplete, so an exception thrown from onComplete
        // reaches onError.
        try {
            if (!this.isRunnable(activity)) return;

            final List<AppInfo> appInfos = getAppScanner(activity).scan(activity.getApplicationContext());
            final List<AppAnalyzeResult> result = getAppAnalyzer(activity).analyze(appInfos);

            onComplete(activity, result);
        } catch (Exception ex) {
            onError(activity, ex);
        }
    }
}
