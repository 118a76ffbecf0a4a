package com.valreza.corelib.net.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanvatix.engine.net.util.PacketBuilder;
import com.valreza.stub.server.KeyExchange;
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The TR protocol paths against the trading server stand-in, with packets laid out the way
 * PacketManager builds them (PacketHeaderGW + PacketHeaderAXIS through the engine's PacketBuilder)
 * and replies read the way PacketManager.processReceivedData reads them.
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

    /** GW (12) + AXIS (24) + data, field by field as PacketHeaderGW/AXIS.getPacketBuilder write them. */
    private static byte[] request(byte msgk, byte actf, int xwin, int rqid, String tr, byte[] data) {
        PacketBuilder pb = new PacketBuilder(36 + data.length);
        pb.setByte((byte) 0xfe);
        pb.setByte((byte) 0xfe);
        pb.setByte((byte) 1);
        pb.setByte((byte) 1);
        pb.setByte((byte) 0);
        pb.setBytes((byte) 0x20, 2);
        pb.setInt(24 + data.length, 5);
        pb.setByte(msgk);
        pb.setByte(actf);
        pb.setByte((byte) 0);
        pb.setByte((byte) xwin);
        pb.setByte((byte) 1);
        pb.setByte((byte) 0);
        pb.setByte((byte) rqid);
        pb.setStringNE("0000", 4);
        pb.setStringNE(tr, 8);
        pb.setInt(data.length, 5);
        pb.setBytes(data);
        return pb.getBuffer();
    }

    /** One GW frame; the builder stands after the GW header (as in processReceivedData). */
    private PacketBuilder frame() throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        assertEquals((byte) 0xfe, head[0]);
        PacketBuilder gw = new PacketBuilder(head);
        gw.seek(7, PacketBuilder.SEEK_START);
        int len = gw.getInt(5);
        byte[] all = new byte[12 + len];
        System.arraycopy(head, 0, all, 0, 12);
        in.readFully(all, 12, len);
        PacketBuilder pb = new PacketBuilder(all);
        pb.seek(12, PacketBuilder.SEEK_START);
        return pb;
    }

    private PacketBuilder send(byte[] packet) throws IOException {
        socket.getOutputStream().write(packet);
        return frame();
    }

    private static byte[] code(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void tranRequestIsAnsweredOnItsRequestId() throws IOException {
        PacketBuilder reply = send(request((byte) 0x20, (byte) 0, 3, 7, "QUOTE001", code("000020")));
        assertEquals(0x20, reply.getByte());
        assertEquals(0, reply.getByte());   // no error, not encrypted
        reply.seek(4, PacketBuilder.SEEK_CUR);
        assertEquals(7, reply.getByte());   // request id, by which the client finds its tran item
        reply.getStringNE(4);
        assertEquals("QUOTE001", reply.getStringNE(8));
        assertEquals(reply.getRemainDataSize() - 5, reply.getInt(5));
        assertEquals("000020", reply.getStringNE(6));
        assertEquals("Beta Motors", reply.getStringNE(40).trim());
        assertEquals(183500, reply.getInt(10));
    }

    @Test
    public void unknownTrGetsTheErrorReply() throws IOException {
        PacketBuilder reply = send(request((byte) 0x20, (byte) 0, 3, 9, "NOSUCHTR", new byte[0]));
        reply.getByte();
        assertTrue((reply.getByte() & 0x80) != 0);   // PacketHeaderAXIS.isAxisError
        reply.seek(22, PacketBuilder.SEEK_CUR);
        // PacketHeaderError: field name 8, message type, length byte, "<4-digit code> <text>"
        reply.getStringNE(8);
        assertEquals('4', reply.getByte());          // a system error for PacketManager
        String message = reply.getStringNE(reply.getByte() & 0xff);
        assertTrue(message.startsWith("9999 "));
    }

    @Test
    public void quotedCodeGetsRealTimePushes() throws IOException {
        send(request((byte) 0x20, (byte) 0, 3, 1, "QUOTE001", code("000010")));
        PacketBuilder contract = frame();
        assertEquals(0x08, contract.getBuffer()[3]);  // GW sess REAL
        assertEquals('I', contract.getByte());
        PacketBuilder push = frame();
        assertEquals(0x08, push.getBuffer()[3]);
        // PacketHeaderReal: kind 'D', flag, type, 3-digit length; then tab-separated fields and ';'
        assertEquals('D', push.getByte());
        push.getByte();
        push.getStringNE(1);
        String fields = push.getStringNE(push.getInt(3));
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
    public void sharedKeyExchangeThenEncryptedTran() throws Exception {
        KeyExchange client = new KeyExchange();
        PacketBuilder reply = send(request((byte) 0x80, (byte) 0, 1, 2, "", client.init()));
        reply.seek(24, PacketBuilder.SEEK_CUR);
        client.finish(reply.getBytes());

        reply = send(request((byte) 0x20, (byte) 2, 3, 4, "QUOTE001", client.encrypt(code("000030"))));
        reply.getByte();
        assertEquals(2, reply.getByte());   // PacketHeaderAXIS.isEncryptedData
        reply.seek(22, PacketBuilder.SEEK_CUR);
        byte[] plain = client.decrypt(reply.getBytes());
        assertEquals("000030", new String(plain, 0, 6, StandardCharsets.US_ASCII));
    }

    @Test
    public void updateListFollowsAChangedFile() throws IOException {
        byte[] path = code(String.format("%-100s", "ver/screen.crc"));
        PacketBuilder before = send(request((byte) 0x20, (byte) 0, 1, 5, "pdotmres", path));
        before.seek(24, PacketBuilder.SEEK_CUR);
        String oldList = new String(before.getBytes(), StandardCharsets.US_ASCII);

        server.data().putFile("home", code("<form name=\"home\" changed=\"1\"/>"));
        PacketBuilder after = send(request((byte) 0x20, (byte) 0, 1, 6, "pdotmres", path));
        after.seek(24, PacketBuilder.SEEK_CUR);
        String newList = new String(after.getBytes(), StandardCharsets.US_ASCII);

        // flag '1', 10-digit size, then "VERSION=" and one CRCFileItem line per file
        assertEquals('1', newList.charAt(0));
        assertNotEquals(oldList.split("\n")[0], newList.split("\n")[0]);
        String home = newList.split("\n")[1];
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(code("<form name=\"home\" changed=\"1\"/>"));
        assertEquals(String.format("%08X", crc.getValue()), home.split(",")[3]);
        assertEquals(oldList.split("\n")[2], newList.split("\n")[2]);   // the unchanged file
    }

    @Test
    public void addressLookupAnswersTheServersOwnAddress() throws IOException {
        try (Socket glb = new Socket("127.0.0.1", server.getGlbPort())) {
            glb.getOutputStream().write(request((byte) 0x20, (byte) 0, 0, 0, "", new byte[51]));
            byte[] buffer = new byte[512];
            DataInputStream gin = new DataInputStream(glb.getInputStream());
            gin.readFully(buffer, 0, 12);
            int len = Integer.parseInt(new String(buffer, 7, 5));
            gin.readFully(buffer, 12, len);
            // NetSocketGlb: body from offset 36, one flag byte, then the address
            assertEquals("127.0.0.1", new String(buffer, 37, len - 25, StandardCharsets.US_ASCII));
        }
    }
}
