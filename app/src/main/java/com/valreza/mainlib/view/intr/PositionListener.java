/*
 * Callback that receives a single changed position index.
 */
package com.valreza.mainlib.view.intr;

public interface PositionListener {
	public void onPositionChanged(int position);
}
