/*
 * Holds the display state of one grid cell: its text value, a sign, several text fields read by
 * name (name, base, open, high, low, close and others), and color, bold, border and visibility
 * flags read back through getters. Most color and bold setters also switch on a matching use flag,
 * which stays on until init() clears it. init() resets most fields so the object can be reused,
 * though not the border, realColor, containFilter or cellVisible fields. destroy() nulls the
 * strings and the property map, so calling init() after destroy() throws at m_mapProperty.clear().
 * GridDataComparator reads getName and getAttrData from cells when sorting rows.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.util.Util;

import java.util.HashMap;
import java.util.Map;

public class GridDataCell {
	boolean changedData = false; // 서버에서받은값(data)과 현재값(ndata)이 다르면 true
	String diffColorVal = "";
	boolean diffColor = false;
	/**
	 * Starts at 0 here but init() sets it to 0x30. GridDataComparator.getAttrColor turns it into a
	 * sort sign: 0x30 has bit 0x80 clear and is not '1', so it gives +1, while a byte with 0x80
	 * set and bits 0x70 equal to 0x20 gives -1.
	 */
	byte attrData; // 기본글상 색상 표시를 위한 정보값
	boolean drawLTBc = false;
	boolean drawLTFc = false;
	boolean drawEQBc = false;
	boolean drawEQFc = false;
	boolean drawGTBc = false;
	boolean drawGTFc = false;
	private boolean enable = true;
	private boolean cellVisible = true;
	private String data = "";
	private String sign = ""; // 음수가 있는경우 처리용
    String name = "";
    String base = "";
    String open = "";
    String high = "";
    String low = "";
    String close = "";
    String news = "";
    String gongsi = "";
    String foreignEnterType = "";

	
	private String fgColor = "004";
	/**
	 * Keeps the foreground code that was current before the latest setFgColor call, giving one
	 * step of history.
	 */
	private String orgFgColor = "004";

	private boolean fontBold = false;
	private boolean real = false;

	private boolean useBgColor = false;
	private boolean useFgColor = false;
	private boolean useFontBold = false;
	private boolean useBorderColor = false;

	private int borderTickness = 0;
	private int bgColor = 0;
	private int borderColor = 0x000000;
	
    private boolean realColor = false;
    private boolean containFilter = false;

	
	public static final int SHOW_NOTINIT	= -1;
	public static final int SHOW_HIDDEN = 0;// Data invisible
	public static final int SHOW_VISIBLE= 1;// Data visible

	/**
	 * Three states rather than a boolean: it stays SHOW_NOTINIT until setShow is called, and
	 * init() returns it there.
	 */
	private int showState = SHOW_NOTINIT;
	String fnot = "";
	
	String fontStyle = "";
	
	/**
	 * Free-form string properties; init() clears the map and destroy() sets it to null.
	 */
	public Map<String, String> m_mapProperty = new HashMap<String, String>();
	public int m_nChangeY = -1;
	public int m_nChangeHeight = -1;
	public boolean m_isBottomLineShow = true;
	
	
	/**
	 * 사용된 리소스를 해제한다.
	 */
	public void destroy() {
		fgColor = null;
		data = null;
		sign = null;
		diffColorVal = null;
		name = null;
	    base = null;
	    open = null;
	    high = null;
	    low = null;
	    close = null;
	    news = null;
	    gongsi = null;
	    foreignEnterType = null;
	    fnot = null;
	    fontStyle = null;
	    
	    m_mapProperty = null;
	}
	
	/**
	 * Any call, even with an empty value, turns useBgColor on, and only init() turns it off again.
	 */
	public void setBgColor(String value) {
		useBgColor = true;
		bgColor = Util.makeColor(value);
	}

	public int getBgColor() {
		return bgColor;
	}

	public boolean isUseBgColor() {
		return useBgColor;
	}

	public void setBorderColor(String value) {
		// As with setBgColor, the flag turns on for any value. init() never resets it, so a reused
		// cell keeps drawing its border.
		useBorderColor = true;
		borderColor = Util.makeColor(value);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public boolean isUseBorderColor() {
		return useBorderColor;
	}
	
	public void setBorderTickness(int value) {
		borderTickness = value;
	}

	public int getBorderTickness() {
		return borderTickness;
	}
	
	public void setRealColor(boolean value) {
		realColor = value;
	}

	public boolean isRealColor() {
		return realColor;
	}

	public void setChangedData(boolean value) {
		changedData = value;
	}

	public boolean isChangedData() {
		return changedData;
	}
	
    public void setData(String value) {
    	data = value;
    }

    public String getData() {
		// data becomes null after destroy() or setData(null); callers get "" instead of null.
		if (data == null)
			return "";
    	return data;
    }
	
    public void setAttrData(byte flag) {
    	attrData = flag;
    }
    
    public byte getAttrData() {
    	return attrData;
    }
	
	public void setDrawLTBc(boolean value) {
		drawLTBc = value;
	}
	
	public boolean isDrawLTBc() {
		return drawLTBc;
	}
	
	public void setDrawLTFc(boolean value) {
		drawLTFc = value;
	}
	
	public boolean isDrawLTFc() {
		return drawLTFc;
	}
	
	public void setDrawEQBc(boolean value) {
		drawEQBc = value;
	}
	
	public boolean isDrawEQBc() {
		return drawEQBc;
	}
	
	public void setDrawEQFc(boolean value) {
		drawEQFc = value;
	}
	
	public boolean isDrawEQFc() {
		return drawEQFc;
	}
	
	public void setDrawGTBc(boolean value) {
		drawGTBc = value;
	}
	
	public boolean isDrawGTBc() {
		return drawGTBc;
	}
	
	public void setDrawGTFc(boolean value) {
		drawGTFc = value;
	}
	
	public boolean isDrawGTFc() {
		return drawGTFc;
	}
	
	public void setDiffColorVal(String value) {
		diffColorVal = value;
	}
	
	public int getDiffColorVal() {
		// Converts the stored string on every call instead of caching the int.
		return Util.makeColor(diffColorVal);
	}

	
	public void setDiffColor(boolean value) {
		diffColor = value;
	}

	public boolean isDiffColor() {
		return diffColor;
	}
	
	
	public void setEnable(boolean value) {
		enable = value;
	}

	public boolean isEnable() {
		return enable;
	}

	

	public void setCellVisible(boolean value) {
		cellVisible = value;
	}

	public boolean isVisible() {
		return cellVisible;
	}

	public void setSign(String value) {
		sign = value;
	}

	public String getSign() {
		return sign;
	}

    public void setName(String value) {
    	name = value;
    }

    public String getName() {
		return name;
    }

    public void setBase(String value) {
    	base = value;
    }

    public String getBase() {
		return base;
    }

    public void setOpen(String value) {
    	open = value;
    }

    public String getOpen() {
		return open;
    }

    public void setHigh(String value) {
    	high = value;
    }

    public String getHigh() {
		return high;
    }

    public void setLow(String value) {
    	low = value;
    }

    public String getLow() {
		return low;
    }

    public String getClose() {
		return close;
    }

    public void setClose(String value) {
    	close = value;
    }

    public String getFnot() {
    	return fnot;
    }

    public void setFnot(String fnot) {
    	this.fnot = fnot;
    }
    
    public boolean isReal() {
    	return real;
    }
    
    public void setReal(boolean real) {
    	this.real = real;
    }
    

    public void setFontBold(boolean value) {
		// The use flag turns on even when value is false, so a cell can explicitly ask for
		// non-bold text.
		useFontBold = true;
		fontBold = value;
	}

	public void setUseFontBold(boolean value) {
		useFontBold = value;
	}
	
	public boolean getFontBold() {
		return fontBold;
	}

	public boolean isUseFontBold() {
		return useFontBold;
	}
	
	public void setFgColor(String value) {
		useFgColor = true;
		// The previous code is saved before it is overwritten. Starting from "004",
		// setFgColor("A") and then setFgColor("B") leave orgFgColor "A" and fgColor "B".
		orgFgColor = fgColor;
		fgColor = value;
	}

	public String getFgColor() {
		return fgColor;
	}
	
	public String getOrgFgColor() {
		return orgFgColor;
	}
	public void setOrgFgColor(String orgFgColor) {
		this.orgFgColor = orgFgColor;
		// Resets the current color to the same code as well, but leaves useFgColor as it was.
		this.fgColor = orgFgColor;
	}

	public void setUseFgColor(boolean value) {
		useFgColor = value;
	}

	public boolean isUseFgColor() {
		return useFgColor;
	}

	public void setNews(String value) {
		news = value;
	}

	public String getNews() {
		return news;
	}
	
	public void setGongsi(String value) {
		gongsi = value;
	}

	public String getGongsi() {
		return gongsi;
	}
	
	public void setForeignEnterType(String value) {
		foreignEnterType = value;
	}

	public String getForeignEnterType() {
		return foreignEnterType;
	}
	/**
	 * 컬럼가시성 설정
	 * 
	 * @param show
	 */
	public void setShow(boolean show) {
		showState = (show) ? SHOW_VISIBLE : SHOW_HIDDEN;
	}

	public int isShow() {
		return showState;
	}
	
	public void setContainFilter(boolean value) {
		containFilter = value;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}
	
	
	public boolean getContainFilter() {
		return containFilter;
	}

	/**
	 * 사용한 객체를 초기화한다.
	 */
	public void init() {
		changedData = false; // 서버에서받은값(data)과 현재값(ndata)이 다르면 true
		diffColorVal = "";
		diffColor = false;
		drawLTBc = false;
		drawLTFc = false;
		drawEQBc = false;
		drawEQFc = false;
		drawGTBc = false;
		drawGTFc = false;
		data = "";
		enable = true;
		// 0x00|0x30 is 0x30, the character '0'; see attrData for how the comparator reads it.
		attrData = (byte)(0x00|0x30);
		sign = "";
		fgColor = "004";
		orgFgColor = "004";
		name = "";
	    base = "";
	    open = "";
	    high = "";
	    low = "";
	    close = "";
	    news = "";
	    gongsi = "";
	    foreignEnterType = "";
	    fnot = "";
		showState = SHOW_NOTINIT;
		real = false;
		useBgColor = false;
		bgColor = 0;
		useFgColor = false;
		useFontBold = false;
		fontBold = false;
		
		fontStyle = "";
		
		m_nChangeY = -1;
		m_nChangeHeight = -1;
		m_isBottomLineShow = true;
		// Throws NullPointerException if destroy() ran before, because the map is then null.
		m_mapProperty.clear();
	}
	
	/**
	 * XOR로 인코딩된 문자열을 복호화한다.
	 */
	public static String decodeString(Object a_objData) {
		// A non-String argument throws ClassCastException, and null throws NullPointerException at
		// length().
		String strBuf = (String)a_objData;
		char[] chBuf = null;
		
		chBuf = new char[strBuf.length()] ;
		
		// Walks from the end, handling two characters per pass. For length 3, index 2 is XORed
		// with 0x34, index 1 with 0xA, and index 0 with 0x34, so the last character always gets
		// 0x34.
		for (int nPos = strBuf.length() - 1 ; nPos >= 0 ; nPos--) {
			chBuf[nPos] = (char)(strBuf.charAt(nPos) ^ 0x34);
			
			// With an odd length the inner decrement reaches -1 after index 0, and the break stops
			// the loop before index -1 is read.
			if (--nPos < 0) {
				break;
			}
			chBuf[nPos] = (char)(strBuf.charAt(nPos)^ 0xA);
		}

		return new String(chBuf);
	}

	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	/**
	 * Applies no XOR; it only returns the argument cast to String, so a non-String argument throws
	 * ClassCastException.
	 */
	public static String xorDecode(Object s) {
		return (String) s;
	}
}
