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
    public void draw(Canvas canvas) {
        if (!complete()) return;
        begin(canvas);
        for (float[] s : segments()) _ac._cvm.drawLine(canvas, s[0], s[1], s[2], s[3], at_col, 1);
        end(canvas);
    }

    @Override
    public boolean isSelected(PointF p) {
        if (!complete()) return false;
        if (isSelectedPoint(p)) return true;
        select_type = 0;
        for (float[] s : segments()) {
            if (isSelectedLine(p, s[0], s[1], s[2], s[3], true)) return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "엘리어트3점파동선";
    }

    private float[][] segments() {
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
