/*
 * Builds a Force Index line and its signal line from the close and volume packets, and draws both.
 * FormulateData smooths the raw index over interval[0] and then smooths that result again over
 * interval[1] to make the signal. Both series are stored back into the data model under the draw
 * tools' packet titles. drawGraph formulates on first use and plots each tool from those stored
 * packets.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

import java.util.Vector;

public class ForceIndexGraph extends AbstractGraph {
	int[][] data;
	double[] graphData;
	double[] signal;
	Vector<DrawTool> tool = getDrawTool();
	public ForceIndexGraph(ChartViewModel cvm, ChartDataModel cdm){
		super(cvm, cdm);
		definition = "Force Index";
        this.m_strDefinitionHtml = "force_index.html";
	}
	
	public void FormulateData() {
		graphData = getForceIndex(interval[0]);
		// Formulated stays false here, so each drawGraph call tries again.
		if(graphData==null) return;
        signal = exponentialAverage(graphData, interval[1]);        
        
        for (int i=0;i<tool.size();i++){
        	
        	DrawTool dt = tool.elementAt(i);
            // The first tool gets the index, and every later tool gets the same signal series.
            if(i == 0)   //	ForceIndex
            	_cdm.setSubPacketData (dt.getPacketTitle(), graphData);	
            else			//	Signal(MA)
            	_cdm.setSubPacketData (dt.getPacketTitle(), signal);

            _cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
        }
        this.formulated = true;		
	}

	public void reFormulateData() {
		this.FormulateData();	
		formulated = true;	
	}

	private double[] getForceIndex(int aPeriod) {
		double[] close = _cdm.getSubPacketData("\uc885\uac00");
		double[] vol = _cdm.getSubPacketData("\uae30\ubcf8\uac70\ub798\ub7c9");
		// If either packet is absent, no series is built.
		if(close ==null || vol ==null) return null;
		double[] fi = new double[close.length];
		// (close - previous close) * volume, then smoothed with an exponential average
		for(int i=1;i<close.length;i++){
			// The loop starts at 1, so fi[0] stays 0; for example, close 100 to 102 on volume 500
			// gives 1000.
			fi[i] = (close[i]-close[i-1])*vol[i];
		}
		
		return exponentialAverage(fi, aPeriod);
	}

	public void drawGraph_withSellPoint(Canvas g) {
	}
	
	public void drawGraph(Canvas g){
        if(!formulated) FormulateData();
        
		for(int i=0;i<tool.size();i++){
			DrawTool dt = tool.elementAt(i);
			double[] data;
			try {
				data = _cdm.getSubPacketData(dt.getPacketTitle()); 
			} catch(ArrayIndexOutOfBoundsException ae) {
				// This stops plotting for all remaining tools, not just the current one.
				return ;	
			} 

	        if(i == 0)  _cvm.useJipyoSign = true;   //   Main Signal
	        else		_cvm.useJipyoSign = false; //   Sub Signal
			dt.plot(g, data);
		}
	}
	
    public String getName() {
        return "Force Index";
    }	
}
