/*
 * Base for the capture overlay drawer. It copies the resource manager, liveness mode, QR flag and
 * tutorial flag when it is constructed, so later changes to the configuration do not reach it.
 * Subclasses map states to views and content descriptions, size the canvas, define the expected
 * face region and camera bounds, and decide whether a detected face is valid. getLayout returns
 * null and draw does nothing unless overridden.
 */
package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

public abstract class FPhiWidgetDrawerAbstract {
    protected boolean QRFlag;
    protected boolean TutorialFlag;
    protected WidgetResourceManager rm;
    protected WidgetLivenessMode livenessMode;

    public FPhiWidgetDrawerAbstract(WidgetResourceManager rm, WidgetConfiguration configuration) {
        this.rm = rm;
        livenessMode = configuration.getLivenessMode();

        QRFlag = configuration.getQRFlag();
        TutorialFlag = configuration.getTutorialFlag();
    }

    /**
     * Returns the largest scale that fits the whole frame in the canvas. For example, 640x480 in
     * 1080x1920 gives min(1.6875, 4.0) = 1.6875, so the width fills the canvas.
     */
    public float getCameraZoom(int width, int height, int canvasWidth, int canvasHeight) {
        return Math.min((float) canvasWidth / (float) width, (float) canvasHeight / (float) height);
    }

    public abstract String getViewIdFromState(String newState);

    public abstract void setCanvasSize(Context c, float width, float height, RectF canvasSize, int screenRotation);

    public abstract void setState(String newState, String lastState);

    public RectF getLayout(String state, String lastState, String lastMessage, float progressLevel, float sensorIssueLevel, String lastQR, HashMap<String,Object> statistics) {
        return null;
    }

    public void draw(Canvas canvas, RectF canvasSize, String state, String lastState, String lastMessage, float progressLevel, float sensorIssueLevel, String lastQR, HashMap<String,Object> statistics) {

    }

    public abstract String getDrawerMessage();

    public abstract String getContentDescriptor(boolean translucid, String state, String lastMessage, String lastQR, float progressLevel, float sensorIssueLevel, String localeId, HashMap<String,Object> statistics);

    public abstract Rect getExpectedFaceRegion(int width, int height, int rotation);

    public abstract Rect getCameraBoundaries();

    public abstract boolean isValidExtractionResult(Rect faceRect, Point centerLeftEye, Point centerRightEye, int width, int height, int rotation);

}
