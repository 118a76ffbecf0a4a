package com.pririra.service.tappay;

/** Commands of the tap-payment page's JS bridge (sent by ordinal). */
public final class TapPayConstants {
    public enum NfcType {
        check, setting, tag, tagP, tagN, tagNP, tagEMV, backTagEMV, success, failure, startTTS, stopTTS, startOCR,
        checkOCR, requestVib, endVib
    }

    private TapPayConstants() {
    }
}
