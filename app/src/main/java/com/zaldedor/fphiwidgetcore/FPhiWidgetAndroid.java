/*
 * Hosts the face capture widget as an activity and turns its outcome into a WidgetResult for the
 * caller. onCreate resolves a WidgetConfiguration from the launching intent: first the "bundle"
 * extra's "configuration", then a direct "configuration" extra, then a default. It then applies
 * orientation and fullscreen window settings and builds a FaceCaptureWidget with a resource
 * manager, a camera and the drawer supplied by the subclass. onResume hands the camera to the
 * widget once camera permission is held, and onPause destroys the camera. When the widget calls
 * onFinish, the activity picks a result from the widget's last exception, state and best frame,
 * stores images in WidgetPersistentData, puts the result under the "result" extra and finishes.
 */
package com.zaldedor.fphiwidgetcore;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.LivenessDiagnostic;
import com.zaldedor.sdk.imaging.ImageFormat;
import com.lanririo.dc;

import java.nio.ByteBuffer;

/**
 * Subclasses supply only the graph resource id and the drawer; the lifecycle handling and result
 * building below are shared.
 */
public abstract class FPhiWidgetAndroid extends AppCompatActivity implements WidgetPreviewListener {

    /**
     * Resolved once in onCreate, and never null after that point.
     */
    WidgetConfiguration configuration;
    /**
     * Set to null in onDestroy, and left unset when onCreate fails; onPause and onFinish check for
     * null before using it.
     */
    FaceCaptureWidget widgetView;
    android.widget.FrameLayout layout;
    /**
     * Destroyed on every onPause and passed to the widget again in onResume.
     */
    AndroidCamera cameraManager;
    /**
     * Copied from the configuration in onCreate.
     */
    boolean preferredCamera = true;

    protected abstract int getGraphResourceId(Context c);

    protected abstract FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourcesManager, WidgetConfiguration config);

    /**
     * Reject level is tested first, so a level that counts as both reject and warning gets the
     * reject diagnostic. A level below both thresholds leaves whatever diagnostic the result
     * already has.
     */
    private void setLivenessFromScore(WidgetResult widgetResult, float sensorIssueLevel) {
        if (ImageScorer.isRejectLevel(sensorIssueLevel)) {
            widgetResult.setLivenessDiagnostic(LivenessDiagnostic.values()[18]);
        } else if (ImageScorer.isWarningLevel(sensorIssueLevel)) {
            widgetResult.setLivenessDiagnostic(LivenessDiagnostic.values()[17]);
        }
    }

    /**
     * Reads the platform dimen "status_bar_height" and compares it with 24dp in pixels. A missing
     * resource gives 0 and reports false. With density 2.75, delta is round(66.0) = 66, so a 66px
     * bar reports false and a 63px bar reports true.
     */
    private boolean isStatusBarVisible() {
        int id;
        int heightDp = 24;
        int delta = Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density);
        int result = 0;
        id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = id > 0 ? this.getResources().getDimensionPixelSize(id) : 0;
        return result == 0 || result == delta ? false : true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 carries a WidgetPermissions.PermissionResult under "permission". Only
        // Camera_Denied and Settings_Denied cancel the activity; other values leave it running.
        if (requestCode == 2) {
            WidgetPermissions.PermissionResult p = (WidgetPermissions.PermissionResult) data.getSerializableExtra("permission");
            switch (p) {
                case Camera_Denied:
                    Intent cameraDeniedIntent = new Intent();
                    cameraDeniedIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied, "Camera permission denied")));
                    setResult(RESULT_CANCELED, cameraDeniedIntent);
                    finish();
                    break;
                case Settings_Denied:
                    Intent settingsDeniedIntent = new Intent();
                    settingsDeniedIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.SettingsPermissionDenied, "Settings permission denied")));
                    setResult(RESULT_CANCELED, settingsDeniedIntent);
                    finish();
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not finish here; the widget is told the user
        // cancelled and closing is left to it.
        widgetView.notifyUserCancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
        layout = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        // Not the system's savedInstanceState: a fresh bundle that holds only the resolved
        // configuration, which FPhiWidgetBase reads under the same "configuration" key.
        Bundle savedWidgetState = new Bundle();

        Intent i = getIntent();
        // The Parcelable WidgetConfiguration inside the extras needs this class loader to be
        // unmarshalled.
        i.setExtrasClassLoader(WidgetConfiguration.class.getClassLoader());
        Bundle intentBundle = i.getBundleExtra("bundle");
        if (intentBundle != null)
            configuration = intentBundle.getParcelable("configuration");
        if (configuration == null)
            configuration = i.getParcelableExtra("configuration");
        if (configuration == null)
            configuration = new WidgetConfiguration();
        savedWidgetState.putParcelable("configuration", configuration);

        // Reset on every creation; onFinish later fills WidgetPersistentData with this run's
        // logged images and best images.
        WidgetPersistentData.Reset();

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // FULL_SENSOR and FULL_SENSOR_NO_REVERSE take effect only when the system auto-rotate
        // setting is on (an unset value counts as on); otherwise no orientation is requested.
        // Values not listed also request nothing.
        switch (configuration.getPreferredOrientation()) {
            case FULL_SENSOR:
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case FULL_SENSOR_NO_REVERSE:
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case LANDSCAPE_LEFT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case LANDSCAPE_RIGHT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case PORTRAIT_REVERSE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case PORTRAIT_SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case LANDSCAPE_SENSOR:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case LOCKED:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                break;
            default:
                break;
        }

        // On API 26 and above, or when a status bar is detected, the layout draws behind the
        // system bars with a transparent status bar. Otherwise the legacy FLAG_FULLSCREEN path is
        // used, whose requestWindowFeature calls must come before setContentView at the end of
        // onCreate.
        if (configuration.getFullscreen()) {
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            if (this.isStatusBarVisible() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = w.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                // The second call replaces the first, so the final visibility holds both the
                // fullscreen and hide-navigation layout flags.
                decorView.setSystemUiVisibility(uiOptions | flags);
                w.setStatusBarColor(Color.TRANSPARENT);
            } else {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                w.requestFeature(Window.FEATURE_ACTION_BAR);
                if (getActionBar() != null) {
                    getActionBar().hide();
                }
            }
        }

        Point displaySize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(displaySize);

        try {
            String resPath = configuration.getResourcesPath();
            String locale = configuration.getLocale();
            // Throws IllegalArgumentException for a value other than "true" or "false", which the
            // catch blocks below turn into a cancel result.
            boolean widgetGraphicResources = getBooleanParam("UseSDKCustomization", false);

            WidgetResourceManager rm = new WidgetResourceManager(resPath, locale, widgetGraphicResources, this);

            cameraManager = new AndroidCamera();

            // The widget gets the current display rotation, the bundle carrying the configuration,
            // and the drawer the subclass builds from the same resource manager.
            widgetView = new FaceCaptureWidget(this, cameraManager, getWindowManager().getDefaultDisplay().getRotation(), savedWidgetState, getContentResolver(), getGraphResourceId(this), rm, this.getDrawer(rm, configuration));

            widgetView.setMode(configuration);

            widgetView.setDebug(configuration.getDebug());

            // The desired camera width, height and tolerance are passed as the raw parameter
            // strings stored in the configuration.
            widgetView.setResolutionDesiredWidth(configuration.getParam("DesiredCameraWidth"));
            widgetView.setResolutionDesiredHeight(configuration.getParam("DesiredCameraHeight"));
            widgetView.setResolutionDesiredTolerance(configuration.getParam("DesiredCameraTolerance"));
            preferredCamera = configuration.getPreferredCamera();
            widgetView.initLivenessState();
        } catch (WidgetException e) {
            e.printStackTrace();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", new WidgetResult(e));
            setResult(RESULT_CANCELED, returnIntent);
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(e.getMessage(), e)));
            setResult(RESULT_CANCELED, returnIntent);
            finish();
            return;
        }

        // Reached only when every setup step above succeeded.
        layout.addView(widgetView);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after release makes the null checks in onFinish and onPause skip the released
        // widget.
        if (widgetView != null) {
            widgetView.releaseResources();
            widgetView = null;
        }
    }

    @Override
    public void onFinish() {
        // Precedence of results: a last exception whose type is not None, then state
        // "UCCancelByUser", then "UCTimeout", and otherwise the extraction outcome. For example, a
        // timeout state with a pending exception still reports the exception.
        System.gc();
        if (widgetView == null) {
            finish();
            return;
        }

        Intent returnIntent = new Intent();

        if (widgetView.lastException != null && widgetView.lastException.getExceptionType() != WidgetExceptionType.None) {
            returnIntent.putExtra("result", new WidgetResult(widgetView.lastException));
            setResult(RESULT_CANCELED, returnIntent);

        } else if (widgetView.getState().equals("UCCancelByUser")) {
            returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.StoppedManually)));
            setResult(RESULT_CANCELED, returnIntent);

        } else if (widgetView.getState().equals("UCTimeout")) {
            // A timeout still carries the liveness diagnostic derived from sensorIssueLevel, the
            // statistics from lastMessage and the IAD bundle.
            WidgetResult result = new WidgetResult(new WidgetException(WidgetExceptionType.Timeout));
            setLivenessFromScore(result, widgetView.sensorIssueLevel);
            result.setStatistics(widgetView.lastMessage);
            result.setIADBundle(widgetView.iadBundle);
            returnIntent.putExtra("result", result);
            setResult(RESULT_CANCELED, returnIntent);

        } else {
            WidgetResult widgetResult = null;
            // A call in this block can throw ExtractorException, which is caught below and
            // reported as a cancel.
            ExtractParams result = widgetView.currentParams;
            try {
                widgetResult = new WidgetResult(result.getExtractionResult().getFinalDiagnostic(),
                        result.getExtractionResult().getTemplate(),
                        result.getExtractionResult().getTemplateRaw(),
                        result.getExtractionResult().getTemplateInfo(),
                        widgetView.getLivenessDiagnostic(),
                        widgetView.getQRData(),
                        result.getExtractionResult().getFacialScoreDiagnostic(),
                        widgetView.lastMessage);

                setLivenessFromScore(widgetResult, widgetView.sensorIssueLevel);

                // Each logged frame becomes a Bitmap. NV21 frames are converted, and any other
                // format is copied as ARGB_8888, so its buffer must hold width*height*4 bytes
                // (640x480 needs 1,228,800). The frame is then optionally cropped and rotated by
                // its extract rotation.
                if (WidgetPersistentData.getInstance().isLogImages()) {
                    for (int i = 0; i < widgetView.getResults().size(); i++) {
                        Bitmap image;
                        ExtractParams item = widgetView.getResults().get(i);
                        if (item.getFormat() == ImageFormat.YUV_NV21)
                            image = FPhiUtils.createBitmapFromYUV(item.getExtractImageData(), item.getWidth(), item.getHeight());
                        else {
                            image = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
                            image.copyPixelsFromBuffer(ByteBuffer.wrap(item.getExtractImageData()));
                        }

                        if (widgetView.getExtractionConfig().getCropImageDebug())
                            image = cropBitmap(image, item.getExtractionResult().getFace());

                        Bitmap imageRotate = FPhiUtils.RotateImage(image, item.getExtractRotation());
                        FPhiImage fphiImage = new FPhiImage(imageRotate, item.getExtractionResult(), item.getTime(), 0);
                        WidgetPersistentData.getInstance().addImage(fphiImage);
                    }
                }

                // From the best frame, two images are stored: the full frame rotated, and the face
                // crop rotated.
                result = widgetView.getBestResult();
                if (result != null) {
                    Bitmap imageBitmap, croppedBitmap;
                    if (result.getFormat() == ImageFormat.YUV_NV21) {
                        imageBitmap = FPhiUtils.createBitmapFromYUV(result.getExtractImageData(), result.getWidth(), result.getHeight());
                        croppedBitmap = Bitmap.createBitmap(imageBitmap);
                    } else {
                        imageBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
                        imageBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.getExtractImageData()));

                        croppedBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
                        croppedBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.getExtractImageData()));
                    }

                    Bitmap finalBestImage = FPhiUtils.RotateImage(imageBitmap, result.getExtractRotation());

                    // Rescoring is skipped once the level is already at reject. Math.max keeps the
                    // worse value, e.g. level 0.2 and a score of 0.7 give 0.7.
                    if (!ImageScorer.isRejectLevel(widgetView.sensorIssueLevel)) {
                        float score = widgetView.scoreBitmap(finalBestImage);
                        widgetView.sensorIssueLevel = Math.max(widgetView.sensorIssueLevel, score);
                        setLivenessFromScore(widgetResult, widgetView.sensorIssueLevel);
                    }

                    FPhiImage fphiImage = new FPhiImage(finalBestImage, result.getExtractionResult(), result.getTime(), 0);
                    WidgetPersistentData.getInstance().setBestImage(fphiImage);

                    croppedBitmap = cropBitmap(croppedBitmap, result.getExtractionResult().getFace());

                    finalBestImage = FPhiUtils.RotateImage(croppedBitmap, result.getExtractRotation());

                    fphiImage = new FPhiImage(finalBestImage, result.getExtractionResult(), result.getTime(), 0);
                    WidgetPersistentData.getInstance().setBestImageCropped(fphiImage);

                    // A reject level reached after scoring discards both stored best images and
                    // reports a timeout cancel instead of success.
                    if (ImageScorer.isRejectLevel(widgetView.sensorIssueLevel)) {
                        WidgetPersistentData.getInstance().setBestImage(null);
                        WidgetPersistentData.getInstance().setBestImageCropped(null);
                        widgetResult = new WidgetResult(new WidgetException(WidgetExceptionType.Timeout));
                        setLivenessFromScore(widgetResult, widgetView.sensorIssueLevel);
                        widgetResult.setStatistics(widgetView.lastMessage);
                        widgetResult.setIADBundle(widgetView.iadBundle);
                        returnIntent.putExtra("result", widgetResult);
                        setResult(RESULT_CANCELED, returnIntent);

                        finish();
                        // The widget is hidden and the exit transition is suppressed so the
                        // activity closes without animation.
                        widgetView.setVisibility(View.GONE);
                        overridePendingTransition(0, 0);

                        return;
                    }
                }
            } catch (ExtractorException e) {
                e.printStackTrace();
                returnIntent.putExtra("result", new WidgetResult(new WidgetException(e.getMessage(), e)));
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                widgetView.setVisibility(View.GONE);
                overridePendingTransition(0, 0);
                return;
            }

            // Success path: RESULT_OK with the IAD bundle attached.
            widgetResult.setIADBundle(widgetView.iadBundle);
            returnIntent.putExtra("result", widgetResult);
            setResult(RESULT_OK, returnIntent);
        }

        finish();
        widgetView.setVisibility(View.GONE);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is destroyed on every pause; onResume is where it is handed back to the
        // widget.
        if (widgetView != null)
            widgetView.markNeedsRelayout();

        if (cameraManager != null)
            cameraManager.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array, as from an interrupted request, counts as a denial. Code
        // 201 matches the request made in checkCameraPermission, and code 225 reports a write
        // storage denial; a grant needs no action here.
        switch (requestCode) {
            case 201: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied, "Camera permission denied")));
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
            break;

            case 225: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.WriteStoragePermissionDenied, "Write storage permission denied")));
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The widget is resumed only when its state is not "UCNothing".
        if (!widgetView.getState().equals("UCNothing"))
            widgetView.resumeWidget(getBaseContext());

        configuration.getQRFlag();

        // When permission is missing, checkCameraPermission starts an asynchronous request and the
        // camera is not set on this pass. When askCameraPermissions returns false, the camera is
        // not set here at all.
        if (AndroidCamera.askCameraPermissions() && checkCameraPermission()) {
            widgetView.setCamera(cameraManager);
            widgetView.clearViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true only when camera permission is already granted; otherwise it requests
     * permission with code 201 and returns false.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 201);
            return false;
        }
        return true;
    }

    /**
     * Scales the face rectangle by the crop percentage around its centre, then clamps it to the
     * image. Face (100,100,300,340) at 1.5 becomes 300x360 around (200,220), giving
     * (50,40,350,400). On a 320x360 image this clamps to right 319 and bottom 359, so the crop is
     * 269x319. A face rectangle of zero or negative size returns the input unchanged.
     */
    private Bitmap cropBitmap(Bitmap input, Rect imageCropDimension) {
        if (imageCropDimension.width() <= 0 || imageCropDimension.height() <= 0)
            return input;

        double perc = widgetView.getExtractionConfig().getCropImagePercent();

        double width = imageCropDimension.width() * perc;
        double height = imageCropDimension.height() * perc;

        Rect bestDimenCrop = new Rect((int) (imageCropDimension.centerX() - width / 2),
                (int) (imageCropDimension.centerY() - height / 2),
                (int) (imageCropDimension.centerX() + width / 2),
                (int) (imageCropDimension.centerY() + height / 2));

        if (bestDimenCrop.left < 0)
            bestDimenCrop.left = 0;
        if (bestDimenCrop.top < 0)
            bestDimenCrop.top = 0;

        if (bestDimenCrop.right >= input.getWidth())
            bestDimenCrop.right = input.getWidth() - 1;
        if (bestDimenCrop.bottom >= input.getHeight())
            bestDimenCrop.bottom = input.getHeight() - 1;

        return Bitmap.createBitmap(input, bestDimenCrop.left, bestDimenCrop.top, bestDimenCrop.width(), bestDimenCrop.height());
    }

    /**
     * A null parameter gives the default. Only the exact lowercase strings "true" and "false" are
     * accepted; anything else, such as "True", throws.
     */
    private boolean getBooleanParam(String param, boolean defaultValue) {
        String value = configuration.getParam(param);

        if (value == null)
            return defaultValue;
        boolean bVaule = true;

        if (value.equals("true"))
            bVaule = true;
        else if (value.equals("false"))
            bVaule = false;
        else
            throw new IllegalArgumentException("SetParam Error: \"" + value + "\" is not a valid value for \"" + param + "\". Use \"true\" or \"false\" only");
        return bVaule;
    }

    public static Bitmap GetBitmap(int width, int height, Bitmap input, Bitmap.Config type) {
        return input;
    }

}
