/*
 * Runs a full-screen camera screen that scans an identity card with OcrScanner and returns the
 * outcome to the calling activity. onCreate reads the Intent extras into ocrConfig and checks
 * permission; once permission is held, it builds the scanner view, and onResume sets the
 * orientation and starts scanning. Scanner callbacks come in through CameraScannerListener, move
 * onto the UI thread and reach onCardResult. That method either restarts the scan for an
 * incomplete read or passes the result to handleDetection. Every exit goes through
 * finishWithResult, which always sets Activity.RESULT_OK and carries the real outcome code as an
 * extra.
 */
package com.valreza.mainlib.recognize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.valreza.corelib.baseintrf.EdgeToEdgeActivity;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.MainScreenManager;
import com.valreza.mainlib.R;
import com.ixlevia.main.SecurePrefs;
import com.quram.mi.creditcard.CameraUnavailableException;
import com.quram.mi.creditcard.DetectionInfo;
import com.quram.mi.crypto.AES256;
import com.quram.mi.ocr.OcrConfig;
import com.quram.mi.ocr.OcrScanner;
import com.quram.mi.ocr.OverlayView;
import com.quram.mi.ocrsdk.OcrConfigSDK;
import com.lanririo.dc;

public class CameraPreviewActivity extends EdgeToEdgeActivity {

	/**
	 * Matched in onRequestPermissionsResult to recognise the answer to the request made in
	 * checkPermissions.
	 */
	private static final int PERMISSION_REQUEST_CODE = 11;
	public static final int REQUEST_CODE_SCAN = 78;
	
	/**
	 * Outcome codes travel inside the result Intent as an extra, not as the Activity result, which
	 * finishWithResult always sets to RESULT_OK. Callers must read the extra to tell success,
	 * failure, back and truth apart.
	 */
	private final int RESULT_OK_CODE = Activity.RESULT_OK;
	private final int RESULT_FAILED_CODE = 2;
	private final int RESULT_BACK_CODE = 3;
	private final int RESULT_TRUTH_CODE = 4;
	
	/**
	 * When true, readIntentConfig derives aesRawKey and CardDetectedTask decrypts each
	 * DetectionInfo with it. It is switched to false if key derivation throws.
	 */
	boolean encryptPersonalInfo = true;
	byte[] aesRawKey = null;
	boolean encryptWithIv = false;
	
    private Button takeCameraButton;
	private boolean cameraEnabled = true;
    /**
     * When true, setupViews hides the capture button entirely. buttonPosition 0 puts the button at
     * the right, vertically centred; any other value puts it at the bottom centre.
     */
    private boolean hideTakeButton = true;
	private int buttonPosition;
    private boolean permissionGranted;
	/**
	 * Image byte limits: 100 * 1024 = 102400 and 200 * 1024 = 204800 by default. Intent extras can
	 * override them, and handleDetection passes them to RecognizeManager.setMaxImageBytes.
	 */
	private int targetWidth = 100 * 1024;
	private int targetHeight = 200 * 1024;
    
    /**
     * Stays null until setupViews runs, which happens only after permission is granted.
     */
    OverlayView overlayView = null;
    OcrScanner scanner;
    OcrConfig ocrConfig = new OcrConfig();
	
	/**
	 * Keys read by readIntentConfig; every boolean extra defaults to true when absent.
	 */
	public static final String EXTRA_SCANNER_TYPE = "quram.mi.scannertype";
	public static final String EXTRA_VALIDATE_NUMBER = "quram.mi.validate_number";
	public static final String EXTRA_SCAN_ISSUE_DATE = "quram.mi.scan_issuedate";
	public static final String EXTRA_SCAN_REGION = "quram.mi.scan_region";
	public static final String EXTRA_SCAN_LICENSE_NUMBER = "quram.mi.scan_license_number";
	public static final String EXTRA_SCAN_LICENSE_TYPE = "quram.mi.scan_license_type";
	public static final String EXTRA_SCAN_LICENSE_SERIAL = "quram.mi.scan_license_serial";
	public static final String EXTRA_SCAN_HOLOGRAM = "quram.mi.scan_hologram";
	public static final String EXTRA_SCAN_TRUTH = "quram.mi.scan_truth";
	public static final String EXTRA_SCAN_TRUTH_CONF_AVG = "quram.mi.scan_truth_conf_avg";
	public static final String EXTRA_SCAN_MANUAL_MODE = "quram.mi.scan_manual_mode";
	
	/**
	 * Face-detection settings; when the extras are absent, they default to a 0.5 threshold and a
	 * single try.
	 */
	public static final String EXTRA_FD_THRESHOLD = "quram.mi.fd_threshold";
	public static final String EXTRA_FD_TRY_COUNT = "quram.mi.fd_try_count";
	
	public static final String EMPTY = "";
	
	public static final int MODE_AUTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camerapreview);

        // If permission is already held, this also runs setupViews, which sets the layout again.
        // The switcher view below is added to the layout that is current after that.
        readIntentConfig();

		switcherView = new RecognizeSwitcherView(this,this);

		// Posted so it runs after layout, when camera_preview has the measured height that
		// PreviewLayoutTask uses for its top margin.
		switcherView.post(new PreviewLayoutTask(this));
    	((FrameLayout) findViewById(R.id.camera_preview_baselayout)).addView(switcherView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing starts until permission is held; onRequestPermissionsResult calls onResume again
        // once it is granted.
        if (permissionGranted) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Maps display rotation to the scanner's orientation: ROTATION_0 gives 1, ROTATION_90
            // gives 2 and ROTATION_270 gives 0, while ROTATION_180 leaves the previous value in
            // place.
            if (ocrConfig != null) {
                Display display = getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        ocrConfig.orientation = 1;
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_90:
                        ocrConfig.orientation = 2;
                        break;
                    case Surface.ROTATION_270:
                        ocrConfig.orientation = 0;
                        break;
                }
            }
            // A scan that cannot start finishes the screen with RESULT_FAILED_CODE.
            if (!startScan()) handleDetection(null);
        }
    }

    /**
     * Returns false when the scanner was never built. It also returns false after a
     * RuntimeException from startScan, having already reported failure itself, so onResume then
     * reports failure a second time.
     */
    private boolean startScan() {
        if (scanner != null) {
            try {
                return scanner.startScan();
            } catch (RuntimeException runtimeException) {
                handleDetection(null);
            }
        }
        return false;
    }

    /**
     * Reloading the layout discards any views added to the previous one, so the scanner and
     * buttons are all rebuilt here.
     */
    private void setupViews() {
        setContentView(R.layout.layout_camerapreview);
        FrameLayout specificLayout = findViewById(R.id.camera_preview);
        ocrConfig.guideColor = Color.BLACK;
        scanner = new OcrScanner(this);
        scanner.setOcrScannerListener(new CameraScannerListener(this));
        takeCameraButton = findViewById(R.id.button_take_camera);
        takeCameraButton.setBackgroundDrawable(ResourceManager.getSingleImage(MainScreenManager.xorDecode((Object) "")));
        if (takeCameraButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) takeCameraButton.getLayoutParams();
            if (buttonPosition == 0) {
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = Util.PixelFromDip(35);
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = Util.PixelFromDip(35);
            }
            takeCameraButton.setLayoutParams(layoutParams);
        }
        if (hideTakeButton) {
            takeCameraButton.setVisibility(View.GONE);
        }
        Button closeButton = findViewById(R.id.close_camera);
        closeButton.setBackgroundDrawable(ResourceManager.getSingleImage(SecurePrefs.decode((Object) "")));
        closeButton.setOnClickListener(new CloseButtonListener(this));
        // The overlay gets the same ocrConfig instance as the scanner, so both read the same
        // settings.
        overlayView = new CustomOverlayView(this, null, ocrConfig);

        scanner.initView(this, ocrConfig, overlayView);
        // For IMAGE_UPLOAD the scanner is initialised but never added to the layout, so no live
        // preview appears.
        if (ocrConfig.scannerType != OcrConfigSDK.ScannerType.IMAGE_UPLOAD.getValue()) {
            scanner.setFullScreen(ocrConfig.fullScreen);
            scanner.changeGuideRect(0.5f, 0.5f, 1.0f, 0);
            FrameLayout.LayoutParams layoutParamsTemp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            scanner.setLayoutParams(layoutParamsTemp);
            specificLayout.addView(scanner);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanner != null)
            scanner.pauseScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null)
            scanner.endScan();
        // Cancels the switcher's timers so no further animation tasks fire after the screen is
        // gone.
        if (switcherView != null) {
			switcherView.cancelTimers();
			switcherView = null;
		}
    }

    private void pauseScanner() {
        if (scanner != null)
            scanner.pauseScan();
    }

    private void restartScan() {
        if (scanner != null) startScan();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (scanner == null)
        	return;
        
        // When focus returns with the camera active, the surface is marked valid and the scan is
        // restarted by pausing and then starting again.
        if (hasFocus && scanner.getCameraState()) {
            scanner.setSurfaceValid(true);
            pauseScanner();
            restartScan();
        }
    }

	@Override
	public void onBackPressed() {
		// Back ends the screen with RESULT_BACK_CODE instead of the default finish, so the caller
		// still receives a result extra.
		finishWithResult(RESULT_BACK_CODE);
	}

	RecognizeSwitcherView switcherView;
    private void readIntentConfig() {
		// FLAG_SECURE keeps the screen, which shows card data, out of screenshots and non-secure
		// displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		targetWidth = getIntent().getIntExtra(MainScreenManager.xorDecode((Object) ""), targetWidth);
		targetHeight = getIntent().getIntExtra(SecurePrefs.decode((Object) ""), targetHeight);

        Intent intent = getIntent();
        this.ocrConfig.licenseKeyFile = "";
        this.ocrConfig.licenseKeyBuffer = "";

        this.ocrConfig.scannerType = intent.getIntExtra(EXTRA_SCANNER_TYPE, OcrConfigSDK.ScannerType.IDCARD_AUTO.getValue());
        this.ocrConfig.validateNumber = intent.getBooleanExtra(EXTRA_VALIDATE_NUMBER, true);
        this.ocrConfig.scanIssueDate = intent.getBooleanExtra(EXTRA_SCAN_ISSUE_DATE, true);
        this.ocrConfig.scanRegion = intent.getBooleanExtra(EXTRA_SCAN_REGION, true);
        this.ocrConfig.scanLicenseNumber = intent.getBooleanExtra(EXTRA_SCAN_LICENSE_NUMBER, true);
        this.ocrConfig.scanLicenseType = intent.getBooleanExtra(EXTRA_SCAN_LICENSE_TYPE, true);
        this.ocrConfig.scanLicenseSerial = intent.getBooleanExtra(EXTRA_SCAN_LICENSE_SERIAL, true);
        this.ocrConfig.scanHologram = intent.getBooleanExtra(EXTRA_SCAN_HOLOGRAM, true);
        this.ocrConfig.scanTruth = intent.getBooleanExtra(EXTRA_SCAN_TRUTH, true);
        this.ocrConfig.scanTruthConfAvg = intent.getBooleanExtra(EXTRA_SCAN_TRUTH_CONF_AVG, true);
        this.ocrConfig.scanManualMode = intent.getBooleanExtra(EXTRA_SCAN_MANUAL_MODE, true);

        this.ocrConfig.FDModelName = "";
        this.ocrConfig.fd_th = intent.getFloatExtra(EXTRA_FD_THRESHOLD, 0.5f);
        this.ocrConfig.fd_try_count = intent.getIntExtra(EXTRA_FD_TRY_COUNT, 1);

        this.ocrConfig.cameraIdx = 0;
        this.ocrConfig.changeOverlayColor = true;
        this.ocrConfig.context = getApplicationContext();
        this.ocrConfig.autoReleaseCamera = false;
        this.ocrConfig.idScannerMode = 0;
        // Multi-threading is enabled only when isEmulator returns true.
        this.ocrConfig.useMultiThread = isMultiThreadEnabled();
        this.ocrConfig.fullScreen = true;
        this.ocrConfig.updateDetectedInfo = false;

        this.ocrConfig.encryptPersonalInfo = encryptPersonalInfo;

        this.ocrConfig.checkSpotLight = 2;

		// A fresh 32-character random seed is drawn for each screen, so each screen instance gets
		// its own key.
		if (encryptPersonalInfo) {
			try {
				// the key protecting personal data in scan results comes from a random seed for each screen
				aesRawKey = AES256.getRawKey(Util.getAESRandomKey(32).getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				encryptPersonalInfo = false;
			}

			// If derivation threw, this passes false together with a null key.
			this.ocrConfig.setEncryptPersonalInfo(encryptPersonalInfo, aesRawKey, encryptWithIv);
		}

        // Must run before checkPermissions, because setupViews hands ocrConfig to
        // scanner.initView.
        applyPreviewSize(this.ocrConfig);
        try {
            checkPermissions();
        } catch (Exception e) {
            handleDetection(null);
        }
    }

    private boolean isMultiThreadEnabled() {
        return isEmulator();
    }

    /**
     * True when a system property's value contains a given substring; both strings come from the
     * decode helpers.
     */
    public static boolean isEmulator() {
				return System.getProperty(MainScreenManager.xorDecode((Object) "")).contains(SecurePrefs.decode((Object) ""));
    }

    /**
     * Only the null check uses the parameter; the sizes are written to the field. Example: a
     * 1080x2340 display has min 1080 > 720, giving 1920x1080; a 720x1280 display has min 720,
     * giving 1280x720.
     */
    private void applyPreviewSize(OcrConfig ocrConfig) {
        if (ocrConfig == null) return;

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int min = Math.min(point.x, point.y);
        if (min <= 720) {
            this.ocrConfig.cameraPreviewWidth = 1280;
            this.ocrConfig.cameraPreviewHeight = 720;
        } else {
            this.ocrConfig.cameraPreviewWidth = 1920;
            this.ocrConfig.cameraPreviewHeight = 1080;
        }
    }

    /**
     * Checks one permission. If it is denied, four permissions are requested; otherwise the camera
     * and scanner are set up at once.
     */
    private void checkPermissions() {
	    if (checkSelfPermission(MainScreenManager.xorDecode((Object) "")) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{SecurePrefs.decode((Object) ""), MainScreenManager.xorDecode((Object) ""), SecurePrefs.decode((Object) ""), MainScreenManager.xorDecode((Object) "")}, PERMISSION_REQUEST_CODE);
        } else {
            permissionGranted = true;
            initCamera();
            initScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result decides the outcome. If it is not granted, checkPermissions
        // runs again and repeats the request.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            }
        }

        if (permissionGranted) {
            initCamera();
            initScanner();
            // Called directly because the system's onResume may already have run before permission
            // was granted.
            onResume();
        } else {
            checkPermissions();
        }
    }

    /**
     * If the camera cannot be used, the screen finishes with RESULT_FAILED_CODE.
     */
    private void initCamera() {
        try {
            OcrScanner.canReadCardWithCamera();
        } catch (CameraUnavailableException cuex) {
            handleDetection(null);
        }
    }

    private void initScanner() {
        try {
            setupViews();
        } catch (Exception e) {
            handleDetection(null);
        }
    }

    /**
     * Applies checks in order; a result that fails any of them has its privacy data cleared and
     * the scan restarted. For example, in IDCARD_AUTO mode, specularRatio 0.0002 or faceScore 0.65
     * each trigger a rescan.
     */
    void onCardResult(DetectionInfo info) {
        if (info.errorCode == DetectionInfo.ErrorCode.TIME_OUT) {
            handleDetection(null);
        }

        // Card auto
        if (ocrConfig.scannerType == OcrConfigSDK.ScannerType.IDCARD_AUTO.getValue() && (info.specularRatio > 0.0001f || info.faceScore < 0.7f)) {
            info.clearAllPrivacyData();
            startScan();
            return;
        }

        // A missing or empty name or issue date triggers a rescan.
        if (info.idName == null || info.idName.toString().equals("") || info.idIssueDate == null || info.idIssueDate.toString().equals("")) {
            info.clearAllPrivacyData();
            startScan();
            return;
        }

        if (info.getIDNumber() == null || info.getIDNumber().toString().equals("")) {
            info.clearAllPrivacyData();
            startScan();
            return;
        }

        // For idType 2, a second license number is also required.
        if (info.idType == 2 && (info.idLicenseNumber2 == null || info.idLicenseNumber2.toString().equals(""))) {
            info.clearAllPrivacyData();
            startScan();
            return;
        }

        // In manual mode, any scanner type other than CAPTURE_PAPER is reported as 1.
        if (ocrConfig.manualMode && info.cardScannerType != OcrConfigSDK.ScannerType.CAPTURE_PAPER.getValue()) {
            info.cardScannerType = 1;
        }

        // Success vibrates for 200 ms and then hands the result on.
        if (info != null && info.errorCode == DetectionInfo.ErrorCode.NO_ERROR) {
            getApplicationContext();
            final Vibrator vibrator = (Vibrator) getSystemService(SecurePrefs.decode((Object) ""));
            vibrator.vibrate(200);
            handleDetection(info);
        } else {
            handleDetection(null);
        }
    }

    /**
     * Hands a good result to the RecognizeManager singleton, which builds the results. It then
     * finishes with the truth or OK code; a null result finishes with RESULT_FAILED_CODE.
     */
    void handleDetection(final DetectionInfo info) {
		if (info != null) {
			RecognizeManager.getInstance(this).setMaxImageBytes(targetWidth, targetHeight);
			RecognizeManager.getInstance(this).setDetectionInfo(info);
			RecognizeManager.getInstance(this).buildResults();
			
			// A non-null idTruth that differs from the decoded reference string selects
			// RESULT_TRUTH_CODE.
			if (info.idTruth != null && !info.idTruth.equals(MainScreenManager.xorDecode((Object) ""))) {
				finishWithResult(RESULT_TRUTH_CODE);
			} else {
				finishWithResult(RESULT_OK_CODE);
			}
			// Privacy data is cleared only after buildResults and finishWithResult have run.
			info.clearAllPrivacyData();
		} else {
			finishWithResult(RESULT_FAILED_CODE);
		}
    }

	private void finishWithResult(int resultCode) {

		final Intent resultData = new Intent();
		resultData.putExtra(SecurePrefs.decode((Object) ""), resultCode);

		setResult(Activity.RESULT_OK, resultData);

		finish();
	}
}
