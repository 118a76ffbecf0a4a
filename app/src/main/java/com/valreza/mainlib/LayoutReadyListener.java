/*
 * Global-layout listener that asks the KeyboardHeightProvider to check the keyboard height again
 * after each layout pass, skipping the check while the provider's contentView is null.
 */
package com.valreza.mainlib;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardHeightProvider owner;

    LayoutReadyListener(KeyboardHeightProvider provider) {
        this.owner = provider;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.contentView != null) {
            owner.checkKeyboardHeight();
        }
    }
}
