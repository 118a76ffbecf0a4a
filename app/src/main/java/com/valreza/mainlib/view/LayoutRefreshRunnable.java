package com.valreza.mainlib.view;

import com.valreza.mainlib.DWSmartBaseActivity;

// 화면 레이아웃 다시 잡기
class LayoutRefreshRunnable implements Runnable {
	final MainView mainView;

	LayoutRefreshRunnable(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void run() {
		DWSmartBaseActivity.getInstance().getBaseView().refreshLayout();
		if (mainView.viewManager != null) {
			mainView.viewManager.refreshLayout();
		}
	}
}
