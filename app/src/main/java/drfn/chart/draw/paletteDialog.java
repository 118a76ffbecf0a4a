package drfn.chart.draw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A grid of colours; the one picked becomes the background of the target view.
 */
public class paletteDialog extends Dialog {
    private static final int[] PALETTE = {
            Color.rgb(228, 0, 56), Color.rgb(252, 135, 5), Color.rgb(255, 220, 0), Color.rgb(61, 180, 162),
            Color.rgb(106, 158, 208), Color.rgb(0, 92, 220), Color.rgb(152, 116, 232), Color.rgb(203, 101, 210),
            Color.rgb(125, 125, 125), Color.rgb(40, 40, 40), Color.rgb(159, 255, 0), Color.rgb(230, 100, 39)};

    public paletteDialog(Context context, int rows, int cols, final TextView target, int index) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(cols);
        for (int i = 0; i < rows * cols; i++) {
            final int color = PALETTE[i % PALETTE.length];
            TextView cell = new TextView(context);
            cell.setBackgroundColor(color);
            cell.setMinWidth(60);
            cell.setMinHeight(60);
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    target.setBackgroundColor(color);
                    dismiss();
                }
            });
            grid.addView(cell);
        }
        setContentView(grid);
    }
}
