package com.valreza.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanririo.dc;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * LinearLayout 클래스 기반으로 연속 터치 및 이벤트 정보 전송을 위한 클래스 입니다.
 */
public class ContinuousClickLinearLayout extends LinearLayout {

	public interface OnContinuousClickListener {
		void onContinuousClick(View v);
	}

	/**
	 * Runs on the Timer thread. Only the task currently stored in timerTask may fire a click. A
	 * task that has been cancelled or replaced only clears continuing.
	 */
	public class ContinuousClickTimerItemTask extends TimerTask {
		@Override
		public void run() {
			if (this == selfLayout.timerTask && activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						selfLayout.callOnContinuousClick();
						if (selfLayout.continuing) {
							scheduleNextClick();
						} else
							selfLayout.cancelContinuousTimer();
					}
				});

			} else
				selfLayout.continuing = false;
		}
	}

	public OnContinuousClickListener	mOnContinuousClickListener;

	private Activity					activity;
	private boolean						continuing			= false;										// 연속 클릭 중 여부
	private Timer						timer				= null;											// 연속 클릭 타이머
	private TimerTask					timerTask			= null;											// 연속 클릭 타이머 task
	private long						initialDelay		= 500;											// 초기 지연 시간(ms)
	private long						minDelay			= 150;											// 최소 지연 시간(ms)
	private long						currentDelay		= initialDelay;								// 현재 지연 시간(ms)
	private double						delayFactor			= 0.9;											// 지연 시간 감소 배율
	private ContinuousClickLinearLayout	selfLayout			= this;

	/**
	 * @param context
	 *            안드로이드 Context 입니다.
	 */
	public ContinuousClickLinearLayout(Context context, Activity parent) {
		super(context);
		this.activity = parent;
	}

	/**
	 * @param context
	 *            안드로이드 Context 입니다.
	 * @param attrs
	 *            xml에서 인플레이 하기 위한 속성들입니다.
	 */
	public ContinuousClickLinearLayout(Context context, AttributeSet attrs, Activity parent) {
		super(context, attrs);
		this.activity = parent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dc.ʏ̏ƌǌ(event);
		if (!isEnabled()) {
			cancelContinuousTimer();
			return super.onTouchEvent(event);
		}
		// long click이나 clickable로 설정 되어 있을 때만 연속 클릭을 처리한다.
		if (!isLongClickable() && !isClickable()) {
			cancelContinuousTimer();
		} else {
			// getAction() is not masked, so multi-touch pointer actions fall into the default
			// branch and stop the repeat.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startContinuousTimer();
				break;
			case MotionEvent.ACTION_UP:
				cancelContinuousTimer();
				// The timer is cancelled before the click fires. A short tap therefore produces
				// exactly one click, and a hold produces one click per tick plus one on release.
				callOnContinuousClick();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			default:
				cancelContinuousTimer();
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 사용자가 연속 클릭 중일 때 전달될 정보가 있는 경우 설정합니다.
	 * 
	 * @param l
	 *            {@link  OnContinuousClickListener} object
	 */
	public void setOnContinuousClickListener(OnContinuousClickListener l) {
		this.mOnContinuousClickListener = l;
	}

	/**
	 * 연속 클릭 중일때 UI를 변경 할 수 있게 한다.
	 */
	public void callOnContinuousClick() {
		// With no listener or no activity there is nothing to deliver, so any pending repeat is
		// stopped as well.
		if (mOnContinuousClickListener == null || activity == null) {
			stopContinuousClick();
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selfLayout.mOnContinuousClickListener.onContinuousClick(selfLayout);
			}
		});
	}

	/** 연속 클릭을 중지한다. */
	public void stopContinuousClick() {
		continuing = false;
		cancelContinuousTimer();
	}

	/** 연속 클릭 타이머를 설정한다. */
	private void startContinuousTimer() {

		cancelContinuousTimer();

		continuing = true;
		currentDelay = initialDelay;
		timerTask = new ContinuousClickTimerItemTask();
		Date when = new Date(System.currentTimeMillis() + currentDelay);
		timer = new Timer();
		timer.schedule(timerTask, when);
	}

	/** 연속 클릭 다음 동작을 지연해서 타이머로 예약한다. */
	private void scheduleNextClick() {
		// Each repeat shortens the delay by delayFactor, truncated to a long, down to a floor of
		// minDelay. The sequence is 500, 450, 405, 364, 327, and so on, until 153 becomes 137 and
		// is raised to 150.
		timerTask = new ContinuousClickTimerItemTask();
		currentDelay *= delayFactor;
		currentDelay = Math.max(minDelay, currentDelay);
		Date when = new Date(System.currentTimeMillis() + currentDelay);
		if (timer == null)
			timer = new Timer();
		timer.schedule(timerTask, when);
	}

	/** 연속 클릭 타이머를 취소한다. */
	private void cancelContinuousTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// A cancelled timer also ends the continuous state, so a task that is already running will
		// not schedule another.
		continuing = false;
	}
}
