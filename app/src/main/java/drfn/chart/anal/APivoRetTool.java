package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Retracement levels 0, 23.6, 38.2, 50, 61.8 and 100 % between two prices.
 */
public class APivoRetTool extends AnalTool {

    public APivoRetTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "피보나치조정대";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        float[][] r = new float[RATIOS.length][];
        for (int i = 0; i < RATIOS.length; i++) {
            float y = priceToY(data[1].y - (data[1].y - data[0].y) * RATIOS[i]);
            r[i] = new float[]{Math.min(a.x, b.x), y, in.right, y};
        }
        return r;
    }
    static final double[] RATIOS = {0, 0.236, 0.382, 0.5, 0.618, 1};
}
