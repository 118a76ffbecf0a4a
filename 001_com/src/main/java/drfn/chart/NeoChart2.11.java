package drfn.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import drfn.chart.anal.AnalTool;
import drfn.chart.base.DrawAnimationLineTimer;
import drfn.chart.block.Block;
import drfn.chart.draw.DrawTool;
import drfn.chart.event.ChartChangable;
import drfn.chart.graph.AbstractGraph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;
import drfn.chart.model.DataChangedListener;
import drfn.chart.net.RealComp;
import drfn.chart.scale.YScale;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import java.util.Vector;

/**
 * 차트 View 클래스
 * 차트에서 쓰이는 View, 데이터, 스케일등의 각종 정보를 통해 생성된 정보를 가져와
 * 화면에 출력 시켜주는 클래스.
 */
public class NeoChart2 extends View implements ChartChangable, RealComp, DataChangedListener,
        TextView.OnEditorActionListener, DrawAnimationLineTimer.drawAnimationLineChartListener {

	int m_nOrgViewNum;           // 차트 원래 View의 수

    public Block basic_block;

	protected PointF pressPoint; 	// 마우스 눌린 좌표
	protected PointF curPoint; 	// 마우스 현재 좌표

    public ChartViewModel _cvm;
    public ChartDataModel _cdm;

    public RectF chart_bounds;            /** 차트 시스템의 가로, 세로 정보 */
	
	private int TP_WIDTH;

	public Vector<AnalTool> analTools;

    /**
     * Once picked during a block change, this block stays set across calls to this method.
     */
    Block selectedChangeBlock;
    /**
     * Draws the transient feedback for the current drag: graph move, block resize, block change,
     * then the active toolbar tool.
     */
    private void drawAnalTool_MouseDrag(Canvas canvas)
	{
        float updown_height = -1;

		// Moving a graph takes priority over resize, block change and every toolbar state.
		// firstElement throws if the graph has no draw tools.
		if(selectedMoveDrawTool != null && selectedMoveGraph != null)
		{
			String szLabel = selectedMoveGraph.getName();
			int al [] = ((DrawTool)selectedMoveGraph.getDrawTool().firstElement()).getUpColor();
			_cvm.drawString(canvas, al, curPoint.x, curPoint.y, szLabel);
			return;
		}
		else if(_cvm.isResize())
		{
            // Resize feedback is a 3 pixel bar at currY spanning the chart width minus TP_WIDTH.
            _cvm.drawFillRect(canvas, 1, currY, chart_bounds.width()-TP_WIDTH, COMUtil.getPixel(3), CoSys.at_col, 1);
            return;
		}
		else if(_cvm.isChange())
        {
            // The first drag event picks the block under the cursor and caches its outer bounds;
            // later events only record the cursor y, so the gray outline never appears on the
            // first call while updown_height is still -1.
            if(selectedChangeBlock == null){
                selectedChangeBlock = getChartBlock(curPoint);
                if(selectedChangeBlock != null)
                    changeRect = selectedChangeBlock.getOutBounds();
            }else{
                updown_height = curPoint.y;
            }
            // The basic block is never outlined, even when it was picked.
            if( selectedChangeBlock != null && !selectedChangeBlock.isBasicBlock() && changeRect != null){
                _cvm.drawRect(canvas,changeRect.left, changeRect.top, changeRect.right, changeRect.height(), CoSys.GREEN);
                if(updown_height > -1)
                _cvm.drawRect(canvas, changeRect.left, updown_height, changeRect.right, changeRect.height(), CoSys.GRAY);
            }
            return;
        }

		RectF rect = _cvm.getBounds();
		// States 50002 and 60001 break out to the price line or erase marker below; every other
		// state returns inside the switch, and unknown states draw nothing.
		switch(_cvm.getToolbarState())
    	{
			case 50001:
			case 50009:
			case 50010:
			case 50011:
			case 50018:
                _cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
                return;
			case 50002:
			case 60001:
				// 아래의 수평선 / 삭제 영역 표시로 진행
				break;
            case 50003:
            case 50012:
                _cvm.drawLine(canvas, curPoint.x, rect.top, curPoint.x, rect.bottom, CoSys.GRAY, 1);
                return;
			case 50004:
			// The press and current points are ordered so the rectangle always gets a positive
			// width and height. Example: press (100,80), cur (40,20) gives origin (40,20), size 60
			// x 60.
			if( pressPoint.x > curPoint.x )
			{
				if( pressPoint.y > curPoint.y )
				{ // 좌상
					_cvm.drawRect(canvas, curPoint.x, curPoint.y, pressPoint.x - curPoint.x, pressPoint.y - curPoint.y, CoSys.at_col);
				}
				else
				{ // 좌하
					_cvm.drawRect(canvas, curPoint.x, pressPoint.y, pressPoint.x -   curPoint.x, curPoint.y - pressPoint.y, CoSys.at_col);
				}
			}
			else
            {
				if( pressPoint.y > curPoint.y )
				{ // 우상
					_cvm.drawRect(canvas, pressPoint.x, curPoint.y, curPoint.x -   pressPoint.x, pressPoint.y - curPoint.y, CoSys.at_col);
				}
				else // 우하
					_cvm.drawRect(canvas, pressPoint.x, pressPoint.y, curPoint.x -   pressPoint.x, curPoint.y - pressPoint.y, CoSys.at_col);
				}
				return;
			case 50005:
			{
				_cvm.drawLine(canvas, _cvm.Margin_L + curPoint.x, rect.top, _cvm.Margin_L + curPoint.x, rect.bottom, CoSys.at_col, 1);
				_cvm.drawLine(canvas, _cvm.Margin_L + rect.left, curPoint.y, rect.left + rect.right - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R), curPoint.y, CoSys.at_col, 1);
			}
			return;
			case 50006:
			{
				_cvm.drawCircle(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, false, CoSys.at_col);
			}
			return;
			case 50007:
			case 50008:
			{
				// lastElement throws if analTools is empty, so these states need at least one tool
				// added before dragging.
				RectF bounds = analTools.lastElement()._ac.getGraphBounds();
				_cvm.drawLine(canvas, pressPoint.x, bounds.top, pressPoint.x, bounds.top+bounds.height(), CoSys.GRAY, 1);
				_cvm.drawLine(canvas, curPoint.x, bounds.top, curPoint.x, bounds.top+bounds.height(), CoSys.GRAY, 1);
			}
			return;
			case 50013:
			case 50026:
			case 50047:
			case 50048:
				analTools.lastElement().draw(canvas);
			return;
			case 50022:
			{
				// 기울기
				double slope = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
				int []dash = {0,0,0};
				RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
				float targetX = rectGraph.left + rectGraph.width();
				// The line starts at the press point and is extended to x = 0 when dragging left,
				// else to the right edge of the graph bounds. Example: press (200,300), cur
				// (100,250) gives slope 0.5 and end (0,200).
				if( pressPoint.x > curPoint.x )
				{
					if(pressPoint.y > curPoint.y )
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   0,  pressPoint.y - (int)(pressPoint.x * slope), dash, 1);
					}
					else
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   0,  pressPoint.y + (int)(pressPoint.x * slope), dash, 1);
					}
				}
				else
				{
					if( pressPoint.y > curPoint.y )
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   targetX,  pressPoint.y - (int)((targetX -
                                                                                   pressPoint.x)* slope), dash, 1);
					}
					else
					{
						_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
							                   targetX,  pressPoint.y + (int)((targetX -
							                                                       pressPoint.x)* slope), dash, 1);
					}
				}
			}
			return;
			case 50030:
				if( pressPoint.x > curPoint.x )
				{
            		_cvm.drawTriangle(canvas, curPoint.x, pressPoint.y, pressPoint.x-curPoint.x, curPoint.y-pressPoint.y, CoSys.at_col);
				}
				else
				{
            		_cvm.drawTriangle(canvas, pressPoint.x, pressPoint.y, curPoint.x-pressPoint.x, curPoint.y-pressPoint.y, CoSys.at_col);
				}
				return;
			case 50050:
				_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, pressPoint.y, CoSys.at_col, 1);
				return;

			case 50041:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					// slope2 is slope1 negated, so pressPoint.x * (-1) * slope2 below equals
					// pressPoint.x * slope1.
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};
					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1)* slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50042:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};

					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left + rectGraph.width();

					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   targetX,  pressPoint.y - (int)((targetX-pressPoint.x) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, curPoint.x, curPoint.y,
								                   targetX,  pressPoint.y + (int)((targetX-pressPoint.x) * slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   targetX,  pressPoint.y - (int)((targetX-pressPoint.x) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, pressPoint.x, pressPoint.y,
								                   targetX,  pressPoint.y + (int)((targetX-pressPoint.x) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50043:
				{
					// 기울기
					double slope1 = (double)Math.abs(pressPoint.y - curPoint.y) / (double)Math.abs(pressPoint.x - curPoint.x);
					double slope2 = ((double)(Math.abs(pressPoint.y - curPoint.y))*(-1)) / (double)Math.abs(pressPoint.x - curPoint.x);

					int []dash = {0,0,0};

					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left + rectGraph.width();

					if( pressPoint.x > curPoint.x )
					{
						if(pressPoint.y > curPoint.y )
						{
							// Unlike 50041 and 50042, this line spans from the right edge of the
							// graph bounds to x = 0, passing through the press point.
							_cvm.drawLine(canvas, targetX, pressPoint.y - (int)((targetX-pressPoint.x) * slope2),
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y + (int)((targetX-pressPoint.x) * slope2),
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope2), dash, 1);
						}
					}
					else
					{
						if( pressPoint.y > curPoint.y )
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y - (int)((targetX-pressPoint.x) * slope1),
								                   0,  pressPoint.y - (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
						else
						{
							_cvm.drawLine(canvas, targetX, pressPoint.y + (int)((targetX-pressPoint.x) * slope1),
								                   0,  pressPoint.y + (int)(pressPoint.x* (-1) * slope1), dash, 1);
						}
					}
				}
				return;
				case 50044:
				{
					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetX = rectGraph.left	+ rectGraph.width();
					_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, 0, pressPoint.y, targetX, pressPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, 0, curPoint.y, targetX, curPoint.y, CoSys.at_col, 1);

				}
				return;
				case 50045:
				{
					RectF rectGraph = analTools.lastElement()._ac.getGraphBounds();
					float targetY = rectGraph.top + rectGraph.height();
					_cvm.drawLine(canvas, pressPoint.x, pressPoint.y, curPoint.x, curPoint.y, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, pressPoint.x, 0, pressPoint.x, targetY, CoSys.at_col, 1);
		            _cvm.drawLine(canvas, curPoint.x, 0, curPoint.x, targetY, CoSys.at_col, 1);

				}
				return;
				case 50046:
					drawLineWithAngle(canvas, pressPoint, curPoint);
					return;
            default:
		      return;
		}
		
		// With no original views the drag shows a price line and price label at the cursor;
		// otherwise it shows the square marker below.
		if( m_nOrgViewNum <= 0)
		{
			// 현재 위치의 가격 수평선과 가격 라벨
			YScale validYScale = basic_block.getYScale()[0];

			// This is the right end x of the line, not a width: it excludes TP_WIDTH and both
			// margins.
			float chart_bound_width = rect.left + rect.right - TP_WIDTH -(_cvm.Margin_L + _cvm.Margin_R);
			float chart_bound_start = rect.left + _cvm.Margin_L + (int)COMUtil.getPixel(10);

			int cols[];
			if(_cvm.getSkinType() == 0){
				cols =  CoSys.WHITE;
			}else{
				cols =  CoSys.BLACK;
			}

			_cvm.setLineWidth(1);
			_cvm.drawLine(canvas, rect.left + _cvm.Margin_L, curPoint.y, chart_bound_width, curPoint.y, cols, 1);

			String label = ChartUtil.getFormatedData("" + validYScale.getChartPrice(curPoint.y), _cdm.getPriceFormat(), _cdm);

			// A non-blank strGijun is parsed as a base price and the percent change is appended.
			// Example: price 110, base 100 gives "(10.00%)". A parse failure leaves the plain
			// price label; a base of 0 gives an infinite or NaN ratio rather than an exception.
			if( _cdm.codeItem.strGijun != null && _cdm.codeItem.strGijun.trim().length() > 0 )
			{
				try {
					double dVal = Double.parseDouble(_cdm.codeItem.strGijun);
					label = String.format("%s(%.2f%%)", label, (validYScale.getChartPrice(curPoint.y)-dVal)/dVal*100);
				} catch (Exception e) {
				}
			}

			int labelHeight = (int)COMUtil.getPixel(15);
			// labelHeight / 2 is integer division, so 15 pixels shifts the baseline by 7.
			float labelY = curPoint.y + labelHeight / 2;

			_cvm.drawString(canvas, cols, chart_bound_start, labelY, label);
			return;
		}

		// A 30 pixel square centered vertically on the cursor, placed at the right end of the plot
		// area.
		int iEraseTop = (int)COMUtil.getPixel(30);
		int iEraseW = (int)(rect.left + rect.right - TP_WIDTH - (_cvm.Margin_L + _cvm.Margin_R));
		// The thick border is reset to width 1 afterwards so later drawing is not affected.
		_cvm.setLineWidth(5);
		_cvm.drawRect(canvas, iEraseW, curPoint.y - iEraseTop / 2, iEraseTop, iEraseTop, CoSys.GRAY);
		_cvm.setLineWidth(1);
	}
	
    float currY;

    RectF changeRect;

    DrawTool selectedMoveDrawTool;              /** 그래프가 이동될 때 이동될 그래프 */

    /** 차트에서 움직일 그래프 */
    AbstractGraph selectedMoveGraph;
}
