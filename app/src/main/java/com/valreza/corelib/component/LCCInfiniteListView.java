/*
 * A vertical RecyclerView picker that snaps rows to the center, pads non-circular lists with two
 * blank rows at each end, and scales each visible label by its distance from the middle. setValues
 * stores the source items, and rebuild copies them into the adapter's list as ListItemData rows.
 * setSelectedValue finds the row, then either scrolls to it or asks the listener to move a
 * background. It then records selectedValue and reports it through valueChanged. getCenterValue
 * reads the value back from the cell covering the view's center point. Lists of five or fewer rows
 * with preferScroll off never scroll.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCCInfiniteListView extends RecyclerView
{
	//피커형태의 Object List를 의미한다.

	/****[4] 기본변수 *****************************************/
	/**
	 * 선택값 변경과 배경 이동을 외부에 알리는 리스너.
	 */
	public ListValueListener callback;
	/**
	 * RecyclerView의 Adapter. Wheel의 Cell 데이터를 List형태로 관리한다.
	 */
	public InfiniteListAdapter adapter;

	/**
	 *	Wheel 을 특정컬럼에서 회전목마처럼 Cycle을 돌게 만들지 설정하는 값.
	 */
	public boolean circular,preferScroll;
	/**
	 * Wheel의 Cell에 표시되어야 할 콘텐츠 정보.
	 */
	public List<Object> items;
	public int pendingIndex = 0;
	public int rowHeight;
	public int cellMargin;
	/** [5] Display 정보*****************################**************/
	public int textColor,selectedTextColor;
	public Typeface font,selectedFont;
	public int fontSize;
	public String suffix;
	/**
	 * Maps a row's value string to the text its cell shows; setData falls back to the raw value
	 * string when there is no entry.
	 */
	public Map<String, String> displayValues = new HashMap<>();
	/**
	 * [3] Selection Storage*******************************************************/
	/**
	 * Wheel에 설정된 위치의 Selected값을 Wheel의 값에서 가져오는 것이 아니라, 따로 관리한다.
	 *   selectedValue의 업데이트는 setSelectedValue() 에서만 이뤄진다.
	 */
	public Object selectedValue;


	/**[4]-초기화 **************#######################################**/
	public LCCInfiniteListView(Context context, ListValueListener vListener)
	{
		super(context);
		pendingIndex = 0;
		rowHeight = 35;
		this.adapter = new InfiniteListAdapter(this, this);
		callback = vListener;
		circular = false;
		textColor = Util.makeColor("");
		selectedTextColor = Util.makeColor("");
		fontSize = (int)ResourceManager.getFontSize(4);
		font = ResourceManager.getFont(0);
		selectedFont = ResourceManager.getFont(2);
		suffix = "";
		preferScroll = true;
		selectedValue = null;

		setAdapter(adapter);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		setLayoutManager(layoutManager);

		// LinearSnapHelper settles each fling with one row centered, which getCenterValue and
		// updateTextScale rely on to find the selected cell.
		SnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(this);

		this.addOnScrollListener(new InfiniteListScrollListener(this));
	}

	/**
	 * Gives each visible cell a flag telling whether its bounds contain the view's center point;
	 * the cell then picks its font and scale from it. Skipped for the fixed short list, whose rows
	 * don't scroll.
	 */
	public void updateTextScale(RecyclerView recyclerView)
	{
		if(adapter.items.size() <= 5 && !preferScroll)
			return;

		Rect rect = new Rect();
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View childView = recyclerView.getChildAt(i);
			if(childView instanceof LCCInfiniteListCell && childView.getVisibility() == View.VISIBLE)
			{
				rect.set(childView.getLeft(), childView.getTop(), childView.getLeft()+childView.getWidth(), childView.getTop()+childView.getHeight());
				((LCCInfiniteListCell) childView).setTextViewScale(rect.contains(getWidth()/2, getHeight()/2));
			}
		}
	}
	/**
	 * Replaces the source list and circular flag together before rebuilding; selectedValue is left
	 * as it was, so callers select afterwards.
	 */
	public void setValues(List<Object> values, boolean circular)
	{
		items = values;
		this.circular =  circular;

		rebuild();
	}
	/**
	 * Only notifies the adapter, since cells read displayValues when they bind; a null map is
	 * accepted because setData checks for it.
	 */
	public void setDisplayValues(Map<String, String> displayValues)
	{
		this.displayValues = displayValues;

		this.adapter.notifyDataSetChanged();
	}

	/**Wheel의 항목 재구성*********************************************************/
	public void rebuild()
	{
		// Rows are recreated from scratch. Example: 3 items, non-circular, preferScroll true gives
		// 2+3+2 = 7 rows; with preferScroll false, 3 rows. Null items leave the adapter empty.
		adapter.items.clear();

		if(items != null)
		{
			//순환하지 않는 경우 앞쪽에 빈 행 두개를 추가한다.
			if(!circular)
			{
				// The two leading blanks let the first value reach the middle of a five-row
				// window; the trailing pair does the same for the last value.
				if(items.size() > 5 || preferScroll)
				{
					ListItemData d1 = new ListItemData(this);
					adapter.items.add(d1);
					ListItemData d2 = new ListItemData(this);
					adapter.items.add(d2);
				}
			}

			for(int n = 0;n<items.size();n++)
			{
				ListItemData d = new ListItemData(this);
				d.setValue(items.get(n));
				adapter.items.add(d);
			}

			//순환하지 않는 경우 뒤쪽에 빈 행 두개를 추가한다.
			if(!circular)
			{
				if(items.size() > 5 || preferScroll)
				{
					ListItemData d1 = new ListItemData(this);
					adapter.items.add(d1);
					ListItemData d2 = new ListItemData(this);
					adapter.items.add(d2);
				}
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	public void setRowHeight(int _h)
	{
		rowHeight = _h;
		rebuild();
	}

	/**
	 * Returns an adapter position, so padding shifts it: the first item of a padded list is at 2.
	 * On duplicates the first match wins; -1 when nothing matches.
	 */
	public int indexOf(Object value)
	{
		for(int a=0;a< adapter.items.size();a++)
		{
			if(adapter.items.get(a).valueEquals(value))
				return a;
		}

		return -1;
	}

	/*** [3] 값 조작법 ******************************/
	public void setSelectedValue(Object objectValue)
	{
		setSelectedValue(objectValue,false);
	}
	public void setSelectedValue(Object objectValue, boolean animated)
	{
		int selectedIndex = this.indexOf(objectValue);

		//벨류를 찾지못하는 경우 첫번째 item을 선택하도록 한다.
		if(selectedIndex < 0 && items!=null && items.size()>0)
		{
			selectedIndex = 0;
			objectValue = items.get(0);
		}

		if(selectedIndex > -1)
		{
			//선택된 자리까지 이동 요청
			if(adapter.items.size() > 0)
			{
				if(adapter.items.size() <= 5 && !preferScroll)
				{
					callback.moveBackground(this, selectedIndex, adapter.items.size());
				}
				else
				{
					callback.resetBackground(this);

					int scrollIndex = selectedIndex;

					LinearLayoutManager llm = (LinearLayoutManager)getLayoutManager();
					// First visible position plus two is the row at the center of a five-row
					// window.
					int tempStartIndex = llm.findFirstVisibleItemPosition();
					tempStartIndex += 2;

					if(circular)
					{
						if(animated)
						{
							if(tempStartIndex > 0)
								scrollIndex = offsetOf(objectValue) + tempStartIndex;
							else
								scrollIndex += (1073741823/adapter.items.size())*adapter.items.size();
						}
						else
							scrollIndex += (1073741823/adapter.items.size())*adapter.items.size();
					}

					// Scrolling with offset 0 puts the target at the top, so stepping back two
					// leaves the chosen row two rows below the top. Index 0 of a padded list
					// clamps to 0, which still centers the first item.
					scrollIndex -= 2;
					if(scrollIndex < 0)
						scrollIndex = 0;


					if(animated)
					{
						final RecyclerView.SmoothScroller smoothScroller = new CellSmoothScroller(this, getContext());
						smoothScroller.setTargetPosition(scrollIndex);
						((LinearLayoutManager) getLayoutManager()).startSmoothScroll(smoothScroller);
					}
					else
					{
						((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(scrollIndex, 0);
					}

					post(new LayoutRunnable(this));
				}
			}
			// Updated only after the scroll request, so offsetOf above still compares against the
			// previous selection.
			selectedValue = objectValue;

			callback.valueChanged(this, selectedValue);
		}
	}

	//Circular List에서 최단 거리로 이동하기 위한 필터.
	public int offsetOf(Object objectValue)
	{
		// Rows that never match leave these at 0.
		int tempStart = 0;
		int tempEnd = 0;

		for(int a=0;a< adapter.items.size();a++)
		{
			ListItemData currentItem = adapter.items.get(a);
			if(currentItem.valueEquals(selectedValue))
				tempStart = a;
			if(currentItem.valueEquals(objectValue))
				tempEnd = a;
		}

		// Wraps the step into the shorter direction. Example: 10 rows, current at 1, target at 9:
		// 8 > 2, so 8 - 10 = -2.
		if(tempEnd-tempStart > 2)
			return tempEnd-tempStart - adapter.items.size();
		else if(tempEnd-tempStart < -2)
			return tempEnd-tempStart + adapter.items.size();
		else
			return tempEnd-tempStart;
	}


	public Object getCenterValue()
	{
		// The fixed short list has no scrolled center, so the stored selection is the answer.
		if(adapter.items.size() <= 5 && !preferScroll)
		{
			return selectedValue;
		}
		else
		{
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View childView = getChildAt(i);
				if(childView instanceof LCCInfiniteListCell && childView.getVisibility() == View.VISIBLE)
				{
					rect.set(childView.getLeft(), childView.getTop(), childView.getLeft()+childView.getWidth(), childView.getTop()+childView.getHeight());
					if(rect.contains(getWidth()/2, getHeight()/2))
					{
						// The cell's adapter position is found by matching it against the views at
						// each visible position.
						int startIndex = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
						int endIndex = ((LinearLayoutManager)getLayoutManager()).findLastVisibleItemPosition();
						for(int a=startIndex;a<=endIndex;a++)
						{
							if(((LinearLayoutManager)getLayoutManager()).findViewByPosition(a).equals(childView))
							{
								// Circular positions run past the row count. Example: 12 rows,
								// position 1073741825 gives 1073741825 % 12 = 5.
								if(a >= adapter.items.size())
									a = a % adapter.items.size();

								return adapter.items.get(a).getValue();
							}
						}
					}
				}
			}
		}

		// Reached when no visible cell covers the center, such as before the first layout.
		return selectedValue;
	}

	/**
	 * An inner class, so it reads the outer view's font and selectedFont directly, while colors,
	 * size, suffix and the display map come through owner.
	 */
	public class LCCInfiniteListCell extends RelativeLayout
	{
		public TextView label;
		public ListItemData item;
		public WeakReference<LCCInfiniteListView> owner;

		@Override
		protected void onLayout(boolean bChange, int l, int t, int r, int b)
		{
			super.onLayout(bChange, l,t,r,b);
		}

		public void setData(ListItemData _item, LCCInfiniteListView _owner)
		{
			item = _item;
			owner = new WeakReference<LCCInfiniteListView>(_owner);

			label.setTextColor(owner.get().textColor);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX,owner.get().fontSize);
			label.setTypeface(font);

			// Blank padding rows end up with empty text here.
			if(item.getValueString() == null)
			{
				label.setText("");
			}
			else
			{
				String tempIndexString =item.getValueString();

				if(tempIndexString == null)
					return;

				if(owner.get().displayValues != null && owner.get().displayValues.get(tempIndexString) != null)
					label.setText(String.format(StringUtil.xorDecode(""), owner.get().displayValues.get(tempIndexString), owner.get().suffix));
				else
					label.setText(String.format(AnimControlInfo.decodeXorText(""), item.getValueString(), owner.get().suffix));
			}
		}

		/**
		 * The ratio is the cell center's height within the list. Example: list 500, cell top 200,
		 * height 100 gives 250/500 = 0.5 and scale 0.7 + 0.3 = 1.0; top 0 gives 0.1 and 0.76.
		 */
		public void setTextViewScale(boolean bScale)
		{
			if(bScale)
				label.setTypeface(selectedFont);
			else
				label.setTypeface(font);

			int topMargin = getTop();
			int middleMargin = getHeight();

			// 셀 중심의 리스트 내 세로 위치 비율 (0~1)
			float ratio = (float)(topMargin+middleMargin/2) / (float)LCCInfiniteListView.this.getHeight();

			float scaleValue = 0.7f;
			if(ratio > 0.5f)
				ratio = 1.0f - ratio;

			scaleValue += (ratio) * 0.6f;

			// Cells far above the list (ratio below about -1.17) would get a negative scale, so
			// their previous scale is kept.
			if(scaleValue < 0.0f)
				return;
			else if(scaleValue > 1.0f)
			{
				scaleValue = 1.0f;
			}

			label.setScaleX(scaleValue);
			label.setScaleY(scaleValue);
		}

		public LCCInfiniteListCell(Context context)
		{
			super(context);

			// The label fills the cell and centers its text, so scaling happens around the cell's
			// middle.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			label = new TextView(context);
			label.setLayoutParams(rl);
			label.setGravity(Gravity.CENTER);
			addView(label);
		}
	}

	public void refresh()
    {
        rebuild();
	}
	/**
	 * Value들의 폰트색을 전체적으로 일치시킨다.
	 */
	public void setListTextColor(int _color)
	{
		textColor = _color;
		rebuild();
	}
	public void setListTextColorSelect(int _color)
	{
		selectedTextColor = _color;
		rebuild();
	}
	public void setListFontSize(int _size)
	{
		fontSize = _size;
		rebuild();
	}
	/**
	 * preferScroll decides both the padding in rebuild and whether selection scrolls or moves the
	 * background, so rebuilding keeps the rows matched to the new mode.
	 */
	public void setPreferScroll(boolean _prefer)
	{
		preferScroll = _prefer;
		rebuild();
	}
}
