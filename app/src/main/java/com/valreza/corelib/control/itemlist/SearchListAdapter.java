/*
 * Adapts a list of ItemData to SearchListItem rows. Each row's code, name, market, keyword, index
 * header, checkbox, interest icon and NXT icon are bound according to OptionInfo. getCount reports
 * the shown and total counts to CtlItemList every time it is called. Listeners are attached once,
 * when a row view is created, and read Holder tags that getView replaces on each bind, so a
 * recycled row acts on the item it now shows. Checkbox taps go to setSelectCode, and interest icon
 * taps fire the intrChange event through FormManager.
 */
package com.valreza.corelib.control.itemlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.MsgBoxDialog;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.Market;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 복수 컨트롤
 * 
 * @suppress
 * @hide
 */
public class SearchListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ItemData> itemList;
	private HashMap<Integer, String> indexNames;
	private OptionInfo options;
	/**
	 * Stays 0 until setCellHeight is called; while it is 0 or below, rows keep their own height.
	 */
	private int cellHeight;

	private CtlItemList listControl;

	final private String eventName = "intrChange";

	/**
	 * initialize list adapter
	 * 
	 * @param context
	 * @param itemList
	 * @param indexNames
	 * @param options
	 * @param myItemListCtrl
	 *            관심리스트 컨트롤
	 */
	public SearchListAdapter(Context context, ArrayList<ItemData> itemList,
			HashMap<Integer, String> indexNames, OptionInfo options, CtlItemList myItemListCtrl) {
		this.context = context;
		this.itemList = itemList;
		this.indexNames = indexNames;
		this.options = options;
		this.listControl = myItemListCtrl;
	}

	/**
	 * Set CellHeight
	 * 
	 * @param height
	 */
	public void setCellHeight(int height) {
		this.cellHeight = height;
	}

	@Override
	public int getCount() {
		if (this.itemList == null)
			return 0;

		int count = 0;
		// GridView 인 경우 4개로 표시
		if( options.m_nDisplayType == 1 )
		{
			if (itemList.size() < 4)
				count = itemList.size();
			else
				count = 4;

		}
		// List View 인 경우 전체 개수 표시
		else
		{
			count = itemList.size();
		}


		// Runs each time the list asks for the count, passing the shown count and the full size.
		// In list mode the two are equal.
		this.listControl.setListCount(count, itemList.size());

		return count;
	}

	@Override
	public Object getItem(int position) {
		if (this.itemList == null)
			return null;

		// Position must lie within itemList; ArrayList.get throws for an index outside it.
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Index of the selected
		ItemData item = itemList.get(position);

		SearchListItem view;

		// 새 SearchListItem 생성
		if (convertView == null) {

			view = new SearchListItem(context, options, position, listControl, item);
			convertView = view;

			// 선택 버튼 Set Event
			View.OnClickListener cl = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof CheckBox) {
						CheckBox cb = (CheckBox) v;
						Holder holder = (Holder) cb.getTag();
						// Builds the selection key by formatting the item's code and CdSect with a
						// pattern from MsgBoxDialog.decodeString, then records the checked state
						// for that position.
						final String selCode = String.format(MsgBoxDialog
								.decodeString(""), holder.data.getCode(),
								holder.data.getCdSect());

						listControl.setSelectCode(holder.position,
								selCode, cb.isChecked());

						// Re-binds every row so each checkbox state is read again from
						// listControl.isExistIntr.
						notifyDataSetChanged();
					}
				}
			};
			view.setClickEvent(cl);

			// Tapping the interest icon does something only in single-select lists that show the
			// market.
			if (options.m_bShowMarket == true
					&& options.m_bMultiSelect == false) { // 시장 표시되는 경우 관심 설정 가능
				view.setIntrOnClickListener(new View.OnClickListener() { // 클릭 이벤트 설정
					@Override
					public void onClick(View v) {
						if (v instanceof ImageView) {
							Holder holder = (Holder) v.getTag();

							FormManager formMgr = listControl.getFormMgr();
							String code = holder.data.getCode();
							Market marketType = holder.data.m_market;

							boolean bIntr = listControl.isExistIntr(code,
									marketType, 1);

							String params = "";
							// The request is flag|code|market: flag 0 when the code is already an
							// interest item, 1 when it is not. For example, a code ABC not yet
							// present gives "1|ABC|" followed by the market's toString.
							if (bIntr == true) {
								params = "0" + "|" + code + "|"
										+ marketType.toString();
							} else {
								params = "1" + "|" + code + "|"
										+ marketType.toString();
							}

							formMgr.triggerEvent("", eventName, params);
						}
					}
				});
			}
		} else {
			view = (SearchListItem) convertView;
		}


		// A header appears only for positions with an indexNames entry. It also needs list index,
		// same search or tag search turned on, and a display type other than 1.
		if (this.indexNames.get(position) != null) {
			if((this.options.m_bShowListIndex == false && options.m_bSameSearch == false && options.m_bTagSearch == false) || (this.options.m_nDisplayType == 1))
				view.setIndexInfo(position, "", View.GONE);
			else
				view.setIndexInfo(position,
					this.indexNames.get(position), View.VISIBLE);
		} else {
			view.setIndexInfo(position, "", View.GONE);
		}


		// data display
		view.setCodeData(item, listControl.isVisibleSubMarket());
		view.setNameData(item.getName());
		view.loadObject();

		// options 에 시장 표시 여부 확인
		if (this.options.m_bShowMarket == true)
			view.setMarketData(item.getMarket(), listControl.isVisibleMarket());
		if (this.options.m_bShowKeyword == true)
			view.setKeywordData(item.getKeyword());

		int height = view.getCellHeight();
		if (this.cellHeight > 0 && this.cellHeight != height)
			view.setCellHeight(this.cellHeight);

		// A fresh Holder on every bind, so the checkbox and icon tags always point at the current
		// position and item.
		Holder holder = new Holder();
		holder.position = position;
		holder.data = item;

		if (this.options.m_bMultiSelect == true) {
			view.setCheckVisible(View.VISIBLE);

			// intitial data
			boolean bIntr = this.listControl.isExistIntr(item.getCode(),
					item.m_market, 2);
			view.setChecked(bIntr);
			view.getCheckBox().setTag(holder);
		} else {
			view.setCheckVisible(View.GONE);
		}

		view.getInterestImage().setTag(holder);

		// 시장 표시되는 경우 관심 설정 가능
		boolean nVisible = (this.options.m_nDisplayType == 1 || this.options.m_bShowIntrestIcon);
		// 나타나도 되면, 일단 보기 않게함ㄴ, 관심설정한것만 보이게함
		view.setIntrestIconVisible(View.INVISIBLE);
		if (nVisible) {
			view.setIntrestIconVisible(View.VISIBLE);
			// 관심리스트에 존재하는 코드
			if (this.listControl.isExistIntr(item.getCode(), item.m_market, 1)) {
				view.setInterestImageResource("ctl_ic_favorite.png");
			} else {
				view.setInterestImageResource("ctl_ic_favorite_off.png");

				// 시장 표시되는 경우 관심 설정 가능
				if (this.options.m_bShowMarket == false
						|| this.options.m_bMultiSelect == true)
					view.setIntrestIconVisible(View.INVISIBLE);
			}
		} else {
			view.setIntrestIconVisible(View.GONE);
		}

		// NXT 기능 사용중이고 값이 1인 경우 NXT 아이콘 표시
		if (this.options.m_bNxt == true) {
			view.setNxtIconVisible("1".equals(item
					.getItem("")));
		}

		// convertView is the same object as view here, either newly created or recycled.
		return convertView;
	}

	/**
	 * @suppress
	 * @hide
	 */
	private class Holder {
		/**
		 * Defaults to -1 until getView fills in the real position.
		 */
		int position = -1;
		ItemData data = null;
	}

}
