/*
 * Builds a top caption bar whose full-size centered title sits beneath a horizontal row of back
 * button, two text buttons, a flexible spacer, and search and menu buttons. Every one of these
 * views sends its clicks to this view's single onClick, which picks an action by comparing the
 * clicked view with each field. That action is a session refresh, back navigation, menu toggle,
 * search popup, or tag-driven screen or event. updateTitle shows the current menu item's screen
 * name and hides both text buttons, and setTitleProp can show either one again afterwards.
 */
package com.valreza.mainlib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.ScreenDefine;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.ScrapTask;

public class CaptionView extends FrameLayout implements View.OnClickListener {

	/**
	 * Base size for every button, turned into pixels through Util.getX for width and Util.getY for
	 * height.
	 */
	private static final int buttonSize = 36;

	private static final String searchIconName = "ctl_top_search_n.png";
	private static final String menuIconName = "ctl_top_menu_n.png";
	private static final String textButtonBgName = "navi_btn_text_n.9.png";
	private static final String depthIconName = "ctl_btn_header_depth_n.png";

	private TextView titleView;
	private Button backButton;
	private Button menuButton;
	private Button searchButton;
	private Button firstTitleButton;
	private Button secondTitleButton;

	public CaptionView(Context context) {
		super(context);
		buildLayout();
	}

	/**
	 * The title is added before the row, so the row is drawn above it; both fill the frame, so the
	 * title stays centered across the whole bar whatever buttons are shown.
	 */
	private void buildLayout() {
		this.setBackgroundColor(ResourceManager.getColor(64));
		titleView = createTitleView();

		LinearLayout ll = new LinearLayout(this.getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		backButton = createIconButton(depthIconName);
		menuButton = createIconButton(menuIconName);
		searchButton = createIconButton(searchIconName);
		// Both text buttons share color id 5, font size id -3 and the same background, and stay
		// visible until updateTitle hides them.
		firstTitleButton = createTextButton(5, -3,
				textButtonBgName);
		secondTitleButton = createTextButton(5, -3,
				textButtonBgName);

		addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		ll.addView(backButton,
				createLayoutParams(Util.getX(9), 0, 0, 0, Util.getX(buttonSize), Util.getY(buttonSize)));
		ll.addView(firstTitleButton, createLayoutParams(0, 0, 0, 0, Util.getX(buttonSize), Util.getY(buttonSize)));
		ll.addView(secondTitleButton, createLayoutParams(0, 0, 0, 0, Util.getX(buttonSize), Util.getY(buttonSize)));
		// A zero-width child with weight 1 takes all leftover width, which pushes search and menu
		// to the right end.
		ll.addView(new View(getContext()),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		ll.addView(searchButton,
				createLayoutParams(0, 0, Util.getX(3), 0, Util.getX(buttonSize), Util.getY(buttonSize)));
		ll.addView(menuButton,
				createLayoutParams(0, 0, Util.getX(9), 0, Util.getX(buttonSize), Util.getY(buttonSize)));

		this.titleView.setOnLongClickListener(new TrLogLongClickListener(this));
	}

	public void updateTitle() {
		// Expects MainView to have a current menu item; a null item throws when its screen name is
		// read.
		MainMenuItem mmi = MainView.getInstance().getViewManager().getCurrentMenuItem();
		titleView.setText(mmi.m_strScreenName);
		firstTitleButton.setVisibility(View.GONE);
		secondTitleButton.setVisibility(View.GONE);
	}

	/**
	 * A mark of 0 picks the first text button; any other value, including negatives, picks the
	 * second.
	 */
	public void setTitleProp(int mark, boolean visibility) {
		Button btn = null;
		if (mark == 0) {
			btn = firstTitleButton;
		} else {
			btn = secondTitleButton;
		}
		if (visibility) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	private TextView createTitleView() {
		TextView tv = new TextView(this.getContext());
		tv.setTextColor(ResourceManager.getColor(5));
		tv.setTypeface(ResourceManager.getFontMedium());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		tv.setClickable(true);
		tv.setOnClickListener(this);
		return tv;
	}

	private Button createTextButton(int colorId, int fontId, String bgId) {
		Button tv = new Button(this.getContext());
		tv.setTypeface(ResourceManager.getFontBold());
		tv.setTextColor(ResourceManager.getColor(colorId));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontId));
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(ResourceManager.getSingleImage(bgId));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 0, 0);
		return tv;
	}

	private Button createIconButton(String bgId) {
		Drawable bg = ResourceManager.getSingleImage(bgId);
		Button b = new Button(this.getContext());
		b.setBackgroundDrawable(bg);
		b.setOnClickListener(this);
		return b;
	}

	// a margin of -1 leaves that margin unset
	private LinearLayout.LayoutParams createLayoutParams(int l, int t, int r, int b, int w, int h) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
		if (l != -1) {
			ll.leftMargin = l;
		}
		if (t != -1) {
			ll.topMargin = t;
		}
		if (r != -1) {
			ll.rightMargin = r;
		}
		if (b != -1) {
			ll.bottomMargin = b;
		}
		return ll;
	}

	// opens the tagged screen, or sends an event with the button index when no tag is set
	private void handleTagClick(View v){
		// The tag must be a String or null; any other tag type fails the cast.
		String screenName = (String) v.getTag();
		if(TextUtils.isEmpty(screenName)){
			// A button that is not the first one is reported as "1", so only the first text button
			// sends "0".
			String btn = v == firstTitleButton ? "0" : "1";
			MainView.getInstance().getViewManager().getCurrentScreen().triggerEvent("", ScrapTask.decodeText((Object) ".DADDU"), btn);
		}else{
			MainView.getInstance().openScreen(screenName);
		}
	}
	
	/**
	 * Views that match none of the branches, such as the spacer, are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleView) {
			MainView.getInstance().refreshSession();
		} else if (v == backButton) {
			MainView.getInstance().getViewManager().goBack();
		} else if (v == menuButton) {
			DWSmartBaseActivity.getInstance().getBaseView().toggleMenu();
		} else if (v == searchButton) {
			MainView.getInstance().openScreenPopupWithFileName(ScreenDefine.MENU_SEARCH, "");
		} else if (v == firstTitleButton || v == secondTitleButton){
			handleTagClick(v);
		}
	}

}
