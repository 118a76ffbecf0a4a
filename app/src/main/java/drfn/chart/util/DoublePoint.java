package drfn.chart.util;

/**
 * A point in chart data space: x is a date value of the "자료일자" packet, y a price.
 */
public class DoublePoint {
    public double x;
    public double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
