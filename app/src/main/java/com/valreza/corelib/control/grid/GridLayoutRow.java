/*
 * Builds and draws one grid row (header, body or footer) as a RelativeLayout whose columns are
 * split between a frozen LinearLayout and a horizontally scrolling LinearLayout, both held in an
 * inner container. The constructor calls initLayout, which builds those views, creates a column
 * for each column info that has a header for this row type, then calls makeLayoutColumn to place
 * them and updateLayoutRow to push each cell's position into its control as a "ly_horz" or
 * "ly_vert" string. Drawing clips to the grid's width or to a rounded rectangle, reapplies the
 * stored scroll offset, draws scroll arrows on top rows and then an outline. Row and column
 * colours come from block and cursor settings, and are skipped while trans mode is on; the
 * container's press animation turns trans mode on and off. A memo view can stand in for the
 * columns, and a form view with a divider can be attached below them.
 */
package com.valreza.corelib.control.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreza.corelib.R;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlHorScrollView;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.ClickMotionAnimator;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;

import java.util.HashMap;
import java.util.Vector;

/**
 * @class Name : GridLayoutRow(그리드 행)
 */


public class GridLayoutRow extends RelativeLayout {

    /**
     * Row types; the value is passed to getHeader and to the CtlHorScrollView, so each row shows
     * only the headers defined for its type.
     */
    public final static int TYPE_TOP = 0;
    public final static int TYPE_BODY = 1;
    public final static int TYPE_FOOT = 2;

    private final static int defaultRowMark = 1;

    private final int baseOffset = 0;

    /**
     * Tolerance in pixels used by setArrowState, so a scroll within 5 px of either end counts as
     * being at that end.
     */
    final int scrollThreshold = 5;

    DrawPaint arrowPaint;
    DrawPaint linePaint;
    Bitmap arrowLeftBitmap;
    Bitmap arrowRightBitmap;
    CtlHorScrollView.OnNScrollChangeListener scrollChangeListener;

    /**
     * Arrow mode read by drawArrow: -1 draws nothing, 0 draws only the right arrow, 1 draws both,
     * 2 draws only the left arrow.
     */
    int scrollArrowState = -1;

    TextView memoView;
    public boolean isFreezeRow = false;

    final String leftArrowImageName = "ctl_btn_table_header_l_d.png";
    final String rightArrowImageName = "ctl_btn_table_header_r_d.png";

    /**
     * Base arrow size, rescaled in the constructor before any drawing.
     */
    private float arrowHeight = 27;
    private float arrowWidth = 15;

    /**
     * Every column created by createColumn, in column-info order; getOrderedColumn indexes into
     * this list.
     */
    Vector<GridLayoutColumn> columns = new Vector<GridLayoutColumn>();
    /**
     * Columns in display order; getOrderedColumn may rebuild it, and the index-based accessors,
     * colouring and setIndex all work on this list.
     */
    Vector<GridLayoutColumn> visibleColumns = new Vector<GridLayoutColumn>();
    HashMap<String, ICtlBase> cellViews = new HashMap<String, ICtlBase>();

    int rowType = TYPE_BODY;

    boolean hasScrollLayout = false;
    int screenLayoutMode = -1;

    CtlGrid grid;

    boolean singleMode = false;

    boolean isLayoutReady = false;

    public int m_nLineColor = -1;

    int rowIndex;

    public int m_nLayoutID = 0;

    /**
     * Last offset given to moveLayoutX; dispatchDraw scrolls back to it whenever the scroll view
     * has drifted.
     */
    int scrollOffsetX;
    int moveLayoutWidth;
    public int m_defaultBackColor = 0;
    public boolean m_isForm = false;
    public LinearLayout m_oFreezelayout;
    public LinearLayout m_oMoveLayout;
    public CtlHorScrollView m_oScrollLayout;
    public GridLayoutRowContainer m_oGridLayout;

    /**
     * Fixed top of the arrows; -1 means they are centred vertically.
     */
    private int arrowY = -1;
    public boolean m_isTransMode = false;
    private boolean animationEnabled = false;

    // Form
    private FormManager formManager;
    private View formView;
    private View formDivider;

    private final int unsetIndex = -1;
    private final int bodyRowIndex = 1;
    private final int footRowIndex = 2;
    private final int maxAlpha = 255;

    /**
     * Counts consecutive StackOverflowError draw failures on old SDKs, capping retries in
     * dispatchDraw.
     */
    private int stackOverflowCount = 0;

    boolean isMemo = false;

    /**
     * The grid must be assigned before initLayout, because that method reads its layout mode, memo
     * flag and column info. Arrow sizes are rescaled first, so drawArrow uses screen-scaled
     * values. Horizontal padding comes from the grid defaults and is applied last; vertical
     * padding starts at 0, and the bottom padding is later used as row spacing by setRowSpace.
     */
    public GridLayoutRow(Context context, CtlGrid ctlGrid, int type) {
        super(context);

        arrowHeight = Util.calcResize((int) arrowHeight, 0);
        arrowWidth = Util.calcResize((int) arrowWidth, 1);
        setFocusable(false);

        grid = ctlGrid;
        rowType = type;

        linePaint = new DrawPaint(context);

        m_nLayoutID = grid.m_nLayoutID;
        m_defaultBackColor = Util.makeColor(grid.m_oInfoDefault.getCellBg());

        setClickable(!grid.m_isDescriptCell);

        initLayout(context);

        setPadding(grid.m_oInfoDefault.getPaddingLeft(), 0, grid.m_oInfoDefault.getPaddingRight(), 0);
    }

    /**
     * Releases the columns and collections. After this the lists are null, and only setIndex
     * checks for that.
     */
    public void destroy() {
        grid = null;

        for (GridLayoutColumn column : columns) {
            column.destroy();
        }

        columns.clear();
        columns = null;
        visibleColumns.clear();
        visibleColumns = null;
        cellViews.clear();
        cellViews = null;
        memoView = null;
        arrowPaint = null;
        linePaint = null;

        // The FormManager is handed to a Handler, so its destroy runs on a later pass of the
        // current thread's message loop rather than inside this call; arg1 = 1 is the code
        // WidenFormHandler acts on.
        if (formManager != null) {
            WidenFormHandler handler = new WidenFormHandler();
            Message message = new Message();
            message.arg1 = 1;
            message.obj = formManager;
            handler.sendMessage(message);
            formManager = null;
        }
    }

    public CtlGrid getCtlGrid() {
        return grid;
    }

    public int getScreenLayoutMode() {
        return this.screenLayoutMode;
    }

    public void setScreenLayoutMode(int mode) {
        this.screenLayoutMode = mode;
    }

    public boolean getSingleMode() {
        return singleMode;
    }

    public void setSingleMode(boolean mode) {
        singleMode = mode;
    }

    public int getListIndex() {
        return rowIndex;
    }

    public void updateCellView() {
    }

    /**
     * Builds the view tree: an optional memo TextView, then the container holding the frozen
     * layout and the scroll view that wraps the move layout. It then creates the columns and lays
     * them out.
     */
    public void initLayout(Context context) {

        screenLayoutMode = grid.getScreenLayoutMode();

        if (grid.isMemoUse()) {
            memoView = new TextView(context);
            memoView.setPadding(Util.calcResize(10, 1, 0), Util.calcResize(4, 0, 0), 0, Util.calcResize(4, 0, 0));
            memoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            memoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
            memoView.setTypeface(ResourceManager.getFont());
            // The memo view is added before the container, so it sits underneath; setIsMemo hides
            // the column layouts to reveal it.
            addView(memoView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            memoView.setVisibility(View.GONE);
            memoView.setClickable(false);
        }

        m_oGridLayout = new GridLayoutRowContainer(context);
        LayoutParams gridParam = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(m_oGridLayout, gridParam);

        m_oFreezelayout = new LinearLayout(context);
        m_oFreezelayout.setId(R.id.layoutRowFreeze);
        m_oGridLayout.addView(m_oFreezelayout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        m_oScrollLayout = new CtlHorScrollView(context, rowType);
        m_oScrollLayout.setId(R.id.layoutRowScroll);
        m_oMoveLayout = new LinearLayout(context);
        m_oMoveLayout.setId(R.id.layoutRowMove);
        m_oScrollLayout.addView(m_oMoveLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        hasScrollLayout = true;

        m_oGridLayout.addView(m_oScrollLayout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The params are fetched after addView because the container generated them; RIGHT_OF puts
        // the scrolling area just after the frozen columns.
        LayoutParams params = (LayoutParams) m_oScrollLayout.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, m_oFreezelayout.getId());

        // hasScrollLayout was set true just above, so both arrow bitmaps are loaded here.
        if (hasScrollLayout) {
            arrowLeftBitmap = ResourceManager.getBitmapSingle(leftArrowImageName);
            arrowRightBitmap = ResourceManager.getBitmapSingle(rightArrowImageName);
        }

        arrowPaint = new DrawPaint(context);

        createColumn(grid.m_oInfoCol);
        makeLayoutColumn();
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap; a drawable with no
     * intrinsic size (-1) makes Bitmap.createBitmap throw.
     */
    public Bitmap getBitmap(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * For each column index i that has a header for this row type, one GridLayoutColumn is created
     * with i as its column index and added to both lists. Columns without such a header are
     * skipped, so positions in columns can differ from column-info indices.
     */
    public void createColumn(GridInfoCol gridInfoCol) {
        int count = gridInfoCol.getColumnCount();
        for (int i = 0; i < count; i++) {
            GridHeader header = gridInfoCol.getColumn(i).getHeader(rowType);
            if (header != null) {
                GridLayoutColumn column = new GridLayoutColumn(getContext(), gridInfoCol.getColumn(i), this, i, gridInfoCol.getVisible(i));

                columns.add(column);
                visibleColumns.add(column);

                // A visible value of 0 means shown (setVisibleCol uses the same rule). When
                // several shown columns qualify, the last one's line colour wins.
                if (gridInfoCol.getVisible(i) == 0) {
                    if ((grid.m_oInfoDefault.getPaddingLeft() != 0 || grid.m_oInfoDefault.getPaddingRight() != 0) && header.getInfoCell().getCell(0).isDrawLine(3)) {
                        m_nLineColor = header.getInfoCell().getCell(0).getLineColor();
                    }
                }
            }
        }
    }

    /**
     * Applies the grid's colon-separated order string, if any, as positions in columns. For
     * example "2:0:1" yields columns[2], columns[0], columns[1]. Indices not below columns.size()
     * are dropped, and a non-numeric part throws NumberFormatException. A repeated index adds the
     * same view twice, which makes the second addView in makeLayoutColumn throw. Returns whether
     * the order was applied.
     */
    public boolean getOrderedColumn() {
        if (grid.m_changedColOrder != null) {
            visibleColumns.removeAllElements();
            String[] mall = grid.m_changedColOrder.split(":");

            int columnSize = columns.size();
            for (int i = 0; i < mall.length; i++) {
                int index = Integer.valueOf(mall[i]);

                if (index < columnSize)
                    visibleColumns.add(columns.get(index));
            }
            return true;
        }
        return false;
    }

    /**
     * Clears both child layouts and re-adds every visible column. The first getFrozenCol() columns
     * go to the frozen layout and the rest to the move layout; with 2 frozen and 5 columns,
     * positions 0–1 are frozen and 2–4 scroll. Each column is sized to its sub-column width sum by
     * its header's row height sum.
     */
    public void makeLayoutColumn() {
        GridInfoRow gridInfoRow;
        GridInfoCol gridInfoCol = grid.m_oInfoCol;
        m_oFreezelayout.removeAllViews();
        m_oMoveLayout.removeAllViews();

        // Must run before count is read, because it may rebuild visibleColumns.
        boolean bOrdered = getOrderedColumn();

        int count = visibleColumns.size();
        for (int i = 0; i < count; i++) {
            GridLayoutColumn column = visibleColumns.get(i);
            GridHeader header = column.getColumnInfo().getHeader(rowType);
            if (header != null) {
                gridInfoRow = header.getInfoRow();
                GridInfoSubCol gridInfoSubCol = header.getParent().subColInfo;
                if (i < grid.m_oInfoDefault.getFrozenCol()) {
                    m_oFreezelayout.addView(column, gridInfoSubCol.getSumSize(), gridInfoRow.getSumSize(header.getRowCount()));
                } else {
                    m_oMoveLayout.addView(column, gridInfoSubCol.getSumSize(), gridInfoRow.getSumSize(header.getRowCount()));
                }

                // With an applied order string the listed columns are all shown; otherwise a
                // non-zero visible flag for the column's own index hides it.
                if (!bOrdered && gridInfoCol.getVisible(column.getColIndex()) != 0) {
                    column.setVisibility(View.GONE);
                } else {
                    column.setVisibility(View.VISIBLE);
                }
            }
        }

        m_nLayoutID = grid.m_nLayoutID;
        updateLayoutRow();

		/* DND 적용 */
        if (grid.m_oBodyList.__dndEditing) {
            // Drag-and-drop reorder handle: a 36×36 scaled view centred vertically at a fixed left
            // margin, added directly to the row.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(Util.calcMainResize(36, 1), Util.calcMainResize(36, 0));
            parms.addRule(RelativeLayout.CENTER_VERTICAL);
            parms.leftMargin = Util.calcMainResize(314, 1);

            View v = new View(grid.getContext());
            v.setLayoutParams(parms);
            v.setBackground(ResourceManager.getImage("ctl_btn_list_reorder_o.png"));

            addView(v);
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only marks that the handle was pressed, and returns false, so the touch
                    // continues to the list's own handling.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    if ((action == MotionEvent.ACTION_DOWN)) {
                        grid.m_oBodyList.__dndEditingHandleTouched = true;
                    }
                    return false;
                }
            });
        }

        invalidate();
    }

    /**
     * Re-sizes each visible column and rewrites every cell's layout string from the grid's cell
     * geometry. For body rows, height and cell overrides come from the row's data, looked up by
     * rowIndex; a null data row means no overrides.
     */
    public void updateLayoutRow() {
        GridInfoRow gridInfoRow;
        GridInfoSubCol gridInfoSubCol;
        GridDataRow dataRow = grid.getDataMgr().getData(getListIndex());

        setScreenLayoutMode(grid.getScreenLayoutMode());

        int count = getColumnViews().size();

        for (int i = 0; i < count; i++) {
            GridLayoutColumn column = getColumnView(i);

            GridColumn gridColumn = column.getColumnInfo();
            GridHeader header = gridColumn.getHeader(rowType);
            if (header != null) {
                gridInfoRow = header.getInfoRow();
                gridInfoSubCol = gridColumn.getGridInfoSubCol();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) column.getLayoutParams();
                params.width = gridInfoSubCol.getSumSize();
                params.height = gridInfoRow.getSumSize();

                if (dataRow != null) {
                    // A body row's custom height (> -1) replaces the header's summed row height
                    // for every column.
                    if (dataRow.m_nChangeHeight > -1 && rowType == TYPE_BODY)
                        params.height = dataRow.m_nChangeHeight;
                }
                column.setLayoutParams(params);
                GridInfoCell infoCell = gridColumn.getHeader(rowType).getInfoCell();

                int cellIndex = 0;

                // cellIndex advances only for ICtlBase children, so any other child views do not
                // shift the mapping between controls and GridCell entries.
                for (int j = 0; j < column.getChildCount(); j++) {
                    View view = column.getChildAt(j);

                    if (view instanceof ICtlBase) {
                        ICtlBase base = (ICtlBase) view;
                        GridCell cell = infoCell.getCell(cellIndex);
                        cell.setCellLY();

                        int x = cell.getRealPosition(0);
                        int y = cell.getRealPosition(1);
                        int w = cell.getRealPosition(2);
                        int h = cell.getRealPosition(3);
                        int visible = base.isVisible() ? 1 : 0;

                        if (dataRow != null) {
                            if (rowType == TYPE_BODY) {
                                GridDataCell dataCell = dataRow.getDataCell(cell);
                                // Per-cell Y and height overrides apply only when set (> -1) and
                                // are converted through Util.getUY before use.
                                if (dataCell.m_nChangeY > -1) {
                                    y = Util.getUY(dataCell.m_nChangeY);
                                }
                                if (dataCell.m_nChangeHeight > -1) {
                                    h = Util.getUY(dataCell.m_nChangeHeight);
                                }
                            }
                        }

                        // Layout string "x,y,w,h,visible"; for example, a shown cell at 0,10 sized
                        // 120×40 gives "0,10,120,40,1". Mode 1 writes the horizontal-layout key
                        // and any other mode writes the vertical one.
                        String lyValue = x + "," + y + "," + w + "," + h + "," + visible;
                        if (screenLayoutMode == 1)
                            base.setProperty("ly_horz", lyValue);
                        else
                            base.setProperty("ly_vert", lyValue);

                        cellIndex++;

                        base.changeLayoutMode(screenLayoutMode);
                    }
                }
            }
        }

        // Runs after the cell layout is written, so the accessibility text is rebuilt from the
        // final visibility state.
        setSingleLineLayoutRow();
        setDescription();
    }

    /**
     * Joins the descriptions of cells in visible columns, each followed by a space, separately for
     * the frozen and scrolling parts. It sets each part on its own layout and the joined text on
     * the row. For example, frozen cells "A","B" and a scrolling cell "C" give "A B " and "C ",
     * and the row gets "A B C ". Every child of a frozen column is cast to ICtlGridDescription
     * without a type check.
     */
    public void setDescription() {
        String descriptionFreeze = "";
        String descriptionScroll = "";
        if (m_oFreezelayout != null) {
            for (int i = 0; i < m_oFreezelayout.getChildCount(); i++) {
                GridLayoutColumn gridLayoutColumn = (GridLayoutColumn) m_oFreezelayout.getChildAt(i);
                for (int j = 0; j < gridLayoutColumn.getChildCount(); j++) {
                    if (gridLayoutColumn.getVisibility() == View.VISIBLE) {
                        ICtlGridDescription cellView = (ICtlGridDescription) gridLayoutColumn.getChildAt(j);
                        descriptionFreeze = String.format("%s%s ", descriptionFreeze, cellView.getDescription());
                    }
                }
            }
            m_oFreezelayout.setContentDescription(descriptionFreeze);
        }
        if (m_oMoveLayout != null) {
            for (int i = 0; i < m_oMoveLayout.getChildCount(); i++) {
                GridLayoutColumn gridLayoutColumn = (GridLayoutColumn) m_oMoveLayout.getChildAt(i);
                for (int j = 0; j < gridLayoutColumn.getChildCount(); j++) {
                    if (gridLayoutColumn.getVisibility() == View.VISIBLE) {
                        if (gridLayoutColumn.getChildAt(j) instanceof ICtlGridDescription) {
                            ICtlGridDescription cellView = (ICtlGridDescription) gridLayoutColumn.getChildAt(j);
                            descriptionScroll = String.format("%s%s ", descriptionScroll, cellView.getDescription());
                        }
                    }
                }
            }
            m_oMoveLayout.setContentDescription(descriptionScroll);
        }
        setContentDescription(String.format("%s%s", descriptionFreeze, descriptionScroll));
    }

    /**
     * Switches body rows between single-line and multi-line display. It acts only when the grid's
     * flag differs from the cached singleMode, so repeated calls do nothing until the flag
     * changes; since singleMode starts false, a first call with a non-single grid also does
     * nothing. Each column is expected to have at least one child.
     */
    public void setSingleLineLayoutRow() {
        if (rowType != TYPE_BODY)
            return;

        if (grid.isSingle() == getSingleMode())
            return;

        setSingleMode(grid.isSingle());

        int count = getColumnViews().size();

        for (int i = 0; i < count; i++) {
            GridLayoutColumn column = getColumnView(i);

            ViewGroup.MarginLayoutParams paramsText = (MarginLayoutParams) column.getChildAt(0).getLayoutParams();

            GridColumn gridColumn = column.getColumnInfo();
            GridHeader header = gridColumn.getHeader(rowType);

            if (header != null) {
                GridInfoRow gridInfoRow = header.getInfoRow();

                // Single mode gives the first child the full row height and hides the rest. Multi
                // mode shows them again, and limits the first child to the first row's height when
                // the body header has more than one cell.
                if (singleMode) {
                    paramsText.height = gridInfoRow.getSumSize();

                    for (int j = 1; j < column.getChildCount(); j++) {
                        View view = column.getChildAt(j);
                        view.setVisibility(View.GONE);
                    }
                } else {
                    if (gridColumn.getBodyHeader().getInfoCell().getCellCount() > 1) {
                        paramsText.height = gridInfoRow.getSumSize(1);
                    } else {
                        paramsText.height = gridInfoRow.getSumSize();
                    }

                    for (int j = 1; j < column.getChildCount(); j++) {
                        View view = column.getChildAt(j);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            column.requestLayout();
        }
    }

    public Vector<GridLayoutColumn> getColumnViews() {
        return visibleColumns;
    }

    /**
     * Index is a display position in visibleColumns; past the end this returns null, and a
     * negative index throws from Vector.get.
     */
    public GridLayoutColumn getColumnView(int index) {
        if (index < visibleColumns.size())
            return visibleColumns.get(index);
        else
            return null;
    }

    /**
     * A visible value of 0 shows the column and any other value hides it. Arrow state is then
     * recomputed from the current layout widths.
     */
    public void setVisibleCol(int idx, int nVisible) {
        GridLayoutColumn col = getColumnView(idx);
        if (col == null)
            return;

        if (nVisible == 0)
            col.setVisibility(View.VISIBLE);
        else
            col.setVisibility(View.GONE);

        setArrowState(scrollOffsetX);
    }

    public void addCellView(String key, ICtlBase base) {
        cellViews.put(key, base);
    }

    public ICtlBase getCellView(String key) {
        return cellViews.get(key);
    }

    public void setScrollChangeListener(CtlHorScrollView.OnNScrollChangeListener listener) {
        if (hasScrollLayout) {
            scrollChangeListener = listener;
            m_oScrollLayout.setOnNScrollChangeListener(scrollChangeListener);
        }
    }

    /**
     * Scrolls only when the offset differs, so rows already in sync skip a redundant scrollTo.
     */
    public void checkScrollX(int pX) {
        if (pX != m_oScrollLayout.getScrollX())
            moveLayoutX(pX);
    }

    /**
     * Stores the offset before scrolling so that dispatchDraw can restore it later.
     */
    public void moveLayoutX(int pX) {
        scrollOffsetX = pX;

        if (hasScrollLayout) {
            m_oScrollLayout.scrollTo(pX, 0);
        } else {
            m_oMoveLayout.scrollTo(pX, 0);
        }
    }

    /**
     * Sets scrollArrowState only when the content is wider than the viewport by more than the
     * threshold; otherwise it is -1. With getRealMoveWidth() returning 200, pX 0 gives 0, pX 100
     * gives 1 and pX 198 gives 2. Once the first two tests fail, pX is at least 5 and below the
     * far limit, so the third test matches only pX equal to 5, which gives -1.
     */
    public void setArrowState(int pX) {
        if (hasScrollLayout) {
            moveLayoutWidth = m_oMoveLayout.getWidth();

            if (m_oScrollLayout.getWidth() < moveLayoutWidth - scrollThreshold) {
                if (pX < scrollThreshold) {	// 좌측끝
                    scrollArrowState = 0;
                } else if (pX >= m_oScrollLayout.getRealMoveWidth() - scrollThreshold) {	// 우측끝
                    scrollArrowState = 2;
                } else if (pX <= scrollThreshold || pX > m_oScrollLayout.getRealMoveWidth() - scrollThreshold) {
                    scrollArrowState = -1;
                } else {	// 중간
                    scrollArrowState = 1;
                }
            } else {	// 글자길이가 짧은 케이스
                scrollArrowState = -1;
            }
        }
    }

    /**
     * Container of the frozen and scrolling layouts. When animation is enabled it plays a press
     * effect, and it passes every event on to super so its children still get the touch.
     */
    class GridLayoutRowContainer extends RelativeLayout {
        public GridLayoutRowContainer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (animationEnabled) {
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Drawable drawable = DrawUtil.getRoundRectBorder(Util.getY(10), ResourceManager.getColor(977), -1, -1);
                        // Trans mode is set before the border drawable, because setTransMode
                        // clears this container's background through the row's setBackgroundColor
                        // override; the reverse order would erase the drawable.
                        setTransMode(true);
                        this.setBackgroundDrawable(drawable);
                        // Press: shrinks to 96.5% over 60 ms. Release or cancel below scales back
                        // over 180 ms.
                        ObjectAnimator animator = ClickMotionAnimator.createObjectAnimator(this, 60, -1, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.965f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.965f));
                        animator.start();
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ObjectAnimator animator = ClickMotionAnimator.createObjectAnimator(this, 180, -1, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.965f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.965f, 1.0f));
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The grid checks cover a row destroyed while the animation ran;
                                // otherwise trans mode ends and the row's block or cursor colours
                                // are applied again.
                                if (GridLayoutRow.this != null && grid != null && grid.m_oInfoDefault != null) {
                                    setTransMode(false);
                                    setLayoutBackColor(rowIndex);
                                }
                            }
                        });
                        animator.start();
                    }
                    break;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Skips drawing while the row has no size. Clipping excludes the bottom padding (row spacing).
     * Rows without a radius, and not the selected row under cursor style 2, clip to a band of the
     * grid's width starting at the current scroll X. Other rows clip to a rounded rectangle and
     * keep an inset path for the outline.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() == 0)
            return;
        if (getHeight() == 0)
            return;

        final Rect rect = new Rect(0, 0, getWidth(), getHeight() - getPaddingBottom());
        final Path roundPath;
        final int checkPoint = canvas.save();

        if (grid.m_oInfoDefault.m_nRowRadius == 0 && (grid.m_oInfoDefault.getCursorStyle() != 2 || grid.m_nSelectedRow != rowIndex)) {
            canvas.clipRect(getScrollX(), 0, getScrollX() + grid.getWidth(), rect.height());
            roundPath = null;
        } else {
            final int lineLength = Util.getX(1);
            final int radius = grid.m_oInfoDefault.m_nRowRadius;
            final RectF rectf = new RectF(0f, 0f, getWidth(), rect.height());
            final Path clipPath = new Path();
            // Inset by half a line width so the one-pixel stroke drawn by drawOutLine falls fully
            // inside the clip.
            final RectF strokeRectF = new RectF(lineLength / 2, lineLength / 2, getWidth() - lineLength / 2, rect.height() - lineLength / 2);

            roundPath = new Path();
            clipPath.addRoundRect(rectf, radius, radius, Path.Direction.CCW);
            roundPath.addRoundRect(strokeRectF, radius, radius, Path.Direction.CCW);
            canvas.clipPath(clipPath);
        }

        // On SDK 15 and below, drawing is wrapped to catch StackOverflowError. The first failure
        // switches the row to a software layer, and each failure posts a redraw 1 ms later. After
        // more than 10 consecutive failures the counter resets without reposting, and a successful
        // draw resets it too.
        if (SystemUtil.getSdkVersion() <= 15) {
            try {
                if (scrollOffsetX != -1 && scrollOffsetX != m_oScrollLayout.getScrollX())
                    moveLayoutX(scrollOffsetX);

                setArrowState(scrollOffsetX);
                super.dispatchDraw(canvas);

                if (hasScrollLayout)
                    if (rowType == TYPE_TOP)
                        if (scrollArrowState != -1)
                            drawArrow(canvas);

                stackOverflowCount = 0;
            } catch (StackOverflowError soe) {
                if (stackOverflowCount == 0) {
                    /**
                     * 소프트웨어 레이어로 전환한다.
                     */
                    API9.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
                }

                if (++stackOverflowCount > 10) /** 10회 이상의 연속 재시도는 하지 않는다. */
                    stackOverflowCount = 0;
                else
                    postInvalidateDelayed(1L);
            }
        } else {
            // Restores the stored offset if the scroll view has moved (for example after a
            // relayout), then refreshes the arrow state before children draw, so arrows match this
            // frame.
            if (scrollOffsetX != -1 && scrollOffsetX != m_oScrollLayout.getScrollX())
                moveLayoutX(scrollOffsetX);

            setArrowState(scrollOffsetX);
            super.dispatchDraw(canvas);

            if (hasScrollLayout)
                if (rowType == TYPE_TOP)
                    if (scrollArrowState != -1)
                        drawArrow(canvas);
        }

        // Drawn after the children so the border sits on top; restoring to the saved count then
        // removes the clip.
        drawOutLine(canvas, roundPath);
        canvas.restoreToCount(checkPoint);
    }

    /**
     * Places the arrows at the inner edges of the scrolling area: the left arrow just right of the
     * frozen columns and the right arrow at the scroll view's right edge, each inset by a scaled 3
     * px gap. The source rect is taken from the right bitmap and used for both bitmaps.
     */
    public void drawArrow(Canvas canvas) {
        canvas.save();
        final int freezeLayoutEndPoint = m_oFreezelayout.getLeft() + m_oFreezelayout.getWidth();
        final int moveLayoutEndPoint = m_oScrollLayout.getLeft() + m_oScrollLayout.getWidth();
        final Rect srcRect = new Rect();

        srcRect.top = 0;
        srcRect.left = 0;
        srcRect.right = arrowRightBitmap.getWidth();
        srcRect.bottom = arrowRightBitmap.getHeight();

        float scrollStartY = (getHeight() - arrowHeight) / 2;
        scrollStartY = this.arrowY >= 0 ? this.arrowY : scrollStartY;

        arrowPaint.setAlpha(255);

        int space = Util.calcResize(3, 1);

        if (scrollArrowState == 0) {
            canvas.drawBitmap(arrowRightBitmap, srcRect, new RectF(moveLayoutEndPoint - arrowWidth - space, scrollStartY, moveLayoutEndPoint - space, arrowHeight + scrollStartY), arrowPaint);
        } else if (scrollArrowState == 1) {
            canvas.drawBitmap(arrowLeftBitmap, srcRect, new RectF(freezeLayoutEndPoint + space, scrollStartY, freezeLayoutEndPoint + arrowWidth + space, arrowHeight + scrollStartY), arrowPaint);
            canvas.drawBitmap(arrowRightBitmap, srcRect, new RectF(moveLayoutEndPoint - arrowWidth - space, scrollStartY, moveLayoutEndPoint - space, arrowHeight + scrollStartY), arrowPaint);
        } else if (scrollArrowState == 2) {
            canvas.drawBitmap(arrowLeftBitmap, srcRect, new RectF(freezeLayoutEndPoint + space, scrollStartY, freezeLayoutEndPoint + arrowWidth + space, arrowHeight + scrollStartY), arrowPaint);
        }

        canvas.restore();
    }

    /**
     * Draws only when dispatchDraw built a rounded path. The colour is the row data's border
     * colour unless it is -1, otherwise the grid's inline colour; a selected row under cursor
     * style 2 uses the cursor colour instead.
     */
    public void drawOutLine(Canvas canvas, Path roundPath) {
        if (roundPath == null)
            return;

        int lineColor;
        GridDataRow dataRow = grid.getDataMgr().getData(getListIndex());
        int define_defaultBorderColor = grid.m_oInfoDefault.getInlineColor();
        int custom_defaultBorderColor = 0;

        if (dataRow != null && dataRow.m_nBorderColor != -1) {
            custom_defaultBorderColor = dataRow.m_nBorderColor;
        } else {
            custom_defaultBorderColor = define_defaultBorderColor;
        }

        if (grid.m_oInfoDefault.getCursorStyle() == 2 & grid.m_nSelectedRow == rowIndex)
            lineColor = grid.m_oInfoDefault.getCursorColor();
        else
            lineColor = custom_defaultBorderColor;


        Paint paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Util.getX(1));
        canvas.drawPath(roundPath, paint);
    }

    /**
     * Frozen rows get resource colour 16 as background, and every column is reset to the default
     * cell colour.
     */
    public void setFreezeRow(boolean pIsFreezeRow) {
        isFreezeRow = pIsFreezeRow;
        if (isFreezeRow)
            setBackgroundColor(ResourceManager.getColor(16));

        setBlockColor(false, m_defaultBackColor);
    }

    /**
     * Does nothing in trans mode, whether set on the grid or on the row, so colour changes during
     * the press animation are held back until setLayoutBackColor runs at its end.
     */
    public void setBlockColor(boolean pIsBlock, int pColor) {
        if (grid.m_isTransMode || this.m_isTransMode)
            return;

        int count = visibleColumns.size();

        for (int i = 0; i < count; i++) {
            GridLayoutColumn column = visibleColumns.get(i);
            column.setBlockColor(pIsBlock, pColor);
        }
    }

    /**
     * The null check covers calls after destroy. The index drives the data lookup, the selection
     * tests and the block colouring, and is passed to each visible column.
     */
    public void setIndex(int pIndex) {
        if (visibleColumns == null)
            return;

        rowIndex = pIndex;

        int count = visibleColumns.size();

        for (int i = 0; i < count; i++) {
            GridLayoutColumn column = visibleColumns.get(i);
            column.setRowIndex(pIndex);
        }
    }

    /**
     * Memo mode shows the memo text in place of both column layouts. On leaving it, a frozen row
     * that is not selected under cursor style 1 gets its frozen background back; postInvalidate
     * allows the call from any thread.
     */
    public void setIsMemo(boolean pIsMemo) {
        isMemo = pIsMemo;

        if (memoView == null)
            return;

        if (pIsMemo) {
            memoView.setVisibility(View.VISIBLE);
            m_oFreezelayout.setVisibility(View.GONE);
            m_oMoveLayout.setVisibility(View.GONE);
        } else {
            memoView.setVisibility(View.GONE);
            m_oFreezelayout.setVisibility(View.VISIBLE);
            m_oMoveLayout.setVisibility(View.VISIBLE);

            if (isFreezeRow && grid.m_oInfoDefault.getCursorStyle() == 1) {
                if (grid.m_nSelectedRow != rowIndex)
                    setBackgroundColor(ResourceManager.getColor(16));
            }
        }

        postInvalidate();
    }

    public void setMemoData(String pMemoData) {
        if (memoView == null)
            return;

        // Null or empty text is shown as a single space.
        if (pMemoData == null || pMemoData.length() == 0)
            memoView.setText(" ");
        else {
            memoView.setText(pMemoData);
        }
    }

    /**
     * Mirrors the colour onto the container so it does not keep a different background from the
     * row.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (m_oGridLayout != null) {
            m_oGridLayout.setBackgroundColor(color);
        }
    }

    /**
     * Block colouring groups rows in runs of getBlockCnt(). The nRow % (2·nBlock) < nBlock test
     * alternates the column flag between runs; with nBlock 3, rows 0–2 pass false, 3–5 pass true
     * and row 6 passes false again. The row background is the block colour either way. A selected
     * row under cursor style 1 then takes the cursor colour, and grids without block colours fall
     * back to the default colour. A block count of 0 or less sets nothing here.
     */
    public void setLayoutBackColor(int nRow) {
        if (grid.m_isTransMode || this.m_isTransMode)
            return;

        if (grid.m_oInfoDefault.isUseBlockClr()) {
            int nBlock = grid.m_oInfoDefault.getBlockCnt();

            if (nBlock > 0) {
                if ((nRow % (nBlock << 1)) < nBlock) {
                    setBlockColor(false, grid.m_oInfoDefault.getBlockClrInt());
                    setBackgroundColor(grid.m_oInfoDefault.getBlockClrInt());
                } else {
                    setBlockColor(true, grid.m_oInfoDefault.getBlockClrInt());
                    setBackgroundColor(grid.m_oInfoDefault.getBlockClrInt());
                }
            }
        }

        if (grid.m_oInfoDefault.getCursorStyle() == 1 && grid.m_nSelectedRow == nRow) {
            setBlockColor(true, grid.m_oInfoDefault.getCursorColor());
            setBackgroundColor(grid.m_oInfoDefault.getCursorColor());
            return;
        }

        if (!grid.m_oInfoDefault.isUseBlockClr()) {
            setBlockColor(false, m_defaultBackColor);
            setBackgroundColor(this.m_defaultBackColor);
        }
    }

    public int getScrollArrowState() {
        return scrollArrowState;
    }

    // For Form
    public boolean isFormView() {
        return formView != null;
    }

    /**
     * Adds the form view and a divider under it that spans the grid's width. The negative left
     * margin cancels the row's left padding so the divider starts at the grid edge. With a form
     * top of 40, a height of 200 and a 1 px divider, the divider's top is 239. rlp.height must be
     * a pixel size for this sum to hold. When the widen line is off, the divider is 0 px tall.
     */
    public void addFormView(View view, RelativeLayout.LayoutParams rlp) {
        this.formView = view;
        addView(view, rlp);

        int dividerHeight = 0;
        if (grid.isRowWidenLineShow()) {
            dividerHeight = Util.calcResize(1, 0);
        }
        final RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(grid.getWidthVal(), dividerHeight);
        dividerParam.leftMargin -= getPaddingLeft();
        dividerParam.topMargin = rlp.topMargin + rlp.height - dividerHeight;

        formDivider = new View(getContext());
        formDivider.setBackgroundColor(grid.m_oInfoDefault.getInlineColor());
        addView(formDivider, dividerParam);
    }

    /**
     * Detaches the form view and its divider and clears the form flag; does nothing if no form is
     * attached.
     */
    public void removeFormView() {
        if (formView == null)
            return;

        this.removeView(formView);
        this.removeView(formDivider);
        this.formView = null;

        m_isForm = false;
    }

    /**
     * Runs FormManager.destroy for messages whose arg1 is 1, taking the manager from obj; destroy
     * sends such messages.
     */
    public class WidenFormHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                FormManager formManager = (FormManager) msg.obj;
                formManager.destroy();
            }
        }
    }

    /**
     * Returns the screen layout mode (-1 until initLayout sets it) in place of ViewGroup's layout
     * mode.
     */
    @Override
    public int getLayoutMode() {
        return screenLayoutMode;
    }

    /**
     * Row spacing is kept as bottom padding, which dispatchDraw leaves out of the clip and the
     * outline.
     */
    public void setRowSpace(int pValue) {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), pValue);
    }

    public void setArrowY(int arrowY) {
        this.arrowY = arrowY;
        invalidate();
    }

    /**
     * Read by the container on each touch, so it takes effect from the next press.
     */
    public void setAnimation(boolean enable) {
        this.animationEnabled = enable;
    }

    /**
     * Entering or leaving trans mode clears the background to transparent, then asks every visible
     * column to redraw in the new mode.
     */
    private void setTransMode(boolean pIsTransMode) {
        this.m_isTransMode = pIsTransMode;

        setBackgroundColor(Color.TRANSPARENT);

        invalidateColumns();
    }

    private void invalidateColumns() {
        int cnt = visibleColumns.size();

        for (int i = 0; i < cnt; i++) {
            GridLayoutColumn column = visibleColumns.get(i);

            column.invalidate();
        }
    }
}
