package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Gann fan: lines from the first point at the ratios 1/8 to 8 of the slope to the second.
 */
public class AGannFanTool extends AnalTool {

    public AGannFanTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "갠팬";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        float dx = b.x - a.x, dy = b.y - a.y;
        if (isDown) dy = -Math.abs(dy);
        float[][] r = new float[RATIOS.length][];
        for (int i = 0; i < RATIOS.length; i++) r[i] = extend(a, new PointF(a.x + dx, (float) (a.y + dy * RATIOS[i])), false, true);
        return r;
    }
    static final double[] RATIOS = {0.125, 0.25, 0.333, 0.5, 1, 2, 3, 4, 8};
    private boolean isDown = false;

    /** The downward fan. */
    public void setIsDown(boolean b) {
        isDown = b;
    }

    /** The line through a and b stretched to the left and/or right edge. */
    protected float[] extend(PointF a, PointF b, boolean left, boolean right) {
        float dx = b.x - a.x, dy = b.y - a.y;
        if (dx == 0) return new float[]{a.x, in.top, a.x, in.bottom};
        float x1 = left ? in.left : a.x, x2 = right ? in.right : b.x;
        return new float[]{x1, a.y + dy * (x1 - a.x) / dx, x2, a.y + dy * (x2 - a.x) / dx};
    }
}
