/*
 * Shows a scrolling news list whose rows are lists of up to 14 column strings, drawn in one of
 * three item layouts chosen from the row's content and the style flags. Rows arrive through
 * updateOutputData, which reads each column through the TRInfo bindings built from XML attributes
 * and connected in initAfterCreate; they are kept in `rows`, which NewsAdapter reads to build a
 * fresh ItemView for each position. Reaching the end of the list fires a form event and raises
 * scrollCount, so the next data update appends rows instead of replacing them. A pinch on
 * MainView, or typeChange, switches between list mode and boxed mode. Scripts reach properties
 * through the ctl_ accessors and through static reflective getter and setter maps filled by
 * loadFunction.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.net.session.TesterSender;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.meltelix.lib.__String;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The form engine creates, positions and feeds this control through the ICtlBase methods; the view
 * tree is this frame, then a MainView, then a ListView.
 */
public class CtlNews extends FrameLayout implements ICtlBase {

	/**
	 * Holds position, size and visibility for each orientation; getLayoutInfo reads index 0 as
	 * portrait and index 1 as landscape.
	 */
	LAYOUT layout;
	
	private FormManager formManager;
	private ControlManager controlManager; 
	private FrameLayout container;
	private ListView listView;
	/**
	 * One past the index of the last visible item at the latest scroll callback; onScroll compares
	 * against it so the end-of-list event fires once per new list end.
	 */
	private int scrollPos = 0;
	/**
	 * Counts end-of-list requests since dataClear; while it is zero, updateOutputData replaces all
	 * rows instead of appending.
	 */
	private int scrollCount = 0;
	/**
	 * 0 is list mode and 1 is boxed mode; it is passed to each ItemView as columnMode and changed
	 * by the pinch gesture and typeChange.
	 */
	private int layoutMode = 0;
	
	/**
	 * Set by setStyle from substrings of the style attribute; compact and big mode also turn off
	 * the pinch mode switch in MainView.
	 */
	private boolean compactMode = false;
	private boolean gridMode = false;
	private boolean bigMode = false;
	/**
	 * In boxed mode, an empty styleText together with a blank column 10 or 12 removes the 41-unit
	 * bottom strip from the item height.
	 */
	private String styleText = "";
	
	/**
	 * Sum of the item heights of all rows, recomputed in compact mode so the form can size itself
	 * to the list.
	 */
	private int totalHeight = 0;
	
	private String [] leftTexts = new String[] {
		GridInfoCell.decodeString(""), 
		LAYOUT.decodeString(""), 
		GridInfoCell.decodeString("") 
	};
	private String [] rowTitles = new String[] {
		LAYOUT.decodeString(""), 
		GridInfoCell.decodeString(""), 
		LAYOUT.decodeString("") 
	};
	/**
	 * List-mode item heights in design units, indexed by row type 0, 1 and 2; setStyle may
	 * overwrite them, and compact mode sums them into totalHeight.
	 */
	private int [] rowHeights = new int[] { 91, 91, 112 };
	/**
	 * Boxed-mode item heights, indexed by row type like rowHeights.
	 */
	private int [] altRowHeights = new int[] { 239, 254, 154 };
	
	/**
	 * Each inner list is one record, and its column index matches the index into fields;
	 * setRealValue inserts new rows at position 0.
	 */
	private ArrayList<ArrayList<String>> rows;
	private String valueText = "";
	private NewsAdapter adapter;
	/**
	 * Separator that setRealValue splits incoming real-time text on.
	 */
	private String rowSeparator = "";
	/**
	 * Sets how many columns each record gets and the size of fields; field initializers run in
	 * declaration order, so fields below is created with 14 slots.
	 */
	private int fieldCount = 14;
	
	/**
	 * One data binding per column, filled by initWithXMLAttribute; a null slot makes that column
	 * an empty string in every row.
	 */
	private TRInfo [] fields = new TRInfo[fieldCount];
	
	String ctlName;
	private String styleSuffix = "";
	boolean enabled;
	private Context context;
	
	final int ROW_NORMAL = 0;
	final int ROW_SECOND = 1;
	private final int MODE_LIST = 0;
	private final int MODE_BOX = 1;
	
	/**
	 * The layout helper is built first, then initState creates the row store and the views.
	 */
	public CtlNews(Context context,FormManager formManager,ControlManager controlManager) {
		super(context);
		this.context = context;
		this.formManager = formManager;
		this.controlManager = controlManager;
		layout = new LAYOUT(formManager);

		initState();
	}
	/**
	 * rows must exist before createViews sets the adapter, because getCount reads rows.size().
	 */
	private void initState() {
		rows = new ArrayList<ArrayList<String>>();

		createViews();
	}
	private void createViews() { 
		// A MainView is used as the container so it sees touches before the list and can detect
		// pinches.
		container = new MainView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);

		listView = new ListView(context);
		listView.setScrollingCacheEnabled(false);
		listView.setFocusable(false);
		listView.setClickable(true);
		// Example for onScroll: with 10 rows, first visible 7 and 3 visible, 7 + 3 = 10 equals the
		// total and differs from scrollPos, so one event fires and scrollPos becomes 10; later
		// callbacks at the same end do not fire again until more rows raise the total. An empty
		// list gives 0 + 0 = 0, which equals the initial scrollPos, so nothing fires.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 목록 끝에 새로 도달하면 다음 데이터를 요청한다
				if (firstVisibleItem + visibleItemCount == totalItemCount && scrollPos != firstVisibleItem + visibleItemCount) {
					formManager.triggerEvent("", IntrItemInfo.decodeString(""), ChartDataItem.decodeString(""));

					scrollCount += 1;
				}
				if (scrollPos != firstVisibleItem + visibleItemCount)
					scrollPos = firstVisibleItem + visibleItemCount;
			}
		});
		listView.setBackgroundColor(Color.TRANSPARENT);

		// List-mode divider: color 13 at 1 unit high; typeChange and the pinch handler set the
		// same values when returning to list mode.
		listView.setDivider(new ColorDrawable(ResourceManager.getColor(13)));
		listView.setDividerHeight(calcHeight(1));

		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(rlp);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// 9 units of padding above and below the rows.
		listView.setPadding(0, calcHeight(9), 0, calcHeight(9));
		adapter = new NewsAdapter(context);
		listView.setAdapter(adapter);
		container.addView(listView);
		addView(container);
	}
	/**
	 * Serves rows straight from the outer rows list; getItem and getItemId return placeholders, so
	 * callers must index rows by position.
	 */
	class NewsAdapter extends BaseAdapter {
		public NewsAdapter(Context context) {
		}
		public int getCount() {
			return rows.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * The recycled outer frame is kept, but its children are always removed and a new ItemView
		 * is built, so nothing from an earlier position carries over; the image download starts
		 * again on every bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout container = (FrameLayout)convertView;
			if (container == null)
				container = new FrameLayout(parent.getContext());
			container.removeAllViews();
			ItemView itemView = new ItemView(parent.getContext());
			container.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The last argument is always true here, so every item has detailMode set.
			itemView.init(rows.get(position), position, layoutMode, true);
			itemView.loadImageAsync();
			return container;
		}
	}
	/**
	 * One row of the list; the integer fields are design units that prepareLayout adjusts for the
	 * mode and row type before a build method places the child views.
	 */
	class ItemView extends FrameLayout {
		
		private FormManager formManager;
		private String summary = "";

		private ImageView iconView;
		private ImageView thumbView;
		private TextView labelView;
		private ImageView lineView;
		private TextView contentView;
		private TextView titleView;
		private TextView subjectView;
		private TextView sourceView;
		private TextView dateView;
		private ImageView dividerView;
		private TextView amountView;
		private TextView sourceAmountView;
		private TextView noticeView;
		private TextView captionView;

		/**
		 * Row type from getRowType: 0 text only, 1 with picture, 2 with badge.
		 */
		private int itemType = 0;
		private int itemHeight = 0;
		private int rowIndex;
		private ArrayList<String> rowData;
		private int columnMode = 0;
		private boolean boxed = false;
		
		/**
		 * Vertical shift that moves text below a picture or badge.
		 */
		private int offsetY = 0;
		/**
		 * Horizontal shift that moves text right of the list-mode thumbnail.
		 */
		private int leftOffset = 0;
		/**
		 * Size index passed to ResourceManager.getFontSize for the title.
		 */
		private int textSizeIndex = 1;
		/**
		 * Title line spacing in the simple layout.
		 */
		private int topPadding = 9;
		/**
		 * Base title height; buildNormalLayout adds 10 and buildDetailLayout adds 12.
		 */
		private int rowTop = 44;
		private int innerPad = 8;
		/**
		 * Width basis for the title; 360 fills the row in list mode.
		 */
		private int itemWidth = 360;
		/**
		 * Subtracted from the caption's left margin in grid mode.
		 */
		private int extraOffset = 0;
		/**
		 * Set in boxed mode when the bottom label and amount strip is shown.
		 */
		private boolean hasSecondLine = false;
		/**
		 * In boxed grid mode this is added to the caption's top margin so the caption sits below
		 * the picture.
		 */
		private int indentX = 0;
		
		public ItemView(Context context) {
			super(context);
		}
		/**
		 * Order matters: itemType and rowData must be set before prepareLayout, the layout values
		 * must be set before a build method, and the views must exist before bindText. The
		 * placeholder height 83 is always replaced, because getRowType only returns 0, 1 or 2.
		 */
		public void init(ArrayList<String> rowData, int index, int mode, boolean boxed) {
			this.rowData = rowData;
			columnMode = mode;
			itemType = getRowType(rowData);
			itemHeight = 83;

			prepareLayout();
			
			// Must be set before buildNormalLayout, which reads it.
			this.detailMode = boxed;
			if (columnMode == 1) {
				buildDetailLayout(getContext(), index);
			} else {
				if (bigMode) {
					buildSimpleLayout(getContext(), index);
				} else {
					buildNormalLayout(getContext(), index);
				}
			}
			
			bindText();
		}
		/**
		 * Example: list mode, type 1, not big gives leftOffset 71 and height 91; the same row in
		 * boxed mode with styleText empty and column 10 blank gives 254 - 41 = 213, and grid mode
		 * adds 20 to make 233.
		 */
		private void prepareLayout() {
			int [] heights = rowHeights;
			
			// 일반모드
			if (columnMode == 0) {
				switch (itemType) {
					case 0: itemHeight = heights[0]; break;
					// Big mode uses a wider shift so the text clears its wider 100-unit picture.
					case 1: leftOffset = bigMode ? 120 : 71; itemHeight = heights[1]; break;
					case 2: offsetY = 19; itemHeight = heights[2]; break;
				}
				
				// Compact mode shrinks the font, paddings and width.
				if (compactMode) {
					textSizeIndex = -2;
					topPadding = 5;
					rowTop = 36;
					innerPad = 0;
					itemWidth = 342;
				}
				
				if (gridMode) {
					offsetY = 19;
					if (itemType != 2) extraOffset = 30;
				}
				
				// Applied after compact, so big-mode values win when both flags are set.
				if (bigMode) {
					itemWidth = 340;
					textSizeIndex = 2;
					rowTop = 47;
					topPadding = 3;
				}
				
			// 기본실시간 박스형식
			} else {
				int [] heights2 = altRowHeights;
				
				itemWidth = 342;
				switch (itemType) {
					case 0: itemHeight = heights2[0]; break;
					// The 120-unit shift matches the 120-unit-high picture that buildDetailLayout
					// puts at the top of the card.
					case 1: offsetY = 120; if (gridMode) indentX = 120; itemHeight = heights2[1]; break;
					case 2: offsetY = 19; itemHeight = heights2[2]; break;
				}
				
				// The strip is kept whenever styleText is non-empty, or when both column 10 and
				// column 12 hold text.
				if (styleText.equals("") && (rowData.get(10).trim().equals("") || rowData.get(12).trim().equals(""))) {
					itemHeight -= 41;
				} else {
					hasSecondLine = true;
				}
				
				// Grid mode in boxed layout needs 20 more units for the caption row, and the
				// content moves down by the same amount.
				if (gridMode && itemType != 2) {
					itemHeight += 20;
					extraOffset = 30;
					offsetY += 20;
				}
			}
		}
		private ItemView itemViewr;
		/**
		 * Builds a list-mode row: two-line title, then subject and date on one line with a 1-by-8
		 * image between them, plus a picture for type 1 or a badge for type 2.
		 */
		private void buildNormalLayout(Context context, final int position) {
			if (layoutMode == 1 && detailMode) {
				this.setLayoutParams(new LayoutParams(calcWidth(342), calcHeight(itemHeight)));
				this.setBackgroundColor(ResourceManager.getColor(14));
			} else {
				this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, calcHeight(itemHeight)));
			}
			
			titleView = new TextView(context);
			titleView.setTypeface(ResourceManager.getFont());
			titleView.setMaxLines(2);
			titleView.setEllipsize(TruncateAt.END);
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setTextColor(ResourceManager.getColor(6));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSizeIndex));
			titleView.setPadding(calcWidth(18), 0, calcWidth(18), 0);
			// Example: itemWidth 360 and leftOffset 71 give a title 274 units wide and 54 high
			// (rowTop 44 + 10), placed at offsetY + 12.
			titleView.setLayoutParams(setFLayoutParams(itemWidth - leftOffset - 15, rowTop + 10, offsetY + 12, leftOffset));

			subjectView = new TextView(context);
			subjectView.setTypeface(ResourceManager.getFont());
			subjectView.setSingleLine();
			subjectView.setEllipsize(TruncateAt.END);
			subjectView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			subjectView.setTextColor(ResourceManager.getColor(8));
			subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			subjectView.setPadding(calcWidth(18), 0, 0, 0);
			subjectView.setLayoutParams(setFLayoutParams(120, 19, offsetY + 52 + innerPad, leftOffset));

			dateView = new TextView(context);
			dateView.setTypeface(ResourceManager.getFont());
			dateView.setSingleLine();
			dateView.setEllipsize(TruncateAt.END);
			dateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateView.setTextColor(ResourceManager.getColor(8));
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			dateView.setPadding(calcWidth(5), 0, 0, 0);
			dateView.setLayoutParams(setFLayoutParams(162, 19, offsetY + 53 + innerPad, leftOffset + 124));

			thumbView = new ImageView(context);
			thumbView.setBackgroundDrawable(ResourceManager.getImage(""));
			thumbView.setLayoutParams(setFLayoutParams(1, 8, offsetY + 57 + innerPad, leftOffset + 119));
			
			// 사진이 있는경우 사진이미지뷰 표시
			if (itemType == 1) {
				iconView = new ImageView(context);
				iconView.setLayoutParams(setFLayoutParams(59,59,offsetY + 16,18));
				iconView.setScaleType(ScaleType.CENTER_CROP);
				addView(iconView);
				
			// 유형 2 의 경우 배지 표시
			} else if (itemType == 2) {
				noticeView = new TextView(context);
				noticeView.setTypeface(ResourceManager.getFont());
				noticeView.setGravity(Gravity.CENTER);
				noticeView.setBackgroundDrawable(ResourceManager.getImage(""));
				noticeView.setTextColor(ResourceManager.getColor(10));
				noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));
				noticeView.setText(NinePatchFactory.decodeXorString(""));
				noticeView.setLayoutParams(setFLayoutParams(27, 15, 13, 18));
				addView(noticeView);
			}
			
			// 태그 표시
			if (gridMode || itemType == 2) {
				Drawable dr = ResourceManager.getImage("");
				captionView = new TextView(context);
				captionView.setTypeface(ResourceManager.getFont());
				captionView.setGravity(Gravity.CENTER);
				captionView.setBackgroundDrawable(dr);
				captionView.setTextColor(ResourceManager.getColor(8));
				captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));
				captionView.setPadding(calcWidth(5), 0, calcWidth(5), 0);
				captionView.setLayoutParams(setFLayoutParams(LayoutParams.WRAP_CONTENT, 15, 13, 48 - extraOffset));

				addView(captionView);
			}

			// The text views are added after the picture, badge and caption, so they draw above
			// them.
			addView(titleView);
			addView(subjectView);
			addView(dateView);
			addView(thumbView);

			// A transparent button added last covers the whole row, takes every tap and fires the
			// control's event with the row position in its argument.
			Button transparentButton = new Button(context);
			transparentButton.setBackgroundColor(Color.TRANSPARENT);
			transparentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String arg2 = new StringBuilder().insert(0, AsyncHttpResponseEvent.xorDecodeString("")).append(position).append(GoogleTagManager.decodeString("")).toString();
					
					CtlNews.this.formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "", "", arg2);
				}
			});
			// -1 for both sizes is MATCH_PARENT, so the button fills the item.
			addView(transparentButton, -1, -1);
		}
		/**
		 * Builds a boxed card 342 units wide on a nine-patch background: a title, a subject and
		 * date line, an optional bottom strip of labels and amounts, and below them either body
		 * text, a top picture or a badge, depending on the row type.
		 */
		private void buildDetailLayout(Context context, final int position) {
			this.setLayoutParams(new LayoutParams(calcWidth(342), calcHeight(itemHeight)));
			this.setBackgroundDrawable(ResourceManager.getSingleNineImage(""));
			
			titleView = new TextView(context);
			titleView.setTypeface(ResourceManager.getFont());
			titleView.setMaxLines(2);
			titleView.setEllipsize(TruncateAt.END);
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setTextColor(ResourceManager.getColor(6));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSizeIndex));
			titleView.setPadding(calcWidth(18), 0, calcWidth(18), 0);
			titleView.setLayoutParams(setFLayoutParams(itemWidth, rowTop + 12, offsetY + 12, leftOffset));

			subjectView = new TextView(context);
			subjectView.setTypeface(ResourceManager.getFont());
			subjectView.setSingleLine();
			subjectView.setEllipsize(TruncateAt.END);
			subjectView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			subjectView.setTextColor(ResourceManager.getColor(8));
			subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			subjectView.setPadding(calcWidth(18), 0, 0, 0);
			subjectView.setLayoutParams(setFLayoutParams(120, 19, offsetY + 52 + innerPad, leftOffset));

			dateView = new TextView(context);
			dateView.setTypeface(ResourceManager.getFont());
			dateView.setSingleLine();
			dateView.setEllipsize(TruncateAt.END);
			dateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateView.setTextColor(ResourceManager.getColor(8));
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
			dateView.setPadding(calcWidth(5), 0, 0, 0);
			dateView.setLayoutParams(setFLayoutParams(162, 19, offsetY + 53 + innerPad, leftOffset + 124));

			thumbView = new ImageView(context);
			thumbView.setBackgroundDrawable(ResourceManager.getImage(""));
			thumbView.setLayoutParams(setFLayoutParams(1, 8, offsetY + 57 + innerPad, leftOffset + 119));
			
			// The bottom strip puts a divider 41 units above the card bottom and text 30 units
			// above it; prepareLayout sets hasSecondLine only when it kept that space.
			if (hasSecondLine) {
				dividerView = new ImageView(context);
				dividerView.setBackgroundDrawable(ResourceManager.getImage(""));
				dividerView.setLayoutParams(setFLayoutParams(306, 1, itemHeight - 41, 12));
				
				// Column 12 is shown only beside a non-empty column 10 label. Its text is split
				// into a number and, if present, a color integer in the second part;
				// updateOutputData appends an attribute color to columns 12 and 13. A parse
				// failure is caught, so the amount is simply not shown.
				if (!rowData.get(10).trim().equals("")) {
					labelView = new TextView(context);
					labelView.setTypeface(ResourceManager.getFont());
					labelView.setSingleLine();
					labelView.setEllipsize(TruncateAt.END);
					labelView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					labelView.setTextColor(ResourceManager.getColor(6));
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
					labelView.setPadding(calcWidth(5), 0, 0, 0);
					labelView.setLayoutParams(setFLayoutParams(68, 18, itemHeight - 30, 12));
					labelView.setText(rowData.get(10));
					addView(labelView);
					
					if (!rowData.get(12).trim().equals("")) {
						try {
							String [] colors = rowData.get(12).split("");
							
							Double d = Double.parseDouble(colors[0]);
							String amountText = String.format(OpenScreenInfo.decodeXorString(""), d);
							
							int amountColor;
							if (colors.length > 1) amountColor = Integer.parseInt(colors[1]);
							else amountColor = ResourceManager.getColor(6);
							// Values whose color equals resource color 21 get a prefix in front of
							// the formatted number.
							if (amountColor == ResourceManager.getColor(21)) {
								amountText = new StringBuilder().insert(0, NinePatchFactory.decodeXorString("")).append(amountText).toString();
							}
							
							amountView = new TextView(context);
							amountView.setTypeface(ResourceManager.getFont());
							amountView.setSingleLine();
							amountView.setEllipsize(TruncateAt.END);
							amountView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							amountView.setTextColor(amountColor);
							amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
							amountView.setPadding(calcWidth(5), 0, 0, 0);
							amountView.setLayoutParams(setFLayoutParams(69, 18, itemHeight - 30, 94));
							amountView.setText(new StringBuilder().insert(0, amountText).append(OpenScreenInfo.decodeXorString("")).toString());
							addView(amountView);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Column 11 and its amount in column 13 follow the same rules at left margins 177
				// and 268, with default color 5 instead of 6.
				if (!rowData.get(11).trim().equals("")) {
					sourceView = new TextView(context);
					sourceView.setTypeface(ResourceManager.getFont());
					sourceView.setSingleLine();
					sourceView.setEllipsize(TruncateAt.END);
					sourceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					sourceView.setTextColor(ResourceManager.getColor(6));
					sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
					sourceView.setPadding(calcWidth(5), 0, 0, 0);
					sourceView.setLayoutParams(setFLayoutParams(68, 18, itemHeight - 30, 177));
					sourceView.setText(rowData.get(11));
					addView(sourceView);
					
					if (!rowData.get(13).trim().equals("")) {
						try {
							String [] sourceAmounts = rowData.get(13).split("");
							
							Double d = Double.parseDouble(sourceAmounts[0]);
							String sourceAmountText = String.format(NinePatchFactory.decodeXorString(""), d);
							
							int sourceAmountColor;
							if (sourceAmounts.length > 1) sourceAmountColor = Integer.parseInt(sourceAmounts[1]);
							else sourceAmountColor = ResourceManager.getColor(5);
							if (sourceAmountColor == ResourceManager.getColor(21)) {
								sourceAmountText = new StringBuilder().insert(0, OpenScreenInfo.decodeXorString("")).append(sourceAmountText).toString();
							}
							
							sourceAmountView = new TextView(context);
							sourceAmountView.setTypeface(ResourceManager.getFont());
							sourceAmountView.setSingleLine();
							sourceAmountView.setEllipsize(TruncateAt.END);
							sourceAmountView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							sourceAmountView.setTextColor(sourceAmountColor);
							sourceAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
							sourceAmountView.setPadding(calcWidth(5), 0, 0, 0);
							sourceAmountView.setLayoutParams(setFLayoutParams(69, 18, itemHeight - 30, 268));
							sourceAmountView.setText(new StringBuilder().insert(0, sourceAmountText).append(NinePatchFactory.decodeXorString("")).toString());
							addView(sourceAmountView);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// 내용
			if (itemType == 0) {
				contentView = new TextView(context);
				contentView.setTypeface(ResourceManager.getFont());
				contentView.setMaxLines(4);
				contentView.setLineSpacing(Util.calcMainResize(5, 0), 1);
				contentView.setEllipsize(TruncateAt.END);
				contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contentView.setTextColor(ResourceManager.getColor(7));
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
				contentView.setPadding(calcWidth(18), 0, calcWidth(18), 0);
				contentView.setLayoutParams(setFLayoutParams(342, 81, 93, 0));
				addView(contentView);
				
			// 사진이 있는경우 사진이미지뷰 표시
			} else if (itemType == 1) {
				iconView = new ImageView(context);
				// The picture spans the top 120 units of the card; prepareLayout's offsetY of 120
				// places the text below it.
				iconView.setLayoutParams(setFLayoutParams(324, 120, 0, 9));
				iconView.setScaleType(ScaleType.CENTER_CROP);
				addView(iconView);
				
			// 유형 2 의 경우 배지 표시
			} else if (itemType == 2) {
				noticeView = new TextView(context);
				noticeView.setTypeface(ResourceManager.getFont());
				noticeView.setGravity(Gravity.CENTER);
				noticeView.setBackgroundDrawable(ResourceManager.getImage(""));
				noticeView.setTextColor(ResourceManager.getColor(10));
				noticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));
				noticeView.setText(OpenScreenInfo.decodeXorString(""));
				noticeView.setLayoutParams(setFLayoutParams(27, 15, 13, 18));
				addView(noticeView);
			}
			
			// 태그 표시
			if (gridMode || itemType == 2) {
				Drawable dr = ResourceManager.getImage("");
				captionView = new TextView(context);
				captionView.setTypeface(ResourceManager.getFont());
				captionView.setGravity(Gravity.CENTER);
				captionView.setBackgroundDrawable(dr);
				captionView.setTextColor(ResourceManager.getColor(8));
				captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-6));
				captionView.setPadding(calcWidth(5), 0, calcWidth(5), 0);
				// indentX moves the caption below the top picture in grid mode.
				captionView.setLayoutParams(setFLayoutParams(LayoutParams.WRAP_CONTENT, 15, indentX + 13, 48 - extraOffset));

				addView(captionView);
			}

			addView(titleView);
			addView(subjectView);
			addView(dateView);
			addView(thumbView);

			Button transparentButton = new Button(context);
			transparentButton.setBackgroundColor(Color.TRANSPARENT);
			transparentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String arg2 = new StringBuilder().insert(0, XmlTreeWalker.decodeString("")).append(position).append(TesterSender.xorDecode("")).toString();
					
					CtlNews.this.formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "", "", arg2);
				}
			});
			addView(transparentButton, -1, -1);
		}
		/**
		 * Big-mode row: an optional 100-by-79 picture, a top-aligned title, a caption in color 21,
		 * the subject and date, and a 340-wide bottom line. It sets the shared list's divider
		 * height to 0, because each row draws its own line.
		 */
		private void buildSimpleLayout(Context context, final int position) {
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, calcHeight(itemHeight)));
			listView.setDividerHeight(0);
			
			// 사진이 있는경우 사진이미지뷰 표시
			if (itemType == 1) {
				iconView = new ImageView(context);
				iconView.setLayoutParams(setFLayoutParams(100, 79, offsetY + 16, 20));
				iconView.setScaleType(ScaleType.CENTER_CROP);
				addView(iconView);
				
			} else if (itemType == 2) {
				// Without a picture the text starts 5 units in; type 1 keeps leftOffset 120 from
				// prepareLayout, so the text clears the picture at left 20.
				leftOffset = 5;
			} else {
				leftOffset = 5;
			}
			
			titleView = new TextView(context);
			titleView.setTypeface(ResourceManager.getFont());
			titleView.setMaxLines(2);
			titleView.setLineSpacing(Util.calcMainResize(topPadding, 0), 1);
			titleView.setEllipsize(TruncateAt.END);
			titleView.setGravity(Gravity.LEFT | Gravity.TOP);
			titleView.setTextColor(ResourceManager.getColor(6));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSizeIndex));
			titleView.setLayoutParams(setFLayoutParams(itemWidth - leftOffset - 15, rowTop, offsetY + 15, leftOffset + 15));

			captionView = new TextView(context);
			captionView.setTypeface(ResourceManager.getFont());
			captionView.setSingleLine();
			captionView.setEllipsize(TruncateAt.END);
			captionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			captionView.setTextColor(ResourceManager.getColor(21));
			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
			captionView.setLayoutParams(setFLayoutParams(itemWidth - leftOffset - 15, 22, rowTop + 9 + offsetY, leftOffset + 15));

			subjectView = new TextView(context);
			subjectView.setTypeface(ResourceManager.getFont());
			subjectView.setSingleLine();
			subjectView.setEllipsize(TruncateAt.END);
			subjectView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			subjectView.setTextColor(ResourceManager.getColor(8));
			subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
			subjectView.setLayoutParams(setFLayoutParams(105, 16, rowTop + 31 + offsetY, leftOffset + 15));

			dateView = new TextView(context);
			dateView.setTypeface(ResourceManager.getFont());
			dateView.setSingleLine();
			dateView.setEllipsize(TruncateAt.END);
			dateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateView.setTextColor(ResourceManager.getColor(8));
			dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
			dateView.setLayoutParams(setFLayoutParams(100, 16, rowTop + 31 + offsetY, leftOffset + 120));

			thumbView = new ImageView(context);
			thumbView.setBackgroundDrawable(ResourceManager.getImage(""));
			// Example: rowTop 47 in big mode puts the bottom line at 47 + 31 + 31 = 109 units plus
			// offsetY.
			thumbView.setLayoutParams(setFLayoutParams(340, 1, rowTop + 31 + offsetY + 31, 20));

			addView(titleView);
			addView(captionView);
			addView(subjectView);
			addView(dateView);
			addView(thumbView);

			Button transparentButton = new Button(context);
			transparentButton.setBackgroundColor(Color.TRANSPARENT);
			transparentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String arg2 = new StringBuilder().insert(0, UpdateUtil.decodeString("")).append(position).append(InterestRequestItem.decodeString("")).toString();

					CtlNews.this.formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "", "", arg2);
				}
			});
			addView(transparentButton, -1, -1);
		}
		/**
		 * Column mapping: 0 title, 1 and 2 joined and formatted as subject, 4 date, 3 body text,
		 * 10 caption. Each view it touches must have been created by the build method that init
		 * chose.
		 */
		private void bindText() {
			titleView.setText(rowData.get(0));
			// fillPattern fills the pattern's placeholder characters with the joined columns 1 and
			// 2 in order.
			subjectView.setText(fillPattern(rowData.get(1)+rowData.get(2), NinePatchFactory.decodeXorString("")));
			dateView.setText(rowData.get(4));
			
			if (bigMode) {
				captionView.setText(rowData.get(10));
			}
			if (itemType == 0 && columnMode == 1) {
				contentView.setText(rowData.get(3));
			}
			
			// 태그 문자열 표시, 비어 있으면 숨김
			if (gridMode || itemType == 2) {
				captionView.setText(rowData.get(10));
				if (rowData.get(10).trim().equals("")) {
					captionView.setVisibility(View.GONE);
				}
			}
		}
		
		private boolean detailMode = false;
		
		private void recycleImage() {
			if (imageLoading)
				return;

			if (iconView != null) {
				Drawable dr = iconView.getDrawable();
				if (dr instanceof BitmapDrawable)
					((BitmapDrawable)dr).getBitmap().recycle();
				iconView.setImageDrawable(null);
				imageLoading = true;
			}
		}
		/**
		 * Created while getView builds the item, so it is bound to the UI thread's looper, and
		 * handleMessage can set the picture that the download thread decoded. Message 10 carries
		 * the Bitmap. The old bitmap is recycled before it is replaced.
		 */
		public Handler mmHandler = new Handler() { 
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					Bitmap bitmap = (Bitmap)msg.obj;
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					try {
						if (iconView != null) {
							Drawable dr = iconView.getDrawable();
							if (dr instanceof BitmapDrawable)
								((BitmapDrawable)dr).getBitmap().recycle();
							iconView.setImageDrawable(drawable);
							imageLoading = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		/**
		 * Only rows with a picture download; each bind starts a new thread that reads the URL from
		 * column 5. A null result or an exception posts nothing, so the picture stays empty.
		 */
		private void loadImageAsync() {
			if (itemType == 1) {
				new Thread(new Runnable() {
					public void run() {
						try {
							String uri = rowData.get(5);
							Bitmap bitmap = downloadBitmap(uri);
							if (bitmap == null) return;
							
							Message msg = new Message();
							msg.what = 10;
							msg.obj = bitmap;
							mmHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		private boolean imageLoading = false;
		/**
		 * Decodes at inSampleSize 2, which halves each dimension, in RGB_565 at 2 bytes per pixel;
		 * an 800-by-600 image becomes 400 by 300, or 240,000 bytes. It returns null after an
		 * IOException, and the connection is closed in finally after decoding.
		 */
		private Bitmap downloadBitmap(String url) {
			HttpURLConnection urlConnection = null;
			
			try {
				URL uRL = new URL(url);
				urlConnection = HttpUrlConnection.getHttpURLConnection(uRL);
				urlConnection.setDoInput(true);
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				Options options = new Options();
				options.inSampleSize = 2;
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) urlConnection.disconnect();
			}
			return null;
		}

		private int getRowIndex() {
			return rowIndex;
		}
		private int getIndexValue() {
			return itemHeight;
		}
		private void setRowIndex(int index) {
			this.rowIndex = index;
		}
	}
	/** margins 설정 */
	public static FrameLayout.LayoutParams setFLayoutParams(int width, int height, int top, int left) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(calcWidth(width), calcHeight(height));
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = calcHeight(top);
		layoutParams.leftMargin = calcWidth(left);
		return layoutParams;
	}

	/** 가로사이즈 계산 */
	private static int calcWidth(int pixel) {
		// Negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
		// survive as layout sizes.
		if (pixel < 0) return pixel;
		return Util.calcResize(pixel, 1);
	}

	/** 세로사이즈 계산 */
	private static int calcHeight(int pixel) {
		if (pixel < 0) return pixel;
		// The axis flag is 0 here and 1 in calcWidth; both scale through Util.calcResize.
		return Util.calcResize(pixel, 0);
	}
	/** 메인뷰 */
	class MainView extends FrameLayout {
		public MainView(Context context) {
			super(context);
		}
		final int stateIdle = 0;
		final int stateDown = 1;
		final int statePointer = 2;
		final int stateUnused3 = 3;
		final int stateSwipeIn = 4;
		final int stateSwipeOut = 5;
		
		/**
		 * touchState follows the fingers; swipeState keeps the pinch decision until a finger
		 * lifts.
		 */
		int touchState = stateIdle;
		int swipeState = stateIdle;
		int downX = 0;
		int spareInt1 = 0;
		int downY = 0;
		int spareInt2 = 0;
		/**
		 * Distances in pixels between the first two pointers: the latest one and the baseline the
		 * next move is measured from.
		 */
		float lastSpacing = 1;
		float prevSpacing = 1;
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			int action = ev.getAction();
			// 컴팩트 모드와 확대 모드에서는 핀치로 목록 형식을 바꾸지 않는다
			boolean compat = compactMode || bigMode;
			// In compact or big mode touches go straight to the children and the mode never
			// changes.
			if (compat) return super.dispatchTouchEvent(ev);

			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					downX = (int)ev.getX();
					downY = (int)ev.getY();
					touchState = stateDown;
					swipeState = stateIdle;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					touchState = statePointer;
					// The distance when the second finger lands is the baseline.
					lastSpacing = spacing(ev);
					prevSpacing = lastSpacing;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchState == statePointer) {
						lastSpacing = spacing(ev);
						// Example: baseline 300 and a move to 275 differ by 25, which is more than
						// 20, so a pinch-in is recorded; a move to 330 records a spread.
						// touchState then drops to idle, so each gesture makes at most one
						// decision.
						if (prevSpacing - lastSpacing > 20) {
							prevSpacing = lastSpacing;
							touchState = stateIdle;
							swipeState = stateSwipeIn;
						} else if (lastSpacing - prevSpacing > 20) {
							prevSpacing = lastSpacing;
							touchState = stateIdle;
							swipeState = stateSwipeOut;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					touchState = stateIdle;

					if (compat) return super.dispatchTouchEvent(ev);

					// The switch happens on finger-up, and only if the mode actually changes;
					// notifyDataSetInvalidated makes the adapter rebuild every visible item with
					// the new layoutMode.
					if (swipeState == stateSwipeIn) {
						if (layoutMode != 0) {
							formManager.triggerEvent("", GridDataComparator.decodeString(""), "");
							layoutMode = 0;
							setXLocation(listView, 0);
							container.setBackgroundColor(Color.TRANSPARENT);
							listView.setBackgroundColor(Color.TRANSPARENT);
							listView.setDivider(new ColorDrawable(ResourceManager.getColor(13)));
							listView.setDividerHeight(calcHeight(1));
							adapter.notifyDataSetInvalidated();
						}
					} else if (swipeState == stateSwipeOut) {
						if (layoutMode != 1) {
							formManager.triggerEvent("", NetSocketGlb.connect(""), "");
							layoutMode = 1;
							// Shifting the list 9 units centers the 342-wide cards: 9 + 342 leaves
							// 9 units on the right of a 360-unit row.
							setXLocation(listView, calcWidth(9));
							container.setBackgroundColor(Color.rgb(242,242,242));
							listView.setBackgroundColor(Color.rgb(242,242,242));
							listView.setDivider(new ColorDrawable(0));
							listView.setDividerHeight(calcHeight(14));
							adapter.notifyDataSetInvalidated();
						}
					}
					break;
			}
			// While two fingers are down and no decision has been made, the event is consumed so
			// the list does not scroll.
			if (touchState == statePointer) return true;
			return super.dispatchTouchEvent(ev);
		}
		
		/**
		 * Straight-line distance between pointers 0 and 1; it is only called while a second
		 * pointer is down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float)Math.sqrt(x * x + y * y);
		}
	}

	private void setXLocation(View view, int x) {
		API9.setX(view, x);
	}

	/** 형식에 문자열을 채워서 반환한다 */
	private String fillPattern(String str, String fmt) {
		String result = "";
		int f = fmt.length();
		int j = 0;
		for (int i = 0, n = f; i < n; i += 1) {
			if (j > str.length() - 1) return result;

			char c;
			if (fmt.charAt(i) == '#') {
				c = str.charAt(j);
				j += 1;
			} else {
				c = fmt.charAt(i);
			}

			result = new StringBuilder().insert(0, result).append(c).toString();
		}
		return result;
	}

	/** JSON 정의에 따라 확장 객체의 메소드와 필드 메타 정보를 ScriptObject 에 등록한다. */
	public static void loadFunction(ScriptObject scriptObject, JSONObject object) {
		try {

			int codeEnum = object.getInt(GridInfoCell.decodeString(""));
			String ctlName = object.getString("");
			Class<?> extClass = null;

			Object o = object.get(LAYOUT.decodeString(""));
			if (o instanceof JSONArray) {
				String initPrefix = object.getString(GridInfoCell.decodeString(""));
				JSONArray array = (JSONArray)o;
				String name;
				int i = 0;
				// Candidates are tried in order and the first class that loads wins; if none
				// loads, extClass stays null.
				while (i < array.length())
				{
					name = array.getString(i);
					try
					{
						extClass = Class.forName(new StringBuilder().insert(0, initPrefix).append(LAYOUT.decodeString("")).append(name).toString());
					}
					catch (Exception e)
					{
						// Class 가 존재하지 않았으면
						i++;
						continue;
					}

					// classname 이 존재하면
					break;
				}
			} else if (o instanceof String) {
				String initPrefix = object.getString(GridInfoCell.decodeString(""));
				String name = (String)o;
				extClass = Class.forName(new StringBuilder().insert(0, initPrefix).append(LAYOUT.decodeString("")).append(name).toString());
			} else {
				throw new IllegalArgumentException(GridInfoCell.decodeString(""));
			}

			JSONArray arrayMethod = object.optJSONArray(LAYOUT.decodeString(""));
			JSONArray arrayField = object.optJSONArray(GridInfoCell.decodeString(""));
			int methodCount = 0;
			if (arrayMethod != null)
			{
				for (int i = 0; i < arrayMethod.length(); i++)
				{
					JSONObject objectMethod = arrayMethod.getJSONObject(i);
					boolean getter = objectMethod.optBoolean(LAYOUT.decodeString(""), false);
					boolean setter = objectMethod.optBoolean(GridInfoCell.decodeString(""), false);
					// Example: three method entries, one with both flags and one with a single
					// flag, count 3; with two fields, 5 slots are reserved.
					if (getter) methodCount++;
					if (setter) methodCount++;
				}
			}
			int fieldCount = arrayField != null ? arrayField.length() : 0;

			scriptObject.beginRegMetaExtObject(codeEnum, ctlName, methodCount + fieldCount);
			// JSONArray 에 메소드 들이 등록되어 있으면 매개변수 메소드의 메타 등록함
			if(arrayMethod != null)
			{
				for (int i = 0; i < arrayMethod.length(); i++)
				{
					JSONObject objStudy = arrayMethod.getJSONObject(i);
					String propertyName = objStudy.getString(LAYOUT.decodeString(""));

					boolean readOnly = objStudy.optBoolean(GridInfoCell.decodeString(""), false);
					boolean writeOnly = objStudy.optBoolean(LAYOUT.decodeString(""), false);
					String getterPrefix = GridInfoCell.decodeString("");
					String setterPrefix = LAYOUT.decodeString("");

					String getterName = null;
					// A flagged property looks up a public no-argument method on extClass and
					// stores it in the static getterMethods map under the property name. The
					// matching prefix is then sent empty, so ScriptObject gets either a method
					// name or a prefix.
					if (readOnly)
					{
						getterName = new StringBuilder().insert(0, GridInfoCell.decodeString("")).append(propertyName).toString();
						getterMethods.put(propertyName, extClass.getMethod(getterName));
						getterPrefix = "";
					}
					String setterName = null;
					if (writeOnly)
					{
						setterName = new StringBuilder().insert(0, LAYOUT.decodeString("")).append(propertyName).toString();
						// Setters are looked up with a single String parameter, matching how
						// setPropMethod passes the script value.
						setterMethods.put(propertyName, extClass.getMethod(setterName, String.class));
						setterPrefix = "";
					}
					scriptObject.addRegMetaExtObject(codeEnum, propertyName, extClass, getterName, setterName, getterPrefix, setterPrefix, true);
				}
			}
			//필드등록
			if(arrayField != null)
			{
				for (int i = 0; i < arrayField.length(); i++)
				{
					JSONObject objStudy = arrayField.getJSONObject(i);
					String fieldName = objStudy.getString(GridInfoCell.decodeString(""));
					String getter = objStudy.getString(LAYOUT.decodeString(""));
					String setter = objStudy.getString(GridInfoCell.decodeString(""));
					boolean isEvent = objStudy.getBoolean(LAYOUT.decodeString(""));
					// Fields pass their getter and setter strings from the JSON with no resolved
					// method, plus the JSON's event flag.
					scriptObject.addRegMetaExtObject(codeEnum, fieldName, extClass, null, null, getter, setter, isEvent);
				}
			}
			scriptObject.endRegMetaExtObject(codeEnum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created once in getParams; its margins are refreshed on each call.
	 */
	private ViewGroup.MarginLayoutParams layoutParams;
	
	/** 스크립트에서 호출하는 속성 접근 메소드 */
	public String ctl_get_name () { return getCtlName(); }
	public void ctl_set_name (String name) { setCtlName(name); }
	
	public String ctl_get_left () { return getLeftText(); }
	public void ctl_set_left (String style) { setLeftPos(style); }
	
	public String ctl_get_top () { return getTopText(); }
	public void ctl_set_top (String style) { setTopPos(style); }
	
	public String ctl_get_width () { return getWidthText(); }
	public void ctl_set_width (String style) { setWidthVal(style); }
	
	public String ctl_get_height () { return getHeightText(); }
	public void ctl_set_height (String style) { setHeightVal(style); }
	
	public void ctl_set_ly_vert (String style) { setLayoutVert(style); }
	public void ctl_set_ly_horz (String style) { setLayoutHorz(style); }
	
	public String ctl_get_visible () { return getVisibleText(); }
	public void ctl_set_visible (String style) { setVisible(style); }
	
	public void ctl_set_enable (String style) { setEnable(style); }
	
	public void ctl_set_resize (String style) { layout.setResizeProps(style); }
	
	/**
	 * Resets scrollCount so the next data update replaces the rows, and scrolls to the top; it
	 * does not clear the rows itself.
	 */
	public void dataClear() {
		scrollCount = 0;
		listView.setSelection(0);
	}
	
	/**
	 * A style containing the marker selects list mode and any other style selects boxed mode, with
	 * the same view settings the pinch handler uses. The form event fires even when the mode did
	 * not change.
	 */
	public void typeChange(String style) {
		if (style.contains("")) {
			if (layoutMode != 0) {
				layoutMode = 0;
				container.setBackgroundColor(Color.TRANSPARENT);
				listView.setBackgroundColor(Color.TRANSPARENT);
				listView.setDivider(new ColorDrawable(ResourceManager.getColor(13)));
				listView.setDividerHeight(calcHeight(1));
				adapter.notifyDataSetInvalidated();
				
				setXLocation(listView, 0);
			}
		} else {
			if (layoutMode != 1) {
				layoutMode = 1;
				container.setBackgroundColor(Color.rgb(242,242,242));
				listView.setBackgroundColor(Color.rgb(242,242,242));
				listView.setDivider(new ColorDrawable(0));
				listView.setDividerHeight(calcHeight(14));
				adapter.notifyDataSetInvalidated();
				setXLocation(listView, calcWidth(9));
			}
		}
		
		formManager.triggerEvent("", GridInfoCell.decodeString(""), "");
	}
	
	@Override
	public String getControlType() {
		return "";
	}
	@Override
	public String getCtlName() {
		return ctlName;
	}
	@Override
	public void setCtlName(String ctlName) {
		this.ctlName = ctlName;
	}
	/**
	 * Static, so every CtlNews instance shares the methods that loadFunction registered.
	 */
	static Map<String,Method> setterMethods = new HashMap<String,Method>();
	static Map<String,Method> getterMethods = new HashMap<String,Method>();	  
	
	/**
	 * Keys that were never registered are ignored; an exception inside the invoked setter is
	 * printed.
	 */
	private void setPropMethod(String key, Object...value) {
		try {
			if(setterMethods.containsKey(key)) setterMethods.get(key).invoke(this, value);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unregistered key, or a getter that returns null, ends in a caught exception, and "" is
	 * returned.
	 */
	private String invokePropGetter(String key, Object...value) {
		try {
			return getterMethods.get(key).invoke(this, value).toString();
 		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String getProperty(String propName) {
		return invokePropGetter(propName);
	}
	@Override
	public void setProperty(String propName, String value) {
		// Null property names are ignored; XML initialization goes through the same path.
		if(propName != null) setPropMethod(propName, value);
	}
	@Override
	public void initProperty(String propName, String value) {
		if(propName != null) setProperty(propName, value);
	}
	@Override
	public boolean updateInputData(UpdateDataInfo updateDataInfo) {
		return true;
	}
	/** 데이터가 업데이트 되었을 때 */
	@Override
	public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
		DataManager dataManager = this.formManager.getDataManager();
		
		// A non-zero scrollCount means this update answers an end-of-list request, so the rows are
		// appended.
		if (scrollCount == 0) { 
			rows.clear();
		}
		for (int j = 0; j < updateDataInfo.nCount; j++) {
			ArrayList<String> maps = new ArrayList<String>();

			for (int col = 0; col < fieldCount; col++) {
				String text = "";
				if (fields[col] != null) {
					TRInfo.TRBlockField field = fields[col].findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
					if (field != null) {
						// Columns 12 and 13 also read the field's attribute byte; when it holds a
						// color, the color integer is appended to the text for buildDetailLayout
						// to split off.
						if (col == 12 || col == 13) {
							FieldData fieldData = new FieldData();
							if (dataManager.getFieldData(false, j, field.trIndex, field.blockIndex, field.fieldIndex, fieldData)) {
								if (CtlCommon.isAttrColor(fieldData.bAttrValue)) {
									int color = CtlCommon.getAttrColor(fieldData.bAttrValue, ResourceManager.getColor(5));
									text = new StringBuilder().insert(0, fieldData.strData).append("").append(color).toString();
								} else {
									text = fieldData.strData;
									
								}
							}
						} else {
							text = dataManager.getFieldData(false, j, field.trIndex, field.blockIndex, field.fieldIndex);
						}
					}
				}
				maps.add(text);
			}
			rows.add(maps);
		}
		
		// Example: rows of types 0, 1 and 2 with the default heights sum to 91 + 91 + 112 = 294,
		// which is reported as 343 (plus 49) and 308 (plus 14) so the form can fit the unscrolled
		// list.
		if (compactMode) {
			this.totalHeight = 0;
			for (int i = 0; i < rows.size(); i++) {
				int type = getRowType(rows.get(i));
				int h = 0;
				switch (type) {
					case 0: h = rowHeights[0]; break;
					case 1: h = rowHeights[1]; break;
					case 2: h = rowHeights[2]; break;
				}
				this.totalHeight += h;
			}
			
			if (gridMode) {
				formManager.triggerEvent(LAYOUT.decodeString(""), GridInfoCell.decodeString(""), new StringBuilder().insert(0, "").append(this.totalHeight + 49).toString());
			} else {
				formManager.triggerEvent(LAYOUT.decodeString(""), GridInfoCell.decodeString(""), new StringBuilder().insert(0, "").append(this.totalHeight + 49).toString());
			}
			formManager.triggerEvent("", LAYOUT.decodeString(""), new StringBuilder().insert(0, "").append(this.totalHeight + 14).toString());
		}
		
		adapter.notifyDataSetChanged();
		
		return false;
	}
	
	/**
	 * Splits one real-time record on rowSeparator and puts it first, so the newest record appears
	 * at the top; the row has only as many columns as the split produced.
	 */
	public void setRealValue(String value) {
		String [] exp = value.split(rowSeparator);
		int length = exp.length;
		
		ArrayList<String> row = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			row.add(exp[i]);
		}
		rows.add(0, row);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Out-of-range row or column indices throw IndexOutOfBoundsException.
	 */
	public String getRowData(int row, int column) {
		return rows.get(row).get(column);
	}
	@Override
	public boolean initWithXMLAttribute(TBXML xmlParser, TBXMLElement childElement) {
		TBXMLAttribute attribute = childElement.firstAttribute;
		while (attribute != null) {
			String name = xmlParser.attributeName(attribute);
			String value = xmlParser.attributeValue(attribute);
			
			if (name.equals("")) {
				fields[0] = new TRInfo(value, false);
			} else if (name.equals("")) {
				fields[1] = new TRInfo(value, false);
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[2] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[3] = new TRInfo(value, false);
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[4] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[5] = new TRInfo(value, false); // URL
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[6] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[7] = new TRInfo(value, false);
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[8] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[9] = new TRInfo(value, false);
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[10] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[11] = new TRInfo(value, false);
			} else if (name.equals(GridInfoCell.decodeString(""))) {
				fields[12] = new TRInfo(value, false);
			} else if (name.equals(LAYOUT.decodeString(""))) {
				fields[13] = new TRInfo(value, false);
			}
			
			if (name.equals("")) {
				setStyle(value);
			}
			
			initProperty(xmlParser.attributeName(attribute), xmlParser.attributeValue(attribute));
			attribute = attribute.next;
		}
		
		TBXMLElement childElement1 = childElement.firstChild;
		
		while (childElement1 != null) {
			childElement1 = childElement1.nextSibling;
		}
		return true;
	}
	/**
	 * Applies the style by substring: compact mode (which also hides the scrollbar), grid mode,
	 * big mode and the style text. An optional part after a marker overrides rowHeights with three
	 * integers; a malformed number or fewer than three parts throws out of this method.
	 */
	private void setStyle(String style) {
		if (style.contains(GridInfoCell.decodeString(""))) {
			compactMode = true;
			listView.setVerticalScrollBarEnabled(false);
		}
		style.contains(LAYOUT.decodeString(""));
		if (style.contains(GridInfoCell.decodeString(""))) gridMode = true;
		if (style.contains(LAYOUT.decodeString(""))) bigMode = true;
		
		if (style.contains("")) {
			styleText = "";
			styleSuffix = "";
		}
		if (style.contains("")) {
			styleText = "";
		}
		if (style.contains("")) {
			styleText = "";
			styleSuffix = "";
			if (style.contains(GridInfoCell.decodeString(""))) {
				styleSuffix = "";
			}
		}
		if (style.contains(LAYOUT.decodeString(""))) {
			String [] exp = style.substring(style.indexOf(GridInfoCell.decodeString("")) + 1).split("");
			rowHeights[0] = Integer.parseInt(exp[0]);
			rowHeights[1] = Integer.parseInt(exp[1]);
			rowHeights[2] = Integer.parseInt(exp[2]);
		}
	}
	
	@Override
	public void initAfterCreate() {
		bindData();
	}
	
	/**
	 * Must run after initWithXMLAttribute has filled fields; it connects each bound column with
	 * this control as the receiver of its updates.
	 */
	private void bindData() {
		if (formManager == null) return;
		
		DataManager dataManager = this.formManager.getDataManager();
		for (int i = 0; i < fieldCount; i++)
			if (fields[i] != null)
				fields[i].connectDataInfo(dataManager, this);
	}
	/**
	 * A row with an empty column 7 is type 2, except in big mode, which never uses badges.
	 * Otherwise a blank column 5 (image URL) gives type 0 and any other value gives type 1.
	 */
	private int getRowType(ArrayList<String> row) {
		int type = 0;
		
		if (row.get(7).equals("") && !bigMode) {
			type = 2;
		 } else {
			if (row.get(5).trim().equals("")) {
				 type = 0;
			 } else {
				 type = 1;
			 }
		}
		return type;
	}
	@Override
	public void updateRealData(UpdateDataInfo updateDataInfo) {
		
	}
	@Override
	public void destroy() {}
	@Override
	public String getCaption() { return null; }
	@Override
	public String getDisplayCaption() { return null; }
	@Override
	public void setCaption(String caption) {}
	@Override
	public void onThemeChanged() {}
	@Override
	public void initDone() {}
	@Override
	public String procMessage(String message, String param1, Object param2) { return null; }
	@Override
	public View getView() {
		return this;
	}
	
	/**
	 * Width and height come from the layout when the params are first created; only the margins
	 * are refreshed later.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (layoutParams == null) {
			layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		}
		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return layoutParams;
	}
	
	@Override
	public int getControlID() { return 44; }
	@Override
	public void reloaded() {}
	@Override
	public void onChangeParentSize(int arg0, int arg1, int pw, int ph) {
		// Parent resizes change nothing unless the layout is set to auto-resize.
		if (!layout.isAutoResize()) return;
		
		layout.setAutoResizeRect(this, formManager.getScreenType(), pw, ph);
	} 
	  @Override
	  public void setShimmerVisible(boolean bFocus) {}
	  @Override
	  public void changeLayoutMode(int nM) {
		  setLayout(nM);
	  }

	  @Override
	  public void changeLayoutProps(int nM) {
		  layout.changeLayoutProps(nM);
	  }
	  
	  @Override
	  public void setLayout(int nM) {
		  layout.changeLayout(this, nM);
	  }

	  @Override
	  public boolean getLayoutInfo(Rect rcPort, Rect rcLand) {
		  // Both rectangles must be supplied; index 0 fills the portrait rectangle and index 1 the
		  // landscape one.
		  if (rcPort != null && rcLand != null) {
			  rcPort.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
			  rcLand.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
			  return true;
		  }
		  return false;
	  }
	  @Override
	  public void offsetLayout(boolean bPort, boolean bLand, boolean bOffset, int offset) {
		  if (layout == null) return;
		  layout.offsetLayout(bPort, bLand, bOffset, offset);
	  }
	  public int getLeftPos() { return layout.getPos(LAYOUT.LEFT); }
	  private String getLeftText() { return String.format(LAYOUT.decodeString(""), layout.getPosV(LAYOUT.LEFT)); }
	  /**
	   * Each position setter immediately reapplies the layout for the current screen type.
	   */
	  public void setLeftPos(String pos) {
		layout.setPos(LAYOUT.LEFT, pos);
		setLayout(formManager.getScreenType());
	  }
	  public int getTopPos() { return layout.getPos(LAYOUT.TOP); }
	  private String getTopText() { return String.format(GridInfoCell.decodeString(""), layout.getPosV(LAYOUT.TOP)); }
	  public void setTopPos(String pos) {
		layout.setPos(LAYOUT.TOP, pos);
		setLayout(formManager.getScreenType());
	  }
	  public int getWidthVal() { return layout.getPos(LAYOUT.WIDTH); }
	  private String getWidthText() { return String.format(LAYOUT.decodeString(""), layout.getPosV(LAYOUT.WIDTH)); }
	  public void setWidthVal(String width) {
		layout.setPos(LAYOUT.WIDTH, width);
		setLayout(formManager.getScreenType());
	  }
	  public int getHeightVal() { return layout.getPos(LAYOUT.HEIGHT); }
	  private String getHeightText() { return String.format(GridInfoCell.decodeString(""), layout.getPosV(LAYOUT.HEIGHT)); }
	  public void setHeightVal(String height) {
		layout.setPos(LAYOUT.HEIGHT, height);
		setLayout(formManager.getScreenType());
	  }

	  public boolean isVisible() {
		return layout.isVisible();
	  }
	  
	  private String getVisibleText() {
		  if (layout.isVisible()) return "";
		  else return "";
	  }

	  public void setVisible(String visible) {
		layout.setVisible(visible);
		layout.changeVisible(this, formManager.getScreenType());
	  }

	  @Override
	  public void setLayoutVert(String props) {
		// Only hides (INVISIBLE keeps the space) when that orientation is flagged invisible; it
		// never makes the control visible again.
		layout.setLayoutProps(props, 0);
		if (layout.m_isVisible[0] == false) this.setVisibility(View.INVISIBLE);
	  }
	  
	  @Override
	  public void setLayoutHorz(String props) {
		layout.setLayoutProps(props, 1);
		if (layout.m_isVisible[1] == false) this.setVisibility(View.INVISIBLE);
	  }

	public void setEnable(String data) {
		// Only the exact __String._1_ value enables the control; any other value disables clicks.
		enabled = data.equals(__String._1_);
		setClickable(enabled);
	}
}
