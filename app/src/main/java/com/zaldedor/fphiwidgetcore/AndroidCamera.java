/*
 * Wraps the legacy android.hardware.Camera API behind IFPhiCamera and shows its preview in a
 * SurfaceView it creates itself. create picks a camera id (first by facing plus focus support,
 * then by facing alone, then id 0), opens it, binds the surface holder, picks a preview size near
 * the requested one, sets NV21 format and focus, and derives the display orientation from the
 * screen rotation. Frames reach the registered FrameCallback through a Camera.PreviewCallback
 * installed by setFrameCallback, which needs an open camera. The holder callbacks re-apply
 * orientation on surfaceChanged and release everything on surfaceDestroyed. startPreview and
 * getPreviewRotation read camera and cameraInfo unguarded, so create must have succeeded first.
 */
package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AndroidCamera implements IFPhiCamera, SurfaceHolder.Callback {
    @SuppressWarnings("ConstantConditions")
    private static final boolean assertionsOff = true;

    private Context context;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    private Camera camera;
    /**
     * Holds -1 while no camera is selected; create and releaseCamera reset it to that value.
     */
    private int cameraId;
    private CameraFacing cameraFacing;
    /**
     * Filled in create and refreshed in surfaceChanged; getPreviewRotation, setFocus and the frame
     * callback read it and fail with a null pointer before create.
     */
    private Camera.CameraInfo cameraInfo;
    private FrameCallback frameCallback;
    private DataCallback dataCallback;

    private int previewWidth;
    private int previewHeight;
    /**
     * Degrees (0, 90, 180 or 270) last passed to setDisplayOrientation; getPreviewRotation turns
     * them into quarter turns.
     */
    private int displayOrientation;

    private FocusMode focusMode;

    /**
     * Lets startPreview and stopPreview skip calls that would repeat the current state.
     */
    private boolean previewing;
    /**
     * Guards releaseCamera against releasing the same Camera twice.
     */
    private boolean released;

    /**
     * Detaches the preview callback before release, so the frame callback stops getting data. It
     * does not stop the preview, so callers run stopPreview first.
     */
    void releaseCamera() {
        if (this.camera != null && !released) {
            camera.setPreviewCallback(null);
            camera.release();
            released = true;
            cameraId = -1;
            camera = null;
        }
    }

    @Override
    public WidgetException create(Context context, Object cameraId, CameraFacing cameraFacing, int probableWidth, int probableHeight, FocusMode cameraFocusMode) {
        this.context = context;
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
            surfaceHolder = surfaceView.getHolder();
        }

        // With no camera held, all flags start from a clean state before a new id is chosen.
        if (camera == null) {
            previewing = false;
            released = false;
            this.cameraId = -1;
        }

        // Camera.open fails on an id that is still held, so an open camera is stopped and released
        // before another is selected.
        if (camera != null && !released) {
            stopPreview();
            releaseCamera();
        }

        // A null id means auto-select. Each camera is opened briefly to read its supported focus
        // modes, and cameras that fail to open are skipped.
        if (cameraId == null) {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                Camera camera;
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    continue;
                }
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();

                // chooseFocusMode returns the requested mode when it is supported and otherwise
                // the camera's current mode. The test therefore also accepts a camera that keeps
                // its current mode, as long as the facing matches.
                if (cameraInfo.facing == facingToCameraId(cameraFacing) && focusModes.contains(chooseFocusMode(parameters, cameraFocusMode))) {
                    this.cameraId = i;
                    Log.i("FPhiWidget", "Selected camera id " + this.cameraId + " with facing " + cameraFacing + " and focus " + cameraFocusMode);
                    camera.release();
                    break;
                }
                camera.release();
            }
        } else {
            // An id of any other type is ignored, which leaves cameraId at -1 so the fallback
            // searches below run.
            if (cameraId instanceof Integer) {
                this.cameraId = (Integer) cameraId;
            }
        }

        // Second pass matches on facing alone; getCameraInfo is enough here, so no camera is
        // opened.
        if (this.cameraId == -1) {
            Log.w("FPhiWidget", "Unable to find camera facing " + cameraFacing + " and focus " + cameraFocusMode);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facingToCameraId(cameraFacing)) {
                    this.cameraId = i;
                    Log.i("FPhiWidget", "Selected camera id " + this.cameraId + " with facing " + cameraFacing);
                    break;
                }
            }
        }

        // Last resort is id 0 whenever the device reports at least one camera.
        if (this.cameraId == -1) {
            Log.w("FPhiWidget", "Unable to find camera facing: " + cameraFacing);
            if (Camera.getNumberOfCameras() > 0) {
                this.cameraId = 0;
                Log.i("FPhiWidget", "Selected camera id " + this.cameraId);
            }
        }

        if (this.cameraId == -1) {
            return new WidgetException(WidgetExceptionType.HardwareError, "Unable to find camera");
        }

        try {
            camera = Camera.open(this.cameraId);
            released = false;
        }
        catch (RuntimeException e) {
            return new WidgetException(WidgetExceptionType.HardwareError, e.getMessage());
        }

        if (!assertionsOff && this.camera == null)
            throw new AssertionError();

        // We must handle preview
        surfaceHolder.addCallback(this);
        // This surface type is needed for camera preview on old platform versions and is ignored
        // on newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            return new WidgetException(WidgetExceptionType.HardwareError, e.getMessage());
        }

        previewWidth = 0;
        previewHeight = 0;

        // Let's choose a camera resolution which is the closest to the requested one
        int minDist = Integer.MAX_VALUE;

        // Sizes whose shorter side falls outside 320..1080 are skipped, and an exact match ends
        // the loop. Otherwise the smallest squared distance wins. For a request of 1280x720,
        // 1280x960 scores 240² = 57600 and 1920x1080 scores 640²+360² = 539200, so 1280x960 is
        // kept.
        for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
            int minSize = Math.min(size.width, size.height);

            if (minSize < 320 || minSize > 1080)
                continue;

            if (size.width == probableWidth && size.height == probableHeight) {
                previewWidth = size.width;
                previewHeight = size.height;
                break;
            }

            int dist = (size.width - probableWidth) * (size.width - probableWidth) + (size.height - probableHeight) * (size.height - probableHeight);
            if (dist < minDist) {
                previewWidth = size.width;
                previewHeight = size.height;
                minDist = dist;
            }
        }

        // Zero here means no supported size passed the 320..1080 filter.
        if (previewWidth == 0 || previewHeight == 0) {
            return new WidgetException(WidgetExceptionType.HardwareError, "Unable to find camera with resolution: " + probableWidth + "x" + probableHeight);
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(previewWidth, previewHeight);
        // NV21 is the layout that the frame callback reports as PreviewFormat.YUV21.
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setFocusMode(chooseFocusMode(parameters, cameraFocusMode));
        camera.setParameters(parameters);

        // Stores the requested mode, which may differ from the one chooseFocusMode applied.
        this.focusMode = cameraFocusMode;

        int rotation = 0;

        // The context must be an Activity, or this cast throws ClassCastException.
        switch(((Activity) context).getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);

        int result;

        // Let's rotate picture if needed
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the sum is negated modulo 360. With sensor
            // orientation 270 and screen rotation 90: (270+90)%360 = 0, then (360-0)%360 = 0.
            result = (cameraInfo.orientation + rotation) % 360;
            result = (360 - result) % 360;
            this.cameraFacing = CameraFacing.CAMERA_FACING_FRONT;
        } else {
            // Adding 360 keeps the result non-negative. With sensor orientation 90 and rotation
            // 270: (90-270+360)%360 = 180.
            result = (cameraInfo.orientation - rotation + 360) % 360;
            this.cameraFacing = CameraFacing.CAMERA_FACING_BACK;
        }

        camera.setDisplayOrientation(result);
        displayOrientation = result;

        return null;
    }

    @Override
    public void destroy() {
        // releaseCamera nulls the camera, so repeated calls do nothing.
        if (camera != null) {
            stopPreview();
            releaseCamera();
        }
    }

    @Override
    public CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    @Override
    public String getDescription(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Camera camera = Camera.open(cameraId);

        String deviceCameraInfoStr = "{ \"id\": " + cameraId;
        deviceCameraInfoStr += ", \"facing\": \"" + (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back") + "\"";
        deviceCameraInfoStr += ", \"orientation\": " + cameraInfo.orientation;
        deviceCameraInfoStr += ", \"resolutions\": [";

        if (camera.getParameters().getSupportedPreviewSizes() != null) {
            for (int i = 0; i < camera.getParameters().getSupportedPreviewSizes().size(); i++) {
                Camera.Size supportedPreviewSize = camera.getParameters().getSupportedPreviewSizes().get(i);
                if (i > 0)
                    deviceCameraInfoStr += ", ";
                deviceCameraInfoStr += "\"" + supportedPreviewSize.width + "x" + supportedPreviewSize.height + "\"";
            }
        }

        deviceCameraInfoStr += "]";
        deviceCameraInfoStr += ", \"focus_modes\": [";

        if (camera.getParameters().getSupportedFocusModes() != null) {
            for (int i = 0; i < camera.getParameters().getSupportedFocusModes().size(); i++) {
                String focusMode = "\"" + camera.getParameters().getSupportedFocusModes().get(i) + "\"";
                if (i > 0)
                    deviceCameraInfoStr += ", ";
                deviceCameraInfoStr += focusMode;
            }
        }

        deviceCameraInfoStr += "]";
        deviceCameraInfoStr += ", \"flash_modes\": [";

        if (camera.getParameters().getSupportedFlashModes() != null) {
            for (int i = 0; i < camera.getParameters().getSupportedFlashModes().size(); i++) {
                String flashMode = "\"" + camera.getParameters().getSupportedFlashModes().get(i) + "\"";
                if (i > 0)
                    deviceCameraInfoStr += ", ";
                deviceCameraInfoStr += flashMode;
            }
        }

        deviceCameraInfoStr += "]";
        // The full parameter string is inserted between quotes as it is.
        deviceCameraInfoStr += ", \"all_properties\": \"" + camera.getParameters().flatten() + "\"";
        deviceCameraInfoStr += " }";
        camera.release();

        return deviceCameraInfoStr;
    }

    @Override
    public int getFaceStabilizedStatus() {
        // Always -1, consistent with providesStabilization returning false.
        return -1;
    }

    @Override
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public int getPreviewHeight() {
        return previewHeight;
    }

    @Override
    public int getPreviewRotation() {
        int rotation = displayOrientation;
        int result = 0;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (rotation / 90);
            result = (4 - result) % 4;
        } else {
            result = (rotation / 90);
        }

        return result;
    }

    @Override
    public View getPreviewView() {
        return surfaceView;
    }

    @Override
    public int getPreviewWidth() {
        return previewWidth;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    @Override
    public void setFlash(boolean onOff) {
        if (camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();

        if (onOff) {
            // Flash is turned on only for the back camera. Turning it off is applied for either
            // facing when the camera supports it.
            if (cameraFacing == CameraFacing.CAMERA_FACING_BACK) {
                // Null when the camera reports no usable flash mode, in which case the parameters
                // are left unchanged.
                String flashMode = chooseFlashMode(parameters);
                if (flashMode != null) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                }
            }
        } else {
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public void setFocus() {
        if (camera == null)
            return;

        Camera.Parameters parameters = camera.getParameters();

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null || focusModes.isEmpty()) {
            return;
        }

        String bestFocusMode;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                bestFocusMode = Camera.Parameters.FOCUS_MODE_FIXED;
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                bestFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }
            else {
                bestFocusMode = null;
            }
        }
        else {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                bestFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                bestFocusMode = Camera.Parameters.FOCUS_MODE_FIXED;
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                bestFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
            }
            else {
                bestFocusMode = null;
            }
        }

        if (bestFocusMode != null) {
            try {
                parameters.setFocusMode(bestFocusMode);
                camera.setParameters(parameters);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setFrameCallback(final FrameCallback frameCallback) {
        this.frameCallback = frameCallback;

        if (frameCallback != null && camera != null) {
            stopPreview();

            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    FrameCallback receiver = AndroidCamera.this.frameCallback;
                    if (receiver != null)
                        receiver.onPreviewFrame(data, previewWidth, previewHeight, PreviewFormat.YUV21, cameraInfo.orientation);
                }
            });
        }
    }

    @Override
    public void setMetering() {
        if (camera == null)
            return;

        Camera.Parameters camParams = camera.getParameters();

        // Checks CameraParameters supports metering
        if (camParams.getMaxNumMeteringAreas() == 0) {
            Log.i("FPhiWidget","Camera Metering not available.");
            return;
        }

        List<Camera.Area> areas = new ArrayList<Camera.Area>();

        Log.v("FPhiWidget", "Camera Metering enabled");

        // Camera.Area coordinates span -1000..1000, so this rectangle covers the central half in
        // each direction. 1000 is the highest allowed weight.
        Rect r = new Rect(-500, -500, 500, 500);
        areas.add(new Camera.Area(r, 1000));
        camParams.setMeteringAreas(areas);
        camera.setParameters(camParams);
    }

    @Override
    public void setLicense(String licenseId) {

    }

    @Override
    public void startPreview() {
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    @Override
    public void stopPreview() {
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;

        int rotation = 0;

        switch(((Activity) context).getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }

        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);

        int result;

        // Let's rotate picture if needed
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + rotation) % 360;
            result = (360 - result) % 360;
            this.cameraFacing = CameraFacing.CAMERA_FACING_FRONT;
        } else {
            result = (cameraInfo.orientation - rotation + 360) % 360;
            this.cameraFacing = CameraFacing.CAMERA_FACING_BACK;
        }

        this.camera.setDisplayOrientation(result);
        this.displayOrientation = result;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroy();
    }

    /**
     * Static interface methods are not inherited, so the class declares its own copies with the
     * same constant results.
     */
    public static boolean askCameraPermissions() {
        return true;
    }

    public static boolean providesStabilization() {
        return false;
    }

    /**
     * Returns -1 for any other value, which never equals a real facing, so facing matches in
     * create fail.
     */
    private int facingToCameraId(CameraFacing cameraFacing) {
        switch (cameraFacing) {
            case CAMERA_FACING_FRONT:
                return Camera.CameraInfo.CAMERA_FACING_FRONT;
            case CAMERA_FACING_BACK:
                return Camera.CameraInfo.CAMERA_FACING_BACK;
            default:
                return -1;
        }
    }

    /**
     * Only the three enum members are handled; an unsupported request falls back to the camera's
     * current mode.
     */
    private String chooseFocusMode(Camera.Parameters parameters, FocusMode cameraFocusMode) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        switch (cameraFocusMode) {
            case FOCUS_MODE_CONTINUOUS_VIDEO:
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                }
                break;
            case FOCUS_MODE_INFINITY:
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    return Camera.Parameters.FOCUS_MODE_INFINITY;
                }
                break;
            case FOCUS_MODE_FIXED:
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    return Camera.Parameters.FOCUS_MODE_FIXED;
                }
                break;
        }

        return parameters.getFocusMode();
    }

    /**
     * Preference order is torch, then on, then auto; torch keeps the light lit for the whole
     * preview.
     */
    private String chooseFlashMode(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();

        // No supported flash modes are reported when the camera has no flash
        if (flashModes != null) {
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return Camera.Parameters.FLASH_MODE_TORCH;
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                return Camera.Parameters.FLASH_MODE_ON;
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                return Camera.Parameters.FLASH_MODE_AUTO;
            }
        }

        Log.w("FPhiWidget", "Camera flash not supported");
        return null;
    }
}
