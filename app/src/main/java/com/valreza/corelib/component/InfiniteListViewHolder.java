/*
 * View holder for the infinite list that keeps the cell view together with the list view it
 * belongs to.
 */
package com.valreza.corelib.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InfiniteListViewHolder extends RecyclerView.ViewHolder {
    final LCCInfiniteListView listView;

    public InfiniteListViewHolder(LCCInfiniteListView owner, View cell) {
        super(cell);
        this.listView = owner;
    }
}
