/*
 * Keeps no state: every detector gets RequestedOnly, and every app is marked None and returned, so
 * all scanned apps are analyzed on every call.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.selector;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfoType;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.util.List;

public class NoCachedSelector implements IAnalyzeTargetSelector {

    @Override
    public DetectType getDetectType(String detector, List<AppInfo> appInfo) {
        return DetectType.RequestedOnly;
    }

    @Override
    public List<AppInfo> selectTarget(String detector, List<AppInfo> appInfo) {
        for (AppInfo info : appInfo) {
            info.setType(AppInfoType.None);
        }

        // Returns the caller's list itself, changed in place, not a copy.
        return appInfo;
    }
}
