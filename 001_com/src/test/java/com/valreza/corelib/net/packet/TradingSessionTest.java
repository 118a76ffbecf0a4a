package com.valreza.corelib.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.lanvatix.engine.baseintrf.ITranDataLink;
import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;
import com.lanvatix.engine.net.data.RequestTranInfo;
import com.lanvatix.engine.net.data.RequestTranItem;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.stub.server.TradingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * TR round trips through the app's PacketManager against the server stand-in. (NetSessionAXIS
 * itself can't start under the JVM yet: SecManager.init creates MVEncData, whose static block
 * loads a native library.)
 */
@RunWith(RobolectricTestRunner.class)
public class TradingSessionTest {

    private TradingServer server;
    private PacketManager packets;
    private Socket socket;

    private final ITranDataLink link = new ITranDataLink() {
        @Override
        public void onRequestData(RequestTranData data) {
            reply = new String(data.getData(), 0, data.getDataLength(), StandardCharsets.US_ASCII);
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
    private MessageDataInfo error;

    @Before
    public void setUp() throws Exception {
        server = TradingServer.start(0, 0, 0);
        packets = new PacketManager();
        packets.startManager(RuntimeEnvironment.getApplication());
        socket = new Socket("127.0.0.1", server.getPort());
        socket.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        packets.stopLooper();
        TradingServer.stop();
    }

    /**
     * Sends a TR as NetSessionAXIS.sendTranRequest does (request id, packet, tran item) and hands
     * the answer frame to PacketManager as SessionReceiverAXIS/receiveProcess do.
     */
    private void request(String tr, String data) throws Exception {
        RequestTranInfo req = new RequestTranInfo();
        req.setTrCode(tr);
        req.setReqData(data);
        req.setTranDataLink(link);
        int rqId = packets.nextRequestId();
        byte[] packet = packets.buildRequestPacket(rqId, req).m_szData;
        RequestTranItem item = packets.getTranItem(rqId);
        item.setTranDataLink(link);
        item.setStartTick(SystemClock.uptimeMillis());
        item.setRequestStatus((byte) 1);
        item.setOriginalTrName(tr);
        socket.getOutputStream().write(packet);

        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[12];
        in.readFully(head);
        byte[] frame = Arrays.copyOf(head, 12 + AxisUtil.getPacketSize(head));
        in.readFully(frame, 12, frame.length - 12);
        packets.sendMessageToHandler(11, frame, frame.length);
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
}
