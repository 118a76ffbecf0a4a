/*
 * Handles a tap on a cell of the infinite list by making that cell's value the list view's
 * selected value.
 */
package com.valreza.corelib.component;

import android.view.View;

class InfiniteCellClickListener implements View.OnClickListener {
    final InfiniteListAdapter owner;

    InfiniteCellClickListener(InfiniteListAdapter v) {
        owner = v;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is cast directly, so this listener must only be attached to
        // LCCInfiniteListCell views or the cast throws.
        LCCInfiniteListView.LCCInfiniteListCell cell = (LCCInfiniteListView.LCCInfiniteListCell) v;
        owner.listViewRef.get().setSelectedValue(cell.item.getValue(), true);
    }
}
