package com.zaldedor.selphi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import android.os.Looper;

import app.widget.state.ExtractionState;

import com.zaldedor.fphiwidgetcore.FPhiWidgetGraph;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetExceptionType;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.WidgetResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Face-capture widget started the way SelphiShooting starts it: configuration checks and the result. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static Intent intent(WidgetConfiguration configuration) {
        return new Intent(RuntimeEnvironment.getApplication(), Widget.class)
                .putExtra("configuration", (Parcelable) configuration);
    }

    @Test
    public void missingResourcesEndWithCancelledResult() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setResourcesPath("");
        configuration.setLivenessMode(WidgetLivenessMode.LIVENESS_PASSIVE);
        Activity activity = Robolectric.buildActivity(Widget.class, intent(configuration)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        WidgetResult result = shadowOf(activity).getResultIntent().getParcelableExtra("result");
        assertEquals(WidgetExceptionType.HardwareError, result.getException().getExceptionType());
    }

    @Test
    public void directConfigurationIsReadBesideABundleWithoutOne() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setResourcesPath("");
        Intent i = intent(configuration).putExtra("bundle", new android.os.Bundle());
        Activity activity = Robolectric.buildActivity(Widget.class, i).create().get();

        assertTrue(activity.isFinishing());
        WidgetResult result = shadowOf(activity).getResultIntent().getParcelableExtra("result");
        assertEquals(WidgetExceptionType.HardwareError, result.getException().getExceptionType());
    }

    @Test
    public void stateGraphMovesOnMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String[] current = new String[1];
        Object[] state = new Object[1];
        FPhiWidgetGraph graph = new FPhiWidgetGraph(activity, new Widget().getGraphResourceId(activity),
                (s, name) -> { current[0] = name; state[0] = s; });
        graph.start("UCNothing");
        assertEquals("UCNothing", current[0]);
        graph.postMessage("SetMode//1,0,0,0");
        graph.postMessage("Bogus");
        graph.postMessage("Start");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UCExtracting", current[0]);
        assertTrue(state[0] instanceof ExtractionState);
        assertTrue(graph.hasTransition("Timeout//late", false));
        graph.postMessage("AuthenticationFinished");
        graph.postMessage("Continue");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("UCShowResults", current[0]);
    }

    private static com.zaldedor.fphiwidgetcore.FaceCaptureWidget startCapture(boolean withMotionSensor, Activity[] out)
            throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA);
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        if (withMotionSensor) {
            shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
            org.robolectric.shadows.ShadowSensorManager ssm = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.SENSOR_SERVICE));
            ssm.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        }
        out[0] = Robolectric.buildActivity(Widget.class, intent(new WidgetConfiguration())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field f = com.zaldedor.fphiwidgetcore.FPhiWidgetAndroid.class.getDeclaredField("widgetView");
        f.setAccessible(true);
        return (com.zaldedor.fphiwidgetcore.FaceCaptureWidget) f.get(out[0]);
    }

    @Test
    public void cameraFramesDriveTheCaptureStates() throws Exception {
        Activity[] activity = new Activity[1];
        com.zaldedor.fphiwidgetcore.FaceCaptureWidget widget = startCapture(false, activity);
        java.lang.reflect.Field c = com.zaldedor.fphiwidgetcore.AndroidCamera.class.getDeclaredField("camera");
        c.setAccessible(true);
        org.robolectric.shadows.ShadowCamera cam = org.robolectric.shadow.api.Shadow.extract(c.get(widget.camera));
        // A dark frame with a bright square face in the middle (NV21).
        int w = widget.camera.getPreviewWidth(), h = widget.camera.getPreviewHeight();
        byte[] frame = new byte[w * h * 3 / 2];
        int side = Math.min(w, h) * 2 / 5;
        for (int y = (h - side) / 2; y < (h + side) / 2; y++)
            for (int x = (w - side) / 2; x < (w + side) / 2; x++) frame[y * w + x] = (byte) 200;
        StringBuilder states = new StringBuilder(widget.stateName);
        for (int i = 0; i < 150 && !widget.debugLog.toString().contains("extracted:"); i++) {
            cam.invokePreviewCallback(frame);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (!states.toString().endsWith(widget.stateName)) states.append(' ').append(widget.stateName);
        }
        // Waiting for the extractor, then extraction, which first waits for a steady picture.
        assertTrue(states.toString(), states.toString().startsWith("UCWaitingFaceStart "));
        assertTrue(states.toString(), states.toString().endsWith(" UCLivenessMoveStabilizing UCLivenessMoveStabilized UCExtracting"));
        // The face is found, but with no motion sensor every frame counts as a possible replay.
        assertTrue(widget.debugLog.toString().contains("extracted:"));
        assertTrue(com.zaldedor.fphiwidgetcore.ImageScorer.isRejectLevel(widget.sensorIssueLevel));
        assertFalse(widget.extractionActive);
    }

    @Test
    public void embeddedDeviceRulesMustVerify() throws Exception {
        Activity[] activity = new Activity[1];
        startCapture(true, activity);
        assertTrue(activity[0].isFinishing());
        WidgetResult result = shadowOf(activity[0]).getResultIntent().getParcelableExtra("result");
        assertEquals(WidgetExceptionType.BadConfiguration, result.getException().getExceptionType());
    }

    @Test
    public void setParamTakesOnlyTrueOrFalse() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setParam("UseSDKCustomization", "yes");
        Activity activity = Robolectric.buildActivity(Widget.class, intent(configuration)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        WidgetResult result = shadowOf(activity).getResultIntent().getParcelableExtra("result");
        assertTrue(result.getException().getMessage().contains("UseSDKCustomization"));
    }

    @Test
    public void widgetParamTakesOnlyTrueOrFalse() {
        WidgetConfiguration configuration = new WidgetConfiguration();
        configuration.setParam("enable_face_tracking", "yes");
        Activity activity = Robolectric.buildActivity(Widget.class, intent(configuration)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        WidgetResult result = shadowOf(activity).getResultIntent().getParcelableExtra("result");
        assertTrue(result.getException().getMessage().contains("enable_face_tracking"));
    }
}
