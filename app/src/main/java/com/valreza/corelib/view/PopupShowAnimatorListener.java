package com.valreza.corelib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PopupShowAnimatorListener extends AnimatorListenerAdapter {
    final FormPopup popup;

    PopupShowAnimatorListener(FormPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the popup has slid in, its resting place is where a drag starts from.
        popup.fStartPosY = popup.popupContainer.getY();
        popup.hidden = false;
    }
}
