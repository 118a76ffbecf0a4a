/*
 * Measures the on-screen keyboard by hosting an invisible, zero-width, full-height popup whose
 * window resizes when the keyboard opens; the gap between the display height and the popup
 * content's height is taken as the keyboard height. show() posts a PopupShowTask on the activity's
 * decor view, a LayoutReadyListener watches the content view's layout, and checkKeyboardHeight()
 * computes the height and reports changes to the registered KeyboardHeightListener. Call
 * dismissAndClear() to stop reporting.
 */
package com.valreza.mainlib;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valreza.corelib.util.Util;

public class KeyboardHeightProvider extends PopupWindow {
	private static final String TAG = "KeyboardHeightProvider";

	private Activity activity;

	private KeyboardHeightListener listener;

	private int landscapeHeight;
	private int portraitHeight;
	/**
	 * Last height delivered to the listener; it starts at 0, so an initial zero reading is never
	 * reported.
	 */
	private int lastHeight;

	View contentView;

	public KeyboardHeightProvider(Activity act) {

		super(act);

		this.activity = act;

		this.contentView = new View(act);
		setContentView(this.contentView);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutReadyListener(this));

		setBackgroundDrawable(new ColorDrawable(0));

		int width = 0;
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// shrink
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// With SOFT_INPUT_ADJUST_RESIZE set above, the popup's window is resized by the keyboard,
		// which is what makes the content height shrink.
		setInputMethodMode(INPUT_METHOD_NEEDED);
	}

	public void show() {
		if (!isShowing()) {

			View decorView = this.activity.getWindow().getDecorView();
			// The task goes onto the decor view's message queue instead of running now, so it runs
			// after the current UI message.
			decorView.post(new PopupShowTask(this, decorView));

		}
	}

	/**
	 * Clears the listener and dismisses the popup.
	 */
	public void dismissAndClear() {
		// The listener is cleared before dismissing, so no heights are delivered from here on.
		this.listener = null;
		dismiss();
	}

	public void setHeightListener(KeyboardHeightListener listener) {
		this.listener = listener;
	}

	final void checkKeyboardHeight() {
		DisplayMetrics metrics = Util.getDisplayMetrics(activity);
		int full = metrics.heightPixels;
		int height = this.contentView.getHeight();

		int orientation = getOrientation();

		// Example: a 2400 px display with 1500 px of content gives a keyboard height of 900 px.
		int keyboardHeight = full - height;

		// A zero difference is reported at once without touching the stored per-orientation
		// heights.
		if (keyboardHeight == 0) {
			notifyHeightChanged(0, orientation);
			return;
		}

		// Orientation value 1 stores into landscapeHeight; any other value, including 0
		// (undefined), stores into portraitHeight.
		if (orientation == 1) {
			this.landscapeHeight = keyboardHeight;
			notifyHeightChanged(keyboardHeight, orientation);
		} else {
			this.portraitHeight = keyboardHeight;
			notifyHeightChanged(keyboardHeight, orientation);
		}

	}

	private int getOrientation() {
		return activity.getResources().getConfiguration().orientation;
	}

	private void notifyHeightChanged(int h, int orientation) {
		// Nothing is delivered without a listener or when the height equals lastHeight; lastHeight
		// advances only on delivery, so a change measured while no listener is set is still
		// delivered once one is.
		if (this.listener != null && h != this.lastHeight) {
			this.listener.onKeyboardHeightChanged(h, orientation);
			this.lastHeight = h;
		}
	}
}
