package drfn.chart.util;

/**
 * Range extremes of data arrays. Values of -9999 mark missing data and are skipped.
 */
public class MinMax {
    private static final double EMPTY = -9999;

    public static double getRangeMax(double[] data, int start, int end) {
        double max = -Double.MAX_VALUE;
        if (data == null) return 0;
        if (start < 0) start = 0;
        if (end > data.length) end = data.length;
        for (int i = start; i < end; i++) {
            if (data[i] != EMPTY && data[i] > max) max = data[i];
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    public static double getRangeMin(double[] data, int start, int end) {
        double min = Double.MAX_VALUE;
        if (data == null) return 0;
        if (start < 0) start = 0;
        if (end > data.length) end = data.length;
        for (int i = start; i < end; i++) {
            if (data[i] != EMPTY && data[i] < min) min = data[i];
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    /** {min, max} of the whole array. */
    public static double[] getMinMax(double[] data) {
        if (data == null) return new double[]{0, 0};
        return new double[]{getRangeMin(data, 0, data.length), getRangeMax(data, 0, data.length)};
    }

    /** Largest value of the whole array. */
    public static double getIntMaxT(double[] data) {
        return data == null ? 0 : getRangeMax(data, 0, data.length);
    }

    /** Smallest value of the whole array. */
    public static double getIntMinT(double[] data) {
        return data == null ? 0 : getRangeMin(data, 0, data.length);
    }
}
