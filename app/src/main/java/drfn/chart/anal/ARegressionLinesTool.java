package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * The least-squares line of the closes between two dates with lines one standard deviation above and below.
 */
public class ARegressionLinesTool extends AnalTool {

    public ARegressionLinesTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "직선회귀채널";
    }

    @Override
    protected float[][] segments() {
        double[] f = fit();
        if (f == null) return new float[0][];
        int s = Math.min(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x)), e = Math.max(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x));
        float[][] r = new float[3][];
        for (int k = -1; k <= 1; k++) r[k + 1] = new float[]{getDateToX(s), priceToY(f[0] + k * f[2]), getDateToX(e), priceToY(f[0] + f[1] * (e - s) + k * f[2])};
        return r;
    }

    /** {value at the first date, slope per bar, standard deviation} of the closes between the dates. */
    protected double[] fit() {
        double[] cl = _ac._cdm.getSubPacketData("종가");
        if (cl == null) return null;
        int s = Math.min(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x)), e = Math.max(getIndexWithDate(data[0].x), getIndexWithDate(data[1].x));
        e = Math.min(e, cl.length - 1);
        int n = e - s + 1;
        if (n < 2 || s < 0) return null;
        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sx += i;
            sy += cl[s + i];
            sxx += i * i;
            sxy += i * cl[s + i];
        }
        double b = (n * sxy - sx * sy) / (n * sxx - sx * sx), a = (sy - b * sx) / n, v = 0;
        for (int i = 0; i < n; i++) v += Math.pow(cl[s + i] - (a + b * i), 2);
        return new double[]{a, b, Math.sqrt(v / n)};
    }
}
