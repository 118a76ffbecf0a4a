package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Vertical lines at two dates joined at the first price.
 */
public class APerpendicularTool extends AnalTool {

    public APerpendicularTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "수직구간";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        return new float[][]{{a.x, in.top, a.x, in.bottom}, {b.x, in.top, b.x, in.bottom}, {a.x, a.y, b.x, a.y}};
    }
}
