package drfn.chart;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ViewPanel;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.event.ChartChangedListener;
import drfn.chart.event.ChartEvent;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.DoublePoint;
import java.util.Enumeration;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {
	
	public ViewPanel tradeViewP;
	
    protected XScale xscale;
    protected PointF pressPoint;
    public Vector<Block> blocks;
    private Block resize_block;
    public Vector<AnalTool> analTools;
    public Vector<AnalTool> analTradeTools;
    public Vector<Block> rotate_blocks;
    public Vector<AbstractGraph> unChkGraphs;
    
    public AnalTool select_at;
    private DrawTool select_dt;
    private boolean m_bShowToolTip;
    
    public boolean isBlockChanged;
    public RectF chart_bounds;
    private int TP_WIDTH;
    private boolean m_bSendNextData;
    public int nSendMarketIndex;
    private Context context;
    private int viewH;

    int chartIndex;
    private int STYLE;
    
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;
    Vector<ChartChangedListener> listeners;

    // Scrolls the chart by the number of data points dragged; at the left edge it requests more data
    private boolean setMouseDrag_sbMove(PointF pt, boolean bRepaint) {
    	if (_cvm.nTouchEventType == 2) return false;
    	if (m_bShowToolTip) return false;
    	if (_cvm.bIsLineFillChart && _cvm.bIsOneQStockChart) return false;
    	
    	int pressIndex = xscale.getXToDate_ByViewNum(pressPoint.x);
    	int curIndex = xscale.getXToDate_ByViewNum(pt.x);
    	// Last start index that still fills a whole view, e.g. 500 points with 100 visible gives
    	// 400. With fewer points than the view holds it is negative.
    	int maxIndex = _cdm.getCount() - _cvm.getViewNum();
    	int index = _cvm.getIndex();
    	
    	if (curIndex > pressIndex) {
    		// The press point follows the finger so the next move event measures only the new
    		// distance; otherwise each event would reapply the whole drag.
    		pressPoint.x = pt.x;
    		int newIndex = 0;
    		// At the oldest loaded point, a drag asks for more data instead of scrolling, and the
    		// index stays at 0.
    		if (index <= 0 && bRepaint) {
    			// A request already pending is not sent again, so a run of move events produces
    			// one request.
    			if (COMUtil.getSendTrType().equals("requestAddData")) return false;
    			if (_cvm.chartType != COMUtil.COMPARE_CHART) {
    				nSendMarketIndex = -1;
    				((Base11) COMUtil._mainFrame.mainBase.baseP).sendTR("requestAddData");
    				m_bSendNextData = true;
    			}
    		}
    		else {
    			// Moving right reveals older data, e.g. index 10 dragged 4 points gives 6.
    			newIndex = index - (curIndex - pressIndex);
    			if (newIndex < 0) {
    				_cvm.setIndex(0);
    				if (bRepaint) repaintAll();
    				return false;
    			}
    		}
    		_cvm.setIndex(newIndex);
    	}
    	else if (curIndex < pressIndex) {
    		pressPoint.x = pt.x;
    		if (index >= maxIndex) return false;
    		int newIndex = index + (pressIndex - curIndex);
    		// Clamped to the last full view, e.g. index 395 dragged 10 points against maxIndex 400
    		// stops at 400. Returning false tells the caller the edge was reached.
    		if (newIndex > maxIndex) {
    			_cvm.setIndex(maxIndex);
    			if (bRepaint) repaintAll();
    			return false;
    		}
    		_cvm.setIndex(newIndex);
    	}
    	// Also reached when both points map to the same index; nothing moved but true is returned.
    	if (bRepaint) repaintAll();
    	return true;
    }
	
    public void setChartIndex(int nIndex) {
    	chartIndex = nIndex;
    }
    
    public void resizeBlock(PointF p) {
    	Block upBlock = null;
    	// The block just after resize_block is resized with it; when resize_block is the last
    	// block the lookup throws and nothing changes.
    	try	{
    		upBlock = (Block)blocks.elementAt(resize_block.getIndex()+1);
    	}
    	catch(Exception ex)	{return;}
    	
        // The new edge must lie strictly inside the two blocks so neither height drops to zero or
        // below.
        if (p.y > resize_block.getY() && p.y < upBlock.getBottom()) {
        	
            // The lower index keeps its top and ends at the new edge, e.g. y 100 and p.y 250 give
            // height 150.
            resize_block.setHBounds((float)resize_block.getY(), Math.round(p.y - resize_block.getY()));
            // The next block starts at the new edge and keeps its old bottom, y plus height.
            upBlock.setHBounds(p.y, Math.round(upBlock.getY() + upBlock.getHeight() - p.y));

            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
            // Button x in parent coordinates: chart right edge plus the view's left margin plus 2
            // pixels scaled.
            float dx = (float) (chart_bounds.right + mParams.leftMargin + (int) COMUtil.getPixel(2));
            float dy;
            // Rotate blocks share the bounds of the next block only when that is the last block.
            if (upBlock.getIndex() >= blocks.size()-1 && rotate_blocks != null) {
	            for (int i = 0;i < rotate_blocks.size();i++) {
		        		Block block = (Block)rotate_blocks.get(i);
		            	block.setHBounds(p.y, upBlock.getY() + upBlock.getHeight() - p.y);
			        	dy = (float) (block.getOutBounds().top + mParams.topMargin);
			            block.setChangeBlockBtn(dx, dy);
			            block.setBlockBtn(dx, dy, block.getTitle());
	            }
            }
            dy = (float) (upBlock.getOutBounds().top + mParams.topMargin);

            upBlock.setChangeBlockBtn(dx, dy);
            upBlock.setBlockBtn(dx, dy, upBlock.getTitle());

    		setBlockRateInfo();
    		COMUtil._mainFrame.saveStatus(null);
        }
    }

    public void setUI2() {
        int m,s,bcnt;

        Vector<Block> vb = getBlocks();
    	    if(vb==null) return;
        // Two columns: the left gets half the blocks rounded down, the right the rest, e.g. 5
        // blocks split 2 and 3. setVerticlaMode only calls this with two or more blocks.
        m = (blocks.size()/2);
        bcnt = blocks.size()-m;
        float one_w = 0;
        float one_h = 0;
        // A block of type 2 takes the whole chart area on its own and the others are left as they
        // are.
        Block blk = getChartBlockByType(2);
        if(blk!=null)
        	blk.setBounds(0,0,chart_bounds.width(),_cvm.getBounds().bottom-(_cvm.XSCALE_H+_cvm.SCROLL_B), false);
        else {
	        one_h = (getHeight()-(_cvm.XSCALE_H+_cvm.SCROLL_B))/m;
	        one_w = chart_bounds.width()/2;
	        s = 0;
	        float x = 0;
	        for (int i = 0; i < blocks.size(); i++) {
	            // At the first right-column block the row count restarts and the height is shared
	            // among bcnt blocks.
	            if (i == m) {
	                s = 0;
	                x = one_w;
	                one_h = (getHeight()-(_cvm.XSCALE_H+_cvm.SCROLL_B))/bcnt;
	            }
	            Block b = (Block) blocks.elementAt(i);
	            // Each block is half the chart width less TP_WIDTH, shifted down by viewH and
	            // shortened by the same amount.
	            b.setBounds(x, (float) ((s * one_h) + viewH), (float) (one_w - TP_WIDTH), (float) one_h - viewH, true);
	            s++;
	        }
        }
    }
	public RelativeLayout layout;
	private boolean selectedAnalTool(PointF pt) {

    	synchronized (this) {
	    	// Trade tools are tested before ordinary tools, so a trade tool wins where both are
	    	// hit.
	    	if(analTradeTools!=null) {
	    		if(analParams==null)
	    			analParams = new RelativeLayout.LayoutParams((int)COMUtil.getPixel(100), (int)COMUtil.getPixel(38));
	    		
	    		int size = analTradeTools.size();
	
	    		for (int i = 0; i < size; i++) {
	    			AnalTool at = analTradeTools.elementAt(i);
	    			try {
	    				if (at.isSelected(pt)) {
	    					at.isSelect = true;
		    		        select_at = at;
		    		        // The subbar is anchored at the tool's first point, converted to view
		    		        // pixels and then offset by the view margins into parent coordinates.
		    		        if(at.data.length>0) {
		    		    		DoublePoint dp = (DoublePoint)at.data[0];
		    		    		int x = (int) (at.dateToX(dp.x)); 
		    		    		int y = (int) (at.priceToY(dp.y));
		    		    		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		    		    		analParams.leftMargin = x+mParams.leftMargin; 
		    		    		analParams.topMargin = y+mParams.topMargin; 
		    		    		showAnalToolSubbar(true,analParams);
		    		        }

	    					return true;
	    				}
	    			} catch (Exception e) {}
	    		}
	    	}

	        try {
		        if(analTools!=null) {
		        	if(analParams==null)
		        		analParams = new RelativeLayout.LayoutParams((int)COMUtil.getPixel(100), (int)COMUtil.getPixel(38));

		        	int size = analTools.size();
			        for (int i = 0; i < size; i++) {
			            AnalTool at = analTools.elementAt(i);
			            if (at.isSelected(pt)) {
				            at.isSelect = true;
			    			select_at = at;
			    			
			    	    	if(at.data.length>0) {
			    	    		DoublePoint dp = (DoublePoint)at.data[0];
			    	    		float x = (float) (at.dateToX(dp.x)); 
			    	    		float y = (float) (at.priceToY(dp.y));
			        			ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
			    	    		analParams.leftMargin = (int)(x+mParams.leftMargin);
			    	    		analParams.topMargin = (int)(y+mParams.topMargin);
			    	    		showAnalToolSubbar(true,analParams);
			    	    	}
			    	    	return true;
			            }
			        }
		        }
		        // Nothing was hit, so the selection is cleared and the subbar hidden.
		        select_at = null;
				showAnalToolSubbar(false,analParams);
		        return false;
	        }catch(Exception ex) {
	        	return false;
	        }
    	}
    }

	private boolean selectedDrawTool(PointF pt) {
		int i,j;
    	DrawTool dt;
    	Vector<DrawTool> drawTools;
    	Vector<AbstractGraph> graphs;
    	Block b=null;
    	
    	// If no block contains the point, the loop still leaves b at the last block, so the search
    	// runs there; b is null only when blocks is empty.
    	for (i = 0; i < blocks.size(); i++) {
    		b = (Block) blocks.elementAt(i);
        	if(b.getBounds().contains(pt.x, pt.y)) {
        		break;
        	}
        }
    	
    	if (b == null) return false;
    	
    	graphs = b.getGraphs();
    	

        // Graphs are tested from last to first, so the last graph with a hit wins.
        for (j=graphs.size()-1;j>=0;j--) {
			
			drawTools = graphs.elementAt(j).getDrawTool();
			
			for (i=0;i<drawTools.size();i++) {
				dt = drawTools.elementAt(i);
				if (!dt.isVisible()) continue;
				if(dt.getTitleBounds().contains(pt.x, pt.y) || dt.isSelected(pt, (int)getXToDate(pt.x))) {
	            	dt.setSelected(true);
	            	select_dt = dt;
	            	return true;
	            }
            }
        }

        select_dt = null;
        return false;
    }
	
	LinearLayout analToolSubbar;
	RelativeLayout.LayoutParams analParams;
	
	
	
	public void showAnalToolSubbar(boolean view,final RelativeLayout.LayoutParams params) {
		// The trade panel is hidden on every call, whichever bar is shown next.
		if(tradeViewP!=null) tradeViewP.setVisibility(GONE);
		
		// A selected tool titled "Trade" opens the trade panel instead of the subbar.
		if (select_at!=null && select_at.getTitle().equals("Trade") && view==true) {
	    	showTradePanel();
	    	return;
		}
		// Hiding a subbar that was never built needs no work.
		if (analToolSubbar==null && view==false) return;
		
		if (analToolSubbar==null) {
			LayoutInflater mInflater=LayoutInflater.from(context);
			analToolSubbar = (LinearLayout) mInflater.inflate( getContext().getResources().getIdentifier("analtoolsubbar", "layout", getContext().getPackageName()),null);
			COMUtil.setGlobalFont(analToolSubbar);
			int[] anal_btn = new int[4];
			
			for (int i=0;i<anal_btn.length;i++) {
				int s = i + 1;
				// Button ids are looked up as button01 to button04; the number is zero-padded to
				// two digits.
				String ss = s < 10 ? ("0" + s) : (s + "");
				
				anal_btn[i] = context.getResources().getIdentifier("button" + ss, "id", context.getPackageName());
				
				View v = analToolSubbar.findViewById(anal_btn[i]);
				if (v == null) continue;
				// The tag on each button picks its action; buttons missing from the layout are
				// skipped.
				if (v.getTag().equals("one")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							removeSelectedAnalTool();
							saveAnalToolBySymbol();
						}
					});
				}
				else if (v.getTag().equals("all")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							resetAnalToolBySymbol();
						}
					});
				}
				else if (v.getTag().equals("modify")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showAnalToolSetting();
						}
					});
				}
				else if (v.getTag().equals("copy")) {
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							copySelectedAnalTool();
							saveAnalToolBySymbol();
						}
					});
				}
			}
			// The subbar is built and added to layout once; later calls only change its visibility
			// and position.
			layout.addView(analToolSubbar);
		}
		 
		COMUtil._chartMain.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view) {
					analToolSubbar.setVisibility(View.VISIBLE);
					// The width is set only when showing; hiding keeps the previous width.
					params.width = (int) COMUtil.getPixel(183);
				}
				else analToolSubbar.setVisibility(View.INVISIBLE);
				params.height = (int) COMUtil.getPixel(30);
				
				// A subbar that would run past the display width is pulled back left.
				if ((params.leftMargin+params.width)>COMUtil.g_nDisWidth) {
					int leftMargin = COMUtil.g_nDisWidth - (params.width + (int) COMUtil.getPixel(10));
					if (COMUtil.apiView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						leftMargin = COMUtil.g_nDisWidth - (params.height + (int) COMUtil.getPixel(10));
					}
					params.leftMargin = leftMargin;
				}
				analToolSubbar.setLayoutParams(params);
			}
		});
	}

	public int getStyle() {
		return STYLE;
	}
	
	public void setStyle(int Style) {
	    STYLE = Style;
	    
	    // Style 4 keeps the current background; any other value indexes CHART_BACK_COLOR directly.
	    if(Style!=4) {
		    setBackColor(CoSys.CHART_BACK_COLOR[Style]);
	    }
	    switch(Style) {
	    case 0: 
	    	_cvm.setScaleLineType(1);
	    	xscale.setScaleLineType(1);	    
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        _cvm.setScaleLineColor(new int[]{225, 225, 225});
	        _cvm.setScaleTextColor(CoSys.SCALE_LINE_COLOR);
	        
	        _cvm.setBlockBoundLineColor(CoSys.SCALE_LINE_COLOR);
	    
	    	break;
	    case 1: 
	    	
	    	_cvm.setScaleLineType(1);
	    	xscale.setScaleLineType(1);	    
	    	_cvm.setAnalToolColor(CoSys.GRAY);
	        _cvm.setScaleLineColor(new int[]{57, 57, 57});
	        _cvm.setScaleTextColor(CoSys.GRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.GRAY);
	        
	    	break;
	    case 2: 
	    	
	    	_cvm.setScaleLineType(0);
	    	xscale.setScaleLineType(0);	    	
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        _cvm.setScaleLineColor(CoSys.GRAY);
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    case 3: 
	    	_cvm.setScaleLineType(3);
	    	xscale.setScaleLineType(1);	    	
	        _cvm.setScaleLineColor(CoSys.GRAY);
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	    	_cvm.setAnalToolColor(new int[]{128, 64, 64});
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    // Style 4 leaves the chart scale line type and analysis tool color unchanged.
	    case 4: 
	    	xscale.setScaleLineType(1);	    	
	        _cvm.setScaleLineColor(new int[]{225, 225, 225});
	        _cvm.setScaleTextColor(CoSys.DKGRAY);
	        
	        _cvm.setBlockBoundLineColor(CoSys.DKGRAY);
	        
	    	break;
	    }
	}
	
	public void setVerticlaMode(boolean isVerticla) { 
		// With a single block there is nothing to split, so even the mode flag is left unchanged.
		if (blocks.size() > 1) {
	    	_cvm.setVerticalMode(isVerticla);
	    	if (isVerticla) setUI2();
	    	else setUI1();
	    	
	        repaintAll();
		}
	}
	
    public Vector<Block> getBlocks() { return blocks; }
    
	@Override
	public void addChartChangedListener(ChartChangedListener cl) {
		listeners.addElement(cl);
	}
	
	@Override
	public void removeChartChangedListener(ChartChangedListener cl) {
		listeners.removeElement(cl);
	}
	
	protected synchronized void processChartChangeEvent(ChartEvent ce) {
		Enumeration e = listeners.elements();

		while (e.hasMoreElements()) {
			ChartChangedListener l = (ChartChangedListener)e.nextElement();

			// Only states 1 to 4 are dispatched; any other state reaches no listener.
			switch(ce.getChartState()) {
			case 1 :
				l.addGraph(ce);
				break;
			case 2 :
				l.removeGraph(ce);
				break;
			case 3 :
				l.initChart(ce);
				break;
			case 4 :
				l.notifyChartAnalToolDone(ce);
				break;
			}

		}
		
	}
    
    private boolean containsX(float x) {
    	if (x >= (_cvm.getBounds().left + _cvm.Margin_L) && x <= (_cvm.getBounds().width() + 1)) {
    	    return true;
    	}
    	return false;
    }
    
    public int getBlockUnitHeight(int iCount) {
        // Height less the x scale and scroll bar, in iCount+1 equal parts, e.g. 500 left over with
        // iCount 4 gives 100.
        return (int)(getHeight() - (_cvm.XSCALE_H + _cvm.SCROLL_B)) / (iCount+1);
    }
    
    public void setTitles(String[] titles) {
    	int i,j,k;
    	DrawTool dt;
    	Vector<AbstractGraph> graphs;
    	Vector<DrawTool> drawTools;
    	
    	graphs = getBlocks().elementAt(0).getGraphs();

		k=0;
		for (j=0;j<graphs.size();j++) {
			
			drawTools = graphs.elementAt(j).getDrawTool();
			
			for (i=0;i<drawTools.size();i++) {
				dt = (DrawTool) drawTools.elementAt(i);
				// Titles go in order across every draw tool of the first block; once they run out
				// the rest keep their titles and extra titles are ignored.
				if (k<titles.length) {
					dt.setViewTitle(titles[k++]);
				}
				else i = drawTools.size();
            }
        }
		setTitleBounds();
    }
    
    public void setTitleBounds() {
    	Block b = (Block)(getBlocks().elementAt(0));
    	
    	b.resetTitleBounds();
    }
    
	public void DataClear() {
		if(_cdm!=null) _cdm.clearData();
	}
    
    public Vector<String> getGraphList() {
    	int i,j;
    	AbstractGraph g;
    	Block b;
    	Vector<String> list = new Vector<String>();
    	
    	for (i=0;i<blocks.size();i++) {
        	b = (Block) blocks.elementAt(i);
        	for (j=0;j<b.getGraphs().size();j++) {
        		g = b.getGraphs().elementAt(j);
        		list.addElement(g.getGraphTitle());
        	}
        }
    	if(rotate_blocks != null) {
        	for (i=0;i<rotate_blocks.size();i++) {
        		b = (Block)rotate_blocks.get(i);
        		list.addElement(b.getTitle());
        	}
    	}
    	// Reading the list clears the block-changed flag.
    	isBlockChanged = false;
    	
    	return list;
    }
    
    public Vector<String> getGraphConfigList() {
    	int i,j;
    	AbstractGraph g;
    	Block b;
    	Vector<String> list = new Vector<String>();
        int iBlockSize = blocks.size();

    	for (i=0;i<blocks.size();i++) {
        	b = (Block) blocks.elementAt(i);
        	// Merged blocks give one entry shaped title&&count&&...{configs}. The count is the
        	// number of parts split on "=", e.g. "a=1" gives 2.
        	if(b.arrMergedGraphTitles!=null &&  b.arrMergedGraphTitles.size() > 1) {
        		b.resetMergedGraphs();
        		
        		String title_ = "", config_ = "";
        		for (j=0;j<b.arrMergedGraphTitles.size();j++) {
        			title_ += (String) b.arrMergedGraphTitles.get(j) + "&&";
        			String t = b.arrMergedGraphValues.get(j);
        			int cc = t.split("=").length;
        			title_ += cc + "&&";	// config count
        			config_ += t;
        		}
        		
        		list.addElement(title_ + "{" + config_ + "}");
        	}
        	else {
	        	for (j=0;j<b.getGraphs().size();j++) {
	        		g = (AbstractGraph)b.getGraphs().elementAt(j);
	        		list.addElement(makeGraphConfigStr(g, true));
	        	}
        	}
        }
    	// Unchecked graphs follow the block graphs and are written with the false flag.
    	int iSize = unChkGraphs.size();
    	for(i = 0; i < iSize; i++) {
    		g = (AbstractGraph)unChkGraphs.get(i);
    		list.addElement(makeGraphConfigStr(g, false));
    	}
    	if(rotate_blocks != null) {
        	for (i=0;i<rotate_blocks.size();i++) {
        		b = (Block)rotate_blocks.get(i);
            	for (j=0;j<b.getGraphs().size();j++) {
            		g = b.getGraphs().elementAt(j);
                	String config = getGraphValue2(g, true);
                	config = g.graphTitle + "{" + config + "}";
               		list.addElement(config);
            	}
        	}
    	}
    	isBlockChanged = false;
    	
    	return list;
    }
    
    
}
