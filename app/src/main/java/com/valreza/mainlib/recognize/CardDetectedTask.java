/*
 * Handles one detection result on the UI thread. It first decrypts the result's personal fields
 * with the activity's key when encryption is on, then passes the result to onCardResult. With
 * autoReleaseCamera off, as readIntentConfig always sets it, the scanner is paused first when
 * cardScannerType is zero or more. onCardResult restarts the scanner via startScan when a read is
 * incomplete.
 */
package com.valreza.mainlib.recognize;

import com.quram.mi.creditcard.DetectionInfo;
import com.quram.mi.crypto.AES256;

class CardDetectedTask implements Runnable {
    final CameraScannerListener listener;
    final DetectionInfo info;

    CardDetectedTask(CameraScannerListener listener, DetectionInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        if (listener.activity.encryptPersonalInfo) {
            AES256.decryptPersonalInfo(info, listener.activity.aesRawKey, listener.activity.encryptWithIv);
        }

        if (listener.activity.ocrConfig.autoReleaseCamera) {
            listener.activity.onCardResult(info);
        } else {
            if (info.cardScannerType >= 0) {
                listener.activity.scanner.pauseScan();
            }
            listener.activity.onCardResult(info);
        }
    }
}
