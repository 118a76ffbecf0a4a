/*
 * Builds a Positive Volume Index from the close and volume packets, plus an exponential-average
 * signal of it, then plots both. The first draw tool's packet gets the index and later tools get
 * the signal. drawGraph formulates lazily and sets useJipyoSign only while plotting the first
 * tool.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class PVIGraph extends	AbstractGraph{

	int[][] data;
	Vector<DrawTool> tool = getDrawTool();


	public PVIGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		definition = "PVI";
		m_strDefinitionHtml = "pvi.html";
	}

	double[] graphData;
	double[] signal;
	@Override
	public void FormulateData() {
		graphData = getPVI();

		if (graphData == null)
			return;

		signal = exponentialAverage(graphData, interval[0]);
		for (int j = 0; j < tool.size(); j++) {
			DrawTool itool = tool.elementAt(j);
			if (j == 0)
				_cdm.setSubPacketData(itool.getPacketTitle(), graphData);
			else
				_cdm.setSubPacketData(itool.getPacketTitle(), signal);

			_cdm.setPacketFormat(itool.getPacketTitle(), "× 0.01");
		}

		formulated = true;
	}

	@Override
	public void reFormulateData() {
		FormulateData();
		formulated = true;
	}

	private double[] getPVI() {
		double[] clos = _cdm.getSubPacketData("종가");
		double[] vol = _cdm.getSubPacketData("기본거래량");

		if (clos == null || vol == null)
			return null;

		double[] result = new double[clos.length];

		// Volume needs at least as many entries as close. The index starts at 100 and moves only
		// when volume rises: closes 10 then 11 give 100 + 0.1 × 100 = 110.
		for (int i = 0; i < clos.length; i++) {
			if (i == 0) {
				result[i] = 100D;
			} else if ( vol[i] > vol[i-1] ) {
				// With a zero previous close, that bar keeps its array default of 0 instead of the
				// prior value.
				if ( clos[i-1] != 0 )
					result[i] = result[i-1] + ( (clos[i]-clos[i-1])/clos[i-1] ) * 100D;
			} else {
				result[i] = result[i-1];
			}

		}
		return result;
	}
	@Override
	public void drawGraph_withSellPoint(Canvas g) {

	}

	@Override
	public void drawGraph(Canvas g) {
		if(!formulated)
			FormulateData();

		for (int i = 0; i < tool.size(); i++) {
			DrawTool itool = tool.elementAt(i);

			double data[] = null;
			try {
				data = _cdm.getSubPacketData(itool.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException e) {
				// An index exception stops plotting for all remaining tools.
				break;
			}
			if ( i == 0 )
				_cvm.useJipyoSign = true;
			else
				_cvm.useJipyoSign = false;
			itool.plot(g, data);
		}
	}

	@Override
	public String getName() {
		return "PVI";
	}
}
