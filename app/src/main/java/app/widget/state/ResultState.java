package app.widget.state;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.zaldedor.fphiwidgetcore.AndroidCamera;
import com.zaldedor.fphiwidgetcore.FaceCaptureWidget;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class ResultState implements IWidgetState {

    public ResultState() {
    }

    /**
     * Cleanup runs before previewListener.onFinish, so the listener is only called once screen settings are
     * restored and the video player and sensors are released.
     */
    @Override
    public void onEnterState(FaceCaptureWidget widget, String msg) {
        widget.dispatchEvent("StateChange", msg);
        widget.stopRecording();
        // reset to default brightness
        if (widget.talkBackEnabled) widget.interruptAccessibilityFeedback();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system. The context must be an
        // Activity, or the cast below throws ClassCastException.
        widget.setBrightness(LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        ((Activity) widget.getContext()).getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        widget.sortByFacialScore(widget.results);
        if (widget.bestResult == null) widget.selectBestResult(widget.results);

        if (widget.imageScorer != null)
            widget.debugLog.writeLine("IS: " + widget.imageScorer.getScore());
        Log.i("FPhiWidget", "ExecutionToken: " + widget.debugLog);

        widget.videoPlayer.stop();
        widget.sensors.release();

        widget.debugLog.writeLine("end: " + System.currentTimeMillis());
        // lastMessage holds the debug log only when the AdvancedTracking parameter is on; otherwise it is set to
        // null.
        if (widget.getBooleanParam("AdvancedTracking", true))
            widget.lastMessage = widget.debugLog.toString();
        else widget.lastMessage = null;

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
