/*
 * Stand-in for the app's trading server (the binary TR protocol of corelib net/packet: GW header,
 * AXIS header, ledger, sign, error and real-time headers). Listens on 127.0.0.1 on the ports the app
 * uses (SessionInfo.AXIS_PORT for NetSessionAXIS, AXIS_WIDGET_PORT for NetSessionLite,
 * AXIS_GLB_PORT for the NetSocketGlb address lookup) and answers from ServerData. The AXIS port
 * also takes the WebSocket real-time channel (an HTTP upgrade instead of a GW header).
 */
package com.valreza.stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TradingServer {

    /** The app's ports (SessionInfo.AXIS_PORT, AXIS_WIDGET_PORT, AXIS_GLB_PORT). */
    public static final int AXIS_PORT = 8961;
    public static final int AXIS_WIDGET_PORT = 8951;
    public static final int AXIS_GLB_PORT = 1101;

    static final int GW_LENGTH = 12;
    static final int AXIS_LENGTH = 24;
    static final int LEDGER_LENGTH = 272;
    static final int MAX_GW_BODY = 99999;

    static final byte STX = (byte) 0xFE;
    static final byte MSGK_NOR = 0x20;
    static final byte MSGK_ENCKEY = (byte) 0x80;
    static final byte MSGK_RTS = 0x50;
    static final byte MSGK_RTS_ONOFF = 0x5F;
    static final byte ACTF_ERR = (byte) 0x80;
    static final byte ACTF_ENC = 0x02;
    static final byte SESS_NOR = 0x01;
    static final byte SESS_REAL = 0x08;
    static final byte CHCK_CONTINUOUS = 0x08;
    static final byte CHCK_COMPRESS = 0x02;
    static final byte CTRL_NOR = 0x01;
    static final byte CTRL_ACK = 0x02;
    static final byte CTRL_POLL = 0x04;

    /** TR names whose body starts with the 272-byte ledger (PacketManager.buildRequestPacket). */
    static final Set<String> LEDGER_TRS = new HashSet<>(Arrays.asList(
            "pdotsmax", "pdotamax", "pdotomax", "pdotfile", "pibojmax", "pibormax", "pdotbank", "pdotymax"));

    private static TradingServer instance;

    private final ServerData data;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService timer;
    private int axisPort;
    private int widgetPort;
    private int glbPort;

    public TradingServer(ServerData data) {
        this.data = data;
    }

    /** Starts the server on the app's ports (the start runner). */
    public static TradingServer start() throws IOException {
        return start(AXIS_PORT, AXIS_WIDGET_PORT, AXIS_GLB_PORT);
    }

    /** Starts the server with the trading session on the given port and the others on free ports. */
    public static TradingServer start(int axisPort) throws IOException {
        return start(axisPort, 0, 0);
    }

    /** Starts the one server of this process (port 0: a free port); a running one is stopped first. */
    public static synchronized TradingServer start(int axisPort, int widgetPort, int glbPort) throws IOException {
        stop();
        TradingServer server = new TradingServer(ServerData.load());
        server.open(axisPort, widgetPort, glbPort);
        instance = server;
        return server;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public static synchronized TradingServer get() {
        return instance;
    }

    public ServerData data() {
        return data;
    }

    public int getPort() {
        return axisPort;
    }

    public int getWidgetPort() {
        return widgetPort;
    }

    public int getGlbPort() {
        return glbPort;
    }

    public void open(int axis, int widget, int glb) throws IOException {
        axisPort = listen(axis, false);
        widgetPort = listen(widget, false);
        glbPort = listen(glb, true);
        long interval = Long.parseLong(data.setting("realInterval", "1000"));
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "trading-server-real"));
        timer.scheduleAtFixedRate(this::pushReal, interval, interval, TimeUnit.MILLISECONDS);
    }

    public void close() {
        if (timer != null) {
            timer.shutdownNow();
        }
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        listeners.clear();
        for (Session s : sessions) {
            s.close();
        }
        sessions.clear();
    }

    private int listen(int port, boolean glb) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        listeners.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Session s = new Session(server.accept(), glb);
                    sessions.add(s);
                    daemon(s, "trading-server-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "trading-server-accept-" + server.getLocalPort()).start();
        return server.getLocalPort();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Timer: one real-time quote per registered code of every session that takes real data. */
    void pushReal() {
        for (Session s : sessions) {
            try {
                s.pushReal();
            } catch (IOException e) {
                s.close();
            }
        }
    }

    // ------------------------------------------------------------------ wire helpers

    /** GW header (PacketHeaderGW): STX STX, ctrl, sess, chck, two 0x20 fillers, 5-digit length. */
    static byte[] gw(byte ctrl, byte sess, byte chck, int length) {
        byte[] h = new byte[GW_LENGTH];
        h[0] = STX;
        h[1] = STX;
        h[2] = ctrl;
        h[3] = sess;
        h[4] = chck;
        h[5] = 0x20;
        h[6] = 0x20;
        System.arraycopy(digits(length, 5), 0, h, 7, 5);
        return h;
    }

    static byte[] digits(long n, int len) {
        return String.format("%0" + len + "d", n).substring(0, len).getBytes(ServerData.TEXT);
    }

    static String text(byte[] b, int from, int len) {
        if (b.length < from + len) {
            return "";
        }
        return new String(b, from, len, ServerData.TEXT);
    }

    static int number(byte[] b, int from, int len) {
        try {
            return Integer.parseInt(text(b, from, len).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    /** One client connection. */
    final class Session implements Runnable {
        private final Socket socket;
        private final boolean glb;
        private final KeyExchange keys = new KeyExchange();
        /** Codes registered for real-time pushes, per screen window (xwin). */
        private final Map<Integer, Set<String>> realCodes = new HashMap<>();
        private final Set<String> contracted = new HashSet<>();
        private boolean realOn = true;
        private boolean webSocket;
        private OutputStream out;

        Session(Socket socket, boolean glb) {
            this.socket = socket;
            this.glb = glb;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                while (true) {
                    byte[] head = new byte[GW_LENGTH];
                    in.readFully(head);
                    if (!glb && text(head, 0, 4).equals("GET ")) {
                        webSocket(in, head);
                        break;
                    }
                    if (head[0] != STX || head[1] != STX) {
                        break;
                    }
                    byte[] body = new byte[number(head, 7, 5)];
                    in.readFully(body);
                    handle(head, body);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
                sessions.remove(this);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private void handle(byte[] head, byte[] body) throws IOException {
            if (body.length < AXIS_LENGTH) {
                // control packets: a poll is answered with an ack; acks and heartbeats need nothing
                if (head[2] == CTRL_POLL) {
                    send(gw(CTRL_ACK, SESS_NOR, (byte) 0, 0));
                }
                return;
            }
            if ((head[4] & CHCK_COMPRESS) != 0) {
                return; // LZO-compressed requests are not read by this stand-in
            }
            byte[] axis = Arrays.copyOf(body, AXIS_LENGTH);
            int len = Math.min(number(axis, 19, 5), body.length - AXIS_LENGTH);
            byte[] payload = Arrays.copyOfRange(body, AXIS_LENGTH, AXIS_LENGTH + len);
            if (glb) {
                // address lookup: one flag byte, then this server's own address
                String own = socket.getLocalAddress().getHostAddress();
                reply(axis, (byte) 0, concat(new byte[] {'1'}, own.getBytes(ServerData.TEXT)));
                return;
            }
            switch (axis[0]) {
                case MSGK_ENCKEY:
                    keyExchange(axis, payload);
                    break;
                case MSGK_RTS_ONOFF:
                    realOn = axis[3] == 1;
                    break;
                case MSGK_RTS:
                    if ((axis[4] & 0xFF) == 0xFF) {
                        synchronized (realCodes) {
                            realCodes.remove(axis[3] & 0xFF);
                        }
                    }
                    break;
                default:
                    tran(axis, payload);
                    break;
            }
        }

        private void keyExchange(byte[] axis, byte[] request) throws IOException {
            try {
                reply(axis, (byte) 0, keys.answer(request));
            } catch (Exception e) {
                error(axis, "9001 key exchange failed: " + e.getMessage());
            }
        }

        private void tran(byte[] axis, byte[] payload) throws IOException {
            boolean encrypted = (axis[1] & ACTF_ENC) != 0;
            byte[] req = payload;
            if (encrypted) {
                try {
                    req = keys.decrypt(payload);
                } catch (Exception e) {
                    error(axis, "9002 cannot decrypt the request");
                    return;
                }
            }
            String trName = text(axis, 11, 8).trim();
            String code = trName;
            byte[] ledger = null;
            if (LEDGER_TRS.contains(trName)) {
                if (trName.equals("pdotbank") && req.length >= 10) {
                    // sign header (PacketHeaderSign): txtf 1, etyp 4, data length 5
                    req = Arrays.copyOfRange(req, 10, 10 + Math.min(number(req, 5, 5), req.length - 10));
                }
                if (req.length < LEDGER_LENGTH) {
                    error(axis, "9003 short ledger header");
                    return;
                }
                ledger = Arrays.copyOf(req, LEDGER_LENGTH);
                code = text(ledger, 49, 10).trim(); // svc_id
                req = Arrays.copyOfRange(req, LEDGER_LENGTH, req.length);
            }
            String job = data.jobOf(code);
            byte[] body = job == null ? null : data.reply(job, req);
            if (body == null) {
                error(axis, (job == null ? "9999 unknown TR " : "9998 no data for TR ") + code);
                return;
            }
            String quoted = job.equals("quote") ? new String(body, 0, 6, ServerData.TEXT) : null;
            if (ledger != null) {
                body = concat(ledgerReply(ledger), body);
            }
            if (encrypted && keys.isReady()) {
                try {
                    body = keys.encrypt(body);
                } catch (Exception e) {
                    error(axis, "9002 cannot encrypt the reply");
                    return;
                }
                reply(axis, ACTF_ENC, body);
            } else {
                reply(axis, (byte) 0, body);
            }
            if (quoted != null) {
                register(axis[3] & 0xFF, quoted);
            }
        }

        /**
         * The ledger of a reply as PacketHeaderLedger.setPacketBuilder reads it: the request's first
         * 148 bytes, then rtn_code 1, svc_io_ver 4, conti_flag 1, msg_type 1, msg_cd 6, msg_cn 100,
         * srm_nm 50, line_no 6, ext_msg_len 3.
         */
        private byte[] ledgerReply(byte[] ledger) {
            ServerData.Fixed f = new ServerData.Fixed().put("0", 1).put(text(ledger, 59, 4), 4).put(" ", 1)
                    .put("0", 1).put("000000", 6).put("OK", 100).put("", 50).put(0, 6).put(0, 3);
            return concat(Arrays.copyOf(ledger, 148), f.bytes());
        }

        /** The protocol's error reply: ACTF error bit, then PacketHeaderError (field 8, type, length, text). */
        private void error(byte[] axis, String message) throws IOException {
            byte[] msg = message.getBytes(ServerData.TEXT);
            int n = Math.min(msg.length, 255);
            byte[] body = concat(new ServerData.Fixed().put("", 8).put("4", 1).bytes(), new byte[] {(byte) n},
                    Arrays.copyOf(msg, n));
            reply(axis, ACTF_ERR, body);
        }

        /** AXIS reply to a request header: same msgk, windows, request id and TR name. */
        private void reply(byte[] request, byte actf, byte[] body) throws IOException {
            byte[] axis = Arrays.copyOf(request, AXIS_LENGTH);
            axis[1] = actf;
            System.arraycopy(digits(body.length, 5), 0, axis, 19, 5);
            byte[] all = concat(axis, body);
            // bodies longer than one GW frame go in continuous frames (PacketManager's pending data)
            int pos = 0;
            List<byte[]> frames = new ArrayList<>();
            do {
                int n = Math.min(MAX_GW_BODY, all.length - pos);
                boolean more = pos + n < all.length;
                frames.add(concat(gw(CTRL_NOR, SESS_NOR, more ? CHCK_CONTINUOUS : 0, n),
                        Arrays.copyOfRange(all, pos, pos + n)));
                pos += n;
            } while (pos < all.length);
            send(concat(frames.toArray(new byte[0][])));
        }

        private void register(int xwin, String code) throws IOException {
            synchronized (realCodes) {
                realCodes.computeIfAbsent(xwin, k -> new HashSet<>()).add(code.trim());
            }
            String type = data.setting("realType", "S");
            if (contracted.add(type)) {
                // contract: the field names of this real type (PacketHeaderReal kind 'I')
                send(real('I', type, String.join("\t", ServerData.realFields()).getBytes(ServerData.TEXT)));
            }
        }

        // ------------------------------------------------------------ WebSocket real-time data

        /**
         * The WebSocket real-time channel (corelib WebSocketManager / SocketSubscriptions, screens
         * whose real TRAN has webreqtype="WEBSOKET" and a ws:// desc): the handshake, then each text
         * message subscribes the comma-separated codes MVRealDataProc.getWebSocketInputData sends.
         */
        private void webSocket(DataInputStream in, byte[] head) throws IOException {
            StringBuilder request = new StringBuilder(text(head, 0, head.length));
            // The handshake is read one byte at a time until the blank line, and only
            // Sec-WebSocket-Key is looked at; the Upgrade, Connection and Sec-WebSocket-Version
            // headers that RFC 6455 servers check are not checked here.
            while (request.indexOf("\r\n\r\n") < 0) {
                request.append((char) in.readUnsignedByte());
            }
            String key = null;
            for (String line : request.toString().split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (key == null) {
                send("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(ServerData.TEXT));
                return;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(ServerData.TEXT)));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            send(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(ServerData.TEXT));
            webSocket = true;
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7F;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4];
                // Frames without the mask bit are taken as they are: the mask stays all zero, so
                // the XOR below leaves the payload as sent. RFC 6455 requires every client frame
                // to be masked and has the server close the connection on an unmasked one.
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                // The FIN bit and the RSV bits of b0 are never checked, and continuation (0),
                // binary (2) and pong (10) frames fall through with no effect. A text message
                // split over several frames is therefore read only from its first fragment, where
                // RFC 6455 joins the fragments into one message.
                int opcode = b0 & 0x0F;
                if (opcode == 1) {
                    String message = new String(payload, StandardCharsets.UTF_8);
                    int header = message.indexOf("<<Header>>");
                    for (String code : (header >= 0 ? message.substring(0, header) : message).split(",")) {
                        if (data.stock(code) != null) {
                            synchronized (realCodes) {
                                realCodes.computeIfAbsent(0, k -> new HashSet<>()).add(code.trim());
                            }
                        }
                    }
                } else if (opcode == 8) {
                    send(wsFrame(8, payload));
                    return;
                } else if (opcode == 9) {
                    send(wsFrame(10, payload));
                }
            }
        }

        /** A server frame (not masked): FIN + opcode, length, payload. */
        private byte[] wsFrame(int opcode, byte[] payload) {
            // Only the 7-bit length and the 16-bit length after a 126 marker are written. RFC 6455
            // also has a 127 marker followed by an 8-byte length for payloads of 65536 bytes and
            // more, and this method never writes that form.
            byte[] head = payload.length < 126
                    ? new byte[] {(byte) (0x80 | opcode), (byte) payload.length}
                    : new byte[] {(byte) (0x80 | opcode), 126, (byte) (payload.length >> 8), (byte) payload.length};
            return concat(head, payload);
        }

        void pushReal() throws IOException {
            if (!realOn || out == null) {
                return;
            }
            if (webSocket) {
                pushWebSocket();
                return;
            }
            Set<String> codes = new HashSet<>();
            synchronized (realCodes) {
                for (Set<String> c : realCodes.values()) {
                    codes.addAll(c);
                }
            }
            String type = data.setting("realType", "S");
            for (String code : codes) {
                String[] fields = data.tick(code);
                if (fields != null) {
                    // data kind 'D': tab-separated fields and the ';' trailer
                    send(real('D', type, (String.join("\t", fields) + ";").getBytes(ServerData.TEXT)));
                }
            }
        }

        /** One JSON object per code: the real-time field names and their values. */
        private void pushWebSocket() throws IOException {
            Set<String> codes;
            synchronized (realCodes) {
                codes = new HashSet<>(realCodes.getOrDefault(0, new HashSet<>()));
            }
            String[] names = ServerData.realFields();
            for (String code : codes) {
                String[] fields = data.tick(code);
                StringBuilder json = new StringBuilder("{");
                for (int i = 0; fields != null && i < names.length; i++) {
                    json.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":")
                            .append(i == 0 ? "\"" + fields[i] + "\"" : fields[i]);
                }
                send(wsFrame(1, json.append('}').toString().getBytes(StandardCharsets.UTF_8)));
            }
        }

        /** Real-time frame: GW (sess REAL) + PacketHeaderReal (kind, flag '0', type, 3-digit length) + data. */
        private byte[] real(char kind, String type, byte[] body) {
            byte[] head = concat(new byte[] {(byte) kind, '0'}, type.substring(0, 1).getBytes(ServerData.TEXT),
                    digits(body.length, 3));
            return concat(gw(CTRL_NOR, SESS_REAL, (byte) 0, head.length + body.length), head, body);
        }

        private void send(byte[] frame) throws IOException {
            synchronized (this) {
                out.write(frame);
                out.flush();
            }
        }
    }
}
