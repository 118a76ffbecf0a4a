package com.zaldedor.fphiwidgetcore;

/**
 * Told when the capture has ended and the result can be handed back.
 */
public interface WidgetPreviewListener {
    void onFinish();
}
