package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Fibonacci targets: the move from the first to the second point at 61.8, 100 and 161.8 % from the third.
 */
public class AFiboTargetTool extends AnalTool {

    public AFiboTargetTool(Block ac) {
        super(ac);
        ncount = 3;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "피보나치목표치";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1), c = pt(2);
        double move = data[1].y - data[0].y;
        float[][] r = new float[RATIOS.length + 2][];
        r[0] = new float[]{a.x, a.y, b.x, b.y};
        r[1] = new float[]{b.x, b.y, c.x, c.y};
        for (int i = 0; i < RATIOS.length; i++) {
            float y = priceToY(data[2].y + move * RATIOS[i]);
            r[i + 2] = new float[]{c.x, y, in.right, y};
        }
        return r;
    }
    static final double[] RATIOS = {0.618, 1, 1.618};
}
