package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * The camera is back after the QR code: Continue.
 */
public class QRCameraChangedState implements IWidgetState {

    public QRCameraChangedState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.qrDetectedTime = -1;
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
