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

public class CtlHogaTable extends CtlTable {
	private class VoidInfo {
		int buyKey;
		Float buyValue;
		int pairRowIndex;
		Float pairValue;
	}

	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	private static final int NO_VALUE = 9999;
	private static final int ONE = 1;

	private float basePrice;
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
	private float[] rateWeights;
	HashMap<String, String> codeMap;
	HashMap<String, String> nameMap;
	int selectedRow;
	private int prevTouchRow;
	private boolean isShowCount;
	private boolean hasBid;
	private boolean isPressed;
	private boolean highlightTouch;
	private boolean isSellOnly;
	private boolean isEditable;
	private boolean isInitialized;
	boolean isBarsHidden;
	private boolean touchEnabled;
	private int sellColumnIndex;
	private int buyColumnIndex;
	private float minCellWidth;
	private float maxCellWidth;
	private float barWidthMax;
	private float headerHeight;
	private float priceBoxZeroPad;
	TRInfo tradeInfo1;
	TRInfo tradeInfo2;
	TRInfo tradeInfo3;
	TRInfo tradeInfo4;
	final int defaultTextColor;
	final int upColor;
	final int downColor;
	final int steadyColor;
	final int baseTextColor;
	final int buyBarColor;
	final int sellBarColor;
	final int priceLineColor;
	final int highlightColor;
	FieldData fieldData;
	private boolean isHeaderRow;
	private HashMap<Integer, Object> cellValues;
	private HashMap<Float, VoidInfo> voidInfoMap;
	private ArrayList<Integer> voidRows;
	private ArrayList<Integer> markedRows;
	private HashMap<String, HashMap<Integer, CtlHogaTableOverlayCell>> overlayCells;
	private HashMap<String, String> labelMap;
	private Integer touchedRowIndex;
	private Integer touchedColumnIndex;
	private float[] volumeWeights;
	private int sellColor;
	private int buyColor;
	private boolean isRedrawing;
	private int scrollOffset;
	boolean change;
	private boolean five;
	private boolean drawGrid;
	private boolean isClipped;
	private boolean isScrolling;
	private int priceColumn;
	private int prevTouchColumn;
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
	RectF barRect;
	RectF priceBoxRect;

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
		touchedRowIndex = -1;
		touchedColumnIndex = -1;
		volumeWeights = new float[]{0.0F, 0.0F, 0.0F};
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
		maskInfo.setMaskInfo(ATTR.decodeText(""));
	}

	private void drawBarSegment(Canvas canvas, CtlHogaTableCell cell, int mode, float trade, float x, float y,
			float w, float h) {
		float maxLength = volumeWeights[cell.getMarket()];
		float maxRate = rateWeights[cell.getMarket()];
		Rect layout = cell.getBarLayout();
		float startX = layout.left >= 0 ? layout.left + x : x;
		if (layout.top >= 0) {
			y += (float) layout.top;
		}
		float height = h - layout.top * 2;
		float width = layout.width() > 0 ? layout.width() : w;
		if (layout.height() > 0) {
			height = layout.height();
		}

		if (maxLength > 0) {
			width = Util.getX(Math.round(maxLength));
		}

		if (trade >= 0) {
			canvas.save();
			float length = trade * width / maxRate;
			float left;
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

	@Override
	protected void drawCellBackground(CtlTableCell cell, Canvas canvas) {
		super.drawCellBackground(cell, canvas);
		String imageName = cell.getBgImageName();
		if(Util.isEmptyString(imageName)) return;
		Bitmap bitmap = ResourceManager.getBitmapSingle(imageName);
		if(bitmap == null) return;
		canvas.drawBitmap(bitmap, null, drawRect, drawPaint);
	}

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

	@Override
	public void drawTouched(Canvas canvas, CtlTableCell cell, float x, float y, float w, float h) {
		CtlHogaTableCell tableCell = (CtlHogaTableCell) cell;
		if (touchEnabled && tableCell.isTouched()) {
			drawPriceBorder(canvas, tableCell, x, y, w, h);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (cell.isTouched()) {
						cell.setTouched(false);
						invalidate();
					}
				}
			}, 300L);
		}
	}

	private void drawPriceTouchEffect(Canvas canvas, CtlTableCell cell, float x, float y, float w, float h, final int position,
			final int column) {
		CtlHogaTableCell tableCell = (CtlHogaTableCell) cell;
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

			final int lineWidth = Util.calcResize(1, 1);
			drawPaint.setColor(priceLineColor);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(lineWidth);
			float priceBoxX = x + priceLeftPad;
			float priceBoxY = priceTopPad + y;
			float priceBoxW = w + priceBoxX + this.priceOffset;
			float priceBoxH = priceBoxY + h + this.rateOffset;

			if (tableCell.getMiddlePrice() != 0) {
				priceBoxH = y + h;
			} else {
				y = priceBoxY;
			}

			if (highlightTouch && priceOffset <= 0) {
				priceBoxW += priceBoxZeroPad;
			}
			float halfLine = lineWidth / 2;
			priceBoxRect.set(priceBoxX + halfLine, y + halfLine, priceBoxW - halfLine, priceBoxH - halfLine);
			canvas.drawRect(priceBoxRect, drawPaint);

			drawPaint.init(getContext());
		}
		canvas.restore();
	}
}
