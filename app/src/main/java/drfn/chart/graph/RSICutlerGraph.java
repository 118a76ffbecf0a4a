/*
 * Computes an RSI from closing prices by averaging per-bar gains and losses with
 * makeAverageDaewoo, then derives an exponential signal line from it. Both results go to the data
 * model and the draw tools. The rsi and signal arrays stay in fields so drawGraph can pass them to
 * drawSignal after plotting. Formulation runs lazily on the first draw or again through
 * reFormulateData, and stays pending while no close series exists.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class RSICutlerGraph extends AbstractGraph {
	double[] rsi;
	double[] signal;
	int data[][];
	public RSICutlerGraph(ChartViewModel cvm, ChartDataModel cdm) 
	{
		super(cvm, cdm);
		definition =
			  "Welles Wilder에 의해서 개발된 지표입니다.  시장가격의 변동폭 중에서 상승폭이 차지하는 비중이 어느정도인가를 파악하여 추세의 강도가 어느 정도인가를 측정하는 지표입니다.RSI의 수치가 70 이상이면 과열국면으로 판단하며 RSI의 수치가 30 이하이면 침체국면으로 판단합니다. 과열침체권에서는 신뢰도가 있습니다 ";
		m_strDefinitionHtml = "RSICutler.html";
	}

	public void FormulateData() {
		double[] cl     = null; //종가
		cl = _cdm.getSubPacketData("종가");
		
		if(cl==null) return;
		
		int length = cl.length;
		
		rsi = new double[length];
		double p[] = new double[length] ;
		double n[] = new double[length] ;
		int start = interval[0]; 
		
		// Splits each change into a gain in p and a loss in n, both non-negative: closes 100 then
		// 103 give p 3 and n 0, and 103 then 101 give p 0 and n 2.
		for(int i = 0;i < length - 1; i++){
			// p[0] takes the first close itself; with a single bar the loop never runs and p[0]
			// stays 0.
			if(i == 0) p[0] = cl[0];
			p[i+1] = (cl[i+1] - cl[i]) > 0 ? (cl[i+1] - cl[i]) : 0;
			n[i+1] = (cl[i+1] - cl[i]) < 0 ? (cl[i] - cl[i+1]) : 0;
		}
				
		double[] up  = makeAverageDaewoo(p, interval[0], interval[0]-1);
		double[] dw = makeAverageDaewoo(n, interval[0], interval[0]-1);
				
		// rsi entries below interval[0] stay 0.
		for(int i = start;i < length; i++ ){
			// Equals 100*up/(up+dw): up 2 and dw 1 give 66.67. With dw 0 and up above 0, up/dw is
			// Infinity and the value is 100. With both 0 there is no movement and the value is 50.
			rsi[i] = (up[i] == 0 && dw[i] == 0) ? 50 : 100 - 100/(up[i]/dw[i] + 1);
		}
		// The signal uses interval[1] as its period and interval[0] as its third argument, the
		// first index that rsi fills.
		signal = exponentialAverage(rsi, interval[1], interval[0]);
		
		for(int i = 0; i < tool.size(); i++){		
			
			DrawTool dt = tool.elementAt(i);
			
			if(i==0) {
				_cdm.setSubPacketData(dt.getPacketTitle(), rsi); 
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			} else {
				_cdm.setSubPacketData(dt.getPacketTitle(), signal);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}
		}
		formulated = true;
	}
	
	public void reFormulateData() 
	{
		FormulateData();
		formulated=true;
	}
	
	public void drawGraph(Canvas g) 
	{
		if(formulated == false) FormulateData();
		// This check comes after formulation, so with no tools nothing is plotted and the baseline
		// is not drawn.
		if(tool==null || tool.size()==0) return;
		
		for(int i = 0; i < tool.size(); i++){
			DrawTool dt = tool.elementAt(i);
			
			double[] packet = _cdm.getSubPacketData(dt.getPacketTitle());
			
			if(i == 0){
				_cvm.useJipyoSign = true;
			} else {
				_cvm.useJipyoSign = false;
			}
			dt.plot(g, packet);
		}
		
		drawBaseLine(g);
		
		// The signal drawing reads the rsi and signal fields directly, not the packets read back
		// from the model.
		DrawTool dt = tool.elementAt(0);
		if(isSellingSignalShow){
			dt.drawSignal(g, rsi, signal);
		}
	}

	public void drawGraph_withSellPoint(Canvas g) 
	{
		
	}

	public String getName() 
	{
		return "RSI Cutler";
	}
}
