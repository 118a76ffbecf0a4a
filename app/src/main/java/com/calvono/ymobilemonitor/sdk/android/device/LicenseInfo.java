package com.calvono.ymobilemonitor.sdk.android.device;

import java.util.Date;

/**
 * All fields are set once in the constructor and never reassigned.
 */
public class LicenseInfo {
    public final String packageHash;
    public final Date expireAt;
    public final String code;
    public final String message;
    public final boolean isValid;

    public LicenseInfo(String packageHash, Date expireAt, String code, String message, boolean isValid) {
        this.packageHash = packageHash;
        this.expireAt = expireAt;
        this.code = code;
        this.message = message;
        this.isValid = isValid;
    }
}
