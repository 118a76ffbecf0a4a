/*
 * Loads another form file into this layout and exposes its geometry, visibility, border and link
 * file to a script engine as string properties. Properties are routed by name through two static
 * reflection tables, which loadFunction fills from a JSON description; setProperty and getProperty
 * then invoke the matching public ctl_set_ or ctl_get_ method on this instance. Geometry setters
 * write into a LAYOUT holder and re-apply the layout for the form manager's current screen type.
 * Optional features are a swipe detector that fires a form event with a direction, a drag handle
 * that slides the control between two endpoints A and B, drawn edge borders, and a shimmer
 * skeleton linked to the data manager after creation.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.ShimmerView;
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

public class CtlLinkForm extends FormLayout implements ICtlBase {
    /**
     * Shared by every instance: maps a property name to its one-String-argument setter. Only
     * loadFunction fills it, so setPropMethod ignores every name until registration has run.
     */
    static Map<String, Method> setterMethods = new HashMap();
    /**
     * Shared getter table read by invokeGetter. A name missing here gives a null Method, and the
     * resulting exception is caught there.
     */
    static Map<String, Method> getterMethods = new HashMap();

    private Handler handler;
    private LAYOUT layout;
    private String ctlName;
    private FormManager formManager;
    private ControlManager controlManager;
    private ViewGroup.MarginLayoutParams layoutParams;

    private String linkFile;

    /**
     * Four edge flags in left, top, right, bottom order; drawBorder draws an edge only where its
     * flag is '1'.
     */
    char[] borderFlags;

    /**
     * Starts from ResourceManager.getColor(9) and is replaced by setBorderColor.
     */
    int borderColor;
    /**
     * Created lazily by setBorder. dispatchDraw draws borders only once this is non-null.
     */
    DrawPaint borderPaint;
    private final int layoutModeAbsolute = 1;
    private final int layoutModeRelative = 0;
    private final int dragAxisX = 1;
    private final int dragAxisY = 2;
    /**
     * Last raw screen coordinates seen during a drag. moveDragged shifts the control by the change
     * since these values and then updates them.
     */
    private int rawX, rawY;
    private View dragHandleView;
    private String[] dragPathParts;
    /**
     * Pixel coordinates of drag endpoints A and B, scaled by Util.calcResize in setDragPath.
     */
    private int xPosA, yPosA, xPosB, yPosB;
    /**
     * Raw touch position at ACTION_DOWN. On release, the larger of the x and y distances from it
     * decides which axis snapToEdge judges.
     */
    private int dragStartRawX, dragStartRawY;
    /**
     * Bit 1 is set when the x endpoints differ and bit 2 when the y endpoints differ. While it is
     * zero, moveDragged, animateSlide and snapToEdge return at once.
     */
    private int dragAxes = 0;
    /**
     * True while a slide animation runs. switchLayout ignores requests during that time.
     */
    private boolean animating = false; 
    private TranslateAnimation slideAnimation;
    private Context context;
    private boolean openAnimation = false;
    /**
     * Swipe start (1) and end (2) coordinates in this view's local space, filled by
     * dispatchTouchEvent.
     */
    public float fMoveX1 = 0;
    public float fMoveY1 = 0;
    public float fMoveX2 = 0;
    public float fMoveY2 = 0;
    /**
     * A swipe is evaluated only when ACTION_DOWN was followed by at least one ACTION_MOVE before
     * ACTION_UP.
     */
    public boolean bDown = false;
    public boolean bMove = false;
    private boolean useSwipe = false;
    /**
     * Number of ACTION_MOVE events since the last ACTION_DOWN on the drag handle. Fewer than 4
     * counts as a tap.
     */
    private int dragMoveCount;

    private boolean skeleton = false;
    /**
     * Data-manager keys that connectSkeleton links to this control; stays null until
     * ctl_set_skeleton_tr is called.
     */
    private String[] skeletonTr = null;
    private ShimmerView shimmerView = null;


    /**
     * Binds the LAYOUT holder to the given form manager. The no-argument Handler uses the looper
     * of the thread that builds the control.
     */
    public CtlLinkForm(Context context, FormManager formManager, ControlManager controlManager) {
        super(context);

        this.ctlName = "";
        this.linkFile = "";
        borderColor = ResourceManager.getColor(9);
        borderPaint = null;

        this.context = context;
        this.formManager = formManager;
        this.controlManager = controlManager;
        layout = new LAYOUT(formManager);

        handler = new Handler();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!useSwipe)
            return super.dispatchTouchEvent(ev);

        // A value of -1 means no swipe was recognised. Only 0 to 3 fire an event.
        int nHorz = -1;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bDown = true;
                fMoveX1 = ev.getX();
                fMoveY1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (bDown) {
                    bMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (bMove && bDown) {
                    fMoveX2 = ev.getX();
                    fMoveY2 = ev.getY();
                    final float xMove = fMoveX1 - fMoveX2;
                    final float yMove = fMoveY1 - fMoveY2;

                    // The vertical test runs first. With T = LCCUtil.calcX(48), a vertical swipe
                    // needs |yMove| >= T; for example, down at y=500 and up at y=300 gives
                    // yMove=200, so nHorz=1 ("top") whenever T <= 200. Moving the finger downward
                    // gives 3.
                    if (!(LCCUtil.calcX(-48) < yMove && yMove  < LCCUtil.calcX(48))) {
                        if (yMove > 0) {
                            nHorz = 1;
                        } else {
                            nHorz = 3;
                        }
                    } else if (!canViewScrollHorizontal(this, fMoveX1, fMoveY1)) {
                        if(xMove > LCCUtil.calcX(48)) {
                            nHorz = 2;
                        } else if (xMove < LCCUtil.calcX(-48)) {
                            nHorz = 0;
                        }
                    }

                    if (nHorz >= 0) {
                        if (formManager != null) {
                            // The event name and message format come from
                            // AxisWindowManager.IIiIIiiIIII. The direction text placed into the
                            // format depends on nHorz, with 1 giving "top".
                            formManager.fireEvent(controlManager.getFullEventCtlName(getCtlName()),
                                    AxisWindowManager.IIiIIiiIIII(""), "",
                                    String.format(AxisWindowManager.IIiIIiiIIII(""), nHorz == 0 ? "" : (nHorz == 1 ? "top" : AxisWindowManager.IIiIIiiIIII(nHorz == 2 ? "" : ""))));
                        }
                    }

                }

                // Cleared after every ACTION_UP so the next gesture starts fresh.
                bDown = false;
                bMove = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Recursively reports whether a horizontally scrollable view lies under (fX, fY), given in
     * this view's local coordinates. An invisible or gone view ends its branch with false.
     * ViewPager and ViewPager2 count whenever the point is inside them. A HorizontalScrollView
     * counts only when its first child is wider than itself, and a RecyclerView only with a
     * horizontal LinearLayoutManager. Other ViewGroups are searched child by child.
     */
    public boolean canViewScrollHorizontal(View view, float fX, float fY) {
        if (view.getVisibility() != VISIBLE)
            return false;

        //ViewPager | ViewPager2
        boolean scrollType1 = (view instanceof ViewPager) || (view instanceof ViewPager2);
        if (scrollType1) {
            if (isPointInView(view, fX, fY)) {
                return true;
            } else {
                return false;
            }
        }

        boolean scrollType2 = view instanceof HorizontalScrollView;
        boolean horizontalRecyclerView = false;
        boolean scrollType3 = view instanceof RecyclerView;
        //HorizontalScrollView
        if (scrollType2) {
            View scrollContent = ((HorizontalScrollView) view).getChildAt(0);
            if (scrollContent != null && scrollContent.getWidth() > view.getWidth()) {
                if (isPointInView(view, fX, fY)) {
                    return true;
                }
            }
        }
        //RecyclerView
        else if (scrollType3) {

            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL)
                    horizontalRecyclerView = true;
            }

            if (horizontalRecyclerView) {
                if (isPointInView(view, fX, fY)) {
                    return true;
                }
            }

        }
        else if (view instanceof ViewGroup) {
            boolean isChildSide = false;
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Converts parent-local coordinates into child-local ones. For example, point
                // (150, 40) with child left 100, top 20 and parent scrollX 30 becomes (80, 20).
                isChildSide = canViewScrollHorizontal(child,
                        (fX - child.getLeft()) + viewGroup.getScrollX(),
                        (fY - child.getTop()) + viewGroup.getScrollY());
                if (isChildSide) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tests against the view's own bounds from (0,0). RectF.contains includes the left and top
     * edges but excludes the right and bottom ones.
     */
    private boolean isPointInView(View view, float fX, float fY) {
        if (view == null)
            return false;

        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        return rect.contains(fX, fY);
    }

    /**
     * Reloads the linked form. The current form is removed first, so an empty or null linkFile
     * leaves the control empty and returns false. The size comes from the layout params once
     * attached, otherwise from the LAYOUT values. It returns true only when setFormControl and
     * getLinkFormMgr both succeed, and it then scrolls back to the origin.
     */
    private boolean findParentPopup() {
        removeForm();

        if (linkFile == null || linkFile.length() == 0) {
            return false;
        }

        if (linkFile.contains("")|| linkFile.contains("")) {
            linkFile = linkFile.replace("", "");
            linkFile = linkFile.replace("", "");
        }

        ViewGroup.LayoutParams layoutParam = getLayoutParams();
        int iWidth;
        int iHeight;
        if (layoutParam == null) {
            iWidth = getWidthVal();
            iHeight = getHeightVal();
        } else {
            iWidth = layoutParam.width;
            iHeight = layoutParam.height;
        }

        if (setFormControl(linkFile, false, formManager, iWidth, iHeight, ctlName) == null)
            return false;
        if (getLinkFormMgr() == null)
            return false;

        setScrollPos(0, 0, false);
        return true;
    }

    /**
     * Registers one script namespace from a JSON description. A first pass counts getter and
     * setter flags so beginRegMetaExtObject receives the full entry count. A second pass resolves
     * each Method by reflection, stores it in the static tables and registers it. Any exception
     * ends the method after printing its stack trace, and endRegMetaExtObject is then not reached.
     */
    public static void loadFunction(ScriptObject script, JSONObject rs) {
        try {
            int ns = rs.getInt(AxisWindowManager.IIiIIiiIIII(""));
            String nsName = rs.getString("");

            Object cls = rs.get(AxisWindowManager.IIiIIiiIIII(""));
            Class<?> classType = null;
            // An array lists candidate class names, which are tried in order; the first that loads
            // is used, and failures in between are ignored.
            if (cls instanceof JSONArray) {
                String prefix = rs.getString(AxisWindowManager.IIiIIiiIIII(""));
                JSONArray arr = (JSONArray) cls;
                for (int i = 0; i < arr.length(); i++) {
                    String clsName = arr.getString(i);

                    // try each candidate class name until one loads
                    try {
                        classType = Class.forName(prefix + AxisWindowManager.IIiIIiiIIII("") + clsName);
                        break;
                    } catch (Exception err) {
                    }
                }
            } else if (cls instanceof String) {
                String prefix = rs.getString(AxisWindowManager.IIiIIiiIIII(""));

                String clsName = (String)cls;
                classType = Class.forName(prefix + AxisWindowManager.IIiIIiiIIII("") + clsName);
            } else {
                throw new IllegalArgumentException(AxisWindowManager.IIiIIiiIIII(""));
            }

            JSONArray methodArray = rs.optJSONArray(AxisWindowManager.IIiIIiiIIII(""));
            JSONArray propArray = rs.optJSONArray(AxisWindowManager.IIiIIiiIIII(""));

            int methodCount = 0;
            if (methodArray != null) {
                for (int i = 0; i < methodArray.length(); i++) {
                    JSONObject method = methodArray.getJSONObject(i);
                    boolean has_get = method.optBoolean(AxisWindowManager.IIiIIiiIIII(""), false);
                    boolean has_set = method.optBoolean(AxisWindowManager.IIiIIiiIIII(""), false);

                    if (has_get)
                        methodCount++;
                    if (has_set)
                        methodCount++;
                }
            }

            // Example: three method entries, one with both get and set and two with get only, give
            // methodCount 4; with two property entries, count is 6.
            int count = methodCount + (propArray != null ? propArray.length() : 0);
            script.beginRegMetaExtObject(ns, nsName, count);

            if (methodArray != null) {
                for (int i = 0; i < methodArray.length(); i++) {
                    JSONObject method = methodArray.getJSONObject(i);
                    String nativeName = method.getString(AxisWindowManager.IIiIIiiIIII(""));

                    boolean has_get = method.optBoolean(AxisWindowManager.IIiIIiiIIII(""), false);
                    boolean has_set = method.optBoolean(AxisWindowManager.IIiIIiiIIII(""), false);
                    String getInfo = AxisWindowManager.IIiIIiiIIII("");
                    String setInfo = AxisWindowManager.IIiIIiiIIII("");
                    String getSign = null;
                    String setSign = null;

                    Method getMethod = null;
                    Method setMethod = null;

                    if (has_get) {
                        getSign = AxisWindowManager.IIiIIiiIIII("") + nativeName;
                        // Class.getMethod finds only public methods, which is why the ctl_
                        // accessors are public. A later entry with the same nativeName overwrites
                        // the stored Method for every instance.
                        getMethod = classType.getMethod(getSign);
                        getterMethods.put(nativeName, getMethod);
                        getInfo = "";
                    }

                    if (has_set) {
                        setSign = AxisWindowManager.IIiIIiiIIII("") + nativeName;
                        // Setters must take exactly one String, matching how setPropMethod passes
                        // the single attribute value.
                        setMethod = classType.getMethod(setSign, String.class);
                        setterMethods.put(nativeName, setMethod);
                        setInfo = "";
                    }

                    script.addRegMetaExtObject(ns, nativeName, classType, getSign, setSign, getInfo, setInfo, true);
                }
            }

            if (propArray != null) {
                for (int i = 0; i < propArray.length(); i++) {
                    JSONObject prop = propArray.getJSONObject(i);

                    String propName = prop.getString(AxisWindowManager.IIiIIiiIIII(""));
                    String propNativeName = prop.getString(AxisWindowManager.IIiIIiiIIII(""));
                    String header = prop.getString(AxisWindowManager.IIiIIiiIIII(""));
                    boolean isString = prop.getBoolean(AxisWindowManager.IIiIIiiIIII(""));

                    // Plain properties are registered without getter or setter signatures and
                    // carry their native name and header instead.
                    script.addRegMetaExtObject(ns, propName, classType, null, null, propNativeName, header, isString);
                }
            }
            script.endRegMetaExtObject(ns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The ctl_ accessors are reached only through reflection by name, so renaming one breaks its
     * registration in loadFunction.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String newVal) {
        setCtlName(newVal);
    }

    public String ctl_get_left() {
        return formatLeft();
    }

    public void ctl_set_left(String newVal) {
        setLeftPos(newVal);
    }

    public String ctl_get_top() {
        return formatTop();
    }

    public void ctl_set_top(String newVal) {
        setTopPos(newVal);
    }

    public String ctl_get_width() {
        return formatWidth();
    }

    public void ctl_set_width(String newVal) {
        setWidthVal(newVal);
    }

    /**
     * Height text comes from findWaittingPopup, which formats the LAYOUT height value.
     */
    public String ctl_get_height() {
        return findWaittingPopup();
    }

    public void ctl_set_height(String newVal) {
        setHeightVal(newVal);
    }

    public String ctl_get_ly_vert() {
        return "";
    }

    public void ctl_set_ly_vert(String newVal) {
        setLayoutVert(newVal);
    }

    public String ctl_get_ly_horz() {
        return "";
    }

    public void ctl_set_ly_horz(String newVal) {
        setLayoutHorz(newVal);
    }

    public String ctl_get_enable() {
        String ret = "";
        return ret;
    }

    public void ctl_set_enable(String newVal) {
        setEnable(newVal);
    }

    public String ctl_get_linkfile() {
        return getLinkFile();
    }

    public void ctl_set_linkfile(String newVal) {
        setLinkFile(newVal);
    }

    public String ctl_get_visible() {
        return getVisibleText();
    }

    public void ctl_set_visible(String newVal) {
        setVisible(newVal);
    }

    public String ctl_get_border() {
        return "";
    }

    public void ctl_set_border(String newVal) {
        setBorder(newVal);
    }

    public void ctl_set_bordercolor(String newVal) {
        setBorderColor(newVal);
    }

    public void ctl_set_resize(String newVal) {
        setAutoResize(newVal);
    }

    public void ctl_set_transmode(String newVal) {
        setTransMode(newVal);
    }

    public void ctl_set_openanimation(String newVal) {
        // Only an exact match with the compared literal turns the flag on; any other value,
        // including null, turns it off.
        openAnimation = "".equals(newVal);
    }

    public void ctl_set_skeleton(String cssPropertyValue) {
        skeleton = "".equals(cssPropertyValue);
    }

    public boolean ctl_get_skeleton() {
        return skeleton;
    }

    public void ctl_set_skeleton_tr(String cssPropertyValue) {
        // Spaces are removed before splitting. Each part becomes a key that connectSkeleton passes
        // to DataManager.connectToSkeltonControl.
        skeletonTr = cssPropertyValue.replace(" ", "").split("");
    }

    /**
     * Names without a registered setter are ignored. Exceptions thrown inside the setter arrive
     * wrapped by invoke and are printed here rather than passed on, so a bad value only stops that
     * one setter.
     */
    private void setPropMethod(String key, Object... objKey) {
        try {
            if (setterMethods.containsKey(key)) {
                Method method = setterMethods.get(key);
                method.invoke(this, objKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The result is the getter's toString(), so ctl_get_skeleton yields "true" or "false". A
     * missing getter or a null result throws inside the try, and the empty result is returned.
     */
    private String invokeGetter(String key, Object... objKey) {
        try {
            Method method = getterMethods.get(key);
            Object retVal = method.invoke(this, objKey);
            return retVal.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getLeftPos(){
        // Integer position in pixels from LAYOUT, as opposed to the formatted text from getPosV.
        return layout.getPos(LAYOUT.LEFT);
    }

    private String formatLeft() {
        // The format pattern comes from AxisWindowManager.IIiIIiiIIII.
        return String.format(AxisWindowManager.IIiIIiiIIII(""), layout.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setLeftPos(String _left){
        layout.setPos(LAYOUT.LEFT, _left);

        setLayout(formManager.getScreenType());
    }

    @Override
    public int getTopPos() {
        return layout.getPos(LAYOUT.TOP);
    }

    private String formatTop() {
        return String.format(AxisWindowManager.IIiIIiiIIII(""), layout.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setTopPos(String _top){
        layout.setPos(LAYOUT.TOP, _top);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getWidthVal() {
        return layout.getPos(LAYOUT.WIDTH);
    }

    private String formatWidth() {
        return String.format(AxisWindowManager.IIiIIiiIIII(""), layout.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setWidthVal(String _width){
        layout.setPos(LAYOUT.WIDTH, _width);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layout.getPos(LAYOUT.HEIGHT);
    }

    private String findWaittingPopup() {
        return String.format(AxisWindowManager.IIiIIiiIIII(""), layout.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setHeightVal(String _height){
        layout.setPos(LAYOUT.HEIGHT, _height);
        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layout.isVisible();
    }

    private String getVisibleText() {
        String ret = "";
        if (layout.isVisible())
            ret = "";

        return ret;
    }

    @Override
    public void setVisible(String strValue) {
        layout.setVisible(strValue);
        layout.changeVisible(this, formManager.getScreenType());
    }

    @Override
    public void setLayoutVert(String strValue){
        layout.setLayoutProps(strValue, 0);

        if (!layout.m_isVisible[0] && formManager.getScreenType() == 0) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayoutHorz(String strValue){
        layout.setLayoutProps(strValue, 1);

        if (!layout.m_isVisible[1] && formManager.getScreenType() == 1) {
            this.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLayout(int layoutType) {
        layout.changeLayout(this, layoutType);

        relayoutSelf();
    }

    @Override
    public void changeLayoutMode(int nLayoutType) {
        setLayout(nLayoutType);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
        if (params == null)
            return;

        if (getLinkFormMgr() != null)
            getLinkFormMgr().changeLayoutMode(nLayoutType);
    }

    private boolean enabled = true;

    /**
     * An enabled control shows its background fully opaque (alpha 255) and a disabled one at alpha
     * 100, about 39 percent. The view's enabled state follows the same flag.
     */
    private void setEnable(String strValue) {
        if ("".equals(strValue)) {
            enabled = true;
            if (this.getBackground() != null) {
                this.getBackground().setAlpha(255);
            }
        }
        else {
            enabled = false;
            if (this.getBackground() != null) {
                this.getBackground().setAlpha(100);
            }
        }

        setEnabled(enabled);
    }

    private void setLinkFile(String str) {
        // The comparison ignores case, so changing only letter case does not reload. The form
        // loads at once only when the form state is at least 1; otherwise initAfterCreate loads it
        // later.
        if (linkFile.equalsIgnoreCase(str))
            return;

        linkFile = str;

        if (formManager.getFormState() >= 1)
            findParentPopup();
    }

    private String getLinkFile() {
        return linkFile;
    }

    /**
     * Only as many flags as the string has characters are set. With a shorter string the remaining
     * flags stay '\0', and those edges are not drawn.
     */
    private void setBorder(String str) {
        borderFlags = new char[4];
        for (int i = 0; i < str.length(); i++)
            borderFlags[i] = str.charAt(i);

        if (borderPaint == null)
            borderPaint = new DrawPaint(this.getContext());
    }

    private void setBorderColor(String str) {
        borderColor = Util.makeColor(str);
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.f);

        canvas.save();

        int startX = 0;
        int startY = 0;
        // Lines sit at width-1 and height-1 so the 1-pixel stroke stays inside the view; for a
        // width of 200, the right edge is drawn at x=199.
        int endX = getWidth() - 1;
        int endY = getHeight() - 1;

        if (borderFlags[0] == '1') {
            canvas.drawLine(startX, startY, startX, endY, borderPaint); // left border
        }
        if (borderFlags[1] == '1') {
            canvas.drawLine(startX, startY, endX, startY, borderPaint); // top border
        }
        if (borderFlags[2] == '1') {
            canvas.drawLine(endX, startY, endX, endY, borderPaint); // right border
        }
        if (borderFlags[3] == '1') {
            canvas.drawLine(startX, endY, endX, endY, borderPaint); // bottom border
        }

        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Borders are drawn after the children so they appear on top of the embedded form.
        super.dispatchDraw(canvas);

        if (borderPaint != null)
            drawBorder(canvas);
    }

    @Override
    public String getCtlName() {
        return this.ctlName;
    }

    @Override
    public void setCtlName(String str) {this.ctlName = str;}

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean initWithXMLAttribute(TBXML xmlSnapshot, TBXML.TBXMLElement xmlElement) {
        TBXML.TBXMLAttribute attr = xmlElement.firstAttribute;
        while (attr != null) {
            String attrName  = xmlSnapshot.attributeName(attr);
            String attrValue = xmlSnapshot.attributeValue(attr);
            initProperty(attrName, attrValue);
            attr = attr.next;
        }

        TBXML.TBXMLElement child = xmlElement.firstChild;
        while (child != null) {
            child = child.nextSibling;
        }

        return true;
    }

    @Override
    public void initDone() {
    }

    @Override
    public void reloaded() {
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public void setCaption(String caption) {
    }

    @Override
    public String getDisplayCaption() {
        return null;
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public int getControlID() {
        return 21;
    }

    @Override
    public void initProperty(String attrName, String attrValue) {
        if (attrName == null)
            return;

        setProperty(attrName, attrValue);
    }

    @Override
    public void setProperty(final String attrName, final String attrValue) {
        if (attrName == null)
            return;

        setPropMethod(attrName, attrValue);
    }

    @Override
    public String getProperty(String attrName) {
        // Returns the empty result when no getter is registered or the getter fails.
        return invokeGetter(attrName);
    }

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

    @Override
    public void onThemeChanged() {
    }

    @Override
    public String procMessage(String msgName, String msgData, Object eventInfo) {
        return null;
    }

    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }

        layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

        return layoutParams;
    }

    @Override
    public void initAfterCreate() {
        if (getLinkFormMgr() == null)
            findParentPopup();

        if ( skeleton ){
            shimmerView = ShimmerView.createShimmerView ( context , layout , controlManager , borderColor , getControlID () ) ;
            connectSkeleton () ;
        }
    }

    /**
     * Does nothing without a form manager, a data manager or skeleton keys. Otherwise it links
     * every key in skeletonTr to this control.
     */
    private void connectSkeleton () {
        if ( formManager == null ) return ;
        DataManager dataManager = formManager.getDataManager () ;
        if ( dataManager == null || skeletonTr == null ) return ;

        for ( int i = 0 ; i < skeletonTr.length ; i++ ) {
            dataManager.connectToSkeltonControl(skeletonTr[i], this);
        }
    }

    @Override
    public void destroy(){
        layout = null;
        ctlName = null;
        linkFile = null;
        borderFlags = null;
        borderPaint = null;
        formManager = null;
        controlManager = null;
        layoutParams = null;
        handler = null;

        releaseLayout();
    }

    /**
     * Does nothing until the view has layout params.
     */
    private void relayoutSelf() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
        if (lp == null)
            return;
        recalcLayout(lp.width, lp.height);
    }

    private void setAutoResize(String str) {
        layout.setResizeProps(str);
    }

    private void setTransMode(String str) {
        // Only a matching value makes the background transparent; other values leave the
        // background unchanged.
        if (str.equalsIgnoreCase("")) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        if (!layout.isAutoResize())
            return;

        layout.setAutoResizeRect(this, formManager.getScreenType(), newWidth, newHeight);
        relayoutSelf();
    }

    /**
     * The handle is a control inside the embedded form, looked up by name, so the linked form must
     * be loaded first. The listener returns false for every event.
     */
    public void setDragHandler (String name) {

        FormManager mgr = getLinkFormMgr () ;
        if ( mgr == null )
            return ;
        dragHandleView = (View)mgr.getControlManager().getCtlObject(name);
        dragHandleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:
                        dragMoveCount = 0;
                        rawX = (int) event.getRawX();
                        dragStartRawX = rawX;
                        rawY = (int) event.getRawY();
                        dragStartRawY = rawY;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        dragMoveCount++;
                        moveDragged((int) event.getRawX(), (int) event.getRawY());
                        return false;
                    case MotionEvent.ACTION_UP:
                        // a short touch toggles, a real drag snaps to the nearer end
                        if ( dragMoveCount < 4 )
                            switchLayout();
                        else {
                            int xDistance = Math.abs(dragStartRawX - (int) event.getRawX());
                            int yDistance = Math.abs(dragStartRawY - (int) event.getRawY());
                            snapToEdge(xDistance > yDistance);
                        }
                        // The value -1 marks that no drag is in progress.
                        rawX = -1;
                        rawY = -1;
                        dragStartRawX = -1;
                        dragStartRawY = -1;
                        return false;

                }
                return false;
            }
        });
    }

    /**
     * The four parts are read in the order leftA, leftB, topA, topB; the second argument to
     * Util.calcResize is 1 for x and 0 for y. Axis bits are only ever added, never cleared.
     * Example: equal lefts with tops 100 and 400 set only bit 2, so dragAxes = 2.
     */
    public void setDragPath(String path) {
        dragPathParts = path.split("");
        xPosA = Util.calcResize(Integer.parseInt(dragPathParts[0]), 1);   //  leftA
        xPosB = Util.calcResize(Integer.parseInt(dragPathParts[1]), 1);   //  leftB
        yPosA = Util.calcResize(Integer.parseInt(dragPathParts[2]), 0);   //  topA
        yPosB = Util.calcResize(Integer.parseInt(dragPathParts[3]), 0);   //  topB
        if ( xPosA != xPosB )
            dragAxes |= 1;
        if ( yPosA != yPosB )
            dragAxes |= 2;
    }

    /**
     * If the control currently sits at A on a moving axis, it slides to B; otherwise it slides to
     * A.
     */
    public void switchLayout () {
        if (animating) {
            return;
        }
        if ( ((dragAxes & 1) != 0 && getLeftPos() == xPosA) || ((dragAxes & 2) != 0 && getTopPos() == yPosA) ) {
            animateSlide(false);
            return;
        }
        animateSlide(true);
    }

    /**
     * The TranslateAnimation moves only the drawing. When it ends, the real position is set
     * through setLeftPos and setTopPos from the unscaled path strings, which LAYOUT scales itself.
     * The offset is measured from the current position; for example, top 300 and yPosA 100 give dy
     * = -200.
     */
    private void animateSlide(boolean toA) {
        if (dragAxes == 0) return;

        animating = true;

        if (toA) {
            int dx = ((dragAxes & 1) != 0) ? (xPosA - getLeft()) : 0;
            int dy = ((dragAxes & 2) != 0) ? (yPosA - getTop()) : 0;

            slideAnimation = new TranslateAnimation(0, dx, 0, dy);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    if ( (dragAxes & 1) != 0 )
                        setLeftPos(dragPathParts[0]);
                    if ( (dragAxes & 2) != 0 )
                        setTopPos(dragPathParts[2]);

                    animating = false;
                    slideAnimation = null;
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
        } else {
            int dx = ((dragAxes & 1) != 0) ? (xPosB - getLeft()) : 0;
            int dy = ((dragAxes & 2) != 0) ? (yPosB - getTop()) : 0;

            slideAnimation = new TranslateAnimation(0, dx, 0, dy);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    if ( (dragAxes & 1) != 0 )
                        setLeftPos(dragPathParts[1]);
                    if ( (dragAxes & 2) != 0 )
                        setTopPos(dragPathParts[3]);

                    animating = false;
                    slideAnimation = null;
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
        }

        // With fill-before enabled, the start transformation applies before the animation begins.
        // The duration is 500 ms.
        slideAnimation.setFillEnabled(true);
        slideAnimation.setFillBefore(true);
        slideAnimation.setDuration(500);
        startAnimation(slideAnimation);
    }


    /**
     * Slides to whichever endpoint is nearer, judged on the dragged axis against the midpoint.
     * Example: xPosA 0 and xPosB 300 give a midpoint of 150; a left of 200 is not below 150, so
     * the control goes to B.
     */
    private void snapToEdge(boolean xAxis) {
        if (dragAxes == 0) return;

        int xMidOfThreshold = (Math.min(xPosA, xPosB) + Math.abs(xPosA - xPosB) / 2);
        int yMidOfThreshold = (Math.min(yPosA, yPosB) + Math.abs(yPosA - yPosB) / 2);
        boolean shouldMoveToA = false;
        if (xAxis) { // horizontal drag
            shouldMoveToA = (xPosA > xPosB && getLeft() > xMidOfThreshold) || (xPosA < xPosB && getLeft() < xMidOfThreshold);
        } else { // vertical drag
            shouldMoveToA = (yPosA > yPosB && getTop() > yMidOfThreshold) || (yPosA < yPosB && getTop() < yMidOfThreshold);
        }

        animateSlide(shouldMoveToA);
    }

    /**
     * Clamps the new position to the span between the endpoints. Example: left 250, rawX 500 and
     * dragToX 560 give newLeft 310, which is cut to 300 if 300 is the maximum. Only axes set in
     * dragAxes are written to the margins.
     */
    private void moveDragged(int dragToX, int dragToY) {
        if (dragAxes == 0) return;

        int newLeft = getLeft() - (rawX - dragToX);
        int minX = Math.min(xPosA, xPosB), maxX = Math.max(xPosA, xPosB);
        if ( newLeft > minX ) {
            if (newLeft >= maxX)
                newLeft = maxX;
        } else {
            newLeft = minX;
        }

        int newTop = getTop() - (rawY - dragToY);
        int minY = Math.min(yPosA, yPosB), maxY = Math.max(yPosA, yPosB);
        if ( newTop > minY ) {
            if (newTop >= maxY)
                newTop = maxY;
        } else {
            newTop = minY;
        }

        ViewGroup.MarginLayoutParams lp = getParams();
        if ( (dragAxes & 1) != 0 )
            lp.leftMargin = newLeft;
        if ( (dragAxes & 2) != 0 )
            lp.topMargin = newTop;
        setLayoutParams(lp);

        // Storing the latest point makes the next move relative to this one, not to the drag
        // start.
        rawX = dragToX;
        rawY = dragToY;
    }

    /**
     * m_viewForm is inherited and stays null until a linked form has loaded.
     */
    public FormManager getLinkFormMgr() {
        if (m_viewForm != null)
            return m_viewForm.getFormManager();

        return null;
    }

    @Override
    public void changeLayoutProps(int newScreenType) {
        layout.changeLayoutProps(newScreenType);
    }

    public void ctl_set_usetopbutton(String newVal) {
        resetTopButton("".equals(newVal));
    }

    public void ctl_set_useSwipe(String value) {
        useSwipe = "".equals(value);
    }

    public boolean getOpenAnimation() {
        return openAnimation;
    }

    @Override
    public boolean getLayoutInfo(Rect rc_port, Rect rc_land) {
        if (rc_port == null || rc_land == null)
            return false;

        rc_port.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
        rc_land.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
        return true;
    }

    @Override
    public void offsetLayout(boolean left, boolean top, boolean width, int nOldWidth) {
        // The null check makes this call do nothing after destroy.
        if ( layout == null )
            return ;
        layout.offsetLayout(left, top, width, nOldWidth);
        setLayout(formManager.getScreenType());
    }

    @Override
    public void setShimmerVisible ( boolean visible ){
        if ( shimmerView == null )
            return ;

        if ( shimmerView.getParent() != null ) {
            ((View) shimmerView.getParent()).setVisibility(visible ? VISIBLE : GONE);
        }
        shimmerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
