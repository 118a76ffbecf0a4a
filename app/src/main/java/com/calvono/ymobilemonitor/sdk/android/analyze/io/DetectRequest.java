/*
 * Holds the request body that both the HTTP and socket requesters serialize to JSON with Moshi;
 * its field names become the JSON keys, so renaming a field changes the wire format.
 */
package com.calvono.ymobilemonitor.sdk.android.analyze.io;

import com.calvono.ymobilemonitor.sdk.android.analyze.AppInfo;
import com.calvono.ymobilemonitor.sdk.android.analyze.DetectType;

import java.util.List;

/**
 * Package-private and mutable; the requesters build a fresh one for each request and only read it
 * during serialization.
 */
class DetectRequest {

    private String uuid;
    private String token;
    /**
     * Stores the caller's list itself, not a copy, so changes made to that list before
     * serialization show up in the JSON.
     */
    private List<AppInfo> apps;
    /**
     * Carried as an already-encrypted string; nothing here encrypts or decodes it.
     */
    private String encryptedDeviceInfo;
    private DetectType detectType;
    private String implementation;

    /**
     * Parameter order differs from IAnalyzeRequster.request, which takes implementation before
     * encryptedDeviceInfo, so callers must reorder them; swapping these adjacent Strings would
     * compile and silently mix the fields.
     */
    public DetectRequest(final String uuid,
                         final String token,
                         final List<AppInfo> apps,
                         final String encryptedDeviceInfo,
                         final DetectType detectType,
                         final String implementation) {
        this.uuid = uuid;
        this.token = token;
        this.apps = apps;
        this.encryptedDeviceInfo = encryptedDeviceInfo;
        this.detectType = detectType;
        this.implementation = implementation;
    }

    /**
     * @return The apps
     */
    public List<AppInfo> getApps() {
        return apps;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    /**
     * @return The encryptedDeviceInfo
     */
    public String getEncryptedDeviceInfo() {
        return encryptedDeviceInfo;
    }

    public String getImplementation() {
        return implementation;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param apps The apps
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public void setDetectType(DetectType detectType) {
        this.detectType = detectType;
    }

    /**
     * @param encryptedDeviceInfo The encryptedDeviceInfo
     */
    public void setEncryptedDeviceInfo(String encryptedDeviceInfo) {
        this.encryptedDeviceInfo = encryptedDeviceInfo;
    }

    public void setImplementation(String implementation) {
        this.implementation = implementation;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param uuid The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
