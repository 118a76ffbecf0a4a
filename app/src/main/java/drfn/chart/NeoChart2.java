package drfn.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import com.lanririo.dc;
import drfn.UserProtocol;
import drfn.chart.anal.AAndrewsPiTool;
import drfn.chart.anal.ABothLineTool;
import drfn.chart.anal.AChuseLineTool;
import drfn.chart.anal.ACrossLineTool;
import drfn.chart.anal.ACycleLinesTool;
import drfn.chart.anal.ADegreeTool;
import drfn.chart.anal.ADiagonalTool;
import drfn.chart.anal.ADivFTool;
import drfn.chart.anal.ADivTTool;
import drfn.chart.anal.AElliotThreePointsTool;
import drfn.chart.anal.AFiboTargetTool;
import drfn.chart.anal.AGannFanTool;
import drfn.chart.anal.AGannGridTool;
import drfn.chart.anal.AGannLineTool;
import drfn.chart.anal.AHLineTool;
import drfn.chart.anal.ALeftLineTool;
import drfn.chart.anal.AOvalTool;
import drfn.chart.anal.AParallelTool;
import drfn.chart.anal.APencilLineTool;
import drfn.chart.anal.APeriodReturnLineTool;
import drfn.chart.anal.APerpendicularTool;
import drfn.chart.anal.APivoArcTool;
import drfn.chart.anal.APivoFanTool;
import drfn.chart.anal.APivoRetTool;
import drfn.chart.anal.APivoTimeZoneTool;
import drfn.chart.anal.ARectTool;
import drfn.chart.anal.ARegressionLineTool;
import drfn.chart.anal.ARegressionLinesTool;
import drfn.chart.anal.ARightLineTool;
import drfn.chart.anal.ASpeedArcTool;
import drfn.chart.anal.ASpeedFanTool;
import drfn.chart.anal.ASpeedLineTool;
import drfn.chart.anal.ATargetNtTool;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.ATradeTool;
import drfn.chart.anal.ATriangleTool;
import drfn.chart.anal.AUpperLowerLimitTool;
import drfn.chart.anal.AVLineTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.Base;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ExViewPanel_LeftRightArrow;
import drfn.chart.base.JipyoListViewByLongTouch;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.block.ChartBlockPopup;
import drfn.chart.comp.AnalToolSettingViewController;
import drfn.chart.comp.CircleInfo;
import drfn.chart.comp.TrendDelAlertDialog;
import drfn.chart.draw.DrawTool;
import drfn.chart.draw.SignalDraw;
import drfn.chart.event.ChartChangable;
import drfn.chart.event.ChartChangedListener;
import drfn.chart.event.ChartEvent;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartPacketDataModel;
import drfn.chart.model.ChartRealPacketDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangeEvent;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RTHandler;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.scale.YScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.CodeItemObj;
import drfn.chart.util.DoublePoint;
import drfn.chart.util.TrData;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;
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
					AbstractGraph tmpGraph = blocks.get(0).getGraphs().get(0);
					DrawTool dt = tmpGraph.getDrawTool().elementAt(0);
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
		return MeasureSpec.getSize(heightMeasureSpec);
	}

	private int measureWidth(int widthMeasureSpec) {
		return MeasureSpec.getSize(widthMeasureSpec);
	}

	/**
	 * Must run before xscale is used; it also registers this view for data-change callbacks.
	 */
	public void init() {
		// The screen holding this chart (read on a short tap).
		if (COMUtil._mainFrame != null) this.base = COMUtil._mainFrame.mainBase.baseP;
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

    public void setBackColor(int[] backColor) {
        _cvm.setBackColor(backColor);
    }

    /**
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setBounds(int x, int y, int width, int height) {
        // RectF takes (left, top, right, bottom), so width and height become right and bottom. The
        // back buffer below is therefore width by height pixels, whatever x and y are.
        chart_bounds = new RectF(x, y, width, height);

        // Requires the view to already have layout params.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = width;
        params.height = height;
        this.setLayoutParams(params);

        // The old back buffer is recycled before a new one of the new size is created.
        if(backbit!=null) {
            backbit.recycle();
            backbit = null;
        }
        if(offscreen!=null)
            offscreen = null;

        //후면 버퍼 생성
        backbit = Bitmap.createBitmap((int)chart_bounds.right, (int)chart_bounds.bottom, Bitmap.Config.ARGB_8888);
        offscreen = new Canvas(backbit);

        _cvm.nChartHeight= height;


        showViewPanel();
        m_bShowToolTip = false;
        // On devices not in honeycomb mode, a chart narrower than 170 scaled pixels is limited to
        // 20 visible records.
        if(!COMUtil.deviceMode.equals("honeycomb") && chart_bounds.width()<COMUtil.getPixel(170))
            _cvm.setViewNum(20);

        // The UI is rebuilt last, after the buffer, height and view size are set.
        reSetUI(true);
    }



    public int getDateType() {
        return _cdm.getDateType();
    }


    public void setDataType(int dataType, int detailType) {
        _cdm.setDateType(dataType);
        _cdm.setDateFormat(detailType);
    }
    /** 실시간 data 추가시 filter 처리 */
    private void setRealTerm(String term) {
        currDateType = term;
        // An empty term is stored as the current type but leaves the model's real-time add term
        // unchanged.
        if(term.length() < 1) return;
        // The last character selects the unit. For example, "5분" gives 5 * 60000 = 300000, and
        // "30틱" or "10초" gives 30 or 10. Any other suffix, or a non-numeric prefix, leaves the add
        // term at 0.
        String strType = new String(term.substring(term.length()-1, term.length()));
        int add_term = 0;
        try {
            if(strType.equals("분")) {
                String number = new String(term.substring(0, term.length() - 1));
                add_term = Integer.parseInt(number)*60000;

            } else if(strType.equals("틱") || strType.equals("초")) {
                String number = new String(term.substring(0, term.length() - 1));
                add_term = Integer.parseInt(number);
            }
        } catch (NumberFormatException e) { }
        _cdm.setRealAddTerm(add_term);
    }

    /** 분차트 */
    public void setDataType_MIN(String term){
        setRealTerm(term);
        setDataType(4, 8);
    }
    /** 분차트 */
    public void setDataType_MIN(String term, String fmt){
        setRealTerm(term);
        // An unrecognised format leaves the date type unchanged; only the real-time term is
        // applied.
        if(fmt.equals("MMDDHHMM")){
            setDataType(4, 20);
        } else if(fmt.equals("HHMMSS")) {
            setDataType(4, 8);
        } else if(fmt.equals("DDHHMMSS")) {
            setDataType(4, 7);
        }
    }

    /** 일차트 */
    public void setDataType_DAY(String term){
        setRealTerm(term);
        if(term.indexOf("일") != -1)  setDataType(1, 0);
        else if(term.indexOf("주") != -1)  setDataType(2, 0);
        else if(term.indexOf("월") != -1)  setDataType(3, 0);
        else if(term.indexOf("년") != -1)  setDataType(8, 0);
    }
    /** 일차트 */
    public void setDataType_DAY(String term, String fmt){
        setRealTerm(term);
        // Checks run in the order 일, 주, 월, 년, and the first match wins. An unrecognised format
        // sets no date type.
        if(term.indexOf("일") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(1, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(1, 1);
        } else if(term.indexOf("주") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(2, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(2, 1);
        } else if(term.indexOf("월") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(3, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(3, 1);
        } else if(term.indexOf("년") != -1) {
            if(fmt.equals("YYYYMMDD"))
                setDataType(8, 0);
            else if(fmt.equals("YYMMDD"))
                setDataType(8, 1);
        }
    }

    /** 틱차트 */
    public void setDataType_TIC(String term){
        setRealTerm(term);
        setDataType(5, 8);
    }

    /** 텍스트차트 */
    public void setDataType_Text(){
        setDataType(6, 107);
    }
    public void setLastVol(int lv) {
        lastVol = lv;
    }
    public String getCurrDateType_fromInput() {
        return currDateType;
    }

    /**
     * Slide current chart view to the left/right/Max
     */
    public void setScrollBar(int msg) {

        int index     = _cvm.getIndex();
        int total     = _cdm.getCount();
        // An out-of-range index is reset to the end of the data.
        if(index > total || index < 0) index = total;

        switch(msg) {
            case 100000:
                int viewnum = 0;
                // Restores the view size saved by case 100003 and clears the saved value, unless
                // double-touch toggling is on.
                if(!COMUtil.doubleTouchToggle && _cvm.preViewNum != -1){
                    viewnum = _cvm.preViewNum;
                    _cvm.preViewNum = -1;
                }else{
                    viewnum = _cvm.getViewNum();
                }
                // A view size of 0 falls back to 40, capped at the data count. For example, with
                // total 100 and viewnum 40 the index becomes 60, so the latest records are shown.
                if (viewnum == 0) viewnum = 40;
                if (viewnum > total) viewnum = total;
                _cvm.setViewNum(viewnum);
                //
                index = total - viewnum;
                if (index < 0) index = 0;
                _cvm.setIndex(index);
                break;

            case 100001:
                // Steps forward one record while a full window still fits, then pulls back by the
                // model margin, never below 0.
                if (index < (total - _cvm.getViewNum())) index += 1;
                index -= _cdm.getMargin();
                if (index < 0) index = 0;
                _cvm.setIndex(index);
                break;

            case 100002:
                int viewNum = _cvm.getViewNum();
                if (viewNum > total) viewNum = total;

                // Advances by the number of records just appended and clamps so the window stays
                // inside the data. For example, with total 150, viewNum 40, index 10 and nCount 50
                // the result is 60. With index 130, it becomes 110.
                index = index + nCount;
                if (index >= total) index =  total - viewNum;
                if (index < 0) index = 0;
                if(index+viewNum > total) index = total - viewNum;
                _cvm.setIndex(index);
                break;

            case 100003:
                // The previous view size is saved only once, so repeated full-view requests do not
                // overwrite it with the total.
                if(_cvm.preViewNum<0) _cvm.preViewNum = _cvm.getViewNum();
                _cvm.setViewNum(total);
                _cvm.setIndex(0);
                break;
        }
    }

    /**
     * 조회된 TR 데이터를 ChartDataModel에 set하고 차트를 다시 그린다.
     * @param bsData
     */
    public void setData(byte[] bsData) {
        // Data loading is serialised on this view.
        synchronized(this) {

            // 비교차트 데이터가 오는경우
            if(_cvm.chartType == COMUtil.COMPARE_CHART){
                // Compare charts take a separate path and skip all parsing below.
                setCompareData(bsData);
                COMUtil.isProcessData = false;
                return;
            }

            if (bsData != null) {
                // Replies shorter than 20 bytes are treated the same as no data.
                if(bsData.length<20) {
                    COMUtil.showMessage(context, "조회된 데이터가 없습니다.");
                    COMUtil.isProcessData = false;
                    COMUtil.getMainBase().setCodeName(COMUtil.codeName);
                    COMUtil.nkey = "";
                    return;
                }

                // fx 마진거래 방향에 따른 캔들 스타일 제거
                if(_cvm.nFxMarginType==2 || _cvm.nFxMarginType==3) {
                    m_strCandleType = "라인";
                } else {
                    m_strCandleType = COMUtil.selectedJipyo;
                }

                //----처음 차트일 경우
                if(m_strCandleType==null || m_strCandleType.length()<1)
                    m_strCandleType = "캔들";


                Hashtable tr = trData.makeTrData(COMUtil.apCode, bsData);

                if(COMUtil.lcode == null) COMUtil.lcode = "S31";
                _cdm.codeItem.strRealKey=COMUtil.lcode;
                _cdm.codeItem.strCode = COMUtil.symbol;

                String changebiffer="";
                String rateBiffer="";
                nCount = 0;
                int nBojoLen=0;
                int nDatapos=0;
                if (COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String change = (String)tr.get("change");
                        // A sign code above 3 marks the change as negative, so a minus is prefixed
                        // before formatting.
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            change = "-"+change;
                        }
                        changebiffer = change;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        COMUtil.showMessage(context, e.getMessage());
                        COMUtil.isProcessData = false;
                        return;
                    }
                } else if (COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String change = (String)tr.get("change");
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            change = "-"+change;
                        }
                        changebiffer = change;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        COMUtil.showMessage(context, e.getMessage());
                        COMUtil.isProcessData = false;
                        return;
                    }
                } else if(COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG)) {
                    try{
                        _cdm.codeItem.strName = (String)tr.get("name");
                        _cdm.codeItem.strPrice = (String)tr.get("price");
                        _cdm.codeItem.strSign = (String)tr.get("sign");
                        _cdm.codeItem.strVolume = (String)tr.get("volume");
                        _cdm.codeItem.strNextKey = (String) tr.get("nkey");
                        String change = (String)tr.get("change");
                        if(Integer.parseInt((String)tr.get("sign"))>3) {
                            change = "-"+change;
                        }
                        changebiffer = change;
                        rateBiffer = (String)tr.get("chgrate");
                        COMUtil.nkey = (String) tr.get("nkey");
                        nCount = Integer.parseInt((String)tr.get("tmp"));
                        nBojoLen = Integer.parseInt((String)tr.get("bojoLen"));
                        nDatapos = trData.getOffset() - Integer.parseInt((String)tr.get("bojomsg_Len"));
                    } catch(Exception exception) {
                        System.out.println(exception.getMessage());
                        COMUtil.showMessage(context, exception.getMessage());
                        return;
                    }
                }

                // Bounds check on the offsets read from the reply before any copy. It guarantees
                // that nDatapos + nBojoLen never passes bsData.length, so the array allocated
                // below never has a negative size. On failure the chart is repainted as it is and
                // processing ends.
                if(nBojoLen < 0 || nCount < 0 || nDatapos < 0 || nDatapos > bsData.length
                        || nBojoLen > bsData.length - nDatapos) {
                    repaintAll();
                    COMUtil.isProcessData = false;
                    return;
                }


                String msg = "";
                msg = (String)tr.get("bojomsg");
                StringTokenizer st = new StringTokenizer(msg, "@");
                while (st.hasMoreTokens()) {
                    msg = st.nextToken();
                    int index = msg.indexOf('=');
                    if (index != -1) {
                        processTheCmdMsg(msg.substring(0, index),msg.substring(index+1));
                    }
                }

                // Maps the model date type 1..8 to a code by position (type - 1). For example,
                // type 1 gives "2" and type 4 gives "1". The range check on the next line keeps
                // the index within 0..7.
                String[] tmparr={"2","3","4","1","0","2","6","5"};
                if (_cdm.getDataType()>0&&_cdm.getDataType()<9) {
                    _cdm.codeItem.strDataType = tmparr[_cdm.getDataType()-1]+ "";
                }
                _cdm.codeItem.strUnit = _cdm.getTerm() + "";

                COMUtil.dataTypeName = _cdm.codeItem.strDataType;
                COMUtil.unit = _cdm.codeItem.strUnit;
                _cdm.codeItem.strChange = COMUtil.format(changebiffer,0, 3);
                _cdm.codeItem.strChgrate = COMUtil.format(rateBiffer, 2, 3)+"%";
                _cdm.codeItem.strGiPreOpen = "";
                _cdm.codeItem.strGiPreHigh = "";
                _cdm.codeItem.strGiPreLow = "";
                _cdm.codeItem.strGiPreClose = "";

                // Block 생성 및 DataModel set
                if(dataAddType == 1) {
                    _cdm.initAppendData(nCount);
                } else {
                    deregRT();
                    DataClear();
                    _cdm.initData(nCount);
                }

                // An empty result still re-registers real-time and repaints, so the chart shows an
                // empty model instead of the old data.
                if (nCount == 0) {
                    if (useReal) regRT();
                    repaintAll();
                    COMUtil.isProcessData = false;
                    return;
                }

                int len = bsData.length;
                // Record bytes start after the header (nDatapos) and the auxiliary message
                // (nBojoLen). For example, with length 1000, nDatapos 120 and nBojoLen 30, 850
                // bytes are copied.
                byte[] array = new byte[len-(nDatapos+nBojoLen)];
                byte[] subarr = array;
                try{
                    System.arraycopy(bsData, nDatapos+nBojoLen, subarr, 0, array.length);
                }catch(ArrayIndexOutOfBoundsException aie){
                }
                // Real-time registration happens before the new records are loaded into the model.
                if (useReal) regRT();
                _cdm.setData(nCount, subarr);

                // Analysis tools are rebuilt only when this reply is not a requestAddData
                // continuation. Appended data keeps the tools already drawn.
                if(!COMUtil.getSendTrType().equals("requestAddData")){
                    removeAllAnalTool();
                    addStrageAnalTool();
                }

                _cdm.codeItem.strName = COMUtil.removeString(_cdm.codeItem.strName, "\u24da");
                COMUtil.codeName = _cdm.codeItem.strName;
                COMUtil.preSymbol = COMUtil.symbol;

                if(!COMUtil.getSendTrType().equals("requestAddData"))
                    COMUtil.getMainBase().setCodeName(COMUtil.codeName.trim());
                COMUtil.getMainBase().setPeriodName("");

                COMUtil.count = ""+_cdm.getCount();

                // Scrolling must run after the model holds the new count. Appends shift the view
                // forward by the number of added records (nCount); fresh loads show either the
                // whole range or the latest window.
                if(dataAddType == 1) {
                    _cdm.resetCnt();
                    setScrollBar(100002);
                } else {
                    if(_cvm.isStandGraph() || _cvm.isOnePage()){
                        setScrollBar(100003);
                    }else{
                        setScrollBar(100000);
                    }
                }
                // Graph data is built after the scroll index is set.
                try {
                    makeGraphData();
                } catch(ArrayIndexOutOfBoundsException aie) {
                }

                xscale.dataChanged();


                COMUtil.getMainBase().setCountText("");
                repaintAll();

                // The processing flag is cleared on each path that completes or rejects the data.
                COMUtil.isProcessData = false;

                // 주가지수 전송
                if(_cvm.chartType!=COMUtil.COMPARE_CHART) {
                    if(blocks!=null) {
                        Block b;
                        // Only the first block whose title is a market indicator triggers a
                        // request. Its position is kept in nSendMarketIndex.
                        for(int i=0; i<blocks.size(); i++) {
                            b = blocks.get(i);
                            if(COMUtil.isMarketIndicator(b.getTitle())) {
                                nSendMarketIndex = i;
                                ((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(b.getTitle());
                                break;
                            }
                        }
                    }

                    if(rotate_blocks !=null && rotate_blocks.size()>0){ //회전차트 일 경우
                        Block b;
                        // The loop stops after the first rotated block that has at least one
                        // graph. Inside that block, the request is sent once per graph when the
                        // title is a market indicator.
                        for(int i=0; i<rotate_blocks.size(); i++){
                            b=rotate_blocks.get(i);
                            String indexTempName = "";
                            for(AbstractGraph abg:b.getGraphs()){
                                indexTempName = abg.getName();
                                if(COMUtil.isMarketIndicator(b.getTitle())){
                                    nSendMarketIndex = i;
                                    ((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(b.getTitle());
                                }
                            }
                            if(!indexTempName.equals("")){
                                break;
                            }
                        }
                    }
                }

            } else {
                COMUtil.showMessage(context, "조회된 데이터가 없습니다.");

                COMUtil.isProcessData = false;
                COMUtil.getMainBase().setCodeName(COMUtil.codeName);
                COMUtil.nkey = "";
            }
        }
    }

    /**
     * 기준가 정보를 설정한다.
     */
    public void setData_Gijun(Hashtable<String, String> tabTr) {
        // 기준가 조회
        if(_cdm != null) {
            // The close value is stored as the current price. When _cdm is null nothing is set.
            _cdm.codeItem.strGiOpen = tabTr.get("giOpen");
            _cdm.codeItem.strGiHigh = tabTr.get("giHigh");
            _cdm.codeItem.strGiLow = tabTr.get("giLow");
            _cdm.codeItem.strPrice = tabTr.get("giClose");
        }
    }
	

	public void setCompareData(byte[] data ){

		// Every exit path below clears COMUtil.isProcessData.
		synchronized(this){
			int datasize = 0;
			int bojolen = 0;
			int boffset = 0;

			// This handler serves only the compare requests. Plain stock, future and upjong
			// results are dropped here.
			if(COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK) ||  
			   COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE) ||
			   COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG)) {
				COMUtil.isProcessData = false;
				return ;
			}

			// Fewer than 20 bytes is treated as an empty result. The next key is cleared, so no
			// further paging request follows.
			if( data == null || data.length < 20){
				COMUtil.showMessage(this.context, "조회된 데이터가 없습니다.");
				COMUtil.isProcessData = false;
				COMUtil.getMainBase().setCodeName(COMUtil.codeName);
				COMUtil.nkey = "";
				COMUtil.isProcessData = false;
				return;
			}
			Hashtable ht = trData.makeTrData(COMUtil.apCode,data);
			
			if(COMUtil.lcode == null) COMUtil.lcode = "S31";
			_cdm.codeItem.strRealKey = COMUtil.lcode;
			_cdm.codeItem.strCode = COMUtil.symbol;
			_cdm.codeItem.strDataType = COMUtil.dataTypeName;
			_cdm.codeItem.strUnit = COMUtil.unit;

			int dunit = 3;
			String chgrate = "";
			String diff = "";
			String strChart = "";

			if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_STOCK)){
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				_cdm.codeItem.strVolume = (String)ht.get("volume");
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				// A sign value above 3 makes the change negative. For example, sign "5" with
				// change "120" gives "-120".
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}

				diff = chgval;
				chgrate = (String)ht.get("chgrate");
				COMUtil.nkey = (String)ht.get("nkey");
				
				datasize = Integer.parseInt((String)ht.get("tmp"));
				String bojoStr = (String)ht.get("bojoLen");
				
				// Only this branch treats an empty bojoLen as 0. The other branches parse it
				// directly, and a parse failure takes the catch path.
				bojolen = bojoStr.equals("") ? 0 : Integer.parseInt(bojoStr);
				boffset = trData.getOffset(); // offset
				// Stepping back by the auxiliary message length makes boffset point at the start
				// of that message rather than past it.
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len")); // offset
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}

			} else if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_UPJONG)) {
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				
				_cdm.codeItem.strVolume = (String)ht.get("volume");	
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}
				diff = chgval;
				chgrate = (String)ht.get("chgrate");

				COMUtil.nkey = (String)ht.get("nkey");
				datasize = Integer.parseInt((String)ht.get("tmp"));
				bojolen = Integer.parseInt((String)ht.get("bojoLen"));	
				boffset = trData.getOffset(); // offset
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len"));// offset
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}

			} else if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_FUTURE)){
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				
				_cdm.codeItem.strVolume = (String)ht.get("volume");
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}
				diff = chgval;
				chgrate = (String)ht.get("chgrate");
				COMUtil.nkey = (String)ht.get("nkey");
				datasize   = Integer.parseInt((String)ht.get("tmp"));
				bojolen = Integer.parseInt((String)ht.get("bojoLen"));
				boffset = trData.getOffset();
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len"));
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}
			}

			if(bojolen < 0) {
				this.repaintAll();
				COMUtil.isProcessData = false;
				return;
			}

			String bojomsg = (String)ht.get("bojomsg");
			// Entries are "key=value" separated by '@'. Each entry is split at its first '=', and
			// an entry without '=' is ignored.
			StringTokenizer st = new StringTokenizer(bojomsg,"@");
			while(st.hasMoreTokens()){
				String lhs = st.nextToken();
				int idx = lhs.indexOf('=');
				if(idx != -1){
					String key = new String(lhs.substring(0,idx));
					String value = new String(lhs.substring(idx+1));
					this.processTheCmdMsg(key,value);
				}
			}

			// 차트 base data type & unit
			int[] dmap = {2,3,4,1,0,2,6,5};
			// Data types 1 to 8 are remapped through dmap, so type 1 becomes "2" and type 8
			// becomes "5". Any other type keeps the value copied from COMUtil.dataTypeName.
			if( _cdm.getDataType() > 0 && _cdm.getDataType() < 9) 
				_cdm.codeItem.strDataType = dmap[ _cdm.getDataType() - 1 ] + "";
			_cdm.codeItem.strUnit = _cdm.getTerm()+"";

			// The resolved type and unit are written back to COMUtil, so later requests use them.
			COMUtil.dataTypeName=_cdm.codeItem.strDataType;
			COMUtil.unit=_cdm.codeItem.strUnit;

			_cdm.codeItem.strChange =  COMUtil.format(diff,0,dunit);
			_cdm.codeItem.strChgrate = COMUtil.format(chgrate,2,dunit)+"%";

			
			if( dataAddType == 1 )  _cdm.initAppendData( datasize );
			else					_cdm.initCompareData(datasize);

			// When the data set is empty, real-time registration still happens before the early
			// return.
			if( datasize == 0 ) { 
				if(useReal) regRT();
				this.repaintAll();				
				COMUtil.isProcessData = false;
				return;
			}

			// The payload starts after the auxiliary block. For example, with offset 300,
			// bojomsg_Len 40 and bojoLen 40, boffset is 260, the copy starts at 300, and gap is
			// data.length - 300.
			int gap = data.length - (boffset+bojolen);

			byte[] payload = new byte[gap];
			try{
				System.arraycopy( data, (boffset+bojolen), payload,  0, gap);
			}catch(ArrayIndexOutOfBoundsException e){
			}
			
			// Real-time registration happens before the data is set.
			if(useReal) regRT();	
			_cdm.setData(datasize, payload);

			// Paging requests keep the analysis tools already drawn; any other load removes them.
			if(!COMUtil.getSendTrType().equals("requestAddData")){
				removeAllAnalTool();
			}
			_cdm.codeItem.strName = COMUtil.removeString(_cdm.codeItem.strName,"ⓚ");
			strChart = _cdm.codeItem.strName;
			COMUtil.preSymbol = COMUtil.symbol;

			COMUtil.getMainBase().setCodeName(strChart.trim());
			COMUtil.getMainBase().setPeriodName("");
			COMUtil.count = _cdm.getCount() + "";
			
			if(dataAddType == 1){
				// When appending, the count is reset before the scroll bar is positioned.
				_cdm.resetCnt();
				this.setScrollBar(100002);
				
			}
			else{
				if(!_cvm.isStandGraph() && !_cvm.isOnePage()){this.setScrollBar(100000);}
				else{this.setScrollBar(100003);}
			}
			
			try{
				this.makeGraphData();
			}catch(ArrayIndexOutOfBoundsException e){
			}
			xscale.dataChanged();
			this.repaintAll();		
			COMUtil.isProcessData = false;
			return;
		}
	}
	
	public void drawChart(Canvas canvas)
	{
		double delta = System.currentTimeMillis() - this.lPreviousTimeStamp;
		if(!_cvm.bUseCircleAnimation && !_cvm.bUseCircleAnimation)
		{
			// Line-type charts use the line interval. Other charts use the tick interval when the
			// data type is "0" and the normal interval otherwise.
			if(this._cvm.bIsLineChart || this._cvm.bIsLineFillChart || this._cvm.bIsLine2Chart)
			{
				this.drawInterval = DRAW_INTERVAL_LINEFILL;
			}
			else
			{
				if(_cdm.codeItem.strDataType.equals("0"))
					this.drawInterval = DRAW_INTERVAL_TICK;
				else
					this.drawInterval = DRAW_INTERVAL;
			}
			
			if(isFirstDraw)
			{
				// The first draw skips the throttle but leaves lPreviousTimeStamp unchanged.
				isFirstDraw=false;
			}
			else
			{
				// Throttle: within drawInterval ms of the last full draw, only the previous back
				// buffer is shown, and a postInvalidate on the UI thread is scheduled 50 ms later.
				// The timestamp is refreshed only when a full draw goes ahead.
				if(delta >= drawInterval)
				{
					lPreviousTimeStamp = System.currentTimeMillis();
				}
				else
				{
					canvas.drawBitmap(backbit, 0, 0, null);
					
		        	invalidateTimer.schedule(new TimerTask(){

		        		@Override
		        		public void run()
		        		{
		        			COMUtil._chartMain.runOnUiThread(new Runnable()
					        {
		        				@Override
		        				public void run()
		        				{
		        					postInvalidate();
		        				}
			        		});
		        		}
		        		
			        }, 50L);
		        	return;
				}
			}
		}
			
		
			
		COMUtil.currentFrame = this.chart_bounds;
		if(this.backbit == null){
			// Bitmap.createBitmap rejects zero or negative sizes, so no buffer is made until the
			// bounds are positive.
			if( (int)chart_bounds.right <= 0 || (int)chart_bounds.bottom <= 0 ) return;
			this.backbit = Bitmap.createBitmap( (int)chart_bounds.right,  (int)chart_bounds.bottom, Bitmap.Config.ARGB_8888);
			this.offscreen = new Canvas(this.backbit);
		}
		
		// While a line animation runs, the buffer is redrawn only when the animation timer is
		// active. Otherwise the last frame is shown unchanged, and no analysis tools or overlays
		// are drawn.
		if(m_bIsBitmapRefresh && _cvm.isUseAnimationLine() && !touchesMoved)
		{
			if(_cvm.m_bWorkingAnimationTimer)
			{
				this.drawBuffer(offscreen);
			}
			
			canvas.drawBitmap(this.backbit, 0, 0, null);
			return;
		}

		if(touchesMoved){
			if((m_bShowToolTip || _cvm.isCrosslineMode) && _cvm.chartType != COMUtil.COMPARE_CHART)this.drawTitleData();
		}
		else if(m_bShowToolTip || _cvm.isCrosslineMode){
			if(COMUtil._neoChart != null && this.getClass().equals(COMUtil._neoChart.getClass())){
				this.drawTitleData();
			}
		}
		
		// Layering follows call order: the chart buffer first, then analysis tools, then drag or
		// move overlays on top.
		this.drawBuffer(offscreen);
		
		
		this.drawAnalTool(offscreen);

		if(touchesMoved){
			if(funcName.equals("drawAnalTool_MouseDrag")){
				this.drawAnalTool_MouseDrag(offscreen);
				if(!_cvm.bIsAlarmChart)
					this.hideViewPanel();
			} else if(funcName.equals("drawAnalTool_MouseMove") || m_bBaseLine){
				if(m_bShowToolTip || _cvm.isCrosslineMode)this.drawAnalTool_MouseMove(offscreen);
			}
		}
		else if(m_bShowToolTip || _cvm.isCrosslineMode || m_bBaseLine){
			if(_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bIsNewsChart || COMUtil._neoChart != null && this.getClass().equals(COMUtil._neoChart.getClass())	){
				// (-1, -1) marks that no touch position is known yet, so the crosshair starts at
				// the centre of the layout.
				if(curPoint.x == -1 && curPoint.y == -1){
					curPoint = new PointF(layout.getWidth()/2, layout.getHeight()/2);
				}
				this.drawAnalTool_MouseMove(offscreen);
			}
			// The view panel is hidden while there is no data. It is shown only when currently
			// GONE, the asset type is not 1 and the scales are not hidden.
			if(_cdm.getCount() < 1){
				if(viewP != null) hideViewPanel();
			} else{
				if(viewP != null && viewP.getVisibility() == View.GONE && _cvm.getAssetType() != 1){
					if(!_cvm.bIsHideXYscale)
						showViewPanel();
					else if(viewP != null) hideViewPanel();
				}
			}
			
		}
		cnt++;
		int baseX;

		if(_cvm.chartType == COMUtil.COMPARE_CHART ){
			baseX = (int)xscale.getDateToX(_cdm.baseLineIndex);

			RectF bounds = basic_block.getOutBounds();

			// The compare base line and its marker are drawn only while baseX lies left of the
			// basic block's right edge.
			if(baseX < bounds.right){
				_cvm.setLineWidth(1.0f);
				_cvm.drawRect(offscreen,baseX + 5, (chart_bounds.bottom - _cvm.XSCALE_H+7), (_cvm.XSCALE_H -10), (_cvm.XSCALE_H -12) , CoSys.GRAY);

				_cvm.setLineWidth(1.0f);
				_cvm.drawLine(offscreen, baseX, chart_bounds.top, baseX, chart_bounds.bottom,CoSys.crossline_col,1.0f);	
			}
		}

		if(_cvm.bIsNewsChart){
			
			// A base line index of -1 defaults to the last data index.
			if(_cdm.baseLineIndex == -1) _cdm.baseLineIndex = _cdm.getCount()-1;
			baseX = (int)xscale.getDateToX(_cdm.baseLineIndex);
			xscale.getDateToX(_cvm.getIndex() + _cvm.getViewNum() - 1);
			this.showVertLineWithCircle( offscreen,baseX,xscale.getBounds().top, _cvm.getBounds(),this.viewDatas);
		}
		canvas.drawBitmap(backbit, 0, 0, null);
	}

	public boolean hasMarketType(){
		if(blocks != null){
			for(int i =0; i< blocks.size();i++){
				if(COMUtil.isMarketIndicator(blocks.get(i).getTitle())) return true;
			}
		}
		// Rotated-out blocks are checked as well as visible ones.
		if(rotate_blocks != null && rotate_blocks.size()>0){
			for(int i =0; i< rotate_blocks.size();i++){
				if(COMUtil.isMarketIndicator(rotate_blocks.get(i).getTitle())) return true;
			}
		}

		return false;
	}

	public void ChartDataClear(){
		if(_cdm != null)_cdm.clearData();
		repaintAll();
		
	}
	
	public void destroy(){
		if(this.backbit != null){
			this.backbit.recycle();
			this.backbit = null;
		}
		this.offscreen = null;
		if(_cdm != null)_cdm.destroy();
		if(analTools != null){
			analTools.removeAllElements();
			analTools = null;
			if(analToolSubbar != null ){
				COMUtil._chartMain.runOnUiThread(new Runnable(){public void run() {
					layout.removeView(analToolSubbar);
					
					COMUtil.unbindDrawables(analToolSubbar);
				}});

				analToolSubbar = null;
			}
		}
		if(_cvm != null) _cvm.destroy();
		listeners.removeAllElements();
		if(reqRV != null) reqRV.removeAllElements();
		trData.destroy();
		this.changable_block = null;
		if(viewP!= null){
			this.layout.removeView(viewP);
			this.viewP = null;
		}
		this.removeAllBlocks();
	}

	public void addBlock(Block block){
		if( this.blocks == null ) this.blocks = new Vector<Block>(); 
		if( this.rotate_blocks == null ) this.rotate_blocks = new Vector<Block>(); 
		if( this.title_list == null ) this.title_list = new Vector<String>(); 

		int idx = blocks.size();

		// Once blocks holds more than m_nMaxIndicatorCount entries, the last block moves to
		// rotate_blocks. A block of type 2 is kept in place with its delete button hidden. For
		// example, with a maximum of 3, adding a fifth block displaces the fourth.
		if(idx > this.m_nMaxIndicatorCount){
			Block outb = blocks.get(idx-1);
			if(outb.getBlockType() != 2){
				rotate_blocks.addElement(outb);
				outb.setHideDelButton(true);
				if(!title_list.contains(block.getTitle()))title_list.addElement(block.getTitle());
				blocks.remove(outb);
			}
			else outb.setHideDelButton(true);
		}
		else if(idx == this.m_nMaxIndicatorCount && rotate_blocks.size() < 1){
			if(!title_list.contains(block.getTitle()))title_list.addElement(block.getTitle());
			block.setTitleNumber(0, 0);
		}

		// Stand graphs never show a delete button on new blocks.
		if(_cvm.isStandGraph()) block.setHideDelButton(true);
		blocks.addElement(block);
		if(rotate_blocks !=null && rotate_blocks.size()>0) setTitleNumber();

		isBlockChanged = true;		
	}

	public void setTitleNumber(){
		if(this.blocks.size() < this.m_nMaxIndicatorCount) return;
		// The block at index m_nMaxIndicatorCount is the rolling slot. Its number is the rotated
		// count plus one, and its position in title_list is saved in m_nRollIndex.
		Block blk = blocks.get(this.m_nMaxIndicatorCount);
		for(int i=0; i<title_list.size(); i++){
			if(title_list.get(i).equals(blk.getTitle())){
				blk.setTitleNumber(rotate_blocks.size() + 1, i);
				m_nRollIndex = i;
				break;
			}
		}
	}

	public void setBounds2(final float l,final float t,final float width,final float height) {
		// A zero width or height leaves the bounds and the buffer untouched.
		if (width != 0 && height != 0) {
			boolean widthChanged = false;
			if (chart_bounds != null) {
				// Bounds are built with width as the right edge, so comparing right to width
				// detects a width change.
				if (chart_bounds.right == width) widthChanged = false;
				else widthChanged = true;
			}
			else widthChanged = true;
			
			this.chart_bounds = new RectF(l, t, width, height);
			
			if(chart_bounds.right<=0 || chart_bounds.bottom<=0) return;
						
			ViewGroup.LayoutParams param = this.getLayoutParams();
			param.width = (int) width;
			param.height = (int) height;
			this.setLayoutParams(param);
			
			
			// The old buffer is recycled before the buffer is rebuilt at the new size.
			if (backbit != null) {
				backbit.recycle();
				backbit = null;
			}
			if (offscreen != null) {
				offscreen = null;
			}
			backbit = Bitmap.createBitmap((int)chart_bounds.right,(int)chart_bounds.bottom,Bitmap.Config.ARGB_8888);
			this.offscreen = new Canvas(backbit);
			
			this._cvm.nChartHeight=(int) height;
			
			// A width change with no data on a view narrower than 170 scaled pixels sets the
			// visible count to 20. Honeycomb mode skips this.
			if( widthChanged == true && !COMUtil.deviceMode.equals("honeycomb") ){
				if (this._cdm.getCount() < 1 && chart_bounds.width() < COMUtil.getPixel(170)) {
					this._cvm.setViewNum(20);
				}
			}

			this.reSetUI(true);
			if(this.getVisibility() == View.GONE)
				this.setVisibleBlockDelButton(false);
			this.initScrollImageView(true);
		}
	}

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
						AbstractGraph graph = basic_block.getGraphs().get(idx);
						if ( graph.graphTitle.equals("일본식봉") )
						{
							graph.getDrawTool().get(0).subTitle="가격";
							basic_block.resetTitleBounds();
							if( basic_block.isBasicBlock() )
								basic_block.setBounds_Pivot(false);
							break;
						} else if (graph.graphTitle.equals("Heikin-Ashi")){
							DrawTool dt = graph.getDrawTool().get(0);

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

		String codeName = COMUtil.codeName = _cdm.codeItem.strName;
		COMUtil.preSymbol = COMUtil.symbol;
		if( !COMUtil.getSendTrType().equals( "requestAddData")) // 추가데이터 조회일경우가 아닐경우 종목명셋팅
			COMUtil.getMainBase().setCodeName( codeName.trim());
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

				AbstractGraph graph = basic_block.getGraphs().get(idx);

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
	
	/**
	 * Applies the state to every block. Enabling needs basic_block non-null, and its gap is read
	 * only after all block bounds are set.
	 */
	public void setPivotState ( boolean bPivot) {
		this.pivotState = bPivot;

		if ( pivotState ){ 
			for(int i=0;i<blocks.size();i++){
				blocks.elementAt(i).setBounds_Pivot(pivotState);
			}
			
			pivotGab = basic_block.getPivotGab();
		}
		else{
			for(int i=0;i<blocks.size();i++){
				blocks.elementAt(i).setBounds_Pivot(pivotState);				
			}			
			pivotGab = 0;
		}
		
		reSetUI( true);
	}


    public void removeAllAnalTool()
    {
        if (analTools != null)
        {
            for (int i = 0; i < analTools.size(); i++)
            {
                AnalTool temp = analTools.get(i);
                // Text tools own a label that is removed explicitly before the list is cleared.
                if (temp instanceof ATextTool)
                    ((ATextTool)temp).removeLabel();
            }

            analTools.removeAllElements();
            // analTools is left null, so later calls here do nothing until a new list is assigned.
            // nChangeFlag is set only when a list existed.
            analTools = null;
            if (analToolSubbar != null)
            {
                showAnalToolSubbar(false, analParams);
            }

            repaintAll();

            if (userProtocol != null)
                userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

            // nChangeFlag is set to 1 after any tool change in this class and is never reset here.
            nChangeFlag = 1;
        }
    }


    /**
     * This removes the most recently added tool only. It does not repaint or request a save; the
     * callers in setChartToolBar do that.
     */
    private void removeAnalTool()
    {
        if (analTools != null && analTools.size() > 0){
            AnalTool temp = analTools.get(analTools.size() - 1);
            if (temp instanceof ATextTool)
                ((ATextTool)temp).removeLabel();
            analTools.remove(analTools.size() - 1);
            if (analToolSubbar != null)
            {
                showAnalToolSubbar(false, analParams);
            }
        }
    }

    public void removeSelectedAnalTool()
    {
        if (null == select_at) return;

        // blocks must not be empty here, because elementAt(0) throws on an empty vector.
        Block block = blocks.elementAt(0);
        String strTite = block.getTitle();
        // No tool edits are done when the first block's title is "Multi".
        if (strTite.equals("Multi")) return;

        if (select_at instanceof ATextTool)
        {
            ((ATextTool)select_at).removeLabel();
        }
        analTools.removeElement(select_at);
        select_at = null;

        if (analToolSubbar != null)
        {
            showAnalToolSubbar(false, analParams);
        }

        repaintAll();

        if (userProtocol != null){
            userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);
        }

        nChangeFlag = 1;

    }

    public void copySelectedAnalTool()
    {
        if(null == this.select_at) return ;

        Block block = blocks.elementAt(0);
        String strTite = block.getTitle();
        if (strTite.equals("Multi")) return;

        // The selected tool is copied by saving it to its string form and parsing it back. The
        // copy is a new object built by generateAnalFromData, and shiftAnalTool is applied to the
        // copy only.
        Hashtable hash =drfn.chart.util.COMUtil.parseAnalInfo(drfn.chart.util.COMUtil.analtoolToSaveStr(this.select_at));
        AnalTool addAnal = generateAnalFromData(block, hash);
        addAnal.shiftAnalTool();
        analTools.addElement(addAnal);

        // 선택 상태를 초기화시킨다.
        this.analtool_select = false;
        // The selection flag is cleared on the tool before the reference is dropped, otherwise it
        // would still be marked as selected.
        select_at.isSelect = false;
        this.select_at = null;

        if (this.analToolSubbar != null)
        {
            showAnalToolSubbar(false, this.analParams);
        }

        repaintAll();
        if (this.userProtocol != null)
            this.userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

        nChangeFlag = 1;
    }

    public void setCompareData_header(byte[] data)
    {

        // Every early return in this block clears COMUtil.isProcessData. Any new exit path added
        // here has to clear it too.
        synchronized (this)
        {
            // 차트 조회 TR 로 넘어온 데이터는 비교종목으로 처리하지 않는다.
            if (COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK) ||
                    COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE) || COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG))
            {
                COMUtil.isProcessData = false;
                return;
            }

            // A payload shorter than 20 bytes is treated as an empty result. The message is shown,
            // the header code name is restored, and the continuation key is cleared so no
            // follow-up request reuses it.
            if (data == null || data.length < 20) {
                drfn.chart.util.COMUtil.showMessage(this.context, "조회된 데이터가 없습니다.");
                COMUtil.isProcessData = false;
                COMUtil.getMainBase().setCodeName(drfn.chart.util.COMUtil.codeName);
                COMUtil.nkey = "";
                COMUtil.isProcessData = false;
                return;
            }

            Hashtable hash = trData.makeTrData(COMUtil.apCode, data);
            // When lcode is null it defaults to "S31" before it is copied into the real-time key.
            if (drfn.chart.util.COMUtil.lcode == null) drfn.chart.util.COMUtil.lcode = "S31";
            _cdm.codeItem.strRealKey = drfn.chart.util.COMUtil.lcode;
            _cdm.codeItem.strCode = drfn.chart.util.COMUtil.symbol;
            _cdm.codeItem.strDataType = drfn.chart.util.COMUtil.dataTypeName;
            _cdm.codeItem.strUnit = drfn.chart.util.COMUtil.unit;

            int nDataCnt = 0;
            int bojoLen = 0;
            String strChange = "";
            String strChgrate = "";

            if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_STOCK)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");	//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");	//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");		//변동값
                        // A sign code above 3 turns the change value negative by prefixing a
                        // minus. For example, sign "5" and change "120" give "-120". A missing or
                        // non-numeric sign makes parseInt throw, and the catch block below shows
                        // the message and stops.
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");		//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        String strBojoLen = (String) hash.get("bojoLen");	// 보조지표 데이터 길이
                        // In this branch an empty bojoLen string counts as 0. The upjong and
                        // future branches below parse bojoLen directly.
                        bojoLen = strBojoLen.equals("") ? 0 : Integer.parseInt(strBojoLen);
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            } else if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_UPJONG)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");	//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");		//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");	//변동값
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");	//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        bojoLen = Integer.parseInt((String) hash.get("bojoLen"));	//보조지표 데이터 길이
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            } else if (COMUtil.apCode.equals(COMUtil.TR_COMPARE_FUTURE)) {
                try {
                    {
                        _cdm.codeItem.strName = (String) hash.get("name");		//종목명
                        _cdm.codeItem.strPrice = (String) hash.get("price");	//현재가
                        _cdm.codeItem.strSign = (String) hash.get("sign");		//부호
                        _cdm.codeItem.strVolume = (String) hash.get("volume");	//거래량
                        _cdm.codeItem.strNextKey = (String) hash.get("nkey");	//연속키
                        strChange = (String) hash.get("change");	//변동값
                        if (Integer.parseInt((String) hash.get("sign")) > 3) {
                            strChange = "-" + strChange;
                        }
                        strChgrate = (String) hash.get("chgrate");	//변동률
                        COMUtil.nkey = (String) hash.get("nkey");	//연속키 복본

                        nDataCnt = Integer.parseInt((String) hash.get("tmp"));	//추가데이터건수
                        bojoLen = Integer.parseInt((String) hash.get("bojoLen"));	//보조지표 데이터 길이
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    drfn.chart.util.COMUtil.showMessage(this.context, e.getMessage());
                    COMUtil.isProcessData = false;
                    return;
                }
            }

            // A negative bojoLen means the auxiliary indicator data did not arrive. The method
            // repaints and stops before bojomsg is read and before any data buffer is initialised.
            if (bojoLen < 0)
            {
                repaintAll();
                COMUtil.isProcessData = false;
                return; // 보조지표 데이터를 못가져 온 경우
            }

            String strBojo = (String)hash.get("bojomsg");
            // bojomsg is a list of key=value entries separated by "@". Empty tokens and tokens
            // without '=' are skipped. The key runs up to the first '=' and the value is
            // everything after it, so "a=1=2" passes key "a" and value "1=2" to processTheCmdMsg.
            StringTokenizer stkItem = new StringTokenizer(strBojo,"@");
            String key = "", value = "";
            while(stkItem.hasMoreTokens())
            {
                String ktkn = stkItem.nextToken();
                int kloc = ktkn.indexOf('=');
                if (kloc != -1)
                {
                    key = new String(ktkn.substring(0, kloc));
                    value = new String(ktkn.substring(++kloc));
                    processTheCmdMsg(key, value);
                }
            }

            _cdm.codeItem.strChange = COMUtil.format(strChange, 0,3);	//변동값
            _cdm.codeItem.strChgrate = COMUtil.format(strChgrate, 2, 3) + "%";	//변동률

            // With dataAddType 1 the records are appended to the price data. Otherwise they are
            // set up as compare-symbol data, as the dataAddType field describes.
            if(this.dataAddType == 1)
                _cdm.initAppendData(nDataCnt);
            else
                _cdm.initCompareData(nDataCnt);

            // With zero records, real-time registration happens only when useReal is set, and the
            // method ends after a repaint.
            if (nDataCnt == 0)
            {
                if (useReal)
                    regRT();

                repaintAll();
                COMUtil.isProcessData = false;
                return;
            }
        }

    }

    public void removeGraph(String title)
    {
        // The volume and trading value moving averages live in the "거래량" and "거래대금" blocks. Every
        // other title is removed from the main price block, and only the blocks vector is
        // searched.
        if(title.equals("거래량이동평균")){
            if(blocks !=null){
                for(int t=0;t<blocks.size();t++){
                    Block basic_block = blocks.elementAt(t);
                    if(basic_block.getTitle().equals("거래량")){
                        basic_block.removeGraph(title);
                        basic_block.makeGraphData();
                        repaintAll();
                    }
                }
            }
        }else if(title.equals("거래대금이동평균")){
            if(blocks !=null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = blocks.elementAt(k);
                    if(basic_block.getTitle().equals("거래대금")){
                        basic_block.removeGraph(title);
                        basic_block.makeGraphData();
                        repaintAll();
                    }
                }
            }
        }else{
            if(basic_block != null){
                // Removing "BaseMarket" also clears the remembered market title.
                if(title.equals("BaseMarket")) preMarketTitle = "";
                basic_block.removeGraph(title);
                basic_block.makeGraphData();
                repaintAll();
            }
        }
    }


    public void setVisibleUserGraph(String strTitle, String strInfo){
        if(blocks !=null){
            for(int t = 0; t < blocks.size(); t++){
                blocks.elementAt(t).setVisibleUserGraph(strTitle, strInfo);
            }
        }

        // The visibility change is passed to every block before the UI is rebuilt.
        reSetUI(true);
    }

    /** 기본 블럭의 차트 유형을 변경한다. (다시 그리지 않음) */
    public void changeBlock_NotRepaint(String dragging) {
        if (dragging == null)
            return;
        // Short toolbar labels are mapped to the internal type names that the branches below
        // compare against.
        if (dragging.equals("캔들"))
            dragging = "일본식봉차트";
        else if (dragging.equals("바"))
            dragging = "미국식봉차트";
        else if (dragging.equals("라인"))
            dragging = "종가선차트";
        else if (dragging.equals("Log"))
            dragging = "로그차트";
        else if (dragging.equals("Linear"))
            dragging = "선형차트";
        else if (dragging.equals("Heikin-Ashi"))
            dragging = "Heikin-Ashi";

        // This runs before the basic_block check, so the scroll bar is reset even when there is no
        // price block.
        if(_cvm.isStandGraph()){
            setScrollBar(100000);
        }
        if (basic_block == null || basic_block.getGraphs().size() < 1)
            return;
        AbstractGraph ag = basic_block.getGraphs()
                .elementAt(0);

        // Only the first draw tool of graph 0 is switched between draw types. The log flag is
        // pushed to every draw tool of graphs 1 and up.
        Vector vectDrawTools = ag.getDrawTool();
        if (vectDrawTools.size() < 0)
            return;
        DrawTool basic_dt = ag.getDrawTool().elementAt(0);

        Vector vtGraph = basic_block.getGraphs();
        // drawType1 0 with drawType2 0 to 8 selects the bar-style variants. drawType1 1 selects
        // the close line. The close line also clears the log flag on the block and on every draw
        // tool, while the log chart sets it on all of them and on _cvm.isLog.
        if (dragging.equals("일본식봉차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(0);
        } else if (dragging.equals("미국식봉차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(1);
        } else if (dragging.equals("바(시고저종)")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(2);
        } else if (dragging.equals("영역라인")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(3);
        } else if (dragging.equals("FLOW")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(4);
        } else if (dragging.equals("종가선차트")) {
            basic_dt.setDrawType1(1);
            basic_dt.setDrawType2(0);
            basic_block.setLog(false);
            basic_dt.setLog(false);
            for (int t = 1; t < vtGraph.size(); t++) {
                AbstractGraph graph = (AbstractGraph) vtGraph.elementAt(t);
                Vector graphDrawTools = graph.getDrawTool();
                for (int z = 0; z < graphDrawTools.size(); z++) {
                    DrawTool dt = graph.getDrawTool()
                            .elementAt(z);
                    dt.setLog(false);
                }
            }
        } else if (dragging.equals("로그차트")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(0);
            basic_block.setLog(true);
            basic_dt.setLog(true);
            _cvm.isLog = true;
            for (int t = 1; t < vtGraph.size(); t++) {
                AbstractGraph graph = (AbstractGraph) vtGraph.elementAt(t);
                Vector graphDrawTools = graph.getDrawTool();
                for (int z = 0; z < graphDrawTools.size(); z++) {
                    DrawTool dt = graph.getDrawTool()
                            .elementAt(z);
                    dt.setLog(true);
                }
            }
        } else if (dragging.equals("Heikin-Ashi")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(5);
        } else if (dragging.equals("캔들볼륨")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(6);
        } else if (dragging.equals("이큐볼륨")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(7);
        }
        else if (dragging.equals("계단")) {
            basic_dt.setDrawType1(0);
            basic_dt.setDrawType2(8);
        }

    }


    /**
     * 해당 제목의 블락이 있는지 검색
     * @param title
     * @return
     */
    public boolean checkBlock(String title) {
        if (title == null) {
            return false;
        }
        if (blocks != null) {
            for (int t = 0; t < blocks.size(); t++) {
                Block buf_basic_block = blocks.elementAt(t);
                if ((buf_basic_block.getTitle())
                        .equals(title))
                    return true;
            }
        }
        if (rotate_blocks != null) {
            for (int t = 0; t < rotate_blocks.size(); t++) {
                Block buf_basic_block = rotate_blocks.elementAt(t);
                if ((buf_basic_block.getTitle())
                        .equals(title))
                    return true;
            }
        }

        return false;
    }


    public void removeStandBlock(String title) {
        removeBlock(title);
        //각블럭에 동적으로 x표가 생기도록
        for (int t = 0; t < blocks.size(); t++) {
            Block buff = blocks.get(t);
            buff.setHideDelButton(false);
        }
    }

    /**
     * 메인이평조회 - 메인차트 이평 찾음
     * @return
     */
    public AbstractGraph getAverageGraph(){
        if (basic_block == null)
            return null;
        Vector vtGraph = basic_block.getGraphs();
        for (int t = 0; t < vtGraph.size(); t++) {
            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
            // The first graph in the price block whose title ends with "이동평균" is returned. The
            // result is null when there is no price block or no match.
            if(gr.getGraphTitle().endsWith("이동평균")){
                return gr;
            }
        }
        return null;
    }



    /**
     * 그래프를 추가한다. 이미 같은 제목의 그래프가 있으면 추가하지 않는다.
     */
    public void addGraph(String title)
    {
        if (title.equals("거래량이동평균")){
            if(blocks != null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래량")){
                        Vector vtGraph = basic_block.getGraphs();
                        // A matching title ends the whole method, not just this block. If the
                        // graph already exists in blocks, rotate_blocks is not visited.
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        // Re-applying the current pivot state makes the new graph follow it.
                        setPivotState(pivotState);
                    }
                }
            }
            // The same graph is also added to the rotate set, so switching between blocks and
            // rotate_blocks keeps it.
            if(rotate_blocks != null){
                for(int k=0;k<rotate_blocks.size();k++){
                    Block basic_block = rotate_blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래량")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
        }
        else if (title.equals("거래대금이동평균")){
            if(blocks != null){
                for(int k=0;k<blocks.size();k++){
                    Block basic_block = blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래대금")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
            if(rotate_blocks != null){
                for(int k=0;k<rotate_blocks.size();k++){
                    Block basic_block = rotate_blocks.elementAt(k);
                    if (basic_block.getTitle().equals("거래대금")){
                        Vector vtGraph = basic_block.getGraphs();
                        for (int t = 0; t < vtGraph.size(); t++) {
                            AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                            if (title.equals(gr.getGraphTitle())) return;
                        }
                        basic_block.add(title);
                        basic_block.makeGraphData();
                        setPivotState(pivotState);
                    }
                }
            }
        }
        else{
            // Any other title goes to the main price block. Nothing is added when basic_block is
            // null or a graph with the same title exists.
            if (basic_block != null){
                Vector vtGraph = basic_block.getGraphs();
                for (int t = 0; t < vtGraph.size(); t++) {
                    AbstractGraph gr = (AbstractGraph) vtGraph.elementAt(t);
                    if (title.equals(gr.getGraphTitle())) return;
                }
                basic_block.add(title);
                basic_block.makeGraphData();
                reSetUI(true);

                basic_block.setBounds_Pivot(false);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    /**
     * 설정한 indicator 에 따라서 chart 를 변경한다.
     * @param indicator
     */
    public void setChartToolBar(int indicator)
    {
        // Analysis tool state is reset before any indicator is handled.
        reSetAnalTool(false);
        if (indicator == 50021)
        {
            final TrendDelAlertDialog alert = new TrendDelAlertDialog(drfn.chart.util.COMUtil.apiView.getContext());
            alert.setTitle("추세선 삭제");

            alert.setNoButton("취소", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                    dialog.dismiss();
                }
            });

            alert.setYesButton("확인", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The confirm button deletes trend lines for all symbols or only the current
                    // one, depending on the dialog choice. It then resets the auto trend,
                    // repaints, saves, and closes the popup.
                    Base11 parent = (Base11)(COMUtil._mainFrame.mainBase.baseP);
                    if(alert.isAllDelete())
                        parent.resetAllAnalToolBySymbol();
                    else
                        resetAnalToolBySymbol();
                    resetAutoTrend();
                    repaintAll();
                    saveAnalToolBySymbol();
                    dialog.dismiss();
                    COMUtil._mainFrame.closePopup();

                }
            });

            alert.show();
            // A reference to the open dialog is kept in COMUtil.g_chartDialog.
            COMUtil.g_chartDialog = alert;
        }else if(indicator == 50014)
        {
            removeAnalTool();
            repaintAll();
            if (userProtocol != null)
                userProtocol.requestInfo(drfn.chart.util.COMUtil._TAG_SET_SAVECHART, null);

            nChangeFlag = 1;
            saveAnalToolBySymbol();
        }
        else
        {
            // For any indicator other than 50016, an open text field is taken off the layout and
            // the last tool is dropped with it.
            if ((analToolTextField != null) &&
                    (indicator != 50016))
            {
                layout.removeView(analToolTextField);
                layout.removeView(analToolTextField);
                analToolTextField = null;
                removeAnalTool();
            }
            _cvm.setToolbarState(indicator);
        }
    }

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
	public void processTheCmdMsg(String cmd, String value) {
		if (value == null)
			return;
		if (value.length() == 0)
			return;

		switch (ChartUtil.getBojoMsgIndex(cmd)) {
		case 0:		// 데이터 추가방식
			// "E" also turns real-time updates on; "A" and every other value leave useReal
			// unchanged.
			if (value.equals("E")) {
				useReal = true;
				dataAddType = 0;
			}
			else if (value.equals("A")) {
				dataAddType = 1;
			}
			else {
				dataAddType = 2;
			}
			_cdm.m_nVolumeUnit = 1;
			break;
		case 1:
			_cdm.setDateType(Integer.parseInt(value));
			break;
		case 2:
		{
			int pshcnt = 0;
			// "%d" is an unfilled placeholder and is skipped. Any other unparsable text sets the
			// term to 0.
			if (!value.equals("%d")) {
				try {
					pshcnt = Integer.parseInt(value);
				}
				catch (Exception e) { }
				_cdm.setRealAddTerm(pshcnt);
			}
		}
		break;
		case 4:
			String valu = null;
			int idx = value.indexOf(":");
			if (idx != -1) {
				// ':' 뒤의 값을 사용한다.
				valu = new String(value.substring(idx + 1));
			}
			else {
				valu = value;
			}
			_cdm.setDateFormat(ChartUtil.getPacketFormatIndex(valu));
			break;
		case 5:
			_cdm.codeItem.strGijun = value;	/* 기준가값 */
			break;
		case 9:		// 고가,저가 및 기준가
			String[] sep = value.split(":");
			// Expects at least "label:high,low". sep[1] must hold a comma, and the fifth ":"
			// field, when present, is the base price.
			int index = sep[1].indexOf(",");
			_cdm.codeItem.strHighest = sep[1].substring(0,index).trim();
			_cdm.codeItem.strLowest = sep[1].substring(index + 1).trim();

			if (sep.length >= 5)
				_cdm.codeItem.strGijun = sep[4].trim();
			break;
		case 10:	// 실시간 처리 여부
			if(value.equals("0")) {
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
			if (new String(value.substring(0, 1)).equalsIgnoreCase("x")) {
				strValue = new String("× ".concat(new String(value.substring(1))));
			}
			else {
				strValue = value;
			}
			_cdm.setPriceFormat(strValue);
			break;
		}
		case 12:
			if(_cdm != null) {
				_cdm.codeItem.strMarket = value;		/* 시장정보 */
				COMUtil.market = value;
			}
			break;
		case 13:
		{
			String[] mp = value.split("\\|");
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
			String[] mp = value.split("\\|");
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
			_cdm.setTickCount(Integer.parseInt(value));
			break;
		case 16:		// 장 개장 시간 세팅
			_cdm.setOpenTime(value);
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

	/**
	 * Switches the main price graph's draw style. The line and log branches return after
	 * repaintAll without calling reSetUI; every other type, including an unmatched one, repaints
	 * and then calls reSetUI.
	 */
	public synchronized void changeBlock(String strType) {
		String jipyo = COMUtil.dataTypeName;
		m_strCandleType = strType;

		// This must come after m_strCandleType is stored, so the requested type is kept while the
		// drawn type becomes a line chart.
		if (jipyo.equals("0") && _cdm.getTerm() == 1) {
			strType = "라인";
		}

		isBlockChanged = true;
		COMUtil.selectedJipyo = strType;
		// The stand-graph flag is read before it is cleared below; swapping these lines would skip
		// this scroll reset.
		if (_cvm.isStandGraph()) {
			setScrollBar(100000);
		}
		_cvm.setStandGraph(false);

		if (_cvm.preViewNum >= 0) {
			setScrollBar(100000);
		}
		Block block = basic_block;
		// Needs basic_block to have at least one graph with at least one draw tool, otherwise
		// elementAt throws.
		DrawTool graph = block.getGraphs().elementAt(0).getDrawTool().elementAt(0);
		// Map menu names to internal chart type names
		if (strType.equals("캔들"))
			strType = "일본식봉차트";
		else if (strType.equals("바"))
			strType = "미국식봉차트";
		else if (strType.equals("라인"))
			strType = "종가선차트";
		else if (strType.equals("Log"))
			strType = "로그차트";
		else if (strType.equals("Linear"))
			strType = "선형차트";
		else if (strType.equals("Heikin-Ashi"))
			strType = "Heikin-Ashi";

		Vector<AbstractGraph> block_graphs = block.getGraphs();
		// Each chart type is a (drawType1, drawType2) pair; for example, candles are (0, 0), bars
		// are (0, 1) and the close line is (1, 0).
		if (strType.equals("일본식봉차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(0);
		} else if (strType.equals("미국식봉차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(1);
		} else if (strType.equals("바(시고저종)")) {
			graph.setDrawType1(0);
			graph.setDrawType2(2);
		} else if (strType.equals("영역라인")) {
			graph.setDrawType1(0);
			graph.setDrawType2(3);
		} else if (strType.equals("FLOW")) {
			graph.setDrawType1(0);
			graph.setDrawType2(4);
		} else if (strType.equals("종가선차트")) {
			graph.setDrawType1(1);
			graph.setDrawType2(0);
			basic_block.setLog(false);
			graph.setLog(false);
			// The loop starts at 1 because graph 0's first draw tool is handled through graph
			// above. Every draw tool of the other graphs gets the same log flag.
			for (int i = 1; i < block_graphs.size(); ++i) {
				AbstractGraph g = block_graphs.elementAt(i);
				Vector<DrawTool> drawTool = g.getDrawTool();
				for (int j = 0; j < drawTool.size(); j++) {
					DrawTool dt = g.getDrawTool().elementAt(j);
					dt.setLog(false);
				}

			}
			repaintAll();
			return;
		} else if (strType.equals("로그차트")) {
			graph.setDrawType1(0);
			graph.setDrawType2(0);
			basic_block.setLog(true);
			graph.setLog(true);
			_cvm.isLog = true;
			for (int i = 1; i < block_graphs.size(); ++i) {
				AbstractGraph g = block_graphs.elementAt(i);
				Vector<DrawTool> drawTool = g.getDrawTool();
				for (int j = 0; j < drawTool.size(); j++) {
					DrawTool dt = g.getDrawTool().elementAt(j);
					dt.setLog(true);
				}
			}
			repaintAll();
			return;
		} else if (strType.equals("Heikin-Ashi")) {
			graph.setDrawType1(0);
			graph.setDrawType2(5);
		} else if (strType.equals("캔들볼륨")) {
			graph.setDrawType1(0);
			graph.setDrawType2(6);
		} else if (strType.equals("이큐볼륨")) {
			graph.setDrawType1(0);
			graph.setDrawType2(7);
		} else if (strType.equals("계단")) {
			graph.setDrawType1(0);
			graph.setDrawType2(8);
		}
		repaintAll();
		reSetUI(true);
	}

	/**
	 * Rebuilds an analysis tool from a saved table. title must be present; an unknown title or an
	 * unmatched blockTitle returns null. When blockTitle is absent, the passed block is used.
	 */
	private AnalTool generateAnalFromData(Block block, Hashtable hTable) {
		String title = (String) hTable.get("title");
		Vector loc = (Vector) hTable.get("location");
		String useprice = (String) hTable.get("useprice");

		String blockTitle = (String) hTable.get("blockTitle");
		if (blockTitle != null) {
			Block blk = null;
			for (Block blk1 : blocks) {
				if (blk1.getTitle().equals(blockTitle)) {
					blk = blk1;
					break;
				}
			}

			if (blk == null)
				return null;
			block = blk;
		}

		AnalTool analtool = null;
		if (title.equals("추세선")) {
			analtool = new AChuseLineTool(block);
		} else if (title.equals("수평선")) {
			analtool = new AHLineTool(block);
		} else if (title.equals("수직선")) {
			analtool = new AVLineTool(block);
		} else if (title.equals("사각형")) {
			analtool = new ARectTool(block);
		} else if (title.equals("십자선")) {
			analtool = new ACrossLineTool(block);
		} else if (title.equals("원형")) {
			analtool = new AOvalTool(block);
		} else if (title.equals("삼등분선")) {
			analtool = new ADivTTool(block);
		} else if (title.equals("사등분선")) {
			analtool = new ADivFTool(block);
		} else if (title.equals("스피드라인")) {
			analtool = new ASpeedLineTool(block);
		} else if (title.equals("갠팬")) {
			analtool = new AGannFanTool(block);
		} else if (title.equals("하향갠팬")) {
			// The downward Gann fan is the same tool with its down flag set.
			analtool = new AGannFanTool(block);
			((AGannFanTool) analtool).setIsDown(true);
		} else if (title.equals("갠그리드")) {
			analtool = new AGannGridTool(block);
		} else if (title.equals("피보나치조정대")) {
			analtool = new APivoRetTool(block);
		} else if (title.equals("피보나치시간대")) {
			analtool = new APivoTimeZoneTool(block);
		} else if (title.equals("앤드류스피치포크")) {
			analtool = new AAndrewsPiTool(block);
		} else if (title.equals("피보나치아크")) {
			analtool = new APivoArcTool(block);
		} else if (title.equals("피보나치팬")) {
			analtool = new APivoFanTool(block);
		} else if (title.equals("갠라인")) {
			analtool = new AGannLineTool(block);
		} else if (title.equals("가속저항호")) {
			analtool = new ASpeedArcTool(block);
		} else if (title.equals("가속저항팬")) {
			analtool = new ASpeedFanTool(block);
		} else if (title.equals("사이클구간")) {
			analtool = new ACycleLinesTool(block);
		} else if (title.equals("엘리어트3점파동선")) {
			analtool = new AElliotThreePointsTool(block);
		} else if (title.equals("직선회귀선")) {
			analtool = new ARegressionLineTool(block);
		} else if (title.equals("직선회귀채널")) {
			analtool = new ARegressionLinesTool(block);
		} else if (title.equals("삼각형")) {
			analtool = new ATriangleTool(block);
		} else if (title.equals("좌측연장선")) {
			analtool = new ALeftLineTool(block);
		} else if (title.equals("우측연장선")) {
			analtool = new ARightLineTool(block);
		} else if (title.equals("양측연장선")) {
			analtool = new ABothLineTool(block);
		} else if (title.equals("평행선")) {
			analtool = new AParallelTool(block);
		} else if (title.equals("수직구간")) {
			analtool = new APerpendicularTool(block);
		} else if (title.equals("각")) {
			analtool = new ADegreeTool(block);
		} else if (title.equals("목표치NT")) {
			analtool = new ATargetNtTool(block);
		} else if (title.equals("피보나치목표치")) {
			analtool = new AFiboTargetTool(block);
		} else if (title.equals("대각선")) {
			analtool = new ADiagonalTool(block);
		} else if (title.equals("그리기")) {
			analtool = new APencilLineTool(block);
		} else if (title.equals("가격변화선")) {
			analtool = new APeriodReturnLineTool(block);
		} else if (title.startsWith("문자")) {
			analtool = new ATextTool(block);
			if (analtool instanceof ATextTool) {
				((ATextTool) analtool).addLabel(title.substring(2), this.layout);
			}
		}

		if (analtool == null) {
			return null;
		}

		// Each location entry is a String[] whose first two items are x and y. A pair that fails
		// to parse is skipped, so the tool gets fewer points.
		for (int i = 0; i < loc.size(); i++) {
			String[] p = (String[]) loc.get(i);
			try {
				analtool.addAnalInfo(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			} catch (NumberFormatException e) {
			}
		}

		// When curr is 2 after loading, a (0, 0) point is appended.
		if (analtool instanceof AElliotThreePointsTool && ((AElliotThreePointsTool) analtool).curr == 2) {
			analtool.addAnalInfo(0D, 0D);
		}

		String lineT_ = (String) hTable.get("lineThick");
		String color_ = (String) hTable.get("color");

		// lineThick and color share one try, so a bad thickness also drops the color.
		try {
			if (lineT_ != null) {
				analtool.setLineT(Integer.parseInt(lineT_));
			}
			if (color_ != null) {
				// The color is "r:g:b"; for example, "255:0:0" becomes {255, 0, 0}. Fewer than
				// three parts are ignored, and parts after the third are unused.
				String[] colors = color_.split(":");
				if (colors.length >= 3) {
					int[] color = new int[3];
					color[0] = Integer.parseInt(colors[0]);
					color[1] = Integer.parseInt(colors[1]);
					color[2] = Integer.parseInt(colors[2]);

					analtool.setColor(color);
				}
			}
		} catch (Exception e) {
		}

		// Only the exact value "1" turns on use-price or fixed; any other value leaves the
		// default.
		if (useprice != null && useprice.equals("1")) {
			analtool.setUsePrice(true);
		}
		String isfixed = (String) hTable.get("isfixed");
		if (isfixed != null && isfixed.equals("1")) {
			analtool.setIsFixed(true);
		}
		return analtool;
	}

	private void setViewPanel(int axisX, int axisY) {
		// Positions the data panel only in tooltip or crossline mode.
		if (m_bShowToolTip || _cvm.isCrosslineMode) {
			int size = viewDatas.size();

			int WIDTH = (int) COMUtil.getPixel(150);
			// One row per viewDatas entry plus one extra row; for example, 4 entries give 4*15 +
			// 15 = 75 dp.
			int HEIGHT = size * (int) COMUtil.getPixel(15) + (int) COMUtil.getPixel(15);
			if (_cvm.chartType == COMUtil.COMPARE_CHART) {
				WIDTH = (int) COMUtil.getPixel(180);
			}
			int MARGIN = (int) COMUtil.getPixel(10);
			int MARGIN_TOP = (int) COMUtil.getPixel(25);
			// The panel normally sits left of the cursor. Near the left edge it moves right of the
			// cursor, and if it would then pass the right edge it sits 2 px right of the cursor.
			int panelX = axisX - WIDTH - MARGIN;
			if (axisX < WIDTH + MARGIN) {
				panelX = axisX + MARGIN;
			}
			if (panelX + WIDTH + MARGIN > chart_bounds.width()) {
				panelX = axisX + (int) COMUtil.getPixel(2);
			}

			COMUtil.getPixel(1);

			float prefer_height = COMUtil.getPixel(34);

			if (_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bNetBuyChart) {
				viewP.setCompareChart(true);
				WIDTH = (int) COMUtil.getPixel(180);
			}

			// Requires this view's layout params to be MarginLayoutParams, otherwise the cast
			// throws.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

			if (_cvm.bIsNewsChart) {
				// News charts use a fixed 140x70 panel centred on the cursor, kept 2 px inside the
				// chart's left and right edges.
				int panelW = (int) COMUtil.getPixel(140);
				int panelH = (int) COMUtil.getPixel(70);
				float left = axisX - panelW / 2;
				if (axisX < panelW / 2) {
					left = COMUtil.getPixel(2);
				} else {
					if (axisX > chart_bounds.width() - panelW / 2) {
						left = chart_bounds.width() - panelW - (int) COMUtil.getPixel(2);
					}
				}
				float right = left + panelW;
				float bottom = params.topMargin + (int) COMUtil.getPixel(5) + panelH;
				RectF r = new RectF(left, params.topMargin - (int) COMUtil.getPixel(5), right, bottom);
				viewP.setBounds(r);
			} else {
				RectF r = new RectF(0, 0, WIDTH, HEIGHT);

				float maxBottom = MARGIN_TOP + HEIGHT + prefer_height + MARGIN_TOP;
				// Shrinks HEIGHT so the panel, two top margins and prefer_height fit within the
				// chart height.
				if (maxBottom >= chart_bounds.height()) {
					HEIGHT = (int) (chart_bounds.height() - MARGIN_TOP - prefer_height - MARGIN_TOP);
				}

				int top = MARGIN_TOP + params.topMargin;
				int left = panelX + params.leftMargin;
				int right = left + WIDTH;
				int bottom = top + HEIGHT;

				RectF bounds = new RectF(left, top, right, bottom);
				viewP.setBounds(bounds);
				viewP.setContentBounds(bounds);
			}
		}
	}

	/**
	 * Builds a table holding a single name-to-count entry.
	 */
	private Hashtable<String, String> getViewPanelItem(String name, String count) {
		Hashtable<String, String> dataTable = new Hashtable<String, String>();
		dataTable.put(name, count);
		return dataTable;
	}

	private void drawTitleData() {
		// The cursor x is converted to a data index once and then applied to every block except
		// the basic one.
		int targetIndex = getXToDate(curPoint.x);
		for (int i = 0, size = blocks.size(); i < size; i++) {
			Block block = blocks.get(i);
			if (!block.isBasicBlock()) {
				block.setGraphDataTitle(targetIndex);
			}
		}
	}
	
	/**
	 * Sizes and places the tooltip panel near the touch point (x, y). It does nothing unless the
	 * tooltip or crossline mode is on. Each viewDatas row is read by its first key only, so a row
	 * must hold exactly one entry; an empty row makes nextElement throw.
	 */
	private void setViewPanel_Location(int x,int y){
		if(m_bShowToolTip || _cvm.isCrosslineMode){
			int height = 0;
			float width = 0;
			int rowCount = viewDatas.size();

			height = (int)COMUtil.getPixel(5);
			for(int i=0;i< viewDatas.size() ; i++){
				Hashtable<String, String> viewData = viewDatas.get(i);
				Enumeration em = viewData.keys();
				String key = ((String)em.nextElement()).toString();
				String val = viewData.get(key);								
				
				// Row heights: the date row is 19px, rows with an empty value are headers (17px
				// for moving-average keys, 25px otherwise), and all other rows are 17px.
				if(key.equals("날짜")){
					height += (int)COMUtil.getPixel(19);	
				}else if(val.equals("")){
					if(key.contains("이평")){
						height += (int)COMUtil.getPixel(17);						
					}else{						
						height += (int)COMUtil.getPixel(25);
					}
				}else{
					height += (int)COMUtil.getPixel(17);
				}	
				
				// Shortens long volume figures before the "(" part when they have no decimal
				// point. 13 or more chars drop the last 8 and add "M"; 10 to 12 chars drop the
				// last 4 and add "K". For example, "1234567890(+5%)" becomes "123456K(+5%)".
				if(key.equals("거래량") ){
					int idx = val.indexOf("(");
					if(idx >0 ){
						String figure = val.substring(0,idx); 
						String bracketed = val.substring(idx,val.length()); 
						if(figure.contains(".") == false){
							if(figure.length() >=13){
								figure = figure.substring(0,figure.length()-8)+"M";
							}else if(figure.length() >=10){
								figure = figure.substring(0,figure.length()-4)+"K";
							}
						}						
						val = figure+bracketed;
					}
				}
				
				float titleWidth,valWidth,plusWidth;
				titleWidth 	= viewP.viewP.mesureTextTitle(key);
				valWidth 	= viewP.viewP.mesureTextValue(val);
				plusWidth 	= COMUtil.getPixel(25);
				// The panel width is the widest row (title + value + 25px padding), not the sum of
				// the rows.
				width		= Math.max(width, titleWidth + valWidth + plusWidth);
				
			}
			
			int containerWidth = (int)width;
			if(_cvm.bInvestorChart)
				containerWidth += (int)COMUtil.getPixel(20);
			
			// Compare and net-buy charts ignore the measured width and use a fixed 180px.
			if(_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bNetBuyChart ) {
				viewP.viewP.bCompareChart = true;
				containerWidth = (int)COMUtil.getPixel(180);
			}
			
			// Asset-type and circle charts replace the summed height with 15px per row, at least
			// 60px. For example, 3 rows give 45px, raised to 60px.
			if(_cvm.getStrAssetType().length()>0 || _cvm.m_bIsCircle){

				height = (int)COMUtil.getPixel(15)* rowCount;
				if(height < (int)COMUtil.getPixel(60)) height = (int)COMUtil.getPixel(60);
			}			

			// 위치 및 사이즈 재조정
			
			int lblWidth       		= containerWidth; 
			int lblHeight      		= height; 
			// The panel normally sits 10px left of the touch. If x is smaller than the panel width
			// it moves 10px to the right of the touch instead. If it still leaves the chart, it is
			// pinned at 0.
			int lblLocationLeft = x - lblWidth - (int)COMUtil.getPixel(10);
			if(x < lblWidth) 	lblLocationLeft = (int)COMUtil.getPixel(10) + x;

			if(lblLocationLeft < 0 || lblLocationLeft + lblWidth > chart_bounds.width()) {
				lblLocationLeft = 0;
			}

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();			
			
			RectF bounds = null;
			if(_cvm.m_bIsCircle == true){
				lblWidth       		= (int)COMUtil.getPixel(170); 
				// The casts below need viewP to be an ExViewPanel_LeftRightArrow after this call,
				// or they throw ClassCastException.
				if(!(viewP instanceof ExViewPanel_LeftRightArrow)){
					showViewPanel();
				}
				((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection(true, true);
				lblLocationLeft = x - lblWidth;
				if(lblLocationLeft < 0 )  {
					lblLocationLeft = x + (int)((_cvm.m_bIsCircle)? COMUtil.getPixel(44):COMUtil.getPixel(3));
					((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection(false, true);
				}
				// Vertically centred on the touch and clamped so the top never goes above 0.
				int lblLocationTop = y - lblHeight/2;
				if(lblLocationTop < 0 ) lblLocationTop = 0;
				
				bounds = new RectF(lblLocationLeft, lblLocationTop, lblWidth + lblLocationLeft,lblHeight + lblLocationTop);
			}else if(_cvm.bIsNewsChart){
				lblWidth = (int)COMUtil.getPixel(172); 
				lblHeight = (int)COMUtil.getPixel(18);
				lblLocationLeft = x - lblWidth/2;
				// The news tooltip is centred on x and kept 2px inside either chart edge.
				if(x < lblWidth/2){
					lblLocationLeft = (int)COMUtil.getPixel(2);
				}else if(x > chart_bounds.width() - lblWidth/2){
					lblLocationLeft = (int)chart_bounds.width() - lblWidth - (int)COMUtil.getPixel(2);
				}
						
				bounds = new RectF(lblLocationLeft, params.topMargin + (int)COMUtil.getPixel(5), lblWidth + lblLocationLeft, params.topMargin + (int)COMUtil.getPixel(5) + lblHeight);
			}else if(_cvm.getAssetType() > 0){
				if(_cvm.getAssetType() == 3){
					if(viewDatas !=null && viewDatas.size()>1) {
						Hashtable<String, String> viewData = viewDatas.get(1);
						Enumeration em = viewData.keys();
						String key = ((String) em.nextElement()).toString();
						String val = viewData.get(key) + "원";
						lblWidth = (int)(((ExViewPanel_LeftRightArrow) viewP).getTextWidth(val) + COMUtil.getPixel_W(20));
						if (lblWidth < COMUtil.getPixel_W(73))
							lblWidth = (int) COMUtil.getPixel_W(73);
					}
					
					
					lblLocationLeft = x - lblWidth;
					lblLocationLeft += (int)COMUtil.getPixel_W(16);
					int chkY = (int)COMUtil.getPixel_H(45);

					// Near the top (y below 45px) the panel opens below the touch. Otherwise it
					// opens above it. The direction flags tell the panel which way its arrow
					// points.
					if(y < chkY){
						if(lblLocationLeft < 0 ) {
							lblLocationLeft = x - (int)COMUtil.getPixel_W(16);
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( false, true );
						}else{
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( true, true );
						}
						bounds = new RectF(params.leftMargin+lblLocationLeft, params.topMargin+y + (int)COMUtil.getPixel_H(5), 
								lblLocationLeft + lblWidth + params.leftMargin , params.topMargin+y + chkY + (int)COMUtil.getPixel_H(5));
					}else{
						if(lblLocationLeft < 0 ) {
							lblLocationLeft = x - (int)COMUtil.getPixel(16);
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( false, false );
						}else{
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( true, false );
						}
						bounds = new RectF(params.leftMargin+lblLocationLeft, params.topMargin + y - chkY - (int)COMUtil.getPixel_H(5), 
								lblLocationLeft + lblWidth + params.leftMargin , params.topMargin + y - (int)COMUtil.getPixel_H(5));
					}
				}else if(_cvm.getAssetType() == 1){
					if(!(viewP instanceof ExViewPanel_LeftRightArrow)){
						showViewPanel();
					}
					// With no current index the panel is hidden but still positioned.
					if(_cvm.curIndex <0){ 
						viewP.setVisibility(View.GONE);
					}else{
						viewP.setVisibility(View.VISIBLE);
					}
					
					((ExViewPanel_LeftRightArrow)viewP).setTooltipType(1);
					bounds = new RectF((int)COMUtil.getPixel_W(60), 0, (int)COMUtil.getPixel_W(300), (int)COMUtil.getPixel_H(43));
				}else  if(_cvm.getAssetType() == 5){
            
                    RectF ContentsBounds = new RectF(0, 0, lblWidth,lblHeight);
                    viewP.setContentBounds(ContentsBounds);
                    bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin, (int)COMUtil.getPixel(39) + lblHeight);
                }else{
					bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin, (int)COMUtil.getPixel(39) + lblHeight);
				}
			}else{
				RectF ContentsBounds = new RectF(0, 0, lblWidth, lblHeight);
				viewP.setContentBounds(ContentsBounds);
				bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin , (int)COMUtil.getPixel(39) + lblHeight);
			}
			// Only the bottom is clamped, so a tall panel is shortened rather than moved up.
			if(bounds.bottom >= chart_bounds.height()) bounds.bottom = chart_bounds.height() - (int)COMUtil.getPixel(35);
			viewP.setBounds(bounds);	
		}
	}
	
	public void resetTitleBounds(){
		for(int i=0 ;i<blocks.size() ;i++){
			Block b = blocks.get(i);
			if(b.isBasicBlock() == false) b.resetTitleBounds();
		}
	}
	public void resetTitleBoundsAll(){
		for(int i=0 ;i<blocks.size() ;i++){
			Block b = blocks.get(i);
			b.resetTitleBounds();
			// The basic block also has its pivot bounds reset after its title bounds.
			if(b.isBasicBlock()){
				basic_block.setBounds_Pivot(false);
			}
		}
	}
	
	private void drawAnalTool(Canvas g){
		if(_cvm == null) return;
		if(_cvm.isStandGraph()) return;
		
		if(analTools != null ){
			try{
				// One try wraps the whole loop, so an exception skips the remaining tools in this
				// list but not the later lists. The line width is reset after each tool so one
				// tool's width does not carry into the next.
				for (int i = 0, size=analTools.size(); i < size ; i++) {
					analTools.elementAt(i).draw(g);
					_cvm.setLineWidth(1);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		if(analTradeTools != null ){
			try{
				for (int i = 0, size=analTradeTools.size(); i < size ; i++) {
					analTradeTools.elementAt(i).draw(g);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(analUpperLowerTools != null ){
			try{
				for (int i = 0, size=analUpperLowerTools.size(); i < size ; i++) {
					analUpperLowerTools.elementAt(i).draw(g);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void drawBuffer(Canvas g){
		if(_cvm == null)
			return;
		
		// Skeleton charts draw nothing at all, not even the background, until data arrives.
		if(_cdm.getCount()<1 && _cvm.bIsSkeletonChart)
			return;

		if(COMUtil.bIsAutoTheme ) {
			_cvm.setSkinType(COMUtil.currentTheme);
		}
		
		if(_cvm.bIsTransparent) {
			g.drawColor(0, PorterDuff.Mode.CLEAR);
		}else{
			if(_cvm.getSkinType() == 0){
				g.drawColor(Color.rgb(10, 10, 10));
			}else {
				if(COMUtil.deviceMode.equals("honeycomb") ){
					g.drawColor(Color.WHITE);
				}else{						
					if(_cvm.m_bCurrentChart){
						g.drawColor(Color.rgb(251, 251, 251));
					}else{
						g.drawColor(Color.WHITE);
					}
				}
			}
		}
		// Block drawing holds the view's lock so it does not interleave with other code
		// synchronized on this chart.
		synchronized(this){		
			if(_cvm.getStrAssetType().equals("")){
				drawBlocks(g);
			}else{
				drawBlocks_Asset(g);
			}
		}
		if(touchesMoved) {
			// These are reference comparisons, so they match only when funcName was assigned these
			// same string literals.
			if(funcName == "drawAnalTool_MouseDrag" ) {
				drawAnalTool_MouseDrag(g);
			}else if(funcName == "drawAnalTool_MouseMove" ) {
				if(m_bShowToolTip || _cvm.isCrosslineMode) drawAnalTool_MouseMove(g);
			}
		}

		if(_cvm.getSkinType() !=0 ){	
			if (m_bSelected) {
				_cvm.setLineWidth(6);
				_cvm.drawRect(g, chart_bounds.left, 
					chart_bounds.top,
					chart_bounds.width(), 
					chart_bounds.height(),
					CoSys.crossline_col);
				_cvm.setLineWidth(1);
			}
		}else if(_cvm.getSkinType() ==0 ){	
			// The dark skin draws a thinner border, inset by 1px so it stays inside the bounds.
			if (m_bSelected) {
				_cvm.setLineWidth(2);
				_cvm.drawRect(g, chart_bounds.left, 
					chart_bounds.top,
					chart_bounds.width()-1, 
					chart_bounds.height()-1,
					CoSys.YELLOW);
				_cvm.setLineWidth(1);
			}
		}
	}
	
	/**
	 * Rebuilds analTools from stored items or from _cvm.analItem, using the first block.
	 */
	private void addStrageAnalTool() {
		if (_cvm.chartType == COMUtil.COMPARE_CHART) return;
		
		if (_cvm.bIsNewsChart) return;
		
		Vector saveItem = loadAnalToolBySymbol();
		if (COMUtil.analBasePref == null) {
			COMUtil.analBasePref = COMUtil._chartMain.getSharedPreferences("analToolBaseValue_local", 0);
			COMUtil.analBasePrefEditor = COMUtil.analBasePref.edit();
		}
		boolean isLoad = false;
		// When the stored symbol differs from the current symbol, the in-memory items are replaced
		// by the saved ones (or cleared) and the stored symbol is reset.
		if (COMUtil._mainFrame.m_storageSymbol != null && !COMUtil._mainFrame.m_storageSymbol.equals(COMUtil.symbol)) {
			_cvm.analItem = null;
			if (saveItem != null) {	
				_cvm.analItem = (Vector)saveItem.get(0);
			} 
			COMUtil._mainFrame.m_storageSymbol = null;
		}
		
		// Saved items take precedence. isLoad is set only when the items came from memory, so
		// those get saved below.
		if (saveItem != null) {
			_cvm.analItem = (Vector)saveItem.get(0);
		} else if (_cvm.analItem != null && _cvm.analItem.size() > 0) {
			isLoad = true; 
		}
		
		Vector analItem = _cvm.analItem;
		int cnt = 0;
		if (analItem != null)
			cnt = analItem.size();

		if (analItem == null || cnt <= 0) return;

		Block block = null;
		Vector<Block> blocks = getBlocks();

		if (blocks == null) {		
			return ;
		} else {
			if (blocks.size() == 0) {
				return;
			} else {
				block = blocks.get(0);
			}
		}

		Vector<AnalTool> tmp = new Vector<AnalTool>();
		for (int i = 0; i < cnt; i++) {
			AnalTool analTool = generateAnalFromData(block,(Hashtable)analItem.get(i));
			// Items that cannot be turned into a tool are dropped silently.
			if(analTool != null ) tmp.add(analTool);
		}
		analTools = tmp;

		if (isLoad) {
			saveAnalToolBySymbol();
		}
		// The items are kept only for a "requestAddData" send, and that send type is consumed
		// here.
		if (!COMUtil.getSendTrType().equals("requestAddData")) {
			_cvm.analItem = null;
		} else {
			COMUtil.setSendTrType("");
		}
	}

	public void drawXScale(Canvas g, Block block) {
		// Asset type 4 draws no x scale.
		if(_cvm.getAssetType() == 4){
			return;
		}

		RectF xscale_bounds = xscale.getBounds();
		// The scale background is filled only for plain candle-style charts that have a basic
		// block.
		if (!_cvm.bIsLineChart && !_cvm.bIsLineFillChart && !_cvm.bIsNewsChart && !_cvm.bInvestorChart && !_cvm.bIsMiniBongChart && basic_block != null) {
			if(_cvm.getSkinType() == 1){
				int[] color = {248,248,248};
				_cvm.drawFillRect(g, xscale_bounds.left, 
					xscale_bounds.top,
					chart_bounds.width(), 
					xscale_bounds.height(),
					color,1);
			}else{
				int[] color = {25,25,26};
				_cvm.drawFillRect(g, xscale_bounds.left, 
					xscale_bounds.top,
					chart_bounds.width(), 
					xscale_bounds.height(),
					color,1);
			}
		}

		xscale.draw(g);
		if(_cvm.bIsLineChart) {
			return;
		}
		RectF block_bounds = block.getOutBounds();
		int idx = _cvm.getIndex() + _cvm.getViewNum();
		// Stops when the visible window runs past the data count.
		if(idx > _cdm.getCount()) {
			return ;
		}
		float x = block_bounds.left;
		float end = chart_bounds.right;
		float DW = _cvm.getDataWidth();
		int curCount = _cdm.getCount();
		int maxCnt = (int)((_cvm.getDataWidth() * _cvm.getViewNum()));
		DW = _cvm.getDataWidth();
		int n = _cvm.getIndex();
		
		if(maxCnt ==0) return;
		
		float net = block.getGraphBounds().left;
		float y = xscale.getBounds().top;
		int px = (int)(COMUtil.getPixel(3));
		int py = (int)(COMUtil.getPixel(3));		

		if (_cvm.bIsLineFillChart == false && _cvm.bIsLineChart == false && _cvm.bIsMiniBongChart == false) {
			boolean bInvestorChart = _cvm.bInvestorChart;
		}
	}

	/**
	 * Returns the getXToDate value of po1 minus that of po2. The result is negative when po1 lies
	 * before po2.
	 */
	private int distanceTwoPoint(Point po1,Point po2){
		int dis = 0;
		dis = getXToDate(po1.x) - getXToDate(po2.x);
		return dis;
	}
	
	public void selectChart(){
		// Copies the chart's code item into the shared COMUtil fields, so later requests use this
		// chart's symbol.
		COMUtil.symbol = _cdm.codeItem.strCode;
		COMUtil.lcode = _cdm.codeItem.strRealKey;
		COMUtil.dataTypeName = _cdm.codeItem.strDataType;
		COMUtil.unit = _cdm.codeItem.strUnit;
		COMUtil.market = _cdm.codeItem.strMarket;
		if(_cvm.chartType != COMUtil.COMPARE_CHART){
			// A real-time key of "SC0" selects the futures TR code. Any other key selects the
			// stock TR code.
			if(_cdm.codeItem.strRealKey.equals("SC0"))
				COMUtil.apCode = COMUtil.TR_CHART_FUTURE;
			else
				COMUtil.apCode = COMUtil.TR_CHART_STOCK;
		}
		COMUtil.codeName = _cdm.codeItem.strName;
		COMUtil.preSymbol = _cdm.codeItem.strCode;
		COMUtil.nkey = _cdm.codeItem.strNextKey;		

		if(COMUtil.apiMode){					
			if(_cvm.chartType != COMUtil.COMPARE_CHART){
				((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(String.valueOf(COMUtil._TAG_SELECTED_CHART));
				if(!COMUtil.deviceMode.equals("honeycomb") ){
					((Base11)COMUtil._mainFrame.mainBase.baseP).hideToolBar();
				}
			}
		}else{ 
			COMUtil._mainFrame.mainBase.setCodeName(_cdm.codeItem.strName);
			COMUtil._mainFrame.mainBase.setPeriodName("");
			COMUtil._mainFrame.mainBase.setCountText("");
		}
	}
	
	public void selectBaseChart(){
		if(userProtocol !=null){
			userProtocol.requestInfo(COMUtil._TAG_SELECT_VIEW, null);
		}
		COMUtil._mainFrame.mainBase.selectChart(this);
	}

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
				Block blk = blocks.get(bi);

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
						gg = blk.getGraphs().get(i);

						for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
							chartDT = gg.getDrawTool().get(i2);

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
												YScale yscale = blk.getYScale()[k];

												if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
													y = yscale.priceToY(closes[idx]);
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
											YScale yt = blk.getYScale()[k];

											if( yt.mm_data[0] != 0f && yt.mm_data[1] != 0f ){
												y = yt.priceToY(datas[idx]);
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
											YScale yscale = blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = yscale.priceToY(closes[idx]);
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
											YScale yscale = blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = yscale.priceToY(closes[idx]);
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
											YScale yscale = blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = yscale.priceToY(closes[idx]);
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
											YScale yscale = blk.getYScale()[k];

											if( yscale.mm_data[0] != 0f && yscale.mm_data[1] != 0f ){
												y = yscale.priceToY(closes[idx]);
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
							gg = blk.getGraphs().get(i);

							for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
								DrawTool dT = gg.getDrawTool().get(i2);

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
						gg = blk.getGraphs().get(i);

						if( gg.getGraphTitle().equals("그물차트") || gg.getGraphTitle().equals("매물대"))
							continue;

						DrawTool dT;

						if( !_cvm.bInvestorChart && i >= 1 )
							viewDatas.add(getViewPanelItem(gg.getGraphTitle(), ""));

						for (int i2 = 0; i2 < gg.getDrawTool().size(); i2++) {
							dT = gg.getDrawTool().get(i2);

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
					CircleInfo info = _cdm.m_arrCircleInfos.get(circle_idx);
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
				YScale tmpY = blocks.get(0).getYScale()[0];

				double yData = 0;
				try {
					yData = Double.parseDouble(_cdm.getData("data1", index));
				}catch (Exception e){
				}

				setViewPanel_Location(xpos,  (int) tmpY.priceToY(yData));
			} else {
				if( _cvm.bIsNewsChart ){
					showVertLineWithCircle(g, xpos, (int) y, bounds,viewDatas);

					YScale tmpY = blocks.get(0).getYScale()[0];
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

				Block blk = getChartBlock(curPoint);
				YScale yscale = null;
				try {
					// The y-scale comes from the block under the cursor, except for the "가격차트"
					// block or no block, where the basic block's scale is used.
					if (blk != null && blk.getTitle().equals("가격차트") == false) {
						yscale = blk.getYScale()[0];
					} else {
						yscale = basic_block.getYScale()[0];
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
				YScale tmpY = blocks.get(0).getYScale()[0];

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

    /**
     * 拡大ボタンから当該ViewNumを取得
     *
     * @return ViewNum
     */
    public int getExReViewNum() {
        // Steps the view count by a factor of 1.5 and keeps the exReType and exReRepeat fields as
        // state between presses; with more than 20 bars the result stays between 20 and dataCount.
        int vNum = _cvm.getViewNum();

        int dataCount = _cdm.getCount();
        // Twenty or fewer bars are always shown in full.
        if (dataCount <= 20) {
            return dataCount;
        }
        // Once the floor of 20 has been hit, presses only alternate between 20 and 30.
        if (exReRepeat) {
            if(vNum == 20) return 30;
            return 20;
        }

        //拡大時
        if (exReType == 1) {
            // Everything is already shown, so the direction flips to shrinking; the recursion ends
            // because vNum is then at least dataCount, which is above 20.
            if (vNum >= dataCount) {
                exReType = 0;
                return getExReViewNum();
            } else {
                // For example 40 bars become 60, capped at dataCount.
                vNum = (int) ((float) vNum * 1.5F);
                if (vNum > dataCount) {
                    vNum = dataCount;
                }
            }
        }
        //縮小時
        else {
            // Below the floor the direction flips to growing, and the recursion then multiplies
            // because vNum is under dataCount.
            if (vNum < 20) {
                isMaxExpansion = true;
                exReType = 1;
                return getExReViewNum();
            } else {
                // The cast truncates: 40 becomes 26, and 26 becomes 17, which the next check
                // raises to 20.
                vNum = (int) ((float) vNum / 1.5F);
                if (vNum < 20) {
                    exReRepeat = true;
                    exReType = 1;
                    vNum = 20;
                }
            }
        }
        return vNum;
    }

    /**
     * 拡大ボタンから当該ViewNumを取得
     *
     * @return ViewNum
     */
    public int getExReViewNum(int exReType) {
        // The parameter shadows the field; both fields are reset so each press starts fresh, and
        // only exReRepeat may be set again below.
        this.exReType=0;
        this.exReRepeat=false;
        int vNum = _cvm.getViewNum();
        int dataCount = _cdm.getCount();
        Objects.requireNonNull(_cvm);
        // With five or fewer bars the count never changes; the floor here is 5, not 20.
        if (dataCount <= 5) {
            return dataCount;
        }
        //拡大時
        if (exReType == 1) {
            // For example 30 bars become 45, capped at dataCount.
            vNum = (int) ((float) vNum * 1.5F);
            if (vNum > dataCount) {
                vNum = dataCount;
            }
        }
        //縮小時
        else {
            // For example 7 bars become 4, which is raised to the floor of 5.
            vNum = (int) ((float) vNum / 1.5F);
            Objects.requireNonNull(_cvm);
            if (vNum < 5) {
                Objects.requireNonNull(_cvm);
                exReRepeat = true;
                vNum = 5;
            }
        }
        return vNum;
    }

    /***************************************************************************************
     * ボタンイベント処理
     ***************************************************************************************/
    /**
     * 拡大ボタンが押された場合の処理
     */
    public void clickButtonToExpansion() {

        // 現在Indexの取得
        int l_index = _cvm.getIndex();
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 変更後ViewNumの取得
        int vNumChange = getExReViewNum(0);
        // 変更後Indexの計算
        _cdm.getCount();
        // Keeps the right edge fixed: index 100 with 60 bars ends at 160, so 40 bars start at 120.
        int tail = (l_index + vNum) - vNumChange;
        // Center zoom ignores the stepped count and halves instead, keeping the midpoint: 100 to
        // 160 becomes 30 bars from 115, still centered on 130.
        if (COMUtil.isZoomCenterView()) {
            vNumChange = vNum / 2;
            tail = (l_index + vNum) - vNumChange - (vNumChange / 2);
        }
        int next_l_index = tail;
        if (next_l_index < 0)
            next_l_index = 0;
        // ViewNumの更新
        _cvm.setViewNum(vNumChange);
        // Indexの更新
        _cvm.setIndex(next_l_index);
        // 描画
        repaintAll();
        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_VIEWCNT_CONFIG, null);
    }

    /**
     * 縮小ボタンが押された場合の処理
     */
    public void clickButtonToReduction() {

        // 現在Indexの取得
        int vIndex = _cvm.getIndex();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();

        // Nothing to reduce when all bars are already on screen.
        if (vNum >= dataCount) {
            return;
        }
        // 変更後ViewNumの取得
        int viewNumChange = getExReViewNum(1);
        // 現在IndexとViewNumの比較
        int indexChange = vIndex + (vNum / 2) - (viewNumChange / 2);
        // 変更後IndexとViewNumの比較
        if (indexChange + viewNumChange > dataCount) {
            // The right end is clamped before the left, so a count above dataCount still ends with
            // index 0.
            indexChange = dataCount - viewNumChange;
        }
        // Indexの補正
        if (indexChange < 0) {
            indexChange = 0;
        }

        // ViewNumの更新
        _cvm.setViewNum(viewNumChange);
        // Indexの更新
        _cvm.setIndex(indexChange);

        // 描画
        repaintAll();

        // Clears the state left by getExReViewNum, including exReRepeat when the floor was hit.
        exReType = 0;
        exReRepeat = false;

        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_VIEWCNT_CONFIG, null);
    }

    /**
     * Move the specified date to center
     */
    public void scrollMoveToCenter(float x) {

        // Centers the bar under x: with 60 bars on screen the window starts 30 bars before it,
        // then is clamped to the data range.
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    /**
     * Move to the right
     */
    public void scrollMoveToNext(float x) {
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // Same centering as scrollMoveToCenter; only x decides where the window lands.
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    /**
     * Move to the left
     */
    public void scrollMoveToPrev(float x) {
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // Same centering as scrollMoveToCenter; only x decides where the window lands.
        int index = l_tick - (vNum / 2);
        if ((index + vNum) > dataCount)
            index = dataCount - vNum;

        // Indexの補正
        if (index < 0) {
            index = 0;
        }

        // Indexの更新
        _cvm.setIndex(index);
        // メイン画面の更新
        repaintAll();
    }

    private void hideScrollPrevImageView() {
        // Cancels the delayed message 3 that handleChartDoubleTap posts to hide this button.
        ScrollPagePrevChartHandler.removeMessages(3);
        if (m_btnScrollPrev != null) {
            m_btnScrollPrev.startAnimation(hideAnimation);
            m_btnScrollPrev.setVisibility(GONE);
        }
    }

    private void hideScrollNextImageView() {
        ScrollPageNextChartHandler.removeMessages(3);

        if (m_btnScrollNext != null) {
            m_btnScrollNext.startAnimation(hideAnimation);
            m_btnScrollNext.setVisibility(GONE);
        }
    }

    private void initScrollImageView(boolean isUpdate) {

        // An update with no buttons created yet has nothing to reposition.
        if (isUpdate) {
            if (m_btnScrollPrev == null) {
                return;
            }
        }

        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();

        float  x = COMUtil.getPixel(20);
        float y = params.topMargin + COMUtil.getPixel(30);
        float width =  COMUtil.getPixel(55);
        float height =  COMUtil.getPixel(28);

        if (m_btnScrollPrev == null) {
            m_btnScrollPrev = new ImageView(context);
            String identifier = "img_scroll_prev";
            int r_drawableId = getContext().getResources().getIdentifier(identifier, "drawable", getContext().getPackageName());

            m_btnScrollPrev.setBackgroundResource(r_drawableId);
            m_btnScrollPrev.setAnimation(set);

            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_btnScrollPrev.setLayoutParams(layoutPrams);

            // Each image fills its own wrapper of width by height, and the wrapper carries the
            // position inside layout.
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            wrapperParams.leftMargin = (int) (params.leftMargin + x);
            wrapperParams.topMargin = (int) y;
            relativeLayout.setLayoutParams(wrapperParams);
            relativeLayout.addView(m_btnScrollPrev);

            this.layout.addView(relativeLayout);
        } else if (isUpdate) {
            RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            wrapperParams.leftMargin = (int) (params.leftMargin + x);
            wrapperParams.topMargin = (int) (y);
            ((View) m_btnScrollPrev.getParent()).setLayoutParams(wrapperParams);
        }

        // Mirrors the left inset from the right end of the plot area, leaving out TP_WIDTH and
        // both view-model margins, then steps back by the button width.
        x = (chart_bounds.left + chart_bounds.right) - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R) - x - width;
        // Only the next button is also shifted down by the top of chart_bounds.
        y += chart_bounds.top;

        if (m_btnScrollNext == null) {
            m_btnScrollNext = new ImageView(context);
            String identifier = "img_scroll_next";
            int r_drawableId = getContext().getResources().getIdentifier(identifier, "drawable", getContext().getPackageName());

            m_btnScrollNext.setBackgroundResource(r_drawableId);
            m_btnScrollNext.setAnimation(set);

            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_btnScrollNext.setLayoutParams(layoutPrams);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            wrapperParams.leftMargin = (int) (params.leftMargin + x);
            wrapperParams.topMargin = (int) y;
            relativeLayout.setLayoutParams(wrapperParams);
            relativeLayout.addView(m_btnScrollNext);

            this.layout.addView(relativeLayout);
        } else if (isUpdate) {
            RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            wrapperParams.leftMargin = (int) (params.leftMargin + x);
            wrapperParams.topMargin = (int) (y);
            ((View) m_btnScrollNext.getParent()).setLayoutParams(wrapperParams);
        }
    }

    public void handleChartDoubleTap() {
        // Creates the buttons if needed, so the calls on them below don't meet null.
        initScrollImageView(false);
        m_btnScrollPrev.setVisibility(GONE);
        m_btnScrollNext.setVisibility(GONE);
        ScrollPageNextChartHandler.removeMessages(3);
        ScrollPagePrevChartHandler.removeMessages(3);
        float x = curPoint.x;
        int l_tick = getXToDate(x);
        // 現在ViewNumの取得
        int vNum = _cvm.getViewNum();
        // 総データ数の取得
        int dataCount = _cdm.getCount();
        // 현재 인덱스를 가져옴
        int index = _cvm.getIndex();

        // Returns after the buttons are hidden, so a tap without a block still clears them.
        if (this.basic_block == null) {
            return;
        }
        // The right half of the plot area, not counting the y-scale width, pages forward by a full
        // screen; the left half pages back.
        if (x > ((chart_bounds.width() - this.basic_block.W_YSCALE) / 2)) {
            // Already on the last page, so the tap does nothing.
            if (index + vNum >= dataCount) {
                return;
            }
            index += vNum;

            // The last page is aligned to the final bar: index 120 with 100 bars of 250 becomes
            // 150, not 220.
            if (index > dataCount - vNum) {
                index = dataCount - vNum;
            }

            // Indexの更新
            _cvm.setIndex(index);
            if (m_btnScrollNext != null) {
                m_btnScrollNext.startAnimation(showAnimation);
                m_btnScrollNext.setVisibility(VISIBLE);
            }
            // The button is hidden again after 1000 ms through message 3.
            ScrollPageNextChartHandler.sendEmptyMessageDelayed(3, 1000);
        } else {
            if (index == 0) {
                return;
            }
            index -= vNum;

            // Indexの補正
            if (index < 0) {
                index = 0;
            }

            // Indexの更新
            _cvm.setIndex(index);
            if (m_btnScrollPrev != null) {
                m_btnScrollPrev.startAnimation(showAnimation);
                m_btnScrollPrev.setVisibility(VISIBLE);
            }
            ScrollPagePrevChartHandler.sendEmptyMessageDelayed(3, 1000);
        }
        repaintAll();
    }

    public void closeButtonClicked(String s) {
        int countIndicator = _cvm.getToolbarState();
        // Acts only while the toolbar state is 9999.
        if (countIndicator != 9999) {
            return;
        }

        // A chart other than COMUtil._neoChart is only selected; the main chart removes the block
        // named by s and saves.
        boolean multi = COMUtil._neoChart.equals(this) ? false : true;
        if (multi) {
            selectBaseChart();
            selectChart();
        } else {
            removeBlock(s);
            COMUtil.setSavePeriodChartSave();
            if (userProtocol != null)
                userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
            nChangeFlag = 1;
        }
    }

    public void openPopupJipyoList() {

        // Built only when none is open; both close paths set it to null so the next call builds it
        // again.
        if (popupJipyoList == null) {
            Display display = COMUtil._chartMain.getWindowManager().getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            RelativeLayout relativeLayout = new RelativeLayout(COMUtil._mainFrame.getContext());
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            relativeLayout.setFocusable(true);
            relativeLayout.setBackgroundColor(Color.argb(70, 0, 0, 0));
            relativeLayout.setGravity(Gravity.CENTER);
            // Tapping the dim backdrop closes the list without running popupJipyoListCloseEvent.
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupJipyoList != null) {
                        popupJipyoList.dismiss();
                        popupJipyoList = null;
                    }
                }
            });
            final JipyoListViewByLongTouch jipyoListLayout = new JipyoListViewByLongTouch(COMUtil._mainFrame.getContext(), relativeLayout);
            popupJipyoList = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupJipyoList.setOutsideTouchable(true);
            popupJipyoList.setBackgroundDrawable(new BitmapDrawable());
            popupJipyoList.showAtLocation(COMUtil.apiView.getRootView(), Gravity.CENTER, 0, 0);
            final Button btnClose = (Button) relativeLayout.findViewById(COMUtil.apiView.getContext().getResources().getIdentifier("frameabtnfunction", "id", COMUtil.apiView.getContext().getPackageName()));
            View tView = relativeLayout.findViewById(COMUtil.apiView.getContext().getResources().getIdentifier("btn_exit", "id", COMUtil.apiView.getContext().getPackageName()));
            // The exit view reuses the close button's handler.
            tView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    btnClose.performClick();
                }
            });
            btnClose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (popupJipyoList != null) {
                        popupJipyoList.dismiss();
                        popupJipyoList = null;
                        popupJipyoListCloseEvent();
                    }
                    if (jipyoListLayout != null) {
                        jipyoListLayout.closePopupViews();
                    }
                }
            });
        }
    }

    public void popupJipyoListCloseEvent() {
        Base11 base = (Base11) COMUtil._mainFrame.mainBase.baseP;
        // The period save is skipped for the storage type and for a divided storage base.
        if (!COMUtil._mainFrame.sendTrType.equals("storageType") && !base.divideStorageType) {
            COMUtil.setSavePeriodChartSave();
        }

        // Cloud data is read before and after the save request, so the cloud save runs only when
        // that request changed it.
        String saveText = COMUtil.getCloudData(context, null);
        if (userProtocol != null)
            userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);

        String compareText = COMUtil.getCloudData(context, null);
        if (!saveText.equals(compareText)) {
            // 保存内容が変わった場合はクラウドにも保存
            if (userProtocol != null)
                userProtocol.requestInfo(COMUtil._TAG_SAVE_CLOUD, null);
        }
    }

    private void hideExReButtonView() {
        try {
            // An exception, such as from a null btnExpand or btnReduce, is swallowed and leaves
            // the remaining buttons as they were.
            ExpandReduceChartHandler.removeMessages(3);
            btnExpand.startAnimation(hideAnimation);
            btnReduce.startAnimation(hideAnimation);

            if(btnIndicatorList != null)
                btnIndicatorList.startAnimation(hideAnimation);
            if(btnAll != null)
                btnAll.startAnimation(hideAnimation);
            if(btnDeleteAllAnal != null)
                btnDeleteAllAnal.startAnimation(hideAnimation);
            if(btnDeleteAnal != null)
                btnDeleteAnal.startAnimation(hideAnimation);

            btnExpand.setVisibility(GONE);
            btnReduce.setVisibility(GONE);

            if(btnIndicatorList != null)
                btnIndicatorList.setVisibility(GONE);
            if(btnAll != null)
                btnAll.setVisibility(GONE);
            if(btnDeleteAllAnal != null)
                btnDeleteAllAnal.setVisibility(GONE);
            if(btnDeleteAnal != null)
                btnDeleteAnal.setVisibility(GONE);
        } catch (Exception e) {

        }
    }
    /**
     * Draws the transient feedback for the current drag: graph move, block resize, block change,
     * then the active toolbar tool.
     */
    private void drawAnalTool_MouseDrag(Canvas canvas)
	{
        float updown_height = -1;

		// Moving a graph takes priority over resize, block change and every toolbar state.
		// firstElement throws if the graph has no draw tools.
		if(selectedMoveDrawTool != null && selectedMoveGraph != null)
		{
			String szLabel = selectedMoveGraph.getName();
			int al [] = selectedMoveGraph.getDrawTool().firstElement().getUpColor();
			_cvm.drawString(canvas, al, curPoint.x, curPoint.y, szLabel);
			return;
		}
		else if(_cvm.isResize())
		{
            // Resize feedback is a 3 pixel bar at currY spanning the chart width minus TP_WIDTH.
            _cvm.drawFillRect(canvas, 1, currY, chart_bounds.width()-TP_WIDTH, COMUtil.getPixel(3), CoSys.at_col, 1);
            return;
		}
		else if(_cvm.isChange())
        {
            // The first drag event picks the block under the cursor and caches its outer bounds;
            // later events only record the cursor y, so the gray outline never appears on the
            // first call while updown_height is still -1.
            if(selectedChangeBlock == null){
                selectedChangeBlock = getChartBlock(curPoint);
                if(selectedChangeBlock != null)
                    changeRect = selectedChangeBlock.getOutBounds();
            }else{
                updown_height = curPoint.y;
            }
            // The basic block is never outlined, even when it was picked.
            if( selectedChangeBlock != null && !selectedChangeBlock.isBasicBlock() && changeRect != null){
                _cvm.drawRect(canvas,changeRect.left, changeRect.top, changeRect.right, changeRect.height(), CoSys.GREEN);
                if(updown_height > -1)
                _cvm.drawRect(canvas, changeRect.left, updown_height, changeRect.right, changeRect.height(), CoSys.GRAY);
            }
            return;
        }

		RectF rect = _cvm.getBounds();
		// States 50002 and 60001 break out to the price line or erase marker below; every other
		// state returns inside the switch, and unknown states draw nothing.
		switch(_cvm.getToolbarState())
    	{
			case 50001:
			case 50009:
			case 50010:
			case 50011:
			case 50018:
                _cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
                return;
			case 50002:
			case 60001:
				// 아래의 수평선 / 삭제 영역 표시로 진행
				break;
            case 50003:
            case 50012:
                _cvm.drawLine(canvas, curPoint.x, rect.top, curPoint.x, rect.bottom, CoSys.GRAY, 1);
                return;
			case 50004:
			// The press and current points are ordered so the rectangle always gets a positive
			// width and height. Example: press (100,80), cur (40,20) gives origin (40,20), size 60
			// x 60.
			if( pressPoint.x > curPoint.x )
			{
				if( pressPoint.y > curPoint.y )
				{ // 좌상
					_cvm.drawRect(canvas, curPoint.x, curPoint.y, pressPoint.x - curPoint.x, pressPoint.y - curPoint.y, CoSys.at_col);
				}
				else
				{ // 좌하
					_cvm.drawRect(canvas, curPoint.x, pressPoint.y, pressPoint.x -   curPoint.x, curPoint.y - pressPoint.y, CoSys.at_col);
				}
			}
			else
            {
				if( pressPoint.y > curPoint.y )
				{ // 우상
					_cvm.drawRect(canvas, pressPoint.x, curPoint.y, curPoint.x -   pressPoint.x, pressPoint.y - curPoint.y, CoSys.at_col);
				}
				else // 우하
					_cvm.drawRect(canvas, pressPoint.x, pressPoint.y, curPoint.x -   pressPoint.x, curPoint.y - pressPoint.y, CoSys.at_col);
				}
				return;
			case 50005:
			{
				_cvm.drawLine(canvas, _cvm.Margin_L + curPoint.x, rect.top, _cvm.Margin_L + curPoint.x, rect.bottom, CoSys.at_col, 1);
				_cvm.drawLine(canvas, _cvm.Margin_L + rect.left, curPoint.y, rect.left + rect.right - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R), curPoint.y, CoSys.at_col, 1);
			}
			return;
			case 50006:
			{
				_cvm.drawCircle(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, false, CoSys.at_col);
			}
			return;
			case 50007:
			case 50008:
			{
				// lastElement throws if analTools is empty, so these states need at least one tool
				// added before dragging.
				RectF bounds = analTools.lastElement()._ac.getGraphBounds();
				_cvm.drawLine(canvas, pressPoint.x, bounds.top, pressPoint.x, bounds.top+bounds.height(), CoSys.GRAY, 1);
				_cvm.drawLine(canvas, curPoint.x, bounds.top, curPoint.x, bounds.top+bounds.height(), CoSys.GRAY, 1);
			}
			return;
			case 50013:
			case 50026:
			case 50047:
			case 50048:
				analTools.lastElement().draw(canvas);
			return;
			case 50022:
			{
				// 기울기
				double slope = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
				int []dash = {0,0,0};
				RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
				float targetX = rectGraph.left + rectGraph.width();
				// The line starts at the press point and is extended to x = 0 when dragging left,
				// else to the right edge of the graph bounds. Example: press (200,300), cur
				// (100,250) gives slope 0.5 and end (0,200).
				if( pressPoint.x > curPoint.x )
				{
					if(pressPoint.y > curPoint.y )
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   0,  pressPoint.y - (int)(pressPoint.x * slope), dash, 1);
					}
					else
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   0,  pressPoint.y + (int)(pressPoint.x * slope), dash, 1);
					}
				}
				else
				{
					if( pressPoint.y > curPoint.y )
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   targetX,  pressPoint.y - (int)((targetX -
                                                                                   pressPoint.x)* slope), dash, 1);
					}
					else
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   targetX,  pressPoint.y + (int)((targetX -
							                                                       pressPoint.x)* slope), dash, 1);
					}
				}
			}
			return;
			case 50030:
				if( pressPoint.x > curPoint.x )
				{
            		_cvm.drawTriangle(canvas, curPoint.x, pressPoint.y, pressPoint.x-curPoint.x, curPoint.y-pressPoint.y, CoSys.at_col);
				}
				else
				{
            		_cvm.drawTriangle(canvas, pressPoint.x, pressPoint.y, curPoint.x-pressPoint.x, curPoint.y-pressPoint.y, CoSys.at_col);
				}
				return;
			case 50050:
				_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, pressPoint.y, CoSys.at_col, 1);
				return;

			case 50041:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					// slope2 is slope1 negated, so pressPoint.x * (-1) * slope2 below equals
					// pressPoint.x * slope1.
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};
					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1)* slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50042:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};

					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left + rectGraph.width();

					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   targetX,  pressPoint.y - (int)((targetX-pressPoint.x) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   targetX,  pressPoint.y + (int)((targetX-pressPoint.x) * slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   targetX,  pressPoint.y - (int)((targetX-pressPoint.x) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   targetX,  pressPoint.y + (int)((targetX-pressPoint.x) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50043:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};

					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left + rectGraph.width();

					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							// Unlike 50041 and 50042, this line spans from the right edge of the
							// graph bounds to x = 0, passing through the press point.
							_cvm.drawLine(canvas, targetX, pressPoint.y - (int)((targetX-pressPoint.x) * slope2),
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y + (int)((targetX-pressPoint.x) * slope2),
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y - (int)((targetX-pressPoint.x) * slope1),
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y + (int)((targetX-pressPoint.x) * slope1),
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50044:
				{
					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left	+ rectGraph.width();
					_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, 0, pressPoint.y, targetX, pressPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, 0, curPoint.y, targetX, curPoint.y, CoSys.at_col, 1);

				}
				return;
				case 50045:
				{
					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetY = rectGraph.top + rectGraph.height();
					_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, pressPoint.x, 0, pressPoint.x, targetY, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, curPoint.x, 0, curPoint.x, targetY, CoSys.at_col, 1);

				}
				return;
				case 50046:
					drawLineWithAngle(canvas, pressPoint, curPoint);
					return;
            default:
		      return;
		}
		
		// With no original views the drag shows a price line and price label at the cursor;
		// otherwise it shows the square marker below.
		if( m_nOrgViewNum <= 0)
		{
			// 현재 위치의 가격 수평선과 가격 라벨
			YScale validYScale = basic_block.getYScale()[0];

			// This is the right end x of the line, not a width: it excludes TP_WIDTH and both
			// margins.
			float chart_bound_width = rect.left + rect.right - TP_WIDTH -(_cvm.Margin_L + _cvm.Margin_R);
			float chart_bound_start = rect.left + _cvm.Margin_L + (int)COMUtil.getPixel(10);

			int cols[];
			if(_cvm.getSkinType() == 0){
				cols =  CoSys.WHITE;
			}else{
				cols =  CoSys.BLACK;
			}

			_cvm.setLineWidth(1);
			_cvm.drawLine(canvas, rect.left + _cvm.Margin_L, curPoint.y, chart_bound_width, curPoint.y, cols, 1);

			String label = ChartUtil.getFormatedData("" + validYScale.getChartPrice(curPoint.y), _cdm.getPriceFormat(), _cdm);

			// A non-blank strGijun is parsed as a base price and the percent change is appended.
			// Example: price 110, base 100 gives "(10.00%)". A parse failure leaves the plain
			// price label; a base of 0 gives an infinite or NaN ratio rather than an exception.
			if( _cdm.codeItem.strGijun != null && _cdm.codeItem.strGijun.trim().length() > 0 )
			{
				try {
					double dVal = Double.parseDouble(_cdm.codeItem.strGijun);
					label = String.format("%s(%.2f%%)", label, (validYScale.getChartPrice(curPoint.y)-dVal)/dVal*100);
				} catch (Exception e) {
				}
			}

			int labelHeight = (int)COMUtil.getPixel(15);
			// labelHeight / 2 is integer division, so 15 pixels shifts the baseline by 7.
			float labelY = curPoint.y + labelHeight / 2;

			_cvm.drawString(canvas, cols, chart_bound_start, labelY, label);
			return;
		}

		// A 30 pixel square centered vertically on the cursor, placed at the right end of the plot
		// area.
		int iEraseTop = (int)COMUtil.getPixel(30);
		int iEraseW = (int)(rect.left + rect.right - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R));
		// The thick border is reset to width 1 afterwards so later drawing is not affected.
		_cvm.setLineWidth(5);
		_cvm.drawRect(canvas, iEraseW, curPoint.y - iEraseTop / 2, iEraseTop, iEraseTop, CoSys.GRAY);
		_cvm.setLineWidth(1);
	}

/**
 * Long-press handler. It tries three things in order and stops at the first that applies: pick up
 * a draw tool's title to drag it, start resizing a block border, or show the crosshair or
 * indicator list.
 */
private void handleLongPress() {
	if(_cvm.getStrAssetType().equals("LineOsc")) return;
	if(_cvm.getStrAssetType().equals("LineMountain")) return;
	if(_cvm.bIsLineFillChart && !_cvm.bIsOneQStockChart) return;
	if(_cvm.bStandardLine) return;
	curPoint = pressPoint;
	
	// This lookup runs before the toolbar check, but db is only used by the resize branch further
	// down.
	Block db = getDnChartBlock(curPoint);
	// In toolbar state 60001 the view selection is cleared and nothing else happens.
	if(_cvm.getToolbarState() == 60001){
		m_nOrgViewNum = -1;
		return;
	}	
	hideChartBlockPopup();
	
	selectedMoveBlock = null;
	selectedMoveGraph = null;
	selectedMoveDrawTool = null;
	
	// Takes the first visible draw tool whose title bounds contain the point. The breaks leave all
	// three loops once selectedMoveGraph is set.
	for(Block blk:blocks){
		for(AbstractGraph g:blk.getGraphs()){
			for(DrawTool dt:g.getDrawTool()){
				if(dt.isVisible()){
					if(dt.getTitleBounds().contains(curPoint.x, curPoint.y)){
						selectedMoveBlock = blk;
						selectedMoveGraph = g;
						selectedMoveDrawTool = dt;
						break;
					}
				}
			}
			if(selectedMoveGraph!=null) break;
		}
		if(selectedMoveBlock!=null) break;
	}
	// The selection is dropped for 일본식봉 and Heikin-Ashi graphs, for compare charts, for graphs
	// titled 가격차트…, and when there is no data. Only a selection that survives these checks starts
	// a drag.
	if(selectedMoveGraph!=null){
		// 일본식연봉인 경우 moving touch가 안되도록 한다.
		String gName = selectedMoveGraph.getName();
		if(gName.equals("일본식봉") || gName.equals("Heikin-Ashi") || _cvm.chartType == COMUtil.COMPARE_CHART){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null;
		}
		//가격차트의 경우에도 moving 되지 않도록
		if(gName.startsWith("가격차트")){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null;
		}
		if(_cdm.getCount() <=0){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null; 
		}
		if(selectedMoveDrawTool!=null){
			curPoint = location;		
			touchesMoved = true;
			funcName = "drawAnalTool_MouseDrag";
			repaintAll();
			
			return;
		}
	}
	
	// While an analysis tool is selected, a long press does not start a resize, tooltip or popup.
	if(select_at != null){
		return;
	}	

	// Resizing needs more than one data point and a press inside the lower edge band of a block
	// that is not the last one. currY stores the starting y so the drag can measure its offset.
	if(_cdm.getCount() > 1 
			&& !_cvm.isStandGraph() 
			&& db != null && !_cvm.isChange() && !_cvm.bIsNewsChart){
		touchesMoved = true;
		currY = curPoint.y;
		resize_block = db;
		funcName = "drawAnalTool_MouseDrag";
		_cvm.setResizeState(true);
		repaintAll();
		
		// Cancels any pending message 2 on mHandler once resize mode begins.
		mHandler.removeMessages(LONG_PRESS);
		return;
	}
	m_bShowToolTip = true;

	m_nOrgViewNum = -1;
	m_nOrgIndex = -1;

	// Compare charts and screen view panels show a crosshair. Every other chart opens the
	// indicator list instead.
	if(_cvm.chartType == COMUtil.COMPARE_CHART || COMUtil.isSetScreenViewPanel()){

		if(!_cvm.isCrosslineMode && viewP != null){
			if(_cvm.chartType==COMUtil.COMPARE_CHART){
				_cvm.isCrosslineMode = true;
				viewP.showCloseButton(true);
				viewP.setVisibility(VISIBLE);
			}
			else {
				((Base11)COMUtil._mainFrame.mainBase.baseP).showCrossLineLongClick(true,this);
			}
		}
	}else{
		openPopupJipyoList();
	}

	repaintAll();
	return;
}

/**
 * Returns the first block in vector order whose bounds contain the point, or null if none does.
 */
public Block getChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		if(b.getBounds().contains(location.x, location.y)){
			return b;
		}
	}
	return null;
}

public Block getDnChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		// The last block is skipped because no block lies below it to resize against. The test
		// compares getIndex() with the vector size, so indices must match vector positions.
		if(b.getDnBounds().contains(location.x, location.y) && b.getIndex()!=blocks.size()-1){
			return b;
		}
	}
	return null;
}

public Block getUpChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		if(b.getUpBounds().contains(location.x, location.y)){
			return b;
		}
	}
	return null;
}

public void refresh(){
	String left="";
	
	ChartEvent ce= new ChartEvent(this,this,3,left);
	
	processChartChangeEvent(ce);
}


/**
 * Needs at least two blocks. isChangeBlock is true only while reSetUI runs, and only when
 * getChangableBlocks returned non-null.
 */
public void changeBlock(){
	
	if(blocks.size() < 2) return;
	
	if(getChangableBlocks() == null) return;
	isChangeBlock = true;
	reSetUI(true);
	isChangeBlock = false;
}



public Block getChartBlockByType(int type){
	Block b = null;
	for(int i = 0 ; i < blocks.size();i++){
		b = blocks.elementAt(i);
		if(b.getBlockType() == type){
			return b;
		}
	}
	
	return null;
}

/**
 * Moves changable_block[0] to the other side of changable_block[1] and restacks the bounds.
 * Returns null on auto-hide or on any exception, including a missing pair, so callers treat null
 * as "no swap".
 */
public Block[] getChangableBlocks(){
	int f, s;
	Block[] ba = null;
	try{				
		
		// 가장 이전 type에 따른 교체화살표 auto hide
		if((rotate_blocks!=null && rotate_blocks.size() > 0)
				&& blocks != null && blocks.size() > 0){
			// The swap arrow hides when rotate blocks exist and either block of the pair is
			// already the last block.
			if(blocks.lastElement().equals(changable_block[0]) ||
					blocks.lastElement().equals(changable_block[1])){
				return null;
			}
		}
		
		
				
		// The getIndex() values here are still the pre-swap indices. Renumbering happens only in
		// the loop after the try.
		if(changable_block[0].getIndex() < changable_block[1].getIndex()){
			f = changable_block[0].getIndex(); 
			s = changable_block[1].getIndex();
			
			int next = s + 1;
			// Removing f shifts later blocks down by one. Inserting at s then puts block 0
			// directly below block 1. Example: f=1, s=3 gives block 1 at index 2 and block 0 at
			// index 3.
			blocks.remove(f);
			blocks.insertElementAt(changable_block[0], s);
			
			Block top = changable_block[0];
			Block bot = changable_block[1];
			
			// Block 0 is now last. It takes block 1's old bottom, and every block above it is
			// stacked so its bottom meets the top of its successor.
			if(next >= blocks.size()){
				top.setBounds(top.getX(), bot.getBottom() - top.getHeight(),
						top.getRight(), bot.getBottom() - top.getHeight() + top.getHeight(), true);
				
				for(int j = s-1; j >= 0; j--){
					Block block = blocks.get(j);
					Block successor = blocks.get(j+1);
					
					block.setBounds(	block.getX(), successor.getY() - block.getHeight(),
							block.getRight(), successor.getY() - block.getHeight() + block.getHeight(), true);
				}
			}else{
				// Block 0's bottom is aligned to the top of the block that now follows it, and
				// blocks are restacked upward from there.
				Block bb = blocks.get(next);
				
				top.setBounds(
						top.getX(),
						bb.getY() - top.getHeight(),
						top.getRight(),
						bb.getY() - top.getHeight() + top.getHeight(), true);
				
				for(int j = s; j >= 0 ;j--){
					Block block = blocks.get(j);
					Block successor = blocks.get(j+1);
					
					block.setBounds(	block.getX(), successor.getY() - block.getHeight(),
							block.getRight(), successor.getY() - block.getHeight() + block.getHeight(), true);
				}
			}
		}else{
			// Here block 0 sits below block 1. Removing at s and inserting at f places block 0
			// directly above block 1, starting at block 1's old y.
			f = changable_block[1].getIndex();
			s = changable_block[0].getIndex();

			blocks.remove(s);
			blocks.insertElementAt(changable_block[0], f);
			Block top = changable_block[0];
			Block bot = changable_block[1];
			top.setBounds(top.getX(), bot.getY(), top.getRight(), bot.getY() + top.getHeight(), true);
			
			// bot.getIndex() is still f, and bot now sits at f+1. Each block from there down is
			// placed under its predecessor.
			for(int j = bot.getIndex() + 1; j < blocks.size(); j ++){
				Block block = blocks.get(j);
				Block predecessor = blocks.get(j-1);
				block.setBounds(block.getX(), predecessor.getBottom(), block.getRight(), predecessor.getBottom() + block.getHeight(), true);
			}
		}
	}catch(Exception e){
		return ba;
	}
	
	// Indices are renumbered to match vector positions, which getDnChartBlock relies on.
	for(int i = 0; i < blocks.size(); i ++){
		Block b = blocks.elementAt(i);
		b.setIndex(i);
		if(i == blocks.size() - 1){
			// When s equals m_nMaxIndicatorCount and there are no rotate blocks, the title list is
			// reset to the last block's title alone and rolling starts over at 0.
			if(s == m_nMaxIndicatorCount && rotate_blocks.size() == 0){
				title_list.removeAllElements();
				title_list.add(b.getTitle());
				
				b.setTitleNumber(0,0);
				m_nRollIndex = 0;
			}
		}

	}
	
	// The array's length is s-f+1, e.g. 3 for indices 1 and 3. changeBlock only checks whether it
	// is null.
	ba = new Block[s-f+1];
	return ba;
}

public void setOnePage() {
	_cvm.setOnePage(1);
	reset();
}

/**
 * Does nothing when a string asset type is set. Otherwise any existing panel is detached and a new
 * one is built, so the panel class follows the current asset type and circle flag.
 */
public void showViewPanel() {
	if(_cvm.getStrAssetType().length()>0) return;

	m_bShowToolTip = true;
	if(viewP!=null){
		layout.removeView(viewP);
		viewP = null;
	}	
	if(viewP == null){
		if(_cvm.getAssetType()>0 || _cvm.getStrAssetType().length()>0 || _cvm.m_bIsCircle) viewP = new ExViewPanel_LeftRightArrow(context,layout);
		else{
			viewP = new ScrollViewPanel(context,layout);	
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(COMUtil.getPixel(6));
			gd.setColor(Color.BLACK);
			// Alpha 190 of 255 is about 75% opaque.
			gd.setAlpha(190);
			viewP.setBackground(gd);
		}
		layout.addView(viewP);
	}
	else viewP.setVisibility(VISIBLE);
}

/**
 * Does nothing until both xscale and blocks exist.
 */
public void drawBlocks(Canvas canvas){
	if(xscale != null && blocks!=null){
		int[] bgColor = {255, 255, 255};
		int[] areaBGColor = {255, 255, 255};
		int[] borderColor = {0xbb, 0xbb, 0xbb};
		int[] lineColor = {0xe6, 0xe6, 0xe6};
		
	    //폰트사이즈 키우기를 기본 설정되어 있을 경우 작게
		if(_cvm.g_nFontSizeBtn == 0) _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint - COMUtil.getPixel(2));
		else if(_cvm.g_nFontSizeBtn == 2) _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint + COMUtil.getPixel(2));
		else _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint);
		//폰트사이즈 키우기를 기본 설정되어 있을 경우 작게-----
		
		
		
		
		
		
		if(_cvm.getSkinType() == 0){
			// Skin type 0 switches the chart and x-scale backgrounds from white to 0x0a grey.
			bgColor[0] = 0x0a;
			bgColor[1] = 0x0a;
			bgColor[2] = 0x0a;
			
			areaBGColor[0] = 0x0a;
			areaBGColor[1] = 0x0a;
			areaBGColor[2] = 0x0a;
		}
		
		if(_cvm.bIsNewsChart){
			int[] bgColor2 = {255, 255, 255};
			for(int i = 0; i< blocks.size(); i++){
				Block blk = blocks.elementAt(i);
				
				RectF br = blk.getOutBounds();
				
				blk.drawBound(canvas);	

				if(i==0) _cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), br.right, _cvm.XSCALE_H, bgColor2, 1.0f);
				
				_cvm.drawLine(canvas, br.left, br.top+1, chart_bounds.right, br.top+1, CoSys.rectLineColor, 0.3f);			
			}
		}
		
		// With no data and a non-line chart, only frames and backgrounds are drawn. No graphs are
		// drawn.
		if(_cdm.getCount() < 1 && 
				(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bIsLineFillChart && !_cvm.bIsUpdownChart && !_cvm.bIsUpdownGridChart)){
			if(COMUtil.deviceMode.equals("honeycomb")){
				for(int i = 0 ; i < blocks.size(); i ++){
					Block r = blocks.elementAt(i);
					r.drawBound(canvas);			
				}	
			}else{
				if(!_cvm.m_bCurrentChart && !_cvm.bIsMiniBongChart && !_cvm.bInvestorChart){
					for(int i = 0 ; i < blocks.size(); i ++){
						Block r = blocks.elementAt(i);
						RectF br = r.getOutBounds();
						r.drawBound(canvas);
						if(i==0){
							_cvm.drawFillRect(canvas, br.right, br.top, chart_bounds.width()-br.right, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), chart_bounds.right, _cvm.XSCALE_H, areaBGColor, 1.0f);	
						}
						_cvm.drawLine(canvas, br.left, chart_bounds.top, chart_bounds.left, chart_bounds.bottom, borderColor, 1);		
						_cvm.drawLine(canvas, br.left, chart_bounds.top, chart_bounds.right, chart_bounds.top, borderColor, 1);	
						_cvm.drawLine(canvas, br.left, br.top, chart_bounds.right, br.top, borderColor, 1);
						_cvm.drawLine(canvas, br.right, br.top, br.right, chart_bounds.bottom, borderColor, 1);			
					}
				}else{
					for(int i = 0; i < blocks.size(); i ++){
						Block bb = blocks.elementAt(i);
						RectF rr = bb.getOutBounds();	
						if(!_cvm.bIsTransparent){
							_cvm.drawFillRect(canvas, rr.left, rr.top, rr.width(), rr.height(), bgColor, 1.0f);
						}
						bb.drawBound(canvas);
					}
				}	
			}			
		}
		else{
			// In honeycomb mode a type-2 block is drawn on its own. Without one, every block is
			// drawn and drawXScale receives null.
			if(COMUtil.deviceMode.equals("honeycomb")){	
				Block modeB = getChartBlockByType(2);
				if(modeB!=null){
					modeB.draw(canvas);
					drawXScale(canvas, modeB);
				}
				else{
					for(int i = 0 ; i < blocks.size(); i ++){
						Block r = blocks.elementAt(i);
						r.draw(canvas);
					}
					drawXScale(canvas, modeB);
				}
			}else{
				Block b =  getChartBlockByType(2);
				if(b != null){
					RectF br = b.getOutBounds();
					_cvm.drawFillRect(canvas, br.right, br.top, chart_bounds.width()-br.right, chart_bounds.height(), bgColor, 1.0f);
					_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), chart_bounds.right, _cvm.XSCALE_H, areaBGColor, 1.0f);
					b.draw(canvas);
					drawXScale(canvas, b);
					_cvm.setLineWidth_Fix(COMUtil.getPixel(1));					
					_cvm.drawLine(canvas, br.left, chart_bounds.top+1, chart_bounds.right, chart_bounds.top+1, lineColor, 1);
					_cvm.drawLine(canvas, br.left, br.top+1, chart_bounds.right, br.top+1, borderColor, 1);
					_cvm.drawLine(canvas, br.right, br.top, br.right, chart_bounds.bottom, borderColor, 1);	
					_cvm.drawLine(canvas, chart_bounds.right-1, chart_bounds.top+1, chart_bounds.right-1, chart_bounds.bottom, borderColor, 1);
					_cvm.setLineWidth(1.0f);	
				}else if(_cvm.bIsMiniBongChart){
					for(int m=0; m<blocks.size(); m++){
						Block bl = blocks.elementAt(m);
						bl.draw(canvas);
						drawXScale(canvas, bl);
					}
				}
				else{
					Block bl = blocks.elementAt(0);
					RectF rect = bl.getOutBounds();
					if(!_cvm.bIsLineChart && !_cvm.bIsTransparent){
						if(bl.getYScalePos() == 0){ // total 왼쪽 Orientation
							_cvm.drawFillRect(canvas, chart_bounds.left, rect.top, rect.left, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, rect.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), rect.right, _cvm.XSCALE_H, areaBGColor, 1.0f);	
						}else{// total 오른쪽 Orientation
							_cvm.drawFillRect(canvas, rect.right, rect.top, chart_bounds.width()-rect.right, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), rect.right, _cvm.XSCALE_H, areaBGColor, 1.0f);
						}
						
					}

					// 처음 찾은 일본식봉 그래프의 그리기 유형이 6, 7이면 거래량 스케일을 다시 계산한다.
					if(basic_block != null){
						// m_arrArea is cleared every frame here. Only the first 일본식봉 graph is
						// examined, and draw types 6 or 7 recompute the volume scale before the x
						// scale and blocks are drawn.
						_cvm.m_arrArea.clear();
						for(int i= 0 ; i< basic_block.getGraphs().size() ; i++){
							AbstractGraph temp = basic_block.getGraphs().get(i);
							if(temp.graphTitle.equals("일본식봉")){
								if(temp.getDrawTool().get(0).getDrawType2() == 6 || 
										temp.getDrawTool().get(0).getDrawType2() == 7){
									xscale.calcVolumeScale();
								}
								break;
							}
						}
					}
					
					
					drawXScale(canvas, bl);
					for(int k=0; k<blocks.size(); k++){
						bl = blocks.elementAt(k);
						bl.draw(canvas);
						bl.drawBoundLine(canvas);
					}
					// After the loop bl is the last block, so the border style below follows that
					// block's YScalePos while rect is still the first block's outer bounds.
					// YScalePos 3 draws no border.
					_cvm.setLineWidth_Fix(COMUtil.getPixel_H(1.0f));
					if(!_cvm.bIsTransparent && !_cvm.bIsLineFillChart && !_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bIsTodayLineChart && _cvm.getAssetType() < 1){
						if(bl.getYScalePos() == 0){
							if(_cvm.m_nChartType!= 6) _cvm.drawLine(canvas, rect.left, rect.top, rect.left, chart_bounds.bottom, borderColor, 1);
						}else if(bl.getYScalePos() == 2){ // 거래량을 총 타이틀 바 없이 좌우에 표시
							_cvm.drawLine(canvas, rect.left, rect.top, rect.left, chart_bounds.bottom, borderColor, 1);
							_cvm.drawLine(canvas, rect.right, rect.top, rect.right, chart_bounds.bottom, borderColor, 1);	
						}else if(bl.getYScalePos() == 3){
							
						}
						else{
							if(!_cvm.bInvestorChart){
								_cvm.drawLine(canvas, rect.left, chart_bounds.top+1, chart_bounds.right, chart_bounds.top+1, lineColor, 1);
								_cvm.drawLine(canvas, rect.right, rect.top, rect.right, chart_bounds.bottom, borderColor, 1);
							}
							if(_cvm.bIsUpdownChart){
								_cvm.drawLine(canvas, chart_bounds.left, xscale.getBounds().top, rect.right, xscale.getBounds().top, borderColor, 1);
							}
						}	
					}
					_cvm.setLineWidth(1.0f);
					 if(basic_block.getYScale() != null){
						 basic_block.getYScale()[0].drawPriceLimit(canvas);	
					 }
				}
			}
		}
	}
}

    /**
     * Rebuilds the expand, reduce and indicator buttons as containers on layout. Returns early for
     * standard-line, news, line2, today-line and line-fill charts, so those never get these
     * buttons.
     */
    private void initExpandReduceButtons()
    {
        // 확대, 축소, 지표설정 버튼 추가하기	//
        if(_cvm.bStandardLine || _cvm.bIsNewsChart || _cvm.bIsLine2Chart || _cvm.bIsTodayLineChart ||_cvm.bIsLineFillChart)
            return;
        ViewGroup.MarginLayoutParams p= (ViewGroup.MarginLayoutParams)this.getLayoutParams();


        int BUTTON_EXPANDER_TOP_LEFT_SET = (int)COMUtil.getPixel_W((float)10);
        int BUTTON_EXPANDER_WIDTH_SIZE_ = (int) COMUtil.getPixel_W(8);
        int BUTTON_EXPANDER_WH = (int)COMUtil.getPixel_H(32);
        int BUTTON_EXPANDER_BOTTOM_LEFT_SET = (int)COMUtil.getPixel_H(32);

        // Puts the button row above the x scale at the bottom of basic_block. With a pixel scale
        // of 1, a bottom of 500 and XSCALE_H of 20: 500 - 32 - 13 - 20 = 435.
        int y_top = (int) ( basic_block.getBounds().bottom - BUTTON_EXPANDER_BOTTOM_LEFT_SET - COMUtil.getPixel_H((float)13) -  _cvm.XSCALE_H);
        // Adds this view's own margins because the buttons live in layout, not in this view.
        int x_pos = BUTTON_EXPANDER_TOP_LEFT_SET + p.leftMargin;
        int y_pos = y_top + p.topMargin;

        // Removes any containers from an earlier call and nulls their fields, so repeated calls
        // never stack duplicate buttons and the creation branches below run.
        RelativeLayout buttonExpand = ( RelativeLayout)layout.findViewWithTag("reduceLinear");
        RelativeLayout.LayoutParams reduceParams = null;
        if(buttonExpand != null){
            layout.removeView(buttonExpand) ;
            this.btnReduce = null;
        }
        buttonExpand = ( RelativeLayout)layout.findViewWithTag("expandLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand);
            btnExpand = null;
        }
        buttonExpand = (RelativeLayout) layout.findViewWithTag("indicatorSetLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand) ;
            btnIndicatorList = null;
        }
        buttonExpand = (RelativeLayout) layout.findViewWithTag("allLinear");
        if(buttonExpand != null) {
            layout.removeView(buttonExpand) ;
            btnAll = null;
        }

        RelativeLayout.LayoutParams expandParams;
        // If btnExpand is still set here, expandParams stays null and neither the reduce nor the
        // indicator button is created.
        if (btnExpand==null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomin_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomin_change","drawable", getContext().getPackageName());
            }


            btnExpand = new Button(	context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnExpand.setLayoutParams(params);
            btnExpand.setBackgroundResource(imgResource);
            btnExpand.setAnimation(set);
            btnExpand.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Restarts the 3-second timer for message 3, so repeated clicks leave only one
                    // pending message.
                    ExpandReduceChartHandler.removeMessages(3);
                    ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);
                    clickButtonToExpansion();
                }
            });
            RelativeLayout relative = new RelativeLayout(	context);
            relative.setTag("expandLinear");
            expandParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            expandParams.leftMargin = x_pos;
            expandParams.topMargin =  y_pos;
            relative.setLayoutParams(expandParams);
            relative.addView(btnExpand);
            layout.addView(relative);
        } else {
            expandParams = null;
        }

        COMUtil.getPixel_W((float)6);
        // Created only when the expand button was just created, since its position is taken from
        // expandParams.
        if (btnReduce == null && expandParams != null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomout_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_zoomout_change","drawable", getContext().getPackageName());
            }



            btnReduce = new Button(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnReduce.setLayoutParams(params);
            btnReduce.setBackgroundResource(imgResource);
            btnReduce.setAnimation(set);
            btnReduce.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ExpandReduceChartHandler.removeMessages(3);
                    ExpandReduceChartHandler.sendEmptyMessageDelayed(3, 3000);
                    clickButtonToReduction();
                }
            });
            RelativeLayout  relative1 = new RelativeLayout(context);
            relative1.setTag("reduceLinear");
            reduceParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            // Sits one button width plus the gap to the right of the expand button. At a scale of
            // 1, with x_pos 10, width 32 and gap 8, that is 10 + 32 + 8 = 50.
            reduceParams.leftMargin = expandParams.leftMargin + expandParams.width + BUTTON_EXPANDER_WIDTH_SIZE_;
            reduceParams.topMargin =  expandParams.topMargin;
            relative1.setLayoutParams(reduceParams);
            relative1.addView(btnReduce);
            layout.addView(relative1);
        }

        // Created only when the reduce button was just created. At the same numbers it lands at 50
        // + 32 + 8 = 90.
        if (btnIndicatorList == null && reduceParams != null) {
            int imgResource = 0;
            if(_cvm.getSkinType() == 0){
                imgResource = getContext().getResources().getIdentifier("btn_chart_set_change_black","drawable", getContext().getPackageName());
            }else{
                imgResource = getContext().getResources().getIdentifier("btn_chart_set_change","drawable", getContext().getPackageName());
            }

            btnIndicatorList = new Button(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            btnIndicatorList.setLayoutParams(params);
            btnIndicatorList.setBackgroundResource(imgResource);
            btnIndicatorList.setAnimation(set);
            btnIndicatorList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPopupJipyoList();
                }
            });
            RelativeLayout relative2 = new RelativeLayout(context);
            relative2.setTag("indicatorSetLinear");
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(BUTTON_EXPANDER_WH, BUTTON_EXPANDER_WH);
            indicatorParams.leftMargin = reduceParams.leftMargin + reduceParams.width + BUTTON_EXPANDER_WIDTH_SIZE_;
            indicatorParams.topMargin = reduceParams.topMargin;
            relative2.setLayoutParams(indicatorParams);
            relative2.addView(btnIndicatorList);
            layout.addView(relative2);
        }
    }
    /**
     * Toggles the text field. A field that exists and is not INVISIBLE is removed together with
     * the pending analysis tool. Otherwise a new field is inflated and added.
     */
    public void showAnalToolTextField(boolean isDraw, RelativeLayout.LayoutParams params) {
        final RelativeLayout.LayoutParams finalParam = params;
        if(analToolTextField != null && analToolTextField.getVisibility() != INVISIBLE){
            layout.removeView(analToolTextField);
            analToolTextField = null;
            setChartToolBar(9999);
            removeAnalTool();
        }else {
            // Inflated with no parent, so its layout params come only from params, which are
            // applied in the posted Runnable.
            analToolTextField = (LinearLayout) LayoutInflater.from(context).inflate(getContext().getResources().getIdentifier("analtooltextfield", "layout", getContext().getPackageName()), null);
            rlparam =  params;

            int imgResource = 0;
            imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
            EditText editText = (EditText) analToolTextField.findViewById(imgResource);
            editText.setOnEditorActionListener(this);
            layout.addView(analToolTextField);

            // Visibility and params are applied through _chartMain.runOnUiThread, after the view
            // has been added.
            COMUtil._chartMain.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analToolTextField.setVisibility(VISIBLE);
                    analToolTextField.setLayoutParams(finalParam);
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionID, KeyEvent key) {
        int imgResource = 0;
        imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
        EditText editText = (EditText ) analToolTextField.findViewById(imgResource);
        String text = editText.getText().toString();


        // Both branches hide the keypad and add the typed text as a label. Only NEXT and DONE also
        // clear the analysis tool on Base11.
        if( actionID==EditorInfo.IME_ACTION_NEXT ||  actionID==EditorInfo.IME_ACTION_DONE)
        {
            hideKeyPad();
            setChartToolBar(9999);
            ((ATextTool)analTools.lastElement()).addLabel(text,layout);
            analToolTextField.setVisibility(INVISIBLE);
            ((Base11)COMUtil._mainFrame.mainBase.baseP).setAnalTool(null);
        }else {
            hideKeyPad();
            setChartToolBar(9999);
            ((ATextTool)analTools.lastElement()).addLabel(text,layout);
            analToolTextField.setVisibility(INVISIBLE);
        }
        // Always returns true, so the editor action is consumed whatever its ID.
        return true;
    }

    /**
     * Requires analToolTextField to be non-null.
     */
    public void hideKeyPad() {
        int imgResource = 0;
        imgResource = getContext().getResources().getIdentifier("analtooltextfield_middle","id", getContext().getPackageName());
        EditText editText = (EditText) analToolTextField.findViewById(imgResource);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * When isDelete is true, select_dt must be non-null, because reSet is called before the null
     * check.
     */
    public void reSetDrawTool(boolean isDelete) {
        if (isDelete) {
            select_dt.reSet();
        }
        if(select_dt != null) {
            select_dt.setSelected(false);
        }
        drawtool_select = false;
        select_dt = null;
        repaintAll();
    }

    /**
     * Does nothing when no draw tool is selected, and skips the repaint.
     */
    public void reSetDrawTool(int[] con) {
        if(select_dt != null) {
            select_dt.setUpColor(con);
            repaintAll();
        }
    }

    public void reSetDrawToolThick(int thick) {
        if(select_dt != null) {
            select_dt.setLineT(thick);
            repaintAll();
        }
    }

    public void reSetAnalTool(boolean isDelete) {
        if(select_at != null) {
            select_at.isSelect = false;
        }
        analtool_select = false;

        // The subbar is hidden only when both analToolSubbar and tradeViewP exist. The selection
        // flag is cleared either way.
        if(analToolSubbar != null && tradeViewP != null){
            showAnalToolSubbar(false,analParams);
        }
        repaintAll();
    }

    public void reSetAnalTool(int[] con) {
        if(select_at != null) {
            select_at.setColor(con);
            repaintAll();
        }
    }

    public void reSetAnalToolThick(int thick) {
        if(select_at != null) {
            select_at.setLineT(thick);
            repaintAll();
        }
    }

    /**
     * Converts an x coordinate through xscale, which must be set before this is called.
     */
    public int getXToDate(float x_Point){
        return xscale.getXToDate(x_Point);
    }
    public int getXToDateWithCount(float x_Point, int arrayCount){
        return xscale.getXToDateWithCount(x_Point, arrayCount);
    }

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
					mHandler.removeMessages(LONG_PRESS);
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
								if (Math.abs(COMUtil.getPixel((int) distance)) > chart_bounds.width() / (float) 5) {
									// 스피드별로 인덱스가 바뀌는 정도를 적용시킨다
									int index_change_range = (int) (distance / (chart_bounds.width() / (float) 20));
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

				mHandler.removeMessages(LONG_PRESS);
				if (_cvm.getToolbarState() == 9999) {
					// 길게 누르기 판정
					mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + TAP_TIMEOUT + LONGPRESS_TIMEOUT + LONGPRESS_TIMEOUT_USER);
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

					mHandler.removeMessages(LONG_PRESS);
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

				mHandler.removeMessages(LONG_PRESS);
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
										
										String title = title_list.get(m_nRollIndex);
										int size = rotate_blocks.size();
										int nRIndex = 0;
										for (int k = 0; k < size; k++) {
											if (rotate_blocks.get(k).getTitle().equals(title)) {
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
				mHandler.removeMessages(LONG_PRESS);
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

    // Scrolls the chart by the number of data points dragged; at the left edge it requests more data
    private boolean setMouseDrag_sbMove(PointF pt, boolean bRepaint) {
    	if (_cvm.nTouchEventType == 2) return false;
    	if (m_bShowToolTip) return false;
    	if (_cvm.bIsLineFillChart && _cvm.bIsOneQStockChart) return false;
    	
    	int pressIndex = xscale.getXToDate_ByViewNum(pressPoint.x);
    	int curIndex = xscale.getXToDate_ByViewNum(pt.x);
    	// Last start index that still fills a whole view, e.g. 500 points with 100 visible gives
    	// 400. With fewer points than the view holds it is negative.
    	int maxIndex = _cdm.getCount() - _cvm.getViewNum();
    	int index = _cvm.getIndex();
    	
    	if (curIndex > pressIndex) {
    		// The press point follows the finger so the next move event measures only the new
    		// distance; otherwise each event would reapply the whole drag.
    		pressPoint.x = pt.x;
    		int newIndex = 0;
    		// At the oldest loaded point, a drag asks for more data instead of scrolling, and the
    		// index stays at 0.
    		if (index <= 0 && bRepaint) {
    			// A request already pending is not sent again, so a run of move events produces
    			// one request.
    			if (COMUtil.getSendTrType().equals("requestAddData")) return false;
    			if (_cvm.chartType != COMUtil.COMPARE_CHART) {
    				nSendMarketIndex = -1;
    				((Base11) COMUtil._mainFrame.mainBase.baseP).sendTR("requestAddData");
    				m_bSendNextData = true;
    			}
    		}
    		else {
    			// Moving right reveals older data, e.g. index 10 dragged 4 points gives 6.
    			newIndex = index - (curIndex - pressIndex);
    			if (newIndex < 0) {
    				_cvm.setIndex(0);
    				if (bRepaint) repaintAll();
    				return false;
    			}
    		}
    		_cvm.setIndex(newIndex);
    	}
    	else if (curIndex < pressIndex) {
    		pressPoint.x = pt.x;
    		if (index >= maxIndex) return false;
    		int newIndex = index + (pressIndex - curIndex);
    		// Clamped to the last full view, e.g. index 395 dragged 10 points against maxIndex 400
    		// stops at 400. Returning false tells the caller the edge was reached.
    		if (newIndex > maxIndex) {
    			_cvm.setIndex(maxIndex);
    			if (bRepaint) repaintAll();
    			return false;
    		}
    		_cvm.setIndex(newIndex);
    	}
    	// Also reached when both points map to the same index; nothing moved but true is returned.
    	if (bRepaint) repaintAll();
    	return true;
    }
	
    public void setChartIndex(int nIndex) {
    	chartIndex = nIndex;
    }
    
    public void resizeBlock(PointF p) {
    	Block upBlock = null;
    	// The block just after resize_block is resized with it; when resize_block is the last
    	// block the lookup throws and nothing changes.
    	try	{
    		upBlock = blocks.elementAt(resize_block.getIndex()+1);
    	}
    	catch(Exception ex)	{return;}
    	
        // The new edge must lie strictly inside the two blocks so neither height drops to zero or
        // below.
        if (p.y > resize_block.getY() && p.y < upBlock.getBottom()) {
        	
            // The lower index keeps its top and ends at the new edge, e.g. y 100 and p.y 250 give
            // height 150.
            resize_block.setHBounds(resize_block.getY(), Math.round(p.y - resize_block.getY()));
            // The next block starts at the new edge and keeps its old bottom, y plus height.
            upBlock.setHBounds(p.y, Math.round(upBlock.getY() + upBlock.getHeight() - p.y));

            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Button x in parent coordinates: chart right edge plus the view's left margin plus 2
            // pixels scaled.
            float dx = chart_bounds.right + mParams.leftMargin + (int) COMUtil.getPixel(2);
            float dy;
            // Rotate blocks share the bounds of the next block only when that is the last block.
            if (upBlock.getIndex() >= blocks.size()-1 && rotate_blocks != null) {
	            for (int i = 0;i < rotate_blocks.size();i++) {
		        		Block block = rotate_blocks.get(i);
		            	block.setHBounds(p.y, upBlock.getY() + upBlock.getHeight() - p.y);
			        	dy = block.getOutBounds().top + mParams.topMargin;
			            block.setChangeBlockBtn(dx, dy);
			            block.setBlockBtn(dx, dy, block.getTitle());
	            }
            }
            dy = upBlock.getOutBounds().top + mParams.topMargin;

            upBlock.setChangeBlockBtn(dx, dy);
            upBlock.setBlockBtn(dx, dy, upBlock.getTitle());

    		setBlockRateInfo();
    		COMUtil._mainFrame.saveStatus(null);
        }
    }

    public void setUI2() {
        int m,s,bcnt;

        Vector<Block> vb = getBlocks();
    	    if(vb==null) return;
        // Two columns: the left gets half the blocks rounded down, the right the rest, e.g. 5
        // blocks split 2 and 3. setVerticlaMode only calls this with two or more blocks.
        m = (blocks.size()/2);
        bcnt = blocks.size()-m;
        float one_w = 0;
        float one_h = 0;
        // A block of type 2 takes the whole chart area on its own and the others are left as they
        // are.
        Block blk = getChartBlockByType(2);
        if(blk!=null)
        	blk.setBounds(0,0,chart_bounds.width(),_cvm.getBounds().bottom-(_cvm.XSCALE_H+_cvm.SCROLL_B), false);
        else {
	        one_h = (getHeight()-(_cvm.XSCALE_H+_cvm.SCROLL_B))/m;
	        one_w = chart_bounds.width()/2;
	        s = 0;
	        float x = 0;
	        for (int i = 0; i < blocks.size(); i++) {
	            // At the first right-column block the row count restarts and the height is shared
	            // among bcnt blocks.
	            if (i == m) {
	                s = 0;
	                x = one_w;
	                one_h = (getHeight()-(_cvm.XSCALE_H+_cvm.SCROLL_B))/bcnt;
	            }
	            Block b = blocks.elementAt(i);
	            // Each block is half the chart width less TP_WIDTH, shifted down by viewH and
	            // shortened by the same amount.
	            b.setBounds(x, (s * one_h) + viewH, one_w - TP_WIDTH, one_h - viewH, true);
	            s++;
	        }
        }
    }
	private boolean selectedAnalTool(PointF pt) {

    	synchronized (this) {
	    	// Trade tools are tested before ordinary tools, so a trade tool wins where both are
	    	// hit.
	    	if(analTradeTools!=null) {
	    		if(analParams==null)
	    			analParams = new RelativeLayout.LayoutParams((int)COMUtil.getPixel(100), (int)COMUtil.getPixel(38));
	    		
	    		int size = analTradeTools.size();
	
	    		for (int i = 0; i < size; i++) {
	    			AnalTool at = analTradeTools.elementAt(i);
	    			try {
	    				if (at.isSelected(pt)) {
	    					at.isSelect = true;
		    		        select_at = at;
		    		        // The subbar is anchored at the tool's first point, converted to view
		    		        // pixels and then offset by the view margins into parent coordinates.
		    		        if(at.data.length>0) {
		    		    		DoublePoint dp = at.data[0];
		    		    		int x = (int) (at.dateToX(dp.x)); 
		    		    		int y = (int) (at.priceToY(dp.y));
		    		    		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		    		    		analParams.leftMargin = x+mParams.leftMargin; 
		    		    		analParams.topMargin = y+mParams.topMargin; 
		    		    		showAnalToolSubbar(true,analParams);
		    		        }

	    					return true;
	    				}
	    			} catch (Exception e) {}
	    		}
	    	}

	        try {
		        if(analTools!=null) {
		        	if(analParams==null)
		        		analParams = new RelativeLayout.LayoutParams((int)COMUtil.getPixel(100), (int)COMUtil.getPixel(38));

		        	int size = analTools.size();
			        for (int i = 0; i < size; i++) {
			            AnalTool at = analTools.elementAt(i);
			            if (at.isSelected(pt)) {
				            at.isSelect = true;
			    			select_at = at;
			    			
			    	    	if(at.data.length>0) {
			    	    		DoublePoint dp = at.data[0];
			    	    		float x = at.dateToX(dp.x); 
			    	    		float y = at.priceToY(dp.y);
			        			ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
			    	    		analParams.leftMargin = (int)(x+mParams.leftMargin);
			    	    		analParams.topMargin = (int)(y+mParams.topMargin);
			    	    		showAnalToolSubbar(true,analParams);
			    	    	}
			    	    	return true;
			            }
			        }
		        }
		        // Nothing was hit, so the selection is cleared and the subbar hidden.
		        select_at = null;
				showAnalToolSubbar(false,analParams);
		        return false;
	        }catch(Exception ex) {
	        	return false;
	        }
    	}
    }

	private boolean selectedDrawTool(PointF pt) {
		int i,j;
    	DrawTool dt;
    	Vector<DrawTool> drawTools;
    	Vector<AbstractGraph> graphs;
    	Block b=null;
    	
    	// If no block contains the point, the loop still leaves b at the last block, so the search
    	// runs there; b is null only when blocks is empty.
    	for (i = 0; i < blocks.size(); i++) {
    		b = blocks.elementAt(i);
        	if(b.getBounds().contains(pt.x, pt.y)) {
        		break;
        	}
        }
    	
    	if (b == null) return false;
    	
    	graphs = b.getGraphs();
    	

        // Graphs are tested from last to first, so the last graph with a hit wins.
        for (j=graphs.size()-1;j>=0;j--) {
			
			drawTools = graphs.elementAt(j).getDrawTool();
			
			for (i=0;i<drawTools.size();i++) {
				dt = drawTools.elementAt(i);
				if (!dt.isVisible()) continue;
				if(dt.getTitleBounds().contains(pt.x, pt.y) || dt.isSelected(pt, getXToDate(pt.x))) {
	            	dt.setSelected(true);
	            	select_dt = dt;
	            	return true;
	            }
            }
        }

        select_dt = null;
        return false;
    }
	
	
	
	public void showAnalToolSubbar(boolean view,final RelativeLayout.LayoutParams params) {
		// The trade panel is hidden on every call, whichever bar is shown next.
		if(tradeViewP!=null) tradeViewP.setVisibility(GONE);
		
		// A selected tool titled "Trade" opens the trade panel instead of the subbar.
		if (select_at!=null && select_at.getTitle().equals("Trade") && view==true) {
	    	showTradePanel();
	    	return;
		}
		// Hiding a subbar that was never built needs no work.
		if (analToolSubbar==null && view==false) return;
		
		if (analToolSubbar==null) {
			LayoutInflater mInflater=LayoutInflater.from(context);
			analToolSubbar = (LinearLayout) mInflater.inflate( getContext().getResources().getIdentifier("analtoolsubbar", "layout", getContext().getPackageName()),null);
			COMUtil.setGlobalFont(analToolSubbar);
			int[] anal_btn = new int[4];
			
			for (int i=0;i<anal_btn.length;i++) {
				int s = i + 1;
				// Button ids are looked up as button01 to button04; the number is zero-padded to
				// two digits.
				String ss = s < 10 ? ("0" + s) : (s + "");
				
				anal_btn[i] = context.getResources().getIdentifier("button" + ss, "id", context.getPackageName());
				
				View v = analToolSubbar.findViewById(anal_btn[i]);
				if (v == null) continue;
				// The tag on each button picks its action; buttons missing from the layout are
				// skipped.
				if (v.getTag().equals("one")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							removeSelectedAnalTool();
							saveAnalToolBySymbol();
						}
					});
				}
				else if (v.getTag().equals("all")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							resetAnalToolBySymbol();
						}
					});
				}
				else if (v.getTag().equals("modify")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showAnalToolSetting();
						}
					});
				}
				else if (v.getTag().equals("copy")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							copySelectedAnalTool();
							saveAnalToolBySymbol();
						}
					});
				}
			}
			// The subbar is built and added to layout once; later calls only change its visibility
			// and position.
			layout.addView(analToolSubbar);
		}
		 
		COMUtil._chartMain.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view) {
					analToolSubbar.setVisibility(View.VISIBLE);
					// The width is set only when showing; hiding keeps the previous width.
					params.width = (int) COMUtil.getPixel(183);
				}
				else analToolSubbar.setVisibility(View.INVISIBLE);
				params.height = (int) COMUtil.getPixel(30);
				
				// A subbar that would run past the display width is pulled back left.
				if ((params.leftMargin+params.width)>COMUtil.g_nDisWidth) {
					int leftMargin = COMUtil.g_nDisWidth - (params.width + (int) COMUtil.getPixel(10));
					if (COMUtil.apiView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						leftMargin = COMUtil.g_nDisWidth - (params.height + (int) COMUtil.getPixel(10));
					}
					params.leftMargin = leftMargin;
				}
				analToolSubbar.setLayoutParams(params);
			}
		});
	}

	public int getStyle() {
		return STYLE;
	}
	
	public void setStyle(int Style) {
	    STYLE = Style;
	    
	    // Style 4 keeps the current background; any other value indexes CHART_BACK_COLOR directly.
	    if(Style!=4) {
		    setBackColor(CoSys.CHART_BACK_COLOR[Style]);
	    }
	    switch(Style) {
	    case 0: 
	    	_cvm.setScaleLineType(1);
	    	xscale.setScaleLineType(1);	    
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        _cvm.setScaleLineColor(new int[]{225, 225, 225});
	        _cvm.setScaleTextColor(CoSys.SCALE_LINE_COLOR);
	        
	        _cvm.setBlockBoundLineColor(CoSys.SCALE_LINE_COLOR);
	    
	    	break;
	    case 1: 
	    	
	    	_cvm.setScaleLineType(1);
	    	xscale.setScaleLineType(1);	    
	    	_cvm.setAnalToolColor(CoSys.GRAY);
	        _cvm.setScaleLineColor(new int[]{57, 57, 57});
	        _cvm.setScaleTextColor(CoSys.GRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.GRAY);
	        
	    	break;
	    case 2: 
	    	
	    	_cvm.setScaleLineType(0);
	    	xscale.setScaleLineType(0);	    	
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        _cvm.setScaleLineColor(CoSys.GRAY);
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    case 3: 
	    	_cvm.setScaleLineType(3);
	    	xscale.setScaleLineType(1);	    	
	        _cvm.setScaleLineColor(CoSys.GRAY);
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    // Style 4 leaves the chart scale line type and analysis tool color unchanged.
	    case 4: 
	    	xscale.setScaleLineType(1);	    	
	        _cvm.setScaleLineColor(new int[]{225, 225, 225});
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    }
	}
	
	public void setVerticlaMode(boolean isVerticla) { 
		// With a single block there is nothing to split, so even the mode flag is left unchanged.
		if (blocks.size() > 1) {
	    	_cvm.setVerticalMode(isVerticla);
	    	if (isVerticla) setUI2();
	    	else setUI1();
	    	
	        repaintAll();
		}
	}
	
    public Vector<Block> getBlocks() { return blocks; }
    
	@Override
	public void addChartChangedListener(ChartChangedListener cl) {
		listeners.addElement(cl);
	}
	
	@Override
	public void removeChartChangedListener(ChartChangedListener cl) {
		listeners.removeElement(cl);
	}
	
	protected synchronized void processChartChangeEvent(ChartEvent ce) {
		Enumeration e = listeners.elements();

		while (e.hasMoreElements()) {
			ChartChangedListener l = (ChartChangedListener)e.nextElement();

			// Only states 1 to 4 are dispatched; any other state reaches no listener.
			switch(ce.getChartState()) {
			case 1 :
				l.addGraph(ce);
				break;
			case 2 :
				l.removeGraph(ce);
				break;
			case 3 :
				l.initChart(ce);
				break;
			case 4 :
				l.notifyChartAnalToolDone(ce);
				break;
			}

		}
		
	}
    
    private boolean containsX(float x) {
    	if (x >= (_cvm.getBounds().left + _cvm.Margin_L) && x <= (_cvm.getBounds().width() + 1)) {
    	    return true;
    	}
    	return false;
    }
    
    public int getBlockUnitHeight(int iCount) {
        // Height less the x scale and scroll bar, in iCount+1 equal parts, e.g. 500 left over with
        // iCount 4 gives 100.
        return (getHeight() - (_cvm.XSCALE_H + _cvm.SCROLL_B)) / (iCount+1);
    }
    
    public void setTitles(String[] titles) {
    	int i,j,k;
    	DrawTool dt;
    	Vector<AbstractGraph> graphs;
    	Vector<DrawTool> drawTools;
    	
    	graphs = getBlocks().elementAt(0).getGraphs();

		k=0;
		for (j=0;j<graphs.size();j++) {
			
			drawTools = graphs.elementAt(j).getDrawTool();
			
			for (i=0;i<drawTools.size();i++) {
				dt = drawTools.elementAt(i);
				// Titles go in order across every draw tool of the first block; once they run out
				// the rest keep their titles and extra titles are ignored.
				if (k<titles.length) {
					dt.setViewTitle(titles[k++]);
				}
				else i = drawTools.size();
            }
        }
		setTitleBounds();
    }
    
    public void setTitleBounds() {
    	Block b = getBlocks().elementAt(0);
    	
    	b.resetTitleBounds();
    }
    
	public void DataClear() {
		if(_cdm!=null) _cdm.clearData();
	}
    
    public Vector<String> getGraphList() {
    	int i,j;
    	AbstractGraph g;
    	Block b;
    	Vector<String> list = new Vector<String>();
    	
    	for (i=0;i<blocks.size();i++) {
        	b = blocks.elementAt(i);
        	for (j=0;j<b.getGraphs().size();j++) {
        		g = b.getGraphs().elementAt(j);
        		list.addElement(g.getGraphTitle());
        	}
        }
    	if(rotate_blocks != null) {
        	for (i=0;i<rotate_blocks.size();i++) {
        		b = rotate_blocks.get(i);
        		list.addElement(b.getTitle());
        	}
    	}
    	// Reading the list clears the block-changed flag.
    	isBlockChanged = false;
    	
    	return list;
    }
    
    public Vector<String> getGraphConfigList() {
    	int i,j;
    	AbstractGraph g;
    	Block b;
    	Vector<String> list = new Vector<String>();
        int iBlockSize = blocks.size();

    	for (i=0;i<blocks.size();i++) {
        	b = blocks.elementAt(i);
        	// Merged blocks give one entry shaped title&&count&&...{configs}. The count is the
        	// number of parts split on "=", e.g. "a=1" gives 2.
        	if(b.arrMergedGraphTitles!=null &&  b.arrMergedGraphTitles.size() > 1) {
        		b.resetMergedGraphs();
        		
        		String title_ = "", config_ = "";
        		for (j=0;j<b.arrMergedGraphTitles.size();j++) {
        			title_ += b.arrMergedGraphTitles.get(j) + "&&";
        			String t = b.arrMergedGraphValues.get(j);
        			int cc = t.split("=").length;
        			title_ += cc + "&&";	// config count
        			config_ += t;
        		}
        		
        		list.addElement(title_ + "{" + config_ + "}");
        	}
        	else {
	        	for (j=0;j<b.getGraphs().size();j++) {
	        		g = b.getGraphs().elementAt(j);
	        		list.addElement(makeGraphConfigStr(g, true));
	        	}
        	}
        }
    	// Unchecked graphs follow the block graphs and are written with the false flag.
    	int iSize = unChkGraphs.size();
    	for(i = 0; i < iSize; i++) {
    		g = unChkGraphs.get(i);
    		list.addElement(makeGraphConfigStr(g, false));
    	}
    	if(rotate_blocks != null) {
        	for (i=0;i<rotate_blocks.size();i++) {
        		b = rotate_blocks.get(i);
            	for (j=0;j<b.getGraphs().size();j++) {
            		g = b.getGraphs().elementAt(j);
                	String config = getGraphValue2(g, true);
                	config = g.graphTitle + "{" + config + "}";
               		list.addElement(config);
            	}
        	}
    	}
    	isBlockChanged = false;
    	
    	return list;
    }
	
	/**
	 * Maps a tool code to a new analysis tool on the given block. Codes with no case (e.g. 50014,
	 * 50017, 50021) return null. Only a created tool gets restoreDefault().
	 */
	private AnalTool getAnalTool(int atCode, Block block)
	{
		AnalTool ret = null;
		switch(atCode)
		{
			case 50001: ret =    new AChuseLineTool (block);	    break;
	        case 50002: ret =        new AHLineTool(block);           break;
	        case 50003: ret =        new AVLineTool(block);		    break;
	        case 50004: ret =         new  ARectTool(block);            break;
	        case 50005: ret =    new ACrossLineTool(block);		break;
	        case 50006: ret =         new AOvalTool(block);	            break;
	        case 50007: ret =         new ADivTTool(block);	            break;
	        case 50008: ret =         new ADivFTool(block);	            break;
	        case 50009: ret =    new ASpeedLineTool(block);	        break;
	        case 50010: ret =      new APivoFanTool(block);	        break;
	        case 50011: ret =      new APivoRetTool(block);	        break;
	        case 50012: ret = 
			                                    new APivoTimeZoneTool(block);	    break;
	        case 50013: ret =      new AAndrewsPiTool(block);	    break;
	        case 50015: ret =   new APencilLineTool(block);	    break;
	        case 50016: ret =         new ATextTool(block);	        break;
	        case 50018: ret =     new APivoArcTool(block);	        break;
	        case 50019: ret =   new AGannFanTool(block);	        break;
	        // Same class as 50019, switched to its downward variant.
	        case 50020:
	        	ret =    new AGannFanTool(block);	
	        	((AGannFanTool)ret).setIsDown(true);	        break;
	        case 50022: ret =     new AGannLineTool(block);    	break;
	        case 50023: ret =     new ASpeedArcTool(block);	    break;
	        case 50024: 	 ret =     new ASpeedFanTool(block);	    break;
	        case 50025: ret =   new ACycleLinesTool(block);	    break;
	        case 50026: ret =  
	        	                       new AElliotThreePointsTool(block);	        break;
	        case 50027: ret =  new ARegressionLineTool(block);	break;
	        case 50028: ret =
	        	                      new ARegressionLinesTool(block);	            break;
	        case 50030: ret =     new ATriangleTool(block);	    break;
	        case 50031: ret =     new AGannGridTool(block);	    break;
	        case 50047: ret =    new ATargetNtTool(block);	    break;
	        case 50048: ret =  new AFiboTargetTool(block);	    break;
	        
	
			case 50041:      ret =  new ALeftLineTool(block);  break;
		    case 50042:     ret =  new ARightLineTool(block); break;
		    case 50043:      ret =  new ABothLineTool(block); break;
		    case 50044:  	  ret =  new AParallelTool(block);  break;
		    case 50045: ret =  new APerpendicularTool(block); break;
		    case 50046: 		  ret =  new ADegreeTool(block); 	 break;
		    case 50049:   ret = new ADiagonalTool(block); break;
		    case 50050:  ret = new APeriodReturnLineTool(block); break;
	        
        }
		if(ret != null) ret.restoreDefault();
		
		return ret;
	}

    

  

    public void reSetUI(boolean bRepaint) {

        // rc keeps the object chart_bounds referred to before setUI1() runs.
        RectF rc = chart_bounds;
        
        setUI1();
            
        if (_cvm.useUnderToolbar() || _cvm.useTooltip() || _cvm.useStatusBar()) {
            _cvm.setBounds(0, rc.top + _cvm.Margin_T, rc.right, rc.bottom - _cvm.Margin_T - _cvm.Margin_B - _cvm.TOOLBAR_B - (int) COMUtil.getPixel(1));
            int nPadRight = _cvm.PADDING_RIGHT;
            if (_cvm.isStandGraph() || _cvm.bIsLineChart == true || _cvm.bIsLine2Chart == true || _cvm.bIsLineFillChart == true || _cvm.bIsNewsChart == true || _cvm.bInvestorChart || _cvm.bStandardLine == true || basic_block == null) {
                xscale.setBounds(_cvm.Margin_L + (int) COMUtil.getPixel(2), rc.bottom - (_cvm.SCROLL_B + _cvm.XSCALE_H),
                        rc.right - (_cvm.Margin_R + pivotGab) - nPadRight, rc.bottom - (_cvm.SCROLL_B + _cvm.XSCALE_H) + _cvm.XSCALE_H);
            } else {
                xscale.setBounds(_cvm.Margin_L + (int) COMUtil.getPixel(2), basic_block.getBounds().bottom - _cvm.XSCALE_H,
                		rc.right - (_cvm.Margin_R + pivotGab) - nPadRight, basic_block.getBounds().bottom);
            }
        }

      
        if (xscale != null) xscale.setOuterBounds(rc.left, rc.top, rc.right, rc.bottom);
        
        // Zoom correction. It runs only while a data width is pending, and that width is cleared
        // right after, so it applies once per width. Example: xscale width 600 and data width 10
        // give 60 items. With index 100 and viewNum 50, the new index is 100 - (60 - 50) = 90. The
        // last visible item stays at 150 (100+50 = 90+60).
        if(m_nCurDataWidth > 0 && _cdm.getCount() > 0)
        {
    		int nCurViewDataCnt = _cvm.getViewNum();//현재 화면에 보이는 데이터 수
    		int nCurIndex = _cvm.getIndex();//현재 화면에 보이는 데이터의 시작 index
    		int nViewDataCnt = (int)(xscale.getBounds().width() / m_nCurDataWidth);
    		// The view count is capped at the data count and floored at 1.
    		if(nViewDataCnt > _cdm.getCount())
    			nViewDataCnt = _cdm.getCount();
    		
    		if(nViewDataCnt < 1)
    			nViewDataCnt = 1;//1개 이상 과거 일자까지,
			//전체 데이터 개수에서 현재 줌에 필요한 개수만큼 인덱스를 조정한다. 줌 아웃 상태 일땐 화면의 데이터 인덱스를 조정
    		int nIndex = nCurIndex - (nViewDataCnt - nCurViewDataCnt);
			// Zooming out near the start can drive the index negative, so it is clamped to the
			// first item.
			if(nIndex < 0)
				nIndex = 0; 
			
			_cvm.setIndex(nIndex);
			_cvm.setViewNum(nViewDataCnt);
        }
    	m_nCurDataWidth = 0;

        if (bRepaint) {
            if (!_cvm.bIsInnerText) resetTitleBoundsAll();
            repaintAll();
           
           
        }
    }
    

  



	
	
	
	/**
	 * A title containing "&&" is a merged spec "title&&count&&title&&count...". Each count takes
	 * the next slice of param for that title. Otherwise every graph whose name matches gets the
	 * whole param array. A graph whose title contains "*" is matched by that title instead.
	 */
	public  void applyGraphConfigValue(String sGraphTitle, int[] param)
	{
		int nBlockCnt = blocks.size();
		if(sGraphTitle.contains("&&"))//mergeGraphTitle
    	{
    		Vector<String> arTitle = new Vector<String>();
    		Vector<String> arGap = new Vector<String>();
    		Vector<int[]> arParam = new Vector<int[]>();
    		try {
				String[] arrStr = sGraphTitle.split(Pattern.quote("&&"));
				// Parts are read in pairs. An odd number of parts throws here, and the outer catch
				// ends the merge branch.
				for(int i = 0 ; i < arrStr.length; i = i + 2 )
				{
					String strTitle = arrStr[i];
					String strGap = arrStr[i + 1];
					arTitle.add(strTitle);
					arGap.add(strGap);
				}

				int nStart = 0;
				int nGap = 0;
				for(int i = 0 ; i < arGap.size(); i++)
				{
					try{
						// A count that does not parse counts as 0, so that title gets no slice.
						nGap = Integer.parseInt(arGap.get(i));
					}catch(Exception e){
						e.printStackTrace();
						nGap = 0;
					}	

					// Example: param {12,26,9,5,3} with "A&&3&&B&&2" gives slices {12,26,9} and
					// {5,3}.
					nGap = nStart + nGap;
					
					if(nStart < nGap)
					{
						int[] arInt = new int[nGap - nStart];

                        int nIndex = 0;
						for(int j = nStart ; j < nGap; j++)
						{
                            try {
                                // If param is shorter than the counts, the remaining slots stay 0.
                                arInt[nIndex] = param[j];
                            }catch (Exception e){
                                e.printStackTrace();
                            }
							nIndex++;
						}
						
						arParam.add(arInt);
					}
					nStart = nGap;
				}
    		
				Block block = null;
				// The target block is the one whose first graph's title (or name if it has no
				// title) equals the first merged title.
				for(int i = 0 ; i < nBlockCnt; i++)
				{
					block = blocks.get(i);
					
					AbstractGraph graph   = null;

					graph = block.getGraphs().firstElement();
					
					String strName = "";
					if(graph.graphTitle != null) strName = graph.graphTitle;
					else strName = graph.getName();
					
					if(strName.equals(arTitle.firstElement()))
					{
						break;
					}
					block = null;
				}
				// With no matching block, the method returns here, so rotate_blocks and
				// basic_block are not updated.
				if(block == null) return;

				RectF rcBounds = block.getGraphBounds();
				// The other titles are added to the found block. Slices are then applied to its
				// graphs by position, and every graph gets the block's graph bounds.
				for(int i= 1; i < arTitle.size(); i++){
					block.add(arTitle.elementAt(i));
				}
				
				for(int i = 0 ; i < block.getGraphs().size(); i++)
				{
					AbstractGraph graph   = null;
					graph = block.getGraphs().get(i);

					if(arParam.size() > i)
					graph.changeControlValue(arParam.get(i));
					
					graph.setBounds(rcBounds.left, rcBounds.top, rcBounds.right, rcBounds.bottom);
				}
				
				// Merged graphs are rebuilt after the params change, before their data is remade.
				block.resetMergedGraphs();
				block.makeGraphData();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
		else
		{
			for(int i = 0 ; i < nBlockCnt; i++)
			{
				Block block = blocks.get(i);
				
				int nCnt = block.getGraphs().size();
				for(int j = 0 ; j < nCnt; j++)
				{
					AbstractGraph graph   = null;
					graph = block.getGraphs().get(j);
					String strName = "";
					
					strName = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().contains("*"))
						strName = graph.getGraphTitle();
					
					if(sGraphTitle.equals(strName))
					{
						graph.changeControlValue(param);
					}
				}	
			}
		}
		
		if(rotate_blocks != null)
		{
			for(int k = 0 ; k < rotate_blocks.size(); k++)
			{
				Block block = rotate_blocks.get(k);
			
				int nCnt = block.getGraphs().size();
				for(int j = 0 ; j < nCnt; j++)
				{
					AbstractGraph graph   = null;
					graph = block.getGraphs().get(j);
					String strName = "";
					
					strName = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().contains("*"))
						strName = graph.getGraphTitle();
					
					if(sGraphTitle.equals(strName))
					
					graph.changeControlValue(param);
				}	
			}
		}
        if(basic_block != null)
        {
            int nCnt = basic_block.getGraphs().size();
            for(int j = 0 ; j < nCnt; j++) {
                AbstractGraph graph = null;
                graph = basic_block.getGraphs().get(j);
                // In basic_block only graphTitle is compared, never getName().
                if (sGraphTitle.equals(graph.graphTitle))

                    graph.changeControlValue(param);
            }
        }
	}
	/**
	 * Joins the values with "=" after each one, so {12,26,9} gives "12=26=9=". A null array gives
	 * "".
	 */
	public String getGraphValue(int[] param)
	{
		if(param == null) return "";
		String strGraphVal = "";
		for(int i = 0 ; i < param.length ; i++)
		{
			strGraphVal += param[i] + "=";
		}
		return strGraphVal;
	}

    /**
     * Lays out every block vertically inside chart_bounds. The transparency flags are set before
     * the null check, so they apply even when there are no blocks.
     */
    public void setUI1() {

        if (_cvm.bIsLine2Chart || (_cvm.bIsLineFillChart && !_cvm.bIsOneQStockChart) || _cvm.bIsMiniBongChart
                || _cvm.bIsInnerText || _cvm.bIsLineChart) {
            _cvm.bIsTransparent = true;
        }

        if (_cvm.getStrAssetType().length() > 0 ||
                _cvm.getAssetType() != 0 || _cvm.bIsInnerText ||
                _cvm.bIsInnerTextHorizontal || _cvm.bInvestorChart || _cvm.bIsTargetMulti ||
                _cvm.getAssetType() == 7)
            _cvm.bIsTransparent = true;

        if (blocks == null) {
            return;
        }

        float w = chart_bounds.width();

        int size = blocks.size();

        // At most m_nMaxIndicatorCount + 1 blocks are placed by the stacking loop. The size-info
        // pass below still walks every block.
        int maxBlockNum = m_nMaxIndicatorCount + 1;

        if (size > maxBlockNum)
            size = maxBlockNum;

        // temp starts as the top margin. In the size-info pass it is reused as the available
        // height.
        float temp = _cvm.Margin_T;

        float h = chart_bounds.height() - temp;

        if (_cvm.bIsNewsChart) {
            h = chart_bounds.height() - temp - (int) COMUtil.getPixel(30);
        } else if (_cvm.bIsLineChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsLine2Chart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsLineFillChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bInvestorChart) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bStandardLine) {
            h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
        } else if (_cvm.bIsMiniBongChart) {
            h = chart_bounds.height() - temp;
        } else {
            if (_cvm.getStrAssetType().length() > 0) {
                h = chart_bounds.height() - temp - _cvm.XSCALE_H - _cvm.SCROLL_B;
            } else {
                h = chart_bounds.height() - temp;
            }
        }

        // Any type-2 block overrides h for every chart kind, reserving the x-scale height plus 5
        // px.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (blocks.elementAt(i).getBlockType() == 2) {
                    h = chart_bounds.height() - temp - (_cvm.XSCALE_H + COMUtil.getPixel_H(5));
                }
            }
        }

        // h is split into units. A type-1 block takes 3 units and every other block takes 1, hence
        // size + 2. For example, 3 blocks with h = 500 give a = 100: type 1 gets 300 and the other
        // two get 100 each. The divisor uses blocks.size(), not the capped size.
        float a = h / (blocks.size() + 2);

        // In mini bong charts a type-1 block takes 2 units, so the divisor is size + 1.
        if (_cvm.bIsMiniBongChart) {
            a = h / (blocks.size() + 1);
        }

        // These chart kinds skip the type-1 branch, so every block takes exactly one unit.
        if (_cvm.bInvestorChart || _cvm.bStandardLine) {
            a = h / blocks.size();
        }

        int indicatorCount = 0;

        for (int i = 0; i < size; i++) {

            Block block = blocks.elementAt(i);

            if (block.getBlockType() == 1
                    && !_cvm.bInvestorChart && !_cvm.bStandardLine && !(_cvm.bIsLineChart && !_cvm.bIsNewsChart)) {

                // When blocks are being changed, each block keeps its current Y and height and
                // only the width is refreshed.
                if (!isChangeBlock) {
                    // A single block spans from its top down to temp + h.
                    if (size == 1) {
                        block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, temp + h, true);
                    } else {
                        // The mini bong type-1 block is extended by 5 px; the following blocks in
                        // that mode are shortened by the same 5 px.
                        if (_cvm.bIsMiniBongChart)
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a
                                    + temp + 2 * a + (int) COMUtil.getPixel(5) + chart_bounds.top, true);
                        else
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp
                                    + 3 * a + chart_bounds.top, true);
                    }
                } else {
                    block.setBounds(0, block.getY(), w, block.getY() + block.getHeight(), true);
                }

                if (!_cvm.m_bCurrentChart && !_cvm.bIsLineFillChart && !_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bInvestorChart
                        && !_cvm.bIsMiniBongChart && !_cvm.bIsTodayLineChart && !_cvm.bIsSkeletonChart) {

                    if (size == 1 || _cvm.bSubChart) {
                        block.setHideChangeBlockButton(true);
                    } else {
                        // Requires this view's layout params to be MarginLayoutParams, or the cast
                        // throws. The margins convert the chart's right edge into parent
                        // coordinates for the buttons.
                        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        block.setChangeBlockBtn(chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2),
                                block.getOutBounds().top + lp.topMargin);
                    }

                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

                    block.setViewNumTextViewInYScale(chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2),
                            block.getOutBounds().top + lp.topMargin);
                }

                // Advances by the number of units this block consumed, so the next block starts
                // below it.
                if (_cvm.bIsMiniBongChart)
                    indicatorCount += 2;
                else
                    indicatorCount += 3;

            } else {
                if (block.getBlockType() == 2) {
                    // A type-2 block overlays the area from the top margin and does not advance
                    // indicatorCount.
                    block.setBounds(0, temp + chart_bounds.top, w, h, false);
                } else {
                    if (!isChangeBlock) {
                        if (size == 1) {
                            block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, temp + h, true);
                        } else {
                            if (_cvm.bIsMiniBongChart)
                                block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a - (int) COMUtil.getPixel(5)
                                        + chart_bounds.top, true);
                            else
                                block.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a + chart_bounds.top, true);
                        }
                    } else {
                        block.setBounds(0, block.getY(), w, block.getY() + block.getHeight(), true);
                    }

                    // Blocks at or past m_nMaxIndicatorCount stop advancing the slot, so they
                    // share the last position.
                    if (i < m_nMaxIndicatorCount) {
                        indicatorCount++;
                    }

                    if (!_cvm.m_bCurrentChart && !_cvm.bInvestorChart && !_cvm.bStandardLine && !_cvm.bSubChart
                            && !_cvm.bInvestorChart && !_cvm.bIsLineChart && !_cvm.bIsSkeletonChart) {
                        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                        final float x = chart_bounds.right + lp.leftMargin + COMUtil.getPixel(2);
                        final float y = block.getOutBounds().top + lp.topMargin;
                        final Block cb = block;
                        ((Activity) COMUtil.apiView.getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                cb.setBlockBtn(x, y, cb.getTitle());
                                cb.setChangeBlockBtn(x, y);
                            }
                        });
                    }

                    // Stand-graph mode needs a type-2 block. Without one, the flag is cleared and
                    // the change button is shown again.
                    if (_cvm.isStandGraph()) {
                        Block block2 = getChartBlockByType(2);
                        if (block2 == null) {
                            _cvm.setStandGraph(false);
                            block.setHideChangeBlockButton(false);
                        } else {
                            block.setHideChangeBlockButton(true);
                        }
                    }
                }
            }
            block.setXScale(xscale);

            // The last of several blocks absorbs leftover height by stretching its bottom to temp
            // + h, including the 5 px adjustments above.
            if (i != 0 && i == size - 1) {
                RectF rr = block.getBounds();
                block.setBounds(rr.left, rr.top, rr.right, temp + h, true);
            }

            // Without the analysis toolbar, all per-block controls are hidden, overriding whatever
            // was set above.
            if (!COMUtil._mainFrame.bIsAnalToolbar) {
                block.setHideChangeBlockButton(true);
                block.setHideViewNumTextView(true);
                block.setHideDelButton(true);
            }
        }
        // Requires rotate_blocks to be non-null. All rotate blocks share the single slot after the
        // last indicator.
        for (int i = 0; i < rotate_blocks.size(); i++) {
            final Block cb = rotate_blocks.elementAt(i);
            cb.setBounds(0, indicatorCount * a + temp + chart_bounds.top, w, indicatorCount * a + temp + a + chart_bounds.top, true);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            final float x = chart_bounds.right + lp.leftMargin + (int) COMUtil.getPixel(2);
            final float y = cb.getOutBounds().top + lp.topMargin;
            COMUtil._chartMain.runOnUiThread(new Runnable() {
                public void run() {
                    cb.setBlockBtn(x, y, cb.getTitle());
                    cb.setChangeBlockBtn(x, y);
                }
            });
            cb.setXScale(xscale);
        }

        // m_strSizeInfo holds one height ratio per block, joined by "=". It applies only when
        // there are at least two ratios and their count equals the block count.
        if (m_strSizeInfo != null) {
            String arrInfo[] = m_strSizeInfo.split("=");
            if (arrInfo.length > 1 && arrInfo.length == blocks.size()) {
                temp = chart_bounds.height() - _cvm.Margin_T;
                float preBottom = _cvm.Margin_T + chart_bounds.top;
                float x = chart_bounds.left + chart_bounds.width() + (int) COMUtil.getPixel(2);
                float botH = 0;
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                for (int i = 0; i < blocks.size(); i++) {
                    // Throws NumberFormatException on a non-numeric ratio.
                    double dh = Double.parseDouble(arrInfo[i]);
                    // The last block takes the remainder, so the stack always fills the height.
                    // With 500 px and "0.6=0.2=0.2", this gives 300, 100 and then 100. Other
                    // ratios are truncated to whole pixels.
                    if (i == blocks.size() - 1)
                        botH = temp + _cvm.Margin_T - preBottom;
                    else
                        botH = Math.round((int) (temp * dh));
                    Block block = blocks.elementAt(i);
                    // Type-2 blocks keep their overlay bounds but still consume their share of the
                    // height.
                    if (block.getBlockType() != 2) {
                        block.setHBounds(preBottom, botH);
                        block.setChangeBlockBtn(x, block.getOutBounds().top + lp.topMargin);
                        block.setBlockBtn(x, block.getOutBounds().top + lp.topMargin, block.getTitle());
                    }
                    if (i != blocks.size() - 1)
                        preBottom += botH;
                }
                if (rotate_blocks != null) {
                    for (int i = 0; i < rotate_blocks.size(); i++) {
                        Block block = rotate_blocks.get(i);
                        // Rotate blocks reuse the last block's top and height.
                        block.setHBounds(preBottom, botH);
                        block.setChangeBlockBtn(x, block.getOutBounds().top + lp.topMargin);
                        block.setBlockBtn(x, block.getOutBounds().top + lp.topMargin, block.getTitle());
                    }
                }
            }
        }

        // Brings Base11's controls in front of the freshly laid-out chart.
        if (COMUtil._mainFrame.mainBase.baseP instanceof Base11) {
            Base11 b = (Base11) COMUtil._mainFrame.mainBase.baseP;
            b.bringToFrontCtrl();
        }
    }

    public void setGraph(AbstractGraph graph, String fileName) {
        for (int i = 0, blockSize = blocks.size(); i < blockSize; i++) {
            Block block = blocks.get(i);
            for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                AbstractGraph ag = block.getGraphs().get(j);
                if (ag.equals(fileName)) {
                    block.getGraphs().remove(j);
                    block.getGraphs().add(j, graph);
                }
            }
        }
    }

    /**
     * @return 그래프 이름으로 그래프 클래스를 리턴
     */
    public AbstractGraph getGraph(String name) {
        // Blocks are searched before rotate blocks. The first title match wins, and null is
        // returned if nothing matches.
        int i, j;
        for (i = 0; i < blocks.size(); i++) {
            Block block = blocks.elementAt(i);
            for (j = 0; j < block.getGraphs().size(); j++) {
                AbstractGraph graph = block.getGraphs().elementAt(j);
                if (graph.getGraphTitle().equals(name)) {
                    return graph;
                }
            }
        }
        if (rotate_blocks != null) {
            for (i = 0; i < rotate_blocks.size(); i++) {
                Block block = rotate_blocks.get(i);
                for (j = 0; j < block.getGraphs().size(); j++) {
                    AbstractGraph graph = block.getGraphs().get(j);
                    if (graph.graphTitle.equals(name)) {
                        return graph;
                    }
                }
            }
        }
        return null;
    }

    public int getYPos() {
        return basic_block.getYScalePos();
    }

    public void RemoveStandGraph() {
        if (_cvm.isStandGraph()) {
            Block block = (getChartBlockByType(2));
            if (block == null) {
                return;
            }
            removeBlock(block);
            if (_cvm.isStandGraph()) {
                setScrollBar(100000);
            }
            _cvm.setStandGraph(false);
        }
    }

    /**
     * The basic block is never removed. Later blocks have their index decremented to stay equal to
     * their position, which assumes getIndex() matched the block's position before removal.
     */
    public void removeBlock(Block block) {
        if (block == null)
            return;

        int index = block.getIndex();

        if (block.isBasicBlock() == true)
            return;

        block.destroy();
        blocks.removeElementAt(index);
        for (int i = index; i < blocks.size(); i++) {
            Block b = blocks.elementAt(i);
            b.setIndex(b.getIndex() - 1);
        }
        reSetUI(true);
    }

	/*
     * 블럭의 삭제버튼의 display를 조정한다. true : show | false : hide
	 */

    public void setVisibleBlockDelButton(boolean bDel) {
        // Shows or hides all three controls together; rotate blocks are not affected.
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            block.setHideDelButton(!bDel);
            block.setHideViewNumTextView(!bDel);
            block.setHideChangeBlockButton(!bDel);
        }
    }

    @Override
    public void regRT() {

        // Deregistering first keeps repeated calls from stacking registrations.
        deregRT();

        resetUseRealData();

        RTHandler rtHandler = COMUtil.getRTHandler();

        Vector<ChartRealPacketDataModel> vp = _cdm.getRealPacketInfo();

        if (vp == null) {
            return;
        }

        int i;
        int size = vp.size();
        for (i = 0; i < size; i++) {
            ChartRealPacketDataModel p = vp.elementAt(i);
            String[] realAry = p.getFieldTitle();

            String packetName = p.getPacketTitle();

            String rgCode = _cdm.codeItem.strCode;

            // Only the two packet names below fill these tables; any other packet registers zeros.
            int rKey[] = new int[6];
            int rLength[] = new int[6];

            if (packetName.equals("S31")) {
                rKey[0] = 17;
                rKey[1] = 47;
                rKey[2] = 56;
                rKey[3] = 65;
                rKey[4] = 33;
                rLength[0] = 6;
                rLength[1] = 9;
                rLength[2] = 9;
                rLength[3] = 9;
                rLength[4] = 9;

                // Data types 1 to 3 use a different sixth field than all other types.
                if (_cdm.getDataType() == 1 || _cdm.getDataType() == 2 || _cdm.getDataType() == 3) {
                    rKey[5] = 92;
                    rLength[5] = 12;
                } else {
                    rKey[5] = 104;
                    rLength[5] = 8;
                }
            }

            if (packetName.equals("SC0")) {
                rKey[0] = 21;
                rKey[1] = 34;
                rKey[2] = 41;
                rKey[3] = 48;
                rKey[4] = 27;

                rLength[0] = 6;
                rLength[1] = 7;
                rLength[2] = 7;
                rLength[3] = 7;
                rLength[4] = 7;

                if (_cdm.getDataType() == 1 || _cdm.getDataType() == 2 || _cdm.getDataType() == 3) {
                    rKey[5] = 62;
                    rLength[5] = 7;
                } else {
                    rKey[5] = 95;
                    rLength[5] = 6;
                }
            }

            int cnt = realAry.length;

            // realAry must have at most 6 fields, or rKey[j] goes out of bounds.
            for (int j = 0; j < cnt; j++) {

                // 실시간 데이터 변화 0
                int[] isChange = {rKey[j], rLength[j], 0, j};

                // Registration is skipped when there is no handler or no code. reqRV keeps one
                // packetName + code key per pair, which deregRT later uses.
                if (rtHandler != null && rgCode != null) {

                    rtHandler.registeRT(packetName, rgCode, this, isChange);

                    if (reqRV == null)
                        reqRV = new Vector<String>();
                    if (!reqRV.contains(packetName + rgCode)) {
                        reqRV.addElement(packetName + rgCode);
                    }
                }
            }
        }
    }

    @Override
    public void deregRT() {

        if (reqRV == null) {
            return;
        }

        if (reqRV.isEmpty()) {
            return;
        }

        RTHandler rtHandler = COMUtil.getRTHandler();

        // The list is cleared only when a handler exists; otherwise it is kept for a later call.
        if (rtHandler != null) {

            rtHandler.removeRT(reqRV, this);
            reqRV.removeAllElements();
        }
    }

    /**
     * Draws the segment and a horizontal reference of the same length from p. It labels the
     * absolute angle and adds an arc with a radius of one third of the length.
     */
    private void drawLineWithAngle(Canvas canvas, PointF p, PointF row) {
        _cvm.drawLine(canvas, p.x, p.y, row.x, row.y, CoSys.at_col, 1);
        double align = Math.sqrt(Math.pow((row.x - p.x), 2) + Math.pow((row.y - p.y), 2));
        _cvm.drawLine(canvas, p.x, p.y, (int) align + p.x, p.y, CoSys.at_col, 1);

        double angle = ChartUtil.getAngle(p, row);

        // ".#" keeps one decimal and drops a leading zero, so 12.34 becomes "12.3" and 0.5 becomes
        // ".5".
        DecimalFormat df2 = new DecimalFormat(".#");
        _cvm.drawString(canvas, _cvm.CST, p.x, p.y + (int) COMUtil.getPixel(5), df2.format(Math.abs(angle)) + "°");
        _cvm.drawArc1(canvas, (int) (align / 3), p, true, CoSys.at_col, 0, angle);
    }

    public Vector<String> getGraphConfigListOnlyShown() {
        Vector<String> configArr = new Vector<String>();
        blocks.size();
        for (int i = 0, blockSize = blocks.size(); i < blockSize; i++) {
            Block block = blocks.elementAt(i);
            // A block with more than one merged graph produces a single entry. Each title is
            // followed by the count of its "="-separated values, and then all values are joined
            // inside braces. For example, titles A and B with values "1=2" and "3" give
            // "A&&2&&B&&1&&{1=23}".
            if (block.arrMergedGraphTitles != null && block.arrMergedGraphTitles.size() > 1) {
                block.resetMergedGraphs();

                String header = "";
                String val = "";
                for (int k = 0; k < block.arrMergedGraphTitles.size(); k++) {
                    header += block.arrMergedGraphTitles.get(k) + "&&";
                    String dd = block.arrMergedGraphValues.get(k);
                    header += dd.split("=").length + "&&";
                    val += dd;
                }
                configArr.addElement(header + "{" + val + "}");
            } else {
                for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                    AbstractGraph ag = block.getGraphs().elementAt(j);
                    configArr.addElement(makeGraphConfigStr(ag, true));
                }
            }
        }
        if (rotate_blocks != null) {
            for (int i = 0; i < rotate_blocks.size(); i++) {
                Block block = rotate_blocks.get(i);
                for (int j = 0, graphSize = block.getGraphs().size(); j < graphSize; j++) {
                    AbstractGraph ag = block.getGraphs().elementAt(j);
                    configArr.addElement(ag.graphTitle + "{" + getGraphValue2(ag, true) + "}");
                }
            }
        }
        // Reading the shown configuration clears the changed flag.
        isBlockChanged = false;
        return configArr;
    }

    /**
     * Turns on real-time mode and hands the keys to the data model.
     */
    private void setUseRealData(String[] rKey) {
        useReal = true;
        _cdm.setRealPacketData(rKey);
    }
	

	/**
	 * 그래프의 설정 문자열을 만든다
	 */
	public String makeGraphConfigStr(AbstractGraph graph, boolean bSaveSetting) {
		String rstr;
		if (graph.graphTitle.equals("일본식봉") || graph.graphTitle.equals("Heikin-Ashi")) {
			DrawTool dt = graph.getDrawTool().get(0);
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
							if ((date_ / 100) == ((int) (new_date / 100))) {
								if (start_same_index < 0)
									start_same_index = i;
								list.add(basic_date[i]);
								break;
							} else {
								if (k == date.length - 1) {
									if ((new_date / 100) < (date_ / 100)) {
										list.add(basic_date[i]);
									}
								}
							}
						}
					}
					int add_ = 0;
					String[] added_list = new String[100];
					// Assumes at least one base date was kept; an empty list throws here.
					String last_date = list.get(list.size() - 1);
					// same_count counts the kept dates that fall in the same month as the last
					// kept date.
					for (int kk = 0; kk < list.size(); kk++) {
						int check_date = Integer.parseInt(list.get(kk));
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
							new_date = list.get(list.size() - 1);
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
						new_array[i] = list.get(i);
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
					Block block = blocks.get(m_nMaxIndicatorCount);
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

							String title = title_list.get(0);
							for (int k = rotate_blocks.size() - 1; k >= 0; k--) {

								Block block_ = rotate_blocks.get(k);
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

			AbstractGraph graph = basic_block.getGraphs().elementAt(0);
			if (graph.getDrawTool().size() < 0)		return;
			DrawTool dt = graph.getDrawTool().elementAt(0);
			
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
	
	// 수직선 그리기
	private void showVertLineWithCircle(Canvas canvas, float xKey, float yKey, RectF rectChart, Vector<Hashtable<String, String>> vTitle) {
		// Any exception, such as a missing previous close or a date shorter than 8 characters,
		// silently ends the drawing.
		try {			
			int[] arrInterval = new int[3];
			arrInterval[0] = 4; //- 수직 선 Interval. 
			arrInterval[1] = 59;
			arrInterval[2] = 114;
			
			_cvm.drawDashLine_interval(canvas, xKey,  rectChart.top, xKey,  rectChart.bottom - _cvm.XSCALE_H - (int)COMUtil.getPixel(10), 
					arrInterval, 1, COMUtil.getPixel(4), COMUtil.getPixel(4));
									
			int diameter	= (int)COMUtil.getPixel(8);
			int diameter2	= (int)COMUtil.getPixel(8);
			String jong	= _cdm.getData("종가", _cdm.baseLineIndex);
			String pre_jong = _cdm.getData("종가", _cdm.baseLineIndex - 1);
			String date	= _cdm.getData("자료일자", _cdm.baseLineIndex);
			
			String rate = "";
			// Index 0 has no previous close, so no rate is shown.
			if (_cdm.baseLineIndex != 0)
				rate = "(" + COMUtil.getRate(jong, pre_jong) + ")";
			
			double v = Double.parseDouble(jong);
			if (COMUtil.market.equals("0"))
				jong = new DecimalFormat("#,###").format(v);
			// Color 0 is used when the close is at or above the previous close, and color 1 when
			// it is lower.
			int i = (v >= Double.parseDouble(pre_jong))?0:1;
						
			AbstractGraph abstractGraph = blocks.elementAt(0).getGraphs().get(0);
			DrawTool drawtool = abstractGraph.getDrawTool().get(0);			
			
			// Maps the close linearly between the chart top and a point 35 px above the bottom,
			// using the candle min and max.
			int cy = (int)(rectChart.bottom - COMUtil.getPixel(35) - (rectChart.bottom - COMUtil.getPixel(35) - rectChart.top) * (v - drawtool.getBongMin()) / (drawtool.getBongMax() - drawtool.getBongMin()));
			
			float fontsize = (int)COMUtil.getPixel_W(22);
			date = date.substring(0, 4) + "." +  date.substring(4, 6) + "." +  date.substring(6, 8);
			String title1 = jong + " " + rate;
			String title2 = date;
						
			float title2_len = _cvm.getFontWidth_Mid(title2, (int)fontsize) + COMUtil.getPixel(10);
			float title1_len = _cvm.getFontWidth_Mid(title1, (int)fontsize) + COMUtil.getPixel(10);
			// In the right half the label goes left of the line so it stays inside the chart.
			float x = (xKey > rectChart.right/2) ? xKey - Math.max(title2_len,  title1_len) : xKey + COMUtil.getPixel(10);
			// 글자는 차트 하단을 넘지 않도록 올리고, 원은 원래 위치에 그린다
			float textY = cy;
			// Only the text is raised. The circle stays at the real price.
			if (cy + fontsize*1.7F > rectChart.bottom - COMUtil.getPixel(35))
				textY = rectChart.bottom - COMUtil.getPixel(35) - fontsize*1.7F;

			_cvm.drawStringWithSize(canvas, CoSys.CHART_COLORS[2], x, textY + fontsize/2.0F, fontsize, title2);
			_cvm.drawStringWithSize(canvas, CoSys.CHART_COLORS[i], x, textY + fontsize*1.7F, fontsize, title1);
			
			// 원	
			_cvm.drawImage(canvas, xKey-diameter/2, cy, diameter, diameter2, bitmapCircle, 255);	
			
			// 사각박스
			int width2	= (int)COMUtil.getPixel(12);
			int hight2	= (int)COMUtil.getPixel(26);
			_cvm.drawImage(canvas, xKey-width2/2, yKey-(int)COMUtil.getPixel(10), width2, hight2, bitmapRect, 255);
		} catch (Exception e) {

		}
	}
		
	
	public void setRealData(byte casttype[], boolean bRegMode)
	{ 

		if (casttype == null || casttype.length < 3) {
			//의미 없는 데이터는 걸러낸다.
			return;
		}

		
        byte realdatabytes[] = new byte[casttype.length];
        System.arraycopy (casttype, 0, realdatabytes, 0, casttype.length);
        
    	int nIdx = 4;
        // The first 4 bytes are the ASCII record count, e.g. "0002". Each record is a 4-byte
        // length followed by that many bytes.
        int nCount = Integer.parseInt(new String(realdatabytes, 0, 4));
		byte [] header = String.format("%04d", 1).getBytes();
		for (int i=0;i<nCount; i++) {
            //데이터 길이를 읽는다.             
            if (nIdx + 4 > realdatabytes.length)
            	break;
            int nLen = Integer.parseInt(new String(realdatabytes, nIdx, 4));            
            // A length under 3 cannot hold the 3-byte key. A length past the remaining bytes would
            // overrun the copy, so parsing stops.
            if (nLen < 3 || nLen > realdatabytes.length - nIdx - 4)
            	break;
            // 헤더 4바이트 + 길이 4바이트 + 데이터
            byte b[] = new byte[nLen+8];
            
            //데이터 재구성(user+data)
            System.arraycopy (header, 0, b, 0, 4);  
            // The rebuilt record is the "0001" header, the 4-byte length, then nLen bytes of data,
            // so the real-time key always starts at offset 8.
            System.arraycopy (realdatabytes, nIdx, b, 4, nLen+4);  
            
            
            String szKey = new String(b, 8, 3);

            if( szKey.equals("S31") )
            	szKey = new String(b, 8,  35).replace("@", "#");
            
            if( szKey.equals("SC0") )//현재가
            	szKey = new String(b, 8,  35);
            if( szKey.equals("SC3") )//차트데이타
            	szKey = new String(b, 8,  18);
             

            szKey = szKey.trim();
            
            
            // A code of "000000" and the compare chart accept every code. Otherwise the code after
            // the 3-character key must match the code or real code.
            if( 
            		_cvm.chartType == COMUtil.COMPARE_CHART || 
            		szKey.substring(3).equals(_cdm.codeItem.strCode) || 
            		szKey.substring(3).equals(_cdm.codeItem.strRealCode) ||
            		_cdm.codeItem.strCode.equals("000000")) {

				if( _cdm.codeItem.strCode != null && _cdm.codeItem.strCode.length() > 0 ){
            		repaintRT(szKey.substring(0, 3), b);
            		
            		if( _cvm.chartType == COMUtil.COMPARE_CHART )
            			repaintAll();
				}
            }			
            
            // Skips the length field and the data.
            nIdx += nLen+4;
        } //for(i:count)

	}
	

	
    public void setRealData(String strResult, boolean bRegMode) {
    	if (strResult == null || strResult.length() < 3) {	
			return;
		}
    	
    	int idx = 4;
    	int ncount = Integer.parseInt(strResult.substring(0, 4));    	 	
        for (int i = 0; i<ncount; i++) {             
            //전문 길이를 읽는다.             
            if (idx + 4 > strResult.length())
            	break;
            int len = Integer.parseInt(strResult.substring(idx, idx + 4));
            // The length is widened to include its own 4-character field, so idx moves straight to
            // the next record.
            len += 4;
            if (len < 4 || len > strResult.length() - idx)
            	break;
            
            String szKey =  strResult.substring(8,11);
                      
	        if( szKey.equals("S31") )
	            	szKey = strResult.substring(8,43).replace("@", "#");
		    
		      if( szKey.equals("SC0") )
		      		szKey =  strResult.substring(8,43);
		      if( szKey.equals("SC3") )//차트데이타
		      		szKey = strResult.substring(8,26);
		            
                   
            
            szKey = szKey.trim();
            
            
            if( 
            		_cvm.chartType == COMUtil.COMPARE_CHART || 
            		szKey.substring(3).equals(_cdm.codeItem.strCode) || 
            		szKey.substring(3).equals(_cdm.codeItem.strRealCode) ||
            		_cdm.codeItem.strCode.equals("000000"))
            {

            	
            	if( _cdm.codeItem.strCode != null && _cdm.codeItem.strCode.length() > 0 ){
            		
	            	// The whole message string is passed on, not just the current record.
	            	repaintRT( szKey.substring(0, 3), strResult);
	            	
	            	if( _cvm.chartType == COMUtil.COMPARE_CHART ) 
	            		repaintAll();
	            			            	            	
            		
            	}
            	
            }
            
            idx += len;
        } //for(i:count)

    }
    

	@Override
	public void repaintRT(String trCode, byte casttype[]) {
		// Serializes real-time updates, which read and write the shared data model.
		synchronized (this) {
		    _cdm.setRealAddType(_cdm.getDataType() ); 

        	Hashtable<String, String> table = trData.makeTrData(trCode, casttype);
			String strRate = table.get("chgrate");
			table.put("chgrate", strRate + "%");			
			String sTime = table.get("time");			
			String sOpen = COMUtil.removeFrontZero(table.get("open"));	//시가
			String sHigh = COMUtil.removeFrontZero(table.get("high"));	//고가
			String sLow = COMUtil.removeFrontZero(table.get("low"));	//저가
			String sPrice = COMUtil.removeFrontZero(table.get("price"));	//현재가
			String sVolume = COMUtil.removeFrontZero(table.get("volume"));	//누적거래량			
			String sSign = COMUtil.removeFrontZero(table.get("sign")); 		        
			String sChange = COMUtil.removeFrontZero(table.get("change")); 	
			String sCvolume = COMUtil.removeFrontZero(table.get("cvolume")); //거래량(체결량)
			String sSeq      = COMUtil.removeFrontZero(table.get("seq")); // 장구분
			String sValue	= COMUtil.removeFrontZero(table.get("value")); //거래대금
			String sBidVol = COMUtil.removeFrontZero(table.get("bidvol")); //누적매수거래량
			
			sPrice = sPrice.trim();			
			sChange = sChange.trim();
						
			// Sequence "99" builds its own record and returns early. The last field is cumulative
			// volume minus bid volume, or "0" if either fails to parse. codeItem is not updated.
			if( sSeq.equals("99") )
			{
				if( sValue == null || sValue.length() < 1 )
					sValue = "0";
				
				String sBonggi = "0";
				try { sBonggi = String.format("%.0f", Double.parseDouble(sVolume) - Double.parseDouble(sBidVol)); } catch (Exception e) { }
				
				String sData[] = new String[9];
				sData[0] = sTime;
				sData[1] = sOpen;
				sData[2] = sHigh;
				sData[3] = sLow;
				sData[4] = sPrice; 
				sData[5] = sVolume;
				sData[6] = sValue;
				sData[7] = sBidVol;
				sData[8] = sBonggi;
				_cdm.setRealData(sData);
				return;
			}
			
			// 체결량이 없으면 누적거래량 차이로 구하고, 누적거래량이 같으면 처리하지 않는다
			try { if (Integer.parseInt(sCvolume) == 0) {
			// Must run before strVolume is overwritten below, since it compares against the
			// previous cumulative volume. With no trade size, it takes the difference, e.g. 1250
			// now minus 1000 before gives 250. An unchanged non-zero cumulative drops the tick.
			if (Double.parseDouble(sVolume) == 0 || Double.parseDouble(_cdm.codeItem.strVolume) != Double.parseDouble(sVolume)) {
				try { sCvolume = String.format("%.0f", (Double.parseDouble(sVolume) - Double.parseDouble(_cdm.codeItem.strVolume))); } catch (Exception e) { } 
			}
			else
				return;
			} } catch (Exception e) { }
			
			if( _cdm.getDateType() == 2 || _cdm.getDateType() == 3 || _cdm.getDateType() == 8 ){
				// Set only once, while dLastVol is negative: last bar's base volume minus the
				// current cumulative volume. It reads strVolume before it is replaced. E.g. 5000
				// minus 1200 gives 3800, so a later cumulative of 1300 gives a bar volume of 5100.
				if ( _cdm.codeItem.dLastVol < 0 ) { 
					String rVol = _cdm.getLastStringData("기본거래량");
					if( rVol != null )
					{
						try { _cdm.codeItem.dLastVol = Double.parseDouble(rVol) - Double.parseDouble(_cdm.codeItem.strVolume); } catch (Exception e) { }
					}
				}							
			}
										
			_cdm.codeItem.strPrice = sPrice;	
			_cdm.codeItem.strSign = sSign; 	
			_cdm.codeItem.strChange = sChange; 	
			_cdm.codeItem.strChgrate = COMUtil.format(strRate, 2, 3) + "%"; 	//등락률
			_cdm.codeItem.strVolume = sVolume;	//거래량
			_cdm.codeItem.strMoveVolume = sCvolume;
									
			String sVal    = "0";
			
			// The trade size is kept only when the bid volume is exactly zero.
			if( sBidVol == null || sBidVol.length() <= 0 || Integer.parseInt(sBidVol) != 0 )
				sCvolume = "0";
			
			if( trCode.equals("S31") || trCode.equals("SC0") || trCode.equals("JS0") || trCode.equals("SC3"))
			{
				// These date types add the incoming bid and trade sizes onto the last stored buy
				// and sell volumes. Types 4, 5 and 7 use the tick's trade size as volume. Types 2,
				// 3 and 8 use dLastVol plus the cumulative volume.
				if( 
						(_cdm.getDateType() != 4) && 
						(_cdm.getDateType() != 5) && 
						(_cdm.getDateType() != 7) && 
						(_cdm.getDateType() != 2) && 
						(_cdm.getDateType() != 3) && 
						(_cdm.getDateType() != 8) )		
				{					
					sVolume = table.get("volume");
					
					String buyVol = _cdm.getLastStringData("매수거래량");				
					String seleVol = _cdm.getLastStringData("매도거래량");				
					
					try {
						sBidVol = String.format("%d",(int) (Double.parseDouble(buyVol) + Integer.parseInt(sBidVol) )  );
						try { sCvolume = String.format("%d",(int) (Double.parseDouble(seleVol) + Integer.parseInt(sCvolume) )  ); } catch (Exception e) { }
					} catch (Exception e) {  }
				}else{		
					if ((_cdm.getDateType() == 4) || (_cdm.getDateType() == 5) || (_cdm.getDateType() == 7)){
						sVolume = _cdm.codeItem.strMoveVolume;
					}	
					else {
						sVolume = String.format("%.0f", ( _cdm.codeItem.dLastVol + Double.parseDouble( table.get("volume"))));
						
						String buyVol = _cdm.getLastStringData("매수거래량");
						String seleVol = _cdm.getLastStringData("매도거래량");
						try {
							sBidVol = String.format("%d",(int) Double.parseDouble(buyVol) + Integer.parseInt(sBidVol) );
							try { sCvolume = String.format("%d",(int) Double.parseDouble(seleVol) + Integer.parseInt(sCvolume) ); } catch (Exception e) { }
						} catch (Exception e) {  }
					}

					// 거래대금 //
					if( _cdm.codeItem.strValue == null || _cdm.codeItem.strValue.length() == 0 ) 
						_cdm.codeItem.strValue = sValue;
					else if( Double.parseDouble(_cdm.codeItem.strValue) == 0 )
						_cdm.codeItem.strValue = sValue;
					
					try {
						// Trading value is cumulative, so only the increase since the last tick is
						// stored, e.g. 10,500,000 minus 10,000,000 gives 500,000.
						double dValue = Double.parseDouble(sValue) - Double.parseDouble(_cdm.codeItem.strValue);
						sVal = String.format("%.0f", dValue); 
					}catch (Exception e) {}
					_cdm.codeItem.strValue = sValue;
					sValue = sVal;
				}
			}
			else
				sValue = "0";
			
			
			double dFXBong = 0;
			// In FX mode the price comes from high for type 0, low for type 3, and open otherwise.
			// The high is kept in dFXBong. Open, high and low are cleared, so the checks below
			// leave the strGi fields unchanged.
			if( (_cvm.nFxMarginType) >= 0 ) // 외환 차트 일때만..
			{
				String fxPrice = "";
				if( _cvm.nFxMarginType == 0 )
					fxPrice =  sHigh;
				else if( _cvm.nFxMarginType == 3 )
					fxPrice =  sLow;
				else 
					fxPrice =  sOpen;				
			
				_cdm.codeItem.strPrice = fxPrice;

				try {dFXBong = Double.parseDouble(sHigh); } catch (Exception e) { }
				
				sPrice = fxPrice;				
				sVolume = "0";
				sOpen = "";
				sHigh = "";
				sLow = "";				
			}			
			
			String[] sData = new String[9];
			sData[0] = sTime;
			sData[1] = sOpen;
			sData[2] = sHigh;
			sData[3] = sLow;
			sData[4] = sPrice; 
			sData[5] = sVolume;
			sData[6] = sValue;
			sData[7] = sBidVol;
			sData[8] = sCvolume;
			
			
			if( _cvm.chartType == COMUtil.COMPARE_CHART ) {
				boolean bCheck = _cdm.addCompareData("자료일자", sTime);
				String tmpCode = table.get("code").trim();
				if( bCheck ) {
					ChartPacketDataModel tempModel = _cdm.getChartPacket(tmpCode);
					if( tempModel != null ) {
						// A new time pads this code's series with the current price until it
						// matches the main count. Every other code repeats its last value, keeping
						// all series the same length.
						int nCount = _cdm.getCount() - tempModel.getDataCount();
						
						if( nCount > 0 ) {
							for( int i=0;i<nCount;i++ ) {
								tempModel.addRealData(sPrice);
							}
							
							for (int i = 0; i < arrCodes.size(); i++) {
								if (!arrCodes.get(i).equals(tmpCode)) {									
									tempModel = _cdm.getChartPacket(arrCodes.get(i));
									String[] sTmpData = new String[1];
									sTmpData[0] = tempModel.getLastStringData();
									tempModel.addRealData(sTmpData[0]);
								}								
							}	
							
							setScrollBar(100001);
						}							
						else
							_cdm.addData(tmpCode, sPrice);																					
					}					
				} else {					
					_cdm.addData("자료일자", sTime);
					_cdm.addData(tmpCode, sPrice);
				}
				
				// Rebuilds the graph data after the compare series change.
				makeGraphData();
			}
			else
				_cdm.addData(sData, 0, 4);			 
			
					
			if( _cvm.nFxMarginType == 2 )
				setFXData("매수", new double[] { dFXBong }, true);			
			
			try {
				if( sOpen.length() > 0 && Double.parseDouble(sOpen) != 0 ) 
					_cdm.codeItem.strGiOpen = sOpen;
				if( sHigh.length() > 0 && Double.parseDouble(sHigh) != 0 ) 
					_cdm.codeItem.strGiHigh = sHigh;
				if( sLow.length() > 0 && Double.parseDouble(sLow) != 0 ) 
					_cdm.codeItem.strGiLow = sLow;
			}catch(Exception e) { }
		}
	}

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
				if (event.getDataState() == DataChangeEvent.ADDED) {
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
			blocks.elementAt(i).makeGraphDataReal();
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
			AbstractGraph ag = basic_block.getGraphs().elementAt(0);
			if (ag.getDrawTool().size() < 1)
				return;
			DrawTool dt = ag.getDrawTool().elementAt(0);

			if (dt.isLog() != _cvm.isLog || dt.isInverse() != _cvm.isInverse) {
				basic_block.setLog(_cvm.isLog);
				dt.setLog(_cvm.isLog);
				dt.setInvertScale(_cvm.isInverse);

				Vector<AbstractGraph> g = basic_block.getGraphs();
				for (int i = 1; i < g.size(); i++) {
					ag = g.elementAt(i);

					Vector<DrawTool> drawTools = ag.getDrawTool();
					for (int k = 0; k < drawTools.size(); k++) {
						dt = ag.getDrawTool().elementAt(k);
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
				String codename = subKey[m];
				if (codename.trim().equals(""))
					continue;
				ChartPacketDataModel chartpacket = _cdm.getChartPacket(codename);

				if (chartpacket != null) {
					if (pIdx >= 0) {
						chartpacket.setDataAtIndex(subData[m + 1], pIdx);
					} else {
						chartpacket.addRealData(subData[m + 1]);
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
							codename = subKey[m];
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
						codename = subKey[m];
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
				Block block = blocks.elementAt(i);
				for (int j = 0; j < block.getGraphs().size(); j++) {
					AbstractGraph graph = block.getGraphs().get(j);
					for (int d = 0; d < graph.getDrawTool().size(); d++) {
						DrawTool dt = graph.getDrawTool().get(d);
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
	/**
	 * 갭보정계산
	 */
	private void calcGapRevision(boolean size){
		m_bUseGapRevision = _cvm.isGapRevision ;
		if(!m_bUseGapRevision)
			return;

		if(_cdm.getChartPacket("자료일자") == null)
			return;
		
		int df = _cdm.getDateFormat();
		if(df != 7 && df != 20)
			return;

		_cdm.getChartPacket("시가");
		_cdm.getChartPacket("고가");
		_cdm.getChartPacket("저가");
		_cdm.getChartPacket("종가");
		
		double[] op = _cdm.getSubPacketData("시가");
		double[] hp = _cdm.getSubPacketData("고가");
		double[] lp = _cdm.getSubPacketData("저가");
		double[] cdp = _cdm.getSubPacketData("종가");
		String[] td = _cdm.getStringData("자료일자");
		if(op == null || hp == null || lp == null || cdp == null)
			return;
		
		int idx, i;
		double dt, gap = 0.0f;
		int len = cdp.length;
		int cd, pd, hm, pm;
		cd = pd = hm = pm = 0;
		boolean r = false;
		boolean started = false;
		if(size){
			idx = -1;
			i = len - 1;
		}else{
			gap = m_dGap;
			// 이전 수신분의 첫 인덱스부터 이어서 보정
			idx = len - m_nPrevCount;
			i = idx - 1;
			if(gap != 0.0f)
				r = true;
			dt = Integer.parseInt(td[idx]);
			// Format 20 keeps four low digits and scales them by 100 so both formats give the time
			// part on one scale. Example: 12345678 gives cd 1234, hm 567800 in format 20, and cd
			// 12, hm 345678 in format 7.
			if(df == 20){
				pd = (int)dt / 10000;
				pm = (int)dt % 10000 * 100;
			}else if(df == 7){
				pd = (int)dt / 1000000;
				pm = (int)dt % 1000000;
			}
			started = true;
		}
		
		// Saved before the loop so the next incremental call knows how many rows are already
		// adjusted.
		m_nPrevCount = len;
		while(i >= 0){
			// Every date string visited must parse as an int or this throws.
			dt = Integer.parseInt(td[i]);
			if(df == 20){
				cd = (int)dt / 10000;
				hm = (int)dt % 10000 * 100;
			}else if(df == 7){
				cd = (int)dt / 1000000;
				hm = (int)dt % 1000000;
			}
			if(!started)
				started = true;
			
			// Together the three clauses mean: previous time part is non-negative, and either the
			// day part changed with a nonzero time or the time part is negative. That marks a
			// session boundary between bar i and the newer bar idx.
			if(((cd != pd) && (hm > 0) && (pm >= 0)) || ((cd == pd) && (hm < 0) && (pm >= 0)) || ((cd != pd) && (hm < 0) && (pm >= 0))){
				// The newest bar of a full pass has no newer bar to compare with, and pd is still
				// 0 there.
				if(i != len - 1){
					// The new gap is the newer bar's open, already shifted by the old gap, minus
					// this bar's unshifted close, so older sessions get the sum of all gaps above
					// them. Example: open 100 after close 95 gives 5; a further open 90 (95 after
					// shifting) after close 92 gives 3.
					gap += op[idx] - gap - cdp[i];
					m_dGap = gap;
					r = true;
				}
			}

			if(r){
				op[i] += gap;			
				hp[i] += gap;
				lp[i] += gap;
				cdp[i] += gap;
			}
			idx = i;
			i--;
			pd = cd;
			pm = hm;
		}
	}
	
	public void changeGapRevision(){
		// Acts only when the flag actually changed. Turning off re-requests the data instead of
		// reversing the shifts; turning on recalculates everything in place.
		if(m_bUseGapRevision != _cvm.isGapRevision){
			m_bUseGapRevision = _cvm.isGapRevision ;
			if(!m_bUseGapRevision){
				Base11 b = (Base11)COMUtil._mainFrame.mainBase.baseP;
				 String trType = "requestGapRevision";
				 COMUtil.setSendTrType(trType);

				 String codeValue = COMUtil.symbol;

				 if(codeValue != null && codeValue.length() > 0) {
					 Hashtable<String, Object> dic = new Hashtable<String,Object>();
					 dic.put("symbol", codeValue);
					 dic.put("market", COMUtil.market);
					 dic.put("name", COMUtil.codeName);
					 dic.put("lcode", COMUtil.lcode);
					 dic.put("period", COMUtil.dataTypeName );
					 int nViewNum = 100;
					 try{
					 	// If the view count can't be read, the request falls back to 100 bars.
					 	nViewNum = _cvm.getViewNum();
					 }catch (Exception e){

					 }
					 dic.put("viewnum", String.valueOf(nViewNum));
					 dic.put("count", COMUtil.count );
					 dic.put("unit", COMUtil.unit);
					 dic.put("apcode", COMUtil.apCode);
					 dic.put("selIndex", String.valueOf(b.getSelectedChartIndex()));
					 if( this.userProtocol != null )
						 this.userProtocol.requestInfo(COMUtil._TAG_STORAGE_TYPE, dic);
				 }

			}else{
				boolean size = true;
				calcGapRevision(size);
				makeGraphData();
			}
		}
	}

	private void setBlockRateInfo() {
		float h;
		double val;
		String name = "";

		for(int i = 0; i < blocks.size(); i++) {
			h = blocks.elementAt(i).getBounds().height();
			// Each ratio is the block height over the chart height less the top margin. Example:
			// blocks of 300 and 100 in 400 usable pixels give "0.750000=0.250000".
			val = (((double)h) / (double)(chart_bounds.height() - _cvm.Margin_T));
			if(i == blocks.size() - 1)
				name += String.format("%.6f", val);
			else
				name += String.format("%.6f", val) + "=";
		}

		this.m_strSizeInfo = name;

		if(COMUtil.isPeriodConfigSave()) {
			COMUtil.setSavePeriodChartSave();
			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
			nChangeFlag = 1;
		}
	}
	private void setExpandReduce(){
		int nViewNum = getUpDownViewNum();
		// The index moves by the change in bar count so the right edge stays fixed. Example: index
		// 50 with 100 bars shrinking to 80 gives 70, still ending at 149.
		int nIndex = m_nOrgIndex + (m_nOrgViewNum-nViewNum);

		if(nViewNum < 5)
			nViewNum = 5;
		if(nIndex + nViewNum > _cdm.getCount())
			nIndex = _cdm.getCount() - nViewNum;

		_cvm.setViewNum(nViewNum);
		// Checked after the end clamp, because fewer rows than nViewNum would make the index
		// negative.
		if(nIndex < 0)
			nIndex = 0;
		_cvm.setIndex(nIndex);
	}
	
	private int getUpDownViewNum(){
		YScale[] ys = basic_block.getYScale();
		double viewHeight = chart_bounds.top + chart_bounds.height() - (ys[0].getBounds().top - (int)COMUtil.getPixel(10));

		if(viewHeight <= 0)
			return m_nOrgViewNum;

		int v = _cvm.getViewNum();
		// Scaling uses at least 100 bars, so small views still change at a usable speed.
		if(v < 100)
			v = 100;

		double r = v / viewHeight;
		// Dragging up makes num positive and shows fewer bars. Example: 200 bars over 400 pixels
		// gives 0.5 per pixel, so 60 pixels up removes 30 bars.
		int num = (int)( (pressPoint.y - curPoint.y ) * r);

		num = m_nOrgViewNum - num;
		if(num < 5)
			num = 5;

		int nTotalCount = _cdm.getCount();

		// Applied after the minimum of 5, so with fewer than 5 rows the total count wins.
		if(num > nTotalCount)
			num = nTotalCount;
		return num;
	}

	public void mergeBlock() {
		int blockSize = blocks.size();
		if(blockSize < 2)
			return;

		if(getMergeBlock())
			return;

		// isChangeBlock is set only for this rebuild, when no merge took place.
		isChangeBlock = true;
		reSetUI(true);
		isChangeBlock = false;
	}

	public boolean getMergeBlock() {
		Block target = changable_block[0];
		Block dest = changable_block[1];

		if(target == null || dest == null || target == dest)
			return false;

		// The basic block is always the destination, so its graphs are never moved out.
		if(target.isBasicBlock()) {
			target = changable_block[1];
			dest = changable_block[0];
		}

		if(rotate_blocks != null && rotate_blocks.size() > 0 && blocks != null && blocks.size() > 0)
			if(blocks.lastElement().equals(target) || blocks.lastElement().equals(dest))
				return false;

		Vector<AbstractGraph> v = target.getGraphs();

		Vector<String> moveGraph = new Vector<>();
		Vector<String[]> moveGraphVal = new Vector<String[]>();
		for(int i=0; i < v.size(); i++) {
			AbstractGraph g = v.get(i);
			String name = v.get(i).getName();

			if(v.get(i).getGraphTitle() != null && v.get(i).getGraphTitle().indexOf("*") >= 0)
				name = v.get(i).getGraphTitle(); //기존 name

			String strVal = getGraphValue2(g, true);
			String[] strVals=strVal.split("=");

			moveGraph.add(name);
			moveGraphVal.add(strVals);

			if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
				int count = _cdm.getCount();
				Hashtable<String,Object> dic= new Hashtable<String,Object>();
				dic.put("nTotCount", String.valueOf(count));
				dic.put("title", name);

				if( this.userProtocol != null )
					this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
				COMUtil.setSendTrType(name);
			}
		}

		if(target.isBasicBlock())
			basic_block = dest;

		// The source block is removed by the name of its first graph, so it must hold at least one
		// graph.
		removeBlock(moveGraph.firstElement());

		for(int i=0; i < moveGraph.size(); i++) {
			String rq = moveGraph.get(i);
			dest.add(rq);
			String[] nValue1 = moveGraphVal.get(i);
			int[] nValue2 = new int[nValue1.length];
			for(int nx = 0; nx < nValue2.length; nx++) {
				try{
					// Parameters that aren't integers stay 0.
					int value = Integer.parseInt(nValue1[nx]);
					nValue2[nx] = value;
				}catch(NumberFormatException n){
				}
			}
			dest.getGraphs().lastElement().changeControlValue(nValue2);
		}
		dest.makeGraphData();
		dest.resetMergedGraphs();
		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}
		return true;
	}

	private void makeNewBlockFromSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		String[] value = getGraphValue2(selectedMoveGraph, true).split("=");

		int[] paraValue = new int[value.length];
		for(int i = 0; i < paraValue.length; i++) {
			try{
				int nValue = Integer.parseInt(value[i]);
				paraValue[i] = nValue;
			}catch(NumberFormatException n){
			}
		}

		removeSelectedGraph();
		isBlockChanged = true;

		Block b = makeBlock(0, blocks.size(), name);
		
		b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
		b.setBounds(0 ,(int)(this.getHeight() * 0.2) + viewH, chart_bounds.width() - TP_WIDTH, (int)(chart_bounds.height() * 0.2) - viewH, true);
	 
		b.getGraphs().lastElement().changeControlValue(paraValue);

		int blockIndex = -1;
		for(int i = 0; i < blocks.size(); i++) {
			RectF rt = blocks.get(i).getBounds();
			if(rt.contains(curPoint.x, curPoint.y)) {
				float sh = rt.top - curPoint.y;
				float eh = rt.bottom - curPoint.y;

				// Block bounds have bottom below top, so this always picks block i.
				if(eh > sh) {
					blockIndex = i;
				}else
					blockIndex = i - 1;
				break;
			}
		}

		// A new block never goes in front of position 1, even when no block holds the point.
		if(blockIndex <= 0)
			blockIndex = 1;
		addBlock(b, blockIndex);

		b.makeGraphData();

		if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
			int count = _cdm.getCount();
			Hashtable<String,Object> dic= new Hashtable<String,Object>();
			dic.put("nTotCount", String.valueOf(count));
			dic.put("title", name);

			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
			COMUtil.setSendTrType(name);
		}
		setPivotState(pivotState);
	}

	private void moveSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		String[] value = getGraphValue2(selectedMoveGraph, true).split("=");
		// Name, values and target are taken before removeSelectedGraph, which clears the selection
		// fields.
		Block b = targetedMoveBlock;

		removeSelectedGraph();
		b.add(name);
		AbstractGraph g = b.getGraphs().lastElement();

		int[] paraValue = new int[value.length];
		for(int i = 0; i < paraValue.length; i++) {
			try{
				int nValue = Integer.parseInt(value[i]);
				paraValue[i] = nValue;
			}catch(NumberFormatException n){

			}
		}
		g.changeControlValue(paraValue);
		b.resetMergedGraphs();
		b.makeGraphData();

		if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
			int count = _cdm.getCount();
			Hashtable<String,Object> dic= new Hashtable<String,Object>();
			dic.put("nTotCount", String.valueOf(count));
			dic.put("title", name);
			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
			COMUtil.setSendTrType(name);
		}

		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}
	}

	private void removeSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		if(rotate_blocks != null && rotate_blocks.size() > 0 && blocks != null && blocks.size() > 0
				&& blocks.lastElement().equals(selectedMoveBlock)) {// 선택 블록이 blocks 마지막에 있는 경우
			removeBlock(name);
		} else{
			// A block's last graph takes the whole block with it.
			if(selectedMoveBlock.getGraphs().size() == 1) { // 그래프가 두개이상일경우에만 블럭안에서 삭제 , 1개일경우 블록삭제까지 해줌
				removeBlock(name);
			} else {
				selectedMoveBlock.removeGraph(name);
				selectedMoveBlock.resetMergedGraphs();
				// When the title graph leaves, the first remaining graph gives the new title.
				if(selectedMoveBlock.getTitle().equals(name)) { // 삭제 graph가 타이틀인 경우
					AbstractGraph graph = selectedMoveBlock.getGraphs().firstElement(); // 첫번째가 타이틀이 됨
					String title = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().indexOf("*") >= 0)
						title = graph.getGraphTitle(); //기존 name
					selectedMoveBlock.setTitle(title);
				}
			}
		}

		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}

		// Selection is cleared here, so callers must read what they need first.
		selectedMoveBlock = null;
		targetedMoveBlock = null;
		selectedMoveGraph = null;
		selectedMoveDrawTool = null;
	}

	private void showChartBlockPopup(PointF point) {

		Block target = changable_block[0] ;
		Block dest = changable_block[1];

		if(dest == null)
			return;

		if(target == dest)
			return;

		// Made once and kept in the layout; button listeners are replaced on every show.
		if(chartBlockPopup == null) {
			chartBlockPopup = new ChartBlockPopup(context);
			chartBlockPopup.setChartFrame(getLayoutParams());
			layout.addView(chartBlockPopup);
		}

		if(dest.isBasicBlock()) {
			chartBlockPopup.btn1.setText("블록\n병합");
			chartBlockPopup.btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 mergeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			chartBlockPopup.setUI(1);
		}else {
			chartBlockPopup.btn1.setText("블록\n교체");
			chartBlockPopup.btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 changeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			
			chartBlockPopup.btn2.setText("블록\n병합");
			chartBlockPopup.btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 mergeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			chartBlockPopup.setUI(2);
		}
		chartBlockPopup.setVisibility(View.VISIBLE);
		chartBlockPopup.setPoint(point);
	}
    private void showGraphMovePopup(PointF point){
		if(targetedMoveBlock == selectedMoveBlock)
			return;
		if(chartBlockPopup == null) {
			chartBlockPopup = new ChartBlockPopup(context);
			chartBlockPopup.setChartFrame(getLayoutParams());
			layout.addView(chartBlockPopup);
		}
    	boolean ismove = false;
    	// Graphs in moveLockedGraphList can only be deleted, never moved or split off. The list
    	// must be non-null.
    	for(String n : moveLockedGraphList) {
    		if(n.equals(selectedMoveGraph.getName())) {
    			ismove = true;
    		}
    	}
    	
    	if(ismove) {
			chartBlockPopup.btn1.setText("지표\n삭제");
			chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphRemove);
			chartBlockPopup.setUI(1);
		}else {
			// With no target block the graph can only form a new block or be deleted, and a lone
			// graph can only be deleted.
			if(targetedMoveBlock == null) {
				if(selectedMoveBlock.getGraphs().size() == 1) {
					chartBlockPopup.btn1.setText("지표\n삭제");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(1);
				}else{
					chartBlockPopup.btn1.setText("새\n블록");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerMakeNewBlock);

					chartBlockPopup.btn2.setText("지표\n삭제");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(2);
				}
			}else {
				if(selectedMoveBlock.getGraphs().size() == 1) {
					chartBlockPopup.btn1.setText("지표\n이동");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphMove);
	
					chartBlockPopup.btn2.setText("지표\n삭제");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(2);
				}else{
					chartBlockPopup.btn1.setText("새\n블록");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerMakeNewBlock);
	
					chartBlockPopup.btn2.setText("지표\n이동");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphMove);
	
					chartBlockPopup.btn3.setText("지표\n삭제");
					chartBlockPopup.btn3.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(3);
				}
			}
		}
		chartBlockPopup.setPoint(point);
		chartBlockPopup.setVisibility(View.VISIBLE);
	}

    public void setAlarmValue(String price) {
        this.strAlarmValue = price;
    }

    public void addBlock(Block block, int index) {
        if (blocks == null) {
            blocks = new Vector<Block>();
        }
        if (rotate_blocks == null) {
            rotate_blocks = new Vector<Block>();
        }
        if (title_list == null) {
            title_list = new Vector<String>();
        }

        int blockVectorSize = blocks.size();

        // Insertion happens only for 0 <= index <= size-2, so inserting at the last slot, past the
        // end, or into a list of fewer than two blocks falls through to addBlock(block) below.
        if (index >= 0 && blockVectorSize - 1 > index) {
            // Over the limit, the last block is moved out to rotate_blocks unless its type is 2,
            // which stays and only loses its delete button; the second-to-last block's title is
            // recorded once in title_list.
            if (blockVectorSize > m_nMaxIndicatorCount) {
                Block lastBlock = blocks.get(blockVectorSize-1);                 //마지막블럭
                Block currentBlock = blocks.get(blockVectorSize-2);              //현재 블럭
                if (lastBlock.getBlockType() != 2) {
                    rotate_blocks.addElement(lastBlock);
                    lastBlock.setHideDelButton(true);
                    if (!title_list.contains(currentBlock.getTitle())) {
                        title_list.addElement(currentBlock.getTitle());
                    }
                    blocks.remove(lastBlock);

                } else {
                    lastBlock.setHideDelButton(true);
                }
            } else if (blockVectorSize == m_nMaxIndicatorCount) {
                if (rotate_blocks.size() < 1) {
                    Block lastBlock = blocks.lastElement();
                    if (!title_list.contains(lastBlock.getTitle())) {
                        title_list.add(lastBlock.getTitle());
                    }
                    lastBlock.setTitleNumber(0, 0);
                }
            }
            if (_cvm.isStandGraph()) {
                block.setHideDelButton(true);
            }

            blocks.insertElementAt(block, index);
            // Titles are renumbered only once at least one block has been rotated out.
            if (rotate_blocks != null && (rotate_blocks.size() > 0)) {
                setTitleNumber();
            }

            isBlockChanged = true;
            return;
        }
        // 삽입 위치가 유효하지 않으면 끝에 추가한다.
        addBlock(block);
    }


    /**
     * The move selection is cleared so the next drag starts with nothing selected.
     */
    private void hideChartBlockPopup() {
        if(this.chartBlockPopup != null) this.chartBlockPopup.setVisibility(GONE);

        selectedMoveBlock = null;
        targetedMoveBlock = null;
        selectedMoveGraph = null;
        selectedMoveDrawTool = null;
    }

    private void initDeleteAnalButtons() {

    }


    private void saveLastState() {
        // State is saved only when the main frame has a file name.
        if (COMUtil._mainFrame.strFileName != null) {
            COMUtil.saveLastState(COMUtil._mainFrame.strFileName);
        }
    }

    public String getTechnicalValues() {
        // Values are read at the last data index, and each tool adds "title=value;".
        int dataIndex = _cdm.getCount() - 1;
        String result = "";
        for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            Block block = iterator.next();
            Vector<AbstractGraph> graph = block.getGraphs();

            for (AbstractGraph time : graph) {
                for (int j = 0; j < time.getDrawTool().size(); j++) {
                    DrawTool tool = time.getDrawTool().get(j);
                    String title = tool.getTitle();
                    String value;
                    // For draw tools whose title contains "이평", the value key is the title plus
                    // the tool index. The first five get the "단순" prefix and the rest get "지수".
                    if (tool.getTitle().contains("이평")) {
                        value = tool.getFormatData(dataIndex, tool.getTitle() + j);

                        if (j < 5) {
                            title = "단순" + title;
                        } else {
                            title = "지수" + title;
                        }
                    } else {
                        value = tool.getFormatData(dataIndex);
                    }

                    result = result + title + "=" + value + ";";
                }
            }
        }

        return result;
    }

    public void setFXData(String compName, double[] data, boolean bReal) {
        if (bReal) {
            double[] potData = this._cdm.getSubPacketData("종가");
            if (potData == null) {
                return;
            }
            int potCount = potData.length;
            ChartPacketDataModel cpm = this._cdm.getChartPacket(compName);
            if (cpm == null) {
                return;
            }
            // Only data[0] is used. It is appended while this packet is shorter than the "종가"
            // series, and otherwise it overwrites the latest value.
            if (cpm.getDataCount() < potCount) {
                cpm.addRealData(String.valueOf(data[0]));
            } else {
                cpm.setData(String.valueOf(data[0]));
            }
        } else {
            addGraph(compName);
            double[] sub = new double[_cdm.getCount()];
            // arraycopy checks bounds before copying, so data shorter than the count leaves every
            // slot 0; longer data is cut to the count.
            try {
                System.arraycopy(data, 0, sub, 0, _cdm.getCount());
            } catch (ArrayIndexOutOfBoundsException e) {

            }

            this._cdm.setSubPacketData(compName, sub);
            _cdm.setPriceFormat_Investor("× 0.0001", compName, 10, _cdm.nTradeMulti);
            repaintAll();
        }
    }

    private void hideViewPanel() {
        // "LineOsc" charts keep the panel and crossline state unchanged.
        if (!_cvm.getStrAssetType().equals("LineOsc")) {
            m_bShowToolTip = false;
            _cvm.isCrosslineMode = false;
            this.resetTitleBounds();
            repaintAll();
            if (viewP != null) {
                viewP.setVisibility(View.GONE);
                if (viewP instanceof ExViewPanel_LeftRightArrow) {

                }

            }
        }
    }


    private void sendAlarmPriceToScreen(PointF pt) {
        // Only the first call with an empty alarm value is swallowed. After the flag clears, later
        // calls with "" still send a price.
        if(bIsInitAlarmChart && strAlarmValue.equals("")){
            bIsInitAlarmChart = false;
            return;
        }
        // Touches outside the chart bounds or exactly at the origin send nothing.
        if (!chart_bounds.contains(pt.x, pt.y)) return;
        if (pt.x == 0 && pt.y == 0) return;

        // The price comes from the basic block's first Y scale at the touch height, formatted with
        // the chart's price format.
        String price = String.valueOf(basic_block.getYScale()[0].getChartPrice(pt.y));
        String formatPrice = ChartUtil.getFormatedData(price, _cdm.getPriceFormat(), _cdm);

        Hashtable<String, Object> hash_param = new Hashtable<String, Object>();
        hash_param.put("price", formatPrice);

        if(userProtocol != null) userProtocol.requestInfo(COMUtil._TAG_TOUCH_ALARM_CHART, hash_param);

        // Clearing the value means the next touch is handled as a fresh request.
        strAlarmValue = "";
    }


    public String getJipyoList() {
        String values = "";
        for (Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            Block block = iterator.next();
            Vector<AbstractGraph> graph = block.getGraphs();

            for (Iterator<AbstractGraph> iterator1 = graph.iterator(); iterator1.hasNext(); ) {
                AbstractGraph g = iterator1.next();
                // Graph names are joined with a trailing ';', and the result is empty when there
                // are no graphs.
                values = values + g.getName() + ";";
            }
        }

        return values;
    }

    public void resetAutoTrend() {
        // Resets the auto-trend settings and repaints every chart in the base panel, not only this
        // one.
        _cvm.autoTrendWaveType = 0;
        _cvm.autoTrendHighType = 0;
        _cvm.autoTrendLowType = 0;
        _cvm.autoTrendWType = 0;
        _cvm.preName = 3;
        _cvm.endName = 3;
        COMUtil._mainFrame.mainBase.baseP.repaintAllChart();
    }


    private void showVertLineWithCircle_Asset(Canvas canvas, int osi, int r, RectF dR, Vector<Hashtable<String, String>> viewDatas) {
        if (_cdm.getCount() < 1) {
            return;
        }
        int[] _rgb = {63, 63, 63};
        _cvm.drawLine(canvas, osi, dR.top, osi, dR.bottom - _cvm.XSCALE_H + (int) COMUtil.getPixel(12), _rgb, 0.5f);


        // The handle image is looked up by resource name and decoded only once. If the lookup or
        // drawing fails, only the line is drawn.
        int handler_id = COMUtil.apiView.getContext().getResources().getIdentifier("ic_graph_handler", "drawable", COMUtil.apiView.getContext().getPackageName());

        try {
            if (handler_image == null) {
                handler_image = BitmapFactory.decodeResource(COMUtil.apiView.getContext().getResources(), handler_id);
            }
            // The 18 px handle is centred on osi, which is why it is shifted 9 px left.
            _cvm.drawImage(canvas, osi - (int) COMUtil.getPixel(9), dR.bottom - _cvm.XSCALE_H + (int) COMUtil.getPixel(6), (int) COMUtil.getPixel(18), (int) COMUtil.getPixel(18), handler_image, 255);
        } catch (Exception e) {

        }

    }

    public boolean getShowTooltip() {
        return m_bShowToolTip;
    }

    public void setShowTooltip(boolean value) {
        m_bShowToolTip = value;
    }


    private void calcAdjusted(boolean isExePosition) {
        COMUtil.isAdjustedStock();
    }

    private void calcAdjusted_Compare(boolean isExePosition) {
        COMUtil.isAdjustedStock();
    }


    private String getFormatDate(String sDate) {
        sDate = sDate.replace(".", "");
        String result = sDate;
        // Input not exactly 8 characters or not numeric is returned with only its dots removed.
        if (sDate.length() != 8) {
            return result;
        }


        try {
            Integer.parseInt(sDate);
        } catch (Exception e) {
            return result;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date tDate = null;
        try {
            tDate = dateFormat.parse(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Calendar cal = Calendar.getInstance();
        cal.setTime(tDate);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so index 0 of the table is never used.
        int dayNum = cal.get(Calendar.DAY_OF_WEEK);

        String dayNums[] = {"", "일", "월", "화", "수", "목", "금", "토"};

        dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // An input like "yyyyMMdd" comes back as "yyyy.MM.dd (weekday)".
        result = dateFormat.format(tDate) + " (" + dayNums[dayNum] + ")";
        return result;
    }

    @Override
    public void computeScroll() {
        // While the scroller still has an offset, each frame feeds its current position to the
        // drag handler so a fling keeps moving the chart.
        if (mScroller.computeScrollOffset()) {
            setMouseDrag_sbMove(new PointF(mScroller.getCurrX(), mScroller.getCurrY()), true);
        }
    }

    /**
     * 블럭 그릴 때 -> 데이터가 있을때 , 데이터가 없을 때
     */
    public void drawBlocks_Asset(Canvas canvas) {
        if (xscale == null || blocks == null) {
            return;
        } else if (_cdm.getCount() < 1) {
            // With no data, only backgrounds and borders are drawn. Blocks whose Y scale position
            // is 3 get no border.
            Block block;

            for (int i = 0; i < blocks.size(); i++) {
                block = blocks.elementAt(i);
                if (_cvm.getSkinType() == 1 && !_cvm.bIsMiniBongChart) {

                    RectF outR = block.getOutBounds();
                    _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 1.0f);
                }

                if (block.getYScalePos() != 3) {
                    block.drawBound(canvas);
                }
            }
        } else {

            // Asset types 7 and 6 and "PercentBar" draw without background fill or X scale. A
            // PercentBar with exactly two accrue names also skips the block border.
            if (_cvm.getAssetType() == 7
                    || _cvm.getAssetType() == 6
                    || _cvm.getStrAssetType().equals("PercentBar")
                    ) {
                for (int i = 0; i < blocks.size(); i++) {
                    Block block = blocks.elementAt(i);
                    block.draw(canvas);
                    if (_cvm.getStrAssetType().equals("PercentBar") && _cdm.accrueNames != null
                            && _cdm.accrueNames.length == 2) {
                    } else {
                        block.drawBound(canvas);
                    }
                }

            } else {


                // Backgrounds are filled first, then the X scale, then the blocks, so the blocks
                // paint over both. Skin 0 passes 0 as the last fill argument instead of 1.0.
                for (int i = 0; i < blocks.size(); i++) {
                    RectF outR = blocks.elementAt(i).getOutBounds();
                    if (COMUtil.getSkinType() == 0) {
                        _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 0);
                    } else {
                        _cvm.drawFillRect(canvas, outR.left, outR.top, outR.width(), outR.height(), CoSys.WHITE, 1.0f);
                    }
                }

                xscale.draw(canvas);

                for (int i = 0; i < blocks.size(); i++) {
                    Block block = blocks.elementAt(i);
                    block.draw(canvas);
                    block.drawBound(canvas);

                }
            }


        }
    }

    @Override
    public void postInvalidateToChart() {
        // postInvalidate may be called from a non-UI thread. The cached bitmap is marked stale and
        // a pulse redraw is requested.
        m_bIsBitmapRefresh = false;
        m_bIsBitmapPulseRefresh = true;
        postInvalidate();
    }

    @Override
    public void pulseInvalidateToChart() {
        m_bIsBitmapPulseRefresh = true;
        repaintAll();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Ending the animation turns init mode off on every block so they draw in their normal
        // state.
        m_bIsBitmapRefresh = false;
        setInitMode(false);
        repaintAll();
    }

    public void setInitMode(boolean mode) {
        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                blocks.get(i).setInitMode(mode);
            }
        }
    }

    /**
     * 매매분석 데이터 창
     */
    private void showTradePanel() {
        if (select_at == null || !select_at.getTitle().equals("Trade")) {
            return;
        }

        ATradeTool at = (ATradeTool) select_at;

        if(tradeViewP != null) {
            tradeViewP.setVisibility(View.VISIBLE);
        }
        else {
            // The trade panel is created on first use and reused afterwards. viewP's bounds are
            // zeroed on creation.
            tradeViewP = new ViewPanel(context, layout);
            tradeViewP.bTradeData = true;
            RectF sdf = new RectF(0,0,0,0);
            viewP.setBounds(sdf);
            layout.addView(tradeViewP);
        }
        int ox = (int)at.getXPos();
        int oy = (int)at.getYPos();

        viewDatas = new Vector<Hashtable<String, String>>();
        String titles[] = {"매수매도구분","일자","계좌번호","수량","가격"};
        String datas[] = at.getTradeData();
        // getTradeData must return at least five entries, in the order of titles.
        for (int i = 0; i < 5; i++) {
            if ( i == 1) {
                String date = datas[i].replaceAll("/", "");
                String tmpDate =getFormatDate(date);
                // For data type 4 the date field is shown as a time, with characters 4-6 as the
                // hour and 6-8 as the minute.
                if (_cdm.getDataType() == 4) {

                    if (date.length() == 8) {
                        date = date.substring(4,6) + "시 " +date.substring(6,8) + "분";
                    }
                    viewDatas.add(getViewPanelItem("시각", date));
                } else {
                    viewDatas.add(getViewPanelItem(titles[i], tmpDate));
                }
            } else {
                viewDatas.add(getViewPanelItem(titles[i], datas[i]));
            }


        }
        int dataCount = viewDatas.size();
        int w = (int)COMUtil.getPixel(130);
        int h = (int)COMUtil.getPixel(78);   //78

        // The panel is placed to the left of and above the touch point with a 10 px gap. With a
        // scale of 1 and ox = 300, x = 300 - 130 - 10 = 160. When ox < 130, it flips to the right,
        // so ox = 100 gives x = 110.
        int x = ox - w - (int)COMUtil.getPixel(10);
        int y = oy - h;

        if (ox < w) x = (int)COMUtil.getPixel(10) + ox;
        if (oy < h) y = oy + (int)COMUtil.getPixel(10);

        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        // The view's margins are added to turn chart coordinates into positions in the parent
        // layout.
        RectF dR = new RectF(
                mp.leftMargin + x
                , mp.topMargin + y
                , x + w + mp.leftMargin
                , y + h + mp.topMargin
        );

        tradeViewP.setBounds(dR);
        tradeViewP.setProcessPresentData(null, viewDatas, false);
    }

    public void setTrendData(String data) {

        if (data != null) {
            String _d[] = data.split("\\^");
            if (_d.length > 0) {
                String[] dates = _cdm.getStringData("자료일자");


                _cdm.arrTrendData = new double[dates.length];

                double trendVal = 0;
                // Each entry is "first;second". A date equal to some first field is marked 2.0 and
                // switches the running value on, and one equal to some second field is marked 2.0
                // and switches it off. Other dates take the running value. With entries "D3;D6"
                // over D1..D8, D3 to D6 get 2.0 and the rest 0.0.
                for (int i = 0; i < dates.length; i++) {
                    for (int j = 0; j < _d.length; j++) {
                        String[] _dd = _d[j].split(";");
                        // Entries with fewer than two ';' fields are ignored, so input with no ';'
                        // leaves every slot at 0.0.
                        if (_dd.length >= 2) {
                            if (_dd[0].equals(dates[i])) {

                                _cdm.arrTrendData[i] = 2.0;
                                trendVal = 2.0;
                                break;
                            } else if (_dd[1].equals(dates[i])) {
                                _cdm.arrTrendData[i] = 2.0;
                                trendVal = 0.0;
                                break;
                            } else {
                                _cdm.arrTrendData[i] = trendVal;
                            }
                        }
                    }
                }
            }
        }
        repaintAll();
    }


    public void setScaleShow(String isScaleShow) {
        // Only "1" turns the option on; any other value turns it off. The main chart's UI is
        // rebuilt each time.
        COMUtil._mainFrame.bIsyScaleShow = isScaleShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public void setYJonggaShow(String isYJonggaShow) {
        COMUtil._mainFrame.bIsyJonggaShow = isYJonggaShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public void setToolTipShow(String isToolTipShow) {
        COMUtil._mainFrame.bIsSetScreenViewPanel = isToolTipShow.equals("1") ? true : false;
        COMUtil._neoChart.reSetUI(true);
    }

    public Boolean isFloatMarket(String strName){
        // Matching is exact against these names only.
        if (strName.equals("환율(원-달러)") || strName.equals("환율(달러-엔)") || strName.equals("환율(달러-유로)")
                || strName.equals("외국인(지분율)") || strName.equals("외국인(소진율)") || strName.equals("신용잔고율(종목별)")
                || strName.equals("금리") || strName.equals("체결강도")
                ) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void DataChanged(DataChangeEvent evt) {
    }



    @Override
    public void DataIndexChanged(DataChangeEvent evt) {
    }


    @Override
    public void addData(boolean up) {
    }

    public void startProcessing() {
    }

    public void stopProcessing() {
    }

}
