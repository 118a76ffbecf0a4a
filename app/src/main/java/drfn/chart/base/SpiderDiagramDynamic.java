/*
 * Draws a radar (spider) chart as an Android View. SetData parses a string of "=" separated
 * fields, each holding ":" separated items, into per-axis values, titles and colors. setBounds
 * sizes an offscreen bitmap and recomputes all positions, and onDraw paints into that bitmap
 * through DrawItem before copying it to the screen. Every vertex comes from GetPosition, which
 * writes its result into the shared fields _dX and _dY, so each caller reads them right after the
 * call. POINT_COUNT is static and is reset by SetData, so the axis count is shared by all
 * instances.
 */
package drfn.chart.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import drfn.chart.MainFrame;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;

import java.util.ArrayList;

public class SpiderDiagramDynamic extends View {
	public final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Offscreen bitmap and its canvas; setBounds recreates them sized to the bounds' right and
	 * bottom edges, and onDraw only creates them when they are still null.
	 */
	private Bitmap backbit = null;
	private Canvas m_Canvas = null;
	private Bitmap mDrawingCache;

	public static final int CHART_HIDDEN = 0;
	public static final int CHART_SHOWING = 1;
	public static final int CHART_INVALID = 2;
		
	public android.graphics.Rect chart_bounds = new android.graphics.Rect();
	
	private MainFrame mainFrame = null;
	private Paint mPaint;
	private Paint mTextPaint;
	private Paint mInfoPaint;
	private Path mPath;
	
	/**
	 * First data set, one InvestData per axis in axis order; DrawPointLine draws nothing until it
	 * holds at least POINT_COUNT items.
	 */
	private ArrayList<InvestData> m_arrInvestData;
	/**
	 * Second data set, filled only when its value count equals the first set's.
	 */
	private ArrayList<InvestData> m_arrInvestData2;
	private ArrayList<String> m_arrInvestTitle;
	
	/**
	 * Hit-test grid from SetDataInit: five entries per axis, axis-major, one for each level from 1
	 * to 5.
	 */
	private ArrayList<InvestData> m_arrPoint;
	
	/**
	 * Multiplier applied to margins, text offsets and the drawing rect; at 1 it leaves pixel
	 * values unchanged.
	 */
	int m_nScale = 1;
	private int m_nGapLeft = 40;
	private int m_nGapTop = 25;
	
	private PointF mCenter=new PointF();
	private float mRotationDegree=156;
	private boolean mChartHidden=false;
	private boolean mLoaded = false;
	private boolean m_bIsMoving = false;
	
	private int mChartDiameter;	//원형 차트의 지름
	
	/**
	 * Last full string passed to SetData; SetDataInit reuses everything after its first "=" when
	 * it rebuilds the data.
	 */
	private String m_strInvest = "3:3:3:3:3:3:3:3";
	private String m_strLineColor = null;
	private String m_strLineColor2 = null;
	private String m_strBackColor = null;
	
	/**
	 * Axis count, shared by every instance because it is static; SetData sets it first from the
	 * title count and then from the value count.
	 */
	public static int POINT_COUNT = 5;
	
	public static int[] POINT_LINE_COLOR = { 195, 59, 60 };
	public static int[] POINT_ROUND_COLOR = { 180, 100, 100 };
	public static int[][] POINT_SCOPE_COLORS = { { 61, 205, 224 }, { 55, 184, 201 }, { 96, 72, 202 }, { 96, 72, 202 }, { 123, 103, 207 }, { 137, 115, 231 }, { 100, 215, 215 }, { 100, 215, 215 } };
	public static int[][] POINT_CIRCLE_COLORS = { { 100, 215, 215 }, { 100, 215, 215 }, { 137, 115, 231 }, { 137, 115, 231 }, { 137, 115, 231 }, { 137, 115, 231 }, { 137, 115, 231 }, { 100, 215, 215 } };
	/**
	 * Grid line colors chosen by skin in DrawLevelLine, with the dark one used when g_nSkinType is
	 * 0.
	 */
	public static int[] LEVEL_LINE_COLOR = { 223, 226, 229 };
	public static int[] LEVEL_LINE_COLOR_DARK = { 45, 45, 46 };
	public static int[] LEVEL_FILL_COLOR = { 255, 255, 255 };
	
	/**
	 * Scratch output of GetPosition: the vertex and the center of the last square it was called
	 * with.
	 */
	private double _dX;
	private double _dY;
	private double _dCenterX;
	private double _dCenterY;
	
	private int mTouchStartX;
	private int mTouchStartY;
	
	boolean m_bDragMode;
	Point m_ptClick = new Point();
	
	@Override
	public Bitmap getDrawingCache() {
		return mDrawingCache;
	}
	
	public SpiderDiagramDynamic(Context context) {
		super(context);
		init();
	}

	public SpiderDiagramDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SpiderDiagramDynamic(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		initPaints();
				
		if(backbit != null) {
			backbit.recycle();
			backbit = null;
		}
		if(m_Canvas != null) {
			m_Canvas = null;
		}
		
		// Margins come from COMUtil.getPixel of 45 and 25, replacing the field defaults, and are
		// then multiplied by m_nScale.
		m_nGapLeft = (int)COMUtil.getPixel(45) * m_nScale;
		m_nGapTop = (int)COMUtil.getPixel(25) * m_nScale;
		
		// The lists are created here so that SetData and DrawPointLine can clear and size-check
		// them without null checks.
		m_arrPoint = new ArrayList<InvestData>();
		m_arrInvestData = new ArrayList<InvestData>();
		m_arrInvestData2 = new ArrayList<InvestData>();
	}
	
	// 뷰의 크기를 설정하고 그리기용 비트맵을 다시 만듦
	public void setBounds(int l,int t,int r,int b) {
		chart_bounds = new android.graphics.Rect(l,t,r,b);
		
		int w=r-l;
		int h=b-t;
		
		// The chart lives in a square set by the shorter side, so the center is half that side in
		// from the top-left corner on both axes; e.g. 300x500 bounds give diameter 300 and center
		// (150,150).
		if(w<h) {
			mCenter.x=w/2.0f;
			mCenter.y=mCenter.x;
			mChartDiameter=w;
		}else {
			mCenter.x=h/2.0f;
			mCenter.y=mCenter.x;
			mChartDiameter=h;
		}
		
		if(backbit != null) {
			backbit.recycle();
			backbit = null;
		}
		if(m_Canvas != null) {
			m_Canvas = null;
		}
		// The bitmap spans from the origin to the right and bottom edges; SetDataInit then
		// recomputes every point for the new width.
		backbit = Bitmap.createBitmap(r, b, Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas(backbit);
		SetDataInit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fallback for when setBounds has not made the bitmap; it needs non-zero right and bottom
		// values, since Bitmap.createBitmap rejects zero sizes.
		if(backbit == null) {
			backbit = Bitmap.createBitmap(chart_bounds.right, chart_bounds.bottom, Bitmap.Config.ARGB_8888);
			m_Canvas = new Canvas(backbit);
		}
		
		// The frame is rendered to the offscreen canvas under the view's lock, then the whole
		// bitmap is copied to the screen canvas at the origin.
		synchronized (this) {
			DrawItem(m_Canvas, new android.graphics.Rect(0, 0, chart_bounds.width(), chart_bounds.height()));
		}
		canvas.drawBitmap(backbit, 0, 0, null);
	}
	//페인트 초기화
	private void initPaints() {
		mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(255);
		mPath=new Path();

		mTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setAntiAlias(true);
		// Reads COMUtil._mainFrame, so that frame must be set before any constructor runs.
		if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
			mTextPaint.setColor(Color.rgb(149, 151, 153));
		}
		else {
			mTextPaint.setColor(Color.rgb(99, 101, 102));
		}
		mTextPaint.setTypeface(COMUtil.typeface);
		mTextPaint.setTextSize(COMUtil.getPixel_C(11));
		
		mInfoPaint= new Paint();
		mInfoPaint.setColor(Color.WHITE);
		
	}
	//메인프레임 설정
	public void setMainFrame(MainFrame frame){
		mainFrame=frame;
	}
	
	// onDraw() 에서 호출
	boolean DrawItem(Canvas canvas, android.graphics.Rect rect) {
		mTextPaint.setTextSize(COMUtil.getPixel_C(11));

		// Scales the passed rect in place; with m_nScale at 1 it keeps its size.
		rect.right = rect.width() * m_nScale;
		rect.bottom = rect.height() * m_nScale;
		
		// The dark skin always uses a black background, overriding any color from SetData; other
		// skins fall back to white only when no color was given.
		if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
			m_strBackColor = "0:0:0";
		}
		else {
			if(m_strBackColor == null) {
				m_strBackColor = "255:255:255";
			}
		}
		
		int[] backColor = {0, 0, 0};
		// Color strings are "R:G:B"; a missing part or a non-number throws here.
		String[] aBackColor = m_strBackColor.split(":");
		backColor[0] = Integer.parseInt(aBackColor[0]);	// R
		backColor[1] = Integer.parseInt(aBackColor[1]);	// G
		backColor[2] = Integer.parseInt(aBackColor[2]);	// B
		
		// drawFillRect takes a width and height, so this covers the whole offscreen canvas.
		drawFillRect(canvas, 0, 0, canvas.getWidth(), canvas.getHeight(), backColor, 1.0f);	//배경 채우기
		
		android.graphics.Rect tRc = new android.graphics.Rect();

		tRc.top += m_nGapTop + ((rect.width()/2 - m_nGapLeft)/5) * 5;
		
		if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
			mTextPaint.setColor(Color.rgb(149, 151, 153));
		}
		else {
			mTextPaint.setColor(Color.rgb(99, 101, 102));
		}
		
		// Grid fill first, then its outline, then titles, then data, so each later layer paints
		// over the earlier ones.
		DrawLevelRect(canvas, rect, m_nGapLeft, m_nGapTop, m_nGapLeft, m_nGapTop, CoSys.WHITE);	//폴리곤 그려주는 부분
		DrawLevelLine(canvas, rect, m_nGapLeft, m_nGapTop, 1.0f);
		
		for (int i=0; i<POINT_COUNT; i++) {
			DrawLine(canvas, rect, i);	//항목 제목 그려주는 부분
		}
		DrawPointLine(canvas, rect);
		
		return true;
	}
	
	// 항목 제목을 그려줌.
	void DrawLine(Canvas canvas, android.graphics.Rect rect, int pos) {
		int width = (rect.width() - m_nGapLeft * 2);
		GetPosition(pos, width);

		String strTitle = GetTitle(pos);
		
		android.graphics.Rect pt = new android.graphics.Rect();

		// Titles sit on a larger ring than the grid: x comes from a square enlarged by m_nGapLeft
		// and y from one enlarged by m_nGapTop.
		GetPosition(pos, width + m_nGapLeft);
		pt.left = (int)_dX;
		// Labels more than 100 pixels left or right of the ring's center are pushed 7 pixels
		// further out, and labels above or below the center 5 pixels, so the text clears the grid.
		if(_dX < _dCenterX - 100) {
			pt.left -= COMUtil.getPixel(7);
		}
		else if(_dX > _dCenterX + 100) {
			pt.left += COMUtil.getPixel(7);
		}
		GetPosition(pos, width + m_nGapTop);
		pt.top = (int)_dY;
		if(_dY < _dCenterY) {
			pt.top -= COMUtil.getPixel(5);
		}
		else {
			pt.top += COMUtil.getPixel(5);
		}
		
		if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
			mTextPaint.setColor(Color.rgb(149, 151, 153));
		}
		else {
			mTextPaint.setColor(Color.rgb(99, 101, 102));
		}
		// The text baseline is offset by (7,18) scaled pixels from the nudged ring point.
		canvas.drawText(strTitle, pt.left + COMUtil.getPixel(7) * m_nScale, pt.top + COMUtil.getPixel(18) * m_nScale, mTextPaint);
	}
	
	void DrawLevelLine(Canvas canvas, android.graphics.Rect rect, int left, int top, float fa) {
		int width = (rect.width() - left * 2);
		float fX1 = 0, fX2 = 0, fY1 = 0, fY2 = 0;
		
		// Runs POINT_COUNT+1 times so the last segment returns toward vertex 0, and the first pass
		// only records a point; because 360/POINT_COUNT is integer division, the wrap lands
		// exactly on vertex 0 only when POINT_COUNT divides 360, e.g. 5 or 6 but not 7 (7*51 = 357
		// degrees).
		for (int i=0; i<=POINT_COUNT; i++) {
			GetPosition(i, width);
			fX1 = fX2;
			fY1 = fY2;
			fX2 = (float)(left + _dX);
			fY2 = (float)(top  + _dY);
			if(i > 0) {
				if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
					drawLine(canvas, fX1, fY1, fX2, fY2, LEVEL_LINE_COLOR_DARK, fa);
				}
				else {
					drawLine(canvas, fX1, fY1, fX2, fY2, LEVEL_LINE_COLOR, fa);
				}
				
			}
		}
	}
	
	/**
	 * Fills the band between the ring of vertices for side width and the ring for side width2 with
	 * two triangles per edge, (P1,P3,P4) and (P1,P2,P4), where P1 and P3 are the previous vertex
	 * on each ring and P2 and P4 the current one.
	 */
	void DrawLevelRect(Canvas canvas, android.graphics.Rect rect, int left, int top, int left2, int top2, int[] color) {
		int width = (rect.width() - left * 2);
		int width2 = (rect.width() - left2 * 2);
		
		float fX1 = 0, fX2 = 0, fX3 = 0, fX4 = 0, fY1 = 0, fY2 = 0, fY3 = 0, fY4 = 0;
		
		for (int i=0; i<=POINT_COUNT; i++) {
			
			if(i > 0) {
				GetPosition(i, width);
				fX2 = (float)(left + _dX);
				fY2  = (float)(top  + _dY);
				GetPosition(i, width2);
				fX4 = (float)(left2 + _dX);
				fY4  = (float)(top2  + _dY);
				drawTriangle(canvas, fX1, fY1, fX3, fY3, fX4, fY4, color);
				drawTriangle(canvas, fX1, fY1, fX2, fY2, fX4, fY4, color);
			}
			// The current vertices become the previous ones for the next edge.
			GetPosition(i, width);
			fX1 = (float)(left + _dX);
			fY1  = (float)(top  + _dY);
			GetPosition(i, width2);
			fX3 = (float)(left2 + _dX);
			fY3  = (float)(top2  + _dY);
		}
	}
	
	/**
	 * Draws each data set as a fan of triangles from the chart center through consecutive value
	 * points; the second set is drawn opaque first and the first set at alpha 230 on top of it.
	 */
	void DrawPointLine(Canvas canvas, android.graphics.Rect rect) {
		if(m_arrInvestData == null)
		{
			return;
		}
		
		if(m_arrInvestData.size() < POINT_COUNT)
		{
			return;
		}
		
		float fX1 = 0, fY1 = 0;
		double dX = 0, dY = 0;
		
		// For fewer than 8 axes the value is a percentage of the full grid radius: 100 lands on
		// the outer ring and 0 at the center. Example: width 400 and margin 45 give dStemp 155, so
		// value 60 gives dX 107, a square of side 186 and radius 186/2.6, about 71.5.
		double dStemp = (rect.width()/2 - m_nGapLeft)/5;
		
		// For 8 or more axes dStemp is one fifth of the radius instead, and value 1 is the outer
		// ring, with each step of 1 moving one level inward.
		if(POINT_COUNT < 8) {
			dStemp = rect.width()/2 - m_nGapLeft;
		}
		// (m_nGapLeft + width, m_nGapTop + width) is the grid center and the shared apex of every
		// triangle.
		int width = (rect.width() - m_nGapLeft * 2) / 2;
			
		int [] lColor = new int [3];
		
		///////////////////////////////////////////////////////////////////
		// 2차 데이터 그려주는 부분
		int i = 0;
		
		if(m_arrInvestData2 != null && m_arrInvestData2.size() > 0) {
			for (i=0; i<=POINT_COUNT; i++) {
				if(i == POINT_COUNT) {
					InvestData data = m_arrInvestData2.get(0);
					
					if(POINT_COUNT < 8) {
						dX = m_nGapLeft + (100 - (double)data.m_nValue)/100 * dStemp;
						dY = m_nGapTop + (100 - (double)data.m_nValue)/100 * dStemp;
					}
					else {
						dX = m_nGapLeft + ((data.m_nValue - 1) * dStemp);
						dY  = m_nGapTop  + ((data.m_nValue - 1) * dStemp);
					}
					// When i equals POINT_COUNT, item 0 is reused to close the fan back to the
					// first point.
					GetPosition(0, (int)(rect.width() - (dX * 2)));
				}
				else {
					InvestData data = m_arrInvestData2.get(i);
					if(POINT_COUNT < 8) {
						dX = m_nGapLeft + (100 - (double)data.m_nValue)/100 * dStemp;
						dY = m_nGapTop + (100 - (double)data.m_nValue)/100 * dStemp;
					}
					else {
						dX = m_nGapLeft + ((data.m_nValue - 1) * dStemp);
						dY  = m_nGapTop  + ((data.m_nValue - 1) * dStemp);
					}
					// The square of side rect.width - 2*dX is offset by (dX, dY), so its center
					// stays at the grid center for any value and only the radius changes.
					GetPosition(i, (int)(rect.width() - (dX * 2)));
				}
				if(i > 0) {
					if(m_strLineColor2 == null) {
						m_strLineColor2 = "4:59:114";
					}
					String[] aPosition = m_strLineColor2.split(":");
					lColor[0] = Integer.parseInt(aPosition[0]);	// R
					lColor[1] = Integer.parseInt(aPosition[1]);	// G
					lColor[2] = Integer.parseInt(aPosition[2]);	// B
					// The default color is stored in the field, so later draws reuse it.
					drawTriangle(canvas, fX1, fY1, (float)(_dX + dX), (float)(_dY + dY), m_nGapLeft + width, m_nGapTop + width, lColor, 255);
				}
				fX1 = (float)(_dX + dX);
				fY1 = (float)(_dY + dY);
			}
		}
		
		///////////////////////////////////////////////////////////////////
		// 1차 데이터 그려주는 부분
		i = 0;
		for (i=0; i<=POINT_COUNT; i++) {
			if(i == POINT_COUNT) {
				InvestData data = m_arrInvestData.get(0);
				if(POINT_COUNT < 8) {
					dX = m_nGapLeft + (100 - (double)data.m_nValue)/100 * dStemp;
					dY = m_nGapTop + (100 - (double)data.m_nValue)/100 * dStemp;
				}
				else {
					dX = m_nGapLeft + ((data.m_nValue - 1) * dStemp);
					dY  = m_nGapTop  + ((data.m_nValue - 1) * dStemp);
				}
				GetPosition(0, (int)(rect.width() - (dX * 2)));
			}
			else {
				InvestData data = m_arrInvestData.get(i);
				if(POINT_COUNT < 8) {
					dX = m_nGapLeft + (100 - (double)data.m_nValue)/100 * dStemp;
					dY = m_nGapTop + (100 - (double)data.m_nValue)/100 * dStemp;
				}
				else {
					dX = m_nGapLeft + ((data.m_nValue - 1) * dStemp);
					dY  = m_nGapTop  + ((data.m_nValue - 1) * dStemp);
				}
				GetPosition(i, (int)(rect.width() - (dX * 2)));
			}
			if(i > 0) {
				if(m_strLineColor == null) {
					m_strLineColor = "255:162:51";
				}
				String[] aPosition = m_strLineColor.split(":");
				lColor[0] = Integer.parseInt(aPosition[0]);	// R
				lColor[1] = Integer.parseInt(aPosition[1]);	// G
				lColor[2] = Integer.parseInt(aPosition[2]);	// B
				drawTriangle(canvas, fX1, fY1, (float)(_dX + dX), (float)(_dY + dY), m_nGapLeft + width, m_nGapTop + width, lColor, 230);
			}
			fX1 = (float)(_dX + dX);
			fY1 = (float)(_dY + dY);
		}
	}
	
	/**
	 * Places vertex pos on a circle of radius width/2.6 inside a width-by-width square at the
	 * origin and writes it to _dX and _dY; callers add their own offset.
	 */
	void GetPosition(int pos, int width) {
		// For fewer than 8 axes the first axis starts at 270 degrees, straight up since y grows
		// downward, or at 240 degrees for 6 axes; otherwise it starts six sectors in, which is 270
		// for 8 axes. Example: 5 axes, pos 0 and width 260 give center 130, radius 100 and point
		// (130, 30).
		double dAngle = (360 / POINT_COUNT * pos + 360 / POINT_COUNT * 6) % 360;
		if(POINT_COUNT < 8) {
			if(POINT_COUNT == 6) {
				dAngle = (pos * (360 / POINT_COUNT) + 240) % 360;
			}
			else {
				dAngle = (pos * (360 / POINT_COUNT) + 270) % 360;
			}
		}
		
		android.graphics.Rect rect = new android.graphics.Rect(0, 0, width, width); 
		
		// The center uses integer division, and y reuses the x center because the box is square.
		_dCenterX = (rect.right - rect.left)/2;
		_dCenterY = (rect.bottom - rect.top)/2;
		
		_dX = _dCenterX + (((rect.right - rect.left)/2.6) * Math.cos(dAngle * (Math.PI / 180)));
		_dY = _dCenterX + (((rect.right - rect.left)/2.6) * Math.sin(dAngle * (Math.PI / 180)));
	}
	
	/**
	 * right and bottom act as a width and height added to left and top, unlike drawCircle, which
	 * takes edges.
	 */
	public void drawRect(Canvas canvas, float left, float top, float right, float bottom, int[] color){
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		mPaint.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(left, top, left+right, top+bottom, mPaint);
	}
	
	/**
	 * alpha is a fraction from 0 to 1, scaled to 0 to 255, and it is reset to 255 afterward so
	 * later users of the shared paint start opaque.
	 */
	public void drawFillRect(Canvas canvas, float left, float top, float right, float bottom, int[] color, float alpha){
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		mPaint.setAlpha((int)(255 * alpha));
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, top, left+right, top+bottom, mPaint);
		mPaint.setAlpha(255);
	}
	
	/**
	 * Uses a stroke width of COMUtil.getPixel(1), and the alpha is reset to 255 after drawing.
	 */
	public void drawLine( Canvas canvas, float x1, float y1, float x2, float y2, int[] color, float alpha )
	{
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		mPaint.setAlpha((int)(255 * alpha));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(COMUtil.getPixel(1));
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1,y1,x2,y2,mPaint);
		mPaint.setAlpha(255);
	}
	
	/**
	 * The stroke width is size converted by COMUtil.getPixel.
	 */
	public void drawLine( Canvas canvas, float x1, float y1, float x2, float y2, int[] color, float alpha, int size)
	{
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		mPaint.setAlpha((int)(255 * alpha));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(COMUtil.getPixel(size));
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1,y1,x2,y2,mPaint);
		mPaint.setAlpha(255);
	}
	
	/**
	 * The arguments are the edges of the oval's bounding box; the paint's alpha comes from
	 * Color.rgb and is therefore full.
	 */
	public void drawCircle(Canvas canvas, int left, int top, float right, float bottom, boolean isFill, int[] color) {
		if(isFill) 
			mPaint.setStyle(Paint.Style.FILL);
		else 
			mPaint.setStyle(Paint.Style.STROKE);
		
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));

		android.graphics.RectF rect = new android.graphics.RectF(left, top, right, bottom);

		canvas.drawOval(rect, mPaint);
	}
	
	// 항목 제목 반환
	String GetTitle(int pos) {
		// Returns "" for every axis unless there are at least POINT_COUNT titles, so a title list
		// shorter than the value list hides all titles.
		if(m_arrInvestTitle == null || m_arrInvestTitle.size() < POINT_COUNT)
		{
			return "";
		}

		return m_arrInvestTitle.get(pos);
	}
	
	// 데이터 형식: 값=제목=선 색=배경 색=2차 값=2차 선 색
	public void SetData(String strData, boolean analysis) {
		// The full string is kept before parsing so that SetDataInit can rebuild it later.
		m_strInvest = strData;
		String[] strLeft = m_strInvest.split("=");
		String strColor1 = "";
		String strColor2 = "";
		String strData2 = "";
		// With no "=" only the values are read; titles and colors from earlier calls are kept, and
		// the second set ends up empty.
		if(strLeft.length > 1) {
			strData = strLeft[0];
			strColor1 = strLeft[1];

			String[] strTitle = strColor1.split(":");
			POINT_COUNT = strTitle.length;
			m_nGapLeft = (int)COMUtil.getPixel(45)* m_nScale;
			
				if(m_arrInvestTitle == null) {
					m_arrInvestTitle = new ArrayList<String>();
				}
				m_arrInvestTitle.clear();
				for(int i=0; i< POINT_COUNT; i++) {
					m_arrInvestTitle.add(strTitle[i]);
				}
				
				// 색 정보
				if(strLeft.length > 2) {
					strColor1 = strLeft[2];
					m_strLineColor = strColor1;
				}
				
				if(strLeft.length > 3) {
					strColor2 = strLeft[3];
					m_strBackColor = strColor2;
					
					// The dark skin replaces the given background with black.
					if(COMUtil._mainFrame.g_nSkinType == 0) {	//0 - 다크 스킨
						m_strBackColor = "0:0:0";
					}
					else {
						if(m_strBackColor == null) {
							m_strBackColor = "255:255:255";
						}
					}
				}
				
				// 2차 데이터
				if(strLeft.length > 4) {
					strData2 = strLeft[4];
				}
				
				// 색 정보
				if(strLeft.length > 5) {
					strColor1 = strLeft[5];
					m_strLineColor2 = strColor1;
				}
		}
		
		// 처리
			m_arrInvestData.removeAll(m_arrInvestData);
			m_arrInvestData2.removeAll(m_arrInvestData2);
			
			// Positions use chart_bounds, which is empty before setBounds runs; setBounds later
			// recomputes them through SetDataInit.
			android.graphics.Rect rect = chart_bounds;
			// A fifth of the radius per level, as in SetDataInit. Example: width 400 and margin 45
			// give size 155 and dStep 31, so value 3 gives nX 107 and a square of side 186.
			int size = rect.width()/2 -m_nGapLeft/m_nScale;
			int dStep = size/5;
			
			// 1차 데이터 처리
			String[] strValue = strData.split(":");
			// The value count overrides the title count, and each value must parse as an int or
			// NumberFormatException is thrown.
			POINT_COUNT = strValue.length;
			for(int i=0; i<POINT_COUNT; i++) {
					String sData = strValue[i];
					String sShow = GetTitle(i);
					
					int nValue = Integer.parseInt(sData);
					int nX = ((nValue-1) * dStep) + m_nGapLeft/m_nScale; 
					int nY = ((nValue-1) * dStep) + m_nGapTop/m_nScale; 
					
					double dX = rect.width() - (nX * 2);
					int nWidth = (int)dX;
					
					GetPosition(i, nWidth);
					
					// Adding nX and nY moves the point from square coordinates into view
					// coordinates; it is stored as a zero-size rect.
					_dX += nX;
					_dY += nY;
					
					android.graphics.Rect rc = new android.graphics.Rect();
					rc.left = (int)_dX;
					rc.top = (int)_dY;
					rc.right = rc.left;
					rc.bottom = rc.top;
								
					InvestData invest = new InvestData(sShow, i, nValue, rc, nWidth);
					m_arrInvestData.add(invest);
			}
			
			
			
			// 2차 데이터 처리
			if(strData2 != null && !strData2.equals("")) {
				String[] strValue2 = strData2.split(":");
				if(strValue2.length == POINT_COUNT) {
					for(int i=0; i<POINT_COUNT; i++) {
						String sData = strValue2[i];
						String sShow = GetTitle(i);
						
						int nValue = Integer.parseInt(sData);
						int nX = ((nValue-1) * dStep) + m_nGapLeft/m_nScale; 
						int nY = ((nValue-1) * dStep) + m_nGapTop/m_nScale; 
						
						double dX = rect.width() - (nX * 2);
						int nWidth = (int)dX;
						
						GetPosition(i, nWidth);
						
						_dX += nX;
						_dY += nY;
						
						android.graphics.Rect rc = new android.graphics.Rect();
						rc.left = (int)_dX;
						rc.top = (int)_dY;
						rc.right = rc.left;
						rc.bottom = rc.top;
									
						InvestData invest = new InvestData(sShow, i, nValue, rc, nWidth);
						m_arrInvestData2.add(invest);
					}
				}
			}
			
			
			// A redraw is requested only when analysis is true; SetDataInit passes false.
			if(analysis)
			invalidate();
	}
	
	/**
	 * Rebuilds the hit-test grid for the current bounds, then reparses the current values so their
	 * stored points match the new size.
	 */
	void SetDataInit() {
		m_arrPoint.removeAll(m_arrPoint);
		android.graphics.Rect rect = chart_bounds;
		int size = rect.width()/2 -m_nGapLeft/m_nScale;
		int dStep = size/5;
		
		// 항목별 단계 위치 계산
		for(int j=0; j<POINT_COUNT; j++) {
			// Levels 1 to 5 on each axis, spaced dStep apart from the outer ring inward, using the
			// same formula as SetData.
			for(int i=0; i<5; i++) {
				String sShow = GetTitle(j);
				
				int nValue = i+1;
				int nX = (i * dStep) + m_nGapLeft/m_nScale; 
				int nY = (i * dStep) + m_nGapTop/m_nScale;
				
				double dX = rect.width() - (nX * 2);
				int nWidth = (int)dX;
				
				GetPosition(j, nWidth);
				
				_dX += nX;
				_dY += nY;
				
				android.graphics.Rect rc = new android.graphics.Rect();
				rc.left = (int)_dX;
				rc.top = (int)_dY;
				rc.right = rc.left;
				rc.bottom = rc.top;
							
				InvestData invest = new InvestData(sShow, j, nValue, rc, nWidth);
				m_arrPoint.add(invest);
			}
		}
		
		// Values are joined as "v1:v2:...:", and the trailing ":" adds no empty item because split
		// drops trailing empty strings; the tail after the first "=" keeps the titles and colors.
		if(m_arrInvestData.size() >= POINT_COUNT)
		{
			String strData = "";
			String strValue = "";
			
			for(int i=0; i<m_arrInvestData.size(); i++) {
				InvestData data = m_arrInvestData.get(i);
				if(data != null) 
					strValue = String.format("%d:", data.m_nValue);
				strData += strValue;
			}
			String[] aInvest = m_strInvest.split("=", 2);
			if(aInvest.length > 1) {
				strData += "=" + aInvest[1];
			}
			// false means no redraw is requested from here.
			SetData(strData, false);
		}
	}
	
	/**
	 * Returns the first grid entry, in axis-then-level order, whose stored point lies within 13
	 * converted pixels of pt on both axes, or null if there is none.
	 */
	InvestData FindPoint(Point pt) {
		android.graphics.Rect rect = new android.graphics.Rect();
		for(int i=0; i<m_arrPoint.size(); i++) {
			InvestData data = m_arrPoint.get(i);
			if(data == null) 
				continue;
			
			rect = data.m_rectItemArea;
			
			if(pt.x >= rect.left - (int)COMUtil.getPixel(13) && pt.x <= rect.left + (int)COMUtil.getPixel(13)
				&& pt.y >= rect.top - (int)COMUtil.getPixel(13) && pt.y <= rect.top + (int)COMUtil.getPixel(13)) {
				return data;
			}
		}
		return null;
	}
	
	/**
	 * Joins the first set's values as "v1:v2:...:" with a trailing colon, skipping null items; an
	 * empty list gives "".
	 */
	String GetResultData() {
		String strData = "";
		String strValue = "";
		for(int i=0; i<m_arrInvestData.size(); i++) {
			InvestData data = m_arrInvestData.get(i);
			if(data == null) 
				continue;
			
			strValue = String.format("%d", data.m_nValue);
			strData += strValue;
			strData += ":";
		}
		
		return strData;
	}
	
	/**
	 * Color.rgb carries full alpha, so this variant always fills opaque.
	 */
	public void drawTriangle(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3, int[] color) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		
		mPath.reset();
		mPath.moveTo(x1, y1);
		mPath.lineTo(x2, y2);
		mPath.lineTo(x3, y3);
		mPath.lineTo(x1, y1);
		mPath.close();
		
		canvas.drawPath(mPath, mPaint);
	}
	
	/**
	 * The alpha is set after the color because setColor would replace it; it is not reset
	 * afterward, but the next setColor call restores full alpha.
	 */
	public void drawTriangle(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3, int[] color, int nAlpha) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.rgb(color[0], color[1], color[2]));
		mPaint.setAlpha(nAlpha);
		
		mPath.reset();
		mPath.moveTo(x1, y1);
		mPath.lineTo(x2, y2);
		mPath.lineTo(x3, y3);
		mPath.lineTo(x1, y1);
		mPath.close();
		
		canvas.drawPath(mPath, mPaint);
	}
	
}
