package drfn.chart.model;

import java.util.ArrayList;

/**
 * One data column (packet) of the chart, e.g. "자료일자" or "종가", kept as text.
 */
public class ChartPacketDataModel {
    private final String title;
    private final ArrayList<String> data = new ArrayList<String>();
    private double[] cache;
    private int appendCount = 0;
    public int format = 0;

    public ChartPacketDataModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getDataCount() {
        return data.size();
    }

    public void clear() {
        data.clear();
        cache = null;
        appendCount = 0;
    }

    /** The next n values set go in front of the ones held (older records). */
    public void initAppendData(int n) {
        appendCount = n;
    }

    /** Adds a value; while an append is pending it goes in front, in order. */
    public void setData(String value) {
        if (appendCount > 0) {
            data.add(inserted++, value);
            if (inserted >= appendCount) {
                appendCount = 0;
                inserted = 0;
            }
        } else {
            data.add(value);
        }
        cache = null;
    }

    private int inserted = 0;

    public void setDataAtIndex(String value, int index) {
        if (index < 0) return;
        while (data.size() <= index) data.add("");
        data.set(index, value);
        cache = null;
    }

    public void addRealData(String value) {
        data.add(value);
        cache = null;
    }

    /** Adds a value for the investor series (same as a real-time value). */
    public void addRealInvestorData(String value) {
        addRealData(value);
    }

    public String getData(int index) {
        if (index < 0 || index >= data.size()) return null;
        return data.get(index);
    }

    public int getPacketFormat() {
        return format;
    }

    /** The date part (YYYYMMDD, or MMDD of MMDDHHMM values) of a value of this packet. */
    public String getDate(String value) {
        if (value == null) return "";
        value = value.trim();
        if (value.length() >= 12) return value.substring(0, 8);
        if (value.length() == 8) return value.substring(0, 4);
        return value;
    }

    public String getLastStringData() {
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    public String[] getStringData() {
        return data.toArray(new String[0]);
    }

    /** Values as numbers; text that is not a number reads 0. */
    public double[] getDoubleData() {
        if (cache == null) {
            cache = new double[data.size()];
            for (int i = 0; i < cache.length; i++) {
                cache[i] = parse(data.get(i));
            }
        }
        return cache;
    }

    /** Index of the first value equal to s, or -1. */
    public int findIndex(String s) {
        return data.indexOf(s);
    }

    /** Drops the first n values. */
    public void cutFromStart(int n) {
        for (int i = 0; i < n && !data.isEmpty(); i++) data.remove(0);
        cache = null;
    }

    static double parse(String s) {
        if (s == null) return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
