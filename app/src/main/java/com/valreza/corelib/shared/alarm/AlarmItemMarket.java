/*
 * Market alarm record that compares its fields with decoded constants to classify the market and
 * detect a circuit break. The classification also picks the market name, and toString formats
 * these fields together with the base sound file.
 */
package com.valreza.corelib.shared.alarm;

import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.util.API9;

public class AlarmItemMarket extends AlarmItemBase {
	
	/******************************************************************************
	 * static & public member varialbles
	 ******************************************************************************/
	public String	m_strGubun			= "";			// 시장
	public String	m_strNumber			= "";			// 서킷브레이크 
	public String	m_strPopupName		= "";			// 팝업네임
	public String	m_strWindowName		= "";			// 윈도우 네임
	public String	m_strMessage		= "";			// 최종메시지
	
	
	/******************************************************************************
	 * override method
	 ******************************************************************************/
	
	@Override
	public void clearData() {
		// After this the string fields are null, so the is-methods and getMarketName throw
		// NullPointerException until m_strGubun and m_strNumber are set again.
		super.clearData();
		
		m_strGubun			= null;			// 시장
		m_strNumber			= null;			// 서킷브레이크 
		m_strPopupName		= null;			// 팝업네임
		m_strWindowName		= null;			// 윈도우 네임
		m_strMessage		= null;			// 최종메시지
	}
	
	public boolean isKospiMarket() {
		return m_strGubun.equals("");
	}
	
	public boolean isStockMarket() {
		return m_strGubun.equals("") || m_strGubun.equals("");
	}
	
	public boolean isCircuitBreak() {
		return m_strNumber.equals(API9.decodeXorString("")) || m_strNumber.equals(GifDecoder.decodeString(""));
	}
	
	/******************************************************************************
	 * setter/getter
	 ******************************************************************************/
	public String getMarketName() {
		if (isStockMarket())
			return API9.decodeXorString("");
		
		return GifDecoder.decodeString("");
	}
	
	/**
	 * The format pattern is decoded on each call and receives six values in the order passed, with
	 * the base class's sound file last.
	 */
	@Override
	public String toString() {
		return String.format(API9.decodeXorString(""), m_strGubun, m_strNumber, m_strPopupName, m_strWindowName,
				m_strMessage, m_strSoundFile);
	}
}
