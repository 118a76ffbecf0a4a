/*
 * Marks the popup hidden while a view Animation runs, then clears the flag and releases the popup
 * when it ends.
 */
package com.valreza.corelib.view;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    final FormPopup popup;

    PopupAnimationListener(FormPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        popup.hidden = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is cleared before releasePopup runs.
        popup.hidden = false;
        popup.releasePopup();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
