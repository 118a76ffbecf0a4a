package com.valreza.corelib.control.chart;

/** 차트 데이터 공통 정의 (ChartDataItem.m_KindType) */
public class GlobalDefines {
	/** 가격 종류 */
	public enum ENPriceKindType {
	}
}
