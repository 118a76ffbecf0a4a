/*
 * Draws a segment between two points plus a horizontal line through each point, from x 0 to the
 * graph's right edge, with markers and value labels. Hit-testing covers the two handles and the
 * connecting segment, not the horizontal lines.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * # 평행선 분석 도구입니다.
 * # 두 점을 잇는 선과, 각 점을 지나 차트 폭 전체에 걸친 수평선 두 개를 그립니다.
 */
public class AParallelTool extends AnalTool {
    public AParallelTool(Block  ac) {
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

        // w is the graph's right edge in canvas coordinates. The horizontals start at 0 rather
        // than in.left and rely on the clip rect to trim the part left of the graph.
        float w=  in.left+ in.width();
        canvas.save();
        canvas.clipRect(in.left, in.top, in.left+ in.width(),  in.top+ in.height());

        _ac._cvm.drawLine(canvas, x1, y1, x2, y2, at_col, 1);

        _ac._cvm.drawLine(canvas, 0, y1, w, y1, at_col, 1);
        _ac._cvm.drawLine(canvas, 0, y2, w, y2, at_col, 1);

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
        // Handles win over the segment: a tap on a point sets select_type 1 or 2, and a tap on the
        // segment alone sets 0.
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
        return "평행선";
    }
}
