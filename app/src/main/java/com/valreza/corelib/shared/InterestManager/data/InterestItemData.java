/*
 * Plain holder for one interest item: code, name, type, entry date, price texts and memo fields.
 */
package com.valreza.corelib.shared.InterestManager.data;

public class InterestItemData {
	public boolean checked;
	public int memoType;
	public String memoCaption;
	public int index;
	public String itemcode;
	public String itemname;
	public String itemtype;
	public String indate;
	public String bidprice;
	public String tgtprice;
	public String stopprice;
	public String sAVprice; // 평단가
	public String sHaveQty; // 잔고

	/**
	 * sAVprice and sHaveQty are not set here, so they start as null while the other strings start
	 * empty.
	 */
	public InterestItemData() {
		checked = false;
		memoType = 0;
		memoCaption = "";
		index = -1;
		itemcode = "";
		itemname = "";
		itemtype = "";
		indate = "";
		bidprice = "";
		tgtprice = "";
		stopprice = "";
	}
}
