/*
 * Cycles a list of text items inside a rounded frame by sliding two stacked child views
 * vertically. showCurrentItems gives one child the current item at rest and the other the next
 * item, parked one frame-height below, and flipIndex decides which child plays which role.
 * startScrolling resets to the first item and schedules a Timer task every 3 seconds.
 * startAnimation builds a one-second animator whose updates, through OffsetUpdateListener, slide
 * the pair upward. cancelTimers releases both the animator and the timer.
 */
package com.valreza.mainlib.recognize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.FrameLayout;

import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.rootlayout.QuickMenuManager;
import com.ixlevia.main.AccountInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class RecognizeSwitcherView extends FrameLayout {
	final CameraPreviewActivity activity;
	int textSize = (int) ResourceManager.getFontSize(0);

	public RecognizeSwitcherView(CameraPreviewActivity activity, Context context) {
		super(context);
		this.activity = activity;

		// The same paint object goes to every TextBounds and to both children, so its size, color
		// and alignment apply to all text shown here.
		textPaint = new TextPaint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.LEFT);

		items = new ArrayList<>();

		items.add(new TextBounds(activity, textPaint, QuickMenuManager.decodeString("")));
		items.add(new TextBounds(activity, textPaint, AccountInfo2.decodeString((Object) "")));
		items.add(new TextBounds(activity, textPaint, QuickMenuManager.decodeString("")));

		Bitmap icon = ResourceManager.getBitmapSingle(AccountInfo2.decodeString((Object) ""));
		Rect iconSrcRect = new Rect();
		Paint iconPaint = new Paint();
		// The source rectangle spans the whole bitmap, so each child draws the full icon scaled
		// into its own destination bounds.
		iconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());

		topView = new TextIconView(activity, context, textPaint, iconSrcRect, icon, iconPaint);
		bottomView = new TextIconView(activity, context, textPaint, iconSrcRect, icon, iconPaint);

		// -1 is MATCH_PARENT for width and height, so both children cover the frame and only their
		// translation keeps them apart.
		addView(topView, -1, -1);
		addView(bottomView, -1, -1);

		LCCUtil.setBackground(this, 436207615, (int) Util.calcFloatResize(4.0F, 0));
	}

	protected TextIconView topView;
	protected TextIconView bottomView;

	protected TextPaint textPaint;
	protected List<TextBounds> items;

	protected int currentIndex;
	protected Timer timer;
	protected ValueAnimator animator;
	protected int flipIndex;

	public void cancelTimers() {
		if (animator != null) {
			animator.cancel();
			animator.end();
			animator = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startScrolling() {
		if (animator != null) {
			animator.cancel();
			animator.end();
			animator = null;
		}
		// Restarting always begins again from the first item.
		currentIndex = 0;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// With an empty list no timer is created and nothing is drawn.
		if (items.size() == 0) {
			return;
		}
		// A cancelled java.util.Timer cannot be reused, so a new one is made on every start.
		timer = new Timer();
		timer.schedule(new CameraPreviewTimerTask(this), 3000L, 3000L);
		showCurrentItems();
	}

	public void showCurrentItems() {
		if (items.size() == 0) {
			return;
		}

		TextBounds fromItem = getCurrentItem();
		TextBounds toItem = getNextItem();
		// Parking the incoming child at getHeight() puts it just below the visible area, ready to
		// slide up.
		if (flipIndex == 0) {
			topView.setTranslationY(0.0F);
			bottomView.setTranslationY(getHeight());

			topView.setText(fromItem.getText(), fromItem.getBounds());
			bottomView.setText(toItem.getText(), toItem.getBounds());

			topView.requestLayout();
			bottomView.requestLayout();
			topView.invalidate();
			bottomView.invalidate();
		} else {
			bottomView.setTranslationY(0.0F);
			topView.setTranslationY(getHeight());

			bottomView.setText(fromItem.getText(), fromItem.getBounds());
			topView.setText(toItem.getText(), toItem.getBounds());

			topView.requestLayout();
			bottomView.requestLayout();
			topView.invalidate();
			bottomView.invalidate();
		}
	}

	public TextBounds getCurrentItem() {
		return items.get(currentIndex);
	}

	public TextBounds getNextItem() {
		// Wraps around the list. With three items and currentIndex 2, the next item is index 0.
		if (items.size() == 1) {
			return items.get(0);
		}
		if (currentIndex < items.size() - 1) {
			return items.get(currentIndex + 1);
		}
		return items.get(0);
	}

	public void startAnimation() {
		if (items.size() == 0) {
			return;
		}
		// The value runs from 0 to the laid-out height, the distance between the rest and parked
		// positions. If the height is 0, nothing moves.
		animator = ValueAnimator.ofInt(0, getHeight());
		animator.addUpdateListener(new OffsetUpdateListener(this));
		animator.addListener(new AnimationCycleListener(this));
		animator.setDuration(1000L);

		// runOnUiThread posts the task to the main thread, where Android view changes must happen.
		activity.runOnUiThread(new StartPreviewTask(this));
	}
}
