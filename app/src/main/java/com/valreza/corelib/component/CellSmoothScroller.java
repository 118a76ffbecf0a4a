/*
 * Smooth scroller for the infinite list that returns SNAP_TO_START, so each scroll ends with the
 * target cell's top edge aligned to the top of the list.
 */
package com.valreza.corelib.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

// 스크롤시 화면에 정렬되도록
class CellSmoothScroller extends LinearSmoothScroller {
    final LCCInfiniteListView listView;

    CellSmoothScroller(LCCInfiniteListView listView, Context context) {
        super(context);
        this.listView = listView;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

}
