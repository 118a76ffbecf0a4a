package drfn.chart.block;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Vector;

import drfn.chart.NeoChart2;
import drfn.chart.draw.BongDraw;
import drfn.chart.draw.DrawTool;
import drfn.chart.graph.*;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.scale.XScale;
import drfn.chart.scale.YScale;
import drfn.chart.signal.CCIOverSoldOverBoughtSignal;
import drfn.chart.signal.GoldenDeadCrossEMASignal;
import drfn.chart.signal.GoldenDeadCrossMA_EMASignal;
import drfn.chart.signal.GoldenDeadCrossSignal;
import drfn.chart.util.COMUtil;

/**
 * One pane of the chart: its graphs on one price axis, laid out in the bounds the chart gives.
 * The price pane (title "가격차트") holds the candles and the price moving averages and carries
 * the date axis at its bottom.
 */
public class Block {
    public ChartViewModel _cvm;
    public ChartDataModel _cdm;
    public int W_YSCALE;
    public ArrayList<String> arrMergedGraphTitles;
    public ArrayList<String> arrMergedGraphValues;

    private final NeoChart2 parent;
    private final Vector<AbstractGraph> graphs = new Vector<AbstractGraph>();
    private final YScale[] yscale;
    private XScale xscale;
    private String title;
    private int index;
    private int blockType = 0;
    private final RectF out = new RectF();
    private final RectF graphBounds = new RectF();
    private boolean log, initMode, pivot;
    private boolean hideDel, hideChange, hideViewNum;
    private int paddingRight = 0;
    private int titleNumber = 0, titleIndex = 0;
    private int dataTitle = 0;
    private final PointFHolder delBtn = new PointFHolder(), changeBtn = new PointFHolder(), viewNumPos = new PointFHolder();

    private static class PointFHolder {
        float x, y;
    }

    public Block(NeoChart2 parent, ChartViewModel cvm, ChartDataModel cdm, int sizeHint, int id, String title) {
        this.parent = parent;
        this._cvm = cvm;
        this._cdm = cdm;
        this.index = id;
        this.title = title;
        this.W_YSCALE = cvm.Margin_R;
        this.yscale = new YScale[]{new YScale(cdm, cvm)};
    }

    // ---- graphs
    /** Adds the graph of a title (the graph factory); unknown titles add nothing. */
    public void add(String title) {
        AbstractGraph g = createGraph(title);
        if (g == null) return;
        if (g.graphTitle == null || g.graphTitle.length() == 0) g.graphTitle = title;
        graphs.add(g);
        resetMergedGraphs();
    }

    private DrawTool tool(AbstractGraph g, DrawTool dt, String name, int[] color) {
        dt.setTitle(name);
        dt.subTitle = name;
        dt.setPacketTitle(g.graphTitle + "_" + name);
        if (color != null) dt.setUpColor(color);
        g.getDrawTool().add(dt);
        return dt;
    }

    private static final int[][] LINE_COLORS = {{228, 0, 56}, {106, 158, 208}, {61, 180, 162}, {252, 135, 5}, {152, 116, 232}, {125, 125, 125}};

    AbstractGraph createGraph(String t) {
        if (t == null) return null;
        AbstractGraph g;
        int[] iv;
        String[] lines;
        double[] base = null;
        switch (t) {
            case "가격차트":
            case "일본식봉":
                g = new PriceGraph(_cvm, _cdm);
                g.graphTitle = "일본식봉";
                DrawTool bong = tool(g, new BongDraw(_cvm, _cdm), "가격", null);
                bong.setPacketTitle("종가");
                return g;
            case "주가이동평균":
                g = new AverageGraph(_cvm, _cdm, "종가");
                iv = new int[]{5, 20, 60, 120};
                lines = new String[]{"5", "20", "60", "120"};
                break;
            case "거래량":
                g = new SeriesGraph(_cvm, _cdm, "기본거래량");
                iv = new int[0];
                lines = new String[]{"거래량"};
                break;
            case "거래량이동평균":
                g = new AverageGraph(_cvm, _cdm, "기본거래량");
                iv = new int[]{5, 20};
                lines = new String[]{"5", "20"};
                break;
            case "거래대금이동평균":
                g = new TradingValueAverageGraph(_cvm, _cdm);
                iv = null;
                lines = new String[]{"5", "20"};
                break;
            case "MACD": g = new MACDGraph(_cvm, _cdm); iv = new int[]{12, 26, 9}; lines = new String[]{"MACD", "Signal"}; base = new double[]{0}; break;
            case "Stochastic Slow": g = new StochSlowGraph(_cvm, _cdm); iv = new int[]{5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "Stochastics Oscillator": g = new StochOscillatorGraph(_cvm, _cdm); iv = new int[]{5, 3, 3}; lines = new String[]{"OSC"}; base = new double[]{0}; break;
            case "RSI Cutler": g = new RSICutlerGraph(_cvm, _cdm); iv = new int[]{14, 9}; lines = new String[]{"RSI", "Signal"}; base = new double[]{30, 70}; break;
            case "Parabolic SAR": g = new ParabolicSARGraph(_cvm, _cdm); iv = new int[]{20, 2}; lines = new String[]{"SAR"}; break;
            case "렌코": g = new RenkoGraph(_cvm, _cdm); iv = new int[0]; lines = new String[]{"렌코"}; break;
            case "Kagi": g = new KagiGraph(_cvm, _cdm); iv = new int[0]; lines = new String[]{"Kagi"}; break;
            case "역시계곡선": g = new ReverseClockGraph(_cvm, _cdm); iv = new int[]{25}; lines = new String[]{"역시계곡선"}; break;
            case "Band %B": g = new BandBGraph(_cvm, _cdm); iv = new int[]{20, 200, 9}; lines = new String[]{"%B", "Signal"}; base = new double[]{0, 1}; break;
            case "Binary Wave": g = new BinaryWaveGraph(_cvm, _cdm); iv = new int[]{20, 12, 5, 3, 12, 26, 9}; lines = new String[]{"Binary Wave", "Signal"}; base = new double[]{0}; break;
            case "BII": g = new BIIGraph(_cvm, _cdm); iv = new int[0]; lines = new String[]{"BII"}; base = new double[]{0}; break;
            case "DEMA": g = new DEMAGraph(_cvm, _cdm); iv = new int[]{20}; lines = new String[]{"DEMA"}; break;
            case "DRF": g = new DRFGraph(_cvm, _cdm); iv = new int[]{9}; lines = new String[]{"DRF", "Signal"}; break;
            case "Force Index": g = new ForceIndexGraph(_cvm, _cdm); iv = new int[]{13, 9}; lines = new String[]{"Force Index", "Signal"}; base = new double[]{0}; break;
            case "LRS+Stochastic": g = new LRSStochSlowGraph(_cvm, _cdm); iv = new int[]{14, 5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "Momentum+Stochastic": g = new MomentumStochSlowGraph(_cvm, _cdm); iv = new int[]{10, 5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "신심리도": g = new NewPsycoGraph(_cvm, _cdm); iv = new int[]{10, 9}; lines = new String[]{"신심리도", "Signal"}; base = new double[]{-50, 50}; break;
            case "OBV+Stochastic": g = new OBVStochSlowGraph(_cvm, _cdm); iv = new int[]{5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "OBV with Average Volume": g = new OBVwithAverageVolumeGraph(_cvm, _cdm); iv = new int[]{20}; lines = new String[]{"OBV"}; break;
            case "PVI": g = new PVIGraph(_cvm, _cdm); iv = new int[]{9}; lines = new String[]{"PVI", "Signal"}; break;
            case "Qstic": g = new QsticGraph(_cvm, _cdm); iv = new int[]{8, 9}; lines = new String[]{"Qstic", "Signal"}; base = new double[]{0}; break;
            case "ROC": g = new ROCGraph(_cvm, _cdm); iv = new int[]{12, 9}; lines = new String[]{"ROC", "Signal"}; base = new double[]{0}; break;
            case "ROC+Stochastic": g = new ROCStochSlowGraph(_cvm, _cdm); iv = new int[]{12, 5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "RSI+Stochastic": g = new RSIStochSlowGraph(_cvm, _cdm); iv = new int[]{14, 5, 3, 3}; lines = new String[]{"%K", "%D"}; base = new double[]{20, 80}; break;
            case "이동평균 크로스": g = new GoldenDeadCrossSignal(_cvm, _cdm); iv = new int[]{5, 20}; lines = new String[]{"이동평균"}; break;
            case "지수이동평균 크로스": g = new GoldenDeadCrossEMASignal(_cvm, _cdm); iv = new int[]{5, 20}; lines = new String[]{"지수이동평균"}; break;
            case "단순지수 크로스": g = new GoldenDeadCrossMA_EMASignal(_cvm, _cdm); iv = new int[]{5, 20}; lines = new String[]{"단순지수"}; break;
            case "CCI 과매수과매도": g = new CCIOverSoldOverBoughtSignal(_cvm, _cdm); iv = new int[]{20}; lines = new String[]{"CCI"}; break;
            default:
                return null;
        }
        g.graphTitle = t;
        if (iv != null) g.interval = iv;
        for (int i = 0; i < lines.length; i++) {
            DrawTool dt = tool(g, new DrawTool(_cvm, _cdm), lines[i], LINE_COLORS[i % LINE_COLORS.length]);
            if (t.equals("거래량")) {
                dt.setPacketTitle("기본거래량");
                dt.setDrawType1(1);
            }
        }
        if (base != null) g.setBaseValue(base);
        return g;
    }

    /** The candles of the price pane: rows of {open, high, low, close} of the visible bars. */
    static class PriceGraph extends AbstractGraph {
        PriceGraph(ChartViewModel cvm, ChartDataModel cdm) {
            super(cvm, cdm);
        }

        @Override
        public void FormulateData() {
            formulated = true;
        }

        @Override
        public void reFormulateData() {
            formulated = true;
        }

        @Override
        public void drawGraph(Canvas c) {
            DrawTool dt = tool.elementAt(0);
            double[] close = _cdm.getSubPacketData("종가");
            if (close == null || close.length == 0) return;
            if (dt.getDrawType1() == 1) {
                dt.plot(c, close);
                return;
            }
            double[] o = _cdm.getSubPacketData("시가"), h = _cdm.getSubPacketData("고가"), l = _cdm.getSubPacketData("저가");
            int s = _cvm.getIndex(), e = Math.min(close.length, s + _cvm.getViewNum());
            double[][] rows = new double[Math.max(0, e - s)][];
            for (int i = s; i < e; i++) rows[i - s] = new double[]{o[i], h[i], l[i], close[i]};
            dt.plot(c, rows);
        }

        @Override
        public void drawGraph_withSellPoint(Canvas c) {
        }

        @Override
        public String getName() {
            return graphTitle;
        }
    }

    /** Moving averages of a packet, one line per period. */
    static class AverageGraph extends AbstractGraph {
        private final String source;

        AverageGraph(ChartViewModel cvm, ChartDataModel cdm, String source) {
            super(cvm, cdm);
            this.source = source;
        }

        @Override
        public void FormulateData() {
            double[] d = _cdm.getSubPacketData(source);
            if (d == null) return;
            for (int i = 0; i < tool.size() && i < interval.length; i++) {
                _cdm.setSubPacketData(tool.elementAt(i).getPacketTitle(), makeAverage_Type(d, interval[i], 0));
            }
            formulated = true;
        }

        @Override
        public void reFormulateData() {
            FormulateData();
        }

        @Override
        public void drawGraph(Canvas c) {
            if (!formulated) FormulateData();
            for (int i = 0; i < tool.size() && i < interval.length; i++) {
                double[] d = _cdm.getSubPacketData(tool.elementAt(i).getPacketTitle());
                if (d == null) continue;
                double[] shown = d.clone();
                for (int k = 0; k < Math.min(interval[i] - 1, shown.length); k++) shown[k] = -9999;
                tool.elementAt(i).plot(c, shown);
            }
        }

        @Override
        public void drawGraph_withSellPoint(Canvas c) {
        }

        @Override
        public String getName() {
            return graphTitle;
        }
    }

    /** A packet drawn as it is (volume bars). */
    static class SeriesGraph extends AbstractGraph {
        private final String source;

        SeriesGraph(ChartViewModel cvm, ChartDataModel cdm, String source) {
            super(cvm, cdm);
            this.source = source;
        }

        @Override
        public void FormulateData() {
            formulated = true;
        }

        @Override
        public void reFormulateData() {
            formulated = true;
        }

        @Override
        public void drawGraph(Canvas c) {
            for (DrawTool dt : tool) dt.plot(c, _cdm.getSubPacketData(source));
        }

        @Override
        public void drawGraph_withSellPoint(Canvas c) {
        }

        @Override
        public String getName() {
            return graphTitle;
        }
    }

    public Vector<AbstractGraph> getGraphs() {
        return graphs;
    }

    public void removeGraph(String t) {
        for (int i = graphs.size() - 1; i >= 0; i--) {
            AbstractGraph g = graphs.get(i);
            if (t.equals(g.getGraphTitle()) || t.equals(g.getName())) graphs.remove(i);
        }
        resetMergedGraphs();
    }

    /** Titles and settings of the graphs when the block holds more than one. */
    public void resetMergedGraphs() {
        arrMergedGraphTitles = new ArrayList<String>();
        arrMergedGraphValues = new ArrayList<String>();
        for (AbstractGraph g : graphs) {
            arrMergedGraphTitles.add(g.getGraphTitle());
            arrMergedGraphValues.add(parent != null ? parent.getGraphValue2(g, false) : "");
        }
    }

    /** Recomputes every graph from the data model. */
    public void makeGraphData() {
        for (AbstractGraph g : graphs) {
            try {
                g.FormulateData();
            } catch (RuntimeException e) {
                // A graph that cannot be computed for this data stays empty.
            }
        }
    }

    public void makeGraphDataReal() {
        for (AbstractGraph g : graphs) {
            try {
                g.reFormulateData();
            } catch (RuntimeException e) {
            }
        }
    }

    // ---- drawing
    /** Value range of the visible bars over all graphs, then axis and graphs. */
    public void draw(Canvas c) {
        layoutGraphs();
        int s = _cvm.getIndex(), e = s + _cvm.getViewNum();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (AbstractGraph g : graphs) {
            for (DrawTool dt : g.getDrawTool()) {
                if (!dt.isVisible()) continue;
                String[] src = dt instanceof BongDraw ? new String[]{"고가", "저가"} : new String[]{dt.getPacketTitle()};
                for (String p : src) {
                    double[] d = _cdm.getSubPacketData(p);
                    if (d == null) continue;
                    for (int i = Math.max(0, s); i < Math.min(e, d.length); i++) {
                        if (d[i] == -9999 || (d[i] == 0 && g instanceof AverageGraph)) continue;
                        min = Math.min(min, d[i]);
                        max = Math.max(max, d[i]);
                    }
                }
            }
        }
        if (min == Double.MAX_VALUE) return;
        if (max == min) {
            max += 1;
            min -= 1;
        }
        double pad = (max - min) * 0.05;
        max += pad;
        min -= pad;
        yscale[0].setMinMax(min, max);
        yscale[0].format_index = _cdm.getPriceFormat();
        for (AbstractGraph g : graphs) {
            for (DrawTool dt : g.getDrawTool()) dt.setMinMax(min, max);
        }
        yscale[0].draw(c);
        c.save();
        c.clipRect(graphBounds);
        for (AbstractGraph g : graphs) {
            try {
                g.drawGraph(c);
            } catch (RuntimeException ex) {
                // A graph without computed data is left out of this frame.
            }
        }
        c.restore();
        drawTitle(c);
    }

    private void layoutGraphs() {
        float l = out.left + _cvm.Margin_L + COMUtil.getPixel(2), r = out.right - W_YSCALE - paddingRight;
        if (xscale != null && xscale.getBounds().width() > 0) {
            l = xscale.getBounds().left;
            r = xscale.getBounds().right;
        }
        float top = out.top + COMUtil.getPixel(16);
        float bottom = out.bottom - (isBasicBlock() ? _cvm.XSCALE_H : 0);
        graphBounds.set(l, top, r, Math.max(top, bottom));
        yscale[0].setBounds(r, out.top, out.right, out.bottom);
        yscale[0].setGraphBounds(graphBounds);
        float xf = xscale != null ? xscale.xfactor : graphBounds.width() / Math.max(1, _cvm.getViewNum());
        for (AbstractGraph g : graphs) {
            g.setBounds(graphBounds.left, graphBounds.top, graphBounds.right, graphBounds.bottom);
            for (DrawTool dt : g.getDrawTool()) {
                dt.setXFactor(xf);
                dt.setLog(log && isBasicBlock());
            }
        }
    }

    private void drawTitle(Canvas c) {
        float x = out.left + COMUtil.getPixel(4);
        float y = out.top + COMUtil.nFontSize_paint + COMUtil.getPixel(1);
        for (AbstractGraph g : graphs) {
            for (DrawTool dt : g.getDrawTool()) {
                String s = dt.subTitle;
                if (s == null || s.length() == 0) continue;
                float w = _cvm.GetTextLength(s);
                _cvm.drawString(c, dt.getUpColor(), x, y, s);
                dt.getTitleBounds().set(x, out.top, x + w, y + COMUtil.getPixel(2));
                x += w + COMUtil.getPixel(6);
            }
        }
    }

    public void drawBound(Canvas c) {
        _cvm.drawRect(c, out.left, out.top, out.width(), out.height(), _cvm.getBlockBoundLineColor());
    }

    public void drawBoundLine(Canvas c) {
        _cvm.drawLine(c, out.left, out.bottom, out.right, out.bottom, _cvm.getBlockBoundLineColor(), 1);
    }

    public void resetTitleBounds() {
        for (AbstractGraph g : graphs) for (DrawTool dt : g.getDrawTool()) dt.getTitleBounds().setEmpty();
    }

    // ---- bounds
    public void setBounds(float l, float t, float r, float b, boolean repaint) {
        out.set(l, t, r, b);
        layoutGraphs();
    }

    /** New top and height. */
    public void setHBounds(float y, float h) {
        out.set(out.left, y, out.right, y + h);
        layoutGraphs();
    }

    public void setBounds_Pivot(boolean on) {
        pivot = on;
    }

    public int getPivotGab() {
        return pivot ? (int) COMUtil.getPixel(40) : 0;
    }

    public RectF getOutBounds() { return out; }
    public RectF getBounds() { return out; }
    public RectF getGraphBounds() { return graphBounds; }

    /** Resize handles on the top and bottom edges. */
    public RectF getUpBounds() {
        float h = COMUtil.getPixel(8);
        return new RectF(out.left, out.top - h, out.right, out.top + h);
    }

    public RectF getDnBounds() {
        float h = COMUtil.getPixel(8);
        return new RectF(out.left, out.bottom - h, out.right, out.bottom + h);
    }

    public float getX() { return out.left; }
    public float getY() { return out.top; }
    public float getRight() { return out.right; }
    public float getBottom() { return out.bottom; }
    public float getHeight() { return out.height(); }

    public YScale[] getYScale() { return yscale; }

    /** The price axis stands right of the graphs. */
    public int getYScalePos() { return 1; }

    public void setXScale(XScale x) { xscale = x; }

    // ---- state
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public boolean isBasicBlock() { return blockType == 1; }
    public int getBlockType() { return blockType; }
    public void setBlockType(int t) { blockType = t; }
    public int getIndex() { return index; }
    public void setIndex(int i) { index = i; }
    public void setLog(boolean b) { log = b; }
    public void setInitMode(boolean b) { initMode = b; }
    public void setPaddingRight(int p) { paddingRight = p; }

    /** Packet of the date axis, the axis kind and its line type. */
    public void setProperties(String packet, int kind, int lineType) {
    }

    public void setGraphDataTitle(int i) { dataTitle = i; }

    /** Number shown on a rolling pane: count of rolled panes and position in the roll. */
    public void setTitleNumber(int number, int idx) {
        titleNumber = number;
        titleIndex = idx;
    }

    public void setBlockBtn(float x, float y, String t) {
        delBtn.x = x;
        delBtn.y = y;
    }

    public void setChangeBlockBtn(float x, float y) {
        changeBtn.x = x;
        changeBtn.y = y;
    }

    public void setViewNumTextViewInYScale(float x, float y) {
        viewNumPos.x = x;
        viewNumPos.y = y;
    }

    public void setHideDelButton(boolean b) { hideDel = b; }
    public void setHideChangeBlockButton(boolean b) { hideChange = b; }
    public void setHideViewNumTextView(boolean b) { hideViewNum = b; }

    /** Shows or hides the lines of a graph by graph title or line name. */
    public void setVisible(String t, boolean visible) {
        for (AbstractGraph g : graphs) {
            boolean all = t.equals(g.getGraphTitle());
            for (DrawTool dt : g.getDrawTool()) {
                if (all || t.equals(dt.getTitle())) dt.setVisible(visible);
            }
        }
    }

    /** A user graph's settings as '='-separated periods. */
    public void setVisibleUserGraph(String t, String info) {
        for (AbstractGraph g : graphs) {
            if (!t.equals(g.getGraphTitle()) || info == null) continue;
            String[] p = info.split("=");
            int[] v = new int[p.length];
            try {
                for (int i = 0; i < p.length; i++) v[i] = Integer.parseInt(p[i].trim());
                g.changeControlValue(v);
            } catch (NumberFormatException e) {
            }
        }
    }

    public void destroy() {
        graphs.clear();
    }
}
