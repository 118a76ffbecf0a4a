/*
 * Implements a check-box control for a script-driven form engine. Properties arrive as name/value
 * strings from XML attributes or scripts and pass through static reflection maps, filled by
 * loadFunction, to the ctl_set_/ctl_get_ methods. Those methods update fields and call
 * changeProperty, which redraws only after initAfterCreate has set initialized. Check changes go
 * through checkChangeListener: it syncs m_isChecked, and unless silentUpdate is set, notifies a
 * grid listener or fires a form event, re-requests event-target data and sends the gaData event.
 * With animation enabled, a Lottie view in a sibling FrameLayout stands in for the drawn check
 * image and follows this control's position and visibility.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlChkButton extends CheckBox implements ICtlBase, ICtlGridDescription {
	/**
	 * Static, so one registration by loadFunction serves every instance. Keys are property names;
	 * setPropMethod silently ignores names that are missing here, so loadFunction must run before
	 * any instance receives properties. A later loadFunction call overwrites entries with the same
	 * key.
	 */
	static Map<String, Method> setMethods = new HashMap<String, Method>();
	static Map<String, Method> getMethods = new HashMap<String, Method>();
	/**
	 * Created on the first getParams call with the width and height at that moment; later calls
	 * only refresh the left and top margins on the same object.
	 */
	protected ViewGroup.MarginLayoutParams cachedParams;

	// 타빌더에서 설정되는 속성값들.
	boolean initialized = false;
	/**
	 * Scaled by Util.getX into textLeftMargin, the gap between the check image and the caption.
	 */
	private static final int defaultPadding = 8;

	String ctlName = ""; // 컨트롤명
	LAYOUT layout; // 좌표/레이아웃속성
	String caption = "";
	int fontSize = 0;
	private FontStyle fontStyle = new FontStyle(); // 폰트 스타일
	boolean enabled = true; // 활성화
	int fontType = 0; // 글꼴종류
	private String descriptionPrefix = ""; // 설명 앞부분
	private String descriptionSuffix = ""; // 설명 뒷부분

	String checkedCaption = "";
	String uncheckedCaption = "";
	String checkedData = "";
	String uncheckedData = "";

	/**
	 * Kept in step with the view's checked state by the listener and the
	 * setCheckState/setCheckSilence setters. changeProperty reads it to choose caption, text color
	 * and image, and sendGaEvent reads it to choose the label and value.
	 */
	public boolean m_isChecked = false;
	boolean transparent = true;
	/**
	 * Even while this is set, the listener still updates m_isChecked and calls changeProperty;
	 * only events, data requests and the gaData event are skipped.
	 */
	boolean silentUpdate = false; // 이벤트나 콜백호출이 안되게 silent한 업데이트 여부.

	/**
	 * Also the base name from which setLottieAnimationView derives the Lottie JSON file to load.
	 */
	String checkedImage = "ctl_btn_checkbox_o.png"; // 체크된 이미지
	String uncheckedImage = "ctl_btn_checkbox_n.png"; // 체크 해제된 이미지
	String checkedDisabledImage = "ctl_btn_checkbox_o_d.png";
	String uncheckedDisabledImage = "ctl_btn_checkbox_n_d.png"; // 미체크된 디자불 이미지

	boolean customImage = false; // 커스텀이미지 설정 여부.
	protected Context context;
	protected FormManager formManager;
	protected ControlManager controlManager; // 부모 컨트롤 매니저
	protected FieldData fieldData;
	String gaData = "";

	// margin 처리용 데이터
	int marginLeft = 0;
	int marginTop = 0;
	int marginRight = 0;
	int marginBottom = 0;
	boolean hasMarginData = false;
	/**
	 * Used as the left padding in the non-autosize path of changeProperty; setTextLeftMargin
	 * replaces it.
	 */
	int textLeftMargin = Util.getX(defaultPadding); // chkimage와 글자간 margin
	/**
	 * When positive, changeProperty scales the check image to a square no larger than this. Set
	 * from the shared default style or from ctl_set_minsize.
	 */
	int minSize = 0; // 체크이미지 최소 사이즈
	private boolean autoSize = false;
	private int bgColor = ResourceManager.getColor(16); // 배경색
	private int fgColor = ResourceManager.getColor(6); // 글자색
	/**
	 * A value of -1 makes changeProperty fall back to fgColor for the checked state.
	 */
	private int checkedFgColor = ResourceManager.getColor(6); // 체크상태 글자색

	// 애니메이션 처리용 데이터.
	boolean animationEnabled = false;
	LottieAnimationView lottieView = null;
	FrameLayout lottieContainer = null;

	/**
	 * No drawing happens here: changeProperty returns early until initAfterCreate sets
	 * initialized.
	 */
	public CtlChkButton(Context context, FormManager formManager, ControlManager controlManager) {
		super(context);
		this.context = context;
		this.formManager = formManager;
		this.controlManager = controlManager;

		layout = new LAYOUT(formManager);
		fieldData = new FieldData();
		applyDefaultStyle();

	}

	/**
	 * Picks the label and value from the current state: checked uses checkedCaption and
	 * checkedData, unchecked uses the unchecked pair. The category starts as the raw gaData. If
	 * gaData carries both marker strings, it is parsed into a dictionary and the category is read
	 * from there. The category is then resolved through CtlCommon.getGAKeyData, and the action is
	 * built as category, separator, value. Does nothing when gaData is empty.
	 */
	private void sendGaEvent() {
		if (gaData.length() > 0) {
			String gaLabel = "";
			String gaValue = "";
			if (m_isChecked) {
				gaLabel = checkedCaption;
				gaValue = checkedData;
			} else {
				gaLabel = uncheckedCaption;
				gaValue = uncheckedData;
			}


			String gaCategory = gaData;
			Map<String, String> gaDict = null;

			// gaCategory still equals gaData at this point, so this test and the one before the
			// event call always agree. That keeps gaDict non-null wherever it is read below.
			if (gaCategory.contains(LAYOUT.decodeString("")) && gaData.contains(XmlDownloader.decodeString(""))) { // ga 형식으로 들어왔을 경우 scriptdata를 분석한다.
				gaDict = CtlCommon.ctlGADictianary(false, null, gaData, null, null);
				gaCategory = gaDict.get(LAYOUT.decodeString(""));
			}

			gaCategory = CtlCommon.getGAKeyData(gaCategory, this.controlManager, this);

			StringBuffer gaAction = new StringBuffer();
			gaAction.append(gaCategory);
			gaAction.append(XmlDownloader.decodeString(""));
			gaAction.append(gaValue);

			if (gaData.contains(LAYOUT.decodeString("")) && gaData.contains(XmlDownloader.decodeString(""))) { // ga 형식으로 들어왔을 경우 적용
				CtlCommon.ctlGAEvent(formManager.getScreenName(), gaDict.get("category"), gaDict.get(LAYOUT.decodeString("")), gaAction.toString());
			} else {
				// Without the marker form, the action string goes in the second text slot and the
				// caption label in the third, unlike the dictionary form above.
				CtlCommon.ctlGAEvent(formManager.getScreenName(), XmlDownloader.decodeString(""), gaAction.toString(), gaLabel);
			}
		}
	}


	/**
	 * Sets the base font, color and gravity, and registers the check listener before any state
	 * change can occur. It then reads a nested entry of the shared "style" object; only a
	 * digit-only size string is accepted and scaled with Util.getY into minSize.
	 */
	private void applyDefaultStyle() {
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
		setTextColor(fgColor);
		setTypeface(ResourceManager.getFont(fontStyle.fontType));
		this.setOnCheckedChangeListener(checkChangeListener);

		// 기본 최소 사이즈 설정.
		Default instance = Default.getInstance(this.getContext());
		JSONObject style = (JSONObject) instance.get("style");
		if (style != null) {
			JSONObject ctlDefault = style.optJSONObject(LAYOUT.decodeString(""));
			if (ctlDefault != null) {
				String size = ctlDefault.optString(XmlDownloader.decodeString(""));
				if (Util.isDigit(size)) {
					minSize = Util.getY(Integer.parseInt(size));
				}
			}
		}
	}

	/**
	 * Registers this control type's script properties. It reads the type and name, then resolves
	 * the class: from an array of candidate names, the first that loads wins; a single string name
	 * is loaded directly; any other form throws and is caught below. The method total is counted
	 * before beginRegMetaExtObject because that call takes the count up front. For example, one
	 * entry with both getter and setter flags, one with only a setter flag, and a second array of
	 * three entries gives 2 + 1 + 3 = 6.
	 */
	public static void loadFunction(ScriptObject scriptObj, JSONObject ctlMeta) {
		try {

			int ctlType = ctlMeta.getInt(LAYOUT.decodeString(""));
			String ctlName = ctlMeta.getString("name");

			Object classInfo = ctlMeta.get(XmlDownloader.decodeString(""));
			boolean isArray = (classInfo instanceof JSONArray);
			Class<?> cls = null;
			if (isArray) {
				String basePackageName = ctlMeta.getString(LAYOUT.decodeString(""));
				JSONArray classNameList = (JSONArray) classInfo;
				// Load failures are swallowed so the next candidate is tried. If none loads, cls
				// stays null and the first getMethod call below throws into the outer catch.
				for (int i = 0; i < classNameList.length(); i++) {
					String className = classNameList.getString(i);
					try {
						cls = Class.forName(basePackageName + XmlDownloader.decodeString("") + className);
						break;
					} catch (Exception e) {
						// 다음 클래스명으로 시도
					}
				}
			} else {
				if (classInfo instanceof String) {
					String basePackageName = ctlMeta.getString(LAYOUT.decodeString(""));
					String className = (String) classInfo;
					cls = Class.forName(basePackageName + XmlDownloader.decodeString("") + className);
				} else {
					throw new IllegalArgumentException(LAYOUT.decodeString(""));
				}
			}

			JSONArray getMethodInfo = ctlMeta.optJSONArray(XmlDownloader.decodeString(""));
			JSONArray setMethodInfo = ctlMeta.optJSONArray(LAYOUT.decodeString(""));

			int methodCount = 0;

			if (getMethodInfo != null) {
				for (int i = 0; i < getMethodInfo.length(); i++) {
					JSONObject methodDesc = getMethodInfo.getJSONObject(i);
					boolean isSetter = methodDesc.optBoolean(XmlDownloader.decodeString(""), false);
					boolean isGetter = methodDesc.optBoolean(LAYOUT.decodeString(""), false);
					if (isSetter)
						methodCount++;
					if (isGetter)
						methodCount++;
				}
			}
			if (setMethodInfo != null)
				methodCount += setMethodInfo.length();

			// Registration follows a strict order: begin with the count, one add per entry, then
			// end for the same ctlType.
			scriptObj.beginRegMetaExtObject(ctlType, ctlName, methodCount);

			if (getMethodInfo != null) {
				for (int i = 0; i < getMethodInfo.length(); i++) {
					JSONObject methodDesc = getMethodInfo.getJSONObject(i);
					String varName = methodDesc.getString(XmlDownloader.decodeString(""));

					boolean isGetter = methodDesc.optBoolean(LAYOUT.decodeString(""), false);
					boolean isSetter = methodDesc.optBoolean(XmlDownloader.decodeString(""), false);

					String getReturnName = LAYOUT.decodeString("");
					String setReturnName = XmlDownloader.decodeString("");

					String getterName = null;
					if (isGetter) {
						getterName = LAYOUT.decodeString("") + varName;
						// Getters take no parameters and are stored by property name in the static
						// map that getProperty uses. The return-name placeholder is then cleared
						// for the registered side.
						getMethods.put(varName, cls.getMethod(getterName, null));
						getReturnName = "";
					}

					String setterName = null;
					if (isSetter) {
						setterName = XmlDownloader.decodeString("") + varName;
						// Setters are looked up with a single String parameter, matching the
						// ctl_set_ methods. setProperty invokes them through setPropMethod.
						setMethods.put(varName, cls.getMethod(setterName, String.class));
						setReturnName = "";
					}
					scriptObj.addRegMetaExtObject(ctlType, varName, cls, getterName, setterName, getReturnName, setReturnName, true);
				}
			}
			if (setMethodInfo != null) {
				for (int i = 0; i < setMethodInfo.length(); i++) {
					JSONObject methodDesc = setMethodInfo.getJSONObject(i);
					String varName = methodDesc.getString(LAYOUT.decodeString(""));
					String getReturnName = methodDesc.getString(XmlDownloader.decodeString(""));
					String setReturnName = methodDesc.getString(LAYOUT.decodeString(""));
					boolean isInvoke = methodDesc.getBoolean(XmlDownloader.decodeString(""));

					// Entries in the second array register no reflective getter or setter names;
					// their return names and invoke flag come from the metadata as given.
					scriptObj.addRegMetaExtObject(ctlType, varName, cls, null, null, getReturnName, setReturnName, isInvoke);
				}
			}
			scriptObj.endRegMetaExtObject(ctlType);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_name(String ctlName) {
		setCtlName(ctlName);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_vert(String value) {
		setLayoutVert(value);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	public void ctl_set_ly_horz(String value) {
		setLayoutHorz(value);
	}

	public String ctl_get_left() {
		return getLeftString();
	}

	public void ctl_set_left(String value) {
		setLeftPos(value);
	}

	public String ctl_get_top() {
		return getTopString();
	}

	public void ctl_set_top(String value) {
		setTopPos(value);
	}

	public String ctl_get_width() {
		return getWidthString();
	}

	public void ctl_set_width(String value) {
		setWidthVal(value);
	}

	public String ctl_get_height() {
		return getHeightString();
	}

	public void ctl_set_height(String value) {
		setHeightVal(value);
	}

	public String ctl_get_visible() {
		return getVisibleString();
	}

	public void ctl_set_visible(String value) {
		setVisible(value);
	}

	public String ctl_get_enable() {
		return getEnableString();
	}

	public void ctl_set_enable(String value) {
		setEnable(value);
	}

	public void ctl_set_bgcolor(String value) {
		setBgColor(value);
	}

	public void ctl_set_fontsize(String value) {
		setFontSize(value);
	}

	public void ctl_set_fontstyle(String value) {
		setFontStyle(value);
	}

	public void ctl_set_fgcolor(String value) {
		setFgColor(value);
	}

	public String ctl_get_caption() {
		return getCaption();
	}

	public void ctl_set_caption(String value) {
		setCaption(value);
	}

	public void ctl_set_eventtr(String value) {
		setEventTr(value);
	}

	public String ctl_get_chkcaption() {
		return "";
	}

	public void ctl_set_chkcaption(String value) {
		setChkCaption(value);
	}

	public String ctl_get_unchkcaption() {
		return "";
	}

	public void ctl_set_unchkcaption(String value) {
		setUnChkCaption(value);
	}

	public String ctl_get_chkdata() {
		return getCheckedData();
	}

	public void ctl_set_chkdata(String value) {
		setChkData(value);
	}

	public String ctl_get_unchkdata() {
		return "";
	}

	public void ctl_set_unchkdata(String value) {
		setUnChkData(value);
	}

	public String ctl_get_transmode() {
		return "";
	}

	public void ctl_set_transmode(String value) {
		setTransMode(value);
	}

	public String ctl_get_checkstate() {
		return isCheckState();
	}

	public void ctl_set_checkstate(String value) {
		setCheckState(value);
	}

	/**
	 * Reports the same state string as ctl_get_checkstate; only the setter differs, by suppressing
	 * events.
	 */
	public String ctl_get_chksilence() {
		return isCheckState();
	}

	public void ctl_set_chksilence(String value) {
		setCheckSilence(value);
	}

	public void ctl_set_chkbtnimage(String value) {
		setChkBgImage(value);
	}

	public void ctl_set_unchkbtnimage(String value) {
		setunChkBgImage(value);
	}

	public void ctl_set_margin(String value) {
		setMarginData(value);
	}

	public String ctl_get_des() {
		return getDescription();
	}

	public void ctl_set_des(String value) {
		initDescription(value);
	}

	public void ctl_set_fonttype(String value) {
		setFontType(value);
	}

	/**
	 * Non-digit values are ignored. The value is scaled with Util.getX, and the redraw is skipped
	 * before initialization because changeProperty would return early anyway.
	 */
	public void ctl_set_minsize(String value) {
		if (Util.isDigit(value)) {
			minSize = Util.getX(Integer.parseInt(value));
			if (initialized)
				changeProperty();
		}
	}

	/**
	 * The flag comes from a string comparison. When set, changeProperty stretches the check image
	 * as the background instead of scaling it.
	 */
	public void ctl_set_autosize(String value) {
		autoSize = "".equals(value);
		if (initialized)
			changeProperty();
	}

	public void ctl_set_resize(String value) {
		layout.setResizeProps(value);
	}

	/**
	 * Must be set before initAfterCreate for the Lottie view to be built there. Afterwards only
	 * the matching procMessage type builds it.
	 */
	public void ctl_set_animation(String value) {
		animationEnabled = "".equals(value);
	}

	/**
	 * Read on every non-silent check change by sendGaEvent; an empty value disables that event.
	 */
	public void ctl_set_gadata(String value) {
		this.gaData = value;
	}


	/**
	 * Integer.parseInt throws on non-numeric input. The value is scaled through Util.calcResize,
	 * and the redraw runs immediately, although changeProperty itself waits for initialization.
	 */
	public void setTextLeftMargin(String left) {
		textLeftMargin = Util.calcResize(Integer.parseInt(left), 1, 0);
		changeProperty();
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	/**
	 * Formats layout.getPosV, not the getPos value that getLeftPos returns and placement uses.
	 */
	private String getLeftString() {
		return String.format(LAYOUT.decodeString(""), layout.getPosV(LAYOUT.LEFT));
	}

	@Override
	public void setLeftPos(String value) {
		// Each position or size setter stores the value and then re-applies the layout for the
		// current screen type. That re-application also repositions the Lottie container.
		layout.setPos(LAYOUT.LEFT, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String getTopString() {
		return String.format(XmlDownloader.decodeString(""), layout.getPosV(LAYOUT.TOP));
	}

	@Override
	public void setTopPos(String value) {
		layout.setPos(LAYOUT.TOP, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String getWidthString() {
		return String.format(LAYOUT.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public void setWidthVal(String value) {
		layout.setPos(LAYOUT.WIDTH, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String getHeightString() {
		return String.format(XmlDownloader.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public void setHeightVal(String value) {
		layout.setPos(LAYOUT.HEIGHT, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return layout.isVisible();
	}

	private String getVisibleString() {
		if (layout.isVisible())
			return "";
		else
			return "";
	}

	@Override
	public void setVisible(String value) {
		// Stores the flag, applies it for the current screen type, and then shows or hides the
		// Lottie container to match.
		layout.setVisible(value);
		layout.changeVisible(this, formManager.getScreenType());
		setLottieVisible();
	}

	@Override
	public void setLayoutVert(String value) {
		// Orientation 0 is the vertical set and 1 the horizontal set. With margin data present,
		// the rectangle is first shifted and shrunk by setMargin.
		if (hasMarginData) {
			setMargin(value, 0);
		} else {
			layout.setLayoutProps(value, 0);
		}

		// Only hides the view; becoming visible again is left to the layout's own visibility
		// handling.
		if (layout.m_isVisible[0] == false && formManager.getScreenType() == 0)
			setVisibility(View.INVISIBLE);
		setLottieVisible();
		setLottieLayout();
	}

	@Override
	public void setLayoutHorz(String value) {
		if (hasMarginData) {
			setMargin(value, 1);
		} else {
			layout.setLayoutProps(value, 1);
		}

		if (layout.m_isVisible[1] == false && formManager.getScreenType() == 1)
			setVisibility(View.INVISIBLE);
		setLottieVisible();
		setLottieLayout();
	}

	@Override
	public void setLayout(int screenType) {
		layout.changeLayout(this, screenType);
		setLottieLayout();
	}

	@Override
	public void changeLayoutMode(int screenType) {
		setLayout(screenType);
	}

	@Override
	public String getCaption() {
		return caption;
	}

	/**
	 * Also re-applies underline or normal text styling and rebuilds the accessibility description
	 * around the caption. A later changeProperty overwrites the text with the checked or unchecked
	 * caption.
	 */
	@Override
	public void setCaption(String value) {
		caption = value;
		setText(caption);
		setFontStyle();
		setDescription(caption);
	}


	/**
	 * Expects at least four integer fields: fewer throws ArrayIndexOutOfBoundsException and
	 * non-numbers throw NumberFormatException. It only stores the values, which take effect on the
	 * next setLayoutVert or setLayoutHorz, so margin data must be set before the layout
	 * properties.
	 */
	private void setMarginData(String value) {
		String[] items = value.split("");

		hasMarginData = true;
		marginLeft = Integer.parseInt(items[0]);
		marginTop = Integer.parseInt(items[1]);
		marginRight = Integer.parseInt(items[2]);
		marginBottom = Integer.parseInt(items[3]);
	}

	/**
	 * Moves the origin by the left and top margins and reduces the third and fourth fields by both
	 * margins on each axis. For example, with fields 10,20,100,40 and margins 2,3,4,5, the result
	 * is 12,23,94,32. An optional fifth field sets visibility, which defaults to 1.
	 */
	private void setMargin(String value, int orientation) {
		String[] items = value.split("");

		int left = Integer.parseInt(items[0]);
		int top = Integer.parseInt(items[1]);
		int right = Integer.parseInt(items[2]);
		int bottom = Integer.parseInt(items[3]);
		int isVisible = 1;

		left += marginLeft;
		top += marginTop;
		right -= (marginLeft + marginRight);
		bottom -= (marginTop + marginBottom);

		if (items.length > 4) {
			isVisible = items[4].equals("") ? 1 : 0;
		}

		String props = String.format(LAYOUT.decodeString(""), left, top, right, bottom, isVisible);
		layout.setLayoutProps(props, orientation);
		setLottieLayout();
	}

	/**
	 * Changes the view's enabled state and redraws, so the disabled image name and faded colors
	 * take effect.
	 */
	private void setEnable(String value) {
		if ("".equals(value)) {
			enabled = true;
		} else {
			enabled = false;
		}
		setEnabled(enabled);
		changeProperty();
	}

	private String getEnableString() {
		if (enabled)
			return "";
		else
			return "";
	}

	private void setBgColor(int color) {
		bgColor = color;
		changeProperty();
	}

	private void setFgColor(int color) {
		fgColor = color;
		changeProperty();
	}

	private void setFgCkColor(int color) {
		checkedFgColor = color;
		changeProperty();
	}

	/**
	 * The number is an index passed to ResourceManager.getFontSize, not a pixel size; the result
	 * is applied in pixels.
	 */
	private void setFontSize(String value) {
		int size = Integer.parseInt(value);
		fontSize = size;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(size));
	}


	/**
	 * Rewraps the current view text, so it must run after setText to style the latest caption.
	 */
	private void setFontStyle() {
		String text = String.valueOf(this.getText());
		if (fontStyle.isUnderline) // underline처리
			this.setText(ResourceManager.getUnderLineText(text));
		else
			setText(ResourceManager.getNormalText(text));
		this.setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	public String isCheckState() {
		if (m_isChecked)
			return "";
		else
			return "";
	}

	/**
	 * A null or empty name keeps the current image. Otherwise the redraw picks up the new name,
	 * and in animation mode the Lottie lookup uses it too.
	 */
	private void setChkBgImage(String imgName) {

		if (imgName != null && imgName.equals("") == false) {
			customImage = true;
			checkedImage = imgName;
			changeProperty();
		}
	}

	private void setunChkBgImage(String imgName) {
		if (imgName != null && imgName.equals("") == false) {
			customImage = true;
			uncheckedImage = imgName;
			changeProperty();
		}
	}

	/**
	 * Each resulting name is passed to DataManager.RequestData on every non-silent check change.
	 */
	private void setEventTr(String value) {
		eventTargets = value.split("");
	}

	/**
	 * Applied to the view text right away only while checked; otherwise it waits for the next
	 * redraw in the checked state.
	 */
	private void setChkCaption(String caption) {
		checkedCaption = caption;
		if (m_isChecked) {
			setCaption(checkedCaption);
		}
	}

	private void setUnChkCaption(String caption) {
		uncheckedCaption = caption;
		if (m_isChecked == false)
			setCaption(uncheckedCaption);
	}

	private void setChkData(String data) {
		checkedData = data;

	}

	private String getCheckedData() {
		return checkedData;
	}

	private void setUnChkData(String data) {
		uncheckedData = data;
	}

	private void setFontStyle(String value) {
		fontStyle.setFontStyle(value);
		setFontStyle();
	}

	private void setFontType(String value) {
		int fontValue = Integer.parseInt(value);
		fontType = fontValue;
	}

	private void setBgColor(String value) {
		int color = Util.makeColor(value);
		setBgColor(color);
	}

	private void setFgColor(String value) {
		int color = Util.makeColor(value);
		setFgColor(color);
	}

	public void setFgCkColor(String value) {
		int color = Util.makeColor(value);
		setFgCkColor(color);
	}

	private void setTransMode(String value) {
		if ("".equals(value)) {
			this.transparent = true;
		} else {
			this.transparent = false;
		}
		changeProperty();
	}

	/**
	 * m_isChecked is set first so it is correct even if the listener is not called. CompoundButton
	 * notifies listeners only when the state actually changes, so setting the current state fires
	 * no event and causes no redraw.
	 */
	public void setCheckState(String value) {
		boolean isChecked = "".equals(value);
		m_isChecked = isChecked;
		setChecked(isChecked);
	}

	/**
	 * Wraps setChecked in silentUpdate so the listener redraws but sends no events. The flag is
	 * reset right after because the listener runs synchronously inside setChecked.
	 */
	private void setCheckSilence(String value) {
		boolean isChecked = "".equals(value);
		m_isChecked = isChecked;
		silentUpdate = true;
		setChecked(isChecked);
		silentUpdate = false;
	}

	/**
	 * Every attribute goes through setProperty and so through the reflection maps. silentUpdate
	 * keeps a checkstate attribute from firing events during loading. Child elements are walked
	 * but not applied, and the result is always true.
	 */
	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element) {
		silentUpdate = true; // 로딩 시에 공통 이벤트를 태우지 않기 위해서 설정.

		TBXML.TBXMLAttribute attribute = element.firstAttribute;
		while (attribute != null) {
			String propName = xml.attributeName(attribute);
			String propValue = xml.attributeValue(attribute);
			setProperty(propName, propValue);

			attribute = attribute.next;
		}

		TBXML.TBXMLElement subElement = element.firstChild;

		while (subElement != null) {
			subElement = subElement.nextSibling;
		}
		silentUpdate = false;
		return true;
	}

	@Override
	public String getCtlName() {
		return ctlName;
	}

	@Override
	public void setCtlName(String name) {
		ctlName = name;
	}

	/**
	 * Unknown property names are ignored, and exceptions thrown by the setter are printed instead
	 * of propagating.
	 */
	private void setPropMethod(String propName, Object... param) {
		try {
			if (setMethods.containsKey(propName)) {
				Method method = setMethods.get(propName);
				method.invoke(this, param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unregistered name gives a null Method, and a null result gives a NullPointerException
	 * from toString. Both land in the catch, and the empty string is returned.
	 */
	private String invokeGetterMethod(String propName, Object... param) {
		try {
			Method method = getMethods.get(propName);
			Object result = method.invoke(this, param);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void setProperty(String propName, String propValue) {
		if (propName != null) {
			setPropMethod(propName, propValue);
		}
	}

	@Override
	public String getProperty(String propName) {
		return invokeGetterMethod(propName, null);

	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// Width and height are fixed on first creation; later calls update only the margins.
		if (cachedParams == null)
			cachedParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));

		cachedParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

		return cachedParams;
	}

	/**
	 * The order matters: initialized must be true before changeProperty does anything. The Lottie
	 * view is built before that redraw so updateLottieAnimation can set its frame.
	 */
	@Override
	public void initAfterCreate() {
		applyFontType();
		initialized = true;
		if(this.animationEnabled) {
			setLottieAnimationView();
		}
		changeProperty();
	}

	private void applyFontType() {
		this.setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	/**
	 * Stops any running animation and drops the view reference.
	 */
	@Override
	public void destroy() {
		if (lottieView != null) {
			lottieView.cancelAnimation();
			lottieView = null;
		}
	}

	@Override
	public String getControlType() {
		return "CHKBUTTON";
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Always syncs m_isChecked and redraws. When not silent, a grid listener takes priority over
	 * the form event, so only one of them fires. Event targets are re-requested and the gaData
	 * event is sent in either case.
	 */
	private OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			m_isChecked = checked;

			if (!silentUpdate) {
				// send event
				if (gridDataListener != null) {
					// grid 모드 처리
					String val = m_isChecked ? "" : "";
					gridDataListener.onChangeGridData(CtlChkButton.this, "data", val, (byte) 0);
				} else if (formManager != null) {
					String eventData = m_isChecked ? GridCell.decodeString("") : AsyncHttpResponseEvent.decodeString("");
					// The form event uses the full event name resolved by the control manager, so
					// controlManager must be set whenever formManager is.
					formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridCell.decodeString(""), "", eventData);
				}

				// target데이터들 다시 받기
				if (eventTargets != null) {
					int count = eventTargets.length;
					DataManager dataManager = formManager.getDataManager();
					for (int i = 0; i < count; i++) {
						dataManager.RequestData(eventTargets[i]);
					}
				}

				sendGaEvent();

			}
			changeProperty();
		}

	};
	String[] eventTargets;

	/**
	 * A "data" message takes FieldData.strData as the check state; because setCheckState is not
	 * silent, a state change fires the usual events. A matching type rebuilds the Lottie view only
	 * when animation is enabled. Always returns null.
	 */
	@Override
	public String procMessage(String msg_type, String msg, Object msg2) {
		if (msg_type.equals("data") && msg2 != null) {
			fieldData = (FieldData) msg2;
			setCheckState(fieldData.strData);
		} else if (msg_type.equals("enable") && msg != null) {
			setEnable(msg);
		} else if (msg_type.equals("visible") && msg != null) {
			setVisible(msg);
		} else if(msg_type.equals(XmlDownloader.decodeString("")) && this.animationEnabled) {
			setLottieAnimationView();
		}

		return null;
	}

	@Override
	public void onChangeParentSize(int offset_v, int offset_h, int parentWidth, int parentHeight) {
		// The offsets are unused; only controls marked for auto-resize react, using the parent's
		// new size.
		if (!layout.isAutoResize())
			return;

		layout.setAutoResizeRect(this, formManager.getScreenType(), parentWidth, parentHeight);
	}

	// 스크린리더용 설명
	@Override
	public void initDescription(String des) {
		int replaceIndex = des.indexOf(LAYOUT.decodeString(""));
		if (replaceIndex != -1) { // 치환할 텍스트가 포함된 경우 (prefix + caption + suffix)
			descriptionPrefix = des.substring(0, replaceIndex);
			descriptionSuffix = des.substring(replaceIndex + XmlDownloader.decodeString("").length());
		} else
			descriptionSuffix = des;

		setContentDescription(descriptionPrefix + getCaption() + descriptionSuffix);
	}

	@Override
	public String getDescription() {

		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	public void setDescription(String des) {
		// Uses the stored prefix and suffix, so initDescription must run first for them to apply.
		setContentDescription(descriptionPrefix + des + descriptionSuffix);
	}

	/**
	 * Theme 변경 시 changeProperty() 호출
	 */
	@Override
	public void onThemeChanged() {
		changeProperty();
	}

	@Override
	public void changeLayoutProps(int deltatime) {
		layout.changeLayoutProps(deltatime);
	}

	@Override
	public boolean getLayoutInfo(Rect scrLayout, Rect tabLayout) {
		if (scrLayout == null || tabLayout == null) return false;

		// Index 0 holds screen coordinates and index 1 tab coordinates, with width and height
		// turned into right and bottom edges. For example, left 10 and width 50 give right 60.
		scrLayout.set(layout.m_nLeft[0], layout.m_nTop[0],
				layout.m_nLeft[0] + layout.m_nWidth[0],
				layout.m_nTop[0] + layout.m_nHeight[0]);

		tabLayout.set(layout.m_nLeft[1], layout.m_nTop[1],
				layout.m_nLeft[1] + layout.m_nWidth[1],
				layout.m_nTop[1] + layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void offsetLayout(boolean keyInput, boolean rearrange, boolean applyScreenType, int offset) {
		if (layout == null)
			return;
		layout.offsetLayout(keyInput, rearrange, applyScreenType, offset);
	}

	private ICtlBase.OnChangeGridDataListener gridDataListener = null;

	public void setOnChangedGridDataListener(ICtlBase.OnChangeGridDataListener listener) {
		gridDataListener = listener;
	}


	/**
	 * Redraws from the current fields, and only after initialization. The animation path removes
	 * the image, background and padding and defers to the Lottie view. Otherwise the caption, text
	 * color and image are chosen by check state.
	 */
	public void changeProperty() {
		if (!initialized) return;

		if(animationEnabled) {
			// 애니메이션 사용 시 비애니메이션 스타일 해제
			setButtonDrawable(null);
			setBackgroundDrawable(null);
			setPadding(0,0,0,0);

			updateLottieAnimation();
			return;
		}

		boolean autoSize = this.autoSize;
		int backColor = this.bgColor;
		if (transparent) backColor = Color.TRANSPARENT;

		String text;
		int textColor;
		String img;
		if (m_isChecked == true) {
			text = checkedCaption;
			textColor = checkedFgColor;
			if (textColor == -1) {
				textColor = fgColor;
			}
			img = checkedImage;
		} else {
			text = uncheckedCaption;
			textColor = fgColor;
			img = uncheckedImage;
		}

		// disabled 시 disabled용 이미지명과 반투명 색상을 사용한다.
		if (!enabled) {
			// Disabled mode strips ".png" and appends a suffix to form the disabled image name.
			// Colors keep their RGB but get alpha 50 of 255, for example 0xFF336699 becomes
			// 0x32336699.
			img = img.trim().replace(".png", "") +
					LAYOUT.decodeString("");
			textColor = Color.argb(50, Color.red(textColor), Color.green(textColor), Color.blue(textColor));

			// 디자블 상태에서도 탭/터치영역을 인식하기 위해 alpha값을 일정하게 설정한다.
			if (transparent == false) {
				// A transparent background stays fully transparent; only an opaque one is faded.
				backColor = Color.argb(50, Color.red(backColor), Color.green(backColor), Color.blue(backColor));
			}
		}

		this.setText(text);
		this.setTextColor(textColor);
		Drawable checkDraw = ResourceManager.getSingleImage(img);
		Drawable alphaDraw = ResourceManager.getSingleImage("alpha.png");
		// The check image becomes the background, stretched to the view's size, with alpha.png as
		// the button drawable. Padding is zeroed and no scaling is done.
		if (autoSize) {
			this.setButtonDrawable(alphaDraw);
			this.setBackgroundDrawable(checkDraw);
			setPadding(0, 0, 0, 0);
			return;
		}

		// 이미지 사이즈 조정.
		if (checkDraw != null) {
			Context context = this.getContext();
			int nWidth = this.getWidthVal();
			int nHeight = this.getHeightVal();
			int width = checkDraw.getIntrinsicWidth();
			int height = checkDraw.getIntrinsicHeight();

			if (minSize > 0) {
				// 최소 사이즈 기준으로 정사각형 크기로 조정.
				int size = Math.min(nWidth > 0 && nHeight > 0 ? Math.min(nWidth, nHeight) : minSize, minSize);
				checkDraw = CtlCommon.resizeDrawable(context, checkDraw, size, size);
			} else if ((width > nWidth || height > nHeight) && nWidth > 0 && nHeight > 0) {
				// 버튼영역보다 큰 경우 축소.
				float wrate = width > nWidth ? (float) width / (float) nWidth : 0;
				float hrate = height > nHeight ? (float) height / (float) nHeight : 0;
				float resizeRate = Math.max(wrate, hrate);
				width = (int) (width / resizeRate);
				height = (int) (height / resizeRate);

				checkDraw = CtlCommon.resizeDrawable(context, checkDraw, width, height);
			}
		}

		this.setButtonDrawable(checkDraw);
		this.setBackgroundColor(backColor);
		// Only the left padding is set, separating the caption from the check image.
		this.setPadding(textLeftMargin, 0, 0, 0);
	}

	/*****************************************
	 *  애니메이션 기능
	 * *************************************** */
	private void setLottieLayout()
	{
		// 애니메이션 컨테이너 layout 갱신.
		if(lottieContainer != null) {
			ViewGroup viewLayout = null;
			if (controlManager != null && controlManager.getViewLayout() != null)
				viewLayout = controlManager.getViewLayout();
			else
				viewLayout = (ViewGroup) this.getParent();
			if (viewLayout != null)
			{
				ViewGroup.MarginLayoutParams params = new FixedLayout.LayoutParams(this.getWidthVal(), this.getHeightVal());
				params.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

				lottieContainer.setLayoutParams(params);
			}
		}
	}

	/**
	 * Builds the Lottie view once, from checkedImage with the ".png" and ".json" endings removed,
	 * one of two two-character endings dropped, and ".json" appended. The file is read from the
	 * image file path. Each call then removes the container from the layout and re-adds it right
	 * after this view, so repeated calls move it instead of adding a duplicate.
	 */
	private void setLottieAnimationView()
	{
		if (this.lottieView == null && this.lottieContainer == null) {
			// 애니메이션용 뷰 생성. 체크 이미지명을 기준으로 lottie json을 읽는다.

			String aniImg = checkedImage;
			if(aniImg.contains(".png") || aniImg.contains(".json"))
			{
				//이미지에 확장자가 붙었을시 확장자 제거해줌.
				aniImg = aniImg.replaceAll(".png", "").replaceAll(".json","");
			}

			int nLength = aniImg.length();
			String aniOptionText = "";
			// Names of three characters or fewer skip the ending check, so the substring below
			// cannot go out of range.
			if (nLength > 3) {
				aniOptionText = aniImg.substring((nLength - 2), nLength);
			}

			if (aniOptionText.equalsIgnoreCase("") || aniOptionText.equalsIgnoreCase("")) {
				aniImg = aniImg.substring(0, (nLength - 2));
			}
			aniImg += ".json";

			FileIOUtil fInst = FileIOUtil.getInstance(this.getContext());
			String fullPath = fInst.getImageFilePath(aniImg);

			String jsonData = FileIOUtil.getInstance(getContext()).getPlainStringDefaultSD(fullPath);

			// With no JSON, nothing is created and both fields stay null, so a later call tries
			// again.
			if (jsonData == null || jsonData.isEmpty())
				return;

			lottieView = new LottieAnimationView(this.context);
			lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			lottieContainer = new FrameLayout(this.context);
			lottieContainer.addView(lottieView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lottieView.setAnimationFromJson(jsonData, null);
		}
		ViewGroup viewLayout = null;
		if (controlManager != null && controlManager.getViewLayout() != null)
			viewLayout = controlManager.getViewLayout();
		else
			viewLayout = (ViewGroup) this.getParent();

		if (viewLayout != null)
		{
			if(viewLayout.indexOfChild(lottieContainer) != -1 )
			{
				viewLayout.removeView(lottieContainer); //기존값 삭제.
			}

			ViewGroup.MarginLayoutParams params = new FixedLayout.LayoutParams(this.getWidthVal(), this.getHeightVal());
			params.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

			int offset = viewLayout.indexOfChild(this);
			viewLayout.addView(lottieContainer,(offset + 1), params);
		}
	}

	/**
	 * Mirrors the control's visibility string onto the container; hidden maps to GONE, so the
	 * container takes no space.
	 */
	private void setLottieVisible()
	{
		if(lottieContainer != null)
		{
			boolean isVisible = this.getVisibleString().equals("") ? false : true;
			if(!isVisible)
			{
				lottieContainer.setVisibility(View.GONE);
			}
			else
			{
				lottieContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Checked plays the animation forward, or jumps to the last frame when the view has no width
	 * yet because it is not laid out. Unchecked plays it in reverse only when past frame 0, or
	 * jumps to the start when not laid out.
	 */
	private void updateLottieAnimation()
	{
		if (lottieView != null) {
			if (m_isChecked) {
				lottieView.setSpeed(1.0f);

				if (lottieView.getWidth() > 0)
					lottieView.playAnimation();
				else
					lottieView.setProgress(1.0f);
			} else {
				int progress = lottieView.getFrame();
				if (progress > 0) {
					lottieView.setSpeed(-1.0f);

					if (lottieView.getWidth() > 0)
						lottieView.playAnimation();
					else
						lottieView.setProgress(0.0f);
				}
			}
		}
	}

	/*****************************************
	 * ICtlBase 인터페이스 구현.
	 * *************************************** */
	@Override
	public void initProperty(String ctlCode, String resPath) {

	}


	@Override
	public void setShimmerVisible(boolean visible) {

	}


	/**
	 * Fixed type number reported to the engine, alongside the "CHKBUTTON" type name.
	 */
	@Override
	public int getControlID() {
		return 4;
	}

	@Override
	public void initDone() {
	}

	@Override
	public void reloaded() {

	}


	@Override
	public String getDisplayCaption() {
		return null;
	}

	/**
	 * Input and output update hooks report false and leave the data unchanged; data reaches this
	 * control through procMessage instead.
	 */
	@Override
	public boolean updateInputData(UpdateDataInfo updateDataInfo) {
		return false;
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
		return false;
	}

	@Override
	public void updateRealData(UpdateDataInfo updateDataInfo) {

	}
}
