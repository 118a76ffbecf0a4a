package drfn.chart.comp;

import android.graphics.RectF;

// Circle의 정보를 가지는 Class
// 원의 위치 정보와 데이터 정보를 가지고 있다.
public class CircleInfo {
	private String m_strName;
	private double m_dXData;
	private double m_dYData;
	private RectF m_rPosInfo;
	
	public CircleInfo( String strName, double dXData, double dYData, RectF rPosInfo ) {
		m_strName = strName;
		m_dXData = dXData;
		m_dYData = dYData;
		m_rPosInfo = rPosInfo;
	}
	
	// Circle Data의 재설정 및 취득
	public CircleInfo resetCircleData( String strName, double dXData, double dYData, RectF rPosInfo ) {
		// Keeps the caller's RectF object itself, not a copy, so later changes to that rect move
		// this circle. Returns this so one instance can be reused.
		m_strName = strName;
		m_dXData = dXData;
		m_dYData = dYData;
		m_rPosInfo = rPosInfo;
		
		return this;
	}
	
	public String getName() {
		return m_strName;
	}
	
	public double getXData() {
		return m_dXData;
	}

	public double getYData() {
		return m_dYData;
	}
	
	public RectF getRect() {
		return m_rPosInfo;
	}
	
	// 현재 Circle 위치 정보, 중심 좌표 반환
	public float getCenterX() {
		// Midpoint of the edges: left 10, right 30 gives 20.
		return (m_rPosInfo.right + m_rPosInfo.left)/2;
	}

	public float getCenterY() {
		return (m_rPosInfo.bottom + m_rPosInfo.top)/2;
	}
	
	// 매개변수 x, y 좌표가 현재 위치 안에 있는지 확인
	public boolean isContains( float x, float y ) {
		// Right and bottom edges count as outside.
		if(m_rPosInfo.contains(x, y)) return true;
		return false;
	}
}
