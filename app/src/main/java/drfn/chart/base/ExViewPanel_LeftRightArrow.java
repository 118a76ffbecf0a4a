package drfn.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The data panel of asset charts: a balloon whose arrow points left or right, above or below.
 */
public class ExViewPanel_LeftRightArrow extends ScrollViewPanel {
    private boolean right = true, up = true;
    private int tooltipType = 0;

    public ExViewPanel_LeftRightArrow(Context context, RelativeLayout layout) {
        super(context, layout);
    }

    public void setViewPanelRightDirection(boolean right, boolean up) {
        this.right = right;
        this.up = up;
    }

    public void setTooltipType(int type) {
        tooltipType = type;
    }

    public float getTextWidth(String s) {
        return viewP.mesureTextValue(s);
    }
}
