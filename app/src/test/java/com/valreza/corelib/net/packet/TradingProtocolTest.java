package com.valreza.corelib.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatix.engine.net.util.PacketBuilder;
import com.valreza.corelib.net.http.SocketKey;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.net.util.DataBuilder;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderAXIS;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderGW;
import com.valreza.corelib.net.packet.header.mirae.PacketHeaderReal;
import com.valreza.stub.server.TradingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The trading server stand-in's other protocol paths (real-time pushes, update list, address
 * lookup): requests built with the app's PacketHeaderGW/PacketHeaderAXIS as
 * PacketManager fills them, replies read with the headers PacketManager.processReceivedData reads
 * them with. TR round trips and the key exchange through NetSessionAXIS itself: TradingSessionTest.
 */
public class TradingProtocolTest {

    private TradingServer server;
    private Socket socket;
    private DataInputStream in;

    @Before
    public void setUp() throws IOException {
        server = TradingServer.start(0, 0, 0);
        socket = new Socket("127.0.0.1", server.getPort());
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
    }

    @After
    public void tearDown() throws IOException {
        socket.close();
        TradingServer.stop();
    }

    private static byte[] request(byte msgk, byte actf, int xwin, int rqid, String tr, byte[] data) {
        PacketHeaderGW gw = new PacketHeaderGW();
        PacketHeaderAXIS axis = new PacketHeaderAXIS();
        axis.m_bMsgk = msgk;
        axis.m_bActf = actf;
        axis.m_bXwin = (byte) xwin;
        axis.m_bYwin = 1;
        axis.m_bRqId = (byte) rqid;
        axis.m_strTrName = tr;
        axis.m_nDataLength = data.length;
        gw.m_nDataLength = 24 + data.length;
        PacketBuilder pb = new PacketBuilder(36 + data.length);
        gw.getPacketBuilder(pb);
        axis.getPacketBuilder(pb);
        pb.setBytes(data);
        return pb.getBuffer();
    }

    /** One frame: its GW header, and a builder on the rest (as processReceivedData gets it). */
    private PacketBuilder frame(PacketHeaderGW[] gwOut) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        PacketHeaderGW gw = new PacketHeaderGW(new PacketBuilder(head));
        byte[] body = new byte[gw.m_nDataLength];
        in.readFully(body);
        if (gwOut != null) {
            gwOut[0] = gw;
        }
        return new PacketBuilder(body);
    }

    private PacketBuilder send(byte[] packet) throws IOException {
        socket.getOutputStream().write(packet);
        return frame(null);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void quotedCodeGetsRealTimePushes() throws IOException {
        send(request((byte) 0x20, (byte) 0, 3, 1, "QUOTE001", ascii("000010")));
        PacketHeaderGW[] gw = new PacketHeaderGW[1];
        PacketBuilder contract = frame(gw);
        assertTrue(PacketHeaderGW.isRealData(gw[0].m_bSess));
        assertEquals('I', new PacketHeaderReal(contract).m_bRealKind);
        PacketBuilder push = frame(gw);
        assertTrue(PacketHeaderGW.isRealData(gw[0].m_bSess));
        PacketHeaderReal real = new PacketHeaderReal(push);
        assertEquals('D', real.m_bRealKind);
        // tab-separated fields, the key first, and the trailer createRealDataAxis drops
        String fields = push.getStringNE(real.m_nDataLength);
        assertTrue(fields.startsWith("000010\t"));
        assertTrue(fields.endsWith(";"));
    }

    @Test
    public void webSocketSubscriptionGetsRealTimePushes() throws Exception {
        // as WebSocketManager connects and SocketSubscriptions sends getWebSocketInputData's codes
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        OkHttpClient client = new OkHttpClient();
        WebSocket ws = client.newWebSocket(
                new Request.Builder().url("ws://127.0.0.1:" + server.getPort() + "/real").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        messages.add(text);
                    }
                });
        ws.send("000040");
        String message = messages.poll(5, TimeUnit.SECONDS);
        ws.close(1000, null);
        client.dispatcher().executorService().shutdown();
        // PacketManager.dispatchRealData reads "name": value pairs, the key field first
        assertTrue(message, message.startsWith("{\"code\":\"000040\",\"price\":"));
    }

    @Test
    public void updateListFollowsAChangedFile() throws IOException {
        // UpdateRequestLink.requestCrcListFile: the list's path in 100 bytes, TR pdotmres
        byte[] path = ascii(String.format("%-100s", "ver/screen.crc"));
        PacketBuilder before = send(request((byte) 0x20, (byte) 0, 1, 5, "pdotmres", path));
        new PacketHeaderAXIS(before);
        String oldList = new String(before.getBytes(), StandardCharsets.US_ASCII);

        byte[] changed = ascii("<ROOT changed=\"1\"/>");
        server.data().putFile("home", changed);
        PacketBuilder after = send(request((byte) 0x20, (byte) 0, 1, 6, "pdotmres", path));
        new PacketHeaderAXIS(after);
        String newList = new String(after.getBytes(), StandardCharsets.US_ASCII);

        // flag '1' and a 10-digit size (handleCrcListResponse), "VERSION=", one CRCFileItem line a file
        assertEquals('1', newList.charAt(0));
        assertNotEquals(oldList.split("\n")[0], newList.split("\n")[0]);
        CRC32 crc = new CRC32();
        crc.update(changed);
        String[] home = newList.split("\n")[1].split(",");
        assertEquals("home", home[1]);
        assertEquals(String.format("%08X", crc.getValue()), home[8]);   // the version CRCFileItem compares
        assertEquals(oldList.split("\n")[2], newList.split("\n")[2]);   // the unchanged file
    }

    @Test
    public void addressLookupAnswersTheServersOwnAddress() throws IOException {
        try (Socket glb = new Socket("127.0.0.1", server.getGlbPort())) {
            glb.getOutputStream().write(request((byte) 0x20, (byte) 0, 0, 0, "", new byte[51]));
            byte[] buffer = new byte[512];
            DataInputStream gin = new DataInputStream(glb.getInputStream());
            gin.readFully(buffer, 0, 12);
            int len = new PacketHeaderGW(new PacketBuilder(buffer)).m_nDataLength;
            gin.readFully(buffer, 12, len);
            // NetSocketGlb.receiveResponse: body from offset 36, one flag byte, then the address
            assertEquals("127.0.0.1", new String(buffer, 37, len - 25, StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void webSocketReconnectedUnderTheSameKeyOutlivesTheOldSocketsClose() throws Exception {
        WebSocketManager manager = WebSocketManager.getInstance();
        SocketKey key = new SocketKey(SocketKey.SocketType.REALTIME, "ws://127.0.0.1:" + server.getPort() + "/real");
        manager.connect(key);
        manager.disconnectAll();
        manager.connect(key);
        Thread.sleep(500);   // the server answers the first socket's close frame
        assertTrue(manager.isConnected(key));
        manager.disconnectAll();
    }

    @Test
    public void dataBuilderReadsAnEightByteLong() {
        assertEquals(0x0102030405060708L, new DataBuilder(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}).getLong());
    }
}
