/*
 * A button-styled date field for a script-driven form engine. Tapping it opens an Android
 * DatePickerDialog seeded from calYear, calMonth and calDay. The chosen date goes through
 * formatDate into setCaption, which stores an eight-character caption, splits it back into the
 * calendar fields and shows a reformatted, masked text. Script properties reach the ctl_get_ and
 * ctl_set_ methods through the static reflection maps that loadFunction fills, and XML attributes
 * enter through initProperty. The background and text colors are built only once initAfterCreate
 * sets initialized, and updateInputData writes the caption into a bound transaction field.
 */
package com.valreza.corelib.control;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.common.StyleHelper;
import com.valreza.corelib.control.common.StyleHelper.STATE;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.net.http.HeaderParser;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.TBXMLAttribute;
import com.lanvatix.engine.parser.TBXML.TBXMLElement;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ICtlBase so the form engine can place it, lay it out and exchange data with it.
 * Extending Button lets the selected and enabled view states drive the state-list background and
 * the text colors.
 */
public class CtlCalendar extends Button implements ICtlBase
{
	private Context context;
	private FormManager formManager;
	private ControlManager controlManager;

	private String ctlName;
	private String label;

	// 레이아웃 정보
	private ViewGroup.MarginLayoutParams layoutParams;
	/**
	 * Keeps positions per screen type: getLayoutInfo reads indexes 0 and 1, and setLayoutVert and
	 * setLayoutHorz test m_isVisible at those same indexes.
	 */
	private LAYOUT layout;

	// 데이터 연결을 위한 트랜잭션 정보
	private TRInfo dataInfo;

	// 컨트롤 전용 이벤트
	private String[] eventTriggers;

	// 설정값들
	private String caption;
	private int fontType = 2;
	private int fontSize = 0;
	private FontStyle fontStyle = new FontStyle();
	private boolean enabled = true;
	private int horzGravity = Gravity.CENTER_HORIZONTAL;

	/**
	 * Picks the source of the initial date in setTodayMode; it matches the MODE_ constants below,
	 * and other values make setTodayMode do nothing.
	 */
	private int todayMode = 0;
	/**
	 * calMonth is zero-based like Calendar.MONTH. The triple 0, -1, 0 means "no date", which
	 * performClick checks and MODE_CLEAR restores.
	 */
	private int calYear = 0, calMonth = -1, calDay = 0;
	private static final int MODE_HOST_DATE = 0;
	private static final int MODE_LOCAL_DATE = 1;
	private static final int MODE_CLEAR = 2;

	private int dispMode = 0;
	int alpha = 255;
	/**
	 * parseFormat reads the stored eight-character caption and displayFormat renders it for the
	 * button text; ctl_set_showformat replaces displayFormat at run time.
	 */
	private SimpleDateFormat displayFormat = new SimpleDateFormat(HeaderParser.decodeString(""));
	private SimpleDateFormat parseFormat = new SimpleDateFormat(AniStepIn.decodeString(""));

	private static final int DEFAULT_PADDING = 40;
	/**
	 * 24*60*60*1000 = 86,400,000 ms, which fits in an int; setAddDay multiplies it by a long, so
	 * large day counts do not overflow.
	 */
	private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	/**
	 * 0x10 is the value of Gravity.CENTER_VERTICAL, so OR-ing it with horzGravity centers the text
	 * vertically.
	 */
	private static final int ALIGN_CENTER_VERTICAL = 0x10;
	private String iconPath;
	private int iconWidth = 0;
	private int iconSpace = 0;

	/**
	 * These fields hold the padding without the icon allowance; the overridden setPadding adds
	 * iconWidth and iconSpace on top, so reapplying these values never accumulates.
	 */
	private int paddingLeft = Util.getX(16);
	private int paddingTop = 0;
	private int paddingRight = Util.getX(DEFAULT_PADDING);
	private int paddingBottom = 0;

	private int width;

	// Style 설정값들.
	private StyleHelper styleHelper = new StyleHelper();
	private String backgroundImage = "";
	private int normalTextColor = ResourceManager.getColor(6);
	private int overTextColor = ResourceManager.getColor(6);
	private int disabledTextColor = ResourceManager.getColor(7);
	private int normalBgColor = ResourceManager.getColor(16) & 0xFFFFFFFF;
	private int overBgColor = ResourceManager.getColor(16) & 0xFFFFFFFF;
	private int disabledBgColor = ResourceManager.getColor(14) & 0xFFFFFFFF;
	private int normalBorderColor = ResourceManager.getColor(16);
	private int overBorderColor = ResourceManager.getColor(6);
	private int disabledBorderColor = ResourceManager.getColor(18);
	private boolean useBgColor;

	/**
	 * Gate for setBackground and setTextColor: style setters called during XML loading only store
	 * values in styleHelper until initAfterCreate turns this on.
	 */
	private boolean initialized = false;


	/**
	 * Focus is turned off, and initStyle seeds the text attributes and the default style colors
	 * before any property arrives.
	 */
	public CtlCalendar(Context context, FormManager formmgr, ControlManager controlmgr)
	{
		super(context);
		this.context = context;
		this.formManager = formmgr;
		this.controlManager = controlmgr;
		layout = new LAYOUT(formmgr);
		setFocusable(false);
		initStyle();
	}

	private void initStyle()
	{
		caption = "";
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
		setTextColor(normalTextColor);
		setTypeface(ResourceManager.getFont());
		setGravity(horzGravity | ALIGN_CENTER_VERTICAL);
		setSingleLine();
		applyStyle();
	}

	/**
	 * If any calendar part is still unset, today's date from the device clock seeds the dialog, so
	 * the picker never opens on the "no date" markers. The view stays selected while the dialog is
	 * up, which switches the background and text to their selected-state entries, and the dismiss
	 * listener clears it. super.performClick still runs any attached click listener.
	 */
	@Override
	public boolean performClick() {
		if(calYear == 0 || calMonth == -1 || calDay == 0){
			Calendar calendar = Calendar.getInstance();
			calYear = calendar.get(Calendar.YEAR);
			calMonth = calendar.get(Calendar.MONTH);
			calDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, calYear, calMonth, calDay);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				CtlCalendar.this.setSelected(false);
			}
		});
		dialog.show();
		CtlCalendar.this.setSelected(true);
		return super.performClick();
	}

	/**
	 * Static maps shared by every instance, keyed by script property name and filled by
	 * loadFunction; setPropMethod and invokeGetter look up methods here at run time.
	 */
	static Map<String, Method> SETTER_METHODS = new HashMap<String, Method>();
	static Map<String, Method> GETTER_METHODS = new HashMap<String, Method>();

	/**
	 * Resolves a target class from the JSON description, counts the accessors to register, then
	 * registers them between beginRegMetaExtObject and endRegMetaExtObject. Any exception is
	 * printed and stops registration at that point, which can leave the object begun but not
	 * ended.
	 */
	static public void loadFunction(ScriptObject so, JSONObject function)
	{
		try
		{
			int nID = function.getInt(HeaderParser.decodeString(""));
			String className = function.getString("");
			Class clazz = null;
			Object o = function.get(AniStepIn.decodeString(""));
			if (o instanceof JSONArray)
			{
				String packageName = function.getString(HeaderParser.decodeString(""));
				JSONArray items = (JSONArray) o;

				// Each candidate name is tried in order and the first class that Class.forName
				// resolves wins; failures are swallowed. If none resolves, clazz stays null.
				for (int i = 0; i < items.length(); i++) {
					String item = items.getString(i);
					try {
						clazz = Class.forName(packageName + AniStepIn.decodeString("") + item);
						break;
					} catch (Exception e) {
					}
				}
			}
			else if (o instanceof String)
			{
				String packageName = function.getString(HeaderParser.decodeString(""));
				String item = (String) o;
				clazz = Class.forName(packageName + AniStepIn.decodeString("") + item);
			}
			else
			{
				throw new IllegalArgumentException(HeaderParser.decodeString(""));
			}

			JSONArray meta = function.optJSONArray(AniStepIn.decodeString(""));
			JSONArray metaExt = function.optJSONArray(HeaderParser.decodeString(""));
			// The total must be known before beginRegMetaExtObject. Each meta entry adds one per
			// true getter flag and one per true setter flag, and each metaExt entry adds one. For
			// example, three meta entries with both flags plus two metaExt entries give 3*2+2 = 8.
			int count = 0;
			for (int i = 0; meta != null && i < meta.length(); i++)
			{
				JSONObject jsonObject = meta.getJSONObject(i);
				boolean getter = jsonObject.optBoolean(AniStepIn.decodeString(""), false);
				boolean setter = jsonObject.optBoolean(HeaderParser.decodeString(""), false);
				if (getter)
					count++;
				if (setter)
					count++;
			}
			count += metaExt != null ? metaExt.length() : 0;
			so.beginRegMetaExtObject(nID, className, count);
			for (int i = 0; meta != null && i < meta.length(); i++)
			{
				JSONObject jsonObject = meta.getJSONObject(i);
				String metaName = jsonObject.getString(AniStepIn.decodeString(""));
				boolean getter = jsonObject.optBoolean(HeaderParser.decodeString(""), false);
				boolean setter = jsonObject.optBoolean(AniStepIn.decodeString(""), false);
				String readProp = null;
				String writeProp = null;
				String getterIcon = HeaderParser.decodeString("");
				String setterIcon = AniStepIn.decodeString("");
				if (getter)
				{
					readProp = HeaderParser.decodeString("") + metaName;
					// Getters are looked up with no parameters and setters with a single String,
					// matching the ctl_get_ and ctl_set_ signatures below; a name without such a
					// public method throws and ends the whole registration.
					GETTER_METHODS.put(metaName, clazz.getMethod(readProp, new Class[] {}));
					getterIcon = "";
				}
				if (setter)
				{
					writeProp = AniStepIn.decodeString("") + metaName;
					SETTER_METHODS.put(metaName, clazz.getMethod(writeProp, String.class));
					setterIcon = "";
				}

				so.addRegMetaExtObject(nID, metaName, clazz, readProp, writeProp, getterIcon, setterIcon, true);
			}
			// Extended entries are registered with type, values and readonly data but no accessor
			// methods, so they never reach the getter or setter maps.
			for (int i = 0; metaExt != null && i < metaExt.length(); i++)
			{
				JSONObject jsonObject = metaExt.getJSONObject(i);
				String name = jsonObject.getString(HeaderParser.decodeString(""));
				String type = jsonObject.getString(AniStepIn.decodeString(""));
				String values = jsonObject.getString(HeaderParser.decodeString(""));
				boolean readonly = jsonObject.getBoolean(AniStepIn.decodeString(""));
				so.addRegMetaExtObject(nID, name, clazz, null, null, type, values, readonly);
			}
			so.endRegMetaExtObject(nID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//ADDITIONAL_FUNCTIONS_START
	public String ctl_get_name() {
		// The ctl_get_ and ctl_set_ methods from here on are the reflection targets that
		// loadFunction resolves; each getter returns a String and each setter takes one String.
		return getCtlName();
	}

	public void ctl_set_name(String name) {
		setCtlName(name);
	}

	public String ctl_get_left() {
		return getLeftText();
	}

	public void ctl_set_left(String left) {
		setLeftPos(left);
	}

	public String ctl_get_top() {
		return getTopText();
	}

	public void ctl_set_top(String top) {
		setTopPos(top);
	}

	public String ctl_get_width() {
		return getWidthText();
	}

	public void ctl_set_width(String width) {
		setWidthVal(width);
	}

	public String ctl_get_height() {
		return getHeightText();
	}

	public void ctl_set_height(String height) {
		setHeightVal(height);
	}

	public String ctl_get_visible() {
		return getVisibleText();
	}

	public void ctl_set_visible(String visible) {
		setVisible(visible);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_vert(String ly_vert) {
		setLayoutVert(ly_vert);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	public void ctl_set_ly_horz(String ly_horz) {
		setLayoutHorz(ly_horz);
	}

	public String ctl_get_enable() {
		return "";
	}

	public void ctl_set_enable(String enable) {
		setEnable(enable);
	}

	public String ctl_get_caption() {
		return getCaption();
	}

	public void ctl_set_caption(String caption) {
		setCaption(caption);
	}

	public String ctl_get_dispcaption() {
		return getDisplayCaption();
	}

	public void ctl_set_fontsize(String fontsize) {
		setFontSize(fontsize);
	}

	public void ctl_set_fontstyle(String fontstyle) {
		setFontStyle(fontstyle);
	}

	public void ctl_set_halign(String halign) {
		setHorzAlign(halign);
	}

	public void ctl_set_eventtr(String eventtr) {
		setEventTr(eventtr);
	}

	public void ctl_set_todaymode(String todaymode) {
		setTodayMode(todaymode);
	}

	public void ctl_set_addday(String addday) {
		setAddDay(addday);
	}

	public void ctl_set_addmonth(String addmonth) {
		setAddMonth(addmonth);
	}

	public void ctl_set_addyear(String addyear) {
		setAddYear(addyear);
	}

	public String ctl_get_calyear() {
		return yearText();
	}

	public String ctl_get_calmonth() {
		return monthText();
	}

	public String ctl_get_calday() {
		return dayText();
	}

	public void ctl_set_showcalendar(String showcalendar) {
		setShowCalendar(showcalendar);
	}

	public String ctl_get_dayofweek() {
		return getDayOfWeekText();
	}

	public void ctl_set_fonttype(String fonttype) {
		setFontType(fonttype);
	}

	public String ctl_get_datetime() {
		return getDateTimeText();
	}

	public void ctl_set_showformat(String showformat) {
		// After the pattern is replaced, the current caption is set again so the button text is
		// re-rendered at once. This means the order of showformat and caption among the XML
		// attributes does not matter.
		displayFormat = new SimpleDateFormat(showformat);
		this.setCaption(this.getCaption());
	}

	public void ctl_set_dispmode(String dispmode) {
		// A non-numeric value throws NumberFormatException; when the call comes through
		// setPropMethod, the reflective invoke wraps it and the catch there prints it.
		setDispMode(Integer.parseInt(dispmode));
	}

	public String ctl_get_dispmode() {
		return String.valueOf(dispMode);
	}

	public void ctl_set_imagefilepth(String imagefilepth) {
		styleHelper.setImage(imagefilepth);
		setBackground();
	}

	public void ctl_set_voiceformat(String val)
	{}

	public String ctl_get_paddinginfo() {
		// Converts the stored scaled padding back to design units for scripts, with 1 for the left
		// and right values and 0 for top and bottom, mirroring calcResize in the setter.
		int left = Util.calcUnResize(paddingLeft, 1);
		int top = Util.calcUnResize(paddingTop, 0);
		int right = Util.calcUnResize(paddingRight, 1);
		int bottom = Util.calcUnResize(paddingBottom, 0);
		return String.format(HeaderParser.decodeString(""), left, top, right, bottom);
	}

	public void ctl_set_paddinginfo(String paddinginfo) {
		String[] padding = paddinginfo.split("");
		// An empty part becomes 0. The split must yield at least four parts, or indexing throws
		// before any padding changes.
		paddingLeft = padding[0].equals("") ? 0 : Util.calcResize(padding[0], 1);
		paddingTop = padding[1].equals("") ? 0 : Util.calcResize(padding[1], 0);
		paddingRight = padding[2].equals("") ? 0 : Util.calcResize(padding[2], 1);
		paddingBottom = padding[3].equals("") ? 0 : Util.calcResize(padding[3], 0);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void ctl_set_resize(String resize) {
		layout.setResizeProps(resize);
	}

	public void ctl_set_usebgcolor(String usebgcolor) {
		// useBgColor is true only for the one matching literal; styleHelper.getDrawable receives
		// it when the background is rebuilt.
		useBgColor = "".equals(usebgcolor);
		setBackground();
	}

	public void ctl_set_bgcolor(String bgcolor) {
		styleHelper.setSolid(STATE.N, Util.makeColor(bgcolor));
		setBackground();
	}

	public void ctl_set_f_bgcolor(String f_bgcolor) {
		styleHelper.setSolid(STATE.O, Util.makeColor(f_bgcolor));
		setBackground();
	}

	public void ctl_set_d_bgcolor(String d_bgcolor) {
		styleHelper.setSolid(STATE.D, Util.makeColor(d_bgcolor));
		setBackground();
	}

	public void ctl_set_bdcolor(String bdcolor) {
		styleHelper.setStroke(STATE.N, Util.makeColor(bdcolor));
		setBackground();
	}

	public void ctl_set_f_bdcolor(String f_bdcolor) {
		styleHelper.setStroke(STATE.O, Util.makeColor(f_bdcolor));
		setBackground();
	}

	public void ctl_set_d_bdcolor(String d_bdcolor) {
		styleHelper.setStroke(STATE.D, Util.makeColor(d_bdcolor));
		setBackground();
	}

	public void ctl_set_bdwidth(String bdwidth) {
		// Non-digit values are ignored; digits are scaled with Util.getY before the stroke width
		// is stored and the background rebuilt.
		if (Util.isDigit(bdwidth)) {
			styleHelper.setWidth(Util.getY(Integer.parseInt(bdwidth)));
			setBackground();
		}
	}

	public void ctl_set_cnradius(String cnradius) {
		if (Util.isDigit(cnradius)) {
			styleHelper.setRadius(Util.getY(Integer.parseInt(cnradius)));
			setBackground();
		}
	}

	public void ctl_set_f_fgcolor(String f_fgcolor) {
		styleHelper.setFgColor(STATE.O, Util.makeColor(f_fgcolor));
		// Rebuilds the ColorStateList from styleHelper; before initAfterCreate this only stores
		// the color.
		setTextColor();
	}

	public void ctl_set_d_fgcolor(String d_fgcolor) {
		styleHelper.setFgColor(STATE.D, Util.makeColor(d_fgcolor));
		setTextColor();
	}

	public void ctl_set_fgcolor(String fgcolor) {
		styleHelper.setFgColor(STATE.N, Util.makeColor(fgcolor));
		setTextColor();
	}

	//ADDITIONAL_FUNCTIONS_END

	public void ctl_set_icon(String iconPath) {
		this.iconPath = iconPath;

		// iconWidth is updated only when the image loads, so a missing image keeps the previous
		// width. Reapplying the padding makes the setPadding override reserve room for the icon.
		Drawable imgDrawable = ResourceManager.getSingleImage(iconPath);
		if (imgDrawable != null) {
			iconWidth = imgDrawable.getIntrinsicWidth();
		}
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void ctl_set_iconspace(String iconspace) {
		if (Util.isDigit(iconspace)) {
			// Non-digit values leave iconSpace unchanged, but the padding is still reapplied.
			iconSpace = Util.getX(Integer.parseInt(iconspace));
		}
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	//ADDITIONAL_PROC
	private void setDispMode(int mode) {
		// Stores the mode and re-renders the current caption.
		dispMode = mode;
		if (caption == null)
			return;
		setCaption(caption);
	}

	private void bindData()
	{
		// Connects to the data manager only when setExport or initProperty created dataInfo.
		DataManager dataManager = formManager.getDataManager();
		if (dataInfo != null)
			dataInfo.connectDataInfo(dataManager, this);
	}

	private void setPropMethod(String prop, Object... args) {

		// Unknown property names are silently ignored; failures inside the target setter are
		// printed, not rethrown.
		try {
			if (SETTER_METHODS.containsKey(prop)){
				Method setProp = SETTER_METHODS.get(prop);
				setProp.invoke(this, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String invokeGetter(String prop, Object... args) {
		try {
			// For an unregistered name the map returns null, the invoke line throws inside the
			// try, and the caller gets an empty string.
			Method getProp = GETTER_METHODS.get(prop);
			return getProp.invoke(this, args).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	private String getLeftText() {
		return String.format(AniStepIn.decodeString(""), layout.getPosV(LAYOUT.LEFT));
	}

	public void setLeftPos(String leftPos) {
		layout.setPos(LAYOUT.LEFT, leftPos);
		// Each position setter re-runs the layout for the current screen type, so the new value
		// takes effect immediately.
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String getTopText() {
		return String.format(HeaderParser.decodeString(""), layout.getPosV(LAYOUT.TOP));
	}

	public void setTopPos(String topPos) {
		layout.setPos(LAYOUT.TOP, topPos);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String getWidthText() {
		return String.format(AniStepIn.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	public void setWidthVal(String widthVal) {
		layout.setPos(LAYOUT.WIDTH, widthVal);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String getHeightText() {
		return String.format(HeaderParser.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	public void setHeightVal(String heightVal) {
		layout.setPos(LAYOUT.HEIGHT, heightVal);
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	private String getVisibleText() {
		return layout.isVisible() ? "" : "";
	}

	public void setVisible(String visibleStat) {
		layout.setVisible(visibleStat);
		layout.changeVisible(this, formManager.getScreenType());
	}

	public void setLayoutVert(String strLayoutvert) {
		layout.setLayoutProps(strLayoutvert, 0);
		// Index 0 holds the vertical layout; the view is hidden only if that layout is invisible
		// and the form is in screen type 0.
		if (!layout.m_isVisible[0] && formManager.getScreenType() == 0)
			setVisibility(INVISIBLE);
	}

	public void setLayoutHorz(String strLayouthorz) {
		layout.setLayoutProps(strLayouthorz, 1);
		if (!layout.m_isVisible[1] && formManager.getScreenType() == 1)
			setVisibility(INVISIBLE);
	}

	public void setLayout(int nScreenType) {
		layout.changeLayout(this, nScreenType);
	}

	// 화면 방향 전환을 위한 함수
	@Override
	public void changeLayoutMode(int nMode) {
		setLayout(nMode);
	}

	private void setEnable(String enable) {
		this.enabled = "".equals(enable);
		setEnabled(this.enabled);
	}

	private void setHorzAlign(String align) {
		// Codes 0, 1 and 2 map to left, center and right; any other number keeps the previous
		// gravity, and non-numeric text throws.
		switch (Integer.parseInt(align)) {
		case 0:
			horzGravity = Gravity.LEFT;
			break;
		case 2:
			horzGravity = Gravity.RIGHT;
			break;
		case 1:
			horzGravity = Gravity.CENTER_HORIZONTAL;
			break;
		}
		setGravity(horzGravity | ALIGN_CENTER_VERTICAL);
	}

	private void setFontStyle(String fontstyle) {
		fontStyle.setFontStyle(fontstyle);
		// Re-wraps the current text with or without underline and applies the typeface for the
		// style's font type.
		setFontStyle();
	}

	private void setFontType(String fonttype) {
		fontType = Integer.parseInt(fonttype);
	}

	private void setFontSize(String fontsize) {
		fontSize = Integer.parseInt(fontsize);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
	}

	private void setTodayMode(String todaymode) {
		todayMode = Integer.parseInt(todaymode);
		setTodayMode();
	}

	private void setAddDay(String addday) {
		// Starts from the stored date (its time of day comes from the current clock, because
		// cal.set keeps those fields) and adds whole days as milliseconds. The long multiply
		// matters: 30 days is 2,592,000,000 ms, more than the int limit of 2,147,483,647.
		long nAddday = Long.parseLong(addday);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(AniStepIn.decodeString(""));
		cal.set(calYear, calMonth, calDay);
		cal.setTimeInMillis(cal.getTimeInMillis() + (nAddday * MILLIS_PER_DAY));
		setCaption(sdf.format(cal.getTime()));
	}

	private void setAddMonth(String addmonth) {
		int nAddmonth = Integer.parseInt(addmonth);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(HeaderParser.decodeString(""));
		cal.set(calYear, calMonth, calDay);
		// Calendar.add clamps the day to the target month: Jan 31 plus one month gives Feb 28, or
		// Feb 29 in a leap year.
		cal.add(Calendar.MONTH, nAddmonth);
		setCaption(sdf.format(cal.getTime()));
	}

	private void setAddYear(String addyear) {
		int nAddyear = Integer.parseInt(addyear);

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(AniStepIn.decodeString(""));
		cal.set(calYear, calMonth, calDay);
		// Clamping applies here too: Feb 29, 2024 plus one year becomes Feb 28, 2025.
		cal.add(Calendar.YEAR, nAddyear);
		setCaption(sdf.format(cal.getTime()));
	}

	private void setEventTr(String eventtr) {
		// Each element names a request that onDateSet passes to DataManager.RequestData after the
		// user picks a date.
		eventTriggers = eventtr.split("");
	}

	public void setCalYear(String caption)
	{
		// Rebuilds the full caption with only the year replaced, so the other two parts keep their
		// stored values.
		setCaption(formatDate(Integer.parseInt(caption), calMonth, calDay));
	}

	public void setCalMonth(String caption)
	{
		setCaption(formatDate(calYear, Integer.parseInt(caption), calDay));
	}

	public void setCalDay(String caption)
	{
		setCaption(formatDate(calYear, calMonth, Integer.parseInt(caption)));
	}

	private String yearText() {
		return String.valueOf(calYear);
	}

	private String monthText() {
		// calMonth is zero-based, so 0 is reported as "1".
		return String.valueOf(calMonth + 1);
	}

	private String dayText() {
		return String.valueOf(calDay);
	}

	private String getDayOfWeekText() {
		Calendar cal = Calendar.getInstance();
		cal.set(calYear, calMonth, calDay);
		// Returns the Calendar.DAY_OF_WEEK number, from 1 for Sunday through 7 for Saturday.
		return String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
	}

	public void setExport(String strExport) {
		if (strExport == null)
			return;
		// A null spec is ignored; otherwise the export spec replaces any earlier binding and is
		// connected later by bindData.
		dataInfo =  new TRInfo(strExport, false);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's monthOfYear is zero-based like calMonth, and formatDate adds one. The
			// form event is fired before the trigger requests are sent.
			setCaption(formatDate(year, monthOfYear, dayOfMonth));

			if (formManager != null) {
				String propParam = new StringBuilder().
						insert(0, GridDataComparator.decodeString(""))
						.append(getCaption())
						.append(GridDataCell.decodeString("")).toString();
				formManager.fireEvent(controlManager.getFullEventCtlName(ctlName),
						GridDataComparator.decodeString(""), "", propParam);
			}

			if (eventTriggers != null) {
				int cnt = eventTriggers.length;
				DataManager dm = formManager.getDataManager();
				for (int i = 0; i < cnt; i++)
					dm.RequestData(eventTriggers[i]);
			}
		}
	};

	private void setFontStyle() {
		// Reuses the displayed text, so the underline is applied to whatever setCaption last
		// rendered.
		String text = String.valueOf(getText());
		if (fontStyle.isUnderline)
			setText(ResourceManager.getUnderLineText(text));
		else
			setText(ResourceManager.getNormalText(text));
		setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	private void setCalendarValue() {
		// Only eight-character captions are split, as four year digits, two month digits and two
		// day digits: "20240305" gives calYear 2024, calMonth 2 and calDay 5. Non-digits would
		// throw NumberFormatException.
		if (caption.length() == 8) {
			calYear = Integer.parseInt(caption.substring(0, 4));
			calMonth = Integer.parseInt(caption.substring(4, 6)) - 1;
			calDay = Integer.parseInt(caption.substring(6));
		}
	}

	/**
	 * Concatenates year, month plus one, and day; a single-digit month or day gets a prefix
	 * inserted first. Example: (2024, 11, 25) gives "2024" + "12" + "25" = "20241225".
	 */
	private String formatDate(int year, int month, int day) {
		String strYear = String.valueOf(year);
		String strMonth = String.valueOf(month + 1);
		String strDay = String.valueOf(day);

		if (strMonth.length() == 1)
			strMonth = new StringBuilder().insert(0, "").append(strMonth).toString();
		if (strDay.length() == 1)
			strDay = new StringBuilder().insert(0, "").append(strDay).toString();

		return new StringBuilder().insert(0, strYear)
				.append(strMonth)
				.append(strDay)
				.toString();
	}

	private String getDateTimeText() {
		// The Date constructor takes the year minus 1900 and a zero-based month, so 2024 becomes
		// 124. The result is local midnight of that day as epoch milliseconds in text.
		return String.valueOf(new Date(calYear - 1900, calMonth, calDay).getTime());
	}

	private void setTodayMode() {
		// The local mode uses the device clock and the host mode uses the date string from
		// LinkData. The clear mode restores the "no date" markers that performClick checks.
		switch (todayMode) {
		// 단말기 날짜 설정
		case MODE_LOCAL_DATE:
			Calendar cal = Calendar.getInstance();
			setCaption(formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)));
			break;
			// 공통모듈 날짜 설정
		case MODE_HOST_DATE:
			setCaption(LinkData.getHostDateStr());
			break;
			// 초기화
		case MODE_CLEAR:
			caption = "";
			calYear = 0;
			calMonth = -1;
			calDay = 0;
			setText("");
			break;
		}
	}

	public String getCaption() {
		// Never returns null, so callers such as ctl_set_showformat and onDateSet can use the
		// result directly.
		return caption != null ? caption : "";
	}

	public void setCaption(String text) {
		// The input is first cleaned by two replace passes. After that, only an eight-character
		// result is stored and rendered, and an empty one clears the control. Any other length
		// leaves both the caption and the shown text unchanged.
		if (text.contains(HeaderParser.decodeString(""))) {
			text = text.replace(AniStepIn.decodeString(""), "");
		}
		if (text.contains(HeaderParser.decodeString(""))) {
			text = text.replace(AniStepIn.decodeString(""), "");
		}
		if (text.length() == 8) {
			caption = text;
			setCalendarValue();
			MaskInfo mask = new MaskInfo();
			mask.setMaskInfo(HeaderParser.decodeString(""));

			text = caption;
			try {
				// If parsing fails, the raw eight characters are shown instead of the
				// displayFormat rendering.
				Date date = parseFormat.parse(text);
				text = displayFormat.format(date);
			} catch (Exception ignore) {
			}
			// The mask is applied to the display text only; caption keeps the eight-character form
			// that updateInputData sends.
			setText(mask.getMaskData(text));
			mask.clear();
		} else if (text.length() == 0) {
			caption = "";
			setText("");
		}

	}

	public String getDisplayCaption() {
		// Returns the masked, formatted text, which can differ from getCaption.
		return getText().toString();
	}

	public String getControlType() {
		return "";
	}

	public String getCtlName() {
		return ctlName;
	}

	// 컨트롤의 id 명을 설정한다.
	public void setCtlName(String ctlName) {
		this.ctlName = ctlName;
	}

	public String getProperty(String strProp) {
		return invokeGetter(strProp);
	}

	public void setProperty(String strProp, String strProgram) {
		if (strProp != null)
			setPropMethod(strProp, strProgram);
	}

	public void initProperty(String strProp, String strProgram) {
		// One attribute name is treated as the data export spec and builds dataInfo; every other
		// attribute goes through the reflective setters.
		if (strProp.equalsIgnoreCase("")) {
			if (strProgram != null) {
				dataInfo =  new TRInfo(strProgram, false);
			}
		} else {
			if (strProp != null) {
				setProperty(strProp, strProgram);
			}
		}
	}

	public boolean updateInputData(UpdateDataInfo updateDataInfo) {
		// Writes the raw caption, either eight characters or empty, into the matching transaction
		// field. It returns false when there is no binding or when no field matches the
		// transaction and block indexes.
		if (dataInfo == null) {
			return false;
		}

		// 트랜젝션 블록에 대한 필드를 검색한다.
		TRInfo.TRBlockField field = dataInfo.findIndex(updateDataInfo.nTranIndex,
				updateDataInfo.nBlockIndex);
		if (field != null) {
			formManager.getDataManager().setFieldData(false, 0, field.trIndex,
					field.blockIndex, field.fieldIndex, caption);
			return true;
		}
		return false;
	}

	public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
		return false;
	}

	public void updateRealData(UpdateDataInfo updateDataInfo) {
	}

	public View getView() {
		return this;
	}

	public int getControlID()
	{
		return 18;
	}

	public void destroy() {
	}

	// 컨트롤의 메시지를 처리한다.
	public String procMessage(String Cmd, String Target, Object Arg) {
		return null;
	}

	// 화면의 위치 정보를 넘겨준다.
	public boolean getLayoutInfo(Rect ptLT, Rect ptRB) {
		// Index 0 fills ptLT and index 1 fills ptRB, each as left, top, left+width and top+height:
		// left 10 with width 100 gives a right edge of 110.
		if (ptLT != null && ptRB != null) {
			ptLT.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0]
					+ layout.m_nWidth[0], layout.m_nTop[0]
							+ layout.m_nHeight[0]);
			ptRB.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1]
					+ layout.m_nWidth[1], layout.m_nTop[1]
							+ layout.m_nHeight[1]);
			return true;
		}

		return false;
	}

	public boolean initWithXMLAttribute(TBXML pXml, TBXMLElement pElem) {
		TBXMLAttribute pAttribute = pElem.firstAttribute;
		// Attributes are applied in document order, each through initProperty.
		while (pAttribute != null) {
			String strAttrName = pXml.attributeName(pAttribute);
			String strAttrVal = pXml.attributeValue(pAttribute);
			initProperty(strAttrName, strAttrVal);
			pAttribute = pAttribute.next;
		}
		return true;
	}

	public void reloaded()
	{
	}

	public void initDone()
	{
	}

	// 초기화 작업을 하고 실데이터를 처리한다.
	public void initAfterCreate()
	{
		// initialized must be set first, or setBackground and setTextColor return early. With the
		// default mode 0, the host date goes to setCaption here, after the XML attributes, so it
		// replaces an XML caption when it is eight characters long.
		initialized = true;
		setTodayMode();
		bindData();
		applyFont();
		setBackground();
		setTextColor();
	}

	private void applyFont() {
		setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	// 레이아웃 파라메터를 돌려준다.
	public ViewGroup.MarginLayoutParams getParams() {
		// The params object is created once with the layout size, but its margins are refreshed
		// from the layout on every call.
		if (layoutParams == null)
			layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT),
				layout.getPos(LAYOUT.TOP), 0, 0);

		return layoutParams;
	}

	public  void setShimmerVisible(boolean isVisible)
	{
	}

	public  void onThemeChanged()
	{
	}

	private void setShowCalendar(String caption) {
		// The argument is ignored; any value opens the picker.
		performClick();
	}

	/********************************
	 * 컨트롤의 이동과 크기조정과 관련된 처리를 한다.
	 * 
	 * @param nParentWidth
	 *            상위 컨트롤의 너비
	 * @param nParentHeight
	 *            상위 컨트롤의 높이
	 *********************************/
	@Override
	public void onChangeParentSize(int nStartX, int nStartY,
			int nParentWidth, int nParentHeight) {

		// Only auto-resizing controls follow parent size changes.
		if (!layout.isAutoResize())
			return;
		layout.setAutoResizeRect(this, formManager.getScreenType(), nParentWidth, nParentHeight);
	}

	@Override
	public void changeLayoutProps(int nMode)
	{
		layout.changeLayoutProps(nMode);
    }

	public void offsetLayout(boolean changeLayout, boolean offsetLayout, boolean changeLeft, int offsetRate)
	{
		if (layout != null)
			layout.offsetLayout(changeLayout, offsetLayout, changeLeft, offsetRate);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// The icon allowance is added only to the right side. For example, right 40, iconWidth 24
		// and iconSpace 8 give 72, while the paddingRight field stays 40.
		super.setPadding(left, top, right, bottom);
		if (!TextUtils.isEmpty(iconPath))
			right = right + iconWidth + iconSpace;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero-sized view has nowhere to place the icon.
		if (getWidth() == 0)
			return;
		if (getHeight() == 0)
			return;
		drawIcon(canvas);
	}

	private void drawIcon(Canvas canvas) {
		if (TextUtils.isEmpty(iconPath))
			return;
		Drawable drawable = ResourceManager.getSingleImage(iconPath);
		// A disabled control uses a disabled variant image when one loads; otherwise the normal
		// image is drawn at alpha 127 of 255. While selected, a selected variant is used if it
		// exists.
		if (!isEnabled()) {
			Drawable disableDrawable = ResourceManager.getSingleImageTest(Util.getImageName(iconPath, AniStepIn.decodeString("")), false);
			if (disableDrawable == null && drawable  != null) {
				drawable.setAlpha(127);
				disableDrawable = drawable;
			}
			if (disableDrawable != null)
				drawable = disableDrawable;
		} else if (isSelected()) {
			Drawable selectedDrawable = ResourceManager.getSingleImage(Util.getImageName(iconPath, ""));
			if (selectedDrawable != null)
				drawable = selectedDrawable;
		}
		if (drawable == null)
			return;

		canvas.save();
		// Shifting by the scroll offset keeps the icon fixed in the visible area even when the
		// button's text is scrolled.
		canvas.translate(this.getScrollX(), this.getScrollY());
		int drawableW = drawable.getIntrinsicWidth();
		int drawableH = drawable.getIntrinsicHeight();

		// The icon is right-aligned inside the padding and centered vertically. For width 300,
		// icon 24×24, paddingRight 40 and height 60, the bounds are left 236, right 260, top 18
		// and bottom 42.
		int left = this.getWidth() - drawableW - paddingRight;
		int top = (this.getHeight() - drawableH) / 2;
		int bottom = top + drawableH;
		int right = left + drawableW;
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
		canvas.restore();
	}

	private void applyStyle() {
		// Seeds styleHelper with the default colors; ctl_set_ style calls made later overwrite the
		// individual entries.
		styleHelper.setImage(backgroundImage);
		styleHelper.setStroke(STATE.N, normalBorderColor);
		styleHelper.setStroke(STATE.O, overBorderColor);
		styleHelper.setStroke(STATE.D, disabledBorderColor);
		styleHelper.setSolid(STATE.N, normalBgColor);
		styleHelper.setSolid(STATE.O, overBgColor);
		styleHelper.setSolid(STATE.D, disabledBgColor);
		styleHelper.setFgColor(STATE.N, normalTextColor);
		styleHelper.setFgColor(STATE.O, overTextColor);
		styleHelper.setFgColor(STATE.D, disabledTextColor);
	}

	private void setBackground() {
		// A base drawable is required. A missing selected drawable falls back to the base, and a
		// missing disabled drawable reuses the base at alpha 127.
		if (!initialized)
			return;
		Drawable base = styleHelper.getDrawable(useBgColor, STATE.N);
		Drawable over = styleHelper.getDrawable(useBgColor, STATE.O);
		Drawable disablebase = styleHelper.getDrawable(useBgColor, STATE.D);

		if (base == null)
			return;
		if (over == null)
			over = base;
		if (disablebase == null) {
			base.setAlpha(127);
			disablebase = base;
		}
		// StateListDrawable uses the first matching entry, so selected wins over disabled, and the
		// empty state set is the fallback.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_selected}, over);
		bg.addState(new int[] { -android.R.attr.state_enabled }, disablebase);
		bg.addState(new int[] {}, base);
		setBackgroundDrawable(bg);
		// Setting a background drawable can replace the view's padding, so the stored padding and
		// icon allowance are reapplied.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void setTextColor() {
		if (!initialized)
			return;
		// The colors are listed in the same order as the states below: selected, disabled, then
		// default.
		int[] colors = new int[] {styleHelper.getFgColor(STATE.O), styleHelper.getFgColor(STATE.D), styleHelper.getFgColor(STATE.N)};
		int[][] states = new int[][] { new int[] { android.R.attr.state_selected},
				new int[] { -android.R.attr.state_enabled}, new int[] {}};

		ColorStateList csl = new ColorStateList(states, colors);
		setTextColor(csl);
	}
}
