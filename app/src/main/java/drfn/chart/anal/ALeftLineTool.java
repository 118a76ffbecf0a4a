/*
 * Draws a line through two stored points, extended to the chart's left edge at x 0, with point
 * markers and value labels. draw snaps both dates to bar indexes before converting them to x,
 * while isSelected converts dates directly with dateToX. A tap selects one of the two handles or
 * the segment between them, recorded in select_type.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * # 좌측연장선 분석 도구입니다.
 * # 두 점을 지나는 직선을 차트의 왼쪽 끝까지 연장하여 그립니다.
 */
public class ALeftLineTool extends AnalTool {
    public ALeftLineTool(Block  ac)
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

        // dwOpen is dw negated, so -x1*dwOpen equals x1*dw. Every branch ends where the line
        // through both points meets x 0.
        double dw = (double)Math.abs(y1 - y2) / Math.abs(x1 - x2);
        double dwOpen = (double)(Math.abs(y1 - y2)*-1)/ Math.abs(x1 - x2);

        // The line always starts at the right-hand point: the first when x1 > x2, otherwise the
        // second. Example: (200,300) and (100,250) give dw 0.5 and end at (0,200). Likewise,
        // (100,300) and (200,250) draw from (200,250) to (0, 300 - (int)(-50)) = (0,350).
        if ( x1 > x2) {
            if( y1 > y2 )
                _ac._cvm.drawLine(canvas, x1, y1, 0, y1-(int)(-x1*dwOpen), at_col, 1);
            else
                _ac._cvm.drawLine(canvas, x1, y1, 0, y1+(int)(-x1*dwOpen), at_col, 1);
        } else {
            if( y1 > y2 )
                _ac._cvm.drawLine(canvas, x2, y2, 0, y1-(int)(-x1*dw), at_col, 1);
            else
                _ac._cvm.drawLine(canvas, x2, y2, 0, y1+(int)(-x1*dw), at_col, 1);
        }

        _ac._cvm.drawFillRect(canvas, x1-5, y1-2, 5, 5, at_col, 1);
        _ac._cvm.drawFillRect(canvas, x2-5, y2-2, 5, 5, at_col, 1);

        drawSelectedPointData(canvas, (int)x1, (int)y1, idt1, ""+data[0].y);
        drawSelectedPointData(canvas, (int)x2, (int)y2, idt2, ""+data[1].y);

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

        RectF r1 = new RectF(x1 -selectAreaWidth/2,y1-selectAreaWidth/2, x1 -selectAreaWidth/2+ selectAreaWidth, y1-selectAreaWidth/2+ selectAreaWidth);
        RectF r2 = new RectF(x2 -selectAreaWidth/2,y2-selectAreaWidth/2, x2 -selectAreaWidth/2+ selectAreaWidth, y2-selectAreaWidth/2+ selectAreaWidth);
        // Handles are checked before the segment, so a tap on an endpoint selects that point (1 or
        // 2) instead of the whole line (0).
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
        return "좌측연장선";
    }
}
