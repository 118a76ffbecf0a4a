package com.valreza.corelib.control.UIEzPieChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 비율 차트 뷰 (CtlPieChart): 원형(PIE), 도넛(ARC, PIE_SQURE), 가로 막대(BAR), 세로 막대(COLUMN).
 */
public class UIEzPieChart extends View {

	public enum ExplodeType { NONE, ALL, MAX }

	public enum PieStyle { PIE, ARC, PIE_SQURE, BAR, COLUMN }

	public float margin = 0;
	public boolean showPercent = false;
	public boolean showLegend = false;
	public boolean showValue = false;
	public boolean shadowEffect = false;
	public boolean shadingEffect = false;
	public ExplodeType explodeType = ExplodeType.NONE;
	public int explodeRadius = 0;
	public PieStyle style = PieStyle.PIE;
	public boolean roundpie = false;
	public String m_sTitle = "";
	public double piestartangle = -90;
	public String m_nFontStyle = "";

	private final ArrayList<Double> values = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private final ArrayList<Integer> colors = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bgColor = Color.TRANSPARENT;
	private float depth = 0;
	private float fontSize = 12;

	public UIEzPieChart(Context context) {
		super(context);
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setDepth(float depth) {
		this.depth = depth;
		invalidate();
	}

	public void setCtlFontSize(String size) {
		try {
			fontSize = Float.parseFloat(size);
		} catch (NumberFormatException | NullPointerException e) {
			return;
		}
		invalidate();
	}

	public void addData(double value, String name, int color) {
		values.add(value);
		names.add(name);
		colors.add(color);
		invalidate();
	}

	public void clearData() {
		values.clear();
		names.clear();
		colors.clear();
	}

	private double total() {
		double sum = 0;
		for (double v : values) {
			sum += Math.max(0, v);
		}
		return sum;
	}

	private String label(int i, double sum) {
		StringBuilder sb = new StringBuilder();
		if (showValue) {
			sb.append(String.format(Locale.US, "%.0f", values.get(i)));
		}
		if (showPercent) {
			if (sb.length() > 0) sb.append(' ');
			sb.append(String.format(Locale.US, "%.1f%%", values.get(i) * 100 / sum));
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(bgColor);
		double sum = total();
		if (sum <= 0) {
			return;
		}
		float m = dp(margin);
		float textSize = dp(fontSize);
		paint.setTextSize(textSize);
		float legendH = showLegend ? (textSize * 1.5f) * values.size() : 0;
		RectF area = new RectF(m, m, getWidth() - m, getHeight() - m - legendH);
		if (area.width() <= 0 || area.height() <= 0) {
			return;
		}

		if (style == PieStyle.BAR || style == PieStyle.COLUMN) {
			drawBars(canvas, area, sum);
		} else {
			drawPie(canvas, area, sum);
		}

		if (showLegend) {
			float y = area.bottom + textSize * 1.5f;
			for (int i = 0; i < values.size(); i++) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors.get(i));
				canvas.drawRect(m, y - textSize, m + textSize, y, paint);
				paint.setColor(Color.GRAY);
				paint.setTextAlign(Paint.Align.LEFT);
				String text = names.get(i);
				String val = label(i, sum);
				canvas.drawText(val.length() > 0 ? text + " " + val : text, m + textSize * 1.5f, y, paint);
				y += textSize * 1.5f;
			}
		}
	}

	private void drawBars(Canvas canvas, RectF area, double sum) {
		boolean horizontal = style == PieStyle.BAR;
		float pos = horizontal ? area.left : area.bottom;
		float length = horizontal ? area.width() : area.height();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < values.size(); i++) {
			float part = (float) (Math.max(0, values.get(i)) / sum * length);
			RectF r = horizontal ? new RectF(pos, area.top, pos + part, area.bottom)
					: new RectF(area.left, pos - part, area.right, pos);
			paint.setColor(colors.get(i));
			canvas.drawRect(r, paint);
			drawLabel(canvas, label(i, sum), r.centerX(), r.centerY());
			pos = horizontal ? pos + part : pos - part;
		}
	}

	private void drawPie(Canvas canvas, RectF area, double sum) {
		float size = Math.min(area.width(), area.height()) - 2 * explodeRadius - depth;
		float cx = area.centerX(), cy = area.centerY() - depth / 2;
		RectF oval = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		int maxIndex = 0;
		for (int i = 1; i < values.size(); i++) {
			if (values.get(i) > values.get(maxIndex)) maxIndex = i;
		}

		float start = (float) piestartangle;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < values.size(); i++) {
			float sweep = (float) (Math.max(0, values.get(i)) / sum * 360);
			boolean explode = explodeType == ExplodeType.ALL || (explodeType == ExplodeType.MAX && i == maxIndex);
			double mid = Math.toRadians(start + sweep / 2);
			float dx = explode ? (float) (Math.cos(mid) * explodeRadius) : 0;
			float dy = explode ? (float) (Math.sin(mid) * explodeRadius) : 0;
			RectF r = new RectF(oval);
			r.offset(dx, dy);
			int color = colors.get(i);
			if (depth > 0) {
				paint.setColor(shade(color));
				for (int d = (int) depth; d > 0; d--) {
					RectF side = new RectF(r);
					side.offset(0, d);
					canvas.drawArc(side, start, sweep, true, paint);
				}
			}
			if (shadowEffect) {
				paint.setShadowLayer(4, 2, 2, 0x55000000);
			}
			paint.setColor(color);
			canvas.drawArc(r, start, sweep, true, paint);
			paint.clearShadowLayer();
			if (shadingEffect) {
				paint.setColor(0x22FFFFFF);
				RectF inner = new RectF(r);
				inner.inset(r.width() / 6, r.height() / 6);
				canvas.drawArc(inner, start, sweep, true, paint);
			}
			float lr = size * (style == PieStyle.PIE ? 0.3f : 0.4f);
			drawLabel(canvas, label(i, sum), r.centerX() + (float) Math.cos(mid) * lr, r.centerY() + (float) Math.sin(mid) * lr);
			start += sweep;
		}

		if (style == PieStyle.ARC || style == PieStyle.PIE_SQURE) {
			// 가운데를 비워 도넛 모양으로
			paint.setColor(bgColor == Color.TRANSPARENT ? Color.WHITE : bgColor);
			canvas.drawCircle(cx, cy, size * 0.3f, paint);
			if (roundpie && m_sTitle != null && m_sTitle.length() > 0) {
				paint.setColor(Color.GRAY);
				drawCentered(canvas, m_sTitle, cx, cy);
			}
		}
	}

	private void drawLabel(Canvas canvas, String text, float x, float y) {
		if (text.length() == 0) {
			return;
		}
		paint.setColor(Color.WHITE);
		drawCentered(canvas, text, x, y);
	}

	private void drawCentered(Canvas canvas, String text, float x, float y) {
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private static int shade(int color) {
		return Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}
}
