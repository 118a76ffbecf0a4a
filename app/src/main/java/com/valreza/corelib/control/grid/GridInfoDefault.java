/*
 * Holds a grid's default options and fills them from string attribute pairs: setXMLAttribute
 * matches each lower-case key and sends its value to a typed setter. That setter parses it as an
 * integer, as a flag where "1" means true, as a color through Util.makeColor or as a size through
 * Util.getY, or keeps the string as it is. Integer and flag settings also have typed setters for
 * direct use, and each getter returns either the parsed value or the field's default. destroy
 * nulls the string fields, so it belongs after the last read of them. Two static helpers turn an
 * Object into a String, and one of them applies a position-based XOR mask.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class GridInfoDefault{
	private String firstSortCellId = "";
	private int frozenRow = 0;
	private int frozenCol = 0;
	private int maxDataCount = 0;
	private boolean useBlockClr = true;
	private int blockCnt = 1;
	private int initRowSel = 0;
	private boolean useCustSave = false;
	private boolean useRowDrag = false;
	private boolean useColDrag = false;
	private boolean useDataGroup = false;
	private boolean useTopHeader = true;
	private boolean useFootHeader = false;
	private int initRowCount = 1;
	private String nextEventTR = "";
	private String border = "1";
	private int cursorStyle = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private String rowItemCodeCellId = "";
	public String m_sGAData = "";
	public int m_nRowSpace = 0;
	public int m_nRadius = 0;
	public int m_nRowRadius = 0;

	/**
	 * Starts as the text "16", not a color int; setCellBg stores any string unchanged, null
	 * included.
	 */
	private String cellBg = String.valueOf(16);
	/**
	 * These color defaults are looked up from ResourceManager when the object is built; the
	 * matching string setters replace them with Util.makeColor's result.
	 */
	private int borderColor = ResourceManager.getColor(16);
	private int inlineColor = ResourceManager.getColor(11);
	private int cursorColor = ResourceManager.getColor(14);
	private int blockClr = ResourceManager.getColor(13);
	
	public GridInfoDefault() {
	}
	
	/**
	 * After this, getFirstSortCellId, getNextEventTR, getCellBg and getBorder return null, so
	 * nothing should read them once it has run.
	 */
	public void destroy()
	{
		this.firstSortCellId = null;
		this.nextEventTR = null;
		this.cellBg = null;
		this.border = null;
	}
	
	/**
	 * Keys are matched exactly and case-sensitively; an unknown key is ignored and a null key
	 * returns at once. Integer and flag setters such as frozenrow or useblockclr use val without a
	 * null check, so null or non-numeric text throws there, while cursorstyle, cursorcolor and
	 * border skip null or empty values.
	 */
	public void setXMLAttribute(String key, String val) {
		if( key == null ) {
			return;
		}
		if( key.equals("firstsortcellid") == true) {
			this.setFirstSortCellId(val);
		}else if( key.equals("frozenrow") == true) {
			this.setFrozenRow(val);
		}else if( key.equals("frozencol") == true) {
			this.setFrozenCol(val);
		}else if( key.equals("maxdatacount") == true) {
			this.setMaxDataCount( val);
		}else if( key.equals("useblockclr") == true) {
			this.setUseBlockClr(val);
		}else if( key.equals("blockclr") == true) {
			this.setBlockClr(val);
		}else if( key.equals("blockcnt") == true) {
			this.setBlockCnt( val);
		}else if( key.equals("initrowsel") == true) {
			this.setInitRowSel( val);
		}else if( key.equals("usecustsave") == true) {
			this.setUseCustSave(val);
		}else if( key.equals("userowdrag") == true) {
			this.setUseRowDrag(val);
		}else if( key.equals("usecoldrag") == true) {
			this.setUseColDrag(val);
		}else if( key.equals("usedatagroup") == true) {
			this.setUseDataGroup(val);
		}else if( key.equals("usetopheader") == true) {
			this.setUseTopHeader(val);
		}else if( key.equals("usefootheader") == true) {
			this.setUseFootHeader(val);
		}else if( key.equals("initrowcount") == true) {
			this.setInitRowCount(val);
		}else if( key.equals("nexteventtr") == true) {
			this.setNextEventTR(val);
		}else if( key.equals("cellbg") == true) {
			this.setCellBg(val);
		}else if( key.equals("cursorstyle") == true) {
			this.setCursorStyle(val);
		}else if( key.equals("cursorcolor") == true) {
			this.setCursorColor( val);
		}else if( key.equals("border") == true) {
			this.setBorder(val);
		}else if( key.equals("bordercolor") == true) {
			this.setBorderColor( val);
		}else if( key.equals("inlinecolor") == true) {
			this.setInlineColor(val);
		}else if( key.equals("paddinginfo") == true) {
			this.setPadding(val);
		}else if(key.equals("rowitemcodecellid") == true){
			this.setRowItemCodeCellID(val);
		}else if(key.equals("rowspace") == true){
			this.setRowSpace(val);
		}else if(key.equals("cnradius") == true){
			this.setRadius(val);
		}else if(key.equals("inlinecnradius") == true){
			this.setRowRadius(val);
		}else if( key.equals("gadata") == true) {
			this.m_sGAData=val;
		}
	}
	
	/**
	 * Expects exactly two comma-separated integers, left then right: "4,8" sets paddingLeft 4 and
	 * paddingRight 8. A count other than two, as in "4" or "4,8,2", leaves both unchanged, and a
	 * part like " 8" with a space throws NumberFormatException.
	 */
	public void setPadding(String value) {
		String[] padding = value.split(",");
		if( padding.length == 2 ) {
			this.paddingLeft = Integer.valueOf(padding[0]);
			this.paddingRight = Integer.valueOf(padding[1]);
		}
	}

	public int getPaddingLeft(){
		return paddingLeft;
	}
	public int getPaddingRight(){
		return paddingRight;
	}


	public int getCursorStyle() {
		return cursorStyle;
	}
	/**
	 * Unlike the other integer setters, null or empty input keeps the previous style instead of
	 * throwing.
	 */
	public void setCursorStyle(String value) {
		if (value != null && !value.equals("")) {
			this.cursorStyle = Integer.valueOf(value);
		} 
	}
	public int getCursorColor() {
		return cursorColor;
	}
	public void setCursorColor(String value) {
		if (value != null && !value.equals("")) {
			this.cursorColor = Util.makeColor(value);
		}
	}

	public String getFirstSortCellId() {
		return firstSortCellId;
	}
	
	public void setFirstSortCellId(String value) {
		this.firstSortCellId = value;
	}
	
	public int getFrozenRow() {
		return frozenRow;
	}
	
	public void setFrozenRow(String value) {
		this.frozenRow = Integer.parseInt(value);
	}
	
	public void setFrozenRow(int value) {
		this.frozenRow = value;
	}

	public int getFrozenCol() {
		return frozenCol;
	}
	public void setFrozenCol(String value) {
		this.frozenCol = Integer.parseInt(value);
	}
	
	public void setFrozenCol(int value) {
		this.frozenCol = value;
	}
	
	public int getMaxDataCount() {
		return maxDataCount;
	}

	public void setMaxDataCount(String value) {
		this.maxDataCount = Integer.parseInt(value);
	}
	
	public void setMaxDataCount(int value) {
		this.maxDataCount = value;
	}
	
	public boolean isUseBlockClr() {
		return useBlockClr;
	}
	
	/**
	 * Only the exact text "1" sets the flag; "true", "0" or " 1" all clear it, and the same rule
	 * holds for every String flag setter below.
	 */
	public void setUseBlockClr(String value) {
		useBlockClr = value.equals("1");
	}

	public void setUseBlockClr(boolean value) {
		useBlockClr = value;
	}
	
	public int getBlockClrInt() {
		return blockClr;
	}
	
	/**
	 * Overwrites the ResourceManager default whether or not useBlockClr is on.
	 */
	public void setBlockClr(String value) {
		this.blockClr = Util.makeColor(value);
	}

	public int getBlockCnt() {
		return blockCnt;
	}
	
	public void setBlockCnt(String value) {
		blockCnt = Integer.parseInt(value);
	}
	
	public void setBlockCnt(int value) {
		blockCnt = value;
	}

	public int getInitRowSel() {
		return initRowSel;
	}
	public void setInitRowSel(String value) {
		initRowSel = Integer.parseInt(value);
	}
	
	public void setInitRowSel(int value) {
		initRowSel = value;
	}

	public boolean isUseCustSave() {
		return this.useCustSave;
	}
	
	public void setUseCustSave(String value) {
		useCustSave = value.equals("1");
	}

	public void setUseCustSave(boolean value) {
		useCustSave = value;
	}
	
	public boolean isUseRowDrag() {
		return useRowDrag;
	}
	
	public void setUseRowDrag(String value) {
		useRowDrag = value.equals("1");
	}
	
	public void setUseRowDrag(boolean value) {
		useRowDrag = value;
	}
	
	public boolean isUseColDrag() {
		return useColDrag;
	}
	
	public void setUseColDrag(String value) {
		useColDrag = value.equals("1");
	}
	
	public void setUseColDrag(boolean value) {
		useColDrag = value;
	}
	
	public boolean isUseDataGroup() {
		return useDataGroup;
	}
	
	public void setUseDataGroup(String value) {
		useDataGroup = value.equals("1");
	}
	
	public void setUseDataGroup(boolean value) {
		useDataGroup = value;
	}
	
	public boolean isUseTopHeader() {
		return useTopHeader;
	}
	public void setUseTopHeader(String value) {
		useTopHeader = value.equals("1");
	}
	
	public void setUseTopHeader(boolean value) {
		useTopHeader = value;
	}

	public boolean isUseFootHeader() {
		return useFootHeader;
	}
	public void setUseFootHeader(String value) {
		useFootHeader = value.equals("1");
	}
	
	public void setUseFootHeader(boolean value) {
		useFootHeader = value;
	}
	
	public int getInitRowCount() {
		return initRowCount;
	}
	public void setInitRowCount(String value) {
		initRowCount = Integer.parseInt(value);
	}
	
	public void setInitRowCount(int value) {
		initRowCount = value;
	}
	
	public void setNextEventTR(String value) {
		this.nextEventTR = value;
	}
	
	public String getNextEventTR() {
		return nextEventTR;
	}
	
	public void setCellBg(String value) {
		this.cellBg = value;
	}

	public String getCellBg() {
		return this.cellBg;
	}

	/**
	 * Border is kept as text, and the default "1" survives null or empty input.
	 */
	public void setBorder(String value) {
		if (value != null && !value.equals("")) {
			this.border = value;
		} 
	}

	public void setBorderColor(String value) {
		this.borderColor = Util.makeColor(value);
	}

	public int getBorderColor() {
		return this.borderColor;
	}
	public void setInlineColor(String value) {
		this.inlineColor = Util.makeColor(value);
	}

	public int getInlineColor() {
		return inlineColor;
	}
	public String getBorder() {
		return this.border;
	}

	public String getRowItemCodeCellID(){
		return this.rowItemCodeCellId;
	}

	public void setRowItemCodeCellID(String value){
		this.rowItemCodeCellId = value;
	}

	/**
	 * The value is stored only when Util.isDigit accepts it, and it is stored after Util.getY has
	 * converted it, not as the raw attribute number; otherwise the previous value stays.
	 */
	public void setRowSpace(String value){
		if(Util.isDigit(value)){
			m_nRowSpace = Util.getY(Integer.parseInt(value));
		}
	}

	/**
	 * Same guard and Util.getY conversion as setRowSpace, applied to the corner radius.
	 */
	public void setRadius(String value){
		if(Util.isDigit(value)){
			m_nRadius = Util.getY(Integer.parseInt(value));
		}
	}

	/**
	 * Same guard and Util.getY conversion, applied to m_nRowRadius.
	 */
	public void setRowRadius(String value){
		if(Util.isDigit(value)){
			m_nRowRadius = Util.getY(Integer.parseInt(value));
		}
	}

	/**
	 * Walks pairs from the end: the last char and every second char before it are XORed with 0x8,
	 * and the char just before each of those with 0x52. For length 3, indices 2 and 0 take 0x8 and
	 * index 1 takes 0x52; for length 4, indices 3 and 1 take 0x8 and 2 and 0 take 0x52. Every char
	 * is covered, and applying the method twice gives back the input. A non-String target throws
	 * ClassCastException.
	 */
	public static String xorDecode(Object target) {
		String s = (String)target;
		int length = s.length();
		char[] tmp = new char[length];
		for (int i = length - 1; i >= 0; i -= 2) {
			char c = s.charAt(i);
			tmp[i] = (char)(c ^ 0x8);
			if (i - 1 >= 0) {
				char r = s.charAt(i - 1);
				tmp[i-1] = (char)(r ^ 0x52);
			} else {
				break;
			}
		}
		return new String(tmp);
	}

	/**
	 * Only casts: null comes back as null, and a non-String argument throws ClassCastException.
	 */
	public static String decode(Object s) {
		return (String) s;
	}
}
