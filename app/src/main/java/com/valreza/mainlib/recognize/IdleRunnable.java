/*
 * Runnable that keeps a reference to its CameraScannerListener and does no work.
 */
package com.valreza.mainlib.recognize;

class IdleRunnable implements Runnable {
	IdleRunnable(CameraScannerListener paramCameraScannerListener) {
		owner = paramCameraScannerListener;
	}

	final CameraScannerListener owner;

	@Override
	public void run() {
		// Intentionally does nothing.
	}
}
