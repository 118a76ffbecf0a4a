/*
 * Callback told each time a dragged row's drop slot moves from one position to another.
 */
package com.valreza.mainlib.view.intr;

public interface DragListener {
	void onItemMoved(int from, int to);
}
