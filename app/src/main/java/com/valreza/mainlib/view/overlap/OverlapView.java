/*
 * A form view for the overlap stack that passes its lifecycle and layout calls to the engine's
 * base view unchanged. Its one change is setXPositionAnimation, which stores the target and moves
 * there at once instead of animating. getAniDuration returns 100 for these views, while the
 * handler returns 200.
 */
package com.valreza.mainlib.view.overlap;

import android.content.Context;
import android.view.View;

import com.lanvatix.engine.overlap.MVOverlapView;

public class OverlapView extends MVOverlapView {
    public static final int ANI_DURATION = 100;

    public OverlapView(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onReloaded(String str) {
        super.onReloaded(str);
    }

    @Override
    public void setView(View view, int w, int h) {
        super.setView(view, w, h);
    }

    @Override
    protected void recalcLayout() {
        super.recalcLayout();
    }

    @Override
    public void setShowState(boolean bShow) {
        super.setShowState(bShow);
    }

    @Override
    public void setXPositionAnimation(int nAnimationEndXPos) {
        // The stored nAnimationEndXPos is the value OverlapAnimationListener applies when an
        // animation on this view ends.
        this.nAnimationEndXPos = nAnimationEndXPos;
        setXPosition(this.nAnimationEndXPos);
    }

    @Override
    public int getAniDuration() {
        return ANI_DURATION;
    }
}
