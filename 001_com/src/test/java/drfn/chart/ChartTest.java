package drfn.chart;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import drfn.chart.base.Base11;
import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    Activity activity;
    MainFrame frame;
    NeoChart2 chart;
    final List<String> requests = new ArrayList<String>();

    static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.toString().getBytes(StandardCharsets.UTF_8).length < n) b.append(' ');
        return b.toString();
    }

    /** A chart reply: header, auxiliary message and records of (date, o, h, l, c, volume). */
    static byte[] reply(String name, String bojo, double[][] bars, String[] dates) {
        StringBuilder s = new StringBuilder();
        s.append(pad(name, 20)).append(pad("" + (long) bars[bars.length - 1][3], 10)).append("2")
                .append(pad("10", 10)).append(pad("0.5", 8)).append(pad("1000", 12))
                .append(pad("0", 10)).append(pad("0", 10)).append(pad("0", 10)).append(pad("0", 12))
                .append(pad("NEXT", 20)).append(pad("" + bars.length, 5))
                .append(pad("" + bojo.getBytes(StandardCharsets.UTF_8).length, 5)).append(bojo);
        for (int i = 0; i < bars.length; i++) {
            s.append(pad(dates[i], 8));
            for (int k = 0; k < 4; k++) s.append(pad("" + (long) bars[i][k], 10));
            s.append(pad("" + (long) bars[i][4], 12));
        }
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String[] days(int n) {
        String[] d = new String[n];
        for (int i = 0; i < n; i++) d[i] = String.valueOf(20240101 + i);
        return d;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new MainFrame(activity, (tag, obj) -> requests.add(tag));
        activity.setContentView(frame, new RelativeLayout.LayoutParams(480, 800));
        Base11 base = (Base11) frame.showBase("");
        chart = base.getChart();
        chart.setBounds(0, 0, 480, 600);
        COMUtil.apCode = COMUtil.TR_CHART_STOCK;
        COMUtil.symbol = "005930";
        COMUtil.lcode = "S31";
    }

    void load(double[][] bars) {
        chart.setData(reply("삼성", "ADDTYPE=E@DATATYPE=1@PRICEFORMAT=x1", bars, days(bars.length)));
        ShadowLooper.idleMainLooper();
    }

    /** Records the filled rectangles (with their colour) and line segments painted. */
    static class Rec extends Canvas {
        final List<float[]> rects = new ArrayList<float[]>();
        final List<float[]> lines = new ArrayList<float[]>();
        final List<String> texts = new ArrayList<String>();

        @Override
        public void drawRect(float l, float t, float r, float b, Paint p) {
            if (p.getStyle() == Paint.Style.FILL) rects.add(new float[]{l, t, r, b, p.getColor()});
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
            lines.add(new float[]{x1, y1, x2, y2, p.getColor()});
        }

        @Override
        public void drawLines(float[] pts, int off, int n, Paint p) {
            for (int i = off; i + 3 < off + n; i += 4) lines.add(new float[]{pts[i], pts[i + 1], pts[i + 2], pts[i + 3], p.getColor()});
        }

        @Override
        public void drawText(String s, float x, float y, Paint p) {
            texts.add(s);
        }

        boolean hasRect(int color, float x, float y) {
            for (float[] r : rects) {
                if ((int) r[4] == color && x >= r[0] && x <= r[2] && y >= Math.min(r[1], r[3]) && y <= Math.max(r[1], r[3])) return true;
            }
            return false;
        }
    }

    /** Draws the whole chart once, then the block into a recording canvas. */
    Rec draw(Block b) {
        chart.drawChart(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
        Rec rec = new Rec();
        b.draw(rec);
        return rec;
    }

    @Test
    public void priceChartFromReplyDrawsCandles() {
        double[][] bars = {{100, 110, 95, 105, 1000}, {105, 120, 100, 115, 2000}, {115, 118, 90, 95, 1500}};
        load(bars);
        assertEquals(3, chart._cdm.getCount());
        assertEquals("삼성", chart._cdm.codeItem.strName);
        assertEquals(115.0, chart._cdm.getSubPacketData("종가")[1], 0);
        assertEquals("NEXT", COMUtil.nkey);
        Block price = chart.getBlocks().get(0);
        Rec rec = draw(price);
        // the first candle closes above its open: its body is filled in the up colour, the third
        // (a fall) in the down colour
        float x = chart.xscale.getDateToX(0);
        assertTrue(rec.hasRect(Color.rgb(228, 0, 56), x, price.getYScale()[0].priceToY(102)));
        assertTrue(rec.hasRect(Color.rgb(0, 92, 220), chart.xscale.getDateToX(2), price.getYScale()[0].priceToY(100)));
        assertFalse(rec.hasRect(Color.rgb(228, 0, 56), chart.xscale.getDateToX(2), price.getYScale()[0].priceToY(100)));
    }

    @Test
    public void shortReplyIsNoData() {
        load(new double[][]{{100, 110, 95, 105, 1000}});
        chart.setData(new byte[10]);
        assertEquals("조회된 데이터가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", COMUtil.nkey);
        assertEquals(1, chart._cdm.getCount());
    }
}
