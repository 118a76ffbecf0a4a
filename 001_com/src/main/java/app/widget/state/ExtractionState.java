package app.widget.state;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.ExtractParams;
import com.zaldedor.fphiwidgetcore.GQn;
import com.zaldedor.fphiwidgetcore.HkC;
import com.zaldedor.fphiwidgetcore.Msb;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.sdk.extractor.ExtractionOptions;
import com.zaldedor.sdk.extractor.ExtractionResult;
import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.extractor.SampleDiagnostic;
import com.zaldedor.sdk.imaging.ImagingException;

/**
 * Capture state. Each frame starts at most one background extraction. It ends with Timeout after
 * 20 s (80 s when JIq), or with AuthenticationFinished when wDd is 0 or RYd passes wDd.
 */
public class ExtractionState implements IWidgetState {

    public ExtractionState() {
    }

    @Override
    public void onEnterState(final HkC widget, String msg) {

        widget.setBrightness(1.0f);

        widget.gGw = System.currentTimeMillis();
        // bze starts the timeout clock read in onNewFrame; gGw starts the extraction clock passed
        // with each frame.
        widget.bze = widget.soO;
        widget.Wbj = widget.gGw;

        widget.VCX = 0;
        widget.Wnl = false;
        widget.cmm = false;

        // With Cen set and tmO clear, control passes to SetStabilizationMode before extraction
        // starts or frame state is reset.
        if (widget.Cen && !widget.tmO) {
            widget.xJY = 0;
            widget.iSN = 0;
            widget.pLw = false;
            widget.bzQ.pJC("SetStabilizationMode");
            return;
        }

        try {
            if (widget.wDd > 0) {
                // Passive liveness is requested as LIVENESS_NONE, with the trailing flag set to
                // true instead.
                WidgetLivenessMode mode = widget.BAP == WidgetLivenessMode.LIVENESS_PASSIVE ? WidgetLivenessMode.LIVENESS_NONE : widget.BAP;
                ExtractionOptions eOptions = widget.MBh(mode, widget.btj, widget.getConfiguration().isTemplateRawOptimized(), widget.AFP.getPreviewWidth(), widget.AFP.getPreviewHeight(), widget.BAP == WidgetLivenessMode.LIVENESS_PASSIVE);
                // Any running stream is stopped first, so the new options start from a clean
                // stream.
                widget.gdZ.stopStreamExtraction();
                widget.gdZ.initStreamExtractionSmart(eOptions);

                widget.Xct.MBh("extraction", System.currentTimeMillis());
                widget.nNE("ScreenChange", "CaptureFace");
            }
        } catch (ExtractorException e) {
            // An extractor failure is only logged; the resets below still run and the state stays
            // active.
            e.printStackTrace();
        }

        widget.tGF.clear();
        widget.RYd = 0;
        widget.NIb = false;
        // A null oDg lets the next frame start a worker.
        widget.oDg = null;

        if (widget.wDd > 0)
            widget.pJC("StateChange", msg);
    }

    @Override
    public void onNewFrame(final HkC widget, byte[] data, GQn cam) {

        // Example: with a timeout of 20,000 ms and dt of 12,400 ms, Fyh = round(7.6) = 8 seconds
        // left.
        int timeout = widget.JIq ? 80 * 1000 : 20 * 1000;
        double dt = (double) ((widget.Qoo - widget.bze));
        widget.Fyh = Math.round((timeout - dt) / 1000);

        // The comparison is strict, so a frame at exactly the timeout is still processed.
        if (dt > timeout) {
            widget.bzQ.pJC("Timeout");
            return;
        }

        if (!widget.aSF) {
            String fname = widget.getConfiguration().getVideoFilename();
            // Ttn runs only while aSF is false and a non-empty video filename is configured.
            if (fname != null && !fname.equals(""))
                widget.Ttn();
        }

        final long dtExtraction = widget.Qoo - widget.gGw;
        final long duration = widget.wDd;

        // The bound is inclusive: RYd equal to wDd still extracts.
        if (duration != 0 && widget.RYd <= duration) {

            // oDg also works as a busy flag. Frames that arrive while a worker holds it are
            // dropped, so only one extraction runs at a time.
            if (widget.oDg == null) {

                widget.oDg = new ExtractParams(widget.getContext(), data, dtExtraction, widget.AFP.getPreviewRotation(), widget.AFP.getPreviewWidth(),
                        widget.AFP.getPreviewHeight());

                // Extraction runs off the camera thread; oDg is cleared when done
                new Thread(() -> {

                    final ExtractParams elements = widget.oDg;
                    long now = System.currentTimeMillis();
                    // aOX is the gap in ms between consecutive worker starts.
                    widget.aOX = now - widget.ApH;
                    widget.ApH = now;

                    // LjG.MBh gets this frame only until LjG.nNE() is true. After that, dQY keeps
                    // the largest fht() seen.
                    if (!widget.LjG.nNE())
                        widget.LjG.MBh(elements.getExtractImageData(), 65535, true);
                    else widget.dQY = Math.max(widget.dQY, widget.LjG.fht());

                    try {

                        long t1 = System.currentTimeMillis();
                        ExtractionResult res = widget.gdZ.extractNextSmart(elements.getFormat(), elements.getExtractImageData(), elements.getWidth(),
                                elements.getHeight(), elements.getExtractRotation());
                        long t2 = System.currentTimeMillis();

                        SampleDiagnostic diagnostic = res.getSampleDiagnostic();
                        byte[] template = res.getTemplate();

                        boolean extractionOK = false;

                        // When Msb.pJC(dQY) holds, the frame is rejected whatever the diagnostic
                        // says.
                        if (Msb.pJC(widget.dQY)) {

                            widget.Wnl = false;

                        } else if (diagnostic == SampleDiagnostic.FaceTooClose) {

                            // At most one of ZpJ and TDF is set; a valid result clears both.
                            widget.ZpJ = false;
                            widget.TDF = true;
                            widget.Wnl = false;

                            Log.v("FPhiWidget", "EXTRACTING (TOO_CLOSE)..." + "(" + (t2 - t1) + "ms)");

                        } else if (diagnostic == SampleDiagnostic.FaceTooFar) {

                            widget.ZpJ = true;
                            widget.TDF = false;
                            widget.Wnl = false;

                            Log.v("FPhiWidget", "EXTRACTING (TOO_FAR)..." + "(" + (t2 - t1) + "ms)");

                        } else if (diagnostic == SampleDiagnostic.Ok && res.getValidPatterns() > 0 && template != null) {

                            // A valid result needs Ok, at least one valid pattern and a template.
                            // If oDg was cleared while extracting, the result is recorded as
                            // failed and nothing else changes.
                            if (widget.oDg == null) {
                                widget.Xct.MBh(t1, res, false, t2 - t1);
                                return;
                            }

                            widget.kBR = System.currentTimeMillis() - t1;

                            Rect imageRoi = new Rect(0, 0, elements.getWidth(), elements.getHeight());
                            Rect cameraRect = widget.pJC(res.getFace(), imageRoi, elements.getExtractRotation());
                            Rect viewImageRoi = widget.pJC(imageRoi, imageRoi, elements.getExtractRotation());
                            cameraRect = widget.MBh(cameraRect, viewImageRoi);

                            Rect faceRoiview = widget.MBh(res.getFace(), imageRoi, elements.getExtractRotation());
                            widget.pJC(faceRoiview, widget.hpc.getCameraBoundaries());

                            widget.ZrU = cameraRect;
                            widget.RfV.set(faceRoiview);

                            // With mrZ set, eye positions are not checked.
                            if (widget.mrZ) {
                                widget.Wnl = true;
                            } else {
                                Point ple = widget.pJC(new Point(res.getLeftEye().x, res.getLeftEye().y), imageRoi, widget.oDg.getExtractRotation());
                                Point pre = widget.pJC(new Point(res.getRightEye().x, res.getRightEye().y), imageRoi, widget.oDg.getExtractRotation());
                                widget.Wnl = widget.hpc.isValidExtractionResult(cameraRect, ple, pre, elements.getWidth(), elements.getHeight(), elements.getExtractRotation());
                            }

                            if (!widget.Wnl) {
                                Log.v("FPhiWidget", "EXTRACTING (OUT_OF_BOUNDS)..." + "(" + (t2 - t1) + "ms)");
                            } else {

                                widget.AmA = res.getPitch();
                                widget.oHN = res.getYaw();

                                widget.ZpJ = false;
                                widget.TDF = false;
                                widget.Wbj = System.currentTimeMillis();
                                widget.cmm = true;

                                // This is re-checked because oDg can be cleared while this thread
                                // runs. The return skips the Xct record.
                                if (widget.oDg == null) return;
                                elements.setExtractionResult(res);
                                widget.Hey = elements;
                                extractionOK = true;

                                widget.MBh(widget.tGF, elements, 5);

                                Log.v("FPhiWidget", "EXTRACTING..." + "(" + (t2 - t1) + "ms)");

                                // A 2x2 rect lets the rect mapper move the left-eye point; Nip
                                // keeps only its top.
                                Rect r = new Rect(res.getLeftEye().x, res.getLeftEye().y, res.getLeftEye().x + 2, res.getLeftEye().y + 2);
                                int rotation = elements.getExtractRotation();
                                widget.Nip = widget.MBh(r, imageRoi, rotation).top;

                                if (widget.CRx) {
                                    if (widget.Hey.getExtractionResult() != null) {
                                        widget.vcX = widget.MBh(widget.Hey.getExtractionResult().getLeftEye(), imageRoi, widget.Hey.getExtractRotation());
                                        widget.rgF = widget.MBh(widget.Hey.getExtractionResult().getRightEye(), imageRoi, widget.Hey.getExtractRotation());
                                    }
                                }

                            }

                        } else {
                            Log.v("FPhiWidget", "EXTRACTING (NO_FACE)..." + "(" + (t2 - t1) + "ms)");
                            widget.Wnl = false;
                        }

                        // Every finished extraction is recorded, valid or not, with its duration
                        // in ms.
                        widget.Xct.MBh(t1, res, extractionOK, t2 - t1);

                    } catch (ExtractorException e) {
                        // Errors are only logged. oDg is still cleared below, so the next frame
                        // can start a new worker.
                        e.printStackTrace();
                    } catch (ImagingException e) {
                        e.printStackTrace();
                    }

                    // Releases the busy flag. The early returns above skip this line, but oDg is
                    // already null there.
                    widget.oDg = null;

                }).start();
            }

        } else {
            widget.NIb = true;
            widget.bzQ.pJC("AuthenticationFinished");
        }
    }

    @Override
    public void onDraw(HkC widget, Canvas canvas) {

    }
}
