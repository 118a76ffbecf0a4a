package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * QR scanning screen; ends with Timeout after 60 s.
 */
public class QRState implements IWidgetState {
    private volatile boolean posted;

    public QRState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        posted = false;
        widget.dispatchEvent("StateChange", msg);
        widget.qrStartTime = System.currentTimeMillis();
        widget.dispatchEventOnce("ScreenChange", "QR");
    }

    @Override
    public void onNewFrame(FaceCaptureWidget widget, byte[] data, AndroidCamera cam) {
        // One message per visit: later frames wait for the graph to move on.
        if (posted) return;
        if (widget.isTimedOut(widget.qrStartTime, 60))
            { posted = true; widget.graph.postMessage("Timeout"); }
    }

    @Override
    public void onDraw(FaceCaptureWidget widget, Canvas canvas) {
        // Nothing
    }
}
