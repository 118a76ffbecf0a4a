package drfn.chart.graph;

import android.graphics.Canvas;

import java.util.Vector;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * A graph of a block: computes its series from the data model (FormulateData) into the packets
 * of its draw tools, and paints them through those tools.
 */
public abstract class AbstractGraph {
    protected ChartViewModel _cvm;
    protected ChartDataModel _cdm;
    /** The graph's periods (e.g. 12, 26, 9 for MACD). */
    public int[] interval;
    protected boolean formulated = false;
    protected Vector<DrawTool> tool = new Vector<DrawTool>();
    protected String definition = "";
    protected String m_strDefinitionHtml = "";
    protected String[] _dataKind;
    protected boolean isSellingSignalShow = false;
    /** Bollinger band: price kind and average kind. */
    public int dataTypeBollingerband = 0, calcTypeBollingerband = 0;
    /** 1 for a signal shown as strong/weak, else buy/sell. */
    public int m_nStrategyType = 0;
    /** Price the averages use: 0 close, 1 open, 2 high, 3 low, 4 (high+low)/2, 5 (high+low+close)/3. */
    public int m_nDataType = 0;
    /** 0 simple, 1 exponential, 2 weighted average. */
    public int m_nAverageCalcType = 0;
    public int m_nUseDataCalcType = 0;
    /** Base-line values. */
    protected double[] base;
    private boolean[] baseVisible;
    public String graphTitle = "";

    public AbstractGraph(ChartViewModel cvm, ChartDataModel cdm) {
        _cvm = cvm;
        _cdm = cdm;
    }

    public abstract void FormulateData();

    public abstract void reFormulateData();

    public abstract void drawGraph(Canvas c);

    public abstract void drawGraph_withSellPoint(Canvas c);

    public abstract String getName();

    // ---- configuration
    public Vector<DrawTool> getDrawTool() {
        return tool;
    }

    public String getGraphTitle() {
        return graphTitle;
    }

    public void setDatakind(String[] kind) {
        _dataKind = kind;
    }

    public double[] getBaseValue() {
        return base;
    }

    /** Base lines drawn across the graph; all visible. */
    public void setBaseValue(double[] values) {
        base = values;
        baseVisible = null;
    }

    public boolean isBaseLineVisiility(int i) {
        return baseVisible == null || i >= baseVisible.length || baseVisible[i];
    }

    public boolean isFillCloud() {
        return false;
    }

    public boolean isSellingSignalShow() {
        return isSellingSignalShow;
    }

    /** New periods (as many as the graph has) and recomputation on the next draw. */
    public void changeControlValue(int[] param) {
        if (param == null) return;
        if (interval == null) interval = new int[param.length];
        System.arraycopy(param, 0, interval, 0, Math.min(param.length, interval.length));
        formulated = false;
    }

    public void setBounds(float l, float t, float r, float b) {
        for (DrawTool dt : tool) dt.setBounds(l, t, r, b);
    }

    // ---- drawing helpers
    protected void drawBaseLine(Canvas c) {
        if (base == null || tool.isEmpty()) return;
        DrawTool dt = tool.elementAt(0);
        int n = 0;
        for (int i = 0; i < base.length; i++) if (isBaseLineVisiility(i)) n++;
        double[] v = new double[n];
        n = 0;
        for (int i = 0; i < base.length; i++) if (isBaseLineVisiility(i)) v[n++] = base[i];
        dt.baseValues = v;
        dt.drawBaseLine(c);
    }

    /** Buy/sell marks where each tool's series crosses its "_Signal" series. */
    protected void drawStrategyGraph(Canvas c, Vector<DrawTool> tools) {
        if (!formulated) FormulateData();
        for (DrawTool dt : tools) {
            double[] a = _cdm.getSubPacketData(dt.getPacketTitle());
            double[] b = _cdm.getSubPacketData(dt.getPacketTitle() + "_Signal");
            dt.drawSignal(c, a, b);
        }
    }

    /** Buy marks where the series comes back up through low, sell marks where it falls through high. */
    protected void drawStrategyBaseGraph(Canvas c, Vector<DrawTool> tools, int high, int low) {
        if (!formulated) FormulateData();
        for (DrawTool dt : tools) {
            double[] a = _cdm.getSubPacketData(dt.getPacketTitle());
            if (a == null) continue;
            int[] marks = new int[a.length];
            for (int i = 1; i < a.length; i++) {
                if (a[i - 1] < low && a[i] >= low) marks[i] = 1;
                else if (a[i - 1] > high && a[i] <= high) marks[i] = -1;
            }
            dt.drawSignalMarks(c, a, marks);
        }
    }

    // ---- averages
    /** Simple moving average; the first n-1 values are 0. */
    protected double[] makeAverage(double[] data, int n) {
        if (data == null) return null;
        double[] r = new double[data.length];
        if (n <= 0) return r;
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
            if (i >= n) sum -= data[i - n];
            if (i >= n - 1) r[i] = sum / n;
        }
        return r;
    }

    /** Simple moving average kept only from index start on (0 before it). */
    protected double[] makeAverageDaewoo(double[] data, int n, int start) {
        double[] r = makeAverage(data, n);
        if (r == null) return null;
        for (int i = 0; i < Math.min(start, r.length); i++) r[i] = 0;
        return r;
    }

    /** Wilder's smoothing: the first value is the simple average of n, then (prev * (n - 1) + v) / n. */
    protected double[] makeAverageD(double[] data, int n) {
        if (data == null) return null;
        double[] r = new double[data.length];
        if (n <= 0 || data.length < n) return r;
        double sum = 0;
        for (int i = 0; i < n; i++) sum += data[i];
        r[n - 1] = sum / n;
        for (int i = n; i < data.length; i++) r[i] = (r[i - 1] * (n - 1) + data[i]) / n;
        return r;
    }

    /** Weighted moving average (weights 1..n, newest heaviest). */
    protected double[] makeWeightAverage(double[] data, int n) {
        if (data == null) return null;
        double[] r = new double[data.length];
        double w = n * (n + 1) / 2.0;
        for (int i = n - 1; i < data.length; i++) {
            double s = 0;
            for (int k = 0; k < n; k++) s += data[i - k] * (n - k);
            r[i] = s / w;
        }
        return r;
    }

    /**
     * Average of the graph's kind (m_nAverageCalcType: 0 simple, 1 exponential, 2 weighted) over n
     * values, of the data from index start on (0 before the first full window).
     */
    protected double[] makeAverage_Type(double[] data, int n, int start) {
        if (data == null) return null;
        double[] r = new double[data.length];
        if (start < 0) start = 0;
        if (start >= data.length) return r;
        double[] part = java.util.Arrays.copyOfRange(data, start, data.length);
        double[] avg = m_nAverageCalcType == 1 ? exponentialAverage(part, n)
                : m_nAverageCalcType == 2 ? makeWeightAverage(part, n) : makeAverage(part, n);
        System.arraycopy(avg, 0, r, start, avg.length);
        return r;
    }

    protected double[] exponentialAverage(double[] data, int n) {
        return exponentialAverage(data, n, 0);
    }

    /** Exponential average with weight 2 / (n + 1), seeded with the value at start (0 before it). */
    protected double[] exponentialAverage(double[] data, int n, int start) {
        if (data == null) return null;
        double[] r = new double[data.length];
        if (start < 0) start = 0;
        if (start >= data.length) return r;
        double k = 2.0 / (n + 1);
        r[start] = data[start];
        for (int i = start + 1; i < data.length; i++) r[i] = r[i - 1] + k * (data[i] - r[i - 1]);
        return r;
    }

    /** The price series of m_nDataType. */
    protected double[] getData_Type() {
        double[] close = _cdm.getSubPacketData("종가");
        if (m_nDataType == 0 || close == null) return close;
        double[] open = _cdm.getSubPacketData("시가"), high = _cdm.getSubPacketData("고가"), low = _cdm.getSubPacketData("저가");
        if (m_nDataType == 1) return open;
        if (m_nDataType == 2) return high;
        if (m_nDataType == 3) return low;
        double[] r = new double[close.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = m_nDataType == 4 ? (high[i] + low[i]) / 2 : (high[i] + low[i] + close[i]) / 3;
        }
        return r;
    }
}
