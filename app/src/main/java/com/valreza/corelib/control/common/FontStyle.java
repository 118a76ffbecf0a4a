package com.valreza.corelib.control.common;

import android.text.TextUtils;

/**
 * 키워드 폰트 스타일
 * 
 * [0] is under line 1=underline, 0=normal
 * [1] is font type 0=normal, 1=bold, 2=medium
 * -키워드 기능에 사용...
 */
public class FontStyle {
    public static final int FONT_NORMAL = 0;
    public static final int FONT_BOLD = 1;
    public static final int FONT_MEDIUM = 2;

    public boolean isUnderline;
    public int fontType;
    
    public FontStyle() {
    	isUnderline = false;
    	fontType = 0;
    }
    
    /**
	 * 폰트 관련 정보를 셋팅한다.
	 * 
	 * @param info
	 * @see KeywordInfo#setKeywordInfo(String)
	 */
	public void setFontStyle(String info) {
		if(TextUtils.isEmpty(info)) {
			return;
		}
		
		if(info.length() > 0) {
			isUnderline = (info.charAt(0) == '1');
		}
		
		if(info.length() > 1) {
			fontType = Integer.parseInt(String.valueOf(info.charAt(1)));
		}
	}
}
