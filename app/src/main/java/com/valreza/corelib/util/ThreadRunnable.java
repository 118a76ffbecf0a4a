/*
 * Runnable whose run() calls an optional OnRunListener. A ThreadTerminateListener is fired only
 * when the owner calls one of the callThreadTerminateListener methods, either directly or posted
 * to an activity's UI thread.
 */
package com.valreza.corelib.util;

import android.app.Activity;

public class ThreadRunnable implements Runnable {
	private ThreadTerminateListener threadTerminateListener = null;
	
	public void setThreadTerminateListener(final ThreadTerminateListener listener) {
		threadTerminateListener = listener;
	}
	
	/**
	 * The listener field is read when the posted task runs, not when it is posted.
	 */
	public void callThreadTerminateListenerOnUiThread(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callThreadTerminateListener();
			}
		});
	}
	
	public void callThreadTerminateListener() {
		if ( threadTerminateListener != null )
			threadTerminateListener.onTerminate(this);
	}
	
	/**
	 * Reports the given runnable instead of this one.
	 */
	public void callThreadTerminateListener(ThreadRunnable threadRunnable) {
		if ( threadTerminateListener != null )
			threadTerminateListener.onTerminate(threadRunnable);
	}
	
	public interface OnRunListener {
		public void onRun();
	}
	private OnRunListener onRunListener = null;
	public void setOnRunListener(OnRunListener listener) {
		// Setting the run listener clears any terminate listener, so setThreadTerminateListener
		// must be called after setOnRunListener.
		threadTerminateListener = null;
		onRunListener = listener;
	}
	public void callOnRun() {
		if ( onRunListener != null )
			onRunListener.onRun();
	}

	@Override
	public void run() {
		callOnRun();
	}
}
