package drfn.chart;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.UserProtocol;
import drfn.chart.base.Base11;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.block.ChartBlockPopup;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.YScale;
import drfn.chart.util.COMUtil;
import java.util.Hashtable;
import java.util.Vector;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener,
		TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener{

	public Block basic_block;
	public Vector<Block> rotate_blocks;
	public Vector<Block> blocks;
	protected PointF curPoint;
	
	public ChartDataModel _cdm;
	public ChartViewModel _cvm;

	public RelativeLayout layout;
	public RectF chart_bounds;
	private int viewH;

	public boolean isBlockChanged;
	public boolean isChangeBlock;

	private int TP_WIDTH;
	public int nChangeFlag;
	public UserProtocol userProtocol;
	private DrawTool select_dt;
	private Block[] changable_block;
	private Context context;
	ChartBlockPopup chartBlockPopup;
	int count;

	public String m_strSizeInfo;

	int m_nPrevCount;
	private boolean m_bUseGapRevision;
	private double m_dGap;
	private boolean pivotState;
	/**
	 * 갭보정계산
	 */
	private void calcGapRevision(boolean size){
		m_bUseGapRevision = _cvm.isGapRevision ;
		if(!m_bUseGapRevision)
			return;

		if(_cdm.getChartPacket("자료일자") == null)
			return;
		
		int df = _cdm.getDateFormat();
		if(df != 7 && df != 20)
			return;

		_cdm.getChartPacket("시가");
		_cdm.getChartPacket("고가");
		_cdm.getChartPacket("저가");
		_cdm.getChartPacket("종가");
		
		double[] op = _cdm.getSubPacketData("시가");
		double[] hp = _cdm.getSubPacketData("고가");
		double[] lp = _cdm.getSubPacketData("저가");
		double[] cdp = _cdm.getSubPacketData("종가");
		String[] td = _cdm.getStringData("자료일자");
		if(op == null || hp == null || lp == null || cdp == null)
			return;
		
		int idx, i;
		double dt, gap = 0.0f;
		int len = cdp.length;
		int cd, pd, hm, pm;
		cd = pd = hm = pm = 0;
		boolean r = false;
		boolean started = false;
		if(size){
			idx = -1;
			i = len - 1;
		}else{
			gap = m_dGap;
			// 이전 수신분의 첫 인덱스부터 이어서 보정
			idx = len - m_nPrevCount;
			i = idx - 1;
			if(gap != 0.0f)
				r = true;
			dt = Integer.parseInt(td[idx]);
			// Format 20 keeps four low digits and scales them by 100 so both formats give the time
			// part on one scale. Example: 12345678 gives cd 1234, hm 567800 in format 20, and cd
			// 12, hm 345678 in format 7.
			if(df == 20){
				pd = (int)dt / 10000;
				pm = (int)dt % 10000 * 100;
			}else if(df == 7){
				pd = (int)dt / 1000000;
				pm = (int)dt % 1000000;
			}
			started = true;
		}
		
		// Saved before the loop so the next incremental call knows how many rows are already
		// adjusted.
		m_nPrevCount = len;
		while(i >= 0){
			// Every date string visited must parse as an int or this throws.
			dt = Integer.parseInt(td[i]);
			if(df == 20){
				cd = (int)dt / 10000;
				hm = (int)dt % 10000 * 100;
			}else if(df == 7){
				cd = (int)dt / 1000000;
				hm = (int)dt % 1000000;
			}
			if(!started)
				started = true;
			
			// Together the three clauses mean: previous time part is non-negative, and either the
			// day part changed with a nonzero time or the time part is negative. That marks a
			// session boundary between bar i and the newer bar idx.
			if(((cd != pd) && (hm > 0) && (pm >= 0)) || ((cd == pd) && (hm < 0) && (pm >= 0)) || ((cd != pd) && (hm < 0) && (pm >= 0))){
				// The newest bar of a full pass has no newer bar to compare with, and pd is still
				// 0 there.
				if(i != len - 1){
					// The new gap is the newer bar's open, already shifted by the old gap, minus
					// this bar's unshifted close, so older sessions get the sum of all gaps above
					// them. Example: open 100 after close 95 gives 5; a further open 90 (95 after
					// shifting) after close 92 gives 3.
					gap += op[idx] - gap - cdp[i];
					m_dGap = gap;
					r = true;
				}
			}

			if(r){
				op[i] += gap;			
				hp[i] += gap;
				lp[i] += gap;
				cdp[i] += gap;
			}
			idx = i;
			i--;
			pd = cd;
			pm = hm;
		}
	}
	
	public void changeGapRevision(){
		// Acts only when the flag actually changed. Turning off re-requests the data instead of
		// reversing the shifts; turning on recalculates everything in place.
		if(m_bUseGapRevision != _cvm.isGapRevision){
			m_bUseGapRevision = _cvm.isGapRevision ;
			if(!m_bUseGapRevision){
				Base11 b = (Base11)COMUtil._mainFrame.mainBase.baseP;
				 String trType = "requestGapRevision";
				 COMUtil.setSendTrType(trType);

				 String codeValue = COMUtil.symbol;

				 if(codeValue != null && codeValue.length() > 0) {
					 Hashtable<String, Object> dic = new Hashtable<String,Object>();
					 dic.put("symbol", codeValue);
					 dic.put("market", COMUtil.market);
					 dic.put("name", COMUtil.codeName);
					 dic.put("lcode", COMUtil.lcode);
					 dic.put("period", COMUtil.dataTypeName );
					 int nViewNum = 100;
					 try{
					 	// If the view count can't be read, the request falls back to 100 bars.
					 	nViewNum = _cvm.getViewNum();
					 }catch (Exception e){

					 }
					 dic.put("viewnum", String.valueOf(nViewNum));
					 dic.put("count", COMUtil.count );
					 dic.put("unit", COMUtil.unit);
					 dic.put("apcode", COMUtil.apCode);
					 dic.put("selIndex", String.valueOf(b.getSelectedChartIndex()));
					 if( this.userProtocol != null )
						 this.userProtocol.requestInfo(COMUtil._TAG_STORAGE_TYPE, dic);
				 }

			}else{
				boolean size = true;
				calcGapRevision(size);
				makeGraphData();
			}
		}
	}

	private void setBlockRateInfo() {
		float h;
		double val;
		String name = "";

		for(int i = 0; i < blocks.size(); i++) {
			h = blocks.elementAt(i).getBounds().height();
			// Each ratio is the block height over the chart height less the top margin. Example:
			// blocks of 300 and 100 in 400 usable pixels give "0.750000=0.250000".
			val = (((double)h) / (double)(chart_bounds.height() - _cvm.Margin_T));
			if(i == blocks.size() - 1)
				name += String.format("%.6f", val);
			else
				name += String.format("%.6f", val) + "=";
		}

		this.m_strSizeInfo = name;

		if(COMUtil.isPeriodConfigSave()) {
			COMUtil.setSavePeriodChartSave();
			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_SET_SAVECHART, null);
			nChangeFlag = 1;
		}
	}

	int m_nOrgViewNum;
	int m_nOrgIndex;
	private void setExpandReduce(){
		int nViewNum = getUpDownViewNum();
		// The index moves by the change in bar count so the right edge stays fixed. Example: index
		// 50 with 100 bars shrinking to 80 gives 70, still ending at 149.
		int nIndex = m_nOrgIndex + (m_nOrgViewNum-nViewNum);

		if(nViewNum < 5)
			nViewNum = 5;
		if(nIndex + nViewNum > _cdm.getCount())
			nIndex = _cdm.getCount() - nViewNum;

		_cvm.setViewNum(nViewNum);
		// Checked after the end clamp, because fewer rows than nViewNum would make the index
		// negative.
		if(nIndex < 0)
			nIndex = 0;
		_cvm.setIndex(nIndex);
	}
	
	private int getUpDownViewNum(){
		YScale[] ys = basic_block.getYScale();
		double viewHeight = chart_bounds.top + chart_bounds.height() - (ys[0].getBounds().top - (int)COMUtil.getPixel(10));

		if(viewHeight <= 0)
			return m_nOrgViewNum;

		int v = _cvm.getViewNum();
		// Scaling uses at least 100 bars, so small views still change at a usable speed.
		if(v < 100)
			v = 100;

		double r = v / viewHeight;
		// Dragging up makes num positive and shows fewer bars. Example: 200 bars over 400 pixels
		// gives 0.5 per pixel, so 60 pixels up removes 30 bars.
		int num = (int)( (pressPoint.y - curPoint.y ) * r);

		num = m_nOrgViewNum - num;
		if(num < 5)
			num = 5;

		int nTotalCount = _cdm.getCount();

		// Applied after the minimum of 5, so with fewer than 5 rows the total count wins.
		if(num > nTotalCount)
			num = nTotalCount;
		return num;
	}

	public void mergeBlock() {
		int blockSize = blocks.size();
		if(blockSize < 2)
			return;

		if(getMergeBlock())
			return;

		// isChangeBlock is set only for this rebuild, when no merge took place.
		isChangeBlock = true;
		reSetUI(true);
		isChangeBlock = false;
	}

	public boolean getMergeBlock() {
		Block target = changable_block[0];
		Block dest = changable_block[1];

		if(target == null || dest == null || target == dest)
			return false;

		// The basic block is always the destination, so its graphs are never moved out.
		if(target.isBasicBlock()) {
			target = changable_block[1];
			dest = changable_block[0];
		}

		if(rotate_blocks != null && rotate_blocks.size() > 0 && blocks != null && blocks.size() > 0)
			if(blocks.lastElement().equals(target) || blocks.lastElement().equals(dest))
				return false;

		Vector<AbstractGraph> v = target.getGraphs();

		Vector<String> moveGraph = new Vector<>();
		Vector<String[]> moveGraphVal = new Vector<String[]>();
		for(int i=0; i < v.size(); i++) {
			AbstractGraph g = (AbstractGraph)v.get(i);
			String name = ((AbstractGraph)v.get(i)).getName();

			if(((AbstractGraph)v.get(i)).getGraphTitle() != null && ((AbstractGraph)v.get(i)).getGraphTitle().indexOf("*") >= 0)
				name = ((AbstractGraph)v.get(i)).getGraphTitle(); //기존 name

			String strVal = getGraphValue2(g, true);
			String[] strVals=strVal.split("=");

			moveGraph.add(name);
			moveGraphVal.add(strVals);

			if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
				int count = _cdm.getCount();
				Hashtable<String,Object> dic= new Hashtable<String,Object>();
				dic.put("nTotCount", String.valueOf(count));
				dic.put("title", name);

				if( this.userProtocol != null )
					this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
				COMUtil.setSendTrType(name);
			}
		}

		if(target.isBasicBlock())
			basic_block = dest;

		// The source block is removed by the name of its first graph, so it must hold at least one
		// graph.
		removeBlock(moveGraph.firstElement());

		for(int i=0; i < moveGraph.size(); i++) {
			String rq = moveGraph.get(i);
			dest.add(rq);
			String[] nValue1 = (String[])moveGraphVal.get(i);
			int[] nValue2 = new int[nValue1.length];
			for(int nx = 0; nx < nValue2.length; nx++) {
				try{
					// Parameters that aren't integers stay 0.
					int value = Integer.parseInt(nValue1[nx]);
					nValue2[nx] = value;
				}catch(NumberFormatException n){
				}
			}
			((AbstractGraph)dest.getGraphs().lastElement()).changeControlValue(nValue2);
		}
		dest.makeGraphData();
		dest.resetMergedGraphs();
		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}
		return true;
	}

	Block selectedMoveBlock;
	Block targetedMoveBlock;
	AbstractGraph selectedMoveGraph;
	DrawTool selectedMoveDrawTool;
	protected PointF pressPoint;

	private void makeNewBlockFromSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		String[] value = getGraphValue2(selectedMoveGraph, true).split("=");

		int[] paraValue = new int[value.length];
		for(int i = 0; i < paraValue.length; i++) {
			try{
				int nValue = Integer.parseInt(value[i]);
				paraValue[i] = nValue;
			}catch(NumberFormatException n){
			}
		}

		removeSelectedGraph();
		isBlockChanged = true;

		Block b = makeBlock(0, blocks.size(), name);
		
		b.setProperties("지표 Data", 1, _cvm.getScaleLineType());
		b.setBounds(0 ,(int)(this.getHeight() * 0.2) + viewH, chart_bounds.width() - TP_WIDTH, (int)(chart_bounds.height() * 0.2) - viewH, true);
	 
		((AbstractGraph)b.getGraphs().lastElement()).changeControlValue(paraValue);

		int blockIndex = -1;
		for(int i = 0; i < blocks.size(); i++) {
			RectF rt = ((Block)blocks.get(i)).getBounds();
			if(rt.contains(curPoint.x, curPoint.y)) {
				float sh = rt.top - curPoint.y;
				float eh = rt.bottom - curPoint.y;

				// Block bounds have bottom below top, so this always picks block i.
				if(eh > sh) {
					blockIndex = i;
				}else
					blockIndex = i - 1;
				break;
			}
		}

		// A new block never goes in front of position 1, even when no block holds the point.
		if(blockIndex <= 0)
			blockIndex = 1;
		addBlock(b, blockIndex);

		b.makeGraphData();

		if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
			int count = _cdm.getCount();
			Hashtable<String,Object> dic= new Hashtable<String,Object>();
			dic.put("nTotCount", String.valueOf(count));
			dic.put("title", name);

			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
			COMUtil.setSendTrType(name);
		}
		setPivotState(pivotState);
	}

	private void moveSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		String[] value = getGraphValue2(selectedMoveGraph, true).split("=");
		// Name, values and target are taken before removeSelectedGraph, which clears the selection
		// fields.
		Block b = targetedMoveBlock;

		removeSelectedGraph();
		b.add(name);
		AbstractGraph g = ((AbstractGraph)b.getGraphs().lastElement());

		int[] paraValue = new int[value.length];
		for(int i = 0; i < paraValue.length; i++) {
			try{
				int nValue = Integer.parseInt(value[i]);
				paraValue[i] = nValue;
			}catch(NumberFormatException n){

			}
		}
		g.changeControlValue(paraValue);
		b.resetMergedGraphs();
		b.makeGraphData();

		if(COMUtil.isMarketIndicator(name)) { // 시장지표인 경우 TR 요청
			int count = _cdm.getCount();
			Hashtable<String,Object> dic= new Hashtable<String,Object>();
			dic.put("nTotCount", String.valueOf(count));
			dic.put("title", name);
			if( this.userProtocol != null )
				this.userProtocol.requestInfo(COMUtil._TAG_REQUEST_MARKET_TYPE, dic);
			COMUtil.setSendTrType(name);
		}

		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}
	}

	private void removeSelectedGraph() {
		String name = selectedMoveGraph.getName();

		if(selectedMoveGraph.getGraphTitle() != null && selectedMoveGraph.getGraphTitle().indexOf("*") >= 0)
			name = selectedMoveGraph.getGraphTitle(); //기존 name

		if(rotate_blocks != null && rotate_blocks.size() > 0 && blocks != null && blocks.size() > 0
				&& blocks.lastElement().equals(selectedMoveBlock)) {// 선택 블록이 blocks 마지막에 있는 경우
			removeBlock(name);
		} else{
			// A block's last graph takes the whole block with it.
			if(selectedMoveBlock.getGraphs().size() == 1) { // 그래프가 두개이상일경우에만 블럭안에서 삭제 , 1개일경우 블록삭제까지 해줌
				removeBlock(name);
			} else {
				selectedMoveBlock.removeGraph(name);
				selectedMoveBlock.resetMergedGraphs();
				// When the title graph leaves, the first remaining graph gives the new title.
				if(selectedMoveBlock.getTitle().equals(name)) { // 삭제 graph가 타이틀인 경우
					AbstractGraph graph = selectedMoveBlock.getGraphs().firstElement(); // 첫번째가 타이틀이 됨
					String title = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().indexOf("*") >= 0)
						title = graph.getGraphTitle(); //기존 name
					selectedMoveBlock.setTitle(title);
				}
			}
		}

		isBlockChanged = true;

		if(basic_block != null) {
			select_dt = null;
			basic_block.makeGraphData();
			reSetUI(true);
		}

		// Selection is cleared here, so callers must read what they need first.
		selectedMoveBlock = null;
		targetedMoveBlock = null;
		selectedMoveGraph = null;
		selectedMoveDrawTool = null;
	}

	private void showChartBlockPopup(PointF point) {

		Block target = changable_block[0] ;
		Block dest = changable_block[1];

		if(dest == null)
			return;

		if(target == dest)
			return;

		// Made once and kept in the layout; button listeners are replaced on every show.
		if(chartBlockPopup == null) {
			chartBlockPopup = new ChartBlockPopup(context);
			chartBlockPopup.setChartFrame(getLayoutParams());
			layout.addView(chartBlockPopup);
		}

		if(dest.isBasicBlock()) {
			chartBlockPopup.btn1.setText("블록\n병합");
			chartBlockPopup.btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 mergeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			chartBlockPopup.setUI(1);
		}else {
			chartBlockPopup.btn1.setText("블록\n교체");
			chartBlockPopup.btn1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 changeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			
			chartBlockPopup.btn2.setText("블록\n병합");
			chartBlockPopup.btn2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					 mergeBlock();
					 saveLastState();
					 chartBlockPopup.setVisibility(View.GONE);
				}
			});
			chartBlockPopup.setUI(2);
		}
		chartBlockPopup.setVisibility(View.VISIBLE);
		chartBlockPopup.setPoint(point);
	}

	OnClickListener onClickListenerMakeNewBlock = new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		makeNewBlockFromSelectedGraph();
    		saveLastState();
       	}
    };
    
    OnClickListener onClickListenerGraphMove = new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		moveSelectedGraph();
    		saveLastState();
       	}
    };
    
    OnClickListener onClickListenerGraphRemove = new OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		removeSelectedGraph();
    		saveLastState();
       	}
    }; 
    
    String[] moveLockedGraphList;
    private void showGraphMovePopup(PointF point){
		if(targetedMoveBlock == selectedMoveBlock)
			return;
		if(chartBlockPopup == null) {
			chartBlockPopup = new ChartBlockPopup(context);
			chartBlockPopup.setChartFrame(getLayoutParams());
			layout.addView(chartBlockPopup);
		}
    	boolean ismove = false;
    	// Graphs in moveLockedGraphList can only be deleted, never moved or split off. The list
    	// must be non-null.
    	for(String n : moveLockedGraphList) {
    		if(n.equals(selectedMoveGraph.getName())) {
    			ismove = true;
    		}
    	}
    	
    	if(ismove) {
			chartBlockPopup.btn1.setText("지표\n삭제");
			chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphRemove);
			chartBlockPopup.setUI(1);
		}else {
			// With no target block the graph can only form a new block or be deleted, and a lone
			// graph can only be deleted.
			if(targetedMoveBlock == null) {
				if(selectedMoveBlock.getGraphs().size() == 1) {
					chartBlockPopup.btn1.setText("지표\n삭제");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(1);
				}else{
					chartBlockPopup.btn1.setText("새\n블록");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerMakeNewBlock);

					chartBlockPopup.btn2.setText("지표\n삭제");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(2);
				}
			}else {
				if(selectedMoveBlock.getGraphs().size() == 1) {
					chartBlockPopup.btn1.setText("지표\n이동");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerGraphMove);
	
					chartBlockPopup.btn2.setText("지표\n삭제");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(2);
				}else{
					chartBlockPopup.btn1.setText("새\n블록");
					chartBlockPopup.btn1.setOnClickListener(onClickListenerMakeNewBlock);
	
					chartBlockPopup.btn2.setText("지표\n이동");
					chartBlockPopup.btn2.setOnClickListener(onClickListenerGraphMove);
	
					chartBlockPopup.btn3.setText("지표\n삭제");
					chartBlockPopup.btn3.setOnClickListener(onClickListenerGraphRemove);
					chartBlockPopup.setUI(3);
				}
			}
		}
		chartBlockPopup.setPoint(point);
		chartBlockPopup.setVisibility(View.VISIBLE);
	}
}
