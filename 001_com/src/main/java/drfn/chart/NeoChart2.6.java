package drfn.chart;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import java.util.ArrayList;
import java.util.Vector;

public class NeoChart2 extends View implements drfn.chart.event.ChartChangable, drfn.chart.net.RealComp, drfn.chart.model.DataChangedListener, android.widget.TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

	public drfn.chart.model.ChartDataModel _cdm;	// 데이타 모델 클래스 객체
	public drfn.chart.model.ChartViewModel _cvm;	// 화면 모델 클래스 객체
	public Handler mHandler;							// 핸들러

	public RectF chart_bounds;							// 전체 화면 bounds
	protected drfn.chart.scale.XScale xscale;			// xscale scale

	public Vector<drfn.chart.block.Block> blocks;
	public Vector<drfn.chart.block.Block> rotate_blocks;
	public Vector<String> title_list;
	public drfn.chart.block.Block basic_block;
	public Vector<AnalTool> analTools;					// 추세선들
	public Vector<AnalTool> analTradeTools;				// 추세선들
	public boolean useReal;								// 실시간 사용 여부
	public int dataAddType; 			// 차트 데이터 추가방식
	// 차트 데이터 추가방식 값
	// 0 : 실시간, 1 : 과거추가, 2 : 데이타 추가
	private Context context;
	private int TP_WIDTH;								// 토픽 넓이
	private int viewH;									// toolpanel 의 높이 (visible 인경우)
	public String m_strSizeInfo;
	private boolean pivotState;

	private int m_nMaxIndicatorCount;
	private int m_nRollIndex;

	public void addGraph_Storage(String g_name) {
		// Volume moving averages go into the "거래량" block, both on screen and waiting. The
		// trade-value average goes into "거래대금", and every other graph goes into basic_block.
		if(g_name.equals("거래량이동평균")) {
			if(blocks != null) {
				for(int j = 0; j < blocks.size(); j++) {
					Block b = blocks.elementAt(j);
					if(b.getTitle().equals("거래량")) {
						Vector v = b.getGraphs();
						boolean bFind = false;
						for(int i = 0; i < v.size(); i++) {
							if(g_name.equals(((AbstractGraph)v.elementAt(i)).getGraphTitle())) {
								bFind = true; break;
							}
						}

						// A duplicate returns from the whole method, so later matching blocks,
						// including waiting ones in rotate_blocks, are not checked.
						if(bFind)  return;

						b.add(g_name);
						b.makeGraphData();
						// The pivot state is reapplied after a graph is added.
						setPivotState(pivotState);
					}
				}
			}

			if(rotate_blocks != null) {
				for(int j = 0; j < rotate_blocks.size(); j++) {
					Block b = rotate_blocks.elementAt(j);
					if(b.getTitle().equals("거래량")) {
						Vector v = b.getGraphs();
						boolean bFind = false;
						for(int i = 0; i < v.size(); i++) {
							if(g_name.equals(((AbstractGraph)v.elementAt(i)).getGraphTitle())) {
								bFind = true; break;
							}
						}

						if(bFind)  return;

						b.add(g_name);
						b.makeGraphData();
						setPivotState(pivotState);
					}
				}
			}
		}
		else if(g_name.equals("거래대금이동평균")) {
			if(blocks != null) {
				for(int j = 0; j < blocks.size(); j++) {
					Block b = blocks.elementAt(j);
					if(b.getTitle().equals("거래대금")) {
						Vector v = b.getGraphs();
						boolean bFind = false;
						for(int i = 0; i < v.size(); i++) {
							if(g_name.equals(((AbstractGraph)v.elementAt(i)).getGraphTitle())) {
								bFind = true; break;
							}
						}

						if(bFind)  return;

						b.add(g_name);
						b.makeGraphData();
						setPivotState(pivotState);
					}
				}
			}
			if(rotate_blocks != null) {
				for(int j = 0; j < rotate_blocks.size(); j++) {
					Block b = rotate_blocks.elementAt(j);
					if(b.getTitle().equals("거래대금")) {
						Vector v = b.getGraphs();
						boolean bFind = false;
						for(int i = 0; i < v.size(); i++) {
							if(g_name.equals(((AbstractGraph)v.elementAt(i)).getGraphTitle())) {
								bFind = true; break;
							}
						}

						if(bFind)  return;

						b.add(g_name);
						b.makeGraphData();
						setPivotState(pivotState);
					}
				}
			}
		}
		else {
			if(basic_block != null) {
				Vector v = basic_block.getGraphs();
				boolean bFind = false;
				for(int nIndex = 0; nIndex < v.size(); nIndex++) {
					if(g_name.equals(((AbstractGraph)v.elementAt(nIndex)).getGraphTitle())) {
						bFind = true; break;
					}
				}

				if(bFind)  return;

				basic_block.add(g_name);
				basic_block.makeGraphData();
				reSetUI(false);
			}
		}
	}

	/**
	 * Same as addBlock(String), but it sends no market-indicator TR and leaves m_strSizeInfo
	 * unchanged.
	 */
	public void addBlock_Storage(String g_name) {
		if(checkBlock(g_name))
			return;

		// chart type[분할] 일때만 block 추가된다.
		if (_cvm.isStandGraph() == false) {
			Block b = makeBlock(0, blocks.size(), g_name);
			b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
			b.setBounds((float)0,(int)(chart_bounds.height() * 0.2),chart_bounds.width() - TP_WIDTH,(int)(chart_bounds.height() * 0.2) + (int)((chart_bounds.height() - viewH) * 0.2),true);
			addBlock(b);
			b.makeGraphData();
			reSetUI(false);
		}
	}

	// 화면 모델을 초기값으로 되돌리고 모든 블럭을 제거한다.
	public void initBlock(boolean resetAnalTool) {
		_cvm.indicatorItem.removeAllElements();
		_cvm.baseLineColors = new ArrayList<>();
		_cvm.baseLineThicks = new ArrayList<>();
		setEnvData(_cvm);
		_cvm.autoTrendWaveType = 0;
		_cvm.autoTrendHighType = 0;
		_cvm.autoTrendLowType = 0;
		_cvm.autoTrendWType = 0;
		_cvm.preName = 3;
		_cvm.endName = 3;
		COMUtil.nkey = "";
		setVerticlaMode(false);
		if(resetAnalTool) {
			resetAnalToolBySymbol();
		}
		_cvm.setOnePage(0);
		_cvm.setViewNum(40);
		_cvm.preViewNum = -1;
		_cvm.setStandGraph(false);
		_cvm.setInquiryNum(200);
		_cvm.initAverage();
		_cvm.setCandle_basePrice(1);
		_cvm.setCandle_sameColorType(1);
		_cvm.setVolDrawType(3);
		_cvm.val_drawType = 3;
		_cvm.setIsCandleMinMax(false);
		_cvm.setIsLog(false);
		_cvm.setIsInverse(false);
		_cvm.setIsGapRevision(false);
		_cvm.futureMargin = 0;
		if (_cvm.isOnePage()) {
			setScrollBar(100003);
		}
		else {
			setScrollBar(100000);
		}
		if(!_cvm.isCrosslineMode) {
			hideViewPanel();
		}
		setChartUpperLowerLimitData(null);
		// removeAllBlocks also clears analTools and analTradeTools, even when resetAnalTool is
		// false.
		removeAllBlocks();
		m_strSizeInfo = null;
		COMUtil.selectedJipyo = "캔들";
	}

	/**
	 * Does nothing if the graph already has a block. Otherwise it switches the chart to
	 * stand-graph mode, shown on one page.
	 */
	public synchronized void addStandBlock(String g_name) {
		if (checkBlock(g_name))
			return;
		setVerticlaMode(false);

		Block b = makeBlock(0, blocks.size(), g_name);
		b.setBlockType(2);
		b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
		b.setBounds((float)0,(int)(chart_bounds.height() * 0.2) + viewH,chart_bounds.width() - TP_WIDTH,(int)(chart_bounds.height() * 0.2),true);
		addBlock(b);

		//전표를 one-page로 표시한다.
		setScrollBar(100003);

		_cvm.setStandGraph(true);
		_cvm.setStandGraphName(g_name);

		b.makeGraphData();	// 그래프 데이터들을 생성한다.

		// Margin_B values of 100 or more are reduced by 100 when a block is added.
		if(_cvm.Margin_B >= 100) {
			_cvm.setMarginB(_cvm.Margin_B - 100);
		}
		reSetUI(true);
		// In stand-graph mode no block shows a delete button.
		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).setHideDelButton(true);
		}

		// xscale 위치를 정해 준다.
		RectF src_r = xscale.getBounds();
		src_r.top = chart_bounds.bottom - _cvm.XSCALE_H;
		xscale.setBounds(src_r.left,src_r.top,src_r.right,src_r.top + _cvm.XSCALE_H);
	}

	public void addLargeBlock(String g_name) {
		setVerticlaMode(false);
		Block b = makeBlock(0, blocks.size(), g_name);
		b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
		b.setBounds((float)0,(int)(getHeight() * 0.2) + viewH,chart_bounds.width() - TP_WIDTH,(int)(chart_bounds.height() * 0.2) - viewH,true);
		addBlock(b);
		b.makeGraphData();	// 그래프 데이터들을 생성한다.
		if(_cvm.Margin_B >= 100) {
			_cvm.setMarginB(_cvm.Margin_B - 100);
		}
		reSetUI(true);
	}

	// 팝업메뉴 사용 여부
	public void setPopupMenu(boolean flag) {
		_cvm.setUseSimpleMenu(flag);
	}

	// data 와 화면을 재셋팅한다.
	public void reset() {
		if (_cvm.isOnePage()) {
			setScrollBar(100003);
		}
		else {
			setScrollBar(100000);
		}
		// An index error while rebuilding graph data is swallowed so the view is still repainted.
		try {
			makeGraphData();
			COMUtil.getMainBase().setCountText("");
		}
		catch (ArrayIndexOutOfBoundsException e) { }
		repaintAll();
	}

	public void removeAllBlocks() {
		// Each block is destroyed before the lists are cleared, so no block is dropped without
		// destroy().
		for(int i = 0; i < blocks.size(); i++) {
			Block b = blocks.elementAt(i);
			b.destroy();
		}

		blocks.removeAllElements();
		if(rotate_blocks != null) {
			for(int i = 0; i < rotate_blocks.size(); i++) {
				Block b = rotate_blocks.elementAt(i);
				b.destroy();
			}
			rotate_blocks.removeAllElements();
		}
		if(title_list != null)
			title_list.removeAllElements();
		if(analTools != null)
			analTools.removeAllElements();
		if(analTradeTools != null)
			analTradeTools.removeAllElements();
		_cvm.setIsLog(false);
		_cvm.setIsInverse(false);
		_cvm.setIsGapRevision(false);
	}

	public void removeBlock(String g_name) {
		if(g_name == null)
			return;

		if(blocks != null) {
			// If nothing is removed, nIndex stays at the block count, so every ratio below that
			// index is kept.
			int nIndex = blocks.size();
			boolean bFind = false;
			for(int i = 0; i < blocks.size(); i++) {
				Block b = blocks.elementAt(i);
				if(b.arrMergedGraphTitles != null && b.arrMergedGraphTitles.size() > 1) {
					if (b.getTitle().equals(g_name) == false) {
						// Only the matching graph is taken out of a merged block. The break right
						// after removing from arrMergedGraphTitles stops the for-each before it
						// iterates the changed list.
						for(String graphTitle : b.arrMergedGraphTitles) {
							if (graphTitle.equals(g_name)) {
								b.removeGraph(graphTitle);
								b.arrMergedGraphTitles.remove(graphTitle);
								break;
							}
						}
					}
					else {
						if (b.isBasicBlock() == false) {
							b.destroy();
							blocks.removeElementAt(i);
							nIndex = i; bFind = true;
							break;
						}
					}
				}
				else {
					// For this block the title only has to contain g_name, not equal it.
					if(b.getTitle().equals("역시계곡선")) {
						if(b.getTitle().contains(g_name)) {
							if(b.isBasicBlock() == false) {
								b.destroy();
								blocks.removeElementAt(i);
								nIndex = i; bFind = true;
								break;
							}
							else {
								COMUtil.showMessage(context, "가격차트 영역은 삭제될 수 없습니다");
							}
						}
					}
					else {
						if (b.getTitle().equals(g_name)) {
							if (b.isBasicBlock() == false) {
								b.destroy();
								blocks.removeElementAt(i);
								nIndex = i;
								bFind = true;
								break;
							} else {
								COMUtil.showMessage(context, "가격차트 영역은 삭제될 수 없습니다");
							}
						}
					}
				}
			}

			if(title_list != null) {
				for (int i = 0; i < title_list.size(); i++) {
					if (title_list.get(i).equals(g_name)) {
						title_list.remove(i);
						break;
					}
				}
			}

			if(rotate_blocks != null && rotate_blocks.size() > 0) {
				if(bFind == true) {
					if(rotate_blocks.size() > 0) {
						// When the removed block was below m_nMaxIndicatorCount, the current last
						// block's title number is reset and its title dropped from title_list
						// before the waiting block is added.
						if(nIndex < m_nMaxIndicatorCount) {
							Block b = blocks.get(blocks.size()-1);
							b.setTitleNumber(0, 0);
							for(int i = 0; i < title_list.size(); i++) {
								if(title_list.get(i).equals(b.getTitle())) {
									title_list.remove(i);
									break;
								}
							}
						}
						// 대기 중인 마지막 블럭을 화면에 추가한다.
						Block b = rotate_blocks.get(rotate_blocks.size() - 1);
						rotate_blocks.remove(b);
						b.setHideDelButton(false);
						b.makeGraphData();
						if(m_nRollIndex > 0)
							m_nRollIndex = m_nRollIndex - 1;
						addBlock(b);
						setPivotState(pivotState);
					}
				}
				else {
					for (int i = 0; i < rotate_blocks.size(); i++) {
						if (rotate_blocks.get(i).getTitle().equals(g_name)) {
							rotate_blocks.remove(i);
						}
					}

					Block b = blocks.get(blocks.size()-1);
					if(rotate_blocks.size() > 0)
						setTitleNumber();
					else {
						blocks.get(blocks.size()-1).setTitleNumber(0, 0);
					}
				}
			}

			// 삭제된 블럭을 제외한 나머지 블럭의 size 비율을 다시 계산한다.
			if(m_strSizeInfo != null) {
				// m_strSizeInfo holds "="-separated size ratios, one per block index. The removed
				// block's entry is dropped and the rest are renormalized: "0.5=0.3=0.2" with
				// nIndex 1 becomes "0.714286=0.285714".
				String[] arr = m_strSizeInfo.split("=");
				// With two or fewer entries the stored ratios are discarded rather than
				// recomputed.
				if(arr.length > 2) {
					if(nIndex <= m_nMaxIndicatorCount) {
						double nSumValue = 0;
						for (int i = 0; i < arr.length; i++) {
							if (i != nIndex) {
								nSumValue += Double.parseDouble(arr[i]);
							}
						}

						String sizeData = "";
						for (int i = 0; i < arr.length; i++) {
							if (i != nIndex) {
								sizeData += String.format("%.6f=", Double.parseDouble(arr[i]) / nSumValue);
							}
						}

						if (sizeData.endsWith("=") == true) {
							sizeData = sizeData.substring(0, sizeData.length() - 1);
						}
						m_strSizeInfo = sizeData;
					}
				}
				else {
					m_strSizeInfo = null;
				}
			}
		}
		reSetUI(true);
		// Once the block count is at most m_nMaxIndicatorCount, no title list is kept.
		if(blocks.size() < m_nMaxIndicatorCount + 1)
			title_list.removeAllElements();

		for (int i = 0; i < blocks.size(); i++) {
			Block b = blocks.get(i);
			b.setIndex(i);
			// With exactly m_nMaxIndicatorCount + 1 blocks and none waiting, only the last block's
			// title remains listed, and rolling restarts at 0.
			if(i == blocks.size() - 1 && blocks.size() == m_nMaxIndicatorCount + 1 && rotate_blocks.size() == 0) {
				title_list.removeAllElements();
				title_list.add(b.getTitle());
				b.setTitleNumber(0, 0);
				m_nRollIndex = 0;
			}
		}
	}

	public void makeGraphData() {
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				Block b = blocks.elementAt(i);
				b.makeGraphData();
			}
		}
	}

	// 보조 메시지 명령을 처리한다.
	public void processTheCmdMsg(String cmd, String str) {
		if (str == null)
			return;
		if (str.length() == 0)
			return;

		switch (ChartUtil.getBojoMsgIndex(cmd)) {
		case 0:		// 데이터 추가방식
			// "E" also turns real-time updates on; "A" and every other value leave useReal
			// unchanged.
			if (str.equals("E")) {
				useReal = true;
				dataAddType = 0;
			}
			else if (str.equals("A")) {
				dataAddType = 1;
			}
			else {
				dataAddType = 2;
			}
			_cdm.m_nVolumeUnit = 1;
			break;
		case 1:
			_cdm.setDateType(Integer.parseInt(str));
			break;
		case 2:
		{
			int pshcnt = 0;
			// "%d" is an unfilled placeholder and is skipped. Any other unparsable text sets the
			// term to 0.
			if (!str.equals("%d")) {
				try {
					pshcnt = Integer.parseInt(str);
				}
				catch (Exception e) { }
				_cdm.setRealAddTerm(pshcnt);
			}
		}
		break;
		case 4:
			String valu = null;
			int idx = str.indexOf(":");
			if (idx != -1) {
				// ':' 뒤의 값을 사용한다.
				valu = new String(str.substring(idx + 1));
			}
			else {
				valu = str;
			}
			_cdm.setDateFormat(ChartUtil.getPacketFormatIndex(valu));
			break;
		case 5:
			_cdm.codeItem.strGijun = str;	/* 기준가값 */
			break;
		case 9:		// 고가,저가 및 기준가
			String[] sep = str.split(":");
			// Expects at least "label:high,low". sep[1] must hold a comma, and the fifth ":"
			// field, when present, is the base price.
			int index = sep[1].indexOf(",");
			_cdm.codeItem.strHighest = sep[1].substring(0,index).trim();
			_cdm.codeItem.strLowest = sep[1].substring(index + 1).trim();

			if (sep.length >= 5)
				_cdm.codeItem.strGijun = sep[4].trim();
			break;
		case 10:	// 실시간 처리 여부
			if(str.equals("0")) {
				useReal = false;
			}
			else {
				useReal = true;
			}
			break;
		case 11:	// 가격 포맷
		{
			String strValue = null;
			// A leading "x" is shown as "× " followed by the rest of the format.
			if (new String(str.substring(0, 1)).equalsIgnoreCase("x")) {
				strValue = new String("× ".concat(new String(str.substring(1))));
			}
			else {
				strValue = str;
			}
			_cdm.setPriceFormat(strValue);
			break;
		}
		case 12:
			if(_cdm != null) {
				_cdm.codeItem.strMarket = str;		/* 시장정보 */
				COMUtil.market = str;
			}
			break;
		case 13:
		{
			String[] mp = str.split("\\|");
			if (mp.length > 0) {
				mp = mp[0].split(":");
				if (mp.length >= 3) {
					String priceUnit = mp[2].replace("x", "");
					try {
						// The price unit sets the decimal count: "x0.01" gives log10 = -2, so 2 is
						// passed.
						setPriceFormat(10, (int) Math.abs(Math.log10(Double.parseDouble(priceUnit))), 0);
					}
					catch (Exception e) { }
				}
			}
			break;
		}
		case 14:	// 거래량 표시 단위
		{
			String[] mp = str.split("\\|");
			if (mp.length > 0) {
				mp = mp[0].split(":");
				if (mp.length >= 2) {
					String nValue = mp[0];
					String title = mp[1];
					// The unit is applied only for the entry whose title starts with "기본거래량".
					if (title.startsWith("기본거래량")) {
						try {
							_cdm.m_nVolumeUnit = Integer.parseInt(nValue);
						}
						catch (Exception e) { }
					}
				}
			}
			break;
		}
		case 15:		// 틱 카운트 설정
			// No catch here, so a non-numeric tick count throws to the caller.
			_cdm.setTickCount(Integer.parseInt(str));
			break;
		case 16:		// 장 개장 시간 세팅
			_cdm.setOpenTime(str);
			break;
		}
	}

	public void update(Canvas g) {
		this.invalidate();
	}

	public void repaintAll() {

		setLogChart();

		// postInvalidate may be called from any thread. Otherwise the invalidate is posted to
		// mHandler so it runs on that handler's thread.
		if(COMUtil.apiMode) {
			this.postInvalidate();
		}
		else {
			mHandler.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		}
	}

	public void addBlock(String g_name) {
		if(checkBlock(g_name))
			return;

		// chart type[분할] 일때만 block 추가된다.
		if (_cvm.isStandGraph() == false) {
			Block b = makeBlock(0, blocks.size(), g_name);
			b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
			b.setBounds((float)0,(int)(chart_bounds.height() * 0.2),chart_bounds.width() - TP_WIDTH,(int)(chart_bounds.height() * 0.2) + (int)((chart_bounds.height() - viewH) * 0.2),true);
			addBlock(b);

			b.makeGraphData();	// 그래프 데이터들을 생성한다.

			// 시장지표 블럭 추가시 TR 조회
			if(COMUtil.isMarketIndicator(g_name)){
				// The TR is sent only once chart data is loaded.
				if(_cdm.getCount() > 0){

					((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(g_name);
				}

			}

			// 추가된 블럭의 size 비율을 넣기 위해 기존 비율을 다시 계산한다.
			if(m_strSizeInfo != null) {
				String[] arr = m_strSizeInfo.split("=");
				// Sizes are rescaled only when two or more ratios are stored and no more than
				// m_nMaxIndicatorCount; otherwise m_strSizeInfo is left as it was.
				if (arr.length > 1 && arr.length <= m_nMaxIndicatorCount) {
					// The new share is 1/(blocks.size()+2), and blocks already counts the new
					// block here. With three stored ratios and four blocks, fValue is 1/6: each
					// old ratio is scaled by 5/6 and 0.166667 is appended. If the old ratios
					// summed to 1, the new ones still do.
					double fValue = 1/(double)(blocks.size() + 2);

					String sizeData = "";
					for (int i = 0; i < arr.length; i++) {
						sizeData += String.format("%.6f=", (Double.parseDouble(arr[i]) * (1 - fValue)));
					}

					m_strSizeInfo = sizeData + String.format("%.6f", fValue);
				}
			}

			setPivotState(pivotState);
		}
	}
}
