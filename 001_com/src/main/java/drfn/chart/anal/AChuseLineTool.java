package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A trend line through two points.
 */
public class AChuseLineTool extends AnalTool {

    public AChuseLineTool(Block ac) {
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
        return "추세선";
    }

    private float[][] segments() {
        PointF a = pt(0), b = pt(1);
        return new float[][]{{a.x, a.y, b.x, b.y}};
    }
}
