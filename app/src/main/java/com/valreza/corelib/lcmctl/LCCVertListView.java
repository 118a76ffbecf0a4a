/*
 * Shows a vertical list of template-driven cells in a RecyclerView, with a pull-to-refresh wrapper
 * that can be switched on and off. createView builds the RecyclerView, its adapter and a vertical
 * layout manager whose vertical scrolling can be turned off. The adapter sizes each cell from its
 * row template or row height and spaces rows by itemSpace. Enabling refresh swaps the RecyclerView
 * in its parent for an LCCPullToRefreshScrollView that holds it, reusing its layout params, and
 * disabling puts it back at the same index; __view follows whichever of the two is in the tree.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valreza.corelib.component.LCCListCell;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.component.CompositeNode;
import com.valreza.corelib.component.RowData;
import com.lanvatix.engine.form.FixedLayout;

public class LCCVertListView extends LCCBaseListView {
    /**
     * Gap above each cell, in unscaled units; it is converted with LCCUtil.calcY when a row is
     * bound and reset to 0 by initVariables.
     */
    protected int itemSpace;
    /**
     * Set when the RecyclerView has been wrapped and cleared when it is unwrapped; the null checks
     * stop it being wrapped twice or unwrapped when it isn't wrapped.
     */
    LCCPullToRefreshScrollView pullRefreshView;

    public LCCVertListView(Context context) {
        super(context);
    }

    @Override
    public void initVariables() {	//Override
        super.initVariables();
        itemSpace = 0;
    }

    @Override
    public boolean createView() {	//Override
        // __view is the view the base class treats as this control; it starts as the bare
        // RecyclerView.
        recyclerView = new LCRecyclerView(__context);	//recycleview
        __view = recyclerView;

        // The view is passed twice, as the owning list and as the drag start listener the adapter
        // calls on touch-down.
        __dataAdapter = new LCCVertListAdapter(this, this);
        recyclerView.setAdapter(__dataAdapter);
        LCLinearLayoutManager layoutManager = new LCLinearLayoutManager(__context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        return true;
    }


    //--- Attributes -------------------------------------------------

    /**
     * itemSpace 설정
     */
    public void ctl_set_itemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
        if (recyclerView.getLayoutManager() != null) {
            // Rebinding every row is how the new gap reaches each cell, since onBindViewHolder
            // sets topMargin from itemSpace.
            __dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * itemSpace 조회
     */
    public int ctl_get_itemSpace() {
        return itemSpace;
    }

    public void ctl_set_scrollEnabled(boolean scrollEnabled) {
        // The instanceof check skips any layout manager that can't toggle scrolling.
        if (recyclerView.getLayoutManager() instanceof LCLinearLayoutManager) {
            ((LCLinearLayoutManager)recyclerView.getLayoutManager()).setScrollEnabled(scrollEnabled);
        }
    }

    public void ctl_set_refreshEnabled(boolean refreshEnabled) {
        if (refreshEnabled) {
            if (pullRefreshView != null) {
                return;
            }
            // Requires the list to be attached to a ViewGroup already, because the cast and
            // indexOfChild depend on it.
            ViewGroup parent = (ViewGroup)recyclerView.getParent();
            if (parent.indexOfChild(recyclerView) != -1) {
                // Params are captured before removal so the wrapper takes the list's place and
                // size in the FixedLayout parent.
                FixedLayout.LayoutParams params = (FixedLayout.LayoutParams)recyclerView.getLayoutParams();
                parent.removeView(recyclerView);
                pullRefreshView = new LCCPullToRefreshScrollView(__context);
                pullRefreshView.setFormManager(__baseForm.get());
                pullRefreshView.setControlManager(__ctrlMngr.get());
                pullRefreshView.setControlName(getCtlName());
                pullRefreshView.setLayoutParams(params);
                pullRefreshView.setContentView(recyclerView);
                __view = pullRefreshView;
                // Index -1 appends the wrapper as the parent's last child rather than at the
                // list's old index.
                parent.addView(pullRefreshView, -1);
            }
        } else {
            if (pullRefreshView == null) {
                return;
            }
            // Any running refresh indicator is hidden before unwrapping.
            pullRefreshView.animateHide();
            ViewGroup parent = (ViewGroup)pullRefreshView.getParent();
            int index = parent.indexOfChild(pullRefreshView);
            if (index != -1) {
                FixedLayout.LayoutParams params = (FixedLayout.LayoutParams)pullRefreshView.getLayoutParams();
                parent.removeView(pullRefreshView);
                // The list must leave the wrapper before it can be added to the parent, because a
                // view can have only one parent.
                pullRefreshView.removeView(recyclerView);
                recyclerView.setLayoutParams(params);
                __view = recyclerView;
                // Reinserted at the wrapper's index, which keeps the order of the siblings.
                parent.addView(recyclerView, index);
                pullRefreshView = null;
            }
        }
    }

    public void ctl_set_scrollchangeitem(String scrollchangeitem) {
        this.setScrollInfo(scrollchangeitem);
    }

    public void ctl_set_usescrollchange(String usescrollchange) {
        this.setUseScrollChangeEvent(usescrollchange);
    }

    /**
     * Ends a refresh by hiding the indicator; does nothing while refresh is disabled.
     */
    public void refreshComplete() {
        if (pullRefreshView == null) {
            return;
        }
        pullRefreshView.animateHide();
    }

    @Override
    public void setLayout(int layoutID) {
        super.setLayout(layoutID);

        if (pullRefreshView != null) {
            // While wrapped, the list's params are relative to the wrapper, so they are reset to
            // the control's width and height only.
            recyclerView.setLayoutParams(new FixedLayout.LayoutParams(getWidthVal(), getHeightVal()));
        }
    }


    /**
     * Returning false from canScrollVertically stops vertical scrolling of the list while the
     * items stay laid out.
     */
    class LCLinearLayoutManager extends LinearLayoutManager {
        protected boolean scrollEnabled  = true;

        public LCLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled;
        }
    }


    class LCCVertListAdapter extends LCCBaseListAdapter {
        public LCCVertListAdapter(LCCBaseListView baseListView, DragStartListener listener) {
            super(baseListView, listener);
        }

        @Override
        public void onBindViewHolder(final LCCBaseListViewHolder holder, int position) {
            LCCListCell cell = (LCCListCell)holder.itemView;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)cell.getLayoutParams();
            RowData rowData = __items.get(position);
            CompositeNode template = rowData.__cellTemplate;
            // Worked sizes: no template gives full width and calcY(50) height; a template with
            // bounds 300x0 and no row height gives width 300 and calcY(50); with __height 80 the
            // height is calcY(80) whatever the bounds are.
            if (template == null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = LCCUtil.calcY(50);
            } else {
                Rect rt = template.getScaledBounds();
                params.width = rt.width();
                if (rowData.__height != null) {
                    params.height = LCCUtil.calcY(rowData.__height);
                } else if (rt.height() == 0) {
                    params.height = LCCUtil.calcY(50);
                }
                else {
                    params.height = rt.height();
                }
            }
            // Every row, the first one included, gets this top margin.
            params.topMargin = LCCUtil.calcY(itemSpace);
            cell.setData(__items.get(position), __weakBaseListView.get(), __ctrlMngr.get());

            if (dndEnabled) {
                // Touch-down starts a drag through the listener; returning false lets the cell
                // still handle the touch itself.
                cell.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                            __weakDragStartListener.get().onDragStart(holder);
                        }

                        return false;
                    }
                });
            }
        }
    }
}
