/*
 * Puts a pull-down header above a content view, and a long enough downward drag fires a refresh
 * event. onInterceptTouchEvent records the press and claims the gesture once checkPullStart sees
 * the finger pass the touch slop downward. onTouchEvent then grows the header and shifts the
 * content through applyPullOffset, and on release either sets the refreshing state and notifies
 * the form manager, or animates the header closed. Both handlers share touchDownY, touchStartY,
 * activePointerId and dragging. Both ignore touches while refreshing, or while isViewAtTop reports
 * the content scrolled away from its start. refreshing is set by setRefreshing and cleared by
 * resetHeader.
 */
package com.valreza.corelib.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.form.FixedLayout;
import com.lanririo.dc;

import java.lang.ref.WeakReference;

public class LCCPullToRefreshScrollView extends FixedLayout {

    private boolean refreshing;
    public View contentView;
    public PullRefreshLoadingView headerView;

    /**
     * Y of the press. Drag distance is measured from it to detect the slop.
     */
    private float touchDownY;
    /**
     * Y from which the pull distance counts, set to touchDownY plus the slop once dragging starts.
     */
    private float touchStartY;

    private static final int INVALID_POINTER = -1;
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_REFRESHING = 3;

    private int activePointerId;
    private boolean dragging;
    private int touchSlop;
    /**
     * The furthest the header can grow and the content can shift.
     */
    private int refreshHeight = LCCUtil.calcY(55);
    /**
     * Pull distance beyond which a release starts a refresh. It is larger than refreshHeight, so
     * the finger keeps travelling after the header stops growing.
     */
    private int pullMinHeight = LCCUtil.calcY(111);
    /**
     * Cleared by the next ACTION_DOWN in either handler, so it can suppress at most the remainder
     * of one gesture.
     */
    private boolean ignoringTouch;
    public int refreshState;

    /**
     * Weak references keep this view from holding the managers alive. notifyRefresh needs both of
     * them.
     */
    private WeakReference<FormManager> formManagerRef;
    private WeakReference<ControlManager> controlManagerRef;
    private String controlName;

    public LCCPullToRefreshScrollView(Context context)
    {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.ignoringTouch = false;
        this.headerView = new PullRefreshLoadingView(this, context);
        // The header starts at height 0, which keeps it hidden until a pull.
        this.addView(this.headerView, FixedLayout.LayoutParams.MATCH_PARENT, 0);
        this.refreshState = STATE_IDLE;
        this.refreshing = false;
        this.activePointerId = INVALID_POINTER;
    }

    public void setFormManager(FormManager formManager){
        formManagerRef = new WeakReference<>(formManager);
    }

    public void setControlManager(ControlManager controlManager){
        controlManagerRef = new WeakReference<>(controlManager);
    }

    public void setControlName(String controlName){
        this.controlName = controlName;
    }

    public void setContentView(View view)
    {
        // A previous content view is detached only when this kind of view is its parent. The new
        // view is then attached full size. A view that still has another parent makes addView
        // throw IllegalStateException.
        if(this.contentView != null
            && this.contentView.getParent() != null
            && this.contentView.getParent() instanceof LCCPullToRefreshScrollView)
        {
            ((ViewGroup)(this.contentView.getParent())).removeView(this.contentView);
        }

        this.contentView = view;
        this.contentView.setLayoutParams(new FixedLayout.LayoutParams(
                FixedLayout.LayoutParams.MATCH_PARENT,
                FixedLayout.LayoutParams.MATCH_PARENT));
        super.addView(this.contentView);
    }

    public View getContentView(){
        return this.contentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Without content there is nothing to pull, so touches pass through.
        if(this.contentView == null) return false;

        int action = ev.getActionMasked();

        if (this.ignoringTouch && MotionEvent.ACTION_DOWN == action) {
            this.ignoringTouch = false;
        }

        // Returning false here leaves the gesture with the child, for example while a nested list
        // is scrolled down.
        if (!isEnabled() || this.ignoringTouch || isViewAtTop(this.contentView) || this.refreshing) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
            {
                // Check activePointerId
                if (this.activePointerId == INVALID_POINTER)
                {
                    // Reached when a move arrives without a recorded press.
                    return false;
                }

                // get pointerIndex
                int pointerIndex = ev.findPointerIndex(this.activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                float y = ev.getY(pointerIndex);

                // If this starts dragging, the method returns true, and the rest of the gesture is
                // delivered to onTouchEvent.
                checkPullStart(y);
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                // Index 0 is always the first finger on ACTION_DOWN.
                this.activePointerId = ev.getPointerId(0);
                this.dragging = false;

                int pointerIndex = ev.findPointerIndex(this.activePointerId);
                if (pointerIndex < 0)
                {
                    return false;
                }
                // Reference point for checkPullStart's slop test.
                this.touchDownY = ev.getY(pointerIndex);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                this.dragging = false;
                this.activePointerId = INVALID_POINTER;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                handlePointerUp(ev);
                break;
            }
        }

        // Intercepts only after the slop is passed downward. Taps and small moves still reach the
        // child.
        return this.dragging;
    }

    private void checkPullStart(float y)
    {
        // Only downward movement counts. y minus touchDownY must exceed the slop, and this fires
        // once per drag.
        if (y - this.touchDownY > this.touchSlop && !this.dragging)
        {
            // Starting from touchDownY plus the slop makes the pull begin at zero instead of
            // jumping. Example: slop 16, press at 100, move to 120 gives touchStartY 116 and an
            // initial diff of 4.
            this.touchStartY = this.touchDownY + this.touchSlop;
            this.dragging = true;
            //scroll start
            this.headerView.loadingAnimation.playAnimation();
        }
    }

    private void handlePointerUp(MotionEvent ev)
    {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == this.activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Returns true when the view, or any visible descendant, is scrolled past its start. It
     * returns false when at the top, hidden or empty, and callers block the pull when it returns
     * true.
     */
    public boolean isViewAtTop(View view)
    {
        boolean ret = false;

        if(view.getVisibility() != FixedLayout.VISIBLE) return false;

        if (view instanceof RecyclerView){
            RecyclerView.LayoutManager oLM = ((RecyclerView)view).getLayoutManager();
            // An empty or layout-less RecyclerView never blocks the pull.
            if(oLM == null || oLM.getItemCount() <= 0) return false;

            View rtnView = oLM.findViewByPosition(0);
            // Item 0 not being laid out means it has scrolled off, and a negative top means it is
            // partly scrolled off.
            ret = rtnView == null || rtnView.getTop() < 0;
        }
        else if (view instanceof CtlGrid || view instanceof AbsListView) {
            // For a CtlGrid, the check is made on its body list.
            AbsListView lv = (view instanceof CtlGrid) ? ((CtlGrid) view).m_oBodyList : (AbsListView) view;
            if(lv.getAdapter() == null || lv.getAdapter().getCount() <= 0){
                return false;
            } else if (lv.getFirstVisiblePosition() == 0) {
                View child = lv.getChildAt(0);
                if (child != null) {
                    ret = child.getTop() < 0;
                } else {
                    ret = false;
                }
            } else {
                // Any first visible position other than 0 means the list is scrolled down.
                ret = true;
            }
        }
        else {
            if (view instanceof ScrollView) {
                ScrollView sc = (ScrollView) view;
                if(sc.getScrollY() > 0){
                    ret = true;
                }
            }

            // a ScrollView that is not scrolled still has its children checked
            if(!ret && view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;

                for(int i = 0; i < group.getChildCount(); i ++){
                    View childView = group.getChildAt(i);
                    if(true == this.isViewAtTop(childView)){
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dc.ʏ̏ƌǌ(event);

        int action = event.getActionMasked();

        if (this.ignoringTouch && MotionEvent.ACTION_DOWN == action) { // ignored TouchAction
            this.ignoringTouch = false;
        }

        if (!isEnabled() || this.ignoringTouch || isViewAtTop(this.contentView) || this.refreshing)
        { // if disabled, ignoring touch, refreshing or content is scrolled down, return.
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            {
                this.activePointerId = event.getPointerId(0);
                this.dragging = false;
                break;
            }
            // The newest finger takes over, so the pull follows it.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = event.getActionIndex();
                if (index < 0) {
                    return false;
                }

                this.activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = event.findPointerIndex(this.activePointerId);
                if (activePointerIndex < 0) {
                    return false;
                }

                float y = event.getY(activePointerIndex);

                checkPullStart(y);

                if (this.dragging) {
                    // diff counts from touchStartY, so it begins near zero just past the slop.
                    float diff = y - this.touchStartY;

                    if (diff > 0) {
                        // Keeps scrolling ancestors from taking the gesture while the header is
                        // being pulled.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        applyPullOffset(diff);
                    } else {
                        // An upward move past touchStartY is not consumed and leaves the header at
                        // its last height.
                        return false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                return false;
            }
            case MotionEvent.ACTION_UP:
            {
                int index = event.findPointerIndex(this.activePointerId);
                if (index < 0) {
                    return false;
                }

                if (this.dragging)
                {
                    // Uses the unclamped distance, so a release can pass pullMinHeight even though
                    // the header stopped at refreshHeight.
                    float pullDistance = event.getY(index) - this.touchStartY;
                    this.dragging = false;
                    onPullReleased(pullDistance);
                }

                // Every release clears the tracked pointer, so the next gesture needs a fresh
                // ACTION_DOWN.
                this.activePointerId = INVALID_POINTER;
                return false;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                handlePointerUp(event);
                break;
            }
        }
        // Consuming the event keeps the rest of the gesture coming here.
        return true;
    }

    private void applyPullOffset(float diff)
    {
        FixedLayout.LayoutParams lvLp = (FixedLayout.LayoutParams) this.headerView.getLayoutParams();
        // Clamps the header to refreshHeight. Example with refreshHeight 110: a diff of 80 moves
        // 80, and a diff of 150 moves 110.
        final int move = (diff > (this.refreshHeight)) ? this.refreshHeight : (int) diff;

        int movedDragOffset = move < 0 ? 0 : move;

        // READY is set as soon as the raw pull reaches pullMinHeight, before release.
        if(diff >= this.pullMinHeight){
            this.refreshState = STATE_READY;
        }

        if ((lvLp.height > this.refreshHeight && movedDragOffset <= this.refreshHeight) || (lvLp.height <= this.refreshHeight)) {
            // Header height and content translation use the same value, so the content stays just
            // below the header.
            lvLp.height = movedDragOffset;
            this.headerView.setLayoutParams(lvLp);
            this.contentView.setTranslationY(movedDragOffset);
        }

    }

    private void onPullReleased(float pullDistance)
    {
        // Strictly greater: a release exactly at pullMinHeight hides the header instead of
        // refreshing.
        if (pullDistance > this.pullMinHeight) {
            this.setRefreshing();
        } else {
            animateHide();
        }
    }

    private void setRefreshing(){
        this.refreshState = STATE_REFRESHING;
        this.refreshing = true;
        this.notifyRefresh();
    }

    public void notifyRefresh(){
        // Does nothing unless both managers were supplied and the form manager is still alive.
        if(this.formManagerRef == null || this.controlManagerRef == null) return;
        if(this.formManagerRef.get() == null) return;

        FormManager formManager = this.formManagerRef.get();
        formManager.fireEvent(InterestRequestItem.decodeString(""), TRInfo.decodeString(""), "", "");
    }

    /**
     * Returns to idle immediately: it stops the loading animation, clears refreshing, collapses
     * the header and removes the content shift, all without animation.
     */
    public final void resetHeader(){
        this.headerView.loadingAnimation.cancelAnimation();
        this.headerView.loadingAnimation.clearAnimation();

        this.refreshState = STATE_IDLE;
        this.refreshing = false;

        FixedLayout.LayoutParams lvLp = (FixedLayout.LayoutParams) this.headerView.getLayoutParams();
        lvLp.height = 0;
        this.headerView.setLayoutParams(lvLp);
        this.contentView.setTranslationY(0);
    }

    public void animateHide()
    {
        // State becomes IDLE at once, before the collapse animation finishes. The refreshing flag
        // is not touched here.
        this.refreshState = STATE_IDLE;

        FixedLayout.LayoutParams lvLp = (FixedLayout.LayoutParams) this.headerView.getLayoutParams();
        // Animates the header height from its current value down to 0 over 300 ms. Both listeners
        // receive this view.
        ValueAnimator animator = ValueAnimator.ofInt(lvLp.height, 0);
        animator.addUpdateListener(new PullRefreshHeightUpdater(this));
        animator.addListener(new PullRefreshAnimatorListener(this));
        animator.setDuration(300);
        animator.start();
    }
}
