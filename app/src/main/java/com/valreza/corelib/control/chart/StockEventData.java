/*
 * Holds one dated stock event, with a type, a ratio, open, high, low and close prices and a
 * volume, each with a getter and setter, plus a static string decoder.
 */
package com.valreza.corelib.control.chart;

public class StockEventData {
	private String date;
	private String type;
	private double ratio;
	private double open;
	private double high;
	private double low;
	private double close;
	private double volume;	
	
	public String getDate() {
		return date;
	}	
	public void setDate(String date) {
		this.date = date;
	}	
	public String getType() {
		return type;
	}	
	public void setType(String type) {
		this.type = type;
	}	
	public double getRatio() {
		return ratio;
	}	
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}	
	public double getOpen() {
		return open;
	}	
	public void setOpen(double open) {
		this.open = open;
	}	
	public double getHigh() {
		return high;
	}	
	public void setHigh(double high) {
		this.high = high;
	}	
	public double getLow() {
		return low;
	}	
	public void setLow(double low) {
		this.low = low;
	}	
	public double getClose() {
		return close;
	}	
	public void setClose(double close) {
		this.close = close;
	}
	public double getVolume() {
		return volume;
	}	
	public void setVolume(double volume) {
		this.volume = volume;
	}
	/**
	 * Uses the same backward alternating XOR walk as ChartDataItem.decodeString, but with
	 * different masks: 0x1E for the last character and every second one before it, and 0xD for the
	 * others. Empty input returns an empty string, and null throws NullPointerException.
	 */
	public static String decodeString(Object paramObject)
	{
	  String str1 = (String)paramObject;
	  int i = str1.length();
	  char[] arrayOfChar = new char[i];
	  int j = i - 1;
	  while (j >= 0)
	  {
		arrayOfChar[j] = (char)(str1.charAt(j) ^ 0x1E);
		int k = j - 1;
		if (k < 0)
		  break;
		arrayOfChar[k] = (char)(str1.charAt(k) ^ 0xD);
		j -= 2;
	  }
	  return new String(arrayOfChar);
	}

}
