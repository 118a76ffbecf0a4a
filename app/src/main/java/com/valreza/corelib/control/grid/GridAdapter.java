/*
 * Feeds a grid's rows to an Android list, mapping each position to a grid-supplied fixed cell, the
 * grid's top header or a data row. Data rows are drawn by a GridLayoutRow inside a ShadowBackView,
 * which paints an optional shadow behind the row and uses its bottom padding as row spacing.
 * getView maps the position, reuses or builds the wrapper, hands the row to the data manager and
 * then applies widen sizing, shadow margins and spacing. The offset stored by setX reaches each
 * row as it is bound.
 */
package com.valreza.corelib.control.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.valreza.corelib.control.CtlForm;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlHorScrollView;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    public static final int DEFINE_SHADOW_HEIGHT = 1;
    /**
     * When false, notifyDataSetChanged and notifyDataSetInvalidated are dropped, so the list keeps
     * its current views until the flag is true again and another notify is issued.
     */
    public boolean m_isUIReload = true;								//화면을 수정할 시간인가 를 체크한다.

    /**
     * Row wrapper in which child 0 is the shadow view filling the wrapper and child 1 is the
     * GridLayoutRow added in getView, which is why getView reads getChildAt(1) on reuse.
     */
    public class ShadowBackView extends RelativeLayout {
        View shadowView;
        int shadowWidth;
        public ShadowBackView(Context context) {
            super(context);

            shadowView = new View(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            shadowView.setLayoutParams(lp);
            addView(shadowView);
        }

        /**
         * Starts the shadow the scaled shadowWidth in from the top-left and ends it above the
         * bottom padding, so with the row's equal right and bottom margins only the lower-right
         * edge shows and the spacing gap stays uncovered.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            shadowView.layout((int)Util.calcFloatResize(shadowWidth, 0),(int)Util.calcFloatResize(shadowWidth, 0), r-l , b-t - getPaddingBottom() );
        }

        public GridLayoutRow getGridLayoutRow(){
            for(int i=0; i<getChildCount(); i++) {
                if( getChildAt(i) instanceof GridLayoutRow) {
                    return (GridLayoutRow) getChildAt(i);
                }
            }
            return null;
        }
        /**
         * Stores the width read by onLayout, paints the color with the grid's row corner radius
         * and requests layout so the offset applies; getView passes 0, 0 to reset a reused
         * wrapper.
         */
        public void setShadowData(final int color, final int width) {
            this.shadowWidth 	= width;

            LCCUtil.setBackground(shadowView, color, grid.m_oInfoDefault.m_nRowRadius );
            requestLayout();
        }
    }

    public GridAdapter(CtlGrid grid, GridDataManager m_dataManager) {
        this.dataManager = m_dataManager;
        this.grid = grid;
    }

    public GridAdapter(CtlGrid grid, GridDataManager m_dataManager, CtlHorScrollView.OnNScrollChangeListener scrollListener) {
        this.dataManager = m_dataManager;
        this.grid = grid;
        this.scrollListener = scrollListener;
    }

    public void SetGridAdapter(GridDataManager dataManager) {
        this.dataManager = dataManager;
    }

    protected CtlGrid grid;
    protected GridDataManager dataManager;
    protected int scrollX;
    protected CtlHorScrollView.OnNScrollChangeListener scrollListener;
    private boolean isAnimation = false;

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    /**
     * Data rows plus the grid's fixed cells, plus one for a top header that is not frozen: 5 rows,
     * 2 fixed cells and a scrolling header give 8. A null data manager gives 0.
     */
    public int getCount() {
        if(dataManager == null) {
            return 0;
        }

        int count = dataManager.getSize() + grid.getFixedCellCount();
        if( grid.m_oTop != null && !grid.isFreezeHeader() ) count += 1;
        return count;
    }
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        if(position >= 0 && position  < dataManager.getSize()) {
            GridDataRow oDataRow = dataManager.getData(position);
            return oDataRow != null ? oDataRow.getDndRowId() : -1;
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        if(!m_isUIReload){
            return;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        if(!m_isUIReload){
            return;
        }
        super.notifyDataSetInvalidated();
    }

    public ArrayList<GridDataRow> getItems() {
        return dataManager.getDatas();
    }

    /**
     * Maps position to a data index by removing the leading fixed cells and then the header row:
     * with 2 pre cells and a scrolling header, position 3 becomes 1 and then data row 0.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(grid.getFixedCellCount() > 0 ) {
            int postStart = getCount() - grid.getFixedCellPostCount();
            if(position < grid.getFixedCellPreCount()) {
                return grid.getFixedCellView(position);
            }
            else if(position >= postStart && grid.getFixedCellPostCount() > 0 ) { // post cells sit at positions -1, -2, ...
                // With getCount 10 and 2 post cells, postStart is 8, so position 8 asks for cell
                // -1 and position 9 for cell -2.
                View fixedCell = grid.getFixedCellView(postStart - 1 - position);
                fixedCell.invalidate();
                return fixedCell;
            }

            position = position - grid.getFixedCellPreCount();
        }

        if( grid.m_oTop != null && !grid.isFreezeHeader() ) {
            if(position == 0) {
                return createTopHeaderView();
            }
            else {
                position = position -1;
            }
        }

        ShadowBackView shadowBackView = null;
        if(convertView instanceof ShadowBackView) {
            shadowBackView = (ShadowBackView)convertView;
        }
        else if(convertView instanceof FixedLayout) {
            // A recycled FixedLayout is an earlier top-header wrapper; removing its child frees
            // grid.m_oTop, and since the FixedLayout itself is not reused a new ShadowBackView is
            // built below.
            FixedLayout ll = (FixedLayout)convertView;
            ll.removeView(ll.getChildAt(0));
        }
        GridLayoutRow layoutRow = null;

        if(shadowBackView == null ) {
            shadowBackView = new ShadowBackView(parent.getContext());
            shadowBackView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            layoutRow = new GridLayoutRow(parent.getContext(), grid, DEFINE_SHADOW_HEIGHT);
            shadowBackView.addView(layoutRow);
        }
        else {
            layoutRow = (GridLayoutRow)shadowBackView.getChildAt(1);
        }


        // 테이블 row
        if( layoutRow == null ) {
            layoutRow = new GridLayoutRow(parent.getContext(), grid, DEFINE_SHADOW_HEIGHT);
        }


        // A changed grid layout ID rebuilds the row's columns; otherwise only a changed screen
        // layout mode triggers the lighter update.
        if(layoutRow.m_nLayoutID != grid.m_nLayoutID) {
            layoutRow.makeLayoutColumn();
        }
        else if( layoutRow.getScreenLayoutMode() != grid.getScreenLayoutMode()) {
            layoutRow.updateLayoutRow();
        }

        // Frozen rows are INVISIBLE rather than GONE, so they still take their height in the list.
        if( grid.m_oInfoDefault != null && position < grid.m_oInfoDefault.getFrozenRow() ) {
            // 통합테이블 적용시 보이지 않도록 작업
            layoutRow.setVisibility(View.INVISIBLE);
        }
        else {
            layoutRow.setVisibility(View.VISIBLE);
        }

        layoutRow.checkScrollX(scrollX);

        layoutRow.setIndex(position);										// 테이블 컬럼 Row Idx setting
        layoutRow.setLayoutBackColor(position);								// 테이블 컬럼 BackColor 적용

        if(scrollListener != null) {
            layoutRow.setScrollChangeListener(scrollListener);
        }

        // rowData feeds the widen and spacing steps below; setData passes this position's
        // layoutRow to the data manager.
        GridDataRow rowData = dataManager.getData(position);
        dataManager.setData(position, layoutRow);

        // 가변적용여부.
        if(dataManager.m_isUseRowWiden) {
            layoutRowWiden(rowData, layoutRow);
        }

        if(grid.isCalcGrid()) {
            layoutRow.updateLayoutRow();
        }
        // 레이아웃 파라미터 셋팅.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutRow.getLayoutParams();

        if(params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutRow.setLayoutParams(params);
        }


        // A shadowed row is inset by the scaled shadow width on the right and bottom, exposing the
        // shadow view behind it; a grid shadow image, when present, replaces the colored
        // background set by setShadowData.
        CtlGrid.ShadowCellData data = grid.getShadowCellData(position);
        if( data != null && data.shadow	) {
            params.rightMargin 	= (int) Util.calcFloatResize(data.width, 0);
            params.bottomMargin	= (int) Util.calcFloatResize(data.width, 0);

            shadowBackView.shadowView.setVisibility(View.VISIBLE);
            shadowBackView.setShadowData(data.color, data.width);

            Drawable drawable = grid.getShadowImage();
            if(drawable != null) {
                shadowBackView.shadowView.setBackground(drawable);
            }
        }
        else {
            // Margins and shadow data are reset explicitly because a recycled wrapper may have
            // been shadowed before.
            params.rightMargin 	= 0;
            params.bottomMargin = 0;
            shadowBackView.shadowView.setVisibility(View.GONE);
            shadowBackView.setShadowData(0, 0);
        }

        // A row's own spacing wins when it is 0 or more; a negative value falls back to the grid
        // default, so -1 with a default of 4 gives 4. Without row data or default info the spacing
        // is 0.
        int spaceSize = 0;
        if(rowData != null && grid.m_oInfoDefault != null) {
            spaceSize = rowData.m_nRowSpace >= 0 ? rowData.m_nRowSpace : grid.m_oInfoDefault.m_nRowSpace;
        }

        // 로우 간격 세팅
        shadowBackView.setPadding(0, 0, 0, spaceSize);
        layoutRow.invalidate();

        layoutRow.setAnimation(isAnimation);

        return shadowBackView;

    }

    public void setX(int scrollX) {
        this.scrollX = scrollX;
    }

    // 가변 적용 Grid 처리
    protected void layoutRowWiden(GridDataRow rowData, GridLayoutRow layoutRow) {
        // Base height is the row's changed height when above -1, otherwise the summed size of
        // column 0's body header rows. An expanded row grows by the scaled widen height and hosts
        // the form; a collapsed row keeps the base or a script-set height and drops the form.
        if(rowData == null || layoutRow == null) {
            return;
        }

        int top  = grid.m_oInfoCol.getColumn(0).bodyHeader.getInfoRow().getSumSize();
        int rowheight = rowData != null && rowData.m_nChangeHeight > -1 ? rowData.m_nChangeHeight: top;
        if(rowData.m_bRowWidenStatus)
        {
            // 큰 화면은 한번 그리면 열예약 해놓은 후 없다.
            layoutRow.removeFormView();

            // 큰화면 항상수행
            if(grid.isAlwaysLoadRowWiden() == true && rowData.m_RowWidenForm!= null) {
                rowData.LoadWidenForm(false);
            }

            int h = Util.calcResize(rowData.m_nRowWidenHeight, 0);

            // A base of 40 and a scaled widen height of 100 give a 140-high row; the form sits 40
            // down with height 100, or in cover mode at 0 with height 140.
            int totalH = h + rowheight;
            int totalW = grid.getWidthVal();
            boolean isCover = grid.m_isCoverRowWiden;
            if(layoutRow.isFreezeRow) {
                layoutRow.setLayoutParams(new RelativeLayout.LayoutParams(totalW , totalH));
            }
            else {
                layoutRow.setLayoutParams(new RelativeLayout.LayoutParams(totalW, totalH));
            }

            // Both branches load with true; only the first load also clears m_bRowWidenInit.
            if(rowData.m_RowWidenForm == null) {
                if(rowData.m_bRowWidenInit)
                {
                    // 초기화 및 데이터 셋팅. - 로드한다.
                    rowData.LoadWidenForm(true);
                    rowData.m_bRowWidenInit = false;
                }
                else
                {
                    rowData.LoadWidenForm(true);
                }
            }

            CtlForm oFormMain = rowData.m_RowWidenForm.getLayout();
            if(oFormMain != null) {
                // A view can have only one parent, so the form is detached from any earlier row
                // before addFormView adds it here.
                if(oFormMain.getParent() instanceof ViewGroup) {
                    ((ViewGroup)oFormMain.getParent()).removeView(oFormMain);
                }
                if(grid.m_isCoverRowWiden) {
                    rowheight = 0;
                    h = totalH;
                }
                oFormMain.changeFormSize(totalW, h);
                RelativeLayout.LayoutParams formWidenLP = new RelativeLayout.LayoutParams(totalW , h);

                formWidenLP.setMargins(0, rowheight, 0 , 0);

                layoutRow.addFormView(oFormMain, formWidenLP);
            }
        }
        else
        {
            // A script-set height takes priority and returns at once, skipping the form removal
            // and reload below.
            if( rowData.m_bUseScriptSetRowHeight ) {
                // Override or Default : Grid Height
                rowheight  = Util.calcResize(rowData.m_nScriptSetRowHeight, 0);
                // Set Height
                layoutRow.setLayoutParams(new RelativeLayout.LayoutParams(grid.getWidthVal() , rowheight));
                return;
            }
            else {
                if(layoutRow.isFreezeRow) {
                    layoutRow.setLayoutParams(new RelativeLayout.LayoutParams(grid.getWidthVal() , rowheight));
                }
                else {
                    layoutRow.setLayoutParams(new RelativeLayout.LayoutParams(grid.getWidthVal(), rowheight));
                }
            }

            layoutRow.removeFormView();

            // 작은화면 항상 수행
            if(rowData.m_RowWidenForm != null) {
                rowData.LoadWidenForm(false);
            }
        }
    }

    /**
     * Runs the full getView binding, then returns the first GridLayoutRow child; fixed cells and
     * the header yield null because they are not ShadowBackView wrappers.
     */
    public GridLayoutRow getGridLayoutRow(int position, View convertView, ViewGroup parent) {
        ShadowBackView shadowBackView = getShadowBackView(position, convertView, parent);
        if(shadowBackView == null) {
            return null;
        }

        GridLayoutRow layoutRow = (GridLayoutRow)shadowBackView.getChildAt(1);
        for(int i=0; i< shadowBackView.getChildCount(); i++) {
            View child = shadowBackView.getChildAt(i);
            if(child instanceof  GridLayoutRow) {
                return (GridLayoutRow)child;
            }
        }

        return null;
    }

    public ShadowBackView getShadowBackView(int position, View convertView, ViewGroup parent) {
        View v = getView(position, convertView, parent);

        if(v instanceof  ShadowBackView) {
            return  (ShadowBackView)v;
        }
        return null;
    }

    /**
     * Moves the single m_oTop view into a new FixedLayout sized to the header's layout height; its
     * current parent is cast to FixedLayout, and the header must already have layout parameters.
     */
    private View createTopHeaderView() {
        View topHeader = grid.m_oTop;
        if(topHeader.getParent() != null ) {
            FixedLayout fl = (FixedLayout)grid.m_oTop.getParent();
            fl.removeView(topHeader);
        }

        int height = topHeader.getLayoutParams().height;

        FixedLayout oLayout = new FixedLayout(grid.getContext());
        oLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        oLayout.addView(topHeader);

        return oLayout;
    }
}
