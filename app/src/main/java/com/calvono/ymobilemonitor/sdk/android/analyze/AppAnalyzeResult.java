package com.calvono.ymobilemonitor.sdk.android.analyze;

/**
 * The server's answer for one app. A category the client does not know is read as null.
 */
public class AppAnalyzeResult {
    private String packageId;
    private AppCategory category;

    public String getPackageId() {
        return packageId;
    }

    public AppCategory getCategory() {
        return category;
    }
}
