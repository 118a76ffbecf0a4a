/*
 * Contract for sending one batch of app information to the analysis server and getting back
 * per-app results, whatever the transport.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.util.List;

public interface IAnalyzeRequster {
    /**
     * Blocks on network I/O, so on Android it must not run on the main thread.
     */
    List<AppAnalyzeResult> request(final String uuid,
                                   final String token,
                                   final List<AppInfo> appList,
                                   final DetectType detectType,
                                   final String implementation,
                                   final String encryptedDeviceInfo);
}
