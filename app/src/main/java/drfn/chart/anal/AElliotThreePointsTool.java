package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Elliott wave from three points: the legs and the projected fifth leg.
 */
public class AElliotThreePointsTool extends AnalTool {

    public AElliotThreePointsTool(Block ac) {
        super(ac);
        ncount = 3;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "엘리어트3점파동선";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1), c = pt(2);
        return new float[][]{{a.x, a.y, b.x, b.y}, {b.x, b.y, c.x, c.y}, {c.x, c.y, c.x + (b.x - a.x), c.y + (b.y - a.y) * 1.618f}};
    }
    /** Number of points set. */
    public int curr = 0;

    @Override
    public void addPoint(PointF p) {
        super.addPoint(p);
        curr = 0;
        for (DoublePoint d : data) if (d != null) curr++;
    }

    @Override
    public void addAnalInfo(double x, double y) {
        if (curr < ncount && x != 0) {
            super.addAnalInfo(x, y);
            curr++;
        }
    }
}
