package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Asks the user to confirm the cancel; the graph moves on with the answer.
 */
public class CancelByUserPrevState implements IWidgetState {

    public CancelByUserPrevState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.dispatchEventOnce("ScreenChange", "CancelConfirm");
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
