/*
 * Wraps an Android CountDownTimer, built as an IndexCountdownTickTimer that receives this wrapper.
 * The wrapper adds an integer index, a cancelled flag and a public callback for tick and finish
 * events. The constructor creates the underlying timer, and setTimer replaces it with a fresh one.
 * Start and Cancel forward to the timer and update the flag, and both do nothing while no timer
 * exists.
 */
package com.pririra.util;

import android.os.CountDownTimer;

import app.callflow.IndexCountdownTickTimer;

public class IndexCountdownTimer {
	
	
	private int timerIndex;
	
	
	public static interface IndexCountdownTimerCallback
	{
		public void onTick(long millisUntilFinished);
		public void onFinish();
	}
	
	private CountDownTimer 		countDownTimer				= null;
	private boolean isCancelled = false;
	public IndexCountdownTimerCallback callback = null;
	
	
	
	public int getTimerIndex(){
		return timerIndex;
	}

	// 취소 상태를 설정하고 설정한 값을 돌려준다
	public static boolean setCancelled(IndexCountdownTimer timer, boolean cancelled){
		// Sets the flag on the given timer without touching the underlying CountDownTimer.
		timer.isCancelled = cancelled;
		return cancelled;
	}

	public void setTimerIndex(int parm){
		this.timerIndex = parm;
	}
	
	public void setIndexCountdownTimerCallback(IndexCountdownTimerCallback param){
		this.callback = param;
	}
	
	public IndexCountdownTimer(long millisInFuture, long countDownInterval) {
		setTimer(millisInFuture, countDownInterval);
	}
	
	public void Cancel()
	{
		
		if(countDownTimer == null) return;
		countDownTimer.cancel();
		isCancelled = true;
	}
	
	public void Start(){
	
		if(countDownTimer == null) return;
		countDownTimer.start();
		// The flag is cleared after start, so a restarted timer reports that it is not cancelled.
		isCancelled = false;
	}
	
	public boolean getIsCancelled(){
		return isCancelled;
	}
	
	public void setTimer(long millisInFuture, long countDownInterval)
	{

		countDownTimer = new IndexCountdownTickTimer(this, millisInFuture, countDownInterval);

	}
	

}
