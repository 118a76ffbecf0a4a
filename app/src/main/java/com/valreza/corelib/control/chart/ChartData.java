package com.valreza.corelib.control.chart;

import com.valreza.corelib.control.ATTR;
import com.valreza.corelib.security.Fido.FidoAuth;

public class ChartData {
	private String 	date; // 날자
	private double 	openPrice; // 시가
	private double 	highPrice; // 고가
	private double 	lowPrice; // 저가
	private double 	closePrice; // 종가
	private double 	volume; // 거래량
	private double 	buyVolume; // 매수 체결수량
	private double 	sellVolume; // 매도 체결수량
	private double 	amount; // 거래대금
	private double 	centerValue; // 등락 중심 값
	
	private double 	foreignNetBidTodayVol; // 당일외국인순매수 수량
	private double 	foreignNetBidAccumulateVol; // 외국인 순 누적 매수 량
	private double 	agencyNetBidTodayVol; // 당일기관순매수 수량
	private double 	agencyNetBidAccumulateVol; // 기관 순 누적 매수 량
	
	private double 	baseOpen;		//차트 조회 이후의 기본데이터 저장용(실시간 데이터 복원시 필요)
	private double 	baseHigh; 			//차트 조회 이후의 기본데이터 저장용(실시간 데이터 복원시 필요)
	private double 	baseLow; 			//차트 조회 이후의 기본데이터 저장용(실시간 데이터 복원시 필요)
	private double 	baseClose; 			//차트 조회 이후의 기본데이터 저장용(실시간 데이터 복원시 필요)
	private double 	baseVolume; 			//차트 조회 이후의 기본데이터 저장용(실시간 데이터 복원시 필요)
	
	/**
	 * @return the openPrice
	 */
	public double getOpenPrice() {
		return openPrice;
	}
	/**
	 * @param openPrice the openPrice to set
	 */
	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}
	/**
	 * @return the highPrice
	 */
	public double getHighPrice() {
		return highPrice;
	}
	/**
	 * @param highPrice the highPrice to set
	 */
	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}
	/**
	 * @return the lowPrice
	 */
	public double getLowPrice() {
		return lowPrice;
	}
	/**
	 * @param lowPrice the lowPrice to set
	 */
	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}
	/**
	 * @return the closePrice
	 */
	public double getClosePrice() {
		return closePrice;
	}
	/**
	 * @param closePrice the closePrice to set
	 */
	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}
	/**
	 * @return the volume
	 */
	public double getVolume() {
		return volume;
	}
	/**
	 * @param volume the volume to set
	 */
	public void setVolume(double volume) {
		this.volume = volume;
	}
	/**
	 * @return the buyVolume
	 */
	public double getBuyVolume() {
		return buyVolume;
	}
	/**
	 * @param buyVolume the buyVolume to set
	 */
	public void setBuyVolume(double buyVolume) {
		this.buyVolume = buyVolume;
	}
	/**
	 * @return the sellVolume
	 */
	public double getSellVolume() {
		return sellVolume;
	}
	/**
	 * @param sellVolume the sellVolume to set
	 */
	public void setSellVolume(double sellVolume) {
		this.sellVolume = sellVolume;
	}
	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}
	/**
	 * @return the centerValue
	 */
	public double getCenterValue() {
		return centerValue;
	}
	/**
	 * @param centerValue the centerValue to set
	 */
	public void setCenterValue(double centerValue) {
		this.centerValue = centerValue;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	
	
	/**
	 * @return the foreignNetBidTodayVol
	 */
	public double getForeignNetBidTodayVol() {
		return foreignNetBidTodayVol;
	}
	/**
	 * @param foreignNetBidTodayVol the foreignNetBidTodayVol to set
	 */
	public void setForeignNetBidTodayVol(double foreignNetBidTodayVol) {
		this.foreignNetBidTodayVol = foreignNetBidTodayVol;
	}
	/**
	 * @return the foreignNetBidAccumulateVol
	 */
	public double getForeignNetBidAccumulateVol() {
		return foreignNetBidAccumulateVol;
	}
	/**
	 * @param foreignNetBidAccumulateVol the foreignNetBidAccumulateVol to set
	 */
	public void setForeignNetBidAccumulateVol(double foreignNetBidAccumulateVol) {
		this.foreignNetBidAccumulateVol = foreignNetBidAccumulateVol;
	}
	/**
	 * @return the agencyNetBidTodayVol
	 */
	public double getAgencyNetBidTodayVol() {
		return agencyNetBidTodayVol;
	}
	/**
	 * @param agencyNetBidTodayVol the agencyNetBidTodayVol to set
	 */
	public void setAgencyNetBidTodayVol(double agencyNetBidTodayVol) {
		this.agencyNetBidTodayVol = agencyNetBidTodayVol;
	}
	/**
	 * @return the agencyNetBidAccumulateVol
	 */
	public double getAgencyNetBidAccumulateVol() {
		return agencyNetBidAccumulateVol;
	}
	/**
	 * @param agencyNetBidAccumulateVol the agencyNetBidAccumulateVol to set
	 */
	public void setAgencyNetBidAccumulateVol(double agencyNetBidAccumulateVol) {
		this.agencyNetBidAccumulateVol = agencyNetBidAccumulateVol;
	}
	
	/**
	 * @param baseOpen the baseOpen to set
	 */
	public void setBaseOpen(double baseOpen) {
		this.baseOpen = baseOpen;
	}
	/**
	 * @return the baseOpen
	 */
	public double getBaseOpen() {
		return this.baseOpen;
	}
	/**
	 * @param baseHigh the baseHigh to set
	 */
	public void setBaseHigh(double baseHigh) {
		this.baseHigh = baseHigh;
	}
	/**
	 * @return the baseHigh
	 */
	public double getBaseHigh() {
		return this.baseHigh;
	}
	/**
	 * @param baseLow the baseLow to set
	 */
	public void setBaseLow(double baseLow) {
		this.baseLow = baseLow;
	}
	/**
	 * @return the baseLow
	 */
	public double getBaseLow() {
		return this.baseLow;
	}
	/**
	 * @param baseClose the baseClose to set
	 */
	public void setBaseClose(double baseClose) {
		this.baseClose = baseClose;
	}
	/**
	 * @return the baseClose
	 */
	public double getBaseClose() {
		return this.baseClose;
	}
	/**
	 * @param baseVolume the baseVolume to set
	 */
	public void setBaseVolume(double baseVolume) {
		this.baseVolume = baseVolume;
	}
	/**
	 * @return the baseVolume
	 */
	public double getBaseVolume() {
		return this.baseVolume;
	}
	@Override
	public String toString(){
		return FidoAuth.decodeString("")+date.toString()
		+ATTR.decodeXor("")+openPrice
		+FidoAuth.decodeString("")+highPrice
		+ATTR.decodeXor("")+lowPrice
		+FidoAuth.decodeString("")+closePrice
		+ATTR.decodeXor("")+volume
		+FidoAuth.decodeString("")+buyVolume
		+ATTR.decodeXor("")+sellVolume
		+"";
	}
	
	/**
	 * 차트  초기 조회된 기본데이터 저장용(실시간 데이터 복원시 필요)
	 */
	public void updateBaseData(){
		this.baseOpen = this.openPrice;
		this.baseHigh = this.highPrice;
		this.baseLow = this.lowPrice;
		this.baseClose = this.closePrice;
		this.baseVolume = this.volume;
	}
	
	public static String decodeString(Object source) {
		char[] chars = new char[((String)source).length()];
		for (int k = chars.length - 1; k >= 0;) {
			chars[k] = (char)(((String)source).charAt(k) ^ 0x0C); k--;
			if (k >= 0) chars[k] = (char)(((String)source).charAt(k) ^ 0x35); k--;
		}
		return new String(chars);
	}
	
}
