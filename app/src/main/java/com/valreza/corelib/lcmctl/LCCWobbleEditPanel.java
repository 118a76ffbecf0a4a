/*
 * Shows a grid of titled items, three per row. Each item has a check toggle, and in edit mode the
 * items can be dragged to new positions. The outer control passes every property setter and item
 * operation to an inner RelativeLayout. That layout keeps the ordered cell list and places each
 * cell by setting its left and top margins. Each cell holds a weak reference to the panel and
 * reports touches back to it. A drag records the touch-down point and the cell's starting margins,
 * moves the cell with the finger, and moves it in the list when its central area lands inside
 * another movable cell. Outside edit mode only checked cells are shown. Deletion, click and
 * minimum-check events are raised through the outer control's fireEvent.
 */
package com.valreza.corelib.lcmctl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.valreza.corelib.R;
import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.component.ButtonAreaListener;
import com.valreza.corelib.component.LCCDelButtonLabel;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.lcmctl.LCCReflect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connects the host control framework to the wobble panel. Each ctl_set_ and item method passes
 * straight through to the panel created in createView.
 */
public class LCCWobbleEditPanel extends LCCBase {

	/**
	 * Set only in createView. Every forwarding method below dereferences it, so none of them can
	 * be called before the view exists.
	 */
	protected LCCWobblePanel wobblePanel;
		
	public LCCWobbleEditPanel(Context context) {
		super(context);
	}

	@Override
	public boolean createView() {
		
		wobblePanel = new LCCWobblePanel(__context);
        __view = wobblePanel;
        // The panel reads the control's width through this back-reference in changeItemProperty
        // and getCellRect. It must therefore be set before any item is added.
        wobblePanel.setBridgeControl(this);
		
		return true;
	}
	
    // 아이템 글자 색상
    public void ctl_set_itemTextColor(String itemTextColor)
    {
        this.wobblePanel.setItemTextColor(itemTextColor);
    }
    
    // 아이템 배경 색상
    public void ctl_set_itemBackColor(String itemBackColor)
    {
        this.wobblePanel.setItemBackColor(itemBackColor);
    }
    
    // 아이템 코너 반경
    public void ctl_set_itemCornerRadius(int itemCornerRadius)
    {
        this.wobblePanel.setItemCornerRadius(itemCornerRadius);
    }
    
    // 아이템 글자 크기
    public void ctl_set_itemFontSize(int itemFontSize)
    {
        this.wobblePanel.setItemFontSize(itemFontSize);
    }
    
    // 아이템 높이
    public void ctl_set_itemHeight(int itemHeight)
    {
        this.wobblePanel.setItemHeight(itemHeight);
    }
    
    // 아이템 간격(가로 세로)
    public void ctl_set_itemGap(int itemGap)
    {
        this.wobblePanel.setItemGap(itemGap);
    }
    
    // 최소 체크 메뉴 수
    public void ctl_set_minCheckedCount(int count)
    {
    	this.wobblePanel.setMinCheckedCount(count);
    }
	
    // 아이템 경계 폭
    public void ctl_set_itemBorderWidth(int itemBorderWidth)
    {
        this.wobblePanel.setItemBorderWidth(itemBorderWidth);
    }
    
    // 아이템 경계 색상
    public void ctl_set_itemBorderColor(String itemBorderColor)
    {
        this.wobblePanel.setItemBorderColor(itemBorderColor);
    }
	
	// 아이템 추가
	public void addItem(String title, boolean immovable, boolean checked, String info)
	{
		// A blank or whitespace-only title is dropped without notice, so no cell is created. For
		// example, "  " trims to length 0.
		if (title == null || title.trim().length() == 0) return;
		
		wobblePanel.addItem(title, immovable, checked, info);
	}
	
	public void setItem(int idx, String title, boolean immovable, boolean checked, String info)
	{
		// Same blank-title guard as addItem. The existing cell keeps its old values.
		if (title == null || title.trim().length() == 0) return;

		wobblePanel.setItem(idx, title, immovable, checked, info);
	}
	
	/**
	 * The panel returns null when the index is at or past the item count. A negative index reaches
	 * List.get and throws.
	 */
	public String getTitle(int idx)
	{
		return wobblePanel.getTitle(idx);
	}
	
	public boolean getChecked(int idx)
	{
		return wobblePanel.getChecked(idx);
	}
	
	public String getInfo(int idx)
	{
		return wobblePanel.getInfo(idx);
	}
	
	// 아이템 삭제
	public void delItem(int idx)
	{
		// Unlike delAllItems, this path fires a deletion event with the removed item's former
		// index and info.
		wobblePanel.delItem(idx);
	}	
	
	public void delAllItems()
	{
		wobblePanel.delAllItems();
	}
	
	// 아이템 JSON
	public String getItems() {
		// The order matches the current list order, which changes when the user drags items.
		return wobblePanel.getItems();
	}
	
	public String getCheckedItems() {
		return wobblePanel.getCheckedItems();
	}
	
	public void startEdit()
	{
		wobblePanel.startEdit();
	}
	
	public void stopEdit()
	{
		wobblePanel.stopEdit();
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		super.setPadding(left, top, right, bottom);
		// The panel receives the scaled padding from __layout, not the raw arguments. getCellRect
		// subtracts that same scaled padding when it sizes cells.
		wobblePanel.setPadding(__layout.getScaledPaddingLeft(), __layout.getScaledPaddingTop(), __layout.getScaledPaddingRight(), __layout.getScaledPaddingBottom());
	}
	
	@Override
	public void onThemeChanged()
	{
		// Setting the same size again re-runs changeItemsProperty. That looks up each cell's text
		// size and typeface through ResourceManager once more.
		wobblePanel.setItemFontSize(wobblePanel.getItemFontSize());
	}
	
	public class LCCWobblePanel extends RelativeLayout
	{
		/**
		 * The order of this list decides both the grid slots and the index used by the getters and
		 * events. The order of child views does not.
		 */
		public List<LCCWobbleCell> __cells = new ArrayList<LCCWobbleCell>();
		/**
		 * Dereferenced with get() in the width calculations and event methods, so the outer
		 * control must stay reachable while cells exist.
		 */
		public WeakReference<LCCWobbleEditPanel> __bridgeControl = null;

		// 속성 값
		protected int itemTextColor 	= Util.makeColor(""); 		// 아이템 글자 색상
	    protected int itemBackColor 	= Util.makeColor("");		// 아이템 배경 색상
	    protected int itemCornerRadius 	= 0;						// 아이템 코너 반경
	    protected int itemFontSize 		= 0;						// 아이템 글자 크기
	    protected int itemFontType 		= 0;						// 폰트 타입
	    protected int itemHeight 		= -1;						// 아이템 높이
	    protected int itemGap;										// 아이템 간격
	    protected int itemBorderColor;
	    protected int itemBorderWidth;
	    /**
	     * Computed in getCellRect and used by moveCell to clamp drags. Both are zero until the
	     * first layout pass.
	     */
	    protected int cellWidth;
	    protected int cellHeight;


	    Drawable checkedDrawable = ResourceManager.getSingleImage(GifDecoder.decodeString(""));
	    Drawable uncheckedDrawable = ResourceManager.getSingleImage(ELEMENTS.decodeString(""));
	    
	    /**
	     * While true, getCellRect shows every cell and onTouch accepts drags. While false, only
	     * checked cells are shown.
	     */
	    boolean editing = false;
	    /**
	     * onCheckButtonClicked refuses an uncheck whenever the checked count is already at or
	     * below this value.
	     */
	    public int __minCheckedCount = 3;
	    
	    /**
	     * Drag state written by a cell's onTouch on ACTION_DOWN and read by moveCell. Only one
	     * drag is tracked at a time.
	     */
	    PointF touchDownPoint = new PointF();
	    RectF cellStartRect = new RectF();
	    LCCWobbleCell selectedCell;
	    
		public LCCWobblePanel(Context ctx)
		{
			super(ctx);
		}
		
		public void setBridgeControl(LCCWobbleEditPanel control) {
			__bridgeControl = new WeakReference<LCCWobbleEditPanel>(control);
		}

		/**
		 * Counts the cells' checked flags, not the button states. A toggle that was just pressed
		 * is not counted until onCheckButtonClicked stores it.
		 */
		public int getCheckedCount()
		{
			int count = 0;
			for (int i = 0; i < __cells.size(); i ++) {
				if (__cells.get(i).checked) count ++;
			}
			return count;
		}
	    
	    // 아이템 간격
	    public void setItemGap(int gap) {
	    	itemGap = gap;
	    	// Each property setter re-styles every cell and requests layout. Margins are not
	    	// recomputed here; getCellRect does that.
	    	changeItemsProperty();
	    } 
	    
	    public void setMinCheckedCount(int count) {
	    	__minCheckedCount = count;
	    }
	    
	    // 아이템 경계 색상
	    public void setItemBorderColor(String color) {
	    	itemBorderColor = Util.makeColor(color);
	    	changeItemsProperty();
	    }
	    
	    // 아이템 경계 폭
	    public void setItemBorderWidth(int width) {
	    	itemBorderWidth = width;
	    	changeItemsProperty();
	    }
	    
		// 아이템 글자 색상
	    public void setItemTextColor(String textColor)
	    {
	    	itemTextColor = Util.makeColor(textColor);
	    	changeItemsProperty();
	    }
	    
	    // 아이템 배경 색상
	    public void setItemBackColor(String backColor)
	    {
	    	itemBackColor = Util.makeColor(backColor);
	    	changeItemsProperty();
	    }
	    
	    // 아이템 코너 반경
	    public void setItemCornerRadius(int cornerRadius)
	    {
	    	itemCornerRadius = cornerRadius;
	    	changeItemsProperty();
	    }
	    
	    public int getItemFontSize()
	    {
	    	return itemFontSize;
	    }
	    
	    // 아이템 글자 크기
	    public void setItemFontSize(int fontSize)
	    {
	    	itemFontSize = fontSize;
	    	changeItemsProperty();
	    }
	    
	    // 아이템 높이
	    public void setItemHeight(int height)
	    {
	    	itemHeight = height;
	    	changeItemsProperty();
	    }
	    
		/**
		 * The cell starts with a 0×0 size until changeItemProperty sizes it. It is added as a
		 * child view but not to __cells, so the caller must add it to the list.
		 */
		public LCCWobbleCell createCell() {	
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
			LCCWobbleCell cell = new LCCWobbleCell(this.getContext());
			cell.setLayoutParams(params);
			cell.bindPanel(this);
			changeItemProperty(cell);
			addView(cell);
			return cell;
		}
		
		public void addItem(String title, boolean immovable, boolean checked, String info)
		{
			LCCWobbleCell cell = createCell();
			cell.title = title;
			cell.checked = checked;
			cell.immovable = immovable;
			cell.info = info;
			__cells.add(cell);
			// Applied again because createCell styled the cell before its title and checked state
			// were assigned.
			changeItemProperty(cell);
			layoutSubviews();
		}
		
		public void setItem(int idx, String title, boolean immovable, boolean checked, String info)
		{
			// An index at or past the end is ignored. A negative index throws from List.get.
			if (__cells.size() <= idx) return;
			
			LCCWobbleCell cell = __cells.get(idx);
			cell.title = title;
			cell.checked = checked;
			cell.immovable = immovable;
			cell.info = info;
			changeItemProperty(cell);
			layoutSubviews();
		}
		
		public String getTitle(int idx)
		{
			if (__cells.size() <= idx) return null;
			return __cells.get(idx).title;
		}
		
		public boolean getChecked(int idx)
		{
			if (__cells.size() <= idx) return false;
			return __cells.get(idx).checked;
		}
		
		public String getInfo(int idx)
		{
			if (__cells.size() <= idx) return null;
			return __cells.get(idx).info;
		}
		
		public void delItem(int idx)
		{
			if (__cells.size() <= idx) return;
			
			delItemWithCell(__cells.get(idx));
		}
		
		public void delAllItems()
		{
			// Removes every view and then empties the list. No deletion event is fired.
			for (LCCWobbleCell cell : __cells) {
				this.removeView(cell);
			}
			
			__cells.clear();
			layoutSubviews();
		}
		
		/**
		 * Each cell becomes one object holding its title, a marker chosen by its checked flag, and
		 * its info. If a put throws, the object is still appended with whatever keys were set.
		 */
		public String getItems() {
			JSONArray tArr = new JSONArray();
			
			for (int i = 0, il = __cells.size(); i < il; i ++)
			{
				LCCWobbleCell cell = __cells.get(i);
				JSONObject tObj = new JSONObject();				
				try
				{
					tObj.put("", cell.title);
					tObj.put(GifDecoder.decodeString(""), (cell.checked)?"":"");
					tObj.put(ELEMENTS.decodeString(""), cell.info);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tArr.put(tObj);
			}
			
			return LCCReflect.object2String(tArr);
		}
		
		/**
		 * Same object shape as getItems, but unchecked cells are skipped, so the marker always
		 * takes its checked value.
		 */
		public String getCheckedItems() {
			JSONArray tArr = new JSONArray();
			
			for (int i = 0, il = __cells.size(); i < il; i ++)
			{
				LCCWobbleCell cell = __cells.get(i);
				
				if (!cell.checked) continue;
				
				JSONObject tObj = new JSONObject();				
				try
				{
					tObj.put("", cell.title);
					tObj.put(GifDecoder.decodeString(""), (cell.checked)?"":"");
					tObj.put(ELEMENTS.decodeString(""), cell.info);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tArr.put(tObj);
			}
			
			return LCCReflect.object2String(tArr);
		}
		
		/**
		 * Matches by reference. The index reported in the event is the cell's position before it
		 * was removed, and the event fires only after the remaining cells are laid out again.
		 */
		public void delItemWithCell(LCCWobbleCell cell)
		{
			for (int i = 0; i < __cells.size(); i ++) 
			{
				LCCWobbleCell item = __cells.get(i);
				
				if (cell == item) 
				{
					__cells.remove(i);
					this.removeView(cell);
					layoutSubviews();
					__bridgeControl.get().fireEvent(GifDecoder.decodeString(""), 
							ELEMENTS.decodeString(""), 
							String.format(GifDecoder.decodeString(""), i, cell.info));
					break;
				}
			}
		}
		
		/**
		 * The event carries the cell's current list position and info. If the cell is not in the
		 * list, no event fires.
		 */
		public void fireEventItemClick(LCCWobbleCell cell)
		{
			for (int i = 0; i < __cells.size(); i ++) {
				LCCWobbleCell item = __cells.get(i);
				
				if (cell == item) 
				{
					__bridgeControl.get().fireEvent(ELEMENTS.decodeString(""), 
							GifDecoder.decodeString(""), 
							String.format(ELEMENTS.decodeString(""), i, cell.info));
					break;
				}
			}
		}
		
		public void changeItemsProperty()
		{
			for (LCCWobbleCell item : __cells) 
			{
				changeItemProperty(item);
			}
			
			requestLayout();
		}
		
		/**
		 * Provisional size: three columns sharing the width left after two gaps. For example,
		 * width 330 with a scaled gap of 15 gives (330 - 30) / 3 = 100. getCellRect later replaces
		 * width and height with padding-aware values.
		 */
		public void changeItemProperty(LCCWobbleCell cell)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
			int componentGap = LCCUtil.calcX(itemGap);
			// 아이템의 높이, 넓이
			params.width = (__bridgeControl.get().getWidthVal() - componentGap * 2) / 3;
			params.height = LCCUtil.calcY(itemHeight);
			
			// 글자색 
			cell.deleteButton.setTextColor(itemTextColor);
			cell.deleteButton.setGravity(Gravity.CENTER);
			cell.deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceManager.getFontSize(itemFontSize));
			cell.deleteButton.setTypeface(ResourceManager.getFont(LCCUtil.convertInt(itemFontType)));
			
			cell.deleteButton.setText(cell.title);
			
			// Each cell gets its own StateListDrawable, but all of them share the same two
			// drawables.
			cell.checkButton.setBackground(getStateListDrawable(checkedDrawable, uncheckedDrawable));
			cell.checkButton.setChecked(cell.checked);
			
			// The background goes on the label rather than the cell. Border width and corner
			// radius are both scaled along the x axis.
			LCCUtil.setBackground(cell.deleteButton, itemBackColor, itemBorderColor, LCCUtil.calcX(itemBorderWidth), LCCUtil.calcX(itemCornerRadius));
		}
		
	    /**
	     * StateListDrawable uses the first state set that matches. The empty set matches every
	     * state, so it has to be added last or the checked image would never appear.
	     */
	    public Drawable getStateListDrawable(Drawable checked, Drawable unchecked)
	    {
	        StateListDrawable stateListDrawable = new StateListDrawable();
	        
	        stateListDrawable.addState(new int[] { android.R.attr.state_checked}, checked);
	        stateListDrawable.addState(new int[] { }, unchecked);

	        return stateListDrawable;
	    }
	    
	    public void layoutSubviews()
	    {
	    	// Index -1 makes getCellRect set visibility for all cells and then position every
	    	// visible one.
	    	getCellRect(-1, null);
	    }
	    
		/**
		 * Laying out first makes every cell visible, unchecked ones included, before wobbling
		 * starts. Immovable cells only have their delete area disabled; movable cells start
		 * wobbling, which also disables the delete area.
		 */
		public void startEdit()
		{
			editing = true;
			
			layoutSubviews();
			
			for (int i = 0; i < __cells.size(); i ++)
			{
				LCCWobbleCell cell = __cells.get(i);
				if (cell.immovable) 
				{
					cell.disableDeleteButton();
				} 
				else 
				{
					cell.startWobbleAnimation();
				}
			}
		}
		
		/**
		 * Animations are stopped before the layout pass because getCellRect skips cells whose
		 * animating flag is set. If the order were reversed, wobbling cells would keep their old
		 * positions.
		 */
		public void stopEdit()
		{
			editing = false;
			
			for (int i = 0; i < __cells.size(); i ++)
			{
				LCCWobbleCell cell = __cells.get(i);
				
				if (cell.immovable) 
				{
					cell.enableDeleteButton();
				} 
				else
				{
					cell.stopWobbleAnimation();
				}
			}
			
			layoutSubviews();
		}
		
		/**
		 * Stops the wobble so the animation does not shift the dragged cell, and raises the cell
		 * so it draws above the others.
		 */
		public void selectCell()
		{
			if (selectedCell == null) return;
			
			selectedCell.stopWobbleAnimation();
			selectedCell.bringToFront();
			selectedCell.invalidate();
		}
		
		/**
		 * Raw screen coordinates keep the delta independent of the cell's own movement. For
		 * example, start left 110, touch-down x 200 and current x 260 give leftMargin 170. With a
		 * content width of 330 and cellWidth 100, the result is clamped to at most 230.
		 */
		public void moveCell(float x, float y)
		{
			if (selectedCell == null) return;

			float xdelta = x - touchDownPoint.x;
			float ydelta = y - touchDownPoint.y;
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedCell.getLayoutParams();
			params.leftMargin = (int) (cellStartRect.left + xdelta);
			params.topMargin = (int) (cellStartRect.top + ydelta);
			
			if (params.leftMargin < 0) {
				params.leftMargin = 0;
			} else if (params.leftMargin > getWidth() - getPaddingLeft() - getPaddingRight() - cellWidth){
				params.leftMargin = getWidth() - getPaddingLeft() - getPaddingRight() - cellWidth;
			}
			
			if (params.topMargin < 0) {
				params.topMargin = 0;
			} else if (params.topMargin > getHeight() - getPaddingTop() - getPaddingBottom() - cellHeight){
				params.topMargin = getHeight() - getPaddingTop() - getPaddingBottom() - cellHeight;
			}
			
			selectedCell.setLayoutParams(params);
			changeWithSelectedCell();
		}
		
		/**
		 * The selection is cleared first so that arrangeCells no longer skips the dropped cell and
		 * snaps it into its slot.
		 */
		public void finishTouch()
		{
			if (selectedCell == null) return;
			
			selectedCell = null;
			arrangeCells();
		}
		
		/**
		 * The probe covers the middle half of the dragged cell horizontally and its middle third
		 * vertically. For example, a 100×60 cell at (0,0) probes (25,20)-(75,40). The probe must
		 * fit entirely inside a movable cell before the two are reordered.
		 */
		public void changeWithSelectedCell()
		{
			if (selectedCell == null) return;
			
			Rect hitRect = new Rect();
			RelativeLayout.LayoutParams hitparams = (RelativeLayout.LayoutParams) selectedCell.getLayoutParams();
			hitRect.left = hitparams.leftMargin + hitparams.width / 4;
			hitRect.top = hitparams.topMargin + hitparams.height / 3;
			hitRect.right = hitRect.left + hitparams.width / 2;
			hitRect.bottom = hitRect.top + hitparams.height / 3;
			
			Rect rect = new Rect();
			for (int i =0; i < __cells.size(); i ++) 
			{
				LCCWobbleCell cell = __cells.get(i);
				if (cell == selectedCell) continue;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
				rect.set(params.leftMargin, 
						params.topMargin, 
						params.leftMargin + params.width,
						params.topMargin + params.height);
				
				if (!cell.immovable && rect.contains(hitRect))
				{
					// Removing first and then inserting at i places the cell after the target when
					// dragging forward and before it when dragging back. [A,B,C] with A dropped on
					// C becomes [B,C,A]; C dropped on A becomes [C,A,B].
					__cells.remove(selectedCell);
					__cells.add(i, selectedCell);
					arrangeCells();
					break;
				}
			}
		}
		
		/**
		 * Only called from touch handling while editing, when every cell is visible, so the list
		 * index equals the visible slot that getCellRect counts. The selected cell still takes up
		 * its slot, which therefore stays empty during the drag.
		 */
		public void arrangeCells()
		{
			for (int i = 0; i < __cells.size(); i ++)
			{
				LCCWobbleCell cell = __cells.get(i);
				
				if (cell == selectedCell) continue;
				
				// Stopping and then restarting the wobble keeps the animation from offsetting the
				// new position. For immovable cells, stopWobbleAnimation re-enables the delete
				// area, so it is disabled again below.
				cell.stopWobbleAnimation();
				cell.setLayoutParams(getCellRect(i, (RelativeLayout.LayoutParams) cell.getLayoutParams()));
				if (!cell.immovable) 
				{
					cell.startWobbleAnimation();
				} 
				else 
				{
					cell.disableDeleteButton();
				}
			}
		}
		
		// index 가 -1 이면 전체 셀을 배치하고, 아니면 해당 순번의 보이는 셀 위치를 params 에 담아 반환
		public RelativeLayout.LayoutParams getCellRect(int index, RelativeLayout.LayoutParams params)
		{
			if (index == -1)
			{
				for (int i = 0; i < __cells.size(); i ++)
				{
					LCCWobbleCell cell = __cells.get(i);
					
					if (editing) 
					{
						cell.setVisibility(View.VISIBLE);
						if (!cell.immovable) { 
							cell.checkButton.setVisibility(View.VISIBLE);
						} else { 
							cell.checkButton.setVisibility(View.GONE);
							// While editing, immovable cells are forced to checked, and their
							// toggle is hidden so the user cannot clear it.
							cell.checkButton.setChecked(true);
							cell.checked = true;
						}
					} 
					else 
					{
						cell.setVisibility((cell.checked) ? View.VISIBLE : View.GONE);
						cell.checkButton.setVisibility(View.GONE);
					}
					
					
				}
			}
			
			int GAP = LCCUtil.calcX(itemGap);
			
			// The content width minus the padding and two gaps, split across three columns.
			cellWidth = (LCCWobbleEditPanel.this.getWidthVal() - LCCWobbleEditPanel.this.__layout.getScaledPaddingLeft() - LCCWobbleEditPanel.this.__layout.getScaledPaddingRight() - GAP * 2) / 3;
			cellHeight = LCCUtil.calcY(itemHeight);
			
			int left = 0;
			int top = 0;
			int i = 0;
			// i counts visible slots only, so hidden cells leave no gap. Every third slot (i % 3
			// == 2) wraps to a new row. With cellWidth 100 and gap 10, slots 0–2 sit at left 0,
			// 110 and 220, and slot 3 starts the next row at top cellHeight + 10.
			for (int index1 = 0; index1 < __cells.size(); index1 ++)
			{
				LCCWobbleCell cell = __cells.get(index1);
				
				if (cell.getVisibility() == View.VISIBLE)
				{
					if (index == i)
					{
						params.leftMargin = left;
						// The extra 4 units match the top and right margins the cell constructor
						// gives the label. This leaves room at the cell's top-right corner for the
						// check button.
						params.topMargin = top + LCCUtil.calcX(4);
						params.width = cellWidth + LCCUtil.calcX(4);
						params.height = cellHeight + LCCUtil.calcY(4);
						return params;
					}
					else if (index == -1)
					{
						// Wobbling cells and the dragged cell keep their current margins during a
						// full layout pass.
						if (!cell.animating && cell != selectedCell) 
						{
							RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) cell.getLayoutParams();
							_params.leftMargin = left;
							_params.topMargin = top + LCCUtil.calcX(4);
							_params.width = cellWidth + LCCUtil.calcX(4);
							_params.height = cellHeight + LCCUtil.calcY(4);
							cell.setLayoutParams(_params);
						}
					}
					
					if (i % 3 == 2)
					{
						top += cellHeight + GAP;
						left = 0;
					}
					else
					{
						left += cellWidth + GAP;
					}
					i ++;
				}
			}
			
			// Returned unchanged if the requested slot is not found. For index -1 the result is
			// whatever was passed in.
			return params;
		}
	}
	
	/**
	 * One grid item: a label that fills the cell, with a small check toggle overlaid at its
	 * top-right corner.
	 */
	class LCCWobbleCell extends RelativeLayout implements View.OnTouchListener, ButtonAreaListener {
		private LCCDelButtonLabel deleteButton;
		private LCCPushButton checkButton;

		private String title;
		private String info;

		private boolean immovable;
		private boolean checked;
		private boolean animating;

		private WeakReference<LCCWobblePanel> panelRef;
		
		public LCCWobbleCell(Context context) {
			super(context);
			// The label fills the cell except for a 4-unit top and right margin, where the check
			// button overlaps.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = LCCUtil.calcY(4);
			params.rightMargin = LCCUtil.calcX(4);
		
			deleteButton = new LCCDelButtonLabel(context);
			deleteButton.setLayoutParams(params);
			deleteButton.enabled = true;
			deleteButton.setDelegate(this);
			deleteButton.setDimmedImage(LCCUtil.getImage(Color.WHITE, 1));
            
			// A 16×16 toggle pinned to the cell's top-right corner.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LCCUtil.calcX(16), LCCUtil.calcY(16));
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params1.rightMargin = LCCUtil.calcX(0);
			params1.topMargin = LCCUtil.calcX(0);
			checkButton = new LCCPushButton(context);
			checkButton.setLayoutParams(params1);
			checkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view)
				{
					onCheckButtonClicked(view);
				}
			});
			
			addView(deleteButton);
			addView(checkButton);
			
			animating = false;
			checked = false;
			immovable = false;
			
			// The listener is on the cell itself, so drags are handled here rather than by the
			// label.
			setOnTouchListener(this);
		}
		
		private void bindPanel(LCCWobblePanel panel) {
			panelRef = new WeakReference<LCCWobblePanel>(panel);
		}
		
		/**
		 * The CompoundButton has already toggled by the time this runs. With a minimum of 3 and
		 * four cells checked, the count is 4, so the uncheck is kept. With three checked, the
		 * count is 3 and the toggle is forced back on.
		 */
		private void onCheckButtonClicked(View view) {
			if (!checkButton.isChecked() && panelRef.get().getCheckedCount() <= panelRef.get().__minCheckedCount) { 
				checkButton.setChecked(true);
				panelRef.get().__bridgeControl.get().fireEvent(IntrItemInfo.decodeString(""), "", "");
			} else { 
				// The model flag changes only when the new toggle state is accepted.
				checked = checkButton.isChecked();
			}
			
		}
		
		private void disableDeleteButton() {
			deleteButton.enabled = false;
		}
		
		private void enableDeleteButton() {
			deleteButton.enabled = true;
		}
		
		/**
		 * The guard stops a running wobble from restarting. An even random value picks wobble1 and
		 * any odd value, positive or negative, picks wobble2. The delete area is disabled while
		 * the cell wobbles.
		 */
		private void startWobbleAnimation() {
			if (animating) return;
			
			animating = true;
			deleteButton.enabled = false;
			
			Animation  animation = (new Random(new Date().getTime()).nextInt() % 2 == 0) ?
					AnimationUtils.loadAnimation(this.getContext(), R.anim.wobble1) :
						AnimationUtils.loadAnimation(this.getContext(), R.anim.wobble2);
					startAnimation(animation);
		}
		
		/**
		 * There is no guard, so calling this on a cell that is not wobbling simply re-enables its
		 * delete area.
		 */
		private void stopWobbleAnimation() {
			animating = false;
			deleteButton.enabled = true;
			clearAnimation();
			invalidate();
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (!panelRef.get().editing) return false;
			
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (immovable) return false;				
			
				panelRef.get().touchDownPoint.x = motionEvent.getRawX();
				panelRef.get().touchDownPoint.y = motionEvent.getRawY();
			
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
				panelRef.get().cellStartRect.left = params.leftMargin;
				panelRef.get().cellStartRect.top = params.topMargin;
				
				panelRef.get().selectedCell = this;
				
				// A cell that is not wobbling is tracked for the drag but is not raised above the
				// others.
				if (animating) {
					panelRef.get().selectCell();
				}
				return true;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				panelRef.get().moveCell(motionEvent.getRawX(), motionEvent.getRawY());
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				panelRef.get().finishTouch();
			}
			
			return false;
		}
		
		@Override
		public void headButtonAreaClicked(View view) {}

		@Override
		public void tailButtonAreaClicked(View view) {}

		@Override
		public void wholeAreaClicked(View view) {
			// A tap on the label's whole area is reported as an item-click event carrying the
			// cell's list position.
			panelRef.get().fireEventItemClick(this);
		}

		@Override
		public void deleteButtonAreaClicked(View view) {}
	}
	
	/**
	 * A plain CompoundButton toggles its checked state on click, and that state drives the
	 * StateListDrawable background.
	 */
	private class LCCPushButton extends CompoundButton {
		public LCCPushButton(Context context) {
			super(context);
		}
	}
}
