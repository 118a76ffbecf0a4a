package drfn.chart.util;

/**
 * Range extremes of data arrays. Values of -9999 mark missing data and are skipped.
 */
public class MinMax {
    private static final double EMPTY = -9999;

    /** Largest of the count values ending before end (fewer at the start of the data). */
    public static double getRangeMax(double[] data, int end, int count) {
        double max = -Double.MAX_VALUE;
        if (data == null) return 0;
        if (end > data.length) end = data.length;
        for (int i = Math.max(0, end - count); i < end; i++) {
            if (data[i] != EMPTY && data[i] > max) max = data[i];
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    /** Smallest of the count values ending before end (fewer at the start of the data). */
    public static double getRangeMin(double[] data, int end, int count) {
        double min = Double.MAX_VALUE;
        if (data == null) return 0;
        if (end > data.length) end = data.length;
        for (int i = Math.max(0, end - count); i < end; i++) {
            if (data[i] != EMPTY && data[i] < min) min = data[i];
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** {min, max} of the whole array. */
    public static double[] getMinMax(double[] data) {
        if (data == null) return new double[]{0, 0};
        return new double[]{getRangeMin(data, data.length, data.length), getRangeMax(data, data.length, data.length)};
    }

    /** Largest value of the whole array. */
    public static double getIntMaxT(double[] data) {
        return data == null ? 0 : getRangeMax(data, data.length, data.length);
    }

    /** Smallest value of the whole array. */
    public static double getIntMinT(double[] data) {
        return data == null ? 0 : getRangeMin(data, data.length, data.length);
    }
}
