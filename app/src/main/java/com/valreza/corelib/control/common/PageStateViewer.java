/*
 * Draws a row of page dots centred in the view, with the current page drawn as a wider bitmap.
 * Both bitmaps are scaled once in the constructor to sizes from Util.calcResize. setPageCount only
 * stores the count, while setCurrentPage also calls invalidate. So the count should be set before
 * the page for a change to show.
 */
package com.valreza.corelib.control.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

public class PageStateViewer extends View {
    private static final int DEFAULT_DOT_SIZE = 6;
    private static final int DEFAULT_DOT_SPACING = 6;
    private static final int DEFAULT_SELECTED_DOT_WIDTH = 20;

    private Bitmap dotBitmap;
    private Bitmap selectedDotBitmap;

	private int pageCount = 0;
	private int currentPage = 0;

	private int dotSpacing = Util.calcResize(DEFAULT_DOT_SPACING, 1);
	private int dotSize = Util.calcResize(DEFAULT_DOT_SIZE, 1);
	private int selectedDotWidth = Util.calcResize(DEFAULT_SELECTED_DOT_WIDTH, 1);

    private DrawPaint paint;

	public PageStateViewer(Context context) {
		super(context);

		paint = new DrawPaint(context);
		setBackgroundColor(Color.TRANSPARENT);

        Bitmap normalBitmap = ResourceManager.getBitmapSingle("ctl_img_indicator_n.png");
        // Each source image is scaled to fixed dot sizes here, so later size changes would need
        // new bitmaps.
        dotBitmap = Bitmap.createScaledBitmap(normalBitmap, dotSize, dotSize, true);

        Bitmap selectedBitmap = ResourceManager.getBitmapSingle("ctl_img_indicator_o.png");
        selectedDotBitmap = Bitmap.createScaledBitmap(selectedBitmap, selectedDotWidth, dotSize, true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

        // Drawing is skipped until layout has given the view a size.
        if (width == 0) return;
        if (height == 0) return;

		if (pageCount <= 0)
			return;

		canvas.save();

		// The row is (n-1) normal dots, one wide dot and (n-1) gaps. With the unscaled 6, 20 and 6
		// and three pages this is 12 + 20 + 12 = 44, so a 100-wide view starts at (100 - 44) / 2 =
		// 28.
		int startX =
                (width - ((pageCount - 1) * dotSize
                                          + selectedDotWidth
                                          + (pageCount - 1) * dotSpacing)) / 2;
		int startY = (height - dotSize) / 2;
		for (int i = 0; i < pageCount; i++) {
			Bitmap dot = (currentPage == i) ? selectedDotBitmap : dotBitmap;

            canvas.drawBitmap(dot, startX, startY, paint);

			// The step uses the width just drawn plus the spacing, so the dots after the current
			// page shift by the wider width.
			startX += (currentPage == i) ? selectedDotWidth : dotSize;
			startX += dotSpacing;
		}

		canvas.restore();
	}
	
	public void setPageCount(int pages) {
		pageCount = pages;
	}
	
	/**
	 * A page outside 0..pageCount-1 matches no index, so every dot is drawn as a normal dot.
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
		invalidate();
	}
}
