/*
 * Callback reporting whether a horizontal strip can still scroll left and right.
 */
package com.valreza.mainlib.view.menu;

public interface CategoryScrollListener {
	public void onScrollEdgeChanged(boolean scrollLeft, boolean scrollRight);
}
