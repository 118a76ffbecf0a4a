/*
 * Draws one slot of rolling text: the character at the scroll index is drawn at a vertical offset,
 * with its neighbours one charSize above and below. setScrollPosition picks the indices and the
 * offset, and draw renders them at the canvas origin. reversed flips which way the column moves.
 */
package com.valreza.corelib.component;

import android.graphics.Canvas;
import android.graphics.Paint;

class RollingCharText {

    public char[] chars;

    protected int prevIndex = 0;
    protected int currentIndex = 0;
    protected int nextIndex = 0;

    protected float offset = 0;
    protected boolean reversed;

    public float width;
    public float charSize;
    public float textLength;

    public RollingCharText(float w, float charSize, String str, boolean ishan) {
        this.width = w;
        this.charSize = charSize;
        chars = str.toCharArray();
        reversed = ishan;
        // Length of the whole column; for example, 10 characters at charSize 24 give 240.
        textLength = chars.length * this.charSize;
    }

    public RollingCharText(float w, float charSize, String str) {
        this(w,charSize,str,false);
    }

    public float getWidth(){
        return this.width;
    }

    void setScrollPosition(int index, float delta) {
        prevIndex = -1;
        nextIndex = -1;
        offset = 0;
        // Past the end, or on the last character with a positive delta, only the last character is
        // shown and no offset is applied.
        if(index >= chars.length){
            currentIndex = chars.length - 1;
            return;
        }
        if(index == chars.length-1 && delta>0.0f) {
            currentIndex = chars.length-1;
            return;
        }

        currentIndex = index;
        if(index >0) prevIndex = index -1;
        if(index < chars.length-1) nextIndex = index +1;

        // For example, index 3 with delta 0.4, not reversed, gives offset 0.4; chars[2] is drawn
        // at 0.4+charSize and chars[4] at 0.4-charSize.
        offset = reversed?-delta:delta;
    }

    void draw(Canvas c, Paint p) {
        // With at most one character, the first one is drawn without any offset.
        if(chars.length<=1) {
            c.drawText(chars, 0, 1, 0, 0, p);
        }else {
            c.drawText(chars, currentIndex, 1, 0, offset, p);
            if(prevIndex!=-1)
                c.drawText(chars, prevIndex, 1, 0, offset + (reversed?-charSize:charSize), p);
            if(nextIndex!=-1)
                c.drawText(chars, nextIndex, 1, 0, offset - (reversed?-charSize:charSize), p);

        }
    }



}
