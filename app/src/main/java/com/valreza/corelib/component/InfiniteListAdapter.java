/*
 * RecyclerView adapter that feeds ListItemData entries into LCCInfiniteListCell views and can
 * present them as an endless loop. When the list view is circular, getItemCount reports
 * Integer.MAX_VALUE and onBindViewHolder maps each position back onto items with a modulo, so the
 * items repeat. Each bind sizes the cell from the list's rowHeight and cellMargin, scaled through
 * LCCUtil. The click listener it picks depends on the item count and preferScroll.
 */
package com.valreza.corelib.component;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InfiniteListAdapter extends RecyclerView.Adapter<InfiniteListViewHolder> {

    final LCCInfiniteListView listView;
    public List<ListItemData> items;
    public WeakReference<LCCInfiniteListView> listViewRef;

    /**
     * listView is held strongly and used for cell creation, margins and preferScroll; the second
     * argument is held weakly for rowHeight, circular and selection.
     */
    public InfiniteListAdapter(LCCInfiniteListView listView, LCCInfiniteListView lCCInfiniteListView) {
        this.listView = listView;
        this.listViewRef = new WeakReference<>(lCCInfiniteListView);
        this.items = new ArrayList();
    }

    public InfiniteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LCCInfiniteListView.LCCInfiniteListCell cell = this.listView.new LCCInfiniteListCell(parent.getContext());
        // These zero-size params are placeholders that each bind replaces with full width and the
        // scaled row height.
        cell.setLayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        return new InfiniteListViewHolder(this.listView, cell);
    }

    public void onBindViewHolder(InfiniteListViewHolder holder, int position) {
        LCCInfiniteListView.LCCInfiniteListCell cell = (LCCInfiniteListView.LCCInfiniteListCell) holder.itemView;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
        lp.width = -1;
        lp.height = LCCUtil.calcY(this.listViewRef.get().rowHeight);
        lp.topMargin = LCCUtil.calcX(this.listView.cellMargin) ;
        List<ListItemData> list = this.items;
        // For example, with 3 items, position 7 binds items.get(1); an empty items list makes the
        // modulo throw ArithmeticException.
        cell.setData(list.get(position % list.size()), this.listViewRef.get());
        // With five items or fewer and no preferScroll, cells get InfiniteCellClickListener;
        // otherwise AdapterClickListener sets the selection directly.
        if (this.items.size() <= 5 && !this.listView.preferScroll) {
            cell.setOnClickListener(new InfiniteCellClickListener(this));
        } else {
            cell.setOnClickListener(new AdapterClickListener(this));
        }
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemCount() {
        if (this.listViewRef.get().circular) {
            return Integer.MAX_VALUE;
        }
        return this.items.size();
    }
}
