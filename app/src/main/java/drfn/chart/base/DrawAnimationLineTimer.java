package drfn.chart.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks an animated line: asks the chart to redraw about every 16 ms until stopped.
 */
public class DrawAnimationLineTimer {
    public interface drawAnimationLineChartListener {
        void postInvalidateToChart();

        void pulseInvalidateToChart();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final drawAnimationLineChartListener listener;
    private boolean running;

    public DrawAnimationLineTimer(drawAnimationLineChartListener l) {
        listener = l;
    }

    private final Runnable tick = new Runnable() {
        public void run() {
            if (!running) return;
            listener.postInvalidateToChart();
            handler.postDelayed(this, 16);
        }
    };

    public void start() {
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
