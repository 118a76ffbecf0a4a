/*
 * Supplies a pager with its page count, page views by index, item positions and a callback after a
 * page view is updated.
 */
package com.valreza.corelib.control.common;

import android.view.View;

public interface ICtlViewPager {
	// specific function for CtlViewPager
	public int getItemPosition(Object object);

	public int getPageCount();

	public View getPage(int index);

	void onFinishPageUpdate(View view);	
}
