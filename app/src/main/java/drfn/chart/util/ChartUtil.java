package drfn.chart.util;

import android.graphics.PointF;

import drfn.chart.model.ChartDataModel;

/**
 * Format tables and geometry helpers.
 */
public class ChartUtil {
    /** Keys of the header's auxiliary message, by the index processTheCmdMsg switches on. */
    private static final String[] BOJO_KEYS = {"ADDTYPE", "DATATYPE", "REALTERM", "UNIT", "DATEFORMAT", "GIJUN",
            "", "", "", "HIGHLOW", "REALTIME", "PRICEFORMAT", "MARKET", "PRICEUNIT", "VOLUMEUNIT", "TICKCOUNT", "OPENTIME"};
    /** Packet formats by index: the price multipliers (index = decimals) and the date layouts. */
    public static final String[] PACKET_FORMATS = {"× 1", "× 0.1", "× 0.01", "× 0.001", "× 0.0001", "", "", "DDHHMMSS",
            "HHMMSS", "", "YYYYMMDD", "YYMMDD", "", "", "", "", "", "", "", "", "MMDDHHMM"};
    private static final String[] EX_RIGHTS = {"", "권리락", "배당락", "권배락", "액면분할", "액면병합", "신규", "신주"};

    public static int getBojoMsgIndex(String key) {
        if (key == null || key.length() == 0) return -1;
        for (int i = 0; i < BOJO_KEYS.length; i++) {
            if (BOJO_KEYS[i].equals(key.trim())) return i;
        }
        return -1;
    }

    public static int getPacketFormatIndex(String fmt) {
        if (fmt == null) return 0;
        fmt = fmt.trim();
        for (int i = 0; i < PACKET_FORMATS.length; i++) {
            if (PACKET_FORMATS[i].length() > 0 && PACKET_FORMATS[i].equals(fmt)) return i;
        }
        return 0;
    }

    public static String getExRightString(int type) {
        if (type < 0 || type >= EX_RIGHTS.length) return "";
        return EX_RIGHTS[type];
    }

    /** Decimals of a price format index; indexes from 10 up count from 10. */
    public static int getDecimals(int fmt) {
        return fmt < 0 ? 0 : fmt % 10;
    }

    public static String getFormatedData(String data, int fmt) {
        return getFormatedData(data, fmt, null);
    }

    public static String getFormatedData(double data, int fmt) {
        return COMUtil.format(data, getDecimals(fmt), 3);
    }

    public static String getFormatedData(double data, int fmt, ChartDataModel cdm) {
        return getFormatedData(data, fmt);
    }

    /** A number formatted with the decimals of fmt and grouped thousands; other text as it is. */
    public static String getFormatedData(String data, int fmt, ChartDataModel cdm) {
        if (data == null) return "";
        try {
            return getFormatedData(Double.parseDouble(data.trim()), fmt);
        } catch (NumberFormatException e) {
            return data;
        }
    }

    /** Angle of the line p1 to p2 in degrees, counter-clockwise on screen (y grows down). */
    public static double getAngle(PointF p1, PointF p2) {
        return Math.toDegrees(Math.atan2(p1.y - p2.y, p2.x - p1.x));
    }
}
