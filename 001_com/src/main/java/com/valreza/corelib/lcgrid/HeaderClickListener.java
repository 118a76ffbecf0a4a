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
            if (header.ownerRef == null || header.ownerRef.get() == null) return;
            header.ownerRef.get().onHeaderClick(header.column, ((CellView)view).getValue());
        }
    }
}
