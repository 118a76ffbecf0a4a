/*
 * Drives a horizontal swipe strip that switches the displayed item code. setFormManager loads the
 * swipe group for the current screen, and available() is true only once a group has matched and
 * touch is enabled. The caller feeds MotionEvents to touch. A down inside the top band adds a
 * SwipeView to the target, and moves fill it with neighbouring items and slide it. Up or cancel
 * either commits, by reordering the item list and posting NAVI_CHANGE_CODE, or just removes the
 * view.
 */
package com.valreza.corelib.shared.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.form.FixedLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class SwipeHelper {
	private String groupCode = "";

	private int topOffset = 0;
	private float downX, lastX;

	private Context context;
	private ViewGroup target;
	private SwipeView swipeView;
	private boolean touchEnabled = false;

	private boolean groupFound = false;
	private FormManager formManager;
	
	private boolean useCodeHistory = true;

	private String from = ""; // 스와이프 기능이 사용되는 페이지 이름

	public SwipeHelper(Context context) {
		this.context = context;
	}
	
	public void setFormManager(FormManager fm)
	{
		this.formManager = fm;
		loadSwipeGroup();
	}

	public void setTarget(ViewGroup target) {
		this.target = target;
	}

	public boolean available() {
		return groupFound && touchEnabled;
	}
	
	public void setFrom(String from)
	{
		this.from = from;
	}

	public void setTouchEnable(boolean b) {
		touchEnabled = b;
	}

	/**
	 * Each swipeGroup entry needs at least three elements: a group code, a screen-number string
	 * and a top offset. The first entry whose string contains the current screen number wins, and
	 * a non-digit offset leaves topOffset at 0.
	 */
	private void loadSwipeGroup() {
		if (Util.isEmptyString(formManager.getMainScreenNo())) return;

		String no = LinkData.getData("&SCREEN_NO");
		JSONArray arr = (JSONArray) Default.getInstance(context).get("swipeGroup");

		if (arr != null) {
			int c = arr.length();
			for (int i = 0; i < c; i++) {
				JSONArray ja = arr.optJSONArray(i);
				if (ja != null && ja.length() > 2) {
					String gcode = ja.optString(0);
					String screenNos = ja.optString(1);
					String offset = ja.optString(2);
					if (screenNos.contains(no) == true) {
						groupFound = true;
						groupCode = gcode;

						if (Util.isDigit(offset)) {
							topOffset = Integer.parseInt(offset);
						}
						return;
					}
				}
			}
		}
	}

	public boolean touch(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = lastX = ev.getX();
				// Only touches above topOffset plus 80, both in Util.getY units, open the strip.
				int ovTop = Util.getY(topOffset) + Util.getY(80);
				if (ev.getY() < ovTop) {
					showSwipeView();
				}
			}
			break;

			case MotionEvent.ACTION_MOVE: {
				// movedX is the step since the previous event and slides the view, while deltaX is
				// the total since down and decides binding. For example, with a down at 100 and
				// moves to 150 then 190, the steps are 50 and 40 and the totals are 50 and 90, so
				// binding starts on the second move.
				float curX = ev.getX();
				float movedX = curX - lastX;
				lastX = curX;
				float deltaX = curX - downX;
				int ovTop = Util.getY(topOffset) + Util.getY(80);
				if (this.swipeView != null && Math.abs(deltaX) > 70 && ev.getY() < ovTop) {
					bindSwipeData(deltaX);
				}
				
				moveSwipeView(movedX);
			}
			return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			// Every other action, not only up and cancel, ends the swipe.
			default:
				finishSwipe(ev.getX());
				return true;
		}
		return true;
	}

	private void showSwipeView() {
		if (swipeView == null) {
			swipeView = new SwipeView(context);
		} else {
			// A reused view is detached before it is re-added so that it is not added twice. With
			// no target, the view is created but never shown.
			target.removeView(swipeView);
		}

		if (target != null) {
			if (target instanceof FixedLayout) {
				FixedLayout.LayoutParams flp = new FixedLayout.LayoutParams(Util.getX(360), Util.getY(80));
				flp.topMargin = Util.getY(this.topOffset);
				target.addView(swipeView, flp);
			} else {
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(Util.getX(360), Util.getY(80));
				lp.topMargin = Util.getY(this.topOffset);
				target.addView(swipeView, lp);
			}
		}
	}

	private void bindSwipeData(float deltaX) {
		ArrayList<ItemData> list = getSwipeItemList(groupCode);
		int size = list.size();
		if (size > 0) {
			ItemData pre, next;
			// With one item, both sides show it. Otherwise the right side shows list[1] and the
			// left side shows the last item, so [A,B,C,D] gives B on the right and D on the left.
			if (size == 1) {
				pre = list.get(0);
				next = list.get(0);
			} else {
				pre = list.get(1);
				next = list.get(list.size() - 1);
			}

			HashMap<String, Object> map = LinkData.getSwipeData();
			if (pre != null) {
				swipeView.setRightInfo(pre, (HashMap) map.get(pre.getCode()));
			}

			if (next != null) {
				swipeView.setLeftInfo(next, (HashMap) map.get(next.getCode()));
			}

			// A rightward drag (positive deltaX) selects LEFT.
			swipeView.setPosition(deltaX > 0 ? SwipeView.POSITION.LEFT : SwipeView.POSITION.RIGHT);
		}
	}

	private void moveSwipeView(float deltaX) {
		if (swipeView != null) {
			swipeView.move((int) deltaX);
		}
	}

	private void finishSwipe(float finalX) {
		if (this.swipeView != null) {
			boolean dragEndInComplete = false;
			// The drag counts as incomplete when the finger ends back against the chosen side, for
			// example LEFT with a down at 100 and an up at 80. In that case nothing is posted.
			if ((swipeView.getPosition() == SwipeView.POSITION.LEFT) ? (downX > finalX) : (downX < finalX)) {
				dragEndInComplete = true;
			}

			ItemData data = swipeView.getData();
			if (data != null && !dragEndInComplete) {
				reorderSwipeList();

				String value = data.m_market.toString() + ":" + data.getCode();
				Util.getIMainView().postLinkData("NAVI_CHANGE_CODE", value, null);
			}
		}
		// The view is always removed and dropped, so the next down builds a fresh SwipeView.
		target.removeView(swipeView);
		swipeView = null;
	}

	private ArrayList<ItemData> getSwipeItemList(String group) {
		FormManager fm = Util.getIMainView().getMainFormManger();
		if (fm != null) {
			ArrayList<ItemData> list = fm.getSwipeList();
			if (list != null && list.size() > 0) {
				// Once the screen list has been used, useCodeHistory stays false for this helper,
				// which steers reorderSwipeList to that list.
				useCodeHistory = false;

				return list;
			}
		}
		
		return LinkData.getCodeHistory(new Market(group));
	}

	private void reorderSwipeList() {
		// 스와이프 방향에 맞춰 CodeHistory 또는 화면의 스와이프 목록 순서를 바꾼다.
		SwipeView.POSITION sp = swipeView.getPosition(); // left, right
		int index = (sp == SwipeView.POSITION.RIGHT) ? 0 : 1;
		if( useCodeHistory ) {
			if (index == 0) { // CodeHistory[0] 의 아이템을 맨 앞으로 올린다.
				LinkData.removeAndAddFirst( LinkData.getCodeHistory(new Market(groupCode)).get(0) );
			}
		} else {
			FormManager fm = Util.getIMainView().getMainFormManger();
			if (fm != null) {
				// RIGHT rotates [A,B,C] to [B,C,A] and LEFT rotates it to [C,A,B], which brings
				// the item bindSwipeData showed on that side to the front.
				ArrayList<ItemData> list = fm.getSwipeList();
				if (list != null && list.size() > 0) {
					if( index == 0 ) { // ArrayList[0] 의 아이템이 젤 마지막으로 이동하여 [1] 의 아이템이 [0] 이 된다.
						ItemData first = list.get(0);
						list.remove(first);
						list.add( first );
					} else { // 마지막 아이템이 [0] 으로 이동한다.
						ItemData last = list.get(list.size()-1);
						list.remove(last);
						list.add( 0, last );
					}
				}
			}
		}
	}
	
	// 끝에서부터 두 글자씩 0x0B, 0x70 으로 XOR 하여 복원한다.
	public static String xorDecode(Object obj)
	{
		String str = (String)obj;
		int nLen = str.length();
		char[] newArray = new char[nLen];
		int nTemp;
		// For odd lengths, index 0 also gets 11: length 3 uses 11, 112, 11 at indices 2, 1, 0.
		for(int i = nLen - 1; i >= 0; i--)
		{
			nTemp = ((int)str.charAt(i));
			newArray[i] = (char)(nTemp ^ 11);
			i--;
			if(i < 0)
				break;
			nTemp = ((int)str.charAt(i));
			newArray[i] = (char)(nTemp ^ 112);
		}
		return new String(newArray);
	}

	public static String getSwipeItems(Object s) {
		// A non-String argument makes the cast throw ClassCastException.
		return (String) s;
	}
}
