// Stand-in for the ID-card OCR SDK's scanner callbacks (com.quram.mi, vendor SDK).
package com.quram.mi.ocr.listener;

import android.graphics.Bitmap;

import com.quram.mi.creditcard.DetectionInfo;

public interface OcrScannerListener {
    void onFailure(int code);
    void onCardDetected(DetectionInfo result);
    void onCardScannerInit();
    void onCardScannerReady();
    void onSetHologramImage(Bitmap bitmap);
    void progressHologram(int progress);
    void startTextView(DetectionInfo info);
    void changeTextView(DetectionInfo info);
}
