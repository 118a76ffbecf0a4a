/*
 * A GridViewHolder that keeps its own reference to the owning RowAdapter, the same object passed
 * to the superclass.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;

public class GridRowHolder extends GridViewHolder {
    final RowAdapter owner;

    public GridRowHolder(RowAdapter owner, View view) {
        super(owner, view);
        this.owner = owner;
    }
}
