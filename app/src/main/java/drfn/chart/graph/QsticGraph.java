/*
 * Derives a per-bar value by subtracting each 시가 price from the matching 종가 price, then smooths it
 * over interval[0] and builds an exponential signal line over interval[1] on top of that.
 * FormulateData stores both as sub-packets under the draw tools' titles, and drawGraph reads them
 * back and plots them, formulating first if needed.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class QsticGraph extends AbstractGraph {
    int[][] data;
    double [] graphData, signal;
    Vector<DrawTool> tool = getDrawTool();

    public QsticGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "Force Index";
        m_strDefinitionHtml = "qstic.html";
    }

    @Override
    public void FormulateData() {
        graphData = getQstic(interval[0]);
        // A missing input packet leaves formulated false, so drawGraph tries again on the next
        // draw.
        if (graphData == null) return;
        signal = exponentialAverage(graphData, interval[1]);

        DrawTool dt;
        for (int i = 0; i < tool.size(); i++) {
            dt = tool.elementAt(i);
            // The first tool carries the smoothed line, and every later tool gets the same signal
            // array.
            if (i == 0) {
                _cdm.setSubPacketData(dt.getPacketTitle(), graphData);
            } else {
                _cdm.setSubPacketData(dt.getPacketTitle(), signal);
            }
            _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
        }
        formulated = true;
    }

    @Override
    public void reFormulateData() {
        FormulateData();
        formulated = true;
    }

    private double[] getQstic(int interval){
        double[] maema = _cdm.getSubPacketData("종가");
        double[] forceIdx = _cdm.getSubPacketData("기본거래량");
        double[] jigas = _cdm.getSubPacketData("시가");

        // Returns null if any one of the three packets is absent.
        if(maema == null || forceIdx == null || jigas == null) return null;

        double[] result = new double[maema.length];
        for( int i=0;i<result.length;++i ){
            // Example: 종가 105 and 시가 100 give 5. The 시가 array must be at least as long as the 종가
            // array.
            result[i]=maema[i]-jigas[i];
        }

        return makeAverage(result, interval);
    }

    @Override
    public String getName() {
        return "Qstic";
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!formulated) FormulateData();
        DrawTool dt;
        double[] sub = null;
        for (int i = 0; i < tool.size(); i++) {
            dt = tool.elementAt(i);

            try {
                sub = _cdm.getSubPacketData(dt.getPacketTitle());
            } catch (ArrayIndexOutOfBoundsException ae) {
                break;
            }
            // The sign flag is on only while the first tool plots.
            if (i == 0) {
                _cvm.useJipyoSign = true;
            } else {
                _cvm.useJipyoSign = false;
            }
            dt.plot(canvas, sub);
        }
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }
}
