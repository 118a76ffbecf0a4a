/*
 * A ScrollView that lets nested scrollable content take a vertical drag. While intercepting, once
 * the finger moves past the touch slop vertically, canScroll searches the children under the touch
 * point. If any of them can scroll in the drag's direction, or is a ViewPager that can page that
 * way, it declines to intercept that event. Scroll changes go to an OnVertScrollChangedListener.
 * setScrollInit(true) scrolls back to the top on the next layout with changed bounds.
 */
package com.valreza.corelib.view.common;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.valreza.corelib.util.SystemUtil;
import com.lanririo.dc;

public class LayoutVertScrollView extends ScrollView {
	private static final String label = "세로스크롤";	
	private static final int invalidPointerId = -1;
	
	public interface OnVertScrollChangedListener {
		void onVertScrollChanged(int newPos, int oldPos);
	}
	
	private int activePointerId = invalidPointerId;	

	private float lastX;
	private float lastY;	

	private OnVertScrollChangedListener scrollListener;

	private int touchSlop;	

	private boolean scrollInit = false;	
	
	public LayoutVertScrollView(Context context) {
		super(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		this.setSmoothScrollingEnabled(true);
		this.setVerticalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT > 30)
			this.setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	public void setVertScrollChangedListener(OnVertScrollChangedListener listener) {
		this.scrollListener = listener;
	}
	
	public void setScrollInit(boolean scrollInit) {
		this.scrollInit = scrollInit;
	}

	/**
	 * A recursive hit test. Children are tried from last to first, so the topmost drawn view wins.
	 * The touch point is converted into each child's coordinates by adding this view's scroll and
	 * subtracting the child's left and top. Only ViewGroups can qualify, and the root call passes
	 * checkV false, so the ScrollView itself never counts, only its descendants.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			final int count = group.getChildCount();
			
			// Count backwards - let topmost views consume scroll distance first.
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if  (child.getVisibility() == View.VISIBLE &&
						(x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() &&
						(y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom() &&
						canScroll(child, true, dx, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}

			boolean canScrollChildren = false;
			// A finger moving down (dy of +20) asks whether the view can scroll up (direction -1)
			// to reveal content above.
			int verticalDirection = dy > 0 ? -1 : 1;
			canScrollChildren = v.canScrollVertically(verticalDirection);

			// child에서 스크롤 가능없다면 pager 체크.
			if(!canScrollChildren && v instanceof ViewPager) {				
				// Checked only when vertical scrolling is impossible; dx greater than 0 asks
				// whether the pager can move back.
				int direction = dx > 0 ? -1 : 1;
				canScrollChildren = v.canScrollHorizontally(direction);
			}

			return checkV && canScrollChildren;			
		}

		return false;
	}

	protected int scrollWithChild(View v, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			final int count = group.getChildCount();
			
			// Count backwards - let topmost views consume scroll distance first.
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if((x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() &&
						(y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom() ) {
					int consume = scrollWithChild(child, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop());

					if(consume == 0)
						break;
				}
			}
		}
		
		return 0;
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Runs once, on the first layout whose bounds changed after the flag was set, and needs no
		// API check because scrollTo is available at every level.
		if (!scrollInit || !changed)
			return;

		scrollInit = false;
		this.scrollTo(0, 0);
	}	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// check sdk version		
		if (SystemUtil.getSdkVersion() < 14)
			return super.onInterceptTouchEvent(ev);		

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			lastX = ev.getX();
			lastY = ev.getY();			
			// Only the first finger is tracked; MOVE looks it up by id, and a lookup that finds no
			// index skips the check.
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			
			break;
	    }
		case MotionEvent.ACTION_MOVE: {
			if(activePointerId == invalidPointerId) {
				break;
			}
			
			try {				
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				if (pointerIndex < 0) {
					break;
				}
				
				// check start move
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				
				final float dx = x - lastX;
				final float dy = y - lastY;
				
				float yDiff = Math.abs(dy);				
				// lastX and lastY advance only after a move past the slop, so smaller moves add up
				// from the last reference point until they cross it.
				if(yDiff > touchSlop) {
					if (canScroll(this, false, (int)dx, (int)dy, (int)x, (int)y)) {
						lastX = x;
						lastY = y;
						// Not intercepting leaves this event with the child; later MOVE events are
						// checked again the same way.
						return false;
					}
					
					lastX = x;
					lastY = y;
				}				
			} catch(Exception e) {
				// A failed pointer lookup is printed, and the event falls through to the default
				// intercept logic.
				e.printStackTrace();
			}

			break;
	    }
		case MotionEvent.ACTION_UP:
			activePointerId = invalidPointerId;
			break;
		case MotionEvent.ACTION_CANCEL:
			activePointerId = invalidPointerId;
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}	

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		dc.ʏ̏ƌǌ(ev);

		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev); 
	}	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			// The new y comes first and the old y second, the opposite order to the horizontal
			// view's listener.
			scrollListener.onVertScrollChanged(t, oldt);
		}
	}
}
