/*
 * Describes one node of a menu tree: screen identity, display settings and option flags, plus a
 * lazily created list of child items that can nest to any depth. parserAddInfo reads
 * m_strScreenAddInfo and sets the option flags and strings, so it must run before
 * getSpecificScreenNo or getScreenNoArray can see generic entries. getMenuData turns the node and
 * its children into JSON unless stored link data is present. copyMenu makes a copy without the
 * children, and releaseData drops the main strings and the child list.
 */
package com.valreza.corelib.shared.data;

import android.content.Context;

import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuItem {
	
	public static final int SCREEN_VIEW_HIDDEN = 0;
	public static final int SCREEN_VIEW_SHOW = 1;
	
	/**
	 * isGroupMenu treats an item with this screen number as a group node.
	 */
	public static final String GROUP_SCREEN_NO = "0000";
	
	public static final int SCREEN_TYPE_NORMAL = 0;
	public static final int SCREEN_TYPE_SUB = 1;
	public static final int SCREEN_TYPE_EXPAND = 2;
	
	public static final int SCREEN_ACNT_NONE = 0;
	public static final int SCREEN_ACNT_STOCK = 1;
	public static final int SCREEN_ACNT_FO = 2;
		
	public static final int SCREEN_AUTH_NONE = 0;
	public static final int SCREEN_AUTH_SNS = 1;
	public static final int SCREEN_AUTH_MEMBER = 2;
	public static final int SCREEN_AUTH_AUTO = 3;
	public static final int SCREEN_AUTH_ASSOCIATE = 4;
	public static final int SCREEN_AUTH_LOOKUP = 5;
	public static final int SCREEN_AUTH_CERT = 6;
	
	public static final int SCREEN_CAPTION_NORMAL = 0;
	public static final int SCREEN_CAPTION_HOME = 1;
	public static final int SCREEN_CAPTION_MYASSET = 2;
	public static final int SCREEN_CAPTION_ALRIMI = 3;	
	
	public static final String TITLEVIEW_MENUID  			= ""; 
	public static final String TITLEVIEW_TYPE			 	   = ""; 
	public static final String TITLEVIEW_TITLE 	= ""; 
		
	public String m_strScreenNo = "";
	public String m_strFileName = "";
	public String m_strScreenName = "";
	public String m_strImageNo = "";
	
	public int m_nScreenView = SCREEN_VIEW_SHOW;
	public int m_nScreenType = SCREEN_TYPE_NORMAL;
	/**
	 * Defaults from the account constant, whose value 0 matches SCREEN_AUTH_NONE.
	 */
	public int m_nScreenAuth = SCREEN_ACNT_NONE;
	public String m_strOpenMapData = "";
	
	public String m_strHelpFileName = "";
	public String m_strQuickName = "";
	public String m_strQuickHide = "";
	
	/**
	 * Raw option text that parserAddInfo turns into the m_is* flags and the web, market, generic,
	 * group and key-menu strings.
	 */
	public String m_strScreenAddInfo = "";
	
	public String m_strWorldMenu = "";
	public String m_strTitleInfo = "";
	
	public boolean isUpdateRequired = false;
	
	/**
	 * Null until addSubMenuItem runs, so getSubMenuItem may return null.
	 */
	private ArrayList<MainMenuItem> subMenuItems = null;
	
	public int m_nDepth = 0;
	public int m_nCaptionType = SCREEN_CAPTION_NORMAL;
	public String m_strButtonName = "";
	
	public boolean m_isGeneric = false;
	
	public boolean m_isPopup = false;	
	public boolean m_isKeyMenu = false;
	public boolean m_isCache = false;
	public boolean m_isMediaPlayer = false;
	public boolean m_isSSO = false;
	public boolean m_isPublicCertOnly = false;
	public boolean m_isWeb = false;
	public boolean m_isWebInternal = false;
	public boolean m_isGroupId = false;
	public boolean m_isLinkData = false;
	public boolean m_isIgnore = false;
	public boolean m_isWithMenu = false;
	public boolean m_isLoadMaster = false;
	
	public String m_strKeyMenuItem = "";
	public String m_strWeb = "";
	public String m_strGroupId = "";
	public String m_strGeneric = "";
	/**
	 * When not empty, getMenuData returns this text as is instead of building JSON.
	 */
	public String m_strLinkData = "";
	
	public String m_strMarket = "";
	public boolean m_isSkipHistory = false;

	public MainMenuItem () {
		
	}
	
	/**
	 * The button name starts equal to the screen name; depth is stored as given.
	 */
	public MainMenuItem (int depth, String screenNo, String screenName) {
		m_nDepth = depth;
		m_strScreenNo = screenNo;
		m_strScreenName = screenName;		
		m_strButtonName = screenName;
	}
	
	/**
	 * Nulls the main strings and empties the child list without releasing the children themselves;
	 * the web, group, generic, link and market strings and most flags keep their values, and only
	 * m_isSkipHistory is reset.
	 */
	public void releaseData () {
		m_strScreenNo = null;
		m_strFileName = null;
		m_strScreenName = null;
		m_strImageNo = null;
		
		m_strOpenMapData = null;
		
		m_strHelpFileName = null;
		m_strQuickName = null;
		m_strQuickHide = null;
		
		m_strScreenAddInfo = null;
		
		if (subMenuItems != null) {
			subMenuItems.clear();
			subMenuItems = null;
		}
		m_isSkipHistory = false;
	}
	
	/**
	 * Creates the child list on first use; items are appended in call order and duplicates are not
	 * checked.
	 */
	public void addSubMenuItem (MainMenuItem item) {
		if (subMenuItems == null) {
			subMenuItems = new ArrayList<MainMenuItem>();	
		}		
		subMenuItems.add(item);		
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers affect this item.
	 */
	public ArrayList<MainMenuItem> getSubMenuItem() {
		return subMenuItems;
	}
	
	
	// Picks the screen number whose market is related to the last code's market
	public String getSpecificScreenNo  (Context context) {
		// Only items marked generic by the 'X' option with non-empty data take this path; all
		// others return their plain screen number.
		if ( m_isGeneric && !Util.isEmptyString(m_strGeneric)) {
						
			// The generic text is a list of groups, each split into fields where field 0 is a
			// market code and field 1 the screen number label; groups with fewer than two fields
			// are skipped.
			String groupSeperator = AsyncHttpResponseEvent.xorDecodeString("");
			String seperator = "";
			String splitData[] = m_strGeneric.split(groupSeperator);
			Market refMarket = new Market();
			ArrayList<MenuItemInfo> menuItemList = new ArrayList<MenuItemInfo>();
			for (String item : splitData) {
				String itemData[] = item.split(seperator);
				if (itemData.length >= 2) {
					MenuItemInfo menuItem = new MenuItemInfo(this);
					menuItem.market = new Market(itemData[0]);
					menuItem.label = itemData[1];
					// refMarket gathers every listed market so LinkData can pick the last code
					// within that combined set.
					refMarket.merge(menuItem.market);
					menuItemList.add(menuItem);
				}
			}
			
			String marketName = LinkData.getLastCodeData(refMarket);
			
			ItemMaster itemMaster = ItemMaster.getInstance(context);
			Market lastMarket = itemMaster.getMarket(marketName);
			// List order decides: the first entry whose market is related to the last code's
			// market wins, so earlier groups take priority.
			for (MenuItemInfo menuItem : menuItemList) {
				if (lastMarket.isRelatedTo(menuItem.market)) {
					return menuItem.label;
				}
			}
						
			// If no entry matches, the file name serves as the fallback screen number.
			return m_strFileName;
				
		}
		
		return m_strScreenNo;
	}
	
	
	/**
	 * Collects field 1 of every group with at least two fields, in order, using the same parsing
	 * as getSpecificScreenNo; returns an empty list, never null, when the item is not generic.
	 */
	public List<String> getScreenNoArray  () {
		List<String> refScreenNoList = new ArrayList<String>();
		if ( m_isGeneric && !Util.isEmptyString(m_strGeneric)) {
						
			String groupSeperator = AsyncHttpResponseEvent.xorDecodeString("");
			String seperator = "";
			String splitData[] = m_strGeneric.split(groupSeperator);
			
			for (String item : splitData) {
				String itemData[] = item.split(seperator);
				if (itemData.length >= 2) {
					refScreenNoList.add(itemData[1]);
				}
			}
						
				
		}
		
		return refScreenNoList;
	}
	
	/**
	 * An empty screen number also counts as a group.
	 */
	public boolean isGroupMenu () {
		return (m_strScreenNo.equals(GROUP_SCREEN_NO) ||
				m_strScreenNo.equals(""));						
	}
	
	
	public void parserAddInfo () {
		// Returns at once when there is no option text.
		if (!Util.isEmptyString(m_strScreenAddInfo) == false) {
			return;
		}
		
		String opt[] = m_strScreenAddInfo.split("");
		for (String option : opt)	{
			// Each option splits into pieces; the first piece is the key.
			String optSplit[] = option.split(AsyncHttpResponseEvent.xorDecodeString(""));
			String optKey = null;
			String optData = null;
			if (optSplit.length > 0) {
				optKey = optSplit[0];
			}
			if (optSplit.length > 1) {
			// The data part is computed only when a second piece exists, by removing the key
			// prefix from the option; otherwise optData stays null, and cases such as 'm', 'W',
			// 'X' and 'G' then store null.
			optData = option.replaceFirst(String.format(AsyncHttpResponseEvent.xorDecodeString(""), optKey), "");
			}
			
			// Skipping empty keys also means the option itself is non-empty, so charAt(0) below
			// cannot fail.
			if (Util.isEmptyString(optKey)) continue;
			
			// Dispatches on the option's first character; unknown characters are ignored, and
			// flags are only ever set, so a second call keeps earlier results.
			switch (option.charAt(0)) {
			case 'C' :
				m_isCache = true;
				break;
						
			case 'S' :
				m_isSSO = true;
				break;
				
			case 'm' :
				m_isLoadMaster = true;
				m_strMarket = optData;
				break;
				
			case 'q' :
				m_isWithMenu = true;
				break;
				
			// Lower-case 'w' needs data and also marks the page as internal; upper-case 'W' sets
			// the web address even when optData is null.
			case 'w' :
				if (!Util.isEmptyString(optData)) {
					m_isWeb = true;
					m_isWebInternal = true;
					m_strWeb = optData;
				}
				break;
				
			case 'O' :
				m_isPublicCertOnly = true;
				break;
				
			case 'P' :
				m_isPopup = true;
				break;
				
			case 'W':
				m_isWeb = true;
				m_strWeb = optData;
				break;
				
			case 'X' :
				m_isGeneric = true;
				m_strGeneric = optData;
				break;
				
			case 'G':
				m_isGroupId = true;
				m_strGroupId = optData;
				break;
				
			case 'H':
				m_isSkipHistory = true;
				break;
				
			case 'L':
				m_isLinkData = true;
				break;
				
			case 'I':
				m_isIgnore = true;
				break;
				
			case 'K':
				m_isKeyMenu = true;
				// Stores the whole option, key included, not just its data.
				m_strKeyMenuItem = option;
				break;

			case 'M':
				m_isMediaPlayer = true;
				break;
			}	
		}
	}
	
	
	/**
	 * Without link data, builds a JSON object holding screen number, name and open map data, then
	 * a nested array of children.
	 */
	public String getMenuData () {
		if (!Util.isEmptyString(m_strLinkData)) {
			return m_strLinkData;
		}else {
			
			
			JSONObject jsonObj = new JSONObject();

			try {
				jsonObj.put(AsyncHttpResponseEvent.xorDecodeString(""), m_strScreenNo);
				jsonObj.put(AsyncHttpResponseEvent.xorDecodeString(""), m_strScreenName);
				jsonObj.put(AsyncHttpResponseEvent.xorDecodeString(""), m_strOpenMapData);
				
				ArrayList<MainMenuItem> subMenuItem = getSubMenuItem();
				if ( (subMenuItem != null) && (subMenuItem.size() > 0)) {
					JSONArray subMenu = new JSONArray();
					// The array is added before it is filled; org.json keeps the reference, so
					// children added by buildSubMenuJson still appear in the output.
					jsonObj.put(AsyncHttpResponseEvent.xorDecodeString(""), subMenu);
					buildSubMenuJson (subMenu, subMenuItem);
				}
			} catch (JSONException e) {
				// On a JSON error the partly built object is still returned.
				e.printStackTrace();
			}
					
			return jsonObj.toString();
		}
	}
	
	
	/**
	 * Recurses through the tree depth-first; children with an empty screen number are left out
	 * together with their whole subtree.
	 */
	private void buildSubMenuJson (JSONArray parent, ArrayList<MainMenuItem> subMenus) {
		if (subMenus == null) {
			return;
		}
		for (MainMenuItem subMenu : subMenus) {
			if ( Util.isEmptyString(subMenu.m_strScreenNo)) {
				continue;
			}
			
			try {
				JSONObject subObj = new JSONObject();
				
				subObj.put(AsyncHttpResponseEvent.xorDecodeString(""), subMenu.m_strScreenNo);
				subObj.put(AsyncHttpResponseEvent.xorDecodeString(""), subMenu.m_strScreenName);				
				subObj.put(AsyncHttpResponseEvent.xorDecodeString(""), subMenu.m_strOpenMapData);	
				
				ArrayList<MainMenuItem> subsubMenuItems = subMenu.getSubMenuItem();
				if (subsubMenuItems != null && (subsubMenuItems.size() > 0)) {
					JSONArray submenu = new JSONArray();					
					subObj.put(AsyncHttpResponseEvent.xorDecodeString(""), submenu);
					buildSubMenuJson (submenu, subsubMenuItems);
				}				
				
				// A child is appended only after its own subtree is built; if a put fails, that
				// child is dropped and its siblings are still processed.
				parent.put(subObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isWithMenu () {
		return this.m_isWithMenu;
	}
		
	/**
	 * Copies every scalar and string field by reference but not the child list, so the copy starts
	 * with no submenus and getSubMenuItem returns null on it.
	 */
	public MainMenuItem copyMenu () {
		MainMenuItem newMenuItem = new MainMenuItem();
		newMenuItem.m_strScreenNo = m_strScreenNo;
		newMenuItem.m_strFileName = m_strFileName;
		newMenuItem.m_strScreenName = m_strScreenName;
		newMenuItem.m_strImageNo = m_strImageNo;
		newMenuItem.m_nScreenView = m_nScreenView;
		newMenuItem.m_nScreenType = m_nScreenType;
		newMenuItem.m_nScreenAuth = m_nScreenAuth;
		newMenuItem.m_strOpenMapData = m_strOpenMapData;
		newMenuItem.m_strHelpFileName = m_strHelpFileName;
		newMenuItem.m_strQuickName = m_strQuickName;
		newMenuItem.m_strQuickHide = m_strQuickHide;
		newMenuItem.m_strScreenAddInfo = m_strScreenAddInfo;
		newMenuItem.m_strWorldMenu = m_strWorldMenu;
		newMenuItem.m_strTitleInfo = m_strTitleInfo;
		newMenuItem.isUpdateRequired = isUpdateRequired;
		
		newMenuItem.m_nDepth = m_nDepth;
		newMenuItem.m_nCaptionType = m_nCaptionType;
		newMenuItem.m_strButtonName = m_strButtonName;
		newMenuItem.m_isGeneric = m_isGeneric;
		
		newMenuItem.m_isPopup = m_isPopup;
		newMenuItem.m_isKeyMenu = m_isKeyMenu;
		newMenuItem.m_isCache = m_isCache;
		newMenuItem.m_isMediaPlayer = m_isMediaPlayer;
		newMenuItem.m_isSSO = m_isSSO;
		newMenuItem.m_isPublicCertOnly = m_isPublicCertOnly;
		newMenuItem.m_isWeb = m_isWeb;
		newMenuItem.m_isWebInternal = m_isWebInternal;
		newMenuItem.m_isGroupId = m_isGroupId;
		newMenuItem.m_isLinkData = m_isLinkData;
		newMenuItem.m_isIgnore = m_isIgnore;
		newMenuItem.m_isWithMenu = m_isWithMenu;
		newMenuItem.m_isLoadMaster = m_isLoadMaster;
		
		newMenuItem.m_strKeyMenuItem = m_strKeyMenuItem;
		newMenuItem.m_strWeb = m_strWeb;
		newMenuItem.m_strGroupId = m_strGroupId;
		newMenuItem.m_strGeneric = m_strGeneric;
		newMenuItem.m_strLinkData = m_strLinkData;
		newMenuItem.m_strMarket = m_strMarket;
		
		newMenuItem.m_isSkipHistory = m_isSkipHistory;		
		return newMenuItem;
	}

}
