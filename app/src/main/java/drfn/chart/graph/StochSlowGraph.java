/*
 * Computes Slow Stochastics from the high, low and close series. Slow %K is written to the first
 * draw tool's packet and Slow %D to every later tool's packet in the chart data model. drawGraph
 * formulates on demand, plots each packet and draws the base line, and when selling signals are
 * shown it passes both series to the first tool.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

public class StochSlowGraph extends AbstractGraph
{
	int[][] data;
	int[] slow_d;
	int[] slow_k;

	public StochSlowGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		_dataKind = new String[] { "고가", "저가", "종가" };
		definition = "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "Stochastic_Slow.html";
	}

	@Override
	public void FormulateData()
	{
		double[] arrHighData = _cdm.getSubPacketData("고가");
		double[] arrLowData = _cdm.getSubPacketData("저가");
		double[] dpCloseData = getData_Type();

		if (dpCloseData == null)
			return;

		int LENGTH = dpCloseData.length;
		double[] dpStochastics = new double[LENGTH];

		// Index 0 is skipped and stays 0. Every other bar gets raw %K: a close of 105 in a 100 to
		// 110 range gives 50, and a flat range gives 0.
		for (int i = 1; i < LENGTH; i++ )
		{
			double nowClose = dpCloseData[i];
			double minPrice = MinMax.getRangeMin(arrLowData, i + 1, interval[0]);
			double maxPrice = MinMax.getRangeMax(arrHighData, i + 1, interval[0]);
			if (maxPrice == minPrice)
				dpStochastics[i] = 0;
			else
				dpStochastics[i] = (nowClose - minPrice) * 100 / (maxPrice - minPrice);
		}
		// The offsets grow by each period minus one: with periods 5, 3 and 3 they are 4, then 6.
		double[] dpSlowK = makeAverage_Type(dpStochastics, interval[1], interval[0] - 1);
		double[] dpSlowD = makeAverage_Type(dpSlowK, interval[2], interval[0]
				+ interval[1] - 2);

		DrawTool dt;
		for (int i = 0; i < tool.size(); i++ )
		{
			dt = tool.elementAt(i);
			if (i == 0)
			{
				_cdm.setSubPacketData(dt.getPacketTitle(), dpSlowK);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");

			}
			else
			{
				_cdm.setSubPacketData(dt.getPacketTitle(), dpSlowD);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}
		}
		formulated = true;
	}
	
	@Override
	public void reFormulateData(){
		  // formulated is set true even when FormulateData returned early on null close data, so
		  // drawGraph will not try again.
		  FormulateData();
		  formulated = true;
		 }

	@Override
	public void drawGraph(Canvas g)
	{
		if(!formulated)
			FormulateData();	
		
		for (int i = 0; i < tool.size(); i++)
		{
			DrawTool dt = tool.elementAt(i);
			double[] dp = null;
			try
			{
				dp = _cdm.getSubPacketData(dt.getPacketTitle());
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				return;
			}

			if (i == 0)
				_cvm.useJipyoSign = true;
			else
				_cvm.useJipyoSign = false;

			dt.plot(g, dp);
		}
		drawBaseLine(g);

		// tool must hold at least two elements here, because elementAt(1) is read whatever the
		// flag is. The first tool draws the signal from Slow %K and Slow %D.
		DrawTool d = tool.elementAt(0);
		DrawTool e = tool.elementAt(1);
		double[] dp1 = _cdm.getSubPacketData(d.getPacketTitle());
		double[] dp2 = _cdm.getSubPacketData(e.getPacketTitle());

		if (isSellingSignalShow)
		{
			d.drawSignal(g, dp1, dp2);
		}
	}

	@Override
	public void drawGraph_withSellPoint(Canvas g)
	{

	}

	@Override
	public String getName()
	{
		return "Stochastic Slow";
	}

	/**
	 * Returns the percent of rises in the first column over the last nDays steps, using integer
	 * division: nDays 4 with 3 rises gives 75. Entries below index nDays stay 0, and nDays 0 gives
	 * 0 because no step is counted.
	 */
	public int[] upRatio(int[][] dpData, int nDays)
	{
		int length = dpData.length;
		int[] result = new int[length];
		for (int i = nDays; i < length; i++ )
		{
			int nRatio = 0;
			for (int j = i; j > i - nDays; j-- )
			{
				if (dpData[j - 1][0] < dpData[j][0])
					nRatio++;
			}
			if (nRatio == 0)
				result[i] = 0;
			else
				result[i] = nRatio * 100 / nDays;
		}
		return result;
	}
}
