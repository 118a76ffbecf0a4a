/*
 * Implements a form-engine image control that can show a bitmap, a nine-patch, a drawn shape, a
 * GIF, a Lottie animation, or a row of bitmap and text badges. Position and visibility live in a
 * LAYOUT object that keeps one entry per screen mode, vertical at index 0 and horizontal at index
 * 1. Script access goes through the static getter and setter maps that loadFunction fills by
 * reflection, and getProperty and setProperty look up the ctl_get and ctl_set methods by name.
 * Local, downloaded, captcha and shape images all end in setImageDrawable. Lottie content lives in
 * a separate FrameLayout placed next to this view in the same parent.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.valreza.corelib.control.grid.GridInfoStateComp;
import com.valreza.corelib.control.grid.InfoLayout;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.NinePatchFactory;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanririo.dc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several layout setters return at once when layout is null, which is the state destroy leaves
 * behind.
 */
public class CtlImage extends ImageView implements ICtlBase, ICtlGridDescription {

    /**
     * Used to fire click events and to read the screen type and form state. destroy sets it to
     * null.
     */
    private FormManager formManager;

    String ctlName;
    /**
     * Holds left, top, width, height and visibility for both screen modes. Every getter and setter
     * for position reads or writes it.
     */
    LAYOUT layout;
    DrawPaint drawPaint;
    private ControlManager controlManager;

    /**
     * When true, setImageDrawable draws the image as the view background, so it fills the whole
     * view bounds. The nine-patch paths, autosize and the zoom setter read or set it.
     */
    boolean stretchAsBackground = false;

    boolean useZoom = false;

    /**
     * When a non-URL value holds a primary and a fallback path, setImagePath keeps only the
     * primary part here.
     */
    String imagePath = "";

    private String descPrefix = "";
    private String descSuffix = "";

    private int spareCounter = 0;
    int spareInt;
    /**
     * When non-null and no drawable is set, onDraw paints these entries as badges instead of an
     * image.
     */
    String[] textParts;
    /**
     * 0 places badges at the left, 1 centers them, and any other value aligns them right, as
     * drawTextParts computes.
     */
    int textAlign = 0;


    /**
     * Source image before rotation and corner rounding. setImageDrawable builds the displayed
     * drawable from it and never overwrites this field.
     */
    Drawable drawable;
    String shapeType = "";
    /**
     * Marks imagePath as remote. It also turns off the primary/fallback split and the text-badge
     * parsing.
     */
    private boolean isUrl = false;
    /**
     * When true, downloaded bitmaps are written to storage and read back before any network
     * request.
     */
    private boolean saveImage = false;
    private boolean initialized = false;

    boolean clickEnabled;

    Bitmap cachedBitmap;

    int marginLeft = 0;
    int marginTop = 0;
    int marginRight = 0;
    int marginBottom = 0;
    /**
     * Set once setMarginData runs. From then on, layout strings pass through setMargin, so margins
     * must be set before the layout strings to take effect.
     */
    boolean hasMargin = false;

    /**
     * Width and height are fixed when getParams first creates this. Later calls only refresh the
     * left and top margins.
     */
    private ViewGroup.MarginLayoutParams cachedParams;

    private int imageTarget = 0;
    public static final int IMGRESTARGET_LOCAL = 0;
    public static final int IMGRESTARGET_HTTP_DIRECT = 1;
    public static final int IMGRESTARGET_HTTP_LINK = 2;

    public static final int IMGRESTARGET_TEMP = 3;
    private static final int DEFAULT_TARGET = IMGRESTARGET_LOCAL;

    /**
     * Connection and read timeouts in milliseconds, and the most redirects downloadBitmap will
     * follow.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * -1 means no rotation. Any other value is the number of degrees passed to Matrix.postRotate.
     */
    private int imageRotation = -1;

    /**
     * Playback defaults: speed 0.6, looping on, the full 0 to 1 progress range. A size of -1 means
     * the animation uses the control's own size.
     */
    private float lottieSpeed = 0.6f;
    private boolean lottieRepeat = true;
    private float lottieFromProgress = 0.0f;
    private float lottieToProgress = 1.0f;
    private int lottieWidth = -1;
    private int lottieHeight = -1;
    private GifPlayer gifPlayer = null;
    boolean isLottie = false;
    LottieAnimationView lottieView = null;
    FrameLayout lottieContainer = null;

    /**
     * When true, onTouchEvent refuses touches so they reach views underneath.
     */
    boolean passTouch = false;

    String gaData = "";

    LCTextImageView textImageView = null;

    private Context context;

    /**
     * When true, a downloaded bitmap is cropped and scaled to fill the control rather than shown
     * as is.
     */
    boolean scaleAspectFill;

    // Receives bitmaps downloaded on a worker thread and shows them on the UI thread
    public Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 10 is handled, which is the code the download thread in
            // setImagePath sends.
            if ( msg.what != 10 ) return;
            try {
                Bitmap bitmap = (Bitmap) msg.obj;
                // Without aspect fill, the bitmap is wrapped as is, and a null bitmap clears the
                // image.
                if ( !scaleAspectFill ) {
                    drawable = bitmap != null ? new BitmapDrawable(CtlImage.this.getResources(), bitmap) : null;
                } else {
                    // Picks the crop size in order: the laid-out view size, then the explicit
                    // layout params, then the bitmap's own size. For example, a view not yet
                    // measured (0x0) with params of 300x200 is cropped to 300x200.
                    int width = CtlImage.this.getWidth();
                    int height = CtlImage.this.getHeight();
                    if ( width == 0 || height == 0 ) {
                        if ( CtlImage.this.getLayoutParams() != null && CtlImage.this.getLayoutParams().width > 0
                                && CtlImage.this.getLayoutParams().height > 0 ) {
                            width = CtlImage.this.getLayoutParams().width;
                            height = CtlImage.this.getLayoutParams().height;
                        } else {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                    }
                    Bitmap scaledCrop = LCCUtil.getScaledCrop(bitmap, width, height);
                    drawable = new BitmapDrawable(CtlImage.this.getResources(), scaledCrop);
                }
                // Sends the new drawable through rotation, rounding and scale-type selection.
                CtlImage.this.setImageDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Starts with scale type CENTER and with a click listener that forwards taps to the form, so
     * the control is clickable without further setup.
     */
    public CtlImage(Context context, FormManager frm, ControlManager ctlMgr) {
        super(context);

        this.context = context;
        formManager = frm;
        controlManager = ctlMgr;
        layout = new LAYOUT(formManager);
        drawPaint = new DrawPaint(context);

        setScaleType(ScaleType.CENTER);

        this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if ( formManager != null ) {
                    // Fires the form event under the control's full event name, which
                    // ControlManager resolves from ctlName.
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), GridInfoStateComp.decodeString(""), "", "");

                    // The extra click data is only sent when set. Text containing both marker
                    // tokens goes to the dictionary call, and other text is first turned into key
                    // data and then sent as a single event.
                    if ( gaData.length() > 0 ) {
                        if ( gaData.contains(InfoLayout.xorDecode("")) && gaData.contains(GridInfoStateComp.decodeString("")) ) {
                            CtlCommon.ctlGADictianary(true, formManager.getScreenName(), gaData, controlManager, (ICtlBase) v);
                        } else {
                            String ga_data = CtlCommon.getGAKeyData(gaData, controlManager, (ICtlBase) v);
                            CtlCommon.ctlGAEvent(formManager.getScreenName(), InfoLayout.xorDecode(""), ga_data, ctlName);
                        }
                    }

                }
            }
        });

        this.scaleAspectFill = false;
    }

    /**
     * Shared by all CtlImage instances and keyed by script property name. loadFunction fills them,
     * and setPropMethod and getPropValue read them.
     */
    static Map<String, Method> setterMethods = new HashMap<String, Method>();
    static Map<String, Method> getterMethods = new HashMap<String, Method>();
    /**
     * Registers this control's script-visible properties from a JSON description in two passes.
     * The first pass counts accessors for beginRegMetaExtObject, and the second registers each
     * method and field. Getter names are a prefix plus the property name with no parameters, and
     * setters take one String, which matches the ctl_get and ctl_set methods below. Any exception
     * stops registration at that point and is only printed.
     */
    public static void loadFunction(ScriptObject scrObject, JSONObject objDesc) {
        try {
            int id = objDesc.getInt(ATTR.decodeXor(""));
            String jsClass = objDesc.getString("");

            Class v_class = null;
            Object v_cls = objDesc.get(NinePatchFactory.decodeXorString(""));
            // An array lists candidate class names, and the first one that loads is used while the
            // rest are skipped. If none loads, v_class stays null.
            if(v_cls instanceof JSONArray) {
                String packageName = objDesc.getString(ATTR.decodeXor(""));
                JSONArray jClass = (JSONArray)v_cls;
                for (int i = 0; i < jClass.length(); i++) {
                    String clsName = jClass.getString(i);
                    try {
                        v_class = Class.forName(packageName + NinePatchFactory.decodeXorString("") + clsName);
                        break;
                    }
                    catch ( Exception e ) {
                    }
                }
            }
            else if (v_cls instanceof String) {
                String packageName = objDesc.getString(ATTR.decodeXor(""));
                String clsName = (String)v_cls;
                v_class = Class.forName(packageName + NinePatchFactory.decodeXorString("") + clsName);
            }
            else
                throw new IllegalArgumentException(ATTR.decodeXor(""));

            JSONArray methods = objDesc.optJSONArray(NinePatchFactory.decodeXorString(""));
            JSONArray fields = objDesc.optJSONArray(ATTR.decodeXor(""));
            // Counts accessors, not entries. For example, three methods where two have both flags
            // and one has only a getter give 5, and two fields bring the total to 7.
            int count = 0;
            if(methods != null) {
                for (int i=0; i<methods.length(); i++) {
                    JSONObject objMethod = methods.getJSONObject(i);
                    boolean bGet = objMethod.optBoolean(NinePatchFactory.decodeXorString(""), false);
                    boolean bSet = objMethod.optBoolean(ATTR.decodeXor(""), false);

                    if ( bGet ) ++count;
                    if ( bSet ) ++count;
                }
            }

            count += fields != null ? fields.length() : 0;

            scrObject.beginRegMetaExtObject(id, jsClass, count);

            String getMethod = null;
            String setMethod = null;
            String getValType = null;
            String setValType = null;

            if(methods != null) {
                for (int i=0; i<methods.length(); i++) {
                    JSONObject objMethod = methods.getJSONObject(i);
                    String tsName = objMethod.getString(NinePatchFactory.decodeXorString(""));
                    boolean bGet = objMethod.optBoolean(ATTR.decodeXor(""), false);
                    boolean bSet = objMethod.optBoolean(NinePatchFactory.decodeXorString(""), false);

                    // Resets the names and types for each method, so a method without a getter or
                    // setter registers a null name and the default type for that side.
                    getMethod = setMethod = null;
                    getValType = ATTR.decodeXor("");
                    setValType = NinePatchFactory.decodeXorString("");
                    if ( bGet ) {
                        getMethod = ATTR.decodeXor("") + tsName;
                        // Getter is looked up with no parameters, and it must exist on v_class or
                        // getMethod throws and ends registration.
                        getterMethods.put(tsName, v_class.getMethod(getMethod));
                        getValType = "";
                    }

                    if ( bSet ) {
                        setMethod = NinePatchFactory.decodeXorString("") + tsName;
                        // Setters must take exactly one String, as every ctl_set method here does.
                        setterMethods.put(tsName, v_class.getMethod(setMethod, String.class));
                        setValType = "";
                    }

                    scrObject.addRegMetaExtObject(id, tsName, v_class, getMethod	, setMethod	, getValType, setValType, true);
                }
            }

            // Fields are registered with explicit types from the JSON and no accessor names, so
            // the script side handles them without the reflection maps.
            if(fields != null) {
                for (int i=0; i<fields.length(); i++) {
                    JSONObject objField = fields.getJSONObject(i);
                    String tsName = objField.getString(ATTR.decodeXor(""));
                    getValType = objField.getString(NinePatchFactory.decodeXorString(""));
                    setValType = objField.getString(ATTR.decodeXor(""));
                    boolean bFlag = objField.getBoolean(NinePatchFactory.decodeXorString(""));
                    getMethod = setMethod = null;

                    scrObject.addRegMetaExtObject(id, tsName, v_class, getMethod, setMethod, getValType, setValType, bFlag);
                }
            }

            // Closes the registration that beginRegMetaExtObject opened for this id. The two must
            // be paired.
            scrObject.endRegMetaExtObject(id);
        }
        catch(Exception ex) { ex.printStackTrace(); }
    }

    /**
     * These pairs are the reflection targets that loadFunction registers. Each setter changes
     * state and, for position, re-applies the layout for the current screen type.
     */
    public String ctl_get_left() { return formatLeft(); }
    public void ctl_set_left(String strVal) { setLeftPos(strVal); }
    public String ctl_get_top() { return formatTop(); }
    public void ctl_set_top(String strVal) { setTopPos(strVal); }
    public String ctl_get_width() { return formatWidth(); }
    public void ctl_set_width(String strVal) { setWidthVal(strVal); }
    public String ctl_get_height() { return formatHeight(); }
    public void ctl_set_height(String strVal) { setHeightVal(strVal); }
    public String ctl_get_ly_vert() { return ""; }
    public void ctl_set_ly_vert(String strVal) { setLayoutVert(strVal); }
    public String ctl_get_ly_horz() { return ""; }
    public void ctl_set_ly_horz(String strVal) { setLayoutHorz(strVal); }
    public String ctl_get_name() { return getCtlName(); }
    public void ctl_set_name(String strVal) { setCtlName(strVal); }
    public String ctl_get_visible() { return formatVisible(); }
    public void ctl_set_visible(String strVal) { setVisible(strVal); }
    public String ctl_get_imgpath() { return getImagePath(); }
    public void ctl_set_imgpath(String strVal) { setImagePath(strVal); }
    public String ctl_get_autosize() { return ""; }
    public void ctl_set_autosize(String strVal) { setImageAutosize(strVal); }
    public String ctl_get_des() { return getDescription(); }
    public void ctl_set_des(String strVal) { initDescription(strVal); }
    public void ctl_set_margin(String strVal) { setMarginData(strVal); }


    public String ctl_get_shape() { return ""; }
    public void ctl_set_shape(String strVal) { setShapeType(strVal); }
    public String ctl_get_isurl() { return this.isUrl ? "" : ""; }
    public void ctl_set_isurl(String strVal) { this.setIsUrl(strVal); }
    public void ctl_set_lottiespeed(String strVal) { this.setLottieSpeed(strVal); }
    /**
     * Both parts are in design units and are scaled by Util.getX and Util.getY when the container
     * is placed. They take effect only when both are positive. A non-numeric part throws, and when
     * called through setProperty the reflective call's catch prints it.
     */
    public void ctl_set_lottiesize(String strVal) {
        if ( !Util.isEmptyString(strVal) ) {
            String[] szParts = strVal.split("");
            if ( szParts.length > 0 ) this.lottieWidth = Integer.parseInt(szParts[0]);
            if ( szParts.length > 1 ) this.lottieHeight = Integer.parseInt(szParts[1]);
        }
    }
    public void ctl_set_lottierepeat(String strVal) { this.lottieRepeat = "".equals(strVal); }

    public void ctl_set_resize(String strVal) { this.setAutoResize(strVal); }
    public void ctl_set_imagetarget(String val) { this.imageTarget = Integer.parseInt(val); }
    /**
     * Zoom needs MATRIX. Otherwise, FIT_XY or CENTER follows stretchAsBackground, although
     * setImageDrawable may later set CENTER or CENTER_INSIDE again.
     */
    public void ctl_set_usezoom(String strVal) { useZoom = "".equals(strVal); if ( useZoom ) setScaleType(ScaleType.MATRIX);else if(stretchAsBackground)setScaleType(ScaleType.FIT_XY);else setScaleType(ScaleType.CENTER); }
    public void ctl_set_captchaimage(String val) { setCaptchaImage(val); }
    /**
     * Only digit strings are accepted. Any other value leaves the current rotation in place.
     */
    public void ctl_set_imagerotate(String val) { if ( Util.isDigit(val) ) this.imageRotation = Integer.parseInt(val); }
    /**
     * An empty value keeps the earlier setting.
     */
    public void ctl_set_imagesave(String val) { if ( !Util.isEmptyString(val) ) this.saveImage = "".equals(val); }
    public void ctl_set_gadata(String val) { this.gaData = val; }
    private int cornerRadius = 0;
    /**
     * Re-renders at once, so the new radius applies to the image already shown.
     */
    public void ctl_set_cnradius(String val) {
        if(Util.isDigit(val)){ cornerRadius = Integer.parseInt(val); }
        setImageDrawable();
    }

    private void setIsUrl(String strVal) { this.isUrl = strVal.equals(""); }
    private void setLottieSpeed(String strVal) { try { this.lottieSpeed = Float.parseFloat(strVal); } catch( Exception e ) { e.printStackTrace(); } }

    /**
     * Unknown keys are ignored. Errors from the invoked setter are caught and printed.
     */
    private void setPropMethod(String key, Object ...args) {
        try { if ( setterMethods.containsKey(key) ) setterMethods.get(key).invoke(this, args); } catch(Exception e) { e.printStackTrace(); }
    }
    /**
     * An unknown key leaves getter null, so the call falls into the catch and returns the fallback
     * string.
     */
    private String getPropValue(String key, Object ...args) {
        try { Method getter = getterMethods.get(key); return getter.invoke(this, args).toString(); } catch(Exception e) { e.printStackTrace(); return ""; }
    }

    public int getLeftPos() { return layout.getPos(LAYOUT.LEFT); }
    private String formatLeft() { return String.format(ATTR.decodeXor(""), layout.getPosV(LAYOUT.LEFT)); }
    /**
     * Each position setter writes the value for the current layout and then re-applies the layout
     * for the form's screen type, which also moves any Lottie container.
     */
    public void setLeftPos(String strVal) { layout.setPos(LAYOUT.LEFT, strVal); setLayout(formManager.getScreenType()); }
    public int getTopPos() { return layout.getPos(LAYOUT.TOP); }
    private String formatTop() { return String.format(NinePatchFactory.decodeXorString(""), layout.getPosV(LAYOUT.TOP)); }
    public void setTopPos(String strVal) { layout.setPos(LAYOUT.TOP, strVal); setLayout(formManager.getScreenType()); }
    public int getWidthVal() { return layout.getPos(LAYOUT.WIDTH); }
    private String formatWidth() { return String.format(ATTR.decodeXor(""), layout.getPosV(LAYOUT.WIDTH)); }
    public void setWidthVal(String strVal) { layout.setPos(LAYOUT.WIDTH, strVal); setLayout(formManager.getScreenType()); }
    public int getHeightVal() { return layout.getPos(LAYOUT.HEIGHT); }
    private String formatHeight() { return String.format(NinePatchFactory.decodeXorString(""), layout.getPosV(LAYOUT.HEIGHT)); }
    public void setHeightVal(String strVal) { if(layout==null)return;layout.setPos(LAYOUT.HEIGHT, strVal); setLayout(formManager.getScreenType()); }

    public boolean isVisible() { return layout.isVisible(); }
    private String formatVisible() {  return isVisible() ? "" : ""; }
    /**
     * Keeps the Lottie container's visibility in step with the control.
     */
    public void setVisible(String strVal) { if(layout==null)return;layout.setVisible(strVal); layout.changeVisible(this, formManager.getScreenType()); setLottieVisible(); }

    /**
     * Mode 0 is the vertical layout. This can hide the view when mode 0 is marked invisible and
     * the screen is in mode 0, but it never makes the view visible again.
     */
    public void setLayoutVert(String strVal) { if(layout==null)return; if ( hasMargin ) setMargin(strVal, 0); else layout.setLayoutProps(strVal, 0); if ( !layout.m_isVisible[0] && formManager.getScreenType() == 0 ) { setVisibility(INVISIBLE); } setLottieVisible(); setLottieLayout(); }
    public void setLayoutHorz(String strVal) { if(layout==null)return; if ( hasMargin ) setMargin(strVal, 1); else layout.setLayoutProps(strVal, 1); if ( !layout.m_isVisible[1] && formManager.getScreenType() == 1 ) { setVisibility(INVISIBLE); } setLottieVisible(); setLottieLayout(); }
    public void setLayout(int nMode) { if(layout==null)return;layout.changeLayout(this, nMode); setLottieLayout(); }
    public void changeLayoutMode(int nMode) { setLayout(nMode); }

    private void setEnable(String strVal) { clickEnabled = strVal.equals(""); setClickable(clickEnabled); }

    /**
     * Expects at least four tokens for left, top, right and bottom, and an empty token counts as
     * 0.
     */
    private void setMarginData(String strVal) {
        String strItem[] = strVal.split("");
        hasMargin = true;

        marginLeft = strItem[0].equals("") ? 0 : Integer.parseInt(strItem[0]);
        marginTop = strItem[1].equals("") ? 0 : Integer.parseInt(strItem[1]);
        marginRight = strItem[2].equals("") ? 0 : Integer.parseInt(strItem[2]);
        marginBottom = strItem[3].equals("") ? 0 : Integer.parseInt(strItem[3]);
    }

    /**
     * Shifts the origin by the left and top margins and shrinks the third and fourth values by
     * both margins on each axis. For example, a layout of 10 20 100 50 with margins 5 3 5 3
     * becomes 15 23 90 44. An optional fifth token is turned into a 1 or 0 visibility flag.
     */
    private void setMargin(String strData, int mode) {
        String strItem[] = strData.split("");
        int left = Integer.parseInt(strItem[0]);
        int top = Integer.parseInt(strItem[1]);
        int right = Integer.parseInt(strItem[2]);
        int bottom = Integer.parseInt(strItem[3]);
        boolean bVisible = true;

        left += marginLeft;
        top += marginTop;
        right -= (marginLeft + marginRight);
        bottom -= (marginTop + marginBottom);

        if ( strItem.length > 4 ) bVisible = strItem[4].equals("");

        strData = String.format(ATTR.decodeXor(""), left, top, right, bottom, bVisible? 1 : 0);
        layout.setLayoutProps(strData, mode);
        setLottieLayout();
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Encodes the URL while keeping the characters in the allowed set, then applies the fixed
     * timeouts and lets the platform HTTP cache be used.
     */
    protected HttpURLConnection openConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, "");
        HttpURLConnection connection = HttpUrlConnection.getHttpURLConnection(new URL(encodedUrl));
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(true);
        connection.setDefaultUseCaches(true);
        return connection;
    }

    /**
     * Runs on a worker thread. It returns the cached file when saving is on, otherwise it
     * downloads, decodes and optionally saves the image. Any failure returns null, which leaves
     * the current image unchanged.
     */
    private Bitmap downloadBitmap(String url) {
        if ( saveImage ) {
            Bitmap cached = loadCachedBitmap(url);
            if ( cached != null ) return cached;
        }

        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);

            // Follow a limited number of redirects
            for (int i = 0; connection.getResponseCode() / 100 == 3 && i < MAX_REDIRECTS; i++) {
                String headerName = NinePatchFactory.decodeXorString("");
                connection = openConnection(connection.getHeaderField(headerName));
            }

            if ( connection.getResponseCode() != 200 ) return null;

            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1048];
            int read;
            while ( (read = inputStream.read(buffer)) != -1 ) {
                stream.write(buffer, 0, read);
            }

            // The first decode reads only the dimensions, so they can be checked before memory is
            // allocated for pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            boolean byHeight = true;
            options.inJustDecodeBounds = true;
            byte[] data = stream.toByteArray();
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Subsample large images while the form is in state 2
            if ( formManager != null && formManager.getFormState() == 2 ) {
                if ( Math.abs(options.outHeight - getHeightVal()) < Math.abs(options.outWidth - getWidthVal()) ) {
                    byHeight = false;
                }
                // The threshold is width × height × 2 ≥ 80000, so a 200x200 image qualifies and a
                // 150x150 image does not.
                if ( options.outHeight * options.outWidth * 2 >= 80000 ) {
                    int imageSize;
                    int ctlSize;
                    if ( byHeight ) {
                        imageSize = options.outHeight;
                        ctlSize = getHeightVal();
                    } else {
                        imageSize = options.outWidth;
                        ctlSize = getWidthVal();
                    }
                    // Gives the largest power of two not above the integer ratio. For example, an
                    // image height of 1000 and a control height of 300 give 1000/300 = 3,
                    // floor(log2 3) = 1, and a sample size of 2.
                    options.inSampleSize = (int) Math.pow(2.0, Math.floor(Math.log(imageSize / ctlSize) / Math.log(2.0)));
                }
            }

            options.inJustDecodeBounds = false;
            data = stream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            stream.close();
            if ( inputStream != null ) inputStream.close();

            // Saves the decoded bitmap, after any subsampling, so later loads read the smaller
            // image.
            if ( saveImage && bitmap != null ) saveBitmap(bitmap, url);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if ( connection != null ) connection.disconnect();
        }
    }

    /**
     * Sends the path to one of several outcomes: clear the image, start GifPlayer, mark the path
     * as a Lottie animation, download it in the background, or load it as a local resource. Only
     * the clear and local outcomes reach setImageDrawable in this call.
     */
    public void setImagePath(String strVal) {
        // Releases any previous GIF player before the path changes, so its playback does not
        // continue on this view.
        if ( imagePath != null && imagePath.indexOf(ATTR.decodeXor("")) > 0 ) {
            if ( gifPlayer != null ) {
                gifPlayer.releasePlayer();
                gifPlayer = null;
            }
        }

        imagePath = strVal;
        // Reset so that a new non-animation path turns off the Lottie flag.
        isLottie = false;

        String defaultPath = "";
        // A non-URL value holding the separator is split into a primary path and a fallback used
        // when the primary fails to load.
        if ( !isUrl && strVal.indexOf("") != -1 ) {
            String[] paths = strVal.split("");
            if ( paths.length > 1 ) {
                imagePath = paths[0].trim();
                defaultPath = paths[1].trim();
            }
        }

        if ( Util.isEmptyString(imagePath) ) {
            drawable = null;
        } else {
            if ( imagePath.indexOf(NinePatchFactory.decodeXorString("")) > 0 ) {
                if ( gifPlayer != null ) {
                    gifPlayer.releasePlayer();
                    gifPlayer = null;
                }
                gifPlayer = new GifPlayer();
                gifPlayer.initPlayer(this);
                gifPlayer.playGIF(imagePath);
                // GifPlayer takes over drawing, so the drawable and setImageDrawable are skipped.
                return;
            }

            if ( imagePath.indexOf("") > 0 ) {
                // Nothing is shown yet. The animation is built later by loadLottie or the matching
                // procMessage command.
                isLottie = true;
                return;
            }

            if ( isUrl ) {
                // The download runs off the UI thread, and its result reaches mmHandler. It reads
                // the imagePath field when the thread runs, and a null result sends nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = downloadBitmap(imagePath);
                            if ( bitmap == null ) return;
                            Message message = new Message();
                            message.what = 10;
                            message.obj = bitmap;
                            mmHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return;
            }

            // Nine-patch paths are shown as the background, so they stretch to the view size.
            if ( imagePath.contains("") ) {
                drawable = ResourceManager.getSingleNineImageTest(imagePath, false);
                stretchAsBackground = true;
            } else {
                drawable = ResourceManager.getSingleImageTest(imagePath, false);
            }

            // The fallback is loaded only when the primary returned nothing. It uses the loaders
            // without the test suffix.
            if ( drawable == null && !Util.isEmptyString(defaultPath) ) {
                if ( defaultPath.contains("") ) {
                    drawable = ResourceManager.getSingleNineImage(defaultPath);
                    stretchAsBackground = true;
                } else {
                    drawable = ResourceManager.getSingleImage(defaultPath);
                }
            }
        }
        setImageDrawable();
    }

    public void setScaleAspectFill(boolean scaleAspectFill) {
        this.scaleAspectFill = scaleAspectFill;
    }

    /**
     * Builds a drawable from a separated shape description whose first token names the shape, and
     * keeps the string so onThemeChanged can rebuild it. Unknown names clear the image.
     */
    private void setShapeType(String strVal) {
        String shapeName = "";
        if ( strVal.equals("") ) return;

        this.shapeType = strVal;
        String[] parts = strVal.split("");
        int color = 0;
        if ( parts.length > 0 ) shapeName = parts[0].trim();

        Drawable shape;
        if ( shapeName.equals(ATTR.decodeXor("")) ) {
            // Rounded rectangle tokens are radius, fill color, border color, border width (default
            // 2) and optional per-corner radii. Radii are scaled with Util.getY, and colors
            // default to 0.
            int radius = parts.length > 1 && Util.isDigit(parts[1].trim()) ? Util.getY(Integer.parseInt(parts[1].trim())) : 0;
            int fillColor = parts.length > 2 && !Util.isEmptyString(parts[2].trim()) ? Util.makeColor(parts[2].trim()) : 0;
            int borderColor = parts.length > 3 && !Util.isEmptyString(parts[3].trim()) ? Util.makeColor(parts[3].trim()) : 0;
            int borderWidth = parts.length > 4 && Util.isDigit(parts[4].trim()) ? Integer.parseInt(parts[4].trim()) : 2;

            // Holds eight floats, an x and y pair for each corner, all starting from the single
            // radius. For example, a radius token of 10 puts Util.getY(10) in every slot.
            float[] radii = new float[8];
            for (int i = 0; i < radii.length; i++) radii[i] = radius;

            // Optional per-corner radii
            if ( parts.length > 5 && !Util.isEmptyString(parts[5].trim()) ) {
                // Each corner token overrides one x/y pair in order, and non-digit tokens leave
                // that corner at the shared radius.
                ArrayList<String> corners = Util.split(parts[5], "");
                if ( corners.size() > 0 && Util.isDigit(corners.get(0).trim()) )
                    radii[1] = radii[0] = Util.getY(Integer.parseInt(corners.get(0).trim()));
                if ( corners.size() > 1 && Util.isDigit(corners.get(1).trim()) )
                    radii[3] = radii[2] = Util.getY(Integer.parseInt(corners.get(1).trim()));
                if ( corners.size() > 2 && Util.isDigit(corners.get(2).trim()) )
                    radii[5] = radii[4] = Util.getY(Integer.parseInt(corners.get(2).trim()));
                if ( corners.size() > 3 && Util.isDigit(corners.get(3).trim()) )
                    radii[7] = radii[6] = Util.getY(Integer.parseInt(corners.get(3).trim()));
            }
            shape = DrawUtil.getGradientRoundRectBorder(radii, new int[]{fillColor, fillColor}, borderColor, borderWidth);
        } else if ( shapeName.equals(NinePatchFactory.decodeXorString("")) ) {
            shape = DrawUtil.getRectBorder(parts.length > 1 ? Util.makeColor(parts[1].trim()) : 0,
                    parts.length > 2 ? Util.makeColor(parts[2].trim()) : color, 2, 15);
        } else if ( shapeName.contains("") ) {
            // The line orientation passed to getDrawLine is 1 when the name also contains a second
            // token, and 0 otherwise.
            shape = shapeName.contains(ATTR.decodeXor("")) ? DrawUtil.getDrawLine(1) : DrawUtil.getDrawLine(0);
        } else if ( shapeName.contains(NinePatchFactory.decodeXorString("")) ) {
            if ( parts.length > 2 ) color = Util.makeColor(parts[2].trim());
            // The second token picks the arrow direction, checked in order, with left as the
            // default. The third token gives the color, which defaults to 0.
            shape = parts[1].contains(ATTR.decodeXor("")) ? DrawUtil.getArrowTop(-1, -1, color)
                    : parts[1].contains(NinePatchFactory.decodeXorString("")) ? DrawUtil.getArrowRight(-1, -1, color)
                    : parts[1].contains(ATTR.decodeXor("")) ? DrawUtil.getArrowBottom(-1, -1, color)
                    : DrawUtil.getArrowLeft(-1, -1, color);
        } else {
            shape = null;
        }

        // Replaces whatever image was set, including one loaded from imagePath.
        drawable = shape;
        setImageDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable always takes precedence. Badges are painted only when there is no drawable.
        if ( drawable != null ) {
            super.onDraw(canvas);
            return;
        }
        if ( textParts != null && textParts.length > 0 ) {
            drawTextParts(canvas);
            return;
        }
        super.onDraw(canvas);
    }

    // Draws a row of images and text badges, aligned by textAlign
    private void drawTextParts(Canvas canvas) {
        // Works in two passes: the first sums item widths so the row can be aligned, and the
        // second paints. Entries with 9 or 10 fields are text badges, and any other entry is a
        // bitmap resource name.
        canvas.save();
        int count = textParts.length;
        int totalWidth = 0;
        int itemCount = 0;
        for (int i = 0; i < count; i++) {
            String part = textParts[i];
            if ( part == null || part.equals("") ) continue;

            String[] params = textParts[i].split("");
            int width;
            if ( params.length != 9 && params.length != 10 ) {
                Bitmap bitmap = ResourceManager.getBitmapSingle(textParts[i]);
                if ( bitmap == null ) continue;
                width = bitmap.getWidth();
            } else {
                // One helper view is reused for every badge, and only for measuring and holding
                // the parsed fields.
                if ( textImageView == null ) textImageView = new LCTextImageView(getContext());
                textImageView.setParameters(params);
                width = textImageView.getSizeWidth();
            }
            totalWidth += width;
            itemCount++;
        }

        int ctlWidth = getWidthVal();
        // Adds a gap of Util.getX(4) between items. For example, with a control width of 300 and
        // items of 100 and 80 with a gap of 4, the content is 184, the centered start is 58 and
        // the right-aligned start is 116.
        int contentWidth = totalWidth + Util.getX(4) * (itemCount - 1);
        int startX;
        if ( textAlign == 0 ) {
            startX = 0;
        } else {
            startX = textAlign == 1 ? (ctlWidth - contentWidth) / 2 : ctlWidth - contentWidth;
        }

        int x = startX;
        for (int i = 0; i < count; i++) {
            String part = textParts[i];
            if ( part == null || part.equals("") ) continue;

            String[] params = textParts[i].split("");
            if ( params.length != 9 && params.length != 10 ) {
                Bitmap bitmap = ResourceManager.getBitmapSingle(textParts[i]);
                if ( bitmap != null ) {
                    // The gap is added only before items after the first, measured against the
                    // row's start.
                    if ( x != startX ) x += Util.getX(4);
                    canvas.drawBitmap(bitmap, x, (getHeight() - bitmap.getHeight()) / 2, drawPaint);
                    x += bitmap.getWidth();
                }
            } else {
                if ( x != startX ) x += Util.getX(4);
                textImageView.setParameters(params);
                int top = (getHeight() - textImageView.getSizeHeight()) / 2;
                int right = x + textImageView.getSizeWidth();
                int bottom = top + textImageView.getSizeHeight();
                // Insets the border by half its stroke width, so the stroke stays inside the
                // filled rectangle.
                int inset = LCCUtil.calcX(1) / 2;
                // Corner style 1 draws a pill whose corner radius is half the badge height. Other
                // values draw square corners.
                if ( textImageView.cornerStyle == 1 ) {
                    canvas.drawRoundRect(x, top, right, bottom, textImageView.getSizeHeight() / 2,
                            textImageView.getSizeHeight() / 2, textImageView.getBackColorPaint());
                    if ( textImageView.getBorderColorPaint() != null ) {
                        canvas.drawRoundRect(x + inset, top + inset, right - inset, bottom - inset,
                                textImageView.getSizeHeight() / 2, textImageView.getSizeHeight() / 2,
                                textImageView.getBorderColorPaint());
                    }
                } else {
                    canvas.drawRect(x, top, right, bottom, textImageView.getBackColorPaint());
                    if ( textImageView.getBorderColorPaint() != null ) {
                        canvas.drawRect(x + inset, top + inset, right - inset, bottom - inset, textImageView.getBorderColorPaint());
                    }
                }
                Paint textPaint = textImageView.getTextColorPaint();
                // The paint is center-aligned, so x is the badge's middle. The baseline formula
                // centers the glyphs vertically using the font's ascent and descent.
                canvas.drawText(textImageView.text, x + textImageView.getSizeWidth() / 2,
                        top + (textImageView.getSizeHeight() - textPaint.descent() - textPaint.ascent()) / 2.0f,
                        textPaint);
                x += textImageView.getSizeWidth();
            }
        }
        canvas.restore();
    }

    /**
     * Stretching uses FIT_XY and makes setImageDrawable use the background. Otherwise the image is
     * centered.
     */
    private void setImageAutosize(String strVal) {
        stretchAsBackground = "".equals(strVal);
        if ( stretchAsBackground ) {
            setScaleType(ScaleType.FIT_XY);
            return;
        }
        setScaleType(ScaleType.CENTER);
    }

    @Override
    public String getControlType() {
        return "";
    }

    public String getCtlName() {
        return ctlName;
    }

    public void setCtlName(java.lang.String strVal) { ctlName = strVal; }

    @Override
    public String getProperty(String propName) {
        // Calls the registered getter by property name with no arguments.
        return getPropValue(propName, (Object[])null);

    }

    @Override
    public void setProperty(String jsID, String value) {
        if ( jsID != null ) setPropMethod(jsID, value);
    }

    @Override
    public void initProperty(String name, String value) {
        if ( name != null ) setProperty(name, value);
    }

    /**
     * Applies every XML attribute as a property in document order. Child elements are walked but
     * have no effect, and the result is always true.
     */
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
        TBXML.TBXMLAttribute attribute = element.firstAttribute;
        String attName, attValue;
        while (attribute != null) {
            attName = tbxml.attributeName(attribute);
            attValue = tbxml.attributeValue(attribute);
            initProperty(attName, attValue);
            attribute = attribute.next;
        }
        TBXML.TBXMLElement child = element.firstChild;
        while (child != null) {
            child = child.nextSibling;
        }

        return true;
    }

    public void initAfterCreate() {
        // Shows whatever drawable the attribute setters built before the view was finished.
        setImageDrawable();
    }

    @Override
    public void initDone() { initialized = true; }

    /**
     * Detaches the drawable callback, stops the GIF and Lottie players, and drops references.
     * Afterwards, position getters and setters without a layout null check cannot be used.
     */
    public void destroy() {
        setBackgroundDrawable(null);
        setImageDrawable(null);
        if ( drawable != null ) {
            drawable.setCallback(null);
            drawable = null;
        }
        if ( gifPlayer != null ) {
            gifPlayer.releasePlayer();
            gifPlayer = null;
        }

        if ( this.lottieView != null ) {
            this.lottieView.cancelAnimation();
            this.lottieView = null;
        }

        layout = null;
        ctlName = null;
        imagePath = null;
        cachedBitmap = null;
        drawPaint = null;
        textParts = null;
        formManager = null;
        controlManager = null;
        cachedParams = null;
    }

    /**
     * Width and height come from the layout when first created. Left and top are applied as
     * margins on every call.
     */
    public ViewGroup.MarginLayoutParams getParams() {
        if ( cachedParams == null ) {
            cachedParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
        }
        cachedParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);

        return cachedParams;
    }

    public int getControlID() { return 19; }
    public android.view.View getView() { return this; }
    public String getCaption() { return ""; }
    public String getDisplayCaption() { return ""; }

    public void setCaption(String val) { }

    /**
     * The data command with FieldData either clears the image, switches to badge drawing, or loads
     * the value as an image path. The second command builds the Lottie view when the path marked
     * one.
     */
    @Override
    public String procMessage(String cmd, String argStr, Object arg1) {
        if ( cmd.equals("") && arg1 != null ) {
            FieldData fieldData = (FieldData)arg1;

            if ( fieldData.strData == null || fieldData.strData.equals("") ) {
                drawable = null;
                setImageDrawable();
                return null;
            }

            textParts = null;
            // For non-URL values, the part separator switches to badges. An optional second
            // separator splits off an alignment number that goes into textAlign.
            if ( fieldData.strData.indexOf("") != -1 && !isUrl ) {
                textParts = fieldData.strData.split("");

                if ( fieldData.strData.indexOf(NinePatchFactory.decodeXorString("")) > -1 ) {
                    String arg[] = fieldData.strData.split(ATTR.decodeXor(""));
                    textParts = arg[0].split("");
                    if(Util.isDigit(arg[1]))textAlign = Integer.parseInt(arg[1]);
                }
            }

            if ( textParts == null )
                setImagePath(fieldData.strData);
            else {
                // Clears the drawable so onDraw takes the badge path, and redraws.
                drawable = null;
                invalidate();
            }
        } else if( cmd.equals(NinePatchFactory.decodeXorString("")) && isLottie ) {
            setLottieAnimationView();
        }
        return null;
    }

    public void setAutoResize(String str) { layout.setResizeProps(str); }

    /**
     * Does nothing unless auto-resize is on. Otherwise it rescales the control from the old parent
     * size and moves the Lottie container with it.
     */
    public void onChangeParentSize(int parentWidth, int parentHeight, int oldw, int oldh) {
        if ( !layout.isAutoResize() ) return;
        layout.setAutoResizeRect(this, formManager.getScreenType(), oldw, oldh);
        setLottieLayout();
    }

    /**
     * Splits at a placeholder into prefix and suffix around the caption. Without the placeholder,
     * the whole string becomes the suffix and the earlier prefix is kept.
     */
    public void initDescription(String strVal) {
        int idx = strVal.indexOf(ATTR.decodeXor(""));
        if ( idx != -1 ) {
            descPrefix = strVal.substring(0, idx);
            descSuffix = strVal.substring(idx + NinePatchFactory.decodeXorString("").length());
        } else
            descSuffix = strVal;

        setContentDescription(descPrefix + getCaption() + descSuffix);
    }

    public String getDescription() {
        return this.getContentDescription() == null ? "" : this.getContentDescription().toString();
    }

    public void setDescription(String value) {

    }

    /**
     * Reloads through the same paths so theme-dependent resources are fetched again. A shape takes
     * precedence over an image path.
     */
    public void onThemeChanged() {
        if ( !shapeType.equals("") )
            setShapeType(shapeType);
        else if ( !imagePath.equals("") ) setImagePath(imagePath);
    }

    public void changeLayoutProps(int nMode) { layout.changeLayoutProps(nMode); }

    /**
     * Fills the vertical and horizontal rectangles from the two layout modes as left, top,
     * left+width, top+height. For example, left 10, top 20, width 100 and height 50 give
     * 10,20,110,70.
     */
    public boolean getLayoutInfo(Rect rectVer, Rect rectHorz) {
        if ( rectVer == null || rectHorz == null ) return false;

        rectVer.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0],
                layout.m_nTop[0] + layout.m_nHeight[0]);
        rectHorz.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1],
                layout.m_nTop[1] + layout.m_nHeight[1]);

        return true;
    }

    public void offsetLayout(boolean xAxis, boolean yAxis, boolean bVisible, int xSpace) { if(layout==null)return; layout.offsetLayout(xAxis, yAxis, bVisible, xSpace); }

    public void ctl_set_usegridscript(String v) {
    }

    public void ctl_set_passtouch(String val) {
        passTouch = "".equals(val);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dc.ʏ̏ƌǌ(event);
        // Returning false leaves the event unconsumed, so views behind this one receive it and the
        // click listener does not fire.
        if ( passTouch ) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean updateInputData(UpdateDataInfo updateDataInfo) {
        // This control does not bind data through the update path, so both directions report
        // nothing handled.
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
        return false;
    }

    @Override
    public void updateRealData(UpdateDataInfo updateDataInfo) {

    }

    public void ctl_set_infiniteAnimation(String v) {
    }

    /**
     * Decodes Base64 image bytes. Bytes that do not decode to a bitmap leave the current image.
     */
    public void setCaptchaImage(String v) {
        if ( Util.isEmptyString(v) ) return;

        Bitmap bitmap = null;
        byte[] imgBase64 = Base64.decode(v, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(imgBase64, 0, imgBase64.length);
        if ( bitmap != null ) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            setImageDrawable();
        }
    }

    /**
     * Builds and attaches the container before starting, because startLottie uses lottieView.
     */
    public void loadLottie() {
        if ( this.isLottie ) {
            setLottieAnimationView();
            this.startLottie();
        }
    }

    /**
     * Progress values are fractions of the animation. A start above the end is allowed and plays
     * in reverse, and non-numeric input throws.
     */
    public void setLottieProgress(String fp, String tp) {
        this.lottieFromProgress = Float.parseFloat(fp);
        this.lottieToProgress = Float.parseFloat(tp);
    }

    public void reloaded() {

    }

    public void setShimmerVisible(boolean isVisible) { }

    /**
     * Uses a local copy so rotation and rounding never build on earlier results. Rotating the same
     * source twice gives the same picture.
     */
    private void setImageDrawable() {
        Drawable drawable = this.drawable;
        if ( drawable != null ) {
            if(imageRotation!=-1 && drawable instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Matrix matrix = new Matrix();
                matrix.postRotate(imageRotation);
                // Creates a new rotated bitmap each time, with the size swapped for 90 or 270
                // degrees.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                drawable = new BitmapDrawable(getResources(), rotatedBitmap);
            }

            // Only bitmap drawables can be rounded, so nine-patches and shapes are shown
            // unchanged.
            if(cornerRadius > 0 && drawable instanceof BitmapDrawable) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable) drawable).getBitmap());
                drawable = roundedBitmapDrawable;
                roundedBitmapDrawable.setCornerRadius(Util.getX((cornerRadius)));
            }

            if ( stretchAsBackground ) {
                // Clears the foreground so the image is not drawn both as source and as
                // background.
                this.setImageDrawable(null);
                setBackgroundDrawable(drawable);
            } else {
                int ctlWidth = getWidthVal();
                int ctlHeight = getHeightVal();
                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();
                // Shows the image at natural size only when it is smaller in both dimensions.
                // Otherwise it is shrunk to fit. For example, 50x40 in 100x80 stays centered, and
                // 120x40 is scaled down.
                if ( drawableWidth < ctlWidth && drawableHeight < ctlHeight ) {
                    setScaleType(ScaleType.CENTER);
                } else {
                    setScaleType(ScaleType.CENTER_INSIDE);
                }
                setBackgroundDrawable(null);
                this.setImageDrawable(drawable);
            }
        } else {
            setImageDrawable(null);
            setBackgroundDrawable(null);
        }
    }

    /**
     * Uses the formatted visibility, so the container is hidden exactly when the control reports
     * itself as hidden.
     */
    private void setLottieVisible() {
        if ( this.lottieContainer == null ) return;

        String szVisible = formatVisible();
        if ( szVisible.equals("") )
            this.lottieContainer.setVisibility(INVISIBLE);
        else
            this.lottieContainer.setVisibility(VISIBLE);
    }

    /**
     * Moves the container to the control's rectangle. With an explicit Lottie size, it centers
     * that size inside. For example, a control at 100,200 sized 300x300 with a 150x150 animation
     * gives 175,275.
     */
    private void setLottieLayout() {
        if ( this.lottieContainer == null ) return;
        ViewGroup vg = null;

        vg = (controlManager != null && controlManager.getViewLayout() != null) ?  controlManager.getViewLayout() : (ViewGroup)this.getParent();

        if ( vg != null ) {
            int nWidth = this.getWidthVal();
            int nHeight = this.getHeightVal();
            int nLeft = layout.getPos(LAYOUT.LEFT);
            int nTop = layout.getPos(LAYOUT.TOP);

            if ( lottieWidth > 0 && lottieHeight > 0 ) {
                nWidth = Util.getX(lottieWidth);
                nHeight = Util.getY(lottieHeight);
                nLeft += (getWidthVal() - nWidth ) / 2;
                nTop += ( getHeightVal() - nHeight ) / 2;
            }

            ViewGroup.MarginLayoutParams lotParam   =   new FixedLayout.LayoutParams(nWidth, nHeight);
            lotParam.setMargins(nLeft, nTop, 0, 0);
            this.lottieContainer.setLayoutParams(lotParam);
        }

    }

    /**
     * Creates the Lottie view and its container once, then reinserts the container into the
     * control manager's layout or this view's parent. It is removed first so it is never added
     * twice.
     */
    private void setLottieAnimationView() {
        if ( this.lottieView == null && this.lottieContainer == null ) {
            this.lottieView = new LottieAnimationView(this.context);
            this.lottieView.setScaleType(ScaleType.FIT_XY);
            this.lottieContainer = new FrameLayout(this.context);
            this.lottieContainer.addView(lottieView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ViewGroup vg = null;
        if ( controlManager != null ) {
            vg = (controlManager != null && controlManager.getViewLayout() != null) ?  controlManager.getViewLayout() : (ViewGroup)this.getParent();
        } else {
            vg = (ViewGroup)this.getParent();
        }

        if(vg != null) {
            if ( vg.indexOfChild(this.lottieContainer) != -1 ) vg.removeView(this.lottieContainer);

            int nWidth = this.getWidthVal();
            int nHeight = this.getHeightVal();
            int nLeft = layout.getPos(LAYOUT.LEFT);
            int nTop = layout.getPos(LAYOUT.TOP);
            if ( lottieWidth > 0 && lottieHeight > 0) {
                nWidth = Util.getX(lottieWidth);
                nHeight = Util.getY(lottieHeight);
                nLeft += (getWidthVal() - nWidth ) / 2;
                nTop += ( getHeightVal() - nHeight ) / 2;
            }

            ViewGroup.MarginLayoutParams lotParam   =   new FixedLayout.LayoutParams(nWidth, nHeight);
            lotParam.setMargins(nLeft, nTop, 0, 0);

            // Inserting just after this view draws the animation above it. If this view is not a
            // child of vg, the index is -1+1, so the container goes to the bottom.
            int nTagetIdx = vg.indexOfChild(this);
            nTagetIdx++;

            if ( controlManager != null && controlManager.getViewLayout() != null )
                vg.addView(this.lottieContainer, nTagetIdx, lotParam);
            else
                vg.addView(this.lottieContainer, nTagetIdx, lotParam);
        }

        setLottieVisible();
    }


    /**
     * Loads the animation from the URL, or from a local JSON file together with its image folder.
     * It then applies range, repeat and speed before playing. A missing local file or an empty
     * path returns without playing.
     */
    private void startLottie() {
        boolean bLoop = false;
        if (isUrl) {
            if ( this.imagePath == null || this.imagePath.isEmpty() ) return;
            lottieView.setAnimationFromUrl(this.imagePath);
        } else {

            String strPath = FileIOUtil.getInstance(getContext()).getImageFilePath(this.imagePath);
            String jsonText = FileIOUtil.getInstance(getContext()).getPlainStringDefaultSD(strPath);
            if ( jsonText == null || jsonText.isEmpty() ) return;
            lottieView.setAnimationFromJson(jsonText, null);
            lottieView.setImageAssetsFolder(ResourceManager.getPathImage() + ATTR.decodeXor(""));
        }

        float fStart = this.lottieFromProgress;
        float fEnd = this.lottieToProgress;

        // A reversed range plays backwards
        if ( this.lottieFromProgress > this.lottieToProgress ) {
            fStart = this.lottieToProgress;
            fEnd = this.lottieFromProgress;
            bLoop = true;
        }

        lottieView.setMinAndMaxProgress(fStart, fEnd);
        // A repeat count of -1 repeats forever, and 0 plays once.
        lottieView.setRepeatCount(this.lottieRepeat == false ? 0 : -1);
        if ( bLoop )
            lottieView.setSpeed(-this.lottieSpeed);
        else
            lottieView.setSpeed(this.lottieSpeed);
        lottieView.playAnimation();
    }

    /**
     * Turns a URL into a storage-relative name. It skips two characters from the start of the
     * first token, then cuts through the next token, removes a further token, and adds a fixed
     * prefix. An empty result means no caching.
     */
    private String normalizeCachePath(String rawPath) {
        if ( Util.isEmptyString(rawPath) ) return "";

        String szPath = rawPath;
        int nPos = szPath.indexOf(NinePatchFactory.decodeXorString(""));
        if ( nPos >= 0 ) szPath = szPath.substring(nPos + 2);

        nPos = szPath.indexOf(ATTR.decodeXor(""));
        if ( nPos >= 0 ) szPath = szPath.substring(nPos + 1);

        szPath = szPath.replace(NinePatchFactory.decodeXorString(""), "");
        if ( Util.isEmptyString(szPath) ) return "";

        return "" + szPath;
    }

    private void saveBitmap(Bitmap bm, String szPath) {
        if ( bm == null ) return;

        String strPath = this.normalizeCachePath(szPath);
        if ( Util.isEmptyString(strPath) ) return;

        OutputStream stream = FileIOUtil.getInstance().getOutputStreamFromSD(strPath);
        if ( stream != null ) {
            // PNG keeps the pixels exactly, and the quality argument has no effect for it.
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private Bitmap loadCachedBitmap(String szPath) {
        String strPath = this.normalizeCachePath(szPath);
        if ( Util.isEmptyString(strPath) ) return null;

        strPath = FileIOUtil.getInstance().getFullPath(strPath);

        // Returns null when the file is missing or cannot be decoded, so downloadBitmap falls back
        // to the network.
        return BitmapFactory.decodeFile(strPath);
    }

    /**
     * Clears the shown image first, so the old picture does not stay while a remote path loads.
     * Null data is ignored.
     */
    public void updateFieldData(FieldData fieldData){
        if(fieldData == null) return;

        setImageDrawable(null);
        setImagePath(fieldData.strData);

    }

    /**
     * Never attached to the window. It parses badge fields and measures text, and
     * CtlImage.drawTextParts does the painting.
     */
    private class LCTextImageView extends TextView {
        private String text;
        private int sizeWidth;
        private int sizeHeight;
        private int fontSize;
        private int fontIndex;
        private int backColor;
        private int textColor;
        private int borderColor;
        private int padding;
        private int cornerStyle;
        private Paint textPaint;
        private Paint backPaint;
        private Paint borderPaint;

        /**
         * The paints are created once and reused. Color and font are set again on each call
         * because one instance serves every badge.
         */
        public Paint getTextColorPaint() {
            if ( textPaint == null ) {
                this.textPaint = new Paint();
                this.textPaint.setTextAlign(Paint.Align.CENTER);
            }
            this.textPaint.setColor(textColor);
            this.textPaint.setTextSize ((int) ResourceManager.getFontSize(fontSize));
            this.textPaint.setTypeface(ResourceManager.getFont(fontIndex));
            return this.textPaint;
        }

        public Paint getBackColorPaint() {
            if ( backPaint == null ) {
                this.backPaint = new Paint();
                this.backPaint.setStyle(Paint.Style.FILL);
            }
            this.backPaint.setColor(backColor);
            return this.backPaint;
        }

        public Paint getBorderColorPaint() {
            if ( this.borderPaint == null ) {
                this.borderPaint = new Paint();
                this.borderPaint.setStrokeWidth(LCCUtil.calcX(1));
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setAntiAlias(true);
            }
            this.borderPaint.setColor(this.borderColor);
            return this.borderPaint;
        }

        public LCTextImageView(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Fields are width, height, padding, text, font size, font index, text color, back color,
         * border color and an optional corner style. Width and height are scaled by calcX, and a
         * non-positive value falls back to the measured text size including padding.
         */
        public void setParameters(String[] params) {
            this.sizeWidth = LCCUtil.calcX(Integer.parseInt(params[0]));
            this.sizeHeight = LCCUtil.calcX(Integer.parseInt(params[1]));
            this.padding = Integer.parseInt(params[2]);
            this.text = params[3];
            this.fontSize = Integer.parseInt(params[4]);
            this.fontIndex = Integer.parseInt(params[5]);
            this.textColor = Util.makeColor(params[6]);
            this.backColor = Util.makeColor(params[7]);
            this.borderColor = Util.makeColor(params[8]);
            if(params.length>=10)
                this.cornerStyle = Integer.parseInt(params[9]);
            else
                this.cornerStyle = 0;

            this.setPadding(LCCUtil.calcX(this.padding), 0, LCCUtil.calcX(this.padding), 0);
            this.setText(this.text);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceManager.getFontSize(this.fontSize));
            this.setTypeface(ResourceManager.getFont(this.fontIndex));

            // Measures with both specs unspecified, so the text takes its natural size.
            measure(0, 0);
            if ( this.sizeWidth <= 0 ) this.sizeWidth = getMeasuredWidth();
            if ( this.sizeHeight <= 0 ) this.sizeHeight = getMeasuredHeight();
        }

        public int getSizeWidth() {
            return sizeWidth;
        }

        public int getSizeHeight() {
            return sizeHeight;
        }

    }

}
