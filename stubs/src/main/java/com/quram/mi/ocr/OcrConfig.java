// Stand-in for the ID-card OCR SDK's scan settings (com.quram.mi, vendor SDK): a value holder.
package com.quram.mi.ocr;

import android.content.Context;

/**
 * setEncryptPersonalInfo stores the key array as given, without copying or checking it; other
 * fields keep Java's zero, false or null.
 */
public class OcrConfig {
    public String licenseKeyFile;
    public String licenseKeyBuffer;
    public int scannerType;
    public boolean validateNumber;
    public boolean scanIssueDate;
    public boolean scanRegion;
    public boolean scanLicenseNumber;
    public boolean scanLicenseType;
    public boolean scanLicenseSerial;
    public boolean scanHologram;
    public boolean scanTruth;
    public boolean scanTruthConfAvg;
    public boolean scanManualMode;
    public boolean manualMode;
    public String FDModelName;
    public float fd_th;
    public int fd_try_count;
    public int cameraIdx;
    public boolean changeOverlayColor;
    public Context context;
    public boolean autoReleaseCamera;
    public int idScannerMode;
    public boolean useMultiThread;
    public boolean fullScreen;
    public boolean updateDetectedInfo;
    public boolean encryptPersonalInfo;
    public int checkSpotLight;
    public int orientation;
    public int guideColor;
    public int cameraPreviewWidth;
    public int cameraPreviewHeight;
    public byte[] encryptKey;
    public boolean encryptWithIv;

    public void setEncryptPersonalInfo(boolean encrypt, byte[] key, boolean withIv) {
        encryptPersonalInfo = encrypt;
        encryptKey = key;
        encryptWithIv = withIv;
    }
}
