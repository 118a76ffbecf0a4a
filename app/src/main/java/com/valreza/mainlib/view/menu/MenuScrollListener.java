/*
 * Callback reporting, for a given scroll view, whether it can scroll further up and down.
 */
package com.valreza.mainlib.view.menu;

public interface MenuScrollListener {
	public void onScrollStateChanged(MenuScrollView view, boolean scrollTop, boolean scrollBottom);
}
