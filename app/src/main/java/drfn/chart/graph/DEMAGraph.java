/*
 * Builds a double exponential moving average of the close series. It smooths the closes with
 * period interval[0], smooths that result again, and takes twice the first minus the second.
 * FormulateData stores the line under the first draw tool's packet title. drawGraph computes the
 * line before its first use, reads it back and plots it along with any base lines.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class DEMAGraph extends AbstractGraph {
	Vector tool = getDrawTool();
	double[] graphData;
	int[][] data;

	public DEMAGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		this.definition = "DEMA";
		this.m_strDefinitionHtml = "dema.html";
	}

	public void FormulateData() {
		this.graphData = getDEMA(this.interval[0]);
		// With no close series, formulated stays false, so every draw tries again.
		if (this.graphData == null)
			return;
		DrawTool dt = (DrawTool) this.tool.elementAt(0);
		this._cdm.setSubPacketData(dt.getPacketTitle(), this.graphData);
		this._cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
		this.formulated = true;
	}

	public void reFormulateData() {
		FormulateData();
		this.formulated = true;
	}

	private double[] getDEMA(int nun) {
		double[] close = this._cdm.getSubPacketData("종가");
		if (close == null)
			return null;
		double[] ema1 = exponentialAverage(close, nun);
		double[] ema2 = exponentialAverage(ema1, nun);
		// The loop runs over close.length, so both averages must be at least that long. Example:
		// ema1 10 and ema2 9 give 2 × 10 − 9 = 11.
		for (int i = 0; i < close.length; i++)
			ema2[i] = (2.0D * ema1[i] - ema2[i]);
		return ema2;
	}

	public void drawGraph(Canvas c) {
		if (!this.formulated)
			FormulateData();
		DrawTool dt = (DrawTool) this.tool.elementAt(0);
		double[] arg = this._cdm.getSubPacketData(dt.getPacketTitle());
		this._cvm.useJipyoSign = false;
		dt.plot(c, arg);
		if (this.base != null)
			for (int i = 0; i < this.base.length; i++)
				dt.draw(c, this.base[i]);
	}

	public String getName() {
		return "DEMA";
	}

	public void drawGraph_withSellPoint(Canvas c) {
	}
}
