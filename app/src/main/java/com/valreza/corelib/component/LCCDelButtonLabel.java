/*
 * Draws a text label with up to three square icons and reports taps on them to a listener. The
 * head icon sits inside the left padding, and the delete and tail icons sit past the right
 * padding. Each icon setter stores a bitmap, a size and a margin and clears the icon's target
 * rectangle, and `onLayout` then recomputes it. `onDraw` paints the text, the icons and a
 * half-transparent dimmed overlay on whatever is pressed. `onTouchEvent` records the pressed area
 * on down and, on up, calls the listener for that area if the finger is still inside it.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanririo.dc;

import java.lang.ref.WeakReference;

public class LCCDelButtonLabel extends TextView {
    /**
     * Held weakly, so the view does not keep the listener alive. If the listener has been
     * collected, taps are dropped silently.
     */
    protected WeakReference<ButtonAreaListener> delegate;

    /**
     * Added to the top compound padding only while `onDraw` runs the superclass drawing. It stays
     * zero otherwise, so measuring and layout never see it.
     */
    protected int topOffset = 0;

    protected Bitmap dimmedImage = null;

    protected Bitmap headImage = null;
    protected Point headPoint = null;
    protected int headMargin = 0;
    protected Bitmap tailImage = null;
    protected Point tailPoint = null;
    protected int tailMargin = 0;
    protected Bitmap delImage = null;
    protected Point delPoint = null;
    protected int delMargin = 0;

    protected Rect headRect = new Rect();
    protected Rect tailRect = new Rect();
    protected Rect delRect = new Rect();
    protected Rect wholeRect = new Rect();

    protected Rect headSrcRect = new Rect();
    protected Rect tailSrcRect = new Rect();
    protected Rect delSrcRect = new Rect();
    /**
     * Each source rectangle covers the whole bitmap, so the image is stretched to its target
     * rectangle. A null bitmap gives an empty source rectangle.
     */
    protected Rect dimmedSrcRect = new Rect();

    protected boolean headPressed = false;
    protected boolean tailPressed = false;
    protected boolean delPressed = false;
    protected boolean wholePressed = false;

    public boolean enabled = true;

    protected Paint paint = new Paint();

    public LCCDelButtonLabel(Context context) {
        super(context);
    }

    public void setDelegate(ButtonAreaListener delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    public void setDimmedImage(Bitmap image) {
        dimmedImage = image;

        if (dimmedImage == null) {
            dimmedSrcRect.set(0, 0, 0, 0);
        } else {
            dimmedSrcRect.set(0, 0, dimmedImage.getWidth(), dimmedImage.getHeight());
        }
    }

    public void setHeadImage(Bitmap image, int size, int margin) {
        headImage = image;

        // The icon is square: `size` is used for both width and height.
        headPoint = new Point(size, size);
        headMargin = margin;

        if (headImage == null) {
            headSrcRect.set(0, 0, 0, 0);
        } else {
            headSrcRect.set(0, 0, headImage.getWidth(), headImage.getHeight());
        }

        // The target rectangle stays empty until the next `onLayout`. Until then `contains` is
        // false and the icon is neither drawn in place nor tappable.
        headRect.set(0, 0, 0, 0);
    }

    public void setTailImage(Bitmap image, int size, int margin) {
        tailImage = image;

        tailPoint = new Point(size, size);
        tailMargin = margin;

        if (tailImage == null) {
            tailSrcRect.set(0, 0, 0, 0);
        } else {
            tailSrcRect.set(0, 0, tailImage.getWidth(), tailImage.getHeight());
        }

        tailRect.set(0, 0, 0, 0);
    }

    public void setDelImage(Bitmap image, int size, int margin) {
        delImage = image;

        delPoint = new Point(size, size);
        delMargin = margin;

        if (delImage == null) {
            delSrcRect.set(0, 0, 0, 0);
        } else {
            delSrcRect.set(0, 0, delImage.getWidth(), delImage.getHeight());
        }

        delRect.set(0, 0, 0, 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // This can run from the superclass constructor before the rectangle fields are
        // initialized, which is why they are checked for null. Changing the text also empties the
        // icon rectangles until the next layout.
        super.setText(text, type);

        if (headRect != null) {
            headRect.set(0, 0, 0, 0);
        }
        if (tailRect != null) {
            tailRect.set(0, 0, 0, 0);
        }
        if (delRect != null) {
            delRect.set(0, 0, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;

        wholeRect.set(0, 0, width, height);

        if (headImage != null) {
            // The icon ends `headMargin` left of where the text starts. For example, paddingLeft
            // 60, margin 8, size 40 and height 50 give (12, 5, 52, 45).
            headRect.set(getPaddingLeft() - headMargin - headPoint.x, (height - headPoint.y) / 2,
                    getPaddingLeft() - headMargin, (height + headPoint.y) / 2);
        }
        if (tailImage != null) {
            // The tail icon sits right of the delete icon, past both margins. Without a delete
            // icon size, no space is left for it.
            int delWidth = delPoint != null ? delPoint.x + delMargin : 0;
            // `delPoint` is set by any call to `setDelImage`, even one with a null bitmap, so that
            // space is still reserved. For example, width 300, paddingRight 100, tailMargin 4,
            // tail size 40 and delete size 40 with margin 8 give left 252 and right 292.
            tailRect.set(width - getPaddingRight() + tailMargin + delWidth, (height - tailPoint.y) / 2,
                    width - getPaddingRight() + tailPoint.x + tailMargin + delWidth, (height + tailPoint.y) / 2);
        }
        if (delImage != null) {
            // The delete icon begins `delMargin` past the right edge of the text area. With the
            // numbers above it spans 208 to 248.
            delRect.set(width - getPaddingRight() + delMargin, (height - delPoint.y) / 2,
                    width - getPaddingRight() + delPoint.x + delMargin, (height + delPoint.y) / 2);
        }
    }

    @Override
    public int getCompoundPaddingTop() {
        // Pushes the text down by the offset set in `onDraw`.
        return super.getCompoundPaddingTop() + topOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the text vertically while the canvas is taller than the measured view
        if (canvas.getHeight() > getMeasuredHeight()) {
            topOffset = (canvas.getHeight() - getMeasuredHeight()) / 2;
        }

        super.onDraw(canvas);

        // Reset right after drawing so later padding queries return the real value.
        topOffset = 0;

        if (headImage != null) {
            // The alpha is restored for each icon because a previous overlay may have left it at
            // half.
            paint.setAlpha(0xff);
            canvas.drawBitmap(headImage, headSrcRect, headRect, paint);

            if (enabled && headPressed && dimmedImage != null) {
                paint.setAlpha(0x7f);
                canvas.drawBitmap(dimmedImage, dimmedSrcRect, headRect, paint);
            }
        }

        if (tailImage != null) {
            paint.setAlpha(0xff);
            canvas.drawBitmap(tailImage, tailSrcRect, tailRect, paint);

            if (enabled && tailPressed && dimmedImage != null) {
                paint.setAlpha(0x7f);
                canvas.drawBitmap(dimmedImage, dimmedSrcRect, tailRect, paint);
            }
        }

        if (delImage != null) {
            paint.setAlpha(0xff);
            canvas.drawBitmap(delImage, delSrcRect, delRect, paint);

            if (enabled && delPressed && dimmedImage != null) {
                paint.setAlpha(0x7f);
                canvas.drawBitmap(dimmedImage, dimmedSrcRect, delRect, paint);
            }
        }

        // This overlay spans the whole view, and the flag is set only when the touch started
        // outside every icon.
        if (enabled && wholePressed && dimmedImage != null) {
            paint.setAlpha(0x7f);
            canvas.drawBitmap(dimmedImage, dimmedSrcRect, wholeRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dc.ʏ̏ƌǌ(event);

        // A disabled label takes no part in the gesture and never sets pressed flags.
        if (!enabled) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Starts as a whole-area press and is cleared if the point lies in any icon.
            // Overlapping rectangles can mark several icons at once.
            wholePressed = true;

            if (headRect.contains((int) event.getX(), (int) event.getY())) {
                headPressed = true;
                wholePressed = false;
            }

            if (tailRect.contains((int) event.getX(), (int) event.getY())) {
                tailPressed = true;
                wholePressed = false;
            }

            if (delRect.contains((int) event.getX(), (int) event.getY())) {
                delPressed = true;
                wholePressed = false;
            }

            invalidate();

            // Returning true on down keeps the rest of the gesture coming to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (delegate != null && delegate.get() != null) {
                    // Areas are checked in the order head, tail, delete, whole, so only the first
                    // match fires. An area fires only if it was pressed on down and the finger is
                    // still inside it on up.
                    if (headRect.contains((int) event.getX(), (int) event.getY()) && headPressed) {
                        delegate.get().headButtonAreaClicked(this);
                    } else if (tailRect.contains((int) event.getX(), (int) event.getY()) && tailPressed) {
                        delegate.get().tailButtonAreaClicked(this);
                    } else if (delRect.contains((int) event.getX(), (int) event.getY()) && delPressed) {
                        delegate.get().deleteButtonAreaClicked(this);
                    } else if (wholeRect.contains((int) event.getX(), (int) event.getY()) && wholePressed) {
                        delegate.get().wholeAreaClicked(this);
                    }
                }
            }
            // Every gesture end clears all flags, whether a callback fired or not. Moves in
            // between leave the flags unchanged.
            headPressed = false;
            tailPressed = false;
            delPressed = false;
            wholePressed = false;

            invalidate();
        }

        // Events other than down and the gesture-ending actions fall through to `TextView`'s own
        // handling.
        return super.onTouchEvent(event);
    }
}
