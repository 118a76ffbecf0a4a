/*
 * Loads a JSON configuration once per process and serves its top-level entries by key. The
 * singleton's constructor reads a file through FileIOUtil and parses it, choosing another file in
 * debug mode when a particular file exists. get returns the raw JSON value, except for the account
 * dictionary key, which becomes a cached string list. loadData rereads the file and then calls
 * SystemUtil.loadDefault.
 */
package com.valreza.corelib.shared;

import android.content.Context;

import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.SystemUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Default
{
	/**
	 * get treats this key differently, returning a cached ArrayList of strings instead of the JSON
	 * value.
	 */
	public static final String CHECK_ACCOUNT_INFO = "accountDic";
	public static final String PDFURL = "";
	public static final String LANDINFO = "landInfo";
	public static final String STYLE = "style";
	public static final String CODE_GROUP = "codeGroup";
	public static final String ATS_CONTRACT = "atsContract";
	public static final String CERTINFO = "certInfo";
	public static final String REG_EXP = "regexp";
	public static final String CONTRACT_INFO = "contractInfo";
	public static final String LOGINSVC = "loginSvc";
	public static final String SEND_ALIVE = "sendAlive";
	public static final String CHECK_REMOTE_APPS = "checkRemoteApp";
	public static final String CONTROL_INFO = "controlInfo";
	public static final String DISPLAY_NAME = "displayName";
	public static final String QUICK_MENU = "quickMenu";
	public static final String SWIPE_GROUP = "swipeGroup";
	public static final String FORM_INFO = "formInfo";
	public static final String GMBMENU = "";
	public static final String META = "meta";
	public static final String JOB = "job";
	public static final String MAIN_INFO = "mainInfo";
	public static final String ITEM_LIST_INFO = "itemListInfo";
	public static final String SYS_INFO = "";
	public static final String ACCOUNT_INFO = "accountInfo";
	public static final String PROGRASSBAR = "PrograssBar";

	public static final String TICK_SIZE = "tickSize";

	private JSONObject configJson;
	private static Default instance;

	/**
	 * Built on the first get of CHECK_ACCOUNT_INFO and not rebuilt when loadData rereads the
	 * configuration.
	 */
	private ArrayList<String> accountDicCache = null;

	private Default(Context context)
	{
		loadConfig(context);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the context is used
	 * only on that first call.
	 */
	public static synchronized Default getInstance(Context context)
	{
		if (instance == null)
			instance = new Default(context);
		return instance;
	}

	/**
	 * Any failure, such as a missing key, a wrong type or a configuration that was never loaded,
	 * returns an empty JSONObject instead of null or an exception.
	 */
	public Object get(String key)
	{
		try
		{
			if (key.equals(CHECK_ACCOUNT_INFO))
			{
				if (accountDicCache == null)
				{
					this.accountDicCache = new ArrayList<String>();
					JSONArray a = (JSONArray) configJson.get(key);
					for (int i = 0; i < a.length(); i++)
					{
						accountDicCache.add(a.getString(i));
					}
				}
				return accountDicCache;
			}
			else
			{
				return configJson.get(key);
			}
		}
		catch (Exception ex)
		{
			return new JSONObject();
		}
	}

	/**
	 * Releases the TickSizeTable singleton before reading. A missing FileIOUtil, missing file
	 * content or a parse error leaves configJson as it was; parse errors are only printed.
	 */
	private void loadConfig(Context c)
	{
		try
		{
			TickSizeTable.releaseInstance();
			FileIOUtil util = FileIOUtil.getInstance(c);
			if (util == null)
			{
				return;
			}

			String filename = ChartDataItem.decodeString("");
			if (AppUtil.isDebugMode() && util.exists(true, GridCell.decodeXor("")))
			{
				filename = ChartDataItem.decodeString("");
			}

			String configData = util.getPlainString(filename);

			if (configData == null)
				return;

			configJson = new JSONObject(configData);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void loadData(Context c)
	{
		loadConfig(c);
		SystemUtil.loadDefault(c);
	}

	/**
	 * Looks the key up in an object nested under mainInfo; returns an empty string when that
	 * object is missing, and optString also gives an empty string for a missing key.
	 */
	public String getString(String key)
	{
		String value = "";
		JSONObject mainInfo = (JSONObject) get(MAIN_INFO);
		JSONObject secInfo = mainInfo.optJSONObject(GridCell.decodeXor(""));
		if (secInfo != null)
		{
			value = secInfo.optString(key);
		}
		return value;
	}
}
