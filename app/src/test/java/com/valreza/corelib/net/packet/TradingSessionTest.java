package com.valreza.corelib.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.valreza.corelib.net.session.SessionHandler;
import com.valreza.corelib.net.session.lite.NetSessionLite;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.security.SecManager;
import com.valreza.stub.server.TradingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * TR round trips through the app's NetSessionAXIS session (sender, receiver, PacketManager,
 * DataDispatchHandler) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingSessionTest {

    private TradingServer server;

    private final ITranDataLink link = new ITranDataLink() {
        @Override
        public void onRequestData(RequestTranData data) {
            replyBytes = java.util.Arrays.copyOf(data.getData(), data.getDataLength());
            reply = new String(replyBytes, StandardCharsets.US_ASCII);
        }

        @Override
        public void onMessageData(MessageDataInfo info) {
        }

        @Override
        public void onSystemError(MessageDataInfo info) {
            error = info;
        }

        @Override
        public void onSystemWarning(MessageDataInfo info) {
        }

        @Override
        public void onReleaseData(int rqId) {
        }

        @Override
        public void onRequestTimeout(int rqId) {
        }
    };

    private String reply;
    private byte[] replyBytes;
    private MessageDataInfo error;

    @Before
    public void setUp() throws Exception {
        server = TradingServer.start(0, 0, 0);
        NetSessionAXIS.ms_isFormdeTest = false;
        NetSessionAXIS.initNetSession(RuntimeEnvironment.getApplication());
        NetSessionAXIS.connectSession("127.0.0.1", server.getPort(), new SessionHandler());
        for (int i = 0; i < 100 && !NetSessionAXIS.isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(NetSessionAXIS.isConnected());
    }

    @After
    public void tearDown() {
        NetSessionAXIS.exitNetSession();
        TradingServer.stop();
    }

    private void request(String tr, String data) {
        RequestTranInfo req = new RequestTranInfo();
        req.setTrCode(tr);
        req.setReqData(data);
        req.setTranDataLink(link);
        assertTrue(NetSessionAXIS.requestData(req) > 0);
    }

    @Test
    public void sharedKeyExchangeThenEncryptedTran() throws Exception {
        // as SecureKeyExchangeJob: msgk 0x80, the KS client's request key, the answer to setSharedEncKey
        RequestTranInfo exchange = new RequestTranInfo();
        exchange.setXWin(1);
        exchange.setYWin(1);
        exchange.setMessageType((byte) 0x80);
        exchange.setApPos((byte) 88);
        exchange.setTrCode("");
        exchange.setReqData(SecManager.getSharedReqKey());
        exchange.setTranDataLink(link);
        assertTrue(NetSessionAXIS.requestData(exchange) > 0);
        waitFor(() -> replyBytes != null);
        assertTrue(error == null ? "no reply" : error.getMessageCode() + error.getMessage(), replyBytes != null);
        assertTrue(SecManager.setSharedEncKey(replyBytes) >= 0);
        assertTrue(SecManager.isSharedKeyReady());

        reply = null;
        RequestTranInfo req = new RequestTranInfo();
        req.setTrCode("QUOTE001");
        req.setReqData("000030");
        req.setIsKeyEncode(true);
        req.setTranDataLink(link);
        assertTrue(NetSessionAXIS.requestData(req) > 0);
        waitFor(() -> reply != null);
        assertTrue(reply, reply.startsWith("000030Gamma Chemical"));
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void quoteTrComesBackToItsDataLink() throws Exception {
        request("QUOTE001", "000010");
        waitFor(() -> reply != null);
        assertNotNull(reply);
        assertTrue(reply, reply.startsWith("000010Alpha Electronics"));
    }

    @Test
    public void unknownTrComesBackAsSystemError() throws Exception {
        request("NOSUCHTR", "");
        waitFor(() -> error != null);
        assertNotNull(error);
        assertEquals("9999", error.getMessageCode());
    }

    @Test
    public void liteSessionClosedWhileConnectingLetsGoOfTheSocket() throws Exception {
        NetSessionLite lite = NetSessionLite.initNetSession(RuntimeEnvironment.getApplication());
        assertEquals(0, lite.connectSession("127.0.0.1", server.getWidgetPort(), new SessionHandler()));
        lite.closeSession();
        Thread.sleep(500);
        assertFalse(lite.isSessionConnected());
    }
}
