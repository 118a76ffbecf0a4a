package drfn.chart;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.robolectric.shadows.ShadowDialog;
import drfn.chart.anal.AnalTool;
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
    final List<Object> requestData = new ArrayList<Object>();
    RelativeLayout root;

    public static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.toString().getBytes(StandardCharsets.UTF_8).length < n) b.append(' ');
        return b.toString();
    }

    /** A chart reply: header, auxiliary message and records of (date, o, h, l, c, volume). */
    public static byte[] reply(String name, String bojo, double[][] bars, String[] dates) {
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

    public static String[] days(int n) {
        String[] d = new String[n];
        for (int i = 0; i < n; i++) d[i] = String.valueOf(20240101 + i);
        return d;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new MainFrame(activity, (tag, obj) -> {
            requests.add(tag);
            requestData.add(obj);
        });
        root = new RelativeLayout(activity);
        root.addView(frame, new RelativeLayout.LayoutParams(480, 800));
        activity.setContentView(root);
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

        final List<float[]> paths = new ArrayList<float[]>();

        @Override
        public void drawPath(Path path, Paint p) {
            RectF r = new RectF();
            path.computeBounds(r, true);
            paths.add(new float[]{r.centerX(), r.centerY(), p.getColor()});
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

    /** A real-time message of one "S31" record for the symbol. */
    public static byte[] real(String time, long open, long high, long low, long price, long volume, long cvolume) {
        String r = "S31" + pad("005930", 32) + pad(time, 6) + pad("" + open, 9) + pad("" + high, 9) + pad("" + low, 9)
                + pad("" + price, 9) + pad("" + volume, 12) + "2" + pad("5", 9) + pad("0.5", 6) + pad("" + cvolume, 9)
                + "1" + pad("0", 15) + pad("0", 12);
        return ("0001" + String.format("%04d", r.length()) + r).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void realTimeTickUpdatesLastBar() {
        load(new double[][]{{100, 110, 95, 105, 1000}, {105, 120, 100, 115, 2000}});
        // the reply registered the chart for the symbol's real-time packet
        assertTrue(COMUtil.getRTHandler().getKeys().contains("S31005930"));
        COMUtil.getRTHandler().dispatch("S31005930", real("100000", 105, 125, 100, 124, 2500, 10));
        assertEquals(2, chart._cdm.getCount());
        assertEquals(124.0, chart._cdm.getSubPacketData("종가")[1], 0);
        assertEquals(125.0, chart._cdm.getSubPacketData("고가")[1], 0);
        assertEquals(105.0, chart._cdm.getSubPacketData("종가")[0], 0);
        // a record for another symbol is ignored
        byte[] other = real("100001", 1, 1, 1, 1, 1, 1);
        System.arraycopy("000660".getBytes(), 0, other, 11, 6);
        chart.setRealData(other, false);
        assertEquals(124.0, chart._cdm.getSubPacketData("종가")[1], 0);
    }

    @Test
    public void macdComputesFromCloses() {
        load(new double[][]{{10, 10, 10, 10, 1}, {12, 12, 12, 12, 1}, {11, 11, 11, 11, 1}, {13, 13, 13, 13, 1}, {14, 14, 14, 14, 1}});
        chart.addBlock("MACD");
        Block b = chart.getBlocks().lastElement();
        assertEquals("MACD", b.getTitle());
        b.getGraphs().get(0).changeControlValue(new int[]{2, 3, 2});
        b.makeGraphData();
        double[] macd = chart._cdm.getSubPacketData("MACD_MACD");
        double[] signal = chart._cdm.getSubPacketData("MACD_Signal");
        // EMA2 (k 2/3): 10, 11.3333, 11.1111, 12.3704, 13.4568; EMA3 (k 1/2): 10, 11, 11, 12, 13
        assertEquals(0, macd[1], 1e-9);
        assertEquals(0.11111, macd[2], 1e-4);
        assertEquals(0.37037, macd[3], 1e-4);
        assertEquals(0.45679, macd[4], 1e-4);
        // signal: EMA2 of MACD from index 2: 0.11111, then + 2/3 of each step
        assertEquals(0.11111, signal[2], 1e-4);
        assertEquals(0.28395, signal[3], 1e-4);
        assertEquals(0.39918, signal[4], 1e-4);
    }

    @Test
    public void rsiCutlerUsesSimpleAverages() {
        load(new double[][]{{10, 10, 10, 10, 1}, {11, 11, 11, 11, 1}, {10, 10, 10, 10, 1}, {12, 12, 12, 12, 1}, {13, 13, 13, 13, 1}});
        chart.addBlock("RSI Cutler");
        Block b = chart.getBlocks().lastElement();
        b.getGraphs().get(0).changeControlValue(new int[]{2, 2});
        b.makeGraphData();
        double[] rsi = chart._cdm.getSubPacketData("RSI Cutler_RSI");
        // gains 1,0,2,1 and losses 0,1,0,0, averaged over 2 bars: at 3 up (0+2)/2 = 1 and down
        // (1+0)/2 = 0.5 give 100 - 100 / (2 + 1); at 4 there is no loss left
        assertEquals(66.6667, rsi[3], 1e-4);
        assertEquals(100, rsi[4], 1e-9);
    }

    double[] indicator(String block, int[] periods, String line) {
        chart.addBlock(block);
        Block b = chart.getBlocks().lastElement();
        b.getGraphs().get(0).changeControlValue(periods);
        b.makeGraphData();
        return chart._cdm.getSubPacketData(block + "_" + line);
    }

    @Test
    public void indicatorsFollowTheirFormulaAndPeriods() {
        load(new double[][]{{10, 10, 10, 10, 1}, {10, 10, 10, 10, 3}, {10, 10, 10, 10, 1}, {10, 10, 10, 10, 3}});
        // flat closes: no gain and no loss is a neutral RSI, not NaN
        assertEquals(50, indicator("RSI Cutler", new int[]{2, 2}, "RSI")[3], 1e-9);
        // volumes against their 2-bar average of 2, times the close, summed from bar 1
        assertArrayEquals(new double[]{0, 10, 0, 10}, indicator("OBV with Average Volume", new int[]{2}, "OBV"), 1e-9);
        // a period of 1 averages each volume with itself, so the running total stays 0
        assertArrayEquals(new double[4], indicator("OBV with Average Volume", new int[]{1}, "OBV"), 0);

        load(new double[][]{{105, 105, 105, 105, 1}, {105, 110, 100, 108, 1}});
        // buying force |110 - 105| = 5 and close above low 8 over twice the range 20
        assertEquals(65, indicator("DRF", new int[]{9}, "DRF")[1], 1e-9);

        // each close rises more against the one two bars back, so ROC(2) is at the top of its
        // 3-bar range from bar 2 on
        load(new double[][]{{100, 100, 100, 100, 1}, {100, 100, 100, 100, 1}, {101, 101, 101, 101, 1},
                {103, 103, 103, 103, 1}, {106, 106, 106, 106, 1}, {110, 110, 110, 110, 1}});
        double[] k = indicator("ROC+Stochastic", new int[]{2, 3, 2, 2}, "%K");
        assertArrayEquals(new double[]{0, 0, 100, 100, 100, 100}, k, 1e-9);
    }

    @Test
    public void crossSignalAveragesFollowATick() {
        load(new double[][]{{10, 10, 10, 10, 1}, {12, 12, 12, 12, 1}});
        indicator("이동평균 크로스", new int[]{1, 2}, "이동평균");
        COMUtil.getRTHandler().dispatch("S31005930", real("100000", 12, 16, 12, 16, 5, 1));
        assertEquals(16, chart._cdm.getSubPacketData("이동평균 크로스_이동평균")[1], 1e-9);
        assertEquals(13, chart._cdm.getSubPacketData("이동평균 크로스_이동평균_Signal")[1], 1e-9);
    }

    @Test
    public void addAndRemoveBlocksButNotThePriceBlock() {
        load(new double[][]{{10, 11, 9, 10, 1}, {10, 12, 9, 11, 1}});
        chart.addBlock("Stochastic Slow");
        assertEquals(2, chart.getBlocks().size());
        chart.addBlock("Stochastic Slow");
        assertEquals(2, chart.getBlocks().size());
        chart.removeBlock("Stochastic Slow");
        assertEquals(1, chart.getBlocks().size());
        chart.removeBlock("가격차트");
        assertEquals(1, chart.getBlocks().size());
        assertEquals("가격차트 영역은 삭제될 수 없습니다", ShadowToast.getTextOfLatestToast());
    }

    void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        chart.onTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void trendLinePlacedByTouchIsSavedPerSymbolAndDeletedOnConfirm() {
        double[][] bars = new double[10][];
        for (int i = 0; i < 10; i++) bars[i] = new double[]{100 + i, 105 + i, 95 + i, 100 + i, 1000};
        load(bars);
        chart.drawChart(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
        chart.setChartToolBar(50001);
        float x1 = chart.xscale.getDateToX(2), x2 = chart.xscale.getDateToX(7);
        touch(MotionEvent.ACTION_DOWN, x1, 200);
        touch(MotionEvent.ACTION_UP, x2, 300);
        assertEquals(1, chart.analTools.size());
        AnalTool t = chart.analTools.get(0);
        assertEquals("추세선", t.getTitle());
        assertEquals(20240103, t.data[0].x, 0);
        assertEquals(20240108, t.data[1].x, 0);
        String saved = COMUtil.analPref.getString("005930:" + chart._cdm.codeItem.strDataType, "");
        assertTrue(saved, saved.startsWith("title=추세선"));

        // a new reply for the symbol brings the tool back from the store
        chart.removeAllAnalTool();
        assertNull(chart.analTools);
        load(bars);
        assertEquals(1, chart.analTools.size());
        assertEquals(20240108, chart.analTools.get(0).data[1].x, 0);

        // delete all asks first; cancelling keeps the tool, confirming removes it
        chart.setChartToolBar(50021);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chart.analTools.size());
        chart.setChartToolBar(50021);
        dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(chart.analTools);
        assertEquals("", COMUtil.analPref.getString("005930:" + chart._cdm.codeItem.strDataType, ""));
    }

    @Test
    public void crossSignalMarksGoldenAndDeadCrosses() {
        double[] c = {10, 10, 10, 12, 14, 12, 9, 8};
        double[][] bars = new double[c.length][];
        for (int i = 0; i < c.length; i++) bars[i] = new double[]{c[i], c[i], c[i], c[i], 1};
        load(bars);
        chart.addBlock("이동평균 크로스");
        Block b = chart.getBlocks().lastElement();
        b.getGraphs().get(0).changeControlValue(new int[]{1, 3});
        b.makeGraphData();
        Rec rec = draw(b);
        // close against its 3-bar average: above from bar 3 (golden), below from bar 5 (dead)
        List<Integer> up = new ArrayList<Integer>(), down = new ArrayList<Integer>();
        for (int i = 0; i < c.length; i++) {
            float x = chart.xscale.getDateToX(i);
            for (float[] p : rec.paths) {
                if (Math.abs(p[0] - x) < 1) {
                    if ((int) p[2] == Color.rgb(228, 0, 56)) up.add(i);
                    else if ((int) p[2] == Color.rgb(0, 92, 220)) down.add(i);
                }
            }
        }
        assertEquals(java.util.Arrays.asList(3), up);
        assertEquals(java.util.Arrays.asList(5), down);
    }

    @Test
    public void compareChartExtendsEverySeriesOnATick() {
        chart._cvm.chartType = COMUtil.COMPARE_CHART;
        COMUtil.apCode = COMUtil.TR_COMPARE_STOCK;
        chart.arrCodes.add("005930");
        chart.setData_header(reply("삼성", "ADDTYPE=E@DATATYPE=4", new double[][]{{0, 0, 0, 0, 0}}, days(1)), "라인");
        chart.setData_data(new String[]{"0900", "0901"}, null, null, null, new double[]{100, 101}, null, null, null, null);
        assertEquals(2, chart._cdm.getCount());
        // the compare chart takes ticks of any code: a new time adds a record to every series
        chart.setRealData(real("090200", 0, 0, 0, 103, 0, 0), false);
        assertEquals(3, chart._cdm.getCount());
        assertEquals(103.0, chart._cdm.getSubPacketData("005930")[2], 0);
        // a chart query reply is not taken as compare data
        COMUtil.apCode = COMUtil.TR_CHART_STOCK;
        chart.setCompareData_header(reply("x", "", new double[][]{{0, 0, 0, 0, 0}}, days(1)));
        assertEquals(3, chart._cdm.getCount());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void assetPieSelectsSliceAndTellsTheHost() {
        frame.showBase("pie");
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("sliceDatas", new ArrayList<String>(java.util.Arrays.asList("300", "100")));
        h.put("sliceNames", new ArrayList<String>(java.util.Arrays.asList("주식", "채권")));
        frame.mainBase.baseP.setPacketData_hashtable(h);
        ShadowLooper.idleMainLooper();
        drfn.piechart.views.AssetPieChartView pie = (drfn.piechart.views.AssetPieChartView) frame.getRootView().findViewById(
                activity.getResources().getIdentifier("piechart", "id", activity.getPackageName()));
        requests.clear();
        requestData.clear();
        pie.setSliceSelect("1");
        int k = requests.lastIndexOf(COMUtil._TAG_REQUEST_ASSET_PIE_INFO);
        assertTrue(k >= 0);
        assertEquals("채권", ((Hashtable<String, Object>) requestData.get(k)).get("name"));
        assertEquals("1", ((Hashtable<String, Object>) requestData.get(k)).get("index"));
    }

    @Test
    public void assetPortfolioSharesSkipAnEntryThatIsNoNumber() {
        frame.getLayoutParams().width = 480;
        frame.showBase("portfolio");
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("datas1", new ArrayList<String>(java.util.Arrays.asList("30", "-", "70")));
        h.put("datas2", new ArrayList<String>(java.util.Arrays.asList("-", "50", "50")));
        h.put("names1", new ArrayList<String>(java.util.Arrays.asList("a", "b", "c")));
        h.put("names2", new ArrayList<String>(java.util.Arrays.asList("a", "b", "c")));
        frame.mainBase.baseP.setPacketData_hashtable(h);
        ShadowLooper.idleMainLooper();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof drfn.chart.base.RectTextView)
                labels.add(((android.widget.TextView) frame.getChildAt(i)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("30.00", "0.00", "70.00", "0.00", "50.00", "50.00"), labels);
    }

    @Test
    public void assetProgressRunsToItsValue() {
        frame.showBase("progress");
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("value", "40");
        h.put("duration", "100");
        frame.mainBase.baseP.setPacketData_hashtable(h);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.widget.ProgressBar bar = (android.widget.ProgressBar) frame.getRootView().findViewById(
                activity.getResources().getIdentifier("progressBar1", "id", activity.getPackageName()));
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void tapShowsZoomButtonsAndExpandShowsFewerBars() {
        double[][] bars = new double[80][];
        for (int i = 0; i < 80; i++) bars[i] = new double[]{100, 105, 95, 100 + i % 3, 1000};
        load(bars);
        chart.drawChart(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));
        int before = chart._cvm.getViewNum();
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_UP, 201, 300);
        assertEquals(android.view.View.VISIBLE, chart.btnExpand.getVisibility());
        chart.clickButtonToExpansion();
        assertTrue(chart._cvm.getViewNum() < before);
        assertEquals(80, chart._cvm.getIndex() + chart._cvm.getViewNum());
    }

    @Test
    public void renkoBricksOfTwoPercentOfTheRange() {
        load(new double[][]{{100, 200, 100, 100, 1}, {100, 105, 100, 105, 1}, {100, 105, 99, 99, 1}});
        chart.addBlock("렌코");
        // range 99..200 gives bricks of 2.02: two up bricks on the 2nd bar (100 -> 102.02 ->
        // 104.04), one down brick on the 3rd (from 102.02 down to 100)
        assertArrayEquals(new double[]{105, 105, 99}, chart._cdm.getSubPacketData("variable_close"), 0);
        assertArrayEquals(new String[]{"20240102", "20240102", "20240103"}, chart._cdm.getStringData("variable_자료일자"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void assetSpiderTakesItsLevels() throws Exception {
        frame.showBase("spider");
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("levelDatas", "2:4:5=안정:성장:수익");
        frame.mainBase.baseP.setPacketData_hashtable(h);
        drfn.chart.base.SpiderDiagramDynamic spider = (drfn.chart.base.SpiderDiagramDynamic) frame.getRootView().findViewById(
                activity.getResources().getIdentifier("spiderchart_dynamic", "id", activity.getPackageName()));
        java.lang.reflect.Field f = spider.getClass().getDeclaredField("m_arrInvestData");
        f.setAccessible(true);
        List<drfn.chart.base.InvestData> items = (List<drfn.chart.base.InvestData>) f.get(spider);
        assertEquals(3, items.size());
        assertEquals("성장", items.get(1).m_strName);
        assertEquals(4, items.get(1).m_nValue);
    }

    @Test
    public void minuteChartStartsANewBarInTheNextMinute() {
        chart.setData(reply("삼성", "ADDTYPE=E@DATATYPE=4", new double[][]{{100, 101, 99, 100, 10}, {100, 102, 99, 101, 10}},
                new String[]{"01020859", "01020900"}));
        chart.setDataType_MIN("1분");
        chart.setRealData(real("090030", 0, 0, 0, 103, 0, 5), false);
        assertEquals(2, chart._cdm.getCount());
        assertEquals(103.0, chart._cdm.getSubPacketData("종가")[1], 0);
        chart.setRealData(real("090105", 0, 0, 0, 104, 0, 5), false);
        assertEquals(3, chart._cdm.getCount());
        assertEquals("01020901", chart._cdm.getLastStringData("자료일자"));
        assertEquals(104.0, chart._cdm.getLastData("시가"), 0);
    }

    @Test
    public void stochasticSlowAveragesFromTheFirstFullWindow() {
        load(new double[][]{{9, 10, 8, 9, 1}, {10, 11, 9, 10, 1}, {11, 12, 10, 11, 1}, {10, 12, 9, 10, 1},
                {12, 13, 11, 12, 1}, {13, 14, 12, 13, 1}});
        chart.addBlock("Stochastic Slow");
        Block b = chart.getBlocks().lastElement();
        b.getGraphs().get(0).changeControlValue(new int[]{3, 2, 2});
        b.makeGraphData();
        // fast %K over 3 bars from bar 2: 75, 33.33, 75, 80; slow %K averages 2 of them, %D 2 of those
        double[] k = chart._cdm.getSubPacketData("Stochastic Slow_%K");
        double[] d = chart._cdm.getSubPacketData("Stochastic Slow_%D");
        assertEquals(0, k[2], 1e-9);
        assertEquals(54.1667, k[3], 1e-4);
        assertEquals(54.1667, k[4], 1e-4);
        assertEquals(77.5, k[5], 1e-9);
        assertEquals(0, d[3], 1e-9);
        assertEquals(54.1667, d[4], 1e-4);
        assertEquals(65.8333, d[5], 1e-4);
    }
}
