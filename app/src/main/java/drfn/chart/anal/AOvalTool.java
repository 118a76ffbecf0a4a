/*
 * Draws an ellipse inside the box spanned by two date/price points and hit-tests the point handles
 * and then the box interior. draw first orders the points so x1 comes from the earlier date and y1
 * from the higher price. It then passes the corners to the view model's drawCircle with the fill
 * flag false.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * # 원형 분석 도구입니다.
 * # 두 점으로 정해지는 영역 안에 원형(타원)을 그립니다.
 * # 두 점 또는 영역 내부를 눌러 도구를 선택할 수 있습니다.
 */
public class AOvalTool extends AnalTool {
    public AOvalTool(Block ac)
    {
        super( ac);
        ncount = 2;
        data =     new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }
    @Override
    public void draw(Canvas canvas) {
        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();

        _ac._cvm.setLineWidth(line_t);

        if(data[1] == null)
            return;

        int idt1 = 0, idt2 = 0;
        // Dates and prices are ordered separately, so the corners can mix points. The higher price
        // is labelled at (x1,y1) and the lower at (x2,y2), whichever stored point each came from.
        if(data[0].x>data[1].x) {
            idt1 = getIndexWithDate(data[1].x);
            idt2 = getIndexWithDate(data[0].x);
        }else {
            idt1 = getIndexWithDate(data[0].x);
            idt2 = getIndexWithDate(data[1].x);
        }

        float x1 = getDateToX(idt1);
        float x2 = getDateToX(idt2);
        float y1 = 0, y2 = 0;
        if(data[0].y>data[1].y) {
            y1 = priceToY(data[0].y);
            y2 = priceToY(data[1].y);
        }else {
            y1 = priceToY(data[1].y);
            y2 = priceToY(data[0].y);
        }
        canvas.save();
        canvas.clipRect(in.left, in.top, in.left+ in.width(),  in.top+ in.height());

        drawOval(canvas, x1, y1, x2, y2);

        drawSelectedPointData(canvas, (int)x1, (int)y1, idt1, ""+Math.max(data[0].y, data[1].y));
        drawSelectedPointData(canvas, (int)x2, (int)y2, idt2, ""+Math.min(data[0].y, data[1].y));

        if(isSelect)
        {
            _ac._cvm.setLineWidth(rectLine_t);
            // Handles use the unsorted stored points, so they sit on data[0] and data[1]
            // themselves and match select_type 1 and 2 in isSelected. The sorted corners may
            // differ, for example when data[0] has a later date but a lower price.
            drawSelectedPointRect(canvas, dateToX(data[0].x), priceToY(data[0].y));
            drawSelectedPointRect(canvas, dateToX(data[1].x), priceToY(data[1].y));
        }
        canvas.restore();
    }

    private void drawOval(Canvas canvas, float ox1, float oy1, float ox2, float oy2) {
        _ac._cvm.drawCircle(canvas,ox1,oy1,ox2,oy2,false,at_col);
    }

    @Override
    public boolean isSelected(PointF p) {
        if (data[1] == null)
            return false;

        float x1 = dateToX(data[0].x);
        float x2 = dateToX(data[1].x);
        float y1 = priceToY(data[0].y);
        float y2 = priceToY(data[1].y);

        RectF r1 = new RectF(x1 - selectAreaWidth / 2, y1 - selectAreaWidth / 2, x1 - selectAreaWidth / 2 + selectAreaWidth, y1 - selectAreaWidth / 2 + selectAreaWidth);
        RectF r2 = new RectF(x2 - selectAreaWidth / 2, y2 - selectAreaWidth / 2, x2 - selectAreaWidth / 2 + selectAreaWidth, y2 - selectAreaWidth / 2 + selectAreaWidth);
        RectF rl = new RectF(x1, y1, x2, y2);
        // sort() puts left before right and top before bottom, so contains works whichever way the
        // points were placed. Handles are tested first, so a tap on a point selects that point
        // rather than the whole shape.
        rl.sort();

        if (r1.contains(p.x, p.y)) {
            select_type = 1;
            return true;
        }
        if (r2.contains(p.x, p.y)) {
            select_type = 2;
            return true;
        }
        if (rl.contains(p.x, p.y)) {
            select_type = 0;
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() {
        return "원형";
    }
}
