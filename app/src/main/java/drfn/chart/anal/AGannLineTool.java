/*
 * Draws a two-point line tool. draw snaps each stored date to a bar index and converts it and its
 * price to screen coordinates. It then draws the segment between the points, a ray from the first
 * point with the same absolute slope to a chart edge, point markers and value labels. isSelected
 * hit-tests the two point handles and then the segment, and records in select_type which part was
 * hit. Both methods return early until the second point exists.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * # 갠라인 분석 도구입니다.
 * # 두 점을 잇는 선을 그리고, 첫 번째 점에서 같은 기울기로 차트 끝까지 연장한 선을 함께 그립니다.
 */
public class AGannLineTool extends AnalTool {
    /**
     * ncount 2 sizes both data and data_org, so index 0 is the first placed point and index 1 the
     * second.
     */
    public AGannLineTool(Block  ac)
    {
        super( ac);
        ncount = 2;
        data =     new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public void draw(Canvas canvas) {
        if(_ac==null)
        {
            return;
        }
        in = _ac.getGraphBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);
        if(data[1] == null)
            return;

        int idt1 = 0; float x1 = 0, y1 = 0;
        idt1 = getIndexWithDate(data[0].x);
        x1 = getDateToX(idt1);
        y1 = priceToY(data[0].y);

        int idt2 = 0; float x2 = 0, y2 = 0;
        idt2 = getIndexWithDate(data[1].x);
        x2 = getDateToX(idt2);
        y2 = priceToY(data[1].y);

        canvas.save();
        canvas.clipRect(in.left, in.top, in.left+ in.width(),  in.top+ in.height());

        _ac._cvm.drawLine(canvas, x1, y1, x2, y2, at_col, 1);

        // Slope magnitude in pixels per pixel. For example, (100,200) and (150,150) give dw 1.0.
        // Equal x values divide by zero, which gives an infinite or NaN double.
        double dw = (double)Math.abs(y1 - y2) / Math.abs(x1 - x2);
        float w=  in.left+ in.width();
        // The ray heads toward the second point's side: to x 0 when that point lies left of the
        // first, otherwise to the right edge w. It rises or falls as y2 is above or below y1. With
        // w 400, the example above ends at (400, -100), and the clip rect cuts it off.
        if ( x1 > x2) {
            if( y1 > y2 )
                _ac._cvm.drawLine(canvas, x1, y1, 0, y1-(int)(x1*dw), at_col, 1);
            else
                _ac._cvm.drawLine(canvas, x1, y1, 0, y1+(int)(x1*dw), at_col, 1);
        } else {
            if( y1 > y2 )
                _ac._cvm.drawLine(canvas, x1, y1, w, y1-(int)((w-x1)*dw), at_col, 1);
            else
                _ac._cvm.drawLine(canvas, x1, y1, w, y1+(int)((w-x1)*dw), at_col, 1);
        }

        _ac._cvm.drawFillRect(canvas, x1-5, y1-2, 5, 5, at_col, 1);
        _ac._cvm.drawFillRect(canvas, x2-5, y2-2, 5, 5, at_col, 1);

        drawSelectedPointData(canvas, (int)x1, (int)y1, idt1, ""+data[0].y);
        drawSelectedPointData(canvas, (int)x2, (int)y2, idt2, ""+data[1].y);

        // Handles use rectLine_t and are drawn after the lines and labels so they sit on top;
        // restore then drops the clip set above.
        if(isSelect)
        {
            _ac._cvm.setLineWidth(rectLine_t);
            drawSelectedPointRect(canvas, x1, y1);
            drawSelectedPointRect(canvas, x2, y2);
        }
        canvas.restore();
    }

    @Override
    public boolean isSelected(PointF p) {
        if(data[1] == null)
            return false;

        float x1 = dateToX(data[0].x);
        float x2 = dateToX(data[1].x);
        float y1 = priceToY(data[0].y);
        float y2 = priceToY(data[1].y);

        // Square hit boxes, selectAreaWidth wide, are centred on each point. Handles are tested
        // before the line, so a tap on an endpoint selects that point (select_type 1 or 2) rather
        // than the whole line (0).
        RectF r1 = new RectF(x1 -selectAreaWidth/2,y1-selectAreaWidth/2, x1 -selectAreaWidth/2+ selectAreaWidth, y1-selectAreaWidth/2+ selectAreaWidth);
        RectF r2 = new RectF(x2 -selectAreaWidth/2,y2-selectAreaWidth/2, x2 -selectAreaWidth/2+ selectAreaWidth, y2-selectAreaWidth/2+ selectAreaWidth);
        if(r1.contains(p.x,p.y))
        {
            select_type = 1;
            return true;
        }
        if(r2.contains(p.x,p.y))
        {
            select_type = 2;
            return true;
        }
        if(isSelectedLine(p, x1,y1,x2,y2, false))
        {
            select_type = 0;
            return true;
        }
        return false;
    }
    @Override
    public String getTitle() {
        return "갠라인";
    }
}
