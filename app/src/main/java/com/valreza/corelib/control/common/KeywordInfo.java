package com.valreza.corelib.control.common;

import com.valreza.corelib.util.Util;

import java.util.ArrayList;

/**
 * 키워드 정보 목록.
 * <br>한 줄에 키워드 1건이며, 각 줄은 "||"로 구분된 항목으로 구성된다.
 * <br><b>1. 키워드</b>
 * <br><b>2. 글자색</b>
 * <br><b>3. 폰트 스타일(밑줄, 볼드, 미디움)</b>
 * <br><b>4. 폰트 크기</b>
 */
public class KeywordInfo {
	private static final String LINE_SEPARATOR = "\r\n";
	private static final String FIELD_SEPARATOR = "||";
	
	public static class Info {
		public String keyword;
		public String color;
		public FontStyle fontStyle;
		public String fontSize;
	}
	
	public ArrayList<Info> mInfos = new ArrayList<Info>();
	
	/** 키워드 정보 설정(구성문자열:"키워드||글자색||폰트스타일||폰트크기", 줄 단위) */
	public void setKeywordInfo(String info) {
		mInfos.clear();
		if(Util.isEmptyString(info)) {
			return;
		}

		ArrayList<String> keywordInfoList = Util.split(info, LINE_SEPARATOR);

		int size = keywordInfoList.size();
		for(int i=0; i<size; i++) {
			Info infoData = new Info();

			ArrayList<String> infoValueList = Util.split(keywordInfoList.get(i), FIELD_SEPARATOR);

			if(infoValueList.size() > 0) {
				// key
				infoData.keyword = infoValueList.get(0);
			}

			if(infoValueList.size() > 1) {
				// color
				String color = infoValueList.get(1);
				if(!Util.isEmptyString(color)) {
					infoData.color = color;
				}
			}

			if(infoValueList.size() > 2) {
				// fontStyle
				String fontStyle = infoValueList.get(2);
				if(!Util.isEmptyString(fontStyle)) {
					infoData.fontStyle = new FontStyle();
					infoData.fontStyle.setFontStyle(fontStyle);
				}
			}

			if(infoValueList.size() > 3) {
				// fontsize
				String fontSize = infoValueList.get(3);
				if(Util.isDigit(fontSize)) {
					infoData.fontSize = fontSize;
				}
				
			}

			mInfos.add(infoData);
		}
	}
	
	/** 붙여진 키워드 정보 가져오기 */
	public ArrayList<Info> getKeywordInfo() {
		return mInfos;
	}
}
