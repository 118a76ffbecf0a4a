package app.widget.state;

import android.app.Activity;
import android.graphics.Canvas;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.zaldedor.fphiwidgetcore.GQn;
import com.zaldedor.fphiwidgetcore.HkC;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class ResultState implements IWidgetState {

    public ResultState() {
    }

    /**
     * Cleanup runs before RJP.onFinish, so the listener is only called once screen settings are
     * restored and GQV and UkM are released.
     */
    @Override
    public void onEnterState(HkC widget, String msg) {
        widget.pJC("StateChange", msg);
        widget.tHX();
        // reset to default brightness
        if (widget.JIq) widget.bCf();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system. The context must be an
        // Activity, or the cast below throws ClassCastException.
        widget.setBrightness(LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        ((Activity) widget.getContext()).getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        widget.nNE(widget.tGF);
        if (widget.hMO == null) widget.MBh(widget.tGF);

        if (widget.LjG != null)
            widget.NVD.pJC(widget.LjG.pJC());
        Log.i("FPhiWidget", "ExecutionToken: " + widget.NVD.MBh());

        widget.GQV.stop();
        widget.UkM.release();

        widget.Xct.MBh(System.currentTimeMillis());
        // xfl holds the text of Xct only when MBh reports AdvancedTracking; otherwise it is set to
        // null.
        if (widget.MBh("AdvancedTracking", true))
            widget.xfl = widget.Xct.toString();
        else widget.xfl = null;

        if (widget.RJP != null)
            widget.RJP.onFinish();

    }

    @Override
    public void onNewFrame(HkC widget, byte[] data, GQn cam) {
        // Nothing
    }

    @Override
    public void onDraw(HkC widget, Canvas canvas) {
        // Nothing
    }
}
