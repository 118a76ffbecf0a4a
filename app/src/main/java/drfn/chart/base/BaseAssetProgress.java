/*
 * Shows a horizontal progress bar as a chart. The constructor inflates a layout found by resource
 * name, sizes it to the shared chart size in COMUtil and adds it to the host layout.
 * setPacketData_hashtable then reads "value", "duration" and "barcolor" from the packet, gives the
 * bar a solid fill in that colour, and animates the bar's progress to the value. Any entry that is
 * missing or not a number falls back to a default.
 */
package drfn.chart.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import drfn.chart.MainFrame;
import drfn.chart.util.COMUtil;

import java.util.Hashtable;

public class BaseAssetProgress extends Base 
{
	private RelativeLayout m_Layout;
	private ProgressBar pbr;
	LinearLayout m_ProgressLayout;
	private Context m_Context;
	private MainFrame mainFrame = null;
	
	public BaseAssetProgress(Context context,RelativeLayout pLayout) 
	{
		super(context);
		
		m_Layout=pLayout;
		m_Context=context;
		
		setBackgroundColor(Color.TRANSPARENT);
		createChart();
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
	}

	public void createChart()
	{
		LayoutInflater inflater = LayoutInflater.from(m_Context.getApplicationContext());
		// Both the layout and the bar's id are looked up by name at runtime, so renaming either
		// resource breaks this lookup without a compile error.
		m_ProgressLayout = (LinearLayout)inflater.inflate(m_Context.getResources().getIdentifier("progressbar", "layout", m_Context.getPackageName()), null);
		int newId = m_ProgressLayout.getResources().getIdentifier("progressBar1", "id", m_Context.getPackageName());
		pbr = (ProgressBar)m_ProgressLayout.findViewById(newId);
		
		// The bar takes the shared chart width and height from COMUtil, with zero margins, before
		// it is added to the host layout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(COMUtil.chartWidth, COMUtil.chartHeight);
		
		layoutParams.leftMargin=0;
		layoutParams.topMargin=0;
		
		m_ProgressLayout.setLayoutParams(layoutParams);
		m_Layout.addView(m_ProgressLayout);
		
	}

	@Override
	public void resizeChart(View l_view) 
	{
	}
	

	@Override
	public void setPacketData_hashtable(	Hashtable<String, Object> macro)
	{
		String value = (String) macro.get("value");
		String duration = (String) macro.get("duration");		
	
		// bar color as "r:g:b"; components parsed before a failure are kept
		int ir, ig, ib;
		// Defaults are used when "barcolor" is absent or does not split into exactly three parts,
		// so "255:0:0" gives red while "255:0" keeps all three defaults.
		ir = 255;
		ig = 120;
		ib = 3;
		try {
			String ColorArry = (String) macro.get("barcolor");
			if(ColorArry!=null) {
				String colorArry[] = ColorArry.split(":");
				if(colorArry!=null) {
					if(colorArry.length==3) {
						ir = Integer.parseInt(colorArry[0]);
						ig = Integer.parseInt(colorArry[1]);
						ib = Integer.parseInt(colorArry[2]);
					} 
				}
			}
		
		}
		catch (Exception e) {}
		int id = getResources().getIdentifier("asset_seekbar_progress", "drawable", m_Context.getPackageName());
		ShapeDrawable shape = new ShapeDrawable();
		shape.getPaint().setColor(Color.argb(255, ir, ig, ib));
		// Gravity 3 is Gravity.LEFT, so the ProgressBar's level clips the solid shape from the
		// left edge and the fill grows rightward as progress rises.
		ClipDrawable progress = new ClipDrawable(shape, 3, ClipDrawable.HORIZONTAL);
		pbr.setProgressDrawable(progress);
		pbr.setBackground(getResources().getDrawable(id));

		// With no numeric "value" the bar fills to 100, and with no numeric "duration" the
		// animation lasts 2000 ms.
		int nvalue = 100 ;
		try {
			nvalue = Integer.parseInt(value);
		} catch (Exception e) {}
		int nduration = 2000;
		try {
			nduration = Integer.parseInt(duration);
		} catch (Exception e) {}
		if(pbr != null) {
			// A single target value makes the animator start from the bar's current progress, so a
			// bar at 40 given value "75" moves from 40 to 75 over the duration.
			ObjectAnimator anim = ObjectAnimator.ofInt(pbr, "progress", new int[] { nvalue });
			anim.setDuration(nduration);
			anim.start();

    }
  }
}
