/*
 * Holds one interest-list request entry, a memo flag plus caption, item code, average price and
 * buy balance strings, behind plain setters and getters. destroy sets the strings to null, so
 * later getters return null instead of the empty-string defaults.
 */
package com.valreza.corelib.control.intr;

public class InterestRequestItem {

	/**
	 * Boxed, so setIsMemo(null) stores null, and unboxing what isMemo returns would then throw.
	 */
	Boolean memo = false;
	String memoCaption = "";
	String itemCode = "";
	String avgPrice = "";
	String buyBalance = "";

	public InterestRequestItem() {
	}

	public void destroy(){
		memoCaption = null;
		itemCode = null;
		avgPrice = null;
		buyBalance = null;
	}


	public void setIsMemo(Boolean isMemo){
		this.memo = isMemo;
	}
	public Boolean isMemo(){
		return this.memo;
	}

	public void setMemoCaption(String memoCaption){
		this.memoCaption = memoCaption;
	}
	public String getMemoCaption(){
		return this.memoCaption;
	}

	public void setItemcode(String itemCode){
		this.itemCode = itemCode;
	}
	public String getItemCode(){
		return this.itemCode;
	}

	public void setAvgPrice(String avgPrice){
		this.avgPrice = avgPrice;
	}
	public String getAvgPrice(){
		return this.avgPrice;
	}

	public void setBuyBalance(String buyBalance){
		this.buyBalance = buyBalance;
	}
	public String getBuyBalance(){
		return this.buyBalance;
	}

	/**
	 * Same backward pairwise XOR walk as GifPlayer.decodeString but with different constants, so
	 * the two methods give different results for the same input.
	 */
	public static String decodeString(Object param) {
		String str = (String) param;
		char[] chars = new char[str.length()];

		// bCode = 26, tCode = 4 
		for (int i = str.length() - 1; i >= 0; i -= 2) {
			chars[i] = (char) (((int) str.charAt(i)) ^ 0x1a);
			if (i - 1 < 0) {
				break;
			}
			chars[i - 1] = (char) (((int) str.charAt(i - 1)) ^ 0x04);
		}
		return new String(chars);
	}

	/**
	 * Casts the argument to String and returns it unchanged.
	 */
	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}
}
