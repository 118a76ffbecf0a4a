package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Shows the capture as done for one second, then Continue.
 */
public class FinishPrevState implements IWidgetState {
    private volatile boolean posted;

    public FinishPrevState() {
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
            { posted = true; widget.graph.postMessage("Continue"); }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
