/*
 * A tab page view owned by a tab control, which places itself through a LAYOUT helper keyed by the
 * form manager's screen type. The static loadFunction reads a JSON descriptor, finds a class by
 * reflection and registers its getters, setters and properties with a ScriptObject, filling static
 * maps that setProperty and getProperty later use to call the ctl_get_ and ctl_set_ methods by
 * name. initWithXMLAttribute keeps a copy of the page's XML element. loadPageView then applies its
 * attributes as properties and builds the child controls in a new ControlManager, and
 * removeTabPage tears them down. A skeleton flag set as a property makes initAfterCreate create a
 * shimmer view and connect data items to it.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.util.LayoutUtil;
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

public class CtlTabPage extends FixedLayout implements ICtlBase {
	/**
	 * bodyType starts at TYPE_DEFALT; setBodyType stores whatever integer it parses, without
	 * checking it against these constants.
	 */
	public static final int TYPE_DEFALT = 0;
	public static final int TYPE_BG_COLOR = 1;
	public static final int TYPE_BG_IMG = 2;
	
	Context context;
	ViewGroup.MarginLayoutParams params;
	
	TBXML xml;
	
	/**
	 * Created in the constructor so that position setters work before loadPageView; its per-mode
	 * arrays at index 0 and 1 are read back by getLayoutInfo.
	 */
	LAYOUT layout;
	
	FormManager formManager;
	ControlManager controlManager; 
	
	/**
	 * Supplies the form manager and acts as parent for the page's own ControlManager built in
	 * loadPageView.
	 */
	ControlManager parentControlManager;
	CtlTab ownerTab; 
	
	String ctlName;
	String caption;
	
	int bgColor = 0;
	int bodyType = TYPE_DEFALT;
	/**
	 * 255 is opaque; setBgColor reapplies the alpha only when it differs from 255.
	 */
	int bgAlpha = 255;
	
	private boolean skeleton = false;
	private String [] skeletonTr = null;
	private ShimmerView shimmerView = null;
	
	/**
	 * Filled by setEventTr from a delimited list and returned as is by getEventTr; null until that
	 * property is set.
	 */
	String [] eventTr;

	
	/**
	 * Static, so the maps are shared by every instance: loadFunction fills them once per
	 * registration, a later entry with the same name replaces the earlier Method, and each Method
	 * is invoked on whichever page receives the property.
	 */
	static Map<String, Method> setMethods = new HashMap<String, Method>();
	static Map<String, Method> getMethods = new HashMap<String, Method>();

	/**
	 * controlManager stays null until loadPageView runs, so initDone and reloaded do nothing
	 * before then.
	 */
	public CtlTabPage(FormManager formManager, ControlManager parentControlManager, CtlTab ownerTab) {
		super(ownerTab.getContext());
		
		this.context = ownerTab.getContext();
		this.formManager        = formManager;
		this.parentControlManager = parentControlManager;
		this.ownerTab = ownerTab;
		
		layout = new LAYOUT(formManager);
	}
	
	@Override
	public String getCtlName() {
		return ctlName;
	}

	@Override
	public void setCtlName(String name) {
		this.ctlName = name;
	}
	
	////////////////////////////////////////////////////////////////////////
	
	public static void loadFunction(ScriptObject so, JSONObject jo) {
		// Processing stops at the first exception, which is only printed; if that happens after
		// beginRegMetaExtObject, endRegMetaExtObject is not called.
		try {
			int regId            = jo.getInt(SocketEventDispatcher.xorDecodeString(""));
			String objName       = jo.getString("");
			Object clsObj        = jo.get(LayoutUtil.decodeXorString(""));
			Class<?> cls         = null;

			// In the array form, the names are tried in order and the first class that loads wins;
			// load failures are ignored, so if none loads, cls stays null.
			if (clsObj instanceof JSONArray) {
				String prefix        = jo.getString(SocketEventDispatcher.xorDecodeString(""));
				JSONArray clsNames   = (JSONArray)clsObj;
				for (int i = 0; i < clsNames.length(); i ++) {
					String clsName = clsNames.getString(i);
					try {
						cls = Class.forName(prefix + LayoutUtil.decodeXorString("") + clsName);
						break;
					} catch (Exception e) {}
				}
			}
			else if (clsObj instanceof String) {
				// In the single-name form, a class that cannot be found throws and ends the whole
				// registration.
				String prefix        = jo.getString(SocketEventDispatcher.xorDecodeString(""));
				String clsName       = (String)clsObj;
				cls = Class.forName(prefix + LayoutUtil.decodeXorString("") + clsName);
			}
			else {
				throw new IllegalArgumentException(SocketEventDispatcher.xorDecodeString(""));
			}

			// 메소드 개수 세기
			int methodCount = 0;
			JSONArray jMethods = jo.optJSONArray(LayoutUtil.decodeXorString(""));
			if (jMethods != null) {
				for (int i = 0; i < jMethods.length(); i ++) {
					JSONObject jMethod = jMethods.getJSONObject(i);
					boolean getMethod = jMethod.optBoolean(LayoutUtil.decodeXorString(""), false);
					boolean setMethod = jMethod.optBoolean(SocketEventDispatcher.xorDecodeString(""), false);
					if (getMethod) methodCount ++;
					if (setMethod) methodCount ++;
				}
			}
			// 속성 개수 세기
			JSONArray jProps = jo.optJSONArray(SocketEventDispatcher.xorDecodeString(""));
			if (jProps != null) { 
				methodCount += jProps.length();
			}

			// 객체 등록 시작
			so.beginRegMetaExtObject(regId, objName, methodCount);
			if (jMethods != null) {
				for (int i = 0; i < jMethods.length(); i ++) {
					JSONObject jMethod = jMethods.getJSONObject(i);
					
					String methodName = jMethod.getString(LayoutUtil.decodeXorString(""));
					
					boolean getFlag = jMethod.optBoolean(SocketEventDispatcher.xorDecodeString(""), false);
					boolean setFlag = jMethod.optBoolean(LayoutUtil.decodeXorString(""), false);
							
					String methodGetName = null;
					String getCast = SocketEventDispatcher.xorDecodeString("");

					String methodSetName = null;
					String setCast = LayoutUtil.decodeXorString("");
	
					// The getter is looked up with no parameters and stored under the bare method
					// name, so getProperty(name) finds it; the getter's cast is cleared only when
					// the getter exists.
					if (getFlag) {
						methodGetName = SocketEventDispatcher.xorDecodeString("") + methodName;
						getMethods.put(methodName, cls.getMethod(methodGetName, new Class<?>[] {}));
						getCast = "";
					}
					// Setters are looked up with a single String parameter, matching the signature
					// of every ctl_set_ method here.
					if (setFlag) {
						methodSetName = LayoutUtil.decodeXorString("") + methodName;
						setMethods.put(methodName, cls.getMethod(methodSetName, new Class<?>[] { String.class }));
						setCast = "";
					}
	
					// An entry with neither flag is still registered, with null getter and setter
					// names.
					so.addRegMetaExtObject(regId, methodName, cls, methodGetName, methodSetName, getCast, setCast, true);
				}
			}
			if (jProps != null) {
				for (int i = 0; i < jProps.length(); i ++) {
					JSONObject jProp = jProps.getJSONObject(i);
					String propName  = jProp.getString(SocketEventDispatcher.xorDecodeString(""));
					String propFunc  = jProp.getString(LayoutUtil.decodeXorString(""));
					String propType  = jProp.getString(SocketEventDispatcher.xorDecodeString(""));
					boolean propDisp = jProp.getBoolean(LayoutUtil.decodeXorString(""));
					// Properties are registered without Java accessors; their function and type
					// strings go in the two cast positions.
					so.addRegMetaExtObject(regId, propName, cls, null, null, propFunc, propType, propDisp);
				}
			}
			so.endRegMetaExtObject(regId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The ctl_ accessors are the reflective targets of loadFunction; each one forwards to the
	 * matching ICtlBase method.
	 */
	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_name(String val) {
		setCtlName(val);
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
		return visibleText();
	}

	public void ctl_set_visible(String val) {
		setVisible(val);
	}
	
	/**
	 * The vertical and horizontal layout settings are not reported back, so these getters return a
	 * fixed literal.
	 */
	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_vert(String val) {
		setLayoutVert(val);
	}
	
	public String ctl_get_ly_horz() {
		return "";
	}

	public void ctl_set_ly_horz(String val) {
		setLayoutHorz(val);
	}
	
	public String ctl_get_tabbodybgcolor() {
		return "";
	}
	
	public void ctl_set_tabbodybgcolor(String val) {
		setBgColor(val);
	}
	
	public void ctl_set_eventtr(String val) {
		setEventTr(val);
	}
	
	public void ctl_set_tabbodytype(String val) {
		setBodyType(val);
	}
	
	public void ctl_set_skeleton(String val) {
		// Only an exact, case-sensitive match turns skeleton on; any other value, including null,
		// turns it off.
		skeleton = "".equals(val);
	}
	
	public boolean ctl_get_skeleton() {
		return skeleton;
	}
	
	public void ctl_set_skeleton_tr(String val) {
		// Spaces are removed before splitting; a null value throws inside the reflective call, and
		// setPropMethod catches that.
		skeletonTr = val.replace(" ", "").split("");
	}
	//////////////////////////
	// pos
	//////////////////////////		
	@Override
	public  int getLeftPos() {
		// getPos gives the resolved integer position, while the *Text helpers format
		// layout.getPosV, the value as it was set.
		return layout.getPos(LAYOUT.LEFT);
	}
	
	private String leftPosText() {
		return String.format(SocketEventDispatcher.xorDecodeString(""), layout.getPosV(LAYOUT.LEFT));
	}
	
	@Override
	public  void setLeftPos(String val) {
		// Each position, size and visibility setter re-applies the layout for the current screen
		// type right away, so setting several values lays the view out once per value.
		layout.setPos(LAYOUT.LEFT, val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public  int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}
	
	private String topPosText() {
		return String.format(LayoutUtil.decodeXorString(""), layout.getPosV(LAYOUT.TOP));
	}
	
	@Override
	public  void setTopPos(String val) {
		layout.setPos(LAYOUT.TOP, val);
		setLayout(formManager.getScreenType());
			
	}

	@Override
	public  int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}
	
	private String widthText() {
		return String.format(SocketEventDispatcher.xorDecodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public  void setWidthVal(String val) {
		layout.setPos(LAYOUT.WIDTH, val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public  int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}
	
	private String heightText() {
		return String.format(LayoutUtil.decodeXorString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public  void setHeightVal(String val) {
		layout.setPos(LAYOUT.HEIGHT, val);
		setLayout(formManager.getScreenType());
	}
		
	@Override
	public  boolean isVisible() {
		return layout.isVisible();
	}
	
	private String visibleText() {
		return layout.isVisible() ? "" : "";
	}

	@Override
	public  void setVisible(String val) {
		layout.setVisible(val);
		setLayout(formManager.getScreenType());
	}

	@Override
	public void setLayoutVert(String val) {
		layout.setLayoutProps(val, 0);
		// The page is hidden when the layout marks it invisible for this axis; nothing here makes
		// it visible again.
		if(!layout.m_isVisible[0]) {
			setVisibility(INVISIBLE);
		}
	}
	
	@Override
	public void setLayoutHorz(String val) {
		layout.setLayoutProps(val, 1);
		if(!layout.m_isVisible[1]) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void setLayout(int screen) {
		layout.changeLayout(this, screen);
	}
	
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public String getControlType() {
		return "";
	}


	@Override
	public String getCaption() {
		return caption;
	}


	@Override
	public void setCaption(String val) {
		this.caption = val;
	}


	@Override
	public String procMessage(String msg, String param, Object sender) {
		return null;
	}


	@Override
	public void initProperty(String name, String val) {
		
	}


	@Override
	public void setProperty(String name, String val) {
		// Null names are ignored, and names with no registered setter do nothing, because
		// setPropMethod checks the static map first.
		if(name != null) { 
			setPropMethod(name, val);
		} 
	}


	@Override
	public String getProperty(String name) {
		// Passing a null array makes Method.invoke call the no-argument getter.
		return invokeGetter(name, (Object[]) null);
	}


	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// The params object is created once and reused, but its margins are reset on every call,
		// overwriting any change a caller made.
		if (params == null) {
			params = new FixedLayout.LayoutParams(2, 3);
		}
		
		params.setMargins(0, 1, 0, 0);
		
		return params;
	}


	@Override
	public boolean initWithXMLAttribute(TBXML xml, TBXML.TBXMLElement elem) {
		// The page keeps its own copy of the element so that loadPageView can build the content
		// later; this method always returns false.
		this.xml = new TBXML(null);
		this.xml.copyElement(xml, elem);
		
		return false;
	}


	/**
	 * Requires initWithXMLAttribute to have run and destroy not to have run, since xml is
	 * dereferenced at once; root attributes are applied first so that ctlName is set before the
	 * page name is built.
	 */
	public boolean loadPageView(int index, boolean _init) {
		TBXML.TBXMLAttribute attr = xml.rootXMLElement().firstAttribute;
		while (attr != null) {
			String attrName = xml.attributeName(attr);
			String attrValue = xml.attributeValue(attr);
			
			setProperty(attrName, attrValue);
			
			attr = attr.next; 
		}
		
		TBXML.TBXMLElement elem = xml.rootXMLElement().firstChild;
		TBXML.TBXMLElement ctlElem = elem.firstChild;
		
    	// Each call makes a new ControlManager and drops any earlier one without tearing it down;
    	// removeTabPage does that teardown.
    	controlManager = new ControlManager(ownerTab.getContext(), this, parentControlManager.getFormManager(), parentControlManager);
    	
    	String tabName = ownerTab.getCtlName();
    	// The page name joins the tab's name and this page's name; with Java string concatenation,
    	// an unset ctlName becomes "null".
    	String pageName = tabName+SocketEventDispatcher.xorDecodeString("")+ctlName;
    	controlManager.setName(pageName);
		
    	// Child controls are created only when the first child element has the expected tag, in
    	// document order; otherwise nothing is built and false is returned.
    	if( xml.elementName(elem).equalsIgnoreCase("")) {
    		while(ctlElem != null) {
    			String ctlTag = xml.elementName(ctlElem);
    			controlManager.makeControl(xml, ctlTag, ctlElem);
    			ctlElem = ctlElem.nextSibling;
    		}
    		
    		// Order matters: script controls are registered, then post-creation setup runs, and
    		// initDone runs only when _init asks for it.
    		controlManager.addScriptControls();	
    		
    		controlManager.initAfterCreate();
    		
    		if (_init) {
	    		controlManager.initDone();
    		}
    		
    		return true;
    	}
    	
		return false;
	}
	
	public void removeTabPage() {
		// Scripts are removed before data is disconnected and the manager destroyed, and nulling
		// the field makes initDone and reloaded no-ops afterwards.
		if (controlManager != null) {
			controlManager.deleteScriptControls();
			controlManager.disconnectData();
			controlManager.destroy();
			controlManager = null;
		}
		removeAllViews();
	}


	@Override
	public void initAfterCreate() {
		if(skeleton) {
			// The shimmer takes bgColor as it stands at this moment, so a colour set later does
			// not reach it.
			shimmerView = ShimmerView.createShimmerView(context, this.layout, this.parentControlManager, bgColor, getControlID());
			connectSkeletonControls();
		}
	}
	
	private void connectSkeletonControls() {
		if(formManager != null) {
			DataManager dm = formManager.getDataManager();
			// This is skipped when there is no form manager, no data manager or no skeleton list;
			// each listed item is connected to this page.
			if(dm != null && skeletonTr != null) {
				for(int i = 0; i < skeletonTr.length; i++) {
					dm.connectToSkeltonControl(skeletonTr[i], this);
				}
			}
		}
	}


	@Override
	public void initDone() {
		if(controlManager != null) {
			controlManager.initDone();
		}
	}


	@Override
	public void reloaded() {
		if(controlManager != null) {
			controlManager.reloaded();
		}
	}


	@Override
	public void destroy() {
		// Only the XML copy is released here; child controls are released by removeTabPage, and
		// loadPageView cannot run after this.
		if (xml != null) {
			xml.clear();
			xml = null;
		}
	}

	
	// 탭바디 관련 메소드
	public void setBgColor(String val) {
		setBgColor(Util.makeColor(val));
	}
	
	public void setBgColor(int bgcolor) {
		this.bgColor = bgcolor;
		// setBackgroundColor replaces the background drawable, so a non-default alpha has to be
		// applied again to the new drawable.
		setBackgroundColor(bgcolor);
		if(bgAlpha != 255) {
			this.getBackground().setAlpha(bgAlpha);
		}
	}
	
	public void setBodyType(String val) {
		// Integer.parseInt throws NumberFormatException on non-numeric input; through setProperty
		// that exception is caught and printed.
		bodyType = Integer.parseInt(val);
	}
	public int getBodyType() {
		return bodyType;
	}
	
	public void setBgAlpha(int alpha) {
		// Values outside 0..255 fall back to opaque: 300 or -1 both become 255.
		if (alpha > 255 || alpha < 0) {
			bgAlpha = 255;
		}
		else {
			bgAlpha = alpha;
		}
		
		// Needs a background to exist, for example after setBgColor, because getBackground returns
		// null when none is set.
		this.getBackground().setAlpha(bgAlpha);
	}
	
	public void setBgAlpha(String val) {
		setBgAlpha(Integer.parseInt(val));
	}
	
	private void setEventTr(String trList) {
		eventTr = trList.split("");
	}
	
	public String[] getEventTr() {
		return eventTr;
	}
	
	@Override
	public void onThemeChanged() {
	}

	@Override
	public void updateRealData(UpdateDataInfo udi) {
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo udi) {
		return false;
	}

	@Override
	public boolean updateInputData(UpdateDataInfo udi) {
		return false;
	}

	@Override
	public void onChangeParentSize(int ptW, int ptH, int oldW, int oldH) {
	}

	
	private void setPropMethod(String name, Object... ps) {
		try {
			if (setMethods.containsKey(name)) {
				// The value is passed as the single argument of the setter; reflection errors are
				// printed and ignored.
				setMethods.get(name).invoke(this, ps);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String invokeGetter(String name, Object... ps) {
		try {
			Method method = getMethods.get(name);
			if (method != null) {
				Object ret = method.invoke(this, ps);
				// A getter that returns null throws here, ends in the catch and yields the same
				// fallback as an unknown name, for example ctl_get_name before a name is set.
				return ret.toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}


	@Override
	public void changeLayoutMode(int mode) {
		setLayout(mode);
	}


	@Override
	public void changeLayoutProps(int val) {
		layout.changeLayoutProps(val);
	}

	
	@Override
	public boolean getLayoutInfo(Rect pt, Rect ii) {
		if (pt == null || ii == null) return false;
		
    	// Each Rect is built as left, top, left+width, top+height from its layout index, pt from 0
    	// and ii from 1; left 10 and width 100 give right 110.
    	pt.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0]+layout.m_nWidth[0], layout.m_nTop[0]+layout.m_nHeight[0]);		
    	ii.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1]+layout.m_nWidth[1], layout.m_nTop[1]+layout.m_nHeight[1]);		

		return true;
	}
	
	@Override
	public void offsetLayout(boolean doX, boolean doY, boolean doW, int _layout_mode) {
		if(layout == null) return;
		layout.offsetLayout(doX, doY, doW, _layout_mode);
		
	}


	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public int getControlID() {
		// The same fixed ID is passed to ShimmerView.createShimmerView in initAfterCreate.
		return 32;
	}
	
	@Override
	public void setShimmerVisible(boolean visible) {
		if (shimmerView==null) return;
		
		// The shimmer's parent is shown or hidden too; GONE also removes both from layout
		// measurement.
		if(shimmerView.getParent() != null) {
			((View)shimmerView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		shimmerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public String getDisplayCaption() {
		return null;
	}
}
