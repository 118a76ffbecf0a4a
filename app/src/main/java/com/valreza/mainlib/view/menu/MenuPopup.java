/*
 * Popup window listing the strings in items as MenuAdapter rows, with a nine-patch background
 * whose padding is added to the popup size. The constructor reads the row and text sizes from
 * dimension resources and builds a text color list for pressed, focused and selected states. show
 * sizes the window to at most five rows and puts its bottom edge at the given y. Dismissing clears
 * items and sets it to null, so show needs a new list after that.
 */
package com.valreza.mainlib.view.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.mainlib.R;
import com.valreza.mainlib.view.MessagePopup;

import java.util.Vector;

public class MenuPopup extends PopupWindow implements PopupWindow.OnDismissListener {
	
	/**
	 * Read directly by MenuAdapter; it is emptied and set to null on dismiss.
	 */
	Vector<String> items = new Vector<String>();	
	private ListView listView = null;	
	private Rect padding = new Rect();
	
	Typeface typeface = null;
	int textSize = 0;
	
	private int defaultTextColor = Color.WHITE;
	private int selectedTextColor = Color.WHITE;	
	ColorStateList textColors = null;
	
	/**
	 * Static, so each new popup overwrites the sizes for all instances; MenuAdapter reads
	 * itemHeight for its rows.
	 */
	private static int itemWidth = 150;
	static int itemHeight = 30;
	
	/**
	 * Index of the current menu; MenuItemView gives the row with this index the highlighted
	 * background.
	 */
	int menuType;
	
	ResourceManager resourceManager = null;
	
	public MenuPopup(Context context, int type) {
		super(context);
		
		menuType = type;
		
		resourceManager = ResourceManager.getInstance(context);
		Drawable image = ResourceManager.getSingleNineImage(MessagePopup.decryptString(""));
		if (image != null) {
			// Padding is read only when the image exists; otherwise it stays zero.
			image.getPadding(padding);
			setBackgroundDrawable(image);
		}
		
		Resources res = context.getResources();
		itemWidth = res.getDimensionPixelSize(R.dimen.main_bottommenu_groupitem_width);
		itemHeight = res.getDimensionPixelSize(R.dimen.main_bottommenu_groupitem_height);
		textSize = res.getDimensionPixelSize(R.dimen.main_bottommenu_groupitem_text_size);
		typeface = ResourceManager.getFont();
		
		// ColorStateList uses the first spec that matches, so the empty set must stay last as the
		// default.
		int[][] states = new int[][] {
			new int[]{android.R.attr.state_pressed},
			new int[]{android.R.attr.state_focused},
			new int[]{android.R.attr.state_pressed, android.R.attr.state_focused},
			new int[]{android.R.attr.state_pressed, android.R.attr.state_selected},
			new int[]{android.R.attr.state_selected}, new int[]{}
		};

		int[] colors = new int[] {
			selectedTextColor, selectedTextColor, selectedTextColor, selectedTextColor, selectedTextColor, defaultTextColor
		};
		
		textColors = new ColorStateList(states, colors);
		
		MenuManager.getInstance();
		
		setFocusable(true);
		setOutsideTouchable(true);
	}
	
	public void show(View showUnder, int x, int y) {
		int width = padding.left + padding.right + itemWidth;
		int dividerHeight = listView.getDividerHeight();
		
		int height = padding.top + padding.bottom;
		// Height is capped at five rows: top and bottom padding of 10, rows of 30, a divider of 1
		// and eight items give 20 + 31 times 5 = 175.
		if (items.size() >= 5) {
			height += (itemHeight + dividerHeight) * 5;
		} else {
			height += (itemHeight + dividerHeight) * items.size();
		}
		
		update(0, 0, width, height);
		// Shown at y - height, so the popup's bottom edge sits at y.
		showAtLocation(showUnder, Gravity.LEFT | Gravity.TOP, x, y - height);
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		// After this the adapter reports zero items.
		if(items != null){
			items.clear();
		}
		items = null;
	}
}
