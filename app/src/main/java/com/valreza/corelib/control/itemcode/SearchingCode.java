/*
 * Runs an item search as a PriorityAsyncTask whose single argument is the query text, and hands
 * the result to a listener in onPostExecute. Callers configure it through the setters before
 * execute. doInBackground either loads and sorts the market's items from ItemMaster or uses the
 * list given to setArray, chooses a search type from the tag flag and whether the query looks
 * numeric, and delegates to ItemMaster.search. isRunning and bStop are public flags set on start,
 * completion and cancellation.
 */
package com.valreza.corelib.control.itemcode;

import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;


public class SearchingCode extends PriorityAsyncTask<String, Integer, Object> {

	public boolean isRunning = false;
	public boolean bStop = false;

	private ArrayList<ItemData> items;
	private boolean searchInMaster = true;
	private Market market = new Market("");
	private boolean searchByTag = false;
	private boolean priority = false;
	private HashMap<String, ArrayList<ItemData>> codeMap = new HashMap<String, ArrayList<ItemData>>();
	private String searchText = "";
	private OnSearchResultListener resultListener;
	/**
	 * Passed straight to ItemMaster.search; stays -1 unless setSearchCount is called.
	 */
	private int searchCount = -1;
	private boolean isWorld = false;

	public SearchingCode() {
	}

	public void setSearchInMaster(boolean isMaster) {
		searchInMaster = isMaster;
	}

	public void setMarket(Market market) {
		this.market = market;
	}

	public void setArray(ArrayList<ItemData> items) {
		this.items = items;
	}

	public void setPriority(boolean p) {
		priority = p;
	}

	public void setSearchCodeData(String s, HashMap<String, ArrayList<ItemData>> map, boolean ST) {
		searchText = s;
		codeMap = map;
		searchByTag = ST;
	}

	public void setOnSearchResultListener(OnSearchResultListener l) {
		resultListener = l;
	}

	public void setSearchCount(int count) {
		searchCount = count;
	}

	public void setIsWorld(boolean isWorld) {
		this.isWorld = isWorld;
	}

	@Override
	protected Object doInBackground(String... param) {
		isRunning = true;

		// The first argument must be present and non-null, since input.equals is called on it.
		String input = param[0];

		// "210" 시장에서는 숫자로 시작하지 않는 입력을 이름으로만 검색한다.
		boolean bIsDigit = true;
		// Only "210" markets restrict the search: "abc" gives name-only, while "1abc" or "123"
		// give name-or-code because the first character is a digit. Empty input and every other
		// market keep name-or-code.
		if (!input.equals("")) {
			if (market.toString().contains("210")) {
				bIsDigit = false;
				if (Util.isDigit(input)) {
					bIsDigit = true;
				} else if (input.length() >= 1 && Util.isDigit(input.substring(0, 1))) {
					bIsDigit = true;
				}
			}
		}
		// In master mode any list from setArray is replaced by a fresh copy, so sorting never
		// reorders the list ItemMaster returned.
		if (searchInMaster) {
			items = new ArrayList<ItemData>();
			ArrayList<ItemData> tempItems = ItemMaster.getInstance(null).getDataArray(market);
			if (tempItems != null) {
				items.addAll(tempItems);

				if (market.isRelatedTo(Market.stockWorld())) {
					Collections.sort(items, new CtlItemList.MyForeignComparator());
				} else if (market.isRelatedTo(new Market("wlist_major"))
						|| market.isRelatedTo(new Market("102"))
						|| market.isRelatedTo(new Market("103"))
						|| market.isRelatedTo(new Market("200"))
						|| market.isRelatedTo(new Market("wlist_world"))) {
					// 이 시장들은 정렬하지 않고 그대로 사용한다.
				} else {
					Collections.sort(items, new CtlItemList.MyComparator());
				}
			}
		}

		// With no items the listener receives null rather than an empty result.
		if (items == null || items.size() <= 0) {
			return null;
		}

		ItemMaster.ItemSearchType type = ItemMaster.ItemSearchType.ItemSearchForName;

		// Tag search takes precedence over the digit check.
		if (searchByTag) {
			type = ItemMaster.ItemSearchType.ItemSearchForTag;
		} else if (bIsDigit) {
			type = ItemMaster.ItemSearchType.ItemSearchForNameOrCode;
		} else {
			type = ItemMaster.ItemSearchType.ItemSearchForName;
		}

		Object result = ItemMaster.getInstance(null).search(items, input, type, priority, searchCount, isWorld);

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		bStop = false;
		isRunning = false;
		// The listener is called without a null check, so setOnSearchResultListener must be called
		// before execute.
		resultListener.onSearch(result);
	}

	@Override
	protected void onCancelled() {
		// bStop is raised only when cancellation arrives while doInBackground has started.
		if (isRunning) {
			bStop = true;
		}
		super.onCancelled();
	}

	public interface OnSearchResultListener {
		void onSearch(Object result);
	}

}
