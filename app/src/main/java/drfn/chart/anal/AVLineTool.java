package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A vertical line through one date.
 */
public class AVLineTool extends AnalTool {

    public AVLineTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "수직선";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0);
        return new float[][]{{a.x, in.top, a.x, in.bottom}};
    }
}
