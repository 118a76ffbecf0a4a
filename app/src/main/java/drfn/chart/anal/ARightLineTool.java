/*
 * Draws a right-extended trend line from two chart anchors, each stored as a date and a price. The
 * leftmost anchor is the start, and the line runs through the other anchor to the right edge of
 * the graph area. draw converts both anchors to pixels, clips to the graph bounds and picks one of
 * four cases by which point is further left and which is lower. It then adds markers, price labels
 * and, when the tool is selected, handles. isSelected hit-tests the same anchors and records in
 * select_type what was touched.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 *
 * 우측연장선
 */
public class ARightLineTool extends AnalTool
{
    /**
     * 생성자
     */
    public ARightLineTool(Block b)
    {
        // Two anchors: data holds the current date/price pairs, and data_org is given the same
        // size.
        super(b);
        ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    /**
     * 화면에 Line을 그린다.
     */
    @Override
    public void draw(Canvas canvas)
    {
        // property가 설정되지 않은 경우는 return
        if(_ac == null) return;
        
        in  = _ac.getGraphBounds();
        out = _ac._cvm.getBounds();

        _ac._cvm.setLineWidth(line_t);
        // Nothing is drawn until the second anchor exists, and this return comes before
        // canvas.save, so no restore is owed.
        if(data[1] == null)
        	return;
        
        int   idx_s0 = getIndexWithDate(data[0].x);
        float xpos0 = getDateToX(idx_s0);
        float ypos0 = priceToY(data[0].y);
        
        int   idx_s1 = getIndexWithDate(data[1].x);
        float xpos1 = getDateToX(idx_s1);
        float ypos1 = priceToY(data[1].y);
        
        canvas.save();
        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());

        // 두점의 거리를 구함
        double xlen = Math.abs(xpos0 - xpos1);
        double ylen = Math.abs(ypos0 - ypos1);

         // 두점사이의 기울기 도식을 만듬
        double up_gra    = (ylen) / xlen;
        // dwon_gra is the negative of up_gra, and the branches below add or subtract it so that
        // every case continues away from the left anchor toward the right one.
        double dwon_gra  = (ylen) * -1f / xlen;

        // 화면에 가득 차게 그림
        float maxpos = in.left + in.width();
        
        // Example with point0 on the left at (100,200), point1 at (150,150) and a right edge of
        // 300: up_gra is 1, so the end y is 200 - 200 = 0 and the line keeps rising. The offset is
        // truncated to int before it is applied.
        if( xpos0 > xpos1)
        {
        	if( ypos0 > ypos1)
                _ac._cvm.drawLine(canvas, xpos1, ypos1, maxpos, ypos0 - (int)((maxpos - xpos0) * dwon_gra), at_col, 1.0f);
        	else
                _ac._cvm.drawLine(canvas, xpos1, ypos1, maxpos, ypos0 + (int)((maxpos - xpos0) * dwon_gra), at_col, 1.0f);
        }
        else
        {
        	if( ypos0 > ypos1)
                _ac._cvm.drawLine(canvas, xpos0, ypos0, maxpos, ypos0 - (int)((maxpos - xpos0) * up_gra), at_col, 1.0f);
        	else
                _ac._cvm.drawLine(canvas, xpos0, ypos0, maxpos, ypos0 + (int)((maxpos - xpos0) * up_gra), at_col, 1.0f);
        }

        _ac._cvm.drawFillRect(canvas, xpos0 - 5, ypos0 - 2, 5, 5, at_col, 1.0f);
        _ac._cvm.drawFillRect(canvas, xpos1 - 5, ypos1 - 2, 5, 5, at_col, 1.0f);
        drawSelectedPointData(canvas, (int)xpos0, (int)ypos0, idx_s0, "" +data[0].y);
        drawSelectedPointData(canvas, (int)xpos1, (int)ypos1, idx_s1, "" +data[1].y);
        
        if(isSelect)
        {
        	_ac._cvm.setLineWidth(rectLine_t);        
            drawSelectedPointRect(canvas, xpos0, ypos0);
            drawSelectedPointRect(canvas, xpos1, ypos1);
        }
        
        canvas.restore();
    }

    @Override
    public boolean isSelected(PointF pt)
    {
        if(data[1] == null)
            return false;

        float xs = dateToX(data[0].x);
        float xe = dateToX(data[1].x);
        float ys = priceToY(data[0].y);
        float ye = priceToY(data[1].y);

        RectF startRC = new RectF( xs - selectAreaWidth / 2, ys - selectAreaWidth / 2, (xs - selectAreaWidth / 2) + selectAreaWidth, (ys - selectAreaWidth / 2) + selectAreaWidth);
        RectF endRC   = new RectF( xe - selectAreaWidth / 2, ye - selectAreaWidth / 2, (xe - selectAreaWidth / 2) + selectAreaWidth, (ye - selectAreaWidth / 2) + selectAreaWidth);
        if(startRC.contains(pt.x, pt.y))
        {
            // Handles are tested before the line body, so a touch on an anchor reports 1 or 2
            // rather than 0. The body test uses the two anchors, not the extended end at the right
            // edge.
            select_type = 1;
            return true;
        }
        else if(endRC.contains(pt.x, pt.y))
        {
            select_type = 2;
            return true;
        }
        if(isSelectedLine(pt, xs, ys, xe, ye, false))
        {
            select_type = 0;
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() { return "우측연장선"; }
}
