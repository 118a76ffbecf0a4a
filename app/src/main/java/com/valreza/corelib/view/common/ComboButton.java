/*
 * Shows one entry of a string list as the button's text and, on click, opens a popup ListView of
 * all entries anchored under the button. onClick builds a ComboListPopup. The popup sizes its rows
 * from the button's height and its row count from maxVisibleItems, and checks the result against
 * the bottom of the visible window frame. Its DropListAdapter reads the shared items array and
 * selectedIndex at bind time. Picking a different row calls selectItem, dismisses the popup and
 * notifies the OnComboSelectListener, and dismissal restores the normal background. A click opens
 * nothing until setComboList has given a non-empty list.
 */
package com.valreza.corelib.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class ComboButton extends CompoundButton implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
	private static int leftPadding = Util.calcMainResize(16, 1);
	/**
	 * The right inset is wider than the left, so the text stops well short of the button's right
	 * edge.
	 */
	private static int rightPadding = Util.calcMainResize(40, 1);
	
	private static int itemLeftPadding = leftPadding;
	private static int itemRightPadding = itemLeftPadding;
	
	private static int listTopMargin = Util.calcMainResize(13, 0);
	private static int listBottomMargin = listTopMargin;	
	private static int dropDownYOffset = Util.calcMainResize(0, 0);
	/**
	 * Subtracted from the button's height to give each list row's height in ComboListPopup.
	 */
	private static int popupHeightOffset = Util.calcMainResize(2, 0);
	
	public interface OnComboSelectListener
	{
		void onComboItemSelected(int idx);
	}

	private ComboListPopup dropDownPopup;

	private OnComboSelectListener selectListener;
	/**
	 * Shared by the button text and every list row.
	 */
	private int textColor = ResourceManager.getColor(5);

	private String[] items = null;

	/**
	 * -1 means nothing is selected, and it then matches no row position, so no row is drawn
	 * highlighted.
	 */
	private int selectedIndex = -1;	
	/**
	 * Passed to showPopup as visibleCount, so the popup is sized for at most this many rows and
	 * for fewer when the list is shorter.
	 */
	private int maxVisibleItems = 5;

	public ComboButton(Context context) {
		super(context);

		setTypeface(ResourceManager.getFont());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		setSingleLine();
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setPadding(leftPadding, 0, rightPadding, 0);			
		setTextColor(textColor);
		setBackgroundDrawable(ResourceManager.getSingleImage("ctl_btn_combo_n.9.png"));
		// Applied again after the background because setting a drawable with its own padding, such
		// as a nine-patch, can replace the view's padding.
		setPadding(leftPadding, 0, rightPadding, 0);	

		setOnClickListener(this);

		setFocusable(false);
	}

	public void releaseView() {
		selectListener = null;
	}

	public void setOnComboSelectListener(OnComboSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Copies the labels into a new array; selectedIndex and the text are left as they were, so
	 * call selectItem afterwards; a null labelList throws NullPointerException.
	 */
	public void setComboList(String[] labelList) {
		items =  new String[labelList.length];
		for (int i = 0; i < labelList.length; i++) {
			items[i] = labelList[i];
		} 		
	}	

	public void selectItem(int idx) {		
		// Cleared first so a null list or an out-of-range idx leaves no selection and empty text;
		// with 3 items, selectItem(3) gives selectedIndex -1 and "".
		selectedIndex = -1;

		if(items == null) {
			setText("");
		} else {
			if(idx >= 0 && idx < items.length) {
				selectedIndex = idx;
				setText(items[idx]);
			} else {
				setText("");
			}
		}		
	}	

	private class ListItemView extends TextView {
		public ListItemView(Context context) {
			super(context);

			setTypeface(ResourceManager.getFont());
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
			setTextColor(textColor);
			setBackgroundDrawable(createBackground(false));
			setSingleLine();
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		/**
		 * Rows are recycled, so the background is rebuilt on every bind; padding is set after it
		 * for the same reason as on the button.
		 */
		public void setInfo(String data, boolean selected) {
			setText(data);
			setBackgroundDrawable(createBackground(selected));
			setPadding(itemLeftPadding, 0, itemRightPadding, 0);	
		}

		private Drawable createBackground(boolean selected) {
			Drawable drawable;
			
			// A selected row gets a flat translucent dark tint; other rows get a CtlStateDrawable
			// given that tint and a transparent color.
			if(selected) {
				drawable = new ColorDrawable(Color.argb(20, 0, 0, 0));
			} else {
				CtlStateDrawable ctlDrawable = new CtlStateDrawable();
				ctlDrawable.setDrawable(new ColorDrawable(Color.argb(20, 0, 0, 0)), new ColorDrawable(0), null);
				drawable = ctlDrawable;
			}			

			return drawable;			
		}
	}

	/**
	 * Holds no copy of the data; it reads items and selectedIndex from the enclosing button
	 * whenever a row is bound.
	 */
	private class DropListAdapter extends BaseAdapter {
		private int itemHeight;
		
		public DropListAdapter(int height) {
			itemHeight = height;
		}
		
		@Override
		public int getCount() {
			if(items == null) {
				return 0;
			} else {
				return items.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only ListItemViews are created below, so any recycled view passed back is of that
			// type.
			ListItemView view = (ListItemView)convertView;

			if(view == null) {
				Context context = parent.getContext();
				view = new ListItemView(context);

				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			}

			view.setInfo(items[position], position == selectedIndex);
			
			return view;
		}		
	}

	private class ComboListPopup extends PopupWindow {
		private ListView listView;
		private LinearLayout container;
		/**
		 * Fixed when the popup is constructed, from the button's height at that moment; with a
		 * height of 48 and an offset of 2, each row is 46 tall.
		 */
		private int listHeight = ComboButton.this.getHeight() - popupHeightOffset;

		@SuppressWarnings("deprecation")
		public ComboListPopup (Context context) {
			super(context);
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);

			setContentView(container);

			// With focus and outside touches enabled, a touch outside the popup dismisses it,
			// which then runs onDismiss.
			setOutsideTouchable(true);
			setFocusable(true);

			setOnDismissListener(ComboButton.this);
		}

		/**
		 * A new ListView is made on each call. Its height of 0 with weight 1 makes it fill the
		 * container between the two margins.
		 */
		public void makePopup(Context context, boolean isDown) {
			listView = new ListView(context);
			listView.setScrollingCacheEnabled(false);
			listView.setVerticalFadingEdgeEnabled(false);
			listView.setAdapter(new DropListAdapter(listHeight));
			listView.setDividerHeight(0);

			listView.setOnItemClickListener(ComboButton.this);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			llp.weight = 1;
			llp.topMargin = listTopMargin;
			llp.bottomMargin = listBottomMargin;

			if(isDown) {
				container.addView(listView, llp);
			} else {
				container.addView(listView, llp);
			}

			setBackgroundDrawable(ResourceManager.getSingleNineImage("ctl_bg_dropdown.9.png"));
		}

		public void showPopup(Context context, int width, int visibleCount) {
			// A visibleCount of 0 or less falls back to 8, and the count is capped at the list
			// length. For example, with 5 and 3 items, listCount is 3 and innerHeight =
			// listTopMargin + 3*listHeight + listBottomMargin.
			int listCount = visibleCount > 0 ? visibleCount : 8;

			if(listCount > items.length)
				listCount = items.length;

			int innerHeight = listTopMargin + listCount*listHeight + listBottomMargin;

			int [] location = new int[2];
			// PopupWindow has no such method, so this and the unqualified view calls below resolve
			// to the enclosing ComboButton.
			getLocationOnScreen(location);
			int maxBottom = location[1] + ComboButton.this.getHeight();

			Rect visibleRect = new Rect();
			getWindowVisibleDisplayFrame(visibleRect);

			boolean isDrop = false;

			int bottom = visibleRect.bottom;

			// The list is measured from the button's bottom against the bottom of the visible window
			// area.
			if(maxBottom + innerHeight > bottom) {
				isDrop = true;
			}					

			if(isDrop) {
				int scrollX = getScrollX();
				int scrollY = getScrollY();
				Rect rect2 = new Rect(scrollX, scrollY, width + scrollX, ComboButton.this.getHeight() + innerHeight + scrollY);
				// Asks scrolling ancestors to bring the button and a popup-sized area below it into
				// view, then measures again. isDrop is cleared only if the list now fits.
				requestRectangleOnScreen(rect2, true);

				// Read again because the request above may have scrolled the button to a new
				// screen position.
				getLocationOnScreen(location);
				maxBottom = location[1] + ComboButton.this.getHeight();

				if(maxBottom + innerHeight <= bottom) {
					isDrop = false;
				}
			}

			// view bg set
			makePopup(context, !isDrop);
			// Sized to the button's width and the computed height before it is shown.
			update(0, 0, width, innerHeight);										
			// The open-state background is used only when the list fits below the button.
			ComboButton.this.setBackgroundDrawable(ResourceManager.getSingleImage(isDrop ? "ctl_btn_combo_n.9.png" : "ctl_btn_combo_o.9.png"));
			ComboButton.this.setPadding(leftPadding, 0, rightPadding, 0);	

			showAsDropDown(ComboButton.this, 0, dropDownYOffset);
		}
	}

	@Override
	public void onClick(View v) {		
		// A second click closes the popup. Dropping the reference makes the next click build a new
		// one, so the row height is taken again from the current button size.
		if(dropDownPopup != null && dropDownPopup.isShowing()) {	    	   
			dropDownPopup.dismiss();
			dropDownPopup = null;
		} else {
			if(items != null && items.length > 0) {
				dropDownPopup = new ComboListPopup(getContext());				
				int destWidth = getWidth();

				dropDownPopup.showPopup(getContext(), destWidth, maxVisibleItems);
			}
		}

	}

	@Override
	public void onDismiss() {
		setBackgroundDrawable(ResourceManager.getSingleImage("ctl_btn_combo_n.9.png"));
		setPadding(leftPadding, 0, rightPadding, 0);		
	}

	/**
	 * Left empty so a click never flips CompoundButton's checked state.
	 */
	@Override
	public void toggle() {		
		// intercept toggle
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected does nothing: the popup stays open and no
		// callback runs.
		if(position != selectedIndex) {
			selectItem(position);

			if(dropDownPopup != null && dropDownPopup.isShowing()) {	    	   
				// Dismissing runs onDismiss, which puts the normal background back.
				dropDownPopup.dismiss();
				dropDownPopup = null;
			}

			if(selectListener != null) {
				selectListener.onComboItemSelected(position);
			}
		}
	}
}
