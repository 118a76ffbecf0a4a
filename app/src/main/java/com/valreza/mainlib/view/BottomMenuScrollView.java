/*
 * A horizontal scroll view that, each time its scroll position is computed, tells an optional
 * listener whether content is hidden beyond its left and right edges.
 */
package com.valreza.mainlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BottomMenuScrollView extends HorizontalScrollView {
	
	protected ScrollStateListener scrollStateListener = null;
	
	public BottomMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollStateChangedListener(ScrollStateListener listener){
		scrollStateListener = listener;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scrollStateListener != null){
			// whether more content lies to the left and to the right
			boolean sl = getScrollX() > 0;
			// Content remains to the right when scroll offset plus view width is below the full
			// range; e.g. offset 100, width 300, range 500 gives true.
			boolean sr = getScrollX() + getWidth() < computeHorizontalScrollRange();
			scrollStateListener.onScrollStateChanged(sl, sr); 
		}		
	}
}
