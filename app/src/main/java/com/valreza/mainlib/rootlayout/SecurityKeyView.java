/*
 * Frame layout holding one inner container pinned to the bottom centre, full width and content
 * height, into which callers place a keypad through getKeyPadContainer. The container is created
 * in the field initializer, which runs after super(context), so getContext() is already set. The
 * container is not focusable.
 */
package com.valreza.mainlib.rootlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class SecurityKeyView extends FrameLayout {
    private FrameLayout keyPadContainer = new FrameLayout(getContext());

    public SecurityKeyView(Context context) {
        super(context);

        this.keyPadContainer.setFocusable(false);
        this.addView(this.keyPadContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public FrameLayout getKeyPadContainer() {
        return keyPadContainer;
    }
}
