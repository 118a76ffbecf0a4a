package com.zaldedor.fphiwidgetcore;

public enum WidgetLivenessMode {
    LIVENESS_NONE(0),
    LIVENESS_PASSIVE(1),
    LIVENESS_MOVE(2);

    private final int value;

    WidgetLivenessMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
