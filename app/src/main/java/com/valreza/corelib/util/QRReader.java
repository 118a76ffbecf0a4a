/*
 * Scans QR codes with the back camera through the Play Services Vision barcode detector, then
 * returns to its caller. The first decoded value is sent back with RESULT_OK. Pressing back,
 * tapping the result text, refusing the permission or a camera start failure each end the activity
 * with RESULT_CANCELED and an extra. onCreate builds the detector and either requests the
 * permission or builds the CameraSource at once. The camera starts when the preview surface is
 * created, or from the permission result when the grant arrives later. startCamera needs both the
 * CameraSource and the surface, so it runs only once both exist, in whichever order they appear.
 */
package com.valreza.corelib.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valreza.corelib.R;
import com.valreza.corelib.baseintrf.EdgeToEdgeCompatActivity;
import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.net.http.HeaderParser;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanririo.dc;

public class QRReader extends EdgeToEdgeCompatActivity {

    public static final int QRCODE_READER_REQUEST_CODE = 100120;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    SurfaceView cameraSurface;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's own
     * permission request.
     */
    final int permissionRequestCode = 1;
    ImageButton backButton;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dc.ʏ̏ƌǌ(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrreader);
        setStatusBarViewBackgroundColor(Color.BLACK);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        resultText = findViewById(R.id.tv_input_qr);

        barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();

        // The processor receives the detections from each processed camera frame; release has
        // nothing to free.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                Intent intent = new Intent();

                // A frame with no barcode does nothing, so scanning goes on; when several codes
                // are seen only the first one's display value is returned.
                if (barcodes.size() != 0) { // QR코드가 감지되면
                    String strQR = barcodes.valueAt(0).displayValue;
                    intent.putExtra(HeaderParser.isJsonObject(""),strQR);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // While the permission is denied, no CameraSource is built here, so the surfaceCreated
        // callback finds it null and does nothing until the grant arrives.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), TRInfo.decodeString("")) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[] {ELEMENTS.decodeString("")}, permissionRequestCode);
        } else {
            setupCamera();
        }
        cameraSurface = (SurfaceView) findViewById(R.id.cameraSurface);
        // The camera is bound to the surface lifecycle: it starts when the surface is created and
        // stops when it is destroyed, so it starts again when the surface comes back.
        cameraSurface.getHolder().addCallback ( new SurfaceHolder.Callback()
        {
            public void surfaceCreated ( SurfaceHolder holder ) {
                startCamera();
            }
            public void surfaceDestroyed ( SurfaceHolder holder ) {
                if (cameraSource != null)
                    cameraSource.stop();
            }
            public void surfaceChanged ( SurfaceHolder holder, int format, int width, int height ) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the result text ends the scan without a code, returning RESULT_CANCELED the same
        // way as the back button.
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SubscriptionState.xorDecodeString(""),InterestFieldCategory.scrambleString(""));
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(TRInfo.decodeString(""),ELEMENTS.decodeString(""));
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult ( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permission checked in onCreate is handled; a grant builds and starts the
        // camera, and a refusal finishes the activity as cancelled.
        if ( requestCode == permissionRequestCode )
            for ( int i = 0; i < permissions.length; i++ ) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if ( permission.equals(TRInfo.decodeString("")) ) {
                    if ( grantResult == PackageManager.PERMISSION_GRANTED )
                    {
                        setupCamera();
                        startCamera();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.putExtra(ELEMENTS.decodeString(""),TRInfo.decodeString(""));
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
            }
    }


    /**
     * Builds a back-facing, autofocus CameraSource that feeds frames to barcodeDetector, with a
     * preview size requested from the display metrics; it must run before startCamera can do
     * anything.
     */
    private void setupCamera ()
    {
        DisplayMetrics display = Util.getDisplayMetrics(this);
        int width = display.widthPixels;
        int height = display.heightPixels;
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK) // 후면카메라 호출
                .setRequestedFps(29.8f)
                .setRequestedPreviewSize(height, width)
                .setAutoFocusEnabled(true)
                .build();
    }
    private void startCamera ()
    {
        // Any exception thrown while starting the camera ends the activity with RESULT_CANCELED
        // instead of leaving a blank preview.
        try {
            if (cameraSource != null && cameraSurface != null)
            {
                cameraSource.start(cameraSurface.getHolder());
            }
        }
        catch (Exception e) {
            Intent intent = new Intent();
            intent.putExtra(ELEMENTS.decodeString(""),TRInfo.decodeString(""));
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }
}
