package com.valreza.corelib.shared.ItemMaster;

import android.content.Context;

import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.JSONUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stock code master. The code list (CODE_LIST_FILE) names each master file with its market and
 * fields; each master file holds one item a line, values separated by ItemData.ITEM_SEPARATOR.
 */
public class ItemMaster {

	public enum ItemSearchType {
		ItemSearchForName, ItemSearchForNameOrCode, ItemSearchForTag
	}

	public interface OnLoadMasterListener {
		void onLoadMasterCompleted(String strItemCode);

		void onLoadMasterCompletedOnWorkerThread(String strItemCode);
	}

	public static final String CODE_LIST_FILE = "codelist.json";
	public static final String KEY_MARKET = "market";
	public static final String KEY_FIELD = "field";
	public static final String KEY_CDSECT = "cdSect";
	public static final String KEY_INQSECT = "inqSect";
	public static final String KEY_LINK = "linkKey";
	public static final String KEY_MERGE = "merge";

	/** master file name -> its entry of the code list */
	public static HashMap<String, HashMap<String, String>> m_mapCodeList = new HashMap<>();

	private static ItemMaster instance;

	private Context context;
	private final HashMap<String, ArrayList<ItemData>> dataByMarket = new HashMap<>();
	private volatile boolean loadDone = false;

	private ItemMaster(Context context) {
		this.context = context;
	}

	public static synchronized ItemMaster getInstance(Context context) {
		if (instance == null) {
			instance = new ItemMaster(context);
		} else if (context != null && instance.context == null) {
			instance.context = context;
		}
		return instance;
	}

	public boolean isLoadMasterDone() {
		return loadDone;
	}

	/** Reads the code list into m_mapCodeList. */
	public void parseCodeListJson() {
		String json = null;
		if (context != null) {
			FileIOUtil.initialize(context);
			json = FileIOUtil.getInstance(context).getPlainString(CODE_LIST_FILE);
		}
		HashMap<String, HashMap<String, String>> map = new HashMap<>();
		try {
			HashMap<String, Object> all = JSONUtil.convertJSONtoHash(new JSONObject(json));
			for (Map.Entry<String, Object> entry : all.entrySet()) {
				if (!(entry.getValue() instanceof Map)) {
					continue;
				}
				HashMap<String, String> info = new HashMap<>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) entry.getValue()).entrySet()) {
					info.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
				map.put(entry.getKey(), info);
			}
		} catch (Exception e) {
		}
		m_mapCodeList = map;
	}

	/** Reloads every master file on a worker thread and tells the listener. */
	public void reload(Context ctx, final OnLoadMasterListener listener) {
		if (ctx != null) {
			context = ctx;
		}
		loadDone = false;
		new Thread(() -> {
			parseCodeListJson();
			loadMasterWithMarket(null, false);
			if (listener != null) {
				listener.onLoadMasterCompletedOnWorkerThread("");
				listener.onLoadMasterCompleted("");
			}
		}).start();
	}

	/**
	 * Loads the master files of the given markets ("|" separated file names or markets; null = all).
	 */
	public void loadMasterWithMarket(String markets, boolean merge) {
		if (m_mapCodeList.isEmpty()) {
			parseCodeListJson();
		}
		Market want = markets == null ? null : new Market(markets);
		for (Map.Entry<String, HashMap<String, String>> entry : m_mapCodeList.entrySet()) {
			String market = entry.getValue().get(KEY_MARKET);
			if (want != null && !want.m_set.contains(entry.getKey()) && (market == null || !want.isRelatedTo(new Market(market)))) {
				continue;
			}
			ArrayList<ItemData> items = readMaster(entry.getKey(), entry.getValue());
			synchronized (dataByMarket) {
				if (merge && dataByMarket.containsKey(market)) {
					dataByMarket.get(market).addAll(items);
				} else {
					dataByMarket.put(market, items);
				}
			}
		}
		loadDone = true;
	}

	private String readFile(String fileName) {
		if (context == null) {
			return "";
		}
		FileIOUtil.initialize(context);
		FileIOUtil io = FileIOUtil.getInstance(context);
		String text = io.read(fileName);
		if (text != null && text.length() > 0) {
			return text;
		}
		try (InputStream in = io.getInputStreamFromAsset(fileName)) {
			if (in == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private ArrayList<ItemData> readMaster(String fileName, HashMap<String, String> info) {
		ArrayList<ItemData> items = new ArrayList<>();
		String field = info.get(KEY_FIELD);
		if (field == null) {
			return items;
		}
		ArrayList<String> keys = new ArrayList<>(Arrays.asList(field.split(ItemData.ITEM_SEPARATOR, -1)));
		Market market = new Market(info.get(KEY_MARKET) == null ? "" : info.get(KEY_MARKET));
		try (BufferedReader reader = new BufferedReader(new StringReader(readFile(fileName)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				ItemData item = new ItemData();
				item.m_market = market;
				item.m_keyArray = keys;
				item.m_valArray = new ArrayList<>(Arrays.asList(line.split(ItemData.ITEM_SEPARATOR, -1)));
				while (item.m_valArray.size() < keys.size()) {
					item.m_valArray.add("");
				}
				items.add(item);
			}
		} catch (Exception e) {
		}
		return items;
	}

	public ArrayList<ItemData> getDataArray(Market market) {
		ArrayList<ItemData> result = new ArrayList<>();
		synchronized (dataByMarket) {
			for (Map.Entry<String, ArrayList<ItemData>> entry : dataByMarket.entrySet()) {
				if (entry.getKey() != null && market.isRelatedTo(new Market(entry.getKey()))) {
					result.addAll(entry.getValue());
				}
			}
		}
		return result;
	}

	public ItemData getItemData(String code) {
		synchronized (dataByMarket) {
			for (ArrayList<ItemData> items : dataByMarket.values()) {
				for (ItemData item : items) {
					if (item.getCode().equals(code)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	public ItemData getItemData(String code, Market market) {
		if (market == null || market.m_set.isEmpty()) {
			return getItemData(code);
		}
		for (ItemData item : getDataArray(market)) {
			if (item.getCode().equals(code)) {
				return item;
			}
		}
		return null;
	}

	/** Reads one value of an item straight from its master file. */
	public String getItemDataFromFile(String market, String code, String dataCode) {
		Market want = new Market(market);
		for (Map.Entry<String, HashMap<String, String>> entry : m_mapCodeList.entrySet()) {
			String m = entry.getValue().get(KEY_MARKET);
			if (m == null || !want.isRelatedTo(new Market(m))) {
				continue;
			}
			for (ItemData item : readMaster(entry.getKey(), entry.getValue())) {
				if (item.getCode().equals(code)) {
					return item.getItem(dataCode);
				}
			}
		}
		return "";
	}

	public Market getMarket(String code) {
		ItemData item = getItemData(code);
		return item != null && item.m_market != null ? item.m_market : new Market();
	}

	public String getItemContents(String code, Market market) {
		ItemData item = getItemData(code, market);
		return item == null ? "" : item.getContents();
	}

	private HashMap<String, String> findInfo(String market) {
		Market want = new Market(market == null ? "" : market);
		for (HashMap<String, String> info : m_mapCodeList.values()) {
			String m = info.get(KEY_MARKET);
			if (m != null && want.isRelatedTo(new Market(m))) {
				return info;
			}
		}
		return null;
	}

	public String getMarketInfo(String market, String key) {
		HashMap<String, String> info = findInfo(market);
		String value = info == null ? null : info.get(key);
		return value == null ? "" : value;
	}

	public String getCdSect(String market) {
		return getMarketInfo(market, KEY_CDSECT);
	}

	public String getInqSect(String market) {
		return getMarketInfo(market, KEY_INQSECT);
	}

	/** market -> link key */
	public HashMap<String, String> getLinkKeys() {
		HashMap<String, String> keys = new HashMap<>();
		for (HashMap<String, String> info : m_mapCodeList.values()) {
			if (info.get(KEY_MARKET) != null && info.get(KEY_LINK) != null) {
				keys.put(info.get(KEY_MARKET), info.get(KEY_LINK));
			}
		}
		return keys;
	}

	/** link key -> market */
	public HashMap<String, String> getMarketKeys() {
		HashMap<String, String> keys = new HashMap<>();
		for (Map.Entry<String, String> e : getLinkKeys().entrySet()) {
			keys.put(e.getValue(), e.getKey());
		}
		return keys;
	}

	/** master file -> the file it is merged with */
	public HashMap<String, String> getMergeKeys() {
		HashMap<String, String> keys = new HashMap<>();
		for (Map.Entry<String, HashMap<String, String>> entry : m_mapCodeList.entrySet()) {
			String merge = entry.getValue().get(KEY_MERGE);
			if (merge != null && merge.length() > 0) {
				keys.put(entry.getKey(), merge);
			}
		}
		return keys;
	}

	public String getItemName(String code) {
		ItemData item = getItemData(code);
		return item == null ? "" : item.getName();
	}

	/** The market whose code-list entry has this classification code, or null. */
	public Market getMarketFromCdSect(String cdSect) {
		for (HashMap<String, String> info : m_mapCodeList.values()) {
			if (cdSect != null && cdSect.equals(info.get(KEY_CDSECT)) && info.get(KEY_MARKET) != null) {
				return new Market(info.get(KEY_MARKET));
			}
		}
		return null;
	}

	public boolean isValidMarket(Market market) {
		return market != null && findInfo(market.toString()) != null;
	}

	public boolean isValidCode(String code, Market market) {
		return getItemData(code, market) != null;
	}

	/** The no-th item of the market, or null. */
	public ItemData getData(Market market, int no) {
		ArrayList<ItemData> items = getDataArray(market);
		return no >= 0 && no < items.size() ? items.get(no) : null;
	}

	/** The no-th expiry month (ascending) of the listed options, or "". */
	public String getOptionMonth(int no) {
		java.util.TreeSet<String> months = new java.util.TreeSet<>();
		for (ItemData item : getDataArray(new Market(Market.MARKET_OPTION))) {
			String month = item.getItem(ItemData.ITEM_EXPMONTH);
			if (month.length() > 0) {
				months.add(month);
			}
		}
		ArrayList<String> list = new ArrayList<>(months);
		return no >= 0 && no < list.size() ? list.get(no) : "";
	}

	public ArrayList<ItemData> getWorldStockCountryList() {
		return getDataArray(new Market(Market.MARKET_WORLD_COUNTRY));
	}

	/** The exchanges of a country (all with an empty code). */
	public ArrayList<ItemData> getWorldStockExchangeList(String countryCode) {
		ArrayList<ItemData> list = new ArrayList<>();
		for (ItemData item : getDataArray(new Market(Market.MARKET_WORLD_EXCHANGE))) {
			if (countryCode == null || countryCode.length() == 0 || countryCode.equals(item.getItem(ItemData.ITEM_CNTRY_CD))) {
				list.add(item);
			}
		}
		return list;
	}

	/** The exchanges that list futures of a product family (base code; all with an empty one). */
	public ArrayList<String> getWorldFutureExchangeList(String family) {
		ArrayList<String> list = new ArrayList<>();
		for (ItemData item : getDataArray(new Market(Market.MARKET_FUTURE_WORLD))) {
			String exchange = item.getItem(ItemData.ITEM_EXCHG);
			boolean wanted = family == null || family.length() == 0 || family.equals(item.getItem(ItemData.ITEM_BASECD));
			if (wanted && exchange.length() > 0 && !list.contains(exchange)) {
				list.add(exchange);
			}
		}
		return list;
	}

	/**
	 * Searches the items by name (Hangul initial sounds too), by name or code, or by tag.
	 * With priority, items that start with the input come first. count < 0 means no limit.
	 */
	public Object search(ArrayList<ItemData> items, String input, ItemSearchType type, boolean priority, int count, boolean isWorld) {
		ArrayList<ItemData> first = new ArrayList<>();
		ArrayList<ItemData> rest = new ArrayList<>();
		String filter = input == null ? "" : input.toUpperCase().replace(" ", "");
		boolean[] cho = HangulUtils.getIsChoSungList(filter);
		boolean isChosung = cho.length > 0 && cho[0];
		for (ItemData item : items) {
			ArrayList<String> targets = new ArrayList<>();
			if (type == ItemSearchType.ItemSearchForTag) {
				targets.add(item.getItem(ItemData.ITEM_TAG));
			} else {
				targets.add(item.getName());
				if (isWorld) {
					targets.add(item.getItem(ItemData.ITEM_ENG_NAME));
				}
				if (type == ItemSearchType.ItemSearchForNameOrCode) {
					targets.add(item.getCode());
				}
			}
			int found = -1;
			for (String target : targets) {
				if (target == null || target.length() == 0) {
					continue;
				}
				String text = target.toUpperCase().replace(" ", "");
				if (isChosung) {
					text = HangulUtils.getHangulInitialSound(text);
				}
				int at = text.indexOf(filter);
				if (at >= 0 && (found < 0 || at < found)) {
					found = at;
				}
			}
			if (found < 0) {
				continue;
			}
			if (priority && found > 0) {
				rest.add(item);
			} else {
				first.add(item);
			}
		}
		first.addAll(rest);
		if (count >= 0 && first.size() > count) {
			return new ArrayList<>(first.subList(0, count));
		}
		return first;
	}
}
