package com.valreza.mainlib.rootlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 메뉴 숨김 애니메이션 종료
class MenuHideAnimationEnd extends AnimatorListenerAdapter {
	final BaseView baseView;

	MenuHideAnimationEnd(BaseView baseView) {
		this.baseView = baseView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		baseView.getMenuView().removeMenuForm();
	}
}
