/*
 * Flips a container in 3D from one child control to another, in two halves. setAnimation() turns
 * the container from 0 to 90 degrees; when that ends, it posts this Runnable. run() then swaps the
 * children's visibility and turns the container from 270 to 360 degrees. centerX, centerY and
 * depthZ carry the first half's pivot and depth into run(), and the end of the second half clears
 * the views, so each instance runs only once.
 */
package com.valreza.corelib.form.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.Rotate3dAnimation;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.lanvatix.engine.baseintrf.ICtlBase;

public class AniRotation implements Runnable {
    private View fromView;
    private View toView;

    private ViewGroup container;

    private int startOffset;
    private int duration;

    private float centerX;
    private float centerY;
    private float depthZ;

    // description : 생성자
    public AniRotation(FormManager formManager, String fromId, String toId, int offset, int duration) {

        // The container is resolved only when fromId contains a decoded marker, using fromId up to
        // the last occurrence of a decoded delimiter. Otherwise container stays null and
        // setAnimation() does nothing.
        if (fromId.contains(InterestFieldCategory.unscrambleString(""))) {
            container = (ViewGroup)formManager.getControlObject(fromId.substring(0, fromId.lastIndexOf(StringDecoder.unscramble(""))));
        }

        if (container == null) {
            return;
        }

        // These objects are cast to View here and back to ICtlBase in run(), so both ids must
        // resolve to objects that are both.
        fromView = (View)formManager.getControlObject(fromId);
        toView = (View)formManager.getControlObject(toId);

        // Each half gets 40 percent of the given duration. For example, 1000 ms gives 400 ms per
        // half, or 800 ms overall.
        duration = (int)(0.8 * (double)duration / 2.0);

        startOffset = offset;
        this.duration = duration;

        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
    }

    private void releaseViews() {
        container = null;
        fromView = null;
        toView = null;
    }
    public void setAnimation() {
        if (container == null) {
            return;
        }
        // The depth is half the container width, for example 200 for a 400-pixel container.
        startRotation(0.0f, 90.0f, 180.0f, (float)container.getWidth() / 2.0f);
    }

    // param : fromDegrees, toDesgrees, yRotation, depth
    private void startRotation(float fromDegrees, float toDegrees, float yRotation, float depth) {
        // 3D 회전 애니메이션 객체를 만든다
        centerX = (float)container.getWidth() / 2.0f;
        centerY = (float)container.getHeight() / 2.0f;
        depthZ = depth;

        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depth, true);
        rotation.setDuration(duration);
        rotation.setStartOffset(startOffset);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());

        rotation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation a) {

                // Posting defers the swap and the second half to the container's message queue,
                // instead of running them inside the end callback.
                container.post(AniRotation.this);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        // 애니메션을 시작한다

        container.startAnimation(rotation);
    }

    public void run() {
        // Post rotate animation to swap the front and back views

        ((ICtlBase)fromView).setVisible("0");
        ((ICtlBase)toView).setVisible("1");

        // The second half starts at 270 degrees, which is edge-on like 90 degrees, and it has no
        // start offset.
        Rotate3dAnimation rotation = new Rotate3dAnimation(270.0f, 360.0f, centerX, centerY, depthZ, false);
        rotation.setDuration(duration);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation a) {
                releaseViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        container.startAnimation(rotation);
    }
}
