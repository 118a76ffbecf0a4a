/*
 * Receives OcrScanner callbacks and reposts each one onto the activity's UI thread as a small
 * Runnable. Detection results and the ready event act on the activity; hologram image, hologram
 * progress and text-change tasks do nothing.
 */
package com.valreza.mainlib.recognize;

import android.graphics.Bitmap;

import com.quram.mi.creditcard.DetectionInfo;
import com.quram.mi.ocr.listener.OcrScannerListener;

class CameraScannerListener implements OcrScannerListener {
    /**
     * The tasks read the activity's package-level fields directly: encryptPersonalInfo, aesRawKey,
     * ocrConfig, scanner and overlayView.
     */
    final CameraPreviewActivity activity;

    CameraScannerListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code) {
        // The failure code is not passed on; the task receives only the listener.
        activity.runOnUiThread(new FailureTask(this));
    }

    @Override
    public void onCardDetected(DetectionInfo result) {
        activity.runOnUiThread(new CardDetectedTask(this, result));
    }

    @Override
    public void onCardScannerInit() {
        activity.runOnUiThread(new ScannerInitTask(this));
    }

    @Override
    public void onCardScannerReady() {
        activity.runOnUiThread(new CardReadyTask(this));
    }

    @Override
    public void onSetHologramImage(Bitmap bitmap) {
        activity.runOnUiThread(new HologramNoOpTask(this));
    }

    @Override
    public void progressHologram(int progress) {
        activity.runOnUiThread(new ProgressNoOpTask(this));
    }

    @Override
    public void startTextView(DetectionInfo info) {
        activity.runOnUiThread(new IdleRunnable(this));
    }

    @Override
    public void changeTextView(DetectionInfo info) {
        activity.runOnUiThread(new ChangeTextNoOpTask(this));
    }
}
