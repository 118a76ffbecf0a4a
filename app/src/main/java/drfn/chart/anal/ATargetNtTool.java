/*
 * Draws an equal-interval target projection from three chart anchors. While fewer than three are
 * set, draw only marks each placed anchor with an X. Once all three exist, it converts them to
 * pixels, sorts them left to right, draws the two legs between them and then a projected leg and a
 * horizontal level beyond the last point. It labels that level with the price converted back from
 * its pixel height. isSelected hit-tests only the three anchor handles and sets select_type to the
 * anchor number.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.DoublePoint;

/**
 *
 * 1차 2차   3차 목표치 이론 (등간격이론)
 */
public class ATargetNtTool extends AnalTool
{
    /**
     * 생성자
     */
    public ATargetNtTool(Block b)
    {
        super(b);
        ncount = 3;
        data = new DoublePoint[ncount] ;
        data_org = new DoublePoint[ncount];
    }

    /**
     * 화면에 Line을 그린다.
     */
    @Override
    public void draw(Canvas canvas)
    {
        in  = _ac.getGraphBounds();
        out = _ac._cvm.getBounds();
     
        _ac._cvm.setLineWidth(line_t);
        
        
        // With partial input, each placed anchor gets an X made of two crossing strokes, and the
        // method returns without clipping.
        if(data[2] == null)
        {
        	// 입력된 점에 X 표시
        	if(data[0] != null)
        	{
                float xDraw = getDateToX(getIndexWithDate(data[0].x));
                float yDraw = priceToY(data[0].y);
                _ac._cvm.drawLine(canvas, xDraw - 5, yDraw + 5, xDraw + 6, yDraw - 6, at_col, 1.0f);
                _ac._cvm.drawLine(canvas, xDraw - 5, yDraw - 5, xDraw + 6, yDraw + 6, at_col, 1.0f);
        	}
        	
        	if(data[1] != null)
        	{
                float xDraw = getDateToX(getIndexWithDate(data[1].x));
                float yDraw = priceToY(data[1].y);
                _ac._cvm.drawLine(canvas, xDraw - 5, yDraw + 5, xDraw + 6, yDraw - 6, at_col, 1.0f);
                _ac._cvm.drawLine(canvas, xDraw - 5, yDraw - 5, xDraw + 6, yDraw + 6, at_col, 1.0f);
        	}
        	
        	return;
        }
// screen clip        
        canvas.save();
        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());
        
        if(data[1] != null && data[2] != null)
        {
        	// 점들을 대각선으로 이은후 x축으로 일정간격만큼 떨어지는 선을 두개 더그린다.
        	// 첫번째 점과 두번째 점의 x축 거리
        	// 세번째 점과 그 거리를 더한 x축의 수치의 선을 더한다.
            float [] tData_x = new float[3];
            float [] tData_y = new float[3];

            int   idx_s0 = getIndexWithDate(data[0].x);
            tData_x[0] = getDateToX(idx_s0);
            tData_y[0] = priceToY(data[0].y);
            
            int   idx_s1 = getIndexWithDate(data[1].x);
            tData_x[1] = getDateToX(idx_s1);
            tData_y[1] = priceToY(data[1].y);
            
            int   idx_s2 = getIndexWithDate(data[2].x);
            tData_x[2] = getDateToX(idx_s2);
            tData_y[2] = priceToY(data[2].y);

            float xs, ys;

            // x축으로 정렬
            for( int m = 0; m < 3; m++)
            {
                for( int n = m+1; n < 3; n++)
                    if( tData_x[m] > tData_x[n])
                    {
                        // x , y data swap
                        xs = tData_x[n];
                        ys = tData_y[n];
                        tData_x[n] = tData_x[m];
                        tData_y[n] = tData_y[m];
                        tData_x[m] = xs;
                        tData_y[m] = ys;
                    }
            }

            drawLine(canvas, tData_x[0], tData_y[0], tData_x[1], tData_y[1], tData_x[2], tData_y[2]);

            // 추가되는 점의 사각형을 그려준다.
            _ac._cvm.drawRect(canvas, (int)tData_x[0]- 2, (int)tData_y[0]-2,5,5, at_col);
            _ac._cvm.drawRect(canvas, (int)tData_x[1]- 2, (int)tData_y[1]-2,5,5, at_col);
            _ac._cvm.drawRect(canvas, (int)tData_x[2]- 2, (int)tData_y[2]-2,5,5, at_col);
            
            if(isSelect)
            {
            	_ac._cvm.setLineWidth(rectLine_t);
                drawSelectedPointRect(canvas, tData_x[0], tData_y[0]);
                drawSelectedPointRect(canvas, tData_x[1], tData_y[1]);
                drawSelectedPointRect(canvas, tData_x[2], tData_y[2]);
            }
            
            // The labels follow the unsorted data order and recompute each position from its
            // index.
            drawSelectedPointData(canvas, (int)getDateToX(idx_s0), (int)priceToY(data[0].y), idx_s0, "" +data[0].y);
            drawSelectedPointData(canvas, (int)getDateToX(idx_s1), (int)priceToY(data[1].y), idx_s1, "" +data[1].y);
            drawSelectedPointData(canvas, (int)getDateToX(idx_s2), (int)priceToY(data[2].y), idx_s2, "" +data[2].y);
            
            // 목표가 구하기
            String strTarget = "" + getChartPrice((int)(tData_y[2] + tData_y[2] - tData_y[0]));

            strTarget = ChartUtil.getFormatedData(strTarget, (_ac._cdm.getPriceFormat()), _ac._cdm);
            
            // Line 직선선상 글씨 쓰기
            _ac._cvm.drawString(canvas, at_col, tData_x[2] + tData_x[1] - tData_x[0], (int)(tData_y[2] + tData_y[2] - tData_y[0]) - (int)COMUtil.getPixel(7), strTarget);
            canvas.restore();
        }
    }

    private void drawLine(Canvas canvas, float xs, float ys, float xm, float ym, float xe, float ye)
    {
        _ac._cvm.drawLine(canvas, xs, ys, xm, ym, at_col, 1.0f);
        _ac._cvm.drawLine(canvas, xm, ym, xe, ye, at_col, 1.0f);

        // The projected leg starts at the third point and moves right by the first leg's width and
        // vertically by the full height from the first point to the third. Example: (100,300),
        // (150,200) and (200,250) give a leg to (250,200) and a level at y 200 from x 200 to 300.
        _ac._cvm.drawLine(canvas, xe, ye, xe + xm - xs, ye + ye - ys, at_col, 1.0f);
        _ac._cvm.drawLine(canvas, xe, ye + (ye - ys), xe + 2 * (xm - xs), ye + (ye - ys), at_col, 1.0f);
    }

    @Override
    public boolean isSelected(PointF pt)
    {
        if(data[2] == null)
        {
        	return false;
        }

        float x, y;
        RectF startRC;
        // Only the anchor handles are tested, in input order, so select_type becomes 1, 2 or 3;
        // the lines themselves are not selectable.
        for(int i = 0; i < data.length; i++)
        {
	        x = dateToX(data[i].x);
	        y = priceToY(data[i].y);
	        startRC = new RectF( x - selectAreaWidth / 2, y - selectAreaWidth / 2, (x - selectAreaWidth / 2) + selectAreaWidth, (y - selectAreaWidth / 2) + selectAreaWidth);
	        if(startRC.contains(pt.x, pt.y))
	        {
	            select_type = i + 1;
	            return true;
	        }
        }

        return false;
    }
    
    @Override
    public String getTitle() { return "목표치NT"; }
}
