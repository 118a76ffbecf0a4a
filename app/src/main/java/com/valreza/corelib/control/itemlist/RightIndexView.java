/*
 * Builds a vertical strip of index markers beside a list and scrolls the list to the row tied to a
 * marker when it is tapped or dragged over. The constructor scales its sizes, styles itself, adds
 * an inner container and fills it. Markers come from walking CtlItemList.DIFENE_INDEX in order and
 * keeping labels that appear as values in indexNames, alternating text labels and dot icons. Each
 * marker carries its list position as a tag. Taps and drags both pass that position to
 * setSelectionFromTop and its label to showSelectIndexIcon. selectedIndex is shared by the click
 * and touch handlers so a drag does not repeat the jump for the current marker.
 */
package com.valreza.corelib.control.itemlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @suppress
 * @hide
 */
public class RightIndexView extends LinearLayout {
	/**
	 * Base sizes before scaling; resizeDimensions replaces each with its scaled value once, and
	 * getCalcWidth returns the scaled width.
	 */
	private int calcWidth = 20;
	private int topPadding = 12;

	private int itemPadding = 4;
	private int iconSize = 4;
	private int itemWidth = 60;
	private int itemHeight = 60;

	// UI elements
	private CtlItemList itemListControl;
	@SuppressWarnings("unused")
	private ArrayList<ItemData> itemList;
	private ListView listView;

	private Context context;
	private LinearLayout indexContainer = null;
	private HashMap<Integer, String> indexNames;
	/**
	 * Position of the last marker acted on. It starts at 0, so dragging onto a marker for position
	 * 0 does nothing until another marker has been chosen.
	 */
	private int selectedIndex = 0;

	/**
	 * 리스트 오른쪽 인덱스 컨트롤
	 * 
	 * @param context
	 *            현재 context
	 * @param itemList
	 *            아이템 데이터 리스트
	 * @param indexNames
	 *            인덱스 문자 리스트
	 * @param listView
	 *            리스트뷰
	 */
	public RightIndexView(Context context, ArrayList<ItemData> itemList,
			HashMap<Integer, String> indexNames, ListView listView, CtlItemList itemListControl) {
		super(context);

		this.context = context;
		this.indexNames = indexNames;
		this.itemList = itemList;
		this.listView = listView;
		this.itemListControl = itemListControl;

		// Scaling must come first because setupStyle reads topPadding and createContainer reads
		// itemPadding.
		resizeDimensions();

		setupStyle();
		createContainer();
		// Must follow createContainer, since every marker is added to indexContainer.
		loadIndexButton();
	}

	/**
	 * 인덱스 버튼 등록
	 */
	public void loadIndexButton() {
		// Flips after each added marker, so matches alternate text, icon, text, regardless of
		// gaps: if DIFENE_INDEX entries 0, 3 and 5 match, they become text, icon, text.
		boolean isDown = false;
		for (int i = 0; i < CtlItemList.DIFENE_INDEX.length; i++) {
			String item = CtlItemList.DIFENE_INDEX[i];
			// containsValue skips labels with no row. The key scan then finds a position holding
			// that label, and break keeps one marker per label; if several positions share a
			// label, HashMap iteration order decides which is used.
			if (indexNames.containsValue(item)) {
				Iterator<Integer> iterator = indexNames.keySet().iterator();
				while (iterator.hasNext()) {
					Integer index = iterator.next();
					if (item.equals(indexNames.get(index))) {
						if (isDown) {
							addIconIndex(index);
						} else {
							addTextIndex(item, index);
						}
						isDown = !isDown;
						break;
					}
				}
			}
		}
	}

	/**
	 * resize dimensions
	 */
	private void resizeDimensions() {
		calcWidth = Util.calcMainResize(calcWidth, 1);
		topPadding = Util.calcMainResize(topPadding, 1);

		itemPadding = Util.calcMainResize(itemPadding, 0);
		iconSize = Util.calcMainResize(iconSize, 0);
		itemWidth = Util.calcMainResize(itemWidth, 0);
		itemHeight = Util.calcMainResize(itemHeight, 1);
	}


	/**
	 * setup style
	 */
	private void setupStyle() {
		// this
		setGravity(Gravity.TOP | Gravity.LEFT);
		setBackgroundColor(Color.TRANSPARENT);
		// Only top padding is applied, which moves the whole marker column down by the scaled
		// topPadding.
		setPadding(0, topPadding, 0, 0);
	}

	/**
	 * create 'indexContainer' Linear Layout
	 */
	private void createContainer() {
		// create 'indexContainer' Linear Layout
		indexContainer = new LinearLayout(context);
		indexContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indexContainer.setPadding(0, itemPadding, 0, itemPadding);

		Drawable bg = DrawUtil.getRoundRectBorder(
				Util.getX(10), 0, 0, 0);
		indexContainer.setBackgroundDrawable(bg);

		indexContainer.setOrientation(LinearLayout.VERTICAL);

		addView(indexContainer);
	}

	/**
	 * add Text Index
	 * 
	 * @param initial
	 *            index initial string
	 * @param index
	 *            index position
	 */
	private void addTextIndex(String initial, int index) {
		// Labels that Util.isDigit accepts are not shown as they are; the text comes from
		// InterestRequestItem.decodeString instead.
		if (Util.isDigit(initial))
			initial = InterestRequestItem.decodeString("");

		// Zero height with weight 3 makes text markers split the container height with icon
		// markers of weight 2. With one of each, the text gets 3/5 of the height and the icon 2/5.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));

		// index widget
		TextView indexImage = new TextView(context);
		indexImage.setLayoutParams(params);
		indexImage.setPadding(0, 0, 0, 0);
		indexImage.setGravity(Gravity.CENTER);
		indexImage.setText(initial);
		indexImage.setBackgroundColor(Color.TRANSPARENT);
		indexImage.setTextColor(ResourceManager.getColor(253));
		indexImage.setTypeface(ResourceManager.getFont());
		// The tag holds the list position that both the click listener and dispatchTouchEvent read
		// back.
		indexImage.setTag(index);
		indexImage.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceManager.getFontSize(-2));

		// click event
		indexImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Records the tapped position so a later drag over the same marker is ignored.
				// Only non-negative positions scroll the list.
				selectedIndex = (Integer) v.getTag();
				if (selectedIndex >= 0) {
					listView.setSelectionFromTop(selectedIndex, 0);
					itemListControl
							.showSelectIndexIcon(indexNames.get(selectedIndex));
				}
			}
		});

		indexContainer.addView(indexImage);
	}

	/**
	 * add Icon Index
	 * 
	 * @param index
	 *            index position
	 */
	private void addIconIndex(int index) {
		// The dot image is scaled to a square of the scaled iconSize on each side.
		Drawable indexDrawable = CtlCommon.resizeDrawable(getContext(),
				ResourceManager.getSingleImage("Ellipse_8.png"),
				iconSize, iconSize);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));

		// index widget
		ImageButton indexImage = new ImageButton(context);
		indexImage.setLayoutParams(params);
		indexImage
				.setBackgroundDrawable(null);
		indexImage.setImageDrawable(indexDrawable);
		indexImage.setClickable(true);
		indexImage.setTag(index);

		indexContainer.addView(indexImage);

		// click event
		indexImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectedIndex = (Integer) v.getTag();
				if (selectedIndex >= 0) {
					listView.setSelectionFromTop(selectedIndex, 0);
					itemListControl
							.showSelectIndexIcon(indexNames.get(selectedIndex));
				}
			}
		});
	}

	public int getCalcWidth() {
		return calcWidth;
	}

	/**
	 * During a move, finds the marker under the finger and scrolls to it. The event is consumed
	 * only when the selection changes. Other actions, and moves over the selected marker or
	 * between markers, go to normal dispatch so taps still reach the click listeners.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int size = indexContainer.getChildCount();
			int eventY = (int) ev.getY();
			for (int i = 0; i < size; i++) {
				View view = indexContainer.getChildAt(i);
				// A child's top is relative to indexContainer, so the container's top is added to
				// match ev.getY(), which is relative to this view. For example, container top 12
				// and child top 40 with height 30 cover 52 to 82. A y of 60 selects that marker,
				// but 52 or 82 exactly does not, because both bounds are strict.
				int viewY = indexContainer.getTop() + view.getTop();
				int top = viewY;
				int bottom = top + view.getHeight();

				if (top < eventY && eventY < bottom) {
					Integer index = (Integer) view.getTag();
					if (index >= 0) {
						if (selectedIndex != index) {
							listView.setSelectionFromTop(index, 0);
							itemListControl.showSelectIndexIcon(indexNames
									.get(index));
							selectedIndex = index;
							return true;
						}
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
