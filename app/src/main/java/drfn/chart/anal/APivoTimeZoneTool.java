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
    public String getTitle() {
        return "피보나치시간대";
    }

    @Override
    protected float[][] segments() {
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
