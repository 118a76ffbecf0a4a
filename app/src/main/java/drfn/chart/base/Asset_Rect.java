package drfn.chart.base;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One bar of a portfolio row: x from start to end, its share and colour ("#RRGGBB"), with its
 * percent label placed over it.
 */
public class Asset_Rect {
    private float start;
    private int end;
    private float percent;
    private String color;
    private final RectTextView text;

    public Asset_Rect(Context context, float start, int end, float percent, String color) {
        text = new RectTextView(context);
        resetRectData(start, end, percent, color);
    }

    public Asset_Rect resetRectData(float start, int end, float percent, String color) {
        this.start = start;
        this.end = end;
        this.percent = percent;
        this.color = color;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.max(0, end - (int) start),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) start;
        text.setLayoutParams(lp);
        return this;
    }

    public RectTextView getRectTextView() { return text; }
    public float getStart() { return start; }
    public float getEnd() { return end; }
    public float getPercent() { return percent; }
    public String getRectColor() { return color; }
    public void setRectColor(String c) { color = c; }
}
