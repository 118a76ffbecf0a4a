/*
 * Computes a rate-of-change line from closing prices and an exponential signal line, then stores
 * both in the data model under the draw tools' packet titles and plots them. FormulateData runs
 * lazily from drawGraph on the first draw, or again through reFormulateData. If there is no close
 * series it returns before setting formulated, so every later draw retries it.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class ROCGraph extends AbstractGraph
{
	double[] roc1;
	double[] signal;
	int data[][];
	
	public ROCGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		_dataKind	= new String[]{"고가", "저가", "종가"};
		definition =
			  "이 지표는 Roc는 당일의 주가를 특정일의 주가로 나눈 것으로 추세의 속도를 측정한다.";
		m_strDefinitionHtml = "ROC.html";
	}
	
	public void FormulateData()
	{
		double[] c     = null; //종가
		c = _cdm.getSubPacketData("종가");
		
		if(c == null) return;
		
		int length  = c.length;
 
		// The loop starts at interval[0], so the entries before it stay 0.
		roc1 = new double[length];
		int start = interval[0];

		for(int i = start; i < roc1.length; i++){
			roc1[i] = this.ROC(i, interval[0], c);
		}
		// The third argument equals the first index that roc1 fills.
		signal = exponentialAverage(roc1, interval[1], interval[0]) ;
		
		for(int k = 0; k < tool.size(); k++)
		{
			DrawTool dt = tool.elementAt(k);
			
			// Only the first tool gets the ROC line; every later tool gets the signal line.
			if(k == 0){
				_cdm.setSubPacketData(dt.getPacketTitle(), roc1);
			}else{
				_cdm.setSubPacketData(dt.getPacketTitle(), signal);
			}
			
			_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
		}
		
		formulated = true;
	}
	
	private double ROC(int index, int term, double[] ar)
	{
		if(ar == null) return 0.;		
		// This is the ratio of the current value to the one term bars back, times 100, not a
		// percent change: 110 now over 100 back gives 110.0. An index below term, or a term under
		// 1, gives 0.
		return (index >= term && term >= 1) ? ar[index]/ar[index-term]*100.0 : 0.0;	
	}

	
	public void reFormulateData()
	{
		FormulateData();
		formulated = true;
	}
	
	public void drawGraph(Canvas g)
	{

		if(formulated == false) FormulateData();
		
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
		
		// The signal drawing reads the roc1 and signal fields directly, not the packets just read
		// back from the model.
		DrawTool dt = tool.elementAt(0);
		if(isSellingSignalShow){
			dt.drawSignal(g, roc1, signal);
		}
	}
	
	public void drawGraph_withSellPoint(Canvas g)
	{
		
	}
	
	
	public String getName()
	{
		return "ROC";
	}
}
