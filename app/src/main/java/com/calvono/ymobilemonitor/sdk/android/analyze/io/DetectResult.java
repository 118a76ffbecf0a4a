/*
 * Response body that the requesters decode from JSON, holding the per-app analysis results.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppAnalyzeResult;

import java.util.List;

class DetectResult {

    private java.util.List<AppAnalyzeResult> apps;

    /**
     * Lets Moshi's reflective adapter create an instance before filling apps from the JSON.
     */
    public DetectResult() {
    }

    public DetectResult(List<AppAnalyzeResult> apps) {
        this.apps = apps;
    }

    /**
     * @return The apps
     */
    public java.util.List<AppAnalyzeResult> getApps() {
        return apps;
    }

    /**
     * @param apps The apps
     */
    public void setApps(java.util.List<AppAnalyzeResult> apps) {
        this.apps = apps;
    }

}
