package com.valreza.corelib.control;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.valreza.corelib.form.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlsTest.ShadowScriptObject.class)
public class ControlsTest {

    /** The script engine is native: scripts are not run, events are recorded. */
    @Implements(ScriptObject.class)
    public static class ShadowScriptObject {
        @Implementation protected long init() { return 1; }
        @Implementation protected void NewState(long l, Context c, MVFormManager f) { }
    }

    /** the theme palette and image store the app sets up at start: plain ones for these tests */
    static void paletteForTest() {
        try {
            java.lang.reflect.Field t = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTable");
            java.lang.reflect.Field m = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("colorTableMax");
            t.setAccessible(true);
            m.setAccessible(true);
            int[] colors = new int[400];
            for (int n = 0; n < colors.length; n++) colors[n] = 0xFF000000 | n;
            t.set(null, colors);
            m.set(null, colors.length - 1);
            java.lang.reflect.Field c = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("appContext");
            java.lang.reflect.Field i = com.valreza.corelib.util.ResourceManager.class.getDeclaredField("imageCache");
            c.setAccessible(true);
            i.setAccessible(true);
            c.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            i.set(null, new java.util.HashMap<String, android.graphics.drawable.Drawable>());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A screen whose controls are made by its ControlManager, as the form parser makes them. */
    static class Form {
        final List<String> events = new ArrayList<>();
        final Activity activity;
        final FormManager form;

        Form() {
            paletteForTest();
            activity = Robolectric.buildActivity(com.valreza.corelib.baseintrf.BaseActivity.class).setup().get();
            com.valreza.corelib.util.Util.setMainActivity((com.valreza.corelib.baseintrf.BaseActivity) activity);
            byte[] xml = "<ROOT><CONTROL_INFO/></ROOT>".getBytes(StandardCharsets.UTF_8);
            form = new FormManager() {
                @Override
                public void fireEvent(String obj, String evt, String info, String param) {
                    events.add(obj + "|" + param);
                }
            };
            form.initForm(activity, null, new TBXML(xml, xml.length, null));
        }

        ICtlBase create(String type, String name) {
            ICtlBase ctl = form.getControlManager().createICtlBase(type);
            ctl.setCtlName(name);
            activity.setContentView(ctl.getView(), new android.view.ViewGroup.LayoutParams(400, 200));
            return ctl;
        }
    }

    @Test
    public void buttonPressFiresEventToScript() {
        Form f = new Form();
        CtlButton button = (CtlButton) f.create("BUTTON", "okButton");
        button.performClick();
        assertTrue(f.events.toString(), f.events.stream().anyMatch(e -> e.startsWith("okButton|")));
    }

    @Test
    public void editTextKeepsItsMaxLength() {
        Form f = new Form();
        CtlEditText edit = (CtlEditText) f.create("EDIT", "amount");
        edit.ctl_set_maxlength("5");
        edit.setText("1234567890");
        assertEquals("12345", edit.getText().toString());
    }

    @Test
    public void calendarTakesOnlyEightCharacterDates() {
        Form f = new Form();
        CtlCalendar calendar = (CtlCalendar) f.create("CALENDAR", "day");
        calendar.setCaption("20240315");
        assertEquals("20240315", calendar.getCaption());
        calendar.setCaption("2024031");
        assertEquals("20240315", calendar.getCaption());
        calendar.setCaption("");
        assertEquals("", calendar.getCaption());
    }

    @Test
    public void webControlLoadsThePage() {
        Form f = new Form();
        CtlWebView web = (CtlWebView) f.create("", "web");
        web.ctl_set_url("http://127.0.0.1:8080/notice.html");
        android.webkit.WebView view = (android.webkit.WebView) web.getChildAt(0);
        assertEquals("http://127.0.0.1:8080/notice.html", org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void chartControlHandsTheChartRequestsToTheScript() {
        Form f = new Form();
        CtlChart chart = (CtlChart) f.create("CHART", "priceChart");
        assertTrue(chart.getChildAt(0) instanceof drfn.chart.MainFrame);
        chart.requestInfo("sendTR", null);
        assertTrue(f.events.toString(), f.events.contains("priceChart|"));
    }

    @Test
    public void templateControlLoadsTheClassItNames() {
        Form f = new Form();
        com.valreza.corelib.lcmctl.LCCTemplate template =
                (com.valreza.corelib.lcmctl.LCCTemplate) f.form.getControlManager().createICtlBase("TEMPLET");
        template.ctl_set_prop2("com.valreza.corelib.lcmctl.LCCProgress");
        assertTrue(template.createView());
        assertTrue(template.getControlForScript() instanceof com.valreza.corelib.lcmctl.LCCProgress);
        assertNotNull(template.getView());
    }
    @Test
    public void gesturePadReportsAFling() {
        Form f = new Form();
        CtlGesture pad = (CtlGesture) f.create("GESTURE", "pad");
        android.view.MotionEvent from = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300, 50, 0);
        android.view.MotionEvent to = android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 20, 50, 0);
        assertTrue(pad.onFling(from, to, -5000f, 0f));
        assertTrue(f.events.toString(), f.events.stream().anyMatch(e -> e.startsWith("pad|")));
    }

    @Test
    public void imageShowsABase64Picture() {
        Form f = new Form();
        CtlImage image = (CtlImage) f.create("IMAGE", "captcha");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(6, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        image.ctl_set_captchaimage(android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT));
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertEquals(6, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
    @Test
    public void gridTakesNewRows() {
        Form f = new Form();
        CtlGrid grid = (CtlGrid) f.create("GRID", "list");
        assertEquals("0", grid.getRowCount());
        grid.addRow();
        grid.addRow();
        assertEquals("2", grid.getRowCount());
    }
    @Test
    public void formTimerFiresItsEventUnlessCancelled() throws Exception {
        Form f = new Form();
        CtlForm root = (CtlForm) f.form.getFormLayout();
        root.setTimerEvent2(1, true, 0.05, "tick");
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(f.events.toString(), 1, f.events.size());
        root.setTimerEvent2(1, true, 0.05, "tick");
        root.setTimerEvent2(1, false, 0, "");
        Thread.sleep(500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(f.events.toString(), 1, f.events.size());
    }

    @Test
    public void comboPickSetsKeyAndFiresEvent() {
        Form f = new Form();
        CtlCombo combo = (CtlCombo) f.create("COMBO", "market");
        combo.ctl_set_cbinputdatatext("K\r\nQ\r\nX");
        combo.ctl_set_cbtype("1");
        combo.performClick();
        android.widget.PopupWindow popup = combo.listPopup;
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        f.events.clear();
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("X", combo.ctl_get_cbkeydata());
        assertEquals("2", combo.ctl_get_currentindex());
        assertTrue(f.events.toString(), f.events.contains("market|2"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void pageIndexShowsPagesWrapsAndReportsTaps() {
        Form f = new Form();
        CtlPageIndex page = (CtlPageIndex) f.create("PAGE", "pages");
        page.ctl_set_dispcount("5");
        page.ctl_set_pagecount("3");
        page.initAfterCreate();
        page.ctl_set_pageindex("2");
        assertEquals("2", page.ctl_get_pageindex());
        assertEquals(android.view.View.VISIBLE, page.getChildAt(2).getVisibility());
        assertEquals(android.view.View.GONE, page.getChildAt(3).getVisibility());
        page.ctl_set_pageindex("3");
        assertEquals("0", page.ctl_get_pageindex());
        page.onClick(page.getChildAt(1));
        assertEquals("1", page.ctl_get_pageindex());
        assertTrue(f.events.toString(), f.events.contains("pages|1"));
    }

    /** a grid built from its XML the way the form parser hands it over */
    static CtlGrid gridFromXml(Form f, String cells) {
        return gridFromXml(f, "GRID", cells);
    }

    static CtlGrid gridFromXml(Form f, String type, String cells) {
        CtlGrid grid = (CtlGrid) f.form.getControlManager().createICtlBase(type);
        byte[] xml = ("<GRID name=\"list\"><CONTROL_INFO/><COLINFO colcount=\"2\">" + cells + "</COLINFO></GRID>")
                .getBytes(StandardCharsets.UTF_8);
        TBXML tb = new TBXML(xml, xml.length, null);
        grid.initWithXMLAttribute(tb, tb.rootXMLElement());
        return grid;
    }

    @Test
    public void gridSortsRowsByACell() {
        Form f = new Form();
        CtlGrid grid = gridFromXml(f,
                "<COLUMN><BODY rowcount=\"1\"><CELLINFO><CELL name=\"code\"/></CELLINFO></BODY></COLUMN>"
                + "<COLUMN><BODY rowcount=\"1\"><CELLINFO><CELL name=\"price\"/></CELLINFO></BODY></COLUMN>");
        String[][] rows = {{"A", "300"}, {"B", "100"}, {"C", "200"}};
        for (int r = 0; r < rows.length; r++) {
            grid.addRow();
            grid.setCellData("code", r, rows[r][0]);
            grid.setCellData("price", r, rows[r][1]);
        }
        grid.sortWithCellId("price", 1);
        assertEquals("B", grid.getCellData("code", 0));
        assertEquals("C", grid.getCellData("code", 1));
        grid.sortWithCellId("price", 2);
        assertEquals("A", grid.getCellData("code", 0));
    }

    @Test
    public void gridTakesARealTimeTickFromTheDataManager() throws Exception {
        Form f = new Form();
        com.valreza.corelib.data.DataManager dm = loadRealS3(f);
        CtlGrid grid = gridFromXml(f, "<COLUMN><SUBCOLINFO ly_vert_width=\"100\" ly_horz_width=\"100\"/>"
                + "<TOPHEADER rowcount=\"1\"><ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/><CELLINFO><CELL name=\"head\"/></CELLINFO></TOPHEADER>"
                + "<BODY rowcount=\"1\"><ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/><CELLINFO><CELL name=\"price\" realrec=\"0,1,0\"/></CELLINFO></BODY></COLUMN>");
        grid.initAfterCreate();
        int rows = Integer.parseInt(grid.getRowCount());
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71200");
        dm.getRealDataProc("S3").onTimer();
        assertEquals(String.valueOf(rows + 1), grid.getRowCount());
        assertEquals("71200", grid.getCellData("price", 0));
    }

    @Test
    public void chartControlSubscribesTheChartsRealTimeKeysWithTheDataManager() throws Exception {
        Form f = new Form();
        java.lang.reflect.Field ver = com.lanvatix.engine.form.MVFormManager.class.getDeclaredField("m_strScreenVer");
        ver.setAccessible(true);
        ver.set(f.form, "0");
        // the screen's real TR S31: the symbol as key, the record after the packet name as its out block
        String rec = new String(drfn.chart.ChartTest.real("100000", 105, 125, 100, 124, 2500, 10), StandardCharsets.UTF_8).substring(11);
        byte[] data = ("<DATA><TRIO_INFO><TR name=\"S31\" realdata=\"1\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">code^c^6^0^0^\r\n</BLOCK>"
                + "<BLOCK name=\"OutBlock1\" inout=\"out\">rec^r^" + rec.length() + "^0^0^\r\n</BLOCK>"
                + "</TR></TRIO_INFO><TRID_INFO><REAL trcode=\"S31\" tranid=\"S31\"/></TRID_INFO></DATA>").getBytes(StandardCharsets.UTF_8);
        TBXML layout = new TBXML(data, data.length, null);
        com.valreza.corelib.data.DataManager dm = f.form.getDataManager();
        dm.setXmlInfo(layout, layout.rootXMLElement());
        CtlChart ctl = (CtlChart) f.create("CHART", "priceChart");
        drfn.chart.util.COMUtil.apCode = drfn.chart.util.COMUtil.TR_CHART_STOCK;
        drfn.chart.util.COMUtil.symbol = "005930";
        drfn.chart.util.COMUtil.lcode = "S31";
        com.lanvatix.engine.shared.data.UpdateDataInfo reply = new com.lanvatix.engine.shared.data.UpdateDataInfo();
        reply.byteData = drfn.chart.ChartTest.reply("삼성", "ADDTYPE=E@DATATYPE=1@PRICEFORMAT=x1",
                new double[][]{{100, 110, 95, 105, 1000}, {105, 120, 100, 115, 2000}}, drfn.chart.ChartTest.days(2));
        assertTrue(ctl.updateOutputData(reply));
        assertEquals("005930", new String(dm.getRealDataProc("S31").getInputData(), StandardCharsets.UTF_8).trim());
        dm.setDataValue(1, "S31", "OutBlock1", "rec", 0, rec);
        dm.getRealDataProc("S31").onTimer();
        drfn.chart.NeoChart2 chart = ((drfn.chart.base.Base11) ((drfn.chart.MainFrame) ctl.getChildAt(0)).mainBase.baseP).getChart();
        assertEquals(2, chart._cdm.getCount());
        assertEquals(124.0, chart._cdm.getSubPacketData("종가")[1], 0);
        ctl.destroy();
        assertTrue(dm.getRealDataProc("S31").getOutMVBlockDataProcList().get(0).getConnCtlList().isEmpty());
    }

    @Test
    public void accountSelectorPicksOnlyAccountsOfItsSections() {
        Form f = new Form();
        com.valreza.corelib.shared.AccntManager.initManager();
        com.valreza.corelib.shared.AccntManager accounts = com.valreza.corelib.shared.AccntManager.getInstance();
        accounts.addAccount("11110001", "", "stock", "1", "0", "01");
        accounts.addAccount("22220002", "", "futures", "1", "0", "02");
        accounts.addAccount("33330003", "", "stock2", "1", "0", "01");
        CtlAccount account = (CtlAccount) f.create("ACCOUNT", "acct");
        account.ctl_set_type("-1");
        account.ctl_set_custom("01");
        account.initAfterCreate();
        f.events.clear();
        account.setCaption("33330003");
        assertEquals("33330003", accounts.getCurrAccountInfo().m_strAccountNo);
        assertEquals("[acct|]", f.events.toString());
        account.setCaption("22220002");
        assertEquals("11110001", accounts.getCurrAccountInfo().m_strAccountNo);
    }

    @Test
    public void itemLabelShowsTheItemOfItsCodeFromTheMaster() throws Exception {
        Form f = new Form();
        com.valreza.corelib.shared.ItemMaster.Market kospi = new com.valreza.corelib.shared.ItemMaster.Market(
                com.valreza.corelib.shared.ItemMaster.Market.MARKET_STOCK_KOSPI);
        // the item master the start loads from its master files: one market with one item
        java.lang.reflect.Field byMarket = com.valreza.corelib.shared.ItemMaster.ItemMaster.class.getDeclaredField("dataByMarket");
        byMarket.setAccessible(true);
        java.util.HashMap<String, ArrayList<com.valreza.corelib.shared.ItemMaster.ItemData>> master = (java.util.HashMap)
                byMarket.get(com.valreza.corelib.shared.ItemMaster.ItemMaster.getInstance(f.activity));
        master.put(com.valreza.corelib.shared.ItemMaster.Market.MARKET_STOCK_KOSPI, new ArrayList<>(java.util.Arrays.asList(
                new com.valreza.corelib.shared.ItemMaster.ItemData(kospi, "005930", "SAMSUNG ELEC"))));
        CtlItemLabel label = (CtlItemLabel) f.create("ITEMNAME", "item");
        label.setCaption("005930");
        String shown = String.valueOf(label.getContentDescription());
        assertTrue(shown, shown.contains("005930") && shown.contains("SAMSUNG ELEC"));
        master.clear();
    }

    @Test
    public void formScriptOpensAScreenThroughTheMainView() {
        Form f = new Form();
        List<Object[]> sent = new ArrayList<>();
        com.valreza.corelib.util.Util.setIMainView((com.valreza.corelib.baseintrf.IMainViewInterface) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.valreza.corelib.baseintrf.IMainViewInterface.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendMessage") && args.length == 2) sent.add(args);
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? false : r == int.class ? 0 : null;
                }));
        CtlForm root = (CtlForm) f.form.getFormLayout();
        root.openScreen("1001", "code=005930");
        assertEquals(1, sent.size());
        assertEquals(34, sent.get(0)[0]);
        com.valreza.corelib.shared.data.OpenScriptInfo open = (com.valreza.corelib.shared.data.OpenScriptInfo) sent.get(0)[1];
        assertEquals("1001", open.m_strScreenNo);
        assertEquals("code=005930", open.m_strOpenData);
        assertSame(f.form, open.m_formOpener);
        com.valreza.corelib.util.Util.setIMainView(null);
    }

    @Test
    public void formScriptKeepsSharedDataForOtherScreens() {
        Form f = new Form();
        com.valreza.corelib.shared.LinkData.initLinkData();
        CtlForm root = (CtlForm) f.form.getFormLayout();
        assertEquals("", root.getSharedData("pickedCode", false));
        root.setSharedData("pickedCode", "005930");
        assertEquals("005930", com.valreza.corelib.shared.LinkData.getData("pickedCode"));
        assertEquals("005930", root.getSharedData("pickedCode", true));
    }

    public static class ToastActivity extends com.valreza.corelib.baseintrf.BaseActivity {
        final List<String> toasts = new ArrayList<>();
        @Override
        public void toastMessage(CharSequence messageText, String targetId, String targetScreen, String linkInfo, int duration, int type) {
            toasts.add(messageText + "|" + duration + "|" + type);
        }
        @Override
        public void sendMessage(int what, int arg1, int arg2) {
            toasts.add("msg" + what);
        }
    }

    @Test
    public void formScriptToastGoesToTheMainActivityUnlessBlank() {
        Form f = new Form();
        ToastActivity main = Robolectric.buildActivity(ToastActivity.class).setup().get();
        com.valreza.corelib.util.Util.setMainActivity(main);
        CtlForm root = (CtlForm) f.form.getFormLayout();
        root.toast(1, "  ", 0);
        root.toast(2, "saved", 0);
        root.toast(3, "sent", 1);
        assertEquals("[saved|2|2000, sent|0|5000]", main.toasts.toString());
    }

    static List<android.widget.TextView> texts(android.view.View v, List<android.widget.TextView> out) {
        if (v instanceof android.widget.TextView) out.add((android.widget.TextView) v);
        if (v instanceof android.view.ViewGroup)
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) texts(((android.view.ViewGroup) v).getChildAt(n), out);
        return out;
    }

    @Test
    public void formScriptMessageBoxShowsAndReportsItsButton() {
        Form f = new Form();
        CtlForm root = (CtlForm) f.form.getFormLayout();
        root.MsgBox("Notice", " Order sent ", "sendDone", 0, 1);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof com.valreza.corelib.view.dialog.MessageDialog);
        assertTrue(dlg.isShowing());
        List<android.widget.TextView> shown = texts(dlg.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.stream().anyMatch(t -> "Order sent".contentEquals(t.getText())));
        f.events.clear();
        shown.stream().filter(t -> t instanceof android.widget.Button).findFirst().get().performClick();
        assertEquals(1, f.events.size());
        assertFalse(dlg.isShowing());
    }

    @Test
    public void templateDatePanelShowsTheDateItIsGiven() {
        Form f = new Form();
        com.valreza.corelib.lcmctl.LCCTemplate template =
                (com.valreza.corelib.lcmctl.LCCTemplate) f.form.getControlManager().createICtlBase("TEMPLET");
        template.ctl_set_prop2("com.valreza.corelib.lcmctl.LCCDatePanel");
        assertTrue(template.createView());
        com.valreza.corelib.lcmctl.LCCDatePanel panel = (com.valreza.corelib.lcmctl.LCCDatePanel) template.getControlForScript();
        panel.ctl_set_panelType(com.valreza.corelib.lcmctl.LCCDatePanel.DATEPANEL_SINGLE_YMD);
        panel.buildPanel();
        panel.ctl_set_date1("20240315");
        assertEquals("20240315", panel.ctl_get_date1());
    }

    @Test
    public void formScriptCloseGoesToItsCloseListenerElseBackToTheMainActivity() {
        Form f = new Form();
        ToastActivity main = Robolectric.buildActivity(ToastActivity.class).setup().get();
        com.valreza.corelib.util.Util.setMainActivity(main);
        CtlForm root = (CtlForm) f.form.getFormLayout();
        root.closeForm();
        assertEquals("[msg120]", main.toasts.toString());
        List<FormManager> closed = new ArrayList<>();
        f.form.setOnCloseFormListener(closed::add);
        root.closeForm();
        assertEquals(java.util.Collections.singletonList(f.form), closed);
        assertEquals(1, main.toasts.size());
    }

    /** The app start's TR processor and FIDO manager (every TR reply goes past them) and the screen's
     *  MAP_INFO version and DATA layout of TR T1001 (code in; name, price out), as the form parser hands them on. */
    static void loadTrT1001(Form f) throws Exception {
        com.valreza.corelib.net.MainTranProc.initInstance(f.activity);
        com.valreza.corelib.security.FidoAuthManager.initialize(f.activity);
        java.lang.reflect.Field ver = com.lanvatix.engine.form.MVFormManager.class.getDeclaredField("m_strScreenVer");
        ver.setAccessible(true);
        ver.set(f.form, "0");
        byte[] data = ("<DATA><TRIO_INFO><TR name=\"T1001\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">code^c^6^0^0^\r\n</BLOCK>"
                + "<BLOCK name=\"OutBlock1\" inout=\"out\">name^n^20^0^0^\r\nprice^p^8^0^0^\r\n</BLOCK>"
                + "</TR></TRIO_INFO><TRID_INFO><TRAN trcode=\"T1001\" tranid=\"T1001\" trantype=\"5\"/></TRID_INFO></DATA>")
                .getBytes(StandardCharsets.UTF_8);
        TBXML layout = new TBXML(data, data.length, null);
        f.form.getDataManager().setXmlInfo(layout, layout.rootXMLElement());
    }

    @Test
    public void watchListGridShowsTheRowsOfItsTrReplyThroughItsOwnAdapter() throws Exception {
        Form f = new Form();
        loadTrT1001(f);
        com.valreza.corelib.data.DataManager dm = f.form.getDataManager();
        String row = "<ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>";
        CtlGrid grid = gridFromXml(f, "GRIDINTR", "<COLUMN><SUBCOLINFO ly_vert_width=\"100\" ly_horz_width=\"100\"/>"
                + "<TOPHEADER rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"head\"/></CELLINFO></TOPHEADER>"
                + "<BODY rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"name\" import=\"0,1,0\"/></CELLINFO></BODY></COLUMN>"
                + "<COLUMN><SUBCOLINFO ly_vert_width=\"100\" ly_horz_width=\"100\"/>"
                + "<TOPHEADER rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"head2\"/></CELLINFO></TOPHEADER>"
                + "<BODY rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"price\" import=\"0,1,1\"/></CELLINFO></BODY></COLUMN>");
        assertTrue(grid instanceof CtlGridIntr);
        grid.initAfterCreate();
        byte[] body = "SAMSUNG\t71200\t".getBytes(StandardCharsets.UTF_8);
        com.lanvatix.engine.net.data.RequestTranData reply = new com.lanvatix.engine.net.data.RequestTranData();
        reply.initData();
        reply.setTrCode("T1001");
        reply.setData(body, 0, body.length);
        dm.getTranDataProc("T1001").onRequestData(reply);
        assertEquals("1", grid.getRowCount());
        assertEquals("SAMSUNG", grid.getCellData("name", 0));
        assertEquals("71200", grid.getCellData("price", 0));
        com.valreza.corelib.control.grid.IntrGridAdapter adapter = ((CtlGridIntr) grid).getAdapter();
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void linkFormLoadsTheScreenFileItLinks() {
        Form f = new Form();
        com.valreza.corelib.util.Util.g_insets = androidx.core.graphics.Insets.NONE;
        CtlLinkForm link = (CtlLinkForm) f.create("LINKFORM", "sub");
        link.ctl_set_linkfile("sample_screen.xml");
        link.initAfterCreate();
        FormManager sub = link.getLinkFormMgr();
        assertNotNull(sub);
        assertNotSame(f.form, sub);
        CtlForm shown = link.getFormView();
        assertTrue(shown.getChildAt(0) instanceof CtlButton);
    }

    static CtlForm firstForm(android.view.View v) {
        if (v instanceof CtlForm) return (CtlForm) v;
        if (v instanceof android.view.ViewGroup)
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                CtlForm found = firstForm(((android.view.ViewGroup) v).getChildAt(n));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void formListRowLoadsTheScreenFileItNames() {
        Form f = new Form();
        com.valreza.corelib.util.Util.g_insets = androidx.core.graphics.Insets.NONE;
        CtlFormList list = (CtlFormList) f.create("FORMLIST", "rows");
        assertNull(firstForm(list));
        list.addRow("A", "sample_screen.xml", "40");
        assertEquals("sample_screen.xml", list.getRowMapName(0));
        CtlForm row = firstForm(list);
        assertNotNull(row);
        assertNotSame(f.form.getFormLayout(), row);
        assertTrue(row.getChildAt(0) instanceof CtlButton);
    }

    @Test
    public void gridDrawsOnceItIsBuilt() {
        Form f = new Form();
        String row = "<ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>";
        CtlGrid grid = gridFromXml(f, "<COLUMN><SUBCOLINFO ly_vert_width=\"100\" ly_horz_width=\"100\"/>"
                + "<TOPHEADER rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"head\"/></CELLINFO></TOPHEADER>"
                + "<BODY rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"price\"/></CELLINFO></BODY></COLUMN>");
        grid.initAfterCreate();
        f.activity.setContentView(grid, new android.view.ViewGroup.LayoutParams(400, 200));
        grid.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void labelWithATailIconButNoDeleteIconLaysOut() {
        Form f = new Form();
        com.valreza.corelib.component.LCCDelButtonLabel label = new com.valreza.corelib.component.LCCDelButtonLabel(f.activity);
        label.setTailImage(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888), 24, 4);
        label.layout(0, 0, 200, 50);
        assertEquals(200, label.getWidth());
    }

    // --- issue 25 (h5): account item, calendar, cell candle, combo ---

    @Test
    public void accountItemDrawsTheLowerLineWithATextSizeWhenNoSmallSizeIsSet() {
        Form f = new Form();
        com.valreza.corelib.util.DrawPaint paint = new com.valreza.corelib.util.DrawPaint(f.activity);
        paint.setTextSize(20);
        CtlAccountItem item = new CtlAccountItem(f.activity, paint);
        com.valreza.corelib.shared.data.AccountInfo account = new com.valreza.corelib.shared.data.AccountInfo("12345678");
        account.m_strJobName = "Stock";
        item.setAccountInfo(account);
        item.layout(0, 0, 300, 100);
        final List<Float> sizes = new ArrayList<>();
        item.onDraw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 100, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint p) {
                sizes.add(p.getTextSize());
            }
        });
        assertEquals(2, sizes.size());
        assertTrue(sizes.toString(), sizes.get(1) > 0);
    }

    @Test
    public void calendarDateTimeIsTheMillisOfTheChosenDay() {
        Form f = new Form();
        CtlCalendar calendar = (CtlCalendar) f.create("CALENDAR", "day");
        calendar.setCaption("20240315");
        long expected = new java.util.GregorianCalendar(2024, java.util.Calendar.MARCH, 15).getTimeInMillis();
        assertEquals(String.valueOf(expected), calendar.ctl_get_datetime());
    }

    @Test
    public void cellCandleMovesItsCurrentPriceLineWhenOnlyTheCurrentPriceChanges() {
        Form f = new Form();
        CtlCellBong candle = (CtlCellBong) f.create("CELLBONG", "candle");
        candle.layout(0, 0, 100, 200);
        final List<Float> dashedY = new ArrayList<>();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 200, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, android.graphics.Paint p) {
                if (p.getPathEffect() != null) dashedY.add(y0);
            }
        };
        candle.setCandleData("100", "100", "120", "90", "110");
        candle.onDraw(canvas);
        candle.setCandleData("110", "100", "120", "90", "110");
        candle.onDraw(canvas);
        assertEquals(2, dashedY.size());
        assertNotEquals(dashedY.get(0), dashedY.get(1));
    }

    @Test
    public void comboWithAnInitialKeyIndexTakesItemsAddedOneByOne() {
        Form f = new Form();
        CtlCombo combo = (CtlCombo) f.create("COMBO", "market");
        combo.ctl_set_initkeyindex("1");
        combo.ctl_set_cbadddatatext("K");
        combo.ctl_set_cbadddatatext("Q");
        assertEquals("Q", combo.ctl_get_cbkeydata());
    }

    // list cell and layout bounds

    @Test
    public void recycledListCellTakesARowWithoutCellTemplate() {
        Form f = new Form();
        com.valreza.corelib.lcmctl.LCCVertListView list = new com.valreza.corelib.lcmctl.LCCVertListView(f.activity);
        com.valreza.corelib.component.LCCListCell cell = new com.valreza.corelib.component.LCCListCell(f.activity);
        com.valreza.corelib.component.RowData templated = new com.valreza.corelib.component.RowData();
        templated.__cellTemplate = new com.valreza.corelib.component.CompositeNode();
        templated.__cellTemplate.text = "1";
        cell.setData(templated, list, f.form.getControlManager());
        com.valreza.corelib.component.RowData plain = new com.valreza.corelib.component.RowData();
        cell.setData(plain, list, f.form.getControlManager());
        assertSame(plain, cell.getData());
    }

    @Test
    public void scaledRectOfBoundsAwayFromTheOriginKeepsItsSize() {
        int screen = com.valreza.corelib.util.Util.g_nScreenWidthForCalcResize;
        int form = com.valreza.corelib.util.Util.g_nFormVertWidth;
        try {
            com.valreza.corelib.util.Util.g_nScreenWidthForCalcResize = 640;
            com.valreza.corelib.util.Util.g_nFormVertWidth = 320;
            com.valreza.corelib.component.LayoutBounds bounds = new com.valreza.corelib.component.LayoutBounds();
            bounds.setFromRect(new android.graphics.Rect(10, 20, 110, 70));
            assertEquals(new android.graphics.Rect(20, 40, 220, 140), bounds.getScaledRect());
        } finally {
            com.valreza.corelib.util.Util.g_nScreenWidthForCalcResize = screen;
            com.valreza.corelib.util.Util.g_nFormVertWidth = form;
        }
    }

    @Test
    public void containerBackgroundTakesTheAlphaTheScriptSets() {
        Form f = new Form();
        CtlContainer box = (CtlContainer) f.create("CONTAINER", "box");
        box.ctl_set_bgalpha("128");
        box.ctl_set_enable("");
        assertEquals(128, box.getBackground().getAlpha());
    }

    @Test
    public void gesturePadFiresNoZoomWhenTheSecondFingerBarelyMoves() {
        Form f = new Form();
        CtlGesture pad = (CtlGesture) f.create("GESTURE", "pad");
        android.view.MotionEvent.PointerProperties[] ids = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        android.view.MotionEvent.PointerCoords[] at = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = 100;
        at[1].x = 200;
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = 205;
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals("[]", f.events.toString());
        at[1].x = 250;
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(1, f.events.size());
    }

    /** the screen's MAP_INFO version and DATA layout of real TR S3 (code in; price out), as the form parser hands them on */
    static com.valreza.corelib.data.DataManager loadRealS3(Form f) throws Exception {
        java.lang.reflect.Field ver = com.lanvatix.engine.form.MVFormManager.class.getDeclaredField("m_strScreenVer");
        ver.setAccessible(true);
        ver.set(f.form, "0");
        byte[] data = ("<DATA><TRIO_INFO><TR name=\"S3\" realdata=\"1\">"
                + "<BLOCK name=\"InBlock1\" inout=\"in\">code^c^6^0^0^\r\n</BLOCK>"
                + "<BLOCK name=\"OutBlock1\" inout=\"out\">price^p^8^0^0^\r\n</BLOCK>"
                + "</TR></TRIO_INFO><TRID_INFO><REAL trcode=\"S3\" tranid=\"S3\"/></TRID_INFO></DATA>").getBytes(StandardCharsets.UTF_8);
        TBXML layout = new TBXML(data, data.length, null);
        com.valreza.corelib.data.DataManager dm = f.form.getDataManager();
        dm.setXmlInfo(layout, layout.rootXMLElement());
        return dm;
    }

    @Test
    public void watchListGridTakesARealTimePriceForARowWithoutAChangeAmount() throws Exception {
        Form f = new Form();
        com.valreza.corelib.data.DataManager dm = loadRealS3(f);
        String row = "<ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>";
        String cols = "";
        for (String cell : new String[]{"price\" realrec=\"0,1,0", "amt", "rate"})
            cols += "<COLUMN><SUBCOLINFO ly_vert_width=\"100\" ly_horz_width=\"100\"/>"
                    + "<TOPHEADER rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"head\"/></CELLINFO></TOPHEADER>"
                    + "<BODY rowcount=\"1\">" + row + "<CELLINFO><CELL name=\"" + cell + "\"/></CELLINFO></BODY></COLUMN>";
        CtlGridIntr grid = (CtlGridIntr) gridFromXml(f, "GRIDINTR", cols);
        grid.setCurrentCell("price");
        grid.setFluctAmtCell("amt");
        grid.setFluctBitCell("amt");
        grid.setRatioCell("rate");
        grid.initAfterCreate();
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71200");
        dm.getRealDataProc("S3").onTimer();
        assertEquals("71200", grid.getCellData("price", 0));
    }

    @Test
    public void imageTurnedByAnAngleStillShowsAShape() {
        Form f = new Form();
        CtlImage image = (CtlImage) f.create("IMAGE", "mark");
        image.ctl_set_imagerotate("90");
        image.ctl_set_shape("line");
        assertNotNull(image.getDrawable());
    }

    @Test
    public void tickerLabelsTakeTheFontSizeSetAfterConstruction() {
        Form f = new Form();
        CtlItemCountTicker ticker = (CtlItemCountTicker) f.create("TICKER", "count");
        ticker.ctl_set_fontsize("4");
        float size = com.valreza.corelib.util.ResourceManager.getFontSize(4);
        assertEquals(size, ((android.widget.TextView) ticker.getChildAt(0)).getTextSize(), 0);
        assertEquals(size, ((android.widget.TextView) ticker.getChildAt(4)).getTextSize(), 0);
    }

    @Test
    public void itemNameTakesARealTimeTickThatCarriesOnlyItsClosePrice() throws Exception {
        Form f = new Form();
        com.valreza.corelib.data.DataManager dm = loadRealS3(f);
        CtlItemLabel item = (CtlItemLabel) f.create("ITEMNAME", "item");
        item.initProperty("realclose", "0,1,0");
        item.initAfterCreate();
        assertTrue(dm.getRealDataProc("S3").getOutMVBlockDataProcList().get(0).getConnCtlList().contains(item));
        dm.setDataValue(1, "S3", "OutBlock1", "price", 0, "71200");
        dm.getRealDataProc("S3").onTimer();
    }

    @Test
    public void sliderWithASingleItemIsBuiltAndShowsThatItem() {
        Form f = new Form();
        CtlSlider slider = (CtlSlider) f.create("SLIDER", "level");
        slider.ctl_set_data("5");
        slider.initAfterCreate();
        assertEquals("5", slider.getDisplayCaption());
    }

    @Test
    public void switchAndSliderTakeTheEnableProperty() {
        Form f = new Form();
        CtlSwitchButton alarm = (CtlSwitchButton) f.create("SWITCH", "alarm");
        alarm.ctl_set_enable("0");
        assertFalse(alarm.isEnabled());
        CtlSlider level = (CtlSlider) f.create("SLIDER", "level");
        level.ctl_set_enable("0");
        assertFalse(level.isEnabled());
    }

    @Test
    public void numberEditTypedWithALeadingDecimalPointKeepsThePoint() {
        Form f = new Form();
        CtlEditText edit = (CtlEditText) f.create("EDIT", "rate");
        edit.ctl_set_mask("000000211");
        edit.initAfterCreate();
        edit.setText(".5");
        assertEquals("0.5", edit.getText().toString());
    }

    @Test
    public void dragListWithOnlyADragListenerEndsTheDragWhenTheFingerLifts() {
        Form f = new Form();
        com.valreza.corelib.control.dragNdropList.DragNDropListView list =
                new com.valreza.corelib.control.dragNdropList.DragNDropListView(f.activity, null, null);
        list.setDragListener((from, to) -> { });
        list.startDrag(new android.widget.LinearLayout(f.activity), 0, 0);
        list.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void pageIndexKeepsItsPagesShownWhenItsOrientationChanges() {
        Form f = new Form();
        CtlPageIndex page = (CtlPageIndex) f.create("PAGE", "pages");
        page.ctl_set_dispcount("5");
        page.ctl_set_pagecount("3");
        page.initAfterCreate();
        page.ctl_set_orientation("1");
        assertEquals(android.view.View.VISIBLE, page.getChildAt(0).getVisibility());
        assertEquals(android.view.View.VISIBLE, page.getChildAt(2).getVisibility());
    }

    @Test
    public void radioOfAGroupWithButtonShapeZeroKeepsItsTextOnTheLeft() {
        Form f = new Form();
        CtlRadioGroup group = (CtlRadioGroup) f.create("RADIOGROUP", "side");
        group.ctl_set_buttonshape(Integer.toString(0));
        CtlRadio radio = new CtlRadio(f.activity, group);
        assertEquals(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT, radio.getGravity());
        assertNotEquals(android.view.View.TEXT_ALIGNMENT_CENTER, radio.getTextAlignment());
    }

    @Test
    public void formTabPageWithTheSkeletonPropertyShowsItsSkeletonView() {
        Form f = new Form();
        CtlFormTab tabs = (CtlFormTab) f.create("FORMTAB", "tabs");
        CtlFormTabPage page = new CtlFormTabPage(f.activity, f.form, f.form.getControlManager(), tabs);
        page.ctl_set_skeleton("");
        android.view.ViewGroup screen = f.form.getControlManager().getViewLayout();
        int before = screen.getChildCount();
        page.initAfterCreate();
        assertEquals(before + 1, screen.getChildCount());
        page.setShimmerVisible(true);
        assertEquals(android.view.View.VISIBLE, screen.getChildAt(before).getVisibility());
    }

    @Test
    public void linkFormWithTheSkeletonPropertyButNoSkeletonListShowsItsSkeletonView() {
        Form f = new Form();
        CtlLinkForm link = (CtlLinkForm) f.create("LINKFORM", "sub");
        link.ctl_set_skeleton("");
        android.view.ViewGroup screen = f.form.getControlManager().getViewLayout();
        int before = screen.getChildCount();
        link.initAfterCreate();
        link.setShimmerVisible(true);
        assertEquals(android.view.View.VISIBLE, screen.getChildAt(before).getVisibility());
    }

    @Test
    public void tabPageWithTheSkeletonPropertyButNoSkeletonListShowsItsSkeletonView() {
        Form f = new Form();
        CtlTab tabs = (CtlTab) f.create("TAB", "tabs");
        CtlTabPage page = new CtlTabPage(f.form, f.form.getControlManager(), tabs);
        page.ctl_set_skeleton("");
        android.view.ViewGroup screen = f.form.getControlManager().getViewLayout();
        int before = screen.getChildCount();
        page.initAfterCreate();
        page.setShimmerVisible(true);
        assertEquals(android.view.View.VISIBLE, screen.getChildAt(before).getVisibility());
    }

    @Test
    public void containerAndTabsWithTheSkeletonPropertyButNoSkeletonListAreBuilt() {
        Form f = new Form();
        CtlContainer box = (CtlContainer) f.create("CONTAINER", "box");
        byte[] xml = "<CONTAINER><GROUP/></CONTAINER>".getBytes(StandardCharsets.UTF_8);
        TBXML tb = new TBXML(xml, xml.length, null);
        box.initWithXMLAttribute(tb, tb.rootXMLElement());
        box.ctl_set_skeleton("");
        box.initAfterCreate();
        CtlFormTab formTabs = (CtlFormTab) f.create("FORMTAB", "pages");
        formTabs.ctl_set_skeleton("");
        formTabs.initAfterCreate();
        CtlEditableTab editableTabs = (CtlEditableTab) f.create("EDITABLETAB", "menu");
        editableTabs.ctl_set_skeleton("1");
        editableTabs.initAfterCreate();
    }

    @Test
    public void editableListCompletesTheCheckWhenNoItemHasTheSearchedTitle() {
        Form f = new Form();
        CtlEditableList list = (CtlEditableList) f.create("EDITABLELIST", "menu");
        list.setData("");
        list.setCheckOk("1");
        list.setCheckOk("");
        assertEquals("", list.getData());
    }

    @Test
    public void gridRemovesEveryRowOfARange() {
        Form f = new Form();
        CtlGrid grid = gridFromXml(f, "<COLUMN><BODY rowcount=\"1\"><CELLINFO><CELL name=\"code\"/></CELLINFO></BODY></COLUMN>");
        String[] codes = {"A", "B", "C", "D"};
        for (int r = 0; r < codes.length; r++) {
            grid.addRow();
            grid.setCellData("code", r, codes[r]);
        }
        grid.dataManager2.removeData(0, 2);
        assertEquals("2", grid.getRowCount());
        assertEquals("C", grid.getCellData("code", 0));
        assertEquals("D", grid.getCellData("code", 1));
    }

    @Test
    public void searchListItemTakesTheKeywordOfItsItem() {
        Form f = new Form();
        CtlItemList items = (CtlItemList) f.create("ITEMLIST", "items");
        com.valreza.corelib.control.itemlist.OptionInfo options = new com.valreza.corelib.control.itemlist.OptionInfo(
                false, false, false, false, false, false, true, false, false, false);
        com.valreza.corelib.control.itemlist.SearchListItem row =
                new com.valreza.corelib.control.itemlist.SearchListItem(f.activity, options, 0, items, null);
        row.setKeywordData("반도체");
    }
}
