// Stand-in for the ID-card OCR SDK's scan result (com.quram.mi, vendor SDK): the fields the app
// reads; personal numbers are bytes (encrypted by the scanner when asked) and can be wiped.
package com.quram.mi.creditcard;

import android.graphics.Bitmap;

import java.util.Arrays;

public class DetectionInfo {
    public enum ErrorCode { NO_ERROR, TIME_OUT, FAILED }

    public ErrorCode errorCode = ErrorCode.FAILED;
    public int cardScannerType = -1;
    public int idType;
    public String idName;
    public String idNumber;
    public String idIssueDate;
    public String idLicenseNumber2;
    public String idOverSeasResident;
    public String idDesignType;
    public String idTruth;
    public String rgn_cd;
    public String cd_ccd;
    public String iss_cd;
    public byte[] rrn_back;
    public byte[] issue_date;
    public byte[] licns_no;
    public float fd_confidence;
    public float faceScore;
    public float specularRatio;
    public Bitmap cardImage;
    public Bitmap markedCardImage;
    public Bitmap photoImage;

    public String getIDNumber() {
        return idNumber;
    }

    public void clearAllPrivacyData() {
        idName = null;
        idNumber = null;
        idIssueDate = null;
        idLicenseNumber2 = null;
        for (byte[] b : new byte[][] {rrn_back, issue_date, licns_no}) {
            if (b != null) {
                Arrays.fill(b, (byte) 0);
            }
        }
        rrn_back = null;
        issue_date = null;
        licns_no = null;
    }
}
