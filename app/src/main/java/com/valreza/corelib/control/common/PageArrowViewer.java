/*
 * An overlay of left and right arrow buttons that fades in when setPageInfo is called, stays for
 * HIDE_DELAY_MS, then fades out. The state field (hidden, fading in, shown, hiding) decides what
 * setPageInfo does. The view posts itself as a Runnable, and run starts the fade-out. Arrow clicks
 * send -1 or +1 to the listener. releaseView cancels the animation and the pending hide and drops
 * the arrow views, so setPageInfo must not be called after it.
 */
package com.valreza.corelib.control.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class PageArrowViewer extends FrameLayout
		implements Runnable,
		View.OnClickListener {
	private static final int HIDE_DELAY_MS = 2000;
	private static final int FADE_DURATION_MS = 500;
	public interface OnArrowClickListener {
		void onArrowClicked(int moveValue);
	}

	/**
	 * These are static, so they are scaled once for all instances; X and Y values pass different
	 * second arguments to calcResize.
	 */
	private static int arrowPaddingX = Util.calcResize(28, 1);
	private static int arrowPaddingY = Util.calcResize(28, 0);

    private static int arrowWidth  = Util.calcResize(48, 1);
    private static int arrowHeight = Util.calcResize(48, 0);

	private static String leftArrowImage  = "btn_affordance_arrow_left.png";
	private static String rightArrowImage = "btn_affordance_arrow_right.png";

	private OnArrowClickListener arrowListener;

	private ImageView leftArrowView;
	private ImageView rightArrowView;

	private int state;
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_FADING_IN = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_HIDING = 3;

	public PageArrowViewer(Context context, OnArrowClickListener listener) {
		super(context);
		
		state = STATE_HIDDEN;
		// The view starts GONE and becomes visible only when a fade-in starts.
		setVisibility(View.GONE);

		leftArrowView = new ImageView(context);
		leftArrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		leftArrowView.setPadding(arrowPaddingX, arrowPaddingY, arrowPaddingX, arrowPaddingY);
		leftArrowView.setImageDrawable(ResourceManager.getSingleImage(leftArrowImage));
		leftArrowView.setClickable(true);
		leftArrowView.setOnClickListener(this);

		rightArrowView = new ImageView(context);
		rightArrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		rightArrowView.setPadding(arrowPaddingX, arrowPaddingY, arrowPaddingX, arrowPaddingY);
		rightArrowView.setImageDrawable(ResourceManager.getSingleImage(rightArrowImage));
		rightArrowView.setClickable(true);
		rightArrowView.setOnClickListener(this);

		// Each arrow's box is the image plus padding on both sides, e.g. 48 + 28 + 28 = 104 before
		// scaling. It is pinned to its side and centred vertically.
		addView(leftArrowView, new LayoutParams(arrowWidth  + arrowPaddingX + arrowPaddingX,
				                                arrowHeight + arrowPaddingY + arrowPaddingY,
				                                Gravity.CENTER_VERTICAL | Gravity.LEFT));
		addView(rightArrowView, new LayoutParams(arrowWidth  + arrowPaddingX + arrowPaddingX,
				                                 arrowHeight + arrowPaddingY + arrowPaddingY,
				                                 Gravity.CENTER_VERTICAL | Gravity.RIGHT));

		arrowListener = listener;
	}
	
	/**
	 * Removing the callbacks stops a pending run() from animating a released view.
	 */
	public void releaseView() {
		clearAnimation();
		removeCallbacks(this);

		removeAllViews();
		
		if (leftArrowView != null) {
			leftArrowView.setImageDrawable(null);
			leftArrowView = null;
		}
		
		if (rightArrowView != null) {
			rightArrowView.setImageDrawable(null);
			rightArrowView = null;
		}
	}

	public synchronized void setPageInfo(int idx, int size) {
		// A size of zero or less hides both arrows and returns before any state change or fade.
		if (size <= 0) {
			leftArrowView.setVisibility(View.GONE);
			rightArrowView.setVisibility(View.GONE);
			return;
		}

		// The left arrow shows only after the first page and the right only before the last, so
		// index 0 of 3 shows only the right. INVISIBLE keeps each arrow's slot in the layout.
		leftArrowView.setVisibility(idx > 0 ? View.VISIBLE : View.INVISIBLE);
		rightArrowView.setVisibility(idx < (size - 1) ? View.VISIBLE : View.INVISIBLE);

		// While the state is STATE_FADING_IN nothing is started; the running fade-in's end handler
		// schedules the hide.
		if (state == STATE_HIDDEN) {
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(FADE_DURATION_MS);
			// Fill-before applies the starting alpha before the first frame, so the view doesn't
			// flash at full opacity.
			alpha.setFillBefore(true);
			alpha.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					PageArrowViewer.this.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					PageArrowViewer.this.state = STATE_SHOWN;
					PageArrowViewer.this.setVisibility(View.VISIBLE);
					// The view posts itself, so run() starts the fade-out after HIDE_DELAY_MS.
					PageArrowViewer.this.postDelayed(PageArrowViewer.this,
							HIDE_DELAY_MS);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
			});

			state = STATE_FADING_IN;
			startAnimation(alpha);
		} else if (state == STATE_SHOWN) {
			// Removing the callback first keeps only one hide pending, so each call restarts the
			// full delay.
			removeCallbacks(this);
			postDelayed(this, HIDE_DELAY_MS);
		} else if (state == STATE_HIDING) {
			AlphaAnimation alpha = new AlphaAnimation(getAlpha() / 255.0f, 1.0f);
			alpha.setDuration(FADE_DURATION_MS);
			alpha.setFillBefore(true);
			alpha.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					PageArrowViewer.this.state = STATE_SHOWN;
					PageArrowViewer.this.setVisibility(View.VISIBLE);
					PageArrowViewer.this.postDelayed(PageArrowViewer.this,
							HIDE_DELAY_MS);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
			});

			state = STATE_FADING_IN;
			startAnimation(alpha);
		}
	}

	@Override
	public void run() {
		// The end handler sets the state to STATE_HIDDEN and the view to GONE, so the next
		// setPageInfo fades in from the start.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(FADE_DURATION_MS);
		alpha.setFillBefore(true);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				PageArrowViewer.this.state = STATE_HIDDEN;
				PageArrowViewer.this.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});

		state = STATE_HIDING;
		startAnimation(alpha);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, and a click from any other view does nothing.
		if (arrowListener != null) {
			if (v == leftArrowView) {
				arrowListener.onArrowClicked(-1);
			}
			
			if (v == rightArrowView) {
				arrowListener.onArrowClicked(+1);
			}
		}
	}
}
