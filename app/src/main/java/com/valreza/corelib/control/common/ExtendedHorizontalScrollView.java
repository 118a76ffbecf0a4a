/*
 * A horizontal scroll view that, on each computeScroll pass, tells an optional listener whether
 * content remains beyond the left edge and beyond the right edge.
 */
package com.valreza.corelib.control.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ExtendedHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(boolean toLeft, boolean toRight);
    }

    protected OnScrollStateChangedListener scrollStateListener = null;

    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener)
    {
        scrollStateListener = listener;
    }

    @Override
    public void computeScroll()
    {
        // The super call comes first so the new scroll position is in place before the edges are
        // checked.
        super.computeScroll();

        if (scrollStateListener != null)
        {
            boolean toLeft = false;
            boolean toRight = false;

            if (this.getScrollX() > 0)
            {
                toLeft = true;
            }

            // Content remains to the right while the visible end is short of the range, e.g. 100 +
            // 300 < 500.
            if (this.getScrollX() + this.getWidth() < this.computeHorizontalScrollRange())
            {
                toRight = true;
            }

            // This is reported on every pass, even when neither flag changed.
            scrollStateListener.onScrollStateChanged(toLeft, toRight);
        }
    }
}
