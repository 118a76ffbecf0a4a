/*
 * A RecyclerView view holder that records which RowAdapter created it, alongside the item view
 * passed to the superclass.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridViewHolder extends RecyclerView.ViewHolder {
    final RowAdapter owner;

    public GridViewHolder(RowAdapter owner, View view) {
        super(view);
        this.owner=owner;
    }
}
