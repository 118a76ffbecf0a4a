/*
 * Shows rows of record data as a grid of card-like cells inside a form, and lets form scripts read
 * and change its settings. XML attributes arrive through initProperty, which fills the two TRInfo
 * slot arrays, and initAfterCreate then connects those slots to the form's DataManager.
 * updateOutputData appends one map per record, keyed 0 to 7, and updateRealData patches existing
 * rows found by the code in field 1. ThumbnailAdapter renders each map through ColumnView.setData.
 * loadFunction fills the static getter and setter tables used by getProperty and setProperty, and
 * cell taps and horizontal swipes raise form events.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.net.session.lite.SessionLiteReceiver;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldCategory;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.StringUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlThumbnail extends FrameLayout implements ICtlBase {
    /**
     * Shared by every instance and filled only by loadFunction, keyed by property name;
     * registering the same name again replaces the earlier Method.
     */
    static Map<String, Method> setterMethods = new HashMap<>();
    static Map<String, Method> getterMethods = new HashMap<>();

    private FormManager formManager;
    private ControlManager controlManager;
    private String ctlName;
    private LAYOUT layout;
    private ViewGroup.MarginLayoutParams layoutParams;
    private GridView gridView;
    private ThumbnailAdapter adapter;
    private View selectedView;
    private int columnCount = 3;
    private int columnSpace = 0;
    private int checkColumn = -1;
    private String caption = "";

    /**
     * The slot index is also the key under which updateOutputData stores the value in a row map,
     * so slot 2 always feeds the name text and slot 6 the sign state in ColumnView.setData.
     */
    private TRInfo[] trInfos = new TRInfo[8];     //분거래..
    /**
     * initProperty fills only slots 1 and 3 to 7 here; slot 1 also supplies the code used to find
     * the row that a real-time record belongs to.
     */
    private TRInfo[] trInfosReal = new TRInfo[8]; //실시간

    /**
     * Swipe tracking: a gesture counts only if it has a DOWN and then at least one MOVE before UP;
     * downX/downY hold the start point.
     */
    private boolean touchDown = false;
    private boolean dragging = false;
    private float downX = 0;
    private float lastX = 0;
    private float downY = 0;
    private float lastY = 0;

    /**
     * True while the grid is flinging or being dragged; updateRealData still changes row data but
     * skips the redraw during that time.
     */
    private boolean scrolling = false;
    /**
     * Controls whether each cell shows its divider and bottom status row, applied in
     * ThumbnailAdapter.getView.
     */
    private boolean showFlag = true;

    /**
     * Maps a code (row field 1) to a row position in adapter.items; updateRealData depends on it
     * to route live values to the right row.
     */
    private HashMap<String, Integer> indexCodes = new HashMap<>();
    /**
     * Per-position extras (caption text and text color index), created on demand by getSubInfo and
     * cleared with the rows.
     */
    private HashMap<Integer, SubInfo> subInfos = new HashMap<>();
    /**
     * Style 1 makes the cell caption come from SubInfo text and hides extraView; any other value
     * keeps the default caption and shows extraView.
     */
    private int style = 0;
    /**
     * Index 0 is the cell background image and index 1 the image shown when a cell is checked;
     * both are read when a ColumnView is built.
     */
    private String[] cellBgImages = {"", ""};

    private void initView() {
        adapter = new ThumbnailAdapter();
        gridView = new GridView(getContext());
        // The actual column count comes from setNumColumns in ctl_set_column_count, which runs at
        // the end of this method.
        gridView.setColumnWidth(2);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setScrollingCacheEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setFocusable(false);

        // -1, -1 is MATCH_PARENT for both width and height, so the grid fills the control.
        addView(gridView, -1, -1);
        gridView.setAdapter(adapter);

        //no over scroll
        if(Build.VERSION.SDK_INT > 30) {
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept so getSelectColumnLocation can later report where the tapped cell sits on
                // screen.
                selectedView = view;
                // The event parameter carries the tapped position between two fixed pieces of
                // text; fireEvent receives the fully qualified control name from ControlManager.
                String param = GridDataCell.decodeString("") + position + SessionLiteReceiver.decodeString("");
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "", "", param);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_IDLE clears the flag; both touch scrolling and flinging set it,
                // which holds back redraws in updateRealData.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrolling = false;
                }else {
                    scrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchDown) {
                            dragging = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Both flags are needed: a tap without movement never sets dragging, so it
                        // cannot be taken as a swipe.
                        if (dragging && touchDown) {
                            lastX = event.getX();
                            lastY = event.getY();
                            float minLengthX = downX - lastX;
                            float minLengthY = downY - lastY;

                            		//다른 방향 스크롤은 이벤트 발생 안되도록 추가
                            if (-100 < minLengthY && minLengthY < 100) {

                                if (minLengthX > 50) {
                                    if (formManager != null) {
                                        formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), AxisWindowManager.decodeString(""), "", TRInfo.decodeString(""));
                                    }
                                }else if (minLengthX < -50) {
                                    if (formManager != null) {
                                        formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), AxisWindowManager.decodeString(""), "", TRInfo.decodeString(""));
                                    }
                                }
                            }
                        }
                        // Reset on every UP, whether or not a swipe fired, so the next gesture
                        // starts clean.
                        touchDown = false;
                        dragging = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the GridView still scrolls and
                // delivers item clicks.
                return false;
            }
        });

        //set default props
        ctl_set_column_count(String.format(StringUtil.xorDecode(""), columnCount));
        ctl_set_column_space(String.format(InterestFieldCategory.unscrambleString(""), columnSpace));
    }

    /**
     * Registers the script-visible properties of a control type with ScriptObject. The target
     * class is resolved first, then the total entry count is handed to beginRegMetaExtObject
     * before any entry is added, and endRegMetaExtObject closes the set. Any JSON, class-loading
     * or reflection error is printed and swallowed.
     */
    public static void loadFunction(ScriptObject scriptObject, JSONObject viewObj){
        try {
            int nID = viewObj.getInt(StringUtil.xorDecode(""));
            String strType = viewObj.getString("");

            Object baseCtlName = viewObj.get(InterestFieldCategory.unscrambleString(""));
            Class ctlClass = null;
            // For an array of candidate names, the first class that loads wins and load failures
            // are ignored; if none loads, ctlClass stays null and the later getMethod call throws
            // into the outer catch.
            if(baseCtlName instanceof JSONArray){
                String packageName = viewObj.getString(StringUtil.xorDecode(""));

                JSONArray baseArr = (JSONArray) baseCtlName;
                for (int i = 0; i < baseArr.length(); i++) {
                    String baseName = baseArr.getString(i);
                    try {
                        ctlClass = Class.forName(packageName + InterestFieldCategory.unscrambleString("") + baseName);
                        break;
                    }catch (Exception ignore){ }
                }
            }else if(baseCtlName instanceof String){
                String packageName = viewObj.getString(StringUtil.xorDecode(""));
                ctlClass = Class.forName(packageName + InterestFieldCategory.unscrambleString("")+baseCtlName);
            }else {
                throw new IllegalArgumentException(StringUtil.xorDecode(""));
            }

            JSONArray getArr = viewObj.optJSONArray(InterestFieldCategory.unscrambleString(""));
            JSONArray setArr = viewObj.optJSONArray(StringUtil.xorDecode(""));
            // The total is computed in a separate pass because beginRegMetaExtObject must receive
            // it before the entries are added.
            int totalCount = 0;
            if(getArr != null){
                for (int i = 0; i < getArr.length(); i++) {
                    JSONObject get = getArr.getJSONObject(i);
                    boolean hasGetter = get.optBoolean(InterestFieldCategory.unscrambleString(""), false);
                    boolean hasSetter = get.optBoolean(StringUtil.xorDecode(""), false);
                    if(hasGetter) totalCount++;
                    if(hasSetter) totalCount++;
                }
            }
            if(setArr != null) totalCount += setArr.length();

            scriptObject.beginRegMetaExtObject(nID, strType, totalCount);
            if(getArr != null){
                for (int i = 0; i < getArr.length(); i++) {
                    JSONObject get = getArr.getJSONObject(i);
                    String name = get.getString(InterestFieldCategory.unscrambleString(""));
                    boolean hasGetter = get.optBoolean(StringUtil.xorDecode(""),false);
                    boolean hasSetter = get.optBoolean(InterestFieldCategory.unscrambleString(""),false);

                    String getter = StringUtil.xorDecode("");
                    String setter = InterestFieldCategory.unscrambleString("");
                    String javaMethodGet = null;
                    String javaMethodSet = null;

                    if(hasGetter){
                        getter = StringUtil.xorDecode("");
                        javaMethodGet = getter +name;
                        // Getters are looked up with no parameters and setters with one String
                        // parameter, which matches the ctl_get_* and ctl_set_* signatures below; a
                        // missing method throws NoSuchMethodException and ends the whole
                        // registration.
                        Method m = ctlClass.getMethod(javaMethodGet);
                        getterMethods.put(name, m);

                        getter = "";
                    }

                    if(hasSetter){
                        setter = InterestFieldCategory.unscrambleString("");
                        javaMethodSet = setter+name;
                        Method m = ctlClass.getMethod(javaMethodSet,String.class);
                        setterMethods.put(name, m);

                        setter = "";
                    }

                    // Each get entry is registered once with both Java method names (null where
                    // absent) and marked as a common control.
                    scriptObject.addRegMetaExtObject(nID, name , ctlClass
                            ,javaMethodGet,javaMethodSet,getter,setter,true);
                }
            }

            // These entries name their script method and meta text directly, so no reflection
            // lookup is done and nothing is added to the static maps.
            if(setArr != null){
                for (int i = 0; i < setArr.length(); i++) {
                    JSONObject obj = setArr.getJSONObject(i);
                    String name = obj.getString(StringUtil.xorDecode(""));
                    String setMethod = obj.getString(InterestFieldCategory.unscrambleString(""));
                    String meta = obj.getString(StringUtil.xorDecode(""));
                    boolean commonControl = obj.getBoolean(InterestFieldCategory.unscrambleString(""));
                    scriptObject.addRegMetaExtObject(nID, name , ctlClass
                            ,null,null,setMethod,meta,commonControl);
                }
            }

            scriptObject.endRegMetaExtObject(nID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String name) {
        setCtlName(name);
    }

    public String ctl_get_left() {
        return formatLeft();
    }

    public void ctl_set_left(String left) {
        setLeftPos(left);
    }

    public String ctl_get_top() {
        return formatTop();
    }

    public void ctl_set_top(String top) {
        setTopPos(top);
    }

    public String ctl_get_width() {
        return formatWidth();
    }

    public void ctl_set_width(String width) {
        setWidthVal(width);
    }

    public String ctl_get_height() {
        return formatHeight();
    }

    public void ctl_set_height(String height) {
        setHeightVal(height);
    }

    public String ctl_get_visible() {
        return formatVisible();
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

    /**
     * Empty or non-digit text is ignored, so "4" gives four columns while "-1" or "2.5" change
     * nothing; a digit string too long for an int makes parseInt throw.
     */
    public void ctl_set_column_count(String value) {
        if (TextUtils.isEmpty(value)) return;
        if (!TextUtils.isDigitsOnly(value)) return;
        columnCount = Integer.parseInt(value);
        gridView.setNumColumns(columnCount);
    }

    public String ctl_get_column_count() {
        return String.format(StringUtil.xorDecode(""), columnCount);
    }

    public void ctl_set_column_space(String value) {
        if (TextUtils.isEmpty(value)) return;
        if (!TextUtils.isDigitsOnly(value)) return;
        columnSpace = Integer.parseInt(value);
        // The same scaled spacing is used for both axes; Util.calcResize converts the design value
        // before it reaches the grid.
        gridView.setHorizontalSpacing(Util.calcResize(columnSpace, 1));
        gridView.setVerticalSpacing(Util.calcResize(columnSpace, 1));
    }

    public String ctl_get_column_space() {
        return String.format(InterestFieldCategory.unscrambleString(""), columnSpace);
    }

    /**
     * Only text that Util.isDigit accepts is used; the redraw makes every visible cell re-read
     * style in setData.
     */
    public void ctl_set_style(String param){
        if(Util.isDigit(param)){
            style = Integer.parseInt(param);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With two parts, the first becomes the background and the second the checked image; a single
     * value replaces only the background. Any exception, such as a split giving fewer than two
     * parts, is swallowed and leaves the images as they were.
     */
    public void ctl_set_cellbgimg(String param){
        try{
            if(!Util.isEmptyString(param)) {
                if(param.contains("")) {
                    ArrayList<String> bgList = Util.split(param, "");
                    cellBgImages[0] = bgList.get(0);
                    cellBgImages[1] = bgList.get(1);
                }else {
                    cellBgImages[0] = param; //bg default
                }

                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){ }
    }

    public void ctl_set_resize(String resize) {
        layout.setResizeProps(resize);
    }
    /**
     * Clears every piece of row state together so that indexCodes positions never point past the
     * emptied item list.
     */
    public void clearThumbnail() {
        indexCodes.clear();
        subInfos.clear();
        adapter.items.clear();
        adapter.notifyDataSetChanged();

        selectedView = null;
        checkColumn = -1;
    }
    
    /**
     * Reports the tapped cell's position relative to the form layout rather than the screen.
     * Example: root at (0,100) and cell at (120,340) gives x=120, y=240 before Util.getUX/getUY
     * conversion; with nothing tapped, all four values are 0.
     */
    public String getSelectColumnLocation() {
        int x = 0, y = 0, w = 0, h = 0;
        if (selectedView != null) {
            int[] locationRoot = new int[2];
            formManager.getLayout().getLocationOnScreen(locationRoot);

            int[] location = new int[2];
            selectedView.getLocationOnScreen(location);

            x = location[0] - locationRoot[0];
            y = location[1] - locationRoot[1];
            w = selectedView.getWidth();
            h = selectedView.getHeight();
        }
        return String.format(StringUtil.xorDecode(""), Util.getUX(x), Util.getUY(y), Util.getUX(w), Util.getUY(h));
    }

    /**
     * Non-numeric text makes parseInt throw to the caller; -1 means no cell is checked, and
     * setData compares this value with each cell's position.
     */
    public void setCheckColumn(String param) {
        checkColumn = Integer.parseInt(param);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the first position given for a code is kept, so a later duplicate does not move live
     * updates to another row.
     */
    public void setIndexCode(int position, String indexCode) {
        if (!indexCodes.containsKey(indexCode)) indexCodes.put(indexCode, position);
    }

    /**
     * Stores a color index for ResourceManager.getColor; cells without one keep the default title
     * color (-1 means unset).
     */
    public void setColumnTextColor(int position, String param) {
        if (TextUtils.isEmpty(param)) return;
        if (!TextUtils.isDigitsOnly(param)) return;

        int index = Integer.parseInt(param);
        getSubInfo(position).textColorRes = index;
        adapter.notifyDataSetChanged();
    }

    public void reloadThumbnail() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the second argument equals the fixed text it is compared with; showFlag
     * becomes true only when the first argument matches its own fixed text, and false otherwise.
     */
    public void show(String param1, String param2) {
        if ("".equals(param2)) {
            showFlag = "".equals(param1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty text is ignored; the stored text appears as the cell caption only when style is 1.
     */
    public void setTag(int position, String param) {
        if (TextUtils.isEmpty(param)) return;
        getSubInfo(position).text = param;
        adapter.notifyDataSetChanged();
    }

    public String getControlType() {
        return "";
    }

    public String getCtlName() {
        return ctlName;
    }

    public void setCtlName(String name) {
        this.ctlName = name;
    }

    /**
     * Looks up a getter registered by loadFunction and invokes it on this instance; an unknown
     * name leaves m null, and the resulting exception is printed and turned into an empty result.
     */
    public String getProperty(String prop){
        try {
            Method m = getterMethods.get(prop);
            return m.invoke(this, null).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Names without a registered setter are ignored without error; exceptions thrown by the setter
     * itself are printed and swallowed.
     */
    public void setProperty(String prop, String value){
        try {
            if(setterMethods.containsKey(prop)){
                Method m = setterMethods.get(prop);
                m.invoke(this, value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes each init attribute: the recognised keys create TRInfo slots, static ones with false
     * and real-time ones with true, and every other key goes through setProperty. Keys are matched
     * case-insensitively in order, so the first match wins, and a null key is ignored.
     */
    public void initProperty(String key, String value) {
        if (key == null) return;

        if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfos[0] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfos[1] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfos[2] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfos[3] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfos[4] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfos[5] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfos[6] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase("")) {
            trInfos[7] = new TRInfo(value, false);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfosReal[1] = new TRInfo(value, true);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfosReal[3] = new TRInfo(value, true);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfosReal[4] = new TRInfo(value, true);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfosReal[5] = new TRInfo(value, true);
        }else if (key.equalsIgnoreCase(StringUtil.xorDecode(""))) {
            trInfosReal[6] = new TRInfo(value, true);
        }else if (key.equalsIgnoreCase(InterestFieldCategory.unscrambleString(""))) {
            trInfosReal[7] = new TRInfo(value, true);
        }else {
            setProperty(key, value);
        }
    }

    public void initDone() { }

    public boolean updateInputData(UpdateDataInfo info) {
        return false;
    }

    /**
     * Appends one row per record in the batch without clearing earlier rows. Every TRInfo slot
     * that matches the incoming transaction and block contributes its field, stored under the slot
     * index. Field 1 of each new row is then mapped in indexCodes to the record's index i.
     */
    public boolean updateOutputData(UpdateDataInfo info) {
        DataManager dataManager = formManager.getDataManager();
        
        for (int i = 0; i < info.nCount; i++) {
            HashMap<Integer, String> rowData = new HashMap<>();
            for (int fieldIndex = 0; fieldIndex < trInfos.length; fieldIndex++) {
                TRInfo trInfo = trInfos[fieldIndex];
                if (trInfo == null) continue;
                
                TRInfo.TRBlockField field = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);
                if (field == null) continue;
                
                String value = dataManager.getFieldData(false, i, field.trIndex, field.blockIndex, field.fieldIndex);
                // For slot 6 the raw text is replaced by a sign state derived from the field's
                // attribute byte via CtlCommon, whenever that attribute can be read; setData later
                // parses this value as an int.
                if (fieldIndex == 6) {
                    FieldData fieldData = new FieldData();
                    if (dataManager.getFieldData(false, i, field.trIndex, field.blockIndex, field.fieldIndex, fieldData)) {
                        int attr = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                        int stateFluct = CtlCommon.getStateFluct(String.format(StringUtil.xorDecode(""), attr));
                        value = String.format(InterestFieldCategory.unscrambleString(""), stateFluct);
                    }
                }

                rowData.put(fieldIndex, value);
            }
            adapter.items.addElement(rowData);
            // put overwrites any earlier entry for the same code, unlike setIndexCode, which keeps
            // the first one.
            indexCodes.put(rowData.get(1), i);
        }

        adapter.notifyDataSetChanged();
        // Always returns false after the refresh is requested.
        return false;
    }

    /**
     * Applies live values to rows that already exist. For each record, the code is read through
     * trInfosReal[1], and records whose code is not in indexCodes are dropped. Every other
     * real-time slot that matches the incoming transaction and block then writes its value into
     * that row's map in place.
     */
    public  void updateRealData(UpdateDataInfo info) {
        DataManager dataManager = formManager.getDataManager();
        boolean needUpdate = false;
        for (int i = 0; i < info.nCount; i++) {
            // 8 is the length of both slot arrays, so fieldIndex doubles as the row-map key.
            for (int fieldIndex = 0; fieldIndex < 8; fieldIndex++) {
                TRInfo trInfo = trInfosReal[1];
                if (trInfo == null) continue;

                TRInfo.TRBlockField field = trInfo.findIndex(info.nTranIndex, info.nBlockIndex);
                if (field == null) continue;

                String code = dataManager.getFieldData(true, i, field.trIndex, field.blockIndex, field.fieldIndex);
                if (!indexCodes.containsKey(code)) continue;

                TRInfo trInfoReal = trInfosReal[fieldIndex];
                if (trInfoReal == null) continue;

                TRInfo.TRBlockField field2 = trInfoReal.findIndex(info.nTranIndex, info.nBlockIndex);
                if (field2 == null) continue;

                String value = dataManager.getFieldData(true, i, field2.trIndex, field2.blockIndex, field2.fieldIndex);
                // Same sign-state conversion as in updateOutputData, but reading real-time data
                // (first argument true).
                if (fieldIndex == 6) {
                    FieldData fieldData = new FieldData();
                    if (dataManager.getFieldData(true, i, field2.trIndex, field2.blockIndex, field2.fieldIndex, fieldData)) {
                        int attr = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                        int stateFluct = CtlCommon.getStateFluct(String.format(StringUtil.xorDecode(""), attr));
                        value = String.format(InterestFieldCategory.unscrambleString(""), stateFluct);
                    }
                }

                int position = indexCodes.get(code);
                // The stored row map is changed in place; setElementAt puts back the same
                // reference.
                HashMap<Integer, String> rowData = (HashMap<Integer, String>) adapter.items.get(position);
                rowData.put(fieldIndex, value);
                adapter.items.setElementAt(rowData, position);
                needUpdate = true;
            }
        }

        // Redraws only when something changed and the grid is not scrolling, so the next notify or
        // scroll repaints any values held back here.
        if (!scrolling && needUpdate) adapter.notifyDataSetChanged();
    }

    /**
     * Each XML attribute is passed to initProperty in document order, so a later duplicate key
     * replaces an earlier one; this always reports success.
     */
    public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element) {
        TBXML.TBXMLAttribute attr = element.firstAttribute;
        while (attr != null) {
            String name = xml.attributeName(attr);
            String value = xml.attributeValue(attr);
            initProperty(name, value);
            attr = attr.next;
        }
        return true;
    }

    /**
     * Must run after the attributes are read, because connectDataInfos links only the slots
     * initProperty created.
     */
    public void initAfterCreate() {
        connectDataInfos();
    }

    public void reloaded() {
        clearThumbnail();
    }

    public String procMessage(String msgKey, String msgData, Object blob) {
        return null;
    }
    //CtlSetting begin...
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String formatLeft() {
        return String.format(StringUtil.xorDecode(""), layout.getPosV(LAYOUT.LEFT));
    }

    public void setLeftPos(String param) {
        layout.setPos(LAYOUT.LEFT, param);
        setLayout(formManager.getScreenType());
    }

    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String formatTop() {
        return String.format(InterestFieldCategory.unscrambleString(""), layout.getPosV(LAYOUT.TOP));
    }

    public void setTopPos(String param) {
        layout.setPos(LAYOUT.TOP, param);
        setLayout(formManager.getScreenType());
    }

    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String formatWidth() {
        return String.format(StringUtil.xorDecode(""), layout.getPosV(LAYOUT.WIDTH));
    }

    public void setWidthVal(String param) {
        layout.setPos(LAYOUT.WIDTH, param);
        setLayout(formManager.getScreenType());
    }

    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String formatHeight() {
        return String.format(InterestFieldCategory.unscrambleString(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    public void setHeightVal(String param) {
        layout.setPos(LAYOUT.HEIGHT, param);
        setLayout(formManager.getScreenType());
    }

    public boolean isVisible() {
        return layout.isVisible();
    }

    private String formatVisible() {
        return layout.isVisible() ? "" : "";
    }

    public void setVisible(String param) {
        layout.setVisible(param);
        layout.changeVisible(this, formManager.getScreenType());
    }

    public void setLayoutVert(String param) {
        layout.setLayoutProps(param, 0);
        // Index 0 of the layout arrays belongs to screen type 0 and index 1 to type 1; the view is
        // hidden only when the changed orientation is the one currently shown.
        if (!layout.m_isVisible[0] && formManager.getScreenType() == 0) setVisibility(View.INVISIBLE);
    }

    public void setLayoutHorz(String param) {
        layout.setLayoutProps(param, 1);
        if (!layout.m_isVisible[1] && formManager.getScreenType() == 1) setVisibility(View.INVISIBLE);
    }

    public void setLayout(int nScreen) {
        layout.changeLayout(this, nScreen);
    }
    //CtlSetting end...

    public ViewGroup.MarginLayoutParams getParams() {
        // Width and height are taken only when the params object is first created; later calls
        // refresh only the left and top margins.
        if (layoutParams == null) layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        return layoutParams;
    }

    public void onThemeChanged() { }

    public void changeLayoutMode(int nScreen) {
        setLayout(nScreen);
    }

    public void destroy() { }

    public void setShimmerVisible(boolean isVisible) { }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public String getDisplayCaption() {
        return null;
    }

    public int getControlID() {
        return 45;
    }

    public View getView() {
        return this;
    }

    public void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Does nothing unless the layout is set to auto-resize; otherwise the rect is recomputed
        // from the parent's new size for the current screen type.
        if(!layout.isAutoResize()) return;
        layout.setAutoResizeRect(this, formManager.getScreenType(), newWidth, newHeight);
    }

    public void changeLayoutProps(int nStatus) {
        layout.changeLayoutProps(nStatus);
        // Setting the same adapter again makes the GridView drop and rebuild its cell views after
        // the layout properties change.
        gridView.setAdapter(adapter);
    }

    /**
     * Links each configured slot to the DataManager with this control as the receiver; empty slots
     * are skipped.
     */
    private void connectDataInfos() {
        //분거래..
        DataManager dataManager = formManager.getDataManager();
        for (TRInfo trInfo : trInfos) {
            if (trInfo != null) trInfo.connectDataInfo(dataManager, this);
        }
        //실시간
        for (TRInfo trInfo : trInfosReal) {
            if (trInfo != null) trInfo.connectDataInfo(dataManager, this);
        }
    }

    /**
     * Fills rectV from the index-0 (vertical) layout values and rectH from index 1; if either rect
     * is null, neither is touched and false is returned.
     */
    public boolean getLayoutInfo(Rect rectV, Rect rectH){
        if (rectV != null && rectH != null) {

            rectV.set(layout.m_nLeft[0],
                    layout.m_nTop[0],
                    layout.m_nLeft[0]+layout.m_nWidth[0],
                    layout.m_nTop[0]+layout.m_nHeight[0]);

            rectH.set(layout.m_nLeft[1],
                    layout.m_nTop[1],
                    layout.m_nLeft[1]+layout.m_nWidth[1],
                    layout.m_nTop[1]+layout.m_nHeight[1]);
            return true;
        }
        return false;
    }

    public void offsetLayout(boolean verical, boolean horizontal, boolean forward, int lineIndex) {
        if (this.layout == null)
            return;

        layout.offsetLayout(verical, horizontal, forward, lineIndex);
    }

    /**
     * Creates and stores an empty SubInfo on first access, so setters can write fields without
     * checking for null.
     */
    private SubInfo getSubInfo(int position) {
        if (subInfos.containsKey(position)) return subInfos.get(position);
        SubInfo subInfo = new SubInfo();
        subInfos.put(position, subInfo);
        return subInfo;
    }

    /**
     * layout must be created before initView, since later setter and layout calls all go through
     * it.
     */
    public CtlThumbnail(Context context, FormManager formManager, ControlManager controlManager) {
        super(context);

        this.formManager = formManager;
        this.controlManager = controlManager;
        this.layout = new LAYOUT(formManager);

        initView();
    }

    /**
     * Per-position data that is set by scripts and not by TR data; textColorRes -1 means the
     * default title color.
     */
    class SubInfo {
        String text;
        int textColorRes = -1;
    }

    /**
     * items holds row maps (HashMap<Integer,String>) built by updateOutputData and patched by
     * updateRealData; positions in indexCodes index into this vector.
     */
    class ThumbnailAdapter extends BaseAdapter {
        Vector<Object> items = new Vector<>();

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.elementAt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid offers one; an item that is not a HashMap leaves the
         * recycled view showing its previous content.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ColumnView renderView = (ColumnView) convertView;
            if (renderView == null) renderView = new ColumnView(parent.getContext());

            renderView.setVisibleVolume(showFlag);

            if (getItem(position) instanceof HashMap) renderView.setData(position, (HashMap<Integer, String>) getItem(position));
            
            return renderView;
        }
    }

    /**
     * One grid cell: a background frame holding a vertical column of texts, a centered sign icon
     * used when a row has no code, and a full-size CheckedTextView on top that shows the checked
     * image.
     */
    class ColumnView extends FrameLayout {
        LinearLayout mainColumn, statusRow;
        TextView titleView, subtitleView, valueView, percentView, captionView, extraView;
        CheckedTextView checkView;
        ImageView arrowIcon, signIcon;
        View divider;
        int widthCache = 0;

        public ColumnView(Context context) {
            super(context);
            initViews();
        }
        public ColumnView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public ColumnView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews();
        }

        /**
         * The order of addView calls sets the drawing order: background and texts first, then
         * signIcon, then checkView last so its checked image overlays the cell.
         */
        private void initViews() {

            FrameLayout bgFrame = new FrameLayout(getContext());
            Drawable bgImg = ResourceManager.getSingleImage(cellBgImages[0]);
            bgFrame.setBackgroundDrawable(bgImg);
            addView(bgFrame, -1, -2);

            mainColumn = new LinearLayout(getContext());
            mainColumn.setOrientation(mainColumn.VERTICAL);

            bgFrame.addView(mainColumn, -1, -2);
            Drawable upImg = ResourceManager.getSingleImage("");
            // Shrinks the icon to 75% of its intrinsic size; see scaleDrawable.
            Drawable upSmall = scaleDrawable(upImg, 0.75f);
            signIcon = new ImageView(getContext());
            signIcon.setBackgroundDrawable(upSmall);
            signIcon.setVisibility(View.GONE);
            addView(signIcon, -2, -2);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) signIcon.getLayoutParams();
            // The layout params exist only after addView, so gravity is set on the params object
            // the frame already created.
            lp.gravity = Gravity.CENTER;
            
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, Util.getY(19));
            lp1.topMargin = Util.getY(8);
            titleView = new TextView(getContext());
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            titleView.setTextColor(ResourceManager.getColor(6));
            titleView.setTypeface(ResourceManager.getFontBold());
            titleView.setPadding(Util.getX(4), 0, Util.getX(4), 0);
            titleView.setGravity(Gravity.CENTER);
            mainColumn.addView(titleView, lp1);
            
            
            LinearLayout.LayoutParams lpSub = new LinearLayout.LayoutParams(-1, Util.getY(25));                       
            subtitleView = new TextView(getContext());
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setSingleLine();
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
            subtitleView.setTypeface(ResourceManager.getFontBold());
            subtitleView.setPadding(Util.getX(4), 0, Util.getX(4), 0);
            subtitleView.setGravity(Gravity.CENTER);
            mainColumn.addView(subtitleView, lpSub);

            // lower row
            LinearLayout.LayoutParams lpValues = new LinearLayout.LayoutParams(-1, Util.getY(16));
            lpValues.bottomMargin = Util.getY(4);
            LinearLayout valueRow = new LinearLayout(getContext());
            valueRow.setGravity(Gravity.CENTER_VERTICAL);
            valueRow.setOrientation(LinearLayout.HORIZONTAL);
            valueRow.setPadding(0, 0, Util.getX(4), 0);
            mainColumn.addView(valueRow, lpValues);

            LinearLayout.LayoutParams lpArrow = new LinearLayout.LayoutParams(-2, -2);
            arrowIcon = new ImageView(getContext());
            valueRow.addView(arrowIcon, lpArrow);

            // Width 0 with weight 1 makes the value text take whatever width the arrow and percent
            // views leave.
            LinearLayout.LayoutParams lpPrice = new LinearLayout.LayoutParams(0, Util.getY(16), 1.0f);
            valueView = new TextView(getContext());
            valueView.setSingleLine();
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            valueView.setTypeface(ResourceManager.getFontBold());
            valueView.setPadding(0, 0, 0, 0);
            valueView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            valueRow.addView(valueView, lpPrice);

            LinearLayout.LayoutParams lpRate = new LinearLayout.LayoutParams(-2, Util.getY(16));
            lpRate.leftMargin = Util.getX(3);
            percentView = new TextView(getContext());
            percentView.setEllipsize(TextUtils.TruncateAt.END);
            percentView.setSingleLine();
            percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            percentView.setTypeface(ResourceManager.getFontBold());
            percentView.setPadding(0, 0, 0, 0);
            percentView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            valueRow.addView(percentView, lpRate);

            //divider line
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, Util.getY(1));
            lp3.leftMargin = Util.getX(2);
            lp3.rightMargin = Util.getX(2);
            divider = new View(getContext());
            divider.setBackgroundColor(ResourceManager.getColor(12));
            mainColumn.addView(divider, lp3);

            LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(-1, Util.getY(18));
            lpTime.topMargin = Util.getY(4);
            statusRow = new LinearLayout(getContext());
            statusRow.setGravity(Gravity.CENTER);
            statusRow.setOrientation(LinearLayout.HORIZONTAL);
            statusRow.setPadding(Util.getX(4), 0, Util.getX(4), Util.getX(4));
            mainColumn.addView(statusRow, lpTime);

            LinearLayout.LayoutParams lpStatus = new LinearLayout.LayoutParams(-2, Util.getY(13));
            captionView = new TextView(getContext());
            captionView.setText(TesterReceiver.decodeString(""));
            captionView.setSingleLine();
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
            captionView.setTextColor(ResourceManager.getColor(8));
            captionView.setTypeface(ResourceManager.getFont());
            captionView.setPadding(0, 0, 0, 0);
            captionView.setEllipsize(TextUtils.TruncateAt.END);
            statusRow.addView(captionView, lpStatus);
            
            // A 1 px base width with weight 1 lets extraView fill the rest of the status row after
            // captionView.
            LinearLayout.LayoutParams lpExtra = new LinearLayout.LayoutParams(1, Util.getY(13), 1.0f);
            extraView = new TextView(getContext());
            extraView.setEllipsize(TextUtils.TruncateAt.END);
            extraView.setSingleLine();
            extraView.setGravity(Gravity.RIGHT);
            extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-4));
            extraView.setTextColor(ResourceManager.getColor(7));
            extraView.setTypeface(ResourceManager.getFontBold());
            extraView.setPadding(0, 0, 0, 0);
            statusRow.addView(extraView, lpExtra);

            CtlStateDrawable cellBg = new CtlStateDrawable();
            Drawable checkImage = ResourceManager.getSingleImage(cellBgImages[1]);
            cellBg.setDrawable(checkImage, null, checkImage);
            checkView = new CheckedTextView(getContext());
            checkView.setBackgroundDrawable(cellBg);
            // Not clickable, so taps pass through to the grid and reach the item click listener.
            checkView.setClickable(false);
            addView(checkView, -1,-1);
        }

        /**
         * Missing keys give "" and present values are trimmed; a key whose stored value is null
         * would make trim throw.
         */
        private String getCellText(int index, HashMap<Integer, String> data) {
            return data.containsKey(index) ? data.get(index).trim() : "";
        }

        /**
         * GONE rather than INVISIBLE, so the cell gets shorter when the status area is hidden.
         */
        public void setVisibleVolume(boolean forcsel) {
            divider.setVisibility(forcsel ? View.VISIBLE : View.GONE);
            statusRow.setVisibility(forcsel ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds one row map: key 0 selects name replacements, 1 is the code, 2 the name, 3 to 5
         * and 7 are numeric texts formatted by CtlCommon.decimalPoint, and 6 is the sign state.
         * The check state is updated first, so even a placeholder cell reflects checkColumn.
         */
        public void setData(int position, HashMap<Integer, String> data) {
            checkView.setChecked(checkColumn == position);

            String thema = getCellText(0, data);
            String code = getCellText(1, data);
            String name = getCellText(2, data);
            String pricePre = CtlCommon.decimalPoint(getCellText(3, data));
            String price = CtlCommon.decimalPoint(getCellText(4, data));
            String percentPre = CtlCommon.decimalPoint(getCellText(5, data));
            String priceState = getCellText(6, data);
            String percent = CtlCommon.decimalPoint(getCellText(7, data));

            String caption = SectionControlInfo.decodeXorLabel("");
            SubInfo subInfo = subInfos.containsKey(position) ? subInfos.get(position) : null;
            // With style 1 the caption is the position's SubInfo text, or empty if none was set.
            if (style == 1) caption = subInfo != null && !TextUtils.isEmpty(subInfo.text) ? subInfo.text : "";

            // replace token pairs in the name
            JSONArray enemyArr = ((JSONObject) Default.getInstance(getContext()).get("")).optJSONArray(thema);
            if (enemyArr != null) {
                for (int j=0; j<enemyArr.length(); j++) {
                    JSONArray tokens = enemyArr.optJSONArray(j);
                    if (tokens.length() == 2) {
                        name = name.replace(tokens.optString(0), tokens.optString(1));
                    }
                }
            }

            // A row without a code is drawn as a placeholder: the texts are hidden, the sign icon
            // is shown, and the method returns before the sign state is parsed.
            if (TextUtils.isEmpty(code)) {
                mainColumn.setVisibility(View.INVISIBLE);
                signIcon.setVisibility(View.VISIBLE);
                return;
            }

            mainColumn.setVisibility(View.VISIBLE);
            signIcon.setVisibility(View.INVISIBLE);
            
            // The sign state must parse as an int; it chooses both the color and the arrow image
            // used for the price texts.
            int sign = Integer.parseInt(priceState);
            int color = CtlCommon.getSignColor(sign);
            Drawable signImage = CtlCommon.getSignImage(sign);
            String per = CtlCommon.getPer(percentPre);
            int defaultColor = ResourceManager.getColor(6);
            // A color index stored through setColumnTextColor replaces the default title color for
            // this position only.
            if (subInfo != null && subInfo.textColorRes != -1) defaultColor = ResourceManager.getColor(subInfo.textColorRes);

            titleView.setText(name);
            titleView.setTextColor(defaultColor);
            subtitleView.setText(pricePre);
            subtitleView.setTextColor(color);
            valueView.setText(price);
            valueView.setTextColor(color);

            //make within width
            widthCache = valueView.getWidth();
            if (widthCache == 0) {
                valueView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            widthCache = valueView.getWidth();
                            if (widthCache != 0) {
                                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(price, valueView.getWidth(), -2, false));
                            }else {
                                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
                            }
                            valueView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            // When the width is known, the font size is chosen so the price fits that width;
            // otherwise the fixed size index -2 is used.
            if (widthCache != 0) valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(price, valueView.getWidth(), -2, false));
            else valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));

            if (signImage != null) {
                arrowIcon.setImageDrawable(signImage);
                arrowIcon.setVisibility(View.VISIBLE);
            }else {
                // The arrow stays INVISIBLE rather than GONE so the value text keeps the same
                // position whether or not a sign image exists.
                arrowIcon.setImageDrawable(ResourceManager.getSingleImage(""));
                arrowIcon.setVisibility(View.INVISIBLE);
            }
            percentView.setTextColor(color);
            percentView.setText(per);
            captionView.setText(caption);
            // extraView is hidden in style 1, where the caption carries the per-position text
            // instead.
            extraView.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
            extraView.setText(percent);
        }

        /**
         * Only a BitmapDrawable is scaled: for example, a 40x40 image at 0.75 becomes 30x30, with
         * sizes truncated to int. Any other drawable, or null, is returned unchanged.
         */
        private Drawable scaleDrawable(Drawable drawable, float scale) {
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                int width = (int) (drawable.getIntrinsicWidth() * scale);
                int height = (int) (drawable.getIntrinsicHeight() * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                return new BitmapDrawable(getResources(), bitmap);
            }
            return drawable;
        }
    }
}
