package drfn.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import drfn.chart.util.COMUtil;

/**
 * A panel of name/value rows (the crosshair data or a trade's details).
 */
public class ViewPanel extends View {
    public boolean bTradeData = false;
    public boolean bCompareChart = false;
    private Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ViewPanel(Context context, RelativeLayout layout) {
        super(context);
        paint.setTextSize(COMUtil.nFontSize_paint);
    }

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

    /** The rows to show; each holds one name and its value. */
    public void setProcessPresentData(Object src, Vector<Hashtable<String, String>> data, boolean investor) {
        rows = data == null ? new Vector<Hashtable<String, String>>() : data;
        invalidate();
    }

    public Vector<Hashtable<String, String>> getRows() {
        return rows;
    }

    public float mesureTextTitle(String s) {
        return s == null ? 0 : paint.measureText(s);
    }

    public float mesureTextValue(String s) {
        return s == null ? 0 : paint.measureText(s);
    }

    @Override
    protected void onDraw(Canvas c) {
        float y = COMUtil.getPixel(14);
        for (Hashtable<String, String> row : rows) {
            for (Map.Entry<String, String> e : row.entrySet()) {
                paint.setColor(Color.LTGRAY);
                c.drawText(e.getKey(), COMUtil.getPixel(6), y, paint);
                paint.setColor(Color.WHITE);
                c.drawText(e.getValue(), getWidth() - paint.measureText(e.getValue()) - COMUtil.getPixel(6), y, paint);
            }
            y += COMUtil.getPixel(15);
        }
    }
}
