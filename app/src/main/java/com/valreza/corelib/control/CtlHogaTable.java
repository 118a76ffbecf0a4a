package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import android.graphics.Typeface;
import com.valreza.corelib.util.CtlCommon;
import com.lanvatix.engine.form.ScriptObject;
import org.json.JSONArray;
import org.json.JSONObject;
import com.valreza.corelib.util.TransUtil;
import com.lanvatix.engine.parser.TBXML;
import android.text.TextUtils;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.shared.TickSizeTable;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;
import java.util.List;
import java.util.Map;
import android.view.MotionEvent;
import android.view.Gravity;
import com.valreza.corelib.util.DrawPaint;

/**
 * Extends CtlTable and overrides its drawing hooks, cell property parsing, data updates and touch
 * handling. Every cell handled here is cast to CtlHogaTableCell, which holds because newTableCell
 * creates that type.
 */
public class CtlHogaTable extends CtlTable {
	/**
	 * Records where updateVoidRows placed one generated price. buyKey is the cellValues index
	 * holding the Float price and buyValue is that price. When bidOfferEnabled is set,
	 * pairRowIndex is the next index, which holds the rate from calcRateMap in pairValue.
	 * mergePairRows and updateRealData read these indices to swap real rows in.
	 */
	private class VoidInfo {
		int buyKey;
		Float buyValue;
		int pairRowIndex;
		Float pairValue;
	}

	/**
	 * Alignment codes for drawBarSegment's mode. ALIGN_RIGHT grows the bar leftward from the
	 * cell's right edge, and ALIGN_CENTER places it at half of x + w - length. ALIGN_LEFT, like
	 * any other value, starts the bar at the bar layout's left offset.
	 */
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	private static final int NO_VALUE = 9999;
	private static final int ONE = 1;
	/**
	 * Set from the curPrice field in updateOutputData and from the real-time secondaryTrInfo field
	 * in updateRealData. drawCell2 draws the price box around the price cell whose value equals
	 * it, and getVoidCellString measures rates against it.
	 */
	float basePrice;
	private String priceFormat;
	private float upperLimitPrice;
	float lowerLimitPrice;
	private float openPrice;
	private float highPrice;
	float lowPrice;
	private float closePrice;
	private float prevClosePrice;
	BigDecimal tickSize;
	private float openOffset;
	private float highOffset;
	private float lowOffset;
	private float priceOffsetY;
	private final int hogaTypeNormal;
	private final int hogaTypeSell;
	private final int hogaTypeBuy;
	private final int hogaTypeMixed;
	private final int hogaTypeTotal;
	/**
	 * Offsets of the price box drawn by drawPriceBorder and drawCell2. The box starts priceLeftPad
	 * to the right of the cell and priceTopPad below it; priceOffset widens it and rateOffset
	 * lengthens it, so it can cover a rate cell placed to the right of or below the price.
	 */
	private float priceLeftPad;
	private float priceTopPad;
	private float rateOffset;
	private float priceOffset;
	int hogaType;
	private int barMode;
	private int barSide;
	private final int maxRowCount;
	private final int iconGap;
	MaskInfo maskInfo;
	/**
	 * Aliased as maxAbsValues in the constructor. It has one slot per market index 0 to 2, holding
	 * the largest absolute rest quantity seen in the last data pass, and it is the divisor
	 * drawBarSegment uses for bar lengths. A cell market outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException wherever these arrays are indexed.
	 */
	private float[] rateWeights;
	HashMap<String, String> codeMap;
	HashMap<String, String> nameMap;
	int selectedRow;
	private int prevTouchRow;
	private boolean isShowCount;
	private boolean hasBid;
	private boolean isPressed;
	/**
	 * When false, drawCell2 skips rate cells entirely. When true and priceOffset is not positive,
	 * price boxes are widened by priceBoxZeroPad.
	 */
	private boolean highlightTouch;
	private boolean isSellOnly;
	private boolean isEditable;
	private boolean isInitialized;
	boolean isBarsHidden;
	/**
	 * Set by setselrgn; drawTouched and drawPriceTouchEffect draw the touch border only while this
	 * is true.
	 */
	private boolean touchEnabled;
	private int sellColumnIndex;
	private int buyColumnIndex;
	private float minCellWidth;
	private float maxCellWidth;
	private float barWidthMax;
	private float headerHeight;
	/**
	 * Width of the last rate cell found in a column passed to setColumnWidth. It is added to the
	 * price box's right edge so the box reaches over the rate when priceOffset is not used.
	 */
	private float priceBoxZeroPad;
	TRInfo tradeInfo1;
	TRInfo tradeInfo2;
	TRInfo tradeInfo3;
	TRInfo tradeInfo4;
	/**
	 * Colors read once from ResourceManager at construction. Being final, they keep those values
	 * for the control's lifetime; sellColor and buyColor start from the bar colors here.
	 */
	final int defaultTextColor;
	final int upColor;
	final int downColor;
	final int steadyColor;
	final int baseTextColor;
	final int buyBarColor;
	final int sellBarColor;
	final int priceLineColor;
	final int highlightColor;
	/**
	 * Scratch FieldData reused by updateRealData for every cell. Its fields are reset before each
	 * DataManager read so values from the previous cell do not carry over.
	 */
	FieldData fieldData;
	private boolean isHeaderRow;
	/**
	 * Maps each index in drawing order to either a CtlTableRow or a Float price. It is built by
	 * updateVoidRows, walked by drawBackground, drawHogaCells and dispatchTouchEvent, and read by
	 * getVoidCellString. A Float entry has no row of its own and is drawn with a template from
	 * getVirtualRow.
	 */
	private HashMap<Integer, Object> cellValues;
	/**
	 * Maps each generated price to its VoidInfo; exact Float equality decides whether a real row's
	 * price matches an entry.
	 */
	private HashMap<Float, VoidInfo> voidInfoMap;
	/**
	 * Aliased as bidRows and buyRowIndices. These are row indices filled in order by setBidRows
	 * and setOfferRows, and their first and last elements fix where generated rows start and end.
	 */
	private ArrayList<Integer> voidRows;
	private ArrayList<Integer> markedRows;
	/**
	 * Maps a formatted row-and-column key to a second map from area type to overlay. addOVCell
	 * uses area 9999, and the single-area setters and getters read only that area.
	 */
	private HashMap<String, HashMap<Integer, CtlHogaTableOverlayCell>> overlayCells;
	/**
	 * Merge links: maps a destination row-and-column key to the key of the source cell whose
	 * overlay answers for it. hasOverlayCell and handleOverlayTouch follow each link once.
	 */
	private HashMap<String, String> labelMap;
	/**
	 * Row and column set on ACTION_DOWN by dispatchTouchEvent in bid/offer mode.
	 * drawPriceTouchEffect draws a border on the matching cell and resets both to -1 about 300 ms
	 * later.
	 */
	private Integer touchedRowIndex;
	private Integer touchedColumnIndex;
	/**
	 * Per-market bar width in unscaled units, from setBarMaxSize. A positive slot, scaled by
	 * Util.getX, replaces the cell width as the full bar length.
	 */
	private float[] volumeWeights;
	private int sellColor;
	private int buyColor;
	private boolean isRedrawing;
	private int scrollOffset;
	boolean change;
	private boolean five;

	boolean drawGrid;
	private boolean isClipped;
	private boolean isScrolling;
  /**
   * Column whose cell gives each real row its price for the per-price text and overlay lookups.
   * The initial -1 disables those lookups, and drawing ignores values past the row's cell count.
   */
  int priceColumn;
	private int prevTouchColumn;
	/**
	 * Set by ctl_set_rest_highlight; while true, isCellHighlight marks a rest cell highlighted
	 * exactly when its value is nonzero.
	 */
	private boolean isDirty;
	private boolean showBars;
	private boolean isSelected;
	public final int DEFINE_DEFAULT_ICON_WIDTH;
	public final int DEFINE_DEFAULT_ICON_HEIGHT;
	private IconInfo upperLimitIcon;
	private IconInfo lowerLimitIcon;
	private IconInfo upIcon;
	private IconInfo downIcon;
	private IconInfo steadyIcon;
	private IconInfo openIcon;
	private IconInfo highIcon;
	/**
	 * Reused by drawBarSegment, drawPriceBorder and drawCell2, so each draw pass sets these rects
	 * instead of allocating new ones.
	 */
	RectF barRect;
	RectF priceBoxRect;

	/**
	 * Assigns every field after super runs, then points several fields declared further down at
	 * the same maps and arrays, so the parts of the class that use different names share one
	 * state. Any new alias must be assigned here, before drawing or data updates run.
	 */
	public CtlHogaTable(Context context, FormManager manager, ControlManager controlManager) {
		super(context, manager, controlManager);
		hogaTypeNormal = 0;
		hogaTypeSell = 1;
		hogaTypeBuy = 2;
		hogaTypeMixed = 3;
		hogaTypeTotal = 4;
		priceLeftPad = 0.0F;
		priceTopPad = 0.0F;
		rateOffset = 0.0F;
		priceOffset = 0.0F;
		hogaType = 0;
		barMode = 0;
		barSide = 0;
		maxRowCount = 20;
		iconGap = Util.calcResize(7, 0);
		maskInfo = new MaskInfo();
		rateWeights = new float[]{0.0F, 0.0F, 0.0F};
		codeMap = new HashMap<>();
		nameMap = new HashMap<>();
		selectedRow = -1;
		prevTouchRow = 0;
		isShowCount = false;
		hasBid = false;
		isPressed = false;
		highlightTouch = true;
		isSellOnly = true;
		isEditable = false;
		isInitialized = true;
		isBarsHidden = false;
		touchEnabled = false;
		sellColumnIndex = 0;
		buyColumnIndex = 0;
		minCellWidth = 0.0F;
		maxCellWidth = 0.0F;
		barWidthMax = 0.0F;
		headerHeight = 0.0F;
		priceBoxZeroPad = 0.0F;
		tradeInfo1 = null;
		tradeInfo2 = null;
		tradeInfo3 = null;
		tradeInfo4 = null;
		defaultTextColor = ResourceManager.getColor(4);
		upColor = ResourceManager.getUpColor();
		downColor = ResourceManager.getDownColor();
		steadyColor = ResourceManager.getSteadyColor();
		baseTextColor = ResourceManager.getColor(4);
		buyBarColor = ResourceManager.getColor(31);
		sellBarColor = ResourceManager.getColor(33);
		priceLineColor = ResourceManager.getColor(6);
		highlightColor = ResourceManager.getUpColor();
		fieldData = new FieldData();
		isHeaderRow = false;
		cellValues = new HashMap<>();
		voidInfoMap = new HashMap<>();
		voidRows = new ArrayList<>();
		markedRows = new ArrayList<>();
		overlayCells = new HashMap<>();
		labelMap = new HashMap<>();
		// the later parts read these tables under other names
		rowMap = cellValues;
		pendingSubValues = voidInfoMap;
		bidRows = voidRows;
		buyRowIndices = markedRows;
		// codeMap, cellStringMap and floatRowTexts are one map. Text stored by
		// setCellStringByPrice for a price with no real row is therefore what drawHogaCells finds
		// for a generated row with that price.
		cellStringMap = floatRowTexts = codeMap;
		// nameMap, exCellStrings and blockedPriceKeys are one map. An entry from setCellExString
		// is drawn over its price and column and, with exFront set, also makes handleOverlayTouch
		// ignore the overlay there; clearCellExString ends both uses at once.
		exCellStrings = blockedPriceKeys = nameMap;
		// subValues is a separate map, filled by updateRealData from pendingSubValues when
		// pendingEnabled is set.
		subValues = new HashMap<>();
		// maxAbsValues and rateWeights share one array, so the maxima written at the end of each
		// data update are what drawBarSegment divides by.
		maxAbsValues = rateWeights;
		touchedRowIndex = -1;
		touchedColumnIndex = -1;
		volumeWeights = new float[]{0.0F, 0.0F, 0.0F};
		// Bars use the resource bar colors until setBarColor replaces them.
		sellColor = sellBarColor;
		buyColor = buyBarColor;
		isRedrawing = false;
		scrollOffset = 0;
		change = false;
		five = false;
		drawGrid = false;
		isClipped = false;
		isScrolling = false;
		priceColumn = -1;
		prevTouchColumn = -1;
		isDirty = false;
		showBars = true;
		isSelected = false;
		DEFINE_DEFAULT_ICON_WIDTH = 12;
		DEFINE_DEFAULT_ICON_HEIGHT = 12;
		// Each default icon's position string comes from a format filled with
		// DEFINE_DEFAULT_ICON_WIDTH and DEFINE_DEFAULT_ICON_HEIGHT. IconInfo applies that string
		// only if it splits on commas into exactly two parts, and scales each numeric part with
		// Util.getX or Util.getY.
		upperLimitIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		lowerLimitIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		upIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		downIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		steadyIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		openIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		highIcon = new IconInfo("", String.format(ATTR.decodeText(""), DEFINE_DEFAULT_ICON_WIDTH, DEFINE_DEFAULT_ICON_HEIGHT),
				API9.decodeValue(""), 1, 0, true);
		barRect = new RectF();
		priceBoxRect = new RectF();
		// the drawing part names the same colours under its own names
		upColor2 = upColor;
		downColor2 = downColor;
		steadyColor2 = steadyColor;
		bidColor = baseTextColor;
		// attrColorRes is the ResourceManager color index drawCell2 uses for cells whose attribute
		// CtlCommon.isAttrColor accepts, and subDataOffset shifts the sub-data baseline.
		attrColorRes = 4;
		subDataOffset = 0;
		// This mask formats the rate text that drawCell2 and getVoidCellString build from Float
		// values.
		maskInfo.setMaskInfo(ATTR.decodeText(""));
	}

	/**
	 * Draws one rest-quantity bar in the cell using drawPaint's current color, which drawBar sets
	 * first. The full length is the cell width or, when the market has a positive volumeWeights
	 * entry, that entry scaled by Util.getX. The bar is trade times that length divided by the
	 * market's largest rest value: with a largest value of 500, a trade of 250 and a width of 100,
	 * the bar is 50 wide. A negative trade draws nothing.
	 */
	private void drawBarSegment(Canvas canvas, CtlHogaTableCell cell, int mode, float trade, float x, float y,
			float w, float h) {
		float maxLength = volumeWeights[cell.getMarket()];
		float maxRate = rateWeights[cell.getMarket()];
		Rect layout = cell.getBarLayout();
		// A negative bar-layout left or top means no offset, so the bar starts at the cell's x or
		// stays at its y.
		float startX = layout.left >= 0 ? layout.left + x : x;
		if (layout.top >= 0) {
			y += (float) layout.top;
		}
		// The default bar height leaves the layout top as a margin both above and below the bar; a
		// positive layout height replaces it.
		float height = h - layout.top * 2;
		float width = layout.width() > 0 ? layout.width() : w;
		if (layout.height() > 0) {
			height = layout.height();
		}

		// A set per-market maximum makes every bar of that market share one full length,
		// independent of the cell width.
		if (maxLength > 0) {
			width = Util.getX(Math.round(maxLength));
		}

		if (trade >= 0) {
			canvas.save();
			float length = trade * width / maxRate;
			float left;
			// Only the left edge depends on mode. Right alignment keeps each bar's right end on
			// the cell's right edge, so bars of different lengths line up there.
			if (mode == ALIGN_RIGHT) {
				left = x + w - length;
			} else {
				left = mode == ALIGN_CENTER ? (x + w - length) / 2 : startX;
			}
			barRect.set(left, y, length + left, height + y);
			canvas.drawRect(barRect, drawPaint);
			canvas.restore();
		}
	}

	/**
	 * Lets the base draw the cell first, then stretches the cell's background bitmap over drawRect
	 * if it is named and loads.
	 */
	@Override
	protected void drawCellBackground(CtlTableCell cell, Canvas canvas) {
		super.drawCellBackground(cell, canvas);
		String imageName = cell.getBgImageName();
		if(Util.isEmptyString(imageName)) return;
		Bitmap bitmap = ResourceManager.getBitmapSingle(imageName);
		if(bitmap == null) return;
		canvas.drawBitmap(bitmap, null, drawRect, drawPaint);
	}

	/**
	 * Variant used by drawBackground in bid/offer mode, where the cell's own position is not the
	 * drawn position. It fills the cell's background color over rect, then draws a nine-patch or
	 * plain bitmap named by the cell into the same rect.
	 */
	protected void drawCellBackground(CtlTableCell cell, Canvas canvas, RectF  rect) {
		drawPaint.setColor(cell.getBgColor());
		canvas.drawRect(rect,drawPaint);
		// 기본백그라운드 IMAGE 요기서 그려줌
		if (cell.getBgImageName().contains(
				"")) {
			Drawable drawable = ResourceManager.getSingleNineImage(cell.getBgImageName()); //그리드백그라운드이미지
			if (drawable != null) {
				drawable.setBounds((int) rect.left, (int) rect.top, (int) (rect.left + rect.width()), (int) (rect.top + rect.height()));
				drawable.draw(canvas);
			}
		} else {
			Bitmap bitmap = ResourceManager.getBitmapSingle(cell.getBgImageName()); // 그리드백그라운드이미지
			if (!cell.getBgImageName().equals("") && bitmap != null)
				canvas.drawBitmap(bitmap, null, rect, drawPaint);
			
		}
		Bitmap bitmap = ResourceManager.getBitmapSingle(cell.getBgImageName()); // 그리드백그라운드이미지
		if (!cell.getBgImageName().equals("") && bitmap != null)
			canvas.drawBitmap(bitmap, null, rect, drawPaint);
	}

	/**
	 * Draws a rest-quantity bar only for cells that isRestTradeCell accepts, reading the quantity
	 * from the caption text; text that Util.isDigit rejects counts as 0. Trade 1 uses buyColor
	 * aligned by barMode. Trade 2 uses sellColor aligned by barSide when isHogaVert is true and
	 * mirrored otherwise, so with the default barSide of ALIGN_LEFT a horizontal layout grows sell
	 * bars from the right edge.
	 */
	@Override
	public void drawBar(Canvas canvas, CtlTableCell cell, float x, float y, float w, float h) {
		CtlHogaTableCell tableCell = (CtlHogaTableCell) cell;
		if (isRestTradeCell(tableCell)) {
			int trade = tableCell.getTrade();
			float data = 0; 
			if(Util.isDigit(tableCell.getCaptionData()))
				data =  Float.parseFloat(tableCell.getCaptionData());
			
			// 음수 잔량은 반대편 막대로 그린다
			if (trade == 1 && data < 0) {
				data = Math.abs(data);
				trade = 2;
			} 
			if (trade == 1) {
				drawPaint.setColor(buyColor);
				drawBarSegment(canvas, tableCell, barMode, data, x, y, w, h);

			} else if (trade == 2) {
				drawPaint.setColor(sellColor);
				if (isHogaVert()) {
					drawBarSegment(canvas, tableCell, barSide, data, x, y, w, h);

				} else {
					drawBarSegment(canvas, tableCell, barSide == ALIGN_LEFT ? ALIGN_RIGHT
							: ALIGN_LEFT, data, x, y, w, h);

				}
			}
		}
	}

	/**
	 * Draws the price border for a cell flagged as touched, then posts a clear 300 ms later. Each
	 * draw pass while the flag is on posts another runnable; only the first to run still finds the
	 * cell touched, clears it and invalidates.
	 */
	@Override
	public void drawTouched(Canvas canvas, CtlTableCell cell, float x, float y, float w, float h) {
		CtlHogaTableCell tableCell = (CtlHogaTableCell) cell;
		if (touchEnabled && tableCell.isTouched()) {
			drawPriceBorder(canvas, tableCell, x, y, w, h);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check keeps runnables from earlier passes from invalidating again once
					// the flag is already off.
					if (cell.isTouched()) {
						cell.setTouched(false);
						invalidate();
					}
				}
			}, 300L);
		}
	}

	/**
	 * Same border-and-clear cycle as drawTouched, but keyed on touchedRowIndex and
	 * touchedColumnIndex from dispatchTouchEvent. Generated rows reuse the same template cells, so
	 * a flag on the cell would appear on every row sharing that template. position and column are
	 * final so the delayed runnable compares against the values of this draw.
	 */
	private void drawPriceTouchEffect(Canvas canvas, CtlTableCell cell, float x, float y, float w, float h, final int position,
			final int column) {
		CtlHogaTableCell tableCell = (CtlHogaTableCell) cell;
		// Only the cell at the recorded row and raw column index gets the border, even when its
		// cell object is shared.
		boolean drawTouch = (position == touchedRowIndex && touchedColumnIndex == column);
		if (touchEnabled && drawTouch) {
			drawPriceBorder(canvas, tableCell, x, y, w, h);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (position == touchedRowIndex && touchedColumnIndex == column) {
						touchedRowIndex = -1;
						touchedColumnIndex = -1;
						cell.setTouched(false);
						invalidate();
					}
				}
			}, 300L);
		}
	}

	/**
	 * Draws the stroke box around a price or rate cell, first moving from any other cell to a
	 * neighbouring price or rate cell found through getMergy. Horizontally the box runs from x +
	 * priceLeftPad for w + priceOffset. Vertically it runs from y + priceTopPad down by h +
	 * rateOffset, except that middle-price cells keep top y and end at the cell bottom.
	 */
	private void drawPriceBorder(Canvas canvas, CtlHogaTableCell tableCell, float x, float y, float w, float h) {
		canvas.save();
		// 가격/등락률 셀이 아니면 옆의 가격 셀 위치로 테두리를 옮긴다
		if (!tableCell.isPrice() && !tableCell.isRate()) {
			if (priceOffset > 0 || rateOffset > 0) {
				CtlHogaTableCell priceCell = null;
				if (priceOffset > 0 && tableCell.getMergy(0) > 0) {
					CtlHogaTableCell cell = (CtlHogaTableCell) getCell(selectedRow, tableCell.getMergy(1));
					if (cell != null && (cell.isPrice() || cell.isRate())) {
						priceCell = cell;
					}
				}
				// With a positive rateOffset, the price sits one step back on the second merge
				// coordinate, so that neighbour is tried; a neighbour that is neither a price nor
				// a rate cell is ignored.
				if (priceCell == null && rateOffset > 0 && tableCell.getMergy(1) > 0) {
					CtlHogaTableCell cell = (CtlHogaTableCell) getCell(tableCell.getMergy(0), tableCell.getMergy(1) - 1);
					if (cell != null && (cell.isPrice() || cell.isRate())) {
						priceCell = cell;
					}
				}
				if (priceCell != null ) {
					x = priceCell.getPosition(0);
					y = priceCell.getPosition(1);
					w = priceCell.getPosition(2);
					h = priceCell.getPosition(3);
					tableCell = priceCell;
				}
			}
		}
		if(tableCell == null) {
			return;
		}

		if (tableCell.isPrice() || tableCell.isRate()) {
			if (isRedrawing) {
				if (tableCell.isRate() && rateOffset > 0) {
					CtlTableCell cell = getCell(tableCell.getMergy(0), tableCell.getMergy(1) - 1);
					if (cell != null) {
						if (isHeaderRow) {
							h = cell.getPosition(3);
							y -= h;
						} else {
							x = cell.getPosition(0);
							y = cell.getPosition(1);
							w = cell.getPosition(2);
							h = cell.getPosition(3);
						}
					}
				}

			} else if (tableCell.isRate() && priceOffset > 0) {
				// For a rate cell when priceOffset is used, the border starts from the
				// neighbouring cell one step back on the first merge coordinate. In a header row
				// only the width is borrowed and x moves left by it; otherwise the neighbour's
				// whole rect is used.
				CtlTableCell cell = getCell(tableCell.getMergy(0) - 1, tableCell.getMergy(1));
				if (cell != null) {
					if (isHeaderRow) {
						w = cell.getPosition(2);
						x -= w;
					} else {
						x = cell.getPosition(0);
						y = cell.getPosition(1);
						w = cell.getPosition(2);
						h = cell.getPosition(3);
					}
				}
			}

			// Stroke style and width are set on drawPaint, which other draws reuse; drawPaint.init
			// is called on it right after the box is drawn.
			final int lineWidth = Util.calcResize(1, 1);
			drawPaint.setColor(priceLineColor);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(lineWidth);
			// priceBoxW and priceBoxH hold right and bottom edges, not sizes; for example x 100, w
			// 80 and priceOffset 40 put the right edge at 220 plus priceLeftPad.
			float priceBoxX = x + priceLeftPad;
			float priceBoxY = priceTopPad + y;
			float priceBoxW = w + priceBoxX + this.priceOffset;
			float priceBoxH = priceBoxY + h + this.rateOffset;

			// A middle-price cell keeps its box within the cell's own height, while other cells
			// move the top down by priceTopPad.
			if (tableCell.getMiddlePrice() != 0) {
				priceBoxH = y + h;
			} else {
				y = priceBoxY;
			}

			if (highlightTouch && priceOffset <= 0) {
				priceBoxW += priceBoxZeroPad;
			}
			// lineWidth is an int, so lineWidth / 2 truncates: a 1-pixel line gives an inset of 0
			// and a 3-pixel line an inset of 1. The inset keeps the stroke inside the box edges.
			float halfLine = lineWidth / 2;
			priceBoxRect.set(priceBoxX + halfLine, y + halfLine, priceBoxW - halfLine, priceBoxH - halfLine);
			canvas.drawRect(priceBoxRect, drawPaint);

			drawPaint.init(getContext());
		}
		canvas.restore();
	}

  /**
   * Set by ctl_set_multimode. When true, getVirtualRow alternates between two template rows per
   * side, drawHogaCells treats a generated row's Float in a rate cell as a finished rate, and bid
   * and offer rows whose price is generated are merged in through mergePairRows.
   */
  private boolean hasPairValues;
  /**
   * Set by syncRowHeights and cleared by resetHeight. Together with non-empty bidRows and
   * buyRowIndices, it switches drawing, touch handling and getVoidCellString to the generated
   * layout in cellValues.
   */
  private boolean bidOfferEnabled;
  /**
   * Holds the value from ctl_set_uplimit. While it and dnLimit are both positive, generated prices
   * above it are neither drawn nor returned by getVoidCellString.
   */
  private float ratioTextOffset;              // 상한가
  private ArrayList<Integer> bidRows;
  private ArrayList<Integer> buyRowIndices;
  /**
   * Column set by ctl_set_bidcol; in the plain drawing path, per-price texts in this column appear
   * only on rows listed in bidRows.
   */
  private int bidCol;
  /**
   * Cached rates of the two limits against basePrice3, recomputed by drawHogaCells while they are
   * 0 and reset to 0 by ctl_set_uplimit and ctl_set_dnlimit. A later change of basePrice3 leaves a
   * nonzero cached value as it was until its limit is set again.
   */
  private float upLimitReset;                 // 상한가 등락률(%)
  private float dnLimitReset;                 // 하한가 등락률(%)
  /**
   * Set from the prePrice field in updateOutputData. It is the base for rate text and sub data,
   * and for the up, down and steady colors of price cells.
   */
  float basePrice3;                           // 기준가
  HashMap<String, String> floatRowTexts;
  HashMap<String, String> exCellStrings;
  /**
   * Set by ctl_set_exfront. When true, a per-price text drawn in a cell suppresses that cell's
   * overlays, and handleOverlayTouch ignores overlays where such a text exists.
   */
  boolean exFront;

  /**
   * In bid/offer mode, paints the generated layout in three passes over cellValues: cell
   * backgrounds, then highlights and rest bars for real rows, then inside grid lines, followed by
   * the base drawLine; otherwise the base draws. Each pass restarts at y 0 and advances by the
   * height of the last visible cell of each row. All passes must compute heights the same way to
   * stay aligned with each other and with drawHogaCells.
   */
  @Override
  public void drawBackground(android.graphics.Canvas canvas) {
    if (bidOfferEnabled && bidRows.size() > 0 && buyRowIndices.size() > 0) {
      CtlHogaTableCell cell2;
      float x, y;
      CtlTableRow row;
      CtlHogaTableCell cell;
      //칸배경 그리기
      int bidRowLimit = bidRows.get(0) + bidRows.size() + 1;
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        row = getVirtualRow(i, bidRowLimit);

        // The height from the row's own size applies when a row is hidden; for a visible row, the
        // loop replaces it with each visible cell's stored height.
        float height = Util.calcFloatResize(row.getSize(), 0);
        if (row.isVisible()) {
          x = 0;
          for (int j = 0; j < row.getCellCount(); j++) {
            CtlTableColumn column = getColumn(j);
            if (column == null || !column.isVisible()) {
              continue;
            }

            cell2 = (CtlHogaTableCell) row.getCell(j);
            height = cell2.getPosition(3);
            float width = cell2.getPosition(2);
            if (!cell2.isEmpty()) {
              drawCellBackground(cell2, canvas, new RectF(x, y, x + width, y + height));
            }
            x += width;
          }
        }
        y += height;
      }
      // The second pass draws highlights and bars only for real rows, since Float entries have no
      // cell data of their own.
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        Object obj = cellValues.get(i);
        if (obj instanceof CtlTableRow) {
          row = (CtlTableRow) obj;
        } else if (obj instanceof Float) {
          row = getVirtualRow(i, bidRowLimit);
        } else {
          row = null;
        }

        float height = Util.calcFloatResize(row.getSize(), 0);

        if (row.isVisible()) {
          if (obj instanceof CtlTableRow) {
            x = 0;
            for (int j = 0; j < row.getCellCount(); j++) {
              CtlTableColumn column = getColumn(j);
              if (column == null || !column.isVisible()) {
                continue;
              }

              cell = (CtlHogaTableCell) row.getCell(j);
              height = cell.getPosition(3);
              float width = cell.getPosition(2);
              if (!cell.isEmpty()) {
                drawCellHighlight(canvas, cell, x, y, width, height);
                drawBar(canvas, cell, x, y, width, height);
              }
              x += width;
            }
          }
        }

        y += height;
      }


      canvas.save();
      x = 0;
      y = 0;
      for (int i = 0; i < cellValues.size(); i++) {
        Object obj = cellValues.get(i);
        if (obj instanceof CtlTableRow) {
          row = (CtlTableRow) obj;
        } else if (obj instanceof Float) {
          row = getVirtualRow(i, bidRowLimit);
        } else {
          row = null;
        }

        float height = Util.calcFloatResize(row.getSize(), 0);

        if (row.isVisible()) {
          x = 0;
          for (int j = 0; j < row.getCellCount(); j++) {
            CtlTableColumn column = getColumn(j);
            if (column == null || !column.isVisible()) {
              continue;
            }
            cell2 = (CtlHogaTableCell) row.getCell(j);
            height = cell2.getPosition(3);
            float width = cell2.getPosition(2);
            if (cell2.isEmpty()) {
              x += width;
              continue;
            }


            // Draws the right and bottom inside lines as thin filled rects, insideLineWidth scaled
            // by Util.getX, each only when the cell asks for that side.
            drawPaint.setColor(insideLineColor);
            int nvl = Util.getX(insideLineWidth);
            if (cell2.isDrawLine(2)) {
              canvas.drawRect(x + width - nvl, y, x + width, y + height, drawPaint);
            }
            if (cell2.isDrawLine(3)) {
              canvas.drawRect(x, y + height - nvl, x + width, y + height, drawPaint);
            }
            x += width;
          }
        }
        y += height;
      }
      canvas.restore();
      // The outer lines are drawn last so they stay on top of cell backgrounds and bars.
      drawLine(canvas);
    } else {
      super.drawBackground(canvas);
    }
  }


  /**
   * Outside bid/offer mode, the base draws the cells and this pass then lays per-price texts and
   * overlay cells over them, taking each row's price from its priceColumn cell. In bid/offer mode,
   * drawHogaCells draws the generated layout instead.
   */
  @Override
  public void drawCell(android.graphics.Canvas canvas) {
    if (bidOfferEnabled && bidRows.size() > 0 && buyRowIndices.size() > 0) {
      drawHogaCells(canvas);
    } else {
      super.drawCell(canvas);
      String strKey;

      for (int row = 0; row < this.getRowCount(); ++row) {
        CtlTableRow r = this.getRow(row);
        Float price = null;
        // A row whose priceColumn cell is not a price cell gets no price, so only its
        // row-and-column overlays are drawn.
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          CtlHogaTableCell priceCell = (CtlHogaTableCell) r.getCell(priceColumn);
          if (priceCell.isPrice()) {
            price = priceCell.getDataFloat();
          }
        }

        if (r.isVisible()) {
          for (int col = 0; col < r.getCellCount(); col++) {
            CtlTableColumn column = getColumn(col);
            if (column == null || !column.isVisible()) {
              continue;
            }

            CtlTableCell cell = (CtlTableCell) r.getCell(col);
            float x = cell.getPosition(0);
            float y = cell.getPosition(1);
            float width = cell.getPosition(2);
            float height = cell.getPosition(3);

            if (cell.isSize()) {
              boolean bDraw = true;

              if (price != null) {
                // The key combines the row's price and the column, the same form setCellExString
                // stores, so a text follows its price when rows shift.
                strKey = String.format(API9.decodeXorString(""), price, col);

                if (exCellStrings.containsKey(strKey)) {
                  // bidCol is tested first, then buyColumnIndex. A text in bidCol shows only on
                  // bid rows, one in buyColumnIndex only on offer rows, and a text in any other
                  // column shows on every row.
                  if (col == bidCol ? bidRows.contains(row) : col == buyColumnIndex ? buyRowIndices.contains(row) : true) {
                    drawCell2(canvas, cell, x, y, width, height, exCellStrings.get(strKey));

                    // exFront이면 오버레이 셀은 그리지 않는다.
                    if (exFront) {
                      bDraw = false;
                    }
                  }
                }
              }

              // Overlay keys in this path use the real row and column indices.
              strKey = String.format(ATTR.decodeXor(""), row, col);

              if (bDraw && overlayCells.containsKey(strKey)) {
                HashMap<Integer, CtlHogaTableOverlayCell> cells = overlayCells.get(strKey);

                for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
                  int key = it.next();
                  CtlHogaTableOverlayCell overlayCell = cells.get(key);
                  overlayCell.draw(canvas, new RectF(x, y, x + width, y + height));
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Draws every cellValues entry from top to bottom. A real row draws its cells through drawData
   * or a fluctuation sign, with per-price texts looked up by the price in priceColumn. A Float
   * entry draws the template row's cells using that Float as the price, or as a rate, in price and
   * rate cells, plus per-price texts from floatRowTexts and exCellStrings. Overlays come last in
   * each cell unless an ex text suppressed them.
   */
  private void drawHogaCells(android.graphics.Canvas canvas) {
    float startX, startY;
    HashMap<Integer, CtlHogaTableOverlayCell> cells;
    String strKey;
    float height = 0;
    // The same bid/offer boundary as drawBackground's bidRowLimit, passed to getVirtualRow.
    int startRow = bidRows.get(0) + bidRows.size() + 1;
    startY = 0;
    for (int row = 0; row < cellValues.size(); row++) {
      Object objRow = cellValues.get(row);
      Float price = null;
      CtlHogaTableCell priceCell = null;
      CtlTableRow r;
      if (objRow instanceof CtlTableRow) {
        r = (CtlTableRow) objRow;
      } else if (objRow instanceof Float) {
        r = getVirtualRow(row, startRow);
      } else {
        r = null;
      }

      // Hidden rows still advance startY by their own size, keeping the rows below in the same
      // places drawBackground uses.
      height = Util.calcFloatResize(r.getSize(), 0);

      if (!r.isVisible()) {
        startY += height;
        continue;
      }

      if (objRow instanceof CtlTableRow) {
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          CtlHogaTableCell priceCell2 = (CtlHogaTableCell) r.getCell(priceColumn);
          if (priceCell2.isPrice()) {
            price = priceCell2.getDataFloat();
          }

        }
        // col2 counts only the cells actually drawn, so hidden columns and unsized cells do not
        // advance the column part of the text and overlay keys. drawPriceTouchEffect still gets
        // the raw index k, which is what dispatchTouchEvent records.
        int col2 = 0;
        startX = 0;
        for (int k = 0; k < r.getCellCount(); k++) {
          CtlTableColumn column = getColumn(k);
          if (column == null || !column.isVisible()) {
            continue;
          }

          CtlHogaTableCell cell = (CtlHogaTableCell) r.getCell(k);
          float width = cell.getPosition(2);
          float cellHeight = cell.getPosition(3);

          if (!cell.isSize()) {
            continue;
          }

          boolean bDraw = true;
          if (price != null) {
            strKey = String.format(API9.decodeXorString(""), price, col2);
            if (exCellStrings.containsKey(strKey)) {
              drawCell2(canvas, cell, startX, startY, width, cellHeight, exCellStrings.get(strKey));

              // exFront이면 오버레이 셀은 그리지 않는다.
              if (exFront) {
                bDraw = false;
              }
            }
          }

          // A cell that has an overlay at its key, directly or through a merge link, leaves its
          // text to the overlay.
          if (!cell.isEmpty() && cell.getCaptionData() != null && !hasOverlayCell(row, col2)) {
            if (cell.isFluctuation()) {
              int state = cell.getStateFluct();
              drawUtil.drawSign(canvas, (int) cell.getTextSize(), state, (int) startX, (int) startY, (int) width, (int) cellHeight, cell.getTextHAlign());
            } else {
              drawData(canvas, cell, startX, startY, width, cellHeight);
              drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, k);
            }
          }

          // overlayCells
          strKey = String.format(ATTR.decodeXor(""), row, col2);

          if (bDraw && overlayCells.containsKey(strKey)) {
            cells = overlayCells.get(strKey);

            for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
              int key = it.next();
              CtlHogaTableOverlayCell cell2 = cells.get(key);
              cell2.draw(canvas, new RectF(startX, startY, startX + width, startY + cellHeight));
            }
          }

          startX += width;
          col2++;
          height = cellHeight;
        }
      } else {
        // For a generated row, the Float is the price for price cells and, with pair values, the
        // rate for rate cells; the template cells supply only layout and style.
        String key = "";
        String key2 = "";
        float value = (Float) objRow;
        if (priceColumn >= 0 && priceColumn < r.getCellCount()) {
          priceCell = (CtlHogaTableCell) r.getCell(priceColumn);
        }
        int col = 0;
        startX = 0;
        for (int i = 0; i < r.getCellCount(); i++) {
          CtlTableColumn column = getColumn(i);
          if (column == null || !column.isVisible()) {
            continue;
          }

          CtlHogaTableCell cell = (CtlHogaTableCell) r.getCell(i);
          float width = cell.getPosition(2);
          float cellHeight = cell.getPosition(3);

          if (!cell.isSize()) {
            continue;
          }

          // Key built from the generated price and the counted column, in the same form
          // setCellStringByPrice and setCellExString build from a price and a column.
          key = String.format(API9.decodeXorString(""), value, col);

          if (floatRowTexts.containsKey(key)) {
            key2 = floatRowTexts.get(key);

            drawCell2(canvas, cell, startX, startY, width, cellHeight, key2);
          }

          boolean bDraw = true;
          // Ex texts for a generated row are drawn only when the template's priceColumn cell is a
          // price cell.
          if (priceCell != null && priceCell.isPrice()) {
            if (exCellStrings.containsKey(key)) {
              drawCell2(canvas, cell, startX, startY, width, cellHeight, exCellStrings.get(key));

              // exFront이면 오버레이 셀은 그리지 않는다.
              if (exFront) {
                bDraw = false;
              }
            }
          }

          if (!cell.isEmpty() && cell.getCaptionData() != null && !hasOverlayCell(row, col)) {
            if (cell.isFluctuation()) {
              int state = cell.getStateFluct();
              drawUtil.drawSign(canvas, (int) cell.getTextSize(), state, (int) startX, (int) startY, (int) width, (int) cellHeight, cell.getTextHAlign());
            } else if (cell.isPrice()) {
              // 상한가/하한가가 있으면 그 범위 안의 가격만 그린다.
              if (ratioTextOffset > 0 && dnLimit > 0) {
                if (value <= ratioTextOffset && value >= dnLimit) {
                  drawCell2(canvas, cell, startX, startY, width, cellHeight, value);

                  drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
                }
              } else {
                drawCell2(canvas, cell, startX, startY, width, cellHeight, value);

                drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
              }
            } else if (cell.isRate()) {
              // With pair values, the entry already holds a rate, so it is compared with the
              // limits converted to rates. Without them, the price is turned into a rate here,
              // without rounding.
              if (hasPairValues) {
                if (ratioTextOffset > 0 && dnLimit > 0) {
                  if (upLimitReset == 0) {
                    // gap is the limit's rate in hundredths of a percent: a limit of 13000 over a
                    // base of 10000 gives 3000, stored as 30.0. A gap of -10000 means a zero
                    // limit. A base of 0 or less leaves the cache at 0, so the next draw tries
                    // again.
                    float gap = (ratioTextOffset - basePrice3) * 10000 / basePrice3;
                    gap = Math.round(gap);

                    if (gap != -10000 && basePrice3 > 0) {
                      upLimitReset = gap / 100f;
                    }
                  }
                  if (dnLimitReset == 0) {
                    float gap = (dnLimit - basePrice3) * 10000 / basePrice3;
                    gap = Math.round(gap);

                    if (gap != -10000 && basePrice3 > 0) {
                      dnLimitReset = gap / 100f;
                    }
                  }

                  if (value <= upLimitReset && value >= dnLimitReset) {
                    drawCell2(canvas, cell, startX, startY, width, cellHeight, value);
                  }
                } else {
                  drawCell2(canvas, cell, startX, startY, width, cellHeight, value);
                }
              } else {
                // Here value is a price. It is checked against the price limits and then
                // converted, so 10150 over a base of 10000 passes 1.5 to drawCell2.
                if (ratioTextOffset > 0 && dnLimit > 0) {
                  if (value <= ratioTextOffset && value >= dnLimit) {
                    float resetData = (value - basePrice3) / basePrice3 * 100;

                    drawCell2(canvas, cell, startX, startY, width, cellHeight, resetData);
                  }
                } else {
                  float resetData = (value - basePrice3) / basePrice3 * 100;
                  drawCell2(canvas, cell, startX, startY, width, cellHeight, resetData);

                }
              }

              drawPriceTouchEffect(canvas, cell, startX, startY, width, cellHeight, row, i);
            }
          }

          // overlayCells
          key2 = String.format(ATTR.decodeXor(""), row, col);

          if (bDraw && overlayCells.containsKey(key2)) {
            cells = overlayCells.get(key2);

            for (Iterator<Integer> it = cells.keySet().iterator(); it.hasNext();) {
              int key3 = it.next();
              CtlHogaTableOverlayCell cell2 = cells.get(key3);
              cell2.draw(canvas, new RectF(startX, startY, startX + width, startY + cellHeight));
            }
          }

          startX += width;
          col++;
          height = cellHeight;
        }
      }
      startY += height;

    }
  }

  /**
   * Real-row cells draw their own stored data, which drawCell2 uses when data is null.
   */
  @Override
  public void drawData(android.graphics.Canvas canvas, CtlTableCell cell, float startX, float startY, float width, float height) {
    drawCell2(canvas, cell, startX, startY, width, height, null);

  }
	/**
	 * Price levels drawCell2 compares a price cell's value against to pick icons. open is set by
	 * ctl_set_open, downLimitPrice by ctl_set_high and refPriceLow by ctl_set_vilow.
	 */
	private float refPriceLow;
	private float downLimitPrice;
	private float open;
	private float upLimitPrice;
	private final int subDataOffset;
	/**
	 * A nonzero stringMode or displayMode makes drawCell2 draw a price cell's string data instead
	 * of its plain data; displayMode comes from setPricePoint.
	 */
	private int stringMode;
	private int displayMode;
	final int bidColor;
	final int upColor2;
	final int downColor2;
	final int steadyColor2;
	final int attrColorRes;
	/**
	 * Decimal places taken in ctl_set_price from the BigDecimal scale; drawCell2 passes this to
	 * getMaskedData for Float prices.
	 */
	private int decimalDigits;
	private IconInfo buyIcon;
	private IconInfo upLimitIcon;
	private IconInfo downLimitIcon;
	private IconInfo halfIcon;
	private IconInfo sellIcon;
	private IconInfo middleIcon1;
	private IconInfo middleIcon2;

	/**
	 * Draws one cell's text into the given rect. data is null for the cell's own value, a Float
	 * for a generated price or rate, or a String to draw instead. In order, it derives the value
	 * and sub data, draws the price box, applies padding, places an icon and narrows the text
	 * area, picks the text color, formats and sizes the text, draws it clipped to drawRect, and
	 * finally draws the sub data at 70 percent size on the right.
	 */
	private void drawCell2(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height, Object data) {
		CtlHogaTableCell hTcell = (CtlHogaTableCell) cell;

		if (!highlightTouch && hTcell.isRate()) {
			return;
		}

		float value = hTcell.getDataFloat();
		float subValue = hTcell.getSubDataFloat();
		String subData = hTcell.getSubData();

		if (data != null) {
			if (data instanceof Float) {
				float dVal = (Float) data;
				value = dVal;
				// percent is in hundredths: 10100 against a base of 10000 gives 100, and because
				// percent is a float, dividing by 100 keeps 1.0. A price of 0 gives -10000 and no
				// sub data.
				float percent = Math.round((dVal - basePrice3) * 10000 / basePrice3);
				if (percent != -10000 && basePrice3 > 0) {
					float per = percent / 100;
					String perData = String.format(API9.decodeXorString(""), per);
					subData = maskInfo.getNumberMaskData(perData);
				}
			} else if (data instanceof String) {
				String strData = (String) data;
				if (strData.contains("")) {
					// A String may carry a height after a separator. When that second part is all
					// digits, it replaces the drawing height, scaled by Util.getY, and the first
					// part becomes the text.
					ArrayList<String> strList = Util.split(strData, "");
					if (strList.size() >= 2) {
						data = strList.get(0);
						if (Util.isDigit(strList.get(1).trim())) {
							height = Util.getY(Integer.parseInt(strList.get(1).trim()));
						}
					}
				}
			}
		}

		// The price box is drawn only around a highlighted price cell with nonzero data whose
		// value equals basePrice. A middle-price cell gets the box only when hasOverlay is set,
		// and then the box spans the cell's full height.
		if (isCellHighlight(hTcell) && hTcell.isPrice()) {
			canvas.save();
			if (hasFillData(hTcell)) {
				if (basePrice == value && (hTcell.getMiddlePrice() == 0 || (hTcell.getMiddlePrice() != 0 && hasOverlay))) {
					int RectLineWidth = Util.calcResize(1, 1);
					int color = priceLineColor;
					drawPaint.setColor(color);
					drawPaint.setStyle(Paint.Style.STROKE);
					drawPaint.setStrokeWidth(RectLineWidth);

					priceBoxRect.setEmpty();

					float rectLeft = left + priceLeftPad;
					float rectTop = top + priceTopPad;
					float rectRight = rectLeft + width + priceOffset;
					float rectBottom = rectTop + height + rateOffset;
					if (highlightTouch && priceOffset <= 0) {
						rectRight += priceBoxZeroPad;
					}
					if (hTcell.getMiddlePrice() != 0) {
						rectLeft = left + priceLeftPad;
						rectRight = rectLeft + width + priceOffset;
						rectBottom = top + height;
						rectTop = top;
					}

					// RectLineWidth / 2 is integer division as well, so a 1-pixel line gets no
					// inset.
					priceBoxRect.set(rectLeft + RectLineWidth / 2, rectTop + RectLineWidth / 2, rectRight - RectLineWidth / 2, rectBottom - RectLineWidth / 2);

					canvas.drawRect(priceBoxRect, drawPaint);
					drawPaint.init(getContext());
				}
			}
			canvas.restore();
		}
		drawRect.set(left, top, left + width, top + height);

		// 패딩 정보

		if (!Util.isEmptyString(hTcell.getPaddingInfo())) {
			// Four padding parts, in left, top, right, bottom order, shrink the text rect after
			// scaling by Util.getX or Util.getY; fewer than four parts leave it unchanged.
			String[] strTemp = hTcell.getPaddingInfo().split("");
			if (strTemp.length >= 4) {
				int paddingLeft = Util.getX(Integer.parseInt(strTemp[0].equals("") ? "" : strTemp[0]));
				int paddingTop = Util.getY(Integer.parseInt(strTemp[1].equals("") ? "" : strTemp[1]));
				int paddingRight = Util.getX(Integer.parseInt(strTemp[2].equals("") ? "" : strTemp[2]));
				int paddingBottom = Util.getY(Integer.parseInt(strTemp[3].equals("") ? "" : strTemp[3]));

				left += (float) paddingLeft;
				top += (float) paddingTop;
				width -= (float) (paddingLeft + paddingRight);
				height -= (float) (paddingTop + paddingBottom);
			}
		}

		if ((isCellHighlight(hTcell)) && hTcell.isPrice()) {
			canvas.save();

			if ((useIcon || useMiddleIcon)) {
				// Icon choice, with later rules winning: buyIcon by default; then the up-limit,
				// down-limit or half icon for a value equal to upLimitPrice, downLimitPrice or
				// open; then sellIcon for refPriceLow or viHigh; and finally a middle icon for
				// middle-price cells. The value-based choices need useIcon and nonzero data.
				IconInfo curIcon = buyIcon;

				if (useIcon && hasFillData(hTcell)) {
					if (value == upLimitPrice) {
						curIcon = upLimitIcon;
					} else if (value == downLimitPrice) {
						curIcon = downLimitIcon;
					} else if (value == open) {
						curIcon = halfIcon;
					}
				}

				if (useIcon && hasFillData(hTcell)) {
					if (value == refPriceLow || value == viHigh) {
						curIcon = sellIcon;
					}
				}

				// Default scaled size of 12 by 12 when no icon is chosen; a chosen icon replaces
				// it with its offsetX and offsetY.
				int imageWidth = Util.getX(12);
				int imageHeight = Util.getY(12);

				if (useMiddleIcon && hTcell.getMiddlePrice() != 0) {
					if (hTcell.getMiddlePrice() == 1) {
						curIcon = middleIcon1;
					} else if (hTcell.getMiddlePrice() == 2) {
						curIcon = middleIcon2;
					}
				}

				int marginLeft = 0;
				int marginTop = 0;
				int marginRight = 0;
				int marginBottom = 0;
				int kind = 0;
				int layer = 1;
				boolean visible = true;

				Drawable image = null;
				if (curIcon != null) {
					image = curIcon.image;
					imageWidth = curIcon.offsetX;
					imageHeight = curIcon.offsetY;
					marginLeft = curIcon.marginLeft;
					marginTop = curIcon.marginTop;
					marginRight = curIcon.marginRight;
					marginBottom = curIcon.marginBottom;
					layer = curIcon.layer;
					kind = curIcon.kind;
					visible = curIcon.visible;
				}

				// kind 1 puts the icon at the right edge minus marginRight; otherwise it sits at
				// left plus marginLeft. layer 1 centres it vertically, 2 puts it at the bottom,
				// and other values put it at top plus marginTop. With height 40, icon height 12,
				// top 100 and marginTop 0, layer 1 gives y 114.
				int icon_x = (int) left + marginLeft;
				if (kind == 1) { // 1이면 오른쪽에 위치
					icon_x = (int) (left + width - imageWidth - marginRight);
				}
				int icon_y = (int) top + marginTop;
				if (layer == 1) { // 1이면 세로 가운데에 위치
					icon_y = (int) ((height - imageHeight) / 2.0F + top + marginTop);
				} else if (layer == 2) { // 2이면 아래쪽에 위치
					icon_y = (int) (height - imageHeight + top - marginBottom);
				}
				if (image != null) {
					image.setBounds(new Rect(icon_x, icon_y, icon_x + imageWidth, icon_y + imageHeight));
					image.draw(canvas);
				}

				// A visible icon takes its width plus both margins out of the text rect, from the
				// left side when kind is 0, so a 12-pixel icon with margins of 2 and 2 makes the
				// text 16 narrower.
				if (visible) {
					int padding_x = marginLeft + marginRight + imageWidth;
					if (kind == 0) { // 0이면 왼쪽에 충분한 공간을 주어야 함.
						left += padding_x;
					}
					width -= padding_x;

					drawRect.left = left;
					drawRect.right = drawRect.left + width;
				}

				canvas.restore();
			}
		}

		canvas.save();
		// Without a visible icon, drawRect still holds the cell rect set before padding was
		// applied, so clipping does not follow the padding.
		canvas.clipRect(drawRect);

		Typeface face = ResourceManager.getFont(cell.getFontStyle().fontType);

		drawPaint.setTypeface(face);
		drawPaint.setUnderlineText(cell.getFontStyle().isUnderline);

		// Highlighted price cells compare with basePrice3, and highlighted rate cells and change
		// cells compare with zero, to pick the up, down or steady color. Attribute cells take
		// attrColorRes. Cells with plus-minus mode 1 parse their raw text with spaces removed and
		// color by its sign, falling back to the foreground color when the text is missing or not
		// a number.
		if ((isCellHighlight(hTcell)) && hTcell.isPrice()) {
			if (value > basePrice3) {
				drawPaint.setColor(upColor2);
			} else if (value < basePrice3) {
				drawPaint.setColor(downColor2);
			} else {
				drawPaint.setColor(steadyColor2);
			}
		} else if (isCellHighlight(hTcell) && hTcell.isRate()) {
				if (value > 0.0f) {
					drawPaint.setColor(upColor2);
				} else {
					drawPaint.setColor(downColor2);
				}
				if (0.0 == value) {
					drawPaint.setColor(steadyColor2);
				}
		} else if (hTcell.isChange()) {
			if (hTcell.isChange()) {
				if (value > 0.0f) {
					drawPaint.setColor(upColor2);
				} else if (value < 0.0f) {
					drawPaint.setColor(downColor2);
				} else {
					drawPaint.setColor(steadyColor2);
				}
			}
		} else if (CtlCommon.isAttrColor(cell.getAttr())) {
			drawPaint.setColor(ResourceManager.getColor(attrColorRes));
		} else if (cell.getPlusMinusColor() == 1) {
			if ((cell.getFieldData().strData != null) && (!cell.getFieldData().strData.equals(""))) {
				try {
					String strValue = "";
					if ((cell.getFieldData().strData != null) && (!cell.getFieldData().strData.trim().equals(""))) {
						strValue = cell.getFieldData().strData;
					}
					strValue = strValue.replaceAll(" ", "");

					float fData = Float.valueOf(strValue);
					if (fData == 0.0f) {
						drawPaint.setColor(ResourceManager.getSteadyColor());
					} else if (fData > 0.0f) {
						drawPaint.setColor(ResourceManager.getUpColor());
					} else {
						drawPaint.setColor(ResourceManager.getDownColor());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();

					drawPaint.setColor(cell.getFgColor());
				}
			} else {
				drawPaint.setColor(cell.getFgColor());
			}
		} else {
			drawPaint.setColor(cell.getFgColor());
		}
		drawPaint.setTextAlign(cell.getTextHAlign());

		String drawDataStr = "";
		// The price text comes from the cell's string data when stringMode or displayMode is set,
		// otherwise from its data. A Float argument replaces both with the mask applied to that
		// value, using decimalDigits for prices.
		if (hTcell.isPrice() && (stringMode != 0 || displayMode != 0)) {
			drawDataStr = hTcell.getStringData();
		} else {
			drawDataStr = hTcell.getData();
		}
		if (data != null) {
			if (data instanceof Float) {
				if (hTcell.isPrice()) {
					drawDataStr = hTcell.getMaskedData((Float) data, decimalDigits);
				} else {
					drawDataStr = hTcell.getMaskedData((Float) data);
				}
			} else if (data instanceof String) {
				drawDataStr = (String) data;
			}
		}

		// Auto font size fits the text to the width, minus cellPadding for right-aligned text,
		// because that text ends cellPadding before the edge.
		if (cell.isAutoFontSize()) {
			float fontSize = 0;
			if (cell.getTextHAlign() == Paint.Align.RIGHT) {
				fontSize = ResourceManager.getFontSize(drawDataStr, (int) (width - cellPadding), cell.getTextSize(), cell.getFontStyle().fontType);

			} else {
				fontSize = ResourceManager.getFontSize(drawDataStr, (int) width, cell.getTextSize(), cell.getFontStyle().fontType);
			}
			drawPaint.setTextSize(fontSize);
		} else {
			drawPaint.setTextSize(cell.getTextSize());
		}
		drawPaint.setTextAlign(cell.getTextHAlign());

		if (cell.isTruncate()) {
			drawDataStr = drawPaint.getTruncateText((int) (width - left), drawDataStr);
		}

		// Centred text is positioned by hand using left alignment: a width of 80 and a text width
		// of 30 move left by 25. Right-aligned text is anchored cellPadding inside the right edge.
		if (hTcell.getTextHAlign() == Paint.Align.CENTER) {
			drawPaint.setTextAlign(Paint.Align.LEFT);
			int textWidth = (int) drawPaint.getTextWidth(drawDataStr);
			int width2 = (int) (width - textWidth) / 2;
			left += width2;
		} else if (cell.getTextHAlign() == Paint.Align.RIGHT) {
			left = left + width - cellPadding;
		}
		// Nothing is drawn when the cell's own data is null, even if a Float or String argument
		// supplied other text.
		if (hTcell.getData() != null) {
			canvas.drawText(drawDataStr, left, top + drawPaint.getTextAlignPos(hTcell.getTextVAlign(), 1, height), drawPaint);
		}

		canvas.restore();

		// Sub data, either the rate built from a Float or the text stored on the cell, is drawn
		// only when the cell asks for it, the rate display is on and the value is nonzero.
		if (hTcell.isShowSubData() && isVisibleRate() && value != 0.0f) {
			if ((subData != null) && (!subData.equals(""))) {
				canvas.save();
				int txtColor = bidColor;
				drawPaint.setColor(txtColor);

				drawPaint.setTextSize(hTcell.getTextSize() * 0.7f);
				drawPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(subData, left + width - cellPadding, top + drawPaint.getTextAlignPos(3, 1, height)
						+ subDataOffset - 3, drawPaint);
				canvas.restore();
			}
		}
	}

	/**
	 * With rest highlighting on, a rest cell is highlighted exactly when its value is nonzero;
	 * every other cell follows the base rule.
	 */
	@Override
	protected boolean isCellHighlight(CtlTableCell cell) {
		CtlHogaTableCell hcell = (CtlHogaTableCell) cell;

		if (isDirty && hcell.isRest()) {
			return hcell.getDataFloat() != 0.0f;
		}

		return super.isCellHighlight(cell);
	}

	/**
	 * Registers a script-visible class with the ScriptObject. It resolves the class from a package
	 * and one or more names, counts the getter, setter and field entries, then registers each one
	 * between beginRegMetaExtObject and endRegMetaExtObject. The count is computed in a first pass
	 * because beginRegMetaExtObject takes it up front. Any exception is printed and swallowed, so
	 * a failure after the begin call leaves that id without its end call.
	 */
	public static void loadFunction(ScriptObject so, JSONObject obj) {

		try {
			// 기본 정보 얻기
			int id = obj.getInt(ATTR.decodeXor(""));
			String funcName = obj.getString("");
			Object methodName = obj.get(API9.decodeXorString(""));

			// 클래스 찾기

			Class clz = null;
			// With an array of names, each candidate is tried in turn and the first class that
			// loads wins. If none loads, clz stays null, later calls receive a null class, and a
			// getMethod call throws into the outer catch.
			if (methodName instanceof JSONArray) {
				String org_package = obj.getString(ATTR.decodeXor(""));

				JSONArray names = (JSONArray) methodName;
				for (int i = 0; i < names.length(); i++) {
					String name = names.getString(i);
					try {
						clz = Class.forName(org_package + API9.decodeXorString("") + name);
						break;
					} catch (Exception e) {
					}
				}

			} else if (methodName instanceof String) {
				String org_package = obj.getString(ATTR.decodeXor(""));
				String name = (String) methodName;
				clz = Class.forName(org_package + API9.decodeXorString("") + name);
			} else {
				throw new IllegalArgumentException(ATTR.decodeXor(""));
			}

			JSONArray getters = obj.optJSONArray(API9.decodeXorString(""));
			JSONArray fields = obj.optJSONArray(ATTR.decodeXor(""));
			// Each getter or setter flag and each field entry adds one to the count passed to
			// beginRegMetaExtObject.
			int methodCount = 0;
			if (getters != null) {
				for (int i = 0; i < getters.length(); i++) {
					JSONObject getterObj = getters.getJSONObject(i);

					boolean hasGetter = getterObj.optBoolean(API9.decodeXorString(""), false);
					boolean hasSetter = getterObj.optBoolean(ATTR.decodeXor(""), false);

					if (hasGetter) {
						methodCount++;
					}
					if (hasSetter) {
						methodCount++;
					}
				}
			}

			if (fields != null) {
				methodCount += fields.length();
			}

			so.beginRegMetaExtObject(id, funcName, methodCount);

			if (getters != null) {
				for (int i = 0; i < getters.length(); i++) {
					JSONObject getterObj = getters.getJSONObject(i);
					String view_attr = getterObj.getString(API9.decodeXorString(""));

					boolean hasGetter = getterObj.optBoolean(ATTR.decodeXor(""), false);
					boolean hasSetter = getterObj.optBoolean(API9.decodeXorString(""), false);

					String view_getter = null;
					String view_setter = null;

					String getterPrefix = ATTR.decodeXor("");
					String setterPrefix = API9.decodeXorString("");

					if (hasGetter) {
						view_getter = ATTR.decodeXor("") + view_attr;

						// getterMethods and setterMethods cache one Method per attribute name; the
						// first registration of a name is kept even if a later class defines it
						// again.
						if (!getterMethods.containsKey(view_attr)) {
							getterMethods.put(view_attr, clz.getMethod(view_getter));
						}
						getterPrefix = "";
					}

					if (hasSetter) {
						view_setter = API9.decodeXorString("") + view_attr;

						if (!setterMethods.containsKey(view_attr)) {
							setterMethods.put(view_attr, clz.getMethod(view_setter, String.class));
						}
						setterPrefix = "";
					}

					so.addRegMetaExtObject(id, view_attr, clz, view_getter, view_setter, getterPrefix, setterPrefix, true);
				}
			}

			// Field entries register with no getter or setter, passing the Java name, type and
			// cache flag instead.
			if (fields != null) {
				for (int i = 0; i < fields.length(); i++) {
					JSONObject getterObj = fields.getJSONObject(i);
					String name = getterObj.getString(ATTR.decodeXor(""));
					String javaName = getterObj.getString(API9.decodeXorString(""));
					String type = getterObj.getString(ATTR.decodeXor(""));
					boolean cache = getterObj.getBoolean(API9.decodeXorString(""));

					so.addRegMetaExtObject(id, name, clz, null, null, javaName, type, cache);
				}
			}

			so.endRegMetaExtObject(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These script accessors for position, size, visibility, layout and name forward unchanged to
	 * the base control's getters and setters.
	 */
	@Override
	public String ctl_get_left() {
		return getLeftP();
	}

	@Override
	public void ctl_set_left(String arg) {
		setLeftPos(arg);
	}

	@Override
	public String ctl_get_top() {
		return getTopP();
	}

	@Override
	public void ctl_set_top(String arg) {
		setTopPos(arg);
	}

	@Override
	public String ctl_get_width() {
		return getWidthV();
	}

	@Override
	public void ctl_set_width(String arg) {
		setWidthVal(arg);
	}

	@Override
	public String ctl_get_height() {
		return getHeightV();
	}

	@Override
	public void ctl_set_height(String arg) {
		setHeightVal(arg);
	}

	@Override
	public String ctl_get_visible() {
		return getVisible();
	}

	@Override
	public void ctl_set_visible(String visible) {
		setVisible(visible);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	@Override
	public void ctl_set_ly_vert(String lyVert) {
		setLayoutVert(lyVert);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	@Override
	public void ctl_set_ly_horz(String lyHorz) {
		setLayoutHorz(lyHorz);
	}

	@Override
	public String ctl_get_name() {
		return getCtlName();
	}

	@Override
	public void ctl_set_name(String ctlName) {
		setCtlName(ctlName);
	}
    /**
     * Set by ctl_set_dnlimit. It is the lower bound for drawing and returning generated prices,
     * applied only while it and ratioTextOffset are both positive.
     */
    private float dnLimit;	// 기준가
    /**
     * Set by ctl_set_price; the centre price that TickSizeTable.getNearbyPrices works from in
     * updateVoidRows.
     */
    private float basePrice2;

    /**
     * Set by ctl_set_vihigh; a price cell with this value gets sellIcon.
     */
    private float viHigh;
    /**
     * One map with codeMap and floatRowTexts, keyed by price and column.
     */
    HashMap<String, String> cellStringMap;							// 가격 컬럼

    /**
     * Passed unchanged to TickSizeTable.getNearbyPrices along with basePrice2.
     */
    private String market;

    /**
     * When nonzero, the data updates and the open, high, low and VI setters convert field text
     * with TransUtil.StringToDecimal using this many places before parsing it.
     */
    private int decimalPlaces;
    private boolean showVisible;
    private boolean reverseHighlight;
    private int offerCol;
    /**
     * Set by ctl_set_use_middle_icon; lets drawCell2 give middle-price cells middleIcon1 or
     * middleIcon2.
     */
    private boolean useMiddleIcon;
    private boolean zeroTouch;

    /**
     * Set by ctl_set_useicon; enables the value-based icon choices in drawCell2.
     */
    private boolean useIcon;

    /**
     * Set by ctl_set_use_middle_box; lets middle-price cells whose value equals basePrice get the
     * price box.
     */
    private boolean hasOverlay;

    /**
     * Row and column counts are exposed to script as strings; the setters rebuild rows or columns
     * through the base createRow and createColumn.
     */
    @Override
    public String ctl_get_rowcount() {
        return getRowCountString();
    }

    @Override
    public void ctl_set_rowcount(String strVal) {
        createRow(strVal);

    }

    @Override
    public String ctl_get_colcount() {
        return getColumnCountString();
    }

    @Override
    public void ctl_set_colcount(String strVal) {
        createColumn(strVal);
    }

    @Override
    public void ctl_set_outline(String strVal) {
        setOutline(strVal);
    }

    public void ctl_set_hogatype(String strVal) {
        setHogaType(strVal);
    }

    public String ctl_get_change() {
        return "";
    }

    public void ctl_set_change(String strVal) {
        setChange(strVal);
    }

    public void ctl_set_five(String strVal) {
        setFive(strVal);
    }

    public void ctl_set_rate(String strVal) {
        setRate(strVal);
    }

    public void ctl_set_hogavert(String strVal) {
        setHogaVert(strVal);
    }

    public String ctl_get_vol() {
        return "";
    }

    public void ctl_set_vol(String strVal) {
        setVol(strVal);
    }

    public void ctl_set_curprice(String strVal) {
        setCurprice(strVal);
    }

    public void ctl_set_curpricereal(String strVal) {
        setCurpricereal(strVal);
    }

    public void ctl_set_preprice(String strVal) {
        setPreprice(strVal);
    }

    public void ctl_set_exrate(String strVal) {
        setExrate(strVal);
    }

    @Override
    public void ctl_set_outlinecolor(String strVal) {
        setOutLineColor(strVal);
    }

    @Override
    public void ctl_set_insidelinecolor(String strVal) {
        setInsideLineColor(strVal);
    }

    @Override
    public void ctl_set_dim(String strVal) {
        setDim(strVal);
    }

    public void ctl_set_selrgn(String strVal) {
        setselrgn(strVal);
    }

    public void ctl_set_restbar(String strVal) {
        setRestBar(strVal);
    }

    public String ctl_get_notationdata() {
        return getNotationData();
    }

    public void ctl_set_notationdata(String strVal) {
        setNotationData(strVal);
    }

    public String ctl_get_pricepoint() {
        return getPricePoint();
    }

    public void ctl_set_pricepoint(String strVal) {
        setPricePoint(strVal);
    }

    /**
     * One specific value returns to plain rows through resetHeight. Any other value enables
     * bid/offer mode through syncRowHeights, which sizes the control to the entries already in
     * cellValues.
     */
    public void ctl_set_void(String strVal) {
        if ("".equals(strVal)) {
            resetHeight();
        } else {
            syncRowHeights();
        }
    }

    public void ctl_set_market(String strVal) {
        this.market = strVal;
    }

    /**
     * A value that does not parse leaves the old limit and cached rate in place. A good value
     * clears upLimitReset so drawHogaCells recomputes the limit's rate.
     */
    public void ctl_set_uplimit(String strVal) {
        try {
            this.ratioTextOffset = Float.parseFloat(strVal);
            this.upLimitReset = 0.0F;
        } catch (Exception exception) {
        }
    }

    public void ctl_set_dnlimit(String strVal) {
        try {
            this.dnLimit = Float.parseFloat(strVal);
            this.dnLimitReset = 0.0F;
        } catch (Exception exception) {
        }
    }

    /**
     * When the string contains the marker tested here, decimalDigits becomes its BigDecimal scale,
     * for example 2 for 1234.50. basePrice2 must be set before updateVoidRows, which centres the
     * generated prices on it. Input that BigDecimal or Float.parseFloat rejects stops before the
     * rebuild.
     */
    public void ctl_set_price(String strVal) {
        try {
            if (strVal.indexOf(ATTR.decodeXor("")) != -1)
                this.decimalDigits = (new BigDecimal(strVal)).scale();
            this.basePrice2 = Float.parseFloat(strVal);
            updateVoidRows();
            invalidate();
        } catch (Exception exception) {
        }
    }

    public void ctl_set_useicon(String strVal) {
        this.useIcon = "".equals(strVal);
    }

    /**
     * Empty input is ignored. With decimalPlaces set, the text is converted, formatted and parsed
     * back to a float, and the early return keeps the plain parse below from overwriting it. Parse
     * failures keep the previous value.
     */
    public void ctl_set_open(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.open = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.open = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    /**
     * Same conversion as ctl_set_open; the result goes into downLimitPrice, the value drawCell2
     * matches to show downLimitIcon.
     */
    public void ctl_set_high(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.downLimitPrice = Float.valueOf(String.format(ATTR.decodeXor(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.downLimitPrice = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    /**
     * Same conversion as ctl_set_open, stored in lowPrice.
     */
    public void ctl_set_low(String strVal) {
        if (Util.isEmptyString(strVal))
            return;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.lowPrice = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.lowPrice = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    public void ctl_set_multimode(String strVal) {
        this.hasPairValues = "".equals(strVal);
    }

    public void ctl_set_exfront(String strVal) {
        this.exFront = "".equals(strVal);
    }

    public void ctl_set_vishow(String strVal) {
        this.showVisible = "".equals(strVal);
    }

    /**
     * Empty input sets viHigh to 0. With decimalPlaces 0, the parse that follows then fails and is
     * swallowed, so 0 remains; otherwise the converted value replaces it.
     */
    public void ctl_set_vihigh(String strVal) {
        if (Util.isEmptyString(strVal))
            this.viHigh = 0.0F;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.viHigh = Float.valueOf(String.format(ATTR.decodeXor(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
                return;
            }
            this.viHigh = Float.parseFloat(strVal);
        } catch (Exception exception) {
        }
    }

    /**
     * Same pattern for refPriceLow, using an if-else instead of an early return.
     */
    public void ctl_set_vilow(String strVal) {
        if (Util.isEmptyString(strVal))
            this.refPriceLow = 0.0F;
        try {
            if (this.decimalPlaces != 0) {
                double numericValue = TransUtil.StringToDecimal(this.decimalPlaces, strVal);
                this.refPriceLow = Float.valueOf(String.format(API9.decodeXorString(""), new Object[]{Double.valueOf(numericValue)})).floatValue();
            } else {
                this.refPriceLow = Float.parseFloat(strVal);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * When the flag ends up false, every price cell in every column loses its highlight at once;
     * when it is true, nothing else changes here.
     */
    public void ctl_set_reverse_highlight(String strVal) {
        this.reverseHighlight = "".equals(strVal);
        if (this.reverseHighlight)
            return;
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice())
                        cell.setHighlight(false);
                }
            }
        }
    }

    /**
     * Turns on the rest-cell rule in isCellHighlight.
     */
    public void ctl_set_rest_highlight(String strVal) {
        this.isDirty = "".equals(strVal);
    }

    /**
     * Non-numeric input leaves the previous column in place.
     */
    public void ctl_set_bidcol(String strVal) {
        if (Util.isDigit(strVal))
            this.bidCol = Integer.parseInt(strVal);
    }

    public void ctl_set_offercol(String strVal) {
        if (Util.isDigit(strVal))
            this.offerCol = Integer.parseInt(strVal);
    }

    public void ctl_set_use_middle_box(String strVal) {
        this.hasOverlay = "".equals(strVal);
    }

    public void ctl_set_use_middle_icon(String strVal) {
        this.useMiddleIcon = "".equals(strVal);
    }

    public void ctl_set_is_zero_touch(String strVal) {
        this.zeroTouch = "".equals(strVal);
    }

    /**
     * Returns the text a cell of the generated layout shows: a real row's caption, or, for a Float
     * entry, the masked price or its rate against basePrice. Outside bid/offer mode, for an
     * unknown index or a column past the row, and for generated prices outside both positive
     * limits, it returns strResult as initialised.
     */
    public String getVoidCellString(int rowIndex, int colIndex) {
        String strResult = "";
        if (!this.bidOfferEnabled)
            return strResult;
        if (this.bidRows.size() > 0 && this.buyRowIndices.size() > 0) {
            // The same boundary between bid and offer templates that drawing and touch handling
            // use.
            int offerRowIndex = this.bidRows.get(0).intValue() + this.bidRows.size() + 1;
            CtlTableRow voidRow;
            Object object = this.cellValues.get(Integer.valueOf(rowIndex));
            if (object == null)
                return strResult;
            if (object instanceof CtlTableRow) {
                voidRow = (CtlTableRow) object;
            } else if (object instanceof Float) {
                voidRow = getVirtualRow(rowIndex, offerRowIndex);
            } else {
                voidRow = null;
            }
            if (colIndex >= voidRow.getCellCount())
                return strResult;
            CtlHogaTableCell cell = (CtlHogaTableCell) voidRow.getCell(colIndex);
            // A real row answers with its caption as stored; only Float entries are formatted
            // here.
            if (object instanceof CtlTableRow) {
                if (!cell.isEmpty() && cell.getCaptionData() != null)
                    strResult = cell.getCaptionData();
            } else if ((object instanceof Float) && !cell.isEmpty() && cell.getCaptionData() != null)
                if (cell.isPrice()) {
                    float price = ((Float) object).floatValue();
                    if (this.ratioTextOffset > 0.0F && this.dnLimit > 0.0F) {
                        if (price > this.ratioTextOffset || price < this.dnLimit)
                            return strResult;
                        String priceValue = cell.getMaskedData(price);
                        priceValue = priceValue.replace("", "");
                        return priceValue;
                    }
                    String priceValue = cell.getMaskedData(price);
                    priceValue = priceValue.replace("", "");
                    return priceValue;
                } else if (cell.isRate()) {
                    float price = ((Float) object).floatValue();
                    if (this.ratioTextOffset > 0.0F && this.dnLimit > 0.0F) {
                        if (price > this.ratioTextOffset || price < this.dnLimit)
                            return strResult;
                        // 기준가 대비 등락률 (소수 둘째 자리)
                        float x10k = Math.round((price - this.basePrice) * 10000.0F / this.basePrice);
                        // x10k is in hundredths of a percent: 10150 over a base of 10000 gives
                        // 150, and the text is built from 1.5. A value of -10000 means a zero
                        // price and returns no rate.
                        if (x10k != -10000.0D && this.basePrice > 0.0F) {
                            String strRate = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf(x10k / 100.0F)});
                            strRate = this.maskInfo.getNumberMaskData(strRate);
                            strRate = strRate.replace("", "");
                            return strRate;
                        }
                        return strResult;
                    }
                    float x10k = Math.round((price - this.basePrice) * 10000.0F / this.basePrice);
                    if (x10k != -10000.0D && this.basePrice > 0.0F) {
                        String strRate = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf(x10k / 100.0F)});
                        strRate = this.maskInfo.getNumberMaskData(strRate);
                        strRate = strRate.replace("", "");
                        return strRate;
                    }
                    return strResult;
                }
            return strResult;
        }
        return strResult;
    }

    /**
     * Stores text for a price and column. The first real cell whose price equals it gets the text
     * at its cell index in that column through setCellString, and the search stops there;
     * otherwise the text goes into the price map read for generated rows. Matching uses float
     * equality, so the price text must parse to the same float as the cell's value.
     */
    public void setCellStringByPrice(String price, int colIndex, String text) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return;
        }
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice() && cell.getDataFloat() == pPrice) {
                        setCellString(row, colIndex, text);
                        return;
                    }
                }
            }
        }
        // Reached only when no real price cell matched, so the text waits for a generated row with
        // this price.
        String key = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        this.cellStringMap.put(key, text);
        invalidate();
    }

    /**
     * Mirror of setCellStringByPrice: the first matching real price cell answers through
     * getCellString, then the price map is consulted. An unparsable price gets the fallback
     * return.
     */
    public String getCellStringByPrice(String price, int colIndex) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return "";
        }
        int colcount = getColumnCount();
        for (int col = 0; col < colcount; col++) {
            CtlTableColumn column = getColumn(col);
            if (column != null) {
                int cellcount = column.getCellCount();
                for (int row = 0; row < cellcount; row++) {
                    CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(row);
                    if (cell.isPrice() && cell.getDataFloat() == pPrice)
                        return getCellString(row, colIndex);
                }
            }
        }
        String key = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        if (this.cellStringMap.containsKey(key))
            return this.cellStringMap.get(key);
        return "";
    }

    /**
     * Unlike setCellStringByPrice, no real row is searched; the text is keyed only by price and
     * column, so it appears wherever a row with that price is drawn.
     */
    public void setCellExString(String price, int colIndex, String text) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return;
        }
        String key = String.format(ATTR.decodeXor(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        this.exCellStrings.put(key, text);
        invalidate();
    }

    /**
     * Returns the stored text cut before the first occurrence of the marker searched for here, or
     * the whole text when the marker is absent.
     */
    public String getCellExString(String price, int colIndex) {
        float pPrice = 0.0F;
        try {
            pPrice = Float.parseFloat(price);
        } catch (Exception e) {
            return "";
        }
        String key = String.format(API9.decodeXorString(""), new Object[]{Float.valueOf(pPrice), Integer.valueOf(colIndex)});
        if (this.exCellStrings.containsKey(key)) {
            String exString = this.exCellStrings.get(key);
            int endIndex = exString.indexOf("");
            if (endIndex != -1)
                exString = exString.substring(0, endIndex);
            return exString;
        }
        return "";
    }

    /**
     * Because exCellStrings is the same map as blockedPriceKeys, this also ends the overlay-touch
     * blocking those texts caused.
     */
    public void clearCellExString() {
        this.exCellStrings.clear();
        invalidate();
    }

    /**
     * Chooses the column whose price cell keys the per-price texts and overlay blocking. No bounds
     * check is made here; drawing skips values outside the row.
     */
    public void setPriceColumn(int colIndex) {
        this.priceColumn = colIndex;
    }

    @Override
    public String getCellUseSignColor(int rowIndex, int colIndex) {
        return "";
    }

    @Override
    public String getCellAttrColor(int rowIndex, int colIndex) {
        return "";
    }

    /**
     * Stores the inclusive run from start to end, in the direction given: (3, 7) gives 3, 4, 5, 6,
     * 7 and (7, 3) gives 7, 6, 5, 4, 3. The first element sets the bid/offer boundary and the last
     * one sets where updateVoidRows inserts generated prices, so the order matters.
     */
    public void setBidRows(int start, int end) {
        int i = (start > end) ? -1 : 1;
        int k = Math.abs(end - start) + 1;
        this.bidRows.clear();
        // k counts the rows including both ends, and the loop stops k steps from start in the
        // chosen direction.
        for (int j = start; (start > end) ? ((j > start - k)) : ((j < start + k)); j += i)
            this.bidRows.add(Integer.valueOf(j));
    }

    /**
     * Same inclusive run for offer rows; updateVoidRows appends real rows after its last element.
     */
    public void setOfferRows(int start, int end) {
        int i = (start > end) ? -1 : 1;
        int k = Math.abs(end - start) + 1;
        this.buyRowIndices.clear();
        for (int j = start; (start > end) ? ((j > start - k)) : ((j < start + k)); j += i)
            this.buyRowIndices.add(Integer.valueOf(j));
    }

    /**
     * Area 9999 is the one the single-area overlay setters and getters use.
     */
    public void addOVCell(int rowIndex, int colIndex) {
        addOVCellWithType(rowIndex, colIndex, 9999, null);
    }

    /**
     * Creates the per-cell map and an overlay of this type only where they are missing. The JSON
     * settings reach only an overlay created by this call: for an existing type the local stays
     * null and setOVCellInfo returns, so setOVCellWithType is the way to change an existing
     * overlay.
     */
    public void addOVCellWithType(int rowIndex, int colIndex, int type, String pValue) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (!this.overlayCells.containsKey(key)) {
            HashMap<Integer, CtlHogaTableOverlayCell> hAC = new HashMap<>();
            this.overlayCells.put(key, hAC);
        }
        HashMap<Integer, CtlHogaTableOverlayCell> hAC = this.overlayCells.get(key);
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = null;
        if (!hAC.containsKey(Integer.valueOf(type))) {
            hashedCtlHogaTableOVCell = new CtlHogaTableOverlayCell(getContext());
            hAC.put(Integer.valueOf(type), hashedCtlHogaTableOVCell);
        }
        setOVCellInfo(hashedCtlHogaTableOVCell, pValue);
        invalidate();
    }

    /**
     * Does nothing but redraw when no overlay of this type exists at the cell.
     */
    public void setOVCellWithType(int rowIndex, int colIndex, int type, String pValue) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = getOverlayCell(rowIndex, colIndex, type);
        setOVCellInfo(hashedCtlHogaTableOVCell, pValue);
        invalidate();
    }

    /**
     * Matches the property name case-insensitively against the names tested here and returns the
     * overlay's enabled flag, border flag, stroke width converted with Util.getUX, or text. A
     * missing overlay or an unknown name gets the fallback.
     */
    public String getOVCellProperty(int rowIndex, int colIndex, int type, String propName) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = getOverlayCell(rowIndex, colIndex, type);
        if (hashedCtlHogaTableOVCell == null)
            return "";
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.enabled ? "" : "";
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.bordered ? "" : "";
        if (API9.decodeXorString("").equalsIgnoreCase(propName))
            return "" + Util.getUX(hashedCtlHogaTableOVCell.strokeWidth);
        if ("".equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.text;
        if (ATTR.decodeXor("").equalsIgnoreCase(propName))
            return hashedCtlHogaTableOVCell.enabled ? "" : "";
        return "";
    }

    /**
     * Type -1 removes every area of the cell and returns before invalidate, which is why
     * deleteOVCell invalidates after calling this.
     */
    public void deleteOVCellWithType(int rowIndex, int colIndex, int type) {
        String key = String.format(API9.decodeXorString(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (!this.overlayCells.containsKey(key))
            return;
        HashMap<Integer, CtlHogaTableOverlayCell> hAC = this.overlayCells.get(key);
        if (type == -1) {
            this.overlayCells.remove(key);
            return;
        }
        if (hAC.containsKey(Integer.valueOf(type)))
            hAC.remove(Integer.valueOf(type));
        invalidate();
    }

    public void deleteOVCellAll() {
        this.overlayCells.clear();
        invalidate();
    }

    public void deleteOVCell(int rowIndex, int colIndex) {
        deleteOVCellWithType(rowIndex, colIndex, -1);
        invalidate();
    }

    /**
     * Links the cell at destRow in srcCol to the overlay at srcRow in the same column. The first
     * link for a destination is kept, and later ones are ignored until deleteOVCellMerge removes
     * it.
     */
    public void addOVCellMerge(int srcRow, int srcCol, int destRow) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(destRow), Integer.valueOf(srcCol)});
        if (!this.labelMap.containsKey(key)) {
            this.labelMap.put(key, String.format(API9.decodeXorString(""), new Object[]{Integer.valueOf(srcRow), Integer.valueOf(srcCol)}));
            invalidate();
        }
    }

    public void deleteOVCellMerge(int rowIndex, int colIndex) {
        String key = String.format(ATTR.decodeXor(""), new Object[]{Integer.valueOf(rowIndex), Integer.valueOf(colIndex)});
        if (this.labelMap.containsKey(key)) {
            this.labelMap.remove(key);
            invalidate();
        }
    }

    /**
     * This and the following overlay accessors act only on area 9999. When that overlay does not
     * exist, setters do nothing and getters return false, 0 or the fallback text.
     */
    public void setOVCellIsVisible(int rowIndex, int colIndex, boolean visible) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = getOverlayCell(rowIndex, colIndex, 9999);
        if (hashedCtlHogaTableOVCell != null) {
            hashedCtlHogaTableOVCell.enabled = visible;
            invalidate();
        }
    }

    public boolean getOVCellIsVisible(int rowIndex, int colIndex) {
        CtlHogaTableOverlayCell hashedCtlHogaTableOVCell = getOverlayCell(rowIndex, colIndex, 9999);
        if (hashedCtlHogaTableOVCell != null)
            return hashedCtlHogaTableOVCell.enabled;
        return false;
    }

	/**
	 * Stored by setBuyBarAlign and returned by getPriceScale.
	 */
	private int priceScale;

	/**
	 * Widths of the rate, change and rest cells recorded by initWithXMLAttribute while cells are
	 * parsed.
	 */
	private float ratePos;
	private float upChangePos;
	private float restPos;
	private float minRowHeight;

	private float priceBarHeight;

	public void setOVCellBgColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.backgroundColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellIsBorder(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.bordered = isExist;
			invalidate();
		}
	}

	public boolean getOVCellIsBorder(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.bordered;
		} else {
			return false;
		}
	}

	/**
	 * Stores the thickness unscaled; draw scales it with Util.calcFloatResize each time.
	 */
	public void setOVCellBorderTickness(int row, int col, int tickness) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.strokeWidth = tickness;
			invalidate();
		}
	}

	public int getOVCellBorderTickness(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.strokeWidth;
		} else {
			return 0;
		}
	}

	public void setOVCellBorderColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.borderColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellFontSize(int row, int col, int fontSize) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.textSizeIndex = fontSize;
			invalidate();
		}
	}

	public void setOVCellFontUnderline(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.underline = isExist;
			invalidate();
		}
	}

	/**
	 * Bold selects font index 1, otherwise 0.
	 */
	public void setOVCellFontBold(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.fontIndex = (isExist == true) ? 1 : 0;
			invalidate();
		}
	}

	public void setOVCellCaption(int row, int col, String caption) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.text = caption;
			invalidate();
		}
	}

	public String getOVCellCaption(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.text;
		} else {
			return "";
		}
	}

	/**
	 * Expects four comma-separated integers in left, top, right, bottom order, scaled with
	 * calcMainResize using 1 for horizontal and 0 for vertical values. Any other part count is
	 * ignored, and a non-integer part throws NumberFormatException to the caller.
	 */
	public void setOVCellPadding(int row, int col, String padding) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String[] ty = padding.split(",");
			if (ty.length == 4) {
				ov.textPadding.left = Util.calcMainResize(Integer.parseInt(ty[0]), 1);
				ov.textPadding.top = Util.calcMainResize(Integer.parseInt(ty[1]), 0);
				ov.textPadding.right = Util.calcMainResize(Integer.parseInt(ty[2]), 1);
				ov.textPadding.bottom = Util.calcMainResize(Integer.parseInt(ty[3]), 0);
				invalidate();
			}
		}
	}

	public void setOVCellFgColor(int row, int col, String color) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.textColor = Util.makeColor(color);
			invalidate();
		}
	}

	public void setOVCellIsTruncate(int row, int col, boolean isExist) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			ov.truncate = isExist;
			invalidate();
		}
	}

	public boolean getOVCellIsTruncate(int row, int col) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			return ov.truncate;
		} else {
			return false;
		}
	}

	/**
	 * Recognised names map to Gravity.CENTER_HORIZONTAL (1) or Gravity.RIGHT (5); anything else
	 * becomes Gravity.LEFT (3). These are the values draw compares against.
	 */
	public void setOVCellHorzAlign(int row, int col, String horzAlign) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String type = horzAlign.toLowerCase();
			if (API9.decodeXorString("").equals(type)) {
				ov.horizontalAlign = 1;
			} else if (ATTR.decodeXor("").equals(type)) {
				ov.horizontalAlign = 5;
			} else {
				ov.horizontalAlign = 3;
			}
			invalidate();
		}
	}

	/**
	 * Likewise Gravity.CENTER_VERTICAL (16) or Gravity.BOTTOM (80), with Gravity.TOP (48) for
	 * anything else.
	 */
	public void setOVCellVertAlign(int row, int col, String vertAlign) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String type = vertAlign.toLowerCase();
			if (API9.decodeXorString("").equals(type)) {
				ov.verticalAlign = 16;
			} else if (ATTR.decodeXor("").equals(type)) {
				ov.verticalAlign = 80;
			} else {
				ov.verticalAlign = 48;
			}
			invalidate();
		}
	}

	/**
	 * Takes four comma-separated integers: x, y, width, height. Right and bottom are stored as x
	 * plus width and y plus height, so draw can shift the cell by left and top and size it from
	 * the differences; for 10,5,40,20 before scaling, the margin rect is 10, 5, 50, 25.
	 */
	public void setOVCellLy(int row, int col, String ly) {
		CtlHogaTableOverlayCell ov = getOverlayCell(row, col, 9999);
		if (ov != null) {
			String[] ty = ly.split(",");
			if (ty.length == 4) {
				ov.margin.left = Util.calcMainResize(Integer.parseInt(ty[0]), 1);
				ov.margin.top = Util.calcMainResize(Integer.parseInt(ty[1]), 0);
				ov.margin.right = ov.margin.left + Util.calcMainResize(Integer.parseInt(ty[2]), 1);
				ov.margin.bottom = ov.margin.top + Util.calcMainResize(Integer.parseInt(ty[3]), 0);
				invalidate();
			}
		}
	}

	/**
	 * idx picks the market slot 0 to 2. A bad number or an index outside the array is swallowed by
	 * the catch and leaves the slot as it was.
	 */
	public void setBarMaxSize(String value, int idx) {
		try {
			volumeWeights[idx] = Float.parseFloat(value);
			invalidate();
		} catch (Exception ex) {
		}
	}

	/**
	 * Blank arguments keep the current colors. No invalidate is made, so the change shows on the
	 * next redraw.
	 */
	public void setBarColor(String buy, String sell) {
		if (!Util.isEmptyString(buy)) {
			buyColor = Util.makeColor(buy);
		}
		if (!Util.isEmptyString(sell)) {
			sellColor = Util.makeColor(sell);
		}
	}

	/**
	 * Splits the control height evenly over all rows and rewrites each row's size and each cell's
	 * top and height.
	 */
	public void autoHeight() {
		int rc = getRowCount();
		float dy = getHeightVal() / rc;

		// ty is an int, so each += dy truncates: a height of 100 over 3 rows gives dy 33.33 and
		// tops 0, 33 and 66, while cell heights are cast to 33.
		for (int y = 0, ty = 0; y < rc; y++, ty += dy) {
			CtlTableRow row = getRow(y);
			row.setSize(dy);
			for (int x = 0; x < row.getCellCount(); x++) {
				CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(x);
				cell.setPosition(1, ty);
				cell.setPosition(3, (int) dy);
			}
		}
		invalidate();
	}

	public int getAutoHeight() {
		// bottom edge (top + height) of the first cell in the last row
		CtlTableCell cell = getCell(0, getRowCount() - 1);
		// The result is converted back with Util.getUY; with no such cell it is 0.
		return Util.getUY(cell != null ? (int) (cell.getPosition(1) + cell.getPosition(3)) : 0);
	}

	/**
	 * This property name is the one setPropTable hands to CtlHogaTableCell.setBarLayout.
	 */
	public void setBarLayoutInfo(int row, int col, String value) {
		setCellPropTable("bar_layout_info", row, col, value);
	}

	/**
	 * The arguments fill IconInfo's parameters in order: normal becomes the image path, pressed
	 * the position string, disabled the margin string, px the layer and py the kind. Type 0 sets
	 * buyIcon; 1 to 6 set the sell, up-limit, down-limit, half and two middle icons; other types
	 * are ignored.
	 */
	public void setIconInfo(int type, String normal, String pressed, String disabled, int px, int py, boolean enabled) {
		IconInfo ii = new IconInfo(normal, pressed, disabled, px, py, enabled);
		if(type == 0) {
			buyIcon = ii;
		}
		if(type == 1) {
			sellIcon = ii;
		} else if(type == 2) {
			upLimitIcon = ii;
		} else if(type == 3) {
			downLimitIcon = ii;
		} else if(type == 4) {
			halfIcon = ii;
		} else if(type == 5) {
			middleIcon1 = ii;
		} else if(type == 6) {
			middleIcon2 = ii;
		}
	}

	/**
	 * When both row lists are set, turns on bid/offer mode and sizes the control to the summed row
	 * sizes of the current cellValues entries, using template rows for Float entries. It does not
	 * rebuild cellValues, so prices must already have been generated by ctl_set_price or a data
	 * update.
	 */
	private void syncRowHeights() {
		float totalHeight = 0;
		int idx;
		if(bidRows.size() > 0 && buyRowIndices.size() > 0) {
			bidOfferEnabled = true;
			// Same boundary between bid and offer templates as drawing, so the summed height
			// matches the drawn height.
			int startIdx = bidRows.get(0) + bidRows.size() + 1;
			for (idx = 0; idx < cellValues.size(); idx++) {
				Object rowInfo = cellValues.get(idx);
				if (rowInfo instanceof CtlTableRow) {
					totalHeight += ((CtlTableRow) rowInfo).getSize();
				} else {
					if (rowInfo instanceof Float) {
						CtlTableRow row = getVirtualRow(idx, startIdx);
						totalHeight += row.getSize();
					}
				}
			}
			setHeightVal(String.format(API9.decodeXorString(""), (int) totalHeight));
			invalidate();
		}
	}

	/**
	 * Leaves bid/offer mode and sizes the control to the summed sizes of the real rows.
	 */
	private void resetHeight() {
		bidOfferEnabled = false;
		float totalHeight = 0;
		for (int idx = 0; idx < getRowCount(); idx++) {
			totalHeight += getRow(idx).getSize();
		}
		setHeightVal(String.format(ATTR.decodeXor(""), (int) totalHeight));
		invalidate();
	}

	@Override
	public void setCellBgColor(int nRow, int nCol, String value) {
		super.setCellBgColor(nRow, nCol, value);
	}

	/**
	 * getCell takes column then row, the reverse of this method's parameter order.
	 */
	@Override
	public void setCellString(int row, int col, String value) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) {
			cell.setData(value);
		}
		invalidate();
	}

	private float rectLeft;
	private float rectTop;
	private float rectBottom;
	private float rectRight;

	/**
	 * Mode 0 clears all four values; modes 1 to 4 set top, right, bottom and left after scaling
	 * with calcMainResize, with top and left stored negated.
	 */
	public void setCellMargeRect(int mode, int value) {
		if (mode == 0) {
			rectLeft = rectTop = rectBottom = rectRight = 0.0F;
		} else if (mode == 1) {
			rectTop = -Util.calcMainResize(value, 0);
		} else if (mode == 2) {
			rectRight = Util.calcMainResize(value, 1);
		} else if (mode == 3) {
			rectBottom = Util.calcMainResize(value, 0);
		} else if (mode == 4) {
			rectLeft = -Util.calcMainResize(value, 1);
		}
		invalidate();
	}

	@Override
	public String getCellBgImageName(int row, int col) {
		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(col, row);
		if (cell != null) {
			return cell.getBgImageName();
		}
		return "";
	}

	@Override
	public void setCellBgImageName(int row, int col, String value) {
		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(col, row);
		if (cell != null) {
			cell.setBgImageName(value);
		}
		invalidate();
	}

	/**
	 * Ignores a null name. The value is trimmed before setPropMethod dispatches it, and only the
	 * rate property forces a redraw here.
	 */
	@Override
	public void setProperty(String name, String value) {
		if (name == null) {
			return;
		}
		value = value.trim();
		setPropMethod(name, value);

		if (name.equalsIgnoreCase("rate")) {
			invalidate();
		}
	}

	/**
	 * The base handles shared attributes first; then each price-ladder attribute name sets the
	 * matching cell flag or number from the XML attribute.
	 */
	@Override
	public void setCellProperty(CtlTableCell pCell, TBXML pTBXML, TBXML.TBXMLAttribute attr) {
		CtlHogaTableCell hCell = (CtlHogaTableCell) pCell;
		super.setCellProperty(hCell, pTBXML, attr);

		if (pTBXML.isAttributeName(attr, "hogaindex")) {
			hCell.setHogaIndex(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "trade")) {
			hCell.setTrade(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "price")) {
			hCell.setPrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "rest")) {
			hCell.setRest(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "")) {
			hCell.setTrd(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "total")) {
			hCell.setTotal(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "overtime")) {
			hCell.setOverTime(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "curprice")) {
			hCell.setCurPrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "preprice")) {
			hCell.setPrePrice(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "totalgap")) {
			hCell.setTotalGap(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "totalchange")) {
			hCell.setTotalChange(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "change")) {
			hCell.setChange(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "rate")) {
			hCell.setRate(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "")) {
			hCell.setVol(pTBXML.attributeBoolValue(attr));
		} else if (pTBXML.isAttributeName(attr, "market")) {
			hCell.setMarket(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "middleprice")) {
			hCell.setMiddlePrice(pTBXML.attributeIntValue(attr));
		} else if (pTBXML.isAttributeName(attr, "useexrate")) {
			hCell.setUseExrate(pTBXML.attributeBoolValue(attr));
		}
	}

	/**
	 * Script version of the cell property parser. After the base sees the trimmed value, boolean
	 * attributes are true only for 1, and numeric ones go through Integer.parseInt, which throws
	 * on non-numbers.
	 */
	@Override
	public void setCellProperty(CtlTableCell pCell, String name, String value) {
		CtlHogaTableCell hCell = (CtlHogaTableCell) pCell;

		if (name == null) {
			return;
		}

		value = value.trim();
		super.setCellProperty(hCell, name, value);

		if (value.equals("")) return;

		if (name.equalsIgnoreCase("hogaindex")) {
			hCell.setHogaIndex(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("trade")) {
			hCell.setTrade(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("price")) {
			hCell.setPrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("rest")) {
			hCell.setRest(value.equals("1"));
		} else if (name.equalsIgnoreCase("")) {
			hCell.setTrd(value.equals("1"));
		} else if (name.equalsIgnoreCase("total")) {
			hCell.setTotal(value.equals("1"));
		} else if (name.equalsIgnoreCase("overtime")) {
			hCell.setOverTime(value.equals("1"));
		} else if (name.equalsIgnoreCase("curprice")) {
			hCell.setCurPrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("preprice")) {
			hCell.setPrePrice(value.equals("1"));
		} else if (name.equalsIgnoreCase("totalgap")) {
			hCell.setTotalGap(value.equals("1"));
		} else if (name.equalsIgnoreCase("totalchange")) {
			hCell.setTotalChange(value.equals("1"));
		} else if (name.equalsIgnoreCase("change")) {
			hCell.setChange(value.equals("1"));
		} else if (name.equalsIgnoreCase("rate")) {
			hCell.setRate(value.equals("1"));
		} else if (name.equalsIgnoreCase("")) {
			hCell.setVol(value.equals("1"));
		} else if (name.equalsIgnoreCase("market")) {
			hCell.setMarket(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("middleprice")) {
			hCell.setMiddlePrice(Integer.parseInt(value));
		} else if (name.equalsIgnoreCase("useexrate")) {
			hCell.setUseExrate(value.equals("1"));
		}
	}

	/**
	 * Applies the control attributes, then handles each child: COL_INFO and ROW_INFO set and apply
	 * column and row properties, and HCELL_INFO creates one cell per child element in document
	 * order and adds it. While parsing, the widths of the change, price, rate and rest cells are
	 * recorded in the position fields.
	 */
	@Override
	public boolean initWithXMLAttribute(TBXML aTBXML, TBXML.TBXMLElement element) {
		for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next) {
			String name = aTBXML.attributeName(attr);
			String value = aTBXML.attributeValue(attr);
			setPropMethod(name, value);
		}
		for (TBXML.TBXMLElement col = element.firstChild; col != null; col = col.nextSibling) {
			if (aTBXML.isElementName(col, "COL_INFO")) {
				for (TBXML.TBXMLAttribute attrInfo = col.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
					setColumnProperty(aTBXML, attrInfo);
				}
				setColumnSize();
			} else if (aTBXML.isElementName(col, "ROW_INFO")) {
				for (TBXML.TBXMLAttribute attrInfo = col.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
					setRowProperty(aTBXML, attrInfo);
				}
				setRowSize();
			} else if (aTBXML.isElementName(col, "HCELL_INFO")) {
				for (TBXML.TBXMLElement row = col.firstChild; row != null; row = row.nextSibling) {
					CtlHogaTableCell cell = (CtlHogaTableCell) newTableCell();
					for (TBXML.TBXMLAttribute attrInfo = row.firstAttribute; attrInfo != null; attrInfo = attrInfo.next) {
						setCellProperty(cell, aTBXML, attrInfo);
					}
					// Position slot 2 is the cell width, as drawing reads it; a later cell of the
					// same kind overwrites the recorded value.
					if (cell.isChange() && cell.getTrade() == 2) {
						upChangePos = cell.getPosition(2);
					}
					if (cell.isChange() && cell.getTrade() == 1) {
						minRowHeight = cell.getPosition(2);
					}
					if (cell.isPrice()) {
						priceBarHeight = cell.getPosition(2);
					}
					if (cell.isRate()) {
						ratePos = cell.getPosition(2);
					}
					if (cell.isRest() && cell.getTrade() == 1) {
						restPos = cell.getPosition(2);
					}
					cell.initFontType();
					addCell(cell);
				}
			}
		}

		return true;
	}

    TRInfo curPrice;            // 현재가 정보
    TRInfo prePrice;            // 전일 종가 정보
    /**
     * Real-time TR for the current price. When an update matches it, updateRealData only refreshes
     * basePrice and returns.
     */
    TRInfo secondaryTrInfo;
    /**
     * Gates the price highlight that both update paths derive from the field's attribute byte;
     * starting false, that highlight is off.
     */
    private boolean highlightPrice = false;

    /**
     * Multiplier read from the exRate field; exrate cells show their price multiplied by this
     * value.
     */
    BigDecimal amount;
    TRInfo exRate;

    private HashMap<Integer, Object> rowMap;
    private HashMap<Float, VoidInfo> pendingSubValues;

    /**
     * A rest cell of trade 1 or 2 outside the total and overtime rows, drawn as a bar only while
     * the rest-bar option is on.
     */
    private boolean isRestTradeCell(CtlHogaTableCell cell) {
        return (isRestBar() && cell.isRest() && !cell.isTotal() && !cell.isOverTime()) &&
                (cell.getTrade() == 1 || cell.getTrade() == 2);
    }

    /**
     * Cells that carry per-level price data: trade 1 or 2 cells or price cells, excluding change,
     * total and rest cells.
     */
    private boolean isTradeOrPriceCell(CtlHogaTableCell cell) {
        return (!cell.isChange() && !cell.isTotal() && !cell.isRest()) &&
                (cell.getTrade() == 1 || cell.getTrade() == 2
                        || cell.isPrice());
    }

    /**
     * Connects the control's own price and rate TRs to the DataManager before the base connects
     * the cells.
     */
    @Override
    public void connectDataInfo() {

        DataManager pDM = formManager.getDataManager();

        if (curPrice != null)
            curPrice.connectDataInfo(pDM, this);

        if (secondaryTrInfo != null)
            secondaryTrInfo.connectDataInfo(pDM, this);

        if (prePrice != null)
            prePrice.connectDataInfo(pDM, this);

        if (exRate != null)
            exRate.connectDataInfo(pDM, this);

        super.connectDataInfo();
    }

    /**
     * Applies a transaction reply. It updates basePrice, basePrice3 and amount from their TRs,
     * then refreshes every non-empty cell whose import TR matches, derives rates and exrate
     * amounts, and records the largest rest quantity per market. A clear or error reply redraws
     * and returns true before the maxima and generated rows are touched; otherwise the generated
     * rows are rebuilt and the method returns whether anything changed.
     */
    @Override
    public boolean updateOutputData(UpdateDataInfo dataInfo) {

        boolean update = false;
        // One slot per market index 0 to 2, matching the arrays drawBarSegment reads.
        float max_value[] = {0, 0, 0};

        DataManager pDM = formManager.getDataManager();

        // current price
        if (curPrice != null) {
            TRInfo.TRBlockField tData = curPrice.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(API9.decodeXorString(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    // Float.valueOf throws on text that is still not numeric, and nothing in this
                    // method catches it.
                    basePrice = Float.valueOf(tmp);
                    update = true;
                }
            }
        }

        // pre price
        if (prePrice != null) {
            TRInfo.TRBlockField tData = prePrice.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    tmp = tmp.replace(",", "");
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(ATTR.decodeXor(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    basePrice3 = Float.valueOf(tmp);
                    update = true;
                }
            }
        }

        if (exRate != null) {
            TRInfo.TRBlockField tData = exRate.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
            if (tData != null) {
                String tmp = pDM.getFieldData(false, 0, tData.trIndex, tData.blockIndex, tData.fieldIndex);
                if (tmp != null && !tmp.equals("")) {
                    tmp = tmp.replace(",", "");
                    if (decimalPlaces != 0) {
                        double dTemp = TransUtil.StringToDecimal(decimalPlaces, tmp);
                        tmp = String.format(API9.decodeXorString(""), dTemp);
                    } else {
                        tmp = tmp.replace(",", "");
                    }
                    tmp = tmp.replace(ATTR.decodeXor(""), "");
                    tmp = tmp.replace(API9.decodeXorString(""), "");
                    // The value goes through a float before BigDecimal, so amount carries only
                    // float precision.
                    this.amount = new BigDecimal("" + Float.parseFloat(tmp));
                    update = true;
                }
            }
        }

        int column_cnt = getColumnCount();

        // Keyed by getHogaIndex: sub_2 and sub_3 hold the rate text of trade 1 and trade 2 price
        // cells, and sub_4 and sub_5 hold their prices. A rate or exrate cell can use them only
        // after the price cell with the same index and trade has been processed, which in this
        // column-by-column walk means an earlier column or an earlier row of the same column.
        HashMap<Integer, String> sub_2 = new HashMap<>();
        HashMap<Integer, String> sub_3 = new HashMap<>();
        HashMap<Integer, Float> sub_4 = new HashMap<>();
        HashMap<Integer, Float> sub_5 = new HashMap<>();
        for (int k = 0; k < column_cnt; k++) {
            CtlTableColumn column = getColumn(k);
            if (column == null)
                continue;

            int row_cnt = column.getCellCount();

            for (int j = 0; j < row_cnt; j++) {
                CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
                if (cell == null || cell.isEmpty())
                    continue;

                cell.setScriptColor(false);
                // Change cells in total or overtime rows are blanked first and get text again only
                // if their TR supplies it in this reply.
                if (cell.isChange() && (cell.isTotal() || cell.isOverTime())) {
                    cell.setData("");
                }

                TRInfo tr = cell.getTRInfoImport();
                if (tr != null && cell != null) {
                    TRInfo.TRBlockField tData = tr.findIndex(dataInfo.nTranIndex, dataInfo.nBlockIndex);
                    if (tData != null) {

                        // A clear reply empties the cell's field text and attribute but leaves its
                        // displayed data and colors as they were.
                        if (dataInfo.bClear) {
                            cell.getFieldData().strData = "";
                            cell.getFieldData().bAttrValue = 0;
                        } else {
                            boolean ok = pDM.getFieldData(false, cell.getImpIdxWithTRIdx(tData.trIndex), tData.trIndex, tData.blockIndex,
                                    tData.fieldIndex, cell.getFieldData());
                            if (ok) {
                                if (highlightPrice && cell.isPrice()) { // 현재가 잔량 백그라운드 하이라이트
                                    byte bCurrColor = cell.getFieldData().bAttrValue;
                                    String prevData = cell.getFieldData().strData;
                                    cell.setHighlight(false);
                                    // Only the attribute codes tested here turn the highlight on,
                                    // and only for text that is neither empty nor 0.
                                    if (!TextUtils.isEmpty(prevData) && !"0".equals(prevData)) {
                                        if ((bCurrColor == 39
                                                || bCurrColor == 91
                                                || bCurrColor == 93)) {
                                            cell.setHighlight(true);
                                        }
                                    }
                                }

                                FieldData fieldData = cell.getFieldData();

                                if (cell.getPlusMinusColor() == 2 && fieldData.strData != null && fieldData.strData.length() > 0) {
                                    char bPreColor = (char) fieldData.bAttrBeforeValue;
                                    // fluctuation cells get the sign as a digit, others get the sign's color
                                    if (cell.isFluctuation()) {
                                        int value = CtlCommon.getAttrForAxis(bPreColor);
                                        // value + 0x30 turns an attribute index into its digit
                                        // character, so 2 becomes the character 2.
                                        fieldData.strData = String.format(ATTR.decodeXor(""), (char) (value + 0x30));
                                    } else
                                        fieldData.bAttrValue = CtlCommon.getColorForAttr(CtlCommon.getAttrForAxis(bPreColor));
                                } else if (cell.getPlusMinusColor() == 3 && fieldData.strData != null && fieldData.strData.length() > 0) {
                                    // Mode 3 reads the sign from a leading plus or minus. Without
                                    // one, a positive number counts as index 1, and anything else,
                                    // including text MVUtil rejects, sets attribute 32.
                                    fieldData.strData = fieldData.strData.trim();
                                    if (fieldData.strData.length() > 0) {
                                        char cSign = fieldData.strData.charAt(0);
                                        if ((cSign == '+') || (cSign == '-')) {
                                            int value = CtlCommon.getAttrForAxis(cSign);
                                            if (cell.isFluctuation()) {
                                                fieldData.strData = String.format(API9.decodeXorString(""), (char) (value + 0x30));
                                            } else {
                                                fieldData.bAttrValue = CtlCommon.getColorForAttr(value);
                                            }
                                        } else {
                                            double source = MVUtil.isDigit(fieldData.strData.replace(",", "")) ? Double.parseDouble(fieldData.strData.replace(",", "")) : 0;
                                            if (source > 0.0) {
                                                if (cell.isFluctuation()) {
                                                    fieldData.strData = String.format(ATTR.decodeXor(""), (char) (0x31));
                                                } else {
                                                    fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
                                                }
                                            } else {
                                                fieldData.bAttrValue = 32;
                                            }
                                        }
                                    }
                                }

                                // With decimalPlaces set, the raw text is converted for the value
                                // and masked with the cell's own mask for display.
                                if (cell.isPrice()) {
                                    if (decimalPlaces != 0) {
                                        String data = cell.getFieldData().strData;
                                        double dData = TransUtil.StringToDecimal(decimalPlaces, data);
                                        cell.setData(String.format(API9.decodeXorString(""), dData));

                                        String maskingInfo = cell.getMaskedInfo();
                                        MaskInfo mask = new MaskInfo();
                                        mask.setMaskInfo(maskingInfo);
                                        cell.setStringData(mask.getMaskData(data));
                                    } else {
                                        if (displayMode != 0) {
                                            cell.setData(cell.getFieldData().strData);
                                            cell.setStringData(cell.getFieldData().strData);
                                        } else {
                                            cell.setData(cell.getFieldData().strData);
                                        }
                                    }
                                } else {
                                    cell.setData(cell.getFieldData().strData);
                                }

                                // The float value is re-derived from the new text so that later
                                // steps compare numbers rather than strings.
                                cell.setDataFloat(cell.getData());
                                cell.setFgColor(CtlCommon.getAttrColor(cell.getFieldData().bAttrValue, cell.getFgColorKey()));
                                cell.setBgColor(CtlCommon.getAttrColor(cell.getFieldData().bAttrBgValue, cell.getBgColorKey()));

                                // Only rest quantities outside total and overtime rows compete for
                                // the per-market maximum, by absolute value, so -300 counts as
                                // 300.
                                if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
                                    float value = Math.abs(cell.getDataFloat());
                                    if (value > 0) {
                                        if (value > max_value[cell.getMarket()])
                                            max_value[cell.getMarket()] = value;
                                    }
                                }

                                update = true;
                            } else {
                                // A failed read also skips the sub-value step for this cell.
                                continue;
                            }
                        } // if (dataInfo.bClear) ~ else
                    }
                } else {
                    // A cell with no import TR is blanked by clearRestCell when that method's
                    // rules apply.
                    clearRestCell(cell);
                }

                // Runs for each visited cell in column order, so the maps hold rates only from
                // cells already passed.
                updateCellSubValues(cell, sub_2, sub_3, sub_4, sub_5);
            }
        }

        // Clear and error replies skip the maxima and the rebuild of generated rows.
        if (dataInfo.bClear || dataInfo.bError) {
            invalidate();
            return true;
        }

        // A zero maximum keeps the previous one, so a reply without rest data does not reset bar
        // scaling.
        if (max_value[0] != 0) this.maxAbsValues[0] = max_value[0];
        if (max_value[1] != 0) this.maxAbsValues[1] = max_value[1];
        if (max_value[2] != 0) this.maxAbsValues[2] = max_value[2];

        // Rebuilding after the cells are updated lets real bid and offer rows match the freshly
        // generated prices.
        updateVoidRows();

        if (update) {
            invalidate();
        }

        return update;
    }

    /**
     * After the base resizes the column, the width of its last rate cell becomes priceBoxZeroPad.
     */
    @Override
    public void setColumnWidth(int col, int width) {
        super.setColumnWidth(col, width);

        CtlTableColumn column = getColumn(col);
        int row_cnt = column.getCellCount();
        for (int j = 0; j < row_cnt; j++) {
            CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
            if (cell.isRate()) {
                priceBoxZeroPad = cell.getPosition(2);
            }
        }
    }

    /**
     * Rebuilds cellValues and the price-to-VoidInfo map: real rows before the last bid row, then
     * the generated prices (each followed by its rate when bidOfferEnabled is set), then the real
     * rows after the last offer row. With hasPairValues set, real bid and offer rows whose price
     * is generated are swapped into the generated block. With bidRows 2 to 4, rows 0 to 3 stay
     * real, the first price goes to index 4 with its rate at 5, and the next price goes to 6.
     */
    private void updateVoidRows() {

        if (bidRows.size() > 0 && buyRowIndices.size() > 0) {
            // Each price takes two entries with rates and one entry without, so twice as many
            // prices per side are requested before bid/offer mode is on.
            int
                    size = bidOfferEnabled ? 1 : 2;

            List<Float> dataList = TickSizeTable.getNearbyPrices(
                        getContext(),
                        market,
                        basePrice2,
                        bidRows.size() * size,
                        buyRowIndices.size() * size);
            // Prices with no rate in this map, which is every price when basePrice3 is not
            // positive, get 0 as their rate.
            Map<Float, Float> priceAsPairValue = calcRateMap(dataList);

            // Clearing these also clears cellValues and voidInfoMap, which are the same objects.
            rowMap.clear();
            pendingSubValues.clear();

            // Generated entries start at the last bid row's index, so real rows from there up to
            // the last offer row are replaced by the generated block.
            int start = bidRows.get(bidRows.size() - 1);
            // add bid rows
            for (int i = 0; i < start; i++)
                rowMap.put(i, getRow(i));

            // dataList order is the order in which entries appear from top to bottom.
            for (Float price : dataList) {
                rowMap.put(start, price);

                VoidInfo entry = new VoidInfo();
                entry.buyKey = start;
                entry.buyValue = price;

                int valIdx = start + 1;
                // Which index holds the rate is decided here by bidOfferEnabled, while
                // getVirtualRow picks rate templates by hasPairValues and index parity.
                if (bidOfferEnabled) {
                    float value = priceAsPairValue.containsKey(price)
                            ? priceAsPairValue.get(price)
                            : 0f;

                    rowMap.put(valIdx, value);

                    start = valIdx + 1;

                    entry.pairRowIndex = valIdx;
                    entry.pairValue = value;
                } else
                    start = valIdx;

                pendingSubValues.put(price, entry);
            }

            // apply pair values to bid rows whose price is listed
            {
                // Only the first price cell of each row is checked, and its absolute value must
                // equal a generated price exactly for the row to be merged.
                for (Integer row_idx : bidRows) {
                    CtlTableRow row = getRow(row_idx);

                    for (int i = 0; i < row.getCellCount(); i++) {
                        CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(i);
                        if (cell.isPrice()) {
                            float dataFloat = Math.abs(cell.getDataFloat());
                            if (hasPairValues && pendingSubValues.containsKey(dataFloat))
                                mergePairRows(dataFloat, row_idx, pendingSubValues, rowMap);

                            break;
                        }
                    }
                }
            }

            // apply pair values to buy rows whose price is listed
            {
                for (Integer row_idx : buyRowIndices) {
                    CtlTableRow row = getRow(row_idx);

                    for (int i = 0; i < row.getCellCount(); i++) {
                        CtlHogaTableCell cell = (CtlHogaTableCell) row.getCell(i);
                        if (cell.isPrice()) {
                            float dataFloat = Math.abs(cell.getDataFloat());
                            if (hasPairValues && pendingSubValues.containsKey(dataFloat))
                                mergePairRows(dataFloat, row_idx, pendingSubValues, rowMap);

                            break;
                        }
                    }
                }
            }

            // append the rows after the last buy row
            {
                // Rows after the last offer row continue at the next free index, so they follow
                // the generated block whatever its length.
                int index = rowMap.size();
                for (int i = buyRowIndices.get(buyRowIndices.size() - 1) + 1; i < getRowCount(); i++) {
                    rowMap.put(index++, getRow(i));
                }
            }
        }
    }
	/**
	 * rate, visibleRate and hogaVert are layout switches set by the script setters. isBuyBar is
	 * what setVol stores, and isSellBar is what setRestBar stores and isRestBar reads to allow
	 * rest bars.
	 */
	private boolean rate;
	private boolean visibleRate;
	private boolean hogaVert;
	private boolean isBuyBar;
	private boolean isSellBar;
	private int priceDigits;

	/**
	 * When true, each real-time update copies the generated price and rate entries into subValues
	 * and merges matching real rows into that map.
	 */
	private boolean pendingEnabled;
	private HashMap<Integer, Object> subValues;
	private float[] maxAbsValues;
	private IconInfo primaryIcon;
	private IconInfo secondaryIcon;

    /**
     * Applies a real-time update. A packet matching secondaryTrInfo only updates basePrice and
     * returns. Otherwise, each non-empty cell whose real-time import matches the packet is
     * refilled through the shared fieldData; a second pass then derives sub values, tracks the
     * per-market rest maxima and merges pending rows, and the method ends with a redraw.
     */
    @Override
    public void updateRealData(UpdateDataInfo updateinfo) {
		DataManager dataManager = formManager.getDataManager();

		// Update the base price from the real-time current price field
		if (secondaryTrInfo != null) {
			TRInfo.TRBlockField blockField = secondaryTrInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
			if (blockField != null) {
				String strBasePrice = dataManager.getFieldData(true, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex);

				if (strBasePrice != null && !strBasePrice.equals("")) {
					strBasePrice = strBasePrice.replace(",", "");

					float newBasePrice = 0;
					if (decimalPlaces != 0) {
						double value = TransUtil.StringToDecimal(decimalPlaces, strBasePrice);
						newBasePrice = Float.valueOf(String.format(ATTR.decodeXor(""), value));
					} else {
						newBasePrice = Float.valueOf(strBasePrice);
					}
					// 유효한 값일때만 계산
					if (newBasePrice > 0 && basePrice != newBasePrice) {
						basePrice = newBasePrice;
						invalidate();
					}
				}
				// The return happens whenever the packet matches this TR, even when its value was
				// empty or unchanged, so cells are never refreshed from such a packet.
				return;
			}
		}

		// Apply pending sub-values if enabled
		if (pendingEnabled) {
			for (Float priceKey : pendingSubValues.keySet()) {
				VoidInfo info = pendingSubValues.get(priceKey);
				subValues.put(info.buyKey, info.buyValue);
				if (hasPairValues) {
					subValues.put(info.pairRowIndex, info.pairValue);
				}
			}
		}

		int columnCount = getColumnCount();
		// Divisor for integer-coded prices: priceDigits 2 gives 100, so a raw 12345 is formatted
		// from 123.45.
		int priceDivisor = (int) java.lang.Math.pow(10, priceDigits);
		float[] restMax = {0.0f, 0.0f, 0.0f};

		// First pass: update cell data from RT info
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			int rowCount = column.getCellCount();
			CtlHogaTableCell cell;
			TRInfo.TRBlockField blockField;

			if (column == null) {
			} else {
				for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
					cell = (CtlHogaTableCell) column.getCell(rowIdx);
					if (cell.isEmpty()) {
					} else {
						cell.setScriptColor(false);
						TRInfo rtImportInfo = cell.getTRInfoRealImport();
						if (rtImportInfo == null) {
							clearRestCell(cell);
						} else {
							blockField = rtImportInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
							if (blockField == null) {
							} else {
								// Resetting the shared scratch object keeps one cell's attributes
								// from leaking into the next cell when a read fills only some
								// fields.
								fieldData.strData = "";
								fieldData.bAttrValue = 0;
								fieldData.bAttrBgValue = 0;
								fieldData.bAttrErrValue = 0;
								fieldData.bAttrAbleValue = 0;
								if (dataManager.getFieldData(true, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, fieldData)) {
									// Apply highlight for price cells
									if (highlightPrice && cell.isPrice()) {
										byte bAttrValue = fieldData.bAttrValue;
										String price = fieldData.strData;
										cell.setHighlight(false);
										if (!TextUtils.isEmpty(price) && !"0".equals(price)
												&& (bAttrValue == 39 || bAttrValue == 91 || bAttrValue == 93)) {
											cell.setHighlight(true);
										}
									}

									// Determine color
									if (cell.getPlusMinusColor() == 2 && fieldData.strData != null && fieldData.strData.length() > 0) {
										char bAttrBefore = (char) fieldData.bAttrBeforeValue;
										if (cell.isFluctuation()) {
											int attrColor;
											attrColor = CtlCommon.getAttrForAxis(bAttrBefore);
											fieldData.strData = String.format(API9.decodeXorString(""), (char) (attrColor + 0x30));
										} else {
											int idx = CtlCommon.getAttrForAxis(bAttrBefore);
											fieldData.bAttrValue = CtlCommon.getColorForAttr(idx);
										}
									} else if (cell.getPlusMinusColor() == 3 && fieldData.strData != null && fieldData.strData.length() > 0) {
										fieldData.strData = fieldData.strData.trim();
										if (fieldData.strData.length() > 0) {
											// In the real-time path, mode 3 parses the whole text
											// as a number: a positive value uses index 1, a
											// negative one index 5, and zero sets attribute 32.
											// Text that parseDouble rejects throws out of this
											// method.
											double v = Double.parseDouble(fieldData.strData);
											if (v > 0) {
												if (cell.isFluctuation()) {
													fieldData.strData = String.format(ATTR.decodeXor(""), '1');
												} else {
													fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
												}
											} else if (v < 0) {
												if (cell.isFluctuation()) {
													fieldData.strData = String.format(API9.decodeXorString(""), '5');
												} else {
													fieldData.bAttrValue = CtlCommon.getColorForAttr(5);
												}
											} else {
												fieldData.bAttrValue = 32;
											}
										}
									}

									// Set display data
									if (cell.isPrice()) {
										try {
											//소수점이 있을경우 String to decimal, display string정보에서 mask정보를 뽑아서 적용
											if (decimalPlaces != 0) {
												String strValue = fieldData.strData;
												double value = TransUtil.StringToDecimal(decimalPlaces, strValue);
												if (value == 0) {
													cell.setData("0");
													cell.setStringData("");
												} else {
													String strMask;
													strMask = String.format(ATTR.decodeXor(""), value);// 일단 소수점까지 문자열로 만들고
													cell.setData(strMask);

													strMask = cell.getMaskedInfo();
													MaskInfo maskInfo = new MaskInfo();
													maskInfo.setMaskInfo(strMask);
													strMask = maskInfo.getMaskData(strValue);

													cell.setStringData(strMask);
												}
											} else {
												if (priceDigits != 0) {
													String strMask;
													double value = Double.parseDouble(fieldData.strData);
													if (value == 0) {
														cell.setData("0");
														cell.setStringData("");
													} else {
														strMask = new StringBuilder().insert(0, API9.decodeXorString("")).append(String.valueOf(priceDigits)).append(ATTR.decodeXor("")).toString();
														String formattedData = String.format(strMask, value / priceDivisor);
														cell.setData(formattedData);
														cell.setStringData(TransUtil.strToCommaWithStr(formattedData));
													}
												} else {
													cell.setData(fieldData.strData);
												}
											}
										} catch (Exception e) {
										}
									} else {
										cell.setData(fieldData.strData);
									}
									// The float is recomputed after the formatted text is set, so
									// integer-coded prices compare at their scaled value.
									cell.setDataFloat(cell.getData());

									// Set colors
									cell.setFgColor(CtlCommon.getAttrColor(fieldData.bAttrValue, cell.getFgColorKey()));
									cell.setBgColor(CtlCommon.getAttrColor(fieldData.bAttrBgValue, cell.getBgColorKey()));
								}
							}
						}
					}
				}
			}
		}

		// Initialize sub-data storage maps
		HashMap<Integer, String> buyPriceMap = new HashMap<>();
		HashMap<Integer, String> sellPriceMap = new HashMap<>();
		HashMap<Integer, Float> buyValueMap = new HashMap<>();
		HashMap<Integer, Float> sellValueMap = new HashMap<>();

		// Second pass: calculate sub-values and track totals
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			int rowCount = column.getCellCount();
			if (column == null) continue;

			for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
				CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(rowIdx);

				if (!cell.isEmpty()) {
					// Same column-order dependency as in updateOutputData: rate and exrate cells
					// see only price cells already passed.
					updateCellSubValues(cell, buyPriceMap, sellPriceMap, buyValueMap, sellValueMap);
				}

				// Track max rest values
				if (cell.isRest() && !cell.isTotal() && !cell.isOverTime()) {
					Float value = Float.valueOf(Math.abs(cell.getDataFloat()));
					value.getClass();
					float dataValue = Math.abs(cell.getDataFloat());
					if (dataValue > 0.0f) {
						float currentMax = restMax[cell.getMarket()];
						value.getClass();
						if (dataValue > currentMax) {
							int market = cell.getMarket();
							value.getClass();
							restMax[market] = dataValue;
						}
					}
				}

				// Apply pending sub-values
				if (pendingEnabled && cell.isPrice() && !Util.isEmptyString(cell.getData())) {
					// The cell's row index within its column is passed as the real row to merge,
					// and the cell's exact float value must equal a generated price.
					Float price = cell.getDataFloat();
					if (pendingSubValues.containsKey(price)) {
						mergePairRows(price, rowIdx, pendingSubValues, subValues);
					}
				}
			}
		}

		// Update max values
		float maxRest5 = restMax[0];
		// As in updateOutputData, only nonzero maxima replace the stored ones.
		if (maxRest5 != 0) {
			maxAbsValues[0] = maxRest5;
		}
		float maxRest3Buy = restMax[1];
		if (maxRest3Buy != 0) {
			maxAbsValues[1] = maxRest3Buy;
		}
		float maxRest3Sell = restMax[2];
		if (maxRest3Sell != 0) {
			maxAbsValues[2] = maxRest3Sell;
		}

		invalidate();
	}

	/**
	 * Writes text into a non-empty cell if its column and row exist, without redrawing.
	 */
	private void setCellData(int colIndex, int rowIndex, String data) {
		if (colIndex < columns.size()) {
			CtlTableColumn column = getColumn(colIndex);
			if (column == null) {
			} else if (rowIndex < column.getCellCount()) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
				if (cell.isEmpty()) {
				} else {
					CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
					if (hogaCell != null) {
						hogaCell.setData(data);
					}
				}
			}
		}
	}

	/**
	 * Returns the float value of a non-empty cell, or null when the column, row or content is
	 * missing.
	 */
	private Float reportCellClick(int colIndex, int rowIndex) {
		CtlHogaTableCell cell;
		CtlTableColumn column = getColumn(colIndex);
		if (column == null) {
		} else {
			if (rowIndex < column.getCellCount()) {
				cell = (CtlHogaTableCell) column.getCell(rowIndex);
				if (cell.isEmpty()) {
				} else {
					if (cell != null) {
						return Float.valueOf(cell.getDataFloat());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies each non-empty cell's data into the DataManager field of its export TR when that TR
	 * matches the request, and returns true if at least one field was written.
	 */
	@Override
	public boolean updateInputData(UpdateDataInfo updateinfo) {
		int columnCount = getColumnCount();
		boolean updated = false;
		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			CtlTableColumn column = getColumn(colIdx);
			if (column == null) {
			} else {
				int rowCount = column.getCellCount();
				for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
					CtlTableCell cell = (CtlTableCell) column.getCell(rowIdx);
					if (cell.isEmpty()) {
					} else {
						CtlHogaTableCell hogaCell = (CtlHogaTableCell) cell;
						TRInfo exportInfo = hogaCell.getTRInfoExport();
						if ((exportInfo != null) && (hogaCell != null)) {
							TRInfo.TRBlockField blockField = exportInfo.findIndex(updateinfo.nTranIndex, updateinfo.nBlockIndex);
							if (blockField != null) {
								DataManager dataManager = formManager.getDataManager();
								dataManager.setFieldData(false, 0, blockField.trIndex, blockField.blockIndex, blockField.fieldIndex, hogaCell.getData());
								updated = true;
							}
						}
					}
				}
			}
		}
		return updated;
	}

	/**
	 * Fills derived values for a cell that isTradeOrPriceCell accepts. Price cells get their rate
	 * against basePrice3 as sub data and publish the rate and price by getHogaIndex and trade;
	 * rate cells take the published rate; exrate cells show the published price multiplied by
	 * amount. The same cells are then marked touchable.
	 */
	private void updateCellSubValues(CtlHogaTableCell cell, HashMap<Integer, String> buyPriceMap, HashMap<Integer, String> sellPriceMap,
			HashMap<Integer, Float> buyValueMap, HashMap<Integer, Float> sellValueMap) {
		boolean isTradeOrPriceCell = isTradeOrPriceCell(cell);
		if (isTradeOrPriceCell) {
			if (cell.isPrice()) {
				// Rate against the base price, in hundredths of a percent
				float currentPrice = cell.getDataFloat();
                float basePrice = basePrice3;
				// rateTimes100 is in hundredths of a percent: 10150 over a base of 10000 gives
				// 150, sub-data text 1.5 and sub float 150. A price of 0 gives -10000 and is
				// skipped, as is any base that is not above 0.
				float rateTimes100 = Math.round((currentPrice - basePrice) * 10000.0f / basePrice);

				if (rateTimes100 != -10000.0 && this.basePrice3 > 0) {
					String rateString = String.valueOf(rateTimes100 / 100.0f);
					cell.setSubData(rateString);
					cell.setSubDataFloat(rateTimes100);

					if (cell.getTrade() == 1) {
						buyPriceMap.put(cell.getHogaIndex(), rateString);
						buyValueMap.put(cell.getHogaIndex(), currentPrice);
					} else if (cell.getTrade() == 2) {
						sellPriceMap.put(cell.getHogaIndex(), rateString);
						sellValueMap.put(cell.getHogaIndex(), currentPrice);
					}
				}
			} else if (cell.isRate()) {
				// A rate cell with no published rate for its index is blanked, so a missing price
				// never leaves an old rate showing.
				if (cell.getTrade() == 2) {
					if (sellPriceMap.get(cell.getHogaIndex()) != null) {
						cell.setData(sellPriceMap.get(cell.getHogaIndex()));
					} else {
						cell.setData("");
					}
				} else if (cell.getTrade() == 1) {
					if (buyPriceMap.get(cell.getHogaIndex()) != null) {
						cell.setData(buyPriceMap.get(cell.getHogaIndex()));
					} else {
						cell.setData("");
					}
				}
			} else if (cell.isExrate() && amount != null) {
				// A price of 0 or no published price blanks the exrate cell.
				float baseValue = 0.0f;
				if (cell.getTrade() == 2) {
					if (sellValueMap.get(cell.getHogaIndex()) != null) {
						baseValue = sellValueMap.get(cell.getHogaIndex());
					} else {
						baseValue = 0.0f;
					}
				} else if (cell.getTrade() == 1) {
					if (buyValueMap.get(cell.getHogaIndex()) != null) {
						baseValue = buyValueMap.get(cell.getHogaIndex());
					} else {
						baseValue = 0.0f;
					}
				}
				// The product is rounded to scale 0 with mode 4, BigDecimal.ROUND_HALF_UP: 1234.5
				// becomes 1235 and 1234.4 becomes 1234.
				if (baseValue > 0.0f) {
					String result = new BigDecimal(String.valueOf(new StringBuilder().insert(0, "").append(baseValue).toString())).multiply(amount)
							.setScale(0, 4).toString();
					cell.setData(result);
				} else {
					cell.setData("");
				}
			}
			if (isTradeOrPriceCell(cell) || cell.isRate()) {
				cell.setTouchable(true);
			} else {
				cell.setTouchable(false);
			}
		}
	}

	/**
	 * Throws NumberFormatException on non-numeric input.
	 */
	private void setHogaType(String value) {
		hogaType = Integer.parseInt(value);
	}

	private int getHogaType() {
		return hogaType;
	}

	/**
	 * These script flags are true only for the text 1; any other text turns them off.
	 */
	private void setChange(String value) {
		this.change = value.equals("1");
	}

	private boolean isChange() {
		return this.change;
	}

	private void setFive(String value) {
		this.five = value.equals("1");
	}

	private boolean isFive() {
		return this.five;
	}

	private void setRate(String value) {
		this.rate = value.equals("1");
	}

	private boolean isRate() {
		return rate;
	}

	private void setHogaVert(String value) {
		this.hogaVert = value.equals("1");
	}

	private boolean isHogaVert() {
		return this.hogaVert;
	}

	/**
	 * setVol stores into isBuyBar, which isVol returns.
	 */
	private void setVol(String value) {
		this.isBuyBar = value.equals("1");
	}

	private boolean isVol() {
		return this.isBuyBar;
	}

	/**
	 * setRestBar stores into isSellBar, which isRestBar returns and isRestTradeCell requires.
	 */
	private void setRestBar(String value) {
		this.isSellBar = value.equals("1");
	}

	private boolean isRestBar() {
		return this.isSellBar;
	}

	/**
	 * A non-null spec replaces the TR; only setCurpricereal passes true as the second argument.
	 */
	private void setCurprice(String trInfoValue) {
		if (trInfoValue != null) {
			this.curPrice = new TRInfo(trInfoValue, false);
		}
	}

	private void setCurpricereal(String trInfoValue) {
		if (trInfoValue != null) {
			this.secondaryTrInfo = new TRInfo(trInfoValue, true);
		}
	}

	private void setPreprice(String trInfoValue) {
		if (trInfoValue != null) {
			this.prePrice = new TRInfo(trInfoValue, false);
		}
	}

	private void setExrate(String trInfoValue) {
		if (trInfoValue != null) {
			this.exRate = new TRInfo(trInfoValue, false);
		}
	}

	public TRInfo getTRInfoCurprice() {
		return this.curPrice;
	}

    public TRInfo getTRInfoCurpricereal() {
		return this.secondaryTrInfo;
	}

	public TRInfo getTRInfoPreprice() {
		return this.prePrice;
	}

	private void setUseLPChange(boolean useLPChange) {
		this.drawGrid = useLPChange;
	}

	private boolean isLpChange() {
		return this.drawGrid;
	}

	private boolean isVisibleRate() {
		return visibleRate;
	}

	/**
	 * Switches every price cell between sharing its span with a rate and using the full span.
	 * Showing rates reduces the third layout value by one and shrinks the text by 4; hiding does
	 * the reverse. The early return keeps repeated calls with the same value from narrowing or
	 * shrinking the cells again.
	 */
	private void setVisibleRate(boolean visibleRate) {
		if (this.visibleRate == visibleRate) {
			return;
		}
		this.visibleRate = visibleRate;
		int columnCount = getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			CtlTableColumn column = getColumn(i);
			if (column == null) {
			} else {
				int rowCount = column.getCellCount();
				for (int j = 0; j < rowCount; j++) {
					CtlHogaTableCell cell = (CtlHogaTableCell) column.getCell(j);
					if (cell.isPrice()) {
						String strMergy;
						// The layout string is the four getMergy values joined by commas with the
						// third one changed, so 2,5,3,1 becomes 2,5,2,1.
						if (visibleRate) {
							// Narrow the price cell by one column to make room for the rate
							strMergy = new StringBuilder().append(cell.getMergy(0)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(1)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(2) - 1).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(Integer.toString(cell.getMergy(3))).toString();
							cell.setTextHAlign(2);
							cell.setTextSize(cell.getTextSize() - 4.0f);
						} else {
							strMergy = new StringBuilder().append(cell.getMergy(0)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(1)).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(cell.getMergy(2) + 1).append(",").toString();
							strMergy = new StringBuilder().insert(0, strMergy).append(Integer.toString(cell.getMergy(3))).toString();
							cell.setTextHAlign(1);
							cell.setTextSize(cell.getTextSize() + 4.0f);
						}
						// Going through setCellProperty lets the base re-apply the cell layout
						// from the new string.
						setCellProperty(cell, "cell_ly", strMergy);
					}
				}
			}
		}
		invalidate();
	}

	private int getPriceScale() {
		return priceScale;
	}
	private int sellBarAlign ;
	private boolean isAnimating;

	HashMap<String, String> blockedPriceKeys;

	/**
	 * Stores the parsed number into priceScale, which getPriceScale returns, and redraws.
	 */
	private void setBuyBarAlign(String data) {
		if (data.equals(""))
			return;

		priceScale = Integer.parseInt(data);

		invalidate();
	}

	private int getSellBarAlign() {
		return sellBarAlign;
	}

	/**
	 * Stores into sellBarAlign, which getSellBarAlign returns, and redraws.
	 */
	private void setSellBarAlign(String data) {
		if (data.equals(""))
			return;

		sellBarAlign = Integer.parseInt(data);

		invalidate();
	}

	private String getNotationData() {
		return String.format(API9.decodeXorString(""), decimalPlaces);
	}

	private void setNotationData(String p_notaInfo) {
		decimalPlaces = p_notaInfo.charAt(0);
	}

	private String getPricePoint() {
		return "" + displayMode;
	}

	/**
	 * Stores the display mode that makes price cells keep and draw their string data; text that
	 * does not parse throws.
	 */
	private void setPricePoint(String p_sShowSep) {
		if (p_sShowSep.length() <= 0)
			return;

		displayMode = Integer.parseInt(p_sShowSep);
	}

	@Override
	public String getControlType() {
		return "HOGATABLE";
	}

	/**
	 * After the base stores the property, bar layout info is also handed to the cell itself; a
	 * missing cell stops here.
	 */
	@Override
	public void setPropTable(String p_sProperty, int p_iCol, int p_iRow, String p_sData) {
		super.setPropTable(p_sProperty, p_iCol, p_iRow, p_sData);

		CtlHogaTableCell cell = (CtlHogaTableCell) getCell(p_iRow, p_iCol);
		if (cell == null)
			return;

		if (p_sProperty.equals("bar_layout_info"))
			cell.setBarLayout(p_sData);
	}

	@Override
	public String getPropTable(String p_sProperty, int p_iCellIdx, int p_iRowIndex) {
		return super.getPropTable(p_sProperty, p_iCellIdx, p_iRowIndex);
	}

	/**
	 * Every cell created by the base or by initWithXMLAttribute is a CtlHogaTableCell, which the
	 * casts throughout this class rely on.
	 */
	@Override
	public CtlTableCell newTableCell() {
		return new CtlHogaTableCell(getContext());
	}

	/**
	 * touchEnabled becomes true only for the one value compared here.
	 */
	private void setselrgn(String p_sValue) {
		touchEnabled = p_sValue.equals("");
	}

	/**
	 * Blanks the data of every cell in visible columns; hidden columns keep theirs.
	 */
	private void setCellClear() {
		int iColCount = getColumnCount();

		for (int iColIndex = 0; iColIndex < iColCount; iColIndex++) {
			CtlTableColumn colTemp = getColumn(iColIndex);
			if (colTemp == null || !colTemp.isVisible())
				continue;

			int iRowCount = colTemp.getCellCount();
			for (int iRowIndex = 0; iRowIndex < iRowCount; iRowIndex++) {
				((CtlTableCell) colTemp.getCell(iRowIndex)).setData("");
			}
		}

		invalidate();
	}

	/**
	 * Outside bid/offer mode the base handles the event, and the event is reported as consumed
	 * either way. In bid/offer mode the point is hit-tested against the generated layout, walking
	 * rowMap with template rows for Float entries and the same height rule as drawing, so a hit
	 * row index is a cellValues index.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!bidOfferEnabled || bidRows.size() <= 0 || buyRowIndices.size() <= 0) {
			super.dispatchTouchEvent(event);
			return true;
		}

		float x = event.getX();
		float y = event.getY();
		float top = 0;
		int reqBidCount = 0;

		// Same bid/offer boundary as drawing, so hit rows get the same templates as the drawn
		// rows.
		reqBidCount = (bidRows.get(0) + bidRows.size() + 1);
		for (int ii = 0; ii < rowMap.size(); ii++) {
			CtlTableRow rowTemp = null;
			Object rowObject = rowMap.get(ii);
			if (rowObject instanceof CtlTableRow) {
				rowTemp = (CtlTableRow) rowObject;
			} else if (rowObject instanceof Float) {
				rowTemp = getVirtualRow(ii, reqBidCount);
			}

			// A hidden row still moves top down by its own size, as it does in drawing.
			float rowHeight = Util.calcFloatResize(rowTemp.getSize(), 0);

			if (rowTemp.isVisible()) {
				float left = 0;

				for (int jj = 0; jj < rowTemp.getCellCount(); jj++) {
					CtlTableColumn columnTemp = getColumn(jj);
					if (columnTemp == null || !columnTemp.isVisible())
						continue;

					CtlHogaTableCell cell = ((CtlHogaTableCell) rowTemp.getCell(jj));

					float width = cell.getPosition(2);
					float height = cell.getPosition(3);
					hitRect.setEmpty();
					hitRect.set(left, top, left + width, top + height);

					if (hitRect.contains(x, y)) {
						// An overlay under the point takes the event and ends this row's cell
						// loop.
						if (handleOverlayTouch(ii, jj, event)) {
							break;
						}

						// A template price cell in a generated row with a positive price is
						// touchable even when the template cell itself is not marked touchable.
						boolean canTouched = (cell.isPrice() && rowObject instanceof Float && (Float) rowObject > 0);

						if (!cell.isTouchable() && !canTouched) {
							break;
						}
						// The listener hears every action on an accepted cell, with the column
						// first and the cellValues index second.
						if (cellTouchListener != null) {
							cellTouchListener.onCellTouch(this, jj, ii);
						}

						int iAction = event.getAction();
						// ACTION_DOWN has no break and falls into ACTION_MOVE's break, so it only
						// records the cell. ACTION_UP fires the script event with the row and
						// column formatted together.
						switch (iAction) {
							case MotionEvent.ACTION_DOWN:

								touchedRowIndex = ii;
								touchedColumnIndex = jj;

							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_UP:

								formManager.fireEvent(controlManager.getFullEventCtlName(this.ctlName),
										ATTR.decodeXor(""),
										API9.decodeXorString(""),
										String.format(ATTR.decodeXor(""), ii, jj));
								break;
						}

						invalidate();

						// only the cell loop ends here; the remaining rows are still walked
						break;
					}

					left = left + width;
					// the next row starts below the last visible cell
					rowHeight = height;
				}
			}

			top = top + rowHeight;
		}

		return true;
	}

	/**
	 * The base touch path gets the same overlay handling as the generated layout.
	 */
	@Override
	protected boolean interceptCellTouch(int p_iRow, int p_iCol, MotionEvent p_mEvent) {
		return handleOverlayTouch(p_iRow, p_iCol, p_mEvent);
	}

	/**
	 * Returns true only for an ACTION_UP that lands in an overlay area of the cell, after firing
	 * the script event with the row, column and area. A cell without overlays may borrow them
	 * through labelMap, with the row and column replaced by the source cell's. With exFront set, a
	 * per-price text at this price and column cancels the overlay. Areas are tested against the
	 * bounds from their last draw, so an overlay that was never drawn has an empty rect and cannot
	 * be hit.
	 */
	private boolean handleOverlayTouch(int p_iRow, int p_iCol, MotionEvent p_mEvent) {
		Float fPrice = null;
		String sOVCellIndex = String.format(API9.decodeXorString(""), p_iRow, p_iCol);
		boolean containsLayers = overlayCells.containsKey(sOVCellIndex);

		if (!containsLayers && labelMap.containsKey(sOVCellIndex)) {
			String map = labelMap.get(sOVCellIndex);
			if (!Util.isEmptyString(map)) {
				String[] rowAndCol = map.split("");
				if (rowAndCol.length >= 2 && Util.isDigit(rowAndCol[0]) && Util.isDigit(rowAndCol[1])) {
					p_iRow = Integer.parseInt(rowAndCol[0]);
					p_iCol = Integer.parseInt(rowAndCol[1]);
					containsLayers = true;
				}
			}
		}

		// The price comes from the Float itself for a generated row, or from the priceColumn cell
		// for a real row.
		if (exFront && containsLayers) {
			CtlTableRow rowTemp = null;
			if (bidOfferEnabled) {
				Object objTemp = rowMap.get(p_iRow);
				if (!(objTemp instanceof CtlTableRow)) {
					fPrice = (Float) objTemp;
				} else {
					rowTemp = (CtlTableRow) objTemp;
				}
			} else {
				rowTemp = getRow(p_iRow);
			}
			if (rowTemp != null) {
				if (priceColumn >= 0 && priceColumn <  rowTemp.getCellCount()) {
					CtlHogaTableCell cell = (CtlHogaTableCell) rowTemp.getCell(priceColumn);
					if (cell.isPrice()) {
						fPrice = cell.getDataFloat();
					}
				}
			}

			if (fPrice != null) {
				String sW = String.format(ATTR.decodeXor(""), fPrice, p_iCol);
				if (blockedPriceKeys.containsKey(sW)) {
					containsLayers = false;
				}
			}
		}
		int iArea = -1;
		if (containsLayers) {
			sOVCellIndex = String.format(API9.decodeXorString(""), p_iRow, p_iCol);
			// The label is on the if statement, so break loop leaves both the for and the if once
			// an area contains the point. Areas are tried in HashMap order, so where two areas
			// overlap, either may win.
			loop:
			if (overlayCells.containsKey(sOVCellIndex)) {
				HashMap<Integer, CtlHogaTableOverlayCell> hOLtemp = overlayCells.get(sOVCellIndex);
				for (Object objIdx : hOLtemp.keySet()) {
					Integer idx = (Integer) objIdx;
					CtlHogaTableOverlayCell OLCellTemp = hOLtemp.get(idx);
					if (OLCellTemp.bounds.contains(p_mEvent.getX(), p_mEvent.getY())) {
						iArea = idx;
						break loop;
					}
				}
			}

			if (iArea == -1)
				containsLayers = false;
		}

		// Events other than ACTION_UP over an overlay return false, so the caller goes on with its
		// own handling of the cell.
		if (containsLayers && p_mEvent.getAction() == MotionEvent.ACTION_UP) {
			formManager.fireEvent(controlManager.getFullEventCtlName(this.ctlName),
					ATTR.decodeXor(""),
					API9.decodeXorString(""),
					String.format(ATTR.decodeXor(""), p_iRow, p_iCol, iArea));
			return true;
		}

		return false;
	}

	/**
	 * Maps each price to its rate against basePrice3, rounded to hundredths: 10150 over 10000
	 * gives 150 and then 1.5. A zero price, which gives -100, is left out, and no price is added
	 * when basePrice3 is not positive.
	 */
	private Map<Float, Float> calcRateMap(List<Float> prices) {
		Map<Float, Float> retMap = new HashMap<Float, Float>();

		for (float price : prices) {
			float fGap = price - basePrice3;
			float rate = fGap * 10000 / basePrice3;
			rate = (float) Math.round(rate);
			float rval = rate / 100.f;
			if (rval != -100f && basePrice3 > 0) {
				retMap.put(price, rval);
			}
		}

		return retMap;

	}

	/**
	 * Returns the template row for a generated entry: entries before reqBidCount use bid rows and
	 * the rest use offer rows. With pair values, even indices take bidRows.get(1) or
	 * buyRowIndices.get(0) and odd indices take bidRows.get(0) or buyRowIndices.get(1), so both
	 * lists need at least two rows. Without pair values, the first row of each list serves every
	 * entry.
	 */
	private CtlTableRow getVirtualRow(int row, int reqBidCount) {
		CtlTableRow rowTemp = null;

		if (hasPairValues) {
			if (row < reqBidCount) {
				if (row % 2 == 0) {
					rowTemp = getRow(bidRows.get(1));
				} else {
					rowTemp = getRow(bidRows.get(0));
				}
			} else {
				if (row % 2 == 0) {
					rowTemp = getRow(buyRowIndices.get(0));
				} else {
					rowTemp = getRow(buyRowIndices.get(1));
				}
			}
		} else {
			if (row < reqBidCount) {
				rowTemp = getRow(bidRows.get(0));
			} else {
				rowTemp = getRow(buyRowIndices.get(0));
			}
		}

		return rowTemp;
	}

	/**
	 * Returns null when the cell has no overlay map or no overlay of that area.
	 */
	private CtlHogaTableOverlayCell getOverlayCell(int rowIndex, int colIndex, int area) {
		String sIndex = String.format(API9.decodeXorString(""), rowIndex, colIndex);
		if (overlayCells.containsKey(sIndex)) {
			HashMap<Integer, CtlHogaTableOverlayCell> map = overlayCells.get(sIndex);
			if (map.containsKey(area))
				return map.get(area);
		}

		return null;
	}

	/**
	 * Reads overlay settings from a JSON object, applying only the keys that are present with
	 * non-blank values; recognised alignment names map to the same Gravity values as
	 * setOVCellHorzAlign and setOVCellVertAlign. Any parse error is rethrown as a
	 * RuntimeException, with the settings read before it already applied.
	 */
	private void setOVCellInfo(CtlHogaTableOverlayCell element, String data) {
		if (element == null)
			return;

		if (Util.isEmptyString(data))
			return;

		String tmpValue;

		try {
			JSONObject joData = new JSONObject(data.replace("       ", ""));

			// visible(enable)
			tmpValue = joData.optString("visible");
			if (!Util.isEmptyString(tmpValue)) {
				element.enabled = "".equals(tmpValue);
			}

			// 배경색
			tmpValue = joData.optString("bgcolor");
			if (!Util.isEmptyString(tmpValue))
				element.backgroundColor = Util.makeColor(tmpValue);

			// 테두리
			tmpValue = joData.optString("border");
			if (!Util.isEmptyString(tmpValue)) {
				element.bordered = "".equals(tmpValue);
			}

			tmpValue = joData.optString(ATTR.decodeXor(""));
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.strokeWidth = Integer.parseInt(tmpValue);
			}

			tmpValue = joData.optString(API9.decodeXorString(""));
			if (!Util.isEmptyString(tmpValue))
				element.borderColor = Util.makeColor(tmpValue);

			// 폰트
			tmpValue = joData.optString("fontsize");
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.textSizeIndex = Integer.parseInt(tmpValue);
			}

			// The bold flag sets fontIndex, but a fonttype key, read after it, overrides the
			// index.
			tmpValue = joData.optString(ATTR.decodeXor(""));
			if (!Util.isEmptyString(tmpValue)) {
				element.fontIndex = "".equals(tmpValue) ? 1 : 0;
			}

			// 폰트 FontType
			tmpValue = joData.optString("fonttype");
			if (!Util.isEmptyString(tmpValue)) {
				if (Util.isDigit(tmpValue))
					element.fontIndex = Integer.parseInt(tmpValue);
			}

			// 폰트 ForColor
			tmpValue = joData.optString("fgcolor");
			if (!Util.isEmptyString(tmpValue))
				element.textColor = Util.makeColor(tmpValue);

			// 데이터
			tmpValue = joData.optString("caption");
			if (!Util.isEmptyString(tmpValue))
				element.text = tmpValue;

			tmpValue = joData.optString("halign");
			if (!Util.isEmptyString(tmpValue)) {
				tmpValue = tmpValue.toLowerCase();
				if (API9.decodeXorString("").equals(tmpValue)) {
					element.horizontalAlign = 1;
				} else if (ATTR.decodeXor("").equals(tmpValue)) {
					element.horizontalAlign = 5;
				} else {
					element.horizontalAlign = 3;
				}
			}

			tmpValue = joData.optString("valign");
			if (!Util.isEmptyString(tmpValue)) {
				tmpValue = tmpValue.toLowerCase();
				if (API9.decodeXorString("").equals(tmpValue)) {
					element.verticalAlign = 16;
				} else if (ATTR.decodeXor("").equals(tmpValue)) {
					element.verticalAlign = 80;
				} else {
					element.verticalAlign = 48;
				}
			}

			tmpValue = joData.optString(API9.decodeXorString(""));
			if (!Util.isEmptyString(tmpValue)) {
				element.truncate = "".equals(tmpValue);
			}

			// x, y, width, height of the overlay cell
			tmpValue = joData.optString(ATTR.decodeXor(""));
			// A four-part layout like setOVCellLy's: left and top are offsets, and right and
			// bottom are stored as left plus width and top plus height, scaled here with Util.getX
			// and Util.getY instead of calcMainResize.
			if (!Util.isEmptyString(tmpValue)) {
				String[] margindiffs = tmpValue.split("");

				if (margindiffs.length == 4) {
					element.margin.left = Util.getX(Integer.parseInt(margindiffs[0]));
					element.margin.top = Util.getY(Integer.parseInt(margindiffs[1]));
					element.margin.right = element.margin.left + Util.getX(Integer.parseInt(margindiffs[2]));
					element.margin.bottom = element.margin.top + Util.getX(Integer.parseInt(margindiffs[3]));
				}
			}

			// paddiginfo
			tmpValue = joData.optString("paddinginfo");
			if (!Util.isEmptyString(tmpValue)) {
				String[] paddinginfo = tmpValue.split("");

				if (paddinginfo.length == 4) {
					element.textPadding.left = Util.getX(Integer.parseInt(paddinginfo[0]));
					element.textPadding.top = Util.getY(Integer.parseInt(paddinginfo[1]));
					element.textPadding.right = Util.getX(Integer.parseInt(paddinginfo[2]));
					element.textPadding.bottom = Util.getY(Integer.parseInt(paddinginfo[3]));
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * For each cell index of row2, when either cell is a rest or change cell, both are cleared
	 * under clearRestCell's rules, and a positive value in row1 is added into row2's cell. 300
	 * plus 200 writes the text 500.0, since String.valueOf of a whole float ends in .0. row1 needs
	 * at least as many cells as row2.
	 */
	private void mergeRowData(CtlTableRow row1, CtlTableRow row2) {
		int cellsCount = row2.getCellCount();
		for (int ii = 0; ii < cellsCount; ii++) {
			CtlHogaTableCell cell1 = (CtlHogaTableCell) row2.getCell(ii);
			CtlHogaTableCell cell2 = (CtlHogaTableCell) row1.getCell(ii);

			if (cell1.isRest() || cell1.isChange() || cell2.isRest() || cell2.isChange()) {
				clearRestCell(cell1);
				clearRestCell(cell2);

				float fCall = cell1.getDataFloat();
				float fBuy = cell2.getDataFloat();

				if (fBuy > 0)
					cell1.setData(String.valueOf(fCall + fBuy));
			}

		}
	}

	/**
	 * Puts a real row into the slot of the generated price it matches. When the slot already holds
	 * a real row, the two rows' rest data are combined; otherwise the real row replaces the Float.
	 * With hasPairValues, the row after it is handled the same way for the rate slot, so a real
	 * price row must be followed directly by its rate row. Callers check that the price is in the
	 * map first.
	 */
	private void mergePairRows(Float price, int row, HashMap<Float, VoidInfo> p_positionMap, HashMap<Integer, Object> rows) {
		VoidInfo pairInfo = p_positionMap.get(price);

		CtlTableRow rowTemp = getRow(row);
		Object buyRowObject = rows.get(pairInfo.buyKey);

		if (buyRowObject instanceof CtlTableRow) {
			CtlTableRow buyRow = (CtlTableRow) buyRowObject;
			this.mergeRowData(rowTemp, buyRow);
			if (!hasPairValues)
				return;

			rowTemp = getRow(row + 1);
			buyRow = (CtlTableRow) rows.get(pairInfo.pairRowIndex);
			this.mergeRowData(rowTemp, buyRow);
		} else {
			// The real row takes the Float's slot, so drawing and touch handling treat that entry
			// as a real row from then on.
			rows.put(pairInfo.buyKey, rowTemp);
			if (!hasPairValues)
				return;

			rowTemp = getRow(row + 1);
			rows.put(pairInfo.pairRowIndex, rowTemp);
		}
	}

	/**
	 * Blanks a rest or change cell in bid/offer mode unless the cell has a real-time import.
	 */
	private void clearRestCell(CtlTableCell cellTemp) {
		if (!bidOfferEnabled)
			return;

		CtlHogaTableCell cell = (CtlHogaTableCell) cellTemp;
		if (!cell.isRest() && !cell.isChange()) {
			return;
		}

		if (cell.getTRInfoRealImport() != null)
			return;

		cell.setData("");
	}

	/**
	 * Follows at most one merge link before checking for overlays.
	 */
	private boolean hasOverlayCell(int rowIndex, int colIndex) {
		String overlayCellIndez = String.format(API9.decodeXorString(""), rowIndex, colIndex);
		if (labelMap.containsKey(overlayCellIndez))
			overlayCellIndez = labelMap.get(overlayCellIndez);

		if (overlayCells.containsKey(overlayCellIndez))
			return true;

		return false;
	}

	/**
	 * Missing or blank data counts as no data; otherwise data is present when its value is nonzero
	 * or isAnimating is set.
	 */
	private boolean hasFillData(CtlHogaTableCell cell) {
		String data = cell.getData();
		if (data == null || Util.isEmptyString(data.trim())) {
			return false;
		}

		float value;
		value = cell.getDataFloat();
		boolean fillData = isAnimating || value != 0;
		return fillData;
	}

	@Override
	public int getControlID() {
		return 6;
	}

	@Override
	public boolean isHogaTable() {
		return true;
	}

	@Override
	public void setCellUseSignColor(int p_iRow, int p_iCol, String p_sSpec) {
	}

	public void setCurBgImageName(String p_sBgName) {

	}

    ///////////////////////////////////////////////////////////////////////////
    public class IconInfo {
        /**
         * Icon settings: the image, the size from the position string stored in offsetX and
         * offsetY, four margins, layer for vertical placement, kind for horizontal placement, and
         * visible to reserve text space.
         */
        String imagePath = "";
        Drawable image = null;
        int offsetX = 0;
        int offsetY = 0;
        int marginLeft = 0;
        int marginTop = 0;
        int marginRight = 0;
        int marginBottom = 0;

        int layer = 1;
        int kind = 0;
        boolean visible = true;

        /**
         * pos needs exactly two comma-separated parts and margin exactly four. Each numeric part
         * is scaled with Util.getX or Util.getY, and parts Util.isDigit rejects keep 0, so a pos
         * of 12,12 gives a scaled 12-by-12 icon.
         */
        IconInfo(String imagePath, String pos, String margin, int layer, int kind, boolean visible) {
            //image
            if (!Util.isEmptyString(imagePath)) {
                this.imagePath = imagePath;
                this.image = ResourceManager.getSingleImage(imagePath, true);
            }

            //pos
            if (!Util.isEmptyString(pos)) {
                String[] idxs = pos.split(",");
                if (idxs.length == 2) {
                    if (Util.isDigit(idxs[0])) {
                        offsetX = Util.getX(Integer.parseInt(idxs[0]));
                    }
                    if (Util.isDigit(idxs[1])) {
                        offsetY = Util.getY(Integer.parseInt(idxs[1]));
                    }
                }
            }

            //margin
            if (!Util.isEmptyString(margin)) {
                String[] ss = margin.split(",");
                if (ss.length == 4) {
                    if (Util.isDigit(ss[0])) {
                        marginLeft = Util.getX(Integer.parseInt(ss[0]));
                    }
                    if (Util.isDigit(ss[1])) {
                        marginTop = Util.getY(Integer.parseInt(ss[1]));
                    }
                    if (Util.isDigit(ss[2])) {
                        marginRight = Util.getX(Integer.parseInt(ss[2]));
                    }
                    if (Util.isDigit(ss[3])) {
                        marginBottom = Util.getY(Integer.parseInt(ss[3]));
                    }
                }
            }

            this.layer = layer;
            this.kind = kind;
            this.visible = visible;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    public class CtlHogaTableOverlayCell {
        /**
         * Overlay drawn over a table cell with its own fill, optional border and text; its
         * settings come from the OVCell accessors and setOVCellInfo.
         */
        private boolean enabled = true;
        private boolean bordered = false;
        private int strokeWidth = 1;
        private int textSizeIndex = 0;
        private int fontIndex = 0;
        private boolean underline = false;

        private String text = "";
        private RectF textPadding = new RectF();
        private boolean truncate = false;
        /**
         * The alignments hold Gravity constants, compared in draw.
         */
        private int horizontalAlign = Gravity.LEFT;
        private int verticalAlign = Gravity.TOP;

        private RectF margin = new RectF();
        private RectF bounds = new RectF();
        /**
         * The default fill and border use the up color and the text uses the steady color.
         */
        private int backgroundColor = ResourceManager.getUpColor();
        private int borderColor = ResourceManager.getUpColor();
        private int textColor = ResourceManager.getSteadyColor();
        private DrawPaint paint;

        CtlHogaTableOverlayCell(Context context) {
            this.paint = new DrawPaint(context);
        }

        /**
         * Does nothing while disabled or without text, leaving bounds as they were. Otherwise it
         * adjusts the rect by the margin, keeps it as bounds for touch tests, fills it, strokes an
         * optional border and draws the text.
         */
        void draw(Canvas canvas, RectF rectF) {
            if (!this.enabled) {
                return;
            }
            if (text == null) {
                return;
            }

            canvas.save();
            //a non-empty margin shifts the cell and sets its size
            if (this.margin.left != 0.0f || this.margin.top != 0.0f || this.margin.right != 0.0f || this.margin.bottom != 0.0f) {
                rectF.left += this.margin.left;
                rectF.top += this.margin.top;
                rectF.right = rectF.left + (this.margin.right - this.margin.left);
                rectF.bottom = rectF.top + this.margin.height();
            }

            // bounds keeps the caller's rect object itself; drawCell and drawHogaCells pass a new
            // RectF for each cell, so no later draw changes it.
            this.bounds = rectF;

            //fill
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRect(rectF, paint);
            // The border is stroked over the fill on the same rect, so half of its width falls
            // outside the cell.
            if (this.bordered) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                paint.setStrokeWidth(Util.calcFloatResize(strokeWidth, 0));
                canvas.drawRect(rectF, paint);
            }

            //text
            paint.setColor(textColor);
            paint.setUnderlineText(underline);
            paint.setTextSize((int) ResourceManager.getFontSize(textSizeIndex));
            paint.setTypeface(ResourceManager.getFont(fontIndex));
            float x = rectF.left;
            float y = rectF.top;
            float cx = rectF.right - rectF.left;
            float cy = rectF.bottom - rectF.top;

            //align x
            if (this.horizontalAlign == Gravity.LEFT) {
                // Every horizontal case draws with left alignment and offsets x by hand: left adds
                // the left padding, centre adds half the free width, and right puts the end of the
                // text at the right edge.
                paint.setTextAlign(Paint.Align.LEFT);
                x += this.textPadding.left;
            } else if (this.horizontalAlign == Gravity.CENTER_HORIZONTAL) {
                paint.setTextAlign(Paint.Align.LEFT);
                x += (int) ((cx - (int) paint.getTextWidth(text)) / 2.0f);
            } else if (this.horizontalAlign == Gravity.RIGHT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = x + cx - (int) paint.getTextWidth(text);
            }

            //align y
            if (this.verticalAlign == Gravity.TOP) {
                // Top alignment adds the top padding and bottom alignment subtracts the bottom
                // padding from the height; centre and unknown values ignore padding.
                y = y + this.textPadding.top;
                y = y + paint.getTextAlignPos(1, 1, cy);
            } else if (this.verticalAlign == Gravity.CENTER_VERTICAL) {
                y = y + paint.getTextAlignPos(4, 1, cy);
            } else if (this.verticalAlign == Gravity.BOTTOM) {
                y = y + paint.getTextAlignPos(3, 1, cy - this.textPadding.bottom);
            } else {
                y = y + paint.getTextAlignPos(4, 1, cy);
            }

            // Truncated text gets cx - x as its available width.
            String bufferStr = text;
            if (truncate) {
                bufferStr = paint.getTruncateText((int) (cx - x), text);
            }
            canvas.drawText(bufferStr, x, y, paint);
            canvas.restore();
        }
    }

}
