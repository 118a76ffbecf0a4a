/*
 * Waits for a countdown to end and then cancels the notification with id 4000; the ticks in
 * between do nothing.
 */
package app.callflow;

import android.app.NotificationManager;
import android.os.CountDownTimer;

import com.pririra.util.PririRaLog;

public class NotificationCancelTimer extends CountDownTimer {
    public final NotificationManager notificationManager;

    public NotificationCancelTimer(long millisInFuture, long countDownInterval, NotificationManager notificationManager) {
        super(millisInFuture, countDownInterval);
        this.notificationManager = notificationManager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        try {
            PririRaLog.d(LayoutInfo.decode(""), LayoutInfo.decode(""));
            // Any exception from the cancel call is caught and logged, so onFinish never throws.
            notificationManager.cancel(4000);
        } catch (Exception e) {
            PririRaLog.printStackTrace(e);
        }
    }
}
