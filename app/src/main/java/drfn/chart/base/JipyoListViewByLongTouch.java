package drfn.chart.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import drfn.chart.util.COMUtil;

/**
 * The indicator list shown on a long touch, inside the given layout, with its close button
 * ("frameabtnfunction") and exit mark ("btn_exit").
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
        Button close = new Button(context);
        close.setId(context.getResources().getIdentifier("frameabtnfunction", "id", context.getPackageName()));
        close.setText("닫기");
        addView(close);
        TextView exit = new TextView(context);
        exit.setId(context.getResources().getIdentifier("btn_exit", "id", context.getPackageName()));
        exit.setText("X");
        addView(exit);
        layout.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void closePopupViews() {
        parent.removeView(this);
    }
}
