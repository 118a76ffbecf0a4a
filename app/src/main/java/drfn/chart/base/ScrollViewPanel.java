package drfn.chart.base;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The crosshair data panel: a frame over the chart holding a ViewPanel of the values under
 * the crosshair.
 */
public class ScrollViewPanel extends FrameLayout {
    public ViewPanel viewP;
    private final RectF bounds = new RectF();
    private boolean closeButton = false;

    public ScrollViewPanel(Context context, RelativeLayout layout) {
        super(context);
        viewP = new ViewPanel(context, layout);
        addView(viewP, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Position and size in the chart's layout. */
    public void setBounds(RectF r) {
        bounds.set(r);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) r.width(), (int) r.height());
        lp.leftMargin = (int) r.left;
        lp.topMargin = (int) r.top;
        setLayoutParams(lp);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setContentBounds(RectF r) {
        viewP.setLayoutParams(new FrameLayout.LayoutParams((int) r.width(), (int) r.height()));
    }

    public void setProcessPresentData(Object src, Vector<Hashtable<String, String>> data, boolean investor) {
        viewP.setProcessPresentData(src, data, investor);
    }

    public void setCompareChart(boolean b) {
        viewP.bCompareChart = b;
    }

    public void showCloseButton(boolean b) {
        closeButton = b;
    }
}
