package com.valreza.corelib.component;

class StateInfo implements android.animation.ValueAnimator.AnimatorUpdateListener {

    final LCCNumberScrollLabel label;

    StateInfo(LCCNumberScrollLabel label) {
        this.label = label;
    }

    public void onAnimationUpdate(android.animation.ValueAnimator animator) {
        float update = animator.getAnimatedFraction();
        label.setAnimationUpdate(update);
    }
}
