package drfn.chart.block;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The popup of up to three buttons (merge, move, delete ...) shown at a touched block.
 */
public class ChartBlockPopup extends LinearLayout {
    public Button btn1, btn2, btn3;
    private ViewGroup.LayoutParams frame;

    public ChartBlockPopup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        btn1 = new Button(context);
        btn2 = new Button(context);
        btn3 = new Button(context);
        addView(btn1);
        addView(btn2);
        addView(btn3);
    }

    /** The chart's layout parameters, to place the popup in the chart's parent. */
    public void setChartFrame(ViewGroup.LayoutParams lp) {
        frame = lp;
    }

    /** Shows the first n buttons. */
    public void setUI(int n) {
        btn1.setVisibility(n >= 1 ? VISIBLE : GONE);
        btn2.setVisibility(n >= 2 ? VISIBLE : GONE);
        btn3.setVisibility(n >= 3 ? VISIBLE : GONE);
    }

    public void setPoint(PointF p) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left = 0, top = 0;
        if (frame instanceof ViewGroup.MarginLayoutParams) {
            left = ((ViewGroup.MarginLayoutParams) frame).leftMargin;
            top = ((ViewGroup.MarginLayoutParams) frame).topMargin;
        }
        lp.leftMargin = left + (int) p.x;
        lp.topMargin = top + (int) p.y;
        setLayoutParams(lp);
    }
}
