package com.valreza.mainlib.view;

import android.content.DialogInterface;

class EmptyDialogClickListener implements
		DialogInterface.OnClickListener {

	final MainView mainView;

	EmptyDialogClickListener(MainView mainView) {
		this.mainView = mainView;
	}

	// 아무 기능이 없는 on click 이벤트처리기
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 아무것도 하지 않음
	}
}
