/*
 * Layout entry that stores string attributes by key and takes its position and size from the
 * "ly_vert" attribute. When ScriptObject reports case-insensitive comparison, keys and the
 * returned name are lowercased. Both bounds getters overwrite and return the same Rect, so a
 * caller that keeps one must copy it before the next call.
 */
package com.valreza.corelib.component;

import android.graphics.Rect;

import com.lanvatix.engine.form.ScriptObject;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class LayoutItem {
    public String name;
    public Map<String, String> attributes;
    public int posY;
    public int posX;
    public int itemWidth;
    public int itemHeight;
    protected Rect bounds;

    public LayoutItem() {
        this.name = null;
        this.attributes = new HashMap();
        this.posY = 0;
        this.posX = 0;
        this.itemWidth = 0;
        this.itemHeight = 0;
        this.bounds = new Rect(0, 0, 0, 0);
    }

    public Rect getBounds() {
        this.bounds.set(this.posX, this.posY, this.posX + this.itemWidth, this.posY + this.itemHeight);
        return this.bounds;
    }

    public Rect getScaledBounds() {
        // Each edge is scaled on its own, for example calcX(posX + itemWidth), so the scaled width
        // is the gap between two scaled edges.
        this.bounds.set(LCCUtil.calcX(this.posX), LCCUtil.calcY(this.posY), LCCUtil.calcX(this.posX + this.itemWidth), LCCUtil.calcY(this.posY + this.itemHeight));
        return this.bounds;
    }

    public void putAttribute(String key, String value) {
        // A null value is ignored, and its key is not stored.
        if (value != null) {
            if (ScriptObject.isNoCompareCase()) {
                key = key.toLowerCase();
            }
            this.attributes.put(key, value);
            if (key.equals("ly_vert")) {
                // Expects x,y,width,height: "10,20,100,40" gives posX 10, posY 20, itemWidth 100
                // and itemHeight 40; fewer than four parts throws ArrayIndexOutOfBoundsException.
                String[] ss = value.split(",");
                this.posX = LCCUtil.convertInt(ss[0]);
                this.posY = LCCUtil.convertInt(ss[1]);
                this.itemWidth = LCCUtil.convertInt(ss[2]);
                this.itemHeight = LCCUtil.convertInt(ss[3]);
            }
        }
    }

    public String getName() {
        if (ScriptObject.isNoCompareCase()) {
            // This branch needs a stored name attribute, or toLowerCase throws
            // NullPointerException; the other branch returns null instead.
            return this.attributes.get("name").toLowerCase();
        }
        return this.attributes.get("name");
    }
}
