/*
 * Computes an oscillator from closing-price moves and plots it with a smoothed signal line.
 * FormulateData reads the closing series from the data model, scores each bar by the count and
 * size of its up and down moves over the last interval[0] bars, and smooths that series with
 * exponentialAverage using interval[1]. It then writes both series back into the model under the
 * draw tools' packet titles. drawGraph runs the calculation first when it has not completed, then
 * reads those packets back to plot each tool, the optional signal markers and the base line.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class NewPsycoGraph extends AbstractGraph
{
	
	/**
	 * Smoothed oscillator, stored in the model for every draw tool after the first.
	 */
	double[] signal;
	int[] slow_k;
	int[] slow_d;
	int[][] data;

	public NewPsycoGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		_dataKind = new String[] { "고가", "저가", "종가"};
		definition = "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "newpsychology.html";
	}

	@Override
	public void FormulateData() {
		int i, j;

		double start_price, end_price, up_amount, down_amount;
		int upcount, downcount;

		double[] datum = _cdm.getSubPacketData("종가");
		if (datum == null) {
			return;
		}

		int count = datum.length;

		double[] stochastic = new double[count];
		
		// Starts at 1 because each step compares a close with the previous one; index 0 keeps the
		// array default 0.0.
		for (i = 1; i < count; i++) {
			
			// Bars before a full window get 0.0; at i == interval[0] the inner loop stops at j ==
			// 1, so j - 1 never drops below 0.
			if(i < interval[0]){
				
				stochastic[i] = 0.0;
				
			}else{
			
				upcount = 0;
				downcount = 0;
				up_amount = 0.0;
				down_amount = 0.0;
				
				// Sum up and down moves of the closing price over the period
				for(j = i; j > i - interval[0]; j--){
					
					start_price = datum[j - 1];
					end_price   = datum[j];
					
					if(start_price < end_price){
						
						up_amount += end_price - start_price;
						upcount++;
						
					}else if(start_price > end_price){
							
							down_amount += start_price - end_price;
							downcount++;
					}
				}
				
				// Example with interval[0] = 2 and closes 10, 12, 11: at i = 2 the up move is 2
				// and the down move is 1, so total is 3, ma_up is 66.67, ma_down is 33.33, and the
				// stored value is 33.33 / 2 = 16.67.
				double total_amount = up_amount + down_amount;
				
				double ma_up = (upcount * up_amount / total_amount) * 100.0;
                
				double ma_down = (downcount * down_amount / total_amount) * 100.0;
                
                
                // A flat window makes total_amount zero and both ratios NaN, but upcount is then
                // 0, so 0.0 is stored.
                if (upcount == 0) {
                	
                    stochastic[i] = 0.0;
                    
                } else {
                	
                    stochastic[i] = (ma_up - ma_down) / (double) interval[0];
                }
			}
		}
		signal = exponentialAverage(stochastic, interval[1], interval[0]);
			
		// The first tool gets the raw oscillator and all later tools get the smoothed one.
		for (i = 0; i < tool.size(); i++) {
			DrawTool dt = tool.elementAt(i);
			if (i == 0) {
				_cdm.setSubPacketData(dt.getPacketTitle(), stochastic);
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
	
	@Override
	public void drawGraph(Canvas c) {
		if (!formulated)
			FormulateData();
		
		for (int i = 0; i < tool.size(); i++) {
			DrawTool dt = tool.elementAt(i);
			double[] datum = null;
			try {
				datum = _cdm.getSubPacketData(dt.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
			// Turned on only while the first tool plots.
			if (i == 0)
				_cvm.useJipyoSign = true;
			else {
				_cvm.useJipyoSign = false;
			}
			dt.plot(c, datum);
		}

		// Signal drawing reads two packets, so at least two draw tools must exist here.
		DrawTool dt1 = tool.elementAt(0);
		DrawTool dt2 = tool.elementAt(1);

		double[] datum1 = _cdm.getSubPacketData(dt1.getPacketTitle());
		double[] datum2 = _cdm.getSubPacketData(dt2.getPacketTitle());


		if (isSellingSignalShow) {
			dt1.drawSignal(c, datum1, datum2);
		}
		drawBaseLine(c);
	}
	
	@Override
	public void drawGraph_withSellPoint(Canvas c) {
		
	}
	
	@Override
	public String getName() {
		return "신심리도";
	}
}
