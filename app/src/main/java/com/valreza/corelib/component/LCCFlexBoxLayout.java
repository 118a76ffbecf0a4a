/*
 * Arranges delete-button labels into wrapping rows inside a view group, shifts each row for the
 * chosen alignment and paints each label's rounded background. When auto-resize is on it also
 * changes its own height and reports the line count through the bridge control. Style setters
 * store their values in fields and call refreshLabels, which restyles every label child and then
 * requests a layout. Label click callbacks are forwarded to the bridge control. setBridgeControl
 * must run before layout, applyDefaultLayout or any click, because those all dereference the
 * bridge control.
 */
package com.valreza.corelib.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreza.corelib.lcmctl.LCCFlexBox;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * flex box layout
 */
public class LCCFlexBoxLayout extends ViewGroup implements ButtonAreaListener {
    /**
     * Default inset in unscaled units, used by applyDefaultLayout for every side of both the
     * bridge layout and layoutBounds.
     */
    public static final int DEFAULT_MARGIN = 5;

    // content align
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_3 = 3;
    public static final int ALIGN_4 = 4;

    // view bridge
    protected WeakReference<LCCFlexBox> bridgeControl;

    // item
    protected int textColor;
    protected int backColor;
    protected int fontSize;
    protected int itemHeight;
    protected Bitmap dimmedImage;
    protected Bitmap headImage;
    protected int headX;
    protected int headY;
    protected Bitmap tailImage;
    protected int tailX;
    protected int tailY;
    protected Bitmap delImage;
    protected int delX;
    protected int delY;

    // content
    protected int contentAlign;
    protected boolean autoResize;
    /**
     * -1 means no line limit, because onLayout only checks the limit when maxLine is not -1.
     */
    protected int maxLine;
    /**
     * Height from the previous onLayout pass; auto-resize only runs when the new height differs
     * from it.
     */
    protected int lastHeight;
    /**
     * Uncapped line count from the last resize, sent as the second value of the line-count event.
     */
    protected int previousLineCount;
    protected int minHeight;

    // layout bounds
    // gravity: item corner radius (negative: half of item height)
    protected LayoutBounds layoutBounds;

    public LCCFlexBoxLayout(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * Resets every style and layout field and replaces layoutBounds with a fresh instance, so any
     * margins or padding set earlier are lost.
     */
    public void initDefaults() {
        bridgeControl = null;

        textColor = Util.makeColor("");
        backColor = Util.makeColor("");
        fontSize = 0;
        // onLayout uses each label's measured height whenever the scaled item height is not
        // positive.
        itemHeight = -1;

        dimmedImage = null;

        headImage = null;
        headX = 0;
        headY = 0;

        tailImage = null;
        tailX = 0;
        tailY = 0;

        delImage = null;
        delX = 0;
        delY = 0;

        contentAlign = ALIGN_LEFT;
        autoResize = false;
        maxLine = -1;
        lastHeight = 0;
        previousLineCount = 0;
        minHeight = 0;

        layoutBounds = new LayoutBounds();
    }

    /**
     * Requires the bridge control to be set. The corner-radius slot (gravity) receives
     * ALIGN_CENTER's value, 2.
     */
    protected void applyDefaultLayout() {
        bridgeControl.get().__layout.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
        layoutBounds.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
        layoutBounds.setPadding(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
        layoutBounds.setGravity(ALIGN_CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs in two passes: the first places rects row by row and records how tall the content
        // is, the second shifts each row for alignment and lays out the labels.
        int currentX, currentY;

        // localLeft is where each row starts in x, localTop is the right-hand inset, localBottom
        // is the first row's y, and localRight is added below the last row.
        int localLeft = bridgeControl.get().__layout.getScaledMarginTop();
        int localTop = bridgeControl.get().__layout.getScaledMarginRight();
        int localRight = bridgeControl.get().__layout.getScaledMarginBottom();
        int localBottom = bridgeControl.get().__layout.getScaledMarginLeft();
        currentX = localLeft;
        currentY = localBottom;

        int width = r - l;
        int maxRight = width - localTop;

        int totalCount = bridgeControl.get().__flexItems.size();
        List<List<Rect>> lines = new ArrayList<>();
        List<Rect> horizontalOneLine = new ArrayList <>();
        lines.add(horizontalOneLine);

        int paddingTop = layoutBounds.getScaledPaddingLeft();
        int paddingLeft = layoutBounds.getScaledPaddingTop();
        int paddingRight = layoutBounds.getScaledPaddingRight();
        int paddingBottom = layoutBounds.getScaledPaddingBottom();
        int ith = LCCUtil.calcY(itemHeight);

        int measuredHeight = 0;

        int lineCount = 0;
        int itemCount = 0;
        for(int i = 0; i < totalCount; i++) {
            TextView element = bridgeControl.get().__flexItems.get(i).textView;

            // Children that are not delete-button labels get no rect.
            if(!(element instanceof LCCDelButtonLabel)) {
                continue;
            }

            // Once the line limit is reached, each remaining label is collapsed to an empty rect.
            if(maxLine != -1 && lineCount >= maxLine) {
                element.layout(0, 0, 0, 0);
                continue;
            }

            // A measure spec of 0 is UNSPECIFIED, so each label reports its natural size.
            element.measure(0, 0);

            boolean isProcessed = false;
            while (!isProcessed) {
                // Example: width 300 with every inset and padding 5 gives maxRight 295. Three
                // 100-wide items then test 5+110=115 and 115+110=225, both of which fit. The third
                // tests 225+110=335 and wraps to a new row.
                if (currentX + element.getMeasuredWidth() + paddingLeft + paddingRight <= maxRight) {
                    int left = currentX + paddingLeft;
                    int top = currentY + paddingTop;
                    int right = left + element.getMeasuredWidth();
                    int bottom = top + (ith > 0 ? ith : element.getMeasuredHeight());
                    Rect r1 = new Rect(left, top, right, bottom);
                    currentX += element.getMeasuredWidth() + paddingLeft + paddingRight;
                    itemCount++;

                    // Bottom of the latest placed item plus bottom padding and bottom inset. It
                    // stays 0 if nothing was placed.
                    measuredHeight = top + (ith > 0 ? ith : element.getMeasuredHeight()) + paddingBottom + localRight;
                    horizontalOneLine.add(r1);
                    isProcessed = true;
                } else {
                    lineCount++;
                    // lineCount counts wraps, so reaching the limit here collapses this label and
                    // break leaves the while loop.
                    if(maxLine != -1 && lineCount >= maxLine) {
                        element.layout(0, 0, 0, 0);
                        break;
                    }

                    // an item wider than a whole line still gets its own line
                    if(itemCount == 0) {
                        // With nothing yet on the row, the wide item is placed with its right edge
                        // clipped to the row. A fresh, still-empty row is then opened, which the
                        // second pass removes if it stays empty.
                        int left = currentX + paddingLeft;
                        int top = currentY + paddingTop;
                        int right = maxRight - localLeft - paddingLeft - paddingRight;
                        int bottom = top + (ith > 0 ? ith : element.getMeasuredHeight());
                        Rect r1 = new Rect(left, top, right, bottom);
                        measuredHeight = top + (ith > 0 ? ith : element.getMeasuredHeight()) + paddingBottom + localRight;
                        horizontalOneLine.add(r1);
                        isProcessed = true;
                    }

                    currentY += (ith > 0 ? ith : element.getMeasuredHeight()) + paddingTop + paddingBottom;
                    currentX = localLeft;
                    horizontalOneLine = new ArrayList <>();
                    lines.add(horizontalOneLine);
                    itemCount = 0;
                }
            }
        }

        // n walks __flexItems in the same order the rects were created, so the k-th rect is
        // applied to the k-th flex item.
        int n = 0;
        for(int i = 0; i < lines.size(); i++) {
            List<Rect> line = lines.get(i);

            // Removing the entry and stepping i back keeps the index on the next row.
            if(line.size() == 0) {
                lines.remove(i);
                i--;
                continue;
            }

            int offsetX = 0;
            Rect firstRect = line.get(0);
            Rect lastRect = line.get(line.size() - 1);

            int lineWidth = lastRect.right - firstRect.left;
            // Free space left on the row. Example: width 300, insets and paddings 5, and a row
            // spanning x 10 to 220 gives 300-20-210=70. Right alignment shifts by 70 and center by
            // 35. Left and the other values leave the offset at 0.
            int alignedWidth = width - localTop - localLeft - paddingLeft - paddingRight - lineWidth;

            int alignDirection = contentAlign;
            if(alignDirection == ALIGN_RIGHT) {
                offsetX = alignedWidth;
            } else if(alignDirection == ALIGN_CENTER) {
                offsetX = alignedWidth / 2;
            }

            for (int j = 0; j < line.size(); j++) {
                Rect rect = line.get(j);
                CellValidator cellInfo = bridgeControl.get().__flexItems.get(n);
                n++;

                TextView child = cellInfo.textView;
                child.layout(rect.left + offsetX, rect.top, rect.right + offsetX, rect.bottom);
                // A non-negative gravity is the corner radius. A negative one gives a pill shape:
                // for a rect 40 tall the radius is 20.
                if(layoutBounds.getScaledGravity() >= 0) {
                    LCCUtil.setBackground(child, backColor, layoutBounds.getScaledGravity());
                } else {
                    LCCUtil.setBackground(child, backColor, (rect.bottom - rect.top) / 2);
                }
            }
        }

        // lastHeight is updated before this.layout, so any onLayout that call triggers sees no
        // change and does not resize again.
        if(measuredHeight != lastHeight && autoResize) {
            LayoutParams params = getLayoutParams();
            params.height = measuredHeight;
            // Scaled minHeight acts as the floor for the new height.
            if(LCCUtil.calcY(minHeight) > params.height) {
                params.height = LCCUtil.calcY(minHeight);
            }
            lastHeight = measuredHeight;
            this.layout(l, t, r, t + params.height);

            if(bridgeControl != null) {
                LCCFlexBox control = bridgeControl.get();

                String onEvent = UpdateUtil.decodeString("");
                String event = JSONUtil.getStringValue("");
                String format = UpdateUtil.decodeString("");

                int lineCnt = 0;
                if(maxLine != -1) {
                    // The reported count is capped at maxLine, while previousLineCount stores the
                    // uncapped number of rows.
                    lineCnt = (lines.size() > maxLine) ? (maxLine) : lines.size();
                } else {
                    lineCnt = lines.size();
                }

                control.fireEvent(onEvent, event, String.format(format, lineCnt, previousLineCount));
            }
            previousLineCount = lines.size();
        }
        // Also records the height when auto-resize is off, so that turning auto-resize on later
        // compares against the current content.
        lastHeight = measuredHeight;
    }

    public void setBridgeControl(LCCFlexBox flexBox) {
        bridgeControl = new WeakReference <>(flexBox);
    }

    /**
     * set item margins
     */
    public void setItemMargin(int horizontal, int vertical, int left, int top) {
        // The values go into layoutBounds padding, which onLayout uses as the gap around each
        // item, so only a new layout is needed.
        layoutBounds.setPadding(horizontal, vertical, left, top);
        requestLayout();
    }

    /**
     * set horizontal & vertical padding
     */
    public void setItemPadding(int horizontal, int vertical) {
        // These margins are what applyLabelStyle reads as each label's inner left and right
        // padding, so every label has to be restyled.
        layoutBounds.setMargins(0, horizontal, vertical, 0);
        refreshLabels();
    }


    /**
     * set item text color
     */
    public void setItemTextColor(String color) {
        textColor = Util.makeColor(color);
        refreshLabels();
    }

    /**
     * set background color
     */
    public void setItemBackColor(String color) {
        backColor = Util.makeColor(color);
        refreshLabels();
    }

    /**
     * set item radius
     */
    public void setItemCornerRadius(int radius) {
        // Stored in the gravity slot of layoutBounds, which onLayout reads as the corner radius. A
        // negative value means half the item height.
        layoutBounds.setGravity(radius);
        refreshLabels();
    }

    /**
     * get font size
     */
    public int getItemFontSize() {
        return fontSize;
    }

    /**
     * set font size
     */
    public void setItemFontSize(int fontsize) {
        // Unscaled size, converted through ResourceManager.getFontSize when labels are styled.
        fontSize = fontsize;
        refreshLabels();
    }

    /**
     * get content align(horizontal)
     */
    public int getContentAlign() {
        return contentAlign;
    }

    /**
     * set content align(horizontal)
     */
    public void setContentAlign(int align) {
        contentAlign = align;
        requestLayout();
    }

    /**
     * get auto resize flag
     */
    public boolean isAutoResize() {
        return autoResize;
    }

    /**
     * set auto resize flag
     */
    public void setAutoResize(boolean auto) {
        autoResize = auto;
        requestLayout();
    }

    /**
     * get max line count
     */
    public int getMaxLine() {
        return maxLine;
    }

    /**
     * set max line count
     */
    public void setMaxLine(int line) {
        maxLine = line;
        requestLayout();
    }

    /**
     * set item height
     */
    public void setItemHeight(int height) {
        // Unscaled value, passed through LCCUtil.calcY in onLayout.
        itemHeight = height;
        requestLayout();
    }

    /**
     * get min height
     */
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * set min height
     */
    public void setMinHeight(int h) {
        // Does not request a layout, so it only takes effect the next time auto-resize changes the
        // height.
        minHeight = h;
    }

    /**
     * refresh labels
     */
    public void refreshLabels() {
        // Only LCCDelButtonLabel children are restyled, and a single requestLayout follows the
        // whole loop.
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(getChildAt(i) instanceof LCCDelButtonLabel) {
                applyLabelStyle((LCCDelButtonLabel) getChildAt(i));
            }
        }
        requestLayout();
    }

    /**
     * apply label style
     */
    public void applyLabelStyle(LCCDelButtonLabel label) {
        // Each shift reserves room for an image's x plus y values. Example: a head image with x 20
        // and y 4 adds calcX(24) to the left padding. Delete and tail images together widen the
        // right padding.
        int hShift = headImage != null ? LCCUtil.calcX(headX + headY) : 0;
        int tShift = tailImage != null ? LCCUtil.calcX(tailX + tailY) : 0;
        int dShift = delImage != null ? LCCUtil.calcX(delX + delY) : 0;
        label.setPadding(layoutBounds.getScaledMarginTop() + hShift, 0, layoutBounds.getScaledMarginRight() + dShift + tShift, 0);

        label.setTextColor(textColor);
        label.setTypeface(ResourceManager.getFont(0));

        // Pixel units are used because ResourceManager.getFontSize is taken as the final size.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)ResourceManager.getFontSize(fontSize));

        label.setDimmedImage(dimmedImage);

        label.setHeadImage(headImage, LCCUtil.calcX(headX), LCCUtil.calcX(headY));
        label.setTailImage(tailImage, LCCUtil.calcX(tailX), LCCUtil.calcX(tailY));
        label.setDelImage(delImage, LCCUtil.calcX(delX), LCCUtil.calcX(delY));
    }

    /**
     * add child label
     */
    public TextView createItemView() {
        LayoutParams pms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The label reports its clicks back to this view, which forwards them to the bridge
        // control.
        LCCDelButtonLabel label = new LCCDelButtonLabel(getContext());
        label.setLayoutParams(pms);
        label.setGravity(Gravity.CENTER);
        label.setDelegate(this);

        // Styling before addView gives the label its current colors, font and images before its
        // first layout.
        applyLabelStyle(label);

        addView(label);
        return label;
    }

    /**
     * set delete button image
     */
    public void setItemDelImage(String image, int x, int y) {
        // The dimmed image is built once, by whichever image setter runs first, with that call's x
        // value. Later calls keep it.
        if(dimmedImage == null) {
            dimmedImage = LCCUtil.getImage(Color.WHITE, x);
        }

        delImage = LCCUtil.getImage(getContext(), image, x);
        delX = x;
        delY = y;

        refreshLabels();
    }

    /**
     * set index button image
     */
    public void setItemIndexImage(String image, int x, int y, boolean tail) {
        if(dimmedImage == null) {
            dimmedImage = LCCUtil.getImage(Color.WHITE, x);
        }

        // Tail and head images are stored separately, so one call changes only one side.
        if(tail) {
            tailImage = LCCUtil.getImage(getContext(), image, x);
            tailX = x;
            tailY = y;
        } else {
            headImage = LCCUtil.getImage(getContext(), image, x);
            headX = x;
            headY = y;
        }

        refreshLabels();
    }

    /**
     * callback : header button clicked
     */
    @Override
    public void headButtonAreaClicked(View view) {
        // Each callback ignores views that are not TextViews and needs the bridge control to be
        // set.
        if(!(view instanceof TextView))
            return;

        bridgeControl.get().indexImageClick((TextView) view, false);
    }

    /**
     * callback : tail button clicked
     */
    @Override
    public void tailButtonAreaClicked(View view) {
        if(!(view instanceof TextView))
            return;

        bridgeControl.get().indexImageClick((TextView) view, true);
    }

    /**
     * callback : del button clicked
     */
    @Override
    public void deleteButtonAreaClicked(View view) {
        if(!(view instanceof TextView))
            return;

        bridgeControl.get().delItem((TextView) view);
    }

    /**
     * callback : whole area clicked
     */
    @Override
    public void wholeAreaClicked(View view) {
        if(!(view instanceof TextView))
            return;

        bridgeControl.get().itemSelected((TextView) view);
    }
}
