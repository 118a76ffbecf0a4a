/*
 * Animator listener that, on every frame, hands the animator's current interpolated fraction to
 * the number scroll label's setAnimationUpdate.
 */
package com.valreza.corelib.component;

class FractionUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    final LCCNumberScrollLabel label;

    FractionUpdateListener(LCCNumberScrollLabel label) {
        this.label = label;
    }

    public void onAnimationUpdate(android.animation.ValueAnimator animator) {
        float update = animator.getAnimatedFraction();
        label.setAnimationUpdate(update);
    }
}
