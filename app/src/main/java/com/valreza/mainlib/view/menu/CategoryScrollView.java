/*
 * Horizontal scroll view that tells a listener, on every computeScroll pass, whether content lies
 * beyond its left and right edges.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CategoryScrollView extends HorizontalScrollView {

	protected CategoryScrollListener scrollStateListener = null;
	
	public CategoryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStateChangedListener(CategoryScrollListener listener) {
		scrollStateListener = listener;
	}
	
	/**
	 * Reports on every pass, even when nothing changed; scrollX 0 with content 800 px wide in a
	 * 480 px view reports false then true.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scrollStateListener == null) {
			return;
		}
		// Despite their names, these flags describe the left and right edges.
		boolean scrollTop = (getScrollX() > 0);
		boolean scrollBottom = (getScrollX() + getWidth() < computeHorizontalScrollRange());
		
		scrollStateListener.onScrollEdgeChanged(scrollTop, scrollBottom);
	}
}
