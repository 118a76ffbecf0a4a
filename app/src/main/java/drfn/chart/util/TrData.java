package drfn.chart.util;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Splits the chart's fixed-width messages into named fields (values trimmed).
 * <p>Chart and compare replies: name 20, price 10, sign 1, change 10, chgrate 8, volume 12,
 * open 10, high 10, low 10, prevol 12, nkey 20, tmp (record count) 5, bojoLen 5, then the
 * auxiliary message "bojomsg" of bojoLen bytes ("KEY=value@KEY=value"); the records follow.
 * getOffset() is the position after the auxiliary message and "bojomsg_Len" its length.
 * <p>Real-time messages ("0001" + 4-byte length + record): key 3, code 32, time 6, open 9,
 * high 9, low 9, price 9, volume 12, sign 1, change 9, chgrate 6, cvolume 9, seq 1, value 15,
 * bidvol 12.
 */
public class TrData {
    static final String[] HEADER = {"name", "price", "sign", "change", "chgrate", "volume", "open", "high", "low",
            "prevol", "nkey", "tmp", "bojoLen"};
    static final int[] HEADER_LEN = {20, 10, 1, 10, 8, 12, 10, 10, 10, 12, 20, 5, 5};
    static final String[] REAL = {"key", "code", "time", "open", "high", "low", "price", "volume", "sign", "change",
            "chgrate", "cvolume", "seq", "value", "bidvol"};
    static final int[] REAL_LEN = {3, 32, 6, 9, 9, 9, 9, 12, 1, 9, 6, 9, 1, 15, 12};
    /** Bytes before a real-time record: count and length. */
    static final int REAL_PREFIX = 8;

    private int offset = 0;

    public Hashtable<String, String> makeTrData(String apCode, String data) {
        return makeTrData(apCode, data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
    }

    public Hashtable<String, String> makeTrData(String apCode, byte[] data) {
        Hashtable<String, String> h = new Hashtable<String, String>();
        offset = 0;
        if (data == null) return h;
        if (apCode != null && apCode.length() == 3) {
            offset = REAL_PREFIX;
            read(h, data, REAL, REAL_LEN);
            return h;
        }
        read(h, data, HEADER, HEADER_LEN);
        int bojoLen = 0;
        try {
            bojoLen = Integer.parseInt(h.get("bojoLen"));
        } catch (Exception e) {
            h.put("bojoLen", "0");
        }
        if (bojoLen < 0 || offset + bojoLen > data.length) bojoLen = Math.max(0, data.length - offset);
        h.put("bojomsg", new String(data, offset, bojoLen, StandardCharsets.UTF_8));
        h.put("bojomsg_Len", "" + bojoLen);
        offset += bojoLen;
        return h;
    }

    private void read(Hashtable<String, String> h, byte[] data, String[] names, int[] lens) {
        for (int i = 0; i < names.length; i++) {
            int len = Math.max(0, Math.min(lens[i], data.length - offset));
            h.put(names[i], new String(data, offset, len, StandardCharsets.UTF_8).trim());
            offset += len;
        }
    }

    public int getOffset() {
        return offset;
    }

    public void destroy() {
        offset = 0;
    }
}
