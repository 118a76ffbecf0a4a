/*
 * Turns a click on a cell view into a grid callback with this row's index and the cell's value;
 * other views and a released grid are ignored.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;

/**
 * Forwards cell click events back to the grid.
 */
class CellClickListener implements View.OnClickListener {
    final GridViews.Row row;

    CellClickListener(GridViews.Row row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if ((view instanceof CellView) && this.row.gridRef != null && this.row.gridRef.get() != null) {
            this.row.gridRef.get().onCellClick(this.row.rowIndex, ((CellView) view).getValue());
        }
    }
}
