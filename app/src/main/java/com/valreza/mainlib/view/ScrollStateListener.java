/*
 * One callback that reports whether scrolling left and scrolling right are currently possible.
 */
package com.valreza.mainlib.view;

public interface ScrollStateListener {
	
	public abstract void onScrollStateChanged(boolean leftOn, boolean rightOn);

}
