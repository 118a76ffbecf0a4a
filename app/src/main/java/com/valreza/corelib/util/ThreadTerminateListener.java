/*
 * Callback that receives the ThreadRunnable reported by its callThreadTerminateListener methods.
 */
package com.valreza.corelib.util;

public interface ThreadTerminateListener {
	public void onTerminate(ThreadRunnable thread);
}
