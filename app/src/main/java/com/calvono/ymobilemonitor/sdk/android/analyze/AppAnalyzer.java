package com.calvono.ymobilemonitor.sdk.android.analyze;

import android.content.Context;

import com.calvono.ymobilemonitor.sdk.android.analyze.io.AnalyzeRequsterFactory;
import com.calvono.ymobilemonitor.sdk.android.analyze.io.IAnalyzeRequster;
import com.calvono.ymobilemonitor.sdk.android.analyze.selector.IAnalyzeTargetSelector;
import com.calvono.ymobilemonitor.sdk.android.common.ChangableIdentify;

import java.net.URI;
import java.util.List;

/**
 * Sends the apps the selector picks to the analysis server (the server URI names the detector)
 * and, once the server has answered, lets the selector commit them.
 */
public class AppAnalyzer {
    private final String detector;
    private final String uuid;
    private final String token;
    private final String implementation;
    private final String encryptedDeviceInfo;
    private final IAnalyzeRequster requster;
    private final IAnalyzeTargetSelector selector;

    public AppAnalyzer(final Context context, final URI apiServerURI, final String token,
                       final String encryptedDeviceInfo, final IAnalyzeTargetSelector selector) {
        this.detector = apiServerURI.toString();
        this.uuid = ChangableIdentify.id(context);
        this.token = token;
        this.implementation = context.getPackageName();
        this.encryptedDeviceInfo = encryptedDeviceInfo;
        this.requster = AnalyzeRequsterFactory.createRequster(apiServerURI,
                AnalyzeRequsterFactory.DEFAULT_CONNECT_TIMEOUT, AnalyzeRequsterFactory.DEFAULT_IO_TIMEOUT);
        this.selector = selector;
    }

    public List<AppAnalyzeResult> analyze(final List<AppInfo> appInfos) {
        final DetectType detectType = selector.getDetectType(detector, appInfos);
        final List<AppInfo> targets = selector.selectTarget(detector, appInfos);
        final List<AppAnalyzeResult> results =
                requster.request(uuid, token, targets, detectType, implementation, encryptedDeviceInfo);
        selector.commit(detector, targets);
        return results;
    }
}
