package drfn.chart.anal;

import android.graphics.Canvas;
import android.graphics.PointF;

import drfn.chart.block.Block;
import drfn.chart.util.COMUtil;
import drfn.chart.util.DoublePoint;

/**
 * Vertical lines at Fibonacci numbers of bars after one date.
 */
public class APivoTimeZoneTool extends AnalTool {

    public APivoTimeZoneTool(Block ac) {
        super(ac);
        ncount = 1;
        data = new DoublePoint[ncount];
        data_org = new DoublePoint[ncount];
    }

    @Override
    public void draw(Canvas canvas) {
        if (!complete()) return;
        begin(canvas);
        for (float[] s : segments()) _ac._cvm.drawLine(canvas, s[0], s[1], s[2], s[3], at_col, 1);
        end(canvas);
    }

    @Override
    public boolean isSelected(PointF p) {
        if (!complete()) return false;
        if (isSelectedPoint(p)) return true;
        select_type = 0;
        for (float[] s : segments()) {
            if (isSelectedLine(p, s[0], s[1], s[2], s[3], true)) return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return "피보나치시간대";
    }

    private float[][] segments() {
        int s = getIndexWithDate(data[0].x);
        float[][] r = new float[FIBO.length][];
        for (int i = 0; i < FIBO.length; i++) {
            float x = getDateToX(s + FIBO[i]);
            r[i] = new float[]{x, in.top, x, in.bottom};
        }
        return r;
    }
    static final int[] FIBO = {0, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89};
}
