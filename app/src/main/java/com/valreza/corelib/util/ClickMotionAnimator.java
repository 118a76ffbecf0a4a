/*
 * Drives a press effect on one target view: on touch down it shrinks the target and, when ripples
 * are on, grows a small colored dot from the touch point inside a rounded-clipped FrameLayout; on
 * touch up it scales back and removes that layer. Callers set the target, ripple parent and
 * styling first, then call startTouchDownAnimation and later startTouchUpAnimation. Three
 * AnimatorSets share the fields target, clipView and rippleView. The flags touchReleased and
 * rippleRunning make sure the ripple layer is removed by whichever finishes last: the ripple
 * growth or the touch-up scaling.
 */
package com.valreza.corelib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ClickMotionAnimator {
	/**
	 * Keys into animationInfos: SCALE_DOWN is read by playTouchDownAnimation and SCALE_UP by
	 * playTouchUpAnimation; without an entry, each uses its hard-coded scales and duration.
	 */
	public static final int DEFINE_INFO_SCALE_DOWN = 0;
	public static final int DEFINE_INFO_SCALE_UP = 1;
	public static final int DEFINE_INFO_SCALE_RIPPLE = 2;

	private static final int TOUCH_DOWN_DURATION = 120;
	private static final int TOUCH_UP_DURATION = 140;
	private static final int RIPPLE_DURATION = 150;
	/**
	 * Side length in pixels of the ripple view before scaling; half of it is subtracted from the
	 * touch point so the dot starts centered on the finger.
	 */
	private static final int RIPPLE_SIZE = 18;

	private Context context;

	private boolean rippleEnabled = false;
	private int rippleBorder = 0;
	private float rippleRadius;
	private int rippleColor;
	private float touchX = 0;
	private float touchY = 0;

	private View target;
	private ViewGroup rippleParent;
	private View rippleView;
	private View clipView;
	private Drawable targetBackground;
	private Drawable rippleDrawable;
	private HashMap<Integer, AnimationInfo> animationInfos = new HashMap<>();
	private AnimatorSet touchDownAnimator;
	private AnimatorSet touchUpAnimator;
	private AnimatorSet rippleAnimator;

	/**
	 * touchReleased is true once touch up has started, and rippleRunning is true once the ripple
	 * growth has ended.
	 */
	private boolean touchReleased = false;
	private boolean rippleRunning = false;

	public ClickMotionAnimator(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Removes the ripple layer while the references are still set, then drops the view references
	 * and scale settings so the object can be reused with a new target.
	 */
	public void clear() {
		removeRipple();

		if (target != null) {
			target = null;
		}
		if (rippleParent != null) {
			rippleParent = null;
		}
		if (clipView != null) {
			clipView = null;
		}
		if (rippleView != null) {
			rippleView = null;
		}

		rippleRunning = false;

		animationInfos.clear();
	}

	public void setTarget(View target) {
		this.target = target;
	}

	public void setRippleParent(ViewParent rippleParent) {
		this.rippleParent = (ViewGroup) rippleParent;
	}

	public void setRippleEnable(boolean enable) {
		rippleEnabled = enable;
	}

	public void setRippleRadius(float radius) {
		this.rippleRadius = radius;
	}

	public void setRippleColor(int color) {
		rippleColor = color;
	}

	public void setRippleDrawable(Drawable background, Drawable ripple) {
		targetBackground = background;
		rippleDrawable = ripple;
	}

	public void setRippleBorder(int border) {
		rippleBorder = Util.getX(border);
	}

	public void setAnimationInfo(int type, AnimationInfo info) {
		animationInfos.put(type, info);
	}

	public void startTouchDownAnimation(MotionEvent event) {
		// Reset before the null check and before the cancels below, so a canceled ripple whose end
		// listener fires sees a press in progress and does not remove anything.
		touchReleased = false;

		if (target == null) {
			return;
		}

		// Removes any clip layer left from an earlier press while clipView still points to it,
		// before a new one replaces the field.
		removeRipple();
		cancelTouchDownAnimation();
		cancelTouchUpAnimation();
		cancelRippleAnimation();

		touchX = event.getX();
		touchY = event.getY();

		if (rippleEnabled) {
			rippleView = new View(context);
			rippleView.setBackgroundDrawable(DrawUtil.getRoundRectBorder(RIPPLE_SIZE / 2,
					rippleColor, -1, -1));

			ClipView clip = new ClipView(context);
			// Copies the target's layout params so the clip layer takes the same place and size as
			// the target in the parent.
			clip.setLayoutParams(target.getLayoutParams());
			clip.setBackgroundColor(0);

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(RIPPLE_SIZE, RIPPLE_SIZE);
			// Example: a touch at x = 50 gives leftMargin 50 - 9 = 41, so the 18 px dot spans 41
			// to 59.
			lp.leftMargin = (int) touchX - RIPPLE_SIZE / 2;
			lp.topMargin = (int) touchY - RIPPLE_SIZE / 2;
			clip.addView(rippleView, lp);

			if (rippleParent != null) {
				if (target == rippleParent) {
					// When the target is itself the parent, the clip is appended last with width
					// and height of -1 (MATCH_PARENT), so it covers the target's content.
					rippleParent.addView(clip, -1, -1);
				} else {
					int index = rippleParent.indexOfChild(target);

					// The target's own background is cleared and the clip takes the stored
					// background, so the ripple draws between the background and the target's
					// content.
					target.setBackgroundColor(0);
					if (targetBackground != null) {
						clip.setBackgroundDrawable(targetBackground);
					}

					// Inserting at the target's index places the clip just before the target in
					// drawing order, so it is drawn behind it.
					rippleParent.addView(clip, index);
				}
			}

			clipView = clip;
		}

		playTouchDownAnimation();
		playRippleAnimation();
	}

	public void startTouchUpAnimation(Runnable endRunnable) {
		touchReleased = true;
		playTouchUpAnimation(endRunnable);
	}

	private void playTouchDownAnimation() {
		cancelTouchDownAnimation();

		// Default press: the view jumps to 0.95 at once, then eases to 0.94 over 120 ms.
		float initialScale = 0.95f;
		float startScale = 0.95f;
		float endScale = 0.94f;
		int duration = TOUCH_DOWN_DURATION;
		if (animationInfos.containsKey(DEFINE_INFO_SCALE_DOWN)) {
			AnimationInfo info = animationInfos.get(DEFINE_INFO_SCALE_DOWN);
			initialScale = info.initialScale;
			startScale = info.startScale;
			endScale = info.endScale;
			duration = info.duration;
		}

		setViewScale(target, initialScale);

		ArrayList<Animator> list = new ArrayList<>();
		list.add(createObjectAnimator(target, -1, -1,
				PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale)));

		if (needsClipView()) {
			// The clip layer is scaled in step with the target so the ripple stays aligned with
			// the shrunken view.
			setViewScale(clipView, initialScale);

			list.add(createObjectAnimator(clipView, -1, -1,
					PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale)));
		}

		touchDownAnimator = new AnimatorSet();
		touchDownAnimator.playTogether(list);
		touchDownAnimator.setDuration(duration);
		touchDownAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		final float finalEndScale = endScale;
		touchDownAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				setViewScale(target, finalEndScale);
				if (needsClipView()) {
					setViewScale(clipView, finalEndScale);
					// After the press settles, the clip's background changes to the pressed-state
					// drawable, if one was given.
					if (rippleDrawable != null) {
						clipView.setBackgroundDrawable(rippleDrawable);
					}
				}
			}
		});
		touchDownAnimator.start();
	}

	private void cancelTouchDownAnimation() {
		if (touchDownAnimator != null) {
			touchDownAnimator.cancel();
			touchDownAnimator = null;
		}
	}

	private void playTouchUpAnimation(final Runnable endRunnable) {
		cancelTouchUpAnimation();

		// Default release eases from 0.94 back to 1.0 over 140 ms; the info's initialScale is not
		// used here.
		float startScale = 0.94f;
		float endScale = 1.0f;
		int duration = TOUCH_UP_DURATION;
		if (animationInfos.containsKey(DEFINE_INFO_SCALE_UP)) {
			AnimationInfo info = animationInfos.get(DEFINE_INFO_SCALE_UP);
			startScale = info.startScale;
			endScale = info.endScale;
			duration = info.duration;
		}

		ArrayList<Animator> list = new ArrayList<>();
		list.add(createObjectAnimator(target, -1, -1,
				PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale)));

		if (needsClipView()) {
			list.add(createObjectAnimator(clipView, -1, -1,
					PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale)));
		}

		touchUpAnimator = new AnimatorSet();
		touchUpAnimator.playTogether(list);
		touchUpAnimator.setDuration(duration);
		touchUpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		final float finalEndScale = endScale;
		touchUpAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				setViewScale(target, finalEndScale);
				if (needsClipView()) {
					setViewScale(clipView, finalEndScale);
				}
				// Removes the ripple only if its growth already ended; otherwise the ripple's own
				// end listener removes it because touchReleased is now true.
				if (rippleRunning) {
					removeRipple();
				}

				// endRunnable runs only after the release animation ends, so the caller's action
				// follows the visual feedback.
				if (endRunnable != null) {
					endRunnable.run();
				}
			}
		});
		touchUpAnimator.start();
	}

	private void cancelTouchUpAnimation() {
		if (touchUpAnimator != null) {
			touchUpAnimator.cancel();
			touchUpAnimator = null;
		}
	}

	private void playRippleAnimation() {
		cancelRippleAnimation();

		if (!rippleEnabled) {
			return;
		}

		// The product and division are integer operations. For a 200 x 90 target: 200 * 2 / 18 =
		// 22, so the dot grows to about 18 * 22 = 396 px, enough to cover the target from any
		// touch point.
		float endScale = Math.max(target.getWidth(), target.getHeight()) * 2 / RIPPLE_SIZE;
		int duration = RIPPLE_DURATION;

		rippleAnimator = new AnimatorSet();
		rippleAnimator.play(
				createObjectAnimator(rippleView, -1, -1,
						PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, endScale),
						PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, endScale)))
				.with(createObjectAnimator(rippleView, 220, -1,
						PropertyValuesHolder.ofFloat(View.ALPHA, 0, 0.6f)));
		rippleAnimator.setDuration(duration);
		rippleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		rippleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation, boolean isReverse) {
				super.onAnimationStart(animation, isReverse);
				// Cleared at start so a touch-up ending during the growth leaves the layer in
				// place.
				rippleRunning = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				rippleRunning = true;
				if (touchReleased) {
					removeRipple();
				}
			}
		});
		rippleAnimator.start();
	}

	private void cancelRippleAnimation() {
		if (rippleAnimator != null) {
			rippleAnimator.cancel();
			rippleAnimator = null;
		}
	}

	private void removeRipple() {
		// Does nothing unless ripples are on and a parent was set, matching the only case where a
		// clip layer was added.
		if (rippleEnabled && rippleParent != null) {
			int cnt = rippleParent.getChildCount();
			for (int i = 0; i < cnt; ++i) {
				View v = rippleParent.getChildAt(i);
				if (v instanceof ClipView) {
					rippleParent.removeView(clipView);
				}
			}

			if (targetBackground != null) {
				// Puts the stored background back on the target, undoing the transparent
				// background set on touch down.
				target.setBackgroundDrawable(targetBackground);
			}
		}
	}

	private void setViewScale(View view, float scale) {
		if (view != null) {
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	private boolean needsClipView() {
		// A separate clip layer exists only when ripples are on and the target is not the parent
		// itself; only then must it be scaled along with the target.
		return rippleEnabled && target != null && rippleParent != null && target != rippleParent;
	}

	public static ObjectAnimator createObjectAnimator(View target, int duration, int startDelay,
			PropertyValuesHolder... values) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, values);
		// Passing -1 keeps the animator's default duration or start delay.
		if (duration > -1) {
			animator.setDuration(duration);
		}
		if (startDelay > -1) {
			animator.setStartDelay(startDelay);
		}
		return animator;
	}

	private class ClipView extends FrameLayout {
		public ClipView(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			Path path = new Path();
			// Clips child drawing, and so the ripple, to a rounded rectangle inset by rippleBorder
			// on each side with corner radius rippleRadius. The layer's own background is drawn
			// before dispatchDraw and is not clipped.
			path.addRoundRect(new RectF(rippleBorder, rippleBorder,
					getWidth() - rippleBorder, getHeight() - rippleBorder),
					rippleRadius, rippleRadius, Path.Direction.CW);
			canvas.clipPath(path);

			super.dispatchDraw(canvas);
		}
	}

	/**
	 * Scales and duration for one animation kind, stored with setAnimationInfo under a DEFINE_INFO
	 * key.
	 */
	public static class AnimationInfo {
		float initialScale;
		float startScale;
		float endScale;
		int duration;

		public AnimationInfo(float initialScale, float startScale, float endScale,
				int duration) {
			this.initialScale = initialScale;
			this.startScale = startScale;
			this.endScale = endScale;
			this.duration = duration;
		}
	}
}
