/*
 * A rolling label control that cycles through text items, each with an optional image, by sliding
 * two stacked labels upward. LCCRollingLabel forwards its property setters to the inner
 * LCCRollingLayout, and changeItemProperty copies colours and fonts onto both labels. The layout's
 * Timer fires every delay ms and starts a ValueAnimator of duration ms. When the animator ends, it
 * flips swapPhase, advances currentIndex with wraparound and reloads the labels, so headLabel and
 * tailLabel take turns being the visible one. A tap fires an event for the item the tapped label
 * shows, plus an analytics event, and destroy stops the timer and the animator.
 */
package com.valreza.corelib.lcmctl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.valreza.corelib.component.ButtonAreaListener;
import com.valreza.corelib.component.LCCDelButtonLabel;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LCCRollingLabel extends LCCBase {
	/**
	 * This is created in createView. Every setter dereferences it, so createView must run first.
	 */
	LCCRollingLayout rollingLayout = null;

	public LCCRollingLabel(Context a_context) {
		super(a_context);
	}

	@Override
	public boolean createView() {
		rollingLayout = new LCCRollingLayout(__context);
		__view = rollingLayout;

		// The layout reads the owner's colours and font size, and calls fireEvent, through this
		// weak reference.
		rollingLayout.setBridgeControl(this);

		return true;
	}

	@Override
	public void ctl_set_bgcolor(String a_value) {
		super.ctl_set_bgcolor(a_value);
		// The superclass stores the colour, and changeItemProperty then copies it onto both
		// full-size labels.
		rollingLayout.changeItemProperty();
	}

	public void ctl_set_fgcolor(String a_value) {
		rollingLayout.textColor = Util.makeColor(a_value);
		rollingLayout.changeItemProperty();
	}

	public void ctl_set_fontsize(String a_value) {
		super.setFontSize(LCCUtil.convertInt(a_value));
		rollingLayout.changeItemProperty();
	}

	public void ctl_set_fontbold(String a_value) {
		rollingLayout.fontWeight = a_value;
		rollingLayout.changeItemProperty();
	}

	public void ctl_set_delay(int a_value) {
		// Changing delay or duration restarts the cycle from the first item in phase 0.
		rollingLayout.delay = a_value;
		rollingLayout.initAnimation();
	}

	public void ctl_set_duration(int a_value) {
		rollingLayout.duration = a_value;
		rollingLayout.initAnimation();
	}

	public void addItem(String a_text, String a_eventValue, String a_imgUri)
	{
		rollingLayout.addItem(a_text, a_eventValue, a_imgUri);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// The layout is padded with the scaled values held by the base layout, not the raw
		// arguments.
		rollingLayout.setPadding(__layout.getScaledPaddingLeft(), __layout.getScaledPaddingTop(), __layout.getScaledPaddingRight(), __layout.getScaledPaddingBottom());
		rollingLayout.changeItemProperty();
	}

	@Override
	public void destroy() {
		rollingLayout.destroy();
	}

	class LCCRollingLayout extends FrameLayout implements ButtonAreaListener {
		private int textColor;
		private String fontWeight;
		private long delay;
		private long duration;

		private List<LCCRollingItem> items;
		/**
		 * The next item is currentIndex+1, wrapping to 0 after the last item.
		 */
		int currentIndex; // to get next items
		/**
		 * In phase 0, headLabel shows the current item at offset 0 and tailLabel waits one height
		 * below. In phase 1 the two labels swap roles.
		 */
		int swapPhase;
		ValueAnimator scrollAnimator;
		Timer pageTimer;

		WeakReference<LCCRollingLabel> ownerRef;

		LCCDelButtonLabel headLabel; // back
		LCCDelButtonLabel tailLabel; // front

		public LCCRollingLayout(Context context)
		{
			super(context);
			initVariables();
		}

		public void initVariables() {
			ownerRef = null;
			items = new ArrayList<LCCRollingItem>();
			delay = 3000;
			duration = 500;

			headLabel = new LCCDelButtonLabel(__context);
			tailLabel = new LCCDelButtonLabel(__context);

			headLabel.setGravity(Gravity.CENTER_VERTICAL);
			tailLabel.setGravity(Gravity.CENTER_VERTICAL);

			// Both labels fill the layout. Which one is visible depends only on translationY.
			addView(headLabel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(tailLabel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			headLabel.setDelegate(this);
			tailLabel.setDelegate(this);
		}

		@Override
		public void tailButtonAreaClicked(View button) {

		}

		@Override
		public void headButtonAreaClicked(View button) {
			// Head-area and whole-area clicks go to the tap handler of the label that was touched.
			// Tail-area and delete clicks are ignored.
			if (button.equals(headLabel))
				tapLabel1();

			if (button.equals(tailLabel))
				tapLabel2();
		}

		@Override
		public void deleteButtonAreaClicked(View button) {

		}

		@Override
		public void wholeAreaClicked(View button) {
			if (button.equals(headLabel))
				tapLabel1();

			if (button.equals(tailLabel))
				tapLabel2();
		}

		public void tapLabel1() {
			LCCRollingItem itemCurr = getCurrItem();
			LCCRollingItem itemNext = getNextItem();

			// In phase 0 headLabel shows the current item, and in phase 1 it shows the next item,
			// so the event reports the item actually on this label, with its position from
			// indexOf.
			if (swapPhase == 0) {
				if (itemCurr != null)
				{
					ownerRef.get().fireEvent(UpdateUtil.decode(""),
							GoogleTagManager.decode(""),
							String.format(UpdateUtil.decode(""),
									items.indexOf(itemCurr), itemCurr.eventValue));
				}

			}
			else {
				if (itemNext != null)
				{
					ownerRef.get().fireEvent(GoogleTagManager.decode(""),
							UpdateUtil.decode(""),
							String.format(GoogleTagManager.decode(""),
									items.indexOf(itemNext), itemNext.eventValue));
				}
			}

			// The analytics label is built from the current item in both phases.
			sendGaEvent(itemCurr);
		}

		public void tapLabel2() {
			LCCRollingItem itemCurr = getCurrItem();
			LCCRollingItem itemNext = getNextItem();

			if (swapPhase == 0) {
				if (itemNext != null)
				{
					ownerRef.get().fireEvent(UpdateUtil.decode(""),
							GoogleTagManager.decode(""),
							String.format(UpdateUtil.decode(""),
									items.indexOf(itemNext), itemNext.eventValue));
				}
			}
			else {
				if (itemCurr != null)
				{
					ownerRef.get().fireEvent(GoogleTagManager.decode(""),
							UpdateUtil.decode(""),
							String.format(GoogleTagManager.decode(""),
									items.indexOf(itemCurr), itemCurr.eventValue));
				}
			}

			sendGaEvent(itemCurr);
		}

		private void sendGaEvent(LCCRollingItem itemCurr) {
			// Analytics are skipped when the owner has no GA data or the item has no text.
			if (ownerRef.get().__gaData != null && !"".equals(ownerRef.get().__gaData)) {
				if (itemCurr != null && itemCurr.text != null) {
					String gaLabel = String.format(UpdateUtil.decode(""), itemCurr.text, ownerRef.get().__gaData);
					CtlCommon.ctlGAEvent(ownerRef.get().__baseForm.get().getScreenName(), GoogleTagManager.decode(""), gaLabel, ownerRef.get().__controlName);
				}
			}
		}

		public void initAnimation() {
			// Cancelling the old animator and timer before rescheduling keeps repeated calls from
			// leaving two timers running. With an empty list, nothing is scheduled.
			if (scrollAnimator != null) {
				scrollAnimator.cancel();
				scrollAnimator = null;
			}

			swapPhase = 0;
			currentIndex = 0;

			if(pageTimer != null)
			{
				pageTimer.cancel();
				pageTimer = null;
			}

			if(items.size() == 0)
				return;

			pageTimer = new Timer();
			pageTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's background thread, and startScroll posts only the
					// animator start to the UI thread.
					startScroll();
				}
			},delay,delay);

			initSubLabels();
		}

		public void initSubLabels() {
			if(items.size() == 0)
				return;

			LCCRollingItem itemCurr = getCurrItem();
			LCCRollingItem itemNext = getNextItem();

			// Both items are missing only when currentIndex is past the list's end, and then the
			// labels are left unchanged.
			if (itemCurr == null || itemNext == null)
				return;

			Bitmap bitmap;

			if (swapPhase == 0) {
				headLabel.setTranslationY(0);
				// Before layout getHeight() is 0, so both labels share offset 0 until a later call
				// repositions them.
				tailLabel.setTranslationY(getHeight());

				headLabel.setText(itemCurr.text);
				tailLabel.setText(itemNext.text);

				bitmap = LCCUtil.getImage(getContext(), itemCurr.imagePath, getHeightVal());
				headLabel.setHeadImage(bitmap, getHeightVal(), LCCUtil.calcX(2));
				// Left padding equals getHeightVal() when an image loaded and 0 otherwise, which
				// keeps the text clear of the image.
				headLabel.setPadding((bitmap != null) ? (getHeightVal()) : 0,0,0,0);

				bitmap = LCCUtil.getImage(getContext(), itemNext.imagePath, getHeightVal());
				tailLabel.setHeadImage(bitmap, getHeightVal(), LCCUtil.calcX(2));
				tailLabel.setPadding((bitmap != null) ? (getHeightVal()) : 0,0,0,0);

				headLabel.requestLayout();
				tailLabel.requestLayout();
			}
			else {
				// This mirrors phase 0 with the roles swapped: tailLabel is visible with the
				// current item, and headLabel waits below with the next one.
				tailLabel.setTranslationY(0);
				headLabel.setTranslationY(getHeight());

				tailLabel.setText(itemCurr.text);
				headLabel.setText(itemNext.text);

				bitmap = LCCUtil.getImage(getContext(), itemCurr.imagePath, getHeightVal());
				tailLabel.setHeadImage(bitmap, getHeightVal(), LCCUtil.calcX(2));
				tailLabel.setPadding((bitmap != null) ? (getHeightVal()) : 0,0,0,0);

				bitmap = LCCUtil.getImage(getContext(), itemNext.imagePath, getHeightVal());
				headLabel.setPadding((bitmap != null) ? (getHeightVal()) : 0,0,0,0);
				headLabel.setHeadImage(bitmap, getHeightVal(), LCCUtil.calcX(2));

				headLabel.requestLayout();
				tailLabel.requestLayout();
			}
		}

		public LCCRollingItem getCurrItem() {
			// This returns null when currentIndex is out of range, for example on an empty list.
			if (items.size() <= currentIndex)
				return null;

			return items.get(currentIndex);
		}

		public LCCRollingItem getNextItem() {
			if(items.size() == 0)
				return null;

			// With a single item, the next item is that same item, so the same text rolls in
			// again.
			if(items.size() == 1)
			{
				return items.get(0);
			}

			// With 3 items and currentIndex 2, the next item wraps to item 0.
			if(currentIndex < items.size()-1)
				return items.get(currentIndex+1);

			return items.get(0);
		}

		public void startScroll() {
			if(items.size() == 0)
				return;

			// In phase 0 with a height of 60, an animated value of 30 puts headLabel at -30 and
			// tailLabel at 30. At the end they sit at -60 and 0, so the pair slides up together.
			scrollAnimator = ValueAnimator.ofInt(0,getHeight());
			scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					if (swapPhase == 0) {
						headLabel.setTranslationY(-(int)animator.getAnimatedValue());
						tailLabel.setTranslationY(getHeight()-(int)animator.getAnimatedValue());
					}
					else {
						headLabel.setTranslationY(getHeight()-(int)animator.getAnimatedValue());
						tailLabel.setTranslationY(-(int)animator.getAnimatedValue());
					}
				}
			});

			scrollAnimator.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The label that slid in is now the visible one. Flipping the phase matches
					// the layout initSubLabels expects, and for 3 items the index goes 2 to 0.
					if(swapPhase == 0)
						swapPhase = 1;
					else
						swapPhase = 0;

					++currentIndex;
					if(currentIndex >= items.size())
						currentIndex = 0;

					initSubLabels();
				}
			});

			// ValueAnimator may only start on a Looper thread and the Timer thread has none, so
			// the start is posted to the UI thread. __context must be an Activity.
			scrollAnimator.setDuration(duration);

			((Activity)__context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
					// This skips the start when initAnimation or destroy cleared the animator
					// before this posted runnable ran.
					if (scrollAnimator != null)
						scrollAnimator.start();
				}
			});
		}

		public void setBridgeControl(LCCRollingLabel a_bridge) {
			ownerRef = new WeakReference<LCCRollingLabel>(a_bridge);
		}

		public void addItem(String a_text, String a_eventValue, String a_imagePath) {
			// Null or empty text is ignored. Each added item restarts the cycle from item 0.
			if (a_text != null && a_text.length() != 0) {
				LCCRollingItem newItem = new LCCRollingItem();
				newItem.text = a_text;
				newItem.eventValue = a_eventValue;
				newItem.imagePath = a_imagePath;

				items.add(newItem);
				initAnimation();
			}
		}

		public void changeItemProperty() {
			// Both labels get identical styling so that nothing visibly changes when they swap
			// roles.
			headLabel.setBackgroundColor(ownerRef.get().backgroundColor);
			headLabel.setTextColor(textColor);
			headLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)ResourceManager.getFontSize(ownerRef.get().fontSize));
			headLabel.setTypeface(ResourceManager.getFont(LCCUtil.convertInt(fontWeight)));

			tailLabel.setBackgroundColor(ownerRef.get().backgroundColor);
			tailLabel.setTextColor(textColor);
			tailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)ResourceManager.getFontSize(ownerRef.get().fontSize));
			tailLabel.setTypeface(ResourceManager.getFont(LCCUtil.convertInt(fontWeight)));
		}

		public void destroy() {
			// The animation stays stopped until initAnimation runs again, for example through
			// addItem.
			if (scrollAnimator != null) {
				scrollAnimator.cancel();
				scrollAnimator = null;
			}

			if(pageTimer != null)
			{
				pageTimer.cancel();
				pageTimer = null;
			}
		}
	}

	/**
	 * The tap event formats eventValue, and imagePath is loaded as the label's head image.
	 */
	class LCCRollingItem {
		String text;
		String eventValue;
		String imagePath;
	}
}
