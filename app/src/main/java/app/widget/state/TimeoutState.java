package app.widget.state;

import android.graphics.Canvas;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;
import android.view.WindowManager.LayoutParams;

/**
 * The capture ran out of time: restores the screen and ends the widget (Timeout result).
 */
public class TimeoutState implements IWidgetState {

    public TimeoutState() {
    }

    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.stopRecording();
        widget.setBrightness(LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        if (widget.previewListener != null)
            widget.previewListener.onFinish();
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
