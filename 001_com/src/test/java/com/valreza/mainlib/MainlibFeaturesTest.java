package com.valreza.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.RemoteMessage;
import com.valreza.mainlib.push.MiraeFirebaseMessagingService;

import android.os.Looper;
import android.os.Message;

import com.valreza.mainlib.recognize.CameraPreviewActivity;
import org.robolectric.shadows.ShadowActivity;

import com.ahnlab.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.ScrapJobManager;

import kr.co.coocon.sasapi.SASManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import m.client.push.library.PushMessagingManager;
import m.client.push.library.utils.PushUtils;

/** mainlib features started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainlibFeaturesTest {

    /** Push: a cloud message of the push library reaches the library; another one does not. */
    @Test
    public void pushMessageOfTheLibraryGoesToTheLibraryOnly() {
        MiraeFirebaseMessagingService service =
                Robolectric.buildService(MiraeFirebaseMessagingService.class).create().get();
        PushMessagingManager library = PushMessagingManager.getInstance();
        int before = library.received.size();

        service.onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData(PushUtils.OWN_KEY, "1").addData("MSG", "order filled").build());
        assertEquals(before + 1, library.received.size());
        Map<?, ?> data = library.received.get(before);
        assertEquals("order filled", data.get("MSG"));

        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("MSG", "call").build());
        assertEquals(before + 1, library.received.size());
        assertTrue(library.received.stream().noneMatch(d -> d != null && "call".equals(d.get("MSG"))));
    }

    /** Antivirus: a scan is asked of the antivirus app with the activity as result listener;
     *  with no antivirus app installed the request is refused. */
    @Test
    public void antivirusScanWithoutTheAppIsRefused() {
        DWSmartBaseActivity_2 activity = Robolectric.buildActivity(DWSmartBaseActivity_2.class).get();
        AntivirusHelper helper = new AntivirusHelper(activity);
        assertTrue(helper.initAntivirus(activity));
        assertTrue(helper.startV3Scan() < 0);
        assertSame(activity, V3MobilePlusCtl.getInstance(activity).getResultListener());
        assertTrue(!helper.isV3Running());
    }

    /** Scraping: a screen's START_SCRAP runs login, the asked API and logout on the scraping SDK
     *  (one request each), and the API's result is then readable through the result command. */
    @Test
    public void scrapCommandRunsLoginApiLogoutAndKeepsTheResult() throws Exception {
        DWSmartBaseActivity_2 activity = Robolectric.buildActivity(DWSmartBaseActivity_2.class).get();
        Util.setMainActivity(activity);
        SASManager.requests.clear();
        SASManager.responder = (index, request) -> "{\"Output\":{\"ErrorCode\":\"00000000\","
                + "\"ErrorMessage\":\"\",\"Result\":\"{\\\"ACCOUNT_NO\\\":\\\"123-45\\\"}\"}}";
        try {
            ScrapJobManager manager = ScrapJobManager.getInstance();
            manager.scapCommand("START_SCRAP", "100",
                    "TYPE:BANK\tAPI:LOGIN|ACCOUNT|LOGOUT\tModule:bank\tClass:web\tUSERID:kim", "", "", null);
            shadowOf(Looper.getMainLooper()).idle();

            java.util.List<String> requests = SASManager.requests;
            assertEquals(3, requests.size());
            assertEquals("{\"ACCOUNT_NO\":\"123-45\"}", manager.scapCommand("SCRAP_RESULT", "ACCOUNT", "", "", "", null));
        } finally {
            SASManager.responder = null;
        }
    }

    /** ID card: msg 68 opens the camera screen for a result (request 78) with the form's settings. */
    @Test
    public void idCardMessageOpensTheCameraForAResult() {
        DWSmartBaseActivity_2 activity = Robolectric.buildActivity(DWSmartBaseActivity_2.class).get();
        java.util.HashMap<String, Object> settings = new java.util.HashMap<>();
        settings.put("", 100 * 1024);
        activity.onHandleMessage(Message.obtain(null, 68, 0, 0, settings));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraPreviewActivity.REQUEST_CODE_SCAN, started.requestCode);
        assertEquals(CameraPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100 * 1024, started.intent.getIntExtra("", 0));
    }
}
