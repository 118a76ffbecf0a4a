package drfn.chart;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ExViewPanel_LeftRightArrow;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.event.ChartChangable;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener,DrawAnimationLineTimer.drawAnimationLineChartListener{

	public ChartDataModel _cdm;
	public ChartViewModel _cvm;
	public Vector<Block> blocks;
	public Block basic_block;
	protected XScale xscale;
	public RectF chart_bounds;
	public UserProtocol userProtocol;

	public ScrollViewPanel viewP;
	private boolean m_bShowToolTip; 
	private boolean m_bSelected;

	public Vector<AnalTool> analTools;
	public Vector<AnalTool> analTradeTools; //트레이딩 분석툴
	Vector<AnalTool> analUpperLowerTools; // 상단선, 하단선
	Vector<Hashtable<String,String>> viewDatas;
	
	String funcName;
	boolean touchesMoved;
	
	/**
	 * Sizes and places the tooltip panel near the touch point (x, y). It does nothing unless the
	 * tooltip or crossline mode is on. Each viewDatas row is read by its first key only, so a row
	 * must hold exactly one entry; an empty row makes nextElement throw.
	 */
	private void setViewPanel_Location(int x,int y){
		if(m_bShowToolTip || _cvm.isCrosslineMode){
			int height = 0;
			float width = 0;
			int rowCount = viewDatas.size();

			height = (int)COMUtil.getPixel(5);
			for(int i=0;i< viewDatas.size() ; i++){
				Hashtable<String, String> viewData = viewDatas.get(i);
				Enumeration em = viewData.keys();
				String key = ((String)em.nextElement()).toString();
				String val = (String)viewData.get(key);								
				
				// Row heights: the date row is 19px, rows with an empty value are headers (17px
				// for moving-average keys, 25px otherwise), and all other rows are 17px.
				if(key.equals("날짜")){
					height += (int)COMUtil.getPixel(19);	
				}else if(val.equals("")){
					if(key.contains("이평")){
						height += (int)COMUtil.getPixel(17);						
					}else{						
						height += (int)COMUtil.getPixel(25);
					}
				}else{
					height += (int)COMUtil.getPixel(17);
				}	
				
				// Shortens long volume figures before the "(" part when they have no decimal
				// point. 13 or more chars drop the last 8 and add "M"; 10 to 12 chars drop the
				// last 4 and add "K". For example, "1234567890(+5%)" becomes "123456K(+5%)".
				if(key.equals("거래량") ){
					int idx = val.indexOf("(");
					if(idx >0 ){
						String str1 = val.substring(0,idx); 
						String str2 = val.substring(idx,val.length()); 
						if(str1.contains(".") == false){
							if(str1.length() >=13){
								str1 = str1.substring(0,str1.length()-8)+"M";
							}else if(str1.length() >=10){
								str1 = str1.substring(0,str1.length()-4)+"K";
							}
						}						
						val = str1+str2;
					}
				}
				
				float titleWidth,valWidth,plusWidth;
				titleWidth 	= viewP.viewP.mesureTextTitle(key);
				valWidth 	= viewP.viewP.mesureTextValue(val);
				plusWidth 	= COMUtil.getPixel(25);
				// The panel width is the widest row (title + value + 25px padding), not the sum of
				// the rows.
				width		= Math.max(width, titleWidth + valWidth + plusWidth);
				
			}
			
			int containerWidth = (int)width;
			if(_cvm.bInvestorChart)
				containerWidth += (int)COMUtil.getPixel(20);
			
			// Compare and net-buy charts ignore the measured width and use a fixed 180px.
			if(_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bNetBuyChart ) {
				viewP.viewP.bCompareChart = true;
				containerWidth = (int)COMUtil.getPixel(180);
			}
			
			// Asset-type and circle charts replace the summed height with 15px per row, at least
			// 60px. For example, 3 rows give 45px, raised to 60px.
			if(_cvm.getStrAssetType().length()>0 || _cvm.m_bIsCircle){

				height = (int)COMUtil.getPixel(15)* rowCount;
				if(height < (int)COMUtil.getPixel(60)) height = (int)COMUtil.getPixel(60);
			}			

			// 위치 및 사이즈 재조정
			
			int lblWidth       		= (int)containerWidth; 
			int lblHeight      		= (int)height; 
			// The panel normally sits 10px left of the touch. If x is smaller than the panel width
			// it moves 10px to the right of the touch instead. If it still leaves the chart, it is
			// pinned at 0.
			int lblLocationLeft = x - lblWidth - (int)COMUtil.getPixel(10);
			if(x < lblWidth) 	lblLocationLeft = (int)COMUtil.getPixel(10) + x;

			if(lblLocationLeft < 0 || lblLocationLeft + lblWidth > chart_bounds.width()) {
				lblLocationLeft = 0;
			}

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();			
			
			RectF bounds = null;
			if(_cvm.m_bIsCircle == true){
				lblWidth       		= (int)COMUtil.getPixel(170); 
				// The casts below need viewP to be an ExViewPanel_LeftRightArrow after this call,
				// or they throw ClassCastException.
				if(!(viewP instanceof ExViewPanel_LeftRightArrow)){
					showViewPanel();
				}
				((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection(true, true);
				lblLocationLeft = x - lblWidth;
				if(lblLocationLeft < 0 )  {
					lblLocationLeft = x + (int)((_cvm.m_bIsCircle)? COMUtil.getPixel(44):COMUtil.getPixel(3));
					((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection(false, true);
				}
				// Vertically centred on the touch and clamped so the top never goes above 0.
				int lblLocationTop = y - lblHeight/2;
				if(lblLocationTop < 0 ) lblLocationTop = 0;
				
				bounds = new RectF(lblLocationLeft, lblLocationTop, lblWidth + lblLocationLeft,lblHeight + lblLocationTop);
			}else if(_cvm.bIsNewsChart){
				lblWidth = (int)COMUtil.getPixel(172); 
				lblHeight = (int)COMUtil.getPixel(18);
				lblLocationLeft = x - lblWidth/2;
				// The news tooltip is centred on x and kept 2px inside either chart edge.
				if(x < lblWidth/2){
					lblLocationLeft = (int)COMUtil.getPixel(2);
				}else if(x > chart_bounds.width() - lblWidth/2){
					lblLocationLeft = (int)chart_bounds.width() - lblWidth - (int)COMUtil.getPixel(2);
				}
						
				bounds = new RectF(lblLocationLeft, params.topMargin + (int)COMUtil.getPixel(5), lblWidth + lblLocationLeft, params.topMargin + (int)COMUtil.getPixel(5) + lblHeight);
			}else if(_cvm.getAssetType() > 0){
				if(_cvm.getAssetType() == 3){
					if(viewDatas !=null && viewDatas.size()>1) {
						Hashtable<String, String> viewData = viewDatas.get(1);
						Enumeration em = viewData.keys();
						String key = ((String) em.nextElement()).toString();
						String val = (String) viewData.get(key) + "원";
						lblWidth = (int)(((ExViewPanel_LeftRightArrow) viewP).getTextWidth(val) + COMUtil.getPixel_W(20));
						if (lblWidth < COMUtil.getPixel_W(73))
							lblWidth = (int) COMUtil.getPixel_W(73);
					}
					
					
					lblLocationLeft = x - lblWidth;
					lblLocationLeft += (int)COMUtil.getPixel_W(16);
					int chkY = (int)COMUtil.getPixel_H(45);

					// Near the top (y below 45px) the panel opens below the touch. Otherwise it
					// opens above it. The direction flags tell the panel which way its arrow
					// points.
					if(y < chkY){
						if(lblLocationLeft < 0 ) {
							lblLocationLeft = x - (int)COMUtil.getPixel_W(16);
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( false, true );
						}else{
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( true, true );
						}
						bounds = new RectF(params.leftMargin+lblLocationLeft, params.topMargin+y + (int)COMUtil.getPixel_H(5), 
								lblLocationLeft + lblWidth + params.leftMargin , params.topMargin+y + chkY + (int)COMUtil.getPixel_H(5));
					}else{
						if(lblLocationLeft < 0 ) {
							lblLocationLeft = x - (int)COMUtil.getPixel(16);
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( false, false );
						}else{
							((ExViewPanel_LeftRightArrow)viewP).setViewPanelRightDirection( true, false );
						}
						bounds = new RectF(params.leftMargin+lblLocationLeft, params.topMargin + y - chkY - (int)COMUtil.getPixel_H(5), 
								lblLocationLeft + lblWidth + params.leftMargin , params.topMargin + y - (int)COMUtil.getPixel_H(5));
					}
				}else if(_cvm.getAssetType() == 1){
					if(!(viewP instanceof ExViewPanel_LeftRightArrow)){
						showViewPanel();
					}
					// With no current index the panel is hidden but still positioned.
					if(_cvm.curIndex <0){ 
						viewP.setVisibility(View.GONE);
					}else{
						viewP.setVisibility(View.VISIBLE);
					}
					
					((ExViewPanel_LeftRightArrow)viewP).setTooltipType(1);
					bounds = new RectF((int)COMUtil.getPixel_W(60), 0, (int)COMUtil.getPixel_W(300), (int)COMUtil.getPixel_H(43));
				}else  if(_cvm.getAssetType() == 5){
            
                    RectF ContentsBounds = new RectF(0, 0, lblWidth,lblHeight);
                    viewP.setContentBounds(ContentsBounds);
                    bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin, (int)COMUtil.getPixel(39) + lblHeight);
                }else{
					bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin, (int)COMUtil.getPixel(39) + lblHeight);
				}
			}else{
				RectF ContentsBounds = new RectF(0, 0, lblWidth, lblHeight);
				viewP.setContentBounds(ContentsBounds);
				bounds = new RectF(lblLocationLeft + params.leftMargin, (int)COMUtil.getPixel(39), lblLocationLeft + lblWidth + params.leftMargin , (int)COMUtil.getPixel(39) + lblHeight);
			}
			// Only the bottom is clamped, so a tall panel is shortened rather than moved up.
			if(bounds.bottom >= chart_bounds.height()) bounds.bottom = chart_bounds.height() - (int)COMUtil.getPixel(35);
			viewP.setBounds(bounds);	
		}
	}
	
	public void resetTitleBounds(){
		for(int i=0 ;i<blocks.size() ;i++){
			Block b = blocks.get(i);
			if(b.isBasicBlock() == false) b.resetTitleBounds();
		}
	}
	public void resetTitleBoundsAll(){
		for(int i=0 ;i<blocks.size() ;i++){
			Block b = blocks.get(i);
			b.resetTitleBounds();
			// The basic block also has its pivot bounds reset after its title bounds.
			if(b.isBasicBlock()){
				basic_block.setBounds_Pivot(false);
			}
		}
	}
	
	private void drawAnalTool(Canvas g){
		if(_cvm == null) return;
		if(_cvm.isStandGraph()) return;
		
		if(analTools != null ){
			try{
				// One try wraps the whole loop, so an exception skips the remaining tools in this
				// list but not the later lists. The line width is reset after each tool so one
				// tool's width does not carry into the next.
				for (int i = 0, size=analTools.size(); i < size ; i++) {
					analTools.elementAt(i).draw(g);
					_cvm.setLineWidth(1);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		if(analTradeTools != null ){
			try{
				for (int i = 0, size=analTradeTools.size(); i < size ; i++) {
					analTradeTools.elementAt(i).draw(g);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(analUpperLowerTools != null ){
			try{
				for (int i = 0, size=analUpperLowerTools.size(); i < size ; i++) {
					analUpperLowerTools.elementAt(i).draw(g);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void drawBuffer(Canvas g){
		if(_cvm == null)
			return;
		
		// Skeleton charts draw nothing at all, not even the background, until data arrives.
		if(_cdm.getCount()<1 && _cvm.bIsSkeletonChart)
			return;

		if(COMUtil.bIsAutoTheme ) {
			_cvm.setSkinType(COMUtil.currentTheme);
		}
		
		if(_cvm.bIsTransparent) {
			g.drawColor(0, PorterDuff.Mode.CLEAR);
		}else{
			if(_cvm.getSkinType() == 0){
				g.drawColor(Color.rgb(10, 10, 10));
			}else {
				if(COMUtil.deviceMode.equals("honeycomb") ){
					g.drawColor(Color.WHITE);
				}else{						
					if(_cvm.m_bCurrentChart){
						g.drawColor(Color.rgb(251, 251, 251));
					}else{
						g.drawColor(Color.WHITE);
					}
				}
			}
		}
		// Block drawing holds the view's lock so it does not interleave with other code
		// synchronized on this chart.
		synchronized(this){		
			if(_cvm.getStrAssetType().equals("")){
				drawBlocks(g);
			}else{
				drawBlocks_Asset(g);
			}
		}
		if(touchesMoved) {
			// These are reference comparisons, so they match only when funcName was assigned these
			// same string literals.
			if(funcName == "drawAnalTool_MouseDrag" ) {
				drawAnalTool_MouseDrag(g);
			}else if(funcName == "drawAnalTool_MouseMove" ) {
				if(m_bShowToolTip || _cvm.isCrosslineMode) drawAnalTool_MouseMove(g);
			}
		}

		if(_cvm.getSkinType() !=0 ){	
			if (m_bSelected) {
				_cvm.setLineWidth(6);
				_cvm.drawRect(g, chart_bounds.left, 
					chart_bounds.top,
					chart_bounds.width(), 
					chart_bounds.height(),
					CoSys.crossline_col);
				_cvm.setLineWidth(1);
			}
		}else if(_cvm.getSkinType() ==0 ){	
			// The dark skin draws a thinner border, inset by 1px so it stays inside the bounds.
			if (m_bSelected) {
				_cvm.setLineWidth(2);
				_cvm.drawRect(g, chart_bounds.left, 
					chart_bounds.top,
					chart_bounds.width()-1, 
					chart_bounds.height()-1,
					CoSys.YELLOW);
				_cvm.setLineWidth(1);
			}
		}
	}
	
	/**
	 * Rebuilds analTools from stored items or from _cvm.analItem, using the first block.
	 */
	private void addStrageAnalTool() {
		if (_cvm.chartType == COMUtil.COMPARE_CHART) return;
		
		if (_cvm.bIsNewsChart) return;
		
		Vector saveItem = loadAnalToolBySymbol();
		if (COMUtil.analBasePref == null) {
			COMUtil.analBasePref = COMUtil._chartMain.getSharedPreferences("analToolBaseValue_local", 0);
			COMUtil.analBasePrefEditor = COMUtil.analBasePref.edit();
		}
		boolean isLoad = false;
		// When the stored symbol differs from the current symbol, the in-memory items are replaced
		// by the saved ones (or cleared) and the stored symbol is reset.
		if (COMUtil._mainFrame.m_storageSymbol != null && !COMUtil._mainFrame.m_storageSymbol.equals(COMUtil.symbol)) {
			_cvm.analItem = null;
			if (saveItem != null) {	
				_cvm.analItem = (Vector)saveItem.get(0);
			} 
			COMUtil._mainFrame.m_storageSymbol = null;
		}
		
		// Saved items take precedence. isLoad is set only when the items came from memory, so
		// those get saved below.
		if (saveItem != null) {
			_cvm.analItem = (Vector)saveItem.get(0);
		} else if (_cvm.analItem != null && _cvm.analItem.size() > 0) {
			isLoad = true; 
		}
		
		Vector analItem = _cvm.analItem;
		int cnt = 0;
		if (analItem != null)
			cnt = analItem.size();

		if (analItem == null || cnt <= 0) return;

		Block block = null;
		Vector<Block> blocks = getBlocks();

		if (blocks == null) {		
			return ;
		} else {
			if (blocks.size() == 0) {
				return;
			} else {
				block = blocks.get(0);
			}
		}

		Vector<AnalTool> tmp = new Vector<AnalTool>();
		for (int i = 0; i < cnt; i++) {
			AnalTool analTool = generateAnalFromData(block,(Hashtable)analItem.get(i));
			// Items that cannot be turned into a tool are dropped silently.
			if(analTool != null ) tmp.add(analTool);
		}
		analTools = tmp;

		if (isLoad) {
			saveAnalToolBySymbol();
		}
		// The items are kept only for a "requestAddData" send, and that send type is consumed
		// here.
		if (!COMUtil.getSendTrType().equals("requestAddData")) {
			_cvm.analItem = null;
		} else {
			COMUtil.setSendTrType("");
		}
	}

	public void drawXScale(Canvas g, Block block) {
		// Asset type 4 draws no x scale.
		if(_cvm.getAssetType() == 4){
			return;
		}

		RectF xscale_bounds = xscale.getBounds();
		// The scale background is filled only for plain candle-style charts that have a basic
		// block.
		if (!_cvm.bIsLineChart && !_cvm.bIsLineFillChart && !_cvm.bIsNewsChart && !_cvm.bInvestorChart && !_cvm.bIsMiniBongChart && basic_block != null) {
			if(_cvm.getSkinType() == 1){
				int[] color = {248,248,248};
				_cvm.drawFillRect(g, xscale_bounds.left, 
					xscale_bounds.top,
					chart_bounds.width(), 
					xscale_bounds.height(),
					color,1);
			}else{
				int[] color = {25,25,26};
				_cvm.drawFillRect(g, xscale_bounds.left, 
					xscale_bounds.top,
					chart_bounds.width(), 
					xscale_bounds.height(),
					color,1);
			}
		}

		xscale.draw(g);
		if(_cvm.bIsLineChart) {
			return;
		}
		RectF block_bounds = block.getOutBounds();
		int idx = _cvm.getIndex() + _cvm.getViewNum();
		// Stops when the visible window runs past the data count.
		if(idx > _cdm.getCount()) {
			return ;
		}
		float x = block_bounds.left;
		float end = chart_bounds.right;
		float DW = _cvm.getDataWidth();
		int curCount = _cdm.getCount();
		int maxCnt = (int)((_cvm.getDataWidth() * _cvm.getViewNum()));
		DW = _cvm.getDataWidth();
		int n = _cvm.getIndex();
		
		if(maxCnt ==0) return;
		
		float net = block.getGraphBounds().left;
		float y = xscale.getBounds().top;
		int px = (int)(COMUtil.getPixel(3));
		int py = (int)(COMUtil.getPixel(3));		

		if (_cvm.bIsLineFillChart == false && _cvm.bIsLineChart == false && _cvm.bIsMiniBongChart == false) {
			boolean bInvestorChart = _cvm.bInvestorChart;
		}
	}

	/**
	 * Returns the getXToDate value of po1 minus that of po2. The result is negative when po1 lies
	 * before po2.
	 */
	private int distanceTwoPoint(Point po1,Point po2){
		int dis = 0;
		dis = getXToDate(po1.x) - getXToDate(po2.x);
		return dis;
	}
	
	public void selectChart(){
		// Copies the chart's code item into the shared COMUtil fields, so later requests use this
		// chart's symbol.
		COMUtil.symbol = _cdm.codeItem.strCode;
		COMUtil.lcode = _cdm.codeItem.strRealKey;
		COMUtil.dataTypeName = _cdm.codeItem.strDataType;
		COMUtil.unit = _cdm.codeItem.strUnit;
		COMUtil.market = _cdm.codeItem.strMarket;
		if(_cvm.chartType != COMUtil.COMPARE_CHART){
			// A real-time key of "SC0" selects the futures TR code. Any other key selects the
			// stock TR code.
			if(_cdm.codeItem.strRealKey.equals("SC0"))
				COMUtil.apCode = COMUtil.TR_CHART_FUTURE;
			else
				COMUtil.apCode = COMUtil.TR_CHART_STOCK;
		}
		COMUtil.codeName = _cdm.codeItem.strName;
		COMUtil.preSymbol = _cdm.codeItem.strCode;
		COMUtil.nkey = _cdm.codeItem.strNextKey;		

		if(COMUtil.apiMode){					
			if(_cvm.chartType != COMUtil.COMPARE_CHART){
				((Base11)COMUtil._mainFrame.mainBase.baseP).sendTR(String.valueOf(COMUtil._TAG_SELECTED_CHART));
				if(!COMUtil.deviceMode.equals("honeycomb") ){
					((Base11)COMUtil._mainFrame.mainBase.baseP).hideToolBar();
				}
			}
		}else{ 
			COMUtil._mainFrame.mainBase.setCodeName(_cdm.codeItem.strName);
			COMUtil._mainFrame.mainBase.setPeriodName("");
			COMUtil._mainFrame.mainBase.setCountText("");
		}
	}
	
	public void selectBaseChart(){
		if(userProtocol !=null){
			userProtocol.requestInfo(COMUtil._TAG_SELECT_VIEW, null);
		}
		COMUtil._mainFrame.mainBase.selectChart(this);
	}

}
