/*
 * StateListDrawable whose setup methods register checked/unchecked/focused or
 * normal/pressed/disabled drawables. setResource, setResourceColor and each setDrawablePath
 * overload build three drawables and pass them to setDrawable(checked, unchecked, focused). Every
 * call appends states, and the first matching entry wins, so entries from an earlier call on the
 * same instance keep priority.
 */
package com.valreza.corelib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class CtlStateDrawable extends StateListDrawable {

    public static final int NONE = -1;

	private final int stateChecked			= android.R.attr.state_checked;                    
	private final int stateFocused			= android.R.attr.state_focused;                    
	private final int statePressed			= android.R.attr.state_pressed;                    
	private final int stateSelected			= android.R.attr.state_selected;                    
	private final int stateWindowFocused	= android.R.attr.state_window_focused;                    

	public void setDrawable(Drawable checkedDrawable, Drawable unCheckedDrawable, Drawable focusedDrawable) 
	{
		// Focus falls back to checked before the transparent fills. If both are null, focused
		// still ends up transparent through its own check.
		if(focusedDrawable == null)	focusedDrawable = checkedDrawable;
    	if(checkedDrawable == null)         checkedDrawable = new ColorDrawable(Color.TRANSPARENT);
    	if(unCheckedDrawable == null)       unCheckedDrawable = new ColorDrawable(Color.TRANSPARENT);
    	if(focusedDrawable == null)         focusedDrawable = new ColorDrawable(Color.TRANSPARENT);
    	
        // The window-unfocused entries come first, so without window focus only the checked state
        // matters and pressed or focused is ignored.
        addState(new int[] {stateChecked, -stateWindowFocused}, checkedDrawable);
        addState(new int[] {-stateChecked, -stateWindowFocused}, unCheckedDrawable);
      
        addState(new int[] {stateChecked, statePressed}, checkedDrawable);
        // Pressed or selected shows the checked drawable even when the view is unchecked.
        addState(new int[] {-stateChecked, statePressed}, checkedDrawable);
        addState(new int[] {stateChecked, stateSelected}, checkedDrawable);
        addState(new int[] {-stateChecked, stateSelected}, checkedDrawable);
        addState(new int[] {stateChecked, stateFocused}, focusedDrawable);
        addState(new int[] {-stateChecked, stateFocused}, focusedDrawable);
        addState(new int[] {stateChecked}, checkedDrawable);
        addState(new int[] {-stateChecked}, unCheckedDrawable);
	}

	
	public void setDrawableNOD(Drawable NRDrawable, Drawable PDrawable, Drawable DDrawable) {
        // No null handling here. Pressed and focused share PDrawable, and the empty set last is
        // the catch-all.
        addState(new int[] {statePressed}, PDrawable);
        addState(new int[] {stateFocused }, PDrawable);
        addState(new int[] {-android.R.attr.state_enabled }, DDrawable);
        addState(new int[] { }, NRDrawable);
	}


	public void setResource(Resources res, int checked, int notChecked, int focused) 
	{
    	if(focused == NONE)		focused = checked;		// 포커스색이 없는경우 체크되었을 때 색으로 설정 한다.

    	setDrawable(res.getDrawable(checked), res.getDrawable(notChecked), res.getDrawable(focused));
	}

	public void setResourceColor(Resources res, int checked, int notChecked, int focused) 
	{
		 // Unlike setResource, a missing focus color (NONE) falls back to the unchecked color, not
		 // the checked one.
		 Drawable checkedDrawable = new ColorDrawable(checked);
		 Drawable unCheckedDrawable = new ColorDrawable(notChecked);
		 Drawable focusedDrawable = unCheckedDrawable;
		    
		 if(focused != NONE)
		 {
		      focusedDrawable = new ColorDrawable(focused);
		 }

		 setDrawable(checkedDrawable, unCheckedDrawable, focusedDrawable);
	}
	    
	public void setDrawablePath(String checked, String notChecked, String focused)
	{
        // Each path is decoded with BitmapFactory.decodeFile and wrapped in a BitmapDrawable built
        // without Resources.
        Bitmap[] bm = { BitmapFactory.decodeFile(checked),
                        BitmapFactory.decodeFile(notChecked),
                        BitmapFactory.decodeFile(focused) };
        Drawable[] dp = { new BitmapDrawable(bm[0]),
        		  		  new BitmapDrawable(bm[1]),
        		   		  new BitmapDrawable(bm[2]) };
    	if(dp[2] == null) dp[2] = dp[0];

    	setDrawable(dp[0], dp[1], dp[2]);
	}

    public void setDrawablePath(String[] imagePath) 
    {
        // imagePath needs at least three entries: checked, unchecked, focused.
        Bitmap[] bm = {BitmapFactory.decodeFile(imagePath[0]),
                       BitmapFactory.decodeFile(imagePath[1]),
                       BitmapFactory.decodeFile(imagePath[2])};
        Drawable[] dp = {new BitmapDrawable(bm[0]),
                         new BitmapDrawable(bm[1]),
                         new BitmapDrawable(bm[2])};
    	if(dp[2] == null) dp[2] = dp[0];
    	
        setDrawable(dp[0], dp[1], dp[2]);
    }

    public void setDrawable(Drawable[] dp) 
    {
    	// A null focused entry is replaced by dp[0] inside the caller's own array.
    	if(dp[2] == null) dp[2] = dp[0];
    	
        setDrawable(dp[0], dp[1], dp[2]);
    }
}
