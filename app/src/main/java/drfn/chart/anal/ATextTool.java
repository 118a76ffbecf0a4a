package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * A text label placed at one point.
 */
public class ATextTool extends AnalTool {
    private String label = "";

    public ATextTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    /** Sets the label text (the chart draws it; the layout is where the editor lives). */
    public void addLabel(String text, RelativeLayout layout) {
        label = text == null ? "" : text;
    }

    public void removeLabel() {
        label = "";
    }

    @Override
    public void draw(Canvas canvas) {
        if (data[0] == null) return;
        begin(canvas);
        PointF a = pt(0);
        _ac._cvm.drawString(canvas, at_col, a.x, a.y, label);
        end(canvas);
    }

    @Override
    public boolean isSelected(PointF p) {
        if (data[0] == null) return false;
        PointF a = pt(0);
        float w = _ac._cvm.GetTextLength(label);
        select_type = 0;
        return p.x >= a.x - selectAreaWidth / 2 && p.x <= a.x + w + selectAreaWidth / 2
                && p.y >= a.y - COMUtil.nFontSize_paint - selectAreaWidth / 2 && p.y <= a.y + selectAreaWidth / 2;
    }

    @Override
    public String getTitle() {
        return "문자" + label;
    }
}
