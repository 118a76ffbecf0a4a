package app.widget.state;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.ExtractParams;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.ImageScorer;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.imaging.ImagingException;

/**
 * Capture state. Each frame starts at most one background extraction. It ends with Timeout after
 * 20 s (80 s with TalkBack on), or with AuthenticationFinished when extractionDuration is 0 or
 * extractionElapsed passes it.
 */
public class ExtractionState implements IWidgetState {

    public ExtractionState() {
    }

    @Override
    public void onEnterState(final FaceCaptureWidget widget, String msg) {

        widget.setBrightness(1.0f);

        widget.lastExtractionTime = System.currentTimeMillis();
        // lastLivenessStartTime starts the timeout clock read in onNewFrame; lastExtractionTime
        // starts the extraction clock passed with each frame.
        widget.lastLivenessStartTime = widget.lastFrameMillis;
        widget.lastFaceSeenTime = widget.lastExtractionTime;

        widget.faceCount = 0;
        widget.extractionActive = false;
        widget.faceDetected = false;

        // With stabilization on and the face not yet stable, control passes to SetStabilizationMode before extraction
        // starts or frame state is reset.
        if (widget.stabilizationEnabled && !widget.faceStable) {
            widget.stabilizationAttempts = 0;
            widget.faceStabilizedStatus = 0;
            widget.livenessMoveResult = false;
            widget.graph.postMessage("SetStabilizationMode");
            return;
        }

        try {
            if (widget.extractionDuration > 0) {
                // Passive liveness is requested as LIVENESS_NONE, with the trailing flag set to
                // true instead.
                WidgetLivenessMode mode = widget.livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE ? WidgetLivenessMode.LIVENESS_NONE : widget.livenessMode;
                ExtractionOptions eOptions = widget.buildExtractionOptions(mode, widget.userTags, widget.getConfiguration().isTemplateRawOptimized(), widget.camera.getPreviewWidth(), widget.camera.getPreviewHeight(), widget.livenessMode == WidgetLivenessMode.LIVENESS_PASSIVE);
                // Any running stream is stopped first, so the new options start from a clean
                // stream.
                widget.extractor.stopStreamExtraction();
                widget.extractor.initStreamExtractionSmart(eOptions);

                widget.debugLog.writeLine("extraction: " + System.currentTimeMillis());
                widget.dispatchEventOnce("ScreenChange", "CaptureFace");
            }
        } catch (ExtractorException e) {
            // An extractor failure is only logged; the resets below still run and the state stays
            // active.
            e.printStackTrace();
        }

        // The anti-spoof scorer of this capture, sized to the preview.
        if (widget.imageScorer == null)
            widget.imageScorer = new ImageScorer(widget.getContext(), widget.camera.getPreviewWidth(), widget.camera.getPreviewHeight());

        widget.results.clear();
        widget.extractionElapsed = 0;
        widget.busy = false;
        // A null currentParams lets the next frame start a worker.
        widget.currentParams = null;

        if (widget.extractionDuration > 0)
            widget.dispatchEvent("StateChange", msg);
    }

    @Override
    public void onNewFrame(final FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {

        // Example: with a timeout of 20,000 ms and dt of 12,400 ms, displayTimeout = round(7.6) = 8 seconds
        // left.
        int timeout = widget.talkBackEnabled ? 80 * 1000 : 20 * 1000;
        double dt = (double) ((widget.lastFrameMillis - widget.lastLivenessStartTime));
        widget.displayTimeout = Math.round((timeout - dt) / 1000);

        // The comparison is strict, so a frame at exactly the timeout is still processed.
        if (dt > timeout) {
            widget.graph.postMessage("Timeout");
            return;
        }

        if (!widget.recording) {
            String fname = widget.getConfiguration().getVideoFilename();
            // Recording starts only while not recording and a non-empty video filename is configured.
            if (fname != null && !fname.equals(""))
                widget.startRecording();
        }

        final long dtExtraction = widget.lastFrameMillis - widget.lastExtractionTime;
        final long duration = widget.extractionDuration;

        // The bound is inclusive: extractionElapsed equal to extractionDuration still extracts.
        if (duration != 0 && widget.extractionElapsed <= duration) {

            // currentParams also works as a busy flag. Frames that arrive while a worker holds it are
            // dropped, so only one extraction runs at a time.
            if (widget.currentParams == null) {

                widget.currentParams = new ExtractParams(widget.getContext(), data, dtExtraction, widget.camera.getPreviewRotation(), widget.camera.getPreviewWidth(),
                        widget.camera.getPreviewHeight());

                // Extraction runs off the camera thread; currentParams is cleared when done
                new Thread(() -> {

                    final ExtractParams elements = widget.currentParams;
                    long now = System.currentTimeMillis();
                    // extractorRate is the gap in ms between consecutive worker starts.
                    widget.extractorRate = now - widget.lastCaptureTime;
                    widget.lastCaptureTime = now;

                    // The scorer gets this frame only until it is done. After that,
                    // sensorIssueLevel keeps the largest score seen.
                    if (!widget.imageScorer.isDone())
                        widget.imageScorer.process(elements.getExtractImageData(), 65535, true);
                    else widget.sensorIssueLevel = Math.max(widget.sensorIssueLevel, widget.imageScorer.getScore());

                    try {

                        long t1 = System.currentTimeMillis();
                        ExtractionResult res = widget.extractor.extractNextSmart(elements.getFormat(), elements.getExtractImageData(), elements.getWidth(),
                                elements.getHeight(), elements.getExtractRotation());
                        long t2 = System.currentTimeMillis();

                        SampleDiagnostic diagnostic = res.getSampleDiagnostic();
                        byte[] template = res.getTemplate();

                        boolean extractionOK = false;

                        // When ImageScorer.isRejectLevel(dQY) holds, the frame is rejected whatever the diagnostic
                        // says.
                        if (ImageScorer.isRejectLevel(widget.sensorIssueLevel)) {

                            widget.extractionActive = false;

                        } else if (diagnostic == SampleDiagnostic.FaceTooClose) {

                            // At most one of faceLost and faceNotFrontal is set; a valid result clears both.
                            widget.faceLost = false;
                            widget.faceNotFrontal = true;
                            widget.extractionActive = false;

                            Log.v("FPhiWidget", "EXTRACTING (TOO_CLOSE)..." + "(" + (t2 - t1) + "ms)");

                        } else if (diagnostic == SampleDiagnostic.FaceTooFar) {

                            widget.faceLost = true;
                            widget.faceNotFrontal = false;
                            widget.extractionActive = false;

                            Log.v("FPhiWidget", "EXTRACTING (TOO_FAR)..." + "(" + (t2 - t1) + "ms)");

                        } else if (diagnostic == SampleDiagnostic.Ok && res.getValidPatterns() > 0 && template != null) {

                            // A valid result needs Ok, at least one valid pattern and a template.
                            // If currentParams was cleared while extracting, the result is recorded as
                            // failed and nothing else changes.
                            if (widget.currentParams == null) {
                                widget.debugLog.writeLine("extracted: " + t1 + " " + res.getSampleDiagnostic() + " false " + (t2 - t1));
                                return;
                            }

                            widget.recentFrameDelay = System.currentTimeMillis() - t1;

                            Rect imageRoi = new Rect(0, 0, elements.getWidth(), elements.getHeight());
                            Rect cameraRect = widget.rotateRect(res.getFace(), imageRoi, elements.getExtractRotation());
                            Rect viewImageRoi = widget.rotateRect(imageRoi, imageRoi, elements.getExtractRotation());
                            cameraRect = widget.mirrorRect(cameraRect, viewImageRoi);

                            Rect faceRoiview = widget.transformRectToView(res.getFace(), imageRoi, elements.getExtractRotation());
                            widget.updateFaceCenter(faceRoiview, widget.drawer.getCameraBoundaries());

                            widget.detectedFaceRect = cameraRect;
                            widget.faceRect.set(faceRoiview);

                            // With face tracking on, eye positions are not checked.
                            if (widget.faceTrackingEnabled) {
                                widget.extractionActive = true;
                            } else {
                                Point ple = widget.transformPointToCamera(new Point(res.getLeftEye().x, res.getLeftEye().y), imageRoi, elements.getExtractRotation());
                                Point pre = widget.transformPointToCamera(new Point(res.getRightEye().x, res.getRightEye().y), imageRoi, elements.getExtractRotation());
                                widget.extractionActive = widget.drawer.isValidExtractionResult(cameraRect, ple, pre, elements.getWidth(), elements.getHeight(), elements.getExtractRotation());
                            }

                            if (!widget.extractionActive) {
                                Log.v("FPhiWidget", "EXTRACTING (OUT_OF_BOUNDS)..." + "(" + (t2 - t1) + "ms)");
                            } else {

                                widget.facePitch = res.getPitch();
                                widget.faceYaw = res.getYaw();

                                widget.faceLost = false;
                                widget.faceNotFrontal = false;
                                widget.lastFaceSeenTime = System.currentTimeMillis();
                                widget.faceDetected = true;

                                // This is re-checked because currentParams can be cleared while this thread
                                // runs. The return skips the debug log record.
                                if (widget.currentParams == null) return;
                                elements.setExtractionResult(res);
                                widget.lastParams = elements;
                                extractionOK = true;

                                widget.addCandidate(widget.results, elements, 5);

                                Log.v("FPhiWidget", "EXTRACTING..." + "(" + (t2 - t1) + "ms)");

                                // A 2x2 rect lets the rect mapper move the left-eye point;
                                // eyesYLevel keeps only its top.
                                Rect r = new Rect(res.getLeftEye().x, res.getLeftEye().y, res.getLeftEye().x + 2, res.getLeftEye().y + 2);
                                int rotation = elements.getExtractRotation();
                                widget.eyesYLevel = widget.transformRectToView(r, imageRoi, rotation).top;

                                if (widget.debugMode) {
                                    if (widget.lastParams.getExtractionResult() != null) {
                                        Point leftEye = widget.transformPointToView(widget.lastParams.getExtractionResult().getLeftEye(), imageRoi, widget.lastParams.getExtractRotation());
                                        widget.leftEye.set(leftEye.x, leftEye.y);
                                        Point rightEye = widget.transformPointToView(widget.lastParams.getExtractionResult().getRightEye(), imageRoi, widget.lastParams.getExtractRotation());
                                        widget.rightEye.set(rightEye.x, rightEye.y);
                                    }
                                }

                            }

                        } else {
                            Log.v("FPhiWidget", "EXTRACTING (NO_FACE)..." + "(" + (t2 - t1) + "ms)");
                            widget.extractionActive = false;
                        }

                        // Every finished extraction is recorded, valid or not, with its duration
                        // in ms.
                        widget.debugLog.writeLine("extracted: " + t1 + " " + res.getSampleDiagnostic() + " " + extractionOK + " " + (t2 - t1));

                    } catch (ExtractorException e) {
                        // Errors are only logged. currentParams is still cleared below, so the next frame
                        // can start a new worker.
                        e.printStackTrace();
                    } catch (ImagingException e) {
                        e.printStackTrace();
                    }

                    // Releases the busy flag. The early returns above skip this line, but currentParams
                    // is already null there.
                    widget.currentParams = null;

                }).start();
            }

        } else {
            widget.busy = true;
            widget.graph.postMessage("AuthenticationFinished");
        }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {

    }
}
