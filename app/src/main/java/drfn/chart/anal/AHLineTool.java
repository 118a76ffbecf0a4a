/*
 * Draws a horizontal line at one stored price across the graph area, optionally labelled with the
 * formatted price. Selection is a single square handle at the horizontal centre of that area.
 * isSelected reuses the bounds that the last draw call stored in in.
 */
package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import drfn.chart.block.Block;
import drfn.chart.model.ChartViewModel;
import drfn.chart.util.COMUtil;
import drfn.chart.util.ChartUtil;
import drfn.chart.util.DoublePoint;

/**
 * # 수평선을 그리는 분석 도구입니다.
 * # 한 점의 가격 위치에 수평선을 그리고, 설정에 따라 가격 값을 함께 표시합니다.
 * # 선택된 경우 선의 가운데에 선택 표시를 그립니다.
 */
public class AHLineTool extends AnalTool {

    public AHLineTool(Block ac) {
        super( ac);
        ncount = 1;
        data =     new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public void draw(Canvas canvas) {
        in = _ac.getOutBounds();
        out = _ac._cvm.getBounds();

        _ac._cvm.setLineWidth(line_t);

        if(data[0] == null)
            return;

        int y1 = 0;
        y1 = (int)priceToY(data[0].y);

        canvas.save();

        canvas.clipRect(in.left, in.top, in.left+ in.width(),  in.top+ in.height());

        ChartViewModel model = _ac._cvm;
        model.drawLine(canvas, in.left, y1, in.left+ in.right,  y1, at_col, 1);

        String value = ChartUtil.getFormatedData(""+data[0].y, _ac._cdm.getPriceFormat(), _ac._cdm);
        _ac._cvm.GetTextLength(value);
        // When the global setting allows it, the label sits 8 dp below the line and 10 dp in from
        // the graph's left edge.
        int hT = (int) COMUtil.getPixel(8);

        if(COMUtil.isChuseLineValueTextShow())
            _ac._cvm.drawString(canvas, at_col,  in.left+ (int)COMUtil.getPixel(10),y1+hT, value);

        if(isSelect)
        {
            _ac._cvm.setLineWidth(rectLine_t);
            drawSelectedPointRect(canvas, in.width()/2.0F, y1);
        }
        canvas.restore();
    }

    @Override
    public boolean isSelected(PointF p) {
        if(data[0] == null)
            return false;
        try{
            int y1 = (int)priceToY(data[0].y);
            // The box is centred at in.width()/2 and the line's y. Any exception thrown while
            // building or testing it is swallowed and reported as not selected.
            RectF r1 = new RectF(in.width()/2.0F -selectAreaWidth/2,y1-selectAreaWidth/2, in.width()/2.0F +selectAreaWidth/2, y1+selectAreaWidth/2);
            if(r1.contains(p.x,p.y))
            {
                select_type = 0;
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    @Override
    public String getTitle() {
        return "수평선";
    }
}
