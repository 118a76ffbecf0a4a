/*
 * When its countdown ends, cancels one of two notification ids on the given NotificationManager:
 * 6000 when isIpeEnabled returns true for the VDLService_10, and 1000 otherwise. Ticks are
 * ignored.
 */
package app.callflow;

import android.app.NotificationManager;
import android.os.CountDownTimer;

import com.pririra.service.callquest.visualLink.VDLService_10;
import com.pririra.util.PririRaLog;

public class VdlNotificationTimer extends CountDownTimer {
	public final VDLService_10 service;
	public final NotificationManager notificationManager;
	public VdlNotificationTimer(VDLService_10 service, long millisInFuture, long countDownInterval, NotificationManager notificationManager) {
		super(millisInFuture, countDownInterval);
		this.service = service;
		this.notificationManager = notificationManager;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// Exceptions from the check or the cancel are logged rather than rethrown, so they do not
		// leave the timer's finish callback.
		try {
			if (VDLService_10.isIpeEnabled(this.service)) {
				PririRaLog.d(v.h(""), v.h(""));
				notificationManager.cancel(6000);
			} else {
				PririRaLog.d(v.h(""), v.h(""));
				notificationManager.cancel(1000);
			}

		} catch(Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

}
