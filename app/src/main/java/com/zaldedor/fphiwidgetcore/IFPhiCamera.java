/*
 * Contract for a camera backend used by the widget core: create returns a WidgetException or null
 * on success, preview frames go to a FrameCallback, and DataCallback carries named values.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.view.View;

public interface IFPhiCamera {
    enum CameraFacing {
        CAMERA_FACING_FRONT,
        CAMERA_FACING_BACK
    }

    enum PreviewFormat {
        RGBA,
        YUV21
    }

    enum FocusMode {
        FOCUS_MODE_FIXED,
        FOCUS_MODE_INFINITY,
        FOCUS_MODE_CONTINUOUS_VIDEO
    }

    interface FrameCallback {
        /**
         * AndroidCamera passes NV21 bytes labelled YUV21 together with the sensor orientation in
         * degrees.
         */
        void onPreviewFrame(byte[] data, int width, int height, PreviewFormat previewFormat, int orientation);
    }

    interface DataCallback {
        void onData(String name, Object object);
    }

    /**
     * Static, so implementations cannot override it; AndroidCamera declares its own copy.
     */
    static boolean askCameraPermissions() {
        return true;
    }

    static boolean providesStabilization() {
        return false;
    }

    WidgetException create(Context context, Object cameraId, CameraFacing cameraFacing, int probableWidth, int probableHeight, FocusMode focusMode);
    void destroy();
    CameraFacing getCameraFacing();
    String getDescription(int cameraId);
    int getFaceStabilizedStatus();
    int getNumberOfCameras();
    int getPreviewHeight();
    int getPreviewRotation();
    View getPreviewView();
    int getPreviewWidth();
    void reset();
    void setDataCallback(DataCallback dataCallback);
    void setFlash(boolean onOff);
    void setFocus();
    void setFrameCallback(FrameCallback frameCallback);
    void setLicense(String licenseId);
    void setMetering();
    void startPreview();
    void stopPreview();
}
