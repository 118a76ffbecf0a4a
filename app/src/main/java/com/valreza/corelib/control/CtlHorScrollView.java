/*
 * Horizontal scroller that decides, for each drag, whether it keeps the touch or lets its
 * ancestors take it, and that can hand fling and scroll-position changes to a listener. While a
 * drag can still scroll, every ancestor is told not to intercept. When a drag pushes past an edge
 * and a ViewPager or ViewPager2 is among the ancestors, interception is allowed again and the
 * event is declined so the pager can page. The construction mode chooses between the platform
 * fling and forwarding the velocity to OnNScrollChangeListener.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.lanririo.dc;

public class CtlHorScrollView extends HorizontalScrollView {
    private OnNScrollChangeListener scrollListener;
    private int scrollMode;

    public interface OnNScrollChangeListener {
        public void onChangeX(View v, int scrollX);
        public void onFling(View v, int velocityX);
    }

    /**
     * When true, the next horizontal change with a listener attached skips onChangeX and then
     * clears the flag, so each set suppresses exactly one callback.
     */
    public boolean isChangeEventLock = false;

    public CtlHorScrollView(Context context, int mode) {
        super(context);
        scrollMode = mode;

        // System touch-slop distance, used by onTouchEvent to tell a drag from a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.setSmoothScrollingEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setFadingEdgeLength(0);
    }

    public void setOnNScrollChangeListener(OnNScrollChangeListener listener) {
        scrollListener = listener;
    }

    /**
     * Updated only on ACTION_DOWN, so dx in a move is the total distance since the finger went
     * down, not the step since the last move.
     */
    float lastTouchX = 0;     // 터치 위치를 저장
    boolean canScrollLeft = false;
    boolean canScrollRight = false;

    boolean dragging;
    int touchSlop;

    /**
     * viewPagerChecked limits the ancestor walk to the first dispatched event; after that,
     * inViewPager is reused as cached.
     */
    boolean inViewPager = false;
    boolean viewPagerChecked = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        checkViewPagerParent();
        // Edge flags and the start X are captured before the platform scroller handles the DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            canScrollRight = canScrollHorizontally(1);
            canScrollLeft = canScrollHorizontally(-1);

            lastTouchX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        dc.ʏ̏ƌǌ(ev);
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claims the whole ancestor chain and returns true, so the MOVE events that follow
                // are delivered here.
                lastTouchX = ev.getX();
                dragging = false;
                setParentsDisallowIntercept(getParent(), true);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved left: DOWN at 200 and MOVE at 150 gives dx =
                // 50, which asks to scroll toward the right edge.
                float dx = lastTouchX - ev.getX();

                if (!dragging) {
                    // Below touchSlop the platform scroller gets the move and interception is left
                    // as it is; once the slop is passed, dragging stays true until UP or CANCEL.
                    if (Math.abs(dx) < touchSlop) {
                        return super.onTouchEvent(ev);
                    } else {
                        dragging = true;

                    }
                }

                // Rechecked on every move because the scroll position changes during the drag.
                canScrollRight = canScrollHorizontally(1);
                canScrollLeft = canScrollHorizontally(-1);

                // 끝에 닿은 상태에서 ViewPager 안이면 부모가 터치를 가져가도록 함
                if((dx < 0 && !canScrollLeft) || (dx > 0 && !canScrollRight)) {
                    if(inViewPager) {
                        // Allowing interception and returning false without calling super lets the
                        // pager intercept the following moves and page instead.
                        setParentsDisallowIntercept(this.getParent(), false);
                        return false;
                    } else {
                        setParentsDisallowIntercept(this.getParent(), true);
                        return super.onTouchEvent(ev);
                    }
                } else {
                    setParentsDisallowIntercept(this.getParent(), true);
                    return super.onTouchEvent(ev);
                }

            case MotionEvent.ACTION_UP:
                dragging = false;
                // Ending the gesture releases the ancestors, so the next gesture starts with
                // interception allowed.
                setParentsDisallowIntercept(getParent(), false);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setParentsDisallowIntercept(getParent(), false);
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void fling(int velocityX) {
        // Mode 0 uses the platform fling; any other mode scrolls no further here and only reports
        // the velocity, if a listener is set.
        if(scrollMode == 0) {
            super.fling(velocityX);
        } else {
            if(scrollListener != null) {
                scrollListener.onFling(this, velocityX);
            }
        }
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only horizontal changes notify the listener; purely vertical changes go straight to
        // super.
        if(oldScrollX != scrollX) {
            if(scrollListener != null) {
                if(!isChangeEventLock) {
                    scrollListener.onChangeX(this, this.getScrollX());
                }

                isChangeEventLock = false;
            }
        }

        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public int getRealMoveWidth() {
        // Maximum scrollX is the child width minus this view's width: a 1200 px child in a 400 px
        // view gives 800, and a child narrower than the view gives a negative value.
        int width = getChildAt(0).getWidth() - getMeasuredWidth();
        return width;
    }

    private void checkViewPagerParent()
    {
        if (!viewPagerChecked)
        {
            inViewPager = hasPagerParent(this.getParent());

            viewPagerChecked = true;
        }
    }

    private boolean hasPagerParent(ViewParent parent)
    {
        while(parent != null)
        {
            if( parent instanceof ViewPager2 || parent instanceof ViewPager ) {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Walks up recursively to the root and sets the same disallow flag on every ancestor.
     */
    private void setParentsDisallowIntercept(ViewParent parent, boolean bool)
    {
        if (parent != null)
        {
            parent.requestDisallowInterceptTouchEvent(bool);
            setParentsDisallowIntercept(parent.getParent(), bool);
        }
    }
}
