package com.lanvatix.engine.baseintrf;

/**
 * Called by the form timer.
 */
public interface ITimerProc {
	void onTimer();
}
