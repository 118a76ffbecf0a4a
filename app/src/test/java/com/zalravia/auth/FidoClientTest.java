package com.zalravia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import com.valreza.corelib.net.MainTranProc;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.security.Fido.FidoEnum;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.util.SystemUtil;
import com.zalravia.stub.FidoServerStub;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.HashMap;

/** FIDO client: the jobs through corelib FidoAuthManager/FidoAuth, the checks on the server's answer, the fingerprint prompt. */
// The client is a process-wide singleton: its null-context check runs before anything initializes it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FidoClientTest {

    private static String serverAnswer(int major, int minor) throws Exception {
        JSONObject upv = new JSONObject().put("major", major).put("minor", minor);
        JSONObject header = new JSONObject().put("upv", upv).put("op", "Reg").put("appID", "app").put("serverData", "sd");
        JSONObject uaf = new JSONObject().put("header", header);
        return new JSONObject().put("statusCode", 1200).put("uafRequest", "[" + uaf + "]").put("otp", "{}").toString();
    }

    @Test
    public void clientChecksBeforeAndOnServerAnswer() throws Exception {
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
    }

    /**
     * Stands in for the FIDO TR round trip FidoAuthManager.callbackSendData makes (its map keys and TR
     * name are blank strings, so it can't take the process back out of FidoAuth's map): hands each request
     * FidoAuth sends to the server stand-in and its answer back to FidoAuth.processCallbackData, and
     * the PIN asked for a SoftOTP signature to FidoAuth.processPinNo (as MainView does).
     */
    private static final class Transport implements FidoAuth.FidoAuthEvent {
        final FidoAuth fido;
        final FidoServerStub server;
        final String pin;
        volatile String pending;
        volatile HashMap<String, Object> result;

        Transport(FidoAuth fido, FidoServerStub server, String pin) {
            this.fido = fido;
            this.server = server;
            this.pin = pin;
        }

        @Override
        public void callbackSendData(HashMap<String, Object> item) {
            pending = (String) item.get("data");
        }

        @Override
        public void processResult(HashMap<String, Object> item) {
            result = item;
        }

        /** Runs the current process to its result; returns the result's code (or payload). */
        Object run() throws InterruptedException {
            result = null;
            for (int i = 0; i < 3000 && result == null; i++) {
                String req = pending;
                pending = null;
                if (req == null) {
                    Thread.sleep(5);
                } else if (req.isEmpty()) {
                    fido.processPinNo(pin);
                } else {
                    HashMap<String, Object> answer = new HashMap<>();
                    answer.put("", server.answer(req));
                    fido.processCallbackData(answer);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            return result.get("");
        }
    }

    @Test
    public void registerLoginSignDeregisterThroughFidoAuthManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainTranProc.initInstance(activity);
        FidoAuthManager.initialize(activity);
        FidoAuthManager manager = FidoAuthManager.getInstance();
        FidoAuth fido = manager._neoAuth;
        FidoServerStub server = new FidoServerStub(SystemUtil.getMediaConnect());
        Transport tr = new Transport(fido, server, "1234");
        fido.setCallbackImpl(tr);
        FidoEnum.FidoDevice otp = FidoEnum.FidoDevice.FidoDeviceSoftOTP;

        // as FidoAuthManager.registerDeviceCommand does (fidoCommand's command names are blank)
        fido.registerDevice(otp, "user01", "1234", false);
        assertEquals("0", tr.run());
        assertTrue(fido.isDeviceRegistered(otp));
        assertEquals(com.zalravia.auth.crypto.SecureHASH.SHA256("1234"), server.getRegisteredPinHash("user01"));

        // Log in: the secret key opens with the registered PIN, then the session gives the user key.
        manager.fidoLoginDevice(otp, "9999", null);
        assertNotEquals("0", tr.run());
        assertFalse(fido.isLoggedinDevice());
        manager.fidoLoginDevice(otp, "1234", null);
        assertEquals(32, ((String) tr.run()).length());
        assertTrue(fido.isLoggedinDevice());

        // Sign an order: the SoftOTP signature asks for the PIN, then the signed answer comes back.
        manager.fidoSignData("order 005930 10".getBytes(), null, null, FidoEnum.FidoProcess.FidoProcessSignData);
        JSONObject signed = new JSONObject((String) tr.run());
        assertEquals("fullsig_response", signed.getString("sub_op"));

        // Deregister: the server checks the PIN.
        fido.deregisterDevice(otp, "user01", "9999");
        tr.run();
        assertEquals("user01 kept", com.zalravia.auth.crypto.SecureHASH.SHA256("1234"), server.getRegisteredPinHash("user01"));
        fido.deregisterDevice(otp, "user01", "1234");
        assertEquals("0", tr.run());
        assertNull(server.getRegisteredPinHash("user01"));
        assertFalse(fido.isDeviceRegistered(otp));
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

    /** A deregistration the client can't build (no PIN) ends in one result and sends nothing to the server. */
    @Test
    public void deregistrationTheClientCannotBuildEndsInOneResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainTranProc.initInstance(activity);
        FidoAuthManager.initialize(activity);
        FidoAuth fido = FidoAuthManager.getInstance()._neoAuth;
        java.util.List<Object> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        fido.setCallbackImpl(new FidoAuth.FidoAuthEvent() {
            @Override
            public void processResult(HashMap<String, Object> item) {
                heard.add("result");
            }

            @Override
            public void callbackSendData(HashMap<String, Object> item) {
                heard.add("send");
            }
        });
        AUTHInterface.getInstance().requestDeregistration(null, FidoEnum.FidoDevice.FidoDeviceSoftOTP.toInteger(), "user01", "");
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Arrays.asList("result"), heard);
    }
}
