/*
 * Draws a face-capture widget onto a Canvas and tells the host where each element goes.
 * setCanvasSize must run first: it turns screen size, density, font scale and configuration into
 * shared geometry (a central camera circle, top and bottom bars, button rows, a text band) and
 * sets canvasReady, without which draw does nothing. getLayout returns each element's rectangle
 * from that geometry and the per-frame values in extra; its call with a null viewId also sets the
 * camera size, cameraActive, layoutMode and faceRegion that drawing and face-region checks read
 * later. draw sends each element to a private painter by type, and every painter reuses the same
 * Paint objects. Text is wrapped and measured with the same scaling everywhere, so the heights
 * getLayout computes match what drawWrappedText paints.
 */
package com.zaldedor.selphi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.zaldedor.fphiwidgetcore.FPhiSurface;
import com.zaldedor.fphiwidgetcore.FPhiUtils;
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetResourceManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Each overridden method here is called by the widget core with a view id, an element id and a map
 * of frame values. The private painters and layout branches all share the geometry fields below,
 * so changing one formula can move several elements at once.
 */
public class Drawer extends FPhiWidgetDrawerAbstract {


    private final float lowerThirdRatio = 0.33f;
    private final float upperThirdRatio = 0.66f;


    /**
     * Full height given to setCanvasSize. It is used as the bottom edge of the background and fade
     * rectangles, for the bottom bar's extent, and for the 70% cap on the circle's bottom.
     */
    private float screenHeight;
    /**
     * Set in setCanvasSize to density times the system font scale, capped at 2. Every font size is
     * multiplied by it before wrapping, measuring or painting.
     */
    private float textScale;
    /**
     * Pixels per dp from DisplayMetrics. toDp multiplies by it, so it must be assigned before the
     * first toDp call in setCanvasSize, or every size computed earlier would be zero.
     */
    private float density;

    /**
     * Height of the band below layoutTop2 that holds the title and the exit and info icons; the
     * circle starts below it.
     */
    private float topBarHeight;
    /**
     * Height kept free above layoutBottom. Wide buttons, the logo and the space reserved under the
     * circle are measured up from it, and it shrinks when the circle is too small.
     */
    private float bottomBarHeight;
    /**
     * Height of the bottom row that holds back, next and pagination. Their vertical centers sit at
     * half this height above layoutBottom.
     */
    private float bottomButtonHeight;

    private float buttonOffset; // ancho de los botones laterales de acción
    private float buttonPadding; // distancia entre el borde y los iconos superiores	8
    private float buttonWidth; 	// ancho de los botones		98
    private float wideButtonWidth; // ancho para botones anchos
    private float actionButtonHeight; // alto de los botones
    private float margin; 				// margenes
    /**
     * Spacing for pagination indicators, set per style in setCanvasSize.
     */
    private float paginationSpacing;
    private float indicatorSize;
    private float spinnerSize;
    private final float stepRatio = 0.33f;
    private final float fullRatio = 1.f;
    /**
     * Threshold passed to setLightStatusBar and setNavigationBarTheme. luminance maps black to 0
     * and white to about 1.0, so 0.5 sorts bar colors into dark and light halves.
     */
    private final float halfRatio = 0.5f;
    private final float smallRatio = 0.15f;

    /**
     * Vertical gap between two stacked wide buttons. It is also part of the space reserved under
     * the circle, and drops to 10 dp when the circle cannot reach its minimum size.
     */
    private float spacing;
    private float verticalGap; // alto de los botones de acción

    /**
     * Two-column placement is used only when this is 1 or 3 and the view is under 480 dp high or
     * twoColumns is set; with 1 the circle sits on the left edge and controls go on its right,
     * with 3 the reverse.
     */
    private int orientation; // 1 y 3: disposición horizontal

    /**
     * Bottom of the layout rect. Bottom-anchored elements (buttons, pagination, logo, footer) are
     * positioned upward from here.
     */
    private float layoutBottom;

    /**
     * Set to 0 in setCanvasSize, so the background and fade rectangles start at the very top of
     * the view, including any area above layoutRect.
     */
    private float layoutTop;

    /**
     * Top of the layout rect. The top bar, title and top icons are placed from here, and the
     * circle's center is computed below it.
     */
    private float layoutTop2;

    /**
     * Screen width from setCanvasSize; horizontal centering of buttons, spinner and camera uses
     * half of it.
     */
    private float layoutWidth;
    /**
     * Screen height from setCanvasSize. It decides the 480 dp two-column rule and is the vertical
     * extent used for full-screen camera and results scaling.
     */
    private float viewHeight;

    /**
     * Layout rectangle given by the host. Its left and right edges bound the two-column controls
     * and the top icons.
     */
    private RectF layoutRect;

    /**
     * Gap between the top bar and the top of the circle. It comes from camera_separation (default
     * 64 dp), is halved at the third sizing stage, and is zeroed at the fourth.
     */
    private float cameraSeparation;

    /**
     * Circle center and radius in view pixels. The camera, video, results, progress ring, mirror
     * overlay and border all draw from these three values, and getCameraBoundaries reports them.
     * circleRadius has camera_padding subtracted at the very end of setCanvasSize.
     */
    private float centerX;
    private float centerY;
    private float circleRadius;

    /**
     * Band from the circle's bottom (before padding is removed) to the top of the bottom bar.
     * Text, tips and the spinner are centered in it in single-column layouts.
     */
    private RectF contentRect;
    /**
     * Minimum height kept for the Results tip text under the circle. It is computed in
     * setCanvasSize from the tip's line count and font size.
     */
    private float tipHeight;

    /**
     * Java runs field initializers before this body, so the paints already exist here. The map
     * sends each not_stabilized status key to a no_face key that getMessageText uses when the
     * first key has no translation.
     */
    public Drawer(WidgetResourceManager rm, WidgetConfiguration config) {
        super(rm, config);
        textPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        textLayoutCache = new HashMap<String, String>();
        stabilizingMessages = new HashMap<String, String>();
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_too_far", "liveness_move_stabilizing_no_face_too_far");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_sun_glasses", "liveness_move_stabilizing_no_face_sun_glasses");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_too_close", "liveness_move_stabilizing_no_face_too_close");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_too_movement", "liveness_move_stabilizing_no_face_too_much_movement");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_low_performance", "liveness_move_stabilizing_no_face_low_performance");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_frontal", "liveness_move_stabilizing_no_face_no_frontal");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_frontal_too_left", "liveness_move_stabilizing_no_face_no_frontal_too_much_left");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_frontal_too_right", "liveness_move_stabilizing_no_face_no_frontal_too_much_right");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_frontal_too_down", "liveness_move_stabilizing_no_face_no_frontal_too_much_down");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_frontal_too_up", "liveness_move_stabilizing_no_face_no_frontal_too_much_up");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_no_color", "liveness_move_stabilizing_no_face_no_color");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_low_quality", "liveness_move_stabilizing_no_face_low_quality");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_low_face_quality", "liveness_move_stabilizing_no_face_low_face_quality");
        stabilizingMessages.put("liveness_move_stabilizing_not_stabilized_low_pattern_quality", "liveness_move_stabilizing_no_face_low_pattern_quality");
    }

    /**
     * Reused for every animation frame. drawAnimation resets it before adding a rotation or a
     * flip.
     */
    private Matrix rotationMatrix = new Matrix();
    /**
     * Shared by all painters. Style, stroke width, cap, color and shader stay set between calls,
     * so each painter sets what it needs, and drawButton clears the gradient shader after use.
     */
    private Paint shapePaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Paint textPaint = new Paint();

    /**
     * True when the activity window has FLAG_LAYOUT_NO_LIMITS, meaning content is drawn under the
     * system bars. Only then does drawBackground recolor the status and navigation bar icons.
     */
    private boolean translucentStatusBar = false;

    /**
     * Fallback string keys, filled in the constructor and read in getMessageText when a
     * stabilizing status key itself is not translated.
     */
    private final HashMap<String, String> stabilizingMessages;


    /**
     * Camera frame size, copied from extra by the null-viewId getLayout call.
     * getExpectedFaceRegion uses it to scale screen coordinates into camera-image coordinates.
     */
    private int cameraWidth;
    private int cameraHeight;

    /**
     * Picked in getLayout: 2 for any state containing UCQR, or when the Extractor background
     * middle_top color is not fully opaque; otherwise 1. drawResults uses the same value to choose
     * how the best image is fitted.
     */
    private int layoutMode; // 1: cámara en el círculo, 2: cámara a pantalla completa
    /**
     * Set only by the null-viewId getLayout call. When true, drawBackground clips the circle out
     * of its bars so the camera preview under it stays visible.
     */
    private boolean cameraActive = false;

    /**
     * Draws a seven-dot spinner on a circle inset by one dot size. Dot i sits at angle -2πi/7 plus
     * π·actionFrame, so an actionFrame change of 2 makes one full turn. The stroke width shrinks
     * as 1 − a², so the first dot is full size and the seventh (a = 6/7) is about 0.27 of it;
     * round caps make each point a filled disc.
     */
    private void drawWaiting(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        int color = rm.getSetupColor(viewId, elementId, "color");
        float radius = toDp(6 * 2);
        float radius2 = (layout.width() - radius) / 2;
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setColor(color);
        for (int i = 0; i < 7; i++) {
            float a = (float) i / 7;
            double theta = (float) (-a * 2 * Math.PI + (float) Math.PI * actionFrame);
            float x = (float)(Math.cos(theta) * radius2) + layout.centerX();
            float y = (float)(Math.sin(theta) * radius2) + layout.centerY();
            shapePaint.setStrokeWidth(radius * (1.f - a * a));
            canvas.drawPoint(x, y, shapePaint);
        }
    }

    /**
     * Stretches the current frame of the "player" surface over the whole layout. A null bitmap
     * skips the frame, but extra must hold "player", because the cast and call run first.
     */
    private void drawVideo(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        Bitmap image = ((FPhiSurface) extra.get("player")).getBitmap();
        if (image != null) {
            canvas.drawBitmap(image, null, layout, null);
        }
    }

    /**
     * Read from two_columns_tablet_landscape in setCanvasSize. When true, landscape orientations 1
     * and 3 use the two-column layout even on views taller than 480 dp.
     */
    private boolean twoColumns;
    /**
     * Becomes true at the end of setCanvasSize; draw returns at once until then, because every
     * geometry field would still be zero.
     */
    private boolean canvasReady;
    /**
     * Paints the progress ring around the camera circle and, when extra has debug set, landmark
     * markers. The ring's color and sweep come from the state, the action id and the liveness
     * attempt results.
     */
    private void drawCamera(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String state = (String) extra.get("state");
        Boolean debug = (Boolean) extra.get("debug");
        int progressBarColor = rm.getSetupColor("config", "", "color_progress_bar");
        // A "Warning" action turns the ring to the warning message color while keeping the same
        // sweep.
        if (actionId.equals("Warning")) {
          progressBarColor = rm.getSetupColor("config", "", "color_warning_message");
        }
        // The sweep comes from extra "progress", passed through easingSmoothStep; extra must
        // contain that key, since a missing value fails on unboxing.
        float graphicalScore2 = FPhiUtils.easingSmoothStep((Float) extra.get("progress"));
        // During the three liveness states, once at least one attempt has run the ring is drawn
        // full, colored for the last result (excellent when it passed, good when it failed). In
        // the detecting state it also fades out: q = 2·(0.5 − actionFrame) is 1 at frame 0 (alpha
        // 255) and 0.5 at frame 0.25 (alpha 127), and from frame 0.5 on the product is zero or
        // negative before CLAMP01.
        if (state.equals("UCLivenessMoveStabilizing") || state.equals("UCLivenessMoveStabilized") || state.equals("UCLivenessMoveDetecting")) {
          boolean lastLivenessResult = (Boolean) extra.get("liveness_move_last_result");
          int attempts = (Integer) extra.get("liveness_move_attempts");
          if (attempts > 0) {
            if (lastLivenessResult) {
              progressBarColor = rm.getSetupColor("config", "", "color_quality_excellent");
            }
            else {
              progressBarColor = rm.getSetupColor("config", "", "color_quality_good");
            }
            if (state.equals("UCLivenessMoveDetecting")) {
              float q = FPhiUtils.CLAMP01(2.f * (0.5f - actionFrame));
              progressBarColor = applyAlpha(progressBarColor, (int) (q * 255.f));
            }
            graphicalScore2 = 1.f;
          }
        }
        if (graphicalScore2 > 0.f) {
            float strokeWidth = toDp(rm.getFloat("config", "", "width_progress_bar"));
            // The stroke is centered on the path, so the radius is pulled in by half the stroke to
            // keep the ring inside the circle, plus half a pixel of overlap. With circleRadius 300
            // and a stroke of 8 the path radius is 296.5 and the ring covers 292.5 to 300.5.
            float radius = circleRadius - 0.5f * strokeWidth + 0.5f;
            RectF arc = new RectF(centerX - radius, centerY - radius,
                                  centerX + radius, centerY + radius);
            shapePaint.setColor(progressBarColor);
            shapePaint.setStrokeWidth(strokeWidth);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStyle(Paint.Style.STROKE);
            // The arc starts at −90°, the top of the circle, and sweeps clockwise 360° times the
            // score, so a score of 0.25 draws the top-right quarter.
            canvas.drawArc(arc, -90.f, 360.f * graphicalScore2, false, shapePaint);
        }

        // Si estamos en STABILIZING
        if (debug != null && debug) {
            // The overlay is drawn only while stabilizing or extracting. The eye points and face
            // rectangle in extra are drawn straight onto the canvas, so they must already be in
            // view coordinates.
            if ( state .equals("UCLivenessMoveStabilizing")
              || state .equals("UCExtracting")
               ) {
                // Obligatoriamente tenemos que pintar los siguientes elementos
                // Ojo izquierdo / Derecho / recuadro cara / Recta de inclinación
                Point leftEye = (Point) extra.get("leftEye");
                Point rightEye = (Point) extra.get("rightEye");
                android.graphics.Rect faceRect = (android.graphics.Rect) extra.get("faceRect");
                if (leftEye != null && rightEye != null) {
                    // Si tenemos los ojos
                    // Dibujamos el ojo izquierdo
                    shapePaint.setStrokeWidth(toDp(6.f));
                    shapePaint.setStrokeCap(Paint.Cap.ROUND);
                    shapePaint.setStyle(Paint.Style.STROKE);
                    shapePaint.setColor( Color.RED );
                    canvas.drawPoint(leftEye.x, leftEye.y, shapePaint);
                    // Dibujamos el ojo derecho
                    shapePaint.setColor( Color.GREEN);
                    canvas.drawPoint(rightEye.x,rightEye.y, shapePaint);
                }
                if (faceRect != null) {
                    // Si tenemos la cara
                    shapePaint.setColor(Color.YELLOW);
                    // Dibujamos el recuadro amarillo
                    shapePaint.setStrokeWidth(toDp(2.f));
                    shapePaint.setStrokeCap(Paint.Cap.ROUND);
                    shapePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(faceRect, shapePaint);
                }
                // Dibujar recta saliendo del medio de los ojos con inclinación
                Float facePitch = (Float) extra.get("facePitch");
                Float faceYaw = (Float) extra.get("faceYaw");
                if (facePitch != null && faceYaw != null) {
                    // Pitch and yaw in degrees become offsets of sin(angle)·circleRadius. Yaw is
                    // negated, so with yaw 30 and radius 300 the line's end moves 150 px to the
                    // left of its origin.
                    float pitchOffset = (float)Math.sin(facePitch * Math.PI / 180.0) * circleRadius;
                    float yawOffset = (float)Math.sin(-faceYaw * Math.PI / 180.0) * circleRadius;
                    shapePaint.setColor(Color.BLUE);
                    shapePaint.setStrokeWidth(toDp(2.f));
                    shapePaint.setStrokeCap(Paint.Cap.ROUND);
                    shapePaint.setStyle(Paint.Style.STROKE);
                    // Calculamos el origen de la recta
                    float ox = centerX;
                    float oy = centerY;
                    if (leftEye != null && rightEye != null) {
                        ox = (leftEye.x + rightEye.x) * 0.50f;
                        // With both eyes known, the line starts below the midpoint of the eyes by
                        // half their horizontal distance. Eyes at (100, 300) and (200, 300) give
                        // an origin of (150, 350).
                        oy = (leftEye.y + rightEye.y) * 0.50f + 0.5f * (rightEye.x - leftEye.x);
                    }
                    float dx = ox + yawOffset;
                    float dy = oy + pitchOffset;
                    canvas.drawLine(ox, oy, dx, dy, shapePaint);
                }
            }
        }
    }

    /**
     * Fills the layout with target_color scaled by a fade value. The value comes from qr_detected
     * in UCQR, is 1 in UCQRChangeCamera, and falls as 1 − actionFrame in UCQRCameraChanged. Any
     * other state leaves it at 0, which draws a fully transparent rectangle.
     */
    private void drawFade(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        int targetColor = rm.getSetupColor(viewId, elementId, "target_color");
        String state = (String) extra.get("state");
        float graphicalFade = 0.f;
        switch (state) {
        case "UCQR":
            if (extra.containsKey("qr_detected")) {
                // Negative qr_detected values mean no fade and values above 1 are capped, so 1.7
                // gives full alpha and 0.4 gives alpha 102.
                graphicalFade = (Float) extra.get("qr_detected");
                if (graphicalFade < 0.f) {
                    graphicalFade = 0.f; // No fade
                } else {
                    graphicalFade = Math.min(1.f, graphicalFade); // Fade
                }
            }
            break;
        case "UCQRChangeCamera":
            graphicalFade = 1.f;
            break;
        case "UCQRCameraChanged":
            // The fade clears over the first unit of actionFrame: a frame of 0.25 leaves 0.75, and
            // any frame of 1 or more gives 0.
            float a = actionFrame;
            graphicalFade = Math.max(0.f, 1.f - a);
            break;
        }
        // applyAlpha multiplies target_color's own alpha by this value rather than replacing it,
        // so a half-transparent target color never gets more than half opaque.
        int color = applyAlpha(targetColor, (int) (graphicalFade * 255.f));
        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setColor(color);
        canvas.drawRect(layout, shapePaint);
    }

    /**
     * Draws the "value" image at its natural size, centered in the layout, with its corner rounded
     * to whole pixels so bitmaps are not resampled across pixel boundaries.
     */
    private void drawImage(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String id = rm.getResourceId(viewId, elementId, "value");
        Bitmap image = rm.getImage(id);
        if (image != null) {
            canvas.drawBitmap(image, Math.round(layout.centerX() - image.getWidth() / 2.f), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
        }
    }

    /**
     * A content node of type TEXT_ID is translated and drawn as wrapped text centered in the
     * layout; any other node type is treated as an image id and drawn centered at natural size.
     */
    private void drawTitle(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        if (rm.getNodeType(viewId, elementId).equals("TEXT_ID")) {
            int color = rm.getSetupColor(viewId, elementId, "color");
            String stringId = rm.getTextId(viewId, elementId, "content");
            String title = rm.translate(stringId);
            // Font
            float fontSize = rm.getFloat(viewId, elementId, "font_size");
            // Line spacing of 1.3 × font size is the same factor measureText and measureTextHeight
            // use, so the heights getLayout reserves match the drawn text.
            float lineSpacing = fontSize * 1.3f;
            String fontId = rm.getResourceId(viewId, elementId, "font");
            Typeface typeface = rm.getFont(fontId);
            drawWrappedText(canvas, title, layout.centerX(), layout.centerY(), fontSize, lineSpacing, color, typeface, layout.width());
        } else {
            String id = rm.getResourceId(viewId, elementId, "content");
            Bitmap image = rm.getImage(id);
            if (image == null) return;
            canvas.drawBitmap(image, Math.round(layout.centerX() - image.getWidth() / 2.f), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
        }
    }

    /**
     * Same centered, natural-size drawing as drawImage, for elements whose type is buttonImage.
     */
    private void drawButtonImage(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String id = rm.getResourceId(viewId, elementId, "value");
        Bitmap image = rm.getImage(id);
        if (image != null) {
            canvas.drawBitmap(image, Math.round(layout.centerX() - image.getWidth() / 2.f), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
        }
    }

    /**
     * An explicit optional "text" resource is tried first; when its translation is null the
     * generated message from getMessageText is used. The text is wrapped to the layout width and
     * centered in it.
     */
    private void drawText(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        float fontSize = rm.getFloat(viewId, elementId, "font_size");
        float lineSpacing = fontSize * 1.3f;
        int color = rm.getSetupColor(viewId, elementId, "color");
        String fontId = rm.getResourceId(viewId, elementId, "font");
        Typeface typeface = rm.getFont(fontId);
        String stringId = rm.getResourceId(viewId, elementId, "text", true);
        String message = rm.translate(stringId);
        if (message == null) message = getMessageText(viewId, elementId, graphicalScore, actionFrame, actionId, extra);
        drawWrappedText(canvas, message, layout.centerX(), layout.centerY(), fontSize, lineSpacing, color, typeface, layout.width());
    }

    /**
     * Draws one dot per step, centered as a row on the layout's center, using image_on for the
     * current page and image_off for the rest. With 3 steps, a separation of 20 px and a center x
     * of 200 the dots sit at 180, 200 and 220. Pages count from 1, so a page outside 1..steps
     * shows every dot off, and steps below 1 draw nothing.
     */
    private void drawPagination(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String id1 = rm.getResourceId(viewId, elementId, "image_on");
        Bitmap image1 = rm.getImage(id1);
        String id2 = rm.getResourceId(viewId, elementId, "image_off");
        Bitmap image2 = rm.getImage(id2);
        if (image1 == null || image2 == null) return;
        int steps = (int) rm.getFloat(viewId, elementId, "steps");
        if (steps < 1) return;
        int page = (int) rm.getFloat(viewId, elementId, "page");
        float spacing = toDp(rm.getFloat(viewId, elementId, "separation"));
        float cx = layout.centerX();
        float cy = layout.centerY();
        float x = cx - spacing * ((float) steps - 1) / 2.f;
        float y = cy;
        for (int step = 1; step <= steps; step++) {
            Bitmap image = (step == page) ? image1 : image2;
            canvas.drawBitmap(image, Math.round(x - image.getWidth() / 2.f), Math.round(y - image.getHeight() / 2.f), null);
            x += spacing;
        }
    }

    /**
     * Paints a button background in the style given by "type" (SHADOW when it is missing), then
     * its content. Content set by the content_text or content_resource attributes wins over the
     * node's own content, whose TEXT_ID type chooses text over image. Alignment uses Gravity.LEFT
     * and Gravity.RIGHT, and anything else centers.
     */
    private void drawButton(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        int textColor = rm.getSetupColor(viewId, elementId, "foreground");
        int backgroundColor = rm.getSetupColor(viewId, elementId, "background");
        // Without a "decorator" color, the border, shadow or gradient start uses the background
        // color, so those effects blend in.
        int linesColor = rm.isAttribute(viewId, elementId, "decorator") ? rm.getSetupColor(viewId, elementId, "decorator") : backgroundColor;
        int align = rm.getAlign(viewId, elementId, "align");
        String contentType = rm.getNodeType(viewId, elementId);
        // A missing "radius" gives 1000 dp, which the next line cuts to half the shorter side,
        // making a pill: a 300 × 56 button gets corners of radius 28.
        float maxRadius = toDp(1000.f);
        String type = rm.getString(viewId, elementId, "type", true);
        if (type == null) type = "SHADOW";
        String radiusId = rm.getString(viewId, elementId, "radius", true);
        float radius = radiusId != null ? toDp(Float.parseFloat(radiusId)) : maxRadius;
        radius = Math.min(radius, Math.min(layout.width(), layout.height()) / 2.f);
        switch (type) {
        // SHADOW and any unknown type: the decorator color is filled 4 dp lower than the
        // background shape, so after the background is drawn on top only a 4 dp band of it shows
        // along the bottom edge.
        default:
            float shadowSize = toDp(4.f);
            RectF contentLayout = new RectF(layout.left, layout.top + shadowSize, layout.right, layout.bottom);
            RectF shadowLayout = new RectF(layout.left, layout.top, layout.right, layout.bottom - shadowSize);
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(linesColor);
            canvas.drawRoundRect(contentLayout, radius, radius, shapePaint);
            shapePaint.setColor(backgroundColor);
            canvas.drawRoundRect(shadowLayout, radius, radius, shapePaint);
            break;
        // Fills, then strokes a 1 dp border in the decorator color. The style is put back to FILL
        // because shapePaint is shared and later fills expect it.
        case "FLAT_WITH_BORDER":
            float borderWidth = toDp(1.f);
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(backgroundColor);
            canvas.drawRoundRect(layout, radius, radius, shapePaint);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(borderWidth);
            shapePaint.setColor(linesColor);
            canvas.drawRoundRect(layout, radius, radius, shapePaint);
            shapePaint.setStyle(Paint.Style.FILL);
            break;
        // HORIZONTAL_GRADIENT runs from the top edge (decorator color) to the bottom edge
        // (background color); VERTICAL_GRADIENT runs from the left edge to the right edge. The
        // shader is removed afterwards so later fills are solid again.
        case "HORIZONTAL_GRADIENT":
        case "VERTICAL_GRADIENT":
            int color1 = linesColor;
            int color2 = backgroundColor;
            float x1 = layout.left;
            float y1 = layout.top;
            float x2 = x1;
            float y2 = layout.bottom;
            if (type.equals("VERTICAL_GRADIENT")) {
                x2 = layout.right;
                y2 = y1;
            }
            shapePaint.setStyle(Paint.Style.FILL);
            // The paint's alpha is reset because an earlier setColor may have left it partly
            // transparent, and that alpha would scale the gradient.
            shapePaint.setAlpha(255);
            Shader shader = new LinearGradient(x1, y1, x2, y2, color1, color2, Shader.TileMode.CLAMP);
            shapePaint.setShader(shader);
            canvas.drawRoundRect(layout, radius, radius, shapePaint);
            shapePaint.setShader(null);
            break;
        }
        float padding = toDp(16.f);
        String textId = rm.getResourceId(viewId, elementId, "content_text", true);
        String imageId = rm.getResourceId(viewId, elementId, "content_resource", true);
        if (textId != null || imageId != null) {
            // With a fully transparent background the content goes right up to the edges;
            // otherwise it is inset by 8 dp.
            float textPadding = (Color.alpha(backgroundColor) == 0) ? 0.f : toDp(8.f);
            // TEXT
            int textAlign = rm.getAlign(viewId, elementId, "align_text");
            String stringId = rm.getTextId(viewId, elementId, "content_text");
            String title = rm.translate(stringId);
            // Font
            float fontSize = rm.getFloat(viewId, elementId, "font_size");
            float lineSpacing = fontSize * 1.3f;
            String fontId = rm.getResourceId(viewId, elementId, "font");
            Typeface typeface = rm.getFont(fontId);
            // The width is measured on the unwrapped title, and half of it offsets the center so
            // the text's left or right edge lands at the padding. drawWrappedText then wraps to
            // the full layout width.
            RectF titleLayout = measureText(title, fontSize, typeface);
            if (textAlign == Gravity.LEFT) {
                float x = layout.left + textPadding + titleLayout.width() / 2.f;
                drawWrappedText(canvas, title, x, layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            } else if (textAlign == Gravity.RIGHT) {
                float x = layout.right - textPadding - titleLayout.width() / 2.f;
                drawWrappedText(canvas, title, x, layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            } else {
                drawWrappedText(canvas, title, layout.centerX(), layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            }
            // Image
            int imageAlign = rm.getAlign(viewId, elementId, "align_resource");
            // Looked up again without the optional flag, since this branch also runs when only
            // content_text is set.
            String imageId2 = rm.getResourceId(viewId, elementId, "content_resource");
            Bitmap image = rm.getImage(imageId2);
            if (image != null) {
                if (imageAlign == Gravity.LEFT) {
                    canvas.drawBitmap(image, Math.round(layout.left + textPadding), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                } else if (imageAlign == Gravity.RIGHT) {
                    canvas.drawBitmap(image, Math.round(layout.right - textPadding - image.getWidth()), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                } else {
                    canvas.drawBitmap(image, Math.round(layout.centerX() - image.getWidth() / 2.f), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                }
            }
        } else if (contentType.equals("TEXT_ID")) {
            // TEXT
            String stringId = rm.getTextId(viewId, elementId, "content");
            String title = rm.translate(stringId);
            // Font
            float fontSize = rm.getFloat(viewId, elementId, "font_size");
            float lineSpacing = fontSize * 1.3f;
            String fontId = rm.getResourceId(viewId, elementId, "font");
            Typeface typeface = rm.getFont(fontId);
            RectF titleLayout = measureText(title, fontSize, typeface);
            if (align == Gravity.LEFT) {
                float x = layout.left + padding + titleLayout.width() / 2.f;
                drawWrappedText(canvas, title, x, layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            } else if (align == Gravity.RIGHT) {
                float x = layout.right - padding - titleLayout.width() / 2.f;
                drawWrappedText(canvas, title, x, layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            } else {
                drawWrappedText(canvas, title, layout.centerX(), layout.centerY(), fontSize, lineSpacing, textColor, typeface, layout.width());
            }
        } else {
            // Image
            String imageId2 = rm.getResourceId(viewId, elementId, "content");
            Bitmap image = rm.getImage(imageId2);
            if (image != null) {
                if (align == Gravity.LEFT) {
                    canvas.drawBitmap(image, Math.round(layout.left + padding), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                } else if (align == Gravity.RIGHT) {
                    canvas.drawBitmap(image, Math.round(layout.right - padding - image.getWidth()), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                } else {
                    canvas.drawBitmap(image, Math.round(layout.centerX() - image.getWidth() / 2.f), Math.round(layout.centerY() - image.getHeight() / 2.f), null);
                }
            }
        }
    }

    /**
     * Layers the screen chrome in order: an optional overlay image stretched over the circle's
     * bounds, a mist fill while waiting to start, then the bars with the circle clipped out when
     * the camera is live or results are shown, a separator line, and a ring around the circle. The
     * ring is drawn before the clip is restored, so it never covers the circle's inside.
     */
    private void drawBackground(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String id = rm.getResourceId(viewId, elementId, "overlay", true);
        Bitmap image = rm.getImage(id, false);
        if (image != null) {
            // This is the destination: the overlay is stretched to the circle's bounding square,
            // rounded to whole pixels.
            Rect source = new Rect(Math.round(centerX - circleRadius), Math.round(centerY - circleRadius), Math.round(centerX + circleRadius), Math.round(centerY + circleRadius));
            // Anti-aliasing is turned off only for this bitmap draw and then restored, so later
            // shapes drawn with shapePaint stay smoothed.
            boolean currentAntialias = shapePaint.isAntiAlias();
            shapePaint.setAntiAlias(false);
            canvas.drawBitmap(image, null, source, shapePaint);
            shapePaint.setAntiAlias(currentAntialias);
        }

        // Mirror mist color.
        String state = (String) extra.get("state");
        // extra must hold "state" here; the mist color is laid over the whole layout only before
        // face capture starts.
        if (state.equals("UCWaitingFaceStart") && rm.isAttribute(viewId, elementId, "mirror_mist_color")) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(rm.getSetupColor(viewId, elementId, "mirror_mist_color"));
            canvas.drawRect(layout, shapePaint);
        }

        // Tutorial views have no bottom bar, so their separator lines up with the button row
        // height instead.
        float bottomBarHeightToCheck = bottomBarHeight;
        boolean isTutorial = viewId.contains("Tutorial");
        if (isTutorial) bottomBarHeightToCheck = bottomButtonHeight;

        boolean outerRing = false;
        // The circle is removed from the drawable area until the restore at the end, so bars
        // filled over the whole width leave the camera or results image below them visible.
        if (cameraActive || viewId.equals("Results")) {
            Path path = new Path();
            path.addCircle(centerX, centerY, circleRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            outerRing = true;
        }

        shapePaint.setStyle(Paint.Style.FILL);
        // Two-column landscape paints the whole view in one color, since there are no top or
        // bottom bars, and both system bars are themed from it.
        if ((orientation == 1 || orientation == 3)
            && ((viewHeight < toDp(480)) || twoColumns)
                ) {
            int bottomOrTopBarColor = rm.getSetupColor(viewId, elementId, "middle_top");
            // Adjust system bar appearance for API 26+
            if (translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setLightStatusBar(context, bottomOrTopBarColor, halfRatio);
                setNavigationBarTheme(context, bottomOrTopBarColor, halfRatio);
            }
            // Full background
            shapePaint.setColor(bottomOrTopBarColor);
            canvas.drawRect(0, 0, layoutWidth, viewHeight, shapePaint);
        } else {
            // Create background.
            // Top bar
            int color = rm.getSetupColor(viewId, elementId, "top");
            shapePaint.setColor(color);
            // The top bar reaches from layoutTop (0) to the bottom of the top bar, so it also
            // fills any area above layoutTop2, such as a translucent status bar.
            canvas.drawRect(layout.left, layoutTop, layout.right, layoutTop2 + topBarHeight, shapePaint);

            // Adjust status bar appearance for API 26+
            if (translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setLightStatusBar(context, color, halfRatio);
            }

            // Middle bars
            color = rm.getSetupColor(viewId, elementId, "middle_top");
            shapePaint.setColor(color);
            // The middle area changes color at the circle's rounded bottom: middle_top down to
            // there, middle_bottom down to contentRect's bottom.
            canvas.drawRect(layout.left, layoutTop2 + topBarHeight, layout.right, Math.round(centerY + circleRadius), shapePaint);
            shapePaint.setColor(rm.getSetupColor(viewId, elementId, "middle_bottom"));
            canvas.drawRect(layout.left, Math.round(centerY + circleRadius), layout.right, Math.round(contentRect.bottom), shapePaint);
            // Bottom bar
            int bottomOrTopBarColor = rm.getSetupColor(viewId, elementId, "bottom");
            shapePaint.setColor(bottomOrTopBarColor);
            // The bottom bar runs from the top of the bottom bar to the full screen height,
            // covering a translucent navigation bar area too.
            canvas.drawRect(layout.left, Math.round(contentRect.bottom), layout.right, screenHeight, shapePaint);
            // Adjust navigation bar appearance for API 26+
            if (translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setNavigationBarTheme(context, bottomOrTopBarColor, halfRatio);
            }
        }

        // A 1 dp line just above the bottom bar, or the button row on tutorial views.
        if (rm.isAttribute(viewId, elementId, "pagination_separator")) {
            // Pagination separator
            shapePaint.setColor(rm.getSetupColor(viewId, elementId, "pagination_separator"));
            canvas.drawRect(layout.left, layoutBottom - bottomBarHeightToCheck - toDp(1.f), layout.right, layoutBottom - bottomBarHeightToCheck, shapePaint);
        }

        // Mirror border color.
        if (rm.isAttribute(viewId, elementId, "mirror_border_width")
                && rm.isAttribute(viewId, elementId, "mirror_border_color")) {
            float borderWidth = toDp(rm.getFloat(viewId, elementId, "mirror_border_width"));
            int borderColor = rm.getSetupColor(viewId, elementId, "mirror_border_color");
            if (borderWidth > 0.f) {
                // The ring's path sits half a stroke outside the circle, so its inner edge meets
                // the circle: radius 300 with a 4 px border gives a path of radius 302 covering
                // 300 to 304.
                float radius2 = circleRadius + borderWidth / 2.f;
                RectF arc = new RectF(centerX - radius2, centerY - radius2,
                        centerX + radius2, centerY + radius2);
                shapePaint.setColor(borderColor);
                shapePaint.setStrokeWidth(borderWidth);
                shapePaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arc, 0.f, 360.f, false, shapePaint);
            }
        }

        // Restores only when the clip above saved the canvas, keeping save and restore paired.
        if (outerRing) {
            canvas.restore();
        }
    }

    /**
     * Shows the best captured image mirrored horizontally. In full-screen mode it covers the whole
     * view; otherwise it covers the circle, shifted toward the detected face but never far enough
     * to uncover any part of the circle.
     */
    private void drawResults(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        Bitmap image = (Bitmap) extra.get("bestImage");
        if (image == null) return;
        Rect faceRect = (Rect) extra.get("faceRect");
        canvas.save();
        Rect target;
        if (layoutMode == 2) {
            // Full screen
            float s = Math.max(layoutWidth / image.getWidth(), viewHeight / image.getHeight());
            int w = Math.round(image.getWidth() * s);
            int h = Math.round(image.getHeight() * s);
            target = new Rect((int) (layoutWidth / 2.f - w / 2.f), (int) (viewHeight / 2.f - h / 2.f),
                    (int) (layoutWidth / 2.f + w / 2.f), (int) (viewHeight / 2.f + h / 2.f));
            // Mirrors around the canvas center, so the mirrored image stays centered.
            canvas.scale(-1.f, 1.f, Math.round(canvas.getWidth() / 2.f), Math.round(canvas.getHeight() / 2.f));
        } else {
            // Sizes a 16:9 box around the circle, matching the box getLayout uses for the camera
            // preview so the result lines up with what was shown live. With circleRadius 300 and
            // margin 20 the box is 640 × about 1138, and the two sides swap in landscape.
            float s = circleRadius * 2.f + margin * 2.f;
            float h2 = s * (16.f / 9.f);
            if (orientation == 1 || orientation == 3) {
                float t = h2; h2 = s; s = t;
            }
            float u = Math.max(s / image.getWidth(), h2 / image.getHeight());
            int w = Math.round(image.getWidth() * u);
            int h = Math.round(image.getHeight() * u);
            int x = Math.round(centerX - w / 2.f);
            int y = Math.round(centerY - h / 2.f);
            // The image is moved by the face's offset from the circle center, added on x and
            // subtracted on y. The x shift is applied before the horizontal mirror below.
            if (faceRect != null) {
                x += (int) (faceRect.centerX() - centerX);
                y -= (int) (faceRect.centerY() - centerY);
            }
            // Keep the circle covered by the image
            if (x > centerX - circleRadius) x = (int) (centerX - circleRadius);
            if (y > centerY - circleRadius) y = (int) (centerY - circleRadius);
            if (x + w < centerX + circleRadius) x = (int) (centerX + circleRadius) - w;
            if (y + h < centerY + circleRadius) y = (int) (centerY + circleRadius) - h;
            target = new Rect(x, y, w + x, h + y);
            // The mirror is about centerX, not the canvas center, so an image placed around the
            // circle stays around it after flipping.
            canvas.scale(-1.f, 1.f, Math.round(centerX), Math.round(canvas.getHeight() / 2.f));
        }
        canvas.drawBitmap(image, null, target, bitmapPaint);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, RectF layout, String viewId, String elementId, String elementType, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        if (!canvasReady) return;
        if (viewId == null) {
            drawBackground(canvas, layout, "Extractor", "background", graphicalScore, actionFrame, actionId, extra);
            return;
        }
        switch (elementType) {
        case "buttonImage":
            drawButtonImage(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "button":
            drawButton(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "camera":
            drawCamera(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "background":
            drawBackground(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "fade":
            drawFade(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "text":
            drawText(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "image":
            drawImage(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "title":
            drawTitle(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "video":
            drawVideo(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "results":
            drawResults(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "waiting":
            drawWaiting(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "animation":
            drawAnimation(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "pagination":
            drawPagination(canvas, layout, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        default:
            break;
        }
    }

    @Override
    public RectF getLayout(String viewId, String elementId, String elementType, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String state = (String) extra.get("state");
        if (viewId == null) {
            cameraActive = false;
            // Unboxing means extra must carry both camera sizes on this call, or it fails before
            // any check.
            int cameraWidthToCheck = (int) extra.get("camera_width");
            int cameraHeightToCheck = (int) extra.get("camera_height");
            cameraWidth = cameraWidthToCheck;
            cameraHeight = cameraHeightToCheck;
            // The preview is active only with a real frame size and outside the cancel, timeout
            // and finish states. Otherwise null is returned and cameraActive stays false, so the
            // background is drawn without the circular cut-out.
            if (cameraWidth > 0 && cameraHeight > 0
                && !state.equals("UCCancelByUserPrev")
                && !state.equals("UCCancelByUser")
                && !state.equals("UCTimeout")
                && !state.equals("UCFinishPrev")
                && !state.equals("UCFinish")) {
                cameraActive = true;
                layoutMode = 1;
                if (state.contains("UCQR")) layoutMode = 2;
                // A translucent middle_top color would show the preview through the bars, so the
                // preview is then drawn full screen instead of only behind the circle.
                if (layoutMode == 1 && Color.alpha(rm.getSetupColor("Extractor", "background", "middle_top")) < 255) {
                    layoutMode = 2;
                }
                float w = cameraWidthToCheck;
                float h = cameraHeightToCheck;
                // Scale factors that would fit the frame's width to the view width and its height
                // to the view height.
                float uh = layoutWidth / w;
                float uv = viewHeight / h;
                if (layoutMode == 2) {

                    // Full screen
                    float s = Math.max(uh, uv);
                    w = (int) (w * s);
                    h = (int) (h * s);

                    float cameraLeft = layoutWidth / 2.f - w / 2.f;
                    float cameraRight = layoutWidth / 2.f + w / 2.f;
                    float cameraTop = viewHeight / 2.f - h / 2.f;
                    float cameraBottom = viewHeight / 2.f + h / 2.f;

                    RectF cameraLayout = new RectF(cameraLeft, cameraTop, cameraRight, cameraBottom);
                    // Remembered so getExpectedFaceRegion can map the circle from screen pixels
                    // into camera-image pixels.
                    faceRegion = cameraLayout;
                    return cameraLayout;
                } else {
                    assert (layoutMode == 1);

                    // The frame is scaled to cover the same 16:9 box around the circle that
                    // drawResults uses, and centered on the circle, so areas outside the box are
                    // cropped off-screen.
                    float s = circleRadius * 2.f + margin * 2.f;
                    float h2 = s * (16.f / 9.f);
                    if (orientation == 1 || orientation == 3) {
                        float t = h2; h2 = s; s = t;
                    }
                    float u = Math.max(s / w, h2 / h);
                    float w2 = (int) (w * u);
                    float h3 = (int) (h * u);
                    float cameraLeft = centerX - w2 / 2.f;
                    float cameraRight = centerX + w2 / 2.f;
                    float cameraTop = centerY - h3 / 2.f;
                    float cameraBottom = centerY + h3 / 2.f;
                    RectF cameraLayout = new RectF(cameraLeft, cameraTop, cameraRight, cameraBottom);
                    faceRegion = cameraLayout;
                    return cameraLayout;
                }
            } else return null;
        }
        // The results image is clipped to the circle's bounding square.
        if (elementType.equals("results")) {
            return new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
        }
        if (elementType.equals("fade")) {
            return new RectF(0, layoutTop, layoutWidth, screenHeight);
        }
        // Any element whose id contains tip_video shares the circle's square.
        if (elementId.contains("tip_video")) {
            return new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
        }
        RectF layout = null;
        switch (elementId) {
            case "camera":
            case "video":
            case "video_success":
                layout = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
                break;
            case "background":
                layout = new RectF(0, layoutTop, layoutWidth, screenHeight);
                break;
            // The logo is scaled down, keeping its proportions, to fit the bottom bar with 5 dp
            // above and below, and is centered in that bar. With a 100 px bar and 15 px of margin
            // each side the limit is 70 px, so a 140 × 90 image becomes about 109 × 70.
            case "logo_medium": // mediano
            case "logo_large": // large
            {
                String id = rm.getResourceId(viewId, elementId, "value");
                Bitmap image = rm.getImage(id);
                if (image == null) return null;
                float w = image.getWidth();
                float h = image.getHeight();
                float maxH = bottomBarHeight - toDp(5.f) * 2;
                if (h > maxH) {
                    float s = maxH / h;
                    w *= s;
                    h *= s;
                }
                layout = new RectF(layoutWidth / 2.f - w / 2.f, layoutBottom - bottomBarHeight / 2.f - h / 2.f, layoutWidth / 2.f + w / 2.f, layoutBottom - bottomBarHeight / 2.f + h / 2.f);
                break;
            }
            // The title fills the top bar, inset by margin on both sides.
            case "title":
                layout = new RectF(layoutRect.left + margin, layoutTop2, layoutRect.right - margin, layoutTop2 + topBarHeight);
                break;
            // The animation is laid out only for actionFrame in [0.25, 1.75). That matches
            // drawAnimation, which starts at 0.25 and plays over 1.5 units.
            case "liveness_move":
                if (state.equals("UCLivenessMoveDetecting") && actionFrame >= 0.25f && actionFrame < 1.75f) {
                    layout = new RectF(centerX - circleRadius, centerY - circleRadius, centerX + circleRadius, centerY + circleRadius);
                }
                break;
            // Pagination gets a 2 × 2 rectangle, because drawPagination uses only its center. In
            // two-column layouts that center is in the control column beside the circle; otherwise
            // it is at the middle of the bottom row.
            case "pagination":
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    float w1 = layoutRect.right - (centerX + circleRadius);
                    float cx = layoutRect.right - (w1 - buttonWidth) / 2.f - buttonWidth / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx - 1.f, cy - 1.f, cx + 1.f, cy + 1.f);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    float w1 = centerX - circleRadius - layoutRect.left;
                    float cx = layoutRect.left + (w1 - buttonWidth) / 2.f + buttonWidth / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx - 1.f, cy - 1.f, cx + 1.f, cy + 1.f);
                } else {
                    float cx = layoutWidth / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx - 1.f, cy - 1.f, cx + 1.f, cy + 1.f);
                }
                break;
            // In single-column layouts the forward button spans from the middle plus half a
            // buttonWidth to the right margin, since buttonOffset is half the screen minus margin
            // and half a buttonWidth. For 1080 px, margin 48 and buttonWidth 294 this is 687 to
            // 1032, leaving the middle free for pagination.
            case "button_done":
            case "button_next":
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    float cx2 = layoutRect.right;
                    float cx = layoutRect.right - ((layoutRect.right - (centerX + circleRadius)) - buttonWidth) / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx, cy - actionButtonHeight / 2.f, cx2, cy + actionButtonHeight / 2.f);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    float cx1 = centerX - circleRadius;
                    float cx = centerX - circleRadius - ((centerX - circleRadius - layoutRect.left) - buttonWidth) / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx, cy - actionButtonHeight / 2.f, cx1, cy + actionButtonHeight / 2.f);
                } else {
                    float cx1 = layoutWidth - margin;
                    float cx = layoutWidth - margin - buttonOffset;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(cx, cy - actionButtonHeight / 2.f, cx1, cy + actionButtonHeight / 2.f);
                }
                break;
            // Two-column layouts put finish just below two-thirds of the height, under the repeat
            // button. In single-column layouts swap_accept_retry_positions decides whether finish
            // takes the upper of the two wide-button rows or the row just above the bottom bar;
            // button_repeat takes the other row.
            case "button_finish":
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    float y1 = viewHeight * 2.f / 3.f + margin / 2.0f;
                    float x1 = (centerX + circleRadius) + margin;
                    float x2 = layoutRect.right - margin;
                    float y2 = y1 + verticalGap;
                    layout = new RectF(x1, y1, x2, y2);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    float y1 = viewHeight * 2.f / 3.f + margin / 2.0f;
                    float x1 = layoutRect.left + margin;
                    float x2 = (centerX - circleRadius) - margin;
                    float y2 = y1 + verticalGap;
                    layout = new RectF(x1, y1, x2, y2);
                } else {
                    String swap = rm.getString("config", "", "swap_accept_retry_positions", true);
                    if (swap != null && swap.equals("true")) {
                        float x = layoutWidth / 2.f - wideButtonWidth / 2.f;
                        float x1 = layoutWidth / 2.f + wideButtonWidth / 2.f;
                        // The lower row spans one verticalGap above the bottom bar; the upper row
                        // sits a further spacing plus verticalGap above it.
                        float y1 = layoutBottom - (bottomBarHeight + verticalGap + spacing + verticalGap);
                        float y2 = layoutBottom - (bottomBarHeight + spacing + verticalGap);
                        layout = new RectF(x, y1, x1, y2);
                    } else {
                        float x = layoutWidth / 2.f - wideButtonWidth / 2.f;
                        float x1 = layoutWidth / 2.f + wideButtonWidth / 2.f;
                        float y1 = layoutBottom - (verticalGap + bottomBarHeight);
                        float y2 = layoutBottom - bottomBarHeight;
                        layout = new RectF(x, y1, x1, y2);
                    }
                }
                break;
            // The icon gets a rectangle of its own image size centered in a 48 dp touch square at
            // buttonPadding from the screen edge. swap_exit_info_positions set to true puts exit
            // on the left and info on the right in the single-column layout; otherwise exit is on
            // the right.
            case "button_exit":
            {
                String id2 = rm.getResourceId(viewId, elementId, "value");
                Bitmap image2 = rm.getImage(id2);
                if (image2 == null) return null;
                float w = image2.getWidth();
                float h = image2.getHeight();
                float squareSide = toDp(48.f);
                String swap = rm.getString("config", "", "swap_exit_info_positions", true);
                boolean twoSides = (swap != null && swap.equals("true"));
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    if (twoSides) {
                        float x = buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    } else {
                        float x = layoutRect.left - buttonPadding - squareSide / 2.f;
                        float x2 = layoutRect.right - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x2 + w / 2.f, y + h / 2.f);
                    }
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    if (twoSides) {
                        float x = layoutRect.left + buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    } else {
                        float x = layoutRect.right - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    }
                } else {
                    if (twoSides) {
                        float x = buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    } else {
                        float x = layoutRect.right - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    }
                }
                break;
            }
            // Mirrors button_exit: with no swap info is on the left in single-column layouts, with
            // the swap on the right; the rectangle is again the image size centered in a 48 dp
            // square.
            case "button_info":
            {
                String id2 = rm.getResourceId(viewId, elementId, "value");
                Bitmap image2 = rm.getImage(id2);
                if (image2 == null) return null;
                float w = image2.getWidth();
                float h = image2.getHeight();
                float squareSide = toDp(48.f);
                String swap = rm.getString("config", "", "swap_exit_info_positions", true);
                boolean twoSides = (swap != null && swap.equals("true"));
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    if (twoSides) {
                        float x = layoutRect.right - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    } else {
                        float x = buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    }
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    if (twoSides) {
                        float x = layoutRect.right - buttonPadding - squareSide / 2.f;
                        float x2 = layoutWidth - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x2 + w / 2.f, y + h / 2.f);
                    } else {
                        float x = layoutRect.left + buttonPadding + squareSide / 2.f;
                        float x2 = layoutRect.right + buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x2 + w / 2.f, y + h / 2.f);
                    }
                } else {
                    if (twoSides) {
                        float x = layoutWidth - buttonPadding - squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    } else {
                        float x = buttonPadding + squareSide / 2.f;
                        float y = layoutTop2 + topBarHeight / 2.f;
                        layout = new RectF(x - w / 2.f, y - h / 2.f, x + w / 2.f, y + h / 2.f);
                    }
                }
                break;
            }
            // In single-column layouts back and skip take the left side, from margin to margin
            // plus buttonOffset, mirroring next and done. In two-column layouts they sit between
            // the circle and the controls' center line.
            case "button_back":
            case "button_skip":
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    float x1 = centerX + circleRadius;
                    float x2 = centerX + circleRadius + ((layoutRect.right - (centerX + circleRadius)) - buttonWidth) / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(x1, cy - actionButtonHeight / 2.f, x2, cy + actionButtonHeight / 2.f);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    float x1 = layoutRect.left;
                    float x2 = layoutRect.left + ((centerX - circleRadius - layoutRect.left) - buttonWidth) / 2.f;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(x1, cy - actionButtonHeight / 2.f, x2, cy + actionButtonHeight / 2.f);
                } else {
                    float x1 = margin;
                    float x2 = margin + buttonOffset;
                    float cy = layoutBottom - bottomButtonHeight / 2.f;
                    layout = new RectF(x1, cy - actionButtonHeight / 2.f, x2, cy + actionButtonHeight / 2.f);
                }
                break;
            // Repeat is hidden once the graphical score reaches 1, which getGraphicalScore gives
            // for any progress of 0.9 or more: 0.9 becomes 1.0, then 0.1 + 0.9 = 1.0.
            case "button_repeat":
            {
                float score1 = (Float) extra.get("progress");
                float score2 = getGraphicalScore(score1);
                if (score2 >= 1.f) return null;
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    float x1 = (centerX + circleRadius) + margin;
                    float y2 = viewHeight * 2.f / 3.f - margin / 2.0f;
                    float y1 = y2 - verticalGap;
                    float x2 = layoutRect.right - margin;
                    layout = new RectF(x1, y1, x2, y2);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    float x1 = layoutRect.left + margin;
                    float y2 = viewHeight * 2.f / 3.f - margin / 2.0f;
                    float y1 = y2 - verticalGap;
                    float x2 = (centerX - circleRadius) - margin;
                    layout = new RectF(x1, y1, x2, y2);
                } else {
                    String swap = rm.getString("config", "", "swap_accept_retry_positions", true);
                    if (swap != null && swap.equals("true")) {
                        float x1 = layoutWidth / 2.f - wideButtonWidth / 2.f;
                        float x2 = layoutWidth / 2.f + wideButtonWidth / 2.f;
                        float y1 = layoutBottom - (verticalGap + bottomBarHeight);
                        float y2 = layoutBottom - bottomBarHeight;
                        layout = new RectF(x1, y1, x2, y2);
                    } else {
                        float x1 = layoutWidth / 2.f - wideButtonWidth / 2.f;
                        float x2 = layoutWidth / 2.f + wideButtonWidth / 2.f;
                        float y1 = layoutBottom - (bottomBarHeight + verticalGap + spacing + verticalGap);
                        float y2 = layoutBottom - (bottomBarHeight + spacing + verticalGap);
                        layout = new RectF(x1, y1, x2, y2);
                    }
                }
                break;
            }
            case "button_start":
            {
                float x1 = layoutWidth / 2.f - wideButtonWidth / 2.f;
                float x2 = layoutWidth / 2.f + wideButtonWidth / 2.f;
                float y2 = layoutBottom - bottomBarHeight;
                float y1 = y2 - verticalGap;
                layout = new RectF(x1, y1, x2, y2);
                break;
            }
            // The height comes from the message wrapped to the width it will get. Two-column text
            // is centered vertically beside the circle. Single-column text is centered in the band
            // under the circle, whose height is the larger of tipHeight and contentRect's height
            // minus two button rows and their spacing. A null message hides the element.
            case "text":
            case "liveness_move_text":
            case "warning":
            {
                float fontSize = rm.getFloat(viewId, elementId, "font_size");
                String fontId = rm.getResourceId(viewId, elementId, "font");
                Typeface typeface = rm.getFont(fontId);
                String message = getMessageText(viewId, elementId, graphicalScore, actionFrame, actionId, extra);
                if (message == null) return null;
                if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                   ) {
                    String text = wrapText(message, (int) (layoutRect.right - margin - ((centerX + circleRadius) + margin)), (int) fontSize, typeface);
                    float h = measureTextHeight(text, fontSize, typeface);
                    float x1 = (centerX + circleRadius) + margin;
                    float y1 = viewHeight / 2.0f - h / 2.f;
                    float x2 = layoutRect.right - margin;
                    float y2 = viewHeight / 2.0f + h / 2.f;
                    layout = new RectF(x1, y1, x2, y2);
                } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                    String text = wrapText(message, (int) ((centerX - circleRadius) - margin - (layoutRect.left + margin)), (int) fontSize, typeface);
                    float h = measureTextHeight(text, fontSize, typeface);
                    float x1 = layoutRect.left + margin;
                    float y1 = viewHeight / 2.0f - h / 2.f;
                    float x2 = (centerX - circleRadius) - margin;
                    float y2 = viewHeight / 2.0f + h / 2.f;
                    layout = new RectF(x1, y1, x2, y2);
                } else {
                    String text = wrapText(message, (int) (layoutWidth - margin * 2), (int) fontSize, typeface);
                    float h = measureTextHeight(text, fontSize, typeface);
                    float h2 = Math.max(tipHeight, contentRect.height() - verticalGap * 2 - spacing);
                    float cy = centerY + circleRadius + h2 / 2.f;
                    float y1 = cy - h / 2.f;
                    float y2 = cy + h / 2.f;
                    layout = new RectF(margin, y1, layoutWidth - margin, y2);
                }
                break;
            }
            // The spinner appears only while liveness is processing and after actionFrame passes
            // 2, centered in the control column in two-column layouts and in contentRect
            // otherwise.
            case "waiting":
                if (((String) extra.get("state")).equals("UCLivenessMoveProcessing")
                    && actionFrame > 2.f) {
                    if (orientation == 1
                       && ((viewHeight < toDp(480)) || twoColumns)) {
                        // The sums are cast to int before the halving, so the center is truncated
                        // to a whole pixel.
                        int w = (int) ((layoutRect.right - margin) + (centerX + circleRadius + margin)) / 2;
                        int h = (int) (layoutBottom + layoutTop2) / 2;
                        float x1 = w - spinnerSize / 2.f;
                        float x2 = w + spinnerSize / 2.f;
                        float y1 = h - spinnerSize / 2.f;
                        float y2 = h + spinnerSize / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else if (orientation == 3
                               && ((viewHeight < toDp(480)) || twoColumns)) {
                        int w = (int) (centerX - circleRadius - margin + (layoutRect.left + margin)) / 2;
                        int h = (int) (layoutBottom + layoutTop2) / 2;
                        float x1 = w - spinnerSize / 2.f;
                        float x2 = w + spinnerSize / 2.f;
                        float y1 = h - spinnerSize / 2.f;
                        float y2 = h + spinnerSize / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else {
                        float x1 = layoutWidth / 2.f - spinnerSize / 2.f;
                        float x2 = layoutWidth / 2.f + spinnerSize / 2.f;
                        float y1 = contentRect.centerY() - spinnerSize / 2.f;
                        float y2 = contentRect.centerY() + spinnerSize / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    }
                }
                break;
            // Hidden on results. Otherwise the footer spans the full width and ends one margin
            // above layoutBottom, with a height measured at a line spacing of 1.222 × font size. A
            // missing translation hides it.
            case "footer":
            {
                if (state.equals("UCShowResults")) return null;
                int m = (int) margin;
                String stringId4 = rm.getResourceId(viewId, elementId, "text");
                String title2 = rm.translate(stringId4);
                if (title2 != null) {
                    // Font
                    String fontId2 = rm.getResourceId(viewId, elementId, "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    float fontSize2 = rm.getFloat(viewId, elementId, "font_size");
                    float height = measureTextHeight(title2, fontSize2, 1.222f * fontSize2, typeface2);
                    float y2 = layoutBottom - m;
                    float y1 = layoutBottom - m - height;
                    layout = new RectF(0, y1, layoutWidth, y2);
                } else return null;
                break;
            }
            // On Results the tip is placed like the text elements, but two-column layouts center
            // it at one third of the view height. An empty or missing message hides it.
            case "tip":
                if (viewId.equals("Results")) {
                    String message = getMessageText(viewId, elementId, graphicalScore, actionFrame, actionId, extra);
                    if (message == null || message.length() <= 0) return null;
                    float fontSize = rm.getFloat(viewId, elementId, "font_size");
                    String fontId2 = rm.getResourceId(viewId, elementId, "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                       ) {
                        String text = wrapText(message, (int) (layoutRect.right - margin - ((centerX + circleRadius + margin))), (int) fontSize, typeface2);
                        float h = measureTextHeight(text, fontSize, typeface2);
                        float x1 = centerX + circleRadius + margin;
                        float y1 = viewHeight / 3.f - h / 2.f;
                        float x2 = layoutRect.right - margin;
                        float y2 = viewHeight / 3.f + h / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                        String text = wrapText(message, (int) ((centerX - circleRadius) - margin - (layoutRect.left + margin)), (int) fontSize, typeface2);
                        float h = measureTextHeight(text, fontSize, typeface2);
                        float x1 = layoutRect.left + margin;
                        float y1 = viewHeight / 3.f - h / 2.f;
                        float x2 = (centerX - circleRadius) - margin;
                        float y2 = viewHeight / 3.f + h / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else {
                        String text = wrapText(message, (int) (layoutWidth - margin * 2), (int) fontSize, typeface2);
                        float h = measureTextHeight(text, fontSize, typeface2);
                        float h2 = Math.max(tipHeight, contentRect.height() - verticalGap * 2 - spacing);
                        float cy = centerY + circleRadius + h2 / 2.f;
                        float y1 = cy - h / 2.f;
                        float y2 = cy + h / 2.f;
                        layout = new RectF(margin, y1, layoutWidth - margin, y2);
                    }
                    // This break ends only the Results branch; other views carry on into the block
                    // below, which stacks tip and tip_detail.
                    break;
                }
            {
                // Tip and tip_detail are measured together: a 15 dp gap is added only when both
                // have height, and the whole block is centered in the free space between the
                // circle's bottom and the button row. The tip's rectangle is the top h1 of that
                // block.
                float h1 = 0.f;
                if (rm.isAttribute(viewId, elementId, "font_size")) {
                    float fontSize = rm.getFloat(viewId, elementId, "font_size");
                    String fontId2 = rm.getResourceId(viewId, elementId, "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    h1 = measureTextHeight(getMessageText(viewId, elementId, graphicalScore, actionFrame, actionId, extra), fontSize, typeface2);
                }
                float h2 = 0.f;
                if (rm.isAttribute(viewId, "tip_detail", "font_size")) {
                    float fontSize = rm.getFloat(viewId, "tip_detail", "font_size");
                    String fontId2 = rm.getResourceId(viewId, "tip_detail", "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    h2 = measureTextHeight(getMessageText(viewId, "tip_detail", graphicalScore, actionFrame, actionId, extra), fontSize, typeface2);
                }
                float h = ((h1 > 0.f && h2 > 0.f) ? toDp(15.f) : 0.f) + h1 + h2;
                if (h > 0.f) {
                    float freeHeight = layoutBottom - bottomButtonHeight - (centerY + circleRadius);
                    float y1 = centerY + circleRadius + freeHeight / 2.f - h / 2.f;
                    layout = new RectF(margin, y1, layoutWidth - margin, h1 + y1);
                }
                break;
            }
            // Uses the same block as tip and takes the part below the tip and the gap. Two-column
            // layouts center the detail alone at half the view height beside the circle.
            case "tip_detail":
            {
                float h1 = 0.f;
                if (rm.isAttribute(viewId, "tip", "font_size")) {
                    float fontSize = rm.getFloat(viewId, "tip", "font_size");
                    String fontId2 = rm.getResourceId(viewId, "tip", "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    h1 = measureTextHeight(getMessageText(viewId, "tip", graphicalScore, actionFrame, actionId, extra), fontSize, typeface2);
                }
                float h2 = 0.f;
                if (rm.isAttribute(viewId, "tip_detail", "font_size")) {
                    float fontSize = rm.getFloat(viewId, "tip_detail", "font_size");
                    String fontId2 = rm.getResourceId(viewId, "tip_detail", "font");
                    Typeface typeface2 = rm.getFont(fontId2);
                    h2 = measureTextHeight(getMessageText(viewId, "tip_detail", graphicalScore, actionFrame, actionId, extra), fontSize, typeface2);
                }
                float spaceAboveTipDetail = ((h1 > 0.f && h2 > 0.f) ? toDp(15.f) : 0.f);
                float h = h1 + spaceAboveTipDetail + h2;
                if (h > 0.f) {
                    if ((orientation == 1 && ((viewHeight < toDp(480)) || twoColumns))
                       ) {
                        float x1 = (centerX + circleRadius) + margin;
                        float y1 = viewHeight / 2.0f - h2 / 2.f;
                        float x2 = layoutRect.right - margin;
                        float y2 = viewHeight / 2.0f + h2 / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else if (orientation == 3 && ((viewHeight < toDp(480)) || twoColumns)) {
                        float x1 = layoutRect.left + margin;
                        float y1 = viewHeight / 2.0f - h2 / 2.f;
                        float x2 = (centerX - circleRadius) - margin;
                        float y2 = viewHeight / 2.0f + h2 / 2.f;
                        layout = new RectF(x1, y1, x2, y2);
                    } else {
                        float freeHeight = layoutBottom - bottomButtonHeight - (centerY + circleRadius);
                        float y1 = centerY + circleRadius + freeHeight / 2.f - h / 2.f + h1 + spaceAboveTipDetail;
                        float y2 = y1 + h2;
                        layout = new RectF(margin, y1, layoutWidth - margin, y2);
                    }
                }
                break;
            }
        }
        return layout;
    }

    @Override
    public String getDrawerMessage() {
      // No message is supplied from this drawer.
      return null;
    }

    @Override
    public void setState(String prevState, String currentState) {

    }

    @Override
    public String getViewIdFromState(String actionId) {
        switch (actionId) {
        case "UCTutorialMove1":
            return "TutorialMove1";
        case "UCTutorialMove2":
            return "TutorialMove2";
        case "UCTutorialMove3":
            return "TutorialMove3";
        case "UCTutorialBlink1":
            return "TutorialBlink1";
        case "UCTutorialBlink2":
            return "TutorialBlink2";
        case "UCTutorialBlink3":
            return "TutorialBlink3";
        case "UCTutorialRegister1":
            return "TutorialRegister1";
        case "UCTutorialRegister2":
            return "TutorialRegister2";
        case "UCTutorialRegister3":
            return "TutorialRegister3";
        case "UCWaitingFaceStart":
            return "StartExtractor";
        case "UCWaitingFacePrev":
        case "UCExtracting":
            return "Extractor";
        case "UCLivenessMoveStabilizing":
        case "UCLivenessMoveStabilized":
        case "UCLivenessMoveDetecting":
        case "UCLivenessMoveProcessing":
            return "LivenessMove";
        case "UCQR":
        case "UCQRChangeCamera":
        case "UCQRCameraChanged":
            return "ScanQR";
        case "UCShowResults":
            return "Results";
        case "UCWizardCompleted":
            return "Success";
        default:
            return null;
        }
    }

    @Override
    public String getContentDescriptor(boolean localized, String viewId, String elementId, String elementType, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String content;
        switch (elementType) {
        case "warning":
        case "text":
            content = getMessageText(true, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
            break;
        case "video":
            content = rm.translate(elementId, true);
            if (content == null || content.isEmpty()) content = elementId; // Default
            break;
        case "buttonImage":
            if (localized) {
                content = rm.translate(elementId, true);
                if (content == null || content.isEmpty()) content = elementId; // Default
            } else {
                content = null;
            }
            break;
        case "button":
            if (localized) {
                String contentType = rm.getNodeType(viewId, elementId);
                if (contentType.equals("TEXT_ID")) {
                    // TEXT
                    String stringId = rm.getTextId(viewId, elementId, "content");
                    content = rm.translate(stringId, true);
                } else {
                    content = rm.translate(elementId, true);
                }
                if (content == null || content.isEmpty()) content = elementId; // Default
            } else {
                content = null;
            }
            break;
        default:
            content = null;
        }
        content = normalizeText(content);
        return content;
    }

    // Elimina '\n', los '...' (puntos) y pone todo en minusculas.
    private String normalizeText(String s) {
        if (s == null) {
            return null;
        }
        // Eliminamos los '\n'
        s = s.replace("\n", " ");
        // Eliminamos todos los ...
        s = s.replace("...", "");
        s = s.toLowerCase(Locale.ROOT);
        return s;
    }

    @Override
    public Rect getCameraBoundaries() {
        return new Rect(
                (int)Math.floor(centerX-circleRadius),
                (int)Math.floor(centerY-circleRadius),
                (int)Math.ceil(centerX+circleRadius),
                (int)Math.ceil(centerY+circleRadius)
        );
    }

    @Override
    public Rect getExpectedFaceRegion(int imageWidth, int imageHeight, int cameraOrientation) {
        if (faceRegion == null) return null;
        return mapRectToRegion(getCameraBoundaries(), (int) layoutWidth, (int) viewHeight, new RectF(faceRegion.left, faceRegion.top, faceRegion.right, faceRegion.bottom), cameraWidth, cameraHeight);
    }

    /** Devuelve true si el rectBbox de una prediccion es bueno cumple con los limites. */
    @Override
    public boolean isValidExtractionResult(Rect rectBbox,
                                           Point leftEyePos,
                                           Point rightEyePos,
                                           int imageWidth,
                                           int imageHeight,
                                           int cameraOrientation) {
        // Shrinks the detected box on every side by 20% of its shorter side, in place, so the
        // caller's Rect is changed. A 200 × 300 box loses 40 px per side and becomes 120 × 220,
        // and that inner box must lie within the expected face region.
        int d = (int) (Math.min(rectBbox.width(), rectBbox.height()) * 0.20);
        rectBbox.inset(d, d);
        Rect expectedFaceRegion = getExpectedFaceRegion(imageWidth, imageHeight, cameraOrientation);
        return expectedFaceRegion.contains(rectBbox);
    }

//------------------------------------------------------------------------------------------------
//---------------------------------[ENTRADA DE DATOS CON ESCALADO]----------------------------------
//------------------------------------------------------------------------------------------------

    private RectF faceRegion;
    /** Establece las dimensiones de la pantalla que podremos usar para dibujar. La orientacion indica como esta colocado el dispositivo. */
    @Override
    public void setCanvasSize(Context context, float screenWidth, float screenHeight, RectF layoutRect, int deviceOrientation) {
        this.context = context;

        String twoColumnsAttr = rm.getString("config", "", "two_columns_tablet_landscape", true);
        twoColumns = (twoColumnsAttr != null && twoColumnsAttr.equals("true"));

        // The context must be an Activity for this cast. FLAG_LAYOUT_NO_LIMITS lets the layout
        // extend under the system bars, which is why the bars' icon colors are adjusted later.
        translucentStatusBar = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0;
        this.orientation = deviceOrientation;

        float fontScale = context.getResources().getConfiguration().fontScale;
        // Font scale is capped at 2, so with density 3 text never scales by more than 6.
        if (fontScale > 2.f) fontScale = 2.f;
        float safeFontScale = fontScale;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        textScale = density * safeFontScale;
        // 98 dp rounded to whole pixels; side buttons in two-column layouts and buttonOffset are
        // derived from it.
        buttonWidth = Math.round(toDp(49 * 2.0f));

        String logo = rm.getString("Results", "logo_medium", "value", true);
        Bitmap logoBitmap = rm.getImage(logo);
        // The presence of a Results logo image chooses the larger style: more margin, a taller
        // bottom bar that fits the logo, and a fixed wide-button width.
        boolean largeStyle = (logoBitmap != null);

        if (largeStyle) {
            margin = toDp(20);
            paginationSpacing = toDp(30);
            buttonOffset = Math.round(screenWidth / 2.f - margin - buttonWidth / 2.f);
            actionButtonHeight = toDp(38);
            topBarHeight = toDp(56);
            // The button row is at least 66 dp, or taller when the logo plus a margin above and
            // below needs more.
            bottomButtonHeight = Math.max(toDp(66), logoBitmap.getHeight() + margin * 2);
            bottomBarHeight = bottomButtonHeight + toDp(10);
            wideButtonWidth = toDp(290);
            verticalGap = toDp(50);
            buttonPadding = toDp(8);
            spacing = toDp(15);
            indicatorSize = toDp(110);
            spinnerSize = toDp(80);
        } else {
            margin = toDp(16);
            paginationSpacing = toDp(5);
            buttonOffset = Math.round(screenWidth / 2.f - margin - buttonWidth / 2.f);
            actionButtonHeight = toDp(56);
            topBarHeight = toDp(64);
            bottomButtonHeight = actionButtonHeight;
            bottomBarHeight = toDp(16);
            // Wide buttons are 380 dp at most, and never wider than the screen minus both margins.
            wideButtonWidth = (int) Math.min(toDp(380), screenWidth - margin * 2);
            verticalGap = toDp(56);
            buttonPadding = toDp(8);
            spacing = toDp(16);
            indicatorSize = toDp(110);
            spinnerSize = toDp(80);
        }

        this.layoutRect = layoutRect;
        layoutTop2 = layoutRect.top;
        layoutTop = 0;
        this.layoutBottom = layoutRect.bottom;
        this.screenHeight = screenHeight;

        // The tip is measured once with an empty frame map: its line count plus one (or 3 when
        // there is no message), times font size and 1.3 line spacing. A two-line tip at 16 gives 3
        // lines and toDp(62.4).
        float fontSize = rm.getFloat("Results", "tip", "font_size");
        String summary = getMessageText("Results", "tip", 10000, 10000, "Normal", new HashMap<String, Object> ());
        int lines = summary != null ? summary.split(Pattern.quote("\n")).length + 1 : 3;
        tipHeight = toDp(lines * fontSize * 1.3f);

        // camera_separation is in dp and defaults to 64.
        cameraSeparation = toDp(rm.getFloatOrDefault("config", "", "camera_separation", 64));

        layoutWidth = screenWidth;
        viewHeight = screenHeight;
        // The first try is a circle as wide as the screen minus the margins, directly below the
        // top bar and the separation.
        circleRadius = Math.round(screenWidth / 2.f - margin);
        centerY = Math.round(layoutTop2 + topBarHeight + cameraSeparation + circleRadius);

        // Height that must stay free under the circle: two wide-button rows, the spacing between
        // them and the tip.
        float space = Math.round(verticalGap * 2 + spacing + tipHeight);
        float labelsTop = layoutBottom - bottomBarHeight;

        // If the gap between the circle's bottom and the bottom bar is smaller than that, the
        // radius is cut so the circle ends exactly where the space begins.
        if (labelsTop - (centerY + circleRadius) < space) {
            circleRadius = Math.round((labelsTop - space - (layoutTop2 + topBarHeight + cameraSeparation)) / 2.f);
        }

        // While the radius stays below half the width minus two margins, each stage gives up
        // something and recomputes the radius with the space figure from the stage before, then
        // refreshes space for the next one: first verticalGap drops to 50 dp, then the bottom bar
        // and spacing shrink and the separation is halved, then the separation goes to zero.
        if (circleRadius < Math.round(layoutWidth / 2.f - margin * 2)) {
            verticalGap = toDp(50);
            circleRadius = Math.round((layoutBottom - bottomBarHeight - space - (layoutTop2 + topBarHeight + cameraSeparation)) / 2.f);
            space = Math.round(verticalGap * 2 + spacing + tipHeight);
        }

        if (circleRadius < Math.round(layoutWidth / 2.f - margin * 2)) {
            if (largeStyle) {
                bottomBarHeight -= toDp(10);
                spacing = toDp(10);
            } else {
                bottomBarHeight = toDp(10);
                spacing = toDp(10);
            }
            cameraSeparation = (int) (cameraSeparation / 2.f);
            circleRadius = Math.round((layoutBottom - bottomBarHeight - space - (layoutTop2 + topBarHeight + cameraSeparation)) / 2.f);
            space = Math.round(verticalGap * 2 + spacing + tipHeight);
        }

        if (circleRadius < Math.round(layoutWidth / 2.f - margin * 2)) {
            cameraSeparation = 0;
            circleRadius = Math.round((layoutBottom - bottomBarHeight - space - (layoutTop2 + topBarHeight + cameraSeparation)) / 2.f);
            space = Math.round(verticalGap * 2 + spacing + tipHeight);
        }

        // The circle's bottom may not pass 70% of the screen height; half the overshoot is taken
        // off the radius. With a 2000 px screen the limit is 1400, so a bottom at 1500 cuts 50 px.
        float maxRadius = 0.7f * screenHeight;
        float circleBottomY = layoutTop2 + topBarHeight + cameraSeparation + circleRadius * 2.f;
        if (circleBottomY > maxRadius) {
            float offset = Math.round((circleBottomY - maxRadius) / 2.f);
            circleRadius = circleRadius - offset;
        }
        // Limit the camera size using max_circle_radius:
        float maxCircleRadiusDp = rm.getFloatOrDefault("config", "", "max_circle_radius", -1.f);
        if (maxCircleRadiusDp > 0) {
            float maxCircleRadius = toDp(maxCircleRadiusDp);
            if (circleRadius > maxCircleRadius) {
                circleRadius = Math.round(maxCircleRadius);
            }
        }
        centerX = Math.round(layoutWidth / 2.f);
        centerY = Math.round(layoutTop2 + topBarHeight + cameraSeparation + circleRadius);
        // centerY is capped at half the layout rect's height. With layoutTop2 100 and layoutBottom
        // 2000 the cap is 950.
        float halfScreen = (layoutBottom - layoutTop2) / 2.f;
        if (centerY > halfScreen) centerY = halfScreen;

        // Short landscape or two-column tablets replace the circle with one 60% of the width
        // across, or the full layout height when that diameter would exceed the screen, centered
        // vertically and placed one margin from the left (orientation 1) or right (orientation 3)
        // edge.
        if (deviceOrientation == 1 && ((screenHeight < toDp(480)) || twoColumns)) {
            circleRadius = (layoutWidth * 0.60f) / 2;
            if (circleRadius * 2 > screenHeight) {
                circleRadius = (layoutBottom - layoutTop2) / 2;
            }
            centerX = circleRadius + margin;
            centerY = (layoutBottom + layoutTop2) / 2;
        } else if (deviceOrientation == 3 && ((screenHeight < toDp(480)) || twoColumns)) {
            circleRadius = (layoutWidth * 0.60f) / 2;
            if (circleRadius * 2 > screenHeight) {
                circleRadius = (layoutBottom - layoutTop2) / 2;
            }
            centerX = layoutWidth - margin - circleRadius;
            centerY = (layoutBottom + layoutTop2) / 2;
        }

        // Built before camera_padding is removed, so the text band starts at the unpadded circle's
        // bottom.
        contentRect = new RectF(0.f, centerY + circleRadius , layoutWidth, layoutBottom - bottomBarHeight);

        //Recoge la diferencia entre la foto/video y el circulo
        float padding = rm.getFloatOrDefault("config", "", "camera_padding", 0.f);
        circleRadius -= padding;

        // From here draw starts painting; getLayout and getCameraBoundaries also depend on the
        // values just set.
        canvasReady = true;
    }

//<-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
//<---------------------------------[HELPERS]-------------------------------------------------------------------------------------------------------------------------------------------
//<-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private Rect mapRectToRegion(Rect rect, int canvasWidth, int canvasHeight, RectF region, int imageWidth, int imageHeight) {
        float sx = region.width();
        float sy = region.height();
        float ox = region.left;
        float oy = region.top;
        float x0d = rect.left;
        float y0d = rect.top;
        float wd = rect.width();
        float hd = rect.height();
        x0d -= ox;
        y0d -= oy;
        x0d = x0d / sx * imageWidth;
        y0d = y0d / sy * imageHeight;
        wd = wd / sx * imageWidth;
        hd = hd / sy * imageHeight;
        return new Rect((int) (x0d), (int) (y0d), (int) (x0d + wd), (int) (y0d + hd));
    }

//------------------------------------------------------------------------------------------------
//---------------------------------[DRAW MESSAGES WITH ITS VARIABLES]-------------------------------
//------------------------------------------------------------------------------------------------

    protected float getGraphicalScore(float score) {
        score = score * 100 / 90;
        score = 0.1f + score * score * 0.9f;
        if (score > 1.f) score = 1.f;
        return score;
    }

    /**
     * Non-localized form, used for layout and on-screen text.
     */
    private String getMessageText(String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        return getMessageText(false, viewId, elementId, graphicalScore, actionFrame, actionId, extra);
    }

    /**
     * An explicit optional "text" resource wins. Otherwise the message is built per view from
     * fixed string keys, plus any "TimeoutForDisplay" suffix in Extractor, stabilizing liveness
     * and UCQR. Views or elements with no case give an empty string, while a missing translation
     * can still give null.
     */
    private String getMessageText(boolean localized, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        String stringId = rm.getResourceId(viewId, elementId, "text", true);
        if (stringId != null) return rm.translate(stringId, localized);
        String message = "";
        switch (viewId) {
        case "StartExtractor":
            if (elementId.equals("text")) message = rm.translate("start_extractor_title", localized);
            break;
        case "TutorialMove1":
            if (elementId.equals("tip")) message = rm.translate("tutorialMove1_tip", localized);
            else message = rm.translate("tutorialMove1_tip_detail", localized);
            break;
        case "TutorialMove2":
            if (elementId.equals("tip")) message = rm.translate("tutorialMove2_tip", localized);
            else message = rm.translate("tutorialMove2_tip_detail", localized);
            break;
        case "TutorialMove3":
            if (elementId.equals("tip")) message = rm.translate("tutorialMove3_tip", localized);
            else message = rm.translate("tutorialMove3_tip_detail", localized);
            break;
        case "TutorialRegister1":
            if (elementId.equals("tip")) message = rm.translate("registration_tips_title", localized);
            else message = rm.translate("registration_tips_detail", localized);
            break;
        case "TutorialRegister2":
            if (elementId.equals("tip")) message = rm.translate("face_movement_tips_title", localized);
            else message = rm.translate("face_movement_tips_detail", localized);
            break;
        case "TutorialBlink1":
            if (elementId.equals("tip")) message = rm.translate("tutorial1_tip", localized);
            else message = rm.translate("tutorial1_tip_detail", localized);
            break;
        case "TutorialBlink2":
            if (elementId.equals("tip")) message = rm.translate("tutorial2_tip", localized);
            else message = rm.translate("tutorial2_tip_detail", localized);
            break;
        case "TutorialBlink3":
            if (elementId.equals("tip")) message = rm.translate("tutorial3_tip", localized);
            else message = rm.translate("tutorial3_tip_detail", localized);
            break;
        case "Extractor":
            if (elementId.equals("warning")) message = rm.translate("error_message_face", localized);
            else if (elementId.equals("text")) message = rm.translate("extracting_title", localized);
            String timeout = (String) extra.get("TimeoutForDisplay");
            if (timeout != null) message += timeout;
            break;
        case "Results":
            if (elementId.equals("tip")) message = rm.translate("results_message_finish", localized);
            break;
        case "LivenessMove":
        {
            String state = (String) extra.get("state");
            // The liveness text reads faceStabilizedStatus. Its status key is translated directly
            // when it has a translation; otherwise it is swapped for its no_face counterpart from
            // stabilizingMessages.
            if (state.equals("UCLivenessMoveStabilizing") || state.equals("UCLivenessMoveStabilized")) {
                if (elementId.equals("warning")) {
                    message = rm.translate("error_message_face", localized);
                } else if (elementId.equals("liveness_move_text")) {
                    Integer key = (Integer) extra.get("faceStabilizedStatus");
                    String keyString = stabilizingStatusKey(key);
                    if (rm.isTranslated(keyString)) message = rm.translate(keyString, localized);
                    else {
                        String name = stabilizingMessages.get(keyString);
                        message = rm.translate(name, localized);
                    }
                }
                timeout = (String) extra.get("TimeoutForDisplay");
                if (timeout != null) message += timeout;
            } else if (state.equals("UCLivenessMoveDetecting")) {
                if (elementId.equals("liveness_move_text")) {
                    // Direction is compared exactly: 0 means up, 90 left, 180 down, and any other
                    // value, 270 included, means right. extra must contain it, since unboxing a
                    // missing value fails.
                    float direction = (float) extra.get("liveness_move_direction");
                    if (direction == 0) {
                        message = rm.translate("liveness_move_tip_up", localized);
                    } else if (direction == 90) {
                        message = rm.translate("liveness_move_tip_left", localized);
                    } else if (direction == 180) {
                        message = rm.translate("liveness_move_tip_down", localized);
                    } else {
                        message = rm.translate("liveness_move_tip_right", localized);
                    }
                }
            }
        }
        break;
        case "ScanQR":
        {
            String state = (String) extra.get("state");
            if (state.equals("UCQR")) {
                if (elementId.equals("warning")) message = rm.translate("qr_not_valid", localized);
                else if (elementId.equals("text")) message = rm.translate("qr_scan", localized);
                String timeoutInfo = (String) extra.get("TimeoutForDisplay");
                if (timeoutInfo != null) message += timeoutInfo;
            }
        }
        break;
        default:
            break;
        }
        return message;
    }

    /**
     * Builds the status string key by index: 3 gives
     * liveness_move_stabilizing_not_stabilized_too_far, which is a key in stabilizingMessages.
     * Null or out-of-range values give the bare prefix.
     */
    private String stabilizingStatusKey(Integer key) {
        String name = "liveness_move_stabilizing";
        if (key == null) return name;
        String[] names = {
          "none",
          "ok",
          "not_stabilized",
          "not_stabilized_too_far",
          "not_stabilized_sun_glasses",
          "not_stabilized_too_close",
          "not_stabilized_too_movement",
          "not_stabilized_low_performance",
          "not_stabilized_no_frontal",
          "not_stabilized_no_frontal_too_left",
          "not_stabilized_no_frontal_too_right",
          "not_stabilized_no_frontal_too_down",
          "not_stabilized_no_frontal_too_up",
          "not_stabilized_no_color",
          "not_stabilized_low_quality",
          "not_stabilized_low_face_quality",
          "not_stabilized_low_pattern_quality",
          "ok_glasses",
        };
        int q = key;
        if (q >= 0 && q < names.length) name += "_" + names[q];
        return name;
    }

//------------------------------------------------------------------------------------------------
//---------------------------[MÉTODOS PARA DIBUJAR ELEMENTOS PRINCIPALES]---------------------------
//------------------------------------------------------------------------------------------------

    private void drawAnimation(Canvas canvas, RectF layout, String viewId, String elementId, float graphicalScore, float actionFrame, String actionId, HashMap<String, Object> extra) {
        float t = actionFrame - 0.25f;
        if (t < 0) return;
        float T = 1.5f;
        t = FPhiUtils.CLAMP01(t / T);
        float direction = (float) extra.get("liveness_move_direction");
        rotationMatrix.reset();
        String name = rm.getString(viewId, elementId, "name", true);
        // With a single "name" the one sequence is rotated by −direction around the layout center.
        // Otherwise each direction has its own name, and "(mirror)" means reuse the opposite
        // direction's frames flipped across the matching axis.
        if (name != null) {
            rotationMatrix.preRotate(-direction, layout.centerX(), layout.centerY());
        } else {
            int orientation = (int) direction;
            switch (orientation) {
            case 90:
                name = rm.getString(viewId, elementId, "name_l", true);
                if (name.equals("(mirror)")) {
                    name = rm.getString(viewId, elementId, "name_r", true);
                    rotationMatrix.preScale(-1, 1, layout.centerX(), layout.centerY());
                }
                break;
            case 180:
                name = rm.getString(viewId, elementId, "name_d", true);
                if (name.equals("(mirror)")) {
                    name = rm.getString(viewId, elementId, "name_u", true);
                    rotationMatrix.preScale(1, -1, layout.centerX(), layout.centerY());
                }
                break;
            case 270:
                name = rm.getString(viewId, elementId, "name_r", true);
                if (name.equals("(mirror)")) {
                    name = rm.getString(viewId, elementId, "name_l", true);
                    rotationMatrix.preScale(-1, 1, layout.centerX(), layout.centerY());
                }
                break;
            case 0:
                name = rm.getString(viewId, elementId, "name_u", true);
                if (name.equals("(mirror)")) {
                    name = rm.getString(viewId, elementId, "name_d", true);
                    rotationMatrix.preScale(1, -1, layout.centerX(), layout.centerY());
                }
                break;
            }
        }
        String type = rm.getString(viewId, elementId, "ext");
        String stringStart = rm.getString(viewId, elementId, "start");
        String stringEnd = rm.getString(viewId, elementId, "end");
        int digits = stringStart.length();
        int start = Integer.parseInt(stringStart);
        int end = Integer.parseInt(stringEnd);
        int current = Math.round(FPhiUtils.LERP(start, end, t));

        String currentNumber = String.format(Locale.ENGLISH, "%0" + digits + "d", current);
        String resourceName = name + currentNumber + "." + type;

        Bitmap bitmap = rm.getImage(resourceName, false, false);
        if (bitmap == null) return;

        canvas.save();
        // setMatrix replaces the canvas matrix with rotationMatrix until restore, instead of
        // adding to it.
        canvas.setMatrix(rotationMatrix);
        canvas.drawBitmap(bitmap, null, layout, null);
        canvas.restore();
    }

    /**
     * Wraps the text to the layout width, then draws each line horizontally centered on x, with
     * the whole block centered vertically on y. With ascent 40, descent 10, spacing 52 and 3 lines
     * the block is 40 + 104 + 10 = 154 high, and the first baseline is at y − 77 + 40.
     */
    private void drawWrappedText(Canvas canvas, String text, float x, float y, float fontSize, float lineSpacing, int color, Typeface typeface, float layoutWidth) {
        assert (typeface != null);
        if (text == null) return;
        if (text.equals("")) return;

        // Wrap text.
        text = wrapText(text, (int) layoutWidth, (int) fontSize, typeface);

        // Get actual size.
        fontSize = Math.round(fontSize * textScale);
        lineSpacing = Math.round(lineSpacing * textScale);

        // Paint text.
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0.f);

        String[] lines = text.split("\n");

        float textHeight = Math.abs(textPaint.ascent()) + (float) (lines.length - 1) * lineSpacing + textPaint.descent();
        float textTop = y - textHeight / 2.f + Math.abs(textPaint.ascent());

        for (String line : lines) {
            canvas.drawText(line, x - textPaint.measureText(line) / 2.f, textTop, textPaint);
            textTop += lineSpacing;
        }
    }

    /**
     * Wrapped results keyed by message, width, scaled font size and typeface. Entries are only
     * ever added, so every distinct message and size stays cached.
     */
    private final HashMap<String, String> textLayoutCache;

    /**
     * Greedy word wrapping with textPaint at the scaled size. Text whose existing lines all fit is
     * returned unchanged; otherwise its line breaks become spaces and words are packed into lines
     * no wider than layoutWidth. If "aaa bbb" fits but "aaa bbb ccc" does not, the result is "aaa
     * bbb\nccc". A null typeface fails while building the key.
     */
    private String wrapText(String message, int layoutWidth, int fontSize, Typeface typeface) {
        if (message == null) return null;
        int actualFontSize = Math.round(fontSize * textScale);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(actualFontSize);
        textPaint.setStrokeWidth(0.f);

        String key = message + "|" + layoutWidth + "|" + actualFontSize + "|" + typeface.toString();
        String value = textLayoutCache.get(key);
        if (value != null) {
            return value;
        }

        if (fitsWithin(message, layoutWidth)) {
            // Optimización para textos cortos.
            textLayoutCache.put(key, message);
            return message;
        }

        // Optimización para textos largos
        message = message.replace("\n", " ");
        String[] tokens = message.split(" ");
        StringBuilder line = new StringBuilder(message.length() * 2);
        StringBuilder lines = new StringBuilder(message.length() * 2);
        int i = 0;
        while (i < tokens.length) {
            String candidateLine = line.toString() + (line.length() > 0 ? " " : "") + tokens[i];
            // A word too wide to fit even alone is put on its own line anyway, so the loop always
            // moves forward.
            if (textPaint.measureText(candidateLine) > layoutWidth) {
                if (lines.length() > 0) lines.append('\n');
                if (line.length() > 0) {
                    // The current token is retried on the next line.
                    lines.append(line);
                } else {
                    lines.append(tokens[i]);
                    i++;
                }
                line.setLength(0);
            } else {
                if (line.length() > 0) line.append(' ');
                line.append(tokens[i]);
                i++;
            }
        }
        if (line.length() > 0) {
            if (lines.length() > 0) lines.append('\n');
            lines.append(line);
        }

        value = lines.toString();
        textLayoutCache.put(key, value);
        return value;
    }

    /**
     * Checks each existing line against the width using textPaint's current typeface and size, so
     * the caller must set them first, as wrapText does.
     */
    boolean fitsWithin(String message, float layoutWidth) {
        String[] parts = message.split("\n");
        for (String part: parts) {
            if (textPaint.measureText(part) > layoutWidth) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a rectangle at the origin as wide as the widest line and as tall as the line block,
     * with 1.3 line spacing; null text or typeface gives an empty rectangle.
     */
    private RectF measureText(String text, float fontSize, Typeface typeface) {
        float lineSpacing = fontSize * 1.3f;
        return measureTextBlock(text, fontSize, lineSpacing, typeface);
    }

    private RectF measureTextBlock(String text, float fontSize, float lineSpacing, Typeface typeface) {
        RectF layout = new RectF();
        if (typeface == null) return layout;
        if (text == null) return layout;

        fontSize = Math.round(fontSize * textScale);
        lineSpacing = Math.round(lineSpacing * textScale);

        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSize);
        textPaint.setStrokeWidth(0.f);

        String[] lines = text.split("\n");
        float width = 0;
        for (String line : lines) width = Math.max(width, textPaint.measureText(line));
        float height = Math.abs(textPaint.ascent()) + (float) (lines.length - 1) * lineSpacing + textPaint.descent();

        layout.left = 0;
        layout.top = 0;
        layout.right = width;
        layout.bottom = height;
        return layout;
    }

    /**
     * Height of a block at 1.3 line spacing, the same formula drawWrappedText uses for its
     * vertical centering.
     */
    private float measureTextHeight(String text, float fontSize, Typeface typeface) {
        float lineSpacing = 1.3f * fontSize;
        return measureTextHeight(text, fontSize, lineSpacing, typeface);
    }

    /**
     * Null text or typeface counts as zero height, which the tip layouts treat as absent.
     */
    private float measureTextHeight(String text, float fontSize, float lineSpacing, Typeface typeface) {
        if (typeface == null) return 0;
        if (text == null) return 0;

        fontSize = Math.round(fontSize * textScale);
        lineSpacing = Math.round(lineSpacing * textScale);

        textPaint.setTypeface(typeface);
        textPaint.setTextSize(fontSize);
        textPaint.setStrokeWidth(0.f);

        String[] lines = text.split("\n");

        return Math.abs(textPaint.ascent()) + (float) (lines.length - 1) * lineSpacing + textPaint.descent();
    }

//------------------------------------------------------------------------------------------------
//---------------------------------[UTILITY METHODS]------------------------------------------------
//------------------------------------------------------------------------------------------------

    private Context context;

    /**
     * Rounds to whole pixels: at density 2.75, 6 dp gives 16.5 and rounds to 17.
     */
    private float toDp(float value) {
        return (float) (Math.round(value * density));
    }

    /**
     * A weighted sum of the channels, with alpha ignored. White (255, 255, 255) sums to about 1.0
     * and black to 0, which is the scale halfRatio splits.
     */
    private float luminance(int color) {
        return Color.red(color) * 0.001172549f + Color.green(color) * 0.0023019607f + Color.blue(color) * 0.00044705882f;
    }

    /**
     * A dark bar color (luminance below threshold) clears the light status bar appearance and a
     * light one sets it, through WindowInsetsController on API 30+ and the legacy visibility flag
     * as well. A null controller returns before the legacy flag is written.
     */
    private void setLightStatusBar(Context context, int color, float threshold) {
        Activity activity = (Activity) context;
        View view = activity.getWindow().getDecorView();
        int flags = view.getSystemUiVisibility();
        if (luminance(color) < threshold) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = view.getWindowInsetsController();
                if (controller == null) return;
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
            flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = view.getWindowInsetsController();
                if (controller == null) return;
                controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
            flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(flags);
    }

    /**
     * The navigation bar becomes almost fully transparent (alpha 1) black or white by the same
     * luminance test, and its light appearance is set or cleared as for the status bar, returning
     * early when the controller is null.
     */
    private void setNavigationBarTheme(Context context, int color, float threshold) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        View view = window.getDecorView();
        int flags = view.getSystemUiVisibility();
        if (luminance(color) < threshold) {
            window.setNavigationBarColor(Color.argb(1, 0, 0, 0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = view.getWindowInsetsController();
                if (controller == null) return;
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else {
            window.setNavigationBarColor(Color.argb(1, 255, 255, 255));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = view.getWindowInsetsController();
                if (controller == null) return;
                controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              view.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Scales the color's own alpha by alpha / 255 without division: alpha + (alpha >> 7) turns 255
     * into 256, so 255 keeps the alpha unchanged and 0 clears it, while 128 turns an alpha of 255
     * into 255 × 129 >> 8 = 128.
     */
    private static int applyAlpha(int color, int alpha) {
        return (((color >>> 24) * (alpha + (alpha >> 7))) >> 8) << 24 | (color & 0xff0000) | (color & 0x00ff00) | (color & 0xff);
    }
}
