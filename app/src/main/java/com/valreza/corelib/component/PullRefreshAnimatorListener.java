/*
 * Resets the pull-to-refresh header whether its animation finishes or is cancelled, so the header
 * never stays half-open; start and repeat need no action.
 */
package com.valreza.corelib.component;

import android.animation.Animator;

class PullRefreshAnimatorListener implements Animator.AnimatorListener {
    final LCCPullToRefreshScrollView scrollView;

    PullRefreshAnimatorListener(LCCPullToRefreshScrollView v) {
        scrollView = v;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        scrollView.resetHeader();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        scrollView.resetHeader();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
