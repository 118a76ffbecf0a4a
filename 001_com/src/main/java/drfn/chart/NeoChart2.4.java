package drfn.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NeoChart2 extends View
		implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {
	private Context context;

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;
	public RectF chart_bounds; //너비와 높이
	public int dataAddType; //DATA ADD : 1
	int nCount;
	private double m_dGap;
	public String m_strCandleType;
	protected PointF curPoint;
	public boolean m_bIsBitmapRefresh;

	/**
	 * Parses the response header under a lock on this view. Compare charts go to their own parser;
	 * every early return clears COMUtil.isProcessData except the 업종 parse failure.
	 */
	public void setData_header(byte data[], String strCandleType) {
		synchronized (this) {

			if ( _cvm.chartType == COMUtil.COMPARE_CHART ){
				setCompareData_header(data);
				COMUtil.isProcessData = false;
				return;
			}

			// Fewer than 20 bytes counts as no result. The code name is restored and the next key
			// cleared so that a later add-data query starts over.
			if ( data == null || data.length < 20) {
				COMUtil.showMessage(context, "조회된 데이터가 없습니다.");
				COMUtil.isProcessData = false;
				COMUtil.getMainBase().setCodeName(COMUtil.codeName);
				COMUtil.nkey = "";
				return;
			} else { 
				/** 데이터 종류별 조회. **/

				if ( _cvm.nFxMarginType == 2 ||
					 _cvm.nFxMarginType == 3)
					m_strCandleType = "라인";

				if ( m_strCandleType == null || m_strCandleType.length() < 1)
					m_strCandleType = "캔들";
				Hashtable<String, String> tr = trData.makeTrData(COMUtil.apCode, data);

				if(COMUtil.lcode == null) COMUtil.lcode="S31";
				_cdm.codeItem.strRealKey = COMUtil.lcode;
				_cdm.codeItem.strCode = COMUtil.symbol;

				/** 주식 **/
				int bojoLen = 0;
				String strChange = "";
				String strChgrate = "";
				nCount = 0;

				if (COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK) || COMUtil.apCode.equals(COMUtil.TR_CHART_INVESTOR)) {
					try{
						_cdm.codeItem.strName = tr.get("name");
						_cdm.codeItem.strPrice = tr.get("price");
						_cdm.codeItem.strSign = tr.get("sign");
						_cdm.codeItem.strVolume = tr.get("volume");
						_cdm.codeItem.strNextKey = tr.get("nkey");
						_cdm.codeItem.strGiOpen = tr.get("open");
						_cdm.codeItem.strGiHigh = tr.get("high");
						_cdm.codeItem.strGiLow = tr.get("low");
						// trim() throws when "prevol" is missing. The catch shows the message and
						// returns before any data is initialised.
						_cdm.codeItem.strRealCode = tr.get("prevol").trim();
						strChange = tr.get("change");
						strChgrate = tr.get("chgrate");
						COMUtil.nkey = tr.get("nkey");
						nCount = Integer.parseInt(tr.get("tmp"));
						bojoLen = Integer.parseInt(tr.get("bojoLen"));

					}catch(Exception e){
						COMUtil.showMessage(context, e.getMessage());
						COMUtil.isProcessData = false;
						return;
					}
				} else if (COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE)) { /** 선물. **/
					try{
						_cdm.codeItem.strName = tr.get("name");
						_cdm.codeItem.strPrice = tr.get("price");
						_cdm.codeItem.strSign = tr.get("sign");
						_cdm.codeItem.strVolume = tr.get("volume");
						_cdm.codeItem.strNextKey = tr.get("nkey");
						_cdm.codeItem.strGiOpen = tr.get("open");
						_cdm.codeItem.strGiHigh = tr.get("high");
						_cdm.codeItem.strGiLow = tr.get("low");
						_cdm.codeItem.strRealCode = tr.get("prevol").trim();
						strChange = tr.get("change");
						strChgrate = tr.get("chgrate");
						COMUtil.nkey = tr.get("nkey");
						nCount = Integer.parseInt(tr.get("tmp"));
						bojoLen = Integer.parseInt(tr.get("bojoLen"));
					}catch(Exception e){
						System.out.println(e.getMessage());
						COMUtil.showMessage(context, e.getMessage());
						COMUtil.isProcessData = false;
						return;
					}
				} else if (COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG)) { /** 업종. **/
					try{
						_cdm.codeItem.strName = tr.get("name");
						_cdm.codeItem.strPrice = tr.get("price");
						_cdm.codeItem.strSign = tr.get("sign");
						_cdm.codeItem.strVolume = tr.get("volume");
						_cdm.codeItem.strNextKey = tr.get("nkey");
						_cdm.codeItem.strGiOpen = tr.get("open");
						_cdm.codeItem.strGiHigh = tr.get("high");
						_cdm.codeItem.strGiLow = tr.get("low");
						strChange = tr.get("change");
						strChgrate = tr.get("chgrate");
						COMUtil.nkey = tr.get("nkey");
						nCount = Integer.parseInt(tr.get("tmp"));
						bojoLen = Integer.parseInt(tr.get("bojoLen"));
					}catch(Exception e){
						System.out.println(e.getMessage());
						COMUtil.showMessage(context, e.getMessage());						
						return;
					}
				}

				_cdm.codeItem.dLastVol = -1.0;

				// A negative bojoLen repaints and stops before the data is cleared, so the chart
				// keeps what it already shows.
				if( bojoLen < 0){
					repaintAll();
					COMUtil.isProcessData = false;
					return;
				}
				_cdm.setOpenTime("");
				String strBojoMsg = tr.get("bojomsg");
				// bojomsg is a list of key=value pairs split by '@'. Pairs without '=' are
				// skipped. Only the first '=' splits, so a value may contain more '='.
				StringTokenizer st = new StringTokenizer(strBojoMsg, "@");
				while(st.hasMoreTokens()){
					String bojoMsg = st.nextToken();
					int index = bojoMsg.indexOf('=');
					if(index != -1){
						String strKey = new String(bojoMsg.substring(0, index));
						String strValue = new String(bojoMsg.substring(++index));
						processTheCmdMsg(strKey, strValue);
					}
				}
				if( basic_block != null )
				{
					// Only the first 일본식봉 or Heikin-Ashi graph is retitled; the loop stops there.
					for( int idx=0; idx<basic_block.getGraphs().size(); idx++  )
					{
						AbstractGraph graph = (AbstractGraph)basic_block.getGraphs().get(idx);
						if ( graph.graphTitle.equals("일본식봉") )
						{
							((DrawTool)graph.getDrawTool().get(0)).subTitle="가격";
							basic_block.resetTitleBounds();
							if( basic_block.isBasicBlock() )
								basic_block.setBounds_Pivot(false);
							break;
						} else if (graph.graphTitle.equals("Heikin-Ashi")){
							DrawTool dt = (DrawTool)graph.getDrawTool().get(0);

							if ( COMUtil.isAdjustedStock() &&
									(_cdm.codeItem.strMarket.equals("0") ||
									 _cdm.codeItem.strMarket.equals("7")) &&
									(_cdm.getDateType() == 1 ||
									 _cdm.getDateType() == 2 ||
									 _cdm.getDateType() == 3))
							{
								dt.subTitle = "Heikin-Ashi(수정)";
							}
							else
							{
								dt.subTitle = "Heikin-Ashi";
							}
							basic_block.resetTitleBounds();
							break;
						}
					}
				}
				if ( !_cvm.bRateCompare && !_cvm.bInvestorChart){
					// The 1-minute view (date type 5, term 1) always uses the line block, whatever
					// candle type is set.
					if ( _cdm.getDateType() == 5 && _cdm.getTerm() == 1 )  //1분만 라인차트.
						changeBlock_NotRepaint ( "라인");
					else
						changeBlock_NotRepaint ( m_strCandleType);

					// This checks the parameter, not m_strCandleType, so strCandleType must not be
					// null.
					if ( strCandleType.equals("라인") ){
						setCandleType( strCandleType);
					}
				}

				/** 주가타입명 셋팅. **/
				int[] intcode = {2, 3, 4, 1, 0, 2, 6, 5};
				// Data types 1 to 8 are looked up one-based, e.g. type 4 gives intcode[3] = 1. Any
				// other type leaves strDataType unchanged.
				if(_cdm.getDataType() > 0 && _cdm.getDataType() < 9)
					_cdm.codeItem.strDataType = ""+intcode[_cdm.getDataType()-1];
				_cdm.codeItem.strUnit = _cdm.getTerm()+"";
				COMUtil.dataTypeName = _cdm.codeItem.strDataType;
				COMUtil.unit = _cdm.codeItem.strUnit;
				/** 기타정보 셋팅. **/
				_cdm.codeItem.strChange = strChange;
				// A doubled sign such as "--1.5" loses one character and becomes "-1.5".
				String chgrate = strChgrate.startsWith("--") ? strChgrate.substring(1) : strChgrate;
				_cdm.codeItem.strChgrate = COMUtil.format(chgrate, 2, 3)+"%";
				/** 데이터 초기화. **/
				if ( dataAddType == 1 ){
					_cdm.initAppendData( nCount);
				}
				else{
					deregRT();
					DataClear();
					_cdm.initData(nCount);
				}
				/** 조회 데이터가 하나도 없으면 invalidate시켜줌. **/
				if (nCount == 0 ) {
					if (useReal)
						regRT();
					repaintAll();
					COMUtil.isProcessData = false;
					return;
				}
				else{
					/** 데이터 추가 및 조회할 경우.. 처음 조회일 경우 &&
					empty 인경우 **/
					if (useReal){
						regRT();
					}
				}
			}

		}
	}
	
	/**
	 * Fills the series for the current chart mode, then rescales, repaints and requests
	 * market-indicator TRs. Unlike setData_header it takes no lock.
	 */
	public void setData_data(String[] names, double[] opens, double[] highs, double[] lows, double[] closes, double[] volumes, double[] openfruits, double[] sellvolumes, double[] buyvolumes) {
		// 애니메이션 라인 사용 시 초기 모드 설정.
		if( _cvm.m_bUseAnimationLine )
			setInitMode(true);

		if ( _cvm.chartType == COMUtil.COMPARE_CHART ){
			_cdm.setData_data( "자료일자", names);
			_cdm.setData_data( COMUtil.symbol, closes);
		}
		else if ( COMUtil.apCode.equals(COMUtil.TR_CHART_INVESTOR)){

			// The up/down chart keeps the raw arrays in the accrue fields, with volumes as the
			// bases, instead of making packets.
			if ( _cvm.bIsUpdownChart ) {
				_cdm.accrueNames = names;
				_cdm.accrueOpens = opens;
				_cdm.accrueHighs = highs;
				_cdm.accrueLows = lows;
				_cdm.accrueCloses = closes;
				_cdm.accrueBases = volumes;
			} else {
				_cdm.setData_data("자료일자", names);
				_cdm.setData_data("data1", opens);
				// For the investor chart only names and opens are required; null arrays are
				// skipped.
				if ( highs != null )
					_cdm.setData_data("data2", highs);
				if ( lows != null )
					_cdm.setData_data("data3", lows);
				if ( closes != null )
					_cdm.setData_data("data4", closes);
				if ( volumes != null )
					_cdm.setData_data("data5", volumes);
				if ( openfruits != null )
					_cdm.setData_data("data6", openfruits);
			}
		}
		else if ( _cvm.bRateCompare ) {
			_cdm.setData_data("자료일자", names);
			_cdm.setData_data("data1", lows);
			_cdm.setData_data("data2", closes);
		}
		else {
			_cdm.setData_data( "자료일자", names );
			_cdm.setData_data( "시가", opens );
			_cdm.setData_data( "고가", highs );
			_cdm.setData_data( "저가", lows );
			_cdm.setData_data( "종가", closes );
			_cdm.setData_data( "기본거래량", volumes );
			// In this branch openfruits and sellvolumes must not be null, because their lengths
			// are read directly.
			if ( openfruits.length > 0 )
			{
				_cdm.setData_data( "거래대금", openfruits );
				if(_cvm.nFxMarginType == 2)
				{

					// When appending, the 매수 packet is first grown by the new row count, then
					// filled.
					if(dataAddType==1){
						ChartPacketDataModel cpm = _cdm.getChartPacket("매수");
						if ( cpm != null )
							cpm.initAppendData( openfruits.length );
						_cdm.setData_data( "매수",openfruits);
					}
					else{
						setFXData("매수", openfruits, false);
					}
				}
				else{
					removeGraph( "매수" );
				}
				String strGijun = COMUtil._mainFrame.strLocalFileName;
				// The volume block is dropped unless the local file name contains "total".
				if ( _cvm.nFxMarginType >= 0  && strGijun.contains("total") == false)
					removeBlock( "거래량");
			}
			if ( sellvolumes.length > 0 ){
				_cdm.setData_data("매도거래량", sellvolumes);
				_cdm.setData_data("매수거래량", buyvolumes);
			}
		}

		// An add-data query keeps the current analysis tools. Any other query rebuilds them and
		// resets m_dGap.
		if( !COMUtil.getSendTrType().equals( "requestAddData"))// 추가데이터 조회일경우가 아닐경우 매매신호 추가
		{
			removeAllAnalTool();
			addStrageAnalTool();
			m_dGap = 0;
		}

		_cdm.codeItem.strName = COMUtil.removeString( _cdm.codeItem.strName, "ⓚ");

		String str = COMUtil.codeName = _cdm.codeItem.strName;
		COMUtil.preSymbol = COMUtil.symbol;
		if( !COMUtil.getSendTrType().equals( "requestAddData")) // 추가데이터 조회일경우가 아닐경우 종목명셋팅
			COMUtil.getMainBase().setCodeName( str.trim());
		COMUtil.getMainBase().setPeriodName( "");
		COMUtil.count = _cdm.getCount() +"";
		// The query flag stays set until the end of this method.
		this._cvm.setIsQuery (true);

		// A full query resets the adjusted rate to 1.0 before the gap revision; appending
		// recalculates both with false.
		if ( dataAddType == 1 ) {
			calcAdjusted ( false);
			calcGapRevision ( false);
		}
		else {
			m_dAdjustedRate = 1.0;
			calcGapRevision ( true);
		}

		/** 데이터 타입 적용 처리. **/
		if ( dataAddType == 1 ) {
			_cdm.resetCnt();
			setScrollBar(100002);
		}
		else {
			_cvm.setViewNum ( _cvm.getSetViewNum());
			if ( _cvm.isStandGraph() || _cvm.isOnePage())
				setScrollBar(100003);
			else
				setScrollBar(100000);
		}

		try{
			// A base-line index past the last row is reset to 0 before the graph data is built.
			if( _cvm.chartType == COMUtil.COMPARE_CHART && _cdm.getCount() <= _cdm.baseLineIndex )
				_cdm.baseLineIndex = 0;
			if( _cvm.bIsNewsChart && _cdm.getCount() <= _cdm.baseLineIndex )
				_cdm.baseLineIndex = 0;
			/** 그래프 데이터 만들기. **/
			makeGraphData();
		}
		catch (ArrayIndexOutOfBoundsException e){
			/** 주가가 한개도 없을 경우. **/
		}

		/** 스케일에게 데이터가 변경되었음을 알림. **/
		xscale.dataChanged();
		COMUtil.getMainBase().setCountText("");

		if ( _cvm.bIsNewsChart && _cvm.curIndex < 0 )
			_cvm.curIndex = _cdm.getCount() - 1;

		// The news chart sets the base line to -1 only after the graph data is built.
		if( _cvm.bIsNewsChart )
			_cdm.baseLineIndex = -1;

		/** 현재 위치를 스케일 오른쪽 끝으로 이동. **/
		if ( _cvm.getStrAssetType().length() > 0)
			curPoint.x = xscale.getBounds().right;

		/** 투자자별 업다운 차트용 bounds 지정. **/
		if ( _cvm.bIsUpdownChart ) {
			// Height is one row per name, e.g. 10 names give 10 * getPixel(33). The parent must be
			// a ScrollView.
			setBounds2( chart_bounds.left, chart_bounds.top, chart_bounds.width(), (int)(names.length * COMUtil.getPixel(33)));
			((ScrollView)getParent()).scrollTo(0, 0);
		}
		else {
			repaintAll();
		}

		COMUtil.isProcessData = false;
		/** 시장지표 TR 요청. **/
		if ( _cvm.bNetBuyChart && (basic_block != null)) {

			for( int idx=0; idx<basic_block.getGraphs().size(); idx++ ) {

				AbstractGraph graph = (AbstractGraph) basic_block.getGraphs().get(idx);

				if (COMUtil.isMarketIndicator(graph.getGraphTitle())) {
					// Here the stored index is a graph position in basic_block, and only the first
					// indicator is sent.
					nSendMarketIndex = idx;
					((Base11) COMUtil._mainFrame.mainBase.baseP).sendTR(graph.getGraphTitle());
					break;
				}
			}
		}

		if( _cvm.chartType != COMUtil.COMPARE_CHART && blocks != null ) {
			// 모든 블록의 시장지표 그래프에 대해 TR 요청
			for( int i=0; i<blocks.size(); i++) {

				Vector v = blocks.get(i).getGraphs();

				for( int j=0; j<v.size(); j++ ) {
					String tempName = ((AbstractGraph) v.get(j)).getName();
					if (COMUtil.isMarketIndicator(tempName)) {
						// Here the stored index is a block position; each match overwrites it, so
						// the last one wins.
						nSendMarketIndex = i;
						((Base11) COMUtil._mainFrame.mainBase.baseP).sendTR(tempName);
					}
				}
			}
		}

		this._cvm.setIsQuery (false);
		m_bIsBitmapRefresh = false;
	}

	public void setEnvData (ChartViewModel vm) {
		int[][] color = {
				{0xE4,0x00,0x38},
				{0xCB,0x65,0xD2},
				{0x6A,0x9E,0xD0},
				{0x3D,0xB4,0xA2},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x98,0x74,0xE8},
				{0x9e,0x28,0xFF},
				{0xe6,0x64,0x27},
				{0x7D,0x7D,0x7D},
				{0x98,0x74,0xE8},
				{0xE4,0x00,0x38},
				{0xCB,0x65,0xD2},
				{0x6A,0x9E,0xD0},
				{0x3D,0xB4,0xA2},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x98,0x74,0xE8},
				{0x9e,0x28,0xFF}};
		int[][] defaultColor = {
				{0xE4,0x00,0x38},
				{0xCB,0x65,0xD2},
				{0x6A,0x9E,0xD0},
				{0x3D,0xB4,0xA2},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x98,0x74,0xE8},
				{0x9e,0x28,0xFF},
				{0xe6,0x64,0x27},
				{0x7D,0x7D,0x7D},				
				{0x98,0x74,0xE8},
				{0xE4,0x00,0x38},
				{0xCB,0x65,0xD2},
				{0x6A,0x9E,0xD0},
				{0x3D,0xB4,0xA2},
				{0x9F,0xFF,0x00},
				{0xFC,0x87,0x05},
				{0x98,0x74,0xE8},
				{0x9e,0x28,0xFF}};
		
		String colorStr = getEnvString("baseline_color","");
		if(colorStr.length()>0){
			String[] colorToken = colorStr.split("=");
			// A full set is 21 colors × 3 = 63 tokens, read in order as r, g, b.
			if(colorToken.length >= 15){
				for(int i=0; i<21;i++){
					defaultColor[i][0] = color[i][0] = Integer.parseInt(colorToken[i*3]);
					defaultColor[i][1] = color[i][1] = Integer.parseInt(colorToken[i*3+1]);
					defaultColor[i][2] = color[i][2] = Integer.parseInt(colorToken[i*3+2]);
				}
			}
		} else{
			for(int i=0; i<21;i++){
				defaultColor[i][0] = color[i][0] ;
				defaultColor[i][1] = color[i][1] ;
				defaultColor[i][2] = color[i][2] ;
			}
		}

		String strThick = getEnvString("baseline_thick", "");
		int[] thick = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		int[] defaultThick = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		if(strThick.length()>0){
			String[] thickToken = strThick.split("=");
			// The loop reads 21 tokens, one thickness per base line.
			if(thickToken.length >= 11){
				for(int i=0; i<21;i++){
					defaultThick[i] = thick[i] = Integer.parseInt(thickToken[i]);
				}
			}
		} else{
			for(int i=0; i<21;i++){
				defaultThick[i] = thick[i];
			}
		}

		_cvm.baseLineColors.clear();
		_cvm.baseLineThicks.clear();
		// Colors are stored as decimal "r=g=b", e.g. {0xE4,0x00,0x38} becomes "228=0=56".
		for(int i=0; i<21; i++){
			vm.baseLineColors.add(i, String.format("%d=%d=%d", defaultColor[i][0],defaultColor[i][1],defaultColor[i][2]));
			vm.baseLineThicks.add(i, defaultThick[i]);
		}
	}
	
	/**
	 * Does nothing when there are no preferences. commit() writes synchronously.
	 */
	public void setEnvString (String key, String value) {
		if ( m_prefConfig == null ) return;
		
		SharedPreferences.Editor editor = m_prefConfig.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns the default when there are no preferences, the key is missing, or reading it throws,
	 * e.g. a non-String value.
	 */
	public String getEnvString (String key, String defaultValue) {
		if ( m_prefConfig == null ) return defaultValue;
		
		if ( !m_prefConfig.contains(key))	return	defaultValue;
		
		try {
			return m_prefConfig.getString(key, defaultValue);
		}
		catch ( Exception ex) {
			ex.printStackTrace();
		}
		return defaultValue;
	}

	public Vector<Block> blocks;
	public Block basic_block;
	/** 스케일. **/
	protected XScale xscale;

	double m_dAdjustedRate;
	private boolean pivotState;//구간수정 여부


	private float pivotGab;//구간수정 변동양
	/** 주식정보에 대한 Tr 정보. **/
	private TrData trData;
	private SharedPreferences m_prefConfig;

	public boolean useReal;
	public int nSendMarketIndex;
	
	/**
	 * Applies the state to every block. Enabling needs basic_block non-null, and its gap is read
	 * only after all block bounds are set.
	 */
	public void setPivotState ( boolean bPivot) {
		this.pivotState = bPivot;

		if ( pivotState ){ 
			for(int i=0;i<blocks.size();i++){
				((Block)blocks.elementAt(i)).setBounds_Pivot(pivotState);
			}
			
			pivotGab = basic_block.getPivotGab();
		}
		else{
			for(int i=0;i<blocks.size();i++){
				((Block)blocks.elementAt(i)).setBounds_Pivot(pivotState);				
			}			
			pivotGab = 0;
		}
		
		reSetUI( true);
	}
}
