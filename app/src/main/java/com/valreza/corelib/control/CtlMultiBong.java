/*
 * Shows OHLC price data as a row of candlestick bars (one SingleBongView each) next to an optional
 * column of up to three moving-average labels, inside an Android LinearLayout driven by a
 * script-form engine. Setup runs in this order: the engine passes XML attributes to initProperty,
 * which stores field bindings in inputTrInfos/realTrInfos or hands other names to reflection
 * setters that loadFunction registered in the static maps; then initAfterCreate sizes the control,
 * builds the views and connects the bindings. updateOutputData loads a whole series into
 * chartDataarray, newest first, and updateRealData either revises the newest entry or puts a new
 * one in front. Both paths end in updateAverages, which copies visible entries into the bar views
 * using the shared maxPrice/minPrice range and refreshes the labels.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreza.corelib.control.web.WebLoadStateController;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.message.MsgData;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlMultiBong  extends LinearLayout implements ICtlBase {
	/**
	 * Static, so every instance shares them; loadFunction fills them keyed by property name, and
	 * setPropMethod/invokeGetter look names up here.
	 */
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	static Map<String, Method> getterMethods = new HashMap<String, Method>();
		
	/**
	 * Passed to LinearLayout.setOrientation, where 0 is horizontal and 1 is vertical.
	 */
	private final int horizontalOrientation = 0;
	private final int verticalOrientation = 1;
	Context context = null;
	/**
	 * chartCount is how many bar views buildBongLayout creates; visibleCount is how many of them
	 * are shown and fed data, and the code keeps it no larger than chartCount.
	 */
	int chartCount = 10, visibleCount = 10;
	/**
	 * Width of the bar row, set by updateSizes; the MA label column gets the rest of the control
	 * width.
	 */
	private int barWidth = 0;
	/**
	 * Price range of the loaded candles, used to scale every bar; minPrice of -1 means no low has
	 * been seen yet.
	 */
	private float maxPrice = 0, minPrice =-1;
	private int maCount = 3;				//MA1~3 count. default=3
	private boolean autoFontSize = false;	//autofontsize. default = false
	private int ma1Period = 5;				//MA1 period. default = 5
	private int ma2Period = 10;				//MA2 period. default = 10
	private int ma3Period = 20;				//MA3 period. default = 20
	private float ma1Average =0, ma2Average = 0, ma3Average = 0;	//MA1~3 average	
	private LinearLayout barRow = null;		//bongview.
	private LinearLayout labelRow = null;	// MA info.
	private TextView ma1PeriodLabel = null;
	private TextView ma1ValueLabel = null;
	private TextView ma2PeriodLabel = null;
	private TextView ma2ValueLabel = null;
	private TextView ma3PeriodLabel = null;
	private TextView ma3ValueLabel = null;
	/**
	 * Drawing height handed to each bar view's calcurateRate; updateSizes sets it to the control
	 * height minus 11.
	 */
	private int chartHeight = 100;
	/**
	 * Decides whether averages are shown with fractions (formatFloat) or truncated to whole
	 * numbers (formatInt).
	 */
	private String marketType = "";
	String ctlName;
	protected int bgColor;

	FormManager			formManager;
	ControlManager		controlManager;
	ViewGroup.MarginLayoutParams	layoutParams;

	protected boolean mbActive = true;

	LAYOUT layout;

	/**
	 * When set, the next updateRealData starts a new newest bar instead of overwriting the current
	 * one; updateOutputData and applyBongData set it from the event field.
	 */
	private boolean resetIndex = false;

	private static final int REAL_TR_COUNT = 6;
	private static final int PRIMARY_TR_COUNT = 6;
	/**
	 * Slots used by updateRealData: 0 open, 1 high, 2 low, 3 current price, 4 time series, 5 the
	 * field it reads as the event value.
	 */
	TRInfo[] realTrInfos = new TRInfo[REAL_TR_COUNT]; // 실시간 정보들..
	/**
	 * Slots used by updateOutputData: 0 time series, 1 open, 2 high, 3 low, 4 close, and 5 the
	 * optional event field.
	 */
	TRInfo[] inputTrInfos = new TRInfo[PRIMARY_TR_COUNT];
	
	/**
	 * bongViews holds one view per chart slot, left to right; chartDataarray holds the parsed
	 * candles with index 0 the newest, and it may hold more entries than there are views.
	 */
	private java.util.ArrayList<SingleBongView> bongViews = new ArrayList<SingleBongView>();
	private java.util.ArrayList<ChartData> chartDataarray	 = new ArrayList<ChartData>();

	/**
	 * One candle: time label plus open, high, low and close prices, changed in place when a
	 * real-time tick arrives.
	 */
	public class ChartData{
		private float open,high,low,close;	
		private String timeseries;
		public ChartData(String time,float open,float high,float low,float close)
		{
			this.timeseries =time;
			this.open=open;
			this.high=high;
			this.low=low;
			this.close=close;
		}
		public void setChartData(float open,float high,float low,float close)
		{
			this.open=open;
			this.high=high;
			this.low=low;
			this.close=close;
		}
		public void setTimeseries(String time)
		{
			timeseries = time;
		}
		public String getTimeseries()
		{
			return timeseries;
		}
		public float getOepn()
		{
			return open;
		}
		public void setHigh(float high)
		{
			this.high =high;
		}
		public float getHigh()
		{
			return high;
		}
		public void setLow(float low)
		{
			this.low=low;
		}
		public float getLow()
		{
			return low;
		}
		public void setClose(float close)
		{
			this.close=close;
		}
		public float getClose()
		{
			return close;
		}
	}
	
	
	
	/**
	 * Positions and sizes live in the LAYOUT object; the views themselves are not built until
	 * initAfterCreate or setCount.
	 */
	public CtlMultiBong(Context context, FormManager formMgr, ControlManager ctlMgr) {
		super(context);
		// Initialize.
		formManager		= formMgr;
		controlManager	= ctlMgr;
		this.layout = new LAYOUT(formMgr);
		bgColor = ResourceManager.getColor(15);
		this.setBackgroundColor(bgColor);
	}

	/**
	 * Feeds every attribute of the element, in document order, to initProperty; it returns true
	 * whatever the attributes contain.
	 */
	public boolean initWithXMLAttribute(TBXML tbXml, TBXML.TBXMLElement xmlElem) {
		TBXML.TBXMLAttribute xmlAttr = xmlElem.firstAttribute;  

		String attrName, attrValue;
		while (xmlAttr != null) {
			attrName = tbXml.attributeName(xmlAttr);
			attrValue = tbXml.attributeValue(xmlAttr);
			initProperty(attrName, attrValue);
			xmlAttr = xmlAttr.next;
		}
		return true;
	}
	/**
	 * Needs updateSizes to have run first, or barWidth is still 0 and the bar row gets no width.
	 * The control row is horizontal: chartCount bar views share the bar row equally through weight
	 * 1, and the label column takes the leftover width. For example, a width of 305 with MAs on
	 * gives a barWidth of 305/10*7 = 210 after integer division, leaving 95 for labels.
	 */
	private void buildBongLayout()
	{
		Context context = this.getContext();
		this.setOrientation(horizontalOrientation);
		this.barRow = new LinearLayout(context);
		barRow.setPadding(0, 5, 0, 5);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(barWidth, layout.getPos(LAYOUT.HEIGHT));
		LinearLayout.LayoutParams bongParams;
		SingleBongView bongView = null;

		// Rebuilding must drop the old view references, because other methods index bongViews by
		// slot.
		bongViews.clear();
		for (int i = 0; i < chartCount; i++){
			bongView = new SingleBongView(this.getContext());
			bongParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
			barRow.addView(bongView, bongParams);
			bongViews.add(bongView);
		}
		this.addView(barRow, rowParams);

		// With no MAs the whole width goes to the bar row, matching updateSizes.
		if (this.maCount != 0) {
			this.labelRow = new LinearLayout(context);
			LinearLayout.LayoutParams labelRowParams = new LinearLayout.LayoutParams(this.layout.getPos(LAYOUT.WIDTH) - this.barWidth,this.layout.getPos(LAYOUT.HEIGHT));	
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -1, 1.0F);
			this.ma1PeriodLabel = new TextView(context);
			this.ma1ValueLabel = new TextView(context);
			this.ma2PeriodLabel = new TextView(context);
			this.ma2ValueLabel = new TextView(context);
			this.ma3PeriodLabel = new TextView(context);
			this.ma3ValueLabel = new TextView(context);
			setDefaultTextview(this.ma1PeriodLabel, 0);
			setDefaultTextview(this.ma2PeriodLabel, 0);
			setDefaultTextview(this.ma3PeriodLabel, 0);
			setDefaultTextview(this.ma1ValueLabel, 1);
			setDefaultTextview(this.ma2ValueLabel, 1);
			setDefaultTextview(this.ma3ValueLabel, 1);
			// This initial period text is replaced by updateAverages on the next data update.
			this.ma1PeriodLabel.setText(String.format(MsgData.decodeString(""), new Object[]{Integer.valueOf(this.ma1Period)}) + WebLoadStateController.unscramble(""));
			this.ma2PeriodLabel.setText(String.format(MsgData.decodeString(""), new Object[]{Integer.valueOf(this.ma2Period)})+ WebLoadStateController.unscramble(""));
			this.ma3PeriodLabel.setText(String.format(MsgData.decodeString(""), new Object[]{Integer.valueOf(this.ma3Period)})+ WebLoadStateController.unscramble(""));
			this.ma1PeriodLabel.setTextColor(ResourceManager.getColor(5));
			this.ma2PeriodLabel.setTextColor(ResourceManager.getColor(5));
			this.ma3PeriodLabel.setTextColor(ResourceManager.getColor(5));
			
			this.ma1PeriodLabel.setTypeface(ResourceManager.getNumericFont());
			this.ma2PeriodLabel.setTypeface(ResourceManager.getNumericFont());
			this.ma3PeriodLabel.setTypeface(ResourceManager.getNumericFont());
			this.ma1ValueLabel.setTypeface(ResourceManager.getNumericFont());
			this.ma2ValueLabel.setTypeface(ResourceManager.getNumericFont());
			this.ma3ValueLabel.setTypeface(ResourceManager.getNumericFont());
			
			// Labels stack vertically in pairs, period above value; counts above 3 still add only
			// three pairs.
			this.labelRow.setOrientation(1);
			if (this.maCount > 0) {
				this.labelRow.addView(this.ma1PeriodLabel, labelParams);
				this.labelRow.addView(this.ma1ValueLabel, labelParams);
			}
			if (this.maCount > 1) {
				this.labelRow.addView(this.ma2PeriodLabel, labelParams);
				this.labelRow.addView(this.ma2ValueLabel, labelParams);
			}
			if (this.maCount > 2) {
				this.labelRow.addView(this.ma3PeriodLabel, labelParams);
				this.labelRow.addView(this.ma3ValueLabel, labelParams);
			}
			addView(this.labelRow, labelRowParams);
		}
	}
	/**
	 * Type 0 (period) is pinned to the bottom-right and type 1 (value) to the top-right, so each
	 * pair sits close together across the line between them.
	 */
	private void setDefaultTextview(TextView text,int type)
	{
		text.setTypeface(ResourceManager.getFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
		text.setPadding(0, 0, 5, 0);
		if (0 == type)
		{			
			text.setGravity(Gravity.BOTTOM|Gravity.RIGHT);			
		}
		else if (1 == type)
		{
			text.setGravity(Gravity.TOP|Gravity.RIGHT);			
			text.setTextColor(ResourceManager.getColor(4));
		}
	}	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
	
	/**
	 * Registers this control with the data manager for each configured binding; empty slots are
	 * skipped, so only bound fields are connected.
	 */
	private void connectDataInfos() {
		DataManager dataMgr = formManager.getDataManager();

		for(int i=0; i<PRIMARY_TR_COUNT; i++) {
			if( inputTrInfos[i] == null) continue;
			inputTrInfos[i].connectDataInfo(dataMgr, this);
		}

		for(int i=0; i<REAL_TR_COUNT; i++) {
			if( realTrInfos[i] == null) continue;
			realTrInfos[i].connectDataInfo(dataMgr, this);
		}
	}

	/**
	 * Must run before buildBongLayout, which reads barWidth.
	 */
	private void updateSizes()
	{
		int multibongWidth = this.layout.getPos(LAYOUT.WIDTH);	//size and location.
		this.chartHeight = this.layout.getPos(LAYOUT.HEIGHT) - 11;
		
		if (this.maCount != 0) {
			// Divides before multiplying, so 70% is taken of the width rounded down to a multiple
			// of 10.
			this.barWidth = multibongWidth/10 * 7;
		} else {
			this.barWidth = multibongWidth;
		}
	}

	private void clearBongData() {
		int i = 0;
		for(i=0;i<bongViews.size(); i++)
		{
			SingleBongView view = bongViews.get(i);
			view.cleardata();
		}
	}
	/**
	 * Detaches every child and drops the label references, so updateAverages skips the labels
	 * until they are rebuilt.
	 */
	private void removeBongViews()
	{
		this.removeAllViews();
		if (this.barRow != null) {
			this.barRow.removeAllViews();//bong clear
			this.barRow = null;
		}
		
		if (this.labelRow != null){
			this.labelRow.removeAllViews();
			this.labelRow = null;
		}
		
		this.ma1PeriodLabel = null;
		this.ma1ValueLabel = null;
		this.ma2PeriodLabel = null;
		this.ma2ValueLabel = null;
		this.ma3PeriodLabel = null;
		this.ma3ValueLabel = null;
	}
	
	/**
	 * Changing the count rebuilds the whole layout, label column included, using the barWidth from
	 * the last updateSizes. visibleCount is reset to the full count, so every new view starts
	 * visible and empty until data arrives. A non-numeric value throws from parseInt before
	 * anything is rebuilt, and the layout has already been cleared by then.
	 */
	private void setCount(String value){
		if(value == null) return;

		removeBongViews();			//layout clear.
		
		chartCount = Integer.parseInt(value);
		visibleCount = Integer.parseInt(value);	//chart count init.
		
		buildBongLayout();
		
		for(int i=0; i<chartCount; i++)
		{
			SingleBongView view = bongViews.get(i);
			if( visibleCount-1 < i ) {
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Views at index visibleCount and above are hidden. For example, chartCount 10 and
	 * visibleCount 4 show views 0 to 3, and updateAverages puts the newest candle in view 3, the
	 * rightmost visible one.
	 */
	private void updateBongVisibility() {
		for(int i=0; i<chartCount; i++)
		{
			SingleBongView view = bongViews.get(i);
			if( visibleCount-1 < i ) {
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setBgColor(int color){
		bgColor = color;		
		setBackgroundColor(color);
	}
	private void setBgColor(String value){
		if(value == null) return;
		setBgColor(Util.makeColor(value));
	}
	/**
	 * Only stores the count; the label column and bar width follow it at the next
	 * updateSizes/buildBongLayout.
	 */
	private void setMACount(String value){
		int MACount = Integer.parseInt(value);
		this.maCount = MACount;
		setMAVisible(MACount);		
	}
	private void setMAVisible(int count)
	{
	}
	/**
	 * Recomputes the averages at once from the data already loaded, so the label changes without a
	 * new download.
	 */
	private void setMA1(String value){
		this.ma1Period = Integer.parseInt(value);
		updateAverages();	
	}
	private void setMA2(String value){
		this.ma2Period = Integer.parseInt(value);	
		updateAverages();	
	}
	private void setMA3(String value){
		this.ma3Period = Integer.parseInt(value);		
		updateAverages();	
	}
	private void setAutoFont(String value){
		this.autoFontSize = "".equals(value);//auto font size.		
	}
	/**
	 * Type 1 walks back from the rightmost visible view. For example, visibleCount 10 and time 3
	 * invalidate views 9, 8 and 7. Type 0 treats time as a plain view index.
	 */
	private void invalidateBongs(int updateType, int time) {
		// 0: invalidate the view at the given index, 1: invalidate the given number of views from the newest one.
		if( updateType == 0) {
			SingleBongView view = bongViews.get(time);
			view.invalidate();
		}
		else if(updateType == 1) {
			for(int i=0; i<time; i++){
				SingleBongView view = bongViews.get(visibleCount-i-1);
				view.invalidate();
			}			
		}		
	}
	private void setMarketType(String marketType)
	{
		this.marketType = marketType;
	}
	/**
	 * Registers this control type's scriptable members with the script engine from a JSON
	 * description. The class may be one name or an array of candidates; candidates are tried in
	 * order and the first that loads wins. Any exception, such as a missing method, is printed and
	 * stops registration partway, before endRegMetaExtObject.
	 */
	public static void loadFunction(ScriptObject script, JSONObject jsonCtlObj)	{
		try
		{

			int objectType = jsonCtlObj.getInt(MsgData.decodeString(""));
			String objectName = jsonCtlObj.getString("name");
			Object classValue = jsonCtlObj.get(WebLoadStateController.unscramble(""));

			Class ctlClass = null;

			if(classValue instanceof JSONArray) {
				String dotPrefix = jsonCtlObj.getString(MsgData.decodeString(""));
				JSONArray classArray = (JSONArray)classValue;

				int arraySize = classArray.length();

				for(int i=0; i<arraySize; i++) {
					String arrValue = classArray.getString(i);
					try {							
						ctlClass = Class.forName(dotPrefix + WebLoadStateController.unscramble("") + arrValue);
						break;
					} catch(Exception e) {
						// try the next candidate class
					}
				}
			} else if(classValue instanceof String)	{
				String dotPrefix = jsonCtlObj.getString(MsgData.decodeString(""));
				String ctlClassName = (String)classValue;
				ctlClass = Class.forName(dotPrefix + WebLoadStateController.unscramble("") + ctlClassName);			
			} else {
				throw new IllegalArgumentException(MsgData.decodeString(""));
			}

			JSONArray methodArray = jsonCtlObj.optJSONArray(WebLoadStateController.unscramble(""));
			JSONArray propArray = jsonCtlObj.optJSONArray(MsgData.decodeString(""));

			// First pass only counts entries so beginRegMetaExtObject gets the total up front. For
			// example, one method with get and set, one with set only, and one property give 2 + 1
			// + 1 = 4.
			int regPropCount = 0;
			
			if(methodArray != null) {
				for(int i=0; i<methodArray.length(); i++) {								
					JSONObject methodObj = methodArray.getJSONObject(i);
					boolean set = methodObj.optBoolean(WebLoadStateController.unscramble(""), false);
					boolean get = methodObj.optBoolean(MsgData.decodeString(""), false);						
					if(get) ++regPropCount;
					if(set) ++regPropCount;
				}
			}

			if(propArray != null) regPropCount += propArray.length();
			script.beginRegMetaExtObject(objectType, objectName, regPropCount);

			if(methodArray != null) {
				for(int i=0; i<methodArray.length(); i++) {								
					JSONObject methodObj = methodArray.getJSONObject(i); 
					String methodName = methodObj.getString(WebLoadStateController.unscramble(""));
					boolean get = methodObj.optBoolean(MsgData.decodeString(""), false);
					boolean set = methodObj.optBoolean(WebLoadStateController.unscramble(""), false);	

					String getMtd = MsgData.decodeString("");
					String setMtd = WebLoadStateController.unscramble("");
					String getterName = null, setterName = null;

					// Getters are looked up with no parameters and setters with a single String
					// parameter, matching the ctl_ methods below; both are stored under the bare
					// member name.
					if(get) {
						getterName = MsgData.decodeString("") + methodName;
						getterMethods.put(methodName, ctlClass.getMethod(getterName));
						getMtd = "";
					}

					if(set) {
						setterName = WebLoadStateController.unscramble("") + methodName;
						setterMethods.put(methodName, ctlClass.getMethod(setterName, new Class[]{String.class}));
						setMtd = "";
					}					
					script.addRegMetaExtObject(objectType, methodName, ctlClass, getterName, setterName, getMtd, setMtd, true);													
				}								
			}
			if(propArray != null) {
				for(int i=0; i<propArray.length(); i++) {
					JSONObject propObj = propArray.getJSONObject(i);
					String propName = propObj.getString(MsgData.decodeString(""));
					String type = propObj.getString(WebLoadStateController.unscramble(""));
					String constant = propObj.getString(MsgData.decodeString(""));
					boolean isConst = propObj.getBoolean(WebLoadStateController.unscramble(""));

					script.addRegMetaExtObject(objectType, propName, ctlClass, null, null, type, constant, isConst);					
				}
			}
			script.endRegMetaExtObject(objectType);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Public script-facing accessors; their no-argument getter and single-String setter signatures
	 * are what loadFunction's getMethod lookups require.
	 */
	public String ctl_get_name() {
		return getCtlName();
	}
	public void ctl_set_name(String value) {
		setCtlName(value);
	}
	public String ctl_get_left() {
		return formatLeft();
	}
	public void ctl_set_left(String value) {
		setLeftPos(value);
	}
	public String ctl_get_top() {
		return formatTop();
	}
	public void ctl_set_top(String value) {
		setTopPos(value);
	}
	public String ctl_get_width() {
		return formatWidth();
	}
	public void ctl_set_width(String value) {
		setWidthVal(value);
	}
	public String ctl_get_height() {
		return formatHeight();
	}
	public void ctl_set_height(String value) {
		setHeightVal(value);
	}
	public String ctl_get_visible() {
		return formatVisible();
	}
	public void ctl_set_visible(String value) {
		setVisible(value);
	}
	public void ctl_set_ly_vert(String value) {
		setLayoutVert(value);
	}
	public void ctl_set_ly_horz(String value) {
		setLayoutHorz(value);		
	}
	public void ctl_set_bgcolor(String value) {
		setBgColor(value);
	}	
	/**
	 * Rebuilds the view layout; see setCount.
	 */
	public void ctl_set_chartcount(String value) {
		setCount(value);
	}
	public void ctl_set_macount(String value) {
		setMACount(value);
	}
	public void ctl_set_ma1(String value) {
		setMA1(value);
	}
	public void ctl_set_ma2(String value) {
		setMA2(value);
	}
	public void ctl_set_ma3(String value) {
		setMA3(value);
	}
	public void ctl_set_markettype(String value) {
		setMarketType(value);
	}
	public void ctl_set_autofontsize(String value) {}
	public void ctl_set_timeseries(String value) {
	}
	public void ctl_set_open(String value) {
	}
	public void ctl_set_high(String value) {

	}
	public void ctl_set_low(String value) {

	}
	public void ctl_set_close(String value) {
	}
	public void ctl_set_realtimeseries(String value) {
	}
	public void ctl_set_realopen(String value) {
	}
	public void ctl_set_realhigh(String value) {
	}
	public void ctl_set_reallow(String value) {
	}
	public void ctl_set_realcur(String value) {
	}
	public void ctl_set_eventtr(String value) {
	}
	public void ctl_set_mktbit(String value) {
	}
	public void ctl_set_realmktbit(String value) {
	}

	public void ctl_set_caption(String value) {
		setCaption(value);
	}

	public void ctl_set_fontsize(String value) {
	}
	public void ctl_set_fontstyle(String value) {
	
	}
	public void ctl_set_mask(String value) {
	}

	public void ctl_set_resize(String value) {
		this.layout.setResizeProps(value);
	}
	/**
	 * Resets the price range to its sentinel and empties the data, but leaves visibleCount and
	 * view visibility as they were.
	 */
	public void clear() {		
		maxPrice = 0; minPrice = -1;
		clearBongData();
		chartDataarray.clear();
		for (int i=0; i< bongViews.size();i++){
			SingleBongView view = bongViews.get(i);
			view.invalidate();
		}
	}
	public String getControlType() {
		return "MULTIBONG";
	}
	public String getCtlName() {
		return ctlName;
	}
	public void setCtlName(String name) {
		ctlName = name;
	}


	/**
	 * A name with no registered getter yields an empty string, not an exception.
	 */
	public String getProperty(String propName) {
		return invokeGetter(propName);
	}
	public void setProperty(String propName, String propValue) {		
		if(propName == null) return;
		setPropMethod(propName, propValue);		
	}

	public void destroy() {
	}
	
	/**
	 * The name is trimmed before lookup, while invokeGetter does not trim. Unknown names are
	 * ignored silently, and setter exceptions are printed, not rethrown.
	 */
	private void setPropMethod(String propName, Object... value) {
		try 
		{
			Method setterMethod = setterMethods.get(propName.trim());			
			if(setterMethod != null) setterMethod.invoke(this, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	/**
	 * A missing getter is a null map entry, so invoke throws a NullPointerException, which is
	 * caught like a null return value and turned into an empty string.
	 */
	private String invokeGetter(String propName, Object... args) {
		try 
		{
			java.lang.reflect.Method getter = getterMethods.get(propName);
			Object retObj = getter.invoke(this, args);
			return retObj.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}	

	/**
	 * Names are matched case-insensitively. Data-binding names create a TRInfo in the matching
	 * slot, with false for the download series and true for real-time feeds. A null value leaves
	 * the slot as it was. Every other name goes through the reflection setters.
	 */
	public void initProperty(String propName, String propValue) {

		if(propName == null) return;
		if( propName.equalsIgnoreCase("timeseries") ) {
			if(propValue != null) inputTrInfos[0] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("open") ) {
			if(propValue != null) inputTrInfos[1] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("high") ) {
			if(propValue != null) inputTrInfos[2] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("") ) {
			if(propValue != null) inputTrInfos[3] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("close") ) {
			if(propValue != null) inputTrInfos[4] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("") ) {
			if(propValue != null) inputTrInfos[5] = new TRInfo(propValue, false);
		}
		else if( propName.equalsIgnoreCase("realopen") ) {
			if(propValue != null) realTrInfos[0] = new TRInfo(propValue, true);
		}
		else if( propName.equalsIgnoreCase("realhigh") ) {
			if(propValue != null) realTrInfos[1] = new TRInfo(propValue, true);
		}
		else if( propName.equalsIgnoreCase("reallow") ) {
			if(propValue != null) realTrInfos[2] = new TRInfo(propValue, true);
		}
		else if( propName.equalsIgnoreCase("realcur") ) {
			if(propValue != null) realTrInfos[3] = new TRInfo(propValue, true);
		}
		else if( propName.equalsIgnoreCase("realtimeseries") ) {
			if(propValue != null) realTrInfos[4] = new TRInfo(propValue, true);
		}
		else if( propName.equalsIgnoreCase("realmktbit") ) {
			if(propValue != null) realTrInfos[5] = new TRInfo(propValue, true);
		}
		else {
			this.setProperty(propName, propValue);
		}
	}

	public boolean updateInputData(UpdateDataInfo updateInfo) {
		return false;
	}

	/**
	 * Needs input slots 0 to 4 bound and returns false otherwise; slot 5 is optional. Each call
	 * replaces all loaded candles with the rows of this update.
	 */
	public boolean updateOutputData(UpdateDataInfo updateInfo) {
		int i=0;
				
		for(i=0; i<5; i++) {
			if(inputTrInfos[i] == null) return false;
		}

		DataManager dataMgr = formManager.getDataManager();

		String szTimeSeries = "", szOpen = "", szHigh = "", szLow = "", szClose = "", szEventTr = "";
		int dataCount = updateInfo.nCount;
		
		TRInfo.TRBlockField trBlock;
		maxPrice = 0; minPrice = -1;
		
		clearBongData();
	
		chartDataarray.clear();
		
		// The field strings are declared outside the loop, so if a binding does not match this
		// transaction/block, the value from the previous row is used again.
		for(int j=0; j<dataCount; j++) {
					
			trBlock = inputTrInfos[0].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) szTimeSeries = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

			trBlock = inputTrInfos[1].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) szOpen = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

			trBlock = inputTrInfos[2].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) szHigh = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

			trBlock = inputTrInfos[3].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) szLow = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

			trBlock = inputTrInfos[4].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) szClose = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

			trBlock = null;
			if(inputTrInfos[5] != null) trBlock = inputTrInfos[5].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
			if(trBlock != null) {
				szEventTr = dataMgr.getFieldData(false, j, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);
				if(szEventTr.equals("")) resetIndex = true;
			}
						
			float fOpen = Float.parseFloat(nonBlank(szOpen));
			float fHigh = Float.parseFloat(nonBlank(szHigh));
			float fLow = Float.parseFloat(nonBlank(szLow));
			float fClose = Float.parseFloat(nonBlank(szClose));

			// Rows whose four prices are all zero are treated as empty and skipped, so they
			// neither add a bar nor widen the price range.
			if ( fOpen != 0 || fHigh !=0 || fLow !=0 || fClose !=0)
			{
				ChartData data = new ChartData(szTimeSeries ,fOpen,fHigh,fLow,fClose);
				chartDataarray.add(data);
				setTopPriceandBottomPrice(fHigh,fLow);
			}			
		}
		
		// visibleCount becomes the smaller of the row count and chartCount. For example, 25 rows
		// with chartCount 10 show 10 bars, while a 20-period MA still sums the 20 newest rows.
		if( chartDataarray.size() < chartCount) {
			visibleCount = chartDataarray.size();
		}
		else {
			visibleCount = chartCount;
		}
		updateBongVisibility();
		updateAverages();
		invalidateBongs(1, visibleCount);
		return true;

	}
	
	/**
	 * Formats with the default locale's grouping, for example 12345 as 12,345 in an English
	 * locale; zero returns the fixed literal.
	 */
	private String formatInt(int value) {
		if( value == 0) return "";
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(3);
		return format.format(value);
	}
	private String formatFloat(float value) {
		if( value == 0) return "";
		return String.format(MsgData.decodeString(""), new Object[]{Float.valueOf(value)});	
	}
	/**
	 * Each MA sums the closes of the newest entries, from index 0 up to its period, then divides
	 * by the full period even when fewer entries exist. For example, 5 entries with period 20
	 * divide a 5-close sum by 20. A period of 0 gives a float Infinity or NaN, not an exception.
	 */
	private void updateAverages(){
		float ma1total = 0 ,ma2total = 0 , ma3total = 0 ;
		ma1Average = 0;
		ma2Average = 0;
		ma3Average = 0;
		for(int j=0; j<chartDataarray.size();j++)
		{			
			ChartData data = chartDataarray.get(j);
			if ( j < ma1Period)
				ma1total +=data.getClose();
			if ( j < ma2Period)
				ma2total +=data.getClose();
			if ( j < ma3Period)
				ma3total +=data.getClose();
		}
		// Bars are colored oldest to newest: down when open is above close, up when it is below.
		// An equal open and close compares against the previous bar's close, and if that is equal
		// too, the previous bar's color carries over.
		int color = ResourceManager.getUpColor();// initial bar color.
		float previousClose =-Float.MAX_VALUE;
		
		for(int j=chartDataarray.size()-1; j>=0;j--)
		{
			
			ChartData data = chartDataarray.get(j);
			// Only the visibleCount newest entries are drawn; older ones never set previousClose,
			// so the oldest visible bar compares against -Float.MAX_VALUE.
			if ( j < visibleCount) {
				ResourceManager.getUpColor();
				if ( data.getOepn() > data.getClose() ){
					color=ResourceManager.getDownColor();
				}else if( data.getOepn() < data.getClose()){
					color = ResourceManager.getUpColor();
				}else{
					if ( previousClose > data.getClose()){
						color = ResourceManager.getDownColor();
					}
					else if(previousClose < data.getClose() )
						color = ResourceManager.getUpColor();
				}
				
				// Reverses the order so the oldest visible entry goes leftmost. For example, with
				// visibleCount 4, entry 3 goes to view 0 and entry 0 (newest) to view 3.
				SingleBongView view = bongViews.get(visibleCount-j-1);
				view.setChartData(data.getTimeseries() ,data.getOepn(), data.getHigh(), data.getLow(),data.getClose());
				view.calcurateRate(maxPrice, minPrice, chartHeight);
				view.setColor(color);
				previousClose =data.getClose();
			}
			
			
		}			
		this.ma1Average = ma1total/this.ma1Period;
		this.ma2Average = ma2total/this.ma2Period;
		this.ma3Average = ma3total/this.ma3Period;
					
		if((this.marketType.equals(WebLoadStateController.unscramble("")))|| (this.marketType.equals(MsgData.decodeString("")))){
			if (this.ma1ValueLabel != null)
				this.ma1ValueLabel.setText(formatFloat(this.ma1Average));
			if (this.ma2ValueLabel != null)
				this.ma2ValueLabel.setText(formatFloat(this.ma2Average));
			if (this.ma3ValueLabel != null)
				this.ma3ValueLabel.setText(formatFloat(this.ma3Average));
		}else {

			if (this.ma1ValueLabel != null)
				this.ma1ValueLabel.setText(formatInt((int)this.ma1Average));
			if (this.ma2ValueLabel != null)
				this.ma2ValueLabel.setText(formatInt((int)this.ma2Average));
			if (this.ma3ValueLabel != null)
				this.ma3ValueLabel.setText(formatInt((int)this.ma3Average));
		}

		if (this.ma1PeriodLabel != null)
			this.ma1PeriodLabel.setText(this.ma1Period + WebLoadStateController.unscramble(""));
		if (this.ma2PeriodLabel != null)
			this.ma2PeriodLabel.setText(this.ma2Period + MsgData.decodeString(""));
		if (this.ma3PeriodLabel != null)
			this.ma3PeriodLabel.setText(this.ma3Period + WebLoadStateController.unscramble(""));
	}
	
	/**
	 * Because maxPrice starts at 0, only positive highs raise it; the -1 sentinel makes the first
	 * low become minPrice.
	 */
	private void setTopPriceandBottomPrice(float high,float low)
	{
		if(this.maxPrice < high){
			this.maxPrice = high;
		}
		if(this.minPrice > low || this.minPrice == -1){
			this.minPrice = low;
		}
	}
	/**
	 * Runs only when all six real-time slots are bound, and reads row 0 of the real-time data. The
	 * event field is checked before any parsing and can end the update early.
	 */
	public void updateRealData(UpdateDataInfo updateInfo) {

		for(int i=0; i<REAL_TR_COUNT; i++) {
			if( realTrInfos[i] == null)  return;
		}

		DataManager dataMgr = formManager.getDataManager();

		String szOpen = "", szHigh = "", szLow = "", szClose = "", szTimeSeries = "", szEventTr = "";
		TRInfo.TRBlockField trBlock;

		trBlock = realTrInfos[0].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szOpen = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

		trBlock = realTrInfos[1].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szHigh = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

		trBlock = realTrInfos[2].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szLow = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

		trBlock = realTrInfos[3].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szClose = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

		trBlock = realTrInfos[4].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szTimeSeries = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);

		trBlock = realTrInfos[5].findIndex(updateInfo.nTranIndex, updateInfo.nBlockIndex);
		if(trBlock != null) szEventTr = dataMgr.getFieldData(true, 0, trBlock.trIndex, trBlock.blockIndex, trBlock.fieldIndex);
		
		if(!szEventTr.equals("")) return;

		float fCur = Float.parseFloat(nonBlank(szClose));
		float fHigh = Float.parseFloat(nonBlank(szHigh));   
		float fLow = Float.parseFloat(nonBlank(szLow));	
		float fOpen = Float.parseFloat(nonBlank(szOpen));	
		
		// Trims the oldest entries from the tail until fewer than chartCount remain, then puts the
		// tick in front as the newest bar. For example, chartCount 10 and 12 entries trim to 9,
		// and the new bar makes 10.
		if (this.resetIndex){// drop surplus bars and insert the real-time bar at the front.
			this.resetIndex = false;
			while (chartCount <= chartDataarray.size()){
				chartDataarray.remove(chartDataarray.size()-1);
			}
			visibleCount = chartDataarray.size();
			if ( chartCount > visibleCount )
			{
				visibleCount++;
				ChartData data =  new ChartData(szTimeSeries,fOpen,fHigh,fLow,fCur);
				chartDataarray.add(0,data);
				updateBongVisibility();
				updateAverages();
				invalidateBongs(1,visibleCount);
				return;
			}			
		}
		else{
			// Without a reset, the tick overwrites the newest candle in place.
			if (chartDataarray.size() != 0)
			{
				ChartData data = chartDataarray.get(0);
				data.setChartData(fOpen,fHigh,fLow,fCur);
				data.setTimeseries(szTimeSeries);
				updateAverages();
				// A tick outside the current range redraws the rightmost visible view; otherwise
				// it redraws view chartCount-1.
				if ((maxPrice <fHigh)||(minPrice > fLow)){
					invalidateBongs(1,1);
				}else {
					invalidateBongs(0,chartCount-1); 
				}
			}else{
				// With no candles loaded yet, the tick starts a fresh one-bar series.
				applyBongData(szOpen,szHigh,szLow,szClose,szTimeSeries,szEventTr);
			}
		}

	}
	/**
	 * Starts a new series from a single real-time tick and sets resetIndex from the event field.
	 * An all-zero tick leaves the list empty, with the views cleared but their visibility
	 * unchanged.
	 */
	private void applyBongData(String szOpen,String szHigh, String szLow, String szClose,String szTimeSeries,String szEventTr)
	{
		maxPrice = 0;minPrice = -1;
		this.clearBongData();
		chartDataarray.clear();		
		
		float fOpen = Float.parseFloat(nonBlank(szOpen));
		float fHigh = Float.parseFloat(nonBlank(szHigh));
		float fLow = Float.parseFloat(nonBlank(szLow));
		float fClose = Float.parseFloat(nonBlank(szClose));
		
		if(!szEventTr.equals("")) this.resetIndex = true;
	
		if ( fOpen == 0 && fHigh ==0 && fLow ==0 && fClose ==0)
			return;			
		
		ChartData data = new ChartData(szTimeSeries ,fOpen,fHigh,fLow,fClose);
		chartDataarray.add(data);
		
		setTopPriceandBottomPrice(fHigh,fLow);			
		if( chartDataarray.size() < chartCount) {
			visibleCount = chartDataarray.size();
		}
		else {
			visibleCount = chartCount;
		}
		updateBongVisibility();
		updateAverages();
		invalidateBongs(1, visibleCount);
	}
	
	/**
	 * Returns the fixed literal for null or whitespace-only input, and the input unchanged,
	 * untrimmed, otherwise.
	 */
	private String nonBlank(String data) {
		if(data == null) return "";
		if(data.trim().length() == 0) return "";
		return data;
	}

	/**
	 * The order matters: sizes feed the layout build, and bindings are connected only after the
	 * views exist, since every update indexes bongViews.
	 */
	public void initAfterCreate() {
		updateSizes();
		buildBongLayout();
		connectDataInfos();
		this.invalidate();
	}

	/**
	 * The params object is created once and reused; its margins are refreshed from left/top on
	 * every call.
	 */
	public ViewGroup.MarginLayoutParams getParams() {
		if(layoutParams == null) {
			layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		}
		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return layoutParams;
	}

	public View getView() {
		return this;
	}

	public int getControlID() {
		return 27;
	}

	public int getLeftPos() {
		return layout.getPos(LAYOUT.LEFT);
	}

	private String formatLeft() {
		return String.format(MsgData.decodeString(""), new Object[] { Integer.valueOf(layout.getPosV(LAYOUT.LEFT)) });
	}
	/**
	 * Each position or size setter stores the new value and then reapplies the layout for the
	 * current screen type.
	 */
	public void setLeftPos(String newPos) {
		layout.setPos(LAYOUT.LEFT, newPos);
		this.setLayout(formManager.getScreenType());
	}

	public int getTopPos() {
		return layout.getPos(LAYOUT.TOP);
	}

	private String formatTop() {
		return String.format(WebLoadStateController.unscramble(""), new Object[] { Integer.valueOf(layout.getPosV(LAYOUT.TOP)) });
	}

	public void setTopPos(String newPos) {
		layout.setPos(LAYOUT.TOP, newPos);
		this.setLayout(formManager.getScreenType());
	}

	public int getWidthVal() {
		return layout.getPos(LAYOUT.WIDTH);
	}

	private String formatWidth() {
		return String.format(MsgData.decodeString(""), new Object[] { Integer.valueOf(layout.getPosV(LAYOUT.WIDTH)) });
	}
	public void setWidthVal(String newVal) {
		layout.setPos(LAYOUT.WIDTH, newVal);
		this.setLayout(formManager.getScreenType());
	}

	public int getHeightVal() {
		return layout.getPos(LAYOUT.HEIGHT);
	}

	private String formatHeight() {
		return String.format(WebLoadStateController.unscramble(""), new Object[] { Integer.valueOf(layout.getPosV(LAYOUT.HEIGHT)) });
	}
	public void setHeightVal(String newVal) {
		layout.setPos(LAYOUT.HEIGHT, newVal);
		this.setLayout(formManager.getScreenType());
	}

	public boolean isVisible() {
		return layout.isVisible();
	}
	private String formatVisible() {
		return layout.isVisible() ? "" : "";
	}
	public void setVisible(String newVal) {
		layout.setVisible(newVal);
		this.setLayout(formManager.getScreenType());
	}

	public String getCaption() {
		return "";
	}

	public String getDisplayCaption() {
		return "";
	}

	/**
	 * Ignored unless the layout is set to auto-resize.
	 */
	public void onChangeParentSize(int parentLeft, int parentTop, int parentWidth, int parentHeight)
	{
		if(!layout.isAutoResize()) return;
		layout.setAutoResizeRect(this, formManager.getScreenType(), parentWidth, parentHeight);
	}

	public void changeLayoutMode(int screenMode) {
		this.setLayout(screenMode);
	}

	public void changeLayoutProps(int screenMode) {
		layout.changeLayoutProps(screenMode);
	}

	public void setLayout(int screenMode) {
		layout.changeLayout(this, screenMode);
	}
	 /**
	  * Index 0 holds the props for screen type 0 and index 1 those for screen type 1; these
	  * setters only hide the control, when it is marked invisible for the screen type currently
	  * shown.
	  */
	 public void setLayoutVert(String data){
		 layout.setLayoutProps(data, 0);
		 if(layout.m_isVisible[0] == false) {
			 int screenMode  = formManager.getScreenType();
			 if(screenMode == 0)
				 this.setVisibility(GONE);
		 }
	 }

	 public void setLayoutHorz(String data) {
		 layout.setLayoutProps(data, 1); 
		 if(layout.m_isVisible[1] == false) {
			 int screenMode  = formManager.getScreenType();
			 if(screenMode == 1)
				 this.setVisibility(GONE);
		 }
	 }

	public void onThemeChanged() {
	}

	public void initDone() {
	}

	public void setCaption(String caption) {
	}
	/**
	 * Fills both rectangles from the two screen types' stored geometry, with right = left + width;
	 * for example, left 10 and width 100 give right 110. If either rectangle is null it returns
	 * false and fills neither.
	 */
	public boolean getLayoutInfo(Rect portraitRc, Rect horizonRc) {
	
		if((portraitRc == null) || (horizonRc == null)) return false;

		portraitRc.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0]+layout.m_nWidth[0], layout.m_nTop[0]+layout.m_nHeight[0]);
		horizonRc.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1]+layout.m_nWidth[1], layout.m_nTop[1]+layout.m_nHeight[1]);

		return true;

	}

	public void reloaded() {
	}
	public String procMessage(String message, String param, Object obj) {
		return null;
	}
	public void offsetLayout(boolean adjustLeft, boolean adjustTop, boolean adjusChild, int screenMode) {

		if(layout == null) return;

		layout.offsetLayout(adjustLeft, adjustTop, adjusChild, screenMode);
	}
	public void setShimmerVisible(boolean showShimmer) {
	}}
