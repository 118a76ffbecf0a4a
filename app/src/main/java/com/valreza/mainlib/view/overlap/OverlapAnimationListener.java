/*
 * Listens for the end of an animation on an overlap view and moves that view to the target it
 * stored in nAnimationEndXPos; it ignores start and repeat events.
 */
package com.valreza.mainlib.view.overlap;

import android.view.animation.Animation;

class OverlapAnimationListener implements Animation.AnimationListener {
    final OverlapView view;

    OverlapAnimationListener(OverlapView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The final x position is set only once the animation finishes.
        this.view.setXPosition(this.view.nAnimationEndXPos);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
