/*
 * Supplies grid rows to a RecyclerView from a RowListManager. Each row view is built from the
 * column, item and default settings, and all rows and the header are kept at one horizontal scroll
 * position. References to the grid, data, settings, header and RecyclerView are weak, so whoever
 * created those objects must keep them alive. setOwnerGrid, setDefaultInfo, setColInfo and
 * setControlInfo must run before the first view holder is created, and attachRecyclerView must run
 * before any onScroll. onScroll records the offset, which onBindViewHolder later applies to rows
 * that were recycled or off screen.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class RowAdapter extends RecyclerView.Adapter<GridViewHolder> implements ScrollCallback{
    private WeakReference<RowListManager> dataSourceRef;
    private AtomicInteger viewTypeCounter;
    private WeakReference<ItemRegistry> controlInfoRef;
    private WeakReference<ColumnList> colInfoRef;
    private WeakReference<GridSettings> defaultInfoRef;
    boolean dirty;
    WeakReference<LCGrid> gridRef;
    private WeakReference<GridViews.Header> headerRef;
    private int scrollX;
    /**
     * -1 means not yet computed. Once positive, the value is shared by every row.
     */
    private int maxRowHeight;
    private WeakReference<RecyclerView> recyclerRef;

    public RowAdapter(RowListManager d) {
        dataSourceRef = new WeakReference<>(d);
        dirty = false;
        maxRowHeight = -1;
        scrollX = 0;
        viewTypeCounter = new AtomicInteger(0);
    }

    public void setOwnerGrid(LCGrid grid){
        gridRef = new WeakReference<>(grid);
    }

    public void setHeader(GridViews.Header header) {
        // Passing null drops the header, so scroll syncing skips it.
        if(header != null) headerRef = new WeakReference<GridViews.Header>(header);
        else {
            headerRef.clear();
            headerRef = null;
        }
    }

    public void attachRecyclerView(RecyclerView recycler){
        recyclerRef = new WeakReference<>(recycler);
        // Each call adds another scroll listener to the RecyclerView.
        recyclerRef.get().addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    public void onScroll(GridViews.LCHorizontalScrollView view, int scrollX) {
        this.scrollX = scrollX;
        // The header and each visible row receive the scroll source view and offset. Children that
        // are not Row views are skipped.
        if(headerRef != null && headerRef.get() != null) headerRef.get().syncScroll(view, scrollX);

        int n = recyclerRef.get().getChildCount();
        for(int i = 0; i < n; i++) {
            View child = recyclerRef.get().getChildAt(i);
            if(child instanceof GridViews.Row){
                ((GridViews.Row)child).syncScroll(view, scrollX);
            }
        }
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        GridViews.Row row = new GridViews.Row(viewGroup.getContext());
        row.setOwnerControl(gridRef.get());
        row.setDefaultInfo(defaultInfoRef.get());
        row.setColInfo(colInfoRef.get());
        row.setControlInfo(controlInfoRef.get());
        // The new row reads its widths from the settings set just above, so those setters must run
        // before this call.
        row.updateWidths();
        row.setMoveScrollListener(this);
        // onBindViewHolder resizes these zero-sized params later. Creating them as
        // MarginLayoutParams is what makes the cast there valid.
        row.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));

        return new GridRowHolder(this, row);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder rowHolder, int i) {
        // Row height is the tallest column: each row height is scaled, the scaled heights of a
        // column are added, and the largest column total is kept. For example, columns with rows
        // 20+20 and 30 give the larger of scaled 40 and scaled 30, truncated to int. A column
        // without a BODY adds nothing, and if every column gives 0 the loop runs again on the next
        // bind.
        if(maxRowHeight <= 0){
            int maxh_ = 0;
            for(int k = 0; k < colInfoRef.get().getColumnCount(); k++){
                ColumnInfo colInfo = colInfoRef.get().getColumn(k);
                WidthSpec headerWidths = colInfo.getBodyWidths();
                float cumHeight = 0;
                for(int l = 0; l < colInfo.getBodyCellCount() ;l++){
                    cumHeight += Util.calcFloatResize((float)(headerWidths.getWidth(l)), 0);
                }
                if(maxh_ < cumHeight) maxh_ = (int)cumHeight;
            }
            maxRowHeight = maxh_;
        }

        RuleCache rowData = dataSourceRef.get().getCell(i);
        GridViews.Row row = (GridViews.Row)rowHolder.itemView;
        ViewGroup.MarginLayoutParams currentParam = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
        // The row's own params object is changed in place, so every row fills the width and uses
        // the common height.
        currentParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        currentParam.height = maxRowHeight;
        row.setData(rowData, i);
        // A reused row may hold an old scroll offset, so the last recorded scrollX is applied
        // after the data is bound.
        row.syncScroll(null, scrollX);
    }

    @Override
    public int getItemCount() {
        return dataSourceRef.get().getSize();
    }


    //여기는 row에 대한 viewType처리를 한다.
    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type. bumpViewType changes that type, and RecyclerView
        // does not reuse holders created under an older type.
        return viewTypeCounter.get();
    }

    public void setControlInfo(ItemRegistry r_info){
        controlInfoRef = new WeakReference<ItemRegistry>(r_info);
    }
    public void setColInfo(ColumnList c_info){
        colInfoRef = new WeakReference<>(c_info);
    }
    public void setDefaultInfo(GridSettings d_info){
        defaultInfoRef = new WeakReference<>(d_info);
    }
    /**
     * Only a true argument increments the counter; false leaves existing holders reusable.
     */
    public void bumpViewType(boolean ptrTypeChanged){
        if(ptrTypeChanged) {
            viewTypeCounter.getAndIncrement();
        }
    }

}
