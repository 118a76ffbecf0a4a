package com.zaldedor.fphiwidgetcore.states;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;

/**
 * One node of the widget's state graph: entered with the message that led to it, then fed every
 * camera frame and every draw until the graph moves on.
 */
public interface IWidgetState {
    void onEnterState(FaceCaptureWidget widget, String msg);

    void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera camera);

    void onDraw(FaceCaptureWidget widget, Canvas canvas);
}
