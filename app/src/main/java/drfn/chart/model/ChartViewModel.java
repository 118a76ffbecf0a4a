package drfn.chart.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Vector;

import drfn.chart.NeoChart2;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.scale.AREA;
import drfn.chart.util.COMUtil;

/**
 * The chart's view state (visible window, layout margins, styles, chart-kind flags) and the
 * drawing primitives every chart part paints with. Colours are {r, g, b}.
 */
public class ChartViewModel {
    public NeoChart2 parent;

    // ---- chart kinds
    public boolean bIsLineChart, bIsLineFillChart, bIsLine2Chart, bIsNewsChart, bInvestorChart, bIsHighLowSign,
            bIsMiniBongChart, bIsAlarmChart, bPrediction_Return_Chart, bStandardLine, bIsTransparent,
            bUseCircleAnimation, bIsOneQStockChart, bIsTodayLineChart, bIsUpdownChart, bIsSkeletonChart, bRateCompare,
            bIsInnerText, bIsInnerTextHorizontal, bNetBuyChart, bIsHideXYscale, bIsTargetMulti,
            bPredictionChangeBasicDate, bSubChart, bIs2daysChart, bIsPatternChart, bIsUpdownGridChart, m_bIsCircle,
            m_bCurrentChart, m_bUseAnimationLine, m_bWorkingAnimationTimer, isCrosslineMode, isLog, isInverse,
            isGapRevision, useJipyoSign;
    public int chartType = 0;
    public int nFxMarginType = -1;
    public int nAssetType = 0;
    public int nChartHeight = 0;
    /** 0 the chart takes no touches, 1 it does, 2 it does but does not drag its scroll. */
    public int nTouchEventType = 1;
    public int nPredictionReturnBlankCount = 0;
    public int m_nChartType = 0;
    public int curIndex = -1;
    public int preViewNum = -1;
    public int futureMargin = 0;
    public int g_nFontSizeBtn = 1;
    public int val_drawType = 0;
    public int[] cLineColor = {228, 0, 56};
    public int preName = 0, endName = 0;
    public int autoTrendHighType, autoTrendLowType, autoTrendWType, autoTrendWaveType;

    // ---- layout
    public int Margin_L = 0, Margin_R = (int) COMUtil.getPixel(50), Margin_T = (int) COMUtil.getPixel(2),
            Margin_B = (int) COMUtil.getPixel(2);
    public int BMargin_B = 0;
    public int XSCALE_H = (int) COMUtil.getPixel(20);
    public int SCROLL_B = 0;
    public int TOOLBAR_B = 0;
    public int PADDING_RIGHT = 0;
    public int[] CST = {60, 60, 60};

    public Vector analItem;
    public Vector indicatorItem = new Vector();
    public ArrayList<AREA> m_arrArea = new ArrayList<AREA>();
    public String[] accrueDataViewDatas;
    public int accrueDataViewCnt = 0;
    public ArrayList<String> baseLineColors = new ArrayList<String>();
    public ArrayList<Integer> baseLineThicks = new ArrayList<Integer>();
    public Paint mPaint_Text = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int viewNum = 60;
    private int setViewNum = 60;
    private int index = 0;
    private int toolbarState = 9999;
    private boolean standGraph = false;
    private String standGraphName = "";
    private String strAssetType = "";
    private int skinType = 0;
    private int scaleLineType = 1;
    private int candleSameColorType = 0;
    private int candleBasePrice = 0;
    private String dragPrice = "";
    private boolean candleMinMax = true;
    private int volDrawType = 0;
    private boolean onePage = false;
    private boolean change = false;
    private boolean resize = false;
    private boolean simpleMenu = false;
    private boolean verticalMode = false;
    private int[] backColor = {255, 255, 255};
    private int[] analToolColor = {128, 64, 64};
    private int[] scaleLineColor = {225, 225, 225};
    private int[] scaleTextColor = {150, 150, 150};
    private int[] blockBoundLineColor = {150, 150, 150};
    private float lineWidth = 1;
    private DrawAnimationLineTimer.drawAnimationLineChartListener animationListener;

    public ChartViewModel() {
        mPaint_Text.setTextSize(COMUtil.nFontSize_paint);
    }

    // ---- window
    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int n) {
        if (n < 1) n = 1;
        viewNum = n;
    }

    public int getSetViewNum() {
        return setViewNum;
    }

    public void setInquiryNum(int n) {
        setViewNum = n;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = Math.max(0, i);
    }

    public boolean isOnePage() {
        return onePage;
    }

    public void setOnePage(int on) {
        onePage = on == 1;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(float l, float t, float r, float b) {
        bounds.set(l, t, r, b);
    }

    /** Width of one bar in the visible window. */
    public float getDataWidth() {
        float w = bounds.width() - Margin_L - Margin_R;
        return viewNum > 0 ? w / viewNum : w;
    }

    public AREA getArea(int i) {
        return i >= 0 && i < m_arrArea.size() ? m_arrArea.get(i) : null;
    }

    // ---- state
    public int getToolbarState() { return toolbarState; }
    public void setToolbarState(int s) { toolbarState = s; }
    public boolean isStandGraph() { return standGraph; }
    public void setStandGraph(boolean b) { standGraph = b; }
    public void setStandGraphName(String s) { standGraphName = s; }
    public String getStrAssetType() { return strAssetType; }
    public void setStrAssetType(String s) { strAssetType = s == null ? "" : s; }
    public int getAssetType() { return nAssetType; }
    public int getSkinType() { return skinType; }
    public void setSkinType(int s) { skinType = s; }
    public int getScaleLineType() { return scaleLineType; }
    public void setScaleLineType(int t) { scaleLineType = t; }
    public int getCandle_sameColorType() { return candleSameColorType; }
    public void setCandle_sameColorType(int t) { candleSameColorType = t; }
    public int getCandle_basePrice() { return candleBasePrice; }
    public void setCandle_basePrice(int t) { candleBasePrice = t; }
    public String getDragPrice() { return dragPrice; }
    public void setDragPrice(String p) { dragPrice = p; }
    public boolean getIsLog() { return isLog; }
    public void setIsLog(boolean b) { isLog = b; }
    public boolean getIsInverse() { return isInverse; }
    public void setIsInverse(boolean b) { isInverse = b; }
    public boolean getIsGapRevision() { return isGapRevision; }
    public void setIsGapRevision(boolean b) { isGapRevision = b; }
    public boolean getIsCandleMinMax() { return candleMinMax; }
    public void setIsCandleMinMax(boolean b) { candleMinMax = b; }
    public int getVolDrawType() { return volDrawType; }
    public void setVolDrawType(int t) { volDrawType = t; }
    public boolean isChange() { return change; }
    public void setChangeState(boolean b) { change = b; }
    public boolean isResize() { return resize; }
    public void setResizeState(boolean b) { resize = b; }
    public void setIsQuery(boolean b) { }
    public void setMarginB(int m) { Margin_B = m; }
    public void setVerticalMode(boolean b) { verticalMode = b; }
    public void setUseSimpleMenu(boolean b) { simpleMenu = b; }
    public boolean isShowingRightState() { return false; }
    public boolean useStatusBar() { return false; }
    public boolean useTooltip() { return true; }
    public boolean useUnderToolbar() { return false; }
    public boolean isUseAnimationLine() { return m_bUseAnimationLine; }

    public DrawAnimationLineTimer.drawAnimationLineChartListener getAnimationLineChartListener() {
        return animationListener;
    }

    public void setAnimationLineChartListener(DrawAnimationLineTimer.drawAnimationLineChartListener l) {
        animationListener = l;
    }

    public void setBackColor(int[] c) { backColor = c; }
    public int[] getBackColor() { return backColor; }
    public void setAnalToolColor(int[] c) { analToolColor = c; }
    public void setScaleLineColor(int[] c) { scaleLineColor = c; }
    public int[] getScaleLineColor() { return scaleLineColor; }
    public void setScaleTextColor(int[] c) { scaleTextColor = c; }
    public int[] getScaleTextColor() { return scaleTextColor; }
    public void setBlockBoundLineColor(int[] c) { blockBoundLineColor = c; }
    public int[] getBlockBoundLineColor() { return blockBoundLineColor; }

    /** Resets the moving-average settings of the price chart. */
    public void initAverage() {
        analItem = null;
        indicatorItem.clear();
    }

    public void destroy() {
        m_arrArea.clear();
        animationListener = null;
        parent = null;
    }

    // ---- drawing
    public void setLineWidth(float w) {
        lineWidth = w;
    }

    public void setLineWidth(int w) {
        lineWidth = w;
    }

    public void setLineWidth_Fix(float w) {
        lineWidth = w;
    }

    private Paint stroke(int[] c, float width) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color(c, 255));
        paint.setStrokeWidth(width * lineWidth);
        return paint;
    }

    private Paint fill(int[] c, int alpha) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color(c, alpha));
        return paint;
    }

    static int color(int[] c, int alpha) {
        if (c == null || c.length < 3) return Color.argb(alpha, 0, 0, 0);
        return Color.argb(alpha, c[0], c[1], c[2]);
    }

    /** An alpha given as a fraction (up to 1) or as 0-255. */
    private static int alpha(float a) {
        return a <= 1 ? (int) (a * 255) : (int) Math.min(255, a);
    }

    public void drawLine(Canvas c, float x1, float y1, float x2, float y2, int[] color, float width) {
        c.drawLine(x1, y1, x2, y2, stroke(color, width));
    }

    /** Segments as (x1, y1, x2, y2) quadruples. */
    public void drawLines(Canvas c, float[] pts, int[] color, float width) {
        if (pts == null) return;
        c.drawLines(pts, 0, pts.length - pts.length % 4, stroke(color, width));
    }

    public void drawDashLine_interval(Canvas c, float x1, float y1, float x2, float y2, int[] color, float width,
                                      float on, float off) {
        Paint p = stroke(color, width);
        p.setPathEffect(new DashPathEffect(new float[]{Math.max(1, on), Math.max(1, off)}, 0));
        c.drawLine(x1, y1, x2, y2, p);
    }

    public void drawRect(Canvas c, float x, float y, float w, float h, int[] color) {
        c.drawRect(x, y, x + w, y + h, stroke(color, 1));
    }

    public void drawFillRect(Canvas c, float x, float y, float w, float h, int[] color, float alpha) {
        c.drawRect(x, y, x + w, y + h, fill(color, alpha(alpha)));
    }

    /** Rectangles as (left, top, right, bottom) quadruples. */
    public void drawFillRects(Canvas c, float[] rects, int[] color, float alpha) {
        if (rects == null) return;
        Paint p = fill(color, alpha(alpha));
        for (int i = 0; i + 3 < rects.length; i += 4) {
            if (rects[i] == 0 && rects[i + 1] == 0 && rects[i + 2] == 0 && rects[i + 3] == 0) continue;
            c.drawRect(Math.min(rects[i], rects[i + 2]), Math.min(rects[i + 1], rects[i + 3]),
                    Math.max(rects[i], rects[i + 2]), Math.max(rects[i + 1], rects[i + 3]), p);
        }
    }

    /** radii: x and y radius of each corner from the top left (8 values). */
    public void drawFillRoundedRect(Canvas c, float x, float y, float w, float h, int[] color, float alpha, float[] radii) {
        Path path = new Path();
        path.addRoundRect(new RectF(x, y, x + w, y + h), radii, Path.Direction.CW);
        c.drawPath(path, fill(color, alpha(alpha)));
    }

    public void drawCurrentPriceBox(Canvas c, float x, float y, float w, float h, int[] color) {
        drawFillRect(c, x, y, w, h, color, 1);
    }

    public void drawCircle(Canvas c, float l, float t, float r, float b, boolean isFill, int[] color) {
        c.drawOval(new RectF(l, t, r, b), isFill ? fill(color, 255) : stroke(color, 1));
    }

    /** A circle of radius |r| around p. */
    public void drawArc(Canvas c, float r, PointF p, boolean isFill, int[] color) {
        r = Math.abs(r);
        c.drawOval(new RectF(p.x - r, p.y - r, p.x + r, p.y + r), isFill ? fill(color, 60) : stroke(color, 1));
    }

    /** An arc of radius r around p from start through sweep degrees (screen angles). */
    public void drawArc1(Canvas c, float r, PointF p, boolean isFill, int[] color, double start, double sweep) {
        c.drawArc(new RectF(p.x - r, p.y - r, p.x + r, p.y + r), (float) -start, (float) -sweep, false, stroke(color, 1));
    }

    /** A right triangle with its corner at (x, y) and legs w and h. */
    public void drawTriangle(Canvas c, float x, float y, float w, float h, int[] color) {
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x + w, y);
        path.lineTo(x, y + h);
        path.close();
        c.drawPath(path, stroke(color, 1));
    }

    public void drawTriangle(Canvas c, float x1, float y1, float x2, float y2, float x3, float y3, int[] color) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        c.drawPath(path, stroke(color, 1));
    }

    /** A filled triangle pointing up from the base at (x, y + h) with width w. */
    public void drawFillTriangle(Canvas c, float x, float y, float w, float h, int[] color) {
        Path path = new Path();
        path.moveTo(x + w / 2, y);
        path.lineTo(x + w, y + Math.abs(h));
        path.lineTo(x, y + Math.abs(h));
        path.close();
        c.drawPath(path, fill(color, 255));
    }

    /** The line through the points of pts (quadruples) with the area down to baseY filled. */
    public void drawLineWithFillGradient(Canvas c, float[] pts, float baseY, int[] color, int alpha, int count,
                                         float topY) {
        if (pts == null || count < 4) return;
        Path path = new Path();
        path.moveTo(pts[0], baseY);
        for (int i = 0; i + 3 < count; i += 4) {
            path.lineTo(pts[i], pts[i + 1]);
            path.lineTo(pts[i + 2], pts[i + 3]);
        }
        path.lineTo(pts[count - 2], baseY);
        path.close();
        Paint p = fill(color, alpha);
        p.setShader(new LinearGradient(0, topY, 0, baseY, color(color, alpha), color(color, 0), Shader.TileMode.CLAMP));
        c.drawPath(path, p);
        drawLines(c, java.util.Arrays.copyOf(pts, count), color, 1);
    }

    /** The band between the high and low lines (quadruples) filled. */
    public void drawLineWithFillGradient_Flow(Canvas c, float[] high, float[] low, int[] color, int alpha, int count) {
        if (high == null || low == null || count < 4) return;
        Path path = new Path();
        path.moveTo(high[0], high[1]);
        for (int i = 0; i + 3 < count; i += 4) path.lineTo(high[i + 2], high[i + 3]);
        for (int i = count - 4; i >= 0; i -= 4) {
            path.lineTo(low[i + 2], low[i + 3]);
            path.lineTo(low[i], low[i + 1]);
        }
        path.close();
        c.drawPath(path, fill(color, alpha));
    }

    public void drawImage(Canvas c, float x, float y, float w, float h, Bitmap bmp, int alpha) {
        if (bmp == null) return;
        paint.reset();
        paint.setAlpha(alpha);
        c.drawBitmap(bmp, null, new RectF(x, y, x + w, y + h), paint);
    }

    private Paint text(int[] color, float size, Typeface tf) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color(color, 255));
        paint.setTextSize(size);
        paint.setTypeface(tf);
        return paint;
    }

    /** Text with its baseline at y. */
    public void drawString(Canvas c, int[] color, float x, float y, String s) {
        if (s == null) return;
        c.drawText(s, x, y, text(color, COMUtil.nFontSize_paint, COMUtil.typeface));
    }

    public void drawStringWithSize(Canvas c, int[] color, float x, float y, float size, String s) {
        if (s == null) return;
        c.drawText(s, x, y, text(color, size, COMUtil.typeface));
    }

    public void drawStringWithSizeBold(Canvas c, int[] color, float x, float y, float size, String s) {
        if (s == null) return;
        c.drawText(s, x, y, text(color, size, Typeface.DEFAULT_BOLD));
    }

    public void drawStringWithSizeFont(Canvas c, int[] color, float x, float y, float size, String s, Typeface tf) {
        if (s == null) return;
        c.drawText(s, x, y, text(color, size, tf));
    }

    // ---- text metrics
    private final Paint measure = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int GetTextLength(String s) {
        measure.setTextSize(COMUtil.nFontSize_paint);
        measure.setTypeface(COMUtil.typeface);
        return s == null ? 0 : (int) measure.measureText(s);
    }

    public float getFontWidth(String s, int size) {
        measure.setTextSize(size);
        measure.setTypeface(COMUtil.typeface);
        return s == null ? 0 : measure.measureText(s);
    }

    public float getFontWidth_Mid(String s, int size) {
        return getFontWidth(s, size);
    }

    public float getFontWidth_Mid_Bold(String s, int size) {
        measure.setTextSize(size);
        measure.setTypeface(Typeface.DEFAULT_BOLD);
        return s == null ? 0 : measure.measureText(s);
    }

    public float getFontHeight_bold(String s, int size) {
        measure.setTextSize(size);
        measure.setTypeface(Typeface.DEFAULT_BOLD);
        Rect r = new Rect();
        if (s != null) measure.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }

    public int getTextWidth(String s, Paint p) {
        return s == null ? 0 : (int) p.measureText(s);
    }

    /** The last value's line from x to the right edge with its price box. */
    public void showLastDataLine(Canvas c, int x, int y, int right, int[] color, boolean dash) {
        if (dash) drawDashLine_interval(c, x, y, right, y, color, 1, COMUtil.getPixel(2), COMUtil.getPixel(2));
        else drawLine(c, x, y, right, y, color, 1);
    }
}
