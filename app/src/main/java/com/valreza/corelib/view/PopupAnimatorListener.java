/*
 * Resets the popup's hidden flag when a property animator finishes; cancel and repeat callbacks do
 * nothing.
 */
package com.valreza.corelib.view;

import android.animation.Animator;

class PopupAnimatorListener implements Animator.AnimatorListener {
    final FormPopup popup;

    PopupAnimatorListener(FormPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls onAnimationEnd after a cancel, so a cancelled run clears hidden too.
        popup.hidden = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        float startY = popup.popupContainer.getY();
        float endY = popup.m_mgrForm.getFormRect().height()-startY;
        popup.popupContainer.getY();
    }

}
