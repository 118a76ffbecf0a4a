/*
 * A dialog that wraps a caller's view in a LinearLayout with the given size and background colour,
 * and sets the main activity's orientation when it is constructed. Both constructors are private,
 * so instances come from Builder.create.
 */
package com.valreza.corelib.control;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valreza.corelib.R;
import com.valreza.corelib.util.Util;

public class CtlCustomDialog extends Dialog {

    private CtlCustomDialog(Context context) {
        super(context);
        Util.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private CtlCustomDialog(Context context, int theme, int orientation) {
        super(context, theme);
        // Orientation 0 forces portrait and 1 forces landscape; any other value leaves the
        // activity's orientation unchanged.
        if(orientation == 0) {
            Util.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(orientation == 1) {
            Util.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class Builder {
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CtlCustomDialog create(final View view, final int width, final int height, final int color, final int orientation) {
            final CtlCustomDialog dialog = new CtlCustomDialog(context, R.style.Theme_CustomDialog, orientation);
            LinearLayout parent = new LinearLayout(context);
            // The wrapped view is centred horizontally at the bottom of the layout, and the same
            // width and height are used for the view and for the dialog content.
            parent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            parent.setBackgroundColor(color);

            parent.addView(view, new LinearLayout.LayoutParams(width, height));
            dialog.setContentView(parent, new ViewGroup.LayoutParams(width, height));
            return dialog;
        }
    }
}
