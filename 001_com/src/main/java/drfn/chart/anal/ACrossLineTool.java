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
        return "십자선";
    }

    private float[][] segments() {
        PointF a = pt(0);
        return new float[][]{{in.left, a.y, in.right, a.y}, {a.x, in.top, a.x, in.bottom}};
    }
}
