/*
 * Stores up to 500 points of a freehand stroke and draws them as connected segments; only the
 * first point gets a marker and a selection handle. Slots are expected to fill from index 0
 * without gaps. A segment is drawn for every non-null data[i+1], and data[i] is read without a
 * null check.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.util.DoublePoint;

/**
 * # 차트에 자유롭게 선을 그리는 그리기 도구입니다.
 * # 저장된 점들을 차례로 이어 선을 그립니다.
 * # 첫 번째 점에만 점 표시와 선택 영역이 있습니다.
 */
public class APencilLineTool extends AnalTool {
    public APencilLineTool(Block  ac) {
        super( ac);
        ncount = 500;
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

        canvas.save();
        canvas.clipRect(in.left, in.top, in.left+ in.width(),  in.top+ in.height());

        // The loop walks backward, so i == 0 is the last pass. Switching to rectLine_t there
        // affects only the handle, not any segment.
        for(int i =this.data.length-2; i>=0; i--)
        {
            if(this.data[i+1] == null)
                continue;
            int idt1 = 0; float x1 = 0, y1 = 0;
            idt1 = getIndexWithDate(this.data[i].x);
            x1 = getDateToX(idt1);
            y1 = priceToY(this.data[i].y);

            int idt2 = 0; float x2 = 0, y2 = 0;
            idt2 = getIndexWithDate(this.data[i+1].x);
            x2 = getDateToX(idt2);
            y2 = priceToY(this.data[i+1].y);

            _ac._cvm.drawLine(canvas, x1, y1, x2, y2, at_col, 1);

            if(i==0){
                _ac._cvm.drawFillRect(canvas, x1-5, y1-2, 5, 5, at_col, 1);

                if(isSelect)
                {
                    _ac._cvm.setLineWidth(rectLine_t);
                    drawSelectedPointRect(canvas, x1, y1);
                }
            }

        }

        canvas.restore();
    }

    @Override
    public boolean isSelected(PointF p) {
        // The stroke needs at least two points, and only a tap on the first point's handle selects
        // it.
        if(data[1] == null)
            return false;

        float x1 = dateToX(data[0].x);
        float y1 = priceToY(data[0].y);

        // The right edge sits 2 px inside the usual box. With selectAreaWidth 20 and x1 100, the
        // box spans x 90 to 108.
        RectF r1 = new RectF(x1 -selectAreaWidth/2,y1-selectAreaWidth/2, x1 -2 -selectAreaWidth/2+ selectAreaWidth, y1-selectAreaWidth/2+ selectAreaWidth);
        if(r1.contains(p.x,p.y))
        {
            select_type = 1;
            return true;
        }

        return false;
    }

    @Override
    public String getTitle() {
        return "그리기";
    }
}
