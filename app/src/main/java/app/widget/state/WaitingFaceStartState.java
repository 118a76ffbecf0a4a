package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Prepares the extractor and moves on (Start) once it is built; Timeout after 20 s.
 */
public class WaitingFaceStartState implements IWidgetState {
    private volatile boolean posted;

    public WaitingFaceStartState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
        widget.prepareExtraction();
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        if (widget.extractor != null)
            { posted = true; widget.graph.postMessage("Start"); }
        else if (widget.isTimedOut(widget.stateStartTime, 20))
            { posted = true; widget.graph.postMessage("Timeout"); }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
