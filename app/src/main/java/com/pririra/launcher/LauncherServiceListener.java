package com.pririra.launcher;

/** Told when a service is shown and when a test run of a link-out ends. */
public interface LauncherServiceListener {
    void onService();

    void onTestFinished(String serviceClass);
}
