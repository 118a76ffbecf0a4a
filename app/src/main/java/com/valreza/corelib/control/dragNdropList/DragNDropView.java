/*
 * Builds a vertical panel from one item list. The first list holds the shown items, and its rows
 * can be dragged, checked, deleted or changed. When the checkbox and not-set options are both on,
 * a title bar and a second list of hidden items follow it. setData must run first: it splits the
 * items by m_isShow, sorts the not-set items by m_headerIdx and calls initLayout, which creates
 * both ListViews and both adapters. The two adapters share orderList and notSetList with the outer
 * view, and moving an item between lists resizes both ListViews and refreshes both adapters. User
 * actions are reported to the CtlEditableList given to the constructor.
 */
package com.valreza.corelib.control.dragNdropList;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.corelib.baseintrf.ITabBase;
import com.valreza.corelib.control.CtlEditableList;
import com.valreza.corelib.control.ELEMENTS;
import com.valreza.corelib.control.LAYOUT;
import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.util.Collections;
import java.util.Comparator;

public class DragNDropView extends LinearLayout{

	private CtlEditableList editableList;
	private Context context;
	/**
	 * Row height in pixels from PropInfo. Every list height below is the row count times this
	 * value plus one divider pixel per row, so each ListView is sized to hold all of its rows.
	 */
	private int rowHeight;	
	/**
	 * Limit on visible order items, checked only for TYPE_BASIC when a not-set row is tapped. A
	 * value of zero or less means no limit, because the check also requires maxCount > 0.
	 */
	private int maxCount;
	private String notSetText;
	/**
	 * Current pixel height of the drag list. It is recomputed every time orderList changes size.
	 */
	private int orderListHeight;
	/**
	 * Current pixel height of the not-set list. It is recomputed every time notSetList changes
	 * size.
	 */
	private int notSetListHeight;
	private int interestType;
	private PropInfo propInfo;
	private Boolean isCheckBox;
	private Boolean isDragBtn;
	private Boolean isNotSetList;
	private Boolean isDeleteBtn;
	private ListView notSetListView;
	private DragNDropListView dragListView;
	private OrderSettingItemList orderList;
	private OrderSettingItemList notSetList;
	/**
	 * Set to this so the inner adapters can reach the children by index. Child 0 is the drag list,
	 * child 1 is the title text and child 2 is the not-set list; children 1 and 2 exist only in
	 * checkbox plus not-set mode.
	 */
	private DragNDropView rootView;
	public OrderSettingAdapter m_listAdapter;
	public NotOrderSettingAdapter m_notSetListAdapter;
	// checkComplete 대상 뷰
	View anchorView;
	
	private ITabBase tabBase;
	private final int cellPadding = Util.calcMainResize(8, 1);
	private final int defaultHeight = Util.calcMainResize(48, 0);
	
	/**
	 * Only stores the inputs and reads the options. No child view or adapter exists until setData
	 * is called.
	 */
	public DragNDropView(Context context, PropInfo pInfo, CtlEditableList editableList) {
		super(context);
		this.context = context;
		this.propInfo = pInfo;
		this.editableList = editableList;
		initLists();
	}
	
	private void initLists(){
		rootView = this;
		orderList = new OrderSettingItemList();
		notSetList = new OrderSettingItemList();
		setProperty();
	}
	
	private void setProperty(){
		isCheckBox = propInfo.getIsCheckBox();
		isDragBtn = propInfo.getIsDragBtn();
		isNotSetList = propInfo.getIsNotSetList();
		notSetText = propInfo.getStrNotSetText();
		interestType = propInfo.getInterestType();
		isDeleteBtn = propInfo.getIsDeleteBtn();
		rowHeight = propInfo.getRowHeight();
		maxCount = propInfo.getMaxCount();
	}
	
	/**
	 * Drops every item whose m_isNewsShow is false. In checkbox plus not-set mode, items are split
	 * by m_isShow; otherwise all remaining items go to the order list. For example, A(show, news),
	 * B(hidden, news) and C(show, no news) give orderList [A] and notSetList [B].
	 */
	public void setData(OrderSettingItemList items){
		for(int i=0; i < items.getList().size(); i++){
			OrderSettingItem item = items.getList().get(i);
			
			if (isCheckBox && isNotSetList) {
				if(items.getList().get(i).m_isShow){ //타이틀 오더리스트에 표시 
					if(item.m_isNewsShow) orderList.getList().add(item);
			    	
				}else{ //타이틀 미설정목록 리스트에 표시
					if(item.m_isNewsShow) notSetList.getList().add(item);
			    }
			}else{
				if(item.m_isNewsShow) orderList.getList().add(item);
			}
		}
		
		// The sort runs before initLayout so the first render of the not-set list is already in
		// header order.
		sortNotSetList();
		initLayout();
	}
	
	/**
	 * Creates both ListViews and their adapters, then adds the views to this layout in the fixed
	 * order that the index-based lookups rely on.
	 */
	public void initLayout(){
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutParams searchParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(searchParam);
		
		notSetListView = new ListView(context);
		// A zero (transparent) cache color hint keeps a ListView from painting a solid background
		// while it scrolls.
		notSetListView.setCacheColorHint(0);
		notSetListView.setDivider(new ColorDrawable(ResourceManager.getColor(12)));
		notSetListView.setDividerHeight(Util.getY(1));
		m_notSetListAdapter = new NotOrderSettingAdapter();
		notSetListView.setAdapter(m_notSetListAdapter);
		
		dragListView = new DragNDropListView(context, null, editableList);
		dragListView.setCacheColorHint(0);
		dragListView.setDivider(new ColorDrawable(ResourceManager.getColor(12)));
		dragListView.setDividerHeight(Util.getY(1));
		m_listAdapter = new OrderSettingAdapter();
		dragListView.setAdapter(m_listAdapter);
		
		dragListView.setDropListener(new DragNDropListView.DropListener() {
		
			@Override
			public void drop(int from, int to) {
				// Releases the intercept lock that the drag button takes on ACTION_DOWN, so the
				// parent can scroll again once the drag ends.
				rootView.getParent().requestDisallowInterceptTouchEvent(false);
				
				// The item order is updated before the refresh so the rebuilt rows show the new
				// sequence.
				orderList.changeOrder(from, to);
				m_listAdapter.notifyDataSetChanged();
				
				// When from equals to, the row was dropped where it was picked up, so no move is
				// reported.
				if (from != to) {
					editableList.onCellMoveComplete();
				}
			}
		});
		
		// 미설정 목록 텍스트뷰 
		TextView tv = new TextView(context);
		tv.setBackgroundColor(Color.rgb(242, 242, 242));
		tv.setGravity(Gravity.BOTTOM);
		tv.setTypeface(ResourceManager.getFont());
		tv.setPadding(Util.calcMainResize(18, 1), 0, Util.calcMainResize(5, 1), Util.calcMainResize(6, 0)); //왼쪽에 띄어지는 기준 
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
		tv.setTextColor(ResourceManager.getColor(7));
		
		// A null or empty notSetText falls back to a default label from AxisWindowManager.
		if (notSetText == null || notSetText.equals("")) {
			tv.setText(AxisWindowManager.decodeString(""));
		} else {
			tv.setText(notSetText);
		}
		
		// 관심설정리스트 높이 계산
		orderListHeight = (orderList.getList().size() * rowHeight) + (orderList.getList().size()*Util.getY(1));
		// 미설정목록 높이 계산
		notSetListHeight = (notSetList.getList().size() * rowHeight) + (notSetList.getList().size()*Util.getY(1));
		
		// The height comes from the item count. For example, 3 rows with rowHeight 100 and a 1px
		// divider give 3*100 + 3*1 = 303.
		LayoutParams listParam = new LayoutParams(LayoutParams.MATCH_PARENT, orderListHeight);
		this.addView(dragListView, listParam);
		
		// Only in this mode are the title and the not-set list added as children 1 and 2, which
		// the later getChildAt(2) calls expect.
		if (isCheckBox && isNotSetList) {
			/**미설정 목록 타이틀 설정*/
			LayoutParams notSetListParam = new LayoutParams(LayoutParams.MATCH_PARENT, Util.calcMainResize(45, 0));
			this.addView(tv, notSetListParam);
			
			/**미설정 목록 추가*/
			LayoutParams notSetParam = new LayoutParams(LayoutParams.MATCH_PARENT, notSetListHeight);
			this.addView(notSetListView, notSetParam);	
		}
	}

	/**
	 * Adapter over orderList. It binds each item into a ViewHolder row and handles check toggles,
	 * deletes, change taps and drag starts.
	 */
	public class OrderSettingAdapter extends BaseAdapter {
		
		/**
		 * The row view is itself the holder and comes back as convertView. Which parts are added
		 * depends on the option flags read when the row is built.
		 */
		class ViewHolder extends LinearLayout {
			
			TextView typeView; //타입 텍스트 
			TextView titleView; //타이틀 
			TextView detailView; //상세 내용 
			CheckBox checkBox; //체크박스 버튼 
			Button dragButton; //드래그 버튼
			Button deleteButton; //삭제버튼
			Button changeButton; //상태변경 버튼
			LinearLayout dragContainer;	 //드래그버튼 부모
			
			
			public ViewHolder(Context context){
				super(context);
				
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setGravity(Gravity.BOTTOM);
				this.setPadding(cellPadding, 0, cellPadding/2, 0);
				this.setBackgroundColor(ResourceManager.getColor(16));
				LinearLayout viewHolderContainer = new LinearLayout(context);
				viewHolderContainer.setOrientation(LinearLayout.HORIZONTAL);
				viewHolderContainer.setGravity(Gravity.CENTER_VERTICAL);
				
				checkBox = new CheckBox(context);
				checkBox.setBackgroundDrawable(ResourceManager.getImage("ctl_btn_check_n.png"));
				checkBox.setButtonDrawable(ResourceManager.getImage("blank.png"));
				// Not clickable, so taps fall through to the row's click listener, which toggles
				// the box through toggleCheck.
				checkBox.setClickable(false);
				
				deleteButton = new Button(context);
				// A focusable button inside a ListView row would keep the row from receiving its
				// own clicks.
				deleteButton.setFocusable(false);
				deleteButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn_list_delete_n.png", false));
				
				LinearLayout textContainer = new LinearLayout(context);
				textContainer.setOrientation(LinearLayout.VERTICAL);
				textContainer.setGravity(Gravity.CENTER_VERTICAL);
				
				titleView = new TextView(context);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setTypeface(ResourceManager.getFont());
				titleView.setTextColor(ResourceManager.getColor(6));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
				
				detailView = new TextView(context);
				detailView.setGravity(Gravity.CENTER_VERTICAL);
				detailView.setTypeface(ResourceManager.getFont());
				detailView.setSingleLine();
				detailView.setTextColor(ResourceManager.getColor(8));
				detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
				// Hidden by default. getView shows it only for home items that have detail text.
				detailView.setVisibility(View.GONE);
					
				
				typeView = new TextView(context);
				typeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				typeView.setTypeface(ResourceManager.getFont());
				typeView.setTextColor(ResourceManager.getColor(6));
				typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
				
				// changeButton 관련 변수 
				CtlStateColor stateColor = new CtlStateColor();
				Drawable drawable = ResourceManager.getImage("", false);
				ColorStateList textColorState = stateColor.getColor(ResourceManager.getColor(4), ResourceManager.getColor(4));
				
				changeButton = new Button(context);
				changeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
				changeButton.setTextColor(textColorState);
				changeButton.setTypeface(ResourceManager.getFont());
				changeButton.setSingleLine(false);
				changeButton.setText(LAYOUT.decodeString(""));
				changeButton.setFocusable(false);
				changeButton.setPadding(0, 0, 0, 0);
				changeButton.setBackgroundDrawable(drawable);
				// Hidden until getView decides that a home item needs it.
				changeButton.setVisibility(View.GONE); 
				
				dragContainer = new LinearLayout(context);
				dragContainer.setGravity(Gravity.CENTER);
				
				LayoutParams dragButtonLayout = new LayoutParams(Util.calcMainResize(36, 1), Util.calcMainResize(36, 0));
				dragButton = new Button(context);
				dragButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn_list_reorder_n.png"));
				dragButton.setGravity(Gravity.CENTER);
				dragButton.setLayoutParams(dragButtonLayout);
				
				
			/**<<<<<<<<<<<add viewHolderContainer>>>>>>>>>>ViewHolder*/
				if (isCheckBox) {
					LayoutParams checkboxLayout = new LayoutParams(Util.calcMainResize(18, 1), Util.calcMainResize(18, 0));
					checkboxLayout.rightMargin = Util.calcMainResize(12, 1);
					viewHolderContainer.addView(checkBox, checkboxLayout);
				}
				
				if (isDeleteBtn) {
					/**삭제 버튼*/
					LayoutParams deletButtonLayout = new LayoutParams(Util.calcMainResize(36, 1), Util.calcMainResize(36, 0));
					deletButtonLayout.rightMargin = Util.calcMainResize(6, 1);
					viewHolderContainer.addView(deleteButton, deletButtonLayout);
				}
				
				/**Text 컨테이너*/
				LayoutParams textLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				textLayout.rightMargin = Util.calcMainResize(5, 1);
				viewHolderContainer.addView(textContainer, textLayout);
				
				/**텍스트뷰 추가*/
				textContainer.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				textContainer.addView(detailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				
				/**타입 텍스트*/
				if (interestType == PropInfo.TYPE_INTEREST) {
					typeView.setPadding(0, 0, Util.calcMainResize(9, 1), 0);
					LayoutParams typeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					typeParam.rightMargin = Util.calcMainResize(9, 1);
					viewHolderContainer.addView(typeView);
				}
				
				
				/**changeButton*/
				LayoutParams changeLayout = new LayoutParams(Util.getX(58), Util.getY(32));
				changeLayout.rightMargin = Util.calcMainResize(12, 1);
				viewHolderContainer.addView(changeButton, changeLayout);
								
				/**드래그 버튼*/
				if (isDragBtn) {
					dragContainer.addView(dragButton);
					LayoutParams dragContainerLayout = new LayoutParams(rowHeight, rowHeight);
					viewHolderContainer.addView(dragContainer, dragContainerLayout);
				}
				
				LayoutParams containerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight, 1.0f);
				this.addView(viewHolderContainer, containerLayout);
				
			}
		} //class ViewHolder ---------------------------------------------------------------
		
		/**
		 * Returns the position itself, not the item. Callers get an index into orderList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Guards against a null orderList; otherwise the count is the current number of order
			// items.
			if(orderList == null) return 0;
			return orderList.getList().size();
		}
		
		/**
		 * Toggles anchorView, which must be a row of this adapter with its position tag set, or
		 * toggleCheck ignores it. It then moves only the first order item whose title equals the
		 * fixed interest-news title to the not-set list.
		 */
		public void checkComplete() {
			toggleCheck(anchorView);

			// 미설정 목록으로 추가
			int idxOfInterestList = -1;
			for (int i = 0; i < orderList.getList().size(); i++) {
				if (orderList.getList().get(i).m_strTitle.equals("관심종목 뉴스/공시")) {
					idxOfInterestList = i;
					break;	
				}
			}
			if (idxOfInterestList != -1) moveToNotSetList(idxOfInterestList);
		}
		
		/**
		 * For example, with first visible 5 and 4 children, positions 5 to 8 are on screen and pos
		 * 7 returns child 2. An off-screen position gets a new detached view built with no
		 * convertView.
		 */
		public View getViewByPosition(int pos, ListView listView) {
			int firstPosition = listView.getFirstVisiblePosition();
			int lastPosition = firstPosition + listView.getChildCount() - 1;
			
			// 화면에 보이는 항목이면 자식 뷰를, 아니면 어댑터에서 새로 만든 뷰를 돌려준다
			if (pos >= firstPosition && pos <= lastPosition) {
				return listView.getChildAt(pos - firstPosition);
			}
			return listView.getAdapter().getView(pos, null, listView);
		}
		
		/**
		 * Appends the item to the not-set list and then removes it by index, so the index still
		 * points to the right item at the moment it is read. m_isShow is left unchanged here.
		 */
		private void moveToNotSetList(int _position){
			// 미설정 목록으로 추가
			notSetList.getList().add(orderList.getList().get(_position));
			orderList.getList().remove(_position);
			
			// 1. 각 목록 높이 계산 
			orderListHeight = (orderList.getList().size() * rowHeight) + (orderList.getList().size() * Util.calcMainResize(1, 0));
			notSetListHeight = (notSetList.getList().size() * rowHeight) + (notSetList.getList().size() * Util.calcMainResize(1, 0));
			
			// 2. 각 목록 높이 재설정 
			LayoutParams orderListParam = new LayoutParams(LayoutParams.MATCH_PARENT, orderListHeight);
			LayoutParams notSetListParam = new LayoutParams(LayoutParams.MATCH_PARENT, notSetListHeight);
			
			rootView.getChildAt(0).setLayoutParams(orderListParam); // 드래그 및 삭제 : orderListView
			rootView.getChildAt(2).setLayoutParams(notSetListParam); // 미설정 목록 : notSetListView
			
			// Sorting again puts the appended item back in header order.
			sortNotSetList();
			m_notSetListAdapter.notifyDataSetChanged(); // 미설정 리스트 갱신
			m_listAdapter.notifyDataSetChanged(); // 리스트 갱신

		}

		/**
		 * An empty string marks every order item as shown. Any other value, including null
		 * (because "".equals(null) is false), marks all of them hidden.
		 */
		public void setAllCheck(String type) {
			if ("".equals(type)) {
				for (OrderSettingItem item : orderList.getList()) {
					item.m_isShow = true;
				}
			} else {
				for (OrderSettingItem item : orderList.getList()) {
					item.m_isShow = false;
				}
			}
			
			notifyDataSetChanged();
		}
		
		/**
		 * Rebinds a recycled or new row to the item at this position, then attaches fresh
		 * listeners that capture this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = (ViewHolder) convertView;
			
			if(viewHolder == null){
				viewHolder = new ViewHolder(context);	
			}
			
			OrderSettingItem item = orderList.getList().get(position);
			
			// 색상들
			int stringColor = 0;
			if(interestType == PropInfo.TYPE_INTEREST){
				stringColor = 4;
			}else{
				stringColor = 6;
			}
			
			boolean isShow = orderList.getList().get(position).m_isShow;
			
			// string 색상 설정
			if(isShow){
				viewHolder.checkBox.setChecked(true);
				viewHolder.titleView.setTextColor(ResourceManager.getColor(4));
				viewHolder.typeView.setTextColor(ResourceManager.getColor(4));
			}else{
				viewHolder.checkBox.setChecked(false);
				viewHolder.titleView.setTextColor(ResourceManager.getColor(stringColor));
				viewHolder.typeView.setTextColor(ResourceManager.getColor(stringColor));
			}
			
			// Without checkboxes, the shown state must not change the color, so the unchecked
			// color is applied anyway.
			if (!isCheckBox) {
				viewHolder.titleView.setTextColor(ResourceManager.getColor(stringColor));
				viewHolder.typeView.setTextColor(ResourceManager.getColor(stringColor));
			}

			// Detail and change-button visibility are reset first because a recycled row may still
			// carry another item's state.
			if (item.isHome) {
				viewHolder.detailView.setVisibility(View.GONE);
				viewHolder.changeButton.setVisibility(View.GONE);
				
				viewHolder.titleView.setText(item.mHomeName);
				
				if (!TextUtils.isEmpty(item.mHomeDetail)) {
					viewHolder.detailView.setText(item.mHomeDetail);
					viewHolder.detailView.setVisibility(View.VISIBLE);
				}
				
				// The change button is visible only when mHomeChange is empty; any other text
				// hides it.
				viewHolder.changeButton.setVisibility(!item.mHomeChange.equals("") ? View.GONE : View.VISIBLE);
			} else {
				viewHolder.titleView.setText(orderList.getList().get(position).m_strTitle);
			}
			
			if(interestType == PropInfo.TYPE_INTEREST){
				viewHolder.typeView.setText(orderList.getList().get(position).m_sType+StyleHelper.decodeString(""));
			}
			
			viewHolder.setClickable(true);
			// toggleCheck reads this tag back as the orderList index of the tapped row.
			viewHolder.setTag(position);
			viewHolder.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					// Tapping a row whose title equals the fixed ELEMENTS string only shows a
					// toast and does not toggle it.
					if (orderList.getList().get(position).m_strTitle.equals(ELEMENTS.decodeString(""))) {
						Util.getMainActivity().toastMessage(TRInfo.decodeString(""), 1);
						return;
					}
					
					if(orderList.getList().get(position).m_strTitle.equals(ELEMENTS.decodeString(""))){
						Util.getMainActivity().toastMessage(TRInfo.decodeString(""), 1);
						return;
					}
					toggleCheck(v);
				}
			});
			
			// Only reports the formatted position to the editable list. Removing the row is done
			// separately through removeData.
			viewHolder.deleteButton.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					editableList.onDeleteClick(String.format(GridCell.decodeXor(""), position));
				}
			});			
			
			viewHolder.changeButton.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) {
					editableList.onChangeClick(String.format(NetSocketGlb.connect(""), position));
				}
			});	
			
			// A final copy, so the touch listener can pass this row to startDrag.
			final ViewHolder dragHolder = viewHolder;
			viewHolder.dragButton.setOnTouchListener(new View.OnTouchListener() {
              public boolean onTouch(View v, MotionEvent event) {
              	// Only ACTION_DOWN starts the drag, using raw screen coordinates. The parent is
              	// told not to intercept, so a scrolling container does not take the gesture; the
              	// drop listener releases this again.
              	if (event.getAction() == MotionEvent.ACTION_DOWN) {
              		dragListView.startDrag(dragHolder, (int)event.getRawX(), (int)event.getRawY());
              		rootView.getParent().requestDisallowInterceptTouchEvent(true);
              		return true;
              	}
              	
              	return false;
              }
			});
			
			return viewHolder;
		}
		
		/**
		 * Works only on a ViewHolder, whose tag gives the item index. With checkboxes shown, a
		 * checked row is unchecked and, in not-set mode, moved to the not-set list; an unchecked
		 * row is checked. onCellClick then receives the index, except when the uncheck is refused.
		 */
		private void toggleCheck(View v){
			if(v instanceof ViewHolder){
				ViewHolder tempholder = (ViewHolder) v;
				final int temptag = (Integer)tempholder.getTag();
				
				if(isCheckBox){ // 채크박스가 화면에 표시 	
					CheckBox temp = tempholder.checkBox;	
					
					if(temp.isChecked()){  // 체크박스 체크가 되었을때
						
						if (interestType == PropInfo.TYPE_BASIC) {
							// For TYPE_BASIC, unchecking is refused while getVisibleItemCount
							// reports exactly 3. The box stays checked and the method returns
							// before onCellClick.
							if (orderList.getVisibleItemCount() == 3) {
								Util.getMainActivity().toastMessage(AnimControlInfo.decodeXorText(""), 1);
								temp.setChecked(true);
								return;
							}
						}
						
						tempholder.titleView.setTextColor(ResourceManager.getColor(6)); 
							
						if (interestType == PropInfo.TYPE_INTEREST) tempholder.typeView.setTextColor(ResourceManager.getColor(6));
						
						temp.setChecked(false);
						orderList.getList().get(temptag).m_isShow = false;
						
						// 미설정 목록으로 추가
						if(isNotSetList){ // 미설정 설정이 필요할 때 
							// Appending before removing keeps temptag valid, because removal
							// shifts every later item down by one index.
							notSetList.getList().add(orderList.getList().get(temptag));
							orderList.getList().remove(temptag);
							
							// 1. 각 목록 높이 계산 
							orderListHeight = (orderList.getList().size() * rowHeight) + (orderList.getList().size() * Util.getY(1));
							notSetListHeight = (notSetList.getList().size() * rowHeight) + (notSetList.getList().size() * Util.getY(1));
							
							// 2. 각 목록 높이 재설정 
							LayoutParams orderListParam = new LayoutParams(LayoutParams.MATCH_PARENT, orderListHeight);
							LayoutParams notSetListParam = new LayoutParams(LayoutParams.MATCH_PARENT, notSetListHeight);
							
							rootView.getChildAt(0).setLayoutParams(orderListParam); // 드래그 및 삭제 : orderListView
							rootView.getChildAt(2).setLayoutParams(notSetListParam); // 미설정 목록 : notSetListView
							
							sortNotSetList();
							m_notSetListAdapter.notifyDataSetChanged(); // 미설정 리스트 갱신
							m_listAdapter.notifyDataSetChanged(); // 리스트 갱신
						}
						
					}else {
						temp.setChecked(true);
						orderList.getList().get(temptag).m_isShow = true;
						
						tempholder.titleView.setTextColor(ResourceManager.getColor(6));
							
						if(interestType == PropInfo.TYPE_INTEREST) tempholder.typeView.setTextColor(ResourceManager.getColor(6));
					}
				}
				// After a move, this index no longer refers to the same item in orderList.
				editableList.onCellClick("" + temptag);
			}

		}
	} //class OrderSettingAdapter ---------------------------------------
	
	/**
	 * Adapter over notSetList. Tapping a row moves its item to the end of the order list, subject
	 * to the TYPE_BASIC count limit.
	 */
	public class NotOrderSettingAdapter extends BaseAdapter{
		
		/**
		 * Row for a hidden item, with a checkbox that is always shown and bound unchecked.
		 */
		class ViewHolder extends LinearLayout {
			
			TextView typeView; //타입 텍스트 
			TextView titleView; //타이틀 
			CheckBox checkBox; // 체크박스 버튼 
			
			public ViewHolder(Context context){
				super(context);
				
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setGravity(Gravity.CENTER);
				this.setPadding(0, 0, cellPadding/2, 0);
				this.setBackgroundColor(ResourceManager.getColor(16));
				
	/**<<<<<<<<<<<add viewHolderContainer>>>>>>>>>>ViewHolder*/
				LinearLayout viewHolderContainer = new LinearLayout(context);
				viewHolderContainer.setOrientation(LinearLayout.HORIZONTAL);
				viewHolderContainer.setGravity(Gravity.CENTER);
				viewHolderContainer.setPadding(cellPadding, 0, 0, 0);
				
				checkBox = new CheckBox(context);
				LayoutParams checkboxLayout = new LayoutParams(Util.calcMainResize(18, 1), Util.calcMainResize(18, 0));				
				checkBox.setLayoutParams(checkboxLayout);
				checkBox.setBackgroundDrawable(ResourceManager.getImage("ctl_btn_check_n.png"));
				checkBox.setButtonDrawable(ResourceManager.getImage("blank.png"));
				checkBox.setClickable(false);
				
				
				titleView = new TextView(context);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setTypeface(ResourceManager.getFont());
				titleView.setTextColor(ResourceManager.getColor(6));
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
				titleView.setPadding(Util.calcMainResize(12, 1), 0, Util.calcMainResize(5, 1), 0);
				
				typeView = new TextView(context);
				typeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				typeView.setTypeface(ResourceManager.getFont());
				typeView.setTextColor(ResourceManager.getColor(6));
				typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
				typeView.setPadding(0, 0, Util.calcMainResize(9, 1), 0);
				
				viewHolderContainer.addView(checkBox);
				LayoutParams titleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
				viewHolderContainer.addView(titleView, titleLayout);
				
				if (interestType == PropInfo.TYPE_INTEREST) {
					viewHolderContainer.addView(typeView);
				}
				
				LayoutParams containerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight, 1.0f);
				this.addView(viewHolderContainer, containerLayout);
			}
			
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			if(notSetList == null) return 0;
			return notSetList.getList().size();
		}
		
		/**
		 * First moves the item at anchorView's tag, which must be a row of this list. It then
		 * searches the remaining not-set items and moves the first one whose title equals the
		 * fixed TRInfo string.
		 */
		public void checkComplete() {
			if (anchorView != null) moveToOrderList((Integer)anchorView.getTag());
			
			// 관심 설정 리스트로 추가
			int idxOfTradeList = -1;
			for (int i = 0; i < notSetList.getList().size(); i++) {
				if (notSetList.getList().get(i).m_strTitle.equals(TRInfo.decodeString(""))) {
					idxOfTradeList = i;
					break;	
				}
			}
			if (idxOfTradeList != -1) moveToOrderList(idxOfTradeList);
		}

		/**
		 * Marks the item shown and appends it to the end of orderList, without sorting. The
		 * editable list is told the item's old not-set position before either list is refreshed.
		 */
		private void moveToOrderList(int _position){
			// 관심 설정 리스트로 추가
			notSetList.getList().get(_position).m_isShow = true; 
			orderList.getList().add(notSetList.getList().get(_position));
			notSetList.getList().remove(_position);
			
			// 1. 각 목록 높이 계산 
			orderListHeight = (orderList.getList().size() * rowHeight) + (orderList.getList().size() * Util.getY(1));
			notSetListHeight = (notSetList.getList().size() * rowHeight) + (notSetList.getList().size() * Util.getY(1));
			
			// 2. 각 목록 높이 재설정 
			LayoutParams orderListParam = new LayoutParams(LayoutParams.MATCH_PARENT, orderListHeight);
			LayoutParams notSetListParam = new LayoutParams(LayoutParams.MATCH_PARENT, notSetListHeight);
			
			rootView.getChildAt(0).setLayoutParams(orderListParam); // 드래그 및 삭제 : orderListView
			rootView.getChildAt(2).setLayoutParams(notSetListParam); // 미설정 목록 : notSetListView
			
			editableList.onNotListCellClick(String.valueOf(_position));
			
			// 리스트 갱신
			m_listAdapter.notifyDataSetChanged(); 
			m_notSetListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = (ViewHolder) convertView;
			if(viewHolder == null){
				viewHolder = new ViewHolder(context);	
			}
			// The click listener reads this tag back as the notSetList index.
			viewHolder.setTag(position);
			viewHolder.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(v instanceof ViewHolder){					
						// 최대개수 체크
						if (interestType == PropInfo.TYPE_BASIC) {
							// For example, with maxCount 5 and 5 visible order items, the tap only
							// calls onOverMaxCount and nothing moves.
							if (maxCount > 0 && orderList.getVisibleItemCount() >= maxCount) {
								editableList.onOverMaxCount();
								return;
							}
						}
						
						int clickTag = (Integer)v.getTag();
						moveToOrderList(clickTag);
					}
				}
			});
			
			if(interestType == PropInfo.TYPE_INTEREST){
				viewHolder.typeView.setText(notSetList.getList().get(position).m_sType+HttpUrlConnection.decodeString(""));
			}

			// Always unchecked, because every item in this list is a hidden one.
			viewHolder.checkBox.setChecked(false);
			viewHolder.titleView.setText(notSetList.getList().get(position).m_strTitle);
			// 리스트의 백그라운드 설정
			viewHolder.setBackgroundColor(Color.TRANSPARENT);

			return viewHolder;
		}
	} //class NotOrderSettingAdapter ---------------------------------------
	
	/**
	 * Sorts ascending by m_headerIdx. Collections.sort is stable, so items with equal headers keep
	 * the order in which they were appended.
	 */
	private void sortNotSetList() {
		Collections.sort(notSetList.getList(), new Comparator<OrderSettingItem>() {
			@Override
			public int compare(OrderSettingItem o1, OrderSettingItem o2) {
				if (o1.m_headerIdx < o2.m_headerIdx) {
					return -1;
				} else if (o1.m_headerIdx > o2.m_headerIdx) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
	
	/**
	 * Delegates to the order adapter, which exists only after setData has run initLayout.
	 */
	public void setAllCheck(String type) {
		m_listAdapter.setAllCheck(type);
	}
	
	/**
	 * Removes one order item and shrinks child 0 to match. An index at or past the end is ignored,
	 * and the not-set list is left untouched.
	 */
	public void removeData(int index) {
		if (orderList == null) return;
		if (m_listAdapter == null) return;
        
        if (orderList.getList() == null) return;
        
        if (orderList.getList().size() > index) {
            orderList.getList().remove(index);
            
            // 리스트 높이 변경
            orderListHeight = (orderList.getList().size() * rowHeight) + (orderList.getList().size() * Util.getY(1));
            
            LayoutParams listParam = new LayoutParams(LayoutParams.MATCH_PARENT, orderListHeight);
            rootView.getChildAt(0).setLayoutParams(listParam); // 드래그 및 삭제 : orderListView
            
            // 어댑터 새로고침
            if (m_listAdapter != null) m_listAdapter.notifyDataSetChanged();
        }
    }
    
	/**
	 * Returns the same list object the order adapter renders, so the caller sees the current order
	 * after drags and moves.
	 */
	public OrderSettingItemList getData(){
        return orderList;
    }
    
	/**
	 * Returns the live not-set list, whose order reflects the most recent header sort.
	 */
	public OrderSettingItemList getNotSetData(){		
		return notSetList;
	}
}
