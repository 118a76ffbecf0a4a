/*
 * Implements a script-driven container control that places child controls on a fixed layout and
 * can wrap them in vertical and/or horizontal scroll views. loadFunction fills two static maps
 * shared by every instance, mapping property names to reflected getter and setter methods;
 * setProperty and getProperty dispatch through those maps to the ctl_get_/ctl_set_ methods.
 * initWithXMLAttribute must run before initAfterCreate, because it applies the attributes, creates
 * the child ControlManager, measures the content and builds the scroll view hierarchy. The control
 * also handles drag-path sliding with a TranslateAnimation, an automatic horizontal "rolling"
 * scroll driven by Choreographer frames, swapping itself into a pull-to-refresh wrapper, and
 * forwarding scroll positions to the form as events.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlContainer extends FrameLayout implements ICtlBase, Choreographer.FrameCallback {
    /**
     * Property name to setter Method, filled by loadFunction and shared by every instance. A name
     * with no entry is ignored by setPropMethod, so loadFunction has to run before any property is
     * set.
     */
    static Map<String, Method> propSetters = new HashMap<>();
    /**
     * Property name to getter Method, filled by loadFunction. invokeGetter looks names up here
     * without a presence check, so a name with no entry ends in the catch block.
     */
    static Map<String, Method> propGetters = new HashMap<>();
    private String ctlName = "";
    private boolean enabledState = true;
    private String bgImagePath = "";
    /**
     * Minimum scrollable content size per screen type. Slot 0 is set by setScrollSizeLayoutVert
     * and slot 1 by setScrollSizeLayoutHorz, and both are indexed by formManager.getScreenType().
     */
    private int[] scrollMinWidths = new int[2];
    private int[] scrollMinHeights = new int[2];
    /**
     * Extent of the child controls in pixels, rewritten by updateContentSize and
     * adjustContentsView and read by applyContentLayout when sizing the scroll hierarchy.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Stays false until initAfterCreate. While false, toggling a scroll view only creates or drops
     * it without rebuilding the hierarchy, and setScrollPos only stores the requested position.
     */
    private boolean scrollInit = false;
    private List<Map<String, Object>> scrollChangeItems = new ArrayList<>();
    private boolean useScrollChange = false;
    /**
     * Raw screen coordinates at ACTION_DOWN, kept for the whole gesture so ACTION_UP can compare
     * the total horizontal and vertical travel.
     */
    private int dragDownX, dragDownY;
    protected int bgOffset = 0;
    protected int bgAlpha = 255;
    private final int zeroSlot = 0;
    private final int oneSlot = 1;
    private final int twoSlot = 2;
    private final int zeroSlot2 = 0;
    /**
     * Holds left/top/width/height and visibility for both screen types; pixel values from here
     * drive every layout change.
     */
    private LAYOUT layout;
    private LayoutVertScrollView vScrollView;
    private LayoutHorzScrollView hScrollView;
    /**
     * The view that actually holds the child controls; the two-argument addView override routes
     * children here.
     */
    private FixedLayout containerLayout;
    private TextView scrollableTopLine;
    private TextView scrollableBottomLine;
    private boolean showScrollable;
    private ControlManager childControlManager, controlManagerRef;
    private FormManager formManager;
    private Context context;
    /**
     * Bit 1 is set when the drag path has a horizontal span and bit 2 when it has a vertical span;
     * 0 disables dragging and sliding.
     */
    private int layoutFlags = 0;
    /**
     * True while a slide animation is running, so a new switch request first snaps to that
     * animation's target.
     */
    private boolean switching = false;
    /**
     * Raw left, right, top and bottom strings from setDragPath, passed back to
     * setLeftPos/setTopPos to commit a slide through the normal layout path.
     */
    private String[] dragPathParts;
    private int dragPathLeft;
    private int dragPathRight;
    private int dragPathTop;
    private int dragPathBottom;
    private int dragStartX;
    private int dragStartY;
    private int dragTouchCount;
    private boolean dragReverse;
    private boolean skeletonEnabled = false;
    private String[] skeletonTranslate = null;
    private View dragHandleView;
    private TranslateAnimation slideAnimation;
    /**
     * Requested scroll position keyword, replayed by initAfterCreate when it was set before the
     * hierarchy existed.
     */
    private String scrollPosValue;
    private static final int UNUSED_ZERO = 0;
    private static final int UNUSED_ONE = 1;
    /**
     * Non-null only while this control sits inside a pull-to-refresh wrapper; layout changes are
     * then applied to the wrapper.
     */
    LCCPullToRefreshScrollView refreshScrollView;
    /**
     * Created once by getParams and reused, so dragMove edits the same params instance that it
     * passes to setLayoutParams.
     */
    private ViewGroup.MarginLayoutParams marginParams;
    private static final int defaultBackgroundColor = ResourceManager.getColor(15);
    private static final int indicatorColor = ResourceManager.getColor(18);
    private ShimmerView shimmerView = null;
    private int viewSpace = 0;
    /**
     * Roll speed before Util.getX scaling, applied per second of frame time in doFrame.
     */
    private float rollSpeed = 20;
    /**
     * 0 makes doFrame decrease the scroll offset; any other value increases it.
     */
    private int rollDirection = 0;
    /**
     * -1 means "not yet known": doFrame then reads the current scroll offset before moving. The
     * value is a float so fractional per-frame movement accumulates.
     */
    private float rollPosition = -1;

    /**
     * Distance after which the roll offset wraps around, set by resetRollScroll.
     */
    private float rollPeriod;
    private boolean notifyScroll = false;
    /**
     * Offsets from the previous scroll callback, used to suppress repeated edge events for an
     * unchanged offset.
     */
    private int lastVertScroll = -1, lastHorzScroll = -1;

    private Choreographer rollChoreographer;
    /**
     * Timestamp of the previous frame in nanoseconds; 0 means there was none, so the first frame
     * only records the time.
     */
    private long rollLastFrameTime;

    /**
     * Only the fixed layout and background are set here; the view tree that holds containerLayout
     * is built later by rebuildScrollLayout.
     */
    public CtlContainer(Context _context, FormManager _formManager, ControlManager _controlManager) {
        super(_context);
        context = _context;
        formManager = _formManager;
        controlManagerRef = _controlManager;
        layout = new LAYOUT(formManager);

        containerLayout = new FixedLayout(context);
        setBackgroundColor(defaultBackgroundColor);
    }


    /**
     * Registers a script-visible class described by a JSON registry. The class is resolved as
     * package path + separator + short name; in the array form each short name is tried in turn
     * and the first that loads wins. A failure anywhere is printed and ends the remaining
     * registration.
     */
    public static void loadFunction(ScriptObject scriptObject, JSONObject packedRegistry) {
        try {
            int registrySlot = packedRegistry.getInt(DrawUtil.decodeXorString(""));
            String className = packedRegistry.getString("");

            Object classField = packedRegistry.get(InterestFieldData.unscrambleString(""));
            Class<?> boundClass = null;

            if (classField instanceof JSONArray) {
                String packagePath = packedRegistry.getString(DrawUtil.decodeXorString(""));
                JSONArray classNames = (JSONArray) classField;

                int si = 0;
                while (si < classNames.length()) {
                    String shortClassName = classNames.getString(si);
                    try {
                        boundClass = Class.forName(new StringBuilder().insert(0,packagePath)
                                .append(InterestFieldData.unscrambleString("")).append(shortClassName).toString());
                        break;
                    } catch (Exception e) {
                    }
                    ++si;
                }
            } else if (classField instanceof String) {
                String packagePath = packedRegistry.getString(DrawUtil.decodeXorString(""));
                String shortClassName = (String) classField;
                boundClass = Class.forName(new StringBuilder().insert(0,packagePath).append(InterestFieldData.unscrambleString("")).append(shortClassName).toString());
            } else {
                throw new IllegalArgumentException(DrawUtil.decodeXorString(""));
            }

            JSONArray methodDescriptors = packedRegistry.optJSONArray(InterestFieldData.unscrambleString(""));
            JSONArray fieldDescriptors  = packedRegistry.optJSONArray(DrawUtil.decodeXorString(""));

            // beginRegMetaExtObject needs the entry count up front, so the method flags are
            // counted first. For example, one method with both flags, one with only a getter and
            // three fields give 2 + 1 + 3 = 6 entries.
            int totalEntries = 0;
            if (methodDescriptors != null) {
                for (int i = 0; i < methodDescriptors.length(); i++) {
                    JSONObject methodDesc = methodDescriptors.getJSONObject(i);
                    boolean hasGetter = methodDesc.optBoolean(InterestFieldData.unscrambleString(""), false);
                    boolean hasSetter = methodDesc.optBoolean(DrawUtil.decodeXorString(""), false);
                    if (hasGetter) totalEntries++;
                    if (hasSetter) totalEntries++;
                }
            }

            if (fieldDescriptors != null) {
                totalEntries += fieldDescriptors.length();
            }

            scriptObject.beginRegMetaExtObject(registrySlot, className, totalEntries);

            if (methodDescriptors != null) {
                for (int i = 0; i < methodDescriptors.length(); i++) {
                    JSONObject methodDesc = methodDescriptors.getJSONObject(i);
                    String methodName  = methodDesc.getString(InterestFieldData.unscrambleString(""));
                    boolean hasGetter  = methodDesc.optBoolean(DrawUtil.decodeXorString(""), false);
                    boolean hasSetter  = methodDesc.optBoolean(InterestFieldData.unscrambleString(""), false);

                    // The getter name is a fixed prefix plus the property name and is looked up
                    // with no parameters. It is stored under the bare property name, which is the
                    // key getProperty later receives.
                    String resolvedGetter = null;
                    String getterRef      = DrawUtil.decodeXorString("");
                    if (hasGetter) {
                        String getterName = new StringBuilder().insert(0,DrawUtil.decodeXorString("")).append(methodName).toString();
                        Method getterMethod = boundClass.getMethod(getterName);
                        propGetters.put(methodName, getterMethod);
                        resolvedGetter = getterName;
                        getterRef      = "";
                    }

                    String resolvedSetter = null;
                    String setterRef      = InterestFieldData.unscrambleString("");
                    // Setters are looked up with a single String parameter, matching the ctl_set_
                    // methods, and are stored under the same bare name that setProperty receives.
                    if (hasSetter) {
                        String setterName = new StringBuilder().insert(0,InterestFieldData.unscrambleString("")).append(methodName).toString();
                        Method setterMethod = boundClass.getMethod(setterName, String.class);
                        propSetters.put(methodName, setterMethod);
                        resolvedSetter = setterName;
                        setterRef      = "";
                    }

                    // Method-backed entries are registered with a read-write flag of true; a null
                    // getter or setter name marks the side that is missing.
                    scriptObject.addRegMetaExtObject(registrySlot, methodName, boundClass,
                            resolvedGetter, resolvedSetter, getterRef, setterRef, true);
                }
            }

            if (fieldDescriptors != null) {
                for (int i = 0; i < fieldDescriptors.length(); i++) {
                    JSONObject fieldDesc = fieldDescriptors.getJSONObject(i);
                    // Field entries supply their own get/set references and read-write flag, and
                    // no Method is reflected for them.
                    String fieldName = fieldDesc.getString(DrawUtil.decodeXorString(""));
                    String getRef    = fieldDesc.getString(InterestFieldData.unscrambleString(""));
                    String setRef    = fieldDesc.getString(DrawUtil.decodeXorString(""));
                    boolean readWrite = fieldDesc.getBoolean(InterestFieldData.unscrambleString(""));
                    scriptObject.addRegMetaExtObject(registrySlot, fieldName, boundClass, null, null, getRef, setRef, readWrite);
                }
            }

            scriptObject.endRegMetaExtObject(registrySlot);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ctl_get_/ctl_set_ pairs below are the reflection targets that loadFunction binds; each
     * one forwards to the matching control method.
     */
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

    public String ctl_get_bgcolor() {
        return "";
    }

    public void ctl_set_bgcolor(String value) {
        setBgColor(value);
    }

    public String ctl_get_visible() {
        return getVisibleText();
    }

    public void ctl_set_visible(String value) {
        setVisible(value);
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

    public String ctl_get_enable() {
        return "";
    }

    public void ctl_set_enable(String value) {
        setEnable(value);
    }

    public void ctl_set_center(String value) {
    }

    public void ctl_set_scrollchangeitem(String value) {
        // The parsed items are used only when useScrollChange is true, by fireScrollEvents on each
        // vertical scroll.
        scrollChangeItems = Util.getScrollControlInfo(value);
    }

    public void ctl_set_usescrollchange(String value) {
        // Enabled only when the value matches one fixed literal; any other string disables
        // scroll-change events.
        useScrollChange = ("").equals(value);
    }

    public void ctl_set_containerimage(String value) {
        setBgImage(value);
    }

    public void ctl_set_outlineshape(String value) {
    }

    public void ctl_set_vscroll(String value) {
        setVScroll(value);
    }

    public void ctl_set_hscroll(String value) {
        setHScroll(value);
    }

    public void ctl_set_scroll_ly_vert(String value) {
        setScrollSizeLayoutVert(value);
    }

    public void ctl_set_scroll_ly_horz(String value) {
        setScrollSizeLayoutHorz(value);
    }

    public String ctl_get_outlineshape() {
        return "";
    }

    public String ctl_get_scroll_pos() {
        return "";
    }

    public void ctl_set_scroll_pos(String value) {
        setScrollPos(value);
    }

    public void ctl_set_resize(String value) {
        setAutoResize(value);
    }

    public void ctl_set_showscrollable(String value) {
        setShowScrollable(value);
    }

    public void ctl_set_vscroll_height(String value) {
        setVScrollHeightVal(value);
    }

    public void ctl_set_hscroll_height(String value) {
        setHScrollHeightVal(value);
    }

    public void ctl_set_bgalpha(String value) {
        // A non-numeric value throws here; the exception reaches setPropMethod wrapped by
        // reflection and is printed there. The alpha is applied to the background only in
        // setEnable.
        bgAlpha = Integer.valueOf(value);
    }

    public String ctl_get_bgalpha() {
        return String.valueOf(bgAlpha);
    }

    public void ctl_set_skeleton(String value) {
        skeletonEnabled = ("").equals(value);
    }

    public boolean ctl_get_skeleton() {
        return skeletonEnabled;
    }

    public void ctl_set_skeleton_tr(String value) {
        // Spaces are removed before splitting, so each entry is registered with the DataManager in
        // connectSkeletonControls without surrounding blanks.
        String val = value.replace(" ", "");
        skeletonTranslate = val.split("");
    }

    public void ctl_set_viewspace(String value) {
        // Values that fail Util.isDigit leave the previous spacing unchanged; accepted values are
        // scaled with Util.getX before resetRollScroll uses them.
        if (Util.isDigit(value))
            viewSpace = Util.getX(Integer.parseInt(value));
    }

    public String ctl_get_viewspace() {
        return String.format(DrawUtil.decodeXorString(""), viewSpace);
    }

    public void ctl_set_rollspeed(String value) {
        if (Util.isDigit(value))
            rollSpeed = Float.parseFloat(value);
    }

    public String ctl_get_rollspeed() {
        return String.format(InterestFieldData.unscrambleString(""), rollSpeed);
    }

    public void ctl_set_rolldirection(String value) {
        if (Util.isDigit(value))
            rollDirection = Integer.parseInt(value);
    }

    public String ctl_get_rolldirection() {
        return String.format(DrawUtil.decodeXorString(""), rollDirection);
    }

    /**
     * Unknown property names are skipped, and any failure inside the setter is only printed, so a
     * bad property value never stops XML initialisation.
     */
    private void setPropMethod(String cmd, Object... values) {
        try {
            if (propSetters.containsKey(cmd))
                propSetters.get(cmd).invoke(this, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing getter or a null return value throws inside the try block, and the caller then
     * receives an empty string.
     */
    private String invokeGetter(String cmd, Object... values) {
        try {
            return propGetters.get(cmd).invoke(this, values).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String getLeftPosText() {
        return String.format(InterestFieldData.unscrambleString(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setLeftPos(String _nLeftPos) {
        layout.setPos(LAYOUT.LEFT, _nLeftPos);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String getTopPosText() {
        return String.format(DrawUtil.decodeXorString(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setTopPos(String _nTopPos) {
        layout.setPos(LAYOUT.TOP, _nTopPos);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String getWidthText() {
        return String.format(InterestFieldData.unscrambleString(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setWidthVal(String _nWidthVal) {
        layout.setPos(LAYOUT.WIDTH, _nWidthVal);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String getHeightText() {
        return String.format(DrawUtil.decodeXorString(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setHeightVal(String _nHeightVal) {
        layout.setPos(LAYOUT.HEIGHT, _nHeightVal);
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
        layout.setVisible(value);

        layout.changeVisible(this, formManager.getScreenType());
        adjustContentsView();
    }

    @Override
    public void setLayoutVert(String _szLayoutVert) {
        layout.setLayoutProps(_szLayoutVert, 0);
        if (!layout.m_isVisible[0] &&
                formManager.getScreenType() == 0) {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String _szLayoutHorz) {
        layout.setLayoutProps(_szLayoutHorz, 1);
        if (!layout.m_isVisible[1] &&
                formManager.getScreenType() == 1) {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setLayout(int _nType) {
        if (refreshScrollView != null) {
            layout.changeLayout(refreshScrollView, _nType);

            // 設置後仍然要判斷visible
            if (!layout.m_isVisible[_nType])
                this.setVisibility(View.GONE);
            else
                this.setVisibility(View.VISIBLE);

        } else {
            layout.changeLayout(this, _nType);
        }

        if (vScrollView != null)
            vScrollView.setLayoutParams(new FrameLayout.LayoutParams(layout.m_nWidth[_nType], layout.m_nHeight[_nType]));

        if (hScrollView != null)
            hScrollView.setLayoutParams(new FrameLayout.LayoutParams(layout.m_nWidth[_nType], layout.m_nHeight[_nType]));

        adjustContentsView();
        invalidate();
    }

    // 控制_VERT和_HORZ切换的接口
    @Override
    public void changeLayoutMode(int _nType) {
        setLayout(_nType);

        updateContentSize();

        int _nWidth = Math.max(layout.m_nWidth[_nType], scrollMinWidths[formManager.getScreenType()]);
        int _nHeight = Math.max(layout.m_nHeight[_nType], scrollMinHeights[formManager.getScreenType()]);

        if (vScrollView != null || hScrollView != null) {
            // 調整包裹containerLayout的linearLayout的大小
            LinearLayout llView = (LinearLayout) containerLayout.getParent();
            if (llView != null)
                llView.setLayoutParams(new FrameLayout.LayoutParams(_nWidth, _nHeight));

            // adjust hscrollview size to new layout size
            if (vScrollView != null)
                if (hScrollView != null)
                    hScrollView.setLayoutParams(new FrameLayout.LayoutParams(_nWidth, _nHeight));

            // change size to container contents.
            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        }
    }

    private void setEnable(String value) {
        // Enabled only when the value matches one fixed literal. The stored bgAlpha is reapplied
        // to the current background at the same time.
        enabledState = ("").equals(value);
        if (getBackground() != null) {
            getBackground().setAlpha(bgAlpha);
        }
        this.setEnabled(enabledState);
    }

    private void setBgImage(String value) {
        bgImagePath = value;

        // The substring check chooses between nine-patch and plain image loading for the same
        // path.
        if (value.contains(""))
            setBackgroundDrawable(ResourceManager.getSingleNineImage(value));
        else
            setBackgroundDrawable(ResourceManager.getSingleImage(value));
    }

    // 設置垂直滾動條
    private void setVScroll(String value) {
        // Turning the scroll on creates the view only once; a repeat call returns before the
        // listener is attached again. Turning it off tears down the hierarchy and rebuilds it
        // without a vertical scroll view.
        if ("".equals(value)) {
            if (vScrollView != null)
                return;

            // Direct frame children are dropped here; the hierarchy itself is rebuilt either right
            // away (after init) or later by initWithXMLAttribute.
            removeAllViews();
            vScrollView = new LayoutVertScrollView(this.getContext());
            vScrollView.setVerticalFadingEdgeEnabled(false);

            if (scrollInit) {
                // 重新設置layout
                rebuildScrollLayout();
                applyContentLayout();
            }
        } else {
            if (vScrollView != null) {
                clearScrollViews();
                vScrollView = null;

                rebuildScrollLayout();
                applyContentLayout();
            }
        }

        if (vScrollView != null) {
            vScrollView.setVertScrollChangedListener(new LayoutVertScrollView.OnVertScrollChangedListener() {
                @Override
                public void onVertScrollChanged(int offset, int oldOffset) {
                    // Scroll-change and notify events are fired before the indicator update. The
                    // indicator lines are shown at any non-zero offset, the top one at y 0 and the
                    // bottom one one resized pixel above the scroll view's bottom edge.
                    fireScrollEvents(true, oldOffset, offset);
                    // scroll indicator
                    if (showScrollable) {
                        if (offset != 0) {
                            scrollableTopLine.setLayoutParams(setFLayoutParams(contentWidth, Util.calcResize(1, 0), 0, 0));
                            scrollableBottomLine.setLayoutParams(setFLayoutParams(contentWidth, Util.calcResize(1, 0), vScrollView.getHeight()-Util.calcResize(1, 0), 0));
                            scrollableTopLine.setVisibility(VISIBLE);
                            scrollableBottomLine.setVisibility(VISIBLE);
                        } else {
                            scrollableTopLine.setVisibility(INVISIBLE);
                            scrollableBottomLine.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    // 設置水平滾動條
    private void setHScroll(String value) {
        // The horizontal counterpart of setVScroll; the listener is attached when the view is
        // created, and scroll callbacks go through fireScrollEvents with vert false.
        if ("".equals(value)) {
            if (hScrollView != null) return;

            removeAllViews();
            hScrollView = new LayoutHorzScrollView(this.getContext());
            hScrollView.setHorizontalFadingEdgeEnabled(false);
            hScrollView.setOnScrollChangedListener(new LayoutHorzScrollView.OnScrollChangedListener() {
                @Override
                public void onHScrollChanged(int oldOffset, int offset) {
                    fireScrollEvents(false, oldOffset, offset);
                }
            });

            if (scrollInit) {
                // 重新設置layout
                rebuildScrollLayout();
                applyContentLayout();
            }
        } else {
            if (hScrollView != null) {
                clearScrollViews();
                hScrollView = null;

                rebuildScrollLayout();
                applyContentLayout();
            }
        }
    }

    private void setScrollSizeLayoutVert(String value) {
        // Expects a width part and a height part, both resized for screen slot 0; fewer than two
        // parts leave the minimums untouched.
        String[] sizes = value.split("");
        if (sizes.length < 2)
            return;
        scrollMinWidths[0] = Util.calcResize(sizes[0], 0, formManager.getScreenType());
        scrollMinHeights[0] = Util.calcResize(sizes[1], 0, formManager.getScreenType());
    }

    private void setScrollSizeLayoutHorz(String value) {
        // Same as setScrollSizeLayoutVert, for screen slot 1.
        String[] sizes = value.split("");
        if (sizes.length < 2)
            return;
        scrollMinWidths[1] = Util.calcResize(sizes[0], 1, formManager.getScreenType());
        scrollMinHeights[1] = Util.calcResize(sizes[1], 1, formManager.getScreenType());
    }

    /**
     * Reads the stored scrollPosValue, not the argument. The middle keyword centres the content:
     * contentHeight 1200 with a view height 400 scrolls to y = 400. Failures are swallowed.
     */
    private void setVerticalScrollPos(String pos) {
        if (vScrollView == null)
            return;

        vScrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (scrollPosValue.equalsIgnoreCase("top")) {
                        vScrollView.fullScroll(View.FOCUS_UP);
                    } else if (scrollPosValue.equalsIgnoreCase(GridCell.decodeXor(""))) {
                        int vh = getHeight();
                        int y = (contentHeight - vh) / 2;
                        vScrollView.scrollTo(0, y);
                    } else if (scrollPosValue.equalsIgnoreCase(ChartDataItem.decodeString(""))) {
                        vScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                } catch (Exception e) {
                    // ignore exception
                }
            }
        });
    }

    /**
     * Called only from setScrollPos after hScrollView has been checked; the centre case computes x
     * = (contentWidth - width) / 2 in the same way as the vertical version.
     */
    private void setHorizontalScrollPos(String pos) {
        hScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollPosValue.equalsIgnoreCase("")) {
                    hScrollView.fullScroll(View.FOCUS_LEFT);
                } else if (scrollPosValue.equalsIgnoreCase(GridDataCell.decodeString(""))) {
                    int vw = getWidth();
                    int x = (contentWidth - vw) / 2;
                    hScrollView.scrollTo(x, 0);
                } else if (scrollPosValue.equalsIgnoreCase(API9.decodeXorString(""))) {
                    hScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        });
    }

    /**
     * Before initAfterCreate the value is only stored, and initAfterCreate replays it later. When
     * the scroll child is already laid out (width > 0) the move is posted; otherwise it waits for
     * one global layout pass and then removes its listener so it runs once.
     */
    private void setScrollPos(String pos) {
        scrollPosValue = pos;
        if (scrollPosValue == null)
            return;

        if (!scrollInit)
            return;

        if (vScrollView != null) {
            vScrollView.setScrollInit(false);

            if (vScrollView.getChildCount() > 0) {
                if (vScrollView.getChildAt(0).getWidth() > 0) {
                    vScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setVerticalScrollPos(pos);
                            } catch (Exception e) {}
                        }
                    });
                } else {
                    vScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                            vScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setVerticalScrollPos(pos);
                            } catch (Exception e) {}
                        }
                    });
                }
            }
        }

        if (hScrollView != null) {
            if (hScrollView.getChildCount() > 0) {
                if (hScrollView.getChildAt(0).getWidth() > 0) {
                    hScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setHorizontalScrollPos(pos);
                            } catch (Exception e) {}
                        }
                    });
                } else {
                    hScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                            hScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setHorizontalScrollPos(pos);
                            } catch (Exception e) {}
                        }
                    });
                }
            }
        }
    }

    private void setVScrollHeightVal(String value) {
        // The height is resized for slot 0, while the width comes from the current layout.
        int _nHeight = Util.calcResize(value, 0, formManager.getScreenType());
        if (vScrollView != null)
            vScrollView.setLayoutParams(new FrameLayout.LayoutParams(layout.m_nWidth[formManager.getScreenType()], _nHeight));
    }

    private void setHScrollHeightVal(String value) {
        // The value becomes the horizontal scroll view's width, resized for slot 1, while the
        // height comes from the current layout.
        int _nWidth = Util.calcResize(value, 1, formManager.getScreenType());
        if (hScrollView != null)
            hScrollView.setLayoutParams(new FrameLayout.LayoutParams(_nWidth, layout.m_nHeight[formManager.getScreenType()]));
    }

    private void setShowScrollable(String value) {
        // The indicators are on for every value except "0". Each call creates two line views
        // attached directly to this frame and hidden until the vertical scroll listener shows
        // them.
        showScrollable = !value.equals("0");

        scrollableTopLine = new TextView(getContext());
        scrollableTopLine.setBackgroundColor(indicatorColor);

        scrollableBottomLine = new TextView(getContext());
        scrollableBottomLine.setBackgroundColor(indicatorColor);

        addView(scrollableTopLine);
        addView(scrollableBottomLine);

        scrollableTopLine.setVisibility(GONE);
        scrollableBottomLine.setVisibility(GONE);
    }

    private String getShowScrollableText() {
        return showScrollable ? "" : "";
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String value) {
        ctlName = value;
    }

    /**
     * Edits the view's existing LayoutParams in place, so the view must already have params from
     * being added to a parent; a null view is skipped.
     */
    private void setLayoutParamContainer(View obj, int width, int height) {
        if (obj == null)
            return;

        obj.getLayoutParams().width = width;
        obj.getLayoutParams().height = height;
        obj.requestLayout();
    }

    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement parent) {
        for (TBXML.TBXMLAttribute attr = parent.firstAttribute; attr != null; attr = attr.next) {
            String cmd = tbxml.attributeName(attr);
            String val = tbxml.attributeValue(attr);

            initProperty(cmd, val);
        }

        int scrollContentWidth = Math.max(layout.getPos(LAYOUT.WIDTH), scrollMinWidths[formManager.getScreenType()]);
        int scrollContentHeight = Math.max(layout.getPos(LAYOUT.HEIGHT), scrollMinHeights[formManager.getScreenType()]);

        childControlManager = new ControlManager(formManager.getActivity(), containerLayout, formManager, controlManagerRef);
        childControlManager.setName(getCtlName());

        TBXML.TBXMLElement _child = parent.firstChild;
        String _nodeChild = tbxml.elementName(_child);

        if (!_nodeChild.equalsIgnoreCase("")) return false;

        // create the controls directly under the child element
        for (TBXML.TBXMLElement container_child = _child.firstChild; container_child != null; container_child = container_child.nextSibling) {
            String ctlData = tbxml.elementName(container_child);
            childControlManager.makeControl(tbxml, ctlData, container_child);
        }

        childControlManager.addScriptControls();

        updateContentSize();
        contentWidth = Math.max(contentWidth, scrollContentWidth);
        contentHeight = Math.max(contentHeight, scrollContentHeight);
        rebuildScrollLayout();
        applyContentLayout();

        return true;
    }

    // 取得group內的控件aligned right bottom position，以計算contentsize
    private void updateContentSize() {
        contentWidth = 0;
        contentHeight = 0;

        for (ICtlBase ctl : childControlManager.getControlMap().values()) {
            int _h = ctl.getTopPos() + ctl.getHeightVal();
            int _w = ctl.getLeftPos() + ctl.getWidthVal();

            if (_h > contentHeight)
                contentHeight = _h;
            if (_w > contentWidth)
                contentWidth = _w;
        }
    }

    @Override
    public void initProperty(String cmd, String value) {
        if (cmd != null)
            setProperty(cmd, value);
    }

    @Override
    public void setProperty(String cmd, String value) {
        if (cmd != null)
            setPropMethod(cmd, value);
    }

    @Override
    public String getProperty(String cmd) {
        return invokeGetter(cmd);
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (marginParams == null) {
            marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }
        // set position
        marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

        return marginParams;
    }

    @Override
    public void initAfterCreate() {
        // scrollInit is set first because setScrollPos below returns early while it is false.
        scrollInit = true;

        childControlManager.initAfterCreate();

        if (scrollPosValue != null && (!scrollPosValue.equals(InterestFieldData.unscrambleString(""))))
            setScrollPos(scrollPosValue);

        // apply skeleton control if enabled
        if (skeletonEnabled) {
            // The shimmer placeholder is created only when the skeleton flag was set, and the
            // container is then linked to its data entries.
            shimmerView = ShimmerView.createShimmerView(context, layout,
                    controlManagerRef, bgOffset, getControlID());
            connectSkeletonControls();
        }
    }

    // register this container with the data manager for each skeleton entry
    private void connectSkeletonControls() {
        if (formManager == null)
            return;

        DataManager dm = formManager.getDataManager();
        if (dm == null || skeletonTranslate == null)
            return;

        for (int i = 0; i < skeletonTranslate.length; i++) {
            String displayTime = skeletonTranslate[i];
            dm.connectToSkeltonControl(displayTime, this);
        }
    }

    @Override
    public void initDone() {
        childControlManager.initDone();
    }

    @Override
    public void reloaded() {
        childControlManager.reloaded();
    }

    @Override
    public void destroy() {
        stoprolling();
    }

    @Override
    public int getControlID() {
        return 26;
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public String getCaption()              {return null;}
    @Override
    public void    setCaption(String val)   {}
    @Override
    public String getDisplayCaption()       {return null;}

    @Override
    public View getView() {
        return this;
    }

    public void setAutoResize(String value) {
        layout.setResizeProps(value);
    }

    @Override
    public void onChangeParentSize(int oldW, int oldH, int nowW, int nowH) {
        if (!layout.isAutoResize())
            return;

        if (refreshScrollView != null)
            layout.setAutoResizeRect(refreshScrollView, formManager.getScreenType(), nowW, nowH);
        else
            layout.setAutoResizeRect(this, formManager.getScreenType(), nowW, nowH);

        setLayout(formManager.getScreenType());

        if (childControlManager != null) {
            ViewGroup.MarginLayoutParams sp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            childControlManager.onChangeParentSize(sp.width, sp.height, nowW, nowH);
        }
    }

    private void setBgColor(String _szBgColor) {
        if (_szBgColor != null) {
            final int bgColor = Util.makeColor(_szBgColor);
            this.setBackgroundColor(bgColor);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        containerLayout.addView(child, params);
    }

    /**
     * Makes a named child the drag handle. Fewer than four move events count as a tap and toggle
     * the position; longer gestures settle according to the dominant axis. The listener returns
     * false so the child still gets its own touch handling.
     */
    public void setDragHandler(String ctl) {
        View el = (View) childControlManager.getCtlObject(ctl);
        dragHandleView = el;
        if (el == null)
            return;

        el.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                int action = m.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dragTouchCount = 0;
                        dragStartX = (int)m.getRawX();
                        dragDownX = dragStartX;
                        dragStartY = (int)m.getRawY();
                        dragDownY = dragStartY;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (dragTouchCount < 4) {
                            switchLayout();
                        } else {
                            int dx = Math.abs(dragDownX - (int)m.getRawX());
                            int dy = Math.abs(dragDownY - (int)m.getRawY());

                            // Travel decides the axis: down at (100,200) and up at (160,210) give
                            // dx 60 and dy 10, so the horizontal midpoint test is used.
                            slideToDragTarget(dx > dy);
                        }
                        // Reset to -1 so stale coordinates are never mistaken for a new gesture.
                        dragDownX = dragDownY = dragStartX = dragStartY = -1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        dragTouchCount++;

                        // event move
                        dragMove((int)m.getRawX(), (int)m.getRawY());
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Takes four numbers in the order left, right, top, bottom; the horizontal pair is resized on
     * axis 1 and the vertical pair on axis 0. With left 0, right 200 and top = bottom = 50, only
     * bit 1 is set, so only horizontal movement is allowed.
     */
    public void setDragPath(String points) {
        String[] parts = points.replace(" ", "").split("");

        dragPathParts = parts;
        dragPathLeft = Util.calcResize(Integer.parseInt(parts[0].trim()), 1);
        dragPathRight = Util.calcResize(Integer.parseInt(parts[1].trim()), 1);
        dragPathTop = Util.calcResize(Integer.parseInt(parts[2].trim()), 0);
        dragPathBottom = Util.calcResize(Integer.parseInt(parts[3].trim()), 0);

        if (dragPathLeft != dragPathRight)
            layoutFlags |= 1;
        if (dragPathTop != dragPathBottom)
            layoutFlags |= 2;
    }

    /**
     * An interrupted slide is first committed to its target end. The direction is then chosen to
     * leave the current end: at the left/top endpoint it slides forward to right/bottom, otherwise
     * back.
     */
    public void switchLayout() {
        if (switching) {
            if (dragReverse) {
                if ((layoutFlags & 1) != 0) setLeftPos(dragPathParts[0]);
                if ((layoutFlags & 2) != 0) setTopPos(dragPathParts[2]);
            } else {
                if ((layoutFlags & 1) != 0) setLeftPos(dragPathParts[1]);
                if ((layoutFlags & 2) != 0) setTopPos(dragPathParts[3]);
            }
            switching = false;
            slideAnimation = null;
        }

        boolean isReverse = true;
        if (((layoutFlags & 1) != 0 && getLeftPos() == dragPathLeft) ||
                ((layoutFlags & 2) != 0 && getTopPos() == dragPathTop))
            isReverse = false;

        slideToPosition(isReverse, 500);
    }

    /**
     * dir 1 targets the right/bottom end and any other value the left/top end, using a 350 ms
     * slide. An interrupted slide is snapped using the scaled pixel values rather than the raw
     * strings.
     */
    public void switchLayout2(int dir) {
        if (switching) {
            if (dir == 1) {
                if ((layoutFlags & 1) != 0) setLeftPos(String.valueOf(dragPathRight));
                if ((layoutFlags & 2) != 0) setTopPos(String.valueOf(dragPathBottom));
            } else {
                if ((layoutFlags & 1) != 0) setLeftPos(String.valueOf(dragPathLeft));
                if ((layoutFlags & 2) != 0) setTopPos(String.valueOf(dragPathTop));
            }
            switching = false;
            slideAnimation = null;
        }

        if (dir == 1)
            slideToPosition(false, 350);
        else
            slideToPosition(true, 350);
    }

    /**
     * The animation offset is the target minus the current position on each flagged axis, for
     * example left 0 toward right 200 translates x by 200. On end, the raw endpoint strings are
     * committed through setLeftPos/setTopPos so the real layout matches where the animation
     * stopped, and an event is fired.
     */
    private void slideToPosition(boolean isReverse, long duration) {
        if (layoutFlags == 0)
            return;

        dragReverse = isReverse;
        switching = true;

        if (isReverse) {
            int xValue = ((layoutFlags & 1) != 0) ? (dragPathLeft - getLeftPos()) : 0;
            int yValue = ((layoutFlags & 2) != 0) ? (dragPathTop - getTopPos()) : 0;
            slideAnimation = new TranslateAnimation(0, xValue, 0, yValue);

            // on animation end, change layout for reverse
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // change layout to fix position
                    if ((layoutFlags & 1) != 0) setLeftPos(dragPathParts[0]);
                    if ((layoutFlags & 2) != 0) setTopPos(dragPathParts[2]);

                    switching = false;
                    slideAnimation = null;
                    fireEventByName();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // move to the other end of the drag path
            int xValue = ((layoutFlags & 1) != 0) ? (dragPathRight - getLeftPos()) : 0;
            int yValue = ((layoutFlags & 2) != 0) ? (dragPathBottom - getTopPos()) : 0;
            slideAnimation = new TranslateAnimation(0, xValue, 0, yValue);

            // on animation end, change layout
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // change layout to fix position
                    if ((layoutFlags & 1) != 0) setLeftPos(dragPathParts[1]);
                    if ((layoutFlags & 2) != 0) setTopPos(dragPathParts[3]);

                    switching = false;
                    slideAnimation = null;
                    fireEventByName();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // Fill-before makes the start transformation apply before the animation begins.
        slideAnimation.setFillEnabled(true);
        slideAnimation.setFillBefore(true);
        slideAnimation.setDuration(duration);
        startAnimation(slideAnimation);
    }

    /**
     * Chooses the closer end by comparing the view's current edge with the path midpoint. For a
     * path from 0 to 200 the midpoint is 100, so a horizontal release at left 60 slides back to
     * the left end and one at 140 slides forward.
     */
    private void slideToDragTarget(boolean isReverse) {
        if (layoutFlags == 0)
            return;

        // midpoint of the horizontal drag path
        int leftMin = Math.abs(dragPathLeft - dragPathRight) / 2;
        int leftMinValue = Math.min(dragPathLeft, dragPathRight);
        leftMinValue += leftMin;

        // midpoint of the vertical drag path
        int topMin = Math.abs(dragPathTop - dragPathBottom) / 2;
        int topMinValue = Math.min(dragPathTop, dragPathBottom);
        topMinValue += topMin;

        boolean slidingReverse = false;
        if (isReverse) {
            if (dragPathLeft > dragPathRight && getLeft() > leftMinValue)
                slidingReverse = true;
            else if (dragPathLeft < dragPathRight && getLeft() < leftMinValue)
                slidingReverse = true;
        } else {
            if (dragPathTop > dragPathBottom && getTop() > topMinValue)
                slidingReverse = true;
            else if (dragPathTop < dragPathBottom && getTop() < topMinValue)
                slidingReverse = true;
        }

        slideToPosition(slidingReverse, 500);
    }

    /**
     * Adds the pointer movement since the previous move to the view's current edge and clamps it
     * to the path. For example, left 80 with the pointer moving from 300 to 320 gives 100, which
     * stays within 0 to 200. Only the flagged axes are written.
     */
    private void dragMove(int toX, int toY) {
        if (layoutFlags == 0)
            return;

        ViewGroup.MarginLayoutParams mp = getParams();

        // x coordinate range
        int moveX = getLeft();
        moveX -= (dragStartX - toX);
        int x1 = Math.min(dragPathLeft, dragPathRight);
        int x2 = Math.max(dragPathLeft, dragPathRight);
        if (moveX <= x1)
            moveX = x1;
        else if (moveX >= x2)
            moveX = x2;

        // y coordinate range
        int moveY = getTop();
        moveY -= (dragStartY - toY);
        int y1 = Math.min(dragPathTop, dragPathBottom);
        int y2 = Math.max(dragPathTop, dragPathBottom);
        if (moveY <= y1)
            moveY = y1;
        else if (moveY >= y2)
            moveY = y2;

        if ((layoutFlags & 1) != 0)
            mp.leftMargin = moveX;

        if ((layoutFlags & 2) != 0)
            mp.topMargin = moveY;

        setLayoutParams(mp);
        // The start point advances on every move, so each call applies only the incremental delta.
        dragStartX = toX;
        dragStartY = toY;
    }

    @Override
    public void changeLayoutProps(int _nScreenType) {
        layout.changeLayoutProps(_nScreenType);
    }

    /**
     * Remeasures the content once the children have been laid out. It scans only visible children,
     * taking the furthest bottom and right edges, and never goes below this view's own size; for
     * example, a bottom of 900 with a height of 640 gives a content height of 900. Before the
     * first measurement it waits for one global layout pass and retries.
     */
    public void adjustContentsView() {
        if ((containerLayout == null) || (getVisibility() == View.GONE) || (containerLayout.getChildCount() == 0))
            return;

        if (this.getWidth() > 0) {
            containerLayout.post(new Runnable() {
                @Override
                public void run() {
                    int vv = 0;
                    int vh = 0;
                    for (int i = 0; i < containerLayout.getChildCount(); i++) {
                        if (containerLayout.getChildAt(i).getVisibility() == View.VISIBLE){
                            if (vv < containerLayout.getChildAt(i).getBottom())
                                vv = containerLayout.getChildAt(i).getBottom();

                            if (vh <containerLayout.getChildAt(i).getRight())
                                vh = containerLayout.getChildAt(i).getRight();
                        }
                    }

                    if (getHeight() > vv)
                        vv = getHeight();

                    if (getWidth() > vh)
                        vh = getWidth();

                    contentWidth = vh;
                    contentHeight = vv;

                    applyContentLayout();
                }
            });
        } else {
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                    containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustContentsView();
                    } catch (Exception e) {}
                }
            });
        }
    }

    /**
     * Re-posts itself until the scroll child's height equals contentHeight, so the move lands
     * after applyContentLayout has taken effect. The target is converted with Util.getY.
     */
    public void moveScrollY(final int scrollY, final boolean isDirect) {
        if (vScrollView == null) return;

        post(new Runnable() {
            @Override
            public void run() {
                if (vScrollView != null && vScrollView.getChildCount()>0) {
                    if (vScrollView.getChildAt(0).getHeight() != contentHeight){
                        moveScrollY(scrollY, isDirect);
                        return;
                    }

                    if (isDirect)
                        vScrollView.scrollTo(0, Util.getY(scrollY));
                    else
                        vScrollView.smoothScrollTo(0, Util.getY(scrollY));
                }
            }
        });
    }

    /**
     * Horizontal counterpart of moveScrollY, waiting for the child width to equal contentWidth and
     * converting with Util.getX.
     */
    public void moveScrollX(final int scrollX, final boolean isDirect) {
        if (hScrollView == null) return;

        post(new Runnable() {
            @Override
            public void run() {
                if (hScrollView != null && hScrollView.getChildCount()>0) {
                    if (hScrollView.getChildAt(0).getWidth() != contentWidth){
                        moveScrollX(scrollX, isDirect);
                        return;
                    }

                    if (isDirect)
                        hScrollView.scrollTo(Util.getX(scrollX), 0);
                    else
                        hScrollView.smoothScrollTo(Util.getX(scrollX), 0);
                }
            }
        });
    }

    public void notiscroll(String value) {
        // Scroll notify events in fireScrollEvents are sent only when this matches one fixed
        // literal.
        notifyScroll = ("").equals(value);
    }

    /**
     * 取得現在scroll的座標
     */
    public String getScrollXY() {
        // The vertical scroll view is read when present, otherwise the horizontal one. The offsets
        // are converted back with Util.getUX/getUY before formatting.
        int x,y;
        if (vScrollView != null){
            x = vScrollView.getScrollX();
            y = vScrollView.getScrollY();
        } else if (hScrollView != null){
            x = hScrollView.getScrollX();
            y = hScrollView.getScrollY();
        } else {
            x = 0;
            y = 0;
        }

        return String.format(DrawUtil.decodeXorString(""), Util.getUX(x), Util.getUY(y));
    }

    /**
     * start the rolling (automatic horizontal scroll) effect.
     */
    public void startrolling() {
        // resetRollScroll runs before stoprolling on purpose: stoprolling resets rollPosition to
        // -1, so the first active frame re-reads the offset that resetRollScroll just set.
        if (hScrollView == null)
            return;

        resetRollScroll();

        stoprolling();
        rollChoreographer = Choreographer.getInstance();
        rollChoreographer.postFrameCallback(this);
    }

    /**
     * stop the scrolling effect
     */
    public void stoprolling() {
        // Clearing the frame time and position makes the next start begin fresh instead of
        // applying a long time delta.
        rollLastFrameTime = 0;
        rollPosition      = -1;

        if (rollChoreographer != null) {
            rollChoreographer.removeFrameCallback(this);
            rollChoreographer = null;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // if scrolled by user, reset the roll position
        if (hScrollView.isScrolling() || hScrollView.isTouch())
            rollPosition = -1;

        // move content view
        if (rollLastFrameTime > 0 && isShown() && !hScrollView.isScrolling() && !hScrollView.isTouch()) {
            boolean isRight = rollDirection == 0;

            if (rollPosition == -1)
                rollPosition = hScrollView.getScrollX();

            long lDelta = frameTimeNanos - rollLastFrameTime;
            float fDelta = TimeUnit.NANOSECONDS.toMillis(lDelta) / 1000.0f;
            float amountToMove = Util.getX((int)rollSpeed) * fDelta;

            float nextPosition;
            // With direction 0 the offset decreases and wraps by adding the period: with a period
            // of 500, a position of 2 and a move of 3 it goes to -1 and then to 499.
            if (isRight) {
                // right
                nextPosition = rollPosition - amountToMove;
                if (nextPosition <= 0) {
                    nextPosition += rollPeriod;
                }
            } else {
                // left
                nextPosition = rollPosition + amountToMove;
                if (nextPosition >= rollPeriod) {
                    nextPosition -= rollPeriod;
                }
            }

            int _xPos = (int)nextPosition;
            // The scroll offset is written only when the whole-pixel value changes, while the
            // fractional remainder is still kept in rollPosition.
            if (_xPos != (int)this.rollPosition) {
                hScrollView.setScrollX(_xPos);
            }

            rollPosition = nextPosition;
        }
        rollLastFrameTime = frameTimeNanos;

        // Frame callbacks fire once, so the callback is re-posted on every frame until stoprolling
        // sets rollChoreographer to null; removing first keeps at most one registration.
        if (rollChoreographer != null) {
            rollChoreographer.removeFrameCallback(this);
            rollChoreographer.postFrameCallback(this);
        }
    }

    /**
     * get content size
     */
    public int getContentSizeHeight() {
        // Returns the laid-out height of the vertical scroll child, and 0 when there is no
        // vertical scroll view or child.
        if (vScrollView != null) {
            if (vScrollView.getChildCount()>0) {
                return vScrollView.getChildAt(0).getHeight();
            }
        }

        return 0;
    }

    /**
     * set vertical scroll height size
     */
    public void setVerticalScrollHeight(int h) {
        // Reassigns the same mutated params object so the height change is pushed to the view
        // before requesting layout.
        if (vScrollView != null){
            vScrollView.getLayoutParams().height = h;
            vScrollView.setLayoutParams(vScrollView.getLayoutParams());
            vScrollView.requestLayout();
            vScrollView.invalidate();
        }
    }

    /**
     * The margin arguments come top first, then left, which is the order the indicator-line
     * callers use.
     */
    public static FrameLayout.LayoutParams setFLayoutParams(int w, int h, int topMargin, int leftMargin) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.topMargin = topMargin;
        lp.leftMargin = leftMargin;
        return lp;
    }

    @Override
    public boolean getLayoutInfo(Rect rV, Rect rH) {
        if (rV == null || rH == null)
            return false;

        rV.set(layout.m_nLeft[0], layout.m_nTop[0],
                layout.m_nLeft[0]+layout.m_nWidth[0], layout.m_nTop[0]+layout.m_nHeight[0]);

        rH.set(layout.m_nLeft[1], layout.m_nTop[1],
                layout.m_nLeft[1]+layout.m_nWidth[1], layout.m_nTop[1]+layout.m_nHeight[1]);

        return true;
    }

    @Override
    public void offsetLayout(boolean isLeft, boolean isX, boolean isW, int offset) {
        if (layout == null)
            return;
        layout.offsetLayout(isLeft, isX, isW, offset);
    }

    @Override
    public void setShimmerVisible(boolean show) {
        if (shimmerView == null)
            return;

        if (shimmerView.getParent() != null)
            ((View) shimmerView.getParent()).setVisibility(show ? VISIBLE : GONE);

        shimmerView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public String procMessage(String name, String control, Object params) {
        return null;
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
    public void updateRealData(UpdateDataInfo info) {

    }

    @Override
    public void onThemeChanged() {

    }

    // ScrollView that never intercepts touch events
    public class NoInterceptScrollView extends ScrollView {
        public NoInterceptScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    public boolean isVScroll() {
        return (vScrollView != null);
    }

    public boolean isHScroll() {
        return (hScrollView != null);
    }

    /**
     * Each offset is resized separately for both screen types, and only non-negative minimums with
     * a non-zero delta are shifted.
     */
    public void offsetLayoutEx(int ofsX, int ofsY) {
        int dx = Util.calcResize(ofsX, 1, 0);
        int dy = Util.calcResize(ofsY, 0, 0);
        int dx1 = Util.calcResize(ofsX, 1, 1);
        int dy1 = Util.calcResize(ofsY, 0, 1);

        if (scrollMinWidths[0] >= 0 && dx != 0)
            scrollMinWidths[0] += dx;
        if (scrollMinWidths[1] >= 0 && dx1 != 0)
            scrollMinWidths[1] += dx1;
        if (scrollMinHeights[0] >= 0 && dy != 0)
            scrollMinHeights[0] += dy;
        if (scrollMinHeights[1] >= 0 && dy1 != 0)
            scrollMinHeights[1] += dy1;
    }

    /**
     *  指定したコントロールがコンテナーの上端に来るように、垂直スクロールを下方向に移動する。
     */
    public boolean scrollDownByControl(ICtlBase controlView) {
        View view = controlView.getView();
        if (vScrollView == null)
            return false;
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        int y = location[1]; //コンテナーのy位置

        view.getLocationOnScreen(location);
        int targety = location[1] - y;
        if (targety > 0)
            vScrollView.smoothScrollBy(0, targety);
        return true;
    }

    /**
     * pulltorefresh機能許可
     */
    public void ctl_set_refreshEnabled(String value) {
        // Enabling puts a pull-to-refresh wrapper at this view's index in the parent, with this
        // view's layout params, and makes this view its content. Disabling resets the header,
        // restores this view to the same index with the wrapper's params, and drops the wrapper.
        // Each direction is a no-op if it is already in that state.
        if ("".equals(value)) {
            if (this.refreshScrollView != null)
                return;

            ViewGroup parentView = (ViewGroup) this.getParent();
            int index = parentView.indexOfChild(this);

            if (index != -1) {
                FixedLayout.LayoutParams prop = (FixedLayout.LayoutParams) this.getLayoutParams();
                parentView.removeView(this);

                // 移除containerView後設置為pulltorefreshview
                this.refreshScrollView = new LCCPullToRefreshScrollView(this.getContext());
                this.refreshScrollView.setFormManager(formManager);	                // 外側のformManagerを設定
                this.refreshScrollView.setControlManager(controlManagerRef);	    // 外側のcontrolManagerを設定
                this.refreshScrollView.setControlName(this.getCtlName());		    // 外側のscriptControlの名前を設定
                this.refreshScrollView.setLayoutParams(prop);			            // レイアウトプロパティの移行
                this.refreshScrollView.setContentView(this);		                // プルリフレッシュビューにサブビューの設定

                // 本パネルの親コントローラに設定しなおす
                parentView.addView(this.refreshScrollView, index);
            }
        } else {
            if (this.refreshScrollView == null)
                return;

            // 移除containerView後設置為一般scrollview
            this.refreshScrollView.resetHeader();
            ViewGroup parentView = (ViewGroup) this.refreshScrollView.getParent();
            int index = parentView.indexOfChild(this.refreshScrollView);

            if (index != -1) {
                FixedLayout.LayoutParams prop = (FixedLayout.LayoutParams) this.refreshScrollView.getLayoutParams();

                parentView.removeView(this.refreshScrollView);
                this.refreshScrollView.removeView(this);		// 中身のviewの親から分離
                this.setLayoutParams(prop);						// layoutのsize設定しなおし

                parentView.addView(this, index);				// 親に戻す

                this.refreshScrollView = null;
            }
        }
    }

    /** pulltorefreshの検出が完成に通知,refreshview状態にリセット */
    public void refreshComplete() {
        // Resets the wrapper's header once the refresh work has finished; without a wrapper
        // nothing happens.
        if (this.refreshScrollView == null)
            return;

        this.refreshScrollView.resetHeader();
    }

    /**
     *	eventを発生する
     */
    private void fireEventByName() {
        // Called at the end of every committed slide, using this control's full event name in the
        // owning form.
        if (this.controlManagerRef != null){
            formManager.fireEvent(this.controlManagerRef.getFullEventCtlName(this.ctlName),
                    InterestFieldData.unscrambleString(""), DrawUtil.decodeXorString(""), "");
        }
    }

    public void ctl_set_showsVerticalScrollIndicator(String value){
        // Affects only a scroll view that already exists, so it has to be set after vertical
        // scrolling is enabled.
        if (vScrollView != null) {
            boolean visible = "".equals(value);
            vScrollView.setVerticalFadingEdgeEnabled(visible);
            vScrollView.setVerticalScrollBarEnabled(visible);
        }
    }

    public void ctl_set_showsHorizontalScrollIndicator(String value){
        // Horizontal counterpart; it has no effect until setHScroll has created the scroll view.
        if (hScrollView != null) {
            boolean visible = "".equals(value);
            hScrollView.setHorizontalFadingEdgeEnabled(visible);
            hScrollView.setHorizontalScrollBarEnabled(visible);
        }
    }


    /**
     *	スクロール値を変更にevent execution
     */
    private void fireScrollEvents(boolean vert, int oldOffset, int offset) {
        // scroll control event
        if (useScrollChange && scrollChangeItems != null && controlManagerRef != null) {
            // Scroll-change progress always uses the vertical offset, even when a horizontal
            // scroll triggered the call.
            int offsetY = vScrollView.getScrollY();

            for (Map<String, Object> item : scrollChangeItems) {
                Float alpha = Util.getScrollChangeProgress(offsetY, item);
                if (alpha == null)
                    continue;
                String ctlName = String.valueOf(item.get(InterestFieldData.unscrambleString("")));

                // Locale.US keeps the decimal separator fixed in the formatted progress value.
                String value = String.format(Locale.US, DrawUtil.decodeXorString(""), alpha);

                // Names containing the marker are sent to the parent form after the marker is
                // stripped; all others go to this form.
                if (ctlName.contains(DrawUtil.decodeXorString(""))) {
                    // target control in parent form
                    FormManager mainForm = formManager.getParentFormManager();
                    ControlManager mainCtlManager = mainForm.getControlManager();
                    mainForm.fireEvent(mainCtlManager.getFullEventCtlName(ctlName.replace(InterestFieldData.unscrambleString(""), "")),
                            InterestFieldData.unscrambleString(""), "", value);
                } else {
                    // target control in current form
                    formManager.fireEvent(controlManagerRef.getFullEventCtlName(ctlName),
                            InterestFieldData.unscrambleString(""), "", value);
                }
            }
        }

        if (!notifyScroll)
            return;

        int _vScrollY = 0, _hScrollY = 0, _height = 0, _width = 0;
        String _strKey = "";
        int _offsX = 0, _offsY = 0, _lastX = 0;

        if (vert) {
            View view = vScrollView.getChildAt (0);
            int vh = vScrollView.getHeight ();
            _vScrollY = offset;
            _height = view.getHeight();
            _lastX = lastVertScroll;

            // Classifies the vertical edge: offset 0 is the start, and a child height equal to
            // viewport plus offset is the end. For example, height 1500, viewport 600 and offset
            // 900 count as the end.
            if (offset == 0) {
                // start
                _strKey = InterestFieldData.unscrambleString("");
            } else if (_height == vh + offset) {
                // end
                _strKey = DrawUtil.decodeXorString("");
            } else {
                // 中間
                _strKey = DrawUtil.decodeXorString("");
            }

            // The key is cleared when it matches one fixed key or the offset has not changed since
            // the last call, so an unchanged offset yields no edge event.
            if (InterestFieldData.unscrambleString("").equals(_strKey) || lastVertScroll == offset)
                _strKey = "";

            lastVertScroll = offset;
            if (hScrollView != null) {
                _hScrollY = hScrollView.getScrollX ();
            }

            _offsX = Util.getUY (_hScrollY);
            _offsY = Util.getUY (_vScrollY);
        } else {
            View view = hScrollView.getChildAt (0);
            int vv = hScrollView.getWidth ();
            _hScrollY = offset;
            _width = view.getWidth();
            _lastX = lastHorzScroll;

            // Horizontal scrolling reports only the start and end edges, with no middle key.
            if (offset == 0) {                              //start
                _strKey = DrawUtil.decodeXorString("");
            } else if (_width == vv + offset) {             //end
                _strKey = InterestFieldData.unscrambleString("");
            }

            lastHorzScroll = offset;
            if (vScrollView != null) {
                _vScrollY = vScrollView.getScrollY ();
            }

            _offsX = Util.getUY (_hScrollY);
            _offsY = Util.getUY (_vScrollY);
        }

        // The edge event needs a non-empty key and an offset that differs from the previous one.
        // The position event is fired on every call, with both offsets converted back through
        // Util.getUY.
        if (controlManagerRef != null) {
            if (!Util.isEmptyString (_strKey) && (_lastX != offset)) {
                formManager.fireEvent (controlManagerRef.getFullEventCtlName (ctlName),
                        DrawUtil.decodeXorString(""), "", String.format (InterestFieldData.unscrambleString(""), _strKey));
            }
            formManager.fireEvent (controlManagerRef.getFullEventCtlName (ctlName),
                    DrawUtil.decodeXorString(""), InterestFieldData.unscrambleString(""), String.format (DrawUtil.decodeXorString(""), _offsY, _offsX));
        }
    }

    /**
     * containerLayout is first removed from its wrapper LinearLayout, because Android will not add
     * a view that still has a parent when the hierarchy is rebuilt.
     */
    private void clearScrollViews() {
        // clear now status
        if (isVScroll() || isHScroll()) {
            if (containerLayout.getParent() != null)
                ((ViewGroup) containerLayout.getParent()).removeAllViews();
        }

        if (hScrollView != null)
            hScrollView.removeAllViews();
        if (vScrollView != null)
            vScrollView.removeAllViews();

        removeAllViews();
    }

    /**
     * With both scroll views the nesting is frame, vertical, horizontal, a new LinearLayout, then
     * containerLayout. With one scroll view that level is skipped, and with none containerLayout
     * goes straight into the frame and is made clickable.
     */
    private void rebuildScrollLayout() {
        clearScrollViews();

        LinearLayout llView = new LinearLayout(getContext());
        if (isVScroll() && isHScroll()) {
            llView.addView(containerLayout);
            hScrollView.addView(llView);
            vScrollView.addView(hScrollView);
            addView(vScrollView);

            hScrollView.setScrollInit(true);
            vScrollView.setScrollInit(true);
        } else if (isHScroll()) {
            llView.addView(containerLayout);
            hScrollView.addView(llView);
            addView(hScrollView);
            hScrollView.setScrollInit(true);
        } else if (isVScroll()) {
            llView.addView(containerLayout);
            vScrollView.addView(llView);
            addView(vScrollView);
            vScrollView.setScrollInit(true);
        } else {
            // 設置layout可以點擊
            containerLayout.setClickable(true);
            addView(containerLayout);
        }
    }

    /**
     * containerLayout always gets the content size, while the wrapper gets at least the viewport.
     * For example, content 300x900 in a 360x640 view gives a 360x900 wrapper inside a 360x640
     * scroll view. With both scrolls, the horizontal view takes the full scroll height so the
     * outer vertical view can scroll it.
     */
    private void applyContentLayout() {
        int viewWidth = getWidthVal();
        int viewHeight = getHeightVal();

        int scrollWidth = Math.max(contentWidth, viewWidth);
        int scrollHeight = Math.max(contentHeight, viewHeight);

        if (isVScroll() && isHScroll()) {
            // 設置最外層的contents大小
            setLayoutParamContainer(containerLayout, contentWidth, contentHeight);
            setLayoutParamContainer(hScrollView.getChildAt(0), scrollWidth, scrollHeight);

            // 設置hori scrollview大小適應content大小
            setLayoutParamContainer(hScrollView, viewWidth, scrollHeight);

            // 設置vert scrollview大小適應parent大小
            setLayoutParamContainer(vScrollView, viewWidth, viewHeight);
        } else if (isHScroll()) {
            // 設置最外層的contents大小
            setLayoutParamContainer(containerLayout, contentWidth, contentHeight);

            // 設置hori scrollview大小適應content大小
            setLayoutParamContainer(hScrollView.getChildAt(0), scrollWidth, scrollHeight);

            // 設置hori scrollview大小適應parent size
            setLayoutParamContainer(hScrollView, viewWidth, viewHeight);
        } else if (isVScroll()) {
            // 設置最外層的contents大小
            setLayoutParamContainer(containerLayout, contentWidth, contentHeight);

            // 設置vert scrollview大小適應content大小
            setLayoutParamContainer(vScrollView.getChildAt(0), scrollWidth, scrollHeight);

            // 設置vert scrollview大小適應parent size
            setLayoutParamContainer(vScrollView, viewWidth, viewHeight);
        } else {
            // 設置content大小
            setLayoutParamContainer(containerLayout, contentWidth, contentHeight);
        }
    }

    // check control size and move view to set initial position
    private void resetRollScroll() {
        if (hScrollView.getChildCount() != 0) {
            // set period from first child size / 2
            rollPeriod = hScrollView.getChildAt(0).getWidth() / 2;

            // add half of the view space as padding
            if (viewSpace > 0)
                rollPeriod += viewSpace/2;

            if (rollDirection == 0){
                float _xPos = rollPeriod;
                hScrollView.setScrollX((int)_xPos);
            } else {
                hScrollView.setScrollX(0);
            }
        }
    }
}
