/*
 * Click handler that dismisses the message popup owning the given custom view when the view is
 * clicked.
 */
package com.valreza.mainlib.view;

import android.view.View;

class CustomViewRefreshListener implements View.OnClickListener {
	
	final MessagePopup.CustomView customView;

	CustomViewRefreshListener(MessagePopup.CustomView customView) {
		this.customView = customView;
	}
	
	@Override
	public void onClick(View v) {
		
		// 팝업창을 해제한다.
		customView.owner.dismiss();
	}
}
