package drfn.chart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.block.ChartBlockPopup;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.event.ChartChangedListener;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class NeoChart2 extends View implements ChartChangable, RealComp,
        DataChangedListener, TextView.OnEditorActionListener,
        DrawAnimationLineTimer.drawAnimationLineChartListener {

	public static final String MERGED_GRAPH_SEPARATOR = "&&";
	public static final int ANAL_TOOL_OPTION_MENU_LENGTH = 4;
	private static final int LONG_PRESS = 2;
	private static final int TAP = 3;
	private static final int LONGPRESS_TIMEOUT_USER = 250;
	/**
	 * Read once when the class loads, so a later system change to these timeouts is not picked up.
	 */
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

	protected Base base = null;
	public ScrollViewPanel viewP; // 메인 ViewPanel (all of blocks)
	public ViewPanel tradeViewP;
	private Vector<String> reqRV;
	public boolean isBlockChanged = false;

	// Blocks Collection
	public Vector<Block> blocks;

	// Analysis Tools
	public Vector<AnalTool> analTools; // 분석도구 모음 백터
	public Vector<AnalTool> analTradeTools; // 분석도구 모음 백터
	Vector<AnalTool> analUpperLowerTools; // 분석도구 모음 백터
	private DoublePoint[] lastAnalToolPoint; // 마지막으로 그린 분석도구 포인트저장
	public Vector<String> title_list; // 분석도구 추가식별자.
	public boolean analtool_select; // 분석도구 선택유무
	public AnalTool select_at; // 선택된 분석도구
	public boolean drawtool_select; // DrawTool 선택유무

	private DrawTool select_dt; // 선택된 DrawTool
	private Block resize_block; // 사이즈조절 블럭

	public boolean m_bIsBitmapPulseRefresh = false;
	private Thread m_flickingThread;

	public Block basic_block;
	Bitmap handler_image;

	public boolean useReal = false;
	int nDownX;
	protected PointF pressPoint;

	private VelocityTracker m_velocityTracker;

	String funcName = "";

	public Dialog gset;

	ChartBlockPopup chartBlockPopup;
	RelativeLayout circleRelative;
	int count;
	String countTxt;
	float currY;
	ImageView iv_tooltip_circle;

	private PointF m_flickingPoint;
	private int m_nAccelCount = 0;
	private float m_nDistance = 0.0f;
	private long tm_interpolation = 0L;

	// 가속값을 줄여가며 차트를 계속 스크롤함
	private Runnable flickingRunable = new Runnable() {
		public void run() {
			boolean bRet = false;
			try {
				// Ends when the speed reaches zero or setMouseDrag_sbMove reports false. An
				// exception, including an interrupt during the sleep, also ends it.
				while (m_nAccelCount != 0 && !bRet) {
					m_flickingPoint.x += m_nAccelCount;
					bRet = !setMouseDrag_sbMove(m_flickingPoint, false);
					// Integer division makes the decay stall once |m_nAccelCount| < 5 (4 / 5 ==
					// 0), so the reset below is what ends the loop. For example, 100 steps down as
					// 80, 64, 52, 42 and so on until it drops below 5.
					m_nAccelCount = m_nAccelCount - (m_nAccelCount / 5);

					if (Math.abs(m_nAccelCount) < 5)
						m_nAccelCount = 0;

					if (bRet || m_nAccelCount == 0)
						return;

					postInvalidate();
					// About 50 steps a second. The sleep blocks the calling thread, so this must
					// not run on the UI thread; postInvalidate is used because it may be called
					// from any thread.
					Thread.sleep(20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public String m_strCandleType = null;

	GL10 mGl;

	public UserProtocol userProtocol;
	public final int NOTONLY_DATACHANGE = 100000;
	public final int ONLY_DATACHANGE = 100001;
	public final int ONLY_SHOWCHANGE = 100002;
	public final int DATA_END = 100003;
	public final int ONLY_DATA_END = 100004;
	private int TP_WIDTH = 0; // tradePanel width

	// 차트 필요 플래그
	String drawMark = "";
	private int STYLE = 0;
	private String currDateType = ""; // 현재 차트 기간타입

	public Vector<AbstractGraph> unChkGraphs = new Vector<AbstractGraph>();

	public Vector<Block> rotate_blocks = null;

	private Block[] changable_block = new Block[2]; // 복합블럭 변환가능한 블럭2개

	protected PointF curPoint = new PointF();
	protected PointF prePanPoint = new PointF();

	private int MousePress_count = 0; // longtap 판단용 카운터

	private boolean extent = false; // 사이즈 변경하는 move 중인지 여부.

	int lastVol = 0;
	int nCount = 0;

	boolean dragged = false; // 드레그 유효 플래그.

	public int dataAddType = 0; // 차트 데이터 add 타입

	protected XScale xscale;

	// 실제 차트가 그려지는 최대영역만.
	public RectF chart_bounds = new RectF(); // 그릴영역

	boolean analDragState = false;

	boolean touchesMoved = false;

	private boolean m_bSelected = false;

	private boolean m_bShowToolTip = false;
	public Bitmap sprite_Compare = null;

	final int CHART_EXPASION = 0;
	final int CHART_REDUCTION = 1;
	int exReType = 0;
	AnimationSet set = new AnimationSet(true);
	Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
	Animation hideAnimation = new AlphaAnimation(1.0f, 0.0f);

	public String m_strSizeInfo = null;
	public boolean m_bIsBitmapRefresh = false;
	private boolean m_bSendNextData = false;

	public SurfaceHolder mSurfaceHolder = null;
	private Context context = null;

	private Bitmap backbit = null;
	private Canvas offscreen = null;

	private Timer invalidateTimer = new Timer();
	private Long lPreviousTimeStamp = System.currentTimeMillis();
	String preMarketTitle = "";  // 전종목 이전 마켓타이틀
	boolean isSendRotateMarket = false;
	Block selectedMoveBlock;
	Block targetedMoveBlock;
	AbstractGraph selectedMoveGraph;
	DrawTool selectedMoveDrawTool;
	private boolean isMaxExpansion = false;
	private boolean exReRepeat = false;
	public PopupWindow popupJipyoList = null;
	public PopupWindow jipyoListDetailPopup = null; // popupJipyoList 빙자한 팝업

	private boolean bIsAnotherColorWhiteSkin = false;

	private boolean bChartItemViewHidden = false;

	private boolean bChartItemViewFXHidden = false;
	private int nNewsEventIndex = -1;

	int m_nOrgViewNum = -1;
	int m_nOrgIndex = -1;

	String[] moveLockedGraphList = { "주가이동평균", "거래량이동평균", "거래대금이동평균", "매물대" }; // 이동 불가능 그래프 종류 리스트..

	private boolean bIsInitAlarmChart = false;

	int m_nPrevCount = 0;
	private String strInitAlarmPrice = "";
	private boolean m_bBaseLine = false;
	int cnt = 1;

	public NeoChart2(Context context, RelativeLayout layout) {
		super(context, null);
		this.context = context;
		this.layout = layout;
		// Handlers created without a Looper bind to the constructing thread's looper, so this
		// constructor must run on a looper thread.
		if (mHandler == null) {
			mHandler = new Handler() {
				// Any message triggers the long press; msg.what is not checked against LONG_PRESS
				// or TAP.
				public void handleMessage(Message msg) {
					handleLongPress();
				}
			};
		}

		if (ExpandReduceChartHandler == null) {
			ExpandReduceChartHandler = new Handler() {
				public void handleMessage(Message msg) {
					hideExReButtonView();
				}
			};
		}

		if (ScrollPagePrevChartHandler == null) {
			ScrollPagePrevChartHandler = new Handler() {
				public void handleMessage(Message msg) {
					hideScrollPrevImageView();
				}
			};
		}

		if (ScrollPageNextChartHandler == null) {
			ScrollPageNextChartHandler = new Handler() {
				public void handleMessage(Message msg) {
					hideScrollNextImageView();
				}
			};
		}

		// AnimationSet(true) shares this interpolator with both children. Both start together:
		// show runs for 300 ms and hide for 400 ms.
		set.setInterpolator(new AccelerateInterpolator());
		showAnimation.setDuration(300);
		hideAnimation.setDuration(400);
		set.addAnimation(showAnimation);
		set.addAnimation(hideAnimation);

		// Field initializers run before this body, so mNullListener and mDoubleTapListener are
		// already set even though they are declared below. gd only serves double-tap detection;
		// its gesture callbacks are all no-ops.
		gd = new GestureDetector(context, mNullListener);
		gd.setOnDoubleTapListener(mDoubleTapListener);

		this._cdm = new ChartDataModel();
		this._cvm = new ChartViewModel();
		this.listeners = new Vector<ChartChangedListener>();
		_cvm.parent = this;
		this._cvm.setAnimationLineChartListener(NeoChart2.this);
		// Chosen once at construction, so a later rotation keeps the count picked for the
		// orientation at that time.
		if (COMUtil.deviceMode.equals("honeycomb")) {
			m_nMaxIndicatorCount = 10;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_nMaxIndicatorCount = 3; // 최대 지표표출 가능 갯수 3개
		} else {
			m_nMaxIndicatorCount = 5; // 최대 지표표출 가능 갯수 5개
		}
		m_nRollIndex = 0;

		this.arrCodes = new Vector<String>();
		this.arrNames = new Vector<String>();
		this.arrMarkets = new Vector<String>();

		// Resources are looked up by name through COMUtil.apiView's context and package, not
		// through the context passed in.
		int resId = COMUtil.apiView.getContext().getResources().getIdentifier("img_handler_line", "drawable", COMUtil.apiView.getContext().getPackageName());
		bitmapLine = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resId);
		resId = COMUtil.apiView.getContext().getResources().getIdentifier("img_handler_point", "drawable", COMUtil.apiView.getContext().getPackageName());
		bitmapCircle = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resId);
		resId = COMUtil.apiView.getContext().getResources().getIdentifier("img_handler_rect", "drawable", COMUtil.apiView.getContext().getPackageName());
		bitmapRect = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), resId);

		mGestureDetector = new GestureDetector(context, mScrollGestureListener);
		mScroller = new Scroller(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The chart is drawn first so the pulse is painted on top of it.
		super.onDraw(canvas);
		drawChart(canvas);
		// blocks has no initial value in this class, so it must be assigned before the first draw
		// or size() throws.
		if (blocks.size() != 0) {
			if (m_bIsBitmapPulseRefresh) { // draw circle animation
				if (_cvm.bUseCircleAnimation) {
					// Assumes the first block holds at least one graph and that graph at least one
					// draw tool; an empty one throws here.
					AbstractGraph tmpGraph = (AbstractGraph) blocks.get(0).getGraphs().get(0);
					DrawTool dt = (DrawTool) tmpGraph.getDrawTool().elementAt(0);
					dt.startpulse(canvas);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(measureHeight(heightMeasureSpec), measureWidth(heightMeasureSpec));
	}

	private int measureHeight(int heightMeasureSpec) {
		// Only the size part of the spec is used; the mode is ignored, so the view always takes
		// the full given size.
		int result = MeasureSpec.getSize(heightMeasureSpec);
		return result;
	}

	private int measureWidth(int widthMeasureSpec) {
		int result = MeasureSpec.getSize(widthMeasureSpec);
		return result;
	}

	/**
	 * Must run before xscale is used; it also registers this view for data-change callbacks.
	 */
	public void init() {
		this._cdm.addDataChangedListener(this);
		this.xscale = new XScale(this._cdm, this._cvm);
		this.xscale.setProperties("자료일자", ".", ":");
	}

	public void setAllProperties() {
		this.resetUseRealData();
	}

	public void resetUseRealData() {
		String real_key = this._cdm.codeItem.strRealKey;
		// An empty real key falls back to COMUtil.lcode. A null strRealKey throws here.
		if (real_key.equals("")) {
			real_key = COMUtil.lcode;
		}

		// Six fields in triples of key, field name and empty string, 18 entries in all.
		String[] usekey = { real_key, "date", "", real_key, "open", "", real_key, "high", "", real_key, "low", "", real_key, "close", "", real_key, "volume", ""};
		setUseRealData(usekey);
	}

	public Block makeBlock(int size_hint, int block_id, String title) {
		Block block = new Block(NeoChart2.this, this._cvm, this._cdm, size_hint, block_id, title);
		block.add(title);
		// Only the price chart block becomes basic_block, gets block type 1 and clears the candle
		// type. Other titles leave basic_block unchanged.
		if (title.equals("가격차트")) {
			this.m_strCandleType = null;
			block.setBlockType(1);
			this.basic_block = block;
		}
		return block;
	}

	public Block makeBlock(int size_hint, int block_id) {
		// Always replaces basic_block with an untitled block.
		this.basic_block = new Block(NeoChart2.this, this._cvm, this._cdm, size_hint, block_id, "");
		return this.basic_block;
	}

	private GestureDetector.OnGestureListener mNullListener = new GestureDetector.OnGestureListener() {
		public void onLongPress(MotionEvent e) {
		}

		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	private GestureDetector.OnDoubleTapListener mDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
		public boolean onDoubleTap(MotionEvent e) {
			// Double taps are ignored for stand graphs but are still reported as consumed.
			if (NeoChart2.this._cvm.isStandGraph() == false) {
				NeoChart2.this.handleChartDoubleTap();
			}
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	};

	private long drawInterval = 50;
	private long DRAW_INTERVAL = 20;
	private long DRAW_INTERVAL_LINEFILL = 250;
	private long DRAW_INTERVAL_TICK = 100;
	boolean isFirstDraw = true;
	private String strAlarmValue = "";
	private SharedPreferences m_prefConfig = null;

	private TrData trData = new TrData();
	private boolean m_bUseGapRevision = false;
	private double m_dGap = 0.0;
	private boolean pivotState = false;
	private float pivotGab = 0.0f;
	private int viewH = 0;

	Vector<Hashtable<String, String>> viewDatas = null; // 차트 데이터테이블백터

	RectF tmpRect = new RectF();
	Block selectedChangeBlock = null;
	RectF changeRect = null;

	Canvas bufCanvas = null;

	int gab = 20;
	boolean off = false;
	int p_count = 0;
	int distance = 0;
	int newDistance = 0;
	int preDistance = 0;
	int sbExtentValue = 0;
	PointF location = new PointF(0.0f, 0.0f);
	PointF preLocation = new PointF(0.0f, 0.0f);
	float preLocationX = -1.0f;
	int nTouchesEnd = 0;
	ImageView m_btnScrollPrev = null;
	ImageView m_btnScrollNext = null;
	Button btnExpand = null;
	Button btnReduce = null;
	Button btnIndicatorList = null;
	Button btnAll = null;
	Button btnDeleteAnal = null;
	Button btnDeleteAllAnal = null;
	public boolean isChangeBlock = false;
	LinearLayout analToolSubbar = null;
	LinearLayout analToolTextField = null;
	RelativeLayout.LayoutParams rlparam = null;
	int maxWidth = 0;
	int maxHeight = 0;
	int chartIndex = 0;
	RelativeLayout.LayoutParams analParams = null;
	private float m_nCurDataWidth = 0.0f;
	boolean m_bLog = false;
	double m_dAdjustedRate = 1.0;

	View.OnClickListener onClickListenerMakeNewBlock = new View.OnClickListener() {
		// The block change is saved before the popup closes. The graph move and remove handlers
		// below follow the same order.
		public void onClick(View view) {
			makeNewBlockFromSelectedGraph();
			saveLastState();
			chartBlockPopup.setVisibility(View.GONE);
		}
	};

	View.OnClickListener onClickListenerGraphMove = new View.OnClickListener() {
		public void onClick(View view) {
			moveSelectedGraph();
			saveLastState();
			chartBlockPopup.setVisibility(View.GONE);
		}
	};

	View.OnClickListener onClickListenerGraphRemove = new View.OnClickListener() {
		public void onClick(View view) {
			removeSelectedGraph();
			saveLastState();
			chartBlockPopup.setVisibility(View.GONE);
		}
	};

	private GestureDetector.OnGestureListener mScrollGestureListener = new GestureDetector.OnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (mScroller != null) {
				mScroller.forceFinished(true);
				// Only flings faster than 1000 px/s scroll. The cast applies before the division,
				// so 2500 px/s gives dx = 250 px over 500 ms.
				if (Math.abs(velocityX) > 1000.0f) {
					int dx = (int) velocityX / 10;
					mScroller.startScroll((int) e1.getRawX(), 0, dx, 0, 500);
					// Records where the fling started. Returning false leaves the event
					// unconsumed.
					pressPoint = new PointF((int) e1.getX(), (int) e1.getY());
				}
			}
			return false;
		}

		// A new touch stops any fling scroll still running.
		public boolean onDown(MotionEvent e) {
			if (mScroller != null) {
				mScroller.forceFinished(true);
				mScroller.abortAnimation();
			}
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;
	Vector<ChartChangedListener> listeners;
	public int nSendMarketIndex = -1;
	protected Vector<String> arrCodes = null;
	protected Vector<String> arrNames = null;
	protected Vector<String> arrMarkets = null;
	public int nDirtyFlag = 0; // 차트 설정 변경설정 사용플래그
	public int nChangeFlag = 0;
	private boolean isChangeViewCnt = false; // 다음조회시 viewcnt 체크 플래그

	public RelativeLayout layout = null;
	public Handler mHandler;
	public Handler ExpandReduceChartHandler;
	public Handler ScrollPagePrevChartHandler;
	public Handler ScrollPageNextChartHandler;
	private GestureDetector gd;

	private int m_nMaxIndicatorCount;
	private int m_nRollIndex;
	Bitmap bitmapLine;
	Bitmap bitmapCircle;
	Bitmap bitmapRect;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;

}
