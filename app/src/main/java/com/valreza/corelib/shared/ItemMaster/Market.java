/*
 * Keeps a set of market code strings parsed from a "|"-separated string and turns the set back
 * into one sorted, joined key that every lookup uses. getLinkKey looks this key up in a static map
 * shared by all instances. Each constructor reloads that map from ItemMaster or, when ItemMaster
 * gives nothing, fills it from a built-in table; getMarketFromLinkKey goes the other way. Title,
 * style, decimal count and CdSect come from ItemMaster under the same key. Instances can be
 * compared for shared codes and merged, and a static accumulator collects world-stock codes added
 * through includeWorldStock.
 */
package com.valreza.corelib.shared.ItemMaster;

import android.text.TextUtils;

import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * 시장정보 수신용
 */
public class Market
{
	// ====================================================================
	// 주식 시장코드 (STOCK_xxx)
	// ====================================================================
	public static final String MARKET_STOCK_KOSPI			= "100";
	public static final String MARKET_STOCK_KOSDAQ			= "101";
	public static final String MARKET_STOCK_WORLD			= "";
	public static final String MARKET_STOCK					= "";

	// ====================================================================
	// 주식 - ETN,ELW 시장코드 
	// ====================================================================
	public static final String MARKET_ETF					= "130";
  	public static final String MARKET_ETN					= "132";
	public static final String MARKET_ELW					= "120";
	public static final String MARKET_ELW_ISSUER			= "122";
	public static final String MARKET_ELW_BASECD			= "121";
	public static final String MARKET_PR 					= "110";
	public static final String MARKET_PRCERT 				= "111";
	public static final String MARKET_KOTC 					= "112";
	public static final String MARKET_KONEX 				= "113";
	public static final String MARKET_MEMBER 				= "104";

	// ====================================================================
	// 업종 시장코드 (SECTOR_xxx)
	// ====================================================================
	public static final String MARKET_SECTOR_KOSPI			= "102";
	public static final String MARKET_SECTOR_KOSDAQ			= "103";
	public static final String MARKET_SECTOR_WORLD			= "400";
	public static final String MARKET_SECTOR_INDEX			= "";


	// ====================================================================
	// 파생 시장코드 (DERIVATIVE_xxx)
	// ====================================================================
	public static final String MARKET_FUTURE				= "201";
	public static final String MARKET_OPTION				= "202";
	public static final String MARKET_OPTION_WEEKLY			= "206";
	public static final String MARKET_SPREAD_FUTURE			= "203";
	public static final String MARKET_FUTURE_MINI			= "220";
	public static final String MARKET_OPTION_MINI			= "221";
	public static final String MARKET_SPREAD_FUTURE_MINI	= "222";
	public static final String MARKET_FUTURE_OPTION			= "";
	public static final String MARKET_FUTURE_OVN			= "204";	// 연계 야간파생
	public static final String MARKET_OPTION_OVN			= "205";	// 연계 야간파생
	public static final String MARKET_OPTION_STOCK			= "211";	// 차세대 야간
	public static final String MARKET_DERIV_STOCK			= "210";	// 파생주식
	public static final String MARKET_FUTURE_MINI_OVN		= "223";	// 연계 야간파생 미니
	public static final String MARKET_FUTURE_VIX			= "230";	// VIX선물
	public static final String MARKET_SPREAD_VIX			= "231";	// VIX 스프레드
	public static final String MARKET_FUTURE_KOSDAQ			= "260";	// 코스닥선물
	public static final String MARKET_SPREAD_KOSDAQ			= "261";	// 코스닥물스프레드
 	public static final String MARKET_FUTURE_CMD			= "250";	// 원자재선물


	// ====================================================================
	// 파생 - 업종 시장코드
	// ====================================================================
	public static final String MARKET_SECTOR_FUTURE			= "240";


	// ====================================================================
	// 지수 시장코드
	// ====================================================================
	public static final String MARKET_INDEX					= "200";
	public static final String MARKET_INDEX_WORLD			= "500";

 

	// ====================================================================
	// 해외선물/옵션 시장코드
	// ====================================================================
	public static final String MARKET_FUTURE_WORLD			= "501";	// 해외선물
	public static final String MARKET_OPTION_WORLD			= "502";	// 해외옵션
 

	// ====================================================================
	// 기타 시장코드
	// ====================================================================
	public static final String MARKET_SR					= "300";
 
	
	// ====================================================================
	// Market의 분류
	// ====================================================================
	public static final String MARKET_WLIST_MAJOR			= "wlist_major";
	public static final String MARKET_WLIST_WORLD			= "wlist_world";
	/**
	 * Holds the separator itself, so a Market parsed from this value contains the two codes "31"
	 * and "32".
	 */
	public static final String MARKET_TOOL					= "31|32";
	public static final String MARKET_WORLD_EXCHANGE		= "world_exchange";
	public static final String MARKET_WORLD_COUNTRY			= "world_country";



	// ====================================================================
	// CdSect 에
	// ====================================================================
	public static final String CDSECT_SECTOR_KOSPI			= "11";
	public static final String CDSECT_SECTOR_KOSDAQ			= "22";
	public static final String CDSECT_FUND_MUTUAL			= "05";
	public static final String CDSECT_INDEX					= "55";
	public static final String CDSECT_GOLD					= "12";
	public static final String CDSECT_PR 					= "08";
	public static final String CDSECT_PRCERT 				= "09";
 
 
 

	
	/******************************************************************************
	 * static & public member varialbles
	 ******************************************************************************/
	public static final String MARKET_SEPARATOR				= "|";


	/******************************************************************************
	 * member variables
	 ******************************************************************************/
	private static Market					stockWorldMarket;
	/**
	 * Maps a market's joined toString key to its link key; one map serves every instance.
	 */
	private static HashMap<String, String>	linkKeys;
	/**
	 * Codes of this market; the mutating methods, getArray and toString lock on this set, and
	 * release sets it to null.
	 */
	public HashSet<String>					m_set			= null;


	/******************************************************************************
	 * constructors/destructor
	 ******************************************************************************/
	public Market()
	{
		// Each construction refreshes the static linkKeys shared by all instances, so the most
		// recently built Market decides what getLinkKey sees.
		m_set	= new HashSet<String>();

		// Without an app context ItemMaster is not consulted and the previous static map, if any,
		// is kept.
		if (AppUtil.getAppContext() != null)
			linkKeys	= ItemMaster.getInstance(AppUtil.getAppContext()).getLinkKeys();
		// A missing or empty ItemMaster map falls back to the built-in table below;
		// getMarketFromLinkKey holds the reverse of the same pairs, so the two must be changed
		// together.
		if (linkKeys == null || linkKeys.size() == 0)
		{
			linkKeys	= new HashMap<String, String>();
			linkKeys.put(MARKET_STOCK,			"&ITEM_STOCK");
			linkKeys.put(MARKET_STOCK_KOSPI,	"&ITEM_STOCK");
			linkKeys.put(MARKET_STOCK_KOSDAQ,	"&ITEM_STOCK");
			linkKeys.put(MARKET_ETF,			"");
			linkKeys.put(MARKET_ELW,			"");
			linkKeys.put(MARKET_KOTC,			"");
			linkKeys.put(MARKET_SECTOR_KOSPI,	"&ITEM_SECTOR_KOSPI");
			linkKeys.put(MARKET_SECTOR_KOSDAQ,	"&ITEM_SECTOR_KOSDAQ");
			linkKeys.put(MARKET_SECTOR_WORLD,	"&ITEM_SECTOR_WORLD");
			linkKeys.put(MARKET_FUTURE,			"&ITEM_FUTURE");
			linkKeys.put(MARKET_OPTION,			"&ITEM_OPTION");
			linkKeys.put(MARKET_OPTION_WEEKLY,	"&ITEM_OPTION_WEEKLY");
			linkKeys.put(MARKET_FUTURE_MINI,	"&ITEM_FUTURE_MINI");
			linkKeys.put(MARKET_OPTION_MINI,	"&ITEM_OPTION_MINI");
			linkKeys.put(MARKET_FUTURE_CMD, 	"&ITEM_FUTURE_CMD");
			linkKeys.put(MARKET_FUTURE_WORLD, 	"&ITEM_FUTURE_WORLD");
			linkKeys.put(MARKET_INDEX,			"&ITEM_INDEX");
			linkKeys.put(MARKET_INDEX_WORLD,	"&ITEM_INDEX_WORLD");
			linkKeys.put(MARKET_PR, 			"&ITEM_PR");
			// getMarketFromLinkKey maps this same "&ITEM_PRCER" string back to MARKET_PRCERT.
			linkKeys.put(MARKET_PRCERT, 		"&ITEM_PRCER");			
			linkKeys.put(MARKET_SR, 			"&ITEM_SR");
		}
	}

	public Market(String all)
	{
		// Chains to the no-argument constructor first so that m_set exists and linkKeys is loaded
		// before the codes are parsed.
		this();
		parseString(all);
	}

	/**
	 * Nulls both this instance's set and the static linkKeys. Afterwards any method that locks
	 * m_set throws NullPointerException, and getLinkKey fails on every instance until another
	 * Market is constructed.
	 */
	public void release()
	{
		synchronized (m_set)
		{
			m_set.clear();
			m_set	= null;
		}

		linkKeys.clear();
		linkKeys	= null;
	}


	/******************************************************************************
	 * public method
	 ******************************************************************************/
	public void parseString(String all)
	{
		// Adds to the codes already held rather than replacing them; call clear first for a fresh
		// set.
		synchronized (m_set)
		{
			// StringTokenizer skips empty tokens, so " 100 ||101" yields "100" and "101" after
			// trimming; duplicates collapse in the set, and an empty string adds nothing.
			StringTokenizer st = new StringTokenizer(all, MARKET_SEPARATOR);
			if (st.countTokens() >= 1)
			{
				while(st.hasMoreTokens()) 
					m_set.add(st.nextToken().trim());
			}
		}
	}

	/**
	 * Copies under the lock and sorts with a TreeSet so that equal sets always give the same key:
	 * codes added as 101 then 100 give "100|101". Sorting is by string order, not by numeric
	 * value.
	 */
	@Override
	public String toString()
	{
		synchronized (m_set)
		{
			HashSet<String> copy	= new HashSet<String>(m_set);
			return TextUtils.join(MARKET_SEPARATOR, new TreeSet<String>(copy));
		}
	}

	/**
	 * Returns a new array in no defined order; changing it does not affect the set.
	 */
	public Object[] getArray()
	{
		synchronized (m_set)
		{
			return m_set.toArray();
		}
	}

	/**
	 * True when the two markets share at least one code, for example {100,101} against {101,130}.
	 * It reads both sets without locking and works on a copy, so neither market is changed.
	 */
	public boolean isRelatedTo(Market anotherMarket)
	{
		HashSet<String> copy	= new HashSet<String>(m_set);

		copy.retainAll(anotherMarket.m_set);

		return copy.size() > 0;
	}

	/**
	 * Adds the other market's codes to this one; only this set is locked, and the other market is
	 * left unchanged.
	 */
	public void merge(Market anotherMarket)
	{
		synchronized(m_set)
		{
			m_set.addAll(anotherMarket.m_set);
		}
	}

	/**
	 * Looks up the other market's whole joined key. A market holding several codes, such as
	 * "100|101", finds a link key only if the map has that exact combined string; otherwise the
	 * result is null.
	 */
	public String getLinkKey(Market anotherMarket)
	{
		return linkKeys.get(anotherMarket.toString());
	}

	public Market getMarketFromLinkKey(String linkKey)
	{
		// This local market-key map hides the static field, so the static linkKeys is neither read
		// nor changed here.
		HashMap<String, String>	linkKeys	= null;
		if (AppUtil.getAppContext() != null)
			linkKeys	= ItemMaster.getInstance(AppUtil.getAppContext()).getMarketKeys();
		// The ItemMaster map is tried first. The chain below mirrors the constructor's fallback
		// table, and a key matching none of them yields null.
		if (linkKeys == null || linkKeys.size() == 0)
		{ }
		else if (linkKeys.containsKey(linkKey))
			return new Market(linkKeys.get(linkKey));

		if (linkKey.equals("&ITEM_STOCK"))
			return new Market(MARKET_STOCK);

		if (linkKey.equals(""))
			return new Market(MARKET_ETF);

		if (linkKey.equals(""))
			return new Market(MARKET_ELW);

		if (linkKey.equals(""))
			return new Market(MARKET_KOTC);
		
		if (linkKey.equals("&ITEM_SECTOR_KOSPI"))
			return new Market(MARKET_SECTOR_KOSPI);

		if (linkKey.equals("&ITEM_SECTOR_KOSDAQ"))
			return new Market(MARKET_SECTOR_KOSDAQ);

		if (linkKey.equals("&ITEM_SECTOR_WORLD"))
			return new Market(MARKET_SECTOR_WORLD);

		if (linkKey.equals("&ITEM_FUTURE"))
			return new Market(MARKET_FUTURE);

		if (linkKey.equals("&ITEM_OPTION"))
			return new Market(MARKET_OPTION);

		if (linkKey.equals("&ITEM_OPTION_WEEKLY"))
			return new Market(MARKET_OPTION_WEEKLY);

		if (linkKey.equals("&ITEM_FUTURE_MINI"))
			return new Market(MARKET_FUTURE_MINI);

		if (linkKey.equals("&ITEM_OPTION_MINI"))
			return new Market(MARKET_OPTION_MINI);

		if (linkKey.equals("&ITEM_FUTURE_CMD"))
			return new Market(MARKET_FUTURE_CMD);

		if (linkKey.equals("&ITEM_FUTURE_WORLD"))
			return new Market(MARKET_FUTURE_WORLD);


		if (linkKey.equals("&ITEM_INDEX"))
			return new Market(MARKET_INDEX);

		if (linkKey.equals("&ITEM_INDEX_WORLD"))
			return new Market(MARKET_INDEX_WORLD);

		if (linkKey.equals("&ITEM_PR"))
			return new Market(MARKET_PR);
		
		if (linkKey.equals("&ITEM_PRCER"))
			return new Market(MARKET_PRCERT);
		
		if (linkKey.equals("&ITEM_SR"))
			return new Market(MARKET_SR);

		return null;
	}

	public void clear()
	{
		synchronized (m_set)
		{
			m_set.clear();
		}
	}

	/**
	 * Reads the "decimal" entry stored under this market's joined key; a value Util.isNumber
	 * rejects gives 0, while "2" gives 2.
	 */
	public int getDecimal()
	{
		String decimal=ItemMaster.getInstance(AppUtil.getAppContext()).getMarketInfo(toString(), "decimal");
		if (Util.isNumber(decimal))
			return Integer.parseInt(decimal);
		
		return 0;
	}
	
	/**
	 * Title, style and CdSect are read from ItemMaster with toString as the key, so they depend on
	 * the exact set of codes held.
	 */
	public String getTitle()
	{
		return ItemMaster.getInstance(AppUtil.getAppContext()).getMarketInfo(toString(), "title");
	}

	public String getStyle()
	{
		return ItemMaster.getInstance(AppUtil.getAppContext()).getMarketInfo(toString(), "style");
	}

	public String getCdSect()
	{
		return ItemMaster.getInstance(AppUtil.getAppContext()).getCdSect(toString());
	}

	
	/******************************************************************************
	 * setter/getter
	 ******************************************************************************/
	public static void includeWorldStock(String _market)
	{
		// Creates the shared world-stock market on first use; after that, calls only add codes to
		// it and never remove any.
		if (stockWorldMarket == null)
			stockWorldMarket	= new Market();
		
		stockWorldMarket.merge(new Market(_market));
	}
	
	public static Market stockWorld()
	{
		// Before any includeWorldStock call, each call returns a new empty Market that is not
		// stored, so changes made to it are lost.
		return stockWorldMarket == null ? new Market() : stockWorldMarket;
	}
}
