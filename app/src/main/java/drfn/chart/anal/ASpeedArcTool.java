/*
 * Draws speed resistance arcs: a dotted line joins two chart anchors, and two arcs centred on the
 * second anchor are drawn with radii of one third and two thirds of the pixel distance between
 * them. draw converts the anchors from date and price to pixels, clips to the bounds from
 * getOutBounds and adds selection handles when the tool is selected. isSelected reports which
 * anchor, or the connecting segment, was touched.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 *
 * 가속저항호
 */
public class ASpeedArcTool extends AnalTool
{
    /**
     * 생성자
     */
    public ASpeedArcTool(Block b)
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
        // Until the second anchor is placed nothing is drawn, and the early return comes before
        // canvas.save.
        if(data[1] == null)
        	return;

        float xpos0 = getDateToX(getIndexWithDate(data[0].x));
        float ypos0 = priceToY(data[0].y);
        
        float xpos1 = getDateToX(getIndexWithDate(data[1].x));
        float ypos1 = priceToY(data[1].y);
        
        canvas.save();
        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());
        
        drawLine(canvas, xpos0, ypos0, xpos1, ypos1);
        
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
        // 점선으로 두점을 연결
        drawDotLine(canvas, xs, ys, xe, ye, false);

        // 두점의 거리를 구함
        float xlen = Math.abs(xs - xe);
        float ylen = Math.abs(ys - ye);

        // 두점 사이의 직선 거리를 구해 1/3, 2/3 반지름의 호를 그림
        double real_len = Math.sqrt(xlen * xlen + ylen * ylen);
        PointF pen = new PointF(xe, ye);
        // The distance is truncated to int before dividing, so a length of 100.7 gives radii of
        // 100 / 3 = 33 and 100 * 2 / 3 = 66.
        int thirdRadius = (int)real_len / 3;
        int twoThirdsRadius = (int)real_len * 2 / 3;
        // When the end point is above the start on screen (smaller y), positive radii are passed;
        // otherwise the same radii are negated before drawArc.
        if( ye < ys)
        {
            _ac._cvm.drawArc(canvas, thirdRadius, pen, false, at_col);
            _ac._cvm.drawArc(canvas, twoThirdsRadius, pen, false, at_col);
        }
        else
        {
            _ac._cvm.drawArc(canvas, -1 * thirdRadius, pen, false, at_col);
            _ac._cvm.drawArc(canvas, -1 * twoThirdsRadius, pen, false, at_col);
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
        // The anchor squares, each of side selectAreaWidth, are tested first, so select_type
        // becomes 1 or 2 before the segment test can set 0.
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
    public String getTitle() { return "가속저항호"; }
}
