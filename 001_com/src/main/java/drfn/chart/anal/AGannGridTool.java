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
        return "갠그리드";
    }

    private float[][] segments() {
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
