/*
 * Shows five numeric counters side by side, and each one spins in 3D before it shows a new value.
 * XML attributes passed to initProperty bind each of the five slots to a data descriptor, in one
 * array for queried data and one for real-time data. initAfterCreate must then connect those
 * descriptors to the form's DataManager. After that, updateOutputData and updateRealData look up
 * the field for each matching slot, and setData routes the trimmed text to that slot's label.
 * Script property access goes through static reflective getter and setter maps filled by
 * loadFunction. Position, size and visibility are kept per orientation in a LAYOUT object and
 * reapplied for the current screen type.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.Rotate3dAnimation;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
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

public class CtlItemCountTicker extends LinearLayout implements ICtlBase, ICtlGridDescription {
    //#region  field
    static Map<String, Method> propertySetters = new HashMap();
    /**
     * Static tables shared by every instance, mapping a script property name to the reflective
     * getter and setter that loadFunction resolved; a later registration with the same name
     * replaces the earlier one.
     */
    static Map<String, Method> propertyGetters = new HashMap();
    private final int slotCount = 5;
    /**
     * Per-slot descriptors for queried data, indexed 0 to 4 in the same order as the five labels;
     * a null entry means that slot is never updated.
     */
    TRInfo[] tickerInfos = new TRInfo[slotCount];
    /**
     * Same slot layout as tickerInfos but for real-time data, built with the real flag set and
     * consumed only by updateRealData.
     */
    TRInfo[] realTickerInfos = new TRInfo[slotCount];
    /**
     * Index passed to ResourceManager.getFontSize, not a pixel size; it is applied to all labels
     * at creation and again by setFontSize.
     */
    private int fontSize = 0;
    private String ctlName;
    private boolean enabledFlag = true;
    private FormManager formManager;
    private ControlManager controlManager;
    private ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Holds left, top, width, height and visibility separately for index 0 and index 1, which the
     * layout code pairs with screen types 0 and 1.
     */
    private LAYOUT layout;
    private String descriptionPrefix = "";
    private String descriptionSuffix = "";
    private String caption = "";
    /**
     * Computed once per instance and used as the fixed height of every label.
     */
    private final int labelHeight = Util.calcResize(30, 0);
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;
    private TextView fifthLabel;
    //#endregion field

    public CtlItemCountTicker(Context context, FormManager formManager, ControlManager controlManager) {
        super(context);
        this.formManager = formManager;
        this.controlManager = controlManager;
        layout = new LAYOUT(formManager);
        // Horizontal orientation with bottom-centered gravity puts the labels in one row along the
        // bottom edge, above the bottom padding set next.
        setOrientation(HORIZONTAL);
        setBackgroundDrawable(ResourceManager.getSingleImage(""));
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setPadding(0, 0, 0, Util.calcResize(30, 0));
        // Labels are created last so the gravity and padding above already apply when they are
        // added.
        initLabels();
    }

    /**
     * Each label gets width 0 and weight 1, so the five split the row equally; a 500 px wide
     * control gives each label 100 px. The first two labels share one color index, the middle
     * label uses another, and the last two share a third.
     */
    private void initLabels() {
        firstLabel = new TextView(getContext());
        firstLabel.setGravity(Gravity.CENTER);
        firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
        firstLabel.setTextColor(ResourceManager.getColor(20));
        firstLabel.setTypeface(ResourceManager.getFont());
        addView(firstLabel, new LinearLayout.LayoutParams(0, labelHeight, 1));

        secondLabel = new TextView(getContext());
        secondLabel.setGravity(Gravity.CENTER);
        secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
        secondLabel.setTextColor(ResourceManager.getColor(20));
        secondLabel.setTypeface(ResourceManager.getFont());
        addView(secondLabel, new LinearLayout.LayoutParams(0, labelHeight, 1));

        thirdLabel = new TextView(getContext());
        thirdLabel.setGravity(Gravity.CENTER);
        thirdLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
        thirdLabel.setTextColor(ResourceManager.getColor(5));
        thirdLabel.setTypeface(ResourceManager.getFont());
        addView(thirdLabel, new LinearLayout.LayoutParams(0, labelHeight, 1));

        fourthLabel = new TextView(getContext());
        fourthLabel.setGravity(Gravity.CENTER);
        fourthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
        fourthLabel.setTextColor(ResourceManager.getColor(21));
        fourthLabel.setTypeface(ResourceManager.getFont());
        addView(fourthLabel, new LinearLayout.LayoutParams(0, labelHeight, 1));

        fifthLabel = new TextView(getContext());
        fifthLabel.setGravity(Gravity.CENTER);
        fifthLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
        fifthLabel.setTextColor(ResourceManager.getColor(21));
        fifthLabel.setTypeface(ResourceManager.getFont());
        addView(fifthLabel, new LinearLayout.LayoutParams(0, labelHeight, 1));
    }

    private void setLabelAnimation(final TextView label, final String value) {
        // Integer division happens before the widening to float, so a 101 px wide label pivots at
        // 50.0 rather than 50.5.
        float centerX = label.getWidth() / 2;
        float centerY = label.getHeight() / 2;

        // An empty value clears the label; any other value must parse as an int, and a non-numeric
        // string throws NumberFormatException out of this method.
        final String fmtStr = value.equals("") ? "" : String.format(OpenScreenInfo.decodeXorString(""), Integer.parseInt(value));

        // Skips the animation when the formatted text is already shown, so repeated updates with
        // an unchanged value do not spin the label.
        if (label.getText().toString().equals(fmtStr)) return;

        // Full 360-degree turn about the label's center; with the vertical flag set, it flips
        // top-to-bottom over 500 ms and speeds up as it goes.
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, centerX, centerY, 0, true);
        rotation.setDuration(500);
        rotation.setVert(true);
        // Keeps the end transformation applied after the animation finishes, so the label stays at
        // its final angle instead of snapping back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The new text appears only when the rotation ends, so during the 500 ms spin the
                // old value is still visible.
                label.setText(fmtStr);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        label.startAnimation(rotation);
    }

    /**
     * Routes a value to the label for slot 0 through 4; any other slot index falls through the
     * switch and is ignored.
     */
    private void setData(int slot, String value) {
        value = value.replace("", "");

        switch (slot) {
            case 0:
                setLabelAnimation(firstLabel, value);
                break;
            case 1:
                setLabelAnimation(secondLabel, value);
                break;
            case 2:
                setLabelAnimation(thirdLabel, value);
                break;
            case 3:
                setLabelAnimation(fourthLabel, value);
                break;
            case 4:
                setLabelAnimation(fifthLabel, value);
                break;
        }
    }

    /**
     * Registers every non-null descriptor of both arrays with the form's DataManager, passing this
     * control so it can receive updates; it must run after initProperty has filled the arrays.
     */
    private void connectDataInfos() {
        DataManager ds = formManager.getDataManager();
        for (int i = 0; i < slotCount; i++) {
            TRInfo trInfo = tickerInfos[i];
            if (trInfo != null) {
                trInfo.connectDataInfo(ds, this);
            }
        }
        for (int i = 0; i < slotCount; i++) {
            TRInfo trInfo = realTickerInfos[i];
            if (trInfo != null) {
                trInfo.connectDataInfo(ds, this);
            }
        }
    }

    // Registers the script-accessible properties and fields of the class described by the JSON definition
    public static void loadFunction(ScriptObject so, JSONObject func) {
        // Class resolution: when the class entry is a JSON array, each suffix is tried in turn
        // with the same prefix and the first class that loads wins, with load failures swallowed;
        // a single string is loaded directly and an error there aborts the whole registration.
        try {
            Class<?> clazz = null;
            int type = func.getInt(LayoutUtil.decodeXorString(""));
            String typeName = func.getString("name");
            Object fullCls = func.get(OpenScreenInfo.decodeXorString(""));
            if (fullCls instanceof JSONArray) {
                String prefix = func.getString(LayoutUtil.decodeXorString(""));
                JSONArray arr = (JSONArray) fullCls;

                for (int i = 0; i < arr.length(); i++) {
                    String suffix = arr.getString(i);
                    try {
                        clazz = Class.forName(prefix + OpenScreenInfo.decodeXorString("") + suffix);
                        break;
                    } catch (Exception e) {
                    }
                }
            } else if (fullCls instanceof String) {
                String prefix = func.getString(LayoutUtil.decodeXorString(""));
                String suffix = (String) fullCls;

                clazz = Class.forName(prefix + OpenScreenInfo.decodeXorString("") + suffix);
            } else {
                throw new IllegalArgumentException(LayoutUtil.decodeXorString(""));
            }

            // Both the method list and the field list are optional; a missing list counts as zero
            // entries.
            JSONArray funcObjs = func.optJSONArray(OpenScreenInfo.decodeXorString(""));
            JSONArray fieldObjs = func.optJSONArray(LayoutUtil.decodeXorString(""));
            // Counts one slot for each getter flag and one for each setter flag; for example two
            // methods, one with both flags and one with only a getter, plus three fields give
            // propSize 3 and totalSize 6.
            int propSize = 0;
            if (funcObjs != null) {
                for (int i = 0; i < funcObjs.length(); i++) {
                    JSONObject jobj = funcObjs.getJSONObject(i);
                    boolean getVal = jobj.optBoolean(OpenScreenInfo.decodeXorString(""), false);
                    boolean setVal = jobj.optBoolean(LayoutUtil.decodeXorString(""), false);
                    if (getVal) propSize++;
                    if (setVal) propSize++;
                }
            }

            int totalSize = propSize;
            if (fieldObjs != null) {
                totalSize += fieldObjs.length();
            }

            // Registration is bracketed: begin reserves totalSize entries for this type id, each
            // add follows, and end closes the type, so all adds must fall between these two calls.
            so.beginRegMetaExtObject(type, typeName, totalSize);
            if (funcObjs != null) {
                for (int i = 0; i < funcObjs.length(); i++) {
                    JSONObject jobj = funcObjs.getJSONObject(i);
                    String propName = jobj.getString(OpenScreenInfo.decodeXorString(""));
                    boolean getVal = jobj.optBoolean(LayoutUtil.decodeXorString(""), false);
                    boolean setVal = jobj.optBoolean(OpenScreenInfo.decodeXorString(""), false);
                    String getPrefix = LayoutUtil.decodeXorString("");
                    String setPrefix = OpenScreenInfo.decodeXorString("");
                    String getter = null;
                    String setter = null;

                    // A getter is looked up as a public method with no parameters and a setter as
                    // one taking a single String; getMethod throws if no such method exists, which
                    // ends the registration through the outer catch.
                    if (getVal) {
                        getter = LayoutUtil.decodeXorString("") + propName;
                        propertyGetters.put(propName, clazz.getMethod(getter));
                        getPrefix = "";
                    }
                    if (setVal) {
                        setter = OpenScreenInfo.decodeXorString("") + propName;
                        propertySetters.put(propName, clazz.getMethod(setter, new Class<?>[]{String.class}));
                        setPrefix = "";
                    }
                    // An entry is added for every method object even when neither flag is set, in
                    // which case both method names stay null and the default prefixes are passed.
                    so.addRegMetaExtObject(type, propName, clazz, getter, setter, getPrefix, setPrefix, true);
                }
            }
            // Plain fields register with no getter or setter method, using the prefixes and sync
            // flag that the JSON entry gives.
            if (fieldObjs != null) {
                for (int i = 0; i < fieldObjs.length(); i++) {
                    JSONObject jobj = fieldObjs.getJSONObject(i);
                    String fieldName = jobj.getString(LayoutUtil.decodeXorString(""));
                    String getPrefix = jobj.getString(OpenScreenInfo.decodeXorString(""));
                    String setPrefix = jobj.getString(LayoutUtil.decodeXorString(""));
                    boolean sync = jobj.getBoolean(OpenScreenInfo.decodeXorString(""));
                    so.addRegMetaExtObject(type, fieldName, clazz, null, null, getPrefix, setPrefix, sync);
                }
            }
            so.endRegMetaExtObject(type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //#region common-control-method

    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String value) {
        setCtlName(value);
    }

    public String ctl_get_left() {
        return getLeftPosText();
    }

    public void ctl_set_left(String value) {
        setLeftPos(value);
    }

    public String ctl_get_top() {
        return getTopPosText();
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

    public void ctl_set_ly_vert(String layoutProp) {
        setLayoutVert(layoutProp);
    }

    public void ctl_set_ly_horz(String layoutProp) {
        setLayoutHorz(layoutProp);
    }

    public String ctl_get_enable() {
        return getEnableText();
    }

    public void ctl_set_enable(String value) {
        setEnable(value);
    }

    //#endregion common-control-method

    public void ctl_set_fontsize(String value) {
        setFontSize(value);
    }

    public void ctl_set_resize(String value) {
        setAutoResize(value);
    }

    /**
     * Looks up the setter registered for the name and invokes it on this control; an unregistered
     * name does nothing, and any exception from the reflective call is printed and swallowed.
     */
    private void setPropMethod(String name, Object... val) {
        try {
            Method func = propertySetters.get(name);
            if (func != null) {
                func.invoke(this, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string form of the registered getter's result; an unregistered name or a null
     * result raises an exception that is caught here, and the method then returns an empty string.
     */
    private String invokeGetter(String name, Object... val) {
        try {
            return propertyGetters.get(name).invoke(this, val).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    /**
     * The text getters format the LAYOUT value from getPosV, while getLeftPos and the other int
     * getters return getPos.
     */
    private String getLeftPosText() {
        return String.format(LayoutUtil.decodeXorString(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setLeftPos(String value) {
        // Each position or size setter stores the value in LAYOUT and then reapplies the layout
        // for the current screen type, so the change shows at once.
        layout.setPos(LAYOUT.LEFT, value);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopPosText() {
        return String.format(OpenScreenInfo.decodeXorString(""), layout.getPosV(LAYOUT.TOP));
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

    private String getWidthText() {
        return String.format(LayoutUtil.decodeXorString(""), layout.getPosV(LAYOUT.WIDTH));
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

    private String getHeightText() {
        return String.format(OpenScreenInfo.decodeXorString(""), layout.getPosV(LAYOUT.HEIGHT));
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

    private String getVisibleText() {
        return layout.isVisible() ? "" : "";
    }

    @Override
    public void setVisible(String value) {
        // Stores the flag, then lets LAYOUT change this view's visibility for the current screen
        // type.
        layout.setVisible(value);
        layout.changeVisible(this, formManager.getScreenType());
    }

    @Override
    public void setLayoutVert(String layoutProp) {
        layout.setLayoutProps(layoutProp, 0);
        // Hides the view only when the orientation just set is the active one and is marked
        // invisible; this method never makes the view visible again.
        if (!layout.m_isVisible[0] && formManager.getScreenType() == 0) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String layoutProp) {
        layout.setLayoutProps(layoutProp, 1);
        if (!layout.m_isVisible[1] && formManager.getScreenType() == 1) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayout(int screenType) {
        layout.changeLayout(this, screenType);
    }

    @Override
    public void changeLayoutMode(int screenType) {
        setLayout(screenType);
    }

    public void setEnable(String value) {
        setEnableColor(enabledFlag = "".equals(value));
        setEnabled(enabledFlag);
    }

    private String getEnableText() {
        return enabledFlag ? "" : "";
    }

    /**
     * Parses the value as a font size index and applies it to all five labels at once.
     */
    private void setFontSize(String value) {
        fontSize = Integer.parseInt(value);
        for (TextView label : new TextView[]{firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel})
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    @Override
    public void setCaption(String value) {
        caption = value;
    }

    //#region extends-from-ICtlBase

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getDisplayCaption() {
        return "";
    }

    @Override
    public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element) {
        // Walks the element's attribute list in order and feeds each name and value pair to
        // initProperty; it returns true whatever the attributes contain.
        TBXML.TBXMLAttribute attr = element.firstAttribute;

        while (attr != null) {
            String name = xml.attributeName(attr);
            String val = xml.attributeValue(attr);
            initProperty(name, val);
            attr = attr.next;
        }

        return true;
    }

    @Override
    public void initProperty(String name, String val) {
        // Binding attributes create a descriptor for the matching slot; queried-data names fill
        // tickerInfos and names starting with "real" fill realTickerInfos with the real flag set.
        // A null value leaves the slot unchanged, and a later attribute with the same name
        // replaces the earlier descriptor.
        if (name != null) {
            if (name.equalsIgnoreCase("advlim") && val != null) {
                tickerInfos[0] = new TRInfo(val, false);
            }
            if (name.equalsIgnoreCase("")) {
                if (val != null) {
                    tickerInfos[1] = new TRInfo(val, false);
                }
            } else if (name.equalsIgnoreCase("nochg")) {
                if (val != null) {
                    tickerInfos[2] = new TRInfo(val, false);
                }
            } else if (name.equalsIgnoreCase("dec")) {
                if (val != null) {
                    tickerInfos[3] = new TRInfo(val, false);
                }
            } else if (name.equalsIgnoreCase("declim")) {
                if (val != null) {
                    tickerInfos[4] = new TRInfo(val, false);
                }
            } else if (name.equalsIgnoreCase("realadvlim")) {
                if (val != null) {
                    realTickerInfos[0] = new TRInfo(val, true);
                }
            } else if (name.equalsIgnoreCase("realadv")) {
                if (val != null) {
                    realTickerInfos[1] = new TRInfo(val, true);
                }
            } else if (name.equalsIgnoreCase("realnochg")) {
                if (val != null) {
                    realTickerInfos[2] = new TRInfo(val, true);
                }
            } else if (name.equalsIgnoreCase("realdec")) {
                if (val != null) {
                    realTickerInfos[3] = new TRInfo(val, true);
                }
            } else if (name.equalsIgnoreCase("realdeclim")) {
                if (val != null) {
                    realTickerInfos[4] = new TRInfo(val, true);
                }
            } else {
                // Any name not matched above is treated as a script property and passed to the
                // reflective setter table.
                setPropMethod(name, val);
            }
        }
    }

    @Override
    public void setProperty(String name, String val) {
        if (name != null) {
            setPropMethod(name, val);
        }
    }

    @Override
    public String getProperty(String name) {
        return invokeGetter(name);
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        // The params object is built once, so width and height come from the first call; each
        // later call only refreshes the left and top margins.
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }
        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
        return layoutParams;
    }

    /**
     * Dims the background to alpha 100 when disabled and restores 255 when enabled; a control with
     * no background drawable is left as it is.
     */
    private void setEnableColor(boolean isEnabled) {
        if (isEnabled) {
            if (this.getBackground() != null) {
                this.getBackground().setAlpha(255);
            }
        } else {
            if (this.getBackground() != null) {
                this.getBackground().setAlpha(100);
            }
        }
    }

    @Override
    public void initAfterCreate() {
        // Data binding runs here rather than in the constructor, because the slot descriptors
        // exist only after the attributes have been parsed.
        connectDataInfos();

        // Reapplies the dimmed look for a control disabled during property setup.
        if (!enabledFlag)
            setEnableColor(enabledFlag);
    }

    @Override
    public boolean updateInputData(UpdateDataInfo update) {
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo update) {
        DataManager dm = formManager.getDataManager();
        FieldData fdata = new FieldData();
        // Reads the last record of the update; nCount 3 gives index 2, and nCount 0 gives -1,
        // which skips all slots and returns false.
        int nUpdateIndex = update.nCount - 1;
        boolean res = false;

        if (nUpdateIndex >= 0) {
            for (int i = 0; i < slotCount; i++) {
                TRInfo trInfo = tickerInfos[i];
                if (trInfo != null) {
                    TRInfo.TRBlockField blkInfo = trInfo.findIndex(update.nTranIndex, update.nBlockIndex);
                    if (blkInfo != null) {
                        // Only slots whose descriptor matches the update's transaction and block
                        // index are read; res keeps the result of the last matching read, not of
                        // all of them.
                        res = dm.getFieldData(false, nUpdateIndex, blkInfo.trIndex, blkInfo.blockIndex, blkInfo.fieldIndex, fdata);
                        if (res) {
                            setData(i, fdata.strData.trim());
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public void updateRealData(UpdateDataInfo update) {
        DataManager dm = formManager.getDataManager();
        FieldData fdata = new FieldData();
        int nUpdateIndex = update.nCount - 1;

        if (nUpdateIndex >= 0) {
            for (int i = 0; i < slotCount; i++) {
                TRInfo trInfo = realTickerInfos[i];
                if (trInfo != null) {
                    TRInfo.TRBlockField blkInfo = trInfo.findIndex(update.nTranIndex, update.nBlockIndex);
                    if (blkInfo != null) {
                        // Same flow as updateOutputData but with the real-time flag and the
                        // realTickerInfos array, and no result is reported.
                        if (dm.getFieldData(true, nUpdateIndex, blkInfo.trIndex, blkInfo.blockIndex, blkInfo.fieldIndex, fdata)) {
                            setData(i, fdata.strData.trim());
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getControlType() {
        return "TICKER";
    }

    @Override
    public int getControlID() {
        return 38;
    }

    private void setAutoResize(String value) {
        layout.setResizeProps(value);
    }

    @Override
    public void onChangeParentSize(int width, int height, int newWidth, int newHeight) {
        // Parent size changes are ignored unless auto-resize was turned on through setAutoResize.
        if (!layout.isAutoResize()) return;

        layout.setAutoResizeRect(this, formManager.getScreenType(), newWidth, newHeight);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void reloaded() {
    }

    @Override
    public String procMessage(String pt, String param, Object data) {
        return null;
    }

    //#endregion extends-from-ICtlBase

    //#region extends-from-ICtlGridDescription

    @Override
    public void initDescription(String captionFx) {
        // The captionFx argument is not used; the description is the stored caption wrapped in the
        // description prefix and suffix fields.
        setContentDescription(descriptionPrefix + getCaption() + descriptionSuffix);
    }

    @Override
    public String getDescription() {
        // Returns an empty string rather than null when no content description has been set.
        if (getContentDescription() == null)
            return "";
        return getContentDescription().toString();
    }

    @Override
    public void setDescription(String value) {
        setContentDescription(descriptionPrefix + value + descriptionSuffix);
    }

    @Override
    public void changeLayoutProps(int nScreenType) {
        layout.changeLayoutProps(nScreenType);
    }

    @Override
    public boolean getLayoutInfo(Rect vertRect, Rect horzRect) {
        // Turns the stored left, top, width and height for each orientation into rectangles; left
        // 10 with width 100 gives a right edge of 110. Both rectangles must be non-null, otherwise
        // nothing is written and the result is false.
        if (vertRect != null && horzRect != null) {
            vertRect.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
            horzRect.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
            return true;
        }
        return false;
    }

    @Override
    public void offsetLayout(boolean isVert, boolean isHorz, boolean isInc, int amount) {
        if (layout == null) return;

        layout.offsetLayout(isVert, isHorz, isInc, amount);
    }

    //#endregion extends-from-ICtlGridDescription

    @Override
    public void initDone() {
    }

    @Override
    public void setShimmerVisible(boolean isVisible) {
    }

    public void setTickerValue(String key, String value) {
    }
}
