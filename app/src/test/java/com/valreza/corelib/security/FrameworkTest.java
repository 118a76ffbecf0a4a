package com.valreza.corelib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lumensoft.ks.KSHsaNet;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.util.SmsReceiver;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs of the corelib framework, through its own classes as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private static int fetch(KSHsaNet net) throws Exception {
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9101) {
                    result.set(msg.arg1);
                }
            }
        };
        CertificateFetchThread thread = new CertificateFetchThread(net, handler);
        thread.start();
        thread.join(10000);
        ShadowLooper.idleMainLooper();
        return result.get();
    }

    /** Certificate import by authentication number: the relay's certificate count reaches the screen (9101). */
    @Test
    public void certificateImportReportsRelayAnswer() throws Exception {
        try (ServerSocket relay = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket s = relay.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    OutputStream out = s.getOutputStream();
                    if ("CERT".equals(in.readLine())) {
                        out.write("2\n".getBytes("UTF-8"));
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
            int port = relay.getLocalPort();
            KSHsaNet net = new KSHsaNet("127.0.0.1", "", port, "", port, RuntimeEnvironment.getApplication());
            assertEquals(2, fetch(net));
            server.join(5000);
        }
    }

    /** A relay that can't be reached ends the import with 0, not with a crash. */
    @Test
    public void certificateImportWithoutRelayReportsZero() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        KSHsaNet net = new KSHsaNet("127.0.0.1", "", port, "", port, RuntimeEnvironment.getApplication());
        assertEquals(0, fetch(net));
    }

    /** SMS code read: a failed retriever status tells the listener so. */
    @Test
    public void smsRetrieverFailureReachesListener() {
        AtomicBoolean failed = new AtomicBoolean();
        SmsReceiver.Companion.bindListener(new SmsReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(String authCode) {
            }

            @Override
            public void onFailure() {
                failed.set(true);
            }
        });
        Intent intent = new Intent("");
        intent.putExtra("", new Status(CommonStatusCodes.TIMEOUT));
        new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        SmsReceiver.Companion.unBindListener();
        assertTrue(failed.get());
    }

    private static String lookUp(ArrayList<String> addresses, int port) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == NetSocketGlb.MSG_QUERYADDRESS_COMPLETE) {
                    answer.set((String) msg.obj);
                }
            }
        };
        NetSocketGlb glb = new NetSocketGlb(addresses, port, "default", handler);
        glb.start();
        glb.join(15000);
        ShadowLooper.idleMainLooper();
        return answer.get();
    }

    /** An empty address list, or no server answering, yields the default result. */
    @Test
    public void glbLookupWithoutAddressGivesDefault() throws Exception {
        assertEquals("default", lookUp(new ArrayList<>(), 1101));
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals("default", lookUp(new ArrayList<>(Arrays.asList("127.0.0.1")), port));
    }

    /** A self-signed certificate valid from..to, saved as one folder of the certificate store. */
    private static File storeCertificate(String cn, Date from, Date to, boolean withKey) throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"));
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        gen.setSignature(alg);
        gen.setIssuer(new X500Name("CN=" + cn));
        gen.setSubject(new X500Name("CN=" + cn));
        gen.setStartDate(new Time(from));
        gen.setEndDate(new Time(to));
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(pair.getPrivate());
        sig.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NPKI/" + cn);
        dir.mkdirs();
        Files.write(new File(dir, "signCert.der").toPath(), new DERSequence(v).getEncoded());
        if (withKey) {
            Files.write(new File(dir, "signPri.key").toPath(),
                    com.lumensoft.ks.KSCertificateManager.encryptKey(pair.getPrivate(), "pw".toCharArray()));
        }
        return dir;
    }

    /** Signing refuses a missing certificate (-2), a certificate without key (-4) and an expired one (-3). */
    @Test
    public void signCertificateChecksCertificateState() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        long day = 24L * 3600 * 1000;
        Date now = new Date();
        storeCertificate("nokey", new Date(now.getTime() - day), new Date(now.getTime() + 365 * day), false);
        storeCertificate("expired", new Date(now.getTime() - 400 * day), new Date(now.getTime() - day), true);
        byte[] out = new byte[CertManager.SIGN_DATA_SIZE];
        byte[] data = "order".getBytes();
        assertEquals(-2, CertManager.signCertificate(ctx, out, "CN=nobody", data, "", false));
        assertEquals(-4, CertManager.signCertificate(ctx, out, "CN=nokey", data, "", false));
        assertEquals(-3, CertManager.signCertificate(ctx, out, "CN=expired", data, "", false));
    }

    /** The app's activity, recording the messages the update flow sends it. */
    public static class RecordingActivity extends com.valreza.corelib.baseintrf.BaseActivity {
        final List<Integer> messages = new CopyOnWriteArrayList<>();

        @Override
        public void sendMessage(int what, int arg1, int arg2) {
            messages.add(what);
        }

        @Override
        public void sendMessage(int what, int arg1, int arg2, Object object) {
            messages.add(what);
        }
    }

    private static List<Integer> answerVersion(byte type, int button) {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        com.valreza.corelib.update.UpdateProcessor update = new com.valreza.corelib.update.UpdateProcessor(activity);
        update.procCheckAppVersion(type, "new version", "2.0");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return activity.messages;
    }

    /** Version gate: a mandatory update (0x32, 0x34) goes to the store (17) or exits (5); blocked (0x33) only exits; optional (0x31) may go to the store. */
    @Test
    public void versionGateForcesUpdateOrExit() {
        assertEquals(Arrays.asList(17), answerVersion((byte) 0x32, android.content.DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList(5), answerVersion((byte) 0x32, android.content.DialogInterface.BUTTON_NEUTRAL));
        assertEquals(Arrays.asList(5), answerVersion((byte) 0x33, android.content.DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList(5), answerVersion((byte) 0x34, android.content.DialogInterface.BUTTON_NEUTRAL));
        assertEquals(Arrays.asList(17), answerVersion((byte) 0x31, android.content.DialogInterface.BUTTON_NEGATIVE));
    }

    /** Shared state: a saved watch-list group lands in the config and in the link data that screens read. */
    @Test
    public void configSavesAndSharesInterestGroup() {
        com.valreza.corelib.shared.LinkData.initLinkData();
        com.valreza.corelib.util.ConfigUtil.initConfig(RuntimeEnvironment.getApplication());
        com.valreza.corelib.util.ConfigUtil.setString(com.valreza.corelib.util.ConfigUtil.INTEREST_GROUP, "group1", false);
        assertEquals("group1", com.valreza.corelib.util.ConfigUtil.getString(com.valreza.corelib.util.ConfigUtil.INTEREST_GROUP, ""));
        assertEquals("group1", com.valreza.corelib.shared.LinkData.getData("&GWANSIM_GROUP"));
    }

    /** TR session: it connects to the trading server stand-in, and a TR sent on it comes back to the requesting link. */
    @Test
    public void sessionConnectsToTradingServer() throws Exception {
        com.valreza.stub.server.TradingServer server = com.valreza.stub.server.TradingServer.start(0, 0, 0);
        try {
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.ms_isFormdeTest = false;
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.initNetSession(RuntimeEnvironment.getApplication());
            java.util.concurrent.LinkedBlockingQueue<Integer> events = new java.util.concurrent.LinkedBlockingQueue<>();
            com.valreza.corelib.net.session.SessionHandler handler = new com.valreza.corelib.net.session.SessionHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    events.add(msg.what * 100 + msg.arg1);
                }
            };
            assertEquals(0, com.valreza.corelib.net.session.mirae.NetSessionAXIS.connectSession("127.0.0.1", server.getPort(), handler));
            Integer event = null;
            for (int i = 0; i < 100 && event == null; i++) {
                ShadowLooper.idleMainLooper();
                event = events.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertEquals(Integer.valueOf(100), event);   // NETSESSION_CONNECTED, SOCKET_CONNECT_SUCCESS
            assertTrue(com.valreza.corelib.net.session.mirae.NetSessionAXIS.isConnected());

            // a TR goes out and the server's answer is dispatched to the requesting link under its request id
            java.util.concurrent.LinkedBlockingQueue<Object> replies = new java.util.concurrent.LinkedBlockingQueue<>();
            com.lanvatix.engine.baseintrf.ITranDataLink link = recordingLink(replies);
            com.lanvatix.engine.net.data.RequestTranInfo req = new com.lanvatix.engine.net.data.RequestTranInfo();
            req.setTrCode("QUOTE001");
            req.setReqData("000020");
            req.setTranDataLink(link);
            int rqId = com.valreza.corelib.net.session.mirae.NetSessionAXIS.requestData(req);
            assertTrue(rqId > 0);
            Object reply = null;
            for (int i = 0; i < 100 && reply == null; i++) {
                ShadowLooper.idleMainLooper();
                reply = replies.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            assertTrue(String.valueOf(reply), reply instanceof com.lanvatix.engine.net.data.MessageDataInfo);
            com.lanvatix.engine.net.data.MessageDataInfo info = (com.lanvatix.engine.net.data.MessageDataInfo) reply;
            assertEquals(rqId, info.getRqID());
        } finally {
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.closeSession();
            com.valreza.corelib.net.session.mirae.NetSessionAXIS.exitNetSession();
            com.valreza.stub.server.TradingServer.stop();
        }
    }

    /** Widget lite session: it connects to the server's widget port and a TR's answer reaches the requesting link. */
    @Test
    public void liteSessionAnswersTr() throws Exception {
        com.valreza.stub.server.TradingServer server = com.valreza.stub.server.TradingServer.start(0, 0, 0);
        com.valreza.corelib.net.session.lite.NetSessionLite lite =
                com.valreza.corelib.net.session.lite.NetSessionLite.initNetSession(RuntimeEnvironment.getApplication());
        try {
            java.util.concurrent.LinkedBlockingQueue<Object> events = new java.util.concurrent.LinkedBlockingQueue<>();
            com.valreza.corelib.net.session.SessionHandler handler = new com.valreza.corelib.net.session.SessionHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    events.add(msg.what * 100 + msg.arg1);
                }
            };
            assertEquals(0, lite.connectSession("127.0.0.1", server.getWidgetPort(), handler));
            assertEquals(Integer.valueOf(100), poll(events));   // connected
            assertTrue(lite.isSessionConnected());
            com.lanvatix.engine.baseintrf.ITranDataLink link = recordingLink(events);
            com.lanvatix.engine.net.data.RequestTranInfo req = new com.lanvatix.engine.net.data.RequestTranInfo();
            req.setTrCode("QUOTE001");
            req.setReqData("000020");
            req.setTranDataLink(link);
            int rqId = lite.requestData(req);
            assertTrue(rqId > 0);
            Object reply = poll(events);
            assertTrue(String.valueOf(reply), reply instanceof com.lanvatix.engine.net.data.MessageDataInfo);
            assertEquals(rqId, ((com.lanvatix.engine.net.data.MessageDataInfo) reply).getRqID());
        } finally {
            lite.closeSession();
            lite.exitNetSession();
            com.valreza.stub.server.TradingServer.stop();
        }
    }

    /** A TR link that puts each answer, message and error it gets into the queue, and "timeout" for a timeout. */
    private static com.lanvatix.engine.baseintrf.ITranDataLink recordingLink(java.util.concurrent.BlockingQueue<Object> replies) {
        return new com.lanvatix.engine.baseintrf.ITranDataLink() {
            public void onRequestData(com.lanvatix.engine.net.data.RequestTranData data) { replies.add(data); }
            public void onMessageData(com.lanvatix.engine.net.data.MessageDataInfo info) { replies.add(info); }
            public void onSystemError(com.lanvatix.engine.net.data.MessageDataInfo info) { replies.add(info); }
            public void onSystemWarning(com.lanvatix.engine.net.data.MessageDataInfo info) { replies.add(info); }
            public void onReleaseData(int rqId) { }
            public void onRequestTimeout(int rqId) { replies.add("timeout"); }
        };
    }

    private static Object poll(java.util.concurrent.BlockingQueue<Object> queue) throws InterruptedException {
        Object item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            ShadowLooper.idleMainLooper();
            item = queue.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return item;
    }

    /** The secure keypad's cipher text of what was typed, under the key the app hands the keypad. */
    private static String keypadInput(String typed) {
        byte[] key = new byte[KeySecManager.SECURE_KEY_LENGTH];
        byte[] session = SecManager.getSecureKey();
        if (session != null) {
            System.arraycopy(session, 0, key, 0, Math.min(key.length, session.length));
        }
        Intent intent = new Intent();
        intent.putExtra("key", key);
        com.quarira.transkey.TransKeyCtrl keypad = new com.quarira.transkey.TransKeyCtrl(RuntimeEnvironment.getApplication());
        keypad.init(intent, null, null, null, null, null, null);
        for (char c : typed.toCharArray()) {
            keypad.press(String.valueOf(c));
        }
        return keypad.getCipherData();
    }

    /** Certificate list, password change (keypad input) and delete over the certificate store. */
    @Test
    public void certificateListChangePasswordDelete() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        long day = 24L * 3600 * 1000;
        Date now = new Date();
        storeCertificate("owner", new Date(now.getTime() - day), new Date(now.getTime() + 365 * day), true);
        boolean listed = false;
        for (com.lumensoft.ks.KSCertificate cert : CertManager.getUserCetificateList(ctx)) {
            listed |= "CN=owner".equals(cert.getSubjectDn());
        }
        assertTrue(listed);
        String oldPwd = keypadInput("pw"), newPwd = keypadInput("n3w-Secret!");
        assertEquals(0, CertManager.changeCertPassword(ctx, "CN=owner", oldPwd, newPwd));
        assertTrue(CertManager.signCheck(ctx, "CN=owner", newPwd) > 0);
        assertEquals(-1, CertManager.signCheck(ctx, "CN=owner", oldPwd));
        assertEquals(0, CertManager.deleteCertificate("CN=owner"));
        assertEquals(null, CertManager.getUserCertificate(ctx, "CN=owner"));
    }

    /** Stock search as the code search control asks it: by name or code, items starting with the input first. */
    @Test
    public void itemMasterSearchesNameOrCode() {
        com.valreza.corelib.shared.ItemMaster.Market market = new com.valreza.corelib.shared.ItemMaster.Market(
                com.valreza.corelib.shared.ItemMaster.Market.MARKET_STOCK_KOSPI);
        ArrayList<com.valreza.corelib.shared.ItemMaster.ItemData> items = new ArrayList<>();
        items.add(new com.valreza.corelib.shared.ItemMaster.ItemData(market, "111110", "HANSAM BO"));
        items.add(new com.valreza.corelib.shared.ItemMaster.ItemData(market, "000660", "SK HYNIX"));
        items.add(new com.valreza.corelib.shared.ItemMaster.ItemData(market, "005930", "SAMSUNG ELEC"));
        com.valreza.corelib.shared.ItemMaster.ItemMaster master =
                com.valreza.corelib.shared.ItemMaster.ItemMaster.getInstance(RuntimeEnvironment.getApplication());
        List<?> byName = (List<?>) master.search(items, "sam",
                com.valreza.corelib.shared.ItemMaster.ItemMaster.ItemSearchType.ItemSearchForName, true, -1, false);
        assertEquals(Arrays.asList(items.get(2), items.get(0)), byName);
        List<?> byCode = (List<?>) master.search(items, "0660",
                com.valreza.corelib.shared.ItemMaster.ItemMaster.ItemSearchType.ItemSearchForNameOrCode, true, -1, false);
        assertEquals(Arrays.asList(items.get(1)), byCode);
        List<?> nameOnly = (List<?>) master.search(items, "0660",
                com.valreza.corelib.shared.ItemMaster.ItemMaster.ItemSearchType.ItemSearchForName, true, -1, false);
        assertTrue(nameOnly.isEmpty());
    }

    /** Screen load: FormFactory reads the packed screen file into a FormManager, whose parse makes the file's controls on the form. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.valreza.corelib.control.ControlsTest.ShadowScriptObject.class)
    public void screenFileBuildsItsControls() throws Exception {
        // the theme palette the start loads (its file's colours are blank strings): a plain one
        java.lang.reflect.Field table = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTable");
        java.lang.reflect.Field max = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTableMax");
        table.setAccessible(true);
        max.setAccessible(true);
        table.set(null, new int[400]);
        max.set(null, 399);
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        com.valreza.corelib.util.Util.setMainActivity(activity);
        com.valreza.corelib.util.Util.g_insets = androidx.core.graphics.Insets.NONE;   // as the window insets set them
        com.valreza.corelib.form.FormLayout layout = new com.valreza.corelib.form.FormLayout(activity);
        com.valreza.corelib.shared.data.OpenScreenInfo screen = new com.valreza.corelib.shared.data.OpenScreenInfo();
        screen.m_strScreenFile = "sample_screen.xml";
        com.valreza.corelib.control.CtlForm form = layout.setFormView(screen, true);
        assertEquals(1, form.getChildCount());
        assertTrue(form.getChildAt(0) instanceof com.valreza.corelib.control.CtlButton);
        // a screen that isn't there: no form, and an alert naming the file
        screen = new com.valreza.corelib.shared.data.OpenScreenInfo();
        screen.m_strScreenFile = "no_such_screen.xml";
        assertEquals(null, new com.valreza.corelib.form.FormLayout(activity).setFormView(screen, true));
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof com.valreza.corelib.view.dialog.MessageDialog && alert.isShowing());
    }

    /** WebSocket subscription through the app's HTTP TR request: the snapshot the server pushes reaches the requesting link. */
    @Test
    public void webSocketSubscriptionThroughTranRequest() throws Exception {
        com.valreza.stub.server.TradingServer server = com.valreza.stub.server.TradingServer.start(0, 0, 0);
        com.valreza.corelib.net.TranRequest request = new com.valreza.corelib.net.TranRequest();
        try {
            java.util.concurrent.LinkedBlockingQueue<Object> replies = new java.util.concurrent.LinkedBlockingQueue<>();
            com.lanvatix.engine.baseintrf.ITranDataLink link = recordingLink(replies);
            com.lanvatix.engine.net.data.RequestTranInfo req = new com.lanvatix.engine.net.data.RequestTranInfo();
            req.setTrCode("WSQUOTE1");
            req.setDesc("ws://127.0.0.1:" + server.getPort() + "/real");
            req.setReqData("000040");
            req.setTranDataLink(link);
            request.submitRequest(req, com.lanvatix.engine.data.BaseDataProc.MVTranType.MVTranTypeHttpWas,
                    com.valreza.corelib.net.TranRequest.DEFAULT_CODE, "", "");
            Object reply = poll(replies);
            assertTrue(String.valueOf(reply), reply instanceof com.lanvatix.engine.net.data.RequestTranData);
            com.lanvatix.engine.net.data.RequestTranData data = (com.lanvatix.engine.net.data.RequestTranData) reply;
            String text = new String(data.getData(), 0, data.getDataLength(), "UTF-8");
            assertTrue(text, text.startsWith("{\"code\":\"000040\""));
        } finally {
            request.closeConnections();
            com.valreza.stub.server.TradingServer.stop();
        }
    }

    /** A request queued behind one in flight goes out with its own tran type, mode and source: the queued subscription still gets its snapshot. */
    @Test
    public void requestQueuedBehindAnotherKeepsItsOwnSettings() throws Exception {
        com.valreza.stub.server.TradingServer server = com.valreza.stub.server.TradingServer.start(0, 0, 0);
        com.valreza.corelib.net.TranRequest request = new com.valreza.corelib.net.TranRequest();
        try {
            java.util.concurrent.LinkedBlockingQueue<Object> replies = new java.util.concurrent.LinkedBlockingQueue<>();
            com.lanvatix.engine.baseintrf.ITranDataLink link = recordingLink(replies);
            com.lanvatix.engine.net.data.RequestTranInfo page = new com.lanvatix.engine.net.data.RequestTranInfo();
            page.setTrCode("HTTP1001");
            page.setDesc("http://127.0.0.1:" + server.getPort() + "/page");
            page.setTranDataLink(link);
            request.submitRequest(page, com.lanvatix.engine.data.BaseDataProc.MVTranType.MVTranTypeHttpWas,
                    com.valreza.corelib.net.TranRequest.DEFAULT_CODE, "WAS", "");
            com.lanvatix.engine.net.data.RequestTranInfo sub = new com.lanvatix.engine.net.data.RequestTranInfo();
            sub.setTrCode("WSQUOTE1");
            sub.setDesc("ws://127.0.0.1:" + server.getPort() + "/real");
            sub.setReqData("000040");
            sub.setTranDataLink(link);
            request.submitRequest(sub, com.lanvatix.engine.data.BaseDataProc.MVTranType.MVTranTypeHttpWas,
                    com.valreza.corelib.net.TranRequest.DEFAULT_CODE, "", "");
            assertTrue(poll(replies) != null);   // the page request's answer
            Object reply = poll(replies);
            assertTrue(String.valueOf(reply), reply instanceof com.lanvatix.engine.net.data.RequestTranData);
        } finally {
            request.closeConnections();
            com.valreza.stub.server.TradingServer.stop();
        }
    }

    /** SSO link: a decrypt-key request that ends in a system error reports failure, so the job asks again. */
    @Test
    public void ssoDecryptKeyErrorReportsFailure() {
        com.valreza.corelib.net.session.mirae.NetSessionAXIS.exitNetSession();
        List<Boolean> results = new ArrayList<>();
        com.valreza.corelib.net.SSOAppLinkProc sso = new com.valreza.corelib.net.SSOAppLinkProc();
        sso.init(RuntimeEnvironment.getApplication(), (result, relaunch, msg, info) -> results.add(result));
        sso.requestSSODecryptKey(new com.valreza.corelib.shared.data.AppLinkInfo());
        com.lanvatix.engine.net.data.MessageDataInfo error = new com.lanvatix.engine.net.data.MessageDataInfo();
        error.setRqID(com.valreza.corelib.net.session.mirae.NetSessionAXIS.SOCKET_CONNECT_ERROR);   // the request id requestData gives without a session
        error.setMessage("9999 unknown TR");
        sso.onSystemError(error);
        assertEquals(Arrays.asList(false), results);
    }

    /** File upload in chunks: a file that isn't on storage sends nothing and doesn't throw. */
    @Test
    public void chunkSenderSkipsAMissingFile() {
        com.valreza.corelib.util.FileIOUtil.getInstance(RuntimeEnvironment.getApplication());
        new com.valreza.corelib.net.ChunkSender(null).sendFile("UPLOAD01", "missing.dat");
    }

    /** A request header given as JSON keeps a number's own text: 3 stays "3". */
    @Test
    public void jsonHeaderKeepsIntegerText() {
        assertEquals("3", com.valreza.corelib.net.http.HeaderParser.parse("{\"X-Count\":3}").get("X-Count"));
    }

    /** An HTTP POST with the client's default charset reaches the server and its answer comes back. */
    @Test
    public void httpPostWithDefaultCharsetGetsAnswer() throws Exception {
        try (ServerSocket web = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try (Socket s = web.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                } catch (Exception ignored) {
                }
            });
            server.start();
            java.util.concurrent.LinkedBlockingQueue<Object> answers = new java.util.concurrent.LinkedBlockingQueue<>();
            new com.valreza.corelib.net.http.AsyncHttpClient().requestHttpDataEx("http://127.0.0.1:" + web.getLocalPort() + "/data",
                    "POST", "", "", new com.valreza.corelib.net.http.AsyncHttpResponseListener() {
                        public void receive(com.valreza.corelib.net.http.AsyncHttpResponseEvent event) { }
                        public void onHttpPageResponse(String url, int length, String error, String data, String tag) { answers.add(data); }
                    });
            assertEquals("ok", poll(answers));
            server.join(5000);
        }
    }

    /** The main activity's keypad area, which the inline secure keypad fills. */
    public static class KeypadActivity extends RecordingActivity {
        android.widget.FrameLayout keypadArea;

        @Override
        public android.widget.FrameLayout getSecKeyPadLayout() {
            return keypadArea;
        }
    }

    /** Secure keypad on a screen's edit control: each key reports the input length, cancel reaches the listener. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.valreza.corelib.control.ControlsTest.ShadowScriptObject.class)
    public void secureKeypadReportsToItsListener() throws Exception {
        java.lang.reflect.Field table = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTable");
        java.lang.reflect.Field max = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTableMax");
        table.setAccessible(true);
        max.setAccessible(true);
        table.set(null, new int[400]);
        max.set(null, 399);
        java.lang.reflect.Field app = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("appContext");
        java.lang.reflect.Field images = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("imageCache");
        app.setAccessible(true);
        images.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        images.set(null, new java.util.HashMap<String, android.graphics.drawable.Drawable>());
        KeypadActivity activity = Robolectric.buildActivity(KeypadActivity.class).setup().get();
        activity.keypadArea = new android.widget.FrameLayout(activity);
        android.widget.FrameLayout overlay = new android.widget.FrameLayout(activity);
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
        com.valreza.corelib.util.Util.setMainActivity(activity);
        com.valreza.corelib.form.FormManager form =
                com.valreza.corelib.form.FormFactory.getFormManager(activity, null, null, "sample_screen.xml");
        com.valreza.corelib.control.CtlEditText edit =
                (com.valreza.corelib.control.CtlEditText) form.getControlManager().createICtlBase("EDIT");
        overlay.addView(edit);
        List<String> heard = new ArrayList<>();
        SecDataListener listener = new SecDataListener() {
            public void onSecChangedData(String id, String value, String secValue) { heard.add("data"); }
            public void onSecLength(int length) { heard.add("len" + length); }
            public void onSecCancelData() { heard.add("cancel"); }
        };
        KeySecManager keypad = KeySecManager.getInstance(activity);
        keypad.showTransKeyEditForm(listener, KeySecManager.REQUEST_TRANSKEY_ACTITIVY_EDIT_FORM, 0, "", 6, 6, overlay, edit, 0);
        assertTrue(keypad.isShown() && activity.keypadArea.getChildCount() > 0);
        keypad.transKeyCtrl.press("1");
        keypad.transKeyCtrl.press("2");
        keypad.transKeyCtrl.press(com.quarira.transkey.TransKeyCtrl.CANCEL);
        assertEquals(Arrays.asList("len1", "len2", "len-1", "cancel"), heard);
        assertEquals(0, activity.keypadArea.getChildCount());
        ShadowLooper.idleMainLooper();
    }

    /** Threat response: the first detection shows a dialog that can't be cancelled and only offers to close the app; later ones add none. */
    @Test
    public void threatDetectionOffersOnlyTermination() {
        Robolectric.buildActivity(RecordingActivity.class).setup().get();
        com.valreza.corelib.security.fxshield.FxShieldUtil.mDetectCount = 0;
        com.valreza.corelib.baseintrf.BaseActivity.Scanrisk(1, "hookTool", "/data/app/hook", "hooking", "scan");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        assertEquals("Close", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getVisibility());
        com.valreza.corelib.baseintrf.BaseActivity.Scanrisk(1, "otherTool", "/data/app/other", "hooking", "scan");
        assertTrue(dialog == ShadowAlertDialog.getLatestDialog());
    }

    /** Brief packet signing hands its signature back in the caller's buffer, as certificate signing does. */
    @Test
    public void packetSignatureLandsInTheCallersBuffer() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        long day = 24L * 3600 * 1000;
        Date now = new Date();
        storeCertificate("packet", new Date(now.getTime() - day), new Date(now.getTime() + 365 * day), true);
        byte[] data = "order".getBytes();
        byte[] signed = new byte[CertManager.SIGN_DATA_SIZE];
        byte[] packet = new byte[CertManager.BRIEF_SIGN_DATA_SIZE];
        int length = CertManager.signCertificate(ctx, signed, "CN=packet", data, keypadInput("pw"), false);
        assertTrue(length > 0);
        assertEquals(length, CertManager.signPacketData(ctx, packet, "CN=packet", data, keypadInput("pw")));
        assertTrue(Arrays.equals(Arrays.copyOf(signed, length), Arrays.copyOf(packet, length)));
    }
}
