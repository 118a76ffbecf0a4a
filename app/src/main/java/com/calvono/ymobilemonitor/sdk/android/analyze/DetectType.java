package com.calvono.ymobilemonitor.sdk.android.analyze;

/**
 * Tells the server what the app list stands for: every app (RequestedOnly), the first full list of
 * a server-side cache (ServerCacheInit), or the changes since the last committed run (ServerCache).
 */
public enum DetectType {
    RequestedOnly,
    ServerCacheInit,
    ServerCache
}
