package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Waits until the camera reports the face stable (Stabilized); Timeout after 20 s.
 */
public class LivenessMoveStabilizingState implements IWidgetState {
    private volatile boolean posted;

    public LivenessMoveStabilizingState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
        widget.dispatchEventOnce("ScreenChange", "Stabilizing");
        widget.faceStable = false;
        widget.stabilizationAttempts++;
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        widget.faceStabilizedStatus = cam.getFaceStabilizedStatus();
        if (widget.faceStabilizedStatus > 0) {
            widget.faceStable = true;
            { posted = true; widget.graph.postMessage("Stabilized"); }
        } else if (widget.isTimedOut(widget.stateStartTime, 20)) {
            { posted = true; widget.graph.postMessage("Timeout"); }
        }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
