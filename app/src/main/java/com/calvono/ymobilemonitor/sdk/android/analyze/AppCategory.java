package com.calvono.ymobilemonitor.sdk.android.analyze;

/**
 * The server's verdict on one app.
 */
public enum AppCategory {
    Normal,
    Suspicious,
    Malware
}
