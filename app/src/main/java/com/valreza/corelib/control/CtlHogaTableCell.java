/*
 * Table cell that extends CtlTableCell with role flags, an index, trade, market and middle-price
 * values, a parsed float copy of its text, and a scaled bar rectangle. Text given to setData is
 * parsed into dataFloat first, and then handed to the parent unchanged, so callers can read
 * getDataFloat for arithmetic while the parent keeps the display string. setBarLayout turns a
 * comma-separated spec into pixel edges through Util scaling. The exrate flag overrides the price
 * flag whenever isPrice is read.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;

import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;

public class CtlHogaTableCell extends CtlTableCell {

	public static final int DEFINE_MIDDLE_NONE = 0;
	public static final int DEFINE_MIDDLE_KRX = 1;
	public static final int DEFINE_MIDDLE_NXT = 2;

	/**
	 * Starts at -1 and keeps that value until setHogaIndex is called.
	 */
	private int hogaIndex = -1;
	private int trade = 0;
	private boolean price = false;
	private boolean rest = false;
	private boolean change = false;
	private boolean rate = false;
	private boolean vol = false;
	private boolean trd = false;
	private boolean overTime = false;
	private boolean total = false;
	private boolean curPrice = false;
	private boolean prePrice = false;
	private boolean totalGap = false;
	private boolean totalChange = false;
	private int market = 0;
	private int middlePrice = 0;
	/**
	 * Starts empty; setStringData stores trimmed text and ignores null, so the last stored value
	 * survives a null call.
	 */
	private String stringData = "";

	private float dataFloat;
	private float subDataFloat;

	private float rawFloat;

	/**
	 * Only the top edge starts non-zero, at Util.getY(4); setBarLayout overwrites just the edges
	 * whose fields pass Util.isDigit.
	 */
	private Rect barLayout = new Rect(0, Util.getY(4), 0, 0);
	private boolean exrate = false;

	public CtlHogaTableCell(Context context) {
		super(context);
	}

	public void setHogaIndex(int index) {
		hogaIndex = index;
	}

	public int getHogaIndex() {
		return hogaIndex;
	}

	public void setTrade(int trade) {
		this.trade = trade;
	}

	public int getTrade() {
		return trade;
	}

	public void setPrice(boolean price) {
		this.price = price;
	}

	public boolean isPrice() {
		// Once setUseExrate(true) is called, the cell never reports itself as a price cell,
		// whatever setPrice stored.
		if (exrate) return false;
		return price;
	}

	public void setRest(boolean rest) {
		this.rest = rest;
	}

	public boolean isRest() {
		return rest;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public boolean isChange() {
		return change;
	}

	public void setRate(boolean rate) {
		this.rate = rate;
	}

	public boolean isRate() {
		return rate;
	}

	public void setVol(boolean vol) {
		this.vol = vol;
	}

	public boolean isVol() {
		return vol;
	}

	public void setTrd(boolean trd) {
		this.trd = trd;
	}

	public boolean isTrd() {
		return trd;
	}

	public void setOverTime(boolean overTime) {
		this.overTime = overTime;
	}

	public boolean isOverTime() {
		return overTime;
	}

	public void setTotal(boolean total) {
		this.total = total;
	}

	public boolean isTotal() {
		return total;
	}

	public void setCurPrice(boolean curPrice) {
		this.curPrice = curPrice;
	}

	public boolean isCurPrice() {
		return curPrice;
	}

	public void setPrePrice(boolean prePrice) {
		this.prePrice = prePrice;
	}

	public boolean isPrePrice() {
		return prePrice;
	}

	public void setTotalGap(boolean totalGap) {
		this.totalGap = totalGap;
	}

	public boolean isTotalGap() {
		return totalGap;
	}

	public void setTotalChange(boolean totalChange) {
		this.totalChange = totalChange;
	}

	public boolean isTotalChange() {
		return totalChange;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public int getMarket() {
		return market;
	}

	public void setMiddlePrice(int price) {
		middlePrice = price;
	}

	public int getMiddlePrice() {
		return middlePrice;
	}

	public void setUseExrate(boolean exrate) {
		this.exrate = exrate;
	}

	public boolean isExrate() {
		return exrate;
	}

	/**
	 * Commas are stripped before parsing, so "1,234.5" becomes 1234.5f. Empty text gives 0.0f.
	 * Text that Float.valueOf rejects leaves the previous dataFloat in place, because the
	 * exception is swallowed. A null argument would throw at data.equals, which is why setData
	 * checks for null first.
	 */
	public void setDataFloat(String data) {
		if (!data.equals("")) {
			try {
				Float f;
				if (data.indexOf(",") != -1) {
					String strf = data.replace(",", "");
					f = Float.valueOf(strf);
				} else {
					f = Float.valueOf(data);
				}
				dataFloat = f;
			}
			catch (NumberFormatException e) {}
		} else
			dataFloat = 0.0f;
	}

	public float getDataFloat() {
		return dataFloat;
	}

	@Override
	public FieldData getFieldData() {
		return super.getFieldData();
	}

	@Override
	public void setData(String data) {
		// The float is parsed before the parent stores the text. Null skips parsing, since
		// setDataFloat would throw on it, but null is still passed to the parent.
		if (data != null)
			setDataFloat(data);
		super.setData(data);
	}
	public void setSubDataFloat(float subData) {
		subDataFloat = subData;
	}

	public float getSubDataFloat() {
		return subDataFloat;
	}

	public void setStringData(String txet) {
		if (txet != null)
			stringData = txet.trim();
	}

	public String getStringData() {
		return stringData;
	}

	@Override
	public boolean isDrawLine(int payType) {
		return super.isDrawLine(payType);
	}

	/**
	 * The spec is "left,top,width,height" in unscaled units. Width and height are added to the
	 * already scaled edges: "10,2,50,8" gives left = getX(10), top = getY(2), right = getX(10) +
	 * getX(50) and bottom = getY(2) + getY(8). Empty input, missing fields and non-digit fields
	 * leave those edges as they were. If left is skipped, right is built on the old left.
	 */
	public void setBarLayout(String val) {
		if ( Util.isEmptyString(val)) {
			return;
		}
		String[] temp = val.split(",");

		if ( 0 < temp.length && Util.isDigit(temp[0])) {
			barLayout.left = Util.getX(Integer.parseInt(temp[0]));
		}

		if ( 1 < temp.length && Util.isDigit(temp[1])) {
			barLayout.top = Util.getY(Integer.parseInt(temp[1]));
		}

		if ( 2 < temp.length && Util.isDigit(temp[2])) {
			barLayout.right = barLayout.left + Util.getX(Integer.parseInt(temp[2]));
		}

		if ( 3 < temp.length && Util.isDigit(temp[3])) {
			barLayout.bottom = barLayout.top + Util.getY(Integer.parseInt(temp[3]));
		}
	}

	/**
	 * Returns the field itself, so a caller that changes the Rect also changes this cell's bar
	 * layout.
	 */
	public Rect getBarLayout() {
		return barLayout;
	}
}
