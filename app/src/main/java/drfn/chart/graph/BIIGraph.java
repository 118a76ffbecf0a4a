/*
 * Computes a cumulative volume-weighted close-location series from the close, high, low and base
 * volume packets and stores it under the first draw tool's packet title. drawGraph calls
 * FormulateData first when the formulated flag is unset, then plots each tool's packet in order.
 * reFormulateData recomputes on demand. getStandardDeviation is a standalone helper over the
 * typical price.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class BIIGraph extends AbstractGraph {
    String datakind[] = new String[] {"종가"};

    int[][] data;
    double[] ma;
    double[] ma1;
    double[] ma2;
    double[] ma3;

    public BIIGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);

        definition = "주가가 어떤 밴드를 돌파하면 돌파된 밴드는 지지선의 역할을 하고, 그 상위 밴드는 저항선의 역할을 한다. 특히 중간밴드는 하락추세에서는 저항선의, 상승추세에서는 지지선의 역할을 한다. 밴드의 폭이 좁아진 후에는 주가가 급격하게 움직이는 경향이 있다. 주가가 상하한 밴드 폭 밖으로 이탈하면 현재의 추세가 유지되는 경향이 있다.이탈된 주가가 밴드 폭 안으로 들어올 때 추세가 전환된 것으로 판단한다";
        m_strDefinitionHtml = "BII.html";

    }

    @Override
    public void FormulateData() {
        double[] ary42 = _cdm.getSubPacketData("종가");
        double[] high = _cdm.getSubPacketData("고가");
        double[] low = _cdm.getSubPacketData("저가");
        double[] vol = _cdm.getSubPacketData("기본거래량");
        if (ary42 == null || vol == null) return;

        int count = ary42.length;
        double[] tempBuf = new double[count];
        double value = 0;

        // running sum of volume weighted by the close's position within the high-low range
        for(int i=0; i< count; i++) {
            // Each bar adds vol*((C-L)^2-(H-C)^2)/(H-L), which reduces to vol*(2C-H-L): H=10, L=6,
            // C=9, vol=100 gives (9-1)/4*100=200. Bars where H equals L add nothing, but they
            // still store the running total.
            if(high[i]-low[i] != 0){
               value += vol[i] * ( Math.pow( (ary42[i] - low[i]),2 ) - Math.pow( (high[i] - ary42[i]),2 ))/ (high[i]-low[i]);
            }

            tempBuf[i] = value;
        }

        // Only tool 0's packet is written here, although drawGraph plots every tool.
        DrawTool dt = this.tool.elementAt(0);
        _cdm.setSubPacketData(dt.getPacketTitle(), tempBuf);

        formulated = true;
    }

    @Override
    public void reFormulateData() {
        FormulateData();
        formulated = true;
    }

    @Override
    public void drawGraph_withSellPoint(Canvas canvas) {
    }

    @Override
    public void drawGraph(Canvas canvas) {
        if (!formulated) FormulateData();
        for (int i = 0; i<tool.size(); i++) {
            DrawTool draw = tool.elementAt(i);
            double[] dataBuf;
            // If fetching a packet throws ArrayIndexOutOfBoundsException the method returns, so
            // the remaining tools are not drawn either.
            try{
                dataBuf = _cdm.getSubPacketData(draw.getPacketTitle());
            } catch(ArrayIndexOutOfBoundsException e){
                return;
            }
            _cvm.useJipyoSign = true;
            draw.plot(canvas, dataBuf);
        }

    }

    @Override
    public String getName() {
        return "BII";
    }

    public double []getStandardDeviation(double [] highPrice,double [] lowPrice, double [] ClosePrice ,double []movingAverage_MFI,int day,int nStart)
    {
        // Returns null when there are fewer than day closes. highPrice, lowPrice and
        // movingAverage_MFI are indexed as if they were at least as long as ClosePrice.
        if(ClosePrice==null || ClosePrice.length < day) return null;

        int dataCnt = ClosePrice.length;
        double [] disPersion = new double[dataCnt];

        // Entries before day-1 stay 0. Each later entry is the population deviation of the typical
        // price (H+L+C)/3 over the last day bars, measured against movingAverage_MFI at the
        // window's end. For example, day=3 covers j=i, i-1 and i-2.
        for(int i = day-1;i<dataCnt;i++)
        {
            double [] pow = new double[dataCnt];
            for(int j = i; j>i-day ; j--){
                pow[i] += Math.pow((highPrice[j]+lowPrice[j] + ClosePrice[j])/3 - movingAverage_MFI[i] ,2);
            }
            disPersion[i]= Math.sqrt((pow[i])/day);//이동표준편차
        }

        return disPersion;
    }

}
