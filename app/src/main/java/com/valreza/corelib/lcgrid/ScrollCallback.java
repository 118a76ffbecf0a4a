package com.valreza.corelib.lcgrid;

/**
 * Callback for horizontal scroll changes.
 */
public interface ScrollCallback {
    /**
     * Receives the view that scrolled and its new horizontal offset.
     */
    void onScroll(GridViews.LCHorizontalScrollView callbackView, int scrollX);
}
