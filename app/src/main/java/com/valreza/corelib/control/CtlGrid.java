/*
 * A grid view that lays out a header row, a list-backed body, an optional foot row and a block of
 * frozen rows inside one FixedLayout. The constructor builds the GridDataManager, the body list
 * and the GridAdapter, which shares the same data manager and horizontal scroll listener. Every
 * horizontal scroll reported by one row goes through scrollChangeListener, which moves all other
 * rows to the same x. setChangedLayout compares new hidden-column, frozen-column and frozen-row
 * settings with the stored ones and, only on a change, reapplies visibility and rebuilds the
 * column layout of every row.
 */
package com.valreza.corelib.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridInfoUpdateTR;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridLayoutColumn;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.lanvatix.engine.form.ScriptObject;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;
import com.valreza.corelib.control.grid.GridColumn;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.shared.TickSizeTable;
import com.valreza.corelib.util.CtlCommon;
import android.widget.AbsListView;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.control.grid.GridInfoRow;
import com.valreza.corelib.control.grid.GridInfoSubCol;
import com.valreza.corelib.form.FormFactory;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;
import android.view.MotionEvent;
import android.view.ViewParent;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.security.Fido.FidoError;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import java.util.Locale;
import android.view.ViewTreeObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import com.valreza.corelib.util.GoogleTagManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import com.valreza.corelib.util.HangulUtils;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.valreza.corelib.lcmctl.LCCBase;
import java.util.Iterator;

public class CtlGrid extends FixedLayout implements ICtlBase {

	private Context context;
	private ArrayList<GridCell> cellList = new ArrayList<>();

	/**
	 * Built in the constructor over the three info objects below and handed to the adapter, so the
	 * adapter and the grid read the same data.
	 */
	protected GridDataManager gridDataManager;
	protected GridDataManager savedDataManager;

	//*************GridControl attributes********///
	public ControlManager m_oCtrlMgr;
	public int m_nChildCtlMgrIdx;
	public ControlManager m_oCtrlMgrChild;
	public FormManager m_oFormMgr;
	DataManager dataMgr;
	/**
	 * Created in the constructor from the form manager passed in.
	 */
	private LAYOUT autoLayout;
	DrawPaint paintHelper;
	String ctlName;

	Map<String,Map<String,String>> cellAttrs;
	String sortKey = "";
	String selectedKey = "";
	private boolean needsRelayout;
	public GridLayoutRow m_oTop;
	LCCPullToRefreshScrollView pullToRefreshView;

	Dialog progressDialog = null;

	///////////////////////////////// attributes /////////////////////////////////

	public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
	public GridInfoUpdateTR m_oInfoUpdateTR = new GridInfoUpdateTR();
	public GridInfoUpdateBC m_oInfoUpdateBC = new GridInfoUpdateBC();
	/**
	 * m_oInfoCol holds column visibility, column count and the summed row heights that
	 * applyColumnVisibility and buildFreezeLayout read.
	 */
	public GridInfoCol m_oInfoCol = new GridInfoCol(CtlGrid.this);
	public GridInfoCol m_oFirstInfoCol = new GridInfoCol(CtlGrid.this);
	protected GridDataRow focusRow = null;


	public class ShadowCellData {
		public int width;
		public boolean shadow;
		public int color;
	}



	public class FixedCell {
		public int position;
		public int height;
		public View cellView;
	}



	public CtlMoveListView m_oBodyList;
	public TextView m_oTopMemo;
	public GridAdapter m_oAdapter;
	public LinearLayout m_oFreezeLayout;

	public String __shadowImageName;
	public String m_initialCellHideInfo;
	public boolean m_isFirstDrag;

	private List<Map<String, Object>> m_oRowMaps = new ArrayList<Map<String, Object>>();

	private boolean isLoading = false;
	private boolean pendingRefresh = false;
	boolean isHeaderShown = false;
	boolean highlightActive = false;
	private ViewGroup.MarginLayoutParams bodyLayoutParams;
	boolean rowSelected = false;
	private int visibleOffset = 0;

	public int m_nSelectedRow = -1;
	boolean autoScroll = true;
	boolean isSearchMode = false;
	int headerIndex = -1;
	/**
	 * Both stay -1 until set, and isVisibleRow treats -1 in either as "every row is visible".
	 */
	int firstRowIndex = -1;
	int m_nVisibleItemCount = -1;
	int pendingCount = 0;

	boolean dragEnabled = false;


	/**  실제 스크롤 위치..  */
	public Rect m_oRect = new Rect();
	public Rect m_oRectReal = new Rect();
	/** 마지막 row를 직접 그려주기 위한 Bitmap  */
	public Bitmap m_oBtmRow = null;

	public boolean m_isRefresh = false;

	public boolean m_isUseStar = false;
	public boolean m_isUseDrawStar = false;

	/** 전체 그리드를 멈추기위한 변수  */
	public boolean m_isPauseUpdate = false;

	public boolean m_isNotifyRunning = false;

	public boolean m_isUseScriptShow = false;

	public boolean m_isTransMode = false;

	//Grid Layout이 변경되면 값을 증가해준다.
	public int m_nLayoutID = 0;

	/**
	 * Colon-separated column indexes to hide, for example "2:5"; null means no column is hidden.
	 */
	public String m_changedColOrder = null;

	/**
	 * Starting at -1 means the first call with any other value counts as a change.
	 */
	public int m_nChangedFixedCol = -1;
	public int m_nChangedFixedRow = -1;

	public boolean m_isDescriptCell = true;

	public int m_nTopRowIdx = 0;

	public boolean m_isGridIntr = false;

	/** Grid Drag처리에 필요한 변수 */
	public float fMoveX1 = 0;
	/** Grid Drag처리에 필요한 변수 */
	public float fMoveY1 = 0;
	/** Grid Drag처리에 필요한 변수 */
	public float fMoveX2 = 0;
	/** Grid Drag처리에 필요한 변수 */
	public float fMoveY2 = 0;
	/** Grid Drag처리에 필요한 변수 */
	public boolean bDown = false;
	/** Grid Drag처리에 필요한 변수 */
	public boolean bMove = false;

	/** Search가 유효화상 상태인지 Check하기 위한 변수  */
	public boolean m_isSearchKeywordMode = false;
	/** Search Keyword */
	public String m_sSearchKeyword = "";
	/** Search Keyword color */
	public String m_sColorKeyword = "-1";

	private FormManager formMgr = null;
	private FormManager formManagerAlt = null;

	public boolean m_isCoverRowWiden = false;

	public TBXML m_oXML;

	public int m_nScrollDiff;

	private GridLayoutRow footRow;

	int columnCount;
	/**
	 * Static, so one cache is shared by every grid instance.
	 */
	static Map<String, Method> methodCache = new HashMap<>();
	static Map<String, Method> getterCache = new HashMap<>();

	private String defaultSelectId = "0";
	protected boolean isRowSelectable = false;

	protected String[] columnKeys = null;

	public static final int FIELD_SIGN = 0;
	public static final int FIELD_NAME = 1;
	public static final int FIELD_HIGH = 2;
	public static final int FIELD_LOW = 3;
	public static final int FIELD_CLOSE = 4;
	public static final int FIELD_BASE = 5;
	public static final int FIELD_OPEN = 6;
	public static final int FIELD_FNOT = 7;
	public static final int DEFINE_OUTLINE_WIDTH = 1;
	private static int defaultPadding = Util.calcResize(10, 0);

	protected ShimmerView shimmerView = null;

	private boolean isFirstUpdate = true;
	private long lastUpdateTime = 0L;
	private HashSet<Integer> updatedRows = new HashSet<>();
	/**
	 * The handler is created when the grid is constructed and posts flushPendingRows through
	 * updateRunnable.
	 */
	private Handler updateHandler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			flushPendingRows();
		}
	};
	private String pendingUpdateKey = null;
	private boolean showTopRow = true;
	private boolean showBodyRows = true;
	private boolean isCustomHeight = false;
	private boolean isAutoHeight = false;
	private boolean showFootRow = true;
	private int extraHeight = 0;
	private int backgroundColor = ResourceManager.getColor(13);
	public Map<Integer, Map> m_chageCellHeightDic = new HashMap<>();
	private boolean hasShadowCell = false;
	public Map<Integer, ShadowCellData> __shadowCellDic = new HashMap<>();
	private boolean isAttached = false;
	private boolean isTouchEnabled = true;
	private boolean isReleased = false;

	/** keeps the header, body, foot and frozen rows scrolled to the same x position */
	CtlHorScrollView.OnNScrollChangeListener scrollChangeListener = new CtlHorScrollView.OnNScrollChangeListener() {
		@Override
		public void onChangeX(View view, int x) {
			// While m_isFirstDrag is set, the event goes to applyInitialScrollOffset and no row is moved.
			if (m_isFirstDrag) {
				applyInitialScrollOffset();
				return;
			}

			if (m_oTop != null)
				m_oTop.moveLayoutX(x);

			if (m_oAdapter != null) {
				m_oAdapter.setX(x);
				// getChildCount covers only the row views the list currently holds, not every data
				// row; m_oBodyList is used without a check because the constructor creates it
				// before the adapter.
				for (int i = 0, childcnt = m_oBodyList.getChildCount(); i < childcnt; i++) {
					try {
						GridLayoutRow row = getChildRow(i);
						// The row whose scroll layout raised the event is skipped, and each other
						// row gets isChangeEventLock set before it is moved.
						if (row != null && row.m_oScrollLayout != view) {
							row.m_oScrollLayout.isChangeEventLock = true;
							row.moveLayoutX(x);
						}
					} catch (Exception e) {
						// a row that cannot be moved is skipped
					}
				}
			}

			if (footRow != null)
				footRow.moveLayoutX(x);

			if (m_oFreezeLayout != null) {
				// The cast holds because buildFreezeLayout adds only GridLayoutRow children.
				for (int i = 0; i < m_oFreezeLayout.getChildCount(); i++) {
					((GridLayoutRow) m_oFreezeLayout.getChildAt(i)).moveLayoutX(x);
				}
			}
		}

		@Override
		public void onFling(View view, int velocityX) {
			// A fling is passed on only to the header row, and only when the header did not raise
			// it.
			if (m_oTop != null && m_oTop.m_oScrollLayout != view)
				m_oTop.m_oScrollLayout.fling(velocityX);
		}
	};

	boolean isFixedCellMeasured = false;
	int fixedCellHeight = 0;
	Rect cellRect = new Rect();
	List<FixedCell> fixedCellList = null;
	int headerHeight = 0;
	int footHeight = 0;


	///////////////////////////////// constructor /////////////////////////////////
	public CtlGrid(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
		// Field initializers, including scrollChangeListener, have already run at this point, so
		// createAdapter at the end receives a non-null listener.
		super(context);
		this.context = context;
		paintHelper = new DrawPaint(context);
		borderPaint = new DrawPaint(context);
		gridDataManager = new GridDataManager(CtlGrid.this, m_oInfoDefault, m_oInfoUpdateTR, m_oInfoUpdateBC);
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		dataMgr = oFormMgr.getDataManager();
		// The grid's child index is the control manager's child count when the grid is
		// constructed.
		m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();
		autoLayout = new LAYOUT(m_oFormMgr);
		// the later parts read these under other names
		dataManager2 = gridDataManager;
		dataManager = dataMgr;
		m_oLayout = layoutInfo = layout = autoLayout;
		cellList = new ArrayList<GridCell>();

		// setting body
		m_oBodyList = new CtlMoveListView(getContext());
		m_oBodyList.setFocusable(false);
		m_oBodyList.setInfoDefault(m_oInfoDefault);
		m_oBodyList.setBackgroundColor(backgroundColor);
		m_oBodyList.setDivider(null);
		m_oBodyList.__oCtlGrid = this;

		// Overscroll is turned off only when the SDK level is above 30.
		if (Build.VERSION.SDK_INT > 30) {
			// disable overscroll on API 31 and above
			m_oBodyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// set Adapter
		createAdapter();
	}

	public GridCell getBodyCellFromID(String id){
		return m_oInfoCol.m_mapBodyCellSearch.get(id);
	}

	/**
	 * checks if hidden columns or fixed row/column settings have changed and shows or hides concerning columns,
	 * changing the layout accordingly
	 */
	private void setChangedLayout(String changedColOrder, int changedFixedCol, int changedFixedRow) {

		boolean columnChanged = false;

		//check if changed column info is same with current
		if ((changedColOrder != null || m_changedColOrder == null) &&
				(changedColOrder == null || m_changedColOrder != null)) {
			//both are null or both are set: changed only if the values differ
			if (m_changedColOrder != null && !m_changedColOrder.equals(changedColOrder))
				columnChanged = true;
		} else {
			//one of present and new layout status is null but the other is not..
			columnChanged = true;
		}

		if (m_nChangedFixedCol != changedFixedCol)
			columnChanged = true;
		if (m_nChangedFixedRow != changedFixedRow)
			columnChanged = true;

		// The new settings are stored before the early returns, so they are kept even when no
		// relayout happens.
		m_changedColOrder = changedColOrder;
		m_nChangedFixedCol = changedFixedCol;
		m_nChangedFixedRow = changedFixedRow;

		if (m_oBodyList == null)
			return;

		if (!columnChanged)
			return;
		// From here the visibility is applied first and the relayout second, because relayoutGrid
		// reads the frozen row count that applyColumnVisibility writes.
		m_nLayoutID++;

		//update info Selected, Fixed
		applyColumnVisibility();

		//relayout
		relayoutGrid();
	}

	/**
	 * hides or shows columns with current settings <br>
	 */
	private void applyColumnVisibility() {

		int i, count;

		// apply frozen row count
		m_oInfoDefault.setFrozenRow(m_nChangedFixedRow);
		// apply frozen column count
		m_oInfoDefault.setFrozenCol(m_nChangedFixedCol);

		//update hidden columns
		for (i = 0; i < columnCount; i++) {
			// Every column up to columnCount is shown first, then the listed ones are hidden, so a
			// column dropped from the list becomes visible again.
			m_oInfoCol.setVisible(i, 1);
		}

		if (m_changedColOrder != null) {
			String [] columns = m_changedColOrder.split(":");
			for (i = 0, count = m_oInfoCol.getColumnCount(); i < columns.length; i++) {
				// With 4 columns and "2:5", column 2 is hidden and 5 is ignored; a non-numeric
				// token makes Integer.valueOf throw NumberFormatException.
				if (Integer.valueOf(columns[i]) < count)
					m_oInfoCol.setVisible(Integer.valueOf(columns[i]), 0);
			}
		}
	}

	private void buildFreezeLayout(){

		// The layout height is getSumHeight(1) times the frozen row count, e.g. 40 × 2 = 80, and
		// its top margin is getSumHeight(0).
		int nHeaderHeight = m_oInfoCol.getSumHeight(1);
		int bodyHeight = m_oInfoCol.getSumHeight(0);

		m_oFreezeLayout.setOrientation(LinearLayout.VERTICAL);
		int frozenRow = m_oInfoDefault.getFrozenRow();
		for( int i = 0; i < frozenRow; i++){
			GridLayoutRow freezeRow = new GridLayoutRow(getContext(), this, LinearLayout.VERTICAL);
			freezeRow.setFreezeRow(true);
			freezeRow.setIndex(i);
			freezeRow.setScrollChangeListener(scrollChangeListener);
			// Each frozen row gets its index and the shared scroll listener, so it follows
			// horizontal scrolling like the body rows.
			m_oFreezeLayout.addView(freezeRow, i);
		}
		ViewGroup.MarginLayoutParams params = new FixedLayout.LayoutParams(getWidthVal(), nHeaderHeight * frozenRow);
		params.setMargins(0, bodyHeight, 0, 0);
		m_oFreezeLayout.setLayoutParams(params);
	}



	private void relayoutGrid() {

		int i;

		int childcnt = 0;

		int frozenRow = m_oInfoDefault.getFrozenRow();
		// The freeze layout is created lazily and never removed; when the frozen count falls to 0
		// it is emptied and rebuilt with no rows and zero height.
		if(frozenRow > 0 && m_oFreezeLayout == null){
			m_oFreezeLayout = new LinearLayout(getContext());
			addView(m_oFreezeLayout);
		}
		if(m_oFreezeLayout != null){
			childcnt = m_oFreezeLayout.getChildCount();
			// Rows are rebuilt only when the count differs; with the same count each existing row
			// only rebuilds its columns.
			if(childcnt != frozenRow){
				m_oFreezeLayout.removeAllViews();
				buildFreezeLayout();
			}
			else{
				for (i = 0, childcnt = m_oFreezeLayout.getChildCount(); i < childcnt; i++){
					((GridLayoutRow)m_oFreezeLayout.getChildAt(i)).makeLayoutColumn();
				}
			}
		}


		//set body list
		updateGridLayouts();

		if (m_oBodyList != null) {
			for (i = 0, childcnt = m_oBodyList.getChildCount(); i < childcnt; i++) {
				GridLayoutRow view = getChildRow(i);
				if (view != null)
					view.makeLayoutColumn();
			}
		}

		if (m_oTop != null)
			m_oTop.makeLayoutColumn();

		if (footRow != null)
			footRow.makeLayoutColumn();
	}

	///////////////////////////////// Local //////////////////////////////////////
	public boolean isVisibleRow(int rowIdx) {

		if (firstRowIndex == -1 || m_nVisibleItemCount == -1)
			return true;

		// The upper bound is inclusive: with firstRowIndex 10 and m_nVisibleItemCount 5, rows 10
		// to 15 count as visible.
		if (rowIdx >= firstRowIndex && rowIdx <= firstRowIndex + m_nVisibleItemCount)
			return true;
		else
			return false;
	}
	public void createAdapter() {
		// Replaces m_oAdapter with a new one over the current gridDataManager and the shared
		// scroll listener.
		m_oAdapter = new GridAdapter(this, gridDataManager, scrollChangeListener);
	}


    public static void loadFunction(ScriptObject _scriptObj, JSONObject _aftObj) {

        try {
            int scrid       = _aftObj.getInt(AxisWindowManager.decodeString(""));
            String name     = _aftObj.getString("name");
            Class target    = null;
            String nameSpace  = null;

            //클래스 이름이 그냥 String 또는 JSONArray
            Object classNameObj = _aftObj.get(SharedJsBridge.decodeString(""));

            if(classNameObj instanceof JSONArray) {

                nameSpace = _aftObj.getString(AxisWindowManager.decodeString(""));
                JSONArray jsonArray = (JSONArray) classNameObj;

                for(int i = 0; i < jsonArray.length(); i++) {

                    String className = jsonArray.getString(i);
                    target = null;
                    try {
                        target = Class.forName(nameSpace + SharedJsBridge.decodeString("") + className);
                        break;
                    } catch (Exception e1)
                    {
                        // try the next candidate class name
                    }
                }
            } else if(classNameObj instanceof String) {

                nameSpace  = _aftObj.getString(AxisWindowManager.decodeString(""));
                String className =  (String)classNameObj;
                target = null;
                target = Class.forName(nameSpace + SharedJsBridge.decodeString("") + className);

            } else {

                throw new IllegalArgumentException(AxisWindowManager.decodeString(""));
            }



            JSONArray propList = _aftObj.optJSONArray(SharedJsBridge.decodeString(""));
            JSONArray funcList = _aftObj.optJSONArray(AxisWindowManager.decodeString(""));

            int mapSize = 0;

            if(propList != null) {

                for(int i = 0; i < propList.length(); i++)
                {
                    JSONObject jobject = propList.getJSONObject(i);
                    boolean hasGet = jobject.optBoolean(SharedJsBridge.decodeString(""), false);
                    boolean hasSet = jobject.optBoolean(AxisWindowManager.decodeString(""), false);
                    if(hasGet) mapSize++;
                    if(hasSet) mapSize++;
                }
            }

            if(funcList != null) mapSize += funcList.length();
            // 메타 확장 시작
            _scriptObj.beginRegMetaExtObject(scrid, name, mapSize);

            if(propList != null) {

                for(int i = 0; i < propList.length(); i++) {

                    JSONObject jobject = propList.getJSONObject(i);
                    String propName = jobject.getString(SharedJsBridge.decodeString(""));

                    boolean hasGet = jobject.optBoolean(AxisWindowManager.decodeString(""), false);
                    boolean hasSet = jobject.optBoolean(SharedJsBridge.decodeString(""), false);

                    String getFuncKey = AxisWindowManager.decodeString("");
                    String setFuncKey = SharedJsBridge.decodeString("");
                    String getFuncName;
                    String setFuncName;

                    if(hasGet) {

                        // accessor name: prefix + property name
                        getFuncName = AxisWindowManager.decodeString("") + propName;
                        getterCache.put(propName, target.getMethod(getFuncName, new Class[]{}));
                        getFuncKey = "";
                    } else {
                        getFuncName = null;
                    }
                    if(hasSet) {

                        setFuncName = SharedJsBridge.decodeString("") + propName;
                        methodCache.put(propName, target.getMethod(setFuncName, new Class[]{String.class}));
                        setFuncKey = "";
                    } else {
                        setFuncName = null;
                    }

                   _scriptObj.addRegMetaExtObject(
                            scrid,
                            propName,
                            target,
                            getFuncName,
                            setFuncName,
                            getFuncKey,
                            setFuncKey,
                            true  //property
                    );
                }
            }

            if(funcList != null) {

                for (int i = 0; i < funcList.length(); i++) {

                    JSONObject jobject = funcList.getJSONObject(i);
                    String funcName = jobject.getString(AxisWindowManager.decodeString(""));
                    String funcRetValue = jobject.getString(SharedJsBridge.decodeString(""));
                    String funcDesc = jobject.getString(AxisWindowManager.decodeString(""));
                    boolean hasDesc = jobject.getBoolean(SharedJsBridge.decodeString(""));

                    _scriptObj.addRegMetaExtObject(
                            scrid,
                            funcName,
                            target,
                            null,
                            null,
                            funcRetValue,
                            funcDesc,
                            hasDesc
                    );
                }
            }


            _scriptObj.endRegMetaExtObject(scrid);
            // 메타 확장 끝
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private boolean gridReady = false;
    boolean deferRefresh = false;
    protected String[] columnOrder = null;
    private String pendingSearchKey = null;
    private boolean isShowGridLine = true;
    private boolean eventMode = true;
    private boolean isRefreshing = false;
    private boolean alwaysLoadRowWiden = false;
    private boolean rowWidenLineShow = true;
    private boolean freezeHeader = true;
    private boolean animation = false;

    protected GridDataManager dataManager2;

    public String ctl_get_name() { return getCtlName(); }
    public void ctl_set_name(String value) { setCtlName(value); }
    public String ctl_get_left() { return formatLeftPos(); }
    public void ctl_set_left(String value) { setLeftPos(value); }
    public String ctl_get_top() { return formatTopPos(); }
    public void ctl_set_top(String value) { setTopPos(value); }
    public String ctl_get_width() { return formatWidthVal(); }
    public void ctl_set_width(String value) { setWidthVal(value); }
    public String ctl_get_height() { return formatHeightVal(); }
    public void ctl_set_height(String value) { setHeightVal(value); }
    public String ctl_get_visible() { return getVisibilityCaption(); }
    public void ctl_set_visible(String value) { setVisible(value); }
    public void ctl_set_ly_vert(String value) { setLayoutVert(value); }
    public void ctl_set_ly_horz(String value) { setLayoutHorz(value); }

    public String ctl_get_caption() { return getCaption(); }
    public void ctl_set_caption(String value) { setCaption(value); }

    public String ctl_get_colcount() { return getColumnCount(); }
    public void ctl_set_colcount(String value) { setColumnCount(value); }
    public String ctl_get_rowcount() { return getRowCount(); }
    public void ctl_set_rowcount(String value) { setRowCount(value); }

    public String ctl_get_bgcolor() { return ""; }
    public void ctl_set_bgcolor(String value) { setBGColor(value); }

    public void ctl_set_dimforrow(String value) { setDimforRow(value);}

    public void ctl_set_highlightuse(String value) {setHighlightUse(value); }

    public void ctl_set_toprow(String value) { setTopRow(value); }
    public String ctl_get_toprow() { return String.valueOf(firstRowIndex); }
    public void ctl_set_gridsingle(String value) {setSingle(value);}
    public void ctl_set_lockupdate(String value) {setLockUpdate(value);}

    public void ctl_set_pauseupdate(String value) {setPauseUpdate(value);}

    public String ctl_get_location() {
        return getRealRectString();
    }

    public void ctl_set_resize(String value) {setAutoResize(value);}

    public String ctl_get_selectrow() {
        return getSelectedRowText();
    }

    public void ctl_set_selectrow(String value) {
        setSelectRow(value);
    }

    public void ctl_set_transmode(String value) {setTransMode(value);};
    public void ctl_set_insertrow(String value) {insertRow(value);}

    public void ctl_set_setrowwiden(String value) {
        setRowWiden(value);
    }

    public void ctl_set_multirowwiden(String value) {
        isRefreshing = "".equals(value);
    }

    public void ctl_set_alwayloadwiden(String value) {
        alwaysLoadRowWiden = "".equals(value);
    }

    public void ctl_set_headerform(String v) {
        setHeaderForm(v);
    }

    public void ctl_set_footerform(String v) {
        setFooterForm(v);
    }
    public String ctl_get_coverrowwiden() { return ""; }
    public void ctl_set_coverrowwiden(String value) {setCoverRowWiden(value);}

    public String ctl_get_dragdelete() { return ""; }
    public void ctl_set_frozenrow(String value) {setFrozenRow(value);}
    public void ctl_set_frozencol(String value) {setFrozenCol(value);}

    public void ctl_set_destype(String value) {setDescriptType(value);}
    public void ctl_set_hscroll_pos(final String rectStr) {
        Handler handler = new Handler();
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                setHorizontalScrollPos(rectStr);
            }
        };
        handler.post(run);
    }
    public void ctl_set_scr_aft_update(final String key) {
        pendingSearchKey = key;
    }
    public void ctl_set_useautotopscroll(String value) {
        isShowGridLine = "".equals(value);
    }


    public void ctl_set_enable_scrollbar(String value) {
        boolean showScrollState = "".equals(value);
        m_oBodyList.setVerticalScrollBarEnabled(showScrollState);
    }


    public void ctl_set_eventmode(String value) {
        eventMode = "".equals(value);
    }

    public void ctl_set_scrollEnable(String value) {
        m_oBodyList.setScrollEnable("".equals(value));
    }

    public void ctl_set_isrowwidenlineshow(String value) {
        rowWidenLineShow = "".equals(value);
    }

    public void ctl_set_skeleton(String value) {
        isRowSelectable = "".equals(value);
    }

    public boolean ctl_get_skeleton() {
        return isRowSelectable;
    }

    public void ctl_set_skeleton_tr(String value) {
        value = value.replace(" ", "");
        columnOrder = value.split("");
    }

    public void ctl_set_useReload(String value) {
        if(m_oAdapter != null) m_oAdapter.m_isUIReload = "".equals(value);
    }

    public void ctl_set_increaseindex(String value) {
        if(dataManager2 != null) {
            dataManager2.m_isIncreaseIndex = "".equals(value);
        }
    }

    public void ctl_set_animation(String value) {
        animation = "".equals(value);
        if(m_oAdapter != null) m_oAdapter.setAnimation(animation);
    }

    public void ctl_set_scrollchangeitem(String value) {
        m_oRowMaps = Util.getScrollControlInfo(value);
    }

    public void ctl_set_usescrollchange(String value) {
        isLoading = "".equals(value);
    }


    public void ctl_set_freezeheader(String value) {
        freezeHeader = "".equals(value);
        if(gridReady) {
            updateGridLayouts();
            postNotifyDataSetChanged();
        }
    }

    public boolean getEvenMode() {
        return eventMode;
    }

    public String getCellAttrColor(String colid, int row) {
        return "";
    }

    public String getCellBgColor(String colid, int row) {
        return "";
    }

    public String getCellTopAlign(String colid) {
        return "";
    }

    public String getCellFootAlign(String colid) {
        return "";
    }

    public void setMetaTableData(String tableName, String containColName, String dispColName) {
        setCellMetaInfo(tableName, containColName, dispColName);
    }

    public void setVisibleCol(int colindex, boolean bFlag) {
        m_oInfoCol.setVisible(colindex, bFlag ? 1 : 0);
        if(m_oInfoDefault.isUseTopHeader()) {
            m_oTop.setVisibleCol(colindex, bFlag ? 1 : 0);
            m_oTop.invalidate();
        }

        if(m_oInfoDefault.isUseFootHeader()) {
            footRow.setVisibleCol(colindex, bFlag ? 1 : 0);
            footRow.invalidate();
        }

        if(m_oAdapter != null){
            int childCount = m_oBodyList.getChildCount();
            for(int i = 0; i < childCount; i++) {
                GridLayoutRow childView = getChildRow(i);
                if( childView != null ) {
                    childView.setVisibleCol(colindex, bFlag ? 1 : 0);
                }
            }
        }

        if( m_oFreezeLayout != null ) {
            for( int i = 0; i < m_oFreezeLayout.getChildCount(); i++ ) {
                ((GridLayoutRow)m_oFreezeLayout.getChildAt(i)).setVisibleCol(colindex, bFlag ? 1 : 0);
            }
        }
    }

    public void setVisibleColWithCellId(String celId, boolean bFlag) {
        Vector<GridLayoutColumn> vector = m_oTop.getColumnViews();
        for(int i=0; i < vector.size(); i++) {
            Object item = vector.get(i).getCell(celId);
            if(item != null) {
                setVisibleCol(i, bFlag);
                break;
            }
        }
    }

    public void setMaskCol(int col, String mask) {
        GridInfoCell infoCell = m_oInfoCol.getColumn(col).getBodyHeader().getInfoCell();
        int cellCount = infoCell.getCellCount();
        for (int i = 0; i < cellCount; i++) {
            infoCell.getCell(i).setStrMask(mask);
        }
    }

    public void setCellTopCaption(String celid, String value) {
        if(m_oInfoDefault.isUseTopHeader()) {
            ICtlBase item = m_oTop.getCellView(celid);
            if(item == null) return;
            if(item.getControlType().equals("CHKBUTTON")){
                CtlChkButton chkBtn = (CtlChkButton) m_oTop.getCellView(celid);
                chkBtn.setCheckState(value);
            } else {
                item.setCaption(value);
            }
            m_oTop.invalidate();
        }
    }

    public void setCellTopFgColor(String celid, String value) {
        if(m_oInfoDefault.isUseTopHeader()) {
            m_oTop.getCellView(celid).setProperty("fgcolor", value);
            m_oTop.invalidate();
        }
    }

    public void setCellFootCaption(String celid, String value) {
        if(m_oInfoDefault.isUseFootHeader()) {
            ICtlBase item = footRow.getCellView(celid);
            if(item == null) return;
            item.setCaption(value);
            footRow.invalidate();
        }
    }

    public void setCellTopAlign(String colid, String value) {
        if(m_oInfoDefault.isUseTopHeader()) {
            ICtlBase item = this.m_oTop.getCellView(colid);
            if(item == null) {
                return;
            }

            if(item.getControlType().equals("LABEL")) {
                CtlLabel label = (CtlLabel)item;
                label.setHorzAlign(value);
                label.invalidate();
            }
        }
    }

    public void setCellFootAlign(String colid, String value) {
        if(m_oInfoDefault.isUseFootHeader()) {
            ICtlBase item = this.footRow.getCellView(colid);
            if(item == null) {
                return;
            }

            if(item.getControlType().equals("LABEL")) {
                CtlLabel label = (CtlLabel)item;
                label.setHorzAlign(value);
                label.invalidate();
            }
        }
    }


    public void setCellHAlign(String colid, String value) {
        int childCount = this.m_oBodyList.getChildCount();
        for(int i = 0; i < childCount; i++) {
            GridLayoutRow childView = this.getChildRow(i);
            if(childView != null) {
                childView.getCellView(colid).setProperty("halign", value);
                childView.invalidate();
            }
        }
    }

    public void setCellVAlign(String colid, String value) {
        int childCount = this.m_oBodyList.getChildCount();
        for(int i = 0; i < childCount; i++) {
            GridLayoutRow childView = this.getChildRow(i);
            if(childView != null) {
                childView.getCellView(colid).setProperty("valign", value);
                childView.invalidate();
            }
        }
    }

    public void setClear() {
        setFilterText("");
        setRowCount("");
        getDataMgr().clearBodyData(0);
        if(!deferRefresh) {
            postNotifyDataSetChanged();
        }
    }

    public void setAllCheck(String colid, boolean isCheck) {
        GridCell ac_colcell = getBodyCellFromID(colid);
        if(ac_colcell != null) {
            int size = dataManager2.getSize();
            for(int i = 0; i < size; i++) {
                dataManager2.getData(i).getDataCell(ac_colcell).setChangedData(true);
                dataManager2.getData(i).setData(ac_colcell, isCheck ? "" : "", true);
            }
            if(!deferRefresh) {
                postNotifyDataSetChanged();
            }
        }
    }

    private void setAllUnCheck(String colid) {
        GridCell unac_colcell = getBodyCellFromID(colid);
        if(unac_colcell != null) {
            int size = dataManager2.getSize();
            for(int i = 0; i < size; i++) {
                dataManager2.getData(i).getDataCell(unac_colcell).setChangedData(true);
                dataManager2.getData(i).setData(unac_colcell, "", true);
            }
            if(!deferRefresh) {
                postNotifyDataSetChanged();
            }
        }
    }

    public void setDeleteRow(int row) {
        dataManager2.deleteRow(row);
        setFreezeData();
        m_oAdapter.notifyDataSetChanged();
    }

    public void addRow() {
        getDataMgr().addRow();
        setFreezeData();
    }
    boolean stateFlag = false;
    public void setCellData(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setChangedData(true);

        if (cell.getControlType() == 2) {
            if (cell.getControlType() == 2) {
                // data holds the sign and the value
                String[] arrayPriceVolum = strData.split(AxisWindowManager.decodeString(""));
                if (arrayPriceVolum.length == 2) {

                    dataCell.setSign(arrayPriceVolum[0]);
                    dataManager2.getData(nRowIdx).setData(cell, arrayPriceVolum[1], true);
                }
            }
        } else {
            dataManager2.getData(nRowIdx).setData(cell, strData, true);
        }

        setFreezeData();
        postNotifyDataSetChanged();
    }


    public void setCellAttrColor(String strCellID, int nRowIdx, String strAttr) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setChangedData(true);

        int nAttr;
        if (strAttr.equals(SharedJsBridge.decodeString("")) ||  strAttr.equals(AxisWindowManager.decodeString("")) ||
                strAttr.equals(" ")) {
            char cAttrForAxis = strAttr.charAt(0);
            nAttr = CtlCommon.getAttrForAxis(cAttrForAxis);
        } else {
            nAttr = Integer.valueOf(strAttr).intValue();
        }

        dataCell.setAttrData(Util.getAttrByte(nAttr));
        postNotifyDataSetChanged();
    }

    public void setCellEnable(String strCellID, int nRowIdx, String strFlag) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        this.dataManager2.getData(nRowIdx).setEnable(cell, strFlag);
        postNotifyDataSetChanged();
    }


    public void setCellVisible(String strCellID, int nRowIdx, String sFlag) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        this.dataManager2.getData(nRowIdx).setCellVisible(cell, sFlag);
        postNotifyDataSetChanged();
    }


    public void setCellBgColor(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setBgColor(strData);
        postNotifyDataSetChanged();
    }



    public void setCellBorderColor(String strCellID, int nRowIdx, String strData, int borderTickness) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setBorderColor(strData);
        dataCell.setBorderTickness(borderTickness);
        postNotifyDataSetChanged();
    }



    public void setCellFgColor(String strCellID, int nRowIdx, String strData) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setFgColor(strData);
        postNotifyDataSetChanged();
    }


    public void setCellUseFgColor(String strCellID, int nRowIdx, boolean bDraw) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setUseFgColor(bDraw);
        postNotifyDataSetChanged();
    }


    public void setVisibleRow(int nRowIdx, boolean bVisibleFlag) {
        int nFrozenRows = m_oFreezeLayout != null ? m_oFreezeLayout.getChildCount() : 0;
        if (nRowIdx < nFrozenRows) {
            return;
        }
        nRowIdx -= nFrozenRows;

        GridLayoutRow row = getChildRow(nRowIdx);
        if (row == null) {
            return;
        }
        final int sCount = row.getColumnViews().size();
        for (int i = 0; i < sCount; i++) {
            row.setVisibleCol(i, bVisibleFlag ? 0 : 1);
        }
        m_oBodyList.invalidate();
    }

    public boolean getVisibleCol(int nColIdx) {

        if (m_oInfoCol.getVisible(nColIdx) == 0) {
            return false;
        }

        return true;
    }

    public String getCellTopCaption(String strCellID) {
        if (!m_oInfoDefault.isUseTopHeader() || m_oTop == null) {
            return "";
        }
        ICtlBase ctlBase = m_oTop.getCellView(strCellID);
        String sType = ctlBase.getControlType();
        if (sType.equals("CHKBUTTON")) {
            CtlChkButton checkBtn = (CtlChkButton) m_oTop.getCellView(strCellID);
            return checkBtn.isCheckState();
        }

        return m_oTop.getCellView(strCellID).getCaption();
    }


    public String getCellTopFgColor(String strCellID) {
        if (!m_oInfoDefault.isUseTopHeader() || m_oTop == null) {
            return "";
        }

        return m_oTop.getCellView(strCellID).getProperty("fgcolor");
    }




    public String getCellFootCaption(String strCellID) {
        if (!m_oInfoDefault.isUseFootHeader() || footRow == null) {
            return "";
        }

        return footRow.getCellView(strCellID).getCaption();
    }


    public String getCellData(String strCellID, int nRowIdx) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        return this.dataManager2.getData(nRowIdx).getData(cell);
    }


    public String getCellEnable(String strCellID, int nRowIdx) {
        GridCell cell = this.getBodyCellFromID(strCellID);

        if (cell == null) {
            return "";
        }

        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        return this.dataManager2.getData(nRowIdx).getEnable(cell);
    }

    public String getCellFgColor(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return "";
        }

        return dataCell.getFgColor();
    }


    public boolean getCellUseFgColor(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return false;
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return false;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return false;
        }

        return dataCell.isUseFgColor();
    }

    public void setCellIDMaskInfo(String strCellID, String mask) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell != null) {
            cell.setStrMask(mask);
        }
    }

    public String getCellIDMaskInfo(String strCellID) {
        GridCell cell = this.getBodyCellFromID(strCellID);

        if (cell != null) {
            return cell.getStrMask();
        }

        return "";
    }


    public void setCellFontStyle(String strCellID, int nRowIdx, String fontStyle) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);
        if (dataRow == null) {
            return;
        }

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return;
        }

        dataCell.setFontStyle(fontStyle);
        postNotifyDataSetChanged();
    }

    public String getCellFontStyle(String strCellID, int nRowIdx) {
        if (nRowIdx < 0 || nRowIdx >= this.dataManager2.getSize()) {
            return "";
        }

        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return "";
        }

        GridDataRow dataRow = this.dataManager2.getData(nRowIdx);

        GridDataCell dataCell = dataRow.getDataCell(cell);
        if (dataCell == null) {
            return "";
        }

        return dataCell.getFontStyle();
    }


    private void setCellMetaInfo(String strCellID, String strMetaCellID, String strMetaInfo) {
        GridCell cell = this.getBodyCellFromID(strCellID);
        if (cell == null) {
            return;
        }

        cell.setMetaInfo(strMetaCellID, strMetaInfo);
    }



    public void sort(int nColIdx, int direction) {
        if (direction > 2) {
            return;
        }

        if (m_oTop == null) {
            return;
        }

        GridColumn col = m_oInfoCol.getColumn(nColIdx);
        GridInfoCell infoCellTop = col.getTopHeader().getInfoCell();
        GridInfoCell infoCellBody = col.getBodyHeader().getInfoCell();

        int nCellCount = infoCellTop.getCellCount();

        for (int i = 0; i < nCellCount; i++) {
            GridCell cellTop = infoCellTop.getCell(i);
            GridCell cellBody = infoCellBody.getCell(i);

            dataManager2.doSort(cellBody, direction, cellBody.getSortType(),
                    cellBody.getSortAttr(), cellTop.getSortCellID());

            getDataMgr().setKeySearchAll();
            postNotifyDataSetChanged();
        }
    }

    public void sortWithCellId(String strCellID, int direction) {
        GridCell cellBody = getBodyCellFromID(strCellID);
        if (cellBody == null) {
            return;
        }

        dataManager2.doSort(cellBody, direction, cellBody.getSortType(),
                cellBody.getSortAttr(), "");

        getDataMgr().setKeySearchAll();
        postNotifyDataSetChanged();
    }

    public void setOrderPriceList(String strCode, String strUpperLimitPrice, String strLowestLimitPrice, String strStandardPrice, String strPriceOfSelectedCell, String strPriceCellID, String strRateCellID) {
        int nUpperLimitPrice = 0;
        if (!strUpperLimitPrice.equals("")) {
            nUpperLimitPrice = Integer.parseInt(strUpperLimitPrice);
        }

        int nLowestLimitPrice = 0;
        if (!strLowestLimitPrice.equals("")) {
            nLowestLimitPrice = Integer.parseInt(strLowestLimitPrice);
        }

        int nPriceOfSelectedCell = 0;
        if (!strPriceOfSelectedCell.equals("")) {
            nPriceOfSelectedCell = Integer.parseInt(strPriceOfSelectedCell);
        }

        int nStandardPrice = 0;
        if (!strStandardPrice.equals("")) {
            nStandardPrice = Integer.parseInt(strStandardPrice);
        }

        GridCell orderPriceIDCell = getBodyCellFromID(strPriceCellID);
        GridCell orderRateIDCell = getBodyCellFromID(strRateCellID);

        if (orderPriceIDCell == null || orderRateIDCell == null) {
            return;
        }

        float fUpperLimitPrice = 0;
        try {
            fUpperLimitPrice = Float.parseFloat(strUpperLimitPrice);
        } catch (Exception e) {
        }
        float fLowestLimitPrice = 0;
        try {
            fLowestLimitPrice = Float.parseFloat(strLowestLimitPrice);
        } catch (Exception e) {
        }

        boolean isShowConverter = TickSizeTable.isMarketEnabled(getContext(), strCode);
        List<Float> priceList;
        if (fUpperLimitPrice != 0) {
            priceList = TickSizeTable.getPricesBetween(getContext(), strCode, fUpperLimitPrice, fLowestLimitPrice);
        } else {
            priceList = TickSizeTable.getNearbyPrices(getContext(), strCode, nPriceOfSelectedCell, 20, 20);
        }

        if (priceList.size() == 0) {
            return;
        }

        dataManager2.removeDatas();
        int computedIdx = 0;

        for (int i = 0; i < priceList.size(); i++) {
            dataManager2.addRow();
            GridDataCell dataCellPrice = dataManager2.getData(i).getDataCell(orderPriceIDCell);
            GridDataCell datCellRate = dataManager2.getData(i).getDataCell(orderRateIDCell);
            dataCellPrice.setChangedData(true);
            datCellRate.setChangedData(true);

            int orderPrice = Math.round(priceList.get(i).floatValue());
            String strPrice = String.format(SharedJsBridge.decodeString(""), orderPrice);

            int nCalcPrice = Integer.parseInt(strPrice);
            if (nCalcPrice == nPriceOfSelectedCell) {
                computedIdx = i;
            }

            double fRate = nStandardPrice != 0 ? (double) (nCalcPrice - nStandardPrice) / nStandardPrice * 100.0 : 0.0;
            String strRate = String.format(AxisWindowManager.decodeString(""), fRate);

            if (nCalcPrice > nStandardPrice) {
                dataCellPrice.setFgColor(String.valueOf(20));
                datCellRate.setFgColor(String.valueOf(20));
            } else if (nCalcPrice < nStandardPrice) {
                dataCellPrice.setFgColor(String.valueOf(21));
                datCellRate.setFgColor(String.valueOf(21));
            } else {
                dataCellPrice.setFgColor(String.valueOf(5));
                datCellRate.setFgColor(String.valueOf(5));
            }

            if (isShowConverter) {
                float originalPrice = (float) nCalcPrice;
                String newValue = String.format(SharedJsBridge.decodeString(""), originalPrice / 100);
                dataCellPrice.setData(newValue);
            } else {
                dataCellPrice.setData(strPrice);
            }
            datCellRate.setData(strRate);
        }

        thinNotifyBodyList();
        final int targetIdx = computedIdx;
        m_oBodyList.post(new Runnable() {
            @Override
            public void run() {
                if (m_oBodyList != null) {
                    int range = m_oBodyList.getLastVisiblePosition() - m_oBodyList.getFirstVisiblePosition();
                    m_nTopRowIdx = targetIdx - range / 2;
                    m_oBodyList.setSelection(m_nTopRowIdx);
                }
            }
        });
    }

    private void setPauseUpdate(String pause) {
        m_isPauseUpdate = pause.equals("");
    }

    public boolean isPauseUpdate() {
        return m_isPauseUpdate;
    }

    public int getScreenLayoutMode() {
        if (m_oFormMgr == null) {
            return 0;
        }
        return m_oFormMgr.getScreenType();
    }

    private void setTransMode(String mode) {
        m_isTransMode = mode.equals("");
        setGridBackground();
    }

    private void setFrozenRow(String row) {
        try {
            m_oInfoDefault.setFrozenRow(row);
            if (m_oFreezeLayout != null){
                m_oFreezeLayout.removeAllViews();
                removeView(m_oFreezeLayout);
            }
            m_oFreezeLayout = null;

            if (m_oInfoDefault.getFrozenRow() <= 0)
                return;

            m_oFreezeLayout = new LinearLayout(getContext());
            addView(m_oFreezeLayout);
            buildFreezeLayout();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void setFrozenCol(String col) {
        m_oInfoDefault.setFrozenCol(col);
    }

    private void setSelectRow(String row) {
        int nOldSelectedRow = m_nSelectedRow;

        if (row != null && !row.equals("")) {
            m_nSelectedRow = Integer.valueOf(row);
        } else {
            m_nSelectedRow = -1;
        }

        //1. CUSTOM SELECT STYLE
        if (m_nSelectedRow == -1) {
            GridLayoutRow layout = getLayoutRow(nOldSelectedRow);
            if (layout != null) {
                layout.setLayoutBackColor(nOldSelectedRow);
                layout.requestLayout();
            }
        } else if (m_oInfoDefault.getCursorStyle() == 1) {
            GridLayoutRow layout = getLayoutRow(nOldSelectedRow);
            if (layout != null) {
                layout.setLayoutBackColor(nOldSelectedRow);
                layout.requestLayout();
            }
            layout = getLayoutRow(m_nSelectedRow);
            if (layout != null) {
                layout.setBlockColor(true, m_oInfoDefault.getCursorColor());
                layout.requestLayout();
            }
        }

        forceNotifyDataSetChanged();
    }

    private String getSelectedRowText() {
        return String.valueOf(m_nSelectedRow);
    }

    private void setTopRow(String row) {
        if (row == null || row.equals("")) {
            return;
        }

        m_nTopRowIdx = Integer.valueOf(row);
        setPostSelection(m_nTopRowIdx, 0);
    }

    public void insertRow(String row) {
        if (row == null || row.length() == 0) {
            return;
        }

        int idx = Integer.valueOf(row);
        getDataMgr().insertRow(idx);
        setFreezeData();
        thinNotifyBodyList();
    }

    private void setDescriptType(String type) {
        m_isDescriptCell = "".equals(type);
    }
	private FormManager footFormManager = null;
	private int changedCellHeightCount = 0;
	
	private void setRowWiden(String value) {
		if (value == null || value.length() == 0) return;
		
		String[] split = value.split("");
		if (split.length <= 0) return;
		
		final int rowIndex = Integer.parseInt(split[0]);
		String formFileName = split.length > 1 ? split[1] : "";
		int rowHeight = split.length > 2 ? Util.getInt(split[2]) : 0;
		
		String widenInitParam = split.length > 3 ? split[3] : "";
		
		dataManager2.m_isUseRowWiden = true;

		// Collapse every other widened row unless refreshing
		if (!isRefreshing) {
			for (int i = 0; i < dataManager2.getSize(); i++) {
				GridDataRow row = dataManager2.getData(i);
				if (row != null) {
					if (rowIndex != i) {
						row.m_bRowWidenStatus = false;
					}
				}
			}
		}

		GridDataRow row1 = dataManager2.getData(rowIndex);
		if (row1 != null) {
			row1.m_bRowWidenStatus = !row1.m_bRowWidenStatus;
			row1.m_sRowWidenFormFile = formFileName;
			row1.m_nRowWidenHeight = rowHeight;
			row1.m_sWidenInitParam = widenInitParam;
			if (row1.m_bRowWidenStatus) {
				row1.m_bRowWidenInit = true;
			}
			
			thinNotifyBodyList();

			if (!isRefreshing) {
				Util.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_oBodyList.smoothScrollToPosition(rowIndex);
					}
				});
			}
		}
	}

	private void setCoverRowWiden(String value) {
		m_isCoverRowWiden = "".equals(value);
	}

	private void setHeaderForm(String value) {
		if (formMgr != null) {
			m_oBodyList.removeHeaderView(formMgr.getLayout());
		}
		
		if (value.length() > 0) {
			formMgr = FormFactory.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, value);
			
			if (formMgr == null) return;
			
			formMgr.loadForm("");
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(formMgr.getLayout().getLayoutParams());
			formMgr.getLayout().setLayoutParams(layoutParams);
			m_oBodyList.addHeaderView(formMgr.getLayout());
		}
	}

	private void setFooterForm(String value) {
		if (footFormManager != null) {
			m_oBodyList.removeFooterView(footFormManager.getLayout());
		}
		
		if (value.length() > 0) {
			footFormManager = FormFactory.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, value);

			if (footFormManager == null) return;
			
			footFormManager.loadForm("");
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(footFormManager.getLayout().getLayoutParams());
			footFormManager.getLayout().setLayoutParams(layoutParams);
			m_oBodyList.addFooterView(footFormManager.getLayout());
		}
	}

	private void setHighlightUse(String value) {
		if (m_oInfoUpdateBC != null && value != null) {
			m_oInfoUpdateBC.setHighlightUse(value.equals(""));
		}
	}
	
	private void setFreezeRowData(int displayRow) {
		if (m_oFreezeLayout == null
				|| m_oFreezeLayout.getChildCount() <= displayRow) return;
		
		GridLayoutRow layout = (GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow);
		GridDataRow row = dataManager2.getData(displayRow);
		if (row != null) {
			layout.setVisibility(VISIBLE);
			boolean isMemo = row.isMemo();
			layout.setIsMemo(isMemo);
			if (isMemo) {
				layout.setMemoData(row.getMemoData());
			} else {
				dataManager2.setData(displayRow, layout);
			}
		} else {
			layout.setVisibility(GONE);
		}
	}
	
	protected void setFreezeData() {
		if (m_oFreezeLayout == null) return;
		int rowCount = m_oFreezeLayout.getChildCount();
		for (int displayRow = 0; displayRow < rowCount; displayRow++) {
			GridLayoutRow layout = (GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow);
			GridDataRow row = dataManager2.getData(displayRow);
			if (row != null) {
				layout.setVisibility(VISIBLE);
				boolean isMemo = row.isMemo();
				layout.setIsMemo(isMemo);
				if (isMemo) {
					layout.setMemoData(row.getMemoData());
				} else {
					dataManager2.setData(displayRow, layout);
				}
			} else {
				layout.setVisibility(GONE);
			}
		}
	}

	private void setFreezeClearData() {
		if (m_oFreezeLayout == null) return;
		int rowCount = m_oFreezeLayout.getChildCount();
		for (int displayRow = 0; displayRow < rowCount; displayRow++) {
			((GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow)).setVisibility(GONE);
		}
	}

	private String getRealRectString() {
		if (m_oRectReal != null) {
			return String.format(
					AxisWindowManager.decodeString(""),
					Util.getUX(m_oRectReal.left),
					Util.getUY(m_oRectReal.top),
					Util.getUX(m_oRectReal.width()),
					Util.getUY(m_oRectReal.height())
			);
		}
		return SharedJsBridge.decodeString("");
	}
	
	/**********************************************************************************************
	 * Row Layout
	**********************************************************************************************/
	public String getRowLayout(int rowIndex) {
		
		if (!isVisibleRow(rowIndex)) return "";
		int yValue = rowIndex - firstRowIndex;
		
		int[] topValue = new int[2];
		m_oFormMgr.getLayout().getLocationOnScreen(topValue);
		
		GridLayoutRow childRow = getChildRow(yValue);
		if (childRow == null) return "";
		
		int[] loc = new int[2];
		childRow.getLocationOnScreen(loc);
		
		int x = loc[0] - topValue[0];
		int y = loc[1] - topValue[1];
		int w = childRow.getWidth();
		int h = childRow.getHeight();
		
		return Util.calcUnResize(x, 1) + "" +
			   Util.calcUnResize(y, 0) + "" +
			   w + "" +
		       h;
	}
	
	public GridDataManager getDataMgr() {
		return dataManager2;
	}
	
	
	private void setColumnCount(String pXml) {
		columnCount = Integer.valueOf(pXml);
	}
	
	public String getColumnCount() {
		return String.valueOf(columnCount);
	}	
	
	/**********************************************************************************************
	 * Event
	 **********************************************************************************************/
	public void onClickUp(int rowIdx, String colName) {
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
		
		// GA event
		if (m_oInfoDefault.m_sGAData.length()>0) {
			String tempGAData = m_oInfoDefault.m_sGAData;
			Map<String, String> map = null;
			
			if (m_oInfoDefault.m_sGAData.contains(SharedJsBridge.decodeString("")) && m_oInfoDefault.m_sGAData.contains(AxisWindowManager.decodeString(""))) {
				map = CtlCommon.ctlGADictianary(false, null, m_oInfoDefault.m_sGAData, null, null);
				tempGAData = map.get(SharedJsBridge.decodeString(""));
			}
			
			StringBuffer sb = new StringBuffer();
			for( String gaItem : tempGAData.split(AxisWindowManager.decodeString("")) ) {
				if (sb.length() > 0) {
					sb.append(SharedJsBridge.decodeString("")).append(getCellData(gaItem, rowIdx));
				} else {
					sb.append(getCellData(gaItem, rowIdx));
				}
			}
			
			if (m_oInfoDefault.m_sGAData.contains(AxisWindowManager.decodeString("")) && m_oInfoDefault.m_sGAData.contains(SharedJsBridge.decodeString(""))) {
				CtlCommon.ctlGAEvent(m_oFormMgr.getScreenName(), map.get(""), map.get(AxisWindowManager.decodeString("")), sb.toString());
			} else {
				CtlCommon.ctlGAEvent(m_oFormMgr.getScreenName(), SharedJsBridge.decodeString(""), sb.toString(), getCtlName());
			}
		}
	}
	
	public void onLongClickUp(int rowIdx, String colName){
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
		
	}

	public void onHeaderClickUp(int idx, String pColID)
	{
		if (this.m_oFormMgr != null)
		{
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					SharedJsBridge.decodeString(""),
					AxisWindowManager.decodeString(""),
					String.format(
							SharedJsBridge.decodeString(""), 
							idx, 
							pColID
							)
			);
		}
	}
	
	@Deprecated
	public void onClickDown(int rowIdx, String colName)
	{
		if (this.m_oFormMgr != null)
		{
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
	}	

	private void fireDefaultEvent() {
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					SharedJsBridge.decodeString(""), 
					"", 
					""
			);
		}
	}
	
	private void setRowCount(String count) {
		int rowCount = Integer.valueOf(count);
		dataManager2.setRowCount(rowCount);
		if (rowCount <= 0) {
			m_chageCellHeightDic.clear();
			changedCellHeightCount = 0;
		}
		postNotifyDataSetChanged();
	}
	
	boolean singleLine = false;

	private void setSingle(String value) {
		boolean checkValue = value.equals("");
		if (checkValue != this.singleLine) {
			this.singleLine = checkValue;
			setUpdateSingleLine();
		}
	}

	public boolean isSingle() {
		return singleLine;
	}

	private void setUpdateLayout() {
		updateGridLayouts();
		
		if( m_oBodyList != null ) {
			int childCnt = m_oBodyList.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row = getChildRow(i);
				if (row != null) {
					row.updateLayoutRow();
				}
			}
		}
		
		if( m_oTop != null ) {
			m_oTop.updateLayoutRow();
		}
		
		if (footRow != null) {
			footRow.updateLayoutRow();
		}
		
		if( m_oFreezeLayout != null ) {
			int childCnt = m_oFreezeLayout.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row =(GridLayoutRow)m_oFreezeLayout.getChildAt(i);
				row.updateLayoutRow();
			}
		}
	}

	private void setLayoutRow(GridLayoutRow layoutRow) {
		layoutRow.setScreenLayoutMode(getScreenLayoutMode());
		int columnSize = layoutRow.getColumnViews().size();
		for (int c = 0; c < columnSize; c++) {
			GridLayoutColumn gridLayoutColumn = layoutRow.getColumnView(c);
			GridColumn column = gridLayoutColumn.getColumnInfo();
			GridHeader row = column.getHeader(1);
			if (row != null) {
				GridInfoRow gridInfoRow = row.getInfoRow();
				GridInfoSubCol subCol = column.getGridInfoSubCol();
				
				ViewGroup.MarginLayoutParams layoutColParam = (ViewGroup.MarginLayoutParams) gridLayoutColumn.getLayoutParams();
				layoutColParam.width = subCol.getSumSize();
				layoutColParam.height = gridInfoRow.getSumSize(row.getRowCount());
				gridLayoutColumn.setLayoutParams(layoutColParam);
				
				GridInfoCell gridInfoCell = column.getBodyHeader().getInfoCell();
				int viewCount = gridInfoCell.getCellCount();
				for (int i = 0; i < gridLayoutColumn.getChildCount(); i++) {
					int size = viewCount > 1 ? gridInfoRow.getSumSize(1) : gridInfoRow.getSumSize();
					FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(i).getLayoutParams();
					layoutParams.height = size;
					
					View item = gridLayoutColumn.getChildAt(i);
					item.setVisibility(View.VISIBLE);
					ICtlBase ctrl = (ICtlBase) gridLayoutColumn.getChildAt(i);
					GridCell cell = gridInfoCell.getCell(i);
					cell.setCellLY();
					
					if (m_oFormMgr.getScreenType() == 1 ) {
						ctrl.setProperty("", cell.getRealPosition(0) +""+ cell.getRealPosition(1)+""
										+cell.getRealPosition(2)+""+cell.getRealPosition(3)+""
						);
					} else {
						ctrl.setProperty("", cell.getRealPosition(0) +""+ cell.getRealPosition(1)+""
										+cell.getRealPosition(2)+""+cell.getRealPosition(3)+""
						);
					}
					
					int t = cell.getPosition(0);
					int l = cell.getPosition(1);
					int r = t + cell.getPosition(2);
					int b = l + cell.getPosition(3);
					layoutParams.leftMargin = t;
					layoutParams.topMargin = l;
					layoutParams.width = r-t;
					layoutParams.height =  b-l;
					
					item.requestLayout();
				}
				
				if (isSingle()) {
					FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(0).getLayoutParams();
					layoutParams.height = gridInfoRow.getSumSize();
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.GONE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				}
			}
			
			gridLayoutColumn.requestLayout();
		}
		setSingleLineLayoutRow(layoutRow);
	}
	
	private void setUpdateSingleLine() {
		if( m_oBodyList != null ) {
			int childCnt = m_oBodyList.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row = getChildRow(i);
				if (row != null) {
					setSingleLineLayoutRow(row);
				}
			}
		}
	}
	
	private void setSingleLineLayoutRow(GridLayoutRow layoutRow) {
		layoutRow.setSingleMode(isSingle());
		int columnSize = layoutRow.getColumnViews().size();
		for (int c = 0; c < columnSize; c++) {
			GridLayoutColumn gridLayoutColumn = layoutRow.getColumnView(c);
			FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(0).getLayoutParams();
			
			GridColumn column = gridLayoutColumn.getColumnInfo();
			GridHeader row = column.getHeader(1);
			if (row != null) {
				GridInfoRow gridInfoRow = row.getInfoRow();
				if (isSingle()) {
					layoutParams.height = gridInfoRow.getSumSize();
					
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.GONE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				} else {
					GridInfoCell infoCell = column.getBodyHeader().getInfoCell();
					int size = infoCell.getCellCount() > 1 ? gridInfoRow.getSumSize(1) : gridInfoRow.getSumSize();
					layoutParams.height = size;
					
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.VISIBLE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				}
			}
			gridLayoutColumn.requestLayout();
		}
	}

    private static final int ATTR_COLOR_RED = 1;

    private static final int FIELD_KIND_BASE = 5;

    private static final int FIELD_KIND_CLOSE = 4;

    private static final int FIELD_KIND_FNOT = 7;
    private static final int FIELD_KIND_HIGH = 2;
    private static final int FIELD_KIND_LOW = 3;

    private static final int FIELD_KIND_NAME = 1;
    private static final int FIELD_KIND_OPEN = 6;
    private static final int FIELD_KIND_SIGN = 0;
    // 데이터 로딩 중 여부
    private boolean dataLoading;

    private HashSet<Integer> hiddenRowIds = new HashSet<>();
    DataManager dataManager;

    private void setLockUpdate(String value) {
        deferRefresh = value.equals("1");
        if (!deferRefresh) {
            thinNotifyBodyList();
        }
    }

    public String getRowCount() {
        return String.valueOf(dataManager2.getSize());
    }

    public void setPropGridCell(String name, String cellName, int row, String sValue) {
        boolean bApply = false;
        if (row >= 0 && row < dataManager2.getSize()) {
            GridCell pBodyCell = getBodyCellFromID(cellName);
            if (pBodyCell == null)
                return;
            GridDataRow pData = dataManager2.getData(row);
            if (pData == null)
                return;
            GridDataCell oCell = pData.getDataCell(pBodyCell);
            if (oCell == null)
                return;
            if (name.equals("intrmemo")) {
                getDataMgr().getData(row).setMemo(true);
                getDataMgr().getData(row).setMemoData(sValue);
            } else if (name.equals("foreignenter_s_caption")) {
                dataManager2.keyUpdateDataForeignEnter_S(cellName, sValue);
            } else if (name.equals("foreignenter_b_caption")) {
                dataManager2.keyUpdateDataForeignEnter_B(cellName, sValue);
            } else {
                oCell.m_mapProperty.put(name, sValue);
            }
            bApply = true;
        }
        int i;
        if (row == -1 && cellName != null && cellName.length() > 0) {
            setDefaultProperties(cellName, name, sValue);
            GridCell pBodyCell = getBodyCellFromID(cellName);
            for (i = 0; i < dataManager2.getSize(); i++) {
                dataManager2.getData(i).getDataCell(pBodyCell).m_mapProperty.put(name, sValue);
            }
        }

        if (bApply) {
            this.postNotifyDataSetChanged();
        } else if (!deferRefresh) {
            this.postNotifyDataSetChanged();
        }
        return;
    }

    public String getPropGridCell(String name, String cellName, int row) {
        int nStart = m_oBodyList.getFirstVisiblePosition();
        int nEnd = m_oBodyList.getLastVisiblePosition();

        if (nStart <= row && nEnd >= row) {
            GridLayoutRow pGridRow = getChildRow(row - nStart);
            if (pGridRow != null) {
                ICtlBase ctl = pGridRow.getCellView(cellName);
                if (ctl != null) {
                    return ctl.getProperty(name);
                }
            }
        }
        return "";

    }

    private void setBGColor(String sColor) {
        backgroundColor = Util.makeColor(sColor);
        setGridBackground();
    }

    public void onSorting(String TopheadID, int currentRow, int col) {
        if (m_oTop == null)
            return;
        GridColumn pGridCol = m_oInfoCol.getColumn(col);

        GridInfoCell pInfoHeadCell = pGridCol.getTopHeader().getInfoCell();
        GridInfoCell pInfoBodyCell = pGridCol.getBodyHeader().getInfoCell();

        int cellCount = pInfoHeadCell.getCellCount();
        for (int cc = 0; cc < cellCount; cc++) {
            GridCell pHeadCell = pInfoHeadCell.getCell(cc);
            if (pHeadCell.getName().equals(TopheadID)) {
                if (pHeadCell.getSortCellID() != null && pHeadCell.getSortCellID().equals("") == false) {
                    GridCell pBodyCell = pInfoBodyCell.getCell(cc);
                    pBodyCell.m_nSortDir++;
                    if (pBodyCell.m_nSortDir > 2)
                        pBodyCell.m_nSortDir = 0;
                    dataManager2.doSort(pBodyCell, pBodyCell.m_nSortDir, pBodyCell.m_nSortType,
                            pBodyCell.m_nSortAttr, pHeadCell.getSortCellID());
                    getDataMgr().setKeySearchAll();
                    postNotifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public String getControlType() {
        return "GRID";
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    @Override
    public String getProperty(String name) {
        return invokeGetterMethod(name);
    }

    private String invokeGetterMethod(String name, Object... params) {
        Method m;
        try {
            m = getterCache.get(name);

            if (m != null) {
                return m.invoke(this, params).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setProperty(String name, String value) {
        if (name != null) {
            value = value.trim();
            if (!value.equals("")) {
                setPropMethod(name, value);
            }
        }
    }

    private void setPropMethod(String name, Object... value) {
        try {
            Method m;
            if (methodCache.containsKey(name) == true) {
                m = methodCache.get(name);
                if (m != null) {
                    m.invoke(this, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initProperty(String name, String value) {
        if (name != null) {
            setProperty(name, value);
        }
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo data) {
        m_nTopRowIdx = 0;
        dataManager2.m_arrKeySearch.clear();
        m_oInfoUpdateBC.setHighlightIndex(-1);
        highlightActive = false;
        boolean bAppend = data.nReqType == 1;
        if (!bAppend) {
            int selRow = m_nSelectedRow;
            m_nSelectedRow = -1;
            deselectRow(selRow);
        }
        int col = m_oInfoCol.getColumnCount();
        dataManager2.reset(0, bAppend, data.nCount);

        int startRow, endRow;

        if (m_oInfoDefault.isUseTopHeader()) {
            for (int i = 0; i < col; ++i) {
                GridInfoCell col_top = m_oInfoCol.getColumn(i).getTopHeader().getInfoCell();
                int top_count = col_top.getCellCount();
                for (int j = 0; j < top_count; ++j) {
                    GridCell pCell = col_top.getCell(j);
                    TRInfo trInfo = pCell.getTRInfoImport();
                    if (trInfo != null) {
                        TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                        if (nPos != null) {
                            boolean bResult = dataManager.getFieldData(false, 0, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pCell.getFieldData());
                            if (nPos.fieldIndex == -1) {
                                bResult = false;
                            }
                            if (bResult) {
                                ICtlBase top_body_cell = m_oTop.getCellView(pCell.getName());
                                if (pCell.getControlType() == 0) {
                                    CtlLabel pLabel = (CtlLabel) top_body_cell;
                                    if (m_isSearchKeywordMode) {
                                        if (pLabel.keywordColorUse) {
                                            pLabel.setKeywordProperty(m_sSearchKeyword, m_sColorKeyword);
                                        }
                                    }
                                    top_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                } else {
                                    top_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                }

                            }
                        }
                    }
                }
            }
        }
        if (m_oInfoDefault.isUseFootHeader()) {
            for (int i = 0; i < col; ++i) {
                GridInfoCell col_foot = m_oInfoCol.getColumn(i).getFootHeader().getInfoCell();
                int foot_count = col_foot.getCellCount();
                for (int j = 0; j < foot_count; ++j) {
                    GridCell pCell = col_foot.getCell(j);
                    TRInfo trInfo = pCell.getTRInfoImport();
                    if (trInfo != null) {
                        TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                        if (nPos != null) {
                            boolean bResult = dataManager.getFieldData(false, 0, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pCell.getFieldData());
                            if (nPos.fieldIndex == -1) {
                                bResult = false;
                            }
                            if (bResult) {
                                ICtlBase foot_body_cell = footRow.getCellView(pCell.getName());
                                if (pCell.getControlType() == 0) {
                                    CtlLabel pLabel = (CtlLabel) foot_body_cell;
                                    if (m_isSearchKeywordMode) {
                                        if (pLabel.keywordColorUse) {
                                            pLabel.setKeywordProperty(m_sSearchKeyword, m_sColorKeyword);
                                        }
                                    }
                                    foot_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                } else {
                                    foot_body_cell.procMessage("data", pCell.getData(), pCell.getFieldData());
                                }

                            }
                        }
                    }
                }
            }
        }

        startRow = dataManager2.getSize();
        endRow = bAppend ? startRow : 0;
        int bodycell_count = m_oInfoCol.m_arrBodyCellSearch.size();
        GridDataRow pDataRow;
        GridCell pBodyCell;
        GridDataCell pDataCell;
        FieldData pField;
        int bodyCellIndex, rowIndex;
        for (rowIndex = 0; rowIndex < data.nCount; ++rowIndex, ++endRow) {
            pDataRow = dataManager2.getData(endRow);
            if (!bAppend) {
                if (pDataRow == null) {
                    pDataRow = new GridDataRow(this);
                    pDataRow.createData();
                }
            } else {
                pDataRow = new GridDataRow(this);
                pDataRow.createData();
            }
            for (bodyCellIndex = 0; bodyCellIndex < bodycell_count; ++bodyCellIndex) {
                pBodyCell = m_oInfoCol.m_arrBodyCellSearch.get(bodyCellIndex);
                pDataCell = pDataRow.getDataCell(pBodyCell);
                pDataCell.setChangedData(false);
                TRInfo trInfo = pBodyCell.getTRInfoImport();
                if (trInfo != null) {
                    TRInfo.TRBlockField nPos = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                    if (nPos != null && nPos.fieldIndex != -1) {
                        String signData = null;
                        if (data.bClear) {
                            pDataCell.init();
                            pDataCell.setChangedData(true);
                        } else {
                            boolean bResult = dataManager.getFieldData(false, rowIndex, nPos.trIndex, nPos.blockIndex,
                                    nPos.fieldIndex, pBodyCell.getFieldData());
                            if (bResult) {
                                pField = pBodyCell.getFieldData();
                                if (pBodyCell.getPlusMinusColor() == 2) {
                                    pField.strData = pField.strData.trim();
                                    if (pField.strData.length() > 0) {
                                        char sign = (char) pField.bAttrBeforeValue;
                                        if (pBodyCell.getControlType() == 2) {
                                            if (pField.strData.length() > 0) {
                                                int colorType = CtlCommon.getAttrForAxis(sign);
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                signData = String.format(AxisWindowManager.decodeString(""),
                                                        (char) ('0' + colorType));
                                            } else {
                                                signData = String.format(SharedJsBridge.decodeString(""), '0');
                                            }
                                        } else {
                                            int colorType = CtlCommon.getAttrForAxis(sign);
                                            if (pBodyCell.getUseSign()) {
                                                char signStr = (char) ('0' + colorType);
                                                pField.strData = String.format(AxisWindowManager.decodeString(""),
                                                        signStr, pField.strData);
                                            } else {
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                            }
                                        }
                                    }
                                } else if (pBodyCell.getPlusMinusColor() == 3) {
                                    pField.strData = pField.strData.trim();
                                    if (pField.strData.length() > 0) {
                                        char sign = pField.strData.charAt(0);
                                        if (sign == '+' || sign == '-') {
                                            int colorType = CtlCommon.getAttrForAxis(sign);
                                            if (pBodyCell.getControlType() == 2) {
                                                pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                signData = String.format(SharedJsBridge.decodeString(""),
                                                        (char) ('0' + colorType));
                                            } else {
                                                if (pBodyCell.getUseSign()) {
                                                    pField.strData = pField.strData.substring(1);
                                                    char signStr = (char) ('0' + colorType);
                                                    pField.strData = String.format(AxisWindowManager.decodeString(""),
                                                            signStr, pField.strData);
                                                } else {
                                                    pField.bAttrValue = CtlCommon.getColorForAttr(colorType);
                                                }
                                            }
                                        } else {
                                            double nData = 0.0;
                                            if (MVUtil.isDigit(pField.strData.replace(",", "")))
                                                nData = Double.parseDouble(pField.strData.replace(",", ""));
                                            if (pBodyCell.getControlType() == 2) {
                                                if (nData > 0) {
                                                    pField.bAttrValue = CtlCommon.getColorForAttr(ATTR_COLOR_RED);
                                                    signData = String.format(SharedJsBridge.decodeString(""), '1');
                                                } else {
                                                    pField.bAttrValue = 32;
                                                    signData = String.format(AxisWindowManager.decodeString(""), '0');
                                                }
                                            } else {
                                                if (nData > 0) {
                                                    if (pBodyCell.getUseSign()) {
                                                        pField.strData = pField.strData.substring(1);
                                                        pField.strData = String.format(SharedJsBridge.decodeString(""),
                                                                '1', pField.strData);
                                                    } else {
                                                        pField.bAttrValue = CtlCommon.getColorForAttr(ATTR_COLOR_RED);
                                                    }
                                                } else {
                                                    pField.bAttrValue = 32;
                                                }
                                            }
                                        }
                                    }
                                }
                                pDataCell.setChangedData(true);
                                pDataCell.setData(pBodyCell.getData());
                                pDataCell.setAttrData(pBodyCell.getAttr());

                            }
                            if (pBodyCell.getControlType() == 2) {
                                if (signData != null) {
                                    pDataCell.setSign(signData);
                                } else {
                                    applyRealFieldToCell(false, FIELD_KIND_SIGN, pBodyCell.getTRInfoImportSign(), data, pDataCell, rowIndex);
                                }
                            } else if (pBodyCell.getControlType() == 1) {
                                applyRealFieldToCell(false, FIELD_KIND_NAME, pBodyCell.getTRInfoImportName(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_HIGH, pBodyCell.getTRInfoImportHigh(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_LOW, pBodyCell.getTRInfoImportLow(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_CLOSE, pBodyCell.getTRInfoImportClose(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_BASE, pBodyCell.getTRInfoImportBase(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_OPEN, pBodyCell.getTRInfoImportOpen(), data, pDataCell, rowIndex);
                            } else if (pBodyCell.getControlType() == 3) {
                                applyRealFieldToCell(false, FIELD_KIND_HIGH, pBodyCell.getTRInfoImportHigh(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_LOW, pBodyCell.getTRInfoImportLow(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_CLOSE, pBodyCell.getTRInfoImportClose(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_BASE, pBodyCell.getTRInfoImportBase(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_OPEN, pBodyCell.getTRInfoImportOpen(), data, pDataCell, rowIndex);
                                applyRealFieldToCell(false, FIELD_KIND_FNOT, pBodyCell.getTRInfoImportFnot(), data, pDataCell, rowIndex);
                            }
                        }
                    }
                }
            }
            if (!data.bClear) {
                for (var Column = col - 1; Column >= 0; Column--) {
                    dataManager2.calSelfItemOperator(rowIndex, m_oInfoCol.getColumn(Column).getBodyHeader(), pDataRow);
                }
            }
            dataManager2.addTRData(pDataRow, endRow, bAppend, data.nCount);
            setUpdateOutputData(pDataRow, endRow);
        }

        if (getFilterCells().size() > 0) {
            gridDataManager = dataManager2;
        }
        setFreezeData();
        getDataMgr().setKeySearchAll();
        hiddenRowIds.clear();
        dataLoading = false;
        if (!data.bError && !data.bClear) {
            if (bAppend) {
                m_oAdapter.notifyDataSetChanged();
            } else {
                if (!AxisWindowManager.decodeString("").equals(pendingSearchKey)) {
                    if ("top".equals(pendingSearchKey)) {
                        setPostSelection(m_nTopRowIdx, 0);
                    } else {
                        setPostSelection(m_nTopRowIdx, 0);
                    }
                }

                m_oAdapter.notifyDataSetInvalidated();
            }
        } else {
            m_oAdapter.notifyDataSetChanged();
        }

        return false;
    }

	

	
	boolean scrollEventDisabled = false;
	private int lastScrollPosition = 0;
	

	int m_nScrollState = 0;
	/** 지연 갱신을 위한 Handler */
	private Handler uiHandler = new Handler();
	/** 100ms 지연 후 대기 행 데이터 반영 Runnable */
	private Runnable deferredUpdateTask = new Runnable() {
		@Override
		public void run() {
			flushPendingRows();
		}
	};

	
	public void updateCellRealData(GridHeader theHead, UpdateDataInfo theUpdate) {
		GridLayoutRow targetRow = (theHead == theHead.getParent().getFootHeader()) ? footRow : m_oTop;
		GridInfoCell theInfo = theHead.getInfoCell();
		int nCnt = theInfo.getCellCount();

		for (int i = 0; i < nCnt; i++) {
			GridCell theCell = theInfo.getCell(i);
			TRInfo.TRBlockField trBlock = null;
			FieldData fieldData = null;
			boolean isData;

			TRInfo theTRInfo = theCell.getTRInfoRealImport();
			if (theTRInfo != null) {
				trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);

				if (trBlock == null)
					continue;

				fieldData = new FieldData();
				int nData = 0;
				isData = dataManager.getFieldData(true, nData, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex, fieldData);
				if (trBlock.fieldIndex == -1)
					isData = false;

				if (isData) {
					theCell.getFieldData().strData = fieldData.strData;
				} else {
					continue;
				}

				
				targetRow.getCellView(theCell.getName()).setCaption(theCell.getData());
			}
		}

	}

	@Override
	public void updateRealData(UpdateDataInfo theUpdate) {
		
		m_isRefresh = false;
		
		gridDataManager.m_isFirstHighlight = true;
		
		GridHeader theHead;
		int nColumn = m_oInfoCol.getColumnCount();
		int nCnt = theUpdate.nCount;
		GridCell theCell;
		TRInfo theTRInfo;
		boolean retVal = false;
	

		boolean anyUpdated = false;
		gridDataManager.reset(1, false, nCnt);
		// 헤더 실시간 값 셋팅
		if (m_oInfoDefault.isUseTopHeader()) {
			for (int c = 0; c < nColumn; c++) {
				theHead = m_oInfoCol.getColumn(c).getTopHeader();
				updateCellRealData(theHead, theUpdate);
			}
		}
		if (m_oInfoDefault.isUseFootHeader()) {
			for (int c = 0; c < nColumn; c++) {
				theHead = m_oInfoCol.getColumn(c).getFootHeader();
				updateCellRealData(theHead, theUpdate);
			}
		}

		int type = m_oInfoUpdateBC.getRealType();
		if (type == 2
				&& m_oInfoUpdateBC.getRealUpdateType() == 1)
			theUpdate.nCount = 1;

		for (int r = theUpdate.nCount - 1; r >= 0; r--) {
			retVal = false;
			GridDataRow rowData = new GridDataRow(this);
			rowData.createData();
		
		
			GridDataCell dataCell;
			boolean isData;

			// 조회 컬럼 루프
			int size = m_oInfoCol.m_arrBodyCellSearch.size();

			for (int c = 0; c < size; c++) {

				theCell = m_oInfoCol.m_arrBodyCellSearch.get(c);

				dataCell = rowData.getDataCell(theCell);
		
				TRInfo.TRBlockField trBlock = null;
				FieldData fieldData = null;

				// 1. 실시간 해당 TR 블럭 필드 값 셋팅
				String signData = null;
				theTRInfo = theCell.getTRInfoRealImport();
				if (theTRInfo != null) {
					trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);
					if (trBlock != null) {

					fieldData = theCell.getFieldData();
					isData = dataManager.getFieldData(true, r, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex, fieldData);
					if (trBlock.fieldIndex == -1)
						isData = false;

					if(isData) {
						FieldData dataTemp = theCell.getFieldData();
						
							if (theCell.getPlusMinusColor() == 2) {
								dataTemp.strData = dataTemp.strData.trim();
								if (dataTemp.strData.length() > 0) {
									byte attr = dataTemp.bAttrBeforeValue;
									if(theCell.getControlType() == 2) {
										if (dataTemp.strData.length() > 0) {
											char dramAxieStr = '0';
											int dramAxis = CtlCommon.getAttrForAxis((char) attr);
											dramAxieStr += dramAxis;
		
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											Object[] args = { dramAxieStr };
											signData = String.format(SharedJsBridge.decodeString(""), args);
			
										}else {
											char dramAxieStr = '0';
											int dramAxis = 0;
											dramAxieStr += dramAxis;
		
											Object[] args = { dramAxieStr };
											signData = String.format(AxisWindowManager.decodeText(""), args);
										}
									
									}else {
										char dramAxieStr = '0';
										int dramAxis = CtlCommon.getAttrForAxis((char) attr);
										dramAxieStr += dramAxis;
										if(theCell.getUseSign()) {
											
											Object[] args = { dramAxieStr, dataTemp.strData };
											dataTemp.strData = String.format(SharedJsBridge.decodeString(""), args);
										
										}else {
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
										}	//end if-else
									}
								
								}
							} else if (theCell.getPlusMinusColor() == 3) {
								dataTemp.strData = dataTemp.strData.trim();
								if (dataTemp.strData.length() > 0) {
									char plusorminus = dataTemp.strData.charAt(0);
									if (plusorminus == '+' || plusorminus == '-') {
										char dramAxieStr = '0';
										int dramAxis = CtlCommon.getAttrForAxis(plusorminus);
										dramAxieStr += dramAxis;
		
										if(theCell.getControlType() == 2) {
											dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											Object[] args = { dramAxieStr };
											signData = String.format(AxisWindowManager.decodeText(""), args);
											
										}else {
											if(theCell.getUseSign()) {
												dataTemp.strData = dataTemp.strData.substring(1);
												Object[] args = { dramAxieStr, dataTemp.strData };
												dataTemp.strData = String.format(SharedJsBridge.decodeString(""), args);
												
											}else {
												dataTemp.bAttrValue = CtlCommon.getColorForAttr(dramAxis);
											}
										}
									} else{
										String strData = dataTemp.strData.replace("", "");

										boolean isDigit = MVUtil.isDigit(strData);
										double value = 0;

										if (isDigit) {
											value = Double.parseDouble(dataTemp.strData);
										}

										if(theCell.getControlType() == 2) {
											if (value > 0.0d) {
												char dramAxieStr = '0';
												int dramAxis = 1;
												dramAxieStr += dramAxis;

												dataTemp.bAttrValue = CtlCommon
														.getColorForAttr(dramAxis);
												Object[] args = { dramAxieStr };
												signData = String.format(AxisWindowManager.decodeText(""), args);
										
											} else {
												dataTemp.bAttrValue = (byte)32;
												signData = String.format(SharedJsBridge.decodeString(""), '0');
												
											}
										}else {
											if (value > 0.0d) {
												if(theCell.getUseSign()) {
													char dramAxieStr = '1';
													dataTemp.strData = dataTemp.strData.substring(1);
													Object[] args = { dramAxieStr, dataTemp.strData };
													dataTemp.strData = String.format(AxisWindowManager.decodeText(""), args);
												
												}else {
													dataTemp.bAttrValue = CtlCommon.getColorForAttr(1);
												}
												
											} else {
												dataTemp.bAttrValue = (byte)32;
												
											}	//end if-else
										}
									} //end if-else
								
								} //end if
							}	//end if
		
							dataCell.setChangedData(true);
							dataCell.setData(theCell.getData());
							dataCell.setAttrData(theCell.getAttr());
							
							gridDataManager.m_isHighlightAble = m_oInfoUpdateBC.isUseHighlightBC(trBlock.trIndex);
							retVal = true;
					}
					}
				}
		
				// 2. 부호/시고저종 컬럼 실시간 값 셋팅
					if (theCell.getControlType() == 2) {
						if (signData != null) {
							dataCell.setSign(signData);
							retVal = true;
						}
						else {	
							retVal = applyRealFieldToCell(true, 0, theCell.getTRInfoRealSign(), theUpdate, dataCell, r);
						}
					} else if (theCell.getControlType() == 1) {
						applyRealFieldToCell(true, 1, theCell.getTRInfoRealName(), theUpdate, dataCell, r);
						
						applyRealFieldToCell(true, 2, theCell.getTRInfoRealHigh(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 3, theCell.getTRInfoRealLow(), theUpdate, dataCell, r);
	
						retVal = applyRealFieldToCell(true, 4, theCell.getTRInfoRealClose(), theUpdate, dataCell, r);
					} else if (theCell.getControlType() == 3) {
						
						applyRealFieldToCell(true, 2, theCell.getTRInfoRealHigh(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 3, theCell.getTRInfoRealLow(), theUpdate, dataCell, r);
	
						applyRealFieldToCell(true, 4, theCell.getTRInfoRealClose(), theUpdate, dataCell, r);
						
						applyRealFieldToCell(true, 5, theCell.getTRInfoRealBase(), theUpdate, dataCell, r);
						
						retVal = applyRealFieldToCell(true, 6, theCell.getTRInfoRealOpen(), theUpdate, dataCell, r);
					}

			}

			// BC변경 값이 TRUE일때 셀별로 펑션 실행
			if (retVal) {
				anyUpdated = true;
				for (int c = nColumn - 1; c >= 0; c--) {
					theHead = m_oInfoCol.getColumn(c).getBodyHeader();
					if (theHead != null)
						gridDataManager.calSelfItemOperator(r, theHead, rowData);
				}

				// UpdateTR 추가 실시간
				setUpdateRealData(rowData);
				// 실시간 갱신
				gridDataManager.addBCData(rowData, r, false,
						theUpdate.nCount);

				m_oInfoUpdateBC.getRealType();
				if(type == 0 || type == 1) {		
					m_oAdapter.notifyDataSetChanged();
				}
				else if(type == 2 && !dataLoading) {
					dataLoading = true;
					uiHandler.postDelayed(deferredUpdateTask, 100);
				}
			}

		} // rows loop


		if (anyUpdated && !m_isPauseUpdate && m_isRefresh) {
			// 2면 100ms 지연 갱신
			// 그 외에는 setFreezeData & notifyDataSetChanged 호출
			if (type == 2) {
				if (!dataLoading) {
					dataLoading = true;
					uiHandler.postDelayed(deferredUpdateTask, 100);
					return;
				}
			} else {
				setFreezeData();
				
				// 스크롤 정지 상태일 때만 갱신
				if(m_nScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {		
					postNotifyDataSetChanged();	
				}
			}
			
		} 
	}
	
	private void flushPendingRows() {
		if (m_nScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
		// 대기 중인 행 데이터 그리드 반영
		for (Integer rowId : hiddenRowIds) {
			GridLayoutRow theLayoutRow = getLayoutRow(rowId);
			if (theLayoutRow != null) {
				gridDataManager.setData(rowId, theLayoutRow);
			}
		}
		hiddenRowIds.clear();
		dataLoading = false;
	}

	private void postNotifyDataSetChanged() {
		if(m_isNotifyRunning)
			return;

		if(m_isPauseUpdate)
			return ;
		
		m_isNotifyRunning = true;
		
        Util.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_oAdapter.notifyDataSetChanged();
            	m_isNotifyRunning = false;
            }
        });
	}
	
	private void forceNotifyDataSetChanged() {
		m_isNotifyRunning = true;
		
        Util.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	m_oAdapter.notifyDataSetChanged();
            	m_isNotifyRunning = false;
            }
        });
	}
	
	
	
	public void thinNotifyBodyList() {
		postNotifyDataSetChanged();
	}

	private boolean applyRealFieldToCell(boolean isReal, int dataType, TRInfo theInfo, UpdateDataInfo theUpdate,
			GridDataCell dataCell, int rowNo) {
		boolean retVal = false;
		FieldData fieldData;
		boolean isData;
		TRInfo.TRBlockField trBlock;
		TRInfo theTRInfo;
		if (theInfo == null)
			return retVal;

		theTRInfo = theInfo;
		trBlock = theTRInfo.findIndex(theUpdate.nTranIndex, theUpdate.nBlockIndex);
		if (trBlock == null) {
			return retVal;
		}
		

		fieldData = new FieldData();
		isData = dataManager.getFieldData(isReal, rowNo, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex,
				fieldData);
		if (trBlock.fieldIndex == -1)
			isData = false;

		if (isData) {
			retVal = true;
			dataCell.setChangedData(true);
			dataCell.setReal(isReal);
			int type = dataType;
			switch (type) {
			case 0:
				// 부호
				dataCell.setSign(fieldData.strData);
				break;
			case 1:
				dataCell.setName(fieldData.strData);
				break;
			case 2:
				dataCell.setHigh(fieldData.strData);
				break;
			case 3:
				dataCell.setLow(fieldData.strData);
				break;
			case 4:
				dataCell.setClose(fieldData.strData);
				break;
			case 5:
				dataCell.setBase(fieldData.strData);
				break;
			case 6:
				dataCell.setOpen(fieldData.strData);
				break;
			case 7:
				dataCell.setFnot(fieldData.strData);
				break;
			}
		}
		return retVal;
	}

	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement theElement) {

		TBXML.TBXMLAttribute theAttr;
		TBXML.TBXMLElement theNode;
		TBXML.TBXMLElement theNode2;
		String strName, strValue;

		theAttr = theElement.firstAttribute;

		while (theAttr != null) {
			strName = xml.attributeName(theAttr);

			strValue = xml.attributeValue(theAttr);

			setProperty(strName, strValue);

			theAttr = theAttr.next;
		}

		theNode = theElement.firstChild;

		while (theNode != null) {

			strName = xml.elementName(theNode);

			if (strName.equals("CONTROL_INFO")) {

				m_oXML = new TBXML(null);
				m_oXML.copyElement(xml, theNode);

				theNode2 = theNode.firstChild;
				m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();
				
				

				m_oCtrlMgrChild = new ControlManager(getContext(), null, m_oFormMgr, m_oCtrlMgr);

				m_oCtrlMgr.addChild(m_oCtrlMgrChild);
				
				while (theNode2 != null) {
					strName = xml.elementName(theNode2);

					m_oCtrlMgrChild.makeControl(xml, strName, theNode2);

					theNode2 = theNode2.nextSibling;
				}
			}
			else if (strName.equals("COLINFO")) {
				theAttr = theNode.firstAttribute;
				while (theAttr != null) {
					strName = xml.attributeName(theAttr);
					strValue = xml.attributeValue(theAttr);
					m_oInfoCol.setXMLAttribute(strName, strValue);

					m_oFirstInfoCol.setXMLAttribute(strName, strValue);
					
					theAttr = theAttr.next;
				}

				m_oInfoCol.createXmlChilds(xml, theNode);

			} else if (strName.equals("DEFAULTINFO")) {
				theAttr = theNode.firstAttribute;

				while (theAttr != null) {
					strName = xml.attributeName(theAttr);

					strValue = xml.attributeValue(theAttr);
					m_oInfoDefault.setXMLAttribute(strName, strValue);

					theAttr = theAttr.next;
				}

				if (m_oInfoDefault.getMaxDataCount() > 0) {
					gridDataManager.setMaxSize(m_oInfoDefault.getMaxDataCount());
				}
				// 고정 행 사용인경우
				if (m_oInfoDefault.getFrozenRow() > 0) {
					m_oFreezeLayout = new LinearLayout(this.getContext());
				}
			} else if (strName.equals("UPDATETR_INFO")) {

				theAttr = theNode.firstAttribute;

				while (theAttr != null) {
					strName = xml.attributeName(theAttr);

					strValue = xml.attributeValue(theAttr);

					m_oInfoUpdateTR.setXMLAttribute(strName, strValue);

					theAttr = theAttr.next;
				}
			} else if (strName.equals("UPDATEBC_INFO")) {
				theAttr = theNode.firstAttribute;
				while (theAttr != null) {
					strName = xml.attributeName(theAttr);
					strValue = xml.attributeValue(theAttr);
					m_oInfoUpdateBC.setXMLAttribute(strName, strValue);
					theAttr = theAttr.next;
				}
			} 

			theNode = theNode.nextSibling;
		}

		return true;
	}

	protected void doIntrScrollEvent(int firstVisibleItem) {


		if (scrollEventDisabled) {
			if (lastScrollPosition != firstVisibleItem) {
				int lastScrollPosition2 = firstVisibleItem + m_oBodyList.getChildCount() - 1;

				StringBuilder builder = new StringBuilder();
				builder.append(SharedJsBridge.decodeString("")).append(firstVisibleItem)
						.append(AxisWindowManager.decodeText("")).append(lastScrollPosition2)
						.append(SharedJsBridge.decodeString(""));
				String category = builder.toString();

				m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()),
						AxisWindowManager.decodeText(""), SharedJsBridge.decodeString(""), category);

				lastScrollPosition = firstVisibleItem;
			}
		}
	}

    private LAYOUT layoutInfo;

    private List<Map<String, Object>> scrollChangeMaps = new ArrayList<>();

    /************************************************************************************************************************************/

    private void buildLayout() {
        int gridW = 0;
        int gridH = 0;
        removeAllViews();
        int topY = 0;
        int bottomH = 0;
        if (m_oInfoDefault.isUseTopHeader()) {
            m_oTop = new GridLayoutRow(getContext(), this, 0);
            if (m_oTop.getParent() == null) {
                gridW = layoutInfo.getPos(LAYOUT.WIDTH);
                gridH = m_oInfoCol.getSumHeight(0);

                ViewGroup.MarginLayoutParams topLp = new FixedLayout.LayoutParams(gridW, gridH);
                topLp.setMargins(0, 0, 0, 0);
                m_oTop.setLayoutParams(topLp);

                if (freezeHeader) {
                    this.addView(m_oTop);
                    topY = gridH;
                }
                m_oTop.setScrollChangeListener(scrollChangeListener);

                // 헤더 배경색
                m_oTop.setBackgroundColor(ResourceManager.getColor(14));
            }
        }

        if (m_oInfoDefault.isUseFootHeader()) {
            footRow = new GridLayoutRow(getContext(), this, 2);
            if (footRow.getParent() == null) {
                gridW = layoutInfo.getPos(LAYOUT.WIDTH);
                gridH = m_oInfoCol.getSumHeight(2);
                bottomH = gridH;

                ViewGroup.MarginLayoutParams footLp = new FixedLayout.LayoutParams(gridW, gridH);
                footLp.setMargins(0, layoutInfo.getPos(LAYOUT.HEIGHT) - gridH, 0, 0);

                addView(footRow, footLp);
                footRow.setScrollChangeListener(scrollChangeListener);

            }
        }

        int maxRow = m_oInfoDefault.getInitRowCount();
        if (maxRow > 0 && !gridReady) {
            if (m_oInfoDefault.getMaxDataCount() > 0 && maxRow > m_oInfoDefault.getMaxDataCount()) {
                maxRow = m_oInfoDefault.getMaxDataCount();
                m_oInfoDefault.setInitRowCount(maxRow);
            }
            for (int row = 0; row < maxRow; row++) {
                GridDataRow newRow = new GridDataRow(CtlGrid.this);
                newRow.createData();
                dataManager2.addInitData(newRow);
            }
        }

        if (getFilterCells().size() > 0) {
            gridDataManager = dataManager2;
        }

        if (m_oBodyList.getParent() == null) {
            gridW = layoutInfo.getPos(LAYOUT.WIDTH);
            gridH = layoutInfo.getPos(LAYOUT.HEIGHT) - topY - bottomH;

            FixedLayout.LayoutParams bottomLp = new FixedLayout.LayoutParams(gridW, gridH);
            bottomLp.setMargins(0, topY, 0, 0);
            this.addView(m_oBodyList, bottomLp);
            m_oBodyList.setAdapter(m_oAdapter);

            if (m_isGridIntr) {
                m_oBodyList.setOnGridTouchListener(new CtlMoveListView.OnGridTouchListener() {
                    @Override
                    public boolean onTouch(MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // 터치 시작

                                bDown = true;
                                fMoveX1 = event.getX();
                                fMoveY1 = event.getY();
                                break;

                            case MotionEvent.ACTION_MOVE: // 움직임 변화
                                if (bDown) {
                                    bMove = true;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (bMove && bDown) {
                                    fMoveX2 = event.getX();
                                    fMoveY2 = event.getY();

                                    float fDx = fMoveX1 - fMoveX2;
                                    float fDy = fMoveY1 - fMoveY2;

                                    if (Math.abs(fDx) > Math.abs(fDy)) {
                                        // 좌우모션
                                        if (Util.calcFloatResize(-48.0F, 0)
                                                <
                                                fDy
                                                &&
                                                fDy
                                                        < Util.calcFloatResize(48.0F, 0)) {
                                            if (fDx > Util.calcFloatResize(48.0F, 0)) {
                                                if (m_oFormMgr != null) {
                                                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                                }
                                            } else if (fDx
                                                    < Util.calcFloatResize(-48.0F, 0)) {
                                                if (m_oFormMgr != null) {
                                                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                                }
                                            }
                                        }
                                    } else {
                                        if (fDy > 0) { // start > end
                                            if (m_oFormMgr != null) {
                                                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                            }
                                        } else { // start < end
                                            if (m_oFormMgr != null) {
                                                m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), GifDecoder.decodeString(""), "", SharedJsBridge.decodeString(""));
                                            }
                                        }

                                    }
                                }
                                bDown = false;
                                bMove = false;
                                break;
                            default:

                                break;
                        }
                        return false;
                    }

                });
            }

            m_oBodyList
                    .setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {

                            if (m_oBodyList == null) {
                                return;
                            }

                            m_oBodyList.__dndCurrentScrollState = scrollState;
                            m_oBodyList.__dndScrollState = scrollState;
                            m_oBodyList.isScrollCompleted();

                            m_nScrollState = scrollState;

                            int lastItem = m_nVisibleItemCount + firstRowIndex;
                            boolean isLastRowOffsetScrollable = false;

                            if ((m_oBodyList.getChildCount() > 0)
                                    && ((m_nLastFirstVisible > m_nVisibleItemCount)
                                    || (m_oBodyList.getChildAt(0).getTop() < 0))) {
                                isLastRowOffsetScrollable = true;
                            }

                            if ((scrollState == SCROLL_STATE_IDLE)
                                    && (m_nLastFirstVisible == lastItem)
                                    && isLastRowOffsetScrollable
                                    && lastItem != lastLoadedRow) {

                                lastLoadedRow = lastItem;
                                fireDefaultEvent();
                                // 현재는 한번만 들어 오게끔
                                if (!highlightActive) {
                                    String sEventTR = m_oInfoDefault.getNextEventTR();

                                    if (sEventTR != null && !sEventTR.equals("")) {
                                        m_oFormMgr.getDataManager().requestNextData(sEventTR);
                                        highlightActive = true;
                                    }
                                }


                            }

                            if (scrollState == SCROLL_STATE_IDLE) {
                                m_isPauseUpdate = false;
                                if (dataLoading) {
                                    flushPendingRows();
                                }


                                if (m_oBodyList.getChildCount() > 0) {
                                    int scrollTo = getScrollOffset(m_oBodyList);

                                    m_oFormMgr
                                            .fireEvent(
                                                    m_oCtrlMgr.getFullEventCtlName(ctlName),
                                                    GifPlayer.openStream(""), FidoError.xorChars(""),
                                                    String.format(GifPlayer.openStream(""),
                                                            Integer.valueOf(Util.getUY(scrollTo))));
                                    return;
                                }
                            } else if (scrollState == SCROLL_STATE_FLING) {
                                // 화면이 움직이고 있을 때
                                scrollDownArmed = true;
                            }
                        }

                        @Override
                        public void onScroll(android.widget.AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {


                            if (m_oBodyList != null) {
                                m_oBodyList.__dndCurrentFirstVisibleItem = firstVisibleItem;
                                m_oBodyList.__dndCurrentVisibleItemCount = visibleItemCount;

                                m_oBodyList.__dndPreviousFirstVisibleItem = m_oBodyList.__dndPreviousFirstVisibleItem == -1 ? m_oBodyList.__dndCurrentFirstVisibleItem : m_oBodyList.__dndPreviousFirstVisibleItem;
                                m_oBodyList.__dndPreviousVisibleItemCount = m_oBodyList.__dndPreviousVisibleItemCount == -1 ? m_oBodyList.__dndCurrentVisibleItemCount : m_oBodyList.__dndPreviousVisibleItemCount;

                                m_oBodyList.checkAndHandleFirstVisibleCellChange();
                                m_oBodyList.checkAndHandleLastVisibleCellChange();

                                m_oBodyList.__dndPreviousFirstVisibleItem = m_oBodyList.__dndCurrentFirstVisibleItem;
                                m_oBodyList.__dndPreviousVisibleItemCount = m_oBodyList.__dndCurrentVisibleItemCount;


                                if (isLoading && scrollChangeMaps != null && m_oCtrlMgr != null) {

                                    int scrollOffset = getScrollOffset(m_oBodyList);

                                    for (Map<String, Object> item : scrollChangeMaps) {
                                        Float progress = Util.getScrollChangeProgress(scrollOffset, item);
                                        if (progress == null) continue;
                                        String id = String.valueOf(item.get(FidoError.xorChars("")));
                                        String progressStr = String.format(Locale.US, GifPlayer.openStream(""), progress);

                                        String eventName = FidoError.xorChars("");
                                        if (id.contains(GifPlayer.openStream(""))) {
                                            id = id.replace(FidoError.xorChars(""), "");
                                            FormManager form = m_oFormMgr.getParentFormManager();
                                            form.fireEvent(form.getControlManager().getFullEventCtlName(id), eventName, "", progressStr);
                                        } else {
                                            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(id), eventName, "", progressStr);
                                        }
                                    }

                                }
                            }


                            if (firstRowIndex != -1) {
                                if (firstRowIndex != firstVisibleItem) {
                                    if (firstRowIndex > firstVisibleItem) {
                                        fireEvent(GifPlayer.openStream(""), "", "");
                                    } else if (firstRowIndex < firstVisibleItem) {
                                        fireEvent(FidoError.xorChars(""), "", "");
                                    }

                                    headerOffset = 0;

                                } else {
                                    if (view.getChildCount() > 0 && view.getChildAt(0) != null) {

                                        if (headerOffset != 0) {
                                            if (headerOffset < view.getChildAt(0).getTop()) {
                                                fireEvent(GifPlayer.openStream(""), "", "");
                                            } else if (headerOffset > view.getChildAt(0).getTop()) {
                                                fireEvent(FidoError.xorChars(""), "", "");
                                            }
                                        }

                                        headerOffset = view.getChildAt(0).getTop();
                                    }
                                }
                            }


                            firstRowIndex = firstVisibleItem;

                            doIntrScrollEvent(firstRowIndex);


                            m_nVisibleItemCount = visibleItemCount;
                            m_nLastFirstVisible = totalItemCount;


                            if (m_oBodyList != null) {
                                if (isShowGridLine) {
                                    long scrollPos = m_oBodyList.getScrollPosition(firstRowIndex);
                                    if (scrollPos < 0) return;
                                    if (scrollDownArmed) {
                                        if (scrollPos > m_nLastScrollPosition && scrollPos > scrollThresholdPx) {
                                            CtlContainer container = getParentContainer();
                                            if (container != null ? !container.scrollDownByControl(CtlGrid.this) : true) {
                                                m_oFormMgr.getLayout().scrollDownByControl(CtlGrid.this);
                                            }
                                            scrollDownArmed = false;
                                        }
                                    } else {
                                        if (firstRowIndex == 0 && scrollPos < scrollThresholdPx) {
                                            scrollDownArmed = true;
                                        }
                                    }

                                    m_nLastScrollPosition = scrollPos;
                                }
                            }

                        }

                    });


        }
        if (m_oFreezeLayout != null && m_oFreezeLayout.getParent() == null) {
            m_oFreezeLayout.removeAllViews();
            this.addView(m_oFreezeLayout);
            buildFreezeLayout();
        }

    }

    public CtlContainer getParentContainer(){
        ViewParent parent = getParent();
        int count = 0;
        while(parent != null && count < 4){
            if (parent instanceof FixedLayout || parent instanceof LayoutVertScrollView || parent instanceof LayoutHorzScrollView || parent instanceof LinearLayout){
                parent = parent.getParent();
                count += 1;
                continue;
            }else if (parent instanceof CtlContainer){
                return (CtlContainer) parent;
            }
            break;
        }
        return null;
    }

    int m_nLastFirstVisible = -1;
    int headerOffset = 0;

    private static int scrollThresholdPx = Util.calcResize(10,0);
    private boolean scrollDownArmed = true;

    private long m_nLastScrollPosition = 0;

    private int lastLoadedRow = 0;
	
	private LAYOUT                  layout;
	boolean                       dimmed       = false; 

	LCCPullToRefreshScrollView pullRefreshView;
	
	protected void updateGridLayouts() {
	    int gridWidth = getWidthVal();
	    int gridHeight = getHeightVal();

	    int headerHeight = 0;
	    if (m_oInfoDefault.isUseTopHeader() && m_oTop != null) {
	        headerHeight = m_oInfoCol.getSumHeight(0);
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) m_oTop.getLayoutParams();
	        p.width = gridWidth;
	        p.height = headerHeight;
	        m_oTop.setLayoutParams(p);

	        if (freezeHeader) {
	            if (indexOfChild(m_oTop) == -1) {
	                if (m_oTop.getParent() != null) {
	                    ((ViewGroup) m_oTop.getParent()).removeView(m_oTop);
	                    addView(m_oTop);
	                }
	            }
	        } else {
	            if (indexOfChild(m_oTop) != -1) {
	                removeView(m_oTop);
	            }
	            headerHeight = 0;
	        }
	    }

	    int footerHeight = 0;
	    if (m_oInfoDefault.isUseFootHeader() && footRow != null) {
	        footerHeight = m_oInfoCol.getSumHeight(2);
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) footRow.getLayoutParams();
	        p.width = gridWidth;
	        p.height = footerHeight;
	        p.topMargin = gridHeight - footerHeight;
	        footRow.setLayoutParams(p);
	    }

	    if (m_oBodyList != null) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) m_oBodyList.getLayoutParams();
	        p.width = gridWidth;
	        p.height = gridHeight - (headerHeight + footerHeight);
	        p.topMargin = headerHeight;
	        m_oBodyList.setLayoutParams(p);
	    }
	}

	private int getRowCount2() {
		return dataManager2.getSize();
	}

	@Override
	public void initAfterCreate() {
		// 1. grid 를 구성하고
		buildLayout();

		connectAllDataInfo();

		// 2. updateBC 를 설정
		m_oInfoUpdateBC.initCellInfo(this);

		// 3. grid cell 정보
		for (Object oCell : m_oInfoCol.m_arrBodyCellSearch) {
			((GridCell) oCell).initBodyInfo(this);
		}

		setGridBackground();

		gridReady = true;
		
			if(this.isRowSelectable) {
				shimmerView = ShimmerView.createShimmerView(context, layout, m_oCtrlMgr, this.backgroundColor, this.getControlID());
				connectSkeletonControls();
			}
	}
	
	private void connectSkeletonControls() {
		if(m_oFormMgr != null) {
			DataManager dm = m_oFormMgr.getDataManager();
			if(dm != null && columnOrder != null) {
				for(int i=0; i<columnOrder.length; i++) {
					dm.connectToSkeltonControl(columnOrder[i], this);
				}
			}
		}
	}

	/* Destroy 처리 */
	@Override
	public void destroy() {
		uiHandler.removeCallbacks(deferredUpdateTask);

		m_oInfoUpdateTR.destroy();
		m_oInfoUpdateBC.destroy();
		m_oInfoCol.destroy();
		m_oInfoDefault.destroy();

		m_oInfoUpdateTR = null;
		m_oInfoUpdateBC = null;
		m_oInfoCol      = null;
		m_oInfoDefault  = null;

		if( m_oCtrlMgrChild != null ) {
			m_oCtrlMgrChild.destroy();
		}
		
		if(dataManager2 != null) {
			dataManager2.destroy();
		}
		m_oCtrlMgrChild = null;
		dataManager2 = null;

		if( gridDataManager != null) {
			gridDataManager = null;
		}

		if( m_oTop != null )
			m_oTop.destroy();

		if( footRow !=null)
		footRow.destroy();
		if( m_oBodyList != null )
			m_oBodyList.destroy();

		m_oTop       = null;
		footRow       = null;
		m_oBodyList = null;

		layout   = null;
      
		borderPaint              = null;
		m_oTopMemo       = null;
		m_oFormMgr   = null;
		m_oCtrlMgr   = null;
		
		//grid xml 할당 해제
		if(m_oXML != null) {
		    m_oXML.clear();
		    m_oXML = null;
		}
	}

	private void connectAllDataInfo() {
		DataManager dm = m_oFormMgr.getDataManager();
		int colCount = m_oInfoCol.getColumnCount();
		
		for (int i = 0; i < colCount; i++) {
			GridColumn col = m_oInfoCol.getColumn(i);

			GridHeader header;
			GridCell cell;
			int iCount;

			if (m_oInfoDefault.isUseTopHeader()) {
				header = col.getHeader(0);
				iCount = header.getInfoCell().getCellCount();
				for (int ii = 0; ii < iCount; ii++) {
					cell = header.getInfoCell().getCell(ii);

					if (cell.getTRInfoImport() != null) {
						cell.getTRInfoImport().connectDataInfo(dm, this);
					}
					if (cell.getTRInfoExport() != null) {
						cell.getTRInfoExport().connectDataInfo(dm, this);
					}
					if (cell.getTRInfoRealImport() != null) {
						cell.getTRInfoRealImport().connectDataInfo(dm, this);
					}
				}
			}
			header = col.getHeader(1);
			iCount = header.getInfoCell().getCellCount();
			for (int ii = 0; ii < iCount; ii++) {
				cell = header.getInfoCell().getCell(ii);

				if (cell.getTRInfoImport() != null) {
					cell.getTRInfoImport().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoExport() != null) {
					cell.getTRInfoExport().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealImport() != null) {
					cell.getTRInfoRealImport().connectDataInfo(dm, this);
				}
				// 등락기호 처리 2
				if (cell.getTRInfoImportSign() != null) {
					cell.getTRInfoImportSign().connectDataInfo(dm, this);
				}
				// 부호처리 3
				if (cell.getTRInfoRealSign() != null) {
					cell.getTRInfoRealSign().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportBase() != null) {
				    cell.getTRInfoImportBase().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportClose() != null) {
				    cell.getTRInfoImportClose().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportFnot() != null) {
				    cell.getTRInfoImportFnot().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportHigh() != null) {
				    cell.getTRInfoImportHigh().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportLow() != null) {
				    cell.getTRInfoImportLow().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoImportOpen() != null) {
				    cell.getTRInfoImportOpen().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealClose() != null) {
				    cell.getTRInfoRealClose().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealHigh() != null) {
				    cell.getTRInfoRealHigh().connectDataInfo(dm, this);
				}
				if (cell.getTRInfoRealLow() != null) {
				    cell.getTRInfoRealLow().connectDataInfo(dm, this);
				}
			}
			
			if(m_oInfoDefault.isUseFootHeader()) {
			    header = col.getHeader(2);
			    iCount = header.getInfoCell().getCellCount();
			    for (int ii = 0; ii < iCount; ii++) {
			        cell = header.getInfoCell().getCell(ii);
			        if (cell.getTRInfoImport() != null) {
			            cell.getTRInfoImport().connectDataInfo(dm, this);
			        }
			        if (cell.getTRInfoExport() != null) {
			            cell.getTRInfoExport().connectDataInfo(dm, this);
			        }
			        if (cell.getTRInfoRealImport() != null) {
			            cell.getTRInfoRealImport().connectDataInfo(dm, this);
			        }
			    }
			}
		}
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if(bodyLayoutParams == null) {
			bodyLayoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		}		
		bodyLayoutParams.setMargins(layout.getPos(LAYOUT.LEFT),layout.getPos(LAYOUT.TOP),0,0) ;
		return bodyLayoutParams;
	}
	
	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	private String formatLeftPos() {
		return String.format(AxisWindowManager.decodeString(""),
				Integer.valueOf(layout.getPosV(LAYOUT.LEFT)));
	}

	@Override
	public void setLeftPos(String s) {
		layout.setPos(LAYOUT.LEFT, s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String formatTopPos() {
		return String.format(SharedJsBridge.decodeString(""),
				Integer.valueOf(layout.getPosV(LAYOUT.TOP)));
	}

	@Override
	public void setTopPos(String s) {
		layout.setPos(LAYOUT.TOP, s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String formatWidthVal() {
		return String.format(AxisWindowManager.decodeString(""),
				Integer.valueOf(layout.getPosV(LAYOUT.WIDTH)));
	}

	@Override
	public void setWidthVal(String s) {
		layout.setPos(LAYOUT.WIDTH, s);
		setLayout(m_oFormMgr.getScreenType());
		if (gridReady) {
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String formatHeightVal() {
		return String.format(SharedJsBridge.decodeString(""),
				Integer.valueOf(layout.getPosV(LAYOUT.HEIGHT)));
	}

	@Override
	public void setHeightVal(String s) {
		layout.setPos(LAYOUT.HEIGHT, s);
		setLayout(m_oFormMgr.getScreenType());
		if (gridReady) {
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	private String getVisibilityCaption() {
		return layout.isVisible() ? "" : "";
	}

	@Override
	public void setVisible(String s) {
		layout.setVisible(s);
		setLayout(m_oFormMgr.getScreenType());
	}

	@Override
	public void setLayoutVert(String s) {
		layout.setLayoutProps(s, 0);
		/* 세로화면에서 visible 속성 처리 */
		if (!layout.m_isVisible[0]
				&& m_oFormMgr.getScreenType() == 0) {
			setVisibility(GONE);
		}

		if (gridReady) {
			setLayout(m_oFormMgr.getScreenType());
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public void setLayoutHorz(String s) {
		layout.setLayoutProps(s, 1);
		/* 가로화면에서 visible 속성 처리 */
		if (!layout.m_isVisible[1]
				&& m_oFormMgr.getScreenType() == 1) {
			setVisibility(GONE);
		}

		if (gridReady) {
			setLayout(m_oFormMgr.getScreenType());
			changeLayoutMode(m_oFormMgr.getScreenType());
		}
	}

	@Override
	public void setLayout(int screenType) {
		if (pullRefreshView != null) {
			layout.changeLayout(pullRefreshView, screenType);
			/* visible 속성 처리 */
			if (!layout.m_isVisible[screenType]) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
			}
		} else {
			layout.changeLayout(this, screenType);
		}
	}

	@Override
	public void changeLayoutMode(int screenType) {
		setLayout(screenType);
		relayoutGrid();
	}

	DrawPaint borderPaint;

	@Override
	public String getCaption() {
		return "";
	}

	@Override
	public String getDisplayCaption() {
		return "";
	}

	private void setHorizontalScrollPos(String s) {
		if (m_oBodyList == null) {
			return;
		}

		if (s.equalsIgnoreCase("")) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					oHS.scrollTo(0, 0);
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		} else if (s
				.equalsIgnoreCase(AxisWindowManager.decodeString(""))) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					if (oHS.getChildCount() > 0) {
						View oView = oHS.getChildAt(0);
						int cw = oHS.getWidth();
						int vw = oView.getWidth();
						int pos = (vw - cw) / 2;
						oHS.scrollTo(pos, 0);
					}
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		} else if (s.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			int iCount = m_oBodyList.getChildCount();

			for (int i = 0; i < iCount; i++) {
				GridLayoutRow oRow = getChildRow(i);
				if (oRow != null) {
					CtlHorScrollView oHS = oRow.m_oScrollLayout;
					if (oHS.getChildCount() > 0) {
						View oView = oHS.getChildAt(0);
						int cw = oHS.getWidth();
						int vw = oView.getWidth();
						int pos = vw - cw;
						oHS.scrollTo(pos, 0);
					}
				}
			}

			if (iCount == 0) { // 내부 ListView 의 row 가 하나도 없는 경우
				final String pos = s;
				m_oBodyList.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									m_oBodyList.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
									ctl_set_hscroll_pos(pos);
								} catch (Exception e) {

								}
							}
						});
			}
		}
	}

	private void setDimforRow(String yn) {
		if (yn != null) {
			dimmed = yn.equals("");
			this.invalidate();
		}
	}

    Rect borderRect = new Rect();
    private LAYOUT m_oLayout;


    public void checkRealRefresh(int nSelectIdx) {
        // 리얼체크
        if ((nSelectIdx >= firstRowIndex) && nSelectIdx <= (firstRowIndex + m_nVisibleItemCount)) {
            m_isRefresh = true; // 리얼이냐 아니냐
            hiddenRowIds.add(nSelectIdx);
        }

        setFreezeRowData(nSelectIdx);
    }

    public GridLayoutRow getLayoutRow(int index) {
        if (m_oBodyList == null) {
            return null;
        } else if (!isVisibleRow(index)) {
            return null;
        } else {
            int nCount = m_oBodyList.getChildCount();
            for (int i = 0; i < nCount; i++) {
                GridLayoutRow oRow = getChildRow(i);

                if (oRow != null) {
                    if (oRow.getListIndex() == index) {
                        return oRow;
                    }
                }
            }
            return null;
        }
    }

    private GridLayoutRow getChildRow(int pos) {
        if (m_oBodyList.getChildAt(pos) instanceof GridLayoutRow) {
            return (GridLayoutRow) m_oBodyList.getChildAt(pos);
        }
        return m_oBodyList.getChildAt(pos) instanceof GridAdapter.ShadowBackView ? ((GridAdapter.ShadowBackView) m_oBodyList.getChildAt(pos)).getGridLayoutRow() : null;
    }

    public void deselectRow(int nSelectIdx) {
        if (nSelectIdx == -1){
            return;
        }

        GridLayoutRow layoutRow = getLayoutRow(nSelectIdx);
        if (layoutRow != null) {
            layoutRow.setLayoutBackColor(nSelectIdx);
            layoutRow.invalidate();
        }

        if (null != m_oFreezeLayout && m_oFreezeLayout.getChildCount() > nSelectIdx) {
            GridLayoutRow freezeLayoutRow = (GridLayoutRow) m_oFreezeLayout.getChildAt(nSelectIdx);

            if (freezeLayoutRow != null) {
                freezeLayoutRow.setFreezeRow(true);
                freezeLayoutRow.invalidate();
            }
        }
    }

    public int getScrollState() {
        return m_nScrollState;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = canvas.save();

        // 라운드 영역으로 clip 설정 후, 테두리용 경로는 따로 만듦
        Path borderPath = null;
        if (m_oInfoDefault.m_nRadius > 0) {
            int strokeWidth = Util.getX(1);

            RectF clientRect = new RectF(0, 0, getWidth(), getHeight());

            Path clipPath = new Path();
            float radius = m_oInfoDefault.m_nRadius;
            clipPath.addRoundRect(clientRect, radius, radius, Path.Direction.CCW);
            canvas.clipPath(clipPath);

            RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - (strokeWidth / 2), getHeight() - (strokeWidth / 2));
            borderPath = new Path();

            borderPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);

        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }

        // 자식 뷰를 그린 뒤 테두리를 그림
        super.dispatchDraw(canvas);
        drawBorder(canvas, borderPath);

        if (dimmed) {
            canvas.save();

            Paint paint = new Paint();
            paint.setColor(ResourceManager.getDimColor());

            canvas.drawRect(0, 0, getWidthVal(), m_oRect.top, paint);
            canvas.drawRect(0, m_oRect.bottom, getWidthVal(), getHeightVal(), paint);

            canvas.restore();
        }
        canvas.restoreToCount(count);
    }

    private void drawBorder(Canvas canvas, Path borderPath) {
        if (m_oInfoDefault != null) {
            borderPaint.setColor(m_oInfoDefault.getBorderColor());
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(Util.getX(1));

            canvas.save();
            if (borderPath != null) {
                canvas.drawPath(borderPath, borderPaint);
            } else {
                if (m_oInfoDefault.getBorder().length() > 1) {
                    String[] strLayout = {"", "", "", ""};

                    for (int i = 0; i < m_oInfoDefault.getBorder().length(); i++) {
                        strLayout[i] = m_oInfoDefault.getBorder().substring(i, i + 1);
                    }

                    // 왼쪽
                    if (strLayout[0].equals("")) {
                        canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
                    }

                    // 위
                    if (strLayout[1].equals("")) {
                        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
                    }

                    // 오른쪽
                    if (strLayout[2].equals("")) {
                        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), borderPaint);
                    }

                    // 아래
                    if (strLayout[3].equals("")) {
                        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), borderPaint);
                    }
                } else {
                    if ("".equals(m_oInfoDefault.getBorder())) {
                        borderRect.set(0, 0, getWidth(), getHeight());
                    }
                }
            }

            canvas.drawRect(borderRect, borderPaint);
            canvas.restore();
        }
    }

    public boolean checkHorzScrollClick(int x, int y) {
        if (m_oTop == null) {
            return false;
        } else {
            int[] location = new int[2];
            m_oTop.getLocationOnScreen(location);

            return !(x <= location[0] ||
                    x >= location[0] + m_oTop.getWidth() ||
                    y <= location[1] ||
                    y >= location[1] + m_oTop.getHeight() ||
                    m_oTop.getScrollArrowState() == -1);

        }
    }

    public void setScrollToRow(String row, int offset) {
        if (row.equals("")) {
            return;
        }

        int x = Integer.parseInt(row);
        setPostSelection(x, offset);
    }

    public void setScrollEvent(String en) // onScroll 방지플래그
    {
        this.scrollEventDisabled = en.equals("");
    }

    private void setAutoResize(String resizeProp) {
        m_oLayout.setResizeProps(resizeProp);
    }

    @Override
    public void onChangeParentSize(int oldw, int oldh, int w, int h) {
        if (!m_oLayout.isAutoResize())
            return;

        LCCPullToRefreshScrollView view = pullRefreshView;
        if (view != null) {
            m_oLayout.setAutoResizeRect(view, getScreenLayoutMode(), w, h);
        } else {
            m_oLayout.setAutoResizeRect(this, getScreenLayoutMode(), w, h);
        }

        updateGridLayouts();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CtlGrid.this.requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void setScrollTarget(String className) {
        this.defaultSelectId = className;
    }

    @Override
    public void onThemeChanged() {

        buildLayout();
    }

    @Override
    public void changeLayoutProps(int n) {
        m_oLayout.changeLayoutProps(n);
    }

    private void applyInitialScrollOffset() {
        if (m_isFirstDrag) {
            int visibleColCount = m_oFirstInfoCol.getVecVisV().size();
            for (int x = 0; x < visibleColCount; x++) {
                if ("".equals(m_oFirstInfoCol.getVecVisV().get(x).toString())) {
                    setVisibleCol(x, false);
                } else {
                    setVisibleCol(x, true);
                }
            }

            ArrayList<String> strArr = Util.split(m_initialCellHideInfo, AxisWindowManager.decodeString(""));
            for (int x = 0; x < Integer.parseInt(strArr.get(1)); x++) {
                if ("".equals(m_oFirstInfoCol.getVecVisV().get(x).toString())) {
                    m_nScrollDiff = m_nScrollDiff + m_oFirstInfoCol.getRealVSize(x);
                }
            }

            if (m_oTop != null) {
                m_oTop.moveLayoutX(m_nScrollDiff);
            }

            if (m_oAdapter != null) {
                m_oAdapter.setX(m_nScrollDiff);
            }

            if (footRow != null) {
                footRow.moveLayoutX(m_nScrollDiff);
            }

            if (m_oFreezeLayout != null) {
                for (int i = 0; i < m_oFreezeLayout.getChildCount(); i++) {
                    GridLayoutRow freezeLayoutRow = (GridLayoutRow) m_oFreezeLayout.getChildAt(i);
                    freezeLayoutRow.moveLayoutX(m_nScrollDiff);
                }
            }

            m_isFirstDrag = false;
        }
    }

    public void setInitialColHide(String colRange) {
        ArrayList<String> strAarr = Util.split(colRange, SharedJsBridge.decodeString(""));

        for (int i = Integer.parseInt(strAarr.get(0)); i <= Integer.parseInt(strAarr.get(1)); i++) {
            setVisibleCol(i, true);
        }

        m_initialCellHideInfo = colRange;
        m_isFirstDrag = true;
        postNotifyDataSetChanged();
    }

    public void setSearchKeyword(String key, String color) {
        m_isSearchKeywordMode = true;
        m_sSearchKeyword = key;
        m_sColorKeyword = color;
    }

    public void setScriptRowHeight(String rowAndHeight) {
        if (rowAndHeight == null || rowAndHeight.length() == 0)
            return;

        ArrayList<String> strAarr = Util.split(rowAndHeight, "");
        if (strAarr.size() < 2)
            return;

        GridDataRow row = dataManager2.getData(Integer.parseInt(strAarr.get(0)));
        if (row != null)
            row.setScriptSetRowHeight(true, Integer.parseInt(strAarr.get(1)));

        thinNotifyBodyList();
    }

    // 필터 대상 컬럼
    private ArrayList<GridCell> getFilterCells() {
        return cellList;
    }

    public void setFilterCellID(String filterCellID) {

        if ( null != filterCellID && filterCellID.length() > 0 ) {
            cellList.clear();

            ArrayList<String> strAarr = Util.split(filterCellID, AxisWindowManager.decodeString(""));
            for (int i = 0; i < strAarr.size(); i++) {
                // 셀을 가져온다.
                GridCell cell = getBodyCellFromID(strAarr.get(i));

                if (cell != null) {
                    cellList.add(cell);
                }
            }
        }
    }

    private boolean isCoverMode = false;

    public void setFilterText(String str) {
        if ( getFilterCells().size() <= 0 )
            return;

        if( !isCoverMode ) {
            gridDataManager = dataManager2;
        }

        String filterText = str.toLowerCase();

        if( filterText != null && filterText.length() > 0 ) {

            GridDataManager oData= new GridDataManager( this, m_oInfoDefault, m_oInfoUpdateTR, m_oInfoUpdateBC);

            if ( gridDataManager == null )
                return;

            int rowCount = gridDataManager.getSize();
            for ( int i = 0; i < rowCount; i++ )
            {
                GridDataRow row = gridDataManager.getData(i);

                boolean findFlag = false;

                // 셀 돌면서 검색
                for ( GridCell cell : getFilterCells() ) {

                    String cellData = row.getDataCell(cell).getData();
                    if ( matchesText(filterText, cellData) )
                    {
                        findFlag = true;
                    }
                }

                if ( findFlag ) {
                    // 검색된 결과 진짜 데이터에 추가
                    oData.addInitData( row );
                }
            }

            // 새로 만든 덮어쓸 DataMgr 결과를 가리킨다
            dataManager2 = oData;

            isCoverMode = true;
        }
        else {

            if ( gridDataManager != null ) {
                dataManager2 = gridDataManager;
            }
            isCoverMode = false;
        }

        m_oAdapter.SetGridAdapter(dataManager2);

        thinNotifyBodyList();

    }


    public void onCellDataChanged(int row, String cell, String zptpm7, String zptpm3, boolean zcn2) {
        if (m_oFormMgr != null) {
            m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()),
                    SharedJsBridge.decodeString(""),
                    AxisWindowManager.decodeString(""),
                    String.format(SharedJsBridge.decodeString(""),
                            row, cell, zptpm7, zptpm3, zcn2 ? 1 : 0));
        }
    }

    @Override
    public boolean getLayoutInfo(Rect pos, Rect size) {
        boolean result = false;
        if (pos != null && size != null) {
            pos.set(m_oLayout.m_nLeft[0],
                    m_oLayout.m_nTop[0],
                    m_oLayout.m_nLeft[0] + m_oLayout.m_nWidth[0],
                    m_oLayout.m_nTop[0] + m_oLayout.m_nHeight[0]);

            size.set(m_oLayout.m_nLeft[1],
                    m_oLayout.m_nTop[1],
                    m_oLayout.m_nLeft[1] + m_oLayout.m_nWidth[1],
                    m_oLayout.m_nTop[1] + m_oLayout.m_nHeight[1]);
            result = true;
        }

        return result;
    }

    @Override
    public void offsetLayout(boolean offset, boolean setLayoutPram, boolean responseMobile, int mcode) {
        if (m_oLayout == null) {
            return;
        }

        m_oLayout.offsetLayout(offset, setLayoutPram, responseMobile, mcode);
    }

    @Override
    public void setShimmerVisible(boolean shimmerVisible) {
        if (shimmerView == null) {
            return;
        }

        if (shimmerView.getParent() != null) {
            ((View) shimmerView.getParent()).setVisibility(shimmerVisible ? VISIBLE : View.GONE);
        }

        shimmerView.setVisibility(shimmerVisible ? VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutMode() {
        if (m_oFormMgr == null) {
            return View.VISIBLE;
        } else {
            return m_oFormMgr.getScreenType();
        }
    }

    public boolean isAlwaysLoadRowWiden() {
        return alwaysLoadRowWiden;
    }

    public boolean isRowWidenLineShow() {
        return rowWidenLineShow;
    }

    private void setPostSelection(int position, int offSetY) {
        m_oBodyList.post(new Runnable() {
            @Override
            public void run() {
                if (m_oBodyList != null) {
                    m_oBodyList.setSelectionFromTop(position, -Util.getY(offSetY));
                }

                int pos = position;
                if (m_oFormMgr != null && pos == 0) {
                    m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(ctlName),
                            GoogleTagManager.decodeString(""),
                            TRInfo.decodeString(""),
                            String.format(GoogleTagManager.decodeString("")));
                }

            }
        });
    }

    public void setRowSpace(int nRowIndex, int value) {
        GridDataRow oRow = dataManager2.getData(nRowIndex);
        if (oRow == null) {
            return;
        }
        oRow.m_nRowSpace = Util.getY(value);

        postNotifyDataSetChanged();
    }

    class SubRowData {
        int offset;
        int height;
        int cellY;
    }
    private boolean calcActive = false;

    public void setSubRowHeight( int row, int column, int newCellY ) {
        Map colMap = m_chageCellHeightDic.get( row );
        if ( colMap == null ) {
            colMap = new HashMap();
            m_chageCellHeightDic.put( row, colMap );
        }
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader == null ) return;
        GridInfoRow infoRow = bodyHeader.getInfoRow();
        int offset = ( column > 0 )? infoRow.getSumSize( 0, column ) : 0;
        int size = infoRow.getSumSize( column, column + 1 );
        SubRowData data = new SubRowData();
        data.offset = offset;
        data.height = size;
        data.cellY = Util.getY( newCellY );
        colMap.put( column, data );
    }

    public void setSubRowShadow( int colidx, boolean shadow, String color, int width ) {
        ShadowCellData data = new ShadowCellData();
        data.shadow = shadow;
        data.color = (Util.isEmptyString( color ) )? 0x07000000 : Util.makeColor( color );
        data.width = (width <= 0 )? 1 : width;
        __shadowCellDic.put( colidx, data );
    }

    public boolean isShadowCell( int colidx ) {
        if ( !__shadowCellDic.containsKey( colidx ) ) return false;
        return __shadowCellDic.get( colidx ).shadow;
    }

    public ShadowCellData getShadowCellData( int colidx ) {
        return __shadowCellDic.get( colidx );
    }
    public void ctl_set_shadowImage( String imageName ) {
        __shadowImageName = imageName;
    }

    public Drawable getShadowImage() {
        if ( __shadowImageName == null ) return null;
        return ResourceManager.getSingleNineImage( __shadowImageName );
    }

    public int calcResize( int sr ) {
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader != null ) {
            final GridInfoRow infoRow = bodyHeader.getInfoRow();
            calcActive = false;
            for ( int i = sr; i < dataManager2.getSize();  i++ ) {
                if ( infoRow.getAutoFitList().size() > 0 ){
                    ArrayList < String > autoFitList = infoRow.getAutoFitList();
                    int rowno = i + getFixedCellPreCount();
                    if( m_oInfoDefault.isUseTopHeader() && ( !freezeHeader ) ) {
                        ++rowno;
                    }
                    GridLayoutRow gridLayoutRow = m_oAdapter.getGridLayoutRow( rowno, null, m_oBodyList );
                    if ( gridLayoutRow == null ) continue;
                    for ( int z = 0; z < autoFitList.size(); z++ ) {
                        String cellName = autoFitList.get( z );
                        if ( Util.isEmptyString( cellName ) )continue;
                        ICtlBase ctlBase = gridLayoutRow.getCellView( cellName );
                        if ( ctlBase == null ) continue;
                        String ctlType = ctlBase.getControlType();
                        if ( !ctlType.equals( "LABEL" ) || ctlBase.getWidthVal() == 0 ) continue;
                        CtlLabel ctl = ( CtlLabel ) ctlBase;
                        int autoHeight = ctl.getAutoHeight();
                        int size = Util.getUY( infoRow.getSize( z ) );
                        if ( ( autoHeight > 0 ) && ( autoHeight < size ) ) {
                            autoHeight = size;
                        }
                        setSubRowHeight( i, z, autoHeight );
                    }
                }
                if( m_chageCellHeightDic.size() > 0 ) {
                    calcActive = true;
                    GridDataRow oData = dataManager2.getData( i );
                    oData.clearChangeData();
                    int sumSize = infoRow.getSumSize();
                    Map < Integer, SubRowData > map = m_chageCellHeightDic.get( i );
                    if ( map != null ) {
                        int sumGap = 0;
                        for ( int colIndex : map.keySet() ) {
                            SubRowData data = map.get( colIndex );
                            applySubRowChange( i, data );
                            int size = infoRow.getSize( colIndex );
                            sumGap += ( data.cellY - size );
                        }
                        if( sumGap != 0 ) {
                            oData.m_nChangeHeight = ( sumSize + sumGap );
                        }
                    }
                }
            }
        }
        int sumHeight = 0;
        if ( formMgr != null ) {
            sumHeight += formMgr.getLayout().getHeightVal();
        }
        if ( footFormManager != null ) {
            sumHeight += footFormManager.getLayout().getHeightVal();
        }
        if( m_oInfoDefault.isUseTopHeader() ) {
            sumHeight += m_oInfoCol.getSumHeight( 0 );
        }
        if ( m_oInfoDefault.isUseFootHeader() ) {
            sumHeight += m_oInfoCol.getSumHeight( 2 );
        }
        if ( bodyHeader != null ) {
            int sumSize = bodyHeader.getInfoRow().getSumSize();
            int rowSpace = m_oInfoDefault.m_nRowSpace;
            int size2 = dataManager2.getSize();
            for ( int j = 0; j < size2; j++ ) {
                GridDataRow gridDataRow = dataManager2.getData( j );
                int nChangeHeight = ( gridDataRow.m_nChangeHeight > -1 )? gridDataRow.m_nChangeHeight : sumSize;
                int calcRowSpace = ( gridDataRow.m_nRowSpace >= 0 )? gridDataRow.m_nRowSpace : rowSpace;
                nChangeHeight += calcRowSpace;
                if ( dataManager2.m_isUseRowWiden && gridDataRow.m_bRowWidenStatus ) {
                    nChangeHeight += Util.getY( gridDataRow.m_nRowWidenHeight );
                }
                if( isShadowCell( j ) )
                    nChangeHeight += Util.getY( 1 );
                sumHeight += nChangeHeight;
            }
            if ( fixedCells != null ) {
                for ( FixedCell fixedCell : fixedCells ) {
                    sumHeight += fixedCell.height;
                }
            }
        }
        postNotifyDataSetChanged();
        return Util.getUY( sumHeight );
    }

    public void setSubRowLineShow( final int nRowIndex, int column, boolean bLine ) {
        GridHeader bodyHeader = m_oInfoCol.getColumn( 0 ).getBodyHeader();
        if ( bodyHeader != null ) {
            GridInfoRow infoRow = bodyHeader.getInfoRow();
            int offset = ( column > 0 )? infoRow.getSumSize( 0, column ) : 0;
            if ( nRowIndex >= 0 && nRowIndex < dataManager2.getSize() ) {
                GridDataRow dataRow = dataManager2.getData( nRowIndex );
                for ( int i = 0; i < m_oInfoCol.getColumnCount(); i++ ) {
                    GridHeader colHead = m_oInfoCol.getColumn( i ).getBodyHeader();
                    if ( colHead == null ) continue;
                    GridInfoCell infoCell = colHead.getInfoCell();
                    for ( int z = 0; z < infoCell.getCellCount(); z++ ) {
                        GridCell oCell = infoCell.getCell( z );
                        GridDataCell dataCell = dataRow.getDataCell( oCell );
                        if ( oCell.getPosition( 1 ) == offset )
                            dataCell.m_isBottomLineShow = bLine;
                    }
                }
            }
        }
        postNotifyDataSetChanged();
    }

    public void setRowBorderColor( int nRow, String clr ) {
        GridDataRow dataRow = dataManager2.getData( nRow );
        if ( dataRow == null ) return;
        dataRow.m_nBorderColor = Util.makeColor( clr );
        postNotifyDataSetChanged();
    }

    public void childFormTriggerEvent( final String strrowkey, final String eventname, final String param ) {
        if ( Util.isEmptyString( strrowkey ) ) {
            return;
        }
        post( new Runnable() {
            @Override
            public void run() {
                FormManager targetFormMgr = null;
                if ( "".equals( strrowkey ) ) {
                    targetFormMgr = formMgr;
                } else if ( "".equals( strrowkey ) ) {
                    targetFormMgr = footFormManager;
                } else {
                    if ( !Util.isDigit( strrowkey ) ) {
                        return;
                    }
                    int nRowIndex = Integer.parseInt( strrowkey );
                    GridDataRow dataRow = dataManager2.getData( nRowIndex );
                    if ( dataRow != null ) {
                        targetFormMgr = dataRow.m_RowWidenForm;
                    }
                }
                if ( targetFormMgr != null ) {
                    targetFormMgr.triggerEvent( "" , eventname, param );
                }
            }
        });
    }

    public void setRealUpdateKey() {
        if ( dataManager2 == null ) return;
        dataManager2.setKeySearchAll();
    }

    public void setRowwidenHeight( int nRowIndex, int nHeight ) {
        GridDataRow dataRow = dataManager2.getData( nRowIndex );
        if ( dataRow != null ) {
            dataRow.m_nRowWidenHeight = nHeight;
        }
        thinNotifyBodyList();
    }

    public void setHeaderArrowY( int nTop ) {
        if ( m_oInfoDefault.isUseTopHeader() && m_oTop != null ) {
            m_oTop.setArrowY( nTop );
        }
    }

    private void applySubRowChange( final int nRow, SubRowData subData ) {
        GridDataRow dataRow = dataManager2.getData( nRow );
        for ( int i = 0; i < m_oInfoCol.getColumnCount(); i++ ) {
            GridHeader columnHead = m_oInfoCol.getColumn( i ).getBodyHeader();
            if ( columnHead == null ) continue;
            GridInfoCell infoCell = columnHead.getInfoCell();
            for ( int z = 0; z < infoCell.getCellCount(); z++ ) {
                GridCell oCell = infoCell.getCell( z );
                GridDataCell dataCell = dataRow.getDataCell( oCell );
                int offset = oCell.getPosition( 1 );
                int width = oCell.getPosition( 3 );
                if ( ( offset <= subData.offset ) && ( offset + width > subData.offset ) ) {
                    if ( dataCell.m_nChangeHeight >= 0 ) {
                        dataCell.m_nChangeHeight += ( subData.cellY - subData.height );
                    } else {
                        dataCell.m_nChangeHeight = ( width + ( subData.cellY - subData.height ) );
                    }
                }
                if ( offset >= subData.offset + subData.height ) {
                    if ( dataCell.m_nChangeY >= 0 ) {
                        dataCell.m_nChangeY += ( subData.cellY - subData.height );
                    } else {
                        dataCell.m_nChangeY = ( offset + ( subData.cellY - subData.height ) );
                    }
                }
            }
        }
    }

    List < FixedCell > fixedCells = null;

    public boolean isCalcGrid() {
        return calcActive;
    }

    // Hangul input is matched as a regex; otherwise falls back to a case-insensitive substring match.
    private boolean matchesText( String pattern, String text ) {
        boolean result = false;
        if ( HangulUtils.isHangulCheck( pattern ) ) {
            String regex = Util.makeRegex( pattern.toUpperCase() );
            Pattern p = null;
            try{
                regex = regex.replace(AxisWindowManager.decodeString( "" ), SharedJsBridge.decodeString( "" ) );
                p = Pattern.compile( regex );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            Matcher matcher = ( p != null )? p.matcher( text.replace( " ", "" ) ) : null;
            result = ( matcher != null && matcher.find() ) ? true : false;
        }
        if ( !result ) {
            result = text.toLowerCase().contains( pattern.toLowerCase() );
        }
        return result;
    }

    private void setGridBackground() {
        if ( m_isTransMode ) {
            if ( m_oTop != null ) {
                m_oTop.setBackgroundColor( Color.TRANSPARENT );
            }
            if ( m_oFreezeLayout != null ) {
                m_oFreezeLayout.setBackgroundColor( Color.TRANSPARENT );
            }
            if ( m_oBodyList != null ) {
                m_oBodyList.setBackgroundColor( Color.TRANSPARENT );
            }
            setBackgroundColor( Color.TRANSPARENT );
        } else {
            if ( m_oBodyList != null ) {
                m_oBodyList.setBackgroundColor( backgroundColor );
            }
            setBackgroundColor( backgroundColor );
        }
    }

    public boolean ctl_get_dndEnabled() {
        return m_oBodyList.__dndEnabled;
    }

    public void ctl_set_dndEnabled( String dndEnabled ) {
        m_oBodyList.__dndEnabled = "1".equals( dndEnabled )? true : false;
    }

    public int ctl_get_dndHandleColumn() {
        return m_oBodyList.__dndHandleColumn;
    }

    public void ctl_set_dndHandleColumn( String dndHandleColumn ) {
        m_oBodyList.__dndHandleColumn = Integer.parseInt( dndHandleColumn );
    }

    public void fireEvent( String eventName, String param1, String param2 ) {
        if ( m_oFormMgr != null ) {
            m_oFormMgr.fireEvent( m_oCtrlMgr.getFullEventCtlName( getCtlName() ), eventName, param1, param2 );
        }
    }

    public boolean ctl_get_dndEditing() {
        return m_oBodyList.__dndEditing;
    }
    public void ctl_set_dndEditing( String dndEditing ) {
        m_oBodyList.__dndEditing = "1".equals( dndEditing ) ? true : false;
    }
    public void ctl_set_refreshEnabled( String refreshyn ) {
        if ( "1".equals( refreshyn ) ) {
            if ( pullRefreshView != null ) return;
            ViewGroup parent = ( ViewGroup )getParent();
            int index = parent.indexOfChild( this );
            if ( index != -1 ) {
                FixedLayout.LayoutParams lp = ( FixedLayout.LayoutParams )getLayoutParams();
                parent.removeView( this );
                pullRefreshView = new LCCPullToRefreshScrollView( getContext() );
                pullRefreshView.setFormManager( m_oFormMgr );
                pullRefreshView.setControlManager( m_oCtrlMgr );
                pullRefreshView.setControlName( getCtlName() );
                pullRefreshView.setLayoutParams( lp );
                pullRefreshView.setContentView( this );
                parent.addView( pullRefreshView, index );
            }
        } else {
            if ( pullRefreshView == null ) return;
            pullRefreshView.resetHeader();
            ViewGroup parent = ( ViewGroup )pullRefreshView.getParent();
            int index = parent.indexOfChild( pullRefreshView );
            if ( index != -1 ) {
                FixedLayout.LayoutParams lp = ( FixedLayout.LayoutParams )pullRefreshView.getLayoutParams();
                pullRefreshView.removeView( this );
                parent.removeView( pullRefreshView );
                this.setLayoutParams( lp );
                parent.addView( this, index );
                pullRefreshView = null;
            }
        }
    }

    public void refreshComplete() {
        if ( pullRefreshView == null ) return;
        pullRefreshView.resetHeader();
    }

    public void clearLineChartData() {
        dataManager2.clearLineChartData();
    }

    public void setLineChartData ( String xLabel, String keyID, String value ) {
        dataManager2.setLineChartData( xLabel,  keyID, value );
    }

    public void setLineChartInfo( String keyID, String chartColor, String isCircle, String circleColor, String circleRadius, String isFill, String fillColor ) {
        dataManager2.setLineChartInfo( keyID, chartColor, isCircle, circleColor, circleRadius, isFill, fillColor );
    }

    public void setLineChartInfo2( String keyID, String chartColor, String isCircle, String circleColor, String circleRadius  ) {
        dataManager2.setLineChartInfo( keyID, chartColor, isCircle, circleColor, circleRadius );
    }

    public void addLineChartData( String key, String value ) {
        dataManager2.addLineChartData( key, value);
    }

    public void setFixedCellHeight( int nIndex, int nCellHeight ) {
        if ( fixedCells == null ) return;
        for ( int i = 0; i < fixedCells.size(); i++ ) {
            FixedCell cell = fixedCells.get( i );
            if ( cell.position == nIndex ) {
                cell.height = ( int )Util.calcFloatResize( nCellHeight, 0 );
                break;
            }
        }
        thinNotifyBodyList();
    }
    int fixedPreCount = 0;
    int fixedPostCount = 0;

    public void addFixedCell(int position, String controlName, int height) {
        if (fixedCells == null) {
            fixedCells = new ArrayList<>();
        }

        ICtlBase ctl = getControlObject(controlName);
        if (ctl == null) return;

        // replace an existing cell at the same position
        for (int i = 0;i < fixedCells.size();i++) {
            if (fixedCells.get(i).position == position) {
                fixedCells.remove(i);
                break;
            }
        }

        FixedCell cell = new FixedCell();
        cell.position = position;
        cell.height = (int)Util.calcFloatResize(height, 0);

        View v;
        if (ctl instanceof LCCBase) {
            v = ((LCCBase)ctl).getView();
        } else {
            v = (View)ctl;
        }
        if (v.getParent() != null) {
            ViewGroup vg = (ViewGroup)v.getParent();
            vg.removeView(v);
        }
        cell.cellView = v;

        fixedCells.add(cell);

        fixedPreCount = fixedPostCount = 0;

        for (int i = 0;i < fixedCells.size();i++) {
            FixedCell fc = fixedCells.get(i);
            if (fc.position >= 0)
                fixedPreCount ++;
            else
                fixedPostCount ++;
        }

        thinNotifyBodyList();
    }

    public void moveScrollY(final int y) {
        if (m_oBodyList == null) return;

        m_oBodyList.post(new Runnable() {
            @Override
            public void run() {
                if (m_oBodyList != null){
                    scrollToTargetY(m_oBodyList, Util.getY(y));
                }
            }
        });
    }

    public void scrollToTargetY(AbsListView listView, int targetY) {
        int currentY = getScrollOffset(listView);
        if (currentY == targetY) {
            return;
        }
        listView.scrollListBy(targetY - currentY);
    }

    public ICtlBase getControlObject(String id) {
        if (ScriptObject.isNoCompareCase()) id = id.toLowerCase();

        Map controlList = m_oFormMgr.getControlManager().getControlMap();

        Set keys = controlList.keySet();
        Iterator iterator =  keys.iterator();
        while (iterator.hasNext()) {
            String key = (String)iterator.next();
            if (ScriptObject.isNoCompareCase()) {
                if (id.equals(key.toLowerCase())) return (ICtlBase)controlList.get(key);
            } else {
                if (id.equals(key)) return (ICtlBase)controlList.get(key);
            }
        }

        return null;
    }

    public int getFixedCellCount() {
        if (fixedCells != null)
            return fixedCells.size();
        else
            return 0;
    }

    public int getFixedCellPreCount() {
        return fixedPreCount;
    }

    public int getFixedCellPostCount() {
        return fixedPostCount;
    }

    public ViewGroup getFixedCellView(int pos) {
        if (fixedCells != null) {
            for (int i = 0;i < fixedCells.size();i++) {
                FixedCell cell = fixedCells.get(i);
                if (cell.position == pos) {
                    FixedLayout fl;
                    if (cell.cellView.getParent() != null) {
                        FixedLayout parent = (FixedLayout)cell.cellView.getParent();
                        parent.removeView(cell.cellView);
                    }
                    fl = new FixedLayout(this.getContext());
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell.height);
                    fl.setLayoutParams(layoutParams);

                    fl.setBackgroundColor(Util.makeColor(AxisWindowManager.decodeString("")));
                    fl.addView(cell.cellView);
                    FixedLayout.LayoutParams lp = new FixedLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell.height);
                    cell.cellView.setLayoutParams(lp);
                    cell.cellView.requestLayout();

                    return fl;
                }
            }
        }

        return null;
    }

    public int getFixedCellHeight(int pos) {
        if (fixedCells != null) {
            for (int i = 0;i < fixedCells.size();i++) {
                FixedCell cell = fixedCells.get(i);
                if (cell.position == pos) {
                    return cell.height;
                }
            }
        }

        return 0;
    }

    Map<String, Map<String, String>> defaultProperties;

    public Map<String, String> getDefaultProperties(String name) {
        if (defaultProperties == null) return null;
        return defaultProperties.get(name);
    }

    public void setDefaultProperties(String name, String key, String val) {
        if (defaultProperties == null) defaultProperties = new HashMap<>();

        Map<String, String> prop = defaultProperties.get(name);
        if (prop == null) {
            prop = new HashMap<>();
            defaultProperties.put(name, prop);
        }

        prop.put(key, val);
    }

    public interface OnClickLayoutListener {
        void onClickCompleted(Rect rect);
    }

    public void setUpdateRealData(GridDataRow data) {
    }

    public void setUpdateOutputData(GridDataRow data, int index) {
    }

    public void thinNotifyDataSetInval() {
    }

    @Override
    public boolean updateInputData(UpdateDataInfo data) {
        return false;
    }

    @Override
    public void setCaption(String str) {

    }

    public void ctl_set_alpha(String val) {
    }

    public void ctl_set_bodyalpha(String val) {
    }

    public void ctl_set_bouncesEnable(String val) {
    }

    public void ctl_set_dragdelete(String val) {
    }

    public String getCellCaptionSign(String cellID, int row) {
        GridCell cell = getBodyCellFromID(cellID);
        if (cell == null) return null;

        GridDataRow dr = dataManager2.getData(row);
        if (dr == null) return null;

        GridDataCell col = dr.getDataCell(cell);
        if (col == null) return null;

        return col.getSign();
    }

    private GridCell getDefaultCell() {
        return null;
    }

    ////////////////////////////////////////////////////////////
    // ICtlBase Interface
    @Override
    public int getControlID() {
        return 7;
    }

    @Override
    public String procMessage(String msg, String cellName, Object objData) {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void initDone() {
    }

    public boolean isMemoUse() {
        return false;
    }

    // vertical scroll offset of the list, counting fixed cells by their own heights
    private int getScrollOffset(AbsListView listView) {
        View v = listView.getChildAt(0);
        if (v == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = v.getTop();

        int totalcellheight = 0;
        if (fixedCells != null && !fixedCells.isEmpty()) {
            int count = Math.min(firstVisiblePosition, fixedCells.size());
            for (int i = 0; i < count; i++) {
                FixedCell fixedCell = fixedCells.get(i);
                totalcellheight += fixedCell.height;
            }
        }

        int position = listView.getFirstVisiblePosition() - (fixedCells != null ? fixedCells.size() : 0);

        int positionOffset = position < 0 ? 0 : position;
        return Math.max(totalcellheight + (positionOffset * v.getHeight()) + (-1 * top), 0);
    }

    public boolean isFreezeHeader() {
        return freezeHeader;
    }


}
