/*
 * Slides one form control into place from beyond an edge of its parent, then marks it visible. The
 * constructor records the parent size and the target's bounds. The parent size comes from the
 * control named by the id before its last '.', or otherwise from the form layout.
 * createAnimation() turns these into a start offset for a TranslateAnimation that ends at the
 * control's own position. The end callback clears the control and both rectangles, so each
 * instance runs only once.
 */
package com.valreza.corelib.form.anim;

import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class AniStepIn {
	/**
	 * Returns the argument cast to String; any other type throws ClassCastException.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

    public static final int ANIM_DIR_FROM_LEFT = 0;
    public static final int ANIM_DIR_FROM_RIGHT = 1;
    public static final int ANIM_DIR_FROM_TOP = 2;
    public static final int ANIM_DIR_FROM_BOTTOM = 3;

    private ICtlBase control;
    private RectF parentRect;
    private RectF targetRect;

    private int direction;
    private int startOffset;
    private int duration;

    public AniStepIn(FormManager formManager, String targetId, int direction, int offset, int duration) {

        // description : 좌표값 설정
        this.parentRect = new RectF();
        this.targetRect = new RectF();

        // A '.' at index 0, or no '.' at all, falls back to the form layout's size.
        int parentIdIndex = targetId.lastIndexOf('.');
        if (parentIdIndex > 0) {
            ICtlBase parentCtrl = formManager.getControlObject(targetId.substring(0, parentIdIndex));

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
        // Fill-before holds the off-screen start position during the start offset, so the control
        // is not drawn in place before it moves.
        animation.setFillBefore(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(control != null && control.getView() != null){
                    control.getView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After release, a second startAnimation() returns at the null check.
                control.setVisible("1");
                releaseControl();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if(control != null && control.getView() != null){
            control.getView().startAnimation(animation);
        }
    }

    private Animation createAnimation() {
        Animation animation = null;

        if (direction == ANIM_DIR_FROM_LEFT) {
            // Offsets are relative to the control's position. With left 100 and width 200, the
            // offset is -(300+200) = -500, so the left edge starts at -400.
            animation = new TranslateAnimation(-(targetRect.right + targetRect.width()), 0, 0, 0);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_FROM_RIGHT) {
            // With parent width 1080, left 100 and width 200, the offset is 1080-100+200 = 1180,
            // so the left edge starts at 1280, past the parent.
            animation = new TranslateAnimation(parentRect.width() - targetRect.left + targetRect.width(), 0, 0, 0);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_FROM_TOP) {
            // Starting at -bottom puts the bottom edge at the parent's top. With top 50 and height
            // 100, the offset is -150.
            animation = new TranslateAnimation(0, 0, -targetRect.bottom, 0);
            animation.setInterpolator(new DecelerateInterpolator());

        } else if (direction == ANIM_DIR_FROM_BOTTOM) {
            // Starting at parent height minus top puts the top edge at the parent's bottom. With
            // height 1920 and top 50, the offset is 1920-50 = 1870.
            animation = new TranslateAnimation(0, 0, parentRect.height() - targetRect.top, 0);
            animation.setInterpolator(new DecelerateInterpolator());
        }

        return animation;
    }
    public static String decodeString(Object string) {
        String str = (String)string;
        char[] tmpChar = new char[str.length()];
        // Walks from the last character to the first, XOR-ing characters alternately with 91 and
        // 22, starting with 91 on the last character. The output has the same length as the input.
        for (int i = str.length() - 1; i >= 0; i--) {
            tmpChar[i] = (char)((char)str.charAt(i) ^ 91);
            if ((--i) < 0) {
                break;
            }
            tmpChar[i] = (char)((char)str.charAt(i) ^ 22);
        }
        return new String(tmpChar);
    }

	public static String decodeText(Object s) {
		return (String) s;
	}
}
