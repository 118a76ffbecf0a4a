/*
 * Sets the quick menu bar's horizontal scroll to the value captured at construction, converted by
 * Util.getX. The value stays fixed even if the runnable runs later.
 */
package com.valreza.mainlib.rootlayout;

import com.valreza.corelib.util.Util;

class ScrollXRunnable implements Runnable {
    final QuickMenuView quickMenuView;
    final int scrollX;

    ScrollXRunnable(QuickMenuView quickMenuView, int scrollX) {
        this.quickMenuView = quickMenuView;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        quickMenuView.quickMenuBar.scrollView.setScrollX(Util.getX(scrollX));
    }
}
