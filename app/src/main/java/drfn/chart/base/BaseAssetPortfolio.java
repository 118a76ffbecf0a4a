/*
 * Draws two horizontal stacked bars, each split into segments whose widths are proportional to
 * each value's share of its bar's total. Drawing goes into an offscreen RGB_565 bitmap, which is
 * then copied to the view. setPacketData_hashtable is the entry point: it stores the incoming
 * lists, replaces the two title TextViews and the old segment labels, and rebuilds both bars
 * through setfirRectInfo and setsecRectInfo, which also place the percentage labels. onTouchEvent
 * records the last touch point, and drawChart uses it to hit-test segments and, in drag mode, to
 * draw a vertical line with the raw values. Segment colors come from m_rectColors, loaded from the
 * CoSys table.
 */
package drfn.chart.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.dc;

import drfn.chart.MainFrame;
import drfn.chart.draw.paletteDialog;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BaseAssetPortfolio extends Base implements View.OnClickListener {

	/**
	 * Parent layout that receives this view, the titles and every segment label; its LayoutParams
	 * size fixes the chart area.
	 */
	private RelativeLayout m_Layout = null;
	private Context m_Context = null;
	private Canvas m_Canvas = null;
	private Paint m_Paint = null;

	private Point m_TouchPoint = null;
	/**
	 * Chart area from (0,0) to the layout's params width and height, read once in the constructor.
	 */
	private RectF m_RectforRect = null;

	/**
	 * Offscreen bitmap that all drawing targets; it persists between frames and is cleared at the
	 * start of each draw.
	 */
	private Bitmap backbit = null;

	/**
	 * Upper-bar segments in left-to-right order, each owning its percentage label view.
	 */
	private ArrayList<Asset_Rect> m_fir_Rect = null;
	private ArrayList<Asset_Rect> m_sec_Rect = null;

	/**
	 * Translucent band from the bottom of the upper bar to the bottom of the lower bar; only
	 * touches inside it show the vertical line.
	 */
	private RectF dragRect = new RectF();

	
	ArrayList<int[]> m_rectColors = null; // Asset Portfolio 설정된 rect 및 text들 색상.
	
	/**
	 * Last touch in view coordinates; it stays (0,0) until the first touch arrives.
	 */
	Point ptEventOccur = new Point();
	String funcName = "";
	
	/**
	 * Lists as received; the m_ copies below are the ones that layout and drawing read.
	 */
	List<String>  fir_strDatas  = new ArrayList<String>();
	List<String>  sec_strDatas = new ArrayList<String>();
	
	List<String>  m_fir_strDatas  = new ArrayList<String>();
	List<String>  m_sec_strDatas = new ArrayList<String>();

	/**
	 * Color-table indexes as strings, matched to the values by position.
	 */
	List<String>  fir_indexs  = new ArrayList<String>();
	List<String>  sec_indexs = new ArrayList<String>();
	
	private MainFrame 	mainFrame	=	null;
	private TextView m_tvTitle1 = null;
	private TextView m_tvTitle2 = null;
	

	public BaseAssetPortfolio(Context context, RelativeLayout layout) {
		super(context);

		m_Layout = layout;
		m_Context = context;

		m_Paint = new Paint();
		m_Paint.setAntiAlias(true);

		m_TouchPoint = new Point();
		m_fir_Rect   = new ArrayList<Asset_Rect>();
		m_sec_Rect   = new ArrayList<Asset_Rect>();
		
		m_RectforRect = new RectF();
		m_RectforRect.left = 0;
		m_RectforRect.top = 0;

		// The layout must already carry RelativeLayout.LayoutParams with explicit pixel sizes,
		// since they become the bitmap size below.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_Layout.getLayoutParams();
		m_RectforRect.right = lp.width;
		m_RectforRect.bottom = lp.height;

		// 그래프 그려지기 시작할 위치.
		nGraphStart = 0;
		// Segments span nGraphStart..nGraphEnd, so a full bar covers the whole layout width.
		nGraphEnd = (int) m_RectforRect.right;

		m_Layout.addView(this);
		
		initrectColor();

		if (backbit != null) {
			backbit.recycle();
			backbit = null;
		}
		if (m_Canvas != null) {
			m_Canvas = null;
		}
		if (backbit == null) {
			// With left and top at 0, this reduces to right by bottom. RGB_565 has no alpha, so
			// the white fill in drawChart is the visible background.
			backbit = Bitmap.createBitmap((int) (m_RectforRect.left + (m_RectforRect.right - m_RectforRect.left)),	(int) (m_RectforRect.top + (m_RectforRect.bottom - m_RectforRect.top)), Bitmap.Config.RGB_565);
			m_Canvas = new Canvas(backbit);
		}
	}

	@Override
	public void setMainFrame(MainFrame _mainframe) {
		this.mainFrame = _mainframe;		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Recreated at the current view size after destroy() has released the bitmap.
		if (backbit == null) {
			backbit = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.RGB_565);
			m_Canvas = new Canvas(backbit);
		}

		drawChart(canvas);
	}

	@Override
	public void init() {
		super.init();

	}

	private void drawChart(Canvas canvas) {
		// Clears the persistent bitmap so segments from the previous data do not remain.
		m_Canvas.drawColor(Color.WHITE);
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(Color.rgb(0, 0, 0));
		int iGraphWidth = (int) (m_RectforRect.width());
		
		int firIndex_hit = -1;
		if (m_fir_Rect.size() > 0) {
			for (int i = 0; i < m_fir_Rect.size(); i++) {
				Asset_Rect data = m_fir_Rect.get(i);
				m_Paint.setColor(  Color.parseColor(data.getRectColor()) );
				// The upper bar fills y from getPixel(37)+14 to getPixel(72)+14, and x from the
				// segment's start to its end.
				m_Canvas.drawRect(data.getStart(), (int)(COMUtil.getPixel(37) + 14.0F), data.getEnd(), (int) (COMUtil.getPixel(72) + 14.0F), m_Paint);
				// Hit-testing uses x only, with inclusive bounds, and later matches overwrite
				// earlier ones. With segments [0,50] and [50,120], x=50 selects index 1.
				if( ptEventOccur.x >= data.getStart() && ptEventOccur.x <= data.getEnd() ) {
					firIndex_hit=i;
				}				

				int firRect_end = (int) (m_fir_Rect.get(0).getEnd());
			}
		}

		int secIndex_hit = -1;
		if (m_sec_Rect.size() > 0) {
			for (int i = 0; i < m_sec_Rect.size(); i++) {
				Asset_Rect data = m_sec_Rect.get(i);
				m_Paint.setColor(  Color.parseColor(data.getRectColor()) );
				// The lower bar adds another 14, filling getPixel(109)+28 to getPixel(144)+28.
				m_Canvas.drawRect(data.getStart(), (int)(COMUtil.getPixel(109) + 14.0F + 14.0F), data.getEnd(), (int) (COMUtil.getPixel(144) + 14.0F + 14.0F), m_Paint);
				if( ptEventOccur.x >= data.getStart() && ptEventOccur.x <= data.getEnd() ) {
					secIndex_hit=i;
				}
			}
		}

		if (m_fir_Rect.size() > 0) {

			// The band is updated only when the upper bar has segments; otherwise it keeps its
			// previous bounds.
			dragRect.left = m_fir_Rect.get(0).getStart();
			dragRect.top = (int)(COMUtil.getPixel(72) + 14.0F);
			dragRect.right = m_fir_Rect.get(0).getStart() + nGraphEnd-nGraphStart;
			dragRect.bottom = (int) (COMUtil.getPixel(144) + 14.0F + 14.0F);
		}

		m_Paint.setColor(Color.WHITE);
		// Alpha is set after setColor because setColor resets it; 50 of 255 gives a faint white
		// wash.
		m_Paint.setAlpha(50);
		m_Canvas.drawRect(dragRect, m_Paint);

		if(funcName.equals("drawAnalTool_MouseDrag")) {
			// The band's top is the upper bar's bottom, so a drag over the upper bar itself shows
			// no line.
			if(dragRect.contains(ptEventOccur.x, ptEventOccur.y)) {
				
				// cross line
				m_Paint.setStrokeWidth((int) COMUtil.getPixel(2));
				// The line runs from the top of the upper bar to the bottom of the lower bar at
				// full opacity.
				drawLine(m_Canvas, ptEventOccur.x, (int)(COMUtil.getPixel(37) + 14.0F), ptEventOccur.x, (int) (COMUtil.getPixel(144) + 14.0F + 14.0F), CoSys.crossline_col, 1);
				m_Paint.setStrokeWidth((int) COMUtil.getPixel(1));

				
				int fontsize = (int) COMUtil.getPixel(16);
				if(firIndex_hit>=0) {
					// Shows the raw value string, not the percentage, 12 units above the upper
					// bar; drawStringWithSize then shifts the baseline down by getPixel(4).
					String displaydata = m_fir_strDatas.get(firIndex_hit);
					drawStringWithSize(m_Canvas, m_rectColors.get(firIndex_hit), ptEventOccur.x, (int)(COMUtil.getPixel(37) + 14.0F - 12.0F), fontsize, displaydata);					
				}
				if(secIndex_hit>=0) {
					String displaydata = m_sec_strDatas.get(secIndex_hit);
					// Places the lower value just under the lower bar, at getPixel(149)+28.
					drawStringWithSize(m_Canvas, m_rectColors.get(secIndex_hit), ptEventOccur.x, (int)(COMUtil.getPixel(149) + 14.0F + 14.0F), fontsize, displaydata);					
				}
			}
		}
		

		canvas.drawBitmap(backbit, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dc.ʏ̏ƌǌ(event);

		// No invalidate here; the stored point only takes effect on the next draw.
		ptEventOccur = new Point((int) event.getX(), (int) event.getY());
		
		return super.onTouchEvent(event);
	}

	/**
	 * alpha is a 0..1 fraction scaled to 0..255. The paint is left in STROKE style at alpha 255,
	 * so fill callers must set FILL again, as drawStringWithSize does.
	 */
	public void drawLine(Canvas canvas, float x, float y, float x2, float y2, int[] color, float alpha) {
		m_Paint.setColor(Color.rgb(color[0], color[1], color[2]));
		m_Paint.setAlpha((int) (alpha * 255));
		m_Paint.setAntiAlias(true);
		m_Paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x, y, x2, y2, m_Paint);
		m_Paint.setAlpha(255);
	}

	/**
	 * X is the left edge and Y the baseline before the getPixel(4) offset; the color is an RGB
	 * triple.
	 */
	public void drawStringWithSize(Canvas canvas, int[] color, int X, int Y,
			float size, String str) {
		m_Paint.setStyle(Paint.Style.FILL);
		m_Paint.setColor(Color.rgb(color[0], color[1], color[2]));
		m_Paint.setTextAlign(Paint.Align.LEFT);
		m_Paint.setTextSize(size);
		float fontPxSize = COMUtil.getPixel(4);
		canvas.drawText(str, X, Y + fontPxSize, m_Paint);
		m_Paint.setTextSize(size);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setPacketData_hashtable(Hashtable<String, Object> dataArray) {
		
		// All four keys are read unchecked; a missing values list stays null and fails at its
		// first size() call.
		fir_strDatas = (List<String>)dataArray.get("datas1");
		sec_strDatas = (List<String>)dataArray.get("datas2");
		fir_indexs = (List<String>)dataArray.get("names1");
		sec_indexs = (List<String>)dataArray.get("names2");
		
		/////////////////////////////////////////////////
		
		int minus = (int)COMUtil.getPixel(120); // 12자 정도. 한글 최대한자 가정..
		TextView tv1 = new TextView(m_Context);
		tv1.setText("MY 포트폴리오(%)");
		tv1.setTypeface(COMUtil.typeface);
		tv1.setTextSize(14);
		tv1.setTextColor( Color.rgb(51, 51, 51) );
		// Fixed width of getPixel(120), pinned to the right edge, 19 units from the top, above the
		// upper bar.
		RelativeLayout.LayoutParams tvrl1 = new RelativeLayout.LayoutParams(minus,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvrl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvrl1.topMargin = (int) COMUtil.getPixel(19);
		tv1.setLayoutParams(tvrl1);
		// Removing the previous title first keeps exactly one title per bar across repeated calls.
		if (m_tvTitle1 != null)
			m_Layout.removeView(m_tvTitle1);
		m_tvTitle1 = tv1;
		m_Layout.addView(tv1);
		

		int minus2 = (int)COMUtil.getPixel(120); // 12자 정도. 한글 최대한자 가정..
		TextView tv2 = new TextView(m_Context);
		tv2.setText("모델포트폴리오(%)");
		tv2.setTypeface(COMUtil.typeface);
		tv2.setTextSize(14);
		tv2.setTextColor( Color.rgb(51, 51, 51) );
		RelativeLayout.LayoutParams tvrl2 = new RelativeLayout.LayoutParams(minus2,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvrl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// getPixel(91)+14 places this title just above the lower bar, which starts at
		// getPixel(109)+28.
		tvrl2.topMargin = (int) (COMUtil.getPixel(91) + 14.0F);
		tv2.setLayoutParams(tvrl2);
		if (m_tvTitle2 != null)
			m_Layout.removeView(m_tvTitle2);
		m_tvTitle2 = tv2;
		m_Layout.addView(tv2);
		
		// These are the same list objects taken from the hashtable, so later changes to them show
		// up here.
		m_fir_strDatas = fir_strDatas;
		m_sec_strDatas = sec_strDatas;
		
		// Old labels leave the layout and the list is emptied, so the rebuild below must run with
		// bUpdate false, which appends new items.
		if (m_fir_Rect.size() > 0) {

			for (int i = 0; i < m_fir_Rect.size(); i++) {
				RectTextView rt = m_fir_Rect.get(i).getRectTextView();
				m_Layout.removeView(rt);
			}
			m_fir_Rect.clear();
		}
		
		if (m_sec_Rect.size() > 0) {

			for (int i = 0; i < m_sec_Rect.size(); i++) {
				RectTextView rt = m_sec_Rect.get(i).getRectTextView();
				m_Layout.removeView(rt);
			}
			m_sec_Rect.clear();
		}
		setfirRectInfo(0, false);
		setsecRectInfo(0, false);
		invalidate();
	}
	
	
	@Override
	public void resizeChart(View view) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Reacts only to a view whose id is 1.
		if (v.getId() == 1) {
			CusPopupWindow _cuswind = new CusPopupWindow(m_Context);
			_cuswind.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					int i;
					ArrayList<TextView> Palettes = _cuswind.getPaletteColors();
					for (i = 0; i < m_rectColors.size() && i < m_fir_Rect.size(); i++) {
						// "#%08X" with alpha 255 gives "#FFRRGGBB", a form Color.parseColor
						// accepts; for example (255,0,0) becomes "#FFFF0000".
						String sColor = String.format(  "#%08X", Color.argb(255, m_rectColors.get(i)[0], m_rectColors.get(i)[1], m_rectColors.get(i)[2])  );
						m_fir_Rect.get(i).setRectColor(sColor);
					}
					invalidate();
				}
			});
			_cuswind.showAtLocation(this, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * @see Asset Portfolio drawing시 사용될 컬러 초기화
	 **/
	public void initrectColor() {
		// Refills from the CoSys table on every call, so list positions equal table indexes.
		if (m_rectColors == null)
			m_rectColors = new ArrayList<int[]>();

		if (m_rectColors != null)
			m_rectColors.clear();

		for (int i = 0; i < CoSys.MULTIBAR_COLOR_FOR_ASSET.length; i++) {
			m_rectColors.add(CoSys.MULTIBAR_COLOR_FOR_ASSET[i]);
		}
	}
	public void setrectColor(int i, TextView tv) {
		m_rectColors.size();
	}
	int nGraphStart ;
	int nGraphEnd ;
	/**
	 * Example: values "30" and "70" over width 200 give a sum of 100. The first segment covers
	 * 0..60 and the second 60..200. Each end is truncated to int and the next segment starts
	 * there, so segments never leave gaps.
	 */
	private void setfirRectInfo(float fdata, boolean bUpdate) {

		// With no values, nothing is built and the bar stays empty.
		if (m_fir_strDatas.size() < 1)
			return;

		float dividSum = 0;
		// An unparsable entry is skipped, so only numeric values are counted in the total.
		for(String f : m_fir_strDatas) {
			try {
				dividSum+=Float.parseFloat(f); //전체 합계.
			}
			catch( Exception ey ) {}
		}
		
		float fStartX = nGraphStart;
		// carried over to the next item when its color index can't be parsed
		int colorIndex = 0;
		

		for (int i = 0; i < m_fir_strDatas.size(); i++) {

			// An unparsable value keeps fPercent at 0, giving a zero-width segment.
			float fPercent = 0;
			try {
				fPercent = Float.parseFloat(m_fir_strDatas.get(i)) / dividSum;;
			} catch( Exception ey ) {}

			try {
				String strColorIdx = fir_indexs.get(i);
				colorIndex = Integer.parseInt( strColorIdx );
			}
			catch( Exception ey ) {}
			
	
			
			String colorForm = String.format(  "#%08X", Color.argb(255, m_rectColors.get(colorIndex)[0], m_rectColors.get(colorIndex)[1], m_rectColors.get(colorIndex)[2])  );
			
			// Wraps to 0 after the last table color; with a table of 5, index 4 is followed by 0.
			colorIndex++;
			
			if( colorIndex >= m_rectColors.size() )
				colorIndex = 0;
			
			
			
			float fEndX = fStartX + fPercent * (nGraphEnd - nGraphStart);
			int nDrawX = (int) fEndX;
			final Asset_Rect item;
			if (!bUpdate) {
				item = new Asset_Rect(m_Context, fStartX, nDrawX,
						fPercent, colorForm);				
			} else {
				item = m_fir_Rect.get(i).resetRectData(fStartX,
						nDrawX, fPercent, colorForm);				
			}
			
			
			// The label text is set on the UI thread; a share of 0.3 shows as "30.00".
			COMUtil._chartMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					item.getRectTextView().setText(String.format("%.2f", item.getPercent()*100f));					
				}
			});

			
			// New items are appended and their labels added to the layout. In update mode the
			// existing items are reset in place and keep their labels.
			if (!bUpdate) {
				m_fir_Rect.add(item);
				m_Layout.addView(item.getRectTextView());
			}

			fStartX = nDrawX;
		}

		resetTextViewsLocation();
	}
	
	
	/**
	 * Mirrors setfirRectInfo for the lower bar, with colors from sec_indexs and labels placed by
	 * resetTextViewsLocation2.
	 */
	private void setsecRectInfo(float fdata, boolean bUpdate) {

		if (m_sec_strDatas.size() < 1)
			return;

		
		float dividSum = 0;
		for(String f : m_sec_strDatas) {
			try {
				dividSum+=Float.parseFloat(f); //전체 합계.
			}
			catch( Exception ey ) {}
		}
		
		float fStartX = nGraphStart;
		// carried over to the next item when its color index can't be parsed
		int colorIndex = 0;
		

		for (int i = 0; i < m_sec_strDatas.size(); i++) {

			float fPercent = 0;
			try {
				fPercent = Float.parseFloat(m_sec_strDatas.get(i)) / dividSum;;
			} catch( Exception ey ) {}

			try {
				String strColorIdx = sec_indexs.get(i);
				colorIndex = Integer.parseInt( strColorIdx );
			}
			catch( Exception ey ) {}
			
	
			String colorForm = String.format(  "#%08X", Color.argb(255, m_rectColors.get(colorIndex)[0], m_rectColors.get(colorIndex)[1], m_rectColors.get(colorIndex)[2])  );
			
			colorIndex++;
			
			if( colorIndex >= m_rectColors.size() )
				colorIndex = 0;
			
			
			
			float fEndX = fStartX + fPercent * (nGraphEnd - nGraphStart);
			int nDrawX = (int) fEndX;
			final Asset_Rect item;
			if (!bUpdate) {
				item = new Asset_Rect(m_Context, fStartX, nDrawX,
						fPercent, colorForm);				
			} else {
				item = m_sec_Rect.get(i).resetRectData(fStartX,
						nDrawX, fPercent, colorForm);				
			}
			
			
			COMUtil._chartMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					item.getRectTextView().setText(String.format("%.2f", item.getPercent()*100f));					
				}
			});

			
			if (!bUpdate) {
				m_sec_Rect.add(item);
				m_Layout.addView(item.getRectTextView());
			}

			fStartX = nDrawX;
		}

		resetTextViewsLocation2();
	}

	/**
	 * Centers each label on its segment: leftMargin = end - width/2 - labelWidth/2. For a segment
	 * 60..200 with an 80-wide label, that is 200-70-40 = 90. A label at least as wide as its
	 * segment is hidden.
	 */
	private void resetTextViewsLocation() {
		if (m_fir_Rect == null || m_fir_Rect.size() == 0)
			return;
		for (int i = 0; i < m_fir_Rect.size(); i++) {
			Asset_Rect vRect = m_fir_Rect.get(i);

			final RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) m_fir_Rect.get(i).getRectTextView().getLayoutParams();
			int rectleft = (int) vRect.getStart();
			int rectright = (int) vRect.getEnd();
			int proportionW = rectright - rectleft;
			TextView txt = vRect.getRectTextView();
			// This is the layout-params width, so it needs an explicit pixel width to compare
			// against the segment.
			int txtwidth = txt.getLayoutParams().width;
			int txtheight = txt.getLayoutParams().height;
			textLayout.leftMargin = rectright - proportionW / 2 - txtwidth / 2;
			textLayout.topMargin = (int)(COMUtil.getPixel(37) + 14.0F);
			txt.setGravity(Gravity.CENTER);
			if (txtwidth >= proportionW) {				
				vRect.getRectTextView().setVisibility(View.GONE);
			} else {
				vRect.getRectTextView().setVisibility(View.VISIBLE);
			}

			final int qIndex = i;
			// The params object is mutated above and reapplied on the UI thread so the new margins
			// take effect.
			COMUtil._chartMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_fir_Rect.get(qIndex).getRectTextView().setLayoutParams(textLayout);
				}
			});

			
		}

	}
	
	/**
	 * Same centering and hiding as resetTextViewsLocation, with the top margin at the lower bar's
	 * top.
	 */
	private void resetTextViewsLocation2() {
		if (m_sec_Rect == null || m_sec_Rect.size() == 0)
			return;
		for (int i = 0; i < m_sec_Rect.size(); i++) {
			Asset_Rect vRect = m_sec_Rect.get(i);

			final RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) m_sec_Rect.get(i).getRectTextView().getLayoutParams();
			int rectleft = (int) vRect.getStart();
			int rectright = (int) vRect.getEnd();
			int proportionW = rectright - rectleft;
			TextView txt = vRect.getRectTextView();
			int txtwidth = txt.getLayoutParams().width;
			int txtheight = txt.getLayoutParams().height;
			textLayout.leftMargin = rectright - proportionW / 2 - txtwidth / 2;
			textLayout.topMargin = (int)(COMUtil.getPixel(109) + 14.0F + 14.0F);
			txt.setGravity(Gravity.CENTER);
			if (txtwidth >= proportionW) {				
				vRect.getRectTextView().setVisibility(View.GONE);
			} else {
				vRect.getRectTextView().setVisibility(View.VISIBLE);
			}

			final int qIndex = i;
			COMUtil._chartMain.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_sec_Rect.get(qIndex).getRectTextView().setLayoutParams(textLayout);
				}
			});

			
		}

	}

	/**
	 * Releases the bitmap, removes every segment label and nulls both segment lists; the object is
	 * not usable for new data afterwards.
	 */
	@Override
	public void destroy() {
		super.destroy();

		if (backbit != null) {
			backbit.recycle();
			backbit = null;
		}
		if (m_Canvas != null) {
			m_Canvas = null;
		}

		for (int i = 0; i < m_fir_Rect.size(); i++) {
			RectTextView rt = m_fir_Rect.get(i).getRectTextView();
			m_Layout.removeView(rt);
		}

		for (int i = 0; i < m_sec_Rect.size(); i++) {
			RectTextView rt = m_sec_Rect.get(i).getRectTextView();
			m_Layout.removeView(rt);
		}
		m_fir_Rect.clear();
		m_fir_Rect = null;
		m_sec_Rect.clear();
		m_sec_Rect = null;
	}
	

	//Asset Portfolio Color 설정 버튼 클릭시 popup창 .
	public class CusPopupWindow extends PopupWindow implements View.OnClickListener {
		Context m_Context;
		ArrayList<TextView> Palettes = new ArrayList<TextView>();

		/**
		 * Inflates the "base16_color" layout by name at getPixel(300) by getPixel(200), focusable
		 * and dismissable by an outside touch. For each color it looks up a view named palette1,
		 * palette2 and so on, so the layout needs one such id per table entry.
		 */
		public CusPopupWindow(Context context) {
			super(
					(LinearLayout) LayoutInflater
							.from(context)
							.inflate(
									context.getResources().getIdentifier(
											"base16_color", "layout",
											context.getPackageName()), null),
					(int) COMUtil.getPixel(300),
					(int) COMUtil.getPixel(200 ), false);
			m_Context = context;
			int i;
			this.setOutsideTouchable(true);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			for (i = 0; i < m_rectColors.size(); i++) {
				String name = "palette" + (i + 1);
				TextView tv = (TextView) this.getContentView().findViewById(
						m_Context.getResources().getIdentifier(name, "id",
								m_Context.getPackageName()));
				tv.setBackgroundColor(Color.argb(255, m_rectColors.get(i)[0],
						m_rectColors.get(i)[1], m_rectColors.get(i)[2]));
				tv.setOnClickListener(this);
				Palettes.add(tv);
			}
		}

		@Override
		public void onClick(View v) {

			int index;
			paletteDialog pd;
			
			try {
				// The tag carries the swatch number; a missing or non-numeric tag falls back to 1.
				index = Integer.valueOf((String) v.getTag());
			} catch (Exception e) {
				index = 1;
				e.printStackTrace();
			}
			
			// Opens a palette dialog bound to the tapped swatch view and its index.
			pd = new paletteDialog(v.getContext(), 4, 6, (TextView) v, index);
			pd.setCanceledOnTouchOutside(true);
			pd.show();
		}
		
		/**
		 * Swatch views in color-table order, the same order the constructor filled them in.
		 */
		public ArrayList<TextView> getPaletteColors(){
			return Palettes;
		}
	}
	
}
