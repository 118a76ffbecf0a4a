package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Shows the stable face for one second, then goes on: Detect in the move mode, else Continue.
 */
public class LivenessMoveStabilizedState implements IWidgetState {
    private volatile boolean posted;

    public LivenessMoveStabilizedState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        if (widget.isTimedOut(widget.stateStartTime, 1))
            { posted = true; widget.graph.postMessage(widget.livenessMode == WidgetLivenessMode.LIVENESS_MOVE ? "Detect" : "Continue"); }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
