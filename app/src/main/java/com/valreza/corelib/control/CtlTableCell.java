/*
 * Holds the state of one grid cell: its text and mask, colours, alignment, font, border flags,
 * merge span, on-screen rectangle, and flags for touch, highlight and real-time updates. Callers
 * fill it through the setters, and drawing code reads the values back. Colour keys are kept next
 * to the ints made from them so refreshColor can rebuild the ints, and the font size index is kept
 * so onThemeChanged can look the size up again. getData returns the text run through MaskInfo when
 * a mask has been set, otherwise the raw FieldData string. destroy nulls the owned objects, so
 * later calls that reach them will throw.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.FieldData;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.json.JSONObject;

public class CtlTableCell
{
	/**
	 * Sentinel held in realCount while real mode is off; setReal(false) restores it and
	 * setReal(true) resets the counter to 0.
	 */
	private final int defaultIndex = -1;
    private float textSize;
    /**
     * Index from the last setTextSize(int) or setTextSize(String) call, read again by
     * onThemeChanged. It stays 0 until set, and setTextSize(float) leaves it alone, so a theme
     * change replaces an explicit float size with the indexed one.
     */
    private int fontSizeIndex;
    /**
     * When true, setData also derives stateFluct from the first byte of the new text.
     */
    private boolean fluctuation;
	private FieldData fieldData;
	private String subData;

	/**
	 * Each key is stored with the int Util.makeColor made from it, so refreshColor can rebuild the
	 * int; an empty key makes refreshColor keep the old int.
	 */
	private String bgColorKey;
	private String fgColorKey;
	private int bgColor;
	private int fgColor;

    /**
     * Holds 1, 4 or 3, the values setTextVAlign maps inputs 0, 1 and 2 to; it starts at 4, the
     * value input 1 gives.
     */
    private int textVAlign;
    private Paint.Align textHAlign;
	private int fontType;
	private Typeface typeface;

	private String paddingInfo;

	/**
	 * Slot indexes for position, mergy and drawLine; RIGHT and BOTTOM reuse slots 2 and 3 with
	 * WIDTH and HEIGHT.
	 */
	public final static int LEFT = 0;
	public final static int TOP = 1;
	public final static int WIDTH = 2;
	public final static int HEIGHT = 3;
	public final static int RIGHT = 2;
	public final static int BOTTOM = 3;
	/**
	 * Two flags in slots 0 and 1. isDrawLine and setDrawLine(int, boolean) subtract 2 from their
	 * index, so only indexes 2 and 3 reach a slot.
	 */
	private boolean[] drawLine;
	/**
	 * Merge values in LEFT, TOP, WIDTH, HEIGHT order, each -1 until setMergy runs.
	 */
	private int[] mergy;
	/**
	 * Rectangle in the same order, -1 until set, so isSize is false for a cell that was never laid
	 * out.
	 */
	private float[] position;

	private boolean real;
	/**
	 * -1 while real mode is off, 0 on entering it, then raised by one on each doReal call.
	 */
	private int realCount;
	private boolean visible = true;
	private int stateFluct;
	private boolean selected;

	private boolean touched;
	private boolean touchable;
	/**
	 * ANDed with touchable in isTouchable, so setting either one false makes the cell untouchable.
	 */
	private boolean forceTouchable;

	private boolean autoFontSize;
	private boolean showSubData;
	private MaskInfo maskInfo;

	private FontStyle fontStyle;
	private boolean multiLine;

	private int plusMinusColor;

	boolean scriptColor;
	private boolean empty;

	private boolean gradient;
	private boolean truncate;

	/**
	 * Filled by setImpIdxs and never cleared in this class, so repeated calls add to the existing
	 * entries.
	 */
	protected ArrayList<Integer> impIdxs;

	private String bgImageName;
	private int linespacing;

	public boolean m_isHighlight;
	public int m_nHighlightColor;
	private int highlightWidth;
	private int highlightHeight;

	/**
	 * Null until one of the setImport, setExport or setRealImport overloads runs; only the
	 * real-import ones pass true as the TRInfo flag.
	 */
	TRInfo importInfo;
	TRInfo  exportInfo;
	TRInfo realImportInfo;

	public String getBgImageName() { return  bgImageName;}

	public void setBgImageName(String bgImageName) {
		this.bgImageName = bgImageName;
	}

	/**
	 * Gives every field its starting value, then takes the text size and, when present, the line
	 * spacing from shared settings.
	 */
	public CtlTableCell(Context context)
	{
		super();

		fluctuation = false;
		real = false;
		selected = false;
		visible = true;
		autoFontSize = false;
		truncate = false;
		empty = false;
		realCount = defaultIndex;
		stateFluct = 9;

		bgColorKey = String.valueOf(16);
		fgColorKey = String.valueOf(6);

		bgColor = Util.makeColor(bgColorKey);
		fgColor = Util.makeColor(fgColorKey);

		textSize = 18;

		fieldData = new FieldData();
		subData = "";
		paddingInfo = "";

		textVAlign = 4;
		textHAlign = Paint.Align.CENTER;
		fontType = 0;

		typeface = ResourceManager.getFont();

		touched = false;

		touchable = true;
		forceTouchable = true;
		showSubData = false;
		maskInfo = null;
		fontStyle = new FontStyle();
		multiLine = false;
		plusMinusColor = 0;
		scriptColor = false;
		gradient = false;
		impIdxs = new ArrayList<Integer>();
		bgImageName = "";
		linespacing = 4;
		m_isHighlight  = false;
		m_nHighlightColor = ResourceManager.getColor(224);
		highlightWidth = 0;
		highlightHeight = 0;

		importInfo = null;
		exportInfo = null;
		realImportInfo = null;

		drawLine = new boolean[] { true, true };
		mergy = new int[] { -1, -1, -1, -1 };
		position = new float[] { -1, -1, -1, -1};

		// Replaces the literal 18 above with the size at index 0, which matches the default
		// fontSizeIndex, so onThemeChanged gives the same size.
		textSize = ResourceManager.getFontSize(0);

		// Line spacing changes only when the outer object and the nested object both exist and the
		// value passes Util.isDigit; otherwise 4 stays.
		JSONObject jsonInfo = (JSONObject) Default.getInstance(context).get("");
		if (jsonInfo != null) {
			JSONObject GRD0 = jsonInfo.optJSONObject(InfoLayout.decodeString(""));
			if (GRD0 != null) {
				String GRD1 = GRD0.optString(GridDataComparator.decodeString(""));
				if (Util.isDigit(GRD1)) {
					linespacing = Integer.parseInt(GRD1);
				}
			}
		}
	}

	/**
	 * Colour, alignment and mask fields are kept, but fieldData, drawLine, mergy and position
	 * become null, so getData, setMergy or getPosition will throw after this.
	 */
	public void destroy()
	{
		fieldData = null;
		subData = null;
		paddingInfo = null;

		importInfo = null;
		exportInfo = null;
		realImportInfo = null;
		drawLine = null;
		mergy = null;
		position = null;
	}



	/**
	 * The char-array overloads pass an explicit length to TRInfo; the String overloads below
	 * ignore null and keep the previous info.
	 */
	public void setImport(char[] szImport, int nLen) {
		this.importInfo = new TRInfo(szImport, nLen, false);
	}

	public void setExport(char[] szExport, int nLen) {
		this.exportInfo = new TRInfo(szExport, nLen, false);
	}

	public void setRealImport(char[] szRealImport, int nLen) {
		this.realImportInfo = new TRInfo(szRealImport, nLen, true);
	}

	public void setImport(String strImport) {
		if (strImport != null)
			this.importInfo = new TRInfo(strImport, false);
	}

	public void setExport(String strExport) {
		if (strExport != null)
			this.exportInfo = new TRInfo(strExport, false);
	}

	public void setRealImport(String strRealImport) {
		if (strRealImport != null)
			this.realImportInfo = new TRInfo(strRealImport, true);
	}


	public TRInfo getTRInfoImport() {
		return importInfo;
	}

	public TRInfo getTRInfoExport() {
		return exportInfo;
	}

	public TRInfo getTRInfoRealImport() {
		return realImportInfo;
	}

	public int getBgColor() {
		return bgColor;
	}

	public String getBgColorKey()
	{
		return bgColorKey;
	}

	public int getFgColor() {
		return fgColor;
	}

	public String getFgColorKey()
	{
		return fgColorKey;
	}

	/**
	 * Stores the key and resolves it at once; refreshColor repeats the resolution from the stored
	 * key.
	 */
	public void setBgColor(String bg) {
		bgColorKey = bg;
		bgColor = Util.makeColor(bg);
	}

	public void setFgColor(String fg) {
		fgColorKey = fg;
		fgColor = Util.makeColor(fg);
	}

	/**
	 * Runs Util.makeColor again on both stored keys so the ints follow any change in what a key
	 * resolves to.
	 */
	public void refreshColor()
	{
		if (bgColorKey.equals("") == false)
			bgColor = Util.makeColor(bgColorKey);

		if (fgColorKey.equals("") == false)
			fgColor = Util.makeColor(fgColorKey);
	}

	/**
	 * Maps 0 to 1, 1 to 4 and 2 to 3; any other value leaves textVAlign unchanged.
	 */
	public void setTextVAlign(int align)
	{
		if (align == 0)
			textVAlign = 1;
		else if (align == 1)
			textVAlign = 4;
		else if (align == 2)
			textVAlign = 3;
	}

	/**
	 * Maps 0, 1 and 2 to LEFT, CENTER and RIGHT; any other value keeps the current alignment.
	 */
	public void setTextHAlign(int align) {
		if (align == 0)
			textHAlign = Paint.Align.LEFT;
		else if (align == 1)
			textHAlign = Paint.Align.CENTER;
		else if (align == 2)
			textHAlign = Paint.Align.RIGHT;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a number, so callers must
	 * pass digits.
	 */
	public void setTextVAlign(String align) {
		setTextVAlign(Integer.parseInt(align));
	}

	public void setTextHAlign(String align) {
		setTextHAlign(Integer.parseInt(align));
	}

	public int getTextVAlign() {
		return textVAlign;
	}

	public Paint.Align getTextHAlign() {
		return textHAlign;
	}

	/**
	 * Looks up the size for the stored index again, which discards any size set through
	 * setTextSize(float).
	 */
	public void onThemeChanged() {
		textSize = ResourceManager.getFontSize(fontSizeIndex);
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextSize(int index) {
		fontSizeIndex = index;
		textSize = ResourceManager.getFontSize(index);
	}

	/**
	 * LCCUtil.convertInt fills the index kept for theme changes, while the size itself is looked
	 * up with the raw string.
	 */
	public void setTextSize(String index) {
		fontSizeIndex = LCCUtil.convertInt(index);
		textSize = ResourceManager.getFontSize(index);
	}

	public float getTextSize() {
		return textSize;
	}

	public void setAutoFontSize(int font) {
		autoFontSize = font != 0;
	}

	public boolean isAutoFontSize()
	{
		return autoFontSize;
	}

	public void setFontStyle(String fontInfo)
	{
		fontStyle.setFontStyle(fontInfo);
	}

	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	public void setMultiLine(boolean font) {
		multiLine = font;
	}

	public boolean istMultiLine() {
		return multiLine;
	}

	public void setFontType(String font) {
		fontType = Integer.parseInt(font);
	}

	/**
	 * Returns the Typeface, not the int from setFontType; only initFontType rebuilds it, and it
	 * does so from fontStyle.fontType.
	 */
	public Typeface getFontType() {
		return typeface;
	}

	/**
	 * Call after setFontStyle so the typeface follows the font type of the parsed style.
	 */
	public void initFontType() {
		typeface = ResourceManager.getFont(fontStyle.fontType);
	}

	/**
	 * Index 2 reads slot 0 and index 3 reads slot 1, matching the RIGHT and BOTTOM values.
	 */
	public boolean isDrawLine(int index)
	{
		return drawLine[index - 2];
	}

	public void setDrawLine(int index, boolean bdraw)
	{
		drawLine[index - 2] = bdraw;
	}

	/**
	 * Slot 0 takes left and slot 1 takes right; TOP is used here only for its value 1.
	 */
	public void setDrawLine(boolean left, boolean right)
	{
		drawLine[LEFT] = left;
		drawLine[TOP] = right;
	}

	/**
	 * Reads two integers split by a comma, starting at nStart: it skips leading spaces, reads up
	 * to the comma, then reads up to a space or '\0'. For "  1,0\0" it passes "1" and "0" to
	 * Util.getInteger, so left becomes true and right false. No bounds are checked, so the buffer
	 * must hold a comma followed by a space or '\0'.
	 */
	public void setDrawLine(char[] szDrawLine, int nStart)
	{
		int nPos = nStart;
		while (true)
		{
			if (szDrawLine[nPos] == ' ') nPos++;
			else break;
		}

		int nStart2 = nPos;
		while (true)
		{
			if (szDrawLine[nPos] != ',') nPos++;
			else break;
		}

		int nStart3 = nPos;
		nPos++;

		while (true)
		{
			if (szDrawLine[nPos] == ' ' || szDrawLine[nPos] == '\0') break;
			nPos++;
		}

		int nLeftLine = Util.getInteger(szDrawLine, nStart2, nStart3 - nStart2);
		int nRightLine = Util.getInteger(szDrawLine, nStart3 + 1, nPos - (nStart3 + 1));

		drawLine[0] = (nLeftLine != 0);
		drawLine[1] = (nRightLine != 0);
	}

	/**
	 * Parsed integers are appended after any earlier entries; Integer.parseInt throws
	 * NumberFormatException on a piece that is not a number.
	 */
	public void setImpIdxs(String impIdxs)
	{
		if (impIdxs.contains(""))
		{
			String[] splitImpIdxs = impIdxs.split("");
			for (String strImpIdx : splitImpIdxs)
			{
				this.impIdxs.add(Integer.parseInt(strImpIdx));
			}
		}
		else if (Util.isDigit(impIdxs))
		{
			this.impIdxs.add(Integer.parseInt(impIdxs));
		}
	}

	/**
	 * Returns 0 when impIdx is at or past the end of the list, so a stored 0 and a missing entry
	 * look the same.
	 */
	public int getImpIdx(int impIdx)
	{
		int nImpIdx = 0;

		if (impIdx < this.impIdxs.size())
		{
			nImpIdx = this.impIdxs.get(impIdx);
		}

		return nImpIdx;
	}

	/**
	 * Finds the first import block whose TR index equals trIdx and returns the impIdxs entry at
	 * the same position, or entry 0 when that position is past the end of impIdxs. With blocks 5,
	 * 7, 9 and impIdxs [10, 20], trIdx 7 gives 20 and trIdx 9 gives 10. Returns 0 when importInfo
	 * is null, impIdxs is empty or no block matches.
	 */
	public int getImpIdxWithTRIdx(int trIdx) {
		int nImpIdx = 0;

		if (importInfo != null) {
			if (impIdxs.size() == 0) return 0;

			int nImpIdx2 = 0;

			ArrayList<TRInfo.TRBlockField> alBlocks = importInfo.getDataList();

			for (int i = 0; i < alBlocks.size(); i++) {
				TRInfo.TRBlockField trBlockField = alBlocks.get(i);
				nImpIdx2 = trBlockField.getTRIndex();

				if (nImpIdx2 == trIdx) {
					if (i > impIdxs.size() - 1) {
						nImpIdx = impIdxs.get(0);
					} else {
						nImpIdx = impIdxs.get(i);
					}

					break;
				}
			}
		}
		else {
			return 0;
		}

		return nImpIdx;
	}

	public int getMergy(int index) {
			return mergy[index];
	}

	/**
	 * The parameter names hide the WIDTH and HEIGHT constants, so slots 2 and 3 are written as
	 * literals.
	 */
	public void setMergy(int X, int Y, int WIDTH, int HEIGHT) {
		mergy[LEFT] = X;
		mergy[TOP] = Y;
		mergy[2] = WIDTH;
		mergy[3] = HEIGHT;
	}

	/**
	 * An index outside 0 to 3 gives 0 rather than throwing; getMergy and setPosition have no such
	 * check.
	 */
	public float getPosition(int index) {
		if (index < 0 || position.length <= index)
			return 0.0f;
		return position[index];
	}

	public void setPosition(int index, int value) {
		position[index] = value;
	}

	public void setPosition(float x, float y, float width, float height)
	{
		position[LEFT] = x;
		position[TOP] = y;
		position[WIDTH] = width;
		position[HEIGHT] = height;
	}

	/**
	 * The text is stored before the fluctuation step, so it is kept even if encoding fails; an
	 * empty byte array leaves stateFluct as it was.
	 */
	public void setData(String data) {
		fieldData.strData = data;

		if (fluctuation) {
			try {
				byte[] bTemp = data.getBytes("");
				if (bTemp == null || bTemp.length <= 0) return;

				byte bAttrValue = bTemp[0];
				setStateFluct(bAttrValue);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Masked text for display; getCaptionData returns the unmasked string.
	 */
	public String getData() {
		return getMaskedData();
	}

	public boolean isNumberData()
	{
		return maskInfo != null ? maskInfo.m_isNumber : false;
	}

	public String getCaptionData() {
		return fieldData.strData;
	}

	public byte getAttr() {
		return fieldData.bAttrValue;
	}

	public FieldData getFieldData() {
		return fieldData;
	}

	public String getMaskedData() {
		if (maskInfo == null)
			return fieldData.strData;
		else
			return maskInfo.getMaskData(fieldData.strData);
	}

	/**
	 * String.valueOf formats the float, so 1.5f becomes "1.5" before any masking.
	 */
	public String getMaskedData(float fValue) {
		String value = String.valueOf(fValue);
		if (maskInfo == null)
			return value;
		else
			return maskInfo.getMaskData(value);
	}

	/**
	 * Rounds half up to the given number of decimals before masking: 1.25f with round 1 gives
	 * "1.3".
	 */
	public String getMaskedData(float fValue, int round) {
		BigDecimal bd = BigDecimal.valueOf(fValue);
		BigDecimal bd2 =  bd.setScale(round, RoundingMode.HALF_UP);

		String value = bd2.toString();
		if (maskInfo == null)
			return value;
		else
			return maskInfo.getMaskData(value);
	}

	public void setSubData(String data) {
		subData = data;
	}

	public String getSubData() {
		return subData;
	}

	public void setPaddingInfo(String paddingInfo)
	{
		this.paddingInfo = paddingInfo;
	}

	public String getPaddingInfo()
	{
		return paddingInfo;
	}

	public boolean isFluctuation() {
		return fluctuation;
	}

	public void setFluctuation(boolean fluctuation) {
		this.fluctuation = fluctuation;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setStateFluct(int stateFluct) {
		this.stateFluct =stateFluct;
	}

	/**
	 * Converts an attribute byte through CtlCommon.getStateFluct, while the int overload stores
	 * its value as given.
	 */
	public void setStateFluct(byte bAttrValue) {
		this.stateFluct = CtlCommon.getStateFluct(bAttrValue);
	}

	public int getStateFluct() {
		return stateFluct;
	}

	public boolean isReal() {
		return real;
	}

	/**
	 * Switching real mode either way resets the counter, so doReal counts start again from 0 each
	 * time it is turned on.
	 */
	public void setReal(boolean real) {
		this.real = real;

		if (real)
		{
			realCount = 0;
		}
		else
		{
			realCount = defaultIndex;
		}
	}

	public void doReal() {
		realCount++;
	}

	public int getReal() {
		return realCount;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isTouchable() {
		return touchable && forceTouchable;
	}

	public void setForceTouchable(boolean touchable) {
		this.forceTouchable = touchable;
	}

	public void setShowSubData(boolean showSubData) {
		this.showSubData = showSubData;
	}

	public boolean isShowSubData()
	{
		return showSubData;
	}

	/**
	 * Creates the MaskInfo on first use and hands later masks to the same object instead of
	 * building a new one.
	 */
	public void setMaskInfo(char[] maskInfo, int nLen)
	{
		if (this.maskInfo == null)
		{
			this.maskInfo = new MaskInfo();
		}

		this.maskInfo.setMaskInfo(maskInfo, nLen);
	}

	public void setMaskInfo(String maskInfo)
	{
		// Strings shorter than 5 characters are ignored, leaving any existing mask in place.
		if (maskInfo.length() < 5)
			return;

		if (this.maskInfo == null)
		{
			this.maskInfo = new MaskInfo();
		}

		this.maskInfo.setMaskInfo(maskInfo);
	}

	public String getMaskedInfo()
	{
		if (maskInfo != null)
		{
			return maskInfo.getMaskInfo();
		}
		else
		{
			return "";
		}
	}

	public void setPlusMinusColor(String pmColor)
	{
		// Throws NumberFormatException on text that is not a number.
		plusMinusColor = Integer.parseInt(pmColor);
	}

	public void setPlusMinusColor(int pmColor)
	{
		plusMinusColor = pmColor;
	}

	public int getPlusMinusColor()
	{
		return plusMinusColor;
	}

	public boolean isScriptColor()
	{
		return scriptColor;
	}

	public void setScriptColor(boolean scriptColor)
	{
		this.scriptColor = scriptColor;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * Writes the same FieldData byte that getAttr returns, so the attribute and the colour
	 * attribute are one value.
	 */
	public void setAttrColor(byte bAttrColor)
	{
		fieldData.bAttrValue = bAttrColor;
	}

	public byte getAttrColor()
	{
		return fieldData.bAttrValue;
	}

	public void setFontGradient(boolean gradient) {
		this.gradient = gradient;
	}

	public boolean isGradient()
	{
		return gradient;
	}

	public void setTruncate(boolean truncate) {
		this.truncate = truncate;
	}

	public boolean isTruncate()
	{
		return truncate;
	}

	public boolean isShowPlus()
	{
		// Without a mask, neither the plus nor the minus sign is reported as shown.
		if (maskInfo == null) return false;
		return maskInfo.isShowPlus();
	}

	public boolean isShowMinus()
	{
		if (maskInfo == null) return false;
		return maskInfo.isShowMinus();
	}

	public void setLinespacing(String linespacing)
	{
		// Text that fails Util.isDigit keeps the current spacing.
		if(Util.isDigit(linespacing))
		this.linespacing = Integer.parseInt(linespacing);
	}

	public int getLinespacing()
	{
		return linespacing;
	}

	public void setHighlight(boolean bHighlight)
	{
		m_isHighlight = bHighlight;
	}

	public boolean isHighlight()
	{
		return m_isHighlight;
	}

	public void setHighlightWidth(int nWidth) {
		// Stored after conversion through Util.getX, and the height through Util.getY, so the
		// getters return the converted values, not the inputs.
		highlightWidth = Util.getX(nWidth);
	}

	public int getHighlightWidth() {
		return highlightWidth;
	}

	public void setHighlightHeight(int nHeight) {
		highlightHeight = Util.getY(nHeight);
	}

	public int getHighlightHeight() {
		return highlightHeight;
	}

	public void setHighlightColor(String nHighlight) {
		m_nHighlightColor = Util.makeColor(nHighlight);
	}

	public int getHighlightColor() {
		return m_nHighlightColor;
	}

	/**
	 * True only when both width and height are positive; the starting -1 values make it false.
	 */
	public boolean isSize() {
		float wid = getPosition(WIDTH);
		float hei = getPosition(HEIGHT);
		if (wid <= 0 || hei <= 0) return false;
		return true;
	}

	// Decodes an encoded string by XOR-ing characters alternately with 3 and 0x4d, from the end.
	public static String decodeString(Object encoded)
	{
		String source = (String) encoded;
		int length = source.length();
		char[] decoded = new char[length];
		// Walks down from the last index in steps of two: for length 4, indexes 3 and 1 use 3
		// while 2 and 0 use 0x4d, and an odd length ends when prev falls below 0.
		int i = length - 1;
		while (i >= 0)
		{
			decoded[i] = (char) (source.charAt(i) ^ 3);
			int prev = i - 1;
			if (prev < 0)
				break;
			i -= 2;
			decoded[prev] = (char) (source.charAt(prev) ^ 0x4d);
		}
		return new String(decoded);
	}

	/**
	 * These two return the argument cast to String without change; an argument of any other type
	 * throws ClassCastException.
	 */
	public static String colorString(Object s) {
		return (String) s;
	}

	public static String decryptString(Object s) {
		return (String) s;
	}
}
