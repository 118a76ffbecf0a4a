/*
 * Contract for choosing which scanned apps a detector analyzes, reporting the detection mode and
 * optionally recording results afterward; commit does nothing unless overridden.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.selector;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.util.List;

public interface IAnalyzeTargetSelector {
    DetectType getDetectType(String detector, List<AppInfo> appInfo);
    default void commit(String detector, List<AppInfo> appInfo) {

    };
    List<AppInfo> selectTarget(String detector, List<AppInfo> appInfo);
}
