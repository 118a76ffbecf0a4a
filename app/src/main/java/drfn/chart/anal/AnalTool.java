package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.DoublePoint;

/**
 * An analysis (drawing) tool placed on a block: its points are kept as (date, price) so the
 * tool follows the data when the chart scrolls or zooms.
 */
public abstract class AnalTool {
    public Block _ac;
    /** Points as (date value of "자료일자", price); data_org keeps them at the start of a move. */
    public DoublePoint[] data;
    protected DoublePoint[] data_org;
    protected int ncount;
    protected int[] at_col = CoSys.at_col;
    public int line_t = 1;
    protected int rectLine_t = 1;
    protected float selectAreaWidth = COMUtil.getPixel(16);
    /** 0 the whole tool is picked, n the point n (1-based). */
    protected int select_type = 0;
    public boolean isSelect = false;
    protected RectF in = new RectF(), out = new RectF();
    public boolean bUsePrice = false;
    public boolean bIsFixed = false;

    public AnalTool(Block ac) {
        _ac = ac;
        in = ac.getOutBounds();
        out = ac._cvm.getBounds();
    }

    /** Draws the tool's line segments (segments()); tools with other marks override it. */
    public void draw(Canvas canvas) {
        if (!complete()) return;
        begin(canvas);
        for (float[] s : segments()) _ac._cvm.drawLine(canvas, s[0], s[1], s[2], s[3], at_col, 1);
        end(canvas);
    }

    /** A touch on one of the tool's points or segments selects it. */
    public boolean isSelected(PointF p) {
        if (!complete()) return false;
        if (isSelectedPoint(p)) return true;
        select_type = 0;
        for (float[] s : segments()) {
            if (isSelectedLine(p, s[0], s[1], s[2], s[3], true)) return true;
        }
        return false;
    }

    /** The tool's line segments as {x1, y1, x2, y2} in screen coordinates. */
    protected float[][] segments() {
        return new float[0][];
    }

    public abstract String getTitle();

    // ---- coordinates
    private float xfactor() {
        RectF g = _ac.getGraphBounds();
        return g.width() / Math.max(1, _ac._cvm.getViewNum() + _ac._cvm.futureMargin);
    }

    public float priceToY(double price) {
        return _ac.getYScale()[0].priceToY(price);
    }

    protected double getChartPrice(int y) {
        return _ac.getYScale()[0].getChartPrice(y);
    }

    /** Centre x of the record at index. */
    protected float getDateToX(int index) {
        float xf = xfactor();
        return _ac.getGraphBounds().left + (index - _ac._cvm.getIndex()) * xf + xf / 2;
    }

    protected int getXToIndex(float x) {
        return _ac._cvm.getIndex() + (int) Math.floor((x - _ac.getGraphBounds().left) / xfactor());
    }

    private double[] dates() {
        return _ac._cdm.getSubPacketData("자료일자");
    }

    /** Index of the record with this date; dates past the data count on by whole bars. */
    protected int getIndexWithDate(double date) {
        double[] d = dates();
        if (d == null || d.length == 0) return (int) date;
        for (int i = 0; i < d.length; i++) {
            if (d[i] >= date) return i;
        }
        return d.length - 1 + (int) Math.max(0, date - d[d.length - 1]) / Math.max(1, dateStep(d));
    }

    private static int dateStep(double[] d) {
        return d.length > 1 ? (int) Math.max(1, d[d.length - 1] - d[d.length - 2]) : 1;
    }

    protected double getDateWithIndex(int index) {
        double[] d = dates();
        if (d == null || d.length == 0) return index;
        if (index < 0) index = 0;
        if (index < d.length) return d[index];
        return d[d.length - 1] + (index - d.length + 1) * dateStep(d);
    }

    public float dateToX(double date) {
        return getDateToX(getIndexWithDate(date));
    }

    /** {lowest low, highest high} between two records. */
    protected double[] getMinMax(int s, int e) {
        double[] lo = _ac._cdm.getSubPacketData("저가"), hi = _ac._cdm.getSubPacketData("고가");
        if (lo == null || hi == null || lo.length == 0) return null;
        if (s > e) {
            int t = s;
            s = e;
            e = t;
        }
        s = Math.max(0, s);
        e = Math.min(lo.length - 1, e);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = s; i <= e; i++) {
            min = Math.min(min, lo[i]);
            max = Math.max(max, hi[i]);
        }
        return new double[]{min, max};
    }

    // ---- points
    protected DoublePoint toData(PointF p) {
        return new DoublePoint(getDateWithIndex(getXToIndex(p.x)), _ac.getYScale()[0].getChartPrice(p.y));
    }

    /** Sets the next free point; when all are set the last one moves to p. */
    public void addPoint(PointF p) {
        DoublePoint dp = toData(p);
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                data[i] = dp;
                if (i == 0 && data.length == 2) data[1] = new DoublePoint(dp.x, dp.y);
                resetPoint();
                return;
            }
        }
        data[data.length - 1] = dp;
        resetPoint();
    }

    /** Restores a stored point. */
    public void addAnalInfo(double x, double y) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) {
                data[i] = new DoublePoint(x, y);
                break;
            }
        }
        resetPoint();
    }

    /** Drags the picked point, or the whole tool, by the move from p1 to p2. */
    public void changePoint(PointF p1, PointF p2) {
        if (bIsFixed) return;
        int di = getXToIndex(p2.x) - getXToIndex(p1.x);
        double dp = _ac.getYScale()[0].getChartPrice(p2.y) - _ac.getYScale()[0].getChartPrice(p1.y);
        for (int i = 0; i < data.length; i++) {
            if (data_org[i] == null) continue;
            if (select_type != 0 && select_type != i + 1) continue;
            data[i] = new DoublePoint(getDateWithIndex(getIndexWithDate(data_org[i].x) + di), data_org[i].y + dp);
        }
    }

    /** Takes the current points as the start of the next move. */
    public void resetPoint() {
        for (int i = 0; i < data.length; i++) {
            data_org[i] = data[i] == null ? null : new DoublePoint(data[i].x, data[i].y);
        }
    }

    /** Moves a copied tool five bars right so it does not cover its original. */
    public void shiftAnalTool() {
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) data[i] = new DoublePoint(getDateWithIndex(getIndexWithDate(data[i].x) + 5), data[i].y);
        }
        resetPoint();
    }

    public void restoreDefault() {
        at_col = CoSys.at_col;
        line_t = 1;
    }

    public void setColor(int[] c) { at_col = c; }
    public int[] getAtColor() { return at_col; }
    public void setLineT(int t) { line_t = t; }
    public void setIsFixed(boolean b) { bIsFixed = b; }
    public void setUsePrice(boolean b) { bUsePrice = b; }

    // ---- drawing helpers
    protected void drawSelectedPointRect(Canvas c, float x, float y) {
        float h = COMUtil.getPixel(4);
        _ac._cvm.drawFillRect(c, x - h, y - h, h * 2, h * 2, at_col, 1);
    }

    /** The price of a point next to it when prices are shown. */
    protected void drawSelectedPointData(Canvas c, int x, int y, int index, String value) {
        if (!bUsePrice && !isSelect) return;
        _ac._cvm.drawString(c, at_col, x + COMUtil.getPixel(4), y - COMUtil.getPixel(4),
                drfn.chart.util.ChartUtil.getFormatedData(value, _ac._cdm.getPriceFormat()));
    }

    /** True when p lies within the select width of the segment (or of its line when extended). */
    protected boolean isSelectedLine(PointF p, float x1, float y1, float x2, float y2, boolean segment) {
        float dx = x2 - x1, dy = y2 - y1;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : ((p.x - x1) * dx + (p.y - y1) * dy) / len2;
        if (segment) t = Math.max(0, Math.min(1, t));
        float px = x1 + t * dx, py = y1 + t * dy;
        return Math.hypot(p.x - px, p.y - py) <= selectAreaWidth / 2;
    }

    protected void drawDotLine(Canvas c, float x1, float y1, float x2, float y2, boolean dot) {
        if (dot) _ac._cvm.drawDashLine_interval(c, x1, y1, x2, y2, at_col, line_t, COMUtil.getPixel(2), COMUtil.getPixel(2));
        else _ac._cvm.drawLine(c, x1, y1, x2, y2, at_col, line_t);
    }

    /** The visible x and y of point i. */
    protected PointF pt(int i) {
        return new PointF(dateToX(data[i].x), priceToY(data[i].y));
    }

    /** Hit test on the point handles; sets select_type. */
    protected boolean isSelectedPoint(PointF p) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null) continue;
            PointF q = pt(i);
            if (Math.abs(q.x - p.x) <= selectAreaWidth / 2 && Math.abs(q.y - p.y) <= selectAreaWidth / 2) {
                select_type = i + 1;
                return true;
            }
        }
        return false;
    }

    protected void begin(Canvas c) {
        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);
        c.save();
        c.clipRect(in.left, in.top, in.right, in.bottom);
    }

    protected void end(Canvas c) {
        if (isSelect) {
            _ac._cvm.setLineWidth(rectLine_t);
            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    PointF q = pt(i);
                    drawSelectedPointRect(c, q.x, q.y);
                }
            }
        }
        _ac._cvm.setLineWidth(1);
        c.restore();
    }

    protected boolean complete() {
        for (DoublePoint p : data) if (p == null) return false;
        return true;
    }
}
