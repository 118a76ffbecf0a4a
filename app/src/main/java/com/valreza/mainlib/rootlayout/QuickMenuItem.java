/*
 * Builds one vertical menu entry: an optional icon above a text label whose color and weight
 * follow the selection state. setImageName decides how the icon is shown: either a static image
 * set as its background, or Lottie animation JSON read from a file. It also sets the label's size
 * and line count. setSelected and refreshState restyle the label and then call scheduleRefresh.
 * scheduleRefresh stores the selection in pendingRefresh and posts a delayed message to a handler
 * built with this item.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.view.MessagePopup;
import com.ixlevia.main.SecurePrefs;

class QuickMenuItem extends LinearLayout {
    /**
     * Animation JSON last read by setImageName; it is left as it was when the name is empty or
     * takes the static-image branch.
     */
    String animationJson;
    /**
     * Selection state written by scheduleRefresh just before the delayed message is sent.
     */
    boolean pendingRefresh;
    final QuickMenuView menuView;
    /**
     * Color ids passed to ResourceManager.getColor for the unselected and selected label;
     * setColorIds can replace them with numeric strings.
     */
    private int normalColorId = 8;
    private int selectedColorId = 6;
    private String imageName;
    private final AnimationHandler refreshHandler = new AnimationHandler(this);
    private TextView labelView;
    LottieAnimationView iconView;
    private Object tag;

    @Override
    public void setSelected(boolean isSelect) {
        // Captured before super changes the state, so the handler message is posted only on a real
        // transition: calling setSelected(true) twice restyles the label twice but schedules once.
        boolean b = isSelected();
        super.setSelected(isSelect);

        if (isSelect) {
            labelView.setTextColor(ResourceManager.getColor(this.selectedColorId));
            labelView.setTypeface(ResourceManager.getFontBold());
        } else {
            labelView.setTextColor(ResourceManager.getColor(this.normalColorId));
            labelView.setTypeface(ResourceManager.getFontMedium());
        }

        if (b != isSelect) {
            this.scheduleRefresh(isSelect);
        }
    }

    public QuickMenuItem(QuickMenuView view, Context context) {
        super(context);

        this.menuView = view;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        // The icon starts hidden at 20 by 20 scaled units and becomes visible only once
        // setImageName gets a non-empty name.
        this.iconView = new LottieAnimationView(getContext());
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.iconView.setImageAssetsFolder(ResourceManager.getPathImage() + MessagePopup.decryptString(""));
        this.iconView.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.getX(20), Util.getY(20));
        this.addView(this.iconView, layoutParams);

        this.labelView = new TextView(getContext());
        this.labelView.setGravity(Gravity.CENTER);
        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
        this.labelView.setTextColor(ResourceManager.getColor(this.normalColorId));
        this.labelView.setTypeface(ResourceManager.getFontMedium());

        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        this.addView(this.labelView, layoutParams);
        ((LayoutParams) this.labelView.getLayoutParams()).topMargin = Util.getY(2);
    }

    /**
     * Sizes the existing icon params in place; the static-image branch of setImageName replaces
     * those params with a new 20 by 20 set, which discards this size.
     */
    public void setIconSize(int size_w, int size_h) {
        this.iconView.getLayoutParams().width = size_w;
        this.iconView.getLayoutParams().height = size_h;
        this.iconView.requestLayout();
    }

    /**
     * Hiding first means a label judged empty also hides earlier text, while that old text stays
     * set on the view.
     */
    public void setLabel(String label) {
        this.labelView.setVisibility(View.GONE);

        if (!Util.isEmptyString(label)) {
            this.labelView.setVisibility(View.VISIBLE);
            this.labelView.setText(label);
        }
    }

    public void setImageName(String imgName) {
        this.imageName = imgName;
        // TextUtils.isEmpty is true for null as well as "", so refreshState can call this before
        // any name was set.
        if (TextUtils.isEmpty(imageName)) {
            this.iconView.setVisibility(View.GONE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
            labelView.setMaxLines(2);
            labelView.setMinLines(2);
        } else {
            this.iconView.setVisibility(View.VISIBLE);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
            // Static images are drawn as background, anything else is loaded as a Lottie animation
            if (imageName.contains(SecurePrefs.decode((Object) ""))) {
                this.iconView.setBackgroundDrawable(ResourceManager.getSingleImage(imageName));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.getX(20), Util.getY(20));
                iconView.setLayoutParams(layoutParams);
            } else {
                // If the file read yields empty text, the icon stays visible but keeps whatever
                // animation it already had.
                String imagePath = FileIOUtil.getInstance(this.getContext()).getImageFilePath(imageName);
                this.animationJson = FileIOUtil.getInstance(this.getContext()).getPlainStringDefaultSD(imagePath);

                if (!Util.isEmptyString(this.animationJson)) {
                    this.iconView.setAnimationFromJson(this.animationJson, null);
                }
            }
            labelView.setMaxLines(1);
            labelView.setMinLines(1);
        }
    }

    /**
     * An argument that Util.isDigit rejects leaves its id unchanged; only the text color is
     * reapplied, not the typeface.
     */
    public void setColorIds(String colorId1, String colorId2) {
        if (Util.isDigit(colorId1)) {
            this.normalColorId = Integer.parseInt(colorId1);
        }

        if (Util.isDigit(colorId2)) {
            this.selectedColorId = Integer.parseInt(colorId2);
        }

        if (this.isSelected()) {
            this.labelView.setTextColor(ResourceManager.getColor(this.selectedColorId));
        } else {
            this.labelView.setTextColor(ResourceManager.getColor(this.normalColorId));
        }
    }

    public void setItemTag(Object object) {
        this.tag = object;
    }

    public Object getItemTag() {
        return this.tag;
    }

    /**
     * Unlike setSelected, this always schedules the handler message for non-null names that lack
     * the MessagePopup.decryptString text, even if the selection did not change.
     */
    public void refreshState() {
        this.setImageName(this.imageName);
        if (this.isSelected()) {
            this.labelView.setTextColor(ResourceManager.getColor(this.selectedColorId));
            this.labelView.setTypeface(ResourceManager.getFontBold());
        } else {
            this.labelView.setTextColor(ResourceManager.getColor(this.normalColorId));
            this.labelView.setTypeface(ResourceManager.getFontMedium());
        }
        if (this.imageName != null && !this.imageName.contains(MessagePopup.decryptString("")))
            this.scheduleRefresh(this.isSelected());
    }

    // Remembers the selection state and lets the handler update the animation shortly after
    private void scheduleRefresh(boolean isSelect) {
        this.pendingRefresh = isSelect;
        // Each call posts a separate message 0 after 10 ms; pendingRefresh holds only the latest
        // value.
        this.refreshHandler.sendEmptyMessageDelayed(0, 10L);
    }
}
