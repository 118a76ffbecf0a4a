/*
 * Computes a stochastic oscillator (smoothed Slow %K minus Slow %D) from the high, low and close
 * series. It stores the result in the chart data model under the first draw tool's packet title,
 * then plots each tool's packet from there. drawGraph runs FormulateData only while formulated is
 * false, so the data is computed once and read back from the model on later draws.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

public class StochOscillatorGraph extends AbstractGraph
{
	int[][] data;
	int[] slow_d;
	int[] slow_k;

	public StochOscillatorGraph(ChartViewModel cvm, ChartDataModel cdm)
	{
		super(cvm, cdm);
		_dataKind = new String[] { "고가", "저가", "종가" };
		definition = "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
		m_strDefinitionHtml = "stochastics_oscillator.html";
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
		// Raw %K places the close within the window's range: a close of 105 with a low of 100 and
		// a high of 110 gives 50. A flat range yields 0 instead of dividing by zero.
		for (int i = 0; i < LENGTH; i++)
		{
			double nowClose = dpCloseData[i];
			double minPrice = MinMax.getRangeMin(arrLowData, i + 1, interval[0]);
			double maxPrice = MinMax.getRangeMax(arrHighData, i + 1, interval[0]);
			if (maxPrice == minPrice)
				dpStochastics[i] = 0;
			else
				dpStochastics[i] = (nowClose - minPrice) * 100 / (maxPrice - minPrice);
		}
		// Each averaging step passes how many leading bars lack a full window. With periods 5, 3
		// and 3, that is 4 for Slow %K and 6 for Slow %D.
		double[] dpSlowK = makeAverage_Type(dpStochastics, interval[1], interval[0] - 1);
		double[] dpSlowD = makeAverage_Type(dpSlowK, interval[2], interval[0] + interval[1] - 2);

		// oscillator = Slow %K - Slow %D
		for (int i = 0; i < LENGTH; i++)
			dpStochastics[i] = dpSlowK[i] - dpSlowD[i];

		DrawTool dt;
		for (int i = 0; i < tool.size(); i++)
		{
			dt = tool.elementAt(i);
			// Only the first tool gets a packet written here, with the same "× 0.01" format.
			if (i == 0)
			{
				_cdm.setSubPacketData(dt.getPacketTitle(), dpStochastics);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}
		}
		formulated = true;
	}
	
	@Override
	public void reFormulateData(){
		  FormulateData();
		  formulated = true;
		 }

	@Override
	public void drawGraph(Canvas g)
	{
		// If a packet lookup throws, drawing stops before the base line is drawn.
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
	}
	
	@Override
	public void drawGraph_withSellPoint(Canvas g){}

	@Override
	public String getName()
	{
		return "Stochastics Oscillator";
	}
}
