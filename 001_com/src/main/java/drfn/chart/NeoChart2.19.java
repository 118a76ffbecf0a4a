package drfn.chart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.ATradeTool;
import drfn.chart.anal.AUpperLowerLimitTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.comp.AnalToolSettingViewController;
import drfn.chart.draw.DrawTool;
import drfn.chart.draw.SignalDraw;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener  {

	private boolean	bChartItemViewHidden = false;

	private boolean	bChartItemViewFXHidden = false;


	public ViewPanel tradeViewP;


	LinearLayout 		analToolSubbar; //차트 분석도구 사용시 나오는 subbar
	RelativeLayout.LayoutParams analParams; //차트 분석부분  parameter

	private Context		context;
	public  ChartDataModel _cdm;
	public  ChartViewModel _cvm;
	private boolean  	bIsAnotherColorWhiteSkin;

	public Vector<Block>	 blocks;

	public Block		basic_block;

	public String m_strCandleType;//일봉, 주봉, 월봉 일때 타입, 봉인지, 바인지...

	public 	Vector<AnalTool>  analTradeTools;	

	Vector<AnalTool>  analUpperLowerTools; // 상한/하한 표시

	
	/** 체크 해제 그래프 관리 vector */
	public Vector<AbstractGraph>	unChkGraphs;

	/**
	 * Builds one '='-terminated string of positional values. Which fields appear and in what order
	 * depend on the graph title and draw tool type, and the isAdd flag always comes last.
	 */
	public String getGraphValue2(AbstractGraph g, boolean isAdd) {

		String result = "";

		if ( g.interval != null) {
			for(int i=0; i<g.interval.length; i++) {
				//관련된 basic 설정값을 넣어둔다.
				result += String.format("%d=", g.interval[i]);
			}
		}

		//1. 그래프 선택값 보여주기
		for(int  k =0 ; k < g.getDrawTool().size(); k++) {

			DrawTool tool = g.getDrawTool().get(k);

			if (g.graphTitle.equals("거래량")) {
				int[] nn = tool.getUpColor();
				int[] nnn = tool.getDownColor();
				int[] nnnn = tool.getSameColor();				
				// Ten values: the volume draw type, then the up, down and same RGB triples.
				result += String.format("%d=%d=%d=%d=%d=%d=%d=%d=%d=%d=", _cvm.getVolDrawType(), nn[0], nn[1], nn[2], nnn[0], nnn[1], nnn[2], nnnn[0], nnnn[1], nnnn[2]);


			}

			else if (g.graphTitle.equals("거래대금")) {
				int[] nn = tool.getUpColor();
				int[] nnn = tool.getDownColor();
				int[] nnnn = tool.getSameColor();				
				result = String.format("%d=%d=%d=%d=%d=%d=%d=%d=%d=%d=", _cvm.val_drawType, nn[0], nn[1], nn[2], nnn[0], nnn[1], nnn[2], nnnn[0], nnnn[1], nnnn[2]);

			}

			else if (g.graphTitle.equals("매물대")) {

				// Three groups, each with the same line thickness and visibility but colours in
				// up, same, down order, then the scale-label flag.
				int[] nnnn = tool.getUpColor();
				result += tool.getLineT() + "=" + nnnn[0] + "=" + nnnn[1] + "=" + nnnn[2] + "=";
				result += (tool.isVisible()?"1":"0") + "=";

				int[] nn = tool.getSameColor();
				result += tool.getLineT() + "=" + nn[0] + "=" + nn[1] + "=" + nn[2] + "=";
				result += (tool.isVisible()?"1":"0") + "=";

				int[] nnn = tool.getDownColor();
				result += tool.getLineT() + "=" + nnn[0] + "=" + nnn[1] + "=" + nnn[2] + "=";
				result += (tool.isVisible()?"1":"0") + "=";

				result += (tool.isStandScaleLabelShow()?"1=":"0=");
			}



			else if	(tool instanceof SignalDraw ) {		 

				int[] nn = tool.getUpColor();
				int[] nnn = tool.getDownColor();

				//매수 신호
				int nTVisible = (tool.isUpVisible()==true?1:0);										

				// The buy-signal group has six values including drawType2. The sell-signal group
				// below has only five.
				result += String.format("%d=%d=%d=%d=%d=%d=", tool.getLineT(), nn[0], nn[1], nn[2], nTVisible, tool.getDrawType2());

				//매도신호
				int nTVisible2 = (tool.isDownVisible()==true?1:0);		

				result += String.format("%d=%d=%d=%d=%d=", tool.getLineT(), nnn[0], nnn[1], nnn[2], nTVisible2);

			}

			else if	(COMUtil.isOscillatorIndicator(g.graphTitle)) {
				int[] nn = tool.getUpColor(); 
				int[] nnn = tool.getDownColor();

				int nTVisible = (tool.isUpVisible()==true?1:0);
				int nTVisible2 = (tool.isDownVisible()==true?1:0);
				result += String.format("%d=%d=%d=%d=%d=%d=", tool.getLineT(), nn[0], nn[1], nn[2], nTVisible, tool.getDrawType2());
				result += String.format("%d=%d=%d=%d=%d=%d=", tool.getLineT(), nnn[0], nnn[1], nnn[2], nTVisible2, tool.getDrawType2());		
			}



			//일본식봉
			else if	(g.graphTitle.equals("일본식봉")) {


				int drawType1 =0;
				int drawType2 =0;

				// A null candle type is written back to the field as "캔들", so it persists after
				// this call.
				if (m_strCandleType == null)		     m_strCandleType = "캔들";
				if (m_strCandleType.equals("캔들"))    {drawType1 =0;drawType2 =0;}
				else if (m_strCandleType.equals("바"))    {drawType1 =0;drawType2 =1;}
				else if (m_strCandleType.equals("바(시고저종)"))   {drawType1 =0;drawType2 =2;}
				else if (m_strCandleType.equals("영역라인"))  {drawType1 =0;drawType2 =3;}
				else if (m_strCandleType.equals("FLOW"))  {drawType1 =0;drawType2 =4;}
				else if (m_strCandleType.equals("Heikin-Ashi"))   {drawType1 =0;drawType2 =5;}
				else if (m_strCandleType.equals("캔들볼륨"))    {drawType1 =0;drawType2 =6;}
				else if (m_strCandleType.equals("이큐볼륨"))   {drawType1 =0;drawType2 =7;}
				else if (m_strCandleType.equals("계단"))    {drawType1 =0;drawType2 =8;}
				else {drawType1 = tool.getDrawType1();drawType2= tool.getDrawType2();
				}

				//정보 정리해서 write
				int[] upAColor = tool.getUpColor();
				// Colours go in up, up2, down2, down order, the same order as the four fill flags
				// below.
				int[] upBColor = tool.getUpColor2();
				int[] downAColor = tool.getDownColor2();
				int[] downBColor = tool.getDownColor();
				result += drawType1 + "=" + drawType2 + "=";
				result += upAColor[0] + "=" + upAColor[1] + "=" + upAColor[2] + "=";
				result += upBColor[0] + "=" + upBColor[1] + "=" + upBColor[2] + "=";
				result += downAColor[0] + "=" + downAColor[1] + "=" + downAColor[2] + "=";
				result += downBColor[0] + "=" + downBColor[1] + "=" + downBColor[2] + "=";
				result += (tool.isFillUp()?"1":"0") + "=";
				result += (tool.isFillUp2()?"1":"0") + "=";
				result += (tool.isFillDown2()?"1":"0") + "=";
				result += (tool.isFillDown()?"1":"0") + "=";

				result += _cvm.getCandle_basePrice() + "=";
				result += _cvm.getCandle_sameColorType() + "=";
				result += (_cvm.getIsCandleMinMax() ? "1" : "0") + "="; // 최고, 최저가 Bar중 보기		
				result += (_cvm.getIsLog() ? "1" : "0") + "=";
				result += (_cvm.getIsInverse() ? "1" : "0") + "=";
				result += (_cvm.getIsGapRevision() ? "1" : "0") + "=";

			}

			//차트 라인 정보
			else {

				int[] nn = tool.getUpColor();

				int nTVisible = (tool.isVisible()==true?1:0);

				result += String.format("%d=%d=%d=%d=%d=%d=", tool.getLineT(), nn[0], nn[1], nn[2], nTVisible, tool.getDrawType2());

			}

		}	

		// Each base line adds its visibility and value. The selling-signal flag is written only
		// when base values exist.
		if (g.getBaseValue() != null) {
			for(int  k =0 ; k < g.getBaseValue().length; k++) {
				result += (g.isBaseLineVisiility(k)?"1=":"0=")+ String.valueOf(g.getBaseValue()[k])+"=";
			}

			//1.2. 신호 보여주기
			result += (g.isSellingSignalShow()?"1=":"0=");
		}

		// 사용자 주가 이동평균 그래프 옵션 저장
		if (g.graphTitle.indexOf("주가이동평균") != -1) {
			for(int  k =0 ; k < g.getDrawTool().size(); k++) {
				DrawTool tool = g.getDrawTool().get(k);
				result += tool.getDataType()+"="+ tool.getAverageCalcType()+"=";
			}
		}

		if (g.getGraphTitle().equals("Bollinger Band") || g.getGraphTitle().startsWith("Bollinger Band [보조]") ||  g.getGraphTitle().startsWith("Band %B") || g.getGraphTitle().equals("Band Width")	|| g.getGraphTitle().startsWith("%B"))
		{		   					
			result += g.dataTypeBollingerband+"=";						   					
			result += g.calcTypeBollingerband+"=";						   					
		}


		// 사용자 주가 이동평균 그래프 옵션 저장
		if (g.graphTitle.indexOf("주가이동평균") != -1) {
			for(int  k =0 ; k < g.getDrawTool().size(); k++) {
				DrawTool tool = g.getDrawTool().get(k);
				result += tool.getDataType()+"="+ tool.getAverageCalcType()+"=";
			}
		}


		// 일목균형표 구름대에 색 채우기 관련
		if(g.graphTitle.equals("일목균형표")) {

			result += (!g.isFillCloud()?"0=":"1=");
		}	

		//////////////////Stochastic Fast, Stochastic Slow ////////////////////
		if((g.getGraphTitle().equals("Stochastic Fast")) || (g.getGraphTitle().equals("Stochastic Slow"))||(g.getGraphTitle().equals("Envelope"))||(g.getGraphTitle().equals("Stochastics Oscillator"))) {
			// Data and average types are appended only when m_nUseDataCalcType is positive, so the
			// field count varies.
			if(g.m_nUseDataCalcType >0 ) {
				result += g.m_nDataType+"=";		   					
				result += g.m_nAverageCalcType	+"=";				
			}
		}



		result+=String.format("%d=", (isAdd?1:0));

		return result;

	}


	/**
	 * 기본 블록의 첫 두 그래프의 subTitle값을 변경한다.
	 * @param input subTitle값들이 "," 구분자로 들어있다
	 */
	public void changeTitle(String input){
		if (input == null) return;

		String[] parts = input.split(",");

		// Fewer than two parts changes nothing. The basic block needs at least two graphs, each
		// holding a draw tool.
		if( parts.length >= 2){

			AbstractGraph g = basic_block.getGraphs().elementAt(0);			
			if(g.getDrawTool().size()<0) return;
			DrawTool tool = g.getDrawTool().elementAt(0);
			if (tool != null) {
				tool.subTitle = parts[0];
			}

			g = basic_block.getGraphs().elementAt(1);			
			if(g.getDrawTool().size()<0) return;
			DrawTool ptool = g.getDrawTool().elementAt(0);
			if (ptool != null) {
				ptool.subTitle = parts[1];
			}

			resetTitleBoundsAll();
		}
	}

	/**
	 * 체크 해제된 그래프 중 제목이 같은 그래프를 찾는다
	 *
	 */
	public AbstractGraph getUnChkGraph(String title) {

		int l_nSize = unChkGraphs.size();
		AbstractGraph t = null;
		boolean bFind = false;


		// Returns the first graph whose title matches, or null.
		for(int i=0; i<l_nSize; i++) {

			t =  unChkGraphs.get(i);

			if(t.graphTitle.equals(title)) {

				bFind = true;
				break;
			}
		}

		if(bFind)
			return t;

		else 
			return null;

	}



	public void addUnChkGraph(AbstractGraph g) {

		if(g == null) return;

		AbstractGraph t =null;
		boolean bIsFind = false;

		int l_nSize = unChkGraphs.size();

		for(int i=0; i<l_nSize; i++) {

			t = unChkGraphs.get(i);

			// Replaces the entry at the same index, so list order is kept and each title is stored
			// once.
			if(t.graphTitle.equals(g.graphTitle)) {

				bIsFind = true;				
				unChkGraphs.remove(i);
				unChkGraphs.add(i, g);
				break;
			}

		}

		if(!bIsFind)
			unChkGraphs.add(g);
	}



	public void removeUnChkGraph(AbstractGraph g) {

		// Removes by equals, so the object passed in must match a stored entry.
		unChkGraphs.remove(g);
	}

	/**
	 * @return the bIsAnotherColorWhiteSkin	  */

	public boolean isAnotherColorWhiteSkin() {
		return bIsAnotherColorWhiteSkin;
	}




	/**
	 * @param bIsAnotherColorWhiteSkin the bIsAnotherColorWhiteSkin to set	  */	  
	public void setIsAnotherColorWhiteSkin(boolean bIsAnotherColorWhiteSkin) {
		this.bIsAnotherColorWhiteSkin = bIsAnotherColorWhiteSkin;
	}




	public boolean isChartItemViewHidden() {
		return bChartItemViewHidden;
	}

	public void setChartItemViewHidden(boolean bChartItemViewHidden) {
		this.bChartItemViewHidden = bChartItemViewHidden;
	}


	public boolean isChartItemViewFXHidden() {
		return bChartItemViewFXHidden;
	}

	public void setChartItemViewFXHidden(boolean bChartItemViewFXHidden) {
		this.bChartItemViewFXHidden = bChartItemViewFXHidden;
	}

	/**
	 * 차트 그래프의 visible 설정
	 */
	public void setVisible(String graphTitle, boolean visible){
		for (int k = 0; k < blocks.size(); k++) {
			Block block = blocks.get(k);
			block.setVisible(graphTitle, visible);
		}
		// Title bounds are recomputed before the repaint, because hidden graphs change the title
		// layout.
		resetTitleBoundsAll();
		repaintAll();

	}
	//차트그래프의 라인 속성 변경(차트선 OnOff, 이평 설정값 변경, ...)
	public void changeLineProperty(String param){
		if (param == null) return;

		// Format is title^visible[^subTitle[^r^g^b[^thickness]]]. A visible value of "0" hides the
		// line and anything else shows it.
		String[] dtas = param.split("\\^");

		if (dtas.length >= 2) {
			for(int k =0 ; k < basic_block.getGraphs().size(); k++) {

				AbstractGraph g = basic_block.getGraphs().elementAt(k);
				if(g.getDrawTool().size()<0) return;

				for(int  i =0 ; i < g.getDrawTool().size(); i++) {

					DrawTool tool = g.getDrawTool().elementAt(i);
					if (tool != null && tool.getTitle().equals(dtas[0])) {
						tool.setVisible(!dtas[1].equals("0"));
						if (dtas.length >= 3) {

							tool.subTitle = dtas[2];
						}
						if (dtas.length >= 6) {
							try{
								// All three parts must parse, otherwise the previous colour is
								// kept.
								int[] rgb = {Integer.parseInt(dtas[3]), Integer.parseInt(dtas[4]), Integer.parseInt(dtas[5])};						
								tool.setUpColor(rgb);
							} catch(Exception e){}
						}
						if (dtas.length >= 7) {
							try{
								int tick = Integer.parseInt(dtas[6]);						
								tool.setLineT(tick);
							} catch(Exception e){}
						}
						resetTitleBoundsAll();
						repaintAll();
						// This leaves only the inner loop, so a tool with the same title in a
						// later graph is changed too.
						break;
					}

				}
			}
		}
	}
	
	
	
	///////////////////////////////////////////////////////////////////////
	// saveAnalToolBySymbol()
	// - 차트 분석도구를 종목별로 저장하기 위한 함수
	///////////////////////////////////////////////////////////////////////	
	public void saveAnalToolBySymbol(){
		if(COMUtil.analPrefEditor == null) return;
		// The key is code:dataType, so each data type of a symbol keeps its own tools. An empty
		// tool string deletes the key.
		String keyStr = _cdm.codeItem.strCode + ":"+_cdm.codeItem.strDataType;		
		String toolString = COMUtil.getAnalInfoStr(this);		
		if(toolString == null || toolString.equals("")) COMUtil.analPrefEditor.remove(keyStr);
		else COMUtil.analPrefEditor.putString(keyStr, toolString);

		COMUtil.analPrefEditor.commit();
		
		// Runs only after the preference commit.
		saveLastState();
	}

	
	/////////////////////////////////////////////////////////////////
	// loadAnalToolBySymbol()
	// - 차트 분석도구를 종목별로 불러오기 위한 함수
	// - 스켈레톤, 선면, 선, 선2, 미니봉 차트일 경우 분석도구 읽어 들이지 않음
	/////////////////////////////////////////////////////////////////
	
	public Vector loadAnalToolBySymbol(){

		String fileName = COMUtil._mainFrame.strLocalFileName; //local-file 이름 get;
			
		// Returns null when there is no preference store or local file name, or for line, skeleton
		// and mini charts.
		if(COMUtil.analPref == null || fileName.equals("") || fileName.length() == 0 )
			return null;		
		if( this._cvm.bIsSkeletonChart || this._cvm.bIsLineFillChart || this._cvm.bIsLineChart || this._cvm.bIsMiniBongChart ||  this._cvm.bIsLine2Chart)
			return null;
		
		String keyStr = _cdm.codeItem.strCode + ":"+_cdm.codeItem.strDataType;
		
		String analInfo = COMUtil.analPref.getString(keyStr, "");

		// Splits on the literal "/=/". An empty stored value gives one empty item and returns
		// null.
		String[] infos = analInfo.split("\\/=/"); 

		Vector tools = new Vector();
		
		if(infos == null || infos[0].length() <= 0) return null;												
		for (int j = 0; j < infos.length; j++) {												
			tools.add(COMUtil.getAnalInfos(infos[j]));			
		}
		
		
		return tools;
	}

	/////////////////////////////////////////////////////////////////
	// resetAnalToolBySymbol()
	// - 차트 분석도구 설정 초기화를 위한 함수
	/////////////////////////////////////////////////////////////////
	public void resetAnalToolBySymbol() {
		// Tools are removed first so the save below records the cleared state.
		removeAllAnalTool();
		saveAnalToolBySymbol();		
	}

	/////////////////////////////////////////////////////////////////
	// showAnalToolSetting()
	// - 분석도구 창을 띄우기 위한 함수
	/////////////////////////////////////////////////////////////////
	private void showAnalToolSetting() {		
		AnalToolSettingViewController _settingView = new AnalToolSettingViewController(context, this);
		_settingView.show();

		// The analysis subbar is hidden while the settings dialog is open.
		if(analToolSubbar != null)
			showAnalToolSubbar(false, analParams);

	}
	
	///////////////////////////////////////////////////////////////////////
	// setYScalePriceLine(String price)
	// - 드래그 시, YScale 의 가격선 표시 옵션을 설정하는 함수
	///////////////////////////////////////////////////////////////////////
	public void setYScalePriceLine(String price) {
		// A null price leaves the previous drag price in place.
		if(price == null)
			return;
		
		_cvm.setDragPrice(price);
		repaintAll();
	}
	
	
	/////////////////////////////////////////////////////////////////
	// setTradeData(String data)
	// - 매매신호 데이터를 받아서 차트의 분석트레이스 추가
	// - data 형식 : ";" 로 구분, 첫 항목 이후 각 항목은 "^" 로 구분된 5개 이상의 값
	/////////////////////////////////////////////////////////////////	
	public void setTradeData(String data) {
		// Earlier signals are cleared and the trade panel hidden even when data is null.
		if(analTradeTools == null)
			analTradeTools = new Vector<AnalTool>();
		else
			analTradeTools.removeAllElements();
		
		if(tradeViewP != null)
			tradeViewP.setVisibility(View.GONE);
		
		if(data != null) {
			String[] dMain = data.split(";");
			
			if(dMain.length > 1) {
				Block block = blocks.get(0);
				// The first ';' item is skipped. Items with fewer than five '^' fields are
				// dropped, and every tool is attached to the first block.
				for(int i = 1; i < dMain.length; i++) {
					String dTmp	= dMain[i];
					String[] d = dTmp.split("\\^");
					if(d.length >= 5)  {
						ATradeTool tratool = new ATradeTool(block);
						tratool.addAnalInfo(dTmp);
						analTradeTools.addElement(tratool);
					}	
				}
			}
		}
				
		repaintAll();
	}	
	
	
	public void resetTradeData() {
		if(analTradeTools != null)
			analTradeTools.removeAllElements();
	}
	
	
	public void addTradePacketData(String packetS){
		_cdm.addTradePacketData(packetS);

	}	


	//====================================================
	//상한/하한 데이터 저장
	//================================================
	public void setChartUpperLowerLimitData(String data) {
		// Null returns before clearing, so existing limits stay. An empty string clears them and
		// repaints.
		if(data == null) 		   	return;

		Block 			block;
		int 			i;
		AUpperLowerLimitTool 			t;

		if(analUpperLowerTools == null)
			analUpperLowerTools = new Vector<AnalTool>();

		if(analUpperLowerTools.size()>0) 
			analUpperLowerTools.clear();


		if(data == null || data.equals("")) {
			repaintAll();
			return;
		}

		block = blocks.get(0);
		String[] datas = data.split(":");		

		// Each ':' separated item becomes one limit tool on the first block.
		for(i = 0; i < datas.length; i++) {					
			t = new AUpperLowerLimitTool(block);
			t.addAnalInfo(datas[i]);
			analUpperLowerTools.addElement(t);
		}

		repaintAll();
	}


	/**
	 * 호가 단위(8, 32)에 따라 가격의 소수부를 보정한다.
	 * 그 외 단위는 가격을 그대로 돌려준다.
	 */
	private double getScalePrice(double price, int scale){

		double result = price;
		double dSosu = Math.floor(price);
		dSosu = (price - dSosu) + 0.00001;

		double _dRevision = 0;
		if (scale == 8) {
			_dRevision = 1.25;
		}else if (scale == 32) {
			_dRevision = 3.125;
		}else{
			return result;
		}

		result = Math.floor(price) + (dSosu*_dRevision)+ 0.000001;

		return result;
	}



}
