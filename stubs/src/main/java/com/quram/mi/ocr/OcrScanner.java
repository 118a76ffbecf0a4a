// Stand-in for the ID-card OCR SDK's camera scanner (com.quram.mi, vendor SDK, not available).
// It needs a camera: with none, canReadCardWithCamera throws and startScan fails. With one, the
// scanner reports init/ready to its listener; there is no recognition engine, so no card is
// ever detected by the stand-in itself (a test may hand a result to its listener).
package com.quram.mi.ocr;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.quram.mi.creditcard.CameraUnavailableException;
import com.quram.mi.ocr.listener.OcrScannerListener;

public class OcrScanner extends FrameLayout {
    private OcrScannerListener listener;
    private OcrConfig config;
    private boolean scanning;
    private boolean surfaceValid;

    public OcrScanner(Context context) {
        super(context);
    }

    public static void canReadCardWithCamera() throws CameraUnavailableException {
        if (Camera.getNumberOfCameras() < 1) {
            throw new CameraUnavailableException("no camera");
        }
    }

    public void setOcrScannerListener(OcrScannerListener listener) {
        this.listener = listener;
    }

    public OcrScannerListener getOcrScannerListener() {
        return listener;
    }

    public void initView(Activity activity, OcrConfig config, OverlayView overlay) {
        this.config = config;
        if (overlay != null) {
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (listener != null) {
            listener.onCardScannerInit();
        }
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void changeGuideRect(float centerX, float centerY, float widthRatio, int offset) {
    }

    public boolean startScan() {
        try {
            canReadCardWithCamera();
        } catch (CameraUnavailableException e) {
            return false;
        }
        scanning = true;
        if (listener != null) {
            listener.onCardScannerReady();
        }
        return true;
    }

    public void pauseScan() {
        scanning = false;
    }

    public void endScan() {
        scanning = false;
        listener = null;
    }

    public boolean getCameraState() {
        return scanning;
    }

    public void setSurfaceValid(boolean valid) {
        surfaceValid = valid;
    }
}
