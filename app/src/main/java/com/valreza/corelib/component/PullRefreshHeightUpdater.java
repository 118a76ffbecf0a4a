/*
 * Drives the pull-to-refresh header height from an animator each frame and shifts the content down
 * by the same amount. The animator must produce Integer values and the header must use
 * FixedLayout.LayoutParams, or the casts fail.
 */
package com.valreza.corelib.component;

import android.animation.ValueAnimator;

import com.lanvatix.engine.form.FixedLayout;

class PullRefreshHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final LCCPullToRefreshScrollView scrollView;

    PullRefreshHeightUpdater(LCCPullToRefreshScrollView v) {
        scrollView = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FixedLayout.LayoutParams llp = (FixedLayout.LayoutParams) scrollView.headerView.getLayoutParams();
        llp.height = (Integer) animation.getAnimatedValue();
        scrollView.headerView.setLayoutParams(llp);
        // Translating by the new header height keeps the content directly below the header as it
        // grows or shrinks.
        scrollView.contentView.setTranslationY(llp.height);
    }
}
