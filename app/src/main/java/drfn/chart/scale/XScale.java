package drfn.chart.scale;

import android.graphics.Canvas;
import android.graphics.RectF;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.COMUtil;

/**
 * The date axis: maps record indexes of the visible window to x and draws the date labels.
 */
public class XScale {
    private final ChartDataModel _cdm;
    private final ChartViewModel _cvm;
    private final RectF bounds = new RectF();
    private final RectF outer = new RectF();
    private String packetTitle = "자료일자";
    private String dateSep = ".";
    private String timeSep = ":";
    private int scaleLineType = 1;
    /** Width of one bar. */
    public float xfactor = 1;

    public XScale(ChartDataModel cdm, ChartViewModel cvm) {
        _cdm = cdm;
        _cvm = cvm;
    }

    public void setProperties(String packet, String dateSep, String timeSep) {
        this.packetTitle = packet;
        this.dateSep = dateSep;
        this.timeSep = timeSep;
    }

    public void setBounds(float l, float t, float r, float b) {
        bounds.set(l, t, r, b);
        calcFactor();
    }

    public void setOuterBounds(float l, float t, float r, float b) {
        outer.set(l, t, r, b);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setScaleLineType(int t) {
        scaleLineType = t;
    }

    private void calcFactor() {
        int n = Math.max(1, _cvm.getViewNum() + _cvm.futureMargin);
        xfactor = bounds.width() / n;
    }

    /** Centre x of the record at index. */
    public float getDateToX(int index) {
        calcFactor();
        return bounds.left + (index - _cvm.getIndex()) * xfactor + xfactor / 2;
    }

    /** Record index under x, kept inside the data. */
    public int getXToDate(float x) {
        return getXToDateWithCount(x, _cdm.getCount());
    }

    public int getXToDateWithCount(float x, int count) {
        int i = getXToDate_ByViewNum(x) + _cvm.getIndex();
        if (i >= count) i = count - 1;
        return Math.max(0, i);
    }

    /** Position of x in the visible window (0 = first visible bar). */
    public int getXToDate_ByViewNum(float x) {
        calcFactor();
        if (xfactor <= 0) return 0;
        return (int) Math.floor((x - bounds.left) / xfactor);
    }

    public void dataChanged() {
        calcFactor();
    }

    /** Bar areas for volume-weighted candles: each bar as wide as its share of the volume. */
    public void calcVolumeScale() {
        _cvm.m_arrArea.clear();
        double[] vol = _cdm.getSubPacketData("기본거래량");
        if (vol == null) return;
        int start = _cvm.getIndex(), end = Math.min(vol.length, start + _cvm.getViewNum());
        double sum = 0;
        for (int i = start; i < end; i++) sum += Math.max(0, vol[i]);
        float x = bounds.left;
        for (int i = start; i < end; i++) {
            float w = sum > 0 ? (float) (bounds.width() * Math.max(0, vol[i]) / sum) : xfactor;
            _cvm.m_arrArea.add(new AREA(x, x + w / 2, x + w));
            x += w;
        }
    }

    /** Date labels at about every 80 pixels, with the scale line colour for the ticks. */
    public void draw(Canvas c) {
        calcFactor();
        String[] dates = _cdm.getStringData(packetTitle);
        if (dates == null || dates.length == 0) return;
        int start = _cvm.getIndex(), end = Math.min(dates.length, start + _cvm.getViewNum());
        int step = Math.max(1, (int) (COMUtil.getPixel(80) / Math.max(1, xfactor)));
        float y = bounds.top + (bounds.height() + COMUtil.nFontSize_paint) / 2;
        for (int i = start; i < end; i += step) {
            float x = getDateToX(i);
            _cvm.drawLine(c, x, bounds.top, x, bounds.top + COMUtil.getPixel(3), _cvm.getScaleLineColor(), 1);
            String s = formatDate(dates[i]);
            float w = _cvm.GetTextLength(s);
            if (x - w / 2 >= bounds.left && x + w / 2 <= outer.right) {
                _cvm.drawString(c, _cvm.getScaleTextColor(), x - w / 2, y, s);
            }
        }
    }

    /** YYYYMMDD as YYYY.MM.DD, MMDDHHMM as MM/DD HH:MM, HHMMSS as HH:MM:SS. */
    String formatDate(String d) {
        if (d == null) return "";
        d = d.trim();
        switch (d.length()) {
            case 8:
                if (_cdm.getDateType() == 4 || _cdm.getDateType() == 5)
                    return d.substring(0, 2) + "/" + d.substring(2, 4) + " " + d.substring(4, 6) + timeSep + d.substring(6);
                return d.substring(0, 4) + dateSep + d.substring(4, 6) + dateSep + d.substring(6);
            case 6:
                return d.substring(0, 2) + timeSep + d.substring(2, 4) + timeSep + d.substring(4);
            default:
                return d;
        }
    }
}
