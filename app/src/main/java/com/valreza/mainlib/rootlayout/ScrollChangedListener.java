/*
 * Refreshes the quick menu bar's scroll arrows on every horizontal scroll change, whatever the new
 * and old x positions are.
 */
package com.valreza.mainlib.rootlayout;

import com.valreza.corelib.view.common.LayoutHorzScrollView;

class ScrollChangedListener implements LayoutHorzScrollView.OnScrollChangedListener {
    final QuickMenuBar owner;
    final QuickMenuView quickMenuView;

    ScrollChangedListener(QuickMenuBar bar, QuickMenuView view) {
        this.owner = bar;
        this.quickMenuView = view;
    }

    @Override
    public void onHScrollChanged(int x, int oldX) {
        this.owner.updateArrows();
    }
}
