package com.valreza.corelib.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RadiusOutlineProvider extends ViewOutlineProvider {
    final FormPopup popup;
    final int radius;

    RadiusOutlineProvider(FormPopup popup, int radius) {
        this.popup = popup;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
