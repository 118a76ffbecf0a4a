package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A line between two points labelled with the price change in percent.
 */
public class APeriodReturnLineTool extends AnalTool {

    public APeriodReturnLineTool(Block ac) {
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
        PointF b = pt(1);
        if (data[0].y != 0)
            _ac._cvm.drawString(canvas, at_col, b.x + COMUtil.getPixel(4), b.y, COMUtil.format((data[1].y - data[0].y) / data[0].y * 100, 2, 0) + "%");
        end(canvas);
    }

    @Override
    public String getTitle() {
        return "가격변화선";
    }

    @Override
    protected float[][] segments() {
        PointF a = pt(0), b = pt(1);
        return new float[][]{{a.x, a.y, b.x, b.y}};
    }
}
