/*
 * A HorizontalScrollView that reports each scroll change to an OnScrollChangedListener and records
 * whether a finger is moving over it and whether its position is still changing. Once horizontal
 * movement passes half the touch slop, it asks its parent to stop intercepting the gesture.
 * setScrollInit(true) makes the next layout with changed bounds reset the scroll to the left edge.
 */
package com.valreza.corelib.view.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.valreza.corelib.util.SystemUtil;

public class LayoutHorzScrollView extends HorizontalScrollView {
	private static final int invalidPointerId = -1;
	
	public interface OnScrollChangedListener {
		void onHScrollChanged(int oldPos, int newPos);
	}
	
	private int activePointerId = invalidPointerId;

	private float downX;
	private float downY;

	private OnScrollChangedListener scrollListener;

	private int touchSlop;

	/**
	 * Set only by MOVE, so a DOWN alone does not count as touching; cleared on UP or CANCEL.
	 */
	private boolean touching = false;

	/**
	 * Updated one message-loop pass after each scroll change, not synchronously.
	 */
	private boolean scrolling = false;

	private boolean scrollInit = false;
	
	public LayoutHorzScrollView(Context context) {
		super(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		this.setSmoothScrollingEnabled(true);
		this.setHorizontalScrollBarEnabled(false);		
	}
	
	public void setScrollInit(boolean scrollInit) {
		this.scrollInit = scrollInit;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Runs once, on the first layout whose bounds changed after the flag was set. Below API 14
		// the flag is cleared without scrolling, since setScrollX needs that level.
		if (!scrollInit || !changed)
			return;

		scrollInit = false;
		if (SystemUtil.getSdkVersion() < 14)
			return;

		setScrollX(0);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();

			break;
	    }
		case MotionEvent.ACTION_MOVE: {
			// check start move 
			final float x = ev.getX();
			float xDiff = Math.abs(x - downX);
			// Integer division: a slop of 16 means more than 8 pixels of horizontal travel from
			// the down point.
			if(xDiff > touchSlop / 2) {
				// request not intercept touch event
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
	    }
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// Releasing the request at the end of a gesture lets the parent intercept the next
			// one.
			getParent().requestDisallowInterceptTouchEvent(false);

			break;
	    }
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Left empty, so focus moving into a child does not trigger the default scroll that brings
	 * that child into view.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		final int startScrollX = getScrollX();
		
		// Compares the position now with the position on a later pass; for example, if a fling has
		// moved on from 100 to 120 by then, scrolling is true.
		post(new Runnable() {
			public void run() {

				if (startScrollX != getScrollX()) {
					scrolling = true;
				} else {
					scrolling = false;
				}
			}
		});
		
		if (scrollListener != null) {
			// The listener gets the old x first and then the new one.
			scrollListener.onHScrollChanged(oldl, l);
		}
	}	
	
	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	public boolean isTouch() {
		return touching;
	}

	public boolean isScrolling() {
		return scrolling;
	}
}
