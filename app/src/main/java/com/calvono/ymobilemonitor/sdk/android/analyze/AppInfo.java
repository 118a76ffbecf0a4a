package com.calvono.ymobilemonitor.sdk.android.analyze;

/**
 * One installed app as sent to the analysis server: package id, MD5 of its APK and its change type.
 */
public class AppInfo {
    private String packageId;
    private String md5Hash;
    private AppInfoType type = AppInfoType.None;

    public AppInfo() {
    }

    public AppInfo(final String packageId, final String md5Hash) {
        this.packageId = packageId;
        this.md5Hash = md5Hash;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public AppInfoType getType() {
        return type;
    }

    public void setType(AppInfoType type) {
        this.type = type;
    }
}
