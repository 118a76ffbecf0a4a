/*
 * Runnable that shows or hides a header's left and right arrow images according to where its
 * horizontal scroll view can still move.
 */
package com.valreza.corelib.lcgrid;

import android.view.View;

class HeaderArrowUpdater implements Runnable {
    final GridViews.Header header;
    HeaderArrowUpdater(GridViews.Header h) {
        header = h;
    }

    @Override
    public void run() {
        // Both arrows are hidden first, so each one reappears only if its direction (-1 for left,
        // 1 for right) can still scroll.
        header.leftImage.setVisibility(View.GONE);
        header.rightImage.setVisibility(View.GONE);
        if(header.scrollView.canScrollHorizontally(-1))
            header.leftImage.setVisibility(View.VISIBLE);
        if(header.scrollView.canScrollHorizontally(1))
            header.rightImage.setVisibility(View.VISIBLE);
    }
}
