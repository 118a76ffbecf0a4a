/*
 * Draws a cycle-lines tool on a chart block: a segment between two anchor points, then vertical
 * lines repeated at the bar distance between them across the visible range. The anchors are kept
 * in data as DoublePoint date and price pairs. Each draw converts them to bar indices and then to
 * screen coordinates. isSelected turns a touch into select_type: 1 for the start anchor, 2 for the
 * end anchor and 0 for the segment.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * 순환선
 */
public class ACycleLinesTool extends AnalTool {


    public ACycleLinesTool(Block _ab) {
        super(_ab);
        this.ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }


    @Override
    public void draw(Canvas canvas) {
        if (_ac == null) return;

        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);

        // Both draw and isSelected do nothing while data[1] is null.
        if (data[1] == null) return;

        int si = getIndexWithDate(data[0].x);
        float sx = getDateToX(si);
        float sy = priceToY(data[0].y);
        int ei = getIndexWithDate(data[1].x);
        float ex = getDateToX(ei);
        float ey = priceToY(data[1].y);
        canvas.save();

        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());
        _ac._cvm.drawLine(canvas, sx, sy, ex, ey, at_col, 1.0f);

        int idx = _ac._cvm.getIndex();
        int e_idx = idx + _ac._cvm.getViewNum();
        // Cycle length in bars. For example, si = 10 and ei = 15 give 5, so with idx 0 and 40 bars
        // in view the forward loop draws at 15, 20, 25, 30 and 35, and the backward loop at 10, 5
        // and 0. When both anchors fall on the same bar, count is 0 and only the segment is drawn,
        // which also keeps the loops from repeating forever.
        int count = Math.abs(ei - si);
        if (count > 0) {
            for (int x = ei; x < e_idx; x += count) {
                float line_x = getDateToX(x);
                _ac._cvm.drawLine(canvas, line_x, in.top, line_x, in.top + in.height(), at_col, 1.0f);
            }

            for (int x = si; x >= idx; x -= count) {
                float line_x = getDateToX(x);
                _ac._cvm.drawLine(canvas, line_x, in.top, line_x, in.top + in.height(), at_col, 1.0f);
            }
        }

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

        // The anchor boxes are tested before the segment, so a touch near an end picks that end
        // rather than the whole line.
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
        return "사이클구간";
    }
}
