/*
 * Builds and paints small graphics for UI controls: filled triangle arrows, price-sign marks drawn
 * as images or as a glyph, rounded or gradient rectangles with borders, split lines, shadow
 * gradients and colour helpers. The static factories return Drawables that keep their parameters
 * (in the state array or a CustomDrawable tag) and read them back in draw(), so sizes resolve
 * against the bounds only at paint time. The sign methods are instance methods because they share
 * one DrawPaint made by init(). drawSign chooses between the image path (getSignImage then
 * drawSignImage) and the glyph path (drawSingFont with signChars). The getImageBack wrappers
 * recolour another drawable through an offscreen bitmap.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.intr.InterestRequestItem;

public class DrawUtil
{
    /**
     * Bit flags for getRectBorder's borderType: they are ORed to choose sides, so TYPE_BORDER_ALL
     * is 0x1|0x2|0x4|0x8 = 0xF and draws all four lines.
     */
    public static final int TYPE_BORDER_LEFT = 0x1;
    public static final int TYPE_BORDER_TOP = 0x2;
    public static final int TYPE_BORDER_RIGHT = 0x4;
    public static final int TYPE_BORDER_BOTTOM = 0x8;
    public static final int TYPE_BORDER_ALL = TYPE_BORDER_LEFT
            | TYPE_BORDER_TOP | TYPE_BORDER_RIGHT | TYPE_BORDER_BOTTOM;

    /**
     * Font level handed to ResourceManager.getFontSize by drawSign; the expression evaluates to
     * -5.
     */
    public static final int SIZE_SING_FONT = -2 - 3;
    /**
     * Scale for sign images when no explicit size is given: an image 40 px wide is drawn 30 px
     * square.
     */
    public static final float RATE_SING_IMAGE = 0.75f;

    /**
     * Shared by drawSignImage and drawSingFont. It is created in init, which the constructor
     * calls, so it exists before any draw call.
     */
    DrawPaint paint;
    Path path = new Path();

    /**
     * Glyph table indexed by sign type: slots 0 and 9 are spaces and slots 1 to 8 come from hex
     * strings parsed with radix 16. drawSingFont bounds-checks type against this array's length.
     */
    char[] signChars = new char[] { ' ',
            (char) Integer.parseInt(InterestRequestItem.decodeString(""), 16),
            (char) Integer.parseInt(GridDataCell.decodeString(""), 16),
            (char) Integer.parseInt(InterestRequestItem.decodeString(""), 16),
            (char) Integer.parseInt(GridDataCell.decodeString(""), 16),
            (char) Integer.parseInt(InterestRequestItem.decodeString(""), 16),
            (char) Integer.parseInt(GridDataCell.decodeString(""), 16),
            (char) Integer.parseInt(InterestRequestItem.decodeString(""), 16),
            (char) Integer.parseInt(GridDataCell.decodeString(""), 16), ' ' };

    public DrawUtil(Context cxt)
    {
        init(cxt);
    }

    public void init(Context cxt)
    {
        paint = new DrawPaint(cxt);

    }

    /**
     * Left-pointing triangle. Pass -1 for w or h to take that dimension from the bounds when
     * drawn.
     */
    public static Drawable getArrowLeft(int w, int h, int color)
    {
        // A plain Drawable has no tag, so the three parameters travel in the state array set below
        // and are read back with getState().
        Drawable dr = new Drawable()
        {
            @Override
            public void setAlpha(int alpha)
            {
            }

            @Override
            public void setColorFilter(ColorFilter cf)
            {
            }

            @Override
            public int getOpacity()
            {
                // 0 is PixelFormat.UNKNOWN; alpha and colour filters are ignored by these empty
                // overrides.
                return 0;
            }

            @Override
            public void draw(Canvas c)
            {
                int[] arr = getState();
                int w = arr[0];
                int h = arr[1];
                int color = arr[2];
                Rect rc = getBounds();
                // -1 means fill the bounds in that direction. Bounds width is used rather than
                // their position, so the path still starts at the canvas origin.
                if (w == -1)
                    w = rc.width();
                if (h == -1)
                    h = rc.height();

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(color);
                p.setStrokeWidth(1);
                Path path = new Path();

                // Apex at the left middle: with w=10, h=8 the vertices are (10,0), (0,4) and
                // (10,8). h/2 is integer division, so for odd h the apex sits half a pixel high.
                path.moveTo(w, 0);
                path.lineTo(0, h / 2);
                path.lineTo(w, h);
                path.close();

                c.drawPath(path, p);

            }
        };

        // Stored after creation so draw() can read w, h and colour; they are not evaluated until
        // the drawable is painted.
        dr.setState(new int[] { w, h, color });
        return dr;
    }

    /**
     * Mirror of getArrowLeft, but the parameters are kept through CustomDrawable's tag instead of
     * the state array.
     */
    public static Drawable getArrowRight(int w, int h, int color)
    {
        CustomDrawable dr = new CustomDrawable()
        {
            @Override
            public void setAlpha(int alpha)
            {
            }

            @Override
            public void setColorFilter(ColorFilter cf)
            {
            }

            @Override
            public int getOpacity()
            {
                return 0;
            }

            @Override
            public void draw(Canvas c)
            {
                int[] arr = getTagArrayInt();
                int w = arr[0];
                int h = arr[1];
                int color = arr[2];
                Rect rc = getBounds();
                if (w == -1)
                    w = rc.width();
                if (h == -1)
                    h = rc.height();

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(color);
                p.setStrokeWidth(1);
                Path path = new Path();

                // Apex at the right middle: with w=10, h=8 the vertices are (0,0), (10,4) and
                // (0,8).
                path.moveTo(0, 0);
                path.lineTo(w, h / 2);
                path.lineTo(0, h);
                path.close();

                c.drawPath(path, p);

            }
        };

        dr.setTagForCustom(new int[] { w, h, color });
        return dr;
    }

    public static Drawable getArrowTop(int w, int h, int color)
    {
        CustomDrawable dr = new CustomDrawable()
        {
            @Override
            public void setAlpha(int alpha)
            {
            }

            @Override
            public void setColorFilter(ColorFilter cf)
            {
            }

            @Override
            public int getOpacity()
            {
                return 0;
            }

            @Override
            public void draw(Canvas c)
            {
                int[] arr = getTagArrayInt();
                int w = arr[0];
                int h = arr[1];
                int color = arr[2];
                Rect rc = getBounds();
                if (w == -1)
                    w = rc.width();
                if (h == -1)
                    h = rc.height();

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(color);
                p.setStrokeWidth(1);
                Path path = new Path();

                // Apex at the top centre: with w=10, h=8 the vertices are (5,0), (10,8) and (0,8).
                path.moveTo(w / 2, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();

                c.drawPath(path, p);

            }
        };

        dr.setTagForCustom(new int[] { w, h, color });
        return dr;
    }

    public static Drawable getArrowBottom(int w, int h, int color)
    {
        CustomDrawable dr = new CustomDrawable()
        {
            @Override
            public void setAlpha(int alpha)
            {
            }

            @Override
            public void setColorFilter(ColorFilter cf)
            {
            }

            @Override
            public int getOpacity()
            {
                return 0;
            }

            @Override
            public void draw(Canvas c)
            {
                int[] arr = getTagArrayInt();
                int w = arr[0];
                int h = arr[1];
                int color = arr[2];
                Rect rc = getBounds();
                if (w == -1)
                    w = rc.width();
                if (h == -1)
                    h = rc.height();

                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                p.setColor(color);
                p.setStrokeWidth(1);
                Path path = new Path();

                // Apex at the bottom centre: with w=10, h=8 the vertices are (0,0), (10,0) and
                // (5,8).
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2, h);
                path.close();

                c.drawPath(path, p);

            }
        };

        dr.setTagForCustom(new int[] { w, h, color });
        return dr;
    }



    /**
     * resId is not read. Because isSignImage returns true, the image branch runs and drawSingFont
     * is not reached from here.
     */
    public void drawSign(Canvas c, int resId, int type, int x, int y, int w, int h, Paint.Align align)
    {
        if (isSignImage())
            drawSignImage(c, type, x, y, w, h, align);
        else
            drawSingFont(c, SIZE_SING_FONT, type, x, y, w, h, align);
    }

    public boolean isSignImage()
    {
        return true;
    }

    /**
     * Maps sign types 1 to 8 to a coloured or white image name. Any other type leaves resName null
     * before the lookup.
     */
    private BitmapDrawable getSignImage(int type, boolean isNoColor)
    {
        String resName = null;
        switch (type)
        {
            case 1:
                resName = !isNoColor ? "ctl_img_rise.png" : "ctl_img_rise_white.png";
                break;
            case 2:
                resName = !isNoColor ? "ctl_img_upper.png" : "ctl_img_upper_white.png";
                break;
            case 3:
                resName = !isNoColor ? "ctl_img_rise_same.png" : "ctl_img_rise_same_white.png";
                break;
            case 4:
                resName = !isNoColor ? "ctl_img_upper_same.png": "ctl_img_upper_same_white.png";
                break;
            case 5:
                resName = !isNoColor ? "ctl_img_fall.png" : "ctl_img_fall_white.png";
                break;
            case 6:
                resName = !isNoColor ? "ctl_img_lower.png" : "ctl_img_lower_white.png";
                break;
            case 7:
                resName = !isNoColor ? "ctl_img_fall_same.png" : "ctl_img_fall_same_white.png";
                break;
            case 8:
                resName = !isNoColor ? "ctl_img_lower_same.png": "ctl_img_lower_same_white.png";
                break;
        }

        return (BitmapDrawable) ResourceManager.getSingleImage(resName, true);
    }

    /**
     * Fits a sign image into the box (x, y, w, h) with separate horizontal and vertical alignment.
     * A nonzero overSize sets both the drawn width and height.
     */
    public void drawSignImage(Canvas c, int type, boolean isNoColor, int x, int y, int w, int h, Paint.Align align, int alignV, int overSize)
    {
        c.save();
        BitmapDrawable dr = getSignImage(type, isNoColor);
        if (dr == null)
            return;

        // The source rectangle and both scaled sizes are built from the intrinsic width, so the
        // image is treated as square.
        Rect src = new Rect(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicWidth());
        Rect dest = new Rect();

        int iw = (int) (dr.getIntrinsicWidth() * RATE_SING_IMAGE);
        int ih = (int) (dr.getIntrinsicWidth() * RATE_SING_IMAGE);
        // When overSize is 0, both sides become the scaled width; otherwise both become overSize.
        // From here on overSize is the drawn width. Example: intrinsic width 40 gives iw 30, so
        // overSize = ih = 30.
        if (overSize != 0)
            ih = overSize;
        else
            iw = overSize = iw;

        // Centred offsets within the box: for x=0, w=100, h=50 and a 30 px image, vx is 35 and vy
        // is 10.
        int vy = y + (h - ih) / 2;
        int vx = x + (w - overSize) / 2;

        // LEFT keeps x, CENTER uses vx, and RIGHT pins the image's right edge to x+w (70 in the
        // example above).
        if (align != Paint.Align.LEFT)
        {
            if (align == Paint.Align.CENTER)
                x = vx;
            else
                x = x + w - overSize;
        }
        // TOP keeps y and BOTTOM pins to y+h-ih. Any other gravity, including the CENTER_VERTICAL
        // the wrappers pass, centres vertically.
        if (alignV != Gravity.TOP)
        {
            if (alignV == Gravity.BOTTOM)
                y = y + h - ih;
            else
                y = vy;
        }

        dest.set(x, y, x + overSize, y + ih);
        c.drawBitmap(dr.getBitmap(), src, dest, paint);
        c.restore();
    }

    /**
     * Glyph version of the sign: draws the single char signChars[type] with the shared paint.
     * Types outside 0 to 9 draw nothing.
     */
    public void drawSingFont(Canvas c, int fontLevel, int type, int x, int y, int w, int h, Paint.Align align)
    {
        if (type < 0 || type >= signChars.length)
            return;

        c.save();
        paint.setTextSize(ResourceManager.getFontSize(fontLevel));
        paint.setTypeface(ResourceManager.getFont());
        // The width used for horizontal alignment comes from one fixed decoded string rather than
        // from the glyph being drawn, so every type is placed the same way.
        int tw = (int) paint.getTextWidth(InterestRequestItem.decodeString(""));
        int th = h;
        int ta = 1;
        int tava = 4;

        // The baseline offset within height h comes from DrawPaint.getTextAlignPos with the codes
        // 4 and 1.
        int toty = y + (int) paint.getTextAlignPos(tava, ta, th);

        if (align != Paint.Align.LEFT)
        {
            if (align == Paint.Align.CENTER)
                x += (w - tw) / 2;
            else
                x = x + w - tw;
        }

        // Types 1 to 4 take colour 20 and types 5 to 8 take colour 21. For 0 and 9 the paint keeps
        // whatever colour it last had.
        switch (type)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                paint.setColor(ResourceManager.getColor(20));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                paint.setColor(ResourceManager.getColor(21));
                break;
        }

        c.drawText(signChars, type, 1, x, toty, paint);
        c.restore();
    }

    /**
     * Coloured sign image, vertically centred, sized by RATE_SING_IMAGE.
     */
    public void drawSignImage(Canvas c, int type, int x, int y, int w, int h, Paint.Align align)
    {
        drawSignImage(c, type, false, x, y, w, h, align, Gravity.CENTER_VERTICAL, 0);
    }

    /**
     * Same as drawSignImage but chooses the white image set.
     */
    public void drawNoSignImage(Canvas c, int type, int x, int y, int w, int h, Paint.Align align)
    {
        drawSignImage(c, type, true, x, y, w, h, align, Gravity.CENTER_VERTICAL, 0);
    }

    /**
     * fontLevel is ignored. This always draws the white image variant.
     */
    public void drawSignNoColor(Canvas c, int fontLevel, int type, int x, int y, int w, int h, Paint.Align align)
    {
        drawNoSignImage(c, type, x, y, w, h, align);
    }

    /**
     * Solid fill: the same colour is passed as both gradient stops.
     */
    public static Drawable getRoundRectBorder(int round, int fill, int border,
            int borderSize)
    {
        int[] colors = new int[] { fill, fill };
        return getGradientRoundRectBorder(round, colors, border, borderSize);
    }

    public static Drawable getGradientRoundRectBorder(int round, int top,
            int bottom, int border, int borderSize)
    {
        int[] colors = new int[] { top, bottom };
        return getGradientRoundRectBorder(round, colors, border, borderSize);
    }

    /**
     * Per-corner variant. GradientDrawable reads radii as four x/y pairs starting at the top-left
     * and going clockwise.
     */
    public static Drawable getGradientRoundRectBorder(float[] radii, int[] colors,
            int border, int borderSize)
    {
        // The stroke width is passed through Util.calcResize before use, in the same way as the
        // single-radius overload below.
        borderSize = Util.calcResize(borderSize, 1);
        GradientDrawable grd = new GradientDrawable(Orientation.TOP_BOTTOM,
                colors);

        grd.setStroke(borderSize, border);
        grd.setCornerRadii(radii);
        return grd;
    }

    public static Drawable getGradientRoundRectBorder(int round, int[] colors,
            int border, int borderSize)
    {
        borderSize = Util.calcResize(borderSize, 1);
        GradientDrawable grd = new GradientDrawable(Orientation.TOP_BOTTOM,
                colors);

        grd.setStroke(borderSize, border);
        grd.setCornerRadius(round);
        return grd;
    }

	/**
	 * The int array and resName are given to the CustomDrawable tag; the value returned is
	 * whatever getDrawableImg holds afterwards.
	 */
	public static Drawable getImageBack(String resName, final int type)
	{
		CustomDrawable drawable = new CustomDrawable()
		{
			@Override
			public void draw(Canvas canvas)
			{
				// Same recolouring as the Drawable overload below; see that draw() for the steps.
				Drawable back = getDrawableImg();
				if (back == null)
					return;

				Paint paint = new Paint();
				Rect rcRang = getBounds();
				int w = rcRang.right;
				int h = rcRang.bottom;

				if (w > 0 && h > 0)
				{
					int []ary = getTagArrayInt();
					switch (ary[0])
					{
						case 0:
							back.clearColorFilter();
							break;
						case 1:
							back.setColorFilter(Color.argb(125, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
							break;
						case 2:
							back.setColorFilter(Color.argb(77, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
							break;
					}

					Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
					Canvas c = new Canvas(bmp);

					back.setBounds(0, 0, w, h);
					back.draw(c);

					canvas.drawBitmap(bmp, 0, 0, paint);
				}
			}
		};

		drawable.setTagForCustom(new int[] { type }, resName);
		return drawable.getDrawableImg();
	}

	/**
	 * Wraps image so it is painted with a tint chosen by type: 0 plain, 1 darkened, 2 lightened.
	 */
	public static Drawable getImageBack(Drawable image, final int type)
	{
		CustomDrawable drawable = new CustomDrawable()
		{
			@Override
			public void draw(Canvas canvas)
			{
				// With no wrapped image nothing is drawn.
				Drawable back = getDrawableImg();
				if (back == null)
					return;

				Paint paint = new Paint();
				Rect rcRang = getBounds();
				// Right and bottom are used as the size, so the bounds are assumed to start at the
				// origin. Empty bounds skip drawing, which also keeps createBitmap from getting a
				// zero size.
				int w = rcRang.right;
				int h = rcRang.bottom;

				if (w > 0 && h > 0)
				{
					int []ary = getTagArrayInt();
					// The filter is set on the wrapped drawable itself, and it can be shared
					// (getColorToDrawable wraps one with types 1 and 0). Case 0 therefore clears
					// any filter another wrapper left. Type 1 overlays black at alpha 125; type 2
					// overlays white at alpha 77. Both use SRC_ATOP, so only opaque pixels are
					// tinted.
					switch (ary[0])
					{
						case 0:
							back.clearColorFilter();
							break;
						case 1:
							back.setColorFilter(Color.argb(125, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
							break;
						case 2:
							back.setColorFilter(Color.argb(77, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
							break;
					}

					// A new ARGB_8888 bitmap is allocated on every draw, and the image is rendered
					// into it at full bounds size before being copied to the target canvas.
					Bitmap bmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
					Canvas c = new Canvas(bmp);

					back.setBounds(0, 0, w, h);
					back.draw(c);

					canvas.drawBitmap(bmp, 0, 0, paint);
				}
			}
		};

		drawable.setTagForCustom(new int[] { type });
		drawable.setDrawableImg(image);
		return drawable;
	}

    /**
     * All eight radii are equal, and the null inset arguments make the shape a solid filled
     * rounded rectangle with no inner cutout.
     */
    public static ShapeDrawable getRoundRectFill(int round, int fill)
    {
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[] {
                round, round, round, round, round, round, round, round }, null,
                null));
        shape.getPaint().setColor(fill);
        return shape;
    }

    /**
     * Border-only variant with no image on top.
     */
    public static Drawable getRectBorder(int fill, int border, int borderSize,
            int borderType)
    {
        return getRectBorder(null, fill, border, borderSize, borderType);
    }

    /**
     * Fills the bounds, strokes the sides chosen by borderType, and then paints image (if any)
     * over them.
     */
    public static Drawable getRectBorder(Drawable image, int fill, int border,
            int borderSize, int borderType)
    {
        CustomDrawable drawable = new CustomDrawable()
        {
            @Override
            public void draw(Canvas canvas)
            {
                Rect rc = getBounds();
                int[] array = getTagArrayInt();
                Drawable back = getDrawableImg();

                int w = rc.right;
                int h = rc.bottom;
                // The tag order is fill, border, scaled border size, border type, which matches
                // setTagForCustom below.
                int fill = array[0];
                int border = array[1];
                int borderSize = array[2];
                int borderType = array[3];

                Paint p = new Paint();

                p.setStyle(Paint.Style.FILL);
                p.setColor(fill);
                // drawPaint fills the entire canvas clip, not only the bounds.
                canvas.drawPaint(p);

                p.setStrokeWidth(borderSize);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(border);

                // A stroke is centred on its line, so thicker borders on the left and top are
                // moved in by 1 px. Right and bottom always sit at w-1 and h-1.
                int bs = borderSize > 1 ? 1 : 0;
                if ((borderType & TYPE_BORDER_LEFT) != 0)
                    canvas.drawLine(bs, 0, bs, h, p);
                if ((borderType & TYPE_BORDER_TOP) != 0)
                    canvas.drawLine(0, bs, w, bs, p);
                if ((borderType & TYPE_BORDER_RIGHT) != 0)
                    canvas.drawLine(w - 1, 0, w - 1, h, p);
                if ((borderType & TYPE_BORDER_BOTTOM) != 0)
                    canvas.drawLine(0, h - 1, w, h - 1, p);

                // The image is drawn last through an offscreen bitmap, so its opaque pixels cover
                // the fill and border lines.
                if (back != null)
                {
                    Bitmap btmp = Bitmap.createBitmap(w, h, Config.ARGB_8888);
                    Canvas btmpCanvas = new Canvas(btmp);
                    back.setBounds(0, 0, w, h);
                    back.draw(btmpCanvas);

                    canvas.drawBitmap(btmp, 0, 0, p);
                }
            }
        };

        drawable.setTagForCustom(new int[] { fill, border,
                Util.calcResize(borderSize, 1), borderType });
        drawable.setDrawableImg(image);
        return drawable;
    }

    /**
     * Two-tone separator: lineType 0 splits the bounds into top and bottom halves, lineType 1 into
     * left and right halves. Other values draw nothing.
     */
    public static Drawable getDrawLine(int lineType)
    {
        CustomDrawable drawable = new CustomDrawable()
        {
            @Override
            public void draw(Canvas canvas)
            {
                Rect rcRang = getBounds();
                int[] ary = getTagArrayInt();
                int w = rcRang.right;
                int h = rcRang.bottom;
                int lineType = ary[0];

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(255, 102, 102, 102));
                // setAlpha after setColor replaces the 255 alpha: 256/3 gives 85 for the dark grey
                // half, and twice that gives 170 for the white half.
                paint.setAlpha(256 / 3);

                switch (lineType)
                {
                    case 0:
                        canvas.drawRect(0, 0, w, h / 2, paint);
                        break;
                    case 1:
                        canvas.drawRect(0, 0, w / 2, h, paint);
                        break;
                }

                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setAlpha((256 / 3) * 2);

                switch (lineType)
                {
                    case 0:
                        canvas.drawRect(0, h / 2, w, h, paint);
                        break;
                    case 1:
                        canvas.drawRect(w / 2, 0, w, h, paint);
                        break;
                }
            }
        };

        drawable.setTagForCustom(new int[] { lineType });
        return drawable;
    }

    /**
     * Builds a state drawable from one colour (solid) or two (vertical gradient). The darkened
     * wrapper is passed first and third, the untinted one second.
     */
    public static Drawable getColorToDrawable(int selColor, int selColor_h)
    {
        CtlStateDrawable drb = new CtlStateDrawable();
        Drawable ds = null;
        Drawable dss = null;

        int csize = 5;
        // The check is on the signed int. An ARGB colour with alpha of 0x80 or more is negative,
        // so such a selColor falls to the gradient branch, which borders with selColor_h.
        if (selColor > 0 && selColor_h <= 0)
        {
            ds = getRoundRectBorder(csize, selColor,
                    getBorderColor(selColor), 1);
        }
        else
        {
            ds = getGradientRoundRectBorder(csize, selColor, selColor_h,
                    getBorderColor(selColor_h), 1);
        }

        // Both wrappers share ds. The type 0 wrapper clearing the filter is what stops the type 1
        // darkening from showing in its state.
        dss = getImageBack(ds, 1);
        drb.setDrawable(dss, getImageBack(ds, 0), dss);

        return drb;
    }

    /**
     * Semi-transparent border one step darker per channel: (200,150,100) gives alpha 100 with
     * (199,149,99).
     */
    public static int getBorderColor(int setColor)
    {
        return Color.argb(100, Color.red(setColor) - 1,
                Color.green(setColor) - 1, Color.blue(setColor) - 1);
    }

    /**
     * Scales the HSV value (brightness) by weight while keeping hue and saturation. HSVToColor
     * returns an opaque colour, so the input alpha is dropped.
     */
    public static int RGBToHSV(int RGB, float weight)
    {
        float[] hsv = new float[3];

        Color.RGBToHSV(Color.red(RGB), Color.green(RGB), Color.blue(RGB), hsv);
        hsv[2] = hsv[2] * weight;
        return Color.HSVToColor(hsv);
    }

    /**
     * Multiplies each RGB channel by rate and truncates: (200,100,50) at 0.5 gives (100,50,25).
     * The result is opaque.
     */
    public static int rateRGB(int rgb, float rate)
    {
        return Color.rgb((int) (Color.red(rgb) * rate),
                (int) (Color.green(rgb) * rate), (int) (Color.blue(rgb) * rate));
    }

    /**
     * Defaults to a fade from fully opaque to fully transparent.
     */
    public static Drawable getShadowDrawable(int tag, int color)
    {
        return getShadowDrawable(tag, 255, 0, color);
    }

    /**
     * tag 0 to 3 selects left-to-right, top-to-bottom, right-to-left or bottom-to-top. Any other
     * tag keeps LEFT_RIGHT. top and bottom are the start and end alpha.
     */
    public static Drawable getShadowDrawable(int tag, int top, int bottom,
            int color)
    {
        GradientDrawable gd = null;
        Orientation orientation = Orientation.LEFT_RIGHT;

        switch (tag)
        {
            case 0:
                orientation = Orientation.LEFT_RIGHT;
                break;
            case 1:
                orientation = Orientation.TOP_BOTTOM;
                break;
            case 2:
                orientation = Orientation.RIGHT_LEFT;
                break;
            case 3:
                orientation = Orientation.BOTTOM_TOP;
                break;
        }

        // Both stops share color's RGB and differ only in alpha, so the gradient fades one colour.
        int[] colors = new int[] {
                Color.argb(top, Color.red(color), Color.green(color),
                        Color.blue(color)),
                Color.argb(bottom, Color.red(color), Color.green(color),
                        Color.blue(color)) };

        gd = new GradientDrawable(orientation, colors);
        return gd;
    }

    // XORs each character with 0x55 or 0x43, alternating from the last character backwards.
    public static String decodeXorString(Object s)
    {
    	// The cast fails for anything that is not a String, and a null argument fails on length().
    	String string = (String)s;
        char[] chs = new char[string.length()];
        int x = chs.length - 1;
        int y = 0x55;
        int z = 0x43;

        // The key is chosen by distance from the end, not from the start: for a length-3 string,
        // index 2 uses 0x55, index 1 uses 0x43 and index 0 uses 0x55 again. XOR is its own
        // inverse, so running the result through again restores the input.
        for (int i = x; i >= 0; i--)
        {
            chs[i] = (char) (string.charAt(i) ^ ((x - i) % 2 == 0 ? y : z));
        }

        return new String(chs);
    }
}
