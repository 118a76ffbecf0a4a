/*
 * Animation listener that, when an animation ends, moves the given overlay to its stored
 * nAnimationEndXPos through setXPosition; start and repeat events are ignored.
 */
package com.lanvatix.engine.overlap;

import android.view.animation.Animation;

class OverlapAnimationListener implements Animation.AnimationListener {
    final MVOverlapView overlap;

    OverlapAnimationListener(final MVOverlapView overlap) {
        this.overlap = overlap;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        overlap.setXPosition(overlap.nAnimationEndXPos);
    }
}
