/*
 * Holds a tag made of an int array and/or a string, plus an image that the string overloads look
 * up through ResourceManager. It draws nothing itself; the held image is used only to supply
 * padding.
 */
package com.valreza.corelib.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CustomDrawable extends Drawable
{
	private int[] tagArrayInt;

	private String tagString;

	private Drawable drawableImg;
	
	public CustomDrawable()
	{
	}
	
	public void setTagForCustom(int [] tagArrayInt)
	{
		this.tagArrayInt = tagArrayInt;
	}
	
	public void setTagForCustom(int [] tagArrayInt, String tagString)
	{
		this.tagArrayInt = tagArrayInt;
		this.tagString = tagString;
		// Unlike the string-only overload below, this overload passes true as a second argument to
		// the lookup.
		this.drawableImg = ResourceManager.getSingleImage(tagString, true);
	}
	
	public void setTagForCustom(String tagString)
	{
		this.tagString = tagString;
		this.drawableImg = ResourceManager.getSingleImage(tagString);
	}

	public int[] getTagArrayInt()
	{
		return tagArrayInt;
	}

	public String getTagString()
	{
		return tagString;
	}
	
	public void setDrawableImg(Drawable drawableImg)
	{
		this.drawableImg = drawableImg;
	}
	
	public Drawable getDrawableImg()
	{
		return drawableImg;
	}
	
	@Override
	public boolean getPadding(Rect padding)
	{
		// Padding comes from the held image when one is set, otherwise from the base Drawable.
		return drawableImg != null ? drawableImg.getPadding(padding) : super.getPadding(padding);
	}

	@Override
	public void draw(Canvas canvas)
	{
	}

	@Override
	public void setAlpha(int alpha)
	{
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
	}

	@Override
	public int getOpacity()
	{
		return 0;
	}

}
