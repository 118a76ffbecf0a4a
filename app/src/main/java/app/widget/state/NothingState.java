package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Initial state: waits for the layout to send the capture mode (SetMode).
 */
public class NothingState implements IWidgetState {

    public NothingState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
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
