package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * The line through two points extended to both edges.
 */
public class ABothLineTool extends AnalTool {

    public ABothLineTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "양측연장선";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        return new float[][]{extend(a, b, true, true)};
    }

    /** The line through a and b stretched to the left and/or right edge. */
    protected float[] extend(PointF a, PointF b, boolean left, boolean right) {
        float dx = b.x - a.x, dy = b.y - a.y;
        if (dx == 0) return new float[]{a.x, in.top, a.x, in.bottom};
        float x1 = left ? in.left : a.x, x2 = right ? in.right : b.x;
        return new float[]{x1, a.y + dy * (x1 - a.x) / dx, x2, a.y + dy * (x2 - a.x) / dx};
    }
}
