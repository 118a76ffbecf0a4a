/*
 * Sets up process-wide state for the app. attachBaseContext runs before onCreate and installs
 * MultiDex. onCreate then publishes the instance in appInstance, starts the AdBrix SDK, registers
 * an ActivityTaskTracker for activity lifecycle callbacks, makes itself the deferred-deeplink
 * listener and starts the Kakao SDK. Static accessors give the rest of the app the instance, the
 * current Activity and the last deferred deeplink, while isForeground and getTopActivity answer
 * from the tracker.
 */
package com.valreza.mainlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.valreza.mainlib.view.MessagePopup;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.kakao.sdk.common.KakaoSdk;

public class AppApplication extends Application implements AdBrixRm.DeferredDeeplinkListener {

    /**
     * Created in onCreate and read by isForeground and getTopActivity, so those two need onCreate
     * to have run first.
     */
    ActivityTaskTracker activityTracker = null;

    private Tracker defaultTracker = null;
    private static AppApplication appInstance = null;

    /**
     * volatile, so an Activity set on one thread is seen by readers on other threads without
     * locking.
     */
    private static volatile Activity currentActivity = null;
    /**
     * Written only by onReceiveDeferredDeeplink; it stays null until AdBrix delivers a link, and
     * each later delivery replaces the earlier value.
     */
    public static String deferredDeeplink = null;

    static public Activity getCurrentActivity() {
        return currentActivity;
    }

    static public void setCurrentActivity(Activity c) {
        currentActivity  = c;
    }

    static public AppApplication getGlobalApplicationContext() {
        // Throws rather than returning null, so a caller that runs before onCreate fails at once
        // instead of later.
        if(appInstance == null ) {
            throw new IllegalStateException(MessagePopup.decryptString(""));
        }
        return appInstance;
    }

    @Override
    public void onCreate() {
        com.lanririo.da.ʏ̏ƌǌ();
        super.onCreate();

        // Assigned before the SDKs start, so the static accessors work for the rest of startup.
        appInstance = this;
        AbxActivityHelper.initializeSdk(this, getString(R.string.AdBrixRmAppKey),getString(R.string.AdBrixRmSecretKey));
        activityTracker = new ActivityTaskTracker(this);
        registerActivityLifecycleCallbacks(activityTracker);

        // DeferredDeeplinkListener 등록
        AdBrixRm.setDeferredDeeplinkListener(this);

        KakaoSdk.init(this, getResources().getString(R.string.kakao_app_key));
        // [END Kakao API Key initialize]
    }

    /**
     * synchronized, so concurrent first calls build only one Tracker; every later call returns the
     * cached instance with its settings already applied.
     */
    synchronized public Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.global_tracker);
            defaultTracker = t;
            defaultTracker.enableAdvertisingIdCollection(true);
            defaultTracker.enableExceptionReporting(true);
            defaultTracker.setAnonymizeIp(true);
        }
        return defaultTracker;
    }

    public static boolean isForeground() {
        return appInstance.activityTracker.hasActivities();
    }

    public ComponentName getTopActivity() {
        return activityTracker.getTopActivity();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        com.lanririo.da.ʏ̏ƌǌ(this, base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onReceiveDeferredDeeplink(String s) {
        deferredDeeplink = s;
    }
}
