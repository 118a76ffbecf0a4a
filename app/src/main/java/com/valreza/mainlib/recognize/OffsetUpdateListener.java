/*
 * Moves the switcher's two children on each animation frame by the animated offset. The child that
 * is showing slides up out of view while the other rises from below into its place.
 */
package com.valreza.mainlib.recognize;

import android.animation.ValueAnimator;

class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	OffsetUpdateListener(RecognizeSwitcherView paramRecognizeSwitcherView) {
		layout = paramRecognizeSwitcherView;
	}

	final RecognizeSwitcherView layout;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// When flipIndex is 0 the top child leaves and the bottom enters. For example, a height of
		// 40 and a value of 10 put top at -10 and bottom at 30.
		if (layout.flipIndex == 0) {
			layout.topView.setTranslationY(-((Integer) animation.getAnimatedValue()).intValue());
			layout.bottomView.setTranslationY(layout.getHeight() - ((Integer) animation.getAnimatedValue()).intValue());
		} else {
			layout.topView.setTranslationY(layout.getHeight() - ((Integer) animation.getAnimatedValue()).intValue());
			layout.bottomView.setTranslationY(-((Integer) animation.getAnimatedValue()).intValue());
		}
	}
}
