/*
 * Computes MACD, the gap between a short and a long exponential average of the 종가 packet, plus a
 * signal line that exponentially averages that gap. FormulateData stores both in the macd and
 * signal fields and in the data model under the draw tools' packet titles. drawGraph formulates
 * lazily via the formulated flag and plots the packets back. It then draws the base line and, when
 * enabled, crossover signals taken from the fields.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class MACDGraph extends AbstractGraph {

	int data[][];
	double macd[], signal[];
	int sub_margin;
	
	public MACDGraph(ChartViewModel cvm, ChartDataModel cdm){
		super(cvm, cdm);
		_dataKind = new String[1];
		_dataKind[0] = "종가";
		// Object Model 정의
	    definition = "MACD는 주가의 장,단기 이동평균선의 관계를 보여주는 지표입니다.  MACD는 단순이동평균을 사용하지 않고 지수이동평균 (Exponential Moving Average)을 사용합니다.  교차분석, 과매도/과매수 분석 등을 통해 매매시점을 잡아낼 수 있습니다.  사용자 입력수치는 단기 이동평균기간, 장기이동평균기간, Signal Line을 구하는 이동평균기간입니다.  추천하는 기간값은 단기 12, 장기 26, 시그널라인 9입니다.  MACD에서 발전한 지표가 MACD OSC입니다";
	    m_strDefinitionHtml = "MACD.html";
	}

	@Override
	public void FormulateData() {
		double[] closePrice = _cdm.getSubPacketData("종가");
		if(closePrice==null) return;
		
		// Dual
		double short_ex[] = exponentialAverage(closePrice,interval[0]);
		double long_ex[]  = exponentialAverage(closePrice,interval[1]);

		// Calculation
		macd = new double[closePrice.length];
		// MACD stays 0 until the longer average has a full window: with 12 and 26, indices 0–24
		// are 0 and the first difference is at 25.
		int max_interval = Math.max(interval[0], interval[1]); 

		for(int i=0;i<macd.length;i++){
			if(i<max_interval-1) macd[i] = 0;
			else macd[i] = short_ex[i] - long_ex[i];
		}
		// The signal average gets the same first MACD index, max_interval-1, as its last argument.
		signal = exponentialAverage(macd,interval[2],max_interval-1);

		for(int i=0;i<tool.size();i++){
			DrawTool dt = tool.elementAt(i);
			if(i==0) _cdm.setSubPacketData(dt.getPacketTitle(), macd);
			else _cdm.setSubPacketData(dt.getPacketTitle(), signal);
			// When nTradeMulti is positive the packet takes the synced price format, otherwise the
			// × 0.01 format.
			if(_cdm.nTradeMulti>0) _cdm.setSyncPriceFormat(dt.getPacketTitle());
			else _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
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
		if(!formulated) FormulateData();
		DrawTool dt = null;
		for(int i=0; i<tool.size(); i++){
			dt = tool.elementAt(i);
			double[] subData = null;
			try {
				// A throwing read stops all drawing, including the base line and signals.
				subData = _cdm.getSubPacketData(dt.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
			if (i==0)
				_cvm.useJipyoSign = true;
			else
				_cvm.useJipyoSign = false;
			dt.plot(c, subData);
		}
		// Base line and signals need at least one tool; signals go through tool 0 and use the macd
		// and signal fields, not the packets read above.
		if(tool.size()==0) return;
		else {
			drawBaseLine(c);
			dt = tool.elementAt(0);
			if (isSellingSignalShow) {
				dt.drawSignal(c, macd, signal);			
			}	
		}
	
	}

	@Override
	public String getName() {
		return "MACD";
	}

	@Override
	public void drawGraph_withSellPoint(Canvas c) {
	}
}
