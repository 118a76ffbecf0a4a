/*
 * Implements a text label view driven by script properties that shows one data field, colours it
 * from the field's sign or attribute byte, and can draw icons, borders, sign glyphs and a rolling
 * hit/miss ratio. Properties arrive as strings through the ctl_set_ and ctl_get_ methods, which
 * are found by name in the static setterMethods and getterMethods maps that loadFunction fills.
 * loadFunction must therefore run before setProperty, getProperty or initProperty can reach any of
 * them. Once properties are applied, initAfterCreate marks the control initialized, binds its
 * TRInfo fields to the form's DataManager and shows the stored value; onDraw draws nothing before
 * then. Field values then come in through updateOutputData, updateRealData, updateFieldData or
 * procMessage, which rewrite fieldData and pass the text to setCaption to rebuild text, colour,
 * keyword spans and content description.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.common.KeywordInfo;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.MetadataManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanvatix.engine.util.MVUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends TextView, so normal text measuring, wrapping and drawing are inherited and onDraw only
 * adds to them. The same instance also serves as its own click listener.
 */
public class CtlLabel extends TextView implements ICtlBase, ICtlGridDescription, View.OnClickListener {
    /**
     * Gap in pixels, scaled by Util.getX from 4 units. It is the default space between an icon and
     * the text, and also the side padding that setHorzAlign and applyPadding add when no padding
     * was given.
     */
    private static final int DEFAULT_ICON_SPACE = Util.getX(4);

    /**
     * Shared by every CtlLabel: maps a property name to its reflective setter. loadFunction fills
     * it and setPropMethod reads it; because it is static, registering the same name again
     * replaces the Method for all instances.
     */
    protected static Map<String, Method> setterMethods = new HashMap<>();
    /**
     * Property name to no-argument getter, filled by loadFunction and called by invokeGetter when
     * getProperty runs.
     */
    protected static Map<String, Method> getterMethods = new HashMap<>();


    /**
     * dateFormat stamps today's date into currentDateStr when history rows load, and timeFormat
     * parses that date joined with a time field into a Date. Both are static, so every label uses
     * the same two formatter objects.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(JSONUtil.IIiIIiiIIII(""));
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(SectionControlInfo.IIiIIiiIIII(""));

    protected String ctlName = "";
    /**
     * The colour texts are kept alongside the parsed colours so resolveTextColor and
     * onThemeChanged can convert them again later.
     */
    protected String fgColorText = "";
    protected String bgColorText = "";
    /**
     * Current text colour. resolveTextColor may overwrite it on every setCaption, so a colour set
     * here can last only until the next caption.
     */
    protected int fgColor = ResourceManager.getColor(6);
    protected int bgColorDefault = ResourceManager.getColor(16);
    /**
     * Index into ResourceManager's font sizes; this is the size before any auto-fit shrinking in
     * calcFontSize.
     */
    protected int fontSizeIndex = 0;
    /**
     * While true, setBgColor only records bgColorDefault without showing it and drawBackground
     * paints nothing; setTransMode switches it and applies the matching background.
     */
    protected boolean transparent = true;
    private boolean unusedFlag = false;
    private FontStyle fontStyle = new FontStyle();
    private boolean strikeOut = false;
    protected boolean enabled = true;
    protected int fontType = 0;
    protected String descPrefix = "";
    protected String descSuffix = "";
    protected int gravityVert = Gravity.CENTER_VERTICAL;
    protected int gravityHorz = Gravity.LEFT;
    /**
     * Turns on font shrinking in calcFontSize. It is separate from autoFitOn, which resizes the
     * control's height instead.
     */
    private boolean autoFitFlag = false;
    protected boolean roundBorder = false;
    protected String borderColorText = "";
    protected int borderColor = ResourceManager.getColor(16);
    /**
     * Border stroke width in unscaled units; drawBorder scales it with Util.getX.
     */
    protected int outlineWidth = 1;
    /**
     * Chooses the colouring rule: 1 colours by the numeric sign of the text, 2 and 3 by the
     * attribute byte, with extra sign rewriting in the update paths, and any other value by the
     * attribute byte or fgColorText.
     */
    protected int colorMode = 0;
    /**
     * Starts true and is cleared by initAfterCreate; drawFrame draws its outline only while it is
     * false.
     */
    protected Boolean sizeReady = true;
    protected int upColor = ResourceManager.getUpColor(), downColor = ResourceManager.getDownColor();
    protected int steadyColor = ResourceManager.getSteadyColor();
    /**
     * Text alpha, 0 to 255. While it is 255, setFgColor passes the colour through resolveTextColor
     * instead of applying it raw.
     */
    protected int alphaFg = 255;
    /**
     * Background alpha, 0 to 255. It is applied to the background drawable or used to rebuild the
     * background colour; input outside that range falls back to 255.
     */
    protected int bgAlphaValue = 255;
    /**
     * Extra line spacing in unscaled units. It is applied to the view only in multi-line mode, but
     * buildLayout always uses it when it measures.
     */
    private int lineSpacing = 0;
    /**
     * Icon size in pixels. A width of 0 makes setPadding and drawIcon fall back to the line
     * height, and a height of 0 falls back to the width.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Line cap used in multi-line mode; getAutoHeight also trims the measured height to this many
     * lines.
     */
    private int maxLines = 100;
    /**
     * Multi-line flag. It changes how calcFontSize fits text, whether line spacing is applied and
     * whether drawIcon uses the natural text width.
     */
    private boolean multiLineOn = false;
    private boolean roundBorderOn = false;
    protected int roundBorderColor = ResourceManager.getColor(18);
    protected boolean keywordColorUse = false;
    /**
     * Null until a mask is set. While masked, the displayed text comes entirely from
     * getDisplayData.
     */
    protected MaskInfo maskInfo = null;
    protected Rect bgRect = new Rect();
    /**
     * Sign state code set by setCaption from the caption when sign display is on. setCaption maps
     * it to a description and drawSignText passes it to DrawUtil.
     */
    protected int stateFluct = 0;
    private boolean gradientOn = false;
    private boolean truncateOn = false;
    private boolean useHtml = false;
    private int cornerRadius;
    private String gridRowBCList = "";
    private String gaData = "";
    /**
     * Today's date as text, set when history rows load in updateOutputData and reused by
     * updateRealData to build full timestamps. It stays null until a history load has run.
     */
    private String currentDateStr;

    /**
     * When both metaName and metaKey are non-empty, the shown text is looked up through
     * MetadataManager from the raw field value instead of being shown directly.
     */
    private String metaName = "";
    private String metaKey = "";
    /**
     * Set only by initAfterCreate. Until then onDraw returns early, and several setters skip
     * redisplaying the caption or invalidating.
     */
    private boolean initialized = false;

    /**
     * Data bindings. The plain ones read query results and the real ones, built with true, read
     * real-time data; connectDataInfo registers each non-null one with the DataManager.
     */
    protected TRInfo realRateInfo, inputInfo, dateInfo, countInfo, rateInfo, realInputInfo, realOutputInfo, outputInfo, realCountInfo;
    /**
     * When true, onDraw draws a sign glyph through drawSignText instead of the text, and
     * setCaption builds the description from the sign state.
     */
    protected boolean fluctuationOn;	// 전일대비부호사용
    protected boolean darkBack;			// 어두운배경 사용 여부
    /**
     * The last text given to setText, after metadata lookup, masking and HTML stripping.
     * calcFontSize and fitFontSize measure this text rather than the raw field value.
     */
    private String autoFontText;
    /**
     * Ring buffer of per-second hit and miss samples: powCount is the window length, powItems
     * holds the slots and powIndex is the slot of the newest sample, or -1 when the buffer is
     * empty.
     */
    private int powIndex;
    private int powCount;
    private List<PowItem> powItems;
    /**
     * Holds position, size and visibility for each screen type. The position getters and setters
     * use it, and getParams builds layout params from it.
     */
    private LAYOUT layoutHelper;
    /**
     * Padding given by property, kept apart from the view's actual padding because setPadding adds
     * icon width and gap on top of it.
     */
    private int paddingLeftPx = 0;
    private int paddingTopPx = 0;
    private int paddingRightPx = 0;
    private int paddingBottomPx = 0;
    private boolean marqueeOn = false;
    /**
     * When true, multi-line mode is forced on and every setCaption resizes the control's height to
     * its text through updateHeight.
     */
    private boolean autoFitOn = false;
    /**
     * One or more icon image names. drawIcon splits them and tries each in order until
     * ResourceManager returns an image.
     */
    private String iconText;
    private int iconSpace = DEFAULT_ICON_SPACE;
    /**
     * iconPos 0 places the icon before the text and 1 after it; iconVPos 0 keeps it on the text
     * line, 1 puts it above and 2 below. setPadding reserves room only when iconVPos is 0.
     */
    private int iconPos = 0;
    private int iconVPos = 0;
    /**
     * When true, setCaption replaces the background with a rounded rectangle in the colour chosen
     * by resolveBackColor.
     */
    private boolean useAttrBgColor = false;
    /**
     * Inner margins in pixels. getParams subtracts them from the layout size and adds them to the
     * position.
     */
    private int marginLeftPx = 0;
    private int marginTopPx = 0;
    private int marginRightPx = 0;
    private int marginBottomPx = 0;
    /**
     * When set before initAfterCreate, a ShimmerView placeholder is created and the control
     * registers itself with the DataManager for each name in skeletonTrNames.
     */
    private boolean skeleton = false;
    private String[] skeletonTrNames = null;
    protected FieldData fieldData;
    /**
     * Null until keywords are set; setCaption adds keyword spans only when it is present.
     */
    private KeywordInfo keywordInfo;
    private Context appContext;
    protected FormManager formManager;
    protected ControlManager controlManager;
    protected DrawPaint drawPaint;
    protected DrawUtil drawUtil;
    protected ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Null unless skeleton mode created a placeholder; setShimmerVisible does nothing while it is
     * null.
     */
    private ShimmerView shimmerHolder = null;

    /**
     * Creates the drawing helpers, layout helper and an empty fieldData before initViews runs,
     * because initViews sets text size and typeface on drawPaint.
     */
    public CtlLabel(Context ctx, FormManager formManager, ControlManager controlManager) {
        super(ctx);
        appContext = ctx;

        this.formManager = formManager;
        this.controlManager = controlManager;
        drawPaint = new DrawPaint(ctx);
        drawUtil = new DrawUtil(ctx);
        layoutHelper = new LAYOUT(formManager);
        fieldData = new FieldData();

        powCount = 0;
        powItems = new ArrayList<PowItem>();

        initViews();
        // buildLayout copies this break strategy into the StaticLayout it makes for measuring, so
        // measured line breaks follow the same rules as drawn ones.
        setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
    }

    @Override
    public void destroy() {
        formManager = null;
        controlManager = null;
        drawPaint = null;
        drawUtil = null;
        layoutHelper = null;
        fieldData = null;
        maskInfo = null;
        outputInfo = null;
        realInputInfo = null;
        inputInfo = null;
        bgRect = null;
        ctlName = null;
    }

    /**
     * Applies the starting defaults: single line, left gravity centred vertically, the size for
     * fontSizeIndex and the typeface of the current font style. drawPaint gets the same size and
     * typeface so its measurements match the view's text.
     */
    private void initViews() {
        darkBack = false;
        setOnClickListener(this);
        // The listener is attached, but clicking starts disabled; setClickEvent turns it on.
        setClickable(false);
        setSingleLine();
        setGravity(gravityVert | gravityHorz);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeIndex));
        setTextColor(fgColor);
        setTypeface(ResourceManager.getFont(fontStyle.fontType));

        drawPaint.setTextSize(ResourceManager.getFontSize(fontSizeIndex));
        drawPaint.setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    /**
     * The boolean flag is not used; this builds the control exactly as the three-argument
     * constructor does.
     */
    public CtlLabel(Context context, FormManager formManager, ControlManager controlManager, boolean bXML) {
        this(context, formManager, controlManager);
    }

    /**
     * Registers this control type's script properties and functions with the script engine from a
     * JSON description. It first loads the implementing class from a prefix, a separator and a
     * package value; when the package value is an array, each entry is tried in turn and the first
     * class that loads is used. It then counts getters, setters and functions so
     * beginRegMetaExtObject gets the total before any entry is added, and closes with
     * endRegMetaExtObject. Any exception is printed and the rest of the registration is skipped.
     */
    public static void loadFunction(ScriptObject scriptObject, JSONObject jobj) {
        try {
            int idformid = jobj.getInt(SectionControlInfo.IIiIIiiIIII(""));
            String ctlName = jobj.getString("");
            Class klass = null;
            Object pkg = jobj.get(JSONUtil.IIiIIiiIIII(""));
            if (pkg instanceof JSONArray) {
                String prefix = jobj.getString(SectionControlInfo.IIiIIiiIIII(""));
                JSONArray array = (JSONArray) pkg;
                String pkgvalue;
                // Class.forName failures are swallowed so the next candidate can be tried. If none
                // loads, klass stays null and any getter or setter lookup below throws into the
                // outer catch.
                for (int i = 0; i < array.length(); i++) {
                    pkgvalue = array.getString(i);
                    try {
                        klass = Class.forName(new StringBuilder().insert(0, prefix).append(JSONUtil.IIiIIiiIIII("")).append(pkgvalue).toString());
                        break;
                    } catch (Exception ee) {
                    }
                }
            } else if (pkg instanceof String) {
                String prefix = jobj.getString(SectionControlInfo.IIiIIiiIIII(""));
                String pkgvalue = (String) pkg;
                klass = Class.forName(new StringBuilder().insert(0, prefix).append(JSONUtil.IIiIIiiIIII("")).append(pkgvalue).toString());
            } else {
                // A package value that is neither an array nor a string ends registration through
                // the outer catch.
                throw new IllegalArgumentException(SectionControlInfo.IIiIIiiIIII(""));
            }

            JSONArray pros = jobj.optJSONArray(JSONUtil.IIiIIiiIIII(""));
            JSONArray funs = jobj.optJSONArray(SectionControlInfo.IIiIIiiIIII(""));

            // This first pass over the properties only counts, so the begin call gets the exact
            // number of entries: one per getter flag, one per setter flag and one per function.
            // Example: two properties, one with both flags and one with only a setter, plus three
            // functions, give 2 + 1 + 3 = 6.
            int total = 0;
            if (pros != null) {
                boolean getter = false;
                boolean setter = false;
                for (int i = 0; i < pros.length(); i++) {
                    JSONObject jobjj = pros.getJSONObject(i);
                    getter = jobjj.optBoolean(JSONUtil.IIiIIiiIIII(""), false);
                    setter = jobjj.optBoolean(SectionControlInfo.IIiIIiiIIII(""), false);
                    if (getter) {
                        total++;
                    }
                    if (setter) {
                        total++;
                    }
                }
            }

            if (funs != null) {
                total += funs.length();
            }

            scriptObject.beginRegMetaExtObject(idformid, ctlName, total);

            if (pros != null) {
                String prop = "";
                boolean getter = false;
                boolean setter = false;
                String getterPrefix = SectionControlInfo.IIiIIiiIIII("");
                String setterPrefix = JSONUtil.IIiIIiiIIII("");
                String getterProp = null;
                String setterProp = null;
                Method method;
                // The second pass resolves each accessor by reflection: getters take no arguments
                // and setters exactly one String, matching the ctl_get_ and ctl_set_ methods
                // below. A found accessor is stored in the static map under the bare property
                // name, and the prefix argument given to addRegMetaExtObject is replaced once it
                // is found.
                for (int i = 0; i < pros.length(); i++) {
                    JSONObject jobjj = pros.getJSONObject(i);
                    prop = jobjj.getString(JSONUtil.IIiIIiiIIII(""));
                    getter = jobjj.optBoolean(SectionControlInfo.IIiIIiiIIII(""), false);
                    setter = jobjj.optBoolean(JSONUtil.IIiIIiiIIII(""), false);
                    // Prefixes and accessor names are reset each time round, so a property without
                    // a getter or setter does not take over the previous property's values.
                    getterPrefix = SectionControlInfo.IIiIIiiIIII("");
                    setterPrefix = JSONUtil.IIiIIiiIIII("");
                    getterProp = null;
                    if (getter) {
                        getterProp = SectionControlInfo.IIiIIiiIIII("") + prop;
                        method = klass.getMethod(getterProp, (Class<?>[]) null);
                        CtlLabel.getterMethods.put(prop, method);
                        getterPrefix = "";
                    }
                    setterProp = null;
                    if (setter) {
                        setterProp = JSONUtil.IIiIIiiIIII("") + prop;
                        method = klass.getMethod(setterProp, (Class<?>[]) new Class[]{String.class});
                        CtlLabel.setterMethods.put(prop, method);
                        setterPrefix = "";
                    }
                    scriptObject.addRegMetaExtObject(idformid, prop, klass, getterProp, setterProp, getterPrefix, setterPrefix, true);
                }
            }
            // Functions are registered without accessor names; each one carries its script name,
            // target method name and read-only flag.
            if (funs != null) {
                for (int i = 0; i < funs.length(); i++) {
                    JSONObject jobjj = funs.getJSONObject(i);
                    String fun = jobjj.getString(SectionControlInfo.IIiIIiiIIII(""));
                    String jsFun = jobjj.getString(JSONUtil.IIiIIiiIIII(""));
                    String extMethod = jobjj.getString(SectionControlInfo.IIiIIiiIIII(""));
                    boolean readOnly = jobjj.getBoolean(JSONUtil.IIiIIiiIIII(""));
                    scriptObject.addRegMetaExtObject(idformid, fun, klass, null, null, jsFun, extMethod, readOnly);
                }
            }
            scriptObject.endRegMetaExtObject(idformid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Script-facing accessors. loadFunction finds each ctl_get_ and ctl_set_ method by reflection,
     * so each must keep its name and, for setters, its single String parameter, or the getMethod
     * lookup there fails.
     */
    public String ctl_get_name() {
        return getCtlName();
    }

    public void ctl_set_name(String name) {
        setCtlName(name);
    }

    public String ctl_get_left() {
        return leftPosText();
    }

    public void ctl_set_left(String val) {
        setLeftPos(val);
    }

    public String ctl_get_top() {
        return topPosText();
    }

    public void ctl_set_top(String val) {
        setTopPos(val);
    }

    public String ctl_get_width() {
        return widthText();
    }

    public void ctl_set_width(String val) {
        setWidthVal(val);
    }

    public String ctl_get_height() {
        return heightText();
    }

    public void ctl_set_height(String val) {
        setHeightVal(val);
    }

    public String ctl_get_visible() {
        return getVisible();
    }

    public void ctl_set_visible(String val) {
        setVisible(val);
    }

    public void ctl_set_ly_vert(String val) {
        setLayoutVert(val);
    }

    public void ctl_set_ly_horz(String val) {
        setLayoutHorz(val);
    }

    public void ctl_set_fgcolor(String val) {
        setFgColor(val);
    }

    public void ctl_set_fgalpha(String val) {
        setFgAlpha(val);
    }

    public String ctl_get_fontsize() {
        return "";
    }

    public void ctl_set_fontsize(String val) {
        setFontSize(val);
    }

    public void ctl_set_fontstyle(String val) {
        setFontStyle(val);
    }

    public String ctl_get_enable() {
        if (enabled)
            return "";
        else
            return "";
    }

    public void ctl_set_enable(String val) {
        setEnable(val);
    }

    public void ctl_set_plusminuscolor(String val) {
        setPlusMinusColor(val);
    }

    /**
     * Empty input keeps the current colour. Otherwise the text goes through Util.makeColor and is
     * used on the next resolveTextColor; the down and steady setters follow the same rule.
     */
    public void ctl_set_upcolor(String val) {
        if (!Util.isEmptyString(val))
            upColor = Util.makeColor(val);

    }

    public void ctl_set_downcolor(String val) {
        if (!Util.isEmptyString(val))
            downColor = Util.makeColor(val);
    }

    public void ctl_set_steadycolor(String val) {
        if (!Util.isEmptyString(val))
            steadyColor = Util.makeColor(val);
    }

    public String ctl_get_attrcolor() {
        return attrText();
    }

    public void ctl_set_attrcolor(String val) {
        setAttribute(val);
    }

    public String ctl_get_caption() {
        return getCaption();
    }

    public void ctl_set_caption(String val) {
        setCaption(val);
    }

    public void ctl_set_mask(String val) {
        setMaskFormat(val);
    }

    public void ctl_set_bgalpha(String val) {
        setBgAlpha(val);
    }

    public void ctl_set_bgcolor(String val) {
        setBgColor(val);
    }

    public void ctl_set_transmode(String val) {
        setTransMode(val);
    }

    public void ctl_set_halign(String val) {
        setHorzAlign(val);
    }

    public void ctl_set_valign(String val) {
        setVertAlign(val);
    }

    public String ctl_get_linespacing() {
        return formatLineSpacing();
    }

    public void ctl_set_linespacing(String val) {
        setLineSpacing(val);
    }

    public String ctl_get_maxlines() {
        return formatMaxLines();
    }

    public void ctl_set_maxlines(String val) {
        setMaxLines(val);
    }

    public String ctl_get_multiline() {
        return multiLineText();
    }

    public void ctl_set_multiline(String val) {
        setMultiLine(val);
    }

    public void ctl_set_border(String val) {
        setBorder(val);
    }

    public void ctl_set_bordercolor(String val) {
        setBorderColor(val);
    }

    /**
     * Non-numeric input throws NumberFormatException out of this setter. The new width shows on
     * the next drawBorder.
     */
    public void ctl_set_outlinewidth(String val) {
        outlineWidth = Integer.parseInt(val);
    }

    public void ctl_set_usesign(String val) {
        setFluctuation(val);
    }

    public void ctl_set_autofontsize(String val) {
        setAutoFontSize(val);
    }

    public String ctl_get_linecnt() {
        return lineCountText();
    }

    public String ctl_get_paddinginfo() {
        return "";
    }

    public void ctl_set_paddinginfo(String val) {
        setPaddingInfo(val);
    }

    public void ctl_set_resize(String val) {
        setAutoResize(val);
    }

    public void ctl_set_fonttype(String val) {
        setFontType(val);
    }

    public void ctl_set_ordclruse(String val) {
        setOrdClrUse(val);
    }

    public String ctl_get_des() {
        return getDescription();
    }

    public void ctl_set_des(String val) {
        initDescription(val);
    }

    public String ctl_get_dispcaption() {
        return getDisplayCaption();
    }

    public void ctl_set_fontbold(String val) {
        setFontBold(val);
    }

    public void ctl_set_click(String val) {
        setClickEvent(val);
    }

    public void ctl_set_gradient(String val) {
        setFontGradient(val);
    }

    public String ctl_get_keywordcoloruse() {
        return isKeywordColorUse();
    }

    public void ctl_set_keywordcoloruse(String val) {
        setKeywordColorUse(val);
    }

    public String ctl_get_roundborder() {
        return roundBorderText();
    }

    public void ctl_set_roundborder(String val) {
        setRoundBorder(val);
    }

    public void ctl_set_roundbordercolor(String val) {
        setRoundBorderColor(val);
    }

    public String ctl_get_isdarkback() {
        return isDarkBack();
    }

    public void ctl_set_isdarkback(String val) {
        setDarkBack(val);
    }

    public void ctl_set_trim(String val) {
        setTruncate(val);
    }

    public String ctl_get_gridrowbclist() {
        return getGridRowBCList();
    }

    public void ctl_set_gridrowbclist(String val) {
        setGridRowBCList(val);
    }

    public void ctl_set_variablewidth(String strCode) {
        setVariableWidth(strCode);
    }

    public void ctl_set_strikeout(String val) {
        setFontStrikeOut(val);
    }

    public void ctl_set_attributecolor(String val) {
        setAttributeColor(val);
    }

    /**
     * A parse failure is ignored and the window size stays as it was. A valid count clears all
     * stored samples through setPowCount.
     */
    public void ctl_set_vpow(String pows) {
        try {
            setPowCount(Integer.parseInt(pows));
        } catch (Exception e) {
        }
    }

    /**
     * Applies three substitutions before display: one pattern replaced by another, every caret
     * turned into a space, and a second pattern turned into a space. Null or empty input clears
     * the caption.
     */
    public void ctl_set_captionex(String val) {
        if (val != null && !val.isEmpty()) {
            val = val.replaceAll(SectionControlInfo.IIiIIiiIIII(""), JSONUtil.IIiIIiiIIII(""));
            val = val.replace('^', ' ');
            val = val.replaceAll(SectionControlInfo.IIiIIiiIIII(""), " ");
            setCaption(val);
        } else {
            setCaption("");
        }
    }

    /**
     * Reports the line height converted back to unscaled layout units.
     */
    public String ctl_get_lineheight() {
        return Integer.toString(Util.calcUnResize(getLineHeight(), 0));
    }

    /**
     * Replaces the whole background, including any colour set earlier by setBgColor or
     * setTransMode.
     */
    public void ctl_set_imagefilepth(String val) {
        setBackgroundDrawable(ResourceManager.getSingleImage(val));
    }

    /**
     * Marquee can only be switched on while the control is single-line; in multi-line mode the
     * flag keeps its previous value. The caption and selected state are applied again 150 ms
     * later, and only when the form state is 2, because TextView scrolls a marquee only while the
     * view is selected.
     */
    public void ctl_set_marquee(String val) {
        if (!multiLineOn)
            marqueeOn = "".equals(val);
        if (marqueeOn) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
        }

        // A Handler made this way is bound to the calling thread's looper, so this setter has to
        // run on a thread that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (formManager != null && formManager.getFormState() == 2) {
                    setCaption(fieldData.strData);
                    setSelected(marqueeOn);
                }
            }
        }, 150);
    }

    /**
     * Turning auto-fit on also turns multi-line mode on; turning it off does not turn multi-line
     * back off.
     */
    public void ctl_set_autofit(String val) {
        autoFitOn = "".equals(val);
        if (autoFitOn)
            setMultiLine("");
    }

    /**
     * Calling setPadding again with the stored property padding recomputes the space reserved for
     * the icon; the caption is shown again only after initialization.
     */
    public void ctl_set_icon(String val) {
        iconText = val;
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
        if (initialized)
            setCaption(fieldData.strData);
    }

    /**
     * Parses a width and a height from a pair of separated, unscaled numbers, scaling them with
     * Util.getX and Util.getY. A non-digit width leaves 0, which later falls back to the line
     * height.
     */
    public void ctl_set_iconsize(String val) {
        if (!Util.isEmptyString(val)) {
            ArrayList<String> sp = Util.split(val, "");
            String v;
            int w = 0;
            int h = 0;
            if (sp.size() > 0) {
                v = sp.get(0).trim();
                if (Util.isDigit(v)) {
                    w = Util.getX(Integer.parseInt(v));
                }
            }
            if (sp.size() > 1) {
                v = sp.get(1).trim();
                if (Util.isDigit(v)) {
                    h = Util.getY(Integer.parseInt(v));
                }
            }
            // A missing or non-digit height copies the width, so a single value of 20 gives a
            // square icon of Util.getX(20) pixels on each side.
            if (h <= 0) {
                h = w;
            }
            iconWidth = w;
            iconHeight = h;
        }
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
        if (initialized)
            setCaption(fieldData.strData);
    }

    /**
     * Non-digit input is ignored, but padding is still recomputed from the current values.
     */
    public void ctl_set_iconspace(String val) {
        if (Util.isDigit(val))
            iconSpace = Util.getX(Integer.parseInt(val));
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
        if (initialized)
            setCaption(fieldData.strData);
    }

    public void ctl_set_iconpos(String val) {
        if (Util.isDigit(val))
            iconPos = Integer.parseInt(val);
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }

    public void ctl_set_iconvpos(String val) {
        if (Util.isDigit(val))
            iconVPos = Integer.parseInt(val);
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }

    /**
     * Returns the on-screen rectangle in unscaled units, shifted up by the status bar height. When
     * no part of the view is visible, a fixed text is returned instead.
     */
    public String ctl_get_location() {
        Rect r = new Rect();
        if (!getGlobalVisibleRect(r)) {
            return JSONUtil.IIiIIiiIIII("");
        }
        // Both edges move by the same amount, so the height of the rectangle is unchanged.
        r.top -= Util.getStatusBarHeight();
        r.bottom -= Util.getStatusBarHeight();
        return String.format(SectionControlInfo.IIiIIiiIIII(""), Util.getUX(r.left), Util.getUY(r.top), Util.getUX(r.width()), Util.getUY(r.height()));
    }

    /**
     * Replaces any earlier keyword set, including one made by setKeywordProperty.
     */
    public void ctl_set_keywordinfo(String keywordStr) {
        keywordInfo = new KeywordInfo();
        keywordInfo.setKeywordInfo(keywordStr);
        if (initialized)
            setCaption(fieldData.strData);
    }

    /**
     * The radius is scaled on the vertical axis; bad input is ignored and the old radius kept.
     * drawRoundClip, drawBorder and the attribute background all use it.
     */
    public void ctl_set_cnradius(String val) {
        try {
            cornerRadius = Util.getY(Integer.parseInt(val));
            invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the stored value again at once, so it is re-read either as HTML or as plain text.
     */
    public void ctl_set_usehtml(String val) {
        useHtml = "".equals(val);
        setCaption(fieldData.strData);
    }

    public void ctl_set_useattrbgcolor(String val) {
        useAttrBgColor = "".equals(val);
        setCaption(fieldData.strData);
    }

    /**
     * Expects four separated unscaled values in left, top, right, bottom order. Fewer parts throw
     * ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException. Example: 4,2,4,2
     * shrinks the width by getX(8) and moves the left edge by getX(4).
     */
    public void ctl_set_margin(String val) {
        String[] t = val.split("");
        marginLeftPx = Util.getX(Integer.parseInt(t[0]));
        marginTopPx = Util.getY(Integer.parseInt(t[1]));
        marginRightPx = Util.getX(Integer.parseInt(t[2]));
        marginBottomPx = Util.getY(Integer.parseInt(t[3]));
        setLayoutParams(getParams());
    }

    public void ctl_set_skeleton(String val) {
        skeleton = "".equals(val);
    }

    public boolean ctl_get_skeleton() {
        return skeleton;
    }

    /**
     * Spaces are removed before splitting into the list used by connectSkeleton. That list is read
     * only in initAfterCreate, so it must be set before then to have an effect.
     */
    public void ctl_set_skeleton_tr(String val) {
        skeletonTrNames = val.replace(" ", "").split("");
    }

    public void ctl_set_gadata(String val) {
        gaData = val;
    }

    /**
     * Takes 0 to 255 and maps it to View alpha 0.0 to 1.0; for example 128 gives about 0.5.
     */
    public void ctl_set_alpha(String val){
        setAlpha(Float.parseFloat(val)/255);
    }

    public void resizeFontSize() {
        fitFontSize();
    }

    public void setMetaTableData(String metaName, String meatKey) {
        setMetaKeys(metaName, meatKey);
    }

    /**
     * Measures the text height at the current width and returns it in unscaled units, including
     * top and bottom padding. Empty text, or no usable width, gives 0.
     */
    public int getAutoHeight() {
        if (Util.isEmptyString(getText().toString()))
            return 0;
        final Layout layout = buildLayout(0);
        if (layout == null)
            return 0;
        int height = layout.getHeight();
        // In multi-line mode with more lines than maxLines, the height is cut at the bottom of the
        // last allowed line; for example maxLines 2 with 4 lines uses getLineBottom(1).
        if (multiLineOn && maxLines < layout.getLineCount()) {
            height = layout.getLineBottom(Math.min(maxLines, layout.getLineCount()) - 1);
        }
        return Util.getUY(height + getPaddingBottom() + getPaddingTop());
    }

    /**
     * Returns the widest line plus left and right padding, in unscaled units; drawIcon uses it to
     * place an icon next to short text. When the view already has a layout, its line widths are
     * used; otherwise buildLayout lays out with unbounded width so each line keeps its natural
     * width.
     */
    public int getAutoWidth() {
        if (Util.isEmptyString(getText().toString()))
            return 0;
        final Layout layout = buildLayout(Integer.MAX_VALUE);
        if (layout == null)
            return 0;
        int width = 0;
        // Takes the widest line, so a two-line text of 80 and 120 pixels measures 120.
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = (int) Math.max(width, layout.getLineWidth(i));
        }
        return Util.getUX(width + getPaddingLeft() + getPaddingRight());
    }

    /**
     * Sets a nine-patch background and sizes the control to the caption: the measured pixel width
     * is converted to unscaled units and 8 is added. Example: text measuring 100 unscaled units
     * gives width 108.
     */
    private void setVariableWidth(String strCode) {
        setBackgroundDrawable(ResourceManager.getSingleNineImage(strCode));
        String caption = getCaption();
        float textSize = drawPaint.measureText(caption);
        int textSizeX = Util.calcUnResize((int) textSize, 0);
        setWidthVal(new StringBuilder().insert(0, "").append(textSizeX + 8).toString());
    }

    /**
     * Called from initAfterCreate. It needs formManager and its DataManager, so it can only work
     * before destroy.
     */
    protected void connectDataInfo() {
        DataManager dataManager = formManager.getDataManager();
        if (outputInfo != null) {
            outputInfo.connectDataInfo(dataManager, this);
        }
        if (inputInfo != null) {
            inputInfo.connectDataInfo(dataManager, this);
        }
        if (realInputInfo != null) {
            realInputInfo.connectDataInfo(dataManager, this);
        }
        if (dateInfo != null) {
            dateInfo.connectDataInfo(dataManager, this);
        }
        if (countInfo != null) {
            countInfo.connectDataInfo(dataManager, this);
        }
        if (rateInfo != null) {
            rateInfo.connectDataInfo(dataManager, this);
        }
        if (realOutputInfo != null) {
            realOutputInfo.connectDataInfo(dataManager, this);
        }
        if (realCountInfo != null) {
            realCountInfo.connectDataInfo(dataManager, this);
        }
        if (realRateInfo != null) {
            realRateInfo.connectDataInfo(dataManager, this);
        }
    }

    /**
     * Falls back to countLines when no layout could be built, for example before the first layout
     * with no width set.
     */
    private String lineCountText() {
        int lineCount = 0;
        Layout layout = buildLayout(0);
        if (layout != null) {
            lineCount = layout.getLineCount();
        }
        if (lineCount == 0) {
            lineCount = countLines(getParams().width - getPaddingLeft() - getPaddingRight());
        }
        return String.valueOf(lineCount);
    }

    /**
     * Counts wrapped lines by asking drawPaint how many characters fit the width and cutting them
     * off, line after line. Example: 25 characters with 10 fitting per line break at 10 and 20,
     * giving 3 lines.
     */
    private int countLines(int width) {
        int cnt = 0;
        String str = fieldData.strData;
        if (str == null || str.length() <= 0 || width <= 0) {
            return 0;
        }

        // Text with an explicit newline returns 0 instead of a count.
        if (str.indexOf('\n') > -1) {
            return 0;
        }

        cnt++;
        while (true) {
            int chars = drawPaint.breakText(str, true, width, null);
            if (chars >= str.length()) {
                break;
            }
            cnt++;
            str = str.substring(chars);
        }
        return cnt;
    }

    /**
     * Names with no registered setter are ignored, since the map returns null. Exceptions thrown
     * by the setter are printed, not passed on.
     */
    private void setPropMethod(String propName, Object... args) {
        try {
            Method method = setterMethods.get(propName);
            if (method != null) {
                method.invoke(this, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the getter's result as text, or a fixed fallback when no getter is registered or the
     * call fails. A getter that returns null throws inside the try and also ends in that fallback.
     */
    private String invokeGetter(String propName, Object... args) {
        try {
            Method method = getterMethods.get(propName);
            if (method != null) {
                Object val = method.invoke(this, args);
                return val.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Position getters return pixel values from layoutHelper, the text variants format the
     * unscaled value for scripts, and each setter applies the layout again for the form's current
     * screen type.
     */
    @Override
    public int getLeftPos() {
        return layoutHelper.getPos(LAYOUT.LEFT);
    }

    protected String leftPosText() {
        return String.format(JSONUtil.IIiIIiiIIII(""), layoutHelper.getPosV(LAYOUT.LEFT));
    }

    @Override
    public void setLeftPos(String val) {
        layoutHelper.setPos(LAYOUT.LEFT, val);
        setLayout(formManager.getScreenType());

    }

    @Override
    public int getTopPos() {
        return layoutHelper.getPos(LAYOUT.TOP);
    }

    protected String topPosText() {
        return String.format(SectionControlInfo.IIiIIiiIIII(""), layoutHelper.getPosV(LAYOUT.TOP));
    }

    @Override
    public void setTopPos(String val) {
        layoutHelper.setPos(LAYOUT.TOP, val);
        setLayout(formManager.getScreenType());

    }

    @Override
    public int getWidthVal() {
        return layoutHelper.getPos(LAYOUT.WIDTH);
    }

    protected String widthText() {
        return String.format(JSONUtil.IIiIIiiIIII(""), layoutHelper.getPosV(LAYOUT.WIDTH));
    }

    @Override
    public void setWidthVal(String val) {
        layoutHelper.setPos(LAYOUT.WIDTH, val);
        setLayout(formManager.getScreenType());
    }

    @Override
    public int getHeightVal() {
        return layoutHelper.getPos(LAYOUT.HEIGHT);
    }

    protected String heightText() {
        return String.format(SectionControlInfo.IIiIIiiIIII(""), layoutHelper.getPosV(LAYOUT.HEIGHT));
    }

    @Override
    public void setHeightVal(String val) {
        layoutHelper.setPos(LAYOUT.HEIGHT, val);
        setLayout(formManager.getScreenType());
    }

    @Override
    public boolean isVisible() {
        return layoutHelper.isVisible();
    }

    public String getVisible() {
        if (isVisible())
            return "";
        return "";
    }

    @Override
    public void setVisible(String val) {
        layoutHelper.setVisible(val);
        layoutHelper.changeVisible(this, formManager.getScreenType());
    }

    /**
     * Hides the control at once when the vertical layout marks it invisible and the form is in
     * screen type 0; otherwise visibility is left to changeLayout.
     */
    @Override
    public void setLayoutVert(String val) {
        layoutHelper.setLayoutProps(val, 0);
        if (!layoutHelper.m_isVisible[0] && formManager.getScreenType() == 0) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutHorz(String val) {
        layoutHelper.setLayoutProps(val, 1);
        if (!layoutHelper.m_isVisible[1] && formManager.getScreenType() == 1) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayout(int mode) {
        layoutHelper.changeLayout(this, mode);
    }

    @Override
    public void changeLayoutMode(int mode) {
        setLayout(mode);
    }

    /**
     * The flag is true only when the value equals the literal compared here; any other text
     * disables the view.
     */
    protected void setEnable(String val) {
        enabled = "".equals(val);
        setEnabled(enabled);
    }

    private void setFluctuation(String val) {
        fluctuationOn = "".equals(val);
    }

    /**
     * Expects four separated values: left, top, right, bottom. A part equal to the literal checked
     * here gives 0, and the others are scaled with Util.calcResize on axis 1 for horizontal and 0
     * for vertical. Fewer than four parts throw ArrayIndexOutOfBoundsException.
     */
    private void setPaddingInfo(String val) {
        String[] s = val.split("");
        paddingLeftPx = s[0].equals("") ? 0 : Util.calcResize(s[0], 1);
        paddingTopPx = s[1].equals("") ? 0 : Util.calcResize(s[1], 0);
        paddingRightPx = s[2].equals("") ? 0 : Util.calcResize(s[2], 1);
        paddingBottomPx = s[3].equals("") ? 0 : Util.calcResize(s[3], 0);
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }

    /**
     * Any non-zero side counts, so a single explicit side stops the default side gap from being
     * added.
     */
    private boolean hasPadding() {
        return paddingLeftPx != 0 || paddingTopPx != 0 || paddingRightPx != 0 || paddingBottomPx != 0;
    }

    /**
     * The index chooses a size from ResourceManager, but with auto-fit sizing on, calcFontSize may
     * shrink it to fit autoFontText. The view and drawPaint always get the same size.
     */
    protected void setFontSize(String val) {
        fontSizeIndex = Integer.parseInt(val);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, calcFontSize(autoFontText));
        drawPaint.setTextSize(calcFontSize(autoFontText));
        if (autoFitOn) {
            setCaption(fieldData.strData);
        }
    }

    /**
     * Underline is switched through the paint flags, so other flags such as strike-through are
     * kept.
     */
    protected void setFontStyle(String val) {
        fontStyle.setFontStyle(val);
        int cur = getPaintFlags();
        setPaintFlags(fontStyle.isUnderline ? (cur | Paint.UNDERLINE_TEXT_FLAG) : (cur & ~Paint.UNDERLINE_TEXT_FLAG));
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    /**
     * Chooses which branch calcFontSize uses when fitting text; it does not change the typeface,
     * which comes from fontStyle.
     */
    public void setFontType(String val) {
        fontType = Integer.parseInt(val);
    }

    public void setBgAlpha(String val) {
        setBgAlpha(Integer.parseInt(val));
    }

    /**
     * The text is kept in bgColorText so onThemeChanged can convert it again later.
     */
    public void setBgColor(String bgColorStr) {
        if (bgColorStr != null) {
            bgColorText = bgColorStr;

            int bgColor = Util.makeColor(bgColorStr);
            setBgColor(bgColor);
        }
    }

    public void setFgAlpha(String val) {
        setFgAlpha(Integer.parseInt(val));
    }

    protected void setFgColor(String fgColorStr) {
        if (fgColorStr != null) {
            fgColorText = fgColorStr;
            int fgColor = Util.makeColor(fgColorStr);
            setFgColor(fgColor);
        }
    }

    /**
     * Values other than 0, 1 and 2 keep the previous vertical gravity; a non-number throws
     * NumberFormatException.
     */
    public void setVertAlign(String val) {
        int vertAlign = Integer.parseInt(val);
        switch (vertAlign) {
            case 0:
                gravityVert = Gravity.TOP;
                break;
            case 1:
                gravityVert = Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravityVert = Gravity.BOTTOM;
                break;
        }
        setGravity(gravityVert | gravityHorz);
    }

    /**
     * Left and right alignment add the default gap on the aligned side when no padding exists,
     * keeping text off the edge; centring adds none. Once a gap is set, hasPadding is true, so a
     * later change of alignment leaves it where it is.
     */
    public void setHorzAlign(String val) {
        int horzAlign = Integer.parseInt(val);
        switch (horzAlign) {
            case 0:
                gravityHorz = Gravity.LEFT;
                if (!hasPadding())
                    paddingLeftPx = DEFAULT_ICON_SPACE;
                break;
            case 1:
                gravityHorz = Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravityHorz = Gravity.RIGHT;
                if (!hasPadding())
                    paddingRightPx = DEFAULT_ICON_SPACE;
                break;
        }
        setGravity(gravityVert | gravityHorz);
        setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
    }

    /**
     * Turns on both the stroke drawn by drawBorder and the rounded clip in drawRoundClip; the clip
     * also needs cornerRadius above 0.
     */
    public void setBorder(String value) {
        roundBorder = "".equals(value);

        if (initialized) {
            invalidate();
        }
    }

    public void setBorderColor(String value) {
        borderColorText = value;
        borderColor = Util.makeColor(value);

        if (initialized) {
            invalidate();
        }
    }

    /**
     * Creates the mask on first use and shows the stored value again when there is one, so the new
     * format applies at once.
     */
    public void setMaskFormat(String maskStr) {
        if (maskInfo == null) {
            maskInfo = new MaskInfo();
        }

        maskInfo.setMaskInfo(maskStr);

        if (fieldData.strData != null) {
            setCaption(fieldData.strData);
        }
    }

    /**
     * Switching to opaque restores bgColorDefault with the stored alpha; switching to transparent
     * clears the background but keeps bgColorDefault for later.
     */
    public void setTransMode(String transMode) {
        transparent = "".equals(transMode);
        if (transparent) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(bgColorDefault);
            if (bgAlphaValue != 0xff && getBackground() != null) {
                getBackground().setAlpha(bgAlphaValue);
            }
        }
    }

    private String attrText() {
        return fieldData != null ? String.valueOf(fieldData.bAttrValue) : "";
    }

    /**
     * Util.getAttrByte turns the integer into the stored attribute byte. resolveTextColor reads
     * that byte on the next setCaption, which happens here only after initialization.
     */
    public void setAttribute(String val) {
        int intVal = Integer.parseInt(val);
        byte value = Util.getAttrByte(intVal);
        fieldData.bAttrValue = value;

        if (initialized) {
            setCaption(fieldData.strData);
            invalidate();
        }
    }

    private void setPlusMinusColor(String val) {
        colorMode = Integer.parseInt(val);
    }

    public int getPlusMinusColor() {
        return colorMode;
    }

    /**
     * Recomputes the size only when some text has already been shown; otherwise the next
     * setCaption applies it.
     */
    private void setAutoFontSize(String val) {
        autoFitFlag = "".equals(val);
        if (autoFontText != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, calcFontSize(autoFontText));
            drawPaint.setTextSize(calcFontSize(autoFontText));
        }
    }

    /**
     * Sets fontType 1, which the keyword spans treat as bold before API 28, or 0, then reloads the
     * typeface.
     */
    private void setFontBold(String val) {
        if ("".equals(val)) {
            fontStyle.fontType = 1;
        } else {
            fontStyle.fontType = 0;
        }
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    private void setFontStrikeOut(String val) {
        strikeOut = val.equals("");
        int cur = getPaintFlags();
        setPaintFlags(strikeOut ? (cur | Paint.STRIKE_THRU_TEXT_FLAG) : (cur & ~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * Read only in onLayout, so the gradient appears on the next layout pass that changes the
     * bounds.
     */
    private void setFontGradient(String val) {
        gradientOn = "".equals(val);
    }

    /**
     * When on, text that does not fit ends with an ellipsis; when off, ellipsizing is removed,
     * which also stops a marquee.
     */
    private void setTruncate(String val) {
        truncateOn = "".equals(val);
        setEllipsize(truncateOn ? TextUtils.TruncateAt.END : null);
    }

    public void setClickEvent(String val) {
        setClickable("".equals(val));
    }

    /**
     * Values outside 0 to 255, such as 300 or -1, fall back to 255. With no background drawable, a
     * colour is built from bgColorDefault with this alpha.
     */
    private void setBgAlpha(int alpha) {
        if (alpha <= 255 && alpha >= 0) {
            bgAlphaValue = alpha;
        } else {
            bgAlphaValue = 255;
        }
        if (getBackground() != null) {
            getBackground().setAlpha(bgAlphaValue);
        } else {
            setBackgroundColor(Color.argb(bgAlphaValue, Color.red(bgColorDefault), Color.green(bgColorDefault), Color.blue(bgColorDefault)));
        }
    }

    /**
     * The colour is always stored but only shown when not transparent. setBackgroundColor installs
     * a colour drawable, so getBackground is non-null when the alpha is applied.
     */
    private void setBgColor(int color) {
        bgColorDefault = color;
        if (transparent) {
            return;
        }
        setBackgroundColor(color);
        if (bgAlphaValue != 255) {
            getBackground().setAlpha(bgAlphaValue);
        }
    }

    public int getBgColor() {
        return bgColorDefault;
    }

    /**
     * Applies fgColor again with the new alpha; input outside 0 to 255 falls back to 255.
     */
    private void setFgAlpha(int alpha) {
        if (alpha <= 255 && alpha >= 0) {
            alphaFg = alpha;
        } else {
            alphaFg = 255;
        }
        setTextColor(Color.argb(alphaFg, Color.red(fgColor), Color.green(fgColor), Color.blue(fgColor)));
    }

    /**
     * At full alpha the colour goes through resolveTextColor, so sign or attribute colouring can
     * still override it.
     */
    private void setFgColor(int color) {
        fgColor = color;
        if (alphaFg != 255) {
            setTextColor(Color.argb(alphaFg, Color.red(color), Color.green(fgColor), Color.blue(fgColor)));
        } else {
            setTextColor(resolveTextColor());
        }
    }

    public int getFgColor() {
        return fgColor;
    }

    protected void setStateFluct(byte statecode) {
        stateFluct = CtlCommon.getStateFluct(statecode);
    }

    protected int getStateFluctValue() {
        return stateFluct;
    }

    public boolean isFluctuation() {
        return fluctuationOn;
    }

    private void setFluctuation(boolean val) {
        fluctuationOn = val;
    }

    /**
     * Chooses the text to show. A mask takes over completely through getDisplayData; otherwise a
     * metadata lookup may replace the raw value.
     */
    private String buildDisplayText() {
        if (maskInfo != null && maskInfo.isMasked()) {
            return getDisplayData();
        }
        String text = fieldData.strData;
        if (!metaName.isEmpty() && !metaKey.isEmpty()) {
            text = MetadataManager.getInstance().findMetaData(metaName, metaKey, fieldData.strData);
        }
        // In multi-line mode, CRLF breaks are replaced. This step starts again from the raw field
        // value, not from the metadata result.
        if (multiLineOn && fieldData.strData != null && fieldData.strData.contains("\r\n")) {
            text = fieldData.strData.replaceAll("\r\n", JSONUtil.IIiIIiiIIII(""));
        }
        return text;
    }

    /**
     * Returns the configured size unless auto-fit sizing is on and there is text. Otherwise
     * ResourceManager fits the text into the content width from getParams; in multi-line mode each
     * split line is fitted on its own and the smallest size wins, never above the configured size.
     * Example: configured 30 with lines fitting at 28 and 24 gives 24.
     */
    protected float calcFontSize(String data) {
        if (!autoFitFlag || TextUtils.isEmpty(data)) {
            return ResourceManager.getFontSize(fontSizeIndex);
        }
        float fitSize = 0;
        int widthTarget = getParams().width - getPaddingLeft() - getPaddingRight();
        // fontType 1 fits line by line only in multi-line mode; fontType 2 and number masks always
        // fit the whole text at once.
        if (fontType == 1) {
            if (multiLineOn) {
                String[] array = data.split(SectionControlInfo.IIiIIiiIIII(""));
                fitSize = ResourceManager.getFontSize(fontSizeIndex);
                for (String line : array) {
                    float lineSize = ResourceManager.getFontSize(line, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
                    if (lineSize < fitSize)
                        fitSize = lineSize;
                }
            } else {
                fitSize = ResourceManager.getFontSize(data, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
            }
        } else if (fontType == 2) {
            fitSize = ResourceManager.getFontSize(data, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
        } else if (maskInfo != null && maskInfo.isNumberMasked()) {
            fitSize = ResourceManager.getFontSize(data, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
        } else if (multiLineOn) {
            String[] array = data.split(JSONUtil.IIiIIiiIIII(""));
            fitSize = ResourceManager.getFontSize(fontSizeIndex);
            for (String line : array) {
                float lineSize = ResourceManager.getFontSize(line, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
                if (lineSize < fitSize)
                    fitSize = lineSize;
            }
        } else {
            fitSize = ResourceManager.getFontSize(data, widthTarget, ResourceManager.getFontSize(fontSizeIndex), fontStyle.fontType);
        }
        return fitSize;
    }

    /**
     * Chooses the text colour and also stores it in fgColor. Mode 1 removes spaces and picks
     * upColor above zero, downColor below and steadyColor at zero; for example " -1.5" gives
     * downColor, and non-numeric text keeps the current colour. Modes 2 and 3 use the attribute
     * colour or steadyColor. Other modes use the attribute colour when the byte carries one, else
     * the colour parsed from fgColorText.
     */
    protected int resolveTextColor() {
        if (colorMode == 1) {
            String value = fieldData.strData.trim();
            value = value.replaceAll(" ", "");
            if (Util.isNumeric(value)) {
                Double num = Double.valueOf(value);
                if (num > 0) {
                    fgColor = upColor;
                } else if (num < 0) {
                    fgColor = downColor;
                } else {
                    fgColor = steadyColor;
                }
            }
        } else if (colorMode == 2 || colorMode == 3) {
            if (CtlCommon.isAttrColor(fieldData.bAttrValue)) {
                fgColor = CtlCommon.getAttrColor(fieldData.bAttrValue, fgColor, upColor, downColor, steadyColor);
            } else {
                fgColor = steadyColor;
            }
        } else if (CtlCommon.isAttrColor(fieldData.bAttrValue)) {
            fgColor = CtlCommon.getAttrColor(fieldData.bAttrValue, fgColor, upColor, downColor, steadyColor);
        } else if (fgColorText != null && fgColorText.length() > 0) {
            fgColor = Util.makeColor(fgColorText);
        }
        return fgColor;
    }

    /**
     * Works like the text rule, but for the background. Mode 1 picks resource colours 226, 228 or
     * 305 for positive, negative or zero values. Modes 2 and 3 map a byte without attribute colour
     * to 305, 32 to bgColorDefault, 49 to 228, 52 to 226, 53 to 305, and any other attribute byte
     * to bgColorDefault. Other modes return bgColorDefault.
     */
    private int resolveBackColor() {
        int color = bgColorDefault;
        if (colorMode == 1) {
            String value = fieldData.strData.trim();
            value = value.replaceAll(" ", "");
            if (Util.isNumeric(value)) {
                Double num = Double.valueOf(value);
                if (num.doubleValue() > 0) {
                    color = ResourceManager.getColor(226);
                } else if (num.doubleValue() < 0) {
                    color = ResourceManager.getColor(228);
                } else {
                    color = ResourceManager.getColor(305);
                }
            }
        } else if (colorMode == 2 || colorMode == 3) {
            if (!CtlCommon.isAttrColor(fieldData.bAttrValue)) {
                return ResourceManager.getColor(305);
            } else if (fieldData.bAttrValue == 32) {
                return bgColorDefault;
            } else if (fieldData.bAttrValue == 49) {
                return ResourceManager.getColor(228);
            } else if (fieldData.bAttrValue == 52) {
                return ResourceManager.getColor(226);
            } else if (fieldData.bAttrValue == 53) {
                color = ResourceManager.getColor(305);
            }
        }
        return color;
    }

    /**
     * Applies the metadata lookup first and then the mask to its result.
     */
    protected String getDisplayData() {
        String data = fieldData.strData;
        if (!metaName.isEmpty() && !metaKey.isEmpty()) {
            data = MetadataManager.getInstance().findMetaData(metaName, metaKey, fieldData.strData);
        }

        if (maskInfo != null && maskInfo.isMasked()) {
            data = maskInfo.getMaskData(data);
        }
        return data;
    }

    @Override
    public String getCtlName() {
        return ctlName;
    }

    @Override
    public void setCtlName(String name) {
        ctlName = name;
    }

    /**
     * Main display path, used by the data updates and many setters. It stores the raw value,
     * builds the display text, applies colour and the optional attribute background, fits the
     * font, adds keyword spans, updates the content description and, with autoFitOn, the height.
     * It returns at once after destroy, because fieldData is then null.
     */
    @Override
    public void setCaption(String strValue) {
        if (fieldData == null) {
            return;
        }
        fieldData.strData = strValue;
        autoFontText = buildDisplayText();
        // The HTML is turned into plain text, so tags are removed and entities decoded, but no
        // styling remains.
        if (useHtml) {
            autoFontText = Html.fromHtml(autoFontText).toString();
        }
        setText(autoFontText);
        setTextColor(resolveTextColor());
        setBackgroundAttr();
        // rhs holds the size actually applied. When auto-fit changed it, keyword sizes below are
        // replaced by this fitted size.
        float rhs = ResourceManager.getFontSize(fontSizeIndex);
        if (autoFitFlag) {
            float fitSize = calcFontSize(autoFontText);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
            drawPaint.setTextSize(fitSize);
            if (rhs != fitSize) {
                rhs = fitSize;
            }
        }

        // Adds spans for each keyword in list order. matchPosMap remembers, per keyword text,
        // where its last match ended, so a keyword listed twice marks its first and then its
        // second occurrence. Example: keywords "up", "up" on "up then up" mark positions 0 and 8.
        // A keyword that is not found adds no span.
        if (keywordInfo != null) {
            HashMap<String, Integer> matchPosMap = new HashMap<>();
            ArrayList<KeywordInfo.Info> keywordList = keywordInfo.getKeywordInfo();
            SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
            int matchStart;
            for (KeywordInfo.Info info : keywordList) {
                String keyword = info.keyword;
                // A repeated keyword searches on from the end of its previous match instead of
                // from the start.
                if (matchPosMap.containsKey(keyword)) {
                    int lastMatchEnd = matchPosMap.get(keyword);
                    matchStart = autoFontText.indexOf(keyword, lastMatchEnd);
                } else {
                    matchStart = autoFontText.indexOf(keyword);
                }
                matchPosMap.put(keyword, matchStart + keyword.length());
                if (matchStart >= 0) {
                    matchPosMap.put(keyword, matchStart + keyword.length());

                    String colorStr = info.color;
                    if (!Util.isEmptyString(colorStr)) {
                        int color = Util.makeColor(colorStr);
                        ssb.setSpan(new ForegroundColorSpan(color), matchStart, matchStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    FontStyle fontStyle = info.fontStyle;
                    if (fontStyle != null) {
                        // From API 28 the keyword gets its actual typeface; older versions only
                        // get bold or normal style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ssb.setSpan(new TypefaceSpan(ResourceManager.getFont(fontStyle.fontType)), matchStart, matchStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            ssb.setSpan(new StyleSpan(fontStyle.fontType == 1 ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL), matchStart, matchStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (fontStyle.isUnderline) {
                            ssb.setSpan(new UnderlineSpan(), matchStart, matchStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    String sizeStr = info.fontSize;
                    if (!Util.isEmptyString(sizeStr)) {
                        int fontSize = (int) ResourceManager.getFontSize(Integer.parseInt(sizeStr));
                        // A keyword size is dropped in favour of the fitted size whenever auto-fit
                        // changed the size.
                        if (rhs != ResourceManager.getFontSize(fontSizeIndex)) fontSize = (int) rhs;
                        ssb.setSpan(new AbsoluteSizeSpan(fontSize), matchStart, matchStart + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                setText(ssb);
            }
        }
        // The content description follows the sign state taken from the caption, matching onDraw,
        // which draws a sign glyph instead of the text in this mode.
        if (isFluctuation()) {
            stateFluct = CtlCommon.getStateFluct(getCaption());
            switch (stateFluct) {
                case 0:
                    setDescription("");
                    break;
                case 1:
                    setDescription("");
                    break;
                case 2:
                    setDescription("");
                    break;
                case 3:
                    setDescription(SectionControlInfo.IIiIIiiIIII(""));
                    break;
                case 4:
                    setDescription(JSONUtil.IIiIIiiIIII(""));
                    break;
                case 5:
                    setDescription("");
                    break;
                case 6:
                    setDescription("");
                    break;
                case 7:
                    setDescription(SectionControlInfo.IIiIIiiIIII(""));
                    break;
                case 8:
                    setDescription(JSONUtil.IIiIIiiIIII(""));
                    break;
                case 9:
                    setDescription(SectionControlInfo.IIiIIiiIIII(""));
                    break;
                default:
                    break;
            }
        } else {
            setDescription(autoFontText);
        }
        // Runs last, so the height is measured from the final text and size.
        if (autoFitOn) {
            updateHeight();
        }
    }

    @Override
    public String getCaption() {
        return fieldData.strData;
    }

    @Override
    public String getDisplayCaption() {
        return buildDisplayText();
    }

    @Override
    public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
        TBXML.TBXMLAttribute attr = element.firstAttribute;
        while (attr != null) {
            initProperty(tbxml, attr);
            attr = attr.next;
        }
        return true;
    }

    @Override
    public void initProperty(String propName, String propValue) {
        if (propName != null) {
            if (propName.equalsIgnoreCase("")) {
                if (propValue != null) {
                    outputInfo = new TRInfo(propValue, false);
                }
            } else if (propName.equalsIgnoreCase("")) {
                if (propValue != null) {
                    inputInfo = new TRInfo(propValue, false);
                }
            } else if (propName.equalsIgnoreCase("")) {
                if (propValue != null) {
                    realInputInfo = new TRInfo(propValue, true);
                }
            } else if (propName.equalsIgnoreCase(JSONUtil.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    dateInfo = new TRInfo(propValue, false);
                }
            } else if (propName.equalsIgnoreCase(SectionControlInfo.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    countInfo = new TRInfo(propValue, false);
                }
            } else if (propName.equalsIgnoreCase(JSONUtil.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    rateInfo = new TRInfo(propValue, false);
                }
            } else if (propName.equalsIgnoreCase(SectionControlInfo.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    realOutputInfo = new TRInfo(propValue, true);
                }
            } else if (propName.equalsIgnoreCase(JSONUtil.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    realCountInfo = new TRInfo(propValue, true);
                }
            } else if (propName.equalsIgnoreCase(SectionControlInfo.IIiIIiiIIII(""))) {
                if (propValue != null) {
                    realRateInfo = new TRInfo(propValue, true);
                }
            } else {
                setProperty(propName, propValue);
            }
        }
    }

    /**
     * Same dispatch for parsed XML attributes, reading binding values from the parser's character
     * buffer.
     */
    public void initProperty(TBXML tbxml, TBXML.TBXMLAttribute attr) {
        if (tbxml.isAttributeName(attr, "")) {
            outputInfo = new TRInfo(tbxml.chars, attr.value, false);
            return;
        }
        if (tbxml.isAttributeName(attr, "")) {
            inputInfo = new TRInfo(tbxml.chars, attr.value, false);
            return;
        }
        if (tbxml.isAttributeName(attr, "")) {
            realInputInfo = new TRInfo(tbxml.chars, attr.value, true);
            return;
        }
        // The mask attribute is also handled here, creating MaskInfo directly without showing
        // anything, unlike setMaskFormat.
        if (tbxml.isAttributeName(attr, "")) {
            if (maskInfo == null) {
                maskInfo = new MaskInfo();
            }
            String maskStr = tbxml.attributeValue(attr);
            maskInfo.setMaskInfo(maskStr);
            return;
        }
        if (tbxml.isAttributeName(attr, JSONUtil.IIiIIiiIIII(""))) {
            dateInfo = new TRInfo(tbxml.chars, attr.value, false);
            return;
        }
        if (tbxml.isAttributeName(attr, SectionControlInfo.IIiIIiiIIII(""))) {
            countInfo = new TRInfo(tbxml.chars, attr.value, false);
            return;
        }
        if (tbxml.isAttributeName(attr, JSONUtil.IIiIIiiIIII(""))) {
            rateInfo = new TRInfo(tbxml.chars, attr.value, false);
            return;
        }
        if (tbxml.isAttributeName(attr, SectionControlInfo.IIiIIiiIIII(""))) {
            realOutputInfo = new TRInfo(tbxml.chars, attr.value, true);
            return;
        } else if (tbxml.isAttributeName(attr, JSONUtil.IIiIIiiIIII(""))) {
            realCountInfo = new TRInfo(tbxml.chars, attr.value, true);
            return;
        } else if (tbxml.isAttributeName(attr, SectionControlInfo.IIiIIiiIIII(""))) {
            realRateInfo = new TRInfo(tbxml.chars, attr.value, true);
            return;
        }

        // Unmatched attributes go to the reflective setter by name, so they only take effect if
        // loadFunction registered that name.
        setPropMethod(tbxml.attributeName(attr), tbxml.attributeValue(attr));
    }

    @Override
    public void setProperty(String propName, String propValue) {
        if (propName == null) {
            return;
        }
        setPropMethod(propName, propValue);
    }

    @Override
    public String getProperty(String propName) {
        return invokeGetter(propName, (Object[]) null);
    }


    @Override
    public ViewGroup.MarginLayoutParams getParams() {
        if (layoutParams == null) {
            layoutParams = new FixedLayout.LayoutParams(layoutHelper.getPos(LAYOUT.WIDTH), layoutHelper.getPos(LAYOUT.HEIGHT));
        }
        layoutParams.width = layoutHelper.getPos(LAYOUT.WIDTH) - (marginLeftPx + marginRightPx);
        layoutParams.height = layoutHelper.getPos(LAYOUT.HEIGHT) - (marginTopPx + marginBottomPx);
        layoutParams.setMargins(layoutHelper.getPos(LAYOUT.LEFT) + marginLeftPx, layoutHelper.getPos(LAYOUT.TOP) + marginTopPx, 0, 0);
        return layoutParams;
    }

    @Override
    public void initAfterCreate() {
        initialized = true;
        // Clearing this lets drawFrame draw its outline from now on.
        sizeReady = false;
        connectDataInfo();
        applyPadding();
        if (fieldData.strData != null) {
            setCaption(fieldData.strData);
        }
        // Skeleton mode and its names must already be set here, because this is the only place the
        // placeholder is made and connected.
        if (skeleton) {
            shimmerHolder = ShimmerView.createShimmerView(appContext, layoutHelper, controlManager, bgColorDefault, getControlID());
            connectSkeleton();
        }
    }

    /**
     * Registers this control with the DataManager for each listed name; it does nothing without a
     * form, a DataManager or a name list.
     */
    private void connectSkeleton() {
        if (formManager == null) {
            return;
        }
        DataManager dataManager = formManager.getDataManager();
        if (dataManager == null || skeletonTrNames == null) {
            return;
        }
        for (int i = 0; i < skeletonTrNames.length; i++) {
            dataManager.connectToSkeltonControl(skeletonTrNames[i], this);
        }
    }

    /**
     * Adds the default gap on the aligned side when no padding exists at initialization, which
     * also covers the default left alignment; centred text gets no gap.
     */
    private void applyPadding() {
        if (!hasPadding()) {
            if (gravityHorz == Gravity.LEFT) {
                paddingLeftPx = DEFAULT_ICON_SPACE;
            } else if (gravityHorz == Gravity.RIGHT) {
                paddingRightPx = DEFAULT_ICON_SPACE;
            }
            setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
        }
    }

    public void setGridRowBCList(String str) {
        gridRowBCList = str;
    }

    public String getGridRowBCList() {
        return gridRowBCList;
    }

    @Override
    public boolean updateInputData(UpdateDataInfo updateDataInfo) {
        if (inputInfo == null)
            return false;

        TRInfo.TRBlockField blockFieldInfo = inputInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
        if (blockFieldInfo != null) {
            DataManager dataManager = formManager.getDataManager();
            String strData = getCaption();
            dataManager.setFieldData(false, 0, blockFieldInfo.trIndex, blockFieldInfo.blockIndex, blockFieldInfo.fieldIndex, strData);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
        boolean ret = false;
        if (outputInfo == null) {
            return ret;
        }
        TRInfo.TRBlockField blockFieldInfo = outputInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
        if (blockFieldInfo != null) {
            if (fieldData == null) {
                fieldData = new FieldData();
            }
            if (updateDataInfo.bClear) {
                setCaption("");
                return true;
            }
            DataManager dataManager = formManager.getDataManager();
            if (dataManager.getFieldData(false, 0, blockFieldInfo.trIndex, blockFieldInfo.blockIndex, blockFieldInfo.fieldIndex, fieldData)) {
                // Mode 2 takes the sign from bAttrBeforeValue. With sign display on, the sign's
                // digit character (sign + 48, so 2 gives '2') and the text are combined by a
                // format pattern into the caption that setCaption reads the sign state from;
                // otherwise the sign becomes the colour attribute.
                if (colorMode == 2) { //전일대비가격색깔 가격색사용
                    if (fieldData.strData != null && fieldData.strData.length() > 0) {
                        fieldData.strData = fieldData.strData.trim();
                        int sign = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                        if (isFluctuation()) {
                            fieldData.strData = String.format(JSONUtil.IIiIIiiIIII(""), Character.valueOf((char) (sign + 48)), fieldData.strData);
                        } else {
                            fieldData.bAttrValue = CtlCommon.getColorForAttr(sign);
                        }
                    }
                } else if (colorMode == 3) { //등락율 화살표
                    // Mode 3 reads a leading '+' or '-': with sign display on, that character is
                    // dropped and its digit character combined with the rest; otherwise it sets
                    // the colour attribute. Without a leading sign, a positive number is treated
                    // as sign 1, and zero, negative or non-numeric text gets attribute 32.
                    fieldData.strData = fieldData.strData.trim();
                    if (fieldData.strData != null && fieldData.strData.length() > 0) {
                        char sign = fieldData.strData.charAt(0);
                        if (sign == '+' || sign == '-') {
                            int attr = CtlCommon.getAttrForAxis(sign);
                            if (isFluctuation()) {
                                fieldData.strData = fieldData.strData.length() != 1 ? fieldData.strData.substring(1) : "";
                                fieldData.strData = String.format(SectionControlInfo.IIiIIiiIIII(""), Character.valueOf((char) (attr + 48)), fieldData.strData);
                            } else {
                                fieldData.bAttrValue = CtlCommon.getColorForAttr(attr);
                            }
                        } else {
                            // Text that fails the digit test counts as 0, so it takes the
                            // attribute 32 branch below.
                            double percent = MVUtil.isDigit(fieldData.strData.replace("", "")) ? Double.parseDouble(fieldData.strData.replace("", "")) : 0;
                            if (percent > 0) {
                                if (isFluctuation()) {
                                    fieldData.strData = fieldData.strData.length() != 1 ? fieldData.strData.substring(1) : "";
                                    fieldData.strData = String.format(JSONUtil.IIiIIiiIIII(""), Character.valueOf('1'), fieldData.strData);
                                } else {
                                    fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
                                }
                            } else {
                                fieldData.bAttrValue = 32;
                            }
                        }
                    }
                }
                setCaption(fieldData.strData);
                ret = true;
            }
        }

        // Loads up to powCount history rows into powItems: for each row the time is joined with
        // today's date, and the count and rate fields become hit and miss counts. Unparseable
        // counts become 0, and an unparseable or missing time becomes the current time.
        if (countInfo != null && rateInfo != null) {
            if (powCount > 0) {
                TRInfo.TRBlockField dateBlockFieldInfo = dateInfo == null ? null : dateInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                TRInfo.TRBlockField countBlockFieldInfo = countInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                TRInfo.TRBlockField rateBlockFieldInfo = rateInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                if (countBlockFieldInfo != null && rateBlockFieldInfo != null) {
                    DataManager dataManager = formManager.getDataManager();
                    // A separate FieldData is reused for the history reads so the displayed value
                    // in the field fieldData is left alone.
                    FieldData fieldData = new FieldData();
                    powItems.clear();
                    currentDateStr = dateFormat.format(new Date());
                    Date date = null;
                    Integer hitCount = 0;
                    Integer missCount = 0;
                    for (int i = 0; i < powCount; i++) {
                        if (dateBlockFieldInfo != null) {
                            dataManager.getFieldData(false, i, dateBlockFieldInfo.trIndex, dateBlockFieldInfo.blockIndex, dateBlockFieldInfo.fieldIndex, fieldData);
                            try {
                                // A blank time field becomes six zeros before being joined with
                                // today's date and parsed; a parse failure leaves date null, which
                                // becomes the current time below.
                                date = timeFormat.parse(String.format(SectionControlInfo.IIiIIiiIIII(""), currentDateStr, fieldData.strData.trim().length() == 0 ? "000000" : fieldData.strData.trim()));
                            } catch (Exception e) {
                                date = null;
                            }
                        }
                        if (countBlockFieldInfo != null) {
                            dataManager.getFieldData(false, i, countBlockFieldInfo.trIndex, countBlockFieldInfo.blockIndex, countBlockFieldInfo.fieldIndex, fieldData);
                            try {
                                hitCount = Integer.parseInt(fieldData.strData.trim());
                            } catch (Exception e) {
                                hitCount = 0;
                            }
                        }
                        if (rateBlockFieldInfo != null) {
                            dataManager.getFieldData(false, i, rateBlockFieldInfo.trIndex, rateBlockFieldInfo.blockIndex, rateBlockFieldInfo.fieldIndex, fieldData);
                            try {
                                missCount = Integer.parseInt(fieldData.strData.trim());
                            } catch (Exception e) {
                                missCount = 0;
                            }
                        }
                        PowItem item = new PowItem();
                        item.date = date == null ? new Date() : date;
                        item.hitCount = hitCount == null ? 0 : hitCount;
                        item.missCount = missCount == null ? 0 : missCount;
                        powItems.add(item);

                    }
                    // powIndex points at the newest loaded row, where computePowRate carries on.
                    powIndex = powItems.size() - 1;
                }
            }
        }

        return ret;
    }

    @Override
    public void updateRealData(UpdateDataInfo updateDataInfo) {
        if (realInputInfo != null) {
            TRInfo.TRBlockField blockFieldInfo = realInputInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
            if (blockFieldInfo != null) {
                if (fieldData == null) {
                    fieldData = new FieldData();
                }
                DataManager dataManager = formManager.getDataManager();
                if (dataManager.getFieldData(true, 0, blockFieldInfo.trIndex, blockFieldInfo.blockIndex, blockFieldInfo.fieldIndex, fieldData)) {
                    if (colorMode == 2) { //전일대비가격색깔 가격색사용
                        fieldData.strData = fieldData.strData.trim();
                        if (fieldData.strData.length() > 0) {
                            int sign = CtlCommon.getAttrForAxis((char) fieldData.bAttrBeforeValue);
                            if (isFluctuation()) {
                                fieldData.strData = String.format(JSONUtil.IIiIIiiIIII(""), Character.valueOf((char) (sign + 48)), fieldData.strData);
                            } else {
                                fieldData.bAttrValue = CtlCommon.getColorForAttr(sign);
                            }
                        }
                    } else if (colorMode == 3) { //등락율 화살표
                        fieldData.strData = fieldData.strData.trim();
                        if (fieldData.strData.length() > 0) {
                            int sign = fieldData.strData.charAt(0);
                            if (sign == '+' || sign == '-') {
                                sign = CtlCommon.getAttrForAxis((char) sign);
                                if (isFluctuation()) {
                                    fieldData.strData = fieldData.strData.length() != 1 ? fieldData.strData.substring(1) : "";
                                    fieldData.strData = String.format(SectionControlInfo.IIiIIiiIIII(""), Character.valueOf((char) (sign + 48)), fieldData.strData);
                                } else {
                                    fieldData.bAttrValue = CtlCommon.getColorForAttr(sign);
                                }
                            } else {
                                double percent = MVUtil.isDigit(fieldData.strData.replace("", "")) ? Double.parseDouble(fieldData.strData) : 0;
                                if (percent > 0) {
                                    if (isFluctuation()) {
                                        fieldData.strData = fieldData.strData.length() != 1 ? fieldData.strData.substring(1) : "";
                                        fieldData.strData = String.format(JSONUtil.IIiIIiiIIII(""), Character.valueOf('1'), fieldData.strData);
                                    } else {
                                        fieldData.bAttrValue = CtlCommon.getColorForAttr(1);
                                    }
                                } else {
                                    fieldData.bAttrValue = 32;
                                }
                            }
                        }
                    }
                    setCaption(fieldData.strData);
                }
            }
        }
        // The ring buffer is fed only while powCount is positive and all three real-time bindings
        // match this transaction and block.
        if (realOutputInfo != null) {
            if (powCount > 0) {
                DataManager dataManager = formManager.getDataManager();
                TRInfo.TRBlockField timeBlockFieldInfo = realOutputInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                TRInfo.TRBlockField hitBlockFieldInfo = realCountInfo == null ? null : realCountInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                TRInfo.TRBlockField missBlockFieldInfo = realRateInfo == null ? null : realRateInfo.findIndex(updateDataInfo.nTranIndex, updateDataInfo.nBlockIndex);
                if (timeBlockFieldInfo != null && hitBlockFieldInfo != null && missBlockFieldInfo != null) {
                    FieldData timeData = new FieldData();
                    FieldData hitCountData = new FieldData();
                    FieldData missCountData = new FieldData();

                    dataManager.getFieldData(true, 0, timeBlockFieldInfo.trIndex, timeBlockFieldInfo.blockIndex, timeBlockFieldInfo.fieldIndex, timeData);
                    dataManager.getFieldData(true, 0, hitBlockFieldInfo.trIndex, hitBlockFieldInfo.blockIndex, hitBlockFieldInfo.fieldIndex, hitCountData);
                    dataManager.getFieldData(true, 0, missBlockFieldInfo.trIndex, missBlockFieldInfo.blockIndex, missBlockFieldInfo.fieldIndex, missCountData);

                    try {
                        // Only the first six characters of the time field are used, joined with
                        // the date saved by the last history load; a shorter value throws and the
                        // sample is dropped.
                        Date date = timeFormat.parse(String.format(SectionControlInfo.IIiIIiiIIII(""), currentDateStr, timeData.strData.substring(0, 6)));
                        Integer hitCount = null;
                        Integer missCount = null;
                        // gubun, the trimmed text of the hit field, selects the counter; both
                        // counters read their number from the miss field, and the other counter
                        // passes 0.
                        String gubun = hitCountData.strData.trim();
                        if ("".equals(gubun) || "".equals(gubun)) {
                            if ("".equals(gubun)) {
                                hitCount = Integer.parseInt(missCountData.strData.trim());
                            } else if ("".equals(gubun)) {
                                missCount = Integer.parseInt(missCountData.strData.trim());
                            }
                            String newStrData = computePowRate(date == null ? new Date() : date, hitCount == null ? 0 : hitCount, missCount == null ? 0 : missCount);
                            setCaption(newStrData);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public String getControlType() {
        return "";
    }

    @Override
    public String procMessage(String message, String param, Object data) {
        if (message.equals("") && data != null) {
            FieldData newData = (FieldData) data;
            if (newData == null || newData.strData == null) {
                return null;
            }
            // The comparison covers both the text and the two attribute bytes, so an
            // attribute-only change still redraws.
            if (fieldData.strData.equals(newData.strData) && fieldData.bAttrValue == newData.bAttrValue && fieldData.bAttrBgValue == newData.bAttrBgValue) {
                return null;
            }
            fieldData.strData = newData.strData;
            fieldData.bAttrValue = newData.bAttrValue;
            fieldData.bAttrBgValue = newData.bAttrBgValue;
            setCaption(fieldData.strData);
        } else if (message.equals("")) {
            setCaption(param);
        }

        return null;
    }

    @Override
    public int getControlID() {
        return 3;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && gradientOn) {
            LinearGradient gr = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), new int[]{Color.RED, Color.BLUE}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
            getPaint().setShader(gr);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!TextUtils.isEmpty(iconText)) {
            if (iconWidth == 0)
                iconWidth = getLineHeight();
            if (iconHeight == 0)
                iconHeight = iconWidth;
            if (iconPos == 0 && iconVPos == 0) {
                left += iconWidth + iconSpace;
            } else if (iconPos == 1 && iconVPos == 0) {
                right += iconWidth + iconSpace;
            }
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        drawRoundClip(canvas);
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized)
            return;

        if (isFluctuation()) {
            drawSignText(canvas);
        } else {
            super.onDraw(canvas);
        }
        drawIcon(canvas);
        drawFrame(canvas);
        drawBorder(canvas);
    }

    /**
     * The clip rectangle is offset by the scroll position so it covers the visible area even while
     * the text scrolls, as with a marquee.
     */
    private void drawRoundClip(Canvas canvas) {
        if (roundBorder && cornerRadius > 0) {
            RectF clipRect = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            Path path = new Path();
            path.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CCW);
            canvas.clipPath(path);
        }
    }

    /**
     * Fills the whole view with the colour for bAttrBgValue, falling back to bgColorDefault, at
     * the stored alpha; nothing is drawn in transparent mode.
     */
    protected void drawBackground(Canvas canvas) {
        if (!transparent) {
            canvas.save();

            float floatLeft = 0, floatTop = 0;
            float floatRight = getWidth(), floatBottom = getHeight();
            int left = (int) floatLeft, top = (int) floatTop;
            int right = (int) (floatLeft + floatRight), bottom = (int) (floatTop + floatBottom);

            bgRect.set(left, top, right, bottom);
            drawPaint.setColor(CtlCommon.getAttrColor(fieldData.bAttrBgValue, bgColorDefault, upColor, downColor, steadyColor));
            drawPaint.setAlpha(bgAlphaValue);

            canvas.drawRect(bgRect, drawPaint);
            canvas.restore();
        }
    }

    /**
     * Strokes a rounded rectangle inset by half the line width, so the whole stroke stays inside
     * the view; a width of 2 pixels insets it by 1 on each side.
     */
    protected void drawBorder(Canvas canvas) {
        if (roundBorder) {
            canvas.save();

            canvas.translate(getScrollX(), getScrollY());
            int w = getWidth();
            int h = getHeight();

            int lineWidth = Util.getX(outlineWidth);
            int borderTop = lineWidth / 2;
            int borderLeft = lineWidth / 2;
            int borderBottom = w - (lineWidth / 2);
            int borderRight = h - (lineWidth / 2);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            RectF rect = new RectF(borderTop, borderLeft, borderBottom, borderRight);
            Path path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    /**
     * Draws a rounded outline that hugs the text: its width is the drawPaint measure of the text
     * plus 13 scaled units, and it runs from the top inset to the same inset from the bottom. It
     * draws only in round-border mode, after initialization, and when there is text.
     */
    private void drawFrame(Canvas canvas) {
        String txt = getText().toString();
        if (roundBorderOn && !sizeReady && txt.length() > 0) {
            canvas.save();
            canvas.translate(getScrollX(), getScrollY());

            float strokeWidth = Util.calcResize(1, 1);
            float rx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.calcResize(4, 1), appContext.getResources().getDisplayMetrics());
            float ry = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.calcResize(4, 0), appContext.getResources().getDisplayMetrics());
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(bgAlphaValue);
            paint.setColor(roundBorderColor);

            int left = Util.calcResize(1, 1);
            int top = Util.calcResize(1, 0);
            float right = drawPaint.measureText(txt) + Util.calcResize(13, 1);
            float bottom = getHeight() - top;

            canvas.drawRoundRect(new RectF(left, top, right, bottom), rx, ry, paint);
            canvas.restore();
        }
    }

    /**
     * Maps horizontal gravity to a paint alignment and hands the sign state from the last
     * setCaption to DrawUtil.drawSign over the full view.
     */
    protected void drawSignText(Canvas canvas) {
        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        int w = getWidth();
        int h = getHeight();
        int state = getStateFluctValue();
        // Resets drawPaint to the configured size, so any size from auto-fit is replaced here.
        drawPaint.setTextSize(ResourceManager.getFontSize(fontSizeIndex));

        Paint.Align align = Paint.Align.LEFT;
        if (gravityHorz == Gravity.LEFT) {
            align = Paint.Align.LEFT;
        } else if (gravityHorz == Gravity.CENTER_HORIZONTAL) {
            align = Paint.Align.CENTER;
        } else if (gravityHorz == Gravity.RIGHT) {
            align = Paint.Align.RIGHT;
        }

        drawUtil.drawSign(canvas, fontSizeIndex, state, 0, 0, w, h, align);
        canvas.restore();

    }

    /**
     * Draws the first icon that loads next to the text. The horizontal position starts at the
     * text's edge for the current gravity and moves by icon width plus gap; the vertical position
     * starts at the top of the text block. Zero width or height, or no icon names, draw nothing.
     */
    private void drawIcon(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0 || TextUtils.isEmpty(iconText))
            return;
        Drawable image = null;
        if (iconText != null) {
            String[] icons = iconText.split("");
            for (int i = 0; i < icons.length; i++) {
                image = ResourceManager.getSingleImageTest(icons[i], false);
                if (image != null)
                    break;
            }
        }
        if (image == null)
            return;

        canvas.save();
        canvas.translate(getScrollX(), getScrollY());

        // getAutoWidth returns unscaled units, so Util.getX converts back to pixels before the
        // padding is taken off; in single-line mode this natural width places the icon beside
        // short text rather than at the view edge.
        int autoWidth = Util.getX(getAutoWidth()) - getPaddingLeft() - getPaddingRight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!multiLineOn) {
            width = Math.min(autoWidth, width);
        }
        int iw = iconWidth;
        int ih = iconHeight;
        if (iw == 0)
            iw = getLineHeight();
        if (ih == 0)
            ih = iw;

        int ix, iy;

        int gravityH = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

        if (gravityH == Gravity.LEFT) {
            ix = getPaddingLeft();
        } else if (gravityH == Gravity.CENTER_HORIZONTAL) {
            // For centred text the start is where the spare space is split; for example view 300,
            // text 100 and padding 10 on each side gives (300 - 100 - 10 + 10) / 2 = 100.
            ix = (getWidth() - width - getPaddingRight() + getPaddingLeft()) / 2;
        } else if (gravityH == Gravity.RIGHT) {
            ix = getWidth() - getPaddingRight() - width;
        } else {
            ix = 0;
        }

        // Before the text on its line, the icon moves left by its width and gap into the padding
        // setPadding reserved; after the text it follows it. Above or below the text it lines up
        // with the text start (iconPos 0) or the text end (iconPos 1).
        if (iconPos == 0 && iconVPos == 0) {
            ix = ix - (iw + iconSpace);
        } else if (iconPos == 1) {
            if(iconVPos == 0){
                ix = ix + width + iconSpace;
            }else{
                ix = ix + width - iconWidth;
            }
        }

        int gravityV = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravityV == Gravity.TOP) {
            iy = getPaddingTop();
        } else if (gravityV == Gravity.CENTER_VERTICAL) {
            iy = (getHeight() - getLayout().getHeight()) / 2;
        } else if (gravityV == Gravity.BOTTOM) {
            iy = getHeight() - getPaddingBottom() - getLayout().getHeight();
        } else {
            iy = 0;
        }

        // On the text line the icon is centred on the first line without its extra spacing, and
        // never placed above 0; for example line height 40, no spacing and icon 24 add 8.
        if (iconVPos == 0) {
            iy += (getLineHeight() - Util.getY(lineSpacing) - ih) / 2;
            if (iy < 0)
                iy = 0;
        } else if (iconVPos == 1) {
            iy = iy - (iconHeight + iconSpace);
        } else if (iconVPos == 2) {
            iy = iy + getLayout().getHeight() + iconSpace;
        }

        image.setBounds(ix, iy, ix + iw, iy + ih);
        image.draw(canvas);

        canvas.restore();
    }

    public void setAutoResize(String val) {
        layoutHelper.setResizeProps(val);
    }

    @Override
    public void onChangeParentSize(int basicWidth, int basicHeight, int changedWidth, int changedHeight) {
        if (!layoutHelper.isAutoResize())
            return;
        layoutHelper.setAutoResizeRect(this, formManager.getScreenType(), changedWidth, changedHeight);
    }

    @Override
    public void initDescription(String val) {
        int index = val.indexOf(JSONUtil.IIiIIiiIIII(""));
        if (index != -1) {
            descPrefix = val.substring(0, index);
            descSuffix = val.substring(index + SectionControlInfo.IIiIIiiIIII("").length());
        } else {
            descSuffix = val;
        }

        val = new StringBuilder().insert(0, descPrefix).append(getDisplayCaption()).append(descSuffix).toString();
        setContentDescription(val);

    }

    @Override
    public String getDescription() {
        if (getContentDescription() == null) {
            return "";
        }
        return getContentDescription().toString();
    }

    @Override
    public void setDescription(String val) {
        val = new StringBuilder().insert(0, descPrefix).append(val).append(descSuffix).toString();
        setContentDescription(val);
    }

    @Override
    public void onThemeChanged() {
        if (!fgColorText.equals("")) {
            int fgColor = Util.makeColor(fgColorText);
            setFgColor(fgColor);
        }
        if (!bgColorText.equals("")) {
            int bgColor = Util.makeColor(bgColorText);
            setBgColor(bgColor);
        }
        if (!borderColorText.equals("")) {
            borderColor = Util.makeColor(borderColorText);
        }
        int cur = getPaintFlags();
        setPaintFlags(fontStyle.isUnderline ? (cur | Paint.UNDERLINE_TEXT_FLAG) : (cur & ~Paint.UNDERLINE_TEXT_FLAG));
        setTypeface(ResourceManager.getFont(fontStyle.fontType));
    }

    @Override
    public void changeLayoutProps(int layoutmode) {
        layoutHelper.changeLayoutProps(layoutmode);
    }

    /**
     * Spacing is always stored but applied to the view only in multi-line mode; setMultiLine
     * applies it when that mode is turned on.
     */
    public void setLineSpacing(String val) {
        lineSpacing = Integer.parseInt(val);
        if (multiLineOn) {
            setLineSpacing(Util.getY(lineSpacing), 1);
        }
    }

    private String formatLineSpacing() {
        return String.format(JSONUtil.IIiIIiiIIII(""), lineSpacing);
    }

    /**
     * Setting a line limit also turns multi-line mode on. The int setMaxLines that setMultiLine
     * calls is TextView's own method, not this String one.
     */
    private void setMaxLines(String val) {
        maxLines = Integer.parseInt(val);
        setMultiLine("");
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    private String formatMaxLines() {
        return String.format(SectionControlInfo.IIiIIiiIIII(""), maxLines);
    }

    /**
     * Turning the mode on applies spacing and the line limit and shows the stored value again;
     * turning it off only restores single-line.
     */
    public void setMultiLine(String val) {
        multiLineOn = "".equals(val);
        setSingleLine(!multiLineOn);
        if (multiLineOn) {
            setLineSpacing(Util.calcMainResize(lineSpacing, 0), 1);
            setMaxLines(maxLines);
            if (fieldData.strData != null) {
                setCaption(fieldData.strData);
            }
        }
    }

    private String multiLineText() {
        return multiLineOn ? "" : "";
    }

    private void setKeywordColorUse(String val) {
        keywordColorUse = "".equals(val);
    }

    public String isKeywordColorUse() {
        return keywordColorUse ? "" : "";
    }

    /**
     * Replaces all keywords with a single one in the given colour and shows the caption again at
     * once.
     */
    public void setKeywordProperty(String keyword, String color) {
        keywordInfo = new KeywordInfo();
        KeywordInfo.Info info = new KeywordInfo.Info();
        info.keyword = keyword;
        info.color = color;
        keywordInfo.mInfos.add(info);
        setCaption(fieldData.strData);
    }

    private void setRoundBorder(String val) {
        roundBorderOn = "".equals(val);
    }

    private String roundBorderText() {
        return roundBorderOn ? "" : "";
    }

    private void setRoundBorderColor(String val) {
        roundBorderColor = Util.makeColor(val);
    }

    public String isDarkBack() {
        return darkBack ? "" : "";
    }

    /**
     * Lowers a pixel size one step at a time until measureLines reports a total height within the
     * layout height, then gives drawPaint that size divided by scaledDensity × 1.2. Example: text
     * that first fits at 40 pixels on a 2.0 density gives 40 / 2.4, about 16.7. The view's own
     * text size is not set here.
     */
    private void fitFontSize() {
        int devHeight = (int) ResourceManager.getFontSize(fontSizeIndex);
        int layoutHeight = getHeightVal();
        while (measureLines(autoFontText, devHeight, getParams().width) > layoutHeight) {
            devHeight--;
        }
        float density = Util.getDisplayMetrics(getContext()).scaledDensity;
        drawPaint.setTextSize(devHeight / (density * 1.2f));
    }

    /**
     * Estimates text height at a given size. It counts wrapped lines with breakText, adds the
     * number of parts after splitting on a separator, then multiplies by the height of a
     * two-character sample and adds a quarter of that height per extra line, rounded down.
     * Example: 3 lines with sample height 20 give 60 + floor(2 × 20 × 0.25) = 70. It sets the size
     * on the view's own TextPaint, which keeps the last size tried.
     */
    private int measureLines(String txt, int height, int width) {
        int totalHeight = 0;
        TextPaint textPaint = getPaint();
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(height);
        int lineHeight;
        int index = 0;
        while (index < txt.length()) {
            int numOfCharsForLine = textPaint.breakText(txt, index, txt.length(), true, width, null);
            index += numOfCharsForLine;
            totalHeight += 1;
        }
        totalHeight += txt.split(JSONUtil.IIiIIiiIIII("")).length;
        Rect sampleBounds = new Rect();
        textPaint.getTextBounds(SectionControlInfo.IIiIIiiIIII(""), 0, 2, sampleBounds);
        double lineSpacing = Math.max(0.0d, totalHeight - 1) * sampleBounds.height() * 0.25d;
        lineSpacing = Math.floor(lineSpacing);
        lineHeight = sampleBounds.height() * totalHeight;
        totalHeight = lineHeight + ((int) lineSpacing);
        return totalHeight;
    }

    private void setAttributeColor(String val) {
    }

    private void setMetaKeys(String metaName, String meatKey) {
        this.metaName = metaName;
        this.metaKey = meatKey;

        if (fieldData.strData != null) {
            setCaption(fieldData.strData);
        }
    }

    /**
     * Resetting the window clears every sample and leaves powIndex at -1, so computePowRate
     * returns a fixed text until history is loaded again.
     */
    private void setPowCount(int count) {
        powCount = count;
        powItems.clear();
        powIndex = powItems.size() - 1;
    }

    /**
     * Adds a real-time sample to the ring buffer and returns the windowed ratio. If the sample is
     * s seconds newer than the current slot (s > 0) and the window has more than one slot, the s -
     * 1 skipped seconds get empty slots and the next slot takes the sample; otherwise the sample
     * is added to the current slot. The result is total hits over total misses as a percentage,
     * capped at 1000, and 0 when there are no misses.
     */
    String computePowRate(Date date, Integer hit, Integer miss) {
        if (powIndex < 0 || powIndex >= powItems.size()) {
            return "";
        }

        PowItem item = powItems.get(powIndex);
        Date curDate = new Date(item.date.getTime());
        int second = (int) ((date.getTime() - curDate.getTime()) / 1000);
        // Example: powCount 5 and powIndex 4 at 10:00:00 with a sample at 10:00:03: slots 0 and 1
        // become 10:00:01 and 10:00:02 with zero counts, slot 2 takes the sample and powIndex ends
        // at 2.
        if (second > 0 && powCount > 1) {
            for (int i = 0; i < second - 1; i++) {
                powIndex++;
                powIndex = powIndex % powCount;
                curDate.setTime(curDate.getTime() + 1000);
                powItems.get(powIndex).date = new Date(curDate.getTime());
                powItems.get(powIndex).hitCount = 0;
                powItems.get(powIndex).missCount = 0;
            }
            powIndex++;
            powIndex = powIndex % powCount;
            powItems.get(powIndex).date = new Date(date.getTime());
            powItems.get(powIndex).hitCount = hit;
            powItems.get(powIndex).missCount = miss;
        } else {
            int newHitCount = powItems.get(powIndex).hitCount;
            int newMissCount = powItems.get(powIndex).missCount;
            newHitCount += hit;
            newMissCount += miss;

            powItems.get(powIndex).hitCount = newHitCount;
            powItems.get(powIndex).missCount = newMissCount;
        }

        float missCount = 0;
        float hitCount = 0;

        for (PowItem powItem : powItems) {
            hitCount += powItem.hitCount;
            missCount += powItem.missCount;
        }

        // Example: 30 hits and 20 misses give 150 and attribute 52; 10 hits and 20 misses give 50
        // and attribute 49; exactly 100 gives 32. resolveBackColor maps these same attribute
        // values to background colours.
        double rate = missCount == 0 ? 0 : hitCount / missCount * 100.0;
        float resultRate = Math.min((float) rate, 1000);
        if (resultRate > 100) {
            fieldData.bAttrValue = 52;
        } else if (resultRate < 100) {
            fieldData.bAttrValue = 49;
        } else {
            fieldData.bAttrValue = 32;
        }
        return String.format(JSONUtil.IIiIIiiIIII(""), resultRate);
    }

    /**
     * getAutoHeight already returns unscaled units, so its value goes straight into setHeightVal,
     * which applies the layout again.
     */
    private void updateHeight() {
        int height = getAutoHeight();
        setHeightVal(String.valueOf(height));
    }

    /**
     * Returns the view's current layout when it has one, ignoring w. Only when none exists yet is
     * a StaticLayout built with the view's paint, spacing and break strategy at width w, or at the
     * content width when w is 0 or less; with no positive width the result is null.
     */
    private Layout buildLayout(int w) {
        Layout oldLayout = getLayout();
        int width = getParams().width - getPaddingLeft() - getPaddingRight();
        if (oldLayout == null) {
            if (w <= 0)
                w = width;
            if (w > 0) {
                int spacingMultiplier = 1;
                new StaticLayout(getText(), getPaint(), w, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, Util.calcMainResize(lineSpacing, 0), false);
                StaticLayout.Builder on = StaticLayout.Builder.obtain(getText(), 0, getText().toString().length(), getPaint(), w).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(Util.calcMainResize(lineSpacing, 0), spacingMultiplier).setBreakStrategy(getBreakStrategy());
                // Fallback line spacing can only be set from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    on.setUseLineSpacingFromFallbacks(true);
                oldLayout = on.build();
            }
        }
        return oldLayout;
    }

    @Override
    public boolean getLayoutInfo(Rect screenRect, Rect layoutRect) {
        if (screenRect != null && layoutRect != null) {
            screenRect.set(layoutHelper.m_nLeft[0], layoutHelper.m_nTop[0],
                    layoutHelper.m_nLeft[0] + layoutHelper.m_nWidth[0], layoutHelper.m_nTop[0] + layoutHelper.m_nHeight[0]);
            layoutRect.set(layoutHelper.m_nLeft[1], layoutHelper.m_nTop[1],
                    layoutHelper.m_nLeft[1] + layoutHelper.m_nWidth[1], layoutHelper.m_nTop[1] + layoutHelper.m_nHeight[1]);
            return true;
        }
        return false;
    }

    @Override
    public void offsetLayout(boolean moveVert, boolean moveHorz, boolean resetVert, int offset) {
        if (layoutHelper == null)
            return;
        layoutHelper.offsetLayout(moveVert, moveHorz, resetVert, offset);
    }

    @Override
    public void setShimmerVisible(boolean visible) {
        if (shimmerHolder == null) {
            return;
        }
        if (shimmerHolder.getParent() != null) {
            ((View) shimmerHolder.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        shimmerHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initDone() {
    }

    private void setOrdClrUse(String val) {
    }

    private void setDarkBack(String val) {
    }

    @Override
    public void reloaded() {

    }

    @Override
    public void onClick(View v) {
        if (formManager != null) {
            formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), SectionControlInfo.IIiIIiiIIII(""), "", "");
            if (gaData.length() > 0) {
                if (gaData.contains(JSONUtil.IIiIIiiIIII("")) && gaData.contains(SectionControlInfo.IIiIIiiIIII(""))) {
                    CtlCommon.ctlGADictianary(true, formManager.getScreenName(), gaData, controlManager, this);
                } else {
                    String key = CtlCommon.getGAKeyData(gaData, controlManager, this);
                    CtlCommon.ctlGAEvent(formManager.getScreenName(), JSONUtil.IIiIIiiIIII(""), key, getCaption());
                }
            }
        }
    }

    /**
     * Applies the same mode 2 and 3 sign handling as updateOutputData to the caller's object,
     * which then becomes fieldData, so later changes to it by the caller also change this
     * control's data. Null input is ignored.
     */
    public void updateFieldData(FieldData newData) {
        if (newData == null) {
            return;
        }
        if (colorMode == 2) {
            newData.strData = newData.strData.trim();
            if (newData.strData != null && newData.strData.length() > 0) {
                int sign = CtlCommon.getAttrForAxis((char) newData.bAttrBeforeValue);
                if (isFluctuation()) {
                    newData.strData = String.format(SectionControlInfo.IIiIIiiIIII(""), Character.valueOf((char) (sign + 48)), newData.strData);
                } else {
                    newData.bAttrValue = CtlCommon.getColorForAttr(sign);
                }
            }
        } else if (colorMode == 3) { //등락율 화살표
            newData.strData = newData.strData.trim();
            if (newData.strData != null && newData.strData.length() > 0) {
                char sign = newData.strData.charAt(0);
                if (sign == '+' || sign == '-') {
                    int attr = CtlCommon.getAttrForAxis(sign);
                    if (isFluctuation()) {
                        newData.strData = newData.strData.length() != 1 ? newData.strData.substring(1) : "";
                        newData.strData = String.format(JSONUtil.IIiIIiiIIII(""), Character.valueOf((char) (attr + 48)), newData.strData);
                    } else {
                        newData.bAttrValue = CtlCommon.getColorForAttr(attr);
                    }
                } else {
                    // Unlike the other update paths, text here is parsed without a digit test
                    // first, so non-numeric text without a leading sign throws
                    // NumberFormatException.
                    double percent = Double.parseDouble(newData.strData.replaceAll("", ""));
                    if (percent > 0) {
                        if (isFluctuation()) {
                            newData.strData = newData.strData.length() != 1 ? newData.strData.substring(1) : "";
                            newData.strData = String.format(SectionControlInfo.IIiIIiiIIII(""), Character.valueOf('1'), newData.strData);
                        } else {
                            newData.bAttrValue = CtlCommon.getColorForAttr(1);
                        }
                    } else {
                        newData.bAttrValue = 32;
                    }
                }
            }
        }
        fieldData = newData;
        setCaption(fieldData.strData);
    }

    /**
     * One second of the ring buffer: its timestamp and the hit and miss counts gathered for it.
     */
    private class PowItem {
        Date date;
        int hitCount;
        int missCount;

        @Override
        public String toString() {
            return new StringBuilder().insert(0, date.toString()).append("").append(hitCount).append("").append(missCount).toString();
        }
    }

    /**
     * Replaces the background drawable each time it runs, so with attribute background on it
     * overrides any colour or image set before.
     */
    private void setBackgroundAttr() {
        if (useAttrBgColor) {
            int bgColor = resolveBackColor();
            setBackgroundDrawable(DrawUtil.getRoundRectBorder(cornerRadius, bgColor, 0, 0));
        }
    }
}
