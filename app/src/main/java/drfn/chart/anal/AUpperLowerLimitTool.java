package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.DoublePoint;

/**
 * An upper or lower limit price drawn as a dashed line with its price.
 */
public class AUpperLowerLimitTool extends AnalTool {
    public AUpperLowerLimitTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    /** The limit price. */
    public void addAnalInfo(String info) {
        try {
            data[0] = new DoublePoint(0, Double.parseDouble(info.trim()));
        } catch (NumberFormatException e) {
            data[0] = null;
        }
        resetPoint();
    }

    @Override
    public void draw(Canvas canvas) {
        if (data[0] == null) return;
        in = _ac.getOutBounds();
        float y = priceToY(data[0].y);
        if (y < in.top || y > in.bottom) return;
        drawDotLine(canvas, in.left, y, _ac.getGraphBounds().right, y, true);
        _ac._cvm.drawString(canvas, at_col, in.left + COMUtil.getPixel(4), y - COMUtil.getPixel(2),
                ChartUtil.getFormatedData(data[0].y, _ac._cdm.getPriceFormat()));
    }

    @Override
    public boolean isSelected(PointF p) {
        return false;
    }

    @Override
    public String getTitle() {
        return "상하한";
    }
}
