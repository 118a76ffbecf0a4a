/*
 * Holds one watched item's fields as strings and normalizes the numeric and date fields on the way
 * in. Each price, amount and date setter trims its input and strips every comma before storing it,
 * so getters return bare digit strings. The static decodeString reverses an alternating two-key
 * character XOR, counting positions from the end of the input.
 */
package com.valreza.corelib.shared.InterestManager;

public class IntrItemInfo {

	public static final int LAST_RECV_PUSH_NONE = 0;
	public static final int LAST_RECV_PUSH_NEWS = 1;
	public static final int LAST_RECV_PUSH_GONGSI = 2;
	public static final int LAST_RECV_PUSH_FOREIGN_ENTER_TYPE = 3;

	/**
	 * Every field starts as 0 or an empty string, so getters return no null before a setter runs,
	 * unless a setter is handed null.
	 */
	private int itemType = 0 ;
	private String marketGubun = "" ;
	private String itemCode = "" ;
	private String itemCodeName = "" ;
	private String itemMemo = "" ;
	private String avgPrice = "" ;
	private String balanceAmt = "" ;
	private String indate = "" ;
	private String bidPrice = "" ;
	private String tgtPrice = "" ;
	private String stopPrice = "" ;

	public int GetItemType(){
		return this.itemType ;
	}

	public void SetItemType(int itemtype){
		this.itemType = itemtype ;
	}

	public String GetMarketGubun(){
		return this.marketGubun ;
	}

	public void SetMarketGubun(String marketgubun){
		this.marketGubun = marketgubun ;
	}

	public String GetItemCode(){
		return this.itemCode ;
	}

	public void SetItemCode(String itemcode){
		this.itemCode = itemcode ;
	}

	public String GetItemCodeName(){
		return this.itemCodeName ;
	}

	public void SetItemCodeName(String itemcodename){
		this.itemCodeName = itemcodename ;
	}

	public String GetItemMemo(){
		return this.itemMemo ;
	}

	public void SetItemMemo(String itemmemo){
		this.itemMemo = itemmemo ;
	}

	public String GetAvgPrice(){
		return avgPrice ;
	}

	/**
	 * The same normalization runs in every numeric and date setter: trim, then remove all commas,
	 * so " 12,500 " is stored as "12500". A null argument throws NullPointerException at trim.
	 */
	public void SetAvgPrice(String avgprice){
		this.avgPrice = avgprice ;
		avgPrice = avgPrice.trim();
		avgPrice = avgPrice.replaceAll(",", "") ;
	}

	public String GetBalanceAmt(){
		return balanceAmt ;
	}

	public void SetBalanceAmt(String balanceamt){
		this.balanceAmt = balanceamt ;
		this.balanceAmt = this.balanceAmt.trim();
		this.balanceAmt = this.balanceAmt.replaceAll(",", "") ;
	}

	public String GetIndate(){
		return indate ;
	}

	public void SetIndate(String indate){
		this.indate = indate ;
		this.indate = this.indate.trim();
		this.indate = this.indate.replaceAll(",", "") ;
	}

	public String GetBidPrice(){
		return this.bidPrice ;
	}

	public void SetBidPrice(String bidprice){
		this.bidPrice = bidprice ;
		this.bidPrice = this.bidPrice.trim();
		this.bidPrice = this.bidPrice.replaceAll(",", "") ;
	}

	public String GetTgtPrice(){
		return this.tgtPrice ;
	}

	public void SetTgtPrice(String targetprice){
		this.tgtPrice = targetprice ;
		this.tgtPrice = this.tgtPrice.trim();
		this.tgtPrice = this.tgtPrice.replaceAll(",", "") ;
	}

	public String GetStopPrice(){
		return this.stopPrice ;
	}

	public void SetStopPrice(String stopprice){
		this.stopPrice = stopprice ;
		this.stopPrice = this.stopPrice.trim();
		this.stopPrice = this.stopPrice.replaceAll(",", "") ;
	}

	// Undoes the XOR masking, walking from the end two characters at a time.
	public static String decodeString(Object in) {
		// A non-String argument throws ClassCastException here, and null throws
		// NullPointerException at length().
		String inStr = (String) in;

		char[] chars = new char[inStr.length()];

		// Keys are assigned by distance from the end, not from the start: the last character uses
		// 0x60 and the one before it uses 0x62, alternating. For length 3, indexes 2 and 0 use
		// 0x60 and index 1 uses 0x62, and the break at i = 0 stops index -1 from being read. For
		// an even length the loop simply ends after i = 1.
		for(int i = chars.length - 1; i >= 0; i -= 2) {
			chars[i] = (char) (inStr.charAt(i) ^ 0x60);
			if (i - 1 < 0) {
				break;
			}
			chars[i - 1] = (char) (inStr.charAt(i - 1) ^ 0x62);
		}

		String decoded = new String(chars);
		return decoded;
	}
}
