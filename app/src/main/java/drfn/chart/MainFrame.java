package drfn.chart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import java.util.Vector;

import drfn.UserProtocol;
import drfn.chart.base.Base;
import drfn.chart.base.Base11;
import drfn.chart.base.BaseAssetPie;
import drfn.chart.base.BaseAssetPortfolio;
import drfn.chart.base.BaseAssetProgress;
import drfn.chart.base.BaseAssetSpiderDynamic;
import drfn.chart.util.COMUtil;

/**
 * The chart's frame in a host screen: shows one chart screen (mainBase.baseP), the price chart
 * or an asset widget, and passes the chart's requests to the host's UserProtocol.
 */
public class MainFrame extends RelativeLayout {
    public UserProtocol userProtocol;
    public MainBase mainBase = new MainBase();
    public boolean bIsCrossLineJongga = false;
    public int g_nSkinType = 1;
    public int m_nBoundWidth = 0;
    public String m_storageSymbol;
    public String strFileName = "chart";
    public String strLocalFileName = "chart";
    public String sendTrType = "";
    public boolean bIsAnalToolbar = false;
    public boolean bIsSetScreenViewPanel = false;
    public boolean bIsyJonggaShow = true;
    public boolean bIsyScaleShow = true;

    /** The screen and the host's name, period and count labels. */
    public class MainBase {
        public Base baseP;
        public String codeName = "", periodName = "", countText = "";

        public void selectChart(NeoChart2 chart) {
            COMUtil._neoChart = chart;
        }

        public void setCodeName(String s) {
            codeName = s;
        }

        public void setPeriodName(String s) {
            periodName = s;
        }

        public void setCountText(String s) {
            countText = s;
        }
    }

    public MainFrame(Context context, UserProtocol protocol) {
        super(context);
        userProtocol = protocol;
        COMUtil._mainFrame = this;
        COMUtil.density = context.getResources().getDisplayMetrics().density;
        COMUtil.nFontSize_paint = COMUtil.getPixel(11);
        COMUtil.apiView = this;
        if (context instanceof Activity) COMUtil._chartMain = (Activity) context;
        COMUtil.analPref = context.getSharedPreferences("analTool_local", 0);
        COMUtil.analPrefEditor = COMUtil.analPref.edit();
    }

    /**
     * Shows the screen of a kind: "" the price chart, "pie", "portfolio", "progress" or
     * "spider" an asset widget.
     */
    public Base showBase(String kind) {
        if (mainBase.baseP != null) mainBase.baseP.destroy();
        removeAllViews();
        RelativeLayout area = this;
        Base b;
        switch (kind == null ? "" : kind) {
            case "pie": b = new BaseAssetPie(getContext(), area); break;
            case "portfolio": b = new BaseAssetPortfolio(getContext(), area); break;
            case "progress": b = new BaseAssetProgress(getContext(), area); break;
            case "spider": b = new BaseAssetSpiderDynamic(getContext(), area); break;
            default: b = new Base11(getContext(), area); break;
        }
        mainBase.baseP = b;
        b.setMainFrame(this);
        b.init();
        return b;
    }

    public void closePopup() {
        if (COMUtil.g_chartDialog != null && COMUtil.g_chartDialog.isShowing()) COMUtil.g_chartDialog.dismiss();
        COMUtil.g_chartDialog = null;
    }

    /** Number of charts the screen is divided into. */
    public int getDivideNum() {
        return 1;
    }

    /** Saves the graphs of the price chart under the file name (or strFileName). */
    public void saveStatus(Object fileName) {
        if (!(mainBase.baseP instanceof Base11)) return;
        NeoChart2 c = ((Base11) mainBase.baseP).getChart();
        if (c == null || c.getBlocks() == null) return;
        String key = fileName instanceof String ? (String) fileName : strFileName;
        StringBuilder sb = new StringBuilder();
        Vector<String> list = c.getGraphList();
        for (String s : list) {
            if (sb.length() > 0) sb.append('|');
            sb.append(s);
        }
        SharedPreferences p = getContext().getSharedPreferences("chartState", 0);
        p.edit().putString(key, sb.toString()).commit();
    }
}
