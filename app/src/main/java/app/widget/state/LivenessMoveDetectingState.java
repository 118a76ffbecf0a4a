package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Asks for a move in one direction (alternating per attempt) and gives the user two seconds (Detected).
 */
public class LivenessMoveDetectingState implements IWidgetState {
    private volatile boolean posted;

    public LivenessMoveDetectingState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
        widget.livenessMoveDirection = widget.livenessAttempts % 2;
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        if (widget.isTimedOut(widget.stateStartTime, 2))
            { posted = true; widget.graph.postMessage("Detected"); }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
