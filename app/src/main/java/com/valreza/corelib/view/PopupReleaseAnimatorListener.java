/*
 * Releases the popup once a property animator ends; since Animator calls onAnimationEnd after a
 * cancel too, a cancelled animation also releases it.
 */
package com.valreza.corelib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PopupReleaseAnimatorListener extends AnimatorListenerAdapter {
    final FormPopup popup;

    PopupReleaseAnimatorListener(FormPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        popup.releasePopup();
    }
}
