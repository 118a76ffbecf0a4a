/*
 * Computes a Parabolic SAR series from the high, low and close packets and draws it with a base
 * line. interval[0]/100 caps the acceleration factor, and interval[1]/100 is both its reset value
 * and its increment. The first five bars only gather the highest high and lowest low, with the
 * trend starting down. Each later bar trails the SAR toward the current extreme and reverses it
 * when price crosses. The series is stored under every draw tool's packet, but only the first tool
 * is plotted.
 */
package drfn.chart.graph;

import android.graphics.Canvas;

import drfn.chart.draw.DrawTool;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class ParabolicSARGraph extends	AbstractGraph{

	double af = 0.02;
	int[] sar;
	int[][] data;

	String[] datakind = {"고가", "저가", "종가"};

	public ParabolicSARGraph(ChartViewModel cvm, ChartDataModel cdm) {
		super(cvm, cdm);
		setDatakind(datakind);
		definition = "Welles Wilder에 의해 개발된 지표로서 추세전환의 신호를 포물선의 형태로 표현해 주는 지표입니다.  일반적으로 매매신호가 늦지만 발생했을 경우 확실한 신호를 줍니다.  특히 추세시장에서 유용합니다.  사용자 입력수치는 가속변수라고도 부르는 AF값의 최대값과 증가단위입니다.  일반적으로 AF최대값은 0.2, AF증가분은 0.02를 사용합니다";
		m_strDefinitionHtml = "parabolic_sar.html";
	}



	@Override
	public void FormulateData() {
		double[] high = _cdm.getSubPacketData("고가");
		double[] low = _cdm.getSubPacketData("저가");
		double close[] = _cdm.getSubPacketData("종가");

		// Only close is checked for null, so high and low must be present and at least as long.
		if (close == null)
			return;

		double[] sarTmp = new double[close.length];
		double accelerationFactor = interval[0] / 100.0;
		double accelerationFactorStep = interval[1] / 100.0;

		double _HP = 0;		// previous extreme high
		double _LP = 0;		// previous extreme low
		double af = 0;		// acceleration factor in use
		double sarvalue = 0;	// previous SAR
		double sarP = 0;		// trend position (1: up, -1: down)
		double uend = 0;		// extreme high
		double dend = 0;		// extreme low
		double sendaf = 0;	// acceleration factor for the next bar
		double sendd = 0;		// saved SAR
		double _OP = 0;		// position of the previous bar
		int beforeidx = 0;

		for (int i = 0; i < close.length ; i++) {
			double nextP = -1;

			// the first five bars only collect the starting extremes
			if(i < 5){
				sarvalue = high[i];
				double low_1 = low[i];
				if(i == 0){
					af = accelerationFactorStep;
					sendaf = af;
					_HP = sarvalue;
					_LP = low_1;
				} else{
					if(i != beforeidx){
						_HP = uend;
						_LP = dend;
					}
					if(!(sarvalue > _HP)) sarvalue = _HP;
					if(low_1 < _LP) {
						double tmp = _LP;
						_LP = low_1;
						low_1 = tmp;
					} else {
						low_1 = _LP;
					}
				}

				if (i == 4)
					sarTmp[i] = sarvalue;
				else
					sarTmp[i] = 0;

				beforeidx = i;
				dend = _LP;
				uend = sarvalue;
				sendd = uend;
				_LP = low_1;
				sarP = -1;
				_OP = -1;
			}
			else {
				// On a new bar, the previous bar's trend, extremes and next factor become this
				// bar's references.
				if(i != beforeidx){
					_OP = sarP;
					_HP = uend;
					_LP = dend;
					af = sendaf;
				} else {
					sarvalue = sendd;
				}

				uend = high[i];
				dend = low[i];
				double y = close[i];

				// An uptrend flips down when the low touches the SAR, and a downtrend flips up
				// when the high reaches it.
				if(sarP == 1 && dend <= sarvalue) sarP = -1;
				else if(sarP == -1 && uend >= sarvalue) sarP = 1;

				double xp;
				if(sarP == 1){
					double newHP;
					double newLP;
					// On a fresh uptrend, the factor resets to the step and the SAR restarts at
					// the previous extreme low.
					if(_OP != 1){
						sendaf = accelerationFactorStep;
						xp = _LP;
						newHP = uend;
						newLP = dend;
					} else{
						// SAR 10, extreme high 12 and factor 0.02 give 10 + 2 × 0.02 = 10.04.
						xp = sarvalue + ((_HP-sarvalue) * af);
						if(uend > _HP) newHP = uend ; else newHP = _HP;
						// The factor grows only on a new extreme high, by the step and never past
						// the cap: 0.19 with step 0.02 and cap 0.2 becomes 0.2.
						if(newHP > _HP && af < accelerationFactor) {
							double afInc = accelerationFactor - af;
							if(accelerationFactorStep < afInc) afInc = accelerationFactorStep;
							sendaf = af + afInc;
							newLP = _LP;
						} else {
							newLP = _LP;
							sendaf = af;
						}
					}
					// When this holds, the trend reverses down, the SAR jumps to the extreme high,
					// and nextP keeps its initial -1.
					if(xp > dend && sarvalue < low[i-1]) {
						sendaf = accelerationFactorStep;
						xp = newHP;
					} else {
						nextP = sarP;
						uend = newHP;
						dend = newLP;
					}
				} else{
					double newHP;
					double newLP;
					if(_OP != -1){
						sendaf = accelerationFactorStep;
						xp = _HP;
						newHP = uend;
						newLP = dend;
					} else{
						xp = sarvalue + ((_LP-sarvalue) * af);
						if(dend < _LP) newLP = dend ; else newLP = _LP;
						if(newLP < _LP && af < accelerationFactor) {
							double afInc = accelerationFactor - af;
							if(accelerationFactorStep < afInc) afInc = accelerationFactorStep;
							sendaf = af + afInc;
							newHP = _HP;
						} else {
							newHP = _HP;
							sendaf = af;
						}
					}
					// This mirrors the uptrend case: a reversal puts the SAR at the extreme low
					// and sets the next trend up.
					if(xp < uend && sarvalue > high[i - 1]){
						sendaf = accelerationFactorStep;
						xp = newLP;
						nextP = 1;
					} else {
						dend = newLP;
						uend = newHP;
						nextP = sarP;
					}
				}
				sarTmp[i] = xp;
				// sendd keeps the SAR from before this bar, and sarvalue advances to the new one.
				sendd = sarvalue;
				sarvalue = xp;
				sarP = nextP;
			}
		}

		for (int j = 0; j < tool.size(); j++) {
			DrawTool itool = tool.elementAt(j);
			_cdm.setSubPacketData(itool.getPacketTitle(), sarTmp);
			// The price-synced format is used when nTradeMulti is positive. Otherwise the scaled
			// format applies only if the close packet's format code is 14.
			if (_cdm.nTradeMulti > 0) {
				_cdm.setSyncPriceFormat(itool.getPacketTitle());
			} else if (_cdm.getChartPacket("종가").getPacketFormat() == 14) {
				_cdm.setPacketFormat(itool.getPacketTitle(), "× 0.01");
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
	public void drawGraph(Canvas g) {
		if(!formulated)
			FormulateData();

		DrawTool itool = tool.elementAt(0);
		double data[] =  _cdm.getSubPacketData(itool.getPacketTitle());

		itool.plot(g, data);
		drawBaseLine(g);
	}

	@Override
	public void drawGraph_withSellPoint(Canvas g) {

	}

	@Override
	public String getName() {
		return "Parabolic SAR";
	}
}
