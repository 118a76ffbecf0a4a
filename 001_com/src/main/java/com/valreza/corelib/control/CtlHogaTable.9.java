package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

/**
 * 호가 테이블 표시 컨트롤
 */
public class CtlHogaTable extends CtlTable {
    final int upColor2;

    ///////////////////////////////////////////////////////////////////////////
    public class IconInfo {
        String imagePath = "";
        Drawable image = null;
        int offsetX = 0;
        int offsetY = 0;
        int marginLeft = 0;
        int marginTop = 0;
        int marginRight = 0;
        int marginBottom = 0;

        int layer = 1;
        int kind = 0;
        boolean visible = true;

        IconInfo(String imagePath, String pos, String margin, int layer, int kind, boolean visible) {
            //image
            if (!Util.isEmptyString(imagePath)) {
                this.imagePath = imagePath;
                this.image = ResourceManager.getSingleImage(imagePath, true);
            }

            //pos
            if (!Util.isEmptyString(pos)) {
                String[] idxs = pos.split(",");
                // Exactly two comma-separated parts are needed. Otherwise both offsets stay 0, and
                // a part that is not digits leaves only its own offset at 0.
                if (idxs.length == 2) {
                    if (Util.isDigit(idxs[0])) {
                        offsetX = Util.getX(Integer.parseInt(idxs[0]));
                    }
                    if (Util.isDigit(idxs[1])) {
                        offsetY = Util.getY(Integer.parseInt(idxs[1]));
                    }
                }
            }

            //margin
            if (!Util.isEmptyString(margin)) {
                String[] ss = margin.split(",");
                // Exactly four parts are needed, in the order left, top, right, bottom. Any other
                // count leaves all margins at 0.
                if (ss.length == 4) {
                    if (Util.isDigit(ss[0])) {
                        marginLeft = Util.getX(Integer.parseInt(ss[0]));
                    }
                    if (Util.isDigit(ss[1])) {
                        marginTop = Util.getY(Integer.parseInt(ss[1]));
                    }
                    if (Util.isDigit(ss[2])) {
                        marginRight = Util.getX(Integer.parseInt(ss[2]));
                    }
                    if (Util.isDigit(ss[3])) {
                        marginBottom = Util.getY(Integer.parseInt(ss[3]));
                    }
                }
            }

            this.layer = layer;
            this.kind = kind;
            this.visible = visible;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    public class CtlHogaTableOverlayCell {
        private boolean enabled = true;
        private boolean bordered = false;
        private int strokeWidth = 1;
        private int textSizeIndex = 0;
        private int fontIndex = 0;
        private boolean underline = false;

        private String text = "";
        private RectF textPadding = new RectF();
        private boolean truncate = false;
        private int horizontalAlign = Gravity.LEFT;
        private int verticalAlign = Gravity.TOP;

        private RectF margin = new RectF();
        private RectF bounds = new RectF();
        private int backgroundColor = ResourceManager.getUpColor();
        private int borderColor = ResourceManager.getUpColor();
        private int textColor = ResourceManager.getSteadyColor();
        private DrawPaint paint;

        CtlHogaTableOverlayCell(Context context) {
            this.paint = new DrawPaint(context);
        }

        void draw(Canvas canvas, RectF rectF) {
            // A disabled cell or null text draws nothing, not even the background. An empty string
            // still gets its fill and border.
            if (!this.enabled) {
                return;
            }
            if (text == null) {
                return;
            }

            // Both early returns come before save(), so every save() here is matched by the
            // restore() at the end.
            canvas.save();
            //a non-empty margin shifts the cell and sets its size
            if (this.margin.left != 0.0f || this.margin.top != 0.0f || this.margin.right != 0.0f || this.margin.bottom != 0.0f) {
                // This changes the caller's RectF in place, so the caller sees the shifted box
                // after draw returns.
                rectF.left += this.margin.left;
                rectF.top += this.margin.top;
                rectF.right = rectF.left + (this.margin.right - this.margin.left);
                rectF.bottom = rectF.top + this.margin.height();
            }

            // This keeps a reference to the same RectF object, not a copy.
            this.bounds = rectF;

            //fill
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRect(rectF, paint);
            if (this.bordered) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                paint.setStrokeWidth(Util.calcFloatResize(strokeWidth, 0));
                canvas.drawRect(rectF, paint);
            }

            //text
            paint.setColor(textColor);
            paint.setUnderlineText(underline);
            paint.setTextSize((int) ResourceManager.getFontSize(textSizeIndex));
            paint.setTypeface(ResourceManager.getFont(fontIndex));
            float x = rectF.left;
            float y = rectF.top;
            float cx = rectF.right - rectF.left;
            float cy = rectF.bottom - rectF.top;

            //align x
            if (this.horizontalAlign == Gravity.LEFT) {
                // The text is always drawn left-aligned, so x is always the left edge of the text
                // and each branch works out that edge itself.
                paint.setTextAlign(Paint.Align.LEFT);
                x += this.textPadding.left;
            } else if (this.horizontalAlign == Gravity.CENTER_HORIZONTAL) {
                paint.setTextAlign(Paint.Align.LEFT);
                // The measured width is truncated to an int. With a cell 100 wide and text 37.6
                // wide, the offset is (100-37)/2 = 31.5, stored as 31.
                x += (int) ((cx - (int) paint.getTextWidth(text)) / 2.0f);
            } else if (this.horizontalAlign == Gravity.RIGHT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = x + cx - (int) paint.getTextWidth(text);
            }

            //align y
            if (this.verticalAlign == Gravity.TOP) {
                y = y + this.textPadding.top;
                y = y + paint.getTextAlignPos(1, 1, cy);
            } else if (this.verticalAlign == Gravity.CENTER_VERTICAL) {
                y = y + paint.getTextAlignPos(4, 1, cy);
            } else if (this.verticalAlign == Gravity.BOTTOM) {
                y = y + paint.getTextAlignPos(3, 1, cy - this.textPadding.bottom);
            } else {
                y = y + paint.getTextAlignPos(4, 1, cy);
            }

            String bufferStr = text;
            if (truncate) {
                bufferStr = paint.getTruncateText((int) (cx - x), text);
            }
            canvas.drawText(bufferStr, x, y, paint);
            canvas.restore();
        }
    }

}
