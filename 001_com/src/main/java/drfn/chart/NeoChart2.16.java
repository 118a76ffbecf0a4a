package drfn.chart;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import drfn.chart.anal.AAndrewsPiTool;
import drfn.chart.anal.ABothLineTool;
import drfn.chart.anal.AChuseLineTool;
import drfn.chart.anal.ACrossLineTool;
import drfn.chart.anal.ACycleLinesTool;
import drfn.chart.anal.ADegreeTool;
import drfn.chart.anal.ADiagonalTool;
import drfn.chart.anal.ADivFTool;
import drfn.chart.anal.ADivTTool;
import drfn.chart.anal.AElliotThreePointsTool;
import drfn.chart.anal.AFiboTargetTool;
import drfn.chart.anal.AGannFanTool;
import drfn.chart.anal.AGannGridTool;
import drfn.chart.anal.AGannLineTool;
import drfn.chart.anal.AHLineTool;
import drfn.chart.anal.ALeftLineTool;
import drfn.chart.anal.AOvalTool;
import drfn.chart.anal.AParallelTool;
import drfn.chart.anal.APencilLineTool;
import drfn.chart.anal.APeriodReturnLineTool;
import drfn.chart.anal.APerpendicularTool;
import drfn.chart.anal.APivoArcTool;
import drfn.chart.anal.APivoFanTool;
import drfn.chart.anal.APivoRetTool;
import drfn.chart.anal.APivoTimeZoneTool;
import drfn.chart.anal.ARectTool;
import drfn.chart.anal.ARegressionLineTool;
import drfn.chart.anal.ARegressionLinesTool;
import drfn.chart.anal.ARightLineTool;
import drfn.chart.anal.ASpeedArcTool;
import drfn.chart.anal.ASpeedFanTool;
import drfn.chart.anal.ASpeedLineTool;
import drfn.chart.anal.ATargetNtTool;
import drfn.chart.anal.ATextTool;
import drfn.chart.anal.ATriangleTool;
import drfn.chart.anal.AVLineTool;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.XScale;
import drfn.chart.util.COMUtil;
import java.util.Vector;
import java.util.regex.Pattern;

public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener, TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener
{

	public Block basic_block;
	
    public Vector<Block> blocks;

    public Vector<Block> rotate_blocks;
    
    public RectF chart_bounds;
    
    protected XScale xscale;
    
	
    public ChartDataModel _cdm;
    public ChartViewModel _cvm;

    private float pivotGab;
    
    private float m_nCurDataWidth = 0;
	
	/**
	 * Maps a tool code to a new analysis tool on the given block. Codes with no case (e.g. 50014,
	 * 50017, 50021) return null. Only a created tool gets restoreDefault().
	 */
	private AnalTool getAnalTool(int atCode, Block block)
	{
		AnalTool ret = null;
		switch(atCode)
		{
			case 50001: ret =    new AChuseLineTool (block);	    break;
	        case 50002: ret =        new AHLineTool(block);           break;
	        case 50003: ret =        new AVLineTool(block);		    break;
	        case 50004: ret =         new  ARectTool(block);            break;
	        case 50005: ret =    new ACrossLineTool(block);		break;
	        case 50006: ret =         new AOvalTool(block);	            break;
	        case 50007: ret =         new ADivTTool(block);	            break;
	        case 50008: ret =         new ADivFTool(block);	            break;
	        case 50009: ret =    new ASpeedLineTool(block);	        break;
	        case 50010: ret =      new APivoFanTool(block);	        break;
	        case 50011: ret =      new APivoRetTool(block);	        break;
	        case 50012: ret = 
			                                    new APivoTimeZoneTool(block);	    break;
	        case 50013: ret =      new AAndrewsPiTool(block);	    break;
	        case 50015: ret =   new APencilLineTool(block);	    break;
	        case 50016: ret =         new ATextTool(block);	        break;
	        case 50018: ret =     new APivoArcTool(block);	        break;
	        case 50019: ret =   new AGannFanTool(block);	        break;
	        // Same class as 50019, switched to its downward variant.
	        case 50020:
	        	ret =    new AGannFanTool(block);	
	        	((AGannFanTool)ret).setIsDown(true);	        break;
	        case 50022: ret =     new AGannLineTool(block);    	break;
	        case 50023: ret =     new ASpeedArcTool(block);	    break;
	        case 50024: 	 ret =     new ASpeedFanTool(block);	    break;
	        case 50025: ret =   new ACycleLinesTool(block);	    break;
	        case 50026: ret =  
	        	                       new AElliotThreePointsTool(block);	        break;
	        case 50027: ret =  new ARegressionLineTool(block);	break;
	        case 50028: ret =
	        	                      new ARegressionLinesTool(block);	            break;
	        case 50030: ret =     new ATriangleTool(block);	    break;
	        case 50031: ret =     new AGannGridTool(block);	    break;
	        case 50047: ret =    new ATargetNtTool(block);	    break;
	        case 50048: ret =  new AFiboTargetTool(block);	    break;
	        
	
			case 50041:      ret =  new ALeftLineTool(block);  break;
		    case 50042:     ret =  new ARightLineTool(block); break;
		    case 50043:      ret =  new ABothLineTool(block); break;
		    case 50044:  	  ret =  new AParallelTool(block);  break;
		    case 50045: ret =  new APerpendicularTool(block); break;
		    case 50046: 		  ret =  new ADegreeTool(block); 	 break;
		    case 50049:   ret = new ADiagonalTool(block); break;
		    case 50050:  ret = new APeriodReturnLineTool(block); break;
	        
        }
		if(ret != null) ret.restoreDefault();
		
		return ret;
	}

    

  

    public void reSetUI(boolean bRepaint) {

        // rc keeps the object chart_bounds referred to before setUI1() runs.
        RectF rc = chart_bounds;
        
        setUI1();
            
        if (_cvm.useUnderToolbar() || _cvm.useTooltip() || _cvm.useStatusBar()) {
            _cvm.setBounds(0, rc.top + _cvm.Margin_T, rc.right, rc.bottom - _cvm.Margin_T - _cvm.Margin_B - _cvm.TOOLBAR_B - (int) COMUtil.getPixel(1));
            int nPadRight = _cvm.PADDING_RIGHT;
            if (_cvm.isStandGraph() || _cvm.bIsLineChart == true || _cvm.bIsLine2Chart == true || _cvm.bIsLineFillChart == true || _cvm.bIsNewsChart == true || _cvm.bInvestorChart || _cvm.bStandardLine == true || basic_block == null) {
                xscale.setBounds(_cvm.Margin_L + (int) COMUtil.getPixel(2), rc.bottom - (_cvm.SCROLL_B + _cvm.XSCALE_H),
                        rc.right - (_cvm.Margin_R + pivotGab) - nPadRight, rc.bottom - (_cvm.SCROLL_B + _cvm.XSCALE_H) + _cvm.XSCALE_H);
            } else {
                xscale.setBounds(_cvm.Margin_L + (int) COMUtil.getPixel(2), basic_block.getBounds().bottom - _cvm.XSCALE_H,
                		rc.right - (_cvm.Margin_R + pivotGab) - nPadRight, basic_block.getBounds().bottom);
            }
        }

      
        if (xscale != null) xscale.setOuterBounds(rc.left, rc.top, rc.right, rc.bottom);
        
        // Zoom correction. It runs only while a data width is pending, and that width is cleared
        // right after, so it applies once per width. Example: xscale width 600 and data width 10
        // give 60 items. With index 100 and viewNum 50, the new index is 100 - (60 - 50) = 90. The
        // last visible item stays at 150 (100+50 = 90+60).
        if(m_nCurDataWidth > 0 && _cdm.getCount() > 0)
        {
    		int nCurViewDataCnt = _cvm.getViewNum();//현재 화면에 보이는 데이터 수
    		int nCurIndex = _cvm.getIndex();//현재 화면에 보이는 데이터의 시작 index
    		int nViewDataCnt = (int)(xscale.getBounds().width() / m_nCurDataWidth);
    		// The view count is capped at the data count and floored at 1.
    		if(nViewDataCnt > _cdm.getCount())
    			nViewDataCnt = _cdm.getCount();
    		
    		if(nViewDataCnt < 1)
    			nViewDataCnt = 1;//1개 이상 과거 일자까지,
			//전체 데이터 개수에서 현재 줌에 필요한 개수만큼 인덱스를 조정한다. 줌 아웃 상태 일땐 화면의 데이터 인덱스를 조정
    		int nIndex = nCurIndex - (nViewDataCnt - nCurViewDataCnt);
			// Zooming out near the start can drive the index negative, so it is clamped to the
			// first item.
			if(nIndex < 0)
				nIndex = 0; 
			
			_cvm.setIndex(nIndex);
			_cvm.setViewNum(nViewDataCnt);
        }
    	m_nCurDataWidth = 0;

        if (bRepaint) {
            if (!_cvm.bIsInnerText) resetTitleBoundsAll();
            repaintAll();
           
           
        }
    }
    

  



	
	
	
	/**
	 * A title containing "&&" is a merged spec "title&&count&&title&&count...". Each count takes
	 * the next slice of param for that title. Otherwise every graph whose name matches gets the
	 * whole param array. A graph whose title contains "*" is matched by that title instead.
	 */
	public  void applyGraphConfigValue(String sGraphTitle, int[] param)
	{
		int nBlockCnt = blocks.size();
		if(sGraphTitle.contains("&&"))//mergeGraphTitle
    	{
    		Vector<String> arTitle = new Vector<String>();
    		Vector<String> arGap = new Vector<String>();
    		Vector<int[]> arParam = new Vector<int[]>();
    		try {
				String[] arrStr = sGraphTitle.split(Pattern.quote("&&"));
				// Parts are read in pairs. An odd number of parts throws here, and the outer catch
				// ends the merge branch.
				for(int i = 0 ; i < arrStr.length; i = i + 2 )
				{
					String strTitle = arrStr[i];
					String strGap = arrStr[i + 1];
					arTitle.add(strTitle);
					arGap.add(strGap);
				}

				int nStart = 0;
				int nGap = 0;
				for(int i = 0 ; i < arGap.size(); i++)
				{
					try{
						// A count that does not parse counts as 0, so that title gets no slice.
						nGap = Integer.parseInt(arGap.get(i));
					}catch(Exception e){
						e.printStackTrace();
						nGap = 0;
					}	

					// Example: param {12,26,9,5,3} with "A&&3&&B&&2" gives slices {12,26,9} and
					// {5,3}.
					nGap = nStart + nGap;
					
					if(nStart < nGap)
					{
						int[] arInt = new int[nGap - nStart];

                        int nIndex = 0;
						for(int j = nStart ; j < nGap; j++)
						{
                            try {
                                // If param is shorter than the counts, the remaining slots stay 0.
                                arInt[nIndex] = param[j];
                            }catch (Exception e){
                                e.printStackTrace();
                            }
							nIndex++;
						}
						
						arParam.add(arInt);
					}
					nStart = nGap;
				}
    		
				Block block = null;
				// The target block is the one whose first graph's title (or name if it has no
				// title) equals the first merged title.
				for(int i = 0 ; i < nBlockCnt; i++)
				{
					block = blocks.get(i);
					
					AbstractGraph graph   = null;

					graph = (AbstractGraph)block.getGraphs().firstElement();
					
					String strName = "";
					if(graph.graphTitle != null) strName = graph.graphTitle;
					else strName = graph.getName();
					
					if(strName.equals(arTitle.firstElement()))
					{
						break;
					}
					block = null;
				}
				// With no matching block, the method returns here, so rotate_blocks and
				// basic_block are not updated.
				if(block == null) return;

				RectF rcBounds = block.getGraphBounds();
				// The other titles are added to the found block. Slices are then applied to its
				// graphs by position, and every graph gets the block's graph bounds.
				for(int i= 1; i < arTitle.size(); i++){
					block.add(arTitle.elementAt(i));
				}
				
				for(int i = 0 ; i < block.getGraphs().size(); i++)
				{
					AbstractGraph graph   = null;
					graph = (AbstractGraph)block.getGraphs().get(i);

					if(arParam.size() > i)
					graph.changeControlValue(arParam.get(i));
					
					graph.setBounds(rcBounds.left, rcBounds.top, rcBounds.right, rcBounds.bottom);
				}
				
				// Merged graphs are rebuilt after the params change, before their data is remade.
				block.resetMergedGraphs();
				block.makeGraphData();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
		else
		{
			for(int i = 0 ; i < nBlockCnt; i++)
			{
				Block block = blocks.get(i);
				
				int nCnt = block.getGraphs().size();
				for(int j = 0 ; j < nCnt; j++)
				{
					AbstractGraph graph   = null;
					graph = (AbstractGraph)block.getGraphs().get(j);
					String strName = "";
					
					strName = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().contains("*"))
						strName = graph.getGraphTitle();
					
					if(sGraphTitle.equals(strName))
					{
						graph.changeControlValue(param);
					}
				}	
			}
		}
		
		if(rotate_blocks != null)
		{
			for(int k = 0 ; k < rotate_blocks.size(); k++)
			{
				Block block = rotate_blocks.get(k);
			
				int nCnt = block.getGraphs().size();
				for(int j = 0 ; j < nCnt; j++)
				{
					AbstractGraph graph   = null;
					graph = (AbstractGraph)block.getGraphs().get(j);
					String strName = "";
					
					strName = graph.getName();
					if(graph.getGraphTitle() != null && graph.getGraphTitle().contains("*"))
						strName = graph.getGraphTitle();
					
					if(sGraphTitle.equals(strName))
					
					graph.changeControlValue(param);
				}	
			}
		}
        if(basic_block != null)
        {
            int nCnt = basic_block.getGraphs().size();
            for(int j = 0 ; j < nCnt; j++) {
                AbstractGraph graph = null;
                graph = (AbstractGraph) basic_block.getGraphs().get(j);
                // In basic_block only graphTitle is compared, never getName().
                if (sGraphTitle.equals(graph.graphTitle))

                    graph.changeControlValue(param);
            }
        }
	}
	/**
	 * Joins the values with "=" after each one, so {12,26,9} gives "12=26=9=". A null array gives
	 * "".
	 */
	public String getGraphValue(int[] param)
	{
		if(param == null) return "";
		String strGraphVal = "";
		for(int i = 0 ; i < param.length ; i++)
		{
			strGraphVal += param[i] + "=";
		}
		return strGraphVal;
	}


    

}
