/*
 * Draws a formatted number as a row of columns that roll vertically into place, all driven by one
 * ValueAnimator. setNumber formats the value, clears the old state through resetAnimation and
 * builds one RollingCharText per character in setupSubviews, recording the longest digit sequence
 * and the scroll distance it implies. setAnimationUpdate turns a 0 to 1 ratio into a whole-line
 * index plus a pixel offset and gives both to every column. onDraw positions the canvas by
 * alignment and draws the columns left to right. Column widths and line height come from a
 * CharWidthCache built on the same Paint used for drawing.
 */
package com.valreza.corelib.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.valreza.corelib.lcmctl.LCCSpinLabel;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.ResourceManager;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LCCNumberScrollLabel extends View {
    /**
     * Animation length in milliseconds, applied on each startAnimation call.
     */
    public int duration = 3500;
    /**
     * Delay in milliseconds before the animator starts, also applied on each startAnimation call.
     */
    public int startDelay = 100;
    /**
     * Passed to every digit column but not to separator columns.
     */
    public boolean reverseDigits = false;
    /**
     * Chooses which digit sequence buildDigitSequence produces.
     */
    public boolean ascending = false;
    /**
     * 0 aligns left, 1 centres, and any other value aligns right (see positionCanvas).
     */
    public int alignment = 0;
    /**
     * Weak reference to the owning control. Only the left and right alignments read it, for their
     * padding.
     */
    protected WeakReference<LCCSpinLabel> bridgeRef;
    protected String text = "";
    /**
     * Sum of all column widths, used to centre or right-align the row.
     */
    protected float textWidth;

    protected Paint paint;
    protected CharWidthCache metrics;
    /**
     * Characters that get a fixed, non-rolling column. Every other character of the text goes to
     * Integer.parseInt, so it must be a single decimal digit.
     */
    protected List<String> separators = Arrays.asList(",", UpdateUtil.decodeString(""), XmlTreeWalker.decodeString(""));

    /**
     * One column per character of text, in display order.
     */
    protected List<RollingCharText> columns = new ArrayList<>();
    protected ValueAnimator animator;
    /**
     * Total travel in pixels, equal to maxDigits times the line height.
     */
    protected float scrollDistance;
    /**
     * Length of the longest digit sequence among the columns.
     */
    protected int maxDigits;

    public LCCNumberScrollLabel(Context context)
    {
        super(context);

        this.paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        this.metrics = new CharWidthCache(this.paint);

        // Create the animator
        this.animator = ValueAnimator.ofFloat(1.0f);
        // Given a single value, the animator runs from 0 to 1, the ratio that setAnimationUpdate
        // expects.
        this.animator.addUpdateListener(new FractionUpdateListener(this));
        this.animator.addListener(new NumberScrollAnimatorListener(this));

        this.scrollDistance = 0;
        this.maxDigits = 0;
    }

    public void setBridgeControl(LCCSpinLabel bridgeControl){
        this.bridgeRef = new WeakReference<>(bridgeControl);
    }

    public String getText(){
        return this.text;
    }

    public void clearText(){
        this.text = "";
    }

    public void setTextColor(int textColor){
        this.paint.setColor(textColor);
    }

    public void setTextSize(int size, String fontName){
        this.paint.setTextSize((int)ResourceManager.getFontSize(size));
        this.paint.setTypeface(ResourceManager.getFont(LCCUtil.convertInt(fontName)));
    }

    public void setNumber(double number)
    {
        // Refreshes the width cache before any column is measured, so a font or size change made
        // earlier is picked up.
        this.metrics.updateMetrics();

        // Set the text
        this.text = NumberFormat.getInstance(Locale.ENGLISH).format(number);

        // Reset must come first: it empties columns and zeroes maxDigits, otherwise setupSubviews
        // would append to the old columns and keep a stale maximum. For example, 1234.5 formats as
        // "1,234.5" under Locale.ENGLISH.
        this.resetAnimation();
        this.setupSubviews();
    }

    public void resetAnimation()
    {
        // Cancelling first stops a pending update from moving columns that are about to be
        // cleared.
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }

        // Clear digit columns
        this.columns.clear();

        this.scrollDistance = 0;
        this.maxDigits = 0;

        // Redraws right away, so the old number disappears even before new columns exist.
        this.invalidate();
    }

    public void setupSubviews()
    {
        this.textWidth = 0;

        for(int i = 0; i < this.text.length(); i++)
        {
            // A one-character substring lets the separator list be checked with contains.
            String item = this.text.substring(i, i+1);
            RollingCharText digits = null;

            if(this.separators.contains(item))
            {
                // A separator column is as wide as its own glyph.
                digits = new RollingCharText(this.metrics.measureChar(item.charAt(0)), this.metrics.lineHeight, item);
                this.textWidth += this.metrics.measureChar(item.charAt(0));
            }
            else
            {
                int value = Integer.parseInt(item);
                String digitString = this.buildDigitSequence(value);

                // Every digit column uses the width of '0', so digits stay aligned whatever value
                // they show.
                digits = new RollingCharText(this.metrics.measureChar('0'), this.metrics.lineHeight, digitString, this.reverseDigits);
                this.textWidth += this.metrics.measureChar('0');

                if(digitString.length() > this.maxDigits){
                    this.maxDigits = digitString.length();
                }
            }

            this.columns.add(digits);
        }

        // Example: with maxDigits 10 and lineHeight 40, the longest column scrolls 400 pixels.
        this.scrollDistance = (this.maxDigits * this.metrics.lineHeight);
    }

    /**
     * Builds the characters a column rolls through. Each sequence starts at 0 and ends at the
     * target digit. Ascending, 3 gives "0123". Descending, 7 gives "0987", 0 gives "0", and 1
     * gives the longest string, "0987654321".
     */
    public String buildDigitSequence(int digit)
    {
        StringBuilder sb = new StringBuilder("");

        if(this.ascending)
        {
            for(int i = 0; i <= digit; i++){
                sb.append(i);
            }
        }
        else
        {
            sb.append(0);
            if (digit > 0)
            {
                for (int i = 9; i >= digit; i--) {
                    sb.append(i);
                }
            }
        }

        return sb.toString();
    }

    public void startAnimation()
    {
        this.animator.setStartDelay(this.startDelay);
        this.animator.setDuration(this.duration);
        // Decelerating makes the columns slow down as they land on their final digits.
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.start();
    }

    /**
     * Trace with maxDigits 4, lineHeight 40 and ratio 0.6: offset is 96, the index is (int)2.4,
     * which is 2, and the remainder 0.4 gives a floatOffset of 16 pixels into the next line. Every
     * column receives the same index and offset.
     */
    public void setAnimationUpdate(float ratio)
    {
        float offset = ratio * this.scrollDistance;
        int digitCharIndex = (int)((float)this.maxDigits * ratio);
        float fractionOffset = offset / this.metrics.lineHeight;
        float remainder = fractionOffset - (int)fractionOffset;
        float floatOffset = (remainder * this.metrics.lineHeight);

        // Move rolling numbers
        for(RollingCharText column : this.columns){
            column.setScrollPosition(digitCharIndex, floatOffset);
        }

        this.invalidate();
    }

    public void positionCanvas(Canvas canvas)
    {
        // Centres one line of text vertically in the view.
        float startH = (canvas.getHeight( ) - this.metrics.lineHeight) / 2.0f;
        float startW;

        switch(this.alignment){
            case 0: { //LEFT
                startW = bridgeRef.get().__layout.getScaledPaddingLeft();
                break;
            }
            case 1: { //CENTER
                // Example: a canvas 300 wide with textWidth 120 starts drawing at x 90.
                startW = (canvas.getWidth( ) - this.textWidth) / 2.0f;
                break;
            }
            default: { //RIGHT
                startW = canvas.getWidth( ) - this.textWidth - bridgeRef.get().__layout.getScaledPaddingRight();
                break;
            }
        }

        canvas.translate(startW, startH);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // save and restore bracket every translate below, so the canvas is left as it was
        // received.
        canvas.save();

        //positioning here
        this.positionCanvas(canvas);

        // Shifts the origin by the cached ascent before the columns draw.
        canvas.translate(0, this.metrics.ascent);

        for(int i = 0; i < this.columns.size(); i++)
        {
            this.columns.get(i).draw(canvas, this.paint);
            // Each column is drawn at the current origin, then the origin moves right by its width
            // for the next column.
            canvas.translate(this.columns.get(i).getWidth(),0);
        }
        canvas.restore();
    }
}
