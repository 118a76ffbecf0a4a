/*
 * Builds ColorStateLists for text. A shared four-entry state table maps checked or pressed to one
 * color and everything else to another, and a separate method covers pressed, focused, disabled
 * and default. setColorWithView applies the checked/unchecked list to a TextView.
 */
package com.valreza.corelib.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

public class CtlStateColor {

    public final int NONE = -1;

    private static final int stateChecked		= android.R.attr.state_checked;                    
    private static final int stateWindowFocused	= android.R.attr.state_window_focused;                    
    private static final int statePressed		= android.R.attr.state_pressed;                    
    private static final int stateFocused		= android.R.attr.state_focused;                    

    /**
     * First match wins: both pressed entries and the checked entry get checkedColor, so only an
     * unpressed, unchecked view shows unCheckedColor. Each color array must keep this order and
     * length.
     */
    public int[][] states = new int[][] {
            new int[]{ stateChecked, statePressed },
            new int[]{ -stateChecked, statePressed },
            new int[]{ stateChecked },
            new int[]{ -stateChecked } };	

    public void setColorWithView(TextView view, int checkedColor, int unCheckedColor)
    {
        view.setTextColor(getColor(checkedColor, unCheckedColor));
    }

    public ColorStateList getColor(int checkedColor, int unCheckedColor)
    {
        int[] textColor2 = new int[] {checkedColor,checkedColor,checkedColor,unCheckedColor};
        return new ColorStateList(states, textColor2);
    }

    public ColorStateList getColorWithString(String checkedColor, String unCheckedColor)
    {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "red1".
        int[] textColor2 = new int[] {Color.parseColor(checkedColor),Color.parseColor(checkedColor),Color.parseColor(checkedColor),Color.parseColor(unCheckedColor)};
        return new ColorStateList(states, textColor2);
    }


    public ColorStateList getColorNOD(int defaultColor, int pressedColor, int disableColor)
    {
        int[][] states4i;
        // The empty set must stay last as the default. Pressed and focused share pressedColor.
        states4i = new int[][] {
                new int[]{ statePressed },
                new int[]{ stateFocused },
                new int[]{ -android.R.attr.state_enabled },
                new int[]{ }
        };
        int[] textColor = new int[] {pressedColor,pressedColor,disableColor,defaultColor};
        return new ColorStateList(states4i, textColor);
    }


}
