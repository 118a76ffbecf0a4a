/*
 * Callback told, when a drag ends, the row's starting position and the position where it was
 * dropped.
 */
package com.valreza.mainlib.view.intr;

public interface DropListener {
	void onDrop(int from, int to);
}
