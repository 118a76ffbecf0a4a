package drfn.chart.signal;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * 이동평균 골든크로스 전략
 */
public class GoldenDeadCrossSignal extends AbstractGraph {
	/*-------- Instance Variables --------*/
	String datakind[] = {"종가"};
	int m_dataCnt;
	int data[][];
	/*-------- Public Methods --------*/
	public GoldenDeadCrossSignal(ChartViewModel vm_, ChartDataModel cdm_) {
		super(vm_, cdm_);
		setDatakind(datakind);
		m_nDataType = 0;
		m_nAverageCalcType = 0;
	}
	public void FormulateData() {
		// reFormulateData clears the flag first, so this guard lets it recompute.
		if (formulated == true)
			return;
		tool.size();

		double closeValue[] = _cdm.getSubPacketData("종가");

		// 기준선
		if (closeValue != null) {
			int dataCnt = closeValue.length;
			// Both lines are simple averages: the short uses interval[0] and the long uses
			// interval[1].
			double avgShortValue[] = makeAverage(closeValue, interval[0]);
			double avgLongValue[] = makeAverage(closeValue, interval[1]);
			// Throws if tool is empty.
			DrawTool tmpTool = tool.get(0);

			_cdm.setSubPacketData(tmpTool.getPacketTitle(), avgShortValue);
			String signalTitle = tmpTool.getPacketTitle() + "_Signal";
			// The long average is stored under the first tool's title plus "_Signal".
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
			return "이동평균 크로스 강세약세";
		else
			return "이동평균 크로스 신호";
	}
}
