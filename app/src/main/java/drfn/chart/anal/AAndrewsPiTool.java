package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Andrews pitchfork: a median line from the first point through the middle of the second and third, with parallels through them.
 */
public class AAndrewsPiTool extends AnalTool {

    public AAndrewsPiTool(Block ac) {
        super(ac);
        ncount = 3;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "앤드류스피치포크";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1), c = pt(2);
        PointF m = new PointF((b.x + c.x) / 2, (b.y + c.y) / 2);
        float dx = m.x - a.x, dy = m.y - a.y;
        return new float[][]{extend(a, m, false, true), {b.x, b.y, c.x, c.y},
                extend(b, new PointF(b.x + dx, b.y + dy), false, true), extend(c, new PointF(c.x + dx, c.y + dy), false, true)};
    }

    /** The line through a and b stretched to the left and/or right edge. */
    protected float[] extend(PointF a, PointF b, boolean left, boolean right) {
        float dx = b.x - a.x, dy = b.y - a.y;
        if (dx == 0) return new float[]{a.x, in.top, a.x, in.bottom};
        float x1 = left ? in.left : a.x, x2 = right ? in.right : b.x;
        return new float[]{x1, a.y + dy * (x1 - a.x) / dx, x2, a.y + dy * (x2 - a.x) / dx};
    }
}
