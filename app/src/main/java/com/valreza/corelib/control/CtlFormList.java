/*
 * Shows a vertically scrolling list in which each row hosts its own loaded sub-form, and turns
 * scrolling, swipes, taps and long presses into form events. Row state lives in three parallel
 * lists (data, height, map name) indexed by row, plus rowViews, which maps each index to the view
 * currently displaying it. Some changes build row views directly (addRowEntry, updateOutputData).
 * Others post a message to mmHandler, which either rebuilds every row view (what 0) or reloads the
 * existing ones (what 1). The FormListView and each row's form feed one shared set of touch
 * fields, which decides between swipe and click. The static loadFunction fills reflective property
 * maps shared by every instance, and setProperty and getProperty call through those maps.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.message.MsgData;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlFormList extends FrameLayout implements ICtlBase {
    /**
     * Key into mapNames and mapHeights whose height entry sets the popup size used by
     * setOnLongClick; MAP_TYPE_ROW is the key for the default row form name and row height.
     */
    public static final String MAP_TYPE_POPUP = "";
    public static final String MAP_TYPE_ROW = "ROW";
    private static final int FLAG_ON = 1;
    private static final int ZERO = 0;

    /**
     * Static, so they are shared by every instance and keyed only by property name; a later
     * loadFunction call that registers the same name replaces the earlier Method.
     */
    protected static Map<String, Method> propSetterMethods = new HashMap<String, Method>();
    protected static Map<String, Method> propGetterMethods = new HashMap<String, Method>();

    private Context context = null;
    private FormManager formManager = null;
    private ControlManager controlManager = null;

    private LAYOUT layout = null;
    private ViewGroup.MarginLayoutParams layoutParams = null;

    /**
     * Data bindings read from XML attributes in initWithXMLAttribute; the order is significant
     * because updateOutputData keeps a record only when the entry at index 1 yields data.
     */
    private ArrayList<TRInfo> trInfoList = new ArrayList<TRInfo>();

    /**
     * Built by initProperty or setExport; connectDataInfos connects this one together with the
     * trInfoList entries.
     */
    private TRInfo exportInfo = null;
    private TRInfo realImportInfo = null;

    private String ctlName = "";

    /**
     * Both maps are written together by setMapEntry, so a key present in one is present in the
     * other.
     */
    private HashMap<String, String> mapNames = new HashMap<String, String>();
    private HashMap<String, String> mapHeights = new HashMap<String, String>();
    /**
     * These three lists are parallel, so index i in each refers to the same row; every add, set
     * and remove must touch all three, because getRowHeightAt and getRowMapNameAt bound-check
     * against rowDataList's size but read the other lists.
     */
    private ArrayList<String> rowDataList = new ArrayList<String>();
    private ArrayList<String> rowHeights = new ArrayList<String>();
    private ArrayList<String> rowMapNames = new ArrayList<String>();

    /**
     * Row indexes, as strings, whose visibility event notifyVisibleRows has already fired;
     * SetClear and destroy empty it so the event can fire again.
     */
    private HashMap<String, String> firedRowKeys = new HashMap<String, String>();

    private FormListView listView = null;
    private LinearLayout rowContainer = null;
    /**
     * Keyed by row index; the same index is written into the row's tag as text so that click
     * handlers can find the row data.
     */
    private HashMap<Integer, FormListRowView> rowViews = new HashMap<Integer, FormListRowView>();

    /**
     * Distance in raw screen pixels that separates a swipe or a drag from a tap in setOnTouchUp.
     */
    private int touchSlop = 50;
    private boolean touchTracking = false;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private boolean clickEnabled = false;

    /**
     * Both are set only by setPopupSize and are used only to place the long-press popup.
     */
    private int listOffsetX = 0;
    private int screenHeight = 0;

    /**
     * Kept in a field because the Runnable posted in scrollToRowIndex reads it later, after the
     * sum has been computed.
     */
    private int scrollTargetY = 0;

    private List<Map<String, Object>> scrollChangeItems = new ArrayList<Map<String, Object>>();
    private boolean scrollChangeEnabled = false;

    /**
     * The ScrollView that holds rowContainer; it forwards raw touch points to the outer touch
     * logic and reports scroll movement as events.
     */
    public class FormListView extends ScrollView {
        private int touchAction = 0;

        public FormListView(Context context) {
            super(context);
            initTouchListener();
        }

        public FormListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initTouchListener();
        }

        public FormListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initTouchListener();
        }

        /**
         * touchAction remembers the last action, so an UP that follows a CANCEL (or a CANCEL that
         * follows an UP) does not call setOnTouchUp a second time for the same gesture.
         */
        private void initTouchListener() {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            touchAction = MotionEvent.ACTION_DOWN;

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchAction = event.getAction();
                        setOnTouchDown(event.getRawX(), event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP && touchAction != MotionEvent.ACTION_CANCEL) {
                        touchAction = event.getAction();
                        setOnTouchUp(event.getRawX(), event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL && touchAction != MotionEvent.ACTION_UP) {
                        touchAction = event.getAction();
                        setOnTouchUp(event.getRawX(), event.getRawY());
                    } else {
                        touchAction = event.getAction();
                    }

                    // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                    // with the finger.
                    return false;
                }
            });
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            // Report the scroll progress to the registered scroll-change controls
            if (scrollChangeEnabled && scrollChangeItems != null && controlManager != null) {
                // Util.getScrollChangeProgress returns null for items that do not apply at this
                // offset, and those items are skipped.
                int nowPos = getScrollY();

                for (Map<String, Object> item : scrollChangeItems) {
                    Float scrollValue = Util.getScrollChangeProgress(nowPos, item);
                    if (scrollValue == null) continue;

                    // Names that contain the marker checked next are sent to the parent form's
                    // manager, after the text returned by decodeXorString has been removed to
                    // resolve the name there; all other names resolve in this form.
                    String ctlName = String.valueOf(item.get(OpenScreenInfo.decodeXorString("")));
                    String data = String.format(Locale.US, MsgData.decodeString(""), scrollValue);
                    String eventName = OpenScreenInfo.decodeXorString("");
                    if (ctlName.contains(MsgData.decodeString(""))) {
                        FormManager parentFormManager = formManager.getParentFormManager();
                        ControlManager parentControlManager = parentFormManager.getControlManager();
                        parentFormManager.fireEvent(parentControlManager.getFullEventCtlName(ctlName.replace(OpenScreenInfo.decodeXorString(""), "")), eventName, "", data);
                    } else {
                        formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), eventName, "", data);
                    }
                }
            }

            // Adds the control's height to the new scroll offset to give the lowest visible
            // content position; for example, a height of 600 and a t of 250 give 850, so every row
            // whose top is at or above 850 is considered shown.
            int nowY = getHeightVal() + t;
            notifyVisibleRows(nowY);

            // A negative change in t (moving back toward the top) fires one event name, and a
            // positive change fires the other; horizontal-only changes leave t equal and fire
            // neither.
            if (t != oldt) {
                if (t - oldt < 0) {
                    fireEvent(controlManager.getFullEventCtlName(getCtlName()), MsgData.decodeString(""), "", "");
                } else {
                    fireEvent(controlManager.getFullEventCtlName(getCtlName()), OpenScreenInfo.decodeXorString(""), "", "");
                }
            }
        }

        public void fireEvent(String ctlName, String eventName, String funcName, String arguments) {
            if (formManager == null) return;
            formManager.fireEvent(ctlName, eventName, funcName, arguments);
        }
    }

    ;

    /**
     * One list row: a LinearLayout that loads a sub-form by name and passes row data to it through
     * triggerEvent.
     */
    public class FormListRowView extends LinearLayout {
        private String linkForm = "";
        private String linkTag = "";
        private FormManager rowFormManager = null;
        private int rowTouchAction = 0;

        public FormListRowView(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundColor(Color.TRANSPARENT);
            linkForm = "";
            rowFormManager = null;
            rowTouchAction = MotionEvent.ACTION_DOWN;
        }

        /**
         * Returns at once when the form name is unchanged, so a reload with the same name keeps
         * the existing sub-form, its data and its tag; otherwise the old sub-form is removed and
         * destroyed before the new one is created.
         */
        public void LoadLinkForm(String form, String tag) {
            if (linkForm.equals(form)) return;

            linkForm = form;
            linkTag = tag;

            if (rowFormManager != null) {
                CtlForm removeLayout = rowFormManager.getLayout();
                removeView(removeLayout);
                rowFormManager.destroy();
            }

            // A null or empty name ends here, after the old form's view has been removed, so the
            // row shows nothing.
            if (linkForm == null || linkForm.length() == 0) return;

            // The two substrings tested here are stripped from the name before FormFactory looks
            // the form up.
            if (linkForm.contains("") || linkForm.contains("")) {
                linkForm = linkForm.replace("", "");
                linkForm = linkForm.replace("", "");
            }

            rowFormManager = FormFactory.getFormManager(formManager.getActivity(), formManager, null, linkForm);
            if (rowFormManager == null) return;

            // The form is loaded first, and only then is its layout view taken and added to fill
            // this row.
            rowFormManager.loadForm("");
            CtlForm formHead = rowFormManager.getLayout();
            addView(formHead, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The tag holds the row index
            formHead.setTag(linkTag);
            setTag(linkTag);

            // The tag is parsed back to an int, so it must be a plain decimal index. Returning
            // false leaves the long press unconsumed.
            formHead.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setOnLongClick(Integer.parseInt(linkTag), v);

                    return false;
                }
            });

            // Feeds the same outer touch fields as FormListView, so a tap on a row's form is
            // judged by the same swipe and click rules as a drag on the list.
            formHead.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rowTouchAction = event.getAction();
                        setOnTouchDown(event.getRawX(), event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP && rowTouchAction != MotionEvent.ACTION_CANCEL) {
                        rowTouchAction = event.getAction();
                        setOnTouchUp(event.getRawX(), event.getRawY());
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL && rowTouchAction != MotionEvent.ACTION_UP) {
                        rowTouchAction = event.getAction();
                        setOnTouchUp(event.getRawX(), event.getRawY());
                    } else {
                        rowTouchAction = event.getAction();
                    }

                    return false;
                }
            });

            // The index comes from the view's tag and is bound-checked against rowDataList,
            // because rows can be removed before the next rebuild replaces these views.
            formHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt((String) v.getTag());
                    if (pos < 0 || pos >= rowDataList.size()) return;
                    setOnClick(pos, v);
                }
            });

            // Checks visible rows again straight after loading, so rows that are already on screen
            // get their visibility event without waiting for a scroll.
            int nowY = getHeightVal() + CtlFormList.this.getScrollY();
            notifyVisibleRows(nowY);
        }

        public void triggerEvent(String ctlName, String funcName, String arguments) {
            if (rowFormManager == null) return;
            rowFormManager.triggerEvent(ctlName, funcName, arguments);
        }

        /**
         * Removes and destroys the sub-form and clears the reference, so a second call does
         * nothing.
         */
        public void release() {
            if (rowFormManager == null) return;

            CtlForm removeLayout = rowFormManager.getLayout();
            removeView(removeLayout);
            rowFormManager.destroy();
            rowFormManager = null;
        }

        /**
         * Only strings accepted by Util.isDigit are applied, and only when a sub-form is loaded;
         * other values leave the row's height as it is.
         */
        public void setRowHeight(String nAppend) {
            if (Util.isDigit(nAppend)) {
                if (rowFormManager != null) {
                    CtlForm lay = rowFormManager.getLayout();
                    lay.ctl_set_height(nAppend);
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs this control; list changes made after sendMessage but before handling are
     * therefore included in the rebuild.
     */
    public Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what 0 branch releases every old row view and creates a new one per index, so
            // sub-forms are reloaded and tags renumbered, for example after removeRowAt.
            if (msg.what == 0) {
                // Rebuild all row views
                if (rowContainer != null) rowContainer.removeAllViews();

                Iterator iter = rowViews.values().iterator();
                while (iter.hasNext()) {
                    FormListRowView row = (FormListRowView) iter.next();
                    if (row != null) {
                        row.release();
                    }
                }

                rowViews.clear();

                // The row form receives an argument built in two steps: first from the index and a
                // float zero, then combined with that row's data string.
                for (int i = 0; i < rowDataList.size(); i++) {
                    FormListRowView row = new FormListRowView(context);
                    rowViews.put(i, row);
                    row.LoadLinkForm(rowMapNames.get(i), String.format(GifDecoder.decodeString(""), i));
                    row.setRowHeight(getRowMapHeight(i));

                    String str = String.format(TesterReceiver.xorDecode(""), i, 0.f);
                    str = String.format(GifDecoder.decodeString(""), str, rowDataList.get(i));
                    row.triggerEvent("", TesterReceiver.xorDecode(""), str);

                    rowContainer.addView(row);
                }
            } else if (msg.what == 1) {
                // Reload the existing row views
                try {
                    if (rowContainer != null) rowContainer.removeAllViews();

                    // The what 1 branch reuses the view already stored for each index, so
                    // LoadLinkForm reloads a sub-form only when the row's map name changed. Any
                    // exception stops the loop after the container has been emptied and is only
                    // printed.
                    for (int i = 0; i < rowDataList.size(); i++) {
                        FormListRowView row = rowViews.get(i);

                        row.LoadLinkForm(rowMapNames.get(i), String.format(GifDecoder.decodeString(""), i));
                        row.setRowHeight(getRowMapHeight(i));

                        String str = String.format(TesterReceiver.xorDecode(""), i, 0.f);
                        str = String.format(GifDecoder.decodeString(""), str, rowDataList.get(i));
                        row.triggerEvent("", TesterReceiver.xorDecode(""), str);

                        rowContainer.addView(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Registers a control's script-visible members with the ScriptObject in a fixed order: begin
     * with a member count, add each property and method, then end. Property accessors are looked
     * up by reflection and cached in the static maps. Any exception is printed and ends
     * registration wherever it occurred.
     */
    @SuppressWarnings("unchecked")
    public static void loadFunction(ScriptObject so, JSONObject object)
    {
        try
        {
            int nCtlId = object.getInt(AxisWindowManager.decodeString(""));
            String sCtlName = object.getString("");
            Object arClsNames = object.get(NetSocketGlb.connect(""));

            // Resolve the implementing class from the prefix and the class name(s)
            Class<?> classRef = null;
            // With an array, each class-name tail is tried with the prefix in turn, load failures
            // are ignored, and the first class that loads wins; if none loads, classRef stays
            // null.
            if (arClsNames instanceof JSONArray)
            {
                String sExcPrefix = object.getString(AxisWindowManager.decodeString(""));
                int nCount = ((JSONArray)arClsNames).length();

                for(int i=0; i<nCount; i++)
                {
                    String sClassTail = ((JSONArray)arClsNames).getString(i);

                    try
                    {
                        String sClassName = sExcPrefix+NetSocketGlb.connect("")+sClassTail;
                        classRef = Class.forName(sClassName);
                        break;
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            else if (arClsNames instanceof String)
            {
                // With a single name, a failed Class.forName throws to the outer catch, so nothing
                // at all is registered.
                String sExcPrefix = object.getString(AxisWindowManager.decodeString(""));
                String sClsName = (String)arClsNames;

                String sClassName = sExcPrefix+NetSocketGlb.connect("")+sClsName;
                classRef = Class.forName(sClassName);
            }
            else
            {
                // Any other JSON type is rejected, and the outer catch prints it.
                throw new IllegalArgumentException(AxisWindowManager.decodeString(""));
            }

            JSONArray arProps = object.optJSONArray(NetSocketGlb.connect(""));
            JSONArray arMethods = object.optJSONArray(AxisWindowManager.decodeString(""));

            // Counting pass: each true flag on a property adds one, and each method entry adds
            // one; for example, two properties with both flags set plus one method give 2 + 2 + 1
            // = 5, which is then passed to beginRegMetaExtObject.
            int nMethodCount = 0;
            if (arProps != null)
            {
                int nLength = arProps.length();
                for(int i=0; i<nLength; i++)
                {
                    JSONObject elem = arProps.getJSONObject(i);

                    boolean b1 = elem.optBoolean(NetSocketGlb.connect(""), false);
                    boolean b2 = elem.optBoolean(AxisWindowManager.decodeString(""), false);

                    if (b1) nMethodCount++;
                    if (b2) nMethodCount++;
                }
            }

            if (arMethods != null) nMethodCount += arMethods.length();
            so.beginRegMetaExtObject(nCtlId, sCtlName, nMethodCount);

            // Register the property getters and setters
            if (arProps != null)
            {
                int nLength = arProps.length();
                for(int i=0; i<nLength; i++)
                {
                    JSONObject elem = arProps.getJSONObject(i);

                    String sPropName = elem.getString(NetSocketGlb.connect(""));
                    boolean bGetter = elem.optBoolean(AxisWindowManager.decodeString(""), false);
                    boolean bSetter = elem.optBoolean(NetSocketGlb.connect(""), false);

                    String sPropGetter = null;
                    String sPropSetter = null;
                    // These defaults are replaced only when the corresponding accessor exists for
                    // the property.
                    String sGetterIn = AxisWindowManager.decodeString(""), sSetterIn = NetSocketGlb.connect("");
                    if (bGetter) {
                        sPropGetter = AxisWindowManager.decodeString("")+sPropName;
                        // Looks up a public no-argument method named prefix plus property name; if
                        // it is missing, NoSuchMethodException aborts every remaining
                        // registration.
                        Method getMethod = classRef.getMethod(sPropGetter, null);
                        propGetterMethods.put(sPropName, getMethod);
                        sGetterIn = "";
                    }
                    if (bSetter) {
                        sPropSetter = NetSocketGlb.connect("")+sPropName;
                        // The setter must take exactly one String, matching the way setPropMethod
                        // passes the property value.
                        Method setMethod = classRef.getMethod(sPropSetter, String.class);
                        propSetterMethods.put(sPropName, setMethod);
                        sSetterIn = "";
                    }

                    // One registration per property, carrying whichever accessor names were found
                    // (null for absent ones).
                    so.addRegMetaExtObject(nCtlId, sPropName, classRef, sPropGetter, sPropSetter, sGetterIn, sSetterIn, true);
                }
            }

            // Register the script methods
            if (arMethods != null)
            {
                int nLength = arMethods.length();
                for(int i=0; i<nLength; i++)
                {
                    JSONObject elem = arMethods.getJSONObject(i);

                    String sMethodName = elem.getString(AxisWindowManager.decodeString(""));
                    String sParamType = elem.getString(NetSocketGlb.connect(""));
                    String sReturnType = elem.getString(AxisWindowManager.decodeString(""));
                    boolean bBlock = elem.getBoolean(NetSocketGlb.connect(""));

                    so.addRegMetaExtObject(nCtlId, sMethodName, classRef, null, null, sParamType, sReturnType, bBlock);
                }
            }

            so.endRegMetaExtObject(nCtlId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a FrameLayout containing a ScrollView containing a vertical LinearLayout. A
     * ScrollView accepts a single direct child, so all rows go into rowContainer, whose
     * WRAP_CONTENT height lets it grow past the viewport and scroll.
     */
    public CtlFormList(Context context, FormManager manager, ControlManager controlManager) {
        super(context);

        this.context = context;
        this.formManager = manager;
        this.controlManager = controlManager;
        layout = new LAYOUT(manager);
        this.layoutParams = null;

        setBackgroundColor(Color.TRANSPARENT);

        listView = new FormListView(this.context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rowContainer = new LinearLayout(this.context);
        rowContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowContainer.setOrientation(LinearLayout.VERTICAL);

        listView.addView(rowContainer);

        addView(listView);
    }

    /**
     * The ctl_ accessors are public and take or return strings, matching the shapes loadFunction
     * looks up: a no-argument getter and a setter with one String parameter.
     */
    @SuppressWarnings("unchecked")
    public String ctl_get_name() {
        return getCtlName();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_name(String name) {
        setCtlName(name);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_left() {
        return getLeftPosString();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_left(String strLeft) {
        setLeftPos(strLeft);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_top() {
        return getTopPosString();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_top(String strTop) {
        setTopPos(strTop);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_width() {
        return getWidthString();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_width(String strWidth) {
        setWidthVal(strWidth);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_height() {
        return getHeightString();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_height(String strHeight) {
        setHeightVal(strHeight);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_visible() {
        return getVisibleString();
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_visible(String strVisible) {
        setVisible(strVisible);
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_ly_vert(String listRect) {
        setLayoutVert(listRect);
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_ly_horz(String listRect) {
        setLayoutHorz(listRect);
    }

    @SuppressWarnings("unchecked")
    public String ctl_get_rowcount() {
        return getRowCount();
    }

    /**
     * Can only grow the list; see setRowCount.
     */
    @SuppressWarnings("unchecked")
    public void ctl_set_rowcount(String strRowCount) {
        setRowCount(strRowCount);
    }

    /**
     * Replaces any earlier list; the items take effect only while scrollChangeEnabled is true.
     */
    @SuppressWarnings("unchecked")
    public void ctl_set_scrollchangeitem(String json) {
        scrollChangeItems = Util.getScrollControlInfo(json);
    }

    /**
     * Enabled only when the value equals the exact string compared here; any other value,
     * including null, disables it.
     */
    @SuppressWarnings("unchecked")
    public void ctl_set_usescrollchange(String property) {
        scrollChangeEnabled = "".equals(property);
    }

    @SuppressWarnings("unchecked")
    public void ctl_set_resize(String value) {
        layout.setResizeProps(value);
    }

    public void setMap(String key, String mapName, String mapHeight) {
        setMapEntry(key, mapName, mapHeight);
    }

    public String getMapName(String key) {
        return lookupMapName(key);
    }

    public String getMapHeight(String key) {
        return lookupMapHeight(key);
    }

    public void setPopupRect(String sleft, String sheight) {
        setPopupSize(sleft, sheight);
    }

    public void setClear() {
        SetClear();
    }

    public void addRow(String data, String mapName, String height) {
        addRowEntry(data, mapName, height);
    }

    /**
     * Empty or null arguments leave that field of the row unchanged.
     */
    public void setRowData(int nRow, String data, String mapName, String height) {
        updateRowAt(nRow, data, mapName, height);
    }

    public String getRowData(int nRow) {
        return getRowDataAt(nRow);
    }

    public String getRowMapName(int nRow) {
        return getRowMapNameAt(nRow);
    }

    public String getRowMapHeight(int nRow) {
        return getRowHeightAt(nRow);
    }

    public void setCellData(int nRow, int nCol, String data) {
        setCellDataAt(nRow, nCol, data);
    }

    public String getCellData(int nRow, int nCol) {
        return getCellDataAt(nRow, nCol);
    }

    public void setDeleteRow(int nRow) {
        removeRowAt(nRow);
    }

    public void onRefresh() {
        refreshRows();
    }

    public void setScrollToRow(String nPos) {
        scrollToRowIndex(nPos);
    }

    /**
     * Posted so that it runs after pending layout, and skipped if the ScrollView has no child yet;
     * Util.getY converts nPos before scrolling.
     */
    public void moveScrollY(int nPos, boolean bUseSmooth) {
        if (listView == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (listView == null || listView.getChildCount() <= 0) return;

                if (bUseSmooth) {
                    listView.scrollTo(0, Util.getY(nPos));
                } else {
                    listView.smoothScrollTo(0, Util.getY(nPos));
                }
            }
        });
    }

    /**
     * Releases every row's sub-form and empties the lists and maps, but leaves the row views
     * inside rowContainer. Because trInfoList becomes null, a later updateOutputData clears the
     * rows and then returns.
     */
    @Override
    public void destroy() {
        trInfoList = null;
        exportInfo = null;
        realImportInfo = null;
        mapNames.clear();
        mapHeights.clear();

        Iterator iter = rowViews.values().iterator();
        while (iter.hasNext()) {
            FormListRowView row = (FormListRowView) iter.next();
            if (row != null) {
                row.release();
            }
        }

        rowViews.clear();
        rowDataList.clear();
        rowHeights.clear();
        rowMapNames.clear();
        firedRowKeys.clear();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Names without a registered setter are ignored; setProperty passes the value as the only
     * argument, and errors from invoke are printed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void setPropMethod(String property, Object... arg) {
        try {
            if (propSetterMethods.containsKey(property)) {
                Method mtd = propSetterMethods.get(property);
                if (mtd != null) mtd.invoke(this, arg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown names give an empty string. A null result from the getter throws at toString and is
     * caught, so it also gives an empty string.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String invokePropGetter(String property, Object... arg) {
        try {
            String value = "";
            if (propGetterMethods.containsKey(property)) {
                Method mtd = propGetterMethods.get(property);
                if (mtd != null) {
                    Object prop = mtd.invoke(this, arg);
                    value = prop.toString();
                }
            }

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public void changeLayoutMode(final int layoutMode) {
        setLayout(layoutMode);
    }

    @Override
    public void setLayout(int layoutMode) {
        layout.changeLayout(this, layoutMode);
    }

    /**
     * The params object is created once, using the width and height at that moment; later calls
     * reuse it and refresh only the left and top margins.
     */
    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }

        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        return layoutParams;
    }

    /**
     * Must run after initWithXMLAttribute and initProperty, because it connects the TRInfo objects
     * they build.
     */
    @Override
    public void initAfterCreate() {
        connectDataInfos();
    }

    /**
     * Connects only the export info and the trInfoList entries to the form's DataManager;
     * realImportInfo is not connected here.
     */
    private void connectDataInfos() {
        if (formManager == null) return;

        DataManager dm = formManager.getDataManager();
        if (exportInfo != null) exportInfo.connectDataInfo(dm, this);

        for (TRInfo trInfo : trInfoList) {
            trInfo.connectDataInfo(dm, this);
        }
    }

    /**
     * The two keys matched here, compared case-insensitively, create TRInfo objects (the first
     * with true, the second with false) and ignore a null value; every other key goes to
     * setProperty.
     */
    @Override
    public void initProperty(String key, String value) {
        if (key == null) return;
        if (key.equalsIgnoreCase("")) {
            if (value == null) return;

            realImportInfo = new TRInfo(value, true);
            return;
        } else if (key.equalsIgnoreCase("")) {
            if (value == null) return;

            exportInfo = new TRInfo(value, false);
            return;
        }

        setProperty(key, value);
    }

    /**
     * The background is reset to transparent after every property set, whatever the property was.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setProperty(String property, String value) {
        if (property != null) {
            setPropMethod(property, value);
        }

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public String getProperty(String property) {
        return invokePropGetter(property, (Object[]) null);
    }

    /**
     * Attributes whose names contain the marker are collected as binding entries, and all others
     * are applied immediately through initProperty. A count entry then selects indexed names from
     * 0 to count-1. For example, with a count of 3 and the name for index 1 missing, only two
     * TRInfo objects are added, so the third name becomes trInfoList index 1.
     */
    @Override
    public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement child) {
        TBXML.TBXMLAttribute attr = child.firstAttribute;
        HashMap<String, String> trInfo = new HashMap<String, String>();

        while (attr != null) {
            String name = xml.attributeName(attr);
            String value = xml.attributeValue(attr);

            if (name.contains("")) {
                trInfo.put(name, value);
            } else {
                initProperty(xml.attributeName(attr), xml.attributeValue(attr));
            }

            attr = attr.next;
        }

        // Integer.parseInt throws on a non-numeric count, and that exception leaves this method.
        if (trInfo.containsKey(AxisWindowManager.decodeString(""))) {
            int count = Integer.parseInt(trInfo.get(NetSocketGlb.connect("")));
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    String stringKey = String.format(AxisWindowManager.decodeString(""), i);
                    String trName = trInfo.get(stringKey);

                    if (trName != null && trName.length() > 0) {
                        trInfoList.add(new TRInfo(trName, false));
                    }
                }
            }
        }

        return true;
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public void setCaption(String value) {
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    @Override
    public int getControlID() {
        return 43;
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void initDone() {
    }

    /**
     * Applies only when the layout is set to auto-resize, and sizes from the new parent dimensions
     * for the current screen type.
     */
    @Override
    public void onChangeParentSize(int formW, int formH, int newW, int newH) {
        if (!layout.isAutoResize()) return;

        layout.setAutoResizeRect(this, formManager.getScreenType(), newW, newH);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void changeLayoutProps(int layoutMode) {
        layout.changeLayoutProps(layoutMode);
    }

    @Override
    public String procMessage(String str, String type, Object object) {
        return null;
    }

    @Override
    public boolean updateInputData(UpdateDataInfo data) {
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo data) {
    }

    /**
     * Replaces all rows with rows built from the DataManager records that TRInfo.findIndex maps to
     * this update's transaction and block. firedRowKeys is kept, so indexes that already fired
     * their visibility event do not fire it again. Each return in this method gives false.
     */
    @Override
    public boolean updateOutputData(UpdateDataInfo data) {
        if (formManager == null) return false;

        DataManager dataMgr = formManager.getDataManager();
        if (dataMgr == null) return false;

        if (data == null || data.nCount < 1) return false;

        // Rows are cleared before the binding check, so an update with no bindings still empties
        // the list.
        if (rowContainer != null) rowContainer.removeAllViews();

        Iterator iter = rowViews.values().iterator();
        while (iter.hasNext()) {
            FormListRowView row = (FormListRowView) iter.next();
            if (row != null) {
                row.release();
            }
        }

        rowViews.clear();
        rowDataList.clear();
        rowHeights.clear();
        rowMapNames.clear();

        if (trInfoList == null || trInfoList.size() < 1) return false;

        // For record i, one field is read per binding and joined in binding order. For example,
        // with bindings A, B and C, the result is A's value followed by B's and C's, each joined
        // through the second format.
        for (int i = 0; i < data.nCount; i++) {
            // A row is kept only when the second field has data
            boolean bValidRow = false;
            String strResult = "";

            for (int j = 0; j < trInfoList.size(); j++) {
                String strList = "";
                TRInfo trInfo = trInfoList.get(j);
                if (trInfo == null) continue;

                // Bindings that do not map to this transaction and block are skipped, and they add
                // nothing to the joined string.
                TRInfo.TRBlockField tbField = trInfo.findIndex(data.nTranIndex, data.nBlockIndex);
                if (tbField == null) continue;

                strList = dataMgr.getFieldData(false, i, tbField.trIndex, tbField.blockIndex, tbField.fieldIndex);

                // Only the binding at index 1 decides whether a row is kept; with fewer than two
                // bindings no record passes.
                if (j == 1) {
                    bValidRow = (strList != null && strList.length() >= 1);
                }

                if (strResult == null || strResult.length() < 1) {
                    strResult = String.format(NetSocketGlb.connect(""), strList);
                } else {
                    strResult = String.format(AxisWindowManager.decodeString(""), strResult, strList);
                }
            }

            if (!bValidRow) continue;

            rowDataList.add(strResult);
            // Rows built from data always use the ROW map's height and form name; a non-numeric
            // ROW height makes parseMapInt throw.
            rowHeights.add(String.format(NetSocketGlb.connect(""), parseMapInt(MAP_TYPE_ROW)));
            rowMapNames.add(lookupMapName(MAP_TYPE_ROW));
        }

        // Views are built here directly, not through mmHandler, so this runs on the calling
        // thread.
        for (int i = 0; i < rowDataList.size(); i++) {
            FormListRowView row = new FormListRowView(context);
            rowViews.put(i, row);
            row.LoadLinkForm(rowMapNames.get(i), String.format(AxisWindowManager.decodeString(""), i));
            row.setRowHeight(getRowMapHeight(i));

            String str = String.format(NetSocketGlb.connect(""), i, 0.f);
            str = String.format(AxisWindowManager.decodeString(""), str, rowDataList.get(i));
            row.triggerEvent("", NetSocketGlb.connect(""), str);

            rowContainer.addView(row);
        }

        return false;
    }

    /**
     * Null is ignored; any other value replaces the previous TRInfo.
     */
    public void setExport(final String szExport) {
        if (szExport == null) return;
        exportInfo = new TRInfo(szExport, false);
    }

    public TRInfo getTRInfoExport() {
        return exportInfo;
    }

    public void setRealImport(final String szRealImport) {
        if (szRealImport == null) return;
        realImportInfo = new TRInfo(szRealImport, true);
    }

    public TRInfo getTRInfoRealImport() {
        return realImportInfo;
    }

    @Override
    public void setCtlName(String name) {
        ctlName = name;
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    /**
     * Each position setter stores the value and then reapplies the whole layout for the form's
     * current screen type.
     */
    @Override
    public void setLeftPos(String left) {
        layout.setPos(LAYOUT.LEFT, left);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    /**
     * The string getters format getPosV, not the getPos value that the int getters return.
     */
    private String getLeftPosString() {
        return String.format(AxisWindowManager.decodeString(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setTopPos(String top) {
        layout.setPos(LAYOUT.TOP, top);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopPosString() {
        return String.format(NetSocketGlb.connect(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setWidthVal(String width) {
        layout.setPos(LAYOUT.WIDTH, width);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthString() {
        return String.format(AxisWindowManager.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setHeightVal(String height) {
        layout.setPos(LAYOUT.HEIGHT, height);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightString() {
        return String.format(NetSocketGlb.connect(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setVisible(String visible) {
        layout.setVisible(visible);
        layout.changeVisible(this, formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleString() {
        return layout.isVisible() ? "" : "";
    }

    /**
     * Index 0 holds the vertical layout slot and index 1 the horizontal one. This hides the
     * control when that slot is marked invisible but never makes it visible again.
     */
    @Override
    public void setLayoutVert(String listRect) {
        layout.setLayoutProps(listRect, 0);
        if (!layout.m_isVisible[0]) setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayoutHorz(String listRect) {
        layout.setLayoutProps(listRect, 1);
        if (!layout.m_isVisible[1]) setVisibility(View.INVISIBLE);
    }

    /**
     * Converts each slot from left, top, width and height to a Rect; for example, left 10, top 20,
     * width 100 and height 50 give Rect(10, 20, 110, 70).
     */
    @Override
    public boolean getLayoutInfo(Rect prev, Rect next) {
        if (prev == null || next == null) return false;
        prev.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
        next.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);

        return true;
    }

    @Override
    public void offsetLayout(boolean bLeft, boolean bTop, boolean bWidth, int offset) {
        if (layout == null) return;

        layout.offsetLayout(bLeft, bTop, bWidth, offset);
    }

    @Override
    public void setShimmerVisible(final boolean bVisible) {
    }

    public void setEventToChild(String ctlName) {
    }

    /**
     * Setting the ROW key schedules a full rebuild. The rebuild uses each row's stored name and
     * height, so only rows added afterwards pick up the new defaults.
     */
    private void setMapEntry(String key, String mapName, String mapHeight) {
        mapNames.put(key, mapName);
        mapHeights.put(key, mapHeight);

        if (key.equals(MAP_TYPE_ROW)) {
            Message msg = new Message();
            msg.what = 0;
            mmHandler.sendMessage(msg);
        }
    }

    private String lookupMapName(String key) {
        if (mapNames.containsKey(key)) {
            return mapNames.get(key);
        }

        return "";
    }

    private String lookupMapHeight(String key) {
        if (mapHeights.containsKey(key)) {
            return mapHeights.get(key);
        }

        return "";
    }

    /**
     * A missing key gives 0; a non-numeric stored height throws NumberFormatException to the
     * caller.
     */
    private int parseMapInt(String key) {
        if (mapHeights.containsKey(key)) {
            return Integer.parseInt(mapHeights.get(key));
        }

        return 0;
    }

    /**
     * Both values must be non-empty, and each must parse as an int or the call throws.
     */
    private void setPopupSize(String sleft, String sheight) {
        if (sleft == null || sleft.length() < 1 || sheight == null || sheight.length() < 1) return;

        listOffsetX = Integer.parseInt(sleft);
        screenHeight = Integer.parseInt(sheight);
    }

    /**
     * Grows the list only: with 2 rows, a count of 5 appends 3 empty rows that use the ROW
     * defaults and then rebuilds everything; a count of 2 or less changes nothing.
     */
    private void setRowCount(String strCount) {
        if (strCount == null || strCount.length() < 1) return;

        int count = Integer.parseInt(strCount);

        if (count <= rowDataList.size()) return;

        for (int i = rowDataList.size(); i < count; i++) {
            rowDataList.add("");
            rowHeights.add(String.format(AxisWindowManager.decodeString(""), parseMapInt(MAP_TYPE_ROW)));
            rowMapNames.add(mapNames.get(MAP_TYPE_ROW));
        }

        Message msg = new Message();
        msg.what = 0;
        mmHandler.sendMessage(msg);
    }

    public String getRowCount() {
        return String.format(NetSocketGlb.connect(""), rowDataList.size());
    }

    /**
     * Scrolls back to the top before releasing rows. Map definitions are kept, but firedRowKeys is
     * emptied so that new rows fire their visibility events.
     */
    public void SetClear() {
        if (rowContainer != null) rowContainer.removeAllViews();
        listView.fullScroll(View.FOCUS_UP);

        Iterator iter = rowViews.values().iterator();
        while (iter.hasNext()) {
            FormListRowView row = (FormListRowView) iter.next();
            if (row != null) {
                row.release();
            }
        }

        rowViews.clear();
        rowDataList.clear();
        rowHeights.clear();
        rowMapNames.clear();
        firedRowKeys.clear();
    }

    /**
     * Appends one row and builds its view immediately, without going through mmHandler, so it must
     * run on the UI thread like any Android view change. An empty height or map name falls back to
     * the ROW defaults.
     */
    private void addRowEntry(String row, String mapName, String height) {
        rowDataList.add(row);

        if (height != null && height.length() > 0) {
            rowHeights.add(height);
        } else {
            rowHeights.add(String.format(AxisWindowManager.decodeString(""), parseMapInt(MAP_TYPE_ROW)));
        }

        if (mapName != null && mapName.length() > 0) {
            rowMapNames.add(mapName);
        } else {
            rowMapNames.add(mapNames.get(MAP_TYPE_ROW));
        }

        FormListRowView listRow = new FormListRowView(context);
        // The new row's index is the last position in the parallel lists, which were all appended
        // to above.
        rowViews.put(rowMapNames.size() - 1, listRow);
        listRow.LoadLinkForm(rowMapNames.get(rowMapNames.size() - 1), String.format(NetSocketGlb.connect(""), rowMapNames.size() - 1));
        listRow.setRowHeight(getRowMapHeight(rowHeights.size() - 1));

        String str = String.format(AxisWindowManager.decodeString(""), rowMapNames.size() - 1, 0.f);
        str = String.format(NetSocketGlb.connect(""), str, row);
        listRow.triggerEvent("", AxisWindowManager.decodeString(""), str);

        rowContainer.addView(listRow);
    }

    /**
     * Changes the stored fields, then asks mmHandler to reload the existing views, which keeps the
     * sub-form unless the map name changed.
     */
    private void updateRowAt(int nRow, String row, String mapName, String height) {
        if (nRow < 0 || nRow >= rowDataList.size()) return;

        // Empty or null values leave the stored field unchanged; for example, passing only a
        // height keeps the row's data and form.
        if (row != null && row.length() > 0) rowDataList.set(nRow, row);
        if (height != null && height.length() > 0) rowHeights.set(nRow, height);
        if (mapName != null && mapName.length() > 0) rowMapNames.set(nRow, mapName);

        Message msg = new Message();
        msg.what = 1;
        mmHandler.sendMessage(msg);
    }

    /**
     * Out-of-range indexes return an empty string instead of throwing.
     */
    private String getRowDataAt(int nRow) {
        if (nRow < 0 || nRow >= rowDataList.size()) return "";
        return rowDataList.get(nRow);
    }

    private String getRowMapNameAt(int nRow) {
        if (nRow < 0 || nRow >= rowDataList.size()) return "";
        return rowMapNames.get(nRow);
    }

    private String getRowHeightAt(int nRow) {
        if (nRow < 0 || nRow >= rowDataList.size()) return "";
        return rowHeights.get(nRow);
    }

    /**
     * Replaces one column of a row's delimited string and pushes the new string to the row's form
     * directly, without a rebuild.
     */
    private void setCellDataAt(int nRow, int nCol, String data) {
        if (nRow < 0 || nRow >= rowDataList.size()) return;

        String rowStr = rowDataList.get(nRow);
        if (rowStr == null || rowStr.length() < 1) return;

        // Rebuild the row string with the given column replaced
        StringBuffer newRow = new StringBuffer();
        // StringTokenizer skips empty tokens, so empty columns are not counted: for a row with
        // columns a, empty and c, column 1 addresses c. A column past the last token leaves the
        // row unchanged.
        StringTokenizer tokenizer = new StringTokenizer(rowStr, NetSocketGlb.connect(""));

        int count = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // The first token is appended as it is, and every later one goes through a format that
            // adds the separator.
            if (newRow.equals("") || newRow.length() < 1) {
                if (count == nCol) {
                    newRow.append(data);
                } else {
                    newRow.append(token);
                }
            } else {
                if (count == nCol) {
                    newRow.append(String.format(AxisWindowManager.decodeString(""), data));
                } else {
                    newRow.append(String.format(NetSocketGlb.connect(""), token));
                }
            }

            count++;
        }

        if (newRow.length() > 0) rowDataList.set(nRow, newRow.toString());

        // Only an existing view is updated; if the row has no view yet, the new data appears at
        // the next build.
        FormListRowView row = rowViews.get(nRow);
        if (row != null) {
            String str = String.format(AxisWindowManager.decodeString(""), nRow, 0.f);
            str = String.format(NetSocketGlb.connect(""), str, rowDataList.get(nRow));
            row.triggerEvent("", AxisWindowManager.decodeString(""), str);
        }
    }

    /**
     * Uses the same token counting as setCellDataAt, so empty columns are skipped here as well.
     */
    private String getCellDataAt(int nRow, int nCol) {
        if (nRow < 0 || nRow >= rowDataList.size()) return "";

        String strRow = rowDataList.get(nRow);
        if (strRow == null || strRow.length() < 1) return "";

        StringTokenizer parse = new StringTokenizer(strRow, NetSocketGlb.connect(""));
        int count = 0;

        while (parse.hasMoreTokens()) {
            String token = parse.nextToken();
            if (count == nCol) return token;

            count++;
        }

        return "";
    }

    /**
     * All three parallel lists shrink together, and the full rebuild renumbers later rows.
     * firedRowKeys is not shifted, so each index keeps the fired state it had before the removal.
     */
    private void removeRowAt(int nRow) {
        if (nRow < 0 || nRow >= rowDataList.size()) return;

        rowDataList.remove(nRow);
        rowHeights.remove(nRow);
        rowMapNames.remove(nRow);

        Message msg = new Message();
        msg.what = 0;
        mmHandler.sendMessage(msg);
    }

    private void refreshRows() {
    }

    /**
     * Integer.parseInt throws on a non-numeric position; out-of-range rows are ignored.
     */
    private void scrollToRowIndex(final String nPos) {
        if (nPos == null || nPos.equals("")) return;

        final int row = Integer.parseInt(nPos);
        if (row < 0 || row >= rowDataList.size()) return;

        // Sum the heights of the rows above the target row
        scrollTargetY = 0;
        // Sums the stored heights of rows above the target; for example, heights 80, 120 and 100
        // with a target of row 2 give 200 before scaling.
        for (int i = 0; i < rowHeights.size(); i++) {
            if (i >= row) break;
            scrollTargetY += Integer.parseInt(rowHeights.get(i));
        }

        // The sum is converted with Util.calcResize before scrolling, and the scroll is posted so
        // that it runs after pending layout.
        scrollTargetY = Util.calcResize(scrollTargetY, 0);
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.scrollTo(0, scrollTargetY);
                }
            });
        }
    }

    /**
     * A new gesture clears clickEnabled, so a click counts only if this gesture later ends as a
     * tap.
     */
    private void setOnTouchDown(float x, float y) {
        touchTracking = true;
        touchDownX = x;
        touchDownY = y;
        clickEnabled = false;
    }

    /**
     * Worked cases with a slop of 50: a down at (100,300) and an up at (30,310) give dx 70 and dy
     * 10, a swipe toward the left, which fires the second event; an up at (120,320) gives 20 and
     * 20, which marks a click; an up at (160,360) gives 60 and 60, which does neither.
     */
    private void setOnTouchUp(float x, float y) {
        if (touchTracking) {
            float dx = Math.abs(touchDownX - x);
            float dy = Math.abs(touchDownY - y);

            // Horizontal swipe fires an event, a small movement counts as a click
            if (dx > dy && dx > touchSlop) {
                if (x - touchDownX > 0) {
                    dispatchEvent(AxisWindowManager.decodeString(""), NetSocketGlb.connect(""));
                } else {
                    dispatchEvent(AxisWindowManager.decodeString(""), NetSocketGlb.connect(""));
                }
            } else if (dx < touchSlop && dy < touchSlop) {
                clickEnabled = true;
            }
        }

        touchTracking = false;
        touchDownX = 0;
        touchDownY = 0;
    }

    /**
     * Android delivers onClick after the touch listener has handled ACTION_UP, so setOnTouchUp has
     * already cleared touchTracking and set clickEnabled. Clearing the flag afterwards makes one
     * tap produce one event.
     */
    private void setOnClick(int position, View view) {
        if (touchTracking) return;
        if (!clickEnabled) return;

        String args = String.format(AxisWindowManager.decodeString(""), position, rowDataList.get(position));
        dispatchEvent(NetSocketGlb.connect(""), args);
        clickEnabled = false;
    }

    /**
     * The row's top on screen is computed and then converted back with calcUnResize, so all popup
     * values are in unscaled units.
     */
    private void setOnLongClick(int position, View view) {
        Rect rectScroll = new Rect();
        listView.getGlobalVisibleRect(rectScroll);

        Rect rectRow = new Rect();
        view.getGlobalVisibleRect(rectRow);

        int statusBarHeight = Util.getStatusBarHeight();
        int offsetScroll = Util.calcResize(listOffsetX, 0);

        // Place the popup below the row, or above it when it does not fit
        int nTop = Util.calcUnResize(rectScroll.top - offsetScroll - statusBarHeight + (rectRow.top - rectScroll.top), 0);
        int nHeight = Util.calcUnResize(rectRow.height(), 0);
        // Worked case: nTop 400, listOffsetX 50, row height 80, popup height 300 and screenHeight
        // 800 give oTop 530 and oBottom 830. Because 830 exceeds 800, the popup moves above the
        // row: oTop 150, oBottom 530 and oHeight 270.
        int oTop = nTop + listOffsetX + nHeight;
        int oBottom = nTop + listOffsetX + nHeight + parseMapInt(MAP_TYPE_POPUP);
        int oHeight = screenHeight - oBottom;

        if (oBottom > screenHeight) {
            oTop = (nTop + listOffsetX) - parseMapInt(MAP_TYPE_POPUP);
            oBottom = nTop + listOffsetX + nHeight;
            oHeight = screenHeight - oBottom;
        }

        String args = String.format(AxisWindowManager.decodeString(""), position, listOffsetX, nTop, oTop, oBottom, oHeight, rowDataList.get(position));
        dispatchEvent(NetSocketGlb.connect(""), args);
    }

    /**
     * Each known event name wraps args in its own prefix and suffix before firing; names that
     * match none of the branches are dropped.
     */
    private void dispatchEvent(String eventName, String args) {
        if (formManager == null) return;

        if (eventName.equals(AxisWindowManager.decodeString(""))) {
            args = NetSocketGlb.connect("") + args + AxisWindowManager.decodeString("");
            formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), eventName, "", args);
        } else if (eventName.equals(NetSocketGlb.connect(""))) {
            args = AxisWindowManager.decodeString("") + args + NetSocketGlb.connect("");
            formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), eventName, "", args);
        } else if (eventName.equals(AxisWindowManager.decodeString(""))) {
            args = NetSocketGlb.connect("") + args + AxisWindowManager.decodeString("");
            formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), eventName, "", args);
        }
    }

    // Fires an event once for each row that has come into view up to bottomY
    private void notifyVisibleRows(int bottomY) {
        // nTopY is the running top of row i in scaled units (via Util.getY). With heights of 100
        // and a bottomY of 250, rows 0, 1 and 2 (tops 0, 100 and 200) fire, and the loop stops at
        // row 3, whose top is 300.
        int nTopY = 0;
        int nRows = rowHeights.size();

        for (int i = 0; i < nRows; i++) {
            if (nTopY > bottomY) break;

            String key = String.valueOf(i);

            // Already-fired rows are skipped, but the loop still adds their heights so that later
            // rows' tops stay correct.
            if (!firedRowKeys.containsKey(key)) {
                firedRowKeys.put(key, "");
                if (formManager != null) {
                    String arg = String.format(NetSocketGlb.connect(""), key);
                    formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()), AxisWindowManager.decodeString(""), NetSocketGlb.connect(""), arg);
                }
            }

            // A non-numeric stored height throws NumberFormatException here, which also aborts the
            // scroll callback that called this method.
            nTopY += Util.getY(Integer.parseInt(rowHeights.get(i)));
        }
    }
}
