package drfn.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ExViewPanel_LeftRightArrow;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.event.ChartEvent;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, 
						TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener{
	
	public boolean isChangeBlock;
    public Vector<String> title_list;
    
    public RelativeLayout layout;
    public ChartDataModel _cdm;
	public ChartViewModel _cvm;
	protected XScale xscale;
	public Block basic_block;
	public Vector<Block>  blocks;			// Vector of Block
	public RectF chart_bounds;
	private int m_nMaxIndicatorCount;
	
	protected PointF curPoint, pressPoint;
	private Block resize_block;
	
	private Block changable_block[];
	
	public Handler mHandler;
	
	private boolean m_bShowToolTip;
	public ScrollViewPanel viewP;
	
	private Context context;
	
	int m_nOrgViewNum, m_nOrgIndex; // 합쳐진 그래프에서 선택한 view psoition
	
	DrawTool selectedMoveDrawTool;
	AbstractGraph selectedMoveGraph;
	Block selectedMoveBlock;
	PointF location;
	public AnalTool select_at;
	
	private int m_nRollIndex;
	
	public Vector<Block> rotate_blocks;
	
	String funcName;
	boolean touchesMoved;

	float currY;

/**
 * Long-press handler. It tries three things in order and stops at the first that applies: pick up
 * a draw tool's title to drag it, start resizing a block border, or show the crosshair or
 * indicator list.
 */
private void handleLongPress() {
	if(_cvm.getStrAssetType().equals("LineOsc")) return;
	if(_cvm.getStrAssetType().equals("LineMountain")) return;
	if(_cvm.bIsLineFillChart && !_cvm.bIsOneQStockChart) return;
	if(_cvm.bStandardLine) return;
	curPoint = pressPoint;
	
	// This lookup runs before the toolbar check, but db is only used by the resize branch further
	// down.
	Block db = getDnChartBlock(curPoint);
	// In toolbar state 60001 the view selection is cleared and nothing else happens.
	if(_cvm.getToolbarState() == 60001){
		m_nOrgViewNum = -1;
		return;
	}	
	hideChartBlockPopup();
	
	selectedMoveBlock = null;
	selectedMoveGraph = null;
	selectedMoveDrawTool = null;
	
	// Takes the first visible draw tool whose title bounds contain the point. The breaks leave all
	// three loops once selectedMoveGraph is set.
	for(Block blk:blocks){
		for(AbstractGraph g:blk.getGraphs()){
			for(DrawTool dt:g.getDrawTool()){
				if(dt.isVisible()){
					if(dt.getTitleBounds().contains(curPoint.x, curPoint.y)){
						selectedMoveBlock = blk;
						selectedMoveGraph = g;
						selectedMoveDrawTool = dt;
						break;
					}
				}
			}
			if(selectedMoveGraph!=null) break;
		}
		if(selectedMoveBlock!=null) break;
	}
	// The selection is dropped for 일본식봉 and Heikin-Ashi graphs, for compare charts, for graphs
	// titled 가격차트…, and when there is no data. Only a selection that survives these checks starts
	// a drag.
	if(selectedMoveGraph!=null){
		// 일본식연봉인 경우 moving touch가 안되도록 한다.
		String gName = selectedMoveGraph.getName();
		if(gName.equals("일본식봉") || gName.equals("Heikin-Ashi") || _cvm.chartType == COMUtil.COMPARE_CHART){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null;
		}
		//가격차트의 경우에도 moving 되지 않도록
		if(gName.startsWith("가격차트")){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null;
		}
		if(_cdm.getCount() <=0){
			selectedMoveBlock = null;
			selectedMoveGraph = null;
			selectedMoveDrawTool = null; 
		}
		if(selectedMoveDrawTool!=null){
			curPoint = location;		
			touchesMoved = true;
			funcName = "drawAnalTool_MouseDrag";
			repaintAll();
			
			return;
		}
	}
	
	// While an analysis tool is selected, a long press does not start a resize, tooltip or popup.
	if(select_at != null){
		return;
	}	

	// Resizing needs more than one data point and a press inside the lower edge band of a block
	// that is not the last one. currY stores the starting y so the drag can measure its offset.
	if(_cdm.getCount() > 1 
			&& !_cvm.isStandGraph() 
			&& db != null && !_cvm.isChange() && !_cvm.bIsNewsChart){
		touchesMoved = true;
		currY = curPoint.y;
		resize_block = db;
		funcName = "drawAnalTool_MouseDrag";
		_cvm.setResizeState(true);
		repaintAll();
		
		// Cancels any pending message 2 on mHandler once resize mode begins.
		mHandler.removeMessages(2);
		return;
	}
	m_bShowToolTip = true;

	m_nOrgViewNum = -1;
	m_nOrgIndex = -1;

	// Compare charts and screen view panels show a crosshair. Every other chart opens the
	// indicator list instead.
	if(_cvm.chartType == COMUtil.COMPARE_CHART || COMUtil.isSetScreenViewPanel()){

		if(!_cvm.isCrosslineMode && viewP != null){
			if(_cvm.chartType==COMUtil.COMPARE_CHART){
				_cvm.isCrosslineMode = true;
				viewP.showCloseButton(true);
				viewP.setVisibility(VISIBLE);
			}
			else {
				((Base11)COMUtil._mainFrame.mainBase.baseP).showCrossLineLongClick(true,this);
			}
		}
	}else{
		openPopupJipyoList();
	}

	repaintAll();
	return;
}

/**
 * Returns the first block in vector order whose bounds contain the point, or null if none does.
 */
public Block getChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		if(b.getBounds().contains(location.x, location.y)){
			return b;
		}
	}
	return null;
}

public Block getDnChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		// The last block is skipped because no block lies below it to resize against. The test
		// compares getIndex() with the vector size, so indices must match vector positions.
		if(b.getDnBounds().contains(location.x, location.y) && b.getIndex()!=blocks.size()-1){
			return b;
		}
	}
	return null;
}

public Block getUpChartBlock(PointF location){
	Block b = null;
	for(int i = 0 ; i < blocks.size(); i ++){
		b = blocks.elementAt(i);
		if(b.getUpBounds().contains(location.x, location.y)){
			return b;
		}
	}
	return null;
}

public void refresh(){
	String left="";
	
	ChartEvent ce= new ChartEvent(this,this,3,left);
	
	processChartChangeEvent(ce);
}


/**
 * Needs at least two blocks. isChangeBlock is true only while reSetUI runs, and only when
 * getChangableBlocks returned non-null.
 */
public void changeBlock(){
	
	if(blocks.size() < 2) return;
	
	if(getChangableBlocks() == null) return;
	isChangeBlock = true;
	reSetUI(true);
	isChangeBlock = false;
}



public Block getChartBlockByType(int type){
	Block b = null;
	for(int i = 0 ; i < blocks.size();i++){
		b = blocks.elementAt(i);
		if(b.getBlockType() == type){
			return b;
		}
	}
	
	return null;
}

/**
 * Moves changable_block[0] to the other side of changable_block[1] and restacks the bounds.
 * Returns null on auto-hide or on any exception, including a missing pair, so callers treat null
 * as "no swap".
 */
public Block[] getChangableBlocks(){
	int f, s;
	Block[] ba = null;
	try{				
		
		// 가장 이전 type에 따른 교체화살표 auto hide
		if((rotate_blocks!=null && rotate_blocks.size() > 0)
				&& blocks != null && blocks.size() > 0){
			// The swap arrow hides when rotate blocks exist and either block of the pair is
			// already the last block.
			if(blocks.lastElement().equals(changable_block[0]) ||
					blocks.lastElement().equals(changable_block[1])){
				return null;
			}
		}
		
		
				
		// The getIndex() values here are still the pre-swap indices. Renumbering happens only in
		// the loop after the try.
		if(changable_block[0].getIndex() < changable_block[1].getIndex()){
			f = changable_block[0].getIndex(); 
			s = changable_block[1].getIndex();
			
			int next = s + 1;
			// Removing f shifts later blocks down by one. Inserting at s then puts block 0
			// directly below block 1. Example: f=1, s=3 gives block 1 at index 2 and block 0 at
			// index 3.
			blocks.remove(f);
			blocks.insertElementAt(changable_block[0], s);
			
			Block top = changable_block[0];
			Block bot = changable_block[1];
			
			// Block 0 is now last. It takes block 1's old bottom, and every block above it is
			// stacked so its bottom meets the top of its successor.
			if(next >= blocks.size()){
				top.setBounds(top.getX(), bot.getBottom() - top.getHeight(),
						top.getRight(), bot.getBottom() - top.getHeight() + top.getHeight(), true);
				
				for(int j = s-1; j >= 0; j--){
					Block p1 = blocks.get(j);
					Block p2 = blocks.get(j+1);
					
					p1.setBounds(	p1.getX(), p2.getY() - p1.getHeight(),
							p1.getRight(), p2.getY() - p1.getHeight() + p1.getHeight(), true);
				}
			}else{
				// Block 0's bottom is aligned to the top of the block that now follows it, and
				// blocks are restacked upward from there.
				Block bb = blocks.get(next);
				
				top.setBounds(
						top.getX(),
						bb.getY() - top.getHeight(),
						top.getRight(),
						bb.getY() - top.getHeight() + top.getHeight(), true);
				
				for(int j = s; j >= 0 ;j--){
					Block p1 = blocks.get(j);
					Block p2 = blocks.get(j+1);
					
					p1.setBounds(	p1.getX(), p2.getY() - p1.getHeight(),
							p1.getRight(), p2.getY() - p1.getHeight() + p1.getHeight(), true);
				}
			}
		}else{
			// Here block 0 sits below block 1. Removing at s and inserting at f places block 0
			// directly above block 1, starting at block 1's old y.
			f = changable_block[1].getIndex();
			s = changable_block[0].getIndex();

			blocks.remove(s);
			blocks.insertElementAt(changable_block[0], f);
			Block top = changable_block[0];
			Block bot = changable_block[1];
			top.setBounds(top.getX(), bot.getY(), top.getRight(), bot.getY() + top.getHeight(), true);
			
			// bot.getIndex() is still f, and bot now sits at f+1. Each block from there down is
			// placed under its predecessor.
			for(int j = bot.getIndex() + 1; j < blocks.size(); j ++){
				Block p1 = blocks.get(j);
				Block p2 = blocks.get(j-1);
				p1.setBounds(p1.getX(), p2.getBottom(), p1.getRight(), p2.getBottom() + p1.getHeight(), true);
			}
		}
	}catch(Exception e){
		return ba;
	}
	
	// Indices are renumbered to match vector positions, which getDnChartBlock relies on.
	for(int i = 0; i < blocks.size(); i ++){
		Block b = blocks.elementAt(i);
		b.setIndex(i);
		if(i == blocks.size() - 1){
			// When s equals m_nMaxIndicatorCount and there are no rotate blocks, the title list is
			// reset to the last block's title alone and rolling starts over at 0.
			if(s == m_nMaxIndicatorCount && rotate_blocks.size() == 0){
				title_list.removeAllElements();
				title_list.add(b.getTitle());
				
				b.setTitleNumber(0,0);
				m_nRollIndex = 0;
			}
		}

	}
	
	// The array's length is s-f+1, e.g. 3 for indices 1 and 3. changeBlock only checks whether it
	// is null.
	ba = new Block[s-f+1];
	return ba;
}

public void setOnePage() {
	_cvm.setOnePage(1);
	reset();
}

/**
 * Does nothing when a string asset type is set. Otherwise any existing panel is detached and a new
 * one is built, so the panel class follows the current asset type and circle flag.
 */
public void showViewPanel() {
	if(_cvm.getStrAssetType().length()>0) return;

	m_bShowToolTip = true;
	if(viewP!=null){
		layout.removeView(viewP);
		viewP = null;
	}	
	if(viewP == null){
		if(_cvm.getAssetType()>0 || _cvm.getStrAssetType().length()>0 || _cvm.m_bIsCircle) viewP = new ExViewPanel_LeftRightArrow(context,layout);
		else{
			viewP = new ScrollViewPanel(context,layout);	
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(COMUtil.getPixel(6));
			gd.setColor(Color.BLACK);
			// Alpha 190 of 255 is about 75% opaque.
			gd.setAlpha(190);
			viewP.setBackground(gd);
		}
		layout.addView(viewP);
	}
	else viewP.setVisibility(VISIBLE);
}

/**
 * Does nothing until both xscale and blocks exist.
 */
public void drawBlocks(Canvas canvas){
	if(xscale != null && blocks!=null){
		int[] bgColor = {255, 255, 255};
		int[] areaBGColor = {255, 255, 255};
		int[] borderColor = {0xbb, 0xbb, 0xbb};
		int[] lineColor = {0xe6, 0xe6, 0xe6};
		
	    //폰트사이즈 키우기를 기본 설정되어 있을 경우 작게
		if(_cvm.g_nFontSizeBtn == 0) _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint - COMUtil.getPixel(2));
		else if(_cvm.g_nFontSizeBtn == 2) _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint + COMUtil.getPixel(2));
		else _cvm.mPaint_Text.setTextSize(COMUtil.nFontSize_paint);
		//폰트사이즈 키우기를 기본 설정되어 있을 경우 작게-----
		
		
		
		
		
		
		if(_cvm.getSkinType() == 0){
			// Skin type 0 switches the chart and x-scale backgrounds from white to 0x0a grey.
			bgColor[0] = 0x0a;
			bgColor[1] = 0x0a;
			bgColor[2] = 0x0a;
			
			areaBGColor[0] = 0x0a;
			areaBGColor[1] = 0x0a;
			areaBGColor[2] = 0x0a;
		}
		
		if(_cvm.bIsNewsChart){
			int[] bgColor2 = {255, 255, 255};
			for(int i = 0; i< blocks.size(); i++){
				Block blk = blocks.elementAt(i);
				
				RectF br = blk.getOutBounds();
				
				blk.drawBound(canvas);	

				if(i==0) _cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), br.right, _cvm.XSCALE_H, bgColor2, 1.0f);
				
				_cvm.drawLine(canvas, br.left, br.top+1, chart_bounds.right, br.top+1, CoSys.rectLineColor, 0.3f);			
			}
		}
		
		// With no data and a non-line chart, only frames and backgrounds are drawn. No graphs are
		// drawn.
		if(_cdm.getCount() < 1 && 
				(!_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bIsLineFillChart && !_cvm.bIsUpdownChart && !_cvm.bIsUpdownGridChart)){
			if(COMUtil.deviceMode.equals("honeycomb")){
				for(int i = 0 ; i < blocks.size(); i ++){
					Block r = blocks.elementAt(i);
					r.drawBound(canvas);			
				}	
			}else{
				if(!_cvm.m_bCurrentChart && !_cvm.bIsMiniBongChart && !_cvm.bInvestorChart){
					for(int i = 0 ; i < blocks.size(); i ++){
						Block r = blocks.elementAt(i);
						RectF br = r.getOutBounds();
						r.drawBound(canvas);
						if(i==0){
							_cvm.drawFillRect(canvas, br.right, br.top, chart_bounds.width()-br.right, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), chart_bounds.right, _cvm.XSCALE_H, areaBGColor, 1.0f);	
						}
						_cvm.drawLine(canvas, br.left, chart_bounds.top, chart_bounds.left, chart_bounds.bottom, borderColor, 1);		
						_cvm.drawLine(canvas, br.left, chart_bounds.top, chart_bounds.right, chart_bounds.top, borderColor, 1);	
						_cvm.drawLine(canvas, br.left, br.top, chart_bounds.right, br.top, borderColor, 1);
						_cvm.drawLine(canvas, br.right, br.top, br.right, chart_bounds.bottom, borderColor, 1);			
					}
				}else{
					for(int i = 0; i < blocks.size(); i ++){
						Block bb = blocks.elementAt(i);
						RectF rr = bb.getOutBounds();	
						if(!_cvm.bIsTransparent){
							_cvm.drawFillRect(canvas, rr.left, rr.top, rr.width(), rr.height(), bgColor, 1.0f);
						}
						bb.drawBound(canvas);
					}
				}	
			}			
		}
		else{
			// In honeycomb mode a type-2 block is drawn on its own. Without one, every block is
			// drawn and drawXScale receives null.
			if(COMUtil.deviceMode.equals("honeycomb")){	
				Block modeB = getChartBlockByType(2);
				if(modeB!=null){
					modeB.draw(canvas);
					drawXScale(canvas, modeB);
				}
				else{
					for(int i = 0 ; i < blocks.size(); i ++){
						Block r = blocks.elementAt(i);
						r.draw(canvas);
					}
					drawXScale(canvas, modeB);
				}
			}else{
				Block b =  getChartBlockByType(2);
				if(b != null){
					RectF br = b.getOutBounds();
					_cvm.drawFillRect(canvas, br.right, br.top, chart_bounds.width()-br.right, chart_bounds.height(), bgColor, 1.0f);
					_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), chart_bounds.right, _cvm.XSCALE_H, areaBGColor, 1.0f);
					b.draw(canvas);
					drawXScale(canvas, b);
					_cvm.setLineWidth_Fix(COMUtil.getPixel(1));					
					_cvm.drawLine(canvas, br.left, chart_bounds.top+1, chart_bounds.right, chart_bounds.top+1, lineColor, 1);
					_cvm.drawLine(canvas, br.left, br.top+1, chart_bounds.right, br.top+1, borderColor, 1);
					_cvm.drawLine(canvas, br.right, br.top, br.right, chart_bounds.bottom, borderColor, 1);	
					_cvm.drawLine(canvas, chart_bounds.right-1, chart_bounds.top+1, chart_bounds.right-1, chart_bounds.bottom, borderColor, 1);
					_cvm.setLineWidth(1.0f);	
				}else if(_cvm.bIsMiniBongChart){
					for(int m=0; m<blocks.size(); m++){
						Block bl = blocks.elementAt(m);
						bl.draw(canvas);
						drawXScale(canvas, bl);
					}
				}
				else{
					Block bl = blocks.elementAt(0);
					RectF rect = bl.getOutBounds();
					if(!_cvm.bIsLineChart && !_cvm.bIsTransparent){
						if(bl.getYScalePos() == 0){ // total 왼쪽 Orientation
							_cvm.drawFillRect(canvas, chart_bounds.left, rect.top, rect.left, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, rect.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), rect.right, _cvm.XSCALE_H, areaBGColor, 1.0f);	
						}else{// total 오른쪽 Orientation
							_cvm.drawFillRect(canvas, rect.right, rect.top, chart_bounds.width()-rect.right, chart_bounds.height(), bgColor, 1.0f);
							_cvm.drawFillRect(canvas, chart_bounds.left, chart_bounds.bottom-(_cvm.XSCALE_H-COMUtil.getPixel(1)), rect.right, _cvm.XSCALE_H, areaBGColor, 1.0f);
						}
						
					}

					// 처음 찾은 일본식봉 그래프의 그리기 유형이 6, 7이면 거래량 스케일을 다시 계산한다.
					if(basic_block != null){
						// m_arrArea is cleared every frame here. Only the first 일본식봉 graph is
						// examined, and draw types 6 or 7 recompute the volume scale before the x
						// scale and blocks are drawn.
						_cvm.m_arrArea.clear();
						for(int i= 0 ; i< basic_block.getGraphs().size() ; i++){
							AbstractGraph temp = basic_block.getGraphs().get(i);
							if(temp.graphTitle.equals("일본식봉")){
								if(((DrawTool)temp.getDrawTool().get(0)).getDrawType2() == 6 || 
										((DrawTool)temp.getDrawTool().get(0)).getDrawType2() == 7){
									xscale.calcVolumeScale();
								}
								break;
							}
						}
					}
					
					
					drawXScale(canvas, bl);
					for(int k=0; k<blocks.size(); k++){
						bl = blocks.elementAt(k);
						bl.draw(canvas);
						bl.drawBoundLine(canvas);
					}
					// After the loop bl is the last block, so the border style below follows that
					// block's YScalePos while rect is still the first block's outer bounds.
					// YScalePos 3 draws no border.
					_cvm.setLineWidth_Fix(COMUtil.getPixel_H(1.0f));
					if(!_cvm.bIsTransparent && !_cvm.bIsLineFillChart && !_cvm.bIsLineChart && !_cvm.bIsLine2Chart && !_cvm.bIsTodayLineChart && _cvm.getAssetType() < 1){
						if(bl.getYScalePos() == 0){
							if(_cvm.m_nChartType!= 6) _cvm.drawLine(canvas, rect.left, rect.top, rect.left, chart_bounds.bottom, borderColor, 1);
						}else if(bl.getYScalePos() == 2){ // 거래량을 총 타이틀 바 없이 좌우에 표시
							_cvm.drawLine(canvas, rect.left, rect.top, rect.left, chart_bounds.bottom, borderColor, 1);
							_cvm.drawLine(canvas, rect.right, rect.top, rect.right, chart_bounds.bottom, borderColor, 1);	
						}else if(bl.getYScalePos() == 3){
							
						}
						else{
							if(!_cvm.bInvestorChart){
								_cvm.drawLine(canvas, rect.left, chart_bounds.top+1, chart_bounds.right, chart_bounds.top+1, lineColor, 1);
								_cvm.drawLine(canvas, rect.right, rect.top, rect.right, chart_bounds.bottom, borderColor, 1);
							}
							if(_cvm.bIsUpdownChart){
								_cvm.drawLine(canvas, chart_bounds.left, xscale.getBounds().top, rect.right, xscale.getBounds().top, borderColor, 1);
							}
						}	
					}
					_cvm.setLineWidth(1.0f);
					 if(basic_block.getYScale() != null){
						 basic_block.getYScale()[0].drawPriceLimit(canvas);	
					 }
				}
			}
		}
	}
}

}
