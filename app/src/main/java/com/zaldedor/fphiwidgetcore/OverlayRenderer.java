package com.zaldedor.fphiwidgetcore;

import android.graphics.Canvas;

/**
 * Draws extra content over the capture view.
 */
public interface OverlayRenderer {
    void render(Canvas canvas);
}
