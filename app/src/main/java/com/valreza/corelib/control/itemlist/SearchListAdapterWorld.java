/*
 * Adapts a list of key-value maps to SearchListItemWorld rows, handing each row its whole map
 * through setData. Like SearchListAdapter, getCount reports counts to CtlItemList on every call.
 * Here, though, there is no four-row cap, index header or listener setup.
 */
package com.valreza.corelib.control.itemlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valreza.corelib.control.CtlItemList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 복수 컨트롤
 * 
 * @suppress
 * @hide
 */
public class SearchListAdapterWorld extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> itemList;
	private OptionInfo options;
	private CtlItemList listControl;

	/**
	 * initialize list adapter
	 * 
	 * @param context
	 * @param itemList
	 * @param options
	 * @param myItemListCtrl
	 *            관심리스트 컨트롤
	 */
	public SearchListAdapterWorld(Context context,
			ArrayList<HashMap<String, Object>> itemList, OptionInfo options,
			CtlItemList myItemListCtrl) {
		this.context = context;
		this.itemList = itemList;
		this.options = options;
		this.listControl = myItemListCtrl;
	}

	@Override
	public int getCount() {
		if (this.itemList == null)
			return 0;

		// Shown and total counts are always the same full size.
		int count = itemList.size();
		this.listControl.setListCount(count, itemList.size());

		return count;
	}

	@Override
	public Object getItem(int position) {
		if (this.itemList == null)
			return null;

		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchListItemWorld view;
		// Only a new row receives the position it is created for. A recycled row is not given the
		// new position; only its data is replaced by setData.
		if (convertView == null) {
			view = new SearchListItemWorld(context, options, position,
					listControl);
		} else {
			view = (SearchListItemWorld) convertView;
		}

		HashMap<String, Object> item = this.itemList.get(position);

		view.setData(item);

		return view;
	}
}
