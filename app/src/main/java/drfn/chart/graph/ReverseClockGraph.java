/*
 * Prepares the data for a reverse clock chart, which pairs price with volume. FormulateData takes
 * moving averages of the close and of the volume over interval[0]. It stores the averaged close
 * under the first tool's title and the averaged volume as numbers and as strings under two derived
 * titles. drawGraph never calls FormulateData; it plots only what is already in the first packet.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class ReverseClockGraph extends AbstractGraph {
	int sub_margin;
	double[] price;
	double[] trade;
	double[] end;
	double[] reverseData;
	public ReverseClockGraph(ChartViewModel chartviewmodel,
			ChartDataModel chartdatamodel) {
		super(chartviewmodel, chartdatamodel);
		tool = getDrawTool();
		m_strDefinitionHtml = "inverseline.html";
	}

	public void FormulateData() {
		double[] data = _cdm.getSubPacketData("종가");
		double[] closeData = _cdm.getSubPacketData("기본거래량");
		// If close or volume is missing, nothing is stored and formulated keeps its old value.
		if (data == null || closeData == null) 
			return;

		DrawTool d = tool.get(0);

		trade = new double[data.length];
		end = new double[data.length];
		// Despite their names, trade holds the averaged close and end holds the averaged volume.
		trade = makeAverage(data, interval[0]);
		end = makeAverage(closeData, interval[0]);
		
		_cdm.setSubPacketData(d.getPacketTitle(), trade);
		
		// The volume averages are also kept as decimal strings under title + "_거래량스트링".
		String[] r = new String[end.length];
		for (int i = 0; i < end.length; i++) {
			r[i] = String.valueOf(end[i]);
		}
		_cdm.setSubPacketData(d.getPacketTitle() + "_거래량스트링", r);
		_cdm.setSubPacketData(d.getPacketTitle() + "_거래량", end);

		formulated = true;
	}

	public void reFormulateData() {
		FormulateData();
		formulated = true;
	}

	public void drawGraph(Canvas canvas) {
		DrawTool dt=tool.get(0);
		double[] _data = _cdm.getSubPacketData(dt.getPacketTitle());
		if (_data != null) 
			dt.plot(canvas, _data);
	}

	public void drawGraph_withSellPoint(Canvas canvas) {
	}

	public String getName() {
		return "역시계곡선";
	}
}
