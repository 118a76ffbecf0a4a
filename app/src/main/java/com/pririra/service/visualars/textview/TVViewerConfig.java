package com.pririra.service.visualars.textview;

import android.graphics.Color;
import android.graphics.Typeface;

import app.callflow.ResourceStrings;

/**
 *
 * ChatType Viewer 설정을 얻기 위한 Constants
 *
 */
public class TVViewerConfig {

	private String headerTitle = null; // 헤더부분에 출력될 타이틀

	private float transparency = 0.7f; // 광고창 불투명도

	private int autoScrollTime = 0; // 자동스크롤 간격 설정

	private float fontSize = 22.0f;

	private Typeface fontType = Typeface.DEFAULT; // 폰트 타입

	private int fontColor = Color.WHITE;
	
	private static final int DEFAULT_INDEX = 0;
	
	private static final float FONT_SIZE_LARGE = 24.0f; // ChatType 광고의 글자 크기 라지
	private static final float FONT_SIZE_SMALL = 20.0f; // ChatType 광고의 글자 크기 스몰
	private static final float DEFAULT_FONT_SIZE = 22.0f; // ChatType 광고의 기본 디폴트 글자 크기

	
	public TVViewerConfig() {
	}

	/*
	 * getter
	 */
	public String getHeaderTitle() {
		return headerTitle;
	}

	public float getTransparency() {
		return transparency;
	}

	public int getAutoScrollTime() {
		return autoScrollTime;
	}

	public float getFontSize() {
		return fontSize;
	}

	public Typeface getFontType() {
		return fontType;
	}

	public int getFontColor() {
		return fontColor;
	}

	/*
	 * setter
	 */
	public void setHeaderTitle(String headerTitle) {
		
		if (headerTitle == null|| headerTitle.length() == 0) {
			return;
		}
		
		this.headerTitle = headerTitle;
	}

	public void setTransparency(String transparency) {
		
		if (transparency == null || transparency.length() == 0) {
			return;
		}
		
		try {
			this.transparency = (Float.parseFloat(transparency)) * 0.1f;
		} catch (NumberFormatException e) {
			this.transparency = 0.7f;
		}
	}

	public void setAutoScrollTime(int autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	/**
	 * Viewerconfig의 fontsize 반영 메소드, Float형으로 반영
	 * 
	 * @param fontSize
	 */
	public void setFontSize(String fontSize) {
		if (fontSize == null) {
			return;
		}
		
		if (fontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
			this.fontSize = FONT_SIZE_SMALL;
		} else if (fontSize.equalsIgnoreCase(ResourceStrings.decode(""))) {
			this.fontSize = FONT_SIZE_LARGE;
		} else {
			this.fontSize = DEFAULT_FONT_SIZE;
		}
	}

	/**
	 * Viewerconfig의 font 반영 메소드
	 * 
	 * @param fontType
	 */
	public void setFontType(String fontType) {
		
		if (fontType == null) {
			return;
		}
		
		if (fontType.equalsIgnoreCase(ResourceStrings.decode(""))) {
			this.fontType = Typeface.DEFAULT_BOLD;
		} else {
			this.fontType = Typeface.DEFAULT; // Viewerconfig에 다른 타입 지정이 없다면 nomal 타입으로 처리
		}
	}

	/**
	 * Viewerconfig의 font color 반영 메소드
	 * 
	 * @param fontColor
	 */
	public void setFontColor(String fontColor) {
		
		if (fontColor == null) {
			return;
		}
		
		if (fontColor.length() != 6) {
			return;
		}
		
		fontColor = ResourceStrings.decode("") + fontColor;

		try {
			this.fontColor = Color.parseColor(fontColor);
		} catch (IllegalArgumentException e) {
			this.fontColor = Color.WHITE;
		}
	}
}
