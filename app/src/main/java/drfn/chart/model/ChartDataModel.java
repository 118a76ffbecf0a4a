package drfn.chart.model;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import drfn.chart.comp.CircleInfo;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CodeItemObj;

/**
 * The chart's data: one packet per column ("자료일자", "시가", "고가", "저가", "종가", "기본거래량",
 * ...), the series the graphs compute (sub packets) and the symbol's header values.
 * <p>Reply records are fixed width: 자료일자 8, 시가 10, 고가 10, 저가 10, 종가 10, 기본거래량 12.
 */
public class ChartDataModel {
    static final String[] RECORD = {"자료일자", "시가", "고가", "저가", "종가", "기본거래량"};
    static final int[] RECORD_LEN = {8, 10, 10, 10, 10, 12};

    public CodeItemObj codeItem = new CodeItemObj();
    public int baseLineIndex = 0;
    public int nTradeMulti = 0;
    public int m_nVolumeUnit = 1;
    public boolean m_bRealUpdate = false;
    public boolean bShowHighLowRate = false;
    public double[] arrTrendData;
    public Vector<CircleInfo> m_arrCircleInfos;
    public String strAvgTargetPrice;
    public String strAvgBuyPrice;
    public double dAvgTargetPricePosition = 0;
    public String[] accrueNames;
    public double[] accrueOpens, accrueHighs, accrueLows, accrueCloses, accrueBases;

    private final Vector<ChartPacketDataModel> packets = new Vector<ChartPacketDataModel>();
    private final Hashtable<String, double[]> subPackets = new Hashtable<String, double[]>();
    private final Hashtable<String, String[]> subStrings = new Hashtable<String, String[]>();
    private final Hashtable<String, Integer> formats = new Hashtable<String, Integer>();
    private final Vector<DataChangedListener> listeners = new Vector<DataChangedListener>();
    private Vector<ChartRealPacketDataModel> realPackets;

    private int dateType = 1;
    private int dateFormat = 0;
    private int priceFormat = 0;
    private int realAddType = 1;
    private int realAddTerm = 0;
    private int tickCount = 1;
    private int tickInBar = 0;
    private String openTime = "";
    private int appendCount = 0;
    private int margin = 0;

    public ChartDataModel() {
        for (String t : RECORD) packets.add(new ChartPacketDataModel(t));
    }

    public void addDataChangedListener(DataChangedListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    // ---- packets
    public ChartPacketDataModel getChartPacket(String title) {
        for (ChartPacketDataModel p : packets) {
            if (p.getTitle().equals(title)) return p;
        }
        return null;
    }

    private ChartPacketDataModel packet(String title) {
        ChartPacketDataModel p = getChartPacket(title);
        if (p == null) {
            p = new ChartPacketDataModel(title);
            packets.add(p);
        }
        return p;
    }

    /** Number of records (the date column's length). */
    public int getCount() {
        return packets.get(0).getDataCount();
    }

    /** Clears the records for a new reply of count records. */
    public void initData(int count) {
        for (ChartPacketDataModel p : packets) p.clear();
        subPackets.clear();
        subStrings.clear();
        appendCount = 0;
        margin = 0;
    }

    /** The next count records arrive older than the ones held and go in front. */
    public void initAppendData(int count) {
        appendCount = count;
        margin = count;
        for (ChartPacketDataModel p : packets) p.initAppendData(count);
    }

    public void initCompareData(int count) {
        initData(count);
    }

    /** Reads count fixed-width records (see the class note). */
    public void setData(int count, byte[] data) {
        int rec = 0;
        for (int l : RECORD_LEN) rec += l;
        for (int i = 0; i < count && data != null && (i + 1) * rec <= data.length; i++) {
            int off = i * rec;
            for (int f = 0; f < RECORD.length; f++) {
                packet(RECORD[f]).setData(new String(data, off, RECORD_LEN[f], StandardCharsets.UTF_8).trim());
                off += RECORD_LEN[f];
            }
        }
        appendCount = 0;
    }

    /** Sets a whole column; while an append is pending the values go in front. */
    public void setData_data(String title, String[] values) {
        ChartPacketDataModel p = packet(title);
        if (appendCount <= 0) p.clear();
        else p.initAppendData(values.length);
        for (String v : values) p.setData(v);
    }

    public void setData_data(String title, double[] values) {
        String[] s = new String[values.length];
        for (int i = 0; i < s.length; i++) s[i] = toText(values[i]);
        setData_data(title, s);
    }

    private static String toText(double v) {
        return v == (long) v ? Long.toString((long) v) : Double.toString(v);
    }

    public void clearData() {
        initData(0);
    }

    public void resetCnt() {
        appendCount = 0;
    }

    public void cutBasicDataFromStart(int n) {
        for (ChartPacketDataModel p : packets) p.cutFromStart(n);
    }

    public void destroy() {
        clearData();
        listeners.clear();
    }

    // ---- reading
    /** A packet column, or a computed series of that name; null when neither exists. */
    public double[] getSubPacketData(String title) {
        ChartPacketDataModel p = getChartPacket(title);
        if (p != null) return p.getDoubleData();
        return subPackets.get(title);
    }

    /** A series up to the end of the visible window (start + count values at most). */
    public double[] getSubPacketData(String title, int start, int count, int margin) {
        double[] d = getSubPacketData(title);
        if (d == null) return null;
        return java.util.Arrays.copyOf(d, Math.max(0, Math.min(d.length, start + count)));
    }

    public void setSubPacketData(String title, double[] data) {
        subPackets.put(title, data);
    }

    public void setSubPacketData(String title, String[] data) {
        subStrings.put(title, data);
    }

    public String[] getStringData(String title) {
        ChartPacketDataModel p = getChartPacket(title);
        if (p != null) return p.getStringData();
        return subStrings.get(title);
    }

    /** count values of a column from start (fewer at the end). */
    public String[] getStringData(String title, int start, int count) {
        String[] all = getStringData(title);
        if (all == null) return null;
        if (start < 0) start = 0;
        int n = Math.max(0, Math.min(count, all.length - start));
        String[] r = new String[n];
        System.arraycopy(all, start, r, 0, n);
        return r;
    }

    public String getData(String title, int index) {
        ChartPacketDataModel p = getChartPacket(title);
        if (p != null) return p.getData(index);
        double[] d = subPackets.get(title);
        if (d != null && index >= 0 && index < d.length) return toText(d[index]);
        return null;
    }

    public String getLastStringData(String title) {
        ChartPacketDataModel p = getChartPacket(title);
        return p == null ? null : p.getLastStringData();
    }

    public double getLastData(String title) {
        double[] d = getSubPacketData(title);
        return d == null || d.length == 0 ? 0 : d[d.length - 1];
    }

    /** The record at index: date, open, high, low, close, volume. */
    public String[] getDatas(int index) {
        if (index < 0 || index >= getCount()) return null;
        String[] r = new String[RECORD.length];
        for (int i = 0; i < r.length; i++) r[i] = packet(RECORD[i]).getData(index);
        return r;
    }

    /** The record at index with each value in its packet's format. */
    public String[] getFormatDatas(int index) {
        String[] r = getDatas(index);
        if (r == null) return null;
        for (int i = 1; i < r.length; i++) r[i] = getFormatData(RECORD[i], index);
        return r;
    }

    public String getFormatData(String title, int index) {
        String v = getData(title, index);
        Integer f = formats.get(title);
        int fmt = f != null ? f : (title.contains("거래량") ? 0 : priceFormat);
        return ChartUtil.getFormatedData(v, fmt, this);
    }

    // ---- formats and types
    public void setPacketFormat(String title, String format) {
        formats.put(title, ChartUtil.getPacketFormatIndex(format));
        ChartPacketDataModel p = getChartPacket(title);
        if (p != null) p.format = ChartUtil.getPacketFormatIndex(format);
    }

    public void setSyncPriceFormat(String title) {
        formats.put(title, priceFormat);
    }

    public int getPriceFormat() {
        return priceFormat;
    }

    public void setPriceFormat(String format) {
        priceFormat = ChartUtil.getPacketFormatIndex(format);
    }

    /** A "× 0.0001"-style format with numPoint decimals. */
    public void setPriceFormat(String format, int numNumber, int numPoint, int numMinPoint) {
        priceFormat = numPoint;
    }

    public void setPriceFormatCompare(String format, int numNumber, int numPoint, int numMinPoint, String codeType) {
        priceFormat = numPoint;
    }

    public void setPriceFormat_Investor(String title, String format, int numNumber, int numPoint) {
        formats.put(title, numPoint);
    }

    public int getDateType() {
        return dateType;
    }

    public int getDataType() {
        return dateType;
    }

    public void setDateType(int type) {
        dateType = type;
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int format) {
        dateFormat = format;
    }

    /** Term of the data type: minutes for minute charts, ticks for tick charts, else 1. */
    public int getTerm() {
        if (dateType == 4 && realAddTerm >= 60000) return realAddTerm / 60000;
        if (dateType == 5 && realAddTerm > 0) return realAddTerm;
        return 1;
    }

    public int getMargin() {
        return margin;
    }

    public int getMargine() {
        return margin;
    }

    public void setOpenTime(String time) {
        openTime = time == null ? "" : time;
    }

    public void setTickCount(int n) {
        tickCount = n;
    }

    public void setRealAddType(int type) {
        realAddType = type;
    }

    public void setRealAddTerm(int term) {
        realAddTerm = term;
    }

    // ---- real time
    /** Triples of (real key, field, "") name the fields the real-time packet updates. */
    public void setRealPacketData(String[] keys) {
        realPackets = new Vector<ChartRealPacketDataModel>();
        if (keys == null || keys.length < 3) return;
        Vector<String> fields = new Vector<String>();
        for (int i = 0; i + 1 < keys.length; i += 3) fields.add(keys[i + 1]);
        realPackets.add(new ChartRealPacketDataModel(keys[0], fields.toArray(new String[0])));
    }

    public Vector<ChartRealPacketDataModel> getRealPacketInfo() {
        return realPackets;
    }

    /** True when the time belongs to the chart's current session day (a real-time record). */
    public boolean realTimeCheck(String date) {
        String last = getLastStringData("자료일자");
        return last != null && date != null && date.compareTo(last) >= 0;
    }

    /**
     * Applies a real-time tick: time, open, high, low, price, volume, value, bidvol, cvolume.
     * Day, week, month and year charts update the last record; minute charts start a new record
     * when the time passes the last record's term; tick charts start one every tickCount ticks.
     */
    public void addData(String[] d, int a, int b) {
        int n = getCount();
        if (n == 0 || d == null || d.length < 6) return;
        double price = ChartPacketDataModel.parse(d[4]);
        if (price == 0) return;
        boolean newBar = false;
        String date = d[0];
        if (realAddType == 4 || realAddType == 7) {
            int term = Math.max(1, realAddTerm / 60000);
            String last = getLastStringData("자료일자");
            newBar = minuteOf(date) / term > minuteOf(last) / term;
            if (newBar && last.length() >= 8) date = last.substring(0, last.length() - 4) + bucketTime(date, term);
        } else if (realAddType == 5) {
            tickInBar++;
            newBar = tickInBar >= Math.max(1, tickCount);
            if (newBar) tickInBar = 0;
        }
        if (newBar) {
            double vol = ChartPacketDataModel.parse(d.length > 8 ? d[8] : d[5]);
            packet("자료일자").addRealData(date);
            packet("시가").addRealData(toText(price));
            packet("고가").addRealData(toText(price));
            packet("저가").addRealData(toText(price));
            packet("종가").addRealData(toText(price));
            packet("기본거래량").addRealData(toText(vol));
            for (ChartPacketDataModel p : packets) {
                if (p.getDataCount() < getCount()) p.addRealData(p.getLastStringData());
            }
        } else {
            int last = n - 1;
            double hi = ChartPacketDataModel.parse(packet("고가").getData(last));
            double lo = ChartPacketDataModel.parse(packet("저가").getData(last));
            double h = d[2] != null && d[2].length() > 0 ? ChartPacketDataModel.parse(d[2]) : Math.max(hi, price);
            double l = d[3] != null && d[3].length() > 0 ? ChartPacketDataModel.parse(d[3]) : Math.min(lo, price);
            packet("고가").setDataAtIndex(toText(Math.max(h, price)), last);
            packet("저가").setDataAtIndex(toText(l == 0 ? price : Math.min(l, price)), last);
            packet("종가").setDataAtIndex(toText(price), last);
            if (d[5] != null && d[5].length() > 0) packet("기본거래량").setDataAtIndex(d[5], last);
        }
        m_bRealUpdate = true;
        fire(newBar ? DataChangeEvent.ADDED : DataChangeEvent.UPDATED);
    }

    /** Real-time values without a tick time: close and volume of the last record. */
    public void setRealData(String[] d) {
        if (d == null || getCount() == 0) return;
        String[] t = new String[9];
        for (int i = 0; i < t.length; i++) t[i] = i < d.length ? d[i] : "";
        int saved = realAddType;
        realAddType = 1;
        addData(t, 0, 4);
        realAddType = saved;
    }

    /** Minute of the day of a time or date-time: HHMMSS and YYYYMMDDHHMMSS drop their seconds. */
    private static int minuteOf(String t) {
        if (t == null) return 0;
        t = t.trim();
        if (t.length() == 6 || t.length() == 14) t = t.substring(0, t.length() - 2);
        try {
            int v = Integer.parseInt(t.substring(Math.max(0, t.length() - 4)));
            return v / 100 * 60 + v % 100;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String bucketTime(String t, int term) {
        int m = minuteOf(t) / term * term;
        return String.format("%02d%02d", m / 60, m % 60);
    }

    /** Adds one value to a column. */
    public void addData(String title, String value) {
        packet(title).addRealData(value);
        fire(DataChangeEvent.ADDED);
    }

    /** Adds a compare-chart time; false when the time is the last one held. */
    public boolean addCompareData(String title, String value) {
        ChartPacketDataModel p = packet(title);
        if (value == null || value.equals(p.getLastStringData())) return false;
        p.addRealData(value);
        return true;
    }

    /** Trade markers: "date:type:price" entries split by '|', stored as the "매매" column. */
    public void addTradePacketData(String data) {
        if (data == null) return;
        String[] v = data.split("\\|");
        subStrings.put("매매", v);
    }

    private void fire(int state) {
        DataChangeEvent e = new DataChangeEvent(this, state);
        for (DataChangedListener l : new Vector<DataChangedListener>(listeners)) l.DataAdded(e);
    }
}
