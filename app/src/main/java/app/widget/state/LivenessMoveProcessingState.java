package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Counts the move attempt and records its result, then ProcessingFinished.
 */
public class LivenessMoveProcessingState implements IWidgetState {

    public LivenessMoveProcessingState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.livenessMoveCount++;
        widget.livenessMoveResult = widget.faceStable;
        widget.graph.postMessage("ProcessingFinished");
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
