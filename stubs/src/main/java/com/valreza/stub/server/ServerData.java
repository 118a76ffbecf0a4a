/*
 * Stand-in for the trading server's data: reads tradingserver/market.dat (stock master, accounts,
 * menu, TR jobs) and the files the server serves for the update/CRC flow, and builds the reply
 * bodies of the TR jobs in the fixed-width form the app's parsers read (corelib
 * UpdateRequestLink, DataBuilder/PacketBuilder fields).
 */
package com.valreza.stub.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServerData {

    public static final String RESOURCE = "tradingserver/market.dat";
    public static final String FILES = "tradingserver/files/";
    /** The four groups of the CRC version answer, in the order UpdateRequestLink reads them. */
    public static final String[] CRC_GROUPS = {"master.crc", "screen.crc", "main.crc", "table.crc"};

    static final Charset TEXT = Charset.forName("EUC-KR");

    /** One row of the stock master with its moving quote. */
    public static final class Stock {
        public final String code;
        public final String name;
        public final String market;
        public final long base;
        public long price;
        public long volume;

        Stock(String code, String name, String market, long base) {
            this.code = code;
            this.name = name;
            this.market = market;
            this.base = base;
            this.price = base;
        }
    }

    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> trJobs = new HashMap<>();
    private final Map<String, Stock> master = new LinkedHashMap<>();
    private final List<String[]> accounts = new ArrayList<>();
    private final List<String[]> menu = new ArrayList<>();
    private final Map<String, List<String>> groups = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Change time of each served file (the data file's release, or the time it was replaced). */
    private final Map<String, String> fileTimes = new HashMap<>();
    private final Random random = new Random(7);

    public static ServerData load() throws IOException {
        ServerData data = new ServerData();
        data.read(open(RESOURCE));
        return data;
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = ServerData.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing resource " + name);
        }
        return in;
    }

    void read(InputStream in) throws IOException {
        String section = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    section = line.substring(1, line.indexOf(']'));
                    continue;
                }
                String[] f = line.split("\t");
                switch (section) {
                    case "server":
                        settings.put(f[0], f[1]);
                        break;
                    case "tr":
                        trJobs.put(f[0].equals("-") ? "" : f[0], f[1]);
                        break;
                    case "master":
                        master.put(f[0], new Stock(f[0], f[1], f[2], Long.parseLong(f[3])));
                        break;
                    case "account":
                        accounts.add(f);
                        break;
                    case "menu":
                        menu.add(f);
                        break;
                    case "file":
                        groups.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f[1]);
                        byte[] content = readAll(open(FILES + f[1]));
                        putFile(f[1], f.length > 2 && f[2].equals("screen") ? screenForm(f[1], content) : content);
                        fileTimes.put(f[1], setting("release", "19800101000000"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * A screen file as FormFactory.loadTBXML reads it: one zip entry, then the first 5 bytes XOR
     * 0xFF. The entry time is fixed so that the same screen gives the same bytes (and CRC).
     */
    public static byte[] screenForm(String path, byte[] xml) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(path.substring(path.lastIndexOf('/') + 1));
            entry.setTime(315532800000L);
            zip.putNextEntry(entry);
            zip.write(xml);
            zip.closeEntry();
        }
        byte[] out = bytes.toByteArray();
        for (int i = 0; i < 5 && i < out.length; i++) {
            out[i] ^= (byte) 0xFF;
        }
        return out;
    }

    public String setting(String key, String def) {
        String v = settings.get(key);
        return v != null ? v : def;
    }

    /** The job named for a TR code (trimmed), or null for a TR this server doesn't know. */
    public String jobOf(String trCode) {
        return trJobs.get(trCode.trim());
    }

    public synchronized Stock stock(String code) {
        return master.get(code.trim());
    }

    /** Replaces (or adds) a served file, as a new release of it on the server. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
        fileTimes.put(path, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
    }

    // ---------------------------------------------------------------- TR jobs

    /**
     * Builds the reply body of a job, or returns null when the request can't be served (the server
     * then answers with the protocol's error reply).
     */
    public synchronized byte[] reply(String job, byte[] req) {
        String body = new String(req, TEXT);
        switch (job) {
            case "version":
                return new Fixed().put(setting("appVersion", "000001"), 6).put("0", 1).put("", 250).put("", 250).bytes();
            case "crcversion": {
                Fixed f = new Fixed();
                for (String g : CRC_GROUPS) {
                    f.put(groupVersion(g), 14);
                }
                return f.bytes();
            }
            case "resource":
                return resource(field(body, 0, 100));
            case "hosttime":
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).getBytes(TEXT);
            case "master": {
                Fixed f = new Fixed().put(master.size(), 4);
                for (Stock s : master.values()) {
                    f.put(s.code, 6).put(s.name, 40).put(s.market, 1).put(s.base, 10);
                }
                return f.bytes();
            }
            case "quote": {
                Stock s = master.get(field(body, 0, 6));
                return s == null ? null : quote(s);
            }
            case "accounts": {
                Fixed f = new Fixed().put(accounts.size(), 4);
                for (String[] a : accounts) {
                    f.put(a[0], 20).put(a[1], 20).put(a[2], 2);
                }
                return f.bytes();
            }
            case "menu": {
                Fixed f = new Fixed().put(menu.size(), 4);
                for (String[] m : menu) {
                    f.put(m[0], 4).put(m[1], 40).put(m[2], 40);
                }
                return f.bytes();
            }
            default:
                return null;
        }
    }

    /** Quote record: code 6, name 40, price 10, change 10, rate 7 (percent, 2 decimals), volume 12. */
    byte[] quote(Stock s) {
        long change = s.price - s.base;
        String rate = String.format(Locale.US, "%.2f", change * 100.0 / s.base);
        return new Fixed().put(s.code, 6).put(s.name, 40).put(s.price, 10).put(change, 10).put(rate, 7)
                .put(s.volume, 12).bytes();
    }

    /** Moves a quote by one step and gives its real-time fields. */
    public synchronized String[] tick(String code) {
        Stock s = master.get(code);
        if (s == null) {
            return null;
        }
        long step = Math.max(1, s.base / 1000);
        long next = s.price + (random.nextInt(3) - 1) * step;
        s.price = Math.max(step, Math.min(next, s.base * 13 / 10));
        s.volume += 1 + random.nextInt(100);
        return new String[] {s.code, String.valueOf(s.price), String.valueOf(s.price - s.base), String.valueOf(s.volume)};
    }

    /** Field names of the real-time quote rows, in the order of {@link #tick}. */
    public static String[] realFields() {
        return new String[] {"code", "price", "change", "volume"};
    }

    /**
     * CRC list or file, by the path in the request: flag '1', size in 10 digits, content; flag '0'
     * when there is no such file.
     */
    private byte[] resource(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] content = groups.containsKey(name) ? crcList(name).getBytes(TEXT) : null;
        if (content == null) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                if (!path.isEmpty() && (path.equals(e.getKey()) || path.endsWith("/" + e.getKey()))) {
                    content = e.getValue();
                }
            }
        }
        if (content == null) {
            return new Fixed().put("0", 1).put(0, 10).bytes();
        }
        byte[] head = new Fixed().put("1", 1).put(content.length, 10).bytes();
        byte[] out = new byte[head.length + content.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(content, 0, out, head.length, content.length);
        return out;
    }

    /**
     * The CRC list of a group as CRCFileItem reads it: a "VERSION=" line, then one line per file:
     * name, path, size, crc32, restart, compressed, reserved, change time, version, compressed size.
     */
    public synchronized String crcList(String group) {
        StringBuilder sb = new StringBuilder("VERSION=").append(groupVersion(group)).append('\n');
        for (String path : groups.getOrDefault(group, new ArrayList<>())) {
            byte[] c = files.get(path);
            String crc = crc(c);
            sb.append(path.substring(path.lastIndexOf('/') + 1)).append(',').append(path).append(',')
                    .append(c.length).append(',').append(crc).append(",0,0,0,")
                    .append(fileTimes.get(path)).append(',').append(crc).append(',')
                    .append(c.length).append('\n');
        }
        return sb.toString();
    }

    /** A group's version: the CRC32 over its files' CRCs, so any changed file gives a new version. */
    public synchronized String groupVersion(String group) {
        List<String> paths = groups.get(group);
        if (paths == null) {
            return "";
        }
        StringBuilder all = new StringBuilder();
        for (String p : paths) {
            all.append(p).append('=').append(crc(files.get(p))).append(';');
        }
        return crc(all.toString().getBytes(TEXT));
    }

    static String crc(byte[] content) {
        CRC32 c = new CRC32();
        c.update(content);
        return String.format(Locale.US, "%08X", c.getValue());
    }

    private static String field(String body, int from, int len) {
        if (body.length() <= from) {
            return "";
        }
        return body.substring(from, Math.min(body.length(), from + len)).trim();
    }

    /** Fixed-width record: text left-aligned and space-filled, numbers zero-filled (PacketBuilder.setInt). */
    static final class Fixed {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Fixed put(String s, int len) {
            byte[] b = s.getBytes(TEXT);
            for (int i = 0; i < len; i++) {
                out.write(i < b.length ? b[i] : ' ');
            }
            return this;
        }

        Fixed put(long n, int len) {
            String s = n < 0 ? "-" + String.format(Locale.US, "%0" + (len - 1) + "d", -n)
                    : String.format(Locale.US, "%0" + len + "d", n);
            return put(s, len);
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
