/*
 * When the number-scroll animation ends, pins the label's progress at 1.0 so it shows the final
 * value; a cancelled Animator also reports end.
 */
package com.valreza.corelib.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NumberScrollAnimatorListener extends AnimatorListenerAdapter {
    final LCCNumberScrollLabel label;

    NumberScrollAnimatorListener(LCCNumberScrollLabel v) {
        label = v;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        label.setAnimationUpdate(1.0f);
    }
}
