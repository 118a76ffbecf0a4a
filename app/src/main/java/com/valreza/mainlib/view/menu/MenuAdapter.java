/*
 * Adapter that shows the popup's string items as MenuItemView rows; tapping a row dismisses the
 * popup and passes the row index to the main view manager's selectMenu.
 */
package com.valreza.mainlib.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valreza.mainlib.view.MainView;

class MenuAdapter extends BaseAdapter implements View.OnClickListener {
	
	final MenuPopup popup;
	
	private MenuAdapter(MenuPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public int getCount() {
		// items is nulled when the popup is dismissed, so the list then shows nothing.
		if (popup.items == null) {
			return 0;
		}
		return popup.items.size();
	}

	@Override
	public Object getItem(int position) {
		if (popup.items == null) {
			return null;
		}
		return popup.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This adapter creates every row, so a recycled view is a MenuItemView; only new rows get
		// layout params and the shared click listener.
		MenuItemView itemView = (MenuItemView)convertView;
		if (itemView == null) {
			itemView = new MenuItemView(popup, parent.getContext());
			itemView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, MenuPopup.itemHeight));
			itemView.setOnClickListener(this);
		}
		
		String item = (String)getItem(position);
		if (item != null) {
			itemView.bind(position, item);
		}

		return itemView;
	}

	@Override
	public void onClick(View view) {
		if (view != null && view instanceof MenuItemView) {
			// The index comes from the tag set in bind, and the popup is dismissed before the
			// selection is passed on.
			int index = ((MenuItemView)view).getIndex();
			popup.dismiss();
			MainView.getInstance().getViewManager().selectMenu(index);
		}		
	}
}
