package com.valreza.corelib.control.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.valreza.corelib.util.ResourceManager;

/**
 * 컨트롤의 상태별(N: 기본, O: 선택/포커스, D: 비활성) 배경과 글자색을 만든다.
 */
public class StyleHelper {

	public enum STATE { N, O, D }

	private final int[] solidColors = new int[3];
	private final int[] strokeColors = new int[3];
	private final int[] fgColors = new int[3];
	private String image;
	private int radius;
	private int width;

	public void setSolid(STATE state, int color) {
		solidColors[state.ordinal()] = color;
	}

	public void setStroke(STATE state, int color) {
		strokeColors[state.ordinal()] = color;
	}

	public void setFgColor(STATE state, int color) {
		fgColors[state.ordinal()] = color;
	}

	public int getFgColor(STATE state) {
		return fgColors[state.ordinal()];
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * useColor면 채움색/테두리/모서리로 그린 배경, 아니면 배경 이미지.
	 * 이미지는 기본 상태에만 쓰이고 다른 상태는 null(호출부가 기본 배경으로 대신한다).
	 */
	public Drawable getDrawable(boolean useColor, STATE state) {
		if (useColor) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setColor(solidColors[state.ordinal()]);
			if (width > 0) {
				drawable.setStroke(width, strokeColors[state.ordinal()]);
			}
			if (radius > 0) {
				drawable.setCornerRadius(radius);
			}
			return drawable;
		}
		if (image == null || image.length() == 0 || state != STATE.N) {
			return null;
		}
		return ResourceManager.getImage(image);
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String decodeStyleString(Object s) {
		return (String) s;
	}

	public static String decodeText(Object s) {
		return (String) s;
	}

	public static String convert(Object s) {
		return (String) s;
	}
}
