package drfn.chart.signal;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * 단순지수 골든크로스 전략
 */
public class GoldenDeadCrossMA_EMASignal extends AbstractGraph {
	/*-------- Instance Variables --------*/
	String datakind[] = {"종가"};
	int m_dataCnt;
	int data[][];
	/*-------- Public Methods --------*/
	public GoldenDeadCrossMA_EMASignal(ChartViewModel vm_, ChartDataModel cdm_) {
		super(vm_, cdm_);
		setDatakind(datakind);
		m_nDataType = 0;
		m_nAverageCalcType = 0;
	}
	public void FormulateData() {
		// Once the flag is set, this returns without recomputing until the flag is reset.
		if (formulated == true)
			return;
		tool.size();

		double closeValue[] = _cdm.getSubPacketData("종가");
		if (closeValue != null)
		{
			int dataCnt = closeValue.length;
			// The short line is a simple average over interval[0]. The long line is exponential
			// over interval[1].
			double avgShortValue[] = makeAverage(closeValue, interval[0]);
			double avgLongValue[] = exponentialAverage(closeValue, interval[1]);
			// Throws if tool is empty.
			DrawTool tmpTool = tool.get(0);

			_cdm.setSubPacketData(tmpTool.getPacketTitle(), avgShortValue);
			String signalTitle = tmpTool.getPacketTitle() + "_Signal";
			// The long line is stored under the first tool's title plus "_Signal".
			_cdm.setSubPacketData(signalTitle, avgLongValue);
		}

		// The flag stays clear without close data, so a later call computes the averages.
		formulated = closeValue != null;
	}
	public void reFormulateData() {
		formulated = false;
		FormulateData();
	}
	public void drawGraph(Canvas canvas) {
		drawStrategyGraph(canvas, tool);
	}
	public void drawGraph_withSellPoint(Canvas canvas) {
	}
	public String getName() {
		if (m_nStrategyType == 1)
			return "단순지수 크로스 강세약세";
		else
			return "단순지수 크로스 신호";
	}
}
