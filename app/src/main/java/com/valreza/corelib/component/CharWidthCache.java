/*
 * Caches per-character text widths and the line metrics of one Paint, so repeated layout does not
 * re-measure the same characters.
 */
package com.valreza.corelib.component;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

class CharWidthCache {
    public float lineHeight;
    public float ascent;
    private final Map<Character, Float> widthCache = new HashMap<>(256);
    private final Paint paint;

    public CharWidthCache(Paint p) {
        paint = p;
        updateMetrics();
    }

    /**
     * Must be called after the Paint's text size or typeface changes: it empties the width cache
     * and recomputes the metrics. Font metrics top is negative above the baseline, so with top -20
     * and bottom 5 this gives lineHeight 25 and ascent 20.
     */
    public void updateMetrics() {
        widthCache.clear();

        Paint.FontMetrics metrics = paint.getFontMetrics();
        lineHeight = metrics.bottom - metrics.top;
        ascent = -metrics.top;
    }

    /**
     * A character is measured on its first request and then read from the map. The map keys on
     * char, so each distinct character is measured once until the next updateMetrics.
     */
    public float measureChar(char c) {
        Float cached = widthCache.get(c);

        if (cached != null) {
            return cached;
        }

        float width = paint.measureText(Character.toString(c));
        widthCache.put(c, width);
        return width;
    }
}
