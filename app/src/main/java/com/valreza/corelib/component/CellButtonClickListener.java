/*
 * Forwards a click on a button inside a list cell to that cell's buttonInCellClick, passing along
 * the clicked view.
 */
package com.valreza.corelib.component;

import android.view.View;

class CellButtonClickListener implements View.OnClickListener {
    final LCCListCell cell;

    CellButtonClickListener(LCCListCell cell) {
        this.cell = cell;
    }

    public void onClick(View v) {
        this.cell.buttonInCellClick(v);
    }
}
