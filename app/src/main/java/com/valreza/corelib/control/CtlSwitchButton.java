/*
 * A sliding on/off switch for script-driven forms: a track layout holds a half-width knob button,
 * and the knob's left margin is offMargin (0) when off and onMargin (half the width) when on.
 * Named properties reach the control through static reflection maps that loadFunction fills, so
 * loadFunction has to run before initWithXMLAttribute applies each XML attribute and then calls
 * initSwitch to build the views. Touch input drags the knob, and on release setScrollSwitch picks
 * the final state and starts a CustomTimer that steps the margin. When the knob settles, setSwitch
 * fires the on or off event through the FormManager.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.CustomTimer;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlSwitchButton extends RelativeLayout implements ICtlBase, ICtlGridDescription, View.OnTouchListener {

    /**
     * Default track and knob sizes scaled through Util.calcResize; only onMargin's initial value
     * uses them, and initSwitch later overwrites it with half the layout width.
     */
    public final int SWITCH_BG_WIDTH = Util.calcResize(97, 1);
    public final int SWITCH_BG_HEIGHT = Util.calcResize(28, 0);
    public final int SWITCH_BTN_WIDTH = Util.calcResize(49, 1);
    private FormManager formManager;
    private ControlManager controlManager;
    private LAYOUT layout;
    private String ctlName;
    private RelativeLayout trackLayout;
    private LayoutParams buttonParams;
    private Button switchButton;
    /**
     * Knob margin for the on position; with the defaults this is the scaled 97 minus the scaled
     * 49, until initSwitch resets it.
     */
    private int onMargin = SWITCH_BG_WIDTH - SWITCH_BTN_WIDTH;
    private int offMargin = 0;
    /**
     * Opaque white used for the on caption while the knob is being dragged; textColor is white at
     * alpha 0xAA and is used once the switch settles.
     */
    private int transitionTextColor = 0xFFFFFFFF;
    private int textColor = 0xAAFFFFFF;
    private int fontType = 0;
    private int fontSize = 2;
    private boolean enabled = true;
    private String prefixDesc = "";
    private String suffixDesc = "";
    private String onCaption = "";
    private String offCaption = "OFF";
    private boolean switchOn = false;
    /**
     * X of the last ACTION_DOWN in the touched view's coordinates; dragSwitch measures each move
     * against it.
     */
    private int touchDownX;
    /**
     * Counts MOVE events since the last down; dragging becomes true only after more than 3 moves,
     * so fewer count as a tap.
     */
    private int moveCount = 0;
    private boolean dragging = false;
    /**
     * Pixels the knob margin moves on each timer tick during the settle animation.
     */
    private static final int animStep = 8;
    private CustomTimer animTimer;

    /**
     * Shared by all instances and keyed by script property name; loadFunction fills them, and
     * setPropMethod and invokeGetter look names up in them.
     */
    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();

    // Registers the script-accessible properties and fields described by the JSON definition.
    public static void loadFunction(ScriptObject scriptCtl, JSONObject json) {
        try {
            // Reads the control ID, type and candidate class name or names from the definition.
            int controlID = json.getInt(GridDataComparator.decodeString(""));
            String controlType = json.getString("");
            Object libNames = json.get(GifDecoder.decodeString(""));

            Class<?> clazz = null;

            // An array lists candidate class names that are tried in order, and the first one that
            // loads wins; a single string must load or the outer catch ends registration.
            if (libNames instanceof JSONArray) {
                final String prefix = json.getString(GridDataComparator.decodeString(""));
                final JSONArray jsonPkgNames = (JSONArray) libNames;
                for (int i = 0; i < jsonPkgNames.length(); i++) {
                    final String classname = jsonPkgNames.getString(i);
                    try {
                        clazz = Class.forName(prefix + GifDecoder.decodeString("") + classname);
                        break;
                    } catch (Exception e) {
                        // try the next candidate class name
                    }
                }
            } else if (libNames instanceof String) {
                final String prefix = json.getString(GridDataComparator.decodeString(""));
                final String classname = (String) libNames;
                clazz = Class.forName(prefix + GifDecoder.decodeString("") + classname);
            } else {
                throw new IllegalArgumentException(GridDataComparator.decodeString(""));
            }
            final JSONArray jsonMethods = json.optJSONArray(GifDecoder.decodeString(""));
            final JSONArray jsonFields = json.optJSONArray(GridDataComparator.decodeString(""));

            // First pass only counts slots: each method entry adds one for a getter flag and one
            // for a setter flag, and each field adds one. For example, entries with both flags,
            // one flag and none, plus 2 fields, give 2+1+0+2 = 5.
            int nMethods = 0;
            if (jsonMethods != null) {
                for (int i = 0; i < jsonMethods.length(); i++) {
                    JSONObject jsonMethod = jsonMethods.getJSONObject(i);
                    boolean cachable_set = jsonMethod.optBoolean(GifDecoder.decodeString(""), false);
                    boolean cachable_get = jsonMethod.optBoolean(GridDataComparator.decodeString(""), false);
                    if (cachable_set)
                        nMethods++;
                    if (cachable_get)
                        nMethods++;
                }
            }

            scriptCtl.beginRegMetaExtObject(
                    controlID,
                    controlType,
                    nMethods + (jsonFields != null ? jsonFields.length()
                            : 0));

            if (jsonMethods != null) {
                for (int i = 0; i < jsonMethods.length(); i++) {
                    JSONObject jsonMethod = jsonMethods.getJSONObject(i);
                    String metaMethodName = jsonMethod.getString(GifDecoder.decodeString(""));
                    boolean cachable_get = jsonMethod.optBoolean(GridDataComparator.decodeString(""), false);
                    boolean cachable_set = jsonMethod.optBoolean(GifDecoder.decodeString(""), false);
                    // Default prefix and postfix, each cleared to empty when the entry gets a real
                    // getter or setter.
                    String prefix = GridDataComparator.decodeString("");
                    String postfix = GifDecoder.decodeString("");
                    String getMethodName = null;
                    String setMethodName = null;

                    if (cachable_get) {
                        getMethodName = GridDataComparator.decodeString("") + metaMethodName;
                        // Getters are looked up with no parameters and setters with one String
                        // parameter; a later entry with the same name replaces the earlier method
                        // in the static map.
                        getterMethods.put(metaMethodName, clazz.getMethod(getMethodName));
                        prefix = "";
                    }
                    if (cachable_set) {
                        setMethodName = GifDecoder.decodeString("") + metaMethodName;
                        setterMethods.put(metaMethodName, clazz.getMethod(setMethodName, String.class));
                        postfix = "";
                    }
                    scriptCtl.addRegMetaExtObject(
                            controlID,
                            metaMethodName,
                            clazz,
                            getMethodName,
                            setMethodName,
                            prefix,
                            postfix,
                            true);
                }
            }

            if (jsonFields != null) {
                for (int i = 0; i < jsonFields.length(); i++) {
                    JSONObject jsonField = jsonFields.getJSONObject(i);
                    String fieldName = jsonField.getString(GridDataComparator.decodeString(""));
                    String fieldPrefix = jsonField.getString(GifDecoder.decodeString(""));
                    String fieldPostfix = jsonField.getString(GridDataComparator.decodeString(""));
                    boolean cachable = jsonField.getBoolean(GifDecoder.decodeString(""));

                    // Fields are registered without getter or setter names and carry only their
                    // prefix, postfix and cachable flag.
                    scriptCtl.addRegMetaExtObject(
                            controlID,
                            fieldName,
                            clazz,
                            null,
                            null,
                            fieldPrefix,
                            fieldPostfix,
                            cachable);
                }
            }
            // Reached only if every lookup above succeeded; any exception skips the end call and
            // is only printed.
            scriptCtl.endRegMetaExtObject(controlID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the managers and creates the layout holder; no child views exist until
     * initSwitch runs.
     */
    public CtlSwitchButton(Context context, FormManager mgr, ControlManager fMgr) {
        super(context);
        formManager = mgr;
        controlManager = fMgr;
        layout = new LAYOUT(mgr);
    }

    /**
     * Builds the track at full size and the knob at half width. For example, width 200 gives a
     * 100-wide knob with onMargin 100 and offMargin 0.
     */
    public void initSwitch() {
        onMargin = getWidthVal() / 2;

        trackLayout = new RelativeLayout(getContext());
        // The track and the knob share this control as touch listener; onTouch tells them apart by
        // the view passed in.
        trackLayout.setOnTouchListener(this);
        trackLayout.setBackgroundDrawable(ResourceManager.getSingleImage(""));
        RelativeLayout.LayoutParams trackParams = new LayoutParams(getWidthVal(), getHeightVal());
        addView(trackLayout, trackParams);

        buttonParams = new LayoutParams(getWidthVal() / 2, getHeightVal());
        switchButton = new Button(getContext());
        switchButton.setLayoutParams(buttonParams);
        // Text size is derived from a third of the control width together with the fontSize
        // setting.
        switchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceManager.getFontSize(GifDecoder.decodeString(""), getWidthVal() / 3, fontSize, false));
        switchButton.setGravity(Gravity.CENTER);
        switchButton.setTextColor(textColor);
        switchButton.setOnTouchListener(this);
        trackLayout.addView(switchButton);

        // Applies the stored state; setSwitch also sets the caption and fires the matching event.
        setSwitch(switchOn);
    }

    /**
     * The ctl_get_/ctl_set_ pairs expose typed members as String-valued accessors with names that
     * the reflection lookups can bind to.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String name) {
        setCtlName(name);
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

    public void ctl_set_ly_vert(String value) {
        setLayoutVert(value);
    }

    public void ctl_set_ly_horz(String value) {
        setLayoutHorz(value);
    }

    public String ctl_get_checkstate() {
        return getCheckString();
    }

    public void ctl_set_checkstate(String value) {
        setCheck(value);
    }

    public String ctl_get_caption() {
        return "";
    }

    public void ctl_set_caption(String value) {
        setCaption(value);
    }

    public void ctl_set_fonttype(String value) {
        setFontType(value);
    }

    public void ctl_set_fontsize(String value) {
        setFontSize(value);
    }

    public String ctl_get_dispcaption() {
        return getDisplayCaption();
    }

    public String ctl_get_des() {
        return getDescription();
    }

    public void ctl_set_des(String value) {
        initDescription(value);
    }

    public void ctl_set_resize(String value) {
        layout.setResizeProps(value);
    }

    /**
     * Splits desc at a marker: the text before it becomes prefixDesc and the text after it becomes
     * suffixDesc. Without a marker the whole string becomes the suffix and the old prefix is kept.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initDescription(String desc) {
        int dPos = desc.indexOf(GridDataComparator.decodeString(""));
        if (dPos != -1) {
            prefixDesc = desc.substring(0, dPos);
            suffixDesc = desc.substring(dPos + GifDecoder.decodeString("").length());
        } else {
            suffixDesc = desc;
        }
        setContentDescription(prefixDesc + getCaption() + suffixDesc);
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getDescription() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    public void setDescription(String desc) {
        // Wraps the new text in the prefix and suffix stored by initDescription.
        setContentDescription(prefixDesc + desc + suffixDesc);
    }

    /**
     * Unknown names are ignored; exceptions thrown by the setter, such as a non-numeric font size,
     * are caught and printed.
     */
    private void setPropMethod(String name, Object... args) {
        try {
            final Method m = setterMethods.get(name);
            if (m != null) {
                m.invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string whenever lookup or invocation throws.
     */
    private String invokeGetter(String name, Object... args) {
        String retVal = "";
        try {
            Method m = getterMethods.get(name);
            retVal = m.invoke(this, args).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String getLeftString() {
        String left = String.format(GridDataComparator.decodeString(""), layout.getPosV(LAYOUT.LEFT));
        return left;
    }

    @Override
    public void setLeftPos(String left) {
        // Every position or size setter re-applies the layout for the current screen type so the
        // change shows at once.
        layout.setPos(LAYOUT.LEFT, left);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopString() {
        String top = String.format(GifDecoder.decodeString(""), layout.getPosV(LAYOUT.TOP));
        return top;
    }

    @Override
    public void setTopPos(String top) {
        layout.setPos(LAYOUT.TOP, top);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthString() {
        String width = String.format(GridDataComparator.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
        return width;
    }

    @Override
    public void setWidthVal(String width) {
        layout.setPos(LAYOUT.WIDTH, width);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightString() {
        String height = String.format(GifDecoder.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
        return height;
    }

    @Override
    public void setHeightVal(String height) {
        layout.setPos(LAYOUT.HEIGHT, height);
        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleString() {
        if (layout.isVisible()) {
            return "";
        } else {
            return "";
        }
    }

    @Override
    public void setVisible(String visible) {
        // Stores the flag, then lets the layout holder update this view for the current screen
        // type.
        layout.setVisible(visible);
        layout.changeVisible(this, formManager.getScreenType());
    }

    @Override
    public void setLayoutVert(String url) {
        // Index 0 goes with screen type 0 and index 1 with type 1; these methods can hide the view
        // but never make it visible.
        layout.setLayoutProps(url, 0);
        if (!layout.m_isVisible[0] &&
                formManager.getScreenType() == 0)
            setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayoutHorz(String url) {
        layout.setLayoutProps(url, 1);
        if (!layout.m_isVisible[1] &&
                formManager.getScreenType() == 1)
            setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayout(int nType) {
        layout.changeLayout(this, nType);
    }

    @Override
    public void changeLayoutMode(int nType) {
        setLayout(nType);
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String name) {
        ctlName = name;
    }

    @Override
    public String getCaption() {
        return "";
    }

    @Override
    public void setCaption(String title) {
    }

    @Override
    public String getDisplayCaption() {
        return "";
    }

    @Override
    public void setShimmerVisible(boolean visible) {
    }

    @Override
    public String procMessage(String strID, String strMsg, Object data) {
        return null;
    }

    @Override
    public boolean updateInputData(UpdateDataInfo data) {
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo data) {
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo data) {
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        // Created once, so its size is fixed at the first call; later calls only refresh the left
        // and top margins.
        if (marginParams == null) {
            marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }

        marginParams.setMargins(
                layout.getPos(LAYOUT.LEFT),
                layout.getPos(LAYOUT.TOP),
                0,
                0);

        return marginParams;
    }

    private ViewGroup.MarginLayoutParams marginParams;

    @Override
    public void initAfterCreate() {
    }

    @Override
    public void initDone() {
    }

    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
        // Each attribute goes through the reflection setters before initSwitch, so size and font
        // settings are in place when the views are built.
        TBXML.TBXMLAttribute attribute = element.firstAttribute;
        while (attribute != null) {
            initProperty(tbxml.attributeName(attribute), tbxml.attributeValue(attribute));
            attribute = attribute.next;
        }
        initSwitch();
        return true;
    }

    @Override
    public void reloaded() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onChangeParentSize(int nType, int layoutwidth, int layoutheight, int statusBarHeight) {
        // Resizes with the parent only when auto-resize is enabled in the layout holder.
        if (!layout.isAutoResize()) return;
        layout.setAutoResizeRect(this, formManager.getScreenType(), layoutwidth, layoutheight);
    }

    @Override
    public void changeLayoutProps(int nLayoutType) {
        layout.changeLayoutProps(nLayoutType);
    }

    @Override
    public boolean getLayoutInfo(Rect v_rect, Rect h_rect) {
        // Builds a rect from left, top, width and height for each orientation. For example, left
        // 10, top 20, width 100 and height 40 give (10,20,110,60).
        boolean ret = false;
        if (v_rect != null && h_rect != null) {
            v_rect.set(layout.m_nLeft[0], layout.m_nTop[0],
                    layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);

            h_rect.set(layout.m_nLeft[1], layout.m_nTop[1],
                    layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
            ret = true;
        }
        return ret;
    }

    @Override
    public void offsetLayout(boolean vMode, boolean left, boolean top, int dif) {
        if (layout == null) return;
        layout.offsetLayout(vMode, left, top, dif);
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public int getControlID() {
        return 37;
    }

    @Override
    public void initProperty(String name, String value) {
        if (name != null) {
            setPropMethod(name, value);
        }
    }

    @Override
    public void setProperty(String name, String value) {
        if (name != null) {
            setPropMethod(name, value);
        }
    }

    @Override
    public String getProperty(String name) {
        return invokeGetter(name);
    }

    /**
     * Only the one literal value enables the control and restores full background alpha; any other
     * value disables it and dims the background to 100 of 255.
     */
    private void setEnable(String value) {
        if ("".equals(value)) {
            enabled = true;
            if (getBackground() != null) getBackground().setAlpha(255);
        } else {
            enabled = false;
            if (getBackground() != null) getBackground().setAlpha(100);
        }
        setEnabled(enabled);
    }

    private String getEnableString() {
        return enabled ? "" : "";
    }

    private void setFgColor(String value) {
    }

    private void setFontType(String type) {
        // Integer.parseInt throws on non-numeric input, and the field stays unchanged.
        fontType = Integer.parseInt(type);
        applyFontType();
    }

    private void applyFontType() {
    }

    private void setFontSize(String size) {
        // Resizes the existing knob text; before initSwitch the value is only stored and is used
        // when the knob is built.
        fontSize = Integer.parseInt(size);
        if (switchButton != null) {
            switchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceManager.getFontSize(GridDataComparator.decodeString(""), getWidthVal() / 3, fontSize, false));
        }
    }

    // Moves the knob one step per tick toward the current state's end position.
    private CustomTimer.OnTimerListener timerListener = new CustomTimer.OnTimerListener() {

        @Override
        public void runTimer(long currTime, Object param) {
            // With onMargin 100 and the knob at 0, the margin goes 8, 16 … 96, 104, is clamped to
            // 100, and the timer stops after 13 ticks.
            if (switchOn) {
                buttonParams.leftMargin += animStep;
                if (buttonParams.leftMargin > onMargin) {
                    buttonParams.leftMargin = onMargin;
                    finishAnimation();
                }
            } else {
                buttonParams.leftMargin -= animStep;
                if (buttonParams.leftMargin < offMargin) {
                    buttonParams.leftMargin = offMargin;
                    finishAnimation();
                }
            }
            // Reapplying the params is what makes the new margin take effect on screen.
            switchButton.setLayoutParams(buttonParams);
        }
    };

    /**
     * Only an active timer is stopped and snapped through setSwitch, which fires the state event;
     * with no timer the call just clears the reference.
     */
    private void finishAnimation() {
        if (animTimer != null) {
            animTimer.stopTimer();
            setSwitch(switchOn);
        }
        animTimer = null;
    }

    private void startAnimation() {
        // Stops and snaps any running animation first, so two timers never move the knob at once.
        finishAnimation();
        // The listener is attached after startTimer.
        animTimer = new CustomTimer(12);
        animTimer.startTimer();
        animTimer.setOnTimerListener(timerListener);
    }

    /**
     * After a real drag the on argument is ignored and the knob position decides the state. With
     * onMargin 100 the threshold is 50: an on switch dragged to 40 turns off, and an off switch
     * dragged to 60 turns on. A tap simply takes on.
     */
    private void setScrollSwitch(boolean on) {
        if (dragging) {
            int standardMargin = onMargin / 2;
            if (switchOn) {
                if (buttonParams.leftMargin < standardMargin) {
                    switchOn = !switchOn;
                }
            } else {
                if (buttonParams.leftMargin > standardMargin) {
                    switchOn = !switchOn;
                }
            }
        } else {
            switchOn = on;
        }
        startAnimation();
    }

    /**
     * Snaps the knob to the exact end margin; setTextOption then sets caption and background and
     * fires the event.
     */
    private void setSwitch(boolean on) {
        switchOn = on;
        if (on) {
            buttonParams.leftMargin = onMargin;
            switchButton.setTextColor(textColor);
        } else {
            buttonParams.leftMargin = offMargin;
            switchButton.setText(offCaption);
            switchButton.setTextColor(textColor);
        }
        setTextOption(on, false);
        switchButton.setLayoutParams(buttonParams);
    }

    // flag is true while the knob is being dragged; events fire only when it is false.
    private void setTextOption(boolean on, boolean flag) {
        if (on && !flag) {
            switchButton.setText(onCaption);
            switchButton.setTextColor(textColor);
            switchButton.setBackgroundDrawable(ResourceManager.getSingleImage(""));
            // Fires whenever flag is false, so programmatic setCheck and initSwitch raise the
            // event too, even when the state does not change.
            if (formManager != null)
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GifDecoder.decodeString(""), "", GridDataComparator.decodeString(""));
        } else if (on && flag) {
            switchButton.setText(onCaption);
            switchButton.setTextColor(transitionTextColor);
            switchButton.setBackgroundDrawable(ResourceManager.getSingleImage(""));
        } else {
            switchButton.setText(offCaption);
            switchButton.setTextColor(textColor);
            switchButton.setBackgroundDrawable(ResourceManager.getSingleImage(""));
            if (formManager != null && !on && !flag) {
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GifDecoder.decodeString(""), "", GridDataComparator.decodeString(""));
            }
        }
        switchButton.setPadding(0, 0, 0, 0);
    }

    private void dragSwitch(int x) {
        // Moves the knob by the offset between the down X and the current X. For example, down at
        // 30 and move at 38 give -8, so the margin grows by 8 and is then clamped to [offMargin,
        // onMargin].
        int moveMargin = touchDownX - x;

        buttonParams.leftMargin -= moveMargin;
        if (buttonParams.leftMargin < offMargin) {
            buttonParams.leftMargin = offMargin;
        } else if (buttonParams.leftMargin > onMargin) {
            buttonParams.leftMargin = onMargin;
        }

        // Past half of onMargin the caption previews the on state, matching the threshold
        // setScrollSwitch uses on release.
        if (buttonParams.leftMargin < (onMargin / 2)) {
            setTextOption(false, true);
        } else {
            setTextOption(true, true);
        }

        switchButton.setLayoutParams(buttonParams);
    }

    private void setCheck(String state) {
        // Only the one literal value means on; anything else, including null, turns the switch
        // off.
        boolean curState = "".equals(state);
        setSwitch(curState);
    }

    private String getCheckString() {
        return switchOn ? "" : "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the drag state so each gesture is judged on its own.
                touchDownX = (int) event.getX();
                dragging = false;
                moveCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves on the knob drag it; moves on the track are ignored. The first 3
                // moves still shift the knob while dragging stays false.
                if (trackLayout != v) {
                    dragSwitch((int) event.getX());
                    moveCount++;
                    if (moveCount > 3) {
                        dragging = true;
                    } else {
                        return true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a tap toggles and a drag settles by knob position; the animation
                // then eases the knob to the final end.
                setScrollSwitch(!switchOn);
                dragging = false;
                moveCount = 0;
                return true;
        }
        // Every event is consumed, so touches on the switch never reach the views behind it.
        return true;
    }
}
