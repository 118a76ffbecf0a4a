package drfn.chart.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.util.COMUtil;

/**
 * The indicator list shown on a long touch, inside the given layout.
 */
public class JipyoListViewByLongTouch extends LinearLayout {
    private final RelativeLayout parent;

    public JipyoListViewByLongTouch(Context context, RelativeLayout layout) {
        super(context);
        parent = layout;
        setOrientation(VERTICAL);
        if (COMUtil._neoChart != null && COMUtil._neoChart.getBlocks() != null) {
            for (int i = 0; i < COMUtil._neoChart.getBlocks().size(); i++) {
                TextView t = new TextView(context);
                t.setText(COMUtil._neoChart.getBlocks().get(i).getTitle());
                addView(t);
            }
        }
        layout.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void closePopupViews() {
        parent.removeView(this);
    }
}
