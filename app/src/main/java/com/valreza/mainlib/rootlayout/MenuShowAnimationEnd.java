package com.valreza.mainlib.rootlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 메뉴 표시 애니메이션 종료
class MenuShowAnimationEnd extends AnimatorListenerAdapter {
	final BaseView baseView;

	MenuShowAnimationEnd(BaseView baseView) {
		this.baseView = baseView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		baseView.getMenuView().bringToFront();
		baseView.bringSecurityKeyToFront();
	}
}
