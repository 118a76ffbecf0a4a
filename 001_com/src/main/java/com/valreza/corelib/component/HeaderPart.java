package com.valreza.corelib.component;

import android.view.View;

class HeaderPart implements View.OnClickListener {
    final LCCListCell cell;

    HeaderPart(LCCListCell cell) {
        this.cell = cell;
    }

    public void onClick(View v) {
        this.cell.buttonInCellClick(v);
    }
}
