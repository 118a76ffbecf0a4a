/*
 * Vertical scroll view that tells a listener, on every computeScroll pass, whether content lies
 * above and below the visible area, passing itself along.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView {

	protected MenuScrollListener scrollStateListener = null;
	
	public MenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollStateChangedListener(MenuScrollListener listener) {
		scrollStateListener = listener;
	}
	
	/**
	 * Reports on every pass, even when nothing changed; scrollY 0 with content taller than the
	 * view reports false then true.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scrollStateListener == null) {
			return;
		}
		boolean scrollTop = (getScrollY() > 0);
		boolean scrollBottom = (getScrollY() + getHeight() < computeVerticalScrollRange());
		
		scrollStateListener.onScrollStateChanged(this, scrollTop, scrollBottom);
	}
}
