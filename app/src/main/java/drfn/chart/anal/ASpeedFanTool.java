/*
 * Draws a speed resistance fan: three rays leave the first anchor with one third, two thirds and
 * all of the slope between the two anchors, running to the edge of the plotting area. draw
 * converts both anchors from date and price to pixels and clips to the getOutBounds area. It then
 * draws the fan, markers, price labels and, when the tool is selected, handles. isSelected
 * hit-tests the anchors and the segment between them and stores the result in select_type.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 *
 * 가속저항팬
 */
public class ASpeedFanTool extends AnalTool
{
    /**
     * 생성자
     */
    public ASpeedFanTool(Block b)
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
        // property가 설정되지 않은 경우는 return
        if(_ac == null) return;
        
        in  = _ac.getOutBounds();
        out = _ac._cvm.getBounds();

        _ac._cvm.setLineWidth(line_t);
        // Nothing is drawn until the second anchor exists, and returning before canvas.save keeps
        // save and restore paired.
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

    private void drawLine(Canvas canvas, float xs, float ys, float xe, float ye)
    {
        int i;

        float minx = in.left;
        // maxx is a width, so maxx + minx is the right edge of the area.
        float maxx = in.width();
        // This local ncount hides the field of the same name, which stays 2 for the anchors.
        int    ncount = 3;

        double[] line_gra = new double[ncount];

        // 기울기 비율 (1, 2/3, 1/3)
        double ratio[] = new double[3];
        ratio[0] = 1;
        ratio[1] = 0.6666666666666666;
        ratio[2] = 0.3333333333333333;

        // 두점의 거리를 구함
        float xlen = Math.abs(xs - xe);
        float ylen = Math.abs(ys - ye);

        for(i = 0; i < ncount; i++)
        {
             // ratio is read backwards, so i = 0, 1 and 2 give 1/3, 2/3 and the full slope.
             line_gra[i] = (ylen * ratio[ncount - 1 - i]) / xlen;
             // When the start lies right of the end, the rays run left to x = 0 with a vertical
             // offset of xs times the slope; otherwise they run to the right edge. Example: start
             // (100,300), end (200,150), right edge 400: slopes of 0.5, 1 and 1.5 over 300 pixels
             // give end y values of 150, 0 and -150, and draw's clip trims them.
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
                        _ac._cvm.drawLine(canvas, xs, ys, maxx + minx, ys - (int)((maxx + minx - xs) * line_gra[i]), at_col, 1.0f);
                 else
                        _ac._cvm.drawLine(canvas, xs, ys, maxx + minx, ys + (int)((maxx + minx - xs) * line_gra[i]), at_col, 1.0f);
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
        // Anchor handles are tested before the segment, so they take priority over select_type 0.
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
        {
            select_type = 0;
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() { return "가속저항팬"; }
}
