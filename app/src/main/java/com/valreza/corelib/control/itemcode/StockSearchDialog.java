/*
 * Shows a search box over a list of one market's items: setMarket gathers and name-sorts the items
 * of each sub-market, each text change starts a new SearchingCode over that list, and its result
 * replaces the list's adapter. On open the list shows the market's code history. Tapping a row, or
 * the editor action in portrait, reports the item's code and market to the listener and dismisses.
 * setMarket should be called before show(), because onCreate reads the market for the history and
 * the search uses the list setMarket builds.
 */
package com.valreza.corelib.control.itemcode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valreza.corelib.R;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * 현재 지정된 market에 대해서만 주식 종목을 검색하여
 * 검색창에 눌린 버튼에 따라 동작을 처리한다.
 */
public class StockSearchDialog extends Dialog implements TextView.OnEditorActionListener {

	private RelativeLayout exitLayout;
	private EditText searchEdit;

	private ListView listView;
	private ArrayList<ItemData> items;

	private String lastSearchText = "";
	private SearchingCode searchTask;
	/**
	 * When non-null, the edit box is given this rectangle's position and size.
	 */
	private Rect anchorRect = null;
	private Context context;
	private Market market = new Market("");
	/**
	 * Stays null until setMarket; a search then has no array, SearchingCode returns null and the
	 * list shows empty.
	 */
	private ArrayList<ItemData> marketItems = null;

	public StockSearchDialog(Context context, int theme, Rect anchorRect) {
		super(context, theme);
		this.context = context;
		this.anchorRect = anchorRect;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Android requires requestWindowFeature before setContentView, which is why it comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_search_dialog);
		// Resets items and listView before initViews assigns them again from the new layout.
		clearReferences();
		initViews();
		bindListeners();
	}

	@Override
	public void onBackPressed() {
		this.dismiss();
	}

	private void clearReferences(){
		items = null;
		listView = null;
	}

	private void initViews() {
		int padding = Util.calcResize(0, 1);
		exitLayout = (RelativeLayout)this.findViewById(R.id.rlExit);
		LinearLayout search = (LinearLayout)this.findViewById(R.id.bodySearch);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)search.getLayoutParams();

		// The container's left margin is the same padding that the edit box's left margin
		// subtracts below.
		params.setMargins(padding, 0, padding * 20, 0);

		searchEdit = (EditText)this.findViewById(R.id.etSearch);
		searchEdit.setTextColor(ResourceManager.getColor(6));
		searchEdit.setTypeface(ResourceManager.getFontMedium());
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(StringUtil.xorDecode(""));
		imm.showSoftInputFromInputMethod(searchEdit.getWindowToken(), InputMethodManager.SHOW_FORCED);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		if(anchorRect != null) {
			// The status bar height is taken off the anchor's top and used as top padding, so the
			// edit box lines up vertically with the anchor.
			int top = anchorRect.top - Util.g_nStatusBarHeight;
			exitLayout.setPadding(0, top, 0, 0);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)searchEdit.getLayoutParams();
			// Example: anchor left 40 and padding 2 give a margin of 38, which with the
			// container's 2 puts the box at 40.
			lp.leftMargin = anchorRect.left - padding;
			lp.width = anchorRect.width();
			lp.height = anchorRect.height();
			searchEdit.setLayoutParams(lp);
		}


		final int strokeColor = ResourceManager.getColor(16);
		final int fillColor = ResourceManager.getColor(6);
		listView = (ListView)this.findViewById(R.id.lvSearch);
		listView.setPadding(Util.getX(1), 0, Util.getX(1), 0);
		listView.setDivider(new ColorDrawable(ResourceManager.getColor(17)));
		listView.setDividerHeight(Util.getY(1));
		listView.setBackgroundDrawable(DrawUtil.getRoundRectBorder(1, strokeColor, fillColor, 1));

		// Copies the history so the list shown is separate from the one LinkData returned.
		ArrayList<ItemData> initValue = new ArrayList<ItemData>(LinkData.getCodeHistory(market));
		showResults(initValue);
	}

	private OnSearchDlgResultListener resultListener;
	public void setOnSearchDlgResultListener(OnSearchDlgResultListener listener) {
		resultListener = listener;
	}

	private void bindListeners() {
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchText = s.toString();
				// Identical text does not start another search.
				if (searchText.equals(lastSearchText)) {
					return;
				}
				lastSearchText = searchText;

				// A running task is cancelled and replaced, so only one search task is referenced
				// at a time.
				if (searchTask != null) {
					if (searchTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
						searchTask.cancel(true);
					}
					searchTask = null;
				}

				searchTask = new SearchingCode();
				// Searches the list setMarket prepared instead of reloading from ItemMaster, which
				// also skips SearchingCode's own sorting and keeps the Korean name order.
				searchTask.setSearchInMaster(false);
				searchTask.setArray(marketItems);

				searchTask.setMarket(market);
				searchTask.setOnSearchResultListener(new SearchingCode.OnSearchResultListener() {

					@Override
					public void onSearch(Object result) {
						ArrayList<ItemData> dataItems = null;
						// The search result is either a map holding the list under "searchResult"
						// or the list itself; both cases are handled, and null becomes an empty
						// list.
						if (result instanceof HashMap) {
							HashMap hash = (HashMap)result;
							dataItems = (ArrayList<ItemData>)hash.get("searchResult");
						} else {
							dataItems = (ArrayList<ItemData>)result;
						}
						if (dataItems == null) dataItems = new ArrayList<ItemData>();
						showResults(dataItems);
					}
				});
				searchTask.execute(searchText);
			}
		});

		// The editor action is wired only in portrait, so in landscape the action key does nothing
		// here.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			searchEdit.setOnEditorActionListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// items is the same list handed to the current adapter, so the clicked position
				// indexes it directly.
				ItemData item = items.get(position);
				if(resultListener != null) {
					resultListener.onResult(item.getCode(), item.m_market);
				}
				dismiss();
			}
		});
	}

	class StockSearchDlgAdapter extends BaseAdapter {
		private ArrayList<ItemData> items;

		public StockSearchDlgAdapter(Context context, ArrayList<ItemData> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	    @Override public View getView(int position, View convertView, ViewGroup parent) {
	        // Only ListLayoutRow views are created below, so a recycled view can be cast and
	        // reused.
	        ListLayoutRow page = (ListLayoutRow) convertView;
	        ItemData item;
	        item = items.get(position);
			
			if(page == null) {
				page = new ListLayoutRow(parent.getContext());
			}

	        page.tvStockCd.setText(item.getCode());
	        page.tvStockNm.setText(item.getName());

			return page;
		}
	}

	public class ListLayoutRow extends LinearLayout {

		public TextView tvStockCd;
		public TextView tvStockNm; 
		
		public ListLayoutRow(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			initLayout();
		}
		
		public void initLayout() {
			LinearLayout.LayoutParams params;

			// The code column has a fixed scaled width and the name column takes the rest; both
			// rows are the same scaled height.
			params = new LinearLayout.LayoutParams(Util.calcResize(100, 1), Util.calcResize(52, 1));
			tvStockCd = new TextView(getContext());
			tvStockCd.setTypeface(ResourceManager.getFontMedium());
			tvStockCd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
			tvStockCd.setGravity(Gravity.CENTER);
			tvStockCd.setTextColor(ResourceManager.getColor(6));
			addView(tvStockCd, params);

			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.calcResize(52, 1));
			tvStockNm = new TextView(getContext());
			tvStockNm.setTypeface(ResourceManager.getFontMedium());
			tvStockNm.setGravity(Gravity.CENTER_VERTICAL);
			tvStockNm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
			tvStockNm.setTextColor(ResourceManager.getColor(6));
			addView(tvStockNm, params);
		}
	}

	/**
	 * Builds the searchable list one sub-market at a time: each sub-market's items are copied,
	 * sorted by name with a Korean Collator and appended. The result is grouped by sub-market and
	 * sorted only within each group, so sub-markets A and B give all of A's items by name, then
	 * all of B's. A sub-market with no data is skipped.
	 */
	public void setMarket(Market market) {
		this.market = market;
		ArrayList<ItemData> tmp = new ArrayList<ItemData>();
		Object[] array = this.market.getArray();
		for (int m = 0; m < array.length; m++) {
			Market subMarket = new Market((String) array[m]);
			ArrayList<ItemData> arrayData = ItemMaster.getInstance(getContext()).getDataArray(subMarket);
			if (arrayData != null) {
				ArrayList<ItemData> newArray = new ArrayList<ItemData>(arrayData);
				Collections.sort(newArray, new Comparator<ItemData>() {
					private final Collator collator = Collator.getInstance(Locale.KOREAN);

					@Override
					public int compare(ItemData lhs, ItemData rhs) {
						String name1 = lhs.getName();
						String name2 = rhs.getName();

						return collator.compare(name1, name2);
					}
				});
				tmp.addAll(newArray);
			}
		}
		marketItems = new ArrayList<ItemData>(tmp);
	}

	private void showResults(ArrayList<ItemData> dataItems) {
		if (items != null) {
			items = null;
		}
		items = dataItems;
		// A new adapter is built for every result instead of updating the old one.
		StockSearchDlgAdapter adapter = new StockSearchDlgAdapter(context, dataItems);
		listView.setAdapter(adapter);
	}

	public static interface OnSearchDlgResultListener {
		void onResult(String code, Market market);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.etSearch)
		{
			// With text entered and at least one result, the first row is reported; in every case
			// the dialog is dismissed, and false is returned.
			if(searchEdit.getText().toString().length() > 0 && items.size() > 0)
			{
				ItemData item = items.get(0);
				if(resultListener != null) {
					resultListener.onResult(item.getCode(), item.m_market);
				}
			}
			
			dismiss();
		}
		return false;
	}
}
