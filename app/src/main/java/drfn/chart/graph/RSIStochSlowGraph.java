/*
 * Builds a Slow Stochastic on top of RSI and draws it as two lines. FormulateData turns closing
 * prices into an RSI series, rescales RSI to 0–100 against its own recent low and high, then
 * smooths that twice into slow %K and slow %D. Both results go back into the chart data model
 * under the draw tools' packet titles. drawGraph runs FormulateData the first time it is called
 * and then plots whatever those packets hold.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

import java.util.Vector;

public class RSIStochSlowGraph extends AbstractGraph{
	int[][] data;
	int[] slow_k,slow_d;
	Vector<DrawTool> tool;
	public RSIStochSlowGraph(ChartViewModel chartviewmodel, ChartDataModel chartdatamodel)
	{
		super(chartviewmodel, chartdatamodel);
		_dataKind = new String[] { "고가", "저가", "종가" };
		tool = getDrawTool();
		definition ="Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "rsi+stochastic.html";
	}
	
	public void FormulateData()
	{
		double data1[] = _cdm.getSubPacketData("고가");
		double data2[] = _cdm.getSubPacketData("저가");
		double data3[] = _cdm.getSubPacketData("종가");
		double data4[] = _cdm.getSubPacketData("기본거래량");
		
		if(data3 == null)
			return;
		
		int len = data3.length;
		double arr[] = new double[len];
		double rsi[] = new double[len];
		double pos[] = new double[len];
		double neg[] = new double[len];
		
		// Slot 0 of pos and neg stays 0 because it has no previous close. For closes 10, 12, 11
		// this gives pos[1]=2, neg[1]=0, pos[2]=0 and neg[2]=1.
		for(int i=0;i<len-1;i++) {
			pos[i+1] = (data3[i+1]-data3[i] > 0.0) ? (data3[i+1] - data3[i]) : 0.0;
			neg[i+1] = (data3[i+1]-data3[i] < 0.0) ? (data3[i]-data3[i+1]) : 0.0;
		}
		pos = makeAverageD(pos, interval[0]);
		neg = makeAverageD(neg, interval[0]);			
		
		// RSI starts at index interval[0]; earlier entries stay 0. With an average gain of 2 and
		// an average loss of 1, rsi = 200/3 ≈ 66.7. When both averages are 0, rsi is set to 0 so
		// there is no division by zero.
		for(int i=interval[0];i<len;i++) {
			if(pos[i]+neg[i] > 0)
				rsi[i] = (100 * pos[i]) / (pos[i]+neg[i]);
			else 
				rsi[i] = 0;
		}
		
		double maxr, minr;
			
		for(int i=1;i<len;i++)
		{
			// The low and high of RSI come from MinMax over a window of interval[1]. With rsi 60,
			// low 40 and high 80, %K = (60-40)*100/40 = 50. A flat window gives 0.
			minr=MinMax.getRangeMin(rsi,i+1,interval[1]);
			maxr=MinMax.getRangeMax(rsi,i+1,interval[1]);
			//K값 계산			
			if(maxr!=minr)
				arr[i]=((rsi[i]-minr)*100)/(maxr-minr);
			else
				arr[i]=0;
		}
		
		// Smoothing %K over interval[2] gives slow %K, and smoothing that over interval[3] gives
		// slow %D. The third argument moves with the lags already built up, so with interval[1]=14
		// and interval[2]=3 it is 13 and then 15.
		double slow_k[]=exponentialAverage(arr,interval[2],interval[1]-1);
		
		double slow_d[]=exponentialAverage(slow_k,interval[3],interval[1]+interval[2]-2);
		
		double _data[];
		// The first tool always gets slow %K and every later tool gets slow %D. Each packet is
		// tagged with the "× 0.01" format.
		for(int i=0;i<tool.size();i++){
			DrawTool dt=tool.elementAt(i);
			if(i==0){
				_data=slow_k;
				_cdm.setSubPacketData(dt.getPacketTitle(), _data);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}else{
				_data=slow_d;
				_cdm.setSubPacketData(dt.getPacketTitle(), _data);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}
		}
			
		formulated=true;
	}
	public void reFormulateData()
	{
		FormulateData();
		formulated=true;
	}
	
	public void drawGraph(Canvas canvas)
	{
		double[] _data = null; 
		double[] kData = null;
		if(!formulated) FormulateData();
		for(int i=0; i<tool.size(); i++)
		{
			DrawTool dt=tool.elementAt(i);
			try
			{
				// If a packet lookup throws, drawing stops right away and the base line is
				// skipped.
				_data=_cdm.getSubPacketData(dt.getPacketTitle());	
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				return;
			}
			// Only the first line is drawn with the indicator sign flag set.
			if(i==0) _cvm.useJipyoSign = true;
			else     _cvm.useJipyoSign = false;
			dt.plot(canvas, _data);
			if(isSellingSignalShow)
			{
				// The signal is drawn when the second tool is reached, using the %K data kept from
				// the first pass and the %D data just read.
				if(i == 0) {
					kData = _data;
				}
				else if(i==1)
				{
					dt.drawSignal(canvas, kData, _data);
				}
			}
		}
		drawBaseLine(canvas);
	}
	
	public void drawGraph_withSellPoint(Canvas canvas)
	{
	}
	
	public String getName() {
		return "RSI+Stochastic";
	}
}
