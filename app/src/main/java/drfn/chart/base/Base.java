package drfn.chart.base;

import android.content.Context;
import android.view.View;

import java.util.Hashtable;

import drfn.chart.MainFrame;

/**
 * A chart screen shown by MainFrame: the price chart (Base11) or an asset widget.
 */
public class Base extends View {
    protected MainFrame mainFrame;

    public Base(Context context) {
        super(context);
    }

    public void setMainFrame(MainFrame frame) {
        mainFrame = frame;
    }

    public void init() {
    }

    /** Redraws every chart of the screen. */
    public void repaintAllChart() {
        invalidate();
    }

    public void destroy() {
    }

    public void resizeChart(View v) {
    }

    /** The widget's data, by key. */
    public void setPacketData_hashtable(Hashtable<String, Object> data) {
    }
}
