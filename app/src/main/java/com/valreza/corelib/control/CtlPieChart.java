/*
 * Wraps a UIEzPieChart in a LinearLayout so the form engine can place it and drive it through the
 * ICtlBase contract. Properties reach the control by name. The static loadFunction reads a JSON
 * description, finds the getter and setter methods by reflection and stores them in maps that
 * every instance shares; setProperty, initProperty and getProperty then look names up there.
 * Position, size and visibility go to a LAYOUT object that holds separate values for two screen
 * types, index 0 and 1, and each change is re-applied for the form's current screen type. Chart
 * settings are written straight onto the pie chart's fields.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valreza.corelib.control.UIEzPieChart.UIEzPieChart;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlPieChart extends LinearLayout implements ICtlBase {
	/**
	 * Filled by loadFunction and read by setPropMethod. Because it is static, one registration
	 * serves every CtlPieChart, keyed by the property name from the JSON rather than by the Java
	 * method name.
	 */
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	/**
	 * Counterpart of setterMethods for getters that take no parameters, read by invokeGetter.
	 */
	static Map<String, Method> getterMethods = new HashMap<String, Method>();
	String ctlName;
	FormManager formManager;
	ControlManager controlManager;
	ViewGroup.MarginLayoutParams marginParams;
	LAYOUT layout;
	UIEzPieChart pieChart;
	/**
	 * Initialised before the constructor body runs, so the chart created there starts with this
	 * color; setBgColor later keeps this field and the chart in step.
	 */
	private int bgColor = ResourceManager.getColor(16);
	String title ="";

	public CtlPieChart(Context context, FormManager fManager, ControlManager cManager){
		super(context);
		formManager = fManager;
		controlManager = cManager;
		layout = new LAYOUT(fManager);
		pieChart = new UIEzPieChart(context);
		pieChart.setBgColor(bgColor);

		// The chart fills the whole control, so the control's own size from LAYOUT decides the
		// chart's drawing area.
		this.addView(pieChart, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Util.getIMainView().setViewLayerType(this, View.LAYER_TYPE_SOFTWARE);
	}

	private void setPieMargin(String str)
	{
		if ( str.equals("") ) return;
		// Text that is not a number throws NumberFormatException; when called by reflection it
		// reaches setPropMethod wrapped in InvocationTargetException.
		pieChart.margin = Float.parseFloat(str);
	}

	private void setShowPercent(String str)
	{
		pieChart.showPercent = ("".equals(str) ? true : false);
	}

	private void setShowLegend(String str)
	{
		pieChart.showLegend = ("".equals(str) ? true : false);
	}

	private void setShowValue(String str)
	{
		pieChart.showValue = ("".equals(str) ? true : false);
	}

	private void setShadowEffect(String str)
	{
		pieChart.shadowEffect = ("".equals(str) ? true : false);
	}

	private void setShadingEffect(String str)
	{
		pieChart.shadingEffect = ("".equals(str) ? true : false);
	}

	private void setExplodeType(String str)
	{
		if ( str.equals("") ) return;
		int n = Integer.parseInt(str);
		// Codes other than 0, 1 and 2 match no case and leave the previous explode type in place.
		switch(n)
		{
			case 0 : pieChart.explodeType = UIEzPieChart.ExplodeType.NONE; break;
			case 1 : pieChart.explodeType = UIEzPieChart.ExplodeType.ALL; break;
			case 2 : pieChart.explodeType = UIEzPieChart.ExplodeType.MAX; break;
		}
	}

	private void setExplodeRadius(String str)
	{
		if ( str.equals("") ) return;
		// The value is parsed as a float and truncated toward zero, so "12.7" becomes a radius of
		// 12.
		int n = (int)Float.parseFloat(str);
		pieChart.explodeRadius = n;
	}

	private void setDepth(String str)
	{
		if ( str.equals("") ) return;
		pieChart.setDepth(Float.parseFloat(str));
	}

	private void setStyle(String str)
	{
		if ( str.equals("") ) return;
		// Names are compared ignoring case and checked in order; the first match wins, and a name
		// that matches none falls back to the plain pie style.
		if (str.equalsIgnoreCase(TranCompressor.decodeString("")))
		{
			pieChart.style = UIEzPieChart.PieStyle.BAR;
		}
		else if (str.equalsIgnoreCase(UpdateUtil.decodeString("")))
		{
			pieChart.style = UIEzPieChart.PieStyle.COLUMN;
		}
		else if (str.equalsIgnoreCase(TranCompressor.decodeString("")))
		{
			pieChart.style = UIEzPieChart.PieStyle.ARC;
		}
		else if (str.equalsIgnoreCase(UpdateUtil.decodeString("") ))
		{
			pieChart.style = UIEzPieChart.PieStyle.PIE_SQURE;
			pieChart.roundpie = true;
			// The title is copied only when the square style is chosen, so ctl_set_title has to
			// run before ctl_set_style for the title to reach the chart; a later title change is
			// not forwarded here.
			pieChart.m_sTitle = title;
		}
		else
			pieChart.style = UIEzPieChart.PieStyle.PIE;

	}

	public boolean addPieData(double dValue, String strName, String strColor)
	{
		// Util.makeColor turns the color text into an int before the slice is stored; the call
		// always reports true and requests no redraw, unlike clearPieData.
		int n = Util.makeColor(strColor);
		pieChart.addData(dValue, strName, n);
		return true;
	}

	public void clearPieData()
	{
		pieChart.clearData();
		// invalidate schedules a redraw so the emptied chart shows at once.
		pieChart.invalidate();
	}

	private void setBgColor(String str)
	{
		if ( str.equals("") ) return;
		int n = Util.makeColor(str);
		bgColor = n;
		pieChart.setBgColor(bgColor);
	}

	private void setFontSize(String str){ pieChart.setCtlFontSize( str );}

	private void setPieStartAngle(String str)
	{
		// No guard here: the text must parse as a double, or NumberFormatException goes to the
		// reflective caller.
		double n = Double.parseDouble(str);
		pieChart.piestartangle = n;
	}

	// STATIC
	public static void loadFunction(ScriptObject so,JSONObject json)
	{
		// Any exception from JSON access, class loading or method lookup jumps to the catch below,
		// so registration stops partway and endRegMetaExtObject is not called for that window.
		try
		{
			int winno = json.getInt(TranCompressor.decodeString(""));
			String className = json.getString("");
			Object extObjDescObject = json.get(UpdateUtil.decodeString(""));

			Class cls = null;
			// The class is given either as one name or as a list of candidates, each joined to the
			// prefix; for a list the first name that loads wins, and load failures are ignored.
			if ( extObjDescObject instanceof JSONArray )
			{
				String prefix = json.getString(TranCompressor.decodeString(""));
				JSONArray arrClsNames = (JSONArray)extObjDescObject;
				for ( int i = 0 ; i < arrClsNames.length() ; i++ ) 
				{
					String name = arrClsNames.getString(i);
					try
					{
						cls = Class.forName(new StringBuilder().insert(0, prefix).append(UpdateUtil.decodeString("")).append(name).toString());

						break;
					}
					catch( Exception e ){ }
				}				
			}
			else if ( extObjDescObject instanceof String )
			{
				String prefix = json.getString(TranCompressor.decodeString(""));
				String name = (String)extObjDescObject;
				cls = Class.forName(new StringBuilder().insert(0, prefix).append(UpdateUtil.decodeString("")).append(name).toString());
			}
			else
			{
				// Any other JSON type for the class description aborts the whole registration.
				throw new IllegalArgumentException(TranCompressor.decodeString(""));
			}
			
			
			JSONArray arrFuncs = json.optJSONArray(UpdateUtil.decodeString(""));
			JSONArray arrAttrs = json.optJSONArray(TranCompressor.decodeString(""));
			
			// A first pass only counts entries so beginRegMetaExtObject gets the total up front:
			// one per getter flag, one per setter flag and one per attribute. For example, two
			// functions, one with both flags and one with only a setter, plus three attributes
			// give 2 + 1 + 3 = 6.
			int count = 0;
			if ( arrFuncs != null )
			{
				for ( int i = 0 ; i < arrFuncs.length() ; i++ ) 
				{
					JSONObject jsonFunc = arrFuncs.getJSONObject(i);
					boolean bHasGetter = jsonFunc.optBoolean(UpdateUtil.decodeString(""), false);
					boolean bHasSetter = jsonFunc.optBoolean(TranCompressor.decodeString(""), false);
					if ( bHasGetter ) count++;
					if ( bHasSetter ) count++;
				}
			}
			if ( arrAttrs != null )
			{
				count += arrAttrs.length();
			}
			
			so.beginRegMetaExtObject(winno, className, count );
			
			// A second pass over the same functions resolves and registers them, so the count
			// above must match what is added here.
			if ( arrFuncs != null )
			{
				for ( int i = 0 ; i < arrFuncs.length() ; i++ ) 
				{
					JSONObject jsonFunc = arrFuncs.getJSONObject(i);
					String name = jsonFunc.getString(UpdateUtil.decodeString(""));
					boolean bHasGetter = jsonFunc.optBoolean(TranCompressor.decodeString(""), false);
					boolean bHasSetter = jsonFunc.optBoolean(UpdateUtil.decodeString(""), false);
					String getname = null, setname = null;
					String getattr = TranCompressor.decodeString(""), setattr = UpdateUtil.decodeString("");
					if ( bHasGetter )
					{
						getname = new StringBuilder().insert(0, TranCompressor.decodeString("")).append(name).toString();
						// Getters must take no parameters and setters one String; a method that is
						// not found throws NoSuchMethodException and ends registration.
						Method m = cls.getMethod(getname, new Class[0]);
						// Keyed by the JSON name, so a later registration with the same name
						// replaces the earlier Method.
						getterMethods.put(name,  m);
						getattr = "";
					}
					if ( bHasSetter )
					{
						setname = new StringBuilder().insert(0, UpdateUtil.decodeString("")).append(name).toString();
						Method m = cls.getMethod(setname, String.class);
						setterMethods.put(name,  m);
						setattr = "";
					}
					
					// Each function is registered once, whether it has a getter, a setter or both;
					// the flags only decide which method names are non-null.
					so.addRegMetaExtObject(winno, name, cls, getname, setname, getattr, setattr, true);
				}
			}
			if ( arrAttrs != null )
			{
				for ( int i = 0 ; i < arrAttrs.length() ; i++ ) 
				{
					JSONObject jsonAttr = arrAttrs.getJSONObject(i);
					String name = jsonAttr.getString(TranCompressor.decodeString(""));
					String getname = jsonAttr.getString(UpdateUtil.decodeString(""));
					String setname = jsonAttr.getString(TranCompressor.decodeString(""));
					boolean bIsProp = jsonAttr.getBoolean(UpdateUtil.decodeString(""));
					// Attributes pass no Java method names, only the getter and setter names taken
					// from the JSON and their own property flag.
					so.addRegMetaExtObject(winno, name, cls, null, null, getname, setname, bIsProp );
				}
			}
			
			so.endRegMetaExtObject(winno);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
	}
	
	public void ctl_set_name(String v) {
		setCtlName(v);
	}

	public String ctl_get_name() {
		return getCtlName();
	}

	public void ctl_set_left(String v) {
		setLeftPos(v);
	}

	public String ctl_get_left() {
		return getLeftText();
	}

	public void ctl_set_top(String v) {
		setTopPos(v);
	}

	public String ctl_get_top() {
		return getTopText();
	}

	public void ctl_set_width(String v) {
		setWidthVal(v);
	}

	public String ctl_get_width() {
		return getWidthText();
	}

	public void ctl_set_height(String v) {
		setHeightVal(v);
	}

	public String ctl_get_height() {
		return getHeightText();
	}

	public void ctl_set_visible(String v) {
		setVisible(v);
	}

	public String ctl_get_visible() {
		return getVisibleText();
	}

	public void ctl_set_ly_vert(String v) {
		setLayoutVert(v);
	}

	public String ctl_get_ly_vert() {
		return "";
	}

	public void ctl_set_ly_horz(String v) {
		setLayoutHorz(v);
	}

	public String ctl_get_ly_horz() {
		return "";
	}

	public void ctl_set_bgcolor(String v) { setBgColor(v); }

	@Override
	public void changeLayoutMode(int winNo) {
		setLayout(winNo);
	}

	@Override
	public String getControlType() {
		return "";
	}

	@Override
	public String getCtlName() {
		return ctlName;
	}

	@Override
	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String getHeightText() {
		return String.format(TranCompressor.decodeString(""), layout.getPosV(LAYOUT.HEIGHT));
	}

	@Override
	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	private String getLeftText() {
		return String.format(UpdateUtil.decodeString(""), layout.getPosV(LAYOUT.LEFT));
	}

	@Override
	public MarginLayoutParams getParams() {
		// Created once and reused. Width and height are taken at that first call, while every call
		// refreshes the left and top margins from the layout.
		if ( marginParams == null )
			marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH),layout.getPos(LAYOUT.HEIGHT));
		marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return marginParams;
	}

	@Override
	public String getProperty(String sPropName) {
		return invokeGetter(sPropName, null);
	}

	private String invokeGetter(String sPropName, Object args) {
		// A name with no registered getter gives a null Method, so invoke throws. That and any
		// failure of the getter, including a null result, are printed, and the method falls
		// through to the default return.
		try {
			Method m = getterMethods.get(sPropName);
			// a null argument array calls the getter without parameters
			Object obj = m.invoke(this, (Object[]) args);
			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String getTopText() {
		return String.format(TranCompressor.decodeString(""), layout.getPosV(LAYOUT.TOP));
	}

	@Override
	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String getWidthText() {
		return String.format(UpdateUtil.decodeString(""), layout.getPosV(LAYOUT.WIDTH));
	}

	@Override
	public void initProperty(String sName, String sValue) {
		if ( sName != null )
			setPropMethod(sName, sValue);
		
	}

	@Override
	public boolean initWithXMLAttribute(TBXML te, TBXML.TBXMLElement xe) {
		TBXML.TBXMLAttribute ea = xe.firstAttribute;
		// Attributes form a linked list. Each name and value goes through the same setter lookup
		// as setProperty, so attribute names with no registered setter are skipped without error.
		while ( ea != null )
		{
			initProperty(te.attributeName(ea), te.attributeValue(ea));
			ea = ea.next;
		}
		return true;
	}

	@Override
	public boolean isVisible() {
		return  layout.isVisible();
	}

	private String getVisibleText() {
		if ( layout.isVisible() )
			return "";
		else return "";
	}

	@Override
	public void onChangeParentSize(int x, int y, int w, int h) {
		// Only controls marked for auto-resize react, and only the parent's new width and height
		// are used, not x and y.
		if ( !layout.isAutoResize() ) return;
		layout.setAutoResizeRect(this, formManager.getScreenType(), w, h);
	}

	@Override
	public void setCtlName(String obj) {
		ctlName = obj;
	}

	@Override
	public void setHeightVal(String obj) {
		layout.setPos(LAYOUT.HEIGHT, obj);
		// Left, top, width and height all follow this pattern: store the value, then re-apply the
		// layout for the current screen type.
		setLayout(formManager.getScreenType());
	}

	@Override
	public void setLayout(int winNo) {
		layout.changeLayout(this, winNo);
	}

	@Override
	public void setLayoutHorz(String sHorz) {
		layout.setLayoutProps(sHorz, 1);
		// Index 1 holds the horizontal layout values. The control is hidden only when that layout
		// marks it invisible and the form is on screen type 1; this method never makes it visible
		// again.
		if ( (!layout.m_isVisible[1]) && formManager.getScreenType() == 1  )
		{
			setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void setLayoutVert(String sVert) {
		layout.setLayoutProps(sVert, 0);
		// Vertical counterpart: index 0 values, applied only when the form is on screen type 0.
		if ( (!layout.m_isVisible[0]) && formManager.getScreenType() == 0  )
		{
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setLeftPos(String obj) {
		layout.setPos(LAYOUT.LEFT, obj);
		setLayout(formManager.getScreenType());
	}

	@Override
	public void setProperty(String prop, String value) {
		if ( prop != null )
			setPropMethod(prop, value);
	}

	private void setPropMethod(String prop, String value) {
		// Exceptions thrown inside a setter, such as a NumberFormatException from parsing, arrive
		// wrapped in InvocationTargetException and are dropped silently; other reflection failures
		// are traced with the property name.
		try {
			Method m = setterMethods.get(prop);
			// Unknown property names find no setter and are ignored.
			if ( m != null )
				m.invoke(this, value);
		} catch (InvocationTargetException e) {

		} catch (Exception e) {
			TRACE.e(1,
					TranCompressor.decodeString(""), prop);
			e.printStackTrace();
		}
	}

	@Override
	public void setTopPos(String obj) {
		layout.setPos(LAYOUT.TOP, obj);
		setLayout(formManager.getScreenType());
	}

	@Override
	public void setVisible(String _visible) {
		layout.setVisible(_visible);
		// The visibility is stored first and then applied for the current screen type.
		layout.changeVisible(this, formManager.getScreenType());
	}

	@Override
	public void setWidthVal(String obj) {
		layout.setPos(LAYOUT.WIDTH, obj);
		setLayout(formManager.getScreenType());
	}

	@Override
	public void changeLayoutProps(int winNo) {
		layout.changeLayoutProps(winNo);
	}

	@Override
	public boolean getLayoutInfo(Rect rcVert, Rect rcHorz) {
		// Both rectangles are required; if either is null, nothing is written.
		if ( rcVert == null || rcHorz == null ) return false;
		
		// Rect.set takes left, top, right and bottom, so right and bottom are sums: left 10 and
		// width 100 give right 110.
		rcVert.set(layout.m_nLeft[0], layout.m_nTop[0], 
				layout.m_nLeft[0] + layout.m_nWidth[0] , layout.m_nTop[0] + layout.m_nHeight[0]);

		rcHorz.set(layout.m_nLeft[1], layout.m_nTop[1], 
				layout.m_nLeft[1] + layout.m_nWidth[1] , layout.m_nTop[1] + layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void destroy() {

	}

	@Override
	public void offsetLayout(boolean bOffsetX, boolean bOffsetY,
			boolean bOffsetCx, int offset) {
		if ( layout == null ) return;
		
		layout.offsetLayout(bOffsetX, bOffsetY, bOffsetCx, offset);
		
	}

	@Override
	public boolean updateInputData(UpdateDataInfo u) {
		// Data updates are not handled by this control; both directions report false.
		return false;
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo u) {
		return false;
	}

	@Override
	public void updateRealData(UpdateDataInfo u) {

	}

	@Override
	public String procMessage(String sender, String msgName, Object p) {
		return null;
	}

	@Override
	public String getDisplayCaption() {

		return null;
	}

	@Override
	public void setCaption(String s) {

	}

	@Override
	public String getCaption() {

		return null;
	}

	@Override
	public int getControlID() {

		return 35;
	}

	@Override
	public View getView() {

		return this;
	}

	@Override
	public void initAfterCreate() {

	}

	@Override
	public void initDone() {

	}

	@Override
	public void reloaded() {

	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	public void setShimmerVisible(boolean visible) {

	}

	public void ctl_set_piemargin(String v)
	{
		setPieMargin(v);
	}
	public void ctl_set_showpercent(String v)
	{
		setShowPercent(v);
	}

	public void ctl_set_showlegend(String v)
	{
		setShowLegend(v);
	}
	public void ctl_set_showvalue(String v)
	{
		setShowValue(v);
	}
	public void ctl_set_shadow(String v)
	{
		setShadowEffect(v);
	}
	public void ctl_set_shading(String v)
	{
		setShadingEffect(v);
	}
	public void ctl_set_exptype(String v)
	{
		setExplodeType(v);
	}
	public void ctl_set_expradius(String v)
	{
		setExplodeRadius(v);
	}
	public void ctl_set_piedepth(String v)
	{
		setDepth(v);
	}

	public void ctl_set_fontsize(String v) { setFontSize(v); }
	public void ctl_set_piestartangle(String v) { setPieStartAngle(v); }
	/**
	 * The font style text goes to the chart as it is, without the parsing the other setters do.
	 */
	public void ctl_set_fontstyle(String v) { pieChart.m_nFontStyle = v; }
	public void ctl_set_style(String v) { setStyle(v); }
	/**
	 * Stored only; it reaches the chart when setStyle picks the square style.
	 */
	public void ctl_set_title(String v) { title = v; }

	public void ctl_set_resize(String v) {
		// Parsing of the resize text is left to LAYOUT.
		layout.setResizeProps(v);
	}
}
