/*
 * Stops an IPPrologueView when its countdown ends. Ticks do nothing, so only the total duration
 * matters.
 */
package app.callflow;

import android.os.CountDownTimer;

import com.pririra.service.callquest.infopush.IPPrologueView;

public class PrologueCountdownTimer extends CountDownTimer {

	public final IPPrologueView view;

	public PrologueCountdownTimer(IPPrologueView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		this.view.stop();
	}
}
