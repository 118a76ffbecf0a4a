package drfn.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.comp.CircleInfo;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.scale.YScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements
		ChartChangable, RealComp, DataChangedListener,
		TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;
	public Vector<Block> blocks;
	protected XScale xscale;
	protected PointF pressPoint;
	public RectF chart_bounds;
	protected PointF curPoint;
	public ScrollViewPanel viewP;

	protected Vector<String> arrNames;

	Vector<Hashtable<String, String>> viewDatas;
	private int TP_WIDTH;

	private boolean m_bBaseLine;

	public Block basic_block;

	private boolean bIsInitAlarmChart;
	private String strAlarmValue;
	private String strInitAlarmPrice;

	RectF tmpRect;

	private boolean m_bShowToolTip;

	/**
	 * This draws the crosshair, the price and time boxes, and the data panel for the current
	 * cursor. The cursor is first clamped and resolved to a bar index. Panel rows are then
	 * collected per block before anything is drawn.
	 */
	private void drawAnalTool_MouseMove(Canvas g) {
		RectF bounds = _cvm.getBounds();
		// The clamp rectangle uses the x-scale's horizontal extent and the chart's vertical
		// extent.
		tmpRect.set(xscale.getBounds().left, bounds.top, xscale.getBounds().right, bounds.bottom);

		if( _cvm.bIsAlarmChart ) {
			// The alarm value is a ';'-separated list read as value, date and price, in that
			// order. An empty string skips this branch and takes the last-close fallback below.
			if( !strAlarmValue.equals("") ) {
				String[] vList = strAlarmValue.split(";");

				if( vList.length == 0 ) {
					hideViewPanel();
					return;
				}

				String strValue = vList[0];
				String strDate  = vList[1];
				String strPrice = vList[2];

				int index = -1;
				try {
					String[] xData = _cdm.getStringData("자료일자");
					if( xData.length > 0 ) {
						// Spaces, colons and dashes are stripped so the date parses as one number
						// and compares with the "자료일자" entries. For example, "1-2 3:4" becomes
						// "1234".
						strDate = strDate.replaceAll(" ", "");
						strDate = strDate.replaceAll(":", "");
						strDate = strDate.replaceAll("-", "");

						// This takes the first bar whose date is not earlier than the alarm date.
						// If no bar qualifies, or a parse throws, index stays -1 and the view is
						// not scrolled.
						for (int i = 0, len = xData.length; i < len; i++) {
							if( Double.parseDouble(strDate) <= Double.parseDouble(xData[i]) ) {
								index = i;
								break;
							}
						}
					}
				} catch(Exception e) {
				}

				if (index >= 0) {
					try {
						_cvm.curIndex = index;
						int viewNum = _cvm.getViewNum();
						// This scrolls the visible window so the alarm bar is on screen. Before
						// the window, the window starts at the bar. Past indx + viewNum, the
						// window ends at it. For example, with viewNum 50, indx 100 and index 170,
						// the window starts at 121.
						int indx = _cvm.getIndex();
						if ((index - indx) < 0)
							_cvm.setIndex(index);
						else if ((index) > indx + viewNum)
							_cvm.setIndex(index - viewNum + 1);
					} catch(Exception e) {
					}
				}

				if (index > 0)
					curPoint.x = (int) xscale.getDateToX(index);

				// The x is clamped to half a bar inside the x-scale bounds, so it lands on a bar
				// centre. For example, with right 500 and xfactor 10, x becomes 495.
				if (curPoint.x > tmpRect.right)
					curPoint.x = (int) (tmpRect.right - xscale.xfactor / 2.0F);

				if (curPoint.x < tmpRect.left)
					curPoint.x = (int) (tmpRect.left + xscale.xfactor / 2.0F);

				try{
					// Quotes and thousands separators are removed before parsing. A parse failure
					// leaves the y unchanged.
					strPrice = strPrice.replaceAll("'", "");
					strPrice = strPrice.replaceAll(",", "");
					double yData = Double.parseDouble(strPrice);
					YScale yscale = basic_block.getYScale()[0];

					// Prices for y-scale format_index 14, 15 and 16 are multiplied by 10000 before
					// priceToY. The same scaling is repeated for the last close and the crossline
					// close, so all three must change together.
					if( yscale.format_index == 14 || yscale.format_index == 15 || yscale.format_index == 16 )
						yData *= 10000;

					curPoint.y = (int) yscale.priceToY(yData);
				}catch(Exception e){
				}

				// This flag makes the next price box show strInitAlarmPrice instead of the price
				// under the cursor. It is cleared after one use, further down.
				bIsInitAlarmChart = true;
				strInitAlarmPrice = strPrice;
			}else{
				// If there is no alarm value and the cursor has not been placed yet, the cursor
				// starts on the last close at the right edge of the chart.
				if( curPoint.x <= 0 && curPoint.y <= 0 ){
					double[] closeDatas = _cdm.getSubPacketData("종가");
					if( closeDatas != null ) {
						double yData = closeDatas[closeDatas.length - 1];
						YScale yscale = basic_block.getYScale()[0];

						if( yscale.format_index == 14 || yscale.format_index == 15 || yscale.format_index == 16 )
							yData *= 10000;

						curPoint.x = (int) (tmpRect.right - xscale.xfactor / 2.0F);
						curPoint.y = (int) yscale.priceToY(yData);
						bIsInitAlarmChart = true;
						strInitAlarmPrice = _cdm.codeItem.strPrice;
					}
				}
			}

		} else {
			if (curPoint.x > tmpRect.right)
				curPoint.x = (int) (tmpRect.right - xscale.xfactor / 2.0F);

			if (curPoint.x < tmpRect.left)
				curPoint.x = (int) (tmpRect.left + xscale.xfactor / 2.0F);
		}

		PointF lp = pressPoint;
		// The vertical line snaps to the bar's x, not the raw touch x.
		int index = getXToDate(curPoint.x);
		int xpos = (int) xscale.getDateToX(index);

		if (index < 0)
			return;

		// Asset type 1 leaves curIndex as it was.
		if( _cvm.getAssetType() != 1 )
			_cvm.curIndex = index;

		String[] xValue = _cdm.getFormatDatas(index);
		if (xValue == null || xValue.length < 1)
			return;

		String priceText = null;
		String timeText = null;
		int circle_idx = -1;

		float y = 0f;

		// With crossline-on-close, the horizontal line follows the bar's "종가" instead of the touch
		// point. Compare and alarm charts still use the touch y.
		if( COMUtil.isCrossLineJongga() ){
			if( basic_block.getYScale() != null ){
				YScale yscale = basic_block.getYScale()[0];

				double yData2 = 0d;

				if (_cvm.chartType != COMUtil.COMPARE_CHART) {
					String yDatas = _cdm.getData("종가", index);
					if (yDatas.length() > 0) {
						yData2 = Double.parseDouble(yDatas);

						if( yscale.format_index == 14 || yscale.format_index == 15 || yscale.format_index == 16 )
							yData2 *= 10000;
					}
				}

				try{
					y = yscale.priceToY(yData2);
				}catch(Exception e){
				}

				if (_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bIsAlarmChart )
					y = curPoint.y;
			}else{
				y = 0f;
			}
		}else{
			y = curPoint.y;
		}

		// If the press point selects an analysis tool, that takes precedence and no crosshair or
		// panel is drawn.
		if (_cdm.getCount() > 0) {
			if (selectedAnalTool(lp))
				return;
		}

		// Nothing is drawn unless the tooltip, crossline mode or base line is enabled.
		if( !m_bShowToolTip && !_cvm.isCrosslineMode && !m_bBaseLine )
			return;

		if (viewP != null) {
			// viewDatas is rebuilt on each call, and the panel lists its rows in the order they
			// are added.
			viewDatas = new Vector<Hashtable<String, String>>();

			int bcnt = blocks.size();

			for (int bi = 0; bi < bcnt; bi++) {
				Block blk = (Block) blocks.get(bi);

				if (_cvm.m_bIsCircle) {
					if (_cdm.m_arrCircleInfos != null) {
						int minDistance = 0;

						for (int i = 0; i < _cdm.m_arrCircleInfos.size(); i++) {
							CircleInfo cinfo = _cdm.m_arrCircleInfos.get(i);

							// Every circle under the cursor adds its three rows. circle_idx ends
							// on the circle whose centre x is nearest, and the panel is anchored
							// there.
							if (cinfo.isContains(curPoint.x, curPoint.y)) {
								viewDatas.add(getViewPanelItem(cinfo.getName(), ""));
								viewDatas.add(getViewPanelItem("수익률", ChartUtil.getFormatedData(cinfo.getYData(), 14)));
								viewDatas.add(getViewPanelItem("위험도", ChartUtil.getFormatedData(cinfo.getXData(), 14)));

								// keep the circle whose center is nearest to the cursor
								int distance;
								if (circle_idx >= 0) {
									distance = Math.abs((int) (cinfo.getCenterX() - curPoint.x));
									if (distance >= minDistance)
										continue;
								} else
									distance = Math.abs((int) (cinfo.getCenterX() - curPoint.x));

								minDistance = distance;
								circle_idx = i;
							}
						}
					}
					continue;// skip remained codes
				}

				// Block type 2 clears viewDatas, so rows gathered from earlier blocks are dropped
				// and only this block's rows reach the panel.
				if (blk.getBlockType() == 2) {
					AbstractGraph gg;
					DrawTool chartDT;
					int cnt = blk.getGraphs().size();

					viewDatas.clear();

					for (int i = 0; i < cnt; i++) {
						gg = (AbstractGraph) blk.getGraphs().get(i);

						for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
							chartDT = (DrawTool) gg.getDrawTool().get(i2);

							if (xscale != null && chartDT.getTitle().startsWith("렌코")) {
								double[] closes = _cdm.getSubPacketData("variable_close");
								String[] xdatas = _cdm.getStringData("variable_자료일자");

								if( closes == null )
									return;

								int len = closes.length;
								// These chart types plot their own variable-length series, so the
								// x is mapped using that series' length. The index is then capped
								// at its last element.
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								String tag = chartDT.getTitle();

								if (tag.startsWith("렌코이평"))
									viewDatas.add(getViewPanelItem(chartDT.subTitle + "###", chartDT.getFormatData(idx)));
								else {
									if (xdatas != null) {
										timeText = xdatas[idx];
										if (timeText == null)
											timeText = "";
										else
											{
												// strDataType selects how the raw date string is
												// cut. Cases "0" to "3" read up to offset 8, so a
												// shorter string throws
												// StringIndexOutOfBoundsException. Case "4" needs 6
												// characters and case "5" needs 4. For example, case
												// "2" turns "12345678" into "34.56.78".
												switch (_cdm.codeItem.strDataType) {
												case "0": {
														timeText = timeText.substring(0, 2) + "-"
																+ timeText.substring(2, 4) + ":"
																+ timeText.substring(4, 6) + ":"
																+ timeText.substring( 6, 8);
													}
													break;

												case "1": {
														timeText = timeText.substring(2, 4) + "-"
																+ timeText.substring(4, 6) + ":"
																+ timeText.substring(6, 8);
													}
													break;

												case "2":
												case "3": {
														timeText = timeText.substring(2, 4) + "."
																+ timeText.substring(4, 6) + "."
																+ timeText.substring(6, 8);
													}
													break;

												case "4": {
														timeText = timeText.substring(0, 4) + "."
																+ timeText.substring(4, 6);
													}
													break;

												case "5": {
														timeText = timeText.substring(0, 4);
													}
													break;

												default:
													break;
												}
											}
										viewDatas.add(getViewPanelItem(timeText, ""));
									}

									if (closes != null) {
										priceText = ChartUtil.getFormatedData(
												String.valueOf(closes[idx]), _cdm.getPriceFormat(),
												_cdm);
										viewDatas.add(getViewPanelItem("가격###", priceText));

										// The y is taken from the first y-scale whose mm_data[0]
										// and mm_data[1] are both non-zero. If none qualifies, y
										// keeps its earlier value.
										if( COMUtil._mainFrame.bIsCrossLineJongga ){
											for( int k=0 ; k<blk.getYScale().length ; k++ ){
												YScale yscale = (YScale)blk.getYScale()[k];

												if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
													y = (float) yscale.priceToY(closes[idx]);
													priceText = closes[idx] + "";
													break;
												}

											}
										}else{
											y = curPoint.y;
										}
									}
								}
							} else if (chartDT.getTitle().equals("역시계곡선")) {
								double[] datas = _cdm.getSubPacketData(chartDT.getPacketTitle());
								String[] stringDatas = _cdm.getStringData(chartDT.getPacketTitle() + "_거래량스트링");

								int len = datas.length;
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								viewDatas.add(getViewPanelItem("", ""));

								if (stringDatas != null) {
									try {
										String tmpString = stringDatas[idx];

										// A volume in exponent form is converted to an integer
										// before digit grouping. For example, "1.5E3" becomes
										// "1500". intValue truncates any fraction, and a failed
										// parse leaves the string as it was.
										if (tmpString.indexOf("e") != -1 || tmpString.indexOf("E") != -1) {
											try {
												Double tmpD = Double.valueOf(tmpString.trim());
												tmpString = tmpD.intValue() + "";
											} catch (Exception e) {
											}
										}

										timeText = COMUtil.format(tmpString, 0, 3);
										viewDatas.add(getViewPanelItem("거래량###", timeText));
									} catch (Exception e) {
										timeText = "";
									}
								} else {
									timeText = "";
								}

								if (datas != null) {
									priceText = ChartUtil.getFormatedData(String.valueOf(datas[idx]),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("가격###", priceText));

									if( COMUtil._mainFrame.bIsCrossLineJongga ){
										for( int k=0 ; k<blk.getYScale().length ; k++ ){
											YScale yt = (YScale)blk.getYScale()[k];

											if( yt.mm_data[0] != 0f && yt.mm_data[1] != 0f ){
												y = (float) yt.priceToY(datas[idx]);
												priceText = datas[idx] + "";
												break;
											}

										}
									}else{
										y = curPoint.y;
									}
								}
							} else if (chartDT.getTitle().equals("삼선전환도")) {
								String[] xdatas = _cdm.getStringData("variable_자료일자");
								double[] closes = _cdm.getSubPacketData("variable_close");
								double[] opens = _cdm.getSubPacketData(chartDT.getPacketTitle() + "_open");
								double[] highs = _cdm.getSubPacketData(chartDT.getPacketTitle() + "_high");

								if( closes == null )
									return;

								int len = xdatas.length;
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								if (xdatas != null) {
									timeText = xdatas[idx];
									if (timeText == null)
										timeText = "";
									else
										switch (_cdm.codeItem.strDataType) {
										case "0": {
												timeText = timeText.substring(2, 4) + ":"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring(6, 8);
											}
											break;

										case "1": {
												timeText = timeText.substring(4, 6) + ":"
														+ timeText.substring(6, 8);
											}
											break;

										case "2": {
												timeText = timeText.substring(2, 4) + "."
														+ timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "3": {
												timeText = timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "4": {
												timeText = timeText.substring(0, 4) + "."
														+ timeText.substring(4, 6);
											}
											break;

										case "5": {
												timeText = timeText.substring(0, 4);
											}
											break;

										default:
											break;
										}
									viewDatas.add(getViewPanelItem(timeText, ""));
								}

								if (opens != null) {
									double sprice = opens[idx];
									// When the open equals the close, the high is shown in the
									// open row instead.
									if (sprice == closes[idx])
										sprice = highs[idx];

									priceText = ChartUtil.getFormatedData(String.valueOf(sprice),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("시가###", priceText));
								}

								if (closes != null) {
									priceText = ChartUtil.getFormatedData(String.valueOf(closes[idx]),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("종가###", priceText));

									if( COMUtil._mainFrame.bIsCrossLineJongga ){
										for( int k=0 ; k<blk.getYScale().length ; k++ ){
											YScale yscale = (YScale)blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = (float) yscale.priceToY(closes[idx]);
												priceText = closes[idx] + "";
												break;
											}

										}
									}else{
										y = curPoint.y;
									}

								}
							} else if (chartDT.getTitle().equals("PnF")) {
								String[] xdatas = _cdm.getStringData("variable_자료일자");
								double[] closes = _cdm.getSubPacketData("variable_close");
								double[] opens = _cdm.getSubPacketData("variable_open");

								if( closes == null )
									return;

								int len = xdatas.length;
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								if (xdatas != null) {
									timeText = xdatas[idx];
									if (timeText == null)
										timeText = "";
									else
										switch (_cdm.codeItem.strDataType) {
										case "0": {
												timeText = timeText.substring(0, 2) + "-"
														+ timeText.substring(2, 4) + ":"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring( 6, 8);
											}
											break;

										case "1": {
												timeText = timeText.substring(2, 4) + "-"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring(6, 8);
											}
											break;

										case "2":
										case "3": {
												timeText = timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "4": {
												timeText = timeText.substring(0, 4) + "."
														+ timeText.substring(4, 6);
											}
											break;

										case "5": {
												timeText = timeText.substring(0, 4);
											}
											break;

										default:
											break;
										}
									viewDatas.add(getViewPanelItem(timeText, ""));
								}

								if (opens != null)
									viewDatas.add(
										getViewPanelItem(
											"시가###",
											ChartUtil.getFormatedData(String.valueOf(opens[idx]), _cdm.getPriceFormat(), _cdm)
										)
									);

								if (closes != null) {
									priceText = ChartUtil.getFormatedData(String.valueOf(closes[idx]),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("종가###", priceText));

									if( COMUtil._mainFrame.bIsCrossLineJongga ){
										for( int k=0 ; k<blk.getYScale().length ; k++ ){
											YScale yscale = (YScale)blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = (float) yscale.priceToY(closes[idx]);
												priceText = closes[idx] + "";
												break;
											}

										}
									}else{
										y = curPoint.y;
									}

								}

							} else if (chartDT.getTitle().equals("Kagi")
									|| chartDT.getTitle().equals("스윙")) {
								double[] closes = _cdm.getSubPacketData("variable_close");
								String[] xdatas = _cdm.getStringData("variable_자료일자");
								if( closes == null )
									return;

								int len = closes.length;
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								if (xdatas != null) {
									timeText = xdatas[idx];
									if (timeText == null)
										timeText = "";
									else
										switch (_cdm.codeItem.strDataType) {
										case "0": {
												timeText = timeText.substring(0, 2) + "-"
														+ timeText.substring(2, 4) + ":"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring( 6, 8);
											}
											break;

										case "1": {
												timeText = timeText.substring(2, 4) + "-"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring(6, 8);
											}
											break;

										case "2": {
												timeText = timeText.substring(2, 4) + "."
														+ timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "3": {
												timeText = timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "4": {
												timeText = timeText.substring(0, 4) + "."
														+ timeText.substring(4, 6);
											}
											break;

										case "5": {
												timeText = timeText.substring(0, 4);
											}
											break;

										default:
											break;
										}
									viewDatas.add(getViewPanelItem(timeText, ""));
								}

								if (closes != null) {
									priceText = ChartUtil.getFormatedData(String.valueOf(closes[idx]),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("가격###", priceText));

									if( COMUtil._mainFrame.bIsCrossLineJongga ){
										for( int k=0 ; k<blk.getYScale().length ; k++ ){
											YScale yscale = (YScale)blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = (float) yscale.priceToY(closes[idx]);
												priceText = closes[idx] + "";
												break;
											}

										}
									}else{
										y = curPoint.y;
									}

								}
							} else {
								// The default case reads the "고가" series for both the bar count
								// and the price row.
								double[] closes = _cdm.getSubPacketData("고가");
								String[] xdatas = _cdm.getStringData("자료일자");

								if( closes == null )
									return;

								int len = closes.length;
								index = getXToDateWithCount(curPoint.x, len);
								int idx;
								if (index >= len)
									idx = len - 1;
								else
									idx = index;

								if (xdatas != null) {
									timeText = xdatas[idx];
									if (timeText == null)
										timeText = "";
									else
										switch (_cdm.codeItem.strDataType) {
										case "0": {
												timeText = timeText.substring(0, 2) + "-"
														+ timeText.substring(2, 4) + ":"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring( 6, 8);
											}
											break;

										case "1": {
												timeText = timeText.substring(2, 4) + "-"
														+ timeText.substring(4, 6) + ":"
														+ timeText.substring(6, 8);
											}
											break;

										case "2": {
												timeText = timeText.substring(2, 4) + "."
														+ timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "3": {
												timeText = timeText.substring(4, 6) + "."
														+ timeText.substring(6, 8);
											}
											break;

										case "4": {
												timeText = timeText.substring(0, 4) + "."
														+ timeText.substring(4, 6);
											}
											break;

										case "5": {
												timeText = timeText.substring(0, 4);
											}
											break;

										default:
											break;
										}
									viewDatas.add(getViewPanelItem(timeText, ""));
								}

								if (closes != null) {
									priceText = ChartUtil.getFormatedData(String.valueOf(closes[idx]),
											_cdm.getPriceFormat(), _cdm);
									viewDatas.add(getViewPanelItem("가격###", priceText));

									if( COMUtil._mainFrame.bIsCrossLineJongga ){
										for( int k=0 ; k<blk.getYScale().length ; k++ ){
											YScale yscale = (YScale)blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = (float) yscale.priceToY(closes[idx]);
												priceText = closes[idx] + "";
												break;
											}

										}
									}else{
										y = curPoint.y;
									}

								}
							}
						} // for end i2
					} // for end i
				} else if( !blk.isBasicBlock() && (_cvm.getAssetType() <= 0 || bi != 0)
						&& (_cvm.getStrAssetType().equals("") || bi != 0) ) {
					if (_cvm.chartType == COMUtil.COMPARE_CHART) {
						AbstractGraph gg;
						int cnt = blk.getGraphs().size();

						for (int i = 0; i < cnt; i++) {
							gg = (AbstractGraph) blk.getGraphs().get(i);

							for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
								DrawTool dT = (DrawTool) gg.getDrawTool().get(i2);

								String strName = xValue[0];

								if(i2 < arrNames.size())
									strName = arrNames.get(bi);

								// Names longer than 8 characters are cut to 8 for the panel.
								if( strName.length() > 8 )
									strName = strName.substring(0, 8);

								viewDatas.add(getViewPanelItem(
									strName,
									dT.getFormatData(index) + "(" + dT.getCompareData(index) + "%)"
								));
							}

						}
					}
				} else {
					AbstractGraph gg;
					int cnt = blk.getGraphs().size();

					for (int i = 0; i < cnt; i++) {
						gg = (AbstractGraph) blk.getGraphs().get(i);

						if( gg.getGraphTitle().equals("그물차트") || gg.getGraphTitle().equals("매물대"))
							continue;

						DrawTool dT;

						if( !_cvm.bInvestorChart && i >= 1 )
							viewDatas.add(getViewPanelItem(gg.getGraphTitle(), ""));

						for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
							dT = (DrawTool) gg.getDrawTool().get(i2);

							if (dT.getTitle().equals("종가") && !_cvm.bInvestorChart) {
								// On a prediction chart, the last nPredictionReturnBlankCount bars
								// are blank and show "0" for every price and the volume. For
								// example, with count 120 and 20 blank bars, index 100 and later
								// are zeroed.
								if (_cvm.bPrediction_Return_Chart == true && _cdm.getCount() - _cvm.nPredictionReturnBlankCount <= index)
									xValue[1] = xValue[2] = xValue[3] = xValue[4] = xValue[5] = "0";

								if (_cdm.codeItem.strDataType.equals("0") || _cdm.codeItem.strDataType.equals("1"))
									viewDatas.add(getViewPanelItem(xValue[0], ""));
								else
									{
										String date = xValue[0];
										date = date.replaceAll( "[.]","");
										String formatDate = getFormatDate(date);

										if (!formatDate.equals(date))
											viewDatas.add(getViewPanelItem(formatDate, ""));
										else
											viewDatas.add(getViewPanelItem(xValue[0], ""));
									}

								double closes = 0;
								try {
									closes = Double.parseDouble(_cdm.getDatas(index)[1]);
								} catch (Exception e) {
								}

								if (index >= 0) {
									String[] datas = _cdm.getDatas(index);
									String[] datas2 = _cdm.getDatas(index - 1);

									if (_cvm.bPrediction_Return_Chart == true && _cdm.getCount() - _cvm.nPredictionReturnBlankCount <= index) {
										if (datas != null && datas2 != null) {
											datas[1] = datas[2] = datas[3] = datas[4] = datas[5] = "0";
											datas2[1] = datas2[2] = datas2[3] = datas2[4] = datas2[5] = "0";
										}
									}

									String[] m_rateStr = null;
									// Rates are measured against the previous bar's close in
									// column 4. Bar 0 has no previous bar, so its own close is the
									// base and the rate is taken against itself.
									if (index == 0)
										m_rateStr = _cdm.getDatas(index);
									else
										m_rateStr = _cdm.getDatas(index - 1);
									viewDatas.add(getViewPanelItem("종가", xValue[4] + "("
											+ COMUtil.getRate(datas[4], m_rateStr[4]) + ")"));
									viewDatas.add(getViewPanelItem("시가", xValue[1] + "("
											+ COMUtil.getRate(datas[1], m_rateStr[4]) + ")"));
									viewDatas.add(getViewPanelItem("고가", xValue[2] + "("
											+ COMUtil.getRate(datas[2], m_rateStr[4]) + ")"));
									viewDatas.add(getViewPanelItem("저가", xValue[3] + "("
											+ COMUtil.getRate(datas[3], m_rateStr[4]) + ")"));
								} else {
									viewDatas.add(getViewPanelItem("종가", xValue[4]));
									if (closes > 0) {
										viewDatas.add(getViewPanelItem("시가", xValue[1]));
										viewDatas.add(getViewPanelItem("고가", xValue[2]));
										viewDatas.add(getViewPanelItem("저가", xValue[3]));
									}
								}

								// The volume row is added only when bStandardLine is off and the
								// close is positive. From bar 1 onward it carries the change
								// against the previous bar's volume.
								if (!_cvm.bStandardLine)
									if (closes > 0) {
										if (index == 0)
											viewDatas.add(getViewPanelItem("거래량", xValue[5]));
										else {
											String[] datas = _cdm.getDatas(index);
											String[] datas2 = _cdm.getDatas(index - 1);

											viewDatas.add(getViewPanelItem("거래량", xValue[5] + "("
													+ COMUtil.getRate_Vol(datas[5], datas2[5]) + ")"));
										}
									}
							} else if (_cvm.chartType == COMUtil.COMPARE_CHART ) {
								viewP.setCompareChart(true);

								if( i2 == 0 ){
									String date = xValue[0];
									date = date.replaceAll("/", "");
									String formatDate = getFormatDate(date);

									if (!formatDate.equals(date))
										viewDatas.add(getViewPanelItem(formatDate, ""));
									else
										viewDatas.add(getViewPanelItem(xValue[0], ""));
								}

								String strName = xValue[0];

								if(i2 < arrNames.size())
									strName = arrNames.get(i2);

								viewDatas.add(getViewPanelItem(
									strName,
									dT.getFormatData(index) + "(" + dT.getCompareData(index) + "%)"
								));
							} else if ( _cvm.bRateCompare || _cvm.bInvestorChart ) {
								if( _cvm.getAssetType() > 0 ){
									if (dT.isVisible()) {
										if( i == 0 )
											viewDatas.add(getViewPanelItem(xValue[0], ""));

										if (_cvm.getAssetType() == 5)
											viewDatas.add(getViewPanelItem(dT.subTitle, dT.getFormatData(index)));
										else
											viewDatas.add(getViewPanelItem("", dT.getFormatData(index)));
									}

								}else{

									if( i == 0 )
										viewDatas.add(getViewPanelItem(xValue[0], ""));

									if( _cvm.accrueDataViewDatas != null && _cvm.accrueDataViewDatas.length > 0 ) {
										for( int m=0 ; m<_cvm.accrueDataViewCnt ; m++ ){
											if( _cvm.accrueDataViewDatas[m].equals("수익률") )
												viewDatas.add(getViewPanelItem(_cvm.accrueDataViewDatas[m], _cdm.getData("data"+(m+1), index)));
											else
												viewDatas.add(getViewPanelItem(_cvm.accrueDataViewDatas[m], _cdm.getFormatData("data"+(m+1), index)));
										}
									}else{
										viewDatas.add(getViewPanelItem(dT.subTitle, dT.getFormatData(index)));
									}
								}

							} else {
								if (dT.isVisible()) {
									if (dT.getTitle().startsWith("이평")) {

										String[] _m_rateStr = null;
										if (index == 0)
											_m_rateStr = _cdm.getDatas(index);
										else
											_m_rateStr = _cdm.getDatas(index - 1);
										// The moving-average packet is named by the title plus i2.
										// A value of zero or less yields an empty row value. A
										// parse failure drops the row entirely.
										String p_tmp = "(" + COMUtil.getRate(_cdm.getData(dT.getTitle()+i2, index), _m_rateStr[4]) + ")";

										try {
											String val = "";
											double pval = Double.parseDouble(_cdm.getData(dT.getTitle()+i2, index));
											if( pval > 0.0F ) {
												val = dT.getFormatData(index, dT.getTitle()+i2) + p_tmp;
											}

											viewDatas.add(getViewPanelItem(
													COMUtil.jipyoNameToEng(dT.getTitle()),
													val));
										} catch(Exception e){
										}

									}
									else
									{
										viewDatas.add(getViewPanelItem(
											COMUtil.jipyoNameToEng(dT.getTitle()),
											dT.getFormatData(index)
										));
									}
								}
							}
						}


					}

				}
			}
		}


		// Asset types 1, 2 and 3 draw no crosshair. They only place and fill the panel.
		if ((_cvm.getAssetType() != 3 ) &&
			(_cvm.getAssetType() != 2 ) &&
			(_cvm.getAssetType() != 1 )
		) {
			if( _cvm.m_bIsCircle ){
				if (circle_idx >= 0) {
					CircleInfo info = (CircleInfo) _cdm.m_arrCircleInfos.get(circle_idx);
					setViewPanel_Location((int)info.getRect().left, (int)info.getCenterY());
					viewP.setProcessPresentData(null, viewDatas, _cvm.bInvestorChart);
				} else {
					viewP.setVisibility(View.GONE);
				}
			}else if (_cvm.getStrAssetType().equals("LineOsc")
				||_cvm.getStrAssetType().equals("Line")
				||_cvm.getStrAssetType().equals("LineMountain")
				||_cvm.getStrAssetType().equals("FundDetail")
			){
				// Line-type asset charts anchor the panel at the y of the bar's "data1" value on
				// block 0. That y falls back to 0 if the value does not parse.
				showVertLineWithCircle_Asset(g, xpos, (int) y, bounds,viewDatas);
				YScale tmpY = (YScale) blocks.get(0).getYScale()[0];

				double yData = 0;
				try {
					yData = Double.parseDouble(_cdm.getData("data1", index));
				}catch (Exception e){
				}

				setViewPanel_Location(xpos,  (int) tmpY.priceToY(yData));
			} else {
				if( _cvm.bIsNewsChart ){
					showVertLineWithCircle(g, xpos, (int) y, bounds,viewDatas);

					YScale tmpY = (YScale) blocks.get(0).getYScale()[0];
					setViewPanel_Location(xpos,  (int) tmpY.priceToY(Double.parseDouble(_cdm.getData("종가", index))));
				} else {
					_cvm.drawLine(g, xpos, bounds.top, xpos, bounds.bottom, CoSys.crossline_col, 1.0F);
					_cvm.drawLine(g, bounds.left, y, bounds.right, y, CoSys.crossline_col, 1.0F);
					setViewPanel_Location(_cvm.Margin_L + xpos, (int) y);
				}

				_cvm.drawLine(g, _cvm.Margin_L + xpos, bounds.top, _cvm.Margin_L + xpos, bounds.bottom, CoSys.crossline_col, 1.0F);
				_cvm.drawLine(g, bounds.left + _cvm.Margin_L, y, bounds.left + bounds.right-TP_WIDTH-(_cvm.Margin_L + _cvm.Margin_R), y, CoSys.crossline_col, 1.0F);

				if( _cvm.bIsAlarmChart ) {
					float height = COMUtil.getPixel(14);
					float width = _cvm.Margin_R;
					float startX = (bounds.left + bounds.right-TP_WIDTH-(_cvm.Margin_L + _cvm.Margin_R));
					float startY = y - (height/2);
					float off_ty = COMUtil.getPixel(7);
					float off_tx = COMUtil.getPixel(4);

					if (chart_bounds.contains(curPoint.x, curPoint.y) ) {
						String real_y = String.valueOf(basic_block.getYScale()[0].getChartPrice(curPoint.y));

						// Only the first draw after alarm setup shows the stored price. Clearing
						// the flag lets later moves show the price under the cursor.
						if( bIsInitAlarmChart ) {
							real_y = strInitAlarmPrice;
							bIsInitAlarmChart = false;
						}

						String alarmPriceText = ChartUtil.getFormatedData(real_y, _cdm.getPriceFormat(), _cdm);
						_cvm.drawFillRect(g, startX, startY, width, height, CoSys.alarm_price_bar_col, 1.0F);
						_cvm.drawString(g, CoSys.WHITE, (int) (startX + off_tx), (int) (startY + off_ty), alarmPriceText);
					}
				}

				// This call overrides the panel location set above unless the scales are hidden.
				if (!_cvm.bIsHideXYscale)
					setViewPanel_Location(_cvm.Margin_L + xpos, (int) y);
				else
					hideViewPanel();

				Block blk = (Block) getChartBlock(curPoint);
				YScale yscale = null;
				try {
					// The y-scale comes from the block under the cursor, except for the "가격차트"
					// block or no block, where the basic block's scale is used.
					if (blk != null && blk.getTitle().equals("가격차트") == false) {
						yscale = (YScale) blk.getYScale()[0];
					} else {
						yscale = (YScale) basic_block.getYScale()[0];
					}
				} catch(Exception e){
				}

				if( yscale == null )
					return;

				String yPriceText = ChartUtil.getFormatedData("" + yscale.getChartPrice(curPoint.y), _cdm.getPriceFormat());

				if( COMUtil.isCrossLineJongga() ){
					double yData =  0;
					if (_cvm.chartType != COMUtil.COMPARE_CHART ) {
						String yDatas = _cdm.getData("종가", index);
						if (yDatas.length() > 0) {
							yData = Double.parseDouble(yDatas);
						}
					}
					yPriceText = ChartUtil.getFormatedData("" + yData, _cdm.getPriceFormat());
				}

				float sx = _cvm.getBounds().left + _cvm.getBounds().width()- _cvm.Margin_R + (int) COMUtil.getPixel(1);
				int bw = _cvm.Margin_R;
				int bh = (int) COMUtil.getPixel_H(30f);

				// These are RGB triples: a yellow box with black text.
				int[] y_bgclr = { 255, 211, 37 }; 										// 박스의 Color
				int[] y_textclr = { 0, 0, 0 }; 												// 글자 Color

				_cvm.drawCurrentPriceBox(g,  sx, y - (int)COMUtil.getPixel(7), bw - COMUtil.getPixel(2), bh, y_bgclr);

				_cvm.GetTextLength(yPriceText);

				// A price found by the special chart types takes precedence over the price read
				// from the y-axis.
				if( priceText != null )
					_cvm.drawString(g, y_textclr, (int) sx + (int)COMUtil.getPixel(9), (int)y + (int)COMUtil.getPixel(4), priceText);
				else
					_cvm.drawString(g, y_textclr, (int) sx + (int)COMUtil.getPixel(9), (int)y + (int)COMUtil.getPixel(4), yPriceText);

				String timeText2 = xValue[0];
				if (timeText != null)
					timeText2 = timeText;

				// The time box is the text width plus 6 pixels of padding, centred on the bar's x.
				int w = _cvm.GetTextLength(timeText2) + (int) COMUtil.getPixel(6);


				RectF tb = xscale.getBounds();
				_cvm.drawFillRect(g, xpos - w / 2, tb.top, w,(int) COMUtil.getPixel_H(22f), y_bgclr, 1.0F);
				_cvm.drawString(g, y_textclr, xpos - w / 2 + (int) COMUtil.getPixel(2), tb.top + bh / 2, timeText2);

				viewP.setProcessPresentData(null, viewDatas, _cvm.bInvestorChart);
			}
		} else {
			if (_cvm.getAssetType() == 1) {
				// Asset type 1 places the panel at the bar centre, at the top of the chart.
				setViewPanel_Location((int) (xpos + xscale.xfactor / 2.0F), 0);
				viewP.setProcessPresentData(null, viewDatas, _cvm.bInvestorChart);
			} else {
				YScale tmpY = (YScale) blocks.get(0).getYScale()[0];

				double yData = 0;
				try {
					yData = Double.parseDouble(_cdm.getData("data1", index));
				}catch (Exception e){
				}
				setViewPanel_Location(xpos,  (int) tmpY.priceToY(yData));
				viewP.setProcessPresentData(null, viewDatas, _cvm.bInvestorChart);
			}
			return;
		}
	}

}
