/*
 * Computes a CCI series from the high, low and close packets and stores it in the data model under
 * the first drawing tool's packet title, then draws it with the bounds 100 and -100. FormulateData
 * builds the typical price, its average over interval[0], the mean deviation and then CCI.
 * reFormulateData just reruns it, and since no flag check guards FormulateData, every call
 * recomputes.
 */
package drfn.chart.signal;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * CCI(Commodity Channel Index) OverSold, OverBought
 */
public class CCIOverSoldOverBoughtSignal extends AbstractGraph {
	/*-------- Instance Variables --------*/
    int[][] data;
    double[] cci;
    double[] signal;
    /*-------- Public Methods --------*/
    public CCIOverSoldOverBoughtSignal(ChartViewModel vm_, ChartDataModel cdm_) {
		super(vm_, cdm_);
	}
	public void FormulateData() {
      	DrawTool tmpTool;
		double highValue[] = _cdm.getSubPacketData("고가");
		double lowValue[] = _cdm.getSubPacketData("저가");
		double closeValue[] = _cdm.getSubPacketData("종가");

		if (closeValue == null)
			return;

		// Calculate cci
		int dataCnt = closeValue.length;

		double typicalPrice[] = new double[dataCnt];
		double meanDeviation[] = new double[dataCnt];
        for(int i = 0; i < dataCnt; ++i)
			typicalPrice[i] = (highValue[i] + lowValue[i] + closeValue[i]) / 3;
		double ma[] = makeAverage(typicalPrice, interval[0]);
		// Mean Deviation 계산
		for(int i = 0; i < dataCnt; ++i)
		{
			double sum = 0;
			for(int j = 0; j < interval[0]; ++j)
			{
				int pos = i - j;
				if(pos < 0) break;
				sum += Math.abs(typicalPrice[i - j] - ma[i]);
			}
			// The divisor is always interval[0], even when the loop stops early near the start;
			// with interval 3 at i=1, two terms are summed and divided by 3.
			meanDeviation[i] = sum / interval[0];
		}

		// Commodity Channel Index 계산
		cci = new double[dataCnt];
		// Entries below interval[0]-1 keep the array's default 0.
		for(int i = interval[0] - 1; i < dataCnt; ++i)
		{
			// When deviation is zero, dividing by 0.015 alone avoids division by zero.
			if(meanDeviation[i] != 0)
				cci[i] = (typicalPrice[i] - ma[i]) / ((meanDeviation[i]) * 0.015);
			else
				cci[i] = (typicalPrice[i] - ma[i]) / 0.015;
		}

		// 첫 번째 도구의 패킷에 CCI 값을 저장
        for (int ctrIndex=0 ; ctrIndex<tool.size() ; ctrIndex++) {
        	tmpTool = tool.elementAt(ctrIndex);
        	// Only the first tool receives the CCI packet.
        	if (ctrIndex == 0) {
        		_cdm.setSubPacketData(tmpTool.getPacketTitle(), cci);
           		_cdm.setPacketFormat(tmpTool.getPacketTitle(), "× 0.01");
        	}
        }
		formulated = true;
	}

	public void reFormulateData() {
		FormulateData();
		formulated = true;
	}
	public void drawGraph(Canvas canvas) {
		drawStrategyBaseGraph(canvas, tool, 100, -100);
	}
	public void drawGraph_withSellPoint(Canvas canvas) {
	}
	public String getName() {
		if (m_nStrategyType == 1)
			return "CCIOverSoldOverBought강세약세";
		else
			return "CCIOverSoldOverBought신호";
	}
}
