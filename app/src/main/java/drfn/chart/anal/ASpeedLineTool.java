/*
 * Draws speed lines: a dotted segment joins two chart anchors, and two rays leave the first anchor
 * with one third and two thirds of the slope between them, running to the edge of the plotting
 * area. draw converts the anchors from date and price to pixels, clips to getOutBounds and draws
 * the lines, the price labels and, when the tool is selected, the handles. isSelected hit-tests
 * both anchors and the segment.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 *
 * 스피드라인
 */
public class ASpeedLineTool extends AnalTool
{
    /**
     * 생성자
     */
    public ASpeedLineTool(Block b)
    {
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
        in  = _ac.getOutBounds();
        out = _ac._cvm.getBounds();
        
        _ac._cvm.setLineWidth(line_t);
        // Nothing is drawn until the second anchor is set, and the return comes before
        // canvas.save.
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

        drawLine(canvas, xpos0, ypos0, xpos1, ypos1);
        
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

    private void drawLine(Canvas canvas, float xs, float ys, float xe, float ye)
    {
        int i;

        // 점선으로 두점을 연결
        drawDotLine(canvas, xs, ys, xe, ye, false);

        float minx = in.left;
        float maxx = in.width();

        // Local count of rays; it hides the field ncount, which stays 2 for the anchors.
        int    ncount = 2;
        double[] line_gra = new double[ncount];
            // 두점의 거리를 구함
        float xlen = Math.abs(xs - xe);
        float ylen = Math.abs(ys - ye);

        // 높이를 3등분한 1/3, 2/3 지점을 지나는 선
        double yg = ylen / 3;
        for(i = 0; i < ncount; i++)
        {
            // Slope i is (i + 1) thirds of ylen / xlen. Example: ylen 90 and xlen 60 give yg 30
            // and slopes of 0.5 and 1.
            line_gra[i] = ((i + 1) * yg) / xlen;
             // A start right of the end sends the rays left to x = 0, offsetting y by xs times the
             // slope; otherwise they reach in.left + in.width(), offset by the remaining width.
             // The y offset is truncated to int and is subtracted when the end is above the start.
             if( xs > xe)
             {
                 if( ys > ye)
                        _ac._cvm.drawLine(canvas, xs, ys, 0.0f, ys - (int)((xs) * line_gra[i]), at_col, 1.0f);
                 else
                        _ac._cvm.drawLine(canvas, xs, ys, 0.0f, ys + (int)((xs) * line_gra[i]), at_col, 1.0f);
             }
             else
             {
                 if( ys > ye)
                        _ac._cvm.drawLine(canvas, xs, ys, maxx +minx, ys - (int)((maxx + minx- xs) * line_gra[i]), at_col, 1.0f);
                 else
                        _ac._cvm.drawLine(canvas, xs, ys, maxx +minx, ys + (int)((maxx + minx - xs) * line_gra[i]), at_col, 1.0f);
             }

        }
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
        // Anchor squares are checked first and set select_type to 1 or 2; a touch on the segment
        // alone returns true from the last test.
        if(startRC.contains(pt.x, pt.y))
        {
            select_type = 1;
            return true;
        }
        else if(endRC.contains(pt.x, pt.y))
        {
            select_type = 2;
            return true;
        }
        if(isSelectedLine(pt, xs, ys, xe, ye, false))
            return true;

        return false;
    }

    @Override
    public String getTitle() { return  "스피드라인"; }
}
