/*
 * Turns closing prices into a rate-of-change series and rescales it like a stochastic oscillator
 * into fast %K. It then smooths that twice into slow %K and slow %D, which go into the data model
 * under the draw tools' packet titles and are drawn. The class keeps its own tool vector, filled
 * once in the constructor from getDrawTool(), and every loop here reads that vector. Formulation
 * runs lazily on the first draw, or again through reFormulateData.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

import java.util.Vector;

public class ROCStochSlowGraph extends AbstractGraph
{
	/**
	 * Set once in the constructor; FormulateData and drawGraph both iterate this vector.
	 */
	Vector<DrawTool> tool;
	
	int slow_k[];
	int slow_d[];
	
	int data[][];
	
	public ROCStochSlowGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		
		_dataKind	= new String[]{"고가", "저가", "종가"};
		
		tool = getDrawTool();		
		
		definition =
			  "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "roc+stochastic.html";

	}
	
	public void FormulateData()
	{


			double[] c     = _cdm.getSubPacketData("고가"); //고가
			double[] l     = _cdm.getSubPacketData("저가"); //저가
			double[] cl     = _cdm.getSubPacketData("종가"); //종가
			double[] vo  = _cdm.getSubPacketData("기본거래량"); //기본거래량
			
			if(cl==null) return;
			
			double[] fastK = new double[cl.length];
			double[] roc = new double[cl.length];
			int start = interval[0];
			
			for(int i = start; i<cl.length; i++){
				// The ROC period is interval[0], so entries below index interval[0]
				// stay 0.
				roc[i] = this.ROC(i, start, cl);
			}
			
			
			for(int i = 1 ; i < cl.length; i++)
			{
				// Places roc[i] between the low and high that MinMax returns over interval[1]
				// values: min 90, max 110 and roc 105 give 75.
				double min = MinMax.getRangeMin(roc,  i+1 , interval[1]);
				double max = MinMax.getRangeMax(roc, i+1, interval[1]);
				
				// A flat range gives 0 instead of a division by zero.
				if (max == min) 
					fastK[i] =  0;
				else
					fastK[i] =  (roc[i]- min) *100 /(max - min) ;
			}
		
			
			// The third argument grows by each stage's period minus one: interval[1]-1 for slow
			// %K, then interval[2]-1 more for slow %D.
			double[] slowK = exponentialAverage(fastK, interval[2], interval[1]-1) ;
			double[] slowD = exponentialAverage(slowK, interval[3], interval[1]+interval[2]-2) ;
			
			for(int k=0; k<tool.size(); k++)
			{
				DrawTool dt= tool.elementAt(k);
				
				if(k==0) {
					_cdm.setSubPacketData(dt.getPacketTitle(), slowK);
					_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
				} else {
					_cdm.setSubPacketData(dt.getPacketTitle(), slowD);
					_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
				}
			}
			
			formulated=true;
	}

	
	public void reFormulateData()
	{
		FormulateData();
		formulated = true;
	}
	
	/**
	 * Returns, for each index from term on, the percentage of the term steps ending there in which
	 * column 0 rose, using integer division: term 5 with 3 rises gives 60. Entries below term stay
	 * 0.
	 */
	public int[] upRatio( int datas[][], int term) {
		
		int length = datas.length;

		int rat[]  = new int[length];
		int cnt = 0;
		
		for(int i = term; i < length; i++) {
			cnt = 0;
			for(int j = i; j > i - term; j--) {
				if(datas[j-1][0] < datas[j][0]) cnt++;
			}
			 
			if(cnt == 0) {
				rat[i] = 0;
			} else {
				rat[i] = ( cnt * 100 / term);
			}
		}
		
	    return rat;
	}
 


	public void drawGraph(Canvas g)
	{
		double[] packet = null;
		
		if(formulated == false) FormulateData();
		
		double[] price1 = null;
		
		for(int i=0; i<tool.size(); i++)
		{
			DrawTool dt = tool.elementAt(i);
			try {
				packet = _cdm.getSubPacketData(dt.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException ae) {
				return;
			}
			
			if(i==0) {
				_cvm.useJipyoSign = true;
			} else {
				_cvm.useJipyoSign = false;
			}
			dt.plot(g, packet);
			// The first line's packet is held so that the second line can draw signals against it.
			if(isSellingSignalShow){
				if(i==0) price1=packet;
				else if(i==1){
					dt.drawSignal(g,price1, packet);
				}
			}			
		}
		drawBaseLine(g);
		
	}
	
	public void drawGraph_withSellPoint(Canvas g)
	{
		
	}
	
	public String getName()
	{
		return "ROC+Stochastic";
	}
	
	
	
	private double ROC(int i, int par, double[] ar){

		if(ar ==null) return 0.;
		
		// Ratio of ar[i] to the value par bars back, times 100; it returns 0 while i is below par
		// or par is below 1.
		return (i >= par && par >= 1) ? ar[i]/ar[i-par]*100.0 : 0.0;
	}
}
