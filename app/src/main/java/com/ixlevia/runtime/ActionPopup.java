/*
 * Popup window that points at an anchor view with either a top or a bottom arrow. updatePosition
 * shifts both arrows horizontally and shows the bottom arrow when the popup would run past the
 * screen bottom, otherwise the top arrow. It then sizes the window and shows it as a drop-down
 * under the anchor.
 */
package com.ixlevia.runtime;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valreza.corelib.util.Util;

public class ActionPopup extends PopupWindow {
    private static final String TAG = "ActionDialog";
    /**
     * Negative, so the subtraction in updatePosition adds 210 px to the arrow margin.
     */
    private static final int ARROW_OFFSET = -210;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private Button topButton;
    private Button bottomButton;
    private ViewGroup container;
    private View anchorView;
    private int popupWidth;
    private int popupHeight;
    private int anchorOffset;
    private int spareValue;
    private View.OnClickListener clickListener = null;
    private View.OnClickListener dismissListener = null;
    public Context context;

    public ActionPopup(Context context) {
        super(context);
        this.context = context;
    }


    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setDismissListener(View.OnClickListener onClickListener) {
        this.dismissListener = onClickListener;
    }

    /**
     * Needs anchorView, topArrow and bottomArrow set, with both arrows inside a LinearLayout, or
     * the casts and calls fail.
     */
    public void updatePosition() {
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        Rect rect2 = new Rect();
        anchorView.getLocalVisibleRect(rect2);
        int width = this.topArrow.getWidth();
        this.topArrow.getHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.topArrow.getLayoutParams();
        // 3 is Gravity.LEFT, so leftMargin is measured from the left edge.
        layoutParams.gravity = 3;
        // With a 40 px arrow and an anchor 100 px wide on screen: 210 + 20 - 50 = 180 px.
        layoutParams.leftMargin = (-ARROW_OFFSET + (width / 2)) - (rect.width() / 2);
        this.topArrow.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.bottomArrow.getLayoutParams();
        layoutParams2.gravity = 3;
        layoutParams2.leftMargin = (-ARROW_OFFSET + (width / 2)) - (rect.width() / 2);
        this.bottomArrow.setLayoutParams(layoutParams2);
        // Compares the anchor's bottom on screen plus the popup height with the height returned by
        // Util.GetScreenHeight(true).
        if (rect.bottom + popupHeight > Util.GetScreenHeight(true)) {
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            topArrow.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.GONE);
        }

        // Width mode 0 makes the setWidth value apply; height mode -2 is WRAP_CONTENT.
        setWindowLayoutMode(0, -2);
        setWidth(this.popupWidth);
        setHeight(this.popupHeight);

        update();
        // Offsets 0,0 place the popup directly below the anchor's left edge.
        showAsDropDown(anchorView, 0, 0);
    }

}
