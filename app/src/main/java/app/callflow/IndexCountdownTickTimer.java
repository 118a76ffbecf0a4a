/*
 * Adapts an Android CountDownTimer to an IndexCountdownTimer by forwarding each tick and the
 * finish to that timer's callback.
 */
package app.callflow;

import android.os.CountDownTimer;

import com.pririra.util.IndexCountdownTimer;

public class IndexCountdownTickTimer extends CountDownTimer {
	public final IndexCountdownTimer timer;

	public IndexCountdownTickTimer(IndexCountdownTimer indexCountdownTimer, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.timer = indexCountdownTimer;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		this.timer.callback.onTick(millisUntilFinished);
	}

	@Override
	public void onFinish() {
		// The cancelled flag is already set when the callback's onFinish runs.
		IndexCountdownTimer.setCancelled(this.timer, true);
		this.timer.callback.onFinish();
	}
}
