/*
 * Routes any click on a list cell back to the cell's own onCellClick with the clicked view.
 */
package com.valreza.corelib.component;

import android.view.View;

class CellClickListener implements View.OnClickListener {
    final LCCListCell cell;

    CellClickListener(LCCListCell v) {
        cell = v;
    }

    @Override
    public void onClick(View v) {
        cell.onCellClick(v);
    }
}
