/*
 * Hosts one content view between two narrow edge views inside a FixedLayout, sizes all three from
 * a form width and screen height, and moves the whole overlay sideways through its own left
 * margin. setView must run before recalcLayout or onChangedSize, since both read the content
 * view's layout params. setShowState dims the overlay to half opacity with a zero-length,
 * fill-after alpha animation, and onDraw can add one-pixel edge lines in the border color.
 * onDestroy notifies the listener, then drops references and strips drawables and children, after
 * which onChangedSize and onDraw return early.
 */
package com.lanvatix.engine.overlap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.util.MVUtil;

public class MVOverlapView extends FixedLayout {
    public static int DRAW_WIDTH = 20;
    public View view = null;
    public Point positionAtTouchBegan = new Point();
    /**
     * Copied from DRAW_WIDTH once, when the class is initialized; assigning DRAW_WIDTH later does
     * not change BORDER_WIDTH.
     */
    public static int BORDER_WIDTH = DRAW_WIDTH;
    public int nOwnerWidth;
    public int nFormWidth;
    public int screenHeight;
    public String cashKey;
    public int nFixedLeftPos;

    private int m_nBoderColor = Color.rgb(0x8a, 0x8a, 0x8a);
    private boolean m_isLeftBorderDraw = false;
    private boolean m_isRightBorderDraw = false;

    private Paint m_oPaint;

    public int nAnimationEndXPos;
    public boolean isShadow;

    public interface OnDestroyListener {
        boolean onDestroy(MVOverlapView overlap);
    }

    public OnDestroyListener mOnDestroyListener;

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.mOnDestroyListener = onDestroyListener;
    }

    public void onDestroy() {
        // The listener runs first, while the fields it may read are still set; its boolean result
        // is ignored, and clearing the field afterwards keeps a second onDestroy from notifying
        // again.
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroy(this);
        }
        mOnDestroyListener = null;

        if (leftBorder != null) {
            leftBorder.destroy();
        }
        leftBorder = null;
        if (rightBorder != null) {
            rightBorder.destroy();
        }
        rightBorder = null;

        m_oPaint = null;
        cashKey = null;
        view = null;
        positionAtTouchBegan = null;

        // Recursively clears background and image drawables and, for view groups other than
        // AdapterView, removes their children, so the edge views and content view are detached
        // here.
        MVUtil.unbindDrawables(this);
    }

    /**
     * Edge view placed beside the content; dir 0 loads the "leftslide" drawable, any other value
     * "rightslide", and a missing resource leaves the drawable null, which makes onDraw return at
     * once.
     */
    private class BorderView extends TextView {

        private int m_dir;
        private int m_backColor;
        private Paint m_oPaint = new Paint();
        private Drawable m_drawableBack;

        public BorderView(Context context, int dir) {
            super(context);
            m_dir = dir;

            if (dir == 0) {
                m_drawableBack = getImageDrawable("leftslide");
            } else {
                m_drawableBack = getImageDrawable("rightslide");
            }

            setBackgroundColor(Color.TRANSPARENT);
        }

        public void destroy() {
            m_oPaint = null;
            m_drawableBack = null;
        }

        public Drawable getImageDrawable(String key) {
            Resources oResResources = getContext().getResources();
            int resId = oResResources.getIdentifier(key, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            if (resId == 0)
                return null;
            return oResResources.getDrawable(resId);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (m_drawableBack == null || m_oPaint == null)
                return;

            Rect rectClip = new Rect();

            if (m_dir == 0) {
                rectClip.left = 0;
                rectClip.right = DRAW_WIDTH;
            } else {
                rectClip.left = 0;
                rectClip.right = DRAW_WIDTH;
            }

            rectClip.top = 0;
            rectClip.bottom = getHeight();
            canvas.save();

            canvas.restore();
        }

        public void setShowState(boolean isLeftShow) {
        }

    }

    public BorderView leftBorder;
    public BorderView rightBorder;

    public void setBorderColor(int nColor) {
        m_nBoderColor = nColor;
    }

    public MVOverlapView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        // Child and padding clipping are off; the edge-view margins place those views partly
        // beyond the content area on both sides.
        setClipChildren(false);
        setClipToPadding(false);

        // Direction 0 gives the left edge view and 1 the right; both are added here, and setView
        // appends the content view after them.
        leftBorder = new BorderView(context, 0);
        rightBorder = new BorderView(context, 1);
        addView(leftBorder);
        addView(rightBorder);
        m_oPaint = new Paint();
    }

    public void setView(View view, int nFormWidth, int nFormHeight) {
        this.nFormWidth = nFormWidth;
        this.screenHeight = nFormHeight;
        this.view = view;
        this.addView(this.view);
        recalcLayout();
    }

    protected void recalcLeftBorderLayout() {

        // The left margin of 1 - BORDER_WIDTH puts this edge view mostly left of the content: with
        // width 20 it spans x = -19 to 1, overlapping the content's first pixel column. Every cast
        // here requires children to carry MarginLayoutParams.
        MarginLayoutParams lp = (MarginLayoutParams) leftBorder.getLayoutParams();
        lp.leftMargin = -BORDER_WIDTH + 1;
        lp.topMargin = 0;
        lp.width = BORDER_WIDTH;
        lp.height = screenHeight;
        leftBorder.setLayoutParams(lp);

    }

    protected void recalcRightBorderLayout() {
        MarginLayoutParams lp = (MarginLayoutParams) rightBorder.getLayoutParams();
        // Starts one pixel inside the content's right edge: for nFormWidth 480 it spans x = 479 to
        // 499.
        lp.leftMargin = nFormWidth - 1;
        lp.topMargin = 0;
        lp.width = BORDER_WIDTH;
        lp.height = screenHeight;
        rightBorder.setLayoutParams(lp);
    }


    protected void recalcLayout() {
        recalcLeftBorderLayout();

        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = 0;
        lp.width = nFormWidth;
        lp.topMargin = 0;
        lp.height = screenHeight;
        view.setLayoutParams(lp);

        recalcRightBorderLayout();
    }

    public void setShowState(boolean isLeftShow) {
        leftBorder.setShowState(isLeftShow);

        // A zero-duration animation with fill-after acts as a lasting alpha change: 0.5 dims the
        // whole overlay including its children, and the else branch restores full opacity.
        if(isLeftShow) {
            AlphaAnimation animation = new AlphaAnimation(0.5f, 0.5f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }else{
            AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }

     }

    public void setLeftBorderShow(boolean isDraw) {
        // Only onDraw reads this, and no invalidate is requested here, so the change shows on the
        // next redraw.
        m_isLeftBorderDraw = isDraw;
    }

    public void setRightBorderShow(boolean isDraw) {
        m_isRightBorderDraw = isDraw;
    }

    public void onChangedSize() {
        // After onDestroy the edge views are null, so resizing is skipped.
        if(leftBorder==null)
            return;

        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        MarginLayoutParams blp = (MarginLayoutParams) leftBorder.getLayoutParams();
        // Edge views follow the content view's current height rather than screenHeight, so a
        // content resize carries over to them.
        blp.height = lp.height;
        leftBorder.setLayoutParams(blp);

        MarginLayoutParams rblp = (MarginLayoutParams) rightBorder.getLayoutParams();
        rblp.height = lp.height;
        rightBorder.setLayoutParams(rblp);
    }

    public void setXPosition(int xPosition) {
        // The position is this overlay's left margin in its parent, whose params must be
        // MarginLayoutParams.
        MarginLayoutParams lp = (MarginLayoutParams) this.getLayoutParams();
        lp.leftMargin = xPosition;
        this.setLayoutParams(lp);
    }

    public int getXPosition() {
        MarginLayoutParams lp = (MarginLayoutParams) this.getLayoutParams();
        return lp.leftMargin;
    }

    public void setXPositionAnimation(int xPosition) {
        // The target is stored for OverlapAnimationListener, which reapplies it when an animation
        // ends; it is also applied immediately.
        nAnimationEndXPos = xPosition;
        setXPosition(nAnimationEndXPos);
    }

    public void onClose() {

    }

    public void onReloaded(String mFormName) {

    }

    public int getAniDuration() {
        return 100;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // onDestroy nulls the paint, so drawing stops after destruction.
        if ( m_oPaint == null )
            return ;

        m_oPaint.setColor(m_nBoderColor);

        // Each line is one pixel wide and full height: x 0 to 1 on the left, width-1 to width on
        // the right, in the color set by setBorderColor.
        if (m_isLeftBorderDraw) {
            canvas.drawRect(0, 0, 1, getHeight(), m_oPaint);
        }
        if (m_isRightBorderDraw) {
            canvas.drawRect(getWidth() - 1, 0, getWidth(), getHeight(), m_oPaint);
        }
    }
}
