package drfn.chart.scale;

import android.graphics.Canvas;
import android.graphics.RectF;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;

/**
 * The price axis of a block: maps prices of its range {min, max} to y and draws the labels.
 */
public class YScale {
    private final ChartDataModel _cdm;
    private final ChartViewModel _cvm;
    private final RectF bounds = new RectF();
    private final RectF graphBounds = new RectF();
    /** {min, max} of the visible data. */
    public double[] mm_data = new double[2];
    public int format_index = 0;

    public YScale(ChartDataModel cdm, ChartViewModel cvm) {
        _cdm = cdm;
        _cvm = cvm;
    }

    public void setBounds(float l, float t, float r, float b) {
        bounds.set(l, t, r, b);
    }

    public void setInvertScale(boolean b) {
        _cvm.setIsInverse(b);
    }

    public RectF getBounds() {
        return bounds;
    }

    /** The area the prices map into (the block's graph area). */
    public void setGraphBounds(RectF r) {
        graphBounds.set(r);
    }

    public void setMinMax(double min, double max) {
        mm_data[0] = min;
        mm_data[1] = max;
    }

    public float priceToY(double price) {
        double range = mm_data[1] - mm_data[0];
        if (range == 0) return graphBounds.centerY();
        double r = (price - mm_data[0]) / range;
        if (_cvm.getIsInverse()) r = 1 - r;
        return (float) (graphBounds.bottom - r * graphBounds.height());
    }

    public double getChartPrice(float y) {
        if (graphBounds.height() == 0) return mm_data[0];
        double r = (graphBounds.bottom - y) / graphBounds.height();
        if (_cvm.getIsInverse()) r = 1 - r;
        return mm_data[0] + r * (mm_data[1] - mm_data[0]);
    }

    /** Five price labels with grid lines across the graph area. */
    public void draw(Canvas c) {
        if (mm_data[1] == mm_data[0]) return;
        for (int i = 0; i <= 4; i++) {
            double p = mm_data[0] + (mm_data[1] - mm_data[0]) * i / 4;
            float y = priceToY(p);
            _cvm.drawLine(c, graphBounds.left, y, graphBounds.right, y, _cvm.getScaleLineColor(), 1);
            _cvm.drawString(c, _cvm.getScaleTextColor(), bounds.left + COMUtil.getPixel(3), y + COMUtil.nFontSize_paint / 3,
                    ChartUtil.getFormatedData(p, format_index));
        }
    }

    /** Upper and lower limit prices as dashed lines when the symbol has them. */
    public void drawPriceLimit(Canvas c) {
        String[] v = {_cdm.codeItem.strHighest, _cdm.codeItem.strLowest};
        for (String s : v) {
            if (s == null || s.length() == 0) continue;
            try {
                float y = priceToY(Double.parseDouble(s));
                if (y >= graphBounds.top && y <= graphBounds.bottom)
                    _cvm.drawDashLine_interval(c, graphBounds.left, y, graphBounds.right, y, _cvm.getScaleLineColor(), 1,
                            COMUtil.getPixel(2), COMUtil.getPixel(2));
            } catch (NumberFormatException e) {
            }
        }
    }
}
