package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A grid of diagonals with the step between two points.
 */
public class AGannGridTool extends AnalTool {

    public AGannGridTool(Block ac) {
        super(ac);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public String getTitle() {
        return "갠그리드";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        float dx = Math.max(1, Math.abs(b.x - a.x));
        java.util.ArrayList<float[]> r = new java.util.ArrayList<float[]>();
        for (float x = a.x - dx * 10; x < in.right; x += dx) {
            r.add(new float[]{x, a.y, x + dx * 20, a.y + (b.y - a.y) * 20});
            r.add(new float[]{x, a.y, x + dx * 20, a.y - (b.y - a.y) * 20});
        }
        return r.toArray(new float[0][]);
    }
}
