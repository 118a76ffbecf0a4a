/*
 * Header panel shown while refreshing: a background colour plus a Lottie animation centred at the
 * bottom. The animation JSON is read from a file located through FileIOUtil and set to loop
 * forever, but playback is not started here, so the owner must start and stop it.
 */
package com.valreza.corelib.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;

class PullRefreshLoadingView extends FrameLayout {
    final LCCPullToRefreshScrollView parentView;
    public LottieAnimationView loadingAnimation;

    public PullRefreshLoadingView(LCCPullToRefreshScrollView v, Context c) {
        super(c);
        parentView = v;

        setBackgroundColor(ResourceManager.getColor(13));

        loadingAnimation = new LottieAnimationView(c);
        // Sized 129 by 31 in scaled units and lifted 15 above the bottom edge, centred
        // horizontally.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LCCUtil.calcX(129), LCCUtil.calcY(31));
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = LCCUtil.calcY(15);
        loadingAnimation.setLayoutParams(lp);
        addView(loadingAnimation);

        // The path is resolved first, then the file's text is read and handed to Lottie as the
        // animation JSON.
        String animationFilePath = FileIOUtil.getInstance(getContext()).getImageFilePath(AxisWindowManager.decodeText(""));
        String animationJson = FileIOUtil.getInstance(getContext()).getPlainStringDefaultSD(animationFilePath);
        loadingAnimation.setAnimationFromJson(animationJson, null);
        // INFINITE makes the animation loop until stopped rather than play once.
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

}
