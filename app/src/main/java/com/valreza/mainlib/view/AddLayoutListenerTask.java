/*
 * Posted as a Runnable; when run, it registers the intro view's own global layout listener on that
 * view's tree observer.
 */
package com.valreza.mainlib.view;

class AddLayoutListenerTask implements Runnable {

	final IntroView introView;

	AddLayoutListenerTask(IntroView introView) {
		this.introView = introView;
	}

	@Override
	public void run() {
		introView.getViewTreeObserver().addOnGlobalLayoutListener(introView.globalLayoutListener);
	}
}
