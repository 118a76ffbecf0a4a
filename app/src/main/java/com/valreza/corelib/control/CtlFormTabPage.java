/*
 * Implements one page of a tab control as a form layout that loads a linked form file into itself
 * and exposes its settings to the script engine by property name. The static loadFunction reads a
 * JSON description, registers a class's getters, setters and fields with a ScriptObject, and fills
 * two shared reflection maps; setProperty and getProperty then dispatch through those maps to the
 * public ctl_ accessors. Positional setters store values in a LAYOUT object and re-apply it for
 * the form manager's current screen type. When the page is loaded, createForm sizes and attaches
 * the linked form, and initAfterCreate can add a shimmer placeholder bound to data sources.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.form.anim.AniStepIn;
import com.valreza.corelib.security.Fido.FidoAuth;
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

public class CtlFormTabPage extends FormLayout implements ICtlBase
{
	Context context;
	
	FormManager formManager;
	ControlManager		controlManager;

	String ctlName;
	String caption;
	String linkFile;
	boolean loadingType = false;
	int bgColor = 0;
	boolean sendGA =true;

	/**
	 * Static, so these maps are shared by every page instance and filled only by loadFunction,
	 * keyed by the bare property name. Until loadFunction has run for this class, setProperty does
	 * nothing and getProperty returns an empty string.
	 */
	static Map<String, Method> setterMethods = new HashMap<>();
	static Map<String, Method> getterMethods = new HashMap<>();
	String[] eventTr;
	LAYOUT layout;
	ViewGroup.MarginLayoutParams params;
	int bgAlpha = 255;
	CtlFormTab tabControl;
	/**
	 * Stays -1 until setOrgIndex is called by the owner.
	 */
	int orgIndex = -1;
	private boolean skeleton = false;
	private String[] skeletonTr = null;
	private ShimmerView shimmer = null;

	public CtlFormTabPage(Context context, FormManager manager, ControlManager controlManager, CtlFormTab tabControl) {
		super(context);
		this.context = context;
		formManager = manager;
		this.controlManager = controlManager;
		this.tabControl = tabControl;
		layout = new LAYOUT(manager);
	}

	/**
	 * Returns true only when linkFile is non-empty and setFormControl yields a form; any exception
	 * is swallowed and reported as false. Size comes from the view's layout params when present,
	 * otherwise from the width and height stored in layout, which covers a page that has not been
	 * attached yet.
	 */
	private boolean createForm()
	{
		boolean isOpen = false;
		try {
			if(linkFile != null &&  0 != linkFile.length()) {

				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				int width = 0, height = 0;
				if (layoutParams == null) {
					width = getWidthVal();
					height = getHeightVal();
				} else {
					width = layoutParams.width;
					height = layoutParams.height;
				}

				// The form name joins the tab control's name, a decoded string and this page's
				// name, so pages in different tabs with the same page name get distinct forms.
				String uniqueNm = tabControl.getCtlName() + FidoAuth.decodeString("") + ctlName;
				CtlForm form = setFormControl(linkFile, true, formManager, width, height, uniqueNm);
				if (form == null) {
					return false;
				}
				// Until a form loads, sendGA keeps its default of true.
				sendGA = form.isSendGA();
				isOpen = true;
			}
		} catch (Exception e) {
		}
		return isOpen;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void unloadForm() {
		// Only pages with loadingType set release their form instance here; other pages keep
		// theirs.
		if(loadingType)
			clearInstance();
	}

	public void refreshForm() {
		FormManager form = getFormManager();
		if(form != null)
			form.onRefresh();
	}

	@Override
	public void clearAllRequest() {
		super.clearAllRequest();
	}

	public void callCloseFormEvent() {
		FormManager form = getFormManager();
		if(form != null) {
			form.onFormCloseWithChild();
		}
	}

	/**
	 * Registers one class with the script engine in a fixed order: begin with the total entry
	 * count, add each method and field entry, then end. The count is one per get flag plus one per
	 * set flag of each method entry, plus one per field entry; for example, one method with get
	 * and set, one with get only, and three fields give 2 + 1 + 3 = 6. Any exception is printed
	 * and ends registration early.
	 */
	public static void loadFunction(ScriptObject scriptObject, JSONObject json) {

		try {
			int regId = json.getInt(AniStepIn.decodeText(""));
			String vaname = json.getString("");
			String classPath;
			Class<?> clsPath = null;

			Object o = json.get(FidoAuth.decodeString(""));
			if(o instanceof JSONArray)
			{
				String classPathRoot =  json.getString(AniStepIn.decodeText(""));
				JSONArray jsonClassPath = (JSONArray)o;
				int i=0;
				// Candidate class names are tried in array order and the first that loads wins; if
				// none loads, clsPath ends null.
				for(i=0; i < jsonClassPath.length(); i++)
				{
					classPath = jsonClassPath.getString(i);
					try
					{
						clsPath = Class.forName(classPathRoot + FidoAuth.decodeString("") + classPath);
						break;
					}
					catch(Exception e)
					{
						clsPath = null;
					}
				}
			}
			else if( o instanceof String ){
				classPath = (String)o;
				String classPathRoot =  json.getString(AniStepIn.decodeText(""));
				// A single class name that fails to load throws into the outer catch before
				// beginRegMetaExtObject, so nothing is registered.
				clsPath = Class.forName(classPathRoot + FidoAuth.decodeString("") + classPath);
			}
			else
			{
				// Anything other than a string or an array is rejected before registration starts.
				throw new IllegalArgumentException(AniStepIn.decodeText(""));
			}

			JSONArray myMethodArray = json.optJSONArray(FidoAuth.decodeString(""));
			JSONArray myFieldArray = json.optJSONArray(AniStepIn.decodeText(""));
			String methodName;
			String getMethodName;
			String setMethodName;
			String getPrefix;
			String setPrefix;
			String fieldName;
			String fieldSetFuncName;
			String fieldGetFuncName;
			boolean expandNative;
			int count = 0;
			// This first pass only counts entries, because beginRegMetaExtObject needs the total
			// before any entry is added.
			if(myMethodArray != null) {
				for (int i = 0; i < myMethodArray.length(); i++) {
					JSONObject jsonFcn = myMethodArray.getJSONObject(i);
					boolean bSet = jsonFcn.optBoolean(FidoAuth.decodeString(""), false);
					boolean bGet = jsonFcn.optBoolean(AniStepIn.decodeText(""), false);
					if(bGet) count++;
					if(bSet) count++;
				}
			}
			if(myFieldArray != null) count += myFieldArray.length();


			scriptObject.beginRegMetaExtObject(regId, vaname, count);

			if(myMethodArray != null) {
				for (int i = 0; i < myMethodArray.length(); i++) {
					JSONObject jsonFcn = myMethodArray.getJSONObject(i);
					methodName = jsonFcn.getString(FidoAuth.decodeString(""));
					boolean bGet = jsonFcn.optBoolean(AniStepIn.decodeText(""), false);
					boolean bSet = jsonFcn.optBoolean(FidoAuth.decodeString(""), false);
					setMethodName = null;
					getMethodName = null;
					getPrefix = AniStepIn.decodeText("");
					setPrefix = FidoAuth.decodeString("");
					if (bGet == true) {
						getPrefix = AniStepIn.decodeText("");
						getMethodName = getPrefix + methodName;
						// getMethod finds only public methods, which is why the ctl_ accessors are
						// public; a missing one throws NoSuchMethodException and stops the
						// remaining registration.
						getterMethods.put(methodName, clsPath.getMethod(getMethodName));
						getPrefix = "";
					}
					if (bSet == true) {
						setPrefix = FidoAuth.decodeString("");
						setMethodName = setPrefix + methodName;
						// Setters are looked up with a single String parameter, matching
						// setProperty, which always passes the value as a String.
						setterMethods.put(methodName, clsPath.getMethod(setMethodName, String.class));
						setPrefix = "";
					}
					scriptObject.addRegMetaExtObject(regId, methodName, clsPath, getMethodName, setMethodName, getPrefix, setPrefix, true);
				}
			}

			if(myFieldArray != null)
			{
				for(int i=0; i < myFieldArray.length(); i++) {
					JSONObject jsonFcn = myFieldArray.getJSONObject(i);
					fieldName = jsonFcn.getString(AniStepIn.decodeText(""));
					fieldGetFuncName = jsonFcn.getString(FidoAuth.decodeString(""));
					fieldSetFuncName = jsonFcn.getString(AniStepIn.decodeText(""));
					expandNative = jsonFcn.getBoolean(FidoAuth.decodeString(""));
					// Field entries are registered by function name only and are not put in the
					// reflection maps, so setProperty and getProperty cannot reach them.
					scriptObject.addRegMetaExtObject(regId, fieldName, clsPath, null, null, fieldGetFuncName, fieldSetFuncName, expandNative);
				}
			}
			scriptObject.endRegMetaExtObject(regId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public String ctl_get_name()
	{
		return getCtlName();
	}
	public void ctl_set_name(String value){
		setCtlName(value);
	}
	public String ctl_get_linkfile()
	{
		return "";
	}
	public void ctl_set_linkfile(String value){
		setLinkFile(value);
	}
	public String ctl_get_loadingtype()
	{
		return "";
	}
	public void ctl_set_loadingtype(String value){
		setLoardingType(value);
	}
	public String ctl_get_caption()
	{
		return getCaption();
	}
	public void ctl_set_caption(String value){
		setCaption(value);
	}

	public void ctl_set_skeleton(String value) {
		skeleton = "".equals(value);
	}

	public boolean ctl_get_skeleton() {
		return skeleton;
	}

	public void ctl_set_skeleton_tr(String value) {
		// A null value throws here; spaces are removed before splitting so ids such as those
		// passed to connectSkeletonData carry no padding.
		skeletonTr = value.replace(" ", "").split("");
	}

	@Override
	public int getLeftPos()
	{
		return layout.getPos(LAYOUT.LEFT);
	}
	@Override
	public void setLeftPos(String value) {
		// Each positional setter re-applies the layout for the current screen type right away, so
		// the change shows without a separate layout call.
		layout.setPos(LAYOUT.LEFT, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getTopPos()
	{
		return layout.getPos(LAYOUT.TOP);
	}
	@Override
	public void setTopPos(String value) {
		layout.setPos(LAYOUT.TOP, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getWidthVal()
	{
		return layout.getPos(LAYOUT.WIDTH);
	}
	@Override
	public void setWidthVal(String value) {
		layout.setPos(LAYOUT.WIDTH, value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public int getHeightVal()
	{
		return layout.getPos(LAYOUT.HEIGHT);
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
	@Override
	public void setVisible(String value) {
		layout.setVisible(value);
		setLayout(formManager.getScreenType());
	}

	@Override
	public void setLayoutVert(String vert) {
		layout.setLayoutProps(vert, 0);
		// Index 0 holds the vertical settings and index 1 the horizontal ones; a false entry hides
		// the view, but nothing here makes it visible again.
		if(!layout.m_isVisible[0])
			setVisibility(View.INVISIBLE);
	}
	@Override
	public void setLayoutHorz(String horz) {
		layout.setLayoutProps(horz, 1);
		if(!layout.m_isVisible[1])
			setVisibility(View.INVISIBLE);
	}
	/***********************************************************************
	 * FID   : changeLayout
	 * PARAM : width - width value
	 * PARAM : height - height value
	 ***********************************************************************/
	@Override
	public void changeLayout(int width, int height)
	{
		// With no params yet, new MarginLayoutParams are created at the given size. Existing
		// params get the new size only when they are MarginLayoutParams; other types are set back
		// unchanged. recalcLayout then runs with the requested size in both cases.
		ViewGroup.LayoutParams params = getLayoutParams();
		if(params == null) {
			params = new ViewGroup.MarginLayoutParams(width, height);
			setLayoutParams(params);
		}
		else {
			if(params instanceof ViewGroup.MarginLayoutParams)
			{
				params.width = width;
				params.height = height;
			}
			setLayoutParams(params);
		}
		recalcLayout(width, height);
	}
	@Override
	public void setLayout(int screenType){
		layout.changeLayout(this, screenType);
	}

	@Override
	public void changeLayoutMode(int screenType){
		ViewGroup.LayoutParams params = getLayoutParams();
		// Without layout params there is no size to carry into the new mode, so the call is
		// skipped.
		if(params == null)
			return;

		setLayoutMode(screenType, params.width, params.height);
	}
	/***********************************************************************
	 * FID   : setBgColor
	 * PARAM : color - background color value
	 ***********************************************************************/
	private void setBgColor(int color){
		// bgColor is kept because initAfterCreate passes it to the shimmer; the alpha is applied
		// after setBackgroundColor because that call replaces the background drawable.
		bgColor = color;
		setBackgroundColor(color);
		if(bgAlpha != 255) {
			Drawable drawable = getBackground();
			drawable.setAlpha(bgAlpha);
		}
	}

	private void setBgColor(String s){ setBgColor(Util.makeColor(s)); }

	private void setBgAlpha(int alpha){
	}

	private void setBgAlpha(String s){
	}
	private void setEventTr(String s){
		eventTr = s.split("");
	}

	private String[] findParentPopup(){
		return eventTr;
	}
	public void setLinkFile(String s){
		// Re-setting the same string instance is skipped; a new link only takes effect on a later
		// createForm.
		if(linkFile == s)
			return;

		linkFile = s;

		return;
	}
	private String findWaittingPopup(){
		return linkFile;
	}
	private void setLoardingType(String s){
		loadingType = "".equals(s);
	}
	private boolean isLoadingType(){ return loadingType; }
	@Override
	public String getCtlName(){
		return ctlName;
	}
	@Override
	public void setCtlName(String s){
		ctlName = s;
	}

	/**
	 * Keys without a registered setter are ignored, and invocation errors are printed rather than
	 * passed to the caller.
	 */
	private void setPropMethod(String key, Object... value)
	{
		try
		{
			if(setterMethods.containsKey(key))
			{
				Method m = setterMethods.get(key);
				m.invoke(this, value);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	private String invokeGetter(String key, Object... value)
	{
		try
		{
			Method m = getterMethods.get(key);
			// A getter returning null makes toString throw; the catch then leads to an empty
			// string, the same result as an unknown key.
			if(m != null)
				return m.invoke(this, value).toString();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void setProperty(String key, String value) {
		// Null keys are dropped before the map lookup.
		if(key!=null) setPropMethod(key, value);
	}

	@Override
	public String getProperty(String key) {
		// Passing null as the varargs array makes Method.invoke treat it as an empty argument
		// list, which fits the no-argument ctl_get_ methods.
		return invokeGetter(key,null);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		// The params object is created once and reused, but its margins are reset on every call.
		if (params == null) {
			params = new FixedLayout.LayoutParams(2, 3);
		}
		params.setMargins(0, 1, 0, 0);
		return params;
	}

	/***********************************************************************
	 * FID   : initWithXMLAttribute
	 * PARAM : pXML- TBXML handle
	 * PARAM : elem - XML Element
	 ***********************************************************************/
	@Override
	public boolean initWithXMLAttribute(TBXML pXML, TBXML.TBXMLElement elem)
	{
		// Each XML attribute is applied through setProperty in document order, so a later
		// duplicate overrides an earlier one; the result is always false.
		TBXML.TBXMLAttribute attribute = elem.firstAttribute;
		while(attribute != null)
		{
			final String key = pXML.attributeName(attribute);
			final String value = pXML.attributeValue(attribute);
			setProperty(key, value);
			attribute = attribute.next;
		}
		return false;
	}

	public boolean loadPageView()
	{
		// Returns false if already loaded. Otherwise it returns true even when createForm fails,
		// so callers cannot tell a failed load from a successful one. A page that already has a
		// form manager skips createForm.
		if(isLoaded())
			return false;

		if(getFormManager() != null ){
			return true;
		}
		createForm();
		return true;
	}

	/***********************************************************************
	 * FID   : initAfterCreate
	 ***********************************************************************/
	@Override
	public void initAfterCreate() {
		// Shimmer is built only when skeleton was set through ctl_set_skeleton before this call;
		// skeletonTr must also be set beforehand for any data links to form.
		if (skeleton) {
			shimmer = ShimmerView.createShimmerView(context, layout, controlManager, bgColor, getControlID());
			connectSkeletonData();
		}
	}

	private void connectSkeletonData() {
		if (formManager != null) {
			DataManager dm = formManager.getDataManager();
			if (dm != null && skeletonTr != null) {
				// Each skeleton id links this control to the data manager, which can later toggle
				// the placeholder through setShimmerVisible.
				for (int i = 0; i < skeletonTr.length; i++) {
					dm.connectToSkeltonControl(skeletonTr[i], this);
				}
			}
		}
	}

	@Override
	public int getControlID() {
		return 31;
	}

	/***********************************************************************
	 * FID   : procMessage
	 * PARAM : msgType - message type
	 ***********************************************************************/
	@Override
	public String procMessage(String msgType, String json, Object info) {
		return null;
	}

	/***********************************************************************
	 * FID   : initProperty
	 * PARAM : attrName - attribute name
	 * PARAM : attrValue - attribute value
	 ***********************************************************************/
	@Override
	public void initProperty(String attrName, String attrValue) {

	}

	/***********************************************************************
	 * FID   : initDone
	 ***********************************************************************/
	@Override
	public void initDone() {

	}

	/***********************************************************************
	 * FID   : onThemeChanged
	 ***********************************************************************/
	@Override
	public void onThemeChanged() {

	}

	@Override
	public void reloaded() {
		// Relies on formManager, which destroy clears, so this must not run after destroy.
		reloadForm(formManager.getOpenLinkData());
	}

	@Override
	public void destroy() {
		// Only pages with loadingType set release their layout; all references are then dropped,
		// and offsetLayout returns early once layout is null.
		if(loadingType)
			releaseLayout();
		layout = null;
		ctlName = caption = linkFile = null;
		eventTr = null;
		formManager = null;
		controlManager = null;
		params = null;
		tabControl = null;
	}

	/***********************************************************************
	 * FID   : updateInputData
	 ***********************************************************************/
	@Override
	public boolean updateInputData(UpdateDataInfo pdinfo)
	{
		return false;
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo pdinfo) {
		return false;
	}

	@Override
	public void updateRealData(UpdateDataInfo pdinfo) {

	}

	@Override
	public void onChangeParentSize(int a, int b, int c, int d) {
	}

	@Override
	public String getControlType() {
		return "";
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public void setCaption(String value) {
		caption = value;
	}

	@Override
	public void changeLayoutProps(int nType)
	{
		layout.changeLayoutProps(nType);
	}

	public void setOrgIndex(int idx) {
		orgIndex = idx;
	}

	public int getOrgIndex() {
		return orgIndex;
	}

	@Override
	public View getView() {
		return (View)this;
	}

	@Override
	public boolean getLayoutInfo(Rect prevPos, Rect currPos)
	{
		if(prevPos == null || currPos == null)
			return false;

		// Index 0 fills prevPos and index 1 fills currPos, each as left and top plus width and
		// height; left 10, top 20, width 100 and height 50 give the rectangle (10, 20, 110, 70).
		prevPos.set(layout.m_nLeft[0] ,layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
		currPos.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);

		return true;
	}

	@Override
	public void offsetLayout(boolean bVert, boolean bHorz, boolean bMove, int nScreenType) {
		if (layout == null)
			return;

		layout.offsetLayout(bVert, bHorz, bMove, nScreenType);
	}

	@Override
	public void setShimmerVisible(boolean visible) {
		if (shimmer == null) return;
		// The shimmer's parent is toggled too, and GONE is used rather than INVISIBLE so a hidden
		// placeholder takes no space.
		if(shimmer.getParent() != null) ((View)shimmer.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
		shimmer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isSendGA() {
		return sendGA;
	}

}
