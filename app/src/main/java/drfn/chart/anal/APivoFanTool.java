package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Fan lines from the first point through the 38.2, 50 and 61.8 % levels at the second date.
 */
public class APivoFanTool extends AnalTool {

    public APivoFanTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "피보나치팬";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        float[][] r = new float[RATIOS.length][];
        for (int i = 0; i < RATIOS.length; i++) {
            PointF q = new PointF(b.x, priceToY(data[1].y - (data[1].y - data[0].y) * RATIOS[i]));
            r[i] = extend(a, q, false, true);
        }
        return r;
    }
    static final double[] RATIOS = {0.382, 0.5, 0.618};

    /** The line through a and b stretched to the left and/or right edge. */
    protected float[] extend(PointF a, PointF b, boolean left, boolean right) {
        float dx = b.x - a.x, dy = b.y - a.y;
        if (dx == 0) return new float[]{a.x, in.top, a.x, in.bottom};
        float x1 = left ? in.left : a.x, x2 = right ? in.right : b.x;
        return new float[]{x1, a.y + dy * (x1 - a.x) / dx, x2, a.y + dy * (x2 - a.x) / dx};
    }
}
