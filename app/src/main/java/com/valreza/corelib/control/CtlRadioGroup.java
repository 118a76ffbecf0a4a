/*
 * Implements a radio-group control. It is a FixedLayout that holds CtlRadio children, tracks which
 * one is checked, and exposes its settings to a script engine through reflected ctl_get_ and
 * ctl_set_ methods. loadFunction fills the static getter and setter maps shared by all instances.
 * setProperty and getProperty, including every XML attribute applied by initWithXMLAttribute,
 * dispatch through those maps. Children are tagged with their number and looked up again by tag,
 * so the loops over 0..getChildCount()-1 skip any radio whose number is not below the child count.
 * Visual updates are held back by the initialized flag until initAfterCreate runs. A change of the
 * checked radio notifies a listener that fires a form event, requests data and logs analytics.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.MsgBoxDialog;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlRadioGroup extends FixedLayout implements ICtlBase {

	/**
	 * Shared by every instance and keyed by property name. loadFunction fills these maps with
	 * reflected methods, and setPropMethod and callGetter read them, so a property set or read
	 * before loadFunction has run is silently ignored.
	 */
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	static Map<String, Method> getterMethods = new HashMap<String, Method>();

	private static final int baseColor = ResourceManager.getColor(981);
	/**
	 * Same RGB as baseColor with alpha 10 out of 255, which gives a faint shadow of roughly 4%
	 * opacity.
	 */
	private static final int defaultShadowColor = Color.argb(10, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
	private static final int defaultShadowWidth = 2;
	private static final int defaultGap = 8;

	public interface OnChangeChecked {
		void onChangeChecked(int oldIndex, int newIndex);
	}

	Context context;
	
	String spareText;
	
	ViewGroup.MarginLayoutParams params;
	LAYOUT	layout;

	FormManager formManager;
	ControlManager controlManager;
	
	private OnChangeChecked changeListener;
	/**
	 * Tag of the checked radio, or -1 for none. It is compared with getChildCount() as if it were
	 * a position, and it is looked up with viewByTag as a tag.
	 */
	int checkedId = -1;
	
	String buttonShape = "";
	String buttonSort = "";
	String buttonsNumber = "";
	private int halign = 0;
	
	float fontSize = ResourceManager.getFontSize(0);
	private FontStyle fontStyle = new FontStyle();
	private FontStyle selFontStyle = new FontStyle();
	boolean enable = true;
	/**
	 * initSelectionUse decides whether initWithXMLAttribute forces checkedId to initSelection
	 * after the children are built. addRadioChild already checks any child whose number equals
	 * initSelection.
	 */
	boolean initSelectionUse = false;
	int initSelection = -1;
	boolean transMode = true;

	String ctlName;
	/**
	 * Stays false until initAfterCreate. While false, setBackground, setRadioDrawable and
	 * setRadioFgColor return at once, and setEnable and ctl_set_imgspace only store their values.
	 */
	private boolean initialized = false;
	String eventTr[];
	String defaultLabel;

	private int bgAlpha = 255;
	private int bgColor = ResourceManager.getColor(16);
	private int normalBgColor = ResourceManager.getColor(13);
	private int focusBgColor = ResourceManager.getColor(16);
	private int bdColor = ResourceManager.getColor(17);
	private int focusBdColor = ResourceManager.getColor(17);
	private int bdWidth;
	private int cnRadius;

	/**
	 * Stored already scaled through Util.getX. CtlRadio children can read it through getImgSpace.
	 */
	private int imgSpace = Util.getX(defaultGap);

	private Rect cnMargin = new Rect();
	private String style = "";
	private boolean round = true;
	private String gaData = "";

	// Animation
	private boolean useAnimation;
	private int shadowWidth = defaultShadowWidth;
	private AnimationView animationView;

	/**
	 * Registers the script-accessible getters, setters and fields described by the JSON metadata.
	 */
	public static void loadFunction(ScriptObject scriptObject, JSONObject obj) {
		// Resolves the target class first. A JSON array tries each class name in turn and keeps
		// the first that loads, a string loads directly, and anything else throws. An exception
		// anywhere, including a reflected method that does not exist, is caught at the bottom, so
		// the remaining entries and endRegMetaExtObject are skipped.
		try {
			String cls = obj.optString("");
			if (GridCell.decodeString("").equals(cls)) {
				return;
			}
			int cls_code = obj.getInt(XmlDownloader.decodeString(""));
			String alias = obj.getString("");
			Object dynamicClassName = obj.get(GridCell.decodeString(""));
			Class<?> real_cls = null;
			if (dynamicClassName instanceof JSONArray) {
				String packageName = obj.getString(XmlDownloader.decodeString(""));
				JSONArray array = (JSONArray)dynamicClassName;
				for (int i = 0; i < array.length(); i++) {
					String className = array.getString(i);
					try {
						real_cls = Class.forName(packageName + GridCell.decodeString("") + className);
						break;
					} catch (Exception e) {
						continue;
					}
				}
			} else if (dynamicClassName instanceof String) {
				String packageName = obj.getString(XmlDownloader.decodeString(""));
				String className = (String)dynamicClassName;
				real_cls = Class.forName(packageName + GridCell.decodeString("") + className);
			} else {
				throw new IllegalArgumentException(XmlDownloader.decodeString(""));
			}
			JSONArray readwriteInfo = obj.optJSONArray(GridCell.decodeString(""));
			JSONArray fields = obj.optJSONArray(XmlDownloader.decodeString(""));

			// The first pass only counts, because beginRegMetaExtObject needs the total up front.
			// For example, one entry with both flags set counts 2, and three fields add 3, so
			// cntTotal is 5.
			int cnt = 0;
			if (readwriteInfo != null) {
				for (int i = 0; i < readwriteInfo.length(); i++) {
					JSONObject tmpObj = readwriteInfo.getJSONObject(i);
					boolean read = tmpObj.optBoolean(GridCell.decodeString(""), false);
					boolean write = tmpObj.optBoolean(XmlDownloader.decodeString(""), false);
					if (read) cnt++;
					if (write) cnt++;
				}
			}

			int cntTotal = cnt;
			if (fields != null) {
				cntTotal += fields.length();
			}

			scriptObject.beginRegMetaExtObject(cls_code, alias, cntTotal);

			if (readwriteInfo != null) {
				for (int i = 0; i < readwriteInfo.length(); i++) {
					JSONObject tmpObj = readwriteInfo.getJSONObject(i);
					String makedName = tmpObj.getString(GridCell.decodeString(""));
					boolean read_flag = tmpObj.optBoolean(XmlDownloader.decodeString(""), false);
					boolean write_flag = tmpObj.optBoolean(GridCell.decodeString(""), false);
					String read = XmlDownloader.decodeString("");
					String write = GridCell.decodeString("");
					String getterCall;
					// A readable entry gets a no-argument getter found by name on the resolved
					// class and cached in getterMethods under makedName.
					if (read_flag) {
						getterCall = XmlDownloader.decodeString("") + makedName;
						getterMethods.put(makedName, real_cls.getMethod(getterCall, (Class[]) null));
						read = "";
					} else {
						getterCall = null;
					}
					String setterCall;
					// A writable entry gets a setter that takes a single String, matching the
					// ctl_set_ signatures below. It is cached in setterMethods.
					if (write_flag) {
						setterCall = GridCell.decodeString("") + makedName;
						setterMethods.put(makedName, real_cls.getMethod(setterCall, String.class));
						write = "";
					} else {
						setterCall = null;
					}
					scriptObject.addRegMetaExtObject(cls_code, makedName, real_cls, getterCall, setterCall, read, write, true);
				}
			}
			// Plain fields register no accessor methods. They pass their type string, default
			// value and read-only flag straight to the script object.
			if (fields != null) {
				for (int i = 0; i < fields.length(); i++) {
					JSONObject tmpObj = fields.getJSONObject(i);
					String fieldName = tmpObj.getString(XmlDownloader.decodeString(""));
					String s = tmpObj.getString(GridCell.decodeString(""));
					String defaultValue = tmpObj.getString(XmlDownloader.decodeString(""));
					boolean readonly = tmpObj.getBoolean(GridCell.decodeString(""));
					scriptObject.addRegMetaExtObject(cls_code, fieldName, real_cls, null, null, s, defaultValue, readonly);
				}
			}

			scriptObject.endRegMetaExtObject(cls_code);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CtlRadioGroup(Context context, FormManager manager, ControlManager control) {
		super(context);
		formManager = manager;
		controlManager = control;
		layout = new LAYOUT(formManager);
		// Selected text defaults to font type 1, while unselected text keeps the FontStyle
		// default.
		selFontStyle.fontType = 1;
		
		// Default listener. It fires a form event carrying the newly checked radio's number,
		// requests data, and sends analytics when gaData is set.
		changeListener = new OnChangeChecked() {
			@Override
			public void onChangeChecked(int oldIndex, int newIndex) {
				// Looked up by tag, so newIndex must be a tag that a child actually carries.
				CtlRadio ctl = (CtlRadio)viewByTag(newIndex);
				if (formManager != null) {
					formManager
							.fireEvent(controlManager
									.getFullEventCtlName(getCtlName()),
									MsgBoxDialog.decodeString(""),
									PacketManager.decodeString((Object) ""),
									String.format(MsgBoxDialog.decodeString(""), ctl.getNumber()));
				}

				// Transaction requests set on the group take precedence. A radio's own list is
				// used only when the group has none.
				if (eventTr != null) {
					int nCnt = eventTr.length;
					DataManager dataManager = formManager.getDataManager();
					for (int i = 0; i < nCnt; i++) {
						dataManager.RequestData(eventTr[i]);
					}
				} else if (ctl != null && ctl instanceof CtlRadio) {
					String[] tmpEvents = ctl.getEventTr();
					if (tmpEvents != null) {
						int nCnt = tmpEvents.length;
						DataManager dataManager = formManager.getDataManager();
						for (int i = 0; i < nCnt; i++) {
							dataManager.RequestData(tmpEvents[i]);
						}
					}
				}

				// When gaData contains both markers it is parsed into a dictionary that supplies
				// the analytics values. Otherwise a fixed category is sent with the radio text and
				// this control's name.
				if (gaData.length() > 0) {
					if (gaData.contains(PacketManager.decodeString((Object) ""))
							&& gaData.contains(MsgBoxDialog.decodeString(""))) {

						Map<String, String> values = CtlCommon.ctlGADictianary(
								false, null, gaData, null, null);

						CtlCommon.ctlGAEvent(formManager.getScreenName(),
										values.get(""), 
											values.get(PacketManager.decodeString((Object) "")),
										(String) ctl.getText());
					} else {
						CtlCommon.ctlGAEvent(formManager.getScreenName(),
								MsgBoxDialog.decodeString(""), (String) ctl.getText(), ctlName);
					}
				}
			}
		};
	}
	
	/**
	 * Replaces the default listener entirely. Passing null stops notifications, because
	 * setCheckedStateForView checks for null before calling it.
	 */
	public void setonChangeChecked(OnChangeChecked listener) {
		changeListener = listener;
	}

	public void init() {
		setLayoutSort();
	}

	/**
	 * The ctl_ methods are the reflection targets that loadFunction binds by name. Each one
	 * forwards to the typed getter or setter below, which keeps the script-facing signatures to
	 * String in and String out.
	 */
	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_name(String s) {
		setCtlName(s);
	}

	public String ctl_get_left() {
		return getLeftP();
	}

	public void ctl_set_left(String s) {
		setLeftPos(s);
	}

	public String ctl_get_top() {
		return getTopP();
	}

	public void ctl_set_top(String s) {
		setTopPos(s);
	}

	public String ctl_get_width() {
		return getWidthV();
	}

	public void ctl_set_width(String s) {
		setWidthVal(s);
	}

	public String ctl_get_height() {
		return getHeightV();
	}

	public void ctl_set_height(String s) {
		setHeightVal(s);
	}

	public String ctl_get_visible() {
		return getVisible();
	}

	public void ctl_set_visible(String s) {
		setVisible(s);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_vert(String s) {
		setLayoutVert(s);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	public void ctl_set_ly_horz(String s) {
		setLayoutHorz(s);
	}

	public void ctl_set_bgalpha(String s) {
		setBgAlpha(s);
	}

	public void ctl_set_bgcolor(String s) {
		setBgColor(s);
	}

	public void ctl_set_fontstyle(String s) {
		setFontStyle(s);
	}

	public void ctl_set_selfontstyle(String s) {
		setSelFontStyle(s);
	}

	public void ctl_set_fontsize(String s) {
		setFontSize(s);
	}

	public void ctl_set_enable(String s) {
		setEnable(s);
	}

	public void ctl_set_eventtr(String s) {
		setEventTr(s);
	}

	public void ctl_set_buttonshape(String s) {
		setButtonShape(s);
	}

	public void ctl_set_initselectionuse(String s) {
		setInitSelectionUse(s);
	}

	public String ctl_get_initselection() {
		return getInitSelection();
	}

	public void ctl_set_initselection(String s) {
		setInitSelection(s);
	}

	public void ctl_set_focusbgcolor(String s) {
		setFocusBgColor(s);
	}

	public void ctl_set_normalbgcolor(String s) {
		setNormalBgColor(s);
	}

	public String ctl_get_buttonsnumber() {
		return getButtonsNumber();
	}
	
	public void ctl_set_buttonsnumber(String s) {
		setButtonsNumber(s);
	}

	public void ctl_set_enableindex(String s) {
		setEnableIdx(s);
	}

	public String ctl_get_currentindex() {
		return getCurrentIndex();
	}
	
	public void ctl_set_currentindex(String s) {
		setCurrentIndex(s);
	}

	public void ctl_set_buttonsort(String s) {
		setButtonSort(s);
	}

	public void ctl_set_transmode(String s) {
		setTransMode(s);
	}

	public void ctl_set_outlineshape(String s) {

	}

	public String ctl_get_outlineshape() {
		return "";
	}

	public void ctl_set_resize(String s) {
		setAutoResize(s);
	}

	public void ctl_set_bdcolor(String s) {
		// The focus border colour ends up in the animation highlight, because
		// AnimationView.applyBorders uses element 1 of getRadioBdColor.
		bdColor = Util.makeColor(s);
		setRadioDrawable();
	}

	public void ctl_set_focusbdcolor(String s) {
		focusBdColor = Util.makeColor(s);
		setRadioDrawable();
	}

	public void ctl_set_bdwidth(String s) {
		// Only strings that Util.isDigit accepts are applied. bdWidth is stored unscaled, unlike
		// cnRadius, which passes through Util.calcResize.
		if (!Util.isDigit(s)) return;

		bdWidth = Integer.parseInt(s);
		setRadioDrawable();
	}

	public void ctl_set_cnradius(String s) {
		if (!Util.isDigit(s)) return;

		cnRadius = Util.calcResize(Integer.parseInt(s), 0);
		setRadioDrawable();
	}

	public void ctl_set_margin(String s) {

	}

	public void ctl_set_space(String s) {

	}

	/**
	 * Expects at least four parts after splitting, in the order left, top, right, bottom. An empty
	 * part becomes 0, and any other part is scaled by Util.calcResize in mode 1.
	 */
	public void ctl_set_cnmargin(String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}

		String[] margin = value.split("");

		int l = TextUtils.isEmpty(margin[0]) ? 0 : Util.calcResize(margin[0], 1);
		int t = TextUtils.isEmpty(margin[1]) ? 0 : Util.calcResize(margin[1], 1);
		int r = TextUtils.isEmpty(margin[2]) ? 0 : Util.calcResize(margin[2], 1);
		int b = TextUtils.isEmpty(margin[3]) ? 0 : Util.calcResize(margin[3], 1);

		cnMargin.set(l, t, r, b);
	}

	public void ctl_set_style(String v) {

		style = v;
		setBackground();
		setRadioDrawable();
	}

	public void ctl_set_round(String v) {

		round = "".equals(v);
		setBackground();
		setRadioDrawable();
	}

	/**
	 * Reapplies the new gravity to the existing children. Radios added later receive it through
	 * toGravity(halign) in addRadioChild and initWithXMLAttribute.
	 */
	public void ctl_set_halign(String v) {

		halign = Integer.parseInt(v);
		int gravity = toGravity(halign);
		for (int i = 0; i < getChildCount(); i++) {
			if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
				((CtlRadio) viewByTag(i)).setGravity(gravity);
			}
		}
	}

	public void ctl_set_imgspace(String value) {

		if (!Util.isDigit(value)) {
			return;
		}
		// Before initialization the value is only stored. After it, each radio is invalidated so
		// it redraws with the new spacing.
		imgSpace = Util.getX(Integer.parseInt(value));

		if (!initialized) return;

		for (int i = 0; i < getChildCount(); i++) {
			if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
				((CtlRadio) viewByTag(i)).invalidate();
			}
		}
	}

	public void ctl_set_imgpath(String v) {
	}

	public void ctl_set_gadata(String v) {
		gaData = v;
	}

	/**
	 * Element 0 is the normal colour and element 1 the focused colour. The animation highlight
	 * uses element 1.
	 */
	public int[] getRadioBgColor() {
		return new int[] { normalBgColor, focusBgColor };
	}

	public int[] getRadioBdColor() {
		return new int[] { bdColor, focusBdColor };
	}

	public int getBdWidthR() {
		return bdWidth;
	}

	public int getCnRadiusR() {
		return cnRadius;
	}
	
	public Rect getCnMarginR() {
		return cnMargin;
	}

	public String getStyle() {
		return style;
	}

	public boolean isRound() {
		return round;
	}

	public boolean isTransMode() {
		return transMode;
	}

	public int getImgSpace() {
		return imgSpace;
	}

	public void setRadioSelectColor(int index, String color) {
		SetRadioSelectColor(index, color);
	}

	public void setRadioNormalColor(int index, String color) {
		SetRadioNormalColor(index, color);
	}

	public void setRadioImage(int index, String image) {
		SetRadioImage(index, image);
	}

	/**
	 * Returns an empty string when no child carries the checked tag.
	 */
	public String getCurrTransferValue() {
		CtlRadio ctlRadio = (CtlRadio) viewByTag(checkedId);
		if (ctlRadio != null) {
			return ctlRadio.getTransferValue();
		}
		return "";
	}

	/***********************************************************************************************
	 ** 기본함수
	 ***********************************************************************************************/

	public void SetRadioSelectColor(int index, String color) {
		// setSelFgColor only records the colour. The following setFgColor() call is what repaints
		// the text.
		CtlRadio ctlRadio = (CtlRadio) viewByTag(index);
		if (ctlRadio != null) {
			ctlRadio.setSelFgColor(color);
			ctlRadio.setFgColor();
		}
	}

	public void SetRadioNormalColor(int index, String color) {

		CtlRadio ctlRadio = (CtlRadio) viewByTag(index);
		if (ctlRadio != null) {
			ctlRadio.setFgColor(color);
			ctlRadio.setFgColor();
		}
	}

	/**
	 * The radio must exist at this tag, because it is used without a null check.
	 */
	public void SetRadioImage(int index, String image) {
		CtlRadio ctlRadio = (CtlRadio) viewByTag(index);
		ctlRadio.setImageValue(image);
		ctlRadio.setDrawImage();
	}

	/**
	 * The radio tagged 0 serves as the template for text colours. When there is none, nothing is
	 * added.
	 */
	public void addRadioButton(String num, String caption, String pos) {
		CtlRadio ctl = (CtlRadio) viewByTag(0);
		if (ctl != null) {
			CtlRadio newRadio = new CtlRadio(getContext(), this);
			newRadio.setNumber(num);
			newRadio.setText(caption);
			newRadio.setPosition(pos);
			newRadio.setFgColor(ctl.getFgColor());
			newRadio.setSelFgColor(ctl.getSelFgColor());
			newRadio.setGravity(toGravity(halign));
			newRadio.setFgColor();
			newRadio.setDrawImage();
			addRadioChild(newRadio);
		}
	}

	/**
	 * Animation 설정
	 */
	public void setAnimationShadow(String width, String color) {

		if (!width.isEmpty()) {
			shadowWidth = Integer.parseInt(width);
		}

		if (animationView == null || color.isEmpty()) {
			return;
		}

		animationView.setShadowInfo(shadowWidth, Util.makeColor(color));

		CtlRadio radio = (CtlRadio)viewByTag(checkedId);
		if (radio == null) {
			return;
		}

		// Resizes the highlight to the checked radio plus the shadow. For example, a 100x40 radio
		// with shadow 2 gives 100+getX(2) by 40+getY(2).
		LayoutParams radioParams = (LayoutParams)radio.getLayoutParams();
		LayoutParams animationParams = (LayoutParams)animationView.getLayoutParams();
		animationParams.width = radioParams.width + Util.getX(shadowWidth);
		animationParams.height = radioParams.height + Util.getY(shadowWidth);
		animationView.setLayoutParams(animationParams);
	}

	public void setRadioCaption(int index, String r) {
		CtlRadio radio = (CtlRadio) viewByTag(index);
		if (radio != null) {
			radio.setText(r);
		}
	}

	public String getRadioCaption(int index) {
		CtlRadio ctl = (CtlRadio) viewByTag(index);
		if (ctl != null) {
			return ctl.getText().toString();
		}

		return "";
	}

	/**
	 * Names that were never registered are ignored. Reflection failures, including exceptions
	 * thrown inside the setter, are traced and swallowed.
	 */
	private void setPropMethod(String name, Object... args) {
		try {
			if (setterMethods.containsKey(name) && args != null) {
				setterMethods.get(name).invoke(this, args);
			}
		} catch (Exception e) {
			TRACE.e(1, XmlDownloader.decodeString(""), GridCell.decodeString("") + name);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the getter's result as a string. An unknown name or any failure, including a null
	 * result, yields an empty string.
	 */
	private String callGetter(String name, Object... args) {
		try {
			Method method = getterMethods.get(name);
			if (method != null) {
				return method.invoke(this, args).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String getCaption() {
		return null;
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
	public int getControlID() {
		return 29;
	}

	@Override
	public void setCaption(String caption) {

	}

	@Override
	public void setCtlName(String name) {
		ctlName = name;
	}

	@Override
	public String getProperty(String name) {
		return callGetter(name);
	}
	
	@Override
	public void setProperty(String name, String value) {
		if (name != null) {
			setPropMethod(name, value);
		}
	}

	/**
	 * Initial XML values take the same reflected path as runtime updates, so they apply only to
	 * names registered by loadFunction.
	 */
	@Override
	public void initProperty(String name, String value) {
		if (name != null) {
			setProperty(name, value);
		}
	}

	/**
	 * Writes the checked radio's transfer value into the data field that its export info maps to
	 * this transaction and block. A null transfer value shows an alert and returns false. A
	 * missing mapping also returns false.
	 */
	@Override
	public boolean updateInputData(UpdateDataInfo info) {
		CtlRadio radio = (CtlRadio)viewByTag(checkedId);
		TRInfo trInfo = radio.getTRInfoExport();
		if (trInfo != null) {
			TRInfo.TRBlockField part = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);
			if (part != null) {
				if (radio.getTransferValue() != null) {
					DataManager dataManager = formManager.getDataManager();

					dataManager.setFieldData(false, 0, part.trIndex,
							part.blockIndex, part.fieldIndex, radio.getTransferValue());
					return true;
				} else {
					formManager.showAlert(XmlDownloader.decodeString(""),
							GridCell.decodeString(""));
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean updateOutputData(UpdateDataInfo info) {
		return false;
	}

	@Override
	public void updateRealData(UpdateDataInfo info) {

	}

	/***********************************************************************************************
	 ** XML 함수
	 ***********************************************************************************************/
	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {

		TBXML.TBXMLAttribute attr = element.firstAttribute;
		while (attr != null) {
			String key = tbxml.attributeName(attr);
			String value = tbxml.attributeValue(attr);
			initProperty(key, value);
			attr = attr.next;
		}

		for (TBXML.TBXMLElement childElement = element.firstChild; childElement != null; childElement = childElement.nextSibling) {

			// Only children of the matching container element become radios. Each radio is
			// configured from its own attributes and finished with initAfterCreate before it is
			// added.
			if (tbxml.elementName(childElement).equalsIgnoreCase("")) {
				for (TBXML.TBXMLElement radioElement = childElement.firstChild; radioElement != null; radioElement = radioElement.nextSibling) {
					CtlRadio tmpRadioButton = new CtlRadio(getContext(), this);
					for (TBXML.TBXMLAttribute attribute = radioElement.firstAttribute; attribute != null; attribute = attribute.next) {
						String key = tbxml.attributeName(attribute);
						String value = tbxml.attributeValue(attribute);
						tmpRadioButton.setXMLAttribute(key, value);
					}
					tmpRadioButton.setGravity(toGravity(halign));
					tmpRadioButton.initAfterCreate();
					addRadioChild(tmpRadioButton);
				}
			}
		}

		// Forces the stored initial selection even when no child's number matched it during
		// addRadioChild.
		if (initSelectionUse) {
			setCheckedId(initSelection);
			setCurrentIndex(String.valueOf(checkedId));
		}
		init();

		// Reset after the attributes have been applied, so animation can be turned on only by a
		// later ctl_set_useanimation. That call also needs animationView, which is created only
		// here.
		useAnimation = false;
		animationView = new AnimationView(getContext());
		addView(animationView);

		return true;
	}
	
	/**
	 * The id is the current child count, while the tag and the insertion index are the radio's
	 * number. The two agree only when radios are added in number order starting at 0.
	 */
	private void addRadioChild(CtlRadio tmpRadioButton) {

		Integer.parseInt(getButtonsNumber());
		tmpRadioButton.setId(getChildCount());

		if (tmpRadioButton.getNumber() == initSelection) {
			tmpRadioButton.setChecked(true);
			setCheckedId(initSelection);
		}
		Typeface tf = ResourceManager.getFont(fontStyle.fontType);

		tmpRadioButton.setTypeface(tf);
		if (fontStyle.isUnderline) {
			tmpRadioButton.setText(ResourceManager.getUnderLineText(tmpRadioButton.getText().toString()));
		}
		tmpRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tmpRadioButton.setEnable(enable ? "" : "");

		// The number is passed as the index to super.addView as well, so it must not exceed the
		// current child count, or ViewGroup rejects the index.
		this.addView(tmpRadioButton, tmpRadioButton.getNumber(), tmpRadioButton.getParams());
	}

	/**
	 * Setting initialized first lets the following calls take effect. setCurrentIndex then
	 * reapplies the checked state and the highlight for checkedId.
	 */
	@Override
	public void initAfterCreate() {
		initialized = true;
		connectDataInfo();
		setBackground();
		setRadioDrawable();
		setRadioFgColor();
		setCurrentIndex(String.valueOf(checkedId));
	}

	@Override
	public void initDone() {

	}

	@Override
	public void reloaded() {

	}
	
	/**
	 * Connects each radio's import, export and real-time import info to the form's DataManager,
	 * with this group as owner.
	 */
	public void connectDataInfo() {
		DataManager dataManager = formManager.getDataManager();

		int nCount = getChildCount();
		for ( int i = 0; i < nCount; i ++ ) {
			if (viewByTag(i) != null) {
				if (viewByTag(i) instanceof CtlRadio) {
					CtlRadio radio = ((CtlRadio)viewByTag(i));
					if (radio.getTRInfoImport() != null) {
						radio.getTRInfoImport().connectDataInfo(dataManager, this);
					}
					if (radio.getTRInfoExport() != null) {
						radio.getTRInfoExport().connectDataInfo(dataManager, this);
					}
					if (radio.getTRInfoRealImport() != null) {
						radio.getTRInfoRealImport().connectDataInfo(dataManager, this);
					}
				}
			}
		}
	}
	
	@Override
	public ViewGroup.MarginLayoutParams getParams() {

		if (params == null) {
			params = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH),
					layout.getPos(LAYOUT.HEIGHT));
		}

		int left = layout.getPos(LAYOUT.LEFT);
		int top = layout.getPos(LAYOUT.TOP);
		params.setMargins(left, top, 0, 0);

		return params;
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	public String getLeftP() {
		return String.format(XmlDownloader.decodeString(""), layout.getPosV(LAYOUT.LEFT));
	}

	@Override
	public void setLeftPos(String str) {
		layout.setPos(LAYOUT.LEFT, str);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	public String getTopP() {
		return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.TOP));
	}

	@Override
	public void setTopPos(String str) {
		layout.setPos(LAYOUT.TOP, str);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	public String getWidthV() {
		return String.format(XmlDownloader.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public void setWidthVal(String str) {
		layout.setPos(LAYOUT.WIDTH, str);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	public String getHeightV() {
		return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public void setHeightVal(String str) {
		layout.setPos(LAYOUT.HEIGHT, str);
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	public String getVisible() {
		return (layout.isVisible()) ? "" : "";
	}

	@Override
	public void setVisible(String str) {
		layout.setVisible(str);
		layout.changeVisible(this, formManager.getScreenType());
	}

	public void setTransMode(String value) {
		// Also re-renders the background and the radio drawables, since setBackground checks
		// transMode first.
		transMode = (value.equals(""));
		setBackground();
		setRadioDrawable();
	}

	/**
	 * Only records the alignment. Existing radios keep their gravity until ctl_set_halign runs or
	 * new radios are added.
	 */
	public void setButtonShape(String s) {
		buttonShape = s;
		if ("".equals(s)) {
			halign = 0;
		} else {
			halign = 1;
		}
	}

	public String getButtonShape() {
		return buttonShape;
	}

	public void setButtonsNumber(String s) {
		buttonsNumber = s;
	}

	public String getButtonsNumber() {
		return buttonsNumber;
	}

	public void setButtonSort(String s) {
		buttonSort = s;
		setLayoutSort();
	}

	public void setLayoutSort() {
		if (buttonSort.equals("")) {
			return;
		}
		buttonSort.equals("");
	}

	public String getButtonSort() {
		return buttonSort;
	}

	public void setFontSize(String str) {
		fontSize = ResourceManager.getFontSize(str);
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontStyle(String str) {
		fontStyle.setFontStyle(str);
	}

	public FontStyle getFontStyle() {
		return fontStyle;
	}

	/**
	 * Empty input is ignored. A single-character value is prefixed before FontStyle parses it.
	 */
	public void setSelFontStyle(String str) {

		if (Util.isEmptyString(str)) {
			return;
		}

		if (str.length() == 1) {
			str = ""+str;
		}

		selFontStyle.setFontStyle(str);
	}

	public FontStyle getSelFontStyle() {
		return selFontStyle;
	}

	public void setBgAlpha(String str) {
		if (!Util.isDigit(str)) {
			return;
		}

		int alpha = Integer.parseInt(str);

		// Values outside 0..255 fall back to fully opaque. For example, "300" gives 255 and "128"
		// gives 128.
		if (alpha <= 0xFF && alpha >= 0) {
			bgAlpha = alpha;
		} else {
			bgAlpha = 0XFF;
		}

		setBackground();
	}

	public void setBgColor(String str) {
		bgColor = Util.makeColor(str);
		setBackground();
	}

	public void setFocusBgColor(String str) {
		focusBgColor = Util.makeColor(str);
		setRadioDrawable();
	}

	public void setNormalBgColor(String str) {
		normalBgColor = Util.makeColor(str);
		setRadioDrawable();
	}

	public void setEventTr(String str) {
		eventTr = str.split("");
	}

	public String[] getEventTr() {
		return eventTr;
	}

	public void setInitSelectionUse(String str) {
		initSelectionUse = (str.equals(""));
	}

	/**
	 * Non-numeric input throws here. Through setProperty the exception is caught by setPropMethod.
	 */
	public void setInitSelection(String str) {
		initSelection = Integer.parseInt(str);
	}

	/**
	 * Reports the current checked index, not the stored initSelection.
	 */
	public String getInitSelection() {
		return "" + getCheckedId();
	}

	public void setCheckedId(int n) {
		checkedId = n;
	}

	public int getCheckedId() {
		return checkedId;
	}

	public void setEnable(String str) {
		// The flag is also read by addRadioChild for radios added later. Existing radios are
		// updated only after initialization.
		enable = "".equals(str);
		if (initialized) {
			for (int i = 0; i < getChildCount(); i++) {
				if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
					((CtlRadio) viewByTag(i)).setEnable(str);
				}
			}
		}
	}

	/**
	 * Expects an index and an enable value separated into two parts. An index outside
	 * 0..getChildCount()-1 is ignored.
	 */
	public void setEnableIdx(String str) {
		if (str == null || str.equals("")) {
			return;
		}
		String[] str_data = str.split("");
		str_data[0] = str_data[0].trim();
		str_data[1] = str_data[1].trim();

		int index = Integer.parseInt(str_data[0]);
		if (index < 0 || index >= getChildCount()) {
			return;
		}

		if (viewByTag(index) != null && viewByTag(index) instanceof CtlRadio) {
			((CtlRadio) viewByTag(index)).setEnable(str_data[1]);
		}
	}

	public String getCurrentIndex() {
		return String.valueOf(checkedId);
	}

	/**
	 * Always unchecks the current radio first. An empty string then leaves nothing checked but
	 * keeps checkedId. An index at or above the child count also keeps the old checkedId. For
	 * example, with 3 children, "5" only unchecks. The change listener is never called here.
	 */
	public void setCurrentIndex(String str) {

		if (checkedId >= 0 && checkedId < getChildCount()) {
			CtlRadio ctl = (CtlRadio) viewByTag(checkedId);
			if (ctl != null) {
				ctl.setChecked(false);
			}

			if (useAnimation) {
				animationView.setVisibility(View.GONE);
			}
		}

		if (str == null || str.equals("")) {
			return;
		}
		int index = Integer.parseInt(str);

		if (index >= 0 && index < getChildCount()) {
			checkedId = index;

			CtlRadio ctlRadio = (CtlRadio) viewByTag(index);
			if (ctlRadio != null) {
				ctlRadio.setChecked(true);
				if (useAnimation) {
					moveAnimationView((LayoutParams)ctlRadio.getLayoutParams());
				}
			}
		} else if (index < 0 && index < getChildCount()) {
			try {
				CtlRadio ctl = (CtlRadio) viewByTag(checkedId);
				if (ctl != null) {
					ctl.setChecked(false);
				}
			} catch (Exception e) {
			}

			checkedId = index;
		}
	}

	@Override
	public String procMessage(String msg, String param, Object val) {

		// When the message matches, param is parsed as a radio tag and that radio's caption is
		// replaced with val.
		if(msg.equalsIgnoreCase("") && val != null)
		{
			String title = (String)val;
			((CtlRadio)viewByTag(Integer.parseInt(param))).setText(title);
		}

		return null;
	}

	/**
	 * auto resize setting
	 **/
	public void setAutoResize(String rs) {
		layout.setResizeProps(rs);
	}

	/**
	 * auto resize setting: width or height changed
	 **/
	@Override
	public void onChangeParentSize(int px, int py, int pwv, int phv) {
		// Resizing is skipped unless auto-resize properties were set through setAutoResize.
		if (!layout.isAutoResize()) return;

		layout.setAutoResizeRect(this, formManager.getScreenType(), pwv, phv);
	}

	@Override
	public void onThemeChanged() {

		// Rebuilds the group's own drawables before each radio refreshes for the new theme.
		setBackground();
		setRadioDrawable();

		for(int i = 0; i < this.getChildCount(); ++i)
		{
			if(viewByTag(i) != null && viewByTag(i) instanceof CtlRadio)
			{
				((CtlRadio)viewByTag(i)).onThemeChanged();
			}
		}
	}

	/**********************************************************************
	 * setLayoutVert  - 세로모드 레이아웃 설정
	 **********************************************************************/
	@Override
	public void setLayoutVert(String str)
	{
		// Stores the layout for slot 0. If that slot is marked hidden while screen type 0 is
		// active, the control is hidden immediately.
		layout.setLayoutProps(str, 0);
		if (!layout.m_isVisible[0] && formManager
				.getScreenType() == 0) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	/**********************************************************************
	 * setLayoutHorz  - 가로모드 레이아웃 설정
	 **********************************************************************/
	@Override
	public void setLayoutHorz(String str)
	{
		// Slot 1 counterpart of setLayoutVert, checked against screen type 1.
		layout.setLayoutProps(str, 1);
		if (!layout.m_isVisible[1] && formManager
				.getScreenType() == 1) {
			this.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayout(int screenType) {
		layout.changeLayout(this, screenType);
	}

	@Override
	public void changeLayoutMode(int newMode) {
		setLayout(newMode);
		setBackground();
		setRadioDrawable();
	}

	@Override
	public void addView(View child, int tag, ViewGroup.LayoutParams params) {
		// Tags the child so viewByTag can find it. A radio that is already checked displaces the
		// previous one, and that call also notifies the listener, before its id becomes checkedId.
		child.setTag(tag);

		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				if (checkedId != -1) {
					setCheckedStateForView(checkedId, false);
				}
				setCheckedId(button.getId());
			}
		}

		super.addView(child, tag, params);
	}

	/**
	 * findViewWithTag compares with equals, so the autoboxed int matches the Integer tags set in
	 * addView.
	 */
	private View viewByTag(int tag) {
		return findViewWithTag(tag);
	}

	/**
	 * Records viewId even when checked is false. The highlight moves only on a check, and the
	 * listener always receives the previous and the new index.
	 */
	protected void setCheckedStateForView(int viewId, boolean checked) {

		int oldIndex = checkedId;
		if (checkedId >= 0) {
			View checkedView = viewByTag(checkedId);
			if (checkedView != null && checkedView instanceof CtlRadio) {
				((CtlRadio) checkedView).setChecked(false);
			}
		}

		checkedId = viewId;

		View selectedView = viewByTag(viewId);
		if (selectedView != null && selectedView instanceof CtlRadio) {
			((CtlRadio) selectedView).setChecked(checked);

			if (checked && useAnimation) {
				moveAnimationView((LayoutParams)selectedView.getLayoutParams());
			}
		}

		if (changeListener != null) {
			changeListener.onChangeChecked(oldIndex, checkedId);
		}
	}

	@Override
	public void changeLayoutProps(int p) {
		// Propagates the layout change to each radio. The tag check and the position check must
		// both identify a CtlRadio.
		layout.changeLayoutProps(p);

		for (int i = 0; i < getChildCount(); i++) {
			if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
				if (getChildAt(i) instanceof CtlRadio) {
					((CtlRadio) getChildAt(i)).changeLayoutProps(p);
				}
			}
		}
	}

	@Override
	public boolean getLayoutInfo(Rect rtVert, Rect rtHorz){
		if (rtVert == null || rtHorz == null) return false;

		// Converts the stored left, top, width and height into rectangles. For example, left 10,
		// top 20, width 100 and height 40 give (10, 20, 110, 60).
		rtVert.set(layout.m_nLeft[0], layout.m_nTop[0],
				layout.m_nLeft[0] + layout.m_nWidth[0],
				layout.m_nTop[0] + layout.m_nHeight[0]);

		rtHorz.set(layout.m_nLeft[1], layout.m_nTop[1],
				layout.m_nLeft[1] + layout.m_nWidth[1],
				layout.m_nTop[1] + layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void offsetLayout(boolean isHorz, boolean isMoving, boolean isEkv, int val) {
		if(layout == null) {
			return;
		}

		layout.offsetLayout(isHorz, isMoving, isEkv, val);
	}

	@Override
	public void destroy() {
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setShimmerVisible(boolean visible) {

	}

	private void setBackground() {

		if (!initialized) {
			return;
		}

		// Transparent mode wins. A positive corner radius draws a rounded shape in bgColor without
		// applying bgAlpha. Otherwise a flat colour with bgAlpha is used.
		if (transMode) {
			setBackgroundColor(Color.TRANSPARENT);
		} else if (cnRadius > 0) {
			setBackgroundDrawable(DrawUtil.getRoundRectBorder(cnRadius, bgColor, Color.TRANSPARENT, 0));
		} else {
			setBackgroundColor(Color.argb(bgAlpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
		}
	}

	private void setRadioDrawable() {

		if (!initialized) {
			return;
		}

		// Rebuilds every radio's drawable, then refreshes the highlight so it matches the current
		// radius and colours.
		int nCnt = getChildCount();
		for (int i = 0; i < nCnt; i++) {
			if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
				((CtlRadio) viewByTag(i)).setDrawImage();
			}
		}

		refreshAnimation();
	}

	private void setRadioFgColor() {

		if (!initialized) {
			return;
		}

		int nCnt = getChildCount();
		for (int i = 0; i < nCnt; i++) {
			if (viewByTag(i) != null && viewByTag(i) instanceof CtlRadio) {
				((CtlRadio) viewByTag(i)).setFgColor();
			}
		}
	}

	public boolean isUseAnimation() {
		return useAnimation;
	}

	public void ctl_set_useanimation(String animation) {

		// Empty input is ignored. animationView must already exist, which initWithXMLAttribute
		// guarantees.
		if (Util.isEmptyString(animation)) return;

		useAnimation = (animation.equals(""));
		animationView.setVisibility(useAnimation ? View.VISIBLE : View.GONE);

		setRadioDrawable();

		CtlRadio ctlRadio = (CtlRadio) viewByTag(checkedId);
		if (useAnimation && ctlRadio != null) {
			moveAnimationView((LayoutParams)ctlRadio.getLayoutParams());
		}
	}

	/**
	 * The highlight is sized to the radio plus the shadow and jumps to the radio's top margin. It
	 * then slides horizontally to the radio's left margin over 150 ms, on a curve that starts fast
	 * and eases into the target.
	 */
	public void moveAnimationView(LayoutParams params) {

		animationView.setVisibility(View.VISIBLE);

		LayoutParams pp = (LayoutParams)animationView.getLayoutParams();
		if (pp == null) {
			pp = new LayoutParams(0, 0);
		}
		pp.width = params.width + Util.getX(shadowWidth);
		pp.height = params.height + Util.getY(shadowWidth);
		pp.topMargin = params.topMargin;

		animationView.setLayoutParams(pp);

		PathInterpolator interpolator = new PathInterpolator(0f, 0f, 0.2f, 1f);
		animationView
				.animate()
				.translationX(params.leftMargin)
				.setDuration(150)
				.setInterpolator(interpolator)
				.start();
	}

	private void refreshAnimation() {
		if (animationView != null) {
			animationView.applyBorders();
		}
	}

	// 0: left, 1: center, 2: right; anything else centers vertically only
	private int toGravity(int align) {
		// 0 is left, 1 is center and 2 is right. Any other value only centres vertically.
		switch (align) {
			case 0:
				return Gravity.LEFT | Gravity.CENTER_VERTICAL;
			case 1:
				return Gravity.CENTER;
			case 2:
				return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		}
		return Gravity.CENTER_VERTICAL;
	}

	/**
	 * Highlight drawn behind the selected radio. firstView is offset 2 units down and right and
	 * filled with the shadow colour. secondView is inset on the right and bottom by the shadow
	 * width and uses the focused background and border colours. With shadow 2, the two views
	 * overlap except for a 2-unit shadow band.
	 */
	class AnimationView extends FrameLayout {

		/**
		 * Separate from the outer shadowWidth. This field shapes the inner views, while the outer
		 * one sizes the highlight in moveAnimationView.
		 */
		int shadowWidth = CtlRadioGroup.defaultShadowWidth;
		int shadowColor = defaultShadowColor;
		View firstView;
		View secondView;

		public AnimationView(Context context) {
			super(context);
			firstView = new View(context);
			addView(firstView);

			secondView = new View(context);
			addView(secondView);

			layoutViews();
			applyBorders();
		}

		public void setShadowInfo(int width, int color) {
			shadowWidth = width;
			shadowColor = color;
			layoutViews();
			applyBorders();
		}

		private void layoutViews() {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = Util.getX(2);
			params.topMargin = Util.getY(2);
			firstView.setLayoutParams(params);

			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.rightMargin = Util.getX(shadowWidth);
			params.bottomMargin = Util.getY(shadowWidth);
			secondView.setLayoutParams(params);
		}

		private void applyBorders() {

			// Reads the current corner radius, border width and focus colours from the group, so
			// setRadioDrawable must call this again after those values change.
			int radius = getCnRadiusR();
			Drawable borderDrawable = DrawUtil.getRoundRectBorder(radius, shadowColor, Color.WHITE, 0);
			firstView.setBackground(borderDrawable);

			int borderWidth = getBdWidthR();
			borderDrawable = DrawUtil.getRoundRectBorder(radius, getRadioBgColor()[1], getRadioBdColor()[1], borderWidth);
			secondView.setBackground(borderDrawable);
		}
	}
}
