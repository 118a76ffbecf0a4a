/*
 * A HorizontalScrollView with its scrollbar hidden. It reports whether more content lies to the
 * left or the right each time the scroll position is computed.
 */
package com.valreza.mainlib.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 메인의 메뉴행을 스크롤시키는 horizontalscrollview의 사용자정의 구현
 * 
 */
public class ScrollMenuView extends HorizontalScrollView {
	
	protected TwoFlagCallback scrollStateListener = null;

	public ScrollMenuView(Context context) {
		super(context);
		
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Reports on every computeScroll call, not only when a flag changes.
		if (scrollStateListener !=null) {
			boolean canScrollLeft = (getScrollX() > 0);
			// Example: scrollX 0, width 300 and range 800 give left false and right true (0+300 <
			// 800).
			boolean canScrollRight = (getScrollX() + getWidth() < computeHorizontalScrollRange());

			scrollStateListener.onToggle(canScrollLeft, canScrollRight);
		}
	}
	
	public void setOnScrollStateChangedListener(
			TwoFlagCallback scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}

}
