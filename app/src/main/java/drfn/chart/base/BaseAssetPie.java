/*
 * Shows a pie chart of asset slices inside a host RelativeLayout, with a pin or dot marker and
 * text panels placed in code around the chart. init builds the views through createPieChart.
 * setPacketData_hashtable then reads slice values, second values, names, a colour scheme and an
 * alignment from a hashtable, derives each slice's share and gives the chart a new adapter.
 * setSliceInfo and setSliceColorInfo read the same index-aligned lists to fill the amount text and
 * to report a slice's original name and colour to the main frame's user protocol. The chart
 * receives mainFrame when it is created, so setMainFrame must be called before the chart is built
 * for the chart to get it.
 */
package drfn.chart.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.MainFrame;
import drfn.chart.util.COMUtil;
import drfn.piechart.adapter.AssetPieChartAdapter;
import drfn.piechart.extra.FrictionDynamics;
import drfn.piechart.views.AssetPieChartView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BaseAssetPie extends Base {

	/**
	 * textView3 and textView4 are the label and amount pair that setSliceInfo fills; textView1 and
	 * textView2 are only looked up in createPieChart.
	 */
	public TextView textView1;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	/**
	 * Layout params of the host layout; its height is the side of the square pie and the base for
	 * every marker and text offset.
	 */
	RelativeLayout.LayoutParams lpMain;
	private FrameLayout graphPin;
	private FrameLayout graphDot;
	private FrameLayout textViewLayout1;
	private FrameLayout textViewLayout2;
	private FrameLayout textViewLayout3;
	private FrameLayout textViewLayout4;
	private Context m_Context = null;

	private AssetPieChartView mChart = null;

	/**
	 * One numeric string per slice; setPacketData_hashtable replaces this list with the packet's
	 * own list.
	 */
	private List<String> m_sliceDatas = new ArrayList<String>();
	/**
	 * Amount per slice, shown only when this list has at least as many entries as m_sliceDatas.
	 */
	private List<String> m_sliceDatas2 = new ArrayList<String>();	
	/**
	 * Each slice's fraction of the total (0 to 1, summing to 1), not a value times 100.
	 */
	private List<Float> m_slicePercents = new ArrayList<Float>();
	private List<String> m_sliceNames = new ArrayList<String>();
	/**
	 * Index-aligned with the slices; it is padded by cycling when it is shorter than the data.
	 */
	private List<Integer> m_sliceColors = new ArrayList<Integer>();
	/**
	 * Raw names from the packet, kept so reports still send the original id after m_sliceNames is
	 * swapped for display names.
	 */
	private List<String> m_OrgSliceNames = new ArrayList<String>();
	private Bitmap backbit = null;
	private Canvas m_Canvas = null;

	LinearLayout pieChartLayout;
	private Bitmap mDrawingCache;

	private Paint m_Paint = null;
	private MainFrame mainFrame = null;
	/**
	 * "bottom" selects the centred dot; an empty or null value selects the pin with the side text
	 * panels.
	 */
	private String alignType = "";
	
	@Override
	public void setMainFrame(MainFrame p_main) {
		this.mainFrame = p_main;
	}

	private RelativeLayout m_Layout;

	/**
	 * Installs a seven-colour default palette, so slices have colours even before any packet names
	 * a colour scheme.
	 */
	public BaseAssetPie(Context context, RelativeLayout p_Layout) {
    	super(context);

		m_Layout = p_Layout;
		m_Context = context;

		//기본 7가지 색상
		List<Integer> colors1 = new ArrayList<Integer>();		
		colors1.add(Color.rgb(255, 255, 0));
		colors1.add(Color.rgb(252, 0, 42));	
		colors1.add(Color.rgb(21, 162, 202));	
		colors1.add(Color.rgb(252, 125, 9));	
		colors1.add(Color.rgb(211, 44, 97));
		colors1.add(Color.rgb(27, 208, 40));	
		colors1.add(Color.rgb(119, 49, 166));
		setSliceColors(colors1);
    
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}

	@Override
	public void init() {
		super.init();
		createPieChart();
		
	}
    
	/**
	 * Inflates the chart layout, sizes the chart as a square of the host's height, places the pin,
	 * dot and text panels, and adds the result to the host; it needs m_Layout to already carry
	 * RelativeLayout params.
	 */
	public void createPieChart() {
		
		LayoutInflater inflater = LayoutInflater.from(m_Context.getApplicationContext());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_Layout.getLayoutParams();
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(lp.width, lp.height);
		l.leftMargin = 0;
		l.topMargin = 0;

		// Layout and view ids are resolved by name at runtime, so each named resource must exist
		// in the app package.
		int smartLayoutId = m_Context.getResources().getIdentifier("asset_piechart_main", "layout", m_Context.getPackageName());
		
		pieChartLayout = (LinearLayout) inflater.inflate(smartLayoutId, null);

		int chartId = pieChartLayout.getResources().getIdentifier("piechart", "id", m_Context.getPackageName());
		mChart = (AssetPieChartView) pieChartLayout.findViewById(chartId);
		mChart.setMainFrame(mainFrame);

		lpMain = (RelativeLayout.LayoutParams) m_Layout.getLayoutParams();

		// The chart is square with the host's height as its side; for a 300-pixel-high host it is
		// 300 by 300 at the top-left corner.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(lpMain.height, lpMain.height);
		param.leftMargin = 0;
		param.topMargin = 0;
		mChart.setLayoutParams(param);
		mChart.setBounds(0, 0, lpMain.height, lpMain.height);

		// The adapter gets the current list references; when this runs from init, before any
		// packet, these are the initial empty lists.
		AssetPieChartAdapter adpter = new AssetPieChartAdapter(m_Context, m_sliceDatas, m_slicePercents, m_sliceNames, m_sliceColors);		

		//스와이프 애니메이션 적용
		mChart.setDynamics(new FrictionDynamics(0.95f));

		// Gives the chart a reference back to this view.
		mChart.setParent(this);
		
		mChart.setAdapter(adpter);
		
		mChart.showInfo();
		
		int graphPinId = pieChartLayout.getResources().getIdentifier("graphPin", "id", m_Context.getPackageName());
		graphPin = (FrameLayout) pieChartLayout.findViewById(graphPinId);
		// Pin and dot start hidden; setPacketData_hashtable or setGraphPinVisible shows the one
		// that fits the alignment.
		graphPin.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams graphPinLp = (FrameLayout.LayoutParams) graphPin.getLayoutParams();
		FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(COMUtil.getCalcHeight(graphPinLp.width), COMUtil.getCalcHeight(graphPinLp.height));
		int pinWidth = (int) COMUtil.getPixel(18);
		int pinAddHeight = (int) COMUtil.getPixel(0);
		// Puts the pin at the chart's right edge, overlapping it by the pin width; if the host
		// height is 300 and getPixel(18) returns 18, the left margin is 282.
		l2.leftMargin = lpMain.height - pinWidth;
		l2.topMargin = COMUtil.getCalcHeight(graphPinLp.topMargin) + pinAddHeight;

		graphPin.setLayoutParams(l2);
		
		
		int graphDotId = pieChartLayout.getResources().getIdentifier("graphDot", "id", m_Context.getPackageName());
		graphDot = (FrameLayout) pieChartLayout.findViewById(graphDotId);
		graphDot.setVisibility(View.GONE);
		
		FrameLayout.LayoutParams graphDotLp = (FrameLayout.LayoutParams) graphDot.getLayoutParams();

		FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(COMUtil.getCalcHeight(graphDotLp.height), COMUtil.getCalcHeight(graphDotLp.height));
		// Centres the dot horizontally and sets it on the chart's bottom edge; with a height of
		// 300 and a dot of 20, the margins are 140 left and 280 top.
		l3.leftMargin = lpMain.height/2 - COMUtil.getCalcWidth(graphDotLp.height)/2;
		l3.topMargin = lpMain.height - COMUtil.getCalcHeight(graphDotLp.height);
		
		graphDot.setLayoutParams(l3);
		
		int pieSize = lpMain.height;
		int d1 = (int) COMUtil.getPixel(24);
		
		int d3 = COMUtil.getCalcWidth(graphPinLp.width);
		// All four text panels share this left margin, just right of the pin; for a 300 pie, d1 of
		// 24 and d3 of 20 it is 296.
		int leftMargin = pieSize-d1+d3;

		//TextView 위치를 코드로 지정
		COMUtil.getPixel(22);

		int textViewLayout1Id = pieChartLayout.getResources().getIdentifier("textViewLayout1", "id", m_Context.getPackageName());		
		textViewLayout1 = (FrameLayout) pieChartLayout.findViewById(textViewLayout1Id);

		FrameLayout.LayoutParams r1Lp = (FrameLayout.LayoutParams) textViewLayout1.getLayoutParams();
		
		FrameLayout.LayoutParams l4 = new FrameLayout.LayoutParams(COMUtil.getCalcWidth(r1Lp.width), COMUtil.getCalcHeight(r1Lp.height));
		l4.leftMargin = leftMargin;
		l4.topMargin = COMUtil.getCalcHeight(r1Lp.topMargin);
		
		textViewLayout1.setLayoutParams(l4);
		COMUtil.setGlobalFont(textViewLayout1);

		
		int textViewLayout2Id = pieChartLayout.getResources().getIdentifier("textViewLayout2", "id", m_Context.getPackageName());		
		textViewLayout2 = (FrameLayout) pieChartLayout.findViewById(textViewLayout2Id);
	
		FrameLayout.LayoutParams r2Lp = (FrameLayout.LayoutParams) textViewLayout2.getLayoutParams();
		
		FrameLayout.LayoutParams l5 = new FrameLayout.LayoutParams(COMUtil.getCalcWidth(r2Lp.width), COMUtil.getCalcHeight(r2Lp.height));
		l5.leftMargin = leftMargin;
		l5.topMargin = COMUtil.getCalcHeight(r2Lp.topMargin);
		
		textViewLayout2.setLayoutParams(l5);
		COMUtil.setGlobalFont(textViewLayout2);

		int textView1Id = pieChartLayout.getResources().getIdentifier("textView1", "id", m_Context.getPackageName());
		textView1 = (TextView) pieChartLayout.findViewById(textView1Id);
		
		int textView2Id = pieChartLayout.getResources().getIdentifier("textView2", "id", m_Context.getPackageName());
		textView2 = (TextView) pieChartLayout.findViewById(textView2Id);
		
		
		int textViewLayout3Id = pieChartLayout.getResources().getIdentifier("textViewLayout3", "id", m_Context.getPackageName());		
		textViewLayout3 = (FrameLayout) pieChartLayout.findViewById(textViewLayout3Id);

		FrameLayout.LayoutParams r3Lp = (FrameLayout.LayoutParams) textViewLayout3.getLayoutParams();
		
		FrameLayout.LayoutParams l6 = new FrameLayout.LayoutParams(COMUtil.getCalcWidth(r3Lp.width), COMUtil.getCalcHeight(r3Lp.height));
		l6.leftMargin = leftMargin;
		l6.topMargin = COMUtil.getCalcHeight(r3Lp.topMargin);
		
		textViewLayout3.setLayoutParams(l6);
		COMUtil.setGlobalFont(textViewLayout3);
		
		int textViewLayout4Id = pieChartLayout.getResources().getIdentifier("textViewLayout4", "id", m_Context.getPackageName());		
		textViewLayout4 = (FrameLayout) pieChartLayout.findViewById(textViewLayout4Id);

		FrameLayout.LayoutParams r4Lp = (FrameLayout.LayoutParams) textViewLayout4.getLayoutParams();
		
		FrameLayout.LayoutParams l7 = new FrameLayout.LayoutParams(COMUtil.getCalcWidth(r4Lp.width), COMUtil.getCalcHeight(r4Lp.height));
		l7.leftMargin = leftMargin;
		l7.topMargin = COMUtil.getCalcHeight(r4Lp.topMargin);
		
		textViewLayout4.setLayoutParams(l7);
		COMUtil.setGlobalFont(textViewLayout4);
		
		int textView3Id = pieChartLayout.getResources().getIdentifier("textView3", "id", m_Context.getPackageName());
		textView3 = (TextView) pieChartLayout.findViewById(textView3Id);
		
		int textView4Id = pieChartLayout.getResources().getIdentifier("textView4", "id", m_Context.getPackageName());
		textView4 = (TextView) pieChartLayout.findViewById(textView4Id);

		// The whole inflated tree is attached to the host only after every child is sized and
		// placed.
		m_Layout.addView(pieChartLayout);
	}

	/**
	 * Toggles only the markers that the current alignment uses, the dot for "bottom" and otherwise
	 * the pin plus the first two text panels, so the other set stays hidden.
	 */
	public void setGraphPinVisible(boolean state) {
		// graphDot is null until createPieChart has run, so calls before then do nothing.
		if (graphDot == null) {
			return;
		}
		if (state) {
			if (this.alignType != null && this.alignType.equals("bottom")) {
				graphDot.setVisibility(View.VISIBLE);
			}
			else {
				if (graphPin != null) graphPin.setVisibility(View.VISIBLE);
				if (textViewLayout1 != null) textViewLayout1.setVisibility(View.VISIBLE);
				if (textViewLayout2 != null) textViewLayout2.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (this.alignType != null && this.alignType.equals("bottom")) {
				graphDot.setVisibility(View.GONE);
			}
			else {
				if (graphPin != null) graphPin.setVisibility(View.GONE);
				if (textViewLayout1 != null) textViewLayout1.setVisibility(View.GONE);
				if (textViewLayout2 != null) textViewLayout2.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setSliceInfo(int index) {
		String idx = String.valueOf(index);
		try {
			// Same condition that makes text panels 3 and 4 visible, so the text is written only
			// when those panels are showing.
			if (m_sliceDatas2 != null && m_sliceDatas2.size() > 0 && m_sliceDatas2.size() >= m_sliceDatas.size()) {
				textView3.setText("구성금액");

				String str = m_sliceDatas2.get(index);
				textView4.setText(COMUtil.format(str, 0, 3) + "원");
				// The amount is tinted with the slice's own colour.
				textView4.setTextColor(m_sliceColors.get(index).intValue());
			}
		}
		catch (Exception e) {
		}
		try {
			if (mainFrame != null && mainFrame.userProtocol != null) {
				// Packs the slice as a hashtable, with "iscolorinfo" set to "0" to mark a
				// selection report rather than a colour report.
				int color = 0;
				Hashtable data = new Hashtable();
				data.put("iscolorinfo", "0");
				data.put("index", idx);
				data.put("name", m_OrgSliceNames.get(index));
				color = m_sliceColors.get(index).intValue();
				
				// Splits the packed ARGB int into channels; Color.rgb(252, 0, 42) is sent as
				// "252;0;42".
				int r = ((color >> 16) & 0xFF);
				int g = ((color >> 8) & 0xFF);
				int b = ((color) & 0xFF);
				
				String rgb = r+";" + g+";" + b;
				data.put("color", rgb);
				if (mainFrame.userProtocol != null) mainFrame.userProtocol.requestInfo(COMUtil._TAG_REQUEST_ASSET_PIE_INFO, data);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setSliceColorInfo(int index) {
		String idx = String.valueOf(index);
		try {
			if (mainFrame != null && mainFrame.userProtocol != null) {
				int color = 0;
				Hashtable data = new Hashtable();
				data.put("iscolorinfo", "1");
				data.put("index", idx);
				data.put("name", m_OrgSliceNames.get(index));
				color = m_sliceColors.get(index).intValue();
				
				int r = ((color >> 16) & 0xFF);
				int g = ((color >> 8) & 0xFF);
				int b = ((color) & 0xFF);
				
				String rgb = r+";" + g+";" + b;
				data.put("color", rgb);
				if (mainFrame.userProtocol != null) mainFrame.userProtocol.requestInfo(COMUtil._TAG_REQUEST_ASSET_PIE_INFO, data);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Keeps the given list itself, so the later padding and grey edits in setPacketData_hashtable
	 * change the caller's list too.
	 */
	public void setSliceColors(List<Integer> sliceColors) {
		this.m_sliceColors = sliceColors;
		if (m_sliceColors == null || m_sliceColors.size() == 0) {
			m_sliceColors.add(Color.rgb(251, 79, 91));
			m_sliceColors.add(Color.rgb(57, 135, 241));
			m_sliceColors.add(Color.rgb(40, 191, 119));
			m_sliceColors.add(Color.rgb(255, 83, 0));
			m_sliceColors.add(Color.rgb(165, 13, 208));
			m_sliceColors.add(Color.rgb(29, 75, 186));
			m_sliceColors.add(Color.rgb(61, 180, 162));
		}
	}

	public void setSliceSelect(String sliceId) {
		mChart.setSliceSelect(sliceId);
	}

	/**
	 * Reached only for digit-only strings, so a failure here means the number is too large for an
	 * int, such as "99999999999", which becomes 0.
	 */
	private static int parseColorPart(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void setPacketData_hashtable(Hashtable<String, Object> data) {

		m_sliceDatas = (List<String>) data.get("sliceDatas");
		if (m_sliceDatas == null) {
			m_sliceDatas = new ArrayList<String>();
		}
		// An empty or missing value list becomes seven equal placeholders of 1000, so the pie
		// shows seven equal slices.
		if (m_sliceDatas.size() == 0) {
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");
			m_sliceDatas.add("1000");			
		}

		m_sliceDatas2 = (List<String>) data.get("sliceDatas2");
		// Amount panels appear only when the second list covers every slice; a shorter list hides
		// them.
		if (m_sliceDatas2 != null && m_sliceDatas2.size() > 0 && m_sliceDatas2.size() >= m_sliceDatas.size()) {
			if (textViewLayout3 != null) {
				textViewLayout3.setVisibility(View.VISIBLE);		
			}
			if (textViewLayout4 != null) {
				textViewLayout4.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (textViewLayout3 != null) {
				textViewLayout3.setVisibility(View.GONE);		
			}
			if (textViewLayout4 != null) {
				textViewLayout4.setVisibility(View.GONE);
			}		
		}
				
		// Float.parseFloat throws on a non-numeric value, and nothing here catches it, so the
		// whole update stops.
		float size = 0;
		for (int i = 0; i < m_sliceDatas.size(); i++) {
			size += Float.parseFloat(m_sliceDatas.get(i).trim());
		}

		m_slicePercents = new ArrayList<Float>();
		for (int i = 0; i < m_sliceDatas.size(); i++) {
			float val = Float.parseFloat(m_sliceDatas.get(i).trim());
			// With values 300, 100 and 100 the total is 500, giving shares 0.6, 0.2 and 0.2; if
			// every value is 0, float division gives NaN instead of throwing.
			float per = val / size;
			m_slicePercents.add(per);
		}

		m_sliceNames = (List<String>) data.get("sliceNames");
		// Both fields point at the same packet list; only m_sliceNames is later reassigned to
		// display names.
		m_OrgSliceNames = (List<String>) data.get("sliceNames");
		if (m_sliceNames == null) {
			m_sliceNames = new ArrayList<String>();
			m_OrgSliceNames = m_sliceNames;
		}
		// Missing names become seven "데이터 입력 안됨" placeholders, matching the seven placeholder
		// values.
		if (m_sliceNames.size() == 0) {
			m_sliceNames.add("데이터 입력 안됨");			
			m_sliceNames.add("데이터 입력 안됨");			
			m_sliceNames.add("데이터 입력 안됨");			
			m_sliceNames.add("데이터 입력 안됨");			
			m_sliceNames.add("데이터 입력 안됨");			
			m_sliceNames.add("데이터 입력 안됨");
			m_sliceNames.add("데이터 입력 안됨");
		}

		//색상 설정
		String colorType = (String) data.get("colorType");
		// Schemes "1" to "5" pick fixed palettes and "00" builds one from the packet; any other
		// value keeps the current colours.
		if (colorType != null) {
			if (colorType.equals("1")) {
				List<Integer> colors1 = new ArrayList<Integer>();
				colors1.add(Color.rgb(251, 138, 46));
				colors1.add(Color.rgb(252, 187, 93));
				colors1.add(Color.rgb(64, 149, 190));
				colors1.add(Color.rgb(71, 102, 161));
				colors1.add(Color.rgb(109, 76, 65));
				colors1.add(Color.rgb(228, 79, 59));
				colors1.add(Color.rgb(91, 109, 132));
				colors1.add(Color.rgb(20, 55, 87));
				colors1.add(Color.rgb(56, 147, 148));
				colors1.add(Color.rgb(151, 151, 187));
				colors1.add(Color.rgb(82, 17, 17));
				colors1.add(Color.rgb(86, 145, 89));
				colors1.add(Color.rgb(227, 230, 233));
				setSliceColors(colors1);
			}
			else if (colorType.equals("2")) {
				List<Integer> colors2 = new ArrayList<Integer>();
				colors2.add(Color.rgb(251, 138, 46));
				colors2.add(Color.rgb(33, 31, 32));
				colors2.add(Color.rgb(130, 187, 135));
				colors2.add(Color.rgb(2, 87, 128));
				colors2.add(Color.rgb(252, 187, 93));
				colors2.add(Color.rgb(20, 55, 87));
				colors2.add(Color.rgb(56, 147, 148));
				colors2.add(Color.rgb(246, 98, 52));
				colors2.add(Color.rgb(85, 130, 87));
				colors2.add(Color.rgb(227, 230, 233));
				setSliceColors(colors2);
			}			
			else if (colorType.equals("3")) {
				List<Integer> colors3 = new ArrayList<Integer>();
				colors3.add(Color.rgb(180, 171, 183));
				colors3.add(Color.rgb(90, 93, 150));
				colors3.add(Color.rgb(37, 53, 71));
				colors3.add(Color.rgb(30, 74, 113));
				colors3.add(Color.rgb(255, 191, 94));
				colors3.add(Color.rgb(236, 86, 40));
				colors3.add(Color.rgb(109, 76, 65));
				colors3.add(Color.rgb(61, 153, 111));
				setSliceColors(colors3);
			}			
			else if (colorType.equals("4")) {
				List<Integer> colors4 = new ArrayList<Integer>();
				colors4.add(Color.rgb(180, 171, 183));
				colors4.add(Color.rgb(90, 93, 150));
				colors4.add(Color.rgb(37, 53, 71));
				colors4.add(Color.rgb(30, 74, 113));
				colors4.add(Color.rgb(255, 191, 94));
				colors4.add(Color.rgb(236, 86, 40));
				colors4.add(Color.rgb(109, 76, 65));
				colors4.add(Color.rgb(61, 153, 111));
				colors4.add(Color.rgb(90, 93, 150));				
				colors4.add(Color.rgb(24, 128, 178));
				colors4.add(Color.rgb(68, 121, 162));
				setSliceColors(colors4);
			}			
			else if (colorType.equals("5")) {
				List<Integer> colors5 = new ArrayList<Integer>();
				colors5.add(Color.rgb(215, 92, 139));
				colors5.add(Color.rgb(79, 98, 113));
				colors5.add(Color.rgb(151, 151, 187));
				colors5.add(Color.rgb(13, 47, 89));
				colors5.add(Color.rgb(228, 79, 59));
				colors5.add(Color.rgb(255, 191, 94));
				colors5.add(Color.rgb(109, 76, 65));
				colors5.add(Color.rgb(254, 136, 86));				
				colors5.add(Color.rgb(64, 149, 90));
				colors5.add(Color.rgb(56, 79, 123));				
				colors5.add(Color.rgb(255, 179, 0));				
				colors5.add(Color.rgb(82, 17, 17));				
				colors5.add(Color.rgb(24, 154, 73));				
				colors5.add(Color.rgb(107, 122, 129));				
				colors5.add(Color.rgb(176, 190, 197));	
				colors5.add(Color.rgb(37, 53, 71));
				colors5.add(Color.rgb(61, 153, 111));
				colors5.add(Color.rgb(90, 93, 150));
				colors5.add(Color.rgb(24, 128, 178));
				colors5.add(Color.rgb(299, 121, 162));
				setSliceColors(colors5);
			}
			else if(colorType.equals("00")) {				
				// Each entry is "r,g,b", such as "255,128,0", which gives Color.rgb(255, 128, 0);
				// fewer than three parts gives black, extra parts are ignored, and a part that is
				// not all digits, such as "-5" or " 12", becomes 0.
				List<String> colors0 = (List<String>) data.get("sliceColors");
				List<Integer> dummyColors = new ArrayList<Integer>();
				for(String str : colors0) {
					String[] colorsStr = str.split(",");
					int colorR,colorG,colorB; 
					if(colorsStr.length >= 3) {
						if(TextUtils.isDigitsOnly(colorsStr[0])) {
							colorR = parseColorPart(colorsStr[0]);
						} else {
							colorR = 0;
						}
						
						if(TextUtils.isDigitsOnly(colorsStr[1])) {
							colorG = parseColorPart(colorsStr[1]);
						} else {
							colorG = 0;
						}
						
						if(TextUtils.isDigitsOnly(colorsStr[2])) {
							colorB = parseColorPart(colorsStr[2]);
						} else {
							colorB = 0;
						}
					} else {
						colorR = 0;
						colorG = 0;
						colorB = 0;
					}
					dummyColors.add(Color.rgb(colorR, colorG, colorB));					
				}				
				setSliceColors(dummyColors);
			}
		}
		
		// Repeats the palette from its start until there is one colour per slice; with 3 colours
		// and 7 slices it appends colours 0, 1, 2, 0, using the original size for the modulo.
		if (m_sliceColors.size() > 0 && m_sliceColors.size() < m_sliceDatas.size()) {
			int addSize = m_sliceDatas.size() - m_sliceColors.size();
			int colorSize = m_sliceColors.size();
			
			for (int i = 0; i < addSize; i++) {
				m_sliceColors.add(m_sliceColors.get(i%colorSize));	
			}
		}		

		//기타항목 색상 변경		
		for (int i = 0; i < m_OrgSliceNames.size(); i++) {
			String name = m_OrgSliceNames.get(i);
			if (name.equals("99")) {
				m_sliceColors.set(i, Color.rgb(243, 243, 243));
				break;
			}
		}
		
		//종목명 변경 예외처리
		List<Integer> colors = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		for (int idx = 0; idx < m_sliceNames.size(); idx++) {

			for (int j = 0 ; j < COMUtil.getAssetGroupData().size(); j++) {
				Hashtable<String,Object> data0 = (Hashtable<String,Object>) COMUtil.getAssetGroupData().get(j);
				if (m_sliceNames.get(idx).equals((String)data0.get("groupid"))) {
					names.add((String)data0.get("name"));
					colors.add((Integer)data0.get("color"));
					break;
				}
			}
		}
		// Names and colours are replaced only if at least one name matched a group.
		if (names.size() > 0) {
			m_sliceNames = names;
			setSliceColors(colors);
		}
		// The chart is built here if init never ran; otherwise only a new adapter carries the
		// updated lists, and an adapter error leaves the old one in place.
		if (mChart == null) {
			createPieChart();
		}
		else {
			try {
				AssetPieChartAdapter adpter = new AssetPieChartAdapter(m_Context, m_sliceDatas, m_slicePercents, m_sliceNames, m_sliceColors);
				mChart.setAdapter(adpter);
				
			} catch (Exception e) {
			}
		}

		// A null alignment is treated like "": pin and side panels, snapped to the top right.
		this.alignType = (String) data.get("alignType");
		if (alignType != null) {
			if (alignType.equals("bottom")) {
				if (graphPin != null) graphPin.setVisibility(View.GONE);
				if (textViewLayout1 != null) textViewLayout1.setVisibility(View.GONE);
				if (textViewLayout2 != null) textViewLayout2.setVisibility(View.GONE);
				if (graphDot != null) graphDot.setVisibility(View.VISIBLE);
				// "bottom" hides the pin and side text panels, shows the dot, and snaps the
				// selected slice to the bottom.
				mChart.setSnapToAnchor(AssetPieChartView.PieChartAnchor.BOTTOM);
			}
			else if (alignType.equals("")) {
				if (graphPin != null) graphPin.setVisibility(View.VISIBLE);
				if (textViewLayout1 != null) textViewLayout1.setVisibility(View.VISIBLE);
				if (textViewLayout2 != null) textViewLayout2.setVisibility(View.VISIBLE);
				if (graphDot != null) graphDot.setVisibility(View.GONE);
				mChart.setSnapToAnchor(AssetPieChartView.PieChartAnchor.RIGHTTOP);
			}
		}
		else {
			if (graphPin != null) graphPin.setVisibility(View.VISIBLE);
			if (textViewLayout1 != null) textViewLayout1.setVisibility(View.VISIBLE);
			if (textViewLayout2 != null) textViewLayout2.setVisibility(View.VISIBLE);
			if (graphDot != null) graphDot.setVisibility(View.GONE);
			// Any other alignType value skips both branches above and leaves visibility and
			// snapping unchanged.
			mChart.setSnapToAnchor(AssetPieChartView.PieChartAnchor.RIGHTTOP);
		}
	}

	private void setCachedBackground(Drawable drawable) {

		setBackground(drawable);
	}

	@Override
	public void resizeChart(View v) {
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		
	}
	@Override
	public void destroy() {
		// Only hides the chart; views stay attached to the host.
		mChart.setVisibility(View.GONE);
	}
	
	/**
	 * Friction-based motion for the chart's swipe: each update moves the position by the velocity
	 * and then damps the velocity.
	 */
	class SimpleDynamics extends drfn.piechart.extra.Dynamics {

		private float mFrictionFactor;

		public SimpleDynamics(float frictionFactor) {
			mFrictionFactor = frictionFactor;
		}

		@Override
		protected void onUpdate(int dt) {
			// dt is in milliseconds, so a velocity of 1000 over 16 ms moves the position by 16,
			// and a factor of 0.95 then leaves the velocity at 950.
			mPosition += mVelocity * dt / 1000.0F;
			mVelocity *= mFrictionFactor;
		}
	}

}
