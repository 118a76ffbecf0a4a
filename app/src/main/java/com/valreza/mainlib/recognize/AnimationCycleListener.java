/*
 * Runs at the end of each switcher animation: it flips the switcher's flipIndex between 0 and 1,
 * advances currentIndex through the items with wraparound, and then asks the switcher to show the
 * current items.
 */
package com.valreza.mainlib.recognize;

import android.animation.Animator;

class AnimationCycleListener implements Animator.AnimatorListener {
    final RecognizeSwitcherView cycler;


    AnimationCycleListener(final RecognizeSwitcherView cycler) {
        this.cycler = cycler;
    }

    @Override
    public void onAnimationStart(final Animator anim) { }

    @Override
    public void onAnimationEnd(final Animator anim) {
        if (this.cycler.flipIndex == 0) {
            this.cycler.flipIndex = 1;
        }
        else {
            this.cycler.flipIndex = 0;
        }

        ++this.cycler.currentIndex;

        // With three items, currentIndex runs 0, 1, 2, 0. With an empty list it is reset to 0
        // every time.
        if (this.cycler.currentIndex >= this.cycler.items.size()) {
            this.cycler.currentIndex = 0;
        }   // 인덱스를 증가하여 맨 처음으로 되돌린다.

        this.cycler.showCurrentItems();
    }

    @Override
    public void onAnimationCancel(final Animator animation) { }

    @Override
    public void onAnimationRepeat(final Animator animation) { }
}
