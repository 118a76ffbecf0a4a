package com.valreza.mainlib.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final View anchorView;

	final MessagePopup owner;

	PopupLayoutListener(MessagePopup owner, View anchorView) {
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public void onGlobalLayout() {
		// 메세지 팝업 윈도와 자식 레이아웃 취득
		View contentView = owner.popupWindow.getContentView();

		// 주어진 뷰가 높이와 폭을 가지지 않으면 다시 대기한다
		if (contentView.getWidth() == 0 || contentView.getHeight() == 0)
			return;

		// 새로운 위치와 크기를 적용
		owner.popupWindow.update(0, owner.computeOffsetY(anchorView, contentView), contentView.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 대기를 중지
		contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
