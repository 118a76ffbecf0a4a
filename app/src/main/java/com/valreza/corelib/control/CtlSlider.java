/*
 * A range slider for a script-driven form engine: a track with one tick point and one text label
 * per data item, left and right thumbs, and a highlight bar between them. Script and XML
 * properties reach the control by reflection: loadFunction stores getter and setter Methods by
 * property name in static maps, and initProperty, setProperty and getProperty dispatch through
 * those maps. Position, size and visibility for each screen type live in the LAYOUT object and are
 * applied through setLayout. Tick views are built by rebuildItems only after initAfterCreate sets
 * initialized. Index changes made after that point are drawn by setSelection, which places the
 * thumbs at index times pointStep and notifies the listener.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlSlider extends FrameLayout implements ICtlBase, View.OnTouchListener, ICtlGridDescription {

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // 기본모드
  private static final int MODE_DEFAULT = 0;
  // 선택영역 모드
  private static final int THUMB_MODE_RANGE = 1;

  // 슬라이더의 유효한 부분 두께
  private static final int BAR_HEIGHT = 3;
  // 슬라이더의 썸의 크기
  private static final int THUMB_SIZE = 18;

  private static final int FLAG_NONE = 0;
  private static final int FLAG_SET = 1;

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Control Basic
  private String ctlName = "";
  /**
   * Label text color; setFgColor replaces it and pushes it to each label view that already exists.
   */
  private int fgColor = ResourceManager.getColor(5);
  private int fontType = 0;
  /**
   * Font size index passed to ResourceManager.getFontSize; stays -1 until a font size property is
   * set.
   */
  private int fontSize = -1;
  /**
   * When false, onTouch returns false at once, so no tap or drag changes the selection.
   */
  private boolean enabled = true;

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Control Data
  private ArrayList<String> items = new ArrayList<>();

  //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // VIEW
  // 레이아웃정보를 갖고있는 객체
  private LAYOUT layout;
  /**
   * Created on the first getParams call and reused afterwards; later calls only refresh its
   * margins.
   */
  private MarginLayoutParams layoutParams;
  /**
   * Horizontal row under the track holding one equal-weight TextView per item, in item order,
   * which the font and color setters rely on when they cast child i.
   */
  private LinearLayout labelRow;
  /**
   * Holds the bar, ticks, highlight bar and both thumbs; its own touch listener gives tap-to-jump,
   * while the thumbs handle dragging.
   */
  private FrameLayout trackContainer;
  /**
   * Child i is the tick ImageView for item i (tag i); setSelection and moveThumb recolor these
   * children to mark the selected span.
   */
  private FrameLayout pointContainer;
  /**
   * THUMB_MODE_RANGE shows the tick points; MODE_DEFAULT hides pointContainer and skips tick
   * highlighting.
   */
  private int trackVisibleMode = THUMB_MODE_RANGE;
  private ImageView leftThumb;
  private ImageView rightThumb;
  private ImageView selectedBar;
  /**
   * Index of the left thumb; also the value reported to the listener and by getDisplayCaption.
   */
  private int startIndex;
  /**
   * Index of the right thumb; in MODE_DEFAULT thumb mode it is kept but not drawn.
   */
  private int endIndex;
  /**
   * THUMB_MODE_RANGE shows both thumbs and the highlight bar; MODE_DEFAULT hides the right thumb
   * and bar, leaving a single-value slider.
   */
  private int thumbVisibleMode = THUMB_MODE_RANGE;
  /**
   * Pixel gap between adjacent ticks, computed by rebuildItems; setSelection multiplies an index
   * by it to get a thumb margin, and toIndex divides a pixel offset by it to get an index back.
   */
  private int pointStep;
  /**
   * Set by initAfterCreate; before that, setData, setStyle and ctl_set_currentindex only store
   * values and build or move no views.
   */
  private boolean initialized = false;
  //////////////////////////////////////////////////////////////////
  // ETC
  private FormManager formManager;
  private ControlManager controlManager;
  /**
   * Raw screen x of the previous touch event; raw coordinates are used because getX is relative to
   * the thumb, which itself moves during a drag.
   */
  private int lastTouchX;
  private OnSliderChangedListener changedListener;

  /**
   * Empty Constructor
   *
   * @param context 컨텍스트
   */
  public CtlSlider(Context context) {
    // This constructor leaves formManager, controlManager and layout null; only the view tree is
    // built.
    super(context);
    initViews();
  }

  /**
   * Normal Constructor
   *
   * @param context 컨텍스트
   * @param formManager 폼 관리자
   * @param controlManager 컨트롤 관리자
   */
  public CtlSlider(Context context, FormManager formManager, ControlManager controlManager) {
    super(context);
    this.formManager = formManager;
    this.controlManager = controlManager;
    this.layout = new LAYOUT(formManager);
    initViews();
  }

  /**
   * Builds a vertical panel with trackContainer above labelRow; children of trackContainer are
   * added in drawing order (plain bar, ticks, highlight bar, left thumb, right thumb), so the
   * thumbs are drawn over the ticks and bars.
   */
  private void initViews() {
    LayoutParams areaLayoutParams =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    areaLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    LinearLayout contentPanel = new LinearLayout(getContext());
    contentPanel.setOrientation(LinearLayout.VERTICAL);
    addView(contentPanel, areaLayoutParams);

    LinearLayout.LayoutParams trackLayoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.trackContainer = new FrameLayout(getContext());
    trackContainer.setOnTouchListener(this);
    contentPanel.addView(trackContainer, trackLayoutParams);
    // slide bar
    areaLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(BAR_HEIGHT));
    areaLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    // Half-thumb margins on both sides make the plain bar start and end under the thumb centres at
    // the first and last index.
    areaLayoutParams.leftMargin = Util.getY(THUMB_SIZE) / 2;
    areaLayoutParams.rightMargin = Util.getY(THUMB_SIZE) / 2;
    ImageView unselecedBar = new ImageView(getContext());
    unselecedBar.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_bg_slidebar_n.9.png"));
    trackContainer.addView(unselecedBar, areaLayoutParams);

    areaLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    areaLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    pointContainer = new FrameLayout(getContext());
    trackContainer.addView(pointContainer, areaLayoutParams);

    // selection bar
    areaLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.getY(BAR_HEIGHT));
    areaLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    selectedBar = new ImageView(getContext());
    selectedBar.setBackgroundDrawable(ResourceManager.getSingleImage("ctl_bg_slidebar_o.9.png"));
    trackContainer.addView(selectedBar, areaLayoutParams);

    // left thumb
    areaLayoutParams = new LayoutParams(Util.getY(THUMB_SIZE), Util.getY(THUMB_SIZE));
    leftThumb = new ImageView(getContext());
    leftThumb.setBackgroundDrawable(
        ResourceManager.getSingleImage("ctl_img_slide_point_f.png"));
    // Both thumbs share this class as touch listener; onTouch tells them apart by comparing the
    // view with leftThumb and rightThumb.
    leftThumb.setOnTouchListener(this);
    trackContainer.addView(leftThumb, areaLayoutParams);

    // right thumb
    areaLayoutParams = new LayoutParams(Util.getY(THUMB_SIZE), Util.getY(THUMB_SIZE));
    rightThumb = new ImageView(getContext());
    rightThumb.setBackgroundDrawable(
        ResourceManager.getSingleImage("ctl_img_slide_point_f.png"));
    rightThumb.setOnTouchListener(this);
    trackContainer.addView(rightThumb, areaLayoutParams);

    LinearLayout.LayoutParams labelLayoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    labelRow = new LinearLayout(getContext());
    labelRow.setOrientation(LinearLayout.HORIZONTAL);
    contentPanel.addView(labelRow, labelLayoutParams);
  }

  /////////////////////////////////////////
  // 함수등록 관련 변수들
  static Map<String, Method> propSetters = new HashMap<String, Method>();
  static Map<String, Method> propGetters = new HashMap<String, Method>();
  ////////////////////////////////////////
  // scripter 에 메쏘드를 등록하는 함수
  @SuppressWarnings({"unused", "unchecked"})
  public static void loadFunction(ScriptObject scriptObject, JSONObject jsonObj) {
    try {
      Class<?> classType = null;
      int objID;

      // 등록정보 -> Json객체 정보 추출
      objID = jsonObj.getInt(LayoutUtil.decodeXorString(""));
      String objName = jsonObj.getString("name");

      Object oClazz = jsonObj.get(CtlTableCell.decodeString(""));

      // 후보 클라스들 중 처음으로 찾아지는 클라스를 사용한다.
      if (oClazz instanceof JSONArray) {

        String packageName =
            jsonObj.getString(LayoutUtil.decodeXorString(""));
        JSONArray arr = (JSONArray) oClazz;
        for (int i = 0; i < arr.length(); i++) {

          String clazz = arr.getString(i);
          try {
            classType =
                Class.forName(
                    packageName + CtlTableCell.decodeString("") + clazz);
            break;
          } catch (Exception e) {

          }
        }
      } else if (oClazz instanceof String) {
        String packageName =
            jsonObj.getString(LayoutUtil.decodeXorString(""));
        String clazz = (String) oClazz;
        classType =
            Class.forName(packageName + CtlTableCell.decodeString("") + clazz);
      } else {
        throw new IllegalArgumentException(LayoutUtil.decodeXorString(""));
      }

      JSONArray arrGetter =
          jsonObj.optJSONArray(CtlTableCell.decodeString(""));
      JSONArray arrSetter =
          jsonObj.optJSONArray(LayoutUtil.decodeXorString(""));

      // The total passed to beginRegMetaExtObject counts one per getter flag and one per setter
      // flag, plus one per arrSetter entry; for example two records, one with both flags and one
      // with a getter only, plus three arrSetter entries, give 2 + 1 + 3 = 6.
      int count = 0;

      if (arrGetter != null) {
        for (int i = 0; i < arrGetter.length(); i++) {
          JSONObject job = arrGetter.getJSONObject(i);
          boolean hasSetter = job.optBoolean(CtlTableCell.decodeString(""), false);
          boolean hasGetter = job.optBoolean(LayoutUtil.decodeXorString(""), false);

          if (hasSetter) count++;
          if (hasGetter) count++;
        }
      }

      int totalCount = (arrSetter == null) ? count : count + arrSetter.length();
      scriptObject.beginRegMetaExtObject(objID, objName, totalCount);

      if (arrGetter != null) {
        for (int i = 0; i < arrGetter.length(); i++) {
          JSONObject job = arrGetter.getJSONObject(i);

          String name = job.getString(CtlTableCell.decodeString(""));
          boolean hasGetter = job.optBoolean(LayoutUtil.decodeXorString(""), false);
          boolean hasSetter = job.optBoolean(CtlTableCell.decodeString(""), false);

          String type = LayoutUtil.decodeXorString("");
          String value = CtlTableCell.decodeString("");
          String getterName = null;
          String setterName = null;

          if (hasGetter) {
            getterName = LayoutUtil.decodeXorString("") + name;
            // Getters are looked up with no parameters and setters with one String parameter, so
            // the ctl_get_ and ctl_set_ methods must keep exactly those signatures to be found.
            propGetters.put(name, classType.getMethod(getterName, (Class<?>[]) null));
            type = "";
          }
          if (hasSetter) {
            setterName = CtlTableCell.decodeString("") + name;
            propSetters.put(name, classType.getMethod(setterName, String.class));
            value = "";
          }
          scriptObject.addRegMetaExtObject(
              objID, name, classType, getterName, setterName, type, value, true);
        }
      }

      // These entries register a name, type and value with the script object but put no Method
      // into the property maps.
      if (arrSetter != null) {
        for (int i = 0; i < arrSetter.length(); i++) {
          JSONObject job = arrSetter.getJSONObject(i);

          String name = job.getString(LayoutUtil.decodeXorString(""));
          String type = job.getString(CtlTableCell.decodeString(""));
          String value = job.getString(LayoutUtil.decodeXorString(""));
          boolean onlyValue = job.getBoolean(CtlTableCell.decodeString(""));

          scriptObject.addRegMetaExtObject(
              objID, name, classType, null, null, type, value, onlyValue);
        }
      }
      scriptObject.endRegMetaExtObject(objID);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////
  // 스크립트 속성 접근 함수들
  public String ctl_get_name() {
    return getCtlName();
  }

  public void ctl_set_name(String name) {
    setCtlName(name);
  }

  public String ctl_get_left() {
    return getLeftPosString();
  }

  public void ctl_set_left(String strLeft) {
    setLeftPos(strLeft);
  }

  public String ctl_get_top() {
    return getTopPosString();
  }

  public void ctl_set_top(String strTop) {
    setTopPos(strTop);
  }

  public String ctl_get_width() {
    return getWidthPosString();
  }

  public void ctl_set_width(String strWidth) {
    setWidthVal(strWidth);
  }

  public String ctl_get_height() {
    return getHeightPosString();
  }

  public void ctl_set_height(String strHeight) {
    setHeightVal(strHeight);
  }

  public String ctl_get_visible() {
    return getVisibleString();
  }

  public void ctl_set_visible(String strVisible) {
    setVisible(strVisible);
  }

  public void ctl_set_ly_vert(String layoutPropsInfo) {
    setLayoutVert(layoutPropsInfo);
  }

  public void ctl_set_ly_horz(String layoutPropsInfo) {
    setLayoutHorz(layoutPropsInfo);
  }

  public void ctl_set_data(String data) {
    setData(data);
  }

  public String ctl_get_currentindex() {
    // Formats the start and end indexes together into one string using the decoded format.
    return String.format(LayoutUtil.decodeXorString(""), startIndex, endIndex);
  }

  /**
   * Splits the input into up to two integers for start and end; with only one part the old
   * endIndex is kept, and a part that is not a number makes parseInt throw to the caller.
   */
  public void ctl_set_currentindex(String currentIndex) {
    if (Util.isEmptyString(currentIndex)) return;
    String[] parts = currentIndex.split("");
    if (parts.length >= 1) this.startIndex = Integer.parseInt(parts[0]);
    if (parts.length >= 2) this.endIndex = Integer.parseInt(parts[1]);

    // Before initialization the indexes are only stored; initAfterCreate applies them later
    // through setCurrentIndex.
    if (initialized) setCurrentIndex(startIndex, endIndex);
  }

  public String ctl_get_caption() {
    return getCaption();
  }

  public void ctl_set_caption(String caption) {
    setCaption(caption);
  }

  public void ctl_set_fgcolor(String fgColor) {
    setFgColor(fgColor);
  }

  public void ctl_set_fonttype(String fontType) {
    setFontType(fontType);
  }

  public void ctl_set_fontsize(String fontSize) {
    setFontSize(fontSize);
  }

  public String ctl_get_enable() {
    return getEnableString();
  }

  public void ctl_set_enable(String enableString) {
    setEnable(enableString);
  }

  public String ctl_get_dispcaption() {
    return getDisplayCaption();
  }

  public String ctl_get_des() {
    return getDescription();
  }

  // description을 초기설정하는 함수
  public void ctl_set_des(String desc) {
    initDescription(desc);
  }

  // resize속성을 설정하는 함수
  public void ctl_set_resize(String resize) {
    layout.setResizeProps(resize);
  }

  @SuppressWarnings("unchecked")
  private void setPropMethod(String prop, Object... args) {
    try {

      if (propSetters.containsKey(prop))
        propSetters.get(prop).invoke(this, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An unregistered name makes propGetters.get return null, and a getter that returns null fails
   * on toString; both are caught and give an empty string.
   */
  private String invokeGetter(String prop, Object... args) {
    try {

      return propGetters.get(prop).invoke(this, args).toString();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // 왼쪽 위치를 가져오는 함수
  @Override
  public int getLeftPos() {
    return this.layout.getPos(LAYOUT.LEFT);
  }

  private String getLeftPosString() {
    return String.format(
        CtlTableCell.decodeString(""), this.layout.getPosV(LAYOUT.LEFT));
  }

  @Override
  public void setLeftPos(String left) {
    // Each position and size setter reapplies the layout for the current screen type so the change
    // shows at once.
    this.layout.setPos(LAYOUT.LEFT, left);
    this.setLayout(formManager.getScreenType());
  }

  ///////////////////////////////////////////////////////////////////////////
  // 위쪽 위치를 가져오는 함수
  @Override
  public int getTopPos() {

    return this.layout.getPos(LAYOUT.TOP);
  }

  private String getTopPosString() {
    return String.format(
        LayoutUtil.decodeXorString(""), this.layout.getPosV(LAYOUT.TOP));
  }

  @Override
  public void setTopPos(String top) {
    this.layout.setPos(LAYOUT.TOP, top);
    this.setLayout(formManager.getScreenType());
  }

  ///////////////////////////////////////////////////////////////////////////
  // Width 값을 가져오는 함수
  @Override
  public int getWidthVal() {
    return this.layout.getPos(LAYOUT.WIDTH);
  }

  private String getWidthPosString() {
    return String.format(
        CtlTableCell.decodeString(""), this.layout.getPosV(LAYOUT.WIDTH));
  }

  @Override
  public void setWidthVal(String width) {
    this.layout.setPos(LAYOUT.WIDTH, width);
    this.setLayout(formManager.getScreenType());
  }

  ///////////////////////////////////////////////////////////////////////////
  // Height 값을 가져오는 함수
  @Override
  public int getHeightVal() {
    return this.layout.getPos(LAYOUT.HEIGHT);
  }

  private String getHeightPosString() {
    return String.format(
        LayoutUtil.decodeXorString(""), this.layout.getPosV(LAYOUT.HEIGHT));
  }

  @Override
  public void setHeightVal(String height) {
    this.layout.setPos(LAYOUT.HEIGHT, height);
    this.setLayout(formManager.getScreenType());
  }

  ///////////////////////////////////////////////////////////////////////////
  // 디스플레이 여부
  @Override
  public boolean isVisible() {
    return this.layout.isVisible();
  }

  private String getVisibleString() {
    if (this.layout.isVisible()) return "";
    else return "";
  }

  @Override
  public void setVisible(String visible) {
    this.layout.setVisible(visible);
    this.layout.changeVisible(this, formManager.getScreenType());
  }

  ///////////////////////////////////////////////////////////////////////////
  // Layout 속성을 설정하는 함수
  @Override
  public void setLayoutVert(String vert) {
    // Index 0 of the layout arrays belongs to screen type 0; this only hides the control when it
    // is invisible there and that screen type is current, and it never makes it visible again.
    this.layout.setLayoutProps(vert, 0);
    if (!this.layout.m_isVisible[0]
        && formManager.getScreenType() == 0)
      this.setVisibility(View.INVISIBLE);
  }

  @Override
  public void setLayoutHorz(String horz) {
    // Same as setLayoutVert, for index 1 and screen type 1.
    this.layout.setLayoutProps(horz, 1);
    if (!this.layout.m_isVisible[1]
        && formManager.getScreenType() == 1)
      this.setVisibility(View.INVISIBLE);
  }

  ///////////////////////////////////////////////////////////////////////////
  // 레이아웃을 적용하는 함수
  @Override
  public void setLayout(int nIndex) {
    this.layout.changeLayout(this, nIndex);
  }

  ///////////////////////////////////////////////////////////////////////////
  // 레이아웃 모드를 변경하는 함수
  @Override
  public void changeLayoutMode(int layoutMode) {
    this.setLayout(layoutMode);
  }

  ///////////////////////////////////////////////////////////////////////////
  // 이름
  @Override
  public String getCtlName() {
    return this.ctlName;
  }

  @Override
  public void setCtlName(String name) {
    this.ctlName = name;
  }

  @Override
  public void setCaption(String caption) {}

  ///////////////////////////////////////////////////////////////////////////
  // Caption
  @Override
  public String getCaption() {
    return "";
  }

  ///////////////////////////////////////////////////////////////////////////
  // 현재 선택된 시작 항목의 문자열
  @Override
  public String getDisplayCaption() {
    if (this.items == null) return "";

    // Returns the label of the left thumb's item.
    return this.items.get(startIndex);
  }

  ///////////////////////////////////////////////////////////////////////////
  // 초기화 관련함수
  @Override
  public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element) {
    // 모든 Attribute를 순회하며 정보를 추출한다.
    TBXML.TBXMLAttribute attribute = element.firstAttribute;
    // Walks every attribute of the XML element in order and hands it to initProperty; it returns
    // true whether or not any setter matched.
    while (attribute != null) {
      String key = xml.attributeName(attribute);
      String value = xml.attributeValue(attribute);
      this.initProperty(key, value);
      attribute = attribute.next;
    }
    return true;
  }

  @Override
  public void initProperty(String name, String value) {
    if (name == null) return;
    setPropMethod(name, value);
  }

  @Override
  public void setProperty(String name, String value) {
    if (name == null) return;
    setPropMethod(name, value);
  }

  @Override
  public String getProperty(String name) {
    return invokeGetter(name, (Object[]) null);
  }

  @Override
  public int getControlID() {
    return 36;
  }

  @Override
  public String getControlType() {
    return "SLIDER";
  }

  @Override
  public View getView() {
    return this;
  }

  ///////////////////////////////////////////////////////////////////////////
  // 부모에 붙이기 위한 Params를 생성한다.
  @Override
  public MarginLayoutParams getParams() {
    // Width and height are read only when the params object is first created; afterwards only the
    // left and top margins follow the layout.
    if (layoutParams == null)
      layoutParams =
          new FixedLayout.LayoutParams(this.layout.getPos(LAYOUT.WIDTH), this.layout.getPos(LAYOUT.HEIGHT));

    layoutParams.setMargins(
        this.layout.getPos(LAYOUT.LEFT), this.layout.getPos(LAYOUT.TOP), 0, 0);
    return layoutParams;
  }

  @Override
  public void destroy() {}

  ///////////////////////////////////////////////////////////////////////////
  // 로딩 후에 실행될 함수
  @Override
  public void initAfterCreate() {
    // The flag is set first so later setters rebuild views directly; then ticks and labels are
    // built for the current width and the stored indexes are drawn.
    this.initialized = true;
    rebuildItems();
    setCurrentIndex(startIndex, endIndex);
  }

  ///////////////////////////////////////////////////////////////////////////
  // 컨트롤의 부모가 사이즈 변화한 경우 자식 컨트롤의 크기를 변화시키기 위한 함수
  @Override
  public void onChangeParentSize(int dx0, int dy0, int dx1, int dy1) {
    // Only dx1 and dy1 are passed on, and nothing happens unless the layout is marked for
    // auto-resize.
    if (!this.layout.isAutoResize()) return;
    this.layout.setAutoResizeRect(this, formManager.getScreenType(), dx1, dy1);
  }

  @Override
  public void onThemeChanged() {}

  ///////////////////////////////////////////////////////////////////////////
  // Description
  @Override
  public String getDescription() {
    return "";
  }

  @Override
  public void setDescription(String desc) {}

  @Override
  public void initDescription(String desc) {}

  @Override
  public void initDone() {}

  ///////////////////////////////////////////////////////////////////////////
  // Enable
  private void setEnable(String enable) {
    // Only one string value enables the control; every other value disables it and dims any
    // background to alpha 100 of 255.
    if ("".equals(enable)) {
      this.enabled = true;
      if (this.getBackground() != null) this.getBackground().setAlpha(255);
    }
    else {
      this.enabled = false;
      if (this.getBackground() != null) this.getBackground().setAlpha(100);
    }
    this.setEnabled(this.enabled);
  }

  private String getEnableString() {
    if (this.enabled) return "";
    else return "";
  }

  ///////////////////////////////////////////////////////////////////////////
  // Reloaded
  @Override
  public void reloaded() {}

  ///////////////////////////////////////////////////////////////////////////
  // Grid
  @Override
  public boolean updateInputData(UpdateDataInfo rowColInfo) {
    return false;
  }

  @Override
  public boolean updateOutputData(UpdateDataInfo rowColInfo) {
    return false;
  }

  @Override
  public void updateRealData(UpdateDataInfo rowColInfo) {}

  //////////////////////////////////////////////////////////////////////////////////////////////
  // self method
  private void setFontType(String fontType) {
    this.fontType = Integer.parseInt(fontType);
    refreshTypeface();
  }

  private void setFgColor(String fgColor) {
    this.fgColor = Util.makeColor(fgColor);
    // Casts label child i for each item, so it relies on labelRow holding one TextView per item in
    // order.
    if (this.items == null) return;
    for (int i = 0; i < this.items.size(); i++) {
      TextView tv = (TextView) labelRow.getChildAt(i);
      tv.setTextColor(this.fgColor);
    }
  }

  private void setFontSize(String fontSize) {
    this.fontSize = Integer.parseInt(fontSize);
    if (this.items == null) return;
    for (int i = 0; i < this.items.size(); i++) {
      TextView tv = (TextView) labelRow.getChildAt(i);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(this.fontSize));
    }
  }

  private void refreshTypeface() {
    if (this.items == null) return;
    Typeface tf = ResourceManager.getFont();
    for (int i = 0; i < this.items.size(); i++) {
      TextView tv = (TextView) labelRow.getChildAt(i);
      tv.setTypeface(tf);
    }
  }

  public void setData(String data) {
    // Replaces all items and resets the selection to the whole range; for example three items give
    // startIndex 0 and endIndex 2.
    this.items.clear();
    if (Util.isEmptyString(data)) data = CtlTableCell.decodeString("");
    String[] parts = data.split("");
    this.items.addAll(Arrays.asList(parts));

    this.startIndex = 0;
    this.endIndex = this.items.size() - 1;
    if (initialized) {
      rebuildItems();
      setCurrentIndex(startIndex, endIndex);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void changeLayoutProps(int layoutMode) {
    this.layout.changeLayoutProps(layoutMode);
  }

  // 특정위치의 데이터를 돌려준다.
  public String getData(int position) {
    // Positions outside the list give an empty string instead of throwing.
    if (position >= 0 && position < this.items.size()) return this.items.get(position);
    return "";
  }

  /**
   * Linear search for the first item equal to data; with no match the start index becomes 0, while
   * endIndex is kept as it was.
   */
  public void setCurrentIndexWithData(String data) {

    int currentIndex = 0;
    for (int i = 0; i < this.items.size(); i++) {
      if (this.items.get(i).equals(data)) {
        currentIndex = i;
        break;
      }
    }
    this.startIndex = currentIndex;
    setCurrentIndex(currentIndex, endIndex);
  }

  //////////////////////////////////////////////////////////////////////////////////////////////
  //
  public void setStyle(String style) {
    // Two substring flags are checked separately: one hides the tick points, the other switches to
    // single-thumb mode by hiding the right thumb and highlight bar. An empty style changes
    // neither mode but still rebuilds when initialized.
    if (!Util.isEmptyString(style)) {
      if (style.contains(LayoutUtil.decodeXorString(""))) {
        this.trackVisibleMode = MODE_DEFAULT;
        this.pointContainer.setVisibility(GONE);
      } else {
        this.trackVisibleMode = THUMB_MODE_RANGE;
        this.pointContainer.setVisibility(VISIBLE);
      }

      if (style.contains(CtlTableCell.decodeString(""))) {
        this.thumbVisibleMode = MODE_DEFAULT;
        this.rightThumb.setVisibility(GONE);
        this.selectedBar.setVisibility(GONE);
      } else {
        this.thumbVisibleMode = THUMB_MODE_RANGE;
        this.rightThumb.setVisibility(VISIBLE);
        this.selectedBar.setVisibility(VISIBLE);
      }
    }
    if (initialized) rebuildItems();
  }

  ///////////////////////////////////////////////////////////////////////////
  // 부모에 붙이기 이 컨트롤의 위치를 알기 위한 함수
  @Override
  public boolean getLayoutInfo(Rect rectVert, Rect rectHorz) {

    if (rectVert == null || rectHorz == null) return false;

    // Fills the two rectangles as left, top, right, bottom from the stored layout for index 0 and
    // index 1.
    rectVert.set(
        this.layout.m_nLeft[0],
        this.layout.m_nTop[0],
        this.layout.m_nLeft[0] + this.layout.m_nWidth[0],
        this.layout.m_nTop[0] + this.layout.m_nHeight[0]);

    rectHorz.set(
        this.layout.m_nLeft[1],
        this.layout.m_nTop[1],
        this.layout.m_nLeft[1] + this.layout.m_nWidth[1],
        this.layout.m_nTop[1] + this.layout.m_nHeight[1]);

    return true;
  }

  @Override
  public void offsetLayout(boolean bSrcPort, boolean bDestPort, boolean bIsShift, int gap) {
    if (this.layout == null) return;
    // Delegates to the layout object after checking it exists, as the one-argument constructor
    // leaves it null.
    this.layout.offsetLayout(bSrcPort, bDestPort, bIsShift, gap);
  }

  public void setOnSliderChangedListener(OnSliderChangedListener listener) {

    this.changedListener = listener;
  }

  // 항목 수에 맞게 눈금점과 라벨을 다시 만든다.
  private void rebuildItems() {

    // Visibility is reapplied from the two mode fields so a rebuild matches what setStyle chose.
    if (this.trackVisibleMode == MODE_DEFAULT) pointContainer.setVisibility(GONE);
    else pointContainer.setVisibility(View.VISIBLE);

    if (this.thumbVisibleMode == MODE_DEFAULT) {
      rightThumb.setVisibility(View.GONE);
      selectedBar.setVisibility(View.GONE);
    } else {
      rightThumb.setVisibility(View.VISIBLE);
      selectedBar.setVisibility(View.VISIBLE);
    }

    // Old tick and label views are removed first, so child indexes always match item indexes after
    // a rebuild.
    pointContainer.removeAllViews();
    labelRow.removeAllViews();
    int w = getWidthVal();
    // The width is split into one part per item and the track loses half a part on each side; for
    // example w = 300 and 5 items give a part of 60, a track margin of 30 and a track width of
    // 240.
    int scalePartWidth = w / items.size();
    int trackWidth = w - scalePartWidth;
    setLayoutMargins(trackContainer, scalePartWidth / 2, -1, trackWidth, -1);
    // Labels are inset by half a thumb and share the row equally through weight 1, so each label
    // sits roughly under its own tick.
    setLayoutMargins(labelRow, Util.getY(THUMB_SIZE) / 2, -1, w - Util.getY(THUMB_SIZE), -1);
    // The span a thumb's left edge can cover is the track width minus one thumb, divided by the
    // gaps between ticks; continuing the example with an 18 px thumb, (240 - 18) / 4 = 55, so
    // ticks start at 0, 55, 110, 165 and 220. Math.max keeps the divisor at least 1 for a single
    // item.
    pointStep = (trackWidth - Util.getY(THUMB_SIZE)) / Math.max(items.size() - 1, 1);
    int nextX = 0;
    for (int i = 0; i < items.size(); i++) {
      LayoutParams pLayoutParams = new LayoutParams(Util.getY(THUMB_SIZE), Util.getY(THUMB_SIZE));
      pLayoutParams.leftMargin = nextX;
      ImageView point = new ImageView(getContext());
      point.setTag(i);
      point.setBackgroundDrawable(
          ResourceManager.getSingleImage("ctl_img_slide_point_n.png"));
      pointContainer.addView(point, pLayoutParams);
      nextX += pointStep;
      LinearLayout.LayoutParams tvLayoutParams =
          new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
      TextView label = new TextView(getContext());
      label.setId(i);
      label.setText(items.get(i));
      label.setTextColor(Color.BLACK);
      label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-3));
      label.setPadding(0, 0, 0, 0);
      label.setGravity(Gravity.CENTER);
      labelRow.addView(label, tvLayoutParams);
    }
  }

  // x 좌표를 가장 가까운 눈금 인덱스로 변환한다.
  private int toIndex(int x) {
    // Rounds to the nearest tick; with pointStep 55, x = 80 gives 1.45, so index 1, and x = 83
    // gives 1.51, so index 2.
    return Math.round((float) x / pointStep);
  }

  /**
   * A value of -1 leaves that field unchanged; views whose params are not MarginLayoutParams are
   * left untouched, and setLayoutParams makes the new values take effect.
   */
  private void setLayoutMargins(View view, int left, int top, int width, int height) {
    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      if (left > -1) layoutParams.leftMargin = left;
      if (top > -1) layoutParams.topMargin = top;
      if (width > -1) layoutParams.width = width;
      if (height > -1) layoutParams.height = height;
      view.setLayoutParams(layoutParams);
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false when disabled lets the event go on to other views.
    if (!enabled) return false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchX = (int) event.getRawX();
        // A tap on the track moves whichever thumb is nearer the tapped index, with ties going to
        // the left thumb; with start 1 and end 4, tapping index 3 gives distances 2 and 1, so
        // endIndex becomes 3. In single-thumb mode the start always moves.
        if (v == trackContainer) {
          int touchedIndex = toIndex((int) event.getX());
          if (thumbVisibleMode == MODE_DEFAULT
              || Math.abs(touchedIndex - startIndex) <= Math.abs(touchedIndex - endIndex))
            startIndex = touchedIndex;
          else endIndex = touchedIndex;
          setSelection();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (v == leftThumb || v == rightThumb) {
          // The delta is measured between consecutive raw positions and lastTouchX is updated
          // right away, so each move event shifts the thumb only by the distance since the
          // previous event.
          int dx = (int) event.getRawX() - lastTouchX;
          lastTouchX = (int) event.getRawX();
          moveThumb(v, dx);
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (v == leftThumb || v == rightThumb) onThumbReleased(v);
        break;
    }
    // Returning true for ACTION_DOWN makes this view receive the following MOVE and UP events of
    // the same gesture.
    return true;
  }

  private void moveThumb(View thumb, int dx) {
    // Works from getLeft, the position of the last layout pass, and writes the new left as a
    // margin; the thumb moves freely between ticks while dragging and is snapped later by
    // onThumbReleased.
    int left = 0;
    if (thumb == leftThumb) {
      left = leftThumb.getLeft();
      int tempLeft = leftThumb.getLeft() + dx;
      // The left thumb must stay between 0 and the track width minus one thumb, and in range mode
      // it also stops one thumb width short of the right thumb.
      if (tempLeft <= trackContainer.getWidth() - Util.getY(THUMB_SIZE) && tempLeft >= 0)
        left = tempLeft;
      // 범위 모드에서는 오른쪽 썸을 넘어가지 않도록 한다.
      if (thumbVisibleMode == THUMB_MODE_RANGE
          && tempLeft >= rightThumb.getLeft() - Util.getY(THUMB_SIZE))
        left = leftThumb.getLeft();
    } else if (thumb == rightThumb) {
      int tempLeft = rightThumb.getLeft() + dx;
      left = rightThumb.getLeft();
      // The right thumb must start past the left thumb's right edge and stay within the track
      // width minus one thumb.
      if (tempLeft > leftThumb.getRight()
          && tempLeft <= trackContainer.getWidth() - Util.getY(THUMB_SIZE)) left = tempLeft;
    }
    setLayoutMargins(thumb, left, -1, -1, -1);
    if (thumbVisibleMode == MODE_DEFAULT) return;
    // The highlight bar runs from the left thumb's centre to the right thumb's left edge plus half
    // a thumb, which is the right thumb's centre.
    int selectionStartX = leftThumb.getRight() - Util.getY(THUMB_SIZE) / 2;
    int selectionEndX = rightThumb.getLeft();
    setLayoutMargins(
        selectedBar,
        selectionStartX,
        -1,
        selectionEndX - selectionStartX + Util.getY(THUMB_SIZE) / 2,
        -1);

    if (trackVisibleMode == MODE_DEFAULT) return;
    for (int i = 0; i < pointContainer.getChildCount(); i++) {
      View point = pointContainer.getChildAt(i);

      // While dragging, a tick is highlighted when its bounds overlap the pixel span between the
      // thumbs.
      if (point.getRight() > selectionStartX && point.getLeft() < selectionEndX)
        point.setBackgroundDrawable(
            ResourceManager.getSingleImage("ctl_img_slide_point_o.png"));
      else
        point.setBackgroundDrawable(
            ResourceManager.getSingleImage("ctl_img_slide_point_n.png"));
    }
  }

  private void onThumbReleased(View thumb) {
    // Snaps the released thumb to the nearest tick; in range mode a thumb landing on or past the
    // other thumb's index is pushed back by one, for example endIndex 3 and the left thumb
    // released at index 3 gives startIndex 2.
    int x = toIndex(thumb.getLeft());

    if (thumb == leftThumb) {
      startIndex = x;
      if (thumbVisibleMode == MODE_DEFAULT) {
        startIndex = x;
      } else {
        if (endIndex <= x) {
          startIndex = x - 1;
        } else startIndex = x;
      }
    } else if (thumb == rightThumb) {
      endIndex = x;
      if (thumbVisibleMode == MODE_DEFAULT) {
        endIndex = x;
      } else {
        if (startIndex >= x) {
          endIndex = x + 1;
        } else endIndex = x;
      }
    }
    setSelection();
  }

  private void setSelection() {
    // Thumb left margins come straight from index times pointStep; with pointStep 55 and an 18 px
    // thumb, start 1 and end 3 put the left thumb at 55, the bar start at 64, the right thumb at
    // 165 and the bar width at 165 - 64 + 9 = 110.
    int left = startIndex * pointStep;
    setLayoutMargins(leftThumb, left, -1, -1, -1);
    int selectionStartX = left + Util.getY(THUMB_SIZE) / 2;
    if (this.thumbVisibleMode == MODE_DEFAULT) {
    } else {
      left = endIndex * pointStep;
      setLayoutMargins(rightThumb, left, -1, -1, -1);
      int selectionEndX = left;
      setLayoutMargins(
          selectedBar,
          selectionStartX,
          -1,
          selectionEndX - selectionStartX + Util.getY(THUMB_SIZE) / 2,
          -1);
      if (trackVisibleMode == MODE_DEFAULT) {
      } else {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
          View point = pointContainer.getChildAt(i);

          // Here only ticks strictly between the two indexes are highlighted; the ticks under the
          // thumbs keep the normal image.
          if (i > startIndex && i < endIndex)
            point.setBackgroundDrawable(
                ResourceManager.getSingleImage("ctl_img_slide_point_o.png"));
          else
            point.setBackgroundDrawable(
                ResourceManager.getSingleImage("ctl_img_slide_point_n.png"));
        }
      }
    }

    if (changedListener != null) {
      // The listener gets the start index and its item; the end index is not passed.
      changedListener.OnChanged(startIndex, items.get(startIndex));
    }
  }

  private void setCurrentIndex(int startIndex, int endIndex) {
    // Clamps start up to 0 and end down to the last index; no other bound is checked here.
    if (startIndex < 0) startIndex = 0;
    if (endIndex > items.size() - 1) endIndex = items.size() - 1;

    this.startIndex = startIndex;
    this.endIndex = endIndex;

    setSelection();
  }

  /**
   * Public entry for code outside the script layer to set both indexes with the same clamping.
   */
  public void setSelectIndex(int start, int end) {
    setCurrentIndex(start, end);
  }

  @Override
  public String procMessage(String cmd, String argStr, Object arg) {
    return null;
  }

  @Override
  public void setShimmerVisible(boolean value) {}

  /**
   * Called from setSelection with the start index and the item at that index after each redraw.
   */
  public interface OnSliderChangedListener {
    void OnChanged(int position, String value);
  }
  //////////////////////////////////////////////////////////////////////////////////////////////////

}
