package com.valreza.corelib.control;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.MsgBoxDialog;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.net.session.TesterReceiver;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.valreza.corelib.view.common.ShimmerView;
import com.lanvatix.engine.baseintrf.ICtlBase;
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

/**
 * Form control that owns its whole child view tree and keeps portrait/landscape geometry in a
 * LAYOUT object indexed by screen type (0 vertical, 1 horizontal), as setLayoutVert, setLayoutHorz
 * and getLayoutInfo show.
 */
public class CtlEditableTab extends FrameLayout implements ICtlBase {

    /**
     * Extra space on each side of a text-measured tab in round mode; updateTabSizes adds twice
     * Util.getX of this value.
     */
    private static final int MARGIN_DP = 10;
    /**
     * Selector bar height before Util.getY scaling; lineHeight starts from it and also sets the
     * shadows' bottom margin so they stop above the bar.
     */
    private static final int DEFAULT_SELECTOR_HEIGHT_DP = 3;
    /**
     * Base horizontal inset: left/right panel padding, the bottom line's left margin, the setting
     * button's right margin, and half of each shadow's width.
     */
    private static final int DEFAULT_PADDING_DP = 20;
    /**
     * Width of the add/setting buttons; an eighth of it (24 / 8 = 3) is the buttons' top and
     * bottom margin.
     */
    private static final int ADD_BUTTON_SIZE_DP = 24;
    private static final String EVENT_TAB_CHANGED = "OnTabChanged";
    private static final String EVENT_TAB_LONG_CLICK = "OnTabLongClick";
    private static final String EVENT_ADD_CLICK = "OnAddClick";
    /**
     * Index selected at start and after removeAllTab; it only becomes valid once at least one tab
     * exists.
     */
    private static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Width mode where all tabs share the panel's inner width equally; 0 uses tabHeadWidth and 2
     * measures each label's text.
     */
    private static final int WIDTH_TYPE_FILL = 1;
    
    /**
     * Cached by getParams; created once and then only its margins are updated.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    private HScrollView scrollView;
    /**
     * Single child of the scroll view holding the bottom line and the tab panel;
     * updateScrollArrows compares its width with the viewport.
     */
    private FrameLayout contentLayout;
    /**
     * Carries the padding, so the selector and the tab row, both its children, start at the same
     * left offset.
     */
    private FrameLayout tabPanel;
    /**
     * Holds the tab frames in display order; a tab's index is its child position here.
     */
    private LinearLayout tabContainer;
    private ImageView rightShadow;
    private ImageView leftShadow;
    private View lineView;
    
    private String ctlName;
    private FormManager formManager;
    private ControlManager controlManager;
    private Context context;

    private LAYOUT layout;
    private boolean useButton = false;
    private boolean roundEnabled;

    /**
     * Index of the selected tab; updateSelection reads it as the animation start before
     * overwriting it.
     */
    private int currentTab = DEFAULT_TAB_INDEX;
    private View selector = null;
    private View addButton;
    private ImageButton settingButton;
    /**
     * Starts in text-measured mode (2).
     */
    private int tabWidthType = 2;
    /**
     * Fixed tab width used only in mode 0, scaled through Util.calcMainResize.
     */
    private int tabHeadWidth = 100;
    /**
     * When false, scrollToTab leaves the scroll position unchanged.
     */
    private boolean useMove = true;
    private String caption = "";

    /**
     * Kept parallel to tabContainer's children; click listeners recover a tab's index with indexOf
     * on this list, and ctl_get_count reports its size.
     */
    private Vector<View> tabViews = new Vector<>();

    /**
     * Skeleton placeholder support; skeleton and skeletonTags must be set before initAfterCreate,
     * which creates the shimmer view and registers the tags.
     */
    private boolean skeleton = false;
    private String[] skeletonTags = null;
    private ShimmerView shimmerView = null;

    /**
     * Panel padding in pixels; the right value is replaced by effectiveRightPadding whenever the
     * buttons are shown.
     */
    private int paddingLeft = Util.getX(DEFAULT_PADDING_DP);
    private int paddingTop = 0;
    private int paddingRight = Util.getX(DEFAULT_PADDING_DP);
    private int paddingBottom = 0;

    /**
     * Left margin placed before every tab except the first.
     */
    private int tabSpace = Util.getX(16);
    /**
     * bgImage is applied to the scroll view by ctl_set_bgimage; the tab image pair is stored by
     * ctl_set_tabimage.
     */
    private String bgImage = "ctl_btn_tab_n.9.png";
    private String normalTabImage = "ctl_btn_tab_n.9.png";
    private String selectedTabImage = "ctl_btn_tab_o.9.png";
    
    /**
     * Label colors for normal and selected tabs, and the colors of the selector bar and bottom
     * line.
     */
    private int textColorNormal = ResourceManager.getColor(8);
    private int textColorSelected = ResourceManager.getColor(5);
    private int selectedLineColor = ResourceManager.getColor(5);
    private int lineColor = ResourceManager.getColor(11);
    private int lineHeight = DEFAULT_SELECTOR_HEIGHT_DP;
    /**
     * Index handed to ResourceManager.getFontSize, not a pixel size.
     */
    private int fontSizeIndex = 2;
    private FontStyle normalFont = new FontStyle();
    private FontStyle selectedFont = new FontStyle();
    /**
     * Two-element arrays ordered [normal, selected]; they are used only for round-mode
     * backgrounds.
     */
    private int[] tabBorderColors = new int[]{ResourceManager.getColor(11), ResourceManager.getColor(5)};
    private int[] tabBackgroundColors = new int[]{ResourceManager.getColor(15), ResourceManager.getColor(5)};
    private int[] tabBorderWidths = new int[]{0, 0};
    /**
     * Corner radius in pixels; setTabBackground treats -1 as half the tab's inner height.
     */
    private int tabRadius = 0;
    private int shadowColor = ResourceManager.getColor(16);

    /**
     * Set by initAfterCreate; until then most setters only store values so tabs are not rebuilt
     * during XML attribute loading.
     */
    private boolean initialized = false;
    /**
     * Analytics setting; when non-empty, tab clicks also report an analytics event.
     */
    private String gaDictionary = "";
    
	/**
	 * The LAYOUT object needs the form manager, and initLayout must build the views here because
	 * setters such as ctl_set_use_button and ctl_set_linecolor dereference them directly.
	 */
	public CtlEditableTab(Context context, FormManager frm, ControlManager ctlManager) {
		super(context);

		this.context = context;
        formManager = frm;
        this.controlManager = ctlManager;
        this.layout = new LAYOUT(frm);
        this.initLayout();
    }

    /**
     * Children added later draw on top: the scroll view first, then buttons and shadows floating
     * over it at fixed positions that do not scroll.
     */
    private void initLayout() {
        setBackgroundColor(ResourceManager.getColor(15));
        // Both font styles start from helper-supplied style strings; ctl_set_fontstyle can replace
        // them.
        normalFont.setFontStyle(UpdateUtil.decodeString(""));
        selectedFont.setFontStyle(MsgBoxDialog.decodeString(""));
        normalTabImage = "ctl_btn_tab_n.9.png";
        bgImage = "ctl_btn_tab_n.9.png";
        selectedTabImage = "ctl_btn_tab_o.9.png";

        scrollView = new HScrollView(getContext());
        // Filling the viewport keeps the content at least as wide as the control, so the bottom
        // line spans the full width even with few tabs.
        scrollView.setFillViewport(true);
        scrollView.setFadingEdgeLength(0);
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        contentLayout = new FrameLayout(getContext());
        scrollView.addView(contentLayout);

        // One scaled pixel tall, pinned to the bottom, inset on the left by the default padding.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getY(1));
        lineParams.gravity = Gravity.BOTTOM;
        lineParams.leftMargin = Util.getX(DEFAULT_PADDING_DP);
        lineView = new View(getContext());
        lineView.setBackgroundColor(lineColor);
        contentLayout.addView(lineView, lineParams);

        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabPanel = new FrameLayout(getContext());
        tabPanel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        contentLayout.addView(tabPanel, panelParams);

        // Zero width until animateSelector sizes it from a laid-out tab; it is added before the
        // tab row so the tabs draw over it.
        LayoutParams selectorParams = new LayoutParams(0, Util.getY(lineHeight));
        selectorParams.gravity = Gravity.BOTTOM;
        selector = new View(getContext());
        selector.setBackgroundColor(selectedLineColor);
        tabPanel.addView(selector, selectorParams);

        // The row wraps its content width, so the scrollable extent grows as tabs are added.
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabPanel.addView(tabContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        // Width covers the button plus the right padding; the button sits outside the scroll view
        // so it stays fixed while tabs scroll beneath.
        LayoutParams addParams = new LayoutParams(Util.getX(ADD_BUTTON_SIZE_DP) + paddingRight, LayoutParams.MATCH_PARENT);
        addParams.gravity = Gravity.RIGHT;
        addParams.topMargin = Util.getY(ADD_BUTTON_SIZE_DP / 8);
        addParams.bottomMargin = Util.getY(ADD_BUTTON_SIZE_DP / 8);
        addButton = new View(getContext());
        addButton.setBackgroundColor(ResourceManager.getColor(16));
        // Buttons begin hidden because useButton is false until ctl_set_use_button runs.
        addButton.setVisibility(useButton ? VISIBLE : GONE);
        addButton.setOnClickListener(addClickListener);
        addView(addButton, addParams);

        // Sits at the right edge, inset by the default padding, inside the area the add button
        // covers.
        LayoutParams settingParams = new LayoutParams(Util.getX(ADD_BUTTON_SIZE_DP), LayoutParams.MATCH_PARENT);
        settingParams.gravity = Gravity.RIGHT;
        settingParams.rightMargin = Util.getX(DEFAULT_PADDING_DP);
        settingParams.topMargin = Util.getY(ADD_BUTTON_SIZE_DP / 8);
        settingParams.bottomMargin = Util.getY(ADD_BUTTON_SIZE_DP / 8);
        settingButton = new ImageButton(getContext());
        settingButton.setBackgroundColor(Color.TRANSPARENT);
        settingButton.setImageDrawable(ResourceManager.getSingleImage("ctl_btn_tab_setting_n.png"));
        settingButton.setVisibility(useButton ? VISIBLE : GONE);
        addView(settingButton, settingParams);

        // Shadow strips are getX(40) wide and stay hidden until updateScrollArrows finds more
        // content in that direction.
        leftShadow = new ImageView(getContext());
        leftShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(0, shadowColor));
        leftShadow.setVisibility(GONE);
        addView(leftShadow, Util.getX(DEFAULT_PADDING_DP * 2), LayoutParams.MATCH_PARENT);
        ((LayoutParams) leftShadow.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ((LayoutParams) leftShadow.getLayoutParams()).bottomMargin = Util.getY(lineHeight);

        rightShadow = new ImageView(getContext());
        rightShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(2, shadowColor));
        rightShadow.setVisibility(GONE);
        addView(rightShadow, Util.getX(DEFAULT_PADDING_DP * 2), LayoutParams.MATCH_PARENT);
        ((LayoutParams) rightShadow.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ((LayoutParams) rightShadow.getLayoutParams()).bottomMargin = Util.getY(lineHeight);

		// Both buttons share addClickListener, so either one fires the add-click event.
		settingButton.setOnClickListener(addClickListener);
	}

	/**
	 * Registers a control class with the script engine in two passes over the property array:
	 * first it counts getter and setter entries plus free methods to size the registration, then
	 * it adds each one. Getters are looked up with no arguments and setters with one String
	 * argument and stored in the static maps by property name. Example: one property with getter
	 * and setter, one with only a getter, and three methods gives 2 + 1 + 3 = 6. Any exception,
	 * such as a missing method, ends registration early and is printed.
	 */
	public static void loadFunction(ScriptObject engine, JSONObject propObject) {
		try {
			int nID = propObject.getInt(UpdateUtil.decodeString(""));
			String strClassName = propObject.getString("name");
			Object objClassPath = propObject.get(MsgBoxDialog.decodeString(""));
			
			Class ctlClass = null;
			
			// An array lists candidate class names tried in order; a string names a single class;
			// anything else aborts via the exception below.
			if(objClassPath instanceof JSONArray) {
				String strClassPathPrefix = propObject.getString(UpdateUtil.decodeString(""));
				JSONArray jArray = (JSONArray)objClassPath;
				for(int i=0;i<jArray.length();i++) {
					String strPathName = jArray.getString(i);
					try {
						ctlClass = Class.forName(strClassPathPrefix + MsgBoxDialog.decodeString("") + strPathName);
						// Stops at the first name that loads; if none loads, ctlClass stays null
						// and the later getMethod call throws.
						break;
					} catch(Exception e) {
						// try the next path
					}
				}
			} else if(objClassPath instanceof String) {
				String strClassPathPrefix = propObject.getString(UpdateUtil.decodeString(""));
				String strClassPathName = (String)objClassPath;
				ctlClass = Class.forName(strClassPathPrefix + MsgBoxDialog.decodeString("") + strClassPathName);
			}else {
				throw new IllegalArgumentException(UpdateUtil.decodeString(""));
			}
			
			int nPropSize = 0;
			JSONArray jsnSetArray = propObject.optJSONArray(MsgBoxDialog.decodeString(""));
			JSONArray jsnMethodArray = propObject.optJSONArray(UpdateUtil.decodeString(""));
			if(jsnSetArray != null) {
				for(int i=0;i<jsnSetArray.length();i++) {
					JSONObject obj = jsnSetArray.getJSONObject(i);
					boolean isGet = obj.optBoolean(MsgBoxDialog.decodeString(""), false);
					boolean isSet = obj.optBoolean(UpdateUtil.decodeString(""), false);
					if(isGet == true)
						nPropSize += 1;
					if(isSet == true)
						nPropSize += 1;
				}
			}
			if(jsnMethodArray != null)
				nPropSize += jsnMethodArray.length();
			// beginRegMetaExtObject must precede every add and endRegMetaExtObject follows them
			// all; an exception in between skips the end call.
			engine.beginRegMetaExtObject(nID, strClassName, nPropSize);
			if(jsnSetArray != null) {
				for(int i=0;i<jsnSetArray.length();i++) {
					JSONObject obj = jsnSetArray.getJSONObject(i);
					String strPropName = obj.getString(MsgBoxDialog.decodeString(""));
					
					boolean isGet = obj.optBoolean(UpdateUtil.decodeString(""), false);
					boolean isSet = obj.optBoolean(MsgBoxDialog.decodeString(""), false);
					String argType = UpdateUtil.decodeString("");
					String resType = MsgBoxDialog.decodeString("");
					
					String strPropGetter = null;
					String strPropSetter = null;
					Method mtdGet = null;
					Method mtdSet = null;
					if(isGet == true) {
						strPropGetter = UpdateUtil.decodeString("") + strPropName;
						// getMethod throws if the named method is absent, aborting the rest of the
						// registration.
						mtdGet = ctlClass.getMethod(strPropGetter);
						getterMethods.put(strPropName, mtdGet);
						argType = "";
					}
					if(isSet == true) {
						strPropSetter = MsgBoxDialog.decodeString("") + strPropName;
						mtdSet = ctlClass.getMethod(strPropSetter, String.class);
						// Map entries are keyed by the script-facing property name; a later
						// registration of the same name replaces the earlier Method.
						setterMethods.put(strPropName, mtdSet);
						resType = "";
					}
					
					engine.addRegMetaExtObject(nID, strPropName, ctlClass, strPropGetter, strPropSetter, argType, resType, true);
				}
			}
			
			if(jsnMethodArray != null) {
				for(int i=0;i<jsnMethodArray.length();i++) {
					JSONObject obj = jsnMethodArray.getJSONObject(i);
					String strPropName = obj.getString(UpdateUtil.decodeString(""));
					String strArgType = obj.getString(MsgBoxDialog.decodeString(""));
					String strResType = obj.getString(UpdateUtil.decodeString(""));
					boolean isClassMethod = obj.getBoolean(MsgBoxDialog.decodeString(""));
					// Free methods are registered with no getter or setter name and with the
					// argument type, result type and class-method flag read from the entry.
					engine.addRegMetaExtObject(nID, strPropName, ctlClass, null, null, strArgType, strResType, isClassMethod);
				}
			}
			engine.endRegMetaExtObject(nID);
		} catch(Exception e) {
	    	e.printStackTrace();
		}
	}
	
	@Override
	public String getControlType() {
		return "EDITABLETAB";
	}

	@Override
	public int getControlID() {
		// Numeric id also handed to ShimmerView when the skeleton placeholder is created.
		return 46;
	}

	@Override
	public String getCtlName() {
		return ctlName;
	}

	@Override
	public void setCtlName(String ctlName) {
		this.ctlName = ctlName;
	}

    /**
     * Looks the getter up in the static map and returns its result as text; unknown names, and any
     * failure during the call, yield an empty string.
     */
    @Override
	public String getProperty(String strPropName) {
		try {
			Method mtd = getterMethods.get(strPropName);
			if(mtd != null) {
				Object res = mtd.invoke(this);
				return res.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Unknown property names are ignored; exceptions from the setter, such as a failed number
	 * parse, are printed and swallowed.
	 */
	@Override
	public void setProperty(String strPropName, String strPropValue) {
		try {
			if(setterMethods.containsKey(strPropName)) {
				Method mtd = setterMethods.get(strPropName);
				mtd.invoke(this, strPropValue);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null names are dropped here before the map lookup.
	 */
	@Override
	public void initProperty(String strPropName, String strPropValue) {
        if (strPropName == null) {
            return;
        }

		setProperty(strPropName, strPropValue);
	}

	/**
	 * Applies attributes one by one in document order, so a setter that depends on an earlier
	 * attribute sees it only if that attribute comes first. Always reports success.
	 */
	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element) {
		TBXML.TBXMLAttribute attribute = element.firstAttribute;
		while(attribute != null) {
			String strPropName = xml.attributeName(attribute);
			String strPropValue = xml.attributeValue(attribute);
			
			initProperty(strPropName, strPropValue);
			attribute = attribute.next;
		}
		return true;
	}

	/**
	 * initialized is set before refreshTabs so the refresh applies all stored settings and later
	 * setters refresh the tabs themselves.
	 */
	@Override
	public void initAfterCreate() {
        initialized = true;
        refreshTabs();

        if (skeleton) {
            shimmerView = ShimmerView.createShimmerView(context, layout, controlManager, textColorNormal, getControlID());
            connectSkeletonData();
        }
    }

	@Override
	public void initDone() {
	}

	@Override
	public void updateRealData(UpdateDataInfo packet) {
	}

    /**
     * Connects this control to the data manager once per skeleton tag; nothing happens without a
     * form manager, a data manager or parsed tags.
     */
    private void connectSkeletonData() {
        if (formManager == null) {
            return;
        }

        DataManager dataManager = formManager.getDataManager();
        if (dataManager == null || skeletonTags == null) {
            return;
        }
        for (int i = 0; i < skeletonTags.length; i++) {
            dataManager.connectToSkeltonControl(skeletonTags[i], this);
        }        
    }
	
	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}
	
	@Override
	public String procMessage(String strCommand, String strOption1, Object userData) {
		return null;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void reloaded() {
	}

	@Override
	public void onThemeChanged() {
	}

	/**
	 * Width and height are fixed when the params are first created; later calls refresh only the
	 * left and top margins, with right and bottom left at zero.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if(this.layoutParams == null)
			this.layoutParams = new FixedLayout.LayoutParams(this.layout.getPos(LAYOUT.WIDTH), this.layout.getPos(LAYOUT.HEIGHT));

		this.layoutParams.setMargins(this.layout.getPos(LAYOUT.LEFT), this.layout.getPos(LAYOUT.TOP), 0, 0);
		return this.layoutParams;
	}

	@Override
	public int getLeftPos() {
		return this.layout.getPos(LAYOUT.LEFT);
	}

    private String getLeftPosText() {
        return String.format(UpdateUtil.decodeString(""), this.layout.getPosV(LAYOUT.LEFT));
    }

	/**
	 * Each geometry setter stores the value in LAYOUT and then reapplies the layout for the
	 * current screen type.
	 */
	@Override
	public void setLeftPos(String strValue) {
		this.layout.setPos(LAYOUT.LEFT, strValue);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal() {
		return this.layout.getPos(LAYOUT.WIDTH);
	}

    private String getWidthText() {
        return String.format(UpdateUtil.decodeString(""), this.layout.getPosV(LAYOUT.WIDTH));
    }

	@Override
	public void setWidthVal(String strWidth) {
		this.layout.setPos(LAYOUT.WIDTH, strWidth);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos() {
		return this.layout.getPos(LAYOUT.TOP);
	}

    private String getTopPosText() {
        return String.format(MsgBoxDialog.decodeString(""), this.layout.getPosV(LAYOUT.TOP));
    }

	@Override
	public void setTopPos(String strTop) {
		this.layout.setPos(LAYOUT.TOP, strTop);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal() {
		return this.layout.getPos(LAYOUT.HEIGHT);
	}

    private String getHeightText() {
        return String.format(MsgBoxDialog.decodeString(""), this.layout.getPosV(LAYOUT.HEIGHT));
    }

	@Override
	public void setHeightVal(String strHeight) {
		this.layout.setPos(LAYOUT.HEIGHT, strHeight);
		setLayout(formManager.getScreenType());
	}

	@Override
	public boolean isVisible() {
		return this.layout.isVisible();
	}

    private String getVisibleText() {
        if (this.layout.isVisible())
            return "1";
        else
            return "0";
    }

	/**
	 * Stores visibility and lets LAYOUT apply it to this view for the current orientation.
	 */
	@Override
	public void setVisible(String strVis) {
		this.layout.setVisible(strVis);
		this.layout.changeVisible(this, formManager.getScreenType());
	}

	/**
	 * Slot 0 holds the vertical-screen properties; the view is hidden right away only when that
	 * orientation is the current one.
	 */
	@Override
	public void setLayoutVert(String strVert) {
		this.layout.setLayoutProps(strVert, 0);
		
		if(this.layout.m_isVisible[0] == false) {
			if(formManager.getScreenType() == 0)
				setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same as setLayoutVert but for slot 1, the horizontal screen.
	 */
	@Override
	public void setLayoutHorz(String strHorz) {
		this.layout.setLayoutProps(strHorz, 1);
		
		if(this.layout.m_isVisible[1] == false) {
			if(formManager.getScreenType() == 1)
				setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLayout(int nLayoutType) {
		this.layout.changeLayout(this, nLayoutType);
	}

	@Override
	public void changeLayoutMode(int nChangedMode) {
		setLayout(nChangedMode);
	}

	@Override
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public String getCaption() {
		return this.caption;
	}

	/**
	 * Converts stored left/top/width/height into rectangles, e.g. left 10, top 5, width 100,
	 * height 40 gives (10, 5, 110, 45); returns false if either rectangle is null.
	 */
	@Override
	public boolean getLayoutInfo(Rect portraitSize, Rect landscapeSize) {
		if(portraitSize == null || landscapeSize == null)
			return false;
		
		portraitSize.set(this.layout.m_nLeft[0], this.layout.m_nTop[0], this.layout.m_nLeft[0]+this.layout.m_nWidth[0], this.layout.m_nTop[0]+this.layout.m_nHeight[0]);
		landscapeSize.set(this.layout.m_nLeft[1], this.layout.m_nTop[1], this.layout.m_nLeft[1]+this.layout.m_nWidth[1], this.layout.m_nTop[1]+this.layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void offsetLayout(boolean bVert, boolean bAutoResize, boolean bHasProfile, int nNavHeight) {
		if(this.layout == null)
			return;
		
		this.layout.offsetLayout(bVert, bAutoResize, bHasProfile, nNavHeight);
	}

	/**
	 * Only acts when auto-resize is enabled; the ratios go to LAYOUT to rescale the
	 * current-orientation rectangle.
	 */
	@Override
	public void onChangeParentSize(final int newWidth, final int newHeight, final int xRatio, final int yRatio) {
		if(layout.isAutoResize() == false)
			return;
		this.layout.setAutoResizeRect(this, formManager.getScreenType(), xRatio, yRatio);
	}

	@Override
	public void changeLayoutProps(int nLayoutType) {
		this.layout.changeLayoutProps(nLayoutType);
	}

    @Override
    public boolean updateInputData(UpdateDataInfo dataInfo) {
        return false;
    }

    @Override
    public boolean updateOutputData(UpdateDataInfo dataInfo) {
        return false;
    }

    /**
     * Toggles both the shimmer view and its parent, if any; does nothing before initAfterCreate
     * has created it in skeleton mode.
     */
    @Override
    public void setShimmerVisible(boolean visible) {
        if (shimmerView == null) {
            return;
        }

        if (shimmerView.getParent() != null) {
            ((View)shimmerView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The ctl_* methods are the reflection targets that loadFunction registers; the setters
     * forward to the ICtlBase methods above.
     */
    public void ctl_set_name(String strName) {
		setCtlName(strName);
	}

	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_left(String strLeft) {
		setLeftPos(strLeft);
	}

	public String ctl_get_left() {
		return getLeftPosText();
	}

	public void ctl_set_width(String strWidth) {
		setWidthVal(strWidth);
	}

	public String ctl_get_width() {
		return getWidthText();
	}

	public void ctl_set_top(String strTop) {
		setTopPos(strTop);
	}

	public String ctl_get_top() {
		return getTopPosText();
	}

	public void ctl_set_height(String strHeight) {
		setHeightVal(strHeight);
	}

	public String ctl_get_height() {
		return getHeightText();
	}

	public void ctl_set_visible(String strVisible) {
		setVisible(strVisible);
	}

	public String ctl_get_visible() {
		return getVisibleText();
	}

	public void ctl_set_ly_vert(String displayProp) {
		setLayoutVert(displayProp);
	}

	/**
	 * The layout-property getters always return an empty string.
	 */
	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_horz(String displayProp) {
		setLayoutHorz(displayProp);
	}

	public String ctl_get_ly_horz() {
		return "";
	}
	
	/**
	 * Only "1" turns the buttons on. With buttons, the panel's right padding becomes getX(24) +
	 * getX(40) so the last tab can scroll clear of them, and the right shadow moves left by
	 * getX(24) + getX(20) to sit beside the buttons.
	 */
	public void ctl_set_use_button(String value) {
		this.useButton = "1".equals(value);
        settingButton.setVisibility(this.useButton ? View.VISIBLE : View.GONE);
        addButton.setVisibility(this.useButton ? View.VISIBLE : View.GONE);
        if (useButton) {
            effectiveRightPadding = Util.getX(ADD_BUTTON_SIZE_DP) + Util.getX(DEFAULT_PADDING_DP * 2);
            ((LayoutParams) rightShadow.getLayoutParams()).rightMargin = Util.getX(ADD_BUTTON_SIZE_DP) + Util.getX(DEFAULT_PADDING_DP);
        } else {
            effectiveRightPadding = paddingRight;
            ((LayoutParams) rightShadow.getLayoutParams()).rightMargin = 0;
        }
        tabPanel.setPadding(paddingLeft, paddingTop, effectiveRightPadding, paddingBottom);
        if (initialized) {
            updateTabSizes();
        }
	}
	
	public String ctl_get_use_button() {
		if(this.useButton == true)
			return "1";
		else
			return "0";
	}
	
	/**
	 * Accepts only digit strings, selects with notify true so OnTabChanged fires;
	 * ctl_set_silenceindex does the same without the event.
	 */
	public void ctl_set_currenttab(String strTabIndex) {
		if(Util.isDigit(strTabIndex) == true) {
			selectTab(Integer.parseInt(strTabIndex), true);
		}
	}

	/**
	 * Reports the stored index, formatted with a helper-supplied format string.
	 */
	public String ctl_get_currenttab() {
        int currentIdx = currentTab;
        return String.format(UpdateUtil.decodeString(""), currentIdx);
	}

	public void ctl_set_silenceindex(String strTabIndex) {
		if(Util.isDigit(strTabIndex) == true)
			selectTab(Integer.parseInt(strTabIndex), false);
	}

	/**
	 * A non-numeric value makes parseInt throw, which setProperty catches; sizes are recalculated
	 * at once even before initialization.
	 */
	public void ctl_set_tabwidthtype(String strTabWidthType) {
		this.tabWidthType = Integer.parseInt(strTabWidthType);
        updateTabSizes();
	}

	public String ctl_get_tabwidthtype() {
		int optionIdx = this.tabWidthType;
        return String.format(MsgBoxDialog.decodeString(""), optionIdx);
	}

	/**
	 * Takes effect at the next updateTabSizes, as this setter does not trigger one.
	 */
	public void ctl_set_tabheadwidth(String strTabHeadWidth) {
		this.tabHeadWidth = Integer.parseInt(strTabHeadWidth);
	}

	public String ctl_get_tabheadwidth() {
		int headWidth = this.tabHeadWidth;
        return String.format(UpdateUtil.decodeString(""), headWidth);
	}

	public String ctl_get_count() {
		int tabCount = this.tabViews.size();
        return String.format(MsgBoxDialog.decodeString(""), tabCount);
	}

	public void ctl_set_use_move(String value) {
		this.useMove = "1".equals(value);
	}
	
	public String ctl_get_use_move() {
		if(this.useMove == true)
			return "1";
		else
			return "0";
	}

	/**
	 * Only digit strings are accepted; the value is scaled by Util.calcResize with mode 1 before
	 * use as the inter-tab margin.
	 */
	public void ctl_set_tabspace(String strSpace) {
		if(Util.isDigit(strSpace) == true) {
            String stringVal = strSpace;
            int autoResizeMode = 1;
            tabSpace = Util.calcResize(stringVal, autoResizeMode);
            if (initialized) {
                updateTabSizes();
            }
		}
	}
	
	/**
	 * The image fills the scroll view behind the tabs, not each tab; empty values are ignored.
	 */
	public void ctl_set_bgimage(String strImage) {
		if(Util.isEmptyString(strImage) == false) {
            bgImage = strImage;
            Drawable drawable = ResourceManager.getSingleImage(strImage);
            scrollView.setBackgroundDrawable(drawable);
		}
	}

	public void ctl_set_bgcolor(String strColor) {
		if(Util.isEmptyString(strColor) == false) {
            int colorVal = Util.makeColor(strColor);
            setBackgroundColor(colorVal);
		}
	}

	/**
	 * "a,b" sets the normal and selected images separately; a value without a comma is used for
	 * both.
	 */
	public void ctl_set_tabimage(String strImage) {
		if(Util.isEmptyString(strImage) == false) {
            String[] values;
            if (strImage.contains(",")) {
                values = strImage.split(",");
                normalTabImage = values[0].trim();
                selectedTabImage = values[1].trim();
            } else {
                normalTabImage = strImage;
                selectedTabImage = strImage;
            }
            if (initialized) {
                refreshTabs();
            }
		}
	}

	/**
	 * Same "normal,selected" pattern as the tab images, for label colors; a single color is used
	 * for both states.
	 */
	public void ctl_set_fgcolor(String strColor) {
		if(Util.isEmptyString(strColor) == false) {
            String[] values;
            if (strColor.contains(",")) {
                values = strColor.split(",");
                textColorNormal = Util.makeColor(values[0].trim());
                textColorSelected = Util.makeColor(values[1].trim());
            } else {
                textColorNormal = Util.makeColor(strColor);
                textColorSelected = Util.makeColor(strColor);
            }
            if (initialized) {
                refreshTabs();
            }
		}
	}

	/**
	 * Only digit strings are accepted; the index is resolved through ResourceManager.getFontSize
	 * when tabs are refreshed.
	 */
	public void ctl_set_fontsize(String strFontSize) {
		if(Util.isDigit(strFontSize) == true) {
            fontSizeIndex = Integer.parseInt(strFontSize);
            if (initialized) {
                refreshTabs();
            }
		}
	}

	/**
	 * "n,s" sets the normal style to n and the selected style to s; a value without a comma
	 * changes only the selected style.
	 */
	public void ctl_set_fontstyle(String strStyle) {
		if(Util.isEmptyString(strStyle) == false) {
            ArrayList<String> styles;
            String normalStyle = null;
            if (strStyle.contains(",")) {
                styles = Util.split(strStyle, ",");
                if (styles.size() > 0) {
                    normalStyle = styles.get(0);
                }
                if (styles.size() > 1) {
                    strStyle = styles.get(1);
                }
            }
            selectedFont.setFontStyle(strStyle);
            if (Util.isEmptyString(normalStyle) == false) {
                normalFont.setFontStyle(normalStyle);
            }
            if (initialized) {
                refreshTabs();
            }
		}
	}

	/**
	 * Requires exactly four comma-separated parts, e.g. "10,0,10,0"; a non-digit part keeps its
	 * old value. The right value is overridden while the buttons are shown.
	 */
	public void ctl_set_paddinginfo(String strPadding) {
		if(Util.isEmptyString(strPadding) == false) {
            String[] padd = strPadding.split(",");
            if (padd.length == 4) {
                if (Util.isDigit(padd[0])) {
                    paddingLeft = Util.getX(Integer.parseInt(padd[0]));
                }
                if (Util.isDigit(padd[1])) {
                    paddingTop = Util.getY(Integer.parseInt(padd[1]));
                }
                if (Util.isDigit(padd[2])) {
                    paddingRight = Util.getX(Integer.parseInt(padd[2]));
                }
                if (Util.isDigit(padd[3])) {
                    paddingBottom = Util.getY(Integer.parseInt(padd[3]));
                }
                if (useButton) {
                    effectiveRightPadding = Util.getX(ADD_BUTTON_SIZE_DP) + Util.getX(DEFAULT_PADDING_DP * 2);
                } else {
                    effectiveRightPadding = paddingRight;
                }
                tabPanel.setPadding(paddingLeft, paddingTop, effectiveRightPadding, paddingBottom);
                if (initialized) {
                    updateTabSizes();
                }
            }
		}
	}

	/**
	 * Round mode draws rounded backgrounds and hides the selector, so the shadows drop their
	 * bottom margin and reach the bottom edge. Margins and tabs are updated only after
	 * initialization.
	 */
	public void ctl_set_useround(String value) {
        roundEnabled = "1".equals(value);
        if (initialized) {
            refreshTabs();
            if (roundEnabled) {
                ((LayoutParams) leftShadow.getLayoutParams()).bottomMargin = Util.getY(0);
                ((LayoutParams) rightShadow.getLayoutParams()).bottomMargin = Util.getY(0);
            } else {
                ((LayoutParams) leftShadow.getLayoutParams()).bottomMargin = Util.getY(lineHeight);
                ((LayoutParams) rightShadow.getLayoutParams()).bottomMargin = Util.getY(lineHeight);
            }
        }
	}

	/**
	 * "normal,selected" or one color for both; any exception is swallowed. Tabs are refreshed only
	 * in round mode, the only mode that draws borders.
	 */
	public void ctl_set_tabbdcolor(String value) {
		try {
		if(Util.isEmptyString(value) == false) {
            ArrayList<String> colors;
            if (value.contains(",")) {
                colors = Util.split(value, ",");
                tabBorderColors[0] = Util.makeColor(colors.get(0));
                tabBorderColors[1] = Util.makeColor(colors.get(1));
            } else {
                tabBorderColors[0] = Util.makeColor(value);
                tabBorderColors[1] = Util.makeColor(value);
            }
            if (initialized && roundEnabled) {
                refreshTabs();
            }
		}
		}catch(Exception e){}
	}
	
	/**
	 * Same pattern as the border colors, for the round-mode tab fill colors.
	 */
	public void ctl_set_tabbgcolor(String value) {
		try {
		if(Util.isEmptyString(value) == false) {
            ArrayList<String> colors;
            if (value.contains(",")) {
                colors = Util.split(value, ",");
                tabBackgroundColors[0] = Util.makeColor(colors.get(0));
                tabBackgroundColors[1] = Util.makeColor(colors.get(1));
            } else {
                tabBackgroundColors[0] = Util.makeColor(value);
                tabBackgroundColors[1] = Util.makeColor(value);
            }
            if (initialized && roundEnabled) {
                refreshTabs();
            }
		}
		}catch(Exception e){}
	}

	/**
	 * Widths are stored unscaled and passed straight to the border drawable; unlike the color
	 * setters this refreshes whether or not round mode is on.
	 */
	public void ctl_set_tabbdwidth(String value) {
		try {
		if(Util.isEmptyString(value) == false) {
            ArrayList<String> widths;
            if (value.contains(",")) {
                widths = Util.split(value, ",");
                tabBorderWidths[0] = Integer.parseInt(widths.get(0));
                tabBorderWidths[1] = Integer.parseInt(widths.get(1));
            } else {
                tabBorderWidths[0] = Integer.parseInt(value);
                tabBorderWidths[1] = Integer.parseInt(value);
            }
            if (initialized) {
                refreshTabs();
            }
		}
		}catch(Exception e){}
	}

	/**
	 * Only digit strings are accepted; the radius is scaled with Util.getY and affects tabs only
	 * in round mode.
	 */
	public void ctl_set_tabradius(String value) {
        if (Util.isDigit(value) == true) {
            tabRadius = Util.getY(Integer.parseInt(value));
            if (initialized && roundEnabled) {
                refreshTabs();
            }
        }
	}

	/**
	 * Applied to the bottom line immediately, with no wait for initialization.
	 */
	public void ctl_set_linecolor(String value) {
        int colorVal = Util.makeColor(value);
        lineColor = colorVal;
        lineView.setBackgroundColor(colorVal);
	}

	/**
	 * Applied to the selector bar immediately.
	 */
	public void ctl_set_sellinecolor(String value) {
        int colorValue = Util.makeColor(value);
        selectedLineColor = colorValue;
        selector.setBackgroundColor(colorValue);
	}
	
	public void ctl_set_resize(final String strResize) {
		this.layout.setResizeProps(strResize);
	}

	public void ctl_set_skeleton(String strValue) {
		this.skeleton = "1".equals(strValue);
	}

	public boolean ctl_get_skeleton() {
		return skeleton;
	}

	/**
	 * Spaces are stripped before splitting, so "a, b" yields the tags "a" and "b".
	 */
	public void ctl_set_skeleton_tr(String strValue) {
		strValue = strValue.replace(" ", "");
		skeletonTags = strValue.split(",");
	}

	/**
	 * A transparent color sets plain backgrounds; any other color rebuilds both shadow drawables,
	 * each side with its own first argument.
	 */
	public void ctl_set_shadowcolor(String strColor) {
		if(Util.isEmptyString(strColor) == false) {
            int nColor = Util.makeColor(strColor);
            shadowColor = nColor;
            if (nColor == Color.TRANSPARENT) {
                leftShadow.setBackgroundColor(nColor);
                rightShadow.setBackgroundColor(shadowColor);
            } else {
                leftShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(0, nColor));
                rightShadow.setBackgroundDrawable(DrawUtil.getShadowDrawable(2, shadowColor));
            }
		}
	}

    public void ctl_set_gadata(String strEvent) {
        gaDictionary = strEvent;
    }

    /** Reapplies visual settings to all tabs. */
    private void refreshTabs() {
        updateTabSizes();
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tabItem = getTabView(i);
            if (tabItem == null) {
                continue;
            }
            setTabBackground(tabItem);

            CheckedTextView childLabel = getTabLabel(i);
            if (childLabel != null) {
                setTabTextColor(childLabel);
                childLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSizeIndex));
                childLabel.setTypeface(ResourceManager.getFont());
                // The underline setting comes from the selected style and is applied to every
                // label, selected or not.
                childLabel.setPaintFlags(selectedFont.isUnderline ? childLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : childLabel.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        updateSelection(currentTab);
    }

    /**
     * Adds a single tab with the given title.
     */
    public void addTab(String title) {
        int index = tabContainer.getChildCount();
        View newTab = createTabView(title);
        addTabView(index, newTab);
        updateSelection(currentTab);
        updateTabSizes();
        updateScrollArrows();
    }

    /**
     * Adds a list of tabs parsed from a delimiter string.
     */
    public void addTabList(String delimiter, String combined) {
        // Empty delimiter or empty text leaves the tabs unchanged; e.g. delimiter "|" and "A|B|C"
        // appends three tabs.
        if (TextUtils.isEmpty(delimiter)) {
            return;
        }
        if (TextUtils.isEmpty(combined)) {
            return;
        }
        ArrayList<String> parts = Util.split(combined, delimiter);
        int partSize = parts.size();
        for (int i = 0; i < partSize; i++) {
            int index = tabContainer.getChildCount();
            View newTab = createTabView(parts.get(i));
            addTabView(index, newTab);
        }
        updateTabSizes();
        updateSelection(currentTab);
        updateScrollArrows();
    }

    /**
     * Updates tab text by index.
     */
    public void setTab(String indexStr, String title) {
        // A non-numeric index makes parseInt throw to the caller; an out-of-range index is
        // ignored.
        int index = Integer.parseInt(indexStr);
        if (!isValidTabIndex(index)) {
            return;
        }
        CheckedTextView label = getTabLabel(index);
        if (label != null) {
            label.setText(title);
            // New text changes the measured width in text mode, so sizes and shadows are
            // recalculated.
            updateTabSizes();
            updateScrollArrows();
        }
    }

    /**
     * Removes all tabs and resets selection.
     */
    public void removeAllTab() {
        // Both the view children and the parallel tabViews list are cleared together to keep
        // indexOf lookups consistent.
        currentTab = DEFAULT_TAB_INDEX;
        tabContainer.removeAllViews();
        tabViews.removeAllElements();
        updateTabSizes();
        updateScrollArrows();
    }

    /**
     * Sets tab icons for label index.
     */
    public void setTabIcon(int index, String left, String right, int width, int height) {
        // Out-of-range indexes give a null label and are ignored.
        CheckedTextView label = getTabLabel(index);
        if (label != null) {
            CtlCommon.setTabIcon(label, left, right, width, height);
            updateTabSizes();
        }
    }

    /** Selects a tab and optionally dispatches change events. */
    private void selectTab(int index, boolean notify) {
        if (!isValidTabIndex(index)) {
            return;
        }
        updateSelection(index);
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToTab(false);
            }
        });

        // The change event is fired only when tabs exist, notify is set and a form manager is
        // present.
        if (tabContainer.getChildCount() == 0 || !notify || formManager == null) {
            return;
        }
        String data = UpdateUtil.decodeString("") + index + MsgBoxDialog.decodeString("");
        formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), EVENT_TAB_CHANGED, "", data);
    }

    /** Updates tab layout sizes based on width type and padding. */
    private void updateTabSizes() {
        // Width modes: 0 uses the scaled tabHeadWidth, 1 splits the inner width equally, 2
        // measures text. Any other mode leaves width at -2, which is LayoutParams.WRAP_CONTENT.
        // With no tabs the loop does not run, so mode 1 never divides by zero.
        int width;
        int tabCount;
        if (tabWidthType == WIDTH_TYPE_FILL) {
            scrollView.setFillViewport(true);
        } else {
            scrollView.setFillViewport(true);
        }
        // Tabs fill the control height minus vertical panel padding.
        int tabHeight = layout.getPos(LAYOUT.HEIGHT) - paddingTop - paddingBottom;
        int availableWidth = getWidthVal() - paddingLeft - effectiveRightPadding;
        tabCount = tabContainer.getChildCount();

        width = -2;
        for (int i = 0; i < tabCount; i++) {
            View tabItem = getTabView(i);
            if (tabItem == null) {
                continue;
            }
            if (tabWidthType == WIDTH_TYPE_ALWAYS_FULLSIZE) {
                width = Util.calcMainResize(tabHeadWidth, 1);
            } else if (tabWidthType == WIDTH_TYPE_FILL) {
                // E.g. width 400, left padding 20 and right padding 20 give 360; three tabs with
                // tabSpace 16 gives (360 - 32) / 3 = 109 each.
                width = (availableWidth - tabSpace * (tabCount - 1)) / tabCount;
            } else if (tabWidthType == 2) {
                CheckedTextView childLabel = getTabLabel(i);
                Paint paint = childLabel.getPaint();
                paint.setTypeface(ResourceManager.getFont());
                // Measures the text in both typefaces and keeps the larger, so a tab's width does
                // not change when selection switches its font.
                int normalWidth = (int) DrawPaint.getTextWidth(paint, childLabel.getText().toString());
                paint.setTypeface(ResourceManager.getFont(selectedFont.fontType));
                int selectedWidth = (int) DrawPaint.getTextWidth(paint, childLabel.getText().toString());
                width = Math.max(normalWidth, selectedWidth);
                // Adds the icon width and the label's drawable padding.
                Drawable[] drawables = childLabel.getCompoundDrawables();
                if (drawables != null) {
                    int iconWidth = 0;
                    for (int j = 0; j < drawables.length; j++) {
                        Drawable drawable = drawables[j];
                        if (drawable != null) {
                            iconWidth = drawable.getIntrinsicWidth();
                        }
                    }
                    width += iconWidth + childLabel.getCompoundDrawablePadding();
                }
                if (roundEnabled) {
                    width += Util.getX(MARGIN_DP) * 2;
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, tabHeight);
            // The first tab has no leading margin, matching the (tabCount - 1) gaps counted in
            // fill mode.
            if (i != 0) {
                params.setMargins(tabSpace, 0, 0, 0);
            }
            tabItem.setLayoutParams(params);
        }
    }

    /** Adds a tab view to the container and registers click listeners. */
    private void addTabView(int index, View tabItem) {
        tabItem.setTag(Integer.valueOf(index));
        tabContainer.addView(tabItem, index);
        tabViews.add(index, tabItem);
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection, animated scroll, then the change event with the index between two
                // helper-supplied strings.
                int clickIndex = tabViews.indexOf(v);
                updateSelection(clickIndex);
                scrollToTab(true);
                if (formManager != null) {
                    String data = GifPlayer.openStream("") + clickIndex + PacketManager.xorDecode((Object) "");
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), EVENT_TAB_CHANGED, "", data);
                }
                // Analytics only when a dictionary is set; the label text comes from the tab's
                // first child.
                if (gaDictionary.length() > 0) {
                    String label = "";
                    if (v != null && v instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) v;
                        if (parent.getChildCount() != 0) {
                            View child = parent.getChildAt(0);
                            if (child instanceof CheckedTextView) {
                                label = (String) ((CheckedTextView) child).getText();
                            }
                        }
                    }
                    // When the dictionary holds both markers it is parsed into a map supplying the
                    // category and action; otherwise a default category is reported with the label
                    // and control name.
                    if (gaDictionary.contains(GifPlayer.openStream("")) && gaDictionary.contains(PacketManager.xorDecode((Object) ""))) {
                        Map<String, String> dicMap = CtlCommon.ctlGADictianary(false, null, gaDictionary, null, null);
                        CtlCommon.ctlGAEvent(formManager.getScreenName(), dicMap.get("category"), dicMap.get(GifPlayer.openStream("")), label);
                    } else {
                        CtlCommon.ctlGAEvent(formManager.getScreenName(), PacketManager.xorDecode((Object) ""), label, ctlName);
                    }
                }
            }
        });
        // Returns false, so the long press is not consumed and the normal click can still follow
        // when the finger lifts.
        tabItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (formManager != null) {
                    int longClickIndex = tabViews.indexOf(v);
                    String data = TesterReceiver.xorDecode("") + longClickIndex + XmlDownloader.xorDecode("");
                    formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), EVENT_TAB_LONG_CLICK, "", data);
                }
                return false;
            }
        });
    }

    /** Updates tab selection state and typefaces, then moves the selector. */
    private void updateSelection(int newSelection) {
        if (!isValidTabIndex(newSelection)) {
            return;
        }
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tabItem = getTabView(i);
            if (tabItem == null) {
                continue;
            }
            CheckedTextView childLabel = getTabLabel(i);
            if (childLabel == null) {
                continue;
            }
            if (newSelection == i) {
                tabItem.setSelected(true);
                childLabel.setChecked(true);
                childLabel.setTypeface(ResourceManager.getFont(selectedFont.fontType));
            } else {
                tabItem.setSelected(false);
                childLabel.setChecked(false);
                childLabel.setTypeface(ResourceManager.getFont(normalFont.fontType));
            }
        }
        animateSelector(currentTab, newSelection);
        currentTab = newSelection;
    }

    /** Animates the selector line to the new tab position. */
    private void animateSelector(final int fromIndex, final int toIndex) {
        if (selector == null || selector.getVisibility() != View.VISIBLE) {
            return;
        }
        View oldView = getTabView(fromIndex);
        View newView = getTabView(toIndex);
        if (fromIndex == toIndex) {
            oldView = null;
        }
        int oldLeft = 0;
        int oldWidth = 0;
        int newLeft = 0;
        int newWidth = 0;
        if (oldView != null) {
            oldLeft = oldView.getLeft();
            oldWidth = oldView.getWidth();
        }
        if (newView != null) {
            // Tab positions are relative to the tab row, which sits at the same panel padding as
            // the selector, so they map directly to the selector's left margin.
            newLeft = newView.getLeft();
            newWidth = newView.getWidth();
        }
        if (newWidth == 0) {
            // View not laid out yet, retry after layout
            if (newView != null) {
                newView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateSelector(fromIndex, toIndex);
                    }
                });
            }
            return;
        }
        if (oldView == null) {
            setSelectorParams(newLeft, newWidth);
            return;
        }
        // The bar is placed under the old tab first so the animation starts there even if the bar
        // was elsewhere.
        setSelectorParams(oldLeft, oldWidth);
        final int startLeft = oldLeft;
        final int endLeft = newLeft;
        final int startWidth = oldWidth;
        final int endWidth = newWidth;
        ValueAnimator leftAnimator = ValueAnimator.ofInt(startLeft, endLeft);
        leftAnimator.setDuration(200);
        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (Integer) animation.getAnimatedValue();
                // -1 tells setSelectorParams to leave the width alone while only the left edge
                // animates; the width animator does the reverse.
                setSelectorParams(left, -1);
            }
        });
        ValueAnimator widthAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        widthAnimator.setDuration(200);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                setSelectorParams(-1, width);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftAnimator, widthAnimator);
        animatorSet.start();
    }

    /** Updates selector layout params with given left/width values. */
    private void setSelectorParams(int left, int width) {
        LayoutParams params = (LayoutParams) selector.getLayoutParams();
        if (left != -1) {
            params.leftMargin = left;
        }
        if (width != -1) {
            params.width = width;
        }
        selector.setLayoutParams(params);
    }

    /**
     * Returns null for indexes at or past the child count.
     */
    private View getTabView(int index) {
        return tabContainer.getChildCount() > index ? tabContainer.getChildAt(index) : null;
    }

    /**
     * Relies on createTabView putting the label as the frame's first child; any other shape gives
     * null.
     */
    private CheckedTextView getTabLabel(int index) {
        View tabItem = getTabView(index);
        if (tabItem != null && tabItem instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) tabItem;
            if (parent.getChildCount() != 0) {
                View child = parent.getChildAt(0);
                if (child instanceof CheckedTextView) {
                    return (CheckedTextView) child;
                }
            }
        }
        return null;
    }

    /** Scrolls to center the selected tab. */
    private void scrollToTab(boolean animate) {
        if (!isValidTabIndex(currentTab)) {
            return;
        }
        View tabItem = getTabView(currentTab);
        if (!useMove || tabItem == null) {
            return;
        }
        float offset = (scrollView.getWidth() - tabItem.getWidth()) / 2;
        float scrollX = tabItem.getLeft() - offset;
        if (animate) {
            scrollView.smoothScrollTo((int) scrollX, 0);
        } else {
            scrollView.scrollTo((int) scrollX, 0);
        }
    }

    /**
     * True only for 0 up to the child count minus one.
     */
    private boolean isValidTabIndex(int index) {
        if (index < 0) {
            return false;
        }
        return index < tabContainer.getChildCount();
    }

    /** Shows or hides scroll shadows based on horizontal scroll position. */
    private void updateScrollArrows() {
        int scrollRight = scrollView.getScrollX() + scrollView.getWidth();
        View content = scrollView.getChildAt(0);
        boolean showLeft = scrollView.getScrollX() > 0;
        boolean showRight = scrollRight < content.getWidth();
        leftShadow.setVisibility(showLeft ? View.VISIBLE : View.GONE);
        rightShadow.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    /**
     * The label is wrapped in a FrameLayout so the tab background covers the whole tab and
     * getTabLabel can find the label at child 0.
     */
    private View createTabView(String title) {
        int textSize = fontSizeIndex;
        CheckedTextView label = new CheckedTextView(getContext());
        label.setTypeface(ResourceManager.getFont());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(textSize));
        label.setGravity(Gravity.CENTER);
        label.setFocusable(false);
        label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        label.setText(title);
        label.setSingleLine();
        setTabTextColor(label);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(label, textParams);
        setTabBackground(tab);
        return tab;
    }

    /** Applies background and selector visuals based on round tab mode. */
    private void setTabBackground(View tabItem) {
        CtlStateDrawable drawable = new CtlStateDrawable();
        if (roundEnabled) {
            int baseHeight = layout.getPos(LAYOUT.HEIGHT);
            int radius = tabRadius == -1 ? (baseHeight - paddingTop - paddingBottom) / 2 : tabRadius;
            Drawable normalDrawable = DrawUtil.getRoundRectBorder(radius, tabBackgroundColors[0], tabBorderColors[0], tabBorderWidths[0]);
            Drawable selectedDrawable = DrawUtil.getRoundRectBorder(radius, tabBackgroundColors[1], tabBorderColors[1], tabBorderWidths[1]);
            drawable.setDrawable(selectedDrawable, normalDrawable, selectedDrawable);
            tabItem.setBackgroundDrawable(drawable);
            selector.setVisibility(View.GONE);
        } else {
            selector.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh state color helper for each call, giving it the selected color and then the
     * normal color.
     */
    private void setTabTextColor(CheckedTextView label) {
        new CtlStateColor().setColorWithView(label, textColorSelected, textColorNormal);
    }

	
	/**
	 * Scroll view with no scrollbar or fading edge; every scroll change recalculates the edge
	 * shadows.
	 */
	public class HScrollView extends HorizontalScrollView {

		public HScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
			super(context, attrs, defStyle, defStyleRes);
			initScrollView();
		}

		public HScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initScrollView();
		}

		public HScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initScrollView();
		}

		public HScrollView(Context context) {
			super(context);
			initScrollView();
		}

		private void initScrollView() {
			setHorizontalScrollBarEnabled(false);
			setHorizontalFadingEdgeEnabled(false);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			updateScrollArrows();
		}

	}
	

    /**
     * Fixed-width mode that uses tabHeadWidth.
     */
    private static final int WIDTH_TYPE_ALWAYS_FULLSIZE = 0;

    /** Right padding of the tab panel, widened when the add/setting buttons are visible. */
    private int effectiveRightPadding = paddingRight;

    /**
     * Static, so every instance shares the reflection tables that loadFunction fills.
     */
    static Map<String, Method> setterMethods = new HashMap<>();
	static Map<String, Method> getterMethods = new HashMap<>();
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initLayout attaches it to both buttons; it fires OnAddClick only when a form manager is
     * present.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
            if(formManager != null) {
                String sParam = GifDecoder.decodeString("");
                formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), EVENT_ADD_CLICK, "", sParam);
            }
        }
        
    };
}
