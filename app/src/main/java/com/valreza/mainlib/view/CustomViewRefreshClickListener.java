/*
 * Click handler for a message popup's custom view that closes the popup owning that view.
 */
package com.valreza.mainlib.view;

import android.view.View;

class CustomViewRefreshClickListener implements View.OnClickListener {
	
	/**
	 * Gives access to the popup through its owner field.
	 */
	final MessagePopup.CustomView customView;

	CustomViewRefreshClickListener(MessagePopup.CustomView customView) {
		this.customView = customView;
	}
	
	@Override
	public void onClick(View v) {
		// 팝업창을 해제한다.
		customView.owner.dismiss();
	}
}
