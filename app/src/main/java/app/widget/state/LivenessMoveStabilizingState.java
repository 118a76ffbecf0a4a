package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Waits until the picture is steady (Stabilized): the camera reports the face stable, or the
 * frame's mean brightness stays within 2 levels for 10 frames. Timeout after 20 s.
 */
public class LivenessMoveStabilizingState implements IWidgetState {
    private volatile boolean posted;
    private int steadyFrames;
    private int previousMean = -1;

    public LivenessMoveStabilizingState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
        widget.dispatchEventOnce("ScreenChange", "Stabilizing");
        widget.faceStable = false;
        widget.stabilizationAttempts++;
        steadyFrames = 0;
        previousMean = -1;
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        int mean = meanLuma(data, cam.getPreviewWidth() * cam.getPreviewHeight());
        steadyFrames = (previousMean >= 0 && Math.abs(mean - previousMean) < 2) ? steadyFrames + 1 : 0;
        previousMean = mean;
        widget.faceStabilizedStatus = Math.max(cam.getFaceStabilizedStatus(), steadyFrames >= 10 ? 1 : 0);
        if (widget.faceStabilizedStatus > 0) {
            widget.faceStable = true;
            { posted = true; widget.graph.postMessage("Stabilized"); }
        } else if (widget.isTimedOut(widget.stateStartTime, 20)) {
            { posted = true; widget.graph.postMessage("Timeout"); }
        }
    }

    private static int meanLuma(byte[] data, int size) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < Math.min(size, data.length); i += 16, n++) sum += data[i] & 0xff;
        return n == 0 ? 0 : (int) (sum / n);
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
