/*
 * Copies one sub-packet series into a new array, stores it back under the first draw tool's packet
 * title, then plots a window of it with that tool.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class KagiGraph extends AbstractGraph {
	double[] pnf;
	int[][] data;
	int dLen, sub_margin;

	public KagiGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		this.definition = "";
	}

	@Override
	public void FormulateData() {
		double[] libData;
		libData = this._cdm.getSubPacketData("\uc885\uac00");
		// Without that series, pnf, dLen and formulated stay as they were.
		if (libData == null) return;

		this.dLen = libData.length;

		this.pnf = new double[dLen];
		for (int i = 0; i < dLen; i++) {
			this.pnf[i] = libData[i];
		}
		
		DrawTool dt = this.tool.elementAt(0);
		this._cdm.setSubPacketData(dt.getPacketTitle(), this.pnf);
		this.formulated = true;
	}
	
	@Override
	public void reFormulateData() {
		this.FormulateData();
		// Marks formulated even when FormulateData returned early.
		this.formulated = true;
	}

	@Override
	public void drawGraph(Canvas g) {
		int viewNum = this._cvm.getViewNum();
		int tm = this._cvm.getIndex();
		
		// Bars between the view index and the series end reduce the margin, e.g. margin 5, dLen
		// 100, index 98 gives 3.
		int margin = this._cdm.getMargine() - ( this.dLen - tm);
		if ( margin <= 0 ) margin = 0;
		
		DrawTool dt = this.tool.elementAt(0);

		dt.plot(g, this._cdm.getSubPacketData(dt.getPacketTitle(),tm,viewNum, margin));
	}
		
	@Override
	public String getName() {
	    return "Kagi";
	}

	@Override
	public void drawGraph_withSellPoint(Canvas g) {
	}
	
}
