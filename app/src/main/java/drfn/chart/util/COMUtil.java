package drfn.chart.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import drfn.chart.MainFrame;
import drfn.chart.NeoChart2;
import drfn.chart.anal.AnalTool;
import drfn.chart.block.Block;
import drfn.chart.net.RTHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Global state of the chart and the helpers every chart class shares.
 */
public class COMUtil {
    // ---- host references
    public static MainFrame _mainFrame;
    public static Activity _chartMain;
    public static View apiView;
    public static NeoChart2 _neoChart;

    // ---- screen
    public static float density = 1.0f;
    public static int g_nDisWidth = 480;
    public static int chartWidth = 480;
    public static int chartHeight = 800;
    public static float nFontSize_paint = 12;
    public static Typeface typeface = Typeface.DEFAULT;
    public static Typeface numericTypeface = Typeface.DEFAULT;
    public static Typeface numericTypefaceBold = Typeface.DEFAULT_BOLD;

    // ---- query state
    public static boolean isProcessData = false;
    public static String nkey = "";
    public static String lcode = null;
    public static String symbol = "";
    public static String preSymbol = "";
    public static String codeName = "";
    public static String market = "";
    /** Query code of the reply being read; a stock chart query unless the host says otherwise. */
    public static String apCode = COMUtil.TR_CHART_STOCK;
    public static String deviceMode = "";
    public static String selectedJipyo = "";
    public static String dataTypeName = "";
    public static String unit = "";
    public static String count = "";
    private static String sendTrType = "";

    public static boolean isAfterType = false;
    public static int isUpAfter = -1;
    public static boolean isTrendType = false;
    public static boolean apiMode = false;
    public static int currentTheme = 0;
    public static boolean bIsAutoTheme = false;
    public static RectF currentFrame;
    public static int m_nRotateIndex = -1;
    public static boolean doubleTouchToggle = false;
    public static Dialog g_chartDialog;

    // ---- query codes
    public static final String TR_CHART_STOCK = "chart_stock";
    public static final String TR_CHART_FUTURE = "chart_future";
    public static final String TR_CHART_UPJONG = "chart_upjong";
    public static final String TR_CHART_INVESTOR = "chart_investor";
    public static final String TR_COMPARE_STOCK = "compare_stock";
    public static final String TR_COMPARE_FUTURE = "compare_future";
    public static final String TR_COMPARE_UPJONG = "compare_upjong";
    public static final int COMPARE_CHART = 2;

    // ---- host callback tags
    public static final String _TAG_SET_SAVECHART = "setSaveChart";
    public static final String _TAG_SAVE_CLOUD = "saveCloud";
    public static final String _TAG_VIEWCNT_CONFIG = "viewCntConfig";
    public static final String _TAG_REQUEST_MARKET_TYPE = "requestMarketType";
    public static final String _TAG_STORAGE_TYPE = "storageType";
    public static final String _TAG_TOUCH_ALARM_CHART = "touchAlarmChart";
    public static final String _TAG_REQUEST_ASSET_INFO = "requestAssetInfo";
    public static final String _TAG_REQUEST_ASSET_PIE_INFO = "requestAssetPieInfo";
    public static final String _TAG_SEND_YSCALEDRAGPRICE = "sendYScaleDragPrice";
    public static final String _TAG_NEWS_DATE = "newsDate";
    public static final String _TAG_SELECT_VIEW = "selectView";
    public static final String _TAG_SELECTED_CHART = "selectedChart";

    // ---- preferences
    public static SharedPreferences analPref;
    public static SharedPreferences.Editor analPrefEditor;
    public static SharedPreferences analBasePref;
    public static SharedPreferences.Editor analBasePrefEditor;

    private static RTHandler rtHandler;
    private static final List<Object> assetGroupData = new Vector<Object>();

    /** Field separators of the stored analysis tools. */
    private static final String TOOL_SEP = "/&/";
    private static final String ITEM_SEP = "/;/";

    // ---- sizes
    public static float getPixel(int dp) {
        return dp * density;
    }

    public static float getPixel(float dp) {
        return dp * density;
    }

    public static float getPixel_W(int dp) {
        return getPixel(dp);
    }

    public static float getPixel_W(float dp) {
        return getPixel(dp);
    }

    public static float getPixel_H(int dp) {
        return getPixel(dp);
    }

    public static float getPixel_H(float dp) {
        return getPixel(dp);
    }

    public static float getPixel_C(int dp) {
        return getPixel(dp);
    }

    public static float getPixel_C(float dp) {
        return getPixel(dp);
    }

    public static int getCalcWidth(int px) {
        return (int) getPixel(px);
    }

    public static int getCalcHeight(int px) {
        return (int) getPixel(px);
    }

    public static int getPaddingRight() {
        return 0;
    }

    // ---- query type
    public static String getSendTrType() {
        return sendTrType;
    }

    public static void setSendTrType(String type) {
        sendTrType = type == null ? "" : type;
    }

    // ---- services
    public static MainFrame.MainBase getMainBase() {
        return _mainFrame.mainBase;
    }

    public static RTHandler getRTHandler() {
        if (rtHandler == null) rtHandler = new RTHandler();
        return rtHandler;
    }

    public static List<Object> getAssetGroupData() {
        return assetGroupData;
    }

    public static int getSkinType() {
        return _mainFrame != null ? _mainFrame.g_nSkinType : 0;
    }

    // ---- predicates
    /** Indicators drawn from a separate market query (investor trading). */
    public static boolean isMarketIndicator(String title) {
        return title != null && (title.startsWith("투자자") || title.startsWith("외국인") || title.startsWith("기관"));
    }

    public static boolean isOscillatorIndicator(String title) {
        return title != null && (title.contains("Oscillator") || title.endsWith("OSC"));
    }

    public static boolean isAdjustedStock() {
        return true;
    }

    public static boolean isZoomCenterView() {
        return false;
    }

    public static boolean isDetailScroll() {
        return false;
    }

    public static boolean isHighLowShow() {
        return true;
    }

    public static boolean isChuseLineValueTextShow() {
        return true;
    }

    public static boolean isCrossLineJongga() {
        return _mainFrame != null && _mainFrame.bIsCrossLineJongga;
    }

    public static boolean isPeriodConfigSave() {
        return false;
    }

    public static boolean isSetScreenViewPanel() {
        return _mainFrame != null && _mainFrame.bIsSetScreenViewPanel;
    }

    public static boolean isAddVibrationModeEnabled() {
        return false;
    }

    // ---- formatting
    /**
     * Formats a number with nDot decimals. Type 3 groups thousands; other types leave digits as
     * they are. A value that is not a number is returned unchanged.
     */
    public static String format(String value, int nDot, int type) {
        if (value == null) return "";
        try {
            return format(Double.parseDouble(value.trim()), nDot, type);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String format(double value, int nDot, int type) {
        StringBuilder p = new StringBuilder(type == 3 ? "#,##0" : "0");
        if (nDot > 0) {
            p.append('.');
            for (int i = 0; i < nDot; i++) p.append('0');
        }
        return new DecimalFormat(p.toString()).format(value);
    }

    public static String removeFrontZero(String s) {
        if (s == null) return null;
        s = s.trim();
        boolean neg = s.startsWith("-");
        if (neg || s.startsWith("+")) s = s.substring(1);
        int i = 0;
        while (i < s.length() - 1 && s.charAt(i) == '0' && s.charAt(i + 1) != '.') i++;
        s = s.substring(i);
        return neg ? "-" + s : s;
    }

    public static String removeString(String s, String remove) {
        if (s == null) return null;
        return s.replace(remove, "");
    }

    /** Change of value against base in percent, two decimals. */
    public static String getRate(String value, String base) {
        try {
            double v = Double.parseDouble(value), b = Double.parseDouble(base);
            if (b == 0) return "0.00%";
            return String.format(Locale.US, "%.2f%%", (v - b) / b * 100);
        } catch (Exception e) {
            return "0.00%";
        }
    }

    public static String getRate_Vol(String value, String base) {
        return getRate(value, base);
    }

    /** Large numbers with a unit: 1,234,567 gives "123만". */
    public static String getBigDataChange(String value) {
        try {
            double v = Double.parseDouble(value);
            if (Math.abs(v) >= 100000000) return format(v / 100000000, 0, 3) + "억";
            if (Math.abs(v) >= 10000) return format(v / 10000, 0, 3) + "만";
            return format(v, 0, 3);
        } catch (Exception e) {
            return value;
        }
    }

    public static String jipyoNameToEng(String name) {
        return name;
    }

    public static String getSaveDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    // ---- UI
    public static void showMessage(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void setGlobalFont(ViewGroup root) {
        if (root == null) return;
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) ((TextView) v).setTypeface(typeface);
            else if (v instanceof ViewGroup) setGlobalFont((ViewGroup) v);
        }
    }

    public static void unbindDrawables(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) unbindDrawables(g.getChildAt(i));
            g.removeAllViews();
        }
    }

    public static void closeAllView() {
        if (g_chartDialog != null && g_chartDialog.isShowing()) g_chartDialog.dismiss();
        g_chartDialog = null;
        if (_mainFrame != null) _mainFrame.closePopup();
    }

    // ---- saved state
    public static void saveLastState(String fileName) {
        if (_mainFrame != null) _mainFrame.saveStatus(fileName);
    }

    public static void setSavePeriodChartSave() {
        if (_mainFrame != null) _mainFrame.saveStatus(_mainFrame.strFileName);
    }

    /** The saved chart state of the host, or "" when none is stored. */
    public static String getCloudData(Context context, String key) {
        if (context == null) return "";
        SharedPreferences p = context.getSharedPreferences("chartState", 0);
        return p.getString(key == null ? (_mainFrame != null && _mainFrame.strFileName != null ? _mainFrame.strFileName : "") : key, "");
    }

    // ---- analysis tools as text
    /**
     * One tool as "key=value" pairs: title, blockTitle, location (x,y;x,y), color r:g:b,
     * lineThick, useprice and isfixed.
     */
    public static String analtoolToSaveStr(AnalTool at) {
        StringBuilder sb = new StringBuilder();
        sb.append("title=").append(at.getTitle());
        sb.append(ITEM_SEP).append("blockTitle=").append(at._ac.getTitle());
        sb.append(ITEM_SEP).append("location=");
        boolean first = true;
        for (DoublePoint p : at.data) {
            if (p == null) continue;
            if (!first) sb.append(';');
            sb.append(p.x).append(',').append(p.y);
            first = false;
        }
        int[] c = at.getAtColor();
        sb.append(ITEM_SEP).append("color=").append(c[0]).append(':').append(c[1]).append(':').append(c[2]);
        sb.append(ITEM_SEP).append("lineThick=").append(at.line_t);
        sb.append(ITEM_SEP).append("useprice=").append(at.bUsePrice ? "1" : "0");
        sb.append(ITEM_SEP).append("isfixed=").append(at.bIsFixed ? "1" : "0");
        return sb.toString();
    }

    /** Reverse of analtoolToSaveStr; "location" becomes a Vector of String[]{x, y}. */
    public static Hashtable parseAnalInfo(String str) {
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        for (String item : str.split(ITEM_SEP)) {
            int idx = item.indexOf('=');
            if (idx < 0) continue;
            String k = item.substring(0, idx), v = item.substring(idx + 1);
            if (k.equals("location")) {
                Vector<String[]> loc = new Vector<String[]>();
                for (String p : v.split(";")) {
                    if (p.length() > 0) loc.add(p.split(","));
                }
                h.put(k, loc);
            } else {
                h.put(k, v);
            }
        }
        return h;
    }

    /** All tools of the chart, joined. */
    public static String getAnalInfoStr(NeoChart2 chart) {
        if (chart.analTools == null) return "";
        StringBuilder sb = new StringBuilder();
        for (AnalTool at : chart.analTools) {
            if (sb.length() > 0) sb.append(TOOL_SEP);
            sb.append(analtoolToSaveStr(at));
        }
        return sb.toString();
    }

    /** Tools of one stored string as a Vector of Hashtables. */
    public static Vector getAnalInfos(String str) {
        Vector<Hashtable> v = new Vector<Hashtable>();
        for (String s : str.split(TOOL_SEP)) {
            if (s.length() > 0) v.add(parseAnalInfo(s));
        }
        return v;
    }
}
