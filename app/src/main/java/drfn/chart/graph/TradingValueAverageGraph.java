/*
 * Derives averages of the trading-value subpacket, one per draw tool, and plots them.
 * FormulateData stores each result in the data model under that tool's packet title, and drawGraph
 * reads it back from there. The formulated flag caches this work until reFormulateData clears it.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

//거래대금이동평균선
public class TradingValueAverageGraph extends AbstractGraph {
    String[] datakind; // 차트에 적용되는 데이터 항목들
    int m_dataCnt;
    int data[][];

    public TradingValueAverageGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);

        datakind = new String[1];
        datakind[0] = "종가";
        setDatakind(datakind);

        // Periods pair with tools by index: tool 0 gets 5, tool 1 gets 20, and so on.
        interval = new int[]{5, 20, 60, 120, 240, 300};
        m_strDefinitionHtml = "trading_value_movingaverage.html";
    }

    @Override
    public String getName() {
        return "거래대금이동평균";
    }

    @Override
    public void FormulateData() {
        if (formulated)
            return;

        double[] tamount = _cdm.getSubPacketData("거래대금");

        // Leaves formulated false, so the next drawGraph retries.
        if (tamount == null)
            return;

        for (int i = 0; i < super.tool.size(); i++) {
            DrawTool mDrawTool = super.tool.elementAt(i);
            m_dataCnt = tamount.length;
            double[] buf = makeAverage(tamount, interval[i]);
            _cdm.setSubPacketData(mDrawTool.getPacketTitle(), buf);
        }

        formulated = true;
    }

    @Override
    public void drawGraph(Canvas g) {
        if (!formulated)
            FormulateData();
        // A missing subpacket or bad index stops the loop silently, skipping the remaining tools.
        try {
            for (int i = 0; i < super.tool.size(); i++) {
                DrawTool tool = super.tool.elementAt(i);
                double[] data = _cdm.getSubPacketData(tool.getPacketTitle());
                _cvm.useJipyoSign = false;
                tool.plot(g, data);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void drawGraph_withSellPoint(Canvas g) {

    }


    @Override
    public void reFormulateData() {
        // Clearing the flag first bypasses the early return.
        formulated = false;
        FormulateData();
    }
}
