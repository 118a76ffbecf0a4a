package com.pririra.util;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

/** The text viewer's content: scrolls itself one page at a time at a set interval. */
public class PririraTextView extends TextView {
    private boolean autoPageScroll = false;
    private int intervalSeconds = 0;

    private final Runnable pageScroll = new Runnable() {
        @Override
        public void run() {
            if (!autoPageScroll || intervalSeconds <= 0) {
                return;
            }
            int page = getHeight() - getPaddingTop() - getPaddingBottom();
            int contentHeight = getLayout() != null ? getLayout().getHeight() : 0;
            if (page > 0 && contentHeight > page) {
                int next = getScrollY() + page;
                scrollTo(0, next >= contentHeight ? 0 : next);
            }
            postDelayed(this, intervalSeconds * 1000L);
        }
    };

    public PririraTextView(Context context) {
        super(context);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public void setAutoPageScroll(boolean enabled, int seconds) {
        autoPageScroll = enabled;
        intervalSeconds = seconds;
        removeCallbacks(pageScroll);
        if (enabled && seconds > 0) {
            postDelayed(pageScroll, seconds * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pageScroll);
        super.onDetachedFromWindow();
    }
}
