/*
 * Computes a DRF line from the high, low and close series, and an exponential signal line over it;
 * both use period interval[0]. FormulateData writes the DRF line under the first draw tool's
 * packet title and the signal under every other tool's title. drawGraph formulates on first use,
 * reads each packet back and plots it. It sets useJipyoSign on the shared view model only for the
 * first tool.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class DRFGraph extends AbstractGraph {
	Vector tool = getDrawTool();

	double[] graphData;

	double[] signal;

	int[][] data;

	public DRFGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		this.definition = "DRF";
		this.m_strDefinitionHtml = "drf.html";
	}

	public void FormulateData() {
		this.graphData = getDRF(this.interval[0]);
		if (this.graphData == null)
			return;
		// The signal smooths the DRF values themselves, not the prices.
		this.signal = exponentialAverage(this.graphData, this.interval[0]);
		for (int i = 0; i < this.tool.size(); i++) {
			DrawTool dt = (DrawTool) this.tool.elementAt(i);
			if (i == 0) {
				this._cdm.setSubPacketData(dt.getPacketTitle(), this.graphData);
			} else {
				this._cdm.setSubPacketData(dt.getPacketTitle(), this.signal);
			}
			this._cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
		}
		this.formulated = true;
	}

	public void reFormulateData() {
		FormulateData();
		this.formulated = true;
	}

	/**
	 * Multiplies each close-to-close change by that bar's capital value, then smooths the result;
	 * index 0 stays 0. Example: a close of 100 and then 102, with capital 500, gives 1000 before
	 * smoothing.
	 */
	private double[] getForceIndex(int day) {
		double[] close = this._cdm.getSubPacketData("종가");
		double[] capital = this._cdm.getSubPacketData("기본거래량");
		if (close == null)
			return null;
		if (capital == null)
			return null;
		int resultlen = close.length;

		double[] forceIndex = new double[resultlen];

		for (int i = 1; i < resultlen; i++) {
			forceIndex[i] = ((close[i] - close[(i - 1)]) * capital[i]);
		}
		return exponentialAverage(forceIndex, day);
	}

	/**
	 * Index 0 stays 0 because it has no previous close. Bars where high equals low also stay 0,
	 * which avoids dividing by zero. Example: high 110, low 100, previous close 105 and close 108
	 * give force 5, finalcost 8 and DRF 13 / 20 × 100 = 65.
	 */
	private double[] getDRF(int day) {
		double[] close = this._cdm.getSubPacketData("종가");
		double[] capital = this._cdm.getSubPacketData("기본거래량");
		double[] high = this._cdm.getSubPacketData("고가");
		double[] low = this._cdm.getSubPacketData("저가");
		if (close == null)
			return null;
		if (capital == null)
			return null;
		// The output length follows close, so high and low need at least that many entries.
		int resultlen = close.length;
		double[] DRF = new double[resultlen];
		double[] force = new double[resultlen];
		double[] finalcost = new double[resultlen];
		for (int i = 1; i < resultlen; i++) {
			double todayhigh = high[i];
			double todaylow = low[i];
			if (todayhigh - todaylow != 0.0D) {
				force[i] = Math.abs(todayhigh - close[(i - 1)]);
				finalcost[i] = (close[i] - low[i]);
				DRF[i] = ((force[i] + finalcost[i]) / Math.abs(2.0D * (high[i] - low[i])) * 100.0D);
			}
		}
		return DRF;
	}

	public void drawGraph(Canvas c) {
		if (!this.formulated)
			FormulateData();
		for (int i = 0; i < this.tool.size(); i++) {
			DrawTool dt = (DrawTool) this.tool.elementAt(i);
			double[] arg;
			try {
				arg = this._cdm.getSubPacketData(dt.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
			if (i == 0) {
				this._cvm.useJipyoSign = true;
			} else
				this._cvm.useJipyoSign = false;
			dt.plot(c, arg);
		}
	}

	public String getName() {
		return "DRF";
	}

	public void drawGraph_withSellPoint(Canvas c) {
	}
}
