package com.valreza.corelib.shared.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.shared.ItemMaster.ItemData;

import java.util.HashMap;

/**
 * The strip shown while swiping between items: the item that a swipe to the right (LEFT) or to
 * the left (RIGHT) leads to, sliding in with the finger.
 */
public class SwipeView extends LinearLayout {

	public enum POSITION {
		LEFT, RIGHT
	}

	private POSITION position = POSITION.LEFT;
	private ItemData leftItem;
	private ItemData rightItem;
	private final TextView nameView;
	private final TextView codeView;

	public SwipeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		nameView.setGravity(Gravity.CENTER);
		codeView = new TextView(context);
		codeView.setTextColor(Color.LTGRAY);
		codeView.setGravity(Gravity.CENTER);
		addView(nameView);
		addView(codeView);
	}

	public void setLeftInfo(ItemData item, HashMap data) {
		leftItem = item;
		show();
	}

	public void setRightInfo(ItemData item, HashMap data) {
		rightItem = item;
		show();
	}

	public void setPosition(POSITION position) {
		this.position = position;
		show();
	}

	public POSITION getPosition() {
		return position;
	}

	/** The item the swipe leads to. */
	public ItemData getData() {
		return position == POSITION.LEFT ? leftItem : rightItem;
	}

	private void show() {
		ItemData item = getData();
		nameView.setText(item == null ? "" : item.getName());
		codeView.setText(item == null ? "" : item.getCode());
	}

	/** Slides the strip in from its side by the finger's distance. */
	public void move(int deltaX) {
		int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
		int shown = Math.min(Math.abs(deltaX), width);
		setTranslationX(position == POSITION.LEFT ? shown - width : width - shown);
	}
}
