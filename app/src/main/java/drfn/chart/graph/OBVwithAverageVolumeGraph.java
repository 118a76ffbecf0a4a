/*
 * Computes and draws a single running total in which each bar adds its close times how far its
 * volume exceeds the volume average over interval[0]. FormulateData stores the result under the
 * first draw tool's packet title. drawGraph reads that packet back, plots it, and draws a line for
 * each base value.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class OBVwithAverageVolumeGraph extends AbstractGraph {
    // graph data
    double[] graphData;

    // draw tool
    Vector<DrawTool> tool;

    int[][] data;

    public OBVwithAverageVolumeGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        tool = getDrawTool();
        definition = "OBVwithAverageVolume";
        m_strDefinitionHtml="obv_with_average_volume.html";
    }

    /**
     * OBV + Average Volume 지표 계산
     */
    @Override
    public void FormulateData() {
        graphData = getOBVAverageVolume(interval[0]);
        // When a packet is missing, nothing is stored and formulated stays unset, so the next
        // drawGraph call tries again.
        if (graphData == null) return;
        DrawTool dt = tool.elementAt(0);
        _cdm.setSubPacketData(dt.getPacketTitle(), graphData);
        _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");

        formulated = true;
    }

    @Override
    public void reFormulateData() {
        FormulateData();
        formulated = true;
    }

    private double[] getOBVAverageVolume(int intv) {
        double[] closePrice = _cdm.getSubPacketData("종가");
        double[] volume = _cdm.getSubPacketData("기본거래량");

        if (closePrice == null || volume == null) return null;

        int len = closePrice.length;

        double[] gapValue = new double[len];
        double[] OBVAverageVolume = new double[len];

        double[] volAvg = makeAverage(volume, intv);

        for (int i = 0; i < len; i++) {
            // Example: close 100, volume 1500 and average 1000 give a gap of 100 * 500 = 50000,
            // and a previous total of 20000 then becomes 70000.
            gapValue[i] = closePrice[i] * (volume[i] - volAvg[i]);
        }

        // Entries before intv - 1 stay 0 and the total starts from that zero. At index 0 the
        // total starts from zero as well.
        for (int i = intv - 1; i < len; i++)
            OBVAverageVolume[i] =
                    (i > 0 ? OBVAverageVolume[i - 1] : 0) + gapValue[i];

        return OBVAverageVolume;
    }

    /**
     * OBV + Average Volume 지표 그리기
     */
    @Override
    public void drawGraph(Canvas dc) {
        DrawTool dt;
        double[] Plot;
        int size;
        int inI;

        if (!formulated)
            FormulateData();

        dt = tool.elementAt(0);
        // Only the first draw tool is used for the plot and for the base lines.
        Plot = _cdm.getSubPacketData(dt.getPacketTitle());
        _cvm.useJipyoSign = true;
        dt.plot(dc, Plot);

        // 기준선
        if (base != null) {
            size = base.length;
            for (inI = 0; inI < size; inI++)
                dt.draw(dc, base[inI]);
        }
    }

    @Override
    public String getName() {
        return "OBV with Average Volume";
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

}
