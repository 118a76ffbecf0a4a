/*
 * Starts the owner's animator, and does nothing when no animator has been created yet.
 */
package com.valreza.mainlib.recognize;

class StartPreviewTask implements Runnable {
	final RecognizeSwitcherView owner;

	StartPreviewTask(RecognizeSwitcherView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.animator != null) {
			owner.animator.start();
		}
	}
}
