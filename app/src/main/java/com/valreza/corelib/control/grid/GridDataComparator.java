package com.valreza.corelib.control.grid;

import java.util.Comparator;

/**
 * [grid] Row의 비교객체
 * grid의 row값을 주어진 기준대로 비교한다.
 */
public class GridDataComparator implements Comparator<GridDataRow> {

	/**
	 * Settings are fields, so one instance must be fully configured before a sort and reconfigured
	 * between sorts.
	 */
	boolean useOrigin = false;
	int index;
	int subIndex;
	GridCell cell;
	boolean numeric = false;
	int sortDir; // 2:Descend
	int attr = -1;
	String cellId = "";
	
	/**
	 * 사용한 데이터를 제거한다.
	 */
	public void destroy() {
		cellId = null;
		cell = null;
	}
	
	/**
	 * 비교할 데이터의 타입을 설정한다.
	 * @param type
	 */
	public void setType(int type) {
		// Any non-zero type selects numeric comparison.
		numeric = (type!=0);
	}
	
	/**
	 * @param value
	 */
	public void setAttr(int value) {
		attr = value;
	}
	
	/**
	 * 원본 데이터 설정
	 */
	public void setOrigin()
	{
		// Stays in effect until setCellId or setIndex is called.
		useOrigin = true;
	}
	
	/**
	 * @param id
	 */
	public void setCellId(String id)
	{
		cellId = id;
		useOrigin = false;
	}
	
	public void setCell(GridCell cell) {
		this.cell = cell;
	}
	
	
	/**
	 * 비교할 인덱스를 설정
	 * @param idx
	 * @param subIdx
	 */
	@Deprecated
	public void setIndex(int idx, int subIdx)
	{
		index = idx;
		subIndex = subIdx;
		useOrigin = false;
	}
	
	/**
	 * 정렬 적용 설정
	 * @param nSort
	 */
	public void setSortDir(int nSort) {
		sortDir = nSort;
	}
	
	/**
	 * 문자열비교
	 * @param lhs
	 * @param rhs
	 * @return 
	 */
	public int compareStr(String lhs, String rhs)
	{
		return lhs.compareTo(rhs);
	}
	
	/**
	 * 객체를 비교한다.
	 * @param obj1
	 * @param obj2
	 */
	@Override
	public int compare(GridDataRow obj1, GridDataRow obj2) {
		int ity;
		if (useOrigin) {
			// Original row order, always ascending whatever sortDir says.
			return compareNum(obj1.getIndex(), obj2.getIndex());
		}
		
		// 해당 객체가 memo가 포함된 row인 경우 제외시킴
		if (obj1.isMemo() && obj2.isMemo()) {
			return compareStr(obj1.getMemoData(), obj2.getMemoData());
		}
		
		// Memo rows sort before data rows in both directions, because ity is not applied to them.
		if (obj1.isMemo()) {
			return -1;
		}
		
		if (obj2.isMemo()) {
			return 1;
		}
		
		GridDataCell c1 = obj1.getDataCell(cell);
		GridDataCell c2 = obj2.getDataCell(cell);
		
		// Rows without a cell for this column sort first, also ignoring direction.
		if (c1 == null) {
			return (c2 == null) ? 0 : -1;
		}

		if (c2 == null) {
			return 1;
		}

		String str1  = obj1.getData(cell);
		String str2  = obj2.getData(cell);
		
		// For control type 1, cell names are compared instead of data.
		if (cell != null && cell.getControlType() == 1) {
			boolean empty1 = c1.getName() == null || c1.getName().equals("");
			boolean empty2 = c2.getName() == null || c2.getName().equals("");
			if (empty1 || empty2) {
				return empty1 ? (empty2 ? 0 : -1) : 1;
			}else{
				str1 = c1.getName();
				str2 = c2.getName();	
			}
		}
		
		// Only 2 means descending; every other value sorts ascending.
		if (sortDir == 2) {
			ity = -1;
		}
		else {
			ity = 1;
		}
		
		if (numeric) {
			double val1 = 0.0d;
			double val2 = 0.0d;

			// Empty text counts as 0.0. Unparsable text also stays 0.0, and the sign step is
			// skipped.
			try {
				if (!str1.equals("")) {
					val1 = Double.parseDouble(str1);
				}

				if (attr == 1) { // 부호를 적용
					 val1 *= getAttrColor(c1.getAttrData());
				}
			}
			catch (NumberFormatException e1) {
			}

			try {
				if (!str2.equals("")) {
					val2 = Double.parseDouble(str2);
				}
				if (attr == 1) { // 부호를 적용
					val2 *= getAttrColor(c2.getAttrData());
				}
			}
			catch (NumberFormatException e1) {
			}

			return compareNum(val1, val2) * ity;
		}
		else {
			return compareStr(str1, str2) * ity;
		}
		
	}
	
	/**
	 * 문자열을 복호화
	 * @param a_ojbData
	 */
	public static String decodeString(Object a_ojbData) {
		String strBuf = (String)a_ojbData;
		char[] chBuf = new char[strBuf.length()];
		
		for (int i = strBuf.length()-1; i >= 0; i--) {
			chBuf[i] = (char)(strBuf.charAt(i)^ 0x4E);
			if (--i < 0) {
				break;
			}
			chBuf[i]=  (char)(strBuf.charAt(i)^ 0xA);
		}
		return new String(chBuf);
	}
	
	/**
	 * 수 식을 비교
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	public int compareNum(double obj1, double obj2) {
		if (obj1 > obj2)
			return 1;
		else if (obj1 == obj2)
			return 0;
		else
			return -1;
	}

	/**
	 * 속성값에 따른 부호(1 또는 -1)를 반환한다.
	 * @param flag
	 * @return
	 */
	public int getAttrColor(byte flag) {
		// 0xA0 has 0x80 set and 0xA0 & 0x70 = 0x20, so it gives -1. The masks are unaffected by
		// the sign extension of negative bytes.
		if ((flag & 0x80) != 0)
			return ((flag & 0x70) != 0x20) ? 1 : -1;
		else
			return flag != '1' ? 1 : -1;
	}
	

}
