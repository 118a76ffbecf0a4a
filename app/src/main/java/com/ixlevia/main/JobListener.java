/*
 * Callback receiving an XorTextDecoder for a job's result and for its state.
 */
package com.ixlevia.main;

public interface JobListener {
	void onNotifyResult(XorTextDecoder result);
	void onNotifyJobState(XorTextDecoder jobState);
}
