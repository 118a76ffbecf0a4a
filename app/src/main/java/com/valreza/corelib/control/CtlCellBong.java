/*
 * Draws a single candlestick-style bar inside a View: a thin centered wick, a colored body between
 * two prices, and a dashed horizontal line at the current price. While high, low or open is zero
 * it draws only a grey mid-height baseline instead. Prices reach the five float fields through
 * four paths: updateOutputData (transaction fields bound by tranInfos), updateRealData (real-time
 * fields bound by realTranInfos), procMessage with a "data" list, or setCandleData, and each ends
 * in invalidate or requestLayout so onDraw repaints. Script properties are reached by reflection:
 * the static loadFunction fills shared getter and setter maps, which getProperty and setProperty
 * then invoke by field name. Setup order is XML attributes through initWithXMLAttribute and
 * initProperty, then initAfterCreate to connect the filled slots to the DataManager.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** A Bong Control*/
public class CtlCellBong extends View implements ICtlBase, ICtlGridDescription
{
	/**
	 * Number of real-time bindings held in realTranInfos, and the length of the array
	 * updateRealData collects values into.
	 */
	public final static int REAL_CNT = 4;
	/**
	 * Number of transaction bindings in tranInfos; updateOutputData needs every one of these slots
	 * to yield a value before it applies a new bar.
	 */
	public final static int TRAN_CNT = 5;
	
	/**
	 * Static, so updateLayouts recomputing it for one control's screen type changes it for every
	 * instance.
	 */
	public static int MARGIN = Util.calcResize(4, 1, 0);
	
	/**
	 * Static and keyed only by field name, so all instances share one set of reflected setters,
	 * and a later loadFunction call registering the same field name replaces the earlier Method.
	 */
	static Map<String , Method> setterMethods = new HashMap<String, Method>();
	/**
	 * Filled together with setterMethods by loadFunction; getProperty reads only this map.
	 */
	static Map<String , Method> getterMethods = new HashMap<String, Method>();
	
	public int m_charttype = 0 ;
	String minRate = "";
    String maxRate = "";
    /** Control Padding */
    public int CellBong_WPADDING = Util.calcResize(5 , 1, 0);
    public int CellBong_HPADDING = Util.calcResize(5, 0, 0);
    public int CellBong_HPADDING_3 = Util.calcResize(3, 0, 0);
    public int CellBong_HPADDING_BONG = Util.calcResize(2, 0, 0);
	private String	    descPrefix = "";
	private String 	    descSuffix = "";
    private TextLayout valueLayout;
    private TextLayout textLayout;
    String ctlName = "";
    int fontSize = 0 ;
    boolean flagA = false;
    boolean flagB = false;
    FormManager formManager;
    ControlManager controlManager;
    LAYOUT layout;
    MaskInfo maskInfo=null;
    ViewGroup.MarginLayoutParams layoutParams;
		
    /**
     * The update and draw code give these an unusual ordering: updateRealData and procMessage
     * raise lowPrice to the close when it is below it and lower openPrice to the close when it is
     * above it, and drawCellBong maps lowPrice to the top edge and openPrice to the bottom edge.
     */
    private float highPrice=0;
    private float lowPrice=0;
    private float openPrice=0;
    private float closePrice=0;
    private float currentPrice=0;
	
	boolean enabled = true;
	boolean flagC = false;
    /**
     * Character code of the first letter of the notationdata attribute; zero means field text is
     * used as received, any other value routes it through TransUtil.StringToDecimal.
     */
    private int notationData = 0;
    
    /**
     * Read once when the instance is created; onThemeChanged does nothing, so these colors keep
     * their first values.
     */
    private int upColor =  ResourceManager.getUpColor();
    private int downColor = ResourceManager.getDownColor();
    
    int bgColor = ResourceManager.getColor(15);
    
    /**
     * Shared by text sizing and by drawCellBong, which recolors it for the body and the wick on
     * each draw.
     */
    private DrawPaint textPaint;
    
    /**
     * Slot order set by initProperty: 0 base, 1 open, 2 high, 3 the branch between high and close,
     * 4 close.
     */
    TRInfo tranInfos[] = new TRInfo[TRAN_CNT];
    /**
     * Slot order set by initProperty: 0 realopen, 1 realhigh, 2 reallow, 3 realcur; updateRealData
     * reads only slot 3.
     */
    TRInfo realTranInfos[] = new TRInfo[REAL_CNT];
	private String codeItem ="";
	
	
	/**
	 * Linear map from a domain interval to a range interval, truncated to int. Example: domain
	 * 0..10 to range 100..0 gives Calc(5) = -100 * 5 / 10 + 100 = 50.
	 */
	public class Mapping{
	    double domainMin ;
	    double domainMax ;
	    double rangeMin ;
	    double rangeMax ;
	    double domainSpan ;
	    double rangeSpan ;

	    public Mapping( double domainMin, double domainMax ,double rangeMin , double rangeMax )
	    {
	    	 this.domainMin = domainMin ;
	         this.domainMax = domainMax ;
	         this.rangeMin = rangeMin ;
	         this.rangeMax = rangeMax ;
	         this.domainSpan = domainMax - domainMin ;
	         this.rangeSpan = rangeMax - rangeMin ;
	    }

	    public int Calc(double in)
	    {
	        // A zero-width domain would divide by zero, so every input maps to rangeMin instead.
	        if( domainSpan == 0 )
	            return (int)rangeMin;
	        return (int)( rangeSpan * (in - domainMin) / domainSpan + rangeMin );
	    }
	}
	
	/**
	 * Rectangle plus text for one text area; textSize is taken from the outer fontSize when the
	 * instance is built, so later setFontSize calls do not change an existing TextLayout.
	 */
	public class TextLayout
	{
	    private int left = 0;
	    private int top = 0;
	    private int width = 0;
	    private int height = 0;
	    String text = "";
	    
	    private float textSize = ResourceManager.getFontSize(fontSize);


	    public void setLayout(int l, int t, int w, int h)
	    {
			left = l;
			top = t;
			width = w;
			height = h;
	    }
	}
	
	/**
	 * Only builds the layout helper and the paint; data slots are filled by initWithXMLAttribute
	 * and connected later by initAfterCreate.
	 */
	public CtlCellBong(Context context, FormManager fm, ControlManager cm)
	{
		super(context);
		formManager = fm;
		controlManager = cm;
		layout = new LAYOUT(fm);
		textPaint = new DrawPaint(context);
		
		setBackgroundColor(bgColor);
	}
	

	/**
	 * Reduces the textPaint size until textLayout.text measures narrower than nWidth, with the
	 * size for step -4 as a floor. textLayout must already exist, which updateLayouts ensures.
	 */
	private void shrinkTextToWidth(double nWidth)
	{
		float nTotalWidth = textLayout.textSize;
		while (true)
		{
            // The first pass measures at the paint's current size; later passes use sizes counted
            // down from textLayout.textSize.
            double nDrawSize = (int)textPaint.measureText(textLayout.text);
            if (nDrawSize < nWidth || textPaint.getTextSize() <= ResourceManager.getFontSize(-4))
                break;
            // Steps of 1 when the overshoot is 20 px or less, else 2. Example: text at 130 px for
            // a 100 px target overshoots by 30, so the size drops by 2.
            nTotalWidth -= ((nDrawSize - nWidth) <= 20) ? 1 : 2;
            textPaint.setTextSize(nTotalWidth);
		}
	}
	/**
	 * Hands each non-null binding, transaction and real-time alike, the DataManager and this
	 * control; slots left empty by initProperty are skipped.
	 */
	private void connectData()
	{
		DataManager daM = formManager.getDataManager();

        for(int i=0;i<TRAN_CNT;i++)
        {
        	TRInfo tranInfo = tranInfos[i];
            if(tranInfo != null)
            {
                tranInfo.connectDataInfo(daM, this);
            }
        }


        for(int i=0;i<REAL_CNT;i++)
        {
        	TRInfo tranInfo = realTranInfos[i];
            if(tranInfo != null)
            {
                tranInfo.connectDataInfo(daM, this);
            }
        }
	}
    
	/**
	 * Refreshes paddings for the current screen type and places the two text areas: valueLayout
	 * over the whole control, textLayout as a square of side MARGIN*8 offset by MARGIN. Both text
	 * areas are created lazily here, so they are null before the first setLayout.
	 */
	private void updateLayouts(){
		
		MARGIN = Util.calcResize(8, 0, formManager.getScreenType());
	    CellBong_WPADDING = Util.calcResize(5, 1, formManager.getScreenType());
	    CellBong_HPADDING = Util.calcResize(5, 0, formManager.getScreenType());
        
		int w = layout.getPos(LAYOUT.WIDTH);
		int h = layout.getPos(LAYOUT.HEIGHT);
		if(valueLayout == null) {
			valueLayout = new TextLayout();
		}
		valueLayout.setLayout(0, 0, w ,h);

		if(textLayout == null) {
			textLayout = new TextLayout();
		}

		textLayout.setLayout(MARGIN	, MARGIN,  MARGIN*8, MARGIN*8);
		invalidate();
	}
	
    
	/**
	 * Null or empty strings become 0, which drawCellBong treats as no data for high, low and open.
	 * Non-numeric text makes Float.parseFloat throw NumberFormatException, which is not caught
	 * here.
	 */
	void setCellBongFromStrings(String nCurrent, String nHigh, String nLow, String nOpen, String nClose)
	{
			float ffCurrent = 0;
	        float ffHigh = 0;
	        float ffLow = 0;
	        float ffOpen = 0;
	        float ffClose = 0;
	        
			if(nCurrent != null && nCurrent.length() > 0) {
				ffCurrent = Float.parseFloat(nCurrent);
			}
			if(nHigh != null && nHigh.length() > 0) {
				ffHigh = Float.parseFloat(nHigh);
			}
			if(nLow != null && nLow.length() > 0) {
				ffLow = Float.parseFloat(nLow);
			}
			if(nOpen != null && nOpen.length() > 0) {
				ffOpen = Float.parseFloat(nOpen);
			}
			if(nClose != null && nClose.length() > 0) {
				ffClose = Float.parseFloat(nClose);
			}
			setCellBong(ffCurrent, ffHigh, ffLow, ffOpen, ffClose);
	}
	
	
    /**
     * Signs are dropped, so negative feeds draw like positive ones. Values are stored and a
     * repaint is asked for only if at least one of the five differs from what is held, so repeated
     * equal updates cause no redraw.
     */
    private void setCellBong(float nCurrent, float nHigh, float nLow, float nOpen, float nClose)
	{
    		nCurrent = Math.abs(nCurrent);
    		nHigh = Math.abs(nHigh);
    		nLow = Math.abs(nLow);
    		nOpen = Math.abs(nOpen);
    		nClose = Math.abs(nClose);
        if( (currentPrice != nCurrent) ||
        	(highPrice != nHigh) || 
        	(lowPrice != nLow) || 
        	(openPrice != nOpen) || 
        	(closePrice != nClose))
        {
        	currentPrice = nCurrent;
        	highPrice = nHigh;
        	lowPrice = nLow;
        	openPrice = nOpen;
        	closePrice = nClose;
            invalidate();
        }
    }
	

	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw( canvas);

        // A disabled control shows only its background.
        if(!enabled)
        	return;
        drawCellBong(canvas);		 
    }

	/**
	 * Both paints are created on first use and keep the color and stroke width set then.
	 */
	Paint linePaint = null;
	Paint dashPaint = null;
	
	/**
	 * Vertical scale: with H = nBottom - nTop, a price p sits H * (low - p) / (low - open) below
	 * the top padding, so lowPrice lands at the top and openPrice at the bottom. Example: low 120,
	 * open 100, high 110, close 105 and H 100 give a body from 50 to 75 below the padding, in the
	 * down color because high is above close.
	 */
	private void drawCellBong(Canvas canvas) {
		// 데이터 없을때 기준선을 긋고, 리턴한다.
		if(highPrice  == 0  || lowPrice   == 0 || openPrice == 0)
		{
			// Any zero among high, low and open means no data yet: a grey line across the middle,
			// inset by a twentieth of the width on each side, replaces the bar.
			canvas.save();
			if(linePaint == null)
			{
				linePaint = new Paint();
				linePaint.setColor(ResourceManager.getColor(19));
				linePaint.setStrokeWidth((int) Util
						.calcFloatResize(1.0f, 0));
			}
			canvas.drawLine(0 + (getWidth() / 20), (getHeight() / 2), (getWidth() - (getWidth() / 20)),
					(getHeight() / 2), linePaint);
			canvas.restore();
			return;
		}

		// 값이 모두 같으면 그리지 않는다.
		if(highPrice  == lowPrice && lowPrice   == openPrice && openPrice == closePrice)
			return;
		
			// Past this point at least one of the four prices differs from the others; when all
			// four are equal nothing is drawn, not even the baseline. The wick is nLineHalf wide
			// and centered horizontally.
			int nLineHalf = Util.calcResize(1, 1);
			int nLineLeft = ((getWidth()) / 2) - nLineHalf / 2;
			int nLineRight = nLineLeft + nLineHalf;
			// This local shadows the field of the same name, so drawing uses this value rather
			// than the field's.
			int CellBong_HPADDING_BONG = Util.calcResize(10, 0);
			int nTop = CellBong_HPADDING_BONG;
			int nBottom = getHeight() - CellBong_HPADDING_BONG;

			int nHeightTotal = nBottom - nTop;
			int hh = Util.calcResize(7, 1);
			int nLeft;
			int nRight;
			int nCandleTop;
			int nCandleBottom;
			int candleColor;
			// Three cases pick the body. High equal to close gives a one-pixel body at high's
			// position in the down color. High above close gives a body from high down to close in
			// the down color. Otherwise the body takes the up color, with close at the top and
			// high at the bottom.
			if ((highPrice == closePrice)) {
				candleColor = downColor;
				nLeft = ((getWidth()) / 2) - hh / 2;
				nRight = nLeft + hh;

				nCandleTop = (int) (nHeightTotal * (lowPrice - highPrice) / (lowPrice - openPrice));
				nCandleBottom = nCandleTop + 1;

			} else if (highPrice > closePrice) {
				candleColor = downColor;
				nLeft = ((getWidth()) / 2) - hh / 2;
				nRight = nLeft + hh;
				nCandleTop = (int) (nHeightTotal * (lowPrice - highPrice) / (lowPrice - openPrice));
				nCandleBottom = (int) (nHeightTotal * (lowPrice - closePrice) / (lowPrice - openPrice));
			}

			else {
				candleColor = upColor;
				nLeft = ((getWidth()) / 2) - hh / 2;
				nRight = nLeft + hh;
				nCandleBottom = (int) (nHeightTotal * (lowPrice - highPrice) / (lowPrice - openPrice));
				nCandleTop = (int) (nHeightTotal * (lowPrice - closePrice) / (lowPrice - openPrice));
			}
			// Positions so far are relative to the padded area; this shifts them into view
			// coordinates.
			nCandleTop +=CellBong_HPADDING_BONG;
			nCandleBottom+=CellBong_HPADDING_BONG;
			
			// Clamp the body to the padded area. When the bottom is pulled back to nBottom and the
			// top already sits there, the top moves up by one so the body keeps one pixel of
			// height.
			if (nCandleTop < nTop)
				nCandleTop = nTop;
			if (nCandleBottom > nBottom) {
				nCandleTop = ((nBottom == nCandleTop) ? (nBottom - 1) : nCandleTop);
				nCandleBottom = nBottom;
			}

			// 현재가 라인
			float currentPriceLine = (nHeightTotal*(1.0f-(currentPrice-openPrice)/(lowPrice-openPrice))+nTop);			
			// The line uses the same scale, H * (1 - (current - open) / (low - open)) + nTop.
			// Example: low 120, open 100, current 110 and H 100 put it 50 below nTop. It is
			// skipped when current is 0, and otherwise clamped onto nTop or nBottom when it falls
			// outside them.
			if(currentPrice>0)
			{
				if(this.dashPaint==null){
					this.dashPaint = new Paint();
					dashPaint.setColor(ResourceManager.getColor(19));
					dashPaint.setStrokeWidth((int) Util.calcFloatResize(1.0f, 0));
					dashPaint.setStyle(Paint.Style.STROKE);
					dashPaint.setPathEffect(new DashPathEffect(new float[]{Util.calcFloatResize(2.0f, 0), Util.calcFloatResize(2.0f, 0)},0));
				}
				canvas.save();
				if(currentPriceLine>nTop&&currentPriceLine<nBottom){
					canvas.drawLine(0 + (getWidth() / 20), currentPriceLine, (getWidth() - (getWidth() / 20)),
							currentPriceLine, dashPaint);
				}else if(currentPriceLine<=nTop){
					canvas.drawLine(0 + (getWidth() / 20), nTop, (getWidth() - (getWidth() / 20)),
							nTop, dashPaint);
				}else if(currentPriceLine>=nBottom){
					canvas.drawLine(0 + (getWidth() / 20), nBottom, (getWidth() - (getWidth() / 20)),
							nBottom, dashPaint);
				}
				
				canvas.restore();
			}


			//drawing blocks
			{
				// The body is drawn before the wick, so the wick rectangle, which always spans
				// nTop to nBottom, overlays the body's center.
				canvas.save();
				textPaint.setColor(candleColor);

				canvas.drawRect(new RectF(nLeft, nCandleTop,
										  nRight, nCandleBottom), textPaint);
				canvas.restore();
			}
			{
				canvas.save();
				textPaint.setColor(candleColor);
				canvas.drawRect(new RectF(nLineLeft, nTop,
						nLineRight, nBottom), textPaint);
				canvas.restore();
			}

	}

	/**
	 * Registers a control type with the script engine from a JSON description. A first pass counts
	 * one entry per getter flag, one per setter flag and one per method, and passes the total to
	 * beginRegMetaExtObject. A second pass registers each field and then each method, and
	 * endRegMetaExtObject closes the type.
	 */
	public static void loadFunction(ScriptObject scriptObject, JSONObject obj) {
		try
		{			    
			int type = obj.getInt(TranCompressor.decodeString(""));
			String ctlName = obj.getString("name");

			Object clazzinfo = obj.get(GridCell.decodeString(""));
			java.lang.Class<?> clazz = null;
			// The class comes from a single name or from a list of candidates tried in order,
			// keeping the first that loads; any other shape throws IllegalArgumentException. If no
			// candidate loads, clazz stays null and the later getMethod call throws into the outer
			// catch.
			if(clazzinfo instanceof JSONArray)
			{
				String package_name = obj.getString(TranCompressor.decodeString(""));
				JSONArray array = (JSONArray)clazzinfo;
				for(int i=0;i<array.length();i++)
				{
					String cName = array.getString(i);
					try{
						clazz = java.lang.Class.forName(package_name+GridCell.decodeString("")+cName);
						break;
					}catch(Exception e){
						// try the next class name
					}
				}
			}
			else if(clazzinfo instanceof String)
			{
				String package_name = obj.getString(TranCompressor.decodeString(""));
				String cName = (String)clazzinfo;
				clazz = java.lang.Class.forName(package_name+GridCell.decodeString("")+cName);
			}
			else{
				throw new IllegalArgumentException(TranCompressor.decodeString(""));
			}
			
			
			JSONArray fieldsArray = obj.optJSONArray(GridCell.decodeString(""));
			JSONArray methodsArray = obj.optJSONArray(TranCompressor.decodeString(""));

			int creadSize = 0;

			if(fieldsArray!=null)
			{
				for(int i=0;i<fieldsArray.length();i++)
				{
					JSONObject fObj = fieldsArray.getJSONObject(i);

					boolean getter = fObj.optBoolean(GridCell.decodeString(""),false);
					boolean setter = fObj.optBoolean(TranCompressor.decodeString(""),false);

					if(getter) creadSize++;
					if(setter) creadSize++;
				}
			}


			if(methodsArray!=null)
			{
				creadSize+=methodsArray.length();
			}


			scriptObject.beginRegMetaExtObject(type, ctlName, creadSize);



			if(fieldsArray!=null)
			{
				for(int i=0;i<fieldsArray.length();i++)
				{
					JSONObject fObj = fieldsArray.getJSONObject(i);

					String fName = fObj.getString(GridCell.decodeString(""));

					boolean getter = fObj.optBoolean(TranCompressor.decodeString(""),false);
					boolean setter = fObj.optBoolean(GridCell.decodeString(""),false);

					String function = TranCompressor.decodeString("");
					String params = GridCell.decodeString("");

					String getName = null;
					String setName = null;

					// Getters are looked up with no parameters and setters with one String
					// parameter, so methods registered this way must keep those signatures; a
					// NoSuchMethodException ends registration of the remaining entries through the
					// outer catch.
					if(getter)
					{
						getName = TranCompressor.decodeString("")+fName;
						java.lang.reflect.Method getterMethod = clazz.getMethod(getName);
						getterMethods.put(fName,getterMethod);
						function = "";
					}

					if(setter)
					{
						setName = GridCell.decodeString("")+fName;
						java.lang.reflect.Method setterMethod = clazz.getMethod(setName,String.class);
						setterMethods.put(fName,setterMethod);
						params = "";
					}

					scriptObject.addRegMetaExtObject(type, fName, clazz, getName, setName, function, params, true);
				}
			}


			/*
			 * 	extobject methods
			 */
			if(methodsArray!=null)
			{
				for(int i=0;i<methodsArray.length();i++)
				{
					JSONObject mObj = methodsArray.getJSONObject(i);

					 String mName = mObj.getString(TranCompressor.decodeString(""));
					 String function = mObj.getString(GridCell.decodeString(""));
					 String params = mObj.getString(TranCompressor.decodeString(""));
					 boolean isreturn = mObj.getBoolean(GridCell.decodeString(""));

					 scriptObject.addRegMetaExtObject(type, mName, clazz, null,null, function, params, isreturn);
				}
			}
			scriptObject.endRegMetaExtObject(type);

		} catch (Exception e) {
			// Any failure stops registration where it happened, so a type may be begun without
			// endRegMetaExtObject being called, and the static maps keep the entries added so far.
			e.printStackTrace();
		}      
	}   

	/** ATTR - ctlName */
	public String ctl_get_name()
	{
		return getCtlName();
	}
	public void ctl_set_name( String str )
	{
		setCtlName(str);
	}
	/** ATTR - left */
	public String ctl_get_left()
	{
		return getLeftP();
	}
	public void ctl_set_left( String str )
	{
		setLeftPos(str);
	}
	/** ATTR - top */
	public String ctl_get_top(){ return getTopP(); }
	public void ctl_set_top ( String str )
	{ setTopPos(str); }

	/** ATTR - width */
	public String ctl_get_width(){ return getWidthP(); }
	public void ctl_set_width( String str )
	{ setWidthVal(str); }
	/** ATTR - height */
	public String ctl_get_height(){ return getHeightP(); }
	public void ctl_set_height( String str )
	{ setHeightVal(str); }

	/** ATTR - visible */
	public String ctl_get_visible(){ return getVisibleStr(); }
	public void ctl_set_visible( String str )
	{ setVisible(str); }
	
	public void ctl_set_bgcolor( String str )
	{
		setBgColor(str);
	}
	
	/** ATTR - ly_vert */
	public String ctl_get_ly_vert(){ return ""; }
	public void ctl_set_ly_vert( String str )
	{ setLayoutVert(str); }
	
	/** ATTR - ly_horz */
	public String ctl_get_ly_horz(){ return ""; }
	public void ctl_set_ly_horz( String str )
	{ setLayoutHorz(str); }
	
	public String ctl_get_fontsize() { return getFontSizeStr(); }

	public void ctl_set_fontsize( String str )
	{
		setFontSize(str);
	}
	
	public String ctl_get_charttype() {
		return getChartType();
	}
	public void ctl_set_charttype( String str ) {
		setChartType(str);
	}
	public String ctl_get_code() {
		return getCodeItem();
	}
	public void ctl_set_code( String str ) {
		setCodeItem(str);
	}
	
	public String ctl_get_minrate() {
		return getMinRate();
	}
	public void ctl_set_minrate( String str ) {
		setMinRate(str);
	}
	public String ctl_get_maxrate() {
		return getMaxRate();
	}
	public void ctl_set_maxrate( String str ) {
		setMaxRate(str);
	}
	
	public String ctl_get_enable() {
		return getEnableStr();
	}
	public void ctl_set_enable( String str ) {
		setEnable(str);
	}
	
	public String ctl_get_des()
	{
		return getDescription();
	}
	public void ctl_set_des( String str )
	{
		initDescription(str);
	}


	public String ctl_get_caption() {
		return getCaption();
	}
	
	/**
	 * Only the first character is kept, as its char code; null or empty input leaves the previous
	 * value.
	 */
	public void ctl_set_notationdata( String str )
	{
		if(str != null && str.length() > 0) {
			notationData = (int)str.charAt(0);
		}
	}
	
	public String ctl_get_notationdata()
	{
		return String.format(TranCompressor.decodeString(""), notationData);
	}

	public void ctl_set_resize( String str )
	{
		layout.setResizeProps(str);
	}

	/** Real 입력요소 : Real 값 설정 */
	public void setCandleData(String nCurruent, String nHigh, String nLow, String nOpen, String nClose)
    {
		// Entry for callers holding string values in the order current, high, low, open, close;
		// see setCellBongFromStrings for empty and non-numeric input.
		setCellBongFromStrings(nCurruent, nHigh, nLow, nOpen, nClose);
    }

	private void setCodeItem(String str) {
		this.codeItem = str;
	}
	
	private String getCodeItem() {
		return this.codeItem;
	}
	
	@Override
	public String getCtlName()
	{
		return ctlName;
	}

	private String getEnableStr()
	{
		return (enabled)?"":"";
	}


	@Override
	public void setCtlName(String name)
	{
		ctlName = name;
	}
	
	/**
	 * Collects one string per transaction slot. For each record up to info.nCount, each slot whose
	 * binding matches the update's transaction and block reads its field, so a later record
	 * overwrites an earlier one and the last record wins. flag ends as the result of the last
	 * getFieldData call made.
	 */
	@Override
	public boolean updateOutputData(UpdateDataInfo info )
	{
		DataManager daM = formManager.getDataManager();
		FieldData fData = new FieldData();
        String[] tmpNum = new String[TRAN_CNT];
        boolean flag = false;
		for(int i=0;i<info.nCount;i++)
		{
			for(int h=0;h<TRAN_CNT;h++)
			{
				TRInfo tranInfo = tranInfos[h];
				if(tranInfo!=null)
				{
					TRInfo.TRBlockField trBf = tranInfo.findIndex(info.nTranIndex, info.nBlockIndex);
					if(trBf!=null)
					{
						// A first argument of false selects transaction data, where updateRealData
						// passes true for real-time data.
						flag = daM.getFieldData(false, i, trBf.trIndex, trBf.blockIndex, trBf.fieldIndex, fData);
						if(flag){
			                if(notationData!=0)
			                {
			                	double val = TransUtil.StringToDecimal(notationData, fData.strData.trim());
			                	tmpNum[h] = String.format(GridCell.decodeString(""), val);
			                }
			                else
			                {
			                	tmpNum[h] = fData.strData.trim();
			                }
			        	}
					}
				}
			}
		}

        // A single missing slot leaves the held bar unchanged, though invalidate still runs.
        for(int i =0;i<TRAN_CNT;i++)
        {
        	if(tmpNum[i]==null || tmpNum[i].equals(""))
        	{
        		flag = false;
        		break;
        	}
        }   
        // Arguments are positional: slot 0 (base) becomes current, 1 (open) high, 2 (high) low, 3
        // open and 4 (close) close. Float.parseFloat throws on non-numeric text and is not caught
        // here.
        if(flag)
        	setCellBong(Float.parseFloat(tmpNum[0]), Float.parseFloat(tmpNum[1]), Float.parseFloat(tmpNum[2]), Float.parseFloat(tmpNum[3]),Float.parseFloat(tmpNum[4]));
        invalidate();
    	return flag;
	}

	/**  실시간 업데이트할 정보를 데이타 매니저에 요청한다. 실시간 입력 테이블  */
	@Override
	public void updateRealData(UpdateDataInfo info)
	{
		// All four real-time slots must produce text, but only slot 3 (realcur) is used, as the
		// new close; the held current price is kept.
		DataManager daM = formManager.getDataManager();
		FieldData fData = new FieldData();
        String[] tmpNum = new String[REAL_CNT];
        boolean flag = false;
        
		for(int i=0;i<info.nCount;i++)
		{
			for(int h=0;h<REAL_CNT;h++)
			{
				TRInfo tranInfo = realTranInfos[h];
				if(tranInfo!=null)
				{
					TRInfo.TRBlockField trBf = tranInfo.findIndex(info.nTranIndex, info.nBlockIndex);
					if(trBf!=null)
					{
						flag = daM.getFieldData(true, i, trBf.trIndex, trBf.blockIndex, trBf.fieldIndex, fData);
						if(flag){
			                if(notationData!=0)
			                {
			                	double val = TransUtil.StringToDecimal(notationData, fData.strData.trim());
			                	tmpNum[h] = String.format(TranCompressor.decodeString(""), val);
			                }
			                else
			                {
			                	tmpNum[h] = fData.strData.trim();
			                }
			        	}
					}
				}
			}
		}
		
		 for(int i =0;i<REAL_CNT;i++)
        {
        	if(tmpNum[i]==null || tmpNum[i].equals(""))
        	{
        		flag = false;
        		break;
        	}
        }   
        if(flag)
        {
        	float tHigh =  highPrice;
        	float tLow = lowPrice;
        	float tOpen = openPrice;
        	// The new close widens the stored extremes: high takes the close if it was 0, lowPrice
        	// rises to the close and openPrice falls to it. Example: lowPrice 120, openPrice 100
        	// and close 125 give lowPrice 125, while close 95 gives openPrice 95.
        	float tClose = Float.parseFloat(tmpNum[3]);
        	if(tHigh == 0) tHigh = tClose;
        	if(tLow < tClose) tLow = tClose;
        	if(tOpen > tClose) tOpen = tClose;
        	setCellBong(currentPrice,tHigh,tLow,tOpen, tClose);
        }
        invalidate();
    }
	
	@Override
	public ViewGroup.MarginLayoutParams getParams()
	{
		// The size is read only when the params object is first made; later calls reuse it and
		// refresh only the left and top margins.
		if(layoutParams == null) {
			layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		}
		
		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP),0,0);			
		return layoutParams;
	}
	
	
	@Override
	public String procMessage(String cmdString, String communType, Object param)
	{
		// Expects param to be a list of five strings in the order current, high, low, open, close;
		// an empty string becomes 0, and any other is parsed and made positive.
		if(cmdString.equals("data") && param!=null)
		{
			try {
				// A wrong param type, a shorter list or unparsable text throws and is printed by
				// the catch; fields assigned before the failure keep their new values.
				ArrayList<String> arrP = (ArrayList<String>) param;
				if(arrP.get(0).equals("")) currentPrice = 0;
				else currentPrice = Math.abs(Float.parseFloat(arrP.get(0).replace("", "")));
				if(arrP.get(1).equals("")) highPrice = 0;
				else highPrice =  Math.abs(Float.parseFloat(arrP.get(1).replace("", "")));
				if(arrP.get(2).equals("")) lowPrice = 0;
				else lowPrice =  Math.abs(Float.parseFloat(arrP.get(2).replace("", "")));
				if(arrP.get(3).equals("")) openPrice = 0;
				else openPrice =  Math.abs(Float.parseFloat(arrP.get(3).replace("", "")));
				if(arrP.get(4).equals("")) closePrice = 0;
				else closePrice =  Math.abs(Float.parseFloat(arrP.get(4).replace("", "")));

				// Same normalization as updateRealData, applied to the whole set. Fields are
				// written directly, so setCellBong's change check is bypassed, and requestLayout
				// is asked for instead of invalidate.
				if(highPrice == 0) highPrice = closePrice;
				if(lowPrice < closePrice) lowPrice = closePrice;
				if(openPrice > closePrice) openPrice = closePrice;
				requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Returns null for every command.
		return null;
	}
	
	/**
	 * Set / Get  Position
	 */
	@Override
	public int getLeftPos() { return layout.getPos(LAYOUT.LEFT); }
	
	private String getLeftP() { return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.LEFT)); }
	
	@Override
	public void setLeftPos( String strPos )
	{
		// Each position setter stores the value for the current screen type and then reapplies the
		// layout, which also reruns updateLayouts.
		layout.setPos(LAYOUT.LEFT, strPos);
		setLayout(formManager.getScreenType());
	}
	
	@Override
	public int getTopPos() { return layout.getPos(LAYOUT.TOP); }
	
	public String getTopP() { return String.format(TranCompressor.decodeString(""), layout.getPosV(LAYOUT.TOP)); }
	
	@Override
	public void setTopPos( String strPos )
	{
		layout.setPos(LAYOUT.TOP, strPos);
		setLayout(formManager.getScreenType());
	}
	
	@Override
	public int getWidthVal() { return layout.getPos(LAYOUT.WIDTH); }
	
	private String getWidthP() { return String.format(GridCell.decodeString(""), layout.getPosV(LAYOUT.WIDTH)); }
	
	@Override
	public void setWidthVal( String strPos )
	{
		layout.setPos(LAYOUT.WIDTH, strPos);
		setLayout(formManager.getScreenType());
	}
	
	@Override
	public int getHeightVal() { return layout.getPos(LAYOUT.HEIGHT); }
	
	private String getHeightP() { return String.format(TranCompressor.decodeString(""), layout.getPosV(LAYOUT.HEIGHT)); }
	
	@Override
	public void setHeightVal( String strPos )
	{
		layout.setPos(LAYOUT.HEIGHT, strPos);
		setLayout(formManager.getScreenType());
	}
	
	/**
	 * Set / Get Visible
	 */
	@Override
	public boolean isVisible(){ return layout.isVisible(); }
	
	private String getVisibleStr(){ return (layout.isVisible())?"":""; }
	
	
	@Override
	public void setVisible( String str )
	{
		layout.setVisible(str);
		setLayout(formManager.getScreenType());
	}

	/**
	 * Set / Get Layout
	 */
	@Override
	public void setLayoutVert(String desc) {
		// Index 0 is the vertical layout and 1 the horizontal; getLayoutInfo reads the same
		// indexes. This only hides the view; nothing here makes it visible again.
		layout.setLayoutProps(desc, 0);
		setLayout(0);
    	if(!layout.m_isVisible[0])
    		setVisibility(View.GONE);
	}
	
	@Override
	public void setLayoutHorz(String desc) {
		layout.setLayoutProps(desc, 1);
		setLayout(1);
		if(!layout.m_isVisible[1])
			setVisibility(View.GONE);
	}
	
	/**
	 * Applies the stored geometry for the orientation to the view, then recomputes paddings and
	 * text areas.
	 */
	@Override
	public void setLayout(int orientation)
	{
		layout.changeLayout(this, orientation);
		updateLayouts();
	}
	
	@Override
	public void changeLayoutMode(int orientation) {
		setLayout(orientation);
	}
	
	/**
	 * Set / Get Caption
	 */
	@Override
	public String getCaption() { return ""; }
	
	@Override
	public String getControlType() { return "CELLBONG"; }
	
	/**
	 * Names without a registered setter are ignored. Exceptions from the reflected call, including
	 * ones thrown inside the target setter and wrapped by Method.invoke, are printed rather than
	 * passed on.
	 */
	private void setPropMethod(String name,Object ...args)
    {
		try
		{
			if(setterMethods.containsKey(name))
			{
				setterMethods.get(name).invoke(this, args);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * An unknown name makes the map return null, and the resulting NullPointerException is caught,
	 * as is a getter returning null; both give the empty string.
	 */
	private String invokeGetter (String name,Object ...args)
	{
		String ret = "";

		try
		{
			ret = getterMethods.get(name).invoke(this, args).toString();
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}


	@Override
	public String getProperty( String name )
	{
		return invokeGetter(name);
	}
	
	@Override
	public void setProperty( String name, String value )
	{
		if(name!=null)
		{
			setPropMethod(name,value);
		}
	}
	
	/**
	 * Binding attribute names fill data slots, matched case-insensitively; every other name is
	 * forwarded to setProperty. The base check is a separate if ahead of the else-if chain, so
	 * base also reaches the final else and setProperty.
	 */
	@Override
	public void initProperty( String name, String desc )
    {
		if(name!=null)
		{
			if(name.equalsIgnoreCase("base"))
			{
				if(desc != null) {
					this.tranInfos[0] = new TRInfo(desc,false);
				}
			}
			
			if(name.equalsIgnoreCase("open"))
			{
				if(desc != null) {
					this.tranInfos[1] = new TRInfo(desc,false);
				}
			}
			else if(name.equalsIgnoreCase("high"))
			{
				if(desc != null) {
					this.tranInfos[2] = new TRInfo(desc,false);
				}
			}
			else if(name.equalsIgnoreCase(""))
			{
				if(desc != null) {
					this.tranInfos[3] = new TRInfo(desc,false);
				}
			}
			else if(name.equalsIgnoreCase("close"))
			{
				if(desc != null) {
					this.tranInfos[4] = new TRInfo(desc,false);
				}
			}
			else if(name.equalsIgnoreCase("realopen"))
			{
				if(desc != null) {
					this.realTranInfos[0] = new TRInfo(desc,true);
				}
			}
			else if(name.equalsIgnoreCase("realhigh"))
			{
				if(desc != null) {
					this.realTranInfos[1] = new TRInfo(desc,true);
				}
			}
			else if(name.equalsIgnoreCase("reallow"))
			{
				if(desc != null) {
					this.realTranInfos[2] = new TRInfo(desc,true);
				}
			}
			else if(name.equalsIgnoreCase("realcur"))
			{
				if(desc != null) {
					this.realTranInfos[3] = new TRInfo(desc,true);
				}
			}
			else
			{
				setProperty( name, desc );
			}
		}
    }

	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement ele)
	{
		TBXML.TBXMLAttribute attr = ele.firstAttribute;
		String name = null, desc = null;
		
		// Attributes are handled in document order, so when a name repeats, the later value
		// replaces the earlier slot or property.
		while (attr != null)
		{
			name = tbxml.attributeName(attr);
			desc = tbxml.attributeValue(attr);
			initProperty(name, desc);
			attr = attr.next;
		}
		
		return true;
	}

	/**
	 * Must follow attribute parsing, because connectData only connects slots already filled by
	 * initProperty.
	 */
	@Override
	public void initAfterCreate()
	{
		connectData();
	}
	@Override
	public void reloaded()
	{
	}
	@Override
	public void destroy(){ }
	
	private void setEnable(String flag)
	{
		enabled = "".equals(flag);
		setEnabled(enabled);
	}

	@Override
	public void setShimmerVisible(boolean visible) {
	}

	
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text; when this is called
	 * through setProperty, the exception arrives wrapped and is printed.
	 */
	private void setChartType(String type)
	{
		m_charttype = Integer.parseInt(type) ;
		invalidate();
	}
	private void setMinRate(String minRate)
	{
		this.minRate = minRate;
		invalidate();
	}
	private void setMaxRate(String maxRate)
	{
		this.maxRate = maxRate;
		invalidate();
	}
	private String getChartType()
	{
		return Integer.toString(m_charttype);
	}
	private String getMinRate()
	{
		return this.minRate;
	}
	private String getMaxRate()
	{
		return this.maxRate;
	}
	
	private void setBgColor(String color)
	{
		int nColor = Util.makeColor(color);
    	setBgColor(nColor);
	}
	
	private void setBgColor(int color)
	{
		bgColor = color;
		setBackgroundColor(color);
	}
	
	/**
	 * The int is kept for getFontSizeStr, while the paint takes the size ResourceManager gives for
	 * the string form; non-numeric text throws before the paint changes.
	 */
	private void setFontSize(String size)
	{
		fontSize = Integer.parseInt(size);
		float fValue = ResourceManager.getFontSize(size);
		textPaint.setTextSize(fValue);
	}

	private String getFontSizeStr() { return String.format(GridCell.decodeString(""), fontSize); }
	
	@Override
	public void onThemeChanged()
	{
	}
	
	@Override
	public void onChangeParentSize(
			int left, 
			int top,
			int width,
			int height)
	{
        // Parent size changes are ignored unless the layout has auto-resize turned on.
        if (!layout.isAutoResize())
            return;
		
		layout.setAutoResizeRect(this, formManager.getScreenType(), width, height);
	}
	
	
	@Override
	public String getDescription() {
		if (getContentDescription() == null) return "";
		else return getContentDescription().toString();
	}
	
	/**
	 * Splits des at a marker into prefix and suffix and sets the content description to prefix,
	 * caption and suffix. Without the marker the whole text becomes the suffix, and descPrefix
	 * keeps its value from any earlier call. A null des throws NullPointerException from indexOf.
	 */
	@Override
	public void initDescription( String des )
	{
		int spos = des.indexOf(TranCompressor.decodeString(""));
		if( spos != -1)
		{
			descPrefix = des.substring(0, spos);
			descSuffix = des.substring(spos + GridCell.decodeString("").length());
		}
		else
		{
			descSuffix = des;
		}
		setContentDescription(descPrefix + getCaption() + descSuffix);
		return;
	}
	
	@Override
	public void changeLayoutProps(int orientation) {
		layout.changeLayoutProps(orientation);
	}
	
	@Override
	public boolean getLayoutInfo(Rect vRect, Rect hRect) {
		
		// Fills vRect from index 0 and hRect from index 1 of the layout arrays, with right = left
		// + width and bottom = top + height.
		if (vRect == null || hRect == null)
			return false;
		
		vRect.set(layout.m_nLeft[0], layout.m_nTop[0],	 
				layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
		hRect.set(layout.m_nLeft[1], layout.m_nTop[1],	 
				layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
		
		return true;
	}
	
	@Override
	public void offsetLayout(boolean isVert, boolean differentLayout, boolean isLeft, int offset) {
		
		if (layout == null)
			return;
		
		layout.offsetLayout(isVert, differentLayout, isLeft, offset);
	}


	@Override
	public View getView() {
		return this;
	}


	@Override
	public
	int getControlID() {
		
		return 28;
	}


	@Override
	public String getDisplayCaption() {
		return null;
	}


	@Override
	public boolean updateInputData(UpdateDataInfo info) {
		return false;
	}


	@Override
	public void setDescription(String des) {
		
	}


	@Override
	public void setCaption(String str) {
		
	}


    @Override
    public void initDone(){

    }
	/**
	 * These setters have empty bodies. The binding for these names is stored by initProperty, so a
	 * value reaching them through setProperty, as base does, changes nothing.
	 */
	public void ctl_set_base( String str )
	{
	}
	public void ctl_set_fgcolor( String str ){}
	public void ctl_set_open( String str )
	{
	}
	public void ctl_set_close( String str )
	{
	}
	public void ctl_set_high( String str )
	{
	}
	public void ctl_set_low( String str )
	{
	}
	public void ctl_set_realopen( String str )
	{
	}
	public void ctl_set_realhigh( String str )
	{
	}
	public void ctl_set_reallow( String str )
	{
	}
	public void ctl_set_realcur( String str )
	{
	}
}
