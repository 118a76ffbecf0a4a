/*
 * Draws a grid of text cells straight onto a RelativeLayout canvas, fills the cells from the
 * form's DataManager, and exposes cell and layout properties to a script engine. Columns and rows
 * are kept in two Vectors. Each cell object is stored in the list of the column and of the row
 * where its merged area starts, and spans add empty filler cells to the other columns and rows
 * they cover. initWithXMLAttribute feeds attributes through setProperty to the reflective setters
 * registered by the static loadFunction, sets column and row sizes, then creates cells whose pixel
 * boxes come from those sizes. Data arrives through updateOutputData and updateRealData and goes
 * back out through updateInputData, and dispatchDraw paints backgrounds, lines, text and border in
 * that order.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** 텍스트 표 컨트롤 */
public class CtlTable extends RelativeLayout implements ICtlBase {
	/**
	 * Receives each touch event that lands on a touchable cell of a visible column, with the
	 * column index first and the row index second. It is called before the down/up handling, so it
	 * also sees move and cancel events.
	 */
	public interface OnCellTouchListener {
		void onCellTouch(View view, int col,  int row);
	}

	/**
	 * Maps a script property name to the matching ctl_ setter and is filled by loadFunction.
	 * Because it is static, it is shared by all tables and subclasses, and setPropMethod ignores
	 * names that are not in it.
	 */
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	/**
	 * Maps a script property name to its ctl_ getter. invokeGetter returns an empty string for an
	 * absent name, because calling the null Method throws inside its try block.
	 */
	static Map<String, Method> getterMethods = new HashMap<String, Method>();
	
	protected final int minColumns = 1;

	/**
	 * True only when ctl_set_skeleton received exactly "1". initAfterCreate reads it, so it must
	 * be set before that call to have any effect.
	 */
	private boolean skeleton = false;
	/**
	 * Stays null unless skeleton was on during initAfterCreate; setShimmerVisible returns at once
	 * while it is null.
	 */
	private ShimmerView shimmerView = null;

	String ctlName;
	/**
	 * Padding already scaled by Util.getX, used by drawData only for cells without paddinginfo. It
	 * is added to the left edge of LEFT-aligned text and taken off the width of LEFT- and
	 * RIGHT-aligned text, and it also offsets the sub-data text from the right edge.
	 */
	protected final int cellPadding = Util.getX(4);
	protected final float baseWeight = 0.0f;
	/**
	 * When true, drawBackground skips the per-cell background fill and image, but highlights, bars
	 * and inside lines are still drawn.
	 */
	protected boolean transparent = false;
	String caption;

	DrawUtil drawUtil;
	
	int selectedIndex = -1;

	String bgImageName;
	/**
	 * Values other than "0", "1" or a four-character string draw no border. A non-zero
	 * cornerRadius makes drawBorder stroke the rounded clip path instead of reading this string,
	 * unless the string is "0".
	 */
	String outline = "1";	//외곽선 0:없음, 1:전체, 4자리: 좌/상/우/하 각각의 선

	final int defaultSpan = 1;
	final float defaultFontSize = 12.0f; 

	/**
	 * Cells belong to the list of their starting column, and every draw, hit-test and data loop
	 * walks these column lists. getCell treats its row argument as a position in a column's list,
	 * which follows insertion order, filler cells included.
	 */
	Vector<CtlTableColumn> columns = new Vector<CtlTableColumn>();
	/**
	 * Rows receive the same cell objects plus the vertical-span fillers, and they supply the
	 * heights that sumRowSize adds up; hidden rows are not skipped in those sums.
	 */
	Vector<CtlTableRow> rows = new Vector<CtlTableRow>();
	DrawPaint drawPaint;
	/**
	 * Scratch rectangles reused for every cell instead of allocating per event or frame. drawData
	 * leaves drawRect as the padded text box, and its sub-data pass clips to it afterward.
	 */
	RectF hitRect = new RectF();
	RectF drawRect = new RectF();

	LAYOUT layout;

	ViewGroup.MarginLayoutParams layoutParams;
	
	/**
	 * Raw per-index size strings from COL_INFO and ROW_INFO, one set per orientation.
	 * setColumnSize and setRowSize parse the set for the current screen type on every relayout, so
	 * setColumnWidth and setRowHeight also write into them; otherwise the next relayout would put
	 * the old size back.
	 */
	String[] vertColumnWidths = null;
	String[] horzColumnWidths = null;
	String[] vertRowHeights = null;
	String[] horzRowHeights = null;
	
	/**
	 * Outline and inside-line colors start from ResourceManager palette entries and can be
	 * replaced by ctl_set_outlinecolor and ctl_set_insidelinecolor. The widths are in unscaled
	 * units, and the drawn thickness is Util.getX of the stored value.
	 */
	int outLineColor = ResourceManager.getColor(16);
	int insideLineColor = ResourceManager.getColor(11);
	int outLineWidth = 1;
	int insideLineWidth = 1;
	/**
	 * Zero gives square corners. Any other value makes dispatchDraw clip to a rounded rectangle
	 * whose radius is Util.getY of this value.
	 */
	int cornerRadius = 0;

	/**
	 * Colors used by drawData for sign coloring. plusminuscolor mode 1 picks upColor or downColor
	 * from the number's sign, and attribute coloring passes all three to CtlCommon.getAttrColor.
	 */
	protected int upColor = ResourceManager.getUpColor();
	protected int downColor = ResourceManager.getDownColor();
	protected int steadyColor = ResourceManager.getSteadyColor();

	FormManager formManager;
	ControlManager controlManager;

	Context context;
	
	/**
	 * Data names registered for the skeleton. ctl_set_skeleton_tr strips every space before
	 * splitting on commas, so "A, B" becomes A and B.
	 */
	private String[] skeletonTrNames = null;

	/**
	 * An empty string turns off click reporting in reportCellClick; ctl_set_gadata stores the
	 * value as given.
	 */
	private String gaData = "";
	OnCellTouchListener cellTouchListener;
	
	/**
	 * The constructor creates the paint, layout and draw helpers that almost every method uses.
	 * destroy sets them to null, so a destroyed table must not be laid out or drawn again.
	 */
	public CtlTable(Context context, FormManager formManager, ControlManager controlManager) {
		super(context);

		this.context = context;
		this.formManager = formManager;
		this.controlManager = controlManager;
		drawPaint = new DrawPaint(context);
		layout = new LAYOUT(this.formManager);
		drawUtil = new DrawUtil(context);
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Each column and row is destroyed before its list is cleared and dropped. Afterward
	 * getColumnCount and getRowCount report 0, so loops bounded by them do nothing.
	 */
	@Override
	public void destroy() {
		formManager = null;
		controlManager = null;
		drawPaint = null;
		layout = null;
		drawUtil = null;
		
		hitRect = null;
		drawRect = null;
		
		ctlName = null;
		caption = null;
		
		for (CtlTableColumn column: columns)
			column.destroy();
		columns.clear();
		columns = null;
		
		for (CtlTableRow row: rows)
			row.destroy();
		rows.clear();
		rows = null;
	}

	/**
	 * Hook for subclasses. When it returns true, drawBackground adds a second pass that draws the
	 * highlight and then drawBar for each sized cell of every visible column.
	 */
	public boolean isHogaTable() {
		return false;
	}

	/** 숨겨진 열들의 크기 합계 */
	private int sumHiddenColumnSize(int lastIdx) {
		// Adds up the sizes of every column whose isVisible is false across the whole table; for
		// example, hidden widths of 40 and 60 give 100.
		int size = 0;
		for (int index = 0; index < getColumnCount(); index++) {
			if (getColumn(index).isVisible() == false)
				size += getColumn(index).getSize();
		}
		return size;
	}

	/** @return 셀 (col, row) */
	public CtlTableCell getCell(int col, int row) {
		// Returns null instead of throwing for negative or too-large indices, so the row/column
		// accessors below can pass unchecked script input. Note the (col, row) order, which those
		// accessors swap from their own (row, col) parameters.
		if (col < 0 || col >= getColumnCount()) return null;
		CtlTableColumn column = getColumn(col);
		if (column == null) return null;
		if (row < 0 || row >= column.getCellCount()) return null;
		return (CtlTableCell) column.getCell(row);
	}

	/** @param e 터치이벤트 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Hit-tests the touch point against each stored cell rectangle of the visible columns.
		// super is never called, so child views get no touches, and returning true consumes every
		// event, even one outside all cells.
		float x = e.getX(), y = e.getY();
		int colCount = getColumnCount(), r, rCount, c;

		for (c = 0; c < colCount; c++) {
			CtlTableColumn col = getColumn(c);
			if (col == null || !col.isVisible()) continue;
			rCount = col.getCellCount();
			for (r = 0; r < rCount; r++) {
				CtlTableCell cell = (CtlTableCell) col.getCell(r);

				float left = cell.getPosition(0), top = cell.getPosition(1);
				float width = cell.getPosition(2), height = cell.getPosition(3);

				hitRect.setEmpty();
				hitRect.set(left, top, left + width, top + height);
				if (hitRect.contains(x, y)) {
					// A subclass returning true stops handling for this column: no listener call,
					// touched state, form event or redraw. The break leaves only the row loop, so
					// later columns are still searched.
					if (interceptCellTouch(r, c, e)) break;
					
					// Cells that are not touchable fire nothing, but they still fall through to
					// invalidate.
					if (cell.isTouchable()) {
						if (cellTouchListener != null)
							cellTouchListener.onCellTouch(this, c, r);

						// Only down and up change anything. Down marks the cell touched for
						// drawTouched; up fires the form event, clears the flag and reports the
						// click. Other actions leave the touched flag as it is.
						switch (e.getAction()) {
						case MotionEvent.ACTION_DOWN:
							cell.setTouched(true);
							break;
						case MotionEvent.ACTION_UP:
							// The event target is the full control name from controlManager. The
							// last argument uses a string from InterestFieldCategory.IIiIIiiIIII
							// as a format, with the row first and the column second.
							formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), InterestFieldCategory.IIiIIiiIIII(""), SessionLiteSender.IIiIIiiIIII(""),
									String.format(InterestFieldCategory.IIiIIiiIIII(""), r, c));
							cell.setTouched(false);
							reportCellClick(r,c);
							break;
						}
					}
					invalidate();
					// This break also ends only the row loop, so a point covered by cells in two
					// columns is handled once per column.
					break;
				}
			}
		}
		return true;
	}
	/**
	 * Sends nothing while gaData is empty. The label is the touched cell's caption text from
	 * getCellString.
	 */
	private void reportCellClick(int row, int col) {
		if (gaData.length() > 0) {
			String label =  getCellString(row, col);
			// When gaData holds both helper strings, CtlCommon.ctlGADictianary parses it into a
			// map that supplies category and action. Otherwise a fixed category is used, with the
			// cell text in the action position and the control name in the label position.
			if (gaData.contains(SessionLiteSender.IIiIIiiIIII("")) && gaData.contains(InterestFieldCategory.IIiIIiiIIII(""))) {
				Map<String,String> dic  = CtlCommon.ctlGADictianary(false,null, gaData, null, null);
				String  category = dic.get("category");
				String action = dic.get(SessionLiteSender.IIiIIiiIIII(""));

				CtlCommon.ctlGAEvent(formManager.getScreenName(), category, action, label);
			}
			else{
				CtlCommon.ctlGAEvent(formManager.getScreenName(), InterestFieldCategory.IIiIIiiIIII(""), label, getCtlName());
			}
		}
	}
	/** 셀 터치 리스너 설정 */
	public void setOnCellTouchListener(OnCellTouchListener l) {
		cellTouchListener = l;
	}
	/** 셀 데이터 그리기 */
	public void drawCell(Canvas canvas) {
		// Paints the text layer after drawBackground. Empty filler cells and cells failing isSize
		// are skipped, and fluctuation cells get a sign from drawUtil.drawSign instead of text.
		// The data of each drawn cell is appended to the content description with no separator, so
		// cells "A" and "12" give "A12".
		int col = getColumnCount();
		int row, count;
		float width, height, left, top;
		String des = "";
		for (int c = 0; c < col; c++) {
			CtlTableColumn column = getColumn(c);
			if (column == null || !column.isVisible()) continue;

			count = column.getCellCount();
			for (row = 0; row < count; row++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(row);
				if (cell.isEmpty()) 
					continue;

				left = cell.getPosition(0);
				top = cell.getPosition(1);
				width = cell.getPosition(2);
				height = cell.getPosition(3);
	
				if (cell.isSize()) {
					if (cell.isFluctuation()) {
						int state = cell.getStateFluct();
						// The sign's size comes from the cell's text size and its shape from
						// getStateFluct; drawTouched is not called for these cells.
						drawUtil.drawSign(canvas, (int) cell.getTextSize(), state, (int)left, (int)top, (int)width, (int)height, cell.getTextHAlign());
					} 
					else {
						drawData(canvas, cell, left, top, width, height);
						drawTouched(canvas, cell, left, top, width, height);
					}
					des +=cell.getData();
				}

			} // for 선택한 열에 데이터를 그림 (row)
		}// for 선택한 cell을 그림 (col)
		
		setContentDescription(des);
	}

	/**
	 * Fills the cell's rectangle with its background color, then stretches an optional image over
	 * it. A name containing ".9" is drawn as a nine-patch through its bounds, any other name as a
	 * bitmap scaled into the rectangle, and an image that fails to load is skipped.
	 */
	protected void drawCellBackground(CtlTableCell cell, Canvas canvas) {
		float left = cell.getPosition(0);
		float top = cell.getPosition(1);
		float width = cell.getPosition(2);
		float height = cell.getPosition(3);

		drawRect.setEmpty();
		drawPaint.setColor(cell.getBgColor());
		drawRect.set(left, top, left + width, top + height);
		canvas.drawRect(drawRect, drawPaint);

		String bgImage = cell.getBgImageName();
		if (Util.isEmptyString(bgImage)) return;
		
		if (bgImage.contains(".9")) {
			Drawable image = ResourceManager.getSingleNineImage(bgImage);
			if (image != null) {
				image.setBounds((int) drawRect.left, (int) drawRect.top, (int) (drawRect.left + drawRect.width()),
						(int) (drawRect.top + drawRect.height()));
				image.draw(canvas);
			}
		} else {
			Bitmap img = ResourceManager.getBitmapSingle(bgImage);
			if (img != null)
				canvas.drawBitmap(img, null, drawRect, drawPaint);
		}
		
	}

	/**
	 * A highlight width or height of 0 means the cell's full width or height, and the box is
	 * anchored at the cell's top-left. For a 100 by 30 cell with highlight width 40 and height 0,
	 * a 40 by 30 box is filled.
	 */
	protected void drawCellHighlight(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height) {
		if (cell.isEmpty()) return;

		int hWidth = cell.getHighlightWidth();
		int hHeight = cell.getHighlightHeight();
		int hColor = cell.getHighlightColor();

		if (hWidth == 0)
			hWidth = (int) cell.getPosition(2);
		if (hHeight == 0)
			hHeight = (int) cell.getPosition(3);
		
		if (isCellHighlight(cell) && hWidth > 0 && hHeight >0 && cell.isSize ()) {
			Paint p = new Paint();
			p.setColor(hColor);

			RectF rect = new RectF(left, top, left + hWidth, top + hHeight);
			canvas.drawRect(rect, p);
		}
	}

	/**
	 * Hook that lets a subclass decide highlighting from something other than the cell's own flag.
	 */
	protected boolean isCellHighlight(CtlTableCell cell) {
		return cell.isHighlight();
	}

	/** 백그라운드 그리기 */
	public void drawBackground(Canvas canvas) {
		/* Cell */
		int col = getColumnCount();
		// Draws in a fixed order so that the text drawn later by drawCell sits on top: cell
		// backgrounds unless transparent, then the highlight and bar pass when isHogaTable is
		// true, then the inside lines.
		if (!transparent) {
			canvas.save();

			{
				for (int c = 0; c < col; c++) {
					/* 열에 속한 셀의 배경 그리기 */
					CtlTableColumn column = getColumn(c);
					if (column == null) continue;
					if (!column.isVisible()) continue;
	
					int count = column.getCellCount();
					for (int r = 0; r < count; r++) {
						CtlTableCell cell = (CtlTableCell) column.getCell(r);
						
						if (cell.isEmpty() || !cell.isSize()) continue;
						drawCellBackground(cell, canvas);
					}
				}
			}

			canvas.restore();
		}
		
		if (isHogaTable()) {
			for (int c = 0; c < col; c++) {
				/* 해당행 Data Drawing */
				CtlTableColumn column = getColumn(c);
				if (column == null) continue;
				if (!column.isVisible()) continue;

				int count = column.getCellCount();
				for (int r = 0; r < count; r++) {
					CtlTableCell cell = (CtlTableCell) column.getCell(r);
					if (!cell.isSize())	 continue;
					if (cell == null) continue;
					float left = cell.getPosition(0);
					float top = cell.getPosition(1);
					float width = cell.getPosition(2);
					float height = cell.getPosition(3);

					// The highlight is painted before drawBar, so a bar covers the highlight where
					// they overlap.
					drawCellHighlight(canvas, cell, left, top, width, height);

					drawBar(canvas, cell, left, top, width, height);

				} // for 하이라이트 그리기 (row) 
			} // for 호가 Bar 그리기 (col)
		}
		
		/* Line */
		drawLine(canvas);
	}

	/** 테이블의 구분선 그리기 */
	public void drawLine(Canvas canvas) {
		// Draws only each cell's right edge (isDrawLine(2)) and bottom edge (isDrawLine(3)),
		// inside the cell's own rectangle; left and top edges come from neighbours or the outer
		// border. With left 0, width 100 and a line width of 1, the right line fills x 99 to 100.
		canvas.save();

		int col = getColumnCount();
		float left, top, width, height;

		for (int c = 0; c < col; c++) {
			CtlTableColumn column = getColumn(c);
			if (column == null) continue;
			if (!column.isVisible()) continue;

			int count = column.getCellCount();
			for (int r = 0; r < count; r++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(r);
				if (cell.isEmpty()) continue;
				{
					left = cell.getPosition(0);
					top = cell.getPosition(1);
					width = cell.getPosition(2);
					height = cell.getPosition(3);

					if (cell.isSize()) {
						drawPaint.setColor(insideLineColor);

						int lineWidth = Util.getX(insideLineWidth);
						if (cell.isDrawLine(2))
							canvas.drawRect(left + width - lineWidth, top, left + width, top + height, drawPaint);
						if (cell.isDrawLine(3))
							canvas.drawRect(left, top + height - lineWidth, left + width, top + height, drawPaint);
					}
				}
			}
		}

		canvas.restore();
	}
	
	/**
	 * Hook for subclasses, called from the isHogaTable pass; it draws nothing here.
	 */
	public void drawBar(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height) {
		/* do nothing */
	}

	/**
	 * Hook called after drawData for non-fluctuation cells, so a subclass can show the touched
	 * state; it draws nothing here.
	 */
	public void drawTouched(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height) {
		/* do nothing */
	}

	/** 셀 하나 데이터 그리기 */
	public void drawData(Canvas canvas, CtlTableCell cell, float left, float top, float width, float height) {
		// Draws one cell's text clipped to its rectangle. It sets the font, applies padding, picks
		// the text x from the alignment, chooses a color, takes the multi-line or single-line
		// path, restores the canvas and finally draws optional sub-data. The save/restore pair
		// keeps each cell's clip from affecting the next cell.
		drawRect.set(left, top, left + width, top + height);
		
		canvas.save();
		canvas.clipRect(drawRect);
		
		drawPaint.setTypeface(ResourceManager.getFont(cell.getFontStyle().fontType));
		drawPaint.setUnderlineText(cell.getFontStyle().isUnderline);
		drawPaint.setTextAlign(cell.getTextHAlign());

		// paddinginfo is "left,top,right,bottom" in unscaled units, with empty fields read as 0.
		// split drops trailing empty fields, so "4,2,4," has three parts and no padding at all is
		// applied, not even cellPadding. A non-numeric field throws NumberFormatException.
		if (!cell.getPaddingInfo().equals("")) {	//Padding값 사용
			String[] PaddingInfo = cell.getPaddingInfo().split(",");
			if (PaddingInfo.length >= 4) {
				String PaddingLeft = PaddingInfo[0].equals("") ? "0" : PaddingInfo[0];
				String PaddingTop = PaddingInfo[1].equals("") ? "0" : PaddingInfo[1];
				String PaddingRight = PaddingInfo[2].equals("") ? "0" : PaddingInfo[2];
				String PaddingBottom = PaddingInfo[3].equals("") ? "0" : PaddingInfo[3];

				int l = Util.getX(Integer.parseInt(PaddingLeft));
				int t = Util.getY(Integer.parseInt(PaddingTop));
				int r = Util.getX(Integer.parseInt(PaddingRight));
				int b = Util.getY(Integer.parseInt(PaddingBottom));

				left += l;
				top += t;
				width -= (l + r);
				height -= (t + b);
			}
		} else {	//Cell Padding값 사용
			// Without paddinginfo, CENTER text gets no padding. LEFT text moves right by
			// cellPadding, and RIGHT text loses cellPadding from its right side.
			if (cell.getTextHAlign() == Paint.Align.LEFT) {
				left += cellPadding;
				width -= cellPadding;
			}
			else if (cell.getTextHAlign() == Paint.Align.RIGHT) {
				width -= cellPadding;
			}
		}

		// drawrect
		drawRect.set(left, top, left + width, top + height);

		// Paint's text alignment makes drawText treat x as the left, center or right of the
		// string, so x is chosen to match. With left 10 and width 81, CENTER gives 50 because half
		// the width is cut to 40, and RIGHT gives 91.
		float textLeft = left;
		if (cell.getTextHAlign() == Paint.Align.CENTER) {
			textLeft += (int) (width / 2);
		} else if (cell.getTextHAlign() == Paint.Align.RIGHT) {
			textLeft = left + width;
		}

		dataDraw:
		if (cell.getData() != null) {

			// Mode 1 colors by the sign of the raw field value after removing spaces. "- 1.5"
			// becomes -1.5 and takes downColor, a positive value takes upColor, and zero, empty or
			// unparsable text keeps the foreground color.
			if (cell.getPlusMinusColor() == 1) {
				if (cell.getFieldData().strData == null || cell.getFieldData().strData.equals("")) {
					drawPaint.setColor(cell.getFgColor());
				} else {
					try {
						float data = Float.valueOf(cell.getFieldData().strData.replaceAll(" ", ""));
						if (data == 0) {
							drawPaint.setColor(cell.getFgColor());
						} else if (data > 0) {
							drawPaint.setColor(upColor);
						} else {
							drawPaint.setColor(downColor);
						}
					} catch (NumberFormatException e) {
						drawPaint.setColor(cell.getFgColor());
					}
				}
			} else {
				// Otherwise, an attribute flagged by CtlCommon.isAttrColor overrides the
				// foreground color.
				if (CtlCommon.isAttrColor(cell.getAttr())) {
					drawPaint.setColor(CtlCommon.getAttrColor(cell.getAttr(), cell.getFgColor(), upColor, downColor, steadyColor));
				} 
				else {
					drawPaint.setColor(cell.getFgColor());
				}
			}

			// The gradient spans the whole control's height, not the cell, and the shader stays on
			// drawPaint until the reset at the end of this method.
			if (cell.isGradient()) {
				// 위에서 아래로 빨강-파랑 그라데이션
				int hc[] = { Color.RED, Color.BLUE };
				float pos[] = { 0, 1 };
				LinearGradient lg = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), hc, pos, Shader.TileMode.CLAMP);

				// Set the paint to use this shader (linear gradient)
				drawPaint.setShader(lg);
			}

			String strData = "";

			// For text cells, the data is first rewritten with a pattern and replacement taken
			// from the two helper string calls. Number cells skip this step and the line split
			// below.
			if (!cell.isNumberData()) {
				String patternData = "";
				Pattern p = Pattern.compile(SessionLiteSender.IIiIIiiIIII(""));
				Matcher m = p.matcher(cell.getData());

				patternData = cell.getData();
				if (m.find()) {

					patternData = m.replaceAll(InterestFieldCategory.IIiIIiiIIII(""));
				}

				// Text is rebuilt chunk by chunk. breakText gives how many characters fit in the
				// padded width; a chunk containing the first helper string is cut just after the
				// index of the second, so the next chunk starts there. Each piece is appended with
				// one of the helper format strings.
				if (!TextUtils.isEmpty(patternData) && (cell.istMultiLine() || patternData.contains(SessionLiteSender.IIiIIiiIIII("")))) {
					drawPaint.setTextSize(cell.getTextSize());
					int strLine;
					String newString = "";
					for (int offset = 0; offset < patternData.length(); offset += strLine) {
						strLine = drawPaint.breakText(patternData, offset, patternData.length(), true, width, null);

						int end = offset + strLine;
						String subString = patternData.substring(offset, end);
						if (subString.contains(InterestFieldCategory.IIiIIiiIIII(""))) {
							strLine = subString.indexOf(SessionLiteSender.IIiIIiiIIII("")) + 1;
							subString = patternData.substring(offset, offset + strLine);
							newString = String.format(InterestFieldCategory.IIiIIiiIIII(""), newString, subString);
						} else {
							String tail = end >= patternData.length() ? "" : InterestFieldCategory.IIiIIiiIIII("");
							newString = String.format(SessionLiteSender.IIiIIiiIIII(""), newString, subString, tail);
						}
					}

					if (!TextUtils.isEmpty(newString))
						patternData = newString;
				}

				// Two or more resulting lines use the multi-line path. A single line falls through
				// to the single-line path, which draws from cell.getData() rather than
				// patternData.
				String[] substr = patternData.split(SessionLiteSender.IIiIIiiIIII(""));
				int nCntLine = substr.length;

				if (nCntLine >= 2) {
					int lineSpacing = Util.getY(cell.getLinespacing());
					drawPaint.setTextSize(cell.getTextSize());
					drawPaint.setLinespacing(lineSpacing);

					// 렉트보다 라인 개수가 큰 경우 처리
					int nRealCnt = nCntLine;
					// While the lines need more height than the cell has, trailing lines are
					// dropped, so if three lines don't fit but two do, two are drawn. A height of
					// 0 or less skips the check.
					if (height > 0) {
						while (height < drawPaint.getHeight(nRealCnt)) {
							// 렉트보다 총 높이가 큰 경우 마지막 라인 자름
							nRealCnt--;
						}
					}

					int cellVAlign = cell.getTextVAlign();
					int yPos = (int) (drawPaint.getTextAlignPos(cellVAlign, nRealCnt, height) + top);

					// For a cell shorter than one font height, the clip box is rebuilt around the
					// text line. clipRect intersects with the cell clip set at the start, so this
					// can only narrow the drawing area, never extend it past the cell.
					float realFontHeight = drawPaint.getFontHeight();
					if (height < realFontHeight) {
						drawRect.top = yPos - drawPaint.getTextTop();
						drawRect.bottom = drawRect.top + realFontHeight;
					}

					canvas.clipRect(drawRect);

					for (int line = 0; line < nRealCnt; line++) {
						strData = substr[line];
						canvas.drawText(strData, textLeft, yPos, drawPaint);
						float addY = drawPaint.getFontHeight() + lineSpacing;
						yPos = (int) (yPos + addY);
					}
					// Leaves only the labelled block, so the canvas restore and the sub-data pass
					// below still run.
					break dataDraw;
				}
			}

			float fontSize;
			strData = cell.getData();
			// Auto font size asks ResourceManager.getFontSize for a size that suits the width,
			// starting from the cell's text size. Truncation then shortens the string to the width
			// through getTruncateText.
			if (cell.isAutoFontSize()) {
				fontSize = ResourceManager.getFontSize(strData, (int) width, cell.getTextSize(), cell.getFontStyle().fontType);
				drawPaint.setTextSize(fontSize);
			}
			else {
				drawPaint.setTextSize(cell.getTextSize());
			}
			if (cell.isTruncate())
				strData = drawPaint.getTruncateText((int) width, strData);

			int cellVAlign = cell.getTextVAlign();
			// Single-line drawing uses a line count of 1 for the vertical alignment position.
			float yPos = top + drawPaint.getTextAlignPos(cellVAlign, 1, height);

			float realFontHeight = drawPaint.getFontHeight();
			if (height < realFontHeight) {
				drawRect.top = yPos - drawPaint.getTextTop();
				drawRect.bottom = drawRect.top + realFontHeight;
			}

			canvas.clipRect(drawRect);

			canvas.drawText(strData, textLeft, yPos, drawPaint);

		}

		// Restoring drops both clips. The sub-data pass then clips to drawRect again, which at
		// this point is the padded or adjusted text box.
		canvas.restore();
		
		//누적데이터 보여줄 때 사용
		if(cell.isShowSubData() && cell.getSubData() != null && ! cell.getSubData().equals("")){
			canvas.save();
			canvas.clipRect(drawRect);
			
			// Sub-data is drawn at 0.33 of the text size, right-aligned at the cell's original
			// left plus the padded width minus cellPadding, with vertical alignment code 3 passed
			// to getTextAlignPos.
			drawPaint.setTextSize(cell.getTextSize() * 0.33f);
			drawPaint.setTextAlign(Paint.Align.RIGHT);
			
			float x = cell.getPosition(0) + width - cellPadding;
			canvas.drawText(cell.getSubData(), x, top + drawPaint.getTextAlignPos(3, 1, height), drawPaint);
			canvas.restore();
		}
		// Clears the gradient shader so it does not leak into the next cell, the lines or the
		// border.
		drawPaint.setShader(null);
	}

	/** 테이블의 외곽선 그림 */
	private void drawBorder(Canvas canvas, Path pathBgClip) {
		// A "0" outline skips the border even when a corner radius is set. Otherwise a rounded
		// clip path is stroked, and the outline string is read only when there is no such path.
		if (outline.equals("0")) return;

		canvas.save();

		drawPaint.setColor(outLineColor);
		int width = getWidth(), height = getHeight();
		int lineWidth = Util.getX(outLineWidth);
		
		if(pathBgClip != null ){
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(lineWidth);
			canvas.drawPath(pathBgClip, drawPaint);
		}
		else if (outline.length() == 4) {//OutLine String Just Draw Line W-N-E-S
			if(outline.charAt(0) == '1'){//W
				canvas.drawRect(0, 0, lineWidth, height, drawPaint);
			}
			if(outline.charAt(1) == '1'){//N
				canvas.drawRect(0, 0, width, lineWidth, drawPaint);
			}
			if(outline.charAt(2) == '1'){//E
				canvas.drawRect(width - lineWidth, 0, width, height, drawPaint);
			}
			if(outline.charAt(3) == '1'){//S
				canvas.drawRect(0, height - lineWidth, width, height, drawPaint);
			}
			
		} else if (outline.equals("1")) {
			canvas.drawRect(0, 0, lineWidth, height, drawPaint);	//WEST
			canvas.drawRect(0, 0, width, lineWidth, drawPaint);	//NORTH
			canvas.drawRect(width - lineWidth, 0, width, height, drawPaint);	//EAST
			canvas.drawRect(0, height - lineWidth, width, height, drawPaint);	//SOUTH
		}
		
		canvas.restore();
		// drawPaint.init runs after the stroke style and width were set for the rounded border.
		drawPaint.init(getContext());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// super.dispatchDraw runs first, so any child views end up beneath the table drawing.
		super.dispatchDraw(canvas);
		/*  Table drawing */
		Path pathBgClip = null;

		// The rounded rectangle is inset by half the line width because a stroke is centred on its
		// path. With a line width of 2 the inset is 1, and a width of 1 gives 0 through integer
		// division.
		if (cornerRadius != 0) {
			//when corner radius exists, clip canvas.
			
			RectF rect = new RectF();
			int lineWidth = Util.getX(outLineWidth);
			int radius = Util.getY(cornerRadius);
											
			rect.set(lineWidth / 2, lineWidth / 2, getWidth() - lineWidth / 2, getHeight() - lineWidth / 2);
			pathBgClip = new Path();
			pathBgClip.addRoundRect(rect, radius, radius, Path.Direction.CCW);
			canvas.clipPath(pathBgClip);
		}

		drawBackground(canvas);
			
		drawCell(canvas);
		
		drawBorder(canvas, pathBgClip);
	}

	/** 열 사이즈 반환 */
	private float getColumnSize(int c) {
		// Out-of-range indices give 0, so a single column past the end has no width.
		return (c < columns.size() && c >= 0) ? columns.get(c).getSize() : 0;
	}

	/** r1~r2 열들의 묶음에 대해 보였을 때의 길이 반환 */
	private float sumVisibleColumnSize(int r1, int r2) {
		// Covers the half-open range [r1, r2) of columns, skipping hidden ones; r2 must not exceed
		// the column count. With widths 50, hidden 30 and 70, the range 0 to 3 gives 120.
		float size = 0;
		for (int index = r1; index < r2; index++) {
			if (columns.get(index).isVisible()) 
				size += columns.get(index).getSize();
		}
		return size;
	}

	/** @return 행 사이즈 */
	private float getRowSize(int r) {
		// Out-of-range indices give 0 instead of throwing.
		return (r < rows.size() && r >= 0) ? rows.get(r).getSize() : 0;
	}

	/** @return r1~r2 행들의 크기 합계 */
	private float sumRowSize(int r1, int r2) {
		// Covers a half-open range of rows with no visibility check. The sum is an int, so each
		// addition is truncated: sizes 10.5 and 10.5 give 10 and then 20.
		int size = 0;
		for (int index = r1; index < r2; index++)
			size += rows.get(index).getSize();
		return size;
	}

	/** 열 추가 */
	private void addColumn(CtlTableColumn column) {
		columns.add(column);
	}

	/** @return 인덱스에 해당하는 열 선택 */
	public CtlTableColumn getColumn(int col) {
		// Only the upper bound is checked, so col must not be negative.
		if (col < columns.size())
			return columns.get(col);
		return null;
	}

	/** 열 개수 반환 */
	public int getColumnCount() {
		// Treats the null list left by destroy as empty.
		return (columns == null) ? 0 : columns.size();
	}

	/** 행 추가 */
	private void addRow(CtlTableRow CtlRow) {
		rows.add(CtlRow);
	}

	/** @return 행 인덱스에 관한 CtlTableRow 객체 반환 */
	public CtlTableRow getRow(int row) {
		// As with getColumn, row must not be negative.
		if (row < rows.size())
			return rows.get(row);
		return null;
	}

	public int getRowCount() {
		return (rows == null) ? 0 : rows.size();
	}

	/** @return 행 개수를 String 타입으로 리턴 */
	public String getRowCountString() {
		return String.valueOf(getRowCount());
	}

	/** 기존 행을 지우고 지정한 개수만큼 행 생성 */
	public void createRow(String rowCount) {
		// Replaces every row with a new empty one, and the count string must be a decimal integer.
		// Cells stay in their columns, and no relayout is done here.
		for (CtlTableRow row: rows)
			row.destroy();
		rows.clear();
		
		int count = Integer.parseInt(rowCount);
		for (int index = 0; index < count; index++) {
			CtlTableRow row = new CtlTableRow();
			addRow(row);
		}
	}

	/** 지정한 개수만큼 열 추가 */
	public void createColumn(String colCount) {
		// Appends rather than replaces, so calling it with "3" twice leaves six columns. A
		// non-numeric count throws NumberFormatException.
		int count = Integer.parseInt(colCount);
		for (int index = 0; index < count; index++) {
			CtlTableColumn column = new CtlTableColumn();
			addColumn(column);
		}
	}//createColumn

	/** 스크립트에서 쓰이는 함수 로딩/등록 */
	public static void loadFunction(ScriptObject eng, JSONObject objFunc) {
		// Registers one script object with the engine from a JSON description: it resolves the
		// Java class, counts the properties, opens a registration, adds each method and field, and
		// closes it. The first pass counts one property per getter flag, one per setter flag and
		// one per field. Two methods, one with both flags and one with only a setter, plus one
		// field give 4. Any exception stops the rest and is only printed.
		try {
			int id = objFunc.getInt(InterestFieldCategory.IIiIIiiIIII(""));
			String name = objFunc.getString("name");
			Object packageName = objFunc.get(SessionLiteSender.IIiIIiiIIII(""));
			Class<?> clsObject = null;
			int propLen = 0;

			// With an array of package names, each is tried in order and the first class that
			// loads wins. Load failures are ignored; if none loads, clsObject stays null and the
			// first getMethod call throws into the outer catch.
			if (packageName instanceof JSONArray) {
				String host = objFunc.getString(InterestFieldCategory.IIiIIiiIIII(""));
				JSONArray packageList = (JSONArray) packageName;

				for (int index = 0; index < packageList.length(); index++) {
					String packageN = packageList.getString(index);
					try {
						clsObject = Class.forName(host + SessionLiteSender.IIiIIiiIIII("") + packageN);
						break;
					} catch (Exception e) {

					}
				}
			} else if (packageName instanceof String) {
				String host = objFunc.getString(InterestFieldCategory.IIiIIiiIIII(""));
				clsObject = Class.forName(host + SessionLiteSender.IIiIIiiIIII("") + (String) packageName);
			} else {
				// Any other type for that entry is rejected and ends up in the outer catch.
				throw new IllegalArgumentException(InterestFieldCategory.IIiIIiiIIII(""));
			}

			JSONArray methodList = objFunc.optJSONArray(SessionLiteSender.IIiIIiiIIII(""));
			JSONArray fieldList = objFunc.optJSONArray(InterestFieldCategory.IIiIIiiIIII(""));

			if (methodList != null) {
				for (int index = 0; index < methodList.length(); index++) {
					JSONObject methodDesc = methodList.getJSONObject(index);

					boolean getprop = methodDesc.optBoolean(SessionLiteSender.IIiIIiiIIII(""), false);
					boolean setprop = methodDesc.optBoolean(InterestFieldCategory.IIiIIiiIIII(""), false);

					if (getprop) propLen++;
					if (setprop) propLen++;
				}// for methodList
			}// if methoList

			if (fieldList != null) propLen += fieldList.length();
			eng.beginRegMetaExtObject(id, name, propLen);

			if (methodList != null) {
				for (int index = 0; index < methodList.length(); index++) {
					JSONObject methodDesc = methodList.getJSONObject(index);

					String methodName = methodDesc.getString(SessionLiteSender.IIiIIiiIIII(""));
					boolean getprop = methodDesc.optBoolean(InterestFieldCategory.IIiIIiiIIII(""), false);
					boolean setprop = methodDesc.optBoolean(SessionLiteSender.IIiIIiiIIII(""), false);

					Method mtd;
					String getterName = null, setterName = null;
					String getfmt = InterestFieldCategory.IIiIIiiIIII(""), setfmt = SessionLiteSender.IIiIIiiIIII("");
					// Getters are looked up with no parameters and setters with exactly one
					// String, by a name made of a helper prefix plus the script name. The script
					// name is the key stored in getterMethods and setterMethods for setProperty
					// and getProperty.
					if (getprop) {
						getterName = InterestFieldCategory.IIiIIiiIIII("") + methodName;
						mtd = clsObject.getMethod(getterName, new Class<?>[] {});
						getterMethods.put(methodName, mtd);
						getfmt = "";
					}
					if (setprop) {
						setterName = SessionLiteSender.IIiIIiiIIII("") + methodName;
						mtd = clsObject.getMethod(setterName, new Class<?>[] { String.class });
						setterMethods.put(methodName, mtd);
						setfmt = "";
					}
					// Each method entry is added once, with null for a getter or setter name that
					// was not requested.
					eng.addRegMetaExtObject(id, methodName, clsObject, getterName, setterName, getfmt, setfmt, true);
				}// for methodList
			}// if methodList

			if (fieldList != null) {
				for (int index = 0; index < fieldList.length(); index++) {
					JSONObject hostObj = fieldList.getJSONObject(index);
					String name1 = hostObj.getString(InterestFieldCategory.IIiIIiiIIII(""));
					String format = hostObj.getString(SessionLiteSender.IIiIIiiIIII(""));
					String startval = hostObj.getString(InterestFieldCategory.IIiIIiiIIII(""));
					boolean pushed = hostObj.getBoolean(SessionLiteSender.IIiIIiiIIII(""));

					// Fields are added with a format, a start value and a pushed flag, and no Java
					// accessor names.
					eng.addRegMetaExtObject(id, name1, clsObject, null, null, format, startval, pushed);
				}
			} // if fieldList
			eng.endRegMetaExtObject(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//loadFunction

	/**
	 * The ctl_ methods are the reflective targets that loadFunction resolves by name. Setters must
	 * keep a single String parameter, or getMethod will not find them.
	 */
	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_name(String name) {
		setCtlName(name);
	}

	public String ctl_get_left() {
		return getLeftP();
	}

	public void ctl_set_left(String left) {
		setLeftPos(left);
	}

	public String ctl_get_top() {
		return getTopP();
	}

	public void ctl_set_top(String top) {
		setTopPos(top);
	}

	public String ctl_get_width() {
		return getWidthV();
	}

	public void ctl_set_width(String width) {
		setWidthVal(width);
	}

	public String ctl_get_height() {
		return getHeightV();
	}

	public void ctl_set_height(String height) {
		setHeightVal(height);
	}

	public String ctl_get_visible() {
		return getVisible();
	}

	public void ctl_set_visible(String visible) {
		setVisible(visible);
	}

	public void ctl_set_ly_vert(String layout) {
		setLayoutVert(layout);
	}

	public void ctl_set_ly_horz(String layout) {
		setLayoutHorz(layout);
	}

	public String ctl_get_caption() {
		return getCaption();
	}

	public void ctl_set_caption(String title) {
		setCaption(title);
	}
	
	/**
	 * Any non-empty value turns on click reporting.
	 */
	public void ctl_set_gadata(String data){
		gaData =data;
	}

	public void ctl_set_outlinecolor(String color) {
		setOutLineColor(color);
	}

	public void ctl_set_insidelinecolor(String color) {
		setInsideLineColor(color);
	}

	public void ctl_set_outlinewidth(String width) {
		// The width is stored without a redraw and must be a decimal integer; when called through
		// setPropMethod, a parse failure is only printed.
		outLineWidth = Integer.parseInt(width);
	}

	public void ctl_set_insidelinewidth(String width) {
		insideLineWidth = Integer.parseInt(width);
	}

	public void ctl_set_dim(String mode) {
		setDim(mode);
	}

	public String ctl_get_colcount() {
		// Formats the column count through a helper string.
		return getColumnCountString();
	}

	public void ctl_set_colcount(String count) {
		createColumn(count);
	}

	public String ctl_get_rowcount() {
		return getRowCountString();
	}
	
	public void ctl_set_rowcount(String count) {
		// Calls createRow, which discards the existing rows.
		createRow(count);
	}

	public String ctl_get_outline() {
		// Returns an empty string whatever outline holds; getOutline returns the stored value.
		return "";
	}

	public void ctl_set_outline(String outline) {
		setOutline(outline);
	}

	public void ctl_set_transmode(String mode) {
		setTransMode(mode);
	}

	public void ctl_set_resize(String resizeProp) {
		setAutoResize(resizeProp);
	}

	/** 코너 반지름 설정 */
	public void ctl_set_cnradius(String cnradius) {
		// Only digit strings are accepted: "8" sets a radius of 8 and redraws, while "8px" is
		// ignored.
		if (Util.isDigit(cnradius)){
			cornerRadius = Integer.parseInt(cnradius);
			invalidate();
		}
	}

	/** 백그라운드 이미지 설정 */
	public void ctl_set_bgimage(String bgimageName) {
		bgImageName = bgimageName;
		// Keeps the name and sets the view background from ResourceManager.getSingleImage; this is
		// separate from the per-cell background images.
		setBackgroundDrawable(ResourceManager.getSingleImage(bgimageName));
	}

	/** 해당 컨트롤을 스켈톤으로 사용할 지 설정/획득 */
	public void ctl_set_skeleton(String useSkeleton) {
		skeleton = "1".equals(useSkeleton);
	}
	public boolean ctl_get_skeleton() { return skeleton; }

	public void ctl_set_skeleton_tr(String trList) {
		// trList must not be null; "A, B" gives the two names A and B.
		skeletonTrNames = trList.replace(" ", "").split(",");
	}
	
	public void ctl_set_upcolor(String colorString) {
		// An empty string keeps the current color.
		if (!Util.isEmptyString(colorString))
			upColor = Util.makeColor(colorString);
	}

	public void ctl_set_downcolor(String colorString) {
		if (!Util.isEmptyString(colorString))
			downColor = Util.makeColor(colorString);
	}

	public void ctl_set_steadycolor(String colorString) {
		if (!Util.isEmptyString(colorString))
			steadyColor = Util.makeColor(colorString);
	}
	
	public void ctl_set_alpha(String value) {
		/* do nothing */
	}
	/** (col, row) 셀의 색 사용 유무 리턴 */
	public String getCellUseSignColor(int col, int row) { return ""; }
	/** (col, row) 셀의 색 사용 유무 설정 */
	public void setCellUseSignColor(int col, int row, String colorString) { /* do nothing */ }

	/** 행 높이 변경 */
	public void setRowHeight(int row, int pixel) {
		// The new height is written into both orientation arrays before relayout, because relayout
		// reloads row sizes from them. The control height then becomes the sum of every row,
		// hidden ones included, so rows of 20, 20 and 30 with row 1 set to 40 give 90.
		if (row < 0 || row >= getRowCount()) return;

		String val = String.valueOf(pixel);
		if (vertRowHeights != null && vertRowHeights.length > row) vertRowHeights[row] = val;
		if (horzRowHeights != null && horzRowHeights.length > row) horzRowHeights[row] = val;
		
		getRow(row).setSize(pixel);
		relayout();
		
		float size = 0;
		for (int index = 0; index < getRowCount(); index++)	size += getRow(index).getSize();

		setHeightVal(String.format(InterestFieldCategory.IIiIIiiIIII(""), (int) size));

		invalidate();
	}

	/** 열 너비 변경 */
	public void setColumnWidth(int col, int pixel) {
		// Same steps as setRowHeight, applied to one column; the new control width sums all
		// columns, hidden ones included.
		if (col < 0 || col >= getColumnCount()) return;

		String val = String.valueOf(pixel);

		if (vertColumnWidths != null && vertColumnWidths.length > col)
			vertColumnWidths[col] = val;
		if (horzColumnWidths != null && horzColumnWidths.length > col)
			horzColumnWidths[col] = val;

		getColumn(col).setSize(pixel);
		relayout();

		float size = 0;
		for (int index = 0; index < getColumnCount(); index++) size += getColumn(index).getSize();

		setWidthVal(String.format(SessionLiteSender.IIiIIiiIIII(""), (int) size));

		invalidate();
	}

	/** 병합 정보로 셀 위치/크기 계산 */
	private void setCellPosition(CtlTableCell cell) {
		// Computes a cell's pixel box from its merge corners (getMergy 0 to 3: first column, first
		// row, last column, last row, inclusive). x is the visible width before the first column
		// and y the row heights before the first row. A span's size is 0 when any covered column
		// or row is absent.
		int spanx = cell.getMergy(2) - cell.getMergy(0);
		int spany = cell.getMergy(3) - cell.getMergy(1);
		float x, y, w, h;

		x = cell.getMergy(0) == 0 ? 0 : sumVisibleColumnSize(0, cell.getMergy(0));
		y = cell.getMergy(1) == 0 ? 0 : sumRowSize(0, cell.getMergy(1));

		if (spanx == 0) w = getColumnSize(cell.getMergy(0));
		else {
			CtlTableCell emptyCell;
			boolean exist = true;
			for (int index = cell.getMergy(0) + 1; index < cell.getMergy(0) + 1 + spanx; index++) {
				emptyCell = newTableCell();
				emptyCell.setEmpty(true);

				if (getColumn(index) == null)
					exist = false;
			}
			w = exist ? sumVisibleColumnSize(cell.getMergy(0), cell.getMergy(2) + 1) : 0;
		}

		if (spany == 0) h = getRowSize(cell.getMergy(1));
		else {
			CtlTableCell emptyCell;
			boolean bExist = true;
			for (int index = cell.getMergy(1) + 1; index < cell.getMergy(1) + 1 + spany; index++) {
				emptyCell = newTableCell();
				emptyCell.setEmpty(true);

				if (getRow(index) == null)
					bExist = false;
			}
			h = bExist ? sumRowSize(cell.getMergy(1), cell.getMergy(3) + 1) : 0;
		}

		// Left and top are scaled. Width and height are the scaled far edge minus the scaled near
		// edge, so neighbouring cells share edges after rounding; x 50 and w 30 give
		// calcResize(80) minus calcResize(50).
		int screenType = formManager.getScreenType();
		float left = Util.calcResize((int) x, 1, screenType);
		float top = Util.calcResize((int) y, 0, screenType);

		float width = Util.calcResize((int) (x + w), 1, screenType) - left;
		float height = Util.calcResize((int) (y + h), 0, screenType) - top;

		cell.setPosition(left, top, width, height);
	}

	/**
	 * Shifts every cell's text and attribute color down one row and puts the new values in row 0.
	 * The copy runs from the last row upward so nothing is overwritten before it is copied, and
	 * the last row's content is sent to index row-count, where setCellString drops it if the
	 * column has no cell there. If the split gives a part count other than the column count, row 0
	 * keeps its old text.
	 */
	public void setCellTopAdd(String strData) {
		int row = getRowCount();
		int col = getColumnCount();

		String[] array = strData.split(InterestFieldCategory.IIiIIiiIIII(""));

		String strAttr;

		for (int dest = row - 1; dest >= 0; --dest)
			for (int index = 0; index < col; index++) {
				strAttr = getCellAttrColor(dest, index);
				setCellString(dest + 1, index, getCellString(dest, index));
				setCellAttrColor(dest + 1, index, strAttr);
			}

		if (array.length == col)
			for (int index = 0; index < col; index++)
				setCellString(0, index, array[index]);
	}

	/**
	 * The row/column accessors below take (row, col), pass (col, row) to getCell, and return an
	 * empty string, 0 or false when no cell exists there.
	 */
	public String getCellBgImageName(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) return cell.getBgImageName();
		return "";
	}

	public void setCellBgImageName(int row, int col, String imageName) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) cell.setBgImageName(imageName);
		// Redraws even when no cell was found.
		invalidate();
	}

	public String getCellString(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) return cell.getCaptionData();
		return "";
	}

	public void setCellString(int row, int col, String text) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) cell.setData(text);
		invalidate();
	}

	public String getCellFgColor(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) return String.valueOf(cell.getFgColor());
		return "";
	}

	public void setCellFgColor(int row, int col, String colorString) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null && cell != null) {
			// Clears the cell's attribute value before applying the color, as setPropTable does
			// for fgcolor; no redraw is requested here.
			cell.getFieldData().bAttrValue = 0;
			cell.setFgColor(colorString);
		}
	}

	public String getCellBgColor(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) return String.valueOf(cell.getBgColor());
		return "";
	}

	public void setCellBgColor(int row, int col, String colorString) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) cell.setBgColor(colorString);
		invalidate();
	}

	public int getCellUsePlusMinusColor(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) return cell.getPlusMinusColor();
		return 0;
	}

	public void setCellUsePlusMinusColor(int row, int col, int mode) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) cell.setPlusMinusColor(mode);
		invalidate();
	}

	public boolean getVisibleCol(int col) {
		CtlTableColumn column = getColumn(col);
		if (column != null) return column.isVisible();
		return false;
	}

	public void setVisibleCol(int col, boolean visible) {
		CtlTableColumn column = getColumn(col);
		if (column != null) column.setVisible(visible);

		relayout();
	}

	/** 해당 셀의 화면 좌표와 크기를 리턴 */
	public String getCellLocation(int row, int col) {
		// Returns the cell's on-screen box in unscaled units: the view's screen position plus the
		// cell offset, with the status bar height taken off the top. A view at y 300 with a cell
		// top of 40 and a 60-pixel status bar gives 280 before getUY.
		CtlTableCell cell = getCell(col, row);
		if (cell == null) return "";

		float left = cell.getPosition(0), top = cell.getPosition(1);
		float width = cell.getPosition(2), height = cell.getPosition(3);
		
		int loc[] = new int[2];
		this.getLocationOnScreen(loc);

		int x = loc[0], y = loc[1];
		float iLeft = (left + x);
		float iTop = (top + y) - Util.getStatusBarHeight();

		// 절대좌표와 너비, 높이 리턴
		String strLocation = String.format(SessionLiteSender.IIiIIiiIIII(""), Util.getUX((int) iLeft), Util.getUY((int) iTop), Util.getUX((int) width), Util.getUY((int) height));
		return strLocation;
	}

	/**
	 * Gives the cell's position relative to the form layout view, unscaled with calcUnResize and
	 * joined by commas. Width and height are the stored scaled values and do not go through
	 * calcUnResize.
	 */
	public String getCellLayout(int row, int col) {
		CtlTableCell cell = getCell(col, row);

		if (cell == null) return "";

		float cellLeft = cell.getPosition(0), cellTop = cell.getPosition(1);
		float cellWidth = cell.getPosition(2), cellHeight = cell.getPosition(3);

		int loc1[] = new int[2];
		formManager.getLayout().getLocationOnScreen(loc1);

		int loc2[] = new int[2];
		this.getLocationOnScreen(loc2);

		float absLeft = (cellLeft + loc2[0]), absTop = (cellTop + loc2[1]);
		float relLeft = (absLeft - loc1[0]), relTop = (absTop - loc1[1]);

		return Util.calcUnResize((int) relLeft, 1) + "," + Util.calcUnResize((int) relTop, 0) + "," + cellWidth + "," + cellHeight;
	}

	/** 외부 제어 조작 */
	public String getCellMaskInfo(int row, int col) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null)
			return cell.getMaskedInfo();
		else
			return "";
	}

	public void setCellMaskInfo(int row, int col, String maskInfo) {
		CtlTableCell cell = getCell(col, row);
		if (cell != null) cell.setMaskInfo(maskInfo);
	}

	/** 셀의 속성 색상 설정 */
	public void setCellAttrColor(int row, int col, String number) {
		// Null or empty input counts as "0". Two helper strings or a single space are treated as
		// sign characters and mapped through getAttrForAxis and getColorForAttr; anything else
		// must be a decimal number for Util.getAttrByte. No redraw is requested.
		CtlTableCell cell = getCell(col, row);

		if (number == null || number.equals("")) number = "0";

		if (number.equals(InterestFieldCategory.IIiIIiiIIII("")) || number.equals(SessionLiteSender.IIiIIiiIIII("")) || number.equals(" ")) {
			byte attr = CtlCommon.getColorForAttr(CtlCommon.getAttrForAxis(number.charAt(0)));
			if (cell != null) cell.setAttrColor(attr);
		} else {
			int attr = Integer.valueOf(number);
			if (cell != null) cell.setAttrColor(Util.getAttrByte(attr));
		}
	}

	public String getCellAttrColor(int row, int col) {
		// Unlike the other accessors, there is no null check, so the cell at (row, col) must
		// exist.
		CtlTableCell cell = getCell(col, row);
		return String.valueOf(cell.getAttr());
	}

	/** json 문자열에서 highlight 파라미터 파싱 */
	public void setCellHighlightInfo(int row, int col, String value) {
		// Parses a JSON object after removing a fixed run of spaces. optString returns an empty
		// string for a missing key, so both properties are passed on each time, and setPropTable
		// then drops an empty size. A JSON error is rethrown as RuntimeException.
		if (Util.isEmptyString(value)) return;

		try {
			JSONObject obj = new JSONObject(value.replace("       ", ""));

			String prop;
			if ((prop = obj.optString("color")) != null)
				setCellPropTable("highlight_color", row, col, prop);
			if ((prop = obj.optString(InterestFieldCategory.IIiIIiiIIII(""))) != null)
				setCellPropTable("highlight_size", row, col, prop);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 해당 셀의 구분선 보일지 말지 유무 */
	public void setVisibleLine(int row, int col, boolean top, boolean bottom) {
		// The two flags become "1" or "0" and are combined with a helper format string into the
		// value for line_visible.
		setCellPropTable("line_visible", row, col, String.format(SessionLiteSender.IIiIIiiIIII(""), top ? "1" : "0", bottom ? "1" : "0"));
	}

	/** 셀 터치 가능 여부 강제 설정 */
	public void setForceTouchable(int row, int col, boolean touch){
		setCellPropTable("touchable", row, col, touch ? "1" : "0");
	}

	//cell 객체를 인덱스에 맞게 추가
	public void addCell(CtlTableCell cell) {
		// Puts the cell into the lists of its first column and first row. Its merge corners must
		// be set first, and both indices must exist or Vector.get throws.
		int x = cell.getMergy(0);
		int y = cell.getMergy(1);
		
		columns.get(x).addCell(cell);
		rows.get(y).addCell(cell);
	}

	public void setOutLineColor(String color) {
		outLineColor = Util.makeColor(color);
	}

	public void setInsideLineColor(String color) {
		insideLineColor = Util.makeColor(color);
	}

	public void setOutline(String value) {
		outline = value;
	}

	public String getOutline() { return outline; }

	private void setTransMode(String bTrans) {
		// Only "1" makes the table transparent; switching back does not restore an earlier
		// background.
		transparent = bTrans.equals("1");
		if (transparent) setBackgroundColor(Color.TRANSPARENT);
	}

	public void setDim(String hexColorValue) {
		// The dim area uses the view's screen position with the LAYOUT width and height, not the
		// measured view size.
		int loc[] = new int[2];
		getLocationOnScreen(loc);
		RectF rect = new RectF();
		rect.left = loc[0];
		rect.top = loc[1];
		rect.right = rect.left + getWidthVal();
		rect.bottom = rect.top + getHeightVal();

		formManager.setDimForm(rect, hexColorValue);
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	public String getLeftP() {
		return String.format(InterestFieldCategory.IIiIIiiIIII(""), layout.getPosV(LAYOUT.LEFT));
	}

	@Override
	public void setLeftPos(String position) {
		// Each position or size setter stores the value in LAYOUT and applies it at once for the
		// current screen type.
		layout.setPos(LAYOUT.LEFT, position);
		// 변경된 값 반영
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	public String getTopP() {
		return String.format(SessionLiteSender.IIiIIiiIIII(""), layout.getPosV(LAYOUT.TOP));
	}

	@Override
	public void setTopPos(String position) {
		layout.setPos(LAYOUT.TOP, position);
		// 변경된 값 반영
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal() { return layout.getPos(LAYOUT.WIDTH); }
	public String getWidthV() {
		return String.format(InterestFieldCategory.IIiIIiiIIII(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public void setWidthVal(String wPos) {
		layout.setPos(LAYOUT.WIDTH, wPos);

		// 너비 변경 반영
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() { return layout.getPos(LAYOUT.HEIGHT); }
	public String getHeightV() {
		return String.format(SessionLiteSender.IIiIIiiIIII(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public void setHeightVal(String hPos) {
		layout.setPos(LAYOUT.HEIGHT, hPos);
		// 높이 변경 반영
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() { return layout.isVisible(); }
	public String getVisible() {
		return layout.isVisible() ? "1" : "0";
	}

	@Override
	public void setVisible(String visible) {

		// LAYOUT gets the raw string and updates its visibility before the view's own visibility
		// is set. Only "1" or "true" shows the view; anything else makes it GONE.
		layout.setVisible(visible);
		layout.changeVisible(this, formManager.getScreenType());

		if (visible.equals("1") || visible.equals("true"))
			setVisibility(VISIBLE);
		else
			setVisibility(GONE);
	}

	@Override
	public void setLayoutVert(String layout) {
		// Index 0 holds the vertical properties. The view is only hidden here, never shown, when
		// the current screen is vertical and the layout marks it invisible.
		this.layout.setLayoutProps(layout, 0);
		// 수직일 때 가시성
		if (formManager.getScreenType() == 0 && !this.layout.m_isVisible[0]
				&& formManager.getScreenType() == 0)
			setVisibility(View.INVISIBLE);
	}

	@Override
	public void setLayoutHorz(String layout) {
		// Index 1 holds the horizontal properties, with the same hide-only rule for a horizontal
		// screen.
		this.layout.setLayoutProps(layout, 1);
		// 수평일 때 가시성
		if (formManager.getScreenType() == 1 && !this.layout.m_isVisible[1]
				&& formManager.getScreenType() == 1)
			setVisibility(View.INVISIBLE);
	}

	@Override
	public void setLayout(int screen) {
		layout.changeLayout(this, screen);
	}

	@Override
	public void changeLayoutMode(int screen) {
		// After the screen type changes, relayout reloads sizes from that orientation's arrays and
		// recomputes every cell position.
		setLayout(screen);

		// for changed width, height
		relayout();
	}

	@Override
	public String getCtlName() { return ctlName; }

	@Override
	public void setCtlName(String name) { ctlName = name; }

	/**
	 * Reads the view tag set by setCaption, so setCaption must have run first.
	 */
	@Override
	public String getCaption() { return getTag().toString(); }

	@Override
	public void setCaption(String title) {
		caption = title;
		setTag(title);
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	/** 프로퍼티 설정 */
	@Override
	public void setProperty(String propName, String propValue) {
		// A null name is ignored. The value is trimmed and an empty value is ignored, so propValue
		// must not be null. The named setter is then run by reflection.
		if (propName == null) return;

		String value = propValue.trim();
		if (value.equals("")) return;

		setPropMethod(propName, value);
	}

	/** xml 속성으로 행 정보 설정 */
	public void setRowProperty(TBXML xml, TBXML.TBXMLAttribute attr) {
		// Heights are kept as raw strings for setRowSize. Visibility is read straight from the XML
		// buffer as the index-th comma-separated integer, with non-zero meaning visible. Both
		// visibility attributes write the same row flag, so the later one in the XML wins.
		if (xml.isAttributeName(attr, "ly_vert_height")) 
			vertRowHeights = xml.attributeValue(attr).split(",");
		else if (xml.isAttributeName(attr, "ly_horz_height")) 
			horzRowHeights = xml.attributeValue(attr).split(",");
		else if (xml.isAttributeName(attr, "ly_vert_visible")) {
			int cnt = getRowCount();
			for (int index = 0; index < cnt; index++) {
				int bVisible = Util.getNextIntValue(xml.chars, attr.value, ',', index);

				CtlTableRow row = getRow(index);
				row.setVisible(bVisible != 0);
			}
		} else if (xml.isAttributeName(attr, "ly_horz_visible")) {
			int cnt = getRowCount();
			for (int index = 0; index < cnt; index++) {
				int bVisible = Util.getNextIntValue(xml.chars, attr.value, ',', index);
				CtlTableRow row = getRow(index);
				row.setVisible(bVisible != 0);
			}
		}
	}

	/** 이름/값으로 행 정보 설정 */
	public void setRowProperty(String propName, String propValue) {
		// Unlike the XML overload, both height properties set row sizes at once, and both
		// visibility properties set the same flag. There must not be more values than rows, since
		// getRow then returns null.
		if (propName == null) return;

		String value = propValue.trim();
		if (value.equals("")) return;

		if (propName.equals("ly_vert_height")) {
			String[] values = value.split(",");
			for (int index = 0; index < values.length; index++)
				getRow(index).setSize(Float.valueOf(values[index].trim()));
		}

		else if (propName.equals("ly_horz_height")) {
			String[] values = value.split(",");
			for (int index = 0; index < values.length; index++)
				getRow(index).setSize(Float.valueOf(values[index].trim()));
		}

		else if (propName.equals("ly_vert_visible")) {
			String[] values = value.split(",");
			for (int index = 0; index < values.length; index++)
				getRow(index).setVisible(values[index].trim().equals("1"));
		}

		else if (propName.equals("ly_horz_visible")) {
			String[] value1 = value.split(",");
			for (int index = 0; index < value1.length; index++)
				getRow(index).setVisible(value1[index].trim().equals("1"));
		}
	}

	/** xml 속성으로 열 정보 설정 */
	public void setColumnProperty(TBXML xml, TBXML.TBXMLAttribute attr) {
		// Same handling as the XML row overload, except that absent columns are skipped.
		if (xml.isAttributeName(attr, "ly_vert_width")) 
			vertColumnWidths = xml.attributeValue(attr).split(",");
		else if (xml.isAttributeName(attr, "ly_horz_width")) 
			horzColumnWidths = xml.attributeValue(attr).split(",");
		else if (xml.isAttributeName(attr, "ly_vert_visible")) {
			int cnt = getColumnCount();
			for (int index = 0; index < cnt; index++) {
				int visible = Util.getNextIntValue(xml.chars, attr.value, ',', index);
				CtlTableColumn col = getColumn(index);
				if (col != null) col.setVisible(visible != 0);
			}
		} else if (xml.isAttributeName(attr, "ly_horz_visible")) {
			int cnt = getColumnCount();
			for (int index = 0; index < cnt; index++) {
				int visible = Util.getNextIntValue(xml.chars, attr.value, ',', index);
				CtlTableColumn col = getColumn(index);
				if (col != null) col.setVisible(visible != 0);
			}
		}
	}

	/** 이름/값으로 열 크기 및 보임 유무 설정 */
	public void setColumnProperty(String propName, String propValue) {
		// Only the vertical width and visibility are applied; the horizontal ones are accepted and
		// ignored.
		if (propName == null) return;

		String value = propValue.trim();
		if (value.equals("")) return;

		if (propName.equals("ly_vert_width")) {
			String[] values = value.split(",");
			for (int index = 0; index < values.length; index++) {
				CtlTableColumn column = getColumn(index);
				if (column != null) column.setSize(Float.valueOf(values[index].trim()));
			}
		}

		else if (propName.equals("ly_horz_width")) {
			// 가로 모드 너비는 여기서 적용하지 않음
		}

		else if (propName.equals("ly_vert_visible")) {
			String[] values = value.split(",");
			for (int index = 0; index < values.length; index++) {
				CtlTableColumn column = getColumn(index);
				if (column != null) column.setVisible(values[index].trim().equals("1"));
			}
		}

		else if (propName.equals("ly_horz_visible")) {
			// 가로 모드 보임 유무는 여기서 적용하지 않음
		}
	}

	/** "col1,row1,col2,row2" 형식의 셀 병합 정보 파싱 */
	private void setCellLayout(CtlTableCell cell, char[] buf, int offset) {
		// Parses four comma-separated integers from the XML buffer starting at offset. Spaces are
		// skipped only before the first, and the last number ends at a space or NUL, so "0,1,2,1"
		// merges columns 0 to 2 of row 1. The input must contain three commas and a terminator.
		int end, col1, row1, col2, row2;
		while (buf[offset] == ' ') offset++;

		end = offset;
		while (buf[end] != ',') end++;
		col1 = Util.getInteger(buf, offset, end - offset);

		offset = end + 1;
		end = offset;
		while (buf[end] != ',') end++;
		row1 = Util.getInteger(buf, offset, end - offset);

		offset = end + 1;
		end = offset;
		while (buf[end] != ',') end++;
		col2 = Util.getInteger(buf, offset, end - offset);

		offset = end + 1;
		end = offset;
		while (buf[end] != ' ' && buf[end] != '\0') end++;
		row2 = Util.getInteger(buf, offset, end - offset);

		cell.setMergy(col1, row1, col2, row2);
	}

	/** xml 속성으로 셀 정보 설정 */
	public void setCellProperty(CtlTableCell cell, TBXML xml, TBXML.TBXMLAttribute attr) {
		if (xml.isAttributeName(attr, "cell_ly")) {
			setCellLayout(cell, xml.chars, attr.value);

			// Spans are measured here and filler cells are appended: one empty cell to each later
			// column the span covers and one to each later row. A 2-by-2 merge therefore adds one
			// filler to column first+1 and one to row first+1. Fillers are skipped by drawing,
			// lines and highlights, but they take up list positions that getCell counts.
			int spanx1 = cell.getMergy(2) - cell.getMergy(0);
			int spany1 = cell.getMergy(3) - cell.getMergy(1);
			float cellX1, cellY1, cellW1, cellH1;

			cellX1 = cell.getMergy(0) == 0 ? 0 : sumVisibleColumnSize(0, cell.getMergy(0));
			cellY1 = cell.getMergy(1) == 0 ? 0 : sumRowSize(0, cell.getMergy(1));

			if (spanx1 == 0) cellW1 = getColumnSize(cell.getMergy(0));
			else {
				CtlTableCell cell1;
				boolean bExist = true;

				for (int index = cell.getMergy(0) + 1; index < cell.getMergy(0) + 1 + spanx1; index++) {
					cell1 = newTableCell();
					cell1.setEmpty(true);

					if (getColumn(index) != null) getColumn(index).addCell(cell1);
					else bExist = false;
				}
				cellW1 = bExist ? sumVisibleColumnSize(cell.getMergy(0), cell.getMergy(2) + 1) : 0;
			}

			if (spany1 == 0) cellH1 = getRowSize(cell.getMergy(1));
			else {
				CtlTableCell cell2;
				boolean bExist = true;

				for (int index = cell.getMergy(1) + 1; index < cell.getMergy(1) + 1 + spany1; index++) {
					cell2 = newTableCell();
					cell2.setEmpty(true);

					if (getRow(index) != null) getRow(index).addCell(cell2);
					else bExist = false;
				}
				cellH1 = bExist ? sumRowSize(cell.getMergy(1), cell.getMergy(3) + 1) : 0;
			}

			// Uses the same scaling as setCellPosition, so cells built from XML and repositioned
			// later get the same boxes.
			int screenType = formManager.getScreenType();
			float cellLeft1 = Util.calcResize((int) cellX1, 1, screenType);
			float cellTop1 = Util.calcResize((int) cellY1, 0, screenType);

			float cellWidth1 = Util.calcResize((int) (cellX1 + cellW1), 1, screenType) - cellLeft1;
			float cellHeight1 = Util.calcResize((int) (cellY1 + cellH1), 0, screenType) - cellTop1;

			// CtlTableCell에서 상대좌표 사용
			cell.setPosition(cellLeft1, cellTop1, cellWidth1, cellHeight1);

		} else {
			// Other attributes go to the name/value overload, and every attribute triggers a
			// redraw.
			setCellProperty(cell, xml.attributeName(attr), xml.attributeValue(attr));
		}
		invalidate();
	}

	/** 이름/값으로 셀 프로퍼티 설정 */
	public void setCellProperty(CtlTableCell cell, String propName, String value) {
		// cell_ly parses four trimmed numbers, repeats the XML positioning and filler logic, and
		// returns without a redraw. The remaining names map to cell setters, and unknown names are
		// ignored. A null value throws, and autofontsize must be a decimal integer.
		if (propName == null || value.equals("")) return;

		if (propName.equals("cell_ly")) {
			String[] values = value.split(",");
			cell.setMergy(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()),
					Integer.parseInt(values[3].trim()));

			int spanx1, spany1;
			spanx1 = cell.getMergy(2) - cell.getMergy(0);
			spany1 = cell.getMergy(3) - cell.getMergy(1);
			float cellX1, cellY1, cellW1, cellH1;

			cellX1 = cell.getMergy(0) == 0 ? 0 : sumVisibleColumnSize(0, cell.getMergy(0));

			cellY1 = cell.getMergy(1) == 0 ? 0 : sumRowSize(0, cell.getMergy(1));

			if (spanx1 == 0) cellW1 = getColumnSize(cell.getMergy(0));
			else {
				CtlTableCell cell1;
				boolean bExist = true;

				for (int index = cell.getMergy(0) + 1; index < cell.getMergy(0) + 1 + spanx1; index++) {
					cell1 = newTableCell();
					cell1.setEmpty(true);

					if (getColumn(index) != null) getColumn(index).addCell(cell1);
					else bExist = false;
				}
				cellW1 = bExist ? sumVisibleColumnSize(cell.getMergy(0), cell.getMergy(2) + 1) : 0;
			}

			if (spany1 == 0) cellH1 = getRowSize(cell.getMergy(1));
			else {
				CtlTableCell cell2;
				boolean bExist = true;

				for (int index2 = cell.getMergy(1) + 1; index2 < cell.getMergy(1) + 1 + spany1; index2++) {
					cell2 = newTableCell();
					cell2.setEmpty(true);

					if (getRow(index2) != null) getRow(index2).addCell(cell2);
					else bExist = false;
				}
				cellH1 = bExist ? sumRowSize(cell.getMergy(1), cell.getMergy(3) + 1) : 0;
			}

			int screenType = formManager.getScreenType();
			float cellLeft1 = Util.calcResize((int) cellX1, 1, screenType);
			float cellTop1 = Util.calcResize((int) cellY1, 0, screenType);

			float cellWidth1 = Util.calcResize((int) (cellX1 + cellW1), 1, screenType) - cellLeft1;
			float cellHeight1 = Util.calcResize((int) (cellY1 + cellH1), 0, screenType) - cellTop1;

			// CtlTableCell에서 상대좌표 사용
			cell.setPosition(cellLeft1, cellTop1, cellWidth1, cellHeight1);
			return;
		}

		else if (propName.equals("import")) cell.setImport(value);
		else if (propName.equals("export")) cell.setExport(value);
		else if (propName.equals("realrec")) cell.setRealImport(value);
		else if (propName.equals("fgcolor")) cell.setFgColor(value);
		else if (propName.equals("bgcolor")) cell.setBgColor(value);
		else if (propName.equals("usesign")) cell.setFluctuation(value.equals("1"));
		else if (propName.equals("valign")) cell.setTextVAlign(value);
		else if (propName.equals("halign")) cell.setTextHAlign(value);

		else if (propName.equals("line")) {
			String[] lines = value.split(",");
			if (lines.length == 2) cell.setDrawLine(lines[0].trim().equals("1"), lines[1].trim().equals("1"));
		}

		else if (propName.equals("text") || propName.equals("caption")) cell.setData(value);
		else if (propName.equals("fontsize")) cell.setTextSize(value);
		else if (propName.equals("mask")) cell.setMaskInfo(value);
		else if (propName.equals("fontstyle")) cell.setFontStyle(value);
		else if (propName.equals("fonttype")) cell.setFontType(value);
		else if (propName.equals("plusminuscolor")) cell.setPlusMinusColor(value);
		else if (propName.equals("autofontsize")) cell.setAutoFontSize(Integer.parseInt(value));
		else if (propName.equals("paddinginfo")) cell.setPaddingInfo(value);
		else if (propName.equals("impidxs")) cell.setImpIdxs(value);
		else if (propName.equals("gradient")) cell.setFontGradient("1".equals(value));
		else if(propName.equals("trim")) cell.setTruncate("1".equals(value));
		else if(propName.equals("linespacing")) cell.setLinespacing(value);
		else if(propName.equals("multiline")) cell.setMultiLine("1".equals(value));
	}

	public String getColumnCountString() {
		return String.format(InterestFieldCategory.IIiIIiiIIII(""), getColumnCount());
	}

	protected void setColumnSize() {
		// Screen type 0 uses the vertical widths and any other type the horizontal ones. The array
		// must have an entry per column, and entries are not trimmed, so "50, 60" throws on " 60".
		// Hidden columns keep their current size.
		String[] sizes = formManager.getScreenType() == 0 ? vertColumnWidths : horzColumnWidths;
		if (sizes == null) return;

		int cnt = getColumnCount();
		for (int index = 0; index < cnt; index++) {
			int value = Integer.parseInt(sizes[index]);

			CtlTableColumn col = getColumn(index);
			// 숨겨진 열 사이즈 변경 무시
			if (col != null && col.isVisible())	col.setSize(value);
		}
	}

	protected void setRowSize() {
		// Same as setColumnSize, except that hidden rows are resized too.
		String[] sizes = formManager.getScreenType() == 0 ? vertRowHeights : horzRowHeights;
		if (sizes == null) return;

		int cnt = getRowCount();
		for (int index = 0; index < cnt; index++) {
			int value = Integer.parseInt(sizes[index]);
			CtlTableRow row = getRow(index);
			if (row != null) row.setSize(value);
		}
	}

	/** 레이아웃 변경 후 재배치 */
	protected void relayout() { 
		// Sizes must be reloaded before positions, since setCellPosition sums them. Cells in
		// hidden columns keep their old boxes, which the draw and touch loops never read because
		// they skip hidden columns.
		setColumnSize();
		setRowSize();

		int colCount = getColumnCount();
		int cellCount;
		
		for (int index = 0; index < colCount; index++) {
			CtlTableColumn column = getColumn(index);
			if (column == null || !column.isVisible()) continue;
			
			cellCount = column.getCellCount();
			for (int columnIndex = 0; columnIndex < cellCount; columnIndex++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(columnIndex);
				if (cell != null) {
					setCellPosition(cell);
				}
			}
		}

		invalidate();
	}

	/**
	 * Only registered setters are called. Reflection errors, including a setter's own exception
	 * wrapped in InvocationTargetException, are printed and swallowed, so a bad value leaves the
	 * property unchanged without telling the caller.
	 */
	protected void setPropMethod(String propName, Object... args) {
		try {
			if (setterMethods.containsKey(propName)) {
				Method mtd = setterMethods.get(propName);
				mtd.invoke(this, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getProperty(String propName) {
		return invokeGetter(propName);
	}

	/**
	 * The getter's result is turned into a string, so ctl_get_skeleton gives "true" or "false". An
	 * unknown name or a null result gives "".
	 */
	private String invokeGetter(String propName, Object... args) {
		try {
			Method mtd = getterMethods.get(propName);
			return mtd.invoke(this, args).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void initProperty(String propName, String propValue) {
		if (propName != null) setProperty(propName, propValue);
	}

	/**
	 * Pushes text from every cell whose export info matches the update into DataManager, hidden
	 * columns included. It does not stop at the first match and returns true if any cell wrote.
	 */
	@Override
	public boolean updateInputData(UpdateDataInfo info) {
		int col = getColumnCount();

		boolean bReturn = false;
		for (int index = 0; index < col; index++) {
			CtlTableColumn column = getColumn(index);
			if (column == null) continue;

			int count = column.getCellCount();
			for (int rowIndex = 0; rowIndex < count; rowIndex++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
				TRInfo trInfo = cell.getTRInfoExport();
				if (trInfo == null) continue;

				TRInfo.TRBlockField field = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);
				if (field != null) {
					DataManager dataMgr = formManager.getDataManager();
					dataMgr.setFieldData(false, 0, field.trIndex, field.blockIndex, field.fieldIndex, cell.getData());
					bReturn = true;
				}
			}
		}

		return bReturn;
	}

	/**
	 * Pulls field values into cells whose import info matches the update. A clear request empties
	 * the text, attribute and sign state. Otherwise the value is read in place into the cell's
	 * FieldData using the cell's import index for that TR, recoloured by plusminuscolor mode 2 or
	 * 3, and the sign state is taken from the first byte of the text. It redraws when something
	 * changed or a clear was requested.
	 */
	@Override
	public boolean updateOutputData(UpdateDataInfo info) {
		if (formManager == null) return false;

		DataManager dataMgr = formManager.getDataManager();
		int col = getColumnCount();

		boolean bReturn = false;

		for (int index = 0; index < col; index++) {
			CtlTableColumn column = getColumn(index);
			if (column == null) continue;

			int count = column.getCellCount();
			for (int rowIndex = 0; rowIndex < count; rowIndex++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);
				TRInfo trInfo = cell.getTRInfoImport();

				if (trInfo == null) continue;

				TRInfo.TRBlockField field = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);

				if (field != null) {
					if (info.bClear) {
						cell.getFieldData().strData = "";
						cell.getFieldData().bAttrValue = 0;
						cell.setStateFluct(0);
					} 
					else if (dataMgr.getFieldData(false, cell.getImpIdxWithTRIdx(field.trIndex), field.trIndex, field.blockIndex, field.fieldIndex,
								cell.getFieldData())) {
						FieldData dataInfo = cell.getFieldData();

						// Mode 2 takes the sign from the character held in bAttrBeforeValue. A
						// fluctuation cell's text is replaced by one formatted attribute digit;
						// otherwise only the color attribute changes.
						if (cell.getPlusMinusColor() == 2 && dataInfo.strData != null && dataInfo.strData.length() > 0) {
							char axis = (char) dataInfo.bAttrBeforeValue;

							if (cell.isFluctuation()) {
								int attr = CtlCommon.getAttrForAxis(axis);
								char attrColor = (char) (attr + '0');
								dataInfo.strData = String.format(SessionLiteSender.IIiIIiiIIII(""), attrColor);
							} else {
								dataInfo.bAttrValue = CtlCommon.getColorForAttr(CtlCommon.getAttrForAxis(axis));
							}
						} else if (cell.getPlusMinusColor() == 3 && dataInfo.strData != null && dataInfo.strData.length() > 0) {
							dataInfo.strData = dataInfo.strData.trim();
							if (dataInfo.strData.length() > 0) {
								char axis = dataInfo.strData.charAt(0);

								if (axis == '+' || axis == '-') {
									int attr = CtlCommon.getAttrForAxis(axis);

									if (cell.isFluctuation()) {
										dataInfo.strData = (dataInfo.strData.length() == 1) ? 
												"" : dataInfo.strData.substring(1);
										attr += '0';
										dataInfo.strData = String.format(InterestFieldCategory.IIiIIiiIIII(""), (char) attr, dataInfo.strData);
									} else {
										dataInfo.bAttrValue = CtlCommon.getColorForAttr(attr);
									}
								} else {
									double d = MVUtil.isDigit(dataInfo.strData.replace(",", "")) ?
											Double.parseDouble(dataInfo.strData.replace(",", "")) : 0;

									if (d > 0) {
										if (cell.isFluctuation()) {
											dataInfo.strData = (dataInfo.strData.length() == 1) ? 
													"" : dataInfo.strData.substring(1);
											dataInfo.strData = String.format(SessionLiteSender.IIiIIiiIIII(""), '1', dataInfo.strData);
										} else {
											dataInfo.bAttrValue = CtlCommon.getColorForAttr(1);
										}
									} else if (d < 0) {
										if (cell.isFluctuation()) { 
											dataInfo.strData = (dataInfo.strData.length() == 1) ? 
													"": dataInfo.strData.substring(1);
											dataInfo.strData = String.format(InterestFieldCategory.IIiIIiiIIII(""), '5', dataInfo.strData);
										} else {
											dataInfo.bAttrValue = CtlCommon.getColorForAttr(5);
										}
									} else {
										dataInfo.bAttrValue = 32;
									}
								}
							} // if 특수기호 및 마이너스 색상 처리
						}

						if (cell.getData() != null && !cell.getData().equals("")) {
							cell.getFieldData().strData.trim();
							if (cell.isFluctuation()) {
								byte[] bytes;
								try {
									bytes = cell.getData().getBytes("");
									if (bytes != null && bytes.length > 0)
										cell.setStateFluct(bytes[0]);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
						bReturn = true;
					}
				} // if 가져갈 데이터가 있을 때
			}
		}

		if (bReturn || info.bClear)
			invalidate();

		return bReturn;
	}

	/**
	 * Realtime counterpart of updateOutputData. Each matching cell reads into a fresh FieldData
	 * with the realtime flag, and the cell is changed only when the read succeeds. In mode 3 there
	 * is no separate negative case, so a negative unsigned number also gets 32. postInvalidate is
	 * used, so this can be called from a non-UI thread.
	 */
	@Override
	public void updateRealData(UpdateDataInfo info) {
		DataManager dataMgr = formManager.getDataManager();
		int count = getColumnCount();

		boolean bChanged = false;
		for (int index = 0; index < count; index++) {
			// 데이터 없는 열은 패스
			CtlTableColumn column = getColumn(index);
			if (column == null) continue;

			int cnt = column.getCellCount();
			for (int rowIndex = 0; rowIndex < cnt; rowIndex++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);

				TRInfo trInfo = cell.getTRInfoRealImport();

				if (trInfo == null) continue;
				TRInfo.TRBlockField field = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);

				if (field != null) {
					FieldData dataInfo = new FieldData();
					boolean ret = dataMgr.getFieldData(true, 0, field.trIndex, field.blockIndex, field.fieldIndex, dataInfo);

					if (cell.getPlusMinusColor() == 2 && dataInfo.strData != null && dataInfo.strData.length() > 0) {
						char axis = (char) dataInfo.bAttrBeforeValue;

						if (cell.isFluctuation()) {
							int attr = CtlCommon.getAttrForAxis(axis);
							char attrColor = (char) (attr + '0');
							dataInfo.strData = String.format(SessionLiteSender.IIiIIiiIIII(""), attrColor);
						} else {
							dataInfo.bAttrValue = CtlCommon.getColorForAttr(CtlCommon.getAttrForAxis(axis));
						}
					} else if (cell.getPlusMinusColor() == 3 && dataInfo.strData != null && dataInfo.strData.length() > 0) {
						dataInfo.strData = dataInfo.strData.trim();
						if (dataInfo.strData.length() > 0) {
							char axis = dataInfo.strData.charAt(0);

							if (axis == '+' || axis == '-') {
								int attr = CtlCommon.getAttrForAxis(axis);
								if (cell.isFluctuation()) {
									dataInfo.strData = (dataInfo.strData.length() == 1) ? 
											"" : dataInfo.strData.substring(1);
									attr += '0';
									dataInfo.strData = String.format(InterestFieldCategory.IIiIIiiIIII(""), (char) attr, dataInfo.strData);
								} else {
									dataInfo.bAttrValue = CtlCommon.getColorForAttr(attr);
								}
							} else {
								double d = MVUtil.isDigit(dataInfo.strData.replace(",", "")) ?
										Double.parseDouble(dataInfo.strData.replace(",", "")) : 0;
								if (d > 0) {
									if (cell.isFluctuation()) {
										dataInfo.strData = (dataInfo.strData.length() == 1) ? 
												"" : dataInfo.strData.substring(1);
										dataInfo.strData = String.format(SessionLiteSender.IIiIIiiIIII(""), '1', dataInfo.strData);
									} else {
										dataInfo.bAttrValue = CtlCommon.getColorForAttr(1);
									}
								} else {
									dataInfo.bAttrValue = 32;
								}
							}
						} // if 특수기호 및 마이너스 색상 처리
					}

					if (ret) {
						// Copies only the text and attribute into the cell's own FieldData; other
						// fields of the fresh object are not kept.
						cell.getFieldData().strData = dataInfo.strData;
						cell.setAttrColor(dataInfo.bAttrValue);

						if (cell.getData() != null && !cell.getData().equals("")) {
							if (cell.isFluctuation()) {
								try {
									cell.setStateFluct(cell.getData().getBytes("")[0]);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
						bChanged = true;
					}
				} // if 실시간 데이터를 가져갈 때
			}
		}

		if (bChanged) postInvalidate();
	}

	/** 레이아웃 xml 을 이용해서 컨트롤 초기화 */
	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement elem) {
		// Top-level attributes are applied first, so the column and row count setters can create
		// the lists before COL_INFO, ROW_INFO and CELL_INFO use them. Children are then handled in
		// document order. COL_INFO and ROW_INFO must come before CELL_INFO, because cell boxes are
		// computed from sizes as each cell_ly attribute is read.
		for (TBXML.TBXMLAttribute attr = elem.firstAttribute; attr != null; attr = attr.next)
			setProperty(xml.attributeName(attr), xml.attributeValue(attr));

		for (TBXML.TBXMLElement element = elem.firstChild; element != null; element = element.nextSibling) {
			if (xml.isElementName(element, "COL_INFO")) {
				for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next)
					setColumnProperty(xml, attr);
				setColumnSize();
			} else if (xml.isElementName(element, "ROW_INFO")) {
				for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next)
					setRowProperty(xml, attr);
				setRowSize();
			} else if (xml.isElementName(element, "CELL_INFO")) {
				for (TBXML.TBXMLElement cell = element.firstChild; cell != null; cell = cell.nextSibling) {
					// Cells come from newTableCell, so a subclass can supply its own type. A
					// fluctuation cell's initial sign state is the first byte of its initial text.
					CtlTableCell tCell = newTableCell();

					for (TBXML.TBXMLAttribute attr = cell.firstAttribute; attr != null; attr = attr.next)
						setCellProperty(tCell, xml, attr);

					if (tCell.isFluctuation()) {
						if (!tCell.getData().equals("")) {
							tCell.setStateFluct(tCell.getData().getBytes()[0]);
						}
					}
					tCell.initFontType();
					addCell(tCell);
				} // for
			} // else if
		} // for
		return true;
	}

	/** 데이터 연결 후 스켈톤 사용 시 ShimmerView 생성 */ 
	@Override
	public void initAfterCreate() {
		// Data links are connected first. With skeleton on, the shimmer view is built with the
		// outline color and control ID, and the skeleton data names are then registered.
		connectDataInfo();

		if (skeleton) {
			shimmerView = ShimmerView.createShimmerView(context, layout, controlManager, outLineColor, getControlID());
			connectSkeletonControls();
		}
	}

	/** 스켈톤 그리기에 필요한 컨트롤 연결 */
	private void connectSkeletonControls() {
		// Does nothing without a form, a data manager or skeleton names. Each name registers this
		// table through DataManager.connectToSkeltonControl.
		if (formManager == null) return;
		DataManager dataManager = formManager.getDataManager();
		if (dataManager == null || skeletonTrNames == null) return;

		for (int i = 0; i < skeletonTrNames.length; i++) 
			dataManager.connectToSkeltonControl(skeletonTrNames[i], this);
	}

	@Override
	public void initDone() {
		/* do nothing */
	}

	@Override
	public void reloaded() {
		/* do nothing */
	}

	/** 셀의 TR 정보를 데이터 매니저에 연결 */
	public void connectDataInfo() {

		// Connects the import, export and realtime TR info of every cell, hidden columns included;
		// these are the objects the three update methods search.
		DataManager dataMgr = formManager.getDataManager();
		int colCount = getColumnCount();

		for (int columnIndex= 0; columnIndex < colCount; columnIndex++) {
			CtlTableColumn column = getColumn(columnIndex);
			if (column == null) continue;

			int count = column.getCellCount();
			for (int rowIndex = 0; rowIndex < count; rowIndex++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(rowIndex);

				if (cell == null) continue;
				if (cell.getTRInfoImport() != null) cell.getTRInfoImport().connectDataInfo(dataMgr, this);
				if (cell.getTRInfoExport() != null) cell.getTRInfoExport().connectDataInfo(dataMgr, this);
				if (cell.getTRInfoRealImport() != null) cell.getTRInfoRealImport().connectDataInfo(dataMgr, this);
			}
		}
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// The params object is made once, with the LAYOUT size at the first call; later calls only
		// update the left and top margins.
		if(layoutParams == null)
			layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));

		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT),
								layout.getPos(LAYOUT.TOP), 0, 0);

		return layoutParams;
	}

	@Override
	public int getControlID() { return 5; }

	@Override
	public String getControlType() { return "TABLE"; }

	@Override
	public String procMessage(String msg, String title, Object dObject) {	return null; }

	/**
	 * Sets one named property on the cell at (row, col). If there is no cell it returns, even for
	 * colvisible, which acts on the whole column. Names not handled here go to setCellProperty,
	 * and a redraw follows.
	 */
	public void setPropTable(String propName, int row, int col, String value) {
		CtlTableCell cell = getCell(col, row);
		if (cell == null) return;

		if (propName.equals("caption")) {
			if (cell != null) cell.setData(value);
		}

		else if (propName.equals("fgcolor")) {
			if (cell != null) {
				cell.getFieldData().bAttrValue = 0;
				cell.setFgColor(value);
			}
		}

		else if (propName.equals("bgcolor")) {
			if (cell != null) cell.setBgColor(value);
		}

		else if (propName.equals("colvisible")) {
			CtlTableColumn column = getColumn(col);
			if (column != null) column.setVisible(value.equals("1"));
		}

		else if (propName.equals("plusminuscolor")) {
			if (cell != null) cell.setPlusMinusColor(value);
		}

		else if (propName.equals("attrcolor")) {
			int ret = Integer.valueOf(value);
			if (cell != null)
				cell.setAttrColor(Util.getAttrByte(ret));
		}
		else if (propName.equals("highlight")) {
			if (cell != null) {
				cell.setHighlight("1".equals(value));
			}
		}
		else if (propName.equals("highlight_size")) {
			if (Util.isEmptyString(value)) return;
			// "40,20" sets a 40 by 20 highlight. A token that is not all digits leaves that side
			// unchanged, and fewer than two tokens change nothing.
			ArrayList<String> tokens = Util.split(value, ",");
			if (tokens.size() >= 2) {
				if (Util.isDigit(tokens.get(0)))
					cell.setHighlightWidth(Integer.parseInt(tokens.get(0)));
				if (Util.isDigit(tokens.get(1)))
					cell.setHighlightHeight(Integer.parseInt(tokens.get(1)));
			}
		}
		else if (propName.equals("highlight_color")) {
			cell.setHighlightColor(value);
		}
		else if (propName.equals("line_visible")) {
			String[] args = value.split(",");
			if (args.length == 2 && cell != null)
				cell.setDrawLine("1".equals(args[0]), "1".equals(args[1]));
		}
		else if (propName.equals("touchable")) {
			if (cell != null)
				cell.setForceTouchable("1".equals(value));
		}
		else setCellProperty(cell, propName, value);

		invalidate();
	}

	public String getPropTable(String propName, int row, int col) {
		// Reads a named property. Colors come back as decimal int strings, colvisible as "true" or
		// "false", and location as screen x:y:width:height without unscaling, unlike
		// getCellLocation. Unknown names and absent cells give "" or a helper string.
		CtlTableCell cell = getCell(col, row);

		if (propName.equals("caption")) {
			if (cell != null) return cell.getCaptionData();
		}

		else if (propName.equals("fgcolor"))
			return String.valueOf(cell == null ? (Object) InterestFieldCategory.IIiIIiiIIII("") : (Object) cell.getFgColor());
		else if (propName.equals("bgcolor"))
			return String.valueOf(cell == null ? (Object) SessionLiteSender.IIiIIiiIIII("") : (Object) cell.getBgColor());
		else if (propName.equals("colvisible")) {
			CtlTableColumn column = getColumn(col);
			if (column != null) return String.valueOf(column.isVisible());
		}
		else if (propName.equals("plusminuscolor")) {
			return (cell == null) ? InterestFieldCategory.IIiIIiiIIII("") : String.format(SessionLiteSender.IIiIIiiIIII(""), cell.getPlusMinusColor());
		}
		
		else if(propName.equals("location")){
			if(cell != null){
				float cellLeft = cell.getPosition(0), cellTop = cell.getPosition(1);
				float cellWidth = cell.getPosition(2), cellHeight = cell.getPosition(3);

				int loc2[] = new int[2];
				this.getLocationOnScreen(loc2);

				float absLeft = (cellLeft + loc2[0]), absTop = (cellTop + loc2[1]);
				return absLeft + ":" + absTop + ":" + cellWidth + ":" + cellHeight;
			}
		}

		return "";
	}

	// 하위 클래스에서 오버라이딩하지 않은 경우, 디폴트 셀을 만듦.
	public CtlTableCell newTableCell() {
		// Factory hook for subclasses; cells read from XML are created through it.
		return new CtlTableCell(getContext());
	}

	private void setAutoResize(String resizeProp) {
		layout.setResizeProps(resizeProp);
	}

	@Override
	public void onChangeParentSize(int l, int t, int w, int h) {
		// Resizes only when LAYOUT has auto-resize on, and only the parent's width and height are
		// passed.
		if (!layout.isAutoResize()) return;

		layout.setAutoResizeRect(this, formManager.getScreenType(), w, h);
	}

	@Override
	public void onThemeChanged() {
		// Only cells in visible columns refresh their colors, so cells in hidden columns keep the
		// old theme's colors until a later theme change finds their column visible.
		for (int col = 0; col < getColumnCount(); col++) {
			CtlTableColumn column = getColumn(col);
			if (column == null || !column.isVisible()) continue;

			int rows = column.getCellCount();
			for (int r = 0; r < rows; r++) {
				CtlTableCell cell = (CtlTableCell) column.getCell(r);
				cell.refreshColor();
				cell.onThemeChanged();
			}
		}
		invalidate();
	}

	@Override
	public void changeLayoutProps(int mode){
		layout.changeLayoutProps(mode);
	}

	@Override
	public boolean getLayoutInfo(Rect rtVert, Rect rtHorz) {
		// Index 0 of the LAYOUT arrays is vertical and index 1 horizontal. Both rectangles are
		// required; otherwise nothing is set and false is returned.
		boolean bRet = false;

		if(rtVert != null && rtHorz != null){
			rtVert.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
			rtHorz.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
			bRet = true;
		}

		return bRet;
	}

	@Override
	public void offsetLayout(boolean bResize, boolean bLand, boolean bPort, int screenType) {
		// Guards against the null layout left by destroy.
		if(layout == null ) return;
		layout.offsetLayout(bResize, bLand, bPort, screenType);
	}

	@Override
	public void setShimmerVisible(boolean visible) {
		if (shimmerView == null) return;
		
		// The shimmer view's parent is shown or hidden along with it.
		ViewParent parent = shimmerView.getParent();
		if(parent != null) {	// 부모 view가 있으면 함께 보임 유무 변경
			((View)shimmerView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/** 외부 제어 조작 (row/col 이 -1 이면 전체 적용) */
	protected void setCellPropTable(String propName, int row, int col, String value) {
		// Applies setPropTable over a range, with -1 in row or col meaning every index. (-1, -1)
		// covers each list position of each column; col 2 with row -1 covers column 2 and then
		// returns; row 3 with col -1 sets row 3 once per column; two fixed indices make a single
		// call. A column takes part only if it holds at least one cell, and row indices run over
		// that column's own cell count.
		int columnCount = getColumnCount();
		for (int colIdx=0; colIdx<columnCount; colIdx++) {
			CtlTableColumn column;
			int colCount, r;
			boolean bReturn = true, bOneCol;
			int colIdx1;

			if (col == -1) {
				column = getColumn(colIdx1 = colIdx);
				bOneCol = false;
			} else {
				column = getColumn(colIdx1 = col);
				bOneCol = true;
			}

			if (column != null) {
				colCount = column.getCellCount();
				for (r = 0; r < colCount; r++) {
					int r1;
					if (row != -1) {
						r1 = row;
						bReturn = true;
					} else {
						r1 = r;
						bReturn = false;
					}

					setPropTable(propName, r1, colIdx1, value);

					if (bReturn) break;
				} // for 채움
				if (bOneCol) return;
			}
			
		}//for cell
	}

	/**
	 * Hook called for each cell hit before touch handling; returning true skips that handling.
	 */
	protected boolean interceptCellTouch(int row, int col, MotionEvent e) {
		return false;
	}
}
