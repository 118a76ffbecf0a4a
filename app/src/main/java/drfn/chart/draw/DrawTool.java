package drfn.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;

/**
 * Paints one series of a graph into the graph area of its block: draw type 1 selects
 * 0 line, 1 bars (volume style), 2 dots; BongDraw paints the price series. The block hands
 * each tool its area, bar width and value range before the graph draws.
 */
public class DrawTool {
    /** -9999 marks a missing value. */
    protected static final double EMPTY = -9999;

    protected ChartViewModel _cvm;
    protected ChartDataModel _cdm;
    protected float xfactor = 1;
    protected float xw = 0.5f;
    /** y of the area's bottom (largest y) and top. */
    protected float max_view, min_view;
    /** Value range mapped into the area. */
    protected double max_data, min_data;
    protected int[] upColor = {228, 0, 56}, upColor2 = {228, 0, 56};
    protected int[] downColor = {0, 92, 220}, downColor2 = {0, 92, 220};
    protected int[] sameColor = {110, 110, 110};
    protected int line_thick = 1;
    protected double[] data;
    protected Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float m_nLastPointX, m_nLastPointY;
    protected boolean m_bInit = false;
    protected ArrayList<AnimationItem> dynamicData;
    protected double[] dDatasAni;
    protected double animationPercent = 1.0;
    protected boolean isAnimationStarted, isCircleAnimationStarted, bIsLineFinished;
    /** Base-line values the graph draws across its area (e.g. 0, or 30 and 70). */
    public double[] baseValues;

    public String subTitle = "";
    private String title = "";
    private String packetTitle = "";
    private final RectF bounds = new RectF();
    private final RectF titleBounds = new RectF();
    private int drawType1 = 0, drawType2 = 0;
    private boolean log, inverse, visible = true, selected;
    private boolean fillUp = true, fillDown = true, fillUp2 = true, fillDown2 = true;
    private int dataType = 0, averageCalcType = 0;
    private double bongMax, bongMin;

    /** One value of an animated line. */
    public static class AnimationItem {
        private final float position;

        public AnimationItem(float position) {
            this.position = position;
        }

        public float getPosition() {
            return position;
        }
    }

    public DrawTool(ChartViewModel cvm, ChartDataModel cdm) {
        _cvm = cvm;
        _cdm = cdm;
    }

    // ---- set by the block before drawing
    public void setBounds(float l, float t, float r, float b) {
        bounds.set(l, t, r, b);
        max_view = b;
        min_view = t;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setXFactor(float xf) {
        xfactor = xf;
        xw = xf / 2 * 0.8f;
    }

    public void setMinMax(double min, double max) {
        min_data = min;
        max_data = max;
    }

    // ---- properties
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public void setViewTitle(String t) { subTitle = t; }
    public String getPacketTitle() { return packetTitle; }
    public void setPacketTitle(String t) { packetTitle = t; }
    public RectF getTitleBounds() { return titleBounds; }
    public int getDrawType1() { return drawType1; }
    public void setDrawType1(int t) { drawType1 = t; }
    public int getDrawType2() { return drawType2; }
    public void setDrawType2(int t) { drawType2 = t; }
    public boolean isLog() { return log; }
    public void setLog(boolean b) { log = b; }
    public boolean isInverse() { return inverse; }
    public void setInvertScale(boolean b) { inverse = b; }
    public int getLineT() { return line_thick; }
    public void setLineT(int t) { line_thick = t; }
    public int[] getUpColor() { return upColor; }
    public void setUpColor(int[] c) { upColor = c; }
    public int[] getDownColor() { return downColor; }
    public void setDownColor(int[] c) { downColor = c; }
    public int[] getUpColor2() { return upColor2; }
    public int[] getDownColor2() { return downColor2; }
    public int[] getSameColor() { return sameColor; }
    public void setSameColor(int[] c) { sameColor = c; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean b) { visible = b; }
    public boolean isUpVisible() { return visible; }
    public boolean isDownVisible() { return visible; }
    public boolean isFillUp() { return fillUp; }
    public boolean isFillDown() { return fillDown; }
    public boolean isFillUp2() { return fillUp2; }
    public boolean isFillDown2() { return fillDown2; }
    public int getDataType() { return dataType; }
    public int getAverageCalcType() { return averageCalcType; }
    public double getBongMax() { return bongMax; }
    public double getBongMin() { return bongMin; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean b) { selected = b; }
    public boolean isStandScaleLabelShow() { return false; }

    /** Back to the default look. */
    public void reSet() {
        drawType1 = 0;
        line_thick = 1;
        visible = true;
    }

    // ---- geometry
    public float calcy(double v) {
        double lo = min_data, hi = max_data;
        if (log) {
            v = v > 0 ? Math.log(v) : 0;
            lo = lo > 0 ? Math.log(lo) : 0;
            hi = hi > 0 ? Math.log(hi) : 0;
        }
        if (hi == lo) return (max_view + min_view) / 2;
        double r = (v - lo) / (hi - lo);
        if (inverse || _cvm.getIsInverse()) r = 1 - r;
        return (float) (max_view - r * (max_view - min_view));
    }

    public float calcy(float v) {
        return calcy((double) v);
    }

    /** x of the bar at position i of the visible window (its centre). */
    protected float xOf(int i) {
        return bounds.left + (i - _cvm.getIndex()) * xfactor + xfactor / 2;
    }

    public float getYPos(int index) {
        return data != null && index >= 0 && index < data.length ? calcy(data[index]) : 0;
    }

    /** Writes rect (l, t, r, b) at pos. */
    protected void addRectPosition(float[] arr, int pos, float l, float t, float r, float b) {
        if (pos + 3 >= arr.length) return;
        arr[pos] = l;
        arr[pos + 1] = t;
        arr[pos + 2] = r;
        arr[pos + 3] = b;
    }

    /** Writes the four outline segments of rect (l, t, r, b) at pos (16 values). */
    protected void addEmptyRectPosition(float[] arr, int pos, float l, float t, float r, float b) {
        float[] v = {l, t, r, t, r, t, r, b, r, b, l, b, l, b, l, t};
        if (pos + v.length > arr.length) return;
        System.arraycopy(v, 0, arr, pos, v.length);
    }

    // ---- drawing
    public void plot(Canvas c, double[] data) {
        if (data == null || !visible) return;
        this.data = data;
        int s = Math.max(0, _cvm.getIndex()), e = Math.min(data.length, s + _cvm.getViewNum());
        bongMax = -Double.MAX_VALUE;
        bongMin = Double.MAX_VALUE;
        for (int i = s; i < e; i++) {
            if (data[i] == EMPTY) continue;
            bongMax = Math.max(bongMax, data[i]);
            bongMin = Math.min(bongMin, data[i]);
        }
        draw(c, data);
    }

    public void plot(Canvas c, double[][] data) {
        if (data == null || !visible) return;
        bongMax = -Double.MAX_VALUE;
        bongMin = Double.MAX_VALUE;
        for (double[] row : data) {
            if (row == null || row.length < 3) continue;
            bongMax = Math.max(bongMax, row[1]);
            bongMin = Math.min(bongMin, row[2]);
        }
        draw(c, data);
    }

    /** The visible part of data as a line, bars or dots (draw type 1). */
    public void draw(Canvas c, double[] data) {
        if (data == null) return;
        int s = Math.max(0, _cvm.getIndex()), e = Math.min(data.length, s + _cvm.getViewNum());
        if (drawType1 == 1) {
            float base = calcy(Math.max(min_data, 0));
            for (int i = s; i < e; i++) {
                if (data[i] == EMPTY) continue;
                boolean up = i == 0 || data[i] >= data[i - 1];
                float x = xOf(i);
                _cvm.drawFillRect(c, x - xw, Math.min(base, calcy(data[i])), xw * 2,
                        Math.abs(base - calcy(data[i])), up ? upColor : downColor, 1);
            }
            return;
        }
        if (drawType1 == 2) {
            for (int i = s; i < e; i++) {
                if (data[i] == EMPTY) continue;
                float x = xOf(i), y = calcy(data[i]);
                _cvm.drawCircle(c, x - 2, y - 2, x + 2, y + 2, true, upColor);
            }
            return;
        }
        float[] pts = new float[Math.max(0, e - s - 1) * 4];
        int n = 0;
        for (int i = s; i < e - 1; i++) {
            if (data[i] == EMPTY || data[i + 1] == EMPTY) continue;
            pts[n++] = xOf(i);
            pts[n++] = calcy(data[i]);
            pts[n++] = xOf(i + 1);
            pts[n++] = calcy(data[i + 1]);
        }
        if (n > 0) {
            float[] p = new float[n];
            System.arraycopy(pts, 0, p, 0, n);
            _cvm.drawLines(c, p, upColor, line_thick);
        }
        if (e > s && data[e - 1] != EMPTY) {
            m_nLastPointX = xOf(e - 1);
            m_nLastPointY = calcy(data[e - 1]);
        }
    }

    /** Two series: the second drawn as a line of the down colour. */
    public void draw(Canvas c, double[] data1, double[] data2) {
        draw(c, data1);
        int[] up = upColor;
        upColor = downColor;
        draw(c, data2);
        upColor = up;
    }

    /** A horizontal line at value. */
    public void draw(Canvas c, double value) {
        float y = calcy(value);
        _cvm.drawLine(c, bounds.left, y, bounds.right, y, upColor, line_thick);
    }

    /** Rows of {open, high, low, close}: high-low bars. */
    public void draw(Canvas c, double[][] data) {
        if (data == null) return;
        for (int k = 0; k < data.length; k++) {
            double[] r = data[k];
            if (r == null || r.length < 4) continue;
            float x = xOf(_cvm.getIndex() + k);
            _cvm.drawLine(c, x, calcy(r[1]), x, calcy(r[2]), r[3] >= r[0] ? upColor : downColor, 1);
        }
    }

    public void draw(Canvas c, double[][] data, double[] values) {
        draw(c, data);
    }

    public void drawDefault(Canvas c, double[] data) {
        draw(c, data);
    }

    public void drawVolumeForSale(Canvas c, double[] data) {
        draw(c, data);
    }

    /**
     * Marks where the first series crosses the second: an up-coloured triangle under a cross
     * upwards (buy), a down-coloured one above a cross downwards (sell).
     */
    public void drawSignal(Canvas c, double[] a, double[] b) {
        if (a == null || b == null) return;
        int[] marks = new int[a.length];
        for (int i = 1; i < a.length; i++) marks[i] = cross(a, b, i);
        drawSignalMarks(c, a, marks);
    }

    /** Up-coloured triangles under the values marked 1, down-coloured ones above those marked -1. */
    public void drawSignalMarks(Canvas c, double[] a, int[] marks) {
        int s = Math.max(0, _cvm.getIndex()), e = Math.min(a.length, _cvm.getIndex() + _cvm.getViewNum());
        float size = COMUtil.getPixel(6);
        for (int i = s; i < e; i++) {
            if (marks[i] == 0) continue;
            float x = xOf(i), y = calcy(a[i]);
            if (marks[i] > 0) _cvm.drawFillTriangle(c, x - size / 2, y + size / 2, size, size, CoSys.UP_LINE_COLORS);
            else _cvm.drawFillTriangle(c, x - size / 2, y - size * 3 / 2, size, size, CoSys.DOWN_LINE_COLORS);
        }
    }

    /** +1 when a crosses above b at i, -1 when below, else 0. */
    public static int cross(double[] a, double[] b, int i) {
        if (i < 1 || i >= a.length || i >= b.length) return 0;
        if (a[i - 1] == 0 || b[i - 1] == 0) return 0;
        double d0 = a[i - 1] - b[i - 1], d1 = a[i] - b[i];
        if (d0 <= 0 && d1 > 0) return 1;
        if (d0 >= 0 && d1 < 0) return -1;
        return 0;
    }

    /** The base-line values as dashed lines across the area. */
    public void drawBaseLine(Canvas c) {
        if (baseValues == null) return;
        for (double v : baseValues) {
            float y = calcy(v);
            if (y < min_view || y > max_view) continue;
            _cvm.drawDashLine_interval(c, bounds.left, y, bounds.right, y, CoSys.STANDARD, 1, COMUtil.getPixel(2),
                    COMUtil.getPixel(2));
        }
    }

    /** Pivot and Demark lines are drawn only when the chart has them turned on. */
    public void drawPivotDemarkLine(Canvas c) {
    }

    public boolean isSelected(PointF p, int index) {
        if (data == null || index < 0 || index >= data.length || data[index] == EMPTY) return false;
        return Math.abs(calcy(data[index]) - p.y) <= COMUtil.getPixel(8);
    }

    // ---- values
    public String getFormatData(int index) {
        return getFormatData(index, packetTitle);
    }

    public String getFormatData(int index, String packet) {
        String v = _cdm.getData(packet, index);
        return v == null ? "" : _cdm.getFormatData(packet, index);
    }

    /** Change of the value at index against the previous one, in percent. */
    public String getCompareData(int index) {
        double[] d = _cdm.getSubPacketData(packetTitle);
        if (d == null || index < 1 || index >= d.length || d[index - 1] == 0) return "0.00";
        return COMUtil.format((d[index] - d[index - 1]) / d[index - 1] * 100, 2, 0);
    }

    // ---- animation (the line is drawn at once; the hooks end it at once)
    public void startpulse(Canvas c) {
        if (m_nLastPointX == 0 && m_nLastPointY == 0) return;
        drawAnimatedCircle(c, new PointF(m_nLastPointX, m_nLastPointY), upColor);
    }

    protected void drawAnimatedCircle(Canvas c, PointF p, int[] color) {
        float r = COMUtil.getPixel(4);
        _cvm.drawCircle(c, p.x - r, p.y - r, p.x + r, p.y + r, true, color);
    }

    protected void startCircleAnimation() {
        isCircleAnimationStarted = true;
    }

    protected void startAnimation() {
        isAnimationStarted = true;
        animationPercent = 1.0;
    }

    protected void startAnimation(Canvas c, double[] data, double base) {
        startAnimation();
        bIsLineFinished = true;
    }

    protected void endAnimation() {
        isAnimationStarted = false;
        isCircleAnimationStarted = false;
    }

    protected void endLineAnimation() {
        bIsLineFinished = true;
        m_bInit = false;
    }

    protected void createAnimationPaint(double[] data) {
        pnt.setStrokeWidth(line_thick);
    }

    protected void createAnimationLinePath(double[] data) {
        dDatasAni = data;
        dynamicData = new ArrayList<AnimationItem>();
        for (double d : data) dynamicData.add(new AnimationItem((float) d));
    }

    protected void drawAnimatedLine(Canvas c) {
        boolean init = m_bInit;
        m_bInit = false;
        draw(c, dDatasAni);
        m_bInit = init;
        isCircleAnimationStarted = true;
    }

    protected String format(double v) {
        return ChartUtil.getFormatedData(v, _cdm.getPriceFormat());
    }
}
