/*
 * Stores a box's position and size plus margins, padding and gravity in unscaled units, and
 * returns them either raw or converted through LCCUtil.calcX and calcY. getRect and getScaledRect
 * both write into one shared Rect and return it, so a caller holding the result sees it
 * overwritten by the next call to either.
 */
package com.valreza.corelib.component;

import android.graphics.Rect;

public class LayoutBounds {
    protected int top = 0;
    protected int left = 0;
    protected int width = 0;
    protected int height = 0;

    protected int marginLeft = 0;
    protected int marginTop = 0;
    protected int marginRight = 0;
    protected int marginBottom = 0;

    protected int paddingLeft = 0;
    protected int paddingTop = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;

    protected int gravity = 0;

    /**
     * Single reusable Rect shared by getRect and getScaledRect; copy it if the value must outlive
     * the next call.
     */
    protected Rect bounds = new Rect();

    /**
     * Copies only position and size; margins, padding and gravity keep their values. Example:
     * Rect(10, 20, 110, 70) gives left 10, top 20, width 100, height 50.
     */
    public void setFromRect(Rect v) {
        top = v.top;
        left = v.left;
        width = v.width();
        height = v.height();
    }

    public Rect getRect() {
        // Right and bottom are derived as left + width and top + height, so the Rect always
        // reflects the latest setter values.
        bounds.set(left, top, left + width, top + height);
        return bounds;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int v) {
        top = v;
    }

    public int getLeft() {
        return left;
    }

    public void setHeight(int v) {
        height = v;
    }

    public void setLeft(int v) {
        left = v;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int v) {
        width = v;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMargins(int l, int t, int r, int b) {
        marginLeft = l;
        marginTop = t;
        marginRight = r;
        marginBottom = b;
    }

    public void setPadding(int l, int t, int r, int b) {
        paddingLeft = l;
        paddingTop = t;
        paddingRight = r;
        paddingBottom = b;
    }

    public void setGravity(int v) {
        gravity = v;
    }

    public Rect getScaledRect() {
        // Position and size are converted separately and then added, so right is calcX(left) +
        // calcX(width) rather than calcX(left + width).
        bounds.set(LCCUtil.calcX(left),
                LCCUtil.calcY(top),
                LCCUtil.calcX(left) + LCCUtil.calcX(width),
                LCCUtil.calcY(top) + LCCUtil.calcY(height));
        return bounds;
    }

    public int getScaledTop() {
        return LCCUtil.calcY(top);
    }

    public int getScaledLeft() {
        return LCCUtil.calcX(left);
    }

    public int getScaledWidth() {
        return LCCUtil.calcX(width);
    }

    public int getScaledHeight() {
        return LCCUtil.calcY(height);
    }

    public int getScaledMarginBottom() {
        return LCCUtil.calcY(marginBottom);
    }

    public int getScaledMarginRight() {
        return LCCUtil.calcX(marginRight);
    }

    public int getScaledPaddingTop() {
        return LCCUtil.calcX(paddingTop);
    }

    public int getScaledPaddingLeft() {
        return LCCUtil.calcY(paddingLeft);
    }

    public int getScaledPaddingRight() {
        return LCCUtil.calcX(paddingRight);
    }

    public int getScaledPaddingBottom() {
        return LCCUtil.calcY(paddingBottom);
    }

    public int getScaledMarginTop() {
        return LCCUtil.calcX(marginTop);
    }

    public int getScaledMarginLeft() {
        return LCCUtil.calcY(marginLeft);
    }

    public int getScaledGravity() {
        return LCCUtil.calcX(gravity);
    }
}
