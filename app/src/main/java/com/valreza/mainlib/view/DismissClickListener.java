/*
 * Calls dismiss on FormPopupWindow, which runs its onDismiss cleanup because showForm registers
 * the window as its own dismiss listener.
 */
package com.valreza.mainlib.view;

import android.view.View;

// 닫기 버튼을 누르면 팝업창을 닫는다.
class DismissClickListener implements View.OnClickListener {

	final FormPopupWindow popup;

	DismissClickListener(FormPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
