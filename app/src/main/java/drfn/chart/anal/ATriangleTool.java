package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A triangle through three points.
 */
public class ATriangleTool extends AnalTool {

    public ATriangleTool(Block ac) {
        super(ac);
        ncount = 3;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "삼각형";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1), c = pt(2);
        return new float[][]{{a.x, a.y, b.x, b.y}, {b.x, b.y, c.x, c.y}, {c.x, c.y, a.x, a.y}};
    }
}
