package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * End of the move check: Continue to the extraction.
 */
public class LivenessMoveEndState implements IWidgetState {

    public LivenessMoveEndState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.livenessAttempts++;
        widget.graph.postMessage("Continue");
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // Nothing
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
