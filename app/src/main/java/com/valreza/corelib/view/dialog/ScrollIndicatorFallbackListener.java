/*
 * Scroll listener for ItemListDialog's footer indicator, one of two in the dialog code with the
 * same body. It shows the footer while rows remain below the visible ones and hides it once the
 * last row is on screen; scroll state changes are ignored.
 */
package com.valreza.corelib.view.dialog;

import android.view.View;
import android.widget.AbsListView;

class ScrollIndicatorFallbackListener implements AbsListView.OnScrollListener {
    final ItemListDialog owner;

    ScrollIndicatorFallbackListener(ItemListDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (owner.footer != null) {
            // With 20 items, first visible 12 and 8 visible, 12 + 8 = 20 means the end is showing;
            // at first visible 11 the footer is shown.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // INVISIBLE keeps the footer's space, so the list height doesn't change as the
                // indicator toggles.
                owner.footer.setVisibility(View.INVISIBLE);
            } else {
                owner.footer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

}
