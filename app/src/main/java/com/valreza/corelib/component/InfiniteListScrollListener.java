/*
 * Keeps the infinite list's selection and text styling in step with scrolling. When scrolling
 * settles, the value under the centre becomes the selection, the callback hears of it and text
 * scale is refreshed.
 */
package com.valreza.corelib.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class InfiniteListScrollListener extends RecyclerView.OnScrollListener {
    final LCCInfiniteListView listView;

    InfiniteListScrollListener(LCCInfiniteListView v) {
        listView = v;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state commits a selection, so the callback fires once per settled scroll
        // rather than on every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            listView.selectedValue = listView.getCenterValue();
            listView.callback.valueChanged(listView, listView.selectedValue);
            listView.updateTextScale(recyclerView);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // On drag start, each visible cell's label is reset to the list's base typeface before
            // the user moves it.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof LCCInfiniteListView.LCCInfiniteListCell && child.getVisibility() == View.VISIBLE) {
                    ((LCCInfiniteListView.LCCInfiniteListCell) child).label.setTypeface(listView.font);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Text scale is recomputed on every scroll step so cells resize continuously while moving.
        listView.updateTextScale((view));
    }
}
