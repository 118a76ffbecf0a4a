/*
 * Shows a stack of short message rows in a PopupWindow, and lays out each row according to an
 * integer item type. A caller stores the message fields with setPopupData, picks a placement with
 * setDisplayMode, then calls show(). show() wraps those fields in a new CustomView and inserts it
 * at the top of one shared vertical container, trims the oldest row when the count passes
 * maxItems, creates the window lazily and posts a delayed handler message. dismiss() closes the
 * window, drops it and cancels that pending message, while the container and its rows are kept.
 */
package com.valreza.mainlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.valreza.corelib.shared.Default;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.valreza.mainlib.Scrap.DeferredScrapTask;
import com.valreza.mainlib.Scrap.ScrapState;
import com.valreza.mainlib.rootlayout.QuickMenuManager;

import org.json.JSONObject;

/**
 * Holds the single container and the window built around it, so successive show() calls stack rows
 * in the same popup instead of opening separate ones.
 */
public class MessagePopup {
    /**
     * Created on the first show() after construction or after dismiss(), and set back to null by
     * dismiss(); null means no window exists.
     */
    PopupWindow popupWindow;

    /**
     * Vertical stack of CustomView rows, with the newest row at index 0; it outlives each
     * PopupWindow that wraps it.
     */
    private LinearLayout container;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_PLAIN_TEXT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_ROW_ALT = 3;
    public static final int TYPE_MULTI_COLUMN = 4;
    public static final int TYPE_JSON_CARD_A = 5;
    public static final int TYPE_JSON_CARD_B = 6;
    public static final int TYPE_TITLED_BLOCK = 7;

    public static final int TYPE_COMPACT_TEXT = 8;

    /**
     * Layout selector handed to CustomView; buildLabeledRow also reads it from the owner to decide
     * gravity and buffer type.
     */
    public int itemType;
    /**
     * Placement switch read by show(): the value 1 places the popup at the bottom or above the
     * anchor, and any other value places it at the top under the status bar.
     */
    private int displayMode = MessagePopup.TYPE_NONE;

    private static final int TYPE_DEFAULT_ROW = 0;
    private static final int TYPE_LABELED_ROW = 3;

    /**
     * Set only by setPopupData, so getMessage() throws NullPointerException if it is called before
     * any data has been set.
     */
    public CharSequence message;
    private String tag;
    String subtitle;
    String actionUrl;

    private static final int MAX_VISIBLE_LIMIT = 20;
    /**
     * Upper bound on stacked rows; the constructor replaces this default of 3 when a configuration
     * object is present.
     */
    private int maxItems = 3;
    /**
     * Receives message 0 after each show() delay; dismiss() removes that message so a closed popup
     * leaves nothing pending.
     */
    private Handler dismissHandler = new ReloadMessageHandler(this);
    private Context context;

    /**
     * The constructor only builds the empty container and reads the row limit; no window exists
     * until show() runs.
     */
    public MessagePopup(Context contxt) {
        context = contxt;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, 0, 0, 0);

        // Looks up a JSONObject in the shared Default store under a decoded key; when that entry
        // is missing, the cast yields null and the default limit stays.
        JSONObject json = (JSONObject) Default.getInstance(context).get(QuickMenuManager.decodeString(""));

        if (json != null) {
            // optInt falls back to 3 when the key is absent or its value is not a number.
            maxItems = json.optInt(DeferredScrapTask.decodeText(""), 3 /* max Items Count as default */);
        }
    }

    public String getMessage() {
        return message.toString();
    }

    /**
     * Only stores the fields; show() reads them, so call this before each show() that should
     * display new content.
     */
    public void setPopupData(CharSequence msg, String stripe, String flag, String url, int opts) {
        message = msg;
        tag = stripe;
        subtitle = flag;
        actionUrl = url;
        itemType = opts;
    }

    /**
     * offset is the delay in milliseconds before message 0 reaches dismissHandler, and animStyle
     * is a window animation resource, where -1 leaves the current style unchanged.
     */
    public void show(final View view, int offset, int animStyle) {
        // A new row is built on every call, so repeated calls stack rows rather than replacing the
        // visible one.
        View child = new CustomView(context, this, message, tag, subtitle, actionUrl, itemType);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inserting at index 0 puts the newest message on top and leaves the oldest at the end of
        // the container.
        container.addView(child, 0, lp);

        // For example, with maxItems 3, a fourth show() makes the count 4, and trimChildren
        // removes the row at the last index, which is the oldest.
        if(container.getChildCount() > maxItems) {
            trimChildren();
        }

        // The window is created once around the shared container and reused until dismiss() clears
        // it.
        if(popupWindow == null) {
            popupWindow = new PopupWindow(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable is set on the window, and here it is transparent so
            // only the rows' own backgrounds show.
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
        }

        if (animStyle != -1)
            popupWindow.setAnimationStyle(animStyle); // must be before show

        // In bottom mode, SystemUtil.isQuick() chooses between positioning from the anchor's
        // coordinates and plain bottom gravity.
        if (displayMode == 1) {
            if (SystemUtil.isQuick()) {
                showPopupAbove(view, container);
            } else {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        } else {
            // Top placement shifts the window down by the status bar height so the rows start
            // below it.
            popupWindow.showAtLocation(view, Gravity.TOP, 0, Util.getNormalSatusBarSize());
        }

        // Each show() posts one more message 0, so several rapid calls leave several pending
        // messages until dismiss() removes them all.
        dismissHandler.sendEmptyMessageDelayed(0, offset);
    }

    /**
     * Returns early when there is no window or it is already hidden, so calling this twice is
     * harmless.
     */
    public void dismiss() {
        if(popupWindow == null) return;
        if(!popupWindow.isShowing()) return;

        popupWindow.dismiss();
        // Clearing the reference makes the next show() build a fresh window around the same
        // container and its remaining rows.
        popupWindow = null;
        dismissHandler.removeMessages(0);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Reports false both before the first show() and after dismiss(), because the window reference
     * is null in both cases.
     */
    public boolean isShowing() {
        if (popupWindow == null) return false;

        return popupWindow.isShowing();
    }

    /**
     * Used only in bottom mode when SystemUtil.isQuick() is true; the y value is absolute, because
     * NO_GRAVITY measures from the screen's top-left corner.
     */
    private void showPopupAbove(final View anchor, final View popupContent) {
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, computeOffsetY(anchor, popupContent));
        // The listener is attached after showing and given the anchor, so it runs once the popup
        // content has gone through layout.
        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(this, anchor));
    }

    // Y position that places the popup content just above the bottom of the anchor
    final int computeOffsetY(final View anchor, final View popupContent) {
        // Before the first layout the content height is still 0, so the content is measured
        // without limits to get a usable height.
        int contentHeight = popupContent.getHeight();

        if (contentHeight == 0) {
            popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            contentHeight = popupContent.getMeasuredHeight();
        }
        final int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        // For example, with the anchor top at 1800, an anchor height of 100, a content height of
        // 300 and Util.getY(60) giving 60, the result is 1800 + 100 - (300 + 60) = 1540.
        final int offsetY = anchorLoc[1] + anchor.getHeight() - (contentHeight + Util.getY(60));

        return offsetY;
    }

    /**
     * Returns without change unless a window exists and is showing, so calling it before show() or
     * after dismiss() does nothing.
     */
    final void trimChildren() {
        if(popupWindow == null) return;
        if(!popupWindow.isShowing()) return;
        if(container == null) return;

        // Removes the view at the last index, which is the oldest row, because show() inserts new
        // rows at index 0.
        if(container.getChildCount() != 0) {
            container.removeViewAt(container.getChildCount() - 1);
        }

        // Once the last row is gone, the window is closed through dismiss(), which also cancels
        // the pending handler message.
        if (container.getChildCount() == 0) {
            dismiss();
        }
    }

    // XOR-decodes the string from the end, alternating two keys
    public static String decryptString(Object obj) {
        // The argument must be a String: any other type throws ClassCastException, and null throws
        // NullPointerException on length().
        String encrypted = (String) obj;
        char[] result = new char[encrypted.length()];

        // Walks from the last character toward the first and handles two characters per pass, so
        // the key depends on the distance from the end and not from the start.
        for (int i = encrypted.length() - 1; i >= 0; i--) {
            result[i] = (char) (encrypted.charAt(i) ^ 0x6c);
            // The extra decrement moves to the next character; for a length of 4, indices 3 and 1
            // use 0x6c and indices 2 and 0 use 0x0f, and for a length of 3, index 0 also uses
            // 0x6c.
            i--;
            if(i < 0) break;
            result[i] = (char) (encrypted.charAt(i) ^ 0x0f);
        }

        return new String(result);
    }

    /**
     * One stacked row: a horizontal LinearLayout whose single child is built by the builder chosen
     * from the item type.
     */
    public static class CustomView extends LinearLayout {
        /**
         * These static sizes are computed once, when the class loads, from Util.calcResize.
         */
        private static final int sideMargin = Util.calcResize(15, 1);
        private static final int verticalMargin = Util.calcResize(14, 0);
        private static final int rightMargin = Util.calcResize(20, 1);
        private static final int smallSpacing = Util.calcResize(7, 0);
        /**
         * Back-reference through which buildLabeledRow reads the current itemType, and which the
         * click listeners receive via this row.
         */
        MessagePopup owner;

        public CustomView(Context context, MessagePopup owner, CharSequence msg, String stripe, String actionName, String destination, int opts) {
            super(context);
            this.owner = owner;

            LinearLayout.LayoutParams params = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            setLayoutParams(params);
            setGravity(Gravity.CENTER_VERTICAL);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(ResourceManager.getColor(15));

            View inner;

            // TYPE_JSON_CARD_A/B, TYPE_COMPACT_TEXT and TYPE_MULTI_COLUMN get their own builders,
            // and every other value falls to the default; for example, TYPE_TITLED_BLOCK (7) gets
            // a labeled row.
            switch(opts) {
                default:
                    setPadding(0, 0, 0, 0);

                    inner = buildLabeledRow(getContext(), msg, stripe, actionName, destination);

                    break;

                // The card, compact and multi-column branches pad the row at the top and sides but
                // not at the bottom, while the default branch uses no padding.
                case MessagePopup.TYPE_JSON_CARD_A:
                case MessagePopup.TYPE_JSON_CARD_B:
                    setPadding(Util.getX(10), Util.getY(8), Util.getX(10), 0);

                    inner = buildJsonCard(getContext(), msg, stripe, actionName, destination);
                    break;

                case MessagePopup.TYPE_COMPACT_TEXT:
                    setPadding(Util.getX(8), Util.getY(8), Util.getX(8), 0);

                    inner = buildCompactText(getContext(), msg);

                    break;

                case MessagePopup.TYPE_MULTI_COLUMN:
                    setPadding(Util.getX(10), Util.getY(8), Util.getX(10), 0);

                    inner = buildMultiColumn(getContext(), msg, stripe, actionName, destination);

                    break;
            }

            addView(inner);
        }

        // MessagePopup.TYPE_MULTI_COLUMN
        private View buildMultiColumn(Context context, CharSequence msg, String stripe, String actionName, String destination) {
            // The message is split by a decoded separator into positional fields; missing fields
            // stay empty, and fields past the sixth are ignored.
            String[] parts = msg.toString().split(ScrapState.decodeString(""));

            String text1 = "";
            String text2 = "";
            String text3 = "";
            String text4 = "";
            String text5 = "";
            String hidden = "";

            // Field order is: top-left label, optional color index, middle line, bottom-right
            // value, bottom-center value, and an extra value for the top-left label.
            if(parts.length > 0) text1 = parts[0];
            if(parts.length > 1) text2 = parts[1];
            if(parts.length > 2) text3 = parts[2];
            if(parts.length > 3) text4 = parts[3];
            if(parts.length > 4) text5 = parts[4];
            if(parts.length > 5) hidden = parts[5];

            int paddingHorizontal = Util.getX(16);
            int paddingVertical = Util.getY(12);

            // Keeps the RGB channels of color 314 and replaces the alpha with 230, so the card is
            // slightly translucent.
            int tintColor = ResourceManager.getColor(314);
            int alpha = 230; // 90% of 255
            int red = Color.red(tintColor);
            int green = Color.green(tintColor);
            int blue = Color.blue(tintColor);
            tintColor = Color.argb(alpha, red, green, blue);

            int radius = Util.getY(4);
            Drawable background = DrawUtil.getRoundRectBorder(radius, tintColor, tintColor, 0);

            LinearLayout bodyColumn = new LinearLayout(context);

            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            bodyColumn.setLayoutParams(params);

            // The right padding, Util.getX(44), is wider than the left padding, which keeps space
            // free along the card's right edge.
            bodyColumn.setPadding(paddingHorizontal, paddingVertical, Util.getX(44), paddingVertical);
            bodyColumn.setOrientation(LinearLayout.VERTICAL);
            bodyColumn.setBackgroundDrawable(background);
            bodyColumn.setOnClickListener(new CustomViewRefreshListener(this));

            LinearLayout topRow = new LinearLayout(context);

            LinearLayout.LayoutParams topRowParams = 
                new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );

            topRow.setLayoutParams(topRowParams);
            topRow.setOrientation(LinearLayout.HORIZONTAL);
            topRow.setGravity(Gravity.CENTER_VERTICAL);

            bodyColumn.addView(topRow);

            TextView topLeft = new TextView(context);

            LinearLayout.LayoutParams topLeftParams =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            topLeft.setLayoutParams(topLeftParams);
            topLeft.setSingleLine(true);
            topLeft.setTypeface(ResourceManager.getFont());
            topLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            topLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            topLeft.setBackgroundColor(Color.TRANSPARENT);
            topLeft.setTextColor(ResourceManager.getColor(255));

            String textTopLeft = text1;
            int labelColor = ResourceManager.getColor(255);

            // When the extra field is present, it is combined with the first field through a
            // decoded format string; otherwise the label shows the first field alone.
            if (!Util.isEmptyString(hidden)) {
                textTopLeft = String.format(DeferredScrapTask.decodeText(""), text1, hidden);
            }

            // A field made only of digits is used as a ResourceManager color index for the
            // highlight; any other value falls back to color 255.
            int color = Util.isDigit(text2) ? ResourceManager.getColor(Integer.parseInt(text2)) : labelColor;

            // Only the occurrence of text1 inside the composed label takes the highlight color,
            // and the rest keeps color 255.
            topLeft.setText(CtlCommon.getKeywordHighlightText(textTopLeft, text1, color), TextView.BufferType.SPANNABLE);
            topRow.addView(topLeft);

            TextView midLeft = new TextView(context);

            LinearLayout.LayoutParams midLeftParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            midLeftParams.topMargin = Util.getY(4);
            midLeft.setLayoutParams(midLeftParams);

            midLeft.setSingleLine(true);
            midLeft.setTypeface(ResourceManager.getFontMedium());
            midLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            midLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            midLeft.setBackgroundColor(Color.TRANSPARENT);

            midLeft.setText(text3, TextView.BufferType.SPANNABLE);

            midLeft.setTextColor(ResourceManager.getColor(255));
            bodyColumn.addView(midLeft);

            LinearLayout bottomRow = new LinearLayout(context);

            LinearLayout.LayoutParams bottomRowParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            bottomRowParams.topMargin = Util.getY(4);
            bottomRow.setLayoutParams(bottomRowParams);

            bottomRow.setOrientation(LinearLayout.HORIZONTAL);
            bodyColumn.addView(bottomRow);

            TextView bottomLeft = new TextView(context);

            LinearLayout.LayoutParams bottomLeftParams =
                new LinearLayout.LayoutParams(-2, -2);

            bottomLeft.setLayoutParams(bottomLeftParams);

            bottomLeft.setSingleLine(true);
            bottomLeft.setTypeface(ResourceManager.getFont());
            bottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            bottomLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bottomLeft.setBackgroundColor(Color.TRANSPARENT);
            // The bottom-left label shows fixed decoded text, not a field from the message.
            bottomLeft.setText(ScrapState.decodeString(""));
            bottomLeft.setTextColor(ResourceManager.getColor(255));
            bottomRow.addView(bottomLeft);


            TextView bottomCenter = new TextView(context);

            LinearLayout.LayoutParams bottomCenterParam =
            new LinearLayout.LayoutParams(0, -2, 1.0f);

            // Weight 1 with width 0 lets this right-aligned value share the leftover row width
            // with bottomRight.
            bottomCenter.setLayoutParams(bottomCenterParam);
            bottomCenter.setSingleLine(true);
            bottomCenter.setTypeface(ResourceManager.getFont());
            bottomCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            bottomCenter.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            bottomCenter.setBackgroundColor(Color.TRANSPARENT);

            bottomCenter.setText(text5, TextView.BufferType.SPANNABLE);

            bottomCenter.setTextColor(ResourceManager.getColor(255));
            bottomRow.addView(bottomCenter);

            TextView mid = new TextView(context);

            LinearLayout.LayoutParams p =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            p.leftMargin = Util.calcResize(10, 1);
            mid.setLayoutParams(p);

            mid.setSingleLine(true);
            mid.setTypeface(ResourceManager.getFont());
            mid.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            mid.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mid.setBackgroundColor(Color.TRANSPARENT);

            mid.setText(DeferredScrapTask.decodeText(""), TextView.BufferType.SPANNABLE);

            mid.setTextColor(ResourceManager.getColor(255));
            // INVISIBLE rather than GONE keeps the label's space, so the bottom row keeps the same
            // widths whether or not the fourth field is present.
            mid.setVisibility(TextUtils.isEmpty(text4) ? INVISIBLE : VISIBLE);
            bottomRow.addView(mid);

            TextView bottomRight = new TextView(context);

            LinearLayout.LayoutParams bottomRightParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

            bottomRight.setLayoutParams(bottomRightParams);

            bottomRight.setSingleLine(true);
            bottomRight.setTypeface(ResourceManager.getFont());
            bottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            bottomRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            bottomRight.setBackgroundColor(Color.TRANSPARENT);
            bottomRight.setText(text4, TextView.BufferType.SPANNABLE);

            bottomRight.setTextColor(ResourceManager.getColor(255));
            // Shown and hidden together with the mid label, since both depend on the fourth field.
            bottomRight.setVisibility(TextUtils.isEmpty(text4) ? INVISIBLE : VISIBLE);
            bottomRow.addView(bottomRight);
            return bodyColumn;
        }
    
        private View buildCompactText(Context context, CharSequence msg) {
            // Builds a rounded card holding up to three lines of the raw message, with no field
            // splitting.
            int backgroundColor = ResourceManager.getColor(968);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(params);

            layout.setPadding(Util.getX(16), Util.getY(12), Util.getX(16), Util.getY(12));

            // The corner radius comes from Util.calcFloatResize and is applied to a
            // GradientDrawable instead of DrawUtil, so this layout is filled with color 968
            // without a border.
            float radius = Util.calcFloatResize(12.0f, 0);

            GradientDrawable drw = new GradientDrawable();
            drw.setShape(GradientDrawable.RECTANGLE);
            drw.setColor(backgroundColor);
            drw.setCornerRadius(radius);
            layout.setBackground(drw);

            TextView view = new TextView(context);

            // Text beyond three lines is cut and ends with an ellipsis.
            view.setMaxLines(3);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTypeface(ResourceManager.getFontMedium());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(2));
            view.setText(msg, TextView.BufferType.NORMAL);
            view.setTextColor(ResourceManager.getColor(962));
            // The extra spacing is the target minus the current line height; for example, a target
            // of 72 with a line height of 60 adds 12, which gives a line pitch of about 72.
            view.setLineSpacing((float) Util.calcResize(24, 0) - view.getLineHeight(), 1.0f);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // The width and height values of -1 mean MATCH_PARENT, so the text fills the padded
            // card.
            layout.addView(view, -1, -1);
            layout.setOnClickListener(new CustomViewRefreshClickListener(this));

            return layout;
        }   

        // MessagePopup.TYPE_JSON_CARD_A
        // MessagePopup.TYPE_JSON_CARD_B
        private View buildJsonCard(Context context, CharSequence msg, String stripe, String actionName, String destination) {
            // These stay empty when the message is null or cannot be parsed, so the card still
            // builds with blank labels.
            String title = "";
            String subtitle = "";
            String imgSrc = "";

            try {
                if (msg != null) {
                    // A decoded substring is removed from the message before it is parsed as a
                    // JSON object.
                    JSONObject json = new JSONObject(msg.toString().replace(ScrapState.decodeString(""), ""));

                    // optString returns an empty string for a missing key, so absent fields give
                    // empty labels rather than exceptions.
                    title = json.optString("");
                    subtitle = json.optString(DeferredScrapTask.decodeText(""));
                    imgSrc = json.optString(ScrapState.decodeString(""));
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            int tintColor = ResourceManager.getColor(314);
            int backgrounAlpha = 230;

            int red = Color.red(tintColor);
            int green = Color.green(tintColor);
            int blue = Color.blue(tintColor);
            tintColor = Color.argb(backgrounAlpha, red, green, blue);

            int radius = Util.getY(4);
            Drawable background = DrawUtil.getRoundRectBorder(radius, tintColor, tintColor, 0);

            int paddingLeftRight = Util.getX(16);
            int paddingTopBottom = Util.getY(12);

            LinearLayout bodyView = new LinearLayout(context);

            LinearLayout.LayoutParams bodyParams =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            bodyView.setLayoutParams(bodyParams);
            bodyView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            bodyView.setOrientation(LinearLayout.HORIZONTAL);
            bodyView.setBackgroundDrawable(background);
            bodyView.setGravity(Gravity.CENTER_VERTICAL);
            bodyView.setOnClickListener(new CustomViewClickListener(this));

            // Both sides use Util.getX, so the icon stays square at any scale.
            LinearLayout.LayoutParams imgParams = 
                new LinearLayout.LayoutParams(Util.getX(32), Util.getX(32));

            ImageView img = new ImageView(context);
            img.setBackgroundDrawable(ResourceManager.getSingleImage(imgSrc));
            bodyView.addView(img, imgParams);
         
            LinearLayout.LayoutParams mainContentParams =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            mainContentParams.leftMargin = Util.getX(10);
            LinearLayout contentWrapper = new LinearLayout(context);
            contentWrapper.setLayoutParams(mainContentParams);
            contentWrapper.setOrientation(LinearLayout.VERTICAL);
            bodyView.addView(contentWrapper);

            LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            TextView titleLabel = new TextView(context);
            titleLabel.setBackgroundColor(Color.TRANSPARENT);
            titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleLabel.setTypeface(ResourceManager.getFontMedium());
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            titleLabel.setText(title);
            titleLabel.setTextColor(ResourceManager.getColor(255));
            contentWrapper.addView(titleLabel, titleParams);

            LinearLayout.LayoutParams subtitleParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            subtitleParams.topMargin = Util.getY(4);
            TextView subtitleLabel = new TextView(context);

            subtitleLabel.setBackgroundColor(Color.TRANSPARENT);
            subtitleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            subtitleLabel.setTypeface(ResourceManager.getFontMedium());
            subtitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            subtitleLabel.setText(subtitle);
            subtitleLabel.setTextColor(ResourceManager.getColor(255));
            contentWrapper.addView(subtitleLabel, subtitleParams);

            LinearLayout.LayoutParams arrowParams =
                new LinearLayout.LayoutParams(Util.getX(12), Util.getX(12));

            arrowParams.leftMargin = Util.getX(10);
            ImageView arrow = new ImageView(context);
            arrow.setBackgroundDrawable(ResourceManager.getSingleImage(DeferredScrapTask.decodeText("")));
            bodyView.addView(arrow, arrowParams);

            return bodyView;
        }

        // all item types without a dedicated layout
        private View buildLabeledRow(Context context, CharSequence msg, String tag, String action, String url) {
            int gravity;

            // Reads the owner's itemType, not the constructor's opts; through show() these are the
            // same value. TYPE_ROW_ALT gives left-aligned text, and every other type gives
            // centered text.
            if(owner.itemType == MessagePopup.TYPE_ROW_ALT) {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            }
            else {
                gravity = Gravity.CENTER;
            }

            int paddingLeftRight = Util.getX(20);
            int paddingTopBottom = Util.getY(20);

            int tintColor = ResourceManager.getColor(314);
            int backgroundAlpha = 230;

            int red = Color.red(tintColor);
            int green = Color.green(tintColor);
            int blue = Color.blue(tintColor);
            tintColor = Color.argb(backgroundAlpha, red, green, blue);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(Util.getHandsetWidth(), LayoutParams.WRAP_CONTENT);

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(params);

            layout.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundColor(tintColor);

            TextView view = new TextView(context);

            view.setSingleLine(false);
            view.setTypeface(ResourceManager.getFontMedium());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(0));
            view.setGravity(gravity);
            view.setBackgroundColor(Color.TRANSPARENT);

            // For TYPE_ROW_ALT the text is stored as spannable, so it can be styled after it has
            // been set.
            view.setText(msg, (owner.itemType == MessagePopup.TYPE_ROW_ALT) ? TextView.BufferType.SPANNABLE : TextView.BufferType.NORMAL);

            view.setTextColor(ResourceManager.getColor(10));

            layout.addView(view, -1, -1);
            layout.setOnClickListener(new CustomViewTapListener(this));

            return layout;
        }

        /**
         * Builds a text area plus a pill-shaped button whose label comes from tag; tag must not be
         * null, because contains() is called on it.
         */
        private View buildTextRow(Context context, CharSequence msg, String tag, String action, String url) {
            LinearLayout layout =  new LinearLayout(context);

            LinearLayout.LayoutParams params = 
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            params.setMargins(CustomView.sideMargin, CustomView.verticalMargin, rightMargin, CustomView.verticalMargin);
            layout.setLayoutParams(params);

            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOrientation(HORIZONTAL);
            layout.setOnClickListener(new CustomViewPressListener(this));

            // The message is shown unchanged unless it contains the decoded marker.
            CharSequence text = msg;
            String txt = msg.toString();

            if (txt.contains(DeferredScrapTask.decodeText(""))) {
                String[] lines = txt.split(ScrapState.decodeString(""));

                // The first segment is put through a format string to make the keyword, and every
                // occurrence of the keyword is removed from the full text to get the remainder.
                String keyword = String.format(DeferredScrapTask.decodeText(""), lines[0]);
                String other = txt.replace(keyword, "");

                int focusedColor = ResourceManager.getColor(6);

                CharSequence hl = 
                    CtlCommon.getKeywordHighlightText(keyword, keyword, focusedColor);

                int unfocusedColor = ResourceManager.getColor(7);

                CharSequence notHl = 
                    CtlCommon.getKeywordHighlightText(other, other, unfocusedColor);

                // The keyword, in color 6, comes first and the remainder, in color 7, follows, so
                // the keyword is moved to the front even if it appeared later.
                text = TextUtils.concat(hl, notHl);
            }

            TextView textView = new TextView(context);

            LinearLayout.LayoutParams textParams =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            textView.setLayoutParams(textParams);
            textView.setSingleLine(false);
            textView.setLineSpacing(Util.calcMainResize(4,0), 1.0f);
            textView.setTypeface(ResourceManager.getFont());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-1));
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setText(text, TextView.BufferType.SPANNABLE);
            textView.setTextColor(ResourceManager.getColor(6));
            layout.addView(textView);

            // When the tag contains the decoded marker, only the part before the first split match
            // becomes the button label.
            if(tag.contains(ScrapState.decodeString(""))) {
                tag = tag.split(DeferredScrapTask.decodeText(""))[0];
            }

            AppCompatButton btn = new AppCompatButton(context);

            LinearLayout.LayoutParams btnParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.calcMainResize(26, 0));

            btnParams.leftMargin = Util.calcMainResize(5, 1);

            // Half the button height makes fully rounded ends; for example, a height of 52 gives a
            // radius of 26.
            int roundRadius = btnParams.height / 2;
            int strokeWidth = 1;
            int strokeColor = ResourceManager.getColor(16);
            int bgColor     = ResourceManager.getColor( 9);

            Drawable up = DrawUtil.getRoundRectBorder(roundRadius, strokeColor, bgColor, strokeWidth);

            // The same drawable is used for all three states, so pressing the button does not
            // change how it looks.
            Drawable[] bgDrawable = new Drawable[3];
            bgDrawable[0] = up;
            bgDrawable[1] = up;
            bgDrawable[2] = up;

            CtlStateDrawable ctlStateDrawable = new CtlStateDrawable();
            ctlStateDrawable.setDrawable(bgDrawable[0], bgDrawable[1], bgDrawable[2]);

            btn.setLayoutParams(btnParams);
            btn.setText(tag);
            btn.setSingleLine(true);
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            btn.setTypeface(ResourceManager.getFont());
            btn.setTextColor(ResourceManager.getColor(7));
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundDrawable(ctlStateDrawable);
            btn.setOnClickListener(new SendListClickListener(this));
            layout.addView(btn);

            return layout;
        }

        /**
         * Builds a vertical block with a bold fixed header, from decoded text, above the message
         * body.
         */
        private View buildTitledBlock(Context context, CharSequence msg, String tag, String action, String url) {
            LinearLayout layout = new LinearLayout(context);

            LinearLayout.LayoutParams over =
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

            over.setMargins(sideMargin, verticalMargin, 0, verticalMargin);
            layout.setLayoutParams(over);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setOnClickListener(new CustomViewActionListener(this));

            LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The header's bottom margin and the body's top margin are each half of smallSpacing,
            // so the gap between them totals about smallSpacing; for example, 14 gives 7 + 7.
            titleParams.setMargins(0, 0, 0, smallSpacing / 2);

            TextView hLabel = new TextView(context);

            hLabel.setLayoutParams(titleParams);
            hLabel.setSingleLine(false);
            hLabel.setTypeface(ResourceManager.getFontBold());
            hLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            hLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            hLabel.setBackgroundColor(Color.TRANSPARENT);
            hLabel.setText(ScrapState.decodeString(""), TextView.BufferType.SPANNABLE);
            hLabel.setTextColor(ResourceManager.getColor(6));
            layout.addView(hLabel);

            LinearLayout.LayoutParams bodyParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Integer division drops the remainder, so an odd smallSpacing such as 7 gives 3 + 3 =
            // 6.
            bodyParams.setMargins(0, smallSpacing / 2, 0, 0);

            TextView vLabel = new TextView(context);

            vLabel.setLayoutParams(bodyParams);
            vLabel.setSingleLine(false);
            vLabel.setTypeface(ResourceManager.getFont());
            vLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(-2));
            vLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            vLabel.setBackgroundColor(Color.TRANSPARENT);
            vLabel.setText(msg, TextView.BufferType.SPANNABLE);
            vLabel.setTextColor(ResourceManager.getColor(7));
            layout.addView(vLabel);

            return layout;
        }
    }
}
