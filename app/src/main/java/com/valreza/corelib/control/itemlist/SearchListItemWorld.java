/*
 * Renders one search-result row: a header with a base code, name and exchange, over a horizontally
 * scrolling strip of up to 24 tappable item buttons. The constructor builds the header and posts
 * message 10 so that initContent builds the labels, buttons and arrows later on the handler's
 * thread. setData posts message 20, which copies the map and calls updateData to fill the labels,
 * show one button per ItemData, and recompute contentWidth and itemCount for updateArrows. Taps
 * read the same dataMap, toggle entries in selectedCodes in multi-select mode, and report the
 * result to the owning CtlItemList.
 */
package com.valreza.corelib.control.itemlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.CtlItemList;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.component.TextHolder;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchListItemWorld extends LinearLayout
{
	/**
	 * Header height in getY units; the text row (44) plus the scroll strip (36) placed in
	 * initContent fill 80 of these 92.
	 */
	private static final int	headerHeight			= 92;
	
	private Context				context					= null;
	
	private OptionInfo			optionInfo				= null;
	
	/**
	 * This view's own shallow copy of the last map passed to setData; null until the first message
	 * 20 is handled, so taps and updateData need data to have arrived first.
	 */
	HashMap<String, Object>		dataMap					= null;
	/**
	 * Codes currently checked, taken from the item list in the constructor; taps add to and remove
	 * from this same list object, and updateData reads it to restore check marks.
	 */
	ArrayList<String>			selectedCodes			= null;
	
	private int					listIndex				= -1;
	/**
	 * Summed width of the visible buttons, rebuilt by each updateData and compared with the
	 * visible width in updateArrows.
	 */
	private int					contentWidth			= 0;
	/**
	 * Index of the last visible button, not a count; -1 when nothing is shown, so five buttons
	 * give 4.
	 */
	private int					itemCount				= -1;
	
	private FrameLayout			container				= null;
	private TextView			codeText				= null;
	private TextView			nameText				= null;
	private TextView			exchangeText			= null;
	private SLHorizontalScrollView	scrollView			= null;
	private TextView			leftArrow				= null;
	private TextView			rightArrow				= null;
	private ArrayList<ItemView>	itemViews				= null;
	
	/**
	 * Sent as the first argument of onSelectItemCode for single-select taps; set only in the
	 * constructor.
	 */
	private Market				market;
	
	private CtlItemList			itemList;

	
	/////////////////////// Scroll View class
	class SLHorizontalScrollView extends HorizontalScrollView
	{
		public SLHorizontalScrollView(Context context)
		{
			super(context);
		}

		/**
		 * Every scroll step re-evaluates which arrows to show, so the arrows follow the scroll
		 * position.
		 */
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt)
		{			
			updateArrows();
		}
	}
	
	/////////////////////// Item View class
	class ItemView extends FrameLayout
	{
		TextView checkIcon  = null;
		TextView nameLabel	= null;		
		/**
		 * Position of this button in the strip, also used as the index into the data array on tap
		 * and in setData.
		 */
		int		 itemIndex	= -1;
		
		public ItemView(Context context, int initIndex)
		{
			super(context);
			
			this.setClickable(true);
			itemIndex = initIndex;
			
			LinearLayout itemLayout = new LinearLayout(getContext());
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setGravity(Gravity.CENTER);
			itemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.getX(16), Util.getY(16));
			layoutParams.rightMargin = Util.getX(4);
			checkIcon = new TextView(getContext());
			checkIcon.setLayoutParams(layoutParams);
			
			// Check icon is shown only for multi-select
			checkIcon.setVisibility(optionInfo.m_bMultiSelect ? View.VISIBLE : View.GONE);
			
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			nameLabel = new TextView(getContext());
			nameLabel.setLayoutParams(lineLayoutParams);
			nameLabel.setGravity(Gravity.CENTER);
			nameLabel.setTypeface(ResourceManager.getFont());
			nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
			nameLabel.setTextColor(ResourceManager.getColor(6));
			nameLabel.setBackgroundColor(Color.TRANSPARENT);
			
			addView(itemLayout);
			itemLayout.addView(checkIcon);
			itemLayout.addView(nameLabel);

			
			// On a tap the ItemData is looked up again by itemIndex, so the button always acts on
			// whatever data the last updateData loaded.
			this.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ArrayList<ItemData> dataArray = (ArrayList<ItemData>) dataMap.get( GoogleTagManager.decodeTagString("") );
					ItemData itemData = dataArray.get(itemIndex);
					// The selection key joins the code and its cdSect with a decoded format
					// string; updateData builds the same kind of key when it restores check marks.
					String itemCode = String.format(TextHolder.decodeString(""), itemData.getCode(), itemData.getCdSect());

					
					if (optionInfo.m_bMultiSelect)
					{
						// Check selected codes												
						for (String code : selectedCodes)
						{
							// Any existing copy of the code is removed first; breaking right after
							// the remove also stops the for-each before it iterates a list it has
							// just changed.
							if (code.equals(itemCode))
							{
								selectedCodes.remove(itemCode);
								break;
							}
						}						

						// Toggle the check state
						setItemViewCheck(!checkIcon.isSelected());
						
						// The check icon's selected flag is the toggle state, so after the flip a
						// checked button adds its code once and an unchecked one leaves it
						// removed.
						if (checkIcon.isSelected())
						{
							selectedCodes.add(itemCode);
						}					
						
						// Selected Codes String
						StringBuilder selectedStr = new StringBuilder("");			
						// Joins all selected codes with a decoded separator; for example [A, B]
						// followed by a tap on C gives A, separator, B, separator, C.
						for (String code : selectedCodes)
						{
							if (selectedStr.length() == 0)
							{
								selectedStr.append(code);
							}
							else
							{
								selectedStr.append(GoogleTagManager.decodeTagString(""));
								selectedStr.append(code);
							}
						}
						
						itemList.onSelectItemCode(itemCode, selectedStr.toString());				
					}
					else  // single select
					{
						// Single select reports the market and the raw item code, with no check
						// state or selectedCodes change.
						itemList.onSelectItemCode(market.toString(), itemData.getCode());
					}		
				}				
			});
		
		}//end of ItemView
		
		
		/**
		 * Swaps the check image and stores the state in checkIcon's selected flag, which onClick
		 * later reads to decide the toggle.
		 */
		public void setItemViewCheck(boolean aFlag)
		{
			Drawable  _ItemViewDrawable			= ResourceManager.getSingleImage("icons_16_arrow_check_2_n.png");
			
			
			checkIcon.setBackgroundDrawable(aFlag ? ResourceManager.getSingleImage("icons_16_arrow_check_2_o.png") : _ItemViewDrawable);
			checkIcon.setSelected(aFlag);
		}
		
		
		/**
		 * Colors this button from its ItemData: the value "1" under isNearby picks one palette
		 * color, any other value or a missing one picks the other.
		 */
		public void setData() 
		{
			ArrayList<ItemData> dataArray = (ArrayList<ItemData>) dataMap.get(StyleHelper.decodeStyleString(""));
			ItemData itemData = dataArray.get(itemIndex);		
			
			boolean isAvailable = "1".equals(itemData.getItem("isNearby"));
			int CLR_CELL_BACKGROUND_WHITE 	= ResourceManager.getColor(14);
			
			//---------------------- set Background color			
			this.setBackgroundColor(isAvailable ? ResourceManager.getColor(26) : CLR_CELL_BACKGROUND_WHITE);
		}
	}
	
	/////////////////////// Main class
	public SearchListItemWorld(Context context, OptionInfo optionInfo, int listIndex, CtlItemList aItemList)
	{
		super(context);
		
		//---------------------- Copy
		this.context 	= context;
		this.optionInfo = optionInfo;
		this.listIndex 	= listIndex;
		this.itemList	= aItemList;
		
		// Default market used by single-select taps.
		market			= new Market("501");	//default
		selectedCodes = aItemList.getSelectedItems();
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		//---------------------- Initialize
		initHeader();
		// Content is built through the handler rather than inline; a message 20 from setData on
		// the same thread queues after this one, so the views exist before data fills them.
		mmHandler.sendEmptyMessage(10);
	}
	
	
	//---------------------- Initialize : Header
	private void initHeader() 
	{
		//----------------- Create
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Util.getY(headerHeight));
		// The frame that initContent later fills with absolutely positioned children.
		container = new FrameLayout(context);
		container.setLayoutParams(layoutParams);
		container.setBackgroundColor(ResourceManager.getColor(16));
		
		addView(container);
		
		
		// Add a row line
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(1));
		layoutParams.setMargins(Util.getX(20), 0, 0, 0);
		View line = new View(context);
		line.setLayoutParams(layoutParams);
		line.setBackgroundColor(ResourceManager.getColor( 17 ) );	
		addView(line);		
		
	}
	
	
	//---------------------- Initialize : Content
	private void initContent()
	{
		//----------------- Create
		/////// Code
		codeText = new TextView(getContext());
		// Each child is placed by left and top margins in a FrameLayout, so positions here are
		// fixed coordinates rather than a flowing layout.
		codeText.setLayoutParams( new FLayoutParams(Util.getX(20), Util.getY(0), Util.getX(77), Util.getY(44)) );
		codeText.setTypeface(ResourceManager.getFont());
		codeText.setTextSize( TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0)  );
		codeText.setTextColor( ResourceManager.getColor(7) );
		codeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		container.addView(codeText);
		
		/////// Name
		nameText = new TextView(getContext());
		nameText.setLayoutParams(new FLayoutParams( Util.getX(109), Util.getY(0), Util.getX(150), Util.getY(44)) );
		nameText.setTypeface(ResourceManager.getFontMedium());
		nameText.setTextSize( TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0)  );
		nameText.setTextColor( ResourceManager.getColor(6) );
		nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		container.addView(nameText);
		
		/////// Exchange
		exchangeText = new TextView(getContext());
		exchangeText.setLayoutParams(new FLayoutParams(Util.getX(271), Util.getY(0), Util.getX(69), Util.getY(44)) );
		exchangeText.setTypeface(ResourceManager.getFontMedium());
		exchangeText.setTextSize( TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0)  );
		exchangeText.setTextColor( ResourceManager.getColor(6) );
		exchangeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		container.addView(exchangeText);
		
		////////// ScrollView
		scrollView = new SLHorizontalScrollView(getContext());
		// The strip sits right under the 44-high text row and spans getX(360), the same width
		// updateArrows treats as visible.
		scrollView.setLayoutParams(new FLayoutParams(0, Util.getY(44), Util.getX(360), Util.getY(36)));
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		container.addView(scrollView);
		
		
		int PAD_LEFT = 0;
		int MARGIN_LEFT =  Util.getX(20);
		int MARGIN_TOP = Util.getY(0);
		int BTN_WIDTH = Util.getX(81);
		int BTN_HEIGHT = Util.getY(36);	
		int BTN_SPACE = Util.getX(8);
		
		itemViews = new ArrayList<ItemView>();
		
		/////////////
		FrameLayout sv_LayoutBox = new FrameLayout(getContext());
		sv_LayoutBox.setLayoutParams(new LayoutParams(
											LayoutParams.WRAP_CONTENT, 
											LayoutParams.WRAP_CONTENT ));
		
		// Always builds 24 buttons up front; updateData only hides or shows them. Button i starts
		// at getX(20) + i * (getX(81) + getX(8)), so button 2 starts at getX(20) + 2 * (getX(81) +
		// getX(8)).
		for(int ii = 0; ii < 24; ii++)
		{
			ItemView itemView = new ItemView(getContext(), ii);
			itemView.setLayoutParams(new FLayoutParams(MARGIN_LEFT + PAD_LEFT, MARGIN_TOP, BTN_WIDTH, BTN_HEIGHT));
			sv_LayoutBox.addView(itemView);
			itemViews.add(itemView);
			
			MARGIN_LEFT += BTN_WIDTH;
			MARGIN_LEFT += BTN_SPACE;
		}
		
		scrollView.addView(sv_LayoutBox);
		
		
		//////////
		leftArrow = new TextView(getContext());
		leftArrow.setLayoutParams(new FLayoutParams(0, Util.getY(44), Util.getX(15), Util.getY(36)));
		leftArrow.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_btn_tab_left_n.png"));
		container.addView(leftArrow);
		
		
		rightArrow = new TextView(getContext());
		rightArrow.setLayoutParams(new FLayoutParams(Util.getX(345), Util.getY(44), Util.getX(15), Util.getY(36)));
		rightArrow.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_btn_tab_right_n.png"));
		container.addView(rightArrow);
	}
	
	/**
	 * Positions a FrameLayout child at a top-left offset: gravity LEFT|TOP pins it and the left
	 * and top margins act as x and y.
	 */
	public class FLayoutParams extends FrameLayout.LayoutParams
	{
		public FLayoutParams(int left, int top, int width, int height) {
			super(width, height, Gravity.LEFT | Gravity.TOP);
	        this.setMargins(left, top, 0, 0);
		}
	}

	
	//---------------------- Handler 
	//
	// 10: Initialize of Content
	// 20: SetData
	//
	public Handler mmHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 10 builds the content views; message 20 replaces the data and refreshes the
			// row.
			if (msg.what == 10)			// Initialize content
			{
				initContent();
			}
			else if (msg.what == 20)	// Set Data
			{
				// Clearing the old map touches only this view's copy, never the caller's map.
				if (dataMap != null) // Just replace
				{
					dataMap.clear();
					dataMap = null;
				}
				// The copy means later changes to the caller's map do not alter the row until
				// setData is called again.
				dataMap = new HashMap<String, Object>( (HashMap<String, Object>) msg.obj );
				
				updateData();
			}					
		}
	};	
	
	//---------------------- SetData
	public void setData(HashMap<String, Object> obj)
	{
		//////
		Message msg = new Message();
		// Data goes through the handler so it is applied on the handler's thread and after the
		// queued message 10.
		msg.what = 20;
		msg.obj = obj;
		mmHandler.sendMessage(msg);
	}		
	
	//---------------------- Update data
	public void updateData() 
	{
		// Recalculated for every data set
		contentWidth = 0;
		// Reset so that a smaller data set does not keep the width or last index of the previous
		// one.
		itemCount = -1;
		
		codeText.setText((String)dataMap.get("baseCd"));
		nameText.setText((String)dataMap.get("baseNm"));
		exchangeText.setText((String)dataMap.get("exchg"));
		
		ArrayList<ItemData> dataArray = (ArrayList<ItemData>) dataMap.get(TextHolder.decodeString("")); 
		
		for (int ii = 0; ii < 24; ii++)
		{
			ItemView itemView = itemViews.get(ii);
			
			// Gone, if there is no code
			if (dataArray == null || ii >= dataArray.size()) 
			{
				// Buttons past the end of the data, or all of them when the array is absent, are
				// hidden; itemCount then stays at its last shown index.
				itemView.setVisibility(View.GONE);
				continue;
			}
			
			ItemData itemData = dataArray.get(ii);								// Code			
			String itemCode = String.format(GridInfoDefault.xorDecode(""), itemData.getCode(), itemData.getCdSect());
			// A button is checked when its code plus cdSect key is already in selectedCodes, so
			// checks survive a data refresh.
			boolean isSelected = selectedCodes.contains(itemCode);			// True, if selected
			
			String name = formatItemCode(itemData.getCode());
			
			// Display
			itemView.nameLabel.setText(name);								// Name
			
			itemView.setVisibility(View.VISIBLE);
			// Each shown button raises itemCount to its index, which ends as the last shown index.
			itemCount = ii;
			
			itemView.setItemViewCheck(isSelected);
	
			// Each shown button adds getX(81) + getX(6), and the final subtraction of getX(12)
			// follows. For three buttons that gives 3 * (getX(81) + getX(6)) - getX(12).
			contentWidth += Util.getX(81);
			contentWidth += Util.getX(6);
			
			itemView.setData();
		}
		
		contentWidth -= Util.getX(12);
		
		updateArrows();
	}
	
	/**
	 * Builds a display label from the last three characters: the third from last picks a market
	 * text, and the last two are read as a number. For ABCF25, F gives 1 and 25 gives 25. A letter
	 * not in the switch stays as the market text, a code of three characters or fewer gives an
	 * empty label, and a non-digit tail throws NumberFormatException.
	 */
	private String formatItemCode(String code)
	{
		String name = "";
		
		if (code.length() > 3)
		{
			String market = code.substring(code.length() - 3, code.length() - 2);
			String numStr = code.substring(code.length() - 2);
			
			switch(market.charAt(0))
			{
				case 'F':
					market = "1";
					break;
					
				case 'G':
					market = "2";
					break;
		
				case 'H':
					market = TextHolder.decodeString("");
					break;
					
				case 'J':
					market = GridInfoDefault.xorDecode("");
					break;
					
				case 'K':
					market = "5";
					break;
					
				case 'M':
					market = "6";
					break;
					
				case 'N':
					market = "7";
					break;
		
				case 'Q':
					market = TextHolder.decodeString("");
					break;
					
				case 'U':
					market = GridInfoDefault.xorDecode("");
					break;
					
				case 'V':
					market = TextHolder.decodeString("");
					break;
					
				case 'X':
					market = "11";
					break;
					
				case 'Z':
					market = "12";
					break;
			}
			
			int num = Integer.parseInt(numStr);
			
			// The number and the market text are joined with a decoded format string.
			name = String.format(GridInfoDefault.xorDecode(""), num, market);
		}
		
		return name;
	}
	
	
	//---------------------- Show or hide the scroll arrows
	private void updateArrows()
	{
		// Four or fewer as a last index means at most five buttons, which fit, so both arrows
		// hide. With no data itemCount is -1 and they hide too.
		if (itemCount <= 4) // if there are five items or fewer, then always hide
		{
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
		else
		{
			int visibleWidth = Util.getX(360);
			
			// When the content width matches the visible width to within one pixel there is
			// nothing to scroll, so both arrows stay hidden.
			if (Math.abs(contentWidth - visibleWidth) <= 1.0f) // Difference <= 1
			{
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
			}
			else
			{
				int scrollX = scrollView.getScrollX();

				// The left arrow shows whenever the strip is scrolled away from its start.
				if (scrollX > 0)
				{
					leftArrow.setVisibility(View.VISIBLE);
				}
				else
				{
					leftArrow.setVisibility(View.GONE);
				}
				
				// The right arrow shows while content remains past the right edge. With
				// contentWidth 500 and visible 360, scrollX 0 shows it, while scrollX 140 reaches
				// 500, which is not less than 500, so it hides.
				boolean enableScrollLeft = scrollX + visibleWidth < contentWidth;
				if (enableScrollLeft)
				{
					rightArrow.setVisibility(View.VISIBLE);
				}
				else
				{
					rightArrow.setVisibility(View.GONE);
				}
			}
		}
	}
}
