// Stand-in for the ID-card OCR SDK's guide overlay (com.quram.mi, vendor SDK): a plain view
// that remembers whether the scanner reported init and ready.
package com.quram.mi.ocr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    protected final OcrConfig config;
    public boolean scannerInitialized;
    public boolean scannerReady;

    public OverlayView(Context context, AttributeSet attrs, OcrConfig config) {
        super(context, attrs);
        this.config = config;
    }

    public void onCardScannerInit() {
        scannerInitialized = true;
        invalidate();
    }

    public void onCardScannerReady() {
        scannerReady = true;
        invalidate();
    }
}
