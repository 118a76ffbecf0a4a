/*
 * Builds Renko bricks from closing prices. Each brick is one unit tall, and the unit is 2% of the
 * range between the highest high and the lowest low. makeData walks the closes and stores each
 * brick as {direction, low, high}. It also records the close and date at which each brick formed,
 * and takes 5-, 10- and 20-period averages of those brick closes for the extra draw tools.
 * drawGraph plots the brick rows with the first tool and then each tool's packet.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

public class RenkoGraph extends AbstractGraph{
	String[] datakind = {"종가"} ;	
	DrawTool dt;
	int[][] data;
	double[][] thirdData;
	double[][] thirdDataResult;
	double[] endPrices;
	int sub_margin;
	/**
	 * Number of bricks held in thirdDataResult after the latest makeData.
	 */
	int count = 0;
	public RenkoGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		definition = "시간개념이 없는 비시계열 차트의 일종입니다.  또한 거래량도 반영되어 있지 않습니다.  매매시점 파악보다는 주가의 장기추세의 전환시점 확인용으로 사용됩니다.양전환시 매수, 음전환시 매도합니다.양선과 음선이 교차하여 나타나는 횡보장세에서는 매매를 유보합니다";
	}

	public void FormulateData() 
	{
		double[] prices = _cdm.getSubPacketData("종가");
		if(prices == null) return;
		makeData(prices);
		formulated = true;
	}

	private void makeData(double[] prices){
		count = 0;
		int length = prices.length;
		// With one close or none, this returns before thirdDataResult or any packet is touched.
		if(length <= 1) return;
		
		double pre_basePrice = prices[0];
		
		double[] high = _cdm.getSubPacketData("고가");
		double[] low = _cdm.getSubPacketData("저가");
		
		double highestHigh = MinMax.getIntMaxT(high);
		double lowestLow = MinMax.getIntMinT(low);
		
		// With a high of 120 and a low of 20, the brick unit is 2.
		double _unit = (highestHigh - lowestLow) * 0.02;
		
		count = 10000;
		// Room is kept for 10000 bricks; the two loops below stop adding once this is full.
		thirdData = new double[count][3];
		
		double[] _tmpPrices = new double[count];
		String[] _tmpDates = new String[count];
		
		String[] dates = _cdm.getStringData("자료일자");
		
		count = 0;
		
		double basePrice = prices[0];
		double t_basePrice = basePrice;
		double t_topPrice = basePrice;
		double price = basePrice;
		
		
		for(int i=0; i<length;i++) {
			// New up bricks are added while the price is at least one unit above both the base and
			// the top. With unit 2, base = top = 100 and a price of 105, this adds bricks 100–102
			// and 102–104, then stops because 105 < 106.
			while( (price >= t_basePrice + _unit)  && (price >= t_topPrice + _unit) ) {
				if(t_topPrice < t_basePrice) t_topPrice = t_basePrice;
				double newTop = t_topPrice + _unit;
				if(thirdData.length <= count) break;
				thirdData[count][0] = 1;
				thirdData[count][1] = t_topPrice;
				thirdData[count][2] = newTop;
				
				_tmpDates[count] = dates[i];
				_tmpPrices[count] = prices[i];
				
				count++;
				t_basePrice = t_topPrice;
				t_topPrice = newTop;
			}
			
			
			// A top below the base marks a falling run. After the up run above (base 102, top
			// 104), the price must reach 100 or lower, two units under the top, before a 100–102
			// down brick is added.
			while( (price <= t_topPrice - _unit) && (price <= t_basePrice - _unit) ) {
				if(!(t_topPrice < t_basePrice)) t_topPrice = t_basePrice;
				double newBottom = t_topPrice - _unit;
				
				if(thirdData.length <= count) break;
				thirdData[count][0] = -1;
				thirdData[count][1] = newBottom;
				thirdData[count][2] = t_topPrice;
				
				_tmpDates[count] = dates[i];
				_tmpPrices[count] = prices[i];
				
				count++;
				t_basePrice = t_topPrice;
				t_topPrice = newBottom;
			}
			
			// The price for the next pass is read here, so the first pass checks prices[0] against
			// itself and adds no brick.
			if(i < length -1)
				price = prices[i+1];
		}

		double[] max_min = new double[] {lowestLow, highestHigh};
		
		thirdDataResult = new double[count][3];
		// arraycopy copies row references, so thirdDataResult shares its rows with thirdData.
		System.arraycopy(thirdData, 0, thirdDataResult, 0, count);

		DrawTool dt = tool.get(0);	
		// The first tool's packet holds only {lowestLow, highestHigh}, which can serve as the
		// value range.
		_cdm.setSubPacketData(dt.getPacketTitle(), max_min);
		
		double[] _tmpPriceResults = new double[count];
		System.arraycopy(_tmpPrices, 0, _tmpPriceResults, 0, count);
		_cdm.setSubPacketData("variable_close", _tmpPriceResults);
		
		String[] _tmpDateResults = new String[count];
		System.arraycopy(_tmpDates, 0, _tmpDateResults, 0, count);
		_cdm.setSubPacketData("variable_자료일자", _tmpDateResults);
		
		int[] avg_numbers = new int[]{5, 10, 20};
		// Tools after the first receive moving averages of the brick closes, with periods 5, 10
		// and 20 in order.
		for(int i=0;i<tool.size()-1; i++) {
				dt=tool.elementAt(i+1);
				_cdm.setSubPacketData(dt.getPacketTitle(), makeAverage(_tmpPriceResults, avg_numbers[i]));
		}
	}
	
	public void reFormulateData()
	{
		FormulateData();
		formulated = true;
	}
	
	public void drawGraph(Canvas canvas)
	{
		
		DrawTool dt = tool.elementAt(0);
		dt.plot(canvas, thirdDataResult);
		
		double[] data;
		
		// The loop starts at 0, so the first tool is also plotted with its two-value packet. A
		// missing packet or a bad index ends the loop.
		for(int i=0; i< tool.size(); i++)
		{
			dt=tool.elementAt(i);
			try
			{
				data = _cdm.getSubPacketData(dt.getPacketTitle());
				_cvm.useJipyoSign = false;
				dt.plot(canvas, data);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				break;
			} 
			catch (NullPointerException e) {
				break;
			}
		}
	}
	public String getName() {
		return "렌코";
	}
	public void drawGraph_withSellPoint(Canvas canvas)
	{
	}
}
