/*
 * Holds the display switches for an item list. Ten flags are set through the constructor, and a
 * display type plus two more flags stay public for callers to assign afterwards. SearchListAdapter
 * reads these fields each time it binds a row, so a change affects rows bound after it.
 */
package com.valreza.corelib.control.itemlist;

// View Display Option Information

public class OptionInfo {
	// Ctl Value Define
	@SuppressWarnings("unused")
	final static public int DEFINE_MARKETTYPE_STOCK = 1;		// "STOCK"
	@SuppressWarnings("unused")
	final static public int DEFINE_MARKETTYPE_ETF = 2;		// "ETF"
	@SuppressWarnings("unused")
	final static public int DEFINE_MARKETTYPE_ELW = 3;		// "ELW"
	@SuppressWarnings("unused")
	final static public int DEFINE_MARKETTYPE_INDEX = 4;		// "INDEX"

	public boolean m_bShowCode = false;
	public boolean m_bShowIntrestIcon = false;
	public boolean m_bShowListIndex = false;
	public boolean m_bShowRightIndex = false;
	public boolean m_bMultiSelect = false;
	public boolean m_bForeignEtf = false;
	public boolean m_bShowKeyword = false;
	public boolean m_bShowMarket = false;
	public boolean m_bSameSearch = false;
	public boolean m_bTagSearch = false;

	// List Display Color Type (Default:0)
	public int m_nDisplayType = 0;
	/**
	 * Not set by the constructor, so it stays false unless a caller assigns it.
	 */
	public boolean m_bWorld = false; // 해외
	/**
	 * When true, SearchListAdapter sets each row's NXT icon visible only if the item reports the
	 * string "1".
	 */
	public boolean m_bNxt = false; // NXT

	/**
	 * Only the ten flags are assigned here; m_nDisplayType, m_bWorld and m_bNxt keep their
	 * defaults (0, false, false) until assigned directly.
	 */
	public OptionInfo( boolean bShowCode, boolean bShowIntrestIcon, boolean bShowListIndex, boolean bShowRightIndex,
				boolean bMultiSelect, boolean bForeignEtf, boolean bShowKeyword, boolean bShowMarket, boolean bSameSearch, boolean bTagSearch )
	{
		m_bShowCode = bShowCode;
		m_bShowIntrestIcon = bShowIntrestIcon;
		m_bShowListIndex = bShowListIndex;
		m_bShowRightIndex = bShowRightIndex;
		m_bMultiSelect = bMultiSelect;
		m_bForeignEtf = bForeignEtf;
		m_bShowKeyword = bShowKeyword;
		m_bShowMarket = bShowMarket;
		m_bSameSearch = bSameSearch;
		m_bTagSearch = bTagSearch;
	}
}
