package com.calvono.ymobilemonitor.sdk.android.analyze;

/**
 * How an app stands against the previous run: None (unchanged or not compared), New, Updated or
 * Deleted.
 */
public enum AppInfoType {
    None,
    New,
    Updated,
    Deleted
}
