package drfn.chart;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.dc;

import drfn.UserProtocol;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.scale.YScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener{
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

	protected Base base = null;

	protected PointF pressPoint;
	protected PointF curPoint;
	protected PointF prePanPoint;
	public RectF chart_bounds;
	protected XScale xscale;

	private PointF m_flickingPoint;
	private boolean m_bSelected;
	private int m_nAccelCount;
	private float m_nDistance;
	private long tm_interpolation;

	private boolean extent;
	private Context context;
	boolean touchesMoved;
	boolean dragged;

	private VelocityTracker m_velocityTracker;

	String funcName;

	DrawTool selectedMoveDrawTool; // 선택된 도구
	Block targetedMoveBlock;
	private Block[] changable_block;
	Block selectedChangeBlock;
	public int nChangeFlag;
	public boolean analtool_select;
	public boolean drawtool_select;
	public AnalTool select_at;
	private DrawTool select_dt;
	RectF changeRect;
	int nDownX;
	public Block basic_block;
	public Vector<AnalTool> analTools;

	public Vector<Block> blocks;
	public Vector<Block> rotate_blocks;
	public Vector<String> title_list;
	public UserProtocol userProtocol;
	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	private GestureDetector gd;
	private GestureDetector mGestureDetector;

	private int m_nRollIndex;

	public ScrollViewPanel viewP;
	public int nSendMarketIndex;
	public boolean m_bIsBitmapRefresh;
	int m_nOrgViewNum;
	int m_nOrgIndex;

	public Handler mHandler;
	public Handler ExpandReduceChartHandler;
	private int m_nMaxIndicatorCount;

	public RelativeLayout layout;

	float currY;
	private int MousePress_count;
	boolean analDragState;
	private boolean m_bShowToolTip;
	int exReType;
	Animation showAnimation;
	private boolean isChangeViewCnt;
	private boolean m_bSendNextData;
	private boolean exReRepeat;
	private int nNewsEventIndex;
	private boolean m_bBaseLine;
	int nTouchesEnd;

	// 차트 확대, 축소 등 오버레이 버튼
	Button btnExpand;
	Button btnReduce;
	Button btnIndicatorList;
	Button btnAll;
	Button btnDeleteAnal;
	Button btnDeleteAllAnal;
	LinearLayout analToolSubbar;
	RelativeLayout.LayoutParams analParams;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dc.ʏ̏ƌǌ(event);

		m_bIsBitmapRefresh = false;

		// These asset types consume every touch and do nothing with it.
		if(_cvm.getStrAssetType().equals("PercentBar")||_cvm.getStrAssetType().equals("PercentSameBar") || _cvm.getStrAssetType().equals("Line")) return true;
		// Returning false here leaves the whole gesture to the parent view.
		if (_cvm.nAssetType == 6 || _cvm.nAssetType == 7 || _cvm.bIsInnerTextHorizontal || _cvm.bIsTargetMulti)
			return false;

		m_bBaseLine = false;
		// Any non-negative rotate index consumes every touch.
		if (COMUtil.m_nRotateIndex < 0) {
			if (this._cvm.bIsUpdownChart && !this._cvm.getStrAssetType().equals("LineOsc"))
				return true;
		} else
			return true;

		// The Base11 check is optional. Any exception falls through to normal handling.
		try {
			if (COMUtil._mainFrame.mainBase.baseP instanceof Base11) {
				Base11 baseViewer = (Base11) COMUtil._mainFrame.mainBase.baseP;
				if (_cvm.bIsLineFillChart == true && _cvm.bIsOneQStockChart == true 	&& baseViewer.nMarketType == 1) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		// The tracker is created lazily and recycled on ACTION_UP, so each gesture starts a new
		// one.
		if (m_velocityTracker == null)
			m_velocityTracker = VelocityTracker.obtain();
		
		m_velocityTracker.addMovement(event);
		if (_cvm.nTouchEventType != 0 && (basic_block.getYScalePos() != 0 || _cvm.nTouchEventType != 0)
				&& (!_cvm.bIsLineFillChart || _cvm.bIsNewsChart)
				&& (!_cvm.bIsLineChart || _cvm.bIsNewsChart)
				&& !_cvm.bIsMiniBongChart
				&& _cvm.m_nChartType != 7
				&& !_cvm.bIsPatternChart
				&& !_cvm.bIsLine2Chart
				) {
			// These chart kinds pass through the first filter but still get the default View
			// handling.
			if ((basic_block.getYScalePos() == 0 && !_cvm.m_bIsCircle
					&& !_cvm.bPrediction_Return_Chart
					&& _cvm.getStrAssetType().length() == 0)
					|| (_cvm.bIsLineFillChart  && !_cvm.bIsNewsChart)
					|| (_cvm.bIsLine2Chart)
					|| (_cvm.bIsLineChart  && !_cvm.bIsNewsChart)
					|| _cvm.bIsMiniBongChart) {
				return super.onTouchEvent(event);
			}

			// Both detectors see every event before the switch, including events that return early
			// below.
			if (gd != null) gd.onTouchEvent(event);
			if (mGestureDetector != null) mGestureDetector.onTouchEvent(event);
			
			RectF yScaleBounds = new RectF(0, 0, 0, 0);

			YScale yscale =null;
			
			if (basic_block.getYScale() != null) {
				yscale = basic_block.getYScale()[0];
				// The Y-axis hit area is padded by getPixel(10) above and below the scale, so
				// drags starting just outside it still count.
				yScaleBounds = new RectF(yscale.getBounds().left, yscale.getBounds().top - (int) COMUtil.getPixel(10), yscale.getBounds().right, yscale.getBounds().bottom + (int) COMUtil.getPixel(10));
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (_cvm.m_bIsCircle) {
					return super.onTouchEvent(event);
				}

				// While the prediction tooltip is up, the parent must not take over the move.
				if ((_cvm.bPrediction_Return_Chart) && m_bShowToolTip) {
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}

				touchesMoved = true;

				// 누른 지점에서 일정 거리 이상 움직이면 길게 누르기 취소
				if (Math.abs(pressPoint.x - ((int) event.getX())) > COMUtil.getPixel(8) || Math.abs(pressPoint.y - ((int) event.getY())) > COMUtil.getPixel(8)) {
					mHandler.removeMessages(2);
				}

				// Any move hides the overlay buttons and drops the pending message 3.
				ExpandReduceChartHandler.removeMessages(3);
				if (btnExpand != null)
					btnExpand.setVisibility(View.GONE);
				if (btnReduce != null)
					btnReduce.setVisibility(View.GONE);
				if (btnIndicatorList != null)
					btnIndicatorList.setVisibility(View.GONE);
				if (btnAll != null)
					btnAll.setVisibility(View.GONE);
				if (btnDeleteAllAnal != null)
					btnDeleteAllAnal.setVisibility(View.GONE);
				if (btnDeleteAnal != null)
					btnDeleteAnal.setVisibility(View.GONE);
				funcName = "drawAnalTool_MouseMove";

				p_count = event.getPointerCount();
				if (p_count == 2 && !_cvm.isStandGraph() && _cvm.getStrAssetType().length() == 0) {
					// 두 손가락 핀치로 보이는 봉 개수 변경
					if (_cvm.bIsLineFillChart && _cvm.bIsOneQStockChart == true)
						return false;
					if (!_cvm.bIsAlarmChart && (_cvm.getAssetType() != 1)) {
						hideViewPanel();
					}
					Point p1 = new Point((int) event.getX(0), (int) event.getY(0));
					Point p2 = new Point((int) event.getX(1), (int) event.getY(1));
					newDistance = (int) Math.hypot(Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));

					// Pinch step in bars. With viewNum 100 it is 2 in detail-scroll mode and 5
					// otherwise. With viewNum 30 it is 2 and 1.
					int unit;
					if (COMUtil.isDetailScroll()) {
						unit = _cvm.getViewNum() / 50;
						if (unit == 0)
							unit = 2;
					} else {
						unit = _cvm.getViewNum() / 20;
						if (unit == 0)
							unit = 1;
					}

					if (unit == 0)
						unit = 1;
					// distance is zero on the first pinch move after a release, so that move only
					// records a baseline. Zoom direction is decided by comparing with preDistance,
					// which is the distance from the previous move, not the start.
					if (distance == 0)
						distance = newDistance;
					else if (newDistance > preDistance) {
						if (_cvm.getViewNum() < 5)
							return true;
						int idx = _cvm.getIndex() + unit;
						if (COMUtil.isZoomCenterView()) {
							idx = _cvm.getIndex() + unit / 2;
						}
						int vnum = _cvm.getViewNum() - unit;
						if (vnum < 5)
							return true;
						if (idx < 0)
							idx = 0;
						_cvm.setIndex(idx);
						_cvm.setViewNum(vnum);
						_cvm.setOnePage(0);
						repaintAll();
						COMUtil.getMainBase().setCountText("");
						isChangeViewCnt = true;
					} else if (newDistance < preDistance) {
						int idx = _cvm.getIndex() - unit;
						if (COMUtil.isZoomCenterView()) {
							idx = _cvm.getIndex() - unit / 2;
						}
						int vnum = _cvm.getViewNum() + unit;
						if (vnum > _cdm.getCount()) {
							vnum = _cdm.getCount();
							if (!COMUtil.getSendTrType().equals("requestAddData")) {
								if (_cvm.chartType != COMUtil.COMPARE_CHART) {
									nSendMarketIndex = -1;
									((Base11) COMUtil._mainFrame.mainBase.baseP).sendTR("requestAddData");
								}
							}
							idx = 0;
						}
						if (idx < 0)
							idx = 0;
						if (idx + vnum > _cdm.getCount()) {
							idx = _cdm.getCount() - vnum;
						}
						_cvm.setIndex(idx);
						_cvm.setViewNum(vnum);
						_cvm.setOnePage(0);
						repaintAll();
						COMUtil.getMainBase().setCountText("");
						isChangeViewCnt = true;
					}
					preDistance = newDistance;
					m_nAccelCount = 0;
					exReType = 0;
					exReRepeat = false;

					reSetAnalTool(false);
					return true;
				}

				location = new PointF((int) event.getX(), (int) event.getY());// location값을 움직이는 끝 지점으로 갱신한다.
				preLocation = pressPoint;// 처음 눌려진 값이다.
				// The previous cursor point is kept for the bar comparison in the tooltip branch.
				PointF tmpPreCurPoint = curPoint;// 현재 움직임 앞에 값이다.

				try {
					preLocationX = preLocation.x;
					curPoint = location; // 움직임 끝의 값을 curPoint 값으로 변환 한다.
				} catch (Exception e) {
				}

				// Asset type 1 tracks the bar index under the finger on every move.
				if (_cvm.getAssetType() == 1) {
					_cvm.curIndex = getXToDate(curPoint.x);
				}

				// State 60001 is a Y-axis drag. Moving out of the padded scale area ends it.
				// m_nOrgViewNum is above zero only when the drag began on ACTION_DOWN, and only
				// then is setExpandReduce applied.
				if (_cvm.getToolbarState() == 60001) {
					if (!yScaleBounds.contains(location.x, location.y)) {
						analDragState = false;
						funcName = "";
						_cvm.setToolbarState(9999);
					} else if (m_nOrgViewNum > 0) {
						setExpandReduce();
					}
				} else if (_cvm.chartType != COMUtil.COMPARE_CHART && yScaleBounds.contains(pressPoint.x, pressPoint.y) && yScaleBounds.contains(location.x, location.y) && !_cvm.isStandGraph() && !_cvm.bIsAlarmChart) {
					// Y축 영역 드래그 시작
					analDragState = false;
					touchesMoved = true;
					funcName = "drawAnalTool_MouseDrag";
					_cvm.setToolbarState(60001);

					if (select_at != null) {
						reSetAnalTool(false);
					}

					repaintAll();
				}

				if (!_cvm.getStrAssetType().equals("LineOsc") && !_cvm.getStrAssetType().equals("Line") && !_cvm.getStrAssetType().equals("LineMountain") && !_cvm.getStrAssetType().equals("FundDetail") && !_cvm.m_bIsCircle) {
					if ( (_cvm.bPrediction_Return_Chart) && m_bShowToolTip) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}

					// 비교차트, 뉴스차트는 X축 부근에서 기준선을 이동
					if ((_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bIsNewsChart) && ((xscale.getBounds().contains(location.x, location.y) || xscale.getBounds().top - COMUtil.getPixel(20) < location.y))) {
						_cdm.baseLineIndex = getXToDate(location.x);

						if (blocks.size() > 0) {
							for (int i = 0; i < blocks.size(); i++) {
								blocks.get(i).makeGraphData();
							}
						}

						repaintAll();
						return true;
					}

					// Precedence is (!tooltip && !crossline) || state != 9999. This branch handles
					// scrolling and tools. The code after it only runs while a tooltip or
					// crossline is showing in state 9999.
					if(!m_bShowToolTip && !_cvm.isCrosslineMode || _cvm.getToolbarState() != 9999){
						// Drags are ignored for a type-2 block showing one of these chart types.
						Block typeBlock = getChartBlockByType(2);
						if (typeBlock != null && (typeBlock.getTitle().equals("삼선전환도")
								|| typeBlock.getTitle().equals("스윙")
								|| typeBlock.getTitle().equals("Kagi")
								|| typeBlock.getTitle().equals("PnF")
								|| typeBlock.getTitle().equals("렌코")
								|| typeBlock.getTitle().equals("역시계곡선"))) {
							return true;
						}

						if (!containsX(pressPoint.x)) {
							return true;
						}

						if (_cvm.getToolbarState() != 9999 && _cvm.getToolbarState() != 50005
								&& _cvm.getToolbarState() != 50003 && _cvm.getToolbarState() != 50002) {
							_cvm.getToolbarState();
						}

						extent = false;

						if (analTools != null && analTools.size() > 0) {
							AnalTool lastTool = analTools.lastElement();
							// In state 50015 every move adds a point to the last tool.
							if (lastTool != null && _cvm.getToolbarState() == 50015) {
								lastTool.addPoint(curPoint);
								funcName = "";
								repaintAll();
								return true;
							}
						}

						if (selectedMoveDrawTool != null) {
							dragged = true;
							funcName = "drawAnalTool_MouseDrag";
							repaintAll();
							return true;
						}

						if (analtool_select) // 얘가 우선
						{
							if (select_at == null) {
								analtool_select = false;
								return true;
							}

							select_at.changePoint(pressPoint, curPoint);
							repaintAll();
							return true;
						}

						// With fewer than 2 rows, or in change mode, a move falls through to the
						// generic drag below.
						if (_cdm.getCount() >= 2 && !_cvm.isChange()) {
							if (_cvm.isResize() && !_cvm.isChange()) { // 스크롤 변경
								dragged = true;
								currY = event.getY();
								funcName = "drawAnalTool_MouseDrag";

								repaintAll();
							} else if (!_cvm.isChange() && _cvm.getToolbarState() != 9999) {
								if(analDragState )
									funcName = "";
								else
									funcName = "drawAnalTool_MouseDrag";

								repaintAll();
							} else {
								// The flick speed is measured from the oldest historical sample in
								// this batch to the current x. A batch without history counts as
								// no movement.
								float distance;
								if (event.getHistorySize() > 0) {
									distance = event.getX() - event.getHistoricalX(0);
								} else
									distance = (float) 0;

								m_nDistance = distance;

								// Reversing direction throws away the acceleration built up so
								// far.
								if (m_nAccelCount < 0 && distance > 0 || m_nAccelCount > 0 && distance < 0) {
									m_nAccelCount = 0;
								}
								// Only fast moves accelerate, and the distance is passed through
								// getPixel before the comparison. On a chart 1000 wide the
								// threshold is 200. A 250 move adds 250 / 50 = 5 to m_nAccelCount.
								if (Math.abs(COMUtil.getPixel((int) (distance))) > (float) chart_bounds.width() / (float) 5) {
									// 스피드별로 인덱스가 바뀌는 정도를 적용시킨다
									int index_change_range = (int) (distance / ((float) chart_bounds.width() / (float) 20));
									if (distance > 0) {
										m_nAccelCount += Math.abs(index_change_range);
									} else {
										// Scrolling toward newer data while already on the last
										// page (count - viewNum == index) resets acceleration
										// instead of adding to it.
										if ((_cdm.getCount() - _cvm.getViewNum()) == _cvm.getIndex()) {
											m_nAccelCount = 0;
										} else
											m_nAccelCount -= Math.abs(index_change_range);
									}
								}
								setMouseDrag_sbMove(location, true);
							}
							return true;
						}

						dragged = true;
						funcName = "drawAnalTool_MouseDrag";
						repaintAll();
						return true;
					}

					// 툴팁 표시 중 커서가 화면 끝에 닿으면 차트를 이동
					int nCurrentIndex = getXToDate(tmpPreCurPoint.x);
					int nLocationIndex = getXToDate(curPoint.x);
					if(nCurrentIndex != nLocationIndex){
						int nMoveUnit = 5; 
						if(_cvm.bIsNewsChart) {
							nMoveUnit = 25;
						}

						int nChangeIndex = -1;
						// At or before the left edge the view moves back nMoveUnit - 1 bars, so
						// index 100 becomes 96 (76 on a news chart), floored at 0. Past the right
						// edge it moves forward the same amount, clamped to the last page, and
						// only when there is no future margin.
						if(nLocationIndex <= _cvm.getIndex()) {
							nChangeIndex = _cvm.getIndex() - nMoveUnit + 1;
							if(nChangeIndex < 0) nChangeIndex = 0;
						} else if(nLocationIndex < _cdm.getCount() && 
								nLocationIndex >= _cvm.getIndex() + _cvm.getViewNum() && 
								_cvm.futureMargin == 0) {
							nChangeIndex = _cvm.getIndex() + nMoveUnit - 1;
							if(nChangeIndex + _cvm.getViewNum() >= _cdm.getCount()) 
								nChangeIndex = _cdm.getCount() - _cvm.getViewNum();
						}

						if (nChangeIndex >= 0) _cvm.setIndex(nChangeIndex);
						// A vibration on every bar change. API 26 and above use a 6 ms one-shot at
						// amplitude 80; older versions vibrate for 10 ms.
						if(COMUtil.isAddVibrationModeEnabled()) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(6, 80));
							} else {
								((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(10);
							}
						}
					}
					repaintAll();
					if (_cvm.bIsAlarmChart) {
						sendAlarmPriceToScreen(curPoint);
					}					
					return true;
				}

				return true;

			case MotionEvent.ACTION_DOWN:
				hideChartBlockPopup();
				// Time of the press, kept for later interpolation.
				tm_interpolation = System.currentTimeMillis(); // Down과 함게 시간 시작
				m_bSendNextData = false;

				if (analToolSubbar != null && analToolSubbar.getVisibility() == View.VISIBLE) {
					showAnalToolSubbar(false, analParams);
				}

				touchesMoved = false;
				m_nAccelCount = 0;
				preLocationX = -1;
			 
				// Asset type 1 keeps its tooltip from one touch to the next.
				if (_cvm.nAssetType != 1)
					m_bShowToolTip = false;

				if (_cvm.getToolbarState() == 60001) {
					_cvm.setToolbarState(9999);
				}
				COMUtil.closeAllView();

				ExpandReduceChartHandler.removeMessages(3);
				// Each press restarts the 3000 ms message 3.
				ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);

				p_count = event.getPointerCount();
				nTouchesEnd = 0;

				pressPoint = new PointF((int) event.getX(), (int) event.getY());
				prePanPoint = new PointF((int) event.getX(), (int) event.getY());

				// 십자선 모드에서 정보창 영역을 누르면 무시
				if (_cvm.isCrosslineMode) {
					if (viewP != null && viewP.getBounds() != null) {
						if (viewP.getBounds().contains(pressPoint.x, pressPoint.y)) {
							return false;
						}
					}

				}

				mHandler.removeMessages(2);
				if (_cvm.getToolbarState() == 9999) {
					// 길게 누르기 판정
					mHandler.sendEmptyMessageAtTime(2, event.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT + 250);
				}

				nDownX = (int) event.getX();
				// The chart is selected only the first time.
				if (!m_bSelected) {
					selectBaseChart();
					selectChart();
				}

				// 첫 터치 시 인덱스 변경 방지를 위하여 curPoint를 pressPoint로 셋팅
				curPoint = pressPoint;

				if (p_count == 2) {
					Point p1 = new Point((int) event.getX(0), (int) event.getY(0));
					Point p2 = new Point((int) event.getX(1), (int) event.getY(1));

					distance = distanceTwoPoint(p1, p2);
					preDistance = 0;
				}

				try {
					if ((_cdm.getCount() < 2) || (_cvm.isStandGraph()))
						return true;
				} catch (Exception e) { // 종목 전환 중 데이터가 없을 경우 exception 날 수 있음. 그냥 return.
					return true;
				}
				// A hit block starts change mode. changable_block[0] is the source, and ACTION_UP
				// fills changable_block[1] with the block under the release point.
				Block block1 = getUpChartBlock(pressPoint);
				if (block1 != null && !_cvm.bIsNewsChart) {

					mHandler.removeMessages(2);
					touchesMoved = true;
					funcName = "drawAnalTool_MouseDrag";
					_cvm.setChangeState(true);
					changable_block[0] = block1;

					repaintAll();
				} else if (_cvm.chartType != COMUtil.COMPARE_CHART && yScaleBounds.contains(prePanPoint.x, prePanPoint.y) && !_cvm.isStandGraph()) {
					analDragState = false;
					curPoint = pressPoint;
					touchesMoved = true;
					funcName = "drawAnalTool_MouseDrag";
					m_nOrgViewNum = _cvm.getViewNum();
					m_nOrgIndex = _cvm.getIndex();

					if (!_cvm.bIsAlarmChart) {
						_cvm.setToolbarState(60001);

						if (viewP != null) hideViewPanel();
					}

					if (select_at != null) {
						reSetAnalTool(false);
					}

					repaintAll();

				} else if (_cvm.isResize() || _cvm.getToolbarState() == 9999) {
					// ..분석도구 Tap Event
					if (select_at != null) {
						reSetAnalTool(false);
					}

					// ..분석도구에 Drag 
					if (selectedAnalTool(pressPoint)) {
						if (select_dt != null)
							reSetDrawTool(false);

						analtool_select = true;
						repaintAll();
						// ..그리기도구 Tap Event
					} else {
						analtool_select = false;
						if (select_dt != null)
							reSetDrawTool(false);

						if (selectedDrawTool(pressPoint)) { // 그리기 도구가 선택될때
							drawtool_select = true;
							funcName = "";
							repaintAll();
						} else {
							drawtool_select = false;
						}
					}

				} else {
					// ..분석도구 Start
					if (analTools == null)
						analTools = new Vector<AnalTool>();

					// Multi-point tools. The first press creates the tool and later presses append
					// points to the last one. MousePress_count is advanced on ACTION_UP.
					if (_cvm.getToolbarState() == 50013
							|| _cvm.getToolbarState() == 50048
							|| _cvm.getToolbarState() == 50047
							|| _cvm.getToolbarState() == 50026) {
						if (MousePress_count == 0) {
							AnalTool at = getAnalTool(_cvm.getToolbarState(), getChartBlock(pressPoint));

							at.addPoint(pressPoint);
							analTools.addElement(at);
						} else {
							analTools.lastElement().addPoint(pressPoint);
						}

					} else if (_cvm.getToolbarState() == 50005
							|| _cvm.getToolbarState() == 50003
							|| _cvm.getToolbarState() == 50002) {
						analDragState = false;
						curPoint = pressPoint;
						touchesMoved = true;
						funcName = "drawAnalTool_MouseDrag";
						repaintAll();
						
					} else {
						// getAnalTool may return null here, and then nothing is added.
						AnalTool at = getAnalTool(_cvm.getToolbarState(), getChartBlock(pressPoint));
						if (at != null) {
							at.addPoint(pressPoint);
							analTools.addElement(at);
						}
						analDragState = false;
					}
					// ..분석도구 End

				}

				break;

			case MotionEvent.ACTION_UP:
				if(m_velocityTracker != null) {
				    m_velocityTracker.recycle();
				    m_velocityTracker = null;
				}
				
				// A change of the visible bar count is reported once per gesture, at release, and
				// not while more data is still being requested.
				if(isChangeViewCnt && !COMUtil.getSendTrType().equals("requestAddData"))
					if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_VIEWCNT_CONFIG, null);

				isChangeViewCnt = false;
				
				analDragState = true;
				touchesMoved = false;
				distance = 0;
				preDistance = 0;

				mHandler.removeMessages(2);
				if (_cvm.getStrAssetType().equals("LineOsc") || _cvm.getStrAssetType().equals("Line") || _cvm.getStrAssetType().equals("LineMountain") || _cvm.getStrAssetType().equals("FundDetail")) {
					viewP.setVisibility(View.GONE);
					m_bBaseLine = false;
					repaintAll();
				} else {
					if (!_cvm.isCrosslineMode) {
						if (viewP != null && viewP.getVisibility() == View.VISIBLE)
							viewP.setVisibility(View.GONE);
					}
				}

				// Sends the open, high, low, close and volume of the bar under the last point.
				// Each value is passed through getBigDataChange first.
				if (_cvm.getStrAssetType().equals("LineOsc") || _cvm.getStrAssetType().equals("Line") || _cvm.getStrAssetType().equals("LineMountain") || _cvm.getStrAssetType().equals("FundDetail")) {
					if (curPoint != null) {
						int index = getXToDate(curPoint.x);
						String date = _cdm.getData("자료일자", index);
						String open = _cdm.getData("data1", index);
						String high = _cdm.getData("data2", index);
						String low = _cdm.getData("data3", index);
						String close = _cdm.getData("data4", index);
						String volume = _cdm.getData("data5", index);

						volume = COMUtil.getBigDataChange(volume);				
						open = COMUtil.getBigDataChange(open);				
						high = COMUtil.getBigDataChange(high);				
						low = COMUtil.getBigDataChange(low);				
						close = COMUtil.getBigDataChange(close);				

						if (userProtocol != null) {
							Hashtable<String, Object> ht = new Hashtable<String, Object>();
							ht.put("date", date);
							ht.put("high", high);
							ht.put("low", low);
							ht.put("close", close);
							ht.put("open", open);
							ht.put("volume", volume);

							if (userProtocol != null)
								userProtocol.requestInfo(COMUtil._TAG_REQUEST_ASSET_INFO, ht);
						}
					}
				}

				if ((_cvm.bPrediction_Return_Chart) && m_bShowToolTip) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				m_nOrgViewNum = -1;
				m_nOrgIndex = -1;
				preLocationX = -1;
				
				// A flick is recorded only when the drag built up acceleration.
				if (m_nAccelCount != 0) {
					System.currentTimeMillis();
					m_flickingPoint = new PointF((int) event.getX(), (int) event.getY());//드래그한 마지막 좌표;
				}

				p_count = event.getPointerCount();
				PointF location = new PointF((int) event.getX(), (int) event.getY());

				if ((_cdm == null) || (_cdm.getCount() < 2) || (_cvm.isStandGraph())) {
					return true;
				}

				nTouchesEnd++;

				boolean bRolled = false;
				if (selectedMoveDrawTool != null) {
					targetedMoveBlock = getChartBlock(location);

					showGraphMovePopup(location);

					repaintAll(); // 그리기 도구 repaint();
					
					if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
					nChangeFlag = 1;
					return true;
				} else if (_cvm.isChange()) {
					Block block = getChartBlock(location);
					
					_cvm.setChangeState(false);
					selectedChangeBlock = null;
					changeRect = null;

					changable_block[1] = block;
					
					if (_cvm.chartType != COMUtil.COMPARE_CHART)	// 비교차트 전환시 지표설정 표시 X
						showChartBlockPopup(curPoint);
					
					repaintAll();
					
					if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
					nChangeFlag = 1;
					return true;
				} else if (_cvm.isResize() && !_cvm.isChange()) { // 차트사이즈 조절
					resizeBlock(location);
					dragged = false;
					repaintAll();

					_cvm.setResizeState(false);
					return true;
				} else if (_cvm.getToolbarState() != 9999) {
					if (_cvm.getToolbarState() == 60001) {
						analDragState = false;
						funcName = "";
						_cvm.setToolbarState(9999);	
						repaintAll();
						
						if (yscale != null) {
							String price = String.valueOf(yscale.getChartPrice(curPoint.y));
							
							String formatedString = ChartUtil.getFormatedData(price, _cdm.getPriceFormat(), _cdm);
							Hashtable<String, Object> ht = new Hashtable<String, Object>();
							ht.put("yscaleDragPrice", formatedString);
							if (userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_SEND_YSCALEDRAGPRICE, ht);
						}
						
						return true;
					}

					if (analTools == null)
						return true;

					if (_cvm.getToolbarState() == 50013
							|| _cvm.getToolbarState() == 50048
							|| _cvm.getToolbarState() == 50047
							|| _cvm.getToolbarState() == 50026) {				

						// The tool is finished on the third release. The count goes 0, 1, 2 and
						// then resets to 0.
						if (MousePress_count == 2) {
							MousePress_count = 0;
							funcName = "";	
							((Base11) COMUtil._mainFrame.mainBase.baseP).initAnalTool();
							repaintAll();
						} else {
							MousePress_count++;
							funcName = "drawAnalTool_MouseDrag";
							repaintAll();
						}
						
					} else {
						if (_cvm.getToolbarState() == 50005
								|| _cvm.getToolbarState() == 50003
								|| _cvm.getToolbarState() == 50002) {
							AnalTool at = getAnalTool(_cvm.getToolbarState(), getChartBlock(location));
							if (at.getAtColor() != null) {
								at.addPoint(location);
								analTools.add(at);
							}
							analDragState = false;
						}

						if (analTools.size() < 1)
							return true;

						AnalTool at = analTools.lastElement();
						if (at == null)
							return true;

						// The text tool gets its label and settings immediately, and the toolbar
						// returns to state 9999.
						if (_cvm.getToolbarState() == 50016) {
							((ATextTool) at).addLabel("메모", layout);
							select_at = at;
							showAnalToolSetting();
							setChartToolBar(9999);						
							((Base11) COMUtil._mainFrame.mainBase.baseP).setAnalTool(null);
						}

						at.addPoint(location);
						funcName = "";
						// ..분석도구 등록
						if (_cvm.getToolbarState() != 50013 && _cvm.getToolbarState() != 50026) {
							((Base11) COMUtil._mainFrame.mainBase.baseP).initAnalTool();
						}
						repaintAll();
					}
					saveAnalToolBySymbol();
					if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
					nChangeFlag = 1;

				} else if (!extent) {
					if (analtool_select) {								
						if (select_at == null)
							return true;

						select_at.resetPoint();
						saveAnalToolBySymbol();
					} else {
						// Rotation only applies while there are more blocks than
						// m_nMaxIndicatorCount. A tap on the last block that moves less than
						// getPixel(4) swaps in the next rotated indicator.
						if (rotate_blocks != null && !_cvm.isStandGraph()) {
							int blocksize = blocks.size();
							if (blocksize > m_nMaxIndicatorCount) {
								Block block_root = blocks.get(blocksize - 1);
								int movedValue = Math.abs((int) event.getX() - nDownX);

								// 마지막 블록을 거의 움직이지 않고 탭하면 다음 지표로 돌린다
								if (block_root.getBounds().contains(location.x, location.y) && movedValue < COMUtil.getPixel(4)){
									if (rotate_blocks.size() > 0) {
										m_nRollIndex++;
										
										// m_nRollIndex wraps to 0 only after it passes
										// rotate_blocks.size(). If no title matches, the first
										// rotated block is used.
										if (m_nRollIndex > rotate_blocks.size()) {
											m_nRollIndex = 0;
										}
										
										String str = (String) title_list.get(m_nRollIndex);
										int size = rotate_blocks.size();
										int nRIndex = 0;
										for (int k = 0; k < size; k++) {
											if (rotate_blocks.get(k).getTitle().equals(str)) {
												nRIndex = k;
												break;
											}
										}
										Block exBlock = rotate_blocks.get(nRIndex);
										
										rotate_blocks.remove(exBlock);
										exBlock.setHideDelButton(false);
										
										exBlock.makeGraphData();
										addBlock(exBlock);
										resetTitleBounds();
										repaintAll();
										bRolled = true;
									}
								} 
							}
						}
					}
				}
				
				// 짧게 탭하면 확대/축소 등 버튼을 표시
				if(	!bRolled && !_cvm.bInvestorChart && _cvm.getToolbarState() == 9999){
					COMUtil._mainFrame.getDivideNum();
					Base11 base2 = (Base11)base;
					if ( Math.abs((int) event.getX() - nDownX) < COMUtil.getPixel(10) && !isChangeViewCnt
							&& _cvm.chartType != COMUtil.COMPARE_CHART
							&& !COMUtil.isTrendType
							&& !COMUtil.isAfterType 
							&& !base2.isJisuType 
							&& !_cvm.isStandGraph() 
							&& _cvm.getStrAssetType().equals("") 
							&& !_cvm.bPrediction_Return_Chart
							){
						initExpandReduceButtons();
						initDeleteAnalButtons();
						repaintAll();
						if (btnExpand != null) {
							btnExpand.startAnimation(showAnimation);
							btnExpand.setVisibility(View.VISIBLE);
						}
						if (btnReduce != null) {
							btnReduce.startAnimation(showAnimation);
							btnReduce.setVisibility(View.VISIBLE);
						}
						if (btnIndicatorList != null) {
							btnIndicatorList.startAnimation(showAnimation);
							btnIndicatorList.setVisibility(View.VISIBLE);
						}
						if (btnAll != null) {
							btnAll.startAnimation(showAnimation);
							btnAll.setVisibility(View.VISIBLE);
						}
						if (btnDeleteAllAnal != null) {
							btnDeleteAllAnal.startAnimation(showAnimation);
							btnDeleteAllAnal.setVisibility(View.VISIBLE);
						}
						if (btnDeleteAnal != null) {
							btnDeleteAnal.startAnimation(showAnimation);
							btnDeleteAnal.setVisibility(View.VISIBLE);
						}
						ExpandReduceChartHandler.removeMessages(3);
						ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);

						// On an alarm chart each qualifying tap toggles the tooltip. Showing it
						// anchors the cursor at the press point and sends the price.
						if (_cvm.bIsAlarmChart) {
							if (m_bShowToolTip) {
								hideViewPanel();
							} else {
								m_bShowToolTip = true;
								curPoint = pressPoint;
								repaintAll();
								sendAlarmPriceToScreen(curPoint);
							}
						}
					}
				}

				// The news date is reported only when the base-line index differs from the one
				// last reported.
				if (_cvm.bIsNewsChart && nNewsEventIndex != _cdm.baseLineIndex) {
					nNewsEventIndex = _cdm.baseLineIndex;
					String[] newsData = _cdm.getDatas(_cdm.baseLineIndex);

					if (newsData != null && newsData.length > 0) {
						Hashtable<String, Object> ht = new Hashtable<String, Object>();
						ht.put("newsdate", newsData[0]);

						if (userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_NEWS_DATE, ht);
					}
				}

				break;

			// Cancel clears the long press, tooltip and Y-axis drag, then defers to the default
			// handling.
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeMessages(2);
				if (m_bShowToolTip) {
					m_bShowToolTip = false;
					hideViewPanel();
					resetTitleBounds();
					repaintAll();
				}
				if (_cvm.getToolbarState() == 60001) {
					analDragState = false;
					funcName = "";
					_cvm.setToolbarState(9999);
					repaintAll();
				}
				m_nOrgViewNum = -1;
				m_nOrgIndex = -1;
				return super.onTouchEvent(event);

			default:
				return super.onTouchEvent(event);
			}
			return true;

		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * These fields keep pinch and drag state between events of one gesture. ACTION_UP resets
	 * distance and preDistance.
	 */
	int p_count;
	int distance;
	int newDistance;
	int preDistance;

	PointF location;
	PointF preLocation;
	float preLocationX;
}
