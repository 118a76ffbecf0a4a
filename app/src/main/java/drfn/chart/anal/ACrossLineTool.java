package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A horizontal and a vertical line through one point.
 */
public class ACrossLineTool extends AnalTool {

    public ACrossLineTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "십자선";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0);
        return new float[][]{{in.left, a.y, in.right, a.y}, {a.x, in.top, a.x, in.bottom}};
    }
}
