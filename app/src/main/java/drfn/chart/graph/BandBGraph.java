/*
 * Computes Bollinger %B. A source series chosen by dataTypeBollingerband is averaged by the method
 * chosen by calcTypeBollingerband, and bands are placed a percentage of a moving standard
 * deviation away from that average. The close's position between the bands becomes a percentage.
 * FormulateData then smooths %B into an exponential signal line and writes both series to the data
 * model under the draw tools' packet titles. drawGraph reads them back and plots them. The period,
 * the deviation and the signal length come from interval[0], interval[1] and interval[2].
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class BandBGraph extends AbstractGraph {



    double[] ma;
    double[] ma1;
    double[] ma2;
    double[] graphData;
    double[] signal;
    int[][] data;
    /**
     * Captured from getDrawTool() when the object is built. Tool 0 receives %B and every later
     * tool receives the signal line.
     */
    Vector<DrawTool> tool = getDrawTool();


    public BandBGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        this.definition = "BandB";

        dataTypeBollingerband = 0;
        this.m_strDefinitionHtml = "band__b.html";
    }

    public void FormulateData() {
        graphData = getBandB(interval[0], interval[1]);
        // A null result means a needed price packet was missing, so nothing is written and
        // formulated is left as it was.
        if (graphData == null) return;

        signal = exponentialAverage(graphData, interval[2]);

        for(int i=0; i<tool.size(); i++) {
            DrawTool dt = tool.elementAt(i);
            if(i == 0){
                _cdm.setSubPacketData(dt.getPacketTitle(), graphData);
            } else {
                _cdm.setSubPacketData(dt.getPacketTitle(), signal);
            }
            _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
        }
        formulated = true;
    }

    public void reFormulateData() {
        FormulateData();
        formulated = true;
    }

    private double[] getBandB(int day, int deviation) {
        double[] dataBuf=null;
        // Code 0, the constructor's default, and any unknown code use the close. Code 1 uses the
        // open, 2 the high, 3 the low, 4 the high-low midpoint and 5 the typical price (H+L+C)/3.
        if(dataTypeBollingerband == 1) dataBuf = _cdm.getSubPacketData("시가");
        else if(dataTypeBollingerband == 2) dataBuf = _cdm.getSubPacketData("고가");
        else if(dataTypeBollingerband == 3) dataBuf = _cdm.getSubPacketData("저가");
        else if(dataTypeBollingerband == 0) dataBuf = _cdm.getSubPacketData("종가");
        else if(dataTypeBollingerband == 4) {
            double[] data1 = _cdm.getSubPacketData("고가");
            double[] data2 = _cdm.getSubPacketData("저가");
            if(data1 == null || data2 == null) return null;
            dataBuf = new double[data1.length];
            for(int i=0; i<data1.length; i++) dataBuf[i] = (data1[i] + data2[i]) / 2.;
        } else if(dataTypeBollingerband == 5) {
            double[] data1 = _cdm.getSubPacketData("고가");
            double[] data2 = _cdm.getSubPacketData("저가");
            double[] data3 = _cdm.getSubPacketData("종가");
            if(data1 == null || data2 == null || data3 == null) return null;
            dataBuf = new double[data1.length];
            for(int i=0; i<data1.length; i++) dataBuf[i] = (data1[i] + data2[i] + data3[i]) / 3.;
        } else dataBuf = _cdm.getSubPacketData("종가");

        if(dataBuf == null) return null;

        // calcTypeBollingerband 0 or any unknown code picks makeAverage, 1 picks makeWeightAverage
        // and 2 picks exponentialAverage. The result is kept in the ma field.
        if(calcTypeBollingerband == 0) this.ma = makeAverage(dataBuf, day);
        else if(calcTypeBollingerband == 1) this.ma = makeWeightAverage(dataBuf, day);
        else if(calcTypeBollingerband == 2) this.ma = exponentialAverage(dataBuf, day);
        else this.ma = makeAverage(dataBuf, day);

        int count = dataBuf.length;
        ma1 = new double[count];
        ma2 = new double[count];

        double[] graphdata = new double[count];
        // %B always measures the close, even when the bands were built from another source series.
        double[] ary42 = _cdm.getSubPacketData("종가");

        double sigma = 0;
        double[] standardDeviation = getStandardDeviation(dataBuf, ma, day, 0);
        // When count is below day, getStandardDeviation returns null, but this loop never runs, so
        // the null is not read. deviation is in hundredths of sigma: ma=100, sigma=5 and
        // deviation=200 give bands at 110 and 90, and a close of 105 yields (105-90)/20*100=75.
        for(int i=day-1; i<count; i++) {
            sigma = standardDeviation[i] ;
            ma1[i] = ma[i] + deviation/100. * sigma;
            ma2[i] = ma[i] - deviation/100. * sigma;

            // position of the close within the band, in percent
            if(ma1[i] - ma2[i] != 0){
                graphdata[i] = (ary42[i] - ma2[i]) / (ma1[i] - ma2[i]) * 100;
            }
        }

        return graphdata;
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!formulated) FormulateData();
        for (int i = 0; i<tool.size(); i++) {
            DrawTool draw = tool.elementAt(i);
            double[] dataBuf;
            try{
                dataBuf = _cdm.getSubPacketData(draw.getPacketTitle());
            } catch(ArrayIndexOutOfBoundsException e){
                return;
            }

            // Only the %B line turns useJipyoSign on; the signal line is drawn with it off.
            if( i == 0)
                _cvm.useJipyoSign = true;
            else
                _cvm.useJipyoSign = false;

            draw.plot(canvas, dataBuf);
        }
    }

    @Override
    public String getName() {
        return "Band %B";
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

    public double []getStandardDeviation(double [] ClosePrice ,double []movingAverage_MFI,int day,int nStart)
    {

        if(ClosePrice==null || ClosePrice.length < day) return null;
        int dataCnt = ClosePrice.length;
        double [] disPersion = new double[dataCnt];

        // Gives the population deviation of ClosePrice around movingAverage_MFI[i] over the day
        // bars ending at i. Only pow[i] serves as the accumulator, and entries before day-1 stay
        // 0.
        for(int i = day-1;i<dataCnt;i++)
        {
            double [] pow = new double[dataCnt];
            for(int j = i; j>i-day ; j--){
                pow[i] += Math.pow(ClosePrice[j] - movingAverage_MFI[i] ,2);
            }
            disPersion[i]= Math.sqrt((pow[i])/day);//이동표준편차
        }
        return disPersion;
    }
}
