/*
 * Custom view that draws one account as a large line holding the formatted account number and a
 * small line joining the job name and the account name, either stacked below or on the same
 * baseline. setAccountInfo works out the display strings once and repaints, and onDraw only reads
 * those strings and the style fields. Drawing goes through the DrawPaint passed in, and onDraw
 * changes its typeface, size, colour and underline on every draw. Colour, size and typeface
 * setters repaint at once, while the display flags, the underline setting and copyDisplayAttr only
 * show on the next redraw.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.valreza.corelib.net.util.ZipInt;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

/**
 * 계좌단위로 표시해야 하는 구간에서 계좌 정보를 표시하기 위한 용도로 사용
 * [계좌번호1]
 * [업무명1][계좌별명1]
 */
public class CtlAccountItem extends View {
    private AccountInfo accountInfo = null;
    /**
     * Cached by setAccountInfo so onDraw does no formatting; empty when no account is set and null
     * after releaseView.
     */
    private String formattedAccountNo = null;
    private String jobName = null;
    private String accountName = null;
    private DrawPaint drawPaint;
    private boolean displayProductName = true;
    private boolean displayAccountName = true;
    private boolean displayHorizontal = false;

    private int textColor = ResourceManager.getColor(5);
    /**
     * Zero keeps whatever size the DrawPaint already has; smallTextSize follows the same rule.
     */
    private float textSize = 0;
    private Typeface typeface = null;
    private boolean textBold = false;
    private boolean textUnderline = false;
    private int smallTextColor = ResourceManager.getColor(9);
    private float smallTextSize = 0;
    private int backColor = -1;


    public CtlAccountItem(Context context, DrawPaint drawPaint) {
        super(context);
        this.drawPaint = drawPaint;
        this.setBackgroundDrawable(ResourceManager.getColorDrawable(0, 0));
    }

    /**
     * When one DrawPaint is shared by several items, each onDraw overwrites its settings, so
     * nothing set on it outside this view survives a draw.
     */
    public void setDrawPaint(DrawPaint drawPaint) {
        this.drawPaint = drawPaint;
    }

    /**
     * 큰 글자 색상
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.textColor = color;
        this.invalidate();
    }

    /**
     * 큰 글자 크기
     *
     * @param size
     */
    public void setTextSize(float size) {
        this.textSize = size;
        this.invalidate();
    }

    /**
     * 큰 글자 폰트 설정
     *
     * @param typeface
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        this.invalidate();
    }

    /**
     * 배경 색상
     *
     * @param color
     */
    public void setBackColor(int color) {
        this.backColor = color;
        this.invalidate();
    }

    public void setTextUnderline(boolean bold) {
        this.textUnderline = bold;
    }

    /**
     * 하단에 표시되는 글자 색상
     *
     * @param color
     */
    public void setTextColorSmall(int color) {
        this.smallTextColor = color;
        this.invalidate();
    }

    /**
     * 하단에 표시되는 글자 크기
     *
     * @param size
     */
    public void setTextSizeSmall(float size) {
        this.smallTextSize = size;
        this.invalidate();
    }

    /**
     * Only stores the flags and does not repaint.
     */
    public void setDisplayAttr(boolean displayProductName, boolean displayAccountName) {
        this.displayProductName = displayProductName;
        this.displayAccountName = displayAccountName;
    }

    public void setDisplayProductName(boolean displayProductName) {
        this.displayProductName = displayProductName;
    }

    public void setDisplayAccountName(boolean displayAccountName) {
        this.displayAccountName = displayAccountName;
    }

    public void setDisplayHorizontal(boolean displayHorizontal) {
        this.displayHorizontal = displayHorizontal;
    }

    /**
     * Copies every style and layout field, including the DrawPaint reference, but not the account
     * data; a null argument is ignored and the view is not repainted.
     */
    public void copyDisplayAttr(CtlAccountItem _item) {
        if (_item == null) return;
        this.displayProductName = _item.displayProductName;
        this.displayAccountName = _item.displayAccountName;
        this.displayHorizontal = _item.displayHorizontal;
        this.textColor = _item.textColor;
        this.textSize = _item.textSize;
        this.typeface = _item.typeface;
        this.textBold = _item.textBold;
        this.textUnderline = _item.textUnderline;
        this.smallTextColor = _item.smallTextColor;
        this.smallTextSize = _item.smallTextSize;
        this.backColor = _item.backColor;
        this.drawPaint = _item.drawPaint;
    }

    /**
     * 계좌 정보 설정
     *
     * @param value
     */
    public void setAccountInfo(AccountInfo value) {
        // A null value sets the texts to empty strings rather than null, so onDraw skips the large
        // line through its length check.
        this.accountInfo = value;
        if (value != null) {
            formattedAccountNo = ConfigUtil.getformattedaccountno(value.getAccountNo(), value.getAopn());
            jobName = value.m_strJobName;
            accountName = value.m_strAccountName;
        } else {
            formattedAccountNo = "";
            jobName = "";
            accountName = "";
        }

        this.invalidate();
    }

    /**
     * 선정된 계좌 정보 도출
     *
     * @return
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * Clears the account and the cached strings without repainting; on a later draw the large line
     * is skipped and the null parts add nothing to the small line.
     */
    public void releaseView() {
        this.accountInfo = null;
        this.formattedAccountNo = null;
        this.jobName = null;
        this.accountName = null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Save and clip keep drawing inside the view bounds; every exit path must restore to
        // balance the save.
        canvas.save();
        // 가로 표시일 때 하단 글자는 큰 글자와 같은 기준선을 사용한다.
        float textY = 0;

        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.clipRect(rect);

        rect.left += getPaddingLeft();
        rect.top += getPaddingTop();
        rect.right -= getPaddingRight();
        rect.bottom -= getPaddingBottom();

        if (drawPaint == null) {
            canvas.restore();
            return;
        }

        // An extra inset beyond the padding: deadline narrows the left and right edges and vline
        // the top and bottom, both derived from 2.1 through Util.calcFloatResize.
        float deadline = Util.calcFloatResize(2.1f, 1);
        float vline = Util.calcFloatResize(2.1f, 0);

        rect.left += deadline;
        rect.top += vline;
        rect.right -= deadline;
        rect.bottom -= vline;

        // True when either part of the small line is shown; in stacked mode it also makes the
        // large line give up part of the height.
        boolean display = displayProductName || displayAccountName;

        // The default font is set first so that a typeface left on a shared paint by another item
        // does not carry over.
        drawPaint.setTypeface(ResourceManager.getFont());

        if (typeface != null) {
            drawPaint.setTypeface(typeface);
        }

        //큰텍스트를 먼저 처리한다.
        if (formattedAccountNo != null && formattedAccountNo.length() > 0) {
            if (textSize > 0) {
                drawPaint.setTextSize(textSize);
            }

            drawPaint.setAlignVer(4);
            float textX = rect.left;

            // In stacked mode the large line is aligned within the top 65% of the content height;
            // for example, 40px of content gives 26px.
            float subHeight = rect.height();
            if (display && !displayHorizontal) {
                subHeight = subHeight * 0.65f;
            }
            textY = rect.top + drawPaint.getTextAlignPos(1, 1, subHeight);
            // Keeps the baseline from rising above the top of the content area.
            if (textY < rect.top) {
                textY = rect.top;
            }

            drawPaint.setUnderlineText(this.textUnderline);
            // A disabled view draws the account number in the small-text colour.
            if (isEnabled()) {
                drawPaint.setColor(this.textColor);
            } else {
                drawPaint.setColor(this.smallTextColor);
            }

            canvas.drawText(formattedAccountNo, textX, textY, drawPaint);
        }
        // Resets underline and bold so the small line, and any other item drawing with the same
        // paint, starts plain.
        drawPaint.setFakeBoldText(false);
        drawPaint.setUnderlineText(false);

        if (display) {
            if (smallTextSize > 0) {
                drawPaint.setTextSize(smallTextSize);
            }
            drawPaint.setColor(this.smallTextColor);
            String smallText = "";
            float textX = rect.left;
            // In horizontal mode textY keeps the large line's baseline, or 0 if no account number
            // was drawn; stacked mode aligns the small line within the full content height.
            if (!displayHorizontal) {
                textY = rect.top + drawPaint.getTextAlignPos(3, 1, rect.height());
            }
            // The job name comes first, and the separator is added only when the account name is
            // also enabled and not null.
            if (displayProductName && jobName != null) {
                smallText += jobName;
                if (displayAccountName && accountName != null) {
                    smallText += ZipInt.decodeString("");
                }
            }
            if (displayAccountName && accountName != null) {
                smallText += accountName;
            }

            if (smallText != null) {
                // Right-aligns the small text by starting it its measured width left of the right
                // edge; with the right edge at 300 and a text width of 80, it starts at 220.
                if (displayHorizontal) {
                    float textLength = drawPaint.measureText(smallText);
                    textX = rect.right - textLength;
                }

                canvas.drawText(smallText, textX, textY, drawPaint);
            }
        }

        canvas.restore();
    }
}
