package drfn.chart.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import drfn.chart.NeoChart2;

/**
 * Settings of the selected analysis tool: colour and line thickness.
 */
public class AnalToolSettingViewController {
    private static final String[] ITEMS = {"빨강", "파랑", "검정", "굵게", "가늘게"};
    private static final int[][] COLORS = {{228, 0, 56}, {0, 92, 220}, {0, 0, 0}};
    private final Context context;
    private final NeoChart2 chart;

    public AnalToolSettingViewController(Context context, NeoChart2 chart) {
        this.context = context;
        this.chart = chart;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("분석도구 설정").setItems(ITEMS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (which < COLORS.length) chart.reSetAnalTool(COLORS[which]);
                else chart.reSetAnalToolThick(which == 3 ? 3 : 1);
                chart.repaintAll();
            }
        }).show();
    }
}
