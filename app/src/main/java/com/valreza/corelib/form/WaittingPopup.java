/*
 * Shows a waiting overlay that covers the whole form, blocks touches, and centers a progress
 * indicator configured from Default's mainInfo. The constructor loads a rotate animation and calls
 * buildLayout(), which reads an optional animation name, gif name and size, wraps a
 * LottieAnimationView in a LinearLayout, and attaches this view to the FormManager's layout.
 * start() then plays one of three things, in this order of preference: a Lottie JSON file, a gif
 * through GifPlayer, or the rotate animation on a bundled image. dismiss() detaches everything and
 * clears the references.
 */
package com.valreza.corelib.form;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.corelib.R;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaittingPopup extends RelativeLayout {
    /**
     * The default indicator width is one of two resized values, picked by comparing
     * SystemUtil.getMediaConnect() case-insensitively with a decoded string. The height below is
     * picked the same way, and buildLayout() may override either value.
     */
    public final int IMG_SIZE_W = SystemUtil.getMediaConnect().equalsIgnoreCase(RowData.decodeText("")) ? Util.calcResize(162, 1) : Util.calcResize(42, 1);
    public final int IMG_SIZE_H = SystemUtil.getMediaConnect().equalsIgnoreCase(LAYOUT.decodeString("")) ? Util.calcResize(50, 0) : Util.calcResize(42, 0);
    private ViewGroup parentView = null;
    private LottieAnimationView lottieView = null;
    private Animation progressAnimation = null;
    private TextView messageView = null;
    private Context context;
    private FormManager formManager;
    private String animationName = "";
    private String gifName = "";
    private GifPlayer gifPlayer = null;

    public WaittingPopup(Context context, FormManager formManager) {
        super(context);
        this.context = context;
        this.formManager = formManager;
        progressAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_progress_rotate);

        setClickable(true);
        buildLayout();
    }

    private void buildLayout() {
        int width  = IMG_SIZE_W;
        int height = IMG_SIZE_H;

        // Every lookup here uses opt calls, so a missing entry yields null or an empty string
        // instead of throwing, and the default sizes are kept.
        JSONObject mainInfo = (JSONObject) Default.getInstance(context).get("mainInfo");
        if (mainInfo != null) {
            JSONObject wattingImgInfo = mainInfo.optJSONObject(RowData.decodeText(""));
            if(wattingImgInfo != null) {
                animationName = wattingImgInfo.optString(LAYOUT.decodeString(""));
                gifName = wattingImgInfo.optString(RowData.decodeText(""));
                JSONArray imgSizeInfo = wattingImgInfo.optJSONArray(LAYOUT.decodeString(""));
                if (imgSizeInfo != null) {
                    // optInt returns 0 for a missing or non-numeric element, so 0 keeps the
                    // default. Only a nonzero value is scaled through Util.getX.
                    if (imgSizeInfo.optInt(0) != 0)
                        width = Util.getX(imgSizeInfo.optInt(0));
                    if (imgSizeInfo.optInt(1) != 0)
                        height = Util.getX(imgSizeInfo.optInt(1));
                }
            }
        }

        LinearLayout progress = new LinearLayout(context);
        LinearLayout.LayoutParams progressLayoutParam = new LinearLayout.LayoutParams(width, height);

        lottieView = new LottieAnimationView(context);

        // Fall back to the bundled loading bar image when no animation or gif is configured
        if (TextUtils.isEmpty(animationName) && TextUtils.isEmpty(gifName)) {
            Drawable drawable = ResourceManager.getSingleImage("loadingbar.png");
            lottieView.setImageDrawable(drawable);
        }
        progress.addView(lottieView, progressLayoutParam);

        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // The overlay is sized to the whole form rectangle. Together with setClickable and
        // onInterceptTouchEvent, this makes it swallow input across the form.
        int pWidth  = (int) formManager.getFormRect().width();
        int pHeight = (int) formManager.getFormRect().height();
        RelativeLayout.LayoutParams layoutParams1  = new RelativeLayout.LayoutParams(pWidth, pHeight);

        layoutParams1.setMargins(0, 0, 0, 0);
        formManager.getLayout().addView(this, layoutParams1);

        RelativeLayout.LayoutParams layoutParams2  = new RelativeLayout.LayoutParams(width, height);
        // The margins center the indicator. For a 1080x1920 form and a 162x50 indicator, the
        // top-left corner lands at (540-81, 960-25) = (459, 935).
        layoutParams2.setMargins((pWidth / 2) - (width / 2), (pHeight / 2) - (height / 2), 0, 0);
        addView(progress, layoutParams2);
    }


    public void setMessage(String message) {
        if (messageView == null) { return; }
        messageView.setText(message);
    }

    public void start() {
        // A null lottieView means dismiss() has already run, so start() after dismiss() does
        // nothing.
        if (lottieView == null) {
            return;
        }
        if(!TextUtils.isEmpty(animationName)) {
            playJsonAnimation(animationName);
        } else if(!TextUtils.isEmpty(gifName)) {
            playGif(gifName);
        } else {
            lottieView.startAnimation(progressAnimation);
        }
    }

    public void dismiss() {
        // A second dismiss() finds formManager and parentView already cleared after a successful
        // first detach, and skips those steps.
        removeAllViews();

        if (gifPlayer != null) {
            gifPlayer.releasePlayer();
            gifPlayer = null;
        }
        lottieView = null;
        progressAnimation = null;
        messageView = null;

        if (formManager != null) {
            if (formManager.getLayout() != null) {
                formManager.getLayout().removeView(this);
                formManager = null;
            }
        }

        if (parentView != null) {
            parentView.removeView(this);
            parentView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();

        return true;
    }

    private boolean playJsonAnimation(String animName) {
        String jsonPath = FileIOUtil.getInstance(getContext()).getImageFilePath(animName);

        // An empty path means no file was found, so nothing plays and false is returned.
        if (!Util.isEmptyString(jsonPath)) {
            String jsonContent = FileIOUtil.getInstance(getContext()).getPlainStringDefaultSD(jsonPath);
            lottieView.setAnimationFromJson(jsonContent, null);
            // An INFINITE repeat count loops the animation until the view is removed.
            lottieView.setRepeatCount(ValueAnimator.INFINITE);

            lottieView.playAnimation();
            return true;
        }
        return false;
    }

    private boolean playGif(String gifName){
        // gifPlayer 초기화
        if(gifPlayer != null){
            gifPlayer.releasePlayer();
            gifPlayer = null;
        }

        String gifPath = FileIOUtil.getInstance(getContext()).getImageFilePath(gifName);

        // The resolved path only decides whether to play. The player is bound to lottieView and is
        // given the gif name.
        if(!Util.isEmptyString(gifPath)){
            // gif 재생
            gifPlayer = new GifPlayer();
            gifPlayer.initPlayer(lottieView);
            gifPlayer.playGIF(gifName);

            return true;
        }

        return false;
    }
}
