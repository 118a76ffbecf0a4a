/*
 * Click handler that, through the adapter's weak list reference, makes the clicked cell's item
 * value the list's selected value, passing true.
 */
package com.valreza.corelib.component;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final InfiniteListAdapter adapter;

    AdapterClickListener(InfiniteListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // The clicked view must be an LCCInfiniteListCell.
        adapter.listViewRef.get().setSelectedValue(((LCCInfiniteListView.LCCInfiniteListCell) v).item.getValue(), true);
    }
}
