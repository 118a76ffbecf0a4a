package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.DoublePoint;

/**
 * A trade marker: "type^date^account^quantity^price", type "1" a buy (up mark below the
 * price), otherwise a sell.
 */
public class ATradeTool extends AnalTool {
    private String[] trade = new String[5];

    public ATradeTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    public void addAnalInfo(String info) {
        String[] d = info.split("\\^");
        if (d.length < 5) return;
        trade = d;
        try {
            data[0] = new DoublePoint(Double.parseDouble(d[1].replaceAll("/", "").trim()), Double.parseDouble(d[4].trim()));
        } catch (NumberFormatException e) {
            data[0] = null;
        }
        resetPoint();
    }

    public String[] getTradeData() {
        return trade;
    }

    public float getXPos() {
        return data[0] == null ? 0 : dateToX(data[0].x);
    }

    public float getYPos() {
        return data[0] == null ? 0 : priceToY(data[0].y);
    }

    private boolean isBuy() {
        return "1".equals(trade[0] == null ? null : trade[0].trim());
    }

    @Override
    public void draw(Canvas canvas) {
        if (data[0] == null) return;
        begin(canvas);
        float x = getXPos(), y = getYPos(), s = COMUtil.getPixel(8);
        if (isBuy()) _ac._cvm.drawFillTriangle(canvas, x - s / 2, y + s / 4, s, s, CoSys.UP_LINE_COLORS);
        else _ac._cvm.drawFillTriangle(canvas, x - s / 2, y - s - s / 4, s, s, CoSys.DOWN_LINE_COLORS);
        end(canvas);
    }

    @Override
    public boolean isSelected(PointF p) {
        if (data[0] == null) return false;
        return Math.abs(p.x - getXPos()) <= selectAreaWidth / 2 && Math.abs(p.y - getYPos()) <= selectAreaWidth;
    }

    @Override
    public String getTitle() {
        return "Trade";
    }
}
