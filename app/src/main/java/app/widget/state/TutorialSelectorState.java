package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode;

/**
 * Picks the tutorial for the liveness mode: TutorialMove or TutorialRegister.
 */
public class TutorialSelectorState implements IWidgetState {

    public TutorialSelectorState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.graph.postMessage(widget.livenessMode == WidgetLivenessMode.LIVENESS_MOVE ? "TutorialMove" : "TutorialRegister");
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
