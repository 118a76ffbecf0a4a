/*
 * Draws one line of text with a square icon to its left, both centred in the view. The text and
 * its precomputed bounds come from setText, and nothing is drawn until then. The paint, icon and
 * source rectangle may be shared with other instances.
 */
package com.valreza.mainlib.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valreza.corelib.util.Util;

class TextIconView extends View {
	final CameraPreviewActivity activity;

	public TextIconView(CameraPreviewActivity activity, Context context, Paint textPaint, Rect iconSrcRect, Bitmap icon,
			Paint iconPaint) {
		super(context);
		this.activity = activity;

		this.textPaint = textPaint;
		srcRect = iconSrcRect;
		this.icon = icon;
		this.iconPaint = iconPaint;
		iconBounds = new Rect();
	}

	private String text;
	private Rect textBounds;
	private Bitmap icon;
	private Paint textPaint;
	private Paint iconPaint;
	private Rect iconBounds;
	private Rect srcRect;

	public void setText(String text, Rect textBounds) {
		this.text = text;
		this.textBounds = textBounds;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (text == null) {
			return;
		}
		// For example, a width of 200 and bounds of 100 by 20 give a startX of 50, so the text
		// begins at 60.
		int startX = (getWidth() - textBounds.width()) / 2;
		int startY = (getHeight() - textBounds.height()) / 2;

		// Subtracting the negative ascent puts the glyph tops near startY, lifted by a small
		// resized offset.
		canvas.drawText(text, startX + textBounds.height() / 2,
				startY - textPaint.ascent() - Util.calcFloatResize(2.0F, 0), textPaint);

		// The icon is a square as tall as the text bounds, ending a resized 4-unit gap before the
		// text's left edge.
		iconBounds.set((int) (startX - textBounds.height() / 2 - Util.calcFloatResize(4.0F, 0)), startY,
				(int) (startX + textBounds.height() / 2 - Util.calcFloatResize(4.0F, 0)),
				startY + textBounds.height());

		canvas.drawBitmap(icon, srcRect, iconBounds, iconPaint);
	}
}
