package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Arcs around the second point at 38.2, 50 and 61.8 % of the distance to the first.
 */
public class APivoArcTool extends AnalTool {

    public APivoArcTool(Block ac) {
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
        PointF a = pt(0), b = pt(1);
        float d = (float) Math.hypot(b.x - a.x, b.y - a.y);
        for (double r : new double[]{0.382, 0.5, 0.618}) _ac._cvm.drawArc(canvas, (float) (d * r), b, false, at_col);
        end(canvas);
    }

    @Override
    public String getTitle() {
        return "피보나치아크";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        return new float[][]{{a.x, a.y, b.x, b.y}};
    }
}
