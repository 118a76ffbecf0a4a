package drfn.chart;

import android.view.View;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangeEvent;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Chart view that holds the data model, the view model and the visible blocks. Blocks moved off
 * screen on rotation are kept in rotate_blocks, and their titles are kept in title_list.
 */
public class NeoChart2 extends View
		implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

	public ChartDataModel				_cdm;		// 데이터모델
	public ChartViewModel				_cvm;		// 환경변수모델
	public Vector<Block>				blocks;
	public Vector<Block>				rotate_blocks; 		// 회전시 화면에서 빠진 블럭
	public Block					basic_block;
	public Vector<String>			title_list;
	private int								m_nRollIndex;
	public String							m_strCandleType;
	public int								nSendMarketIndex;
	public UserProtocol 				userProtocol;
	private int 								m_nMaxIndicatorCount;
	String 									preMarketTitle;
	boolean								isSendRotateMarket;
	int 										count;
	private float 							m_nCurDataWidth;
	

	/**
	 * 그래프의 설정 문자열을 만든다
	 */
	public String makeGraphConfigStr(AbstractGraph graph, boolean bSaveSetting) {
		String rstr;
		if (graph.graphTitle.equals("일본식봉") || graph.graphTitle.equals("Heikin-Ashi")) {
			DrawTool dt = (DrawTool) graph.getDrawTool().get(0);
			int type1 = 0, type2 = 0;

			// A null candle type is stored back as "캔들", so later calls also see "캔들".
			if ( m_strCandleType == null )
				m_strCandleType = "캔들";

		    if (m_strCandleType.equals("캔들")) { // 캔들형
				type1 = 0;
				type2 = 0;
			} else if (m_strCandleType.equals("바")) { // 바3본선
				type1 = 0;
				type2 = 1;
			} else if (m_strCandleType.equals("바(시고저종)")) { // 바4본선
				type1 = 0;
				type2 = 2;
			} else if (m_strCandleType.equals("영역라인")) { // 영역라인
				type1 = 0;
				type2 = 3;
			} else if (m_strCandleType.equals("FLOW")) { // FLOWBAR
				type1 = 0;
				type2 = 4;
			} else if (m_strCandleType.equals("Heikin-Ashi")) { // Heikin-Ashi
				type1 = 0;
				type2 = 5;
			} else if (m_strCandleType.equals("캔들볼륨")) { // 캔들볼륨
				type1 = 0;
				type2 = 6;
			} else if (m_strCandleType.equals("이큐볼륨")) { // 이큐볼륨
				type1 = 0;
				type2 = 7;
			} else if (m_strCandleType.equals("계단")) { // 계단
				type1 = 0;
				type2 = 8;
			} else {
				type1 = dt.getDrawType1();
				type2 = dt.getDrawType2();
			}

			int[] upcolor = dt.getUpColor();
			int[] upcolor2 = dt.getUpColor2();
			int[] downcolor2 = dt.getDownColor2();
			int[] downcolor = dt.getDownColor();

			rstr = graph.graphTitle + "{" + type1 + "=" + type2 + "=" + upcolor[0] + "=" + upcolor[1] + "=" + upcolor[2]
					+ "=" + upcolor2[0] + "=" + upcolor2[1] + "=" + upcolor2[2] + "=" + downcolor2[0] + "="
					+ downcolor2[1] + "=" + downcolor2[2] + "=" + downcolor[0] + "=" + downcolor[1] + "=" + downcolor[2]
					+ "=" + (dt.isFillUp() ? "1" : "0") + "=" + (dt.isFillUp2() ? "1" : "0") + "="
					+ (dt.isFillDown2() ? "1" : "0") + "=" + (dt.isFillDown() ? "1" : "0") + "="
					+ _cvm.getCandle_basePrice() + "=" + _cvm.getCandle_sameColorType() + "="
					+ (_cvm.getIsCandleMinMax() ? "1" : "0") + "=" + (_cvm.getIsLog() ? "1" : "0") + "="
					+ (_cvm.getIsInverse() ? "1" : "0") + "=" + (_cvm.getIsGapRevision() ? "1" : "0") + "}";
		} else {
			rstr = graph.graphTitle + "{" + getGraphValue2(graph, bSaveSetting) + "}";
		}
		return rstr;
	}

	/**
	 * 실시간 자료가 추가되면 그래프 자료를 갱신한다
	 */
	@Override
	public void DataInserted(DataChangeEvent e) {
		// Scroll state is updated first. Then every block rebuilds its real-time data, and the
		// chart repaints once.
		setScrollBar(100001);
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.elementAt(i);
			block.makeGraphDataReal();
		}
		repaintAll();
	}

	/**
	 * Aligns a market series to the base dates "자료일자" and stores it under pTitle. If data is too
	 * short, arraycopy throws before copying anything and new_data stays all zero.
	 */
	public void setMarketData(String pTitle, double[] date, double[] data, int nTotCount, boolean full_data) {

		double new_data[] = new double[_cdm.getCount()];
		try {
			System.arraycopy(data, 0, new_data, 0, _cdm.getCount());
		} catch (ArrayIndexOutOfBoundsException e) {}

		String[] basic_date = _cdm.getStringData("자료일자");
		if (basic_date.length > 0) {
			int basic_date_len = basic_date.length;
			// When base dates exist, this zero fill discards the copy above. Values then come only
			// from the date matching below.
			for (int i = 0; i < basic_date_len; i++)	new_data[i] = 0;

			if (_cvm != null && _cvm.bPrediction_Return_Chart) {
				// 예측수익차트의 자료를 처리하기 위한 부분.
				if (_cvm.bPredictionChangeBasicDate) {
					_cvm.nPredictionReturnBlankCount = 0;
					if (basic_date == null || basic_date.length < 1)				return;
					ArrayList<String> list = new ArrayList<String>();
					int same_count = 0;
					int start_same_index = -1;
					// Dates are compared by month: 20240315 / 100 gives 202403. A base date is
					// kept if its month occurs in date, or if it is later than the month of the
					// last entry in date. start_same_index is the first base date whose month
					// matches.
					for (int i = 0; i < basic_date.length; i++) {
						int date_ = Integer.parseInt(basic_date[i]);
						for (int k = 0; k < date.length; k++) {
							double new_date = date[k];
							if (((int) (date_ / 100)) == ((int) (new_date / 100))) {
								if (start_same_index < 0)
									start_same_index = i;
								list.add(basic_date[i]);
								break;
							} else {
								if (k == date.length - 1) {
									if ((new_date / 100) < ((int) (date_ / 100))) {
										list.add(basic_date[i]);
									}
								}
							}
						}
					}
					int add_ = 0;
					String[] added_list = new String[100];
					// Assumes at least one base date was kept; an empty list throws here.
					String last_date = (String) list.get(list.size() - 1);
					// same_count counts the kept dates that fall in the same month as the last
					// kept date.
					for (int kk = 0; kk < list.size(); kk++) {
						int check_date = Integer.parseInt((String) list.get(kk));
						if (Integer.parseInt(last_date) / 100 == check_date / 100)
							same_count++;					//	동일월자료수량이므로 더한다
					}
					int year = 0;
					int month = 0;
					int day = 0;
					// Generates up to 100 dates after the last kept one. Below 23 dates in a
					// month, it steps one day at a time. At 23 or more, it jumps to the 1st of the
					// next month. Month ends roll over at Feb 28, at day 30 of 30-day months and
					// at day 31 otherwise. Example: 20240330 becomes 20240331, then 20240401.
					// Generation stops at the first date whose month is not in date.
					for (int k = 0; k < 100; k++) {
						String new_date = "";
						if (k == 0) {
							new_date = (String) list.get(list.size() - 1);
						} else {
							new_date = added_list[add_ - 1];
						}
						if (new_date == null || new_date.equals(""))			break;
						year = Integer.parseInt(new_date.substring(0, 4));
						month = Integer.parseInt(new_date.substring(4, 6));
						day = Integer.parseInt(new_date.substring(6, 8));
						Boolean nextCal = false;
						if (same_count < 23) {
							if (month == 2 && day >= 28) {
								month = 3;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
							if (nextCal == false
									&& (month == 4 || month == 6 || month == 9 || month == 11) && day >= 30) {
								month += 1;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
							if (nextCal == false && month == 12 && day >= 31) {
								year += 1;
								month = 1;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
							if (nextCal == false && day >= 31) {
								month += 1;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
							if (nextCal == false) {
								day += 1;
								same_count += 1;
								nextCal = true;
							}
						} else {
							if (month != 12) {
								month += 1;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
							if (nextCal == false) {
								year += 1;
								month = 1;
								day = 1;
								same_count = 0;
								nextCal = true;
							}
						}
						String new_month = String.format("%04d%02d", year, month);
						boolean isEnd = false;
						for (int n = 0; n < date.length; n++) {
							if (Integer.parseInt(new_month) == (int) (date[n] / 100)) { // 다음 날자를 추가
								added_list[add_] = String.format("%04d%02d%02d", year, month, day);
								add_++;
								_cvm.nPredictionReturnBlankCount++;
								isEnd = true;
								break;
							}
						}
						if (isEnd == false)				break;
					}
					// Kept dates come first, then the generated ones. nPredictionReturnBlankCount
					// equals the number of generated dates.
					String[] new_array = new String[list.size() + _cvm.nPredictionReturnBlankCount];
					for (int i = 0; i < list.size(); i++) {
						new_array[i] = (String) list.get(i);
					}
					int new_array_idx = 0;
					for (int i = list.size(); i < list.size() + _cvm.nPredictionReturnBlankCount; i++) {
						new_array[i] = added_list[new_array_idx];
						new_array_idx++;
					}
					_cdm.setSubPacketData("자료일자", new_array);
					// Drops the base data before the first matching month. Clearing the flag
					// afterwards makes this date rebuild run only once.
					_cdm.cutBasicDataFromStart(start_same_index);
					setScrollBar(100003);
					_cvm.bPredictionChangeBasicDate = false;
				}
				// Re-reads the rewritten dates. Each date takes the value of the first entry in
				// the same month.
				new_data = new double[_cdm.getCount()];
				basic_date = _cdm.getStringData("자료일자");
				for (int i = 0; i < basic_date.length; i++) {
					double new_date = Double.parseDouble(basic_date[i]);
					for (int k = 0; k < date.length; k++) {
						if (((int) (new_date / 100)) == ((int) (date[k] / 100))) {
							new_data[i] = data[k];
							break;
						}
					}
				}

			} else {
				// Matches exact dates against the first nTotCount entries only. If several entries
				// match, the last one wins.
				for (int i = 0; i < basic_date_len; i++) {
					double new_date = Double.parseDouble(basic_date[i]);
					for (int k = 0; k < nTotCount; k++) {
						if (new_date == date[k])
							new_data[i] = data[k];
					}
				}
			}
		}

		_cdm.setSubPacketData(pTitle, new_data);

		// Sets the display format by title. The checks below run in sequence, so a later match
		// overwrites an earlier format for the same title.
		if (pTitle.equals("\uc678\uad6d\uc778\ubcf4\uc720\uc728")) {
			_cdm.setPacketFormat(pTitle, "× 0.01");
		} else if (pTitle.equals("\ud658\uc728(\uc6d0-\ub2ec\ub7ec)") || pTitle.equals("\ud658\uc728(\uc6d0-\uc720\ub85c)")
				|| pTitle.equals("\ud658\uc728(\uc6d0-\uc704\uc548)") || pTitle.equals("\ub450\ubc14\uc774\uc720")
				|| pTitle.equals("WTI \uadfc\uc6d4\ubb3c") || pTitle.equals("\ube0c\ub80c\ud2b8\uc720 \uadfc\uc6d4\ubb3c")
				|| pTitle.equals("\uae08(\ub2ec\ub7ec,\uc628\uc2a4)") || pTitle.equals("\ubc00(CBOT)")
				|| pTitle.equals("\uc625\uc218\uc218(CBOT)")) {
			_cdm.setPacketFormat(pTitle, "× 0.01");
		} else if (pTitle.equals("BaseMarket") && _cdm.codeItem.strBaseMarket.endsWith("200")) {
			_cdm.setPacketFormat(pTitle, "× 0.01");
		} else if (pTitle.equals("\ubc18\ub3c4\uccb4") || pTitle.equals("\uae08\ub9ac(\ucf5c\uae08\ub9ac)")
				|| pTitle.equals("\uc2e0\uc6a9\uc735\uc790\uc794\uace0\ube44\uc728") || pTitle.equals("\uacf5\ub9e4\ub3c4\ube44\uc728")) {
			_cdm.setPacketFormat(pTitle, "× 0.01");
		}

		if ( isFloatMarket(pTitle) ) {
			_cdm.setPacketFormat(pTitle, "× 0.01");
		}
		
		if (pTitle.equals("\ud658\uc728(\ub2ec\ub7ec-\uc5d4)")) {
			_cdm.setPacketFormat(pTitle, "× 0.00001");
			_cdm.setPriceFormat_Investor("× 0.0001", pTitle, 10, 5);
		}

		if (pTitle.equals("\ud658\uc728(\ub2ec\ub7ec-\uc720\ub85c)") || pTitle.equals("\ud658\uc728(\uc720\ub85c-\ub2ec\ub7ec)")) {
			_cdm.setPacketFormat(pTitle, "× 0.0001");
		}

		if (full_data) {
			repaintAll();
		}
		
		// Assumes the main frame's baseP is a Base11.
		Base11	baseP = (Base11)COMUtil._mainFrame.mainBase.baseP;

		// Market requests are chained. Each full response sends the request for the next
		// market-indicator block after nSendMarketIndex, then returns. Rotated blocks count as
		// positions after the visible blocks.
		if (nSendMarketIndex >= 0 && full_data) {

			if (!isSendRotateMarket) {

				for (int i = nSendMarketIndex + 1; i < blocks.size(); i++) {

					Block block = blocks.get(i);
					if (COMUtil.isMarketIndicator(block.getTitle())) {

						//  시장데이터 송신요청
						String title   = block.getTitle();
						int totalCount = _cdm.getCount();
						Hashtable<String, Object> nextKey = new Hashtable<String, Object>();
						nextKey.put("nTotCount", String.valueOf(totalCount));
						nextKey.put("title"    , title);
						nextKey.put("symbol"   , (_cdm.codeItem != null ? _cdm.codeItem.strCode : ""));

						//  자료가 없으면 카운터를 한번 더 증가시킨다
						if (data == null)
							nSendMarketIndex++;

						if (userProtocol != null) {
							userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, nextKey);
						}
						COMUtil.setSendTrType(title);

						nSendMarketIndex++;
						return;
					}
				}

				if (rotate_blocks != null && rotate_blocks.size() > 0) {

					// Moves the index to at least the last visible block, so the search starts at
					// the first rotated block.
					if (nSendMarketIndex < blocks.size() - 1) {
						nSendMarketIndex = blocks.size() - 1;
					}
					
					for (int i = nSendMarketIndex + 1; i < blocks.size() + rotate_blocks.size(); i++) {

						Block block = rotate_blocks.get(i - blocks.size());
						if (COMUtil.isMarketIndicator(block.getTitle())) {

							//  시장데이터 송신요청
							String title = block.getTitle();
							int totalCount = _cdm.getCount();
							Hashtable<String, Object> nextKey = new Hashtable<String, Object>();
							nextKey.put("nTotCount", String.valueOf(totalCount));
							nextKey.put("title", title);

							//  자료가 없으면 카운터를 한번 더 증가시킨다
							if (data == null) {
								nSendMarketIndex++;
							}

							if (userProtocol != null) {
								userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, nextKey);
							}
							COMUtil.setSendTrType(title);

							nSendMarketIndex++;
							return;
						}
					}
				}
				
			 	// No market indicator is left: the chain state is reset and the follow-up request
			 	// is sent.
			 	isSendRotateMarket = false;
			 	preMarketTitle = "";
			 	nSendMarketIndex = -1;
			 	
				//  최종시장자료를 수신하였을때 후속 요청을 보낸다
				if(baseP.m_bSyncIndicator) 		
				{
					baseP.m_bSyncIndicator = true;
					baseP.sendIndicatorTrCodes();
				}
				else 
				{
					baseP.sendEventOfLastMarketData();
				}
			}
			else 
			{
				// In rotate mode, nSendMarketIndex indexes rotate_blocks directly and requests go
				// through sendTR. If rotate_blocks is empty, nothing here resets the chain.
				if (rotate_blocks != null && rotate_blocks.size() > 0) {
	
					for (int i = nSendMarketIndex + 1; i < rotate_blocks.size(); i++) {
	
						Block block = rotate_blocks.get(i);
						if (COMUtil.isMarketIndicator(block.getTitle())) {
	
							//  시장데이터 송신요청
							String title = block.getTitle();
							baseP.sendTR(title);
	
							nSendMarketIndex++;
							return;
						}
					}
					
				 	isSendRotateMarket = false;
				 	preMarketTitle = "";
				 	nSendMarketIndex = -1;
				 	
					//  최종시장자료를 수신하였을때 후속 요청을 보낸다
					if(baseP.m_bSyncIndicator) 		
					{
						baseP.m_bSyncIndicator = true;
						baseP.sendIndicatorTrCodes();
					}
					else 
					{
						baseP.sendEventOfLastMarketData();
					}
				}
			}
		}
	}

	public void checkOrientation(int orientation) {

		// Applies only to ordinary charts; the flagged special chart types are left unchanged.
		if (!_cvm.isStandGraph() && !_cvm.bStandardLine && !_cvm.bInvestorChart && !_cvm.bIsLineFillChart && !_cvm.bIsLineChart && !_cvm.bIsMiniBongChart && !_cvm.bRateCompare ) {

			if (orientation == 1)
			{
				m_nCurDataWidth = _cvm.getDataWidth();
				// Outside "honeycomb" mode the limit is 3 in orientation 1 and 5 in orientation 2.
				// In that mode the current value is kept.
				if( !COMUtil.deviceMode.equals("honeycomb") ) m_nMaxIndicatorCount = 3;
				int nBlockSize = blocks.size();
				if (nBlockSize > m_nMaxIndicatorCount + 1) {

					// Always takes the element at m_nMaxIndicatorCount + 1, because each removal
					// shifts the rest down. Example: 6 blocks with a limit of 3 move blocks 4 and
					// 5, and the titles of blocks 5, 4 and 3 end up at the front of title_list.
					for (int i = m_nMaxIndicatorCount + 1; i < nBlockSize; i++) {

						Block block = blocks.get(m_nMaxIndicatorCount + 1);
						rotate_blocks.addElement(block);
						block.setHideDelButton(true);
						blocks.removeElement(block);

						if (!title_list.contains(block.getTitle())) {
							title_list.insertElementAt(block.getTitle(), 0);
						}
					}
					Block block = (Block) blocks.get(m_nMaxIndicatorCount);
					if (!title_list.contains(block.getTitle())) {
						title_list.insertElementAt(block.getTitle(), 0);
					}

					setTitleNumber();
				}
				m_nRollIndex = 0;
			} else if(orientation == 2){
				m_nCurDataWidth = _cvm.getDataWidth();
				if( !COMUtil.deviceMode.equals("honeycomb") ) m_nMaxIndicatorCount = 5;

				if (blocks.size() <= m_nMaxIndicatorCount) {

					// Requires at least one visible block.
					Block block = blocks.get(blocks.size() - 1);
					if (title_list.contains(block.getTitle())) {
						title_list.removeElement(block.getTitle());
						block.setTitleNumber(0, 0);
					}

					// Brings back at most two rotated blocks, matched by the title at the front of
					// title_list.
					for (int i = 0; i < 2; i++) {
						if (blocks.size() <= m_nMaxIndicatorCount && title_list.size() >= 1) {

							String title = (String) title_list.get(0);
							for (int k = rotate_blocks.size() - 1; k >= 0; k--) {

								Block block_ = (Block) rotate_blocks.get(k);
								if (block_.getTitle().equals(title)) {
									rotate_blocks.removeElement(block_);
									block_.setHideDelButton(false);
									block_.setTitleNumber(0, 0);
									block_.makeGraphData();
									blocks.addElement(block_);
									if (blocks.size() <= m_nMaxIndicatorCount) {
										title_list.removeElementAt(i);
									}
								}
							}
						}
					}
				}
				m_nRollIndex = 0;

				if (rotate_blocks != null && rotate_blocks.size() > 0) {
					setTitleNumber();
				}
			}
		}
	}
	
	public void setCandleType(String type) {

		// A null type restores the remembered candle type. Any other value switches to "라인" unless
		// draw type 1 is already 1.
		if (basic_block != null && basic_block.getGraphs().size() >= 1) {

			AbstractGraph graph = (AbstractGraph) basic_block.getGraphs().elementAt(0);
			if (graph.getDrawTool().size() < 0)		return;
			DrawTool dt = (DrawTool) graph.getDrawTool().elementAt(0);
			
			if (type == null) {
				if(m_strCandleType != null)
					changeBlock_NotRepaint(m_strCandleType);
			} else {
				if (dt.getDrawType1() != 1) {
					changeBlock_NotRepaint("라인");
				}
			}
		}
	}

	//  모든 블럭의 삭제단추를 숨긴다
	public void removeDelButton() {

		if(blocks != null) {
			int size = blocks.size();
			for (int i = 0; i < size; i++) {
				Block block = blocks.get(i);
				block.setHideDelButton(true);
			}
		}
	}
	
	/**
	 *	 가격자료의 형식을 설정하고 그래프를 다시 그린다
	 */
	public void setPriceFormat(int numNumber,  int numPoint, int numMinPoint) {
		// Always uses the "× 0.0001" format, then rebuilds graph data before repainting.
		_cdm.setPriceFormat("× 0.0001", numNumber,  numPoint, numMinPoint );
		makeGraphData();
		repaintAll();
	}

	public void setPriceFormatCompare(int numNumber,  int numPoint, int numMinPoint, String codeType) {
		_cdm.setPriceFormatCompare("× 0.0001", numNumber,  numPoint, numMinPoint, codeType);
		makeGraphData();
		repaintAll();
	}
}
