/*
 * A view that turns touch gestures into form events: two-finger pinches, horizontal flings, single
 * taps and long presses each trigger an event through FormManager or, depending on wonType, a
 * message to the main view. Position, size, visibility and layout axes are kept in a LAYOUT
 * helper, and every geometry setter re-applies the layout for the form's current screen type.
 * Properties set or read by name, whether from XML attributes or scripts, go through two static
 * reflection maps that loadFunction fills from a JSON description. loadFunction must therefore run
 * before setProperty or getProperty can reach any method, and the maps are shared by every
 * instance.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.component.RowData;
import com.valreza.corelib.net.TranRequest;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.meltelix.lib.__String;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlGesture extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ICtlBase {
    /**
     * Compared with the absolute horizontal fling velocity, which GestureDetector reports in
     * pixels per second.
     */
    private static final int MIN_FLING_VELOCITY = 200;
    /**
     * Holds the geometry for each screen type; getLayoutInfo reads index 0 as portrait and index 1
     * as landscape.
     */
    LAYOUT layout;
    private GestureDetector gestureDetector;
    private float touchStartX;
    /**
     * The system's scaled touch slop. It is the horizontal drift after which the parent is told
     * not to intercept, and also the minimum horizontal travel for a fling to count.
     */
    private int touchSlop;
    String ctlName;
    String actionType;
    private FormManager formManager;
    private ControlManager controlManager;
    private ViewGroup.MarginLayoutParams layoutParams;
    boolean enabled;
    /**
     * 0 sends gesture events through formManager.fireEvent; any other value sends them to the main
     * view through sendMessage.
     */
    int wonType;
    /**
     * Indices into layout.m_isVisible, used by setLayoutVert and setLayoutHorz.
     */
    final int layoutAxisVert = 0;
    final int layoutAxisHorz = 1;

    /**
     * Last finger distance used as the baseline for pinch detection. It is reset when a second
     * pointer goes down.
     */
    private float pinchDistance;

    public CtlGesture(Context context, FormManager formManager, ControlManager controlManager) {
        super(context);

        pinchDistance = 0F;
        wonType = 0;
        gestureDetector = null;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.formManager = formManager;
        this.controlManager = controlManager;
        layout = new LAYOUT(formManager);

        // The detector calls back into this class for taps, long presses and flings, but only
        // receives the single-pointer events passed on by the listener below.
        gestureDetector = new GestureDetector(this);
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While two or more pointers are down, every event is consumed here and never
                // reaches the gesture detector.
                if (event.getPointerCount() > 1) { // Multi Touch.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        // Only pointers 0 and 1 are measured, so a third finger does not change
                        // the distance.
                        float dx = event.getX(1) - event.getX(0);
                        float dy = event.getY(1) - event.getY(0);
                        pinchDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        float dx = event.getX(1) - event.getX(0);
                        float dy = event.getY(1) - event.getY(0);
                        float dist = (float) Math.sqrt(dx * dx + dy * dy);
                        // Example: a baseline of 200 and a current distance of 185 give 15, which
                        // fires the first event (fingers closing). A distance of 215 gives -15 and
                        // fires the second event. Changes of 10 px or less fire nothing.
                        if (pinchDistance - dist > 10)
                            fireCtlEvent(StringDecoder.unscramble(""));
                        else if (pinchDistance - dist < -10)
                            fireCtlEvent(RowData.decode(""));

                        // Moving the baseline to each new sample makes a continuous pinch fire
                        // once per move of more than 10 px, rather than once in total.
                        if (dist > 10)
                            pinchDistance = dist;
                    }
                    return true;
                } else if (gestureDetector != null) {
                    // The detector sees the event first so it can track flings, taps and long
                    // presses, and then the parent-interception handling below runs.
                    gestureDetector.onTouchEvent(event);

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - touchStartX) > touchSlop) {
                                // Once the finger has drifted horizontally past the slop, a
                                // scrolling parent is kept from taking over the swipe before
                                // onFling can see it.
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;

                        default:
                            // Up, cancel and any other action hand interception back to the
                            // parent.
                            getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Returning true claims the gesture, so the following move and up events keep
                    // arriving.
                    return true;
                }

                return false;
            }

        });
    }

    /**
     * Static maps keyed by bare property name and shared by all instances. loadFunction fills
     * them, and setPropMethod and invokeGetter read them. A later load with the same name
     * overwrites the earlier entry.
     */
    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();

    /**
     * Registers an extension object with ScriptObject in three steps: beginRegMetaExtObject with
     * the total slot count, one addRegMetaExtObject per entry, then endRegMetaExtObject. Any
     * exception is printed and the remaining registration is skipped.
     */
    public static void loadFunction(ScriptObject so, JSONObject o) {
        try {
            int sid = o.getInt(OrderSettingItem.decode(""));
            String sname = o.getString("");
            Class cls;
            Object cn = o.get(TranRequest.decode(""));
            // A list holds candidate class names that are tried in order, and the first one that
            // loads wins. If none loads, cls stays null, and the later getMethod call throws into
            // the outer catch.
            if (cn instanceof JSONArray) {
                String pkg = o.getString(OrderSettingItem.decode(""));
                JSONArray ar = (JSONArray) cn;
                cls = null;
                for (int i = 0; i < ar.length(); i++) {
                    String clsname = ar.getString(i);
                    try {
                        cls = Class
                                .forName(pkg + TranRequest.decode("") + clsname);
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
            } else if (cn instanceof String) {
                String pkg = o.getString(OrderSettingItem.decode(""));
                cls = Class.forName(pkg + TranRequest.decode("") + (String) cn);

            } else
                throw new IllegalArgumentException(OrderSettingItem.decode(""));

            JSONArray m = o.optJSONArray(TranRequest.decode(""));
            JSONArray p = o.optJSONArray(OrderSettingItem.decode(""));

            // Slot count: one for each getter flag, one for each setter flag, and one for each
            // plain property. Example: two methods that each have both flags, plus three
            // properties, give n = 7.
            int n = 0;
            if (m != null)
                for (int i = 0; i < m.length(); i++) {
                    JSONObject mo = m.getJSONObject(i);
                    boolean hasGetter = mo.optBoolean(TranRequest.decode(""), false);
                    boolean hasSetter = mo.optBoolean(OrderSettingItem.decode(""), false);
                    if (hasGetter)
                        n++;
                    if (hasSetter)
                        n++;
                }

            if (p != null)
                n += p.length();

            // The count must be known before registration starts, which is why the method list is
            // walked twice.
            so.beginRegMetaExtObject(sid, sname, n);

            if (m != null)
                for (int i = 0; i < m.length(); i++) {
                    JSONObject mo = m.getJSONObject(i);
                    String name = mo.getString(TranRequest.decode(""));
                    boolean hasGetter = mo.optBoolean(OrderSettingItem.decode(""), false);
                    boolean hasSetter = mo.optBoolean(TranRequest.decode(""), false);

                    String gname = null;
                    String sname1 = null;

                    String getter = OrderSettingItem.decode("");
                    String setter = TranRequest.decode("");

                    // Getters are looked up with no parameters and stored under the bare name, not
                    // under the prefixed method name.
                    if (hasGetter) {
                        gname = OrderSettingItem.decode("") + name;
                        CtlGesture.getterMethods.put(name, cls.getMethod(gname,
                                (Class[]) null));
                        getter = "";
                    }

                    // Setters must take exactly one String, which matches how setPropMethod passes
                    // the raw property value.
                    if (hasSetter) {
                        sname1 = TranRequest.decode("") + name;
                        CtlGesture.setterMethods.put(name, cls.getMethod(sname1,
                                new Class[]{String.class}));
                        setter = "";
                    }

                    // Each method entry is registered exactly once, whatever its flags. gname and
                    // sname1 stay null for any flag that is false.
                    so.addRegMetaExtObject(sid, name, cls, gname, sname1,
                            getter, setter, true);
                }

            // Plain properties carry their own get and set text and a writable flag, and no
            // reflection lookup is done for them.
            if (p != null)
                for (int i = 0; i < p.length(); i++) {
                    JSONObject po = p.getJSONObject(i);
                    String name = po.getString(OrderSettingItem.decode(""));
                    String get = po.getString(TranRequest.decode(""));
                    String set = po.getString(OrderSettingItem.decode(""));
                    boolean bset = po.getBoolean(TranRequest.decode(""));

                    so.addRegMetaExtObject(sid, name, cls, null, null, get, set,
                            bset);
                }

            so.endRegMetaExtObject(sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each accessor takes or returns a String, which fits the signatures loadFunction resolves:
     * getters with no arguments and setters with one String.
     */
    public String ctl_get_left() {
        return formatLeftPos();
    }

    public void ctl_set_left(String pixel) {
        setLeftPos(pixel);
    }

    public String ctl_get_top() {
        return formatTopPos();
    }

    public void ctl_set_top(String pixel) {
        setTopPos(pixel);
    }

    public String ctl_get_width() {
        return formatWidth();
    }

    public void ctl_set_width(String pixel) {
        setWidthVal(pixel);
    }

    public String ctl_get_height() {
        return formatHeight();
    }

    public void ctl_set_height(String pixel) {
        setHeightVal(pixel);
    }

    public String ctl_get_ly_vert() {
        return String.valueOf("");
    }

    public void ctl_set_ly_vert(String ly) {
        setLayoutVert(ly);

    }

    public String ctl_get_ly_horz() {
        return String.valueOf("");
    }

    public void ctl_set_ly_horz(String ly) {
        setLayoutHorz(ly);
    }

    public String ctl_get_name() {
        return this.getCtlName();

    }

    public void ctl_set_name(String ctlName) {
        this.setCtlName(ctlName);
    }

    public String ctl_get_visible() {
        return this.visibleState();
    }

    public void ctl_set_visible(String visible) {
        this.setVisible(visible);
    }

    public void ctl_set_action(String action) {
    }

    public void ctl_set_wontype(String wontype) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        this.setWonType(wontype);

    }

    public void ctl_set_enable(String enable) {
        this.setEnable(enable);
    }

    public void ctl_set_resize(String resize) {
        this.layout.setResizeProps(resize);
    }

    /**
     * In mode 0 the action is wrapped between two fixed fragments to build script text, which is
     * then fired under the control's full event name. Otherwise the bare action and actionType are
     * sent; actionType stays null unless setActionType was called.
     */
    private void fireCtlEvent(String action) {
        if (wonType == 0) {
            String actionScript = OrderSettingItem.decode("") + action
                    + TranRequest.decode("");
            formManager.fireEvent(controlManager.getFullEventCtlName(ctlName),
                    OrderSettingItem.decode(""), "", actionScript);

        } else {
            Util.getIMainView().sendMessage("", action,
                    this.actionType, null);
        }
    }

    /**
     * A name with no registered setter is ignored without any error. Invocation is made on this
     * instance, so the stored Method must belong to a class this object is an instance of;
     * otherwise the invoke exception is caught and printed.
     */
    private void setPropMethod(String action, Object... params) {
        Method m;
        try {
            if (setterMethods.containsKey(action)) {
                m = setterMethods.get(action);
                m.invoke(this, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unregistered name leaves m null, and a getter that returns null makes toString fail. Both
     * cases end in the catch and return the constant below.
     */
    private String invokeGetter(String action, Object... params) {
        try {
            Method m = getterMethods.get(action);
            Object o = m.invoke(this, params);
            return o.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the raw int position, while formatLeftPos formats the getPosV value.
     */
    public int getLeftPos() {
        return layout.getPos(LAYOUT.LEFT);
    }

    private String formatLeftPos() {
        return String.format(TranRequest.decode(""),
                layout.getPosV(LAYOUT.LEFT));
    }

    public void setLeftPos(String value) {
        // Store the value first, then apply the layout immediately so the move shows without
        // waiting for a screen change.
        layout.setPos(LAYOUT.LEFT, value);
        setLayout(this.formManager.getScreenType());
    }

    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String formatTopPos() {
        return String.format(OrderSettingItem.decode(""), layout.getPosV(LAYOUT.TOP));
    }

    public void setTopPos(String value) {
        layout.setPos(LAYOUT.TOP, value);
        setLayout(this.formManager.getScreenType());
    }

    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String formatWidth() {
        return String.format(TranRequest.decode(""),
                layout.getPosV(LAYOUT.WIDTH));
    }

    public void setWidthVal(String value) {
        layout.setPos(LAYOUT.WIDTH, value);
        setLayout(this.formManager.getScreenType());
    }

    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String formatHeight() {
        return String.format(OrderSettingItem.decode(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    public void setHeightVal(String value) {
        layout.setPos(LAYOUT.HEIGHT, value);
        setLayout(this.formManager.getScreenType());
    }

    public boolean isVisible() {
        return layout.isVisible();
    }

    private String visibleState() {
        if (this.layout.isVisible()) {
            return String.valueOf("");
        } else {
            return String.valueOf("");
        }
    }

    public void setVisible(String value) {
        // The value is stored first, and changeVisible then applies it to this view for the
        // current screen type.
        layout.setVisible(value);
        layout.changeVisible(this, formManager.getScreenType());
    }

    public void setWonType(String value) {
        this.wonType = Integer.parseInt(value);

    }

    public void setActionType(String type) {
        this.actionType = type;
    }


    public void setLayoutVert(String ly_nd) {
        // After the axis properties are parsed, an axis marked not visible hides the view.
        // INVISIBLE keeps its layout space, and nothing here makes it visible again.
        layout.setLayoutProps(ly_nd, layoutAxisVert);
        if (layout.m_isVisible[layoutAxisVert] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setLayoutHorz(String ly_nd) {
        layout.setLayoutProps(ly_nd, layoutAxisHorz);
        if (layout.m_isVisible[layoutAxisHorz] == false) {
            setVisibility(View.INVISIBLE);
        }
    }

    public void setLayout(int screenType) {
        layout.changeLayout(this, screenType);
    }

    public void destroy() {
    }

    public void initAfterCreate() {

    }

    public void reloaded() {
    }

    private void setEnable(String value) {
        // Only an exact match to __String._1_ enables the control. A null value throws
        // NullPointerException.
        this.enabled = value.equals(__String._1_);
        this.setClickable(enabled);
    }

    public String getControlType() {
        return String.valueOf("");
    }

    public String getCtlName() {
        return ctlName;
    }

    public void setCtlName(String ctlName) {
        this.ctlName = ctlName;
    }

    public String getCaption() {
        return null;
    }

    public void setCaption(String caption) {
    }

    public String getProperty(String name) {
        return invokeGetter(name, (Object[]) null);
    }

    public void setProperty(String name, String value) {
        // A null name is dropped here, before it reaches the map lookup.
        if (name != null)
            this.setPropMethod(name, value);
    }

    public void initProperty(String key, String value) {
        if (key != null) {
            setProperty(key, value);
        }
    }

    /**
     * Each attribute is applied as a property in document order, which makes loadFunction's maps a
     * precondition. The method returns true whatever the attributes were.
     */
    public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement elem) {
        TBXML.TBXMLAttribute attr = elem.firstAttribute;

        while (attr != null) {
            String key = xml.attributeName(attr);
            String value = xml.attributeValue(attr);
            initProperty(key, value);

            attr = attr.next;
        }

        TBXML.TBXMLElement child = elem.firstChild;
        while (child != null) {
            child = child.nextSibling;
        }
        return true;
    }

    public void onThemeChanged() {
    }

    public View getView() {
        return this;
    }

    public ViewGroup.MarginLayoutParams getParams() {

        // The params object is created once, with the width and height that apply at that moment.
        // On later calls this method only refreshes the left and top margins.
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH),
                    layout.getPos(LAYOUT.HEIGHT));
        }

        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT),
                layout.getPos(LAYOUT.TOP), 0, 0);

        return layoutParams;
    }

    public void setShimmerVisible(boolean visible) {

    }

    public String procMessage(String action, String type, Object parent) {
        return null;
    }

    public void updateRealData(UpdateDataInfo ul) {
    }

    public boolean updateInputData(UpdateDataInfo ul) {
        return false;
    }

    public boolean updateOutputData(UpdateDataInfo ul) {
        return false;
    }

    public String getDisplayCaption() {
        return null;
    }

    public int getControlID() {
        return 34;
    }

    public void initDone() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A single tap always fires an event, whatever the wonType mode. Returning false does not
        // stop the detector.
        formManager.fireEvent(
                controlManager.getFullEventCtlName(this.getCtlName()),
                OrderSettingItem.decode(""), "", "");
        return false;

    }

    public void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Resizing with the parent happens only when the layout's auto-resize flag is set.
        if (layout.isAutoResize() == false)
            return;

        layout.setAutoResizeRect(this, formManager.getScreenType(), newWidth, newHeight);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Long press goes straight to formManager and, unlike the fling and pinch events, does not
        // check wonType.
        formManager.fireEvent(
                controlManager.getFullEventCtlName(this.getCtlName()),
                TranRequest.decode(""), "", "");

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only horizontal velocity is checked. Example: velocityX = -800 with e1.x = 300 and e2.x
        // = 150 gives a travel of 150, which exceeds a typical slop and fires the left event. A
        // fast fling shorter than the slop returns false.
        if (Math.abs(velocityX) > MIN_FLING_VELOCITY) {
            if (e1.getX() - e2.getX() > touchSlop) {
                // left fling
                fireCtlEvent(TranRequest.decode(""));
                return true;
            } else if (e2.getX() - e1.getX() > touchSlop) {
                // right fling
                fireCtlEvent(OrderSettingItem.decode(""));
                return true;
            }
        }
        return false;
    }

    @Override
    public void changeLayoutMode(int screenType) {
        setLayout(screenType);
    }

    @Override
    public void changeLayoutProps(int screenType) {
        layout.changeLayoutProps(screenType);

    }

    @Override
    public boolean getLayoutInfo(Rect Pts_port, Rect Pts_land) {
        if (Pts_port == null || Pts_land == null)
            return false;

        // Each rectangle's right and bottom edges are built as left + width and top + height from
        // the stored values for that index.
        Pts_port.set(layout.m_nLeft[0], layout.m_nTop[0],
                layout.m_nLeft[0] + layout.m_nWidth[0],
                layout.m_nTop[0] + layout.m_nHeight[0]);

        Pts_land.set(layout.m_nLeft[1], layout.m_nTop[1],
                layout.m_nLeft[1] + layout.m_nWidth[1],
                layout.m_nTop[1] + layout.m_nHeight[1]);

        return true;
    }

    @Override
    public void offsetLayout(boolean withParent, boolean withTableParent, boolean withSibling,
                             int arLen) {
        // Guards against a missing layout before delegating the offset.
        if (layout == null)
            return;

        layout.offsetLayout(withParent, withTableParent, withSibling, arLen);
    }

}
