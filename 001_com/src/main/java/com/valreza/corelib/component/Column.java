package com.valreza.corelib.component;

import android.view.View;

class Column implements View.OnClickListener {
    final LCCListCell cell;

    Column(LCCListCell cell) {
        this.cell = cell;
    }

    public void onClick(View v) {
        this.cell.labelInCellClick(v);
    }
}
