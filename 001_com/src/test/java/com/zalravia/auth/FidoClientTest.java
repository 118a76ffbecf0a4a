package com.zalravia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.zalravia.auth.authenticator.DeviceFingerPrint;
import com.zalravia.auth.authenticator.FingerprintAuthenticationDialogFragment;
import com.zalravia.neootp.R;
import com.zalravia.stub.FidoServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** FIDO client: registration request and the checks on the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class FidoClientTest {

    private static String serverAnswer(int major, int minor) throws Exception {
        JSONObject upv = new JSONObject().put("major", major).put("minor", minor);
        JSONObject header = new JSONObject().put("upv", upv).put("op", "Reg").put("appID", "app").put("serverData", "sd");
        JSONObject uaf = new JSONObject().put("header", header);
        return new JSONObject().put("statusCode", 1200).put("uafRequest", "[" + uaf + "]").put("otp", "{}").toString();
    }

    @Test
    public void registrationRequestAndAnswerChecks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AUTHObject auth = AUTHInterface.getInstance();
        assertFalse(auth.initialize(null, "facet"));
        assertEquals(Error.AUTH_CLIENT_INIT_FAIL_PARAM_CONTEXT_NULL, auth.getError());
        assertTrue(auth.initialize(activity, "https://127.0.0.1/facet"));

        JSONObject req = new JSONObject(auth.requestRegistration(10, "user01", "nick"));
        assertEquals("Reg", req.getString("op"));
        assertEquals("reg_request", req.getString("sub_op"));
        assertEquals("3.00", req.getString("auth_api_version"));
        assertTrue(new JSONObject(req.getString("otp")).getString("CPubkey").length() > 0);

        assertEquals("", auth.responseRegistration("", "1234"));
        assertEquals(Error.NEO_CLIENT_PARAMETER_SERVER_RESPONSE_NULL, auth.getError());
        assertEquals("", auth.responseRegistration(serverAnswer(1, 0), null));
        assertEquals(Error.NEO_CLIENT_PARAMETER_PINNO_NULL, auth.getError());
        assertEquals("", auth.responseRegistration(serverAnswer(0, 9), "1234"));
        assertEquals(Error.NEO_CLIENT_SERVER_RESPONSE_HEADER_CHECK_FAIL, auth.getError());
        assertFalse(auth.checkPinCheck(""));

        FidoServerStub server = new FidoServerStub("https://127.0.0.1/facet");
        String regResponse = auth.responseRegistration(server.answer(auth.requestRegistration(10, "user01", "nick")), "1234");
        assertEquals(Error.NO_ERROR, auth.getError());
        assertTrue(auth.resultRegistration(server.answer(regResponse)));
        assertTrue(auth.isDeviceReg(10));
        assertEquals(com.zalravia.auth.crypto.SecureHASH.SHA256("1234"), server.getRegisteredPinHash("user01"));

        // Log in: the secret key opens only with the registered PIN, then the session.
        assertFalse(auth.responseSecretKey(server.answer(auth.requestSecretKey(10, "")), "9999"));
        assertEquals(Error.DEVICE_PROCESS_AUTHENTICATION_FAIL, auth.getError());
        assertTrue(auth.responseSecretKey(server.answer(auth.requestSecretKey(10, "")), "1234"));
        String sessionResponse = auth.responseSession(server.answer(auth.requestSession(10)));
        assertEquals(Error.NO_ERROR, auth.getError());
        ResultValues session = auth.resultSession(server.answer(sessionResponse));
        assertEquals(Error.NO_ERROR, auth.getError());
        assertEquals(32, session.getUserKEY().length());

        // Sign an order with the logged-in key, then deregister (the server checks the PIN).
        assertTrue(auth.compSignature("order 005930 10".getBytes()).length > 0);
        assertFalse(auth.resultDeregistration(server.answer(auth.requestDeregistration(10, "user01", "9999"))));
        assertTrue(auth.resultDeregistration(server.answer(auth.requestDeregistration(10, "user01", "1234"))));
        assertNull(server.getRegisteredPinHash("user01"));
        assertFalse(auth.isDeviceReg(10));
    }

    @Test
    public void fingerprintPrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fpm = org.robolectric.shadow.api.Shadow.extract(activity.getApplicationContext().getSystemService(FingerprintManager.class));
        DeviceFingerPrint device = new DeviceFingerPrint();
        assertFalse(device.initialize(activity, null));

        fpm.setIsHardwareDetected(true);
        fpm.setDefaultFingerprints(1);
        assertFalse(device.initialize(activity, null));
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        assertTrue(device.initialize(activity, null));
        FingerprintAuthenticationDialogFragment dialog = new FingerprintAuthenticationDialogFragment();
        dialog.setCtx(activity.getApplicationContext());
        dialog.setDeviceFingerPrint(device);
        dialog.show(activity.getFragmentManager(), "fp");
        activity.getFragmentManager().executePendingTransactions();
        TextView status = dialog.getView().findViewById(R.id.status_msg1);

        fpm.authenticationFails();
        // The message is split over the two status lines at its period.
        assertEquals(activity.getString(R.string.fingerprint_not_recognized).split("\\.")[0], status.getText().toString());
        fpm.authenticationSucceeds();
        assertEquals(activity.getString(R.string.fingerprint_success), status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isAdded());
    }
}
