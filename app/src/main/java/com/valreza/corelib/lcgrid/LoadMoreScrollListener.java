package com.valreza.corelib.lcgrid;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Detects when the user scrolls to the bottom and triggers loading more data.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final RowAdapter adapter;

    LoadMoreScrollListener(RowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    /**
     * Triggers load-more when the user scrolls to the bottom.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        // At the top with more content below, there is nothing to load and the dirty flag is left
        // as it is.
        if (!recyclerView.canScrollVertically(-1) && recyclerView.canScrollVertically(1)) {
            return;
        }

        // After a request, the next state change only clears dirty. One arrival at the bottom
        // therefore issues one request.
        if (this.adapter.dirty || state != 0) {
                this.adapter.dirty = false;
            return;
        }

        // Proceeds only when the list can scroll up but not down. A list shorter than the viewport
        // never requests more data.
        if (!recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)) {
                this.adapter.dirty = false;
            return;
        }

            this.adapter.dirty = true;
            this.adapter.gridRef.get().fireDataRequest();
    }

    @Override
    /**
     * No-op scroll handler hook.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
