/*
 * Forwards clicks on header cells to the grid the header refers to, passing the header's row index
 * and the clicked cell's value.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final GridViews.Header header;

    HeaderClickListener(GridViews.Header header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CellView) {
            // Clicks are dropped when the reference is missing or yields null. Views that are not
            // a CellView are ignored.
            if (header.gridRef == null || header.gridRef.get() == null) return;
            header.gridRef.get().onHeaderClick(header.rowIndex, ((CellView)view).getValue());
        }
    }
}
