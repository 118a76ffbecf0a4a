package com.valreza.corelib.lcgrid;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager with optional vertical scroll lock.
 */
public class ScrollLockLayoutManager extends LinearLayoutManager {
    /**
     * When false, the RecyclerView does not scroll vertically.
     */
    protected boolean scrollEnabled = true;

    /**
     * Creates a scroll-lock layout manager.
     *
     * @param context context for the layout manager
     */
    public ScrollLockLayoutManager(Context context) {
        super(context);
    }

    /**
     * Enables or disables vertical scrolling.
     *
     * @param enable true to allow scrolling
     */
    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    @Override
    /**
     * Returns whether vertical scrolling should be enabled.
     */
    public boolean canScrollVertically() {
        // Only vertical scrolling is gated. Horizontal scrolling keeps the LinearLayoutManager
        // behaviour.
        return scrollEnabled;
    }
}
