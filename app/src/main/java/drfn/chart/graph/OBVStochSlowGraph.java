/*
 * Computes and draws a slow stochastic of an OBV-style running total. FormulateData builds the
 * total from the "종가" packet and "기본거래량" volume, scales it to 0–100 over interval[0], smooths it
 * twice with exponentialAverage, and stores both lines in the chart data model under the draw
 * tools' packet titles. drawGraph reads those packets back and plots them, calling FormulateData
 * first when the formulated flag is unset. Tool order matters: the first tool gets the
 * once-smoothed line and the sign marker, and each later tool gets the twice-smoothed line.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

import java.util.Vector;

public class OBVStochSlowGraph extends AbstractGraph {
    // graph data
    int[][] data;
    int[] slow_k, slow_d;

    // draw tool
    Vector<DrawTool> tool;

    public OBVStochSlowGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        _dataKind = new String[]{"고가", "저가", "종가"};
        tool = getDrawTool();
        definition =
                "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
        m_strDefinitionHtml="obv+stochastic.html";
    }

    /**
     * OBV + Stochastics 지표 계산
     */
    @Override
    public void FormulateData() {
        double[] closePrice = _cdm.getSubPacketData("고가");
        double[] highPrice = _cdm.getSubPacketData("저가");
        double[] lowPrice = _cdm.getSubPacketData("종가");
        double[] volume = _cdm.getSubPacketData("기본거래량");

        // The "종가" packet and volume are checked for existence; volume is indexed below on the
        // assumption that it has the same length.
        if (lowPrice == null || volume == null) return; // packet does not exist
        int size = lowPrice.length;
        // Index 0 of FStoch and tempOBVLine is never written by the loops below, so it stays 0.
        double[] FStoch = new double[size];
        double[] tempOBVLine = new double[size];
        double[] final_fast = null;
        double[] final_slow = null;

        // OBV Line 구하기
        tempOBVLine[0] = 0;
        // Example: closes 10, 11, 11, 9 with volumes 500, 300, 200 on days 1 to 3 give totals 0,
        // 5, 5, 3, because each rise or fall moves the total by volume / 100.
        for (int index = 1; index < size; index++) {
            double change = lowPrice[index] - lowPrice[index - 1];
            if (change == 0)
                // 증가여부 없음, temp OBV값은 전날값 그대로
                tempOBVLine[index] = tempOBVLine[index - 1];
            else if (change > 0)
                // 주가 증가시, temp OBV = (전날 temp OBV) + (volume / 100)
                tempOBVLine[index] = tempOBVLine[index - 1] + (volume[index] / 100);
            else
                // 주가 감소시, temp OBV = (전날 temp OBV) - (volume / 100)
                tempOBVLine[index] = tempOBVLine[index - 1] - (volume[index] / 100);
        }

        // Fast %K 구하기
        // 1. interval[0] : 기간
        for (int index = 1; index < size; index++) {
            // Example: a current total of 50 inside a window whose min is 20 and max is 80 gives
            // (30 * 100) / 60 = 50.
            double min = MinMax.getRangeMin(tempOBVLine, index + 1, interval[0]);
            double max = MinMax.getRangeMax(tempOBVLine, index + 1, interval[0]);
            // A flat window would divide by zero, so its value is pinned to 0.
            if (max == min)
                FStoch[index] = 0.0;
            else
                FStoch[index] = ((tempOBVLine[index] - min) * 100) / (max - min);
        }

        // 2. Fast %D = Slow %K (= Fast %K의 이동평균)
        //	  interval[1] : Slow %K를 구하기 위한 이동평균기간
        int range = interval[0] - 1;
        // The third argument is an offset that grows with each smoothing stage; with intervals {5,
        // 3, 3} it is 4 here and 6 for the second pass.
        final_fast = exponentialAverage(FStoch, interval[1], range);
        double[] vFStoch = final_fast;
        // 3. Slow %D (= Fast %D의 이동평균)
        //	  interval[2] : Slow %D를 구하기 위한 이동평균기간
        range = interval[0] + interval[1] - 2;
        final_slow = exponentialAverage(vFStoch, interval[2], range);

        // 값을 저장한다
        int size_tool = tool.size();
        DrawTool dt = null;
        for (int i = 0; i < size_tool; i++) {
            dt = tool.elementAt(i);
            // The first tool stores the once-smoothed line, and every other tool stores the
            // twice-smoothed one. Both are tagged with the "× 0.01" display format.
            if (i == 0) {
                _cdm.setSubPacketData(dt.getPacketTitle(), final_fast);
                _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
            } else {
                _cdm.setSubPacketData(dt.getPacketTitle(), final_slow);
                _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
            }
        }
        formulated = true;
    }

    @Override
    public void reFormulateData() {
        FormulateData();
        // This marks the data formulated even when FormulateData returned early on a missing
        // packet, so drawGraph will not retry the calculation.
        formulated = true;
    }


    /**
     * OBV + Stochastics 지표 그리기
     */
    @Override
    public void drawGraph(Canvas dc) {
        double[] buyData = null;
        int size_tool = tool.size();
        DrawTool dt = null;
        if (!formulated) this.FormulateData();
        for (int i = 0; i < size_tool; i++) {
            double[] plotData;
            dt = tool.elementAt(i);
            try {
                // If reading a packet throws this exception, drawing stops at once and the base
                // line is skipped as well.
                plotData = _cdm.getSubPacketData(dt.getPacketTitle());
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
            // Only the first tool's plot is drawn with the indicator sign flag set.
            if (i == 0)
                _cvm.useJipyoSign = true;
            else
                _cvm.useJipyoSign = false;

            dt.plot(dc, plotData);

            // Signals need both lines: the first tool's data is kept as buyData and passed,
            // together with the second tool's data, to the second tool's drawSignal.
            if (isSellingSignalShow) {
                if (i == 0) buyData = plotData;
                else if (i == 1) dt.drawSignal(dc, buyData, plotData);
            }
        }

        // 기준선
        drawBaseLine(dc);
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }


    @Override
    public String getName() {
        return "OBV+Stochastic";
    }

    /**
     * 상승률 구하기
     */
    public int[] upRatio(int[][] data, int interval) {
        int size = data.length;
        int[] ratio = new int[size];
        // Entries before interval stay 0. Each later entry counts the rises in column 0 over the
        // last interval steps, e.g. 3 rises with interval 4 give 300 / 4 = 75, using integer
        // division.
        for (int i = interval; i < size; i++) {
            int count = 0;
            for (int j = i; j > i - interval; j--) {
                if (data[j - 1][0] < data[j][0])
                    ++count;
            }
            if (count == 0)
                ratio[i] = 0;
            else
                ratio[i] = (count * 100) / interval;
        }
        return ratio;
    }

    /**
     * LRS(Linear regression slope) 구하기
     */
    private double[] getLRS(int interval) {
        double[] lrs = _cdm.getSubPacketData("종가");
        if (lrs == null) return null;
        int len = lrs.length;
        double[] xList = new double[len];
        double[] x = new double[len];
        double[] y = new double[len];
        double[] xx = new double[len];
        double[] xy = new double[len];
        double[] ver = new double[len];
        double[] rtnVal = new double[len];

        for (int i = 0; i < len; i++)
            xList[i] = i + 1;
        // Least-squares slope of the "종가" values against x = 1..len over each window of interval
        // points. Entries before interval - 1 stay 0.
        for (int i = interval - 1; i < len; i++) {
            for (int j = i; j > i - interval; j--) {
                x[i] += xList[j];
                y[i] += lrs[j];
                xx[i] += xList[j] * xList[j];
                xy[i] += xList[j] * lrs[j];
            }
            // ver is n·Σx² − (Σx)². Example: interval 3, x 1..3, closes 10, 12, 14 give ver 6, Σy
            // 36, Σxy 76, so the slope is (228 − 216) / 6 = 2.
            ver[i] = (xx[i] * interval) - (x[i] * x[i]);
            rtnVal[i] = ((interval * xy[i]) - (x[i] * y[i])) / ver[i];
        }
        return rtnVal;
    }
}
