/*
 * Draws an angle tool: a segment between two anchors, a horizontal base line from the start point
 * as long as the segment, a red arc and a label giving the angle in degrees. The anchors are
 * DoublePoint date and price pairs in data, converted to bar indices and screen coordinates on
 * every draw. isSelected maps a touch to select_type 1, 2 or 0 for start, end or segment, and
 * tests the anchor boxes first.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.CoSys;
import drfn.chart.util.DoublePoint;

import java.text.DecimalFormat;

/**
 * 각
 */
public class ADegreeTool extends AnalTool {


    public ADegreeTool(Block _ab) {
        super(_ab);
        this.ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }


    @Override
    public void draw(Canvas canvas) {
        if (_ac == null) return;

        in = _ac.getGraphBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);

        if (data[1] == null) return;

        int si = getIndexWithDate(data[0].x);
        float sx = getDateToX(si);
        float sy = priceToY(data[0].y);
        int ei = getIndexWithDate(data[1].x);
        float ex = getDateToX(ei);
        float ey = priceToY(data[1].y);
        float _x = in.left;
        float _y = in.top;
        float _w = in.width();
        float _h = in.height();
        // Screen length of the segment. For a start at (100, 200) and an end at (140, 170) it is
        // sqrt(1600 + 900) = 50, so the base line runs to x = 150 and the arc radius is (int)(50 /
        // 3) = 16.
        double distance = Math.sqrt(Math.pow(ex - sx, 2) + Math.pow(ey - sy, 2));

        PointF cz = new PointF(sx, sy);

        double rot = ChartUtil.getAngle((new PointF(sx, sy)), (new PointF(ex, ey)));

        // The pattern keeps one fraction digit, so 33.69 prints as 33.7. The label uses
        // Math.abs(rot), so the sign of the angle is dropped.
        DecimalFormat df = new DecimalFormat(".#");

        int[] over_color = new int[] {255, 0, 0};
        canvas.save();

        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());

        int d = (int) distance;
        _ac._cvm.drawLine(canvas, sx, sy, d + sx, sy, at_col, 1.0f );
        _ac._cvm.drawLine(canvas, sx, sy, ex, ey, at_col, 1.0f);
        _ac._cvm.drawArc1(canvas, (int)(distance / 3), cz, true, over_color, 0, rot);
        _ac._cvm.drawString(canvas, CoSys.at_col, sx, sy, df.format(Math.abs(rot)) + "°");

        // 좌표 데이터 출력
        _ac._cvm.drawFillRect(canvas, sx - 5, sy - 2, 5, 5, at_col, 1.0f);
        _ac._cvm.drawFillRect(canvas, ex - 5, ey - 2, 5, 5, at_col, 1.0f);
        // Each anchor gets a marker plus its bar and price text; the price printed is the stored
        // data value, not one read back from the screen position.
        drawSelectedPointData(canvas, (int) sx, (int) sy, si, "" + data[0].y);
        drawSelectedPointData(canvas, (int) ex, (int) ey, ei, "" + data[1].y);


        if (isSelect) {
            _ac._cvm.setLineWidth(rectLine_t);
            drawSelectedPointRect(canvas, sx, sy);
            drawSelectedPointRect(canvas, ex, ey);
        }
        canvas.restore();
    }

    @Override
    public boolean isSelected(PointF pt) {
        if (data[1] == null) return false;
        float ex_s = dateToX(data[0].x);
        float ey_s = priceToY(data[0].y);
        float ex_e = dateToX(data[1].x);
        float ey_e = priceToY(data[1].y);

        RectF start_rect = new RectF(ex_s - selectAreaWidth / 2, ey_s - selectAreaWidth / 2, ex_s - selectAreaWidth / 2 + selectAreaWidth, ey_s - selectAreaWidth / 2 + selectAreaWidth);
        RectF end_rect = new RectF(ex_e - selectAreaWidth / 2, ey_e - selectAreaWidth / 2, ex_e - selectAreaWidth / 2 + selectAreaWidth, ey_e - selectAreaWidth / 2 + selectAreaWidth);

        // Endpoint boxes are checked before the segment, so a touch near an end selects that end
        // and not the whole line.
        if (start_rect.contains(pt.x, pt.y)) {
            // 시작
            select_type = 1;
            return true;
        } else if (end_rect.contains(pt.x, pt.y)) {
            // 끝
            select_type = 2;
            return true;
        } else if (isSelectedLine(pt, ex_s, ey_s, ex_e, ey_e, false)) {
            // 선분
            select_type = 0;
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "각";
    }
}
