/*
 * Builds a tab control as a vertical LinearLayout with a CtlTabHeader strip on top and a
 * FrameLayout below that holds one CtlTabPage per tab. Setup runs in order: initWithXMLAttribute
 * applies each XML attribute through setProperty, which reaches the ctl_set_ methods by reflection
 * through the static maps that loadFunction fills. It then creates the pages and adds the header
 * and page container. initAfterCreate then marks the control ready and loads and shows the current
 * page. Tab switches run through changeTab or setCurrentTab. The loading type decides whether
 * every page is loaded up front, loaded on demand and kept, or loaded on demand while the previous
 * page is emptied. The fields currentTab, currentPage, ready and loadingType are shared state that
 * the header, the listener and the deferred TabHandler all read.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valreza.corelib.baseintrf.ITabBase;
import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Tab Control Class
 */
public class CtlTab extends LinearLayout implements ICtlBase, ITabBase {
    // Loading types: all pages at once, reload (remove the old page on change), or keep loaded pages
    private static final byte LOADING_KEEP = 2;
    /**
     * setLoadingType parses the property text straight into a byte, so a value of 2 keeps loaded
     * pages, 1 reloads and 0 loads all pages. The constructor starts with reload.
     */
    private static final byte LOADING_RELOAD = 1;
    private static final byte LOADING_ALL = 0;

    private final int defaultWidthType = 1; //너비정의타입 기본값 :정의길이
    private final int defaultTabWidth = 100; // 탭 해더의 기본 width : 100px

    private final int defaultTabHeight = 30; //탭해더의 기본높이 :
    LAYOUT layout;
    ControlManager controlManager;
    FormManager formManager;

    /**
     * Holds the tab widths as specified, one entry per tab. Both width lists stay null until
     * setTabHeadWidth or getTabHeadWidthArray fills them.
     */
    private ArrayList<Integer> tabHeadWidths;
    /**
     * Holds the same widths scaled to the screen by Util.calcResize, in the same order as
     * tabHeadWidths.
     */
    private ArrayList<Integer> tabHeadWidthsPx;

    private int tabHeadHeightSpec; //탭해더의 정의된 높이
    private int tabHeadHeightPx; //탭해더의 화면좌표크기로 계산된 높이

    /**
     * The child at position i is the CtlTabPage for tab i, and every getChildAt call in this class
     * relies on that index matching the tab index.
     */
    FrameLayout pageContainer;
    private OnChangedTabListener changedTabListener;
    /**
     * The index of the selected tab. The setters change it before the listener or showTabPage
     * runs, so those methods see the new index here.
     */
    private int currentTab;
    /**
     * Created lazily by getParams and then reused, with its margins refreshed on each call.
     */
    ViewGroup.MarginLayoutParams params;
    private String ctlName;
    String tabId;

    private boolean initialized; //초기화 여부
    private boolean ready; // true once the tab pages are prepared and tab changes may be handled
    private int tabHeaderBgColor;
    private String tabHeaderBgImg;

    private CtlTabHeader header; //해더 레이아웃
    private CtlTabPage currentPage; //현재 선택되여있는 페지

    private int tabHeadType;
    private int tabCount;

    private boolean enabled = true;
    /**
     * Holds one of the LOADING_ constants and decides how initTapPage, the change listener,
     * initDone and reloaded treat pages that are not current.
     */
    private byte loadingType;
    /**
     * Two styles: entry 0 has fontType 0 and entry 1 has fontType 1. ctl_set_fontstyle only
     * changes entry 0.
     */
    private FontStyle[] tabHeadFontStyles;
    private int tabWidthType;

    /**
     * All four sides are parsed, but only the left and right values are passed to the header.
     */
    private Rect tabHeaderPadding = new Rect(0, 0, 0, 0);
    /**
     * While this is empty, no analytics event is sent on a tab change.
     */
    private String gaData = "";

    /**
     * Removes a page's views later, when the message loop handles the request, rather than during
     * the switch itself. A message with arg1 equal to 1 is a removal request, and arg2 carries the
     * tab index.
     */
    public class TabHandler extends Handler {
        CtlTab tab;

        public TabHandler(CtlTab tab) {
            this.tab = tab;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == 1) { // tab remove
                int currentTab = message.arg2;
                // Skips the removal if that tab has become current again before the message is
                // handled. For example, after switching from 0 to 1 and straight back to 0,
                // removing page 0 would empty the page on screen. The current index is read back
                // by parsing getCurrentTab.
                if (currentTab != Integer.parseInt(tab.getCurrentTab()))
                    this.tab.removeTabPage(currentTab);
            }
        }
    }

    /**
     * Sets defaults for every field, then builds the header with a reference to this control.
     * Properties that arrive later from XML override these defaults.
     */
    public CtlTab(Context context, FormManager formManager,
                  ControlManager controlManager) {
        super(context);

        tabHeadWidths = null;
        tabHeadWidthsPx = null;

        tabHeadHeightSpec = defaultTabHeight;
        tabHeadHeightPx = Util.calcResize(defaultTabHeight, 0);
        initialized = false;
        currentTab = 0;
        // The default count of three stays in effect until a tabcount property arrives.
        // initWithXMLAttribute sizes its captions array by this count.
        tabCount = 3;
        tabHeaderBgColor = ResourceManager.getColor(15);
        tabHeaderBgImg = "";
        tabHeadType = 0;
        loadingType = LOADING_RELOAD;
        tabWidthType = 0;
        ready = false;

        tabHeadFontStyles = new FontStyle[2];
        tabHeadFontStyles[0] = new FontStyle();
        tabHeadFontStyles[1] = new FontStyle();
        tabHeadFontStyles[0].fontType = 0;
        tabHeadFontStyles[1].fontType = 1;

        this.formManager = formManager;
        this.controlManager = controlManager;
        layout = new LAYOUT(this.formManager);
        pageContainer = new FrameLayout(context);

        // Recomputes the header height for the form's screen type, replacing the value computed
        // above without a screen type.
        tabHeadHeightPx = Util.calcResize(defaultTabHeight, 0,
                this.formManager.getScreenType());
        setOrientation(LinearLayout.VERTICAL);

        header = new CtlTabHeader(context, this);

        // Runs only from setCurrentTab(int, boolean) and only after ready is set. currentTab
        // already holds the new index at that point, so the block runs when the tab really
        // changed. For example, with the reload type a switch from 0 to 2 empties page 0, loads
        // page 2 with animation, highlights header 2 and shows it. With the keep type, a page that
        // was already loaded is not rebuilt, because loadTabPage skips pages that have children.
        setOnChangedTabListener(new OnChangedTabListener() {
            @Override
            public void OnChange(int nOld, int nNew) {
                if (currentTab != nOld) {
                    if (loadingType != LOADING_ALL) {
                        if (loadingType == LOADING_RELOAD) {
                            removeTabPage(nOld);
                        }
                        loadTabPage(nNew, true);
                    }

                    header.setSelectHeader(currentTab);
                    showTabPage();
                }

                // Requests the new page's event entries through the form's DataManager on every
                // call, including a call that re-selects the same tab.
                if (currentPage.getEventTr() != null) {
                    String[] temp = currentPage.getEventTr();
                    int cnt = temp.length;
                    DataManager manager = formManager.getDataManager();
                    for (int i = 0; i < cnt; i++)
                        if (temp[0].length() > 0)
                            manager.RequestData(temp[i]);
                }

                // Fires OnTabChanged for this control's full event name, with the new index
                // embedded in the value string.
                if (formManager != null) {
                    String value = AxisWindowManager.decodeString("");

                    value +=  nNew + ChartDataItem.decodeString("");
                    formManager.fireEvent(
                            controlManager.getFullEventCtlName(ctlName),
                            "OnTabChanged", AxisWindowManager.decodeString(""), value);
                }

                // When gaData contains both markers, it is parsed into a map that supplies the
                // category and label. Otherwise the event uses the screen name, the current header
                // title and the control name.
                if (gaData.length() > 0) {
                    if (gaData.contains(ChartDataItem
                            .decodeString("")) && gaData.contains(AxisWindowManager.decodeString(""))) {
                        Map<String, String> map = CtlCommon.ctlGADictianary(false, null, gaData,
                                null, null);
                        CtlCommon.ctlGAEvent(formManager.getScreenName(),
                                map.get("category"), map.get(ChartDataItem
                                        .decodeString("")), header.__currentTitle);
                    } else {
                        CtlCommon.ctlGAEvent(formManager.getScreenName(), AxisWindowManager.decodeString(""),
                                header.__currentTitle, ctlName);
                    }
                }
            }
        });
    }

    /**
     * Sets ready first so that later tab changes reach the listener. It then selects the header
     * for currentTab, with -1 passed as the old index. With the load-all type every page up to
     * tabCount is loaded without animation; otherwise only the current page is loaded.
     */
    public void initTapPage() {
        ready = true;
        header.ChangeSelect(-1, currentTab);

        currentPage = (CtlTabPage) pageContainer.getChildAt(currentTab);

        if (loadingType == LOADING_ALL) {
            for (int i = 0; i < tabCount; i++)
                loadTabPage(i, false);
        } else {
            loadTabPage(currentTab, false);
        }
    }

    /**
     * Load Tab Page
     *
     * @param index
     * @param isAniamtion
     */
    public void loadTabPage(int index, boolean isAniamtion) {
        // Builds a page only when it has no children yet, so repeat calls for a loaded page do
        // nothing. An index with no page gives null from getChildAt, and that case is skipped.
        CtlTabPage page = (CtlTabPage) pageContainer.getChildAt(index);

        if (page != null && page.getChildCount() == 0) {
            page.loadPageView(index, isAniamtion);
        }
    }

    /**
     * Show Tab Page
     */
    public void showTabPage() {
        // Hides every page and then shows only the current one. currentTab must name an existing
        // page, otherwise getChildAt returns null and the setVisibility call fails.
        View view;
        int count = pageContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            view = pageContainer.getChildAt(i);
            view.setVisibility(View.GONE);
        }

        view = pageContainer.getChildAt(currentTab);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Remove Tab Page
     *
     * @param index
     */
    public void removeTabPage(int index) {
        // An index outside the pages that exist is ignored.
        if (index >= 0 && index < pageContainer.getChildCount()) {
            ((CtlTabPage) pageContainer.getChildAt(index)).removeTabPage();
        }
    }

    /**
     * Remove all Controls
     */
    public void removeAllPage() {
        // Clears the views of pages 0 to tabCount-1, so the container must hold at least tabCount
        // pages.
        for (int i = 0; i < tabCount; i++)
            ((CtlTabPage) pageContainer.getChildAt(i)).removeAllViews();
    }

    /**
     * OnChangedTab EventListener Setting
     *
     * @param listener
     */
    public void setOnChangedTabListener(OnChangedTabListener listener) {
        changedTabListener = listener;
    }

    /**
     * Shared by every CtlTab instance and keyed by property name. loadFunction fills both maps,
     * and setPropMethod and invokeGetter read them. A key missing from a map makes the matching
     * property call do nothing.
     */
    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();

    /**
     * Reads a JSON description of the control, resolves its class and registers the accessors with
     * the script object. The begin, add and end calls to scriptObject must come in that order, and
     * any exception skips the end call because the catch only prints the stack trace.
     */
    public static void loadFunction(ScriptObject scriptObject, JSONObject jObject) {
        try {
            int localId = jObject.getInt(SharedJsBridge.decodeString(""));
            String controlName = jObject.getString("name");

            Object oAndroidType = jObject.get(AsyncHttpResponseEvent.xorDecodeString(""));
            Class<?> cls;
            // When the type is an array of candidate names, the first name that Class.forName
            // resolves under the package wins. If no name resolves, cls stays null.
            if (oAndroidType instanceof JSONArray) {
                String packageName = jObject.getString(SharedJsBridge.decodeString(""));

                JSONArray androidTypeArray = (JSONArray) oAndroidType;
                cls = null;
                for (int i = 0; i < androidTypeArray.length(); i++) {
                    String androidType = androidTypeArray.getString(i);
                    try {
                        cls = Class.forName(packageName + AsyncHttpResponseEvent.xorDecodeString("") + androidType);
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
            } else if (oAndroidType instanceof String) {
                String packageName = jObject.getString(SharedJsBridge.decodeString(""));
                String androidType = (String) oAndroidType;

                cls = Class.forName(packageName + AsyncHttpResponseEvent.xorDecodeString("") + androidType);
            } else {
                // Any other JSON type stops the registration through the outer catch.
                throw new IllegalArgumentException(
                        SharedJsBridge.decodeString(""));
            }

            // The total is counted before registration because beginRegMetaExtObject needs it up
            // front. Each method entry adds one for a getter flag and one for a setter flag, and
            // each property entry adds one. For example, one method with both flags, one with a
            // getter only and three properties give 2 + 1 + 3 = 6.
            int methodCount = 0;
            JSONArray methods = jObject.optJSONArray(AsyncHttpResponseEvent.xorDecodeString(""));
            JSONArray propertyArray = jObject.optJSONArray(SharedJsBridge.decodeString(""));

            if (methods != null) {
                for (int i = 0; i < methods.length(); i++) {
                    JSONObject methodInfo = methods.getJSONObject(i);
                    boolean getProp = methodInfo.optBoolean(AsyncHttpResponseEvent.xorDecodeString(""), false);
                    boolean setProp = methodInfo.optBoolean(SharedJsBridge.decodeString(""), false);
                    if (getProp) {
                        methodCount += 1;
                    }
                    if (setProp) {
                        methodCount += 1;
                    }
                }
            }
            if (propertyArray != null) {
                methodCount += propertyArray.length();
            }
            scriptObject.beginRegMetaExtObject(localId, controlName, methodCount);

            if (methods != null) {
                for (int i = 0; i < methods.length(); i++) {
                    JSONObject methodInfo = methods.getJSONObject(i);
                    String methodName = methodInfo.getString(AsyncHttpResponseEvent.xorDecodeString(""));
                    boolean getProp = methodInfo.optBoolean(SharedJsBridge.decodeString(""), false);
                    boolean setProp = methodInfo.optBoolean(AsyncHttpResponseEvent.xorDecodeString(""), false);

                    String getterName = null;
                    String setterName = null;
                    String getPrefix = SharedJsBridge.decodeString("");
                    String setPrefix = AsyncHttpResponseEvent.xorDecodeString("");

                    if (getProp) {
                        getPrefix = "";
                        getterName = SharedJsBridge.decodeString("") + methodName;
                        // Getters are looked up with no parameters and setters with a single
                        // String parameter, which matches the String-based ctl_get_ and ctl_set_
                        // methods in this class.
                        getterMethods.put(methodName, cls.getMethod(getterName));
                    }
                    if (setProp) {
                        setPrefix = "";
                        setterName = AsyncHttpResponseEvent.xorDecodeString("") + methodName;
                        setterMethods.put(methodName, cls.getMethod(setterName,
                                String.class));
                    }

                    // Registers each method entry once, with its resolved getter and setter names
                    // and visibility set to true.
                    scriptObject.addRegMetaExtObject(localId, methodName, cls,
                            getterName, setterName, getPrefix, setPrefix,
                            Boolean.valueOf(true));
                }
            }
            // Property entries are registered without method names, using only the prefixes and
            // visibility given in the JSON.
            if (propertyArray != null) {
                for (int i = 0; i < propertyArray.length(); i++) {
                    JSONObject methodInfo = propertyArray.getJSONObject(i);
                    String methodName = methodInfo.getString(SharedJsBridge.decodeString(""));
                    String prefixGetter = methodInfo.getString(AsyncHttpResponseEvent.xorDecodeString(""));
                    String prefixSetter = methodInfo.getString(SharedJsBridge.decodeString(""));
                    boolean localVisibility = methodInfo.getBoolean(AsyncHttpResponseEvent.xorDecodeString(""));

                    scriptObject.addRegMetaExtObject(localId, methodName, cls,
                            null, null, prefixGetter, prefixSetter,
                            Boolean.valueOf(localVisibility));
                }

            }
            scriptObject.endRegMetaExtObject(localId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ctl_get_ and ctl_set_ pairs are the String-based accessors reached by reflection through
     * getProperty and setProperty. Each one hands its value to a typed method of this class.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String ctlname) {
        setCtlName(ctlname);
    }

    public String ctl_get_tabheadheight() {
        return getTabHeadHeight();
    }

    public void ctl_set_tabheadheight(String tabheadheight) {
        setTabHeadHeight(tabheadheight);
    }

    public String ctl_get_tabheadwidth() {
        return getTabHeadWidth();
    }

    public void ctl_set_tabheadwidth(String tabheadidth) {
        setTabHeadWidth(tabheadidth);
    }

    public void ctl_set_loadingtype(String loadingtype) {
        setLoadingType(loadingtype);
    }

    public void ctl_set_position(String position) {
    }

    public void ctl_set_ly_vert(String layout) {
        setLayoutVert(layout);
    }

    public void ctl_set_ly_horz(String layout) {
        setLayoutHorz(layout);
    }

    public String ctl_get_tabwidthtype() {
        return getTabWidthType();
    }

    public void ctl_set_tabheadbgcolor(String color) {
    }

    public void ctl_set_tabwidthtype(String tabwidthtype) {
        setTabWidthType(tabwidthtype);
    }

    public String ctl_get_currenttab() {
        return getCurrentTab();
    }

    public void ctl_set_currenttab(String currenttab) {
        setCurrentTab(currenttab);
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

    public void ctl_set_width(String widthV) {
        setWidthVal(widthV);
    }

    public String ctl_get_height() {
        return getHeightV();
    }

    public void ctl_set_height(String heightV) {
        setHeightVal(heightV);
    }

    public String ctl_get_visible() {
        return getVisible();
    }

    public void ctl_set_visible(String visible) {
        setVisible(visible);
    }

    public String ctl_get_enable() {
        return getEnable();
    }

    public void ctl_set_enable(String enable) {
        setEnable(enable);
    }

    public void ctl_set_useenv(String useenv) {
        setUseConfig(useenv);
    }

    public String ctl_get_currenttabid() {
        return "";
    }

    public void ctl_set_currenttabid(String currenttabid) {
        setCurrentTabId(currenttabid);
    }

    /**
     * Input that is not all digits is ignored and the previous size is kept.
     */
    public void ctl_set_fontsize(String fontsize) {
        if (!Util.isDigit(fontsize)) {
            return;
        }
        this.fontSize = Integer.parseInt(fontsize);
    }

    public void ctl_set_fontstyle(String fontstyle) {
        this.tabHeadFontStyles[0].setFontStyle(fontstyle);
    }

    public String ctl_get_tabcount() {
        return getTabCount();
    }

    public void ctl_set_tabcount(String tabcount) {
        setTabCount(tabcount);
    }

    /**
     * Pushes the color to the header at once, so it takes effect even after the header is built.
     */
    public void ctl_set_tabheaderbgcolor(String c) {
        this.tabHeaderBgColor = Util.makeColor(c);
        this.header.setHeaderBgColor(getTabHeaderBgColor());
    }

    public void ctl_set_tabheaderbgimg(String img) {
        this.tabHeaderBgImg = img;
        this.header.setHeaderBgImage(getTabHeaderBgImg());
    }

    public void ctl_set_tabheadtype(String type) {
        this.tabHeadType = Util.getInt(type);
    }

    /**
     * Values are taken in left, top, right, bottom order. A side with no value keeps its previous
     * setting, and only left and right reach the header.
     */
    public void ctl_set_tabheadpadding(String padding) {
        String arr[] = padding.split("");

        if (arr.length > 0)
            tabHeaderPadding.left = Util.getInt(arr[0]);

        if (arr.length > 1)
            tabHeaderPadding.top = Util.getInt(arr[1]);

        if (arr.length > 2)
            tabHeaderPadding.right = Util.getInt(arr[2]);

        if (arr.length > 3)
            tabHeaderPadding.bottom = Util.getInt(arr[3]);

        if (header != null)
            header.setTabPadding(tabHeaderPadding.left,
                    tabHeaderPadding.right);
    }

    public void ctl_set_resize(String resize) {
        layout.setResizeProps(resize);
    }

    public void ctl_set_gadata(String gadata) {
        this.gaData = gadata;
    }

    /**
     * A value that is not numeric makes Byte.parseByte throw. When the call comes through
     * setPropMethod, that exception is caught and printed.
     */
    public void setLoadingType(String loadingType) {
        this.loadingType = Byte.parseByte(loadingType);
    }

    public void setSelectedImage(String imageName) {
        applySelectedImage(imageName);
    }

    public void setTabHeaderOrder(String order) {
    }

    public void setTabIcon(int index, String tabIcons, String tabIconSize, int tabIconPos, int tabIconSpace) {
        if (header != null) {
            header.setTabIcon(index, tabIcons, tabIconSize, tabIconPos, tabIconSpace, true);
        }
    }

    /**
     * Must be set before the tab widths and before the page elements are parsed, because both size
     * their data by this count. The number of page elements must not exceed it.
     */
    public void setTabCount(String tabcount) {
        this.tabCount = Integer.parseInt(tabcount);
    }

    public String getTabCount() {
        return String.format(AsyncHttpResponseEvent.xorDecodeString(""), Integer.valueOf(tabCount));
    }

    public Rect getTabHeaderPadding() {
        return tabHeaderPadding;
    }

    public int getTabHeaderBgColor() {
        return this.tabHeaderBgColor;
    }

    public String getTabHeaderBgImg() {
        return this.tabHeaderBgImg;
    }

    public int getTabHeadType() {
        return this.tabHeadType;
    }

    public View getCurrentHeader() {
        return pageContainer.getChildAt(currentTab);
    }

    public int getLeftPos() {
        return this.layout.getPos(LAYOUT.LEFT);
    }

    public String getLeftP() {
        return String.format(SharedJsBridge.decodeString(""),
                Integer.valueOf(this.layout.getPosV(LAYOUT.LEFT)));
    }

    /**
     * Each position and size setter stores the new value and then reapplies the layout at once for
     * the form's current screen type.
     */
    public void setLeftPos(String left) {
        this.layout.setPos(LAYOUT.LEFT, left);
        setLayout(this.formManager.getScreenType());
    }

    public int getTopPos() {
        return this.layout.getPos(LAYOUT.TOP);
    }

    public String getTopP() {
        return String.format(AsyncHttpResponseEvent.xorDecodeString(""),
                Integer.valueOf(this.layout.getPosV(LAYOUT.TOP)));
    }

    public void setTopPos(String top) {
        this.layout.setPos(LAYOUT.TOP, top);
        setLayout(this.formManager.getScreenType());
    }

    public int getWidthVal() {
        return this.layout.getPos(LAYOUT.WIDTH);
    }

    public String getWidthV() {
        return String.format(SharedJsBridge.decodeString(""),
                Integer.valueOf(this.layout.getPosV(LAYOUT.WIDTH)));
    }

    public void setWidthVal(String width) {
        this.layout.setPos(LAYOUT.WIDTH, width);
        setLayout(this.formManager.getScreenType());
    }

    public int getHeightVal() {
        return this.layout.getPos(LAYOUT.HEIGHT);
    }

    public String getHeightV() {
        return String.format(AsyncHttpResponseEvent.xorDecodeString(""),
                Integer.valueOf(this.layout.getPosV(LAYOUT.HEIGHT)));
    }

    public void setHeightVal(String height) {
        this.layout.setPos(LAYOUT.HEIGHT, height);
        setLayout(this.formManager.getScreenType());
    }

    public boolean isVisible() {
        return this.layout.isVisible();
    }

    public String getVisible() {
        if (this.layout.isVisible()) {
            return "";
        }
        return "";
    }

    public boolean isEnable() {
        return this.enabled;
    }

    public String getEnable() {
        if (this.enabled) {
            return "";
        }
        return "";
    }

    /**
     * Stores the flag and applies it through the layout for the current screen type.
     */
    public void setVisible(String visible) {
        this.layout.setVisible(visible);
        this.layout.changeVisible(this, this.formManager.getScreenType());
    }

    /**
     * Sets the layout properties for screen type 0. If they mark the control as hidden and the
     * form is showing that screen type, the view becomes View.INVISIBLE (4), which keeps its space
     * in the layout.
     */
    public void setLayoutVert(String layout) {
        this.layout.setLayoutProps(layout, 0);
        if ((!this.layout.m_isVisible[0])
                && (this.formManager.getScreenType() == 0))
            setVisibility(4);
    }

    /**
     * Does the same for screen type 1.
     */
    public void setLayoutHorz(String layout) {
        this.layout.setLayoutProps(layout, 1);
        if ((!this.layout.m_isVisible[1])
                && (this.formManager.getScreenType() == 1))
            setVisibility(4);
    }

    public void setLayout(int screenType) {
        this.layout.changeLayout(this, screenType);
    }

    public void changeLayoutMode(int screenType) {
        setLayout(screenType);
    }

    public void refreshControl() {
    }

    /**
     * Stores the flag and passes it to both this view and the header, so header taps follow the
     * enabled state.
     */
    public void setEnable(String enable) {
        this.enabled = ("".equals(enable));
        setEnabled(this.enabled);
        if (this.header != null) {
            this.header.setTabHeaderEnabled(this.enabled);
        }
    }

    public FormManager getFormManager() {
        return this.formManager;
    }

    //탭페지의 전환시 이벤트 발생
    public boolean beforeChangeTab(int newIndex) {
        if (this.formManager == null || this.controlManager == null)
            return true;
        this.formManager.fireEvent(this.controlManager.getFullEventCtlName(this.ctlName), SharedJsBridge.decodeString(""),
                AsyncHttpResponseEvent.xorDecodeString(""), String.format(SharedJsBridge.decodeString(""), Integer.valueOf(newIndex)));

        String value = LinkData.getDataClear("CHANGETAB_PROCESS", true);
        if (value == null) {
            return true;
        }
        if (AsyncHttpResponseEvent.xorDecodeString("").equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * Updates currentTab and currentPage before calling the listener, so the listener gets the old
     * index as nOld and finds the new one in currentTab. Before ready is set, only the index and
     * page change.
     */
    public void setCurrentTab(int selectedIndex, boolean animated) {
        int oldTab = currentTab;
        currentTab = selectedIndex;
        currentPage = ((CtlTabPage) this.pageContainer.getChildAt(selectedIndex));

        if ((changedTabListener != null) && (ready))
            this.changedTabListener.OnChange(oldTab, currentTab);
    }

    public String getCurrentTab() {
        return String.format(SharedJsBridge.decodeString(""), Integer.valueOf(currentTab));
    }

    /**
     * Returns early for the same index only after initialization, so during setup the header still
     * syncs. Once ready, it highlights the header, loads the new page with animation, queues the
     * old page's removal through TabHandler and shows the new page. Before ready it only records
     * the index, and initTapPage selects that index later.
     */
    public void changeTab(int index) {
        int oldTab = currentTab;
        if (index == oldTab && initialized)
            return;

        //탭이보이게 설정한다.
        header.ChangeSelect(oldTab, index);
        if ((changedTabListener != null) && (ready) ) {
            currentTab = index;
            header.setSelectHeader(currentTab);
            loadTabPage(index, true);
            postTabChange(oldTab);
            showTabPage();
        } else
            currentTab = index;
    }

    /**
     * A null or empty value is ignored. Text that is not numeric makes Integer.parseInt throw.
     */
    public void setCurrentTab(String index) {
        if (index == null)
            return;
        if (index.length() == 0)
            return;

        int tabIndex = Integer.parseInt(index);
        changeTab(tabIndex);
    }

    public void setCurrentTabId(String index) {
    }

    public boolean checkHorzScrollClick(int touchX, int touchY) {
        return false;
    }

    public void setTabWidthType(String tabWidthType) {
        this.tabWidthType = Integer.parseInt(tabWidthType);
    }

    public String getTabWidthType() {
        return String.format(SharedJsBridge.decodeString(""), Integer
                .valueOf(this.tabWidthType));
    }

    /**
     * Recomputes both the specified height and the pixel height. The header's LayoutParams are
     * built from the pixel value in initWithXMLAttribute, so a later change does not resize a
     * header that has already been added.
     */
    private void setTabHeadHeight(String tabHeadHeight) {
        this.tabHeadHeightSpec = Integer.parseInt(tabHeadHeight);
        this.tabHeadHeightPx = Util.calcResize(tabHeadHeight, 0, this.formManager.getScreenType());
    }

    public String getTabHeadHeight() {
        return String.format(AsyncHttpResponseEvent.xorDecodeString(""), Integer.valueOf(this.tabHeadHeightPx));
    }

    /**
     * Rebuilds both width lists with one entry per tab. A single value applies to every tab: with
     * three tabs, "80" gives [80, 80, 80] and the scaled equivalents. With several values, tab i
     * takes value i, so there must be at least tabCount values. After initialization the header
     * recomputes its widths at once.
     */
    public void setTabHeadWidth(String resize) {
        if (this.tabHeadWidths != null) {
            this.tabHeadWidths.clear();
            this.tabHeadWidths = null;
        }
        if (this.tabHeadWidthsPx != null) {
            this.tabHeadWidthsPx.clear();
            this.tabHeadWidthsPx = null;
        }

        String arr[] = resize.split("");

        if (arr.length > 0) {
            this.tabHeadWidths = new ArrayList<Integer>();
            this.tabHeadWidthsPx = new ArrayList<Integer>();
            for (int i = 0; i < tabCount; i++) {
                if (arr.length == 1) {
                    this.tabHeadWidths.add(Integer.parseInt(resize));
                    this.tabHeadWidthsPx.add(Util.calcResize(resize, 1, this.formManager.getScreenType()));
                } else {
                    this.tabHeadWidths.add(Integer.parseInt(arr[i]));
                    this.tabHeadWidthsPx.add(Util.calcResize(arr[i], 1, this.formManager.getScreenType()));
                }

            }
        }

        if (this.initialized) {
            this.header.initTabHeaderInfo();
            this.header.adjustTabWidth();
        }
    }

    public String getTabHeadWidth() {
        StringBuffer resize = new StringBuffer();
        for (int i = 0; i < this.tabHeadWidths.size(); i++)
            resize.append(this.tabHeadWidths.get(i));
        return "";
    }

    /**
     * Converts the current tab's pixel width back to the specified scale with calcUnResize.
     * tabHeadWidthsPx must already be filled.
     */
    public int getTabCurrentHeadWidth() {
        return Util.calcUnResize(this.tabHeadWidthsPx.get(currentTab).intValue(), 1);
    }

    /**
     * When the lists are still null, fills them with the default width of 100 for each tab, scaled
     * for the screen. A list filled this way is not resized if the tab count changes later.
     */
    public ArrayList<Integer> getTabHeadWidthArray() {
        if (this.tabHeadWidths == null) {
            this.tabHeadWidths = new ArrayList<Integer>();
            for (int i = 0; i < this.tabCount; i++) {
                this.tabHeadWidths.add(Integer.valueOf(defaultTabWidth));
            }
        }
        if (this.tabHeadWidthsPx == null) {
            this.tabHeadWidthsPx = new ArrayList<Integer>();
            for (int i = 0; i < this.tabCount; i++) {
                this.tabHeadWidthsPx.add(Util.calcResize(defaultTabWidth, 1, this.formManager.getScreenType()));
            }
        }
        return this.tabHeadWidthsPx;
    }

    public int getTabInterHeadWidth() {
        return 0;
    }

    public FixedLayout getPageLayoutIndex(int index) {
        return (FixedLayout) this.pageContainer.getChildAt(index);
    }

    /**
     * Starts at 0 until ctl_set_fontsize receives a numeric value.
     */
    int fontSize = 0;

    public String getFontSize() {
        return String.format(SharedJsBridge.decodeString(""),
                Integer.valueOf(this.fontSize));
    }

    public FontStyle[] getTabHeadFontStyle() {
        return this.tabHeadFontStyles;
    }

    private void setUseConfig(String useFlag) {
        this.header.setUseConfig(("".equals(useFlag)));
    }

    public String getUseConfig() {
        if (this.header.isUseConfig()) {
            return "";
        }
        return "";
    }

    public String getCaption() {
        return null;
    }

    public void setCaption(String caption) {
    }

    public String getDisplayCaption() {
        return null;
    }

    public boolean updateInputData(UpdateDataInfo updateDataInfo) {
        return false;
    }

    public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
        return false;
    }

    public void updateRealData(UpdateDataInfo updateDataInfo) {
    }

    /**
     * With the load-all type, every page is notified; otherwise only the current page is, since
     * other pages may not be loaded. A missing page is skipped.
     */
    public void initDone() {
        if (loadingType == LOADING_ALL) {
            CtlTabPage page;
            for (int i = 0; i < tabCount; i++) {
                page = (CtlTabPage) pageContainer.getChildAt(i);
                if (page != null)
                    page.initDone();
            }
        } else {
            CtlTabPage page = (CtlTabPage) pageContainer.getChildAt(currentTab);
            if (page != null)
                page.initDone();
        }
    }

    /**
     * Follows the same rule as initDone for which pages are notified.
     */
    @Override
    public void reloaded() {
        if (loadingType == LOADING_ALL) {
            CtlTabPage page;
            for (int i = 0; i < tabCount; i++) {
                page = (CtlTabPage) pageContainer.getChildAt(i);
                if (page != null)
                    page.reloaded();
            }
        } else {
            CtlTabPage page = (CtlTabPage) pageContainer.getChildAt(currentTab);
            if (page != null)
                page.reloaded();
        }
    }

    public String getCtlName() {
        return this.ctlName;
    }

    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    public int getControlID() {
        return 9;
    }

    /**
     * Keys with no registered setter are ignored without an error.
     */
    public void setProperty(String key, String value) {
        if (key != null)
            setPropMethod(key, value);
    }

    /**
     * Returns an empty string when the key has no getter or the call fails.
     */
    public String getProperty(String key) {
        return invokeGetter(key, new Object[0]);
    }

    public void setShimmerVisible(boolean visible) {
    }

    public String procMessage(String header, String data, Object attachment) {
        return null;
    }

    /**
     * The width and height come from the layout on the first call only. Later calls only refresh
     * the left and top margins.
     */
    public android.view.ViewGroup.MarginLayoutParams getParams() {
        if (params == null) {
            params = new FixedLayout.LayoutParams(
                    this.layout.getPos(LAYOUT.WIDTH),
                    this.layout.getPos(LAYOUT.HEIGHT));
        }
        params.setMargins(this.layout.getPos(LAYOUT.LEFT),
                this.layout.getPos(LAYOUT.TOP), 0, 0);
        return params;
    }

    public View getView() {
        return this;
    }

    /**
     * Applies every attribute first, so tabcount and the header sizes are in place before the
     * pages are built. Each child element then becomes a CtlTabPage at its position, with its
     * caption and icon data collected for the header. The header is then set up and the page
     * container is added below it.
     */
    public boolean initWithXMLAttribute(TBXML tbxml,
                                        TBXML.TBXMLElement tabelement) {
        TBXML.TBXMLAttribute attribute = tabelement.firstAttribute;

        while (attribute != null) {
            initProperty(tbxml.attributeName(attribute),
                    tbxml.attributeValue(attribute));

            attribute = attribute.next;
        }

        TBXML.TBXMLElement tabpageElement = tabelement.firstChild;

        this.header.initTabHeaderInfo();

        String[] captions = new String[tabCount];
        ArrayList<CtlTabHeader.TabIconInfo> tabInfos = new ArrayList<CtlTabHeader.TabIconInfo>();
        int index = 0;

        while (tabpageElement != null) {
            captions[index] = tbxml.valueOfAttributeForElement("caption",
                    tabpageElement);
            String tabIcon = tbxml.valueOfAttributeForElement("icon",
                    tabpageElement);
            String tabIconSize = tbxml.valueOfAttributeForElement("iconsize",
                    tabpageElement);
            String tabIconPos = tbxml.valueOfAttributeForElement("iconpos",
                    tabpageElement);
            String tabIconSpace = tbxml.valueOfAttributeForElement("iconspace",
                    tabpageElement);
            tabInfos.add(new CtlTabHeader.TabIconInfo(tabIcon, tabIconSize,
                    tabIconPos, tabIconSpace));
            // A missing order type becomes empty, so the header keeps one entry per page and stays
            // aligned with the page index.
            String tabOrderType = tbxml.valueOfAttributeForElement("tabordertype", tabpageElement);
            if (tabOrderType == null)
                tabOrderType = "";
            this.header.addHeaderType(tabOrderType);

            CtlTabPage tabPage = new CtlTabPage(formManager, controlManager, this);
            tabPage.initWithXMLAttribute(tbxml, tabpageElement);

            // Adding at the loop index keeps the child position equal to the tab index.
            pageContainer.addView(tabPage, index);
            tabpageElement = tabpageElement.nextSibling;
            index++;
        }

        this.header.setTabHeader(captions, tabInfos);
        this.header.adjustTabWidth();
        this.header.setTabHeaderEnabled(this.enabled);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, this.tabHeadHeightPx);
        header.setBackgroundDrawable(ResourceManager.getSingleNineImage("",
                true));

        addView(header, headerParams);

        // The pages get the control's height minus the header height. For example, a height of 400
        // with a 30-pixel header gives 370.
        int srcHeight = getHeightVal() - this.tabHeadHeightPx;
        int destHeight = srcHeight;
        addView(pageContainer, getWidthVal(), destHeight);

        return true;
    }

    /**
     * Must run after initWithXMLAttribute, because it reads the pages from the container. Setting
     * initialized first lets later width changes refresh the header.
     */
    public void initAfterCreate() {
        initialized = true;
        initTapPage();
        showTabPage();
    }

    public void initProperty(String key, String value) {
        if (key != null)
            setProperty(key, value);
    }

    /**
     * Reflection failures, including exceptions thrown by the setter, are printed and not passed
     * on to the caller.
     */
    private void setPropMethod(String key, Object... args) {
        try {
            if (setterMethods.containsKey(key)) {
                setterMethods.get(key).invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null return from the getter ends in the catch, so the caller receives an empty string.
     */
    private String invokeGetter(String key, Object... args) {
        String result = "";
        try {
            Method m = getterMethods.get(key);
            if (m != null) {
                result = m.invoke(this, args).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getControlType() {
        return "TAB";
    }

    /**
     * Each call creates a handler bound to the calling thread's Looper. The removal therefore runs
     * on a later pass of that loop, after showTabPage has displayed the new page.
     */
    private void postTabChange(int index) {
        Handler handler = new TabHandler(this);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = index;
        handler.sendMessage(msg);
    }

    public void onChangeParentSize(int offsetX, int offsetY, int width,
                                   int height) {
        // Resizing happens only when the layout has auto-resize enabled. The width and height are
        // passed on for the current screen type.
        if (!layout.isAutoResize()) return;

        layout.setAutoResizeRect(this, formManager.getScreenType(),
                (width), (height));
    }

    public void onThemeChanged() {
        this.header.onThemeChanged();
    }

    public void changeLayoutProps(int screenType) {
        this.layout.changeLayoutProps(screenType);
    }

    public void destroy() {
    }

    private void applySelectedImage(String selectedImage) {
        this.header.setSelectedImage(selectedImage);
    }

    /**
     * Fills virtualRect from the index-0 entries of the layout arrays and realRect from the
     * index-1 entries, turning width and height into right and bottom. For example, left 10 and
     * width 100 give right 110. It returns false when either rectangle is null.
     */
    public boolean getLayoutInfo(Rect virtualRect, Rect realRect) {
        if (virtualRect == null || realRect == null) {
            return false;
        }

        virtualRect.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
        realRect.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
        return true;
    }

    @Override
    public void offsetLayout(boolean offsetLeft, boolean offsetTop, boolean isVirtualPos, int offset) {
        // Does nothing when the layout does not exist.
        if (layout == null)
            return;

        layout.offsetLayout(offsetLeft, offsetTop, isVirtualPos, offset);
    }

    @Override
    public void changeListTabPage(String[] status) {

    }

    @Override
    public void changeListTabPage_Index(int[] tabIndices) {

    }
}
