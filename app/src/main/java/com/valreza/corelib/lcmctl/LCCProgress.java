/*
 * A control that animates a score toward a maximum in one of three styles: a gradient ring with a
 * rotating arrow, a horizontal gradient track with a sliding knob and a score balloon, or a
 * capsule bar split into colored segments. LCCProgress builds a ProgressPanel as its view in
 * createView and forwards every ctl_ setter, start and addScore to it. The child views of a style
 * exist only after setProgressType builds them, and the layout helpers for that style read them.
 * start posts a layout request and then runs a linear animator from 0 to score/maxScore; each
 * frame applyValue moves the active children and fires an event on the owning control with the
 * current integer score.
 */
package com.valreza.corelib.lcmctl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.net.http.WebSocketManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.security.Fido.FidoAuth;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LCCProgress extends LCCBase {

    /**
     * Draws stacked colored segments whose total drawn width is the view width times value, and
     * each segment takes its score's share of that width; drawing is clipped to a capsule whose
     * height is calcFloatResize(12, 0).
     */
    private class CumulateAnimationView extends View {
        RectF rect;
        Paint paint;
        float value;
        Path path;

        /**
         * values and colors are parallel lists filled together by addScore, so index i of one
         * belongs to index i of the other.
         */
        List<Double> values;
        List<Integer> colors;

        public CumulateAnimationView(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);

            colors = new ArrayList<>();
            values = new ArrayList<>();

            rect = new RectF();
            path = new Path();
            paint = new Paint();
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            value = 0.0f;
        }

        /**
         * Calls made before the view has a width are dropped, so frames that arrive before layout
         * leave value at 0 and nothing is drawn.
         */
        public void setValue(float v) {
            if (getWidth() == 0) return;
            value = v;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            // A value of 0 means there is no filled part, so only the default View drawing runs.
            if (value == 0.0f) {
                super.draw(canvas);
                return;
            }
            // width is the filled extent; for a 300 px canvas and value 0.5 it is 150 px, later
            // split among the segments.
            float width = canvas.getWidth() * value, nowWidth = 0;
            double sum = 0;

            for (double v : values) sum += v;
            canvas.save();
            // The path is a rectangle inset by half the bar height at each end, plus two
            // semicircles added below, so clipping to it rounds both ends of the bar.
            path.reset();
            path.moveTo(Util.calcFloatResize(12.0F, 0) / 2, 0);
            path.lineTo(canvas.getWidth() - Util.calcFloatResize(12.0F, 0) / 2, 0);
            path.lineTo(canvas.getWidth() - Util.calcFloatResize(12.0F, 0) / 2, Util.calcFloatResize(12.0F, 0));
            path.lineTo(Util.calcFloatResize(12.0F, 0) / 2, Util.calcFloatResize(12.0F, 0));
            path.close();
            rect.set(canvas.getWidth() - Util.calcFloatResize(12.0F, 0), 0, canvas.getWidth(), Util.calcFloatResize(12.0F, 0));
            // The right semicircle starts at the top (270 degrees) and sweeps 180 degrees through
            // the right side; forceMoveTo starts it as a separate contour.
            path.arcTo(rect, 270, 180, true);
            rect.set(0, 0, Util.calcFloatResize(12.0F, 0), Util.calcFloatResize(12.0F, 0));
            // The left semicircle starts at the bottom (90 degrees) and sweeps 180 degrees through
            // the left side back to the top.
            path.arcTo(rect, 90, 180, true);
            canvas.clipPath(path);

            // Segments are laid left to right in insertion order; with scores 1 and 3 and a width
            // of 200, they get 50 and 150, so the last one ends exactly at width.
            for (int i = 0; i < values.size(); i++) {
                float v = (float) (width * values.get(i) / sum);
                int color = colors.get(i);
                paint.setColor(color);
                rect.set(nowWidth, 0, nowWidth + v, Util.calcFloatResize(12.0F, 0));
                canvas.drawRect(rect, paint);
                nowWidth += v;
            }
            // The clip is removed before super.draw so the default View drawing is not limited to
            // the capsule.
            canvas.restore();
            super.draw(canvas);
        }

        /**
         * Appends a segment; repeated scores or colors are kept as separate segments.
         */
        public void addScore(double score, int color) {
            colors.add(color);
            values.add(score);
        }
    }

    /**
     * Draws a gradient line from the start color to the end color up to the current progress, with
     * a knob image whose left margin follows the same progress.
     */
    private class LineAnimationView extends FrameLayout {
        ImageView image;
        Paint paint;
        float progress;
        /**
         * Channels are cached by setStartColor and setEndColor so draw can interpolate each one
         * without unpacking the colors every frame.
         */
        int startRed, startGreen, startBlue, startAlpha;
        int endRed, endGreen, endBlue, endAlpha;
        int startColor, endColor;

        public LineAnimationView(Context context) {
            super(context);
            image = new ImageView(context);
            // The knob image is added at 0x0; onLayout sets its real size from the view height.
            addView(image, 0, 0);

            image.setImageBitmap(LCCUtil.getImage(context, StockEventData.decodeString(""), LCCUtil.calcX(28)));
            paint = new Paint();
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            progress = 0;
            setStartColor(ResourceManager.getColor(22));
            setEndColor(ResourceManager.getColor(2));
            // FrameLayout skips its own draw by default; without this the gradient line would
            // never be painted.
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Sizes are taken from the height only while progress is still 0, so relayouts during
            // the animation keep them. For a height of 45 the stroke is 15, the knob is 42 square
            // and its top margin is 7.
            if (progress == 0) {
                paint.setStrokeWidth((bottom - top) / 3);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                params.topMargin = (int) ((bottom - top) * 2.5 / 15);
                params.width = (bottom - top) * 14 / 15;
                params.height = (bottom - top) * 14 / 15;
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        public void setValue(float v) {
            if (getWidth() == 0) return;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
            // At v = 0 the knob's left edge is 20 units plus h/15; at v = 1 it is w minus 20 units
            // minus 14h/15, and since the knob is 14h/15 wide its right edge then meets the right
            // inset.
            params.leftMargin = (int) (LCCUtil.calcX(20) + getHeight() / 15 + (getWidth() - LCCUtil.calcX(40) - getHeight()) * v);
            image.requestLayout();
            progress = v;
            invalidate();
        }

        public void setStartColor(int color) {
            startColor = color;
            startRed = Color.red(startColor);
            startGreen = Color.green(startColor);
            startBlue = Color.blue(startColor);
            startAlpha = Color.alpha(startColor);
        }

        public void setEndColor(int color) {
            endColor = color;
            endRed = Color.red(endColor);
            endGreen = Color.green(endColor);
            endBlue = Color.blue(endColor);
            endAlpha = Color.alpha(endColor);
        }

        @Override
        public void draw(Canvas canvas) {
            if (progress == 0.0f) {
                super.draw(canvas);
                return;
            }
            // About one segment per 6 px of filled length: a 600 px view at progress 0.5 gives 50
            // segments.
            int count = (int) (progress * getWidth() / 6);
            // position starts at the center of the left round cap (20 units plus half the height);
            // to is the full travel length between the two caps.
            float position = LCCUtil.calcX(20) + getHeight() / 2, to = canvas.getWidth() - LCCUtil.calcX(40) - getHeight();
            // The position terms cancel, so step is to times progress divided by count.
            float step = (to * progress + position - position) / count;
            float r, g, b, a;

            // Segment i gets start + (end - start) * i / count in each channel; with red going 0
            // to 255 over 50 segments, i = 25 gives 127. The clamps keep every channel inside the
            // 0 to 255 range that Color.argb takes.
            for (int i = 0; i <= count; i++) {
                r = ((endRed - startRed) / (float) count * i + startRed);
                g = ((endGreen - startGreen) / (float) count * i + startGreen);
                b = ((endBlue - startBlue) / (float) count * i + startBlue);
                a = ((endAlpha - startAlpha) / (float) count * i + startAlpha);
                r = r > 255 ? 255 : (r < 0 ? 0 : r);
                g = g > 255 ? 255 : (g < 0 ? 0 : g);
                b = b > 255 ? 255 : (b < 0 ? 0 : b);
                a = a > 255 ? 255 : (a < 0 ? 0 : a);
                paint.setColor(Color.argb((int) a, (int) r, (int) g, (int) b));
                // Each segment runs along the vertical center with round caps, so neighbouring
                // segments overlap at their ends and the line reads as continuous.
                canvas.drawLine(position, getHeight() / 2.0f, position + step, getHeight() / 2.0f, paint);
                position += step;
            }
            // Children are drawn after the line, so the knob image sits on top of the gradient.
            super.draw(canvas);
        }
    }

    /**
     * Track background: an outer pill inset 20 units from each side and an inner pill inset a
     * further third of the height on every side.
     */
    private class LineBackView extends FrameLayout {
        View innerView, outerView;

        public LineBackView(Context context) {
            super(context);
            outerView = new View(context);
            innerView = new View(context);
            addView(outerView, -1, -1);
            addView(innerView, -1, -1);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) outerView.getLayoutParams();
            params.leftMargin = LCCUtil.calcX(20);
            params.rightMargin = LCCUtil.calcX(20);

            params = (FrameLayout.LayoutParams) innerView.getLayoutParams();
            // For a height of 30 the inner view is inset 10 on every side and is 10 tall; its
            // radius of 5, set below, is half of that, so both views are pills.
            params.leftMargin = LCCUtil.calcX(20) + (bottom - top) / 3;
            params.rightMargin = LCCUtil.calcX(20) + (bottom - top) / 3;
            params.topMargin = (bottom - top) / 3;
            params.bottomMargin = (bottom - top) / 3;
            super.onLayout(changed, left, top, right, bottom);

            // Backgrounds are reapplied on every layout pass so their corner radii follow the
            // current height.
            LCCUtil.setBackground(outerView, ResourceManager.getColor(14), (bottom - top) / 2);
            LCCUtil.setBackground(innerView, ResourceManager.getColor(11), (bottom - top) / 6);
        }
    }

    /**
     * Balloon above the track made of an arrow, a body image and the score text at fixed scaled
     * sizes; setValue slides all three sideways to follow the knob.
     */
    private class LineBalloonView extends FrameLayout {
        ImageView arrowImage, bodyImage;
        TextView scoreText;
        /**
         * Unscaled line width copied in by ProgressPanel.layoutLineViews; the track below is three
         * times this tall, so setValue uses it to find the knob center.
         */
        int lineWidth;

        public LineBalloonView(Context context) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LCCUtil.calcX(8), LCCUtil.calcY(6));
            params.topMargin = LCCUtil.calcY(50);
            params.leftMargin = LCCUtil.calcX(30);
            arrowImage = new ImageView(context);
            arrowImage.setLayoutParams(params);

            params = new FrameLayout.LayoutParams(LCCUtil.calcX(74), LCCUtil.calcY(50));
            params.topMargin = LCCUtil.calcY(14);
            params.leftMargin = LCCUtil.calcX(13);
            bodyImage = new ImageView(context);
            bodyImage.setLayoutParams(params);

            params = new FrameLayout.LayoutParams(LCCUtil.calcX(65), LCCUtil.calcY(22));
            params.topMargin = LCCUtil.calcY(24);
            params.leftMargin = LCCUtil.calcX(14);
            scoreText = new TextView(context);
            scoreText.setLayoutParams(params);

            // Add order sets the stacking: body at the bottom, the arrow over it, the text on top.
            addView(bodyImage);
            addView(arrowImage);
            addView(scoreText);

            scoreText.setGravity(Gravity.CENTER);
            scoreText.setTypeface(ResourceManager.getFont(1));
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceManager.getFontSize(-1));
            scoreText.setTextColor(ResourceManager.getColor(2));
            bodyImage.setImageBitmap(LCCUtil.getImage(context, CustomerType.decodeText(""), LCCUtil.calcX(74)));
            arrowImage.setImageBitmap(LCCUtil.getImage(context, FidoAuth.decodeString(""), LCCUtil.calcX(8)));
        }

        public void setValue(float v) {
            if (getWidth() == 0) return;
            // center starts at the left inset plus half the track height (1.5 * lineWidth) less 4
            // units, then moves across the travel length (width minus both insets minus 3 *
            // lineWidth, as 15/5) times v, matching the knob in LineAnimationView.
            int center = (int) (LCCUtil.calcX(20) + LCCUtil.calcX(lineWidth) * 3 / 2 - LCCUtil.calcY(4) + (getWidth() - LCCUtil.calcX(40) - LCCUtil.calcX(lineWidth) * 15 / 5) * v);
            // Body and text keep fixed offsets to the left of the arrow so the balloon stays over
            // it.
            int bodyMargin = center - LCCUtil.calcX(29);
            int textMargin = center - LCCUtil.calcX(28);

            // The body is kept between 13 units from the left and 80 units from the right, with
            // the text one unit to the right of it in both cases; the arrow is not clamped, so it
            // keeps following the knob.
            if (bodyMargin < LCCUtil.calcX(13)) {
                bodyMargin = LCCUtil.calcX(13);
                textMargin = LCCUtil.calcX(14);
            }
            if (bodyMargin > getWidth() - LCCUtil.calcX(80)) {
                bodyMargin = getWidth() - LCCUtil.calcX(80);
                textMargin = getWidth() - LCCUtil.calcX(79);
            }

            ((FrameLayout.LayoutParams) arrowImage.getLayoutParams()).leftMargin = center;
            ((FrameLayout.LayoutParams) bodyImage.getLayoutParams()).leftMargin = bodyMargin;
            ((FrameLayout.LayoutParams) scoreText.getLayoutParams()).leftMargin = textMargin;
            arrowImage.requestLayout();
            bodyImage.requestLayout();
            scoreText.requestLayout();
        }

        public void setScore(int score) {
            // The integer score is formatted with a format string from CustomerType.decodeText.
            scoreText.setText(String.format(CustomerType.decodeText(""), score));
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }
    }

    /**
     * Square container with the arrow at its top center; rotating the whole container by an angle
     * swings the arrow around the ring it is centered over.
     */
    private class RingArrowView extends FrameLayout {
        ImageView arrowImage;
        float ratio;

        public RingArrowView(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            arrowImage = new ImageView(context);
            arrowImage.setLayoutParams(params);
            arrowImage.setImageBitmap(LCCUtil.getImage(getContext(), GridInfoCell.decodeString(""), LCCUtil.calcX(34)));
            addView(arrowImage);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        public void setAngle(float angle) {
            setRotation(angle);
        }

        /**
         * The arrow is 16 by 34 units times ratio, so it scales with the ring.
         */
        public void setRatio(float ratio) {
            this.ratio = ratio;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
            params.width = (int) (LCCUtil.calcX(16) * this.ratio);
            params.height = (int) (LCCUtil.calcX(34) * this.ratio);
        }
    }

    /**
     * Draws a gradient arc clockwise from the top (270 degrees) across 360 * progress degrees as
     * roughly one-degree slices.
     */
    private class RingAnimationView extends View {
        Paint paint;
        float strokeWidth;
        /**
         * Cached arc bounds; setStrokeWidth and setRatio empty them so the next draw recomputes
         * them.
         */
        RectF arcBounds = new RectF();
        int startRed, startGreen, startBlue, startAlpha;
        int endRed, endGreen, endBlue, endAlpha;
        int startColor, endColor;
        float progress;
        float ratio;

        public RingAnimationView(Context context) {
            super(context);
            paint = new Paint();
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            strokeWidth = 0;
            progress = 0;
            ratio = 1;
            setStartColor(ResourceManager.getColor(22));
            setEndColor(ResourceManager.getColor(2));
        }

        public void setStrokeWidth(float width) {
            strokeWidth = width;
            paint.setStrokeWidth(width);
            arcBounds.setEmpty();
            invalidate();
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
            arcBounds.setEmpty();
            invalidate();
        }

        /**
         * Only stores the progress; the caller must invalidate, as applyValue does.
         */
        public void setStokeEnd(float v) {
            progress = v;
        }

        public void setStartColor(int color) {
            startColor = color;
            startRed = Color.red(startColor);
            startGreen = Color.green(startColor);
            startBlue = Color.blue(startColor);
            startAlpha = Color.alpha(startColor);
        }

        public void setEndColor(int color) {
            endColor = color;
            endRed = Color.red(endColor);
            endGreen = Color.green(endColor);
            endBlue = Color.blue(endColor);
            endAlpha = Color.alpha(endColor);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            if (progress == 0.0f) {
                return;
            }
            // One slice per degree: progress 0.25 gives 90 slices, each a step of 1 degree.
            int count = (int) (progress * 360);
            float angle = 270, to = 270 + 360 * progress;
            float step = (to - angle) / count;
            float r, g, b, a;

            // Both dimensions use the canvas width, so the arc stays a circle, inset 8 units times
            // ratio on every side.
            if (arcBounds.isEmpty()) arcBounds.set(LCCUtil.calcX(8) * ratio, LCCUtil.calcX(8) * ratio, canvas.getWidth() - LCCUtil.calcX(8) * ratio, canvas.getWidth() - LCCUtil.calcX(8) * ratio);
            for (int i = 0; i <= count; i++) {
                float nextAngle = angle + step;
                // Each slice's color is interpolated and clamped per channel the same way as in
                // LineAnimationView.
                r = ((endRed - startRed) / (float) count * i + startRed);
                g = ((endGreen - startGreen) / (float) count * i + startGreen);
                b = ((endBlue - startBlue) / (float) count * i + startBlue);
                a = ((endAlpha - startAlpha) / (float) count * i + startAlpha);
                r = r > 255 ? 255 : (r < 0 ? 0 : r);
                g = g > 255 ? 255 : (g < 0 ? 0 : g);
                b = b > 255 ? 255 : (b < 0 ? 0 : b);
                a = a > 255 ? 255 : (a < 0 ? 0 : a);
                paint.setColor(Color.argb((int) a, (int) r, (int) g, (int) b));
                canvas.drawArc(arcBounds, angle, step, false, paint);
                angle = nextAngle;
            }
        }
    }

    /**
     * Set in createView; every ctl_ method and start reads it, so createView must run first.
     */
    ProgressPanel progressPanel;

    private class ProgressPanel extends FrameLayout {
        RingAnimationView ringView;
        LineAnimationView lineAnimationView;
        CumulateAnimationView cumulateView;
        RingArrowView arrowView;
        ImageView ringImage;
        LineBackView backView;
        LineBalloonView balloonView;
        TextView leftLabel, rightLabel;

        /**
         * Duration is in milliseconds; the default score of 500 out of 1000 ends the animation at
         * fraction 0.5.
         */
        long duration = 1000;
        int size;
        double score = 500, maxScore = 1000;
        /**
         * Weak reference to the owning control, used only to fire events; it does not keep the
         * control reachable.
         */
        WeakReference<LCCProgress> bridgeRef;
        // 1: ring, 2: line, 3: cumulate
        int progressType;
        /**
         * 0 means unset: setProgressType then picks 5 for the ring or 10 for the line. The value
         * is in unscaled units passed through calcX or calcY.
         */
        int lineWidth = 0;
        float ratio = 1;
        ValueAnimator animator;

        public ProgressPanel(Context context) {
            super(context);
        }

        public void setBridgeControl(LCCProgress progressControl) {
            bridgeRef = new WeakReference<>(progressControl);
        }

        /**
         * Removes all children and builds the set for the new type; fields holding views of an
         * earlier type are not cleared, so the null checks in setStartColor and setEndColor still
         * find them.
         */
        public void setProgressType(int progressType) {
            this.progressType = progressType;
            removeAllViews();

            if (this.progressType == 1) {
                if (lineWidth == 0) lineWidth = 5;
                ringImage = new ImageView(getContext());
                ringView = new RingAnimationView(getContext());
                arrowView = new RingArrowView(getContext());
                // Children are added at 0x0 and sized by layoutRingViews; stacking is ring image,
                // gradient arc, then arrow on top.
                addView(ringImage, 0, 0);
                addView(ringView, 0, 0);
                addView(arrowView, 0, 0);
                layoutRingViews();
                // The ring image is loaded at 210 units, the same reference size onLayout divides
                // by to get ratio.
                ringImage.setImageBitmap(LCCUtil.getImage(getContext(), AxisWindowManager.decodeString(""), LCCUtil.calcX(210)));
                ringImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (this.progressType == 2) {
                if (lineWidth == 0) lineWidth = 10;
                backView = new LineBackView(getContext());
                lineAnimationView = new LineAnimationView(getContext());
                balloonView = new LineBalloonView(getContext());
                leftLabel = new TextView(getContext());
                rightLabel = new TextView(getContext());

                leftLabel.setTextColor(ResourceManager.getColor(8));
                leftLabel.setTypeface(ResourceManager.getFont(0));
                leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceManager.getFontSize(-2));
                leftLabel.setText(WebSocketManager.xorDecodeString(""));

                rightLabel.setTextColor(ResourceManager.getColor(8));
                rightLabel.setTypeface(ResourceManager.getFont(0));
                rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceManager.getFontSize(-2));
                // The right label shows maxScore as an integer through a decoded format string;
                // setMaxScore rewrites both labels later.
                rightLabel.setText(String.format(AxisWindowManager.decodeString(""), (int) maxScore));


                // Stacking from bottom: track background, gradient line, balloon, then the two
                // labels.
                addView(backView, new FrameLayout.LayoutParams(0, 0));
                addView(lineAnimationView, new FrameLayout.LayoutParams(0, 0));
                addView(balloonView, new FrameLayout.LayoutParams(0, 0));
                addView(leftLabel, new FrameLayout.LayoutParams(0, 0));
                addView(rightLabel, new FrameLayout.LayoutParams(0, 0));

                layoutLineViews();
            } else if (this.progressType == 3) {
                // addView without params gives the FrameLayout default of match-parent in both
                // directions; resizeCumulateViews then adds the side insets.
                addView(cumulateView = new CumulateAnimationView(getContext()));
                resizeCumulateViews();
            }

        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // size is the smaller side. Only when it changes is ratio recomputed and the active
            // layout redone; if calcX(210) is 210, a size of 420 gives ratio 2.
            int newSize = Math.min(right - left, bottom - top);
            if (size != newSize) {
                size = newSize;
                ratio = size / (float) LCCUtil.calcX(210);

                if (progressType == 1) {
                    layoutRingViews();
                } else if (progressType == 2) {
                    layoutLineViews();
                } else if (progressType == 3) {
                    resizeCumulateViews();
                }
            }
            super.onLayout(changed, left, top, right, bottom);
        }

        /**
         * The ring image fills a size-square at the top center; the arc and arrow views are size
         * minus 14 units times ratio, so they sit 7 units times ratio inside it on each side. With
         * size 210 and ratio 1 both are 196. size stays 0 until the first onLayout, which runs
         * this again.
         */
        protected void layoutRingViews() {
            float ringViewViewSize = size;
            float strokeWidth = LCCUtil.calcX(14);
            float strokeRatio = ratio;
            ringView.setRatio(strokeRatio);
            // The stroke comes from lineWidth alone, separate from the 14-unit inset used below.
            ringView.setStrokeWidth(LCCUtil.calcX(lineWidth));
            arrowView.setRatio(ratio);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ringImage.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.width = size;
            params.height = size;

            params = (FrameLayout.LayoutParams) ringView.getLayoutParams();
            int temp = (int) (ringViewViewSize - (strokeWidth * strokeRatio));
            params.width = temp;
            params.height = temp;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
            params.width = temp;
            params.height = temp;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }

        /**
         * The balloon takes the top 60 Y units, the track and gradient share a height of 3 *
         * lineWidth directly below it, and both labels sit 2 units under the track; with lineWidth
         * 10 the track is 30 units and the labels start at 92.
         */
        protected void layoutLineViews() {
            FrameLayout.LayoutParams params;
            balloonView.setLineWidth(lineWidth);
            params = (FrameLayout.LayoutParams) balloonView.getLayoutParams();
            params.width = -1;
            params.height = LCCUtil.calcY(60);

            params = (FrameLayout.LayoutParams) backView.getLayoutParams();
            params.width = -1;
            params.height = LCCUtil.calcY(lineWidth * 3);
            params.topMargin = LCCUtil.calcY(60);

            params = (FrameLayout.LayoutParams) lineAnimationView.getLayoutParams();
            params.width = -1;
            params.height = LCCUtil.calcY(lineWidth * 3);
            params.topMargin = LCCUtil.calcY(60);

            params = (FrameLayout.LayoutParams) leftLabel.getLayoutParams();
            params.height = LCCUtil.calcY(16);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = LCCUtil.calcY(62) + LCCUtil.calcY(lineWidth * 3);
            params.leftMargin = LCCUtil.calcY(20);
            params.gravity = Gravity.TOP | Gravity.LEFT;

            params = (FrameLayout.LayoutParams) rightLabel.getLayoutParams();
            params.height = LCCUtil.calcY(16);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = LCCUtil.calcY(62) + LCCUtil.calcY(lineWidth * 3);
            params.rightMargin = LCCUtil.calcY(20);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        }

        /**
         * Insets the segmented bar 20 Y units from each side.
         */
        public void resizeCumulateViews() {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) cumulateView.getLayoutParams();
            param.leftMargin = LCCUtil.calcY(20);
            param.rightMargin = LCCUtil.calcY(20);
        }

        public void start() {
            // Posted so the layout request and the animation run after the current message; each
            // child's setValue drops frames while it still has no width.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    startAnimation();
                }
            });
        }

        /**
         * value is a fraction of maxScore from 0 up to score/maxScore. The ring sets its arc end
         * and rotates the arrow by value * 360 degrees; the line moves knob and balloon and shows
         * value * maxScore as an integer.
         */
        protected void applyValue(float value) {
            if (progressType == 1) {
                ringView.setStokeEnd(value);
                arrowView.setAngle(value * 360);
                ringView.invalidate();
                arrowView.invalidate();
            } else if (progressType == 2) {
                lineAnimationView.setValue(value);
                balloonView.setValue(value);
                balloonView.setScore((int) (value * maxScore));
            } else if (progressType == 3) {
                cumulateView.setValue(value);
            }
            // Fires on every frame with the current integer score, so listeners see the count rise
            // during the animation.
            bridgeRef.get().fireEvent(WebSocketManager.xorDecodeString(""), "", String.format(AxisWindowManager.decodeString(""), (int) (maxScore * value)));
        }

        protected void finishAnimation() {
            // Shows the integer score itself rather than a product recomputed from the float
            // fraction.
            if (progressType == 2) balloonView.setScore((int) score);
            bridgeRef.get().fireEvent(WebSocketManager.xorDecodeString(""), "", String.format(AxisWindowManager.decodeString(""), (int) score));
            // Clears the reference so the panel no longer holds the finished animator.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        protected void startAnimation() {
            // The end fraction is computed at start time, so setScore and setMaxScore take effect
            // at the next start.
            final float endValue = (float)(score / maxScore);

            animator = ValueAnimator.ofFloat(1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Uses the animated fraction, not the animated value; with endValue 0.5 and a
                    // linear 1000 ms run, the frame at 400 ms applies 0.2.
                    applyValue(animation.getAnimatedFraction() * endValue);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    // The end handler applies endValue once more so the last frame lands exactly
                    // on it, then finishAnimation fires the final event.
                    applyValue(endValue);
                    finishAnimation();
                }
            });
            animator.setStartDelay(0);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        public void setDuration(float d) {
            // Seconds to milliseconds: 1.5 becomes 1500.
            duration = (long) (d * 1000);
        }

        public void setMaxScore(float d) {
            maxScore = d;
            // Labels exist only for the line type; if this is called earlier, setProgressType
            // builds them with the stored maxScore.
            if (progressType == 2) {
                leftLabel.setText(WebSocketManager.xorDecodeString(""));
                rightLabel.setText(String.format(AxisWindowManager.decodeString(""), (int) maxScore));
            }
        }

        public void setScore(float d) {
            score = d;
        }

        public void setStartColor(int color) {
            if (ringView != null) ringView.setStartColor(color);
            if (lineAnimationView != null) lineAnimationView.setStartColor(color);
        }

        public void setEndColor(int color) {
            if (ringView != null) ringView.setEndColor(color);
            if (lineAnimationView != null) lineAnimationView.setEndColor(color);
        }

        /**
         * Does nothing until the segmented view exists. Score and max are forced to 1 so the
         * animation runs the fraction from 0 to 1, and segment widths come from each score's
         * share; events then report 0 until the final value 1.
         */
        public void addScore(double score, int color) {
            if (cumulateView != null) {
                cumulateView.addScore(score, color);
                this.score = this.maxScore = 1;
            }
        }

        /**
         * Relays out the active type and requests a layout so the new params apply; before a type
         * is set it only stores the width, and setProgressType then keeps it instead of its
         * default.
         */
        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            if (progressType == 1) {
                layoutRingViews();
            } else if (progressType == 2) {
                layoutLineViews();
            } else if (progressType == 3) {
                resizeCumulateViews();
            }
            requestLayout();
        }
    }

    @Override
    public boolean createView() {
        // The panel becomes the control's view and gets a reference back to this control for
        // events.
        progressPanel = new ProgressPanel(__context);
        progressPanel.setBridgeControl(this);
        __view = progressPanel;
        return true;
    }

    @Override
    public void afterCreateView() {
        super.afterCreateView();
    }

    @Override
    public void onThemeChanged() {
    }

    public LCCProgress(Context context) {
        super(context);
    }

    public void ctl_set_progressType(int type) {
        progressPanel.setProgressType(type);
    }

    public void ctl_set_duration(float duration) {
        progressPanel.setDuration(duration);
    }

    /**
     * The integer maximum widens to the panel's float maxScore and refreshes the line labels if
     * they exist.
     */
    public void ctl_set_maxScore(int maxScore) {
        progressPanel.setMaxScore(maxScore);
    }

    /**
     * Stored only; used when start next runs.
     */
    public void ctl_set_score(int score) {
        progressPanel.setScore(score);
    }

    public void ctl_set_startColor(String color) {
        // The color string is turned into a color int by Util.makeColor; it applies to the ring or
        // line views that exist.
        progressPanel.setStartColor(Util.makeColor(color));
    }

    public void ctl_set_endColor(String color) {
        progressPanel.setEndColor(Util.makeColor(color));
    }

    public void start() {
        // Begins the posted layout and animation described in ProgressPanel.start.
        progressPanel.start();
    }

    public void addScore(double score, String color) {
        // Adds one colored segment to the segmented bar; it has no effect for the other types.
        progressPanel.addScore(score, Util.makeColor(color));
    }

    public void ctl_set_lineWidth(int width) {
        // Width is in unscaled units; the ring uses it as the arc stroke and the line uses three
        // times it as the track height.
        progressPanel.setLineWidth(width);
    }
}
