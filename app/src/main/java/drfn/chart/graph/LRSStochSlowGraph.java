/*
 * Computes an LRS-based slow stochastic and plots it. FormulateData takes the regression slope of
 * the 종가 packet from getLRS. It scores each slope as a percent of the way between a window low L
 * and high H, then smooths that twice with exponentialAverage. The results go into the data model
 * under the draw tools' packet titles. drawGraph formulates lazily through the shared formulated
 * flag, then reads those packets back and plots them, so the packet titles link the two steps.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

import java.util.Vector;

public class LRSStochSlowGraph extends AbstractGraph {

	/**
	 * Draw tools from getDrawTool, taken once at construction; their order decides which series
	 * each gets, the first tool the first smoothing and the rest Slow_D.
	 */
	Vector<DrawTool> tool;
	int data[][];
	int slow_k[], slow_d[];
	
	public LRSStochSlowGraph(ChartViewModel cvm, ChartDataModel cdm){
		super(cvm, cdm);
		_dataKind = new String[3];
		_dataKind[0] = "고가";
		_dataKind[1] = "저가";
		_dataKind[2] = "종가";
		tool = getDrawTool();
		// Object Model 정의
	    definition = "Fast Stochastics는 지표의 등락이 상당히 심한 경우가 있기 때문에 Fast Stochastics의 값을 다시한번 이동평균하여 평활시킨 것이 Slow Stochastics입니다.  사용자 입력수치는 Fast %K를 구하기 위한 기간값과 Slow %K (=Fast %D)를 구하기 위한 이동평균기간, Slow %D값을 구하기 위한 이동평균기간입니다.";
	    m_strDefinitionHtml = "lrs+stochastic.html";
	}

	@Override
	public void FormulateData() {
		double[] highPrice = _cdm.getSubPacketData("고가"); // 고가
		double[] lowPrice = _cdm.getSubPacketData("저가"); // 저가
		double[] closePrice = _cdm.getSubPacketData("종가"); // 종가
		if(closePrice==null) return;

		double number_k_raw[] = new double[closePrice.length];
		double number_d[] = new double[closePrice.length];

		// getLRS leaves entries before index interval[0]-1 at 0; the close check above means the
		// same packet is present, so LRSdata is not null here.
		double LRSdata[] = this.getLRS(interval[0]);
		for(int i=1;i<closePrice.length;i++){
			double L = MinMax.getRangeMin(LRSdata, i+1, interval[1]);
			double H = MinMax.getRangeMax(LRSdata, i+1, interval[1]);
			// A flat window would divide by zero, so the raw value is forced to 0; otherwise, e.g.
			// LRS 2 with L 1 and H 5 gives (2-1)*100/4 = 25. Index 0 is skipped by the loop and
			// stays 0.
			if(H==L)number_k_raw[i] = 0;
			else number_k_raw[i] = (LRSdata[i] - L)*100  / (H-L);
		}
		// Replaces the array allocated above. The last argument grows with each smoothing stage:
		// with interval[1]=5 and interval[2]=3 it is 4 here and 6 for Slow_D.
		number_d = exponentialAverage(number_k_raw, interval[2], interval[1]-1);
		double Slow_D[] = exponentialAverage(number_d, interval[3], interval[1]+interval[2]-2);

		// Tool 0 receives the first smoothing and every later tool receives Slow_D, both with the
		// × 0.01 format.
		for(int i=0;i<tool.size();i++){
			DrawTool dt = tool.elementAt(i);
			if(i==0){
				_cdm.setSubPacketData(dt.getPacketTitle(), number_d);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}else{
				_cdm.setSubPacketData(dt.getPacketTitle(), Slow_D);
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
			}
		}
		formulated = true;
	}

	@Override
	public void reFormulateData() {
		FormulateData();
		formulated = true;
	}

	
	@Override
	public void drawGraph(Canvas c) {
		if(!formulated) FormulateData();
		double drawData[] = null;
		for(int i=0; i<tool.size(); i++){
			DrawTool dt = tool.elementAt(i);
			double[] subData = null;
			try {
				// If the packet read throws, drawing stops here, skipping the remaining tools and
				// the base line.
				subData = _cdm.getSubPacketData(dt.getPacketTitle());
			} catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
			// Only the first tool is plotted with useJipyoSign set.
			if (i==0)
				_cvm.useJipyoSign = true;
			else
				_cvm.useJipyoSign = false;
			dt.plot(c, subData);
			// Tool 1 draws signals against tool 0's data, which is saved in drawData on the
			// earlier pass, so this depends on the loop order.
			if (isSellingSignalShow) {
				if(i==0)
					drawData = subData;
				else if(i==1)
					dt.drawSignal(c, drawData, subData);					
			}					
		}
		drawBaseLine(c);
	}

	@Override
	public String getName() {
		return "LRS+Stochastic";
	}

	@Override
	public void drawGraph_withSellPoint(Canvas c) {
	}

	/**
	 * Percent of rising steps in column 0 over the last length bars: each j in (i-length, i] with
	 * OHLC[j][0] above OHLC[j-1][0] counts once, e.g. 3 of 4 gives 75. Starting at i=length keeps
	 * j-1 at 0 or above; earlier entries stay 0 and integer division truncates.
	 */
	public int[] upRatio(int[][] OHLC, int length) {
		int[] result = new int[OHLC.length];
		for(int i=length;i<OHLC.length;i++) {
			int Up = 0;
			for(int j=i;j>i-length;j--) {
				if(OHLC[j-1][0]< OHLC[j][0]) Up++;
			}
			if (Up==0) result[i] = 0;
			else result[i] = Up*100 / length;
		}
		return result;
	}
	
	// LRS: slope of the linear regression of the close over the last "length" bars
	private double[] getLRS(int length) {
		double[] close = _cdm.getSubPacketData("종가"); // 종가
		if(close==null) return null;

		double result[] = new double[close.length];
		double time[] = new double[close.length];
		double sum_time[] = new double[close.length];
		double sum_close[] = new double[close.length];
		double sum_time_close[] = new double[close.length];
		double sum_time_square[] = new double[close.length];
		double b_top[] = new double[close.length];
		double b_bottom[] = new double[close.length];

		// Times run 1..n, so the slope is per bar.
		for(int i=0;i<time.length;i++) time[i] = i+1;

		// Each window of length bars ending at i gives b_top/b_bottom from these sums; e.g. closes
		// 10,12,14 at times 1,2,3: bottom 3*14-6*6=6, top 3*76-6*36=12, slope 2. Entries before
		// length-1 stay 0.
		for(int i=length-1;i<close.length;i++){
			for(int j=i; j>i-length; j--){
				sum_time[i]  += time[j];
				sum_close[i] += close[j];
				sum_time_close[i] += time[j] * close[j];
				sum_time_square[i] += time[j] * time[j];
			}
			b_bottom[i] = length * sum_time_square[i] - sum_time[i] * sum_time[i];
			b_top[i]    = length * sum_time_close[i] - sum_time[i] * sum_close[i];
			result[i] = b_top[i] / b_bottom[i];
		}
		return result;
	}
	

}
