/*
 * Draws a three-way division tool. For the bar span between two anchor dates, it takes the two
 * values from getMinMax and maps them to screen heights. It then draws four horizontal lines: the
 * two bounds and two lines that split the gap into three equal bands. Only the anchor dates come
 * from data; the heights come from getMinMax. isSelected rebuilds the same geometry and sets
 * select_type to 1 or 2 for an endpoint box, and to 0 for the box between the endpoints or a
 * division line.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * 등분할선
 */
public class ADivTTool extends AnalTool {
    /**
     * Band count shared by drawLine and isSelected, so both change together.
     */
    private final int gab = 3;


    public ADivTTool(Block _ab) {
        super(_ab);
        this.ncount = 2;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public void draw(Canvas canvas) {
        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();
        _ac._cvm.setLineWidth(line_t);

        if (data[1] == null) return;

        int si = getIndexWithDate(data[0].x);
        float sx = getDateToX(si);
        int ei = getIndexWithDate(data[1].x);
        float ex = getDateToX(ei);
        double[] minmax = getMinMax(si, ei);
        float sy = priceToY(minmax[0]);
        float ey = priceToY(minmax[1]);

        canvas.save();
        canvas.clipRect(in.left, in.top, in.left + in.width(), in.top + in.height());

        // 선분 그리기
        drawLine(canvas, sx, sy, ex, ey);

        _ac._cvm.drawRect(canvas, sx - 2, sy - 2, 5, 5, at_col);
        _ac._cvm.drawRect(canvas, ex - 2, ey - 2, 5, 5, at_col);
        drawSelectedPointData(canvas, (int) sx, (int) sy, si, "" + minmax[0]);
        drawSelectedPointData(canvas, (int) ex, (int) ey, ei, "" + minmax[1]);
        if (isSelect) {
            _ac._cvm.setLineWidth(rectLine_t);
            drawSelectedPointRect(canvas, sx, sy);
            drawSelectedPointRect(canvas, ex, ey);
        }
        canvas.restore();
    }

    /*
        두 점 사이의 세로 구간을 삼등분하는 수평선을 그린다
     */
    private void drawLine(Canvas g, float sx, float sy, float ex, float ey) {
        float min_y, max_y;

        if (sy > ey) {
            max_y = sy;
            min_y = ey;
        } else {
            max_y = ey;
            min_y = sy;
        }
        float area_y = max_y - min_y;
        // For sy = 100 and ey = 400, span is 100. The loop draws the inner lines at 200 and 300,
        // and the two calls after it add the bounds at 100 and 400.
        float span = area_y / gab;

        for (int i = 1; i < gab; i++) {
            float _y = min_y + i * span;
            _ac._cvm.drawLine(g, sx, _y, ex, _y, at_col, 1.0f);
        }
        // 위 경계선
        _ac._cvm.drawLine(g, sx, min_y, ex, min_y, at_col, 1.0f);
        // 아래 경계선
        _ac._cvm.drawLine(g, sx, max_y, ex, max_y, at_col, 1.0f);
    }

    @Override
    public boolean isSelected(PointF pt) {

        if (data[1] == null) return false;

        float ex_s = dateToX(data[0].x);
        float ex_e = dateToX(data[1].x);

        int sidx = getIndexWithDate(data[0].x);
        int eidx = getIndexWithDate(data[1].x);
        double[] minmax = getMinMax(sidx, eidx);
        // No hit is possible without values for the span.
        if (minmax == null) return false;

        // 첫 시작점, 끝 점
        float ey_s = priceToY(minmax[0]);
        float ey_e = priceToY(minmax[1]);

        float min_y, max_y;

        if (ey_s > ey_e) {
            max_y = ey_s;
            min_y = ey_e;
        } else {
            max_y = ey_e;
            min_y = ey_s;
        }
        float area_y = max_y - min_y;
        float span = area_y / gab;

        RectF start_rect = new RectF(ex_s - selectAreaWidth / 2, ey_s - selectAreaWidth / 2, ex_s - selectAreaWidth / 2 + selectAreaWidth, ey_s - selectAreaWidth / 2 + selectAreaWidth);
        RectF end_rect = new RectF(ex_e - selectAreaWidth / 2, ey_e - selectAreaWidth / 2, ex_e - selectAreaWidth / 2 + selectAreaWidth, ey_e - selectAreaWidth / 2 + selectAreaWidth);
        // Sorted, because RectF.contains needs sorted edges.
        RectF line_rect = new RectF(ex_s, ey_s, ex_e, ey_e);
        line_rect.sort();

        // Endpoint boxes are tested first, so a touch on an end adjusts that end rather than the
        // whole tool.
        if (start_rect.contains(pt.x, pt.y)) {
            // 시작
            select_type = 1;
            return true;
        } else if (end_rect.contains(pt.x, pt.y)) {
            // 끝
            select_type = 2;
            return true;
        } else if (line_rect.contains(pt.x, pt.y)) {
            // 선분
            select_type = 0;
            return true;
        } else {
            // Starting at i = 0 covers min_y and both inner lines, and max_y is checked after the
            // loop. Together these match the four lines drawLine draws.
            for (int i = 0; i < gab; i++) {
                float _y = min_y + i * span;
                if (isSelectedLine(pt, ex_s, _y, ex_e, _y, true)) {
                    select_type = 0;
                    return true;
                }
            }
            if (isSelectedLine(pt, ex_s, max_y, ex_e, max_y, true)) {
                select_type = 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "삼등분선";
    }
}
