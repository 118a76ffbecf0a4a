/*
 * Shows a row of tab headers (a CtlTabHeader) above a set of CtlFormTabPage pages, either one page
 * at a time in a FrameLayout or in a ViewPager2 when page scrolling is enabled. Script properties
 * arrive as strings through setProperty and initProperty, which call methods found by reflection
 * and stored in the static maps that loadFunction fills. initWithXMLAttribute applies the
 * attributes, builds one page per child element, and adds the header and content views.
 * initAfterCreate then shows the stored tab and sets initialized, after which selectTab really
 * switches pages and fires events. pages holds the current display order, while allPages keeps
 * every page built from XML so that reorder calls can rebuild pages from it.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.corelib.baseintrf.ITabBase;
import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.control.common.PageArrowViewer;
import com.valreza.corelib.control.common.PageStateViewer;
import com.valreza.corelib.control.common.SectionControlInfo;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.dragNdropList.OrderSettingItemList;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.util.GoogleTagManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ICtlBase so the form engine can drive it, and PageArrowViewer.OnArrowClickListener
 * for the optional arrow overlay. The header-setting overrides (colors, widths, padding, font
 * styles, head type) expose values to the CtlTabHeader, which receives this instance when it is
 * constructed.
 */
public class CtlFormTab extends FixedLayout implements ICtlBase
													 , ITabBase
													 , PageArrowViewer.OnArrowClickListener
{
	/**
	 * Pages in their current display order; header indexes, currentTabIndex and pager filtering
	 * all use positions in this list. changeListTabPage and changeListTabPage_Index replace the
	 * list object itself, so a saved reference to it goes stale.
	 */
	protected List<CtlFormTabPage>	pages = new ArrayList<>();
	/**
	 * Every page built from XML, in XML order, with its XML position as original index; caption
	 * and original-index lookups search here, so pages dropped from pages can be brought back.
	 * AddTabPage does not add to this list.
	 */
	protected List<CtlFormTabPage>	allPages = new ArrayList<>();
	/**
	 * Chooses the ViewPager2 layout over the single FrameLayout container; it must be set before
	 * layoutTabContent runs, because relayoutChildren uses whichever of the two views this flag
	 * names.
	 */
	boolean							pageScrollEnabled = false;
	private boolean					vertical;
	ViewPager2						viewPager;
	TabPageAdapter					pageAdapter;
	PageStateViewer					pageStateViewer;
	FrameLayout						pageContainer;
	/**
	 * Scaled height of the page indicator strip under the pager; 0 means no PageStateViewer is
	 * created and pages keep the full height below the header.
	 */
	int								pageBarHeight = 0;
	boolean							pagerCreated = false;
	/**
	 * Original index recorded when a page is selected while the pager is still scrolling, so that
	 * OnTabChanged can be fired once the scroll state returns to idle; -1 means nothing is
	 * pending.
	 */
	int								pendingTabIndex = -1;

	Context							context;
	FormManager						formManager;
	ControlManager					controlManager;
	LAYOUT							layoutInfo;
	private String					ctlName;
	private LinearLayout			headerLayout;
	private CtlTabHeader			tabHeader;
	/**
	 * Opened during field initialisation, before either constructor body runs, so
	 * Util.getMainActivity() must already return an activity when this control is created.
	 */
	SharedPreferences 				prefs = Util.getMainActivity().getSharedPreferences(ItemData.IIiIIiiIIII(""), Context.MODE_PRIVATE);
	SharedPreferences.Editor 		prefsEditor = prefs.edit();
	/**
	 * Opened in each constructor; setTabHeaderOrder reads a flag from it.
	 */
	SharedPreferences 				configPrefs;
	SharedPreferences.Editor		configPrefsEditor;

	private boolean					fullScreen;
	private final int	defaultFontType = 1;
	/**
	 * Unscaled header width used when no width property is given; getTabHeadWidthArray fills both
	 * width lists with it, and tabInterHeadWidth starts from it.
	 */
	private final int	defaultHeadWidth = 100;
	private final int	defaultHeadHeight = 30;

	int							fontSize = 0;
	private boolean				enabled = true;
	/**
	 * Unscaled header height, kept so relayoutChildren and changeLayoutProps can rescale it for
	 * the current screen type. tabHeadHeight holds the scaled value, and when that is 0 the header
	 * view is never added or resized.
	 */
	private int					rawTabHeadHeight = defaultHeadHeight;
	private int					tabHeadHeight = Util.calcResize(defaultHeadHeight, 0);
	/**
	 * Raw per-tab widths, with scaledTabWidths holding the same widths resized for the current
	 * screen type; both stay null until setTabHeadWidth or getTabHeadWidthArray fills them.
	 */
	private ArrayList<Integer>	tabHeadWidths = null;
	private ArrayList<Integer>	scaledTabWidths = null;
	/**
	 * Index into pages of the selected tab; it is -1 after clearPage or after the last tab is
	 * removed. Before initialization selectTab only stores the requested index here, and
	 * initAfterCreate later shows it.
	 */
	private int					currentTabIndex = 0;
	/**
	 * Set from a property, not from the size of pages. selectTab bounds-checks against it, width
	 * lists get one entry per count, and initWithXMLAttribute sizes its caption array from it, so
	 * it must be set before the page elements are parsed and be at least their number.
	 */
	private int					tabCount = 0;
	private int					tabWidthType = 0;
	private int					tabHeaderBgColor = ResourceManager.getColor(15);
	private String				tabHeaderBgImg = "";
	private Rect				tabHeaderPadding = new Rect(0, 0, 0, 0);
	private int					tabHeadType = 0;
	private int					tabInterHeadWidth = Util.calcResize(defaultHeadWidth, 1);
	String						fileName;
	/**
	 * Two header font styles. The constructor that takes managers gives both entries
	 * defaultFontType, and ctl_set_fontstyle updates only the first.
	 */
	private FontStyle[]			tabHeadFontStyles = {new FontStyle(), new FontStyle()};

	private float				touchDownX;
	private boolean				touchEnabled = true;

	private boolean 			showArrow = false;
	private PageArrowViewer		arrowViewer;

	/**
	 * False during XML setup. selectTab then only records the index and the pager callback ignores
	 * selections; initAfterCreate sets it as its last step.
	 */
	private boolean 			initialized = false;
	/**
	 * Skeleton support: when the flag is set, initAfterCreate creates a ShimmerView and connects
	 * each id from skeletonIds to this control through the DataManager.
	 */
	private boolean				skeleton = false;
	private String[]            skeletonIds = null;
	private ShimmerView 		shimmerView = null;

	/**
	 * Minimal constructor that only opens the config preferences; layoutInfo, tabHeader and the
	 * managers stay null, so most methods cannot be used on an instance built this way.
	 */
	public CtlFormTab(Context context)
	{
		super(context);
		configPrefs = Util.getMainActivity().getSharedPreferences(AniStepIn.IIiIIiiIIII(""),
				Context.MODE_PRIVATE);
		configPrefsEditor = configPrefs.edit();
	}

	/**
	 * Full constructor used by the form engine. It creates layoutInfo and the header before any
	 * property is applied, because property setters and initWithXMLAttribute forward values to
	 * both.
	 */
	public CtlFormTab(Context context, FormManager manager, ControlManager controlManager)
	{
		super(context);

		configPrefs = Util.getMainActivity().getSharedPreferences(AniStepIn.IIiIIiiIIII(""),
				Context.MODE_PRIVATE);
		configPrefsEditor = configPrefs.edit();

		tabHeadFontStyles[0].fontType = defaultFontType;
		tabHeadFontStyles[1].fontType = defaultFontType;

		this.context = context;
		this.formManager = manager;
		this.controlManager = controlManager;
		this.layoutInfo = new LAYOUT(manager);
		// The header is created here but only added as a child view later, in addTabHeader, once
		// its height is known.
		this.tabHeader = new CtlTabHeader(context, this);
	}

	// Keeps horizontal drags from the parent once they pass the touch slop.
	@Override public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// The platform's scaled touch slop is the minimum horizontal travel that counts as a drag
		// rather than a tap.
		int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only after the finger has moved past the slop horizontally does it ask ancestors
				// to stop intercepting, so taps and vertical gestures still reach scrolling
				// parents. gettouch can turn this off.
				if (touchEnabled && Math.abs(event.getX() - touchDownX) > touchSlop) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Interception is allowed again on release or cancel, so the next gesture starts
				// with normal parent handling.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Returns the superclass result, so this view does not itself take the gesture from its
		// children here; it only changes what its parent may do.
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Destroys the header and every page still in pages, then drops references; pages becomes
	 * null, so methods that loop over pages must not run after this.
	 */
	@Override public void destroy()
	{
		layoutInfo = null;
		ctlName = null;
		fileName = null;
		currentPage = null;
		headerLayout = null;
		if (tabHeader != null) {
			tabHeader.destroy();
			tabHeader = null;
		}
		if (pages != null) {
			for (CtlFormTabPage page : pages) {
				page.destroy();
			}
			pages.clear();
			pages = null;
		}
		formManager = null;
		controlManager = null;
		params = null;

		viewPager = null;
		pageContainer = null;
		pageAdapter = null;
		pageStateViewer = null;
	}

	/**
	 * Marks currentTabIndex as selected in the header, passing -1 as the previous index, and sets
	 * currentPage when the index is within pages; an out-of-range index leaves currentPage as it
	 * was.
	 */
	private void updateCurrentPage()
	{
		tabHeader.ChangeSelect(-1, currentTabIndex);
		if (pages.size() != 0) {
			if (currentTabIndex < pages.size()) {
				currentPage = pages.get(currentTabIndex);
			}
		}
	}

	private CtlFormTabPage currentPage;
	public CtlFormTabPage getCurrentFormTabPage()
	{
		return currentPage;
	}

	/**
	 * Picks the page at curPage and, in container mode, swaps it into the FrameLayout at the
	 * container's own size, then asks it to load its view. In pager mode pageContainer is null, so
	 * only currentPage is updated.
	 */
	private void displayPage(int curPage)
	{
		if (pages.size() != 0) {
			if (curPage < pages.size()) {
				currentPage = pages.get(curPage);
			}
		}

		// An out-of-range curPage keeps the previous currentPage, so the old page is shown again
		// rather than nothing.
		if (currentPage != null && pageContainer != null) {
			pageContainer.removeAllViews();
			MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)
					pageContainer.getLayoutParams();
			pageContainer.addView(currentPage, marginParams.width, marginParams.height);
			currentPage.loadPageView();
		}
	}

	/**
	 * Called from FormTabHandler after a switch; indexes outside pages, or a destroyed control,
	 * are ignored.
	 */
	private void unloadPage(int curPage)
	{
		if (pages == null) {
			return;
		}
		if (curPage < 0 || curPage >= pages.size()) {
			return;
		}

		pages.get(curPage).unloadForm();
	}


	/**
	 * Static and so shared by every CtlFormTab, keyed by property name. loadFunction fills them; a
	 * later registration with the same property name replaces the earlier Method.
	 */
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	static Map<String, Method> getterMethods = new HashMap<String, Method>();
	/**
	 * Registers this control type with the script engine from a JSON description. It resolves the
	 * class, counts the property slots, then registers each method-backed property and each plain
	 * property between beginRegMetaExtObject and endRegMetaExtObject. Any exception is printed and
	 * the rest of the registration is skipped.
	 */
	public static void loadFunction(final ScriptObject scriptObject, JSONObject jobj)
	{
		try {
			int objID = jobj.getInt(ItemData.IIiIIiiIIII(""));
			String className = jobj.getString("name");
			Class clsObj = null;
			Object obj = jobj.get(AniStepIn.IIiIIiiIIII(""));
			// The class name may be a list of candidates, each joined to the prefix; the first one
			// Class.forName resolves is used, and failures are swallowed so that later names can
			// be tried.
			if (obj instanceof JSONArray)
			{
				String classPrefix = jobj.getString(ItemData.IIiIIiiIIII(""));
				JSONArray arrClassName = (JSONArray)obj;
				int i = 0;
				for (i = 0; i < arrClassName.length(); i++)
				{
					String _className = arrClassName.getString(i);
					try
					{
						clsObj = Class.forName(classPrefix + AniStepIn.IIiIIiiIIII("") + _className);
						if (clsObj != null)
						{
							break;
						}
					} catch (Exception ex)
					{
					}
				}
			}
			else if (obj instanceof String)
			{
				String classPrefix = jobj.getString(ItemData.IIiIIiiIIII(""));
				String _className = (String)obj;
				// A single class name is resolved directly; if it fails the exception leaves the
				// method through the outer catch.
				clsObj = Class.forName(classPrefix + AniStepIn.IIiIIiiIIII("") + _className);
			}
			else
			{
				throw new IllegalArgumentException(ItemData.IIiIIiiIIII(""));
			}

			JSONArray memberMethods = jobj.optJSONArray(AniStepIn.IIiIIiiIIII(""));
			JSONArray memberProperties = jobj.optJSONArray(ItemData.IIiIIiiIIII(""));
			// Each method entry adds one slot for a getter flag and one for a setter flag, and
			// each plain property adds one. For example, two entries flagged as both getter and
			// setter plus three plain properties give 2*2+3 = 7 slots for beginRegMetaExtObject.
			int propSize = 0;

			if (memberMethods != null)
			{
				for (int i = 0; i < memberMethods.length(); i++)
				{
					JSONObject methodInfo = memberMethods.getJSONObject(i);
					boolean isSetter = methodInfo.optBoolean(AniStepIn.IIiIIiiIIII(""), false);
					boolean isGetter = methodInfo.optBoolean(ItemData.IIiIIiiIIII(""), false);
					if (isSetter) propSize++;
					if (isGetter) propSize++;
				}
			}
			if (memberProperties != null) propSize += memberProperties.length();
			scriptObject.beginRegMetaExtObject(objID, className, propSize);

			if (memberMethods != null)
			{
				for (int mmIdx = 0; mmIdx < memberMethods.length(); mmIdx++)
				{
					JSONObject methodInfo = memberMethods.getJSONObject(mmIdx);
					String props = methodInfo.getString(AniStepIn.IIiIIiiIIII(""));
					boolean isGetter = methodInfo.optBoolean(ItemData.IIiIIiiIIII(""), false);
					boolean isSetter = methodInfo.optBoolean(AniStepIn.IIiIIiiIIII(""), false);

					String invokeName = ItemData.IIiIIiiIIII("");
					String pushQueue = AniStepIn.IIiIIiiIIII("");
					String getterName = null;
					String setterName = null;

					// The getter is looked up with no parameters and the setter with exactly one
					// String parameter, like the ctl_get_ and ctl_set_ methods of this class; if
					// either is missing, getMethod throws and registration stops.
					if (isGetter)
					{
						getterName = ItemData.IIiIIiiIIII("") + props;
						getterMethods.put(props, clsObj.getMethod(getterName));
						// When a getter or setter is registered, the default invoke name or
						// push-queue name is replaced before the entry is added.
						invokeName = "";
					}
					if (isSetter)
					{
						setterName = AniStepIn.IIiIIiiIIII("") + props;
						setterMethods.put(props, clsObj.getMethod(setterName, String.class));
						pushQueue = "";
					}
					scriptObject.addRegMetaExtObject(objID, props, clsObj
							, getterName, setterName, invokeName, pushQueue, true);
				}
			}

			// Plain properties are registered with no getter or setter; their invoke name, push
			// queue and discardable flag come straight from the JSON, and a missing key throws.
			if (memberProperties != null)
			{
				for (int propIdx = 0; propIdx < memberProperties.length(); propIdx++)
				{
					JSONObject methodInfo = memberProperties.getJSONObject(propIdx);
					String props = methodInfo.getString(ItemData.IIiIIiiIIII(""));
					String invokeName = methodInfo.getString(AniStepIn.IIiIIiiIIII(""));
					String pushQueue = methodInfo.getString(ItemData.IIiIIiiIIII(""));
					boolean discardable = methodInfo.getBoolean(AniStepIn.IIiIIiiIIII(""));

					scriptObject.addRegMetaExtObject(objID, props, clsObj
							, null, null, invokeName, pushQueue, discardable);
				}
			}

			// Closes the registration opened by beginRegMetaExtObject for this object id.
			scriptObject.endRegMetaExtObject(objID);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Must be set before initWithXMLAttribute lays out content. In full-screen mode the header
	 * offset is 0, so pages start at the top, and the header is added after the content so it sits
	 * above it.
	 */
	public void ctl_set_fullscreen(String value) { this.fullScreen = ("".equals(value)) ? true 
			: false; }
	public String ctl_get_name() { return getCtlName(); }
	public void ctl_set_name(String value) { setCtlName(value); }
	public String ctl_get_left() { return getLeftText(); }
	public void ctl_set_left(String value) { setLeftPos(value); }
	public String ctl_get_top() { return getTopText(); }
	public void ctl_set_top(String value) { setTopPos(value); }
	public String ctl_get_width() { return getWidthText(); }
	public void ctl_set_width(String value) { setWidthVal(value); }
	public String ctl_get_height() { return getHeightText(); }
	public void ctl_set_height(String value) { setHeightVal(value); }
	public String ctl_get_visible() { return getVisibleText(); }
	public void ctl_set_visible(String value) { setVisible(value); }
	public String ctl_get_ly_vert() { return ""; }
	public void ctl_set_ly_vert(String value) { setLayoutVert(value); }
	public String ctl_get_ly_horz() { return ""; }
	public void ctl_set_ly_horz(String value) { setLayoutHorz(value); }
	public String ctl_get_fontsize() { return getFontSize(); }
	public void ctl_set_fontsize(String value) { setFontSize(value); }
	public void ctl_set_fontstyle(String value) { tabHeadFontStyles[0].setFontStyle(value); }
	public String ctl_get_currenttab() { return getCurrentTab(); }
	public void ctl_set_currenttab(String value) { setCurrentTab(value); }
	public String ctl_get_tabwidthtype() { return getTabWidthType(); }
	public void ctl_set_tabwidthtype(String value) { setTabWidthType(value); }
	public String ctl_get_tabheadwidth() { return getTabHeadWidth(); }
	public void ctl_set_tabheadwidth(String value) { setTabHeadWidth(value); }
	public String ctl_get_tabheadheight() { return getTabHeadHeight(); }
	public void ctl_set_tabheadheight(String value) { setTabHeadHeight(value); }
	public void ctl_set_usepg(String value) { setPageScroll(value); }
	public void ctl_set_pgbarheight(String value) { setPageBarHeight(value); }
	public void ctl_set_deletepage(String value) { deletePage(value); }
	public String ctl_get_currenttabpageid() { return getCurrentTabPageId(); }
	/**
	 * Matches page names case-sensitively, unlike the other page-id lookups here. The loop does
	 * not stop at a match, so if names repeat the last match is selected; empty values are
	 * ignored.
	 */
	public void ctl_set_currenttabpageid(String value) {
		if(TextUtils.isEmpty(value)){
			return;
		}

		for(int i = 0; i < pages.size(); i++){
			if(value.equals(pages.get(i).getCtlName())){
				setCurrentTab(Integer.toString(i));
			}
		}
	}

	/** for setting Tap Header Position */
	public void ctl_set_tabheadposition(String value){
		// The value is an integer top margin, scaled for the current screen type; a non-numeric
		// value makes parseInt throw. It requires the header to have layout params, that is, to
		// have been added already.
		MarginLayoutParams params = (MarginLayoutParams)tabHeader.getLayoutParams();
		params.topMargin = Util.calcResize(Integer.parseInt(value), 0, formManager.getScreenType());
		tabHeader.setLayoutParams(params);
	}

	public void ctl_set_resize(String value) { setAutoResize(value); }
	public void ctl_set_useenv(String value) { setUseConfig(value); }
	public void ctl_set_currenttabid(String id){ctl_set_currenttabpageid(id);}
	public void ctl_set_showPage(String value) { showPage(value); }
	public void ctl_set_hidepage(String value) { hidePage(value); }
	public String ctl_get_enable() { return getEnableText(); }
	public void ctl_set_enable(String value) { setEnable(value); }

	public String ctl_get_tabcount() {return getTabCount();}
	public void ctl_set_tabcount(String value) { setTabCount(value); }

	/**
	 * Stores the parsed color and pushes it straight to the header; the header can read it back
	 * through getTabHeaderBgColor.
	 */
	public void ctl_set_tabheaderbgcolor(String value) {tabHeaderBgColor = Util.makeColor(value); this.tabHeader.setHeaderBgColor(getTabHeaderBgColor());}

	public void ctl_set_tabheaderbgimg(String value) {tabHeaderBgImg = value; this.tabHeader.setHeaderBgImage(getTabHeaderBgImg());}

	/**
	 * Only stored; the header reads it through getTabHeadType.
	 */
	public void ctl_set_tabheadtype(String value) {tabHeadType = Util.getInt(value); }

	public void ctl_set_tabheadbgcolor(String value) {
	}

	/**
	 * Values are taken in the order left, top, right, bottom; missing trailing values keep their
	 * previous ones. Only left and right are pushed to the header here, while the whole Rect stays
	 * readable through getTabHeaderPadding.
	 */
	public void ctl_set_tabheadpadding(String value) {
		String[] paddingSplit = value.split("");
		if(paddingSplit.length > 0) tabHeaderPadding.left = Util.getInt(paddingSplit[0]);
		if(paddingSplit.length > 1) tabHeaderPadding.top = Util.getInt(paddingSplit[1]);
		if(paddingSplit.length > 2) tabHeaderPadding.right = Util.getInt(paddingSplit[2]);
		if(paddingSplit.length > 3) tabHeaderPadding.bottom = Util.getInt(paddingSplit[3]);
		if(tabHeader != null) tabHeader.setTabPadding(tabHeaderPadding.left, tabHeaderPadding.right);
	}

	/** for setting Arrow Visibility */
	public void ctl_set_showarrow(String value) { setShowArrow(value); }

	/** whether horizontal drags are kept from the parent view */
	public void ctl_set_gettouch(String value) { touchEnabled = ("".equals(value)); }

	/** to change current tap silently(w/o activating tap change event) */
	public void ctl_set_silenceindex(String value) {
		// Non-digit values are ignored; passing false to selectTab skips the OnTabChanged event,
		// but the page and header still switch.
		if (Util.isDigit(value))
		{
			int tabIdx = Integer.parseInt(value);
			selectTab(tabIdx, false);
		}
	}

	/** for setting vertical/horizontal page scrolling */
	public void ctl_set_orientation(String value) {
		// Applied at once if the pager already exists; otherwise layoutTabContent reads the flag
		// when it creates the pager.
		vertical = ("".equals(value));
		if(viewPager != null) {
			viewPager.setOrientation((vertical) ? ViewPager2.ORIENTATION_VERTICAL
					: ViewPager2.ORIENTATION_HORIZONTAL
			);
		}
	}
	public void ctl_set_skeleton(String value) { skeleton = "".equals(value); }
	public boolean ctl_get_skeleton() { return skeleton; }
	/**
	 * Spaces are removed before the value is split into ids; connectSkeleton links each id to this
	 * control after creation.
	 */
	public void ctl_set_skeleton_tr(String value) { skeletonIds = value.replace(" ", "").split(""); }
	/** for set ConfigFile Setting Info */
	public void ctl_set_configfilename(String value){
		// Captions come from allPages, so the config covers every XML page in its original order,
		// even ones removed from pages.
		int pageCount = allPages.size();
		String [] tabTitles = new String [pageCount];
		for (int i = 0; i < allPages.size(); i++) {
			tabTitles[i] = allPages.get(i).getCaption();
		}

		if (tabHeader != null)
		{
			tabHeader.setUserConfigFileName(value);
			// 설정 값 패치
			OrderSettingItemList oSettingItems = tabHeader.loadConfigFile();
			boolean bFileCreate = false;
			// A missing or empty saved config is replaced by a default list with every tab shown,
			// in original order, with the current captions.
			if (oSettingItems == null || oSettingItems.getCount() <= 0)
			{
				bFileCreate = true;
			}

			if (bFileCreate)
			{
				// The header's own list object is cleared and refilled rather than replaced, so
				// anything else holding that list sees the default items.
				OrderSettingItemList oListSettingItems = tabHeader.m_oListTabHeader;
				if (oListSettingItems == null)
				{
					oListSettingItems = new OrderSettingItemList();
				}
				else
				{
					oListSettingItems.getList().clear();
				}

				int index = 0;
				for (int i = 0; i < pageCount; i++)
				{
					index = i;
					String title = tabTitles[i];
					oListSettingItems.getList().add(new OrderSettingItem(true, title, index, "", true));
				}
				oSettingItems = oListSettingItems;
			}
			// Copies the chosen items into the header's list; this needs m_oListTabHeader to exist
			// on the header.
			tabHeader.m_oListTabHeader.setList(oSettingItems.getList());

			// Only a config loaded from file is compared with the current captions; a freshly
			// built default list already uses them.
			if (!bFileCreate)
			{
				tabHeader.m_oListTabHeader.CheckChangedTitle(tabTitles);
			}
			tabHeader.reOrderHeader(oSettingItems);
		}
	}

	public void setSelectedImage(String image){
		SetSelectedImage(image);
	}

	public void changeHeadIndex(int idx1, int idx2) {
		replaceTabHeader(idx1, idx2);
	}
	private void replaceTabHeader(int src, int target)
	{
		tabHeader.replaceView(src, target);
	}

	@Override public int getTabHeaderBgColor() {return this.tabHeaderBgColor;}
	@Override public String getTabHeaderBgImg() {return this.tabHeaderBgImg;}
	@Override public int getTabHeadType() {return tabHeadType;}
	@Override public int getTabInterHeadWidth() {return this.tabInterHeadWidth;}
	public void	setHeadGravity(String value) {}


	/**
	 * Page ids are compared case-insensitively, and the header index is the page's position in
	 * pages.
	 */
	public void setTabPageCaption(String pageID, String caption){
		int pageCount = pages.size();
		for(int i = 0; i < pageCount; i++) {
			if (pages.get(i).getCtlName().equalsIgnoreCase(pageID)) {
				tabHeader.setCaption(i, caption);
				break;
			}
		}
	}

	public String getTabPageCaption(String pageID) {
		int pageCount = pages.size();
		for(int i = 0; i < pageCount; i++) {
			if (pages.get(i).getCtlName().equalsIgnoreCase(pageID)) {
				return tabHeader.getCaption(i);
			}
		}
		return "";
	}

	/**
	 * A page can be toggled only when the header item at the same index is shown; if the header
	 * has no item list, nothing changes. Both the page and its header button are updated.
	 */
	public void setEnableTabPage(String pageID, boolean bEnable){
		if (pageID.equals(""))
		{
			return;
		}

		OrderSettingItemList oSettingItemList = tabHeader.getHeaderItemList();
		boolean bSettingItem = (oSettingItemList != null);

		for (int index = 0; index < pages.size(); index++)
		{
			// This assumes the header item list is at least as long as pages, since it is indexed
			// by page position.
			if (bSettingItem && oSettingItemList.getList().get(index).m_isShow)
			{
				CtlFormTabPage oTabPage = pages.get(index);
				if (pageID.equals(oTabPage.getCtlName()))
				{
					oTabPage.setEnabled(bEnable);
					tabHeader.setEnableTabButton(index, bEnable);
					break;
				}
			}
		}
	}

	/**
	 * for ICtlBase Interface Method.
	 */
	@Override public int getLeftPos()
	{
		return layoutInfo.getPos(LAYOUT.LEFT);
	}

	private String getLeftText()
	{
		return String.format(ItemData.IIiIIiiIIII(""), layoutInfo.getPosV(LAYOUT.LEFT));
	}

	/**
	 * Each position or size setter stores the value and relayouts at once for the current screen
	 * type, which also resizes the header, the page area and every page.
	 */
	@Override public void setLeftPos(String str)
	{
		layoutInfo.setPos(LAYOUT.LEFT, str);
		setLayout(formManager.getScreenType());
	}

	@Override public int getTopPos()
	{
		return layoutInfo.getPos(LAYOUT.TOP);
	}

	private String getTopText()
	{
		return String.format(AniStepIn.IIiIIiiIIII(""), layoutInfo.getPosV(LAYOUT.TOP));
	}

	@Override public void setTopPos(String str)
	{
		layoutInfo.setPos(LAYOUT.TOP, str);
		setLayout(formManager.getScreenType());
	}

	@Override public int getWidthVal()
	{
		return layoutInfo.getPos(LAYOUT.WIDTH);
	}

	private String getWidthText()
	{
		return String.format(ItemData.IIiIIiiIIII(""), layoutInfo.getPosV(LAYOUT.WIDTH));
	}

	@Override public void setWidthVal(String str)
	{
		layoutInfo.setPos(LAYOUT.WIDTH, str);
		setLayout(formManager.getScreenType());
	}

	@Override public int getHeightVal()
	{
		return layoutInfo.getPos(LAYOUT.HEIGHT);
	}

	private String getHeightText()
	{
		return String.format(AniStepIn.IIiIIiiIIII(""), layoutInfo.getPosV(LAYOUT.HEIGHT));
	}

	@Override public void setHeightVal(String str)
	{
		layoutInfo.setPos(LAYOUT.HEIGHT, str);
		setLayout(formManager.getScreenType());
	}

	@Override public boolean isVisible()
	{
		return layoutInfo.isVisible();
	}

	private String getVisibleText()
	{
		return layoutInfo.isVisible() ? "" : "";
	}

	@Override public boolean isEnable()
	{
		return enabled;
	}

	private String getEnableText()
	{
		return enabled ? "" : "";
	}

	/**
	 * Stores the flag and lets layoutInfo apply the visibility for the current screen type.
	 */
	@Override public void setVisible(String str)
	{
		layoutInfo.setVisible(str);

		layoutInfo.changeVisible(this, formManager.getScreenType());
	}

	/**
	 * Stores the layout properties for index 0 and hides the view at once only when the current
	 * screen type is also 0 and that layout marks it invisible; the same pattern with index 1
	 * follows below.
	 */
	@Override public void setLayoutVert(String str)
	{
		layoutInfo.setLayoutProps(str, 0);
		if (!layoutInfo.m_isVisible[0] && formManager.getScreenType() == 0)
			setVisibility(View.INVISIBLE);
	}

	@Override public void setLayoutHorz(String str)
	{
		layoutInfo.setLayoutProps(str, 1);
		if (!layoutInfo.m_isVisible[1] && formManager.getScreenType() == 1)
			setVisibility(View.INVISIBLE);
	}

	/**
	 * layoutInfo places this view first, then relayoutChildren resizes the children from the new
	 * layout params.
	 */
	@Override public void setLayout(int scrnType)
	{
		layoutInfo.changeLayout(this, scrnType);
		relayoutChildren();
	}

	/**
	 * Relayouts this control, then lets each page in pages switch its own layout mode.
	 */
	@Override public void changeLayoutMode(int scrnType)
	{
		setLayout(scrnType);
		for (CtlFormTabPage page : pages) {
			page.changeLayoutMode(scrnType);
		}
	}

	/**
	 * Disables the view and the header buttons together; pages are not disabled individually.
	 */
	public void setEnable(String value)
	{
		enabled = "".equals(value);
		setEnabled(enabled);
		if (tabHeader!=null) tabHeader.setTabHeaderEnabled(enabled);
	}

	@Override public FormManager getFormManager()
	{
		return formManager;
	}

	// Fires the before-change event; the script's answer decides whether the tab may change.
	@Override public boolean beforeChangeTab(int selectedIdx)
	{
		if (formManager != null && controlManager != null)
		{
			// The event goes to this control's full event name with the requested index as
			// argument; the script's answer is then read back from LinkData.
			String	eventCtlName = controlManager.getFullEventCtlName(ctlName);
			formManager.fireEvent(eventCtlName, ItemData.IIiIIiiIIII(""), AniStepIn.IIiIIiiIIII(""), String.format(ItemData.IIiIIiiIIII(""), selectedIdx));
			// A missing reply allows the change; only a reply equal to one specific string blocks
			// it. getDataClear is called with true on the CHANGETAB_PROCESS key after each event.
			String str = LinkData.getDataClear("CHANGETAB_PROCESS", true);
			if (str == null) return true;

			if (AniStepIn.IIiIIiiIIII("").equals(str))
			{
				return false;
			}
		}
		return true;
	}
	@Override public void setCurrentTab(int pageIndex, boolean changeFirst)
	{
		selectTab(pageIndex, changeFirst);
	}
	private void setCurrentTab(String str)
	{
		if(TextUtils.isEmpty(str)){
			return;
		}
		if (!Util.isNumeric(str)) {
			return;
		}

		int index = Integer.parseInt(str);
		selectTab(index, false);
	}

	@Override public String getCurrentTab()
	{
		return String.format(ItemData.IIiIIiiIIII(""), currentTabIndex);
	}

	/**
	 * Core tab switch. In container mode a real change cancels the current page's requests, moves
	 * the index, fires close on the old page, shows the new one, and posts the old page's unload
	 * for later; choosing the current tab again only refreshes it. In pager mode it only moves the
	 * pager item, and onPageSelected handles the rest.
	 */
	private void selectTab(int pageIndex, boolean changeFirst)
	{
		// Before initAfterCreate nothing is shown yet, so the index is just stored for
		// initAfterCreate to display.
		if ( !initialized ) {
			currentTabIndex = pageIndex;
			return;
		}
		// Bounds come from tabCount, not from the size of pages.
		if (pageIndex < 0 || tabCount <= pageIndex) {
			return;
		}

		int oldIndex = currentTabIndex;
		boolean pageChanged = oldIndex != pageIndex;
		tabHeader.setCurrentTitle(pageIndex);
		{
			tabHeader.ChangeSelect(oldIndex, pageIndex);
		}
		// Container mode: the order matters, because clearCurrentRequests reads currentTabIndex
		// before it changes and closeTabForm must run on the old page before the new one is shown.
		if (viewPager == null) {
			if (pageChanged) {
				clearCurrentRequests();
				currentTabIndex = pageIndex;
				closeTabForm(oldIndex);
				displayPage(pageIndex);
				postTabChange(oldIndex);
			} else if (currentPage != null) {
				currentPage.refreshForm();
			}
		} else {
			// Pager mode: the pager counts only visible pages, so the original index is turned
			// into a visible position first.
			if (pageChanged) {
				currentTabIndex = pageIndex;
				int visibleIndex = tabHeader.getVisibleIndex(pageIndex);
				// A hidden target has no pager position, so the method returns before indicators
				// and events are updated, with currentTabIndex already moved.
				if (visibleIndex < 0) {
					return;
				}
				viewPager.setCurrentItem(visibleIndex, true);
			}
		}
		setStateIndex();
		// OnTabChanged is fired whenever changeFirst is set, even when the same tab was chosen
		// again; the index is wrapped in two fixed strings.
		if (changeFirst && formManager != null)
		{
			formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "OnTabChanged", AniStepIn.IIiIIiiIIII(""),
					ItemData.IIiIIiiIIII("") + pageIndex + AniStepIn.IIiIIiiIIII(""));
		}
		// Screen tracking is sent only when the index really changed.
		if(oldIndex!=currentTabIndex)
		{
			sendScreenTracking();
		}

	}

	/**
	 * Sends a screen view through GoogleTagManager only when this control is visible, a page is
	 * current, and both the top form and the page allow it. The screen name joins the form's
	 * screen name and the page's link file; the screen number and cid are added when present.
	 */
	private void sendScreenTracking()
	{
		if (!isVisible())
		{
			return;
		}
		if(currentPage == null)
		{
			return;
		}

		if(formManager == null)
		{
			return;
		}

		CtlForm currentForm = formManager.getTopFormManager().getLayout();
		if(currentForm == null)
		{
			return;
		}

		if(currentForm.isSendGA() == false)
		{
			return;
		}

		if(currentPage.isSendGA() == false)
		{
			return;
		}

		// The cid value is formatted together with the media-connect value and OS prefix from
		// SystemUtil.
		StringBuffer mainScreenName = new StringBuffer();
		mainScreenName.append(formManager.getScreenName()).append(ItemData.IIiIIiiIIII("")).append(currentPage.linkFile);

		Map<String, Object> customData = new HashMap<>();
		String screenNo = formManager.getMainScreenNo();
		if(screenNo!=null)
		{
			customData.put(AniStepIn.IIiIIiiIIII(""), screenNo);
		}

		String cid = formManager.getScreenCid();
		if(cid!=null)
		{
			customData.put(ItemData.IIiIIiiIIII(""), String.format(AniStepIn.IIiIIiiIIII(""),SystemUtil.getMediaConnect(),SystemUtil.getOsPrefix(), cid));
		}

		GoogleTagManager.getInstance().sendGA(GoogleTagManager.GTMType.Screen, mainScreenName.toString(), customData);
	}

	/**
	 * Throws NumberFormatException for non-numeric values; this count drives width lists, bounds
	 * checks and the XML caption array.
	 */
	private void setTabCount(String str){
		tabCount = Integer.parseInt(str);
	}

	@Override public Rect getTabHeaderPadding()
	{
		return tabHeaderPadding;
	}

	@Override public String getTabCount()
	{
		return String.format(ItemData.IIiIIiiIIII(""), tabCount);
	}

	private View getCurrentTabView()
	{
		return pages.get(currentTabIndex);
	}

	/**
	 * Parsed as a byte, so values outside -128 to 127 throw NumberFormatException.
	 */
	private void setTabWidthType(String str)
	{
		tabWidthType = Byte.parseByte(str);
	}

	@Override public String getTabWidthType()
	{
		return String.format(AniStepIn.IIiIIiiIIII(""), tabWidthType);
	}

	/**
	 * Rebuilds both width lists, one entry per tab up to tabCount, so tabCount must be set first.
	 * A single value is used for every tab; otherwise value i goes to tab i. For example, tabCount
	 * 3 and the value 80 give raw widths [80, 80, 80], each also scaled.
	 */
	private void setTabHeadWidth(String str)
	{
		if (tabHeadWidths != null)
		{
			tabHeadWidths.clear();
			tabHeadWidths = null;
		}
		if (scaledTabWidths != null)
		{
			scaledTabWidths.clear();
			scaledTabWidths = null;
		}
		String[] strArray = str.split("");
		if (strArray.length > 0)
		{
			tabHeadWidths = new ArrayList<>();
			scaledTabWidths = new ArrayList<>();
			// With several values there must be at least tabCount of them, or strArray[index]
			// throws.
			for (int index = 0; index < tabCount; index++)
			{
				if (strArray.length == 1)
				{
					tabHeadWidths.add(Integer.parseInt(str));
					scaledTabWidths.add(Util.calcResize(str, 1, formManager.getScreenType()));
				}
				else
				{
					tabHeadWidths.add(Integer.parseInt(strArray[index]));
					scaledTabWidths.add(Util.calcResize(strArray[index], 1, formManager.getScreenType()));
				}
			}
			// The first value, scaled, also becomes tabInterHeadWidth.
			tabInterHeadWidth = Util.calcResize(strArray[0], 1, formManager.getScreenType());
		} else
		{
			tabInterHeadWidth = Util.calcResize(strArray[0], 1, formManager.getScreenType());
		}
		// After initialization the header rereads its settings and resizes its buttons; during XML
		// setup initWithXMLAttribute does this itself.
		if ( initialized )
		{
			tabHeader.initTabHeaderInfo();
			tabHeader.adjustTabWidth();
		}
	}

	/**
	 * Converts the current tab's scaled width back to unscaled units; it needs the scaled list
	 * filled and currentTabIndex inside it.
	 */
	@Override public int getTabCurrentHeadWidth()
	{
		return Util.calcUnResize(scaledTabWidths.get(currentTabIndex), 1);
	}

	/**
	 * Fills default widths lazily when none were set: for example, 3 tabs with no width property
	 * give raw [100, 100, 100] and three copies of 100 scaled for the current screen type. Only
	 * the scaled list is returned.
	 */
	@Override public ArrayList<Integer> getTabHeadWidthArray()
	{
		if (tabHeadWidths == null)
		{
			tabHeadWidths = new ArrayList<>();
			for (int i = 0; i < tabCount; i++)
			{
				tabHeadWidths.add(defaultHeadWidth);
			}
		}
		if (scaledTabWidths == null)
		{
			scaledTabWidths = new ArrayList<>();
			for (int i = 0; i < tabCount; i++)
			{
				scaledTabWidths.add(Util.calcResize(defaultHeadWidth, 1, formManager.getScreenType()));
			}
		}
		return scaledTabWidths;
	}

	@Override public String getTabHeadWidth()
	{
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < tabHeadWidths.size(); i++)
		{
			stringBuffer.append(tabHeadWidths.get(i));
		}
		return "";
	}

	/**
	 * The raw value is kept so relayoutChildren can rescale it when the screen type changes.
	 */
	private void setTabHeadHeight(String str)
	{
		rawTabHeadHeight = Integer.parseInt(str);
		tabHeadHeight = Util.calcResize(str, 0, formManager.getScreenType());
	}

	@Override public String getTabHeadHeight()
	{
		return String.format(ItemData.IIiIIiiIIII(""), tabHeadHeight);
	}

	private void setFontSize(String str)
	{
		fontSize = Integer.parseInt(str);
	}

	@Override public String getFontSize()
	{
		return String.format(AniStepIn.IIiIIiiIIII(""), fontSize);
	}

	@Override public FontStyle[]	getTabHeadFontStyle()
	{
		return tabHeadFontStyles;
	}

	private void setUseConfig(String useStr){
		tabHeader.setUseConfig("".equals(useStr));
	}

	private String getUseConfigText(){
		return tabHeader.isUseConfig() ? "" : "";
	}

	private String getCurrentTabPageId(){
		if(pages.size() != 0) {
			if (currentTabIndex < pages.size()) {
				return pages.get(currentTabIndex).getCtlName();
			}
		}
		return "";
	}

	@Override public String getCtlName()
	{
		return ctlName;
	}

	@Override public void setCtlName(String name)
	{
		ctlName = name;
	}

	@Override public String getCaption() { return null; }
	@Override public String getDisplayCaption() { return null; }
	@Override public void setCaption(String val) {}

	private void setPageScroll(String value) {
		pageScrollEnabled = "".equals(value);
	}

	/**
	 * Scaled without a screen type argument, unlike the header height.
	 */
	private void setPageBarHeight(String value) {
		pageBarHeight = Util.calcResize(value, 0);
	}
	public void ctl_set_pgbartop(String value) {  }

	/**
	 * Removes only the first page whose id matches case-insensitively.
	 */
	private void deletePage(String pageId){
		int len = pages.size();
		for(int i = 0; i < len; i++){
			if(pages.get(i).getCtlName().equalsIgnoreCase(pageId)){
				removeTab(i);
				break;
			}
		}
	}

	/**
	 * Makes the matching header button visible, then rebuilds the pager data from visible pages
	 * and refreshes indicators; the rebuild happens even when no id matched.
	 */
	private void showPage(String pageID)
	{
		int pageCount = pages.size();
		for (int i = 0; i < pageCount; i++)
		{
			if (pages.get(i).getCtlName().equalsIgnoreCase(pageID))
			{
				tabHeader.setVisibleTabButton(true, i);
				tabHeader.adjustTabWidth();
				break;
			}
		}
		// In container mode pageAdapter is null, so this call does nothing.
		setPagerData(pages);
		setStateIndex();
	}

	/**
	 * Hides a page's header button and drops it from the pager data. If it was the selected tab,
	 * the first visible tab is selected instead.
	 */
	private void hidePage(String pageID)
	{
		int pageCount = pages.size();
		CtlFormTabPage page;
		for (int i = 0; i < pageCount; i++)
		{
			page = pages.get(i);
			if (page.getCtlName().equalsIgnoreCase(pageID))
			{
				// The page's form is unloaded before its button is hidden, so a hidden page holds
				// no loaded form.
				page.unloadForm();
				tabHeader.setVisibleTabButton(false, i);
				tabHeader.adjustTabWidth();
				setPagerData(pages);
				// the hidden page was current: select the first visible one
				if (currentTabIndex == i)
				{
					for (int nextTab = 0; nextTab < pageCount; nextTab++)
					{
						if (tabHeader.isVisibleTabButton(nextTab))
						{
							setCurrentTab(Integer.toString(nextTab));
							break;
						}
					}
				}
				break;
			}
		}
		setStateIndex();
	}

	private boolean isTabVisible(int index)
	{
		return tabHeader.isVisibleTabButton(index);
	}

	/**
	 * Removes every page from pages, working from the end, sets each one's loading type and
	 * unloads it; allPages is left as it is, so the reorder calls can still find them. Indexes
	 * reset to -1 and tabCount to 0, so setStateIndex returns early.
	 */
	public void clearPage()
	{
		tabCount = 0;
		currentTabIndex = -1;
		pendingTabIndex = -1;
		for (int i = pages.size() - 1; i >= 0; i--)
		{
			CtlFormTabPage page = pages.remove(i);
			// The loading type is set before unloadForm, so the unload sees the new type.
			page.ctl_set_loadingtype("");
			page.unloadForm();
		}
		tabHeader.deleteAll();
		setPagerData(pages);
		setStateIndex();
	}
	/**
	 * Property names with no registered setter are ignored. Reflection errors, including an
	 * exception thrown inside the setter, are printed and swallowed, so a bad value leaves state
	 * as far as the setter got before it failed.
	 */
	private void setPropMethod(String metaName, Object... args)
	{
		try
		{
			if (setterMethods.containsKey(metaName))
			{
				setterMethods.get(metaName).invoke(this, args);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns "" when no getter is registered for the name or when the call fails.
	 */
	private String invokeGetProperty(String metaName, Object... args)
	{
		String retVal = "";
		try
		{
			Method getter = getterMethods.get(metaName);
			if (getter != null)
			{
				retVal = getter.invoke(this, args).toString();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return retVal;
	}

	@Override public void setProperty(String metaName, String value) { if (metaName != null) { setPropMethod(
			metaName, value ); } }
	@Override public String getProperty(String metaName) { return invokeGetProperty(metaName); }

	/**
	 * Cached between calls: the size is taken from layoutInfo only when the params are first
	 * created, while the margins are refreshed on every getParams call.
	 */
	MarginLayoutParams params;
	@Override public ViewGroup.MarginLayoutParams getParams()
	{
		if (params == null) {
			params = new FixedLayout.LayoutParams(layoutInfo.getPos(LAYOUT.WIDTH), layoutInfo.getPos(LAYOUT.HEIGHT));
		}
		// Margins are set on every call, so a later position change shows up here even on the
		// cached object.
		params.setMargins(layoutInfo.getPos(LAYOUT.LEFT), layoutInfo.getPos(LAYOUT.TOP), 0, 0);

		return params;
	}

	/**
	 * Only applies when the pager exists; container mode ignores it.
	 */
	public void offscreenPageLimit(int limit) {
		if (pageScrollEnabled && viewPager != null) {
			viewPager.setOffscreenPageLimit(limit);
		}
	}


	/**
	 * Maps the page id, matched case-sensitively, to its original XML index, which is compared
	 * with the header items' m_headerIdx. The first matching item is changed and the header is
	 * reordered; if the id is unknown, headerIdx stays -1.
	 */
	public void configShowHidePage(String pageID, boolean isShow){

		int headerIdx =  -1;
		for (CtlFormTabPage page : pages) {
			if(page.getCtlName().equals(pageID)){
				// The original index, not the position in pages, is used because header items keep
				// the XML order even after a reorder.
				headerIdx = page.getOrgIndex();
				break;
			}
		}

		OrderSettingItemList tabList = tabHeader.m_oListTabHeader;
		List<OrderSettingItem> items = tabList.getList();
		for (OrderSettingItem item : items) {
			if (item.m_headerIdx == headerIdx) {
				item.m_isShow = isShow;
				item.m_isNewsShow = isShow;
				tabHeader.reOrderHeader(tabList);
				break;
			}
		}
	}

	/**
	 * Looks up the original index the same way as configShowHidePage; -1 is passed to the header
	 * when no page matches.
	 */
	public void setTabIcon(  String pgID, String nomal, String active, int size, int pos) {
		int headerIdx =  -1;
		for (CtlFormTabPage page : pages) {
			if(page.getCtlName().equals(pgID)){
				headerIdx = page.getOrgIndex();
				break;
			}
		}
		if(tabHeader != null) {
			tabHeader.setTabIcon(headerIdx, nomal, active, size, pos, true);
		}
	}


	/**
	 * Removes a page from pages and the header (allPages keeps it), then fixes the selection.
	 * Removing the current tab selects tab 0; removing a tab before it shifts the selection down
	 * by one. For example, with tab 3 current, removing tab 1 selects index 2, which is the same
	 * page.
	 */
	private void removeTab(int pageIdx) {

		int pageCount = pages.size();
		if (pageIdx < 0 || pageIdx >= pageCount) {
			return;
		}

		--tabCount;

		pages.remove(pageIdx);
		tabHeader.deleteHeader(pageIdx);
		tabHeader.adjustTabWidth();
		setPagerData(pages);

		// The index is reset to -1 first so that selectTab sees a change to 0 even when tab 0 was
		// already the index.
		if (currentTabIndex == pageIdx && tabCount > 0) {
			currentTabIndex = -1;
			setCurrentTab(String.valueOf(0));
		} else if (currentTabIndex > pageIdx ) {
			int currentIdx = currentTabIndex - 1;
			setCurrentTab(String.valueOf(currentIdx));
		}

		if (tabCount <= 0) {
			currentTabIndex = -1;
			pendingTabIndex = -1;
		}
		setStateIndex();
	}

	/**
	 * Turns the original index into a position among visible tabs and pushes it to the indicator,
	 * the arrows and the pager. It returns early when nothing is selected, no tab is shown, or the
	 * current tab is hidden.
	 */
	private void setStateIndex() {
		if(currentTabIndex < 0 || tabHeader.getShowTabCount() == 0) {
			return;
		}

		// The header maps an original index to its position among shown buttons; a negative result
		// means the tab is hidden.
		int index = tabHeader.getVisibleIndex(currentTabIndex);
		if (index < 0) {
			return;
		}
		if (pageStateViewer != null) {
			pageStateViewer.setPageCount(tabHeader.getShowTabCount());
			pageStateViewer.setCurrentPage(index);
		}
		if (arrowViewer != null) {
			arrowViewer.setPageInfo(index, tabHeader.getShowTabCount());
		}
		if (viewPager != null && viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * Applies every attribute through initProperty first, so tabCount, heights, page scrolling and
	 * full-screen flags are set before pages are built. Each child element becomes a
	 * CtlFormTabPage with its XML position as original index, plus a caption and icon info for the
	 * header. Content and header are then added in an order that depends on fullScreen.
	 */
	@Override public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement element)
	{
		for (TBXML.TBXMLAttribute attribute = element.firstAttribute; attribute != null; attribute = attribute
				.next)
		{
			// Attribute names are routed through the reflective setter map, so only names that
			// loadFunction registered have any effect.
			initProperty(xml.attributeName(attribute), xml.attributeValue(attribute));
		}
		TBXML.TBXMLElement pageElem;

		pageElem = element.firstChild;
		// The header reads settings such as tabCount and widths here, after the attributes are
		// applied and before header types are added.
		tabHeader.initTabHeaderInfo();
		// Sized by tabCount, so more child elements than tabCount would overflow it.
		String tabHeaderArray[] = new String[tabCount];
		ArrayList<CtlTabHeader.TabIconInfo> list = new ArrayList<>();
		int index = 0;
		while (pageElem != null)
		{
			String caption = xml.valueOfAttributeForElement("caption", pageElem);
			String tabIcon = xml.valueOfAttributeForElement("icon", pageElem);
			String iconSize = xml.valueOfAttributeForElement("iconsize", pageElem);
			String align = xml.valueOfAttributeForElement("iconpos", pageElem);
			String margin = xml.valueOfAttributeForElement("iconspace", pageElem);
			CtlTabHeader.TabIconInfo info = new CtlTabHeader.TabIconInfo(tabIcon, iconSize, align, margin);

			list.add(info);

			if (caption == null)
			{
				caption = "";
			}
			tabHeaderArray[index] = caption;
			String headerTypeStr = xml.valueOfAttributeForElement("tabordertype", pageElem);
			if(headerTypeStr == null){
				headerTypeStr = "";
			}

			tabHeader.addHeaderType(headerTypeStr);
			CtlFormTabPage page = new CtlFormTabPage(getContext(), formManager, controlManager, this);
			page.initWithXMLAttribute(xml, pageElem);
			// The original index ties the page to its header item and to findPageByOrgIndex after
			// reorders.
			page.setOrgIndex(index);
			pages.add(page);
			allPages.add(page);
			pageElem = pageElem.nextSibling;
			index++;
		}

		int pageWidth = layoutInfo.getPos(LAYOUT.WIDTH);
		int pageHeight = layoutInfo.getPos(LAYOUT.HEIGHT);
		// In full-screen mode the content is added before the header, so the header view sits on
		// top of the page area; otherwise the header comes first and the content starts below it.
		if (fullScreen)
		{
			// for draw Tabpage as Fullscreen
			layoutTabContent(pageWidth, pageHeight);
			setTabHeaders(tabHeaderArray, list);
		}
		else
		{
			setTabHeaders(tabHeaderArray, list);
			layoutTabContent(pageWidth, pageHeight);
		}

		return true;
	}

	/**
	 * Builds the page area below the header offset: a ViewPager2, plus an optional indicator
	 * strip, when page scrolling is on, otherwise a FrameLayout that displayPage swaps pages into.
	 * An arrow overlay can be added over either.
	 */
	private void layoutTabContent(int width, int height)
	{
		if(pageScrollEnabled){
			viewPager = new ViewPager2(formManager.getActivity());
			viewPager.setOrientation(
					(vertical) ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL
			);
			pageAdapter = new TabPageAdapter();
			viewPager.setAdapter(pageAdapter);
			viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
				@Override public void onPageSelected(int position) {
					super.onPageSelected(position);
					if (!initialized) {
						return;	// on initializing, prevent
					}
					int prevIndex = currentTabIndex;
					// Pager positions count only visible pages, so the header maps the position
					// back to the original index used everywhere else.
					currentTabIndex = tabHeader.getOrgIndex(position);
					displayPage(currentTabIndex);
					if (prevIndex != currentTabIndex) {
						tabHeader.ChangeSelect(prevIndex, currentTabIndex);
						if (formManager != null)
						{
							String resParam = XmlDownloader.IIiIIiiIIII("") + currentTabIndex + SectionControlInfo.IIiIIiiIIII("");
							// A selection that lands while the pager is still moving fires a
							// different event at once and defers OnTabChanged to the idle state
							// through pendingTabIndex.
							if (viewPager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
								formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "OnTabChanged", XmlDownloader.IIiIIiiIIII(""), resParam);
							} else {
								pendingTabIndex = currentTabIndex;
								formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), SectionControlInfo.IIiIIiiIIII(""), XmlDownloader.IIiIIiiIIII(""), resParam);
							}
						}
					}
					setStateIndex();
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					super.onPageScrollStateChanged(state);
					switch (state) {
						case ViewPager2.SCROLL_STATE_IDLE: {
							// Fires the deferred OnTabChanged once scrolling stops, with whatever
							// currentTabIndex is by then.
							if(pendingTabIndex != -1) {
								if(formManager != null) {
									String resParam = SectionControlInfo.IIiIIiiIIII("") + currentTabIndex + XmlDownloader.IIiIIiiIIII("");
									formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), "OnTabChanged", SectionControlInfo.IIiIIiiIIII(""), resParam);
								}
							}
							pendingTabIndex = -1;
							break;
						}
						case ViewPager2.SCROLL_STATE_DRAGGING: {
							// The start of a drag fires a separate event with empty arguments.
							formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), XmlDownloader.IIiIIiiIIII(""), "", "");
							break;
						}
						case ViewPager2.SCROLL_STATE_SETTLING: {
							break;
						}
					}
				}
			});

			// Pages are sized to the height minus the header offset here; relayoutChildren later
			// also subtracts the bar height in pager mode.
			for (int i = 0; i < pages.size(); i++)
			{
				pages.get(i).changeLayout(width, height - getTabHeaderOffset());
			}

			// The pager sits below the header and above the bar: with height 600, header 60 and
			// bar 20, the pager is 520 tall with a top margin of 60, and the bar starts at 580.
			FixedLayout.LayoutParams params = new LayoutParams(width, height - getTabHeaderOffset() - pageBarHeight);
			params.topMargin = getTabHeaderOffset();
			addView(viewPager, params);

			// The indicator starts with tabCount pages and the stored index; setStateIndex later
			// switches it to visible counts.
			if(pageBarHeight > 0) {
				pageStateViewer = new PageStateViewer(formManager.getActivity());
				pageStateViewer.setPageCount(tabCount);
				pageStateViewer.setCurrentPage(currentTabIndex);

				FixedLayout.LayoutParams pgParams = new LayoutParams(width, pageBarHeight);
				pgParams.topMargin = height - pageBarHeight;
				// A bar height of exactly one scaled unit hides the indicator, while the pager
				// still leaves that space free.
				if (pageBarHeight == Util.calcResize(1, 0)) {
					pageStateViewer.setVisibility(View.GONE);
				}

				addView(pageStateViewer, pgParams);
			}
		} else {
			pageContainer = new FrameLayout(formManager.getActivity());
			FixedLayout.LayoutParams tParams = new FixedLayout.LayoutParams(width,
					height - getTabHeaderOffset()
			);
			tParams.topMargin = getTabHeaderOffset();
			addView(pageContainer, tParams);
		}

		// The overlay is created only if showArrow was set before layout, and it covers the whole
		// area below the header.
		if (showArrow) {
			arrowViewer = new PageArrowViewer(getContext(), this);
			FixedLayout.LayoutParams aParams = new FixedLayout.LayoutParams(width, height - getTabHeaderOffset());
			aParams.topMargin = getTabHeaderOffset();
			addView(arrowViewer, aParams);

			arrowViewer.setPageInfo(currentTabIndex, tabCount);
		}
	}

	/**
	 * Adds the header view, gives it the captions and icons, sizes the buttons, and applies the
	 * current enabled state.
	 */
	private void setTabHeaders(String tabHeaderArray[], ArrayList<CtlTabHeader.TabIconInfo> iconInfos){
		addTabHeader();
		tabHeader.setTabHeader(tabHeaderArray, iconInfos);
		tabHeader.adjustTabWidth();
		tabHeader.setTabHeaderEnabled(enabled);

	}

	/**
	 * The header view is added only when its scaled height is nonzero; relayoutChildren skips it
	 * in the same case.
	 */
	private void addTabHeader()
	{
		int width = layoutInfo.getPos(LAYOUT.WIDTH);
		if (tabHeadHeight != 0)
		{
			addView(tabHeader, width, tabHeadHeight);
		}
	}

	/**
	 * Full-screen mode places content at the top, under the header, so the offset is 0.
	 */
	private int getTabHeaderOffset() {
		if (fullScreen) {
			return 0;
		} else {
			return tabHeadHeight;
		}
	}

	/**
	 * Recomputes child sizes from this view's current layout params. The header is rescaled from
	 * rawTabHeadHeight for the current screen type, the pager or container is placed below it, and
	 * every page is resized. It expects layoutTabContent to have created the view that
	 * pageScrollEnabled names.
	 */
	private void relayoutChildren()
	{
		MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();

		int width = params.width;
		int height = params.height;

		int rawHeight = rawTabHeadHeight;

		// Rescaled on every relayout, so a screen-type change also changes the header offset used
		// below.
		tabHeadHeight = Util.calcResize(rawHeight, 0, formManager.getScreenType());

		if (tabHeadHeight != 0)
		{
			MarginLayoutParams tabHeaderLayoutParams = (MarginLayoutParams)tabHeader.getLayoutParams();
			tabHeaderLayoutParams.width = width;
			tabHeaderLayoutParams.height = tabHeadHeight;
			tabHeader.setLayoutParams(tabHeaderLayoutParams);
			tabHeader.adjustTabWidth();
		}

		// The pager and bar are repositioned only in pager mode; container mode resizes
		// pageContainer instead.
		if(pageScrollEnabled){
			MarginLayoutParams pageParams = (MarginLayoutParams)viewPager.getLayoutParams();
			pageParams.topMargin = getTabHeaderOffset();
			pageParams.width = width;
			pageParams.height = height - getTabHeaderOffset() - pageBarHeight;
			viewPager.setLayoutParams(pageParams);

			if(pageBarHeight > 0) {
				MarginLayoutParams barParams = (MarginLayoutParams) pageStateViewer
						.getLayoutParams();
				barParams.topMargin = height - pageBarHeight;
				barParams.width = width;
				pageStateViewer.setLayoutParams(barParams);
			}
		} else{
			MarginLayoutParams tabPageLayoutParams = (MarginLayoutParams)pageContainer.getLayoutParams();
			tabPageLayoutParams.topMargin = getTabHeaderOffset();
			tabPageLayoutParams.width = width;
			tabPageLayoutParams.height = height - getTabHeaderOffset();
			pageContainer.setLayoutParams(tabPageLayoutParams);
		}

		int count = pages.size();

		for (int i = 0; i < count; ++i)
		{
			CtlFormTabPage page = pages.get(i);
			if (page != null)
			{
				int adjHeight = height - getTabHeaderOffset();

				// In pager mode with a bar, pages also lose the bar height: with height 600,
				// header 60 and bar 20, each page gets 520; without a bar it gets 540.
				if(pageScrollEnabled && pageBarHeight > 0){
					adjHeight -= pageBarHeight;
				}

				page.changeLayout(width, adjHeight);
			}
		}
	}

	/**
	 * Runs after XML setup. It marks and shows the stored tab, loads the pager data, sets up the
	 * skeleton, and only then sets initialized, so selections made during setup never fire events.
	 */
	@Override public void initAfterCreate()
	{
		updateCurrentPage();
		tabHeader.setCurrentTitle(currentTabIndex);
		displayPage(currentTabIndex);
		if (viewPager != null) {
			setPagerData(pages);
		}
		if ( skeleton ) {
			shimmerView = ShimmerView.createShimmerView(context, layoutInfo,
					controlManager, tabHeaderBgColor, getControlID());
			connectSkeleton();
		}

		// Set last so that the pager callbacks caused by setPagerData above are ignored.
		this.initialized = true;
	}

	@Override public void reloaded() {
		if (currentPage != null) {
			currentPage.reloaded();
		}
	}

	/**
	 * Links each skeleton id to this control through the form's DataManager; it does nothing
	 * without ids or a DataManager.
	 */
	private void connectSkeleton() {
		if (formManager == null) return;
		DataManager dm = formManager.getDataManager();
		if (dm == null || skeletonIds == null) return;
		for (int i = 0; i < skeletonIds.length; i++) {
			dm.connectToSkeltonControl(skeletonIds[i], this);
		}
	}

	@Override public void initProperty(String metaName, String value)
	{
		if (metaName != null) { setPropMethod( metaName, value ); }
	}

	@Override public String getControlType()
	{
		return "FORMTAB";
	}

	/**
	 * Handles only the caption request: param1 is tried first as a page id, then as a digit index
	 * into pages. An unknown page returns "", and any other function name returns null.
	 */
	@Override public String procMessage(String funcName, String param1, Object param2)
	{
		if (funcName.equalsIgnoreCase("caption"))
		{
			{
				CtlFormTabPage tabPage = findTabPage(param1);
				if (tabPage != null) {
					return tabPage.getCaption();
				} else if (Util.isDigit(param1)){
					int pageIdx = Integer.parseInt(param1);
					if (pageIdx >= 0 && pageIdx < pages.size()) {
						tabPage = pages.get(pageIdx);
						return tabPage.getCaption();
					}
				}
				return "";
			}

		}
		return null;
	}

	public CtlFormTabPage findTabPage(String pageId){
		int len = pages.size();

		for(int i = 0; i < len; i++){
			CtlFormTabPage tabPage = pages.get(i);
			if(tabPage.getCtlName().equalsIgnoreCase(pageId)){
				return tabPage;
			}
		}
		return null;
	}

	// unloads the previous page through the handler once the switch is done
	private void postTabChange(int oldIndex){
		// The Handler is built with the calling thread's Looper, so the message is queued and
		// handled only after the current switch finishes.
		Handler h = new FormTabHandler(this);
		Message m = new Message();
		// arg1 value 1 marks the unload request, and arg2 carries the page index to unload.
		m.arg1 = 1;
		m.arg2 = oldIndex;
		h.sendMessage(m);
	}

	private void clearCurrentRequests() {
		if (currentTabIndex > 0 && currentTabIndex < pages.size()) {
			CtlFormTabPage tabPage = pages.get(currentTabIndex);
			tabPage.clearAllRequest();
		}
	}

	public boolean checkHorzScrollClick(int x, int y) {
		return false;
	}

	private void setAutoResize(String val) {
		layoutInfo.setResizeProps(val);
	}

	/**
	 * Parent size changes are applied only when auto-resize is set; the new rect is applied, then
	 * the children are relaid out.
	 */
	@Override public void onChangeParentSize(int oldX, int oldY, int newX, int newY) {
		if (!layoutInfo.isAutoResize()) {
			return;
		}

		layoutInfo.setAutoResizeRect(this, formManager.getScreenType(), newX, newY);
		relayoutChildren();
	}

	/**
	 * Before initialization the flag is read by layoutTabContent, which creates and adds the
	 * overlay.
	 */
	private void setShowArrow(String val) {
		showArrow = "".equals(val);
		if (initialized) {
			if (showArrow) {
				if (arrowViewer == null) {
					arrowViewer = new PageArrowViewer(getContext(), this);
				}
			}
		}
	}

	private void closeTabForm(int pageIdx) {
		if (pageIdx < 0 || pageIdx >= pages.size()) {
			return;
		}

		pages.get(pageIdx).callCloseFormEvent();
	}

	/**
	 * Rebuilds pages in the given caption order from allPages. Unknown captions are dropped, and
	 * when captions repeat the first page in allPages with that caption is used.
	 */
	@Override public void changeListTabPage(String[] list)
	{
		ArrayList<CtlFormTabPage> pageList = new ArrayList<>();
		for (int i = 0; i < list.length; i++)
		{
			CtlFormTabPage page = findPageByCaption(list[i]);
			if (page != null)
			{
				pageList.add(page);
			}
		}
		// The old list is cleared before the new one replaces it, so positions and header indexes
		// now follow the new order.
		pages.clear();
		pages = pageList;
		setPagerData(pageList);
		setStateIndex();
	}

	private CtlFormTabPage findPageByCaption(String caption)
	{
		for (int i = 0; i < allPages.size(); i++)
		{
			CtlFormTabPage page = allPages.get(i);
			if (page != null && page.getCaption().equalsIgnoreCase(caption))
			{
				return page;
			}

		}
		return null;
	}

	/**
	 * Same as changeListTabPage, but it matches pages by original XML index instead of caption.
	 */
	@Override
	public void changeListTabPage_Index(int[] list)
	{

		ArrayList<CtlFormTabPage> pageList = new ArrayList<>();
		for (int i = 0; i < list.length; i++)
		{
			CtlFormTabPage page = findPageByOrgIndex(list[i]);
			if (page != null)
			{
				pageList.add(page);
			}
		}
		pages.clear();
		pages = pageList;
		setPagerData(pageList);
		setStateIndex();
	}

	/**
	 * Searches allPages, so pages removed from pages can still be found.
	 */
	private CtlFormTabPage findPageByOrgIndex(int index)
	{
		for (int i = 0; i < allPages.size(); i++)
		{
			CtlFormTabPage page = allPages.get(i);
			if (page != null && page.getOrgIndex() == index)
			{
				return page;
			}

		}
		return null;
	}


	@Override public void onThemeChanged()
	{
		tabHeader.onThemeChanged();
	}

	/**
	 * Rescales the header height from its raw value without a screen type argument.
	 */
	@Override
	public void changeLayoutProps(int layoutVH) {
		layoutInfo.changeLayoutProps(layoutVH);

		tabHeadHeight = Util.calcResize(rawTabHeadHeight, 0);
	}

	/**
	 * Parses an order string into header items, one item per entry. Each entry's fields are a show
	 * flag, caption, original index, a fourth value, and an optional fifth new-show flag. The
	 * items replace the header's list, the header reorders, and a toast is shown if saving fails.
	 */
	public void setTabHeaderOrder(String items){

		configPrefs.getBoolean(ItemData.IIiIIiiIIII(""), true);

		// Item Set
		String[] allList = items.split(AniStepIn.IIiIIiiIIII(""));

		// The existing header list object is cleared and refilled when it exists, so the header
		// keeps the same instance.
		OrderSettingItemList mItems = tabHeader.m_oListTabHeader;
		if(mItems == null){
			mItems = new OrderSettingItemList();
		}
		else
			mItems.getList().clear();

		for(int i =0 ; i < allList.length; i++){
			String[] item = allList[i].split("");

			boolean isShow 	    = true;
			boolean isNewShow   = true;

			isShow = !item[0].equals("");

			if( item.length > 4 ) {
				isNewShow = !item[4].equals("");
			}

			// Each entry needs at least four fields, and the third must parse as an integer, or
			// the call throws.
			mItems.getList().add( new OrderSettingItem(isShow, item[1], Integer.parseInt(item[2]), item[3], isNewShow) );
		}

		tabHeader.reOrderHeader(mItems);

		// Reordering happens before the save, so the new order is shown even when saving fails.
		if(!tabHeader.saveConfigFile()){
			Util.getMainActivity().toastMessage(ItemData.IIiIIiiIIII(""), Toast.LENGTH_LONG);
		}
	}

	public void SetSelectedImage(String imgName) {
		this.tabHeader.setSelectedImage(imgName);
	}

	/** Add Tap Page */
	public void AddTabPage(String pageId, String caption, String linkfile) {

		// The new page's position in pages is its header index; tabCount is increased by one with
		// it.
		int oldIndex = pages.size();
		tabCount = tabCount + 1;

		tabHeader.addHeaderType("");

		// Tap Page info Setting
		CtlFormTabPage page = new CtlFormTabPage(getContext(), formManager, controlManager, this);
		page.setCtlName(pageId);
		page.setCaption(caption);
		page.setLinkFile(linkfile);

		int swidth = layoutInfo.getPos(LAYOUT.WIDTH);
		int sheight = layoutInfo.getPos(LAYOUT.HEIGHT)-getTabHeaderOffset();
		// Sized to width and height minus the header offset, without the bar height that
		// relayoutChildren subtracts in pager mode.
		page.changeLayout(swidth, sheight);
		pages.add(page);

		//add View and adjust tapPage
		tabHeader.addTabView(caption, oldIndex);
		tabHeader.adjustTabWidth();
		setPagerData(pages);

		// A tab is selected only when nothing is selected yet, for example after clearPage.
		if (currentTabIndex < 0) {
			setCurrentTab(Integer.toString(0));
		}
		setStateIndex();
	}

	/**
	 * Steps one tab by original index and fires OnTabChanged. Presses at the first or last index
	 * are ignored, and hidden tabs are not skipped.
	 */
	@Override public void onArrowClicked(int direction) {
		if (direction < 0 && currentTabIndex <= 0) {
			return;
		}
		// The upper bound comes from tabCount, so with tabCount 4 and tab 3 current, a forward
		// press does nothing.
		if (direction > 0 && currentTabIndex >= tabCount - 1) {
			return;
		}

		if (direction < 0) {
			setCurrentTab(currentTabIndex - 1, true);
		} else if (direction > 0) {
			setCurrentTab(currentTabIndex + 1, true);
		}
	}

	@Override public void offsetLayout(boolean horzRect, boolean xPos, boolean ltRB, int offset)
	{
		if (layoutInfo == null) return;
		layoutInfo.offsetLayout(horzRect, xPos, ltRB, offset);
	}

	/**
	 * Toggles both the shimmer view and its parent, when it has one; it does nothing until
	 * initAfterCreate has created the shimmer.
	 */
	@Override public void setShimmerVisible(boolean visible) {
		if (shimmerView == null) return;
		if (shimmerView.getParent() != null) {
			((View)shimmerView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fills index 0 into vertLayout and index 1 into horzLayout as left, top, right, bottom. It
	 * returns false without touching either when either Rect is null.
	 */
	@Override public boolean getLayoutInfo(Rect vertLayout, Rect horzLayout)
	{
		if (vertLayout != null && horzLayout != null)
		{
			vertLayout.set(layoutInfo.m_nLeft[0], layoutInfo.m_nTop[0],
					layoutInfo.m_nLeft[0] + layoutInfo.m_nWidth[0],
					layoutInfo.m_nTop[0] + layoutInfo.m_nHeight[0] );
			horzLayout.set(layoutInfo.m_nLeft[1], layoutInfo.m_nTop[1],
					layoutInfo.m_nLeft[1] + layoutInfo.m_nWidth[1],
					layoutInfo.m_nTop[1] + layoutInfo.m_nHeight[1] );
			return true;
		}
		return false;
	}

	/**
	 * Keeps only items whose header button at the same index is visible, so data must be in header
	 * order. It does nothing without a pager.
	 */
	private void setPagerData(List data) {
		if (pageAdapter != null) {
			List<Object> displayData = new ArrayList<Object>();
			for (int i = 0; i < data.size(); i++) {
				if (tabHeader.isVisibleTabButton(i)) {
					displayData.add(data.get(i));
				}
			}

			pageAdapter.m_arrData = displayData;
			// Setting the adapter again makes ViewPager2 drop and rebind every page, which moves
			// each page view into a new host.
			viewPager.setAdapter(pageAdapter);
		}
	}

	/**
	 * A fixed id; initAfterCreate also passes it to ShimmerView.
	 */
	@Override public int getControlID() {
		return 10;
	}

	@Override public View getView() {
		return this;
	}

	@Override public void initDone() {}

	public void refreshControl() {}

	@Override public boolean updateInputData(UpdateDataInfo info) {
		return false;
	}

	@Override public boolean updateOutputData(UpdateDataInfo info) {
		return false;
	}

	@Override public void updateRealData(UpdateDataInfo info) {}

	/**
	 * Each item is a fresh FrameLayout host; the CtlFormTabPage views live longer and are moved
	 * between hosts whenever they are bound.
	 */
	private class TabPageAdapter extends RecyclerView.Adapter<TabPageAdapter.PageHolder> {
		public List<Object> m_arrData = new ArrayList<Object>();

		public TabPageAdapter() {}

		@Override
		public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Hosts fill the RecyclerView, which ViewPager2 requires of its pages.
			FrameLayout pageLayout = new FrameLayout(parent.getContext());
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			pageLayout.setLayoutParams(params);
			return new PageHolder(pageLayout);
		}

		@Override
		public void onBindViewHolder(CtlFormTab.TabPageAdapter.PageHolder holder, int position) {
			FrameLayout parent = (FrameLayout) holder.itemView;
			parent.removeAllViews();
			CtlFormTabPage viewPage = (CtlFormTabPage) pageAdapter.m_arrData.get(position);
			// A view can have only one parent, so the page is detached from any earlier host
			// before being added here.
			if (viewPage.getParent() != null) {
				((ViewGroup) viewPage.getParent()).removeView(viewPage);
			}
			// The page is sized from the pager's layout params rather than the host, so it follows
			// relayoutChildren's size.
			ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
			parent.addView(viewPage, lp.width, lp.height);
			viewPage.loadPageView();
		}

		@Override
		public int getItemCount() {
			return m_arrData == null ? 0 : m_arrData.size();
		}

		class PageHolder extends RecyclerView.ViewHolder {
			PageHolder(View itemView) {
				super(itemView);
			}
		}
	}
	/**
	 * Unloads the old page only if the tab still differs when the message arrives, so a quick
	 * switch back leaves it loaded.
	 */
	public class FormTabHandler extends Handler{
		CtlFormTab tab;
		public FormTabHandler(CtlFormTab go){tab = go;}

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){

				int oldIndex = msg.arg2;
				// Reads the index back through getCurrentTab, so that string must parse as a plain
				// integer.
				int currentIndex = Integer.parseInt(tab.getCurrentTab());
				if(oldIndex == currentIndex){
					return;
				}

				tab.unloadPage(oldIndex);
			}
		}
	}
}
