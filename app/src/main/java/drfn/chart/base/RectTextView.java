package drfn.chart.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The percent label of a portfolio bar.
 */
public class RectTextView extends TextView {
    public RectTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
