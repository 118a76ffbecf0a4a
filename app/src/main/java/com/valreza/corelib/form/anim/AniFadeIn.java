/*
 * Fades one form control in or out after an optional delay, then records the final visibility on
 * the control. The constructor resolves the control by id and stores the timing. startAnimation()
 * builds an AlphaAnimation, and when it ends, the callback sets the control to "1" or "0" and
 * drops the reference, so each instance runs only once.
 */
package com.valreza.corelib.form.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class AniFadeIn {
    public static final int ANIM_FADE_IN = 0;
    public static final int ANIM_FADE_OUT = 1;

    private ICtlBase control;
    private int fadeType;
    private int startOffset;
    private int duration;

    public AniFadeIn(FormManager formManager, String targetId, int fadeType, int offset, int duration) {

        control = formManager.getControlObject(targetId);
        // If the id resolves to nothing, control stays null and startAnimation() returns
        // immediately.
        if (control == null) {
            return;
        }

        this.startOffset = offset;
        this.duration = duration;
        this.fadeType = fadeType;
    }

    private void releaseControl() {
        control = null;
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
        // Fill-before applies the starting alpha during the start offset, so a fade-in stays
        // transparent while it waits.
        animation.setFillBefore(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Forcing VISIBLE lets a hidden control be seen while its alpha changes. For a
                // fade-out, onAnimationEnd then hides it.
                control.getView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                control.setVisible((fadeType == ANIM_FADE_IN) ? "1" : "0");
                releaseControl();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        control.getView().startAnimation(animation);
    }

    private Animation createAnimation() {
        Animation animation = null;
        // Any fadeType other than the two constants yields null, and no animation runs.
        if (fadeType == ANIM_FADE_IN) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setInterpolator(new AccelerateInterpolator());
        } else if (fadeType == ANIM_FADE_OUT) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setInterpolator(new AccelerateInterpolator());
        }

        return animation;
    }
}
