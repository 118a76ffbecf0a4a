package com.zaldedor.fphiwidgetcore;

/**
 * Receives the widget's events (screen changes, state changes, clicks) with their time.
 */
public interface IFPhiWidgetEventListener {
    void onEvent(long time, String event, String param);
}
