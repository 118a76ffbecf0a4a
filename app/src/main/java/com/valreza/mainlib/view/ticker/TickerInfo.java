package com.valreza.mainlib.view.ticker;

/**
 * 텍커 항목의 기본 정보를 저장한다.
 */
public class TickerInfo {

	public TickerInfo(String strKey, int nType, String strTitle, String strName, String strIcon, String strDetail, String strExtra,
			String strLabel, boolean bEnabled) {
		this.id = strKey;
		this.type = nType;
		this.name = strName;
		this.title = strTitle;
		this.iconName = strIcon;
		this.url = strDetail;
		this.extra = strExtra;
		this.label = strLabel;
		this.enabled = bEnabled;
	}

	/**
	 * url을 제외한 문자열 필드를 해제한다.
	 */
	public void clear() {
		id = null;
		name = null;
		title = null;
		iconName = null;
		extra = null;
		label = null;
	}

	/**
	 * 항목의 유일한 키문자열
	 */
	public String id;
	/**
	 * 텍커 항목의 타입
	 */
	public int type;
	/**
	 * 항목 이름
	 */
	public String name;
	public String title;
	public String iconName;
	public String url;
	public String extra;
	public String label;

	// 가시성 여부
	public boolean enabled;
}
