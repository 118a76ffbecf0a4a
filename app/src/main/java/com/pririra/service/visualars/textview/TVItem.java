package com.pririra.service.visualars.textview;

public class TVItem {
	
	private String text					= null;
	/**
	 * 개별 데이터 안의 텍스트값을 할당합니다.
	 *
	 * @param text 텍스트값
	 */
	public void setText(final String text) {
		
		this.text = text;
		
	}
	
	/**
	 * 개별 데이터 안의 텍스트값을 반환합니다.
	 *
	 * @return String Text
	 */
	public String getText() {
		
		return this.text;
		
	}
	
}
