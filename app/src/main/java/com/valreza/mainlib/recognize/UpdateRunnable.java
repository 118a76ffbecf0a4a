/*
 * Runnable that calls detectFace on its RecognizeManager each time it runs.
 */
package com.valreza.mainlib.recognize;

class UpdateRunnable implements Runnable {
	UpdateRunnable(RecognizeManager paramRecognizeManager) {
		owner = paramRecognizeManager;
	}

	final RecognizeManager owner;

	@Override
	public void run() {
		owner.detectFace();
	}
}
