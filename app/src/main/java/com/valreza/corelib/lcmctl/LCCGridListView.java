/*
 * Shows rows as a grid of cells in a RecyclerView driven by a GridLayoutManager subclass whose
 * span count is columnCount. The adapter sizes each cell when it is bound, using the list view's
 * current width and padding with columnSpace and columnCount, and takes the height from the row
 * template, a per-row height, or the cell width. Script setters change the column count or spacing
 * and then rebind every cell, and scrolling can be switched off in the layout manager.
 * ctl_set_refreshEnabled puts the RecyclerView into a pull-to-refresh wrapper, or takes it out
 * again, at the same child position in its parent, and __view always refers to whichever of the
 * two sits in the parent.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.valreza.corelib.component.CompositeNode;
import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.RowData;
import com.lanvatix.engine.form.FixedLayout;

public class LCCGridListView extends LCCBaseListView {
    protected int columnCount;
    protected int columnSpace;
    protected int rowSpace;
    /**
     * Non-null only while pull-to-refresh is on; it then wraps recyclerView and is the view held
     * in __view.
     */
    LCCPullToRefreshScrollView refreshView;

    public LCCGridListView(Context context) {
        super(context);
    }
    
    @Override
    public void initVariables() {
        super.initVariables();
        
        // Defaults in design units, which are converted by LCCUtil.calcX and calcY when a cell is
        // bound.
        columnCount = 3;
        columnSpace = 2;
        rowSpace = 2;
    }
    
    // overridden methods
    @Override
    public boolean createView() {
        recyclerView = new LCRecyclerView(__context);
        __view = recyclerView;
        
        __dataAdapter = new LCCGridListAdapter(this, this); 
        recyclerView.setAdapter(__dataAdapter);
                
        // The span count is read from columnCount here, so a column count set before createView
        // still takes effect.
        GridLayoutManager layoutManager = new LCGridLayoutManager(__context, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        
        return true;
    }
    
    // overridden methods
    @Override
    public void onChangeParentSize(int parentWidth, int parentHeight, int changeWidth, int changeHeight) {
    }
    
    // interface methods for script
    public void ctl_set_columnCount(int columnCount) {
        this.columnCount = columnCount;
        if(recyclerView.getLayoutManager()!=null) {
            ((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(columnCount);
            // The full rebind makes onBindViewHolder recompute every cell's width for the new
            // column count.
            __dataAdapter.notifyDataSetChanged();
        }
    }  
    
    public int ctl_get_columnCount() {
        return columnCount;
    }
        
    public void ctl_set_columnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
        if(recyclerView.getLayoutManager()!=null) {
            // Spacing is only read in onBindViewHolder, so every cell must be rebound for the
            // change to show.
            __dataAdapter.notifyDataSetChanged();
        }
    }  
    
    public int ctl_get_columnSpace() {
        return columnSpace;
    }
        
    public void ctl_set_rowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
        if(recyclerView.getLayoutManager()!=null) {
            __dataAdapter.notifyDataSetChanged();
        }
    }  

    public int ctl_get_rowSpace() {
        return rowSpace;
    }
    
    public void ctl_set_scrollEnabled(boolean enable) {
        // Has no effect unless the manager is the LCGridLayoutManager installed by createView.
        if(recyclerView.getLayoutManager() instanceof LCGridLayoutManager) {
            ((LCGridLayoutManager)recyclerView.getLayoutManager()).setScrollEnabled(enable);
        }
    }

    // wraps the list in a pull-to-refresh view, or unwraps it again
    public void ctl_set_refreshEnabled(boolean enable) {
        ViewGroup parent;
        int index;
        FixedLayout.LayoutParams params;

        if (enable) {
            // Enabling when the wrapper already exists does nothing.
            if (refreshView != null) 
                return;

            parent = (ViewGroup) recyclerView.getParent();
            index = parent.indexOfChild(recyclerView);
            if (index == -1) {
                return;
            }
            // The wrapper takes over the list's layout params and child index, so it occupies
            // exactly the list's place.
            params = (FixedLayout.LayoutParams) recyclerView.getLayoutParams();

            // The list must leave its parent before it becomes the wrapper's content, because an
            // Android view can have only one parent.
            parent.removeView(recyclerView);
            refreshView = new LCCPullToRefreshScrollView(__context);
            refreshView.setFormManager(__baseForm.get());
            refreshView.setControlManager(__ctrlMngr.get());
            refreshView.setControlName(getCtlName());

            refreshView.setLayoutParams(params);
            refreshView.setContentView(recyclerView);
            __view = refreshView;
            parent.addView(refreshView, index);   
        } else {
            if (refreshView == null) return;

            // Hides any refresh indicator that is showing before the list is unwrapped.
            refreshView.animateHide();
            parent = (ViewGroup) refreshView.getParent();
            index = parent.indexOfChild(refreshView);
            if (index == -1) {
                return;
            }
            params = (FixedLayout.LayoutParams) refreshView.getLayoutParams();

            parent.removeView(refreshView);
            // The list is detached from the wrapper and given the wrapper's params before going
            // back to the same index in the parent.
            refreshView.removeView(recyclerView);
            recyclerView.setLayoutParams(params);
            __view = recyclerView;
            parent.addView(recyclerView, index);
            // Cleared so that enabling refresh again builds a new wrapper.
            refreshView = null;
        }
    }

    public void ctl_set_scrollchangeitem(String index) {
        setScrollInfo(index);
    }

    public void ctl_set_usescrollchange(String checkchange) {
        setUseScrollChangeEvent(checkchange);
    }

    /**
     * Ends the refresh animation; it does nothing while refresh is off.
     */
    public void refreshComplete() {
        if (refreshView == null) {
            return;
        }
        refreshView.animateHide();
    }
    
    @Override
    public void setLayout(int location) { 
        super.setLayout(location);
        if (refreshView != null) {
            // While wrapped, the inner list gets the control's width and height as fixed params so
            // that it fills the wrapper.
            recyclerView.setLayoutParams(new FixedLayout.LayoutParams(getWidthVal(), getHeightVal()));
        }
    }
    
    protected class LCCGridListAdapter extends LCCBaseListAdapter {
        
        public LCCGridListAdapter(LCCBaseListView baseListView, DragStartListener dragStartListener) {
            super(baseListView, dragStartListener);
        }
        
        @Override
        public void onBindViewHolder(final LCCBaseListViewHolder holder, int position) {
            LCCListCell cellLayout = (LCCListCell)holder.itemView;
            final ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) cellLayout.getLayoutParams();
            RowData rowData = __items.get(position);
            CompositeNode template = rowData.__cellTemplate;
            
            // Spacing is converted from design units before it is used in the pixel arithmetic
            // below.
            int columnSpaceUnit = LCCUtil.calcX(columnSpace);
            int rowSpaceUnit = LCCUtil.calcY(rowSpace);
            
            // A 1000-wide view with 20 padding on each side, 3 columns and a column space of 4
            // gives (1000 - 40 - 8) / 3 = 317.33, which is stored as 317.
            float cellWidth = (__weakBaseListView.get().getView().getWidth() 
                                    - __weakBaseListView.get().getView().getPaddingLeft()
                                    - __weakBaseListView.get().getView().getPaddingRight()
                                    - (columnSpaceUnit*(columnCount-1)))/(float)columnCount;
                              
            int rowIdx = position / columnCount;
            containerParams.width = (int)cellWidth;
            containerParams.height = 0;
            containerParams.topMargin = 0;
            containerParams.leftMargin = 0;
            containerParams.rightMargin = 0;
            // Every cell gets rowSpace as its bottom margin, which puts the gap between rows.
            containerParams.bottomMargin = rowSpaceUnit;
            
            // 1. row template
            if(template != null) {
                containerParams.height = LCCUtil.calcY(template.getBounds().height());
            }

            // 2. data height
            if(rowData.__height != null) {
                containerParams.height = LCCUtil.calcY(rowData.__height);
            } else if(containerParams.height==0) {
                containerParams.height = containerParams.width;
            }
            
            cellLayout.setData(__items.get(position), __weakBaseListView.get(), __ctrlMngr.get());
            if (dndEnabled) {
                // With drag-and-drop on, a finger-down on the cell starts a drag; returning false
                // leaves the touch unconsumed, so the cell still handles it normally.
                cellLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            __weakDragStartListener.get().onDragStart(holder);
                        }
                        return false;
                    }});
            }
        }
    }
    
    class LCGridLayoutManager extends GridLayoutManager{

        /**
         * When false, canScrollVertically reports false and the grid cannot be scrolled
         * vertically.
         */
        protected boolean scrollEnabled = true;
        
        public LCGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
        
        public void setScrollEnabled(boolean flag){
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }
}
