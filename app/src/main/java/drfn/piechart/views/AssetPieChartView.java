package drfn.piechart.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import drfn.chart.MainFrame;
import drfn.chart.base.BaseAssetPie;
import drfn.piechart.adapter.AssetPieChartAdapter;
import drfn.piechart.extra.Dynamics;

/**
 * The asset pie: slices of the adapter clockwise from the top, turned so the selected slice
 * sits at the anchor; a tap selects the slice under it and shows its information.
 */
public class AssetPieChartView extends View {
    public enum PieChartAnchor {BOTTOM, RIGHTTOP}

    private AssetPieChartAdapter adapter;
    private Dynamics dynamics;
    private MainFrame mainFrame;
    private BaseAssetPie parent;
    private PieChartAnchor anchor = PieChartAnchor.RIGHTTOP;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = 0;
    private float rotation = 0;

    public AssetPieChartView(Context context) {
        super(context);
    }

    public AssetPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AssetPieChartAdapter a) {
        adapter = a;
        if (adapter != null && selected >= adapter.getCount()) selected = 0;
        snap();
        invalidate();
    }

    public void setDynamics(Dynamics d) { dynamics = d; }
    public void setMainFrame(MainFrame f) { mainFrame = f; }
    public void setParent(BaseAssetPie p) { parent = p; }

    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
    }

    public void setSnapToAnchor(PieChartAnchor a) {
        anchor = a;
        snap();
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Selects the slice of this index (as text). */
    public void setSliceSelect(String id) {
        try {
            int i = Integer.parseInt(id.trim());
            if (adapter != null && i >= 0 && i < adapter.getCount()) {
                selected = i;
                snap();
                showInfo();
                invalidate();
            }
        } catch (NumberFormatException e) {
        }
    }

    /** Shows the pin and the selected slice's information through the parent widget. */
    public void showInfo() {
        if (parent == null || adapter == null || adapter.getCount() == 0) return;
        parent.setGraphPinVisible(true);
        parent.setSliceInfo(selected);
    }

    private float total() {
        float t = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) t += adapter.getPercent(i);
        return t;
    }

    /** Turns the pie so the middle of the selected slice points at the anchor. */
    private void snap() {
        if (adapter == null || adapter.getCount() == 0 || total() <= 0) return;
        float start = 0;
        for (int i = 0; i < selected; i++) start += adapter.getPercent(i) / total() * 360;
        float mid = start + adapter.getPercent(selected) / total() * 180;
        float target = anchor == PieChartAnchor.BOTTOM ? 180 : 45;
        rotation = target - mid;
        if (dynamics != null) dynamics.setState(rotation, 0, System.currentTimeMillis());
    }

    @Override
    protected void onDraw(Canvas c) {
        if (adapter == null || total() <= 0) return;
        RectF r = bounds.width() > 0 ? bounds : new RectF(0, 0, getWidth(), getHeight());
        float start = rotation - 90;
        for (int i = 0; i < adapter.getCount(); i++) {
            float sweep = adapter.getPercent(i) / total() * 360;
            paint.setColor(adapter.getColor(i));
            c.drawArc(r, start, sweep, true, paint);
            start += sweep;
        }
    }

    /** Index of the slice at the angle of (x, y) around the centre. */
    public int sliceAt(float x, float y) {
        RectF r = bounds.width() > 0 ? bounds : new RectF(0, 0, getWidth(), getHeight());
        double a = Math.toDegrees(Math.atan2(y - r.centerY(), x - r.centerX())) + 90 - rotation;
        a = ((a % 360) + 360) % 360;
        float start = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            float sweep = adapter.getPercent(i) / total() * 360;
            if (a >= start && a < start + sweep) return i;
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (adapter == null || e.getAction() != MotionEvent.ACTION_UP) return true;
        int i = sliceAt(e.getX(), e.getY());
        if (i >= 0) setSliceSelect(String.valueOf(i));
        return true;
    }
}
