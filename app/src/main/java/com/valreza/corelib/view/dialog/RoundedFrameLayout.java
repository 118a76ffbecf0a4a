/*
 * Vertical LinearLayout that can clip its children to a rounded rectangle. On each global layout
 * pass it sets the owning MessageDialog's confirm button width. The layout listener removes
 * itself, resizes the button, then posts ReattachLayoutListenerTask to add itself back, so the
 * relayout it requests is not handled within the same pass. DismissLayoutListener removes the
 * listener when the dialog closes. Clipping needs setClipEnabled(true) and setRadii before the
 * next size change, because the clip path is built only in onSizeChanged.
 */
package com.valreza.corelib.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.valreza.corelib.util.Util;

class RoundedFrameLayout extends LinearLayout {
    /**
     * Corner radii in the eight-value x/y-pair form that Path.addRoundRect expects.
     */
    private float[] radii;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        detachLayoutListener();
        resizeDialogWidth();
        post(new ReattachLayoutListenerTask(this));
    };
    final MessageDialog dialog;
    private boolean clipEnabled;
    private Path clipPath;
    private RectF clipRect;


    public RoundedFrameLayout(MessageDialog messageDialog, Context context) {
        super(context);
        this.dialog = messageDialog;
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        clipPath = new Path();
        clipRect = new RectF();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        messageDialog.setOnDismissListener(new DismissLayoutListener(this, messageDialog));
    }

    final void detachLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }

    private void resizeDialogWidth() {
        // Sets the button width to Util.getX(360), then asks for a new layout pass.
        dialog.confirmButton.getLayoutParams().width = Util.getX(360);
        dialog.confirmButton.requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldvh) {
        super.onSizeChanged(w, h, oldw, oldvh);
        if (this.clipEnabled) {
            // The clip covers the padded content area: with w = 300 and padding 10 on each side,
            // the rect runs from x = 10 to x = 290.
            int contentWidth = (w - getPaddingLeft()) - getPaddingRight();
            int contentHeight = (h - getPaddingTop()) - getPaddingBottom();
            // The path is reset first so that shapes from earlier sizes don't pile up.
            this.clipPath.reset();
            this.clipRect.set((float) getPaddingLeft(), (float) getPaddingTop(), (float) (getPaddingLeft() + contentWidth), (float) (getPaddingTop() + contentHeight));
            this.clipPath.addRoundRect(this.clipRect, this.radii, Path.Direction.CCW);
            this.clipPath.close();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
        if (clipEnabled) {
            // Saving and restoring around each child keeps the clip from leaking into later
            // drawing on the canvas.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            boolean drawChild = super.drawChild(canvas, view, drawingTime);
            canvas.restoreToCount(save);
            return drawChild;
        }
        return super.drawChild(canvas, view, drawingTime);
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setRadii(float[] radii) {
        this.radii = radii;
    }

}
