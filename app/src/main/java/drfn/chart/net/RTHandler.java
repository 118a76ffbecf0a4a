package drfn.chart.net;

import java.util.Hashtable;
import java.util.Vector;

import drfn.chart.NeoChart2;

/**
 * The chart's real-time registry: which charts take which packet of which code. The host
 * reads the registered keys (packet + code) to subscribe, and hands arriving messages to
 * {@link #dispatch}.
 */
public class RTHandler {
    private final Hashtable<String, Vector<NeoChart2>> charts = new Hashtable<String, Vector<NeoChart2>>();
    private final Hashtable<String, Vector<int[]>> fields = new Hashtable<String, Vector<int[]>>();

    /** field: {offset, length, changed flag, field number}. */
    public synchronized void registeRT(String packet, String code, NeoChart2 chart, int[] field) {
        String key = packet + code;
        Vector<NeoChart2> v = charts.get(key);
        if (v == null) charts.put(key, v = new Vector<NeoChart2>());
        if (!v.contains(chart)) v.add(chart);
        Vector<int[]> f = fields.get(key);
        if (f == null) fields.put(key, f = new Vector<int[]>());
        f.add(field);
    }

    public synchronized void removeRT(Vector<String> keys, NeoChart2 chart) {
        for (String key : keys) {
            Vector<NeoChart2> v = charts.get(key);
            if (v == null) continue;
            v.remove(chart);
            if (v.isEmpty()) {
                charts.remove(key);
                fields.remove(key);
            }
        }
    }

    /** Registered keys (packet + code). */
    public synchronized Vector<String> getKeys() {
        return new Vector<String>(charts.keySet());
    }

    /** Hands a real-time message ("NNNN" + records) to the charts registered for key. */
    public void dispatch(String key, byte[] message) {
        Vector<NeoChart2> v;
        synchronized (this) {
            v = charts.get(key);
            v = v == null ? null : new Vector<NeoChart2>(v);
        }
        if (v == null) return;
        for (NeoChart2 c : v) c.setRealData(message, false);
    }
}
