/*
 * Forwards a click on a label inside a list cell to the cell's labelInCellClick with the clicked
 * view.
 */
package com.valreza.corelib.component;

import android.view.View;

class CellLabelClickListener implements View.OnClickListener {
    final LCCListCell cell;

    CellLabelClickListener(LCCListCell cell) {
        this.cell = cell;
    }

    public void onClick(View v) {
        this.cell.labelInCellClick(v);
    }
}
