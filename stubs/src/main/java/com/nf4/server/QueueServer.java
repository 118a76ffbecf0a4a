// Stand-in for the NetFUNNEL on-prem queue server (virtual waiting room) that com.nf4 talks to:
// GET /ts.wseq?opcode=5101|5002|5003|5004&key&sid&aid&user_data&sticky answered as
// "<code>:k=v&k=v", and the waiting-room pages named by vwr_html. Each segment (sid:aid) that was
// opened lets `capacity` keys in at once; later keys queue in arrival order and pass, on renewal,
// when a key is returned. Listens on 127.0.0.1 only.
package com.nf4.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class QueueServer {

    /** A segment's queue: keys let in, keys waiting in order, pass times for the rate. */
    private static final class Segment {
        final Set<String> passed = new HashSet<>();
        final List<String> waiting = new ArrayList<>();
        final ArrayDeque<Long> passTimes = new ArrayDeque<>();
        boolean blocked;
        /** Until this time (ms) the segment is closed and answers with the pre-wait countdown. */
        long opensAt;
    }

    private final HttpServer http;
    private final int capacity;
    private final int ttl;
    private final Map<String, Segment> segments = new HashMap<>();
    private final Set<String> projects = new HashSet<>();
    /** key -> "sid:aid" of the segment it was issued for. */
    private final Map<String, String> keys = new HashMap<>();
    /** opcode -> requests answered. */
    private final Map<Integer, Integer> requests = new HashMap<>();

    private QueueServer(int port, int capacity, int ttl) throws IOException {
        this.capacity = capacity;
        this.ttl = ttl;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/ts.wseq", this::wseq);
        http.createContext("/", this::page);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = any free port); ttl is the renewal period in seconds. */
    public static QueueServer start(int port, int capacity, int ttl) throws IOException {
        return new QueueServer(port, capacity, ttl);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests with this opcode were answered. */
    public synchronized int requests(int opcode) {
        return requests.getOrDefault(opcode, 0);
    }

    public synchronized void open(String sid, String aid) {
        projects.add(sid);
        segments.computeIfAbsent(sid + ":" + aid, k -> new Segment());
    }

    public synchronized void block(String sid, String aid, boolean blocked) {
        open(sid, aid);
        segments.get(sid + ":" + aid).blocked = blocked;
    }

    /** Keeps the segment closed until opensAt (epoch ms); clients count down to it meanwhile. */
    public synchronized void openAt(String sid, String aid, long opensAt) {
        open(sid, aid);
        segments.get(sid + ":" + aid).opensAt = opensAt;
    }

    private synchronized String answer(Map<String, String> q) {
        int opcode;
        try {
            opcode = Integer.parseInt(q.get("opcode"));
        } catch (NumberFormatException e) {
            return "500:msg=bad+opcode";
        }
        requests.merge(opcode, 1, Integer::sum);
        if (opcode == 5101) {
            String sid = q.get("sid"), aid = q.get("aid");
            if (sid == null || aid == null) return "506:msg=invalid+id";
            if (!projects.contains(sid)) return "500:msg=no+project";
            Segment seg = segments.get(sid + ":" + aid);
            if (seg == null) return "501:msg=no+segment";
            String key = UUID.randomUUID().toString().replace("-", "");
            if (seg.blocked) return "301:key=" + key + "&vwr_html=" + pageUrl("block");
            if (System.currentTimeMillis() < seg.opensAt) {
                return "201:key=" + key + "&ttl=" + ttl + "&vwr_type=pre_wait&pre_end_ts=" + seg.opensAt
                        + "&vwr_html=" + pageUrl("prewait") + where();
            }
            keys.put(key, sid + ":" + aid);
            if (seg.waiting.isEmpty() && seg.passed.size() < capacity) return pass(seg, key);
            seg.waiting.add(key);
            return waitAnswer(seg, key);
        }
        String key = q.get("key");
        String work = key == null ? null : keys.get(key);
        if (work == null) return "505:msg=no+key";
        Segment seg = segments.get(work);
        switch (opcode) {
            case 5002:
                if (seg.passed.contains(key)) return "200:key=" + key + where();
                if (seg.waiting.indexOf(key) == 0 && seg.passed.size() < capacity) {
                    seg.waiting.remove(0);
                    return pass(seg, key);
                }
                return waitAnswer(seg, key);
            case 5003:
                return seg.passed.contains(key) ? "201:key=" + key + "&ttl=" + ttl + where() : "505:msg=no+key";
            case 5004:
                seg.passed.remove(key);
                seg.waiting.remove(key);
                keys.remove(key);
                return "200:msg=returned";
            default:
                return "500:msg=bad+opcode";
        }
    }

    private String pass(Segment seg, String key) {
        seg.passed.add(key);
        seg.passTimes.add(System.currentTimeMillis());
        return "200:key=" + key + "&ttl=" + ttl + where();
    }

    /** nwait: keys ahead; nnext: keys behind; tps: passes per second over the last minute. */
    private String waitAnswer(Segment seg, String key) {
        int ahead = seg.waiting.indexOf(key);
        long now = System.currentTimeMillis();
        while (!seg.passTimes.isEmpty() && now - seg.passTimes.peek() > 60_000) seg.passTimes.poll();
        double tps = seg.passTimes.size() / 60.0;
        return "201:key=" + key + "&nwait=" + ahead + "&nnext=" + (seg.waiting.size() - ahead - 1)
                + "&tps=" + tps + "&ttl=" + ttl + "&vwr_type=wait&vwr_html=" + pageUrl("wait") + where();
    }

    private String where() {
        return "&ip=127.0.0.1&port=" + getPort();
    }

    private String pageUrl(String name) {
        return URLEncoder.encode("http://127.0.0.1:" + getPort() + "/vwr/" + name + ".html", StandardCharsets.UTF_8);
    }

    private void wseq(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        send(ex, "text/plain", answer(q));
    }

    /** The waiting-room page: the fields vwrContentHandler.js fills and a close button. */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = path.contains("block") ? "Service blocked" : path.contains("wait") ? "Waiting room" : "Service unavailable";
        send(ex, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p id=\"nf-wait-time\"></p><p id=\"nf-ahead\"></p><p id=\"nf-behind\"></p><progress id=\"nf-progress\" max=\"100\"></progress>"
                + "<p id=\"nf-countdown\"></p><p id=\"nf-event-time\"></p><p id=\"nf-live-message\"></p>"
                + "<button id=\"nf-close\">Close</button></body></html>");
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
