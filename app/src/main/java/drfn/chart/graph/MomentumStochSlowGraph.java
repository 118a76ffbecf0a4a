/*
 * Builds a stochastic of price momentum from closing prices and draws it as two lines.
 * FormulateData takes close-minus-close momentum over interval[0] days. It scales that momentum to
 * 0–100 against a min/max window of interval[1], then smooths it twice with exponentialAverage.
 * The results go into sub-packets named by the draw tools, and the shared formulated flag lets
 * drawGraph compute lazily before plotting.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

import java.util.Vector;

public class MomentumStochSlowGraph extends AbstractGraph{
	int[] slow_k;
	int[] slow_d;
	int[][] data;
	Vector<DrawTool> tool;
	
	public MomentumStochSlowGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		// The Korean keys name the high, low and close packets.
		this._dataKind = new String[]{"고가", "저가", "종가"};
		tool = this.getDrawTool();
		definition = "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "momentum+stochastic.html";
	}
	@Override
	public void FormulateData()
	{
		_cdm.getSubPacketData("고가");
		_cdm.getSubPacketData("저가");
		double[] close = _cdm.getSubPacketData("종가");
		if(close == null) return;
		double[] fast_k = new double[close.length];
		double[] momentum = new double[close.length];
		
		int i;
		//Momentum
		for(i = this.interval[0]; i < close.length;i++)
		{
			// Entries before interval[0] keep their default 0.
			momentum[i] = (close[i] - close[i-this.interval[0]]);
		}
		//Fast Stochastics
		for(i = 1; i < close.length;i++)
		{
			double min = MinMax.getRangeMin(momentum, i+1, this.interval[1]);
			double max = MinMax.getRangeMax(momentum, i+1, this.interval[1]);
			// A flat window would divide by zero, so %K is set to 0. Otherwise, for momentum 5,
			// min -5 and max 15: (5+5)*100/20 = 50.
			if(max == min)
			{
				fast_k[i] = 0;
			}
			else
			{
				fast_k[i] = (momentum[i] - min) * 100/ (max-min);
			}
		}
		//Slow Stochastics
		double[] slow_k = exponentialAverage(fast_k, this.interval[2], this.interval[1]-1);
		// Slow %D smooths slow %K; its third argument exceeds the one for slow %K by
		// interval[2]-1.
		double[] slow_d = exponentialAverage(slow_k,  this.interval[3], this.interval[1]+this.interval[2]-2);
		
		for(i = 0; i < tool.size();i++)
		{
			DrawTool m_tool = tool.elementAt(i);
			// The first tool receives slow %K and every later tool receives slow %D.
			if(i == 0)
			{
				_cdm.setSubPacketData(m_tool.getPacketTitle(), slow_k);
				_cdm.setPacketFormat(m_tool.getPacketTitle(),"× 0.01");
			}
			else
			{
				_cdm.setSubPacketData(m_tool.getPacketTitle(), slow_d);
				_cdm.setPacketFormat(m_tool.getPacketTitle(),"× 0.01");
			}
		}
		formulated = true;
	}
	@Override
	public void drawGraph(Canvas gc)
	{
		if(!formulated) FormulateData();	
		double[] del_k = null;
		for(int i =0; i < tool.size();i++)
		{	
			DrawTool m_tool = tool.elementAt(i);
			double[] data;
			try
			{
				data = _cdm.getSubPacketData(m_tool.getPacketTitle());
			}
			catch(ArrayIndexOutOfBoundsException ae)
			{
				// A failed lookup ends drawing at once, so the base line is skipped too.
				return;
			}
			if(i == 0)
				_cvm.useJipyoSign = true;
			else
				_cvm.useJipyoSign = false;
			
			m_tool.plot(gc, data);
			if(this.isSellingSignalShow)
			{
				if(i==0){	
					// del_k keeps the first line so the second tool can draw signals from both
					// lines; this relies on %K coming first.
					del_k = data;
				}
				else if(i==1) {
					m_tool.drawSignal(gc, del_k, data);
				}
			}
		}
		
		this.drawBaseLine(gc);
	}

	@Override
	public String getName() {
		return "Momentum+Stochastic";
	}
	@Override
	public void drawGraph_withSellPoint(android.graphics.Canvas gc) {
	}
	@Override
	public void reFormulateData() {	
		FormulateData();
		formulated = true;
	}
	public int[] upRatio(int[][] fdsSum, int days) {
		int[] ratio = new int[fdsSum.length];
		int sumUpTrend;
		
		// Each ratio is the percent of the `days` steps ending at i where column 0 rose, with
		// integer division: 3 rises in 4 days gives 75. Indices below days stay 0.
		for(int i=days; i<fdsSum.length; i++) {
			sumUpTrend = 0;
			for(int j=i; j>i-days; j--) {
				if(fdsSum[j-1][0] < fdsSum[j][0])
					sumUpTrend++;
			}
			if(sumUpTrend == 0)
				ratio[i] = 0;
			else
				ratio[i] = sumUpTrend*100/days;
		}
		return ratio;
	}
	// Linear regression slope of the close over the given number of days
	private double[] getLRS(int days)
	{
		double[] close = _cdm.getSubPacketData("종가");
		if(close == null) return null;
		double []x = new double[close.length];
		double []x2 = new double[close.length];
		double []y = new double[close.length];
		double []xy = new double[close.length];
		double []yy = new double[close.length];
		double []ba = new double[close.length];
		for(int i=0; i<close.length; i++)
			x[i] = i+1;
		for(int i=days-1; i<close.length; i++)
		{
			
			for(int j=i; j>i-days; j--)
			{
				// x2 accumulates Σx and yy accumulates Σx², despite their names.
				x2[i] += x[j];
				y[i] += close[j];
				xy[i] += x[j]*close[j];
				yy[i] += x[j]*x[j];
			}
			// Least-squares slope: (nΣxy − ΣxΣy)/(nΣx² − (Σx)²). Indices before days-1 stay 0.
			ba[i] = (days*xy[i] - x2[i]*y[i])/(days*yy[i] - x2[i]*x2[i]);
		}
		return ba;
	}	
	

}
