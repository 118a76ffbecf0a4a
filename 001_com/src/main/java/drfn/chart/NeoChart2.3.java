package drfn.chart;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.base.ScrollViewPanel;
import drfn.chart.block.Block;
import drfn.chart.event.ChartChangable;
import drfn.chart.event.ChartChangedListener;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.TrData;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp,DataChangedListener,TextView.OnEditorActionListener,DrawAnimationLineTimer.drawAnimationLineChartListener{

	public Block basic_block;
	public Vector<Block> blocks;/** Draw-order management for Block */
	public Vector<Block> rotate_blocks;/** Draw-order management for Block */
	public boolean isBlockChanged;
	private Block[] changable_block;/** Additional Block */
	public Vector<AnalTool> analTools;/** Analysis tool */
	public Vector<String> title_list;

	private Vector<String> reqRV;/** Real registration request list */	

	public ScrollViewPanel viewP;/** Scroll panel */
	public RectF chart_bounds;/** Graph boundaries */
	protected XScale xscale;
	protected PointF curPoint;/** Coordinates of current finger */
	public int dataAddType;
	public boolean useReal = false;/** Use real-time flag */
	boolean touchesMoved = false;/** Move flag on the chart screen */
	String funcName;
	private boolean m_bShowToolTip;
	private Context context;
	private Bitmap backbit;/** Back buffer for double buffering */
	private Canvas offscreen;/** Canvas drawing into the back buffer */
	public boolean m_bIsBitmapRefresh;
	private boolean m_bBaseLine;
	
	private Timer invalidateTimer;
	private Long lPreviousTimeStamp;
	int cnt = 0;
	
	private long drawInterval;
	private long DRAW_INTERVAL,
				 DRAW_INTERVAL_LINEFILL,
				 DRAW_INTERVAL_TICK;
	
	boolean isFirstDraw;
	private TrData trData;
	Vector<Hashtable<String,String>> viewDatas;
	LinearLayout analToolSubbar;
	public RelativeLayout layout;
	public ChartDataModel _cdm;/** Data model  */
	public ChartViewModel _cvm;/** Visual model */
	Vector<ChartChangedListener> listeners;
	private int m_nMaxIndicatorCount,m_nRollIndex;
	

	public void setCompareData(byte[] data ){

		// Every exit path below clears COMUtil.isProcessData.
		synchronized(this){
			int datasize = 0;
			int bojolen = 0;
			int boffset = 0;

			// This handler serves only the compare requests. Plain stock, future and upjong
			// results are dropped here.
			if(COMUtil.apCode.equals(COMUtil.TR_CHART_STOCK) ||  
			   COMUtil.apCode.equals(COMUtil.TR_CHART_FUTURE) ||
			   COMUtil.apCode.equals(COMUtil.TR_CHART_UPJONG)) {
				COMUtil.isProcessData = false;
				return ;
			}

			// Fewer than 20 bytes is treated as an empty result. The next key is cleared, so no
			// further paging request follows.
			if( data == null || data.length < 20){
				COMUtil.showMessage(this.context, "조회된 데이터가 없습니다.");
				COMUtil.isProcessData = false;
				COMUtil.getMainBase().setCodeName(COMUtil.codeName);
				COMUtil.nkey = "";
				COMUtil.isProcessData = false;
				return;
			}
			Hashtable ht = trData.makeTrData(COMUtil.apCode,data);
			
			if(COMUtil.lcode == null) COMUtil.lcode = "S31";
			_cdm.codeItem.strRealKey = COMUtil.lcode;
			_cdm.codeItem.strCode = COMUtil.symbol;
			_cdm.codeItem.strDataType = COMUtil.dataTypeName;
			_cdm.codeItem.strUnit = COMUtil.unit;

			int dunit = 3;
			String chgrate = "";
			String diff = "";
			String strChart = "";

			if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_STOCK)){
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				_cdm.codeItem.strVolume = (String)ht.get("volume");
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				// A sign value above 3 makes the change negative. For example, sign "5" with
				// change "120" gives "-120".
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}

				diff = chgval;
				chgrate = (String)ht.get("chgrate");
				COMUtil.nkey = (String)ht.get("nkey");
				
				datasize = Integer.parseInt((String)ht.get("tmp"));
				String bojoStr = (String)ht.get("bojoLen");
				
				// Only this branch treats an empty bojoLen as 0. The other branches parse it
				// directly, and a parse failure takes the catch path.
				bojolen = bojoStr.equals("") ? 0 : Integer.parseInt(bojoStr);
				boffset = trData.getOffset(); // offset
				// Stepping back by the auxiliary message length makes boffset point at the start
				// of that message rather than past it.
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len")); // offset
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}

			} else if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_UPJONG)) {
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				
				_cdm.codeItem.strVolume = (String)ht.get("volume");	
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}
				diff = chgval;
				chgrate = (String)ht.get("chgrate");

				COMUtil.nkey = (String)ht.get("nkey");
				datasize = Integer.parseInt((String)ht.get("tmp"));
				bojolen = Integer.parseInt((String)ht.get("bojoLen"));	
				boffset = trData.getOffset(); // offset
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len"));// offset
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}

			} else if(COMUtil.apCode.equals(COMUtil.TR_COMPARE_FUTURE)){
				try{
				_cdm.codeItem.strName = (String)ht.get("name");
				_cdm.codeItem.strPrice = (String)ht.get("price");
				_cdm.codeItem.strSign = (String)ht.get("sign");
				
				_cdm.codeItem.strVolume = (String)ht.get("volume");
				_cdm.codeItem.strNextKey = (String)ht.get("nkey");
				String chgval = (String)ht.get("change");
				if(Integer.parseInt((String)ht.get("sign"))>3 ){chgval = "-"+chgval;}
				diff = chgval;
				chgrate = (String)ht.get("chgrate");
				COMUtil.nkey = (String)ht.get("nkey");
				datasize   = Integer.parseInt((String)ht.get("tmp"));
				bojolen = Integer.parseInt((String)ht.get("bojoLen"));
				boffset = trData.getOffset();
				boffset -= Integer.parseInt((String)ht.get("bojomsg_Len"));
				}catch(Exception e){
					System.out.println(e.getMessage());
					COMUtil.showMessage(this.context, e.getMessage());
					COMUtil.isProcessData = false;
					return;
				}
			}

			if(bojolen < 0) {
				this.repaintAll();
				COMUtil.isProcessData = false;
				return;
			}

			String bojomsg = (String)ht.get("bojomsg");
			// Entries are "key=value" separated by '@'. Each entry is split at its first '=', and
			// an entry without '=' is ignored.
			StringTokenizer st = new StringTokenizer(bojomsg,"@");
			while(st.hasMoreTokens()){
				String lhs = st.nextToken();
				int idx = lhs.indexOf('=');
				if(idx != -1){
					String keytmp = new String(lhs.substring(0,idx));
					String datatmp = new String(lhs.substring(idx+1));
					this.processTheCmdMsg(keytmp,datatmp);
				}
			}

			// 차트 base data type & unit
			int[] dmap = {2,3,4,1,0,2,6,5};
			// Data types 1 to 8 are remapped through dmap, so type 1 becomes "2" and type 8
			// becomes "5". Any other type keeps the value copied from COMUtil.dataTypeName.
			if( _cdm.getDataType() > 0 && _cdm.getDataType() < 9) 
				_cdm.codeItem.strDataType = dmap[ _cdm.getDataType() - 1 ] + "";
			_cdm.codeItem.strUnit = _cdm.getTerm()+"";

			// The resolved type and unit are written back to COMUtil, so later requests use them.
			COMUtil.dataTypeName=_cdm.codeItem.strDataType;
			COMUtil.unit=_cdm.codeItem.strUnit;

			_cdm.codeItem.strChange =  COMUtil.format(diff,0,dunit);
			_cdm.codeItem.strChgrate = COMUtil.format(chgrate,2,dunit)+"%";

			
			if( dataAddType == 1 )  _cdm.initAppendData( datasize );
			else					_cdm.initCompareData(datasize);

			// When the data set is empty, real-time registration still happens before the early
			// return.
			if( datasize == 0 ) { 
				if(useReal) regRT();
				this.repaintAll();				
				COMUtil.isProcessData = false;
				return;
			}

			// The payload starts after the auxiliary block. For example, with offset 300,
			// bojomsg_Len 40 and bojoLen 40, boffset is 260, the copy starts at 300, and gap is
			// data.length - 300.
			int gap = data.length - (boffset+bojolen);

			byte[] datatmp = new byte[gap];
			try{
				System.arraycopy( data, (boffset+bojolen), datatmp,  0, gap);
			}catch(ArrayIndexOutOfBoundsException e){
			}
			
			// Real-time registration happens before the data is set.
			if(useReal) regRT();	
			_cdm.setData(datasize, datatmp);

			// Paging requests keep the analysis tools already drawn; any other load removes them.
			if(!COMUtil.getSendTrType().equals("requestAddData")){
				removeAllAnalTool();
			}
			_cdm.codeItem.strName = COMUtil.removeString(_cdm.codeItem.strName,"ⓚ");
			strChart = _cdm.codeItem.strName;
			COMUtil.preSymbol = COMUtil.symbol;

			COMUtil.getMainBase().setCodeName(strChart.trim());
			COMUtil.getMainBase().setPeriodName("");
			COMUtil.count = _cdm.getCount() + "";
			
			if(dataAddType == 1){
				// When appending, the count is reset before the scroll bar is positioned.
				_cdm.resetCnt();
				this.setScrollBar(100002);
				
			}
			else{
				if(!_cvm.isStandGraph() && !_cvm.isOnePage()){this.setScrollBar(100000);}
				else{this.setScrollBar(100003);}
			}
			
			try{
				this.makeGraphData();
			}catch(ArrayIndexOutOfBoundsException e){
			}
			xscale.dataChanged();
			this.repaintAll();		
			COMUtil.isProcessData = false;
			return;
		}
	}
	
	public void drawChart(Canvas canvas)
	{
		double delta = System.currentTimeMillis() - this.lPreviousTimeStamp;
		if(!_cvm.bUseCircleAnimation && !_cvm.bUseCircleAnimation)
		{
			// Line-type charts use the line interval. Other charts use the tick interval when the
			// data type is "0" and the normal interval otherwise.
			if(this._cvm.bIsLineChart || this._cvm.bIsLineFillChart || this._cvm.bIsLine2Chart)
			{
				this.drawInterval = DRAW_INTERVAL_LINEFILL;
			}
			else
			{
				if(_cdm.codeItem.strDataType.equals("0"))
					this.drawInterval = DRAW_INTERVAL_TICK;
				else
					this.drawInterval = DRAW_INTERVAL;
			}
			
			if(isFirstDraw)
			{
				// The first draw skips the throttle but leaves lPreviousTimeStamp unchanged.
				isFirstDraw=false;
			}
			else
			{
				// Throttle: within drawInterval ms of the last full draw, only the previous back
				// buffer is shown, and a postInvalidate on the UI thread is scheduled 50 ms later.
				// The timestamp is refreshed only when a full draw goes ahead.
				if(delta >= drawInterval)
				{
					lPreviousTimeStamp = System.currentTimeMillis();
				}
				else
				{
					canvas.drawBitmap(backbit, 0, 0, null);
					
		        	invalidateTimer.schedule(new TimerTask(){

		        		@Override
		        		public void run()
		        		{
		        			COMUtil._chartMain.runOnUiThread(new Runnable()
					        {
		        				@Override
		        				public void run()
		        				{
		        					postInvalidate();
		        				}
			        		});
		        		}
		        		
			        }, 50L);
		        	return;
				}
			}
		}
			
		
			
		COMUtil.currentFrame = this.chart_bounds;
		if(this.backbit == null){
			// Bitmap.createBitmap rejects zero or negative sizes, so no buffer is made until the
			// bounds are positive.
			if( (int)chart_bounds.right <= 0 || (int)chart_bounds.bottom <= 0 ) return;
			this.backbit = Bitmap.createBitmap( (int)chart_bounds.right,  (int)chart_bounds.bottom, Bitmap.Config.ARGB_8888);
			this.offscreen = new Canvas(this.backbit);
		}
		
		// While a line animation runs, the buffer is redrawn only when the animation timer is
		// active. Otherwise the last frame is shown unchanged, and no analysis tools or overlays
		// are drawn.
		if(m_bIsBitmapRefresh && _cvm.isUseAnimationLine() && !touchesMoved)
		{
			if(_cvm.m_bWorkingAnimationTimer)
			{
				this.drawBuffer(offscreen);
			}
			
			canvas.drawBitmap(this.backbit, 0, 0, null);
			return;
		}

		if(touchesMoved){
			if((m_bShowToolTip || _cvm.isCrosslineMode) && _cvm.chartType != COMUtil.COMPARE_CHART)this.drawTitleData();
		}
		else if(m_bShowToolTip || _cvm.isCrosslineMode){
			if(COMUtil._neoChart != null && this.getClass().equals(COMUtil._neoChart.getClass())){
				this.drawTitleData();
			}
		}
		
		// Layering follows call order: the chart buffer first, then analysis tools, then drag or
		// move overlays on top.
		this.drawBuffer(offscreen);
		
		
		this.drawAnalTool(offscreen);

		if(touchesMoved){
			if(funcName.equals("drawAnalTool_MouseDrag")){
				this.drawAnalTool_MouseDrag(offscreen);
				if(!_cvm.bIsAlarmChart)
					this.hideViewPanel();
			} else if(funcName.equals("drawAnalTool_MouseMove") || m_bBaseLine){
				if(m_bShowToolTip || _cvm.isCrosslineMode)this.drawAnalTool_MouseMove(offscreen);
			}
		}
		else if(m_bShowToolTip || _cvm.isCrosslineMode || m_bBaseLine){
			if(_cvm.chartType == COMUtil.COMPARE_CHART || _cvm.bIsNewsChart || COMUtil._neoChart != null && this.getClass().equals(COMUtil._neoChart.getClass())	){
				// (-1, -1) marks that no touch position is known yet, so the crosshair starts at
				// the centre of the layout.
				if(curPoint.x == -1 && curPoint.y == -1){
					curPoint = new PointF(layout.getWidth()/2, layout.getHeight()/2);
				}
				this.drawAnalTool_MouseMove(offscreen);
			}
			// The view panel is hidden while there is no data. It is shown only when currently
			// GONE, the asset type is not 1 and the scales are not hidden.
			if(_cdm.getCount() < 1){
				if(viewP != null) hideViewPanel();
			} else{
				if(viewP != null && viewP.getVisibility() == View.GONE && _cvm.getAssetType() != 1){
					if(!_cvm.bIsHideXYscale)
						showViewPanel();
					else if(viewP != null) hideViewPanel();
				}
			}
			
		}
		cnt++;
		int baseX;

		if(_cvm.chartType == COMUtil.COMPARE_CHART ){
			baseX = (int)xscale.getDateToX(_cdm.baseLineIndex);

			RectF bounds = basic_block.getOutBounds();

			// The compare base line and its marker are drawn only while baseX lies left of the
			// basic block's right edge.
			if(baseX < bounds.right){
				_cvm.setLineWidth(1.0f);
				_cvm.drawRect(offscreen,baseX + 5, (chart_bounds.bottom - _cvm.XSCALE_H+7), (_cvm.XSCALE_H -10), (_cvm.XSCALE_H -12) , CoSys.GRAY);

				_cvm.setLineWidth(1.0f);
				_cvm.drawLine(offscreen, baseX, chart_bounds.top, baseX, chart_bounds.bottom,CoSys.crossline_col,1.0f);	
			}
		}

		if(_cvm.bIsNewsChart){
			
			// A base line index of -1 defaults to the last data index.
			if(_cdm.baseLineIndex == -1) _cdm.baseLineIndex = _cdm.getCount()-1;
			baseX = (int)xscale.getDateToX(_cdm.baseLineIndex);
			xscale.getDateToX(_cvm.getIndex() + _cvm.getViewNum() - 1);
			this.showVertLineWithCircle( offscreen,baseX,xscale.getBounds().top, _cvm.getBounds(),this.viewDatas);
		}
		canvas.drawBitmap(backbit, 0, 0, null);
	}

	public boolean hasMarketType(){
		if(blocks != null){
			for(int i =0; i< blocks.size();i++){
				if(COMUtil.isMarketIndicator(blocks.get(i).getTitle())) return true;
			}
		}
		// Rotated-out blocks are checked as well as visible ones.
		if(rotate_blocks != null && rotate_blocks.size()>0){
			for(int i =0; i< rotate_blocks.size();i++){
				if(COMUtil.isMarketIndicator(rotate_blocks.get(i).getTitle())) return true;
			}
		}

		return false;
	}

	public void ChartDataClear(){
		if(_cdm != null)_cdm.clearData();
		repaintAll();
		
	}
	
	public void destroy(){
		if(this.backbit != null){
			this.backbit.recycle();
			this.backbit = null;
		}
		this.offscreen = null;
		if(_cdm != null)_cdm.destroy();
		if(analTools != null){
			analTools.removeAllElements();
			analTools = null;
			if(analToolSubbar != null ){
				COMUtil._chartMain.runOnUiThread(new Runnable(){public void run() {
					layout.removeView(analToolSubbar);
					
					COMUtil.unbindDrawables(analToolSubbar);
				}});

				analToolSubbar = null;
			}
		}
		if(_cvm != null) _cvm.destroy();
		listeners.removeAllElements();
		if(reqRV != null) reqRV.removeAllElements();
		trData.destroy();
		this.changable_block = null;
		if(viewP!= null){
			this.layout.removeView(viewP);
			this.viewP = null;
		}
		this.removeAllBlocks();
	}

	public void addBlock(Block block){
		if( this.blocks == null ) this.blocks = new Vector<Block>(); 
		if( this.rotate_blocks == null ) this.rotate_blocks = new Vector<Block>(); 
		if( this.title_list == null ) this.title_list = new Vector<String>(); 

		int idx = blocks.size();

		// Once blocks holds more than m_nMaxIndicatorCount entries, the last block moves to
		// rotate_blocks. A block of type 2 is kept in place with its delete button hidden. For
		// example, with a maximum of 3, adding a fifth block displaces the fourth.
		if(idx > this.m_nMaxIndicatorCount){
			Block outb = blocks.get(idx-1);
			if(outb.getBlockType() != 2){
				rotate_blocks.addElement(outb);
				outb.setHideDelButton(true);
				if(!title_list.contains(block.getTitle()))title_list.addElement(block.getTitle());
				blocks.remove(outb);
			}
			else outb.setHideDelButton(true);
		}
		else if(idx == this.m_nMaxIndicatorCount && rotate_blocks.size() < 1){
			if(!title_list.contains(block.getTitle()))title_list.addElement(block.getTitle());
			block.setTitleNumber(0, 0);
		}

		// Stand graphs never show a delete button on new blocks.
		if(_cvm.isStandGraph()) block.setHideDelButton(true);
		blocks.addElement(block);
		if(rotate_blocks !=null && rotate_blocks.size()>0) setTitleNumber();

		isBlockChanged = true;		
	}

	public void setTitleNumber(){
		if(this.blocks.size() < this.m_nMaxIndicatorCount) return;
		// The block at index m_nMaxIndicatorCount is the rolling slot. Its number is the rotated
		// count plus one, and its position in title_list is saved in m_nRollIndex.
		Block blk = blocks.get(this.m_nMaxIndicatorCount);
		for(int i=0; i<title_list.size(); i++){
			if(title_list.get(i).equals(blk.getTitle())){
				blk.setTitleNumber(rotate_blocks.size() + 1, i);
				m_nRollIndex = i;
				break;
			}
		}
	}

	public void setBounds2(final float l,final float t,final float width,final float height) {
		// A zero width or height leaves the bounds and the buffer untouched.
		if (width != 0 && height != 0) {
			boolean widthChanged = false;
			if (chart_bounds != null) {
				// Bounds are built with width as the right edge, so comparing right to width
				// detects a width change.
				if (chart_bounds.right == width) widthChanged = false;
				else widthChanged = true;
			}
			else widthChanged = true;
			
			this.chart_bounds = new RectF(l, t, width, height);
			
			if(chart_bounds.right<=0 || chart_bounds.bottom<=0) return;
						
			ViewGroup.LayoutParams param = this.getLayoutParams();
			param.width = (int) width;
			param.height = (int) height;
			this.setLayoutParams(param);
			
			
			// The old buffer is recycled before the buffer is rebuilt at the new size.
			if (backbit != null) {
				backbit.recycle();
				backbit = null;
			}
			if (offscreen != null) {
				offscreen = null;
			}
			backbit = Bitmap.createBitmap((int)chart_bounds.right,(int)chart_bounds.bottom,Bitmap.Config.ARGB_8888);
			this.offscreen = new Canvas(backbit);
			
			this._cvm.nChartHeight=(int) height;
			
			// A width change with no data on a view narrower than 170 scaled pixels sets the
			// visible count to 20. Honeycomb mode skips this.
			if( widthChanged == true && !COMUtil.deviceMode.equals("honeycomb") ){
				if (this._cdm.getCount() < 1 && chart_bounds.width() < COMUtil.getPixel(170)) {
					this._cvm.setViewNum(20);
				}
			}

			this.reSetUI(true);
			if(this.getVisibility() == View.GONE)
				this.setVisibleBlockDelButton(false);
			this.initScrollImageView(true);
		}
	}

}
