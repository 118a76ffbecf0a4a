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
	 * The handler is created when the grid is constructed and posts runPendingUpdate through
	 * updateRunnable.
	 */
	private Handler updateHandler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			runPendingUpdate();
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
			// While m_isFirstDrag is set, the event goes to handleFirstDrag and no row is moved.
			if (m_isFirstDrag) {
				handleFirstDrag();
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
		gridDataManager = new GridDataManager(CtlGrid.this, m_oInfoDefault, m_oInfoUpdateTR, m_oInfoUpdateBC);
		m_oFormMgr = oFormMgr;
		m_oCtrlMgr = oCtrlMgr;
		dataMgr = oFormMgr.getDataManager();
		// The grid's child index is the control manager's child count when the grid is
		// constructed.
		m_nChildCtlMgrIdx = m_oCtrlMgr.getChildSize();
		autoLayout = new LAYOUT(m_oFormMgr);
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

}
