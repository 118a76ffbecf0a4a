package com.zaldedor.fphiwidgetcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * The view laid over the camera preview; each draw renders the widget's current frame of UI.
 */
@SuppressLint("ViewConstructor")
public class OverlayView2 extends View {
    private final FaceCaptureWidget widget;

    public OverlayView2(Context context, FaceCaptureWidget widget) {
        super(context);
        this.widget = widget;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        widget.drawFrame(canvas);
    }
}
