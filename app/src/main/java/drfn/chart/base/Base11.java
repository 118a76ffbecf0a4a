package drfn.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import drfn.chart.MainFrame;
import drfn.chart.NeoChart2;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.COMUtil;

/**
 * The price chart screen: holds the NeoChart2 and passes its query requests to the host.
 * sendTR asks the host (tag {@link #TAG_SEND_TR}) for data of a kind: "requestAddData" for older
 * records from the next key, or an indicator's market data.
 */
public class Base11 extends Base {
    public static final String TAG_SEND_TR = "sendTR";

    public boolean m_bSyncIndicator = false;
    public boolean divideStorageType = false;
    public boolean isJisuType = false;
    public int nMarketType = 0;

    private final RelativeLayout layout;
    private NeoChart2 chart;

    public Base11(Context context, RelativeLayout layout) {
        super(context);
        this.layout = layout;
    }

    /** Creates the chart in the layout. */
    @Override
    public void init() {
        chart = new NeoChart2(getContext(), layout);
        chart.userProtocol = mainFrame != null ? mainFrame.userProtocol : null;
        chart.init();
        chart.setEnvData(new ChartViewModel());
        chart.addBlock(chart.makeBlock(0, 0, "가격차트"));
        layout.addView(chart, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        COMUtil._neoChart = chart;
    }

    public NeoChart2 getChart() {
        return chart;
    }

    /** Asks the host for data of a kind; the reply goes to the chart's setData. */
    public void sendTR(String type) {
        COMUtil.setSendTrType(type);
        if (mainFrame != null) mainFrame.sendTrType = type;
        Hashtable<String, Object> req = new Hashtable<String, Object>();
        req.put("type", type);
        req.put("nkey", COMUtil.nkey == null ? "" : COMUtil.nkey);
        req.put("symbol", COMUtil.symbol);
        if (mainFrame != null && mainFrame.userProtocol != null) mainFrame.userProtocol.requestInfo(TAG_SEND_TR, req);
    }

    /** Ends the analysis-tool mode. */
    public void initAnalTool() {
        if (chart != null) chart.setChartToolBar(9999);
    }

    public void setAnalTool(Object tool) {
    }

    public void showCrossLineLongClick(boolean show, NeoChart2 c) {
        if (c != null) c._cvm.isCrosslineMode = show;
    }

    public void bringToFrontCtrl() {
        if (chart != null) chart.bringToFront();
    }

    public void hideToolBar() {
    }

    public int getSelectedChartIndex() {
        return 0;
    }

    public void resetAllAnalToolBySymbol() {
        if (chart != null) chart.resetAnalToolBySymbol();
    }

    /** Market data of the last record is sent with the indicator queries. */
    public void sendEventOfLastMarketData() {
    }

    /** Asks for the market data of every market indicator shown. */
    public void sendIndicatorTrCodes() {
        if (chart == null || chart.getBlocks() == null) return;
        for (int i = 0; i < chart.getBlocks().size(); i++) {
            String t = chart.getBlocks().get(i).getTitle();
            if (COMUtil.isMarketIndicator(t)) sendTR(t);
        }
    }

    @Override
    public void repaintAllChart() {
        if (chart != null) chart.repaintAll();
    }

    @Override
    public void destroy() {
        if (chart != null) {
            chart.destroy();
            layout.removeView(chart);
        }
    }
}
