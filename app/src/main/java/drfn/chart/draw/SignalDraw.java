package drfn.chart.draw;

import android.graphics.Canvas;

import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/**
 * Paints the buy/sell marks of a signal: its series crossing the series "<packet>_Signal".
 */
public class SignalDraw extends DrawTool {
    public SignalDraw(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
    }

    @Override
    public void draw(Canvas c, double[] data) {
        drawSignal(c, data, _cdm.getSubPacketData(getPacketTitle() + "_Signal"));
    }
}
