/*
 * Hosts a SpiderDiagramDynamic view inside the given RelativeLayout. init inflates a layout by
 * resource name, finds the diagram in it, passes it the main frame and bounds it to the host
 * layout's size minus a small horizontal gap. setPacketData_hashtable forwards the packet's
 * "levelDatas" string to the diagram and builds the chart first if needed. destroy hides the
 * diagram.
 */
package drfn.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import drfn.chart.MainFrame;
import drfn.chart.util.COMUtil;

import java.util.Hashtable;

public class BaseAssetSpiderDynamic extends Base 
{
	private SpiderDiagramDynamic mChart = null;
	private MainFrame mainFrame = null;
	LinearLayout pieChartLayout;
	private RelativeLayout m_Layout;
	private Context m_Context;
	RelativeLayout.LayoutParams lpMain;
	
	public BaseAssetSpiderDynamic(Context context,RelativeLayout pLayout) 
	{
		super(context);
		
		m_Layout=pLayout;
		m_Context=context;
		
		setBackgroundColor(Color.YELLOW);
	}
	
	public void setSliceSelect(String slice){
	}
	@Override
	public void setMainFrame(MainFrame mainFrame){
		this.mainFrame = mainFrame;
	}

	@Override

	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}

	@Override
	public void init() 
	{
		super.init();	
		
		createPieChart();
	}

	public void createPieChart()
	{ 
		LayoutInflater inflater = LayoutInflater.from(m_Context.getApplicationContext());
		
		int resId = m_Context.getResources().getIdentifier("spiderchart_dynamic_main", "layout", m_Context.getPackageName());
		pieChartLayout = (LinearLayout)inflater.inflate(resId, null);
			
		int newId = pieChartLayout.getResources().getIdentifier("spiderchart_dynamic", "id", m_Context.getPackageName()); 

		mChart = (SpiderDiagramDynamic) pieChartLayout.findViewById(newId);
		// mainFrame is whatever setMainFrame last stored and is null until it is called, so
		// setMainFrame must run before init for the diagram to receive a frame.
		mChart.setMainFrame(mainFrame);
			
		lpMain = (RelativeLayout.LayoutParams)m_Layout.getLayoutParams();
		
		int xGap=(int)(COMUtil.getPixel(3));

		// If getPixel(3) returns 9 and the host is 300 wide, the diagram spans x from 9 to 291 at
		// the host's full height.
		mChart.setBounds(xGap, 0,lpMain.width-xGap,lpMain.height);

		m_Layout.addView(pieChartLayout);
 
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
	}
	 
	@Override
	public void resizeChart(View l_view) 
	{	
	}
	 
	@Override
	public void setPacketData_hashtable(	Hashtable<String, Object> macro)
	{
		// If the chart has not been built yet, this call only builds it and returns, so that
		// packet's level data is not applied.
		if(mChart == null) {
			createPieChart();
			return;
		}
		// Any failure, such as a non-string "levelDatas" or an error inside SetData, is swallowed
		// and leaves the diagram unchanged.
		try{
			String levelDatas = (String) macro.get("levelDatas");
			mChart.SetData(levelDatas,true);
		}catch(Exception e){
			
		}
	}
	@Override
	public void destroy() {
		mChart.setVisibility(View.GONE);
	}	
}
