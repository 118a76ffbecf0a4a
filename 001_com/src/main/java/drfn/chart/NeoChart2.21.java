package drfn.chart;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangeEvent;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CodeItemObj;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener,
		TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

	private boolean m_bSelected;

	/**
	 * Block Vector
	 */
	public Vector<Block> blocks;

	/**
	 * 가격봉 BLOCK
	 */
	public Block basic_block;

	/**
	 * CHART 데이터 Model
	 */
	public ChartDataModel _cdm;

	/**
	 * CHART View Model
	 */
	public ChartViewModel _cvm;

	/**
	 * 실시간 시 Tran Data 구성 Class
	 */
	private TrData trData;

	/** 비교차트 종목 코드 목록 **/
	protected Vector<String> arrCodes;

	// 회전형 차트 변수 선언
	public Vector<Block> rotate_blocks;
	// 차트 확대/축소 버튼을 위한 변수.
	Button btnExpand, btnReduce, btnIndicatorList, btnAll;
	public Handler ExpandReduceChartHandler;

	/**
	 * 실시간 Real Data 처리 부분
	 * 
	 * @param trKey
	 * @param tran_data
	 */
	public void repaintRT(String trKey, String tran_data) {
		// The whole tick is applied under the view's lock, so codeItem and _cdm change together.
		synchronized (this) {
			_cdm.setRealAddType(_cdm.getDataType());

			Hashtable trMap = trData.makeTrData(trKey, tran_data);// 범용디비에서 받은 데이터가
																	// String형태로 들어오면 해석해서 해쉬테이블에
																	// 넣는다.

			String chgrate = (String) trMap.get("chgrate");

			trMap.put("chgrate", chgrate + "%");

			String time = (String) trMap.get("time");
			String open = COMUtil.removeFrontZero((String) trMap.get("open"));
			String high = COMUtil.removeFrontZero((String) trMap.get("high"));
			String low = COMUtil.removeFrontZero((String) trMap.get("low"));
			String price = COMUtil.removeFrontZero((String) trMap.get("price"));
			String volume = COMUtil.removeFrontZero((String) trMap.get("volume"));
			String sign = COMUtil.removeFrontZero((String) trMap.get("sign"));
			String change = COMUtil.removeFrontZero((String) trMap.get("change"));
			String mVolume = COMUtil.removeFrontZero((String) trMap.get("cvolume"));
			String seq = COMUtil.removeFrontZero((String) trMap.get("seq"));
			String value = COMUtil.removeFrontZero((String) trMap.get("value"));
			String bidVol = COMUtil.removeFrontZero((String) trMap.get("bidvol"));

			price = price.trim();
			change = change.trim();

			// 예상데이터 처리
			if (seq.equals("99")) {
				if (value == null || value.length() < 1)
					value = "0";
				String gap = "0";
				try {
					double v = Double.parseDouble(volume);
					double sv = Double.parseDouble(bidVol);
					gap = String.format("%.0f", v - sv);
				} catch (Exception e) {
				}
				String data[] = new String[] { time, open, high, low, price, volume, value, bidVol, gap };
				_cdm.setRealData(data);
				return;

			}

			// 체결량이 0이면 누적거래량 차이로 계산
			try {
				int moveVol = Integer.parseInt(mVolume);
				if (moveVol == 0) {
					Double curvol, lastvol;

					lastvol = Double.parseDouble(volume);
					if (lastvol != 0) {
						// A zero trade volume with an unchanged cumulative volume drops the whole
						// tick. A cumulative volume of 0 skips this check.
						if (Double.parseDouble(_cdm.codeItem.strVolume) == Double.parseDouble(volume))
							return;
					}
					curvol = Double.parseDouble(volume);
					lastvol = Double.parseDouble(_cdm.codeItem.strVolume);
					curvol = curvol - lastvol;
					mVolume = String.format("%.0f", curvol);
				}
			} catch (Exception e) {
			}

			// 기본거래량 기준값 구하기
			if (_cdm.getDateType() == 2 || _cdm.getDateType() == 3 || _cdm.getDateType() == 8) {
				if (_cdm.codeItem.dLastVol < 0) {
					String vol = _cdm.getLastStringData("기본거래량");
					if (vol != null) {
						try {

							double fvol = Double.parseDouble(vol);

							_cdm.codeItem.dLastVol = fvol - Double.parseDouble(_cdm.codeItem.strVolume);
						} catch (Exception e) {
						}
					}
				}
			}

			_cdm.codeItem.strPrice = price;
			_cdm.codeItem.strSign = sign;
			_cdm.codeItem.strChange = change;
			_cdm.codeItem.strChgrate = COMUtil.format(chgrate, 2, 3) + "%";
			_cdm.codeItem.strVolume = volume;
			_cdm.codeItem.strMoveVolume = mVolume; // 체결량
			String gapValue = "0";

			// A missing bidVol, or any nonzero bidVol, zeroes mVolume after codeItem.strMoveVolume
			// has already kept the real value.
			if (bidVol != null && bidVol.length() > 0) {
				int nBidVol = Integer.parseInt(bidVol);
				if (nBidVol != 0) {
					mVolume = "0";
				}
			} else {
				mVolume = "0";
			}
			if (trKey.equals("S31") || trKey.equals("SC0") || trKey.equals("JS0") || trKey.equals("SC3")) {

				if (_cdm.getDateType() == 4 || _cdm.getDateType() == 5 || _cdm.getDateType() == 7
						|| _cdm.getDateType() == 2 || _cdm.getDateType() == 3 || _cdm.getDateType() == 8) {

					if (_cdm.getDateType() == 2 || _cdm.getDateType() == 3 || _cdm.getDateType() == 8) {
						String mVol = (String) trMap.get("volume");
						mVol = String.format("%.0f", _cdm.codeItem.dLastVol + Double.parseDouble(mVol));
						volume = mVol;

						String prevBuy = _cdm.getLastStringData("매수거래량");
						String prevSell = _cdm.getLastStringData("매도거래량");
						try {
							bidVol = String.format("%d",
									(int) Double.parseDouble(prevBuy) + Integer.parseInt(bidVol));
							mVolume = String.format("%d",
									(int) Double.parseDouble(prevSell) + Integer.parseInt(mVolume));

						} catch (Exception e) {

						}

					} else {
						volume = _cdm.codeItem.strMoveVolume;
					}

					// An empty or zero stored value is seeded with the current one, so the first
					// gap is 0. After that, value becomes the delta, e.g. 3250000 - 3000000 gives
					// "250000".
					if (_cdm.codeItem.strValue == null || _cdm.codeItem.strValue.length() == 0
							|| Double.parseDouble(_cdm.codeItem.strValue) == 0.0) {
						_cdm.codeItem.strValue = value;
					}
					try {
						Double vv = Double.parseDouble(value) - Double.parseDouble(_cdm.codeItem.strValue);
						gapValue = String.format("%.0f", vv);
					} catch (Exception e) {
					}
					_cdm.codeItem.strValue = value;
					value = gapValue;
				} else {
					volume = (String) trMap.get("volume");

					String prevBuy = _cdm.getLastStringData("매수거래량");
					String prevSell = _cdm.getLastStringData("매도거래량");
					try {
						bidVol = String.format("%d",
								(int) (Double.parseDouble(prevBuy) + Integer.parseInt(bidVol)));
						mVolume = String.format("%d",
								(int) (Double.parseDouble(prevSell) + Integer.parseInt(mVolume)));
					} catch (Exception e) {
					}
				}

			} else {
				value = "0";
			}

			double fsize = 0.0;
			if (_cvm.nFxMarginType >= 0) {
				if (_cvm.nFxMarginType == 0)
					open = high;
				else if (_cvm.nFxMarginType == 3)
					open = low;
				_cdm.codeItem.strPrice = open;
				try {
					fsize = Double.parseDouble(high);
				} catch (Exception e) {
					fsize = 0.0;
				}
				price = open;
				volume = "0";
				open = "";
				high = "";
				low = "";
			}

			String data[] = new String[] { time, open, high, low, price, volume, value, bidVol, mVolume };
			if (_cvm.chartType == COMUtil.COMPARE_CHART) {
				boolean bExist = _cdm.addCompareData("자료일자", time);
				String code = ((String) trMap.get("code")).trim();

				if (bExist) {
					ChartPacketDataModel nItemData = _cdm.getChartPacket(code);
					if (nItemData != null) {

						// If the date row already exists, this code's packet is padded with price
						// up to the shared count. Every other code repeats its last value so all
						// series stay the same length. For example, count 101 and packet 100 add
						// one value each.
						int nItemSize = _cdm.getCount() - nItemData.getDataCount();

						if (nItemSize > 0) {
							for (int i = 0; i < nItemSize; i++) {
								nItemData.addRealData(price);
							}
							for (int j = 0; j < arrCodes.size(); j++) {
								String sCode = arrCodes.get(j);

								if (!sCode.equals(code)) {
									ChartPacketDataModel sItemData = _cdm.getChartPacket(arrCodes.get(j));
									String data1 = sItemData.getLastStringData();
									sItemData.addRealData(data1);
								}
							}

							setScrollBar(100001);

						} else {
							_cdm.addData(code, price);

						}

					}
				} else {
					_cdm.addData("자료일자", time);
					_cdm.addData(code, price);

				}
				makeGraphData();

			} else {
				_cdm.addData(data, 0, 4);
			}

			if (_cvm.nFxMarginType == 2) {
				setFXData("매수", new double[] { fsize }, true);
			}

			try {

				// Only non-empty, nonzero values replace the stored open/high/low. A parse failure
				// skips the remaining checks.
				if (open.length() > 0 && Double.parseDouble(open) != 0.0) {
					// 가격봉 Data
					_cdm.codeItem.strGiOpen = open;
				}
				if (high.length() > 0 && Double.parseDouble(high) != 0.0) {
					_cdm.codeItem.strGiHigh = high;
				}
				if (low.length() > 0 && Double.parseDouble(low) != 0.0) {
					_cdm.codeItem.strGiLow = low;
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 집중 뉴스라면 날자 셋팅
	 */
	public void setNewsDate(String news) {
		try {
			String[] date = _cdm.getStringData("자료일자");
			int nIdx = -1;
			// This finds the first date at or after the news date.
			if (date.length > 0) {
				for (int i = 0, len = date.length; i < len; i++) {
					double val1 = Double.parseDouble(news);
					double val2 = Double.parseDouble(date[i]);
					if (val1 <= val2) {
						nIdx = i;
						break;
					}
				}
			}
			if (nIdx >= 0) {
				_cdm.baseLineIndex = nIdx;
				int dataSize = _cvm.getViewNum();
				_cdm.getCount();
				int index = _cvm.getIndex();

				// The view scrolls so nIdx becomes visible. For example, index 50, view 40 and
				// nIdx 100 give index 61, making nIdx the last visible bar.
				if (nIdx - index < 0) {
					_cvm.setIndex(nIdx);
				} else if (nIdx > index + dataSize) {
					_cvm.setIndex(nIdx - dataSize + 1);
				}
				repaintAll();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 자료추가시 발생
	 * 
	 */
	@Override
	public void DataAdded(DataChangeEvent event) {
		// One-page mode always uses 100003. Otherwise date types 4 and 7 shift only on data state
		// 3, and type 5 shifts on every add.
		if (_cvm.isOnePage()) {
			setScrollBar(100003);
		} else {
			switch (_cdm.getDateType()) {
			case 4:
			case 7:
				if (event.getDataState() == 3) {
					setScrollBar(100001);// SHIFT ADD DATA
				}
				break;
			case 5:
				setScrollBar(100001);// SHIFT ADD DATA
				break;
			default:
				break;
			}

		}

		for (int i = 0; i < blocks.size(); i++) {
			((Block) blocks.elementAt(i)).makeGraphDataReal();
		}
		repaintAll();
	}

	/**
	 * 기준선의 조정및 시,고,저 의 당일보정치를 인식
	 * 
	 */
	public void setBaselineData(String val) {
		// The input is "key:value" pairs separated by commas. A "code" pair that differs from the
		// current code stops parsing, but pairs before it have already been applied.
		String vals[] = val.split(",");
		String temp[];

		for (int j = 0; j < vals.length; j++) {
			temp = vals[j].split(":");
			if (temp.length >= 2) {
				if (temp[0].equals("code") && !_cdm.codeItem.strCode.equals(temp[1]))
					return;
				if (temp[0].equals("giOpen"))
					_cdm.codeItem.strGiOpen = temp[1];
				if (temp[0].equals("giHigh"))
					_cdm.codeItem.strGiHigh = temp[1];
				if (temp[0].equals("giLow"))
					_cdm.codeItem.strGiLow = temp[1];
				if (temp[0].equals("giClose"))
					_cdm.codeItem.strGiClose = temp[1];

				if (temp[0].equals("giPreOpen"))
					_cdm.codeItem.strGiPreOpen = temp[1];
				if (temp[0].equals("giPreHigh"))
					_cdm.codeItem.strGiPreHigh = temp[1];
				if (temp[0].equals("giPreLow"))
					_cdm.codeItem.strGiPreLow = temp[1];
				if (temp[0].equals("giPreClose"))
					_cdm.codeItem.strGiPreClose = temp[1];
			}
		}
	}

	@Override
	public void setSelected(boolean bSelect) {
		if (!bSelect) {
			// A pending message 3 is cancelled when deselected. ExpandReduceChartHandler must be
			// set before this is called.
			ExpandReduceChartHandler.removeMessages(3);
			if (btnExpand != null)
				btnExpand.setVisibility(GONE);
			if (btnReduce != null)
				btnReduce.setVisibility(GONE);
			if (btnIndicatorList != null)
				btnIndicatorList.setVisibility(GONE);
			if (btnAll != null)
				btnAll.setVisibility(GONE);
		}

		m_bSelected = bSelect;
	}

	@Override
	public boolean isSelected() {
		return m_bSelected;
	}

	private void setLogChart() {
		// 비교차트는 해당 없음
		if (_cvm.chartType == COMUtil.COMPARE_CHART)
			return;
		if (basic_block != null) {
			if (basic_block.getGraphs() == null)
				return;
			// Graph 0's first draw tool decides whether a sync is needed. Within graph 0, only
			// that tool is updated.
			AbstractGraph ag = (AbstractGraph) basic_block.getGraphs().elementAt(0);
			if (ag.getDrawTool().size() < 1)
				return;
			DrawTool dt = (DrawTool) ag.getDrawTool().elementAt(0);

			if (dt.isLog() != _cvm.isLog || dt.isInverse() != _cvm.isInverse) {
				basic_block.setLog(_cvm.isLog);
				dt.setLog(_cvm.isLog);
				dt.setInvertScale(_cvm.isInverse);

				Vector<AbstractGraph> g = basic_block.getGraphs();
				for (int i = 1; i < g.size(); i++) {
					ag = (AbstractGraph) g.elementAt(i);

					Vector<DrawTool> drawTools = ag.getDrawTool();
					for (int k = 0; k < drawTools.size(); k++) {
						dt = (DrawTool) ag.getDrawTool().elementAt(k);
						dt.setLog(_cvm.isLog);
						dt.setInvertScale(_cvm.isInverse);
					}
				}

				basic_block.getYScale()[0].setInvertScale(_cvm.isInverse);
			}
		}
	}

	/**
	 * 투자자 실시간 수신
	 * 
	 * @param subKey
	 * @param subData
	 */
	public void setInvestorRealData(String[] subKey, String[] subData, boolean bAdd) {
		// subData[0] is the date and subData[m + 1] pairs with subKey[m]. An unknown date is
		// appended and shifts the view; a known date overwrites that row.
		if (_cdm.m_bRealUpdate) {
			ChartPacketDataModel baseData = _cdm.getChartPacket("자료일자");
			int pIdx = -1;
			String date = subData[0];

			switch (_cdm.getDateFormat()) {
			case 7:
				if (date.length() == 8) {
					date = COMUtil.getSaveDate("MMdd") + date.substring(4, 4);
				} else {
					date = COMUtil.getSaveDate("MMdd") + date.substring(0, 4);
				}
				break;
			// This falls through to default, which only breaks.
			case 20:
				if (date.length() > 4) {
					date = date.substring(0, 4);
				}
				if (date.length() == 4) {
					date = baseData.getDate(baseData.getLastStringData()) + date;
				}
			default:
				break;
			}

			pIdx = baseData.findIndex(date);
			if (pIdx < 0) {
				baseData.addRealData(date);
				setScrollBar(100001);// SHIFT ADD DATA
			}

			for (int m = 0, len = subKey.length; m < len; m++) {
				String codename = (String) subKey[m];
				if (codename.trim().equals(""))
					continue;
				ChartPacketDataModel chartpacket = _cdm.getChartPacket(codename);

				if (chartpacket != null) {
					if (pIdx >= 0) {
						chartpacket.setDataAtIndex(subData[m + 1], pIdx);
					} else {
						chartpacket.addRealData((String) subData[m + 1]);
					}
				}
			}
			repaintAll();
		} else {
			if (bAdd) {
				// Outside real-update mode, keys are handled only if they are one of the two named
				// keys or an existing sub-packet. Any other key is ignored.
				if (subKey[0].equals("(선물)베이시스") || subKey[0].equals("팔때") || _cdm.getSubPacketData(subKey[0]) != null) {
					boolean bData = false;
					String codename;

					if (subKey[0].equals("(선물)베이시스") || subKey[0].equals("팔때")) {
						for (int m = 0, len = subKey.length; m < len; m++) {
							codename = (String) subKey[m];
							if (codename.trim().equals(""))
								continue;
							ChartPacketDataModel dataPacket = _cdm.getChartPacket(codename);
							if (dataPacket != null) {
								bData = true;
							}
						}
						// If none of the keys has a packet, nothing is drawn.
						if (bData == false)
							return;
						if (subKey[0].equals("팔때")) {
							ChartPacketDataModel chartpacket = _cdm.getChartPacket(subKey[0]);
							// If the packet is as long as the chart, the last value is
							// overwritten; otherwise the value is appended.
							if (chartpacket.getDataCount() == _cdm.getCount()) {
								chartpacket.setData(subData[1]);
							} else
								chartpacket.addRealInvestorData(subData[1]);

							repaintAll();
							return;
						}
					}

					String date = subData[0];
					String realDate = date;

					switch (_cdm.getDateFormat()) {
					case 7:
						if (date.length() == 8) {
							realDate = COMUtil.getSaveDate("MMdd") + date.substring(4, 4);
						} else {
							realDate = COMUtil.getSaveDate("MMdd") + date.substring(0, 4);
						}
						break;
					case 20:
						if (date.length() == 4) {
							realDate = COMUtil.getSaveDate("MMdd") + date;
						}
					default:
						break;
					}

					boolean biRealMode = false;
					// Date type 5 always appends a new row. Type 4 appends only when realTimeCheck
					// accepts the date. All other types overwrite the last value through setData.
					if (_cdm.getDateType() == 5) {
						biRealMode = true;
					}

					else {
						if (_cdm.getDateType() == 4) {
							biRealMode = _cdm.realTimeCheck(date);
						}
					}

					if (biRealMode) {
						ChartPacketDataModel baseData = _cdm.getChartPacket("자료일자");
						baseData.addRealInvestorData(realDate);
					}

					for (int m = 0, len = subKey.length; m < len; m++) {
						codename = (String) subKey[m];
						if (codename.trim().equals(""))
							continue;
						ChartPacketDataModel chartpacket = _cdm.getChartPacket(codename);

						if (chartpacket != null && !date.equals("")) {
							if (biRealMode) {
								chartpacket.addRealInvestorData(subData[m + 1]);
							} else {
								chartpacket.setData(subData[m + 1]);
							}

						}
					}

					// "(선물)베이시스" updates repaint without shifting the scroll.
					if (!subKey[0].equals("(선물)베이시스"))
						setScrollBar(100001);// SHIFT ADD DATA
					repaintAll();
				} else {
					return;
				}
			}
		}
	}

	/**
	 * 그래프 선색설정
	 * 
	 * @param val
	 */
	public void setLineColor(String val) {
		// The format is "title;r;g;b", and fewer than four fields are ignored. Only the first draw
		// tool with a matching title is handled. A bad number leaves its color unchanged but still
		// ends the search.
		String[] data = val.split(";");
		if (data.length > 3) {
			for (int i = 0; i < blocks.size(); i++) {
				Block block = (Block) blocks.elementAt(i);
				for (int j = 0; j < block.getGraphs().size(); j++) {
					AbstractGraph graph = (AbstractGraph) block.getGraphs().get(j);
					for (int d = 0; d < graph.getDrawTool().size(); d++) {
						DrawTool dt = (DrawTool) graph.getDrawTool().get(d);
						if (dt.getTitle().equals(data[0])) {
							int[] clr = new int[3];
							try {
								clr[0] = Integer.parseInt(data[1]);
								clr[1] = Integer.parseInt(data[2]);
								clr[2] = Integer.parseInt(data[3]);
								dt.setUpColor(clr);
							} catch (Exception e) {
							}

							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 차트 전체의 여백관리 및 가격라인의 여백관리 설정시 호출
	 * 
	 * @param size
	 */
	public void setPaddingRight(int size) {
		// The padding is stored in the view model and pushed to both normal and rotated blocks.
		// Either list may be null.
		_cvm.PADDING_RIGHT = size;
		if (blocks != null) {
			for (int i = 0; i < blocks.size(); i++) {
				blocks.get(i).setPaddingRight(size);
			}
		}
		if (rotate_blocks != null) {
			for (int i = 0; i < rotate_blocks.size(); i++) {
				rotate_blocks.get(i).setPaddingRight(size);
			}
		}
	}
}
