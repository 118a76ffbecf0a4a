/*
 * A page indicator control for the form engine. When the page count fits within the display count,
 * it shows one small image per page and swaps in a different image and size for the current page;
 * otherwise it shows a single text label with the current page number and the total. Properties
 * arrive as strings through initProperty or setProperty and reach the ctl_set_ and ctl_get_
 * methods by reflection, using the static method maps that loadFunction fills from JSON metadata.
 * Until initAfterCreate runs, setters only store values; after it, count, index and orientation
 * setters rebuild the views with rebuildButtons and then refreshPages, which ends in setPageIndex
 * and showPage. Position, size and visibility per screen mode live in a LAYOUT object, and clicks
 * become form events through the FormManager.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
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

public class CtlPageIndex extends LinearLayout implements ICtlBase, View.OnClickListener {

    /**
     * Shared by every instance and keyed by property name. invokeSetter and invokeGetter look
     * names up here, so a property missing from the metadata is ignored on set and reads back as
     * an empty string.
     */
    static Map<String, Method> setMethods = new HashMap<String, Method>();
    static Map<String, Method> getMethods = new HashMap<String, Method>();
    /**
     * Image sizes before scaling by Util.getX and Util.getY. The current-page image defaults to 20
     * by 6, wider than the 6 by 6 used for other pages.
     */
    private static final int DEFAULT_IMG_WIDTH = 6;
    private static final int DEFAULT_IMG_HEIGHT = 6;
    private static final int DEFAULT_CUR_IMG_WIDTH = 20;
    /**
     * Holds left, top, width, height and visibility per screen mode; all position getters and
     * setters delegate to it.
     */
    private LAYOUT layout = null;
    private FormManager formManager = null;
    private ControlManager controlManager = null;
    private MarginLayoutParams marginParams = null;
    /**
     * Ids that onClick checks before it treats any other view id as a page index.
     */
    private final int prevButtonId = 100;
    private final int nextButtonId = 101;
    /**
     * Number of indicator slots. When totalCount exceeds it, the control switches to the text
     * label.
     */
    private int displayCount = 10;
    private int totalCount;
    private String ctlName = "";
    /**
     * One wrapper per slot, each holding a single indicator button. showPage sets each wrapper's
     * id to the page number it shows.
     */
    private LinearLayout[] pageRows;
    private View hiddenView;
    private View separatorView;
    private TextView pageLabel = null;
    /**
     * Zero-based current page. setPageIndex(int) wraps it into the range 0 to totalCount minus 1.
     */
    private int pageIndex = 0;
    /**
     * totalCount divided by displayCount, set in refreshPages. showPage treats the group equal to
     * this value as the last one.
     */
    private int pageGroupCount;
    private int currentGroup = 0;
    private int visibleCount;
    /**
     * Set by initAfterCreate. Before that, setters store values without building views.
     */
    private boolean initialized = false;
    /**
     * Set by ctl_set_orientation. It is applied as the LinearLayout orientation and also picks the
     * axis of the spacing padding between slots.
     */
    private boolean vertical = false;
    private String pageImage = "";
    private String pageCurImage = "";
    private Point pageImgSize = new Point(DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
    private Point pageCurImgSize = new Point(DEFAULT_CUR_IMG_WIDTH, DEFAULT_IMG_HEIGHT);
    private int pageSpacing = 6;

    public CtlPageIndex(Context context, FormManager formManager, ControlManager controlManager) {

        super(context);

        this.formManager = formManager;
        this.controlManager = controlManager;

        layout = new LAYOUT(formManager);

        // 0x11 is Gravity.CENTER, so the indicators are centred both horizontally and vertically.
        setGravity(0x11);
        setOrientation(HORIZONTAL);
    }

    /**
     * Discards the current children and builds one of two layouts: a single text label when
     * totalCount is larger than displayCount, or otherwise displayCount hidden slots, each
     * wrapping one button drawn with pageImage. refreshPages must run afterwards to make the slots
     * visible and mark the current one.
     */
    private void rebuildButtons() {
        // Rows are emptied before the control's own children are removed, so their buttons are
        // detached as well.
        if (getChildCount() > 0) {
            if ((pageRows != null) && (pageRows.length > 0)) {
                for (int i = 0; i < pageRows.length; i++) {
                    pageRows[i].removeAllViews();
                }
            }
            removeAllViews();
        }

        // Example with displayCount 10: 15 pages gives the label, while 4 pages gives 10 slots, of
        // which refreshPages shows 4.
        if (totalCount > displayCount) {

            pageLabel = new TextView(getContext());
            LinearLayout.LayoutParams l_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    Util.calcResize(18, 0));
            pageLabel.setLayoutParams(l_lp);
            pageLabel.setBackgroundColor(Color.TRANSPARENT);
            pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, -4);
            pageLabel.setGravity(Gravity.CENTER);
            pageLabel.setTextColor(ResourceManager.getColor(9));
            addView(pageLabel);

        } else {

            pageRows = new LinearLayout[displayCount];
            for (int i = 0; i < displayCount; i++) {
                pageRows[i] = new LinearLayout(getContext());
                pageRows[i].setVisibility(View.GONE);
                pageRows[i].setGravity(Gravity.LEFT);
                addView(pageRows[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // The first slot gets no padding, so spacing appears only between indicators: top
                // padding in vertical mode, left padding otherwise.
                if (i != 0) {
                    if (vertical) {
                        pageRows[i].setPadding(0, Util.getY(pageSpacing), 0, 0);
                    } else {
                        pageRows[i].setPadding(Util.getX(pageSpacing), 0, 0, 0);
                    }
                }
                Button l_btn = new Button(getContext());
                l_btn.setLayoutParams(new LinearLayout.LayoutParams(Util.getX(pageImgSize.x), Util.getY(pageImgSize.y)));
                l_btn.setBackgroundDrawable(ResourceManager.getImage(pageImage, true));
                // The button only holds the image and takes no clicks itself.
                l_btn.setClickable(false);
                pageRows[i].addView(l_btn);
            }
        }
    }

    // Registers the script-accessible properties and functions described by the JSON metadata.
    public static void loadFunction(ScriptObject pso, JSONObject jobj) {
        // Reads a module number, an implementation name and one or more candidate class names from
        // the JSON, then resolves the class. It registers with the script object in a fixed order:
        // beginRegMetaExtObject with the total function count, one addRegMetaExtObject per
        // property and per function, then endRegMetaExtObject. Any exception is printed, and the
        // rest of the registration is skipped.
        try {
            int module_num = jobj.getInt(UpdateUtil.decodeString(""));
            String impl_name = jobj.getString("");
            Object jimplcls = jobj.get(HttpUrlConnection.xorDecodeString(""));
            Class class_impl = null;

            // A JSON array lists alternative class names under one package. Each is tried in
            // order, the first that loads wins, and load failures are skipped. If none loads,
            // class_impl stays null.
            if (jimplcls instanceof JSONArray) {
                String pkgname = jobj.getString(UpdateUtil.decodeString(""));
                JSONArray ja = (JSONArray) jimplcls;
                for (int i = 0; i < ja.length(); i++) {
                    String sub_classname = ja.getString(i);
                    try {
                        class_impl = Class.forName(pkgname + HttpUrlConnection.xorDecodeString("") + sub_classname);
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
            } else if (jimplcls instanceof String) {
                String pkgname = jobj.getString(UpdateUtil.decodeString(""));
                String classname = (String) jimplcls;
                class_impl = Class.forName(pkgname + HttpUrlConnection.xorDecodeString("") + classname);
            } else {
                throw new IllegalArgumentException(UpdateUtil.decodeString(""));
            }

            JSONArray getfuncInfo = jobj.optJSONArray(HttpUrlConnection.xorDecodeString(""));
            JSONArray setfuncInfo = jobj.optJSONArray(UpdateUtil.decodeString(""));
            // This is the count passed to beginRegMetaExtObject: one for each getter flag and one
            // for each setter flag set on a property entry, plus one per function entry. Example:
            // two properties, one with both flags and one with a getter only, plus three
            // functions, gives 3 + 3 = 6.
            int relfuncCount = 0;

            if (getfuncInfo != null) {
                for (int i = 0; i < getfuncInfo.length(); i++) {
                    JSONObject o = getfuncInfo.getJSONObject(i);
                    boolean norm = o.optBoolean(HttpUrlConnection.xorDecodeString(""), false);
                    boolean ext = o.optBoolean(UpdateUtil.decodeString(""), false);
                    if (norm) relfuncCount++;
                    if (ext) relfuncCount++;
                }
            }

            if (setfuncInfo != null) {
                relfuncCount += setfuncInfo.length();
            }

            pso.beginRegMetaExtObject(module_num, impl_name, relfuncCount);
            if (getfuncInfo != null) {
                for (int i = 0; i < getfuncInfo.length(); i++) {
                    JSONObject o = getfuncInfo.getJSONObject(i);
                    String property = o.getString(HttpUrlConnection.xorDecodeString(""));
                    boolean norm = o.optBoolean(UpdateUtil.decodeString(""), false);
                    boolean ext = o.optBoolean(HttpUrlConnection.xorDecodeString(""), false);

                    String ret_type = UpdateUtil.decodeString("");
                    String pre = HttpUrlConnection.xorDecodeString("");

                    String g_method = null;
                    // A getter is a no-argument method found by name prefix plus property and
                    // stored in getMethods. A setter takes one String and goes into setMethods.
                    // Both are later invoked on this control by invokeGetter and invokeSetter.
                    if (norm) {
                        g_method = UpdateUtil.decodeString("") + property;
                        getMethods.put(property, class_impl.getMethod(g_method));
                        ret_type = "";
                    }
                    String s_method = null;
                    if (ext) {
                        s_method = HttpUrlConnection.xorDecodeString("") + property;
                        setMethods.put(property, class_impl.getMethod(s_method, String.class));
                        pre = "";
                    }
                    // Each property entry is registered once, whichever of its accessors exist;
                    // g_method or s_method stays null when its flag is off.
                    pso.addRegMetaExtObject(module_num, property, class_impl, g_method, s_method, ret_type, pre, true);
                }
            }

            if (setfuncInfo != null) {
                for (int i = 0; i < setfuncInfo.length(); i++) {
                    JSONObject o = setfuncInfo.getJSONObject(i);
                    String f_one = o.getString(UpdateUtil.decodeString(""));
                    String f_two = o.getString(HttpUrlConnection.xorDecodeString(""));
                    String param = o.getString(UpdateUtil.decodeString(""));
                    boolean has_ret = o.getBoolean(HttpUrlConnection.xorDecodeString(""));
                    // Function entries carry no accessor methods; their two name fields, parameter
                    // and return flag go straight to the script object.
                    pso.addRegMetaExtObject(module_num, f_one, class_impl, null, null, f_two, param, has_ret);
                }
            }
            pso.endRegMetaExtObject(module_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ctl_ methods are the targets found by reflection. Getters return text, and setters take
     * text and delegate to the typed methods further down.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String value) {
        setCtlName(value);
    }

    public String ctl_get_left() {
        return getLeftText();
    }

    public void ctl_set_left(String value) {
        setLeftPos(value);
    }

    public String ctl_get_top() {
        return getTopText();
    }

    public void ctl_set_top(String value) {
        setTopPos(value);
    }

    public String ctl_get_width() {
        return getWidthText();
    }

    public void ctl_set_width(String value) {
        setWidthVal(value);
    }

    public String ctl_get_height() {
        return getHeightText();
    }

    public void ctl_set_height(String value) {
        setHeightVal(value);
    }

    public String ctl_get_visible() {
        return getVisibleText();
    }

    public void ctl_set_visible(String value) {
        setVisible(value);
    }

    public void ctl_set_ly_vert(String value) {
        setLayoutVert(value);
    }

    public void ctl_set_ly_horz(String value) {
        setLayoutHorz(value);
    }

    public String ctl_get_pageindex() {
        return getPageIndex();
    }

    public void ctl_set_pageindex(String value) {
        setPageIndex(value);
    }

    public String ctl_get_pagecount() {
        return getTotalCount();
    }

    public void ctl_set_pagecount(String value) {
        setTotalCount(value);
    }

    public String ctl_get_dispcount() {
        return getDisplayCount();
    }

    public void ctl_set_dispcount(String value) {
        setDisplayCount(value);
    }

    public String ctl_get_caption() {
        return getCaption();
    }

    public void ctl_set_caption(String value) {
        setCaption(value);
    }

    /**
     * A value equal to the compared constant selects vertical, LinearLayout orientation 1, and any
     * other value selects horizontal. Once initialized, the slots are rebuilt so their spacing
     * padding moves to the new axis, then refreshed.
     */
    public void ctl_set_orientation(String value) {
        int orientation = 0;
        if ("".equals(value)) {
            orientation = 1;
            vertical = true;
        } else {
            orientation = 0;
            vertical = false;
        }
        if (initialized) {
            setOrientation(orientation);
            rebuildButtons();
            refreshPages();
        }
    }

    /**
     * Splits the value and uses at most two parts: the first becomes the image for ordinary pages
     * and the second the image for the current page. Missing or empty parts keep the previous
     * image. The change shows at the next rebuildButtons or showPage.
     */
    public void ctl_set_pageimage(String value) {
        if (!Util.isEmptyString(value)) {
            String[] imageValue = value.split("");
            if ((imageValue.length > 0) && !Util.isEmptyString(imageValue[0])) {
                pageImage = imageValue[0].trim();
            }
            if ((imageValue.length > 1) && !Util.isEmptyString(imageValue[1])) {
                pageCurImage = imageValue[1].trim();
            }
        }
    }

    /**
     * Uses the same split as ctl_set_pageimage: the first part sets width and the second sets
     * height. A part that is empty or fails Util.isDigit leaves that dimension unchanged. Example:
     * parts 8 and 10 give an 8 by 10 indicator before scaling.
     */
    public void ctl_set_pageimgsize(String value) {
        if (!Util.isEmptyString(value)) {
            String[] sizeValue = value.split("");
            if ((sizeValue.length > 0) && !Util.isEmptyString(sizeValue[0]) && Util.isDigit(sizeValue[0].trim())) {
                pageImgSize.x = Integer.parseInt(sizeValue[0].trim());
            }
            if ((sizeValue.length > 1) && !Util.isEmptyString(sizeValue[1]) && Util.isDigit(sizeValue[1].trim())) {
                pageImgSize.y = Integer.parseInt(sizeValue[1].trim());
            }
        }
    }

    /**
     * Follows the same rules as ctl_set_pageimgsize, but for the current-page indicator.
     */
    public void ctl_set_pagecurimgsize(String value) {
        if (!Util.isEmptyString(value)) {
            String[] sizeValue = value.split("");
            if ((sizeValue.length > 0) && !Util.isEmptyString(sizeValue[0]) && Util.isDigit(sizeValue[0].trim())) {
                pageCurImgSize.x = Integer.parseInt(sizeValue[0].trim());
            }
            if ((sizeValue.length > 1) && !Util.isEmptyString(sizeValue[1]) && Util.isDigit(sizeValue[1].trim())) {
                pageCurImgSize.y = Integer.parseInt(sizeValue[1].trim());
            }
        }
    }

    public void ctl_set_resize(String value) {
        layout.setResizeProps(value);
    }

    /**
     * Looks the name up in setMethods and invokes it on this control. An unregistered name does
     * nothing. Any exception, including a number parse failure inside the setter, is printed
     * rather than thrown.
     */
    private void invokeSetter(String propertyName, Object... params) {
        try {
            if (setMethods.containsKey(propertyName)) {
                setMethods.get(propertyName).invoke(this, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the registered getter's result as text. For an unregistered name the lookup returns
     * null; the resulting exception is caught, so the empty string comes back.
     */
    private String invokeGetter(String propertyName, Object... params) {
        String retValue = "";

        try {
            retValue = getMethods.get(propertyName).invoke(this, params).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    public void setTotalCount(String totalCount) {

        // Non-numeric text throws NumberFormatException; when the call comes through invokeSetter,
        // that exception is caught there. After initialization the slots are rebuilt, because the
        // new count can switch between label and image modes.
        this.totalCount = Integer.parseInt(totalCount);
        if (initialized) {
            rebuildButtons();
            refreshPages();
        }
    }

    private String getTotalCount() {
        return Integer.toString(totalCount);
    }

    private String getDisplayCount() {
        return Integer.toString(displayCount);
    }

    private void setDisplayCount(String displayCount) {
        // Empty text is ignored. The new value reaches the views only when rebuildButtons and
        // refreshPages next run, for example from setTotalCount or initAfterCreate.
        if (displayCount.equals("")) return;
        this.displayCount = Integer.parseInt(displayCount);
    }

    public void setPageIndex(int pageIndex) {

        // Out-of-range indexes wrap: with 5 pages, 5 becomes 0 and -1 becomes 4.
        if (pageIndex >= totalCount) {
            pageIndex = 0;
        } else if (pageIndex < 0) {
            pageIndex = totalCount - 1;
        }

        this.pageIndex = pageIndex;
        // In label mode the index itself goes to showPage. In image mode the group number goes
        // instead, and it is 0 because every wrapped index is below totalCount and so below
        // displayCount. Example: index 3 with displayCount 10 gives 3 / 10 = 0.
        if (totalCount > displayCount) {
            showPage(pageIndex);
        } else {
            int pageNum = pageIndex / displayCount;
            showPage(pageNum);
        }
    }

    private void setPageIndex(String index) {

        // The index is stored even before initialization so that refreshPages can apply it later;
        // after initialization it is wrapped and redrawn at once.
        int i_index = Integer.parseInt(index);
        pageIndex = i_index;
        if (initialized) {
            setPageIndex(i_index);
        }
    }

    private String getPageIndex() {
        return Integer.toString(pageIndex);
    }

    /**
     * Computes pageGroupCount and how many slots to show (at most displayCount), then reapplies
     * the stored page index so the current indicator or label is redrawn. Example: 7 pages with
     * displayCount 10 give pageGroupCount 0 and 7 visible slots.
     */
    private void refreshPages() {

        pageGroupCount = totalCount / displayCount;
        visibleCount = 0;

        if (totalCount <= displayCount) {
            visibleCount = totalCount;
        } else {
            visibleCount = displayCount;
        }

        // pageRows is null when only the label has been built so far.
        if (pageRows != null) {
            for (int i = 0; i < displayCount; i++) {
                if (i < visibleCount) {
                    pageRows[i].setVisibility(View.VISIBLE);
                } else {
                    pageRows[i].setVisibility(View.GONE);
                }
            }
        }

        setPageIndex(pageIndex);
    }

    /**
     * group is the page index in label mode and the slot group in image mode.
     */
    private void showPage(int group) {

        boolean l_isLastPage;
        currentGroup = group;
        // remainCount and l_isLastPage hide the unused tail slots of a partial last group.
        // Example: 4 pages with displayCount 10 give pageGroupCount 0 and remainCount 4, so group
        // 0 is last and slots 0 to 3 stay visible. With exactly 10 pages, pageGroupCount is 1, so
        // group 0 is not last and the zero remainder hides nothing.
        int remainCount = totalCount % displayCount;

        if (group == pageGroupCount) {
            l_isLastPage = true;
        } else {
            l_isLastPage = false;
        }

        if (totalCount > displayCount) {
            if (pageLabel != null) {
                String l_pageText = String.valueOf(group + 1);
                String l_totalText = l_pageText + UpdateUtil.decodeString("") + totalCount;
                SpannableStringBuilder l_ss = new SpannableStringBuilder(l_totalText);
                // The label text starts with the one-based page number, so indexOf finds it at
                // position 0 and only that number is coloured. Example: page index 2 of 15 colours
                // the leading 3.
                int l_start = l_totalText.indexOf(l_pageText);
                if (l_start >= 0) {
                    int l_spColor = ResourceManager.getColor(6);
                    l_ss.setSpan(new ForegroundColorSpan(l_spColor), l_start, l_start + l_pageText.length(), 33);
                }
                pageLabel.setText(l_ss);
            }
        } else {
            for (int i = 0; i < visibleCount; i++) {
                // The slot id records the page the slot represents; onClick's default branch reads
                // it back as the new page index.
                int l_btnId = this.displayCount * group + i;
                pageRows[i].setId(l_btnId);
                if (l_isLastPage) {
                    if (i < remainCount) {
                        pageRows[i].setVisibility(View.VISIBLE);
                    } else {
                        pageRows[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    pageRows[i].setVisibility(View.VISIBLE);
                }

                // The slot for the current page gets the current-page image and size. Every other
                // slot gets the ordinary image and size, with both dimensions scaled through
                // Util.getY.
                if (((currentGroup * this.displayCount) + i) == pageIndex) {
                    pageRows[i].getChildAt(0).setBackgroundDrawable(ResourceManager.getSingleImage(pageCurImage, true));
                    pageRows[i].getChildAt(0).getLayoutParams().width = Util.getY(pageCurImgSize.x);
                    pageRows[i].getChildAt(0).getLayoutParams().height = Util.getY(pageCurImgSize.y);
                } else {
                    pageRows[i].getChildAt(0).setBackgroundDrawable(ResourceManager.getSingleImage(pageImage, true));
                    pageRows[i].getChildAt(0).getLayoutParams().width = Util.getY(pageImgSize.x);
                    pageRows[i].getChildAt(0).getLayoutParams().height = Util.getY(pageImgSize.y);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Ids 100 and 101 fire their own events. Any other id becomes the page index, is redrawn
        // within the current group, and is sent with the event inside a parameter built around the
        // id.
        switch (view.getId()) {
            case prevButtonId:
                if (formManager != null) {
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), HttpUrlConnection.xorDecodeString(""), "", UpdateUtil.decodeString(""));
                }
                break;
            case nextButtonId:
                if (formManager != null) {
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), HttpUrlConnection.xorDecodeString(""), "", UpdateUtil.decodeString(""));
                }
                break;
            default:
                pageIndex = view.getId();
                showPage(currentGroup);
                if (formManager != null) {
                    String l_eventParam = HttpUrlConnection.xorDecodeString("") + view.getId() + UpdateUtil.decodeString("");
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), HttpUrlConnection.xorDecodeString(""), "", l_eventParam);
                }
                break;
        }
    }

    @Override
    public void changeLayoutMode(int layoutMode) {
        setLayout(layoutMode);
    }

    @Override
    public void changeLayoutProps(int layoutMode) {
        layout.changeLayoutProps(layoutMode);
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getCaption() {
        return "";
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public int getControlID() {
        return 0x27;
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public String getDisplayCaption() {
        return "";
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightText() {
        // The text getters format layout.getPosV values, while the int getters return
        // layout.getPos.
        return String.format(UpdateUtil.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String getLeftText() {
        return String.format(HttpUrlConnection.xorDecodeString(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public MarginLayoutParams getParams() {

        // The FixedLayout params are created once, with the width and height at that moment, and
        // then reused; each call refreshes only the left and top margins.
        if (marginParams == null) {
            marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }
        marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        return marginParams;
    }

    @Override
    public String getProperty(String propertyName) {
        return invokeGetter(propertyName);
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopText() {
        return String.format(UpdateUtil.decodeString(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthText() {
        return String.format(HttpUrlConnection.xorDecodeString(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void initAfterCreate() {

        // Properties set before this call were only stored. Setting the flag makes later setters
        // rebuild at once. The stored orientation is applied, and rebuildButtons must come before
        // refreshPages because refreshPages works on the slots it creates.
        initialized = true;

        int orientation = 0;
        if (vertical) orientation = 1;
        setOrientation(orientation);

        rebuildButtons();
        refreshPages();
    }

    @Override
    public void initDone() {
        return;
    }

    @Override
    public void initProperty(String propertyName, String propertyValue) {

        if (propertyName != null) {
            invokeSetter(propertyName, propertyValue);
        }
    }

    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {

        // Walks the attribute list and applies each attribute as a property through the reflected
        // setters. It reports success whatever the attributes contain.
        for (TBXML.TBXMLAttribute l_attribute = element.firstAttribute; l_attribute != null; l_attribute = l_attribute.next) {
            initProperty(tbxml.attributeName(l_attribute), tbxml.attributeValue(l_attribute));
        }

        return true;
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleText() {

        if (layout.isVisible()) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public void onChangeParentSize(int oldWidth, int oldHeight,
                                   int newWidth, int newHeight) {

        // Does nothing unless auto-resize is enabled in layout. Otherwise layout recalculates this
        // control's rectangle for the new parent size and the current screen type.
        if (!layout.isAutoResize()) {
            return;
        }

        layout.setAutoResizeRect(this, formManager.getScreenType(), newWidth, newHeight);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void setCaption(String caption) {

    }

    @Override
    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    @Override
    public void setHeightVal(String heightVal) {

        // Each position setter stores the value in layout and then reapplies the layout for the
        // current screen type straight away.
        layout.setPos(LAYOUT.HEIGHT, heightVal);
        setLayout(formManager.getScreenType());
    }

    @Override
    public void setLayout(int layoutMode) {

        layout.changeLayout(this, layoutMode);
    }

    @Override
    public void setLayoutHorz(String layout) {

        // Parses the layout for mode 1. If that mode is marked invisible and the screen is in mode
        // 1, the control is hidden but keeps its space. This method never makes it visible again.
        this.layout.setLayoutProps(layout, 1);
        if (!this.layout.m_isVisible[1] && formManager.getScreenType() == 1) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutVert(String layout) {
        // Works like setLayoutHorz, but for mode 0.
        this.layout.setLayoutProps(layout, 0);
        if (!this.layout.m_isVisible[0] && formManager.getScreenType() == 0) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLeftPos(String leftPos) {

        layout.setPos(LAYOUT.LEFT, leftPos);
        setLayout(formManager.getScreenType());
    }

    @Override
    public void setProperty(String propertyName, String propertyValue) {

        if (propertyName != null) {
            invokeSetter(propertyName, propertyValue);
        }
    }

    @Override
    public void setShimmerVisible(boolean visible) {
    }

    @Override
    public void setTopPos(String topPos) {

        layout.setPos(LAYOUT.TOP, topPos);
        setLayout(formManager.getScreenType());
    }

    @Override
    public void setVisible(String visible) {

        // The visibility is stored first, then layout applies it for the current screen type.
        layout.setVisible(visible);
        layout.changeVisible(this, formManager.getScreenType());
    }

    @Override
    public void setWidthVal(String widthVal) {

        layout.setPos(LAYOUT.WIDTH, widthVal);
        setLayout(formManager.getScreenType());
    }

    @Override
    public String procMessage(String message, String param, Object data) {
        return null;
    }

    @Override
    public void reloaded() {

    }

    @Override
    public void updateRealData(UpdateDataInfo info) {

    }

    @Override
    public boolean updateInputData(UpdateDataInfo info) {
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo info) {
        return false;
    }

    @Override
    public boolean getLayoutInfo(Rect horInfo, Rect verInfo) {

        // Leaves both rectangles untouched and returns false when either one is null.
        if (horInfo == null || verInfo == null) {
            return false;
        }

        // Each rectangle is left, top, left plus width, top plus height, with horInfo taken from
        // slot 0 and verInfo from slot 1. Example: left 10, top 20, width 100, height 30 give (10,
        // 20, 110, 50).
        horInfo.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
        verInfo.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
        return true;
    }

    @Override
    public void offsetLayout(boolean isHorz, boolean isVert, boolean isVisible, int invisibleResponse) {

        if (layout == null) {
            return;
        }

        layout.offsetLayout(isHorz, isVert, isVisible, invisibleResponse);
    }
}
