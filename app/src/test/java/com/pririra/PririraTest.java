package com.pririra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.github.devnied.emvnfccard.model.EmvCard;
import com.github.devnied.emvnfccard.parser.EmvTemplate;
import com.pririra.launcher.LauncherConfigDownload;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.network.LauncherNetworkHandler;
import com.pririra.network.dto.DataBuildRegistrationJsonData;
import com.pririra.network.dto.ResponseModelData;
import com.pririra.network.dto.ResponseServiceDataJsonData;
import com.pririra.payment.PcscProvider;
import com.pririra.server.PririraServer;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.callquest.CallQuestPhoneListener;
import com.pririra.service.callquest.CallQuestService;
import com.pririra.service.callquest.CallQuestServiceData;
import com.pririra.service.callquest.visualLink.VLView;
import com.pririra.service.callquest.visualLink.VLWebView;
import com.pririra.service.tappay.view.TapPayActivity;
import com.pririra.service.visualars.textview.TVClientManager;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.webview.WVClientManager;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.IndexCountdownTimer;
import com.pririra.util.PririRaLog;

import app.callflow.HexPayloadBuffer;
import app.callflow.PayWebChromeClient;
import app.callflow.TlvParser;
import app.callflow.VisualLinkWebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The call-services SDK as the host drives it through LauncherLinker, and its device-facing parts. */
@RunWith(RobolectricTestRunner.class)
public class PririraTest {

    private PririraServer server;
    private Context context;
    private final List<Integer> results = new ArrayList<>();
    private final LauncherListener listener = (code, data) -> results.add(code);

    @Before
    public void setUp() throws Exception {
        server = PririraServer.start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the SDK works on threads and posts back). */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        await(done, 100);
    }

    private void await(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // SDK init downloads the service config from the address the host passes.
    @Test
    public void initDownloadsTheServiceConfigFromTheHostsAddress() throws Exception {
        server.setConfig("/config", "{}");

        new LauncherLinker(context, listener).initPririraSDK("svc", server.url("/config"));
        for (int i = 0; i < 100 && server.getRequests().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // the download thread ends by posting the next step to the main thread; it is left unrun
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }

        assertEquals(1, server.getRequests().size());
        assertEquals("GET", server.getRequests().get(0).method);
        assertEquals("/config", server.getRequests().get(0).path);
    }

    // A blank config address downloads nothing.
    @Test
    public void blankConfigAddressDownloadsNothing() throws Exception {
        new LauncherLinker(context, listener).initPririraSDK("svc", "");
        await(() -> false, 20);
        assertTrue(server.getRequests().isEmpty());
    }

    // The push entry tells the SDK's messages from others.
    @Test
    public void pushRoutingRecognisesTheSdksMessages() {
        LauncherLinker linker = new LauncherLinker(context);
        Intent push = new Intent().putExtra("", "WV");
        assertTrue(linker.isCloudMessageForFCC(push));
        assertFalse(linker.isCloudMessageForFCC(new Intent()));
        assertFalse(linker.isCloudMessageForFCC(null));
    }

    // The phone's call states reach the CallQuest handler (0 ringing, 2 off-hook, 1 idle).
    @Test
    public void callStatesReachTheCallQuestHandler() {
        List<Integer> states = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                states.add(msg.what);
            }
        };
        CallQuestPhoneListener phoneListener = CallQuestPhoneListener.getInstance();
        phoneListener.init(context, null, handler);
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        phoneListener.releasePhoneListener();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[0, 2, 1]", states.subList(states.size() - 3, states.size()).toString());
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    // A contactless card is read through the EMV code from the tag (IsoDep) to its card number.
    @Test
    public void cardNumberIsReadFromTheTag() throws Exception {
        IsoDep isoDep = ShadowIsoDep.newInstance();
        ArrayDeque<byte[]> answers = new ArrayDeque<>();
        // SELECT 2PAY.SYS.DDF01: one Visa application
        answers.add(hex("6F 23 84 0E 325041592E5359532E4444463031 A5 11 BF0C 0E 61 0C 4F 07 A0000000031010 87 01 01 9000"));
        // SELECT AID
        answers.add(hex("6F 12 84 07 A0000000031010 A5 07 50 05 5649534120 9000"));
        // GET PROCESSING OPTIONS: AIP + AFL (SFI 1, record 1)
        answers.add(hex("80 06 0000 08010100 9000"));
        // READ RECORD: track 2 equivalent data
        answers.add(hex("70 15 57 13 4111111111111111D2512201000000000000 0F 9000"));
        shadowOf(isoDep).setTransceiveResponseQueue(answers);
        shadowOf(isoDep).setTransceiveResponse(hex("6A88"));
        isoDep.connect();

        PcscProvider provider = new PcscProvider();
        provider.setmTagCom(isoDep);
        EmvCard card = EmvTemplate.Builder().setProvider(provider)
                .setConfig(EmvTemplate.Config().setContactLess(true).setReadAllAids(true)
                        .setReadTransactions(true).setRemoveDefaultParsers(false).setReadAt(true))
                .build().readEmvCard();

        assertNotNull(card);
        assertEquals("4111111111111111", card.getCardNumber());
    }

    // A copy of a card record keeps its set length, and so prints as the record does.
    @Test
    public void copiedCardRecordKeepsItsLength() {
        HexPayloadBuffer record = new HexPayloadBuffer(new TlvParser(), 0x5A);
        record.setLimit(2);
        record.write(hex("4111"), 0, 2);
        assertEquals(record.toString(), record.clone().toString());
    }

    // Consent given before the phone is registered is kept for the registration, not sent alone.
    @Test
    public void consentBeforeRegistrationIsNotSentAlone() throws Exception {
        LauncherLinker linker = new LauncherLinker(context, listener);
        linker.setServiceAgreement("app", "svc", true);
        await(() -> false, 20);
        assertTrue(server.getRequests().isEmpty());
        assertTrue(results.isEmpty());
    }

    /** The SDK's local data, readable: every hidden key is "", so its one stored value must be a text. */
    private LauncherLocalData readableLocalData() {
        LauncherLocalData localData = LauncherLocalData.getInstance();
        localData.init(context);
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("", "1").commit();
        return localData;
    }

    // A registration request keeps the phone's token out of the debug log.
    @Test
    public void registrationKeepsTheTokenOutOfTheLog() {
        LauncherLocalData localData = readableLocalData();
        PririRaLog.debugOn(true);
        try {
            DataBuildRegistrationJsonData.getRegistrationData(LauncherNetworkHandler.ContentType.JSON, localData, null,
                    "push-1", "token-4711", false, false, false, false, false, false, false, "", "", "", "", null);
        } finally {
            PririRaLog.debugOn(false);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("token-4711"));
        }
    }

    // Deleting the user of a phone that is not registered is refused with an error code.
    @Test
    public void deleteUserWithoutRegistrationIsRefused() {
        new LauncherLinker(context, listener).requestDeleteUser();
        assertEquals("[-102]", results.toString());
        assertTrue(server.getRequests().isEmpty());
    }

    // A link the in-app view may not open is not loaded there but handed to another app.
    @Test
    public void linkOutHandsARefusedLinkToAnotherApp() {
        VLWebView view = Robolectric.buildActivity(VLWebView.class, new Intent(context, VLWebView.class)).setup().get();
        WebView webView = new WebView(view);
        boolean handled = new VisualLinkWebClient(view).shouldOverrideUrlLoading(webView, "https://127.0.0.1/page");

        assertTrue(handled);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        Intent out = shadowOf(view).getNextStartedActivity();
        assertNotNull(out);
        assertEquals("https://127.0.0.1/page", out.getDataString());
    }

    // A page that fails to load is handed to another app once, not twice.
    @Test
    public void failedPageIsHandedToAnotherAppOnce() {
        VLWebView view = Robolectric.buildActivity(VLWebView.class, new Intent(context, VLWebView.class)).setup().get();
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://127.0.0.1/page"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        new VisualLinkWebClient(view).onReceivedError(new WebView(view), request, error);

        assertNotNull(shadowOf(view).getNextStartedActivity());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    // A payment popup's link goes to the browser with the app's launcher ID and package name added.
    @Test
    public void payPopupLinkGoesToTheBrowserWithTheAppsName() {
        readableLocalData();
        PayWebChromeClient client = new PayWebChromeClient(context, new WVPayloadData());
        PayWebChromeClient.launchBrowserFor(client, "https://127.0.0.1/pay");

        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(out);
        assertTrue(out.getDataString(), out.getDataString().endsWith(context.getPackageName()));
    }

    // Rule: an answer signed with a key that is not the app's is refused; an answer without a key is let through.
    @Test
    public void responseSigningKeyMustBeTheAppsOwn() {
        assertFalse(CheckValidUtil.getInstance().checkValidSigningKey(context, "00112233445566778899"));
        assertTrue(CheckValidUtil.getInstance().checkValidSigningKey(context, ""));
    }

    // A viewer push without its payload (or without a context) starts no client.
    @Test
    public void viewersWithoutPayloadStartNoClient() {
        assertFalse(new TVClientManager().startTVClientManager(context, null));
        assertFalse(new TVClientManager().startTVClientManager(null, new TVPayloadData()));
        assertFalse(new WVClientManager().startWVClientManager(context, null));
        assertFalse(new WVClientManager().startWVClientManager(null, new WVPayloadData()));
    }

    // A config server that takes the connection but never answers is given up after the read timeout.
    @Test
    public void configDownloadGivesUpOnASilentServer() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread download = new LauncherConfigDownload(context, "http://127.0.0.1:" + silent.getLocalPort() + "/config", null, true);
            download.start();
            download.join(8000);
            assertFalse(download.isAlive());
        }
    }

    // A config server that answers something other than JSON still lets the payment page load.
    @Test
    public void configThatIsNoJsonStillEndsTheDownload() throws Exception {
        server.setConfig("/config", "<html></html>");
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        Thread download = new LauncherConfigDownload(context, server.url("/config"), handler, true);
        download.start();
        download.join(8000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[6000]", messages.toString());
    }

    // On first run (nothing stored) a config value set and saved is kept.
    @Test
    public void firstRunConfigValueIsStored() {
        LauncherServiceConfigData config = new LauncherServiceConfigData();
        config.init(context);
        config.setDate("20240101");
        config.saveData();

        LauncherServiceConfigData reread = new LauncherServiceConfigData();
        reread.init(context);
        assertEquals("20240101", reread.getDate());
    }

    // A parsed response keeps its values when the next response is parsed.
    @Test
    public void parsedResponseKeepsItsValues() {
        ResponseModelData first = new ResponseServiceDataJsonData().parseJSONData("{\"\":\"0000\"}", null);
        ResponseModelData second = new ResponseServiceDataJsonData().parseJSONData("{\"\":\"1111\"}", null);
        assertEquals("0000", first.getClientID());
        assertEquals("1111", second.getClientID());
    }

    // A waiting service that runs cancels its own timer, found by its order number, not by list position.
    @Test
    public void runningWaitingServiceCancelsItsOwnTimer() {
        CallQuestService service = new CallQuestService(context, null);
        service.init();
        CallQuestServiceData waiting = new CallQuestServiceData();
        waiting.setCheckTime("10");
        waiting.setEtcOrder(1);
        IndexCountdownTimer timer = new IndexCountdownTimer(10000, 100);
        timer.setTimerIndex(1);
        CallQuestService.getPendingDatas().add(waiting);
        CallQuestService.getIndexTimers().add(timer);
        try {
            CallQuestService.accessProcessServices(service);
            assertTrue(timer.getIsCancelled());
        } finally {
            CallQuestService.accessClearPendingDatas(service);
            CallQuestService.accessClearIndexTimers(service);
        }
    }

    // Below API 33 the visual link view reads the payload as it is put into the intent.
    @Test
    public void visualLinkReadsThePayloadBelowApi33() {
        Intent intent = new Intent(context, VLView.class).putExtra(VLView.KEY_PAYLOAD_DATA, new CallQuestPayloadData());
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        VLView view;
        try {
            view = Robolectric.buildActivity(VLView.class, intent).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(view.cqPayloadData);
        assertFalse(view.isFinishing());
    }

    // On a card read the payment view stops the running vibration without an error (the read would fail).
    @Test
    public void cardReadStopsTheVibrationWithoutAnError() {
        // the view's layout and vibrator service go by hidden names ("" in this build): it is not created, its vibrator is set
        TapPayActivity activity = Robolectric.buildActivity(TapPayActivity.class).get();
        ReflectionHelpers.setField(activity, "vibrator", context.getSystemService(Vibrator.class));
        ReflectionHelpers.callInstanceMethod(activity, "stopVibration");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertFalse(shadowOf(context.getSystemService(Vibrator.class)).isVibrating());
    }
}
