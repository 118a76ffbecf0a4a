/*
 * Focusable popup sized from a given rectangle, with its content view centered on a point. The
 * constructor shows it at once at x - width/2 and y - height/2 relative to the anchor's window.
 * reposition and moveTo later recenter it on a new point and pin negative coordinates to 0.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.mainlib.Scrap.DeferredScrapTask;

public class FloatingPopup extends PopupWindow {
	
	private static final String EMPTY_TEXT = "";
	private int width = 0;
	private int height = 0;
	
	public FloatingPopup(View anchor, Context context, Rect background, View targetView, int x, int y) {
		super(context);
		
		setFocusable(true);
		
		String imgName = DeferredScrapTask.decodeText(FloatingPopup.EMPTY_TEXT);
		Drawable image = ResourceManager.getSingleImage(imgName, true);
		setBackgroundDrawable(image);
		
		// width and height are kept so later update calls resize the popup to the same values.
		width = background.width();
		height = background.height();
		
        targetView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setContentView(targetView);
		
		int setX = x - width/2;
		int setY = y - height/2;
		
		setWindowLayoutMode(width, height);		
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, setX, setY);
	}

	public void reposition(int x, int y) {
		int setX = x - width/2;
		int setY = y - height/2;
		
		// Width 200 and x 50 give -50, which is clamped to 0 so the popup stops at the left edge
		// instead of going past it.
		if (setX < 0) {
			setX = 0;
		}
		if (setY < 0) {
			setY = 0;
		}
		
		update(setX, setY, width, height);		
	}
	
	/**
	 * Same computation and clamping as reposition.
	 */
	public void moveTo(int parentX, int parentY) {
		int setX = parentX - width/2;
		int setY = parentY - height/2;
		
		if (setX < 0) {
			setX = 0;
		}
		if (setY < 0) {
			setY = 0;
		}
		update(setX, setY, width, height);		
	}

}
