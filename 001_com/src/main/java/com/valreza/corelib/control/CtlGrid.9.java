package com.valreza.corelib.control;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.valreza.corelib.control.grid.GridAdapter;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridInfoCol;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridInfoUpdateTR;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CtlGrid extends FixedLayout implements ICtlBase {

    public int m_nScrollDiff = 0;
    public LinearLayout m_oFreezeLayout;

    // 그리드 레이아웃
    public GridLayoutRow m_oTop;
    public GridAdapter m_oAdapter;
    private GridLayoutRow footRow;

    public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
    public GridInfoUpdateTR m_oInfoUpdateTR = new GridInfoUpdateTR();
    public GridInfoUpdateBC m_oInfoUpdateBC = new GridInfoUpdateBC();
    public GridInfoCol m_oFirstInfoCol = new GridInfoCol(this);

    static Map<String, Method> methodCache = new HashMap<>();
    String ctlName;

    boolean scrollEventDisabled = false; // onScroll 방지플래그
    int firstRowIndex = -1; // 리얼처리시 맨위ROW
    int m_nVisibleItemCount = -1;
    int m_nScrollState = 0;
    boolean dimmed = false;
    public Rect m_oRect = new Rect();

    public boolean m_isRefresh = false;
    public boolean m_isSearchKeywordMode = false;
    public String m_sSearchKeyword = "";
    public String m_sColorKeyword = "";

    private ArrayList<GridCell> cellList = new ArrayList<>();

    private String defaultSelectId = "";

    LCCPullToRefreshScrollView pullRefreshView;
    protected ShimmerView shimmerView = null;
    private HashSet<Integer> hiddenRowIds = new HashSet<>();

    private boolean alwaysLoadRowWiden = false;
    private boolean rowWidenLineShow = true;

    Rect borderRect = new Rect();
    DrawPaint borderPaint;

    public FormManager m_oFormMgr;
    public ControlManager m_oCtrlMgr;
    private LAYOUT m_oLayout;
    public CtlMoveListView m_oBodyList;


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
                    if (m_oInfoDefault.getBorder() == "") {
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
    protected void onLayout(boolean changed, int i, int i1, int i2, int i3) {
        super.onLayout(changed, i, i1, i2, i3);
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
                if (m_oFirstInfoCol.getVecVisV().get(x).toString() == "") {
                    setVisibleCol(x, false);
                } else {
                    setVisibleCol(x, true);
                }
            }

            ArrayList<String> strArr = Util.split(m_initialCellHideInfo, AxisWindowManager.decodeString(""));
            for (int x = 0; x < Integer.parseInt(strArr.get(1)); x++) {
                if (m_oFirstInfoCol.getVecVisV().get(x).toString() == "") {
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

    public String m_initialCellHideInfo;
    public boolean m_isFirstDrag = false;

    public void setInitialColHide(String arg1) {
        ArrayList<String> strAarr = Util.split(arg1, SharedJsBridge.decodeString(""));

        for (int i = Integer.parseInt(strAarr.get(0)); i <= Integer.parseInt(strAarr.get(1)); i++) {
            setVisibleCol(i, true);
        }

        m_initialCellHideInfo = arg1;
        m_isFirstDrag = true;
        postNotifyDataSetChanged();
    }

    public void setSearchKeyword(String key, String color) {
        m_isSearchKeywordMode = true;
        m_sSearchKeyword = key;
        m_sColorKeyword = color;
    }

    public void setScriptRowHeight(String arg1) {
        if (arg1 == null || arg1.length() == 0)
            return;

        ArrayList<String> strAarr = Util.split(arg1, "");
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
    protected GridDataManager dataManager2;
    protected GridDataManager gridDataManager;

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
}
