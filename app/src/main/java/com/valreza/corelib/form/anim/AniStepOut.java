/*
 * Slides one form control from its place to beyond an edge, then hides it. The parent size comes
 * from the control named by the id before its last '.', or otherwise from the form layout, and the
 * target bounds come from the control. createAnimation() turns the direction into an end offset
 * for a TranslateAnimation that starts at the control's own position. The end callback hides the
 * control and clears it and both rectangles, so each instance runs only once.
 */
package com.valreza.corelib.form.anim;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class AniStepOut {
    public static final int ANIM_DIR_TO_LEFT = 0;
    public static final int ANIM_DIR_TO_RIGHT = 1;
    public static final int ANIM_DIR_TO_TOP = 2;
    public static final int ANIM_DIR_TO_BOTTOM = 3;

    private ICtlBase control;
    private RectF parentRect;
    private RectF targetRect;

    private int direction;
    private int startOffset;
    private int duration;

    // description : 생성자
    public AniStepOut(FormManager formManager, String targetId, int direction, int offset, int duration) {
        // description : 좌표값 설정
        this.parentRect = new RectF();
        this.targetRect = new RectF();
        // A '.' at index 0, or no '.' at all, falls back to the form layout's size.
        int parentIdX = targetId.lastIndexOf('.');
        if (parentIdX > 0) {
            ICtlBase parentCtrl = formManager.getControlObject(targetId.substring(0, parentIdX));

            parentRect.set(0, 0, parentCtrl.getWidthVal(), parentCtrl.getHeightVal());

        } else {
            parentRect.set(0, 0, formManager.getLayout().getWidthVal(), formManager.getLayout().getHeightVal());

        }

        control = formManager.getControlObject(targetId);
        if (control == null) {
            return;
        }

        this.targetRect.left = control.getLeftPos();
        this.targetRect.top = control.getTopPos();
        this.targetRect.right = this.targetRect.left + control.getWidthVal();
        this.targetRect.bottom = this.targetRect.top + control.getHeightVal();

        this.startOffset = offset;
        this.duration = duration;
        this.direction = direction;
    }

    private void releaseControl() {
        control = null;
        parentRect = null;
        targetRect = null;
    }

    public void startAnimation() {

        if (control == null) {
            return;
        }

        Animation animation = createAnimation();
        if (animation == null) {
            return;
        }

        animation.setStartOffset(startOffset);
        animation.setDuration(duration);
        animation.setFillBefore(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Forcing VISIBLE makes a hidden control show while it leaves.
                if(control.getView() != null){
                    control.getView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no fill-after, the view snaps back to its place when the animation ends, so
                // hiding it here keeps it out of sight.
                control.setVisible("0");
                releaseControl();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if(control.getView() != null){
            control.getView().startAnimation(animation);
        }
    }

    private Animation createAnimation() {
        Animation animation = null;

        if (direction == ANIM_DIR_TO_LEFT) {
            // Offsets are relative to the control. A width of 200 moves it 200 pixels left, so a
            // control at left 100 ends with its left edge at -100.
            animation = new TranslateAnimation(0, -targetRect.width(),
                    0, 0);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_TO_RIGHT) {
            // With parent width 1080 and left 100, the control moves 1180 pixels right and ends
            // with its left edge at 1280.
            animation = new TranslateAnimation(0, parentRect.width() + targetRect.left,
                    0, 0);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_TO_TOP) {
            // Moving by -bottom puts the bottom edge at the parent's top. With top 50 and height
            // 100, the control moves up 150.
            animation = new TranslateAnimation(0, 0,
                    0, -targetRect.bottom);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_TO_BOTTOM) {
            // Moving by parent height minus top puts the top edge at the parent's bottom. With
            // height 1920 and top 50, the control moves 1870.
            animation = new TranslateAnimation(0, 0,
                    0, parentRect.height() - targetRect.top);
            animation.setInterpolator(new DecelerateInterpolator());

        }
        return animation;
    }
}
