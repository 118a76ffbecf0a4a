package com.zalravia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    }
}
