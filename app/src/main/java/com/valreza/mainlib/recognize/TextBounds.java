/*
 * Measures the text's bounds with the given Paint once, at construction, so getBounds returns the
 * stored Rect without measuring again; the text must be non-null.
 */
package com.valreza.mainlib.recognize;

import android.graphics.Paint;
import android.graphics.Rect;

class TextBounds {
    private String text;
    private Rect bounds;
    final CameraPreviewActivity activity;

    public TextBounds(CameraPreviewActivity activity, Paint paint, String text) {
        this.activity  = activity;
        this.text = text;
        this.bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public String getText() {
        return text;
    }
    public Rect getBounds() {
        return bounds;
    }

}
