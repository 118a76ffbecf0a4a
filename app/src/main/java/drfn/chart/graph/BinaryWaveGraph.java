/*
 * Computes a binary wave score from close, low and high prices and draws it. For each bar from the
 * SMA period on, four tests each add +1 or -1: MACD above its signal line, close above its simple
 * average, close above the close momentumPeriod bars back, and smoothed stochastic above 50.
 * FormulateData writes the score into the first draw tool's packet and the signal line into every
 * other tool's packet. drawGraph formulates first if needed, then plots each packet.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.MinMax;

public class BinaryWaveGraph extends AbstractGraph {

	double[] macd;
	double[] signal;
	double[] stoch_k;
	double[] stoch_d;

	double[] binaryWave;
	int sub_margin;

	int data[][];

	public BinaryWaveGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);

		_dataKind = new String[]{"종가"};

		definition = "이동평균기간, 장기이동평균기간, Signal Line을 구하는 이동평균기간입니다.  추천하는 기간값은 단기 12, 장기 26, 시그널라인 9입니다.  MACD에서 발전한 지표가 MACD OSC입니다";
		m_strDefinitionHtml = "Binary_Wave.html";
	}

	public void FormulateData() {

		// get data
		double[] data = _cdm.getSubPacketData("종가");
		if(data==null) return;

		double[] data_low = _cdm.getSubPacketData("저가");
		double[] data_high = _cdm.getSubPacketData("고가");

		// interval must hold at least seven periods, read in this fixed order.
		int smaPeriod = interval[0];
		int momentumPeriod = interval[1];
		int stochPeriod = interval[2];
		int stochSmoothPeriod = interval[3];
		int macdShortPeriod = interval[4];
		int macdLongPeriod = interval[5];
		int signalPeriod = interval[6];
		// MACD's calculation inserted here.

		double[] macd_short = exponentialAverage(data, macdShortPeriod);
		double[] macd_long = exponentialAverage(data, macdLongPeriod);
		this.macd = new double[data.length];
		this.binaryWave = new double[data.length];
		for (int i = 0; i < this.macd.length; i++) {
			// The first bar's MACD is forced to 0, and if either average is null every bar's MACD
			// is 0.
			if(i==0) macd[i]=0;
			else if(macd_short==null||macd_long==null) macd[i]=0;
			else macd[i] = macd_short[i] - macd_long[i];
		}

		signal = exponentialAverage(macd, signalPeriod);

		// sstoch's calculation inserted here.

		double[] sma_temp = makeAverage(data, smaPeriod);

		double[] k = new double[data.length];

		for (int i = 1; i < k.length; i++) {
			double min = MinMax.getRangeMin(data_low, i + 1, stochPeriod);
			double max = MinMax.getRangeMax(data_high, i + 1, stochPeriod);

			// A flat range would divide by zero, so %K is 0 there; for example close 105 in a
			// 100–110 range gives 50.
			if (max == min)
				k[i] = 0;
			else
				k[i] = (data[i] - min) * 100 / (max - min);

		}

		this.stoch_k = k;
		this.stoch_d = exponentialAverage(k, stochSmoothPeriod, stochPeriod - 1);

		// Bars before smaPeriod keep a score of 0.
		for (int i = smaPeriod; i < data.length; i++) {

			if(macd[i] > signal[i]) binaryWave[i]+=1.;
			else binaryWave[i]-=1.;

			if(data[i] > sma_temp[i]) binaryWave[i]+=1.;
			else binaryWave[i]-=1.;

			// Before momentumPeriod bars exist this test adds nothing, so those bars score only -3
			// to +3.
			if(i-momentumPeriod>=0 && data.length>i&&data.length>i-momentumPeriod)
				if(data[i] > data[i-momentumPeriod]) binaryWave[i]+=1.;
				else binaryWave[i]-=1.;

			if(stoch_d[i] > 50.) binaryWave[i]+=1.;
			else binaryWave[i]-=1.;
		}
		for(int i=0;i<tool.size();i++)
		{
			DrawTool dt = tool.elementAt(i);
			if(i==0) _cdm.setSubPacketData(dt.getPacketTitle(), binaryWave);
			else _cdm.setSubPacketData(dt.getPacketTitle(), signal);

			// A positive nTradeMulti selects the synced price format instead of the fixed "× 0.01"
			// format.
			if(_cdm.nTradeMulti >0){
				_cdm.setSyncPriceFormat(dt.getPacketTitle());
			}else
				_cdm.setPacketFormat(dt.getPacketTitle(), "× 0.01");
		}
		formulated = true;
	}

	public void drawGraph_withSellPoint(Canvas g) {
	}

	public void reFormulateData() {
		FormulateData();
		formulated = true;
	}

	public void drawGraph(Canvas g) {
		if (!formulated)
			FormulateData();

		for (int j = 0; j < tool.size(); j++) {
			DrawTool dt = tool.elementAt(j);
			double[] temp_data;
			try {
				temp_data = _cdm.getSubPacketData(dt.getPacketTitle());
			}catch (ArrayIndexOutOfBoundsException e) {
				return;
			}
			// The sign flag is on only while the first tool, the binary wave, is plotted.
			if(j == 0) _cvm.useJipyoSign = true;
			else _cvm.useJipyoSign = false;
			dt.plot(g, temp_data);

		}

		if (tool.size() == 0)
			return;

		drawBaseLine(g);

	}

	public String getName() {
		return "Binary Wave";
	}

}
