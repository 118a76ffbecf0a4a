/*
 * Builds a two-pane full menu: a left list of top-level groups and a right RecyclerView that
 * flattens each group's sub menus into group-title rows and child rows, followed by one footer
 * row. setItem fills the left adapter, then setItemRight builds the right rows and records in
 * sectionPositions where each left group's rows begin. Tapping a left group scrolls the right list
 * to that position, and user scrolling of the right list moves the left highlight back.
 * SectionDecoration draws a pinned group header over the right list. A long press on a child row
 * starts a drag into the quick menu: dispatchTouchEvent sends every event to onTouch while
 * dragging, a floating popup follows the finger, and exitDragMode places or withdraws the item and
 * saves the quick menu.
 */
package com.valreza.mainlib.form.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.shared.data.OpenScriptInfo;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.DWSmartBaseActivity;
import com.valreza.mainlib.Scrap.ScrapState;
import com.valreza.mainlib.form.MenuTotalView;
import com.valreza.mainlib.rootlayout.QuickMenuView;
import com.valreza.mainlib.view.MainView;
import com.valreza.mainlib.view.Column;
import com.valreza.mainlib.view.menu.FloatingPopup;
import com.ixlevia.main.KeyEventCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as its own touch listener: during a drag it is installed as touchInterceptor, so
 * onTouch receives events before any child view does.
 */
public class MenuTotalContentView extends FrameLayout implements View.OnTouchListener {
	
	private LeftAdapter leftAdapter;
	/**
	 * Public so other code can reach the right-hand rows; the decoration callback and scroll
	 * listener below also read it directly.
	 */
	public RightAdapter mRightAdapter;
	private ListView leftListView;
	private RecyclerView rightRecyclerView;
	/**
	 * Filtered top-level items, shared by reference with leftAdapter.menuItems so a left index
	 * maps straight to one of these items.
	 */
	private ArrayList<MainMenuItem> items;
	
	/**
	 * Maps a left-list index to the right-list adapter position of that group's first row; it is
	 * filled by setItemRight and read when scrolling to a group.
	 */
	private Map<Integer, Integer> sectionPositions = new HashMap<Integer, Integer>();
	/**
	 * True while the right list is being dragged or flung; scrollToPositionWithOffset leaves the
	 * state idle, so jumps made in code do not feed back into the left selection.
	 */
	private boolean isScrolling = false;
	/**
	 * The callback answers per adapter position from mRightAdapter's current rows, so the
	 * decoration always reflects the latest setItem.
	 */
	private SectionDecoration sectionDecoration = new SectionDecoration(Util.getY(MenuUI.Section.height), new SectionDecoration.DecorationCallBak() {
		@Override
		public boolean isSection(int position) {
			if(! (mRightAdapter.getItem(position) instanceof MenuTotalContentView.RightItem)) return false;
			
			MenuTotalContentView.RightItem item = mRightAdapter.getItem(position);
			// The footer row has an empty groupName, so it never opens a section.
			if(Util.isEmptyString(item.groupName)) return false;
			
			// A row opens a section when it is first or its group differs from the row above.
			// Example: groups A,A,A,B,B at positions 0..4 give sections at 0 and 3.
			return (position == 0 || !item.groupName.equals(mRightAdapter.getItem(position - 1).groupName));
		}

		@Override
		public View getSectionView(int position) {
			return mRightAdapter.getSectionView(position);
		}

		@Override
		public String getSection(int position) {
			return mRightAdapter.getItem(position).groupName;
		}
	});
	
	public MenuTotalContentView(Context context) {
		super(context);
		buildLayout();
	}
	
	/**
	 * Guards the drag lifecycle: enterDragMode returns while it is set, and exitDragMode does its
	 * cleanup only while it is set.
	 */
	private boolean dragging = false;
	/**
	 * Last raw screen coordinates, updated by dispatchTouchEvent for every event, so the
	 * long-press handler and the drag code read the current finger position.
	 */
	private Point touchPoint = new Point(0, 0);
	private FloatingPopup dragWindow = null;
	/**
	 * Set by the long-press handler before enterDragMode and cleared whenever a drag ends or is
	 * rolled back.
	 */
	private QuickMenuView quickMenuView = null;
	/**
	 * Screen y of the quick menu's top edge; subtracting it from a raw y tells whether the finger
	 * is over the quick menu band.
	 */
	private int dragOffsetY = 0;
	private MainMenuItem dragItem = null;
	
	/**
	 * When non-null it sees each dispatched event first, and a true return hides that event from
	 * the child views.
	 */
	private View.OnTouchListener touchInterceptor = null;
	
	/**
	 * Lays out three children in one horizontal row: the left list at a fixed width, a thin
	 * vertical line, and the right RecyclerView that takes the remaining menu width.
	 */
	private void buildLayout() {
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(-1, -1));
		
		{
			leftAdapter = new LeftAdapter();
			leftListView = new ListView(getContext());
			leftListView.setFadingEdgeLength(0);
			leftListView.setDividerHeight(0);
			leftListView.setDivider(null);
			leftListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			// Left-row selection is drawn by Cell backgrounds, so the list's own selector is made
			// transparent.
			leftListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			leftListView.setBackgroundColor(ResourceManager.getColor(MenuUI.Left.bg_color));
			leftListView.setVerticalScrollBarEnabled(false);
			leftListView.setScrollingCacheEnabled(false);
			leftListView.setAdapter(leftAdapter);
			// The -1 height is MATCH_PARENT, and the width is the scaled left-column width.
			container.addView(leftListView, new LinearLayout.LayoutParams(Util.getX(MenuUI.Left.width), -1));
		}
		
		{
			View vLine = new View(getContext());
			vLine.setBackgroundColor(ResourceManager.getColor(MenuUI.Left.line_color));
			container.addView(vLine, new LinearLayout.LayoutParams(Util.getX(MenuUI.Left.line_width), -1));
		}
		
		{
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			
			mRightAdapter = new RightAdapter();
			rightRecyclerView = new RecyclerView(getContext());
			rightRecyclerView.setAdapter(mRightAdapter);
			rightRecyclerView.setLayoutManager(layoutManager);
			rightRecyclerView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			rightRecyclerView.setBackgroundColor(ResourceManager.getColor(MenuUI.Right.bg_color));
			rightRecyclerView.setFadingEdgeLength(0);
			
			int rightWidth = Util.getX(MenuTotalView.sMenuWidth) - Util.getX(MenuUI.Left.line_width) - Util.getX(MenuUI.Left.width);
			container.addView(rightRecyclerView, new LinearLayout.LayoutParams(rightWidth, -1));
			// Adds a top inset of one section height above each section-start row, which gives the
			// drawn header its room.
			rightRecyclerView.addItemDecoration(sectionDecoration);
			rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if(newState == RecyclerView.SCROLL_STATE_IDLE) {
						isScrolling = false;
					} else {
						isScrolling = true;
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Only scrolling that the user starts moves the left highlight, so code-driven
					// jumps to a section do not trigger this.
					if(isScrolling) {
						LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
						int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
						RightItem item = mRightAdapter.getItem(firstItemPosition);
						// The footer row has groupIndex -1, so reaching it leaves the selection
						// unchanged.
						if(item.groupIndex >= 0) {
							// Passing true only moves the highlight; it neither scrolls again nor
							// sends the group event.
							selectGroup(item.groupIndex, true);
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setFooterView();
	}
	
	/**
	 * The order matters: the left adapter must hold the items before selectGroup reads them, and
	 * setItemRight must fill sectionPositions before selectGroup looks up position 0.
	 */
	public void setItem(ArrayList<MainMenuItem> items) {
		this.items = MenuTotalView.getFilterItems(items);
		this.leftAdapter.menuItems = this.items;
		leftAdapter.notifyDataSetChanged();
		
		setItemRight(this.items);
		// Scrolls to the first group's section; if that first top-level item has no sub menu,
		// selectGroup opens it instead.
		selectGroup(0, false);
	}
	
	/**
	 * Flattens the tree into rows. For each top-level item, every shown sub item becomes a group
	 * row followed by its filtered children as child rows. All of these rows carry the top-level
	 * item's name and index, so one top-level item forms one section.
	 */
	private void setItemRight(ArrayList<MainMenuItem> items) {
		ArrayList<RightItem> allItems = new ArrayList<RightItem>();
		
		int index = 0;
		for(MainMenuItem item : items) {
			// Recorded even for items without sub menus; such an entry points at the next group's
			// first row, or at the footer. Example: group 0 with one sub item and three children
			// fills positions 0..3, so group 1 maps to 4.
			sectionPositions.put(index, allItems.size());
			ArrayList<MainMenuItem> subItems = item.getSubMenuItem();
			
			if(subItems != null) {
				for(MainMenuItem item1 : subItems) {
					// Sub items whose m_nScreenView is 0 get no rows at all.
					if(item1.m_nScreenView == 0) continue;
					
					// A sub item with no screen number marks itself and all of its children as
					// favorites, and those rows are styled and measured differently.
					boolean isFavorite = Util.isEmptyString(item1.m_strScreenNo);

					//그룹 항목
					RightItem rightItem = new RightItem();
					// Group row for the sub item; the header text shown by the decoration comes
					// from the parent's name set below.
					rightItem.type = RightItem.TYPE_GROUP;
					rightItem.menuItem = item1;
					rightItem.favorite = isFavorite;
					rightItem.groupName = item.m_strScreenName;
					rightItem.groupIndex = index;
					allItems.add(rightItem);
					
					//자식메뉴
					ArrayList<MainMenuItem> child = MenuTotalView.getFilterItems(item1.getSubMenuItem());
					// childCount and childIndex let the cells and the height calculation pick out
					// a group's last child, which carries the divider or the gap line.
					int childCount = child.size();
					int childIndex = 0;
					for(MainMenuItem item2 : child) {
						rightItem = new RightItem();
						rightItem.type = RightItem.TYPE_CHILD;
						rightItem.groupName = item.m_strScreenName;
						rightItem.groupIndex = index;
						rightItem.menuItem = item2;
						rightItem.childCount = childCount;
						rightItem.childIndex = childIndex;
						rightItem.favorite = isFavorite;
						allItems.add(rightItem);
						childIndex++;
					}
				}
			}
			index++;
		}
		
		// A single footer row is always last; its height is set later so the last section can
		// scroll to the top.
		RightItem rightItem = new RightItem();
		rightItem.type = RightItem.TYPE_FOOTER;
		allItems.add(rightItem);
		
		// Keys run 0..n-1, so n-1 is the last top-level item. Example: three groups give
		// lastSectionStart = sectionPositions.get(2).
		int count = sectionPositions.size();
		mRightAdapter.items = allItems;
		mRightAdapter.lastSectionStart = sectionPositions.get(count - 1);
		setFooterView();
	}
	
	private void setFooterView() {
		// Posted so it runs after layout, when getHeight returns the RecyclerView's real height
		// instead of 0.
		this.rightRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				int headerHeight = rightRecyclerView.getHeight();
				int sectionHeight = mRightAdapter.getLastSectionHeight();
				// The footer fills whatever the last section leaves of the viewport. Example: view
				// 1000 and last section 640 give 360, while a last section of 1200 gives 0.
				int height = Math.max(0, headerHeight - sectionHeight);
				mRightAdapter.footerHeight = height;
				mRightAdapter.notifyDataSetChanged();
				
				// The rebind can move content, so the list is put back at the start of the
				// selected group's section.
				int position = sectionPositions.get(leftAdapter.selectedIndex);
				LinearLayoutManager layoutManager = (LinearLayoutManager)rightRecyclerView.getLayoutManager();
				layoutManager.scrollToPositionWithOffset(position, 0);
			}
		});
	}
	
	/**
	 * position is a left index. Top-level items without a sub menu are opened as screens and never
	 * become selected; noScroll is true only when the call comes from the scroll listener.
	 */
	private void selectGroup(int position, boolean noScroll) {
		MainMenuItem item = (MainMenuItem)leftAdapter.getItem(position);
		if(item.getSubMenuItem() == null) {
			openMenuItem(item, false);
			return;
		}
		
		leftAdapter.selectedIndex = position;
		leftAdapter.notifyDataSetChanged();
		// Scroll-driven calls stop here, so the event below is sent only for explicit selections.
		if(noScroll) return;

		// gaEvent 전송 START
		String sLable = item.m_strScreenName;
		// Reports the selection with the group's screen name as the label.
		CtlCommon.ctlGAEvent("",
				ScrapState.decodeString(""),
				KeyEventCodes.decodeString(""),
				sLable
		);
		// gaEvent 전송 END

		int pos = sectionPositions.get(position);
		// Puts the group's first row at the very top; the decoration's inset leaves room above it
		// for the header.
		LinearLayoutManager layoutManager = (LinearLayoutManager)rightRecyclerView.getLayoutManager();
		layoutManager.scrollToPositionWithOffset(pos, 0);
	}
	
	private void openMenuItem(MainMenuItem item, boolean isFavorite) {
		// Only items with screen type 0, or items flagged as link data, are opened; all others are
		// ignored.
		if(item.m_nScreenType != 0 && item.m_isLinkData == false) return;
		
		String sLinkData = ScrapState.decodeString("");
		LinkData.setData(sLinkData, "");
		
		OpenScriptInfo info = new OpenScriptInfo();
		info.m_nOpenType = 0;
		info.m_strScreenNo = item.m_strScreenNo;
		info.m_strOpenData = item.m_strOpenMapData;
		info.m_isMenuOpen = true;
		
		// The open request goes to the main view as message 34, carrying the screen number and the
		// open data.
		Util.getIMainView().sendMessage(34, info);

		// gaEvent 전송 START
		String sCtlCode = KeyEventCodes.decodeString("");

		// Favorite rows report a different control code than ordinary menu rows.
		if(isFavorite) {
			sCtlCode = ScrapState.decodeString("");
		}
		HashMap<String, String> hshData = new HashMap<String, String>();

		hshData.put(KeyEventCodes.decodeString(""),
				sCtlCode);

		CtlCommon.ctlGAEvent("",
				ScrapState.decodeString(""),
				KeyEventCodes.decodeString(""),
				item.m_strScreenName,
				hshData
		);

		// gaEvent 전송 END
		//검색 이력 추가
		MenuManager.getInstance().addSearchHistory(item.m_strScreenNo);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded before anything else, so even events consumed by the interceptor still update
		// the position used by drag and long press.
		this.touchPoint.set((int)ev.getRawX(), (int)ev.getRawY());
		if(touchInterceptor != null) {
			// While a drag is active the interceptor is this view, so a true result from onTouch
			// keeps ACTION_MOVE away from the RecyclerView.
			if(touchInterceptor.onTouch(this, ev)) return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		// Handles only events routed here by the interceptor (view == this). A down, up or any
		// other non-move action ends the drag, and a move updates the drag; only a move returns
		// true.
		int action = ev.getAction();
		if(view != this) return false;
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			touchPoint.set((int)ev.getRawX(), (int)ev.getRawY());
			exitDragMode();
			break;
		case MotionEvent.ACTION_UP:
			touchPoint.set((int)ev.getRawX(), (int)ev.getRawY());
			exitDragMode();
			break;
		case MotionEvent.ACTION_MOVE:
			touchPoint.set((int)ev.getRawX(), (int)ev.getRawY());
			// y is relative to the quick menu top; edge scrolling happens only while 0 < y <
			// sMenuHeight.
			int y = touchPoint.y - dragOffsetY;
			if(y > 0 && y < QuickMenuView.sMenuHeight) {
				// x is this view's X position plus the raw finger x.
				int x = Math.round(API9.getX(view)) + Math.round(ev.getRawX());
				if(quickMenuView != null) {
					// Each move event near an edge scrolls the quick menu by a step of
					// calcResize(10, 1): left at or past its left scroll edge, right at or beyond
					// calcResize(300, 1).
					if(x <= quickMenuView.getLeftScrollEdge()) {
						quickMenuView.scrollMenu(-Util.calcResize(10, 1));
					}
					if(x >= Util.calcResize(300, 1)) {
						quickMenuView.scrollMenu(Util.calcResize(10, 1));
					}
				}
			}
			
			moveDragMode();
			return true;
		// Any other action, such as a cancel, also ends the drag.
		default:
			exitDragMode();
			break;
		}
		
		return false;
	}
	
	public void enterDragMode(int x, int y, MainMenuItem item) {
		// Parent interception is blocked before the early returns, so it stays blocked even when
		// no drag starts; exitDragMode is what releases it.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		
		if(dragging) return;
		if(item == null) return;
		
		dragging = true;
		Vibrator vib = (Vibrator)getContext().getSystemService(ScrapState.decodeString(""));
		// A 20 ms pulse confirms that the drag has started.
		vib.vibrate(20);
		// From here on, every touch event goes to onTouch instead of the child views.
		setTouchInterceptor(this);
		rightRecyclerView.setOnTouchListener(null);
		
		if(this.quickMenuView != null) {
			// Converts raw screen y into quick-menu-relative y: the menu's top plus the status bar
			// height.
			this.dragOffsetY = QuickMenuView.getMenuTop() + Util.g_nStatusBarHeight;
		}
		
		LinearLayout dragView = newDragView(item);
		// If no drag view could be built, the drag state is undone before any popup exists.
		if(dragView == null) {
			dragging = false;
			quickMenuView = null;
			setTouchInterceptor(null);
			return;
		}
		
		// The popup is 140x120 scaled and drawn 50 px above the finger, the same offset
		// moveDragMode uses.
		Rect frame = new Rect(0, 0, Util.getX(140), Util.getY(120));
		int dragX = x;
		int dragY = y - 50;
		dragWindow = new FloatingPopup(MainView.getInstance(), getContext(), frame, dragView, dragX, dragY);
		dragItem = item;
		
		// The dragged item's quick name is kept in private preferences for the length of the drag;
		// the rollback branches below and exitDragMode clear the editor.
		SharedPreferences prefs = Util.getMainActivity().getSharedPreferences(KeyEventCodes.decodeString(""), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(ScrapState.decodeString(""),
				dragItem.m_strQuickName);
		editor.commit();
		
		MenuManager menuManager = MenuManager.getInstance();
		// When the quick menu cannot take another item, the drag is undone completely: the
		// interceptor is removed, the list listener restored, the preferences cleared and the
		// popup dismissed, and nothing is saved.
		if(QuickMenuView.isAddable() == false) {
			// dragging was set true above, so this check does not return on this path.
			if(dragging == false) return;
			dragging = false;
			setTouchInterceptor(null);
			rightRecyclerView.setOnTouchListener(MenuTotalContentView.this);
			editor.clear();
			editor.commit();
			quickMenuView = null;
			dragItem = null;
			if(dragWindow != null) {
				dragWindow.dismiss();
				dragWindow = null;
			}
		} else {
			// An item already in the user menu gets a toast and the same rollback.
			if(menuManager.getUserMenuExist(0, item.m_strScreenNo)) {
				Toast.makeText(getContext(), KeyEventCodes.decodeString(""), Toast.LENGTH_SHORT).show();
				
				if(dragging == false) return;
				dragging = false;
				setTouchInterceptor(null);
				rightRecyclerView.setOnTouchListener(MenuTotalContentView.this);
				editor.clear();
				editor.commit();
				quickMenuView = null;
				dragItem = null;
				if(dragWindow != null) {
					dragWindow.dismiss();
					dragWindow = null;
				}	
			} else {
				// The drag proceeds: the popup is placed at the start point and the quick menu's
				// trash target is shown.
				dragWindow.reposition(dragX, dragY);
				DWSmartBaseActivity baseActivity = DWSmartBaseActivity.getInstance();
				baseActivity.getBaseView().setQuickMenuTrashVisibility(true, false);
			}
		}
	}
	
	/**
	 * Moves the popup with touchPoint and previews the drop: the item is placed in the quick menu
	 * while the finger is over its band, and withdrawn once it leaves.
	 */
	public void moveDragMode() {
		if(!dragging) return;
		
		if(dragWindow != null) {
			dragWindow.moveTo(touchPoint.x, touchPoint.y - 50);
		}
		
		if(quickMenuView != null) {
			int y = touchPoint.y - dragOffsetY;
			if(y > 0 && y < QuickMenuView.sMenuHeight) {
				quickMenuView.placeDragItem(dragItem, touchPoint.x);
			} else {
				quickMenuView.removeDragItem(dragItem, false);
			}
		}
	}
	
	public void exitDragMode() {
		// Always releases the parent interception blocked on entry, even when no drag was active.
		this.getParent().requestDisallowInterceptTouchEvent(false);
		if(dragging == false) return;
		
		dragging = false;
		setTouchInterceptor(null);
		rightRecyclerView.setOnTouchListener(this);
		SharedPreferences prefs = Util.getMainActivity().getSharedPreferences(ScrapState.decodeString(""), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		
		// The final position decides the drop: inside the quick menu band the item is placed at x,
		// and outside it the item is removed.
		if(quickMenuView != null) {
			int y = touchPoint.y - dragOffsetY;
			if(y > 0 && y < QuickMenuView.sMenuHeight) {
				quickMenuView.placeDragItem(dragItem, touchPoint.x);
			} else {
				quickMenuView.removeDragItem(dragItem, false);
			}
		}
		
		// The user quick menu is saved whether or not the item was placed.
		MenuManager.getInstance().saveUserQuickMenu();
		
		DWSmartBaseActivity baseActivity = DWSmartBaseActivity.getInstance();
		baseActivity.getBaseView().setQuickMenuTrashVisibility(false, false);
		quickMenuView = null;
		dragItem = null;
		if(dragWindow != null) {
			dragWindow.dismiss();
			dragWindow = null;
		}
		
		// The quick menu's current-item state is refreshed from the column's current menu item
		// after the drop.
		DWSmartBaseActivity.getInstance().getBaseView().setCurrentQuickMenu(Column.getCurrentMenuItem());
	}
	
	/**
	 * Builds the floating drag image: a single-line label of the item's quick name over a 72-unit
	 * drag icon, inside a 140x120 scaled box.
	 */
	public LinearLayout newDragView(MainMenuItem item) {
		LinearLayout dragView = new LinearLayout(getContext());
		dragView.setOrientation(LinearLayout.VERTICAL);
		dragView.setGravity(Gravity.CENTER);
		dragView.setLayoutParams(new FrameLayout.LayoutParams(Util.getX(140), Util.getX(120)));
		
		TextView tvName = new TextView(getContext());
		tvName.setLayoutParams(new FrameLayout.LayoutParams(Util.getX(115), Util.getY(50)));
		tvName.setBackground(ResourceManager.getSingleImage(KeyEventCodes.decodeString("")));
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
		tvName.setTypeface(ResourceManager.getFontMedium());
		tvName.setTextColor(ResourceManager.getColor(252));
		tvName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tvName.setEllipsize(TruncateAt.END);
		tvName.setSingleLine(true);
		tvName.setPadding(Util.getX(4), Util.getY(14), Util.getX(16), 0);
		
		// The quick name passes through a text replacement before it is shown as the label.
		String menuName = item.m_strQuickName.replace(ScrapState.decodeString(""),
				KeyEventCodes.decodeString(""));
		tvName.setText(menuName);
		
		View ivDrag = new View(getContext());
		ivDrag.setBackground(ResourceManager.getSingleImage(ScrapState.decodeString("")));
		ivDrag.setLayoutParams(new LinearLayout.LayoutParams(Util.getX(72), Util.getX(72)));
		((LinearLayout.LayoutParams)ivDrag.getLayoutParams()).leftMargin = -Util.getX(6);
		
		dragView.addView(tvName);
		dragView.addView(ivDrag);
		return dragView;
	}
	
	private void setTouchInterceptor(View.OnTouchListener touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}
	
	/**
	 * Holds the flattened rows from setItemRight, plus the two values the footer needs: where the
	 * last section starts and how tall the footer must be.
	 */
	public class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<RightItem> items = new ArrayList<RightItem>();
		/**
		 * Adapter position of the last top-level item's first row; getLastSectionHeight starts
		 * counting there.
		 */
		private int lastSectionStart = 0;
		/**
		 * Read by FooterCell when it is built and when it is bound, so notifyDataSetChanged
		 * applies a new value.
		 */
		private int footerHeight = 0;
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// One cell class per row type: group, child or footer.
			final RecyclerView.ViewHolder holder;
			
			if(viewType == RightItem.TYPE_GROUP) {
				holder = new Holder_Group(new GroupCell(getContext()));
			} else if(viewType == RightItem.TYPE_CHILD) {
				holder = new Holder_Child(new ChildCell(getContext()));
			} else if(viewType == RightItem.TYPE_FOOTER) {
				holder = new Holder_Footer(new FooterCell(getContext()));
			} else {
				holder = null;
			}
			
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is looked up at click time because holders are reused;
					// NO_POSITION means the row is being removed, so the click is ignored.
					int position = holder.getAdapterPosition();
					if(position == RecyclerView.NO_POSITION) return;
					MenuTotalContentView.RightItem item = RightAdapter.this.getItem(position);
					// Only child rows open a screen; group rows and the footer ignore taps.
					if(item.type == MenuTotalContentView.RightItem.TYPE_CHILD) {
						MenuTotalContentView.this.openMenuItem(item.menuItem, item.favorite);
					}
				}
			});
			
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Non-child rows decline the long press. With NO_POSITION the check falls
					// through, and the tag set by ChildCell decides.
					int position = holder.getAdapterPosition();
					if(position != RecyclerView.NO_POSITION && RightAdapter.this.getItem(position).type != MenuTotalContentView.RightItem.TYPE_CHILD) return false;
					// ChildCell.setView stores the row's MainMenuItem as the view tag.
					MainMenuItem menuItem = (MainMenuItem)view.getTag();
					
					DWSmartBaseActivity baseActivity = DWSmartBaseActivity.getInstance();
					// Stored on the outer view before the editable check, so enterDragMode and the
					// drag code can reach the quick menu.
					quickMenuView = baseActivity.getBaseView().getQuickMenuView();
					if(quickMenuView.isEditable() == false) return false;
					
					if(menuItem != null) {
						MenuTotalContentView.this.getParent().requestDisallowInterceptTouchEvent(true);
						// Only screen-type-0 items can be dragged; the drag starts at the finger
						// position that dispatchTouchEvent last recorded.
						if(menuItem.m_nScreenType == 0) {
							MenuTotalContentView.this.enterDragMode(touchPoint.x, touchPoint.y, menuItem);
							return true;
						}
						return false;
					}
					return false;
				}
			});
			
			return holder;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Every row cell extends BaseCell and pulls its own data by position in setView.
			if(holder.itemView instanceof BaseCell) {
				BaseCell cell = (BaseCell)holder.itemView;
				cell.setView(position);
			}
		}
		
		@Override
		public int getItemCount() {
			if(items == null) return 0;
			return items.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			RightItem item = items.get(position);
			return item.type;
		}
		
		public ArrayList<RightItem> getItems() {
			return items;
		}
		
		public RightItem getItem(int position) {
			return items.get(position);
		}
		
		/**
		 * Returns a new, detached header each call; the decoration measures and draws it by hand
		 * and never adds it to the view tree.
		 */
		public View getSectionView(int position) {
			SectionCell sectionView = new SectionCell(getContext());
			sectionView.setView(position);
			sectionView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			return sectionView;
		}
		
		// 마지막 섹션 전체 높이 (footer 높이 계산용)
		public int getLastSectionHeight() {
			// Adds up the pixel height of every row from lastSectionStart to the end, plus one
			// section-header height for the decoration's inset. It mirrors the heights, paddings
			// and margins that GroupCell and ChildCell apply, so any change there must be repeated
			// here. The footer row matches neither branch and adds nothing.
			int startIndex = lastSectionStart;
			int count = this.getItemCount();
			int height = Util.getY(MenuUI.Section.height);
			for(int i = startIndex; i < count; i++) {
				RightItem item = getItem(i);
				if(item.type == RightItem.TYPE_GROUP) {
					// Favorite group rows are counted as zero height.
					if(item.favorite) continue;
					
					int h = Util.getY(MenuUI.Group.height);
					h += Util.getY(MenuUI.Group.padding[1]);
					h += Util.getY(MenuUI.Group.padding[3]);
					
					// Matches GroupCell.setView: margin_top0 by default, or margin_top1 when the
					// row above is a favorite.
					int topMargin = 0;
					if(MenuUI.Group.margin_top0 != 0) {
						topMargin = MenuUI.Group.margin_top0;
					}
			
					int prev = i - 1;
					if(prev >= 0 && getItem(prev).favorite)
						topMargin = MenuUI.Group.margin_top1;
					h += Util.getY(topMargin);
					
					height += h;
					
				} else if(item.type == RightItem.TYPE_CHILD) {
					int lineHeight = 0;
					int lineMarginTop = 0;
					
					if(item.favorite) {
						int h = Util.getY(MenuUI.Favorite.height);
						h += Util.getY(MenuUI.Favorite.padding[1]);
						h += Util.getY(MenuUI.Favorite.padding[3]);
						height += h;
						
						// The first favorite child adds Favorite.margin_top, which ChildCell adds
						// to its top padding.
						if(item.childIndex == 0) height += Util.getY(MenuUI.Favorite.margin_top);
						lineHeight = MenuUI.Favorite.line_height;
						lineMarginTop = MenuUI.Favorite.line_margin_top;
						
					} else {
						int h = Util.getY(MenuUI.Menu.height);
						h += Util.getY(MenuUI.Menu.padding[1]);
						h += Util.getY(MenuUI.Menu.padding[3]);
						height += h;
						
						lineHeight = MenuUI.Menu.line_height;
						lineMarginTop = MenuUI.Menu.line_margin_top;
					}
					
					// Only a group's last child carries a line. The row just before the footer
					// (count - 2) gets no line and no section margin, only lineMarginTop.
					if(item.childIndex == item.childCount - 1) {
						int marginTop = 0;
						if(i != (count - 2)) {
							// At a boundary between top-level groups the thicker gap line and the
							// section margin replace the normal divider values.
							boolean sectionBoldGroup = isGroupBoundary(i);
							if(sectionBoldGroup) {
								lineHeight = MenuUI.Section.gap_line_heigh;
								lineMarginTop = MenuUI.Section.gap_line_margin_top;
								marginTop = MenuUI.Section.margin_top;
							}
							
							height += Util.getY(lineHeight);
						}
						
						height += Util.getY(lineMarginTop);
						height += Util.getY(marginTop);
					}
				}
			}
			
			return height;
		}
		
		/**
		 * True when the next row exists, neither row is the footer, and the two rows belong to
		 * different top-level groups. Example: the last child of group 1 followed by group 2's
		 * first group row returns true.
		 */
		private boolean isGroupBoundary(int position) {
			int count = getItemCount();
			if(count > position + 1) {
				RightItem rightItem = getItem(position);
				RightItem nextItem = getItem(position + 1);
				if(rightItem.type != RightItem.TYPE_FOOTER && nextItem.type != RightItem.TYPE_FOOTER) {
					if(rightItem.groupIndex != nextItem.groupIndex) {
						return true;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * initView runs inside the constructor, before subclass field initializers run, so
		 * subclass fields set in initView must not have initializers or they would be overwritten.
		 */
		class BaseCell extends LinearLayout {
			public BaseCell(Context context) {
				super(context);
				initView();
			}
			
			protected void initView() {
			}
			
			protected void setView(int position) {
			}
		}
		
		/**
		 * A title-only row. Favorites hide the title, and a non-favorite title directly after a
		 * favorite row uses margin_top1.
		 */
		class GroupCell extends BaseCell {
			private TextView titleView;
			
			public GroupCell(Context context) {
				super(context);
			}
			
			@Override
			protected void initView() {
				super.initView();
				setPadding(Util.getX(MenuUI.Group.padding[0]), Util.getY(MenuUI.Group.padding[1]), Util.getX(MenuUI.Group.padding[2]), Util.getY(MenuUI.Group.padding[3]));
				setOrientation(LinearLayout.VERTICAL);
				
				titleView = new TextView(getContext());
				titleView.setSingleLine(true);
				titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				titleView.setTypeface(MenuUI.Group.font[0]);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Group.fontSize[0]));
				titleView.setTextColor(ResourceManager.getColor(MenuUI.Group.color[0]));
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Util.getY(MenuUI.Group.height));
				params.topMargin = Util.getX(MenuUI.Group.margin_top0);
				addView(titleView, params);
			}
			
			@Override
			protected void setView(int position) {
				super.setView(position);
				
				RightItem item = RightAdapter.this.getItem(position);
				String groupName = item.menuItem.m_strScreenName;
				
				// The layout params are rebuilt on every bind because a recycled cell may carry
				// the previous row's margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Util.getY(MenuUI.Group.height));
				params.topMargin = Util.getY(MenuUI.Group.margin_top0);
								
				titleView.setText(groupName);
				titleView.setVisibility(View.VISIBLE);
				
				if(item.favorite) {
					titleView.setVisibility(View.GONE);
				} else {
					int prev = position - 1;
					if(prev >= 0 && getItem(prev).favorite) {
						params.topMargin = Util.getY(MenuUI.Group.margin_top1);
					}
				}

				titleView.setLayoutParams(params);
			}
		}
		
		/**
		 * A name row with an optional image, over a line container that holds a thin divider and a
		 * thicker gap line, of which at most one is shown.
		 */
		class ChildCell extends BaseCell {
			private LinearLayout rowLayout;
			private FrameLayout lineContainer;
			private TextView nameView;
			private ImageView imageView;
			private View divider, gapLine;
			
			public ChildCell(Context context) {
				super(context);
			}
			
			@Override
			protected void initView() {
				super.initView();
				setOrientation(LinearLayout.VERTICAL);
			
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				
				lineContainer = new FrameLayout(getContext());
				
				nameView = new TextView(getContext());
				nameView.setSingleLine(true);
				nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameView.setTypeface(MenuUI.Menu.font[0]);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Menu.fontSize[0]));
				nameView.setTextColor(ResourceManager.getColor(MenuUI.Menu.color[0]));
				
				imageView = new ImageView(getContext());
				imageView.setVisibility(View.GONE);
				
				divider = new View(getContext());
				divider.setBackgroundColor(ResourceManager.getColor(MenuUI.Menu.line_color));
				divider.setVisibility(View.GONE);
				
				gapLine = new View(getContext());
				gapLine.setBackgroundColor(ResourceManager.getColor(MenuUI.Section.gap_line_color));
				gapLine.setVisibility(View.GONE);
				
				addView(rowLayout, -1, -2);				
				addView(lineContainer, -1, -2);
				
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, Util.getY(MenuUI.Menu.height));
					rowLayout.addView(nameView, params);
				}
				
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
					params.leftMargin = Util.getX(MenuUI.Menu.img_gap);
					rowLayout.addView(imageView, params);
				}
				
				lineContainer.addView(divider, -1, Util.getY(MenuUI.Menu.line_height));
				lineContainer.addView(gapLine, -1, Util.getY(MenuUI.Section.gap_line_heigh));
			}
			
			@Override
			protected void setView(int position) {
				super.setView(position);
				
				RightItem data = mRightAdapter.getItem(position);
				MainMenuItem item = data.menuItem;
				// The long-press handler reads the menu item back from this tag.
				setTag(item);
				
				// Everything is reset to the plain menu style first, because a recycled cell may
				// still hold favorite or current-item styling.
				rowLayout.setPadding(Util.getX(MenuUI.Menu.padding[0]), Util.getY(MenuUI.Menu.padding[1]), Util.getX(MenuUI.Menu.padding[2]), Util.getY(MenuUI.Menu.padding[3]));
				lineContainer.setPadding(0, 0, 0, 0);
				nameView.getLayoutParams().height = Util.getY(MenuUI.Menu.height);
				nameView.setText(item.m_strScreenName);
				nameView.setTypeface(MenuUI.Menu.font[0]);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Menu.fontSize[0]));
				nameView.setTextColor(ResourceManager.getColor(MenuUI.Menu.color[0]));
				divider.setVisibility(View.GONE);
				gapLine.setVisibility(View.GONE);
				
				int lineMaginLeft = MenuUI.Menu.line_margin_left;
				int lineMarginTop = MenuUI.Menu.line_margin_top;
				int lineMarginRight = MenuUI.Menu.line_margin_right;
				int gapMarginTop = 0;
				boolean sectionBoldGroup = false;
				// Favorite rows switch to the favorite metrics; the first favorite child gets
				// margin_top added to its top padding.
				if(data.favorite) {
					lineMaginLeft = MenuUI.Favorite.line_margin_left;
					lineMarginTop = MenuUI.Favorite.line_margin_top;
					lineMarginRight = MenuUI.Favorite.line_margin_right;
					
					int topMargin = 0;
					if(data.childIndex == 0) topMargin = MenuUI.Favorite.margin_top;
					
					nameView.getLayoutParams().height = Util.getY(MenuUI.Favorite.height);
					rowLayout.setPadding(
							Util.getX(MenuUI.Favorite.padding[0]),
							Util.getY(MenuUI.Favorite.padding[1]) + Util.getY(topMargin),
							Util.getX(MenuUI.Favorite.padding[2]),
							Util.getY(MenuUI.Favorite.padding[3]));
					
					nameView.setTypeface(MenuUI.Favorite.font[0]);
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Favorite.fontSize[0]));
					nameView.setTextColor(ResourceManager.getColor(MenuUI.Favorite.color[0]));
				}
				
				// The last child of a group shows the divider, or the gap line at a top-level
				// group boundary; the row right before the footer shows neither.
				if(data.childIndex == data.childCount - 1) {
					if(position == mRightAdapter.getItemCount() - 2) {
						gapMarginTop = 0;
					} else {
						sectionBoldGroup = isGroupBoundary(position);
						if(sectionBoldGroup) {
							lineMaginLeft = MenuUI.Section.gap_line_margin_left;
							lineMarginTop = MenuUI.Section.gap_line_margin_top;
							lineMarginRight = MenuUI.Section.gap_line_margin_right;
							gapMarginTop = MenuUI.Section.margin_top;
							gapLine.setVisibility(View.VISIBLE);
						} else {
							divider.setVisibility(View.VISIBLE);
						}
					}
					
					// The padding positions the visible line, and its bottom padding becomes the
					// gap below a section.
					lineContainer.setPadding(Util.getX(lineMaginLeft), Util.getY(lineMarginTop), Util.getX(lineMarginRight), Util.getY(gapMarginTop));
				}
				
				MainMenuItem currMenuItem = MainView.getInstance().getViewManager().getCurrentMenuItem();
				// The row is drawn in the selected style when its non-empty screen number or quick
				// name matches the current menu item.
				if((Util.isEmptyString(item.m_strScreenNo) == false && item.m_strScreenNo.equals(currMenuItem.m_strScreenNo))
					||
				 (Util.isEmptyString(item.m_strQuickName) == false && item.m_strQuickName.equals(currMenuItem.m_strQuickName))) {
					if(data.favorite) {
						nameView.setTypeface(MenuUI.Favorite.font[1]);
						nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Favorite.fontSize[1]));
						nameView.setTextColor(ResourceManager.getColor(MenuUI.Favorite.color[1]));
					} else {
						nameView.setTypeface(MenuUI.Menu.font[1]);
						nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Menu.fontSize[1]));
						nameView.setTextColor(ResourceManager.getColor(MenuUI.Menu.color[1]));
					}
				}
				
				// The image is hidden unless the item names an image that loads.
				imageView.setVisibility(View.GONE);
				if(Util.isEmptyString(item.m_strImageNo) != true) {
					Drawable img = ResourceManager.getSingleImage(item.m_strImageNo, false);
					if(img != null) {
						imageView.setBackgroundDrawable(img);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		/**
		 * A blank spacer whose height comes from footerHeight, set by setFooterView.
		 */
		class FooterCell extends BaseCell {
			View footerView;
			
			public FooterCell(Context context) {
				super(context);
			}
			
			@Override
			protected void initView() {
				super.initView();
				footerView = new View(getContext());
				addView(footerView, new LinearLayout.LayoutParams(-1, footerHeight));
			}
			
			@Override
			protected void setView(int position) {
				super.setView(position);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, footerHeight);
				footerView.setLayoutParams(params);
			}
		}
		
		/**
		 * The header view used only by SectionDecoration: a background box with the group name and
		 * a line beneath it.
		 */
		class SectionCell extends BaseCell {
			TextView titleView;
			View lineView;
			
			public SectionCell(Context context) {
				super(context);
			}
			
			@Override
			protected void initView() {
				super.initView();
				setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.VERTICAL);
				container.setBackgroundColor(ResourceManager.getColor(MenuUI.Section.bg_color));
				
				titleView = new TextView(getContext());
				titleView.setSingleLine(true);
				titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				titleView.setTypeface(MenuUI.Section.font[0]);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Section.fontSize[0]));
				titleView.setTextColor(ResourceManager.getColor(MenuUI.Section.color[0]));
				titleView.setPadding(
						Util.getX(MenuUI.Section.padding[0]),
						Util.getY(MenuUI.Section.padding[1]),
						Util.getX(MenuUI.Section.padding[2]),
						Util.getY(MenuUI.Section.padding[3]));
				
				lineView = new View(getContext());
				lineView.setBackgroundColor(ResourceManager.getColor(MenuUI.Section.line_color));
				
				// Sized from the RecyclerView's current width minus its padding, so a header built
				// before the first layout gets width 0.
				int width = rightRecyclerView.getWidth() - rightRecyclerView.getPaddingLeft() - rightRecyclerView.getPaddingRight();
				addView(container, new LinearLayout.LayoutParams(width, Util.getY(MenuUI.Section.height)));
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0, 1);
					container.addView(titleView, params);
				}
				
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Util.getY(MenuUI.Section.line_height));
					params.leftMargin = Util.getX(MenuUI.Section.line_margin_left);
					params.topMargin = Util.getX(MenuUI.Section.line_margin_top);
					params.rightMargin = Util.getX(MenuUI.Section.line_margin_right);
					container.addView(lineView, params);
				}
			}
			
			@Override
			protected void setView(int position) {
				super.setView(position);
				
				RightItem item = RightAdapter.this.getItem(position);
				titleView.setText(item.groupName);
			}
		}
		
		class Holder_Group extends RecyclerView.ViewHolder {
			public Holder_Group(View itemView) {
				super(itemView);
			}
		}
		
		class Holder_Child extends RecyclerView.ViewHolder {
			public Holder_Child(View itemView) {
				super(itemView);
			}
		}
		
		class Holder_Footer extends RecyclerView.ViewHolder {
			public Holder_Footer(View itemView) {
				super(itemView);
			}
		}
	}
	
	/**
	 * getItemOffsets reserves sectionHeight above each section-start row, and onDrawOver paints
	 * headers over the list after the rows are drawn.
	 */
	static class SectionDecoration extends RecyclerView.ItemDecoration {
		int sectionHeight;
		DecorationCallBak callback;
		
		public SectionDecoration(int sectionHeight, DecorationCallBak callback) {
			this.sectionHeight = sectionHeight;
			this.callback = callback;
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			if(callback != null) {
				int position = parent.getChildAdapterPosition(view);
				// Only rows that open a section get the top inset; every other row keeps a zero
				// offset.
				boolean isSection = callback.isSection(position);
				if(isSection) {
					outRect.top = sectionHeight;
				}
			}
		}
		
		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDrawOver(c, parent, state);
			// Walks the visible children top to bottom. The first child always draws its group's
			// header, since previousTitle starts empty, and later children draw one when a new
			// section begins. drawSection clamps the first header to the top, so it stays pinned
			// while the next section's header slides up over it.
			View topView = parent.getChildAt(0);
			if(topView == null) return;
			
			int topPosition = parent.getChildAdapterPosition(topView);
			if(topPosition == RecyclerView.NO_POSITION) return;
			
			String previousTitle = "";
			int count = parent.getChildCount();
			for(int index = 0; index < count; index++) {
				View child = parent.getChildAt(index);
				int position = parent.getChildAdapterPosition(child);
				String title = callback.getSection(position);
				
				if(!title.equals(previousTitle) || callback.isSection(position)) {
					View sectionView = callback.getSectionView(position);
					// The footer's title is empty, so nothing is drawn for it.
					if(!Util.isEmptyString(title)) {
						measureSection(parent, sectionView);
						drawSection(c, sectionView, child);
						previousTitle = title;
					}
				}
			}
		}
		
		private void drawSection(Canvas c, View sectionView, View child) {
			c.save();
			// The header sits in the inset above its row; for a row scrolled partly off screen,
			// max with 0 pins the header at the top.
			int top = Math.max(0, child.getTop() - sectionView.getHeight());
			c.translate(0, top);
			sectionView.draw(c);
			c.restore();
		}
		
		/**
		 * A detached header has no parent to lay it out, so it is measured and laid out here
		 * before each draw.
		 */
		private void measureSection(RecyclerView parent, View sectionView) {
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWindowVisibility(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
			int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), sectionView.getLayoutParams().width);
			int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), sectionView.getLayoutParams().height);
			sectionView.measure(childWidth, childHeight);
			sectionView.layout(0, 0, sectionView.getMeasuredWidth(), sectionView.getMeasuredHeight());
		}
		
		/**
		 * Lets the decoration ask the adapter about rows without knowing the row types.
		 */
		interface DecorationCallBak {
			boolean isSection(int position);

			View getSectionView(int position);

			String getSection(int position);
		}
	}
	
	/**
	 * One flattened right-list row. The footer keeps groupIndex -1 and an empty groupName, and
	 * group rows keep childCount and childIndex at -1.
	 */
	class RightItem {
		static final int TYPE_GROUP = 0;
		static final int TYPE_CHILD = 1;
		static final int TYPE_FOOTER = 2;
		
		MainMenuItem menuItem;
		String groupName = "";
		int groupIndex = -1;
		int type = TYPE_GROUP;
		int childCount = -1;
		int childIndex = -1;
		boolean favorite = false;
	}
	
	/**
	 * Left-column adapter; selectedIndex is the highlighted group, and both selectGroup and
	 * setFooterView read it.
	 */
	private class LeftAdapter extends BaseAdapter {
		private ArrayList<MainMenuItem> menuItems = new ArrayList<MainMenuItem>();
		private int selectedIndex = 0;
		
		@Override
		public int getCount() {
			return menuItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView as a Cell when the list passes one back.
			Cell cell = (Cell)convertView;
			if(convertView == null) {
				cell = new Cell(parent.getContext());
			}
			
			cell.setView(position, convertView, parent);
			return cell;
		}
		
		class Cell extends FrameLayout {
			private TextView nameView;
			
			public Cell(Context context) {
				super(context);
				initViews();
			}
			
			private void initViews() {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, Util.getY(MenuUI.Left.height));
				lp.gravity = Gravity.CENTER;
				
				nameView = new TextView(getContext());
				nameView.setSingleLine(true);
				nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameView.setTypeface(MenuUI.Left.font[0]);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Left.fontSize[0]));
				nameView.setTextColor(ResourceManager.getColor(MenuUI.Left.color[0]));
				nameView.setPadding(Util.getX(MenuUI.Left.padding[0]), Util.getY(MenuUI.Left.padding[1]), Util.getX(MenuUI.Left.padding[2]), Util.getY(MenuUI.Left.padding[3]));
				nameView.setEllipsize(TruncateAt.END);
				addView(nameView, lp);
			}
			
			/**
			 * An image, when present, replaces the text as the background. The cell is reset to
			 * the normal style, then restyled if it is the selected group.
			 */
			public void setView(final int position, View v, ViewGroup parent) {
				MainMenuItem item = menuItems.get(position);
				String imageNo = item.m_strImageNo;
				String name = item.m_strScreenName;
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, Util.getY(MenuUI.Left.height));
				
				nameView.setBackgroundDrawable(null);
				if(!Util.isEmptyString(imageNo)) {
					Drawable img = ResourceManager.getSingleImage(imageNo);
					nameView.setBackgroundDrawable(img);
					// With an image present, the name is cleared so the text does not draw over
					// it.
					name = "";
				}
				
				setBackgroundColor(ResourceManager.getColor(MenuUI.Left.cell_color[0]));
				nameView.setLayoutParams(lp);
				nameView.setText(name);
				nameView.setTypeface(MenuUI.Left.font[0]);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Left.fontSize[0]));
				nameView.setTextColor(ResourceManager.getColor(MenuUI.Left.color[0]));
				
				if(position == selectedIndex) {
					setBackgroundColor(ResourceManager.getColor(MenuUI.Left.cell_color[1]));
					nameView.setTypeface(MenuUI.Left.font[1]);
					nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(MenuUI.Left.fontSize[1]));
					nameView.setTextColor(ResourceManager.getColor(MenuUI.Left.color[1]));
				}
				
				// The listener is set on every bind, so the captured position always matches the
				// row now shown.
				setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectGroup(position, false);
					}
				});
			}
		}
	}
}
