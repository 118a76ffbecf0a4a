/*
 * Draws a diagonal tool from one anchor: a line rising at 45 degrees in screen pixels from the
 * anchor to the right edge of the drawing area, plus a marker and value text at the anchor.
 * isSelected treats a touch on the anchor box or near that line as selecting the whole tool, so
 * select_type is always 0 here.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * 대각선
 */
public class ADiagonalTool extends AnalTool {


    public ADiagonalTool(Block _ab) {
        super(_ab);
        this.ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public void draw(Canvas canvas) {
        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);

        if (data[0] == null) return;

        int si = getIndexWithDate(data[0].x);
        float sx = getDateToX(si);
        float sy = priceToY(data[0].y);

        canvas.save();
        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());

        // 선분 그리기
        drawLine(canvas, sx, sy);

        _ac._cvm.drawRect(canvas, (int) sx - 2, (int) sy - 2, 5, 5, at_col);
        drawSelectedPointData(canvas, (int) sx, (int) sy, si, "" + data[0].y);

        if (isSelect) {
            _ac._cvm.setLineWidth(rectLine_t);
            drawSelectedPointRect(canvas, sx, sy);
        }
        canvas.restore();
    }

    /*
        시작점에서 차트 오른쪽 끝까지 45도 대각선을 그린다
     */
    private void drawLine(Canvas g, float sx, float sy) {
        float right = in.left + in.width();
        double slope = Math.tan(Math.PI / 4);
        double len = slope * Math.abs(right - sx);
        _ac._cvm.drawLine(g, sx, sy, right,  (int)(sy - len), at_col, 1.0f);
    }

    @Override
    public boolean isSelected(PointF pt) {

        if (data[0] == null) return false;

        float ex_s = dateToX(data[0].x);
        float ey_s = priceToY(data[0].y);

        RectF start_rect = new RectF(ex_s - selectAreaWidth / 2, ey_s - selectAreaWidth / 2, ex_s - selectAreaWidth / 2 + selectAreaWidth, ey_s - selectAreaWidth / 2 + selectAreaWidth);
        // The line hit area follows the 45° line from the start point to the chart's right edge,
        // within half the select area above or below it.
        float right = in.left + in.width();
        // This uses the bounds that draw last stored in in, so draw has to run before a hit test
        // gets the right extent.
        boolean onLine = pt.x >= ex_s && pt.x <= right && Math.abs(pt.y - (ey_s - (pt.x - ex_s))) <= selectAreaWidth / 2;

        if (start_rect.contains(pt.x, pt.y) || onLine) {
            // 시작점 또는 선분
            select_type = 0;
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "대각선";
    }
}
