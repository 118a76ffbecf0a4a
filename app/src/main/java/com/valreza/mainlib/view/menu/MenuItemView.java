/*
 * TextView row for the menu popup, styled with the popup's text colors, typeface and pixel text
 * size. bind stores the row index in the tag and picks a highlighted background when the index
 * equals the popup's menuType.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.valreza.corelib.util.ResourceManager;
import com.valreza.mainlib.Scrap.ScrapState;
import com.ixlevia.main.Job2;

class MenuItemView extends TextView {
	
	final MenuPopup popup;
	
	public MenuItemView(MenuPopup popup, Context context) {
		super(context);
		this.popup = popup;
		
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setTextColor(popup.textColors);
		setTypeface(popup.typeface);
		// textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, popup.textSize);
	}
	
	public void bind(int index, String item) {
		setTag(new Integer(index));
		setText(item);
		if (index == popup.menuType) {
			setBackgroundDrawable(ResourceManager.getSingleImage(Job2.decodeText((Object) "")));
		} else {
			setBackgroundDrawable(ResourceManager.getImage(ScrapState.decodeString("")));
		}
	}
	
	public int getIndex() {
		// Returns 0 for a missing or non-Integer tag, which can't be told apart from row 0.
		Object tag = getTag();
		if (tag == null) {
			return 0;
		}
		if (tag instanceof Integer) {
			return ((Integer) tag).intValue();
		}
		return 0;
	}
}
