/*
 * Opens the quick menu bar item whose index is stored as an Integer tag on the clicked view. A
 * missing or non-Integer tag throws.
 */
package com.valreza.mainlib.rootlayout;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final QuickMenuBar owner;

    TagClickListener(QuickMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openItem(((Integer)view.getTag()).intValue());
    }
}
